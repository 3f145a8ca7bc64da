/*
 * Lets the user choose which members of a large space may upload, then sends those changes to the
 * server. On create it clears the four static lists, puts the album creator into the add list, and
 * loads the current permission list into selectsDatas, with the creator first. A search box fills
 * searcesDatas. A broadcast receiver refreshes either list view when "updataSearchsData" or
 * "updataSelectsData" arrives. Confirm sends the remove request first and the add request after
 * it, then broadcasts "quanxianupdate" and "updateMemberQuanXian" and closes the screen.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.BigSearchAdapter;
import com.github.telraren.yinian.adapter.MemberQuanXianBigAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNQuanXianMember;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNQuanXianMemberResponse;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.WrapContentLinearLayoutManager;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 大空间权限修改
 */
public class AlbumQuanXianBigActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.quanxianbig_search_edit)
    private EditText quanxianbig_search_edit;
    @ViewInject(R.id.quanxianbig_search_edit_clear)
    private ImageView quanxianbig_search_edit_clear;
    @ViewInject(R.id.btn_search)
    private TextView btn_search;
    @ViewInject(R.id.rv_searces)
    private ListView rv_searces;
    @ViewInject(R.id.rv_selects)
    private RecyclerView rv_selects;
    @ViewInject(R.id.albummember_nums)
    private TextView albummember_nums;//成员人数
    @ViewInject(R.id.search_cover)
    private ImageView search_cover;
    /**
     * These lists are static, so they are shared by every instance and reachable from other
     * classes. Each list object is handed once to its adapter in onCreate, and this class only
     * clears and refills it in place, relying on notifyDataSetChanged to redraw.
     */
    public static List<YNQuanXianMember> searcesDatas = new ArrayList<>();
    public static List<YNQuanXianMember> selectsDatas = new ArrayList<>();
    /**
     * Both lists hold user ids as strings. ReqUtils.list2String joins each one into the userid
     * parameter of the add or remove request.
     */
    public static List<String> UserAdd = new LinkedList<>();
    public static List<String> UserRemove = new LinkedList<>();

    private YNAlbum curAlbum;
    //适配器
    private BigSearchAdapter bigSearchAdapter;
    private MemberQuanXianBigAdapter selectsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_album_quanxianbig);
        x.view().inject(this);
        // groupid for search and list loading is read from this album. The two upload requests use
        // application.getCurGid() instead.
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        registerBroadcastReceiver();
        // The lists are static and outlive the previous screen, so they must be emptied here.
        // Otherwise ids chosen on an earlier visit would be sent again on confirm.
        UserAdd.clear();
        UserRemove.clear();
        searcesDatas.clear();
        selectsDatas.clear();
        // Seeding the creator's id means the add request always names the creator. Because UserAdd
        // is non-empty from the start, uploadUserAdd sends a request instead of taking its
        // close-only shortcut, unless other code empties the list.
        UserAdd.add(curAlbum.getGcreator());
        albummember_nums.setText(curAlbum.getGnum() + "人");
        findViewById(R.id.iv_back).setOnClickListener(this);
        search_cover.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        quanxianbig_search_edit_clear.setOnClickListener(this);
        quanxianbig_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text shows the clear icon and the cover and gives the button the
                // yellow style. Empty text restores the gray style. This is styling only: the
                // button stays clickable, and onClick checks for empty input itself.
                if (editable.length() > 0) {
                    quanxianbig_search_edit_clear.setVisibility(View.VISIBLE);
                    btn_search.setBackgroundResource(R.drawable.btn_loginmain_wechat_yellow);
                    btn_search.setTextColor(Color.parseColor("#333333"));
                    search_cover.setVisibility(View.VISIBLE);
                } else {
                    quanxianbig_search_edit_clear.setVisibility(View.GONE);
                    btn_search.setBackgroundResource(R.drawable.btn_loginmain_wechat_gray);
                    btn_search.setTextColor(Color.parseColor("#ffffff"));
                    search_cover.setVisibility(View.GONE);
                }
            }
        });
        // Both adapters take the album straight from the singleton, the same source curAlbum was
        // read from.
        bigSearchAdapter = new BigSearchAdapter(AlbumQuanXianBigActivity.this, searcesDatas, YNSingleton.getInstance().getCurAlbum());
        rv_searces.setAdapter(bigSearchAdapter);

        rv_selects.setLayoutManager(new WrapContentLinearLayoutManager(this));
        selectsAdapter = new MemberQuanXianBigAdapter(AlbumQuanXianBigActivity.this, selectsDatas, YNSingleton.getInstance().getCurAlbum());
        rv_selects.setAdapter(selectsAdapter);
        rv_selects.setHasFixedSize(true);

        findViewById(R.id.btn_sure).setOnClickListener(this);

        //noticeService
        noticeServiceInit();
    }

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updataSelectsData");
        myIntentFilter.addAction("updataSearchsData");
        //注册广播
        registerReceiver(mMemberBroadcastReceiver, myIntentFilter);
    }

    BroadcastReceiver mMemberBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "updataSearchsData":
                    // An empty search list hides the ListView rather than leaving a blank area.
                    // The break skips the notify.
                    if (searcesDatas.size() == 0) {
                        rv_searces.setVisibility(View.GONE);
                        break;
                    }
                    bigSearchAdapter.notifyDataSetChanged();
                    rv_searces.setVisibility(View.VISIBLE);
                    break;
                case "updataSelectsData":
                    selectsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                String search = quanxianbig_search_edit.getText().toString();
                // A blank query shows a toast and sends no request.
                if (StringUtils.isEmpty(search)) {
                    showShortToast("搜索内容不能为空！");
                    return;
                }
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the request so the result list is not covered.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                SearchData(search);
                break;
            case R.id.quanxianbig_search_edit_clear:
                quanxianbig_search_edit.setText("");
                break;
            case R.id.btn_sure:
                // Confirm starts the chain at the remove step. uploadUserRemove calls
                // uploadUserAdd either on success or when there is nothing to remove, so removals
                // always reach the server before additions.
                uploadUserRemove();
                break;
        }
    }

    /**
     * Last step of the confirm chain. It sends UserAdd as type "add", and on HTTP success it
     * broadcasts the two update actions, shows a toast and finishes. The response body is only
     * logged; it is not parsed.
     */
    private void uploadUserAdd() {
        //如果添加表为空，就直接通知并关闭
        if (UserAdd.size() == 0) {
            // With nothing to add, the same two broadcasts are still sent so listeners refresh
            // before the screen closes.
            sendBroadcast(new Intent("quanxianupdate"));
            sendBroadcast(new Intent("updateMemberQuanXian"));
            finish();
            return;
        }
        String url = "https://api.albums.example/AlbumProject/space/SetUploadAuthority";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("groupid", String.valueOf(application.getCurGid()));

        params.put("userid", ReqUtils.list2String(UserAdd));
        params.put("authorityType", "part");
        params.put("type", "add");

        StringRequest request = new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> r) {
                        //更新界面
                        Log.i("devlog", "uploadUserAdd===>" + s);
                        sendBroadcast(new Intent("quanxianupdate"));
                        sendBroadcast(new Intent("updateMemberQuanXian"));
                        showShortToast("成功");
                        finish();//完成
                    }

                    // On failure a message is shown and the screen stays open with its pending
                    // lists. Pressing confirm again repeats the remove step as well.
                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        showShortToast("失败");
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * Searches space members by name and replaces searcesDatas with the matches.
     */
    private void SearchData(final String content) {
        String url = "https://api.albums.example/AlbumProject/space/SearchSpaceMembers";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("groupid", String.valueOf(curAlbum.getGroupid()));
        params.put("name", content);
        StringRequest request = new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> r) {
                        // The input is cleared on any HTTP success, even when the code is not a
                        // success or nothing matched. Through the watcher, this also hides the
                        // cover and the clear icon.
                        quanxianbig_search_edit.setText("");
                        YNQuanXianMemberResponse response = gson.fromJson(s, YNQuanXianMemberResponse.class);
                        if (response != null && ReqUtils.isSuccess(response.getCode())) {
                            // The list is cleared before checking for matches, so a search with no
                            // results also drops the earlier results.
                            searcesDatas.clear();
                            if (response.getData().size() > 0) {
                                searcesDatas.addAll(response.getData());
                                bigSearchAdapter.notifyDataSetChanged();
                                rv_searces.setVisibility(View.VISIBLE);
                                // More than five results caps the list height at 200dp so it
                                // scrolls inside the layout. For example, 6 results give a 200dp
                                // list, while 5 results wrap their content.
                                if (response.getData().size() > 5) {
                                    rv_searces.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(AlbumQuanXianBigActivity.this, 200)));
                                } else {
                                    rv_searces.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                }
                            } else {
                                showShortToast("真抱歉，没有搜索到相关内容");
                                rv_searces.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {

                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * Loads members with type "bigger" into selectsDatas. A failed request leaves the list empty.
     */
    private void noticeServiceInit() {
        String url = "https://api.albums.example/AlbumProject/space/GetSpaceMemberAuthorityList";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("groupid", String.valueOf(curAlbum.getGroupid()));
        params.put("type", "bigger");
        StringRequest request = new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> r) {
                        Log.i("devlog", "uuusss===>" + s);
                        YNQuanXianMemberResponse response = gson.fromJson(s, YNQuanXianMemberResponse.class);
                        if (response != null && ReqUtils.isSuccess(response.getCode())) {
                            selectsDatas.clear();
                            List<YNQuanXianMember> datas = response.getData();
                            // The entry whose userid matches the album creator is added first and
                            // removed from datas, then the rest are appended in server order. This
                            // puts the creator at the top.
                            for (int i = 0; i < datas.size(); i++) {
                                if (curAlbum.getGcreator().equals(String.valueOf(datas.get(i).getUserid()))) {
                                    selectsDatas.add(response.getData().get(i));
                                    datas.remove(i);
                                }
                            }
                            selectsDatas.addAll(datas);
                            selectsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {

                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * First step of the confirm chain. It sends UserRemove as type "remove" and continues to
     * uploadUserAdd.
     */
    private void uploadUserRemove() {
        //如果删除表为空，就直接添加
        if (UserRemove.size() == 0) {
            uploadUserAdd();
            return;
        }
        String url = "https://api.albums.example/AlbumProject/space/SetUploadAuthority";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("groupid", String.valueOf(application.getCurGid()));

        params.put("userid", ReqUtils.list2String(UserRemove));
        params.put("authorityType", "part");
        params.put("type", "remove");

        StringRequest request = new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> r) {
                        // The add step runs only after the remove call succeeds. The response body
                        // is not checked.
                        uploadUserAdd();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                    }
                });
        liteHttp.executeAsync(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Without it, the receiver would keep the
        // finished activity registered.
        unregisterReceiver(mMemberBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking uses the simple class name as the page name. onPageStart here is
        // matched by onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
