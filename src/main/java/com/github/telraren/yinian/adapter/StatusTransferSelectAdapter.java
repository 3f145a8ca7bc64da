/*
 * Shows YNPicList photos in a grid so the user can choose which ones to transfer, using the
 * yn_item_down_photo cell layout. Each cell loads the cover, or the thumbnail when the cover is
 * empty, through Fresco at a height given by UIHelper. A tap toggles the photo's poriginal string
 * in the static mSelectedtransfer and then sends the "com.github.telraren.TRANSFERSELECTUPDATE"
 * broadcast. Keying by poriginal means the list directly holds each selected photo's original
 * value, not a position. The static list is shared by every instance of this adapter.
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

public class StatusTransferSelectAdapter extends BaseAdapter{
	public static List<String> mSelectedtransfer = new LinkedList<>();
	private LayoutInflater mInflater;
	private List<YNPicList> datas;
	private Context mContext;

	public StatusTransferSelectAdapter(Context context,List<YNPicList> datas) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = mInflater.inflate(
					R.layout.yn_item_down_photo, parent, false);
			holder.mRl = (RelativeLayout) convertView.findViewById(R.id.rl_item_share_photo) ;
			holder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_share_photo);
			holder.mShare_item_select = (ImageButton) convertView.findViewById(R.id.share_photo_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder mViewHolder = holder;
		
		String imagePath;
		// A null or empty cover, as StringUtils.isEmpty decides, falls back to the thumbnail.
		if(!StringUtils.isEmpty(datas.get(position).getPcover())){
			imagePath = datas.get(position).getPcover();
		}else{
			imagePath = datas.get(position).getThumbnail();
		}
		// Used as the selection key; photos with the same poriginal share one entry, and a null
		// value is stored as a single null entry.
		final String poriginal = datas.get(position).getPoriginal();
		holder.mShare_item_select.setImageResource(R.drawable.icon_selected_before);
		ImageOptHelper.showFrescoNative(Uri.parse(imagePath), holder.mImageView, mContext);

		// The width fills the column and the height comes from UIHelper, so every cell in the grid
		// has the same height.
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.getAlbumStatusMoreHigh(mContext));
		holder.mImageView.setLayoutParams(param);
		// 设置单选框
		holder.mShare_item_select.setVisibility(View.VISIBLE);
		// Resets dimming left on a recycled view; the check after the listener sets the real
		// state.
		holder.mImageView.setColorFilter(null);

		// The listener captures this bind's poriginal, so a recycled cell toggles the photo it now
		// shows.
		holder.mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Matches by String equals, so remove drops that value and does not remove by
				// index.
				if(mSelectedtransfer.contains(poriginal)){
					mSelectedtransfer.remove(poriginal);
					mViewHolder.mShare_item_select.setImageResource(R.drawable.icon_selected_before);
					mViewHolder.mImageView.setColorFilter(null);
				}else{
					mSelectedtransfer.add(poriginal);
					mViewHolder.mShare_item_select.setImageResource(R.drawable.icon_selected_after);
					mViewHolder.mImageView.setColorFilter(Color.parseColor("#33000000"));
				}
				// Fired after each toggle with no extras; receivers read mSelectedtransfer for the
				// current selection.
				mContext.sendBroadcast(new Intent("com.github.telraren.TRANSFERSELECTUPDATE"));
			}
		});
		// 已经选择过的图片，显示出选择过的效果
		if(mSelectedtransfer.contains(poriginal)){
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
