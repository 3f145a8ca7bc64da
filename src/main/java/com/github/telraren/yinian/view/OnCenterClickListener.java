/*
 * Fired only for taps within touch slop inside the center image's bounds.
 */
package com.github.telraren.yinian.view;

/**
 * LoopMonthSwitchView中心图片的点击回调
 */
public interface OnCenterClickListener {
    void onCenterClick();
}
