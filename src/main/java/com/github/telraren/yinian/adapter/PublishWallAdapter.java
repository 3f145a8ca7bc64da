/*
 * Backs a RecyclerView grid of image paths with an optional footer view as the last item. Each
 * path is shown through ImageOptHelper, as a network URI when it starts with http and as a file
 * URI otherwise, in a square cell. Each cell's delete button removes the entry by index from both
 * the adapter's list and SelectedImg.mSelectedImage, then sends an update broadcast. setResource
 * switches the add and delete icons to drawables looked up by name in another package's Resources.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PublishWallAdapter extends RecyclerView.Adapter<PublishWallAdapter.ViewHolder> {

    public static final int TYPE_FOOTER = 0;
    public static final int TYPE_NORMAL = 1;

    private View mFooterView;
    private Context mContext;
    private List<String> mDatas;
    private Resources mResource;
    private ImageLoader imageLoader;

    /**
     * If a footer is already set, its add icon changes at once; normal cells get the new delete
     * icon on their next bind.
     */
    public void setResource(Resources mResource) {
        this.mResource = mResource;
        if (mFooterView != null && mResource != null)
            ((ImageView) mFooterView.findViewById(R.id.iv_add_pic_more)).setImageDrawable(mResource.getDrawable(mResource.getIdentifier("ic_add_photo", "drawable", "com.github.telraren.skinby")));
    }
    public PublishWallAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
        imageLoader = ImageLoader.getInstance();
    }

    private String getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * getItemCount counts the footer as soon as the field is set, so getItemCount - 1 is the
     * footer's own position: with three paths, the footer is inserted at position 3.
     */
    public void setFooterView(View footerView) {
        this.mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    public View getFooterView() {
        return mFooterView;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position reports TYPE_FOOTER even when no footer is set; onCreateViewHolder
        // still creates a normal cell in that case because it also checks mFooterView.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            // The single footer view instance is wrapped directly instead of inflating a layout.
            holder = new ViewHolder(mFooterView);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_grid_image, parent, false);
            holder = new ViewHolder(convertView);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The footer needs no binding, so only data positions reach getItem.
        if (mFooterView != null && position == getItemCount() - 1) {
            return;
        } else {
            String listItems = getItem(position);
            holder.bindData(listItems, position);
            // When alternate Resources are set, the delete icon is replaced from them on every
            // bind.
            if (mResource!=null) {
                holder.iv_group_grid_delete_image.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_cancel", "drawable", "com.github.telraren.skinby")));
            }
            holder.itemView.setTag(listItems);
        }
    }

    @Override
    public int getItemCount() {
        // With a footer, four paths give five items, and the footer is at position 4.
        return mFooterView == null ? mDatas.size() : mDatas.size() + 1;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_group_grid_image;
        ImageView iv_group_grid_delete_image;

        public ViewHolder(final View itemView) {
            super(itemView);
            iv_group_grid_image = (SimpleDraweeView) itemView.findViewById(R.id.iv_group_grid_image);
            iv_group_grid_delete_image = (ImageView) itemView.findViewById(R.id.iv_group_grid_delete_image);

            DisplayUtils.addOnPreDrawListenerWhileAttached(itemView, new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams vlp = itemView.getLayoutParams();
                    // Same square sizing as the transfer grid: before each draw, both sides are
                    // set to the measured width.
                    vlp.height = itemView.getMeasuredWidth();
                    vlp.width = itemView.getMeasuredWidth();
                    itemView.setLayoutParams(vlp);
                    return true;
                }
            });
        }

        public void bindData(final String item, final int position) {
            if (item != null) {
                // Remote URLs are parsed unchanged; local paths get a file scheme prefix.
                if (item.startsWith("http")) {
                    Uri parse = Uri.parse(item);
                    ImageOptHelper.showFrescoNative(parse, iv_group_grid_image, mContext);
                } else {
                    Uri uri = Uri.parse("file://" + item);
                    ImageOptHelper.showFrescoNative(uri, iv_group_grid_image, mContext);
                }

                iv_group_grid_delete_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind time indexes both lists, so
                        // SelectedImg.mSelectedImage has to hold the same entries in the same
                        // order as mDatas; notifyDataSetChanged then rebinds every cell so later
                        // cells pick up their shifted positions.
                        mDatas.remove(position);
                        SelectedImg.mSelectedImage.remove(position);
                        notifyDataSetChanged();
                        mContext.sendBroadcast(new Intent("com.github.telraren.UPDATEPICBIGSMALL"));
                    }
                });
            }
        }
    }
}
