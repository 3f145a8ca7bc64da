/*
 * Binds a grid of local images, three per row, under sticky headers that are grouped by each
 * item's section and labelled with the item's time text. The grid runs in one of two modes set by
 * isSelectStatus. In select mode a tap toggles the item in the shared SelectedImg.selectedNetPic
 * list and updates its check icon, dark tint and 90% shrink. Otherwise a tap stores the list in
 * YNSingleton and opens NativePreviewActivity at that position. The constructor registers a
 * broadcast receiver on the context, so unRegisterReceiver must be called before that context goes
 * away; check icons come from optional skin Resources set through setResource, else from the app's
 * own drawables.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.NativePreviewActivity;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.nativestick.StickyGridHeadersSimpleAdapter;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalStickyImportPregressGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Backs both the cells and the header grouping; positions index it directly, and update swaps
     * it without notifying the grid.
     */
    private List<YNNativeImage> hasHeaderIdList;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * True for multi-select mode, false for tap-to-preview mode; it is read on every getView, so a
     * change shows only after the grid rebinds.
     */
    private boolean isSelectStatus;

    private ImageLoader imageLoader;

    /**
     * When set, check icons are looked up by name in these resources under the skin package; when
     * null the app's bundled drawables are used.
     */
    private Resources mResource;

    /**
     * Emptied when a "clear" broadcast arrives.
     */
    private Map<String, Boolean> click = new HashMap<>();

    /**
     * Maps a header's time text to that header's select-all button; the entry is overwritten each
     * time a header with the same text is bound.
     */
    private HashMap<String, View> visibale = new HashMap<>();

    private Handler handler = new Handler();

    public LocalStickyImportPregressGridAdapter(Context context,
                                                List<YNNativeImage> hasHeaderIdList,
                                                boolean isSelectStatus) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.hasHeaderIdList = hasHeaderIdList;
        this.isSelectStatus = isSelectStatus;
        imageLoader = ImageLoader.getInstance();
        // The comparison is by reference, so the shared list is replaced whenever it is empty or
        // is a different list object, even one with equal contents.
        if (YNSingleton.getInstance().getNativePhoto().size() == 0 ||
                        YNSingleton.getInstance().getNativePhoto() != hasHeaderIdList) {
            YNSingleton.getInstance().setNativePhoto(hasHeaderIdList);
        }

        // Registered for "clear", "invisibale" and "visibale"; every adapter needs a matching
        // unRegisterReceiver call.
        registerReceiver();
    }

    public void setResource(Resources resource) {
        this.mResource = resource;
    }

    public void setSelectStatus(boolean isSelectStatus) {
        this.isSelectStatus = isSelectStatus;
    }

    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {

            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.yn_item_native_image, parent, false);
            mViewHolder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.native_item_image);
            mViewHolder.mNative_item_select = (ImageView) convertView.findViewById(R.id.native_item_select);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The thumbnail string serves both as the view tag and as the URI handed to Fresco below.
        final String path = hasHeaderIdList.get(position).getThumbnail();
        mViewHolder.mImageView.setTag(path);

        // Reset to the placeholder first so a recycled cell does not briefly show the previous
        // item's image.
        mViewHolder.mImageView.setImageResource(R.drawable.pic_null);

        // Start from the unselected icon; the selection check further down replaces it when the
        // item is selected.
        if (mResource != null) {
            mViewHolder.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
        } else {
            mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_import_unselected);
        }
        Uri uri = Uri.parse(path);
        ImageOptHelper.showFrescoNative(uri, mViewHolder.mImageView, mContext);

        // mContext must be an Activity here, otherwise the cast throws ClassCastException.
        int width = DisplayUtils.getScreenWidthPixels((Activity) mContext);

        // three columns, separated by 2dp spacing
        int margin = DisplayUtils.dp2px(mContext, 2);
        // Two gaps sit between three columns: on a 1080 px screen where 2dp is 6 px, w = (1080 -
        // 12) / 3 = 356 px, used as both width and height so cells are square.
        int w = (width - margin * 2) / 3;
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, w);
        mViewHolder.mImageView.setLayoutParams(p);

        if (isSelectStatus) {
            mViewHolder.mNative_item_select.setVisibility(View.VISIBLE);
            // Clears any tint left from the previous bind; the selection block below re-applies it
            // for selected items.
            mViewHolder.mImageView.setColorFilter(null);

            // Same holder as mViewHolder, captured as final so the listener can update this cell's
            // views when it fires later.
            final ViewHolder holder1 = (ViewHolder) convertView.getTag();
            mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Membership uses the list's contains and remove, so matching depends on
                    // YNNativeImage's equals; the size check only short-cuts the empty case.
                    if (SelectedImg.selectedNetPic.size() != 0 && SelectedImg.selectedNetPic.contains(hasHeaderIdList.get(position))) {
                        SelectedImg.selectedNetPic.remove(hasHeaderIdList.get(position));

                        if (mResource != null) {
                            holder1.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
                        } else {
                            holder1.mNative_item_select.setImageResource(R.drawable.pic_import_unselected);
                        }

                        holder1.mImageView.setColorFilter(null);
                        // Grows from 90% back to full size around the cell's center; setFillAfter
                        // keeps the final scale after the animation ends.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setFillAfter(true);
                        holder1.mImageView.setAnimation(scaleAnimation);
                        scaleAnimation.startNow();
                    } else {

                        // The shared list is the only record of selection; getView reads it back
                        // on every bind.
                        SelectedImg.selectedNetPic.add(hasHeaderIdList.get(position));
                        if (mResource != null) {
                            holder1.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
                        } else {
                            holder1.mNative_item_select.setImageResource(R.drawable.pic_import_selected);
                        }

                        holder1.mImageView.setColorFilter(Color.parseColor("#33000000"));

                        // Shrinks to 90% and stays there, marking the cell as selected together
                        // with the tint.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setFillAfter(true);
                        holder1.mImageView.setAnimation(scaleAnimation);
                        scaleAnimation.startNow();

                    }


                }
            });
            mViewHolder.mImageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {


                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } else {
            // In preview mode the check icon is hidden, but the selection block below still tints
            // and scales selected items.
            mViewHolder.mNative_item_select.setVisibility(View.GONE);
            mViewHolder.mImageView.setColorFilter(null);
        }

        // Runs in both modes and re-derives the look from the shared list, so a recycled cell
        // matches its item's current selection; the animation restarts on every bind.
        if (SelectedImg.selectedNetPic.contains(hasHeaderIdList.get(position))) {
            if (mResource != null) {
                mViewHolder.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("pictures_selected", "drawable", "com.github.telraren.skinby")));
            } else {
                mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_import_selected);
            }

            mViewHolder.mImageView.setColorFilter(Color.parseColor("#33000000"));

            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setFillAfter(true);
            mViewHolder.mImageView.setAnimation(scaleAnimation);
            scaleAnimation.startNow();
        } else {

            if (mResource != null) {
                mViewHolder.mNative_item_select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("picture_unselected", "drawable", "com.github.telraren.skinby")));
            } else {
                mViewHolder.mNative_item_select.setImageResource(R.drawable.pic_import_unselected);
            }

            mViewHolder.mImageView.setColorFilter(null);

            ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setFillAfter(true);
            mViewHolder.mImageView.setAnimation(scaleAnimation);
            scaleAnimation.startNow();
        }


        // setOnClickListener replaces any listener left on this recycled view by an earlier
        // select-mode bind.
        if (!isSelectStatus) {
            mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The list is stored before the activity starts, and only the position is
                    // passed, under the "datas" key.
                    YNSingleton.getInstance().setNativePhoto(hasHeaderIdList);
                    Intent intent = new Intent(mContext, NativePreviewActivity.class);
                    intent.putExtra("datas", position);
                    mContext.startActivity(intent);
                }
            });

        }

        return convertView;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder = null;

        if (convertView == null) {

            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.yn_item_local_image_header, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.native_header_time);
            mHeaderHolder.mimageButton = (ImageView) convertView.findViewById(R.id.all_pic_select);
            mHeaderHolder.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);


            convertView.setTag(mHeaderHolder);

        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }


        // Several headers can carry the same time text; the most recently bound header holds the
        // entry.
        visibale.put(hasHeaderIdList.get(position).getTime(), mHeaderHolder.mimageButton);

        mHeaderHolder.mTextView.setText(hasHeaderIdList.get(position).getTime());

        // The select-all button is hidden on every bind.
        mHeaderHolder.mimageButton.setVisibility(View.GONE);

        return convertView;
    }

    public static class ViewHolder {
        public SimpleDraweeView mImageView;

        public TextView mTextView;

        public ImageView mimageButton;

        public ImageView mNative_item_select;

        public LinearLayout ll_head;

    }

    public static class HeaderViewHolder {
        public TextView mTextView;

        public LinearLayout ll_head;

        public ImageView mimageButton;
    }

    /**
     * Only swaps the fields; the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void update(List<YNNativeImage> hasHeaderIdList, boolean isSelectStatus) {
        this.hasHeaderIdList = hasHeaderIdList;
        this.isSelectStatus = isSelectStatus;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("clear");
        filter.addAction("invisibale");
        filter.addAction("visibale");
        mContext.registerReceiver(mRecivier, filter);
    }

    public void unRegisterReceiver() {
        mContext.unregisterReceiver(mRecivier);
    }

    private BroadcastReceiver mRecivier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "clear" has a case; the other two registered actions are received and ignored.
            switch (intent.getAction()) {
                case "clear":
                    click.clear();
                    break;
            }
        }
    };

    @Override
    public long getHeaderId(int position) {
        // Consecutive items with the same section value are shown under one header.
        return hasHeaderIdList.get(position).getSection();
    }

}
