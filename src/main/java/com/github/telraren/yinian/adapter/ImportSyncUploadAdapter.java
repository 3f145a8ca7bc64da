/*
 * Lists albums for choosing where imported pictures are uploaded, each row showing the album's
 * picture, name and a check mark when selected. Tapping a row toggles the album's select flag,
 * adds it to or removes it from the static ImportPicUploadActivity.tagList, refreshes the list and
 * sends the broadcast "updataSyncUploadok". The album objects and tagList are shared state, so the
 * select flag and the list contents must be changed together.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ImportPicUploadActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImportSyncUploadAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<YNAlbum> datas;
	private Context context;
	
	public ImportSyncUploadAdapter(Context context, List<YNAlbum> groups) {
		this.context = context;
		this.datas = groups;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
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
		final YNAlbum ynAlbum = datas.get(position);
		ViewHold viewHold = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.yn_item_syncupload, null);
			viewHold = new ViewHold();
			viewHold.item = (LinearLayout) convertView.findViewById(R.id.sync_item);
			viewHold.name = (TextView) convertView.findViewById(R.id.sync_item_name);
			viewHold.pic = (SimpleDraweeView) convertView.findViewById(R.id.sync_item_pic);
			viewHold.ok = (ImageView) convertView.findViewById(R.id.sync_item_ok);
			convertView.setTag(viewHold);
		}else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// The album's picture path goes through getHomeImgUrl before Fresco loads it.
		String paths = YNUrlHelper.getHomeImgUrl(context, ynAlbum.getGpic());
		Uri uri = Uri.parse(paths);
		ImageOptHelper.showFrescoHome(uri, viewHold.pic, context);

		viewHold.name.setText(ynAlbum.getGname());
		// The check mark follows the model's select flag, so a recycled row never keeps another
		// album's state.
		viewHold.ok.setVisibility(ynAlbum.isSelect() ? View.VISIBLE : View.GONE);
		final YNAlbum album = ynAlbum;
		final int yngroupid = ynAlbum.getGroupid();
		final ImageView okiv = viewHold.ok;
		viewHold.item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting appends the album to tagList; nothing stops the same album from being
				// added twice if its flag was already cleared elsewhere.
				if(!album.isSelect()) {
					album.setSelect(true);
					okiv.setVisibility(View.VISIBLE);
					ImportPicUploadActivity.tagList.add(album);
				}else {
					album.setSelect(false);
					okiv.setVisibility(View.GONE);
					// Deselecting removes every tagList entry with the same group id, not only
					// this object; i-- holds the index in place after a removal, e.g. entries [7,
					// 7, 9] with id 7 end as [9].
					for (int i = 0; i < ImportPicUploadActivity.tagList.size(); i++) {
						if(ImportPicUploadActivity.tagList.get(i).getGroupid() == yngroupid) {
							ImportPicUploadActivity.tagList.remove(i);
							i--;
						}
					}
					 
				}
				
				// Redraws all rows from their select flags, then broadcasts that the selection has
				// changed.
				ImportSyncUploadAdapter.this.notifyDataSetChanged();
				context.sendBroadcast(new Intent("updataSyncUploadok"));
			}
		});
		
		return convertView;
	}
	
	class ViewHold {
		private LinearLayout item;
		private ImageView  ok;
		private SimpleDraweeView pic;
		private TextView name;
	}
}
