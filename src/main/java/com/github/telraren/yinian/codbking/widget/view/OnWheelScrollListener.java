/*
 * Declares two callbacks, each taking the WheelView as its only argument.
 */
package com.github.telraren.yinian.codbking.widget.view;

public interface OnWheelScrollListener {
    public void onScrollingStarted(WheelView wheel);
    public void onScrollingFinished(WheelView wheel);
}
