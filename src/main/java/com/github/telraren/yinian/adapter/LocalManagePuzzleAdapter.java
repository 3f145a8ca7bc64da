/*
 * Binds a three-column photo grid whose first cell opens the camera and whose other cells let one
 * picture be chosen. Each bind sizes the tile, clears any dim left on a recycled view, attaches a
 * click listener, and then restores the selected mark and dim if the path is already in the shared
 * SelectedImg.mSelectedImage list. Clicks change that shared list and swap the mark drawable,
 * taken from the skin resources when setResource has supplied them and from the app's own
 * drawables otherwise. A refused second pick posts message 0 to the handler, and every photo click
 * reports the new count to the hosting activity, which must be a LocalPuzzleManageActivity for
 * that cast to succeed.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LocalPuzzleManageActivity;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 本地拼图管理
 */
public class LocalManagePuzzleAdapter extends CommonAdapter<String> {

    private Resources mResource;
    private Activity activity;
    private Handler mHandler;
    private Context mContext;
    //记录每张图片对应的选择标记
    private HashMap<String, ImageView> selectmap = new HashMap<>();

    public LocalManagePuzzleAdapter(Context context, List<String> mDatas, int itemLayoutId,
                                Activity activity, Handler handler) {
        super(context, mDatas, itemLayoutId, 1);
        this.activity = activity;
        this.mHandler = handler;
        mContext = context;
    }

    /**
     * When set, the selection marks are looked up by name in the com.github.telraren.skinby
     * package through these resources. When null, the app's own drawables are used.
     */
    public void setResource(Resources mResource) {
        this.mResource = mResource;
    }

    @Override
    public void convert(final LocalViewHolder helper, final String item, final Boolean isFirst) {

        // Both views are fetched before the branch because the click listener and the closing
        // restore block use them for either kind of cell.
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
            helper.setImageByUrl(R.id.iv_album_grid_item_image, item);
            mSelect.setVisibility(View.VISIBLE);
            // Keyed by path, so a later bind of the same path replaces the stored mark view with
            // the current one.
            selectmap.put(item, mSelect);
        }

        /**
         * (屏幕宽-2个间隔)/3=单个图片宽
         */
        int widthPixels = DisplayUtils.getScreenWidthPixels(activity);
        int dp2px = DisplayUtils.dp2px(activity, 2);
        // Three columns share two 2dp gaps; for example a 1080px-wide screen where 2dp is 6px
        // gives (1080 - 12) / 3 = 356px square tiles, with integer division dropping any
        // remainder.
        int width = (widthPixels - dp2px * 2) / 3;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        mImageView.setLayoutParams(lp);
        //重用机制、取消蒙层
        mImageView.setColorFilter(null);

        // A new listener is attached on every bind so the captured item, isFirst and mSelect match
        // what this possibly recycled view now shows.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击“相机图片”时
                if (isFirst) {
                    // Camera cell: capture is started through ImageUtils, and the selection list
                    // and count are left untouched.
                    ImageUtils.pickImageFromCamera(activity);
                } else {
                    //未选中
                    if (SelectedImg.mSelectedImage.size() < 1) {
                        // With nothing selected yet, tapping a photo adds its path, shows the
                        // selected mark and dims the tile.
                        if (SelectedImg.mSelectedImage.contains(item)) {
                            //已经被添加到了selectpictures中,删除path、显示未选中、关闭蒙层
                            SelectedImg.mSelectedImage.remove(item);
                            if (mResource != null) {
                                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
                            } else {
                                mSelect.setImageResource(R.drawable.picture_unselected);
                            }
                            mImageView.setColorFilter(null);
                        } else {
                            //未被添加到selectpictures，添加path、显示选中、添加蒙层
                            SelectedImg.mSelectedImage.add(item);
                            if (mResource != null) {
                                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
                            } else {
                                mSelect.setImageResource(R.drawable.pictures_selected);
                            }
                            // #33000000 is black at alpha 0x33 (51 of 255, about 20%), laid over
                            // the photo to show it is selected; unselecting clears it with null.
                            mImageView.setColorFilter(Color.parseColor("#33000000"));
                        }
                    } else if (SelectedImg.mSelectedImage.size() >= 1) {//选中某个，提示只能选择一个
                        // A path is already chosen, so tapping that photo frees the slot, while
                        // tapping any other is refused; through these clicks the list never grows
                        // past one path.
                        if (SelectedImg.mSelectedImage.contains(item)) {
                            //已经被添加到了selectpictures中,删除path、显示未选中、关闭蒙层
                            SelectedImg.mSelectedImage.remove(item);
                            if (mResource != null) {
                                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
                            } else {
                                mSelect.setImageResource(R.drawable.picture_unselected);
                            }
                            mImageView.setColorFilter(null);
                        } else {
                            // 只能选择一张图片
                            Message msg = Message.obtain(mHandler, 0);
                            // Message.obtain(mHandler, 0) makes mHandler the target, so
                            // sendToTarget queues what = 0 on that handler, which decides how the
                            // one-picture limit is shown.
                            msg.sendToTarget();
                        }
                    }
                    //每次点击后更新确定按钮 的个数
                    ((LocalPuzzleManageActivity) activity).setSureCount(SelectedImg.mSelectedImage.size());
                }
            }
        });

        //默认已经存在了，添加效果
        if (SelectedImg.mSelectedImage.contains(item)) {
            // This runs after the filter was cleared above, so a recycled tile whose path is
            // already selected gets its mark and dim back, and one that is not stays plain.
            if (mResource != null) {
                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
            } else {
                mSelect.setImageResource(R.drawable.pictures_selected);
            }
            mImageView.setColorFilter(Color.parseColor("#33000000"));
        }
    }
}
