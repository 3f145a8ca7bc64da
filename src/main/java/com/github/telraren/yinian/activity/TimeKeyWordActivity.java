/*
 * Sends a comment on the status held by YNSingleton, then closes the input screen. onCreate reads
 * the shared status and group, sets up the views and the reply target from the intent, then calls
 * doComment. The complete button calls doComment again and finishes straight away. doComment posts
 * the trimmed text. On success it appends a locally built YNComment to the shared status's comment
 * list and broadcasts com.github.telraren.COMMENT. The isSending flag is shared with the request
 * callbacks so that only one request is in flight at a time.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommentResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.widget.TipEditText;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 评论,时间卡片字数修改
 */
public class TimeKeyWordActivity extends BaseActivity implements View.OnClickListener {
    private TipEditText et_write_word;
    private TextView tv_write_complete, tv_write_cancel;
    /**
     * True when the intent asks for a reply to a given user, which then replaces the default
     * target in commentedUser.
     */
    private boolean text_content = false;
    private YNStatus mCurStatus;
    private int groupid;
    /**
     * sys gets id 10 in initDatas and is the fallback target, both at start and again after each
     * successful send.
     */
    private YNUser commentedUser, sys = new YNUser();
    private InputMethodManager imm;
    /**
     * cContent is filled by checkComment and read both when building the request and later in the
     * success callback.
     */
    private String card_comment, cContent;
    /**
     * Set before a request starts and cleared in both callbacks, so a second doComment call while
     * one is pending sends nothing.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 4.4全透状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Shows the keyboard on entry and resizes the layout so the input stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.yn_timekey_word);
        // initDatas runs first so the reply user that initView may read from the intent overwrites
        // the sys default. doComment comes last because it needs both mCurStatus and
        // et_write_word.
        initDatas();
        initView();
        // doComment sends only when the trimmed text is non-empty, so here it posts nothing unless
        // the field already holds text.
        doComment();

    }

    private void initView() {
        et_write_word = (TipEditText) findViewById(R.id.et_write_word);
        tv_write_complete = (TextView) findViewById(R.id.tv_write_complete);
        tv_write_cancel = (TextView) findViewById(R.id.tv_write_cancel);
        findViewById(R.id.timecard_from_enty_scroll).setOnClickListener(this);
        tv_write_complete.setOnClickListener(this);
        tv_write_cancel.setOnClickListener(this);
        text_content = getIntent().getBooleanExtra("text_content", false);
        if (text_content) {
            commentedUser = (YNUser) getIntent().getSerializableExtra("cynuser");
            // For a reply, the hint shows the target's nickname, for example "//回复Amy:" for a user
            // named Amy.
            et_write_word.setHint("//回复" + commentedUser.getUnickname() + ":");
        }
        if (TextUtils.equals(card_comment, "card_comment")) {
            et_write_word.setTxMaxCount(-1);
        }
    }

    private void initDatas() {
        // The same status object is shared, so comments added on success are seen by whoever else
        // holds it.
        mCurStatus = YNSingleton.getInstance().getCurStatus();
        groupid = application.getCurGid();
        sys.setUserid(10);
        commentedUser = sys;

    }

    private void doComment() {
        Log.i("xjs", "docccc=getEid==>" + mCurStatus.getEid());
        // Both conditions must hold: checkComment also refreshes cContent from the field as a side
        // effect.
        if (checkComment() && !isSending) {
            isSending = true;
            LinkedHashMap<String, String> mParam;
            mParam = new LinkedHashMap<String, String>();
            mParam.put("commentUserId", String.valueOf(application.getCurID()));
            // Either the reply target from the intent or sys with id 10.
            mParam.put("commentedUserId", String.valueOf(commentedUser.getUserid()));
            mParam.put("eventId", String.valueOf(mCurStatus.getEid()));
            mParam.put("content", cContent);
            StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string
                    .ynSendComment)).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new
                    HttpListener<String>(true, false, true) {

                @Override
                public void onSuccess(String s, Response<String> response) {
                    // Only a parsed response whose code passes ReqUtils.isSuccess counts as sent.
                    // A parsed failure shows the server message, and an unparsable body shows
                    // nothing.
                    YNCommentResponse resSendComment = gson.fromJson(s, YNCommentResponse.class);
                    Log.i("xjs", "yncommentssss==>" + s.toString());
                    if (resSendComment != null && ReqUtils.isSuccess(resSendComment.getCode())) {
                        // Only the first element of the returned data is used; the text, users and
                        // time are then filled in on the client side.
                        YNComment createComment = resSendComment.getData().get(0);
                        createComment.setCcontent(cContent);
                        // Copies the current id into the current user object before attaching it
                        // as the comment's author.
                        application.getCurUser().setUserid(application.getCurID());
                        createComment.setCommentUser(application.getCurUser());
                        createComment.setCommentedUser(commentedUser);
                        // The timestamp is the device's local time at the moment of the reply, not
                        // a time taken from the server.
                        createComment.setCtime(DateFormat.format("yyyy-MM-dd  HH:mm:ss", new Date()).toString());
                        // Inserting at index size appends the comment to the end of the list.
                        mCurStatus.getComments().add(mCurStatus.getComments().size(), createComment);
                        sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                        et_write_word.setHint("发表评论");
                        et_write_word.setText("");
                        // Resets the hint, the text and the target so the next comment is a plain
                        // comment, not a reply.
                        commentedUser = sys;
                    } else if (resSendComment != null) {
                        showToast(resSendComment.getMsg());
                    }
                    // Reached for every parsed or unparsed reply, so a failed send does not block
                    // later attempts.
                    isSending = false;
                }

                @Override
                public void onFailure(HttpException e, Response<String> response) {
                    showToast("访问失败，请检查网络连接状况");
                    isSending = false;
                }

            });
            // Asynchronous: the callbacks run after this returns, which can be after the complete
            // button has already finished the activity.
            liteHttp.executeAsync(req);
        }
    }

    private Boolean checkComment() {
        // Whitespace-only input trims to "", so for example "   " is rejected and nothing is sent.
        cContent = et_write_word.getText().toString().trim();
        if (StringUtils.isEmptyString(cContent)) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the area outside the input hides the keyboard and closes the screen without
            // sending.
            case R.id.timecard_from_enty_scroll:
                imm.hideSoftInputFromWindow(et_write_word.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_write_complete://点击完成
                // The send is asynchronous, so the screen closes before the server answers.
                // Success still updates the shared status and sends the broadcast.
                doComment();
                imm.hideSoftInputFromWindow(et_write_word.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_write_cancel://点取消
                imm.hideSoftInputFromWindow(et_write_word.getWindowToken(), 0);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng page start and resume here pair with the page end and pause in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
