/*
 * Runs the gift-claim flow. The user picks or shoots a photo, crops it to a square, and uploads it
 * to cloud storage. The user then submits name, phone and address together with the uploaded
 * file's key. Control passes from the add-image popup through onActivityResult, beginCrop and
 * handleCrop, then getToken and getAvatarAddress, which stores the key in picUrl. The Next button
 * reads picUrl, and the form posts it. Two paths also send the second-gift-packet request: tapping
 * the add-image area, and choosing to leave from the close dialog. The hardware back key is
 * swallowed, so leaving goes through that close dialog or through a successful submit.
 */
package com.github.telraren.yinian.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.ElseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopSetAvatar;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.Crop;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.utils.ToastUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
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
 * 疯狂回味礼包
 */
public class ReMainGiftActivity extends ElseActivity implements OnClickListener{


	/**
	 * Guards postUploadGiftContent: false while a post is in flight, and set back to true when the
	 * request ends.
	 */
	boolean flag=true;
	private ImageView addImageView;
	/**
	 * Absolute path of the cropped image. handleCrop sets it, and getAvatarAddress reads it to
	 * upload the file.
	 */
	private String imagelocal;
	private ProgressDialog mProgressDialog;
	private UploadManager mUpManager;
	private PopSetAvatar mpopSetAvatar;
	/**
	 * Storage key of the uploaded photo, set only after a successful upload. Null or empty blocks
	 * the Next button.
	 */
	private String picUrl;
	/**
	 * Directory under external storage that receives the crop output files.
	 */
	private File mTempDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.yn_remain_gift);
		mUpManager = application.getUploadManager();
		// The temp directory is created up front so Crop can write its output file into it.
		mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
		initView();
	}

	private void initView() {
		// The popup gets this activity's photo-source click listener and its outside-touch
		// listener.
		mpopSetAvatar = new PopSetAvatar(this, itemsOnClick,itemsOnTouch);
		findViewById(R.id.gift_get).setOnClickListener(this);
		findViewById(R.id.gift_cancel).setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.gift_get:{
				// The dialog is a local final so the Next and cancel handlers inside it can
				// dismiss it.
				final Dialog dialog=new Dialog(this, R.style.dialog_remain_gift);
				final View dView = getLayoutInflater().inflate(R.layout.yn_remain_gift_face, null);
				addImageView= (ImageView) dView.findViewById(R.id.gift_face_add);
				addImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						//上传第二个礼包
						uploadSEcondGiftPacket();
						// The popup is anchored to a view inside the dialog's layout, at the
						// bottom and centered.
						mpopSetAvatar.showAtLocation((View) dView.findViewById(R.id.main_buttom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						TextView tv= (TextView) mpopSetAvatar.mMenuView.findViewById(R.id.btn_alert_avatar_title);
						tv.setText("添加照片");
					}
				});
				View nextBtn=dView.findViewById(R.id.gift_face_next);
				nextBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Next is allowed only once an upload has completed and set picUrl.
						if(picUrl==null||picUrl.equals(""))
						{
							showToast("未添加图片");
						}
						else
						{
							// The contact form opens before this dialog is dismissed, so the user
							// moves straight from photo to form.
							UploadGiftContent(picUrl);
							dialog.dismiss();
						}
					}
				});
				View giftCancel = dView.findViewById(R.id.gift_cancel);
				giftCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(dView);
				dialog.show();
				break;
			}

			case R.id.gift_cancel:
			{
				final Dialog canceldialog=new Dialog(this, R.style.dialog_remain_gift);
				View cancelView = getLayoutInflater().inflate(R.layout.yn_remain_gift_close_tip,null);
				View close_no = cancelView.findViewById(R.id.gift_close_no);
				close_no.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						//点击离开
						uploadSEcondGiftPacket();
						finish();
					}
				});
				View close_yes = cancelView.findViewById(R.id.gift_close_yes);
				close_yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						canceldialog.dismiss();
					}
				});
				canceldialog.setContentView(cancelView);
				canceldialog.show();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Shows the contact form in a new dialog. The form checks name, phone and address in that
	 * order and reports only the first one that is empty. It posts only when none is empty and the
	 * click is not a fast repeat.
	 */
	private void UploadGiftContent(final String picUrl) {
		final Dialog dialog=new Dialog(this, R.style.dialog_remain_gift);
		View dView;
		dView=getLayoutInflater().inflate(R.layout.yn_remain_gift_content, null);
		final EditText nameEt= (EditText) dView.findViewById(R.id.gift_content_name);
		final EditText phoneEt= (EditText) dView.findViewById(R.id.gift_content_phone);
		final EditText addressEt= (EditText) dView.findViewById(R.id.gift_content_address);
		dView.findViewById(R.id.gift_content_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String name=nameEt.getText().toString();
				String phone=phoneEt.getText().toString();
				String address=addressEt.getText().toString();
				if(StringUtils.isEmptyString(name))
				{showToast("姓名不能为空");}
				else if(StringUtils.isEmptyString(phone))
				{showToast("电话不能为空");}
				else if(StringUtils.isEmptyString(address))
				{showToast("地址不能为空");}
				else
				{
					// isFastClick filters rapid double taps. The flag in postUploadGiftContent
					// then blocks re-entry while a request is running.
					if (!SystemUtils.isFastClick()) {
						postUploadGiftContent(name,phone,address,picUrl);
					}

				}

			}
		});
		dialog.setContentView(dView);
		dialog.show();
	}

	private void postUploadGiftContent(final String name, final String phone, final String address, final String picUrl) {

		// If a submit is already pending the call does nothing, so the form cannot send two posts
		// at once.
		if(flag)
		{
			flag=false;
			LinkedHashMap<String, String > mParam = new LinkedHashMap<>();
			// The body carries the current user's id and nickname along with the entered fields
			// and the storage key.
			mParam.put("userid", String.valueOf(application.getCurID())) ;
			mParam.put("nickname", application.getCurUser().getUnickname()) ;
			mParam.put("realName", name) ;
			mParam.put("phonenumber", phone) ;
			mParam.put("address", address) ;
			mParam.put("picUrl", picUrl) ;
			StringRequest req = new StringRequest(getString(R.string.BASE_URL) +
					getString(R.string.ynUploadGiftContent)).setMethod(HttpMethods.Post).setParamMap(mParam)
					.setHttpListener(new HttpListener<String>(true, false, true) {
						@Override
						public void onSuccess(String s, Response<String> response) {
							YNCommonResponse resUploadGift = gson.fromJson(s, YNCommonResponse.class);
							if (ReqUtils.isSuccess(resUploadGift.getCode())) {
								// Resetting here and again in onEnd means flag returns to true on
								// success, on server error or on network failure.
								flag=true;
								Toast toast=Toast.makeText(ReMainGiftActivity.this, "你的愿望忆年马上帮你实现~", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 1);
								toast.show();
								// A successful submit is one of the ways to close this screen,
								// since the back key is swallowed.
								finish();
							} else {
								showToast("失败");
							}
						}

						@Override
						public void onFailure(HttpException e, Response<String> response) {
							showToast("访问失败，请检查网络连接状况");
						}

						@Override
						public void onEnd(Response<String> response) {
							super.onEnd(response);
							flag=true;
						}
					});
			liteHttp.executeAsync(req);
		}


	}

	/***
	 *  上传第二个礼包
	 */

	private void uploadSEcondGiftPacket() {
		// Sends only the user id. The parsed response is not used, and only a network failure is
		// shown to the user.
		LinkedHashMap<String, String > mParam = new LinkedHashMap<>();
		mParam.put("userid", String.valueOf(application.getCurID())) ;

		StringRequest req = new StringRequest(getString(R.string.BASE_URL) +
				getString(R.string.ynGetSecondGiftPacket)).setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNCommonResponse commonResponse = gson.fromJson(s, YNCommonResponse.class);
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						showToast("访问失败，请检查网络连接状况");

					}
				});
		liteHttp.executeAsync(req);
	}
/***
 * 裁剪图片方法实现
 */

	private void handleCrop(int resultCode, Intent result) {
		// RESULT_OK shows the cropped file in the add-image view and starts the token-then-upload
		// chain. Crop.RESULT_ERROR shows a toast, and any other code, such as a cancel, is
		// ignored.
		if (resultCode == RESULT_OK) {
			imagelocal = ImageUtils.getImageAbsolutePath19(this, Crop.getOutput(result));
			imageLoader.displayImage("file:///"+imagelocal,addImageView);
			getToken();
		} else if (resultCode== Crop.RESULT_ERROR) {
			ToastUtils.showToast(ReMainGiftActivity.this, "处理图片失败", Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Each crop writes to a new Temp_<millis>.png in mTempDir, so repeated crops do not overwrite
	 * each other.
	 */
	private void beginCrop(Uri source) {
		String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
		File cropFile = new File(mTempDir, fileName);
		Uri outputUri = Uri.fromFile(cropFile);
		new Crop(source).output(outputUri).asSquare().setCropType(false).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// On a camera cancel, the camera image URI is passed to deleteImageUri. Otherwise that
			// same stored URI is cropped, because the camera result is read from ImageUtils rather
			// than from the intent.
			case ImageUtils.REQUEST_CODE_FROM_CAMERA:
				if (resultCode == RESULT_CANCELED) {
					ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
				} else {
					Uri imageUriCamera = ImageUtils.imageUriFromCamera;
					beginCrop(imageUriCamera);
				}
				break;
			case ImageUtils.REQUEST_CODE_FROM_ALBUM:
				// For the album, the chosen image URI comes from the result intent and is used
				// only when the pick was not cancelled.
				if (resultCode != RESULT_CANCELED) {
					beginCrop(data.getData());
				}
				break;
			case Crop.REQUEST_CROP:
				handleCrop(resultCode, data);
				break;
			default:
				break;
		}
	}
	/****
	 * 拍照或从相册中获取照片处点击事件监听器
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		// The popup is dismissed first, then the camera or album picker opens. Its result returns
		// through onActivityResult.
		public void onClick(View v) {
			// 隐藏弹出窗口
			mpopSetAvatar.dismiss();
			switch (v.getId()) {
				case R.id.btn_setuser_take_photo: // 拍照
					ImageUtils.pickImageFromCamera(ReMainGiftActivity.this);
					break;
				case R.id.btn_setuser_pick_photo: // 从相册选择
					ImageUtils.pickImageFromAlbum(ReMainGiftActivity.this);
					break;
				default:
					break;
			}
		}
	};

	/****
	 * 退出弹出窗口处点击事件监听器
	 */
	private OnTouchListener itemsOnTouch = new OnTouchListener() {
		// Treats a release above the top of the popup's content layout as a tap outside and
		// dismisses the popup. Returning true consumes every touch event.
		public boolean onTouch(View v, MotionEvent event) {
			// 隐藏弹出窗口
			int height=mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout).getTop();
			int y = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (y < height) {
					mpopSetAvatar.dismiss();
				}
			}
			return true;
		}
	};
	/*** 获取七牛token
	 */

	private void getToken() {
		// Fetches an upload token, stores it on the application, and only then starts the upload,
		// so getAvatarAddress always uses a newly fetched token.
		StringRequest req = new StringRequest(getString(
				R.string.BASE_URL)+getString(R.string.ynGetUploadToken))
				.setMethod(HttpMethods.Post).setHttpListener(
						new HttpListener<String>(true, false, true) {
							@Override
							public void onSuccess(String s, Response<String> response) {
								YNUpTokenResponse resToken = gson.fromJson(
										s,
										YNUpTokenResponse.class);
								if (ReqUtils.isSuccess(resToken.getCode())) {
									application.setUpToken(resToken.getData().get(0).getToken());
									getAvatarAddress();
								} else {
									showToast(resToken.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException e, Response<String> response) {
								showToast("访问失败，请检查网络连接状况");
							}

						});
		liteHttp.executeAsync(req);
	}
	private void getAvatarAddress() {
		mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
		// The extension is the text after the last dot, so ".../Temp_123.png" uploads as
		// "<uuid>.png". A path with no dot gives index 0 and uses the whole path as the suffix.
		String suffix = imagelocal.substring(imagelocal.lastIndexOf(".") + 1);
		final String imgName = UUID.randomUUID().toString() + "." + suffix;
		mUpManager.put(imagelocal, imgName, application.getUpToken(), new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// Only the returned key is kept in picUrl, not a full URL. The progress dialog is
				// dismissed whether the upload succeeds or fails.
				if (info != null && info.isOK()) {
					picUrl=key;
				} else {
					showToast("上传失败");
				}
				mProgressDialog.dismiss();
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
			}
		}, null));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the screen can only be left through the close dialog or a successful
		// submit.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause, so this screen's time is
		// recorded per visit.
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
