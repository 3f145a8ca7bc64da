/*
 * Legacy fragment base adding a short toast and the image loader singleton; it fills application,
 * gson and liteHttp in the constructor instead of waiting for attachment.
 */
package com.github.telraren.yinian;

import android.widget.Toast;

import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 较早版本Fragment的基类：在fragment.BaseFragment之上加showToast与imageLoader
 */
public abstract class BaseFragment extends com.github.telraren.yinian.fragment.BaseFragment {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /** 较早的页面在添加到界面之前（ViewPager设置可见时）就用application和liteHttp请求数据 */
    public BaseFragment() {
        // Runs when the fragment object is built, so BaseApplication.onCreate must already have
        // run.
        application = BaseApplication.getInstance();
        gson = new Gson();
        liteHttp = LiteHttp.newApacheHttpClient(new HttpConfig(application));
    }

    protected void showToast(String msg) {
        // Uses getActivity(), so it needs the fragment to be attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
