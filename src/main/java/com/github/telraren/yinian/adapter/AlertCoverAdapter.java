/*
 * Supplies a list widget with one Fresco image per YNAlertCover, loading each picture from its
 * getAcurl() through ImageOptHelper.showFrescoNative. Rows are recycled through convertView with a
 * tag-held ViewHolder, so findViewById runs once per inflated row.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlertCover;
import com.github.telraren.yinian.util.ImageOptHelper;

import java.util.ArrayList;
import java.util.List;

public class AlertCoverAdapter extends BaseAdapter {

    /**
     * The initializer is replaced by whatever the constructor receives, which may be null;
     * getCount and getItem check for that.
     */
    private List<YNAlertCover> mDatas = new ArrayList<>();
    private Context context;

    public AlertCoverAdapter(Context context, List<YNAlertCover> datas) {
        super();
        this.context = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse, and its holder is stored as the
        // tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_alertcover, null, false);
            holder.iv =(SimpleDraweeView) convertView.findViewById(R.id.item_alertcover_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This reads mDatas without a null check, relying on getCount having reported items.
        ImageOptHelper.showFrescoNative(Uri.parse(mDatas.get(position).getAcurl()),holder.iv,context);
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView iv;
    }
}
