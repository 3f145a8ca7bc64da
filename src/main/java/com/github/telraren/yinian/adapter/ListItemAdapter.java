/*
 * Binds group entries to rows showing a background image, the group name and the member count.
 * Tapping the image or the row opens GroupInfoActivity with the whole ListItem, and the invite
 * button opens InviteChooseActivity with the group name. Rows are recycled through a ViewHolder on
 * the tag. Every bind resets the texts, the image and all three listeners, so a reused row never
 * keeps another group's handlers.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.GroupInfoActivity;
import com.github.telraren.yinian.activity.InviteChooseActivity;
import com.github.telraren.yinian.entity.ListItem;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListItemAdapter extends BaseAdapter{
	private Context context;
	private List<ListItem> datas;
	private ImageLoader imageLoader;
	public ListItemAdapter(Context context,List<ListItem> datas){
		this.context = context;
		this.datas = datas;
		this.imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ListItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_listitem, null);
			holder.ll_camera_list_class = (LinearLayout) convertView.findViewById(R.id.ll_camera_list_class);
			holder.iv_camera_list_img = (ImageView) convertView.findViewById(R.id.iv_camera_list_img);
			holder.tv_camera_list_title = (TextView) convertView.findViewById(R.id.tv_camera_list_title);
			holder.btn_camera_list_invite = (Button) convertView.findViewById(R.id.btn_camera_list_invite);
			holder.tv_camera_countnum = (TextView) convertView.findViewById(R.id.tv_camera_countnum);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ListItem listItems = getItem(position);
		String url = listItems.getGroupBgUrl();
		// The group background image loads with the same avatar display options used for user
		// avatars.
		imageLoader.displayImage(url, holder.iv_camera_list_img,ImageOptHelper.getAvatarOptions());
		holder.tv_camera_list_title.setText(listItems.getGroupName());
		// Prefixing the empty string makes the count a String. Passing the int directly would call
		// setText(int), which treats the number as a string resource id. getGUser must not return
		// null.
		holder.tv_camera_countnum.setText(""+ listItems.getGUser().size());
		
		holder.iv_camera_list_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//相机头进去
				Intent intent = new Intent(context, GroupInfoActivity.class);
				// The ListItem object itself goes in the extra, so its class must be a type
				// putExtra accepts, such as Serializable or Parcelable.
				intent.putExtra("listItems", listItems);
				context.startActivity(intent);
			}
		});
		
		holder.btn_camera_list_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InviteChooseActivity.class);
				// The invite screen receives only the group name, under "className", not the whole
				// item.
				intent.putExtra("className", listItems.getGroupName());
				context.startActivity(intent);
			}
		});
		
		// A tap anywhere on the row container does the same as a tap on the image.
		holder.ll_camera_list_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GroupInfoActivity.class);
				intent.putExtra("listItems", listItems);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches one row's views so recycled rows skip the findViewById calls.
	 */
	public static class ViewHolder{
		public LinearLayout ll_camera_list_class;
		public ImageView iv_camera_list_img;
		public TextView tv_camera_list_title;
		public Button btn_camera_list_invite;
		public TextView tv_camera_countnum;
	}
}
