/*
 * Shows one status taken from YNSingleton: its text, a horizontal strip of image thumbnails above
 * a large preview, and a vertical comment list that uses that top view as its header. onCreate
 * registers a receiver for the close-album action, initDatas reads the status and group, and
 * initView builds the views; getUserAvatar then decides, asynchronously, whether the bottom area
 * shows the comment bar or the list of visitors. Tapping a comment either opens a reply/delete
 * dialog or points the input at that comment's author, and doComment posts the text and appends
 * the returned comment to the status's comments. The top-right menu leads to edit, share, or a
 * confirmed deletion that broadcasts the change and closes the screen.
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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.DetailAdapter;
import com.github.telraren.yinian.adapter.LookHistoryAdapter;
import com.github.telraren.yinian.adapter.StatusDetialAdapter;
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

/*
 * 动态详情页
 */
public class StatusDetailActivity extends BaseActivity implements OnClickListener {
    /**
     * Vertical list of comments; its adapter carries topView as a header row, so comment index i
     * sits at adapter position i + 1.
     */
    private RecyclerView mRecyclerView;
    private StatusDetialAdapter mAdapter;
    private LinearLayout ll_status_detail_content;
    private TextView tv_status_detail_content;

    private View topView;
    private Button btn_comment;
    private EditText et_comment;
    /**
     * Status shown here, read from YNSingleton in initDatas and written back to it before opening
     * BrowseActivity or the edit screen.
     */
    private YNStatus mCurStatus;
    /**
     * Comment last tapped in the list; popDelComment, delComment and publishComment all read it,
     * so it must be set before any of them runs.
     */
    private YNComment mCommentItem;

    private int groupid;

    /**
     * Starts as a separate empty list; initDatas replaces it with the status's own comment list
     * when the adapterPage extra is 1, and then both names refer to one object.
     */
    private List<YNComment> mCommentList = new ArrayList<>();

    /**
     * Copy of the status's image URLs; an index here is the same as a thumbnail position and as
     * pageIndex.
     */
    private List<String> mUrls = new ArrayList<>();

    private DetailAdapter dAdapter;
    private DetailRecyclerView dRecyclerView;
    private SimpleDraweeView iv_detail_content;

    /**
     * Trimmed text of the comment box, written by checkComment and reused when the new comment
     * object is built.
     */
    private String cContent;// 评论内容

    /**
     * Guards doComment so only one send request is pending; cleared in both onSuccess and
     * onFailure.
     */
    private boolean isSending = false;// 正在发送

    /**
     * Default reply target; initDatas gives it user id 10, and it is restored after each
     * successful send.
     */
    private YNUser sys = new YNUser();
    private ImageView statusdetail_more; // 编辑/删除/分享
    private PopupWindow window;// 屏幕右上角弹出菜单
    private AlertDialog alertDialog;

    // 谁来过
    private RelativeLayout rl_look;
    private RecyclerView look_recycler_horizontal;
    // 评论
    private RelativeLayout rl_comment;

    /**
     * Index of the image last chosen by scrolling or tapping a thumbnail; 0 until then, and passed
     * to BrowseActivity as "position".
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_status_detail);

        // Registered before any view work and paired with unregisterReceiver in onDestroy.
        registerBroadcastReceiver();

        // Must run before initView, which dereferences mCurStatus and hands mCommentList to the
        // adapter.
        initDatas();
        initView();
    }

    /**
     * Closes this screen when the close-album action is broadcast; any other action is ignored.
     */
    BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.github.telraren.CLOSEALBUM":
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.github.telraren.CLOSEALBUM");
        registerReceiver(MyReceiver, intentFilter);
    }

    private void initDatas() {
        // Precondition: the singleton must already hold a status, because initView reads it
        // without a null check.
        mCurStatus = YNSingleton.getInstance().getCurStatus();
        groupid = application.getCurGid();
        // With adapterPage 1 the adapter shows the status's existing comments; with any other
        // value, including the default 0, it shows only comments sent from this screen.
        if (getIntent() != null && getIntent().getIntExtra("adapterPage", 0) == 1) {
            mCommentList = mCurStatus.getComments();
        }
        // Until a comment is tapped, a new comment is addressed to sys.
        sys.setUserid(10);
        commentedUser = sys;
    }

    /**
     * 获取用户头像
     */
    private void getUserAvatar(int userid) {
        // Posts the current user's id and, from the first returned user, takes the avatar picture;
        // only after that response is the bottom area laid out.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(userid));
        StringRequest req = new StringRequest(
                getString(R.string.BASE_URL) + getString(R.string.ynShowUserHead))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNLoginResponse resUser = gson.fromJson(s, YNLoginResponse.class);
                        if (resUser != null && ReqUtils.isSuccess(resUser.getCode())) {
                            // On an empty data list, a failed code or a network failure, neither
                            // rl_comment nor rl_look is changed and both keep their layout
                            // defaults.
                            if (resUser.getData().size() > 0) {
                                String avatarPic = resUser.getData().get(0).getUpic();
                                Intent intent = getIntent();
                                if (intent != null) {
                                    // The "lookPeople" extra picks the layout: "lookPeople" shows
                                    // the horizontal visitor list, "news" only hides the comment
                                    // bar, anything else (including null) shows the comment bar
                                    // and hides the visitor list.
                                    String lookStatus = intent.getStringExtra("lookPeople");
                                    if (TextUtils.equals(lookStatus, "lookPeople")) {
                                        // 隐藏评论栏，显示谁来过
                                        rl_comment.setVisibility(View.GONE);
                                        rl_look.setVisibility(View.VISIBLE);
                                        LinearLayoutManager linearLayoutManager = new
                                                LinearLayoutManager(StatusDetailActivity.this);
                                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                        look_recycler_horizontal.setLayoutManager(linearLayoutManager);
                                        // The visitor adapter receives the status, the current
                                        // user id as a string and the avatar picture just fetched.
                                        LookHistoryAdapter lookHistoryAdapter =
                                                new LookHistoryAdapter(StatusDetailActivity.this,
                                                        mCurStatus, String.valueOf(application.getCurID()), avatarPic);
                                        look_recycler_horizontal.setAdapter(lookHistoryAdapter);

                                    } else if (TextUtils.equals(lookStatus, "news")) {
                                        // 不显示评论栏
                                        rl_comment.setVisibility(View.GONE);
                                    } else {
                                        // 显示评论栏
                                        rl_comment.setVisibility(View.VISIBLE);
                                        rl_look.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        // Runs asynchronously, so the callback fires after initView has returned.
        liteHttp.executeAsync(req);
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        findViewById(R.id.top_back).setOnClickListener(this);
        statusdetail_more = (ImageView) this.findViewById(R.id.statusdetail_more);
        statusdetail_more.setOnClickListener(this);
        // These three views are looked up before getUserAvatar is called, since its callback
        // toggles them.
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_look = (RelativeLayout) findViewById(R.id.rl_look);
        look_recycler_horizontal = (RecyclerView) findViewById(R.id.look_recycler_horizontal);

        getUserAvatar(application.getCurID());
        // Inflated without a parent because it is handed to the comment adapter as a header view.
        topView = View.inflate(this, R.layout.yn_include_status_detail_top, null);

        iv_detail_content = (SimpleDraweeView) topView.findViewById(R.id.iv_detail_content);
        dRecyclerView = (DetailRecyclerView) topView.findViewById(R.id.rv_detail_horizontal);
        ll_status_detail_content = (LinearLayout) topView.findViewById(R.id.ll_status_detail_content);
        tv_status_detail_content = (TextView) topView.findViewById(R.id.tv_status_detail_content);

        btn_comment = (Button) this.findViewById(R.id.btn_comment);
        et_comment = (EditText) this.findViewById(R.id.et_comment);
        btn_comment.setOnClickListener(this);

        // When the status text is null or empty, the text block keeps its layout default
        // visibility.
        if (mCurStatus.getEtext() != null && mCurStatus.getEtext().length() > 0) {
            ll_status_detail_content.setVisibility(View.VISIBLE);
            tv_status_detail_content.setText(mCurStatus.getEtext());
        }
        // 图片对应
        mUrls.addAll(mCurStatus.getUrl());
        WrapContentLinearLayoutManager horLayoutManager = new WrapContentLinearLayoutManager(this);
        horLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dRecyclerView.setLayoutManager(horLayoutManager);
        dAdapter = new DetailAdapter(this, mUrls);
        dRecyclerView.setHasFixedSize(true);
        dRecyclerView.setAdapter(dAdapter);

        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_status_detail_list);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Given mCommentList itself, so adding to or removing from that list and then notifying
        // the adapter keeps the rows in step.
        mAdapter = new StatusDetialAdapter(this, mCommentList, groupid);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setHeaderView(topView);

        // Scrolling the thumbnail strip and tapping a thumbnail do the same thing: record
        // pageIndex and load that image into the large preview, building the URL with YNUrlHelper
        // and passing it through StringUtils.repaceImgUrl before parsing.
        dRecyclerView.setOnItemScrollChangeListener(new DetailRecyclerView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                pageIndex = position;
                String path = YNUrlHelper.getStatusUrl(StatusDetailActivity.this, mUrls.get(position));
                Uri uri = Uri.parse(StringUtils.repaceImgUrl(path));
                ImageOptHelper.showFrescoStatusSingle(uri, iv_detail_content, StatusDetailActivity.this);
            }
        });
        // 有图片时先显示第一张
        if (mUrls.size() > 0) {
            String path = YNUrlHelper.getStatusUrl(StatusDetailActivity.this, mUrls.get(0));
            Uri uri = Uri.parse(StringUtils.repaceImgUrl(path));
            ImageOptHelper.showFrescoStatusSingle(uri, iv_detail_content, StatusDetailActivity.this);
        }
        dAdapter.setOnItemClickLitener(new DetailAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                pageIndex = position;
                String path = YNUrlHelper.getStatusUrl(StatusDetailActivity.this, mUrls.get(position));
                Uri uri = Uri.parse(StringUtils.repaceImgUrl(path));
                ImageOptHelper.showFrescoStatusSingle(uri, iv_detail_content, StatusDetailActivity.this);
            }
        });

        // Tapping the preview stores the status back in the singleton, where the browse screen
        // reads it, and opens it at pageIndex.
        iv_detail_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                Intent intent = new Intent(StatusDetailActivity.this, BrowseActivity.class);
                startActivity(intent.putExtra("position", pageIndex));
            }
        });

        mAdapter.setOnItemClickListener(new StatusDetialAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, YNComment data) {
                mCommentItem = data;
                // The comment's author being the current user, or the current id matching the
                // numberofme string resource, opens the reply/delete dialog; any other tap goes
                // straight to reply mode.
                if (mCommentItem.getCommentUser().getUserid() == application.getCurID()
                        || String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))) {
                    popDelComment();
                } else {
                    publishComment();
                }
            }
        });
    }

    /**
     * 弹出删除评论dialog
     */
    private void popDelComment() {
        // Dialog offering reply or delete for mCommentItem; its width is the screen width minus 64
        // dp, so on a 1080 px screen where 64 dp is 192 px it is 888 px wide.
        View delView = View.inflate(this, R.layout.yn_comment_del, null);
        LinearLayout ll_ret = (LinearLayout) delView.findViewById(R.id.ll_comment_ret);
        LinearLayout ll_del = (LinearLayout) delView.findViewById(R.id.ll_comment_del);

        // The window exists only after show(), so the custom content and the width are applied
        // afterwards.
        alertDialog = new AlertDialog.Builder(this).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(delView);
        WindowManager.LayoutParams layout = alertDialog.getWindow().getAttributes();
        layout.width = DisplayUtils.getScreenWidthPixels(this) - DisplayUtils.dp2px(this, 64);
        alertDialog.getWindow().setAttributes(layout);

        ll_ret.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply option sets mCommentItem's author as the target before the dialog
                // closes.
                publishComment();
                alertDialog.dismiss();
            }
        });
        ll_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delComment(String.valueOf(mCommentItem.getCid()));
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 删除评论
     */
    private void delComment(final String comId) {
        // An empty id only shows a failure toast and sends nothing.
        if (StringUtils.isEmptyString(comId)) {
            showToast("删除失败");
        } else {
            LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
            mParam.put("commentID", comId);
            StringRequest req = new StringRequest(
                    getString(R.string.BASE_URL) + getString(R.string.ynDelComment))
                    .setMethod(HttpMethods.Post)
                    .setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            YNCommonResponse resDelComment = gson.fromJson(s, YNCommonResponse.class);
                            if (resDelComment != null && ReqUtils.isSuccess(resDelComment.getCode())) {
                                // Scans the status's own comment list for the matching cid and
                                // removes it; the adapter shows that list directly only when
                                // initDatas took it (adapterPage 1).
                                for (int i = 0; i < mCurStatus.getComments().size(); i++) {
                                    if (comId.equals(String.valueOf(mCurStatus.getComments().get(i).getCid()))) {
                                        mCurStatus.getComments().remove(i);
                                        // Position i + 1 skips the header row, so removing the
                                        // comment at index 2 notifies adapter position 3.
                                        mAdapter.notifyItemRemoved(i + 1);
                                        mRecyclerView.scrollToPosition(i);
                                        // 发送更新评论的广播
                                        sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                                    }
                                }
                            } else if (resDelComment != null) {
                                // A reply with a failed code shows the server's message; an
                                // unparsable (null) reply shows nothing.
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
     * Target of the next comment; set by publishComment, read by doComment, reset to sys after a
     * successful send.
     */
    private YNUser commentedUser;// 被评论的人

    // 发表评论
    private void publishComment() {
        // Switches the reply target to the tapped comment's author and shows that nickname as the
        // input hint.
        commentedUser = mCommentItem.getCommentUser();
        et_comment.setHint("//@" + mCommentItem.getCommentUser().getUnickname() + ":");
        // Makes the input focusable and requests focus so the user can type the reply.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
    }

    // 提交评论请求
    private void doComment() {
        // Blank text stops the send before the isSending flag is touched, so an empty tap never
        // blocks later sends.
        if (!checkComment()) {
            return;
        }
        if (isSending) {
            return;
        }
        // Set before the request so repeated taps while it is pending return early until a
        // callback clears it.
        isSending = true;
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("commentUserId", String.valueOf(application.getCurID()));
        mParam.put("commentedUserId", String.valueOf(commentedUser.getUserid()));
        mParam.put("eventId", String.valueOf(mCurStatus.getEid()));
        mParam.put("content", cContent);
        StringRequest req = new StringRequest(
                getString(R.string.BASE_URL) + getString(R.string.ynSendComment))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommentResponse resSendComment = gson.fromJson(s, YNCommentResponse.class);
                        if (resSendComment != null && ReqUtils.isSuccess(resSendComment.getCode())) {
                            // The server's first data item becomes the new comment; its text,
                            // author, target and time are filled in locally before it is shown.
                            YNComment createComment = resSendComment.getData().get(0);
                            createComment.setCcontent(cContent);
                            // The current user object is given the current id before being
                            // attached as the comment's author.
                            application.getCurUser().setUserid(application.getCurID());
                            createComment.setCommentUser(application.getCurUser());
                            createComment.setCommentedUser(commentedUser);
                            // Local time with two spaces between date and time.
                            createComment.setCtime(
                                    DateFormat.format("yyyy-MM-dd  HH:mm:ss", new Date()).toString());
                            // Appended at the end of the status's list so the newest comment is
                            // last.
                            mCurStatus.getComments().add(mCurStatus.getComments().size(), createComment);
                            // The identity check avoids adding the comment twice when the adapter
                            // already shares the status's list.
                            if (mCommentList != mCurStatus.getComments()) {
                                mCommentList.add(createComment);
                            }
                            // After the add, size n means the new comment is at index n - 1 and
                            // adapter position n because of the header; with 3 earlier comments
                            // the size is 4 and position 4 is inserted.
                            mAdapter.notifyItemInserted(mCommentList.size());
                            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            // 发送更新评论的广播
                            sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                            et_comment.setHint("发表评论");
                            et_comment.setText("");
                            // Input hint, text and target return to their defaults so the next
                            // comment is not sent as a reply.
                            commentedUser = sys;
                        } else if (resSendComment != null) {
                            showToast(resSendComment.getMsg());
                        }
                        // Cleared on every success path, whether or not the server accepted the
                        // comment.
                        isSending = false;
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                        isSending = false;
                    }
                });
        liteHttp.executeAsync(req);
    }

    private Boolean checkComment() {
        // Stores the trimmed text for doComment; only whitespace counts as empty.
        cContent = et_comment.getText().toString().trim();
        return StringUtils.isEmptyString(cContent) ? false : true;
    }

    @Override
    public void onClick(View v) {
        // Also handles the popup menu items, because showPP registers this activity as their click
        // listener.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.btn_comment:
                doComment();
                break;
            case R.id.statusdetail_more:
                showPP(v);
                break;
            case R.id.pp_delete:
                // Deletion runs only after confirmation; the cancel button does nothing beyond
                // closing the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("确定要删除动态详情吗？")
                        .setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                doDeleteStatus();
                            }
                        })
                        .setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
                break;
            case R.id.pp_edit:
                // Puts the status back in the singleton for the edit screen, which is opened with
                // the "edit" extra.
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                Intent meditIntent = new Intent(this, PublishWithLocationActivity.class);
                meditIntent.putExtra("edit", "edit");
                startActivity(meditIntent);
                break;
            case R.id.pp_share:
                Intent intent = new Intent(this, SharePhotoActivity.class);
                // Passes the status's image URLs as the "AddData" string list.
                intent.putStringArrayListExtra("AddData", (ArrayList<String>) mCurStatus.getUrl());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /** 自定义的弹出框 (编辑/删除/分享) */
    protected void showPP(View parent) {
        // Builds the top-right drop-down menu; which items show depends on who is viewing.
        View v = LayoutInflater.from(this).inflate(R.layout.mcard_detail_pp, null);

        View pp_line1 = v.findViewById(R.id.pp_line1);
        View pp_line2 = v.findViewById(R.id.pp_line2);
        // 编辑
        TextView edit = (TextView) v.findViewById(R.id.pp_edit);
        edit.setOnClickListener(this);
        // 删除
        TextView delete = (TextView) v.findViewById(R.id.pp_delete);
        delete.setOnClickListener(this);
        // 分享
        TextView share = (TextView) v.findViewById(R.id.pp_share);
        share.setOnClickListener(this);
        // 权限判定
        boolean userStatus = getIntent().getBooleanExtra("userStatus", false);
        if ((mCurStatus.getPublishUser() != null
                && mCurStatus.getPublishUser().getUserid() == application.getCurID()) || userStatus) {
            window = new PopupWindow(v, UIHelper.dip2px(this, 80), UIHelper.dip2px(this, 120));
        } else {
            window = new PopupWindow(v, UIHelper.dip2px(this, 80), UIHelper.dip2px(this, 40));
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            pp_line1.setVisibility(View.GONE);
            pp_line2.setVisibility(View.GONE);
        }
        window.setAnimationStyle(R.style.pp_AnimationPreview);
        window.setTouchable(true);// 设置pop里的view可以触摸
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside-touchable, a touch outside
        // the menu dismisses it.
        window.setBackgroundDrawable(new BitmapDrawable());

        // Anchored just below the view that was tapped, the "more" icon.
        window.showAsDropDown(parent);
    }

    private void doDeleteStatus() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // Deletes the whole status by its event id.
        mParam.put("eventId", String.valueOf(mCurStatus.getEid()));
        StringRequest req = new StringRequest(
                getString(R.string.BASE_URL) + getString(R.string.ynDeleteEvent))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resDelete = gson.fromJson(s, YNCommonResponse.class);
                        if (resDelete != null && ReqUtils.isSuccess(resDelete.getCode())) {
                            // Tells listeners the status with this id was removed (isAdd false)
                            // and asks the grid wall to refresh.
                            Intent mIntent = new Intent("com.github.telraren.STATUS");
                            mIntent.putExtra("isAdd", false);
                            mIntent.putExtra("statusId", mCurStatus.getEid());
                            sendBroadcast(mIntent);
                            sendBroadcast(new Intent("com.github.telraren.GRIDWALLUPDATE"));

                            finish();
                            // When opened with the "detail" extra, the detail screen is told to
                            // close too.
                            if (getIntent().getBooleanExtra("detail", false)) {
                                sendBroadcast(new Intent("McardDetailFinish"));
                            }
                        } else {
                            // Covers both a failed code and a reply that could not be parsed.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed so its window does not outlive the activity.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        // Pairs with registerBroadcastReceiver in onCreate.
        unregisterReceiver(MyReceiver);
        // Removes this screen from the application's activity list.
        BaseApplication.getInstance().mActivitys.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the simple class name and must be matched by onPageEnd in onPause.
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
