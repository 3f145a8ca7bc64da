/*
 * Shows the comments of the status held in YNSingleton and lets the user post a comment, reply to
 * one, or delete one. initDatas takes the status and its comment list, and the adapter is built on
 * that same list object. delComment and doComment therefore edit mCurStatus.getComments()
 * directly, notify the adapter, and send the "com.github.telraren.COMMENT" broadcast.
 * commentedUser starts as sys; publishComment points it at a tapped comment's author, and a
 * successful send sets it back to sys. Back and home navigation reopen a detail screen chosen from
 * the intent extras.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.StatusDetialAdapter;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommentResponse;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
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

/**
 * 回忆卡片详情评论Activity,用来发表评论
 *
 */
public class MemoryCardDetailCommentActivity extends BaseActivity implements View.OnClickListener, ISkinUpdate {
	
    private Button btn_comment;
	/**
	 * Comment last tapped in the list; OnItemClick sets it before popDelComment or publishComment
	 * runs, and both of those, plus the delete button, read it.
	 */
	private YNComment mCommentItem;
    /**
     * After initDatas this is the same list object as mCurStatus.getComments(), so the adapter
     * sees every add and remove made through mCurStatus.
     */
    private List<YNComment> mCommentList = new ArrayList<>();// 评论数据列表
    private EditText et_comment;
    private YNStatus mCurStatus;
    /**
     * Written by checkComment and read again in the success callback to fill in the new comment's
     * text.
     */
    private String cContent;
    private boolean isSending = false;
	private int groupid;
    private StatusDetialAdapter mAdapter;
	private RecyclerView mRecyclerView;

	private ImageView tip;
    private AlertDialog alertDialog;
    private InputMethodManager inputMethodManager;
    /** 被评论用户 */
    private YNUser commentedUser;
    /**
     * Default recipient with userid 10, used as commentedUserId whenever the user is not replying
     * to someone.
     */
    private YNUser sys=new YNUser();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_status_detail);
        // 获得输入法
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registers the activity in the application's activity list; onDestroy removes it again.
		BaseApplication.getInstance().mActivitys.add(this);
		// Must run before initView, which reads mCommentList and groupid.
		initDatas();
        initView();
        

    }

    private void initDatas() {
    	// Assumes the singleton already holds the status being viewed; its comment list is used as
    	// is, not copied.
    	mCurStatus = YNSingleton.getInstance().getCurStatus();
    	groupid = application.getCurGid();
        mCommentList = mCurStatus.getComments();
       	sys.setUserid(10);
       	commentedUser=sys;
    }

    private void initView() 
    {
        // 不从网络获取数据，本地获取评论

        // 获取控件
       btn_comment = (Button) findViewById(R.id.btn_comment);
       et_comment = (EditText) findViewById(R.id.et_comment);
       tip=(ImageView) findViewById(R.id.comment_tip);
       btn_comment.setOnClickListener(this);
       
       // The "no comments" tip shows only for an empty list; delComment and doComment keep it in
       // step as the list changes.
       if(mCommentList.size()==0)
       {
    	   tip.setVisibility(View.VISIBLE);
       }
       else
       {
    	   tip.setVisibility(View.GONE);
       }
       
       
       
       // 加载列表数据
 		mRecyclerView = (RecyclerView) findViewById(R.id.rv_status_detail_list);
 		WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
 		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
 		mRecyclerView.setLayoutManager(linearLayoutManager);
 		
 		mAdapter = new StatusDetialAdapter(this,mCommentList, groupid);
 		mRecyclerView.setAdapter(mAdapter);
 		//评论回复事件
 		mAdapter.setOnItemClickListener(new StatusDetialAdapter.OnItemClickListener() {
 			
 			@Override
 			public void OnItemClick(View view, YNComment data) {
 				mCommentItem = data;
 				// The delete-or-reply popup opens for the user's own comment, or for any comment
 				// when the current id as a string equals the numberofme resource. Otherwise a
 				// reply starts at once.
 				if(mCommentItem.getCommentUser().getUserid()==application.getCurID()||String.valueOf(application.getCurID()).equals(getString(R.string.numberofme)))
 				{
 					popDelComment();
 				}
 				else{
 				publishComment();
 				}
 			}
 		});

    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean state = true;

		// Missing extras come back as null, and TextUtils.equals(null, "timeCard") is false, so an
		// intent with no extras falls through to MemoryCardDetailActivity.
		String timeCard=getIntent().getStringExtra("timeCard");
		String mcard=getIntent().getStringExtra("mcard");
		switch (item.getItemId()) {
		case android.R.id.home:
			// 返回上一个界面
			if(!TextUtils.equals(mcard, "mcard"))
			{
				if(TextUtils.equals(timeCard, "timeCard"))
				{
					intent2Activity(TimeCardDetailActivity.class);
				}
				else{
					intent2Activity(MemoryCardDetailActivity.class);
				}
			}
			// Runs for every home press, whichever branch was taken above.
			finish();

			break;
		default:
			state = super.onOptionsItemSelected(item);
		}
		return state;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Unlike the home button, this ignores the mcard extra and always reopens one of the two
		// detail screens.
		String timeCard=getIntent().getStringExtra("timeCard");
		if(TextUtils.equals(timeCard, "timeCard"))
		{
			intent2Activity(TimeCardDetailActivity.class);
		}
		else{
			intent2Activity(MemoryCardDetailActivity.class);
		}
		// 返回上一个界面
		finish();
	}
	
	private void popDelComment() {
		
		final LinearLayout ll_ret,ll_del;
		// The inflated view holds two actions: reply (ll_comment_ret) and delete (ll_comment_del).
		View delView = View.inflate(this,R.layout.yn_comment_del, null);
		ll_ret = (LinearLayout) delView.findViewById(R.id.ll_comment_ret);
		ll_del=(LinearLayout) delView.findViewById(R.id.ll_comment_del);
		// show() runs before setContentView, so the custom view replaces the dialog's content
		// after the window exists.
		alertDialog=new AlertDialog.Builder(this).show();
        //点击外面其他地方消失
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.setContentView(delView);

        WindowManager.LayoutParams layout=alertDialog.getWindow().getAttributes();
        // The width leaves 64dp of margin in total. For example, on a 1080px-wide screen where
        // 64dp is 192px, the dialog is 888px wide.
        layout.width= DisplayUtils.getScreenWidthPixels(this)-DisplayUtils.dp2px(this,64);
		alertDialog.getWindow().setAttributes(layout);
		
		ll_ret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		publishComment();
                alertDialog.dismiss();
            }
        });
		ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// The comment id is sent as a string; delComment matches it against each cid
            	// turned into a string.
            	delComment(String.valueOf(mCommentItem.getCid()));
                alertDialog.dismiss();
            }
        });
	}
	private void delComment(final String comId) {
		// An empty id gives an error toast and sends no request.
		if(StringUtils.isEmptyString(comId))
		{
			showToast("删除失败");
		}
		else
		{
			LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
			mParam.put("commentID", comId);

			// Posts commentID to BASE_URL plus ynDelComment; the local list changes only after the
			// server reports success.
			StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynDelComment)).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String s, Response<String> response) {
			YNCommonResponse resDelComment = gson.fromJson(s, YNCommonResponse.class);
			if (resDelComment != null&& ReqUtils.isSuccess(resDelComment.getCode())) 
			{
		//删除成功通知界面变更	
			for (int i = 0; i < mCurStatus.getComments().size(); i++) {
		  	if (comId.equals(String.valueOf(mCurStatus.getComments().get(i).getCid()))) {
		  	//删除最后一条评论时显示无评论提示
		  	if (mCurStatus.getComments().size() == 1) {
		  		tip.setVisibility(View.VISIBLE);
		  		 
                    }
              mCurStatus.getComments().remove(i);
              // Notified at i+1, one past the list index, which matches doComment notifying the
              // new item at the list's new size.
              mAdapter.notifyItemRemoved(i+1);
              mRecyclerView.scrollToPosition(i);
              Intent mIntent = new Intent(
                        "com.github.telraren.COMMENT");
              // Sent so other screens holding this status can refresh their comment counts or
              // lists.
              sendBroadcast(mIntent);
                        }
                    }
			}  else {
                       // A null parse result falls back to a generic failure message.
                       showToast(resDelComment != null ? resDelComment.getMsg() : "删除失败");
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

		// Later sends go to this comment's author until a send succeeds and resets the recipient
		// to sys.
		commentedUser = mCommentItem.getCommentUser();
		// The hint shows the reply target as "//@nickname:"; it is only a hint and is not added to
		// the sent content.
		et_comment.setHint("//@" + mCommentItem.getCommentUser().getUnickname() + ":");

		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		// Moves the cursor into the input field so the user can type the reply.
		et_comment.requestFocus();
		et_comment.findFocus();
	}

	/**
	 * Only one send runs at a time: isSending is set before the request and cleared in both
	 * callbacks. isSending is checked first, so cContent is left as sent while a send is pending and
	 * otherwise holds the trimmed text before the parameters are built.
	 */
	private void doComment() {
		if (!isSending && checkComment()) {
			isSending = true;

			LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
			// commentedUserId is sys's id 10 unless a reply target was chosen through
			// publishComment.
			mParam.put("commentUserId", String.valueOf(application.getCurID()));
			mParam.put("commentedUserId", String.valueOf(commentedUser.getUserid()));
			mParam.put("eventId", String.valueOf(mCurStatus.getEid()));
			mParam.put("content", cContent);

			StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynSendComment)).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String s, Response<String> response) {
			YNCommentResponse resSendComment = gson.fromJson(s, YNCommentResponse.class);
			if (resSendComment != null && ReqUtils.isSuccess(resSendComment.getCode())) {
                //noinspection ConstantConditions
			YNComment createComment = resSendComment.getData().get(0);
			// Content, authors and time are filled in locally rather than taken from the response.
			createComment.setCcontent(cContent);

			// Sets the current user's id from application.getCurID() before that user object is
			// attached as the author.
			application.getCurUser().setUserid(application.getCurID());
			createComment.setCommentUser(application.getCurUser());
			createComment.setCommentedUser(commentedUser);
			// The local clock gives the time, in the pattern with two spaces between date and
			// time, for example "2020-05-01  14:03:09".
			createComment.setCtime(DateFormat.format("yyyy-MM-dd  HH:mm:ss",new Date()).toString());
					//后插入评论
			mCurStatus.getComments().add(mCurStatus.getComments().size(), createComment);
			// Called after the add, so size is now one past the new item's index, the same offset
			// used in delComment.
			mAdapter.notifyItemInserted(mCurStatus.getComments().size());
            tip.setVisibility(View.GONE);
            // Scrolls to the adapter's last position so the new comment is visible.
            mRecyclerView.scrollToPosition(mAdapter.getItemCount()-1);

            sendBroadcast(new Intent("com.github.telraren.COMMENT"));
			et_comment.setHint("发表评论");
			// A draft typed while the send was pending is kept.
			if (cContent.equals(et_comment.getText().toString().trim())) {
				et_comment.setText("");
			}
			// Returns to a plain comment so the next send is not a reply to the same person.
			commentedUser=sys;
             	} else {
				showToast(resSendComment != null ? resSendComment.getMsg() : "访问失败，请检查网络连接状况");
                }
            // Cleared on both the success and failure paths; while it stays set, doComment ignores
            // taps.
            isSending = false;

            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
                // A network failure changes nothing in the list, and the typed text stays in the
                // field.
                isSending = false;

            }

        });
            liteHttp.executeAsync(req);

        }

    }

    /**
     * 发表评论检测
     *
     * @return true 输入有效，false 输入无效
     */
    private Boolean checkComment() {
        // 获取各个输入项的数据
        cContent = et_comment.getText().toString().trim();
        // 检测否为空
        if (StringUtils.isEmptyString(cContent)) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // btn_comment is the only view in this activity that registers this listener.
        switch (view.getId()) {
            case R.id.btn_comment:
                //提交
            	doComment();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateTheme() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
       //从管理器中移除
        BaseApplication.getInstance().mActivitys.remove(this);
        // Hides the keyboard on teardown so it is not left open over the next screen.
        hidesoftkeyword();
    }
    //隐藏软键盘
    private void hidesoftkeyword() {
        // Acts only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and some view
        // still has focus; with no focused view there is no window token, so nothing is done.
        if(MemoryCardDetailCommentActivity.this.getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
            if(MemoryCardDetailCommentActivity.this.getCurrentFocus()!=null){
                inputMethodManager.hideSoftInputFromWindow(MemoryCardDetailCommentActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
		// updateTheme runs only when skin resources have been loaded.
		if (SkinPackageManager.getInstance(this).mResources != null) {
			updateTheme();
		}
        // Page start and end are tagged with the simple class name so the analytics calls here and
        // in onPause pair up.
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
