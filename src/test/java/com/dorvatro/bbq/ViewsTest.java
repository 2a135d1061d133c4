/*
 * Tests two custom views on their own, without an activity: the WheelView picker and the
 * PhasedSeekBar probe selector. lay gives each view an exact size and touch feeds it synthetic
 * touches. Listeners record what they hear in a list, so that the order and the count of events
 * are checked as one string.
 */
package com.dorvatro.bbq;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dorvatro.bbq.adapter.ArrayWheelAdapter;
import com.dorvatro.bbq.adapter.OnWheelChangedListener;
import com.dorvatro.bbq.adapter.OnWheelScrollListener;
import com.dorvatro.bbq.adapter.WheelView;
import com.dorvatro.bbq.bar.PhasedSeekBar;
import com.dorvatro.bbq.bar.SimplePhasedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of the wheel and the probe selector that no job test reaches. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void touch(View view, int action, long time, float x, float y) {
		// All events share down time 0 and differ only in event time, so together they form one
		// gesture; meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	private static void lay(View view, int width, int height) {
		// Exact measure specs and a layout at the origin give the view a real size; otherwise the
		// touches would land on a view of zero size.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	@Test
	public void aDragSettlesOnTheNearestItemWithOneStartChangeAndFinish() {
		WheelView wheel = new WheelView(context, null);
		wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] { "a", "b", "c", "d", "e" }));
		wheel.setTEXT_SIZE(20);
		lay(wheel, 200, 200);
		List<String> heard = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				heard.add(oldValue + ">" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				heard.add("start");
			}

			public void onScrollingFinished(WheelView w) {
				heard.add("finish");
			}
		});
		touch(wheel, MotionEvent.ACTION_DOWN, 0, 100, 100);
		// The finger moves 55 px up in two steps. The wheel reports one scroll start, one move
		// from item 0 to item 1, and one finish after release.
		touch(wheel, MotionEvent.ACTION_MOVE, 300, 100, 70);
		touch(wheel, MotionEvent.ACTION_MOVE, 600, 100, 45);
		touch(wheel, MotionEvent.ACTION_UP, 900, 100, 45);
		assertEquals("[start, 0>1, finish]", heard.toString());
		assertEquals(1, wheel.getCurrentItem());
		// Selecting the current item again, or an index past the last of the five items, adds no
		// event.
		wheel.setCurrentItem(1);
		wheel.setCurrentItem(9);
		assertEquals(3, heard.size());
	}

	@Test
	public void onlyATapReachesTheSelectorsListener() {
		PhasedSeekBar bar = new PhasedSeekBar(context, null);
		bar.setAdapter(new SimplePhasedAdapter(context.getResources(), new int[] { R.drawable.p1_selector,
				R.drawable.p2_selector, R.drawable.p3_selector, R.drawable.p4_selector_no }));
		lay(bar, 400, 50);
		List<Integer> heard = new ArrayList<Integer>();
		bar.setListener(heard::add);
		// Setting the position from code does not reach the listener.
		bar.setPosition(3);
		assertEquals(0, heard.size());
		// x = 250 on a 400 px bar lies in the third of four equal quarters, and the tap reports 2.
		touch(bar, MotionEvent.ACTION_DOWN, 0, 250, 20);
		touch(bar, MotionEvent.ACTION_UP, 50, 250, 20);
		assertEquals("[2]", heard.toString());
	}
}
