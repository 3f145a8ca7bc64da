/*
 * Shows the current group's photos and videos in a RecyclerView in one of three modes: grouped by
 * time, grouped by member, or searched by a chosen month. Each mode sends an async HTTP GET
 * through liteHttp, parses the JSON with gson and either replaces or appends to one of two lists.
 * Those two lists are handed to AlbumWallsAdapter once at creation and afterwards only cleared,
 * refilled or appended to. The flags refresh, isBottom, IsSearch and IsMemberSwitch, plus
 * pageNumPoint, are shared between the click handlers, the scroll listener and the response
 * callbacks, and they decide which request runs next. Reaching the bottom of the list sets the
 * footer to Loading and, after a short delay, asks the active mode for more.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumWallsAdapter;
import com.github.telraren.yinian.bean.ShowPicWallMember;
import com.github.telraren.yinian.bean.ShowPicWallTime;
import com.github.telraren.yinian.codbking.widget.DatePickDialog;
import com.github.telraren.yinian.codbking.widget.OnSureLisener;
import com.github.telraren.yinian.codbking.widget.bean.DateType;
import com.github.telraren.yinian.pop.PopPhotosWallSelect;
import com.github.telraren.yinian.view.ProgressDrawableAlertDialog;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Two click listeners drive the screen: this activity handles the toolbar, the empty-state button
 * and the sort toggle, and PopPhotosWallOnClick handles the popup's choices.
 */
public class AlbumPhotosWallActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.act_photoswall)
    RelativeLayout act_photoswall;

    @ViewInject(R.id.allphotos)
    LinearLayout allphotos;

    @ViewInject(R.id.allphotos_tv)
    TextView allphotos_tv;

    @ViewInject(R.id.membersort)
    LinearLayout membersort;

    @ViewInject(R.id.membersort_switch)
    ToggleButton membersort_switch;

    @ViewInject(R.id.rl_null)
    private LinearLayout rl_null;
    @ViewInject(R.id.rl_null_btn)
    private TextView rl_null_btn;

    @ViewInject(R.id.photoswall_rv)
    private RecyclerView photoswall_rv;
    /**
     * Built once in initView and reused, so a mode change only swaps list contents and calls
     * setIsMemberSwitch, never a new adapter.
     */
    private AlbumWallsAdapter mAdapter;

    private DatePickDialog dialog;
    /**
     * Month chosen in the date picker, formatted as yyyy-MM; it is reused for every later page of
     * a search and for the title text.
     */
    private String SelectTime;

    private PopPhotosWallSelect mpopPhotosWallSelect;

    /**
     * Time-mode rows; showTimePhoto and searchByDate clear and refill this list in place on a
     * refresh, so the adapter keeps the same list object.
     */
    private List<ShowPicWallTime.DataBean> mNativeTimeList = new ArrayList<>();
    /**
     * Member-mode rows, refilled in place by showMemberPhoto in the same way.
     */
    private List<ShowPicWallMember.DataBean> mNativeMemberList = new ArrayList<>();

    private ProgressDrawableAlertDialog progressDrawableAlertDialog;

    /**
     * Read only by the membersort click, which uses it to decide which way to toggle.
     */
    private boolean isSortByMember = false;
    /**
     * Set by each request method before sending and read when the response arrives: true means
     * replace the list, false means append. Because it is a field, the callback sees whatever
     * value the most recently started request left.
     */
    private boolean refresh = false;
    /**
     * Set to true when a page comes back empty; while true the scroll listener loads nothing more.
     * Only an "initialize" request or a page-1 search sets it back to false.
     */
    private boolean isBottom;
    /**
     * True after a month is picked; while true, load-more goes to searchByDate. This is checked
     * before IsMemberSwitch.
     */
    private boolean IsSearch = false;

    /**
     * Next page number for searchByDate. For example, picking a month sets it to 1, and a
     * successful page-1 response sets it to 1 and then increments it to 2. The next scroll
     * therefore requests page 2, and that success moves it to 3.
     */
    private int pageNumPoint = 1;
    /**
     * Passed to the adapter constructor and sent again with setIsMemberSwitch on every refresh, so
     * the adapter knows which list to render.
     */
    private boolean IsMemberSwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_photoswall);

        // Must run before initView, because every @ViewInject field stays null until it is
        // injected.
        x.view().inject(this);

        initView();
    }

    private void initView() {

        findViewById(R.id.iv_back).setOnClickListener(this);

        allphotos.setOnClickListener(this);
        membersort.setOnClickListener(this);
        rl_null_btn.setOnClickListener(this);

        // PopPhotosWallOnClick is declared further down, but instance field initializers run
        // before onCreate, so the listener is already non-null here.
        mpopPhotosWallSelect = new PopPhotosWallSelect(this, PopPhotosWallOnClick);


        photoswall_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives both lists and the starting mode flag; IsMemberSwitch is false at
        // this point.
        mAdapter = new AlbumWallsAdapter(this, mNativeTimeList, mNativeMemberList, IsMemberSwitch);
        photoswall_rv.setAdapter(mAdapter);
        photoswall_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Runs on every scroll-state change; it acts only once scrolling stops with the
                // last visible position at or past the final index. For example, with 15 items and
                // last visible position 14, 14 >= 14 counts as the bottom.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // 判断是否滚动到底部
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {

                    // No further pages exist once an empty page has been seen.
                    if (isBottom) {
                        return;
                    }
                    // A request is already pending, so this skips a duplicate load while the
                    // footer shows Loading. Every response path sets the footer back to Normal or
                    // TheEnd, which allows the next load.
                    if (RecyclerViewStateUtils.getFooterViewState(photoswall_rv) == LoadingFooter.State.Loading) {
                        return;
                    }

                    // The footer becomes Loading before the delayed call is scheduled, so the
                    // guard above blocks a second trigger during the 500 ms wait.
                    RecyclerViewStateUtils.setFooterViewState(AlbumPhotosWallActivity.this, photoswall_rv, 20, LoadingFooter.State.Loading, null);

                    // 已滚动到底部，延迟开始加载
                    photoswall_rv.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The mode is chosen when the runnable fires, not when scrolling
                            // stopped, so a mode switch during the delay changes which request is
                            // sent.
                            if (IsSearch) {
                                searchByDate(SelectTime, pageNumPoint);

                            } else if (IsMemberSwitch) {
                                // The adapter's value for direction false is sent as the
                                // uploadTime parameter together with type "loading".
                                showMemberPhoto("loading", mAdapter.getIdByDirection(false));

                            } else {
                                // Time-mode load-more goes through loadStatus, which asks the
                                // adapter for its boundary value.
                                loadStatus(false);

                            }

                        }
                    }, 500L);
                }
            }
        });

        // Shown before the first request; the success and failure callbacks dismiss it.
        progressDrawableAlertDialog = new ProgressDrawableAlertDialog(this);
        // Shown here, after which showTimePhoto starts the initial request with today's date
        // formatted as yyyy-MM-dd.
        progressDrawableAlertDialog.show();

        // 第一次进入, 加载顶部
        showTimePhoto("initialize", new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime())));

        // 初始化日期选择弹窗
        initDatePickDialog();

    }

    // 初始化日期选择弹窗
    private void initDatePickDialog() {

        // Set up once and shown from the popup's date button; picking a date starts a new search
        // through onSure.
        dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(6);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YM);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // searchByDate below sets refresh to true again, because page 1 is always passed.
                refresh = false;
                IsSearch = true;
                // Keeps only the year and month, which is the form the search endpoint's date
                // parameter and the title both use.
                SelectTime = new SimpleDateFormat("yyyy-MM").format(date.getTime());
                allphotos_tv.setText(SelectTime);
                // 从第一页重新查询
                pageNumPoint = 1;
                // Page 1 makes searchByDate replace the list rather than append.
                searchByDate(SelectTime, pageNumPoint);
            }
        });

    }

    // 加载更多（按时间）
    private void loadStatus(final boolean forward) {
        // Called from the scroll listener, and only with false in this code; the adapter turns the
        // direction into the date value sent as type "loading".
        showTimePhoto("loading", mAdapter.getIdByDirection(forward));
    }

    // 按时间加载的底部加载更多
    private void updateViewTime(List<ShowPicWallTime.DataBean> list) {
        // Rows are appended first and then the footer state follows from the page size. Only
        // searchByDate reaches this with an empty list, because showTimePhoto returns before
        // calling it in that case.
        mAdapter.addItemsFromBottomTime(list);

        // An empty page marks the end: loading stops and the footer shows TheEnd.
        if (list.size() == 0) {
            isBottom = true;
            RecyclerViewStateUtils.setFooterViewState(this, photoswall_rv, 10, LoadingFooter.State.TheEnd, null);

        } else {
            RecyclerViewStateUtils.setFooterViewState(photoswall_rv, LoadingFooter.State.Normal);

        }

    }

    // 按成员加载的底部加载更多
    private void updateViewMember(List<ShowPicWallMember.DataBean> list) {
        // Member-mode twin of updateViewTime; it appends to the member list through the adapter.
        mAdapter.addItemsFromBottomMember(list);

        // Same end-of-data rule as for time mode.
        if (list.size() == 0) {
            isBottom = true;
            RecyclerViewStateUtils.setFooterViewState(this, photoswall_rv, 10, LoadingFooter.State.TheEnd, null);

        } else {
            RecyclerViewStateUtils.setFooterViewState(photoswall_rv, LoadingFooter.State.Normal);

        }

    }

    @Override
    public void onClick(View v) {
        // Empty-state retry, popup, sort toggle and back are handled here; the popup buttons have
        // their own listener.
        switch (v.getId()) {
            case R.id.rl_null_btn:
                // Leaves search mode and reloads the current mode from today's date. pageNumPoint
                // goes back to 1 so a later search starts fresh.
                pageNumPoint = 1;
                IsSearch = false;
                allphotos_tv.setText("全部照片");
                if (IsMemberSwitch) {  // 按成员
                    showMemberPhoto("initialize", new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime())));

                } else {  // 按时间
                    showTimePhoto("initialize", new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime())));

                }
                break;

            case R.id.allphotos:
                // Anchored to the root layout at the bottom, horizontally centred.
                mpopPhotosWallSelect.showAtLocation(act_photoswall, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.membersort:
                // isSortByMember and IsMemberSwitch are always flipped together here, and the switch
                // widget is set to match them.
                if (isSortByMember) {  // 按照时间展示
                    // Switching to time mode reloads from today with type "initialize", which
                    // replaces the time list and clears isBottom.
                    isSortByMember = false;
                    IsMemberSwitch = false;
                    membersort_switch.setChecked(false);

                    showTimePhoto("initialize", new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime())));

                } else { // 按照成员展示
                    // Switching to member mode sends an "initialize" member request, which
                    // replaces the member list and updates the adapter's flag when it returns.
                    isSortByMember = true;
                    membersort_switch.setChecked(true);
                    IsMemberSwitch = true;
                    // 刷新获取成员相册
                    showMemberPhoto("initialize", new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime())));

                }
                break;

            case R.id.iv_back:
                // Closes the screen; requests still in flight are not cancelled here.
                finish();
                break;

        }

    }

    /**
     * Both popup buttons close the popup first and then act.
     */
    private View.OnClickListener PopPhotosWallOnClick = new View.OnClickListener() {

        //为弹出窗口实现监听类
        @Override
        public void onClick(View v) {
            //隐去弹窗
            mpopPhotosWallSelect.dismiss();
            switch (v.getId()) {
                case R.id.btn_select_date:
                    //选择年月日弹窗
                    dialog.show();
                    break;

                // Returns to the time view for today; the flags are reset after the async request
                // starts, and its callback does not read them.
                case R.id.btn_set_allphotos:
                    //跳转至全部照片,清空搜索时间
                    showTimePhoto("initialize", new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime())));
                    // A later search starts again at page 1.
                    pageNumPoint = 1;
                    IsSearch = false;
                    allphotos_tv.setText("全部照片");

                    break;

            }

        }

    };

    // 显示按时间展示的首页
    public void showTimePhoto(String type, String date) {

        // Hides the empty-state view before each request; only searchByDate shows it again.
        rl_null.setVisibility(View.GONE);

        // Load-more requests tell the user a page is loading; refresh requests do not.
        if (type.equals("loading")) {
            showShortToast("正在加载下一页...");

        }

        // A refresh clears isBottom so scroll loading can resume after an earlier end of data.
        if (type.equals("initialize")) {
            refresh = true;
            isBottom = false;

        } else {
            refresh = false;

        }

        // Time-mode endpoint; the server receives the date and type as given and decides which
        // page to return.
        String Url1 = "https://api.photowall.example/YinianProject/yinian/ShowPhotoAndVideoWallNew?";
        // 照片墙按照时间展示拼接参数  ========================================================
        String Url2 = "groupid=" + application.getCurGid();
        String Url3 = "date=" + date;
        String Url4 = "type=" + type;

        // Query parameters are joined in the order groupid, date, type.
        String PhotosWallTimeString = Url1 + Url2 + "&" + Url3 + "&" + Url4;
        Log.i("xjs", "showTimePhoto===>" + PhotosWallTimeString);

        // GET request run asynchronously by liteHttp, with the listener below handling the result.
        StringRequest request = new StringRequest(PhotosWallTimeString);
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // GSON解析
                ShowPicWallTime mShowPicWallTime = gson.fromJson(s, ShowPicWallTime.class);
                // Only a msg of exactly "success" counts; TextUtils.equals treats a null msg as
                // not equal.
                if (TextUtils.equals(mShowPicWallTime.getMsg(), "success")) {  // 请求成功

                    // Raw list from the parsed response; it is added to mNativeTimeList or handed
                    // on to updateViewTime.
                    List datas = mShowPicWallTime.getData();

                    Log.i("xjs", "datassss===>" + datas.size());

                    // 如果是顶部刷新
                    if (refresh) {
                        // 清空
                        mNativeTimeList.clear();
                        // 增加新数据
                        mNativeTimeList.addAll(datas);

                        // The mode flag is re-sent before notifying, because this list may follow
                        // a member-mode display.
                        mAdapter.setIsMemberSwitch(IsMemberSwitch);
                        mAdapter.notifyDataSetChanged();

                        // Reset here too, so a later response sees append mode unless a new
                        // request sets it.
                        refresh = false;
                        rl_null.setVisibility(View.GONE);

                    } else {
                        //没有数据
                        if (datas.size() == 0) {
                            // An empty load-more page marks the end of data and returns before any
                            // rows are appended.
                            showShortToast("已加载全部");
                            // Stops further scroll-triggered loads until the next refresh.
                            isBottom = true;
                            RecyclerViewStateUtils.setFooterViewState(AlbumPhotosWallActivity.this, photoswall_rv, 10, LoadingFooter.State.TheEnd, null);
                            return;
                        }
                        // 底部增加数据
                        updateViewTime(datas);
                    }

                    // Dismissing the dialog on every success path covers the first load as well as
                    // later ones.
                    progressDrawableAlertDialog.dismiss();

                } else if (RecyclerViewStateUtils.getFooterViewState(photoswall_rv) == LoadingFooter.State.Loading) {
                    // The server answered without "success", so the footer goes from Loading back
                    // to Normal; without this the Loading guard would block every later scroll
                    // load.
                    RecyclerViewStateUtils.setFooterViewState(photoswall_rv, LoadingFooter.State.Normal);
                }

            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A failed request leaves the list unchanged and only reports the problem.
                showShortToast("访问失败，请检查网络连接状况");
                progressDrawableAlertDialog.dismiss();
                // Same reset as for a non-success reply, so the user can scroll to try again.
                if (RecyclerViewStateUtils.getFooterViewState(photoswall_rv) == LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(photoswall_rv, LoadingFooter.State.Normal);
                }
            }
        });
        // Returns at once; all state changes happen in the callbacks above.
        liteHttp.executeAsync(request);
    }

    // 加载全部照片, 搜索指定时间的照片
    public void searchByDate(String selectTime, int pageNum) {

        // Page numbers other than 1 append; page 1 replaces the list and clears isBottom.
        if (pageNum != 1) {
            showShortToast("正在加载下一页...");
            refresh = false;
        } else {
            refresh = true;
            isBottom = false;
        }

        // Search endpoint; unlike showTimePhoto it pages with pagenum and sends the month in date.
        String Url1 = "https://api.photowall.example/YinianProject/app/ShowPhotoAndVideoWallByTime?";
        // 照片墙按照时间展示拼接参数  ========================================================
        String Url2 = "groupid=" + application.getCurGid();
        // selectTime is in yyyy-MM form as set by onSure.
        String Url3 = "date=" + selectTime;
        String Url4 = "pagenum=" + pageNum;

        // Parameters are joined in the order groupid, date, pagenum.
        String PhotosWallTimeString = Url1 + Url2 + "&" + Url3 + "&" + Url4;
        Log.i("xjs", "searchByDate===>" + PhotosWallTimeString);

        StringRequest request = new StringRequest(PhotosWallTimeString);
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // GSON解析
                ShowPicWallTime mShowPicWallTime = gson.fromJson(s, ShowPicWallTime.class);
                // Same success test as in showTimePhoto.
                if (TextUtils.equals(mShowPicWallTime.getMsg(), "success")) {  // 请求成功

                    List datas = mShowPicWallTime.getData();

                    Log.i("xjs", "datassss===>" + datas.size());

                    // 如果是顶部刷新
                    if (refresh) {
                        // 清空
                        mNativeTimeList.clear();
                        // 增加新数据
                        mNativeTimeList.addAll(datas);

                        // The adapter is put back into the current mode before it renders the
                        // search result.
                        mAdapter.setIsMemberSwitch(IsMemberSwitch);
                        mAdapter.notifyDataSetChanged();

                        refresh = false;
                        // Reset to 1 so the increment below makes the next request page 2.
                        pageNumPoint = 1;

                        // No results for the month: the empty-state view with its retry button
                        // appears, and the list is already cleared.
                        if (datas.size() == 0) {
                            showShortToast("无数据");
                            rl_null.setVisibility(View.VISIBLE);

                        } else {
                            // Results exist: the title becomes the month followed by the first
                            // item's picnum in parentheses, and the list scrolls back to the top.
                            rl_null.setVisibility(View.GONE);
                            // 指定日期后, 显示标题时间
                            allphotos_tv.setText(SelectTime + "(" + ((ShowPicWallTime.DataBean) datas.get(0)).getPicnum() + ")");
                            // 顶部展示
                            photoswall_rv.scrollToPosition(0);

                        }

                    } else {
                        // 底部增加数据
                        updateViewTime(datas);

                        // updateViewTime has already set isBottom and the TheEnd footer for an
                        // empty page; this only adds the toast.
                        if (datas.size() == 0) {
                            showShortToast("已加载全部");
                        }

                    }

                    // Incremented after every successful reply, including empty pages, so it
                    // always names the page after the last one received.
                    pageNumPoint++;
                    // Dismisses the dialog for both first pages and later ones.
                    progressDrawableAlertDialog.dismiss();

                } else if (RecyclerViewStateUtils.getFooterViewState(photoswall_rv) == LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(photoswall_rv, LoadingFooter.State.Normal);
                }

            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showShortToast("访问失败，请检查网络连接状况");
                progressDrawableAlertDialog.dismiss();
                if (RecyclerViewStateUtils.getFooterViewState(photoswall_rv) == LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(photoswall_rv, LoadingFooter.State.Normal);
                }
            }
        });
        liteHttp.executeAsync(request);

    }


    // 按成员展示照片
    public void showMemberPhoto(String type, String uploadTime) {

        // Follows the same refresh/append flow as showTimePhoto, but fills the member list and
        // calls a different endpoint.
        rl_null.setVisibility(View.GONE);

        if (type.equals("loading")) {
            showShortToast("正在加载下一页...");

        }

        // "initialize" replaces the member list and clears isBottom; any other type appends.
        if (type.equals("initialize")) {
            refresh = true;
            isBottom = false;

        } else {
            refresh = false;

        }

        // Member-mode endpoint, keyed by uploadTime instead of date.
        String Url1 = "https://api.photowall.example/YinianProject/yinian/ShowPhotoAndVideoWallByUserNew?";
        // 照片墙按照成员展示拼接参数
        String Url2 = "groupid=" + application.getCurGid();
        // Today's date for "initialize"; for "loading", the adapter's boundary value.
        String Url3 = "uploadTime=" + uploadTime;
        String Url4 = "type=" + type;

        // Parameters are joined in the order groupid, uploadTime, type.
        String PhotosWallTimeString = Url1 + Url2 + "&" + Url3
                + "&" + Url4;
        Log.i("xjs", "showMemberPhoto===>" + PhotosWallTimeString);

        StringRequest request = new StringRequest(PhotosWallTimeString);
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {

                // GSON解析
                ShowPicWallMember mShowPicWallMember = gson.fromJson(s, ShowPicWallMember.class);

                // Same success test as in the time-mode requests.
                if (TextUtils.equals(mShowPicWallMember.getMsg(), "success")) {  // 请求成功

                    // Raw list from the parsed member response.
                    List datas = mShowPicWallMember.getData();

                    Log.i("xjs", "datassss===>" + datas.size());

                    // 如果是顶部刷新
                    if (refresh) {
                        // 清空
                        mNativeMemberList.clear();
                        // 增加新数据
                        mNativeMemberList.addAll(datas);

                        // Sets the adapter to the current mode, which is true after the membersort
                        // toggle.
                        mAdapter.setIsMemberSwitch(IsMemberSwitch);
                        mAdapter.notifyDataSetChanged();

                        // Afterwards only a new request can switch back to replace mode.
                        refresh = false;
                        rl_null.setVisibility(View.GONE);

                    } else {
                        //没有数据
                        if (datas.size() == 0) {
                            // An empty load-more page ends member paging, just as in time mode.
                            showShortToast("已加载全部");
                            isBottom = true;
                            RecyclerViewStateUtils.setFooterViewState(AlbumPhotosWallActivity.this, photoswall_rv, 10, LoadingFooter.State.TheEnd, null);
                            return;
                        }
                        // 底部增加数据
                        updateViewMember(datas);
                    }

                    // Dismissing the dialog here covers refreshes started from the toggle or the
                    // retry button.
                    progressDrawableAlertDialog.dismiss();

                } else if (RecyclerViewStateUtils.getFooterViewState(photoswall_rv) == LoadingFooter.State.Loading) {
                    // Footer goes back to Normal so a later scroll can retry.
                    RecyclerViewStateUtils.setFooterViewState(photoswall_rv, LoadingFooter.State.Normal);
                }

            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // The list keeps its current rows on failure.
                showShortToast("访问失败，请检查网络连接状况");
                progressDrawableAlertDialog.dismiss();
                if (RecyclerViewStateUtils.getFooterViewState(photoswall_rv) == LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(photoswall_rv, LoadingFooter.State.Normal);
                }
            }
        });

        // Returns at once; the callbacks above apply the result.
        liteHttp.executeAsync(request);
    }

    @Override
    public void onResume() {
        // Page-view tracking starts here and is paired with onPageEnd in onPause under the same
        // class-name key.
        super.onResume();
        //   友盟统计
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // Session tracking for the analytics library, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Ends the page view begun in onResume.
        super.onPause();
        //   友盟统计
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        // Pairs with the onResume call so the session is closed while the screen is not in front.
        MobclickAgent.onPause(this);
    }

}
