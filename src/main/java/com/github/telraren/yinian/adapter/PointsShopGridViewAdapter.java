/*
 * Shows YNPointShop items as grid cells with an image loaded through ImageOptHelper, the item name
 * and its points cost followed by "积分". Tapping a cell opens JiFenjiangpinDetailActivity and
 * passes the tapped item as the "ynPointShop" extra. Each cell's views are looked up once and kept
 * in a ViewHolder stored in the view's tag. Recycled cells reuse those views and only have their
 * data and click listener replaced.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.JiFenjiangpinDetailActivity;
import com.github.telraren.yinian.bean.YNPointShop;
import com.github.telraren.yinian.util.ImageOptHelper;

import java.util.List;

public class PointsShopGridViewAdapter extends BaseAdapter {

	/**
	 * Created once from the constructor's context and reused for every cell inflation.
	 */
	private LayoutInflater inflater;
	private List<YNPointShop> mList;
	private Context mContext;
	public PointsShopGridViewAdapter(Context context, List<YNPointShop> list) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		mList = list;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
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
			// Inflated without a parent, so the grid supplies the cell's LayoutParams itself.
			convertView   = inflater.inflate(R.layout.pointshop_gridview_item, null, false);
			holder.gd_pointshop   = (LinearLayout) convertView.findViewById(R.id.gd_pointshop);
			holder.iv      = (SimpleDraweeView) convertView.findViewById(R.id.gridview_item_iv);
			holder.title    = (TextView) convertView.findViewById(R.id.gridview_item_title);
			holder.content    = (TextView) convertView.findViewById(R.id.gridview_item_content);
			holder.duihuan    = (TextView) convertView.findViewById(R.id.gridview_item_duihuan);
			// The tag carries the holder, so the reuse branch below can skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is final so the click listener below can capture it.
		final YNPointShop ynPointShop = mList.get(position);
		ImageOptHelper.showFrescoNative(Uri.parse(ynPointShop.getPgpic()), holder.iv, mContext);
		holder.title.setText(ynPointShop.getPgname());
		holder.content.setText(ynPointShop.getPgpoints()+"积分");
		// The listener is replaced on every bind, so a recycled cell always opens the item now
		// shown in it, not the one it showed before.
		holder.gd_pointshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item goes into the Intent whole, which compiles only if YNPointShop is
				// Serializable or Parcelable.
				mContext.startActivity(new Intent(mContext, JiFenjiangpinDetailActivity.class).putExtra("ynPointShop", ynPointShop));
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the cell's child views so they are looked up only when the cell is first inflated.
	 */
	private class ViewHolder {
		LinearLayout gd_pointshop;
        SimpleDraweeView iv;
        TextView title;
        TextView content;
        TextView duihuan;
    }
}
