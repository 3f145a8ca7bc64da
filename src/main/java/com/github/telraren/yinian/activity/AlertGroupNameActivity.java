/*
 * Screen that lets the user rename an album group passed in through the "groupItem" extra.
 * onCreate reads that group, then initView sets up the title bar and prefills the edit box, and a
 * watcher keeps the clear icon in step with the text. Tapping the right title text runs doPost,
 * which validates through checkInfo and sends the trimmed name asynchronously. On success the new
 * name goes back to the caller as the activity result and the screen closes.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StatusBarCompat;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

/**
 * 修改相册名称
 *
 */
public class AlertGroupNameActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_alert_group_name;
	private ImageView iv_alert_group_name_delete;
	/**
	 * Holds the group being renamed; onCreate replaces this default with the intent's groupItem
	 * extra before initView reads it.
	 */
	private YNGroup groupInfo = new YNGroup();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_alert_group_name);
		StatusBarCompat.compat(this);
		
		groupInfo = (YNGroup) getIntent().getSerializableExtra("groupItem");
		
		initView();
		

	}

	/**
	 * 初始化Views
	 */
	private void initView() {
		new TitleBuilder(this)
			.setTitleText("相册名修改")
			.setTitleBgRes(R.color.actionBartop)
			.setLeftImage(R.drawable.title_return_sel)
			.setRightText("确定")
			.setRightOnClickListener(this)
			.setLeftOnClickListener(this);		
		et_alert_group_name = (EditText) findViewById(R.id.et_alert_group_name);		
		iv_alert_group_name_delete = (ImageView) findViewById(R.id.iv_alert_group_name_delete);
		iv_alert_group_name_delete.setOnClickListener(this);
		
		et_alert_group_name.setText(groupInfo.getGname());
		// Places the cursor after the prefilled name so typing appends to it.
		et_alert_group_name.setSelection(et_alert_group_name.getText().toString().length());
		// Shows the clear icon only when there is an existing name to clear.
		if(groupInfo.getGname().length() > 0){
			iv_alert_group_name_delete.setVisibility(View.VISIBLE);
		}
		
		et_alert_group_name.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Hidden when the box is empty, shown as soon as it holds any character.
				if(s.length()<=0){
					iv_alert_group_name_delete.setVisibility(View.GONE);
				}else{
					iv_alert_group_name_delete.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
	}
	
	/**
	 * 检查输入信息
	 */
	private Boolean checkInfo(){
		// Compares trimmed text, so a name made only of spaces counts as empty.
		if(StringUtils.isEmptyString(et_alert_group_name.getText().toString().trim())){
			showToast("别忘了设置相册名称哦~");
			return false;
		}
		
		// An unchanged name needs no request: the screen closes without setting a result, and
		// false stops doPost.
		if(et_alert_group_name.getText().toString().trim().equals(groupInfo.getGname())){
			this.finish();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 发送请求
	 */
	private void doPost() {
		
		if(checkInfo()){
			
			LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
			mParam.put("groupid", groupInfo.getGroupid());
			mParam.put("groupName", et_alert_group_name.getText().toString().trim());		
			
			StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/ModifyGroupName")
			.setMethod(HttpMethods.Post)
			.setParamMap(mParam)
			.setHttpListener(new HttpListener<String>(true, false, true) {

				@Override
				public void onSuccess(String jsonStr, Response<String> response) {					

					// The reply is parsed into the common code and message shape; ReqUtils decides
					// from the code whether the rename succeeded.
					YNCommonResponse resAlertGroupName = gson.fromJson(jsonStr, YNCommonResponse.class);

					if (ReqUtils.isSuccess(resAlertGroupName.getCode())) {					
						
						//返回更新后的名称
						Intent intent = new Intent(); 
						// Returns reqCode 1 and the trimmed new name in reqDATA with RESULT_OK.
						intent.putExtra("reqCode", 1);
						intent.putExtra("reqDATA", et_alert_group_name.getText().toString().trim());
						AlertGroupNameActivity.this.setResult(Activity.RESULT_OK, intent);
						AlertGroupNameActivity.this.finish(); 
						
					}else{
						showToast(resAlertGroupName.getMsg());							
					}

				}

				@Override
				public void onFailure(HttpException e, Response<String> response) {
					showToast("网络太慢了，我去帮你催催它~");
				}
			});
			
			// The request runs asynchronously; its outcome arrives only through the listener
			// above.
			liteHttp.executeAsync(req);
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.titlebar_tv_right:
			doPost();
			break;
		case R.id.iv_alert_group_name_delete:
			// Hiding the icon here as well as in the watcher keeps it gone even when the text was
			// already empty.
			et_alert_group_name.setText("");
			iv_alert_group_name_delete.setVisibility(View.GONE);
			break;
		default:
		}

	}
	
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and end to the analytics agent; the onResume and onPause calls must
		// stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
