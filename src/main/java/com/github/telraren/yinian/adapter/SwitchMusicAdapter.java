/*
 * Shows music entries in a RecyclerView, one row per YNMusic with a name and a second text line,
 * all inflated from a single row layout. There is no header and only one view type, so adapter
 * positions map straight to list indexes. Each row's entry is also stored in the row view's tag.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNMusic;

import java.util.List;

public class SwitchMusicAdapter extends RecyclerView.Adapter<SwitchMusicAdapter.ViewHolder> {

    /**
     * Held by reference; whoever changes this list must notify the adapter afterwards.
     */
    private List<YNMusic> datas;
    private Context context;

    public SwitchMusicAdapter(Context context, List<YNMusic> list) {
        this.context = context;
        this.datas = list;
    }

    /**
     * No bounds handling: the position must lie in 0..size-1, which getItemCount guarantees for
     * RecyclerView calls.
     */
    private YNMusic getItem(int position) {
        return datas.get(position);
    }

    @Override
    public SwitchMusicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_switch_music, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(SwitchMusicAdapter.ViewHolder holder, int position) {
        YNMusic listItems = getItem(position);
        holder.bindData(listItems);

        // The tag lets code that only holds the row view get back its YNMusic.
        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        // One row per entry; an empty list shows nothing.
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_music_view;
        TextView tv_music_duration, tv_music_name;

        public ViewHolder(View itemView) {
            super(itemView);

            // The lookups are done once per holder, and recycled holders reuse them.
            rl_music_view = (RelativeLayout) itemView.findViewById(R.id.rl_music_view);
            tv_music_duration = (TextView) itemView.findViewById(R.id.tv_music_duration);
            tv_music_name = (TextView) itemView.findViewById(R.id.tv_music_name);
        }

        public void bindData(final YNMusic listItems) {
            // A null entry returns early, so a recycled row would keep the text of whatever it
            // showed before.
            if (listItems == null)
                return;

            tv_music_name.setText(listItems.getMusicName());
            tv_music_duration.setText(listItems.getMusicTempletID());

            rl_music_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

}
