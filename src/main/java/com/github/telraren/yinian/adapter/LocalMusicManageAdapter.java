/*
 * Binds a three-column grid of the files in one directory, with a camera cell first, letting any
 * number of files be toggled in and out of the shared SelectedImg.mSelectedImage list. Each bind
 * sizes the tile, clears a recycled tile's dim, attaches the click listener and then reapplies the
 * selected look when the file's full path is already in the list. Binding, clicking and the
 * restore check all build the path as mDirPath + "/" + item, so they compare the same string.
 * After each photo click the count goes to the hosting activity, which must be a
 * LocalMusicManageActivity for the cast to work.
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
import com.github.telraren.yinian.activity.LocalMusicManageActivity;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.List;

public class LocalMusicManageAdapter extends CommonAdapter<String> {

    /**
     * Directory prefix joined to each item name; for example item a.jpg in directory dir is shown
     * and stored as dir/a.jpg.
     */
    private String mDirPath;
    private Activity activity;
    /**
     * Skin resources set through setResource; while null, the app's own selection drawables are
     * used.
     */
    private Resources mResource;

    public LocalMusicManageAdapter(Context context, List<String> mDatas, int itemLayoutId,
                                   String dirPath, Activity activity) {
        super(context, mDatas, itemLayoutId, 1);
        this.mDirPath = dirPath;
        this.activity = activity;
    }

    public void setResource(Resources mResource) {
        this.mResource = mResource;
    }

    @Override
    public void convert(final LocalViewHolder helper, final String item, final Boolean isFirst) {

        final SimpleDraweeView mImageView = helper.getView(R.id.iv_album_grid_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        /**
         * 第一项显示相机图标，其余显示图片和未选中标记
         */
        if (isFirst) {
            helper.setResource(mResource);
            helper.setImageResource(R.id.iv_album_grid_item_image, R.drawable.tocamera);
            mSelect.setVisibility(View.GONE);
        } else {
            helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
            // The image is loaded from the joined path, because the list entries are names inside
            // mDirPath.
            helper.setImageByUrl(R.id.iv_album_grid_item_image, mDirPath + "/" + item);
            mSelect.setVisibility(View.VISIBLE);
        }

        /**
         * (屏幕宽-2个间隔)/3=单个图片宽
         */
        int widthPixels = DisplayUtils.getScreenWidthPixels(activity);
        int dp2px = DisplayUtils.dp2px(activity, 2);
        // Same tile math as the puzzle grid: a 1080px screen where 2dp is 6px gives (1080 - 12) /
        // 3 = 356px squares.
        int width = (widthPixels - dp2px * 2) / 3;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        mImageView.setLayoutParams(lp);
        //重用机制、取消蒙层
        mImageView.setColorFilter(null);

        // The listener is rebuilt on each bind so it captures the item and views this recycled
        // cell now holds.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击“相机图片”时
                if (isFirst) {
                    ImageUtils.pickImageFromCamera(activity);
                } else {
                    /* 点击“照片”时
                        切换路径在SelectedImg.mSelectedImage中的选中状态，
                        同时更改图片选中效果。
                     */

                    //添加到SelectedImg.mSelectedImage中的是路径(mDirPath + "/" + item)
                    String path = mDirPath + "/" + item;
                    // There is no cap here, unlike the puzzle grid: each tap flips this path's
                    // membership, so the count can rise with every new file.
                    if (SelectedImg.mSelectedImage.contains(path)) {
                        //已经被添加到了 selectedImage 中,删除path、显示未选中、关闭蒙层
                        SelectedImg.mSelectedImage.remove(path);
                        if (mResource != null) {
                            mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
                        } else {
                            mSelect.setImageResource(R.drawable.picture_unselected);
                        }
                        mImageView.setColorFilter(null);
                    } else {
                        //未被添加到 selectedImage 中，添加path、显示选中、添加蒙层
                        SelectedImg.mSelectedImage.add(path);
                        if (mResource != null) {
                            mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
                        } else {
                            mSelect.setImageResource(R.drawable.pictures_selected);
                        }
                        // Black at alpha 0x33 (about 20%) dims the tile to show it is selected.
                        mImageView.setColorFilter(Color.parseColor("#33000000"));
                    }
                    //每次点击后更新确定按钮 的个数
                    ((LocalMusicManageActivity) activity).setSureCount(SelectedImg.mSelectedImage.size());
                }
            }
        });

        //默认已经存在了，添加效果
        if (SelectedImg.mSelectedImage.contains(mDirPath + "/" + item)) {
            // Runs after the filter was cleared above, so only tiles whose joined path is in the
            // list get the mark and dim back.
            if (mResource != null) {
                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
            } else {
                mSelect.setImageResource(R.drawable.pictures_selected);
            }
            mImageView.setColorFilter(Color.parseColor("#33000000"));
        }
    }
}
