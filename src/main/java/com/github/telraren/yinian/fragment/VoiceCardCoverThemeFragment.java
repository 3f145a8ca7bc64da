/*
 * Shows cover-theme pictures in a grid for one theme title passed in through newInstance. The view
 * builds its adapter over an empty list first, then posts the title and type 3 to the
 * theme-picture endpoint. On a success code the list is refilled in place and the grid redraws. A
 * failed request shows a network toast, and any other code leaves the grid as it was.
 */
package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.VoiceCardCoverThemeMoreAdapter;
import com.github.telraren.yinian.bean.CoverTheme;
import com.github.telraren.yinian.entity.YNCoverThemeResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 声音主题图片
 */
public class VoiceCardCoverThemeFragment extends BaseFragment {

    private VoiceCardCoverThemeMoreAdapter coverThemeMoreAdapter;
    /**
     * The same list instance the adapter holds, so it is cleared and refilled rather than
     * replaced.
     */
    private List<CoverTheme> tempUris = new ArrayList<>();
    private GridView mGridView;

    public static Fragment newInstance(String arg){
        VoiceCardCoverThemeFragment fragment = new VoiceCardCoverThemeFragment();
        Bundle bundle = new Bundle();
        // Stored under the key title, which initdata reads back as the theme parameter.
        bundle.putString("title",arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.yn_fragment_voicecard_covertheme, null);
        mGridView = (GridView) view.findViewById(R.id.covertheme_gdview);
        // The adapter is built over the still-empty list before the request starts, so the grid
        // starts blank and fills when the response arrives.
        coverThemeMoreAdapter = new VoiceCardCoverThemeMoreAdapter(getActivity(),tempUris);
        mGridView.setAdapter(coverThemeMoreAdapter);
        initdata();
        return view;
    }

    private void initdata(){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("theme", getArguments().getString("title"));
        mParam.put("type", "3");

        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.GetThemePicture)).
                setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNCoverThemeResponse resAlertBg = gson.fromJson(s, YNCoverThemeResponse.class);
                if (ReqUtils.isSuccess(resAlertBg.getCode())) {
                    List<CoverTheme> titlelist = resAlertBg.getData();
                    // Clearing before addAll replaces the old pictures instead of appending a
                    // second copy.
                    tempUris.clear();
                    tempUris.addAll(titlelist);
                    coverThemeMoreAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(req);
    }

/**
 * 页面统计
 */
    @Override
    public void onResume() {
        super.onResume();
        // Starts the page under this class's name; onPause ends the same name.
        MobclickAgent.onPageStart("VoiceCardCoverThemeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VoiceCardCoverThemeFragment");
    }
}
