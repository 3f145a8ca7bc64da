/*
 * Lists AMap PoiItem search results in a RecyclerView, with an optional header view at position 0.
 * When the header is set, the item count grows by one and each adapter position maps to data index
 * position - 1. Tapping a row broadcasts the POI title under the action
 * "com.github.telrarenUPDATELOCATIONTX" with extra "locationtx", then finishes the hosting
 * activity. The constructor casts its context to Activity, so it must be built with an Activity.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.github.telraren.yinian.R;

import java.util.ArrayList;
import java.util.List;

public class MapLocationListAdapter extends RecyclerView.Adapter<MapLocationListAdapter.ViewHolder> {
    public static final int TYPE_HEADER=0;
    public static final int TYPE_NORMAL=1;
    private Context context;
    private Activity activity;
    private View mHeaderView;
    private List<PoiItem> datas=new ArrayList<>();
    /**
     * Static, so a value set through any instance is seen by all of them.
     */
    public static Resources mResource;
    public MapLocationListAdapter(Context context, List<PoiItem> datas){
        this.context=context;
        this.datas=datas;
        // Throws ClassCastException if the context is not an Activity.
        this.activity=(Activity)context;
    }

    /** ll：地图上点击的坐标 */
    public MapLocationListAdapter(Context context, List<PoiItem> datas, String ll){
        this(context, datas);
    }

    public void setResource(Resources resourcem){
        this.mResource=resourcem;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells the RecyclerView that a new row appeared at the top, so the existing rows shift
        // down by one.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Position 0 is the header only while a header view is set; every other position is a normal
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        if(mHeaderView == null){//如果没有头部
            return TYPE_NORMAL;
        }
        if(position==0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }
    private PoiItem getItem(int position) {
        return datas.get(position);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header row always wraps the same mHeaderView instance.
        if(mHeaderView != null&& viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.map_location_item, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header holder never had its fields looked up, so binding stops here for it.
        if(getItemViewType(position) == TYPE_HEADER)
            return;
        // With a header, position 1 maps to data index 0.
        PoiItem listItems = getItem(mHeaderView == null ? position : position - 1);
        holder.bindData( listItems);
        holder.itemView.setTag(listItems);
    }

    /**
     * Converts a holder's layout position to a data index. For example, with a header, layout
     * position 3 gives index 2; the header itself gives -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position=holder.getLayoutPosition();
        return mHeaderView == null ? position: position-1;
    }

    @Override
    public int getItemCount() {
        if(mHeaderView==null){
            return datas.size();
        }else {
            return datas.size()+1;//有头部，位置要加1
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView address;
        LinearLayout location;
        public ViewHolder(View itemView){
            super(itemView);
            // For the header, the fields stay null; this is why onBindViewHolder returns before
            // bindData for header rows.
            if(itemView==mHeaderView) {//第一行的头部
                return;
            }
            location = (LinearLayout) itemView.findViewById(R.id.normal);
            name=(TextView) itemView.findViewById(R.id.location_item_tt) ;
            address=(TextView) itemView.findViewById(R.id.location_item_des);

        }

        public void bindData(final PoiItem listItems) {
            // A null item leaves the row with the text and listener it last had.
            if(listItems != null){
                name.setText(listItems.getTitle());
                address.setText(listItems.getSnippet());
                location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MapLocationListAdapter.this.context.sendBroadcast(new Intent("com.github.telrarenUPDATELOCATIONTX")
                                .putExtra("locationtx",listItems.getTitle()));
                        // The activity is closed right after the title is broadcast, so the tap
                        // both picks the place and leaves the list.
                        activity.finish();
                    }
                });


            }
        }
    }

}
