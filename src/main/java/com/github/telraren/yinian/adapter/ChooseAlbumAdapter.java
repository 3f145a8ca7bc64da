package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.List;

/**
 * 选择相册适配器
 */
public abstract class ChooseAlbumAdapter<T> extends BaseAdapter {

    protected Context mContext;//上下文
    protected List<T> mDatas;//数据信息
    protected LayoutInflater mInflater;//层布局
    /**
     * Every row is inflated from this one layout; it cannot change after construction.
     */
    protected final int mItemLayoutId;//子项布局Id

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param mDatas      数据信息
     * @param itemLayoutId 子项布局Id
     */
    public ChooseAlbumAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // The list is held by reference, so getCount and getItem always see its current contents.
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * 获取子项的数据Size
     *
     * @return
     */
    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * 获取某个子项的相关信息
     *
     * @param position 位置
     * @return
     */
    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取显示View
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The helper is built or reused for this position before convert fills it.
        LocalViewHolder helpHolder = getViewHolder(position, convertView, parent);
        // This adapter always passes false, so subclasses render in group-selection mode here.
        convert(helpHolder, getItem(position), false);
        return helpHolder.getConvertView();
    }

    /**
     * 获取辅助类
     *
     * @param position 位置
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
     * @param helper           辅助类
     * @param item             数据信息
     * @param isChooseListData 是否是展示小组选项列表 TRUE为列表显示　FALSE为选择小组显示
     */
    public abstract void convert(LocalViewHolder helper, T item, Boolean isChooseListData);
}
