/*
 * Shows the static list ImageLocalSelectActivity.mImgs in a grid and redraws that grid whenever an
 * "updatebuttomgridview" broadcast arrives. The list belongs to the activity, and the fragment
 * only passes it to the adapter. onCreateView builds the adapter before onActivityCreated
 * registers the receiver, and onDestroy unregisters it.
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
import com.github.telraren.yinian.activity.ImageLocalSelectActivity;
import com.github.telraren.yinian.adapter.LocalManageImageAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 本地照片选择页的相册照片网格
 */
public class CameraAlbumFragment extends BaseFragment {

    private View view;
    @ViewInject(R.id.gv_image_buttom)
    private GridView mGirdViewbuttom;
    private LocalManageImageAdapter buttomAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By the time this runs, onCreateView has already built buttomAdapter, so onReceive finds
        // it set. The matching unregister is in onDestroy.
        getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("updatebuttomgridview"));
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is reloaded here; the grid redraws from whatever mImgs holds at this moment.
            buttomAdapter.notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cameraalbum, null);
        x.view().inject(this, view);
        buttomAdapter = new LocalManageImageAdapter(getActivity(), ImageLocalSelectActivity.mImgs, R.layout.yn_image_grid_item);
        mGirdViewbuttom.setAdapter(buttomAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register in onActivityCreated. Unregistering a receiver that was
        // never registered throws IllegalArgumentException, so the two calls must stay paired.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
