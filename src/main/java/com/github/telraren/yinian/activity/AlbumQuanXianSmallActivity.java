/*
 * Lets the user choose which members of a small space may upload, then sends those changes to the
 * server. On create it clears the static add and remove lists, puts the album creator into the add
 * list, and loads members with type "smaller" into mMemberDatas, with the creator first. Confirm
 * sends the remove request, then the add request; only when the add response reports success does
 * it broadcast "quanxianupdate" and "updateMemberQuanXian" and finish. There is no search here.
 * Unlike the large-space screen, the add step parses the response code before closing.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MemberQuanXianSmallAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNQuanXianMember;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNQuanXianMemberResponse;
import com.github.telraren.yinian.util.ReqUtils;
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
 * 小空间权限修改
 */
public class AlbumQuanXianSmallActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rv_members)
    private RecyclerView rv_members;

    /**
     * Backing list of mAdapter. It is cleared and refilled in place when the member list loads.
     */
    private List<YNQuanXianMember> mMemberDatas = new ArrayList<>();

    private YNAlbum curAlbum;
    private MemberQuanXianSmallAdapter mAdapter;
    /**
     * Static lists are cleared in onCreate so that ids from an earlier visit are not sent again.
     * They are joined into the userid parameter by ReqUtils.list2String.
     */
    public static List<String> UserAdd = new LinkedList<>();
    public static List<String> UserRemove = new LinkedList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_album_quanxiansmall);
        x.view().inject(this);
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        UserAdd.clear();
        UserRemove.clear();
        // Seeding the creator's id means the add request always names the creator. It also keeps
        // uploadUserAdd off its close-only branch unless other code empties the list.
        UserAdd.add(curAlbum.getGcreator());
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.quanxian_sure).setOnClickListener(this);
        rv_members.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mAdapter = new MemberQuanXianSmallAdapter(this, mMemberDatas, YNSingleton.getInstance().getCurAlbum());
        rv_members.setAdapter(mAdapter);
        rv_members.setHasFixedSize(true);
        //noticeService
        noticeServiceInit();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.quanxian_sure:
                // Confirm starts at the remove step, which hands over to the add step, so removals
                // reach the server first.
                uploadUserRemove();
                break;
        }
    }

    private void noticeServiceInit() {
        String url = "https://api.albums.example/AlbumProject/space/GetSpaceMemberAuthorityList";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("groupid", String.valueOf(curAlbum.getGroupid()));
        params.put("type", "smaller");
        StringRequest request = new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> r) {
                        YNQuanXianMemberResponse response = gson.fromJson(s, YNQuanXianMemberResponse.class);
                        if (response != null && ReqUtils.isSuccess(response.getCode())) {
                            mMemberDatas.clear();
                            List<YNQuanXianMember> datas = response.getData();
                            // The list is rebuilt only when the response has data. The creator's
                            // entry is moved to the front, and the rest follow in server order.
                            if (datas != null && datas.size() > 0) {
                                for (int i = 0; i < datas.size(); i++) {
                                    if (curAlbum.getGcreator().equals(String.valueOf(datas.get(i).getUserid()))) {
                                        mMemberDatas.add(response.getData().get(i));
                                        datas.remove(i);
                                    }
                                }
                                mMemberDatas.addAll(datas);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    private void uploadUserAdd() {
        //如果添加表为空，就直接通知并关闭
        if (UserAdd.size() == 0) {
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
                        YNQuanXianMemberResponse response = gson.fromJson(s, YNQuanXianMemberResponse.class);
                        // A body that does not parse or carries a non-success code shows a failure
                        // toast and keeps the screen open. Nothing is broadcast in that case.
                        if (response == null || !ReqUtils.isSuccess(response.getCode())) {
                            showShortToast("失败");
                            return;
                        }
                        sendBroadcast(new Intent("quanxianupdate"));
                        sendBroadcast(new Intent("updateMemberQuanXian"));
                        showShortToast("成功");
                        finish();//完成
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                    }
                });
        liteHttp.executeAsync(request);
    }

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
                        Log.i("devlog", "uploadUserRemove===>" + s);
                        // The add step follows any HTTP success of the remove call. The response
                        // code is only logged, not checked.
                        uploadUserAdd();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        // On failure only a toast is shown. The add step is not sent, and the
                        // screen stays open with its lists intact.
                        showShortToast("失败");
                    }
                });
        liteHttp.executeAsync(request);
    }
}
