/*
 * Puts a fixed header view at position 0 and hands every later position, shifted down by one, to
 * an inner UesrAlbumStatusAdapter that creates and binds the status rows. Data changes go to the
 * inner adapter first; addItemsFromBottom then notifies through this outer adapter.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.bean.YNStatus;

import java.util.List;

/** One user's statuses under a header view; rows are bound by UesrAlbumStatusAdapter. */
public class UserStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must differ from every view type the inner adapter returns, or its rows would get the header
     * holder.
     */
    private static final int TYPE_HEADER = 100;
    private final UesrAlbumStatusAdapter rows;
    private final View mHeader;

    public UserStatusAdapter(Context context, List<YNStatus> datas, int curId, int gcreater, View header) {
        rows = new UesrAlbumStatusAdapter(context, datas, false, curId);
        mHeader = header;
    }

    public int getIdByDirection(boolean fromTop) {
        return rows.getIdByDirection(fromTop);
    }

    public void addItemsFromBottom(List<YNStatus> items) {
        rows.addItemsFromBottom(items);
        notifyDataSetChanged();
    }

    public void update(List<YNStatus> items) {
        rows.update(items);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : rows.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the header.
            return new RecyclerView.ViewHolder(mHeader) {
            };
        }
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind; outer position 1 becomes inner position 0.
        if (position > 0) {
            rows.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount() + 1;
    }
}
