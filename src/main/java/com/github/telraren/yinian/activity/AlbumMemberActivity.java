/*
 * Shows the members of the current album from YNSingleton, loads them page by page from
 * ShowGroupMember, searches them by name, and offers a popup per member to open their profile or
 * kick them. initView builds the list and sends the first request with lastUid 0 and isRefresh
 * true. Scrolling to the end later asks the adapter for an id and requests the next page. A
 * MemberItemDao broadcast stores the tapped member in ynMember and opens PopMemberItemMore, whose
 * click handler reads that field, so the broadcast must arrive before either popup button is used.
 * mMemberDatas is shared with the adapter and is cleared and refilled by refreshes and searches.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumMemberAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumMemberResponse;
import com.github.telraren.yinian.pop.PopMemberItemMore;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.view.ProgressDrawableAlertDialog;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 成员列表
 */
public class AlbumMemberActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rv_members)
    private RecyclerView rv_members;
    @ViewInject(R.id.et_searchmember)
    private EditText et_searchmember;
    @ViewInject(R.id.et_searchmember_sure)
    private TextView et_searchmember_sure;
    @ViewInject(R.id.search_null)
    private TextView search_null;
    private ProgressDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * The same list instance is handed to the adapter in initView, so clearing or adding here
     * changes what the adapter shows once notifyDataSetChanged runs.
     */
    private List<YNMember> mMemberDatas = new ArrayList<>();
    /**
     * Set once a load-more request returns an empty page, after which the scroll listener stops
     * requesting pages. No code in this class sets it back to false.
     */
    private boolean isBottom;
    private AlbumMemberAdapter mAdapter;
    /**
     * Read once in onCreate. It supplies the member count label and the creator id that decides
     * whether the kick button is shown.
     */
    private YNAlbum curAlbum;
    @ViewInject(R.id.albummember_nums)
    private TextView albummember_nums;

    /**
     * Created once in initView and reused for every member; the receiver rewrites its button texts
     * before each show.
     */
    private PopMemberItemMore popMemberItemMore;
    /**
     * Member from the latest MemberItemDao broadcast; both popup actions read its user id.
     */
    private YNMember ynMember;
    @ViewInject(R.id.ll_member_content)
    private RelativeLayout ll_member_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_member);
        x.view().inject(this);
        // Must be set before initView, which reads curAlbum.getGnum() and would fail on a null
        // album.
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerBoradcastReceiver();
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pass the same receiver instance that registerBoradcastReceiver registered.
        unregisterReceiver(mAlbumBroadcastReceiver);
    }

    private void registerBoradcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("com.github.telraren.MemberItemDao");

        //注册广播

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later require an export flag; RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts from this app. Older releases take the two-argument call in the else
            // branch.
            registerReceiver(mAlbumBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAlbumBroadcastReceiver, myIntentFilter);
        }

    }

    private void initView() {
        // popMemberItemMoreOnClick is a field initializer, so it already exists when this runs.
        popMemberItemMore = new PopMemberItemMore(this, popMemberItemMoreOnClick);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_albummember_add).setOnClickListener(this);
        // Shows the album's own member count, not the number of rows loaded; for example, a gnum
        // of 12 gives "12人".
        albummember_nums.setText(curAlbum.getGnum() + "人");
        et_searchmember.clearFocus();

        et_searchmember.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Each Enter press delivers both a down and an up event here, so search can run
                // twice. The isCreating flag in searchmember drops the second call while the first
                // request is pending. Returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                return false;
            }
        });
        et_searchmember_sure.setOnClickListener(this);
        et_searchmember.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button turns yellow with dark text once there is any input and goes
                // back to gray with white text when the field is emptied.
                if (s.length() > 0) {
                    et_searchmember_sure.setTextColor(Color.parseColor("#333333"));
                    et_searchmember_sure.setBackgroundResource(R.drawable.btn_loginmain_wechat_yellow);
                } else {
                    et_searchmember_sure.setTextColor(Color.parseColor("#ffffff"));
                    et_searchmember_sure.setBackgroundResource(R.drawable.btn_loginmain_wechat_gray);
                }
            }
        });
        rv_members.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlbumMemberAdapter(this, mMemberDatas);
        rv_members.setAdapter(mAdapter);
        // A next page is requested only when scrolling has stopped, at least one child is laid
        // out, and the last visible position reaches the final index. For example, with 25 items,
        // sum is 25 and position 24 must be visible.
        rv_members.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int count = layoutManager.getChildCount();
                int sum = layoutManager.getItemCount();
                int lastChildViewPosition = sum - 1;
                if (count > 0 && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= lastChildViewPosition) {
                    // These checks keep duplicate requests from starting after the end has been
                    // reached or while a footer load is still showing.
                    if (isBottom) {
                        return;
                    }
                    LoadingFooter.State footerViewState = RecyclerViewStateUtils.getFooterViewState(rv_members);
                    if (footerViewState == LoadingFooter.State.Loading) {
                        return;
                    }
                    Log.i("devlog", "loadddd");
                    // With fewer than 10 rows loaded, no further page is requested and the list is
                    // treated as complete.
                    if (mMemberDatas.size() < 10) {
                        return;
                    }
                    // The request runs 500 ms after the scroll settles, on the main thread through
                    // the RecyclerView's handler.
                    rv_members.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadStatus(false);
                        }
                    }, 500);

                }
            }
        });
        progressDrawableAlertDialog = new ProgressDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        noticeServiceInit(0, true);
    }

    /**
     * Asks the adapter for the id it reports for the given direction and requests the page after
     * it with isRefresh false. This class only ever passes false.
     */
    private void loadStatus(boolean isUp) {
        int id = mAdapter.getIdByDirection(isUp);
        noticeServiceInit(id, false);
    }

    /**
     * Appends to the shared list and redraws every row; callers that want a replacement clear the
     * list first.
     */
    private void updateView(List<YNMember> datas) {
        mMemberDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Posts the group id, the current user id and lastUid to ShowGroupMember. With isRefresh true
     * the list is replaced; the first load uses lastUid 0. With false, the page goes to the
     * adapter's addItemsFromBottom and the footer is updated: an empty page sets isBottom and
     * shows TheEnd, and any other page returns the footer to Normal.
     */
    private void noticeServiceInit(int lastUid, final boolean isRefresh) {
        String url = "https://api.albumapp.example/YinianProject/app/ShowGroupMember";
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("lastUid", String.valueOf(lastUid));
        Log.i("devlog", "mParam===>" + mParam.toString());
        StringRequest sr = new StringRequest(url).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String t, Response<String> r) {
                        Log.i("devlog", "memmm===>" + t);
                        YNAlbumMemberResponse ynAlbumMemberResponse = gson.fromJson(t, YNAlbumMemberResponse.class);
                        // A null parse or a non-success code leaves the list and footer unchanged
                        // but still reaches the dialog dismissal below.
                        if (ynAlbumMemberResponse != null && ReqUtils.isSuccess(ynAlbumMemberResponse.getCode())) {
                            if (isRefresh) {
                                mMemberDatas.clear();
                                updateView(ynAlbumMemberResponse.getData());
                            } else {
                                mAdapter.addItemsFromBottom(ynAlbumMemberResponse.getData());
                                if (ynAlbumMemberResponse.getData().size() == 0) {
                                    isBottom = true;
                                    RecyclerViewStateUtils.setFooterViewState(AlbumMemberActivity.this, rv_members, 10, LoadingFooter.State.TheEnd, null);
                                } else {
                                    RecyclerViewStateUtils.setFooterViewState(rv_members, LoadingFooter.State.Normal);
                                }
                            }
                        }
                        // Runs after every successful response, including load-more ones where the
                        // dialog was not shown again.
                        progressDrawableAlertDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        progressDrawableAlertDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(sr);
    }

    /**
     * 搜索
     */
    private void search() {
        // Trimming makes input of only spaces count as empty, which shows the snackbar instead of
        // searching.
        String et_search = et_searchmember.getText().toString().trim();
        if (StringUtils.isEmpty(et_search)) {
            showSnackbarToast(findViewById(R.id.ll_member_content), "输入内容为空，重新输入!");
        } else {
            searchmember(et_search);
        }
    }

    /**
     * True while a search request is pending. Both callbacks clear it, so only one search runs at
     * a time, and extra calls are dropped rather than queued.
     */
    private boolean isCreating = false;

    private void searchmember(String s) {
        if (isCreating) {
            return;
        }
        isCreating = true;
        // Only the group id and the name are sent. There is no lastUid, so the results arrive as
        // one list, with no paging.
        String url = "https://api.albumapp.example/YinianProject/app/SearchSpaceMembersReturnFormat";
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("name", s);
        StringRequest sr = new StringRequest(url).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String t, Response<String> r) {
                        YNAlbumMemberResponse ynAlbumMemberResponse = gson.fromJson(t, YNAlbumMemberResponse.class);
                        if (ynAlbumMemberResponse != null && ReqUtils.isSuccess(ynAlbumMemberResponse.getCode())) {
                            // Results replace the list. An empty result clears all rows and shows
                            // search_null; a non-empty result hides it again.
                            mMemberDatas.clear();
                            if (ynAlbumMemberResponse.getData().size() > 0) {
                                search_null.setVisibility(android.view.View.GONE);
                                updateView(ynAlbumMemberResponse.getData());
                            } else {
                                search_null.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        isCreating = false;
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        isCreating = false;
                        showShortToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(sr);
    }


    /**
     * 踢出成员
     */
    @SuppressWarnings("rawtypes")
    private void KickMembers(String DeleteId) {
        // Posts the member's id, the group id and the current user as owner. The toast reads
        // "success" only when msg is "success" and code is 0; otherwise it shows the server's msg.
        // Parse errors are caught and only printed.
        String url = "https://api.albumapp.example/YinianProject/app/KickMembers";
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", DeleteId);//被管理员删除对象id
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("owner", String.valueOf(application.getCurID()));
        StringRequest sr = new StringRequest(url).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String t, Response<String> r) {
                        Log.i("devlog", "KickMembers===ss==>" + t);
                        try {
                            JSONObject jsonObject = new JSONObject(t.toString());
                            // optString returns an empty string for a missing key, so equals
                            // cannot throw here.
                            if (jsonObject.optString("msg").equals("success") && jsonObject.optInt("code") == 0) {
                                showShortToast("success");
                            } else {
                                showShortToast(jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        showShortToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(sr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and is paired with onPageEnd in onPause under the same class
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Receives the member chosen in the list, stores it, labels both popup buttons with that
     * member's nickname, and shows the popup.
     */
    BroadcastReceiver mAlbumBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.MemberItemDao":
                    // The extra must carry a Serializable YNMember with a user, because the next
                    // lines read getUser().getUnickname() directly.
                    ynMember = (YNMember) intent.getSerializableExtra("ynMember");
                    popMemberItemMore.btn_set_look.setText("查看" + ynMember.getUser().getUnickname() + "个人主页");
                    popMemberItemMore.btn_set_delete.setText("踢出" + ynMember.getUser().getUnickname() + "该成员");
                    // The kick button stays visible only when the current user id, as a string,
                    // equals the album's gcreator exactly.
                    if (!String.valueOf(application.getCurID()).equals(curAlbum.getGcreator())) {
                        popMemberItemMore.btn_set_delete.setVisibility(android.view.View.GONE);
                    }
                    // Anchored to the root layout at the bottom center, with no offset.
                    popMemberItemMore.showAtLocation(ll_member_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
        }
    };

    private View.OnClickListener popMemberItemMoreOnClick = new View.OnClickListener() {

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onClick(View v) {
            // Dismissed first, so the popup closes whichever button was tapped.
            popMemberItemMore.dismiss();
            switch (v.getId()) {
                // Opens the profile of the member stored by the last broadcast, passing its user
                // id as a string extra.
                case R.id.btn_set_look:
                    //查看某人主页
                    startActivity(new Intent(AlbumMemberActivity.this, UserStatusActivity.class)
                            .putExtra("userid", String.valueOf(ynMember.getUser().getUserid())));
                    break;
                // Kicks the member stored by the last broadcast; the server decides the result,
                // which is reported by toast.
                case R.id.btn_set_delete:
                    //踢出该成员
                    KickMembers(String.valueOf(ynMember.getUser().getUserid()));
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("rawtypes")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Hides the keyboard before leaving so it does not stay up over the previous
                // screen.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            // Same path as pressing Enter in the search field: hide the keyboard, then validate
            // the input and search.
            case R.id.et_searchmember_sure:
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                search();
                break;
            case R.id.btn_albummember_add:
                // Reads the album again from YNSingleton rather than the field, and passes it to
                // InviteChooseActivity as the "datas" extra.
                YNAlbum curAlbum = YNSingleton.getInstance().getCurAlbum();
                Intent intent = new Intent(this, InviteChooseActivity.class);
                intent.putExtra("datas", curAlbum);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
