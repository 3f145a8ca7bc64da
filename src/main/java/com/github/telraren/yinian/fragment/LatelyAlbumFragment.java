/*
 * Shows the user's recently uploaded pictures in a grid. When the view is created, it posts the
 * user id to the server and replaces the adapter's backing list with the returned data. A
 * broadcast receiver, registered on the activity in onActivityCreated and removed in onDestroy,
 * tells the adapter to refresh when an "updatebuttomgridview" broadcast arrives.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalManageLatelyAdapter;
import com.github.telraren.yinian.bean.RecentlyUploadPicture;
import com.github.telraren.yinian.entity.YNRecentlyUploadPictureResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function: 最近添加的照片
 */
public class LatelyAlbumFragment extends BaseFragment {
    private View view;
    @ViewInject(R.id.gv_image_buttom)
    private GridView mGirdViewbuttom;
    private LocalManageLatelyAdapter buttomAdapter;
    /**
     * Backing list shared with the adapter by reference; it is cleared and refilled in place, so
     * the adapter never needs a new list.
     */
    private List<RecentlyUploadPicture> recentlyUploadPictures = new ArrayList<>();//最近上传的图片列表

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so buttomAdapter already exists by the time
        // the receiver can fire.
        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updatebuttomgridview");
        // Registered on the host activity; it must be unregistered on the same activity, which
        // onDestroy does.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cameraalbum, null);
        x.view().inject(this, view);
        buttomAdapter = new LocalManageLatelyAdapter(getActivity(), recentlyUploadPictures, R.layout.yn_image_grid_item);
        mGirdViewbuttom.setAdapter(buttomAdapter);
        noticeServiceInit();
        return view;
    }

    /**
     * @Description: 获取后台最近上传的图片列表
     */
    private void noticeServiceInit() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("userid", String.valueOf(application.getCurID()));
        StringRequest request = new StringRequest("https://api.photoapp.example/YinianProject/yinian/GetUserRecentlyUploadPicture")
                .setMethod(HttpMethods.Post).setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String response, Response<String> httpResponse) {
                        YNRecentlyUploadPictureResponse resMsg = gson.fromJson(response, YNRecentlyUploadPictureResponse.class);
                        // A null result or a failure code leaves the current grid contents as they
                        // are.
                        if (resMsg != null && ReqUtils.isSuccess(resMsg.getCode())) {
                            // Clearing before addAll replaces the list, so a repeat fetch does not
                            // duplicate pictures.
                            recentlyUploadPictures.clear();
                            recentlyUploadPictures.addAll(resMsg.getData());
                            buttomAdapter.notifyDataSetChanged();
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * 更新UI界面
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "updatebuttomgridview":
                    // Hands the refresh to the adapter; no new server request is made here.
                    buttomAdapter.notifydata();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerBroadcastReceiver; both use the same activity and
        // receiver instance.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
