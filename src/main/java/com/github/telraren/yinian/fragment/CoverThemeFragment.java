/*
 * Shows the pictures for one cover theme in a grid. newInstance stores the theme in the arguments
 * under "title". onCreateView builds the grid on the shared tempUris list, and initdata then POSTs
 * that value as "theme". A successful response replaces the list's contents and notifies the
 * adapter, so the grid shows only the latest result.
 */
package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.CoverThemeMoreAdapter;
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

public class CoverThemeFragment extends BaseFragment {

    private GridView mGridView;
    /**
     * Shared with coverThemeMoreAdapter and changed in place, so the adapter sees updates without
     * being rebuilt.
     */
    private List<CoverTheme> tempUris = new ArrayList<>();
    private CoverThemeMoreAdapter coverThemeMoreAdapter;

    /**
     * The fragment must be created through here, or with arguments carrying "title", because
     * initdata reads that key from getArguments().
     */
    public static Fragment newInstance(String arg) {
        Fragment fragment = new CoverThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.yn_fragment_covertheme,null);
        mGridView = (GridView) view.findViewById(R.id.covertheme_gdview);
        coverThemeMoreAdapter = new CoverThemeMoreAdapter(getActivity(),tempUris);
        mGridView.setAdapter(coverThemeMoreAdapter);
        // Called after the adapter is attached, so the success callback has an adapter to notify.
        initdata();
        return view;
    }

    private void initdata() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("theme", getArguments().getString("title"));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.GetThemePicture));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {

            @Override
            public void onSuccess(String s, Response<String> response) {
                YNCoverThemeResponse resAlertBg = gson.fromJson(s, YNCoverThemeResponse.class);
                if(resAlertBg != null && ReqUtils.isSuccess(resAlertBg.getCode())) {
                    // Cleared before adding, so a repeat call replaces the pictures rather than
                    // duplicating them.
                    tempUris.clear();
                    tempUris.addAll(resAlertBg.getData());
                    coverThemeMoreAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // On failure the grid keeps whatever it showed before and only a toast appears.
                showToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause under the same page name, so the two calls
        // stay paired.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
