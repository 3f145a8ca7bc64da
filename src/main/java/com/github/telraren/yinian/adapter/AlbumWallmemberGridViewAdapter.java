/*
 * Supplies the thumbnail grid for one member's group on the member-sorted photo wall. There is no
 * member flag here, so the nine-item cap always applies, and the ninth cell shows the total
 * whenever there are more than nine items. The item type is a string code compared against "0" and
 * "4", which selects the thumbnail or the video cover loaded through Fresco.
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
import com.github.telraren.yinian.bean.ShowPicWallMember;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.UIHelper;

import java.util.List;

public class AlbumWallmemberGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ShowPicWallMember.DataBean.PicListBean> mList;
    private int nums = 0;

    /**
     * The list is capped on the size argument, not on mList.size(). For example, size 12 keeps a
     * subList of entries 0 to 8 while nums keeps 12.
     */
    public AlbumWallmemberGridViewAdapter(Context mContext, List<ShowPicWallMember.DataBean.PicListBean> mList, int size) {
        super();
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        if (size <= 9) {
            this.mList = mList;
        } else if (size > 9) {
            this.mList = mList.subList(0, 9);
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
        // The holder is cached in the view's tag, so views are looked up once per inflated cell.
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
        // Each bind gives the image a full-width cell with the height from UIHelper.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.getAlbumStatusMoreHigh(mContext));
        holder.iv.setLayoutParams(params);


        // Index 8 shows the total when there are more than nine items: 37 prints "37" and 150
        // prints "99+". Every other cell hides the badge, which also clears it on recycled views.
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

        String url = "";
        // Type "0" loads the thumbnail with the marker hidden, and "4" loads the cover with the
        // marker shown. Any other code passes an empty url to Fresco.
        if (mList.get(position).getPMain().equals("0")) {
            holder.type.setVisibility(View.GONE);
            url = mList.get(position).getThumbnail();
        } else if (mList.get(position).getPMain().equals("4")) {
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
