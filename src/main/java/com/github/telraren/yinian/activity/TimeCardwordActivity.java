/*
 * One editor screen serves several card and day-sign text fields. The caller selects a field by
 * passing an extra whose value equals its own key, e.g. "time_card_to" set to "time_card_to".
 * initView then sets the limit for that field: 48 chars for the card word, 6 for from/to, 8 for
 * the day-sign author, and no filter for day-sign content. Each limited field also gets a watcher
 * that toasts at its limit. On complete, the text is broadcast under action UPDATEFROMTEXT, stored
 * under the key of every field that was flagged.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.ToastUtils;
import com.github.telraren.yinian.widget.TipEditText;
import com.umeng.analytics.MobclickAgent;

public class TimeCardwordActivity extends Activity implements View.OnClickListener {

    private TextView tv_write_complete;
    private TipEditText et_write_word;
    private TextView tv_write_cancel;
    private InputMethodManager imm;
    private String text_content = "";
    /**
     * Each of these five holds a marker extra; it matches its own key only when the caller chose
     * that field, and is null when the extra is absent.
     */
    private String time_card_word;
    private String time_card_to;
    private String time_card_edit_from;
    private String day_sign_author;
    private String day_sign_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        Window dialogWindow =this.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.yn_activity_voicecard_from);
        initView();
    }

    private void initView() {
        et_write_word = (TipEditText) findViewById(R.id.et_write_word);
        tv_write_complete = (TextView) findViewById(R.id.tv_write_complete);
        tv_write_cancel = (TextView) findViewById(R.id.tv_write_cancel);
        findViewById(R.id.timecard_from_enty_scroll).setOnClickListener(this);
        tv_write_complete.setOnClickListener(this);
        tv_write_cancel.setOnClickListener(this);
        time_card_word = getIntent().getStringExtra("time_card_word");
        time_card_to = getIntent().getStringExtra("time_card_to");
        time_card_edit_from = getIntent().getStringExtra("time_card_edit_from");
        day_sign_content = getIntent().getStringExtra("day_sign_content");
        day_sign_author = getIntent().getStringExtra("day_sign_author");
        // The starting text; it is set before any filter below, so a longer incoming text is shown
        // uncut and the cap applies only to later edits.
        text_content = getIntent().getStringExtra("text_content");
        et_write_word.setText(text_content);
        // TextUtils.equals accepts null, so an absent marker just skips its branch.
        if(TextUtils.equals(time_card_word,"time_card_word")){
            et_write_word.setTxMaxCount(48);
            // LengthFilter counts chars one each, so a Chinese char counts 1 here, unlike the
            // weighted filter of TimeCardFromActivity.
            et_write_word.setFilters(new InputFilter[]{new InputFilter.LengthFilter(48)});
            et_write_word.addTextChangedListener(new TextWatcher() {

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
                    if (et_write_word.length() >= 48) {
                        ToastUtils.showToast(TimeCardwordActivity.this,"最多输入48个字",1000);
                    }

                }
            });
        }
        // From and to share one branch and one cap of 6. If several markers are set, each later
        // setFilters replaces the earlier filter, while all added watchers stay registered; e.g.
        // word plus to ends with a cap of 6 and a 48 watcher that can no longer fire.
        if(TextUtils.equals(time_card_edit_from,"time_card_edit_from") ||
                TextUtils.equals(time_card_to,"time_card_to")){
            et_write_word.setTxMaxCount(6);
            // The short name fields are kept on one line; the 48-char word field stays multi-line.
            et_write_word.setSingleLine(true);
            et_write_word.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

            et_write_word.addTextChangedListener(new TextWatcher() {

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
                    if (et_write_word.length() >= 6) {
                        ToastUtils.showToast(TimeCardwordActivity.this,"最多输入6个字",1000);
                    }

                }
            });
        }
        if(TextUtils.equals(day_sign_author,"day_sign_author")) {
            et_write_word.setTxMaxCount(8);
            et_write_word.setSingleLine(true);
            et_write_word.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

            et_write_word.addTextChangedListener(new TextWatcher() {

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
                    if (et_write_word.length() >= 8) {
                        ToastUtils.showToast(TimeCardwordActivity.this,"最多输入8个字",1000);
                    }

                }
            });
        }
        // Day-sign content gets no LengthFilter or watcher, so this class puts no length limit on
        // it; only -1 is passed to the widget.
        if(TextUtils.equals(day_sign_content,"day_sign_content")) {
            et_write_word.setTxMaxCount(-1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timecard_from_enty_scroll:
                imm.hideSoftInputFromWindow(et_write_word.getWindowToken(), 0);
                this.finish();
                break;
            case R.id.tv_write_cancel:
                imm.hideSoftInputFromWindow(et_write_word.getWindowToken(), 0);
                this.finish();
                break;
            case R.id.tv_write_complete:
                // The same action as TimeCardFromActivity; receivers tell the fields apart by
                // extra key ("tx" there, field keys here).
                Intent mIntent = new Intent("com.github.telraren.UPDATEFROMTEXT");
                // Each flagged field gets its own extra with the same text, so several markers
                // yield several identical extras.
                if(TextUtils.equals(time_card_word, "time_card_word")) {
                    mIntent.putExtra("time_card_word", et_write_word.getText().toString());
                }
                if(TextUtils.equals(time_card_edit_from, "time_card_edit_from")) {
                    mIntent.putExtra("time_card_edit_from", et_write_word.getText().toString());
                }
                if(TextUtils.equals(time_card_to, "time_card_to")) {
                    mIntent.putExtra("time_card_to", et_write_word.getText().toString());
                }
                if(TextUtils.equals(day_sign_author, "day_sign_author")) {
                    mIntent.putExtra("day_sign_author", et_write_word.getText().toString());
                }
                if(TextUtils.equals(day_sign_content, "day_sign_content")) {
                    mIntent.putExtra("day_sign_content", et_write_word.getText().toString());
                }
                // The keyboard is hidden while the window token is still valid, before finish.
                imm.hideSoftInputFromWindow(et_write_word.getWindowToken(), 0);
                this.sendBroadcast(mIntent);
                this.finish();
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
