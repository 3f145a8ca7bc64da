/*
 * Bottom-sheet menu of extra actions for the status held in YNSingleton: pin or unpin, and delete.
 * initView hides delete unless the current user published the status, hides pin unless the current
 * user id equals the "gcreater" extra, and labels pin from the status elevel. The pin entry asks
 * for confirmation with OkCancelDialog and then calls zhiding, which posts "stick" or "cancel",
 * mirrors the new level into the shared status on success and broadcasts the ZHIDINGUPDATE action.
 * Delete hands the status to AlbumStatusDeleteSelectActivity. finish is overridden so every exit
 * slides down.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.view.OkCancelDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopStatusMoreActivity extends ElseActivity{
    private YNStatus ynStatus;
    /**
     * Read from the "gcreater" extra, defaulting to 0 when absent, and compared with the current
     * user id to decide whether pinning is offered.
     */
    public int gcreater = 0;
    @ViewInject(R.id.more_zhiding)
    private RelativeLayout more_zhiding;
    @ViewInject(R.id.more_zhiding_tx)
    private TextView more_zhiding_tx;
    @ViewInject(R.id.more_delete)
    private RelativeLayout more_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statusmore);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // Reads the shared current status, so the caller must set it in YNSingleton before
        // starting this screen.
        ynStatus = YNSingleton.getInstance().getCurStatus();
        gcreater = getIntent().getIntExtra("gcreater", 0);
        if (ynStatus.getPublishUser().getUserid() != application.getCurID()) {
            more_delete.setVisibility(View.GONE);
        }
        if (application.getCurID() != gcreater) {
            more_zhiding.setVisibility(View.GONE);
        }
        // An elevel of 1 means pinned here; any other value is shown as not pinned.
        if (ynStatus.getElevel() == 1) {
            more_zhiding_tx.setText("取消置顶");
        } else {
            more_zhiding_tx.setText("置顶");
        }
    }

    @Event({R.id.statusmore_toolbar, R.id.more_zhiding, R.id.more_delete})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.statusmore_toolbar:
                finish();
                break;
            case R.id.more_zhiding:
                // The request type follows the current level: pinned sends "cancel", anything else
                // sends "stick".
                if (ynStatus.getElevel() == 1) {
                    new OkCancelDialog.Builder(PopStatusMoreActivity.this).setTitle("提示").setContent("是否取消置顶?").setCancel("放弃").setOk("确定").setOnMyOKListener(new OkCancelDialog.MyOkListener() {
                        @Override
                        public void onMyOK() {
                            zhiding("cancel", ynStatus.getEid());
                        }
                    }).setOnMyCancelListener(new OkCancelDialog.MyCancelListener() {
                        @Override
                        public void onMyCancel() {

                        }
                    }).createDialog().show();
                } else {
                    new OkCancelDialog.Builder(PopStatusMoreActivity.this).setTitle("提示").setContent("是否置顶?").setCancel("放弃").setOk("确定").setOnMyOKListener(new OkCancelDialog.MyOkListener() {
                        @Override
                        public void onMyOK() {
                            zhiding("stick", ynStatus.getEid());
                        }
                    }).setOnMyCancelListener(new OkCancelDialog.MyCancelListener() {
                        @Override
                        public void onMyCancel() {

                        }
                    }).createDialog().show();
                }
                break;
            case R.id.more_delete:
                // Stores the same status back so the delete screen reads it from the singleton.
                YNSingleton.getInstance().setCurStatus(ynStatus);
                startActivity(new Intent(PopStatusMoreActivity.this, AlbumStatusDeleteSelectActivity.class).putExtra("type", "delete"));
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.silde_bottom_out);
    }

    //置顶
    private void zhiding(final String type, int eid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("groupid", String.valueOf(ynStatus.getEgroupid()));
        params.put("eid", String.valueOf(eid));
        params.put("type", type);
        StringRequest request = new StringRequest("https://api.backend.example/YinianProject/app/ModifyEventLevel")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String result, Response<String> response) {
                        JSONObject object;
                        try {
                            object = new JSONObject(result.toString());
                            int retCode = object.optInt("code");

                            // On success the local elevel is set to match the request type, so the
                            // shared status agrees with the server without a refetch.
                            if (retCode == 0) {
                                showSnackbarToast(findViewById(R.id.rl_content), "成功");
                                if (type.equals("cancel")) {
                                    ynStatus.setElevel(0);
                                } else {
                                    ynStatus.setElevel(1);
                                }
                                YNSingleton.getInstance().setCurStatus(ynStatus);
                                sendBroadcast(new Intent("com.github.telraren.ZHIDINGUPDATE"));
                            } else {
                                // A non-zero code shows the server's "msg" text; the screen closes
                                // in both cases.
                                showShortToast(object.optString("msg"));
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Network failures keep the menu open, so the user can try again.
                        showShortToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(request);
    }

}
