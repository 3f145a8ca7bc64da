/*
 * Binds a three-column photo picker grid of image paths. The first cell opens the camera, and
 * every other cell toggles its path in the shared SelectedImg.mSelectedImage list. convert runs
 * per cell with the path and a flag marking the camera cell: it resets the cell to its unselected
 * look, sizes it, installs a click handler, then reapplies the selected look if the path is
 * already chosen. Each toggle reports the new count to the hosting LocalManageActivity.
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
import com.github.telraren.yinian.activity.LocalManageActivity;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.List;

public class LocalManageAdapter extends CommonAdapter<String>{

	private Activity activity;
	private Resources mResource;
	//这里的mDatas是图片的地址
    public LocalManageAdapter(Context context, List<String> mDatas, int itemLayoutId, Activity activity)
    {
        super(context, mDatas, itemLayoutId,1);
        this.activity = activity;
    }
    //设置换肤资源
 	public void setResource(Resources res) {
 		mResource = res;
 	}

    @Override
    public void convert(LocalViewHolder helper, final String item, final Boolean first){
    	//第一项为显示拍摄相机项，需特殊处理
        final SimpleDraweeView mImageView = (SimpleDraweeView) helper.getView(R.id.iv_album_grid_item_image);
        final ImageView mSelect= (ImageView) helper.getView(R.id.id_item_select);
        // The camera cell passes the skin resources to the holder and hides its selection icon;
        // other cells start from the unselected icon and load their image from the path.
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
		// With a 1080 px screen and 6 px padding, each square side is (1080 - 12) / 3 = 356 px.
		int item_width = (width - padding*2)/3;
		RelativeLayout.LayoutParams lps    = new RelativeLayout.LayoutParams(item_width, item_width);
		mImageView.setLayoutParams(lps);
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
					if (SelectedImg.mSelectedImage.contains(item)) {
						SelectedImg.mSelectedImage.remove(item);
						if(mResource!=null){
							mSelect.setImageDrawable(
				        			mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
				        }else{
				        	mSelect.setImageResource(R.drawable.picture_unselected);
				        }

						mImageView.setColorFilter(null);
					} else {
						// add to selected image path
						SelectedImg.mSelectedImage.add(item);
						if(mResource!=null){
				 			mSelect.setImageDrawable(
				        			mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
				        }else{
				        	mSelect.setImageResource(R.drawable.pictures_selected);
				        }

						mImageView.setColorFilter(Color.parseColor("#33000000"));
					}
					//更新已选数量
					((LocalManageActivity)activity).setSureCount(SelectedImg.mSelectedImage.size());
				}
			}
		});
    	//初始界面中需要也包括图片更新时修改的选中状态，因此需要判断此界面中的选中状态
		if (SelectedImg.mSelectedImage.contains(item)) {
        	// Runs last, so a cell bound to an already chosen path shows as selected even though
        	// the code above reset it to the unselected look.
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
