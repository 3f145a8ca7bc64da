/*
 * Lets the user attach a caption, a place and extra target albums to images that are already
 * chosen, then hands the upload to a background service. The chosen images and the place text live
 * in static fields shared with other screens, and broadcasts from those screens update this page's
 * labels and album-id list. Pressing send checks that there are images and albums, and screens any
 * caption through a remote sensitive-word check. It then sums local file sizes and posts a handler
 * message that picks a path by network type. Wi-Fi uploads at once, while mobile data may first
 * show a confirmation dialog. An isUpload flag blocks repeat sends until a path finishes or fails.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ImageEditGridViewAdapter;
import com.github.telraren.yinian.adapter.TransferAlbumListAdapter;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.util.Base64Utils;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SizeFormat;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNDoSecretUtils;
import com.github.telraren.yinian.view.NoScrollGridView;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 本地图片上传到服务器 编辑页
 */


public class ImageLocalEditActivity extends BaseActivity implements View.OnClickListener{

     @ViewInject(R.id.iv_back)private ImageView iv_back;
     @ViewInject(R.id.et_imagelocaledit)private EditText et_imagelocaledit;
     @ViewInject(R.id.ed_tip)private TextView ed_tip;
     @ViewInject(R.id.imageedit_gridview)private NoScrollGridView imageedit_gridview;
     @ViewInject(R.id.location_edit)private LinearLayout location_edit;
     @ViewInject(R.id.location_edit_tx)private TextView location_edit_tx;
     @ViewInject(R.id.location_edit_clear)private ImageView location_edit_clear;
     @ViewInject(R.id.transfer_edit)private LinearLayout transfer_edit;
     @ViewInject(R.id.transfer_edit_tx)private TextView transfer_edit_tx;
     @ViewInject(R.id.transfer_edit_clear)private ImageView transfer_edit_clear;
     @ViewInject(R.id.btn_imageedit_send)private LinearLayout btn_imageedit_send;
     
     /**
      * Static and set from the "mainImage" extra in onCreate; when true, leaving by back clears
      * the shared selection that came in with this screen.
      */
     public static boolean maincamera;
     private ImageEditGridViewAdapter editAdapter;
     /**
      * Derived in onCreate from the stored login value and passed to the upload service as "uid".
      */
     private String userid;//登录用户id
     /**
      * Editor for the "mynetwork" preferences, which record whether the mobile-data prompt was
      * shown ("networkFrist") and whether mobile upload was allowed ("networkType").
      */
     SharedPreferences.Editor editor;
     private ProgressDialog mProgressDialog;
     private String contentstr;
     /**
      * Total byte length of the selected local files, which is set just before the network check
      * runs.
      */
     private long upstorge;
     /**
      * Human-readable form of upstorge, shown in the mobile-data dialogs.
      */
     private String fsize;
     /**
      * Album ids to publish to: the current album id (when non-zero) first, followed by any albums
      * picked for syncing.
      */
     private List<String> groupidTxs = new ArrayList<String>();
     /**
      * 广播接收
      */
     private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
             // Actions arrive only through the filter built in registerBoradcastReceiver.
             String action = intent.getAction();
             String locationtx = "";
             switch (action){
                 case "com.github.telrarenUPDATETRANSFERTX"://切换相册
                	 // Builds each selected name as "《name》、" and trims the trailing separator:
                	 // for names A and B, "《A》、《B》、" becomes "《A》、《B》". The trim runs only in the
                	 // size > 0 branch, so it never sees an empty string.
                	 StringBuilder sb = new StringBuilder();
                	 sb.append("");
                 	if(TransferAlbumListAdapter.mSelectedGname.size() > 0){
                 		transfer_edit_clear.setVisibility(View.VISIBLE);
                 	for(int i=0;i<TransferAlbumListAdapter.mSelectedGname.size();i++){
                 		String condition = "《" + TransferAlbumListAdapter.mSelectedGname.get(i) + "》";
                 	    sb.append(condition);
                 	    sb.append("、");
                 	    
                 	}
                 	String uptransfer = sb.toString();
                 	uptransfer = uptransfer.substring(0, uptransfer.length() - 1);
                 	transfer_edit_tx.setText(UIHelper.getImageEditTransferContent(ImageLocalEditActivity.this, uptransfer));
                 	// The id list is rebuilt from scratch so that repeated broadcasts do not pile
                 	// up ids, and the current album stays first.
                 	groupidTxs.clear();
                 	if(application.getCurGid() != 0){
                 		groupidTxs.add(String.valueOf(application.getCurGid()));
                 	}
                 	groupidTxs.addAll(TransferAlbumListAdapter.mSelectedGroupid);
                 	}else{
                 		transfer_edit_tx.setText("同步到其他相册");
                 		groupidTxs.clear();
                 		if(application.getCurGid() != 0){
                 			groupidTxs.add(String.valueOf(application.getCurGid()));
                 		}
                 	}
                     break;
                 case "com.github.telrarenUPDATELOCATIONTX"://从地点返回
                     // Also written to the static MainActivity.locationTx, which doUpImg later
                     // reads as "upplace".
                     locationtx = intent.getStringExtra("locationtx");
                     location_edit_clear.setVisibility(View.VISIBLE);
                     MainActivity.locationTx = locationtx;
                     location_edit_tx.setText(UIHelper.getImageEditLocationContent(ImageLocalEditActivity.this,locationtx));
                     break;
                 case "com.github.telrarenIMAGEEDITFINISH":
                	 intent2Activity(ImageLocalSelectActivity.class);
                	 break;
                 case "com.github.telrarenUPDATESELECTNUMS":
                     // Also sent by this activity's own onResume, so the send button background
                     // matches whether any image is selected.
                     int nums = SelectedImg.mSelectedImage.size();
                     if(nums > 0){
                         btn_imageedit_send.setBackgroundResource(R.drawable.btn_albummember_add);
                     }else{
                    	 btn_imageedit_send.setBackgroundResource(R.drawable.btn_albummember_add_no);
                     }
                      break;
             }
         }
     };
     
     /**
      * Built with the default constructor on the main thread, so a message posted from the HTTP
      * callback or from onClick is handled on that thread.
      */
     Handler mHandler = new Handler(){
     	@Override
         public void handleMessage(Message msg) {
         	if(msg.what == 1){
         		ConnectivityManager man = (ConnectivityManager) ImageLocalEditActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
             	
             	NetworkInfo networkNIFO = man.getActiveNetworkInfo();
             	// Worked path: Wi-Fi uploads directly. On mobile, if "3GWIFI" was saved it uploads
             	// directly. Otherwise the first time shows FristNetWork and stores networkFrist=1,
             	// and later times show SecondNetWork.
             	if(networkNIFO != null && networkNIFO.isAvailable()){
             		if(networkNIFO.getType() == ConnectivityManager.TYPE_WIFI) {
             			 doUpImg(false);
             		}else if(networkNIFO.getType() == ConnectivityManager.TYPE_MOBILE) {
             			int networkfrist = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).getInt("networkFrist", 0);
             			String mNetWorkType = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).getString("networkType", "");
             			
             			if(!mNetWorkType.equals("") && mNetWorkType.equals("3GWIFI")){
             				 doUpImg(false);
             			}else{
             			if(networkfrist == 0){//第一次
             				FristNetWork(fsize);
             				editor.putInt("networkFrist", 1);//记录已提示过
                 			editor.commit();//提交设置
             			}else{
             				SecondNetWork(fsize);//流量上传
             			}
             		      }
             		}
             	}else{
             		//无网络时允许再次发送
             		isUpload = false;
             	}
         	}
         }
     };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The receiver is registered before the views are injected, but broadcasts are delivered
    	// on the main thread only after onCreate returns.
    	registerBoradcastReceiver();
    	setContentView(R.layout.yn_imagelocal_edit);
    	x.view().inject(this);
    	final String code = getSharedPreferences(getString(R.string.SP_LOGIN), Context.MODE_PRIVATE).getString(getString(R.string.LID),"");  
    	// An empty result means no one is logged in, and the user is sent to the login screen.
    	String tid = YNDoSecretUtils.getSecretStr(code);//获取登录的用户id
        if(StringUtils.isEmpty(tid)){
            showShortToast("用户未登录");
        	startActivity(new Intent(ImageLocalEditActivity.this, LoginMainActivity.class));
        	finish();
        }
        userid = tid;
        // Clears static album picks left over from an earlier visit, so the sync label and
        // groupidTxs start out matching.
        TransferAlbumListAdapter.mSelectedGroupid.clear();
        TransferAlbumListAdapter.mSelectedGname.clear();
        editor = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).edit();
    	//是否从主页进入
    		if(getIntent()!=null){
    		maincamera = getIntent().getBooleanExtra("mainImage",false);
    		}
    		// Seeds the target list with the current album, so a send can pass the groupidTxs
    		// check without picking anything.
    		if(application.getCurGid() != 0){
    			groupidTxs.add(String.valueOf(application.getCurGid()));
    		}
        initView();
        
  //别的程序分享到本app中，Action返回结果为Intent.ACTION_SEND
  Intent intent = getIntent();

  //bundle对象中有我们想要的信息
  Bundle bundle = intent.getExtras();

  //如果找得到我们想要的信息  也就是类型为Stream流的消息  那就把它取出来
  if ((Intent.ACTION_SEND.equals(intent.getAction())) && bundle != null && (bundle.containsKey(Intent.EXTRA_STREAM))) 

  {
   try {
    Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM) ;
    // Handles a share from another app: a single EXTRA_STREAM image is resolved to a file path and
    // added to the shared selection. A failure is only logged.
    String image = getRealPathFromURI(this,uri);
    if (!StringUtils.isEmpty(image)){
    	SelectedImg.mSelectedImage.add(image);
    }
    
   } catch (Exception e) {
    Log.e(this.getClass().getName(),e.toString());
   }
  }
    }
    /**
     * Asks the media provider for the DATA column of the URI. When the query returns no cursor,
     * the raw URI path is used instead.
     */
    public String getRealPathFromURI(Activity context, Uri contentUri)  
    {  
      // managedQuery ties the cursor's lifetime to this activity, so it is not closed here.
      Cursor cursor = context.managedQuery(contentUri,  
          new String[]
          { ImageColumns.DATA }, null, null, null);  
      if (cursor == null)  
      {  
          return contentUri.getPath();  
      }  
        
      int index = cursor.getColumnIndexOrThrow(ImageColumns.DATA);  
      cursor.moveToFirst();  
      return cursor.getString(index);  
    }  
    
    private void initView() {
    	findViewById(R.id.rl_pop_top).setOnClickListener(this);
    	iv_back.setOnClickListener(this);
        // The cursor is hidden at start, so the caption box does not look active until the user
        // taps it.
        et_imagelocaledit.clearFocus();
        et_imagelocaledit.setCursorVisible(false);
        et_imagelocaledit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Only shows the count against 120 and does not itself limit the length.
                ed_tip.setText(s.length() + "/120");
            }
        });
        editAdapter  = new ImageEditGridViewAdapter(this,R.layout.yn_image_grid_item_sel);
        imageedit_gridview.setAdapter(editAdapter);
        location_edit.setOnClickListener(this);
        location_edit_clear.setOnClickListener(this);
        transfer_edit.setOnClickListener(this);
        transfer_edit_clear.setOnClickListener(this);
        btn_imageedit_send.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
			case R.id.btn_imageedit_send:
				// Hides the keyboard first, so the toast or dialog that follows is not covered.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				long size = 0;
				if(SelectedImg.mSelectedImage.size() == 0){
					showShortToast("至少选择一张图片");
					break;
				}
				if(groupidTxs.size() == 0){
					showShortToast("至少选择一个相册，可点击同步到其他相册");
					break;
				}
				contentstr = String.valueOf(et_imagelocaledit.getText().toString());//获取文字描述
				// Blocks a second tap while a send is in progress; every failure or cancel path
				// below sets the flag back to false.
				if(isUpload){
					return;
				}
				isUpload = true;
				// An empty caption skips the remote check and goes straight to the size sum and
				// network check.
				if (StringUtils.isEmpty(contentstr)){
					//统计本地图片的总大小
					for(int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
						String path = SelectedImg.mSelectedImage.get(i);
						// Paths that start with "http" are not local files and add nothing to the
						// byte total.
						if (path.startsWith("http")){
							
						}else{
							size += new File(path).length();
						}
					}
					upstorge = size;
					fsize = SizeFormat.formatSize(size);
					mHandler.sendEmptyMessage(1);
					
				}else{
					querySensitive(contentstr);
				}
				break;
	
			case R.id.iv_back:
				// Clears the shared selection only when the screen was entered with "mainImage",
				// so entries from other flows are kept.
				if(maincamera){
					SelectedImg.mSelectedImage.clear();//带进来的清空
					MainActivity.locationTx = "";
					TransferAlbumListAdapter.mSelectedGname.clear();
	        		TransferAlbumListAdapter.mSelectedGroupid.clear();
				}
				finish();
				break;
			case R.id.location_edit:
				intent2Activity(ImageLocationEditActivity.class);
				break;
	        case R.id.location_edit_clear:
	        	// Resets only the location label and shared text; groupidTxs is not touched.
	        	location_edit_clear.setVisibility(View.GONE);
	        	location_edit_tx.setText("所在位置");
	        	MainActivity.locationTx ="";
	        	break;
	        case R.id.transfer_edit:
				intent2Activity(TransferAlbumListActivity.class);
				break;
	        case R.id.transfer_edit_clear:
	        		transfer_edit_clear.setVisibility(View.GONE);
	        		transfer_edit_tx.setText("同步到其他相册");
	        		groupidTxs.clear();
	        		// As in the receiver's empty case, the target list falls back to just the
	        		// current album.
	        		if(application.getCurGid() != 0){
	        			groupidTxs.add(String.valueOf(application.getCurGid()));
	        		}
	        		TransferAlbumListAdapter.mSelectedGroupid.clear();
	        		TransferAlbumListAdapter.mSelectedGname.clear();
	        	break;	
        }
    }
    
    /**
     * Posts the caption to the sensitive-word endpoint. The expected response is code 0 with
     * data[0].status; status 1 lists the words under "sensitive" and stops the send.
     */
    private void querySensitive(String text){
    	LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
 	   paramMap.put("text",text);
 	   List<NameValuePair> nparams = new ArrayList<NameValuePair>();
 	  // The token is Base64 of "sc/querySensitive_<now+600000>_<current id>", so the timestamp in
 	  // it lies 600000 ms (10 minutes) ahead of the send time.
 	  String token = Base64Utils.getBase64("sc/querySensitive" + "_" + (System.currentTimeMillis() + 600000L) + "_" + application.getCurID());
      nparams.add(new NameValuePair("token", token));
      nparams.add(new NameValuePair("source", "android"));
      HttpListener<String> listener = new HttpListener<String>(true, false, true) {
 		
 		@Override
 		public void onSuccess(String t, Response<String> response) {
 			Log.i("xjs", "querySensitive+sss===>"+t);
 			try{
 				JSONObject json = new JSONObject(t);
 				 int code = json.optInt("code");
 				 if(code == 0){
 					JSONArray jaArry = json.optJSONArray("data");
 	 				JSONObject jobject = jaArry.optJSONObject(0);
 	 				int  status = jobject.optInt("status");
 	 				if(status == 1){
 	 					JSONArray jaary = jobject.optJSONArray("sensitive");
 	 					showShortToast("有以下敏感词" + jaary.toString() + "无法上传");
 	 					// Each branch that stops here clears isUpload, so the user can edit the
 	 					// caption and send again.
 	 					isUpload = false;
 	 				}else{
 	 					// Same local-size sum as in onClick, then it joins the same network-type
 	 					// path.
 	 					long size = 0;
 	 					for(int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
 							String path = SelectedImg.mSelectedImage.get(i);
 							if (path.startsWith("http")){
 								
 							}else{
 								size += new File(path).length();
 							}
 						}
 	 					upstorge = size;
 						fsize = SizeFormat.formatSize(size);
 					    mHandler.sendEmptyMessage(1);
 	 				}
 				 }else{
 					// A non-zero code ends the send silently, apart from clearing the flag.
 					isUpload = false;
 				 }
 			}catch(JSONException e){
 				e.printStackTrace();
 				isUpload = false;
 			}
 			
 		}
 		@Override
 		public void onFailure(HttpException e, Response<String> response) {
 			isUpload = false;
 		}
 	};
      StringRequest request = new StringRequest("https://api.albumapp.example/AlbumProject/sc/querySensitive")
      .setMethod(HttpMethods.Post)
      .addHeader(nparams)
      .setParamMap(paramMap)
     
      .setHttpListener(listener);
      liteHttp.executeAsync(request);
    }
    /**
     * isPause is true only from the first-time dialog's decline button, and is passed both to the
     * service and to the upload screen as "IstoSetWifi".
     */
    private void doUpImg(boolean isPause){
    	mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
    	Intent intent = new Intent(ImageLocalEditActivity.this,UpLoadService.class);
		intent.setAction("com.github.telraren.PUBLISHELEMENT");
		intent.putExtra("uid", userid);
		intent.putExtra("content", contentstr);
		intent.putExtra("upplace", MainActivity.locationTx);
		intent.putExtra("aisPause", isPause);
		intent.putExtra("upaudio", "");
		intent.putExtra("upmain", "0");
		// Sends the byte total converted through formatDouble with a factor of 1024, not the text
		// in fsize.
		intent.putExtra("upstorage", SizeFormat.formatDouble(upstorge,1024));
		intent.putExtra("upsource", SystemUtils.getAppStoreName(this,"UMENG_CHANNEL"));
		// All target album ids are joined by ReqUtils.list2String into one extra.
		intent.putExtra("gid", ReqUtils.list2String(groupidTxs));
		intent.putExtra("ispush", "yes");//需要推到相册页
		startService(intent);  
		startActivity(new Intent(ImageLocalEditActivity.this,UpLoadActivity.class).putExtra("IstoSetWifi", isPause));
		// Tells listening album screens to close, with isclearselect=1.
		sendBroadcast(new Intent("com.github.telraren.CLOSEALBUM").putExtra("isclearselect", 1));
		// The progress dialog is dismissed in the same call that showed it, since the upload
		// itself runs in the service.
		mProgressDialog.dismiss(); 
		isUpload = false;
		finish();
	
    }


    @Override
    public void onBackPressed() {
    	// Unlike the back icon, this clears only the images and location and leaves the static
    	// album picks in place.
    	if(maincamera){
    		Log.i("xjs","onBackPressed");
    		SelectedImg.mSelectedImage.clear();//带进来的清空
			MainActivity.locationTx = "";
		}
       finish();
    }
    
    private void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telrarenUPDATELOCATIONTX");
        myIntentFilter.addAction("com.github.telrarenUPDATETRANSFERTX");
        myIntentFilter.addAction("com.github.telrarenIMAGEEDITFINISH");
        myIntentFilter.addAction("com.github.telrarenUPDATESELECTNUMS");
        // On API 33 and later, a context-registered receiver is given an export flag. NOT_EXPORTED
        // keeps other apps' broadcasts from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, hides the keyboard when the touch falls outside the focused EditText, then
        // dispatches as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent, as the default
        // dispatch does.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its bounds
     * in the window. Example: a box at (40,200) sized 300×80 covers x 41–339 and y 201–279, so a
     * touch at (100,250) returns false and one at (100,300) returns true. The comparisons are
     * strict, so a touch right on an edge counts as outside.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {
                    0, 0
            };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	// The shared selection may have changed on another screen, so the grid is refreshed on
    	// each return.
    	editAdapter.notifyDataSetChanged();
    	sendBroadcast(new Intent("com.github.telrarenUPDATESELECTNUMS"));
    	 //友盟统计
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);   //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		 //友盟统计
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
	}
    /**
     * Send-in-progress guard, set in onClick and cleared by every failure, cancel or finish path.
     */
    boolean isUpload = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
    

    /**
     * First mobile-data prompt. The btn_ep_cancel button saves "3GWIFI", so later mobile sends
     * skip the dialogs, and starts a normal upload. The btn_ep_ok button starts a paused upload
     * instead.
     */
    public void FristNetWork(String flow){
		final AlertDialog dlg = new AlertDialog.Builder(ImageLocalEditActivity.this).create();
		// Both buttons call dlg.cancel(), so this listener also clears isUpload after either
		// choice, as it does on a back-key dismiss.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isUpload = false;
			}
		});
		
		// show() must come before getWindow().setContentView, or the custom layout would not take
		// over the dialog's window.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.publish_network_dialog);
		TextView pp_title = (TextView) window.findViewById(R.id.pp_title);
		String ptitle = "您现在处于移动网络环境下，将消耗"+flow+"流量，是否使用流量继续上传?";
		pp_title.setText(ptitle);
		//不允许按钮：暂缓上传
		TextView btn_ok = (TextView) window.findViewById(R.id.btn_ep_ok);
		btn_ok.setText("不允许");
		btn_ok.setBackgroundColor(getResources().getColor(R.color.white));
		btn_ok.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				doUpImg(true);
				dlg.cancel();
			}
		});
	
		//确定按钮：允许使用流量上传
		TextView btn_cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
		btn_cancel.setText("确定");
		btn_cancel.setBackgroundColor(getResources().getColor(R.color.white));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
    			editor.putString("networkType", "3GWIFI");
    			editor.commit();
				doUpImg(false);
				dlg.cancel();
			}
		});
	
	}
	/**
	 * Later mobile-data prompt. btn_ep_ok aborts and clears the flag, while btn_ep_cancel uploads
	 * this time only and saves nothing, so the prompt appears again next time.
	 */
	public void SecondNetWork(String flow){
		final AlertDialog dlg = new AlertDialog.Builder(ImageLocalEditActivity.this).create();
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isUpload = false;
			}
		});
		
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.publish_network_dialog);
		TextView pp_title = (TextView) window.findViewById(R.id.pp_title);
		String ptitle = ">_< 您关闭了使用流量上传开关，你在使用3g/4g网络环境下，这会消耗您"+flow+"流量，确定继续上传吗？";
		pp_title.setText(ptitle);
		//取消按钮
		TextView btn_ok = (TextView) window.findViewById(R.id.btn_ep_ok);
		btn_ok.setText("取消");
		btn_ok.setBackgroundColor(getResources().getColor(R.color.white));
		btn_ok.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				isUpload = false;
				dlg.cancel();
			}
		});
	
		//仅一次按钮：本次使用流量上传
		TextView btn_cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
		btn_cancel.setText("仅一次");
		btn_cancel.setBackgroundColor(getResources().getColor(R.color.white));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// This upload is not paused, unlike the decline path in FristNetWork.
				doUpImg(false);
				dlg.cancel();
			}
		});
	
	}

}
