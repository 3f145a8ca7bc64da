/*
 * Shows official albums in a two-column staggered grid whose adapter reads the shared list in
 * YNSingleton directly. Creating the view empties that list and starts OfficialAlbumService with
 * GETOFFICIALALBUM. The grid redraws when an UPDATEOFFICIALALBUM or UPJOINSTATE broadcast arrives,
 * and GROUPQUIT is handed to the adapter. The receiver is registered in onActivityCreated and
 * unregistered in onDestroyView.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.OfficialListAdapter;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.service.OfficialAlbumService;
import com.github.telraren.yinian.utils.WrapContentStaggereGridLayoutManager;
import com.github.telraren.yinian.view.SpacesItemDecoration;
import com.umeng.analytics.MobclickAgent;

/**
 * 官方相册列表
 */
public class OffciaAlbumListFragment extends BaseFragment {

    private View view;
    private OfficialListAdapter mAdapter;
    private RecyclerView rv_official_album;



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBoradcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before the service starts and the adapter is built, so entries from an earlier
        // visit are not shown beside new ones.
        YNSingleton.getInstance().getOfficialAlbumList().clear();
        noticeServiceInit();
        initView();
        return view;
    }

    private void initView() {

        view = View.inflate(getActivity(), R.layout.yn_fragment_officealbum, null);
        rv_official_album = (RecyclerView) view.findViewById(R.id.rv_official_album);


        WrapContentStaggereGridLayoutManager mManager = new WrapContentStaggereGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_official_album.setLayoutManager(mManager);
        // The adapter gets the singleton list itself, so any change to that list shows after a
        // notify call in the receiver.
        mAdapter = new OfficialListAdapter(getActivity(), YNSingleton.getInstance().getOfficialAlbumList());
        rv_official_album.setAdapter(mAdapter);
        SpacesItemDecoration decoration = new SpacesItemDecoration(8);
        rv_official_album.addItemDecoration(decoration);
    }



    private void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.UPDATEOFFICIALALBUM");
        myIntentFilter.addAction("com.github.telraren.UPJOINSTATE");
        myIntentFilter.addAction("com.github.telraren.GROUPQUIT");
        // Registration happens in onActivityCreated, which runs after onCreateView, so mAdapter is
        // already set when a broadcast arrives.
        getActivity().registerReceiver(mOfficialListReceiver, myIntentFilter);
    }


    BroadcastReceiver mOfficialListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "com.github.telraren.UPDATEOFFICIALALBUM":
                    mAdapter.notifyDataSetChanged();
                    break;
                case "com.github.telraren.UPJOINSTATE":
                    mAdapter.notifyDataSetChanged();
                    break;
                case "com.github.telraren.GROUPQUIT":
                    mAdapter.isInAlbumSwitch();
                    break;
            }
        }
    };


    private void noticeServiceInit() {
        // The service is started only while the fragment is attached to an activity.
        if (getActivity() != null) {
            Intent mIntent = new Intent(getActivity(), OfficialAlbumService.class);
            mIntent.setAction("com.github.telraren.GETOFFICIALALBUM");
            getActivity().startService(mIntent);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onActivityCreated, keeping one register and one
        // unregister per view.
        super.onDestroyView();
        //取消广播注册
        getActivity().unregisterReceiver(mOfficialListReceiver);
    }

    //umeng
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

}
