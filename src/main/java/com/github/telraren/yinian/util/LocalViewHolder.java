/*
 * Holds one inflated list row and a cache of its child views, so an adapter's getView can reuse
 * rows. get either inflates a new row or recovers the holder stored in a recycled row's tag, and
 * the chained setters find children through getView and fill them. Images given by path or URL go
 * to ImageOptHelper.showFrescoNative, so those children must be SimpleDraweeViews.
 */
package com.github.telraren.yinian.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LocalViewHolder {
    private ImageLoader imageLoader;
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private Context mContext;
    private String localStr = "file://";
    private Resources mResources;
    private LocalViewHolder(Context context, ViewGroup parent, int layoutId, int position)
    {
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        mContext = context;
        // With attachToRoot false, parent only supplies layout params, and the list view adds the
        // row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        imageLoader = ImageLoader.getInstance();
        // Storing the holder in the tag is what lets get recover it when this view is recycled.
        mConvertView.setTag(this);
    }
    public static LocalViewHolder get(Context context, View convertView, ViewGroup parent,
                                      int layoutId, int position) {
        LocalViewHolder holder;
        if (convertView == null) {
            holder = new LocalViewHolder(context, parent, layoutId, position);
        } else {
            // A recycled convertView must have been created by this class, or the cast throws
            // ClassCastException. layoutId is ignored on reuse, so every row recycled here must
            // share one layout.
            holder = (LocalViewHolder) convertView.getTag();
            holder.mPosition = position;
        }
        return holder;
    }
    public View getConvertView() {
        return mConvertView;
    }
    /**
     * Unchecked cast: the caller's expected type decides T, so asking for the wrong widget type
     * fails at the call site. An id that is not found caches null and is searched again next time.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
    public LocalViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
    /** 皮肤资源，设置后setImageResource从其中取图 */
    public LocalViewHolder setResource(Resources resources) {
        mResources = resources;
        return this;
    }
    public LocalViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        if (mResources != null) {
            view.setImageDrawable(mResources.getDrawable(resId));
        } else {
            view.setImageResource(resId);
        }
        return this;
    }
    public LocalViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }
    /**
     * Urls starting with http, which covers https, pass through unchanged; anything else is
     * treated as a local path and prefixed. A null url throws NullPointerException from
     * startsWith.
     */
    public LocalViewHolder setImageByUrl(int viewId, String url) {
        //兼容网络读取
        if(url.startsWith("http")){
            ImageOptHelper.showFrescoNative(Uri.parse(url), (SimpleDraweeView) getView(viewId),mContext);
        }else{
            ImageOptHelper.showFrescoNative(Uri.parse(localStr + url), (SimpleDraweeView) getView(viewId),mContext);
        }
        return this;
    }
    public LocalViewHolder setImageByUrl2(int viewId, String url) {
        ImageOptHelper.showFrescoNative(Uri.parse(localStr + url), (SimpleDraweeView) getView(viewId),mContext);
        return this;
    }
    public int getPosition() {
        return mPosition;
    }
}
