package com.github.telraren.yinian;

import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 较早版本Fragment的基类：在fragment.BaseFragment之上加showToast与imageLoader
 */
public abstract class BaseFragment extends com.github.telraren.yinian.fragment.BaseFragment {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
