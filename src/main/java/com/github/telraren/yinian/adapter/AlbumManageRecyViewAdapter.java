/*
 * Shows a list of image paths as a grid of cells, each with a clear button, loading each image
 * through the Fresco helper. A path starting with "http" is parsed as it is, and any other path is
 * treated as a local file. Tapping clear removes the path from the adapter's list and from the
 * shared SelectedImg set, then broadcasts the removed path so other screens can update. The item
 * click callback is attached only at bind time, so it must be set before binding for cells to
 * respond.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumManageRecyViewAdapter extends
		RecyclerView.Adapter<AlbumManageRecyViewAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * The caller's list itself is kept and changed in place by the clear button, so the caller
	 * sees every removal.
	 */
	private List<String> mDatas;
	private OnItemClickLitener mOnItemClickLitener;
	private Context context;

	public AlbumManageRecyViewAdapter(Context context, List<String> mDatas) {
		this.context = context;
		this.mImageLoader = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;

	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = mInflater.inflate(
				R.layout.yn_album_mamage_recy_detail, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImg = (SimpleDraweeView) view
				.findViewById(R.id.id_dateil_item_image);
		viewHolder.clear = (ImageView) view
				.findViewById(R.id.id_dateil_item_clear);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

		final String path = mDatas.get(position);
		if (path.startsWith("http")) {
			ImageOptHelper.showFrescoNative(Uri.parse(path), viewHolder.mImg,context);
		} else {
			ImageOptHelper.showFrescoNative(Uri.parse("file://"+path), viewHolder.mImg,context);
		}
		viewHolder.clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The position was captured at bind time. notifyDataSetChanged rebinds every cell,
				// so each clear listener gets the shifted position after a removal, for example
				// item 3 becoming item 2.
				mDatas.remove(position);
				AlbumManageRecyViewAdapter.this.notifyDataSetChanged();
				// The path is removed from the global selection too, so it is no longer counted as
				// chosen elsewhere.
				if(SelectedImg.mSelectedImage.contains(path)){
					SelectedImg.mSelectedImage.remove(path);	
				}
				Intent selectIntent = new Intent("com.github.telraren.UPDATERECYVIEW");
				selectIntent.putExtra("url", path);
				context.sendBroadcast(selectIntent);
			}
		});
		
		
		// 如果设置了回调，则设置点击事件
		if (mOnItemClickLitener != null) {
			// Cells bound while no callback is set get no item click listener, even if one is set
			// later, until they are bound again.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView,
							position);
				}
			});

		}
		
		viewHolder.setIsRecyclable(false);// 避免重用带来的显示错乱问题
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView mImg;
		ImageView clear;
		public ViewHolder(View arg0) {
			super(arg0);
		}
	}

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

}
