/*
 * Shows the new-student albums in a two-column staggered grid and refreshes it when a broadcast
 * arrives. onCreateView clears the list held by YNSingleton, starts OfficialAlbumService with the
 * GETNEWSTUDENT action and builds an OfficialListAdapter over that singleton list.
 * onActivityCreated, which runs after onCreateView, registers a receiver that refreshes the
 * adapter on the UPDATENEWSTUDENT action. onDestroyView unregisters that receiver.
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

public class NewStudentAlbumListFragment extends BaseFragment {
    private View view;

    private RecyclerView rv_official_album; //列表
    private OfficialListAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here rather than in onCreateView; by this point initView has created
        // mAdapter, which the receiver uses.
        registerBoradcastReceiver();
    }

    // 接收新生相册更新广播
    BroadcastReceiver mnewStudentListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.UPDATENEWSTUDENT":
                    // Only redraws. The adapter's data is the list passed in at construction, so
                    // no list is reloaded here, and other actions are ignored.
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //每次刷新清空
        if (YNSingleton.getInstance().getmNewStudentAlbumList() != null) {
            // Cleared before the service is started, so the grid does not show albums left from an
            // earlier load; a null list is skipped.
            YNSingleton.getInstance().getmNewStudentAlbumList().clear();
        }
        noticeServiceInit();
        initView();
        return view;
    }

    private void initView() {
        view = View.inflate(getActivity(), R.layout.yn_fragment_officealbum, null);
        rv_official_album = (RecyclerView) view.findViewById(R.id.rv_official_album);

        WrapContentStaggereGridLayoutManager mManager = new WrapContentStaggereGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_official_album.setLayoutManager(mManager);

        mAdapter = new OfficialListAdapter(getActivity(), YNSingleton.getInstance().getmNewStudentAlbumList());
        rv_official_album.setAdapter(mAdapter);

        SpacesItemDecoration decoration = new SpacesItemDecoration(8);  //列表项间距
        rv_official_album.addItemDecoration(decoration);
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.UPDATENEWSTUDENT");
        // 注册广播
        getActivity().registerReceiver(mnewStudentListReceiver, myIntentFilter);
    }

    private void noticeServiceInit() {
        //开启更新服务
        if (getActivity() != null) {
            // The service is started only while the fragment is attached; if getActivity() is
            // null, no update is requested.
            Intent mIntent = new Intent(getActivity(), OfficialAlbumService.class);
            mIntent.setAction("com.github.telraren.GETNEWSTUDENT");
            getActivity().startService(mIntent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onActivityCreated. Without it, the activity would keep a
        // receiver pointing at this fragment's adapter after the view is gone.
        getActivity().unregisterReceiver(mnewStudentListReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
