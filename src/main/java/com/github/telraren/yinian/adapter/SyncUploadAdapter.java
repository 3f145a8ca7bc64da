/*
 * Backs a ListView of albums the user can pick for synchronized upload. Each row shows the album's
 * cover and name, plus a check mark if it is picked. Each click keeps three records of the
 * selection together: the album's own select flag, this adapter's list of picked positions, and
 * the static CardSyncUploadActivity.tagList of picked albums. The positions list drives check-mark
 * visibility when rows are recycled. After every toggle the adapter refreshes and sends an
 * "updataSyncUploadok" broadcast so other components can react.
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
import com.github.telraren.yinian.activity.CardSyncUploadActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/***
 * 同步上传相册列表
 */
public class SyncUploadAdapter extends BaseAdapter {
    private Context context;
    private List<YNAlbum> datas;
    private LayoutInflater inflater;
    /**
     * Holds row positions, not album ids. Check marks therefore stay correct only while the order
     * of the album list stays the same.
     */
    private List<Integer> select = new ArrayList<Integer>(); //参加同步相册
    private ImageLoader imageLoader;

    public SyncUploadAdapter(Context context, List<YNAlbum> list) {
        this.context = context;
        this.datas = list;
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
        // Ids are plain positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final YNAlbum ynAlbum = datas.get(position);

        final ViewHold viewHold;

        // Rows are inflated once and reused later; the holder rides along in the view's tag, so
        // the lookups aren't repeated.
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

        ImageOptHelper.showFrescoHome(uri, viewHold.pic, context);
        viewHold.name.setText(ynAlbum.getGname());

        final YNAlbum ynAlbum2 = ynAlbum;
        final int yngroupid = ynAlbum.getGroupid();
        final ImageView okiv = viewHold.ok;

        final Integer boxedPosition = position;
        // Visibility is set on every call because convertView may be a recycled row that last
        // showed another album's check mark.
        if (select.contains(boxedPosition)) {
            okiv.setVisibility(View.VISIBLE);
        } else {
            okiv.setVisibility(View.GONE);
        }

        viewHold.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album's own isSelect flag picks the branch; the positions list and tagList
                // are then brought in line with it.
                if (!ynAlbum2.isSelect()) {
                    ynAlbum2.setSelect(true);
                    okiv.setVisibility(View.VISIBLE);
                    CardSyncUploadActivity.tagList.add(ynAlbum2);
                    Integer boxedPosition = position;
                    if (!select.contains(boxedPosition)) {
                        select.add(boxedPosition);
                    }
                } else {
                    ynAlbum2.setSelect(false);
                    okiv.setVisibility(View.GONE);
                    Integer boxedPosition = position;
                    if (select.size() != 0 && select.contains(boxedPosition)) {
                        // boxedPosition is an Integer, so this calls List.remove(Object) and
                        // deletes the value. For position 4 it removes the number 4, not the
                        // element at index 4.
                        select.remove(boxedPosition);
                    }
                    // Drops every tagList entry with this album's group id. The i-- after each
                    // removal stops the loop from skipping the entry that slides into index i.
                    for (int i = 0; i < CardSyncUploadActivity.tagList.size(); i++) {
                        if (CardSyncUploadActivity.tagList.get(i).getGroupid() == yngroupid) {
                            CardSyncUploadActivity.tagList.remove(i);
                            i--;
                        }
                    }
                }

                // Rebinding all rows redraws the check marks from the updated positions list.
                notifyDataSetChanged();
                context.sendBroadcast(new Intent("updataSyncUploadok"));
            }
        });

        return convertView;
    }

    class ViewHold {
        private LinearLayout item;
        private SimpleDraweeView pic;
        private TextView name;
        private ImageView ok;
    }
}
