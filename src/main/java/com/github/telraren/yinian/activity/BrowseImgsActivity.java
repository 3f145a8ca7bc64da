/*
 * Shows a tapped group of images full-screen in a swipeable pager, with an index label and the
 * group's text, and offers save, delete, report and comment actions. onCreate runs initData,
 * initView and setData in that order. The image URLs and start position come from the launching
 * intent, while the status itself is read from the application's current-status slot. The owner
 * check in initView decides whether delete or report is shown; each leads through a confirmation
 * dialog to an asynchronous POST whose JSON reply is parsed with gson and checked with ReqUtils.
 * Saving writes the bitmap of the page now shown into the system media store.
 */
package com.github.telraren.yinian.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.BrowseImgsAdapter;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNDialogBuilder;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * 查看图片逻辑处理：保存图片、删除或举报动态组、查看评论
 *
 */
public class BrowseImgsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_image_index; // 图片索引
    private ViewPager vp_image_brower; // 显示图片
    /**
     * Image URLs passed as a serialized String array under "picUrls"; its length drives the index
     * label and the modulo in the page listener.
     */
    private String[] picUrlsList;
    /**
     * Zero-based index of the tapped image, defaulting to 0 when the intent has none; it is shown
     * to the user as position + 1.
     */
    private int position; // 用户点击的是第几个图片
    private String content; // 图片的内容
    private TextView tv_image_browser_content;// 图片的描述

    private ImageView iv_show_comment_list;

    private ImageView browse_img_return; // 返回按钮

    private LinearLayout ll_show_comment_list; // 查看评论布局

    private ImageView btn_save; // 保存图片

    private ImageView btn_delete_status; // 删除状态

    private ImageView btn_submit_report; // 举报当前动态组

    /**
     * The status being browsed, taken from the application at start and stored back there before
     * the comment screen opens.
     */
    private YNStatus datas; // 数据

    private BrowseImgsAdapter adapter;

    private LinearLayout ll_content_show;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_brower);
        // initData must run before initView because the owner check there reads datas; setData
        // comes last because it fills the views that initView looks up.
        initData();
        initView();
        setData();
    }

    private void initData() {
        picUrlsList = (String[]) getIntent().getSerializableExtra("picUrls");
        position = getIntent().getIntExtra("position", 0);
        // The status does not travel in the intent, so the application's current status must
        // already be set when this screen starts.
        datas = application.getCurStatus();
        content = datas.getEtext();
    }

    private void initView() {
        browse_img_return = (ImageView) findViewById(R.id.browse_img_return);
        vp_image_brower = (ViewPager) findViewById(R.id.vp_image_brower);
        tv_image_index = (TextView) findViewById(R.id.tv_image_index);
        iv_show_comment_list = (ImageView) findViewById(R.id.iv_show_comment_list);
        btn_save = (ImageView) findViewById(R.id.btn_save);
        btn_delete_status = (ImageView) findViewById(R.id.btn_delete_status);
        btn_submit_report = (ImageView) findViewById(R.id.btn_submit_report);
        tv_image_browser_content = (TextView) findViewById(R.id.tv_image_browser_content);
        // This field and ll_content_show are both looked up by R.id.ll_content_show, so they hold
        // the same layout, and clicks on it reach the R.id.ll_content_show case in onClick.
        ll_show_comment_list = (LinearLayout) findViewById(R.id.ll_content_show);

        ll_content_show = (LinearLayout) findViewById(R.id.ll_content_show);

        // A user viewing their own group sees only the delete button; anyone else sees only the
        // report button.
        if (datas.getPublishUser().getUserid() == application.getCurID()) {
            btn_delete_status.setVisibility(View.VISIBLE);
            btn_submit_report.setVisibility(View.GONE);
        } else {
            btn_delete_status.setVisibility(View.GONE);
            btn_submit_report.setVisibility(View.VISIBLE);
        }

        btn_save.setOnClickListener(this);
        btn_delete_status.setOnClickListener(this);
        btn_submit_report.setOnClickListener(this);
        browse_img_return.setOnClickListener(this);
        iv_show_comment_list.setOnClickListener(this);
        ll_show_comment_list.setOnClickListener(this);
    }

    private void setData() {

        // Arrays.asList gives a fixed-size list backed by the URL array, which the adapter pages
        // through.
        adapter = new BrowseImgsAdapter(this, Arrays.asList(picUrlsList));

        vp_image_brower.setAdapter(adapter);

        // 处理图片的描述
        if (StringUtils.isEmptyString(content)) {
            // An empty description hides the whole content block, which also removes that tap
            // target for opening comments.
            ll_content_show.setVisibility(View.GONE);
        } else {
            tv_image_browser_content.setText(content);
            ll_content_show.setVisibility(View.VISIBLE);
        }

        final int size = picUrlsList.length;

        // The "n/size" label appears only when there is more than one image; with a single image
        // it stays hidden.
        if (size > 1) {
            tv_image_index.setVisibility(View.VISIBLE);
            tv_image_index.setText((position + 1) + "/" + size);
        } else {
            tv_image_index.setVisibility(View.GONE);
        }

        vp_image_brower.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The modulo keeps the label within 1..size even if the page index runs past the
                // array length; e.g. with size 3, page 4 gives index 1 and shows "2/3", while page
                // 2 shows "3/3".
                int index = arg0 % size;
                tv_image_index.setText((index + 1) + "/" + size);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The label was already set from position above, so it is correct even if selecting the
        // start page fires no page-change callback.
        vp_image_brower.setCurrentItem(position); // 默认显示当前位置的图片
    }

    @Override
    public void onClick(View v) {

        adapter.getPic(vp_image_brower.getCurrentItem());

        switch (v.getId()) {
            case R.id.browse_img_return:
                finish();
                break;
            case R.id.btn_save:
                // Seconds since the epoch give the media title, e.g. 1500000000123 ms becomes
                // "yn_1500000000"; two saves within the same second get the same title.
                Long tsLong = System.currentTimeMillis() / 1000;
                String ts = "yn_" + tsLong.toString();
                // The bitmap is taken for the page shown now, not for the page that was first
                // tapped.
                Bitmap bitmap = adapter.getBitmap(vp_image_brower.getCurrentItem());
                String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, ts, "ynPic");
                // insertImage returns null when the media store write fails; otherwise it returns
                // a content URI string, which is turned into a file path for the toast.
                if (insertImage == null) {
                    showToast("图片保存失败");
                } else {
                    showToast("图片保存成功" + ImageUtils.getImageAbsolutePath19(this, Uri.parse(insertImage)));
                }
                break;
            case R.id.btn_submit_report:
                isReport();
                break;
            case R.id.btn_delete_status:
                isDeleteStatus();
                break;
            // The description block and the comment icon both open the comment screen.
            case R.id.ll_content_show:
                showComment();
                break;
            case R.id.iv_show_comment_list:
                showComment();
                break;
            default:
                break;
        }

    }

    // 判断是否删除动态组
    private void isDeleteStatus() {
        YNDialogBuilder.Builder builder = new YNDialogBuilder.Builder(this);
        builder.setMessage("如果继续，这个图片组将会被删除，你真的不要它们了吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("删除吧", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the request is sent; the negative button only
                // closes it.
                doDeleteStatus();
            }
        });
        builder.setNegativeButton("留下来", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 执行删除动态组请求
    private void doDeleteStatus() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // The group to delete is identified to the server by its event id alone.
        mParam.put("eventId", String.valueOf(datas.getEid()));
        StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/DeleteEvent")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resDelete = gson.fromJson(s, YNCommonResponse.class);
                        if (ReqUtils.isSuccess(resDelete.getCode())) {
                            Intent intent = new Intent();
                            // On success, the event id is returned as "reqDATA" with RESULT_OK
                            // before finishing, so a caller that started this screen for a result
                            // learns which group was removed.
                            intent.putExtra("reqDATA", datas.getEid());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // A reply with a non-success code keeps the screen open; network
                            // errors arrive in onFailure instead.
                            showToast("删除失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("网络太慢了，我去帮你催催它~");
                    }
                });
        // The request runs asynchronously, so the dialog callback returns at once and only the
        // listener decides the outcome.
        liteHttp.executeAsync(req);
    }

    // 进入ShowCommentActivity查看多有评论
    private void showComment() {
        Intent intent = new Intent(this, ShowCommentActivity.class);
        // The same status object is stored back into the application before the comment screen is
        // started.
        application.setCurStatus(datas); // 装载状态
        startActivity(intent);
        // The comment screen slides in from the bottom.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.normal);
    }

    // 举报事件
    private void isReport() {
        YNDialogBuilder.Builder builder = new YNDialogBuilder.Builder(this);
        builder.setMessage("你确定要举报这个图片组吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("坚决举报", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reporting follows the same confirm-then-request pattern as deleting.
                doReport();
            }
        });
        builder.setNegativeButton("还没想好", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 实际请求网络举报动态组
    private void doReport() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // The report carries the reporter's id, the publisher's id and the event id.
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("eduserid", String.valueOf(datas.getPublishUser().getUserid()));
        mParam.put("eventId", String.valueOf(datas.getEid()));

        StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/Report").setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resReport = gson.fromJson(s, YNCommonResponse.class);
                        if (ReqUtils.isSuccess(resReport.getCode())) {
                            // Reporting leaves the screen open; only a toast shows the result.
                            showToast("举报成功");
                        } else {
                            showToast("举报失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("网络太慢了，我去帮你催催它~");
                    }

                });
        liteHttp.executeAsync(req);
    }

    // 统计代码
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can time each visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
