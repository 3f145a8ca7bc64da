/*
 * Shows the invite-friends tutorial text on the shared award tutorial layout, under a toolbar
 * whose navigation icon closes the page.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;

/**
 * 我的空间：“邀请好友”领取空间的教程。
 */
public class AwardRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_tutorial);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tl_award_tutorial);
        toolbar.setTitle("邀请好友");
        // The toolbar becomes the action bar so its navigation click arrives in
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_return);
        ((TextView) findViewById(R.id.tv_award_tutorial)).setText("在相册的邀请页把邀请发给好友，好友注册后回到“我的空间”领取60G空间。");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
