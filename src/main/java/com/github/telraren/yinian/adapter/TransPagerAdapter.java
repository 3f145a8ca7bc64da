/*
 * Full-page guide pictures from drawable ids: the pager starts empty, addAll appends ids to the
 * inherited mItems list and notifies, and createPage turns one id into an ImageView.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** Guide pager: one full-page picture per drawable id. */
public class TransPagerAdapter extends ListPagerAdapter<Integer> {

    public TransPagerAdapter(Context context) {
        super(context, new ArrayList<Integer>());
    }

    public void addAll(List<Integer> images) {
        mItems.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    protected View createPage(Integer imageId) {
        ImageView image = new ImageView(mContext);
        // FIT_CENTER fits the whole picture inside the page and keeps its proportions.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The Integer is unboxed here, so a null id in the list throws NullPointerException.
        image.setImageResource(imageId);
        return image;
    }
}
