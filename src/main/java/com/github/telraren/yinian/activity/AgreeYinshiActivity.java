/*
 * Shows an image fetched from the privacy-agreement config endpoint as a zoomable view. initView
 * reads the reply's data field as an image URL, and Glide downloads that image to a file. The file
 * is shown in a SubsamplingScaleImageView at the scale from getInitImageScale, which fits the
 * image's width to the screen. The file is kept in imageCacheFile so onDestroy can delete it. The
 * cancel button finishes with a slide-out-to-bottom exit animation.
 */
package com.github.telraren.yinian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.telraren.yinian.R;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yn_activity_agreeyinshi)
public class AgreeYinshiActivity extends ElseActivity {
    @ViewInject(R.id.subsampling_scale_image_view)
    SubsamplingScaleImageView subsampling_scale_image_view;

    /**
     * Set only once the download completes; it stays null if the request fails or code is not 0,
     * which onDestroy checks before deleting.
     */
    private File imageCacheFile;

    String bgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
    }


    private void initView() {
        StringRequest request = new StringRequest("https://config.app-backend.example/api/system/systemConfig/config/search/privacyAgreementApp")
                .setMethod(HttpMethods.Get)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String t, Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            int code = jsonObject.optInt("code");
                            if (code == 0){
                                // The data field is read as a plain string holding the image URL.
                                bgUrl = new JSONObject(t).optString("data");
                                Glide.with(AgreeYinshiActivity.this)
                                        .load(bgUrl)
                                        .downloadOnly(new SimpleTarget<File>() {
                                            @Override
                                            public void onResourceReady(File resource,
                                                                        GlideAnimation<? super File> glideAnimation) {
                                                // downloadOnly hands back a local file rather than a
                                                // bitmap, so the subsampling view can decode the
                                                // large image in tiles instead of loading it whole.
                                                imageCacheFile = resource;
                                                float initialScale = getInitImageScale(resource.getAbsolutePath());
                                                // Parameter is guarantee to be above 0
                                                subsampling_scale_image_view.setMaxScale(initialScale + 2);
                                                // The initial state applies the computed scale,
                                                // centre point (0,0) in source coordinates and
                                                // orientation 0.
                                                subsampling_scale_image_view.setImage(ImageSource.uri(Uri.fromFile(resource)),
                                                        new ImageViewState(initialScale, new PointF(0, 0), 0));
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        liteHttp.executeAsync(request);
    }



    /**
     * Every matching branch returns vw / iw, computed in float so that 540 / 2160 does not
     * truncate to 0. On a 1080-wide screen, a 2160-wide image gives 0.5 and a 540-wide one gives
     * 2.0. The fallback 1.0 is reached only when iw equals vw, where vw / iw would be 1 anyway. It
     * is also reached when iw is narrower than vw while ih equals vh exactly, and then no widening
     * happens.
     */
    public float getInitImageScale(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        WindowManager wm = this.getWindowManager();
        // 屏幕的宽度和高度
        int vw = wm.getDefaultDisplay().getWidth();
        int vh = wm.getDefaultDisplay().getHeight();
        // 图片的宽度和高度
        int iw = bitmap.getWidth();
        int ih = bitmap.getHeight();

        if ((iw > vw) && (ih > vh)) {
            // 图片的宽和高都大于屏幕的宽和高，将图片宽度缩小至屏幕宽度
            return vw * 1.0f / iw;
        } else if ((iw < vw) && (ih < vh)) {
            // 图片的宽和高都小于屏幕的宽和高，将图片宽度放大至屏幕宽度
            return vw * 1.0f / iw;
        } else if ((iw <= vw) && (ih > vh)) {
            // 图片的宽度不大于屏幕的宽度,图片的高度大于屏幕的高度，将图片宽度放大至屏幕宽度
            return vw * 1.0f / iw;
        } else if ((iw > vw) && (ih <= vh)) {
            // 图片的宽度大于屏幕的宽度,图片的高度不大于屏幕的高度，将图片宽度缩小至屏幕宽度
            return vw * 1.0f / iw;
        }
        return 1.0f;
    }

    @Event(value = {R.id.tv_cancle})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this screen slides out to the bottom, with no enter
        // animation for the screen beneath.
        overridePendingTransition(0, R.anim.silde_bottom_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a download that never finished.
        if (imageCacheFile != null) {
            imageCacheFile.delete();
        }
    }
}
