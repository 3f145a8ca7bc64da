/*
 * Lists YNAlbum search results in a RecyclerView, one row per album showing its name. Tapping a
 * row makes that album current in both YNSingleton and BaseApplication. It then opens
 * AlbumStatusActivity, resets the album's gmnotify to 0 and finishes the hosting activity. The
 * constructor casts the given Context to Activity, so the adapter must be created with an
 * Activity. Row views are filled by xUtils injection when each ViewHolder is built.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumStatusActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.datas.YNSingleton;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchZoneAdapter extends RecyclerView.Adapter<SearchZoneAdapter.ViewHolder> {
    private List<YNAlbum>      datas;
    private Context mContext;
    private Activity mActivity;

    public SearchZoneAdapter(Context context, List<YNAlbum> datas) {
        this.mContext = context;
        // Throws ClassCastException for a non-Activity context; the cast Activity is needed for
        // the finish() call in the click handler.
        mActivity = (Activity) mContext;
        this.datas = datas;
    }

    private YNAlbum getItem(int position) {
        return datas.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.yn_searchalbum_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        YNAlbum listItems = getItem(i);
        viewHolder.bindData(listItems);
        // The row's tag holds the bound album, so code holding only the itemView can still reach
        // its data.
        viewHolder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike getItem, this has no guard.
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_album_item)
        RelativeLayout     iv_album_item;

        @ViewInject(R.id.name)
        TextView         name;


        public ViewHolder(View view) {
            super(view);
            // Fills the @ViewInject fields from the inflated row; bindData relies on them being
            // set.
            x.view().inject(this, view);
        }

        public void bindData(final YNAlbum listItems) {
            // For a null entry nothing is rebound, so a recycled holder keeps its earlier name and
            // click target.
            if (listItems != null) {
                name.setText(listItems.getGname());
                iv_album_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both current-album stores are set before the activity starts, so
                        // AlbumStatusActivity can read them as it opens.
                        YNSingleton.getInstance().setCurAlbum(listItems);
                        ((BaseApplication) mContext.getApplicationContext()).setCurGid(listItems.getGroupid());
                        Intent intent = new Intent(mContext, AlbumStatusActivity.class);
                        mContext.startActivity(intent);
                        // Changes the same album object held in datas and in YNSingleton, so all
                        // of them see gmnotify as 0.
                        listItems.setGmnotify(0);
                        mActivity.finish();
                    }
                });
            }
        }
    }
}
