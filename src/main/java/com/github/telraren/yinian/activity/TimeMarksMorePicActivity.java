/*
 * Shows a grid of picture URLs passed in by the caller and reports the one the user taps. The list
 * arrives as the "CoverPic" string-list extra and is handed to TimeMarksMorePicAdapter. A tap on a
 * grid item sends a "selected" broadcast carrying that URL and then closes the screen. The back
 * icon closes it without sending anything.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TimeMarksMorePicAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeMarksMorePicActivity extends AppCompatActivity implements Serializable{

    private ImageView iv_back;
    private GridView gv_more_pic;
    /**
     * Starts as an empty list, but onCreate replaces it with whatever list the launching intent
     * carries before the adapter is built.
     */
    private List<String> coverPic = new ArrayList<>();
    private TimeMarksMorePicAdapter timeMarksMorePicAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_marks_more_pic);

        Intent intent = getIntent();
        if(intent != null) {
            coverPic = intent.getStringArrayListExtra("CoverPic");
        }

        initView();
    }

    private void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        gv_more_pic = (GridView)findViewById(R.id.gv_more_pic);
        // The adapter gets the list as it stands after onCreate, so the intent must be read before
        // initView runs.
        timeMarksMorePicAdapter = new TimeMarksMorePicAdapter(this,coverPic);
        gv_more_pic.setAdapter(timeMarksMorePicAdapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This must come after the adapter is created, because it registers the selection listener
        // on that adapter.
        closeActivity();
    }

    private void closeActivity() {
        timeMarksMorePicAdapter.setOnClickSelectedListener(new TimeMarksMorePicAdapter.OnClickSelectedListener() {
            @Override
            public void setOnClickSelectedListener(String url) {
                // Whoever launched this screen learns the choice through the "selected" broadcast,
                // with the URL under the extra of the same name, and not through an activity
                // result.
                Intent intent = new Intent("selected");
                intent.putExtra("selected",url);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd in onPause and keyed by the simple class name, so
        // each visit is counted under the class name.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);     //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
