/*
 * Feeds a RecyclerView with image URLs, optionally preceded by one header view. When a header is
 * set, every adapter position is shifted by one: getItemCount adds a slot, getItemViewType marks
 * position 0 as the header, and onBindViewHolder and getRealPosition subtract one before indexing
 * the URL list. Each normal row is inflated from a layout, and its ViewHolder turns the URL into a
 * resized WebP request before handing it to the image loader.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.StringUtils;
import com.liulishuo.qiniuimageloader.QiniuImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MachineListAdapter extends RecyclerView.Adapter<MachineListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Static, so a value set through setResource on any instance is shared by all instances.
     */
    public static Resources mResource;
    /**
     * Held by reference, so later changes to the caller's list appear only after the adapter is
     * notified.
     */
    private  List<String> mUrls;


    public static final int TYPE_HEADER = 0; // 头布局
    public static final int TYPE_NORMAL = 1; // 子item
    private View mHeaderView;

    public MachineListAdapter(Context context, List<String> mUrls) {
        this.mContext = context;
        this.mUrls = mUrls;

    }

    public void setResource(Resources resource) {
        this.mResource = resource;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports an insertion at position 0 so rows already shown move down by one to make room
        // for the header.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    //确定item的布局类型
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        // With a header and 3 URLs, positions 0 to 3 give HEADER, NORMAL, NORMAL, NORMAL.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    private String getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public MachineListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view instance is wrapped each time a header holder is requested.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }

        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_machine, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            // Header rows carry no URL, so returning here avoids indexing mUrls and keeps bindData
            // away from the header's null image view.
            return;
        }
        //由于RecycleView本身的功能问题我们需要获取真实的position来进行绑定数据，或是自定义监听器操作也行
        //不过时机点需要等onBindViewHolder(holder, position)中的holder绑定数据完毕
        position = null == mHeaderView ? position : position - 1;
        //绑定相关的数据至这个holder
        String listItems = getItem(position);
        // The URL comes from the shifted index, for example adapter position 2 with a header binds
        // mUrls.get(1); the tag lets other code read the row's URL back from its view.
        holder.bindData(listItems);
        holder.itemView.setTag(listItems);
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the layout position, so the result matches what is on screen; with a header, the
        // header holder itself yields -1.
        int position = holder.getLayoutPosition();
        return null == mHeaderView ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // For example, 3 URLs plus a header gives 4 rows, and an empty list without a header gives
        // 0.
        return mHeaderView == null ? mUrls.size() : mUrls.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_machine_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            // The header holder leaves iv_item_machine_bg null. This holds because onBindViewHolder
            // returns before bindData for the header type.
            if (itemView == mHeaderView) {
                return;
            }

            iv_item_machine_bg = (ImageView) itemView.findViewById(R.id.iv_item_machine_bg);
        }

        public void bindData(String listItems) {
            if (listItems != null) {
                String url = listItems;

                // Asks the Qiniu helper for a URL sized to half the screen width in WebP format,
                // then passes it through StringUtils.repaceImgUrl before display; a null item
                // skips loading and leaves the recycled view's previous image.
                url = StringUtils.repaceImgUrl(new QiniuImageLoader<>(mContext, url).halfScreenW().formatWebp().createQiniuUrl());

                Log.i("xjs", "uuuuuuu==>" + url);

                ImageLoader.getInstance().displayImage(url, iv_item_machine_bg);
            }
        }
    }
}
