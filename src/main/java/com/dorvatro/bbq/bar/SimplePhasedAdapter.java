/*
 * Gives PhasedSeekBar its item count and, for each position, the drawable loaded from the matching
 * resource id.
 */
package com.dorvatro.bbq.bar;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;

public class SimplePhasedAdapter implements PhasedAdapter {
	private Resources resources;
	private int[] items;

	public SimplePhasedAdapter(Resources resources, int[] items) {
		this.resources = resources;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public StateListDrawable getItem(int position) {
		// The cast throws ClassCastException unless the resource is a state list. PhasedSeekBar
		// calls this for every item on every draw.
		return (StateListDrawable) resources.getDrawable(items[position]);
	}
}
