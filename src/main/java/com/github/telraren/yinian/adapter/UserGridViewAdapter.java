/*
 * Fills a grid with thumbnail URLs, one cell per URL, each loaded through ImageOptHelper. When
 * total is larger than the number of URLs shown, the last cell also shows the total as a badge,
 * capped at 99+.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

/** Grid of a status's first thumbnails; the last cell shows the total when there are more. */
public class UserGridViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mUrls;
    /**
     * Full picture count, which may be larger than mUrls.size().
     */
    private final int total;

    public UserGridViewAdapter(Context context, List<String> urls, int total) {
        mContext = context;
        mUrls = urls;
        this.total = total;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public String getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; otherwise the old cell is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.timeline_gridview_item, parent, false);
        }
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.gridview_item_iv);
        TextView num = (TextView) convertView.findViewById(R.id.gridview_item_num);
        ImageOptHelper.showFrescoStatus(Uri.parse(mUrls.get(position)), image, mContext);
        // Example: 9 URLs and total 12 shows "12" at position 8; total 150 shows "99+"; total 9
        // hides the badge.
        if (total > mUrls.size() && position == mUrls.size() - 1) {
            num.setVisibility(View.VISIBLE);
            num.setText(total > 99 ? "99+" : String.valueOf(total));
        } else {
            // Hiding is needed because a recycled cell may still carry a visible badge.
            num.setVisibility(View.GONE);
        }
        return convertView;
    }
}
