/*
 * Builds a dated "today" card from the picture at the intent's TMpic URL and then saves it, shares
 * it, or uploads it to a chosen album. A worker thread downloads the picture and leaves the
 * bitmap, text and position in fields. It then posts a message whose what value (1 to 6, picked by
 * the tapped button) makes bitmapHandler render the card with getResPhoto and act on it. The
 * upload path runs through several steps: onClick, getUrlBitmap, saveBitmapresAndUpload,
 * chooseGroup and the PopListAlbum popup, then selected, getTokenCover, UploadManager.put and
 * finally doUpPic, which posts the event and sends broadcasts. onCreate must inject views and run
 * initData before building the popup, because the popup uses mDatas and mScreenHeight.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.datas.CommonConstants;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.pop.PopListAlbum;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.util.YNDoSecretUtils;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements OnImageAlbumSelected so the album popup can call selected(), and OnClickListener so
 * all six share buttons go through one onClick.
 */
public class TodayShareActivity extends BaseActivity implements PopListAlbum.OnImageAlbumSelected,View.OnClickListener{

	/**
	 * Uploader used by getTokenCover to send the saved card file once a token arrives.
	 */
	private UploadManager mUpManager;
	/**
	 * Album list from YNSingleton; the same list object feeds the popup and the empty check in
	 * chooseGroup.
	 */
	private List<YNAlbum> mDatas;
	private PopListAlbum mPopListAlbumPopupWindow;
	/**
	 * Popup height is half of this, e.g. 1920 px gives a 960 px list.
	 */
	private int mScreenHeight;
	/**
	 * Root view used only as the anchor when the album popup is shown at the bottom.
	 */
	private View view;
	private String TMpic;
	private String TMtext;
	/**
	 * Passed to getUrlBitmap as the position; 0 (the default when the extra is absent) makes the
	 * card show yesterday's date.
	 */
	private int CurrentItem;
	/**
	 * Kept in a field so the anonymous scanner client can call scanFile and disconnect on the same
	 * connection.
	 */
	private MediaScannerConnection mMediaonnection;
	private UMShareAPI mShareAPI;
	private ProgressDialog mProgressDialog;

	/**
	 * Absolute path of the last file written by saveBitmapresAndUpload; getTokenCover reads it
	 * after an album is picked.
	 */
	String jieTuUrl;
	/**
	 * Written by the download thread just before it posts to bitmapHandler, then read by
	 * getResPhoto on the main thread.
	 */
	Bitmap Picbitmap ;
	String Pictext;
	String ts;
	/**
	 * Last file written by either save method; handler case 1 checks it to pick the toast text.
	 */
	File f;
	int Picposition = 0;

	/**
	 * Filled by x.view().inject(this) in onCreate, so initView must run after the injection.
	 */
	@ViewInject(R.id.btn_share_local)
	private ImageView btn_share_local;

	@ViewInject(R.id.btn_share_yinian)
	private ImageView btn_share_yinian;

	@ViewInject(R.id.btn_share_wx_timeline)
	private ImageView btn_share_wx_timeline;

	@ViewInject(R.id.btn_share_wx_friend)
	private ImageView btn_share_wx_friend;

	@ViewInject(R.id.btn_share_qq_timeline)
	private ImageView btn_share_qq_timeline;

	@ViewInject(R.id.btn_share_qq)
	private ImageView btn_share_qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_today_share);
		// Injection comes first because initView sets listeners on the injected buttons.
		x.view().inject(this);
		initData();
		initView();
		// Must follow initData, since the popup takes mDatas and mScreenHeight from it.
		initListAlbumPopupWindw();
	}

	private void initData() {
		mUpManager = application.getUploadManager();
		// Not cancelable, so the spinner stays until code dismisses it on the upload path.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("正在上传...");

		// A missing TMpic extra gives a null URL, which makes the URL constructor throw inside
		// getUrlBitmap's try block.
		TMpic = getIntent().getStringExtra("TMpic");
		TMtext = getIntent().getStringExtra("TMtext");
		CurrentItem = getIntent().getIntExtra("CurrentItem",0);
		mDatas = YNSingleton.getInstance().getAlbumList();
		mScreenHeight = DisplayUtils.getScreenHeightPixels(this);
		// Its onActivityResult is fed from this activity's onActivityResult so share callbacks
		// reach umShareListener.
		mShareAPI = UMShareAPI.get(this);
	}

	private void initView() {

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TodayShareActivity.this.finish();
			}
		});

		view = findViewById(R.id.root_today_share);

		btn_share_local.setOnClickListener(this);
		btn_share_yinian.setOnClickListener(this);
		btn_share_wx_timeline.setOnClickListener(this);
		btn_share_wx_friend.setOnClickListener(this);
		btn_share_qq_timeline.setOnClickListener(this);
		btn_share_qq.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar home item closes the screen, the same as the iv_back button.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_share_local:
				// Type 1 saves to external storage only; types 3 to 6 below share without the
				// dialog.
				showShortToast("正在下载...");
				getUrlBitmap(TMpic,TMtext,CurrentItem,1);
				break;

			case R.id.btn_share_yinian:
				// Only the upload path shows the blocking dialog; saveBitmapresAndUpload, the
				// token request or a failed download dismisses it.
				mProgressDialog.show();
				getUrlBitmap(TMpic,TMtext,CurrentItem,2);
				break;

			case R.id.btn_share_wx_timeline:
				getUrlBitmap(TMpic,TMtext,CurrentItem,3);
				break;

			case R.id.btn_share_wx_friend:
				getUrlBitmap(TMpic,TMtext,CurrentItem,4);
				break;

			case R.id.btn_share_qq_timeline:
				getUrlBitmap(TMpic,TMtext,CurrentItem,5);
				break;

			case R.id.btn_share_qq:
				getUrlBitmap(TMpic,TMtext,CurrentItem,6);
				break;
		}
	}


	/**
	 * Downloads off the main thread and hands the result over through fields, then posts the type
	 * (1 to 6, as set in onClick) to bitmapHandler. On any exception no message is sent, so no
	 * save or share step runs for that click, and the upload's dialog is dismissed.
	 */
	public void getUrlBitmap(final String url, final String text, final int position, final int type) {
		new Thread(){
			@Override
			public void run() {
				super.run();
				try{
					URL myFileUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
					// getContentLength returns -1 when the server sends no length; that case takes
					// the default-buffer branch below.
					int fileSize = conn.getContentLength(); // 根据响应获取文件大小
					conn.connect();
					InputStream is = conn.getInputStream();
					// 长度未知时使用默认缓冲区大小
					BufferedInputStream bis = fileSize > 0 ? new BufferedInputStream(is, fileSize) : new BufferedInputStream(is);

					// decodeStream returns null for undecodable data; the message is still sent,
					// and getResPhoto then skips the photo layer.
					Picbitmap = BitmapFactory.decodeStream(bis);
					bis.close();
					is.close(); // 关闭输入流

					Pictext = text;
					Picposition = position;

					// Posting to the handler moves the save or share step back to the thread that
					// created bitmapHandler.
					bitmapHandler.sendEmptyMessage(type);

				}catch(Exception e){
					e.printStackTrace();
					mProgressDialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * Created during field initialisation, so it binds to the looper of the thread constructing
	 * the activity; msg.what is the type from onClick.
	 */
	Handler bitmapHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap outBitmap ;
			switch (msg.what){
				case 1:
					outBitmap = getResPhoto();
					saveBitmapres(outBitmap);
					// f is the file set by saveBitmapres just above, so this reports whether the
					// write produced a file.
					showShortToast(f.exists() ? "保存成功！" : "保存失败");
					break;

				case 2:
					outBitmap = getResPhoto();
					saveBitmapresAndUpload(outBitmap);
					break;

				case 3:
					// Case 3 sends the image alone; cases 4 to 6 also attach the text "今日忆".
					outBitmap = getResPhoto();
					new ShareAction(TodayShareActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(umShareListener)
							.withMedia(new UMImage(TodayShareActivity.this, outBitmap))
							.share();
					break;

				case 4:
					outBitmap = getResPhoto();
					new ShareAction(TodayShareActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN)
							.setCallback(umShareListener)
							.withText("今日忆")
							.withMedia(new UMImage(TodayShareActivity.this, outBitmap))
							.share();
					break;

				case 5:
					outBitmap = getResPhoto();
					new ShareAction(TodayShareActivity.this)
							.setPlatform(SHARE_MEDIA.QZONE)
							.setCallback(umShareListener)
							.withText("今日忆")
							.withMedia(new UMImage(TodayShareActivity.this,outBitmap))
							.share();
					break;

				case 6:
					outBitmap = getResPhoto();
					new ShareAction(TodayShareActivity.this)
							.setPlatform(SHARE_MEDIA.QQ)
							.setCallback(umShareListener)
							.withText("今日忆")
							.withMedia(new UMImage(TodayShareActivity.this,outBitmap))
							.share();
					break;
			}
		}
	};

	boolean filebb=false;


	/**
	 * Writes the card as yn_<current millis>.jpg under yinian/YiNian on external storage, then
	 * registers it with MediaStore and starts a media scan.
	 */
	public void saveBitmapres(Bitmap bmp){

		filebb = true;
		File parentf = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"yinian/YiNian");
		if(!parentf.exists()){
			// mkdirs result is not checked; a failed create makes the stream open below fail.
			parentf.mkdirs();
		}
		ts = "yn_" + System.currentTimeMillis() +".jpg";
		 f = new File(parentf.getPath() + "/", ts);
		// Removes any older file with the same millisecond name before writing.
		if(f.exists()) f.delete();
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(f);
			// For PNG, Bitmap.compress ignores the quality argument (90) because the format is
			// lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			// After a failed write the file may be absent, and the f.exists() check below then
			// skips registration.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(f.exists()){
			// The 7 is only an initial capacity; five columns are put.
			ContentValues values = new ContentValues(7);
			values.put(MediaStore.Images.Media.TITLE, ts);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, ts);
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
			values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			try{
				 // The connect call triggers onMediaScannerConnected, which starts the scan;
				 // onScanCompleted then disconnects, so the connection closes only after a scan
				 // completes.
				 mMediaonnection =new MediaScannerConnection(this,new MediaScannerConnection.MediaScannerConnectionClient(){
					@Override
					public void onMediaScannerConnected() {
						mMediaonnection.scanFile(f.getParentFile().getAbsolutePath(), ts);
					}

					@Override
					public void onScanCompleted(String path, Uri uri) {
						mMediaonnection.disconnect();
					}

				});
				mMediaonnection.connect();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same write steps as saveBitmapres, without the MediaStore insert, followed by album
	 * selection instead of a toast.
	 */
	public void saveBitmapresAndUpload(Bitmap bmp){
		filebb = true;

		FileOutputStream fos;

		File parentf = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"yinian/YiNian");
		if(!parentf.exists()){
			parentf.mkdirs();
		}
		ts = "yn_" + System.currentTimeMillis() +".jpg";
		f = new File(parentf.getPath() + "/", ts);
		// Set before the write so getTokenCover can find the file later, after the user picks an
		// album.
		jieTuUrl = f.getAbsolutePath();
		if(f.exists()) f.delete();

		try {
			fos = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The dialog shown in onClick is dismissed; once the file exists the user picks the target
		// group.
		if(f.exists()){
			mProgressDialog.dismiss();
			chooseGroup();

		}else{
			mProgressDialog.dismiss();
			showShortToast("保存失败");
		}
	}

	/**
	 * Requests an upload token; on success it uploads the file at jieTuUrl under a random key,
	 * then hands that key to doUpPic with the chosen group id.
	 */
	private void getTokenCover(final int groupId) {
		StringRequest request = new StringRequest("https://api.service.example/YinianProject/yinian/GetPrivateSpaceUploadToken")
				.setMethod(HttpMethods.Post)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNUpTokenResponse tokenResponse = gson.fromJson(s, YNUpTokenResponse.class);
						if (ReqUtils.isSuccess(tokenResponse.getCode())) {
							/* uploadimage */
							String fileType = jieTuUrl.substring(jieTuUrl.lastIndexOf(".") + 1);
							final String imgFileName = UUID.randomUUID().toString() + "." + fileType;
							// Uses the token from the first element of the response data list.
							mUpManager.put(jieTuUrl, imgFileName, tokenResponse.getData().get(0).getToken(), new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
									// 上传成功后发布动态，key 作为 picAddress 发送
									if (info.isOK()) {
										doUpPic(key, String.valueOf(groupId));
									} else {
										showShortToast("上传失败");
									}
								}
							}, new UploadOptions(null, null, false, new UpProgressHandler() {
								@Override
								public void progress(String s, double v) {

									Log.i("xjs", "UploadOptions");
								}
							}, null));
						} else {
							// Shows the server's message when the code is not a success code.
							mProgressDialog.dismiss();
							showShortToast(tokenResponse.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						mProgressDialog.dismiss();
						showShortToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(request);
	}

	/**
	 * Composes a 750x1334 white card: photo stretched into the top 750x936, frame at
	 * (305,300)-(445,572), line strip from y 779 to 936, date text centred at x 375, watermark at
	 * y 1260, caption block from (120,975).
	 */
	private Bitmap getResPhoto() {

		Bitmap outBitmap = Bitmap.createBitmap(750,1334, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outBitmap);
		canvas.drawColor(Color.WHITE);


		if (Picbitmap!=null){
			Rect topSrc = new Rect();
			topSrc.left =0;
			topSrc.top =0;
			topSrc.right = 750;
			topSrc.bottom = 936;
			// A null source rect draws the whole photo, scaled to fill topSrc without keeping its
			// aspect ratio.
			canvas.drawBitmap(Picbitmap, null, topSrc, null);//开始绘制原图
        }

		Rect kuangSrc = new Rect();
		kuangSrc.left =305;
		kuangSrc.top =300;
		kuangSrc.right = 445;
		kuangSrc.bottom = 572;
		Bitmap kuangBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.todayshow_kuang);
		canvas.drawBitmap(kuangBitmap, null, kuangSrc, null);//开始绘制框



		Rect bottonSrc = new Rect();
		bottonSrc.left =0;
		bottonSrc.top =779;
		bottonSrc.right = 750;
		bottonSrc.bottom = 936;
		Bitmap bottonline = BitmapFactory.decodeResource(getResources(), R.drawable.splash_white_line);
		canvas.drawBitmap(bottonline, null, bottonSrc, null);//开始绘制线


		String time="";
		String month="";
		// Position 0 subtracts 86,400,000 ms (one day) from now; any other position uses today.
		if (Picposition==0){
			 Date d=new Date(new Date().getTime()-(1000 * 60 * 60 * 24));//前一天
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
			time=sdf.format(d);
			// getMonth is zero-based, so March gives index 2 in mouthlist.
			month = CommonConstants.mouthlist[d.getMonth()];
		}else{
			Date d=new Date(new Date().getTime());//当天
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
			time=sdf.format(d);
			month = CommonConstants.mouthlist[d.getMonth()];
		}
		String yearStr = time.split("-")[0];//年
		// Index 0 of the yyyy-MM-dd text is the year and index 2 the two-digit day, e.g. the 5th
		// draws "05".
		String dayStr = time.split("-")[2];//日

		Paint dayPaint = new Paint();
		dayPaint.setColor(Color.parseColor("#ffffff"));
		dayPaint.setAntiAlias(true);
		dayPaint.setFilterBitmap(true);

		//日期
		dayPaint.setTextSize(76);
		dayPaint.setTextAlign(Paint.Align.CENTER);
		Typeface typeFace1 =Typeface.createFromAsset(getAssets(),"splash_day.ttf");
		dayPaint.setTypeface(typeFace1);
		// Draws in the fixed order day, year, month, watermark with one shared paint, so each
		// size, font or colour change affects only later text.
		canvas.drawText(dayStr, 375, 396, dayPaint);

		//年份
		dayPaint.setTextSize(26);
		canvas.drawText(yearStr,375, 498, dayPaint);

		//月份，英文月，指定字体
		dayPaint.setTextSize(30);
		Typeface typeFace2 =Typeface.createFromAsset(getAssets(),"splash_mouth.ttf");
		dayPaint.setTypeface(typeFace2);
		canvas.drawText(month, 375, 444, dayPaint);

		//文字，水印
		dayPaint.setTextSize(28);
		// The grey colour applies from here on; the watermark keeps the month typeface set above.
		dayPaint.setColor(Color.parseColor("#636363"));
		canvas.drawText("@忆年APP", 375,1260, dayPaint);


		TextPaint  textPaint = new TextPaint();
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(38);
		Typeface typeFace3 =Typeface.createFromAsset(getAssets(),"fzltjt.ttf");
		textPaint.setTypeface(typeFace3);

		// Used only when TMtext is empty.
		String textStr = "我遇见你,我记得你,这座城市天生就适合谈恋爱,你天生就适合我的灵魂你天生就适合我的灵魂你天生就适合我的灵魂";
		if(!StringUtils.isEmpty(TMtext)){
			textStr = TMtext;
		}

		// A 60-char caption becomes its first 54 chars plus "..." (57 chars); 55 chars is also
		// cut, 54 is kept whole.
		if(textStr.length() >=55 ){
			textStr = textStr.substring(0,54)+"...";
		}

		StaticLayout textLayout;
		// Wraps the caption to 530 px, centred, with 1.3 line-spacing multiplier and padding
		// included.
		textLayout = new StaticLayout(textStr, textPaint, 530, Layout.Alignment.ALIGN_CENTER, 1.3f, 0.0F, true);
		// The translate comes after all other draws so their coordinates stay absolute; the canvas
		// is discarded afterwards.
		canvas.translate(120, 975);
		textLayout.draw(canvas);

		return outBitmap;
	}


	/**
	 * With no albums the saved file stays on disk and only a toast appears; otherwise it shows the
	 * popup and dims the window to 0.8, which the popup's dismiss listener resets to 1.
	 */
	private void chooseGroup(){
		if (mDatas.size() <= 0) {
			showShortToast("请先创建圈子再发布");
		} else {
			mPopListAlbumPopupWindow
					.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.8f;
			getWindow().setAttributes(lp);
		}
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Compares the enum name, so only WEIXIN_FAVORITE keeps the activity open after
			// success; every other successful share finishes it.
			if(platform.name().equals("WEIXIN_FAVORITE")){
				Toast.makeText(TodayShareActivity.this,platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(TodayShareActivity.this,platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
				TodayShareActivity.this.finish();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(TodayShareActivity.this,platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(TodayShareActivity.this,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK so the pending ShareAction can report through
		// umShareListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	private void initListAlbumPopupWindw() {
		// Full width and half the screen height, listing the same mDatas object that chooseGroup
		// checks.
		mPopListAlbumPopupWindow = new PopListAlbum(
				FrameLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.5), mDatas,
				LayoutInflater.from(this).inflate(R.layout.yn_album_list_dir, null));
		mPopListAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		mPopListAlbumPopupWindow.setOnImageAlbumSelected(this);
	}

	@Override
	public void selected(YNAlbum album) {
		// Starts the token request before dismissing the popup; the dismissal runs onDismiss,
		// which restores the window alpha.
		getTokenCover(album.getGroupid());
		mPopListAlbumPopupWindow.dismiss();
	}


	/**
	 * Posts the uploaded picture as an event in the given group; picUrl is the storage key from
	 * the upload, not a full URL.
	 */
	private void doUpPic(final String picUrl, final String groupId) {

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// The user id and group id pass through YNDoSecretUtils.doSecretStr before sending; the
		// content field is left empty.
		params.put("userid", YNDoSecretUtils.doSecretStr("" + application.getCurID()));
		params.put("groupid", YNDoSecretUtils.doSecretStr(groupId));
		params.put("content", "");
		params.put("picAddress", picUrl);
		params.put("main", "0");
		// Channel name read by SystemUtils.getAppStoreName under the key UMENG_CHANNEL.
		params.put("source", SystemUtils.getAppStoreName(this, "UMENG_CHANNEL"));
		params.put("storage", "100");

		StringRequest request = new StringRequest("https://api.service.example/YinianProject/app/UploadEvent")
				.setMethod(HttpMethods.Post)
				.setParamMap(params)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNStatusResponse statusResponse = gson.fromJson(s, YNStatusResponse.class);
						// Only code 0 counts as success; with null data nothing is stored or
						// broadcast and no toast is shown.
						if (statusResponse.getCode() == 0) {
							Log.i("xjs", "uploadsssssss==>"+s.toString());
							if(statusResponse.getData()!=null){
								YNStatus ynStatus = statusResponse.getData().get(0);
								// Replaces the singleton's current status with the first returned
								// status before broadcasting, so receivers can read it from
								// YNSingleton.
								YNSingleton.getInstance().clearCurStatus();
								YNSingleton.getInstance().setCurStatus(ynStatus);
								Intent intent = new Intent("com.github.telraren.STATUS");
								intent.putExtra("isAdd", true);
								intent.putExtra("statusId", ynStatus.getEid());
								sendBroadcast(intent);
								// A second broadcast asks listeners of ALBUMINIT to reload album
								// data.
								sendBroadcast(new Intent("com.github.telraren.ALBUMINIT"));
								showShortToast("成功");
							}
						} else {
							showShortToast(statusResponse.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						// A network failure here only logs; the user sees no message.
						Log.i("xjs", "onFailure");
					}
				});
		liteHttp.executeAsync(request);
	}

	@Override
	public void onResume() {
		// Page start and resume pair with the page end and pause calls in onPause for Umeng
		// analytics.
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

}
