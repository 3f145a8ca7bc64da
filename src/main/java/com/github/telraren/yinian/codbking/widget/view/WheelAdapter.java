/*
 * Supplies an item count, a String for each index, and a maximum length.
 */
package com.github.telraren.yinian.codbking.widget.view;

public interface WheelAdapter {
    public int getItemsCount();
    public String getItem(int index);
    public int getMaximumLength();
}
