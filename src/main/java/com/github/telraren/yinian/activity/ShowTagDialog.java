/*
 * Shows the current status's tags as a tag cloud in a dialog-style screen. Tapping the cloud, any
 * single tag, or the show_location view closes it. Tags are read from YNSingleton's current
 * status, so that status must be set before this screen is launched.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.Tag;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.widget.TagCloudLinkView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShowTagDialog extends Activity {
	private TagCloudLinkView dialog_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_show_tag_dialog);
		dialog_title = (TagCloudLinkView) findViewById(R.id.dialog_title);
		dialog_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		YNStatus mCurStatus = YNSingleton.getInstance().getCurStatus();
		List<Tag> tags = mCurStatus.getTags();
		// Tags with blank content are skipped, but each kept tag retains its original index j as
		// the first constructor argument; for example, contents "a", "", "b" yield tags built with
		// 0 and 2.
		for (int j = 0; j < tags.size(); j++) {
			if (!StringUtils.isEmpty(tags.get(j).getTagContent())) {
				dialog_title.add(new Tag(j, tags.get(j).getTagContent()));
			}
				
		}
		// Drawing comes after the loop, so the cloud is built from the full filtered list rather
		// than redrawn per tag.
		dialog_title.drawTags(R.drawable.mycard_guide_tag_white,R.color.user_color_green,12);
		dialog_title.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
			
			@Override
			public void onTagSelected(Tag tag, int position, View view, TextView btn) {
				finish();
			}
		});
		findViewById(R.id.show_location).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
