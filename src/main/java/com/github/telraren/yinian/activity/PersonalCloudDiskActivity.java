/*
 * Shows the user's personal cloud album: a grid with day headers that merges photos found on the
 * device with photos listed by the server, plus controls to back up, download, delete and sync
 * selected photos. onCreate builds the grid and starts a server fetch. The reply is merged on a
 * background thread and handed back through importhandler, which refreshes the adapter and the two
 * copies of the backup bar (one in the scrolling header, one floating). Backup and download run in
 * PersonalCloudBeifenService and PersonalCloudDownService, and their progress and later edits come
 * back as broadcasts handled by uploadImgReceiver. Selections and queues live in the static lists
 * of SelectedImg and in static flags that other screens also read, so every action must keep those
 * lists consistent.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.PersonalCloudGridAdapter;
import com.github.telraren.yinian.bean.PerSonalYun;
import com.github.telraren.yinian.bean.YNPersonalBeifen;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.nativestick.PCloudStickyGridHeadersGridView;
import com.github.telraren.yinian.service.PersonalCloudBeifenService;
import com.github.telraren.yinian.service.PersonalCloudDownService;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNNativeBeifenComparator;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import static com.github.telraren.yinian.datas.SelectedImg.mSelectedImage;
import static com.github.telraren.yinian.datas.SelectedImg.mSelectedImageDelete;
import static com.github.telraren.yinian.datas.SelectedImg.mSelectedImageDown;
import static com.github.telraren.yinian.datas.SelectedImg.mSelectedImageUp;
import static com.github.telraren.yinian.datas.SelectedImg.percloudSelectedImage;

/**
 * 个人云相册界面
 */
public class PersonalCloudDiskActivity extends BaseActivity {
    /**
     * Message codes for importhandler: COLLECT_IMAGES_DAY carries the raw server list, and
     * UPDATE_IMAGES_DAY asks for a redraw once the merged list is ready.
     */
    private static final int COLLECT_IMAGES_DAY = 0;
    private static final int UPDATE_IMAGES_DAY = 2;

    @ViewInject(R.id.personalcloud_grid_view)
    private PCloudStickyGridHeadersGridView personalcloud_grid_view;

    @ViewInject(R.id.tv_pcloud_title)
    private TextView tv_pcloud_title;
    @ViewInject(R.id.header_iv_pcloud_cover)
    private SimpleDraweeView header_iv_pcloud_cover;

    private View headerView;

    @ViewInject(R.id.ll_floatbar_beifen)
    private LinearLayout ll_floatbar_beifen;
    @ViewInject(R.id.rl_headbar_beifenbar)
    private RelativeLayout rl_headbar_beifenbar;
    @ViewInject(R.id.per_headbar_status)
    private ImageView per_headbar_status;
    @ViewInject(R.id.per_headbar_tip)
    private TextView per_headbar_tip;
    @ViewInject(R.id.ll_headbar_beifen)
    private LinearLayout ll_headbar_beifen;
    @ViewInject(R.id.per_headbar_progressbar_num)
    private TextView per_headbar_progressbar_num;
    @ViewInject(R.id.per_headbar_progressbar)
    private ProgressBar per_headbar_progressbar;
    @ViewInject(R.id.per_folatbar)
    private RelativeLayout per_folatbar;
    @ViewInject(R.id.per_top_white)
    private TextView per_top_white;
    @ViewInject(R.id.per_headbar)
    private RelativeLayout per_headbar;
    @ViewInject(R.id.per_headbar_white)
    private TextView per_headbar_white;

    @ViewInject(R.id.per_folatbar_status)
    private ImageView per_folatbar_status;
    @ViewInject(R.id.per_floatbar_progressbar_num)
    private TextView per_floatbar_progressbar_num;
    @ViewInject(R.id.per_floatbar_progressbar)
    private ProgressBar per_floatbar_progressbar;

    @ViewInject(R.id.per_folatbar_tip)
    private TextView per_folatbar_tip;
    @ViewInject(R.id.per_longclick_top)
    private RelativeLayout per_longclick_top;
    @ViewInject(R.id.per_longclick_tt_tip)
    private TextView per_longclick_tt_tip;
    @ViewInject(R.id.per_longclick_tt_cancel)
    private ImageView per_longclick_cancel;
    @ViewInject(R.id.rl_floatbar_beifenbar)
    private RelativeLayout rl_floatbar_beifenbar;
    @ViewInject(R.id.per_longclick_buttom)
    private LinearLayout per_longclick_buttom;

    private ConnectivityManager mConnectivityManager;

    private ProgressDialog mProgressDialog;
    //屏幕常亮
    PowerManager.WakeLock m_wklk;
    @ViewInject(R.id.per_switchday)
    private ImageView per_switchday;
    @ViewInject(R.id.per_switchmouth)
    private ImageView per_switchmouth;

    /**
     * Next day-section number to hand out in CollectImagesDay. It starts at 1 and is never reset
     * there, so a second merge keeps counting from where the first one stopped.
     */
    private int sectionDay = 1;

    /**
     * The list the grid adapter was built over in initView. It is refilled in place and never
     * replaced, so the adapter keeps seeing the same list object.
     */
    private List<YNPersonalBeifen> DayImageList = new ArrayList<>();
    /**
     * Maps a "yyyy-MM-dd" day key to the section number given to that day. It is cleared at the
     * start of every merge.
     */
    private Map<String, Integer> sectionMapDay = new HashMap<>();
    private PersonalCloudGridAdapter mAdapter; //适配器
    /**
     * Count of photos not yet backed up, as last reported by the adapter. It sets the "发现N张未备份的照片"
     * text on both bars.
     */
    int WeibeifenNum = 0;
    /**
     * Static view mode. It is set true by every refresh and by the day switch, and false by the
     * month switch, before the adapter re-sorts.
     */
    public static boolean isModeDay = true; //模式

    /**
     * Select-all toggle state. Only the select-all button changes it, so leaving selection mode by
     * another route keeps its old value.
     */
    boolean IsSetAll = false;
    /**
     * The server entries from the last fetch. During the merge, any entry whose md5 matches a
     * device photo is changed to state 1 and takes that photo's path and time.
     */
    private List<YNPersonalBeifen> Percollyunlist = new ArrayList<>(); //云相册列表
    /**
     * Static gate for the refresh case in importhandler. It is false from onCreate until the
     * merged list has been copied into DayImageList, and the refresh returns early while it is
     * false.
     */
    private static boolean yundataComplete = false;

    //备份出错数量
    private static int beifenfail = 0;

    /**
     * Static result of the blacklist query. The sync button reads it and shows the blacklist
     * dialog instead of syncing when it is true.
     */
    public static boolean inBlackList = false;
    /**
     * Static pause state of the backup. It picks the pause or start icon and is flipped by the bar
     * click; every fresh backup start sets it false.
     */
    public static boolean IsbeiFenPause = false;
    /**
     * Current cover image URL. It is set from the launching intent and from CoverUrlUpdate, and is
     * passed on to the settings screen from the menu button.
     */
    private String bgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. yunloadDialog must exist before initView, because initView starts
        // the server fetch whose callbacks dismiss it. yundataComplete is cleared first, because
        // it is static and a true left by an earlier instance would let the refresh run before
        // this instance's merge is done.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_cloud);
        x.view().inject(this);
        yundataComplete = false;

        yunloadDialog = ProgressDialog.show(PersonalCloudDiskActivity.this, "", "云相册数据加载中...");

        mConnectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerReceiver();
        // The selection starts empty on every visit, since the list is static and would otherwise
        // keep photos picked on an earlier screen.
        percloudSelectedImage.clear();

        // Marks every device photo as 0 before the merge. CollectImagesDay later drops each device
        // entry that the server also holds and keeps the server copy marked 1; server-only entries
        // keep the 3 set in getYunImages.
        for (int i = 0; i < application.mNativeImageListDay.size(); i++) {
            application.mNativeImageListDay.get(i).setBeiFen(0);
        }
        // The backup service's static counters and the saved upnum are reset only when no upload
        // is queued. While a queue exists they are left alone, so a running backup keeps its
        // counts.
        if (mSelectedImageUp.size() == 0) {
            SpUtils.put(this, "upnum", 0);
            PersonalCloudBeifenService.total = 0;
            PersonalCloudBeifenService.picNumber = 0;
            PersonalCloudBeifenService.list.clear();
            IsbeiFenPause = false;
        }
        initView();

        bgUrl = getIntent().getStringExtra("bgUrl");

        if (!StringUtils.isEmpty(bgUrl)){
            ImageOptHelper.showFrescoHome(Uri.parse(bgUrl), header_iv_pcloud_cover, this);
        }else {
            //默认封面
            ImageOptHelper.showFrescoHome(Uri.parse("res://" + getPackageName() + "/2131165746"), header_iv_pcloud_cover, this);
        }


        // Partial dim wake lock tagged "cn". This acquire and the one in onResume are balanced by
        // the releases in onPause and onDestroy.
        PowerManager pMgr = (PowerManager) getSystemService(POWER_SERVICE);
        m_wklk = pMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "cn");
        m_wklk.acquire();
        // Creates the download folder that getDownLoadAddress hands to PersonalCloudDownService.
        // mkdirs runs only when mkdir failed and the path is still not a directory, for example
        // when the parent yinian folder is missing too.
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "yinian/YiNian");
        if (!file.mkdir() && !file.isDirectory()) {
            file.mkdirs();
        }
        // Runs without blocking. Until the reply arrives, inBlackList keeps its static value,
        // which is false at first or whatever an earlier instance set.
        getInBlackListInfo();

    }

    private void getInBlackListInfo() {
        // Posts the current user id. When msg is "success" and code is 0, inBlackList becomes true
        // if the first data entry has inBlackList 0 and false for any other value. Any other reply
        // leaves the flag as it was. A missing data array ends in an exception that is caught and
        // only printed.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("userid", String.valueOf(application.getCurID()));
        StringRequest uRequest = new StringRequest("https://api.photocloud.example/YinianProject/user/inBlackList").setMethod(
                HttpMethods.Post)
                .setParamMap(info).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(s.toString());
                            if (json.optString("msg").equals("success") && json.optInt("code") == 0) {

                                if (json.optJSONArray("data").optJSONObject(0).optInt("inBlackList") == 0){
                                    inBlackList = true;
                                }else{
                                    inBlackList = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(uRequest);
    }


    private ProgressDialog yunloadDialog;

    //服务器图片
    private void getYunImages() {
        // Asks for the user's published photos in day mode and flattens every group's list into
        // one list of YNPersonalBeifen. Each entry has an empty local path, its thumbnail,
        // creation time, md5 and aid, and state 3. A non-zero code only dismisses the loading
        // dialog, so the grid stays empty. An empty data array still sends an empty list, which
        // lets the device photos show.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("mode", "day");
        StringRequest mRequest = new StringRequest("https://api.photocloud.example/YinianProject/personal/GetUserPublushList")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        List<YNPersonalBeifen> mlist = new ArrayList<YNPersonalBeifen>();
                        PerSonalYun perSonalYun = gson.fromJson(s, PerSonalYun.class);
                        if (perSonalYun.getCode() == 0) {
                            List<PerSonalYun.DataBean> data = perSonalYun.getData();
                            if (data.size() > 0) {
                                List<PerSonalYun.DataBean.ListBean> list;
                                for (int i = 0; i < data.size(); i++) {
                                    list = data.get(i).getList();
                                    for (int j = 0; j < list.size(); j++) {
                                        mlist.add(new YNPersonalBeifen("", list.get(j)
                                                .getThumbnail(), list
                                                .get(j).getCreatetime(), list.get(j)
                                                .getMd5(), 3, list.get(j).getAid()));
                                    }
                                }

                            }
                            // Hands the list to importhandler, so the merge starts from the
                            // handler's thread and not from the HTTP callback.
                            Message m = new Message();
                            m.what = COLLECT_IMAGES_DAY;
                            m.obj = mlist;
                            importhandler.sendMessage(m);
                        } else {
                            yunloadDialog.dismiss();
                        }

                    }


                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Any transport failure shows a network toast and closes the loading
                        // dialog. No retry is made, so the grid stays empty until the screen is
                        // opened again.
                        showShortToast("访问失败，请检查网络连接状况");
                        yunloadDialog.dismiss();
                    }

                });
        liteHttp.executeAsync(mRequest);
    }

    /**
     * Compares one device photo's md5 against every server entry. Each match becomes a merged
     * entry (state 1, with the device path and the device creation time), so the grid shows that
     * photo once. All matches are updated, not only the first, and the return says whether any
     * matched. It costs one full pass over Percollyunlist per device photo.
     */
    private boolean yunlistIsExistLocal(YNPersonalBeifen nativeImage) {
        boolean isExist = false;
        for (int i = 0; i < Percollyunlist.size(); i++) {
            if (Percollyunlist.get(i).getMd5().equals(nativeImage.getMd5())) {
                Percollyunlist.get(i).setBeiFen(1);
                Percollyunlist.get(i).setPicAddress(nativeImage.getPicAddress());
                Percollyunlist.get(i).setCreateTime(nativeImage.getCreateTime());
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * creates the activity, the main thread. Every view change after the merge goes through it.
     */
    Handler importhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // There is no break here. After starting the background merge, control falls into
                // the refresh case, which returns at once because yundataComplete is still false.
                // The real refresh comes from the UPDATE_IMAGES_DAY message sent when the merge
                // ends.
                case COLLECT_IMAGES_DAY:
                    List<YNPersonalBeifen> yunlist = (List<YNPersonalBeifen>) msg.obj;
                    CollectImagesDay(yunlist);
                    //继续刷新界面
                case UPDATE_IMAGES_DAY:
                    isModeDay = true;
                    if (!yundataComplete)
                        return;
                    mAdapter.notifyDataSetChanged();
                    // Both bars are made visible here, and the scroll listener then hides
                    // whichever one does not match the current scroll offset.
                    per_folatbar.setVisibility(View.VISIBLE);
                    per_headbar.setVisibility(View.VISIBLE);

                    WeibeifenNum = mAdapter.getInitWeibeifenBarNum();
                    int beifenNum = SelectedImg.mSelectedImageUp.size();
                    // An empty upload queue means no backup is in progress, so the idle bar shows
                    // either the not-backed-up count with the one-tap backup buttons or the
                    // all-backed-up text.
                    if (beifenNum == 0) {
                        if (WeibeifenNum != 0) {
                            per_headbar_tip.setText("发现" + WeibeifenNum + "张未备份的照片");
                            per_folatbar_tip.setText("发现" + WeibeifenNum + "张未备份的照片");
                            ll_floatbar_beifen.setVisibility(View.VISIBLE);
                            ll_headbar_beifen.setVisibility(View.VISIBLE);

                        } else {
                            ll_floatbar_beifen.setVisibility(View.GONE);
                            ll_headbar_beifen.setVisibility(View.GONE);
                            per_headbar_tip.setText("照片已全部备份");
                            per_folatbar_tip.setText("照片已全部备份");

                        }
                        mAdapter.UploadingUpdate();


                    } else {

                        // A queue is still present, so the service is told to rejoin with action
                        // finishandjoin and the bars switch to progress mode. The count adds
                        // queued uploads to the adapter's count; for example, 5 not yet queued
                        // plus 3 queued shows "发现8张未备份的照片".
                        Intent it = new Intent(PersonalCloudDiskActivity.this, PersonalCloudBeifenService.class);
                        it.setAction("finishandjoin");
                        startService(it);

                        per_headbar_tip.setText("发现" + (WeibeifenNum + beifenNum) + "张未备份的照片");
                        per_folatbar_tip.setText("发现" + (WeibeifenNum + beifenNum) + "张未备份的照片");

                        rl_floatbar_beifenbar.setVisibility(View.VISIBLE);
                        rl_headbar_beifenbar.setVisibility(View.VISIBLE);
                        ll_floatbar_beifen.setVisibility(View.GONE);
                        ll_headbar_beifen.setVisibility(View.GONE);

                        // While a backup runs the button shows the pause icon; after the user has
                        // paused it, the button shows the start icon.
                        if (IsbeiFenPause == false) {
                            per_headbar_status.setImageResource(R.drawable.per_folatbar_pause);
                            per_folatbar_status.setImageResource(R.drawable.per_folatbar_pause);
                        } else {
                            per_headbar_status.setImageResource(R.drawable.per_folatbar_start);
                            per_folatbar_status.setImageResource(R.drawable.per_folatbar_start);
                        }

                        mAdapter.setIsSelectedShow2(false);
                        mAdapter.UploadingUpdate();


                    }

                    // The loading dialog closes only after a full refresh. The early return above
                    // leaves it open until the UPDATE_IMAGES_DAY message arrives.
                    yunloadDialog.dismiss();
                    break;

            }

        }


    };


    /**
     * Merges device and server photos on a new thread. It copies the device list, replaces
     * Percollyunlist with the server list, drops each device photo the server already has (the
     * server entry takes over its path and time), appends the server entries, sorts with
     * YNNativeBeifenComparator and numbers the day sections. The finished list is swapped into
     * DayImageList through importhandler.post, so the adapter's list changes only on the handler's
     * thread, and then the refresh message is sent.
     */
    private void CollectImagesDay(final List<YNPersonalBeifen> yunlist) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // The list is copied so that removing merged photos does not shrink
                // application.mNativeImageListDay. The YNPersonalBeifen objects themselves are
                // shared, so the section numbers set below also show up on the application's
                // entries.
                final List<YNPersonalBeifen> dayList = new ArrayList<>(application.mNativeImageListDay);
                Percollyunlist.clear();
                Percollyunlist.addAll(yunlist);


                Iterator<YNPersonalBeifen> dayIt = dayList.iterator();
                while (dayIt.hasNext()) {
                    YNPersonalBeifen beifen = dayIt.next();

                    if (yunlistIsExistLocal(beifen)) {
                        dayIt.remove();
                    }

                }
                // After this point each photo appears once: device-only entries in state 0, merged
                // entries in state 1, and server-only entries in state 3.
                dayList.addAll(Percollyunlist);
                Collections.sort(dayList, new YNNativeBeifenComparator());
                // Each distinct calendar day, taken in sorted order, gets the next number from
                // sectionDay, and later photos of the same day reuse it. For example, with
                // sectionDay at 1 and sorted photos on day A, day A, day B, the sections are 1, 1,
                // 2 and sectionDay ends at 3.
                sectionMapDay.clear();
                for (int j = 0; j < dayList.size(); j++) {
                    try {
                        YNPersonalBeifen ynNativeImage = dayList.get(j);
                        // createTime must match "yyyy-MM-dd HH:mm:ss". A value that fails to parse
                        // throws, the exception is printed, and that photo keeps whatever section
                        // it had before.
                        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        Date createDate = timeFormat.parse(ynNativeImage.getCreateTime());
                        String dayKey = DateFormat.format("yyyy-MM-dd", createDate).toString();
                        if (!sectionMapDay.containsKey(dayKey)) {
                            ynNativeImage.setSection(sectionDay);
                            sectionMapDay.put(dayKey, sectionDay);
                            sectionDay++;
                        } else {
                            ynNativeImage.setSection(sectionMapDay.get(dayKey));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the finished list crosses back to the handler's thread. The flag is set
                // before the refresh message is sent, so that message passes the yundataComplete
                // check.
                importhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DayImageList.clear();
                        DayImageList.addAll(dayList);
                        yundataComplete = true;
                        importhandler.sendEmptyMessage(UPDATE_IMAGES_DAY);
                    }
                });
            }

        }.start();

    }

    /*
      * 备份更新
     */
    private void updateWeibeifenNum(int Num) {
        // Stores the count from the updateWeibeifenNum broadcast and switches both idle bars to
        // match. A non-zero count shows the number and the one-tap backup buttons; zero hides the
        // buttons and shows the all-backed-up text. The progress bars are not touched.
        WeibeifenNum = Num;
        if (WeibeifenNum != 0) {
            per_headbar_tip.setText("发现" + WeibeifenNum + "张未备份的照片");
            per_folatbar_tip.setText("发现" + WeibeifenNum + "张未备份的照片");
            ll_floatbar_beifen.setVisibility(View.VISIBLE);
            ll_headbar_beifen.setVisibility(View.VISIBLE);
            return;
        } else {


            ll_floatbar_beifen.setVisibility(View.GONE);
            ll_headbar_beifen.setVisibility(View.GONE);
            per_headbar_tip.setText("照片已全部备份");
            per_folatbar_tip.setText("照片已全部备份");
        }
    }


    /**
     * Registers uploadImgReceiver for the thirteen actions its switch handles, and onDestroy
     * unregisters it. It runs in onCreate before initView creates mAdapter. From Android 13
     * (TIRAMISU) on, the receiver is registered as not exported, so only broadcasts from this app
     * reach it.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("perLongclickShow");
        filter.addAction("perLongclickShowClose");
        filter.addAction("BeifenCompelteUpdate");
        filter.addAction("XiazaiCompelteUpdate");
        filter.addAction("perLongclickSelectNum");
        filter.addAction("ClickDelYunUpdate");
        filter.addAction("ClickDelLocalUpdate");
        filter.addAction("ClickDelLocalyunUpdate");
        filter.addAction("updateWeibeifenNum");
        filter.addAction("BigShowBeifenUpdateDisk");
        filter.addAction("CoverUrlUpdate");
        filter.addAction("TitleUpdate");
        filter.addAction("updateBigShowBeifen");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(uploadImgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadImgReceiver, filter);
        }
    }

    /**
     * Routes each broadcast either to the grid adapter or to the bar views. Because it is
     * registered without a handler, onReceive runs on the main thread and may touch views
     * directly.
     */
    private BroadcastReceiver uploadImgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "perLongclickShow":
                    // Both selection bars slide in over 200 ms: the top bar from 48dp above its
                    // place and the bottom bar from 48dp below.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, -UIHelper.dip2px(PersonalCloudDiskActivity.this, 48), 0);//实现平移动画
                    TranslateAnimation animationup = new TranslateAnimation(0, 0, UIHelper.dip2px(PersonalCloudDiskActivity.this, 48), 0);//实现平移动画
                    animation.setDuration(200);//动画时间
                    per_longclick_top.startAnimation(animation);//开始动画
                    per_longclick_top.setVisibility(View.VISIBLE);
                    //显示

                    animationup.setDuration(200);//动画时间
                    per_longclick_buttom.startAnimation(animationup);//开始动画
                    per_longclick_buttom.setVisibility(View.VISIBLE);
                    break;
                case "perLongclickShowClose":
                    cancelLongClickSelect();
                    break;

                case "BeifenCompelteUpdate":

                    // Sent for each finished upload. picaddress and thumbnail identify the photo,
                    // jsonaid is its server id, and success tells whether the upload worked.
                    // Failures add up in the static beifenfail until they are reported below.
                    String picAddress = intent.getStringExtra("picaddress");
                    String thumbnail = intent.getStringExtra("thumbnail");
                    int jsonaid = intent.getIntExtra("jsonaid", 0);
                    boolean success = intent.getBooleanExtra("success", false);
                    Log.i("xjs", "success===>" + success);
                    if (!success) {
                        beifenfail = beifenfail + 1;
                    }

                    // An empty path skips the per-photo adapter update, but the counts and
                    // progress below are still refreshed.
                    if (!StringUtils.isEmpty(picAddress)) {
                        mAdapter.BeifenCompelteUpdate(picAddress, thumbnail, success, jsonaid);
                    }

                    int sum = intent.getIntExtra("picNumber", 0);
                    int index = intent.getIntExtra("total", 0);
                    Log.i("xjs", "BeifenCompelteUpdate==+total===>" + index);
                    // Counts and text are refreshed on every upload event, so the "发现N张" text
                    // follows the adapter even before the batch ends.
                    WeibeifenNum = mAdapter.getNoticeBarNum();
                    if (WeibeifenNum != 0) {
                        per_headbar_tip.setText("发现" + WeibeifenNum + "张未备份的照片");
                        per_folatbar_tip.setText("发现" + WeibeifenNum + "张未备份的照片");


                    } else {
                        per_headbar_tip.setText("照片已全部备份");
                        per_folatbar_tip.setText("照片已全部备份");

                    }
                    // index is clamped to sum and turned into a whole percent, for example 3 of 12
                    // gives 25. With sum 0 the division gives NaN, which casts to 0, so the bar
                    // stays hidden.
                    if (index >= sum) {
                        index = sum;
                    }
                    int progress = (int) (index * 1.0 / sum * 100);

                    per_headbar_progressbar.setProgress(progress);
                    per_floatbar_progressbar.setProgress(progress);
                    per_headbar_progressbar_num.setText(index + "/" + sum);
                    per_floatbar_progressbar_num.setText(index + "/" + sum);
                    // At 100 the progress bars hide and the idle bars come back. If photos are
                    // still not backed up, the one-tap buttons reappear, and any failures are
                    // reported once and then reset to 0.
                    if (progress == 100) {
                        rl_headbar_beifenbar.setVisibility(View.GONE);
                        rl_floatbar_beifenbar.setVisibility(View.GONE);
                        if (WeibeifenNum != 0) {
                            per_headbar_tip.setText("发现" + WeibeifenNum + "张未备份的照片");
                            per_folatbar_tip.setText("发现" + WeibeifenNum + "张未备份的照片");
                            ll_floatbar_beifen.setVisibility(View.VISIBLE);
                            ll_headbar_beifen.setVisibility(View.VISIBLE);
                            if (beifenfail != 0) {
                                showShortToast("有" + beifenfail + "张备份失败，重新点击上传");
                                beifenfail = 0;
                            }

                            return;
                        } else {
                            ll_floatbar_beifen.setVisibility(View.GONE);
                            ll_headbar_beifen.setVisibility(View.GONE);
                            per_headbar_tip.setText("照片已全部备份");
                            per_folatbar_tip.setText("照片已全部备份");

                        }

                    }
                    break;
                case "XiazaiCompelteUpdate":

                    // Download results go straight to the adapter, keyed by the saved file path
                    // and the photo's md5.
                    String pic = intent.getStringExtra("picaddress");
                    String downmd5 = intent.getStringExtra("downmd5");
                    mAdapter.XiazaiCompelteUpdate(pic, downmd5);
                    break;
                case "perLongclickSelectNum":
                    // The selected count is read from the shared selection list itself, not from
                    // the intent.
                    per_longclick_tt_tip.setText("已选择" + percloudSelectedImage.size() + "张");
                    break;
                case "ClickDelYunUpdate":
                    String aids = intent.getStringExtra("aids");
                    mAdapter.ClickDelYunUpdate(aids);
                    break;
                case "ClickDelLocalUpdate":
                    String md5s = intent.getStringExtra("md5s");
                    mAdapter.ClickDelLocalUpdate(md5s);
                    break;
                case "ClickDelLocalyunUpdate":
                    // Clearing the delete queue re-enables the delete button, which refuses to act
                    // while this list is non-empty. The other two delete actions leave the list as
                    // it is.
                    String deletemd5 = intent.getStringExtra("md5s");
                    mSelectedImageDelete.clear();
                    mAdapter.ClickDelLocalYunUpdate(deletemd5);
                    break;
                case "updateWeibeifenNum":
                    int wNum = intent.getIntExtra("wNum", 0);
                    updateWeibeifenNum(wNum);
                    break;
                // Only asks the adapter to refresh its upload marks; counts and bars are left
                // unchanged.
                case "BigShowBeifenUpdateDisk":
                    mAdapter.UploadingUpdate();
                    break;
                case "CoverUrlUpdate":
                    // bgUrl is overwritten even when the extra is empty, but the cover is only
                    // reloaded for a non-empty value, so the image shown and the URL passed to
                    // settings can differ.
                    bgUrl = intent.getStringExtra("bgUrl");
                    if (!StringUtils.isEmpty(bgUrl)) {
                        ImageOptHelper.showFrescoHome(Uri.parse(bgUrl), header_iv_pcloud_cover, PersonalCloudDiskActivity.this);
                    }
                    break;
                case "TitleUpdate":
                    String NameAlert = intent.getStringExtra("NameAlert");
                    if (!StringUtils.isEmpty(NameAlert))
                        tv_pcloud_title.setText(NameAlert);
                    break;
                case "updateBigShowBeifen":
                    // Puts the bars into the running state, as happens after a backup started from
                    // another screen.
                    IsbeiFenPause = false;
                    per_headbar_status.setImageResource(R.drawable.per_folatbar_pause);
                    per_folatbar_status.setImageResource(R.drawable.per_folatbar_pause);

                    break;
            }
        }
    };


    /**
     * Leaves selection mode: hides both selection bars without animation, empties the shared
     * selection list and tells the adapter to stop showing selection. Cancel, back, the close
     * broadcast and most bulk actions call it, and it leaves the upload, download and sync lists
     * alone.
     */
    public void cancelLongClickSelect() {
        per_longclick_top.setVisibility(View.GONE);
        per_longclick_buttom.setVisibility(View.GONE);

        percloudSelectedImage.clear();
        mAdapter.setIsSelectedShow(false);
    }


    /**
     * While either selection bar is visible, back only leaves selection mode; the next press
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (per_longclick_top.getVisibility() == View.VISIBLE || per_longclick_buttom.getVisibility() == View.VISIBLE) {
            cancelLongClickSelect();
        } else {
            this.finish();
        }
    }


    private void initView() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The adapter is built over DayImageList while that list is still empty, and the merge
        // fills it later.
        mAdapter = new PersonalCloudGridAdapter(this, DayImageList);

        headerView = inflater.inflate(R.layout.act_header_personalcloud, null);
        // The header layout is not part of the content view injected in onCreate, so annotated
        // fields that live in it are injected again against headerView.
        x.view().inject(this, headerView);

        personalcloud_grid_view.addHeaderView(headerView);


        personalcloud_grid_view.setAreHeadersSticky(false);
        personalcloud_grid_view.setAdapter(mAdapter);
        personalcloud_grid_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Uses the top of the child at index firstVisibleItem as the scroll distance.
                // Nothing changes while no child sits at that index.
                if (personalcloud_grid_view.getChildAt(firstVisibleItem) != null) {

                    float scrollOffset = -personalcloud_grid_view
                            .getChildAt(firstVisibleItem).getTop();
                    // A negative offset, or one past 164dp, shows the floating bar with full
                    // white. In between, alpha grows with the offset; for example, 82dp gives alp
                    // 0.5, so the top white is 0.5 and the header white is 0.3 + 0.5 × 0.4 = 0.5.
                    // At offset 0 they are 0 and 0.3.
                    if (scrollOffset < 0 || scrollOffset >= UIHelper.dip2px(PersonalCloudDiskActivity.this, 164) + 1) {
                        per_top_white.setAlpha(1);
                        per_headbar_white.setAlpha((float) 0.7);
                        per_headbar.setVisibility(View.GONE);
                        per_folatbar.setVisibility(View.VISIBLE);
                    } else {

                        float alp = scrollOffset / UIHelper.dip2px(PersonalCloudDiskActivity.this, 164);
                        per_top_white.setAlpha(alp);
                        per_headbar_white.setAlpha((float) 0.3 + alp * (float) 0.4);
                        per_folatbar.setVisibility(View.GONE);
                        per_headbar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The fetch is started last, so mAdapter and the grid already exist when the reply reaches
        // importhandler.
        getYunImages();


    }

    /**
     * xUtils sends clicks from the fourteen listed view ids here, and each id has its own case
     * below.
     */
    @Event({R.id.per_longclick_tt_selall, R.id.per_switchday, R.id.per_switchmouth, R.id.per_longclick_buttom_tongbu, R.id.per_longclick_buttom_xiazai, R.id.per_longclick_buttom_beifen, R.id.per_longclick_buttom_del, R.id.per_longclick_tt_cancel, R.id.ll_headbar_beifen, R.id.ll_floatbar_beifen, R.id.rl_headbar_beifenbar, R.id.rl_floatbar_beifenbar, R.id.personal_menu, R.id.iv_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.per_longclick_tt_cancel://取消选择
                cancelLongClickSelect();
                break;
            case R.id.per_longclick_buttom_tongbu: //同步主页图片

                //黑名单拉黑
                if (inBlackList) {
                    UIHelper.Dialogheimingdan(this);
                    return;
                }

                if (percloudSelectedImage.size() == 0) {
                    showShortToast("未选择任何图片");

                    return;
                }
                // At most 90 photos are synced. For example, with 120 selected the first 90 are
                // kept, a toast says so, and the sync continues with those 90.
                if (percloudSelectedImage.size() > 90) {
                    showShortToast("最多同步90张");
                    List<YNPersonalBeifen> templist = new ArrayList<>();
                    templist.addAll(percloudSelectedImage.subList(0, 90));
                    percloudSelectedImage.clear();
                    percloudSelectedImage.addAll(templist);
                }
                // Builds the sync list in the static mSelectedImage, appending to whatever it
                // already holds. A server photo contributes the part of its thumbnail from ".com/"
                // up to just before "?", so both markers must be present. A photo without a
                // thumbnail contributes its device path.
                for (int i = 0; i < percloudSelectedImage.size(); i++) {
                    if (!StringUtils.isEmpty(percloudSelectedImage.get(i).getThumbnail()))
                        mSelectedImage.add(percloudSelectedImage.get(i).getThumbnail().substring(percloudSelectedImage.get(i).getThumbnail().indexOf(".com/"), percloudSelectedImage.get(i).getThumbnail().indexOf("?")));
                    else {
                        mSelectedImage.add(percloudSelectedImage.get(i).getPicAddress());
                    }
                }

                if (mSelectedImage.size() == 0) {
                    showShortToast("未选择任何图片");
                    return;
                }
                // Sums the sizes of device files only. Paths containing ".com" are server photos
                // and add nothing. For example, two device files of 2 MB and 3 MB plus one server
                // photo give 5 MB.
                long imgSize = 0;
                for (int j = 0; j < mSelectedImage.size(); j++) {
                    String spath = mSelectedImage.get(j);
                    if (!spath.contains(".com") && new File(spath).exists()) {
                        imgSize += new File(spath).length();
                    }
                }

                // A positive total means device files must be uploaded, so the network check
                // applies. With PersonalCloudOnlyWiFi false, mobile data asks for confirmation,
                // another available network goes ahead, and no network does nothing while
                // mSelectedImage keeps its entries. With the preference true, the sync goes ahead
                // without any check. Backup, download and one-tap backup below follow the same
                // gate.
                if (imgSize > 0) {
                    if (!SpUtils.getBoolean(PersonalCloudDiskActivity.this, "PersonalCloudOnlyWiFi")) {
                        if (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable()) {
                            if (mConnectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                                DialogNetWorklongclick_buttom_tongbu(imgSize);
                                break;
                            }
                            per_longclick_buttom_tongbu(imgSize);
                        }
                    } else {
                        per_longclick_buttom_tongbu(imgSize);
                    }
                    break;
                } else {
                    // Only server photos were picked, so nothing is uploaded and the transfer
                    // screen opens without a network check.
                    Intent intent = new Intent(this, PersonalCloudTransferActivity.class);
                    intent.putExtra("imgSize", imgSize);
                    startActivity(intent);
                    cancelLongClickSelect();
                }

                break;
            case R.id.per_longclick_buttom_beifen: //备份


                // Same network gate as sync. Cancelling the confirmation here keeps the selection,
                // so the user can pick another action.
                if (!SpUtils.getBoolean(PersonalCloudDiskActivity.this, "PersonalCloudOnlyWiFi")) {
                    if (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable()) {
                        if (mConnectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                            DialogNetWorklongclick_buttom_beifen();
                            break;

                        }
                        per_longclick_buttom_beifen();
                    }
                } else {
                    per_longclick_buttom_beifen();
                }


                break;
            case R.id.per_longclick_buttom_del: //删除


                // Delete is refused while any upload, download or delete queue is non-empty. Only
                // the bars and the adapter flag are reset, so percloudSelectedImage still holds
                // the chosen photos when PerCloudSelectDelActivity opens.
                if (mSelectedImageUp.size() != 0) {
                    showShortToast("图片正在备份，不可删除！");
                    return;
                }
                if (mSelectedImageDown.size() != 0) {
                    showShortToast("图片正在下载，不可删除！");
                    return;
                }
                if (mSelectedImageDelete.size() != 0) {
                    showShortToast("图片删除中，请稍后再试！");
                    return;
                }

                Intent intent = new Intent(this, PerCloudSelectDelActivity.class);

                startActivity(intent);
                per_longclick_top.setVisibility(View.GONE);
                per_longclick_buttom.setVisibility(View.GONE);
                mAdapter.setIsSelectedShow(false);
                break;
            case R.id.per_longclick_buttom_xiazai: //下载

                if (!SpUtils.getBoolean(PersonalCloudDiskActivity.this, "PersonalCloudOnlyWiFi")) {

                    if (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable()) {
                        if (mConnectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                            DialogNetWorklongclick_buttom_xiazai();
                            break;
                        }
                        per_longclick_buttom_xiazai();
                    }
                } else {
                    per_longclick_buttom_xiazai();
                }


                break;
            // The two switches only change the icons and the static mode, then ask the adapter to
            // re-sort the same list; nothing is fetched again.
            case R.id.per_switchday:
                per_switchmouth.setImageResource(R.drawable.per_switchmouth_unselected);
                per_switchday.setImageResource(R.drawable.per_switchday_selected);
                isModeDay = true;
                mAdapter.setDataSort();
                break;
            case R.id.per_switchmouth:
                per_switchmouth.setImageResource(R.drawable.per_switchmouth_selected);
                per_switchday.setImageResource(R.drawable.per_switchday_unselected);

                isModeDay = false;
                mAdapter.setDataSort();
                break;
            // The first press empties the selection and asks the adapter to select everything, and
            // the second press leaves selection mode.
            case R.id.per_longclick_tt_selall://选择全部
                if (!IsSetAll) {
                    IsSetAll = true;
                    percloudSelectedImage.clear();
                    mAdapter.selectAllUpdate();
                } else {
                    IsSetAll = false;
                    cancelLongClickSelect();
                }
                break;
            case R.id.ll_headbar_beifen:
            case R.id.ll_floatbar_beifen://全部备份

                // Same network gate as the other transfers, leading to one-tap backup of every
                // not-backed-up photo.
                if (!SpUtils.getBoolean(PersonalCloudDiskActivity.this, "PersonalCloudOnlyWiFi")) {

                    if (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable()) {
                        if (mConnectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                            DialogNetWorklongclick_buttom_yijianbeifen();
                            break;
                        }
                        per_longclick_buttom_yijianbeifen();
                    }

                } else {
                    per_longclick_buttom_yijianbeifen();
                }

                break;
            case R.id.rl_headbar_beifenbar:
            case R.id.rl_floatbar_beifenbar://暂停或继续备份

                // Flips the static pause flag, swaps both icons and tells the backup service to
                // pause or resume through its action string.
                if (IsbeiFenPause == false) {
                    IsbeiFenPause = true;
                    per_headbar_status.setImageResource(R.drawable.per_folatbar_start);
                    per_folatbar_status.setImageResource(R.drawable.per_folatbar_start);
                    Intent itpause = new Intent(this, PersonalCloudBeifenService.class);
                    itpause.setAction("com.github.telraren.PAUSEPERSONALBEIFEN");
                    startService(itpause);
                } else {
                    IsbeiFenPause = false;
                    per_headbar_status.setImageResource(R.drawable.per_folatbar_pause);
                    per_folatbar_status.setImageResource(R.drawable.per_folatbar_pause);
                    Intent itstart = new Intent(this, PersonalCloudBeifenService.class);
                    itstart.setAction("com.github.telraren.STARTERSONALBEIFEN");
                    startService(itstart);
                }
                break;
            case R.id.personal_menu://菜单
                Intent intent1 = new Intent(this, PersonalCloudDiskSetActivity.class);
                // Passes the current cover URL so the settings screen can show it.
                intent1.putExtra("bgUrl", bgUrl);
                startActivity(intent1);
                break;
            case R.id.iv_back://退出
                finish();
                break;
        }

    }


    /**
     * Non-cancelable confirmation for sync on mobile data. Cancel leaves selection mode and
     * empties mSelectedImage, so paths built in getEvent do not carry into the next sync. Continue
     * goes ahead with imgSize; a ticked box first saves PersonalCloudOnlyWiFi as true, which makes
     * getEvent skip the network check from then on.
     */
    public void DialogNetWorklongclick_buttom_tongbu(final long imgSize) {
        final AlertDialog dlg = new AlertDialog.Builder(PersonalCloudDiskActivity.this).create();
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.personalcloud_network_dialog);
        window.findViewById(R.id.btn_ep_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelLongClickSelect();
                mSelectedImage.clear();
                dlg.cancel();
            }
        });
        final CheckBox cb_choose_agree = (CheckBox) window.findViewById(R.id.cb_choose_agree);
        window.findViewById(R.id.btn_ep_jixu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb_choose_agree.isChecked()) {
                    SpUtils.put(PersonalCloudDiskActivity.this, "PersonalCloudOnlyWiFi", true);

                }
                per_longclick_buttom_tongbu(imgSize);
                dlg.cancel();
            }
        });

    }

    /**
     * Passes the byte total to the transfer screen and leaves selection mode. The paths built in
     * getEvent stay in mSelectedImage.
     */
    private void per_longclick_buttom_tongbu(long imgSize) {
        Intent intent = new Intent(PersonalCloudDiskActivity.this, PersonalCloudTransferActivity.class);
        intent.putExtra("imgSize", imgSize);
        startActivity(intent);
        cancelLongClickSelect();
    }


    /**
     * Same confirmation for backup. Here cancel only closes the dialog, so selection mode and the
     * selected photos stay as they were.
     */
    public void DialogNetWorklongclick_buttom_beifen() {
        final AlertDialog dlg = new AlertDialog.Builder(PersonalCloudDiskActivity.this).create();
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.personalcloud_network_dialog);
        window.findViewById(R.id.btn_ep_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
        final CheckBox cb_choose_agree = (CheckBox) window.findViewById(R.id.cb_choose_agree);
        window.findViewById(R.id.btn_ep_jixu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cb_choose_agree.isChecked()) {
                    SpUtils.put(PersonalCloudDiskActivity.this, "PersonalCloudOnlyWiFi", true);

                }
                per_longclick_buttom_beifen();

                dlg.cancel();

            }
        });
    }

    /**
     * Queues only the device paths of selected photos in state 0. For example, 5 selected with 2
     * in state 1 or 3 queue 3, and upnum is 3. The paths are appended to mSelectedImageUp even if
     * a backup is already running, while upnum carries only this batch's count.
     */
    private void per_longclick_buttom_beifen() {
        if (percloudSelectedImage.size() == 0) {
            showShortToast("未选择任何图片");
            return;
        }
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < percloudSelectedImage.size(); i++) {
            if (percloudSelectedImage.get(i).isBeiFen() == 0) {
                stringList.add(percloudSelectedImage.get(i).getPicAddress());
            }
        }
        if (stringList.size() == 0) {
            showShortToast("图片已经备份");
            cancelLongClickSelect();
            return;
        }
        mSelectedImageUp.addAll(stringList);

        // The selection bars are hidden and the selection is cleared directly instead of through
        // cancelLongClickSelect, and the adapter is told through setIsSelectedShow2.
        per_longclick_top.setVisibility(View.GONE);
        per_longclick_buttom.setVisibility(View.GONE);
        percloudSelectedImage.clear();
        mAdapter.setIsSelectedShow2(false);
        mAdapter.UploadingUpdate();
        rl_headbar_beifenbar.setVisibility(View.VISIBLE);
        rl_floatbar_beifenbar.setVisibility(View.VISIBLE);
        ll_floatbar_beifen.setVisibility(View.GONE);
        ll_headbar_beifen.setVisibility(View.GONE);

        // The service is started only after the bars are in progress mode, so the first progress
        // broadcast finds them visible.
        final Intent it = new Intent(this, PersonalCloudBeifenService.class);
        it.setAction("com.github.telraren.PERSONALBEIFEN");
        it.putExtra("upnum", stringList.size());
        it.putExtra("UserId", application.getCurID());

        startService(it);
        stringList.clear();
        IsbeiFenPause = false;
        per_headbar_status.setImageResource(R.drawable.per_folatbar_pause);
        per_folatbar_status.setImageResource(R.drawable.per_folatbar_pause);
    }


    /**
     * Same confirmation for download. Cancel only closes the dialog and keeps the selection.
     */
    public void DialogNetWorklongclick_buttom_xiazai() {
        final AlertDialog dlg = new AlertDialog.Builder(PersonalCloudDiskActivity.this).create();
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.personalcloud_network_dialog);
        window.findViewById(R.id.btn_ep_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
        final CheckBox cb_choose_agree = (CheckBox) window.findViewById(R.id.cb_choose_agree);
        window.findViewById(R.id.btn_ep_jixu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cb_choose_agree.isChecked()) {
                    SpUtils.put(PersonalCloudDiskActivity.this, "PersonalCloudOnlyWiFi", true);

                }
                per_longclick_buttom_xiazai();

                dlg.cancel();

            }
        });
    }

    /**
     * Collects selected photos in state 3 (on the server only), then drops any whose md5 already
     * matches a device photo. For example, 4 selected with 3 server-only, one of which is already
     * on the device, leaves 2 to download. Either empty result shows "图片已在本地" and leaves selection
     * mode.
     */
    private void per_longclick_buttom_xiazai() {
        if (percloudSelectedImage.size() == 0) {
            showShortToast("未选择任何图片");
            return;
        }


        for (int i = 0; i < percloudSelectedImage.size(); i++) {
            if (percloudSelectedImage.get(i).isBeiFen() == 3) {
                mSelectedImageDown.add(percloudSelectedImage.get(i));
            }
        }
        if (mSelectedImageDown.size() == 0) {
            showShortToast("图片已在本地");
            cancelLongClickSelect();
            return;
        } else {

            Log.i("xjs", "ooooooooooooooo");

            Iterator<YNPersonalBeifen> dayIt = mSelectedImageDown.iterator();
            while (dayIt.hasNext()) {
                YNPersonalBeifen beifen = dayIt.next();
                if (ClickDownIsExist(application.mNativeImageListDay, beifen.getMd5())) {
                    dayIt.remove();
                }

            }

            if (mSelectedImageDown.size() == 0) {
                showShortToast("图片已在本地");
                cancelLongClickSelect();
                return;
            } else {

                // The download dialog is dismissed by the request or download callbacks. The queue
                // is cleared before the request, so the delete button is not blocked while the
                // addresses are fetched.
                mProgressDialog = ProgressDialog.show(PersonalCloudDiskActivity.this, "", "下载中...");
                String aid = "";
                // A single photo sends its aid as plain text; several are combined by
                // ReqUtils.list2YNPersonalBeifen.
                if (mSelectedImageDown.size() == 1) {
                    aid = String.valueOf(mSelectedImageDown.get(0).getAid());
                } else {
                    aid = ReqUtils.list2YNPersonalBeifen(mSelectedImageDown);
                }
                mSelectedImageDown.clear();

                getDownLoadAddress(aid);
                cancelLongClickSelect();
            }
        }

    }


    /**
     * Same confirmation for one-tap backup. Cancel only closes the dialog.
     */
    public void DialogNetWorklongclick_buttom_yijianbeifen() {
        final AlertDialog dlg = new AlertDialog.Builder(PersonalCloudDiskActivity.this).create();
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.personalcloud_network_dialog);
        window.findViewById(R.id.btn_ep_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
        final CheckBox cb_choose_agree = (CheckBox) window.findViewById(R.id.cb_choose_agree);
        window.findViewById(R.id.btn_ep_jixu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cb_choose_agree.isChecked()) {
                    SpUtils.put(PersonalCloudDiskActivity.this, "PersonalCloudOnlyWiFi", true);

                }
                per_longclick_buttom_yijianbeifen();

                dlg.cancel();

            }
        });
    }

    /**
     * Refuses while an upload queue exists. Otherwise it clears any manual selection so the
     * adapter's selectAll starts from an empty list, then queues the device path of every selected
     * photo in state 0 and sends the queue size as upnum. If nothing is in state 0, it shows
     * "图片已经备份" and returns without starting the service.
     */
    private void per_longclick_buttom_yijianbeifen() {
        if (mSelectedImageUp.size() != 0) {
            showShortToast("图片备份中...");
            return;
        }
        if (percloudSelectedImage.size() != 0) {
            cancelLongClickSelect();
        }
        mAdapter.selectAll();

        for (int i = 0; i < percloudSelectedImage.size(); i++) {
            if (percloudSelectedImage.get(i).isBeiFen() == 0) {
                mSelectedImageUp.add(percloudSelectedImage.get(i).getPicAddress());
            }
        }
        if (mSelectedImageUp.size() == 0) {
            showShortToast("图片已经备份");
            return;
        } else {
            // The selection used to build the queue is cleared, so the grid does not stay in
            // select-all mode.
            percloudSelectedImage.clear();
            mAdapter.UploadingUpdate();
            rl_headbar_beifenbar.setVisibility(View.VISIBLE);
            rl_floatbar_beifenbar.setVisibility(View.VISIBLE);
            ll_floatbar_beifen.setVisibility(View.GONE);
            ll_headbar_beifen.setVisibility(View.GONE);

            final Intent it = new Intent(this, PersonalCloudBeifenService.class);
            it.setAction("com.github.telraren.PERSONALBEIFEN");
            it.putExtra("upnum", mSelectedImageUp.size());
            it.putExtra("UserId", application.getCurID());

            startService(it);
            IsbeiFenPause = false;
            per_headbar_status.setImageResource(R.drawable.per_folatbar_pause);
            per_folatbar_status.setImageResource(R.drawable.per_folatbar_pause);

        }
    }

    /*
    *检查下载图片本地是否存在
     */
    public boolean ClickDownIsExist(List<YNPersonalBeifen> nativeImageList, String md5) {
        // Linear scan that returns true if any device photo has the given md5. It keeps scanning
        // after a hit.
        boolean isExist = false;
        for (int i = 0; i < nativeImageList.size(); i++) {
            if (nativeImageList.get(i).getMd5().equals(md5)) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * 获取下载地址
     */

    private void getDownLoadAddress(String aid) {
        // Uses its own client with 60-second timeouts (60 * 1000 ms) instead of the shared
        // liteHttp, and posts the user id and the aid string built in per_longclick_buttom_xiazai.
        HttpConfig httpConfig = new HttpConfig(this);
        httpConfig.setTimeOut(60 * 1000, 60 * 1000);

        Map<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("aid", aid);
        StringRequest mRequest = new StringRequest("https://api.photocloud.example/YinianProject/personal/GetUserPhotoDownLoadAddress")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("xjs", "getDownLoadAddress====>" + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.optInt("code") == 0) {

                                // Each data entry becomes a download item holding its poriginal
                                // address in the thumbnail field, along with its aid and md5.
                                List<YNPersonalBeifen> listURL = new ArrayList<>();
                                JSONArray jsonArray = json.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    YNPersonalBeifen ynPersonalBeifen = new YNPersonalBeifen();

                                    ynPersonalBeifen.setThumbnail(jsonArray.optJSONObject(i).optString("poriginal"));
                                    ynPersonalBeifen.setAid(jsonArray.optJSONObject(i).optInt("aid"));
                                    ynPersonalBeifen.setMd5(jsonArray.optJSONObject(i).optString("md5"));


                                    listURL.add(ynPersonalBeifen);
                                }

                                Log.i("xjs", "listURL.size()===>" + listURL.size());

                                if (listURL.size() > 0) {


                                    // Files go to the yinian/YiNian folder on external storage,
                                    // which onCreate makes sure exists.
                                    PersonalCloudDownService downService = new PersonalCloudDownService(Environment.getExternalStorageDirectory()
                                            .getAbsolutePath() + "/yinian/YiNian", listURL, new PersonalCloudDownService.DownloadStateListener() {
                                        @Override
                                        public void onFinish() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showShortToast("下载成功");
                                                }
                                            });
                                            mProgressDialog.dismiss();
                                        }

                                        @Override
                                        public void onFailed() {
                                            showShortToast("下载失败");
                                            mProgressDialog.dismiss();
                                        }
                                    }, PersonalCloudDiskActivity.this, application);
                                    downService.startDownload();

                                } else {
                                    // An empty address list or a non-zero code only closes the
                                    // download dialog; a code other than 0 also shows "请求失败".
                                    mProgressDialog.dismiss();
                                }

                            } else {

                                showShortToast("请求失败");
                                mProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showShortToast("访问失败，请检查网络连接状况");
                        mProgressDialog.dismiss();

                    }

                });
        LiteHttp.newApacheHttpClient(httpConfig).executeAsync(mRequest);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate and releases the wake lock acquired there.
        unregisterReceiver(uploadImgReceiver);
        m_wklk.release();
    }

    @Override
    public void onResume() {
        // Reacquires the wake lock released in onPause and starts Umeng page timing under the
        // class's simple name.
        super.onResume();
        m_wklk.acquire();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Releases the wake lock and ends the Umeng page timing begun in onResume.
        super.onPause();
        m_wklk.release();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
