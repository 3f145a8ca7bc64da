/*
 * Shows a status's pictures as square thumbnails in a GridView and opens BrowseImgsActivity when
 * one is tapped. When there are three or more pictures, the leftover that does not fill a row of
 * three is dropped from the start of the list: getCount shrinks by point and getView shifts each
 * cell by point. Each cell's side is worked out from the parent grid's width, columns, spacing and
 * padding on every bind. A tap passes the whole allDatas list, the tapped index and the status to
 * the browser.
 */
package com.github.telraren.yinian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseImgsActivity;
import com.github.telraren.yinian.entity.MeStatus;
import com.github.telraren.yinian.entity.PicUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid网格适配器
 * 
 */
public class UserStatusGridImgsAdapter extends BaseAdapter {

	private Context context;
	// 原始数据
	private ArrayList<PicUrls> datas;
	// 全部数据
	private ArrayList<PicUrls> allDatas;
	// 跳过的张数(不足整行的部分)
	private int point;
	private MeStatus infos;

	private ImageLoader imageLoader;

	/**
	 * Single-list form: the same list is both shown in the grid and handed to the browser.
	 */
	public UserStatusGridImgsAdapter(Context context, ArrayList<PicUrls> datas,
			MeStatus infos) {
		this.context = context;
		this.datas = datas;
		this.infos = infos;
		this.allDatas=datas;
		imageLoader = ImageLoader.getInstance();
		// Only full rows of three are kept; for example, 5 pictures give point 2 and 3 cells,
		// while 2 pictures give point 0 and both are shown.
		point = (datas.size() >= 3) ? (datas.size() % 3) : 0;
	}

	/**
	 * Here datas drives the grid while allDatas is the list the browser receives.
	 */
	public UserStatusGridImgsAdapter(Context context, ArrayList<PicUrls> datas,
			ArrayList<PicUrls> allDatas, MeStatus infos) {
		this.context = context;
		this.datas = datas;
		this.infos = infos;
		this.allDatas=allDatas;
		imageLoader = ImageLoader.getInstance();
		point = (datas.size() >= 3) ? (datas.size() % 3) : 0;
	}

	/**
	 * 原始数量-小数量(不足3张以其为准)
	 */
	@Override
	public int getCount() {

		return datas.size() - point;
	}

	@Override
	public PicUrls getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_grid_image, null);
			holder.iv_group_grid_image = (ImageView) convertView
					.findViewById(R.id.iv_group_grid_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The parent must be a GridView or this cast throws; for example, width 330, 3 columns,
		// spacing 15 and no padding give (330 - 30) / 3 = 100 px cells.
		GridView gvGroup = (GridView) parent;
		// 获取横向间隔距离
		int horizontalSpacing = gvGroup.getHorizontalSpacing();
		// 获取列数
		int numColumns = gvGroup.getNumColumns();
		// 获取每个gridview子view的宽
		int itemWidth = (gvGroup.getWidth() - (numColumns - 1)
				* horizontalSpacing - gvGroup.getPaddingLeft() - gvGroup
				.getPaddingRight())
				/ numColumns;

		// 为ImageView设置宽高，和gridview一样
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
		holder.iv_group_grid_image.setLayoutParams(params);

		
		// Skips the leading point pictures, so cell 0 of 5 pictures shows item 2.
		int tempNum = position + point;
		// 加载图片
		final PicUrls urls = getItem(tempNum);

		imageLoader.displayImage(
				urls.getThumb_pic_url(),
				holder.iv_group_grid_image);

		holder.iv_group_grid_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BrowseImgsActivity.class);
				// With three or fewer pictures point is 0, so both branches give the same index;
				// otherwise the cell maps back to its datas index, for example cell 0 of 5
				// pictures sends 2.
				intent.putExtra(
						"position",
						datas.size() <= 3 && position <= 3 ? position : position
								+ point);
				// The browser receives the full allDatas list, not just the cells shown.
				intent.putExtra("picUrlsList", allDatas);
				intent.putExtra("data", infos);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_group_grid_image;

	}

}
