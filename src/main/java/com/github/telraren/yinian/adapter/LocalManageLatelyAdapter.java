/*
 * Shows recently uploaded pictures in a grid of square cells, each loaded from the picture's
 * original URL. Selection lives in the shared static list SelectedImg.mSelectedImage and is
 * matched by URL with the query string cut off. Only entries that start with "http" take part in
 * matching. Tapping the corner mark toggles the picture in that list and broadcasts
 * "updatetopgridview". Tapping the picture opens ImageLocalZoomBigActivity with every URL in the
 * adapter and the tapped position. Each bind also redraws the mark from the shared list.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ImageLocalZoomBigActivity;
import com.github.telraren.yinian.bean.RecentlyUploadPicture;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.util.LocalViewHolder;
import com.github.telraren.yinian.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示最近上传的图片
 */
public class LocalManageLatelyAdapter extends CommonAdapter2<RecentlyUploadPicture> {
    /**
     * Used for sizing, toasts, broadcasts and starting the zoom activity.
     */
    private Context mContext;
    public LocalManageLatelyAdapter(Context context, List<RecentlyUploadPicture> datas, int layoutId) {
        super(context, datas, layoutId, 0);
        mContext = context;
    }
    /**
     * Lets callers redraw every cell after changing SelectedImg.mSelectedImage elsewhere, so the
     * marks follow the shared list again.
     */
    public void notifydata(){
        notifyDataSetChanged();
    }

    @Override
    public void convert(final LocalViewHolder helper, RecentlyUploadPicture item, final int position, Boolean isScroll) {
        // The original URL is both the image source and the selection key.
        final String item1 = item.getPoriginal();
        SimpleDraweeView iv_album_grid_item_image = helper.getView(R.id.iv_album_grid_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);
        final RelativeLayout mSelectbg = helper.getView(R.id.id_item_select_bg);

        helper.setImageByUrl(R.id.iv_album_grid_item_image,item1);
        // Image and overlay get the same square LayoutParams, so the selected overlay covers the
        // picture exactly.
        int itemWidth = UIHelper.getAlbumItemHighWidth(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                itemWidth, itemWidth);

        iv_album_grid_item_image.setLayoutParams(lp);
        mSelectbg.setLayoutParams(lp);
        // Tapping the corner mark toggles selection. Below 90 picks it adds or removes the item
        // and broadcasts "updatetopgridview". At 90 or more it still removes a selected item the
        // same way, and only shows the limit toast for a new pick.
        mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Imagecontain is checked in the condition, so a picture that is already selected
                // can still be removed at the cap.
                if (SelectedImg.mSelectedImage.size() < 90 || Imagecontain(item1)) {
                    if (Imagecontain(item1)) {
                        for(int i=0;i<SelectedImg.mSelectedImage.size();i++){
                            String pic=SelectedImg.mSelectedImage.get(i);
                            if (pic.startsWith("http")) {
                                // split("\\?")[0] is the whole string when there is no "?", so
                                // URLs without a query still compare correctly.
                                if (pic.split("\\?")[0].equals(item1.split("\\?")[0])) {
                                    SelectedImg.mSelectedImage.remove(i);
                                    break;
                                }
                            }
                        }


                        mSelect.setImageResource(R.drawable.icon_selected_before);
                        mSelectbg.setVisibility(View.GONE);

                        ScaleAnimation anim = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                        mSelect.setAnimation(anim);
                        anim.startNow();
                    } else {
                        // Stores the URL with its query string; later lookups strip the query on
                        // both sides.
                        SelectedImg.mSelectedImage.add(item1);
                        mSelect.setImageResource(R.drawable.icon_selected_after);

                        mSelectbg.setVisibility(View.VISIBLE);
                        ScaleAnimation anim = new ScaleAnimation(1.1f, 0.8f, 1.1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                        mSelect.setAnimation(anim);
                        anim.startNow();
                    }
                    // Sent after an add or a remove, but not when the limit toast is shown.
                    mContext.sendBroadcast(new Intent("updatetopgridview"));
                } else {
                    Toast.makeText(mContext, "最多选择" + 90 + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_album_grid_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the list from all of mDatas, so position indexes the same picture the
                // user tapped.
                ArrayList<String> picurls=new ArrayList<>();
                picurls.clear();
                for(RecentlyUploadPicture uplodepic : mDatas){
                    picurls.add(uplodepic.getPoriginal());
                }
                // Only true when the adapter holds no data.
                if(picurls.size()==0){
                    return;
                }
                Intent intent = new Intent(mContext, ImageLocalZoomBigActivity.class);
                intent.putExtra("typeyun",true);
                intent.putStringArrayListExtra("picUrlsList",picurls);
                intent.putExtra("position",position);
                mContext.startActivity(intent);
            }
        });

        // Runs on every bind, so a cell shows the state of its current item and not whatever it
        // showed for an earlier one.
        if (Imagecontain(item1)) {
            mSelect.setImageResource(R.drawable.icon_selected_after);
            mSelectbg.setVisibility(View.VISIBLE);
        } else {
            mSelect.setImageResource(R.drawable.icon_selected_before);
            mSelectbg.setVisibility(View.GONE);
        }
    }
      /**
       * Cuts item1 at the first "?" and compares it with each http entry cut the same way. It
       * returns true on the first match, so duplicates do not matter.
       */
      public boolean Imagecontain(String item1) {
        item1=item1.split("\\?")[0];
        for(int i=0;i<SelectedImg.mSelectedImage.size();i++){
            String pic=SelectedImg.mSelectedImage.get(i);
            if(pic.startsWith("http")){
                if (pic.split("\\?")[0].equals(item1)) {
                    return true;
                }
            }
        }
        return false;
    }
}
