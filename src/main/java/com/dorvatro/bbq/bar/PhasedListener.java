package com.dorvatro.bbq.bar;

/**
 * Receives the position of the button picked by a click-like action.
 */
public interface PhasedListener {
  /**
   * A listener interface for the core phased item
   *
   * This interface is used to handle any click-like actions when a button
   * is selected
   *
   * @param item the item which was selected 
   * */  
  void onPositionSelected(int item);
}
