/*
 * Supplies picture cells for one of the image grids built by GroupStatusAdapter. Each thumbnail
 * loads into a square ImageView sized from the parent grid's width, and tapping a cell opens
 * BrowseImgsActivity. The point field counts the leading pictures this grid skips because the
 * small remainder grid shows them. It shortens getCount and offsets both the displayed index and
 * the position sent to the browser. allDatas is what the browser receives: the post's full list,
 * even when this grid shows only a slice.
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
import com.github.telraren.yinian.entity.GroupStatus;
import com.github.telraren.yinian.entity.PicUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GroupStatusGridImgsAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<PicUrls> datas;
	private ArrayList<PicUrls> allDatas ;// 每个条目中存放的GV图片的属性信息
	private GroupStatus infos;
	private ImageLoader imageLoader;
	private int point;//用于改变启动ViewPager时的position的标记
	
	/*
	 * 只传入一组图片时，全部图片即为当前显示的图片
	 */
	public GroupStatusGridImgsAdapter(Context context,ArrayList<PicUrls> datas, GroupStatus infos){
		this.context = context;
		this.datas = datas;
		this.infos = infos;
		this.allDatas = datas;
		this.imageLoader = ImageLoader.getInstance();
		// For example, 7 pictures give point 1, so this grid shows 6. A one- or two-item remainder
		// list gives 0 because it is under 3.
		this.point = datas.size()>=3?datas.size()%3:0;
	}
	/*
	 * 余数部分的图片在include上的GridView中单独显示时，另传入全部图片
	 */
	public GroupStatusGridImgsAdapter(Context context, ArrayList<PicUrls> datas, ArrayList<PicUrls> alldatas, GroupStatus infos){
		this.context = context;
		this.datas = datas;
		this.infos = infos;
		this.allDatas = alldatas;
		this.imageLoader = ImageLoader.getInstance();
		this.point = datas.size()>=3?datas.size()%3:0;
	}
	
	@Override
	public int getCount() {
		return datas.size()-point;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_grid_image, null);
			holder.iv_group_grid_image = (ImageView) convertView.findViewById(R.id.iv_group_grid_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//根据Grid的宽高设置图片的宽高,正方形
		GridView gvGroup = (GridView) parent;
		int horizontalSpacing = gvGroup.getHorizontalSpacing();
		int numColumns = gvGroup.getNumColumns();
		// The parent is cast to GridView, so this adapter must only be attached to a GridView. For
		// example, a 300 px width with no padding, 6 px spacing and 3 columns gives (300 − 12) / 3
		// = 96, so each cell is 96 by 96.
		int iconsize = (gvGroup.getWidth() - horizontalSpacing * (numColumns - 1) - gvGroup.getPaddingLeft() - gvGroup.getPaddingRight()) / numColumns;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconsize, iconsize);
		holder.iv_group_grid_image.setLayoutParams(params);
		//跳过余数部分的图片，它们由单独的GridView显示
		int tempNum = position+point;
		// With point 2, position 0 reads picture 2 of the list.
		PicUrls urls = getItem(tempNum);
		imageLoader.displayImage(urls.getThumb_pic_url(), holder.iv_group_grid_image);
		
		holder.iv_group_grid_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BrowseImgsActivity.class);
				//当图片的数目不超过3个或者grideView中的3列时实际的位置人正常点击
				intent.putExtra("position", datas.size()<=3&&position<=3?position:position+point);//只传入一个图的情况下，此值为零
				intent.putExtra("picUrlsList", allDatas);
				intent.putExtra("data", infos);
				context.startActivity(intent);
			}
		});
		
		
		
		return convertView;
	}
	
	public static class ViewHolder{
		public ImageView iv_group_grid_image;
	}

}
