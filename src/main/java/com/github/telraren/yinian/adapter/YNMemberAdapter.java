/*
 * Binds YNMember entries to item_group_users rows, showing each member's avatar and nickname. Rows
 * are reused through a ViewHolder kept in the view's tag. Tapping the row, the avatar or the name
 * opens UserStatusActivity with the member's user id as a String and the group id given to the
 * constructor.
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
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相关联系人的列表适配器
 * 
 */
public class YNMemberAdapter extends BaseAdapter {

	private Context context;
	private List<YNMember> datas;
	private ImageLoader imageLoader;
	/**
	 * Fixed for the adapter's life and sent unchanged as the "groupId" extra on every tap.
	 */
	private String groupid;

	public YNMemberAdapter(Context context, List<YNMember> datas, String groupid) {
		this.context = context;
		this.datas = datas;
		this.groupid = groupid;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public YNMember getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and looked up once; otherwise the tagged holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_group_users, null);
			holder.ll_group_user_item_content = (LinearLayout) convertView
					.findViewById(R.id.ll_group_user_item_content);
			holder.tv_item_group_users_avatar = (ImageView) convertView
					.findViewById(R.id.tv_item_group_users_avatar);
			holder.tv_item_group_users_username = (TextView) convertView
					.findViewById(R.id.tv_item_group_users_username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final YNMember groupUser = getItem(position);
		// The avatar is loaded straight from upic, with no size suffix.
		imageLoader.displayImage(groupUser.getUser().getUpic(),
				holder.tv_item_group_users_avatar,
				ImageOptHelper.getAvatarOptions());
		holder.tv_item_group_users_username.setText(groupUser.getUser().getUnickname());
		// Listeners are set again on each bind so they capture this position's member, replacing
		// those left on a recycled row.
		holder.ll_group_user_item_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserStatusActivity.class);
				// The numeric user id is sent as a String under "userid".
				intent.putExtra("userid", String.valueOf(groupUser.getUser().getUserid()));
				intent.putExtra("groupId", groupid);
				context.startActivity(intent);
			}
		});
		// Tapping the avatar does the same as tapping the row.
		holder.tv_item_group_users_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserStatusActivity.class);
				intent.putExtra("userid", String.valueOf(groupUser.getUser().getUserid()));
				intent.putExtra("groupId", groupid);
				context.startActivity(intent);
			}
		});
		// Tapping the name does the same as tapping the row.
		holder.tv_item_group_users_username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserStatusActivity.class);
				intent.putExtra("userid", String.valueOf(groupUser.getUser().getUserid()));
				intent.putExtra("groupId", groupid);
				context.startActivity(intent);
			}
		});
		holder.ll_group_user_item_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserStatusActivity.class);
				intent.putExtra("userid", String.valueOf(groupUser.getUser().getUserid()));
				intent.putExtra("groupId", groupid);
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	public static class ViewHolder {
		public LinearLayout ll_group_user_item_content;
		public ImageView tv_item_group_users_avatar;
		public TextView tv_item_group_users_username;
	}

}
