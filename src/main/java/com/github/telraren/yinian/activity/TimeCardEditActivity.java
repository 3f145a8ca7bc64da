/*
 * Edits a card built from the shared selected-image list, a cover picture, a date, a place text
 * and an optional voice recording, then hands those values to an upload service or to a sync
 * screen. onCreate registers a broadcast receiver, loads state from the intent and YNSingleton,
 * sets up the views and fetches recommended covers over HTTP. Other screens report back through
 * broadcasts (new images, cover, place text, voice) and through onActivityResult, and each path
 * writes the fields (coverUrl, micurl, miclenth, the place label) that the upload methods later
 * read. Three tabs switch sub-panels, slide an underline cursor and flip the card face, with
 * currIndex recording the active tab. SelectedImg.mSelectedImage is static shared state: tempUris
 * and the picture adapter alias it, the background slideshow reads it, and onDestroy clears it.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.flaviofaria.kenburnsview.Transition;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.CoverThemeAdapter;
import com.github.telraren.yinian.adapter.HistoryCoverThemeAdapter;
import com.github.telraren.yinian.adapter.PicRecyViewAdapter;
import com.github.telraren.yinian.bean.CoverTheme;
import com.github.telraren.yinian.bean.HistoryCoverTheme;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCoverThemeResponse;
import com.github.telraren.yinian.entity.YNHisCoverThemeResponse;
import com.github.telraren.yinian.service.ModifyTypeService;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.utils.DateTimePickDialogUtil;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.util.SizeFormat;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.WrapContentLinearLayoutManager;
import com.github.telraren.yinian.view.DetailRecyclerView;
import com.github.telraren.yinian.widget.RotateAnimation;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements RotateAnimation.InterpolatedTimeListener so a running flip animation reports its
 * progress to interpolatedTime, which swaps the visible face halfway through.
 */
public class TimeCardEditActivity extends BaseActivity implements
		View.OnClickListener, RotateAnimation.InterpolatedTimeListener {

	/**
	 * Indexed by Date.getMonth(), which is zero-based, so month 0 shows JAN and month 11 shows
	 * DEC.
	 */
	public static final String[] mouthlist = new String[]{"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
	private ImageView iv_time_card_edit_cover;
	private ImageView iv_time_card_edit_element;
	private ImageView iv_time_card_edit_pic;
	private InputMethodManager imm;

	private TextView timecarde_date_year, timecarde_date_mouth,
			timecarde_date_ri, tv_write_cancel, tv_write_complete;

	private LinearLayout time_card_edit_from, timecard_from_enty;
	private ImageView cursor;
	private EditText et_write_from;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell a
	 * voice-recording result from a sync-upload result.
	 */
	public static final int TAKE_MIC  = 3 ;
	public static final int TAKE_SYNC  = 4 ;
	/* 存放游标图片的宽度 */
	private int bmpw = 0;
	/* 存放三个页卡的偏移量 */
	private int offset = 0;
	/* 存放当前页卡的索引下标 */
	private int currIndex = 0;

	private RelativeLayout reversal, cover, backcover;
	private Animation animation = null;// 补间动画对象
	private TextView timecard_cover_recommend, timecard_cover_history,
			timecard_cover_more;
	private LinearLayout timecard_cover_sub, timecard_elecment_sub,
			timecard_pic_sub;
	private View clickView;//点击切换按钮时保存的一个View
	private SimpleDraweeView time_card_edit_cover_pic;

	private CoverThemeAdapter ctAdapter;
	private DetailRecyclerView dRecyclerView, historydRecyclerView;
	private HistoryCoverThemeAdapter historyctAdapter;
	/**
	 * The adapters hold these same list objects, so the HTTP callbacks clear and refill them in
	 * place and then call notifyDataSetChanged instead of replacing the references.
	 */
	private List<CoverTheme> mCoverThemes = new ArrayList<>();
	private List<HistoryCoverTheme> historyCoverThemes = new ArrayList<>();

	private String edit, editFrom, editTime;
	private String gimid;
	/**
	 * Total bytes of the local (non-http) images, summed in the upload click handler and converted
	 * with SizeFormat.formatDouble(upstorge, 1024) when sent.
	 */
	private long upstorge;
	/**
	 * Empty until a cover is picked, broadcast or loaded in edit mode; the upload click refuses to
	 * proceed while it is empty.
	 */
	private String coverUrl = "";
	/**
	 * Relative audio path sent as "upaudio"; it is either the micUrl extra or the part of a local
	 * path cut out after the last "com" segment.
	 */
	private String micurl = "";
	private int miclenth = 0;
	private int isPush = 0;
	private int aIsOfficial = 0;
	private ImageView timecard_mic_iv;
	private TextView timecard_mic_tx, timecard_from_content;
	private String text_content = "";

	private RecyclerView picRecylerView;
	private PicRecyViewAdapter picAdapter;
	/**
	 * Points at the same list object as SelectedImg.mSelectedImage, so the picture adapter and the
	 * upload size check see every change made to the shared list.
	 */
	private List<String> tempUris;

	private ProgressDialog mProgressDialog;
	private RotateAnimation rotateAnim = null;
	/**
	 * Set true before each flip and cleared by interpolatedTime after the first swap, so setHint
	 * runs once per animation even though progress is reported many times.
	 */
	private boolean enableRefresh;
	private NetworkInfo netInfo;//用于检测当前网络是否可用，同时区分WiFi和移动网络
	private ConnectivityManager mConnectivityManager;//检测网络状态的系统服务
	private SharedPreferences.Editor editor;
	//记录进入页面的时间
	private long fristTime;
	/**
	 * Read from the launching intent; when true the upload button skips the network checks and
	 * opens the sync screen instead of starting the upload service.
	 */
	private boolean IstoSync;

	boolean mp3IsExist = false;
	private int mictime;
	private int groupId;
	/**
	 * Set true by the upload click as soon as one selected entry is a local file; moidfyUpload
	 * then sends the computed size instead of the stored storage value.
	 */
	private boolean local = false;
	/**
	 * Handles the app's own actions: refreshed image selection, closing, new cover, background
	 * refresh, voice result and place text, each updating fields and views on this screen.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "com.github.telraren.UPDATATIMECARDEDITPIC":
				Log.d("yuhao", "actionUpdateCoverBackImg");
				tempUris = SelectedImg.mSelectedImage;
				// Only an empty selection skips the refresh, so clearing all images leaves the
				// previous background and list on screen.
				if (tempUris.size() != 0) {
					updateImgs();
				}
				break;
			case "com.github.telraren.CLOSEALBUM":
				finish();
				break;
			case "com.github.telraren.UPDATECOVERIMG":
				if (intent != null) {
					coverUrl = intent.getStringExtra("url");
					// The new cover URL is stored in coverUrl as well as shown, because the upload
					// methods send coverUrl, not what the view displays.
					ImageOptHelper.showFrescoTodayshow(Uri.parse(coverUrl), time_card_edit_cover_pic,TimeCardEditActivity.this);
				}
				break;
			case "com.github.telraren.UPDATECOVERBACKIMG":
				updateCoverBackImg();
				break;
			case "com.github.telraren.ACTIONMICTEXT":
				// isOK is read before micUrl is checked, so mp3IsExist reflects the extra even
				// when the local-path branch runs.
				mp3IsExist = intent.getBooleanExtra("isOK", false);
				micurl = intent.getStringExtra("micUrl");
				
				if (StringUtils.isEmpty(micurl)) {
					String url = intent.getStringExtra("micpath");
					if (StringUtils.isEmpty(url)) {//没有语音
						miclenth = 0;
						timecard_mic_tx.setText("0'00'");
						timecard_mic_iv
								.setImageResource(R.drawable.timecard_sound_no);
					}else{//从本地语音路径中截取出相对地址
						Log.i("xjs", "url22222===>"+url);
						// Example: "/sdcard/com/voice/a.mp3" gives lastIndexOf("com") = 8, start
						// 12, and indexOf("mp3") + 3 = 23, so the relative path is "voice/a.mp3".
						// The labels are left as they were in this branch.
						String newurl = url.substring(url.lastIndexOf("com") + 4, url.indexOf("mp3") + 3);
						Log.i("xjs", "newurl22222===>"+newurl);
						micurl = newurl;
					}
				} else {
					// With a server URL present, MicActivity.timer supplies both the shown length
					// and miclenth; otherwise the length resets to zero and the no-sound icon is
					// shown.
					if (mp3IsExist) {
						timecard_mic_tx.setText(MicActivity.timer + "\u201c");
						timecard_mic_iv
								.setImageResource(R.drawable.timecard_sound_yes);
						micurl = intent.getStringExtra("micUrl");
						miclenth = MicActivity.timer;
					} else {
						miclenth = 0;
						timecard_mic_tx.setText("0'00'");
						timecard_mic_iv
								.setImageResource(R.drawable.timecard_sound_no);
					}
				}
				break;
			case "com.github.telraren.UPDATEFROMTEXT":
				if (intent != null) {
					String fromtx = intent.getStringExtra("tx");
					text_content = fromtx;
					timecard_from_content.setTextColor(getResources().getColor(
							R.color.timecard_from_txcolor_drak));
					timecard_from_content.setText(fromtx);
				}
				break;
			default:
				break;
			}

		}
	};

	private KenBurnsView time_card_edit_bg;
	int start = 0;
	/**
	 * Drives the background slideshow: each finished Ken Burns transition advances start and loads
	 * the next selected image, wrapping to index 0 after the last one.
	 */
	KenBurnsView.TransitionListener transitionListener = new KenBurnsView.TransitionListener() {
		@Override
		public void onTransitionStart(Transition transition) {

		}

		@Override
		public void onTransitionEnd(Transition transition) {
			// Example with three images: start goes 0, 1, 2 and then back to 0 when it reaches the
			// list size.
			start++;
			if (start == SelectedImg.mSelectedImage.size()) {
				start = 0;
			}
			if (start <= SelectedImg.mSelectedImage.size() - 1) {
				if (SelectedImg.mSelectedImage.get(start).startsWith("http")) {
					ImageLoader.getInstance()
							.displayImage(
									SelectedImg.mSelectedImage
											.get(start),
									time_card_edit_bg);
				} else {
					ImageLoader.getInstance().displayImage(
							"file://"
									+ SelectedImg.mSelectedImage
											.get(start),
							time_card_edit_bg);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.act_time_card_edit);
		// The receiver is registered first so no broadcast is missed, and initData must run before
		// initView because the picture adapter is built on tempUris.
		registerBroadcastReceiver();
		initData();
		initCursorPos();
		initView();
		GetAllOfficialCovers();
	}
	private void initData() {
		edit = getIntent().getStringExtra("edit");
		// In edit mode the shared selection is replaced with the URLs of the status being edited,
		// so the card opens with its existing images.
		if (edit != null && edit.equals("edit")) {
			SelectedImg.mSelectedImage.clear();
			SelectedImg.mSelectedImage.addAll(YNSingleton.getInstance()
					.getCurStatus().getUrl());
		}
		
		tempUris = SelectedImg.mSelectedImage;
		groupId = YNSingleton.getInstance().getCurAlbum().getGroupid();
		gimid = YNSingleton.getInstance().getCurAlbum().getGimid();
		
		SharedPreferences mPreferences = this.getSharedPreferences("mynetwork",
				MODE_PRIVATE);
		// Kept as a field so the first-time mobile-network prompt and its confirm button can write
		// the "networkFrist" and "networkType" flags to the same preferences file.
		editor = mPreferences.edit();
	}

	private void updateImgs() {
		// The adapter already holds the shared list, so only a notify is needed before the
		// background restarts from the first image.
		picAdapter.notifyDataSetChanged();
		updateCoverBackImg();
	}

	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.github.telraren.UPDATATIMECARDEDITPIC");
		myIntentFilter.addAction("com.github.telraren.UPDATECOVERIMG");
		myIntentFilter.addAction("com.github.telraren.UPDATECOVERBACKIMG");
		myIntentFilter.addAction("com.github.telraren.UPDATEFROMTEXT");
		myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
		myIntentFilter.addAction("com.github.telraren.ACTIONMICTEXT");
		// From API 33 on, a runtime receiver has to declare its export state;
		// RECEIVER_NOT_EXPORTED limits these actions to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	private void initView() {
		// Sync mode is fixed at launch; the upload click checks this flag before any network test.
		IstoSync = getIntent().getBooleanExtra("IstoSync", false);
		findViewById(R.id.time_card_edit_back).setOnClickListener(this);
		findViewById(R.id.timecard_upload).setOnClickListener(this);
		findViewById(R.id.time_card_mic).setOnClickListener(this);
		findViewById(R.id.time_card_edit_time).setOnClickListener(this);
		findViewById(R.id.time_card_edit_cover).setOnClickListener(this);
		findViewById(R.id.time_card_edit_element).setOnClickListener(this);
		findViewById(R.id.time_card_edit_pic).setOnClickListener(this);
		timecarde_date_year = (TextView) findViewById(R.id.timecarde_date_year);
		timecarde_date_mouth = (TextView) findViewById(R.id.timecarde_date_mouth);
		timecarde_date_ri = (TextView) findViewById(R.id.timecarde_date_ri);
		iv_time_card_edit_cover = (ImageView) findViewById(R.id.iv_time_card_edit_cover);
		iv_time_card_edit_element = (ImageView) findViewById(R.id.iv_time_card_edit_element);
		iv_time_card_edit_pic = (ImageView) findViewById(R.id.iv_time_card_edit_pic);

		// Defaults the card to today; the full yyyy-MM-dd string goes into the year view's tag,
		// which later becomes editTime and seeds the date picker.
		Date mdate = new Date(System.currentTimeMillis());
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(mdate);
		timecarde_date_year.setText(dateStr.split("-")[0]);
		timecarde_date_mouth.setText(mouthlist[mdate.getMonth()]);
		timecarde_date_ri.setText("·" + dateStr.split("-")[2] + "·");
		timecarde_date_year.setTag(dateStr);

		time_card_edit_from = (LinearLayout) findViewById(R.id.time_card_edit_from);
		time_card_edit_from.setOnClickListener(this);

		timecard_from_enty = (LinearLayout) findViewById(R.id.timecard_from_enty);
		et_write_from = (EditText) findViewById(R.id.et_write_from);
		tv_write_complete = (TextView) findViewById(R.id.tv_write_complete);
		tv_write_cancel = (TextView) findViewById(R.id.tv_write_cancel);
		tv_write_complete.setOnClickListener(this);
		tv_write_cancel.setOnClickListener(this);

		reversal = (RelativeLayout) findViewById(R.id.time_card_reversal);
		reversal.setOnClickListener(this);

		cover = (RelativeLayout) findViewById(R.id.time_card_reversal_cover);
		backcover = (RelativeLayout) findViewById(R.id.time_card_reversal_back);

		timecard_mic_iv = (ImageView) findViewById(R.id.timecard_mic_iv);
		timecard_mic_tx = (TextView) findViewById(R.id.timecard_mic_tx);
		timecard_from_content = (TextView) findViewById(R.id.timecard_from_content);

		time_card_edit_bg = (KenBurnsView) findViewById(R.id.time_card_edit_bg);
		// Each Ken Burns pan and zoom lasts 3000 ms at constant speed; the end of each one
		// triggers transitionListener when several images are selected.
		time_card_edit_bg.setTransitionGenerator(new RandomTransitionGenerator(
				3000, new LinearInterpolator()));

		// 正反面
		timecard_cover_sub = (LinearLayout) findViewById(R.id.timecard_cover_sub);
		timecard_elecment_sub = (LinearLayout) findViewById(R.id.timecard_elecment_sub);
		timecard_cover_recommend = (TextView) findViewById(R.id.timecard_cover_recommend);
		timecard_cover_history = (TextView) findViewById(R.id.timecard_cover_history);
		timecard_cover_more = (TextView) findViewById(R.id.timecard_cover_more);
		timecard_cover_recommend.setOnClickListener(this);
		timecard_cover_history.setOnClickListener(this);
		timecard_cover_more.setOnClickListener(this);

		findViewById(R.id.timecard_from_enty_scroll).setOnClickListener(this);
		time_card_edit_cover_pic = (SimpleDraweeView) findViewById(R.id.time_card_edit_cover_pic);

		dRecyclerView = (DetailRecyclerView) findViewById(R.id.cover_detail_horizontal);
		WrapContentLinearLayoutManager horLayoutManager = new WrapContentLinearLayoutManager(
				this);
		horLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		dRecyclerView.setLayoutManager(horLayoutManager);
		ctAdapter = new CoverThemeAdapter(this, mCoverThemes);
		dRecyclerView.setHasFixedSize(true);
		dRecyclerView.setAdapter(ctAdapter);
		ctAdapter.setOnItemClickLitener(new CoverThemeAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Tapping a recommended cover both displays it and stores its URL for upload; the
				// history list below does the same with its own list.
				coverUrl = mCoverThemes.get(position).getOfficialCoverPicture();
                ImageOptHelper.showFrescoTodayshow(Uri.parse(coverUrl),time_card_edit_cover_pic,TimeCardEditActivity.this);
			}
		});

		historydRecyclerView = (DetailRecyclerView) findViewById(R.id.cover_hisdetail_horizontal);
		WrapContentLinearLayoutManager hishorLayoutManager = new WrapContentLinearLayoutManager(
				this);
		hishorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		historydRecyclerView.setLayoutManager(hishorLayoutManager);
		historyctAdapter = new HistoryCoverThemeAdapter(this,
				historyCoverThemes);
		historydRecyclerView.setHasFixedSize(true);
		historydRecyclerView.setAdapter(historyctAdapter);
		historyctAdapter
				.setOnItemClickLitener(new HistoryCoverThemeAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						coverUrl = historyCoverThemes.get(position)
								.getHistoryCoverPicture();
                        ImageOptHelper.showFrescoTodayshow(Uri.parse(coverUrl),time_card_edit_cover_pic,TimeCardEditActivity.this);
					}
				});

		timecard_pic_sub = (LinearLayout) findViewById(R.id.timecard_pic_sub);
		picRecylerView = (RecyclerView) findViewById(R.id.timecard_pic_sub_recy);
		WrapContentLinearLayoutManager horLayoutManager2 = new WrapContentLinearLayoutManager(
				this);
		horLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
		picRecylerView.setLayoutManager(horLayoutManager2);
		// Built on tempUris, which is the shared selection list, so broadcasts that change the
		// selection only need notifyDataSetChanged.
		picAdapter = new PicRecyViewAdapter(this, tempUris);
		picRecylerView.setHasFixedSize(true);
		picRecylerView.setAdapter(picAdapter);

		// Edit mode overwrites the default date, place, cover and audio with the values of
		// YNSingleton's current status.
		if (edit != null && edit.equals("edit")) {
			timecard_from_content.setText(YNSingleton.getInstance()
					.getCurStatus().getEplace());
			
			
			// Only the part before the first space is kept, so a stored value such as "yyyy-MM-dd
			// HH:mm" leaves "yyyy-MM-dd" for the year, the tag and the day.
			String strtime = YNSingleton.getInstance().getCurStatus()
					.getEmemorytime().split(" ")[0];
			
			timecarde_date_year.setText(strtime.split("-")[0]);
			timecarde_date_year.setTag(strtime);
			// Parsing goes through SimpleDateFormat so that Date.getMonth() can index mouthlist;
			// on a parse error the stack trace is printed and the month view keeps today's month.
			try {
				DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd"); 
				Date date = fmt.parse(YNSingleton.getInstance()
						.getCurStatus().getEmemorytime());
				timecarde_date_mouth.setText(mouthlist[date.getMonth()]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			timecarde_date_ri.setText("·" + strtime.split("-")[2] + "·");
			
			coverUrl = YNSingleton.getInstance().getCurStatus().getEcover();
            ImageOptHelper.showFrescoTodayshow(Uri.parse(coverUrl),time_card_edit_cover_pic,TimeCardEditActivity.this);

			// An existing recording marks mp3IsExist, stores the full path in MainActivity.micpath
			// for MicActivity, shows the length from the "mictime" extra, and derives micurl with
			// the same "com"/"mp3" slicing as the receiver.
			if (!StringUtils.isEmpty(YNSingleton.getInstance().getCurStatus()
					.getEaudio())) {
				MainActivity.micpath = YNSingleton.getInstance()
						.getCurStatus().getEaudio();
				mp3IsExist = true;
				mictime = getIntent().getIntExtra("mictime", 0);

				timecard_mic_tx
				.setText(mictime + "\u201c");

				String url = (YNSingleton.getInstance()
						.getCurStatus().getEaudio());
				micurl = url.substring(
						url.lastIndexOf("com") + 4,
						url.indexOf("mp3") + 3);
				
				Log.i("xjs", "uuurlmm====="+">"+micurl);
			}
		}
		
		// Runs last so the background uses the selection loaded by initData, including the
		// edit-mode images.
		updateCoverBackImg();

	}

	private void updateCoverBackImg() {
		// Resets the slideshow index so a new selection always starts from its first image.
		start = 0;
		if (SelectedImg.mSelectedImage.size() > 0) {
			// A single image is only displayed; the transition listener is attached only with two
			// or more images, since advancing a one-item list has no effect.
			if (SelectedImg.mSelectedImage.size() == 1) {
				if (SelectedImg.mSelectedImage.get(0).startsWith("http")) {
					ImageLoader.getInstance().displayImage(
							SelectedImg.mSelectedImage.get(0), time_card_edit_bg);
				} else {
					ImageLoader.getInstance().displayImage(
							"file://" + SelectedImg.mSelectedImage.get(0),
							time_card_edit_bg);
				}
			} else {
				if (SelectedImg.mSelectedImage.get(0).startsWith("http")) {
					ImageLoader.getInstance().displayImage(
							SelectedImg.mSelectedImage.get(0), time_card_edit_bg);
				} else {
					ImageLoader.getInstance().displayImage(
							"file://" + SelectedImg.mSelectedImage.get(0),
							time_card_edit_bg);
				}
				time_card_edit_bg.setTransitionListener(transitionListener);
			}
		}
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	public void initCursorPos() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// Width of the underline bitmap in pixels, used with the screen width to centre the cursor
		// under each of the three tabs.
		bmpw = BitmapFactory.decodeResource(getResources(),
				R.drawable.time_postcard_bar).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: on a 1080-pixel screen with a 120-pixel bar, each tab is 360 wide, offset =
		// (360 - 120) / 2 = 120, and one = 120 * 2 + 120 = 360.
		offset = (screenW / 3 - bmpw) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
		animation = new TranslateAnimation(offset, one, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		// The cursor slides to the second tab at start-up, which is why currIndex is set to 1
		// rather than 0.
		cursor.startAnimation(animation);
		currIndex = 1;
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		// The face is swapped just past half the animation, when the card is edge-on, so the
		// switch is hidden by the rotation.
		if (enableRefresh && interpolatedTime > 0.5f) {
			setHint();
			enableRefresh = false;
		}
	}

	/**
	 * 根据点击的View切换显示正面或背面
	 */
	public void setHint() {
		// clickView is set by the tab click before the flip starts; a value matching neither face
		// leaves visibility unchanged.
		if (clickView == backcover) {
			cover.setVisibility(View.GONE);
			backcover.setVisibility(View.VISIBLE);
		} else if (clickView == cover) {
			backcover.setVisibility(View.GONE);
			cover.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection list is static, so it is cleared here to keep a later screen from starting
		// with these images; the receiver is unregistered to match the register in onCreate.
		SelectedImg.mSelectedImage.clear();
		MicActivity.mMp3FileName = "";
		unregisterReceiver(mBroadcastReceiver);

	};

	@Override
	public void onClick(View view) {
		// Pivot and cursor offsets are recomputed on each click from current sizes, with two being
		// the full distance from the first tab to the third.
		final float cX = reversal.getWidth() / 2.0f;// 计算沿Y轴翻转所需要的半径值
		final float cY = reversal.getHeight() / 2.0f;// 计算沿X轴翻转所需要的半径值
		final int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
		final int two = one * 2;// 页卡1 -> 页卡3 偏移量
		switch (view.getId()) {
		case R.id.time_card_edit_back:
			// Back asks for confirmation; only the positive button finishes, and the negative
			// button just closes the dialog.
			new AlertDialog.Builder(this)
					.setMessage("确定不要这张语音图集了吗？")
					.setPositiveButton(R.string.yn_app_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									TimeCardEditActivity.this.finish();
								}
							})
					.setNegativeButton(R.string.yn_app_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;
		case R.id.timecard_upload:
			Log.i("xjs", "timecard_upload");
			Log.i("xjs", "timecard_coverUrl==>"+coverUrl);
			// Upload needs at least one image and a cover; either missing shows a toast and
			// nothing else happens.
			if (tempUris.size() == 0) {
                Toast.makeText(this, "选择图片上传", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(coverUrl)) {
                Toast.makeText(this, "选择封面后上传", Toast.LENGTH_SHORT).show();
			}else {
				editTime = timecarde_date_year.getTag().toString();
				editFrom = timecard_from_content.getText().toString();
				
				long totalSize = 0;
				// Only non-http entries are local files, so only they add to the size;
				// File.length() gives 0 for a path that does not exist.
				for (int i = 0; i < SelectedImg.mSelectedImage.size(); i ++) {
					String address = SelectedImg.mSelectedImage.get(i);
					if (!address.startsWith("http")) {
						File uploadImg = new File(address); 
						long imgSize = uploadImg.length();
						totalSize += imgSize;
						
						local = true;
					}
				}
				upstorge = totalSize;
				String fsize = SizeFormat.formatSize(totalSize);
				// Outside sync mode the upload path depends on network: Wi-Fi uploads at once,
				// mobile data consults the saved preferences, anything else shows an error toast.
				if (!IstoSync) {
					// 当网络状况为移动网络和wifi时
					mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					netInfo = mConnectivityManager.getActiveNetworkInfo();
					if (netInfo != null && netInfo.isAvailable()) {						
						if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							if (edit != null && edit.equals("edit")) {
								moidfyUpload(false);
							}else {
								doUpImg(false);
							}
						} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							// 当网络状况为移动网络时
	
							SharedPreferences ypfrist = getSharedPreferences(
									"mynetwork", MODE_PRIVATE);
							// "networkType" equal to "3GWIFI" means the user already allowed
							// mobile uploads, so the upload goes ahead with no dialog.
							int netfrist = ypfrist.getInt("networkFrist", 0);
							String nettype = ypfrist.getString("networkType", "");
	
							if (!nettype.equals("") && nettype.equals("3GWIFI")) {
								if (edit != null && edit.equals("edit")) {
									moidfyUpload(false);
								}else {
									doUpImg(false);
								}
							} else if (netfrist == 0) {
								FristNetWork(fsize);
	
								editor.putInt("networkFrist", 1);
								editor.commit();
							} else {
	
								SecondNetWork(fsize);
							}
						} else {
							showToast("访问失败，请检查网络连接状况");
							// This break leaves the whole switch, so on a failed network check the
							// ModifyTypeService step below is skipped.
							break;
						}
					} else {
						showToast("访问失败，请检查网络连接状况");
						break;
					}
				}else{
					syncUpImg(false);
				}

				
				// Album types "6", "7" and "8" also start ModifyTypeService after the upload path
				// has been chosen.
				String gtype = YNSingleton.getInstance().getCurAlbum().getGtype();

				if (gtype.equals("6")||gtype.equals("7")||gtype.equals("8")) {
					startService(new Intent(this,ModifyTypeService.class));
				}
			}
			break;
		case R.id.timecard_cover_recommend:
			historydRecyclerView.setVisibility(View.GONE);
			dRecyclerView.setVisibility(View.VISIBLE);
			timecard_cover_recommend.setTextColor(getResources().getColor(
					R.color.timecard_cover_tip_drak));
			timecard_cover_history.setTextColor(getResources().getColor(
					R.color.timecard_cover_tip_light));
			timecard_cover_more.setTextColor(getResources().getColor(
					R.color.timecard_cover_tip_light));

			// Each press of the recommend tab fetches the list again, replacing what the adapter
			// shows.
			GetAllOfficialCovers();
			break;
		case R.id.timecard_cover_history:
			dRecyclerView.setVisibility(View.GONE);
			historydRecyclerView.setVisibility(View.VISIBLE);

			timecard_cover_history.setTextColor(getResources().getColor(
					R.color.timecard_cover_tip_drak));
			timecard_cover_recommend.setTextColor(getResources().getColor(
					R.color.timecard_cover_tip_light));
			timecard_cover_more.setTextColor(getResources().getColor(
					R.color.timecard_cover_tip_light));

			// History covers are fetched on every press of this tab; an empty answer keeps the
			// earlier list.
			GetUserHistoryCovers();
			break;
		case R.id.timecard_cover_more:
			timecard_cover_more.setTextColor(getResources().getColor(
					R.color.timecard_cover_tip_drak));
			timecard_cover_history.setTextColor(getResources().getColor(
					R.color.timecard_cover_tip_light));
			timecard_cover_recommend.setTextColor(getResources().getColor(
					R.color.timecard_cover_tip_light));

			startActivity(new Intent(this, TimeCardCoverMore.class));

			break;
		case R.id.time_card_mic:
			Intent micIntent = new Intent(this, MicActivity.class);
			micIntent.putExtra("mp3IsExist", mp3IsExist);
			micIntent.putExtra("micpath", MainActivity.micpath);
			micIntent.putExtra("mictime", mictime);
			// The current recording state and length are passed in so MicActivity can start from
			// the existing clip; its answer arrives in onActivityResult under TAKE_MIC.
			startActivityForResult(micIntent, TAKE_MIC);
			break;
		case R.id.time_card_edit_time:
			// The picker starts from the yyyy-MM-dd string in the year view's tag and is given the
			// three date views to update.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, timecarde_date_year.getTag().toString());
			dateTimePicKDialog.dateTimePicTimeCardDialog(timecarde_date_year,
					timecarde_date_mouth, timecarde_date_ri);
			break;
		case R.id.time_card_edit_from:
			// The current place text is passed in; the edited text comes back through the
			// UPDATEFROMTEXT broadcast, not as an activity result.
			Intent intent1 = new Intent(this, TimeCardFromActivity.class);
			intent1.putExtra("text_content", text_content);
			startActivity(intent1);
			break;
		case R.id.time_card_edit_cover:
			iv_time_card_edit_cover
					.setImageResource(R.drawable.time_card_edit_cover_select);
			iv_time_card_edit_element
					.setImageResource(R.drawable.time_card_edit_element);
			iv_time_card_edit_pic
					.setImageResource(R.drawable.time_card_edit_pic);
			enableRefresh = true;
			clickView = cover;
			// The flip toward the front face only runs when leaving tab 1 or 2, because those tabs
			// already show the back face.
			rotateAnim = new RotateAnimation(cX, cY, false);
			if (rotateAnim != null && (currIndex == 1 || currIndex == 2)) {
				rotateAnim.setInterpolatedTimeListener(this);
				rotateAnim.setFillAfter(true);
				reversal.startAnimation(rotateAnim);
			}
			timecard_elecment_sub.setVisibility(View.GONE);
			timecard_pic_sub.setVisibility(View.GONE);
			timecard_cover_sub.setVisibility(View.VISIBLE);
			// The cursor slides back from the second or third tab position to x = 0 over 300 ms.
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);// 设置动画持续时间
			cursor.startAnimation(animation);// 是用ImageView来显示动画的
			currIndex = 0;
			break;
		case R.id.time_card_edit_element:
			iv_time_card_edit_cover
					.setImageResource(R.drawable.time_card_edit_cover);
			iv_time_card_edit_element
					.setImageResource(R.drawable.time_card_edit_element_select);
			iv_time_card_edit_pic
					.setImageResource(R.drawable.time_card_edit_pic);
			enableRefresh = true;
			clickView = backcover;
			// Tabs 1 and 2 share the back face, so the flip runs only when coming from tab 0.
			rotateAnim = new RotateAnimation(cX, cY, true);
			if (rotateAnim != null && currIndex == 0) {
				rotateAnim.setInterpolatedTimeListener(this);
				rotateAnim.setFillAfter(true);
				reversal.startAnimation(rotateAnim);
			}
			timecard_cover_sub.setVisibility(View.GONE);
			timecard_pic_sub.setVisibility(View.GONE);
			timecard_elecment_sub.setVisibility(View.VISIBLE);
			// From tab 0 the cursor starts at offset, its resting place under the first tab; from
			// tab 2 it slides back from two to one.
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			currIndex = 1;
			break;
		case R.id.time_card_edit_pic:
			iv_time_card_edit_cover
					.setImageResource(R.drawable.time_card_edit_cover);
			iv_time_card_edit_element
					.setImageResource(R.drawable.time_card_edit_element);
			iv_time_card_edit_pic
					.setImageResource(R.drawable.time_card_edit_pic_select);
			enableRefresh = true;
			clickView = backcover;
			// Like the second tab, the third only flips when coming from the front face.
			rotateAnim = new RotateAnimation(cX, cY, true);
			if (rotateAnim != null && currIndex == 0) {
				rotateAnim.setInterpolatedTimeListener(this);
				rotateAnim.setFillAfter(true);
				reversal.startAnimation(rotateAnim);
			}
			timecard_cover_sub.setVisibility(View.GONE);
			timecard_elecment_sub.setVisibility(View.GONE);
			timecard_pic_sub.setVisibility(View.VISIBLE);
			// The cursor moves to two, the third tab position, from either offset or one depending
			// on the previous tab.
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			currIndex = 2;
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Voice results are handled whenever data is present; resultCode is not checked for either
		// request.
		switch (requestCode) {
		case TAKE_MIC:{
			if (data != null) {
				micurl = data.getStringExtra("micUrl");
				// Without micUrl the relative path is cut from the local "micpath" extra; with no
				// path at all the length resets to zero.
				if (StringUtils.isEmpty(micurl)) {
					String url = data.getStringExtra("micpath");
					if (StringUtils.isEmpty(url)) {//没有语音
						miclenth = 0;
						timecard_mic_tx.setText("0'00'");
						timecard_mic_iv
								.setImageResource(R.drawable.timecard_sound_no);
					}else{//从本地语音路径中截取出相对地址
						Log.i("xjs", "url22222===>"+url);
						String newurl = url.substring(url.lastIndexOf("com") + 4, url.indexOf("mp3") + 3);
						Log.i("xjs", "newurl22222===>"+newurl);
						micurl = newurl;
					}
				}else{
					// Here isOK is read only when micUrl is present, and it decides whether the
					// clip length from MicActivity.timer is shown and kept.
					mp3IsExist = data.getBooleanExtra("isOK", false);
					if (mp3IsExist) {
						timecard_mic_tx.setText(MicActivity.timer + "\u201c");
						timecard_mic_iv
								.setImageResource(R.drawable.timecard_sound_yes);
						miclenth = MicActivity.timer;
						micurl = data.getStringExtra("micUrl");
					} else {
						miclenth = 0;
						timecard_mic_tx.setText("0'00'");
						timecard_mic_iv
								.setImageResource(R.drawable.timecard_sound_no);
					}
				}
			}
		}
			break;
		// Any non-null result from the sync screen closes this editor.
		case TAKE_SYNC:
			if (data != null) {
				finish();
			}
		break;
		default:
			break;
		}

		
	}
	
	/**
	 * Starts UpLoadService with the PUBLISHPHOTO action and every card field as extras; ispause is
	 * passed as "aisPause" and also tells UpLoadActivity whether to offer Wi-Fi settings.
	 */
	private void doUpImg(boolean ispause) {
		mProgressDialog = ProgressDialog
				.show(TimeCardEditActivity.this, "", "正在上传...");

		Intent mIntent = new Intent(this, UpLoadService.class);
		mIntent.setAction("com.github.telraren.PUBLISHPHOTO");
		mIntent.putExtra("uid",  ""
				+ application.getCurID());
		mIntent.putExtra("gid", ""+groupId);
		mIntent.putExtra("gimid", gimid);
		mIntent.putExtra("type", StringUtils.isOfficialGroup(YNSingleton.getInstance().getCurAlbum().getGtype())?1:0);
		mIntent.putExtra("ispush", String.valueOf(isPush));
		mIntent.putExtra("IsOfficial", aIsOfficial);
		mIntent.putExtra("gname", YNSingleton.getInstance().getCurAlbum().getGname());
		mIntent.putExtra("content", "");
		mIntent.putExtra("aisPause", ispause);
		mIntent.putExtra("upstorage", SizeFormat.formatDouble(upstorge, 1024));
		mIntent.putExtra("ismemorycard", 2);
		mIntent.putExtra("uptags", "");
		mIntent.putExtra("upaudio", micurl);
		mIntent.putExtra("upmemorytime", editTime);
		mIntent.putExtra("upplace", editFrom);
		mIntent.putExtra("upaudiotime", String.valueOf(miclenth));
		mIntent.putExtra("upcoverUrl", coverUrl);

		startService(mIntent);
		
		//跳转到上传页面
		Intent intent = new Intent(this, UpLoadActivity.class);
		// The upload screen opens right after the service is started, so upload progress is shown
		// there rather than here.
		startActivity(intent.putExtra("IstoSetWifi", ispause));

		// This activity also receives CLOSEALBUM and finishes on it, so sending it closes the
		// editor along with other screens that listen for it.
		Intent upIntent = new Intent("com.github.telraren.CLOSEALBUM");
		upIntent.putExtra("isclearselect", 1);
		sendBroadcast(upIntent);
		
		// The progress dialog is shown and dismissed within this one call, since the upload itself
		// runs in the service.
		mProgressDialog.dismiss();
	}
	
	/**
	 * Sends the same card fields as doUpImg to CardSyncUploadActivity, without gimid and with
	 * upstorage as a String; a non-null result finishes this screen under TAKE_SYNC.
	 */
	private void syncUpImg(boolean ispause) {
		Intent syncIntent = new Intent(this, CardSyncUploadActivity.class);

		syncIntent.putExtra("uid",  ""
				+ application.getCurID());
		syncIntent.putExtra("gid", ""+groupId);
		syncIntent.putExtra("type", StringUtils.isOfficialGroup(YNSingleton.getInstance().getCurAlbum().getGtype())?1:0);
		syncIntent.putExtra("ispush", String.valueOf(isPush));
		syncIntent.putExtra("IsOfficial", aIsOfficial);
		syncIntent.putExtra("gname", YNSingleton.getInstance().getCurAlbum().getGname());
		syncIntent.putExtra("content", "");
		syncIntent.putExtra("aisPause", ispause);
		syncIntent.putExtra("upstorage", String.valueOf(SizeFormat.formatDouble(upstorge, 1024)));
		syncIntent.putExtra("ismemorycard", 2);
		syncIntent.putExtra("uptags", "");
		syncIntent.putExtra("upaudio", micurl);
		syncIntent.putExtra("upmemorytime", editTime);
		syncIntent.putExtra("upplace", editFrom);
		syncIntent.putExtra("upaudiotime", String.valueOf(miclenth));
		syncIntent.putExtra("upcoverUrl", coverUrl);
		
		startActivityForResult(syncIntent, TAKE_SYNC);
	}

	/**
	 * 推荐封面
	 */
	private void GetAllOfficialCovers() {
		// Posts with no parameters; on a success code the recommended list is replaced in place,
		// and any HTTP failure shows the network toast.
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		StringRequest req = new StringRequest(
				getString(R.string.BASE_URL)
						+ getString(R.string.GetRecommendCover))
				.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNCoverThemeResponse resCover = gson.fromJson(s,
								YNCoverThemeResponse.class);
						// Only the response code is checked before getData() is copied into the
						// list.
						if (ReqUtils.isSuccess(resCover.getCode())) {
							List<CoverTheme> covers = resCover.getData();
							mCoverThemes.clear();
							mCoverThemes.addAll(covers);
							ctAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException e,
							Response<String> response) {
						showToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(req);
	}

	/**
	 * 获取用户历史封面
	 */
	private void GetUserHistoryCovers() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		// The current user id is the only parameter, so the server returns that user's earlier
		// covers.
		mParam.put("userid",
				String.valueOf(application.getCurID()));
		StringRequest req = new StringRequest(
				getString(R.string.BASE_URL)
						+ getString(R.string.GetUserHistoryCovers))
				.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNHisCoverThemeResponse resHisCover = gson.fromJson(s,
								YNHisCoverThemeResponse.class);
						if (ReqUtils.isSuccess(resHisCover.getCode())) {
							List<HistoryCoverTheme> hisCovers = resHisCover
									.getData();
							// An empty history keeps the previous items and shows a "no history"
							// toast instead of clearing the list.
							if (hisCovers.size() > 0) {
								historyCoverThemes.clear();
								historyCoverThemes.addAll(hisCovers);
								historyctAdapter.notifyDataSetChanged();
							} else {
								showToast("暂无历史！");
							}
						}
					}

					@Override
					public void onFailure(HttpException e,
							Response<String> response) {
						showToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(req);
	}

	/**
	 * Sums File.length() over every selected entry; unlike the upload click it does not skip http
	 * entries, which count as 0 when no such file exists.
	 */
	private long getTotalLenth() {
		long totalSize = 0;
		for (int i = 0; i < SelectedImg.mSelectedImage.size(); i ++) {
			String address = SelectedImg.mSelectedImage.get(i);
			File uploadImg = new File(address); 
			long imgSize = uploadImg.length();
			totalSize += imgSize;
		}
		return totalSize;
	}
	/******* alertDialog *******/
	public void SecondNetWork(String fsize) {

		// The dialog is shown before setContentView on its window, because the window's content is
		// set only after show().
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.publish_network_dialog);
		TextView title = (TextView) window.findViewById(R.id.pp_title);
		title.setText(">_< 您关闭了使用流量上传开关，你在使用3g/4g网络环境下，这会消耗您"
				+ fsize + "流量，确定继续上传吗？");

		TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
		ok.setText("取消");
		ok.setBackgroundColor(getResources().getColor(R.color.white));

		// btn_ep_ok only dismisses here, so no upload starts and no preference changes.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		TextView cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
		cancel.setText("仅一次");
		cancel.setBackgroundColor(getResources().getColor(R.color.white));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// btn_ep_cancel uploads once without pausing and stores nothing, so the next
				// mobile upload asks again.
				if (edit != null && edit.equals("edit")) {
					moidfyUpload(false);
				}else {
					doUpImg(false);
				}
				
				dlg.cancel();
			}
		});
	}

	public void FristNetWork(String fsize) {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.publish_network_dialog);
		TextView title = (TextView) window.findViewById(R.id.pp_title);
		title.setText("您现在处于移动网络环境下，将消耗" + fsize + "流量，是否使用流量继续上传?");

		TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
		ok.setText("不允许");
		ok.setBackgroundColor(getResources().getColor(R.color.white));

		// btn_ep_ok still uploads, but with ispause true, which is passed on as "aisPause" and
		// "IstoSetWifi".
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edit != null && edit.equals("edit")) {
					moidfyUpload(true);
				}else {
					doUpImg(true);
				}
				
				dlg.cancel();
			}
		});

		TextView cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
		cancel.setText("确定");
		cancel.setBackgroundColor(getResources().getColor(R.color.white));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving "3GWIFI" makes every later mobile upload skip the dialogs, through the
				// check in the upload click handler.
				editor.putString("networkType", "3GWIFI");
				editor.commit();
				if (edit != null && edit.equals("edit")) {
					moidfyUpload(false);
				}else {
					doUpImg(false);
				}
				
				dlg.cancel();
			}
		});
	}

	/**
	 * Sends the edited card to UpLoadService under the "modifyStatus" action, identifying the
	 * status by its eid and marking it as "postCard"; then follows the same screen, broadcast and
	 * dialog steps as doUpImg.
	 */
	private void moidfyUpload(boolean ispause) {
		// 执行上传操作
		mProgressDialog = ProgressDialog
				.show(TimeCardEditActivity.this, "", "正在上传...");

		Intent mIntent = new Intent(this, UpLoadService.class);
		mIntent.setAction("modifyStatus");

		mIntent.putExtra("uid",  ""
				+ application.getCurID());
		mIntent.putExtra("gid", ""+groupId);
		mIntent.putExtra("gimid", gimid);
		mIntent.putExtra("aEid", YNSingleton.getInstance().getCurStatus().getEid()+"");
		mIntent.putExtra("content", "");
		mIntent.putExtra("eplace", timecard_from_content.getText().toString());
		mIntent.putExtra("upmemorytime", editTime);
		mIntent.putExtra("upaudio", micurl);
		mIntent.putExtra("upcoverUrl", coverUrl);
		mIntent.putExtra("uptags", "");
		mIntent.putExtra("upgname", YNSingleton.getInstance().getCurAlbum()
				.getGname());
		mIntent.putExtra("type", StringUtils.isOfficialGroup(YNSingleton.getInstance().getCurAlbum().getGtype())?1:0);
		// When no local file was selected the size is not recomputed and the status's stored
		// storage value is sent instead.
		if (local) {
			mIntent.putExtra("upstorage", SizeFormat.formatDouble(upstorge, 1024));
		}else {
			mIntent.putExtra("upstorage", YNSingleton.getInstance().getCurStatus().geteStoragePlace());
		}
		mIntent.putExtra("picType", "postCard");
		mIntent.putExtra("aisPause", ispause);

		startService(mIntent);

		Intent intent = new Intent(this, UpLoadActivity.class);
		startActivity(intent.putExtra("IstoSetWifi", ispause));

		Intent upIntent = new Intent("com.github.telraren.CLOSEALBUM");
		upIntent.putExtra("isclearselect", 1);
		sendBroadcast(upIntent);

		mProgressDialog.dismiss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
		MobclickAgent.onResume(this);
		// Reset on every resume, so onPause reports only the time since the last resume.
		fristTime = System.currentTimeMillis();
	}

	/**
	 * 页面的离开统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		Intent intent = new Intent("record");
		intent.putExtra("key", "timePostcard_3");
		// Elapsed milliseconds are cast to int and sent under "timePostcard_3" in a "record"
		// broadcast.
		intent.putExtra("value", new Long(System.currentTimeMillis() - fristTime).intValue());
		sendBroadcast(intent);
	}
}
