/*
 * Base for horizontal picture strips. onCreateViewHolder inflates the subclass's row layout and
 * keeps its picture view, found by the given id. onBindViewHolder hands each item to showPic and
 * attaches a click listener. Taps go, with the row view and position, to the listener set through
 * setOnItemClickLitener, if there is one.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** Horizontal strip of pictures, one per item; a tap reports the position. */
public abstract class PicStripAdapter<T> extends RecyclerView.Adapter<PicStripAdapter.ViewHolder> {
    protected final Context mContext;
    private final List<T> mItems;
    private final int mLayoutId;
    /**
     * Must name a SimpleDraweeView inside the row layout, or the cast in onCreateViewHolder fails.
     */
    private final int mImageId;
    private OnItemClickLitener mOnItemClickLitener;

    protected PicStripAdapter(Context context, List<T> items, int layoutId, int imageId) {
        mContext = context;
        mItems = items;
        mLayoutId = layoutId;
        mImageId = imageId;
    }

    /** Shows the item's picture in the row's image. */
    protected abstract void showPic(T item, SimpleDraweeView img);

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(itemView, (SimpleDraweeView) itemView.findViewById(mImageId));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        showPic(mItems.get(position), holder.mImg);
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // getAdapterPosition gives the row's current position even after items moved
                    // since binding, and RecyclerView.NO_POSITION while the row is being removed.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView mImg;

        ViewHolder(View itemView, SimpleDraweeView img) {
            super(itemView);
            mImg = img;
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
