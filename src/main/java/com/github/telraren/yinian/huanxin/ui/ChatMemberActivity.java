/*
 * Shows the members of the current group in a grid and the current user's display name in that
 * group. It lets the user edit that name or open the group's chat history. onCreate registers a
 * broadcast receiver and then asks AlbumContentService to load members. A MEMBERUPDATE broadcast
 * fills the grid through updateView. A successful rename sends NOTENAMEUPDATE, which this same
 * receiver answers by asking the service to load again, so the grid and label refresh. The
 * receiver registered in onCreate is removed in onDestroy.
 */
package com.github.telraren.yinian.huanxin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.ElseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlertNameActivity;
import com.github.telraren.yinian.adapter.ChatMemberAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.service.AlbumContentService;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.WrapContentGridLayoutManager;
import com.github.telraren.yinian.view.SpacesItemDecoration;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import easeui.EaseConstant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatMemberActivity extends ElseActivity implements View.OnClickListener {

    private RelativeLayout all_member_zonename_view;
    private RelativeLayout all_member_history_view;
    private TextView all_member_zonename;
    private RecyclerView rv_chatmember_album;
    private List<YNMember> mMemberDatas;
    private YNAlbum curAlbum;

    private String chatName;
    private String albumName_alert;
    private int mGroupId;

    private ChatMemberAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easechat_member_list);
        // The receiver is registered before the service is started so that a member update
        // broadcast sent in reply can reach this activity.
        registerBoradcastReceiver();
        // The list must exist before initView hands it to the adapter; updateView later changes
        // this same list in place so the adapter sees the new members.
        mMemberDatas = new ArrayList<>();
        noticeServiceInit();
        initView();
    }

    private void initView() {
        // The group id comes from the current album held in YNSingleton; without an album it falls
        // back to the application's current group id.
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        if (curAlbum != null) {
            mGroupId = curAlbum.getGroupid();
        } else {
            mGroupId = application.getCurGid();
        }
        // The current user's nickname is the default label and the key updateView uses to find the
        // user's own member entry.
        chatName = application.getCurUser().getUnickname();
        findViewById(R.id.chatmember_back).setOnClickListener(this);
        all_member_zonename_view = (RelativeLayout) findViewById(R.id.all_member_zonename_view);
        all_member_history_view = (RelativeLayout) findViewById(R.id.all_member_history_view);

        all_member_zonename_view.setOnClickListener(this);
        all_member_history_view.setOnClickListener(this);

        all_member_zonename = (TextView) findViewById(R.id.all_member_zonename);
        if (!StringUtils.isEmpty(chatName))
            all_member_zonename.setText(chatName);

        rv_chatmember_album = (RecyclerView) findViewById(R.id.rv_chatmember_album);
        rv_chatmember_album.setLayoutManager(new WrapContentGridLayoutManager(this, 4));
        // The adapter keeps a reference to mMemberDatas, which is why updateView only clears and
        // refills it and then calls notifyDataSetChanged.
        mAdapter = new ChatMemberAdapter(this, mMemberDatas, YNSingleton.getInstance().getCurAlbum());
        rv_chatmember_album.setAdapter(mAdapter);
        rv_chatmember_album.setHasFixedSize(true);

        // 设置RecyclerView 缓存
        rv_chatmember_album.setItemViewCacheSize(50);
        SpacesItemDecoration decoration = new SpacesItemDecoration(4);
        rv_chatmember_album.addItemDecoration(decoration);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chatmember_back:
                finish();
                break;
            case R.id.all_member_zonename_view:
                String numberOfMe = getString(R.string.numberofme);
                // Renaming is blocked only when the album is an official group and the current
                // user id differs from the numberofme string resource; in every other case,
                // including no album, the edit screen opens.
                if (curAlbum != null && StringUtils.isOfficialGroup(curAlbum.getGtype()) == true
                        && !String.valueOf(application.getCurID()).equals(numberOfMe)){
                    // 官方相册仅指定账号可修改别名
                }else {
                    Intent intent = new Intent(this, AlertNameActivity.class);
                    intent.putExtra("datas", all_member_zonename.getText().toString());
                    // Request code 4098 is matched in onActivityResult, which reads the edited
                    // name from the result.
                    startActivityForResult(intent, 4098);
                }
                break;
            case R.id.all_member_history_view:
                // History opens only when the launching intent carried a non-empty "gimid";
                // otherwise the click does nothing.
                String gimid = getIntent().getStringExtra("gimid");
                if(!StringUtils.isEmpty(gimid)) {
                    Intent chatIntent = new Intent(this, ChatHistoryActivity2.class);
                    chatIntent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                    chatIntent.putExtra("userId", gimid);
                    startActivity(chatIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4098:
                if (resultCode == RESULT_CANCELED) {
                    //取消或返回按键
                } else {
                    // Any non-cancel result is expected to carry data; reqCode 1 marks a name
                    // edit, and a missing extra defaults to 0 and is ignored.
                    int tag = data.getIntExtra("reqCode", 0);
                    if (1 == tag) {
                        //修改相册别名
                        albumName_alert = data.getStringExtra("reqDATA");
                        // The label shows the new name at once, before the server request
                        // finishes.
                        all_member_zonename.setText(albumName_alert);
                        // Both "from" and "to" are the current user's id, so the user sets their
                        // own note name in this group.
                        alertRemarkName(mGroupId, application.getCurID(), application.getCurID(), albumName_alert);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改相册内别名
     */
    private void alertRemarkName(int groupid, int from, int to, String name) {
        // LinkedHashMap keeps the parameters in insertion order: groupid, from, to, name.
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(groupid));
        mParam.put("from", String.valueOf(from));
        mParam.put("to", String.valueOf(to));
        mParam.put("name", name);

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.NoteUserInSpace));
        req.setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // The body is parsed into YNCommonResponse, and ReqUtils decides from its code
                // whether the rename took effect.
                YNCommonResponse resAlertGroupName = gson.fromJson(s, YNCommonResponse.class);
                if(ReqUtils.isSuccess(resAlertGroupName.getCode())){
                    //修改成功
                    sendBroadcast(new Intent("com.github.telraren.NOTENAMEUPDATE"));
                    showToast("修改成功");
                }else {
                    showToast("修改失败");
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }
        });

        // The request runs asynchronously; onSuccess or onFailure runs later, after this method
        // has returned.
        liteHttp.executeAsync(req);
    }

    /**
     * Replaces the grid contents with the given members plus one trailing placeholder whose
     * nickname is "Add成员". It then sets the label from the user's note name. Example: members A
     * and B, where B's nickname equals chatName and B's note name is "Dad", gives the grid A, B,
     * placeholder and the label "Dad". With no match, or an empty note name, the label falls back
     * to chatName.
     */
    private void updateView(List<YNMember> memberList) {
        mMemberDatas.clear();
        mMemberDatas.addAll(memberList);
        YNMember ynMember = new YNMember();
        YNUser ynUser = new YNUser();
        ynUser.setUnickname("Add成员");
        ynMember.setUser(ynUser);
        mMemberDatas.add(ynMember);
        mAdapter.notifyDataSetChanged();

        String notename = null;
        for (int i = 0; i < memberList.size(); i++) {
            // Every member must have a user with a non-null nickname; if several match, the last
            // one's note name is used.
            if(memberList.get(i).getUser().getUnickname().equals(chatName)){
                notename = memberList.get(i).getUser().getNoteName();
            }
        }
        if(!StringUtils.isEmpty(notename)){
            all_member_zonename.setText(notename);
        }else{
            all_member_zonename.setText(chatName);
        }
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.MEMBERUPDATE");
        myIntentFilter.addAction("com.github.telraren.NOTENAMEUPDATE");
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app are delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMemberBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMemberBroadcastReceiver, myIntentFilter);
        }
    }

    BroadcastReceiver mMemberBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.MEMBERUPDATE":
                    // The "AddData" extra must hold a non-null serialized list of YNMember for
                    // updateView to work.
                    List<YNMember> memberList = (List<YNMember>) intent.getSerializableExtra("AddData");
                    updateView(memberList);
                    break;
                case "com.github.telraren.NOTENAMEUPDATE":
                    noticeServiceInit();
                    break;
            }
        }
    };

    private void noticeServiceInit() {
        Intent mIntent = new Intent(this, AlbumContentService.class);
        // The ALBUMMEMBER action and the GroupId extra tell AlbumContentService which group's
        // members to load.
        mIntent.setAction("com.github.telraren.ALBUMMEMBER");
        mIntent.putExtra("GroupId", application.getCurGid());
        startService(mIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(mMemberBroadcastReceiver);
    }

}
