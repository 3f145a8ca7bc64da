/*
 * Confirmation page after a points prize redemption; xUtils binds both the back icon and the OK
 * button to getEvent, which closes the page.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.view.View;

import com.github.telraren.yinian.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 积分奖品兑换成功
 */
@ContentView(R.layout.yn_activity_jifenjiangpin_sucess)
public class JiFenjiangpinSucessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout and wires the @Event handler; without it the page has no
        // content.
        x.view().inject(this);
    }

    @Event(value = {R.id.iv_back, R.id.jiangpin_sucess_ok})
    private void getEvent(View view) {
        finish();
    }
}
