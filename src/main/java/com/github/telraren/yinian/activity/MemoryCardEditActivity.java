/*
 * Runs the screen for writing or editing a memory card: one or more pictures plus text, a date, a
 * place, tags and an optional voice clip. The picture list and the chosen tags sit in static lists
 * shared with the picture, label and recorder screens; results come back through onActivityResult
 * and through broadcasts that mMicReceiver-style handling in mBroadcastReceiver applies to the
 * same fields. The upload button gathers the fields and, depending on the sync flag, network type
 * and saved mobile-data choice, hands them to a sync screen, to UpLoadService for a new card, or
 * to UpLoadService for an edit. After handing off, it broadcasts the close action, which this
 * activity also receives, so it finishes itself.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MCardEditGridLayoutAdapter;
import com.github.telraren.yinian.bean.Tag;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.randomlayout.DividerItemDecoration;
import com.github.telraren.yinian.randomlayout.TwoWayView;
import com.github.telraren.yinian.service.ModifyTypeService;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.utils.DateTimePickDialogUtil;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.util.SizeFormat;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.widget.TagCloudLinkView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 记录卡片编辑页面
 */
public class MemoryCardEditActivity extends BaseActivity implements
        View.OnClickListener {
    private InputMethodManager inputMethodManager;
    /**
     * Relative path of the voice clip that is sent with the upload; filled from the recorder
     * result or cut out of a full clip path, and left empty when there is no clip.
     */
    private String micurl = "";    //录音文件地址
    private String contentstr;
    private String timestr;
    private String tagsStr;
    private String locationStr;
    private NetworkInfo netInfo;
    /**
     * Only the exact value "edit" switches to editing the current status; null or any other value
     * means a new card.
     */
    private String edit;  //是否是编辑状态
    private int isPush = 0;
    private String gimid;

    private int groupId;
    /**
     * Also flips the upload button's label to the submission wording in initView.
     */
    private int aIsOfficial = 0; //1表示官方文件夹，0表示普通文件夹
    private ProgressDialog mProgressDialog;
    private ConnectivityManager mConnectivityManager;
    /**
     * Byte total of the local pictures, computed in the upload click and later converted with
     * SizeFormat.formatDouble for the upload extras.
     */
    private long upstorge;
    private TwoWayView McardEtwowaysView;
    private MCardEditGridLayoutAdapter mGridAdapter;
    /**
     * Assigned the same list object as SelectedImg.mSelectedImage, so changes made to that static
     * list by other screens show here without a copy.
     */
    private List<String> tempUris;
    private LinearLayout ll_two_pic;
    private SimpleDraweeView iv_first_pic;
    private SimpleDraweeView iv_second_pic;
    private RelativeLayout detail_top;
    private ScrollView scrollv;
    private RelativeLayout mcarde_morepic_twopic;
    private RelativeLayout mcarde_morepic;
    private RelativeLayout mr_bg;
    private TextView mcarde_date_year;
    private TextView mcarde_date_mouth;
    private EditText mcarde_content_txt;
    private EditText mcarde_location;
    private RelativeLayout mcarde_mic;
    private TextView mcarde_mic_tx;
    private TagCloudLinkView uploadTag;
    /**
     * Read once from the launching intent in initView; when true, the upload skips every network
     * check and opens the sync screen instead.
     */
    private boolean IstoSync;  //三方图片同步
    /**
     * Time in milliseconds when the page last resumed; onPause subtracts it to get how long the
     * page was shown.
     */
    private long fristTime;

    /**
     * Request codes for the label page, the recorder page and the sync upload page, matched in
     * onActivityResult.
     */
    public static final int TAKE_TAG = 2;
    public static final int TAKE_MIC = 3;
    public final static int TAKE_SYNC = 4;

    // 选中的标签保存集合
    public static ArrayList<Tag> tagList = new ArrayList<Tag>();
    /**
     * Writes to the "mynetwork" preferences, which keep whether the mobile-data prompt was shown
     * and the saved mobile-data choice.
     */
    SharedPreferences.Editor editor;

    /**
     * 广播接收
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles the three actions registered in registerBroadcastReceiver; any other action
        // falls through the switch with no effect.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "updataMcardEdit":
                    // Re-reads the shared picture list and redraws the picture area after the
                    // picture screen changes the selection.
                    tempUris = SelectedImg.mSelectedImage;
                    updateImgs();
                    break;
                case "com.github.telraren.CLOSEALBUM":
                    // This action is also sent by doUpImg and moidfyUpload, so receiving it is how
                    // this page closes after an upload is handed off.
                    finish();
                    break;
                case "com.github.telraren.ACTIONMICTEXT":
                    // Mirrors the TAKE_MIC branch of onActivityResult, except that the existence
                    // flag is read before micUrl is checked.
                    mp3IsExist = intent
                            .getBooleanExtra("isOK", false);
                    micurl = intent.getStringExtra("micUrl"); //用来网络传输
                    if (!StringUtils.isEmpty(micurl)) {
                        if (mp3IsExist) {
                            // Shows the recorder's timer value followed by a quotation mark as the
                            // clip length label.
                            mcarde_mic_tx.setText(MicActivity.timer+"\u201c");
                        } else {
                            mcarde_mic_tx.setText("点击录制");
                        }
                    }else{
                        // With no relative URL but a full path, the relative part is cut from the
                        // path instead; the label is left unchanged in that case.
                        if(StringUtils.isEmpty(intent. getStringExtra("micpath"))){
                            mcarde_mic_tx.setText("点击录制");
                        }else{
                            String url =  intent.getStringExtra("micpath");
                            micurl = url.substring(url.lastIndexOf("com")+4,url.indexOf("mp3")+3);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Clip length passed in by the launcher in edit mode and forwarded to the recorder page.
     */
    private int mictime;

    /**
     * 获得所有图片总大小
     *
     * @return
     */
    private long getTotalLenth() {
        // Sums File.length over every selected entry; a path with no file behind it, such as a web
        // URL, adds 0.
        long totalSize = 0;
        for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
            String address = SelectedImg.mSelectedImage.get(i);
            File uploadImg = new File(address);
            long imgSize = uploadImg.length();
            totalSize = totalSize + imgSize;
        }
        return totalSize;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the data and views are set up, and initData must run
        // before initView because initView reads edit, aIsOfficial and tempUris.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_memory_card_edit);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        registerBroadcastReceiver();
        initData();
        initView();
    }

    /**
     * 获取数据，传递数据
     */
    private void initData() {
        // A missing extra yields null, which is treated like a new card everywhere edit is
        // checked.
        edit = getIntent().getStringExtra("edit");

        if (edit != null) {
            if (edit.equals("edit")) {   //判断是编辑还是差图
                // In edit mode the shared picture list is replaced by the current status's picture
                // URLs, so any earlier selection is dropped.
                SelectedImg.mSelectedImage.clear();
                SelectedImg.mSelectedImage.addAll(YNSingleton.getInstance()
                        .getCurStatus().getUrl());
            }
        }
        tempUris = SelectedImg.mSelectedImage;

        groupId = YNSingleton.getInstance().getCurAlbum().getGroupid();
        gimid = YNSingleton.getInstance().getCurAlbum().getGimid();

        // Stored as 1 for an official album type and 0 otherwise, as decided by
        // StringUtils.isOfficialGroup on the album's type.
        aIsOfficial = (StringUtils.isOfficialGroup(YNSingleton.getInstance()
                .getCurAlbum().getGtype()) ? 1 : 0);
        editor = getSharedPreferences("mynetwork", MODE_PRIVATE).edit();//获取SharedPreferences的Editor对象
    }

    private void initView() {
        ll_two_pic = (LinearLayout) findViewById(R.id.ll_two_pic);
        iv_first_pic = (SimpleDraweeView) findViewById(R.id.iv_first_pic);
        iv_second_pic = (SimpleDraweeView) findViewById(R.id.iv_second_pic);
        mcarde_morepic_twopic = (RelativeLayout) findViewById(R.id.mcarde_morepic_twopic);
        scrollv = (ScrollView) findViewById(R.id.scrollv);
        mcarde_morepic = (RelativeLayout) findViewById(R.id.mcarde_morepic);
        mcarde_morepic_twopic.setOnClickListener(this);

        // 设置正式上传或投稿
        TextView mcardUpload = (TextView) findViewById(R.id.mcarde_upload);
        // For official albums the upload button reads as a submission; the click handling stays
        // the same.
        if (aIsOfficial == 1) {
            mcardUpload.setText("投稿");
        }
        IstoSync = getIntent().getBooleanExtra("IstoSync", false);

        // 图片区域
        detail_top = (RelativeLayout) findViewById(R.id.detail_top);

        // 内容区域
        mcarde_content_txt = (EditText) findViewById(R.id.mcarde_content_txt);
        mcarde_content_txt.setTypeface(Typeface.createFromAsset(
                getAssets(), "fzqk.ttf"));
        // Clearing focus together with SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the
        // page opens.
        mcarde_content_txt.clearFocus();

        // 标题栏 存 取消
        findViewById(R.id.mcarde_back).setOnClickListener(this);
        findViewById(R.id.mcarde_upload).setOnClickListener(this);

        // 时间取
        View mcardeDateLayout = findViewById(R.id.mcarde_date_layout);
        mcardeDateLayout.setOnClickListener(this);

        // 多图
        View mcardeMultiplePic = findViewById(R.id.mcarde_morepic);
        mcardeMultiplePic.setOnClickListener(this);

        // 所有区域
        mr_bg = (RelativeLayout) findViewById(R.id.mr_bg);
        mr_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moving focus onto the background takes it off the text fields before the
                // keyboard is hidden.
                mr_bg.setFocusable(true);
                mr_bg.setFocusableInTouchMode(true);
                mr_bg.requestFocus();
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false lets the touch continue to other handlers, so taps on child
                // views still work.
                return false;
            }
        });

        // 时间
        mcarde_date_year = (TextView) findViewById(R.id.mcarde_date_year);
        mcarde_date_mouth = (TextView) findViewById(R.id.mcarde_date_mouth);
        mcarde_date_year.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));
        mcarde_date_mouth.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));
        TextView mcarde_date_ri = (TextView) findViewById(R.id.mcarde_date_ri);
        mcarde_date_ri.setTypeface(Typeface.createFromAsset(getAssets(),"fzqk.ttf"));
        // Today's date is split into the year label and an "MM.dd" label; the full "yyyy-MM-dd"
        // string is kept in the year view's tag.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormatter.format(new Date(System.currentTimeMillis()));
        mcarde_date_year.setText(dateStr.split("-")[0]);
        mcarde_date_mouth.setText(dateStr.split("-")[1] + "."
                + dateStr.split("-")[2]);
        // The upload reads timestr from this tag, not from the visible labels, so the tag is the
        // date value that is sent.
        mcarde_date_year.setTag(dateStr);

        // 地点
        mcarde_location = (EditText) findViewById(R.id.mcarde_location);
        mcarde_location.clearFocus();
        mcarde_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mcarde_location.setCursorVisible(true);
            }
        });

        // 语音
        mcarde_mic = (RelativeLayout) findViewById(R.id.mcarde_mic);
        mcarde_mic_tx = (TextView) findViewById(R.id.mcarde_mic_tx);
        mcarde_mic.setOnClickListener(this);

        // 标签
        uploadTag = (TagCloudLinkView) findViewById(R.id.mcarde_content_tag_tx);
        // Edit mode fills every field from the current status held in YNSingleton.
        if (edit != null && edit.equals("edit")) {
            mcarde_content_txt.setText(YNSingleton.getInstance()
                    .getCurStatus().getEtext());
            // Only the part before the first space of the stored memory time is kept, then split
            // on "-" the same way as today's date.
            String strtime = YNSingleton.getInstance().getCurStatus()
                    .getEmemorytime().split(" ")[0];
            mcarde_date_year.setText(strtime.split("-")[0]);
            mcarde_date_year.setTag(strtime);
            mcarde_date_mouth.setText(strtime.split("-")[1] + "."
                    + strtime.split("-")[2]);
            mcarde_location.setText(YNSingleton.getInstance()
                    .getCurStatus().getEplace());
            if (!StringUtils.isEmpty(YNSingleton.getInstance().getCurStatus().getEaudio())) {
                // The full clip path is also placed in MainActivity.micpath, which the recorder
                // page receives when the mic area is tapped.
                MainActivity.micpath = YNSingleton.getInstance().getCurStatus().getEaudio();
                String url = YNSingleton.getInstance().getCurStatus().getEaudio();
                // Same cut as in the broadcast handler: the relative clip path runs from after the
                // last "com/" through "mp3".
                micurl = url.substring(url.lastIndexOf("com")+4,url.indexOf("mp3")+3);
                mp3IsExist = true;
                // Defaults to 0 when the launcher did not pass a clip length.
                mictime = getIntent().getIntExtra("mictime", 0);
                mcarde_mic_tx.setText(mictime+"\u201c");
            }
            List<Tag> ts = YNSingleton.getInstance().getCurStatus()
                    .getTags();
            if (ts != null && ts.size() > 0) {
                // The static tag list is cleared before refilling so tags from an earlier card do
                // not carry over.
                tagList.clear();
                for (int j = 0; j < ts.size(); j++) {
                    // Tags with empty content are skipped, so the cloud can end up with fewer tags
                    // than the status holds.
                    if (!StringUtils.isEmpty(ts.get(j).getTagContent())) {
                        Tag tag = ts.get(j);
                        tag.setText(ts.get(j).getTagContent());
                        tagList.add(tag);
                        // Each cloud entry uses its index in the status's tag list as its id, so
                        // skipped tags leave gaps in the ids.
                        uploadTag.add(new Tag(j, tag.getText()));
                    }
                }
                // If every stored tag was empty, the placeholder tag with id 1000 is drawn
                // instead.
                if (tagList.size() > 0) {
                    uploadTag.drawTags(R.drawable.mycard_guide_tag_white, R.color.user_color_green, 12f);
                } else {
                    // The placeholder invites the user to add tags; tapping it opens the label
                    // page like any other tag.
                    uploadTag.add(new Tag(1000, "点击添加标签"));
                    uploadTag.drawTags(R.drawable.mycard_guide_tag_white, R.color.user_color_green, 12f);
                }
            } else {
                uploadTag.add(new Tag(1000, "点击添加标签"));
                uploadTag.drawTags(R.drawable.mycard_guide_tag_white, R.color.user_color_green, 12f);
            }
        }else{
            uploadTag.add(new Tag(1000, "点击添加标签"));
            uploadTag.drawTags(R.drawable.mycard_guide_tag_white, R.color.user_color_green, 12f);
        }

        // Tapping any tag, placeholder included, opens the label page; the result is handled under
        // TAKE_TAG.
        uploadTag.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener(){

            @Override
            public void onTagSelected(Tag tag, int position,View view,TextView textView) {
                startActivityForResult(new Intent(MemoryCardEditActivity.this,
                        MemoryCardLabel.class), TAKE_TAG);

            }
        });

        // 中间 图片布局
        McardEtwowaysView = (TwoWayView) findViewById(R.id.mcarde_twoways_view);
        McardEtwowaysView.setKeepScreenOn(false);
        // 设置分割线
        McardEtwowaysView.addItemDecoration(new DividerItemDecoration(
                getResources().getDrawable(R.drawable.mcard_divider)));

        // The adapter gets the shared picture list, and updateImgs later calls
        // notifyDataSetChanged on it.
        mGridAdapter = new MCardEditGridLayoutAdapter(MemoryCardEditActivity.this,
                McardEtwowaysView, tempUris);
        McardEtwowaysView.setAdapter(mGridAdapter);

        // 判断图片多少
        if (tempUris.size() == 1) {
            // With exactly one picture the grid is shown with a 50dp bottom margin under the
            // picture area.
            scrollv.setVisibility(View.VISIBLE);
            ll_two_pic.setVisibility(View.GONE);
            mcarde_morepic_twopic.setVisibility(View.GONE);
            mcarde_morepic.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
            lp.bottomMargin = UIHelper.dip2px(MemoryCardEditActivity.this, 50);
            detail_top.setLayoutParams(lp);
        } else if (tempUris.size() == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
            lp.bottomMargin = UIHelper.dip2px(MemoryCardEditActivity.this, 80);
            detail_top.setLayoutParams(lp);

            scrollv.setVisibility(View.GONE);
            ll_two_pic.setVisibility(View.VISIBLE);
            mcarde_morepic_twopic.setVisibility(View.VISIBLE);
            mcarde_morepic.setVisibility(View.GONE);
            if(tempUris.get(0).startsWith("http")){
                ImageOptHelper.showFrescoImg(Uri.parse(tempUris.get(0)),iv_first_pic,MemoryCardEditActivity.this);
            }else{
                ImageOptHelper.showFrescoImg(Uri.parse("file://"+tempUris.get(0)),iv_first_pic,MemoryCardEditActivity.this);
            }
            if(tempUris.get(1).startsWith("http")){
                ImageOptHelper.showFrescoImg(Uri.parse(tempUris.get(1)),iv_second_pic,MemoryCardEditActivity.this);
            }else{
                ImageOptHelper.showFrescoImg(Uri.parse("file://"+tempUris.get(1)),iv_second_pic,MemoryCardEditActivity.this);
            }
        } else {
            // Zero or three or more pictures use the grid with a 20dp bottom margin.
            scrollv.setVisibility(View.VISIBLE);
            ll_two_pic.setVisibility(View.GONE);
            mcarde_morepic_twopic.setVisibility(View.GONE);
            mcarde_morepic.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
            lp.bottomMargin = UIHelper.dip2px(MemoryCardEditActivity.this, 20);
            detail_top.setLayoutParams(lp);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when this existing page is brought back by a new intent, such as after the picture
        // screen started with REORDER_TO_FRONT; it re-reads the shared list and redraws.
        tempUris = SelectedImg.mSelectedImage;
        updateImgs();
    }

    /**
     * 图片布局更新
     */
    private void updateImgs() {
        // Applies the same one, two or other picture layout rules as initView, after telling the
        // adapter the list changed.
        mGridAdapter.notifyDataSetChanged();
        // 判断图片多少
        if (tempUris.size() == 1) {
            scrollv.setVisibility(View.VISIBLE);
            ll_two_pic.setVisibility(View.GONE);
            mcarde_morepic_twopic.setVisibility(View.GONE);
            mcarde_morepic.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
            lp.bottomMargin = UIHelper.dip2px(MemoryCardEditActivity.this, 50);
            detail_top.setLayoutParams(lp);
        } else if (tempUris.size() == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
            lp.bottomMargin = UIHelper.dip2px(MemoryCardEditActivity.this, 80);
            detail_top.setLayoutParams(lp);

            scrollv.setVisibility(View.GONE);
            ll_two_pic.setVisibility(View.VISIBLE);
            mcarde_morepic_twopic.setVisibility(View.VISIBLE);
            mcarde_morepic.setVisibility(View.GONE);
            if(tempUris.get(0).startsWith("http")){
                ImageOptHelper.showFrescoImg(Uri.parse(tempUris.get(0)),iv_first_pic,MemoryCardEditActivity.this);
            }else{
                ImageOptHelper.showFrescoImg(Uri.parse("file://"+tempUris.get(0)),iv_first_pic,MemoryCardEditActivity.this);
            }
            if(tempUris.get(1).startsWith("http")){
                ImageOptHelper.showFrescoImg(Uri.parse(tempUris.get(1)),iv_second_pic,MemoryCardEditActivity.this);
            }else{
                ImageOptHelper.showFrescoImg(Uri.parse("file://"+tempUris.get(1)),iv_second_pic,MemoryCardEditActivity.this);
            }
        } else {
            scrollv.setVisibility(View.VISIBLE);
            ll_two_pic.setVisibility(View.GONE);
            mcarde_morepic_twopic.setVisibility(View.GONE);
            mcarde_morepic.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
            lp.bottomMargin = UIHelper.dip2px(MemoryCardEditActivity.this, 20);
            detail_top.setLayoutParams(lp);
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // The three actions here match the cases in mBroadcastReceiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updataMcardEdit");
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        myIntentFilter.addAction("com.github.telraren.ACTIONMICTEXT");
        // From Android 13 a runtime receiver must state its export mode; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        // The static picture list, tag list and recorder file name are reset so the next card
        // starts with empty shared state.
        SelectedImg.mSelectedImage.clear();
        tagList.clear(); // 数据清空
        MicActivity.mMp3FileName = "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回前确认是否放弃
            case R.id.mcarde_back:
                // Leaving asks for confirmation first; only the positive button finishes the page,
                // and the negative button just closes the dialog.
                new AlertDialog.Builder(this).setMessage("确定不要这张记录卡片了吗？")
                        .setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
                break;
            // 时间的设置
            case R.id.mcarde_date_layout:
                // The picker starts from the full date in the year view's tag and is given both
                // date labels.
                String initDateTime = mcarde_date_year.getTag().toString();
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(MemoryCardEditActivity.this, initDateTime);
                dateTimePicKDialog.dateTimePicKDialog(mcarde_date_year,mcarde_date_mouth);
                break;
            // 标签录入
            case R.id.mcarde_content_tag_tx:
                // 标签界面
                startActivityForResult(new Intent(
                        MemoryCardEditActivity.this, MemoryCardLabel.class),
                        TAKE_TAG);
                break;
            // 录音录入
            case R.id.mcarde_mic:
                // The recorder page receives the current clip state, full path and length, and
                // reports back under TAKE_MIC.
                Intent micIntent = new Intent(MemoryCardEditActivity.this,
                        MicActivity.class);
                micIntent.putExtra("mp3IsExist", mp3IsExist);//传一个是否存在录音的Boolean值过去
                micIntent.putExtra("micpath",MainActivity.micpath);
                micIntent.putExtra("mictime",mictime);
                startActivityForResult(micIntent, TAKE_MIC);
                break;
            case R.id.mcarde_upload:
                // With no pictures the upload stops after a toast, so no service starts and the
                // album-type check below is also skipped.
                if (tempUris.size() == 0) {
                    showToast("选择图片上传");
                    break;
                }
                // 内容
                contentstr = mcarde_content_txt.getText().toString();
                //时间
                timestr = mcarde_date_year.getTag().toString();
                //标签
                if (tagList.size() > 0) {
                    // Tags are joined with "&nbsp" (five characters) and the trailing five are
                    // cut; tags "a" and "b" give "a&nbspb&nbspb" cut to "a&nbspb".
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < tagList.size(); j++) {
                        builder.append(tagList.get(j).getText() + "&nbsp");
                    }
                    String taglistr = builder.toString();
                    tagsStr = taglistr.substring(0, taglistr.length() - 5);
                } else {
                    tagsStr = "";
                }
                //地点
                locationStr = mcarde_location.getText().toString();

                // Only pictures not starting with "http" are counted, so in edit mode already
                // uploaded images add nothing to the size.
                long totalSize = 0;
                for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
                    String address = SelectedImg.mSelectedImage.get(i);
                    if(!address.startsWith("http")){
                        // 图片大小
                        File uploadImg = new File(address);
                        long imgSize = uploadImg.length();
                        totalSize = totalSize + imgSize;
                        // Once any local picture is counted this flag stays true for the rest of
                        // the page, and moidfyUpload then sends the new size instead of the stored
                        // one.
                        local = true;  //本地图片
                    }
                }
                upstorge = totalSize;

                // The readable size is only used in the mobile-data prompt texts.
                String fsize = SizeFormat.formatSize(totalSize);

                //判断网络状态
                if (!IstoSync) {     //非同步上传状态
                    // With no active or available network nothing is uploaded and no message is
                    // shown; network types other than Wi-Fi and mobile are likewise ignored.
                    mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    netInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isAvailable()) {
                        // On Wi-Fi the upload starts at once; edit mode calls moidfyUpload and a
                        // new card calls doUpImg, both with isPause false.
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (edit != null && edit.equals("edit")) {
                                moidfyUpload(false);
                            } else {
                                doUpImg(false);
                            }
                        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // A value of 0 means the first-time mobile-data prompt has not yet
                            // been shown.
                            int netfrist = getSharedPreferences("mynetwork", MODE_PRIVATE).getInt("networkFrist", 0);//是否已提示过移动网络

                            String nettype = getSharedPreferences("mynetwork", MODE_PRIVATE).getString("networkType", "");//已保存的网络设置
                            // The saved value "3GWIFI" means the user already allowed mobile-data
                            // uploads, so no prompt is shown.
                            if (!nettype.equals("") && nettype.equals("3GWIFI")) {
                                if (edit != null && edit.equals("edit")) {
                                    moidfyUpload(false);
                                } else {
                                    doUpImg(false);
                                }
                            } else {
                                if (netfrist == 0) {//第一次询问是否允许非Wifi网络上传
                                    FristNetWork(fsize);
                                    // The flag is committed as soon as the first prompt is shown,
                                    // so even a dismissed first prompt leads to the second prompt
                                    // next time.
                                    editor.putInt("networkFrist", 1);//存入一条数据
                                    editor.commit();//提交

                                } else {
                                    SecondNetWork(fsize);
                                }

                            }

                        }

                    }

                } else {
                    // Sync mode does not look at the network and goes straight to the sync screen.
                    syncUpImg(false);
                }
                // For album types "6", "7" or "8" the type-update service is started after any of
                // the upload branches, including when no network was found.
                String gtype = YNSingleton.getInstance().getCurAlbum()
                        .getGtype();
                if (gtype != null
                        && (gtype.equals("6") || gtype.equals("7") || gtype
                        .equals("8"))) {
                    // 启动类型俭查更新服务
                    startService(new Intent(
                            MemoryCardEditActivity.this,
                            ModifyTypeService.class));
                }

                break;
            case R.id.mcarde_morepic_twopic:
                Intent intentTwopic = new Intent(MemoryCardEditActivity.this,
                        MemoryCardPicActivity.class);
                // REORDER_TO_FRONT brings an existing picture screen forward instead of stacking a
                // new one.
                intentTwopic.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentTwopic);
                break;
            case R.id.mcarde_morepic:
                Intent intent1 = new Intent(MemoryCardEditActivity.this,
                        MemoryCardPicActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
    /**
     * Set only by the upload click when a non-web picture is found; read by moidfyUpload to choose
     * the storage value.
     */
    private boolean local=false;



    /**
     * Passes the card fields to the sync upload screen, whose result under TAKE_SYNC closes this
     * page; the fields must already be filled by the upload click.
     */
    private void syncUpImg(boolean isPause) {
        // 发布服务
        Intent syncIntent = new Intent(MemoryCardEditActivity.this,CardSyncUploadActivity.class);
        // Ids are sent as strings by prefixing an empty string.
        syncIntent.putExtra("uid", "" + application.getCurID());
        syncIntent.putExtra("gid", "" + groupId);
        syncIntent.putExtra("type", (StringUtils.isOfficialGroup(YNSingleton
                .getInstance().getCurAlbum().getGtype()) ? 1 : 0));
        syncIntent.putExtra("ispush", String.valueOf(isPush));
        syncIntent.putExtra("IsOfficial", aIsOfficial);
        syncIntent.putExtra("gname", YNSingleton.getInstance().getCurAlbum()
                .getGname());
        syncIntent.putExtra("content", contentstr);
        syncIntent.putExtra("aisPause", isPause);
        // Unlike doUpImg, the converted size is sent here as a string.
        syncIntent.putExtra("upstorage",
                String.valueOf(SizeFormat.formatDouble(upstorge, 1024)));
        syncIntent.putExtra("ismemorycard", 1);
        syncIntent.putExtra("uptags", tagsStr);
        syncIntent.putExtra("upaudio", micurl);
        syncIntent.putExtra("upmemorytime", timestr);
        syncIntent.putExtra("upplace", locationStr);
        syncIntent.putExtra("upaudiotime", "");
        syncIntent.putExtra("upcoverUrl", "");
        startActivityForResult(syncIntent,TAKE_SYNC);
    }

    private void doUpImg(boolean isPause) {
        // The progress dialog is shown and dismissed within the same call, since the service and
        // the next screen are only started, not waited on.
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
        // 发布服务
        Intent mIntent = new Intent(MemoryCardEditActivity.this, UpLoadService.class);
        // This action selects the new-card publish path in UpLoadService; moidfyUpload uses
        // "modifyStatus" for edits.
        mIntent.setAction("com.github.telraren.PUBLISHPHOTO");
        mIntent.putExtra("uid", "" + application.getCurID());
        mIntent.putExtra("gid", "" + groupId);
        mIntent.putExtra("gimid", gimid);
        mIntent.putExtra("type", (StringUtils.isOfficialGroup(YNSingleton
                .getInstance().getCurAlbum().getGtype()) ? 1 : 0));
        mIntent.putExtra("ispush", String.valueOf(isPush));
        mIntent.putExtra("IsOfficial", aIsOfficial);
        mIntent.putExtra("gname", YNSingleton.getInstance().getCurAlbum()
                .getGname());
        mIntent.putExtra("content", contentstr);
        mIntent.putExtra("aisPause", isPause);
        // The size here is passed as the value SizeFormat.formatDouble returns, not as a string.
        mIntent.putExtra("upstorage", SizeFormat.formatDouble(upstorge, 1024));
        mIntent.putExtra("ismemorycard", 1);
        mIntent.putExtra("uptags", tagsStr);
        mIntent.putExtra("upaudio", micurl);
        mIntent.putExtra("upmemorytime", timestr);
        mIntent.putExtra("upplace", locationStr);
        mIntent.putExtra("upaudiotime", "");
        mIntent.putExtra("upcoverUrl", "");
        startService(mIntent);
        // 跳转到去成功
        startActivity(new Intent(
                MemoryCardEditActivity.this, UpLoadActivity.class)
                .putExtra("IstoSetWifi", isPause));
        // 通知其它调用者 事件发布完成
        Intent upIntent = new Intent("com.github.telraren.CLOSEALBUM");
        // The same close broadcast reaches this page's receiver, which then calls finish().
        upIntent.putExtra("isclearselect", 1);
        sendBroadcast(upIntent);
        mProgressDialog.dismiss();
    }


    /**
     * True when a recorded clip is known to exist; sent to the recorder page and set from its
     * result or the mic broadcast.
     */
    private boolean mp3IsExist=false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with null data are ignored in every case, so backing out of a page without a
        // result changes nothing.
        switch(requestCode){
            case TAKE_TAG:
                if (data != null) {
                    // The tag cloud is rebuilt from the static tagList, which the label page
                    // leaves behind; data is only checked for null.
                    if (uploadTag.getTags().size() == 1) {
                        uploadTag.remove(0);
                    } else {

                        // Removing by rising index skips items as the list shifts, so the pass
                        // repeats until the cloud is empty.
                        do{
                            for(int i=0;i<uploadTag.getTags().size();i++){
                                uploadTag.remove(i);
                            }

                        }while (uploadTag.getTags().size()!=0);

                    }
                    // New tags get ids from 0 upward; when tagList is empty the cloud stays empty
                    // and no placeholder is added back.
                    for(int j=0;j<tagList.size();j++){
                        uploadTag.add(new Tag(j, tagList.get(j).getText()));
                    }
                    uploadTag.drawTags(R.drawable.mycard_guide_tag_white, R.color.user_color_green, 12f);

                }
                break;
            case TAKE_MIC:
                if (data != null) {
                    // Same handling as the mic broadcast, but the existence flag is only read when
                    // a relative URL came back.
                    micurl = data.getStringExtra("micUrl"); //用来网络传输
                    Log.i("xjs","TAKE_MIC="+"+mp3IsExist=>"+mp3IsExist);
                    if (!StringUtils.isEmpty(micurl)) {
                        mp3IsExist = data
                                .getBooleanExtra("isOK", false);
                        if (mp3IsExist) {
                            mcarde_mic_tx.setText(MicActivity.timer+"\u201c");
                        } else {
                            mcarde_mic_tx.setText("点击录制");
                        }
                    }else{
                        // With neither a URL nor a full path the label goes back to the record
                        // prompt; mp3IsExist keeps its earlier value.
                        if(StringUtils.isEmpty(data. getStringExtra("micpath"))){
                            mcarde_mic_tx.setText("点击录制");
                        }else{
                            String url =  data.getStringExtra("micpath");
                            micurl = url.substring(url.lastIndexOf("com")+4,url.indexOf("mp3")+3);
                        }
                    }
                }
                break;
            case TAKE_SYNC:
                // Any returned data from the sync screen ends this page.
                if (data != null) {
                    finish();
                }
                break;

        }



    }

    /**
     * Second and later mobile-data prompt: "取消" just closes it, while "仅一次" uploads once with
     * isPause false and saves no preference, so the prompt returns next time.
     */
    public void SecondNetWork(final String fsize) {//弹出提示对话框
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置布局
        window.setContentView(R.layout.publish_network_dialog);
        TextView title = (TextView) window.findViewById(R.id.pp_title);
        title.setText(">_< 您关闭了使用流量上传开关，你在使用3g/4g网络环境下，这会消耗您" + fsize + "流量，确定继续上传吗？");
        TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        // The button ids and their labels are swapped: btn_ep_ok cancels and btn_ep_cancel starts
        // the upload.
        ok.setText("取消");
        ok.setBackgroundColor(getResources().getColor(R.color.white));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        TextView cancel = (TextView) window
                .findViewById(R.id.btn_ep_cancel);
        cancel.setText("仅一次");
        cancel.setBackgroundColor(getResources().getColor(R.color.white));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit != null && edit.equals("edit")) {
                    moidfyUpload(false);
                } else {
                    doUpImg(false);
                }
                dlg.cancel();
            }
        });
    }

    /**
     * First mobile-data prompt: both buttons start the upload with isPause true, and only "确定"
     * also saves "3GWIFI" so later mobile uploads skip the prompt.
     */
    public void FristNetWork(String fsize) {//弹出提示对话框
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置布局
        window.setContentView(R.layout.publish_network_dialog);
        TextView title = (TextView) window.findViewById(R.id.pp_title);
        title.setText("您现在处于移动网络环境下，将消耗" + fsize + "流量，是否使用流量继续上传?");
        TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        // Declining still starts the upload, with isPause true, which is also passed to
        // UpLoadActivity as IstoSetWifi.
        ok.setText("不允许");
        ok.setBackgroundColor(getResources().getColor(R.color.white));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit != null && edit.equals("edit")) {
                    moidfyUpload(true);
                } else {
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
                // Saving this value makes the upload click go straight to the upload on mobile
                // data from now on.
                editor.putString("networkType", "3GWIFI");//存入一条数据
                editor.commit();//提交
                if (edit != null && edit.equals("edit")) {
                    moidfyUpload(true);
                } else {
                    doUpImg(true);
                }
                dlg.cancel();
            }
        });
    }

    /**
     * Sends an edit of the current status to UpLoadService and closes the page the same way
     * doUpImg does.
     */
    private void moidfyUpload(boolean isPause) {
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
        // 发布服务
        Intent mIntent = new Intent(MemoryCardEditActivity.this, UpLoadService.class);
        mIntent.setAction("modifyStatus");
        mIntent.putExtra("uid", "" + application.getCurID());
        mIntent.putExtra("gid", "" + groupId);
        mIntent.putExtra("gimid", gimid);
        mIntent.putExtra("aEid", "" + YNSingleton.getInstance().getCurStatus().getEid());
        // Content and place are read straight from the fields here, with content trimmed, rather
        // than from contentstr and locationStr.
        mIntent.putExtra("content", mcarde_content_txt.getText().toString().trim());
        mIntent.putExtra("eplace", mcarde_location.getText().toString());
        mIntent.putExtra("upmemorytime", timestr);
        mIntent.putExtra("upaudio", micurl);
        mIntent.putExtra("upcoverUrl", "");
        mIntent.putExtra("uptags", tagsStr);
        mIntent.putExtra("upgname", YNSingleton.getInstance().getCurAlbum().getGname());
        mIntent.putExtra("type", (StringUtils.isOfficialGroup(YNSingleton.getInstance().getCurAlbum().getGtype()) ? 1 : 0));
        // With a local picture counted, the new byte total is sent; otherwise the stored storage
        // value of the status is kept.
        if(local){
            mIntent.putExtra("upstorage", SizeFormat.formatDouble(upstorge, 1024));//新的
        }else{
            mIntent.putExtra("upstorage", YNSingleton.getInstance().getCurStatus().geteStoragePlace());
        }
        mIntent.putExtra("picType","recordCard");
        mIntent.putExtra("aisPause", isPause);
        startService(mIntent);
        // 跳转到去成功
        startActivity(new Intent(MemoryCardEditActivity.this, UpLoadActivity.class).putExtra("IstoSetWifi", isPause));
        // 通知其它调用者 事件发布完成
        Intent upIntent = new Intent("com.github.telraren.CLOSEALBUM");
        upIntent.putExtra("isclearselect", 1);
        sendBroadcast(upIntent);
        // Dismissed right after the service, next screen and close broadcast are started.
        mProgressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start is recorded before the session resume so the matching page end in onPause
        // comes first.
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onResume(this); // 友盟使用时长统计

        //记录用户何时进入编辑页面
        fristTime = System.currentTimeMillis();
    }

    /**
     * Sends the time spent on the page as a "record" broadcast keyed "recordCard_3".
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);

        //记录用户在何时退出此页面，减去进入时间即为当前页面的停留时间
        Intent intent = new Intent("record");
        intent.putExtra("key", "recordCard_3");
        // The value is milliseconds since the last onResume cast to int; a page shown for 90
        // seconds sends 90000.
        intent.putExtra("value", (new Long(System.currentTimeMillis() - fristTime).intValue()));
        sendBroadcast(intent);
    }
}
