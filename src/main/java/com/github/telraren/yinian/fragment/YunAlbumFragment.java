/*
 * Requests the current user's cloud albums and, on a success code, lists them in a ListView. The
 * request posts the id from application.getCurID(). The rows shown come from the album list in
 * YNSingleton; the parsed response is only checked for a success code.
 */
package com.github.telraren.yinian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.YunAlbumAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 云相册列表
 */
public class YunAlbumFragment extends BaseFragment {
    private Context mContext;

    private ListView mListDir;
    private List<YNAlbum> mImageAlbums;
    private YunAlbumAdapter yunAlbumAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so the async success callback can build the adapter with it.
        mContext = getActivity();

        View view = View.inflate(getActivity(), R.layout.yn_fragment_localbum, null);
        mListDir = (ListView) view.findViewById(R.id.rv_local_album);

        getImages(application.getCurID());
        return view;
    }

    /**
     * 请求用户的云相册，成功后展示相册列表
     */
    private void getImages(int uId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(uId));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowPhoto)).
                setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNAlbumResponse resGroup = gson.fromJson(s, YNAlbumResponse.class);
                // A null parse result or a non-success code sets no adapter, so the list stays
                // empty.
                if (resGroup != null && ReqUtils.isSuccess(resGroup.getCode())) {
                    mImageAlbums = YNSingleton.getInstance().getAlbumList();
                    yunAlbumAdapter = new YunAlbumAdapter(mContext,mImageAlbums );
                    mListDir.setAdapter(yunAlbumAdapter);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // On a network failure the list stays without an adapter and only a toast is
                // shown.
                showToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(req);
    }
}
