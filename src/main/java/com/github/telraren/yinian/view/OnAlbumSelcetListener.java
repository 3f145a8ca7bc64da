/*
 * Callback whose implementers receive the selected item's index and its view.
 */
package com.github.telraren.yinian.view;

import android.view.View;

/**
 * GlobeViewSwitchView转到某一项时的回调
 */
public interface OnAlbumSelcetListener {
    void onSelect(int item, View view);
}
