/*
 * Binds a three-column picker grid of image paths in which the first cell launches the camera and
 * the remaining cells toggle paths in the shared SelectedImg.mSelectedImage list. convert resets,
 * sizes and wires each cell, then reapplies the selected look for chosen paths. Selection is
 * capped at 10000 entries: beyond that only removals succeed, and refused additions send a message
 * to the given Handler. Every photo click updates the count on the hosting
 * LocalTimeCardManageActivity and then broadcasts an update action so other lists can refresh.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LocalTimeCardManageActivity;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.HashMap;
import java.util.List;

public class LocalManageAdapter3 extends CommonAdapter<String>{

	private Activity activity;
	private Resources mResource;
	private Handler mHandler;
	/**
	 * Maps each bound photo path to the selection icon of the cell it was last bound to; rebinding
	 * overwrites the entry, and nothing here removes entries.
	 */
	private HashMap<String, ImageView> selectmap=new HashMap<String, ImageView>();
	private Context mContext;
    public LocalManageAdapter3(Context context, List<String> mDatas, int itemLayoutId, Activity activity,Handler mHandler){
        super(context, mDatas, itemLayoutId,1);
        this.activity = activity;
        this.mHandler=mHandler;
        this.mContext=context;
    }
    //设置换肤资源
 	public void setResource(Resources res) {
 		mResource = res;
 	}

    @Override
    public void convert(LocalViewHolder helper, final String item, final Boolean first){
        final SimpleDraweeView mImageView = (SimpleDraweeView) helper.getView(R.id.iv_album_grid_item_image);
        final ImageView mSelect= (ImageView) helper.getView(R.id.id_item_select);
        // The camera cell hides its icon and is not recorded in selectmap; photo cells start
        // unselected and load their image from the path.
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
			selectmap.put(item, mSelect);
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
							// Queues a message with what = 0 on mHandler so the host can react to
							// the refused pick.
							msg.sendToTarget();
						}
					}
					//更新已选数量并通知刷新列表
					((LocalTimeCardManageActivity)activity).setSureCount(SelectedImg.mSelectedImage.size());
					// The broadcast is sent after every photo click, even a refused one, and after
					// the count update.
					mContext.sendBroadcast(new Intent("com.github.telraren.UPDATERECYVIEW"));
				}
			}
		});
    	//初始界面中需要也包括图片更新时修改的选中状态，因此需要判断此界面中的选中状态
		if (SelectedImg.mSelectedImage.contains(item)) {
        	// Runs last so a recycled cell bound to a chosen path ends up darkened with the
        	// selected icon.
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
