/*
 * Shows one good's name and long introduction image and lets the user go on to buy it. onCreate
 * reads the int "goodsID" extra (0 when absent), binds the views, then posts the ID as a string to
 * the goods-introduce endpoint. The success callback puts the first result's name into title_top
 * and loads its picture into shop_detail_pic through Fresco. The buy button writes the ID into the
 * static MainActivity.goodsid before starting TimeGoodsAlbumActivity, passing the choice through
 * that shared field rather than through the intent.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNShopDetail;
import com.github.telraren.yinian.entity.YNShopDetailResponse;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

public class TimeGoodsShopDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_top;
    /**
     * Holds this activity so that the anonymous callbacks and the click handler can use it as a
     * Context.
     */
    private Context context;
    private SimpleDraweeView shop_detail_pic;
    /**
     * Read once in onCreate; onClick uses it to choose the value written to MainActivity.goodsid.
     */
    private int goodsid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_find_timegood_shop_detail);
        context = this;
        // A missing extra yields 0, which is still sent to the server as "0".
        goodsid = getIntent().getIntExtra("goodsID", 0);
        // Must run before initShopDetail so that title_top and shop_detail_pic are already found
        // when the response callback uses them.
        initView();
        initShopDetail(String.valueOf(goodsid));
    }
    private void initView() {
        findViewById(R.id.shop_detail_back).setOnClickListener(this);
        findViewById(R.id.do_shop).setOnClickListener(this);
        title_top = (TextView) findViewById(R.id.title_top);
        shop_detail_pic = (SimpleDraweeView) findViewById(R.id.shop_detail_pic);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_detail_back:
                finish();
                break;
            case R.id.do_shop:
                // Only IDs 1 to 4 act: for example, goodsid 3 sets MainActivity.goodsid to 3 and
                // opens the album screen. Any other value, including the default 0, makes the
                // button do nothing.
                switch (goodsid) {
                    case 1:
                        MainActivity.goodsid = 1;
                        context.startActivity(new Intent(context, TimeGoodsAlbumActivity.class));
                        break;
                    case 2:
                        MainActivity.goodsid = 2;
                        context.startActivity(new Intent(context, TimeGoodsAlbumActivity.class));
                        break;
                    case 3:
                        MainActivity.goodsid = 3;
                        context.startActivity(new Intent(context, TimeGoodsAlbumActivity.class));
                        break;
                    case 4:
                        MainActivity.goodsid = 4;
                        context.startActivity(new Intent(context, TimeGoodsAlbumActivity.class));
                        break;
                }
                break;
        }
    }

    /**
     * 处理点击返回键的操作
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBoolean;

        switch (item.getItemId()) {
            // The action-bar home item finishes the screen; other items go to the base class.
            case android.R.id.home:
                finish();
                returnBoolean = true;
                break;
            default:
                returnBoolean = super.onOptionsItemSelected(item);
                break;
        }

        return returnBoolean;
    }

    /**
     * 加载商品详情数据
     */
    private void initShopDetail(String goodsID) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // The int ID travels as a form parameter, so it is converted to a string by the caller.
        mParam.put("goodsID", goodsID);

        StringRequest req = new StringRequest(getString(R.string.SHOP_URL) + getString(R.string.ynGetGoodsIntroduce))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNShopDetailResponse ynShopDetailResponse = gson.fromJson(s, YNShopDetailResponse.class);
                        // A null parse result or a failing code leaves the title and the image as
                        // the layout sets them.
                        if (ynShopDetailResponse != null && ReqUtils.isSuccess(ynShopDetailResponse.getCode())) {
                            // Only the first entry of the data list is shown.
                            YNShopDetail ynShopDetail = ynShopDetailResponse.getData().get(0);
                            title_top.setText(ynShopDetail.getName());
                            // The returned long-picture value is turned into a URL string by
                            // YNUrlHelper, parsed into a Uri, and handed to Fresco for display.
                            String paths = YNUrlHelper.getHomeImgUrl(context, ynShopDetail.getEbIntroduceLongPic());
                            Uri uri = Uri.parse(paths);
                            ImageOptHelper.showFrescoHome(uri, shop_detail_pic, context);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // On network failure only a toast appears; the screen keeps its empty
                        // title and image.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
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
}
