/*
 * An adapter that shows each YNNotice as a row with avatar, nickname, content and formatted time.
 * It stores a ViewHolder in each row's tag so recycled rows skip findViewById. There is a single
 * view type and no click handling. Avatars are loaded through the shared ImageLoader at 48dp.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNNotice;
import com.github.telraren.yinian.utils.DateUtils;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

	private Context context;
	private List<YNNotice> datas;
	private ImageLoader imageLoader;

	public NoticeListAdapter(Context context, List<YNNotice> datas) {
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public YNNotice getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Assumes that any recycled view is a row inflated below, since only those rows carry a
		// ViewHolder tag.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_notice, null);
			holder.ll_msg_notice_item = (LinearLayout) convertView.findViewById(R.id.ll_msg_notice_item);
			holder.iv_msg_notice_item_avatar = (ImageView) convertView.findViewById(R.id.iv_msg_notice_item_avatar);
			holder.tv_msg_notice_item_name = (TextView) convertView.findViewById(R.id.tv_msg_notice_item_name);
			holder.tv_msg_notice_item_time = (TextView) convertView.findViewById(R.id.tv_msg_notice_item_time);
			holder.tv_msg_notice_item_content = (TextView) convertView.findViewById(R.id.tv_msg_notice_item_content);
			convertView.setTag(holder);
		}
		// Binding runs for new and recycled rows alike and sets every displayed text and the
		// avatar, so nothing from the previous item stays visible.
		YNNotice listItems = getItem(position);

		//设置数据
		imageLoader.displayImage(listItems.getUpic()+StringUtils.getSmallPic(DisplayUtils.dp2px(context,48)), new ImageViewAware(holder.iv_msg_notice_item_avatar,false), ImageOptHelper.getAvatarOptions());
		holder.tv_msg_notice_item_name.setText(listItems.getUnickname());
		holder.tv_msg_notice_item_content.setText(listItems.getNcontent());
		// The notice time is formatted by DateUtils.getMsgTime.
		holder.tv_msg_notice_item_time.setText(DateUtils.getMsgTime(listItems.getNtime()));

		return convertView;
	}



	/**
	 * Child views of one notice row; ll_msg_notice_item is looked up but never bound.
	 */
	public static class ViewHolder {
		public LinearLayout ll_msg_notice_item;
		public ImageView iv_msg_notice_item_avatar;
		public TextView tv_msg_notice_item_name;
		public TextView tv_msg_notice_item_time;
		public TextView tv_msg_notice_item_content;
	}

}
