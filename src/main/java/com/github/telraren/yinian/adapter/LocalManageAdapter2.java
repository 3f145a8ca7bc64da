/*
 * Binds a three-column picker grid of image paths, with a camera cell first and selectable photo
 * cells after it, sharing SelectedImg.mSelectedImage as the selection store. convert resets each
 * cell, sizes it, installs a click handler, and finally reapplies the selected look for chosen
 * paths. Clicks toggle selection until the list holds 10000 entries; past that, only removals
 * succeed and refused additions are reported through the supplied Handler. After every photo click
 * the count is pushed to the hosting LocalMemoryCardManageActivity.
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
import com.github.telraren.yinian.activity.LocalMemoryCardManageActivity;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.List;

public class LocalManageAdapter2 extends CommonAdapter<String>{

	private Activity activity;
	private Resources mResource;
	/**
	 * Receives a message whose what is 0 each time a new pick is refused because the selection is
	 * full.
	 */
	private Handler mHandler;
	public LocalManageAdapter2(Context context, List<String> mDatas, int itemLayoutId, Activity activity,Handler mHandler){
        super(context, mDatas, itemLayoutId,1);
        this.activity = activity;
        this.mHandler=mHandler;
    }
    //设置换肤资源
 	public void setResource(Resources res) {
 		mResource = res;
 	}

    @Override
    public void convert(LocalViewHolder helper, final String item, final Boolean first){
        final SimpleDraweeView mImageView = (SimpleDraweeView) helper.getView(R.id.iv_album_grid_item_image);
        final ImageView mSelect= (ImageView) helper.getView(R.id.id_item_select);
        // The camera cell hides its selection icon; photo cells start with the unselected icon and
        // load their image from the path.
        if (first) {
        	//为首个拍照屏幕初始化资源
        	helper.setResource(mResource);
        	helper.setImageResource(R.id.iv_album_grid_item_image, R.drawable.tocamera);
        	mSelect.setVisibility(View.GONE);
		} else {
			//为普通界面初始化资源--未被选中状态
			helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
			helper.setImageByUrl(R.id.iv_album_grid_item_image, item);
			
			mSelect.setVisibility(View.VISIBLE);
		}
        
        //动态控制ImageView的大小
        int width = DisplayUtils.getScreenWidthPixels(activity);
		int padding = DisplayUtils.dp2px(activity, 2.0F);//左右间相隔为2dp
		// Example: 1080 px width and 6 px padding give (1080 - 12) / 3 = 356 px squares.
		int item_width = (width - padding*2)/3;
		RelativeLayout.LayoutParams lps    = new RelativeLayout.LayoutParams(item_width, item_width);
		mImageView.setLayoutParams(lps);//设置ImageView的大小
		
		//清除所有效果
		mImageView.setColorFilter(null);
    	mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(first){
					//启动相机拍摄
					ImageUtils.pickImageFromCamera(activity);
				}else {
					//分主题设置选中和取消选中效果
					if (SelectedImg.mSelectedImage.size() < 10000) {
						if (SelectedImg.mSelectedImage.contains(item)) {
							SelectedImg.mSelectedImage.remove(item);
							if (mResource != null) {
								mSelect.setImageDrawable(
										mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
							} else {
								mSelect.setImageResource(R.drawable.picture_unselected);
							}

							mImageView.setColorFilter(null);
						} else {
							// add to selected image path
							SelectedImg.mSelectedImage.add(item);
							if (mResource != null) {
								mSelect.setImageDrawable(
										mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
							} else {
								mSelect.setImageResource(R.drawable.pictures_selected);
							}

							mImageView.setColorFilter(Color.parseColor("#33000000"));
						}
					} else if (SelectedImg.mSelectedImage.size() >= 10000) {
						if (SelectedImg.mSelectedImage.contains(item)) {
							SelectedImg.mSelectedImage.remove(item);
							if (mResource != null) {
								mSelect.setImageDrawable(
										mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
							} else {
								mSelect.setImageResource(R.drawable.picture_unselected);
							}

							mImageView.setColorFilter(null);
						} else {
							// 已达上限，通知handler
							Message msg = Message.obtain(mHandler, 0);
							// Message.obtain sets the handler as target and 0 as what, and
							// sendToTarget queues the message on that handler.
							msg.sendToTarget();
						}
					}
					//更新已选数量
					((LocalMemoryCardManageActivity)activity).setSureCount(SelectedImg.mSelectedImage.size());
				}
			}
		});
    	//初始界面中需要也包括图片更新时修改的选中状态，因此需要判断此界面中的选中状态
		if (SelectedImg.mSelectedImage.contains(item)) {
        	// Applied after the unselected reset so recycled cells reflect the current shared
        	// selection; the activity cast above requires a LocalMemoryCardManageActivity.
        	if(mResource!=null){
	 			mSelect.setImageDrawable(
	        			mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
	        }else{
	        	mSelect.setImageResource(R.drawable.pictures_selected);
	        }
			mImageView.setColorFilter(Color.parseColor("#33000000"));
		}
    }
}
