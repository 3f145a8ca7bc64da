/*
 * Shows a grid of local videos backed by the static list VideoLocalSelectActivity.mVideos. The
 * adapter is built in onCreateView and refreshed whenever an "updatebuttomgridview" broadcast
 * arrives. Other code changes that shared list and sends the broadcast, rather than passing data
 * to this fragment. The receiver is registered in onActivityCreated, after the adapter exists, and
 * unregistered in onDestroy.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.VideoLocalSelectActivity;
import com.github.telraren.yinian.adapter.LocalManageVideoAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoAlbumFragment extends BaseFragment {

    private View view;
    @ViewInject(R.id.gv_image_buttom)
    private GridView mGirdViewbuttom;
    private LocalManageVideoAdapter buttomAdapter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBroadcastReceiver();
    }

    /**
     * Only the "updatebuttomgridview" action is handled; it relies on buttomAdapter having been
     * created in onCreateView.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "updatebuttomgridview":
                    // Only triggers a redraw; the adapter reads the shared static list again, so
                    // the list must already hold the new contents.
                    buttomAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updatebuttomgridview");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cameraalbum, null);
        x.view().inject(this, view);

        // The adapter gets the static list object itself, so later changes to mVideos show up
        // after a notifyDataSetChanged.
        buttomAdapter = new LocalManageVideoAdapter(getActivity(), VideoLocalSelectActivity.mVideos, R.layout.yn_video_grid_item);
        mGirdViewbuttom.setAdapter(buttomAdapter);

        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onActivityCreated on the same host activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
