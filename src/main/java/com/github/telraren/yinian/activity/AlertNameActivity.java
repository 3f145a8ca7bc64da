/*
 * Edits a name: the field is prefilled from "datas" with the cursor at the end. Confirming trims
 * the text, rejects an empty name with a toast, closes without a result when nothing changed, and
 * otherwise returns RESULT_OK with the new name; cancel just closes.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;

/**
 * 修改名称（昵称、相册名、相册内别名）：打开时显示调用方传入的"datas"，确定后以reqCode 1、reqDATA
 * 交回修改后的名称，由调用方提交。
 */
public class AlertNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_alert_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_alert_name);
        et_alert_name = (EditText) findViewById(R.id.et_alert_name);
        String name = getIntent().getStringExtra("datas");
        et_alert_name.setText(name == null ? "" : name);
        et_alert_name.setSelection(et_alert_name.getText().length());
        findViewById(R.id.tv_alert_name_cancel).setOnClickListener(this);
        findViewById(R.id.tv_alert_name_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alert_name_ok:
                // Trimmed, so a name of only spaces counts as empty.
                String name = et_alert_name.getText().toString().trim();
                if (name.isEmpty()) {
                    showToast("名称不能为空哦~");
                    return;
                }
                // Compared after trimming: an original "Tom " left as is becomes "Tom", differs,
                // and is returned; an original "Tom" left as is closes with no result.
                if (name.equals(getIntent().getStringExtra("datas"))) {
                    finish();
                    return;
                }
                setResult(Activity.RESULT_OK, new Intent().putExtra("reqCode", 1).putExtra("reqDATA", name));
                finish();
                break;
            case R.id.tv_alert_name_cancel:
                finish();
                break;
        }
    }
}
