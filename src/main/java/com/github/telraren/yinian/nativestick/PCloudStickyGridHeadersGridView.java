/*
 * Makes the parent's full-width top header list reachable through a public addHeaderView; the
 * views appear above all groups in the order they are added.
 */
package com.github.telraren.yinian.nativestick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 个人云分组网格：可在最前面加整行的头部View
 */
public class PCloudStickyGridHeadersGridView extends StickyGridHeadersGridView {

    public PCloudStickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 需在setAdapter之前调用
    public void addHeaderView(View v) {
        addFullWidthHeader(v);
    }
}
