/*
 * One callback receives the WheelView and the int index of an item.
 */
package com.github.telraren.yinian.codbking.widget.view;

public interface OnWheelClickedListener {
    public void onItemClicked(WheelView wheel, int itemIndex);
}
