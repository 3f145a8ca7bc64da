/*
 * Binds YNGroup entries to item_listitem rows, showing a cover image, the name, a count and a
 * new-info marker that appears when gmnotify is 1. Tapping the cover or the row stores the group
 * as BaseApplication's current group and then opens GroupInfoActivity. The row tap also hides that
 * row's marker. The invite button stores the group id as the current gid and opens
 * InviteChooseActivity with name and id extras.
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

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.GroupInfoActivity;
import com.github.telraren.yinian.activity.InviteChooseActivity;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 群组列表适配器
 * 
 */
public class YNListItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held by reference, not copied.
	 */
	private List<YNGroup> datas;
	private ImageLoader imageLoader;

	public YNListItemAdapter(Context context, List<YNGroup> datas) {
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public YNGroup getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_listitem, null);
			holder.ll_camera_list_newinfo = (LinearLayout) convertView
					.findViewById(R.id.ll_camera_list_newinfo);
			holder.ll_camera_list_class = (LinearLayout) convertView
					.findViewById(R.id.ll_camera_list_class);
			holder.iv_camera_list_img = (ImageView) convertView
					.findViewById(R.id.iv_camera_list_img);
			holder.tv_camera_list_title = (TextView) convertView
					.findViewById(R.id.tv_camera_list_title);
			holder.btn_camera_list_invite = (Button) convertView
					.findViewById(R.id.btn_camera_list_invite);
			holder.tv_camera_countnum = (TextView)convertView.findViewById(R.id.tv_camera_countnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final YNGroup listItems = getItem(position);
		// The cover URL is gpic with a small-picture suffix sized from 98 dp in pixels.
		imageLoader.displayImage(
				(listItems.getGpic() + StringUtils.getSmallPic(DisplayUtils
						.dp2px(context, 98))),
				new ImageViewAware(holder.iv_camera_list_img, false),
				ImageOptHelper.getAvatarGroupOptions());
		holder.tv_camera_list_title.setText(listItems.getGname());
		holder.tv_camera_countnum.setText(listItems.getGnum());
		// Visibility is set both ways because rows are recycled; otherwise a reused row would keep
		// the previous group's marker.
		if (1 == (listItems.getGmnotify())) {
			holder.ll_camera_list_newinfo.setVisibility(View.VISIBLE);
		} else {
			holder.ll_camera_list_newinfo.setVisibility(View.GONE);
		}
		// The current group is stored before the activity is started, so it is in place when the
		// screen launches.
		holder.iv_camera_list_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseApplication) context
						.getApplicationContext()).setCurGroup(listItems);
				Intent intent = new Intent(context, GroupInfoActivity.class);
				context.startActivity(intent);
			}
		});
		holder.btn_camera_list_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the group-info taps, the invite screen gets the group name and id as
				// extras.
				// The invite screen invites into the application's current album (curGid).
				((BaseApplication) context.getApplicationContext()).setCurGid(Integer.parseInt(listItems.getGroupid()));
				Intent intent = new Intent(context, InviteChooseActivity.class);
				intent.putExtra("groupName", listItems.getGname());
				intent.putExtra("groupId", listItems.getGroupid());
				context.startActivity(intent);
			}
		});
		// The row listener captures this final alias so it can hide the marker of the row it was
		// bound with.
		final ViewHolder holder1 = holder;
		holder.ll_camera_list_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the view is hidden; the group's gmnotify is left unchanged, so rebinding
				// this group shows the marker again.
				holder1.ll_camera_list_newinfo.setVisibility(View.GONE);
				((BaseApplication) context
						.getApplicationContext()).setCurGroup(listItems);
				Intent intent = new Intent(context, GroupInfoActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public LinearLayout ll_camera_list_newinfo;
		public LinearLayout ll_camera_list_class;
		public ImageView iv_camera_list_img;
		public TextView tv_camera_list_title;
		public Button btn_camera_list_invite;
		public TextView tv_camera_countnum;
	}

}
