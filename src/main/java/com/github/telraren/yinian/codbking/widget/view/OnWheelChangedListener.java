/*
 * One callback receives the WheelView plus an old and a new int value.
 */
package com.github.telraren.yinian.codbking.widget.view;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
