/*
 * Shows one picture for ordering. It shows either a local file whose path arrives in the
 * "goodsPic" extra, or, when an "itemID" extra is present, the first picture of that item fetched
 * from the shop server. In item mode the confirm button is hidden, so only the local-file mode can
 * place an order. Confirming runs a three-step asynchronous chain: getToken stores an upload token
 * on the application, getCoverPicAddress uploads goodsPic to Qiniu, and goToOrder posts the
 * returned key and then opens OrderActivity. The goodsPic field is shared along this chain, first
 * as a local path and then as the uploaded key. The single mProgressDialog is dismissed wherever
 * the chain ends.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.ItemDetail;
import com.github.telraren.yinian.bean.VoiceCardOrder;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 拼图 -- 单张
 */
public class TimeGoodsJointActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_goods_draw;
    private ImageView timegood_back;
    private TextView tv_sure;
    private RelativeLayout rl_bg;
    private String goodsPic;
    private UploadManager mUpManager;//七牛上传
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_goods_joint);
        // The shared Qiniu upload manager is held for getCoverPicAddress.
        mUpManager = application.getUploadManager();
        // 获取传过来的id
        String itemID = getIntent().getStringExtra("itemID");
        // With an itemID the view is built only after initData's request returns, because the
        // picture URL comes from the server. Otherwise the local file is shown at once.
        if (itemID != null) {
            initData();
        } else {
            initView(null);
        }
    }

    private void initData() {
        // The dialog stays up until the item request finishes; both callbacks dismiss it.
        mProgressDialog = ProgressDialog.show(this, "", "正在加载中...");
        String itemID = getIntent().getStringExtra("itemID");
        // onCreate calls this method only when itemID is non-null, so this branch is just a guard.
        if (itemID == null) {
            showToast("信息加载出错请稍后重试...");
        } else {
            final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
            mParam.put("itemID", itemID);
            StringRequest req = new StringRequest(getString(R.string.SHOP_URL) + getString(R.string.ynGetItemDetail))
                    .setMethod(HttpMethods.Post)
                    .setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            ItemDetail itemDetail = gson.fromJson(s, ItemDetail.class);
                            // Only the first picture of the first data entry is shown. Any msg
                            // other than "success" is shown as a toast instead.
                            if (itemDetail.getMsg().equals("success")) {
                                List<String> itemPic = itemDetail.getData().get(0).getItemPic();
                                initView(itemPic.get(0));
                            } else {
                                TimeGoodsJointActivity.this.showToast(itemDetail.getMsg());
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
     * itemPic is read only in item mode; local mode passes null, and the value is ignored.
     */
    private void initView(String itemPic) {
        // 获取传过来的照片地址
        goodsPic = getIntent().getStringExtra("goodsPic");

        iv_goods_draw = (ImageView) findViewById(R.id.iv_goods_draw);
        timegood_back = (ImageView) findViewById(R.id.timegood_back);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        String itemID = getIntent().getStringExtra("itemID");
        // Item mode hides confirm and replaces the goodsPic extra with the remote URL plus an
        // image-processing query. The file path passed in is then not used.
        if (itemID != null) {
            tv_sure.setVisibility(View.GONE);
            goodsPic = itemPic + "?imageView2/2/w/300";
            Log.d("devlog", "goodsPic= " + goodsPic);
        } else {
            tv_sure.setVisibility(View.VISIBLE);
        }
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);

        timegood_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        if (goodsPic != null) {
            String goodsPicfile = null;
            if (itemID == null) {
                goodsPicfile = "file://" + goodsPic;
            } else {
                goodsPicfile = goodsPic;
            }
            ImageLoader.getInstance().displayImage(goodsPicfile, iv_goods_draw, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    int measuredWidth = bitmap.getWidth();
                    int measuredHeight = bitmap.getHeight();

                    // This keeps the aspect ratio at a fixed 250dp width. For example, at a
                    // density of 3, 250dp is 750px; a 500x1000 bitmap gives percent 1.5 and height
                    // 1500px.
                    float percent = UIHelper.dip2px(TimeGoodsJointActivity.this, 250) * 1.0f / measuredWidth;

                    int height = (int) (measuredHeight * percent);
                    // Tall pictures are capped at 340dp. In the example above, 1500px is cut to
                    // 1020px, so the picture is no longer in proportion.
                    if (height > UIHelper.dip2px(TimeGoodsJointActivity.this, 340)) {
                        height = UIHelper.dip2px(TimeGoodsJointActivity.this, 340);
                    }


                    // The new params replace those from the layout and centre the image in its
                    // RelativeLayout parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIHelper.dip2px(TimeGoodsJointActivity.this, 250), height);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                    iv_goods_draw.setLayoutParams(layoutParams);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timegood_back:
                finish();
                break;
            case R.id.tv_sure:
                //下面的执行流程是： 获取token--->七牛上传封面路径--->服务器交互
                mProgressDialog = ProgressDialog.show(this, "", "");
                getToken();
                break;
        }
    }

    /**
     * 下订单
     */
    private void goToOrder() {
        // By now goodsPic holds the Qiniu key set by the upload callback, not the local path. The
        // goods id is read from MainActivity's static field.
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("goodsID", String.valueOf(MainActivity.goodsid));
        mParam.put("picture", goodsPic);
        StringRequest req = new StringRequest("https://api.shop.example/project/eb/AddItem")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        VoiceCardOrder voiceCardOrder = gson.fromJson(s, VoiceCardOrder.class);
                        // On success, the coupon price, postage and item id are taken from the
                        // first data entry. Any other msg only dismisses the dialog, without a
                        // toast.
                        if (TextUtils.equals(voiceCardOrder.getMsg(), "success")) {
                            Log.d("devlog", "success==>" + s.toString());
                            String itemid = voiceCardOrder.getData().get(0).getItemID();
                            String couponPrice = voiceCardOrder.getData().get(0).getCouponPrice();
                            String postage = voiceCardOrder.getData().get(0).getPostage();
                            Intent intent = new Intent(TimeGoodsJointActivity.this, OrderActivity.class);
                            intent.putExtra("couponPrice", couponPrice);
                            intent.putExtra("postage", postage);
                            intent.putExtra("itemid", itemid);
                            intent.putExtra("goodsid", MainActivity.goodsid);
                            startActivity(intent);
                            // Finishing keeps the Back key from returning here from the order
                            // screen.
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

    //获取变更的Token
    private void getToken() {
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetUploadToken))
                .setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        // The token is stored on the application because getCoverPicAddress reads
                        // it back through getUpToken. It must therefore be set before the upload
                        // starts.
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            application.setUpToken(resToken.getData().get(0).getToken());
                            getCoverPicAddress();
                        } else {
                            showToast(resToken.getMsg());
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                        mProgressDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(req);
    }

    //上传商品图片
    private void getCoverPicAddress() {
        // The text after the last dot becomes the suffix: "/x/a.jpg" gives "jpg" and the key
        // "<uuid>.jpg". A path with no dot makes lastIndexOf return -1, so the whole path becomes
        // the suffix.
        final String suffix = goodsPic.substring(goodsPic.lastIndexOf(".") + 1);//图片后缀
        String uuid = UUID.randomUUID().toString();
        final String imgName = uuid + "." + suffix;
        mUpManager.put(goodsPic, imgName, application.getUpToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // A null or failed ResponseInfo stops the chain here, and no order is placed.
                if (info == null || !info.isOK()) {
                    showToast("访问失败，请检查网络连接状况");
                    mProgressDialog.dismiss();
                    return;
                }
                // Overwriting goodsPic is what lets goToOrder send the uploaded key.
                goodsPic = key;
                Log.d("devlog", "getCoverPicAddress");
                goToOrder();
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                    }
                }, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this screen clears the shared static image selection.
        SelectedImg.mSelectedImage.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking is paired with the onPageEnd and onPause calls in onPause.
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
