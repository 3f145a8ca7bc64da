/*
 * Feeds a sticky-header photo grid from a list of YNNativeImage items. Header ids come from each
 * item's section value, and header text comes from the item's time. Each cell shows the item's
 * thumbnail through ImageOptHelper and is sized as a square, filling three or four columns of the
 * screen width depending on the dayTime flag. Tapping a cell opens BrowseActivity with the whole
 * list and the tapped position. The constructor also hands the list to YNSingleton.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.nativestick.StickyGridHeadersSimpleAdapter;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.io.Serializable;
import java.util.List;

public class PicWallTimeAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {
    private Context mContext;
    private List<YNNativeImage> hasHeaderIdList;
    private LayoutInflater mInflater;
    private Resources mResource;

    public void setResource(Resources resource) {
        this.mResource = resource;
    }

    public PicWallTimeAdapter(Context context,
                              List<YNNativeImage> hasHeaderIdList, boolean isAll) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.hasHeaderIdList = hasHeaderIdList;
        this.dayTime = isAll;
        // The list is handed to the singleton when the singleton's list is empty or is a different
        // list object; it is left alone only when it already is this exact list.
        if (YNSingleton.getInstance().getNativePhoto().size() == 0) {
            YNSingleton.getInstance().setNativePhoto(hasHeaderIdList);
        } else if (YNSingleton.getInstance().getNativePhoto() != hasHeaderIdList) {
            YNSingleton.getInstance().setNativePhoto(hasHeaderIdList);
        }
    }

    /**
     * True gives three columns per row and false gives four; set by the constructor and again by
     * setData.
     */
    private boolean dayTime;

    /**
     * The item's section number serves as the header id for its position.
     */
    public long getHeaderId(int position) {
        return hasHeaderIdList.get(position).getSection();
    }

    public int getCount() {
        return hasHeaderIdList.size();
    }

    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.yn_pic_wall_item, parent, false);
            mViewHolder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.native_item_image);
            mViewHolder.mNative_item_select = (ImageView) convertView.findViewById(R.id.native_item_select);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The select mark is hidden on every bind, including in reused views.
        mViewHolder.mNative_item_select.setVisibility(View.GONE);
        String imageUrl = "";
        // An empty list leaves the URL as an empty string instead of reading index 0.
        if (hasHeaderIdList.size() > 0) {
             imageUrl = hasHeaderIdList.get(position).getThumbnail();
        }
        mViewHolder.mImageView.setTag(imageUrl);
        // A placeholder is set first, so a reused cell shows it rather than the previous thumbnail
        // while the new one loads.
        mViewHolder.mImageView.setImageResource(R.drawable.pic_null);
        Uri uri = Uri.parse(imageUrl);
        ImageOptHelper.showFrescoNative(uri, mViewHolder.mImageView, mContext);
        // The context must be an Activity, because it is cast here to read the screen width.
        int width = DisplayUtils.getScreenWidthPixels((Activity) mContext);
        int space = DisplayUtils.dp2px(mContext, 2.0F);
        // Square cell sizes, for example on a 1080 px screen where 2 dp is 6 px: three columns
        // give (1080 - 12) / 3 = 356 px, and four give (1080 - 18) / 4 = 265 px, with integer
        // division dropping the remainder.
        if (dayTime) {
            int itemWidth = (width - space * 2) / 3;
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            mViewHolder.mImageView.setLayoutParams(params);
        } else {
            int itemWidth = (width - space * 3) / 4;
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            mViewHolder.mImageView.setLayoutParams(params);
        }
        mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("walldebug","miiiiiiii");
                Intent intent = new Intent(mContext, BrowseActivity.class);
                Log.i("walldebug","p11111111111");
                // BrowseActivity receives the tapped position, flags marking a time-wall launch of
                // type wall, and the whole list under a fixed string key. Because the list is
                // passed as a Serializable extra, the list object and its items must be
                // serializable.
                intent.putExtra("position", position);
                Log.i("walldebug","p22222222");
                intent.putExtra("datas",false);
                Log.i("walldebug","p333333333");
                intent.putExtra("timeWall",true);
                Log.i("walldebug","p44444444");
                intent.putExtra("http://7xlmtr.com1.z0.glb.clouddn.com/",(Serializable)hasHeaderIdList);
                Log.i("walldebug", "p55555");
                intent.putExtra("type","wall");
                Log.i("walldebug", "p66666");
                mContext.startActivity(intent);
                Log.i("walldebug", "p7777");
            }
        });
        return convertView;
    }

    /**
     * The header shows the time text of the item at the given position; with an empty list or a
     * null item, a reused header keeps its previous text.
     */
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;

        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.yn_pic_wall_header, parent,
                    false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.native_header_time);
            mHeaderHolder.mimageButton = (ImageView) convertView.findViewById(R.id.all_pic_select);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        if (hasHeaderIdList.size() > 0 && (hasHeaderIdList.get(position) != null)) {
            mHeaderHolder.mTextView.setText(hasHeaderIdList.get(position).getTime());

        }
        // The select-all button is hidden on every header.
        mHeaderHolder.mimageButton.setVisibility(View.GONE);

        return convertView;
    }

    public class ViewHolder {
        public SimpleDraweeView mImageView;
        public ImageView mNative_item_select;
    }

    public class HeaderViewHolder {
        public TextView mTextView;
        public ImageView mimageButton;
    }

    /**
     * Swaps the list and column mode without calling any notify method, so the grid updates only
     * when the caller refreshes it; unlike the constructor, this leaves YNSingleton untouched.
     */
    public void setData(List<YNNativeImage> nativeList, boolean isAll) {
        hasHeaderIdList = nativeList;
        dayTime = isAll;
    }
}
