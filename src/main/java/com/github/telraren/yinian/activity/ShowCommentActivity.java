/*
 * Lists the comments of the current status from BaseApplication, one line of text each, under a
 * title bar with a back button.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.utils.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片组的全部评论（BaseApplication.getCurStatus）
 */
public class ShowCommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_show_comment);
        new TitleBuilder(this).setTitleText("评论").setLeftImage(R.drawable.title_return_sel)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        List<String> lines = new ArrayList<>();
        for (YNComment comment : application.getCurStatus().getComments()) {
            // Each line is the commenter's nickname, a full-width colon, then the comment text.
            lines.add(comment.getCommentUser().getUnickname() + "：" + comment.getCcontent());
        }
        ListView list = (ListView) findViewById(R.id.lv_show_comment);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        // The empty view replaces the list when the status has no comments.
        list.setEmptyView(findViewById(R.id.tv_show_comment_empty));
    }
}
