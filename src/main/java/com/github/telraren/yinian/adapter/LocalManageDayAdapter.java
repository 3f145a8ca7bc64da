/*
 * Backs an image-import grid whose cells are grouped under sticky date headers, keeping a shared
 * selection of file paths in SelectedImg.mSelectedImage. Each path is grouped by a day or month
 * key that getTime builds from the file's last-modified time. dateUrl records which selected paths
 * fall in each key, and click records whether a key's whole group is selected. Tapping a cell
 * toggles one path and marks the group fully selected once its selected count equals the group
 * size in dayMap or monMap. Tapping a header's button selects or clears the whole group. Skin
 * drawables come from mResource when set, else from local resources.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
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

/**
 * 导入页面
 */
public class LocalManageDayAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
    /**
     * Group key to whether every image in that group is selected; drives the header button icon.
     */
    private Map<String,Boolean> click = new HashMap<String,Boolean>();
	/**
	 * Group key to the header button last shown as fully selected, so deselecting one cell can
	 * reset that header's icon.
	 */
	private Map<String,ImageView> headView = new HashMap<String,ImageView>();
	/**
	 * Paths of the group most recently selected through a header button; a new list is made on
	 * each use.
	 */
	private List<String> localUrl = new ArrayList<String>();
	/**
	 * Scratch copy of the shared selection, so entries can be removed from the original while this
	 * copy is iterated.
	 */
	private List<String> list = new ArrayList<String>();
    /**
     * Group key to the selected paths in that group, kept in step with SelectedImg.mSelectedImage.
     */
    private Map<String, List<String>> dateUrl = new HashMap<String, List<String>>();
	/**
	 * Day key to all images of that day; a list's size is compared with dateUrl's count to detect
	 * a fully selected day.
	 */
	private Map<String, List<YNNativeImage>> dayMap = new HashMap<String, List<YNNativeImage>>();
	private Map<String, List<YNNativeImage>> monMap = new HashMap<String, List<YNNativeImage>>();
	
    private LayoutInflater mInflater;
    private List<YNNativeImage> hasHeaderIdList;
    private Context mContext;
    
    private boolean isSelectStatus;
    private boolean dayTime;
    
    /**
     * Taken from the singleton loader in the constructor.
     */
    private ImageLoader imageLoader=null;
	private Resources mResource;
	
	/**
	 * When set, selection markers are looked up by name in the skin package instead of local
	 * drawables.
	 */
	public void setResource(Resources res){
		mResource = res;
	}
    public LocalManageDayAdapter(Context context, List<YNNativeImage> list,
    		boolean selectStatus, boolean day_month,
    		Map<String, List<YNNativeImage>> dayMap,
    		Map<String, List<YNNativeImage>> monMap) {
        // The context must be an Activity: getView casts it to read the screen width.
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        hasHeaderIdList = list;
        this.isSelectStatus = selectStatus;
        this.dayTime = day_month;
        this.dayMap = dayMap;
        this.monMap = monMap;
        imageLoader=ImageLoader.getInstance();
        // Publishes the list to the singleton when the stored list is empty or is a different list
        // object.
        if(YNSingleton.getInstance().getNativePhoto().size() == 0 
        		|| YNSingleton.getInstance().getNativePhoto() != list){
        	YNSingleton.getInstance().setNativePhoto(list);
        }
        initData();
    }

    /**
     * Rebuilds dateUrl from the existing shared selection, so paths selected earlier count toward
     * their groups; with no selection it stays empty.
     */
    private void initData() {
    	if(SelectedImg.mSelectedImage.size() != 0){
			for(int i = 0; i < SelectedImg.mSelectedImage.size(); i++){
				String key = SelectedImg.mSelectedImage.get(i);
				if(dateUrl.containsKey(getTime(key, dayTime))){
					List<String> mList = dateUrl.get(getTime(key, dayTime));
					mList.add(key);
					dateUrl.put(getTime(key, dayTime), mList);
				} else {
					List<String> list = new ArrayList<String>();
					list.add(key);
					dateUrl.put(getTime(key, dayTime), list);
				}
			}
		}
    }
    /**
     * Only stores the flag; getView does not read it.
     */
    public void setSelectStatus(boolean isSelect){
    	isSelectStatus = isSelect;
    }

    /**
     * Cells whose items share a section value are placed under one sticky header.
     */
    public long getHeaderId(int position) {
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

    public class ViewHolder {
        public SimpleDraweeView mImageView;
        public ImageView mNative_item_select;
    }

    /**
     * Cells are recycled through the ViewHolder tag, so every visual state is reset here before
     * the selection state is applied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.yn_import_pic, parent,
                    false);
            mViewHolder.mImageView = (SimpleDraweeView) convertView
                    .findViewById(R.id.native_item_image);
            mViewHolder.mNative_item_select = (ImageView) convertView
                    .findViewById(R.id.native_item_select);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final String path = hasHeaderIdList.get(position).getPath();
        mViewHolder.mImageView.setTag(path);
        // Shows a placeholder until the image request below fills the cell.
        mViewHolder.mImageView.setImageResource(R.drawable.pic_null);
		if(mResource != null){
			mViewHolder.mNative_item_select.setImageDrawable(
					mResource.getDrawable(mResource.getIdentifier(
							"picture_unselected", "drawable", "com.github.telraren.skinby")));
		}else{
			mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_no_select_import);
		}
        Uri uri = Uri.parse("file://"+path);
        ImageOptHelper.showFrescoNative(uri,mViewHolder.mImageView,mContext);
		// Square cell size: three columns with two gaps in day mode, four with three in month
		// mode; e.g. width 1080 and a 6px gap give (1080-12)/3 = 356 in day mode and (1080-18)/4 =
		// 265 in month mode.
		int width = DisplayUtils.getScreenWidthPixels((Activity) mContext);
	    int distance = DisplayUtils.dp2px(mContext, 2);
		if(dayTime){
			int imgWidth = (width - distance*2)/3;
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
			mViewHolder.mImageView.setLayoutParams(mParams);
		} else {
			int imgWidth = (width - distance*3)/4;
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
			mViewHolder.mImageView.setLayoutParams(mParams);
		}
        	// Clears any dim overlay left on a recycled view; the real state is set after the
        	// listener.
        	mViewHolder.mNative_item_select.setVisibility(View.VISIBLE);
        	mViewHolder.mImageView.setColorFilter(null);
            final ViewHolder holder = mViewHolder;
            mViewHolder.mImageView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deselect: drops the path from the shared selection and from its
                            // group's dateUrl list.
                            if (SelectedImg.mSelectedImage.contains(path)) {
                            	SelectedImg.mSelectedImage.remove(path); 
                                List<String> mList = dateUrl.get(getTime(path, dayTime));
                                mList.remove(path);
                                dateUrl.put(getTime(path, dayTime), mList);
                                if(mResource != null){
									holder.mNative_item_select.setImageDrawable(
											mResource.getDrawable(mResource.getIdentifier(
													"picture_unselected", "drawable", "com.github.telraren.skinby")));
                                }else{
									holder.mNative_item_select.setImageResource(R.drawable.pic_no_select_import);
								}
                                holder.mImageView.setColorFilter(null);
                                // The group can no longer be fully selected, so its header flag
                                // and any stored header icon are reset.
                                click.put(getTime(path, dayTime), false);
                                if(headView.get(getTime(path, dayTime)) != null){
                                	headView.get(getTime(path, dayTime)).setImageResource(R.drawable.pic_no_selece_all_import);
                                }
                                headView.put(getTime(path, dayTime), null);
                            } else {
                                // Select: adds the path and appends it to its group's list,
                                // creating the list on the group's first selection.
                                SelectedImg.mSelectedImage.add(path);
                                if (dateUrl.containsKey(getTime(path, dayTime))) {
                                    List<String> mList = dateUrl.get(getTime(path,dayTime));
                                    mList.add(path);
                                    dateUrl.put(getTime(path, dayTime), mList);
                                } else {
                                    List<String> list = new ArrayList<String>();
                                    list.add(path);
                                    dateUrl.put(getTime(path, dayTime), list);
                                }
								// When the group's selected count reaches the group size, marks it
								// fully selected and refreshes so the header redraws; expects
								// dayMap (or monMap in month mode) to hold a list for the key.
								if(dayTime && dayMap.get(getTime(path, dayTime)).size() == dateUrl.get(getTime(path, dayTime)).size()){
								        click.put(getTime(path, dayTime), true);
								        notifyDataSetChanged();
									Log.d("yuhao", "time="+getTime(path, dayTime));
								} else if (!dayTime && monMap.get(getTime(path, dayTime)).size() == dateUrl.get(getTime(path, dayTime)).size()) {
								        click.put(getTime(path, dayTime), true);
								        notifyDataSetChanged();
								}
								if(mResource != null){
									holder.mNative_item_select.setImageDrawable(
											mResource.getDrawable(mResource.getIdentifier(
													"pictures_selected", "drawable", "com.github.telraren.skinby")));
                                }else{
									holder.mNative_item_select.setImageResource(R.drawable.pic_select_import);
								}
								// Translucent black overlay dims selected cells.
								holder.mImageView.setColorFilter(Color.parseColor("#33000000"));
                            }
                        }
                    });
            // Applies the marker and overlay for the current selection, overriding the defaults
            // set earlier in this method.
            if (SelectedImg.mSelectedImage.contains(path)) {
            	if(mResource != null){
            		mViewHolder.mNative_item_select.setImageDrawable(
            				mResource.getDrawable(mResource.getIdentifier(
									"pictures_selected", "drawable", "com.github.telraren.skinby")));
            	}else{
						mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_select_import);
				}
				mViewHolder.mImageView.setColorFilter(Color.parseColor("#33000000"));
            } else {
            	if(mResource != null){
            		mViewHolder.mNative_item_select.setImageDrawable(
            				mResource.getDrawable(mResource.getIdentifier(
											"picture_unselected", "drawable", "com.github.telraren.skinby")));
                }else{
					mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_no_select_import);
				}
                mViewHolder.mImageView.setColorFilter(null);
            }
        return convertView;
    }
    
	public class HeaderViewHolder {
		public TextView mTextView;
		public ImageView mimageButton;
	}
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder = null;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.yn_import_pic_header,
                    parent, false);
            mHeaderHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.native_header_time);
            mHeaderHolder.mimageButton = (ImageView) convertView.findViewById(R.id.all_pic_select);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        mHeaderHolder.mTextView.setText(hasHeaderIdList.get(position).getTime()
                );
		// Shows the selected icon only when the group is flagged as fully selected, and records
		// the header's button so a later single deselect can reset it.
		if(click.containsKey(mHeaderHolder.mTextView.getText().toString().trim()) && click.get(mHeaderHolder.mTextView.getText().toString().trim())){
			mHeaderHolder.mimageButton.setImageResource(R.drawable.pic_select_import);
			headView.put(mHeaderHolder.mTextView.getText().toString().trim(),mHeaderHolder.mimageButton);
		} else {
			mHeaderHolder.mimageButton.setImageResource(R.drawable.pic_no_selece_all_import);
		}
		final HeaderViewHolder holder = mHeaderHolder;
		mHeaderHolder.mimageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Group fully selected: clears it; otherwise selects every item in it.
				if(click.containsKey(holder.mTextView.getText().toString().trim()) && click.get(holder.mTextView.getText().toString().trim())){
					// Iterates a copy because matching paths are removed from the shared selection
					// inside the loop.
					list.clear();
					for(int j = 0; j < SelectedImg.mSelectedImage.size(); j++){
						list.add(SelectedImg.mSelectedImage.get(j));
					}
					ListIterator<String> iterator = list.listIterator();
					while(iterator.hasNext()) {
						String path = iterator.next();
						if(TextUtils.equals(holder.mTextView.getText().toString().trim(), getTime(path, dayTime))){
							SelectedImg.mSelectedImage.remove(path);
							List<String> mList = dateUrl.get(getTime(path, dayTime));
							mList.remove(path);
							// Writes the shortened list back under the header's key.
							dateUrl.put(holder.mTextView.getText().toString().trim(),mList);
						}
					}
					click.put(holder.mTextView.getText().toString().trim(), false);
					headView.put(holder.mTextView.getText().toString().trim(), null);
					notifyDataSetChanged();
					holder.mimageButton.setImageResource(R.drawable.pic_no_selece_all_import);
				} else {
					// Gathers every item of this group, whether or not it was already selected.
					localUrl = new ArrayList<String>();
					for(int i = 0; i < hasHeaderIdList.size(); i++){
						if(TextUtils.equals(holder.mTextView.getText().toString().trim(), hasHeaderIdList.get(i).getTime())){
							String path = hasHeaderIdList.get(i).getPath();
							// avoid adding an already selected picture twice
							if(!SelectedImg.mSelectedImage.contains(path)){
								SelectedImg.mSelectedImage.add(path);
							}
							localUrl.add(path);
						}
					}
					click.put(holder.mTextView.getText().toString().trim(), true);
					headView.put(holder.mTextView.getText().toString().trim(),holder.mimageButton);
					// Replaces the group's list with all of its paths, keeping dateUrl's count
					// equal to the group size.
					dateUrl.put(holder.mTextView.getText().toString().trim(), localUrl);
					Log.d("yuhao", "localUrl="+localUrl.size());
					notifyDataSetChanged();
					holder.mimageButton.setImageResource(R.drawable.pic_select_import);
				}
			}
		});
        return convertView;
    }
    /**
     * Swaps the items and grouping mode, then rebuilds dateUrl so the existing selection is
     * regrouped by the new key format.
     */
    public void setData(List<YNNativeImage> list, boolean day_month){
    	hasHeaderIdList = list;
    	dayTime = day_month;
    	dateUrl.clear();
    	initData();
    }
    /**
     * Formats the file's last-modified time as "yyyy-MM-dd" or "yyyy-MM" in the default time zone;
     * a file that does not exist reports 0 and is grouped under the epoch date.
     */
    private String getTime(String path, boolean day_month){
    	File file = new File(path);
    	long time = file.lastModified();
    	Date date = new Date(time);
    	SimpleDateFormat format;
    	if(day_month){
    		format = new SimpleDateFormat("yyyy-MM-dd");
    	}else {
    		format = new SimpleDateFormat("yyyy-MM");
    	}
    	return format.format(date);
    }
}
