/*
 * Shows the points shop as a grid. onCreateView binds an adapter to the backing list and starts a
 * single GET request. When the response code passes ReqUtils.isSuccess, the request's success
 * handler refills that list and refreshes the grid. onResume and onPause bracket the visible page
 * with analytics start and end events under one page name.
 */
package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.PointsShopGridViewAdapter;
import com.github.telraren.yinian.bean.YNPointShop;
import com.github.telraren.yinian.entity.YNPointShopResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DuiHuanhaoliFragment extends BaseFragment {

	@ViewInject(R.id.duihuanhaopli_gridView)
	private GridView duihuanhaopli_gridView;

	private View view;
	/**
	 * Backing list shared with the grid adapter. Each successful fetch replaces its contents.
	 */
	private List<YNPointShop> ynPointShops = new ArrayList<>();
	private PointsShopGridViewAdapter pointsShopGridViewAdapter;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yn_fragment_duihuanhaoli, null);
		x.view().inject(this, view);

		// The adapter must exist before the request starts, because the success callback notifies
		// it.
		pointsShopGridViewAdapter = new PointsShopGridViewAdapter(getActivity(),ynPointShops);
		duihuanhaopli_gridView.setAdapter(pointsShopGridViewAdapter);
		showPointsShop();

		return view;
	}

	private void showPointsShop() {
		StringRequest request = new StringRequest("https://api.albumservice.example/YinianProject/points/showPointsShop")
				.setMethod(HttpMethods.Get)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String json, Response<String> response) {
						// The body is parsed with the Gson instance from BaseFragment, and only
						// its code field decides whether the items are used.
						YNPointShopResponse shopResponse = gson.fromJson(json, YNPointShopResponse.class);
						// Any other code leaves the current items untouched and shows nothing to
						// the user.
						if (ReqUtils.isSuccess(shopResponse.getCode())) {
							// Fetched items replace any items already in the list.
							ynPointShops.clear();
							ynPointShops.addAll(shopResponse.getData());
							pointsShopGridViewAdapter.notifyDataSetChanged();
						}
					}
				});
		liteHttp.executeAsync(request);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPause, so the analytics agent can pair each start with its
		// end.
		MobclickAgent.onPageStart("JifenShop");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JifenShop");
	}

}
