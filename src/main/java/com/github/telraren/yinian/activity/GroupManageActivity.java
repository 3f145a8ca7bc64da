/*
 * Shows the current group's name, type and avatar, and lets the user rename it through another
 * activity, replace its avatar, or delete the group if they created it. Changing the avatar is a
 * chain of calls: a popup choice opens the camera or album, onActivityResult hands the image to
 * Crop, handleCrop stores the cropped file's path and calls getToken, getToken fetches an upload
 * token, getAvatarAddress uploads the file, and doAlertAvatar posts the new key to the server. The
 * field groupAvatar carries the value through this chain. It first holds the group's current
 * picture, then the local cropped path, then the upload key. Results reach the caller through
 * setResult with a "reqCode" extra: 2 with the new name after a rename, or 1 after deletion.
 */
package com.github.telraren.yinian.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopSetAvatar;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.constants.CommonConstants;
import com.github.telraren.yinian.entity.Crop;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StatusBarCompat;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.github.telraren.yinian.utils.YNDialogBuilder;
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

public class GroupManageActivity extends BaseActivity implements OnClickListener {
	private TextView tv_group_manage_one;
	private TextView tv_group_manage_two;
	private LinearLayout ll_group_manage_alert;
	// 相册管理组
	private YNGroup groupInfo = new YNGroup();
	private RelativeLayout ll_group_manage_delete;
	private ImageView iv_alertgroup_avatar;
	// 修改头像
	private TextView up_progress;
	private UploadManager mUpManager;
	private String groupAvatar = "";

	private Dialog mProgressDialog;
	/**
	 * Directory under external storage where beginCrop writes cropped PNG files.
	 */
	private File mTempDir;

	// 关闭上传提示框
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
		}
	};
	private Button btn_group_manage_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_manage);
		StatusBarCompat.compat(this);
		mUpManager = application.getUploadManager();
		mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
		// The loading dialog is built once here and reused for every avatar upload.
		mProgressDialog = DisplayUtils.createLoadingDialog(this, "正在上传...");
		// Created before any crop can run, because beginCrop writes its output file into this
		// directory.
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
		initView();
	}

	private void initView() {
		new TitleBuilder(this).setTitleText("相册管理").setTitleBgRes(R.color.actionBartop)
				.setLeftImage(R.drawable.title_return_sel).setLeftOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// groupInfo must be assigned before the views below are filled from it.
		groupInfo = application.getCurGroup();
		tv_group_manage_two = (TextView) findViewById(R.id.tv_group_manage_two);
		ll_group_manage_delete = (RelativeLayout) findViewById(R.id.ll_group_manage_delete);
		btn_group_manage_delete = (Button) findViewById(R.id.btn_group_manage_delete);
		iv_alertgroup_avatar = (ImageView) findViewById(R.id.iv_alertgroup_avatar);
		btn_group_manage_delete.setOnClickListener(this);
		tv_group_manage_one = (TextView) findViewById(R.id.tv_group_manage_one);
		ll_group_manage_alert = (LinearLayout) findViewById(R.id.ll_group_manage_alert);
		tv_group_manage_two.setText(groupInfo.getGname());
		tv_group_manage_one.setText(groupInfo.getGtype());
		// The image is loaded with a size suffix from StringUtils.getSmallPic for 98dp converted
		// to pixels. groupAvatar keeps the plain picture value without the suffix.
		imageLoader.displayImage(groupInfo.getGpic() + StringUtils.getSmallPic(DisplayUtils.dp2px(this, 98)),
				new ImageViewAware(iv_alertgroup_avatar, false), ImageOptHelper.getAvatarGroupOptions());
		groupAvatar = groupInfo.getGpic();
		ll_group_manage_alert.setOnClickListener(this);
		iv_alertgroup_avatar.setOnClickListener(this);
		// The delete section is shown only when the creator string equals the current id as text.
		// For example, creator "42" matches id 42.
		if (groupInfo.getGcreator().equals(String.valueOf(application.getCurID()))) {
			ll_group_manage_delete.setVisibility(View.VISIBLE);
		} else {
			ll_group_manage_delete.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CommonConstants.REQ_ALERT_GNAME:// 修改组名字
			if (resultCode != RESULT_CANCELED) {
				int tag = data.getIntExtra("reqCode", 0);
				// Only tag 1 counts as a rename. The new name is passed back to the caller at once
				// with reqCode 2, so it is already set if the user then leaves with back.
				if (1 == tag) {
					String gName = data.getStringExtra("reqDATA");
					groupInfo.setGname(gName);
					tv_group_manage_two.setText(gName);
					Intent intent = new Intent();
					intent.putExtra("reqCode", 2);
					intent.putExtra("reqDATA", gName);
					setResult(RESULT_OK, intent);
				}
			}
			break;
		case ImageUtils.REQUEST_CODE_FROM_CAMERA:// 拍照
			// A cancelled capture has its target URI deleted through ImageUtils instead of being
			// cropped.
			if (resultCode == RESULT_CANCELED) {
				ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
			} else {
				final Uri imageUriCamera = ImageUtils.imageUriFromCamera;
				beginCrop(imageUriCamera);
			}
			break;
		case ImageUtils.REQUEST_CODE_FROM_ALBUM:// 相册选图
			if (resultCode != RESULT_CANCELED) {
				Uri imageUri = data.getData();
				beginCrop(imageUri);
			}
			break;
		// Called for every result code. handleCrop acts on OK and on Crop.RESULT_ERROR and ignores
		// any other code.
		case Crop.REQUEST_CROP: {// 裁剪
			handleCrop(resultCode, data);
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_alertgroup_avatar:
			// The background is dimmed before the popup appears. The listeners below restore it
			// with showDiv(false) when they close the popup.
			showDiv(true);
			// A new popup is made on each tap and stored in mpopSetAvatar, which both listeners
			// read.
			mpopSetAvatar = new PopSetAvatar(GroupManageActivity.this, itemsOnClick, itemsOnTouch);
			mpopSetAvatar.showAtLocation((View) findViewById(R.id.activity_group_manage_view),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ll_group_manage_alert:
			// 跳转到修改组名字界面
			Intent intent = new Intent(this, AlertGroupNameActivity.class);
			intent.putExtra("groupItem", groupInfo);
			startActivityForResult(intent, CommonConstants.REQ_ALERT_GNAME);
			break;
		case R.id.btn_group_manage_delete:
			isDeleteGroup();
			break;
		}
	}

	// 跳出是否删除相册
	private void isDeleteGroup() {
		YNDialogBuilder.Builder builder = new YNDialogBuilder.Builder(this);
		builder.setMessage("你~你真的要清除这个相册从创建到现在的所有记忆吗？");
		builder.setTitle("提示");
		// Only the positive button goes on to the server deletion. The negative button just closes
		// the dialog.
		builder.setPositiveButton("忍痛清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doGroupDelete();
			}
		});
		builder.setNegativeButton("留下回忆", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Posts the group id. A success code sets reqCode 1 and closes the screen. Any other code
	 * shows the server's message, and a network failure shows a toast and leaves the screen open.
	 */
	private void doGroupDelete() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("groupid", groupInfo.getGroupid());
		StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/DeleteGroup")
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNCommonResponse resAlertGroupName = gson.fromJson(s, YNCommonResponse.class);
						if (ReqUtils.isSuccess(resAlertGroupName.getCode())) {
							Intent intent = new Intent();
							intent.putExtra("reqCode", 1);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast(resAlertGroupName.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						showToast("网络太慢了，我去帮你催催它~");
					}
				});
		liteHttp.executeAsync(req);
	}

	/* 修改头像模块 */
	// 给背景设置透明度
	private void showDiv(boolean isShow) {
		// An alpha of 0.5 dims the window behind the popup, and 1 restores it.
		if (isShow) {
			DisplayUtils.backgroundAlpha(this, 0.5f);
		} else {
			DisplayUtils.backgroundAlpha(this, 1f);
		}
	}

	PopSetAvatar mpopSetAvatar;
	// 为弹出窗口实现监听类
	private OnTouchListener itemsOnTouch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Top of the popup's content layout. A finger lifted above that line, with a smaller
			// y, counts as a tap outside and closes the popup. Returning true consumes every
			// touch.
			int height = mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout).getTop();
			int y = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (y < height) {
					mpopSetAvatar.dismiss();
					// 设置背景透明度
					showDiv(false);
				}
			}
			return true;
		}
	};
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// Every click closes the popup and restores the background, including clicks that
			// match neither pick button.
			mpopSetAvatar.dismiss();
			switch (v.getId()) {
			case R.id.btn_setuser_take_photo:
				ImageUtils.pickImageFromCamera(GroupManageActivity.this);
				break;
			case R.id.btn_setuser_pick_photo:
				ImageUtils.pickImageFromAlbum(GroupManageActivity.this);
				break;
			}
			// 设置背景透明度
			showDiv(false);
		}
	};

	/**
	 * 处理裁剪后的图片
	 * 
	 * @param resultCode
	 * @param result
	 */
	private void handleCrop(int resultCode, Intent result) {
		// Crop.getOutput gives the URI that beginCrop chose. The preview is set before the upload,
		// so it stays on the new image even if the later steps fail.
		if (resultCode == RESULT_OK) {
			iv_alertgroup_avatar.setImageURI(Crop.getOutput(result));
			// Converted to an absolute path string because the upload in getAvatarAddress takes
			// groupAvatar as a file path.
			groupAvatar = ImageUtils.getImageAbsolutePath19(GroupManageActivity.this, Crop.getOutput(result));
			getToken();
		} else if (resultCode == Crop.RESULT_ERROR) {
			showToast("处理图片失败");
		}
	}

	/* 开始裁剪图片 */
	private void beginCrop(Uri source) {
		// The current time in milliseconds keeps each crop output name distinct from the ones
		// before it.
		String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
		File cropFile = new File(mTempDir, fileName);
		Uri outputUri = Uri.fromFile(cropFile);
		new Crop(source).output(outputUri).setCropType(true).start(GroupManageActivity.this);
	}

	// 获取上传的token
	private void getToken() {
		StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/GetUploadToken")
				.setMethod(HttpMethods.Post)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
						if (ReqUtils.isSuccess(resToken.getCode())) {
							// Only the first entry's token is used. It is stored in the
							// application, where getAvatarAddress reads it back.
							application.setUpToken(resToken.getData().get(0).getToken());
							getAvatarAddress();
						} else {
							showToast("修改失败");
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						showToast("网络太慢了，我去帮你催催它~");
					}
				});
		liteHttp.executeAsync(req);
	}

	// 上传并获取头像地址
	private void getAvatarAddress() {
		// 设置上传提示框
		mProgressDialog.show();
		// The label is reset to 0% so a second upload does not start from the previous figure.
		up_progress = (TextView) mProgressDialog.findViewById(R.id.up_progress);
		up_progress.setVisibility(View.VISIBLE);
		up_progress.setText("0%");
		// 重命名
		final String imgName = UUID.randomUUID().toString();
		mUpManager.put(groupAvatar, imgName, application.getUpToken(), new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// On failure the dialog is closed through the handler, and groupAvatar keeps the
				// local path.
				if (!info.isOK()) {
					showToast("修改组头像失败");
					handler.sendEmptyMessage(0x110);
					return;
				}
				// The upload key replaces the local path and is sent to the server as "url".
				groupAvatar = key;
				doAlertAvatar();
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			public void progress(String key, double percent) {
				// percent is a fraction that the cast truncates. For example, 0.437 gives 43.7,
				// shown as "43%".
				up_progress.setText(((int) (percent * 100)) + "%");
			}
		}, null));

	}

	/**
	 * Every outcome, whether success, a server error code or a network failure, shows a toast and
	 * closes the upload dialog through the handler.
	 */
	private void doAlertAvatar() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("url", groupAvatar);
		mParam.put("groupID", groupInfo.getGroupid());
		StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/ModifyGroupPic")
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNCommonResponse resAlertAvatar = gson.fromJson(s, YNCommonResponse.class);
						if (ReqUtils.isSuccess(resAlertAvatar.getCode())) {
							showToast("成功修改组头像");
						} else {
							showToast("修改组头像失败");
						}
						handler.sendEmptyMessage(0x110);
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						showToast("网络太慢了，我去帮你催催它~");
						handler.sendEmptyMessage(0x110);
					}
				});
		liteHttp.executeAsync(req);
	}

	/**
	 * umeng统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired so each visible period of this screen is
		// reported as a session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
