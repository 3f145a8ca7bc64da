/*
 * Base adapter whose subclasses only implement convert. getView gets a new or recycled holder from
 * LocalViewHolder for the single item layout and passes it the item. When type is positive, the
 * first type positions are extra cells before the data: for them getItem returns null and convert
 * gets isFirst true, and every data index is shifted by type.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.List;

/** List/grid adapter on one item layout; type 1 adds a leading cell (item null, flag true). */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mItemLayoutId;
    /**
     * Number of leading extra cells; the three-argument constructor uses 0.
     */
    private final int type;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this(context, mDatas, itemLayoutId, 0);
    }

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId, int type) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Example: 5 items with type 1 give 6 cells.
        return mDatas.size() + type;
    }

    @Override
    public T getItem(int position) {
        // With type 1, position 0 gives null and position 3 gives mDatas.get(2).
        return position < type ? null : mDatas.get(position - type);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalViewHolder helper = LocalViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(helper, getItem(position), position < type);
        return helper.getConvertView();
    }

    public abstract void convert(LocalViewHolder helper, T item, Boolean isFirst);
}
