/*
 * Collects optional profile details as the fourth registration step: a nickname, a sex code from a
 * radio group and a birthday picked in a date popup. The radio group and the popup listeners keep
 * the sex and birthday fields up to date. Either the title-bar skip text or the next button sets
 * isSkip and calls doNextStep. doNextStep validates with checkInfo and hands a Bundle tagged step
 * 4 to the hosting RegisterActivity through the callback captured in onAttach, so the fragment
 * must be attached before any click.
 */
package com.github.telraren.yinian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.RegisterActivity;
import com.github.telraren.yinian.activity.pop.PopSetDate;
import com.github.telraren.yinian.interfaces.FragmentRegCallBack;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册第四个界面
 *
 */
public class FragmentRegStepFour extends BaseFragment implements View.OnClickListener {
    private View view;
    private Button nextStep;
    private EditText et_info_nickname;//昵称
    private RadioGroup rgReg;//性别
    /**
     * Sex code sent on: "1" when the man button is checked, "0" for woman; it starts at "0", so a
     * user who never touches the group is sent as "0".
     */
    private String sex = "0";
    private TextView info_Calendar;//生日
    /**
     * Seeded from the calendar TextView's initial text in initView and replaced only when the
     * popup's confirm button is pressed.
     */
    private String birthday = "";
    private TextView skiptext;
    /**
     * Set by onClick before each doNextStep; it decides whether checkInfo requires a nickname and
     * whether doNextStep adds the profile fields.
     */
    private boolean isSkip;
    PopSetDate mpopSetDate;
    FragmentRegCallBack regFragmentCallBack = null;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity; every hand-off to
        // the activity goes through this field.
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
        // Inflated with a null parent and returned from onCreateView, so the container passed
        // there plays no part in the layout.
        view = View.inflate(getActivity(), R.layout.register_setother, null);
        et_info_nickname = (EditText)view.findViewById(R.id.et_info_nickname);
        rgReg = (RadioGroup)view.findViewById(R.id.reg_radioGroup);
        info_Calendar = (TextView)view.findViewById(R.id.info_Calendar);
        // The right title text is the skip control; its click reaches this fragment's onClick
        // under the titlebar_tv_right id, and the same view is fetched next to shrink its text.
        new TitleBuilder(view).setTitleText("完善个人资料").setTitleBgRes(R.color.actionBartop).setRightText("跳过").setRightOnClickListener(this);
        nextStep = (Button)view.findViewById(R.id.btn_register_nextstep4);
        skiptext = (TextView)view.findViewById(R.id.titlebar_tv_right);
        skiptext.setTextSize(15);
        nextStep.setOnClickListener(this);
        // Captures whatever the layout shows before any date is picked, so doNextStep has a value
        // even if the popup is never used.
        birthday = info_Calendar.getText().toString().trim();
        info_Calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first so it does not cover the popup shown at the bottom
                // of the screen.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // 显示半透明背景
                showDiv(true);

                // A new popup is built on each tap and stored in mpopSetDate, which both popup
                // listeners read; they are only handed to this popup, so the field is set whenever
                // they run.
                mpopSetDate = new PopSetDate(getActivity(), itemsOnClickDate, itemsOnTouchDate, "");
                // The anchor ll_reg_four is looked up in the activity, not in this fragment's
                // view.
                mpopSetDate.showAtLocation((View) getActivity().findViewById(R.id.ll_reg_four),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        rgReg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves sex unchanged.
                switch(checkedId){
                    case R.id.reg_rb_man://男
                        sex = "1";
                        break;
                    case R.id.reg_rb_woman://女
                        sex = "0";
                        break;
                }
            }
        });
    }

    /**
     * 能否显示灰色的背景
     */
    private void showDiv(boolean flag) {
        if (flag) {
            // Halves the window opacity while the popup is open; every path that closes the popup
            // calls showDiv(false) to return it to 1.
            DisplayUtils.backgroundAlpha(getActivity(), 0.5f); //0.0--1.0
        } else {
            DisplayUtils.backgroundAlpha(getActivity(), 1f);
        }
    }

    // 为弹出菜单popupwindow 创建监听事件
    private View.OnTouchListener itemsOnTouchDate = new View.OnTouchListener() {
        // Touches are measured against the top of the picker layout inside the popup, so only
        // lifts above the picker close it.
        public boolean onTouch(View v, MotionEvent event) {
            //获取选择器的顶部高度
            int height = mpopSetDate.mMenuView.findViewById(R.id.pop_setuser_date_layout)
                    .getTop();
            //获取点击选择器的Y坐标
            int y = (int) event.getY();
            if(event.getAction() == MotionEvent.ACTION_UP){
                // For example, with the picker top at 400 px, lifting at y=250 dismisses and
                // restores the background, while lifting at y=500 leaves it open; returning true
                // consumes every event either way.
                if(y < height){
                    //点击选择器上方的范围外，取消对话框并且恢复背景
                    mpopSetDate.dismiss();
                    showDiv(false);
                }
            }
            return true;
        }
    };

    // 为弹出菜单popupwindow 创建监听事件
    private View.OnClickListener itemsOnClickDate = new View.OnClickListener() {
        public void onClick(View vv) {
            // The popup closes for any button, but only the confirm id copies the date, so cancel
            // leaves birthday as it was; the background is restored in both cases.
            mpopSetDate.dismiss();

            switch (vv.getId()) {
                case R.id.tv_set_date_sure:
                    //修改页面日期
                    info_Calendar.setText(mpopSetDate.getDate(false));
                    birthday = mpopSetDate.getDate(false);
                    break;
                default:
                    break;
            }

            showDiv(false);
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_tv_right://跳过
                // Skip and next share doNextStep; only the flag differs.
                isSkip = true;
                doNextStep();
                break;
            case R.id.btn_register_nextstep4://下一步
                isSkip = false;
                doNextStep();
                break;
        }
    }

    /**
     * 提交资料时验证
     */
    private boolean checkInfo() {
        boolean flag = true;
        // When skipping, validation always passes, so an empty nickname is accepted.
        if(!isSkip){
            if (et_info_nickname.getText().toString().trim().length() <= 0) {
                showToast("请设置昵称");
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 下一步
     */
    private void doNextStep(){
        if(checkInfo()){
            Bundle userInfo = new Bundle();
            userInfo.putInt("step",4);
            userInfo.putBoolean("isSkip",isSkip);
            if(!isSkip){
                // Falls back to the calendar's current text when birthday is empty, for example
                // when the seeded text was blank and no date was confirmed.
                birthday = StringUtils.isEmptyString(birthday)?info_Calendar.getText().toString().trim():birthday;
                userInfo.putString("nickName",et_info_nickname.getText().toString().trim());
                userInfo.putString("sex",sex);
                userInfo.putString("birthday",birthday);
            }
            // Only the data is handed over here; no callBackShowFragment call is made, so what
            // follows depends on how the activity treats step 4.
            regFragmentCallBack.callbackSetParam(userInfo);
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
