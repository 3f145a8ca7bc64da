/*
 * Stitches the photos the user picked into one tall image and shares it to WeChat, WeChat Moments,
 * QZone or QQ through the share SDK, or sends the current album's details to the upload screen.
 * The picks are read from the static list SelectedImg.selectedNetPic. For each of the four
 * platform buttons, every pick is decoded from the image pipeline's disk cache, shrunk to half the
 * screen width and stored in mBitmap under its list index. A delayed task on the main handler then
 * stacks those bitmaps with a watermark and an author line, writes the result to external storage
 * and starts the share, whose outcome reaches umShareListener. onDestroy empties both the shared
 * list and mBitmap.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.SizeFormat;
import com.github.telraren.yinian.utils.SnackBarUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportShareActivitty extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;

    private ImageView btn_share_yinian;
    private ImageView btn_share_wx_timeline;
    private ImageView btn_share_wx_friend;
    private ImageView btn_share_qq_timeline;
    private ImageView btn_share_qq;
    /**
     * Group id of the current album, read once in initView and sent as the "gid" extra by
     * syncUpImg.
     */
    private int groupId;
    /**
     * Screen width in pixels, taken in onCreate before any click can happen; half of it is the
     * target width of each stitched photo.
     */
    private int WidthPixels;
    /**
     * Created on the main thread, so the delayed stitching tasks also run there, after the
     * progress dialog has been shown.
     */
    private Handler handler = new Handler();
    /**
     * Keyed by position in SelectedImg.selectedNetPic, from 0 to size-1. Each button press
     * overwrites these keys, and getResPhoto reads them back by the same indices.
     */
    private Map<Integer, Bitmap> mBitmap = new HashMap<>();
    private ProgressDialog mProgressDialog;
    /**
     * Path of the last saved composite; only the QZone share reads it, the other platforms share
     * the bitmap itself.
     */
    private String shareImgpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WidthPixels = DisplayUtils.getScreenWidthPixels(this);
        setContentView(R.layout.activity_import_share_activitty);

        // initView reads the current album from YNSingleton, so an album must be set before this
        // screen opens.
        initView();
    }

    /**
     * Decodes every pick at reduced sample size without resizing it, then stitches and saves the
     * composite behind a progress dialog but shares nothing.
     */
    private void initData() {
        // With no picks, only a snackbar is shown and nothing is decoded or saved.
        if (SelectedImg.selectedNetPic.size() <= 0) {
            SnackBarUtils.makeShort(mToolbar, "请先选择相片").show();
        } else {
            for (int i = 0; i < SelectedImg.selectedNetPic.size(); i++) {

                Bitmap bitmap = returnBitmap(Uri.parse(SelectedImg.selectedNetPic.get(i).getPath()));
                mBitmap.put(i, bitmap);
            }
            mProgressDialog = ProgressDialog.show(this, "", "正在拼接图片...");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap res = getResPhoto(SelectedImg.selectedNetPic);
                    shareImgpath = saveBitmap(res);
                    mProgressDialog.dismiss();
                }
            }, 200);
        }
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.today_share_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);

        btn_share_yinian = (ImageView) findViewById(R.id.btn_share_yinian);
        btn_share_wx_timeline = (ImageView) findViewById(R.id.btn_share_wx_timeline);
        btn_share_wx_friend = (ImageView) findViewById(R.id.btn_share_wx_friend);
        btn_share_qq_timeline = (ImageView) findViewById(R.id.btn_share_qq_timeline);
        btn_share_qq = (ImageView) findViewById(R.id.btn_share_qq);

        btn_share_yinian.setOnClickListener(this);
        btn_share_wx_timeline.setOnClickListener(this);
        btn_share_wx_friend.setOnClickListener(this);
        btn_share_qq_timeline.setOnClickListener(this);
        btn_share_qq.setOnClickListener(this);

        // getCurAlbum() is dereferenced here with no check.
        groupId = YNSingleton.getInstance().getCurAlbum().getGroupid();
    }

    /**
     * The four platform cases run the same steps and differ only in the SHARE_MEDIA target, the
     * media passed and the stats key; the first button uploads instead of sharing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_yinian:
                // false is sent as the upload screen's "aisPause" extra.
                syncUpImg(false);
                break;
            case R.id.btn_share_wx_timeline:
                if (SelectedImg.selectedNetPic.size() <= 0) {
                    SnackBarUtils.makeShort(mToolbar, "请先选择相片").show();
                } else {
                    for (int i = 0; i < SelectedImg.selectedNetPic.size(); i++) {

                        Bitmap bitmap = returnBitmap(Uri.parse(SelectedImg.selectedNetPic.get(i).getPath()));
                        // Keeps each photo's aspect ratio at half the screen width. Example: a
                        // decoded 1000×1500 bitmap on a 1080-pixel screen gives scale 1.5, so the
                        // target is 540 by (int)(1080*1.5/2) = 810.
                        float scale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                        Bitmap resPic = resizeImage(bitmap, WidthPixels / 2, (int) (WidthPixels * scale / 2));
                        mBitmap.put(i, resPic);
                    }
                    // The dialog stays up until the delayed task below dismisses it.
                    mProgressDialog = ProgressDialog.show(this, "", "正在拼接图片...");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap res = getResPhoto(SelectedImg.selectedNetPic);
                            shareImgpath = saveBitmap(res);
                            mProgressDialog.dismiss();
                            // WeChat Moments gets the composite bitmap directly; the saved file is
                            // not used for this share.
                            new ShareAction(ImportShareActivitty.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(umShareListener)
                                    .withMedia(new UMImage(ImportShareActivitty.this, res))
                                    .share();
                            // Broadcasts action "record" with a key naming this share target and
                            // value 1, once per share started.
                            Intent statintentfriend = new Intent("record");
                            statintentfriend.putExtra("key", "backupPhotoFriendCircle_6");
                            statintentfriend.putExtra("value", 1);
                            sendBroadcast(statintentfriend);
                        }
                    }, 200);

                }
                break;
            case R.id.btn_share_wx_friend:
                if (SelectedImg.selectedNetPic.size() <= 0) {
                    SnackBarUtils.makeShort(mToolbar, "请先选择相片").show();
                } else {
                    for (int i = 0; i < SelectedImg.selectedNetPic.size(); i++) {

                        Bitmap bitmap = returnBitmap(Uri.parse(SelectedImg.selectedNetPic.get(i).getPath()));
                        float scale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                        Bitmap resPic = resizeImage(bitmap, WidthPixels / 2, (int) (WidthPixels * scale / 2));
                        mBitmap.put(i, resPic);
                    }
                    mProgressDialog = ProgressDialog.show(this, "", "正在拼接图片...");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap res = getResPhoto(SelectedImg.selectedNetPic);
                            shareImgpath = saveBitmap(res);
                            mProgressDialog.dismiss();
                            new ShareAction(ImportShareActivitty.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(umShareListener)
                                    .withMedia(new UMImage(ImportShareActivitty.this, res))
                                    .share();
                            Intent statintentfriend = new Intent("record");
                            statintentfriend.putExtra("key", "backupPhotoWechat_6");
                            statintentfriend.putExtra("value", 1);
                            sendBroadcast(statintentfriend);
                        }
                    }, 200);
                }
                break;
            case R.id.btn_share_qq_timeline:
                if (SelectedImg.selectedNetPic.size() <= 0) {
                    SnackBarUtils.makeShort(mToolbar, "请先选择相片").show();
                } else {
                    for (int i = 0; i < SelectedImg.selectedNetPic.size(); i++) {

                        Bitmap bitmap = returnBitmap(Uri.parse(SelectedImg.selectedNetPic.get(i).getPath()));
                        float scale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                        Bitmap resPic = resizeImage(bitmap, WidthPixels / 2, (int) (WidthPixels * scale / 2));
                        mBitmap.put(i, resPic);
                    }
                    mProgressDialog = ProgressDialog.show(this, "", "正在拼接图片...");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap res = getResPhoto(SelectedImg.selectedNetPic);
                            shareImgpath = saveBitmap(res);
                            mProgressDialog.dismiss();
                            // QZone, unlike the other three targets, gets text, a title, a target
                            // URL from resources and the saved file path instead of the bitmap.
                            new ShareAction(ImportShareActivitty.this).setPlatform(SHARE_MEDIA.QZONE)
                                    .setCallback(umShareListener)
                                    .withText("分享")
                                    .withTitle("忆年")
                                    .withTargetUrl(getResources().getString(R.string.APP_LOADURL))
                                    .withMedia(new UMImage(ImportShareActivitty.this, shareImgpath)).share();
                            Intent statintentfriend = new Intent("record");
                            statintentfriend.putExtra("key", "backupPhotoQZone_6");
                            statintentfriend.putExtra("value", 1);
                            sendBroadcast(statintentfriend);
                        }
                    }, 200);

                }
                break;
            case R.id.btn_share_qq:
                if (SelectedImg.selectedNetPic.size() <= 0) {
                    SnackBarUtils.makeShort(mToolbar, "请先选择相片").show();
                } else {
                    for (int i = 0; i < SelectedImg.selectedNetPic.size(); i++) {

                        Bitmap bitmap = returnBitmap(Uri.parse(SelectedImg.selectedNetPic.get(i).getPath()));
                        float scale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                        Bitmap resPic = resizeImage(bitmap, WidthPixels / 2, (int) (WidthPixels * scale / 2));
                        mBitmap.put(i, resPic);
                    }
                    mProgressDialog = ProgressDialog.show(this, "", "正在拼接图片...");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap res = getResPhoto(SelectedImg.selectedNetPic);
                            shareImgpath = saveBitmap(res);
                            mProgressDialog.dismiss();
                            new ShareAction(ImportShareActivitty.this).setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(umShareListener)
                                    .withMedia(new UMImage(ImportShareActivitty.this, res))
                                    .share();
                            Intent statintentfriend = new Intent("record");
                            statintentfriend.putExtra("key", "backupPhotoQQ_6");
                            statintentfriend.putExtra("value", 1);
                            sendBroadcast(statintentfriend);
                        }
                    }, 200);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports the SDK's share outcome with a toast for every platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            // A WeChat favourite shows a "collected" toast and keeps the screen open; every other
            // successful platform closes it.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(ImportShareActivitty.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ImportShareActivitty.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ImportShareActivitty.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable is only logged when present; the toast is shown either way.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ImportShareActivitty.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    // 分享图片
    public void SharePhoto(String photoUri, Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoUri)));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
    }

    /**
     * Composite width is half the screen plus a 6-pixel border on each side, for example 540 + 12
     * = 552 on a 1080-pixel screen. Every index from 0 to urlList.size()-1 must already be in
     * mBitmap, since each one is read by position.
     */
    private Bitmap getResPhoto(List<YNNativeImage> urlList) {

        int borderWidth = 6;
        int width = DisplayUtils.getScreenWidthPixels(this) / 2 + borderWidth * 2;
        int height = 0;
        Bitmap ic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_watermarke);//加入logo资源文件
        // The watermark is scaled to two fifths of the width while keeping its aspect ratio, for
        // example 552*2/5 = 220 pixels wide.
        ic = resizeImage(ic, width * 2 / 5, width * 2 / 5 * ic.getHeight() / ic.getWidth());
        for (int i = 0; i < urlList.size(); i++) {
            height += getBitmap(i).getHeight();
        }
        // Adds one border above each photo plus one below the last, 3 pixels of bottom margin and
        // the watermark's height. Two photos of 810 and 405 pixels give 1215 + 18 + 3 + watermark
        // height.
        height += (urlList.size() + 1) * borderWidth + 3 + ic.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);

        // Each photo is placed at x = borderWidth; because it is exactly half the screen wide,
        // equal borders remain on both sides.
        int martop = borderWidth;
        for (int i = 0; i < urlList.size(); i++) {
            canvas.drawBitmap(getBitmap(i), borderWidth, martop, null);
            martop += getBitmap(i).getHeight() + borderWidth;
        }
        // Right-aligned inside the border, with its bottom edge 3 pixels above the image's bottom.
        canvas.drawBitmap(ic, width - borderWidth - ic.getWidth(), height - 3 - ic.getHeight(), null);

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        // Text size is two thirds of the watermark's height, so the author line fits in the same
        // bottom strip, left-aligned, with its baseline one border above the bottom.
        p.setTextSize(ic.getHeight() * 2 / 3);
        canvas.drawText("作者:" + application.getCurUser().getUnickname(), borderWidth, height - borderWidth, p);

        return result;
    }

    /**
     * Returns the stored bitmap for an index from 0 to size-1 and null above that range.
     */
    public Bitmap getBitmap(int position) {
        return position <= mBitmap.size() - 1 ? mBitmap.get(position) : null;
    }

    /**
     * Looks the image up in Fresco's main disk cache with uri.toString() as the key, so the
     * picture must already have been fetched through Fresco under that same string.
     */
    private Bitmap returnBitmap(Uri uri) {
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
        File file = resource.getFile();
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        // A sample size of 2 halves each side, leaving a quarter of the pixels, and RGB_565 stores
        // two bytes per pixel with no alpha.
        newOpts.inSampleSize = 2;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file.getPath(), newOpts);
    }

    /**
     * 缩放图片
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
    }

    /**
     * Names the file after the current millisecond under yinian/YiNian on external storage; the
     * exists check only matters if two saves fall in the same millisecond.
     */
    public String saveBitmap(Bitmap bm) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian/" + System.currentTimeMillis() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            // This opens the file without creating the yinian/YiNian folder first, so if that
            // folder is absent the open throws and the error is only printed.
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned whether or not the write succeeded, because every failure above is
        // only printed.
        return file.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's navigation icon closes the screen; the item still goes on to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the upload screen with the current user id, album id and name, sent as strings, plus
     * fixed flags. The picks themselves are not put in the intent.
     */
    private void syncUpImg(boolean isPause) {
        Intent syncIntent = new Intent(this, ImportPicUploadActivity.class);
        syncIntent.putExtra("uid", "" + application.getCurID());
        syncIntent.putExtra("gid", "" + groupId);
        // type is 1 for an album whose gtype counts as an official group and 0 otherwise.
        syncIntent.putExtra("type", (StringUtils.isOfficialGroup(YNSingleton.getInstance().getCurAlbum().getGtype())) ? 1 : 0);
        syncIntent.putExtra("ispush", false);
        syncIntent.putExtra("IsOfficial", false);
        syncIntent.putExtra("gname", YNSingleton.getInstance().getCurAlbum().getGname());
        syncIntent.putExtra("content", "");
        syncIntent.putExtra("aisPause", isPause);
        syncIntent.putExtra("upstorage", String.valueOf(SizeFormat.formatDouble(0, 1024)));
        syncIntent.putExtra("ismemorycard", 0);
        startActivity(syncIntent);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static selection means the next visit starts with no picks, and clearing
        // the map drops the stitched bitmaps before the activity goes away.
        SelectedImg.selectedNetPic.clear();
        mBitmap.clear();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing uses the class's simple name, and the same name is passed to onPageEnd in
        // onPause so the analytics start and end calls pair up.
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
