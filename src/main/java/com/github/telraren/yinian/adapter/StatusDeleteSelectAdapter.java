/*
 * Shows YNPicList photos in a grid so the user can choose which ones to delete. Each cell loads
 * the photo's cover, or its thumbnail when the cover is empty, through Fresco at a height given by
 * UIHelper. A tap toggles the photo's pid, as a string, in the static mSelectedShare and then
 * sends the "com.github.telraren.DELETESELECTUPDATE" broadcast. A receiver can then read the
 * updated list. Selection is keyed by pid, not position, so it follows the photo even if the list
 * order changes, and it is shared by every instance.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;

import java.util.LinkedList;
import java.util.List;

public class StatusDeleteSelectAdapter extends BaseAdapter{
	public static List<String> mSelectedShare = new LinkedList<>();
	private LayoutInflater mInflater;
	private List<YNPicList> datas;
	private Context mContext;

	public StatusDeleteSelectAdapter(Context context,List<YNPicList> datas) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.datas = datas;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = mInflater.inflate(
					R.layout.yn_item_share_photo, parent, false);
			holder.mRl = (RelativeLayout) convertView.findViewById(R.id.rl_item_share_photo) ;
			holder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_share_photo);
			holder.mShare_item_select = (ImageButton) convertView.findViewById(R.id.share_photo_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder mViewHolder = holder;
		
		String imagePath;
		// Prefers the cover image; falls back to the thumbnail only when the cover is null or
		// empty, as StringUtils.isEmpty decides.
		if(!StringUtils.isEmpty(datas.get(position).getPcover())){
			imagePath = datas.get(position).getPcover();
		}else{
			imagePath = datas.get(position).getThumbnail();
		}
		// The pid as a string is the selection key; photos with equal pids share one selection
		// entry.
		final String pid = String.valueOf(datas.get(position).getPid());
		holder.mShare_item_select.setImageResource(R.drawable.icon_selected_before);
		ImageOptHelper.showFrescoNative(Uri.parse(imagePath), holder.mImageView, mContext);

		// The image fills the column's width, and its height comes from UIHelper instead of being
		// derived from the image.
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.getAlbumStatusMoreHigh(mContext));
		holder.mImageView.setLayoutParams(param);
		// 设置单选框
		holder.mShare_item_select.setVisibility(View.VISIBLE);
		holder.mImageView.setColorFilter(null);
		// 设置图片选中的效果
		holder.mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal matches the pid string by equals; it is not an index.
				if(mSelectedShare.contains(pid)){
					mSelectedShare.remove(pid);
					mViewHolder.mShare_item_select.setImageResource(R.drawable.icon_selected_before);
					mViewHolder.mImageView.setColorFilter(null);
				}else{
					mSelectedShare.add(pid);
					mViewHolder.mShare_item_select.setImageResource(R.drawable.icon_selected_after);
					mViewHolder.mImageView.setColorFilter(Color.parseColor("#33000000"));
				}
				// Sent after every toggle with no extras, so receivers must read mSelectedShare to
				// learn the current selection.
				mContext.sendBroadcast(new Intent("com.github.telraren.DELETESELECTUPDATE"));
			}
		});
		// 已经选择过的图片，显示出选择过的效果
		if(mSelectedShare.contains(pid)){
			holder.mShare_item_select.setImageResource(R.drawable.icon_selected_after);
			holder.mImageView.setColorFilter(Color.parseColor("#33000000"));
		}else{
			holder.mShare_item_select.setImageResource(R.drawable.icon_selected_before);
			holder.mImageView.setColorFilter(null);
		}
		return convertView;
	}
	
	

	public static class ViewHolder {
		public SimpleDraweeView mImageView;
		public ImageButton mShare_item_select;
		public RelativeLayout mRl ;
	}

}
