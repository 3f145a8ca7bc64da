/*
 * Shows the current group's cloud album as a three-column photo grid that fills from
 * AlbumContentService. Requests go out as service intents, and results come back as broadcasts to
 * a receiver that is registered before the first request. Selection lives in the shared
 * SelectedImg.mSelectedImage list and the static checkPos map, and the preview and upload labels
 * show the selection count. Upload downloads the first selected entry, treated as a URL, on a
 * worker thread into external storage, then hands it to Crop. The cropped file's path is forwarded
 * to an edit screen chosen by MainActivity.goodsid. The selection list is cleared when the
 * activity is destroyed or when a crop succeeds.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.YunAlbumWallAdapter;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.service.AlbumContentService;
import com.github.telraren.yinian.utils.Crop;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.WrapContentGridLayoutManager;
import com.github.telraren.yinian.view.SpacesItemDecoration;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.HeaderSpanSizeLookup;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class YunAlbumActivity extends BaseActivity implements View.OnClickListener {
	
	//record pos which photo has clicked,id==pos map to boolean
	public static Map<Integer,Boolean> checkPos;
	/**
	 * imagelocal holds the cropped image path and ts the download file name. localPath is written
	 * on the download thread and read on the main thread by downloadHandler and the DELETEFILE
	 * broadcast.
	 */
	private String imagelocal, ts, localPath;
	private ProgressDialog mProgressDialog;
	private TextView mUpLoad,mPreview;
	private File mTempDir;
	private YunAlbumWallAdapter mAdapter;
	private LinkedList<YNPhoto> mPhotoDatas;
	private WrapContentGridLayoutManager mGridLayoutManager;
	/**
	 * The downloaded file; DELETEFILE deletes it if it exists.
	 */
	private File f;
	private RecyclerView rv_home_album;
	private YNRecyclerViewAdapter mYNRecyclerViewAdapter;
	//whether the list has reached the bottom of the group
	private boolean isBottom;

	/**
	 * Created on the main thread, so messages sent by the download thread are handled on the UI
	 * thread: 2 means the file is saved and cropping starts, 3 means the download failed.
	 */
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				// 打开文件
				mProgressDialog.dismiss();
				Log.i("xjs", "localPath==>"+ localPath);
				beginCrop(Uri.parse("file:///" + localPath));
			} else if (msg.what == 3) {
				mProgressDialog.dismiss();
				showToast("加载图片失败");
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Refers to the shared selection list itself, not a copy taken here.
		List<String> list = SelectedImg.mSelectedImage;
		switch (v.getId()) {
		case R.id.timegood_back:
			YunAlbumActivity.this.finish();
			break;
		case R.id.btn_album_manage_preview:
			if (SelectedImg.mSelectedImage.size() <= 0) {
				showToast("请选择相片后再预览");
				return;
			} else {
				// to PreviewActivity
				Intent toPreview = new Intent(YunAlbumActivity.this, PreviewActivity.class);
				startActivity(toPreview);
			}
			break;
		case R.id.btn_album_manage_sure:// 如果选中的图片不为零，下载第一张后裁剪
			
			if (SelectedImg.mSelectedImage.size() <= 0) {
				showToast("请选择相片后再上传");
				return;
			}else {
				// Only the first selected entry is downloaded, even when several are selected.
				final String path = list.get(0);
				mProgressDialog = ProgressDialog.show(YunAlbumActivity.this, "", "正在加载...");
				ts = "yn_"+System.currentTimeMillis()+".png";
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"yinian/YiNian");
				// mkdir creates only the last directory level; if it fails and the path is not
				// already a directory, mkdirs also creates the missing parents.
				if (!file.mkdir()) {
					if (!file.isDirectory()) {
						file.mkdirs();
					}
				}
				localPath = "";
				new Thread() {
					@Override
					public void run() {
						super.run();
						HttpURLConnection conn = null;
						InputStream is = null;
						FileOutputStream fos = null;
						try {
							URL url = new URL(path);
							conn = (HttpURLConnection) url.openConnection();
							conn.setConnectTimeout(5000);
							conn.setRequestMethod("GET");
	
							// Only HTTP 200 counts as success; any other status sends message 3.
							if (conn.getResponseCode() == 200) {
								is = conn.getInputStream();
								localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yinian/YiNian/" + ts;
								f = new File(localPath);
								// A file with the same name is removed first so the write starts
								// from an empty file.
								if (f.exists()) {
									f.delete();
								}
								fos = new FileOutputStream
										(f);
								// Copies in 1024-byte chunks until read returns -1 at end of
								// stream.
								byte buff[] = new byte[1024];
								while (true) {
									int len = is.read(buff);
									if (len == -1) {
										break;
									}
									fos.write(buff, 0, len);
								}
								// Streams are closed before message 2 is sent, so the file is
								// complete when cropping begins; the finally block closes them
								// again and ignores any error.
								is.close();
								fos.close();
								downloadHandler.sendEmptyMessage(2);
							} else {
								downloadHandler.sendEmptyMessage(3);
							}
	
						} catch (Exception e) {
							e.printStackTrace();
							downloadHandler.sendEmptyMessage(3);
						} finally {
							try {
								if (is != null) {
									is.close();
								}
							} catch (Exception ignored) {
							}
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (Exception ignored) {
							}
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
	
				}.start();
	
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Refreshes the button counts when the activity is brought back with a new intent.
		setSureCount(SelectedImg.mSelectedImage.size());
	}

	private void clearAll() {
		SelectedImg.mSelectedImage.clear();
		finish();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before teardown, and the shared selection is cleared so it
		// does not carry into the next album screen.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
		SelectedImg.mSelectedImage.clear();
	}

	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.github.telraren.WALLUPDATE");
		myIntentFilter.addAction("com.github.telraren.DELETEFILE");
		myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
		myIntentFilter.addAction("com.github.telraren.UPDATEUPNUM");
		//注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	//广播接收者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int noClear;
			switch (action){
				case "com.github.telraren.CLOSEALBUM":
					// An isclearselect value of 1 closes the screen and keeps the selection; any
					// other value clears the selection first.
					noClear = intent.getExtras().getInt("isclearselect");
					if ((1==noClear)){
						finish();
					}else{
						clearAll();
					}
					break;
				case "com.github.telraren.UPDATEUPNUM":
					setSureCount(SelectedImg.mSelectedImage.size());
					break;
				case "com.github.telraren.WALLUPDATE":
					// The service delivers a serialized photo list plus a direction, AddFirst or
					// AddLast.
					List<YNPhoto> photoList = (List<YNPhoto>)intent.getSerializableExtra("AddData");
					String direction = intent.getStringExtra("AddDirection");
					updateView(photoList, direction);
					break;
				case "com.github.telraren.DELETEFILE":
					//delete the downloaded file
					if (localPath != null) {
						File file = new File(localPath);
						if ( file != null && file.exists()){
							file.delete();
						}
					}
					if (f != null && f.exists()){
						f.delete();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Merges a service result into the grid. AddFirst prepends and resets checkPos for keys 0 to
	 * size-1; for example, 5 new photos set keys 0 through 4 to false. AddLast appends; an empty
	 * page marks the end of the list, and otherwise the footer returns to Normal so the next
	 * scroll can load again. Other directions are ignored.
	 */
	private void updateView(List<YNPhoto> photoList, String direction){
		switch (direction){
			case "AddFirst":
				//添加到数据前面
				mAdapter.addItemsFromTop(photoList);
				//重置选中状态
				for (int i = 0; i < photoList.size(); i++) {
					checkPos.put(i, false);
				}
				break;
			case "AddLast":
				//添加到数据后面
				mAdapter.addItemsFromBottom(photoList);
				if ( 0 == photoList.size() ) {
					this.isBottom = true;
					RecyclerViewStateUtils.setFooterViewState(YunAlbumActivity.this, rv_home_album, 30, LoadingFooter.State.TheEnd, null);
				}else {
					RecyclerViewStateUtils.setFooterViewState(rv_home_album, LoadingFooter.State.Normal);
				}
				break;
			default:
				break;
		}
	}


	private void initView() {
		mUpLoad = (TextView) findViewById(R.id.btn_album_manage_sure);
		mPreview = (TextView) findViewById(R.id.btn_album_manage_preview);
		findViewById(R.id.timegood_back).setOnClickListener(this);
		mUpLoad.setOnClickListener(this);
		mPreview.setOnClickListener(this);
		// This is the YunAlbumWall
		rv_home_album = (RecyclerView) findViewById(R.id.rv_yun_album);
		//布局样式
		rv_home_album.setItemAnimator(new ScaleInAnimator(new OvershootInterpolator(1f)));
		// All four item animations last 500 ms.
		rv_home_album.getItemAnimator().setAddDuration(500);
		rv_home_album.getItemAnimator().setRemoveDuration(500);
		rv_home_album.getItemAnimator().setMoveDuration(500);
		rv_home_album.getItemAnimator().setChangeDuration(500);
		mAdapter = new YunAlbumWallAdapter(this, mPhotoDatas,this);
		rv_home_album.setHasFixedSize(true);
		SpacesItemDecoration decoration=new SpacesItemDecoration(3);
		rv_home_album.addItemDecoration(decoration);

		// The grid adapter is wrapped so the header and footer can be added; the span lookup below
		// receives this wrapper.
		mYNRecyclerViewAdapter = new YNRecyclerViewAdapter(mAdapter);
		rv_home_album.setAdapter(mYNRecyclerViewAdapter);
		mGridLayoutManager =  new WrapContentGridLayoutManager(this, 3);
		// The lookup uses the span count of 3 that the layout manager was created with.
		mGridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((YNRecyclerViewAdapter)rv_home_album.getAdapter(), mGridLayoutManager.getSpanCount()));
		rv_home_album.setLayoutManager(mGridLayoutManager);
		// On reaching the end, skips if the list is finished or a load is already in progress;
		// otherwise it shows the Loading footer and requests the next page after one second.
		rv_home_album.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadNextPage(View view) {
				super.onLoadNextPage(view);

				if (isBottom) {return;}
				// loading more
				LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_home_album);

				if (state == LoadingFooter.State.Loading) {return;}

				RecyclerViewStateUtils.setFooterViewState(YunAlbumActivity.this, rv_home_album, 30, LoadingFooter.State.Loading, null);

				rv_home_album.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadStatus(false, "loading");
					}
				}, 1000);
			}
		});
	}


	/**
	 * isTop selects which edge of the current data the adapter's id is taken from, so the service
	 * knows where to continue; the scroll listener passes false, meaning the bottom.
	 */
	private void loadStatus(boolean isTop, String type) {
		Intent mIntent = new Intent(this,AlbumContentService.class);
		mIntent.setAction("com.github.telraren.ALBUMWALL");
		mIntent.putExtra("NeedType",type);
		mIntent.putExtra("GroupId", application.getCurGid());
		mIntent.putExtra("LoadId", mAdapter.getIdByDirection(isTop));
		startService(mIntent);
	}

	/**
	 * The first request uses the type initialize and a LoadId of 0.
	 */
	private void noticeServiceInit(){
		Intent mIntent = new Intent(this,AlbumContentService.class);
		mIntent.setAction("com.github.telraren.ALBUMWALL");
		mIntent.putExtra("GroupId", application.getCurGid());
		mIntent.putExtra("NeedType", "initialize");
		mIntent.putExtra("LoadId", 0);
		startService(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before noticeServiceInit so no service reply is missed.
		registerBoradcastReceiver();
		mPhotoDatas = new LinkedList<>();
		setContentView(R.layout.yn_activity_yun_album);
		mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
		if (mTempDir.mkdir()){
		}else {
			if (!mTempDir.isDirectory()) {
				mTempDir.mkdirs();
			}
		}
		// The static map is replaced on each creation, so selection flags from an earlier instance
		// are dropped.
		checkPos = new HashMap<>();
		initView();
		noticeServiceInit();
	}

	/**
	 * A count of 0 gives an empty suffix; 4 gives "(4)", so the label reads 上传(4).
	 */
	private String switchSure(int val){
		return val==0?"":"("+val+")";
	}

	public void setSureCount(int totals){
		mUpLoad.setText("上传" + switchSure(totals));
		mPreview.setText("预览" + switchSure(totals));
	}

	/**
	 * The cropped output goes to mTempDir as Temp_ plus the current milliseconds plus .png, so
	 * each crop gets its own name.
	 */
	private void beginCrop(Uri source) {
		StringBuilder sb = new StringBuilder();
		sb.append("Temp_");
		sb.append(String.valueOf(System.currentTimeMillis()));
		sb.append(".png");
		String fileName = sb.toString();
		File outputFile = new File(mTempDir, fileName);
		Uri fileUri = Uri.fromFile(outputFile);
		new Crop(source).output(fileUri).asX345Y359().setCropType(false).start(YunAlbumActivity.this);
	}

	/**
	 * RESULT_OK clears the selection and resolves the cropped file's path. A goodsid of 99 opens
	 * DaySignEditActivity and 1 opens VoiceCardEditActivity, each with a matching broadcast; every
	 * OK result then finishes the activity. RESULT_ERROR shows a toast, and any other result code
	 * leaves the screen open unchanged.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			SelectedImg.mSelectedImage.clear();
			
			imagelocal = ImageUtils.getImageAbsolutePath19(YunAlbumActivity.this, Crop.getOutput(result));
			if(MainActivity.goodsid == 99){
				startActivity(new Intent(YunAlbumActivity.this, DaySignEditActivity.class).putExtra("imagelocal", imagelocal));
				sendBroadcast(new Intent("updateDaysignPic").putExtra("imagelocal", imagelocal));
			}else if(MainActivity.goodsid == 1){
				startActivity(new Intent(YunAlbumActivity.this, VoiceCardEditActivity.class).putExtra("imagelocal", imagelocal));
				sendBroadcast(new Intent("updateVoiceCardPic").putExtra("imagelocal", imagelocal));
			}
			finish();
		} else if (resultCode == Crop.RESULT_ERROR) {
			showToast("处理图片失败");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only Crop.REQUEST_CROP is handled; other request codes are ignored.
		switch (requestCode) {
			case Crop.REQUEST_CROP: {
				handleCrop(resultCode, data);
				break;
			}
		}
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
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
