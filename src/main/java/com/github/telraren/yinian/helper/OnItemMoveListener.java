package com.github.telraren.yinian.helper;

/**
 * 在ItemTouchHelper.Callback的onMove方法中调用
 * 使用该实现类为了用来任何实现了该接口的实现类能实现
 * recyClerView的拖拽功能
 */
public interface OnItemMoveListener{

    /**
     * 拖拽item时调用
     * @param fromPosition
     * @param toPosition
     */
    void onItemMove(int fromPosition, int toPosition);
}
