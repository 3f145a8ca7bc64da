/*
 * Lays out up to nine thumbnails of a timeline post in a grid. When the total count nums is over
 * nine, the constructor keeps only the first nine entries, and the ninth cell shows an overlay
 * with the total. Cell height comes from UIHelper, and a smaller height is used when the post has
 * exactly four pictures. Images load through Fresco from each item's thumbnail URL.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.UIHelper;

import java.util.List;

/**
 *
 *
 * 时间线 帖子图片网格的Adapter
 *
 */
public class TimeLineGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<YNPicList> mList;
	private int nums;

	public TimeLineGridViewAdapter(Context context, List<YNPicList> list, int nums){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// nums, not list.size(), decides the trim. For nums over nine, subList gives a view of the
		// first nine entries of the passed list, so that list must hold at least nine items.
		if (nums <= 9){
			mList = list;
		} else if (nums > 9){
			mList = list.subList(0, 9);
		}

		this.nums = nums;
	}

	@Override
	public int getCount() {
		// mList is null only if the constructor left it unset; the grid then has no cells.
		if (mList == null)
			return 0;
		else
			return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null)
			return null;
		else
			return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.timeline_gridview_item, null, false);
			holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.gridview_item_iv);
			holder.num = (TextView) convertView.findViewById(R.id.gridview_item_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.getAlbumStatusMoreHigh(mContext));
		holder.iv.setLayoutParams(tp);

		// Only the ninth cell (index 8) carries the count, and only for more than nine pictures. A
		// nums of 25 shows "25"; a nums of 150 shows "99+".
		if (nums > 9 && position == 8){
			holder.num.setVisibility(View.VISIBLE);
			if (nums > 99){
				holder.num.setText("99+");
			} else {
				holder.num.setText(String.valueOf(nums));
			}
		} else {
			// Four pictures get half the four-picture height, replacing the params set just above.
			if (nums == 4){
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.getAlbumStatusFourHigh(mContext) / 2);
				holder.iv.setLayoutParams(layout);
			}
			holder.num.setVisibility(View.GONE);
		}
		String url = mList.get(position).getThumbnail();
		ImageOptHelper.showFrescoNative(Uri.parse(url), holder.iv, mContext);
		return convertView;
	}

	private class ViewHolder {
		SimpleDraweeView iv;
		TextView num;
	}

}
