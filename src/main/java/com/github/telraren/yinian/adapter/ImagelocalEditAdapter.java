/*
 * Lists the images of the shared SelectedImg.mSelectedImage list in a RecyclerView for editing,
 * loading each one from a URL or a local file. Each row's delete button removes its image from the
 * shared list but never the last one, and an optional callback receives row clicks. Tapping the
 * image opens the edit zoom screen on a copy of the list at that row.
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
import com.github.telraren.yinian.activity.ImageLocalEditZoomBigActivity;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.util.ImageOptHelper;

import java.util.ArrayList;
import java.util.List;

public class ImagelocalEditAdapter extends RecyclerView.Adapter<ImagelocalEditAdapter.ViewHolder> {
	private Context context;
	private LayoutInflater mInflater;
	private List<String> mDatas;
	private OnItemClickLitener mOnItemClickLitener;

	public ImagelocalEditAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Holds the static selection list itself, so removals from it change what getItemCount
		// reports.
		this.mDatas=SelectedImg.mSelectedImage;
	}
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}


	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		View view = mInflater.inflate(R.layout.yn_imagelocaledit_item, parent,
				false);
		ViewHolder holder = new ViewHolder(view);
		// Child views are looked up once here and kept on the holder for every bind.
		holder.mImg = (SimpleDraweeView) view
				.findViewById(R.id.iv_album_grid_item_image);
		holder.mSelect = (ImageView) view.findViewById(R.id.id_item_select);

		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int posotion) {
		final String url = mDatas.get(posotion);
		if(url.startsWith("http")){
			ImageOptHelper.showFrescoNative(Uri.parse(url), viewHolder.mImg, context);
		}else {
			ImageOptHelper.showFrescoNative(Uri.parse("file://"+url), viewHolder.mImg, context);
		}


		// 如果设置了回调,则设置点击事件
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// posotion is the index captured at bind time. The full refresh after a
					// removal rebinds rows with fresh indexes.
					mOnItemClickLitener.onItemClick(viewHolder.itemView, posotion);
				}
			});
		}

		viewHolder.mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap is ignored while only one image is left, so this button can never empty
				// the list.
				if (SelectedImg.mSelectedImage.size() == 1)
				return;
				if (SelectedImg.mSelectedImage
						.contains(url)) {
					SelectedImg.mSelectedImage
							.remove(url);
				}


				// The whole list is refreshed, which also renews the positions captured by the
				// listeners.
				notifyDataSetChanged();
			}
		});
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<String> picUrlsList = new ArrayList<String>();
				picUrlsList.clear();
				// The zoom screen gets a copy, so later removals here do not change the list it
				// was started with.
				picUrlsList.addAll(mDatas);

				Intent intent = new Intent(context,
						ImageLocalEditZoomBigActivity.class);
				intent.putStringArrayListExtra("picUrlsList",
						(ArrayList<String>) picUrlsList);
				intent.putExtra("position", posotion);
				context.startActivity(intent);

			}
		});

		// Each holder is kept out of RecyclerView's reuse pool.
		viewHolder.setIsRecyclable(false);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView mImg;
		ImageView mSelect;
		public ViewHolder(View itemView) {
			super(itemView);

		}
	}
}
