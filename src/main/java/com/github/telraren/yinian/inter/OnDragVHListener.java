/*
 * Callbacks a view holder receives when a drag selects it and when the drag ends.
 */
package com.github.telraren.yinian.inter;

public interface OnDragVHListener {
    /**
     * Item被选中时候回调
     */
    void onItemSelected();
    /**
     * Item拖拽结束后回调
     */
    void onItemFinish();
}
