package com.github.telraren.yinian.adapter;

import android.content.Context;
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

import java.util.List;

public class SwitchPhotosAdapter extends RecyclerView.Adapter<SwitchPhotosAdapter.ViewHolder> {

    /**
     * Image paths, held by reference and edited in place by the delete button.
     */
    private List<String> mDatas;
    private Context mContext;

    public SwitchPhotosAdapter(Context context, List<String> list) {
        mContext = context;
        mDatas = list;

    }


    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private View mHeaderView;

    /**
     * From now on, every image appears one row lower; notifyItemInserted(0) reports the new first
     * row.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    private String getItem(int position) {
        return mDatas.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);
            return holder;
        }

        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_grid_image, parent, false);
        holder = new ViewHolder(convertView);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_HEADER) return;

        // Example: with a header, row 4 shows mDatas.get(3).
        int pos = mHeaderView == null ? position : position - 1;

        String listItems = getItem(pos);
        Uri item = Uri.parse(listItems);
        // The list index, not the adapter position, is handed over so that the delete button
        // removes the matching entry.
        holder.bindData(item, pos);

        // The tag holds the raw path string, not the parsed Uri.
        holder.itemView.setTag(listItems);
    }

    /**
     * Maps a holder's layout position back to a list index. With a header, the header row maps to
     * -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }


    @Override
    public int getItemCount() {
        // One extra row when a header is present.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iv_group_grid_image;
        ImageView iv_group_grid_delete_image;

        public ViewHolder(final View itemView) {
            super(itemView);

            // These lookups also run when the holder wraps the header view. There they may find
            // nothing, which does no harm because header rows are never bound. The square-sizing
            // listener is attached to the header too.
            iv_group_grid_image = (SimpleDraweeView) itemView.findViewById(R.id.iv_group_grid_image);
            iv_group_grid_delete_image = (ImageView) itemView.findViewById(R.id.iv_group_grid_delete_image);

            // keep each grid cell square
            DisplayUtils.addOnPreDrawListenerWhileAttached(itemView,
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {

                            ViewGroup.LayoutParams vlp = itemView.getLayoutParams();

                            // sized only when it differs, else every draw would ask for another layout
                            if (vlp.height != itemView.getMeasuredWidth()) {
                                // Example: a cell measured 240 px wide with a different height
                                // becomes 240 x 240 and is laid out again. On the next pre-draw
                                // the height already equals the width, so nothing changes.
                                vlp.height = itemView.getMeasuredWidth();
                                vlp.width = itemView.getMeasuredWidth();

                                itemView.setLayoutParams(vlp);
                            }
                            // Returning true lets the current frame go on drawing.
                            return true;
                        }
                    });
        }

        public void bindData(Uri item, final int position) {
            if (item == null)
                return;

            Uri uri = Uri.parse("file://" + item);

            ImageOptHelper.showFrescoNative(uri, iv_group_grid_image, mContext);
            iv_group_grid_delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println(SelectedImg.mSelectedImage.size() + "===============" + position);
                    // Both lists drop the same index, so mSelectedImage must mirror mDatas in
                    // order.
                    mDatas.remove(position);
                    SelectedImg.mSelectedImage.remove(position);
                    // Every old row is reported removed (mDatas.size() + 1 equals the size before
                    // the removal), then the remaining ones are re-inserted. Each cell is thereby
                    // rebound and its delete button captures its new index.
                    notifyItemRangeRemoved(0, mDatas.size() + 1);
                    notifyItemRangeInserted(0, mDatas.size());
                }
            });
        }
    }

}
