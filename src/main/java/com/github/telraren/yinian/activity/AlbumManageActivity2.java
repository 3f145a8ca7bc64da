/*
 * Lets the user manage the current album held by YNSingleton: view its cover, name, type, invite
 * code and member count, rename it, change its background, copy the invite code, invite people or
 * list members, and quit or dissolve it. A background change runs as a chain of steps. A popup
 * picks camera or gallery, onActivityResult passes the picked image to beginCrop, and the crop
 * result goes to handleCrop. handleCrop fetches an upload token, uploads the file and finally
 * posts the stored key to the server. A new name comes back from AlertNameActivity and is posted
 * by alertGroupName, and successful renames and background changes update the shared album object
 * and send broadcasts so other screens can refresh.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopSetAvatar;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.Crop;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Also acts as the click listener for each managed row and as the skin target whose updateTheme is
 * applied on resume.
 */
public class AlbumManageActivity2 extends BaseActivity implements View.OnClickListener,ISkinUpdate{
	
	private PopSetAvatar mpopSetAvatar; 
	/**
	 * Directory on external storage where cropped images are written before upload.
	 */
	private File mTempDir;
	private UploadManager mUpManager;
	/**
	 * Album being managed, read once from YNSingleton in onCreate; the group id and the values
	 * shown on screen come from it.
	 */
	private YNAlbum curAlbum;
	private RelativeLayout rl_manage_member;
	private RelativeLayout rl_manage_bg;
	private RelativeLayout rl_manage_name;
	private RelativeLayout rl_manage_invite;
	private RelativeLayout rl_manage_invite_into;
	private RelativeLayout rl_manage_exit;
	private ImageView iv_manage_bg;
	private TextView tv_manage_name;
	private TextView tv_manage_class;
	private TextView tv_manage_invite;
	private TextView tv_manage_member;
	private TextView tv_album_exit;
	private Toolbar mToolbar;
	/**
	 * Absolute local path of the latest cropped background; set in handleCrop and read when
	 * uploading.
	 */
	private String bgUrl;
	private String albumName_alert;
	/**
	 * True when the current user is the album creator; it picks the dissolve endpoint and dialog
	 * wording instead of quit.
	 */
	private boolean isCreator = false;
	/**
	 * Verb shown in the exit confirmation dialog, set together with isCreator.
	 */
	private String tip;
	private ProgressDialog mProgressDialog;	
	/**
	 * Registers the activity in the application's activity list, which onDestroy undoes, and
	 * prepares the temp directory before initView, since beginCrop later writes into it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yn_activity_album_manage2);
		BaseApplication.getInstance().mActivitys.add(this);
		
		curAlbum = YNSingleton.getInstance().getCurAlbum();		
		mUpManager = application.getUploadManager();
		// The directory is created only when absent, so repeated launches reuse it.
		mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
		if(!mTempDir.exists())
			mTempDir.mkdirs();
		initView();
	}

	/**
	 * Binds views, fills them from curAlbum and works out the creator role; it must run after
	 * curAlbum is set, because each value shown here is read from it.
	 */
	private void initView(){
		//初始化PopWindow
		mpopSetAvatar = new PopSetAvatar(this, itemsOnClick, itemsOnTouch);
		mToolbar = (Toolbar) findViewById(R.id.album_manage_toolbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.btn_expend_white);
		
		rl_manage_member = (RelativeLayout) findViewById(R.id.rl_manage_member);
		rl_manage_bg = (RelativeLayout) findViewById(R.id.rl_manage_bg);
		rl_manage_name = (RelativeLayout) findViewById(R.id.rl_manage_name);
		rl_manage_invite = (RelativeLayout) findViewById(R.id.rl_manage_invite);
		rl_manage_invite_into = (RelativeLayout) findViewById(R.id.rl_manage_invite_into);
		rl_manage_exit = (RelativeLayout) findViewById(R.id.rl_manage_exit);
		
		iv_manage_bg = (ImageView) findViewById(R.id.iv_manage_bg);
		tv_manage_name = (TextView) findViewById(R.id.tv_manage_name);
		tv_manage_class = (TextView) findViewById(R.id.tv_manage_class);
		tv_manage_invite = (TextView) findViewById(R.id.tv_manage_invite);
		tv_album_exit = (TextView) findViewById(R.id.tv_album_exit);
		tv_manage_member = (TextView) findViewById(R.id.tv_manage_member);
		//判断相册是否为官方相册
		if(StringUtils.isOfficialGroup(curAlbum.getGtype())){
			rl_manage_invite_into.setVisibility(View.VISIBLE);
			rl_manage_member.setVisibility(View.GONE);
		}
		imageLoader.displayImage(curAlbum.getGpic(),
				new ImageViewAware(iv_manage_bg,false),ImageOptHelper.getCornerOptions(2));
		tv_manage_name.setText(curAlbum.getGname());
		tv_manage_class.setText(curAlbum.getGtype());
		tv_manage_invite.setText(curAlbum.getGinvite());
		// The count is shown with a unit suffix, e.g. a getGnum of 5 displays as "5人".
		tv_manage_member.setText(curAlbum.getGnum() + "人");
		//判断当前用户是否为创建者
		if(curAlbum.getGcreator()!=null&&curAlbum.getGcreator().equals(String.valueOf(application.getCurID()))){
			isCreator = true;
			tip = "解散";
			tv_album_exit.setText("解散相册");
		}else {
			isCreator = false;
			tip = "退出";
		}
		
		rl_manage_member.setOnClickListener(this);
		rl_manage_invite_into.setOnClickListener(this);
		rl_manage_bg.setOnClickListener(this);
		rl_manage_name.setOnClickListener(this);
		rl_manage_invite.setOnClickListener(this);
		rl_manage_exit.setOnClickListener(this);
	}
	
	/**
	 * Dispatches row clicks; the rename and background rows are guarded, the others act at once.
	 */
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.rl_manage_name:
			String numberOfMe = getString(R.string.numberofme);
			// Rename is allowed for any non-official album, or for an official one only when the
			// current id string equals the numberofme string resource; otherwise the click does
			// nothing. The new name returns under request code 4098.
			if(!StringUtils.isOfficialGroup(curAlbum.getGtype())||String.valueOf(application.getCurID()).equals(numberOfMe)){
				//更改相册名操作
				Intent intent = new Intent(AlbumManageActivity2.this,AlertNameActivity.class);
				intent.putExtra("datas",curAlbum.getGname());
				startActivityForResult(intent,4098);
			}
			break;
		case R.id.rl_manage_bg:
			// Same guard as rename; the popup is anchored at the bottom of the content layout and
			// its title text is replaced after showing it.
			if(!StringUtils.isOfficialGroup(curAlbum.getGtype())||String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))){
				//更换相册背景操作
				mpopSetAvatar.showAtLocation((View) findViewById(R.id.ll_album_manage_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				((TextView)mpopSetAvatar.mMenuView.findViewById(R.id.btn_alert_avatar_title)).setText("修改相册背景");
			}			
			break;
		case R.id.rl_manage_member:
			//相册成员相关操作
			Intent mintent = new Intent(AlbumManageActivity2.this, MemberActivity.class);
			mintent.putExtra("datas", curAlbum);
			startActivity(mintent);
			break;
		case R.id.rl_manage_invite:
			//复制邀请码操作
			ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the displayed invite code, trimmed, rather than re-reading it from the album.
			clip.setText(tv_manage_invite.getText().toString().trim());
			showToast("复制邀请码成功");
			break;
		case R.id.rl_manage_invite_into:
			//邀请加入操作
			Intent iintent = new Intent(AlbumManageActivity2.this, InviteChooseActivity.class);
			iintent.putExtra("datas", curAlbum);
			startActivity(iintent);
			break;
		// Asks for confirmation first; only the positive button calls doExitAlbum, the negative
		// one just closes the dialog.
		case R.id.rl_manage_exit:
			//相册退出或解散
			new AlertDialog.Builder(this)
			.setMessage("确定要"+tip+"该相册吗？")
			.setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					doExitAlbum();
				}
			})
			.setNegativeButton(R.string.yn_app_cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
			break;
		}
	}
	
	/**
	 * 删除相册（creator）or 退出相册（member）
	 */
	private void doExitAlbum(){
		// Starts with the delete endpoint and switches to the quit endpoint for non-creators, so
		// one request with the same user and group ids serves both cases.
		String address = getString(R.string.ynDeleteGroup);
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		
		if(!isCreator){
			//退出相册
			address = getString(R.string.ynQuitGroup);			
		}
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("groupid", String.valueOf(curAlbum.getGroupid()));

		StringRequest req = new StringRequest(getString(R.string.BASE_URL) + address)
		.setMethod(HttpMethods.Post)
		.setParamMap(mParam)
		.setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String s, Response<String> r) {
				YNCommonResponse resQuitGroup = gson.fromJson(s, YNCommonResponse.class);
				// On success the caller gets RESULT_OK with reqCode 1, a GROUPQUIT broadcast is
				// sent and the screen closes; a server refusal only shows its message and leaves
				// the screen open.
				if(ReqUtils.isSuccess(resQuitGroup.getCode())){
                    //发送退出或者解散相册广播
					setResult(RESULT_OK, new Intent().putExtra("reqCode", 1));
					sendBroadcast(new Intent("com.github.telraren.GROUPQUIT"));
					finish();
				}else{
					showToast(resQuitGroup.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException e, Response<String> r) {
				showToast("访问失败，请检查网络连接状况");
			}
		});
		liteHttp.executeAsync(req);
	}
	
	/**
	 * 更改相册背景--4：设置图片
	 * @param resultCode
	 * @param result
	 */
    private void handleCrop(int resultCode, Intent result) {
        // Only RESULT_OK continues the chain; Crop.RESULT_ERROR shows a toast, and any other code,
        // such as a cancel, is silently ignored.
        if (resultCode == RESULT_OK) {
        	//设置新背景
        	bgUrl = ImageUtils.getImageAbsolutePath19(this,Crop.getOutput(result));        	
			imageLoader.displayImage("file:///"+bgUrl, iv_manage_bg, ImageOptHelper.getCornerOptions(2));
        	//获取上传图片的token
        	getToken();
        } else if (resultCode == Crop.RESULT_ERROR) {
            showToast("处理图片失败");
        }
    }
	
	/**
	 * 更改相册背景--2:图片开始裁切
	 * @param source
	 */
	private void beginCrop(Uri source) {
    	  //裁切后产生的图片存放地址
		String fileName = "Temp_" + String.valueOf(System.currentTimeMillis())
				+ ".png";
		// Each crop gets a timestamped name such as Temp_123.png in mTempDir, so successive crops
		// do not overwrite each other.
		File cropFile = new File(mTempDir, fileName);
    	Uri outputUri = Uri.fromFile(cropFile);  	
		// The cropper's result arrives back in onActivityResult under Crop.REQUEST_CROP, which
		// hands it to handleCrop.
		new Crop(source).output(outputUri).setCropType(false).start(this);
	}
	
	/**
	 * Routes the results of the rename screen, the camera, the gallery and the cropper; the last
	 * three form the background-change chain.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 4098:
			if(resultCode != RESULT_CANCELED){
				// reqCode 1 means the name changed; the new name is shown at once and then sent to
				// the server, whose failure paths roll the label back.
				int tag = data.getIntExtra("reqCode",0);
				//相册名发生变化
				if(1 == tag){
					albumName_alert = data.getStringExtra("reqDATA");
					tv_manage_name.setText(albumName_alert);
					alertGroupName(albumName_alert);
				}
				
			}
			break;
		case ImageUtils.REQUEST_CODE_FROM_CAMERA:
			// A cancelled capture deletes the placeholder image at ImageUtils.imageUriFromCamera;
			// otherwise that same shared Uri is cropped.
			if(resultCode == RESULT_CANCELED){
				//当拍照取消时，imageUriFromCamera保存的图片应该清掉
				ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
			} else{
				//更改相册背景
				Uri imageUriCamera = ImageUtils.imageUriFromCamera;
				beginCrop(imageUriCamera);			
			}
			break;
		case ImageUtils.REQUEST_CODE_FROM_ALBUM:
			if(resultCode != RESULT_CANCELED){
				//更改相册背景
				Uri imageUri = data.getData();
				beginCrop(imageUri);
			}
			break;
		case Crop.REQUEST_CROP:
			//更改相册背景
			handleCrop(resultCode, data);
		}
	}

	/**
	 * POP动作监听
	 */
	private View.OnTouchListener itemsOnTouch = new View.OnTouchListener(){
		// Closes the popup when a finger lifts above the top of the popup's button layout; every
		// touch is consumed by returning true.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int height = mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout).getTop();
			int y=(int) event.getY();
			if(event.getAction()==MotionEvent.ACTION_UP){
				if(y<height){
					mpopSetAvatar.dismiss();
				}
			}				
			return true;
		}
	};
	
	/**
	 * POP点击监听事件
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The popup is dismissed before either picker launches, so it is not left on screen
			// when the result returns.
			mpopSetAvatar.dismiss();
			switch (v.getId()) {
			case R.id.btn_setuser_take_photo:
				//相机获取		
				ImageUtils.pickImageFromCamera(AlbumManageActivity2.this);
				break;
			case R.id.btn_setuser_pick_photo:
				//相册选取
				ImageUtils.pickImageFromAlbum(AlbumManageActivity2.this);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 更改相册背景--3：获取上传图片的token
	 */
	private void getToken(){
		// Requests a fresh upload token each time a background is chosen and stores it on the
		// application object, where getAvatarAddress reads it.
		StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetUploadToken))
		.setMethod(HttpMethods.Post)
		.setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String s, Response<String> r) {
				YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
				if(ReqUtils.isSuccess(resToken.getCode())){
					// Only the first entry of the returned data list is used.
					application.setUpToken(resToken.getData().get(0).getToken());
					//上传图片到七牛服务器
					getAvatarAddress();
				}else{
					showToast(resToken.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException e, Response<String> r) {
				showToast("访问失败，请检查网络连接状况");
			}
		});
		liteHttp.executeAsync(req);
	}
	
	/**
	 * 更改相册背景--5：将图片保存到七牛服务器
	 */
	private void getAvatarAddress(){
		// The progress dialog is shown before the upload starts and dismissed in the completion
		// handler after both success and failure.
		mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
		//计算上传图片名称的后缀名
		String suffix = bgUrl.substring(bgUrl.lastIndexOf(".")+1);
		//打造随机图片名称
		final String imgName = UUID.randomUUID().toString() + "." +suffix;
		// Uploads under a random name that keeps the local extension: for a bgUrl ending in
		// Temp_123.png the text after the last dot is "png", giving a name like "<uuid>.png".
		mUpManager.put(bgUrl, imgName, application.getUpToken(), 
				//上传结束
				new UpCompletionHandler() {						
			@Override
			public void complete(String key, ResponseInfo info,JSONObject res) {
				// On failure the preview reverts to the album's previous picture.
				if(info.isOK()){
					//获取到图片地址，向服务器POST信息
					doBgPost(key, imgName);
				}else{
					//上传失败还原回去
					imageLoader.displayImage(curAlbum.getGpic(), iv_manage_bg, 
							ImageOptHelper.getCornerOptions(2));
					showToast("修改失败");
				}
				mProgressDialog.dismiss();
			}
		}, 
				//获取上传进度
				new UploadOptions(null, null, false,
						new UpProgressHandler() {							
					@Override
					public void progress(String key, double percent) {}
				},
				null));
	}
	
	/**
	 * 更改相册背景--6：修改相册背景uri
	 * @param key--七牛服务器返回的图片名称
	 * @param iName--上传的图片名称
	 */
	private void doBgPost(final String key, final String iName){
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		// The group id is read from the singleton's current album, and the key returned by the
		// uploader is sent as the url parameter.
		mParam.put("groupID",String.valueOf(YNSingleton.getInstance().getCurAlbum().getGroupid()));
		mParam.put("url", key);
		StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynModifyGroupPic))
		.setMethod(HttpMethods.Post)
		.setParamMap(mParam)
		.setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String s, Response<String> r) {
				YNCommonResponse resAlertBg = gson.fromJson(s, YNCommonResponse.class);
				if(ReqUtils.isSuccess(resAlertBg.getCode())){
					// The shared album's picture becomes a fixed host prefix plus iName, the
					// generated file name, and ALERTGPIC tells other screens to reload it; a
					// server refusal reverts the preview as an upload failure does.
					YNSingleton.getInstance().getCurAlbum().setGpic("http://img-cdn.example/" + iName);
					//发送刷新相册背景广播
					sendBroadcast(new Intent("com.github.telraren.ALERTGPIC"));
					showToast("修改成功");
				}else{
					//修改失败还原回去
					imageLoader.displayImage(curAlbum.getGpic(), iv_manage_bg, 
							ImageOptHelper.getCornerOptions(2));
					showToast("修改失败");
				}
			}
			
			@Override
			public void onFailure(HttpException e, Response<String> r) {
				showToast("访问失败，请检查网络连接状况");						
			}
		});
		liteHttp.executeAsync(req);
	}
	
	/**
	 * 修改相册名称
	 * @param gName 需要修改的相册名称
	 */
	private void alertGroupName(final String gName){
		// Posts the rename; the label already shows gName, so both failure paths restore the old
		// name from curAlbum.
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("groupid",String.valueOf(curAlbum.getGroupid()));
		mParam.put("groupName", gName);
		
		StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynModifyGroupName))
		.setMethod(HttpMethods.Post)
		.setParamMap(mParam)
		.setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String s, Response<String> r) {
				YNCommonResponse resAlertGroupName = gson.fromJson(s, YNCommonResponse.class);
				if(ReqUtils.isSuccess(resAlertGroupName.getCode())){
					// The shared album is updated only after the server accepts, and the new name
					// travels in the ALERTGNAME broadcast's gName extra.
					YNSingleton.getInstance().getCurAlbum().setGname(gName);
					//发送刷新相册名称广播
					Intent mIntent = new Intent("com.github.telraren.ALERTGNAME");
					mIntent.putExtra("gName", gName);
					sendBroadcast(mIntent);
					showToast("修改成功");
				}else{
					//修改失败
					tv_manage_name.setText(curAlbum.getGname());
					showToast("修改失败");
				}
			}
			
			@Override
			public void onFailure(HttpException e, Response<String> r) {
				// A network failure also puts the old name back on the label.
				tv_manage_name.setText(curAlbum.getGname());
				showToast("访问失败，请检查网络连接状况");
			}
		});
		liteHttp.executeAsync(req);
	}
	
	/**
	 * The toolbar's home arrow closes the screen; other items fall through to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Pulls colours and drawables by name from the loaded skin package and applies them to the
	 * toolbar, the exit text and the popup's three buttons.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void updateTheme() {
		// Nothing is themed until initView has set the toolbar.
		if (null != mToolbar) {
			try {
				Resources mResource = SkinPackageManager.getInstance(this).mResources;
				mToolbar.setNavigationIcon(mResource.getDrawable(mResource
						.getIdentifier("ic_return", "drawable",
								"com.github.telraren.skinby")));/* 返回图标 */
				mToolbar.setBackgroundColor(mResource.getColor(mResource
						.getIdentifier("yncolor", "color",
								"com.github.telraren.skinby")));/* activity标题背景 */
				mToolbar.setTitleTextColor(mResource.getColor(mResource
						.getIdentifier("border_color", "color",
								"com.github.telraren.skinby")));/* activity标题字体颜色 */
				//退出相册或解散相册文字颜色
				tv_album_exit.setTextColor(mResource.getColor(mResource
						.getIdentifier("yncolor", "color",
								"com.github.telraren.skinby")));/*按钮文字颜色*/
				mpopSetAvatar.btn_take_photo.setBackground(mResource
						.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable",
								"com.github.telraren.skinby")));/*按钮背景*/
				mpopSetAvatar.btn_pick_photo.setBackground(mResource
						.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable",
								"com.github.telraren.skinby")));/*按钮背景*/
				mpopSetAvatar.btn_cancel.setBackground(mResource
						.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable",
								"com.github.telraren.skinby")));/*按钮背景*/
				mpopSetAvatar.btn_take_photo.setTextColor(mResource
						.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", 
								"drawable","com.github.telraren.skinby")));/*按钮文字颜色*/
				mpopSetAvatar.btn_pick_photo.setTextColor(mResource
						.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", 
								"drawable","com.github.telraren.skinby")));/*按钮文字颜色*/
				mpopSetAvatar.btn_cancel.setTextColor(mResource
						.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", 
								"drawable","com.github.telraren.skinby")));/*按钮文字颜色*/
			} catch (Exception e) {
				// Any lookup failure, such as a missing skin resource, is printed, and the
				// settings after it in the block are skipped.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate so the application's activity list no longer holds this
		// screen.
		BaseApplication.getInstance().mActivitys.remove(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The skin is reapplied on every resume, but only once skin resources have been loaded.
		if (null != SkinPackageManager.getInstance(this).mResources){
			updateTheme();
		}
		// Page and session tracking start here and end in onPause, keyed by the class's simple
		// name.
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
