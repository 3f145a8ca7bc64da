/*
 * Shows a help page of ten question rows, each expanding or collapsing its answer when tapped,
 * plus two buttons that each copy a fixed account string to the clipboard. The layout comes from
 * the @ContentView annotation. xUtils inject then binds the fields and routes every listed click
 * to getEvent, so onCreate must call inject before anything is used. Each row's open state is kept
 * only in its answer view's visibility, and the arrow icon is set to match on every toggle.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 常见问题
 */
@ContentView(R.layout.yn_activity_kefu)
public class AlbumkefuActivity extends BaseActivity {

    @ViewInject(R.id.answer1_context)
    private TextView answer1_context;

    @ViewInject(R.id.answer1_show)
    private ImageView answer1_show;

    @ViewInject(R.id.answer2_context)
    private TextView answer2_context;

    @ViewInject(R.id.answer2_show)
    private ImageView answer2_show;

    @ViewInject(R.id.answer3_context)
    private TextView answer3_context;

    @ViewInject(R.id.answer3_show)
    private ImageView answer3_show;

    @ViewInject(R.id.answer4_context)
    private TextView answer4_context;

    @ViewInject(R.id.answer4_show)
    private ImageView answer4_show;

    @ViewInject(R.id.answer5_context)
    private TextView answer5_context;

    @ViewInject(R.id.answer5_show)
    private ImageView answer5_show;

    @ViewInject(R.id.answer6_context)
    private TextView answer6_context;

    @ViewInject(R.id.answer6_show)
    private ImageView answer6_show;

    @ViewInject(R.id.answer7_context)
    private TextView answer7_context;

    @ViewInject(R.id.answer7_show)
    private ImageView answer7_show;

    @ViewInject(R.id.answer8_context)
    private TextView answer8_context;

    @ViewInject(R.id.answer8_show)
    private ImageView answer8_show;

    @ViewInject(R.id.answer9_context)
    private TextView answer9_context;

    @ViewInject(R.id.answer9_show)
    private ImageView answer9_show;

    @ViewInject(R.id.answer10_context)
    private TextView answer10_context;

    @ViewInject(R.id.answer10_show)
    private ImageView answer10_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    /**
     * Every id listed here gets a click listener that calls getEvent. An id missing from this list
     * never reaches the switch, even if it has a case there.
     */
    @Event(value = {R.id.iv_back,
            R.id.answer1,
            R.id.answer2,
            R.id.answer3,
            R.id.answer4,
            R.id.answer5,
            R.id.answer6,
            R.id.answer7,
            R.id.answer8,
            R.id.answer9,
            R.id.answer10,
            R.id.copy_qqkefu,
            R.id.copy_weixinkefu
    })
    private void getEvent(View v) {
        // Cases are matched by id, so their order in the switch does not matter.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Toggle pattern shared by all ten rows: only GONE counts as closed. A collapsed
            // answer opens and shows the up arrow, while any other visibility collapses it to GONE
            // and shows the down arrow.
            case R.id.answer1:
                if (answer1_context.getVisibility() == View.GONE) {
                    answer1_context.setVisibility(View.VISIBLE);
                    answer1_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer1_context.setVisibility(View.GONE);
                    answer1_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            // Same toggle for the tenth row; it only sits out of numeric order.
            case R.id.answer10:
                if (answer10_context.getVisibility() == View.GONE) {
                    answer10_context.setVisibility(View.VISIBLE);
                    answer10_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer10_context.setVisibility(View.GONE);
                    answer10_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            case R.id.answer2:
                if (answer2_context.getVisibility() == View.GONE) {
                    answer2_context.setVisibility(View.VISIBLE);
                    answer2_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer2_context.setVisibility(View.GONE);
                    answer2_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            case R.id.answer3:
                if (answer3_context.getVisibility() == View.GONE) {
                    answer3_context.setVisibility(View.VISIBLE);
                    answer3_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer3_context.setVisibility(View.GONE);
                    answer3_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            case R.id.answer4:
                if (answer4_context.getVisibility() == View.GONE) {
                    answer4_context.setVisibility(View.VISIBLE);
                    answer4_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer4_context.setVisibility(View.GONE);
                    answer4_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            case R.id.answer5:
                if (answer5_context.getVisibility() == View.GONE) {
                    answer5_context.setVisibility(View.VISIBLE);
                    answer5_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer5_context.setVisibility(View.GONE);
                    answer5_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            case R.id.answer6:
                if (answer6_context.getVisibility() == View.GONE) {
                    answer6_context.setVisibility(View.VISIBLE);
                    answer6_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer6_context.setVisibility(View.GONE);
                    answer6_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            case R.id.answer7:
                if (answer7_context.getVisibility() == View.GONE) {
                    answer7_context.setVisibility(View.VISIBLE);
                    answer7_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer7_context.setVisibility(View.GONE);
                    answer7_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            case R.id.answer8:
                if (answer8_context.getVisibility() == View.GONE) {
                    answer8_context.setVisibility(View.VISIBLE);
                    answer8_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer8_context.setVisibility(View.GONE);
                    answer8_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            case R.id.answer9:
                if (answer9_context.getVisibility() == View.GONE) {
                    answer9_context.setVisibility(View.VISIBLE);
                    answer9_show.setImageResource(R.drawable.ic_kefu_top);
                } else {
                    answer9_context.setVisibility(View.GONE);
                    answer9_show.setImageResource(R.drawable.ic_kefu_buttom);
                }
                break;
            // Copies the first fixed account string with the legacy android.text ClipboardManager,
            // whose setText replaces whatever was on the clipboard. It then shows the
            // advice_copy_qq confirmation over the rootview.
            case R.id.copy_qqkefu:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("123456789");
                showSnackbarToast(findViewById(R.id.rootview), getString(R.string.advice_copy_qq));
                break;
            // Same flow as the first copy button, but with the second account string and the
            // advice_copy_wx confirmation text.
            case R.id.copy_weixinkefu:
                ClipboardManager cmb2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb2.setText("demo_service");
                showSnackbarToast(findViewById(R.id.rootview), getString(R.string.advice_copy_wx));
                break;
        }
    }

    /**
     * Analytics page tracking keyed by the class's simple name. onPause ends the same page, so
     * both must use the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
