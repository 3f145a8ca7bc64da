/*
 * A list adapter that renders two kinds of YNNews rows, chosen by each item's getType. One is a
 * message row with avatar, name, time, content and a thumbnail. The other is an invitation row
 * with accept and decline buttons. getView picks a holder class for the view type, inflating a new
 * row when no tagged recycled view is supplied, and then binds the item's fields. Taps are passed
 * to the owning FragmentMsgNews together with ids taken from the item. Because getViewTypeCount
 * returns 2, each item's type must be 0 or 1 for recycling to keep the two layouts apart.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNNews;
import com.github.telraren.yinian.fragment.FragmentMsgNews;
import com.github.telraren.yinian.utils.DateUtils;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	/**
	 * These values must match what YNNews.getType returns, because getItemViewType passes that
	 * value through unchanged.
	 */
	public static final int TYPE_NEWS_MSG = 0;
	public static final int TYPE_NEWS_INVATE = 1;

	private Context context;
	private List<YNNews> datas;
	private FragmentMsgNews frag;
	/**
	 * The shared ImageLoader instance, used for both avatars and thumbnails.
	 */
	private ImageLoader imageLoader;

	public NewsListAdapter(FragmentMsgNews frag,Context context, List<YNNews> datas) {
		this.frag = frag;
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public YNNews getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		ViewHolderInvate holderInvate = null;
		// A recycled view without a tag is also re-inflated. The ListView recycles views per view
		// type, so the tag cast in the else branch matches the layout inflated for that type.
		if (convertView == null || convertView.getTag() == null){
			// Only the two known types create a row; any other type leaves both holders null and
			// the binding switch below does nothing.
			switch (type) {
				case TYPE_NEWS_MSG:
					holder = new ViewHolder();
					convertView = View.inflate(context, R.layout.item_news, null);
					holder.ll_msg_news_item = (LinearLayout) convertView.findViewById(R.id.ll_msg_news_item);
					holder.iv_msg_news_item_avatar = (ImageView) convertView.findViewById(R.id.iv_msg_news_item_avatar);
					holder.tv_msg_news_item_name = (TextView) convertView.findViewById(R.id.tv_msg_news_item_name);
					holder.tv_msg_news_item_time = (TextView) convertView.findViewById(R.id.tv_msg_news_item_time);
					holder.tv_msg_news_item_content = (TextView) convertView.findViewById(R.id.tv_msg_news_item_content);
					holder.iv_msg_news_item_img = (ImageView) convertView.findViewById(R.id.iv_msg_news_item_img);
					convertView.setTag(holder);
					break;
				case TYPE_NEWS_INVATE:
					holderInvate = new ViewHolderInvate();
					convertView = View.inflate(context, R.layout.item_news_invate, null);
					holderInvate.ll_msg_invate_item = (LinearLayout) convertView.findViewById(R.id.ll_msg_invate_item);
					holderInvate.iv_msg_invate_item_avatar = (ImageView) convertView.findViewById(R.id.iv_msg_invate_item_avatar);
					holderInvate.tv_msg_invate_item_name = (TextView) convertView.findViewById(R.id.tv_msg_invate_item_name);
					holderInvate.tv_msg_invate_item_time = (TextView) convertView.findViewById(R.id.tv_msg_invate_item_time);
					holderInvate.tv_msg_invate_item_content = (TextView) convertView.findViewById(R.id.tv_msg_invate_item_content);
					holderInvate.msg_invate_yes = (Button) convertView.findViewById(R.id.msg_invate_yes);
					holderInvate.msg_invate_no = (Button) convertView.findViewById(R.id.msg_invate_no);
					convertView.setTag(holderInvate);
					break;
			}
		} else {
			switch (type) {
				case TYPE_NEWS_MSG:
					holder = (ViewHolder) convertView.getTag();
					break;
				case TYPE_NEWS_INVATE:
					holderInvate = (ViewHolderInvate) convertView.getTag();
					break;
			}
		}

		// Final so the click listeners below can capture the item.
		final YNNews listItems = getItem(position);

		//设置数据
		switch (type) {
			case TYPE_NEWS_MSG:
				// The avatar URL gets a size suffix from StringUtils.getSmallPic for 48dp in
				// pixels. The false argument turns off checking the view's actual size.
				imageLoader.displayImage(listItems.getUpic()+ StringUtils.getSmallPic(DisplayUtils.dp2px(context,48)), new ImageViewAware(holder.iv_msg_news_item_avatar,false), ImageOptHelper.getAvatarOptions());
				holder.tv_msg_news_item_name.setText(listItems.getUnickname());
				holder.tv_msg_news_item_content.setText(listItems.getMcontent());
				holder.tv_msg_news_item_time.setText(DateUtils.getMsgTime(listItems.getMtime()));
				// The thumbnail comes from getEfirstpic with a 64dp size suffix and the corner
				// options.
				imageLoader.displayImage(listItems.getEfirstpic()+ StringUtils.getSmallPic(DisplayUtils.dp2px(context,64)), new ImageViewAware(holder.iv_msg_news_item_img,false), ImageOptHelper.getCornerOptions(8));
				// Listeners are set again on every bind because rows are reused for other items.
				holder.ll_msg_news_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						frag.viewSingleStatus(listItems.getMeid());
					}
				});
				break;
			case TYPE_NEWS_INVATE:
				imageLoader.displayImage(listItems.getUpic()+ StringUtils.getSmallPic(DisplayUtils.dp2px(context,48)), new ImageViewAware(holderInvate.iv_msg_invate_item_avatar,false), ImageOptHelper.getAvatarOptions());
				holderInvate.tv_msg_invate_item_name.setText(listItems.getUnickname());
				holderInvate.tv_msg_invate_item_content.setText(listItems.getIgcontent());
				holderInvate.tv_msg_invate_item_time.setText(DateUtils.getMsgTime(listItems.getIgtime()));
				//设置按钮监听
				holderInvate.msg_invate_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 同意邀请，需要 gid 和 igid
						frag.invateYes(position, listItems.getIggroupid(), listItems.getIgid());
					}
				});
				holderInvate.msg_invate_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 拒绝邀请，需要 igid
						frag.invateNo(position, listItems.getIgid());
					}
				});
				break;
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		YNNews news = datas.get(position);
		// The type comes straight from the item, with no range check.
		return news.getType();
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return.
		return 2;
	}

	/**
	 * Caches the message row's child views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public LinearLayout ll_msg_news_item;
		public ImageView iv_msg_news_item_avatar;
		public TextView tv_msg_news_item_name;
		public TextView tv_msg_news_item_time;
		public TextView tv_msg_news_item_content;
		public ImageView iv_msg_news_item_img;
	}

	/**
	 * Caches the invitation row's child views, including both buttons.
	 */
	public static class ViewHolderInvate {
		public LinearLayout ll_msg_invate_item;
		public ImageView iv_msg_invate_item_avatar;
		public TextView tv_msg_invate_item_name;
		public TextView tv_msg_invate_item_time;
		public TextView tv_msg_invate_item_content;
		public Button msg_invate_yes;
		public Button msg_invate_no;
	}

}
