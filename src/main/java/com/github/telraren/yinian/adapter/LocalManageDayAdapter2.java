/*
 * Shows local photos in a sticky-header grid, grouped by day in three columns or by month in four,
 * and lets the user pick photos one by one or a whole group at once from its header. The shared
 * static list mSelectedImage holds the selection, and this adapter keeps three maps keyed by the
 * date string from getTime: dateUrl holds the selected paths per group, click marks groups that
 * are fully selected, and headView holds the header icon of such a group. getView and
 * getHeaderView both read and update these maps in their click handlers, then call
 * notifyDataSetChanged so that each cell and header redraws from them.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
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

import static com.github.telraren.yinian.constants.SelectedImg.mSelectedImage;

/**
 * StickyGridHeaderViews的Adapter,此处的StickyGridHeaderViewsSimpleAdapter是自定义的adapter
 * 主Adapter
 */

public class LocalManageDayAdapter2 extends BaseAdapter implements StickyGridHeadersSimpleAdapter{

    private LayoutInflater mInflater;
    private Context mContext;
    private List<YNNativeImage> hasHeaderIdList;
    private ImageLoader imageLoader;
    private boolean isSelectStatus;
    /**
     * True groups photos by day and lays out three columns; false groups them by month and lays
     * out four.
     */
    private boolean dayTime;

    /**
     * Group key to whether that group counts as fully selected; getHeaderView uses it to choose
     * the header icon and to decide whether a header tap selects or clears the group.
     */
    private Map<String, Boolean> click = new HashMap<String, Boolean>();
    /**
     * Group key to the header icon last drawn as selected, so an item tap that breaks a full group
     * can reset that icon; the entry is set to null once the group is no longer full.
     */
    private Map<String, ImageView> headView = new HashMap<String, ImageView>();
    /**
     * Rebuilt by each select-all tap to hold every path in the tapped group, and then stored in
     * dateUrl under that group's key.
     */
    private List<String> localUrl = new ArrayList<String>();
    /**
     * Scratch copy of mSelectedImage, so the clear-group loop can remove from the real list while
     * it iterates over the copy.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Group key to the selected paths in that group; its list sizes are compared with dayMap or
     * monMap to detect a fully selected group.
     */
    private Map<String, List<String>> dateUrl = new HashMap<String, List<String>>();
    /**
     * Both maps are replaced by the constructor arguments; the item click handler reads a group's
     * total photo count from them under the getTime key.
     */
    private Map<String, List<YNNativeImage>> dayMap = new HashMap<String, List<YNNativeImage>>();
    private Map<String, List<YNNativeImage>> monMap = new HashMap<String, List<YNNativeImage>>();
    /**
     * The context must be an Activity, because getView casts it to one to measure the screen
     * width.
     */
    public LocalManageDayAdapter2(Context c, List<YNNativeImage> hasHeaderIdList, boolean isSelectStats, boolean dayTime, Map<String, List<YNNativeImage>> dayMap, Map<String, List<YNNativeImage>> monMap) {
        mInflater = LayoutInflater.from(c);
        mContext = c;
        this.hasHeaderIdList = hasHeaderIdList;
        this.isSelectStatus = isSelectStats;
        this.dayTime = dayTime;
        this.dayMap = dayMap;
        this.monMap = monMap;
        imageLoader = ImageLoader.getInstance();

        // The comparison is by reference, so the singleton is reset whenever it holds a different
        // list object, even one with equal contents.
        if (YNSingleton.getInstance().getNativePhoto().size() == 0 || YNSingleton.getInstance().getNativePhoto() != hasHeaderIdList) {
            YNSingleton.getInstance().setNativePhoto(hasHeaderIdList);
        }
        initData();
    }
    /**
     * Optional skin resources; when set, the selection icons are looked up by name in them,
     * otherwise the app's own drawables are used.
     */
    private Resources mResource;

    public void setResource(Resources resource){
        mResource = resource;
    }

    /**
     * Sorts every path already in the global selection into dateUrl under its group key, creating
     * a list the first time a key appears.
     */
    private void initData() {
        if (mSelectedImage.size() != 0) {
            for (int i = 0; i < mSelectedImage.size(); i++) {
                String path = mSelectedImage.get(i);
                if (dateUrl.containsKey(getTime(path, dayTime))) {
                    List<String> strings = dateUrl.get(getTime(path, dayTime));
                    strings.add(path);
                    dateUrl.put(getTime(path, dayTime), strings);
                } else {
                    List<String> localUrl = new ArrayList<String>();
                    localUrl.add(path);
                    dateUrl.put(getTime(path, dayTime), localUrl);
                }
            }
        }
    }

    public void setSelectStatus(boolean selectStats) {
        isSelectStatus = selectStats;
    }

    /**
     * Consecutive items with the same section share one sticky header.
     */
    @Override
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.yn_import_pic, parent, false);
            mViewHolder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.native_item_image);//图片
            mViewHolder.mNative_item_select = (ImageView)convertView.findViewById(R.id.native_item_select);//图片选择按钮
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final String path = hasHeaderIdList.get(position).getPath();
        mViewHolder.mImageView.setTag(path);
        // Resets a recycled cell to the placeholder before the asynchronous load, so it does not
        // briefly show the previous photo.
        mViewHolder.mImageView.setImageResource(R.drawable.pic_null);
        if(mResource!=null) {
            mViewHolder.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
        }else{
            mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_no_select_import);
        }

        Uri uri = Uri.parse("file://"+path);
        ImageOptHelper.showFrescoNative(uri, mViewHolder.mImageView, mContext);


        // Example: if the screen is 1080 px and 2dp converts to 6 px, a day cell is (1080 - 12) /
        // 3 = 356 px and a month cell is (1080 - 18) / 4 = 265 px, since the grid has two or three
        // gaps between columns.
        int screenWidth = DisplayUtils.getScreenWidthPixels((Activity) mContext);
        int horizontalSpacing = DisplayUtils.dp2px(mContext, 2.0F);

        if (dayTime) {//把宽度减去2dp的列间距，再当做参数设置进去
            int itemWidth = (screenWidth - horizontalSpacing * 2) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            mViewHolder.mImageView.setLayoutParams(params);
        } else {
            int itemWidth = (screenWidth - horizontalSpacing * 3) / 4;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            mViewHolder.mImageView.setLayoutParams(params);
        }


        mViewHolder.mNative_item_select.setVisibility(View.VISIBLE);
        mViewHolder.mImageView.setColorFilter(null);
        // A final copy of the holder is needed so the click listener below can update this cell's
        // icon and filter.
        final ViewHolder holder = mViewHolder;

        // Tapping a photo toggles it in the global selection and keeps dateUrl, click and headView
        // in step for that photo's group.
        mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);

                    // Deselecting any photo means its group can no longer be full, so the group
                    // flag is cleared and any header icon registered for it is reset.
                    List<String> strings = dateUrl.get(getTime(path,dayTime));
                    strings.remove(path);
                    dateUrl.put(getTime(path,dayTime),strings);
                   
                    if(mResource!=null) {
                        holder.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
                    }else{
                        holder.mNative_item_select.setImageResource(R.drawable.pic_no_select_import);
                    }
                    holder.mImageView.setColorFilter(null);
                    click.put(getTime(path,dayTime),false);
                    if(headView.get(getTime(path,dayTime)) != null){
                        headView.get(getTime(path,dayTime)).setImageResource(R.drawable.pic_no_selece_all_import);
                    }
                    headView.put(getTime(path,dayTime),null);

                } else {
                    // Adds the path to its group's list in dateUrl, creating the list when it is
                    // the group's first selection.
                    mSelectedImage.add(path);
                    if (dateUrl.containsKey(getTime(path,dayTime))){
                        List<String> strings = dateUrl.get((getTime(path,dayTime)));
                        strings.add(path);
                        dateUrl.put(getTime(path,dayTime),strings);
                    }else{
                        List<String> localUrl = new ArrayList<String>();
                        localUrl.add(path);
                        dateUrl.put(getTime(path, dayTime),localUrl);
                    }
                    // Example: for a day with 4 photos and 3 already selected, tapping the fourth
                    // makes both sizes 4, so the group is flagged full and the grid is redrawn to
                    // show the header as selected.
                    if(dayTime) {
                        if ( dayMap.get(getTime(path,dayTime)).size() == dateUrl.get(getTime(path,dayTime)).size()) {
                            click.put(getTime(path, dayTime), true);
                            notifyDataSetChanged();
                        }
                    }else if((monMap.get(getTime(path,dayTime)).size() == dateUrl.get(getTime(path,dayTime)).size())){
                        click.put(getTime(path, dayTime), true);
                        notifyDataSetChanged();
                    }
                    if(mResource!=null) {
                        holder.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
                    }else{
                        holder.mNative_item_select.setImageResource(R.drawable.pic_select_import);
                    }
                    // Dims the selected thumbnail with a translucent black filter.
                    holder.mImageView.setColorFilter(Color.parseColor("#33000000"));
                }
            }
        });

        // The final icon and filter come from the global selection, which overrides the unselected
        // default set above for recycled views.
        if (mSelectedImage.contains(path)) {
            if(mResource!=null) {
                mViewHolder.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
            }else{
                mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_select_import);
            }
            mViewHolder.mImageView.setColorFilter(Color.parseColor("#33000000"));
        } else {
            if(mResource!=null) {
                mViewHolder.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
            }else{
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

    /**
     * Headers are recycled like cells; each one shows its group's date and a select-all icon whose
     * state comes from click.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.yn_import_pic_header, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.native_header_time);//显示的时间
            mHeaderHolder.mimageButton = (ImageView) convertView.findViewById(R.id.all_pic_select);//全选按钮
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        mHeaderHolder.mTextView.setText(hasHeaderIdList.get(position).getTime());


        // The trimmed header text serves as the group key, so it is expected to match the format
        // that getTime produces for the same grouping mode.
        if (click.containsKey(mHeaderHolder.mTextView.getText().toString().trim())  && click.get(mHeaderHolder.mTextView.getText().toString().trim())) {
            mHeaderHolder.mimageButton.setImageResource(R.drawable.pic_select_import);
            // Registers this header's icon so that a later single deselect in the group can reset
            // it directly.
            headView.put(mHeaderHolder.mTextView.getText().toString().trim(), mHeaderHolder.mimageButton);

        }else{
            mHeaderHolder.mimageButton.setImageResource(R.drawable.pic_no_selece_all_import);
        }


        final HeaderViewHolder holder = mHeaderHolder;

        mHeaderHolder.mimageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a fully selected group, the tap clears every selected path whose date
                // matches this header.
                if(click.containsKey(holder.mTextView.getText().toString().trim()) && click.get(holder.mTextView.getText().toString().trim())){

                    list.clear();
                    for(int i = 0 ; i < mSelectedImage.size() ; i++){
                        list.add(mSelectedImage.get(i));
                    }

                    ListIterator<String> it = list.listIterator();
                    while (it.hasNext()){
                        String next = it.next();
                        // The loop reads from the copy in list, so removing from mSelectedImage
                        // here does not disturb the iterator.
                        if (TextUtils.equals(holder.mTextView.getText().toString().trim(),getTime(next,dayTime))){
                            mSelectedImage.remove(next);
                            List<String> strings = dateUrl.get(getTime(next,dayTime));
                            strings.remove(next);
                            dateUrl.put(holder.mTextView.getText().toString().trim(),strings);
                        }
                    }
                    click.put(holder.mTextView.getText().toString().trim(),false);
                   
                    headView.put(holder.mTextView.getText().toString().trim(),null);
                    notifyDataSetChanged();
                    holder.mimageButton.setImageResource(R.drawable.pic_no_selece_all_import);

                }else{

                    // Otherwise the tap selects the whole group: it scans the full photo list for
                    // items whose date text equals the header, adds only the paths not already
                    // selected, and makes dateUrl hold exactly that group's paths.
                    localUrl = new ArrayList<String>();
                    for (int i = 0 ; i <  hasHeaderIdList.size() ; i++){
                        if (TextUtils.equals(holder.mTextView.getText().toString().trim(),hasHeaderIdList.get(i).getTime())){
                            String path = hasHeaderIdList.get(i).getPath();
                            if (!mSelectedImage.contains(path)) {
                                mSelectedImage.add(path);
                            }
                            localUrl.add(path);
                        }
                    }
                    click.put(holder.mTextView.getText().toString().trim(),true);
                    headView.put(holder.mTextView.getText().toString().trim(),holder.mimageButton);
                    dateUrl.put(holder.mTextView.getText().toString().trim(),localUrl);
                    notifyDataSetChanged();
                    holder.mimageButton.setImageResource(R.drawable.pic_select_import);
                }

            }
        });

        return convertView;
    }

    /**
     * The list and the grouping mode are replaced and dateUrl is rebuilt under the new keys. click
     * and headView keep their old keys, and the caller must notify the adapter itself.
     */
    public void setData(List<YNNativeImage> hasHeaderIdList, boolean dayTime) {
        this.hasHeaderIdList = hasHeaderIdList;
        this.dayTime = dayTime;
        dateUrl.clear();
        initData();

    }

    public class HeaderViewHolder {
        public TextView mTextView;
        public ImageView mimageButton;
    }

    /**
     * Builds the group key from the file's last-modified time, formatted as year-month-day or
     * year-month in the default time zone. A missing file reports 0, so it falls into the group
     * for the epoch date, and each call reads the file again.
     */
    private String getTime(String path, boolean dayTime) {
        File file = new File(path);
        long imgTime = file.lastModified();
        Date currentTime = new Date(imgTime);
        SimpleDateFormat formatter;
        if (dayTime) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            formatter = new SimpleDateFormat("yyyy-MM");
        }
        return formatter.format(currentTime);
    }

}
