/*
 * Lists albums with a name, cover image and check mark, and lets the user toggle each one into a
 * selection. The click handler updates selection state in three places together: the album's own
 * select flag, the select list of positions that drives the check mark on rebind, and the static
 * TransferEventActivity.tagList. Each toggle refreshes the list and broadcasts
 * "updataSyncUploadok".
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TransferEventActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Transferevent
 */

public class TransferEventAdapter extends BaseAdapter {
    private List<YNAlbum> datas;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public TransferEventAdapter(Context context, List<YNAlbum> data) {
        this.context = context;
        this.datas = data;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Positions whose check mark is shown. It is keyed by position, not by album, so it matches
     * the albums only while datas keeps its order.
     */
    private List<Integer> select = new ArrayList<>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold viewHold;
        final YNAlbum ynAlbum = datas.get(position);
        // Rows are recycled; the holder kept in the tag avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yn_item_syncupload, null);
            viewHold = new ViewHold();
            viewHold.item = (LinearLayout) convertView.findViewById(R.id.sync_item);
            viewHold.name = (TextView) convertView.findViewById(R.id.sync_item_name);
            viewHold.pic = (SimpleDraweeView) convertView.findViewById(R.id.sync_item_pic);
            viewHold.ok = (ImageView) convertView.findViewById(R.id.sync_item_ok);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        String paths = YNUrlHelper.getHomeImgUrl(context, ynAlbum.getGpic());
        Uri uri = Uri.parse(paths);
        ImageOptHelper.showFrescoHome(uri, viewHold.pic,context);
        viewHold.name.setText(ynAlbum.getGname());
        // Final copies captured by the click listener for this bind.
        final YNAlbum ynAlbum2 = ynAlbum;
        final int yngroupid = ynAlbum.getGroupid();
        final ImageView okiv = viewHold.ok;
        final Integer   Iposition = position;
        // The check mark follows the select list, while the toggle below follows the album's
        // isSelect flag.
        if (select.contains(Iposition)){
            okiv.setVisibility(View.VISIBLE);
        }else {
            okiv.setVisibility(View.GONE);
        }
        viewHold.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting adds the album to tagList once, and the contains check keeps each
                // position in select at most once.
                if (!ynAlbum2.isSelect()){
                    ynAlbum2.setSelect(true);
                    okiv.setVisibility(View.VISIBLE);
                    TransferEventActivity.tagList.add(ynAlbum2);
                    if (!select.contains(Iposition)){
                        select.add(Iposition);
                    }
                }else {
                    ynAlbum2.setSelect(false);
                    okiv.setVisibility(View.GONE);
                    // Iposition is an Integer, so select.remove calls remove(Object) and removes
                    // that value, not the entry at that index.
                    if (select.size()!=0){
                        if (select.contains(Iposition)){
                            select.remove(Iposition);
                        }
                    }
                    // Drops every tagList entry with this group id; i-- re-checks the same index
                    // after the list shifts. Example: ids [5, 7, 5], removing 5, become [7, 5] at
                    // i=0, then [7] at i=1.
                    for (int i=0;i<TransferEventActivity.tagList.size();i++) {
                        if (TransferEventActivity.tagList.get(i).getGroupid() == yngroupid) {
                            TransferEventActivity.tagList.remove(i);
                            i--;
                        }
                    }
                }
                // Rebinds all rows, and the broadcast lets receivers of this action react to the
                // changed tagList.
                notifyDataSetChanged();
                context.sendBroadcast(new Intent("updataSyncUploadok"));
            }
        });
        return convertView;
    }

    class ViewHold {
        private TextView name;
        private SimpleDraweeView pic;
        private LinearLayout item;
        private ImageView ok;
    }

}
