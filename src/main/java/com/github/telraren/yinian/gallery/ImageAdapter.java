/*
 * Adapter that gives a Gallery one ImageView per YNCompassPic and loads each picture's
 * getPoriginal URL through the supplied ImageLoader. Each view is as tall as the gallery and three
 * quarters of the gallery's inner height wide, so the cover-flow items keep a 3:4 shape.
 */
package com.github.telraren.yinian.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.github.telraren.yinian.bean.YNCompassPic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 时光罗盘画廊的图片适配器：每项一张图，宽为画廊高度的3/4
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<YNCompassPic> mDatas;
    private final ImageLoader mImageLoader;

    public ImageAdapter(Context context, List<YNCompassPic> datas, ImageLoader imageLoader) {
        mContext = context;
        mDatas = datas;
        mImageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't stay fixed when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is an ImageView; anything else, including null, gets
        // a fresh view.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        // A gallery with an inner height of 400px gives a width of 300. Before the first layout
        // the height is 0, so the width falls back to WRAP_CONTENT.
        imageView.setLayoutParams(new Gallery.LayoutParams(height > 0 ? height * 3 / 4 : Gallery.LayoutParams.WRAP_CONTENT,
                Gallery.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This is also called for recycled views, so each reuse asks the loader for this
        // position's picture.
        mImageLoader.displayImage(mDatas.get(position).getPoriginal(), imageView);
        return imageView;
    }
}
