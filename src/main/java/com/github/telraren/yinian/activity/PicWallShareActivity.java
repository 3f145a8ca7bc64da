/*
 * Builds a share card for a picture wall, record card or voice album and sends it through the
 * share SDK. initView fills the card from the intent in one of two modes, chosen by whether a
 * "QRcode" extra is present. share then sends either a screenshot of the card as an image or a web
 * link with title, thumbnail and description. Success closes the screen; an error or cancel only
 * shows a toast.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.myzxing.utils.QRCodeUtil;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 分享照片墙、记录卡片或语音图集。
 * 带"QRcode"时把首图、说明和链接二维码排成海报，以图片分享；否则（照片墙的链接分享）以网页分享。
 */
public class PicWallShareActivity extends BaseActivity implements View.OnClickListener {

    private View mCard;// 分享海报
    /**
     * Set once in initView from whether the "QRcode" extra exists; the extra's value itself is
     * never read.
     */
    private boolean isQRcode;
    /**
     * The link: taken from "UrlShare" in poster mode and from "uelSec" in web mode.
     */
    private String mUrl;
    /**
     * mTitle and mAvatar are filled only in web mode and used only by the web share.
     */
    private String mTitle;
    private String mAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_pic_wall_share);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mCard = findViewById(R.id.ll_pic_wall_share_card);
        ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic_wall_share_pic);
        TextView tv_name = (TextView) findViewById(R.id.tv_pic_wall_share_name);
        TextView tv_above = (TextView) findViewById(R.id.tv_pic_wall_share_above);
        ImageView iv_qrcode = (ImageView) findViewById(R.id.iv_pic_wall_share_qrcode);
        TextView tv_qrtext = (TextView) findViewById(R.id.tv_pic_wall_share_qrtext);

        isQRcode = intent.getStringExtra("QRcode") != null;
        if (isQRcode) {
            mUrl = intent.getStringExtra("UrlShare");
            imageLoader.displayImage(intent.getStringExtra("firstPic"), iv_pic);
            tv_name.setText(intent.getStringExtra("nickName"));
            // If createQRCode returns null, the QR image view is left empty.
            iv_qrcode.setImageBitmap(createQRCode(mUrl));
            tv_qrtext.setText(intent.getStringExtra("QRtext"));
        } else {
            mUrl = intent.getStringExtra("uelSec");
            mTitle = intent.getStringExtra("title");
            mAvatar = intent.getStringExtra("avaUrl");
            imageLoader.displayImage(mAvatar, iv_pic);
            tv_name.setText(mTitle);
            iv_qrcode.setVisibility(View.GONE);
            tv_qrtext.setVisibility(View.GONE);
        }
        // 卡片类分享在海报上方说明卡片是什么
        String above = intent.getStringExtra("above");
        // Without an "above" extra, the caption line is hidden.
        if (above == null) {
            tv_above.setVisibility(View.GONE);
        } else {
            tv_above.setText(above);
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_share_wx_timeline).setOnClickListener(this);
        findViewById(R.id.btn_share_wx_friend).setOnClickListener(this);
        findViewById(R.id.btn_share_qq_timeline).setOnClickListener(this);
        findViewById(R.id.btn_share_qq).setOnClickListener(this);
    }

    // 链接转成二维码：QRCodeUtil写到缓存文件再读回，失败时为null
    private Bitmap createQRCode(String url) {
        // The same pixel size is used for both width and height of the code.
        int size = DisplayUtils.dp2px(this, 160);
        String path = new File(getCacheDir(), "picwall_share_qrcode.jpg").getPath();
        // QRCodeUtil writes the image to the cache path, and the bitmap is decoded back from that
        // path. The same file name is used on every call.
        return QRCodeUtil.createQRImage(url, size, size, null, path) ? BitmapFactory.decodeFile(path) : null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_share_wx_timeline:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.btn_share_wx_friend:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_share_qq_timeline:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.btn_share_qq:
                share(SHARE_MEDIA.QQ);
                break;
        }
    }

    private void share(SHARE_MEDIA platform) {
        ShareAction action = new ShareAction(this).setPlatform(platform).setCallback(umShareListener);
        if (isQRcode) {
            // 海报截图
            Bitmap bitmap = Bitmap.createBitmap(mCard.getWidth(), mCard.getHeight(), Bitmap.Config.ARGB_8888);
            mCard.draw(new Canvas(bitmap));
            action.withMedia(new UMImage(this, bitmap));
        } else {
            UMWeb web = new UMWeb(mUrl);
            web.setTitle(mTitle);
            // The avatar URL doubles as the link's thumbnail.
            web.setThumb(new UMImage(this, mAvatar));
            web.setDescription("点开看看我们的照片墙");
            action.withMedia(web);
        }
        action.share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(platform + " 分享成功啦");
            // Only success closes the screen, so after an error or cancel the user can pick
            // another platform.
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast(platform + " 分享取消了");
        }
    };
}
