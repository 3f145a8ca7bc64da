/*
 * Fills a three-column local photo grid, with a camera cell that opens the camera and photo cells
 * that show a thumbnail from mDirPath plus the file name. Taps toggle that full path in the shared
 * SelectedImg.mSelectedImage collection and then report the count to LocalAlbumActivity2. Each
 * binding redraws the mark and dim from the same collection, so the grid stays in step with
 * selections made earlier. Icons come from the Resources passed to setResource when present,
 * otherwise from the app's own drawables.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LocalAlbumActivity2;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.List;

public class LocalAlbumSelectAdapter2 extends CommonAdapter<String> {
    private String mDirPath;
    private Activity activity;
    /**
     * When set, both the camera cell and the selection icons draw from these resources; null falls
     * back to R.drawable.
     */
    private Resources mResource;

    /**
     * The Activity must be a LocalAlbumActivity2, because photo taps cast it to call setSureCount.
     */
    public LocalAlbumSelectAdapter2(Context mContext, List<String> mDatas, int itemLayoutId, String dirPath, Activity activity) {
        super(mContext, mDatas, itemLayoutId, 1);
        mDirPath = dirPath;
        this.activity = activity;
    }

    public void setResource(Resources resource){
        this.mResource = resource;
    }
    @Override
    public void convert(final LocalViewHolder helper, final String item, final Boolean isTo) {
        final SimpleDraweeView mImageView = (SimpleDraweeView) helper.getView(R.id.iv_album_grid_item_image);
        final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
        // The camera cell hides the selection mark; photo cells load their image by the joined
        // path, which is also the key used in the selection collection.
        if (isTo)  //第一个拍照item加载不同的图片
        {
            helper.setResource(mResource);
            helper.setImageResource(R.id.iv_album_grid_item_image,R.drawable.tocamera);
            mSelect.setVisibility(View.GONE);
        } else {
            // The default unselected icon is set on every bind; only the later contains check
            // switches it to selected.
            helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
            helper.setImageByUrl(R.id.iv_album_grid_item_image, mDirPath + "/" + item);
            mSelect.setVisibility(View.VISIBLE);
        }

        //获取屏幕的宽度
        int screenWidth = DisplayUtils.getScreenWidthPixels(activity);
        int spac = DisplayUtils.dp2px(activity, 2);
        // Example: with a 720 px screen and a 4 px gap, each square is (720 - 8) / 3 = 237 px, and
        // integer division drops the remainder.
        final int itemWidth = (screenWidth - spac * 2) / 3;
        //调整每个item宽度相等
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        mImageView.setLayoutParams(params);

        // Clears any leftover dim before the state check, because this view may previously have
        // shown a selected path.
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            //选择，则将图片变暗，反之則反之
            @Override
            public void onClick(View v) {
                // The camera cell tap only calls pickImageFromCamera, and the count is not
                // refreshed.
                if (isTo)   //跳转到相机拍照
                {

                    ImageUtils.pickImageFromCamera(activity);
                } else {
                    //已经选择过该图片
                    if (SelectedImg.mSelectedImage.size() <1) {
                        // This branch runs only with nothing selected, so a tap selects: the path
                        // is added, the icon swaps and the thumbnail darkens.
                        if (SelectedImg.mSelectedImage.contains(mDirPath + "/" + item))
                        {
                            SelectedImg.mSelectedImage.remove(mDirPath + "/" + item);
                            if (mResource != null){
                                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
                            }else{
                                mSelect.setImageResource(R.drawable.picture_unselected);
                            }
                            mImageView.setColorFilter(null);
                        } else {
                            //未选择该图片
                            SelectedImg.mSelectedImage.add(mDirPath + "/" + item);
                            if (mResource != null){
                                // Resolved by name from the supplied Resources; the name must
                                // exist there with this exact spelling.
                                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
                            }else{
                                mSelect.setImageResource(R.drawable.pictures_selected);
                            }
                            mImageView.setColorFilter(Color.parseColor("#33000000"));
                        }
                    } else{
                        // With one or more paths held, a tap can only deselect an already chosen
                        // path; other photos are ignored until it is cleared.
                        if (SelectedImg.mSelectedImage.size() >=1){
                            if (SelectedImg.mSelectedImage.contains(mDirPath + "/" + item)){
                                SelectedImg.mSelectedImage.remove(mDirPath + "/" + item);
                                if (mResource != null){
                                    mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
                                }else{
                                    mSelect.setImageResource(R.drawable.picture_unselected);
                                }
                                mImageView.setColorFilter(null);
                            }

                        }

                    }
                    //调用方法改变状态
                    ((LocalAlbumActivity2) activity).setSureCount(SelectedImg.mSelectedImage.size());
                }
            }
        });

        //设置ImageView的显示 图片还是颜色
        if (SelectedImg.mSelectedImage.contains(mDirPath + "/" + item)) {
            // Brings back the selected icon and dim for a path chosen before this cell was bound.
            if (mResource!= null){
                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
            }else{
                mSelect.setImageResource(R.drawable.pictures_selected);
            }
            mImageView.setColorFilter(Color.parseColor("#33000000"));
        }
    }
}
