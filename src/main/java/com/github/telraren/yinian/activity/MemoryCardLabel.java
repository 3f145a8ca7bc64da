/*
 * Lets the user choose the labels for a memory card. The selected cloud (all_tag) starts from the
 * static MemoryCardEditActivity.tagList. The hot and history clouds are filled from a server
 * request. Tapping an unselected suggestion turns it green and appends it to the selected cloud,
 * and deleting from the selected cloud turns matching suggestions gray again. Confirming copies
 * the selected cloud back into tagList and returns result code 2 to the caller.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.Tag;
import com.github.telraren.yinian.bean.YNTag;
import com.github.telraren.yinian.entity.YNTagResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.widget.TagCloudLinkView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;

public class MemoryCardLabel extends BaseActivity implements View.OnClickListener{

	/**
	 * all_tag shows the labels chosen so far, while hot_tag and history_tag show server
	 * suggestions; the delete listener relies on each cloud's getTags() and getViews() lists
	 * lining up by index.
	 */
	private TagCloudLinkView all_tag,hot_tag,history_tag;
	private EditText labET;
	private ImageButton labClear;

	private InputMethodManager inputMethodManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pubone_label);
		// Keeps the keyboard hidden when the screen opens, until the user focuses the text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 软键盘
		inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		findViewById(R.id.pubone_label_back).setOnClickListener(this);
		findViewById(R.id.pubone_label_sure).setOnClickListener(this);
		findViewById(R.id.pubone_label_add).setOnClickListener(this);

		all_tag=(TagCloudLinkView)findViewById(R.id.all_tag);
		hot_tag=(TagCloudLinkView)findViewById(R.id.hot_tag);
		history_tag=(TagCloudLinkView)findViewById(R.id.history_tag);
		// Seeds the selected cloud with the labels already held by the edit screen, using each
		// list index as the tag id; drawTags is only called when there is something to show.
		if(MemoryCardEditActivity.tagList.size()>0) {
			for (int j = 0; j < MemoryCardEditActivity.tagList.size(); j++) {
				all_tag.add(new Tag(j, MemoryCardEditActivity.tagList.get(j).getText()));
			}
			all_tag.drawTags(R.drawable.mycard_guide_tag_green, R.color.white, 12);
		}

		// A hot suggestion is matched by its text against the selected cloud. A duplicate only
		// raises a toast; otherwise the tapped view is restyled green and a tag with id 1 is
		// appended and redrawn.
		hot_tag.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
			@Override
			public void onTagSelected(Tag tag, int position, View contentView, TextView textview) {
				if(checkTagISExist(tag.getText())){
					showToast("标签已选择");
				}else {
					contentView.setBackgroundResource(R.drawable.mycard_guide_tag_green);
					textview.setTextColor(getResources().getColor(R.color.white));
					all_tag.add(new Tag(1, tag.getText()));
					all_tag.drawTags(R.drawable.mycard_guide_tag_green, R.color.white, 12);
				}
			}


		});
		// Same flow as the hot cloud, except the appended tag gets id 2.
		history_tag.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
			@Override
			public void onTagSelected(Tag tag, int position, View contentView, TextView textview) {
				if(checkTagISExist(tag.getText())){
					showToast("标签已选择");
				}else {
					contentView.setBackgroundResource(R.drawable.mycard_guide_tag_green);
					textview.setTextColor(getResources().getColor(R.color.white));
					all_tag.add(new Tag(2, tag.getText()));
					all_tag.drawTags(R.drawable.mycard_guide_tag_green, R.color.white, 12);
				}
			}

		});
		// Matching is by text. Every hot or history view whose text equals the deleted tag goes
		// back to the unselected gray style, with green text.
		all_tag.setOnTagDeleteListener(new TagCloudLinkView.OnTagDeleteListener() {
			@Override
			public void onTagDeleted(Tag tag,int position) {
				String deletedText = tag.getText();
				for(int k =0;k<hot_tag.getTags().size();k++){
					if(deletedText.equals(hot_tag.getTags().get(k).getText())){
						View tagView = hot_tag.getViews().get(k);
						tagView.setBackgroundResource(R.drawable.mycard_guide_tag_gray);
						TextView textView = (TextView)tagView.findViewById(R.id.tag_txt);
						textView.setTextColor(getResources().getColor(R.color.user_color_green));
					}
				}
				for(int k =0;k<history_tag.getTags().size();k++){
					if(deletedText.equals(history_tag.getTags().get(k).getText())){
						View tagView = history_tag.getViews().get(k);
						tagView.setBackgroundResource(R.drawable.mycard_guide_tag_gray);
						TextView textView = (TextView)tagView.findViewById(R.id.tag_txt);
						textView.setTextColor(getResources().getColor(R.color.user_color_green));
					}
				}
				// Removing the label from the shared tagList takes effect right away, so it is
				// gone from the edit screen's list even if the user then leaves with the back
				// button.
				for(int k =0;k<MemoryCardEditActivity.tagList.size();k++){
					if(deletedText.equals(MemoryCardEditActivity.tagList.get(k).getText())){
						MemoryCardEditActivity.tagList.remove(k);
					}
				}

			}
		});

		labET = (EditText) findViewById(R.id.publabel_edit);
		labClear = (ImageButton) findViewById(R.id.publabel_clear);
		labClear.setOnClickListener(this);
		// The clear button is visible only while the field holds at least one character.
		labET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					labClear.setVisibility(View.VISIBLE);
				}else {
					labClear.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Suggestions are requested once the views and listeners are ready, so the response can
		// draw into hot_tag and history_tag.
		updateHotHistoryList();
	}

	/**
	 * Compares with equals, so the check is exact and case-sensitive ("Trip" and "trip" both
	 * pass). It scans the whole selected cloud.
	 */
	private boolean checkTagISExist(String tagText){
		boolean exists = false;
		for(int j=0;j<all_tag.getTags().size();j++){
			if (tagText.equals(all_tag.getTags().get(j).getText())){
				exists = true;
			}
		}
		return exists;
	}

	private void hidesoftkeyword(){
		// Uses the window token of whichever view currently has focus to close the keyboard.
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.pubone_label_back:
				hidesoftkeyword();
				finish();
				break;
			case R.id.pubone_label_sure:

				// Confirming needs at least one selected label; otherwise only a toast is shown
				// and the screen stays open.
				if(all_tag.getTags().size()>0){
					MemoryCardEditActivity.tagList.clear();
					for(int i=0;i<MemoryCardEditActivity.tagList.size();i++){
						MemoryCardEditActivity.tagList.remove(i);
					}

					// Refills the shared list in the selected cloud's display order. The caller is
					// signalled through result code 2 and the "tags" extra.
					for(int i=0;i<all_tag.getTags().size();i++){
						MemoryCardEditActivity.tagList.add(all_tag.getTags().get(i));
					}
					Intent intent = getIntent();
					intent.putExtra("tags","tags");
					setResult(2,intent);
					hidesoftkeyword();
					finish();
				}else {
					showToast("未选择标签");
				}
				break;
			case R.id.publabel_clear:
				labET.getText().clear();
				break;
			case R.id.pubone_label_add:
				// Checks run in this order: empty text, then length over 12, then duplicate. For
				// example, a 4-character label is added with id 1, while a 13-character one is
				// rejected. Length counts UTF-16 chars. Both accepted and duplicate input clear
				// the field.
				String tagcontent=labET.getText().toString();
				if(tagcontent==null||tagcontent.equals("")){
					Toast.makeText(MemoryCardLabel.this,"标签不能为空",Toast.LENGTH_SHORT).show();
				}else {
					if (tagcontent.length() > 12) {
						Toast.makeText(MemoryCardLabel.this, "标签内容过长", Toast.LENGTH_SHORT).show();
					} else {
						if (checkTagISExist(tagcontent)) {
							showToast("标签已选择");
							labET.getText().clear();
						} else {
							all_tag.add(new Tag(1, tagcontent));
							all_tag.drawTags(R.drawable.mycard_guide_tag_green, R.color.white, 12);
							labET.getText().clear();
							hidesoftkeyword();
						}
					}
				}
				break;
			default:break;
		}
	}

	/**
	 * Posts the current user id to BASE_URL plus GetUserAllTags and parses the reply into a
	 * YNTagResponse. Type 2 entries go to the hot cloud and type 1 entries to history; other types
	 * are skipped. Both clouds are then drawn in the gray unselected style. A non-success code
	 * leaves them empty, and a network failure shows a toast.
	 */
	private void updateHotHistoryList(){

		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("userid", String.valueOf(application.getCurID()));

		StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.GetUserAllTags))
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> r) {
						YNTagResponse tagResponse = gson.fromJson(s, YNTagResponse.class);
						if(ReqUtils.isSuccess(tagResponse.getCode())){
							List<YNTag> YNTaglist = tagResponse.getData();
							for(int i=0;i<YNTaglist.size();i++){
								YNTag ynTag = YNTaglist.get(i);
								if(ynTag.getTagType()==2){
									hot_tag.add(new Tag(2,ynTag.getTagContent()));
								}else if(ynTag.getTagType()==1){
									history_tag.add(new Tag(1,ynTag.getTagContent()));
								}
							}
							hot_tag.drawTags(R.drawable.mycard_guide_tag_gray,R.color.user_color_green,12);
							history_tag.drawTags(R.drawable.mycard_guide_tag_gray,R.color.user_color_green,12);
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> r) {
						showToast("访问失败，请检查网络连接状况");
					}

				});
		liteHttp.executeAsync(req);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking uses the class's simple name; onPageStart here pairs with onPageEnd
		// in onPause.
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
