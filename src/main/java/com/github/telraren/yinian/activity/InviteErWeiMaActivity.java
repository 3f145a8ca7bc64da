/*
 * Renders the invite URL passed in by InviteChooseActivity as an on-screen QR code and lets the
 * user share or save a poster built around it. onCreate encodes the URL into erweimabitmap. Each
 * button then downloads an avatar on a background thread into avatarPicbitmap and posts message
 * code 1 (share) or 2 (save) to bitmapHandler. On the main thread the handler calls getResPhoto2,
 * which draws a 750x1334 poster from fixed drawables, the QR bitmap, a round-cropped avatar, the
 * nickname and the album name. Sharing passes the poster as PNG bytes to
 * InviteErWeimaShareActivity; saving writes it to external storage and registers it with the media
 * store and scanner.
 */
package com.github.telraren.yinian.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNPoint;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNPointResponse;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InviteErWeiMaActivity extends BaseActivity implements View.OnClickListener{
    private YNAlbum curAlbum;
    @ViewInject(R.id.invite_erweima_save)
    private TextView invite_erweima_save;
    @ViewInject(R.id.invite_erweima_share)
    private TextView invite_erweima_share;
    @ViewInject(R.id.iv_showerweima)
    private ImageView iv_showerweima;
    @ViewInject(R.id.invite_erweima_face)
    private SimpleDraweeView invite_erweima_face;
    @ViewInject(R.id.erweima_cardview)
    private CardView erweima_cardview;

    /**
     * Set only by createQRImage; it stays null when the URL is empty or encoding fails, and the
     * poster then leaves the code out.
     */
    private Bitmap erweimabitmap;
    /**
     * Written by the download thread in getUrlBitmap and read by getResPhoto2 once the handler
     * message arrives.
     */
    private Bitmap avatarPicbitmap;
    private String inviteUrl;
    private File imageFile;
    /**
     * File name of the latest saved poster, read again by the media scanner callback.
     */
    String ts;
    /**
     * Kept in a field so the connection's own callbacks can call scanFile and disconnect on it.
     */
    private MediaScannerConnection mMediaonnection;
    private String jieTuUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_invite_erweima);
        x.view().inject(this);
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        //获取传递的数据
        Intent intent = this.getIntent();
        // Null when the activity is started without this extra; createQRImage then returns without
        // drawing a code.
        inviteUrl = intent.getStringExtra("inviteUrl");
        erweima_cardview.setRadius(UIHelper.dip2px(this, 10));
        erweima_cardview.setPreventCornerOverlap(false);
        erweima_cardview.setCardElevation(UIHelper.dip2px(this, 2));
        invite_erweima_share.setOnClickListener(this);
        invite_erweima_save.setOnClickListener(this);
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        // The code is requested at 186dp square, then trimmed and re-bordered by updateBit, so the
        // final bitmap size follows the code's pattern area plus the border rather than exactly
        // 186dp.
        createQRImage(inviteUrl,DisplayUtils.dp2px(this,186),DisplayUtils.dp2px(this,186));
        // A null album or cover falls back to an empty string before Uri.parse.
        ImageOptHelper.showFrescoBlur(Uri.parse((curAlbum == null || curAlbum.getGpic() == null) ? "" : curAlbum.getGpic()),invite_erweima_face, this);

    }
    /**
     * Share path: asks the server for the user's profile to get the avatar URL, then downloads it
     * with flag 1. Only the first YNPoint in the data is used, and a non-success code leaves the
     * screen unchanged.
     */
    private void showPersonInfo(){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        StringRequest stringRequest = new StringRequest("https://api.album-share.example/YinianProject/points/showPersonInfo")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true,false,true) {
                    @Override
                    public void onSuccess(String data, Response<String> response) {
                        Log.i("xjs", "showPersonInfo==>" + data);
                        YNPointResponse pointResponse = gson.fromJson(data, YNPointResponse.class);
                        if (ReqUtils.isSuccess(pointResponse.getCode())) {
                            YNPoint ynPoint = pointResponse.getData().get(0);
                            String uAvtar = ynPoint.getUpic();
                            getUrlBitmap(uAvtar,1);
                        }
                    }
                });
        liteHttp.executeAsync(stringRequest);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invite_erweima_share:
                showPersonInfo();
                break;
            case R.id.invite_erweima_save:
                DoJieTu();
                break;
            case R.id.iv_back:
                this.finish();
                break;
        }
    }
    /**
     * Save path: downloads the avatar URL kept in HomeMeFragment.avatarPic with flag 2, so saving
     * makes no profile request.
     */
    private void DoJieTu(){
        getUrlBitmap(HomeMeFragment.avatarPic,2);
    }
    /**
     * Created on the main thread, so its messages run there; drawing, starting the share screen
     * and the save toast all happen off the download thread.
     */
    Handler bitmapHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://分享
                    Bitmap resPhoto2G = getResPhoto2();
                    Intent intent = new Intent(InviteErWeiMaActivity.this, InviteErWeimaShareActivity.class);
                    // The poster is sent as a full-quality PNG byte array in the bitmapUrl extra
                    // rather than as a file path.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resPhoto2G.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    intent.putExtra("bitmapUrl", baos.toByteArray());
                    startActivity(intent);
                    break;
                case 2: //保存图片
                    Bitmap resPhoto2 = getResPhoto2();
                    saveBitmapres(resPhoto2);
                    break;
            }
        }
    };
    private Bitmap getResPhoto2(){
        // Fixed 750x1334 pixel canvas; every rectangle below uses absolute coordinates in it, with
        // x=375 as the horizontal centre.
        Bitmap resultbitmap = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultbitmap);
        canvas.drawColor(Color.WHITE);

        //先将上半部分的一块图片paint上去
        Rect laurencetop = new Rect();
        laurencetop.left = 0;
        laurencetop.top = 0;
        laurencetop.right = 750;
        laurencetop.bottom = 145;
        // A null source rect stretches the whole drawable into the destination, so the top band
        // fills 750x145.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.erweimadraw_top), null, laurencetop, null);

        //底部的图片
        Rect laurenbuttom = new Rect();
        laurenbuttom.left = 0;
        laurenbuttom.top = 1263;
        laurenbuttom.right = 750;
        laurenbuttom.bottom = 1334;
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.erweimadraw_buttom), null, laurenbuttom, null);

        //logo图片
        Rect iconrect = new Rect();
        iconrect.left = 306;
        iconrect.top = 992;
        iconrect.right = 444;
        iconrect.bottom = 1160;
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.erweimadraw_logo), null, iconrect, null);

        //提示图片
        Rect erweimatips = new Rect();
        erweimatips.left = 211;
        erweimatips.top = 856;
        erweimatips.right = 539;
        erweimatips.bottom = 884;
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.erweimadraw_tip), null, erweimatips, null);


        //先画二维码部分
        if(erweimabitmap != null){
            Rect erweimarect = new Rect();
            erweimarect.left = 190;
            erweimarect.top = 457;
            erweimarect.right = 560;
            erweimarect.bottom = 827;
            canvas.drawBitmap(erweimabitmap, null, erweimarect, null);
        }
        //再画圆形头像
        Rect headerrect = new Rect();
        headerrect.left = 296;
        headerrect.top = 70;
        headerrect.right = 454;
        headerrect.bottom = 228;
        if(avatarPicbitmap != null){
            canvas.drawBitmap(makeRoundCorner(avatarPicbitmap), null, headerrect, null);
        }
        //绘制名字
        Paint textpaint = new Paint();
        textpaint.setColor(Color.parseColor("#333333"));
        textpaint.setAntiAlias(true);
        textpaint.setFilterBitmap(true);
        // Sizes are in canvas pixels. CENTER alignment makes x=375 the middle of each line, and
        // each y is a text baseline.
        textpaint.setTextSize(36);
        textpaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(application.getCurUser().getUnickname(), 375, 272, textpaint);
        textpaint.setColor(Color.parseColor("#999999"));
        textpaint.setTextSize(30);
        canvas.drawText("邀请你加入", 375, 318, textpaint);
        textpaint.setColor(Color.parseColor("#333333"));
        textpaint.setTextSize(36);
        // A missing album draws an empty name.
        canvas.drawText(curAlbum == null ? "" : curAlbum.getGname(), 375, 388, textpaint);

        return  resultbitmap;
    }
    /**
     * Cuts the largest centred square out of the bitmap and masks it to a circle. The result keeps
     * the original size, with transparent surroundings. For a 200x100 image, left=(200-100)/2=50,
     * right=150 and the radius is 50, so the circle spans x 50 to 150. A square image keeps its
     * full bounds and a radius of height/2.
     */
    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = width, bottom = height;
        // Integer division runs before the float conversion, so an odd side such as 101 gives a
        // radius of 50.
        float roundPX = height / 2;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPX = width / 2;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(left, top, right, bottom);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Cleared to transparent, so everything outside the circle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // 画圆角路径
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);

        // SRC_IN keeps the source bitmap only where the grey circle was painted, so the grey
        // itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the crop is drawn in place without
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
    /**
     * Downloads picUrl on a new thread, decodes it into avatarPicbitmap, then sends flag as the
     * message code: 1 shares and 2 saves. Any exception, such as a bad URL or a network error, is
     * printed and no message is sent, so the tap has no visible effect.
     */
    public void getUrlBitmap(final String picUrl, final int flag){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    URL imgUrl = new URL(picUrl);
                    HttpURLConnection httpconn = (HttpURLConnection) imgUrl.openConnection();
                    // getContentLength connects implicitly; the value only sizes the buffer and is
                    // -1 when the server sends no length.
                    int temlength = httpconn.getContentLength();
                    httpconn.connect();
                    InputStream is = httpconn.getInputStream();
                    // 长度未知时使用默认缓冲区大小
                    BufferedInputStream bis = temlength > 0 ? new BufferedInputStream(is, temlength) : new BufferedInputStream(is);
                    avatarPicbitmap = BitmapFactory.decodeStream(bis);
                    bis.close();
                    is.close();
                    // The message goes out only after the field is assigned, so the handler sees
                    // the new image. decodeStream returns null for non-image data, and the poster
                    // then skips the avatar.
                    bitmapHandler.sendEmptyMessage(flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Writes the poster to yinian/YiNian under external storage with a millisecond-timestamp name,
     * so repeated saves do not collide. It then inserts a media-store row and asks the scanner to
     * index the file.
     */
    public void saveBitmapres(Bitmap bitmap){
        // Set first, which makes onDestroy keep the file.
        isSaved = true;
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        String fileName = "yn_" + System.currentTimeMillis() + ".jpg";
        ts = fileName;
        imageFile = new File(appDir.getPath() + "/", fileName);
        jieTuUrl = imageFile.getAbsolutePath();
        if (imageFile.exists())
            imageFile.delete();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            Toast.makeText(this,"已保存",Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the write failed and no file exists, the gallery steps are skipped.
        if (!imageFile.exists()) return;
        //把文件插入到系统图库
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            // The connect callback starts the scan and the completion callback disconnects, so the
            // connection lives for a single scan.
            mMediaonnection = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    mMediaonnection.scanFile(imageFile.getParentFile().getAbsolutePath(), ts);
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    mMediaonnection.disconnect();
                }
            });
            mMediaonnection.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Read by onDestroy; once a save has started, the poster file is left in place.
     */
    boolean isSaved = false;
    /**
     * Encodes url into a black-and-white bitmap and shows it in iv_showerweima; a null or empty
     * url returns early and leaves erweimabitmap null.
     */
    private void createQRImage(String url, int widthPix, int heightPix) {
        try {
            if (url == null || "".equals(url)) {
                return;
            }
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // High error correction tolerates part of the code being damaged or covered; the zero
            // margin is replaced by the border updateBit adds.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            matrix = updateBit(matrix,10);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            erweimabitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            erweimabitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            iv_showerweima.setImageBitmap(erweimabitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    /**
     * Crops the matrix to the bounding box of its set bits and places that box inside a new matrix
     * with margin clear cells on every side. For a box at (8,8) of size 170x170 and margin 10, the
     * result is 190x190 and source cell (8,8) maps to (10,10).
     */
    private static BitMatrix updateBit(BitMatrix matrix, int margin) {
        int tempM = margin * 2;
        // Holds the left, top, width and height of the area covered by set bits.
        int[] rec = matrix.getEnclosingRectangle(); // 获取二维码图案的属性
        int resWidth = rec[2] + tempM;
        int resHeight = rec[3] + tempM;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
        // The new matrix starts all clear, so the border stays white.
        resMatrix.clear();
        for (int i = margin; i < resWidth - margin; i++) { // 循环，将二维码图案绘制到新的bitMatrix中
            for (int j = margin; j < resHeight - margin; j++) {
                if (matrix.get(i - margin + rec[0], j - margin + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Returns early when a save has run or no file is on disk; only otherwise is the poster
        // file removed.
        if (isSaved || (imageFile == null || !imageFile.exists()))
            return;
        imageFile.delete();

    }
}
