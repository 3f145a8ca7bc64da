/*
 * Username-and-password login screen: tapping the agreed-state button runs checkInput, then
 * doLogin posts the trimmed username, the password and a channel name asynchronously. On a
 * successful response code, the credentials and the returned user id are written to the login
 * preferences and the id is set on the application. Any running MainActivity is then finished, a
 * new MainActivity is started and the host activity closes. Which of the two action buttons is
 * visible follows the agreement broadcasts received while the receiver is registered. The other
 * button never logs in; it broadcasts a request for a dialog or a tip, chosen by the yinsi flag
 * from the last "not agreed" broadcast.
 */
package com.github.telraren.yinian.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.util.YNDoSecretUtils;
import com.github.telraren.yinian.view.ProgressDoDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginUserFragment extends BaseFragment {

    /**
     * Kept so checkInput and the response callback can look up R.id.rootview as the anchor for
     * snackbar messages.
     */
    private View view;
    /**
     * Captured in onCreateView and finished after a successful login, once MainActivity has been
     * started.
     */
    private Activity activity;

    @ViewInject(R.id.et_login_username)
    private EditText et_login_username;
    /**
     * Filled (trimmed) by checkInput on every attempt, then read by doLogin and by its success
     * callback when storing credentials.
     */
    private String username;
    @ViewInject(R.id.et_login_password)
    private EditText et_login_password;
    private String password;
    /**
     * Shown just before the request is sent and dismissed on each callback path: success, rejected
     * code and network failure.
     */
    private ProgressDoDialog mProgressDialog;
    @ViewInject(R.id.iv_phonenumber_close)
    private ImageView iv_phonenumber_close;
    /**
     * Made visible by the LOGINXIEYIYES broadcast; tapping it starts login.
     */
    @ViewInject(R.id.shadowlayout_user)
    private RelativeLayout shadowlayout_user;//已同意隐私协议
    /**
     * Shown by the LOGINXIEYINO broadcast; tapping it only sends a broadcast and never sends a
     * login request.
     */
    @ViewInject(R.id.shadowlayout_user_no)
    private RelativeLayout shadowlayout_user_no;

    /**
     * The receiver is registered here because it touches the injected layouts, which exist only
     * after onCreateView; it is unregistered in onDestroyView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBroadcastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yn_fragment_loginuser, null);
        // Fills every @ViewInject field from the inflated layout, so all the listener setup below
        // must come after this call.
        x.view().inject(this, view);
        activity = getActivity();
        mProgressDialog = new ProgressDoDialog(getActivity());
        iv_phonenumber_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field also hides this clear icon, because afterTextChanged then
                // sees a length of 0.
                et_login_username.setText("");
            }
        });
        et_login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the field has text; typing "a" shows it and
                // deleting that character hides it again.
                if (editable.length() > 0) {
                    iv_phonenumber_close.setVisibility(View.VISIBLE);
                } else {
                    iv_phonenumber_close.setVisibility(View.GONE);
                }
            }
        });
        shadowlayout_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
        shadowlayout_user_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // yinsi comes only from the last LOGINXIEYINO broadcast and defaults to false, so
                // before any such broadcast this sends LOGINTIP.
                if(yinsi){
                    getActivity().sendBroadcast(new Intent("com.github.telraren.LOGINDIALOG"));
                }else {
                    getActivity().sendBroadcast(new Intent("com.github.telraren.LOGINTIP"));
                }
            }
        });
        return view;
    }

    private void doLogin() {
        // Nothing is sent when validation fails; checkInput also refreshes the username and
        // password fields used below.
        if (checkInput()) {
            mProgressDialog.show();
            // A LinkedHashMap keeps the parameters in insertion order: username, password, source.
            Map<String, String> infoParamsMap = new LinkedHashMap<>();
            infoParamsMap.put("username", username);
            infoParamsMap.put("password", password);
            // source is whatever SystemUtils.getAppStoreName returns for the key UMENG_CHANNEL.
            infoParamsMap.put("source", SystemUtils.getAppStoreName(getActivity(), "UMENG_CHANNEL"));
            StringRequest infoStringRequest = new StringRequest("https://api.photoapp.example/YinianProject/yinian/Login")
                    .setMethod(HttpMethods.Post).setParamMap(infoParamsMap)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            YNLoginResponse ynLoginResponse = gson.fromJson(s, YNLoginResponse.class);
                            showLog("login+s===>" + s);
                            // Success is decided by ReqUtils.isSuccess on the response code; any
                            // other code goes to the message branch.
                            if (ReqUtils.isSuccess(ynLoginResponse.getCode())) {
                                SharedPreferences.Editor spLoginInfoEditor = application.getSp_login().edit();
                                spLoginInfoEditor.putString(getString(R.string.SP_YNS_USERNAME), YNDoSecretUtils.doSecretStr((username)));
                                spLoginInfoEditor.putString(getString(R.string.SP_YNS_PASSWORD), YNDoSecretUtils.doSecretStr(password));
                                // The user id is read from the first entry of data, so a
                                // successful response must carry at least one entry or get(0)
                                // throws. Each stored value is first passed through
                                // YNDoSecretUtils.doSecretStr.
                                spLoginInfoEditor.putString(getString(R.string.LID), YNDoSecretUtils.doSecretStr(String.valueOf(ynLoginResponse.getData().get(0).getUserid())));
                                // commit writes synchronously, so the stored values are in place
                                // before the new MainActivity starts.
                                spLoginInfoEditor.commit();
                                application.setCurID(ynLoginResponse.getData().get(0).getUserid());
                                // Order matters: the running MainActivity is finished first, then
                                // a new one is started, and only then is this host activity
                                // finished.
                                CloseMainActivity();
                                mProgressDialog.dismiss();
                                intent2Activity(MainActivity.class);
                                activity.finish();
                            } else {
                                // Shows the server's msg and leaves the fields as typed, so the
                                // user can correct them and tap again.
                                showSnackbarToast(view.findViewById(R.id.rootview), ynLoginResponse.getMsg());
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            // On a network failure only the dialog is closed; no message is shown.
                            mProgressDialog.dismiss();
                        }
                    });
            liteHttp.executeAsync(infoStringRequest);
        }
    }

    /**
     * 输入框检验
     *
     * @return
     */
    private boolean checkInput() {
        // Both values are trimmed, so "  bob " is checked and sent as "bob", and a password of
        // spaces counts as empty.
        username = et_login_username.getText().toString().trim();
        password = et_login_password.getText().toString().trim();
        // The first failing rule shows its message, moves focus to that field and stops; the
        // password is not checked while the username is empty.
        if (username.length() <= 0) {
            showSnackbarToast(view.findViewById(R.id.rootview), "请输入用户名");
            setFocus(et_login_username);
            return false;
        }
        // The password must have at least 6 characters after trimming; "12345" is rejected,
        // "123456" passes.
        if (password.length() < 6) {
            showSnackbarToast(view.findViewById(R.id.rootview), "亲爱的，你的登录信息写错了！");
            setFocus(et_login_password);
            return false;
        }
        return true;
    }

    /**
     * 设置焦点
     *
     * @param view
     */
    private void setFocus(EditText view) {
        // Focusability is enabled for touch mode as well; without it, requestFocus can fail on a
        // touch device.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.findFocus();
    }
    /**
     * 登录后关闭MainActivity
     */
    private void CloseMainActivity() {
        // MainActivity is finished only when the "active" flag in the private "OURINFO"
        // preferences is true (it defaults to false), and only if the static instance exists and
        // is not already finishing.
        SharedPreferences infoPreferences = getActivity().getSharedPreferences("OURINFO", getActivity().MODE_PRIVATE);
        boolean active = infoPreferences.getBoolean("active", false);
        if (active) {
            if (null != MainActivity.myMainActivity && !MainActivity.myMainActivity.isFinishing()) {
                MainActivity.myMainActivity.finish();
            }
        }
    }
    /**
     * Switches which of the two buttons is visible. Only the "not agreed" action updates yinsi;
     * the "agreed" action leaves it unchanged.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.github.telraren.LOGINXIEYIYES"://已同意协议
                    shadowlayout_user.setVisibility(View.VISIBLE);
                    shadowlayout_user_no.setVisibility(View.GONE);
                    break;
                case "com.github.telraren.LOGINXIEYINO"://未同意协议
                    shadowlayout_user.setVisibility(View.GONE);
                    shadowlayout_user_no.setVisibility(View.VISIBLE);
                    // If the extra is missing, yinsi falls back to false, so the next tap sends
                    // LOGINTIP.
                    yinsi=intent.getBooleanExtra("yinsi",false);
                    break;
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.github.telraren.LOGINXIEYIYES");
        intentFilter.addAction("com.github.telraren.LOGINXIEYINO");
        // API 33 and later take the flag overload; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Starts false and is written only by the receiver.
     */
    boolean yinsi=false;
}
