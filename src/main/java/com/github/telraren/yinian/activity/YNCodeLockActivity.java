/*
 * Lock screen shown over MainActivity when the code lock is on. The layout comes from
 * @ContentView, and the keyboard opens after 998 ms. Each time four characters are typed, they are
 * compared with "numcodepasswordmm" in the "mypassword" preferences: a match finishes the
 * activity, and a mismatch shows a toast and clears the field. The back key is consumed, so the
 * user can only leave through a matching code. Unlike the set and cancel screens, this one sends
 * no broadcast when destroyed.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**忆年密码解锁
 *
 */
@ContentView(R.layout.yn_activity_code_lock)
public class YNCodeLockActivity extends BaseActivity {
    @ViewInject(R.id.codelock_et)
    private EditText codeEt;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inject applies the @ContentView layout and fills codeEt, so it must run before initView,
        // which uses codeEt.
        x.view().inject(this);
        initView();
    }

    /*加载界面*/
    private void initView() {
        codeEt.setFocusableInTouchMode(true);
        codeEt.requestFocus();

        // One-shot task that runs 998 ms later on the Timer's thread and then cancels the Timer.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) codeEt.
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(codeEt, 0);
                timer.cancel();
            }
        },998);//延迟弹出软键盘

        codeEt.addTextChangedListener(mTextWatcher);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // Latest text from onTextChanged, read by afterTextChanged for the four-character check.
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only exactly four characters start a comparison; shorter input waits.
            if (temp.length() == 4){
                String inputCode = codeEt.getText().toString();

                SharedPreferences sp = getSharedPreferences("mypassword", Context.MODE_PRIVATE);
                // The stored code is read fresh on every check, so the value saved by
                // SetNumCodeMMRepeat is the one compared.
                String savedCode = sp.getString("numcodepasswordmm", "");

                if (savedCode.equals(inputCode)){
                    YNCodeLockActivity.this.finish();
                } else {
                    showShortToast("解锁密码有误");
                    // Clearing the field fires the watcher with length 0, which skips the check
                    // until four new characters are typed.
                    codeEt.setText("");
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //把返回键给屏蔽了

        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Returning true consumes back key presses; every other key goes to the default
            // handling below.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the pending keyboard task if the activity is destroyed within the 998 ms delay.
        timer.cancel();
        super.onDestroy();
    }
}
