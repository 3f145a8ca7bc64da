/*
 * Shows local images in a grid under sticky date headers and lets the user select single images or
 * select a whole date at once. The selection itself lives in the shared SelectedImg.mSelectedImage
 * list. The adapter mirrors it in dateUrl, which maps each date key (the file's last-modified
 * time, by day or by month) to the selected paths under that key. The click map marks the keys
 * whose images are all selected, and headView keeps their header icons so that deselecting one
 * item can reset that icon. The constructor and setData rebuild dateUrl from the shared list
 * through initData.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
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
import java.util.ListIterator;
import java.util.Map;

public class LocalManageDayAdapter3 extends BaseAdapter implements StickyGridHeadersSimpleAdapter{

private LayoutInflater mInflater;
/**
 * One row per image; each row's section is its header id and its time string is the header text.
 */
private List<YNNativeImage> hasHeaderIdList;
/**
 * Images per day key; an item tap compares this list's size with the number selected under the key
 * to decide whether the whole day is now selected.
 */
private Map<String, List<YNNativeImage>> dayMap;
/**
 * The same as dayMap but keyed by month, used when dayTime is false.
 */
private Map<String, List<YNNativeImage>> monMap;
/**
 * Reassigned by select-all to the list it extends, which is then stored back in dateUrl.
 */
private List<String> localUrl = new ArrayList<String>();
private Resources mResource;
private Context mContext;
private ImageLoader imageLoader;
private boolean isSelectStatus;
/**
 * Snapshot of the selection, so that deselect-all can remove from the shared list without
 * iterating that same list.
 */
private List<String> list = new ArrayList<String>();
private boolean dayTime;
/**
 * Date key to true once every image under that key is selected; a missing key counts as false.
 */
private Map<String, Boolean> click = new HashMap<String, Boolean>();
private Map<String, List<String>> dateUrl = new HashMap<String, List<String>>();
/**
 * Header icon of each fully selected key, or null after it is cleared, so an item tap can reset
 * it.
 */
private Map<String, ImageView> headView = new HashMap<String, ImageView>();
/**
 * When set, the select icons are looked up by name in this resource package; otherwise the app's
 * own drawables are used.
 */
public void setResource(Resources nResource) {
		this.mResource=nResource;
	}
	public LocalManageDayAdapter3(Context context, List<YNNativeImage> hasHeaderIdList,boolean isSelectStatus,boolean dayTime,Map<String, List<YNNativeImage>> dayMap,Map<String, List<YNNativeImage>> monMap) {
		mInflater=LayoutInflater.from(context);
		this.mContext=context;
		this.hasHeaderIdList=hasHeaderIdList;
		this.isSelectStatus=isSelectStatus;
		this.dayTime=dayTime;
		this.dayMap=dayMap;
		this.monMap=monMap;
		imageLoader = ImageLoader.getInstance();		
		// Compares by reference, so any different list instance replaces the singleton's list, not
		// only an empty one.
		if(YNSingleton.getInstance().getNativePhoto().size()==0||YNSingleton.getInstance().getNativePhoto()!=hasHeaderIdList){
			YNSingleton.getInstance().setNativePhoto(hasHeaderIdList);	
		}
		initData();
	}
	
	/**
	 * Groups each already selected path under its date key, so the per-date counts start out
	 * matching the shared selection.
	 */
	private void initData(){
		if(SelectedImg.mSelectedImage.size()!=0){
			for(int i= 0 ; i < SelectedImg.mSelectedImage.size() ; i++){
		    	String path = SelectedImg.mSelectedImage.get(i);
		    	// getTime reads the file's modification time on every call, so a key is only
		    	// stable while the file is unchanged.
		    	if(dateUrl.containsKey(getTime(path,dayTime))){
		    		List<String> strings=dateUrl.get(getTime(path,dayTime));
		    		strings.add(path);
		    		dateUrl.put(getTime(path,dayTime), strings);
		    	}else{
		    		List<String> localUrl=new ArrayList<String>();
		    		localUrl.add(path);
		    		dateUrl.put(getTime(path,dayTime), localUrl);
		    	}
		    }
		}
	}
	
	public void setSelectStatus(boolean isSelectStatus){
		this.isSelectStatus=isSelectStatus;
	}
	
	@Override
	public long getHeaderId(int position) {
		// Rows that return the same section are grouped under one header.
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
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.yn_import_pic, parent,false);
			mViewHolder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.native_item_image);
			mViewHolder.mNative_item_select = (ImageView) convertView.findViewById(R.id.native_item_select);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final String path = hasHeaderIdList.get(position).getPath();
		mViewHolder.mImageView.setTag(path);
		// The placeholder clears a recycled cell's previous picture before Fresco loads this path.
		mViewHolder.mImageView.setImageResource(R.drawable.pic_null);
		if (mResource != null ) {
			mViewHolder.mNative_item_select.setImageDrawable(mResource
					.getDrawable(mResource.getIdentifier(
							"picture_unselected", "drawable", "com.github.telraren.skinby")));
		} else {
			mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_no_select_import);
		}
		Uri uri = Uri.parse("file://"+path);
		ImageOptHelper.showFrescoNative(uri, mViewHolder.mImageView,mContext);
		// Requires that the context be an Activity; any other context fails this cast.
		int width = DisplayUtils.getScreenWidthPixels((Activity) mContext);
		int spacing = DisplayUtils.dp2px(mContext, 2);
		if(dayTime){
			// Three square cells per row by day; for example, a width of 1080 px and a spacing of
			// 6 px gives (1080 - 12) / 3 = 356 px.
			int w = (width-spacing*2)/3;
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, w);
			mViewHolder.mImageView.setLayoutParams(param);	
		}else{
			// Four cells per row by month: (1080 - 18) / 4 = 265 px with the same numbers.
			int w = (width-spacing*3)/4;
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, w);
			mViewHolder.mImageView.setLayoutParams(param);		
		}
		mViewHolder.mNative_item_select.setVisibility(View.VISIBLE);
		mViewHolder.mImageView.setColorFilter(null);
		ViewHolder holder = mViewHolder;
		// The listener captures path, so it stays tied to this bind even after the view is
		// recycled.
		mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Deselect: drops the path from the shared list and its date list, undims it,
				// marks the key not fully selected, and resets any registered header icon.
				if (SelectedImg.mSelectedImage.contains(path)) {
					SelectedImg.mSelectedImage.remove(path);
						List<String> strings = dateUrl.get(getTime(path,dayTime));
						strings.remove(path);
						dateUrl.put(getTime(path,dayTime), strings);
					if (mResource != null) {
						holder.mNative_item_select.setImageDrawable(mResource
								.getDrawable(mResource.getIdentifier(
										"picture_unselected", "drawable", "com.github.telraren.skinby")));
					} else {
						holder.mNative_item_select.setImageResource(R.drawable.pic_no_select_import);
					}
					holder.mImageView.setColorFilter(null);
					click.put(getTime(path,dayTime), false);
					if(headView.get(getTime(path,dayTime))!=null){
				          Log.d("yuhao", "onClick="+headView.get(getTime(path,dayTime)));
						headView.get(getTime(path,dayTime)).setImageResource(R.drawable.pic_no_select_import);
						notifyDataSetChanged();	
					}
					// Clears the header registration so a later deselect under this key does not
					// touch an old header view.
					headView.put(getTime(path,dayTime), null);		
				} else {
					// Select: the path is added to the shared list and to its date list before the
					// counts are compared.
					SelectedImg.mSelectedImage.add(path);	
					if(dateUrl.containsKey(getTime(path,dayTime))){						
						List<String> strings = dateUrl.get(getTime(path,dayTime));
						strings.add(path);
						dateUrl.put(getTime(path,dayTime), strings);	
					}else{
						List<String> localUrl=new ArrayList<String>();
						localUrl.add(path);
						dateUrl.put(getTime(path,dayTime), localUrl);
					}
					if(dayTime){
						// The key becomes fully selected when its selected count reaches its image
						// count; for example, with 3 images and 2 selected, selecting the third
						// gives 3 == 3, and the refresh redraws the header as selected.
						if(dayMap.get(getTime(path,dayTime)).size()==dateUrl.get(getTime(path,dayTime)).size()){
							click.put(getTime(path,dayTime), true);
							notifyDataSetChanged();
							Log.d("yuhao", "time="+getTime(path,dayTime));
						}	
					}else{
						if(monMap.get(getTime(path,dayTime)).size()==dateUrl.get(getTime(path,dayTime)).size()){
							click.put(getTime(path,dayTime), true);
							notifyDataSetChanged();							
						}
					}
					if (mResource != null) {
						holder.mNative_item_select.setImageDrawable(mResource
								.getDrawable(mResource.getIdentifier(
										"pictures_selected", "drawable", "com.github.telraren.skinby")));
					} else {
						holder.mNative_item_select.setImageResource(R.drawable.pic_select_import);
					}
					// A translucent black overlay dims the selected image.
					holder.mImageView.setColorFilter(Color.parseColor("#33000000"));
				}
				// Sent after every toggle so listeners can refresh from the shared selection.
				mContext.sendBroadcast(new Intent("com.github.telraren.UPDATERECYVIEW"));
			}
		});
		
		
		// The final state always follows the shared list, which overrides whatever a recycled view
		// showed.
		if (SelectedImg.mSelectedImage.contains(path)) {
			if (mResource != null) {
				mViewHolder.mNative_item_select.setImageDrawable(mResource
						.getDrawable(mResource.getIdentifier(
								"pictures_selected", "drawable", "com.github.telraren.skinby")));
			} else {
				mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_select_import);
			}
			mViewHolder.mImageView.setColorFilter(Color.parseColor("#33000000"));
		} else {
			if (mResource != null) {
				mViewHolder.mNative_item_select.setImageDrawable(mResource
						.getDrawable(mResource.getIdentifier(
								"picture_unselected", "drawable", "com.github.telraren.skinby")));
			} else {
				mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_no_select_import);
			}
			mViewHolder.mImageView.setColorFilter(null);
		}
		return convertView;
	}
	public class ViewHolder {
		public SimpleDraweeView mImageView;
		public ImageView mNative_item_select;
	}


	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder mHeaderHolder=null;		
		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.yn_import_pic_header, parent,false);
			mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.native_header_time);
			mHeaderHolder.mimageButton=(ImageView) convertView.findViewById(R.id.all_pic_select);
			convertView.setTag(mHeaderHolder);
		}else{
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		mHeaderHolder.mTextView.setText(hasHeaderIdList.get(position).getTime());
		// Only a fully selected key shows the selected icon and registers this header view in
		// headView.
		if(click.containsKey(mHeaderHolder.mTextView.getText().toString().trim())&&click.get(mHeaderHolder.mTextView.getText().toString().trim())){
			mHeaderHolder.mimageButton.setImageResource(R.drawable.pic_select_import);
			headView.put(mHeaderHolder.mTextView.getText().toString().trim(), mHeaderHolder.mimageButton);
		}else{
			mHeaderHolder.mimageButton.setImageResource(R.drawable.pic_no_selece_all_import);
		}
		 final HeaderViewHolder holder = mHeaderHolder;	
		 // A toggle: if the key is fully selected, every path under it is deselected; otherwise
		 // every unselected row whose time equals the header text is selected.
		 mHeaderHolder.mimageButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(click.containsKey(holder.mTextView.getText().toString().trim())&&click.get(holder.mTextView.getText().toString().trim())){
					list.clear();
					for(int i=0;i<SelectedImg.mSelectedImage.size();i++){
						list.add(SelectedImg.mSelectedImage.get(i));
					}
					// The iteration runs over the copy while removals go to
					// SelectedImg.mSelectedImage.
					ListIterator<String> item = list.listIterator();
					while(item.hasNext()){
						 String url=item.next();	
						 if(TextUtils.equals(holder.mTextView.getText().toString().trim(),getTime(url,dayTime))){
							SelectedImg.mSelectedImage.remove(url);
				            List<String> strings = dateUrl.get(getTime(url,dayTime));
				            strings.remove(url);
				            dateUrl.put(holder.mTextView.getText().toString().trim(), strings);
				           }
					}
					click.put(holder.mTextView.getText().toString().trim(), false);
					headView.put(holder.mTextView.getText().toString().trim(), null);	
					notifyDataSetChanged();
					holder.mimageButton.setImageResource(R.drawable.pic_no_selece_all_import);
				}else{
					// Each select-all extends this date's own list, which stays this date's
					// entry in dateUrl.
					localUrl = dateUrl.containsKey(holder.mTextView.getText().toString().trim()) ? dateUrl.get(holder.mTextView.getText().toString().trim()) : new ArrayList<String>();
					// Scans every row, so a select-all costs one pass over the whole list.
					for(int i=0;i<hasHeaderIdList.size();i++){
						if(TextUtils.equals(holder.mTextView.getText().toString().trim(), hasHeaderIdList.get(i).getTime())){
							// Paths that are already selected are skipped, so neither list gets
							// duplicates.
							if(!SelectedImg.mSelectedImage.contains(hasHeaderIdList.get(i).getPath())){
								String path=hasHeaderIdList.get(i).getPath();
								SelectedImg.mSelectedImage.add(path);
								localUrl.add(path);
							}
						}	
					}
					click.put(holder.mTextView.getText().toString().trim(), true);
					headView.put(holder.mTextView.getText().toString().trim(), holder.mimageButton);
					dateUrl.put(holder.mTextView.getText().toString().trim(), localUrl);
					notifyDataSetChanged();
					holder.mimageButton.setImageResource(R.drawable.pic_select_import);
				}
			}
		});
		return convertView;
	}

	public class HeaderViewHolder {
		public TextView mTextView;
		public ImageView mimageButton;	
	}
	
	/**
	 * Swaps the fields and regroups dateUrl under the new keys. click and the view are not rebuilt here.
	 */
	public void setData(List<YNNativeImage> hasHeaderIdList ,boolean dayTime) {
		this.hasHeaderIdList=hasHeaderIdList;
		this.dayTime=dayTime;
		dateUrl.clear();
		initData();
	}

	// Date key of the file's last modification: by day or by month.
	private String getTime(String path,boolean dayTime){
		// File.lastModified returns 0 for a missing file, which puts such paths under the epoch's
		// date key; the formatter uses the default time zone.
		File f = new File(path);
		long imgTime = f.lastModified();	
		Date currentTime = new Date(imgTime);      
		SimpleDateFormat formatter ;
		if(dayTime){
			formatter= new SimpleDateFormat("yyyy-MM-dd");
		}else{
			formatter = new SimpleDateFormat("yyyy-MM");
		}
        return formatter.format(currentTime);
	}  
}
