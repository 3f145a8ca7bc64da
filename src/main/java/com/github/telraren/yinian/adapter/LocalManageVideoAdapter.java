/*
 * Shows local videos in a grid of square cells with a thumbnail and duration, and lets the user
 * pick one video for upload. A pick is stored in two shared static lists: the path in
 * SelectedImg.mSelectedImage and the YNVideoInfo in SelectedImg.mSelectedVideo. Once one path is
 * held, tapping the corner mark only deselects that same video; any other video gets a toast.
 * Every tap on the mark broadcasts "updatetopgridview". Tapping the thumbnail opens
 * LocalManageVideoPreviewActivity with the video path.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LocalManageVideoPreviewActivity;
import com.github.telraren.yinian.activity.VideoLocalSelectActivity;
import com.github.telraren.yinian.bean.YNVideoInfo;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.util.LocalViewHolder;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalManageVideoAdapter extends CommonAdapter2<YNVideoInfo> {
    private Context mContext;

    public LocalManageVideoAdapter(Context context, List<YNVideoInfo> datas, int layoutId) {
        super(context, datas, layoutId, 0);
        mContext = context;
    }

    @Override
    public void convert(final LocalViewHolder helper, YNVideoInfo item, final int i, Boolean isScroll) {
        ImageView iv_album_grid_item_image = helper.getView(R.id.iv_album_grid_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);
        final RelativeLayout mSelectbg = helper.getView(R.id.id_item_select_bg);
        TextView mtv= helper.getView(R.id.id_item_videotime);

        // Duration is read as milliseconds and printed as elapsed time, with hours shown when
        // the video lasts an hour or more.
        long totalSec = item.getDuration() / 1000;
        // Example: 3725000 ms gives 3725 s, shown as "1:02:05". 65000 ms gives 65 s, shown as
        // "01:05".
        mtv.setText(totalSec >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", totalSec / 3600, (totalSec % 3600) / 60, totalSec % 60)
                : String.format(Locale.US, "%02d:%02d", totalSec / 60, totalSec % 60));

        // The path is the selection key. The thumbnail is set only when the path is non-empty and
        // a bitmap exists; otherwise the image view keeps its previous bitmap.
        final String item1 = item.getPath();
        if (!StringUtils.isEmpty(item1)) {
            if (item.getThumb() != null)
                iv_album_grid_item_image.setImageBitmap(item.getThumb());
        }
        // Image and overlay share one square size, so the overlay lines up with the thumbnail.
        int itemWidth = UIHelper.getAlbumItemHighWidth(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                itemWidth, itemWidth);

        iv_album_grid_item_image.setLayoutParams(lp);
        mSelectbg.setLayoutParams(lp);
        mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means nothing is picked yet. The tap then adds both the path and
                // the video info.
                if (SelectedImg.mSelectedImage.size() < 1) {
                    if (SelectedImg.mSelectedImage.contains(item1)) {
                            Log.i("xjs", "已经选择过该图片");
                            SelectedImg.mSelectedImage.remove(item1);

                            mSelect.setImageResource(R.drawable.icon_selected_before);
                            mSelectbg.setVisibility(View.GONE);

                            ScaleAnimation anim = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            mSelect.setAnimation(anim);
                            anim.startNow();
                    } else {
                        SelectedImg.mSelectedImage.add(item1);
                        SelectedImg.mSelectedVideo.add(item);
                        mSelect.setImageResource(R.drawable.icon_selected_after);

                        mSelectbg.setVisibility(View.VISIBLE);
                        ScaleAnimation anim = new ScaleAnimation(1.1f, 0.8f, 1.1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        mSelect.setAnimation(anim);
                        anim.startNow();
                    }
                } else if (SelectedImg.mSelectedImage.size() >= 1) {
                    if (SelectedImg.mSelectedImage.contains(item1)) {
                        SelectedImg.mSelectedImage.remove(item1);
                        SelectedImg.mSelectedVideo.clear();
                        mSelect.setImageResource(R.drawable.icon_selected_before);
                        mSelectbg.setVisibility(View.GONE);
                }else {
                        Toast.makeText(mContext, "最多选择一个视频上传", Toast.LENGTH_SHORT).show();
                    }

                }
                // Sent on every tap, including the one that only shows the toast.
                mContext.sendBroadcast(new Intent("updatetopgridview"));
            }
        });

        iv_album_grid_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on the static VideoLocalSelectActivity.mVideos list. The preview
                // receives only this cell's path.
                if(VideoLocalSelectActivity.mVideos.size()==0){
                    return;
                }
                Intent intent = new Intent(mContext, LocalManageVideoPreviewActivity.class);
                intent.putExtra("localVideopath", item1);
                mContext.startActivity(intent);
            }
        });

        // Redraws the mark from the shared list on every bind, so a cell shows its current item's
        // state.
        if (SelectedImg.mSelectedImage.contains(item1)) {
            mSelect.setImageResource(R.drawable.icon_selected_after);
            mSelectbg.setVisibility(View.VISIBLE);
        } else {
            mSelect.setImageResource(R.drawable.icon_selected_before);
            mSelectbg.setVisibility(View.GONE);
        }
    }
}
