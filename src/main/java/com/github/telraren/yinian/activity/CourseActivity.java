/*
 * Displays one tutorial entry from the title, question and answer extras in three text views; the
 * back icon closes the page. It extends this package's BaseActivity, not the legacy one.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.R;

/**
 * 教程：ActivityActivity的一条问答（extras：title 分类，question 问题，answer 回答）。
 */
public class CourseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_course);
        ((TextView) findViewById(R.id.tv_course_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_course_question)).setText(getIntent().getStringExtra("question"));
        ((TextView) findViewById(R.id.tv_course_answer)).setText(getIntent().getStringExtra("answer"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
