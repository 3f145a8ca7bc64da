/*
 * Feeds a list with one built-in single-line row per string and reuses recycled rows. After
 * setResources, each row's text colour is looked up by name in the given Resources and applied.
 * Without those resources a row keeps its default colour.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of a drop-down list of names; setResources applies the skin's text colour. */
public class AbstractSpinerAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mItems;
    private Resources mResource;

    public AbstractSpinerAdapter(Context context, List<String> items) {
        mContext = context;
        mItems = items;
    }

    public void setResources(Resources resource) {
        mResource = resource;
        // Redraws rows already on screen so they pick up the skin colour.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled one; a reused row keeps its earlier
            // text colour when the lookup below finds nothing.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(mItems.get(position));
        if (mResource != null) {
            // getIdentifier returns 0 when the skin package has no colour of that name, so the
            // colour is applied only when it is found.
            int color = mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby");
            if (color != 0) {
                text.setTextColor(mResource.getColor(color));
            }
        }
        return convertView;
    }
}
