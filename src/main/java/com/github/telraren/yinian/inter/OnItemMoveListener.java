package com.github.telraren.yinian.inter;

/**
 * Reports a dragged item's move from one adapter position to another.
 */
public interface OnItemMoveListener {
    /**
     * @param fromPosition 拖动前的位置
     * @param toPosition   拖动后的位置
     */
    void onItemMove(int fromPosition, int toPosition);
}
