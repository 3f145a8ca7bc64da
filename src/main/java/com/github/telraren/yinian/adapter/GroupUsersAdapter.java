/*
 * Binds users to rows of avatar and name, and opens UserInfoActivity with that user's name when
 * either the avatar or the name is tapped. getView inflates item_group_users only when no recycled
 * row is passed in. It keeps the child views in a ViewHolder on the row's tag, and rebinds the
 * image, the text and both listeners on every call.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.UserInfoActivity;
import com.github.telraren.yinian.entity.User;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupUsersAdapter extends BaseAdapter{
	private Context context;
	private List<User> datas;
	private ImageLoader imageLoader;
	
	public GroupUsersAdapter(Context context,List<User> datas){
		this.context = context;
		this.datas = datas;
		this.imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public User getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_group_users, null);
			holder.ll_group_user_item_content = (LinearLayout) convertView.findViewById(R.id.ll_group_user_item_content);
			holder.tv_item_group_users_avatar = (ImageView) convertView.findViewById(R.id.tv_item_group_users_avatar);
			holder.tv_item_group_users_username = (TextView) convertView.findViewById(R.id.tv_item_group_users_username);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final User groupUser = getItem(position);
		// It uses the same avatar options from ImageOptHelper as the status rows, so avatars load
		// the same way in both lists.
		imageLoader.displayImage(groupUser.getProfile_image_url(), holder.tv_item_group_users_avatar,ImageOptHelper.getAvatarOptions());
		holder.tv_item_group_users_username.setText(groupUser.getName());
		
		// Both listeners are rebuilt per bind and capture this position's user, so a recycled row
		// opens the right profile. The profile screen gets only the name, under "userName".
		holder.tv_item_group_users_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("userName", groupUser.getName());
				context.startActivity(intent);
			}
		});
		
		holder.tv_item_group_users_username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("userName", groupUser.getName());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches one row's views on its tag for reuse.
	 */
	public static class ViewHolder{
		public LinearLayout ll_group_user_item_content;
		public ImageView tv_item_group_users_avatar;
		public TextView tv_item_group_users_username;
	}
	
	
}
