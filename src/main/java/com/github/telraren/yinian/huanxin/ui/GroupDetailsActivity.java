/*
 * Shows the group id passed in the "groupId" extra.
 */
package com.github.telraren.yinian.huanxin.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;

/**
 * 群组详情：显示聊天页传来的群组id（"groupId"）。
 */
public class GroupDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent has no "groupId", getStringExtra returns null and the TextView shows
        // empty text.
        setContentView(R.layout.em_activity_details);
        ((TextView) findViewById(R.id.tv_details_id)).setText(getIntent().getStringExtra("groupId"));
    }
}
