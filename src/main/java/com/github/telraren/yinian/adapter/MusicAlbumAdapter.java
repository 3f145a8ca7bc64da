/*
 * Lists music albums, or one full-height placeholder when the list is empty. An empty list gets a
 * count of one and the EMPTY_VIEW type, so onCreateViewHolder inflates the empty layout, and
 * onBindViewHolder skips it because only ViewHolder instances are bound. Album rows show a cover
 * through Fresco, the author's avatar through Universal Image Loader, the name and the time.
 * Tapping a row opens YNMusicWebActivity with the album's template URL, group id, album id and
 * name.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.YNMusicWebActivity;
import com.github.telraren.yinian.bean.YNMusicAlbum;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.github.telraren.yinian.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 音乐相册适配器
 */
public class MusicAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<YNMusicAlbum> datas;
    /**
     * Not used for display; it is passed in each tap intent as "agroupid".
     */
    private int groupid;
    /**
     * Works as a marker because it differs from 0, the type the base adapter returns for every
     * album row.
     */
    private static final int EMPTY_VIEW = 10;

    public MusicAlbumAdapter(Context context, List<YNMusicAlbum> datas, int groupid) {
        this.mContext = context;
        this.datas = datas;
        this.groupid = groupid;
    }

    private YNMusicAlbum getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The check ignores position: with an empty list, getItemCount exposes only position 0.
        if (datas.size() == 0) {
            return EMPTY_VIEW;
        }

        // The base adapter returns 0 here, so all album rows share one view type.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_empty_music_status, parent, false);

            // The context must be an Activity for this cast. The view is inflated without being
            // attached, so getRootView returns the view itself. Its height becomes the screen
            // height minus 210dp, for example 1920 − 630 = 1290px on a 1920px screen at density 3.
            v.getRootView().getLayoutParams().height = DisplayUtils.getScreenHeightPixels((Activity) mContext) - DisplayUtils.dp2px(mContext, 210f);


            holder = new EmptyViewHolder(v);

        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_music_album, parent, false);
            holder = new ViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, int position) {
        // The instanceof check keeps the placeholder from calling getItem on an empty list.
        if (rv_holder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) rv_holder;
            //绑定相关的数据至这个holder
            YNMusicAlbum listItems = getItem(position);
            holder.bindData(listItems);
            holder.itemView.setTag(listItems);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 0 albums give 1 row (the placeholder) and 5 albums give 5 rows.
        return datas.size() > 0 ? datas.size() : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_item_music_album;
        CircleImageView music_status_user_avatar;
        TextView music_status_user_name, music_status_time;
        SimpleDraweeView iv_music_status_pic;
        ImageView iv_music_status_share;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item_music_album = (LinearLayout) itemView.findViewById(R.id.ll_item_music_album);
            music_status_user_avatar = (CircleImageView) itemView.findViewById(R.id.music_status_user_avatar);
            music_status_user_name = (TextView) itemView.findViewById(R.id.music_status_user_name);
            music_status_time = (TextView) itemView.findViewById(R.id.music_status_time);
            iv_music_status_pic = (SimpleDraweeView) itemView.findViewById(R.id.iv_music_status_pic);
            iv_music_status_share = (ImageView) itemView.findViewById(R.id.iv_music_status_share);
        }

        public void bindData(final YNMusicAlbum listItems) {
            if (listItems != null) {
                //大图封面
                String paths = YNUrlHelper.getHomeImgUrl(mContext, listItems.getMaCover());
                Uri uri = Uri.parse(paths);
                ImageOptHelper.showFrescoHome(uri, iv_music_status_pic, mContext);

                //头像
                ImageLoader.getInstance().displayImage(
                        listItems.getUserInfo().getUpic(),
                        new ImageViewAware(music_status_user_avatar,
                                false), ImageOptHelper.getAvatarOptions());

                //用户名
                music_status_user_name.setText(listItems.getUserInfo().getUnickname());
                music_status_time.setText(listItems.getMaTime());

                // Reset on every bind so the listener captures the album now shown in this
                // recycled row.
                ll_item_music_album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, YNMusicWebActivity.class);
                        intent.putExtra("aurl", listItems.getTempletUrl());
                        intent.putExtra("agroupid", groupid);
                        intent.putExtra("aEid", listItems.getMaID());
                        intent.putExtra("atitle", listItems.getMaName());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
