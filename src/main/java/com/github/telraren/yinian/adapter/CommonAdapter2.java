package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.List;

/**
 * 选择动态适配器
 */
public abstract class CommonAdapter2<T> extends BaseAdapter {
    /**
     * Number of extra rows counted after the data rows; for example 3 items with extraCount 1
     * gives 4 rows.
     */
    private int extraCount = 0;
    protected Context mContext;//上下文
    protected List<T> mDatas;//数据信息
    protected LayoutInflater mInflater;//层布局
    protected final int mItemLayoutId;//子项Id

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param mDatas      数据信息
     * @param itemLayoutId 子项布局
     * @param extraCount  附加到数据数目上的子项数
     */
    public CommonAdapter2(Context context, List<T> mDatas, int itemLayoutId,
                          int extraCount) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        this.extraCount = extraCount;
    }

    /**
     * 获取子项数据数目
     *
     * @return
     */
    @Override
    public int getCount() {
        return mDatas.size() + extraCount;
    }

    /**
     * 获取某一子项的数据
     *
     * @param position
     * @return
     */
    @Override
    public T getItem(int position) {
        // With an empty list every row, including the extra ones, gets a null item, so convert
        // must accept null.
        if (position >= mDatas.size()) {
            return null;
        } else {
            return mDatas.get(position);
        }
    }

    /**
     * 获取相关Id
     *
     * @param positon
     * @return
     */
    @Override
    public long getItemId(int positon) {
        return positon;
    }

    /**
     * 获取显示的View
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalViewHolder helpHolder = getViewHolder(position, convertView,
                parent);
        // The position is passed so a subclass can tell extra rows (position at or past
        // mDatas.size()) from data rows; the last argument is always true here.
        convert(helpHolder, getItem(position), position, true);
        return helpHolder.getConvertView();

    }

    /**
     * 获取辅助类
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private LocalViewHolder getViewHolder(int position, View convertView,
                                        ViewGroup parent) {
        return LocalViewHolder.get(mContext, convertView, parent,
                mItemLayoutId, position);
    }

    /**
     * 抽象方法
     *
     * @param helper
     * @param item
     * @param position 位置
     */
    public abstract void convert(LocalViewHolder helper, T item, int position,
                                 Boolean t);
}
