/*
 * Shows a preview of a voice card and places an order for it. On create, the card is filled from
 * intent extras, or, when an itemID extra is present, from an item-detail request whose first
 * record replaces those extras. initView then binds the photo, cover, names and text, and when
 * audio exists it also shows a QR code generated off the UI thread from the audio address. The
 * order button starts a chain: an upload token request, the upload of the local photo through the
 * shared UploadManager, then the AddItem request, which opens OrderActivity. One progress dialog
 * and a 60-second timeout posted on the Handler span that chain, and fields such as voicePicUrlkey
 * carry results from one callback to the next.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.ItemDetail;
import com.github.telraren.yinian.bean.VoiceCardOrder;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.myzxing.utils.QRCodeUtil;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.github.telraren.yinian.widget.MyEditText;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick dispatches on view id for the back, order and turn
 * buttons wired in initView.
 */
public class VoiceCardPreViewActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private RelativeLayout voice_card_edit_kuang;
    private RelativeLayout ll_text;
    private ImageView iv_voice;
    private TextView voicecard_order;
    private String voiceWord;
    private String voicePicUrl;
    private String voiceToName;
    private String voiceFromName;
    /**
     * Audio length taken from the audiotime extra (0 when absent) or parsed from the item record.
     * A positive value makes initView build the QR code even without the mp3IsExist flag, and
     * goToOrder sends it only alongside micurl.
     */
    private int audiotime;
    /**
     * Audio key appended after the media host in the QR play address, sent as audio in the order
     * and passed on to OrderActivity.
     */
    private String micurl;
    /**
     * Shared uploader taken from the application in onCreate; both token methods hand their files
     * to it.
     */
    private UploadManager mUpManager;
    /**
     * Upload key of the photo, set by the progress callback in getTokenCover just before goToOrder
     * reads it as the picture parameter.
     */
    private String voicePicUrlkey;
    private String voiceCoverPicUrl;
    /**
     * initData reassigns this to the loading dialog, so every later show or dismiss acts on
     * whichever dialog was assigned last.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Main-thread handler that holds only the order timeout posted in onClick; onDestroy clears
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Set in initView before the QR thread starts. getResPhoto draws the file only if it exists,
     * so the composite works whether or not generation has finished.
     */
    private String erQrfilePath;//二维码图片路径
    private SimpleDraweeView time_card_edit_cover_pic;
    private ImageView iv_turn_cover;
    /**
     * True while the back with text and photo shows, which is the state initView leaves; each turn
     * click flips it together with the three visibilities.
     */
    boolean turn = true;//互相切换
    private LinearLayout myedittext_voicecard;//自定义文本输入
    private MyEditText myEditText;//自定义文本输入框
    private TextView tv_to, tv_to_name, tv_from, tv_from_name;
    private SimpleDraweeView iv_voice_pic;

    /**
     * Configures the order dialog as a spinner that neither the back key nor an outside touch can
     * cancel, then picks the data source from the itemID extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_card_pre_view);

        mUpManager = application.getUploadManager();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("正在上传...");

        String itemID = getIntent().getStringExtra("itemID");
        // With an itemID the view waits for the detail request, and initView then receives its
        // first record; without one, initView reads only intent extras and gets null.
        if (itemID != null){
            initData();

        }else {
            initView(null);
        }

    }

    /**
     * Posts itemID to the shop's item-detail endpoint. On a success msg it passes the first
     * element of data to initView, and any other msg is shown as a toast. The loading dialog is
     * dismissed in both the success and failure callbacks.
     */
    private void initData() {
        mProgressDialog = ProgressDialog.show(this, "", "正在加载中...");
        String itemID = getIntent().getStringExtra("itemID");
        if (itemID == null){
            showToast("信息加载出错请稍后重试...");

        }else {

            LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
            mParam.put("itemID",itemID);
            final StringRequest req = new StringRequest(getString(R.string.SHOP_URL)+getString(R.string.ynGetItemDetail))
                    .setMethod(HttpMethods.Post).setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            ItemDetail itemDetail = gson.fromJson(s, ItemDetail.class);
                            // msg is compared with equals, so the parsed response must carry a
                            // non-null msg, and a success response must hold at least one record
                            // for get(0).
                            if (itemDetail.getMsg().equals("success")){
                                ItemDetail.DataBean dataBean = itemDetail.getData().get(0);
                                initView(dataBean);

                            }else {
                                showToast(itemDetail.getMsg());
                            }
                            mProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            showToast("访问失败，请检查网络连接状况");
                            mProgressDialog.dismiss();
                        }
                    });
            liteHttp.executeAsync(req);


        }
    }

    /**
     * dataBean must be non-null whenever the itemID extra is set, since its fields then replace
     * the values read from the extras.
     */
    private void initView(ItemDetail.DataBean dataBean) {
        voicecard_order = (TextView) findViewById(R.id.voicecard_order);

        voicePicUrl = getIntent().getStringExtra("voicepic");
        voiceCoverPicUrl = getIntent().getStringExtra("voiceCoverPic");
        voiceToName = getIntent().getStringExtra("voiceToName");
        voiceFromName = getIntent().getStringExtra("voiceFromName");
        audiotime = getIntent().getIntExtra("audiotime", 0);
        voiceWord = getIntent().getStringExtra("voiceContent");
        micurl = getIntent().getStringExtra("micurl");

        String itemID = getIntent().getStringExtra("itemID");
        // In item mode the order button is hidden, so the order chain, which uploads voicePicUrl
        // as a local file, runs only for cards built from extras.
        if (itemID != null){
            voicecard_order.setVisibility(View.GONE);
            // Both image URLs get a query string appended; for example, a cover value abc becomes
            // abc?imageView2/2/w/300 before it is loaded.
            voicePicUrl = dataBean.getItemPic().get(0) + "?imageView2/2/w/300";
            voiceCoverPicUrl = dataBean.getItemCover() + "?imageView2/2/w/300";
            voiceToName = dataBean.getItemTo();
            voiceFromName = dataBean.getItemFrom();
            voiceWord = dataBean.getItemText();
            micurl = dataBean.getItemAudio();
            if (dataBean.getItemAudioTime() != null){
                // getItemAudioTime is a string that must hold a decimal integer, otherwise
                // parseInt throws NumberFormatException; a null leaves audiotime at the extra's
                // value.
                audiotime = Integer.parseInt(dataBean.getItemAudioTime());
            }

        }else {
            voicecard_order.setVisibility(View.VISIBLE);
        }


        // Play address encoded into the QR code: micurl is concatenated unencoded after the media
        // host, and goodsid is fixed at 1, the same goods id the order sends.
        final String url =  "http://wx.voicecard.example/shop/playaudio?src=http://media.voicecard.example/" + micurl + "&goodsid=1";
        boolean mp3IsExist = getIntent().getBooleanExtra("mp3IsExist", false);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        voice_card_edit_kuang = (RelativeLayout) findViewById(R.id.voice_card_edit_kuang);
        // The card frame takes its height from UIHelper.getVoiceCardHigh with 10/20/10 dp margins.
        // The photo takes its size from the UIHelper card-picture helpers, sitting 20 dp in from
        // the left and centered vertically.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.getVoiceCardHigh(this));
        param.setMargins(UIHelper.dip2px(this, 10), UIHelper.dip2px(this, 20), UIHelper.dip2px(this, 10), 0);
        voice_card_edit_kuang.setLayoutParams(param);
        time_card_edit_cover_pic = (SimpleDraweeView) findViewById(R.id.time_card_edit_cover_pic);//封面
        iv_voice_pic = (SimpleDraweeView) findViewById(R.id.iv_voice_pic);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(UIHelper.getVoiceCardPicWidth(this),UIHelper.getVoiceCardPicHigh(this));
        param2.addRule(RelativeLayout.CENTER_VERTICAL);
        param2.leftMargin = UIHelper.dip2px(this, 20);
        iv_voice_pic.setLayoutParams(param2);
        ll_text = (RelativeLayout) findViewById(R.id.ll_text);//翻转
        myedittext_voicecard = (LinearLayout) findViewById(R.id.myedittext_voicecard);//自定义文本输入
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_turn_cover = (ImageView) findViewById(R.id.iv_turn_cover);
        tv_to = (TextView) findViewById(R.id.tv_to);//to
        tv_to_name = (TextView) findViewById(R.id.tv_to_name);//to name
        // All card text uses the fzjl.TTF asset font, which getResPhoto also loads for the
        // composite image.
        tv_to.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
        tv_to_name.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
        tv_to.setText("To:");
        tv_from = (TextView) findViewById(R.id.tv_from);//from
        tv_from_name = (TextView) findViewById(R.id.tv_from_name);//from_name
        tv_from.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
        tv_from_name.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
        tv_from.setText("From:");
        iv_back.setOnClickListener(this);
        voicecard_order.setOnClickListener(this);
        iv_turn_cover.setOnClickListener(this);
        //时光卡片封面
        ImageOptHelper.showFrescoTodayshow(Uri.parse(YNUrlHelper.getCoverUrl2(VoiceCardPreViewActivity.this, voiceCoverPicUrl)), time_card_edit_cover_pic,VoiceCardPreViewActivity.this);
        if (itemID == null && voicePicUrl != null){
            ImageOptHelper.showFrescoVoicePic(Uri.parse("file://" + voicePicUrl), iv_voice_pic,VoiceCardPreViewActivity.this);
        }else {
            Log.d("yuhao","voicePicUrl="+voicePicUrl);
            ImageOptHelper.showFrescoVoicePic(Uri.parse(voicePicUrl), iv_voice_pic,VoiceCardPreViewActivity.this);
        }
        // The QR code is built when the mp3IsExist extra is set or the audio length is positive;
        // otherwise the QR view is hidden.
        if (mp3IsExist || audiotime > 0){
            // The path is fixed before the thread starts and is timestamped, for example qr_
            // followed by the current millis and .jpg, under the root from getFileRoot.
            erQrfilePath = getFileRoot(this) + File.separator+"qr_" + System.currentTimeMillis()+ ".jpg";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //生成二维码
                    final boolean b = QRCodeUtil.createQRImage(url, UIHelper.dip2px(VoiceCardPreViewActivity.this,75),
                            UIHelper.dip2px(VoiceCardPreViewActivity.this,75), null, erQrfilePath);
                    // QR generation and the file write run on a worker thread, and only decoding
                    // and setting the bitmap move to the UI thread. When createQRImage returns
                    // false, iv_voice is left unchanged.
                    if (b) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapFactory.decodeFile(erQrfilePath);
                                iv_voice.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }).start();

        }else {
            iv_voice.setVisibility(View.GONE);
        }

        //文字
        tv_to_name.setText(voiceToName);
        tv_from_name.setText(voiceFromName);

        // Clears the container before adding a fresh MyEditText, so calling initView again does
        // not stack editors.
        myedittext_voicecard.removeAllViews();
        // The editor gets a transparent color and a 2F value, then the dark time-card text color,
        // size 10 and the asset font, and is filled with voiceWord.
        myEditText = new MyEditText(this, Color.parseColor("#00000000"), 2F);
        myEditText.setTextColor(getResources().getColor(R.color.timecard_from_txcolor_drak));
        myEditText.setTextSize(10);
        myEditText.setTypeface(Typeface.createFromAsset(getAssets(), "fzjl.TTF"));
        myEditText.setText(voiceWord);
        myedittext_voicecard.addView(myEditText);

        // Starts on the text side, with the cover hidden and text and photo shown, matching turn
        // being true.
        time_card_edit_cover_pic.setVisibility(View.GONE);
        ll_text.setVisibility(View.VISIBLE);
        iv_voice_pic.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.voicecard_order:
                // Reuses the dialog configured in onCreate. The chain dismisses it on each failure
                // branch and before opening the order screen.
                mProgressDialog.show();
                // The 60-second timer dismisses the dialog only if the flow has not finished.
                // Timers from earlier attempts are removed first.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            showToast("网络连接出错，请您检查网络连接后重新下单！");
                            mProgressDialog.dismiss();
                        }
                    }
                }, 60000);

                // DoJieTu only starts the chain; everything after it runs in network and upload
                // callbacks.
                DoJieTu();
                break;

            // Flips between the cover and the back with text and photo; the three visibilities
            // change together in both branches.
            case R.id.iv_turn_cover:
                if (turn == true) {
                    time_card_edit_cover_pic.setVisibility(View.VISIBLE);
                    ll_text.setVisibility(View.GONE);
                    iv_voice_pic.setVisibility(View.GONE);
                    turn = false;
                } else {
                    time_card_edit_cover_pic.setVisibility(View.GONE);
                    ll_text.setVisibility(View.VISIBLE);
                    iv_voice_pic.setVisibility(View.VISIBLE);
                    turn = true;
                }
                break;
        }
    }

    /**
     * Returns the app's external files directory when storage is mounted and that directory is
     * available, and otherwise the internal files directory, so the QR path does not depend on
     * external storage being present.
     */
    private String getFileRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Sends the order for goods 1 with the uploaded photo key and whichever card fields are set.
     * audio, audioTime, from, to and content are added only when their source is non-null, while
     * cover is put in every case. On success, the first data record supplies itemID, couponPrice
     * and postage for OrderActivity.
     */
    private void goToOrder() {
        LinkedHashMap<String,String> mParam = new LinkedHashMap<>();
        mParam.put("userid",String.valueOf(application.getCurID()));
        mParam.put("goodsID",String.valueOf(1));
        // voicePicUrlkey is written by the upload progress callback, so this must run after that
        // callback stores it.
        mParam.put("picture",voicePicUrlkey);
        if (micurl != null){
            mParam.put("audio",micurl);
            // audioTime travels only with audio; for example, micurl null with audiotime 15 sends
            // neither.
            mParam.put("audioTime",String.valueOf(audiotime));
        }
        if (voiceFromName != null){
            mParam.put("from",voiceFromName);
        }
        if (voiceToName != null){
            mParam.put("to",voiceToName);
        }
        if (voiceWord != null){
            mParam.put("content",voiceWord);
        }
        mParam.put("cover",voiceCoverPicUrl);
        Log.i("xjs", "voicePicUrlkey====>" + voicePicUrlkey);
        final StringRequest req  = new StringRequest("https://api.voicecard.example/YinianProject/eb/AddItem")
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        VoiceCardOrder voiceCardOrder = gson.fromJson(s, VoiceCardOrder.class);
                        // TextUtils.equals tolerates a null msg. Any other msg is shown to the
                        // user and the dialog is dismissed.
                        if (TextUtils.equals(voiceCardOrder.getMsg(),"success")){
                            Log.i("xjs","sssspps==>"+s.toString());
                            mProgressDialog.dismiss();
                            // A success response must carry at least one data element, since
                            // get(0) on an empty list throws.
                            String itemid = voiceCardOrder.getData().get(0).getItemID();
                            String couponPrice = voiceCardOrder.getData().get(0).getCouponPrice();
                            String postage = voiceCardOrder.getData().get(0).getPostage();
                            Intent intent = new Intent(VoiceCardPreViewActivity.this, OrderActivity.class);
                            intent.putExtra("couponPrice",couponPrice);
                            intent.putExtra("postage",postage);
                            intent.putExtra("itemid",itemid);
                            intent.putExtra("micurl",micurl);
                            // goodsid is put here as an int, while the request sent goodsID as the
                            // string 1.
                            intent.putExtra("goodsid",1);
                            startActivity(intent);
                        }else {
                            mProgressDialog.dismiss();
                            showToast(voiceCardOrder.getMsg());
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
     * Removes the pending timeout so it cannot touch the dialog after the activity is gone. It
     * then deletes the file at voicePicUrl if one exists there, so the local photo lasts only as
     * long as this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (voicePicUrl != null){
            File file= new File(voicePicUrl);
            if (file.exists()){
                file.delete();
            }
        }
    }

    /**
     * 上传卡片照片后下单
     */
    private void DoJieTu() {
        // Delegates straight to getTokenCover, whose upload progress callback continues with
        // goToOrder.
        getTokenCover();
    }

    //存储本地
    private File imageFile;
    /**
     * Absolute path of the last PNG written by saveBitmapres or saveBitmap; getTokenJieTu uploads
     * that file.
     */
    private String jieTuUrl;
    /**
     * Upload key of that PNG, stored by the progress callback in getTokenJieTu before it chains to
     * getTokenCover.
     */
    private String jieTuUrlkey;
    /**
     * Writes bm as a PNG named by the current millis into yinian/YiNian under the external storage
     * root, creating the folders first. PNG is lossless, so the 90 quality value has no effect.
     * Write errors are printed and not rethrown, and jieTuUrl still names the intended file.
     */
    public void saveBitmapres(Bitmap bm) {
        File dirSD = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
        if (!dirSD.exists()) {
            dirSD.mkdirs();
        }
        imageFile = new File(dirSD.getPath() + "/", System.currentTimeMillis() + ".png");
        jieTuUrl = imageFile.getAbsolutePath();
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 截图流程2--绘制图片
     */
    private Bitmap getResPhoto() {
        // Fixed 1776 by 1185 canvas, with every position below measured from its edges; for
        // example, the QR code lands at x = 1776 - 716 = 1060 and y = 1185 - 481 = 704.
        int btWidth = 1776;
        int btHeight = 1185;


        Bitmap bmp = Bitmap.createBitmap(btWidth,
                btHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        //画白色背景
        canvas.drawColor(Color.WHITE);

        //画照片
        if (!StringUtils.isEmpty(voicePicUrl) && new File(voicePicUrl).exists()) {
            // The photo is drawn only when voicePicUrl names an existing file. zoomImg gets 884 by
            // 884, and the result is placed at (43, 132) in the left part of the canvas.
            Bitmap bitmaptmppic = BitmapFactory.decodeFile(voicePicUrl);

            Bitmap bitmappiccard = ImageUtils.zoomImg(bitmaptmppic,884,884);
            canvas.drawBitmap(bitmappiccard, 43, 132, null);

        }


        //画二维码
        if (!StringUtils.isEmpty(erQrfilePath) && new File(erQrfilePath).exists()) {
            // The QR image is optional: if generation has not finished or has failed, the card is
            // drawn without it. zoomImg gets 178 by 178.
            Bitmap bitmaptmpqr = BitmapFactory.decodeFile(erQrfilePath);

            Bitmap bitmapqr = ImageUtils.zoomImg(bitmaptmpqr,178,178);
            canvas.drawBitmap(bitmapqr, btWidth - 716, btHeight - 481, null);
        }

        //画文字

        //to
        Paint paint = new Paint();// 创建画笔
        paint.setColor(Color.BLACK);// 设置画笔颜色
        paint.setAntiAlias(true);// 抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        paint.setTextSize(48F);     //设置文字大小

        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fzjl.TTF");
        paint.setTypeface(typeFace);
        // The baseline of the To line is at (1010, 160), that is 1776 - 766 and 1185 - 1025.
        canvas.drawText( "To  " + voiceToName + " ：",btWidth - 766, btHeight - 1025, paint);

        //from，右对齐
        String fromText = "From : " + voiceFromName;
        int fromWidth = (int) paint.measureText(fromText);

        int startDrawFromName = btWidth - fromWidth - 75;
        canvas.drawText(fromText, startDrawFromName, btHeight - 229, paint);

        //文字
        final TextPaint mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.BLACK);// 设置画笔颜色

        mTextPaint.setTextSize(48F);     //设置文字大小
        mTextPaint.setTypeface(typeFace);

        // Wraps voiceWord into 530 px lines with normal alignment and no extra spacing. After the
        // translate to (1060, 306), the column spans x 1060 to 1590 and reaches the QR code once
        // its height passes 704 - 306 = 398 px.
        StaticLayout mStaticLayout = new StaticLayout(voiceWord, mTextPaint, 530,
                Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F, true);//绘制文字
        // The translate is left in place, since nothing is drawn after it.
        canvas.translate(btWidth - 716, btHeight - 879);//移动到正文起点
        mStaticLayout.draw(canvas);


        return bmp;
    }
    /**
     * Renders v into a bitmap of its current size and saves it the same way as saveBitmapres. v
     * must already be laid out, because createBitmap rejects a zero width or height.
     */
    public void saveBitmap(View v) {
        File dirSD = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
        if (!dirSD.exists()) {
            dirSD.mkdirs();
        }
        imageFile = new File(dirSD.getPath() + "/", System.currentTimeMillis() + ".png");
        jieTuUrl = imageFile.getAbsolutePath();
        if (imageFile.exists()) {
            imageFile.delete();
        }
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);
        try {
            FileOutputStream fOut = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests an upload token, then uploads the local file at voicePicUrl under a random UUID
     * name with the same extension. A non-success code or a network failure dismisses the dialog
     * and shows a toast.
     */
    private void getTokenCover() {
        final StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynGetUploadToken))
                .setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())){
                            // The extension is everything after the last dot, so /x/card.jpg gives
                            // jpg and a name like a UUID plus .jpg. In a path without a dot,
                            // lastIndexOf returns -1 and the whole path becomes the extension.
                            String fileType = voicePicUrl.substring(voicePicUrl.lastIndexOf(".") + 1);
                            final String imgName = UUID.randomUUID().toString() + "." + fileType;
                            // The token comes from the first data element of the response.
                            mUpManager.put(voicePicUrl, imgName, resToken.getData().get(0).getToken(),
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(final String key, ResponseInfo info, JSONObject res) {
                                            // A failed upload ends the chain here; the dialog is
                                            // dismissed, so the timeout later finds it hidden and
                                            // stays silent.
                                            if (!info.isOK()) {
                                                mProgressDialog.dismiss();
                                                showToast("访问失败，请检查网络连接状况");
                                            }
                                        }
                                    }, new UploadOptions(null, null, false,
                                            new UpProgressHandler() {
                                                @Override
                                                public void progress(String key, double percent) {
                                                    Log.i("xjs","UploadOptions");
                                                    // The order is placed only when upload progress
                                                    // reaches exactly 1.0. The completion handler only
                                                    // reports failures; it neither records the key nor
                                                    // advances the flow.
                                                    if(percent== 1.0) {
                                                        voicePicUrlkey = key;
                                                        goToOrder();
                                                    }


                                                }
                                            }, null));
                        }else {
                            mProgressDialog.dismiss();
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
     * Same token request as getTokenCover, but it uploads the snapshot at jieTuUrl as a UUID-named
     * .png. At full progress it stores jieTuUrlkey and calls getTokenCover, so the snapshot goes
     * up before the photo and the order.
     */
    private void getTokenJieTu() {
        final StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynGetUploadToken))
                .setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())){
                            final String imgName = UUID.randomUUID().toString() + ".png";
                            mUpManager.put(jieTuUrl, imgName, resToken.getData().get(0).getToken(),
                                    new UpCompletionHandler() {
                                        // The completion callback is empty; this chain advances
                                        // only through the progress callback below.
                                        @Override
                                        public void complete(final String key, ResponseInfo info, JSONObject res) {
                                        }
                                    }, new UploadOptions(null, null, false,
                                            new UpProgressHandler() {
                                                @Override
                                                public void progress(String key, double percent) {
                                                    if(percent== 1.0) {
                                                        jieTuUrlkey = key;


                                                        getTokenCover();
                                                    }

                                                }
                                            }, null));
                        }else {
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
     * Page and session tracking: onPageStart with the simple class name pairs with onPageEnd under
     * the same name in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * Closes the page opened in onResume and pauses the analytics session.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
