/*
 * Shows a bottom sheet of three delete choices for the photos held in the shared static list
 * SelectedImg.percloudSelectedImage, staging the items to remove in
 * SelectedImg.mSelectedImageDelete. Local delete removes files on a worker thread, prunes
 * application.mNativeImageListDay by md5, then posts to delhandeler, which broadcasts and
 * finishes. Cloud delete POSTs up to 100 aids to the server. The combined choice deletes local
 * files first on a worker thread, then either sends message 4 so the main thread makes the server
 * call, or skips straight to message 3. Every success path clears mSelectedImageDelete, broadcasts
 * "delfinish" and closes the activity.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.PerSonalYun;
import com.github.telraren.yinian.bean.YNPersonalBeifen;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.util.FileUtils;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class PerCloudSelectDelActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout per_sel_del, buttom;
	private TextView per_sel_dellocal, per_sel_delyun, per_sel_dellocalyun;
	private ProgressDialog mProgressDialog;
	/**
	 * Filled only by the combined delete: delyun gets the aid of each batched item whose aid is
	 * nonzero, and delmd5s gets the md5 of every batched item; handler case 4 reads both.
	 */
	private List<String> delyun = new ArrayList<>();
	private List<String> delmd5s = new ArrayList<>();
	/**
	 * Built during field initialisation on the main thread, so worker threads reach UI work only
	 * through messages: 1 means local delete done, 2 cloud done, 3 combined done, 4 start the
	 * combined server call.
	 */
	private Handler delhandeler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The md5 string joined by ReqUtils.list2String on the worker thread, passed on so
				// listeners can drop those photos.
				String md5s = (String) msg.obj;
				sendBroadcast(new Intent("ClickDelLocalUpdate").putExtra(
						"md5s", md5s));
				SelectedImg.mSelectedImageDelete.clear();
				showShortToast("删除本地成功");
				sendBroadcast(new Intent("delfinish"));
				finish();
				break;
			case 2:
				mProgressDialog.dismiss();
				SelectedImg.mSelectedImageDelete.clear();
				sendBroadcast(new Intent("delfinish"));
				showShortToast("删除云相册成功");
				finish();
				break;
			case 3:
				mProgressDialog.dismiss();
				SelectedImg.mSelectedImageDelete.clear();
				sendBroadcast(new Intent("delfinish"));
				showShortToast("删除本地和云相册成功");
				finish();
				break;
			// Sent by the combined worker only when delyun is non-empty; the request is issued
			// here on the main thread, and the progress dialog opened in onClick stays up until
			// case 3 or a failure callback.
			case 4:
				delYunImagesMd5s(ReqUtils.list2String(delyun),
						ReqUtils.list2String(delmd5s));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_percloud_del);
		// Starts each run with an empty staging list, so entries left over from an earlier screen
		// are never deleted.
		SelectedImg.mSelectedImageDelete.clear();
		initView();
	}

	
	private void initView() {
		per_sel_del = (RelativeLayout) findViewById(R.id.per_sel_del);
		buttom = (RelativeLayout) findViewById(R.id.buttom);
		// Slides the sheet up from 220dp below its place over 500ms; the cancel branch runs the
		// reverse move.
		TranslateAnimation anim = new TranslateAnimation(0f, 0f,
				UIHelper.dip2px(this, 220f), 0f);
		anim.setDuration(500);
		buttom.startAnimation(anim);
		per_sel_dellocal = (TextView) findViewById(R.id.per_sel_dellocal);
		per_sel_delyun = (TextView) findViewById(R.id.per_sel_delyun);
		per_sel_dellocalyun = (TextView) findViewById(R.id.per_sel_dellocalyun);
		per_sel_dellocal.setOnClickListener(this);
		per_sel_delyun.setOnClickListener(this);
		per_sel_dellocalyun.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.cancel_view).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the caller's selection however the activity closes, including after the failure
		// paths.
		SelectedImg.percloudSelectedImage.clear();
	}
	
	/**
	 * Scans the whole staging list without stopping at the first match and returns false when it
	 * is empty; called once per item of mNativeImageListDay, so pruning costs list size times
	 * staging size.
	 */
	private boolean IsExistInList(String md5){
		boolean exist = false;
		for (int i = 0; i < SelectedImg.mSelectedImageDelete.size(); i++) {
			if(SelectedImg.mSelectedImageDelete.get(i).getMd5().equals(md5)){
				exist = true;
			}
		}
		return exist;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
		case R.id.cancel_view:
			TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f,
					UIHelper.dip2px(this, 220f));
			 anim.setDuration(500);
			buttom.startAnimation(anim);
			 // The activity finishes only when the slide-out ends, so the sheet is seen leaving
			 // before the screen closes.
			 anim.setAnimationListener(new Animation.AnimationListener() {

			 @Override
			 public void onAnimationStart(Animation animation) {
			 }
			
			 @Override
			 public void onAnimationRepeat(Animation animation) {
			 }
			
			 @Override
			 public void onAnimationEnd(Animation animation) {
			 buttom.setVisibility(View.GONE);
			 per_sel_del.setVisibility(View.GONE);
			 finish();
			 }
			 });
			break;
		case R.id.per_sel_dellocal:// 删除本地
			// Items whose isBeiFen() is 3 are left out, so when every selected item has that value
			// the staging list stays empty and the early toast path below is taken.
			for (int i = 0; i < SelectedImg.percloudSelectedImage.size(); i++) {
				if (SelectedImg.percloudSelectedImage.get(i).isBeiFen() != 3) {
					SelectedImg.mSelectedImageDelete
							.add(SelectedImg.percloudSelectedImage.get(i));
				}
			}
			SelectedImg.percloudSelectedImage.clear();
			if (SelectedImg.mSelectedImageDelete.size() == 0) {
				showShortToast("已删除本地");
				finish();
				return;
			}
			
			// Disabled so a second tap cannot start another worker over the same staging list.
			per_sel_dellocal.setEnabled(false);
			new Thread() {
				public void run() {
					super.run();
					List<String> md5s = new ArrayList<>();
					md5s.clear();
					File file;
					// Safe to read here without locking only because the main thread leaves the
					// staging list alone until message 1 arrives and clears it.
					for (YNPersonalBeifen info : SelectedImg.mSelectedImageDelete) {
						md5s.add(info.getMd5());
						file = new File(info.getPicAddress());
						if (file != null && file.exists()) {
							file.delete();
						}
						// Called even when the file was absent, so the media index drops entries
						// whose files are already gone.
						FileUtils.scanFileAsync(PerCloudSelectDelActivity.this, file);
					}
					// Removes the deleted photos from the application's day list by md5, using the
					// staging list filled above.
					Iterator<YNPersonalBeifen> iterator = application.mNativeImageListDay.iterator();
					while (iterator.hasNext()) {
						YNPersonalBeifen ynPersonalBeifen = iterator
								.next();
						if(IsExistInList(ynPersonalBeifen.getMd5())){
							iterator.remove();
						}
					}
					String md5ss = ReqUtils.list2String(md5s);
					Message msg = new Message();
					msg.obj = md5ss;
					msg.what = 1;
					delhandeler.sendMessage(msg);
				};
			}.start();
			break;
		case R.id.per_sel_delyun: {// 删除云相册
			// Items whose isBeiFen() is 0 are left out of the server delete.
			for (int i = 0; i < SelectedImg.percloudSelectedImage.size(); i++) {
				if (SelectedImg.percloudSelectedImage.get(i).isBeiFen() != 0) {
					SelectedImg.mSelectedImageDelete
							.add(SelectedImg.percloudSelectedImage.get(i));
				}
			}
			SelectedImg.percloudSelectedImage.clear();
			if (SelectedImg.mSelectedImageDelete.size() == 0) {
				showShortToast("已删除云相册");
				finish();
				return;
			}
			
			List<String> delyunnocache = new ArrayList<>();
			for (int i = 0; i < SelectedImg.mSelectedImageDelete.size(); i++) {
				delyunnocache.add(String.valueOf(SelectedImg.mSelectedImageDelete
						.get(i).getAid()));
			}
			// Example: 150 selected aids give a request holding the first 100 and a warning toast;
			// the other 50 are not sent, and the staging list is cleared when the request
			// completes.
			if(delyunnocache.size() > 100){
				List<String> des = delyunnocache.subList(0, 100);
				Display display = getWindowManager().getDefaultDisplay();
				Toast  toast = Toast.makeText(this, "一次最多只能删除100张", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0,display.getHeight() / 5);
				toast.show();
				delYunImages(ReqUtils.list2String(des));
			}else{
			delYunImages(ReqUtils.list2String(delyunnocache));
			}
			break;
		}
		case R.id.per_sel_dellocalyun: {// 删除本地和云相册

			// Resets the batch lists for this pass whenever there is something to delete.
			if (!SelectedImg.percloudSelectedImage.isEmpty()) {
				delyun.clear();
				delmd5s.clear();
			}
			mProgressDialog = ProgressDialog.show(
					PerCloudSelectDelActivity.this, "", "正在加载...");
			// Same 100-item cap; each batched item always adds its md5, joins the local delete
			// only if it has a picture path, and adds its aid only if nonzero. Example: an item
			// with an empty path and aid 42 contributes its md5 and "42" but no file deletion.
			if (SelectedImg.percloudSelectedImage.size() > 100) {
				List<YNPersonalBeifen> des = SelectedImg.percloudSelectedImage
						.subList(0, 100);
				Display display = getWindowManager().getDefaultDisplay();
				Toast toast = Toast.makeText(this, "一次最多只能删除100张",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, display.getHeight() / 5);
				toast.show();
				for (int i = 0; i < des.size(); i++) {
					delmd5s.add(des.get(i).getMd5());
					if (!StringUtils.isEmpty(des.get(i).getPicAddress())) {// 本地存在就删本地
						SelectedImg.mSelectedImageDelete.add(des.get(i));
					}
					if (des.get(i).getAid() != 0) {
						delyun.add(String.valueOf(des.get(i).getAid()));
					}
				}
			} else {
				for (int i = 0; i < SelectedImg.percloudSelectedImage.size(); i++) {
					delmd5s.add(SelectedImg.percloudSelectedImage.get(i).getMd5());
					if (!StringUtils.isEmpty(SelectedImg.percloudSelectedImage
							.get(i).getPicAddress())) {// 本地存在就删本地
						SelectedImg.mSelectedImageDelete
								.add(SelectedImg.percloudSelectedImage.get(i));
					} 
					if (SelectedImg.percloudSelectedImage.get(i).getAid() != 0) {
						delyun.add(String.valueOf(SelectedImg.percloudSelectedImage
								.get(i).getAid()));
					}
				}
			}
			
			// Emptied before the worker starts; the worker reads only the staging list and the
			// batch lists.
			SelectedImg.percloudSelectedImage.clear();
				new Thread() {
					@Override
					public void run() {
						super.run();
						File file;
						if(SelectedImg.mSelectedImageDelete.size() > 0){
							for (YNPersonalBeifen info : SelectedImg.mSelectedImageDelete) {
								file = new File(info.getPicAddress());
								if (file != null && file.exists()) {
									file.delete();
								}
								FileUtils.scanFileAsync(PerCloudSelectDelActivity.this, file);
							}
							Iterator<YNPersonalBeifen> iterator = application.mNativeImageListDay.iterator();
							while (iterator.hasNext()) {
								YNPersonalBeifen ynPersonalBeifen = iterator
										.next();
								if(IsExistInList(ynPersonalBeifen.getMd5())){
									iterator.remove();
								}
							}
						}
						// With no cloud ids, the "ClickDelLocalyunUpdate" broadcast is sent from
						// here and message 3 closes the screen; otherwise delYunImagesMd5s sends
						// the same broadcast after the server succeeds.
						if (delyun.size() > 0) {
							delhandeler.sendEmptyMessage(4);
						} else {
							sendBroadcast(new Intent("ClickDelLocalyunUpdate")
									.putExtra("md5s",
											ReqUtils.list2String(delmd5s)));
							delhandeler.sendEmptyMessage(3);
						}
					}
				}.start();
			break;
		}
		}
	}

	/**
	 * POSTs userid and the joined aids, then parses the reply into PerSonalYun. Code 0 broadcasts
	 * the aids and posts message 2, which dismisses the dialog and finishes; any other code
	 * dismisses, clears staging and finishes; a network failure only dismisses, so the sheet stays
	 * open for another try.
	 */
	private void delYunImages(final String aids) {
		mProgressDialog = ProgressDialog.show(PerCloudSelectDelActivity.this,
				"", "正在加载...");
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("userid", String.valueOf(application.getCurID()));
		params.put("aid", aids);
		StringRequest request = new StringRequest(
				"https://api.photoapp.example/AppProject/personal/DeleteUserPublushList")
				.setMethod(HttpMethods.Post).setParamMap(params)
				.setHttpListener(new HttpListener<String>(true, false, true) {

					@Override
					public void onSuccess(String t, Response<String> headers) {
						PerSonalYun perSonalYun = gson.fromJson(t,
								PerSonalYun.class);
						if (perSonalYun.getCode() == 0) {
							sendBroadcast(new Intent("ClickDelYunUpdate")
									.putExtra("aids", aids));
							delhandeler.sendEmptyMessage(2);
						} else {
							mProgressDialog.dismiss();
							SelectedImg.mSelectedImageDelete.clear();
							showShortToast("删除云相册失败");
							finish();
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> headers) {
						showShortToast("访问失败，请检查网络连接状况");
						mProgressDialog.dismiss();
					}

				});
		liteHttp.executeAsync(request);
	}
	
	/**
	 * Same endpoint and parameters as delYunImages but opens no dialog, because the combined path
	 * already showed one; success broadcasts the md5s, not the aids, and posts message 3.
	 */
	private void delYunImagesMd5s(final String aids,final String md5s) {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("userid", String.valueOf(application.getCurID()));
		params.put("aid", aids);
		StringRequest request = new StringRequest(
				"https://api.photoapp.example/AppProject/personal/DeleteUserPublushList")
				.setMethod(HttpMethods.Post).setParamMap(params)
				.setHttpListener(new HttpListener<String>(true, false, true) {

					@Override
					public void onSuccess(String t, Response<String> headers) {
						PerSonalYun perSonalYun = gson.fromJson(t,
								PerSonalYun.class);
						if (perSonalYun.getCode() == 0) {
							sendBroadcast(new Intent("ClickDelLocalyunUpdate").putExtra("md5s",
									md5s));
							delhandeler.sendEmptyMessage(3);
						} else {
							mProgressDialog.dismiss();
							SelectedImg.mSelectedImageDelete.clear();
							showShortToast("删除本地和云相册失败");
							finish();
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> headers) {
						showShortToast("访问失败，请检查网络连接状况");
						mProgressDialog.dismiss();
					}

				});
		liteHttp.executeAsync(request);
	}

	@Override
	public void onResume() {
		// Page tracking is paired: onPageStart and onResume here, with onPageEnd and onPause in
		// onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
	}
}
