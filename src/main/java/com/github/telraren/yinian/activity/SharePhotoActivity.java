/*
 * Lets the user pick photos from a grid and stitches the chosen ones into one tall image with a
 * logo and an author line. It saves that image on external storage and passes its path to
 * StatusShareActivity. The AddData extra fills the grid, and the type, eid, UrlShare, smallappUrl,
 * title and desc extras are forwarded unchanged. The selection and the bitmaps to draw come from
 * SharePhotoAdapter through mSelectedShare and getBitmap. Stitching runs on the main thread in a
 * Runnable posted 200 ms after the progress dialog is shown, giving the dialog time to appear
 * first.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.SharePhotoAdapter;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yn_activity_share_photo)
public class SharePhotoActivity extends BaseActivity {
    @ViewInject(R.id.gv_share_photo_gridView)
    private GridView gv_share_photo;
    private List<String> mPhotoDatas = new ArrayList<>();
    private SharePhotoAdapter mAdapter;
    private Handler handler = new Handler();
    private ProgressDialog mProgressDialog;
    /**
     * Defaults to 0 when the starting intent carries no eid extra.
     */
    private int eid;
    private String type;
    private String UrlShare;
    private String smallappUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        type = getIntent().getStringExtra("type");
        eid = getIntent().getIntExtra("eid", 0);
        UrlShare = getIntent().getStringExtra("UrlShare");
        smallappUrl = getIntent().getStringExtra("smallappUrl");
        initView();
    }

    private void initView() {
        // The AddData extra is required: if it is missing the getter returns null and addAll
        // throws NullPointerException.
        mPhotoDatas.addAll(getIntent().getStringArrayListExtra("AddData"));
        mAdapter = new SharePhotoAdapter(SharePhotoActivity.this, mPhotoDatas);
        gv_share_photo.setAdapter(mAdapter);
    }

    @Event({R.id.iv_back, R.id.btn_share})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_share:
                if (mAdapter.mSelectedShare.size() <= 0) {
                    showShortToast("请先选择相片");
                    return;
                } else {
                    mProgressDialog = ProgressDialog.show(this, "", "正在拼接图片...");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap mphoto = getResPhoto();
                            String path = saveBitmap(mphoto);
                            mProgressDialog.dismiss();
                            // File.length returns 0 for a missing file too, so any failed save
                            // lands here, because saveBitmap returns the path even when writing
                            // failed.
                            if (new File(path).length() > 0) {
                                SharePhoto(path);
                            } else {
                                showShortToast("图片保存失败");
                            }
                        }
                    }, 200);
                }
                break;
        }
    }

    public void SharePhoto(String path) {
        // title and desc are read only at share time and are null when those extras are absent.
        String desc = getIntent().getExtras().getString("desc");
        String title = getIntent().getExtras().getString("title");
        Intent intent = new Intent(this, StatusShareActivity.class);
        intent.putExtra("photoUri", path);
        intent.putExtra("eid", eid);
        intent.putExtra("UrlShare", UrlShare);
        intent.putExtra("smallappUrl", smallappUrl);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    public String saveBitmap(Bitmap bitmap) {
        // mkdir fails when a parent folder is missing, so mkdirs is the fallback whenever the
        // folder still does not exist afterwards.
        File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
        if (!filePath.mkdir()) {
            if (!filePath.isDirectory()) {
                filePath.mkdirs();
            }
        }
        // The name is the current time in milliseconds, so each call normally gets a new file; a
        // file with the same name is deleted first.
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian/" + System.currentTimeMillis() + ".jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            f.delete();
        }
        return f.toString();
    }

    private Bitmap getResPhoto() {
        // Output width is half the screen width plus a 6 px margin on each side: a 1080 px screen
        // gives 540 + 12 = 552. Photos are drawn at x = 6 without scaling, so any pixels past 546
        // px of a photo's width are clipped.
        int resBitmapWidth = DisplayUtils.getScreenWidthPixels(this) / 2 + 6 + 6;
        int mMargin = 6;
        int bottomMargin = 3;
        Bitmap mLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_watermarke);
        // The logo is scaled to two fifths of the output width, keeping its aspect ratio. With
        // width 552: 1104 / 5 = 220 px wide, and a 100x50 logo becomes 220 by 50*220/100 = 110.
        // Multiplying before dividing keeps the integer height from losing precision.
        int logoWidth = resBitmapWidth * 2 / 5;
        mLogo = mAdapter.resizeImage(mLogo, logoWidth, mLogo.getHeight() * logoWidth / mLogo.getWidth());
        int sumHeight = 0;
        for (int i = 0; i < mAdapter.mSelectedShare.size(); i++) {
            sumHeight = sumHeight + mAdapter.getBitmap(i).getHeight();
        }
        // Height is the photo heights, plus one 6 px margin above each photo and one after the
        // last, plus a 3 px bottom margin and the logo height. Two photos 400 and 300 px tall with
        // a 110 px logo give 700 + 3*6 + 3 + 110 = 831.
        sumHeight = sumHeight + (mAdapter.mSelectedShare.size() + 1) * mMargin + bottomMargin + mLogo.getHeight();
        Bitmap result = Bitmap.createBitmap(resBitmapWidth, sumHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(result);
        cv.drawColor(Color.WHITE);
        int top = mMargin;
        // Each photo starts one margin below the bottom of the previous one, matching the height
        // sum above.
        for (int i = 0; i < mAdapter.mSelectedShare.size(); i++) {
            cv.drawBitmap(mAdapter.getBitmap(i), mMargin, top, null);
            top = top + mAdapter.getBitmap(i).getHeight() + mMargin;
        }
        // The logo sits in the bottom-right corner, 6 px from the right edge and 3 px from the
        // bottom.
        cv.drawBitmap(mLogo, resBitmapWidth - mMargin - mLogo.getWidth(), sumHeight - bottomMargin - mLogo.getHeight(), null);
        Paint paint2 = new Paint();
        paint2.setColor(Color.BLACK);
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        // Text size is two thirds of the logo height, 73 px for a 110 px logo, so the author line
        // fits in the strip below the last photo.
        paint2.setTextSize(mLogo.getHeight() * 2 / 3);
        // The baseline is 6 px above the bottom edge, starting at the left margin and running
        // toward the logo.
        cv.drawText("作者:" + application.getCurUser().getUnickname(), mMargin, sumHeight - mMargin, paint2);
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_to, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's selection and the photo list are emptied, and an open progress dialog is
        // dismissed so its window does not outlive the activity.
        mAdapter.mSelectedShare.clear();
        mPhotoDatas.clear();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
