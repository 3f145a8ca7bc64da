/*
 * Lets the user pick the location to attach to a post: it takes one low-power location fix, then
 * lists points of interest around that fix in a paged list under a header of fixed choices. The
 * fix is kept in amapLocation and CityCode, which the first search and every later page search
 * both read. Each search replaces the query field, and onPoiSearched appends results only when
 * they belong to that latest query. A choice goes back as an UPDATELOCATION broadcast with a
 * location extra, and then the screen finishes; a string arriving in an UPDATEFROMTEXT broadcast
 * is forwarded the same way.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MapLocationListAdapter;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图 更换位置
 */

public class PublishLocationMapActivity extends Activity implements PoiSearch.OnPoiSearchListener, View.OnClickListener{

    /**
     * Created in initLocation, which onCreate calls, so it is non-null by the time onPause stops
     * it and onDestroy destroys it.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    private RecyclerView rv_map_location;

    private MapLocationListAdapter adapter;
    /**
     * Wrapper that is actually set on the RecyclerView; the inner adapter holds the rows and the
     * header.
     */
    private YNRecyclerViewAdapter YNRecyclerViewAdapter;

    /**
     * Latest search request, replaced by every new search; onPoiSearched drops any result whose
     * query doesn't equal it.
     */
    private PoiSearch.Query query;
    PoiSearch poiSearch;//调用
    /**
     * City code from the last successful fix, used as the city of every POI query; null until a
     * fix arrives.
     */
    String  CityCode;//区域
    private PoiResult poiResult; // poi返回的结果
    /**
     * Last successful fix; the page searches read its coordinates and the current-city choice
     * reads its city, so both need a fix to have arrived first.
     */
    AMapLocation amapLocation;

    /**
     * Set once a page comes back empty; after that, scrolling to the end starts no search.
     */
    private boolean isBottom;
    /**
     * Page number for the next scroll-triggered search: the first search after the fix asks for
     * page 0, so scroll loads ask for 1, 2, 3 and so on.
     */
    private int currentPage = 1;

    private TextView  headtvCity;

    /**
     * The list handed to the adapter; search results are appended here and the adapter is then
     * notified.
     */
    private List<PoiItem> poiItemslist = new ArrayList<>();

    private ProgressDialog mProgressDialog;

    private String ll;//传递点击坐标位置

    /**
     * Starts empty and is set only by the broadcast receiver; the create button passes on whatever
     * value it holds.
     */
    private  String text_content ="";

    //注册广播来获取文本内容
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.UPDATEFROMTEXT":
                    if (intent != null) {
                        // The tx extra is re-sent under the same action and key that the header
                        // choices use, so the listener of UPDATELOCATION handles it like a picked
                        // place; the screen then closes.
                        text_content = intent.getStringExtra("tx");
                        sendBroadcast(new Intent("com.github.telraren.UPDATELOCATION").putExtra("location", text_content));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plmap);

        registerBroadcastReceiver();

        // Read before initView because the adapter takes this coordinate in its constructor.
        ll = getIntent().getStringExtra("ll");//点击坐标位置
        initView();

        // Runs after initView because the location listener writes the city into the header view
        // that initView creates.
        initLocation();
    }

    //注册广播
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.UPDATEFROMTEXT");
        // From API 33 the receiver is registered as not exported, so only the app's own broadcasts
        // reach it; older versions have no overload with that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    private void initLocation(){
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        // A single fix is requested, so the listener normally runs once and the first POI search
        // is built from that one fix.
        mLocationOption.setOnceLocation(true);
        //获取最近3s内精度最高的一次定位结果：
        //设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。
        mLocationOption.setOnceLocationLatest(true);


        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位请求超时时间，单位是毫秒，默认30000毫秒，建议超时时间不要低于8000毫秒。
        mLocationOption.setHttpTimeOut(20000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);//赋值
        //启动定位
        mLocationClient.startLocation();//启动定位
        // Dismissed by the listener, whether the fix comes or fails with an error code.
        mProgressDialog = ProgressDialog.show(this, "",
                "正在加载...");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plmap_back:
                finish();
                break;
            case R.id.location_creat:
                // Passes text_content, which is still the empty string unless the receiver has set
                // it.
                Intent timeCardIntent = new Intent(this, TimeCardFromActivity.class);
                timeCardIntent.putExtra("text_content", text_content);
                startActivity(timeCardIntent);
                break;
            case R.id.location_noshow://不显示位置
                // Sends the literal 不显示位置 string as the location under the same extra key as the
                // other choices.
                sendBroadcast(new Intent("com.github.telraren.UPDATELOCATION").putExtra("location", "不显示位置"));
                finish();
                break;
            case R.id.location_citycode://当前城市
                // Needs a fix: amapLocation is set only by a successful location callback.
                sendBroadcast(new Intent("com.github.telraren.UPDATELOCATION").putExtra("location", amapLocation.getCity()));
                finish();
                break;

        }
    }

    private void initView(){
        findViewById(R.id.plmap_back).setOnClickListener(this);
        rv_map_location = (RecyclerView) findViewById(R.id.rv_map_location);
        rv_map_location.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_map_location.setItemAnimator(new DefaultItemAnimator());
        // The row list and the clicked coordinate go to the adapter; rows appear as poiItemslist
        // grows.
        adapter = new MapLocationListAdapter(this, poiItemslist, ll);//传递点击坐标作为判断条件
        YNRecyclerViewAdapter = new YNRecyclerViewAdapter(adapter);
        rv_map_location.setAdapter(YNRecyclerViewAdapter);

        //头部部分
        View headView = LayoutInflater.from(this).inflate(R.layout.maplocation_header, rv_map_location, false);
        adapter.setHeaderView(headView);


        headView.findViewById(R.id.location_creat).setOnClickListener(this);
        headView.findViewById(R.id.location_noshow).setOnClickListener(this);

        headtvCity = (TextView) headView.findViewById(R.id.location_citycode);//当前城市
        headtvCity.setOnClickListener(this);//设置点击事件

        //加载下一页数据
        rv_map_location.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

                // Once isBottom is true, end-of-list scrolls do nothing.
                if (!isBottom){
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_map_location);
                    //如果在loading的话，不做任何操作
                    if (state == LoadingFooter.State.Loading) {
                        return;
                    }
                    //加载更多设置为Loading状态，发起网络请求，成功重置为Normal状态
                    RecyclerViewStateUtils.setFooterViewState(PublishLocationMapActivity.this, rv_map_location, 10, LoadingFooter.State.Loading, null);
                    // After a 500 ms delay, builds a fresh query for the next page, with the same
                    // city, fix and radius as the first search; since query is replaced, an
                    // earlier search still in flight no longer matches it and its result is
                    // dropped in onPoiSearched.
                    rv_map_location.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query = new PoiSearch.Query("", "", CityCode);
                            // 设置每页最多返回多少条poiitem
                            query.setPageSize(10);
                            //设置查询页码
                            query.setPageNum(currentPage);
                            // Advanced as soon as the request is built, whatever result it later
                            // gets.
                            currentPage++;
                            poiSearch = new PoiSearch(PublishLocationMapActivity.this, query);
                            // Limits the search to a radius of 1000 around the coordinates of the
                            // stored fix.
                            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 1000));//设置周边搜索的中心点以及区域
                            poiSearch.setOnPoiSearchListener(PublishLocationMapActivity.this);
                            poiSearch.searchPOIAsyn();// 异步poi查询
                        }
                    }, 500);
                }
            }
        });
    }

    // 声明定位回调监听器
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocationLs) {
            if (amapLocationLs != null) {
                // Error code 0 means a fix was obtained; only then are amapLocation and CityCode
                // replaced and the first search started.
                if (amapLocationLs.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation = amapLocationLs;


                    String adress = amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    String city = amapLocation.getCity();//城市信息
                    String streets = amapLocation.getStreet();//街道信息
                    String streetnums = amapLocation.getStreetNum();//街道门牌号
                    String concat = streets + streetnums;


                    CityCode = amapLocation.getCityCode();//城区代码

                    headtvCity.setText(city);//当前城区


                    // First page query: page 0, up to 10 items, within the fix's city code and the
                    // same 1000 radius used for later pages.
                    query = new PoiSearch.Query("", "", CityCode);
                    // 设置每页最多返回多少条poiitem
                    query.setPageSize(10);
                    //设置查询页码
                    query.setPageNum(0);//默认从第0页开始
                    poiSearch = new PoiSearch(PublishLocationMapActivity.this, query);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 1000));//设置周边搜索的中心点以及区域
                    poiSearch.setOnPoiSearchListener(PublishLocationMapActivity.this);
                    // 异步poi查询
                    poiSearch.searchPOIAsyn();
                    // Closed once the search has been sent, not when its results arrive; from then
                    // on the list footer shows the loading state.
                    mProgressDialog.dismiss();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocationLs.getErrorCode() + ", errInfo:"
                            + amapLocationLs.getErrorInfo());
                    mProgressDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        //停止定位
        mLocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
    }

    @Override
    public void onPoiSearched(PoiResult result, int num) {
        // Only result code 1000, the search SDK's success code, is handled. Any other code is
        // logged and the footer goes back to Normal, so the next scroll loads again.
        if (num == 1000) {
            if (result != null && result.getQuery() != null) {
                // Compares with the latest query field; a result for an older query is ignored and
                // the footer is left unchanged.
                if (result.getQuery().equals(query)) {
                    poiResult = result;

                    int poiPageCount = poiResult.getPageCount();//总页数
                    List<PoiItem> poiItems = poiResult.getPois();
                    Log.i("plmap", "poiItems.sssize==>" + (poiItems == null ? 0 : poiItems.size()));
                    if (poiItems != null && poiItems.size() > 0) {
                        // Appends, so pages build up in the order they arrive, below the header
                        // that the adapter keeps first.
                        poiItemslist.addAll(poiItems);
                        adapter.notifyDataSetChanged();
                        RecyclerViewStateUtils.setFooterViewState(rv_map_location, LoadingFooter.State.Normal);
                    } else {
                        //没有更多数据
                        isBottom = true;
                        RecyclerViewStateUtils.setFooterViewState(PublishLocationMapActivity.this, rv_map_location, 10, LoadingFooter.State.TheEnd, null);
                    }
                }
            }
        }else{
            Log.i("plmap", "rcode==>" + num);
            RecyclerViewStateUtils.setFooterViewState(rv_map_location, LoadingFooter.State.Normal);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
