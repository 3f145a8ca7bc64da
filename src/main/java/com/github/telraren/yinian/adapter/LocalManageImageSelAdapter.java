/*
 * Shows the images in the shared SelectedImg.mSelectedImage list as a four-column grid of squares.
 * The select button removes its image from that list, refreshes this grid and broadcasts
 * updatebuttomgridview. Tapping an image opens the zoom screen on a copy of the selection at that
 * position.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ImageLocalZoomBigActivity;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.LocalViewHolder;
import com.github.telraren.yinian.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalManageImageSelAdapter extends CommonAdapter2<String>{
	private Context mContext;

	public LocalManageImageSelAdapter(Context context, int layoutId) {
		// The static selection list is this adapter's data, so removing from it changes the grid
		// directly.
		super(context, SelectedImg.mSelectedImage, layoutId, 0);
		this.mContext= context;
	}

	@Override
	public void convert(LocalViewHolder helper, final String item, final int position,Boolean batch) {
		final SimpleDraweeView view = helper
				.getView(R.id.iv_album_grid_item_image);
		final ImageView mSelect=helper.getView(R.id.id_item_select);

			helper.setImageByUrl(R.id.iv_album_grid_item_image, item);

		// Four squares fill the screen width with three 1dp gaps. On a 1080px screen where dp2px
		// gives 3, width is (1080 - 9) / 4 = 267 after integer division.
		int width = (UIHelper.getScreenWidth(mContext) - DisplayUtils.dp2px(mContext, 1) * 3 )/ 4 ;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width, width);
		view.setLayoutParams(lp);

		mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					// Only the first matching entry is removed, and the refresh below redraws the
					// grid from the shared list.
					if (SelectedImg.mSelectedImage
							.contains(item)) {
						SelectedImg.mSelectedImage
								.remove(item);
					}

					notifyDataSetChanged();
					mContext.sendBroadcast( new Intent("updatebuttomgridview") );

			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<String> picUrlsList = new ArrayList<String>();
				picUrlsList.clear();
				picUrlsList.addAll(SelectedImg.mSelectedImage);
				// Nothing opens when the selection is empty.
				if (picUrlsList.size() == 0)
					return;

				Intent intent = new Intent(mContext,
						ImageLocalZoomBigActivity.class);
				// The copy and position refer to the selected list, which is also this adapter's
				// data, so the zoom screen opens on the tapped image.
				intent.putExtra("typeSelted", true);//标记用这个intent，跳转出去的是否是选择之后的，还是全选的
				intent.putStringArrayListExtra("picUrlsList",
						(ArrayList<String>) picUrlsList);
				intent.putExtra("position", position);
				mContext.startActivity(intent);

			}
		});

	}

}
