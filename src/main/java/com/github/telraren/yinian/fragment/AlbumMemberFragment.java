/*
 * Shows the current group's members in a four-column grid that is filled from broadcasts.
 * onCreateView asks AlbumContentService to load members for application.getCurGid(), then builds
 * the RecyclerView whose adapter receives mMemberDatas. onActivityCreated registers a receiver for
 * the member-update action, and each such broadcast appends its list and refreshes the adapter.
 * onDestroyView unregisters that receiver, while onResume and onPause bracket page timing through
 * MobclickAgent.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumMemberAdapter;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.service.AlbumContentService;
import com.github.telraren.yinian.utils.WrapContentGridLayoutManager;
import com.github.telraren.yinian.view.SpacesItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AlbumMemberFragment extends BaseFragment {

    private AlbumMemberAdapter mAdapter;
    private RecyclerView rv_home_album;
    private View view;
    /**
     * Created anew in each onCreateView; the same list is handed to the adapter and appended to by
     * updateView.
     */
    private List<YNMember> mMemberDatas;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBoradcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must exist before initView passes it to the adapter, and starts empty every time the
        // view is rebuilt.
        mMemberDatas = new ArrayList<>();
        noticeServiceInit();
        initView();
        return view;
    }

    private void initView() {
        view = View.inflate(getActivity(), R.layout.yn_fragment_album, null);
        rv_home_album = (RecyclerView) view.findViewById(R.id.rv_home_album);
	    rv_home_album.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
	    // The "" + concatenation turns getCurID() into a String whatever its declared type.
	    mAdapter = new AlbumMemberAdapter(getActivity(), mMemberDatas, YNSingleton.getInstance().getCurAlbum(), false, "" + application.getCurID());
        rv_home_album.setAdapter(mAdapter);
	    rv_home_album.setHasFixedSize(true);
	    rv_home_album.setItemViewCacheSize(50);
	    SpacesItemDecoration decoration = new SpacesItemDecoration(4);
	    rv_home_album.addItemDecoration(decoration);
    }


    BroadcastReceiver mMemberBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the member-update action is handled, and the filter registers no other action.
            switch (action) {  //判断广播加以区分
                case "com.github.telraren.MEMBERUPDATE":
                    // The sender must put a List of YNMember under "AddData"; updateView needs it
                    // non-null for addAll.
                    List<YNMember> memberList = (List<YNMember>) intent.getSerializableExtra("AddData");
                    updateView(memberList);
                    break;
            }
        }
    };

    private void updateView(List<YNMember> memberList) {
        // Appends rather than replaces, so two broadcasts of 3 members each leave 6 rows, repeats
        // included.
        mMemberDatas.addAll(memberList);
        mAdapter.notifyDataSetChanged();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.MEMBERUPDATE");
        // RECEIVER_NOT_EXPORTED, available from TIRAMISU, limits delivery to broadcasts from this
        // app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mMemberBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mMemberBroadcastReceiver, myIntentFilter);
        }
    }

    private void noticeServiceInit() {
        // When the fragment is detached no request is sent, and the grid stays empty until a
        // broadcast arrives.
        if (getActivity() != null) {
            Intent mIntent = new Intent(getActivity(), AlbumContentService.class);
            mIntent.setAction("com.github.telraren.ALBUMMEMBER");
            mIntent.putExtra("GroupId", application.getCurGid());
            getActivity().startService(mIntent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseApplication.getInstance().mActivitys.remove(this);
        // Pairs with the registration in onActivityCreated, so each view lifetime holds exactly
        // one registration.
        getActivity().unregisterReceiver(mMemberBroadcastReceiver);
    }

    //用户打开某功能页面时，调用onPageStart进行页面时长计算；调用onPageEnd则停止该页面时长计算。
    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPageEnd("MainScreen");
    }
}
