/*
 * Shows YNPhoto thumbnails in a RecyclerView as square cells and lets more batches be added at
 * either end. getIdByDirection returns the pid of the first or last photo. addItemsFromTop and
 * addItemsFromBottom insert a batch at that end and refresh the whole list. Each cell's height is
 * set from its measured width before drawing, and tapping a cell switches its mark to the selected
 * drawable.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class PicWallTransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Caller's list, held by reference; the add methods change it in place.
     */
    private List<YNPhoto> datas;

    public PicWallTransferAdapter(Context context, List<YNPhoto> datas) {
        this.context = context;
        this.datas = datas;
    }

    private YNPhoto getItem(int position) {
        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_album_wall_transfer, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, int position) {
        // onCreateViewHolder only returns this ViewHolder type, so the check passes for every
        // holder this adapter makes.
        if(rv_holder instanceof ViewHolder) {
            ViewHolder holder = ((ViewHolder) rv_holder);
            YNPhoto listItems = getItem(position);
            holder.bindData(listItems, position);
            holder.itemView.setTag(listItems);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Returns the pid of the first photo when isTop is true, or of the last photo otherwise. The
     * top case returns 0 for an empty list, while the bottom case reads index size - 1 and so
     * needs at least one photo.
     */
    public int getIdByDirection(boolean isTop) {
        int pid = 0;
        if (isTop) {
            if (datas.size() > 0) {
                pid = datas.get(0).getPid();
            }
        } else {
            pid = datas.get(datas.size() - 1).getPid();
        }
        return pid;
    }

    public void addItemsFromBottom(List<YNPhoto> items) {
        if (items != null) {
            // Adding at index size appends to the end; a null batch is ignored, and the full
            // refresh rebinds every row.
            datas.addAll(datas.size(), items);
            notifyDataSetChanged();
        }
    }

    public void addItemsFromTop(List<YNPhoto> items) {
        if (items != null) {
            // New items go before the existing ones, in their given order: adding [a, b] to [c]
            // gives [a, b, c].
            datas.addAll(0, items);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout ll_item_album_wall;
        SimpleDraweeView iv_item_album_wall_avatar;
        ImageView iv_pic_select;
        private Drawable iv_pic_select_default;

        public ViewHolder(final View itemView) {
            super(itemView);
            ll_item_album_wall = (RelativeLayout) itemView.findViewById(R.id.ll_item_album_wall);
            iv_item_album_wall_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_album_wall_avatar);
            iv_pic_select = (ImageView) itemView.findViewById(R.id.iv_pic_select);
            // The layout's own mark drawable is saved so bindData can put it back on a reused
            // holder, clearing a mark drawn for an earlier photo.
            iv_pic_select_default = iv_pic_select.getDrawable();

            // Before each draw while the cell is attached, its width and height are both set to
            // its measured width, making it square; returning true lets the draw go ahead.
            DisplayUtils.addOnPreDrawListenerWhileAttached(itemView, new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams vlp = itemView.getLayoutParams();
                    vlp.height = itemView.getMeasuredWidth();
                    vlp.width = itemView.getMeasuredWidth();
                    itemView.setLayoutParams(vlp);
                    return true;
                }
            });
        }

        public void bindData(final YNPhoto listItems, int position) {
            iv_pic_select.setImageDrawable(iv_pic_select_default);
            if (listItems != null) {
                Uri uri = Uri.parse(listItems.getThumbnail());
                Log.d("transferdebug","listItems.getThumbnail()="+listItems.getThumbnail());
                ImageOptHelper.showFrescoImg(uri, iv_item_album_wall_avatar, context);
                ll_item_album_wall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The mark is only visual; no selection is recorded, and the next bindData
                        // resets the drawable.
                        iv_pic_select.setImageResource(R.drawable.pic_select_import);
                    }
                });
            }
        }
    }
}
