/*
 * Turns the lock code off after checking it. The screen reuses the code-entry layout with its
 * title and tip changed, and opens the keyboard after 998 ms. When four characters are typed, they
 * are compared with the code saved under "numcodepasswordmm" in the "mypassword" preferences. A
 * match clears the saved code, sets the "numcodepasswordbb" flag to false and closes the screen; a
 * mismatch shows a toast and empties the field for another try. When destroyed, the screen cancels
 * the keyboard timer and sends the SETNUMCODE broadcast.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**取消密码锁Activity
 *
 */
public class SetNumCodeMMCancel extends BaseActivity {
    private EditText numcodelock_mm1;//密码框
    private Timer timer;
    /**
     * Opened once in initView and written only when a typed code matches the saved one.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_numcodemm);

        initView();
    }

    /*加载界面*/
    private void initView() {
        editor = getSharedPreferences("mypassword", Context.MODE_PRIVATE).edit();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetNumCodeMMCancel.this.finish();
            }
        });

        ((TextView)findViewById(R.id.numcodelock_title)).setText("取消密码锁");
        ((TextView)findViewById(R.id.numcodelock_tip)).setText("取消密码锁");

        numcodelock_mm1 = (EditText) findViewById(R.id.numcodelock_mm1);
        numcodelock_mm1.setFocusableInTouchMode(true);
        numcodelock_mm1.requestFocus();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) numcodelock_mm1.
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(numcodelock_mm1, 0);
                timer.cancel();
            }
        },998);//延迟弹出软键盘

        numcodelock_mm1.addTextChangedListener(mTextWatcher);

    }

    /*销毁时发送广播*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending keyboard task if the screen is destroyed within the 998 ms delay.
        timer.cancel();
        sendBroadcast(new Intent("com.github.telraren.SETNUMCODE"));
    }

    TextWatcher mTextWatcher = new TextWatcher() {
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
            // The check starts only when the text is exactly four characters long; shorter input
            // just waits.
            if (temp.length() == 4){
                String inputCode = numcodelock_mm1.getText().toString();

                SharedPreferences sp = getSharedPreferences("mypassword", Context.MODE_PRIVATE);
                // With no code saved, the "" default can never equal four typed characters, so no
                // input clears anything then.
                String savedCode = sp.getString("numcodepasswordmm", "");

                if (savedCode.equals(inputCode)){
                    // Storing "" makes the key read back the same as the default that
                    // YNCodeLockActivity and this screen use for "no code".
                    editor.putString("numcodepasswordmm","");
                    editor.putBoolean("numcodepasswordbb",false);
                    // commit() writes synchronously, so the false flag is stored before finish();
                    // SplashActivity reads this flag to decide whether to open YNCodeLockActivity.
                    editor.commit();

                    SetNumCodeMMCancel.this.finish();
                } else {
                    showShortToast("密码不符，无法取消密码锁");
                    // Emptying the field fires the watcher again with length 0, which skips the
                    // check and leaves the user free to retype.
                    numcodelock_mm1.setText("");
                }
            }
        }
    };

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

}
