/*
 * Shows one album status, a set of pictures or a video taken from YNSingleton, with its likes and
 * comment thread, and lets the user like it, comment, reply to a comment or delete their own.
 * onCreate injects the views, registers the receiver and reads the shared status and album in
 * initDatas, then initView fills the header, the picture list or video player, the like and
 * comment counts, the comment list and the pinned marker. Posting a comment takes two requests in
 * order: querySensitive checks the text, and doComment sends it only when the server reports no
 * sensitive words. Likes and comments edit the shared YNStatus lists in place and then broadcast;
 * broadcasts received here refresh the pin state, the upload progress bar and the picture list.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.github.telraren.yinian.db.DBManager;
import com.github.telraren.yinian.db.YNUpProgress;
import com.github.telraren.yinian.entity.YNCommentResponse;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.util.Base64Utils;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yn_activity_timeline_img_detail)
public class TimelineDetailActivity extends BaseActivity {

    /**
     * Same object as YNSingleton's current status, so like and comment edits made here are seen by
     * anything else holding that status; initZhiding re-reads it from the singleton.
     */
    private YNStatus mCurStatus;
    /**
     * initDatas points this at mCurStatus.getComments(), the same list that doComment and
     * delComment later edit. It stays an empty list when there is no current status.
     */
    private List<YNComment> mCommentList = new ArrayList<>();
    /**
     * The comment last tapped in the list: the delete dialog removes it, and publishComment makes
     * its author the reply target.
     */
    private YNComment mCommentItem;
    @ViewInject(R.id.rv_status_detail_list)
    private RecyclerView mRecyclerView;
    private TimeLineDetialAdapter mAdapter;
    private View topView;
    @ViewInject(R.id.ic_detailstatus_more)
    private ImageView ic_detailstatus_more;
    @ViewInject(R.id.et_comment)
    private EditText et_comment;
    @ViewInject(R.id.tv_zan_num)
    private TextView tv_zan_num;
    @ViewInject(R.id.tv_comment_num)
    private TextView tv_comment_num;
    /**
     * Trimmed text of et_comment, rewritten on every checkComment call; doComment sends it and
     * copies it into the returned comment.
     */
    private String cContent;
    @ViewInject(R.id.tv_zan_user)
    private TextView tv_zan_user;
    @ViewInject(R.id.status_detail_lv)
    private NoScrollListview status_detail_lv;
    private TimeLineDetailPicAdapter dAdapter;
    /**
     * URLs shown by dAdapter. initView fills it from the picture list, at most nine at first, and
     * the DELETEPIC broadcast rebuilds it.
     */
    private List<String> mUrls = new ArrayList<>();
    @ViewInject(R.id.status_detail_name)
    private TextView status_detail_name;
    @ViewInject(R.id.top_title)
    private TextView top_title;
    @ViewInject(R.id.status_detail_time)
    private TextView status_detail_time;
    @ViewInject(R.id.status_detail_zhiding_tip)
    private TextView status_detail_zhiding_tip;
    @ViewInject(R.id.timelinedetail_comment_zan)
    private ImageView timelinedetail_comment_zan;
    @ViewInject(R.id.zan_user_list)
    private LinearLayout zan_user_list;
    /**
     * Whom the next comment replies to: sys by default, set by publishComment, and reset to sys
     * after a successful send.
     */
    private YNUser commentedUser;
    /**
     * True while a comment request is in flight, so a second send action cannot post the same text
     * twice; both callbacks clear it.
     */
    private boolean isSending = false;
    @ViewInject(R.id.status_detail_locationcontent)
    private TextView status_detail_locationcontent;
    /**
     * Default reply target. initDatas gives it user id 10, and that id goes out as commentedUserId
     * whenever the user is not replying to someone.
     */
    private YNUser sys = new YNUser();
    private DBManager dbManager;

    @ViewInject(R.id.down_progressbar)
    private ProgressBar down_progressbar;
    @ViewInject(R.id.down_progressbar_tip)
    private TextView down_progressbar_tip;

    @ViewInject(R.id.down_layout)
    private LinearLayout down_layout;
    /**
     * Total item count of the last upload record read by startUpload; the UPDATEPROGRESS handler
     * reuses it as the denominator of the progress text.
     */
    private int divNum;
    @ViewInject(R.id.status_detail_clickmore)
    private TextView status_detail_clickmore;
    @ViewInject(R.id.status_detail_econtent)
    private TextView top_item_content;
    @ViewInject(R.id.status_detail_avatar)
    private SimpleDraweeView top_item_avatar;
    @ViewInject(R.id.main_video_detail_singevideo)
    private MyJCVideoPlayerStandard main_video_detail_singevideo;
    @ViewInject(R.id.timelinedetail_xiazai)
    private LinearLayout timelinedetail_xiazai;
    @ViewInject(R.id.timelinedetail_xiazai_tip)
    private TextView timelinedetail_xiazai_tip;
    @ViewInject(R.id.timelinedetail_transfer)
    private LinearLayout timelinedetail_transfer;

    /**
     * Creator id of the current album, or 0 when there is no album; initZhiding compares it with
     * the current user to decide whether the more button shows.
     */
    private int gcreater = 0;

    /**
     * 初始化数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initView touches any @ViewInject field.
        x.view().inject(this);
        // Keeps the keyboard closed on entry even though the page holds a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registered before initView so that upload and pin broadcasts arriving during setup are
        // not missed.
        registerBoradcastReceiver();
        initDatas();
        initView();
    }

    /**
     * Mirrors upload progress stored by DBManager. down_layout shows only when at least one record
     * exists, and each record overwrites the same bar and text, so the last record is the one
     * displayed.
     */
    private void startUpload() {
        List<YNUpProgress> mUpProgressList = dbManager.queryUpProgressAll();

        if (mUpProgressList.size() > 0) {
            down_layout.setVisibility(View.VISIBLE);
        } else {
            down_layout.setVisibility(View.GONE);
        }
        for (int i = 0; i < mUpProgressList.size(); i++) {
            long upedSize = dbManager.getUpedSizeById(mUpProgressList.get(i).id);
            // Percent uploaded, with a total of 0 replaced by 1 to avoid dividing by zero.
            // Example: upedSize 300 and upsize "1200" give 300*100/1200 = 25.
            int upPercent = (int) (upedSize * 100 / (Long.parseLong(mUpProgressList.get(i).upsize) == 0 ? 1 : Long.parseLong(mUpProgressList.get(i).upsize)));
            int upnum = dbManager.getUpedNumById(mUpProgressList.get(i).id);
            divNum = Integer.parseInt(mUpProgressList.get(i).totalnum);

            down_progressbar.setProgress(upPercent);
            down_progressbar_tip.setText("正在上传" + upnum + "/" + divNum);
        }
    }

    private void initDatas() {
        // Starts the URL list empty so initView does not append to stale entries.
        mUrls.clear();
        mCurStatus = YNSingleton.getInstance().getCurStatus();
        if (mCurStatus != null) {
            mCommentList = mCurStatus.getComments();
        }
        sys.setUserid(10);
        commentedUser = sys;
        if (YNSingleton.getInstance().getCurAlbum() != null) {
            // getGcreator is parsed as an int, so it must hold a number whenever an album is set.
            gcreater = Integer.parseInt(YNSingleton.getInstance().getCurAlbum().getGcreator());
        }
        dbManager = new DBManager(this);
    }

    private void initView() {
        // With no current status nothing is built: no header, listeners or adapters are set up.
        if (mCurStatus == null) {
            return;
        }
        if (YNSingleton.getInstance().getCurAlbum() != null && !StringUtils.isEmpty(YNSingleton.getInstance().getCurAlbum().getGname())) {
            top_title.setText("" + YNSingleton.getInstance().getCurAlbum().getGname());
        }
        // init top view
        topView = View.inflate(this, R.layout.yn_include_timelineimg_detail_top, null);
        // Injects the fields that belong to the header layout; the avatar, name, time and picture
        // views below need this.
        x.view().inject(this, topView);
        ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, mCurStatus.getPublishUser().getUpic())), top_item_avatar, this);

        status_detail_name.setText(mCurStatus.getPublishUser().getUnickname());
        status_detail_time.setText(TimeUtils.getGroupStatusTime(mCurStatus.getEuploadtime()));
        // Stops the nested picture list from taking focus inside the comment RecyclerView.
        status_detail_lv.setFocusable(false);
        if (!StringUtils.isEmpty(mCurStatus.getEtext())) {
            top_item_content.setVisibility(View.VISIBLE);
            top_item_content.setText(mCurStatus.getEtext());
        } else {
            top_item_content.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(mCurStatus.getEplace())) {
            status_detail_locationcontent.setVisibility(View.VISIBLE);
            // The text is "在" followed by four spaces. The span covers index 2, one of the spaces,
            // and replaces it with the location icon, leaving a space on each side.
            SpannableString ss = new SpannableString("在    " + mCurStatus.getEplace());
            Drawable d = getResources().getDrawable(R.drawable.ic_itemstatus_location);
            // ImageSpan draws the drawable within its bounds, so they are set to the icon's
            // natural size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(span, 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            status_detail_locationcontent.setText(ss);
        } else {
            status_detail_locationcontent.setVisibility(View.GONE);
        }
        // eMain 0 shows the picture list and 4 shows the video player. Any other value leaves both
        // views as the layout declares them.
        if (mCurStatus.geteMain() == 0) {
            status_detail_lv.setVisibility(View.VISIBLE);
            main_video_detail_singevideo.setVisibility(View.GONE);
            dAdapter = new TimeLineDetailPicAdapter(this, mUrls);
            status_detail_lv.setAdapter(dAdapter);
            // More than nine pictures: show the first nine and a "more" button. Example: with 12
            // pictures, indices 0–8 show first, and one click appends 9–11 and hides the button so
            // it cannot append them twice.
            if (mCurStatus.getPicList().size() > 9) {
                status_detail_clickmore.setVisibility(View.VISIBLE);
                for (int i = 0; i < 9; i++) {
                    mUrls.add(mCurStatus.getPicList().get(i).getPoriginal());
                }
                dAdapter.notifyDataSetChanged();
                status_detail_clickmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
            timelinedetail_xiazai_tip.setText("原图下载");
            status_detail_lv.scrollTo(0, 0);
        } else if (mCurStatus.geteMain() == 4) {
            main_video_detail_singevideo.setVisibility(View.VISIBLE);
            status_detail_lv.setVisibility(View.GONE);
            status_detail_clickmore.setVisibility(View.GONE);
            timelinedetail_xiazai_tip.setText("视频下载");
            List<YNPicList> mVideo = mCurStatus.getPicList();
            if (mVideo != null && mVideo.size() > 0) {
                // The player is given a source only for a one-video status. Its height comes from
                // UIHelper, with a 9dp top margin, and the thumbnail is the cover URL or a default
                // drawable when the cover is empty.
                if (mVideo.size() == 1) {//一张视频
                    LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.getAlbumVideoSingleHigh(this));
                    pp.topMargin = UIHelper.dip2px(this, 9);
                    main_video_detail_singevideo.setLayoutParams(pp);
                    main_video_detail_singevideo.setUp(mVideo.get(0).getPoriginal(), "");
                    if (!StringUtils.isEmpty(mVideo.get(0).getPcover())) {
                        Glide.with(this).load(mVideo.get(0).getPcover()).into(main_video_detail_singevideo.ivThumb);
                    } else {
                        Glide.with(this).load(R.drawable.item_singevideo_deaut).into(main_video_detail_singevideo.ivThumb);
                    }
                }
            }
        }
        // Like bar and comment count are built from the status lists after the media section.
        initZan();
        initCommentNum();

        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action hides the keyboard, has checkComment refresh
                // cContent, and starts the sensitive-word check, which leads on to doComment.
                // Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (checkComment()) {
                        querySensitive(cContent);
                    }
                }
                return false;
            }
        });

        // Comment list under the header view. The code treats adapter position 0 as the header, so
        // comment i sits at position i+1; this is why insert, remove and scroll calls elsewhere
        // use 1 or i+1.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new TimeLineDetialAdapter(this, mCommentList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setFocusable(false);
        mAdapter.setHeaderView(topView);
        mAdapter.setOnItemClickListener(new TimeLineDetialAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, YNComment item) {
                mCommentItem = item;
                // Tapping your own comment, or any comment when the current id equals the
                // numberofme string resource, opens the delete dialog. Otherwise it prepares a
                // reply to that comment's author.
                if (mCommentItem.getCommentUser().getUserid() == application.getCurID() || String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))) {
                    //自己的评论
                    popDelComment();
                } else {
                    //其他人评论
                    publishComment();
                }
            }
        });
        // Runs last in setup because it reassigns mCurStatus from the singleton and sets the pin
        // tip and more button.
        initZhiding();
        startUpload();
    }

    /**
     * First step of sending a comment. Posts the text and reads data[0].status from a code-0
     * reply: status 1 shows the listed sensitive words and stops; any other status calls
     * doComment. A non-zero code or unparsable JSON shows a failure toast, and a network failure
     * shows the connection toast.
     */
    private void querySensitive(final String content) {
        LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
        pairs.put("text", content);
        List<NameValuePair> headerPairs = new ArrayList<>();
        String token;
        // The token is the Base64 of the path, the current time plus 600000 ms (ten minutes), and
        // the user id, joined by underscores. Example: a time of 1000000 with user 5 gives
        // "sc/querySensitive_1600000_5".
        token = Base64Utils.getBase64("sc/querySensitive_" + (System.currentTimeMillis() + 600000) + "_" + application.getCurID());
        headerPairs.add(new NameValuePair("token", token));
        headerPairs.add(new NameValuePair("source", "android"));
        StringRequest sensitiveReq = new StringRequest("https://api.photoalbum.example/YinianProject/sc/querySensitive")
                .setMethod(HttpMethods.Post)
                .addHeader(headerPairs)
                .setParamMap(pairs)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String msg, Response<String> response) {
                        Log.i("TimelineDetail", "querySensitive+sss===>" + msg);
                        try {
                            JSONObject sObject = new JSONObject(msg);
                            if (sObject.optInt("code") == 0) {
                                int sStatus = sObject.optJSONArray("data").optJSONObject(0).optInt("status");
                                if (sStatus == 1) {
                                    JSONArray sArray = sObject.optJSONArray("data").optJSONObject(0).optJSONArray("sensitive");
                                    showShortToast("有以下敏感词" + sArray.toString() + "无法评论");
                                } else {
                                    // doComment calls checkComment again, so the text is re-read
                                    // at this point.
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
                })
                ;
        liteHttp.executeAsync(sensitiveReq);
    }

    /**
     * xUtils binds this handler to the listed view ids, back, scroll-to-comments, share, download
     * and transfer, and the switch picks the action by id.
     */
    @Event(value = {R.id.top_back, R.id.timelinedetail_comment_top, R.id.timelinedetail_comment_share, R.id.timelinedetail_xiazai, R.id.timelinedetail_transfer})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.timelinedetail_comment_top:
                if (mCommentList != null && mCommentList.size() > 0) {
                    // Position 1 is the first comment below the header; with no comments the list
                    // scrolls back to the header.
                    mRecyclerView.scrollToPosition(1);
                } else {
                    mRecyclerView.smoothScrollToPosition(0);
                }
                break;
            case R.id.timelinedetail_comment_share:
                // Stores the status in the singleton so the share screen can read it.
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                Intent intent = new Intent(this, PopStatusShareActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_bottom_in, 0);
                break;
            case R.id.timelinedetail_xiazai:
                startActivity(new Intent(this, AlbumStatusDownloadSelectActivity.class));
                break;
            case R.id.timelinedetail_transfer:
                startActivity(new Intent(this, AlbumStatusTransferSelectActivity.class).putExtra("type", "transfer"));
                break;
        }
    }

    /**
     * 执行评论操作
     */
    public void doComment() {
        // Runs only when there is text and no earlier request is still pending. isSending is set
        // before the request and cleared in both callbacks.
        if (checkComment() && !isSending) {
            isSending = true;
            LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
            pairs.put("commentUserId", String.valueOf(application.getCurID()));//评论人id
            // sys's id 10 unless publishComment set a reply target.
            pairs.put("commentedUserId", String.valueOf(commentedUser.getUserid()));//被评论人id
            pairs.put("eventId", String.valueOf(mCurStatus.getEid()));//被评论的事件id
            pairs.put("content", cContent);

            StringRequest commentReq = new StringRequest("https://api.photoalbum.example/YinianProject/yinian/SendComment1")
                    .setMethod(HttpMethods.Post)
                    .setParamMap(pairs)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String msg, Response<String> response) {
                            Log.i("TimelineDetail", "doComment==>" + msg);
                            YNCommentResponse res = gson.fromJson(msg, YNCommentResponse.class);
                            if (res != null && ReqUtils.isSuccess(res.getCode())) {
                                et_comment.setHint("说点什么吧...");
                                et_comment.setText("");
                                // The first entry of the server's data is completed locally with
                                // the text, the current user, the reply target and the local time
                                // before it is shown.
                                YNComment returnComment = res.getData().get(0);
                                returnComment.setCcontent(cContent);
                                // Sets the current user's id from getCurID before attaching that
                                // user as author.
                                application.getCurUser().setUserid(application.getCurID());
                                returnComment.setCommentUser(application.getCurUser());
                                returnComment.setCommentedUser(commentedUser);
                                returnComment.setCtime(DateFormat.format("yyyy-MM-dd  HH:mm:ss", new Date()).toString());
                                // Inserts at index 0 so the newest comment comes first; that is
                                // adapter position 1 because of the header.
                                mCurStatus.getComments().add(0, returnComment);
                                mAdapter.notifyItemInserted(1);
                                mRecyclerView.scrollToPosition(1);// 评论到顶部
                                // Announces the comment change with a broadcast, then refreshes
                                // the count from the status list.
                                sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                                initCommentNum();
                                // Clears the reply target so the next comment goes back to sys.
                                commentedUser = sys;
                            } else {
                                showShortToast(res.getMsg());
                            }
                            isSending = false;
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            showShortToast("访问失败，请检查网络连接状况");
                            isSending = false;
                        }
                    });
            liteHttp.executeAsync(commentReq);
        }
    }


    /**
     * Builds the like bar from mCurStatus.getLike(). If the current user already liked, the icon
     * shows the liked state and a tap only shows a toast; otherwise a tap calls doClickZan. With
     * no likes the name row and count are hidden.
     */
    private void initZan() {
        List<YNLike> results = mCurStatus.getLike();

        if (results != null && results.size() > 0) {
            zan_user_list.setVisibility(View.VISIBLE);
            tv_zan_num.setText(String.valueOf(results.size()));
            tv_zan_num.setVisibility(View.VISIBLE);

            if (UIHelper.juideIsContionMe(results, application.getCurID())) {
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

            StringBuilder sb = new StringBuilder();
            // Names are joined with commas, up to ten. Example: 12 likes give ten names plus
            // "等12人"; 3 likes give "a,b,c".
            if (results.size() > 10) {
                for (int i = 0; i < 10; i++) {
                    sb.append(results.get(i).getUnickname());
                    sb.append(",");
                }
                // substring drops the trailing comma added after the last name.
                String fullText = sb.toString().substring(0, sb.length() - 1) + "等" + results.size() + "人";
                tv_zan_user.setText(UIHelper.getZanlistContent(this, fullText));
            } else {
                for (int i = 0; i < results.size(); i++) {
                    sb.append(results.get(i).getUnickname());
                    sb.append(",");
                }
                String fullText = sb.toString().substring(0, sb.length() - 1);
                tv_zan_user.setText(UIHelper.getZanlistContent(this, fullText));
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

    private void initCommentNum() {
        // The count is taken from the status list, so it matches edits made by doComment and
        // delComment; with no comments the number is hidden.
        if (mCurStatus.getComments() != null && mCurStatus.getComments().size() > 0) {
            tv_comment_num.setText(String.valueOf(mCurStatus.getComments().size()));
            tv_comment_num.setVisibility(View.VISIBLE);
        } else {
            tv_comment_num.setVisibility(View.GONE);
        }

    }

    private void initZhiding() {
        // Re-reads the status from the singleton so a ZHIDINGUPDATE broadcast picks up changes
        // made on another screen. elevel 1 shows the pinned tip.
        mCurStatus = YNSingleton.getInstance().getCurStatus();
        if (mCurStatus.getElevel() == 1) {
            status_detail_zhiding_tip.setVisibility(View.VISIBLE);
        } else {
            status_detail_zhiding_tip.setVisibility(View.GONE);
        }
        // The more button shows only for the status publisher or the album creator, and that
        // screen receives gcreater as an extra.
        if (mCurStatus.getPublishUser().getUserid() == application.getCurID() || application.getCurID() == gcreater) {
            ic_detailstatus_more.setVisibility(View.VISIBLE);
            ic_detailstatus_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(TimelineDetailActivity.this, PopStatusMoreActivity.class).putExtra("gcreater", gcreater));
                    overridePendingTransition(R.anim.slide_bottom_in, 0);
                }
            });
        } else {
            ic_detailstatus_more.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the actions registered in registerBoradcastReceiver: pin state, upload start and
     * progress, upload cancel, and picture deletion.
     */
    BroadcastReceiver mAlbumBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.ZHIDINGUPDATE":
                    initZhiding();
                    break;
                case "com.github.telraren.UPDATEPROGRESS":
                    // A non-zero progressid shows the progress area. upprogress is used directly
                    // as the bar value, and the text uses divNum from the last startUpload.
                    int upid = intent.getIntExtra("progressid", 0);
                    if (upid != 0) {
                        down_layout.setVisibility(View.VISIBLE);
                    }
                    int upedSize = intent.getIntExtra("upprogress", 0);
                    int upnum = intent.getIntExtra("upnumd", 0);
                    down_progressbar.setProgress(upedSize);
                    down_progressbar_tip.setText("正在上传" + upnum + "/" + divNum);
                    break;
                case "com.github.telraren.STARTUPLOAD":
                    startUpload();
                    break;
                case "com.github.telraren.DELETELIST":
                    int cancelId = intent.getIntExtra("cancelid", 0);
                    down_layout.setVisibility(View.GONE);
                    break;
                case "com.github.telraren.DELETEPIC":
                    // Rebuilds the list from every remaining picture, without the nine-item limit,
                    // and closes the page when none are left. dAdapter exists only when the status
                    // was built with eMain 0.
                    mUrls.clear();
                    if (YNSingleton.getInstance().getCurStatus().getPicList() != null && YNSingleton.getInstance().getCurStatus().getPicList().size() > 0) {
                        for (int i = 0; i < YNSingleton.getInstance().getCurStatus().getPicList().size(); i++) {
                            mUrls.add(YNSingleton.getInstance().getCurStatus().getPicList().get(i).getPoriginal());
                        }
                        dAdapter.notifyDataSetChanged();
                    } else {
                        finish();
                    }

                    break;

            }
        }

    };

    /**
     * Marks the like locally first: it edits the like list, redraws the bar, broadcasts, shows a
     * success toast, and only then posts the request. The response is only logged and parsed; no
     * callback changes the local like list.
     */
    private void doClickZan(final YNStatus status) {
        List<YNLike> results = mCurStatus.getLike();
        if (results != null && results.size() > 0) {
            // A non-empty list is replaced by a new list with the new like first and the old likes
            // after it.
            List<YNLike> newLikeList = new ArrayList<>();
            YNLike newLike = new YNLike();
            newLike.setLikeUserID(application.getCurID());
            // The nickname comes from HomeMeFragment's static field.
            newLike.setUnickname(HomeMeFragment.nickname);
            newLikeList.add(newLike);
            newLikeList.addAll(results);
            // Clearing comes after addAll, because results is the same list as getLike(); clearing
            // first would lose the old likes.
            mCurStatus.getLike().clear();
            mCurStatus.setLike(newLikeList);
        } else {
            // A null list is replaced by an empty one so the add below has a list to work on.
            if (results == null) {
                mCurStatus.setLike(new ArrayList<YNLike>());
            }
            YNLike newLike = new YNLike();
            newLike.setLikeUserID(application.getCurID());
            newLike.setUnickname(HomeMeFragment.nickname);
            mCurStatus.getLike().add(newLike);
        }
        initZan();
        sendBroadcast(new Intent("com.github.telraren.LIKE"));
        Toast.makeText(TimelineDetailActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();

        LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
        pairs.put("userid", String.valueOf(application.getCurID()));
        pairs.put("eid", String.valueOf(status.getEid()));
        pairs.put("type", "like");
        StringRequest likeReq = new StringRequest("https://api.photoalbum.example/YinianProject/yinian/newBriefnessLike")
                .setMethod(HttpMethods.Post)
                .setParamMap(pairs)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String msg, Response<String> response) {
                        Log.i("TimelineDetail", "zansssssssss==>" + msg);
                        try {
                            JSONObject mobj = new JSONObject(msg.toString());
                            mobj.optInt("code");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(likeReq);
    }

    private AlertDialog alertDialog;

    /**
     * Delete dialog for your own comment. It is shown before its content is replaced and its width
     * set to screen width minus 64dp. The reply row is hidden, and the delete row removes
     * mCommentItem and closes the dialog.
     */
    private void popDelComment() {
        View mBottomSheetLayout = View.inflate(this, R.layout.yn_comment_del, null);
        alertDialog = new AlertDialog.Builder(this).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(mBottomSheetLayout);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidthPixels(this) - DisplayUtils.dp2px(this, 64);
        alertDialog.getWindow().setAttributes(params);
        mBottomSheetLayout.findViewById(R.id.ll_comment_ret).setVisibility(View.GONE);
        mBottomSheetLayout.findViewById(R.id.ll_comment_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delComment(mCommentItem.getCid());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * An id of 0 is refused with a toast and no request is sent. On code 0 the matching comment is
     * removed from the status list at adapter position i+1, a broadcast is sent, and the count is
     * refreshed.
     */
    private void delComment(final int comId) {
        Log.i("TimelineDetail", "delComment==comId==>" + comId);
        if (comId == 0) {
            showShortToast("删除失败");
            return;
        }
        LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
        pairs.put("commentID", String.valueOf(comId));
        StringRequest delCommentReq = new StringRequest("https://api.photoalbum.example/YinianProject/yinian/DeleteComment")
                .setMethod(HttpMethods.Post)
                .setParamMap(pairs)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String msg, Response<String> response) {
                        Log.i("TimelineDetail", "delComment==onSuccess==>" + msg);
                        YNCommonResponse res = gson.fromJson(msg, YNCommonResponse.class);
                        if (res != null && res.getCode() == 0) {
                            for (int i = 0; i < mCurStatus.getComments().size(); i++) {
                                if (comId == mCurStatus.getComments().get(i).getCid()) {
                                    mCurStatus.getComments().remove(i);
                                    mAdapter.notifyItemRemoved(i + 1);
                                    sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                                    initCommentNum();
                                }
                            }
                        } else {
                            showShortToast(res.getMsg());
                        }
                    }
                });
        liteHttp.executeAsync(delCommentReq);
    }

    private void publishComment() {
        // Sets the reply target and a "//回复name:" hint, and moves focus to the field; the text
        // itself is sent later through the keyboard send action.
        commentedUser = mCommentItem.getCommentUser();
        et_comment.setHint("//回复" + mCommentItem.getCommentUser().getUnickname() + ":");
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
    }

    private Boolean checkComment() {
        // cContent is stored even when empty; false means there is nothing to send after trimming.
        cContent = et_comment.getText().toString().trim();
        if (StringUtils.isEmpty(cContent)) {
            return false;
        }
        return true;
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
        // Releases every player when this page pauses.
        if (main_video_detail_singevideo != null) {
            MyJCVideoPlayerStandard.releaseAllVideos();
        }
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mAlbumBroadcastReceiver);
    }

    /**
     * 动态注册BroadcastReceiver
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.DELETEPIC");
        myIntentFilter.addAction("com.github.telraren.STARTUPLOAD");
        myIntentFilter.addAction("com.github.telraren.UPDATEPROGRESS");
        myIntentFilter.addAction("com.github.telraren.DELETELIST");
        myIntentFilter.addAction("com.github.telraren.ZHIDINGUPDATE");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAlbumBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAlbumBroadcastReceiver, myIntentFilter);
        }
    }
}
