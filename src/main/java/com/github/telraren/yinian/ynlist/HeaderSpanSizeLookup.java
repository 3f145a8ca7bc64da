/*
 * Grid span lookup that gives header and footer positions of a YNRecyclerViewAdapter the span
 * count passed in, and gives each other position one span.
 */
package com.github.telraren.yinian.ynlist;

import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局中让YNRecyclerViewAdapter的header和footer占满一行
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private YNRecyclerViewAdapter adapter;
    private int mSpanSize;

    public HeaderSpanSizeLookup(YNRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        // Must equal the grid's span count for headers and footers to fill a whole row; a smaller
        // value lets them share a row.
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
