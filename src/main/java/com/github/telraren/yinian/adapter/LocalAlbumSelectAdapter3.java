/*
 * Binds cells of a three-column photo grid for picking images for printing, with a cell that opens
 * the camera. A tap on a photo toggles its full path in both SelectedImg.mSelectedImage and
 * SelectedImg.choosepic, then reports the size to LocalAlbumActivity3. isReplace caps the
 * selection at 1 photo, and otherwise at 16. Before adding a photo, the click reads only the image
 * header and accepts it only if both sides exceed 500 px; smaller or unreadable files raise a
 * dialog. Bound cells rebuild their mark and dim from the shared collection, using icons from the
 * optional Resources or the bundled drawables.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LocalAlbumActivity3;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.List;

public class LocalAlbumSelectAdapter3 extends CommonAdapter<String> {
    private String mDirPath;
    private Activity activity;
    private Resources mResource;
    /**
     * Fixed at construction; true limits the pick to a single photo, and false allows up to 16.
     */
    private boolean isReplace;
    /**
     * Set on every click from isReplace before the size check uses it.
     */
    private int limit;

    /**
     * The Activity must be a LocalAlbumActivity3 for the cast in the click handler, and isReplace
     * is unboxed, so passing null throws.
     */
    public LocalAlbumSelectAdapter3(Context mContext, List<String> mDatas, int itemLayoutId, String dirPath, Activity activity,Boolean isReplace) {
        super(mContext, mDatas, itemLayoutId, 1);
        mDirPath = dirPath;
        this.activity = activity;
        this.isReplace = isReplace;
    }

    public void setResource(Resources resource){
        this.mResource = resource;
    }

    @Override
    public void convert(final LocalViewHolder helper, final String item, final Boolean isTo) {

        final SimpleDraweeView mImageView = (SimpleDraweeView) helper.getView(R.id.iv_album_grid_item_image);
        final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
        // isTo identifies the camera cell, which gets the camera image and no selection mark.
        if (isTo)  //第一个拍照item加载不同的图片
        {
            helper.setResource(mResource);
            helper.setImageResource(R.id.iv_album_grid_item_image,R.drawable.tocamera);
            mSelect.setVisibility(View.GONE);
        } else {
            helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
            helper.setImageByUrl(R.id.iv_album_grid_item_image, mDirPath + "/" + item);
            mSelect.setVisibility(View.VISIBLE);
        }

        //获取屏幕的宽度
        int screenWidth = DisplayUtils.getScreenWidthPixels(activity);
        int spac = DisplayUtils.dp2px(activity, 2);
        // Keeps the thumbnails square and fills three columns with two dp gaps; a 1440 px screen
        // and an 8 px gap give (1440 - 16) / 3 = 474 px.
        final int itemWidth = (screenWidth - spac * 2) / 3;
        //调整每个item宽度相等
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        mImageView.setLayoutParams(params);

        // Removes a previous dim so only paths found in the selection are darkened below.
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            //选择，则将图片变暗，反之則反之
            @Override
            public void onClick(View v) {
                if (isTo)   //跳转到相机拍照
                {
                    ImageUtils.pickImageFromCamera(activity);
                } else {
                    // Recomputed per tap from isReplace; for example, with isReplace false and 15
                    // photos held, a new photo can still be added as the 16th.
                    if (isReplace){
                        limit = 1;  //单张照片
                    }else{
                        limit = 16; //最多16张照片
                    }
                    if (SelectedImg.mSelectedImage.size() < limit) {
                        // Below the cap a tap toggles: deselecting removes the path from both
                        // collections so they stay in step.
                        if (SelectedImg.mSelectedImage.contains(mDirPath + "/" + item))         //已经存在该图片
                        {
                            SelectedImg.mSelectedImage.remove(mDirPath + "/" + item);
                            SelectedImg.choosepic.remove(mDirPath + "/" + item);
                            if (mResource != null){
                                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
                            }else{
                                mSelect.setImageResource(R.drawable.picture_unselected);
                            }
                            mImageView.setColorFilter(null);
                        } else {
                            //不存在该图片
                            //首先判断该图片尺寸是否>500*500
                            BitmapFactory.Options newOpts = new BitmapFactory.Options();
                            // A bounds-only decode fills outWidth and outHeight without loading
                            // pixels; Android sets them to -1 when the file cannot be decoded,
                            // which then fails the size test.
                            newOpts.inJustDecodeBounds = true;// 只读边,不读内容
                            BitmapFactory.decodeFile(mDirPath + "/" + item, newOpts);
                            int w = newOpts.outWidth;
                            int h = newOpts.outHeight;
                            Log.d("AlbumDebug","path="+mDirPath + "/" + item);
                            //若图片尺寸小于500*500，不能完成打印
                            if (w>500&&h>500){
                                // Reached only when both sides exceed 500 px: 600x501 is accepted,
                                // while 600x500 or 499x900 goes to the dialog.
                                SelectedImg.mSelectedImage.add(mDirPath + "/" + item);
                                SelectedImg.choosepic.add(mDirPath + "/" + item);
                                if (mResource != null){
                                    mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
                                }else{
                                    mSelect.setImageResource(R.drawable.pictures_selected);
                                }
                                // The translucent black filter marks the thumbnail as picked.
                                mImageView.setColorFilter(Color.parseColor("#33000000"));
                            }else {
                                // The dialog is built on the adapter's mContext and only explains
                                // the size rule; no selection or icon changes.
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                                dialogBuilder.setMessage("为了保证照片打印的质量，尺寸小于500*500px的图片不能被选择！");
                                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = dialogBuilder.create();
                                alertDialog.show();
                            }


                        }
                    } else{
                        // At the cap, a tap can only remove an already picked path; new photos are
                        // ignored, and the count is still reported afterwards.
                        if (SelectedImg.mSelectedImage.size() >= limit){
                            if (SelectedImg.mSelectedImage.contains(mDirPath + "/" + item)){
                                SelectedImg.mSelectedImage.remove(mDirPath + "/" + item);
                                SelectedImg.choosepic.remove(mDirPath + "/" + item);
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
                    ((LocalAlbumActivity3) activity).setSureCount(SelectedImg.mSelectedImage.size());
                }
            }
        });

        //设置ImageView的显示 图片还是颜色
        if (SelectedImg.mSelectedImage.contains(mDirPath + "/" + item)) {
            // Restores the picked icon and dim for paths already in the shared selection whenever
            // the cell is bound.
            if (mResource!= null){
                mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
            }else{
                mSelect.setImageResource(R.drawable.pictures_selected);
            }
            mImageView.setColorFilter(Color.parseColor("#33000000"));
        }
    }
    //只读取图片边界，不加载图片内容
    private Bitmap returnBitmap(String path) {

        // BitmapFactory returns no bitmap in bounds-only mode, so this yields null, and the
        // measured size stays on the local options.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        return BitmapFactory.decodeFile(path, newOpts);
    }
}
