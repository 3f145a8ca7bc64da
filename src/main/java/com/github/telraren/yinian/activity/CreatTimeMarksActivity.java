/*
 * Lets the user create a new time mark (anniversary or countdown), or edit one passed in as the
 * "edit" extra, and saves it to the server. onCreate starts two HTTP loads, one for the type
 * labels and one for the official cover list, picks a random color and fills the form from the
 * edited mark if there is one. Type, repeat and reminder choices come from popup windows that
 * write into shared fields: the type label, repeat, time, num and the select flags. On submit, a
 * cover that is still a local file path is first uploaded to Qiniu with a freshly fetched token.
 * The resulting URL is then sent by addTimeMarks or modifyTimeMarks, which broadcast the result
 * and close the screen.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TimeMarksCoverAdapter;
import com.github.telraren.yinian.bean.TimeMarks;
import com.github.telraren.yinian.bean.TimeMarksCoverBean;
import com.github.telraren.yinian.bean.TimeMarksType;
import com.github.telraren.yinian.bean.YNResponse;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.DateTimePickDialogUtil;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: one onClick switch serves the form's views and also the
 * rows inside the notify popup, because shownotifyPopwindow registers this object on them.
 */
public class CreatTimeMarksActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_title_bg, iv_title_bg_1, iv_title_bg_2, iv_title_bg_3, iv_title_bg_4, iv_title_bg_5;
    private TextView tv_time_type, tv_time_date, tv_time_repetion, tv_time_notify, tv_birthday, tv_love, creat_time_marks,
            tv_memrial, tv_work, tv_test, tv_holiday, tv_weight, tv_honly, tv_other, tv_rpepety, tv_no_repety, tv_choose_pic;
    private RelativeLayout rl_time_date, rl_time_repetion, rl_time_notify;
    private DateTimePickDialogUtil dateTimePicKDialog;
    private LinearLayout ll_date, ll_one, ll_no_notify, ll_week;
    private ImageView iv_bg, iv_one, iv_two, iv_week, iv_no_notify, iv_time_color;
    private LinearLayout ll_repetion, ll_notify, ll_two;
    private ProgressDialog mProgressDialog;
    private EditText et_time_title;
    /**
     * title and date are read from the form only when the create button is tapped, or are taken
     * from the edited mark; they are the values the add and modify requests send.
     */
    private String title ;
    private  String date ;
    /**
     * Set by the type popup to the tapped row's position plus one (1..9), and set to 3 each time
     * the type label is tapped.
     */
    private int type;
    /**
     * The reminder value sent to the server: one yyyy-MM-dd date, several dates joined with
     * commas, or "" for no reminder. Field initialisers run before onCreate, while tv_time_date is
     * still null; notifyTime(0) never reads that view, so this call only yields today's date.
     */
    private String time = notifyTime(0);
    private String picUrlBg;
    /**
     * Color string in #RRGGBB form, set by initColor, by the edited mark or by the color picker
     * result, and sent as the "color" parameter.
     */
    private String colorBg;
    private int repeat; //是否重复
    /**
     * These flags track the picks made while one notify popup is open; the popup's dismiss
     * listener reads them and then clears them.
     */
    private boolean oneSelecte,twoSelecte,weekSelecte,noNotifySelecte;
    /**
     * The reminder dates for "one day", "two days" and "one week" before the mark date, or null
     * when that option isn't picked; they are joined into time only when more than one option is
     * picked.
     */
    private String notifyOne,notifyTwo,notifySeven;
    /**
     * Incremented and decremented by the notify rows; the no-reminder row forces it to 1, and the
     * dismiss listener resets it to 0.
     */
    private int num =0; //记录选择了几个
    /**
     * Non-null only when the screen was opened to edit an existing mark; it switches submit from
     * add to modify and stops the cover load from replacing the stored cover.
     */
    private TimeMarks.DataBean edit;
    private RecyclerView pic_recyclerview;
    private TimeMarksCoverAdapter timeMarksCoverAdapter;
    private SimpleDraweeView sd_bg;
    /**
     * Nine type labels filled by getType in server order; slot k is what the k-th row of the type
     * popup shows. Slots stay null until that response arrives.
     */
    private String[] coverThem = new String[9];
    /**
     * Upload manager held by the application and shared with other screens, used by uploadToqiniu.
     */
    private UploadManager mUpManager;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Comma-separated palette read by initColor; for example a random index of 4 picks the fifth
     * entry, #46e0b3.
     */
    private String color="#52d2ff,#f7d931,#f78a31,#ff525e,#46e0b3,#6436fd,#000000,#FFB6C1,#FFC0CB,#DC143C,#DB7093,#FF69B4,#FF1493,#C71585,#DA70D6,#D8BFD8,#DDA0DD,#EE82EE,#FF00FF,#8B008B,#800080,#BA55D3,#9400D3,#9932CC,#4B0082,#8A2BE2,#9370DB,#7B68EE,#6A5ACD,#483D8B,#0000FF,#0000CD,#191970,#00008B,#000080,#4169E1,#6495ED,#B0C4DE,#778899,#708090,#1E90FF,#4682B4,#87CEFA,#87CEEB,#00BFFF,#ADD8E6,#B0E0E6,#5F9EA0,#AFEEEE,#00FFFF,#00CED1,#2F4F4F,#008B8B,#008080,#48D1CC,#20B2AA,#40E0D0,#7FFFAA,#00FA9A,#00FF7F,#3CB371,#2E8B57,#90EE90,#98FB98,#8FBC8F,#32CD32,#00FF00,#228B22,#008000,#006400,#7FFF00,#7CFC00,#ADFF2F,#556B2F,#6B8E23,#FFFF00,#808000,#BDB76B,#FFFACD,#EEE8AA,#F0E68C,#FFD700,#DAA520,#F5DEB3,#FFE4B5,#FFA500,#FFEFD5,#FFEBCD,#FFDEAD,#D2B48C,#DEB887,#FFE4C4,#FF8C00,#CD853F,#FFDAB9,#F4A460,#D2691E,#8B4513,#A0522D,#FFA07A,#FF7F50,#FF4500,#E9967A,#FF6347,#FA8072,#F08080,#BC8F8F,#CD5C5C,#FF0000,#A52A2A,#B22222,#8B0000,#800000,#D3D3D3,#C0C0C0,#A9A9A9,#808080,#696969";
    /**
     * Runs the 60-second fallback that dismisses the progress dialog; its pending callbacks are
     * cleared in onDestroy.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_time_marks);
        // The receiver is registered before the views exist; it is unregistered in onDestroy, so
        // the two calls must stay paired.
        registerBroadcasr();
        mUpManager = application.getUploadManager();
        // initView must run before initEdit, because initEdit writes into the views and replaces
        // the date picker that initView creates.
        initView();
        // Both network calls are asynchronous, so their callbacks arrive after initEdit has set
        // edit; that is why the cover callback can test edit to decide whether to apply a default
        // cover.
        getAllOfficialCovers(); //获取所有的官方封面
        getType();
        initEdit();
    }

    /**
     * In edit mode, copies every field of the passed mark into both the form views and the fields
     * the requests send, so an unchanged form resubmits the same values.
     */
    private void initEdit() {
        Intent intent = getIntent();
        if(intent != null){
            // When the extra is missing this is null and the screen stays in create mode.
            edit = (TimeMarks.DataBean) intent.getSerializableExtra("edit");
            if(edit != null) {
                tv_time_type.setText(edit.getMarkType());
                title = edit.getMarkContent();
                et_time_title.setText(edit.getMarkContent());
                date = edit.getMarkDate();
                tv_time_date.setText(edit.getMarkDate());
                // Replaces the picker built in initView so that it opens on the stored date
                // instead of today.
                dateTimePicKDialog = new DateTimePickDialogUtil(CreatTimeMarksActivity.this,edit.getMarkDate());
                // Integer.parseInt throws NumberFormatException for a non-numeric string, so the
                // stored repeat value has to be "0", "1" or another integer.
                repeat = Integer.parseInt(edit.getMarkRepeat());
                if(edit.getMarkRepeat().equals("0")){
                    tv_time_repetion.setText("不重复");
                }else {
                    tv_time_repetion.setText("重复");
                }
                time = edit.getMarkNotify();
                // Splitting decides the label: "a,b" gives two parts and shows "重复提醒"; "a" gives
                // one non-empty part and shows the date itself; "" gives a single empty part and
                // shows "不提醒".
                String[] split = time.split(",");
                if(split.length > 1) {
                    tv_time_notify.setText("重复提醒");
                }else if(split.length == 1 && !split[0].equals("")){
                    tv_time_notify.setText(edit.getMarkNotify());
                }else{
                    tv_time_notify.setText("不提醒");
                }
                colorBg = edit.getMarkColor();
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the stored color must be in a form such as #RRGGBB.
                iv_time_color.setBackgroundColor(Color.parseColor(edit.getMarkColor()));
                picUrlBg = edit.getMarkPic();
                ImageOptHelper.showFrescoSingeTimeCardCover(Uri.parse(edit.getMarkPic()),sd_bg,CreatTimeMarksActivity.this);
            }
        }
    }


    /**
     * Fetches the type labels with an empty POST body and stores them into coverThem for the type
     * popup.
     */
    private void getType() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowTimeMarkTypes))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // Success is judged only by the msg field equalling "success"; any other
                        // message leaves coverThem unchanged without a toast.
                        TimeMarksType timeMarksType = gson.fromJson(s,TimeMarksType.class);
                        if(TextUtils.equals(timeMarksType.getMsg(),"success")){
                            List<TimeMarksType.DataBean> data = timeMarksType.getData();
                            for(int i=0 ; i < data.size() ; i++){
                                // Position i of the response becomes slot i, which the type popup
                                // shows in row i.
                                coverThem[i] = data.get(i).getOfficialCoverTheme();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {

                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Picks a random color from the palette, shows it on iv_time_color and stores it as colorBg,
     * which edit mode later overwrites.
     */
    private void initColor() {
        int Max=100;
        // Math.random() is in [0,1), so the index runs from 0 to 99; for example 0.537 gives index
        // 53, and only the first 100 palette entries can be picked.
        int l = (int) (Math.random()*Max);
        String[] split = this.color.split(",");
        iv_time_color.setBackgroundColor(Color.parseColor(split[l]));
        colorBg = split[l];
    }

    /**
     * Looks up every form view, dims the background images, seeds the date field and picker with
     * today, sets up the horizontal cover list and wires the click listeners.
     */
    private void initView() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_bg.setAlpha(0.5f);
        // Tapping the background moves focus onto iv_bg and hides the soft keyboard, which takes
        // the focus off the title EditText.
        iv_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                iv_bg.setFocusable(true);
                iv_bg.setFocusableInTouchMode(true);
                iv_bg.requestFocus();
                InputMethodManager imm= (InputMethodManager)CreatTimeMarksActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch unconsumed, so other handlers still receive it.
                return false;
            }
        });
        iv_title_bg = (ImageView) findViewById(R.id.iv_title_bg);
        iv_title_bg.setAlpha(0.6f);
        tv_time_type = (TextView) findViewById(R.id.tv_time_type);
        iv_title_bg_1 = (ImageView) findViewById(R.id.iv_title_bg_1);
        iv_title_bg_1.setAlpha(0.6f);
        et_time_title = (EditText) findViewById(R.id.et_time_title);
        iv_title_bg_2 = (ImageView) findViewById(R.id.iv_title_bg_2);
        iv_title_bg_2.setAlpha(0.6f);
        tv_time_date = (TextView) findViewById(R.id.tv_time_date);
        // The create form starts with today's date, and notifyTime(1/2/7) later counts back from
        // whatever this view shows.
        tv_time_date.setText(notifyTime(0)); //设置初始值为今天日期
        // The picker is seeded with today; initEdit replaces it when editing.
        dateTimePicKDialog = new DateTimePickDialogUtil(CreatTimeMarksActivity.this,notifyTime(0));
        rl_time_date = (RelativeLayout) findViewById(R.id.rl_time_date);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_date.setOnClickListener(this);
        iv_title_bg_3 = (ImageView) findViewById(R.id.iv_title_bg_3);
        iv_title_bg_3.setAlpha(0.6f);
        tv_time_repetion = (TextView) findViewById(R.id.tv_time_repetion);
        rl_time_repetion = (RelativeLayout) findViewById(R.id.rl_time_repetion);
        ll_repetion = (LinearLayout) findViewById(R.id.ll_repetion);
        ll_repetion.setOnClickListener(this);
        iv_title_bg_4 = (ImageView) findViewById(R.id.iv_title_bg_4);
        iv_title_bg_4.setAlpha(0.6f);
        tv_time_notify = (TextView) findViewById(R.id.tv_time_notify);
        rl_time_notify = (RelativeLayout) findViewById(R.id.rl_time_notify);
        ll_notify = (LinearLayout) findViewById(R.id.ll_notify);
        ll_notify.setOnClickListener(this);
        iv_title_bg_5 = (ImageView) findViewById(R.id.iv_title_bg_5);
        iv_title_bg_5.setAlpha(0.6f);
        iv_time_color = (ImageView) findViewById(R.id.iv_time_color);
        tv_choose_pic = (TextView) findViewById(R.id.tv_choose_pic);
        tv_choose_pic.setAlpha(0.5f);
        creat_time_marks = (TextView) findViewById(R.id.creat_time_marks);
        sd_bg = (SimpleDraweeView) findViewById(R.id.sd_bg);
        pic_recyclerview = (RecyclerView) findViewById(R.id.pic_recyclerview);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CreatTimeMarksActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The horizontal LinearLayoutManager makes the cover thumbnails scroll sideways in one
        // row.
        pic_recyclerview.setLayoutManager(linearLayoutManager);
        layoutManager = pic_recyclerview.getLayoutManager();

        tv_time_type.setOnClickListener(this);
        et_time_title.setOnClickListener(this);
        tv_time_date.setOnClickListener(this);
        tv_time_repetion.setOnClickListener(this);
        tv_time_notify.setOnClickListener(this);
        iv_time_color.setOnClickListener(this);
        creat_time_marks.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Called last because it needs iv_time_color, which is looked up above.
        initColor();
    }

    /**
     * Handles the form's controls and the rows of the notify popup; each case changes shared
     * fields that the popups or the submit path read later.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.creat_time_marks:
                // title and date are taken from the views only here, so edits made after submit
                // are not sent.
                title = String.valueOf(et_time_title.getText()).trim();
                date = String.valueOf(tv_time_date.getText()).trim();
               // break leaves the switch before the 60-second timer below is posted, and no dialog
               // is shown.
               if(picUrlBg == null){
                   showToast("请选择封面图片");
                   break;
               }
               if(!picUrlBg.startsWith("http://")){
                    getToken();
                }else{
                   if(edit == null){
                       addTimeMarks();
                   }else{
                       modifyTimeMarks();
                   }
                }
                // Fallback that closes the progress dialog 60000 ms after submit, whichever path
                // created it; onDestroy removes this callback if the screen closes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                    }
                },60000);
                break;

            case R.id.tv_time_type:
                // Tapping the label sets type to 3 before the popup opens, so the value stays 3
                // unless a row is then tapped.
                type = 3; //没选择默认设置为纪念日
                showTypePopwindow();

                break;

            case R.id.ll_date:
                // Both the row and the date text open the same picker, which writes the chosen
                // date straight into tv_time_date.
                dateTimePicKDialog.dateTimePicTimeMarksDialog(tv_time_date);
                break;

            case R.id.tv_time_date:
                dateTimePicKDialog.dateTimePicTimeMarksDialog(tv_time_date);
                break;
            case R.id.ll_repetion:
                showRepetionPopwindow();
                break;
            case R.id.tv_time_repetion:
                showRepetionPopwindow();
                break;
            case R.id.ll_notify:
                //注意注意  重置选择时间
                time = null;
                notifyOne = null;
                notifyTwo = null;
                notifySeven = null;
                shownotifyPopwindow();
                break;
            case R.id.tv_time_notify:
                //注意注意  重置选择时间
                time = null;
                notifyOne = null;
                notifyTwo = null;
                notifySeven = null;
                shownotifyPopwindow();

                break;
            case R.id.iv_time_color:
                Intent intent = new Intent(CreatTimeMarksActivity.this, TimeMarksColorActivity.class);
                startActivityForResult(intent,20);
                break;

            //以下提醒
            case R.id.ll_one:
                // Toggles the flag; a second tap turns it off again and num goes back down.
                oneSelecte = !oneSelecte ? true : false;
                // The date is one day before the date shown in tv_time_date when the row is
                // tapped; for a single pick the dismiss listener computes it again.
                String s1 = notifyTime(1);
                Log.d("marksdebug","notifyTime="+s1);
                if(oneSelecte){
                    num++;
                    iv_one.setImageResource(R.drawable.btn_select);
                    notifyOne = s1;
                }else{
                    // The guard keeps num at zero or above when an option is deselected.
                    if(num >0) {
                        num--;
                    }
                    iv_one.setImageResource(R.drawable.btn_no_selecte);
                    notifyOne = null;
                }
                break;

            case R.id.ll_two:
                twoSelecte = !twoSelecte ? true : false;
                String s2 = notifyTime(2);
                Log.d("marksdebug","notifyTime="+s2);
                if(twoSelecte){
                    num++;
                    iv_two.setImageResource(R.drawable.btn_select);
                    notifyTwo = s2;
                }else{
                    if(num > 0) {
                        num--;
                    }
                    iv_two.setImageResource(R.drawable.btn_no_selecte);
                    notifyTwo = null;
                }
                break;

            case R.id.ll_week:
                weekSelecte = !weekSelecte ? true : false;
                // Seven days before the mark date, for example 7 × 86,400,000 = 604,800,000 ms
                // earlier.
                String s7 = notifyTime(7);
                if(weekSelecte){
                    num++;
                    iv_week.setImageResource(R.drawable.btn_select);
                    notifySeven = s7;
                }else{
                    if(num >0) {
                        num--;
                    }
                    iv_week.setImageResource(R.drawable.btn_no_selecte);
                    notifySeven = null;
                }
                break;

            case R.id.ll_no_notify:
                // Choosing no reminder forces num to 1, shows the other three options unselected
                // and clears their dates; deselecting it lowers num by one.
                noNotifySelecte = !noNotifySelecte ? true : false;
                if(noNotifySelecte){
                    num = 1;
                    iv_no_notify.setImageResource(R.drawable.btn_select);
                    iv_one.setImageResource(R.drawable.btn_no_selecte);
                    iv_two.setImageResource(R.drawable.btn_no_selecte);
                    iv_week.setImageResource(R.drawable.btn_no_selecte);
                    notifyOne = null;
                    notifyTwo = null;
                    notifySeven = null;
                }else{
                    num --;
                    iv_no_notify.setImageResource(R.drawable.btn_no_selecte);
                }

                break;

            default:
                break;
        }


    }
    //获取七牛前令牌
    private void getToken() {
        mProgressDialog = ProgressDialog.show(CreatTimeMarksActivity.this, "", "");
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetUploadToken))
                .setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        // ReqUtils.isSuccess decides on the response code; on failure only the
                        // server message is shown, and the 60-second timer closes the dialog.
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            application.setUpToken(resToken.getData().get(0).getToken());
                            uploadToqiniu();
                        } else {
                            showToast(resToken.getMsg());
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        mProgressDialog.dismiss();
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Uploads the local cover file to Qiniu under a random name; on success it replaces picUrlBg
     * with the CDN URL and submits the mark.
     */
    private void uploadToqiniu() {
        File uploadFile = new File(picUrlBg);
        // No extra parameters, an empty progress callback and a cancellation signal that always
        // returns false, so the upload is never cancelled from here.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {

            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        });

        // The extension is everything after the last dot, for example "/sdcard/a.jpg" gives "jpg";
        // with no dot, lastIndexOf gives -1 and the whole path becomes the suffix.
        String suffix = picUrlBg.substring(picUrlBg.lastIndexOf(".") + 1);
        // A random UUID key keeps uploads from overwriting one another in the bucket.
        String imgName = UUID.randomUUID().toString()+"."+suffix;

        mUpManager.put(uploadFile, imgName, application.getUpToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {

                if (respInfo.isOK()) {
                    try {
                        picUrlBg = "http://cdn.example/" + jsonData.getString("key");
                        // The same edit test as in onClick picks between create and update after
                        // the upload.
                        if(edit == null){
                            addTimeMarks();
                        }else {
                            modifyTimeMarks();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mProgressDialog.dismiss();
                        showToast("上传失败");
                    }

                } else {
                    showLog("----------------------------七牛云上传图片失败---------------------------------");
                    mProgressDialog.dismiss();
                    showToast("上传失败");

                }
            }
        }, uploadOptions);
    }

   //添加纪念日,倒计时
    private void addTimeMarks() {
        // On the upload path the dialog from getToken is still showing, so a second one is created
        // only when none is visible.
        if(mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(CreatTimeMarksActivity.this, "", "");
        }
        // The type is sent as the label text currently shown, not as a number.
        String typeThem = tv_time_type.getText().toString().trim();
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("type", typeThem);
        mParam.put("content", title);
        mParam.put("date", date);
        mParam.put("color", colorBg);
        mParam.put("picture", picUrlBg);
        mParam.put("repeat", String.valueOf(repeat));
        // time can be a single date, a comma-joined list or "", as set by initEdit or the notify
        // popup's dismiss listener.
        mParam.put("notify", time);


        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynAddTimeMark))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNResponse ynResponse = gson.fromJson(s, YNResponse.class);
                        // Only msg "success" counts; any other reply closes the dialog and leaves
                        // the form open without a message.
                        if(TextUtils.equals(ynResponse.getMsg(),"success")){
                            showToast("创建成功");
                            //广播通知新增的纪念日, 位置为0
                            Intent intent = new Intent("timemarks");
                            intent.putExtra("position",0);
                            sendBroadcast(intent);

                            finish();
                        }
                        // Runs after finish() too, so the dialog is closed on both the success and
                        // the rejected path.
                        mProgressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        mProgressDialog.dismiss();
                        showToast("访问失败，请检查网络连接状况");

                    }
                });
        liteHttp.executeAsync(req);

    }
     //修改纪念日,倒计时
    private void modifyTimeMarks() {
        if(mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(CreatTimeMarksActivity.this, "", "");
        }

        final String  typeThem = tv_time_type.getText().toString().trim();
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // markID names the mark the server updates; edit is non-null here because this method is
        // only called when it is set.
        mParam.put("markID",edit.getMarkID());
        mParam.put("type", typeThem);
        mParam.put("content", title);
        mParam.put("date", date);
        mParam.put("color", colorBg);
        mParam.put("picture", picUrlBg);
        mParam.put("repeat", String.valueOf(repeat));
        mParam.put("notify", time);


        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynModifyTimeMark))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {

                        YNResponse ynResponse = gson.fromJson(s, YNResponse.class);
                        if(TextUtils.equals(ynResponse.getMsg(),"success")){
                            showToast("修改成功");
                            //把修改后的数据通过广播发送出去
                            List<TimeMarks.DataBean> modifyTimeMarks = new ArrayList<>();
                            TimeMarks.DataBean dataBean = new TimeMarks.DataBean();
                            modifyTimeMarks.add(dataBean);
                            modifyTimeMarks.get(0).setUserid(String.valueOf(application.getCurID()));
                            modifyTimeMarks.get(0).setMarkType(typeThem);
                            modifyTimeMarks.get(0).setMarkContent(title);
                            modifyTimeMarks.get(0).setMarkDate(date);
                            modifyTimeMarks.get(0).setMarkColor(colorBg);
                            modifyTimeMarks.get(0).setMarkPic(picUrlBg);
                            modifyTimeMarks.get(0).setMarkRepeat(String.valueOf(repeat));
                            modifyTimeMarks.get(0).setMarkNotify(time);
                            modifyTimeMarks.get(0).setMarkID(edit.getMarkID());

                            Intent intent = new Intent("modifyTimeMarks");
                            // ArrayList is Serializable, and DataBean must be as well, since it
                            // arrives through getSerializableExtra in initEdit.
                            intent.putExtra("modifyTimeMarks", (Serializable) modifyTimeMarks);
                            intent.putExtra("position",0);
                            sendBroadcast(intent);

                            finish();
                        }
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        mProgressDialog.dismiss();
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);

    }

    /**
     * Shows the nine type rows; row k writes label coverThem[k] into tv_time_type and sets type to
     * k + 1, for example the work row gives coverThem[3] and type 4.
     */
    private void showTypePopwindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_time_type, null);
        tv_birthday = (TextView) contentView.findViewById(R.id.tv_birthday);
        tv_love = (TextView) contentView.findViewById(R.id.tv_love);
        tv_memrial = (TextView) contentView.findViewById(R.id.tv_memrial);
        tv_work = (TextView) contentView.findViewById(R.id.tv_work);
        tv_test = (TextView) contentView.findViewById(R.id.tv_test);
        tv_holiday = (TextView) contentView.findViewById(R.id.tv_holiday);
        tv_weight = (TextView) contentView.findViewById(R.id.tv_weight);
        tv_honly = (TextView) contentView.findViewById(R.id.tv_honly);
        tv_other = (TextView) contentView.findViewById(R.id.tv_other);
        ImageView iv_type_bg = (ImageView) contentView.findViewById(R.id.iv_type_bg);
        iv_type_bg.setAlpha(0.8f);

        // The fourth argument makes the popup focusable, which together with the background
        // drawable lets a touch outside dismiss it.
        final PopupWindow popupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If getType has not answered yet, coverThem[0] is still null.
                tv_time_type.setText(coverThem[0]);
                type = 1;
                popupWindow.dismiss();

            }
        });

        tv_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_type.setText(coverThem[1]);
                type = 2;
                popupWindow.dismiss();

            }
        });

        tv_memrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_type.setText(coverThem[2]);
                type = 3;
                popupWindow.dismiss();

            }
        });

        tv_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_type.setText(coverThem[3]);
                type = 4;
                popupWindow.dismiss();

            }
        });

        tv_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_type.setText(coverThem[4]);
                type = 5;
                popupWindow.dismiss();

            }
        });

        tv_holiday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_type.setText(coverThem[5]);
                type = 6;
                popupWindow.dismiss();

            }
        });
        tv_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_type.setText(coverThem[6]);
                type = 7;
                popupWindow.dismiss();

            }
        });
        tv_honly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_type.setText(coverThem[7]);
                type = 8;
                popupWindow.dismiss();

            }
        });
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_type.setText(coverThem[8]);
                type = 9;
                popupWindow.dismiss();

            }
        });


        // 设置好参数之后再show
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_type));    //设置背景


        //设置位置
        popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, UIHelper.dip2px(CreatTimeMarksActivity.this,102),
                UIHelper.dip2px(CreatTimeMarksActivity.this,58));

    }

    /**
     * Shows the two repeat rows; "重复" sets repeat to 1 and "不重复" sets it to 0, and both update the
     * label and close the popup.
     */
    private void showRepetionPopwindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_time_repetion, null);

        ImageView iv_type_bg = (ImageView) contentView.findViewById(R.id.iv_type_bg);
        iv_type_bg.setAlpha(0.8f);
        tv_rpepety = (TextView) contentView.findViewById(R.id.tv_rpepety);
        tv_no_repety = (TextView) contentView.findViewById(R.id.tv_no_repety);


        final PopupWindow popupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        tv_rpepety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_repetion.setText("重复");
                repeat = 1;
                popupWindow.dismiss();

            }
        });

        tv_no_repety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time_repetion.setText("不重复");
                repeat = 0;
                popupWindow.dismiss();

            }
        });


        // 设置好参数之后再show
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_repetion));    //设置背景


        //设置位置
        popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, UIHelper.dip2px(CreatTimeMarksActivity.this,102),
                UIHelper.dip2px(CreatTimeMarksActivity.this,214));

    }

    /**
     * Builds the reminder popup; its rows toggle flags through onClick, and its dismiss listener
     * turns the flags and num into the label and the time value.
     */
    private void shownotifyPopwindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_time_notify, null);
        ImageView iv_type_bg = (ImageView) contentView.findViewById(R.id.iv_type_bg);
        iv_type_bg.setAlpha(0.8f);

        // The row and icon fields are looked up again each time, so they always refer to the views
        // of the newest popup.
        ll_one = (LinearLayout) contentView.findViewById(R.id.ll_one);
        iv_one = (ImageView) contentView.findViewById(R.id.iv_one);

        ll_two = (LinearLayout) contentView.findViewById(R.id.ll_two);
        iv_two = (ImageView) contentView.findViewById(R.id.iv_two);


        ll_week = (LinearLayout) contentView.findViewById(R.id.ll_week);
        iv_week = (ImageView) contentView.findViewById(R.id.iv_week);


        ll_no_notify = (LinearLayout) contentView.findViewById(R.id.ll_no_notify);
        iv_no_notify = (ImageView) contentView.findViewById(R.id.iv_no_notify);

        // The rows are routed to this activity's onClick, where the ll_one, ll_two, ll_week and
        // ll_no_notify cases toggle the flags.
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_week.setOnClickListener(this);
        ll_no_notify.setOnClickListener(this);

        iv_one.setOnClickListener(this);
        iv_two.setOnClickListener(this);
        iv_week.setOnClickListener(this);
        iv_no_notify.setOnClickListener(this);


        //关闭时保存并显示结果
        final PopupWindow notifyPopupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        notifyPopupWindow.setTouchable(true);

        // With several picks, for example one day and one week, num is 2 and time becomes
        // "dateOne,dateSeven", always joined in the order one, two, seven.
        notifyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(num > 1){ //重复提醒
                    tv_time_notify.setText("重复提醒");
                    List<String> picked = new ArrayList<>();
                    if(notifyOne != null) picked.add(notifyOne);
                    if(notifyTwo != null) picked.add(notifyTwo);
                    if(notifySeven != null) picked.add(notifySeven);
                    time = TextUtils.join(",", picked);
                }else if(num == 0){//默认提醒
                    time = notifyTime(0);
                }
                // For a single pick the flags are checked in the order one, two, week, none, and
                // the date is computed again from the current mark date.
                if(num == 1){
                    if(oneSelecte){
                        tv_time_notify.setText("提前一天提醒");
                        time = notifyTime(1);
                    }else if(twoSelecte){
                        tv_time_notify.setText("提前两天提醒");
                        time = notifyTime(2);
                    }else if(weekSelecte){
                        tv_time_notify.setText("提前一周提醒");
                        time = notifyTime(7);
                    }else if(noNotifySelecte){
                        tv_time_notify.setText("不提醒");
                        // No reminder is stored as an empty string, which initEdit later reads
                        // back as "不提醒".
                        time = "";
                    }
                }
                //一切都选择结束后重置
                oneSelecte = false;
                twoSelecte = false;
                weekSelecte = false;
                noNotifySelecte = false;
                num = 0;
            }
        });




        // 设置好参数之后再show
        notifyPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        notifyPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_repetion));    //设置背景


        //设置位置
        notifyPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, UIHelper.dip2px(CreatTimeMarksActivity.this,102),
                UIHelper.dip2px(CreatTimeMarksActivity.this,266));


    }

    /**
     * Receives results from the camera, the album and the color picker, and updates picUrlBg or
     * colorBg together with the matching preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case ImageUtils.REQUEST_CODE_FROM_CAMERA:

                if(resultCode == RESULT_CANCELED){
                    // On cancel, the image Uri prepared for the camera is deleted so that an empty
                    // placeholder is not left behind.
                    ImageUtils.deleteImageUri(CreatTimeMarksActivity.this,ImageUtils.imageUriFromCamera);
                }else {
                    Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                    // The photo becomes a local file path, so the next submit uploads it before
                    // saving.
                    picUrlBg = ImageUtils.getImageAbsolutePath19(this, imageUriCamera);
                    ImageOptHelper.showFrescoTimeMarks(imageUriCamera
                            , sd_bg, this);
                }
                break;

            case ImageUtils.REQUEST_CODE_FROM_ALBUM:
                if(resultCode == RESULT_CANCELED){
                    // On cancel data may be null, so the method returns before reading it; this
                    // also skips super.onActivityResult.
                    return;
                }
                Uri imageUri = data.getData();
                picUrlBg = ImageUtils.getImageAbsolutePath19(this, imageUri);
                ImageOptHelper.showFrescoTimeMarks(imageUri, sd_bg, this);
                break;

            // Request code 20 is the one used for TimeMarksColorActivity in onClick.
            case 20:
                if(data != null){
                    colorBg = data.getStringExtra("colors");
                }
                // If no data came back, the current colorBg is applied again, so the swatch keeps
                // its color.
                iv_time_color.setBackgroundColor(Color.parseColor(colorBg));

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取所有的封面
    private void getAllOfficialCovers() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowTimeMarkBackgroundPic))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        TimeMarksCoverBean timeMarksCoverBean = gson.fromJson(s,TimeMarksCoverBean.class);
                        if(TextUtils.equals(timeMarksCoverBean.getMsg(),"success")){
                            List<TimeMarksCoverBean.DataBean> data = timeMarksCoverBean.getData();
                            timeMarksCoverAdapter = new TimeMarksCoverAdapter(CreatTimeMarksActivity.this, data);
                            pic_recyclerview.setAdapter(timeMarksCoverAdapter);
                            // Only in create mode: an edited mark keeps its stored cover.
                            // data.get(0) needs a non-empty list.
                            if(edit == null) {
                                picUrlBg = data.get(0).getOfficialCoverPicture();
                                ImageOptHelper.showFrescoSingeTimeCardCover(Uri.parse(data.get(0).getOfficialCoverPicture()), sd_bg,CreatTimeMarksActivity.this);
                            }
                            // The pick listener can only be attached here, because the adapter
                            // first exists once this response has arrived.
                            changeBg();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Hooks the adapter's pick callback so that tapping a thumbnail replaces picUrlBg with that
     * URL and updates the preview.
     */
    private void changeBg() {
        timeMarksCoverAdapter.setOnPicChangeListener(new TimeMarksCoverAdapter.OnPicChangeListener() {
            @Override
            public void setOnPicChangeListener(String url, int position) {

                //RecyclerView单击背景更改
                picUrlBg = url;
                ImageOptHelper.showFrescoSingeTimeCardCover(Uri.parse(url), sd_bg,CreatTimeMarksActivity.this);
                // Redraws every item so that the list can show the new pick.
                timeMarksCoverAdapter.notifyDataSetChanged();

            }
        });
    }

    //注册广播
    private void registerBroadcasr() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("selected");
        // From Android 13 on, a context-registered receiver needs an export flag;
        // RECEIVER_NOT_EXPORTED keeps it from receiving broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(MyReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(MyReceiver, myIntentFilter);
        }
    }

    //广播接收者
    BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only contains "selected", so this test matches every broadcast that
            // reaches the receiver.
            if (action.equals("selected")) {
                String selected = intent.getStringExtra("selected");
                picUrlBg = selected;
                ImageOptHelper.showFrescoSingeTimeCardCover(Uri.parse(selected), sd_bg,CreatTimeMarksActivity.this);
            }
        }
    };

    //根据天数返回之前的时间：0为今天，大于0时从选定的纪念日日期往前数
    public String notifyTime(int i) {
        long curreTimeMillis = System.currentTimeMillis();
        if (i > 0) {
            try {
                curreTimeMillis = new SimpleDateFormat("yyyy-MM-dd").parse(String.valueOf(tv_time_date.getText()).trim()).getTime();
            } catch (Exception e) {
                //日期解析不了时仍从今天往前数
            }
        }
        // 86400000 * i is int arithmetic; for the values used here (0, 1, 2, 7) the largest
        // product, 604,800,000, fits in an int.
        long daysAgoMillis = curreTimeMillis - 86400000*i;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date daysAgoDate = new Date(daysAgoMillis);
        return formatter.format(daysAgoDate);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBroadcasr in onCreate.
        unregisterReceiver(MyReceiver);
        // Drops the pending 60-second dismiss so that it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page tracking, started here and ended in onPause under the same class
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
