/*
 * Shows the signed-in user's profile page: nickname, avatar, usable points, the daily sign-in
 * button and a switch for the numeric lock password, plus buttons that open other screens.
 * onCreateView injects the views, sets the switch from the "mypassword" preferences and starts two
 * POST requests whose callbacks fill the header and the sign-in button. A broadcast receiver,
 * registered once the activity exists and removed with the view, refreshes those parts when other
 * screens or this fragment's own requests announce a change. Renaming runs as a chain: checks in a
 * dialog, then a server sensitive-word check, then the modify call.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumkefuActivity;
import com.github.telraren.yinian.activity.JiFenMallActivity;
import com.github.telraren.yinian.activity.ModifyMyAvatarActivity;
import com.github.telraren.yinian.activity.MyStatusActivity;
import com.github.telraren.yinian.activity.MyWalletDialogActivity;
import com.github.telraren.yinian.activity.PcIntroduceActivity;
import com.github.telraren.yinian.activity.SetNumCodeMM;
import com.github.telraren.yinian.activity.SetNumCodeMMCancel;
import com.github.telraren.yinian.activity.SettingActivity;
import com.github.telraren.yinian.activity.TodayShowActivity;
import com.github.telraren.yinian.bean.YNPoint;
import com.github.telraren.yinian.bean.YNPointTask;
import com.github.telraren.yinian.entity.YNPointResponse;
import com.github.telraren.yinian.util.Base64Utils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.view.AlertAlbumNameDialog;
import com.github.telraren.yinian.view.OkCancelDialog;
import com.github.telraren.yinian.view.SwitchButtonMe;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/***
 * 我的Fragment
 */

public class HomeMeFragment extends BaseFragment {
    /**
     * xUtils fills these annotated fields by id only when x.view().inject runs in onCreateView, so
     * they stay null before that call.
     */
    @ViewInject(R.id.mine_code_switch)
    private SwitchButtonMe mine_code_switch;
    @ViewInject(R.id.mine_ck_sign)
    private TextView mine_ck_sign;
    @ViewInject(R.id.tv_user_status_nickname)
    private TextView tv_user_status_nickname;
    @ViewInject(R.id.ic_edit_nickname)
    private ImageView ic_edit_nickname;
    @ViewInject(R.id.iv_user_status_avatar)
    private SimpleDraweeView iv_user_status_avatar;
    @ViewInject(R.id.mine_jifen)
    private TextView mine_jifen;

    private View view;
    /**
     * Public static, so other classes can read the latest values without this instance;
     * showPersonInfo, alertNickName and the avatar broadcast overwrite them.
     */
    public static String nickname = "" ;//用户昵称
    public static String avatarPic = "";//用户头像
    /**
     * Raw point count from the server; the label shows it in a shortened form once it passes 9999.
     */
    public static int points = 0;//用户积分
    /**
     * Opened in onCreateView on the private "mypassword" file; holds the "numcodepasswordbb"
     * on/off flag and the "numcodepasswordmm" password string.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Registration happens here because registerBoradcastReceiver calls getActivity(), which needs
     * the host activity to exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBoradcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yn_fragment_homeme, null);
        x.view().inject(this, view);

        mSharedPreferences = getActivity().getSharedPreferences("mypassword", getActivity().MODE_PRIVATE);
        // The switch is forced off first so that SetSwitch starts from a known state and only
        // turns it on when the stored flag says so.
        mine_code_switch.setToggleOn(false);
        mine_code_switch.toggleOff();
        SetSwitch();
        // Both requests run asynchronously; the nickname, avatar, points and sign-in label are
        // filled later in their onSuccess callbacks.
        showPersonInfo(application.getCurID());
        showPointsTask();

        return view;
    }

    /**
     * Copies the stored flag onto the switch; a missing key reads as false, so the switch stays
     * off. Runs at creation and again on each SETNUMCODE broadcast.
     */
    private void SetSwitch(){
        if (mSharedPreferences.getBoolean("numcodepasswordbb",false)){
            mine_code_switch.toggleOn();
        }else {
            mine_code_switch.toggleOff();
        }
    }

    //广播的接受者
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each case string matches an action added in registerBoradcastReceiver; a registered
            // action with no case here, such as UpdataUserNickNmae, is received and does nothing.
            switch (intent.getAction()) {
                case "com.github.telraren.SETNUMCODE":
                    SetSwitch();
                    break;
                case "HomeMeFragmentOpen": //开启动画
                    // view is the root inflated in onCreateView, so the open and close animations
                    // move the whole page.
                    view.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), R.anim.anim_fragment_open));
                    break;
                case "HomeMeFragmentClose"://结束动画
                    view.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), R.anim.anim_fragment_close));
                    break;
                // Sent by DailySignInNew after a successful sign-in; both requests run again so
                // the sign-in button and the points label reflect the server state.
                case "com.github.telraren.UpdataPersonInfo":
                    showPointsTask();
                    showPersonInfo(application.getCurID());
                    break;
                case "com.github.telraren.UpdataUserAvatar":
                    String avatarUri = intent.getStringExtra("avatarUri");
                    Log.i("dev","avatarUri==>" + avatarUri);
                    avatarPic = avatarUri;
                    ImageOptHelper.showFrescoNative(Uri.parse("file://" + avatarUri),iv_user_status_avatar, getContext());
                    break;

            }
        }
    };


    /**
     * xUtils routes clicks on only these ids to getEvent during inject; a view whose id is not
     * listed never reaches the switch below.
     */
    @Event(value = {R.id.mine_ck_sign, R.id.zhuanjifen, R.id.mine_jifenshop, R.id.mine_myalbum, R.id.mine_setting,
            R.id.mine_mymoney, R.id.mine_todayshow, R.id.mine_code_switch, R.id.mine_codenum, R.id.mine_pctransfer,
            R.id.mine_safe, R.id.mine_about, R.id.mine_userfankui, R.id.iv_user_status_avatar,
            R.id.ic_edit_nickname})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.ic_edit_nickname: //编辑昵称
                editNickName();
                break;
            case R.id.iv_user_status_avatar://更换头像
                startActivity(new Intent(getActivity(), ModifyMyAvatarActivity.class));
                break;
            case R.id.zhuanjifen:
            case R.id.mine_jifenshop://进入积分商城
                intent2Activity(JiFenMallActivity.class);
                break;
            case R.id.mine_ck_sign:// 点击签到
                // Sign-in is sent only while the label shows the prompt that showPointsTask sets
                // for an unsigned day; once signed the label holds the HTML streak text, so taps
                // do nothing.
                if (mine_ck_sign.getText().equals("点击签到")){
                    DailySignInNew();
                }
                break;
            case R.id.mine_mymoney:
                intent2Activity(MyWalletDialogActivity.class);
                break;
            case R.id.mine_pctransfer://PC端传图
                startActivity(new Intent(getActivity(), PcIntroduceActivity.class));
                break;
            case R.id.mine_code_switch:
            case R.id.mine_codenum:
                // Defaults to an empty string when no password has been saved.
                String psw = mSharedPreferences.getString("numcodepasswordmm","");
                // Flag off means the user is turning the lock on; flag on means they are turning
                // it off.
                if (!mSharedPreferences.getBoolean("numcodepasswordbb",false)){
                    //开启数字密码功能，此时点击跳转到mm修改;
                    if (psw == null || psw.equals("")){
                        new OkCancelDialog
                                .Builder(getActivity())
                                .setTitle("提示")
                                .setContent("请牢记密码，否则你将无法再次进入忆年")
                                .setCancel("取消")
                                .setOk("设置密码")
                                .setOnMyOKListener(new OkCancelDialog.MyOkListener() {
                                    @Override
                                    public void onMyOK() {
                                        mine_code_switch.toggleOn();
                                        intent2Activity(SetNumCodeMM.class);
                                    }
                                })
                                .setOnMyCancelListener(new OkCancelDialog.MyCancelListener() {
                                    @Override
                                    public void onMyCancel() {
                                        mine_code_switch.toggleOff();
                                    }
                                })
                                .createDialog()
                                .show();
                    }else {
                        intent2Activity(SetNumCodeMM.class);
                    }

                }else {
                    // The cancel screen opens only while the switch itself shows on, even when the
                    // stored flag is already true.
                    if (mine_code_switch.getToggle()) {
                        intent2Activity(SetNumCodeMMCancel.class);
                    }
                }
                break;
            case R.id.mine_safe:
                // The same activity serves several buttons; here it gets a "safe" extra, the about
                // button passes "about", and the PC-transfer button passes none.
                startActivity(new Intent(getActivity(), PcIntroduceActivity.class).putExtra("safe", "safe"));
                break;
            case R.id.mine_about:
                startActivity(new Intent(getActivity(), PcIntroduceActivity.class).putExtra("about", "about"));
                break;
            case R.id.mine_setting: //设置
                intent2Activity(SettingActivity.class);
                break;
            case R.id.mine_todayshow://今日一拍
                intent2Activity(TodayShowActivity.class);
                // Called right after the start so that the slide-up animation replaces the default
                // transition for TodayShowActivity.
                getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.none_out);
                break;
            case R.id.mine_myalbum:
                intent2Activity(MyStatusActivity.class);
                break;
            case R.id.mine_userfankui://用户反馈
                startActivity(new Intent(getActivity(), AlbumkefuActivity.class));
                break;
            default:
                break;
        }
    }

    /***
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        // Lists every action mBroadcastReceiver reacts to; an action string that is not added here
        // never reaches onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.github.telraren.SETNUMCODE");
        intentFilter.addAction("HomeMeFragmentOpen");//开启动画
        intentFilter.addAction("HomeMeFragmentClose");//关闭动画
        intentFilter.addAction("com.github.telraren.UpdataPersonInfo");
        intentFilter.addAction("com.github.telraren.UpdataUserAvatar");
        intentFilter.addAction("com.github.telraren.UpdataUserNickNmae");
        // From API 33 the three-argument overload with RECEIVER_NOT_EXPORTED limits the receiver
        // to broadcasts from this app; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing under "MainScreen"; it pairs with onPageEnd in onPause, so both names
        // must stay the same.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onActivityCreated.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /***
     * 获取用户信息
     */
    private void showPersonInfo(int curid){
        // The curid argument is sent as the "userid" form field.
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        map.put("userid",String.valueOf(curid));

        StringRequest request = new StringRequest("https://api.photo-album.example/YinianProject/points/showPersonInfo")
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("dev","showPersonInfo==>" + s);
                        // Parses the whole body with the shared gson; only the first entry of the
                        // data list is used.
                        YNPointResponse pointsResponse = gson.fromJson(s, YNPointResponse.class);
                        // When ReqUtils.isSuccess rejects the code, nothing on the page or in the
                        // statics changes.
                        if (ReqUtils.isSuccess(pointsResponse.getCode())){
                            List<YNPoint> pointList = pointsResponse.getData();
                            YNPoint point = pointList.get(0);
                            avatarPic = point.getUpic();
                            nickname = point.getUnickname();
                            points = point.getUseablePoints();
                            // The application's cached user is updated as well, so other screens
                            // read the same nickname and avatar.
                            application.getCurUser().setUnickname(nickname);
                            application.getCurUser().setUpic(avatarPic);

                            tv_user_status_nickname.setText(nickname);
                            // An empty avatar URL skips loading, leaving whatever image the view
                            // already shows.
                            if (!StringUtils.isEmpty(avatarPic)){
                                ImageOptHelper.showFrescoAvatar(Uri.parse(avatarPic),iv_user_status_avatar,application);
                            }

                            // Integer division gives whole tens of thousands: 25000 points shows
                            // "2w+", 9999 shows "9999".
                            if (points > 9999){
                                mine_jifen.setText(points / 10000 + "w+");
                            }else {
                                mine_jifen.setText(points + "");
                            }
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    /***
     * 每日签到
     */
    private void DailySignInNew(){
        // Sends the current user id with signType "0", the same form fields showPointsTask uses.
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        map.put("userid",String.valueOf(application.getCurID()));
        map.put("signType","0");

        StringRequest request = new StringRequest("https://api.photo-album.example/YinianProject/points/DailySignInNew")
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            // On code 0 the page is not edited here; the UpdataPersonInfo
                            // broadcast reaches this fragment's receiver, which re-fetches the
                            // sign-in state and person info. Other codes are ignored without a
                            // message.
                            if (code == 0){
                                getActivity().sendBroadcast(new Intent("com.github.telraren.UpdataPersonInfo"));
                                showShortToast("签到成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
        liteHttp.executeAsync(request);
    }

    /***
     * 获取签到状态
     */
    private void showPointsTask(){
        // Asks for today's sign-in state; its callback decides which label getEvent later compares
        // against.
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        map.put("userid",String.valueOf(application.getCurID()));
        map.put("signType","0");

        StringRequest request = new StringRequest("https://api.photo-album.example/YinianProject/points/showPointsTask")
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("dev","showPointsTask==>" + s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (code == 0){
                                // Only the first object of the data array is read and mapped to
                                // YNPointTask.
                                String data = jsonObject.optJSONArray("data").optJSONObject(0).toString();
                                YNPointTask pointTask = gson.fromJson(data, YNPointTask.class);

                                // Signed today: grey text and a new background, with the streak
                                // count in a black font tag rendered by Html.fromHtml; a SignDay
                                // of 3 reads "连续签到3天" with the 3 in black.
                                if (pointTask.isIsTodaySign()){
                                    //已经签到了
                                    mine_ck_sign.setTextColor(Color.parseColor("#cecece"));
                                    mine_ck_sign.setBackgroundResource(R.drawable.btn_goto_comment_bg);
                                    String text = "连续签到<font color= '#000000'>" + pointTask.getSignDay() + "</font>天";
                                    mine_ck_sign.setText(Html.fromHtml(text));
                                }else {
                                    // This exact string is the one getEvent checks before sending
                                    // DailySignInNew, so the two must stay identical.
                                    mine_ck_sign.setText("点击签到");
                                    mine_ck_sign.setBackgroundResource(R.drawable.btn_createzone_yellow);
                                    mine_ck_sign.setTextColor(Color.parseColor("#333333"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    /***
     * 编辑用户昵称
     */
    private void editNickName(){
        // Opens the rename dialog; the cancel listener is empty, so cancelling does nothing beyond
        // what the dialog does itself.
        AlertAlbumNameDialog.Builder m_bUilder = new AlertAlbumNameDialog.Builder(getActivity());
         m_bUilder.setTitle("修改昵称");
         m_bUilder.setOnMyCancelListener(new AlertAlbumNameDialog.MyCancelListener() {
                   @Override
             public void onMyCancel() {

                    }
                })
                 .setOnMyOKListener(new AlertAlbumNameDialog.MyOkListener() {
                     @Override
                    public void onMyOK(String gName) {
                         // Checks run in order: empty, then more than 12 chars (String.length
                         // counts UTF-16 units), then a banned word; each shows a toast and stops
                         // before any request.
                         if (gName.length() == 0) {
                            showShortToast("名称不能为空");
                            return;
                         } else if (gName.length()>12){
                             showShortToast("字数超过限制,最多12字");
                             return;
                         }else if (gName.contains("忆年")){
                             showShortToast("文字含有敏感词!");
                             return;
                         }

                         // Input that passes the local checks goes to the server check; the rename
                         // request is sent only from its callback.
                         querySensitive(gName);

                     }
             })
             .createDialog().show();
    }

    /***
     * 敏感词过滤
     */
    private void querySensitive(final String text){
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        map.put("text",text);

        List<NameValuePair> nameValuePairs = new ArrayList<>();

        // Builds "sc/querySensitive_" + (now in ms + 600000, ten minutes ahead) + "_" + user id
        // and passes it to Base64Utils.getBase64; at time T for user 42 the input is
        // "sc/querySensitive_" + (T+600000) + "_42".
        String token = Base64Utils.getBase64("sc/querySensitive" + "_" + (System.currentTimeMillis() + 600000L) + "_" + application.getCurID());
        nameValuePairs.add(new NameValuePair("token",token));
        nameValuePairs.add(new NameValuePair("source","android"));

        // The token and source go out as headers, while the text to check is sent as a form field.
        StringRequest request = new StringRequest("https://api.photo-album.example/YinianProject/sc/querySensitive")
                .setMethod(HttpMethods.Post)
                .addHeader(nameValuePairs)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("dev","querySensitive+sss===>" + s);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");//0:成功
                            if (code == 0){
                                // Status 1 means sensitive words were found: they are listed in a
                                // toast and the rename stops; any other status goes on to
                                // alertNickName with the original text.
                                int status = jsonObject.optJSONArray("data").optJSONObject(0).optInt("status");
                                if (status == 1){//有敏感词
                                    JSONArray sensitive = jsonObject.optJSONArray("data").optJSONObject(0).optJSONArray("sensitive");
                                    showShortToast("有以下敏感词" + sensitive.toString() +"无法修改");
                                    return;
                                }

                                alertNickName(text);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * Sends the new name as "data" with type "nickname" to the single-field modify endpoint.
     */
    private void alertNickName(final String newNickname) {

        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        map.put("userid",String.valueOf(application.getCurID()));
        map.put("data",newNickname);
        map.put("type","nickname");

        StringRequest request = new StringRequest("https://api.photo-album.example/YinianProject/yinian/ModifySingleInfo")
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // On success the name is applied locally to the app user, the static field
                        // and the label without fetching again; any other response shows a failure
                        // toast.
                        if (ReqUtils.ReqisSucess(s)){
                            showShortToast("修改成功");
                            application.getCurUser().setUnickname(newNickname);
                            nickname = newNickname;
                            tv_user_status_nickname.setText(nickname);
                        }else {
                            showShortToast("修改失败");
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

}
