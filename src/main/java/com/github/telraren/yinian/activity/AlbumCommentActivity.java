/*
 * Lets the user write a comment on the current status, optionally as a reply to an existing
 * comment. initDatas takes the status from YNSingleton and defaults the replied-to user to a
 * YNUser with id 10. initView swaps in the author of any comment stored in YNSingleton, focuses
 * the input and opens the keyboard. Submitting trims the text and runs it through the
 * sensitive-word check; only a clean result reaches SendComment. A successful send puts the new
 * comment at the head of the status's comment list, writes the status back to YNSingleton,
 * broadcasts the change and closes the screen.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNCommentResponse;
import com.github.telraren.yinian.util.Base64Utils;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评论界面
 * 1、弹出键盘
 * 2、按钮状态
 * 3、通过广播来更新详情页面的评论
 */

public class AlbumCommentActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_comment)
    private EditText et_comment;
    @ViewInject(R.id.btn_comment_submit)
    private TextView btn_comment_submit;
    /**
     * sys is the default reply target, with user id 10, and commentedUser points to it unless
     * initView finds a comment being replied to.
     */
    private YNUser commentedUser ,sys= new YNUser();
    private YNComment mCommentItem;
    /**
     * Blocks a second SendComment request while one is in flight; it is set before the request and
     * cleared when the request ends.
     */
    private boolean isCreating = false;


    private YNStatus mCurStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumcomment);
        x.view().inject(this);
        initDatas();
        initView();

    }

    private void initDatas() {
        mCurStatus = YNSingleton.getInstance().getCurStatus();
        sys.setUserid(10);
        commentedUser = sys;
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_comment_submit.setOnClickListener(this);

        // A comment left in YNSingleton marks this as a reply. Its author becomes commentedUser
        // and is named in the hint as "@ nickname:".
        if (YNSingleton.getInstance().getYnComment() != null) {
            mCommentItem = YNSingleton.getInstance().getYnComment();//获取YNSingleton中保存的被回复的评论
            commentedUser = mCommentItem.getCommentUser();
            et_comment.setHint("@ " + mCommentItem.getCommentUser().getUnickname() + ":");

        }
        //让输入框获取到焦点
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        //弹出输入法
        InputMethodManager imm = (InputMethodManager) et_comment.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_comment, 0);

        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is only restyled, not disabled. Empty text gives white text on the
                // "before" background, and any character switches to dark text on the "after"
                // background; commentsubmit still rejects empty input.
                if (s.length() <= 0) {
                    btn_comment_submit.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_comment_submit.setBackgroundResource(R.drawable.btn_comment_submit_bg_before);
                } else {
                    btn_comment_submit.setTextColor(Color.parseColor("#333333"));
                    btn_comment_submit.setBackgroundResource(R.drawable.btn_comment_submit_bg_after);
                }
            }
        });


    }

    /**
     * 评论发送
     */
    private void commentsubmit() {
        // Trimming makes whitespace-only input count as empty, so it is refused with a toast and
        // no request is made.
        String content = et_comment.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showShortToast("输入内容为空，重新输入");
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//收起键盘
            querySensitive(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment_submit:
                commentsubmit();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void querySensitive(final String searchContext) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("text",searchContext);


        List<NameValuePair> list = new ArrayList<>();
        // The token is Base64 of the path, a timestamp ten minutes ahead (10 * 60 * 1000 = 600000
        // ms) and the current user id. At time 1000 ms for user 5, the plain text is
        // sc/querySensitive_601000_5.
        String token = Base64Utils.getBase64("sc/querySensitive_"+(System.currentTimeMillis() + 10 * 60 * 1000)+"_"+application.getCurID());
        list.add(new NameValuePair("token", token));
        list.add(new NameValuePair("source", "android"));
        StringRequest request = new StringRequest("https://api.app-backend.example/YinianProject/sc/querySensitive")
                .setMethod(HttpMethods.Post)
                .addHeader(list)
                .setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String t, Response<String> response) {
                        Log.i("xjs", "querySensitive+sss===>"+t);
                        try {
                            JSONObject result = new JSONObject(t);
                            // A non-zero code does nothing and leaves the user on the screen.
                            // Otherwise, status 1 in the first data entry means the text was
                            // flagged, and any other status lets the comment be sent.
                            if(result.optInt("code")==0){
                                if (result.optJSONArray("data").optJSONObject(0).optInt("status")==1){
                                    JSONArray sensitiveArray =  result.optJSONArray("data").optJSONObject(0).optJSONArray("sensitive");
                                    showShortToast("有以下敏感词"+sensitiveArray.toString()+"无法评论");
                                }else {
                                    SendComment(searchContext);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showShortToast("评论失败，请重试");
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * 发送评论
     *
     * @param cContent 评论内容
     */
    private void SendComment(final String cContent) {
        // A tap while a send is pending returns here without making a second request.
        if (isCreating)
            return;
        isCreating = true;
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("commentUserId", String.valueOf(application.getCurID()));
        // For a comment that is not a reply, this sends 10, the id of the default sys user.
        paramMap.put("commentedUserId", String.valueOf(commentedUser.getUserid()));
        paramMap.put("eventId", String.valueOf(mCurStatus.getEid()));
        paramMap.put("content", cContent);

        StringRequest request = new StringRequest("https://api.app-backend.example/YinianProject/yinian/SendComment1")
                .setMethod(HttpMethods.Post)
                .setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String t, Response<String> response) {
                        showLog("评论吧+s===>" + t);
                        // A null parse result, as Gson gives for an empty body, skips both
                        // branches without a message.
                        YNCommentResponse mCurResponse = gson.fromJson(t, YNCommentResponse.class);

                        if (mCurResponse != null) {
                            if (ReqUtils.isSuccess(mCurResponse.getCode())) {
                                // The first returned item is completed locally with the sent text,
                                // the current user as author, the reply target and the local time
                                // in yyyy-MM-dd  HH:mm:ss form.
                                YNComment cItem = mCurResponse.getData().get(0);
                                cItem.setCcontent(cContent);
                                // Writes the current id onto the shared current-user object, so
                                // the author attached to the comment carries it.
                                application.getCurUser().setUserid(application.getCurID());
                                cItem.setCommentUser(application.getCurUser());
                                cItem.setCommentedUser(commentedUser);
                                cItem.setCtime(DateFormat.format("yyyy-MM-dd  HH:mm:ss", new Date()).toString());
                                // Index 0 puts the new comment first. The status is written back
                                // to YNSingleton before the broadcast, so anything that reacts to
                                // it and reads YNSingleton finds the updated list.
                                mCurStatus.getComments().add(0, cItem);
                                YNSingleton.getInstance().setCurStatus(mCurStatus);
                                sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                                AlbumCommentActivity.this.finish();
                            } else {
                                showShortToast(mCurResponse.getMsg());
                            }
                        }
                        isCreating = false;
                    }

                    @Override
                    public void onEnd(Response<String> response) {
                        super.onEnd(response);
                        // onEnd clears the flag as well, which covers a request that ends without
                        // reaching onSuccess.
                        isCreating = false;
                    }
                });
        liteHttp.executeAsync(request);
    }
}
