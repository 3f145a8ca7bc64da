/*
 * Shows the comments of the status held by YNSingleton and lets the user post a comment, reply to
 * another user's comment or delete their own. onCreate runs initDatas before initView because the
 * adapter is built from the comment list and group id that initDatas loads. Tapping a comment
 * either opens a delete dialog (popDelComment → delComment) or makes that comment's author the
 * reply target (publishComment), and the send button then posts through doComment. Both requests
 * run through liteHttp; on success they edit mCurStatus's comment list, notify the adapter and
 * broadcast "com.github.telraren.COMMENT".
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.CardStatusDetialAdapter;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommentResponse;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.WrapContentLinearLayoutManager;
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

public class CardStatusCommentActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private CardStatusDetialAdapter mAdapter;
    private List<YNComment> mCommentList = new ArrayList<>();
    private EditText et_comment;
    private Button btn_comment;
    private ImageView comment_tip;
    /**
     * Comment last tapped in the list; popDelComment, delComment and publishComment all read it.
     */
    private YNComment mCommentItem;
    private AlertDialog alertDialog;

    /**
     * Guards doComment so a second tap cannot start another send while one is in flight; every
     * callback path resets it.
     */
    private boolean isSending = false;

    private YNStatus mCurStatus;
    private int groupid;

    /**
     * Trimmed input captured by checkComment; both the request parameters and the locally built
     * comment read it.
     */
    private String cContent;
    /**
     * User the next comment is addressed to; it starts as sys and returns to sys after each
     * successful send.
     */
    private YNUser commentedUser;
    private YNUser sys = new YNUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_cardstatus_comment);

        initDatas();
        initView();
    }

    private void initDatas() {
        mCurStatus = YNSingleton.getInstance().getCurStatus();
        groupid = application.getCurGid();
        if (getIntent() != null) {
            // The adapter receives this same list, so later add and remove calls on
            // mCurStatus.getComments() change what the RecyclerView shows.
            mCommentList = mCurStatus.getComments();
        }
        // User id 10 is sent as commentedUserId whenever the comment is not a reply.
        sys.setUserid(10);
        commentedUser = sys;
    }

    private void initView() {
        findViewById(R.id.top_back).setOnClickListener(this);
        comment_tip = (ImageView) findViewById(R.id.comment_tip);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_comment.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_status_detail_list);
        WrapContentLinearLayoutManager wlinearLayoutManager = new WrapContentLinearLayoutManager(this);
        wlinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(wlinearLayoutManager);
        mAdapter = new CardStatusDetialAdapter(this, mCommentList, groupid);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new CardStatusDetialAdapter.OnItemClickListener() {

            @Override
            public void OnItemClick(View view, YNComment data) {
                mCommentItem = data;
                // The delete dialog opens for the author of the comment, or when the current id
                // matches the numberofme resource string; any other tap starts a reply.
                if (mCommentItem.getCommentUser().getUserid() == application.getCurID() || String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))) {
                    popDelComment();
                } else {
                    publishComment();
                }
            }
        });
    }

    private void popDelComment() {
        View delView = View.inflate(this, R.layout.yn_comment_del, null);
        LinearLayout ll_ret = (LinearLayout) delView.findViewById(R.id.ll_comment_ret);
        LinearLayout ll_del = (LinearLayout) delView.findViewById(R.id.ll_comment_del);

        // The dialog is shown first so its window exists, then setContentView replaces the
        // dialog's default layout with delView.
        alertDialog = new AlertDialog.Builder(this).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(delView);
        WindowManager.LayoutParams layout = alertDialog.getWindow().getAttributes();
        // The dialog is 64dp narrower than the screen, e.g. a 1080px-wide screen at density 3
        // gives 1080 − 192 = 888px.
        layout.width = DisplayUtils.getScreenWidthPixels(this) - DisplayUtils.dp2px(this, 64);
        alertDialog.getWindow().setAttributes(layout);

        // The reply option is hidden, leaving delete as the only choice.
        ll_ret.setVisibility(View.GONE);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delComment(String.valueOf(mCommentItem.getCid()));
                alertDialog.dismiss();
            }
        });
    }

    private void delComment(final String comId) {
        // Without an id there is nothing to send, so the user is told the delete failed and no
        // request is made.
        if (StringUtils.isEmptyString(comId)) {
            showToast("删除失败");
        } else {
            LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
            mParam.put("commentID", comId);
            StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynDelComment)).setMethod(HttpMethods.Post).setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            YNCommonResponse resDelComment = gson.fromJson(s, YNCommonResponse.class);
                            if (resDelComment != null && ReqUtils.isSuccess(resDelComment.getCode())) {
                                // Finds the deleted comment by comparing ids rather than by
                                // position, because the list may have changed since the tap.
                                for (int i = 0; i < mCurStatus.getComments().size(); i++) {
                                    if (comId.equals(mCurStatus.getComments().get(i).getCid())) {
                                        mCurStatus.getComments().remove(i);
                                        mAdapter.notifyItemRemoved(i + 1);
                                        //发送广播
                                        sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                                    }
                                }
                                // The empty-list tip is updated from the list's size after
                                // removal, so deleting the last comment shows it.
                                if(mCurStatus.getComments().size()== 0){
                                    comment_tip.setVisibility(View.VISIBLE);
                                }else{
                                    comment_tip.setVisibility(View.GONE);
                                }
                            } else if (resDelComment != null) {
                                // A response that parses but reports failure shows the server's
                                // message; a null parse shows nothing.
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

    private void publishComment() {
        commentedUser = mCommentItem.getCommentUser();
        // The hint names the user being replied to, and focus moves to the input so the user can
        // type at once.
        et_comment.setHint("//回复" + mCommentItem.getCommentUser().getUnickname() + ":");
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
    }

    private void doComment() {
        // checkComment runs first and stores the trimmed text in cContent as a side effect.
        if (checkComment() && !isSending) {
            isSending = true;
            LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
            mParam.put("commentUserId", String.valueOf(application.getCurID()));
            mParam.put("commentedUserId", String.valueOf(commentedUser.getUserid()));
            mParam.put("eventId", String.valueOf(mCurStatus.getEid()));
            mParam.put("content", cContent);
            StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynSendComment)).setMethod(HttpMethods.Post).setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            YNCommentResponse resSendComment = gson.fromJson(s, YNCommentResponse.class);
                            if (resSendComment != null && ReqUtils.isSuccess(resSendComment.getCode())) {
                                // Only the first element of the response data is used; its
                                // content, users and time are then filled in locally.
                                YNComment createComment = resSendComment.getData().get(0);
                                createComment.setCcontent(cContent);
                                // Setting the id on the current user means the new comment's
                                // author matches getCurID, so the item-click check offers delete
                                // for it right away.
                                application.getCurUser().setUserid(application.getCurID());
                                createComment.setCommentUser(application.getCurUser());
                                createComment.setCommentedUser(commentedUser);
                                // The displayed time comes from the device clock when the response
                                // arrives.
                                createComment.setCtime(DateFormat.format("yyyy-MM-dd  HH:mm:ss", new Date()).toString());
                                mCurStatus.getComments().add(mCurStatus.getComments().size(), createComment);
                                // After the add, the size equals the new item's list index plus
                                // one, which is its adapter position: with 3 comments the new one
                                // sits at index 3 and position 4.
                                mAdapter.notifyItemInserted(mCurStatus.getComments().size());
                                // Scrolls to the last adapter item so the new comment is visible.
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                //发送广播
                                sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                                et_comment.setHint("说点什么");
                                et_comment.setText("");
                                // Resets the reply target and, together with the hint and text
                                // reset above, returns the input to plain commenting.
                                commentedUser = sys;
                            } else if (resSendComment != null) {
                                showToast(resSendComment.getMsg());
                            }
                            // Cleared whether the server accepted the comment or not, so the user
                            // can retry.
                            isSending = false;
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            showToast("访问失败，请检查网络连接状况");
                            // A network failure also clears the flag; otherwise the send button
                            // would stay blocked.
                            isSending = false;
                        }
                    });
            liteHttp.executeAsync(req);
        }
    }

    private Boolean checkComment() {
        // Whitespace-only input trims to empty and is rejected.
        cContent = et_comment.getText().toString().trim();
        if (StringUtils.isEmptyString(cContent)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the send button goes through doComment, which ignores empty
        // input and in-flight sends.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.btn_comment:
                doComment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so every visible period of this screen is
        // recorded.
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
