/*
 * Backs a grid whose first cell is an add button and whose other cells show the images in the
 * shared SelectedImg.mSelectedImage list, so cell n shows entry n-1. The add cell and the delete
 * buttons reach the rest of the app through broadcasts. The add cell sends an edit-finished
 * action, and a delete sends a selected-count update after removing the image from the shared
 * list. Tapping an image opens the zoom screen on a copy of the current selection.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ImageLocalZoomBigActivity;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageEditGridViewAdapter extends BaseAdapter {
	protected Context mContext;
	protected final int mItemLayoutId;
	protected List<String> mDatas;
	protected LayoutInflater mInflater;

	public ImageEditGridViewAdapter(Context context, int itemLayoutId) {
		this.mContext = context;
		// The adapter reads the static list directly, so changes made elsewhere show up on the
		// next notifyDataSetChanged.
		this.mDatas = SelectedImg.mSelectedImage;
		this.mInflater = LayoutInflater.from(mContext);
		this.mItemLayoutId = itemLayoutId;
	}



	@Override
	public int getCount() {
		// One extra cell holds the add button, so 3 selected images give 4 cells.
		return mDatas.size() + 1;
	}

	@Override
	public String getItem(int position) {
		// 如果没有选中图片先不走
		if (mDatas.size() == 0 || position == 0) {
			// Returns null when nothing is selected, and for the add-button cell.
			return null;
		}
		// Because the add cell sits at 0, position 2 maps to mDatas.get(1).
		return mDatas.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A new row is inflated only when there is no view to reuse. The holder is kept in the
		// view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mItemLayoutId, parent, false);
			viewHolder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_album_grid_item_image);
			viewHolder.mSelect = (ImageView) convertView.findViewById(R.id.id_item_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every cell, including the add button, is made square using the album size from UIHelper.
		viewHolder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(UIHelper.getAlbumStatusMoreHigh(mContext), UIHelper.getAlbumStatusMoreHigh(mContext)));
		if (position == 0) {
			// The add button's image is loaded from a resource URI, so the same Fresco view can
			// show it.
			viewHolder.mImageView.setImageURI(Uri.parse("res://"+mContext.getPackageName()+"/"+R.mipmap.btn_fabu_add));
			viewHolder.mSelect.setVisibility(View.GONE);
			viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.sendBroadcast(new Intent("com.github.telrarenIMAGEEDITFINISH"));
				}
			});
		}else {
			final int index = position-1;

			final String url=mDatas.get(index);
			if(url.startsWith("http")){
				ImageOptHelper.showFrescoNative(Uri.parse(url),viewHolder.mImageView, mContext);
			}else{
				ImageOptHelper.showFrescoNative(Uri.parse("file://"+url),viewHolder.mImageView, mContext);
			}
			viewHolder.mSelect.setVisibility(View.VISIBLE);
			viewHolder.mSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// List.remove(Object) drops only the first matching entry. The grid is then
					// refreshed and the count update is broadcast.
					if (SelectedImg.mSelectedImage.contains(url)) {
						SelectedImg.mSelectedImage.remove(url);

					}

					notifyDataSetChanged();
					mContext.sendBroadcast(new Intent("com.github.telrarenUPDATESELECTNUMS"));
				}
			});

			viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A copy of the selection is sent, so the zoom screen gets a fixed list.
					// Nothing opens when the selection is empty.
					List<String> picUrlsList = new ArrayList<String>();
					picUrlsList.clear();
					picUrlsList.addAll(SelectedImg.mSelectedImage);
					if (picUrlsList.size() == 0)
						return;

					Intent intent = new Intent(mContext,
							ImageLocalZoomBigActivity.class);
					intent.putExtra("typeSelted", true);//标记用这个intent，跳转出去的是否是选择之后的，还是全选的
					intent.putStringArrayListExtra("picUrlsList",
							(ArrayList<String>) picUrlsList);
					// index is the image's place in the selected list, not its grid position.
					intent.putExtra("position", index);
					mContext.startActivity(intent);

				}
			});


		}



		return convertView;
	}

	public class ViewHolder{
		public SimpleDraweeView mImageView;
		public ImageView mSelect;
	}
}
