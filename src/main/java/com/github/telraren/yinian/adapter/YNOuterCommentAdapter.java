/*
 * Shows an array of YNComment as compact rows in yn_item_comment_show, with the commenter's name,
 * the commented user's name and the content. The block for the commented user is hidden when that
 * user's id is 10. Rows are reused through a ViewHolder kept as the view's tag. If a group id is
 * passed to the constructor and isEmptyString does not reject it, tapping either name opens
 * UserStatusActivity for that user in that group.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.utils.StringUtils;

/**
 * 首页动态评论列表
 * 
 */
public class YNOuterCommentAdapter extends BaseAdapter {

	private Context context;
	private YNComment[] datas;
	private String groupId;

	/**
	 * Takes the group id that tapped names pass to the user screen.
	 */
	public YNOuterCommentAdapter(Context context, YNComment[] datas,
			String groupId) {
		this.context = context;
		this.datas = datas;
		this.groupId = groupId;
	}

	/**
	 * Sets groupId to an empty string rather than null, and getView checks it with isEmptyString.
	 */
	public YNOuterCommentAdapter(Context context, YNComment[] datas) {
		this.context = context;
		this.datas = datas;
		this.groupId = "";
	}

	@Override
	public int getCount() {
		// The count is the array length; the array is held by reference and never resized here.
		return datas.length;
	}

	@Override
	public YNComment getItem(int position) {
		return datas[position];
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
			convertView = View.inflate(context, R.layout.yn_item_comment_show,
					null);
			holder.ll_item_commented = (LinearLayout) convertView
					.findViewById(R.id.ll_item_commented);
			holder.tv_item_commenter = (TextView) convertView
					.findViewById(R.id.tv_item_commenter);
			holder.tv_item_commented = (TextView) convertView
					.findViewById(R.id.tv_item_commented);
			holder.tv_item_comment_top_txt = (TextView) convertView
					.findViewById(R.id.tv_item_comment_top_txt);
			holder.tv_item_comment_bottom_txt = (TextView) convertView
					.findViewById(R.id.tv_item_comment_bottom_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final YNComment listItems = getItem(position);
		holder.tv_item_commenter.setText(listItems.getCommentUser()
				.getUnickname());
		holder.tv_item_commented.setText(listItems.getCommentedUser()
				.getUnickname());
		holder.tv_item_comment_top_txt.setText(listItems.getCcontent());

		// Visibility is set both ways so a recycled row does not keep the previous comment's
		// state.
		if (listItems.getCommentedUser().getUserid() == 10) {
			holder.ll_item_commented.setVisibility(View.GONE);
		} else {
			holder.ll_item_commented.setVisibility(View.VISIBLE);
		}
		// groupId is fixed per adapter, so either every row gets these listeners or none does, and
		// no recycled row keeps a listener from another group.
		if (!StringUtils.isEmptyString(groupId)) {
			holder.tv_item_commenter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserStatusActivity.class);
					intent.putExtra("userid", String.valueOf(listItems.getCommentUser().getUserid()));
					intent.putExtra("groupId", groupId);
					context.startActivity(intent);
				}
			});
			// Sends the commented user's id rather than the commenter's.
			holder.tv_item_commented.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserStatusActivity.class);
					intent.putExtra("userid", String.valueOf(listItems.getCommentedUser().getUserid()));
					intent.putExtra("groupId", groupId);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_item_commenter;
		public TextView tv_item_commented;
		public TextView tv_item_comment_top_txt;
		public TextView tv_item_comment_bottom_txt;
		public LinearLayout ll_item_commented;
	}

}
