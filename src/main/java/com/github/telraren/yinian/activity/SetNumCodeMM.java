/*
 * First step of setting a four-digit lock code. A single field opens the soft keyboard after a
 * short delay, and a TextWatcher waits until four characters are typed. If all four are digits,
 * the code goes to SetNumCodeMMRepeat as the "mm" extra for confirmation and this screen closes;
 * nothing is stored here. When destroyed, the screen cancels the keyboard timer and sends the
 * SETNUMCODE broadcast, whether the user moved on or backed out.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.content.Intent;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**设置密码Activity
 *
 */
public class SetNumCodeMM extends BaseActivity {
    private EditText numcodelock_mm1;//密码框
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_numcodemm);

        initView();
    }

    /*加载界面*/
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetNumCodeMM.this.finish();
            }
        });

        ((TextView)findViewById(R.id.numcodelock_tip)).setText("设置忆年密码");

        numcodelock_mm1 = (EditText) findViewById(R.id.numcodelock_mm1);
        numcodelock_mm1.setFocusableInTouchMode(true);
        numcodelock_mm1.requestFocus();

        // The task runs once, 998 ms after scheduling, on the Timer's own thread, then cancels the
        // Timer so it runs nothing further.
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
        // Stops the keyboard task if the screen closes before the 998 ms delay has passed.
        timer.cancel();
        sendBroadcast(new Intent("com.github.telraren.SETNUMCODE"));
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the text from the latest onTextChanged call; afterTextChanged reads it for the
        // length check.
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
            // Only a length of exactly four starts a check; any other length does nothing, so "12"
            // waits while "1234" goes on.
            if (temp.length() == 4){
                String inputCode = numcodelock_mm1.getText().toString();

                // "[0-9]*" with matches() needs the whole string to be digits, so "12a4" shows the
                // toast and "0123" passes, keeping its leading zero because the code stays a
                // String.
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher isNum = pattern.matcher(inputCode);
                if(!isNum.matches() ){
                    showShortToast("请输入4位数字密码");
                    return;
                }

                Intent intent = new Intent(SetNumCodeMM.this,SetNumCodeMMRepeat.class);
                intent.putExtra("mm",inputCode);
                startActivity(intent);
                // Finishing here means the back arrow on the confirm screen does not return to
                // this step.
                SetNumCodeMM.this.finish();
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
        // Closes the page record that onResume opened with onPageStart under the same simple class
        // name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
