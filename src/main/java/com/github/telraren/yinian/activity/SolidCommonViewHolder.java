/*
 * Wraps one RecyclerView row and sets a TextView's text or an ImageView's drawable, looked up by
 * id.
 */
package com.github.telraren.yinian.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Row holder of adapter.SolidRVBaseAdapter: sets texts and images by view id. */
public class SolidCommonViewHolder extends RecyclerView.ViewHolder {

    public SolidCommonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each call searches the row again. The id must name a TextView, or the cast fails.
     */
    public void setText(int viewId, String text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }

    public void setImage(int viewId, int resId) {
        ((ImageView) itemView.findViewById(viewId)).setImageResource(resId);
    }
}
