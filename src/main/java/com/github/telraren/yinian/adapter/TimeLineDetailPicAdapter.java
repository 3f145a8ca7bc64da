/*
 * Shows the full-size pictures of a timeline post as a list of image rows, one per URL string.
 * Each row gets a fixed height from UIHelper and a small top margin. Its picture loads through
 * Fresco after the URL passes through YNUrlHelper and StringUtils. Tapping a row opens
 * BrowseActivity with that row's index.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNUrlHelper;

import java.util.List;

/**
 *
 *
 * 时间线 帖子详情图片的Adapter
 *
 */
public class TimeLineDetailPicAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<String> mDatas;

	public TimeLineDetailPicAdapter(Context context, List<String> mDatas) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public String getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.yn_item_detail, null, false);
			holder.mImg = (SimpleDraweeView) convertView.findViewById(R.id.id_dateil_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = mDatas.get(position);
		// Layout params are rebuilt on every bind, so a recycled row always gets the detail height
		// whatever it held before.
		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.getStatusDetailHigh(context));
		tp.topMargin = UIHelper.dip2px(context, 3f);
		holder.mImg.setLayoutParams(tp);
		// The raw string is first expanded by YNUrlHelper.getStatusUrl, then rewritten by
		// StringUtils.repaceImgUrl, and only then parsed into a Uri for Fresco.
		ImageOptHelper.showFrescoImg(Uri.parse(StringUtils.repaceImgUrl(YNUrlHelper.getStatusUrl(context, url))), holder.mImg, context);
		holder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BrowseActivity.class);
				// BrowseActivity receives the list index and the timeLine flag. Because position
				// is final, the listener keeps the index bound at this call.
				intent.putExtra("position", position);
				intent.putExtra("timeLine", true);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		SimpleDraweeView mImg;
	}

}
