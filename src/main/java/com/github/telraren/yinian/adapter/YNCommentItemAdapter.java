/*
 * Binds YNComment entries to item_comment rows, showing the commenter's avatar, nickname, a
 * formatted time and the content. The content gets an "@nickname: " prefix for the commented user
 * unless that user's id is 10. Rows are reused through a ViewHolder stored as the view's tag.
 * Tapping the avatar or the name opens UserStatusActivity for the commenter, using the
 * application's current group id.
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

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.utils.DateUtils;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 动态评论列表适配器
 * 
 */
public class YNCommentItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held by reference, so getCount and getItem read it live and show
	 * changes after the adapter is notified.
	 */
	private List<YNComment> datas;
	private ImageLoader imageLoader;

	public YNCommentItemAdapter(Context context, List<YNComment> datas) {
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public YNComment getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up only once; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_comment, null);
			holder.iv_comment_avatar = (ImageView) convertView
					.findViewById(R.id.iv_comment_avatar);
			holder.tv_comment_username = (TextView) convertView
					.findViewById(R.id.tv_comment_username);
			holder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.ll_comments = (LinearLayout) convertView
					.findViewById(R.id.ll_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final YNComment listItems = getItem(position);
		// Starts empty so that a plain comment shows only its content.
		String toSb = "";
		//判断是不是回复评论
		if (listItems.getCommentedUser().getUserid() != 10) { 
			toSb = "@" + listItems.getCommentedUser().getUnickname() + ": ";
		}

		// The avatar URL is upic with a StringUtils small-picture suffix sized from 34 dp in
		// pixels; the false flag tells the image loader not to check the view's actual size.
		imageLoader.displayImage(
				(listItems.getCommentUser().getUpic() + StringUtils
						.getSmallPic(DisplayUtils.dp2px(context, 34))),
				new ImageViewAware(holder.iv_comment_avatar, false),
				ImageOptHelper.getAvatarOptions());
		holder.tv_comment_username
				.setText(listItems.getCommentUser().getUnickname());
		holder.tv_comment_time.setText(DateUtils.getGroupStatusTime(listItems
				.getCtime()));
		holder.tv_comment_content.setText(toSb
				+ listItems.getCcontent());

		// Both tap handlers read the current group from BaseApplication at tap time, so the
		// application context must be a BaseApplication with a current group set.
		holder.iv_comment_avatar
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								UserStatusActivity.class);
						// The user id goes as a String extra under "userid", alongside "groupId".
						intent.putExtra("userid", String.valueOf(listItems.getCommentUser().getUserid()));
						intent.putExtra("groupId",
								((BaseApplication) context
										.getApplicationContext()).getCurGroup()
										.getGroupid());
						context.startActivity(intent);
					}
				});
		// Tapping the nickname does the same as tapping the avatar.
		holder.tv_comment_username
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								UserStatusActivity.class);
						intent.putExtra("userid", String.valueOf(listItems.getCommentUser().getUserid()));
						intent.putExtra("groupId",
								((BaseApplication) context
										.getApplicationContext()).getCurGroup()
										.getGroupid());
						context.startActivity(intent);
					}
				});


		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_comment_avatar;
		public TextView tv_comment_username;
		public TextView tv_comment_time;
		public TextView tv_comment_content;
		public LinearLayout ll_comments;
	}

}
