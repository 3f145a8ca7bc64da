/*
 * Shows local pictures as square cells, three across, under headers grouped by each image's
 * section and labelled with its time text. In select mode a tap adds or removes the picture's path
 * in the shared SelectedImg.mSelectedImage and reports the new count to the fragment. Otherwise a
 * tap stores the whole list in YNSingleton and opens NativePreviewActivity at the tapped position.
 * Marks and tints are redrawn from the shared selection on every bind, using skin drawables once
 * setResource has been called.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.github.telraren.yinian.activity.NativePreviewActivity;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.fragment.NativeAlbumFragment;
import com.github.telraren.yinian.nativestick.StickyGridHeadersSimpleAdapter;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

/** Phone pictures under day headers; select mode toggles them in SelectedImg, else opens preview. */
public class NativeStickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private final Context mContext;
    private final List<YNNativeImage> mImages;
    private final NativeAlbumFragment mFragment;
    /**
     * Read at bind time and again at click time; setSelectStatus does not refresh the grid, so
     * callers need notifyDataSetChanged to show or hide the marks.
     */
    private boolean isSelectStatus;
    private Resources mResource;

    public NativeStickyGridAdapter(Context context, List<YNNativeImage> images, boolean isSelectStatus,
                                   NativeAlbumFragment fragment) {
        mContext = context;
        mImages = images;
        this.isSelectStatus = isSelectStatus;
        mFragment = fragment;
    }

    public void setSelectStatus(boolean isSelectStatus) {
        this.isSelectStatus = isSelectStatus;
    }

    public void setResource(Resources resource) {
        mResource = resource;
        // Redraws visible cells so their marks switch to the skin drawables.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public YNNativeImage getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yn_item_native_image, parent, false);
        }
        final SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.native_item_image);
        final ImageView select = (ImageView) convertView.findViewById(R.id.native_item_select);
        final String path = mImages.get(position).getPath();

        // Screen width minus two 2dp gaps, split three ways; example: a 1080px screen at density 3
        // gives (1080 - 6 * 2) / 3 = 356px per cell.
        int width = (DisplayUtils.getScreenWidthPixels(mContext) - DisplayUtils.dp2px(mContext, 2) * 2) / 3;
        image.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        // Paths are local files, so the file scheme is added before parsing.
        ImageOptHelper.showFrescoNative(Uri.parse("file://" + path), image, mContext);
        select.setVisibility(isSelectStatus ? View.VISIBLE : View.GONE);
        // Outside select mode a cell is never tinted or marked, even when its path is in the
        // shared selection.
        showSelected(image, select, isSelectStatus && SelectedImg.mSelectedImage.contains(path));

        // The listener is set again on every bind so a recycled cell captures this row's path and
        // position instead of old ones.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectStatus) {
                    // remove returns true when the path was present, so this unselects it;
                    // otherwise the path is added and the cell becomes selected.
                    boolean selected = !SelectedImg.mSelectedImage.remove(path);
                    if (selected) {
                        SelectedImg.mSelectedImage.add(path);
                    }
                    showSelected(image, select, selected);
                    // Lets the fragment update its confirm count from the shared selection's size.
                    mFragment.setSureCount(SelectedImg.mSelectedImage.size());
                } else {
                    // The full list goes through the singleton, and the intent carries only the
                    // tapped position.
                    YNSingleton.getInstance().setNativePhoto(mImages);
                    mContext.startActivity(new Intent(mContext, NativePreviewActivity.class).putExtra("datas", position));
                }
            }
        });
        return convertView;
    }

    private void showSelected(ImageView image, ImageView select, boolean selected) {
        if (selected) {
            // Selected cells are dimmed with a translucent black colour filter.
            image.setColorFilter(Color.parseColor("#33000000"));
        } else {
            image.setColorFilter(null);
        }
        String name = selected ? "pictures_selected" : "picture_unselected";
        if (mResource != null) {
            // The mark drawable is looked up by name in the skin package; without skin resources
            // the app's own drawables are used.
            select.setImageDrawable(mResource.getDrawable(mResource.getIdentifier(name, "drawable", "com.github.telraren.skinby")));
        } else {
            select.setImageResource(selected ? R.drawable.pic_import_selected : R.drawable.pic_import_unselected);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Images with equal section values share one header, so the list must be ordered by
        // section for headers to group.
        return mImages.get(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yn_item_local_image_header, parent, false);
            // The all-select control is hidden when a header is inflated, and recycled headers
            // keep it hidden.
            convertView.findViewById(R.id.all_pic_select).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.native_header_time)).setText(mImages.get(position).getTime());
        return convertView;
    }
}
