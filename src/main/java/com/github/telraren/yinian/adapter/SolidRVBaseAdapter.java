/*
 * Base for RecyclerView lists. onCreateViewHolder inflates the layout that getItemLayoutID returns
 * for the view type into a SolidCommonViewHolder, and onBindViewHolder passes the bean at that
 * position to onBindDataToView. Each row also gets a long-press listener that reports the row's
 * current adapter position to onItemLongClick, which does nothing unless overridden.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.activity.SolidCommonViewHolder;

import java.util.List;

/** RecyclerView adapter over mBeans; subclasses name the row layout and bind each bean. */
public abstract class SolidRVBaseAdapter<T> extends RecyclerView.Adapter<SolidCommonViewHolder> {
    protected Context mContext;
    protected List<T> mBeans;

    public SolidRVBaseAdapter(Context context, List<T> beans) {
        mContext = context;
        mBeans = beans;
    }

    public abstract int getItemLayoutID(int viewType);

    protected abstract void onBindDataToView(SolidCommonViewHolder holder, T bean, int position);

    /**
     * May receive RecyclerView.NO_POSITION when the row is being removed, so overrides should
     * check the value before indexing mBeans.
     */
    protected void onItemLongClick(int position) {
    }

    @Override
    public SolidCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SolidCommonViewHolder holder = new SolidCommonViewHolder(
                LayoutInflater.from(mContext).inflate(getItemLayoutID(viewType), parent, false));
        // Set once per holder; the position is read at press time, so it stays correct as rows are
        // recycled and moved.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClick(holder.getAdapterPosition());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SolidCommonViewHolder holder, int position) {
        onBindDataToView(holder, mBeans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }
}
