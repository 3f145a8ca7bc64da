/*
 * Collects the phone number for a password reset inside ResetActivity. Edits to the field show or
 * hide a clear icon through the TextWatcher callbacks. Pressing next validates the number locally,
 * then asks the server by asynchronous GET whether the number can be used for a reset. Only a
 * success code from the server leads to showNext, which passes the number to the host as step 1
 * and asks for fragment 1. The back arrow in the title bar asks the host to destroy the flow
 * instead of going back a step.
 */
package com.github.telraren.yinian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ResetActivity;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.interfaces.FragmentRegCallBack;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentResetStepOne extends BaseFragment implements
		OnClickListener, OnFocusChangeListener, TextWatcher {

	private View view;
	private Button nextStep;
	private EditText phoneNum;
	private CheckBox mAgreeInfo;
	private TextView mAgreeContent;
	private ImageView editDelete;
	/**
	 * This is the base address of the phone check, and doNextStep appends the number to it as the
	 * phonenumber query parameter.
	 */
	private String checkPhoneUrls = "http://203.0.113.10:8080/YinianProject/yinian/ForgetVerifyPhone";

	FragmentRegCallBack resFragmentCallBack = null;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be ResetActivity, or the cast throws ClassCastException.
		resFragmentCallBack = (ResetActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView();
		return view;
	}

	private void initView() {

		view = View.inflate(getActivity(), R.layout.yn_register_tel, null);
		nextStep = (Button) view.findViewById(R.id.btn_register_nextstep1);
		phoneNum = (EditText) view.findViewById(R.id.et_register_tel);
		mAgreeInfo = (CheckBox) view.findViewById(R.id.agree_info);
		mAgreeContent = (TextView) view.findViewById(R.id.tv_agree_content);
		editDelete = (ImageView) view.findViewById(R.id.iv_tel_edit_delete);
		// The layout also holds agreement widgets, and this step hides them.
		mAgreeInfo.setVisibility(View.GONE);
		mAgreeContent.setVisibility(View.GONE);
		phoneNum.addTextChangedListener(this);
		// The numeric input type only narrows the keyboard, so checkInfo still checks the text
		// itself.
		phoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		editDelete.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		phoneNum.setOnFocusChangeListener(this);

		/**
		 * Title布局
		 */
		new TitleBuilder(view).setTitleText("填写手机号")
				.setTitleBgRes(R.color.actionBartop)
				.setLeftImage(R.drawable.title_return_sel)
				.setLeftOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back from this first step ends the reset flow rather than showing
						// another fragment.
						resFragmentCallBack.callbackDestroy();
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_register_nextstep1:
			doNextStep();
			break;
		case R.id.iv_tel_edit_delete:
			phoneNum.setText("");
			break;
		default:
			break;
		}

	}

	private boolean checkInfo() {
		String num = phoneNum.getText().toString();
		/**
		 * 手机号码检测
		 */
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(num);

		if (m.matches() && 11 == num.length()) {
			return true;
		} else {
			showToast("号码有误");
			return false;
		}
	}

	private void doNextStep() {

		if (checkInfo()) {
			// The number goes into the query string as typed, and checkInfo has already limited it
			// to 11 digits.
			StringRequest req = new StringRequest(checkPhoneUrls
					+ "?phonenumber=" + phoneNum.getText().toString());
			req.setMethod(HttpMethods.Get).setHttpListener(
					new HttpListener<String>(true, false, true) {

						@Override
						public void onSuccess(String s,
								Response<String> response) {
							YNCommonResponse resResetOne = gson.fromJson(s,
									YNCommonResponse.class);

							// Any code other than success shows the server's message and keeps the
							// user on this step.
							if (ReqUtils.isSuccess(resResetOne.getCode())) {
								showNext();
							} else {
								showToast(resResetOne.getMsg());
							}

						}

						@Override
						public void onFailure(HttpException e,
								Response<String> response) {
							showToast("连接服务器失败");
						}
					});
			liteHttp.executeAsync(req);
		}
	}

	private void showNext() {
		Bundle userPhone = new Bundle();
		userPhone.putInt("step", 1);
		// The field is read again when the response arrives rather than cached, so the host gets
		// the text as it stands at that moment.
		userPhone.putString("phoneNum", phoneNum.getText().toString());
		resFragmentCallBack.callbackSetParam(userPhone);
		resFragmentCallBack.callBackShowFragment(1);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// The hint moves into the tag while the field is focused and comes back from it on
			// blur, so blur depends on an earlier focus.
			String hint = phoneNum.getHint().toString();
			phoneNum.setTag(hint);
			phoneNum.setHint("");
		} else {
			String hint = phoneNum.getTag().toString();
			phoneNum.setHint(hint);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon is visible only while the field has text, so clearing through the icon
		// also hides the icon through this callback.
		if (s.length() <= 0) {
			editDelete.setVisibility(View.GONE);
		} else {
			editDelete.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with onPageEnd in onPause for page tracking.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

}
