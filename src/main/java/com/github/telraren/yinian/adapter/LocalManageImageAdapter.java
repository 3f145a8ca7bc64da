/*
 * Fills a grid of local images through CommonAdapter2 and lets the user pick up to 90 of them into
 * the shared SelectedImg.mSelectedImage list. A tap on a cell's select button adds or removes its
 * image, swaps the marker icon, shows or hides the overlay, and broadcasts updatetopgridview so
 * another grid can refresh. Tapping the image itself opens the zoom screen at the cell's position.
 * convert runs on every bind and ends by matching the marker and overlay to whether the image is
 * currently selected.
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
import com.github.telraren.yinian.activity.ImageLocalSelectActivity;
import com.github.telraren.yinian.activity.ImageLocalZoomBigActivity;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.util.LocalViewHolder;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;

import java.util.List;

public class LocalManageImageAdapter extends CommonAdapter2<String>{
	private Context mContext;

	public LocalManageImageAdapter(Context context, List<String> mData, int layoutId) {
		super(context, mData, layoutId, 0);
		this.mContext= context;
	}

	@Override
	public void convert(LocalViewHolder helper, final String item, final int position,Boolean batch) {
		final SimpleDraweeView view = helper
				.getView(R.id.iv_album_grid_item_image);
		final ImageView mSelect=helper.getView(R.id.id_item_select);
		final RelativeLayout mSelectbg=helper.getView(R.id.id_item_select_bg);

		// Empty paths are not loaded, which leaves whatever image the reused cell had.
		if (!StringUtils.isEmpty(item)) {
			helper.setImageByUrl(R.id.iv_album_grid_item_image, item);
		}
		// The image and its selection overlay share one square size from UIHelper.
		int width = UIHelper.getAlbumItemHighWidth(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width, width);
		view.setLayoutParams(lp);
		mSelectbg.setLayoutParams(lp);

		mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ScaleAnimation animation = null;
				// Below 90 the tap toggles selection. At 90 or more the tap can only deselect and a
				// toast is shown when it tries to add, so adding at 89 fills the cap.
				if (SelectedImg.mSelectedImage.size()<90){
					if (SelectedImg.mSelectedImage
							.contains(item)) {//假如已经选中
						SelectedImg.mSelectedImage
								.remove(item);

						mSelect.setImageResource(R.drawable.icon_selected_before);
						mSelectbg.setVisibility(View.GONE);

						//这里也是设置缩放动画
						animation = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f,
								Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

					} else {
						//未选中，把图片加入已选列表中
						SelectedImg.mSelectedImage
								.add(item);

						mSelect.setImageResource(R.drawable.icon_selected_after);
						mSelectbg.setVisibility(View.VISIBLE);

						//这里设置了点击出现缩放动画
						animation = new ScaleAnimation(1.1f, 0.8f, 1.1f, 0.8f,
								Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					}

					// The animation is attached and started at once, so it plays on the current
					// tap.
					mSelect.setAnimation(animation);
					animation.startNow();
					// The top grid is told to refresh whenever the selection changes.
					mContext.sendBroadcast( new Intent("updatetopgridview") );
				}else{
					// At 90 or more, only removal is allowed, and a removal still refreshes the
					// top grid.
					if (SelectedImg.mSelectedImage.size()>= 90){
						if (SelectedImg.mSelectedImage
								.contains(item)) {//假如已经选中
							SelectedImg.mSelectedImage
									.remove(item);

							mSelect.setImageResource(R.drawable.icon_selected_before);
							mSelectbg.setVisibility(View.GONE);
							mContext.sendBroadcast( new Intent("updatetopgridview") );
						} else {
							Toast.makeText(mContext, "最多选择90张", Toast.LENGTH_SHORT).show();
						}
					}

				}



			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No zoom screen opens while ImageLocalSelectActivity.mImgs is empty.
				if(ImageLocalSelectActivity.mImgs.size()==0){
					return;
				}

				Intent it = new Intent(mContext, ImageLocalZoomBigActivity.class);
				// The extra typelocalAll is set here where the selection screens set typeSelted
				// instead, and position is this cell's index in the adapter.
				it.putExtra("typelocalAll", true);
				it.putExtra("position", position);
				mContext.startActivity(it);
			}
		});

		// Because cells are reused, the marker and overlay are reset on every bind from the shared
		// list rather than kept from the cell's earlier state.
		if (SelectedImg.mSelectedImage
				.contains(item)) {

			mSelect.setImageResource(R.drawable.icon_selected_after);
			mSelectbg.setVisibility(View.VISIBLE);

		} else {
			mSelect.setImageResource(R.drawable.icon_selected_before);
			mSelectbg.setVisibility(View.GONE);
		}

	}

}
