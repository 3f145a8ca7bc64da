package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.github.telraren.yinian.R;

/**
 * A group member's page, opened from the oldest group lists (GroupStatusAdapter, GroupUsersAdapter),
 * which pass only the member's name under "userName": it shows that name.
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ((TextView) findViewById(R.id.tv_user_info_name)).setText(getIntent().getStringExtra("userName"));
    }
}
