/*
 * Edits the short "from" line of a card in a dialog-like window that opens with the keyboard
 * showing. The text passed in as "text_content" is shown; every edit goes through an input filter
 * that caps the text at 20 weighted units, ASCII chars counting 1 and all others 2. A watcher
 * toasts once that limit is reached. Complete broadcasts the text under action UPDATEFROMTEXT with
 * extra "tx"; cancel or a tap on the background only hides the keyboard and closes.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class TimeCardFromActivity extends Activity implements View.OnClickListener {

    private TextView tv_write_complete;
    private EditText et_write_from;
    private TextView tv_write_cancel;
    private InputMethodManager imm;
    private String text_content = "";
    //限制输入为20个字符，包括标点数字中文等
    final int maxLen = 20;
    /**
     * Returns the part of the new input that still fits. E.g. existing text of 19 units plus "你":
     * 19+2=21 > 20, so sourceLen drops from 1 to 0 and nothing is inserted; plain "a" would fit
     * exactly at 20.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // 返回CharSequence类型，这里对需要输入的字符长度做了限制，大于20个字符文件则不接受任何输入字符
            int destLen = 0;
            int allLen = 0;//源文件limit
            int sourceLen = 0;//当前输入文字字符limit
            // Weighs the existing text outside the replaced range. The loop stops once the total
            // passes maxLen, and destLen counts the chars visited.
            for (int i = 0; allLen <= maxLen && i < dest.length(); i++, destLen += 1) {
                // Chars in [dstart, dend) are being replaced by source, so they are not counted
                // against the limit.
                if (i >= dstart && i < dend) {
                    continue;
                }
                // Same weighting as weightedLength: 20 units allow 20 ASCII chars or 10 other
                // chars, which matches the 10-char toast.
                if (dest.charAt(i) < 0x80) {
                    allLen++;
                } else {
                    allLen += 2;
                }
            }
            if (allLen > maxLen) {
                return dest.subSequence(0, destLen - 1);
            }

            // sourceLen ends as the number of source chars scanned before the running total passed
            // maxLen.
            for (sourceLen = 0; allLen <= maxLen && sourceLen < source.length(); sourceLen++) {
                if (source.charAt(sourceLen) < 0x80) {
                    allLen++;
                } else {
                    allLen += 2;
                }
            }
            if (allLen > maxLen) {
                // The last scanned char is what pushed the total over maxLen, so it is left out.
                sourceLen--;
            }
            return source.subSequence(0, sourceLen);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so every close path in onClick can hide the keyboard first.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        Window dialogWindow =this.getWindow();
        // Resizes the layout for the keyboard and shows the keyboard as soon as the window opens.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.yn_activity_timecard_from);
        initView();
    }

    private void initView() {
        et_write_from = (EditText) findViewById(R.id.et_write_from);
        tv_write_complete = (TextView) findViewById(R.id.tv_write_complete);
        tv_write_cancel = (TextView) findViewById(R.id.tv_write_cancel);
        findViewById(R.id.timecard_from_enty_scroll).setOnClickListener(this);
        tv_write_complete.setOnClickListener(this);
        tv_write_cancel.setOnClickListener(this);
        // The filter is installed before setText, so an incoming text longer than 20 units is
        // already cut by it.
        et_write_from.setFilters(new InputFilter[] {filter});
        text_content = getIntent().getStringExtra("text_content");
        et_write_from.setText(text_content);
        // Added after setText, so filling in the initial text does not trigger the toast.
        et_write_from.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //弹出字数超过限制个数的提示
                if (weightedLength(s) >= maxLen) {
                    // Weighed in the same units as the filter, so this fires once the limit is
                    // reached.
                    ToastUtils.showToast(TimeCardFromActivity.this,"最多输入10个字",1000);
                }

            }
        });
    }

    /**
     * Sums 1 per char below 0x80 and 2 for any other, e.g. "ab你" gives 4; it must stay in step
     * with the filter's weighting for the toast to line up with the cap.
     */
    private int weightedLength(CharSequence s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return len;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the surrounding area behaves like cancel: nothing is sent back.
            case R.id.timecard_from_enty_scroll:
                imm.hideSoftInputFromWindow(et_write_from.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_write_cancel:
                imm.hideSoftInputFromWindow(et_write_from.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_write_complete:
                // The result goes back only through this broadcast, not a result intent; receivers
                // read the text from "tx".
                Intent mIntent = new Intent("com.github.telraren.UPDATEFROMTEXT");
                mIntent.putExtra("tx", et_write_from.getText().toString());
                sendBroadcast(mIntent);
                imm.hideSoftInputFromWindow(et_write_from.getWindowToken(), 0);
                finish();
                break;
        }
    }
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
