/*
 * Feeds a sticky-header grid of local photos grouped by day, so the user can pick photos one at a
 * time or a whole day at once for import. getView binds each thumbnail cell and toggles its path
 * in the shared SelectedImg.mSelectedImage list and in SelectedImg.dateUrl, which holds a list of
 * picked paths per day. getHeaderView binds the day header and its select-all button. Both kinds
 * of tap write into that shared state and into the adapter's click and headView maps. Cells redraw
 * their selected look from mSelectedImage on every bind, so notifyDataSetChanged is enough to
 * refresh the grid after a header tap.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.fragment.LocalAlbumImportFragment;
import com.github.telraren.yinian.nativestick.StickyGridHeadersGridView;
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
 * 本地时间轴的GridViewAdapter
 */

public class LocalStickyImportGridAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private StickyGridHeadersGridView mNative_grid_view;
    private boolean isSelectStatus;
    private List<YNNativeImage> hasHeaderIdList; // 本地照片
    /**
     * Scratch copy of the selected paths, refilled on each header deselect so that removals from
     * mSelectedImage never happen while iterating the list being changed.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Day string (as shown in the header) mapped to whether that day's select-all button is on; a
     * missing key counts as off.
     */
    private Map<String, Boolean> click = new HashMap<>();
    private ImageLoader imageLoader;
    /**
     * Paths added by header select-all taps and removed by header deselects; it is the list object
     * itself that gets stored into dateUrl on select-all.
     */
    private List<String> localUrl = new ArrayList<>();
    /**
     * Day string mapped to the header button that switched the day on, so a later single-photo
     * deselect can reset that button's icon; set to null once the day is no longer fully selected.
     */
    private Map<String, ImageView> headView = new HashMap<>();
    /**
     * When non-null, select icons are looked up by name in this skin package's resources instead
     * of the app's own drawables.
     */
    private Resources mResource; // 设置了本地皮肤，得到皮肤包的资源mResource

    public void setResource(Resources resource) {
        mResource = resource;
    }

    public void setSelectStatus(boolean selectStatus) {
        isSelectStatus = selectStatus;
    }


    private LocalAlbumImportFragment fragment;

    /**
     * The context is later cast to Activity in getView, so it must be an Activity.
     */
    public LocalStickyImportGridAdapter(Context context,
                                        List<YNNativeImage> hasHeaderIdList, boolean isSelectStatus,
                                        StickyGridHeadersGridView stickyGridHeadersGridView) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mNative_grid_view = stickyGridHeadersGridView;
        this.hasHeaderIdList = hasHeaderIdList;
        this.isSelectStatus = isSelectStatus;
        imageLoader = ImageLoader.getInstance();
        // 为单例赋值，是为了更改导入状态后，外界可以访问到
        if (YNSingleton.getInstance().getNativePhoto().size() == 0 || YNSingleton.getInstance().getNativePhoto() != hasHeaderIdList) {
            // The list is published unless the singleton already holds this exact list instance
            // and it is non-empty; the comparison is by reference, not by contents.
            // getNativePhoto() must not return null, or size() throws.
            YNSingleton.getInstance().setNativePhoto(hasHeaderIdList);
        }


    }

    public static class ViewHolder {
        public SimpleDraweeView mImageView;
        public ImageView mNative_item_select;
    }

    /**
     * 头部viewHolder
     */
    public static class HeaderViewHolder {
        public TextView mTextView;
        public ImageView mimageButton;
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
        // Positions double as ids; the data has no stable ids of its own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 三幅图的布局文件
        final ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.yn_item_local_image,
                    parent, false);
            mViewHolder.mImageView = (SimpleDraweeView) convertView
                    .findViewById(R.id.native_item_image);
            mViewHolder.mNative_item_select = (ImageView) convertView
                    .findViewById(R.id.native_item_select);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The file path is the key used for selection in mSelectedImage and dateUrl.
        final String path = hasHeaderIdList.get(position).getPath();

        mViewHolder.mImageView.setTag(path);
        // The placeholder is set first so that a recycled cell never flashes the previous photo
        // while the new one loads.
        mViewHolder.mImageView.setImageResource(R.drawable.pic_null);

        // 针对换肤，判断图片是否被选中(是否勾起？)
        if (mResource != null) {
            Drawable drawable = mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby"));
            mViewHolder.mNative_item_select.setImageDrawable(drawable);
        }
        // 非皮肤包的正常主题
        else {
            mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_import_unselected);
        }


        Uri uri = Uri.parse("file://" + path);
        // The path is absolute, so prefixing it with the file scheme yields a file URI.
        ImageOptHelper.showFrescoNative(uri, mViewHolder.mImageView, mContext);

        int screenWidth = DisplayUtils
                .getScreenWidthPixels((Activity) mContext);
        int spacing = DisplayUtils.dp2px(mContext, 2);
        // Three equal squares per row with two gaps between them, so the row fills the width. For
        // example, a 1080 px screen with a 6 px spacing gives (1080 - 12) / 3 = 356 px per side.
        int Width = (screenWidth - 2 * spacing) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width, Width);

        mViewHolder.mImageView.setLayoutParams(params);
        mViewHolder.mNative_item_select.setVisibility(View.VISIBLE);
        // The overlay is cleared before the final selection block, because a recycled cell may
        // still carry the previous item's dimmed look.
        mViewHolder.mImageView.setColorFilter(null);

        final ViewHolder finalViewHolder = mViewHolder;
        mViewHolder.mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击图片未被选上时
                if (SelectedImg.mSelectedImage.contains(path)) {
                    SelectedImg.mSelectedImage.remove(path);

                    // The path is also dropped from its day's list in dateUrl, and the day is
                    // found from the file's modification date. The list is expected to exist,
                    // because selecting a photo always creates or extends it.
                    List<String> timeUrl = SelectedImg.dateUrl.get(getTime(path));
                    timeUrl.remove(path);
                    SelectedImg.dateUrl.put(getTime(path), timeUrl);

                    // 未被选中显示圆圈
                    if (mResource != null) {
                        Drawable drawable = mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby"));
                        finalViewHolder.mNative_item_select.setImageDrawable(drawable);
                    } else {
                        finalViewHolder.mNative_item_select.setImageResource(R.drawable.pic_import_unselected);
                    }


                    finalViewHolder.mImageView.setColorFilter(null);

                    // 缩放动画
                    ScaleAnimation s = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    s.setFillAfter(true);
                    finalViewHolder.mImageView.setAnimation(s);
                    s.startNow();

                    // Taking any photo off a day means the day is no longer fully selected, so its
                    // flag is turned off and the header button stored in headView, if any, is
                    // reset. Selecting a photo does not switch the header back on.
                    click.put(hasHeaderIdList.get(position).getTime(), false);
                    if (headView.get(hasHeaderIdList.get(position).getTime()) != null) {
                        headView.get(hasHeaderIdList.get(position).getTime())
                                .setImageResource(R.drawable.all_unselected);
                    }
                    headView.put(hasHeaderIdList.get(position).getTime(), null);
                } else {
                    // 点击图片被选上时
                    SelectedImg.mSelectedImage.add(path);


                    /**  上面的mSelectedImage只用来决定显示为哪一个图标。 这里用于对每个时间进行缓存
                     */
                    if (SelectedImg.dateUrl.containsKey(getTime(path))) {
                        // The existing day list is changed in place; the put stores the same
                        // object back.
                        List<String> tempList = SelectedImg.dateUrl.get(getTime(path));
                        tempList.add(path);
                        SelectedImg.dateUrl.put(getTime(path), tempList);
                    } else {
                        // Each day key created here gets its own list.
                        List<String> dayUrl = new ArrayList<>();
                        dayUrl.add(path);
                        SelectedImg.dateUrl.put(getTime(path), dayUrl);
                    }


                    if (mResource != null) {
                        Drawable drawable = mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby"));
                        finalViewHolder.mNative_item_select.setImageDrawable(drawable);
                    } else {
                        finalViewHolder.mNative_item_select.setImageResource(R.drawable.pic_import_selected);
                    }


                    // A colour filter marks the thumbnail as selected; the deselect branch removes
                    // it again with null.
                    finalViewHolder.mImageView.setColorFilter(Color
                            .parseColor("#33000000"));
                    // 缩放动画
                    ScaleAnimation s = new ScaleAnimation(1f, .9f, 1f, .9f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    s.setFillAfter(true);
                    finalViewHolder.mImageView.setAnimation(s);
                    s.startNow();
                }
            }
        });
        // Every bind re-applies the selected or unselected icon, overlay and scale from
        // mSelectedImage. This overrides the default unselected icon set above and is what makes
        // notifyDataSetChanged redraw cells after a header tap.
        if (SelectedImg.mSelectedImage.contains(path)) { // 被选中时
            if (mResource != null) {
                Drawable drawable = mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby"));
                mViewHolder.mNative_item_select.setImageDrawable(drawable);
            } else {
                mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_import_selected);
            }


            mViewHolder.mImageView.setColorFilter(Color.parseColor("#33000000"));
            // 缩放动画
            ScaleAnimation s = new ScaleAnimation(1f, .9f, 1f, .9f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            s.setFillAfter(true);
            mViewHolder.mImageView.setAnimation(s);
            s.startNow();
        } else {
            if (mResource != null) {
                Drawable drawable = mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby"));
                mViewHolder.mNative_item_select.setImageDrawable(drawable);
            } else {
                mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_import_unselected);
            }

            mViewHolder.mImageView.setColorFilter(null);
            // 缩放动画
            ScaleAnimation s = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            s.setFillAfter(true);
            mViewHolder.mImageView.setAnimation(s);
            s.startNow();
        }

        return convertView;
    }

    @Override
    public View getHeaderView(final int position, View convertView,
                              ViewGroup parent) {
        // 头部布局，显示日期，并且有头部全部选中的各种图标
        final HeaderViewHolder mHeaderHolder;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(
                    R.layout.yn_item_local_image_header, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.native_header_time);
            mHeaderHolder.mimageButton = (ImageView) convertView
                    .findViewById(R.id.all_pic_select);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is the item's time string, and that trimmed text is the key for the
        // click and headView maps and for dateUrl.
        mHeaderHolder.mTextView.setText(hasHeaderIdList.get(position).getTime());


        // A day shows the all-selected icon only if its flag was set to true by a select-all tap
        // and no single-photo deselect has cleared it since.
        if (click.containsKey(mHeaderHolder.mTextView.getText().toString()
                .trim())
                && click.get(mHeaderHolder.mTextView.getText().toString()
                .trim())) {

            mHeaderHolder.mimageButton.setImageResource(R.drawable.all_selected);
        } else {
            mHeaderHolder.mimageButton.setImageResource(R.drawable.all_unselected);
        }
        final HeaderViewHolder holder = mHeaderHolder;
        mHeaderHolder.mimageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 该天被单击
                if (click.containsKey(holder.mTextView.getText().toString()
                        .trim())
                        && click.get(holder.mTextView.getText().toString()
                        .trim())) {

                    // 取消日期的全部选择
                    list.clear();
                    // 遍历全部选择的照片，存入list集合
                    for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
                        list.add(SelectedImg.mSelectedImage.get(i));
                    }

                    ListIterator<String> it = list.listIterator();
                    while (it.hasNext()) {
                        // 有选择
                        String path = it.next();

                        // The match is made against the date derived from each file's modification
                        // time, not against the item's stored time string.
                        if (TextUtils.equals(holder.mTextView.getText()
                                        .toString().trim(), getTime(path))) {
                            // 遍历被选择的照片，如果其照片路径所指文件的最后修改时间等同于被选中日期，则删除掉
                            SelectedImg.mSelectedImage.remove(path);
                            localUrl.remove(path);
                        }
                    }
                    // Clears the day's fully-selected state and stores an empty list under this day
                    // in dateUrl.
                    click.put(holder.mTextView.getText().toString().trim(),
                            false);
                    // The header reference is dropped because the day is no longer fully selected.
                    headView.put(holder.mTextView.getText().toString().trim(),
                            null);
                    SelectedImg.dateUrl.put(holder.mTextView.getText()
                            .toString().trim(), new ArrayList<String>());
                    // This rebinds every cell so the removed photos lose their selected icon and
                    // overlay.
                    notifyDataSetChanged();

                    holder.mimageButton.setImageResource(R.drawable.all_unselected);

                } else {
                    // 当前天未被选中状态

                    // 直接遍历所有本地照片总集合
                    for (int i = 0; i < hasHeaderIdList.size(); i++) {

                        // Only photos of this day that are not yet selected are added, so repeated
                        // taps never put a path into mSelectedImage twice.
                        if (TextUtils.equals(holder.mTextView.getText().toString().trim(), hasHeaderIdList.get(i).getTime()) && !SelectedImg.mSelectedImage.contains(hasHeaderIdList.get(i).getPath())) {

                            // 将当天日期下的本地照片全部导入
                            String path = hasHeaderIdList.get(i).getPath();
                            SelectedImg.mSelectedImage.add(path);
                            localUrl.add(path);

                        }
                    }

                    click.put(holder.mTextView.getText().toString().trim(), true);
                    headView.put(holder.mTextView.getText().toString().trim(), holder.mimageButton);
                    // The day is mapped to localUrl itself rather than a copy, and localUrl keeps
                    // paths from every select-all tap until they are removed by a day deselect.
                    SelectedImg.dateUrl.put(holder.mTextView.getText().toString().trim(), localUrl);
                    // This rebinds the cells so the newly added photos show as selected.
                    notifyDataSetChanged();


                    holder.mimageButton.setImageResource(R.drawable.all_selected);

                }

            }
        });
        return convertView;
    }


    /**
     * 根据图片的绝对路径返回保存日期
     */
    private String getTime(String path) {
        File f = new File(path);
        // File.lastModified returns 0 when the file cannot be read, so such a file falls on the
        // epoch date in the default time zone.
        long time = f.lastModified();
        Date date = new Date(time);
        // A new formatter is built on each call, and the result is a day-level key such as
        // 2020-01-31 that matches the header text format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public long getHeaderId(int position) {
        // Items that share a section value are grouped under one header, so the list must be
        // ordered with each section's items next to each other.
        return hasHeaderIdList.get(position).getSection();
    }

}
