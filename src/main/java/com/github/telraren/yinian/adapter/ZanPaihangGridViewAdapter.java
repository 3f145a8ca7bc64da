/*
 * Backs a grid of picture thumbnails from a list of YNZanPaihang.PicturesBean, reusing cell views
 * through a ViewHolder kept in each view's tag. Each bind sets the image height from
 * UIHelper.getAlbumStatusMoreHigh, loads the thumbnail with Glide behind a randomly chosen
 * placeholder, and makes a tap open BrowseActivity at that cell's position with the whole
 * YNZanPaihang object attached. A null list counts as empty in getCount and getItem.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.bean.YNZanPaihang;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.UIHelper;

import java.util.List;
import java.util.Random;

public class ZanPaihangGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater; private RequestManager glide;
    /**
     * ynZanPaihang is not read when building cells; it is only handed to BrowseActivity on a tap.
     */
    private List<YNZanPaihang.PicturesBean> mList; private YNZanPaihang ynZanPaihang;
    private int nums;

    public ZanPaihangGridViewAdapter(Context context, List<YNZanPaihang.PicturesBean> mList, int nums, YNZanPaihang ynZanPaihang) {
        mContext = context;
        this.inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
        this.nums = nums;
        this.mList = mList;
        this.ynZanPaihang = ynZanPaihang;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList == null) {
            return null;
        }
        return mList.get(position);
    }

    /**
     * The position doubles as the ID, so IDs do not stay with an item when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New cells are inflated once and their child views cached in the tag; recycled cells
        // reuse that cache instead of looking the views up again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.timeline_gridview_item, null, false);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.gridview_item_iv);
            viewHolder.num = (TextView) convertView.findViewById(R.id.gridview_item_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The height is set again on every bind, so a recycled cell always gets the same size; the
        // width fills the column.
        viewHolder.iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.getAlbumStatusMoreHigh(mContext)));
        // SOURCE caching keeps the original download on disk rather than resized copies, and the
        // placeholder is picked from the first 12 entries of ImageOptHelper.listimg at random on
        // each bind, so it can differ every time a cell is reused.
        glide.load(mList.get(position).getThumbnail())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(ImageOptHelper.listimg[new Random().nextInt(12)])
                .into(viewHolder.iv);
        // The listener is set on each bind so a recycled cell opens its current position;
        // BrowseActivity also gets false under datas and true under zanpaihang.
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrowseActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("datas", false);
                intent.putExtra("zanpaihang", true);
                intent.putExtra("http://7xlmtr.com1.z0.glb.clouddn.com/", ynZanPaihang);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView iv;
        TextView num;
    }
}
