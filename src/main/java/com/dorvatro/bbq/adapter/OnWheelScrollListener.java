package com.dorvatro.bbq.adapter;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel滚动监听
 * <p>wheel的滚动实际上都是就是肉眼看到的数据滚动（设置的）
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
