/*
 * Lets the user pick a place name: it takes one location fix, lists points of interest within 1000
 * metres of that fix, loads further pages as the list is scrolled, and switches to a city-wide
 * keyword search list while the text box holds text. Tapping the city header or a search result
 * broadcasts that name under the update-location action and closes the screen; a separate close
 * broadcast also finishes it. The location listener fills pamapLocation, city and CityCode, which
 * the later searches read, so paging issues no request until the first fix arrives. The shared
 * query field lets onPoiSearched ignore any nearby result that is not from the latest nearby
 * search. On each resume the listed permissions are checked, and a refusal leads to a dialog that
 * either opens app settings or closes the screen.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.CommonAdapter;
import com.github.telraren.yinian.adapter.MapLocationListAdapter;
import com.github.telraren.yinian.util.LocalViewHolder;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageLocationEditActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * under any other code are ignored.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    private MapLocationListAdapter adapter;
    private CommonAdapter cadapter;
    String CityCode;
    String city;
    /**
     * Set once a nearby page comes back null or empty; after that, reaching the end of the list
     * requests nothing more.
     */
    private boolean isBottom;
    @ViewInject(R.id.lv_album_list_dir)
    private ListView lv_album_list_dir;
    private ProgressDialog mProgressDialog;
    /**
     * Last successful fix, null until the location listener sees error code 0; while it stays
     * null, onResume restarts location and the scroll loader skips its search.
     */
    AMapLocation pamapLocation;
    private PoiResult poiResult;
    PoiSearch poiSearch;
    @ViewInject(R.id.publabel_clear)
    private ImageView publabel_clear;
    @ViewInject(R.id.publabel_edit)
    private EditText publabel_edit;

    /**
     * Most recent nearby query; onPoiSearched compares each result's query with it by equals, so
     * replacing it before an earlier search returns makes that earlier result be dropped.
     */
    private PoiSearch.Query query;
    @ViewInject(R.id.rv_edit_location)
    private RecyclerView rv_map_location;
    /**
     * Nearby results shown by the recycler adapter; each accepted page is appended and the list is
     * never cleared here.
     */
    private List<PoiItem> poiItemslist = new ArrayList();
    /**
     * Keyword results shown by the list adapter; each accepted search replaces the whole content.
     */
    private List<PoiItem> poiSearchslist = new ArrayList();
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Page number for the next scroll load. The first search after the fix asks for page 0 without
     * touching this, so the first scroll asks for page 1, the next for page 2, and so on.
     */
    private int currentPage = 1;
    /**
     * Checked on each resume until a refused request clears isNeedCheck.
     */
    protected String[] needPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    /**
     * Cleared after a refused permission request so onResume stops asking again.
     */
    private boolean isNeedCheck = true;

    // Loads the next page of nearby POIs when the list is scrolled to its end
    class LoadMoreScrollListener extends EndlessRecyclerOnScrollListener {
        LoadMoreScrollListener() {
        }

        /**
         * Skipped once isBottom is set or while the footer already shows Loading, which keeps at
         * most one page request pending; the footer is set to Loading before the 500 ms delay so
         * repeated scroll events in that gap are ignored.
         */
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (!ImageLocationEditActivity.this.isBottom) {
                if (RecyclerViewStateUtils.getFooterViewState(ImageLocationEditActivity.this.rv_map_location) != LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(ImageLocationEditActivity.this, ImageLocationEditActivity.this.rv_map_location, 10, LoadingFooter.State.Loading, null);
                    ImageLocationEditActivity.this.rv_map_location.postDelayed(new Runnable() {
                        public void run() {
                            // The search is centred on the fix; without one no request is made and
                            // the footer stays in the Loading state.
                            if (ImageLocationEditActivity.this.pamapLocation != null) {
                                ImageLocationEditActivity.this.query = new PoiSearch.Query("", "", ImageLocationEditActivity.this.CityCode);
                                ImageLocationEditActivity.this.query.setPageSize(10);
                                // Page number is read before the increment, e.g. currentPage 1
                                // requests page 1 and leaves 2 for the next load.
                                ImageLocationEditActivity.this.query.setPageNum(ImageLocationEditActivity.this.currentPage);
                                ImageLocationEditActivity.this.currentPage = ImageLocationEditActivity.this.currentPage + 1;
                                ImageLocationEditActivity.this.poiSearch = new PoiSearch(ImageLocationEditActivity.this, ImageLocationEditActivity.this.query);
                                ImageLocationEditActivity.this.poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(ImageLocationEditActivity.this.pamapLocation.getLatitude(), ImageLocationEditActivity.this.pamapLocation.getLongitude()), 1000));
                                // Because query was just replaced with this page's query,
                                // onPoiSearched accepts this result and ignores any older one
                                // still in flight.
                                ImageLocationEditActivity.this.poiSearch.setOnPoiSearchListener(ImageLocationEditActivity.this);
                                ImageLocationEditActivity.this.poiSearch.searchPOIAsyn();
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    class SearchResultAdapter extends CommonAdapter<PoiItem> {
        SearchResultAdapter(Context context, List list, int layoutId, int type) {
            super(context, list, layoutId, type);
        }

        /**
         * Binds one keyword result; the title is copied into a final local so the row's click
         * handler sends the title of the item it was bound with.
         */
        public void convert(LocalViewHolder helper, PoiItem item, Boolean isChick) {
            if (item != null) {
                if (!StringUtils.isEmpty(item.getTitle())) {
                    helper.setText(R.id.location_item_tt, item.getTitle());
                }
                if (!StringUtils.isEmpty(item.getSnippet())) {
                    helper.setText(R.id.location_item_des, item.getSnippet());
                }
                final String title = item.getTitle();
                helper.getView(R.id.normal).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The chosen POI title is broadcast under the same action as a nearby
                        // place, which the edit screens receive, and then the screen closes.
                        ImageLocationEditActivity.this.sendBroadcast(new Intent("com.github.telrarenUPDATELOCATIONTX").putExtra("locationtx", title));
                        ImageLocationEditActivity.this.finish();
                    }
                });
            }
        }
    }

    class SearchTextWatcher implements TextWatcher {
        /**
         * Query from the most recent edit; the listener drops any result whose query does not
         * equal it.
         */
        private PoiSearch.Query latestQuery;

        class SearchResultListener implements PoiSearch.OnPoiSearchListener {
            SearchResultListener() {
            }

            /**
             * Accepts only rcode 1000 results for latestQuery; a null or empty list of items
             * leaves the previous search results on screen.
             */
            public void onPoiSearched(PoiResult result, int rcode) {
                if (rcode == 1000) {
                    Log.i("xjs", "poiResult==>" + result);
                    if (result != null && result.getQuery() != null && result.getQuery().equals(SearchTextWatcher.this.latestQuery)) {
                        List<PoiItem> poiList = result.getPois();
                        if (poiList != null && poiList.size() > 0) {
                            ImageLocationEditActivity.this.poiSearchslist.clear();
                            ImageLocationEditActivity.this.poiSearchslist.addAll(poiList);
                            ImageLocationEditActivity.this.cadapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            public void onPoiItemSearched(PoiItem poiItem, int rcode) {
            }
        }

        SearchTextWatcher() {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit, including the setText("") done by the clear button, and starts a
         * fresh search each time: 15 items of page 0 in CityCode with no distance bound, using
         * CityCode as it stands, which is null before the first fix.
         */
        public void afterTextChanged(Editable s) {
            PoiSearch.Query query = new PoiSearch.Query(s.toString(), "", ImageLocationEditActivity.this.CityCode);
            query.setPageSize(15);
            query.setPageNum(0);
            // Recorded before the search starts so that slower replies for earlier text lose:
            // typing "a" then "ab", a reply for "a" arriving last no longer equals latestQuery and
            // is discarded.
            this.latestQuery = query;
            PoiSearch poiSearch = new PoiSearch(ImageLocationEditActivity.this, query);
            poiSearch.setOnPoiSearchListener(new SearchResultListener());
            poiSearch.searchPOIAsyn();
            // Non-empty text shows the search list and hides the nearby list. Empty text does the
            // reverse and hides the clear button.
            if (s.length() > 0) {
                ImageLocationEditActivity.this.publabel_clear.setVisibility(View.VISIBLE);
                ImageLocationEditActivity.this.lv_album_list_dir.setVisibility(View.VISIBLE);
                ImageLocationEditActivity.this.rv_map_location.setVisibility(View.GONE);
                ImageLocationEditActivity.this.cadapter.notifyDataSetChanged();
                return;
            }
            ImageLocationEditActivity.this.publabel_clear.setVisibility(View.INVISIBLE);
            ImageLocationEditActivity.this.lv_album_list_dir.setVisibility(View.GONE);
            ImageLocationEditActivity.this.rv_map_location.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the fix; on success it stores location, city and city code, then searches page 0 of
     * 10 items within 1000 m. Every path, success or failure, dismisses the progress dialog, and
     * each failure path shows a toast.
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    ImageLocationEditActivity.this.pamapLocation = amapLocation;
                    ImageLocationEditActivity.this.city = amapLocation.getCity();
                    ImageLocationEditActivity.this.CityCode = amapLocation.getCityCode();
                    // Assigning the shared query before the search is what lets onPoiSearched
                    // accept this first page.
                    ImageLocationEditActivity.this.query = new PoiSearch.Query("", "", ImageLocationEditActivity.this.CityCode);
                    ImageLocationEditActivity.this.query.setPageSize(10);
                    ImageLocationEditActivity.this.query.setPageNum(0);
                    ImageLocationEditActivity.this.mProgressDialog.dismiss();
                    ImageLocationEditActivity.this.poiSearch = new PoiSearch(ImageLocationEditActivity.this, ImageLocationEditActivity.this.query);
                    ImageLocationEditActivity.this.poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 1000));
                    ImageLocationEditActivity.this.poiSearch.setOnPoiSearchListener(ImageLocationEditActivity.this);
                    ImageLocationEditActivity.this.poiSearch.searchPOIAsyn();
                    return;
                }
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                Toast.makeText(ImageLocationEditActivity.this, "定位失败!请检查权限或网络！", Toast.LENGTH_SHORT).show();
                ImageLocationEditActivity.this.mProgressDialog.dismiss();
                return;
            }
            Toast.makeText(ImageLocationEditActivity.this, "定位失败!请检查权限或网络！", Toast.LENGTH_SHORT).show();
            ImageLocationEditActivity.this.mProgressDialog.dismiss();
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent intent) {
            // Only the close action is registered for this receiver, and receiving it finishes the
            // screen.
            if (intent.getAction().equals("com.github.telraren.CLOSELOCATIONEDIT")) {
                ImageLocationEditActivity.this.finish();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set and unregistered in onDestroy, so each create is
        // paired with one unregister.
        registerBoradcastReceiver();
        setContentView(R.layout.yn_location_edit);
        // Injection fills the annotated view fields; initView uses them, so it has to run after
        // this call.
        x.view().inject(this);
        initView();
        // The keyboard does not open on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Location starts after initView so both adapters and the scroll listener exist before any
        // result can arrive.
        initLocation();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.CLOSELOCATIONEDIT");
        registerReceiver(this.mBroadcastReceiver, myIntentFilter);
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        this.rv_map_location.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new MapLocationListAdapter(this, this.poiItemslist);
        this.rv_map_location.setAdapter(this.adapter);
        // This listener drives paging of the nearby list through onLoadNextPage.
        this.rv_map_location.addOnScrollListener(new LoadMoreScrollListener());
        this.cadapter = new SearchResultAdapter(this, this.poiSearchslist, R.layout.map_location_item, 1);
        this.lv_album_list_dir.setAdapter(this.cadapter);
        this.publabel_clear.setOnClickListener(this);
        // Attached last, after cadapter and the views the watcher toggles are ready.
        this.publabel_edit.addTextChangedListener(new SearchTextWatcher());
    }

    /**
     * Configures a single battery-saving fix with address lookup, mock locations disabled, a 20
     * second HTTP timeout and no cached location, then starts it; the progress dialog shown here
     * is dismissed by the location listener or by the first search result.
     */
    private void initLocation() {
        this.mLocationClient = new AMapLocationClient(getApplicationContext());
        this.mLocationClient.setLocationListener(this.mAMapLocationListener);
        this.mLocationOption = new AMapLocationClientOption();
        this.mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // A one-shot request delivers one fix; onResume starts location again only while no fix
        // has been stored.
        this.mLocationOption.setOnceLocation(true);
        this.mLocationOption.setOnceLocationLatest(true);
        this.mLocationOption.setNeedAddress(true);
        this.mLocationOption.setMockEnable(false);
        this.mLocationOption.setHttpTimeOut(20000);
        this.mLocationOption.setLocationCacheEnable(false);
        this.mLocationClient.setLocationOption(this.mLocationOption);
        this.mLocationClient.startLocation();
        this.mProgressDialog = ProgressDialog.show(this, "", "正在加载...");
    }

    /**
     * Callback for nearby searches. A code other than 1000 is only logged; a null result or query
     * is ignored. Any non-null result dismisses the dialog, but only the result for the current
     * query is used: items are appended, the header is rebuilt, and the footer is reset, while a
     * null or empty page marks the end.
     */
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {
                this.mProgressDialog.dismiss();
                if (result.getQuery().equals(this.query)) {
                    this.poiResult = result;
                    List<PoiItem> poiItems = this.poiResult.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        this.poiItemslist.addAll(poiItems);
                        // The header is inflated again for each accepted page and replaces the
                        // previous one; tapping it broadcasts the city name rather than a specific
                        // place.
                        View header = getLayoutInflater().inflate(R.layout.map_location_item_header, null);
                        ((TextView) header.findViewById(R.id.location_item_city)).setText(this.city);
                        header.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ImageLocationEditActivity.this.sendBroadcast(new Intent("com.github.telrarenUPDATELOCATIONTX").putExtra("locationtx", ImageLocationEditActivity.this.city));
                                ImageLocationEditActivity.this.finish();
                            }
                        });
                        this.adapter.setHeaderView(header);
                        this.adapter.notifyDataSetChanged();
                        if (poiItems.size() == 0) {
                            this.isBottom = true;
                            RecyclerViewStateUtils.setFooterViewState(this, this.rv_map_location, 10, LoadingFooter.State.TheEnd, null);
                            return;
                        } else {
                            // Returning the footer to Normal lets the scroll listener request the
                            // next page.
                            RecyclerViewStateUtils.setFooterViewState(this.rv_map_location, LoadingFooter.State.Normal);
                            return;
                        }
                    }
                    // A null or empty page means there is nothing more to load, so paging stops
                    // for good.
                    this.isBottom = true;
                    RecyclerViewStateUtils.setFooterViewState(this, this.rv_map_location, 10, LoadingFooter.State.TheEnd, null);
                    return;
                }
                return;
            }
            return;
        }
        Log.i("xjs", "rcode==>" + rcode);
    }

    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    public void onBackPressed() {
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.publabel_clear:
                // Clearing the text fires the watcher with an empty string, which hides the clear
                // button and the search list and shows the nearby list again.
                this.publabel_edit.setText("");
                return;
            default:
                return;
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Restarts location when the screen returns without a fix, for example after permissions
        // were granted in settings.
        if (this.pamapLocation == null && this.mLocationClient != null) {
            this.mLocationClient.startLocation();
        }
        if (this.isNeedCheck) {
            checkPermissions(this.needPermissions);
        }
    }

    /**
     * Requests only the permissions found missing; nothing is requested when all pass.
     */
    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (needRequestPermissonList != null && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        }
    }

    /**
     * Returns a new list, possibly empty, of the permissions to request.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList();
        for (String perm : permissions) {
            // A permission is re-requested if it is not granted or if
            // the system suggests showing a rationale for it.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * Returns true when every entry is granted, and also for an empty array, so a request that
     * returns no results is not treated as refused.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a refusal is acted on; after the dialog appears, isNeedCheck is cleared so the next
        // resume does not ask again.
        if (requestCode == PERMISSON_REQUESTCODE && !verifyPermissions(grantResults)) {
            showMissingPermissionDialog();
            this.isNeedCheck = false;
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or back, so the user must either close
     * this screen or open settings.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("权限受到禁止，请设置权限开启");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ImageLocationEditActivity.this.finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ImageLocationEditActivity.this.startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this screen, the same as onBackPressed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }

    public void onPause() {
        super.onPause();
        // Stopping here means no fix is delivered while paused; onResume restarts it if none has
        // been stored yet.
        this.mLocationClient.stopLocation();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client, dismisses a progress dialog that is still showing, and
        // removes the receiver registered in onCreate.
        this.mLocationClient.onDestroy();
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        unregisterReceiver(this.mBroadcastReceiver);
    }
}
