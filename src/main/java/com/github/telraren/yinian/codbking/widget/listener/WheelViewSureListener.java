/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package com.github.telraren.yinian.codbking.widget.listener;

public interface WheelViewSureListener {
    public void onSure();
}
