/*
 * Runs the editing screen for a voice postcard, which holds a cover image, a photo, greeting text
 * with to and from names, and an optional recorded audio clip. Three tabs (cover, element,
 * picture) switch which sub-panel and which parts of the card preview are visible, and a cursor
 * image slides under the chosen tab. Changes made in other screens arrive as broadcasts with the
 * actions listed in registerBroadcastReceiver, or through onActivityResult. They are kept in the
 * fields coverUrl, imagelocal, micurl, miclenth and mp3IsExist. The upload button copies those
 * fields and the current texts into an intent for VoiceCardPreViewActivity.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.CoverThemeAdapter;
import com.github.telraren.yinian.bean.CoverTheme;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.entity.YNCoverThemeResponse;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.WrapContentLinearLayoutManager;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.github.telraren.yinian.view.DetailRecyclerView;
import com.github.telraren.yinian.widget.MyEditText;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements OnClickListener so that a single onClick switch handles every tab, text field and
 * button that initView registers with this activity.
 */
public class VoiceCardEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_time_card_edit_cover;
    private ImageView iv_time_card_edit_element;
    private ImageView iv_time_card_edit_pic;

    /**
     * Pixel width of the cursor bar bitmap; it is set in initCursorPos and reused in onClick to
     * compute the tab positions.
     */
    private int bmpw = 0;
    /**
     * Left gap that centres the cursor bar inside one third of the screen width.
     */
    private int offset = 0;
    private ImageView cursor;
    /**
     * Index of the selected tab: 0 for cover, 1 for element, 2 for picture. initCursorPos sets it
     * to 1.
     */
    private int currIndex = 0;

    /**
     * Holds the last cursor animation. A tab click replaces it only when currIndex differs from
     * the clicked tab, and otherwise restarts the old one.
     */
    private Animation animation = null;

    private LinearLayout time_card_edit_time;
    private LinearLayout time_card_edit_pic;
    private LinearLayout time_card_edit_element;
    private LinearLayout time_card_edit_cover;

    private SimpleDraweeView iv_voice_pic;
    private RelativeLayout kuang;

    private TextView timecard_cover_recommend;
    private TextView timecard_cover_more;
    private DetailRecyclerView cover_detail_horizontal;
    private CoverThemeAdapter ctAdapter;

    /**
     * The same list object is passed to ctAdapter. The cover request refills it in place before
     * notifyDataSetChanged, and the item click listener indexes it by adapter position.
     */
    private List<CoverTheme> mCoverThemes = new ArrayList<>();

    private TextView timecard_upload;
    private LinearLayout ll_to;
    private LinearLayout time_card_word;
    private LinearLayout time_card_to;
    private LinearLayout time_card_edit_from;
    private LinearLayout time_card_mic;
    private TextView tv_from;
    private TextView tv_to;

    private RelativeLayout ll_text;
    private ImageView iv_voice;

    private LinearLayout myedittext_voicecard;//编辑栏
    private LinearLayout timecard_elecment_sub;
    private MyEditText  myEditText;
    private TextView tv_from_name;// from 的名字
    private TextView tv_to_name;// to 的对象

    private RelativeLayout hsv_selector;

    private LinearLayout timecard_pic_sub;//图册子布局
    private LinearLayout timecard_cover_sub;//封面模板子布局

    private SimpleDraweeView time_card_edit_cover_pic;//封面照片

    private RecyclerView timecard_pic_sub_recy;

    /**
     * Local file path of the card photo. It comes from the launch intent or the updateVoiceCardPic
     * broadcast. onDestroy deletes it only when it lies in yinian/temp.
     */
    private String imagelocal;
    /**
     * Stays empty until a cover is picked from the list or received by broadcast. The upload
     * button refuses to open the preview while it is empty.
     */
    private String coverUrl = "";
    private boolean mp3IsExist;//mp3是否存在

    /**
     * Recording URL from the mic result. It stays null if nothing was ever recorded, and it is not
     * cleared when a later result reports no recording.
     */
    private String micurl;

    /**
     * Recording length, copied from the static MicActivity.timer rather than from any intent
     * extra. It is reset to 0 when a result reports no recording.
     */
    private int miclenth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_card_edit);
        // The receiver is registered first so broadcasts are handled from the start. initView must
        // run before GetAllOfficialCovers because the request callback calls initCoverBackImg,
        // which uses the views found there.
        registerBroadcastReceiver();
        initCursorPos();
        initView();
        GetAllOfficialCovers();

    }

    //广播接受者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            // The filter admits only the six actions added in registerBroadcastReceiver, so every
            // delivered action matches one of the labelled cases.
            switch (action){
                case "com.github.telraren.ACTIONMICTEXT":
                    // The isOK extra defaults to false, so a broadcast without it counts as having
                    // no recording.
                    mp3IsExist = intent.getBooleanExtra("isOK",false);
                    if(mp3IsExist){
                        miclenth = MicActivity.timer;
                        micurl = intent.getStringExtra("micUrl");
                    }else {
                        miclenth = 0;
                    }

                    break;

                case "com.github.telraren.UPDATECOVERIMG"://设置封面
                    if(intent!=null){

                        // Replaces any earlier cover. Unlike the list click, this branch only
                        // loads the image and leaves panel visibility unchanged.
                        coverUrl = intent.getStringExtra("url");

                        ImageOptHelper.showFrescoTodayshow(Uri.parse(YNUrlHelper.getCoverUrl2(VoiceCardEditActivity.this,coverUrl)),time_card_edit_cover_pic,VoiceCardEditActivity.this);
                    }
                    break;

                case "com.github.telraren.UPDATEFROMTEXT"://更改文字，抬头
                    if(intent!=null){
                        String voice_card_word = intent.getStringExtra("time_card_word");
                        String time_card_edit_from = intent.getStringExtra("time_card_edit_from");
                        String time_card_to = intent.getStringExtra("time_card_to");
                        // Each of the three extras is optional and only the non-null ones are
                        // applied. This lets one broadcast update just the text, just the from
                        // name or just the to name.
                        if(voice_card_word!=null){
                            // The edit text is detached and re-added to its container, and its
                            // colour is set for both branches. Only non-empty text switches it to
                            // the fzjl.TTF font.
                            myedittext_voicecard.removeAllViews();
                            myEditText.setTextColor(getResources().getColor(R.color.timecard_from_txcolor_drak));
                            if(!voice_card_word.equals("")){
                                myEditText.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
                                myEditText.setText(voice_card_word);
                            }else{
                                myEditText.setText("");
                            }
                            myedittext_voicecard.addView(myEditText);
                        }

                        if(time_card_edit_from!=null){
                            tv_from_name.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
                            tv_from_name.setText(time_card_edit_from);
                        }

                        if(time_card_to!=null){
                            tv_to_name.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
                            // A trailing colon is appended, so "Mom" shows as "Mom:". The
                            // time_card_to click later sends this displayed text, colon included,
                            // as text_content.
                            tv_to_name.setText(time_card_to+":");
                        }
                    }
                    break;

                // This action is registered but does nothing when received.
                case "com.github.telraren.UPDATATIMECARDEDITPIC":
                    break;

                case "com.github.telraren.CLOSEVOICECARD":
                    finish();
                    break;

                case "updateVoiceCardPic":

                    imagelocal = intent.getStringExtra("imagelocal");
                    ImageOptHelper.showFrescoVoicePic(Uri.parse("file://"+imagelocal),iv_voice_pic,VoiceCardEditActivity.this);

                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Builds an IntentFilter for all six actions handled in onReceive. The receiver is
     * unregistered in onDestroy.
     */
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.UPDATATIMECARDEDITPIC");
        myIntentFilter.addAction("com.github.telraren.ACTIONMICTEXT");
        myIntentFilter.addAction("com.github.telraren.UPDATECOVERIMG");
        myIntentFilter.addAction("com.github.telraren.UPDATEFROMTEXT");
        myIntentFilter.addAction("com.github.telraren.CLOSEVOICECARD");
        myIntentFilter.addAction("updateVoiceCardPic");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent
            // from inside this app. Older versions use the two-argument form.
            registerReceiver(mBroadcastReceiver,myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver,myIntentFilter);
        }
    }

    /**
     * Looks up views, sizes the card frame and photo from UIHelper, wires the horizontal cover
     * list, registers click listeners and shows a photo passed in at launch.
     */
    private void initView() {

        ll_to = (LinearLayout) findViewById(R.id.ll_to);
        kuang = (RelativeLayout) findViewById(R.id.voice_card_edit_kuang);
        // The card frame takes the full width, its height comes from UIHelper.getVoiceCardHigh,
        // and its 10, 20 and 10 dp side and top margins are converted to pixels.
        LinearLayout.LayoutParams kuangparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.getVoiceCardHigh(this));
        kuangparams.setMargins(UIHelper.dip2px(this, 10), UIHelper.dip2px(this, 20), UIHelper.dip2px(this, 10), 0);
        kuang.setLayoutParams(kuangparams);

        ll_text = (RelativeLayout) findViewById(R.id.ll_text);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        hsv_selector = (RelativeLayout) findViewById(R.id.rl_selector);

        iv_voice_pic = (SimpleDraweeView) findViewById(R.id.iv_voice_pic);

        // The photo gets a fixed UIHelper size, vertically centred in its RelativeLayout with a 20
        // dp left margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIHelper.getVoiceCardPicWidth(this),UIHelper.getVoiceCardPicHigh(this));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = UIHelper.dip2px(this,20);
        iv_voice_pic.setLayoutParams(layoutParams);


        tv_to_name = (TextView) findViewById(R.id.tv_to_name);
        myedittext_voicecard = (LinearLayout) findViewById(R.id.myedittext_voicecard);
        // The text editor is built in code with a fully transparent colour and 2f. removeAllViews
        // clears the container before the editor is added to it.
        myEditText = new MyEditText(this, Color.parseColor("#00000000"), 2f);
        myEditText.setTextSize(10f);
        myedittext_voicecard.removeAllViews();
        myEditText.setTextColor(Color.parseColor("#000000"));
        // Starts as four lines of three spaces each, in black with no custom font, until text
        // arrives through the UPDATEFROMTEXT broadcast.
        myEditText.setText("   " + "\n" + "   " + "\n" + "   " + "\n" + "   ");
        myedittext_voicecard.addView(myEditText);

        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_from.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
        tv_from.setText("From:");

        tv_to = (TextView) findViewById(R.id.tv_to);
        tv_to.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
        tv_to.setText("To:");

        iv_voice = (ImageView) findViewById(R.id.iv_voice);

        tv_from_name = (TextView) findViewById(R.id.tv_from_name);

        timecard_cover_sub = (LinearLayout) findViewById(R.id.timecard_cover_sub);

        timecard_cover_recommend = (TextView) findViewById(R.id.timecard_cover_recommend);
        timecard_cover_recommend.setOnClickListener(this);

        timecard_cover_more = (TextView) findViewById(R.id.timecard_cover_more);
        timecard_cover_recommend.setOnClickListener(this);
        timecard_cover_more.setOnClickListener(this);

        timecard_upload = (TextView) findViewById(R.id.timecard_upload);
        timecard_upload.setOnClickListener(this);

        time_card_edit_cover_pic = (SimpleDraweeView) findViewById(R.id.time_card_edit_cover_pic);

        cover_detail_horizontal = (DetailRecyclerView) findViewById(R.id.cover_detail_horizontal);
        WrapContentLinearLayoutManager wm = new WrapContentLinearLayoutManager(this);
        wm.setOrientation(LinearLayoutManager.HORIZONTAL);
        cover_detail_horizontal.setLayoutManager(wm);
        // The adapter starts with the empty mCoverThemes list and shows nothing until
        // GetAllOfficialCovers fills it.
        ctAdapter = new CoverThemeAdapter(this,mCoverThemes);
        cover_detail_horizontal.setHasFixedSize(true);
        cover_detail_horizontal.setAdapter(ctAdapter);

        ctAdapter.setOnItemClickLitener(new CoverThemeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking a cover stores its official picture as coverUrl. It then shows the cover
                // image and hides the text block and photo, so the preview shows the cover side.
                coverUrl = mCoverThemes.get(position).getOfficialCoverPicture();
                time_card_edit_cover_pic.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.GONE);
                iv_voice_pic.setVisibility(View.GONE);
                ImageOptHelper.showFrescoTodayshow(Uri.parse(YNUrlHelper.getCoverUrl2(VoiceCardEditActivity.this,coverUrl)),time_card_edit_cover_pic,VoiceCardEditActivity.this);

            }
        });

        timecard_elecment_sub = (LinearLayout) findViewById(R.id.timecard_elecment_sub);
        time_card_edit_time = (LinearLayout) findViewById(R.id.time_card_edit_time);

        timecard_pic_sub = (LinearLayout) findViewById(R.id.timecard_pic_sub);
        timecard_pic_sub_recy = (RecyclerView) findViewById(R.id.timecard_pic_sub_recy);

        time_card_edit_cover = (LinearLayout) findViewById(R.id.time_card_edit_cover);
        time_card_edit_cover.setOnClickListener(this);

        time_card_edit_element = (LinearLayout) findViewById(R.id.time_card_edit_element);
        time_card_edit_element.setOnClickListener(this);

        time_card_edit_pic = (LinearLayout) findViewById(R.id.time_card_edit_pic);
        time_card_edit_pic.setOnClickListener(this);

        time_card_word = (LinearLayout) findViewById(R.id.time_card_word);
        time_card_to = (LinearLayout) findViewById(R.id.time_card_to);
        time_card_edit_from = (LinearLayout) findViewById(R.id.time_card_edit_from);
        time_card_mic = (LinearLayout) findViewById(R.id.time_card_mic);
        time_card_mic.setOnClickListener(this);
        time_card_edit_from.setOnClickListener(this);
        time_card_to.setOnClickListener(this);
        time_card_word.setOnClickListener(this);

        if(getIntent()!=null){
            // StringUtils.isEmpty skips a missing or empty extra, leaving imagelocal null and the
            // photo view empty.
            if(!StringUtils.isEmpty(getIntent().getStringExtra("imagelocal"))){
                imagelocal = getIntent().getStringExtra("imagelocal");
                ImageOptHelper.showFrescoVoicePic(Uri.parse("file://"+imagelocal),iv_voice_pic,VoiceCardEditActivity.this);
            }

        }

        // The three tab icons are used only in onClick, where each tab click swaps in its own
        // selected icon.
        iv_time_card_edit_cover = (ImageView) findViewById(R.id.iv_time_card_edit_cover);
        iv_time_card_edit_element = (ImageView) findViewById(R.id.iv_time_card_edit_element);
        iv_time_card_edit_pic = (ImageView) findViewById(R.id.iv_time_card_edit_pic);
    }


    /**
     * Puts the screen into the element tab state, which matches currIndex 1 from initCursorPos.
     * Until the cover response succeeds, visibility stays as the layout defines it.
     */
    private void initCoverBackImg(){
        time_card_edit_cover_pic.setVisibility(View.GONE);
        timecard_cover_sub.setVisibility(View.GONE);
        timecard_pic_sub.setVisibility(View.GONE);
        timecard_elecment_sub.setVisibility(View.VISIBLE);
        ll_text.setVisibility(View.VISIBLE);
        iv_voice_pic.setVisibility(View.VISIBLE);
        hsv_selector.setVisibility(View.VISIBLE);
    }


    /**
     * Places the cursor bar and animates it under the second tab. Example with a 1080 px screen
     * and a 120 px bar: offset = (360 - 120) / 2 = 120, and one = 120 * 2 + 120 = 360, so the bar
     * slides from x 120 to 360.
     */
    public void initCursorPos() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // The bar drawable is decoded only to read its pixel width.
        bmpw = BitmapFactory.decodeResource(getResources(), R.drawable.time_postcard_bar).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Integer division, so an odd remainder is dropped. If the bar is wider than a third of
        // the screen, offset becomes negative.
        offset = (screenW / 3 - bmpw) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
        int one = offset * 2 + bmpw;
        animation = new TranslateAnimation(offset, one, 0, 0);
        // setFillAfter keeps the cursor at its end position after the 300 ms animation instead of
        // snapping back.
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);
        currIndex = 1;
    }


    /**
     * Sends an asynchronous POST with type=1 to BASE_URL plus GetRecommendCover. On success it
     * replaces the cover list and resets the panels to the element tab. liteHttp and gson are not
     * declared in this class, so they are inherited.
     */
    private void GetAllOfficialCovers(){

        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("type", "1");
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.GetRecommendCover));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCoverThemeResponse resCover = gson.fromJson(s,YNCoverThemeResponse.class);
                        // A response whose code ReqUtils rejects leaves the list and panels
                        // untouched and shows no message.
                        if(ReqUtils.isSuccess(resCover.getCode())){
                            List<CoverTheme> covers = resCover.getData();
                            mCoverThemes.clear();
                            mCoverThemes.addAll(covers);
                            ctAdapter.notifyDataSetChanged();

                            initCoverBackImg();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Only a transport failure reaches this toast, which asks the user to
                        // check the network connection.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });

        //开始执行请求任务
        liteHttp.executeAsync(req);
    }

    @Override
    public void onClick(View v) {
        // Uses the same formula as initCursorPos. With offset 120 and bar 120, one is 360 and two
        // is 720, the x positions under the second and third tabs.
        int one = offset * 2 + bmpw;
        int two = one * 2;
        switch (v.getId()) {
            case R.id.iv_back:
                // The back button only finishes after the user confirms in the dialog; cancelling
                // leaves everything as it is.
                new AlertDialog.Builder(this).setMessage("确定不要这张声音明信片了吗？")
                        .setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int whichButton) {
                                finish();
                            }
                        }).setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }

                }).show();
                break;

            case R.id.time_card_edit_from://编辑from的名字
                // TimeCardwordActivity receives a marker extra whose key and value are both the
                // field name, plus the current text. The UPDATEFROMTEXT branch of the receiver
                // reads extras under these same key names.
                Intent intent2 = new Intent(VoiceCardEditActivity.this,TimeCardwordActivity.class);
                intent2.putExtra("time_card_edit_from","time_card_edit_from");
                intent2.putExtra("text_content",tv_from_name.getText().toString());
                startActivity(intent2);
                break;

            case R.id.time_card_mic:
                Intent micIntent = new Intent(VoiceCardEditActivity.this,MicActivity.class);
                // Request code 20 is passed, but onActivityResult ignores the code and reads any
                // returned data as a mic result.
                startActivityForResult(micIntent,20);
                break;

            // Cover tab: selects the cover icon, shows the cover image and cover panel, and hides
            // the text block and photo.
            case R.id.time_card_edit_cover:
                iv_time_card_edit_cover.setImageResource(R.drawable.time_card_edit_cover_select);
                iv_time_card_edit_element.setImageResource(R.drawable.time_card_edit_element);
                iv_time_card_edit_pic.setImageResource(R.drawable.time_card_edit_pic);
                time_card_edit_cover_pic.setVisibility(View.VISIBLE);
                timecard_elecment_sub.setVisibility(View.GONE);
                timecard_pic_sub.setVisibility(View.GONE);
                timecard_cover_sub.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.GONE);
                iv_voice_pic.setVisibility(View.GONE);
                hsv_selector.setVisibility(View.VISIBLE);

                // The start x depends on the tab being left. Moving to the cover tab animates to x
                // 0, whereas the other tabs treat offset as the first tab's position.
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursor.startAnimation(animation);
                currIndex = 0;
                break;

            // Element tab: shows the text block, the photo and the element panel. It goes to the
            // same state that initCoverBackImg sets.
            case R.id.time_card_edit_element:
                iv_time_card_edit_cover.setImageResource(R.drawable.time_card_edit_cover);
                iv_time_card_edit_element.setImageResource(R.drawable.time_card_edit_element_select);
                iv_time_card_edit_pic.setImageResource(R.drawable.time_card_edit_pic);
                time_card_edit_cover_pic.setVisibility(View.GONE);
                timecard_cover_sub.setVisibility(View.GONE);
                timecard_pic_sub.setVisibility(View.GONE);
                timecard_elecment_sub.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.VISIBLE);
                iv_voice_pic.setVisibility(View.VISIBLE);
                hsv_selector.setVisibility(View.VISIBLE);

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

            // Picture tab: also hides the selector row, then opens TimeGoodsAlbumActivity after
            // starting the cursor animation.
            case R.id.time_card_edit_pic:
                iv_time_card_edit_cover.setImageResource(R.drawable.time_card_edit_cover);
                iv_time_card_edit_element.setImageResource(R.drawable.time_card_edit_element);
                iv_time_card_edit_pic.setImageResource(R.drawable.time_card_edit_pic_select);
                time_card_edit_cover_pic.setVisibility(View.GONE);
                timecard_cover_sub.setVisibility(View.GONE);
                timecard_elecment_sub.setVisibility(View.GONE);
                timecard_pic_sub.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.VISIBLE);
                iv_voice_pic.setVisibility(View.VISIBLE);
                hsv_selector.setVisibility(View.GONE);

                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursor.startAnimation(animation);
                currIndex = 2;

                // When this screen resumes, onResume broadcasts CLOSETIMEGOODSALBUM.
                intent2Activity(TimeGoodsAlbumActivity.class);
                break;

            case R.id.time_card_to://编辑抬头
                Intent intent1 = new Intent(VoiceCardEditActivity.this,TimeCardwordActivity.class);
                intent1.putExtra("time_card_to","time_card_to");
                intent1.putExtra("text_content",tv_to_name.getText().toString());
                startActivity(intent1);
                break;

            case R.id.time_card_word: //编辑文字
                Intent intent = new Intent(VoiceCardEditActivity.this,TimeCardwordActivity.class);
                intent.putExtra("time_card_word","time_card_word");
                intent.putExtra("text_content",myEditText.getText().toString());
                startActivity(intent);
                break;

            // Shows the horizontal cover list and marks this label dark and the other label light.
            case R.id.timecard_cover_recommend:
                ll_text.setVisibility(View.GONE);
                cover_detail_horizontal.setVisibility(View.VISIBLE);
                timecard_cover_recommend.setTextColor(getResources().getColor(R.color.timecard_cover_tip_drak));
                timecard_cover_more.setTextColor(getResources().getColor(R.color.timecard_cover_tip_light));
                break;

            case R.id.timecard_cover_more:
                ll_text.setVisibility(View.GONE);
                timecard_cover_more.setTextColor(getResources().getColor(R.color.timecard_cover_tip_drak));
                timecard_cover_recommend.setTextColor(getResources().getColor(R.color.timecard_cover_tip_light));
                // Opens VoiceCardCoverMore without a result request. The UPDATECOVERIMG case in
                // the receiver is the only place besides the list click that sets coverUrl.
                startActivity(new Intent(this,VoiceCardCoverMore.class));
                break;

            case R.id.timecard_upload:
                // The preview opens only when a cover is chosen. The voicepic extra is left out
                // when there is no photo, micurl may be null, and audiotime is 0 when there is no
                // recording.
                if(!StringUtils.isEmpty(coverUrl)){
                    Intent intentPre = new Intent(this,VoiceCardPreViewActivity.class);
                    if(imagelocal!=null){
                        intentPre.putExtra("voicepic",imagelocal);
                    }
                    intentPre.putExtra("voiceCoverPic",coverUrl);
                    intentPre.putExtra("voiceToName",tv_to_name.getText().toString());
                    intentPre.putExtra("voiceFromName",tv_from_name.getText().toString());
                    intentPre.putExtra("voiceContent",myEditText.getText().toString());
                    intentPre.putExtra("mp3IsExist",mp3IsExist);
                    intentPre.putExtra("micurl",micurl);
                    intentPre.putExtra("audiotime",miclenth);
                    startActivity(intentPre);

                }else{
                    showToast("选择封面后预览");
                }

                break;
        }
    }


    /**
     * Applies the same handling as the ACTIONMICTEXT broadcast. A null data intent leaves the
     * earlier recording state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(data!=null){
            mp3IsExist = data.getBooleanExtra("isOK",false);
            if(mp3IsExist){
                micurl = data.getStringExtra("micUrl");
                miclenth = MicActivity.timer;
            }else {
                miclenth = 0;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes the current photo only when its direct parent equals external storage/yinian/temp,
     * compared as a File path. For example "/storage/emulated/0/yinian/temp/a.jpg" matches when
     * the storage root is "/storage/emulated/0". The receiver is then unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 只删除裁剪在yinian/temp下的临时图，从相册选的照片不删
        if(imagelocal!=null){
            File file = new File(imagelocal);
            if(file.exists() && new File(Environment.getExternalStorageDirectory(), "yinian/temp").equals(file.getParentFile())){
                file.delete();
            }
        }
        //注销广播
        unregisterReceiver(mBroadcastReceiver);
        // Resets MicActivity's static file name, since that static field outlives this activity.
        MicActivity.mMp3FileName = "";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Broadcasts CLOSETIMEGOODSALBUM on every resume, including the first one after onCreate.
        sendBroadcast(new Intent("com.github.telraren.CLOSETIMEGOODSALBUM"));
        // Umeng page and session tracking; onPause ends both with the matching calls.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
