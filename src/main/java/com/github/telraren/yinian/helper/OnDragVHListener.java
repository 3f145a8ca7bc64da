package com.github.telraren.yinian.helper;

/**
 * 在ItemTouchHelper.Callback的onSelectedChanged（）方法和clearView（）方法里回调<br>
 * 在RecyclerView推荐使用此ViewHolder处理这两个方法，也可以自行在实现ItemTouchHelper.Callback
 * 时调用
 */
public interface OnDragVHListener {


    /**
     * 当手指松开时相关状态已经清理完成后回调
     */
    void onItemFinish();

    /**
     * 选中Item时回调
     */
    void onItemSelected();
}
