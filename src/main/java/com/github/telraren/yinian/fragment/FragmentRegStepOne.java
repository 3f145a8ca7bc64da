/*
 * Runs the first registration step: the user types a phone number, and must tick the agreement box
 * before the next button is enabled. The agreement text opens the agreement screen, and a delete
 * icon clears the field. On next, checkInfo requires exactly 11 digits locally, then doNextStep
 * sends an asynchronous GET to the verification endpoint. A success code in the parsed JSON leads
 * to showNext, which passes the number in a step-1 Bundle to RegisterActivity and asks it to show
 * fragment 1. The callback captured in onAttach also serves the title bar's back image, which
 * calls the activity's callbackDestroy.
 */
package com.github.telraren.yinian.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AgreementActivity;
import com.github.telraren.yinian.activity.RegisterActivity;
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

/**
 * 注册第一个界面
 */
public class FragmentRegStepOne extends BaseFragment implements View.OnClickListener,View.OnFocusChangeListener,TextWatcher,CompoundButton.OnCheckedChangeListener {
    private View view;
    private Button nextStep;
    private EditText phoneNum;
    private LinearLayout ll_reg_one;
    private CheckBox mAgreeInfo;
    private TextView mAgreeContent;
    private ImageView editDelete;
    /**
     * Base endpoint for the phone check; doNextStep appends the number as the phonenumber query
     * parameter.
     */
    private String checkPhoneUrls = "http://203.0.113.10:8080/YinianProject/yinian/RegisterVerifyPhone";
    FragmentRegCallBack regFragmentCallBack = null;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is RegisterActivity; both the step
        // hand-off and the back button go through this field.
        this.regFragmentCallBack = (RegisterActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        initView();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        view = View.inflate(getActivity(), R.layout.yn_register_tel, null);
        ll_reg_one = (LinearLayout)view.findViewById(R.id.ll_reg_one);
        nextStep = (Button)view.findViewById(R.id.btn_register_nextstep1);
        phoneNum = (EditText)view.findViewById(R.id.et_register_tel);
        mAgreeInfo = (CheckBox)view.findViewById(R.id.agree_info);
        mAgreeContent = (TextView)view.findViewById(R.id.tv_agree_content);
        editDelete = (ImageView)view.findViewById(R.id.iv_tel_edit_delete);

        phoneNum.addTextChangedListener(this);
        // Requests a numeric soft keyboard; checkInfo still tests the text itself.
        phoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);

        editDelete.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        // Clicks on the outer layout only mark it focusable in onClick; they do not request focus
        // themselves.
        ll_reg_one.setOnClickListener(this);
        phoneNum.setOnFocusChangeListener(this);
        mAgreeInfo.setOnCheckedChangeListener(this);
        mAgreeContent.setOnClickListener(this);

        new TitleBuilder(view).setTitleText("填写手机号").setTitleBgRes(R.color.actionBartop)
                .setLeftImage(R.drawable.title_return_sel).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regFragmentCallBack.callbackDestroy();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_reg_one:
                ll_reg_one.setFocusable(true);
                break;
            case R.id.iv_tel_edit_delete:
                // Clearing the text fires onTextChanged with length 0, which hides this delete
                // icon again.
                phoneNum.setText("");
                break;
            case R.id.tv_agree_content:
                intent2Activity(AgreementActivity.class);
                // Called right after the activity is started so the slide-in animation applies to
                // that transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.none_out);
                break;
            case R.id.btn_register_nextstep1://下一步
                doNextStep();
                break;
        }
    }

    /**
     * 做手机号码的检查
     */
    private boolean checkInfo() {
        String num = phoneNum.getText().toString();
        boolean flag = true;
        // [0-9]* also matches the empty string, so the length test does the real work: 12345678901
        // (11 digits) passes, while 1234567890 (10 digits) and 1234567890a both fail.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(num);

        if (!(m.matches() && 11 == num.length())) {
            flag = false;
            showToast("号码有误");
        }

        return flag;

    }

    private void doNextStep() {
        if(checkInfo()){
            // By this point checkInfo has required exactly 11 digits, so the appended query value
            // is plain digits.
            StringRequest req = new StringRequest(checkPhoneUrls+"?phonenumber="+phoneNum.getText().toString());
            req.setMethod(HttpMethods.Get);
            req.setHttpListener(new HttpListener<String>(true, false, true) {
                @Override
                public void onSuccess(String s, Response<String> response) {
                    // gson and liteHttp are inherited from BaseFragment. The response's code
                    // decides the outcome, and a non-success code shows the server's msg instead
                    // of advancing.
                    YNCommonResponse resRegOne = gson.fromJson(s,YNCommonResponse.class);
                    if(ReqUtils.isSuccess(resRegOne.getCode())){
                        showNext();
                    }else{
                        showToast(resRegOne.getMsg());
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<String> response) {
                    // Any request failure shows the same slow-network message and keeps the user
                    // on this step.
                    showToast("网络太慢了，我去帮你催催它~");
                }
            });
            liteHttp.executeAsync(req);
        }
    }

    private void showNext(){
        Bundle userPhone = new Bundle();
        userPhone.putInt("step",1);
        userPhone.putString("phoneNum", phoneNum.getText().toString());
        // The number is read from the field again, so an edit made while the request was in flight
        // is what gets passed on.
        regFragmentCallBack.callbackSetParam(userPhone);
        regFragmentCallBack.callBackShowFragment(1);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus the hint is stashed in the view's tag and cleared so it vanishes while typing;
        // on blur it is restored from the tag, which relies on the focus branch having run first.
        if (hasFocus) {
            // 此处为得到焦点时的处理内容
            String hint = phoneNum.getHint().toString();
            phoneNum.setTag(hint);
            phoneNum.setHint("");
        } else {
            String hint = phoneNum.getTag().toString();
            phoneNum.setHint(hint);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is shown only while the field holds text.
        if (s.length() <= 0)
            editDelete.setVisibility(View.GONE);
        else
            editDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @TargetApi(16)
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //判断CheckBox是否被选中了
        if (isChecked) {
            nextStep.setClickable(true);//让下一步按钮可用
            nextStep.setEnabled(true);
            //更换按钮背景
            nextStep.setBackground(getResources().getDrawable(R.drawable.btn_regnextstep));
        } else {
            nextStep.setClickable(false);//让下一步按钮不可用
            nextStep.setEnabled(false);
            nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_regnextstep_no));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }



}
