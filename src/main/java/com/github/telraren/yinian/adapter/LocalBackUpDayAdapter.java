/*
 * Feeds a sticky-header photo grid from a list of YNNativeImage items, where each item's section
 * value groups it under a header that shows a month and a day. getView builds one square thumbnail
 * per item. The grid has three columns in day mode and four in month mode, and a thumbnail is
 * marked selected when its path is in the shared SelectedImg.mSelectedImage list. The constructor
 * registers the list with YNSingleton and groups the already-selected paths by file modification
 * date into dateUrl. setData swaps the list and mode, and setResource switches the state icons to
 * drawables looked up by name in a skin package.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.nativestick.StickyGridHeadersSimpleAdapter;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//扩展实现StickyGridHeadersSimpleAdapter，实现重写
public class LocalBackUpDayAdapter extends BaseAdapter implements  StickyGridHeadersSimpleAdapter{

	/**
	 * Every position indexes straight into this list; getCount, getItem, getHeaderId and both view
	 * builders read it directly.
	 */
	private List<YNNativeImage> hasHeaderIdList;
	private Context mContext;
	private Resources mResource;

	private Map<String, Boolean> click=new HashMap<String, Boolean>();

	private Map<String, ImageView> headView=new HashMap<String, ImageView>();
	private List<String> localUrl=new ArrayList<String>();
	private List<String> list=new ArrayList<String>();
	/**
	 * Selected paths bucketed by formatted modification date; keys are yyyy-MM-dd in day mode and
	 * yyyy-MM otherwise, filled once by initData.
	 */
	private Map<String, List<String>> dateUrl=new HashMap<String,List<String>>();
	private LayoutInflater mInflater;
	private boolean isSelectStatus;
	private ImageLoader imageLoader;
	private Map<String, List<YNNativeImage>> dayMap = new HashMap<String, List<YNNativeImage>>();
	private Map<String, List<YNNativeImage>> monMap = new HashMap<String, List<YNNativeImage>>();
	/**
	 * True selects day grouping with three columns and day-level keys; false selects four columns
	 * and month-level keys.
	 */
	private boolean dayTime;
	//构造参数
	public LocalBackUpDayAdapter(Context context, List<YNNativeImage> mlist,
								 boolean status, boolean dayTime, Map<String, List<YNNativeImage>> dayMap, Map<String, List<YNNativeImage>> monMap){
		this.mInflater=LayoutInflater.from(context);
		this.mContext=context;
		this.hasHeaderIdList = mlist;
		this.isSelectStatus = status;
		this.dayTime = dayTime;
		this.dayMap = dayMap;
		this.monMap = monMap;
		//获取ImageLoader对象
		this.imageLoader=ImageLoader.getInstance();

		// The != compares references, so the singleton's list is replaced whenever it is empty or
		// is a different list object, even one with equal contents.
		if(YNSingleton.getInstance().getNativePhoto().size()==0||YNSingleton.getInstance().getNativePhoto()!=mlist){
			YNSingleton.getInstance().setNativePhoto(mlist);
		}

		// Must run after dayTime is assigned, because the date keys built by getTime depend on it.
		initData();
	}
	//设置换肤资源
	public void setResource(Resources res) {
		mResource = res;
	}

	/**
	 * Walks the shared selection list in order and appends each path to the dateUrl bucket for its
	 * file's date, creating the bucket on first sight; a path listed twice is appended twice.
	 */
	private void initData(){
		//初始化map
		if(SelectedImg.mSelectedImage.size()!=0){
			for(int i=0;i<SelectedImg.mSelectedImage.size();i++){
				String path=SelectedImg.mSelectedImage.get(i);
				// getTime rereads the file's modification time on each of these calls;
				// File.lastModified yields 0 for a missing file, so such a path is filed under the
				// epoch's date.
				if(dateUrl.containsKey(getTime(path, dayTime))){
					List<String> strings=dateUrl.get(getTime(path, dayTime));
					strings.add(path);
					dateUrl.put(getTime(path, dayTime), strings);
				}else{
					List<String> localUrl=new ArrayList<String>();
					localUrl.add(path);
					dateUrl.put(getTime(path, dayTime), localUrl);
				}
			}
		}
	}
	public void setSelectStatus(boolean isSelectStatus) {
		this.isSelectStatus = isSelectStatus;
	}
	@Override
	public long getHeaderId(int position) {
		// Items with equal section values are grouped under one header.
		return hasHeaderIdList.get(position).getSection();
	}
	@Override
	public int getCount() {
		return hasHeaderIdList.size();
	}
	@Override
	public Object getItem(int position) {
		return hasHeaderIdList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Cells are recycled: a view and holder are inflated only when none is offered, otherwise
		// the holder kept in the tag is reused, so every visual property below is reset on each
		// call.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.yn_backup_pic, parent,false);
			mViewHolder.mImageView = (SimpleDraweeView) convertView
					.findViewById(R.id.native_item_image);
			mViewHolder.mNative_item_state=(ImageView) convertView.findViewById(R.id.native_item_state);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		String path=hasHeaderIdList.get(position).getPath();
		//防止重复利用
		mViewHolder.mImageView.setTag(path);
		mViewHolder.mImageView.setImageResource(R.drawable.pic_null);
		if(mResource!=null){
			// With skin Resources set, the icon is looked up by name in the skin package; without
			// them the app's own drawable is used.
			mViewHolder.mNative_item_state.setImageDrawable(
					mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
		}else{
			mViewHolder.mNative_item_state.setImageResource(R.drawable.pic_no_select_import);
		}
		Uri uri = Uri.parse("file://" + path);
		ImageOptHelper.showFrescoNative(uri, mViewHolder.mImageView, mContext);

		//动态控制ImageView的大小
		int width = DisplayUtils.getScreenWidthPixels((Activity) mContext);
		int padding = DisplayUtils.dp2px(mContext, 2.0F);//左右间相隔为2dp

		// Worked example: a 1080 px screen at density 3 gives 6 px padding. Day mode gives (1080 -
		// 12) / 3 = 356 px per side, and month mode gives (1080 - 18) / 4 = 265 px, with integer
		// division dropping the remainder.
		if(dayTime){//day
			int item_width = (width - padding * 2) / 3;
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(item_width,item_width);
			mViewHolder.mImageView.setLayoutParams(lps);
		}else{
			int item_width = (width - padding * 3) / 4;
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(item_width,item_width);
			mViewHolder.mImageView.setLayoutParams(lps);
		}

		mViewHolder.mNative_item_state.setVisibility(View.VISIBLE);
		//清除所有效果
		mViewHolder.mImageView.setColorFilter(null);
		// contains scans the shared list by string equality, so the path must match exactly as it
		// was stored when picked.
		if(SelectedImg.mSelectedImage.contains(path)){
			if(mResource!=null){
				mViewHolder.mNative_item_state.setImageDrawable(
						mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
			}else{
				mViewHolder.mNative_item_state.setImageResource(R.drawable.pic_select_import);
			}
			// Alpha 0x33 over black darkens the selected thumbnail by about a fifth.
			mViewHolder.mImageView.setColorFilter(Color.parseColor("#33000000"));
		}else{
			if(mResource!=null){
				mViewHolder.mNative_item_state.setImageDrawable(
						mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
			}else{
				mViewHolder.mNative_item_state.setImageResource(R.drawable.pic_no_select_import);
			}
			mViewHolder.mImageView.setColorFilter(null);
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder mHeaderHolder;
		if(convertView == null){
			mHeaderHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(
					R.layout.yn_backup_pic_header, parent, false);
			mHeaderHolder.header_mouth = (TextView) convertView
					.findViewById(R.id.native_header_mouth);
			mHeaderHolder.header_day = (TextView) convertView
					.findViewById(R.id.native_header_day);
			convertView.setTag(mHeaderHolder);
		}else{
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		// set header title----日期
		String time = hasHeaderIdList.get(position).getTime();
		// The time string needs at least three parts split on '-', as in yyyy-MM-dd. The third
		// part (the day) goes to the day label followed by " / ", and the second (the month) goes
		// to the month label; a shorter string throws ArrayIndexOutOfBoundsException.
		mHeaderHolder.header_day.setText(time.split("-")[2]+ " / ");
		mHeaderHolder.header_mouth.setText(time.split("-")[1]);

		return convertView;
	}

	public class HeaderViewHolder {
		public TextView header_day;
		public TextView header_mouth;
	}

	public class ViewHolder {
		/**
		 * 图片
		 */
		public SimpleDraweeView mImageView;
		/**
		 * 选择状态
		 */
		public ImageView mNative_item_state;
	}

	/**
	 * Only swaps the list and the column mode; the caller must still call notifyDataSetChanged for
	 * the grid to redraw, and dateUrl keeps its earlier grouping.
	 */
	public void setData(List<YNNativeImage> data, boolean dayTime){
		this.hasHeaderIdList = data;
		this.dayTime = dayTime;
	}

	/**
	 * Formats the file's last-modified time in the device's default time zone, as yyyy-MM-dd when
	 * dayTime is true and yyyy-MM otherwise.
	 */
	private String getTime(String path, boolean dayTime){
		File file = new File(path);
		long time = file.lastModified();
		Date currentTime = new Date(time);
		SimpleDateFormat formatter;
		if(dayTime){
			formatter = new SimpleDateFormat("yyyy-MM-dd");
		}else{
			formatter = new SimpleDateFormat("yyyy-MM");
		}

		return formatter.format(currentTime);
	}
}
