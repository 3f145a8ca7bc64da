/*
 * Adapter for the list of albums to choose from. Each row shows an album's cover and name, and a
 * click toggles that album's selected flag and its entry in the static
 * PersonalCloudTransferActivity.tagList. The check mark's visibility is drawn from the select list
 * of row positions, so it stays correct as rows are recycled.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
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
import com.github.telraren.yinian.activity.PersonalCloudTransferActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.YNUrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：个人云盘相册选择Adapter
 * 
 */
public class PersonalCloudTransferAdapter extends BaseAdapter{
		private List<YNAlbum> datas;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Row positions currently checked; getView reads it to decide whether to show the check
		 * mark.
		 */
		private List<Integer> select = new ArrayList<Integer>();//储存点击的position
		public PersonalCloudTransferAdapter(Context context,List<YNAlbum> datas) {
			this.context=context;
			this.datas = datas;
			this.inflater = LayoutInflater.from(context);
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
			ViewHold hold;
			final YNAlbum ynAlbum=datas.get(position);
			if (convertView == null) {
                
				convertView = inflater.inflate(R.layout.yn_item_syncupload, null);
				hold = new ViewHold();    
				hold.item=(LinearLayout) convertView.findViewById(R.id.sync_item);
				hold.name=(TextView) convertView.findViewById(R.id.sync_item_name);
				hold.pic=(SimpleDraweeView) convertView.findViewById(R.id.sync_item_pic);
				hold.ok=(ImageView) convertView.findViewById(R.id.sync_item_ok);				
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}			
			ImageOptHelper.showFrescoHome(Uri.parse(YNUrlHelper.getHomeImgUrl(context, ynAlbum.getGpic())), hold.pic, context);
			hold.name.setText(ynAlbum.getGname());			
			final int yngroupid = ynAlbum.getGroupid();
			final ImageView okiv = hold.ok;
			// Visibility is decided by position in select, not by the album's own isSelect flag.
			if(select.contains(position)){
				okiv.setVisibility(View.VISIBLE);
			}else{
				okiv.setVisibility(View.GONE);
			}
			hold.item.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					// Selecting adds the album to tagList and records its position once.
					// Deselecting clears both, then notifyDataSetChanged redraws the rows.
					if(!ynAlbum.isSelect()){
						ynAlbum.setSelect(true);
						okiv.setVisibility(View.VISIBLE);
						PersonalCloudTransferActivity.tagList.add(ynAlbum);
						if(!select.contains(position)){
							select.add(position);
						}
					}else{
						ynAlbum.setSelect(false);
						okiv.setVisibility(View.GONE);
						if(select.size()!=0){
							if(select.contains(position)){
								select.remove(Integer.valueOf(position));
							}
						}						
						// Removes every tagList entry with the same group id; the index steps back
						// after each removal so no shifted entry is skipped.
						for (int i = 0; i < PersonalCloudTransferActivity.tagList.size(); i++) {
							if(PersonalCloudTransferActivity.tagList.get(i).getGroupid()==yngroupid){
								PersonalCloudTransferActivity.tagList.remove(i);
								i--;
							}
						}
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		
	    class ViewHold{
	    	private LinearLayout item;
	    	private ImageView ok;
	        private TextView name;
	        private SimpleDraweeView pic;
	    }

	    
}
