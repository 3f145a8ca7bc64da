/*
 * Lists colours as full-width, 48dp-high plain views filled with each colour, built without a
 * layout file. A tap passes the row's colour string to the listener set through
 * setOnColorListClickListener, if there is one.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.utils.DisplayUtils;

/** One swatch row per colour ("#rrggbb"); a tap reports that colour. */
public class TimeMarksColorAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Every entry must be a string Color.parseColor accepts, or getView throws
     * IllegalArgumentException.
     */
    private final String[] mColors;
    private OnColorListClickListener mListener;

    public TimeMarksColorAdapter(Context context, String[] colors) {
        mContext = context;
        mColors = colors;
    }

    public void setOnColorListClickListener(OnColorListClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mColors.length;
    }

    @Override
    public String getItem(int position) {
        return mColors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(mContext);
            // The row sits inside a list, so it needs AbsListView layout params; 48dp is its fixed
            // height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(mContext, 48)));
        }
        final String color = mColors[position];
        convertView.setBackgroundColor(Color.parseColor(color));
        // The listener is set again on every bind so a recycled row reports its new colour, not
        // the old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onColorListClickListener(color);
                }
            }
        });
        return convertView;
    }

    public interface OnColorListClickListener {
        void onColorListClickListener(String colors);
    }
}
