package com.github.telraren.yinian.widget;

import android.widget.BaseAdapter;

/**
 * An adapter that can be used with a {@link SwipeMenuListView}.
 * 
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    /**
     * Every row is swipeable by default; override to disable per position.
     */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }

}
