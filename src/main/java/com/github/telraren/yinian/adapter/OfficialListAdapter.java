/*
 * Lists albums in a RecyclerView, with an optional header view at position 0 that shifts every
 * album row down by one. getItemCount, getItemViewType, onBindViewHolder, getRealPosition and
 * isInAlbumSwitch all check mHeaderView to convert between adapter positions and list indexes.
 * Each album row loads its background image through Universal Image Loader and shows the album's
 * name, user count and photo count. Tapping a row records the album as current in YNSingleton and
 * its group id in BaseApplication, then opens AlbumStatusActivity with the album. isInAlbumSwitch
 * clears the in-album flag on albums matching the current album and redraws only those rows.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumStatusActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class OfficialListAdapter extends RecyclerView.Adapter<OfficialListAdapter.ViewHolder> {

    private List<YNAlbum> datas;
    private Context context;

    /**
     * Taken once from the library's shared singleton; every bound row uses it.
     */
    private ImageLoader imageLoader;

    public OfficialListAdapter(Context context, List<YNAlbum> datas) {
        this.context = context;
        this.datas = datas;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Null means there is no header; every piece of position arithmetic checks this field.
     */
    private View mHeaderView;


    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;


    /**
     * The row count grows by one only when the header changes from null to set, which is the
     * change this insertion notice describes.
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

        // Without a header, every row is an album row, position 0 included.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }


    private YNAlbum getItem(int position) {
        return datas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The header type always wraps the same mHeaderView instance instead of inflating a
        // layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_official_album, parent, false);
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(OfficialListAdapter.ViewHolder holder, int position) {
        // The header row has no album to bind.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // With a header, position 3 maps to datas index 2.
        int pos = mHeaderView == null ? position : position - 1;

        YNAlbum listItems = getItem(pos);
        // bindData receives the list index rather than the adapter position.
        holder.bindData(listItems, pos);
        holder.itemView.setTag(listItems);
    }

    /**
     * Converts a holder's layout position into a datas index. With a header, layout position 4
     * gives index 3 and the header itself gives -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Requires YNSingleton to hold a current album, because its group id is read on every pass of
     * the loop. Every album with a matching group id is changed, not just the first.
     */
    public void isInAlbumSwitch() {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getGroupid() == YNSingleton.getInstance().getCurAlbum().getGroupid()) {
                datas.get(i).setIsInAlbum(0);
                // adapter positions are shifted by one when a header is present
                notifyItemChanged(mHeaderView == null ? i : i + 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row: five albums with a header report six rows.
        return mHeaderView == null ? datas.size() : datas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_official_item_album;
        ImageView iv_official_item_album_bg;
        RelativeLayout rl_official_join;
        ImageView iv_official_join;
        TextView tv_official_album_name;
        TextView tv_official_album_users;
        TextView tv_official_album_photos;

        public ViewHolder(View itemView) {
            super(itemView);
            // The header view has none of the album views, so these fields stay null.
            // onBindViewHolder returns before bindData for header rows.
            if (itemView == mHeaderView) return;
            this.ll_official_item_album = (LinearLayout) itemView.findViewById(R.id.ll_official_item_album);
            this.iv_official_item_album_bg = (ImageView) itemView.findViewById(R.id.iv_official_item_album_bg);
            this.rl_official_join = (RelativeLayout) itemView.findViewById(R.id.rl_official_join);
            this.iv_official_join = (ImageView) itemView.findViewById(R.id.iv_official_join);
            this.tv_official_album_name = (TextView) itemView.findViewById(R.id.tv_official_album_name);
            this.tv_official_album_users = (TextView) itemView.findViewById(R.id.tv_official_album_users);
            this.tv_official_album_photos = (TextView) itemView.findViewById(R.id.tv_official_album_photos);
        }

        public void bindData(final YNAlbum listItems, int point) {
            if (listItems != null) {
                String paths = YNUrlHelper.getOfficialUrl(context, listItems.getGpic());
                // Album backgrounds use the shared background display options.
                imageLoader.displayImage(paths, new ImageViewAware(this.iv_official_item_album_bg, false), ImageOptHelper.getBgOptions());
                this.tv_official_album_name.setText(listItems.getGname());
                this.tv_official_album_users.setText(listItems.getGnum());
                this.tv_official_album_photos.setText(String.valueOf(listItems.getGpicnum()));

                ll_official_item_album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The album is stored as current before launching, and it is also sent as
                        // the "yn_album" extra with "AddData" set to false.
                        YNSingleton.getInstance().setCurAlbum(listItems);
                        ((BaseApplication)context.getApplicationContext()).setCurGid(listItems.getGroupid());
                        Intent intent = new Intent(context, AlbumStatusActivity.class);
                        intent.putExtra("AddData", false);
                        intent.putExtra("yn_album", listItems);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
