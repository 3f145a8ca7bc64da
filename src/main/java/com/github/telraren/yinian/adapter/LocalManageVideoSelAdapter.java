/*
 * Shows the chosen video in a row of cells. The base adapter's data is the shared
 * SelectedImg.mSelectedVideo list. Tapping the corner mark drops the pick: the path leaves
 * mSelectedImage, mSelectedVideo is cleared, this row refreshes, and "updatebuttomgridview" is
 * broadcast so the picker grid can update. Tapping the thumbnail opens the preview for the video's
 * path.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LocalManageVideoPreviewActivity;
import com.github.telraren.yinian.bean.YNVideoInfo;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.LocalViewHolder;
import com.github.telraren.yinian.util.UIHelper;

import java.util.ArrayList;

public class LocalManageVideoSelAdapter extends CommonAdapter2<YNVideoInfo> {
    private Context mContext;

    public LocalManageVideoSelAdapter(Context context, int layoutId) {
        // The shared selection list is the data source, so what the picker grid adds to it is what
        // this adapter shows.
        super(context, SelectedImg.mSelectedVideo, layoutId, 0);
        mContext = context;
    }

    @Override
    public void convert(final LocalViewHolder helper, final YNVideoInfo item, final int i, Boolean isScroll) {
        ImageView iv_album_grid_item_image = helper.getView(R.id.iv_album_grid_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        iv_album_grid_item_image.setImageBitmap(item.getThumb());
        final String item1 = item.getPath();

        // Four columns with three 1 dp gaps between them. For example, on a 1080 px screen where
        // dp2px returns 3, the size is (1080 - 9) / 4 = 267 px.
        int itemWidth = (UIHelper.getScreenWidth(mContext)- DisplayUtils.dp2px(mContext, 1)*3)/4;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                itemWidth, itemWidth);

        iv_album_grid_item_image.setLayoutParams(lp);
        mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectedImg.mSelectedImage.contains(item1)) {
                    SelectedImg.mSelectedImage.remove(item1);
                }
                //只能选择一个
                SelectedImg.mSelectedVideo.clear();
                // The backing list was just emptied, so the row has to redraw.
                notifyDataSetChanged();
                mContext.sendBroadcast(new Intent("updatebuttomgridview"));
            }
        });
        iv_album_grid_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picurls=new ArrayList<>();
                picurls.clear();
                picurls.addAll(SelectedImg.mSelectedImage);
                // The preview opens only while some path is still selected, and it is given the
                // tapped video's path.
                if(picurls.size()==0){
                    return;
                }
                Intent intent = new Intent(mContext, LocalManageVideoPreviewActivity.class);
                intent.putExtra("localVideopath", item1);
                mContext.startActivity(intent);
            }
        });
    }

}
