/*
 * Shows one status in a detail screen: a large image with a horizontal thumbnail strip, the status
 * text, a row of viewer avatars and a comment list that shares a header with them, plus a popup
 * menu to edit, delete or share. The status is read from YNSingleton when the screen is created.
 * Each network action posts a form to BASE_URL plus an endpoint through liteHttp and parses the
 * JSON reply with gson. Fields such as mCommentItem, commentedUser, cContent and isSending carry
 * state from the tap handlers into the asynchronous callbacks, which then update the comment list,
 * send broadcasts or close the screen.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.CardStatusDetialAdapter;
import com.github.telraren.yinian.adapter.DetailAdapter;
import com.github.telraren.yinian.adapter.LookHistoryAdapter;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommentResponse;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.WrapContentLinearLayoutManager;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.github.telraren.yinian.view.DetailRecyclerView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @ClassName: CardStatusDetailActivity
 * @Description: 卡片模式下数据展示详细页面
 */
public class CardStatusDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in initDatas from YNSingleton. It is written back there before launching the
     * browse or edit screen, so those screens read this same status.
     */
    private YNStatus mCurStatus; //详情状态

    /**
     * Large image at the top of the header. It shows the URL at pageIndex and opens BrowseActivity
     * when tapped.
     */
    private SimpleDraweeView iv_detail_content; //详情大图

    //水平滚动控件
    private DetailRecyclerView dRecyclerView;
    private DetailAdapter dAdapter;

    private RecyclerView mRecyclerView;
    /**
     * Shows mCommentList below topView. Because the header holds adapter position 0, comment index
     * i is adapter position i + 1.
     */
    private CardStatusDetialAdapter mAdapter;

    private List<YNComment> mCommentList = new ArrayList<>();
    /**
     * Holds the image URLs of the status for the thumbnail strip. Every page index used in this
     * class is an index into this list.
     */
    private List<String> mUrls = new ArrayList<>();

    /**
     * A new popup is built on every showPP call, so this field refers to the most recent one.
     */
    private PopupWindow window;// pp pop

    private EditText et_comment; //评论输入框

    private Button btn_comment;

    /**
     * Set before a comment request starts and cleared in both onSuccess and onFailure. This way a
     * second tap on send is ignored until the first request finishes.
     */
    private boolean isSending = false; //是否正在发送评论

    //自己
    private YNUser sys = new YNUser();
    /**
     * Starts as sys and is sent as commentedUserId. publishComment points it at the author of a
     * tapped comment, and a successful send resets it to sys.
     */
    private YNUser commentedUser; //被评论的人（默认自己）

    //在线人数
    private RecyclerView look_recycler_horizontal; //水平滚动列表

    //发表的内容
    private TextView tv_status_detail_content;
    private LinearLayout ll_status_detail_content;

    private View topView;

    /**
     * Starts at 0 to match the first image loaded in initView. It is updated by both thumbnail
     * listeners and sent to BrowseActivity as "position".
     */
    private int pageIndex = 0; //当前页面

    private AlertDialog alertDialog;
    private int groupid;
    /**
     * The comment tapped last. Both the reply path and the delete dialog read it later.
     */
    private YNComment mCommentItem;
    /**
     * Trimmed input saved by checkComment. The request parameters and the locally built comment
     * both take their text from it.
     */
    private String cContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView looks up views. initDatas must run first,
        // because initView reads mCurStatus and mCommentList.
        super.onCreate(savedInstanceState); // 首先调用
        setContentView(R.layout.yn_activity_cardstatus_detail);
        registerBroadcastReceiver();
        initDatas();
        initView();
    }

    private void registerBroadcastReceiver() {

        IntentFilter MyIntentFilter = new IntentFilter();
        MyIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        // Must be balanced by the unregisterReceiver call in onDestroy. Otherwise the activity
        // leaks the receiver.
        registerReceiver(MyReceiver, MyIntentFilter);

    }

    /**
     * Closes this screen when a "com.github.telraren.CLOSEALBUM" broadcast arrives. It is
     * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    BroadcastReceiver MyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.github.telraren.CLOSEALBUM":
                    CardStatusDetailActivity.this.finish();
                    break;
            }
        }

    };

    private void initDatas() {
        // The status comes from the singleton, not from the intent. A caller must store it there
        // before starting this screen.
        mCurStatus = YNSingleton.getInstance().getCurStatus(); //赋值
        groupid = application.getCurGid();
        if (getIntent() != null) {

            // The adapter is built on this list. Later edits through mCurStatus.getComments() are
            // followed by adapter notifications, which rely on the adapter reading the list that
            // getComments returns.
            mCommentList = mCurStatus.getComments();
        }
        // The default reply target is a user object with id 10. It is used whenever no comment has
        // been tapped.
        sys.setUserid(10);
        commentedUser = sys;
    }


    /**
     * 获取查看历史记录
     */
    private void getUserAvatar(int userid) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(userid));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowUserHead))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNLoginResponse resUser = gson.fromJson(s, YNLoginResponse.class);
                        // The adapter is only replaced when the code is a success and the data
                        // list has at least one entry. Otherwise the viewer row is left as it was.
                        if (resUser != null && ReqUtils.isSuccess(resUser.getCode()) && resUser.getData().size() > 0) {
                            // Only the first returned user's picture is used. It goes to
                            // LookHistoryAdapter together with the status and the current user id.
                            String avatarPic = resUser.getData().get(0).getUpic();
                            LookHistoryAdapter lookHistoryAdapter = new LookHistoryAdapter(CardStatusDetailActivity.this, mCurStatus, String.valueOf(application.getCurID()), avatarPic);
                            look_recycler_horizontal.setAdapter(lookHistoryAdapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * 将实体上的配置参数复制到视图上
     */
    private void initView() {
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.statusdetail_more).setOnClickListener(this);


        // Inflated separately and later set as the adapter header, so the image, the thumbnails
        // and the text scroll together with the comments.
        topView = View.inflate(this, R.layout.yn_include_cardstatus_detail_top, null);
        iv_detail_content = (SimpleDraweeView) topView.findViewById(R.id.iv_detail_content);
        dRecyclerView = (DetailRecyclerView) topView.findViewById(R.id.rv_detail_horizontal);
        ll_status_detail_content = (LinearLayout) topView.findViewById(R.id.ll_status_detail_content);
        tv_status_detail_content = (TextView) topView.findViewById(R.id.tv_status_detail_content);
        //查看数组
        look_recycler_horizontal = (RecyclerView) topView.findViewById(R.id.look_recycler_horizontal);
        //水平
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CardStatusDetailActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        look_recycler_horizontal.setLayoutManager(linearLayoutManager);

        // Asynchronous. The viewer row stays empty until the reply arrives.
        getUserAvatar(application.getCurID());

        btn_comment = (Button) findViewById(R.id.btn_comment);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_comment.setOnClickListener(this);


        //发表的内容
        if (mCurStatus.getEtext() != null && mCurStatus.getEtext().length() > 0) {
            // The text block is only made visible when etext is non-empty. Otherwise it keeps
            // whatever visibility the layout sets.
            ll_status_detail_content.setVisibility(View.VISIBLE);
            tv_status_detail_content.setText(mCurStatus.getEtext());
        }

        //水平滚动
        mUrls.addAll(mCurStatus.getUrl());
        WrapContentLinearLayoutManager horLayoutManager = new WrapContentLinearLayoutManager(this);
        horLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dRecyclerView.setLayoutManager(horLayoutManager);
        dAdapter = new DetailAdapter(CardStatusDetailActivity.this, mUrls);
        dRecyclerView.setHasFixedSize(true);//固定大小
        dRecyclerView.setAdapter(dAdapter);


        //详情
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_status_detail_list);
        WrapContentLinearLayoutManager wlinearLayoutManager = new WrapContentLinearLayoutManager(this);
        wlinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(wlinearLayoutManager);

        mAdapter = new CardStatusDetialAdapter(CardStatusDetailActivity.this, mCommentList, groupid);
        mRecyclerView.setAdapter(mAdapter);
        // The header is attached after the adapter is set. From then on it takes position 0 ahead
        // of every comment.
        mAdapter.setHeaderView(topView);
        //获取消息详情中传递的评论信息
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("comment", false)) {
                if (mCommentList.size() > 0) {
                    // Position 1 is the first comment, just below the header. The scroll only
                    // happens when the intent asks for comments and at least one exists.
                    mRecyclerView.scrollToPosition(1);
                }
            }
        }

        // Scrolling the strip and tapping a thumbnail take the same steps. Each stores the
        // position and loads that URL through getStatusUrl, then repaceImgUrl, then Fresco into
        // the large image.
        dRecyclerView.setOnItemScrollChangeListener(new DetailRecyclerView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                pageIndex = position;
                String url = YNUrlHelper.getStatusUrl((CardStatusDetailActivity.this), mUrls.get(position));
                Uri uri = Uri.parse(StringUtils.repaceImgUrl(url));
                ImageOptHelper.showFrescoStatusSingle(uri, iv_detail_content, CardStatusDetailActivity.this);
            }
        });

        //先初始化第一页的图片
        if (mUrls.size() > 0) {
            // Loads the first image right away, because no scroll or tap event has fired yet. With
            // no URLs the large image stays empty.
            String url = YNUrlHelper.getStatusUrl(CardStatusDetailActivity.this, mUrls.get(0));
            Uri uri = Uri.parse(StringUtils.repaceImgUrl(url));
            ImageOptHelper.showFrescoStatusSingle(uri, iv_detail_content, CardStatusDetailActivity.this);
        }

        dAdapter.setOnItemClickLitener(new DetailAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                pageIndex = position;
                String url = YNUrlHelper.getStatusUrl(CardStatusDetailActivity.this, mUrls.get(position));
                Uri uri = Uri.parse(StringUtils.repaceImgUrl(url));
                ImageOptHelper.showFrescoStatusSingle(uri, iv_detail_content, CardStatusDetailActivity.this);
            }
        });

        //图片查看相关
        iv_detail_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                startActivity(new Intent(CardStatusDetailActivity.this, BrowseActivity.class).putExtra("position", pageIndex));
            }
        });


        mAdapter.setOnItemClickListener(new CardStatusDetialAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, YNComment data) {
                mCommentItem = data;
                // A reply is started only when the tapped comment's author is not the current user
                // and the current id, as a string, differs from the numberofme resource. Otherwise
                // the delete dialog opens.
                if (mCommentItem.getCommentUser().getUserid() != application.getCurID() && !String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))) { //回复别人
                    publishComment(); //回复别人的评论
                } else { //删除评论
                    popDelComment();
                }
            }
        });

    }

    private void popDelComment() {
        // Builds a small dialog that offers only delete. The ll_comment_ret row is hidden further
        // down.
        View delView = View.inflate(this, R.layout.yn_comment_del, null);
        LinearLayout ll_ret = (LinearLayout) delView.findViewById(R.id.ll_comment_ret);
        LinearLayout ll_del = (LinearLayout) delView.findViewById(R.id.ll_comment_del);
        // The dialog is shown first because its window only exists after show(). The custom
        // content and width are then applied to that window.
        alertDialog = new AlertDialog.Builder(this).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(delView);
        WindowManager.LayoutParams layout = alertDialog.getWindow().getAttributes();
        // The width is the screen width minus 64dp. For example, on a 1080px screen where 64dp is
        // 192px, the dialog is 888px wide.
        layout.width = DisplayUtils.getScreenWidthPixels(this) - DisplayUtils.dp2px(this, 64.0F);
        alertDialog.getWindow().setAttributes(layout);
        ll_ret.setVisibility(View.GONE);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the cid of mCommentItem, the comment whose tap opened this dialog.
                delComment(String.valueOf(mCommentItem.getCid()));
                alertDialog.dismiss();
            }
        });
    }

    private void delComment(final String comId) {
        // An empty id stops here with a toast and sends no request.
        if (StringUtils.isEmptyString(comId)) {
            showToast("删除失败");
        } else {
            LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
            mParam.put("commentID", comId);
            StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynDelComment))
                    .setMethod(HttpMethods.Post).setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            YNCommonResponse resDelComment = gson.fromJson(s, YNCommonResponse.class);
                            if (resDelComment != null && ReqUtils.isSuccess(resDelComment.getCode())) {
                                // Finds the deleted comment by comparing each cid, as a string,
                                // with comId.
                                for (int i = 0; i < mCurStatus.getComments().size(); i++) {
                                    if (comId.equals(String.valueOf(mCurStatus.getComments().get(i).getCid()))) {
                                        mCurStatus.getComments().remove(i);
                                        // Adds 1 for the header. Removing list index 2, for
                                        // example, notifies adapter position 3.
                                        mAdapter.notifyItemRemoved(i + 1);
                                        //发送广播通知相关ui更新
                                        Intent mIntent = new Intent("com.github.telraren.COMMENT");
                                        // Other screens showing this status's comments refresh on
                                        // "com.github.telraren.COMMENT".
                                        sendBroadcast(mIntent);
                                    }
                                }
                            } else {
                                showToast(resDelComment.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            showToast("访问失败，请检查网络连接状况");
                        }
                    });
            liteHttp.executeAsync(req);
        }

    }

    /**
     * Only prepares a reply: it sets the target user and a hint naming them, then focuses the
     * input. The actual send happens when btn_comment calls doComment.
     */
    private void publishComment() {
        commentedUser = mCommentItem.getCommentUser();
        et_comment.setHint("//回复" + mCommentItem.getCommentUser().getUnickname() + ":");
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
    }


    private void doComment() {
        // checkComment runs first and refreshes cContent. Empty or whitespace-only input, or a
        // request already in flight, ends the call with no request.
        if (!checkComment() || isSending) {
            return;
        }
        isSending = true;
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("commentUserId", String.valueOf(application.getCurID())); //发评论人
        // This is either sys or the author of the last tapped comment, as set by publishComment.
        mParam.put("commentedUserId", String.valueOf(commentedUser.getUserid()));//被评论人,默认登录的用户id
        mParam.put("eventId", String.valueOf(mCurStatus.getEid()));
        mParam.put("content", cContent);

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynSendComment))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommentResponse resSendComment = gson.fromJson(s, YNCommentResponse.class);
                        if (resSendComment != null && ReqUtils.isSuccess(resSendComment.getCode())) {
                            // The server reply supplies the comment object, taken from the first
                            // data entry. Content, both users and time are then filled in locally
                            // rather than read from the reply.
                            YNComment createComment = resSendComment.getData().get(0);
                            createComment.setCcontent(cContent);
                            // The current user object is given the current id before it becomes
                            // the comment author, so the list shows the sender with that id.
                            application.getCurUser().setUserid(application.getCurID());
                            createComment.setCommentUser(application.getCurUser());
                            createComment.setCommentedUser(commentedUser);
                            createComment.setCtime(DateFormat.format("yyyy-MM-dd  HH:mm:ss", new Date()).toString());
                            // Appends at the end of the list. With 3 comments the new one lands at
                            // index 3, and the size becomes 4.
                            mCurStatus.getComments().add(mCurStatus.getComments().size(), createComment);
                            // After the append, the size equals the new comment's adapter
                            // position, because the header adds 1. In the example above that is
                            // position 4.
                            mAdapter.notifyItemInserted(mCurStatus.getComments().size());
                            // getItemCount includes the header, so this scrolls to the newly added
                            // comment at the bottom.
                            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            //向外广播
                            sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                            // Clears the input and the hint and sets the reply target back to sys,
                            // so the next send is a plain comment again.
                            et_comment.setHint("说点什么");
                            et_comment.setText("");
                            commentedUser = sys;
                        } else {
                            showToast(resSendComment.getMsg());
                        }
                        // Runs after both branches, so a failed server code also allows a new
                        // send.
                        isSending = false;
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                        // Clears the flag on network failure too. Without it, the send button
                        // would stay blocked.
                        isSending = false;
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * 用户评论数据检查
     *
     * @return 评论内容是否非空
     */
    private Boolean checkComment() {
        // Saves the trimmed text as a side effect. doComment and its success callback read that
        // text from cContent.
        cContent = et_comment.getText().toString().trim();    //评论内容
        return !StringUtils.isEmptyString(cContent);
    }


    @Override
    public void onClick(View v) {
        // Handles the fixed buttons and also the three popup entries, because showPP registers
        // this activity as their listener.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.btn_comment:
                doComment();
                break;
            case R.id.statusdetail_more: //更多操作
                showPP(v);
                break;

            case R.id.pp_edit:
                // The status is stored in the singleton so that PublishWithLocationActivity can
                // open it in edit mode.
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                Intent meditIntent = new Intent(this, PublishWithLocationActivity.class);
                meditIntent.putExtra("edit", "edit");
                startActivity(meditIntent);
                break;
            case R.id.pp_delete: //删除
                new AlertDialog.Builder(this)
                        .setMessage("确定要删除动态详情吗？")
                        .setPositiveButton(R.string.yn_app_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Deletion only starts after the user confirms. The cancel
                                        // button does nothing except close the dialog.
                                        doDeleteStatus();
                                    }
                                })
                        .setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).show();
                break;
            case R.id.pp_share:
                Intent intent1 = new Intent(this, SharePhotoActivity.class);
                // Passes the status's image URL list to the share screen under "AddData".
                intent1.putStringArrayListExtra("AddData", (ArrayList<String>) mCurStatus.getUrl());
                startActivity(intent1);
                break;
        }
    }


    protected void showPP(View parent) {

        View v = LayoutInflater.from(this).inflate(R.layout.mcard_detail_pp, null);
        View pp_line1 = v.findViewById(R.id.pp_line1);
        View pp_line2 = v.findViewById(R.id.pp_line2);
        TextView edit = (TextView) v.findViewById(R.id.pp_edit);
        edit.setOnClickListener(this);
        TextView delete = (TextView) v.findViewById(R.id.pp_delete);
        delete.setOnClickListener(this);
        TextView share = (TextView) v.findViewById(R.id.pp_share);
        share.setOnClickListener(this);
        // The full 120dp menu with edit, delete and share appears when the publisher's id matches
        // the current user or the caller set userStatus. Anyone else gets a 40dp menu with only
        // share and no separator lines.
        boolean userStatus = getIntent().getBooleanExtra("userStatus", false);
        if ((mCurStatus.getPublishUser() != null && mCurStatus.getPublishUser().getUserid() == application.getCurID()) || userStatus) {
            window = new PopupWindow(v, UIHelper.dip2px(this, 80.0F), UIHelper.dip2px(this, 120.0F));
        } else {
            window = new PopupWindow(v, UIHelper.dip2px(this, 80.0F), UIHelper.dip2px(this, 40.0F));
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            pp_line1.setVisibility(View.GONE);
            pp_line2.setVisibility(View.GONE);
        }

        window.setAnimationStyle(R.style.pp_AnimationPreview);

        //截获Touch事件
        window.setTouchable(true);
        // Focusable and outside-touchable let a tap outside the popup dismiss it. The background
        // drawable is set too, because older PopupWindow versions only dismiss on outside touch
        // when a background is present.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Anchors the menu below the view that was tapped, which is statusdetail_more.
        window.showAsDropDown(parent);
    }

    private void doDeleteStatus() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("eventId", String.valueOf(mCurStatus.getEid()));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynDeleteEvent))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // Only the result code is checked. Any failing code shows a generic toast
                        // instead of the server message.
                        YNCommonResponse resDelete = gson.fromJson(s, YNCommonResponse.class);
                        // Success tells the lists that show this status to drop it, by eid,
                        // through "com.github.telraren.STATUS" with isAdd false, and asks the grid
                        // wall to refresh.
                        if (ReqUtils.isSuccess(resDelete.getCode())) {
                            Intent mIntent = new Intent("com.github.telraren.STATUS");
                            mIntent.putExtra("isAdd", false);
                            mIntent.putExtra("statusId", mCurStatus.getEid());
                            sendBroadcast(mIntent);
                            sendBroadcast(new Intent("com.github.telraren.GRIDWALLUPDATE"));

                            // The screen closes first. The broadcasts above have already told the
                            // other lists to update.
                            finish();
                            //判断是不是详情状态打开的状态详情
                            if (getIntent().getBooleanExtra("detail", false)) {
                                // Sent only when the caller set the "detail" extra.
                                sendBroadcast(new Intent("McardDetailFinish"));
                            }
                        } else {
                            showToast("删除失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(MyReceiver); //关闭相应的广播
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired here and in onPause, using the class's simple name as the
        // page name, while onResume and onPause report the session to MobclickAgent.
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
