/*
 * Shows the user's storage space and three storage rewards (invite friends, join an album, create
 * an album) and lets the user claim them. initView fires two independent async POSTs. initGetSpace
 * fills the total and used labels and the arc; awardnumber reads each reward's state into the
 * three int fields and sets the button labels. onClick then uses those fields or labels to choose
 * between claiming through getSpace and opening a tutorial. A successful claim refreshes the space
 * view, posts modifyInviteIcon and sets that reward's field to 1. onResume and onPause time the
 * visit and broadcast its length.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNUserStorageAward;
import com.github.telraren.yinian.bean.YNUserStoragePlace;
import com.github.telraren.yinian.circleprogress.ArcProgress;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

public class AwardActivity extends BaseActivity implements ISkinUpdate, View.OnClickListener {
    /**
     * Set on every onResume; onPause subtracts it to get the time spent on screen in milliseconds.
     */
    private long fristTime;
    private Toolbar mToolbar;
    private ArcProgress arcProgress;
    private TextView size;
    private TextView useSize;
    private TextView registerGet;
    private TextView creatGet;
    private TextView joinGet;
    /**
     * Reward states read from the server: 2 means claimable and puts the claim label on the
     * button. After a successful claim, getSpace sets the claimed reward's field to 1.
     */
    private int uInviteReward;
    private int uJoinReward;
    private int uCreateReward;
    private TextView inviteFriend;
    private TextView creatSecret;
    private TextView joinAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award);
        // Adds this screen to the application-wide activity list kept by BaseApplication.
        BaseApplication.getInstance().mActivitys.add(this);
        initView();

    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.tl_return);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);


        arcProgress = (ArcProgress) findViewById(R.id.arc_progress);
        size = (TextView) findViewById(R.id.size);
        useSize = (TextView) findViewById(R.id.use_size);
        registerGet = (TextView) findViewById(R.id.register_get);
        creatGet = (TextView) findViewById(R.id.creat_get);
        joinGet = (TextView) findViewById(R.id.join_get);
        inviteFriend = (TextView) findViewById(R.id.tv_invite_friend);
        joinAlbum = (TextView) findViewById(R.id.tv_join_album);
        creatSecret = (TextView) findViewById(R.id.tv_creat_secret);

        // Taps on the two size labels also reach onClick, but they match no case there and are
        // ignored.
        size.setOnClickListener(this);
        useSize.setOnClickListener(this);
        registerGet.setOnClickListener(this);
        creatGet.setOnClickListener(this);
        joinGet.setOnClickListener(this);
        // Both requests run asynchronously and independently. Either set of views may be filled
        // first, and if a request fails, its views stay at their layout defaults.
        initGetSpace();
        awardnumber();
    }

    private void awardnumber() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", ""+application.getCurID());
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)
                + getString(R.string.ynUserStoragePlaceCondition)).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>() {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // Only the first element of data is used. An empty list leaves the labels
                // untouched and the reward fields at their previous values, which are 0 on first
                // load.
                YNUserStorageAward storageAward = gson.fromJson(s, YNUserStorageAward.class);
                if(storageAward.getData().size()!=0){
                    uInviteReward = storageAward.getData().get(0).getUInviteReward();
                    int uInviteTotal = storageAward.getData().get(0).getUInviteTotal();
                    uCreateReward = storageAward.getData().get(0).getUCreateReward();
                    int uCreateTotal = storageAward.getData().get(0).getUCreateTotal();
                    uJoinReward = storageAward.getData().get(0).getUJoinReward();
                    int uJoinTotal = storageAward.getData().get(0).getUJoinTotal();

                    //邀请好友
                    if (uInviteReward== 2){
                        registerGet.setText("领取");
                        // The same total fills both numbers, e.g. a total of 3 gives
                        // "你已邀请3个小伙伴，获得3次60G空间".
                        inviteFriend.setText("你已邀请"+uInviteTotal+"个小伙伴，获得"+uInviteTotal+"次60G空间");
                    }else{
                        registerGet.setText("查看教程");
                    }
                    //加入相册
                    if (uJoinReward==2){
                        joinGet.setText("领取");
                        joinAlbum.setText("你已加入"+uJoinTotal+"个相册，获得"+uJoinTotal+"次60G空间");
                    }else{
                        joinGet.setText("查看教程");
                    }
                    //创建相册
                    if (uCreateReward==2){
                        creatGet.setText("领取");
                    }else{
                        creatGet.setText("已领取");
                        creatGet.setBackgroundResource(R.drawable.hasget);
                        creatGet.setClickable(false);
                    }


                }

                super.onSuccess(s, response);
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }

        });
        //执行异步请求
        liteHttp.executeAsync(req);

    }

    private void initGetSpace() {

        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", ""+application.getCurID());
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)
                + getString(R.string.ynGetUserData)).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>() {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNUserStoragePlace userStoragePlace = gson.fromJson(s, YNUserStoragePlace.class);
                if (userStoragePlace.getData().size() != 0) {

                    // getSpaceToGB divides each raw value by 1024 twice before formatting.
                    double totalSpaceToGB = getSpaceToGB(userStoragePlace.getData().get(0).getUtotalspace());
                    double useSpaceToGB = getSpaceToGB(userStoragePlace.getData().get(0).getUusespace());
                    //总空间换算大小
                    DecimalFormat totalFormat = new DecimalFormat("####.0");
                    String showTotal = totalFormat.format(totalSpaceToGB);
                    size.setText(showTotal);
                    //使用空间换算大小
                    DecimalFormat useFormat = new DecimalFormat("###0.00");
                    String showUse = useFormat.format(useSpaceToGB);
                    useSize.setText(showUse);

                    // With the values above, percent = 1.5 / 60 × 100 = 2.5. DecimalFormat("#")
                    // rounds half-even to "2", so the arc only ever receives whole percentages.
                    double percent = (useSpaceToGB / totalSpaceToGB) * 100;
                    DecimalFormat decimalFormat = new DecimalFormat("#");
                    String format = decimalFormat.format(percent);
                    int arcPercent = Integer.parseInt(format);
                    arcProgress.setProgress(arcPercent);
                }
                super.onSuccess(s, response);
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }

        });
        //执行异步请求
        liteHttp.executeAsync(req);
    }

    /**
     * Two divisions by 1024, e.g. 1048576 → 1.0 and 1572864 → 1.5.
     */
    private double getSpaceToGB(double space) {
        return ((space / 1024) / 1024);
    }


    @Override
    public void updateTheme() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.register_get:
                // For a claimable invite reward, the claim is sent and the summary text is reset.
                // The label still reads as the claim label at this point, so no tutorial opens on
                // this tap. The label is then switched, so the next tap opens
                // AwardRegisterActivity.
                if (uInviteReward==2){
                    getSpace("uInviteReward");
                    inviteFriend.setText("你已邀请0个小伙伴，获得0次60G空间");
                }
                if (registerGet.getText().toString().equals("查看教程")){
                    //邀请好友页面
                    intent2Activity(AwardRegisterActivity.class);
                }
                registerGet.setText("查看教程");
                break;
            case R.id.join_get:
                // Join relies on the label text rather than uJoinReward. The claim label sends the
                // claim, the tutorial label opens AwardJoinAlbumActivity, and both paths end with
                // the tutorial label.
                if (joinGet.getText().toString().equals("领取")){
                    getSpace("uJoinReward");
                    joinAlbum.setText("你已加入0个相册，获得0次60G空间");

                }
                if (joinGet.getText().toString().equals("查看教程")){
                    intent2Activity(AwardJoinAlbumActivity.class);
                }
                joinGet.setText("查看教程");
                break;
            case R.id.creat_get:
                // The button is disabled and marked claimed at once, before the server replies, so
                // it cannot be tapped again while the claim is in flight.
                creatGet.setText("已领取");
                creatGet.setClickable(false);
                creatGet.setBackgroundResource(R.drawable.hasget);
                getSpace("uCreateReward");
                break;
        }
    }

    /**
     * Posts the user id and the reward type string ("uInviteReward", "uJoinReward" or
     * "uCreateReward"). The reply body is not read, so any successful HTTP response counts as a
     * claim.
     */
    private void getSpace(final String type) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("type", type);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)
                + getString(R.string.ynUserGetRewardStoragePlace)).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>() {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // modifyInviteIcon sends with executeAsync, like the space refresh. It runs for
                // every reward type, not only invites.
                modifyInviteIcon();
                initGetSpace();
                // Any type other than the two named strings, which here means the create reward,
                // sets uCreateReward.
                if (TextUtils.equals(type,"uInviteReward"))
                        uInviteReward = 1;
                else if (TextUtils.equals(type,"uJoinReward"))
                        uJoinReward = 1;
                else uCreateReward = 1;
                super.onSuccess(s, response);
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }

        });
        //执行异步请求
        liteHttp.executeAsync(req);
    }
    /**
     * 领取空间之后修改服务器邀请好友的领取状态
     * */
    private void modifyInviteIcon() {
        // Posts only the user id to ynModifyUserInviteSign. Both success and failure are ignored,
        // so the user gets no feedback from this call.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)
                + getString(R.string.ynModifyUserInviteSign)).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>() {
            @Override
            public void onSuccess(String s, Response<String> response) {
                super.onSuccess(s, response);
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {

            }

        });
        liteHttp.executeAsync(req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, which is the toolbar navigation icon set in initView, closes the screen; the item
        // is still passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面

        MobclickAgent.onResume(this);
        // Restarted on each resume, so time spent in the background between onPause and onResume
        // is not counted.
        fristTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName()); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);

        // Broadcasts key "我的空间_3" with the elapsed milliseconds. intValue keeps the low 32 bits,
        // which stays exact for visits under about 24.8 days.
        Intent intent = new Intent("record");
        intent.putExtra("key","我的空间_3");
        intent.putExtra("value",new Long(System.currentTimeMillis() - fristTime).intValue());
        sendBroadcast(intent);
    }

}
