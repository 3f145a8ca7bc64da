/*
 * Binds a grid for choosing at most one local image, with the first cell acting as a camera
 * shortcut. The selection is held in the shared SelectedImg.mSelectedImage list. Tapping a second
 * image while one is already selected sends message 0 to the handler instead of adding it. After
 * each tap on an image, the new selection count is reported to the owning
 * LocalDaysignManageActivity.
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
import com.github.telraren.yinian.activity.LocalDaysignManageActivity;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.HashMap;
import java.util.List;

public class LocalManageDaySignAdapter extends CommonAdapter<String>{

	private Activity activity;
	private Resources mResource = null;
	/**
	 * Maps each bound image path to the select icon from its latest bind.
	 */
	private HashMap<String, ImageView> selectmap = new HashMap<>();
	private Handler mHandler;
	private Context mContext;

	public void setResource(Resources nResource) {
		this.mResource = nResource;
	}
	
	public LocalManageDaySignAdapter(Context context, List<String> mDatas,int itemLayoutId, Activity activity, Handler mHandler) {
		super(context, mDatas, itemLayoutId, 1);
		this.activity = activity;
		this.mHandler = mHandler;
		this.mContext = context;
	}

	@Override
	public void convert(final LocalViewHolder helper, final String item, Boolean isFirst) {
		final SimpleDraweeView mImageView = helper.getView(R.id.iv_album_grid_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		if (isFirst) {
			helper.setResource(mResource);
			helper.setImageResource(R.id.iv_album_grid_item_image,R.drawable.tocamera);
			mSelect.setVisibility(View.GONE);
		} else {
			// The icon is reset to unselected on each bind; the selected look is applied at the
			// end only when the path is in the shared list.
			helper.setImageResource(R.id.id_item_select,R.drawable.picture_unselected);
			helper.setImageByUrl(R.id.iv_album_grid_item_image, item);
			mSelect.setVisibility(View.VISIBLE);
			selectmap.put(item, mSelect);
		}
		int width = DisplayUtils.getScreenWidthPixels(activity);
		int spacing = DisplayUtils.dp2px(activity, 2);
		// Three square cells per row, with the same formula as the day mode of the grouped
		// adapter.
		int w = (width-spacing*2)/3;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,w);
		mImageView.setLayoutParams(param);
		mImageView.setColorFilter(null);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFirst) {
					// 调用系统相机拍照
					ImageUtils.pickImageFromCamera(activity);
				} else {
					// With nothing selected, the tap selects this image, sets its icon and dims
					// it.
					if (SelectedImg.mSelectedImage.size() < 1) {
						if (SelectedImg.mSelectedImage.contains(item)) {
							SelectedImg.mSelectedImage.remove(item);
							if (mResource != null) {
								mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
							} else {
								mSelect.setImageResource(R.drawable.picture_unselected);
								}
							mImageView.setColorFilter(null);
						} else {
							SelectedImg.mSelectedImage.add(item);
							if (mResource != null) {
								mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
							} else {
								mSelect.setImageResource(R.drawable.pictures_selected);
							}
							mImageView.setColorFilter(Color.parseColor("#33000000"));
						}
					} else if(SelectedImg.mSelectedImage.size()>=1) {
						if (SelectedImg.mSelectedImage.contains(item)) {
							SelectedImg.mSelectedImage.remove(item);
							if (mResource != null) {
								mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
							} else {
								mSelect.setImageResource(R.drawable.picture_unselected);
								}
							mImageView.setColorFilter(null);
						} else {
							Message mMessage = Message.obtain(mHandler, 0);
							mMessage.sendToTarget();
						}
					}
					((LocalDaysignManageActivity) activity).setSureCount(SelectedImg.mSelectedImage.size());
				}
			}
		});
		// Restores the selected icon and the dimming for a recycled cell whose path is still
		// selected.
		if (SelectedImg.mSelectedImage.contains(item)) {
			if (mResource != null) {
				mSelect.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
			} else {
				mSelect.setImageResource(R.drawable.pictures_selected);
			}
			mImageView.setColorFilter(Color.parseColor("#33000000"));
		}
	}
}
