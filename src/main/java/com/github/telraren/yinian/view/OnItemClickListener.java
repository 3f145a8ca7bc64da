/*
 * Callback receiving the tapped item's position together with its view.
 */
package com.github.telraren.yinian.view;

import android.view.View;

/**
 * GlobeViewSwitchView最前面一项的点击回调
 */
public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
