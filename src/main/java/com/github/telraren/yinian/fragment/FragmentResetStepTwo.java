/*
 * Checks the SMS code during a password reset inside ResetActivity, following the same steps as
 * the registration code check. The host calls setPhoneNum after the view exists. It shows the
 * number and requests a code by asynchronous GET, and a success response stores the code in
 * mverifyCode. Pressing next compares the typed code with that value. On a match, it passes step 2
 * to the host and asks for fragment 2. The resend button restarts a 60-second TimeCounts countdown
 * that locks the button and shows the seconds left.
 */
package com.github.telraren.yinian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ResetActivity;
import com.github.telraren.yinian.entity.YNCodeResponse;
import com.github.telraren.yinian.interfaces.FragmentRegCallBack;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

public class FragmentResetStepTwo extends BaseFragment implements
		OnClickListener, OnFocusChangeListener {

	private View view;
	private Button nextStep;
	private EditText codeNum;
	private TextView phoneNum;
	private String mCode;
	/**
	 * Holds "nobody" until a success response replaces it with the code from the server.
	 */
	private String mverifyCode = "nobody";
	/**
	 * "10" is the value before setPhoneNum runs, and the resend branch tests against it.
	 */
	private String mPhone = "10";
	private TextView btn_resend;
	public TimeCounts time;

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
		// 60000 ms in total with 1000 ms ticks gives about sixty one-second updates.
		time = new TimeCounts(60000, 1000);
		view = View.inflate(getActivity(), R.layout.register_tel_check, null);
		nextStep = (Button) view.findViewById(R.id.btn_register_nextstep2);
		codeNum = (EditText) view.findViewById(R.id.et_codeNum);
		phoneNum = (TextView) view.findViewById(R.id.tv_code_phoneNum);
		btn_resend = (TextView) view.findViewById(R.id.btn_resend_msg);
		codeNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		nextStep.setOnClickListener(this);
		btn_resend.setOnClickListener(this);
		codeNum.setOnFocusChangeListener(this);

		/**
		 * Title布局
		 */
		new TitleBuilder(view).setTitleText("验证手机号")
				.setTitleBgRes(R.color.actionBartop)
				.setLeftImage(R.drawable.title_return_sel)
				.setLeftOnClickListener(this);
	}

	/**
	 * Needs initView to have run first, because phoneNum is assigned only there.
	 */
	public void setPhoneNum(String num) {
		phoneNum.setText("+86" + num);
		mPhone = num;
		regSendMsg(num);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_register_nextstep2:
			doNextStep();
			break;
		case R.id.btn_resend_msg:
			// The countdown starts before the request, so the button stays locked whatever the
			// request's outcome.
			time.start();
			if (("10" != mPhone))
				regSendMsg(mPhone);
			else
				showToast("发送失败,号码错误");
			break;
		case R.id.titlebar_iv_left:
			resFragmentCallBack.callBackShowFragment(0);
			break;

		default:
			break;
		}

	}

	/**
	 * 发送验证码
	 * 
	 * @param phonenums
	 */
	private void regSendMsg(String phonenums) {
		StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/SendVerifyMessage"
				+ "?phonenumber=" + phonenums);
		req.setMethod(HttpMethods.Get).setHttpListener(
				new HttpListener<String>(true, false, true) {

					@Override
					public void onSuccess(String s, Response<String> response) {
						YNCodeResponse resResetTwo = gson.fromJson(s,
								YNCodeResponse.class);
						if (ReqUtils.isSuccess(resResetTwo.getCode())) {
							// Only the first element of the data array supplies the code.
							mverifyCode = resResetTwo.getData()[0]
									.getVerifyCode();
						} else {
							showToast(resResetTwo.getMsg());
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

	private boolean checkCode() {
		mCode = codeNum.getText().toString().trim();
		// Both sides are trimmed and at least 4 characters are required, so a typed "0123" matches
		// a stored "0123 ".
		if (mCode.length() >= 4 && mverifyCode.trim().equals(mCode)) {
			return true;
		} else {
			showToast("验证码错误");
			return false;
		}
	}

	private void doNextStep() {
		// There is no separate test for a code that has not arrived yet, so checkCode alone
		// decides.
		if (checkCode()) {
			Bundle userCode = new Bundle();
			userCode.putInt("step", 2);
			resFragmentCallBack.callbackSetParam(userCode);
			resFragmentCallBack.callBackShowFragment(2);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			String hint = codeNum.getHint().toString();
			// The hint moves into the tag on focus and is restored from it on blur, so blur relies
			// on an earlier focus.
			codeNum.setTag(hint);
			codeNum.setHint("");
		} else {
			String hint = codeNum.getTag().toString();
			codeNum.setHint(hint);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks that would otherwise keep updating btn_resend after the fragment
		// is destroyed.
		if (time != null)
			time.cancel();
	}

	public class TimeCounts extends CountDownTimer {
		public TimeCounts(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// These callbacks change only text and clickability, not colour, so they make no
			// getResources call that would need the fragment attached.
			btn_resend.setText("重新发送");
			btn_resend.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_resend.setClickable(false);
			// Shows whole seconds rounded down, so 45300 ms displays "(45)".
			btn_resend.setText("重新发送" + "("
					+ millisUntilFinished / 1000 + ")");
		}
	}

}
