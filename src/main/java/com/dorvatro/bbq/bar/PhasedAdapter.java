package com.dorvatro.bbq.bar;

import android.graphics.drawable.StateListDrawable;

/**
 * Supplies the phased bar's buttons: getCount sets how many, and getItem gives each one its state
 * drawable.
 */
public interface PhasedAdapter {
	/**
	 * Gets the number of items in the set
	 * @return the count of items in the set
	 */
	public int getCount();
	/**
	 * Gets the drawable to use for each timer button
	 * @param position the position of the button which will use the drawable
	 * @return a state dependent drawable for the button
	 */
	public StateListDrawable getItem(int position);
}
