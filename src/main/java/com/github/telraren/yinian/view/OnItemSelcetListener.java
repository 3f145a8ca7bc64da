/*
 * Called from turn2month and after each snap at the end of a drag.
 */
package com.github.telraren.yinian.view;

/**
 * LoopMonthSwitchView选中某个月份时的回调，position为月份项的序号（0~11）
 */
public interface OnItemSelcetListener {
    void onSelect(int position);
}
