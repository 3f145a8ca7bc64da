/*
 * Supplies the thumbnail grid for one group of the date-sorted photo wall. When the member flag is
 * set, the constructor keeps at most the first nine items, and getView puts the total count on the
 * ninth cell when more than nine exist. When the flag is off, the whole list is kept and the count
 * view is left as inflated. Each cell gets a fixed height from UIHelper and loads either the
 * thumbnail or the video cover through Fresco, chosen by the item's int type code.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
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
import com.github.telraren.yinian.bean.ShowPicWallTime;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.UIHelper;

import java.util.List;

public class AlbumWallGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ShowPicWallTime.DataBean.PictureBean> mList;
    private boolean isMember;
    /**
     * The total passed by the caller. It can be larger than the number of cells actually shown.
     */
    private int nums = 0;

    public AlbumWallGridViewAdapter(Context mContext, List<ShowPicWallTime.DataBean.PictureBean> mList, boolean isMember, int size) {
        super();
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.isMember = isMember;
        // With the member flag, a size over nine keeps a subList view of entries 0 to 8. For
        // example, size 14 shows nine cells while nums stays 14.
        if (isMember) {
            if (size <= 9) {
                this.mList = mList;
            } else if (size > 9) {
                this.mList = mList.subList(0, 9);
            }
        } else {
            this.mList = mList;
        }
        this.nums = size;
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null == mList ? null : mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored in the view's tag, so findViewById runs only once for each newly
        // inflated cell and recycled cells reuse it.
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.photoswall_gridview_item, null, false);
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.gridview_item_iv);
            holder.num = (TextView) convertView.findViewById(R.id.gridview_item_num);
            holder.type = (ImageView) convertView.findViewById(R.id.item_hometime_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell height is recomputed on every bind, and the width fills the cell.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.getAlbumStatusMoreHigh(mContext));
        holder.iv.setLayoutParams(params);

        if (isMember) {
            // Only index 8 shows the total. Totals from 10 to 99 print exactly, so 42 prints "42",
            // and anything above 99 prints "99+". Every other cell hides the badge, so a recycled
            // view does not keep it.
            if (nums > 9 && position == 8) {
                holder.num.setVisibility(View.VISIBLE);
                if (nums > 99) {
                    holder.num.setText("99+");
                } else {
                    holder.num.setText(String.valueOf(nums));
                }
            } else {
                holder.num.setVisibility(View.GONE);
            }
        }
        // Type 0 uses the thumbnail and hides the video marker, and type 4 uses the cover and
        // shows the marker. Any other type leaves the url empty and the marker untouched.
        String url = "";
        if (mList.get(position).geteMain() == 0) {
            holder.type.setVisibility(View.GONE);
            url = mList.get(position).getThumbnail();
        } else if (mList.get(position).geteMain() == 4) {
            holder.type.setVisibility(View.VISIBLE);
            url = mList.get(position).getPcover();
        }
        ImageOptHelper.showFrescoNative(Uri.parse(url), holder.iv, mContext);
        return convertView;
    }

    private class ViewHolder {
        public SimpleDraweeView iv;
        public TextView num;
        public ImageView type;
    }
}
