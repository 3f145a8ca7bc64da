/*
 * Runs the third registration step, where the user sets a password of at least six characters. A
 * checkbox switches between plain and masked display, a clear icon appears while the field has
 * text, and the title bar's back image asks the activity for fragment 1. On next, checkInfo checks
 * the trimmed length, and doNextStep sends the password in a step-3 Bundle to RegisterActivity
 * before asking it to show fragment 3.
 */
package com.github.telraren.yinian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.RegisterActivity;
import com.github.telraren.yinian.interfaces.FragmentRegCallBack;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册第三个界面
 */
public class FragmentRegStepThree extends BaseFragment implements View.OnClickListener,View.OnFocusChangeListener,CompoundButton.OnCheckedChangeListener{
    private View view;
    private Button nextStep;
    private EditText pswNum;
    private CheckBox btn_psw_show;
    private ImageView btn_clear_psw;


    FragmentRegCallBack regFragmentCallBack = null;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is RegisterActivity; all navigation
        // and data hand-off go through this field.
        this.regFragmentCallBack = (RegisterActivity)activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        initView();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        view = View.inflate(getActivity(), R.layout.register_psw, null);
        nextStep = (Button) view.findViewById(R.id.btn_register_nextstep3);
        pswNum = (EditText) view.findViewById(R.id.et_password);
        btn_psw_show = (CheckBox)view.findViewById(R.id.reg_set_psw_show);
        btn_clear_psw = (ImageView)view.findViewById(R.id.iv_reg_psw_delete);

        btn_psw_show.setOnCheckedChangeListener(this);
        btn_clear_psw.setOnClickListener(this);
        pswNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field holds text; clearing it through the
                // icon fires this with length 0 and hides it again.
                if (s.length() <= 0)
                    btn_clear_psw.setVisibility(View.GONE);
                else
                    btn_clear_psw.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextStep.setOnClickListener(this);
        pswNum.setOnFocusChangeListener(this);


        // This fragment is the left click listener, so the back image arrives in onClick under the
        // titlebar_iv_left id.
        new TitleBuilder(view).setTitleText("设置密码").setTitleBgRes(R.color.actionBartop).setLeftImage(R.drawable.title_return_sel).setLeftOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_iv_left:
                // Back asks the activity for index 1, the same index step one requests after a
                // verified phone number.
                regFragmentCallBack.callBackShowFragment(1);
                break;
            case R.id.iv_reg_psw_delete:
                pswNum.setText("");
                break;
            case R.id.btn_register_nextstep3:
                doNextStep();
                break;

        }
    }

    /**
     * 做密码的检查
     */
    private boolean checkInfo(){
        boolean flag = true;
        String userPsw = pswNum.getText().toString().trim();

        // Length is measured after trim, so "  abc  " counts as 3 and is rejected, while "abcdef"
        // passes.
        if (userPsw.length() < 6) {
            flag = false;
            showToast("密码太短");
        }
        return flag;
    }

    private void doNextStep(){
        if(checkInfo()){
            Bundle userPsw = new Bundle();
            userPsw.putInt("step",3);
            // The untrimmed text is sent, so any surrounding spaces that checkInfo ignored stay in
            // the password.
            userPsw.putString("pswNum", pswNum.getText().toString());
            regFragmentCallBack.callbackSetParam(userPsw);
            // The parameters are stored with the activity before the fragment switch is requested.
            regFragmentCallBack.callBackShowFragment(3);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hint is stashed in the tag on focus and restored from it on blur; the blur branch
        // relies on the tag having been set by an earlier focus.
        if (hasFocus){
// 此处为得到焦点时的处理内容
            String hint = pswNum.getHint().toString();
            pswNum.setTag(hint);
            pswNum.setHint("");
        }else{
// 此处为失去焦点时的处理内容
            String hint = pswNum.getTag().toString();
            pswNum.setHint(hint);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            pswNum.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // After either change of transformation the cursor is moved to the end of the text, so
            // typing continues after the last character.
            pswNum.setSelection(pswNum.getText().toString().length());
        }else{
            pswNum.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pswNum.setSelection(pswNum.getText().toString().length());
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
