/*
 * Shows one goods picture and, when it was opened from the picture chooser, turns that picture
 * into an order. Without an itemID extra, the local path in the goodsPic extra is displayed and a
 * confirm button is shown; with itemID, the activity first posts for the item's details, shows its
 * first remote picture and hides the button. Confirming runs a chain of async calls in strict
 * order: getToken stores an upload token on the application, getCoverPicAddress uploads the local
 * file with it, and goToOrder sends the resulting key and opens OrderActivity. mProgressDialog is
 * shown before the chain, and each failing step dismisses it with a toast.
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

public class TimeGoodsDrawActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_goods_draw;
    /**
     * Holds the local file path until the upload succeeds and the storage key after that; in item
     * mode it holds the remote URL with a sizing suffix.
     */
    private String goodsPic;
    private TextView tv_sure;
    /**
     * Shared by initData and the confirm chain; it is reassigned each time it is shown, and the
     * callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog mProgressDialog;
    private UploadManager mUpManager;
    private RelativeLayout rl_bg;
    private ImageView timegood_back;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_goods_draw);
        mUpManager = application.getUploadManager();
        // The itemID extra picks the mode: if it is present the picture belongs to an existing
        // order item fetched from the server; if it is absent the picture is a freshly chosen
        // local file passed as goodsPic.
        if (getIntent().getStringExtra("itemID") != null) {
            initData();//获取图片地址
        } else {
            initView(null);
        }
    }

	private void initData() {
        mProgressDialog = ProgressDialog.show(this, "", "正在加载中...");
        String itemID = getIntent().getStringExtra("itemID");
        if (itemID == null) {
            showToast("信息加载出错请稍后重试...");
            return;
        }
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("itemID", itemID);
        StringRequest req = new StringRequest(getString(R.string.SHOP_URL) + getString(R.string.ynGetItemDetail))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        ItemDetail itemDetail = gson.fromJson(json, ItemDetail.class);
                        // Only the first picture of the first data entry is used, and the dialog
                        // is dismissed after either branch.
                        if (itemDetail.getMsg().equals("success")) {
                            List<String> itemPic = itemDetail.getData().get(0).getItemPic();
                            initView(itemPic.get(0));
                        } else {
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

    /**
     * itemPic is null in local mode, where goodsPic comes straight from the intent; in item mode
     * it replaces the intent value.
     */
    private void initView(final String itemPic) {
        goodsPic = getIntent().getStringExtra("goodsPic");
        iv_goods_draw = (ImageView) findViewById(R.id.iv_goods_draw);
        timegood_back = (ImageView) findViewById(R.id.timegood_back);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        if (getIntent().getStringExtra("itemID") != null) {//表示从我的订单,过来的
            tv_sure.setVisibility(View.GONE);
            // The fixed ?imageView2/2/w/300 suffix is added to the first item picture URL, and the
            // result is what ImageLoader loads.
            goodsPic = itemPic + "?imageView2/2/w/300";
            Log.d("jdoe","goodsPic= " + goodsPic);
        } else {
            tv_sure.setVisibility(View.VISIBLE);
        }
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        timegood_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        if (goodsPic != null) {
            String goodsPicfile;
            if (getIntent().getStringExtra("itemID") == null) {//从选择图片界面跳转过来的
                goodsPicfile = "file://" + goodsPic;
            } else {
                goodsPicfile = goodsPic;
            }
            ImageLoader.getInstance().displayImage(goodsPicfile, iv_goods_draw, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // Sizes the view to 250dp wide, scales the height by the same ratio and caps
                    // it at 340dp. For example, if dip2px returns 500 for 250 and 680 for 340, a
                    // 1000x3000 bitmap gives percent 0.5 and height 1500, which is capped to 680,
                    // so the view becomes 500x680 and is centred.
                    int measuredWidth = bitmap.getWidth();
                    int measuredHeight = bitmap.getHeight();
                    Log.d("jdoe", "bitmap.getWidth()=" + bitmap.getWidth());
                    float percent = 1.0f * UIHelper.dip2px(TimeGoodsDrawActivity.this, 250) / measuredWidth;
                    Log.d("jdoe", "percent=" + percent);
                    int height = (int) (measuredHeight * percent);
                    if (height > UIHelper.dip2px(TimeGoodsDrawActivity.this, 340)) {
                        height = UIHelper.dip2px(TimeGoodsDrawActivity.this, 340);
                    }
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(UIHelper.dip2px(TimeGoodsDrawActivity.this, 250), height);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    iv_goods_draw.setLayoutParams(layoutParams);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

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
                 // This dialog stays up across the token, upload and order requests; each failure
                 // path and the final order response dismiss it.
                 mProgressDialog = ProgressDialog.show(this, "", "");
                getToken();//获取token之后才能上传图片,上传成功回调上再goToOrder();
                break;
            default:
                break;
        }
    }

    //下订单
    private void goToOrder() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // goodsID comes from the static MainActivity.goodsid set earlier in the flow, and picture
        // is the upload key stored by getCoverPicAddress, not the local path.
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("goodsID", String.valueOf(MainActivity.goodsid));
        mParam.put("picture", goodsPic);
        StringRequest req = new StringRequest("https://api.shop.example/YinianProject/eb/AddItem")
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        VoiceCardOrder voiceCardOrder = gson.fromJson(json, VoiceCardOrder.class);
                        // TextUtils.equals accepts a null msg; on success the first data entry
                        // supplies itemID, coupon price and postage, which OrderActivity receives
                        // along with goodsid before this screen finishes.
                        if (TextUtils.equals(voiceCardOrder.getMsg(), "success")) {
                            Log.d("jdoe", "success");
                            String itemid = voiceCardOrder.getData().get(0).getItemID();
                            String couponPrice = voiceCardOrder.getData().get(0).getCouponPrice();
                            String postage = voiceCardOrder.getData().get(0).getPostage();
                            Intent intent = new Intent(TimeGoodsDrawActivity.this,OrderActivity.class);
                            intent.putExtra("couponPrice",couponPrice);
                            intent.putExtra("postage",postage);
                            intent.putExtra("itemid",itemid);
                            intent.putExtra("goodsid",MainActivity.goodsid);
                            startActivity(intent);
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

    //获取七牛token
    private void getToken() {
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetUploadToken))
                .setMethod(HttpMethods.Post).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {

                        YNUpTokenResponse resToken = gson.fromJson(json, YNUpTokenResponse.class);
                        // The token is stored on the application because getCoverPicAddress reads
                        // it back from there instead of taking a parameter.
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            application.setUpToken(resToken.getData().get(0).getToken());
                            getCoverPicAddress();
                        } else {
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

    //上传图片到七牛 回调中才能请求 订单
    private void getCoverPicAddress() {
        // For /sdcard/DCIM/a.jpg the text after the last dot is jpg, giving a key such as a random
        // UUID followed by .jpg; a path with no dot gives index 0, so the whole path becomes the
        // suffix.
        String suffix = goodsPic.substring(goodsPic.lastIndexOf(".") + 1);
        String randomFilePath = java.util.UUID.randomUUID().toString() + "." + suffix;
        mUpManager.put(goodsPic, randomFilePath, application.getUpToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // A failed upload ends the chain here, so no order is placed; on success
                        // goodsPic is replaced by the key the file was stored under, and goToOrder
                        // sends that key.
                        if (!info.isOK()) {
                            mProgressDialog.dismiss();
                            showToast("上传失败");
                            return;
                        }
                        //图片地址
                        goodsPic = key;
                        Log.d("jdoe", "getCoverPicAddress");
                        goToOrder();
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {

                            }
                        }, null));
    }


	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the selection list shared with the album screen, including after a successful
        // order hands off to OrderActivity.
        SelectedImg.mSelectedImage.clear();
    }

    /**
     * 友盟统计
     */
    public void onResume() {
        super.onResume();
        // Each onPageStart here is closed by onPageEnd in onPause under the same simple class
        // name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
