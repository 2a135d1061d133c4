/*
 * Draws a vertical picker from a WheelAdapter and turns touch drags into item changes. currentItem
 * is the only selection state, and offset holds the part-row drag distance that onDraw adds to
 * every row. The touch handler steps currentItem each time offset passes half a row. Every change,
 * from code or from a drag, goes through setCurrentItem, which notifies the changing listeners.
 * Scroll listeners hear a start on the first move of a gesture and a finish on its up or cancel.
 * Row height comes from the text size, so measuring, drawing and dragging all follow setTEXT_SIZE.
 */
package com.dorvatro.bbq.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of a few rows with the current item centred and marked. A drag moves it item
 * by item, a fling carries on a few items more, and it always settles on one item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private float lastY;
	private float offset;
	private long downTime;
	private float downY;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(40);
		markPaint.setColor(0x3300AA00);
	}

	/** Keeps the current index where the new adapter still has it, else its last item. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Example: current 7 with a new 4-item adapter gives 3. An empty adapter gives 0, because
		// min yields -1 and max lifts it to 0. No listener is told of this change.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to index; the change reaches the changing listeners. Outside the adapter, or the same index, nothing happens. */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void setTEXT_SIZE(int size) {
		textPaint.setTextSize(size);
		// requestLayout is needed because the row height, and with it the measured height, comes
		// from the text size.
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// The default text size of 40 gives 80-pixel rows, so onMeasure asks for 400 pixels for
		// five rows.
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the five-row height unless the parent's spec forces a size or caps it
		// lower.
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centre = getHeight() / 2f;
		// The band is one row tall around the vertical centre, where the current item sits when
		// offset is 0.
		canvas.drawRect(0, centre - itemHeight / 2f, getWidth(), centre + itemHeight / 2f, markPaint);
		// 5/2+1 = 3, so rows currentItem-3 to currentItem+3 are drawn. That is one more than fits
		// on each side, so a row sliding in during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				float y = centre + (i - currentItem) * itemHeight + offset
						- (textPaint.descent() + textPaint.ascent()) / 2;
				canvas.drawText(text, getWidth() / 2f, y, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// Returning true even with no items keeps the rest of the gesture coming to this view.
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			downY = lastY;
			downTime = event.getEventTime();
			// offset is reset on down so that a leftover from an earlier gesture does not shift
			// the rows.
			offset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// scrolling is set only by a move, so a plain tap fires no scroll listener and no
			// fling.
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Example with 80-pixel rows: a 50-pixel drag down gives offset 50 > 40. The item
			// before becomes current and offset becomes -30, which keeps the text under the
			// finger. At the first or last item the loop stops, and offset goes on growing with
			// the drag.
			while (offset > itemHeight / 2f && currentItem > 0) {
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				// A quick swipe carries on by as many items again as it crossed.
				long duration = event.getEventTime() - downTime;
				// The cast truncates toward zero. Example with 80-pixel rows: a 170-pixel upward
				// swipe in 150 ms has already stepped two items forward during the moves. crossed
				// is -2, so currentItem - crossed steps two more, clamped to the last item.
				int crossed = (int) ((event.getY() - downY) / itemHeight);
				if (duration > 0 && duration < 200 && crossed != 0) {
					setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1,
							currentItem - crossed)));
				}
				// Dropping offset snaps the wheel onto currentItem.
				offset = 0;
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				invalidate();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
