/*
 * Lets the user browse local JPEG and PNG images grouped by folder and pick images for editing,
 * with a slide-up panel and a folder chooser popup. onCreate injects the xUtils views, wires click
 * handling and hosts a CameraAlbumFragment, then getImages queries MediaStore on a worker thread
 * to build one entry per folder. mHandler then runs data2View, whose second worker thread collects
 * and sorts every qualifying file into the shared static mImgs list before the folder popup is
 * built; picking a folder in the popup refills mImgs through selected. Panel and grid changes are
 * signalled with broadcasts, several of which this activity receives itself, and the static
 * mainImage flag decides whether leaving asks for confirmation and whether selections are cleared
 * on destroy.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalManageImageSelAdapter;
import com.github.telraren.yinian.bean.YNFileComparator;
import com.github.telraren.yinian.bean.YNFileInfo;
import com.github.telraren.yinian.bean.YNImageFloder;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.fragment.CameraAlbumFragment;
import com.github.telraren.yinian.pop.PopListImageDirNew;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.view.OkCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageLocalSelectActivity extends BaseActivity implements PopListImageDirNew.OnImageDirSelected, View.OnClickListener {
	@ViewInject(R.id.lately)
	private TextView lately;
	@ViewInject(R.id.layout_down)
	private RelativeLayout layout_down;
	@ViewInject(R.id.gv_image_top)
	private GridView mGirdViewtop;
	@ViewInject(R.id.tv_next)
	private TextView next;
	@ViewInject(R.id.title_cover)
	private ImageView title_cover;
	@ViewInject(R.id.down_title_cover)
	private ImageView down_title_cover;
	@ViewInject(R.id.down)
	private LinearLayout down;
	/**
	 * Backs the top grid; it is redrawn whenever an updatetopgridview broadcast arrives and on
	 * every onResume.
	 */
	private LocalManageImageSelAdapter topAdapter;

	@ViewInject(R.id.cameraAlbum)
	private TextView cameraAlbum;

	private ProgressDialog mProgressDialog;
	private long fristtime = 0;

	/**
	 * 保存上次扫描所有的mimagepath
	 */
	private List<String> mfristImgsnew = new ArrayList<>();
	/**
	 * 存储文件夹中的图片数量
	 */
	private int mPicsSize;

	// ---------------------------------------------------
	/**
	 * 图片文件夹
	 */
	private File mImgDir;
	// 用于存储图片的路径
	public static List<String> mImgs = new ArrayList<>();
	/**
	 * Static, so all instances share it; onResume overwrites it from the mainImage extra, and it
	 * then decides whether tv_next is shown, whether back asks for confirmation, and whether
	 * onDestroy clears SelectedImg and MainActivity.locationTx.
	 */
	public static boolean mainImage = false;

	// 临时的辅助类，用于防止同一个文件夹的多次扫描
	private HashSet<String> mDirPaths = new HashSet<>();

	/**
	 * One entry per non-hidden folder, added by the scan thread in cursor order; data2View walks
	 * it to collect every file, and the popup lists it after the all-images entry.
	 */
	private List<YNImageFloder> mImageFloders = new ArrayList<>();
	/**
	 * Popup data source: an optional all-images entry first, then every scanned folder.
	 */
	private List<YNImageFloder> mImageFlodersnew = new ArrayList<>();

	// ---------------------------------------------------

	private PopListImageDirNew mListImageDirPopupWindow;
	
	// ---------------------------------------------------
	
	/**
	 * 标题
	 */
	@ViewInject(R.id.tv_album_name_show)
	private TextView tv_album_name_show;
	
	/**
	 * 上部分全部
	 */
	@ViewInject(R.id.rl_pop_top)
	private RelativeLayout rl_pop_top;

	// ---------------------------------------------------

	private boolean isPanelUp = false;

	/**
	 * 展开缩进
	 */
	@ViewInject(R.id.iv_btn_expend_switch)
	private ImageView iv_btn_expend_switch;

	private CameraAlbumFragment cameraAlbumFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fristtime = System.currentTimeMillis();
		registerBoradcastReceiver();
		setContentView(R.layout.yn_activity_local_select);
		// Injection fills the @ViewInject fields from the layout just set, so it must follow
		// setContentView and precede initView, which dereferences those fields.
		x.view().inject(this);
		initView();
		getImages();

	}


	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		next.setOnClickListener(this);
		cameraAlbum.setOnClickListener(this);
		lately.setOnClickListener(this);
		layout_down.setOnClickListener(this);
		title_cover.setOnClickListener(this);
		down_title_cover.setOnClickListener(this);
		findViewById(R.id.ll_album_title_btn).setOnClickListener(this);

		cameraAlbumFragment = new CameraAlbumFragment();
		// Puts the fragment into fl_contaier; replace removes anything already in that container.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_contaier, cameraAlbumFragment)
				.commit();
		topAdapter = new LocalManageImageSelAdapter(ImageLocalSelectActivity.this, R.layout.yn_image_grid_item_sel);
		mGirdViewtop.setAdapter(topAdapter);
	}

	/**
	 * 放弃编辑对话框
	 */
	public void ToSetDialog() {
		// Only the OK button finishes the activity; cancel leaves the screen as it is.
		new OkCancelDialog.Builder(ImageLocalSelectActivity.this).setTitle("提示").setContent("是否放弃编辑?").setCancel("继续").setOk("确定")
				.setOnMyOKListener(new OkCancelDialog.MyOkListener() {

					@Override
					public void onMyOK() {
						finish();
					}
				}).setOnMyCancelListener(new OkCancelDialog.MyCancelListener() {

					@Override
					public void onMyCancel() {

					}
				}).createDialog().show();
	}

	@Override
	public void onBackPressed() {
		// Without mainImage the screen closes at once; with it, the user must confirm discarding
		// through ToSetDialog.
		if (!mainImage) {
			finish();
		} else {
			ToSetDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_cover:// 遮罩
		case R.id.down_title_cover:
			// isPanelUp is true while the panel is pulled up; tapping a cover always returns it to the
			// down state.
			isPanelUp = false;
			// Fades both covers from opaque to clear over 400 ms; the listener sets them to GONE
			// only after the fade ends, so the fade stays visible.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(400);
			title_cover.startAnimation(alphaAnimation);
			down_title_cover.startAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					title_cover.setVisibility(View.GONE);
					down_title_cover.setVisibility(View.GONE);
				}
			});
			// Slides the panel 260 dp downward (converted to pixels by UIHelper.dip2px); when that
			// ends, topgridviewopen is broadcast and this activity's own receiver fades the top
			// grid back in.
			Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE,
					0, Animation.ABSOLUTE, UIHelper.dip2px(ImageLocalSelectActivity.this, 260));
			anim.setDuration(400);
			down.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {// 动画的监听器
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					sendBroadcast(new Intent("topgridviewopen"));
				}
			});
			break;
		case R.id.ll_album_title_btn: // 选择文件夹
			// The arrow turns to its up state here and the popup's dismiss listener turns it back;
			// until the scan has finished the popup is null, so a tap only changes the arrow.
			iv_btn_expend_switch.setImageResource(R.drawable.btn_expend_up);
			if (mListImageDirPopupWindow != null) {
				mListImageDirPopupWindow.showAsDropDown(rl_pop_top, 0, 0);
			}
			break;
		case R.id.iv_back:
			if (!mainImage) {
				finish();
			} else {
				ToSetDialog();
			}
			break;
		case R.id.layout_down:
			// isPanelUp switches between the two branches: the first tap moves the panel up 260
			// dp, hides the top grid through topgridviewclose once the slide ends, and shows the
			// covers; the next tap reverses the slide and reopens the grid.
			if (!isPanelUp) {
				isPanelUp = true;
				Animation anim1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -UIHelper.dip2px(ImageLocalSelectActivity.this, 260));
				anim1.setDuration(400);
				down.startAnimation(anim1);
				anim1.setAnimationListener(new Animation.AnimationListener() {// 动画的监听器
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						sendBroadcast(new Intent("topgridviewclose"));
					}
				});
				AlphaAnimation coverAnimation = new AlphaAnimation(0, 1);// 半透明效果
				coverAnimation.setDuration(400);
				title_cover.startAnimation(coverAnimation);
				// Both covers are made visible at once rather than at animation end, so they show
				// while the fade runs; only title_cover gets the fade.
				title_cover.setVisibility(View.VISIBLE);
				down_title_cover.setVisibility(View.VISIBLE);
			} else {
				isPanelUp = false;
				Animation anim1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE,
						0, Animation.ABSOLUTE, UIHelper.dip2px(ImageLocalSelectActivity.this, 260));
				anim1.setDuration(400);
				down.startAnimation(anim1);
				anim1.setAnimationListener(new Animation.AnimationListener() {// 动画的监听器
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						sendBroadcast(new Intent("topgridviewopen"));
					}
				});
			}
			break;
		case R.id.tv_next:
			// SelectedImg.mSelectedImage is shared static state; an empty selection blocks moving
			// on to ImageLocalEditActivity.
			if (SelectedImg.mSelectedImage.size() == 0) {
				Toast.makeText(this, "至少选择一张图片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, ImageLocalEditActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点X全部清理
	 */
	private void clearAll() {
		// Empties the shared selection before finishing, whereas the receiver's isclearselect == 1
		// path finishes and keeps it.
		SelectedImg.mSelectedImage.clear();
		finish();
	}


	/**
	 * 动态注册广播接收者
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.github.telraren.CLOSEALBUM"); // 关闭广播
		myIntentFilter.addAction("updatetopgridview");// 更新顶部gv广播
		myIntentFilter.addAction("topgridviewopen"); // 顶部gv显示广播
		myIntentFilter.addAction("topgridviewclose"); // 顶部gv关闭广播
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and later RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this
			// app, which includes the panel broadcasts this activity sends to itself.
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	/**
	 * 广播接收者
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "com.github.telraren.CLOSEALBUM":// 关闭广播
				// A value of 1 only finishes; any other value, including the 0 returned for a
				// missing key, clears the shared selection through clearAll and then finishes.
				int isfinish = intent.getExtras().getInt("isclearselect");
				if (1 == isfinish) {
					finish();
				} else {
					clearAll();
				}
				break;
			case "topgridviewopen": // 顶部gv显示广播
				// Fades the top grid in over 700 ms; it is made visible right after
				// startAnimation, so it shows while the fade runs.
				AlphaAnimation canshow = new AlphaAnimation(0, 1);
				canshow.setDuration(700);
				mGirdViewtop.startAnimation(canshow);
				mGirdViewtop.setVisibility(View.VISIBLE);
				break;
			case "topgridviewclose": // 顶部gv关闭广播
				mGirdViewtop.setVisibility(View.GONE);
				break;
			case "updatetopgridview":// 更新顶部gv广播
				topAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};


	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得jpg最多的那个文件夹
	 */
	private void getImages() {
		// 判断内存卡可用
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage, no scan starts and no progress dialog appears.
			showShortToast("暂无外部存储");
			return;
		}
		mProgressDialog = new ProgressDialog(ImageLocalSelectActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
		mProgressDialog.setTitle("");
		mProgressDialog.setMessage("正在加载...");
		mProgressDialog.setCanceledOnTouchOutside(false);// 点击外面不消失
		// The dialog can be cancelled with the back key but not by touching outside it; onDestroy
		// also dismisses it.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		// The MediaStore query and directory listings run on a plain thread; results reach the UI
		// only through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				// 只查询jpg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

				// A null cursor ends the thread without messaging mHandler, so the progress dialog
				// stays up until it is cancelled or the activity is destroyed.
				if (mCursor == null) {
					return;
				}
				// Rows come in DATE_MODIFIED order, ascending because no direction is given, so a
				// folder's first image path is the first row seen for that folder.
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					// Skips every folder whose path has a component starting with a dot, for
					// example /storage/emulated/0/.thumbnails.
					if (dirPath.contains("/.")) {
						continue;
					}
					YNImageFloder imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
					if (mDirPaths.contains(dirPath)) {
						// Later rows from a folder already seen add nothing, because that folder's
						// own listing below counts all of its files in one pass.
						continue;
					} else {
						mDirPaths.add(dirPath);
						// 初始化imageFloder
						imageFloder = new YNImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}

					// Counts files straight from the folder, not from MediaStore: a file qualifies
					// at 5 * 1024 = 5120 bytes or more, with no ".9" in its lowercased name and
					// ending in .jpg, .png or .jpeg; a 4000-byte photo.jpg and a 9000-byte
					// btn.9.png are both rejected.
					File[] picFiles = parentFile.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							String filename = pathname.getName().toLowerCase();
							if (pathname.length() >= 5 * 1024) {
								if (!filename.contains(".9"))
									if (filename.endsWith(".jpg") || filename.endsWith(".png")
											|| filename.endsWith(".jpeg"))
										return true;
							}
							return false;
						}
					});
					// listFiles returns null when the folder cannot be listed, which is counted as
					// 0.
					int picSize = picFiles != null ? picFiles.length : 0;
					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);
					// Because the comparison is strict and mPicsSize starts at 0, only a folder
					// with at least one qualifying file sets mImgDir, and ties keep the earlier
					// folder; counts 3, 7, 7 leave the first folder with 7 chosen.
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
				mCursor.close();
				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = null;
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so it runs there and sequences the two background stages: 0x110
	 * after the folder scan starts data2View, and 1 after file collection dismisses the dialog,
	 * builds the popup and signals a bottom grid refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x110:
				data2View();
				break;
			case 1:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				
				initListDirPopupWindw();
				// This activity's receiver does not listen for updatebuttomgridview; the broadcast
				// is meant for other receivers.
				sendBroadcast(new Intent("updatebuttomgridview"));
				break;
			}
		};
	};

	/**
	 * 为View绑定数据
	 */
	private void data2View() {
		// mImgDir is still null only when no folder had a qualifying file, so nothing more is
		// loaded and the dialog is closed here.
		if (mImgDir == null) {
			showShortToast("图片没扫描到");
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each folder is listed again with the same 5 KB filter as the scan, and each
				// qualifying path is appended to mfristImgsnew; mImgDir ends up pointing at the
				// last folder in the list.
				for (int i = 0; i < mImageFloders.size(); i++) {
					// 重新初始化路径
					mImgDir = new File(mImageFloders.get(i).getDir());

					// This local File[] hides the static mImgs list inside the loop; after the
					// loop, mImgs again means the static list.
					File[] mImgs = mImgDir.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							String filename = pathname.getName().toLowerCase();
							if (pathname.length() >= 5 * 1024) {
								if (!filename.contains(".9"))
									if (filename.endsWith(".jpg") || filename.endsWith(".png")
											|| filename.endsWith(".jpeg"))
										return true;
							}
							return false;
						}
					});
					if (mImgs != null) {
						for (int j = 0; j < mImgs.length; j++) {
							mfristImgsnew.add(mImgs[j].getAbsolutePath());
						}
					}
				}
				List<YNFileInfo> files = new ArrayList<>();
				for (int i = 0; i < mfristImgsnew.size(); i++) {
					File file = new File(mfristImgsnew.get(i));
					double latitude = 0.0;
					double longitude = 0.0;
					// The array is not filled on this path, so every entry built here gets
					// latitude and longitude 0.0; only selected reads EXIF coordinates.
					float[] location = new float[2];
					try {
						latitude = location[0];
						longitude = location[1];
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Zero-length files are left out.
					if (file.length() > 0) {
						YNFileInfo fileInfo = new YNFileInfo();
						fileInfo.setName(file.getName());
						fileInfo.setPath(file.getAbsolutePath());
						fileInfo.setLatitude(latitude);
						fileInfo.setLongitude(longitude);
						fileInfo.setLastModified(file.lastModified());
						files.add(fileInfo);
					}
				}
				// YNFileComparator sets the order, and the static list is then rebuilt in that
				// order.
				Collections.sort(files, new YNFileComparator());
				mImgs.clear();
				for (int i = 0; i < files.size(); i++) {
					mImgs.add(files.get(i).getPath());
				}
				// Message 1 hands control back to the main thread, where the popup is built from
				// the lists just filled.
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 初始化展示文件夹的popupWindw
	 */
	private void initListDirPopupWindw() {
		// The all-images entry is added only when mImgs is non-empty; its count is mImgs.size(),
		// its cover is the first sorted path, and its dir text is the marker that selected checks
		// for.
		YNImageFloder namemImageFloder = new YNImageFloder();
		namemImageFloder.setDir("所有图片");
		namemImageFloder.setCount(mImgs.size());
		if (mImgs.size() > 0) {
			namemImageFloder.setFirstImagePath(mImgs.get(0));
			mImageFlodersnew.add(namemImageFloder);
		}
		// Appends to the popup list without clearing it first.
		mImageFlodersnew.addAll(mImageFloders);
		mListImageDirPopupWindow = new PopListImageDirNew(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, mImageFlodersnew,
				LayoutInflater.from(getApplicationContext()).inflate(R.layout.yn_album_list_dir, null));

		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_btn_expend_switch.setImageResource(R.drawable.btn_expend);
			}
		});// 当点击屏幕时，声明popupwindow消失

		// 设置选择文件夹的回调
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	/**
	 * 选中文件夹后加载其中的图片
	 */
	@Override
	public void selected(YNImageFloder floder) {
		List<YNFileInfo> files = new ArrayList<>();
		files.clear();
		// The all-images marker rebuilds from every path collected in data2View; any other folder
		// is listed again with a filter that only needs a length above 0 instead of 5 KB, so small
		// images appear here that the all-images view and the scan counts leave out.
		if (floder.getDir().equals("所有图片")) {
			File[] mImgs = new File[mfristImgsnew.size()];
			for (int i = 0; i < mfristImgsnew.size(); i++) {
				mImgs[i] = new File(mfristImgsnew.get(i));
			}
			for (int j = 0; j < mImgs.length; j++) {
				File file = mImgs[j];
				double latitude = 0.0;
				double longitude = 0.0;
				try {
					String path = file.getAbsolutePath();
					float[] location = new float[2];
					ExifInterface exifInterface = new ExifInterface(path);
					// getLatLong fills location only when the EXIF data holds GPS values,
					// otherwise the array keeps 0.0; if reading fails, the exception is caught and
					// the file is still added with 0.0.
					exifInterface.getLatLong(location);
					latitude = location[0];
					longitude = location[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (file.length() > 0) {
					YNFileInfo fileInfo = new YNFileInfo();
					fileInfo.setName(file.getName());
					fileInfo.setPath(file.getAbsolutePath());
					fileInfo.setLatitude(latitude);
					fileInfo.setLongitude(longitude);
					fileInfo.setLastModified(file.lastModified());
					files.add(fileInfo);
				}
			}
		} else {
			// mImgDir is repointed to the chosen folder.
			mImgDir = new File(floder.getDir());
			File[] mImgs = mImgDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					String filename = pathname.getName().toLowerCase();
					if (pathname.length() > 0) {
						if (!filename.contains(".9"))
							if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
								return true;
					}
					return false;
				}
			});
			// The null check ends the loop at once when the folder cannot be listed, leaving files
			// empty.
			for (int j = 0; mImgs != null && j < mImgs.length; j++) {
				File file = mImgs[j];
				double latitude = 0.0;
				double longitude = 0.0;
				try {
					String path = file.getAbsolutePath();
					float[] location = new float[2];
					ExifInterface exifInterface = new ExifInterface(path);
					exifInterface.getLatLong(location);
					latitude = location[0];
					longitude = location[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (file.length() > 0) {
					YNFileInfo fileInfo = new YNFileInfo();
					fileInfo.setName(file.getName());
					fileInfo.setPath(file.getAbsolutePath());
					fileInfo.setLatitude(latitude);
					fileInfo.setLongitude(longitude);
					fileInfo.setLastModified(file.lastModified());
					files.add(fileInfo);
				}
			}
		}
		Collections.sort(files, new YNFileComparator());
		// Clears and refills the shared static list on the main thread, then broadcasts
		// updatebuttomgridview and closes the popup.
		mImgs.clear();
		for (int i = 0; i < files.size(); i++) {
			mImgs.add(files.get(i).getPath());
		}
		sendBroadcast(new Intent("updatebuttomgridview"));
		tv_album_name_show.setText(floder.getName());
		mListImageDirPopupWindow.dismiss();
	}

	@Override
	protected void onDestroy() {
		// The shared selection and MainActivity.locationTx are reset only in mainImage mode; the
		// receiver is unregistered and the dialog dismissed in every case before super.onDestroy.
		if (mainImage) {// 在这里清理掉选中的图片
			SelectedImg.mSelectedImage.clear();
			MainActivity.locationTx = "";
		}
		unregisterReceiver(mBroadcastReceiver);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	// --------------------------------------------------------------------------------
	// 友盟自定义统计
	// --------------------------------------------------------------------------------

	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another screen also redraws the top grid and
		// sends the bottom grid refresh.
		topAdapter.notifyDataSetChanged();
		sendBroadcast(new Intent("updatebuttomgridview"));
		// mainImage is read here rather than in onCreate, so it is taken again from the current
		// Intent each time the activity resumes.
		if (getIntent() != null)
			mainImage = getIntent().getBooleanExtra("mainImage", false);
		if (!mainImage) {
			next.setVisibility(View.GONE);
		} else {
			next.setVisibility(View.VISIBLE);
		}
		// 友盟页面统计访问
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// 友盟自动统计时长
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 友盟页面统计访问
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		// 友盟自动统计时长
		MobclickAgent.onPause(this);
	}
}
