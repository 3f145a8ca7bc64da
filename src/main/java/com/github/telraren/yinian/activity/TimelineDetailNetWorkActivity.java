/*
 * Shows one group post fetched by event id, as a picture grid or a single video, with its likes
 * and comments, and lets the user like it, comment, reply or delete a comment. onCreate starts the
 * detail request, and its success callback stores the post in the YNSingleton and builds the view
 * through initView, which then calls initZan, initCommentNum and initZhiding. mCurStatus is the
 * shared state: comment and like actions change its lists in place, update the counters and send
 * app broadcasts. A receiver re-reads the post from the singleton when pictures are deleted or the
 * pinned state changes.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TimeLineDetailPicAdapter;
import com.github.telraren.yinian.adapter.TimeLineDetialAdapter;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNLike;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNCommentResponse;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.util.Base64Utils;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.github.telraren.yinian.view.NoScrollListview;
import com.github.telraren.yinian.widget.MyJCVideoPlayerStandard;
import com.litesuits.http.data.NameValuePair;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils sets the content view from this annotation. Fields whose ids sit in the header layout are
 * filled only when onCreate injects a second time against topView.
 */
@ContentView(R.layout.yn_activity_timeline_img_detail)
public class TimelineDetailNetWorkActivity extends BaseActivity {


    @ViewInject(R.id.status_detail_zhiding_tip)
    private TextView status_detail_zhiding_tip;
    @ViewInject(R.id.top_title)
    private TextView top_title;
    @ViewInject(R.id.ic_detailstatus_more)
    private ImageView ic_detailstatus_more;
    @ViewInject(R.id.top_enteralbum)
    private ImageView top_enteralbum;
    @ViewInject(R.id.rv_status_detail_list)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_comment_num)
    private TextView tv_comment_num;
    @ViewInject(R.id.timelinedetail_comment_zan)
    private ImageView timelinedetail_comment_zan;
    @ViewInject(R.id.tv_zan_user)
    private TextView tv_zan_user;
    @ViewInject(R.id.zan_user_list)
    private LinearLayout zan_user_list;
    @ViewInject(R.id.tv_zan_num)
    private TextView tv_zan_num;
    @ViewInject(R.id.et_comment)
    private EditText et_comment;
    /**
     * Adapter for the comment RecyclerView. Its header is topView, so comment n of the status list
     * sits at adapter position n + 1.
     */
    private TimeLineDetialAdapter mAdapter;
    /**
     * Adapter for the picture list, built over mUrls. Changes to mUrls show only after
     * notifyDataSetChanged.
     */
    private TimeLineDetailPicAdapter dAdapter;
    /**
     * Header row of the comment list, inflated in onCreate and attached in initView; the avatar,
     * name, time, content, video and picture views below live inside it.
     */
    private View topView;
    @ViewInject(R.id.status_detail_avatar)
    private SimpleDraweeView top_item_avatar;
    @ViewInject(R.id.status_detail_name)
    private TextView top_item_name;
    @ViewInject(R.id.status_detail_time)
    private TextView status_detail_time;
    @ViewInject(R.id.status_detail_econtent)
    private TextView top_item_content;
    @ViewInject(R.id.main_video_detail_singevideo)
    private MyJCVideoPlayerStandard main_video_detail_singevideo;
    @ViewInject(R.id.timelinedetail_xiazai_tip)
    private TextView timelinedetail_xiazai_tip;
    @ViewInject(R.id.status_detail_lv)
    private NoScrollListview status_detail_lv;
    @ViewInject(R.id.status_detail_clickmore)
    private TextView status_detail_clickmore;
    /**
     * Starts empty and is replaced by the fetched status's comment list before the adapter is
     * built.
     */
    private List<YNComment> mCommentList = new ArrayList<>();
    /**
     * Original-picture URLs on display. The picture adapter reads this list, so it is cleared and
     * refilled rather than replaced.
     */
    private List<String> mUrls = new ArrayList<>();
    /**
     * Set while a send-comment request is in flight, so a second send is ignored until the
     * callback clears it on success or failure.
     */
    private boolean isSending = false;
    /**
     * User the next comment replies to. It starts as sys, becomes a comment's author when that
     * comment is tapped, and goes back to sys after a successful send.
     */
    private YNUser commentedUser;
    /**
     * Default reply target, given user id 10 in initDatas.
     */
    private YNUser sys = new YNUser();
    /**
     * Trimmed text of the comment box, written by checkComment and read by querySensitive and
     * doComment.
     */
    private String cContent;
    /**
     * Last tapped comment, used by publishComment for the reply hint and by popDelComment for the
     * id to delete.
     */
    private YNComment mCommentItem;
    private AlertDialog alertDialog;
    /**
     * Post on display. It is null until the detail request succeeds, so handlers that need it
     * check for null first.
     */
    private YNStatus mCurStatus;
    /**
     * Group creator id from the fetched post. It stays 0 until then and is also passed to the
     * more-options screen.
     */
    private int gcreater = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the main layout views declared with ViewInject before any of them are used.
        x.view().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerBoradcastReceiver();
        Intent intentStart = getIntent();
        // Missing extra gives eid 0, which is still sent to the server.
        int eid = intentStart.getIntExtra("eid", 0);
        // Asynchronous; initView runs only from its success callback, after onCreate has finished
        // the steps below.
        noticeServiceInit(eid);
        // Must run before any comment is sent so commentedUser is never null.
        initDatas();
        top_enteralbum.setVisibility(View.VISIBLE);
        topView = View.inflate(this, R.layout.yn_include_timelineimg_detail_top, null);
        // Fills the header-view fields from topView. initView reads them, so this has to happen
        // before the detail response is handled.
        x.view().inject(this, topView);
    }

    /**
     * Fetches the post with a GET carrying the current user id, the event id and the app store
     * channel name. An empty picture list, a non-zero code or any parse or access error is treated
     * as a deleted post: a toast is shown and the activity closes.
     */
    private void noticeServiceInit(int eid) {
        String url = "https://api.timeline-service.example/YinianProject/newEvents/dynamicDetails?userid="
                + application.getCurID() + "&eid=" + eid + "&source="
                + SystemUtils.getAppStoreName(this, "UMENG_CHANNEL");
        StringRequest stringRequest = new StringRequest(url)
                .setMethod(HttpMethods.Get)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("xjs", "detailsnetwork===>" + s);
                        try {
                            YNStatusResponse entity = gson.fromJson(s, YNStatusResponse.class);
                            if (entity != null && entity.getCode() == 0) {
                                // Only the first element of the returned data list is used.
                                mCurStatus = entity.getData().get(0);
                                // A post with no pictures or videos counts as deleted even when
                                // the request itself succeeded.
                                if (mCurStatus.getPicList().size() == 0){
                                    showShortToast("动态已删除");
                                    finish();
                                    return;
                                }
                                // Cleared and then set, so the share, download and transfer
                                // screens and the broadcast receiver all read this post from the
                                // singleton.
                                YNSingleton.getInstance().clearCurStatus();
                                YNSingleton.getInstance().setCurStatus(mCurStatus);
                                // Comments are taken from the same status object that doComment
                                // and delComment later change.
                                mCommentList = mCurStatus.getComments();
                                gcreater = mCurStatus.getGcreator();
                                initView();
                            } else {
                                showShortToast("动态已删除");
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showShortToast("动态已删除");
                            finish();
                        }
                    }
                });
        liteHttp.executeAsync(stringRequest);
    }

    /**
     * Clears the URL list and makes sys, with user id 10, the reply target.
     */
    private void initDatas() {
        mUrls.clear();
        sys.setUserid(10);
        commentedUser = sys;
    }

    /**
     * Fills the header from mCurStatus and chooses the media layout by geteMain: 0 shows the
     * picture list, 4 shows the video player, and other values leave both as the layout set them.
     * It then wires the like area, the comment counter, the send action of the comment box, the
     * comment list and the pinned state.
     */
    private void initView() {
        top_title.setText(mCurStatus.getGname());
        ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, mCurStatus.getPublishUser().getUpic())), top_item_avatar, this);
        top_item_name.setText(mCurStatus.getPublishUser().getUnickname());
        status_detail_time.setText(TimeUtils.getGroupStatusTime(mCurStatus.getEuploadtime()));
        if (!StringUtils.isEmpty(mCurStatus.getEtext())) {
            top_item_content.setVisibility(View.VISIBLE);
            top_item_content.setText(mCurStatus.getEtext());
        } else {
            top_item_content.setVisibility(View.GONE);
        }
        if (mCurStatus.geteMain() == 0) {
            timelinedetail_xiazai_tip.setText("原图下载");
            status_detail_lv.setVisibility(View.VISIBLE);
            main_video_detail_singevideo.setVisibility(View.GONE);
            dAdapter = new TimeLineDetailPicAdapter(this, mUrls);
            status_detail_lv.setAdapter(dAdapter);
            // With more than 9 pictures only the first 9 are listed. For example, with 14
            // pictures, indices 0 to 8 show first, and tapping the "more" label appends indices 9
            // to 13 and hides the label.
            if (mCurStatus.getPicList().size() > 9) {
                status_detail_clickmore.setVisibility(View.VISIBLE);
                for (int i = 0; i < 9; i++) {
                    mUrls.add(mCurStatus.getPicList().get(i).getPoriginal());
                }
                dAdapter.notifyDataSetChanged();
                status_detail_clickmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts at 9 because the first nine URLs are already in mUrls.
                        for (int i = 9; i < mCurStatus.getPicList().size(); i++) {
                            mUrls.add(mCurStatus.getPicList().get(i).getPoriginal());
                        }
                        dAdapter.notifyDataSetChanged();
                        status_detail_clickmore.setVisibility(View.GONE);
                    }
                });
            } else {
                status_detail_clickmore.setVisibility(View.GONE);
                for (int i = 0; i < mCurStatus.getPicList().size(); i++) {
                    mUrls.add(mCurStatus.getPicList().get(i).getPoriginal());
                }
                dAdapter.notifyDataSetChanged();
            }
        } else if (mCurStatus.geteMain() == 4) {
            timelinedetail_xiazai_tip.setText("视频下载");
            main_video_detail_singevideo.setVisibility(View.VISIBLE);
            status_detail_lv.setVisibility(View.GONE);
            status_detail_clickmore.setVisibility(View.GONE);
            List<YNPicList> videoList = mCurStatus.getPicList();
            // Only a list with exactly one entry sets up the player; it gets full width, a
            // computed height and a 9dp top margin.
            if (videoList != null && videoList.size() > 0) {
                if (videoList.size() == 1) {
                    LinearLayout.LayoutParams session_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            UIHelper.getAlbumVideoSingleHigh(this));
                    session_params.topMargin = UIHelper.dip2px(this, 9);
                    main_video_detail_singevideo.setLayoutParams(session_params);
                    main_video_detail_singevideo.setUp(videoList.get(0).getPoriginal(), "");
                    // Uses a bundled placeholder image when the video has no cover URL.
                    if (StringUtils.isEmpty(videoList.get(0).getPcover())) {
                        Glide.with(this).load(R.drawable.item_singevideo_deaut).into(main_video_detail_singevideo.ivThumb);
                    } else {
                        Glide.with(this).load(videoList.get(0).getPcover()).into(main_video_detail_singevideo.ivThumb);
                    }
                }
            }
        }
        initZan();
        initCommentNum();
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's send action the keyboard is hidden, and a non-empty comment
                // goes to the sensitive-word check first; doComment runs only if that check
                // passes.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if (checkComment()) {
                        querySensitive(cContent);
                    }
                }
                // Returning false leaves the IME to do its default handling as well.
                return false;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new TimeLineDetialAdapter(this, mCommentList);
        mRecyclerView.setAdapter(mAdapter);
        // Header takes adapter position 0, which is why comment positions are offset by one
        // elsewhere.
        mAdapter.setHeaderView(topView);
        mAdapter.setOnItemClickListener(new TimeLineDetialAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, YNComment data) {
                mCommentItem = data;
                // Tapping a comment whose author is not the current user starts a reply, unless
                // the current id equals the numberofme string resource. Any other case opens the
                // delete dialog.
                if (mCommentItem.getCommentUser().getUserid() != application.getCurID() && !String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))) {
                    publishComment();
                } else {
                    popDelComment();
                }
            }
        });
        mRecyclerView.setFocusable(false);
        mRecyclerView.scrollTo(0, 0);
        initZhiding();
    }

    /*****
     * 评论中是否有敏感词
     */

    private void querySensitive(String s) {
        Map<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("text", s);
        List<NameValuePair> params = new ArrayList<>();
        // Expiry time is now plus 10 * 60 * 1000 = 600000 ms, that is ten minutes ahead.
        long millis = System.currentTimeMillis() + 10 * 60 * 1000;
        // Token text joins the endpoint path, the expiry millis and the user id with underscores;
        // it is Base64-encoded and sent as a header, not as a form field.
        String tokenType = "sc/querySensitive_" + millis + "_" + application.getCurID();
        String token = Base64Utils.getBase64(tokenType);
        NameValuePair tokenNv = new NameValuePair("token", token);
        params.add(tokenNv);
        NameValuePair source = new NameValuePair("source", "android");
        params.add(source);

        StringRequest req = new StringRequest("https://api.timeline-service.example/YinianProject/sc/querySensitive")
                .setMethod(HttpMethods.Post)
                .addHeader(params)
                .setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("xjs", "querySensitive+sss===>" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 0) {
                                if (jsonObject.optJSONArray("data").optJSONObject(0).optInt("status") == 1) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("data").optJSONObject(0).optJSONArray("sensitive");
                                    showShortToast("有以下敏感词" + jsonArray.toString() + "无法评论");
                                } else {
                                    doComment();
                                }
                            } else {
                                showShortToast("评论失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showShortToast("评论失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showShortToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Reloads mCurStatus from the singleton, so it also picks up changes that other screens made
     * there. It shows the pinned tip when the level is 1. The more-options button appears only for
     * the post's publisher or the group creator.
     */
    private void initZhiding() {
        mCurStatus = YNSingleton.getInstance().getCurStatus();
        if (mCurStatus.getElevel() == 1) {
            status_detail_zhiding_tip.setVisibility(View.VISIBLE);
        } else {
            status_detail_zhiding_tip.setVisibility(View.GONE);
        }
        if (mCurStatus.getPublishUser().getUserid() == application.getCurID() ||
                application.getCurID() == gcreater) {
            ic_detailstatus_more.setVisibility(View.VISIBLE);
            ic_detailstatus_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pin, delete and similar actions happen on that screen; a ZHIDINGUPDATE
                    // broadcast brings this screen back here.
                    startActivity(new Intent(TimelineDetailNetWorkActivity.this, PopStatusMoreActivity.class).putExtra("gcreater", gcreater));
                    overridePendingTransition(R.anim.slide_bottom_in, 0);
                }
            });
        } else {
            ic_detailstatus_more.setVisibility(View.GONE);
        }
    }

    /**
     * One xUtils click handler for the back, share, download, transfer, scroll-to-comments and
     * open-album controls.
     */
    @Event(value = {R.id.top_back, R.id.timelinedetail_comment_share, R.id.timelinedetail_xiazai,
            R.id.timelinedetail_transfer, R.id.timelinedetail_comment_top, R.id.top_enteralbum})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_enteralbum:
                // Album and share need the loaded post; taps before the detail response arrives
                // are ignored.
                if (mCurStatus == null) break;
                // The album screen reads the current group from the application object, so the
                // group id is set before it starts.
                application.setCurGid(mCurStatus.getEgroupid());
                startActivity(new Intent(this, AlbumStatusActivity.class).putExtra("fromcreatezone", true));
                finish();
                break;
            case R.id.timelinedetail_comment_share:
                if (mCurStatus == null) break;
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                startActivity(new Intent(this, PopStatusShareActivity.class));
                overridePendingTransition(R.anim.slide_bottom_in, 0);
                break;
            case R.id.timelinedetail_xiazai:
                startActivity(new Intent(TimelineDetailNetWorkActivity.this, AlbumStatusDownloadSelectActivity.class));
                //下载
                break;
            case R.id.timelinedetail_transfer:
                startActivity(new Intent(TimelineDetailNetWorkActivity.this, AlbumStatusTransferSelectActivity.class)
                        .putExtra("type", "transfer"));
                //传图
                break;
            case R.id.timelinedetail_comment_top:
                if (mCommentList != null && mCommentList.size() > 0) {
                    // Position 1 is the first comment below the header. With no comments the list
                    // scrolls back to the header at 0.
                    mRecyclerView.scrollToPosition(1);
                } else {
                    mRecyclerView.smoothScrollToPosition(0);
                }
                break;
        }
    }

    /**
     * Sends the comment to the reply target with a POST. On success it builds the displayed
     * comment locally from the typed text, the current user, the reply target and the device
     * clock. It puts the comment at the front of the status comments and inserts it at adapter
     * position 1 behind the header. It then broadcasts COMMENT, updates the counter and resets the
     * reply target.
     */
    public void doComment() {
        // Re-reads the comment box, so cContent here is its latest trimmed text.
        if (checkComment()) {
            if (!isSending) {
                isSending = true;
                Map<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("commentUserId", String.valueOf(application.getCurID()));
                paramMap.put("commentedUserId", String.valueOf(commentedUser.getUserid()));
                String commentUrl = "https://api.timeline-service.example/YinianProject/yinian/SendComment1";
                paramMap.put("eventId", String.valueOf(mCurStatus.getEid()));
                paramMap.put("content", cContent);
                StringRequest stringRequest = new StringRequest(commentUrl)
                        .setMethod(HttpMethods.Post)
                        .setParamMap(paramMap)
                        .setHttpListener(new HttpListener<String>(true, false, true) {
                            @Override
                            public void onSuccess(String s, Response<String> response) {
                                YNCommentResponse entity = gson.fromJson(s, YNCommentResponse.class);
                                if (entity != null && ReqUtils.isSuccess(entity.getCode())) {
                                    et_comment.setHint("说点什么吧...");
                                    et_comment.setText("");
                                    YNComment commentRes = entity.getData().get(0);
                                    commentRes.setCcontent(cContent);
                                    // Copies the current id into the cached user object before it
                                    // is attached as the comment author.
                                    application.getCurUser().setUserid(application.getCurID());
                                    commentRes.setCommentUser(application.getCurUser());
                                    commentRes.setCommentedUser(commentedUser);
                                    // Local time with two spaces between date and time; this is
                                    // the timestamp shown for the new comment.
                                    CharSequence format = DateFormat.format("yyyy-MM-dd  HH:mm:ss", new Date());
                                    commentRes.setCtime(format.toString());
                                    //每次成功后，发送广播
                                    mCurStatus.getComments().add(0, commentRes);
                                    mAdapter.notifyItemInserted(1);
                                    mRecyclerView.scrollToPosition(1);
                                    sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                                    initCommentNum();
                                    commentedUser = sys;
                                } else if (entity != null) {
                                    showShortToast(entity.getMsg());
                                }
                                // Cleared on every success callback, whether or not the server
                                // accepted the comment.
                                isSending = false;
                            }

                            @Override
                            public void onFailure(HttpException e, Response<String> response) {
                                showShortToast("访问失败，请检查网络连接状况");
                                isSending = false;
                            }
                        });
                liteHttp.executeAsync(stringRequest);
            }
        }
    }

    /**
     * Shows the like count, the liker names and the like button state. If the current user is
     * among the likers the button only shows a toast; otherwise it calls doClickZan. With no likes
     * the list and count are hidden and liking stays possible.
     */
    private void initZan() {
        List<YNLike> likeList = mCurStatus.getLike();
        if (likeList != null && likeList.size() > 0) {
            zan_user_list.setVisibility(View.VISIBLE);
            tv_zan_num.setText(String.valueOf(likeList.size()));
            tv_zan_num.setVisibility(View.VISIBLE);
            if (UIHelper.juideIsContionMe(likeList, application.getCurID())) {
                timelinedetail_comment_zan.setImageResource(R.drawable.timelinedetail_comment_zanafter);
                timelinedetail_comment_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showShortToast("已点赞");
                    }
                });
            } else {
                timelinedetail_comment_zan.setImageResource(R.drawable.timelinedetail_comment_zanbefore);
                timelinedetail_comment_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doClickZan(mCurStatus);
                    }
                });
            }
            StringBuilder builderzan = new StringBuilder();

            // Only up to 10 names are listed. With 12 likes, ten nicknames are joined by commas,
            // the trailing comma is dropped and the total is appended, for example "A,…,J"
            // followed by "等12人".
            if (likeList.size() > 10) {
                for (int i = 0; i < 10; i++) {
                    builderzan.append(likeList.get(i).getUnickname());
                    builderzan.append(",");
                }
                String likeSourceStr = builderzan.toString();
                // Removes the single trailing comma added after the last name.
                likeSourceStr = likeSourceStr.substring(0, builderzan.length() - 1);
                likeSourceStr += "等" + likeList.size() + "人";
                tv_zan_user.setText(UIHelper.getZanlistContent(this, likeSourceStr));
            } else {
                for (int i = 0; i < likeList.size(); i++) {
                    builderzan.append(likeList.get(i).getUnickname());
                    builderzan.append(",");
                }
                String likeSourceStr = builderzan.toString();
                likeSourceStr = likeSourceStr.substring(0, builderzan.length() - 1);
                tv_zan_user.setText(UIHelper.getZanlistContent(this, likeSourceStr));
            }
        } else {
            zan_user_list.setVisibility(View.GONE);
            tv_zan_num.setVisibility(View.GONE);
            timelinedetail_comment_zan.setImageResource(R.drawable.timelinedetail_comment_zanbefore);
            timelinedetail_comment_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doClickZan(mCurStatus);
                }
            });
        }
    }

    /**
     * Counter shows the status comment list size and is hidden when the list is null or empty.
     */
    private void initCommentNum() {
        if (mCurStatus.getComments() != null && mCurStatus.getComments().size() > 0) {
            tv_comment_num.setText(String.valueOf(mCurStatus.getComments().size()));
            tv_comment_num.setVisibility(View.VISIBLE);
        } else {
            tv_comment_num.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the UI before the request. A like entry for the current user, using the
     * HomeMeFragment nickname, is put first in a new like list, followed by the existing likes.
     * initZan is then re-run, LIKE is broadcast, a success toast is shown and the like is posted
     * to the server.
     */
    private void doClickZan(YNStatus status) {
        List<YNLike> likes = mCurStatus.getLike();
        if (likes != null && likes.size() > 0) {
            List<YNLike> zans = new ArrayList<>();
            YNLike meZan = new YNLike();
            meZan.setLikeUserID(application.getCurID());
            meZan.setUnickname(HomeMeFragment.nickname);
            zans.add(meZan);
            // Existing likes are copied into the new list before the old list is cleared below, so
            // they are not lost.
            zans.addAll(likes);
            mCurStatus.getLike().clear();
            mCurStatus.setLike(zans);
        } else {
            YNLike zan = new YNLike();
            zan.setLikeUserID(application.getCurID());
            zan.setUnickname(HomeMeFragment.nickname);
            List<YNLike> zans = new ArrayList<>();
            zans.add(zan);
            mCurStatus.setLike(zans);
        }
        initZan();
        sendBroadcast(new Intent("com.github.telraren.LIKE"));
        Toast.makeText(TimelineDetailNetWorkActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("userid", String.valueOf(application.getCurID()));
        paramMap.put("eid", String.valueOf(status.getEid()));
        paramMap.put("type", "like");
        StringRequest mLikeZan = new StringRequest("https://api.timeline-service.example/YinianProject/yinian/newBriefnessLike")
                .setMethod(HttpMethods.Post)
                .setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("xjs", "zansssssssss==>" + s);
                        try {
                            JSONObject jb = new JSONObject(s.toString());
                            // Reads the code but no branch depends on it; the local like stays
                            // whatever the server answers.
                            jb.optInt("code");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(mLikeZan);
    }

    /**
     * Opens a dialog as wide as the screen minus 64dp, with the retry row hidden. Its delete row
     * removes mCommentItem and closes the dialog.
     */
    private void popDelComment() {
        View contentView = View.inflate(this, R.layout.yn_comment_del, null);
        // show() runs before setContentView, since the dialog window is only ready to take the
        // custom view once shown.
        alertDialog = new AlertDialog.Builder(this).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(contentView);
        final WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidthPixels(this) - DisplayUtils.dp2px(this, 64);
        alertDialog.getWindow().setAttributes(params);

        contentView.findViewById(R.id.ll_comment_ret).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_comment_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delComment(String.valueOf(mCommentItem.getCid()));
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts the comment id for deletion. On code 0 it looks for the comment in the status list by
     * id and removes it at adapter position index + 1. It then broadcasts COMMENT and updates the
     * counter. An empty id gives a failure toast without a request.
     */
    private void delComment(final String comId) {
        if (!StringUtils.isEmpty(comId)) {
            LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
            paramMap.put("commentID", comId);
            StringRequest delCommentReq = new StringRequest("https://api.timeline-service.example/YinianProject/yinian/DeleteComment")
                    .setMethod(HttpMethods.Post)
                    .setParamMap(paramMap)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            YNCommonResponse entity = gson.fromJson(s, YNCommonResponse.class);
                            if (entity != null && entity.getCode() == 0) {
                                for (int i = 0; i < mCurStatus.getComments().size(); i++) {
                                    if (comId.equals(String.valueOf(mCurStatus.getComments().get(i).getCid()))) {
                                        mCurStatus.getComments().remove(i);
                                        // Plus one skips the header row; for example, the comment
                                        // at list index 2 is row 3.
                                        mAdapter.notifyItemRemoved(i + 1);
                                        sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                                        initCommentNum();
                                    }
                                }
                            } else if (entity != null) {
                                showShortToast(entity.getMsg());
                            }
                        }
                    });
            liteHttp.executeAsync(delCommentReq);
        } else {
            showShortToast("删除失败");
        }
    }

    /**
     * Makes the tapped comment's author the reply target and puts a reply prefix with their
     * nickname into the hint. It then focuses the comment box. The prefix is only a hint and is
     * not part of the sent text.
     */
    private void publishComment() {
        commentedUser = mCommentItem.getCommentUser();
        String commenttag = "//回复" + mCommentItem.getCommentUser().getUnickname() + ":";
        et_comment.setHint(commenttag);
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();//请求焦点
        et_comment.findFocus();//获取焦点
    }

    /**
     * Stores the trimmed input in cContent as a side effect and returns false when it is empty, so
     * whitespace-only input is never sent.
     */
    private Boolean checkComment() {
        cContent = et_comment.getText().toString().trim();
        if (StringUtils.isEmpty(cContent)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume go to Umeng analytics under the class's simple name, matched by
        // the page-end and pause calls in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        if (main_video_detail_singevideo != null) {
            MyJCVideoPlayerStandard.releaseAllVideos();

        }
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Handles two of the registered actions. DELETEPIC rebuilds mUrls from the singleton's post
     * and closes the screen once no pictures remain. ZHIDINGUPDATE re-runs initZhiding.
     */
    BroadcastReceiver mAlbumBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.github.telraren.DELETEPIC":
                    // Cleared first so the rebuilt list holds only the pictures still in the
                    // singleton post.
                    mUrls.clear();
                    if (YNSingleton.getInstance().getCurStatus().getPicList() != null
                            && YNSingleton.getInstance().getCurStatus().getPicList().size() > 0) {
                        for (int i = 0; i < YNSingleton.getInstance().getCurStatus().getPicList().size(); i++) {
                            mUrls.add(YNSingleton.getInstance().getCurStatus().getPicList().get(i).getPoriginal());
                        }
                        dAdapter.notifyDataSetChanged();
                    } else {
                        finish();
                    }
                    break;
                case "com.github.telraren.ZHIDINGUPDATE":
                    initZhiding();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(mAlbumBroadcastReceiver);
    }

    /**
     * Registers the receiver for the app's picture, upload, list and pinned-state actions. The
     * switch in the receiver acts only on the cases it lists.
     */
    private void registerBoradcastReceiver() {
        IntentFilter mFileFilter = new IntentFilter();
        mFileFilter.addAction("com.github.telraren.DELETEPIC");
        mFileFilter.addAction("com.github.telraren.STARTUPLOAD");
        mFileFilter.addAction("com.github.telraren.UPDATEPROGRESS");
        mFileFilter.addAction("com.github.telraren.DELETELIST");
        mFileFilter.addAction("com.github.telraren.ZHIDINGUPDATE");
        registerReceiver(mAlbumBroadcastReceiver, mFileFilter);
    }

}
