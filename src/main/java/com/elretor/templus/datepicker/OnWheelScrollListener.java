/*
 * Receives a WheelView when its scrolling starts and again when it finishes.
 */
package com.elretor.templus.datepicker;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
