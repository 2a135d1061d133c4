package com.dorvatro.bbq.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the adapter's state drawables side by side, the one at the current position selected.
 * A tap on an item reports it to the listener; setPosition only moves the selection.
 */
public class PhasedSeekBar extends View {
	private static final int[] SELECTED = { android.R.attr.state_selected };
	private static final int[] NORMAL = {};

	private PhasedAdapter adapter;
	private PhasedListener listener;
	private int position = 0;

	public PhasedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PhasedAdapter adapter) {
		this.adapter = adapter;
	}

	public void setListener(PhasedListener listener) {
		this.listener = listener;
	}

	public void setPosition(int position) {
		this.position = position;
		invalidate();
	}

	/** Redraws with the adapter just set. */
	public void flash() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		int width = getWidth() / count;
		for (int i = 0; i < count; i++) {
			StateListDrawable drawable = adapter.getItem(i);
			drawable.setState(i == position ? SELECTED : NORMAL);
			drawable.setBounds(i * width, 0, (i + 1) * width, getHeight());
			drawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && adapter != null
				&& adapter.getCount() > 0 && getWidth() > 0 && listener != null) {
			int item = (int) (event.getX() * adapter.getCount() / getWidth());
			listener.onPositionSelected(Math.max(0, Math.min(adapter.getCount() - 1, item)));
		}
		return true;
	}
}
