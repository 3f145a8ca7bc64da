/*
 * A non-cancelable two-button dialog configured through its nested Builder. The setters write the
 * title, content, button labels and two listeners straight into the dialog's fields, and
 * createDialog returns that same instance. On first show, onCreate inflates pub_dialog, sizes the
 * window and copies the stored strings into the views, so values set after that point do not reach
 * the screen. Each button closes the dialog and then calls its listener, but only when that
 * listener was set.
 */
package com.github.telraren.yinian.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.UIHelper;

public class OkCancelDialog extends AlertDialog implements View.OnClickListener{

    private Context context;
    private String mTitle;
    private String mContent;
    private String mCancel;
    private String mOk;
    private MyOkListener myOKListener;
    private MyCancelListener myCancelListener;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvOk;

    /**
     * The theme is passed to AlertDialog; the Builder uses the other constructor, so dialogs built
     * through it get the default theme.
     */
    public OkCancelDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public OkCancelDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.pub_dialog);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp=window.getAttributes();
        // Width is the screen width minus UIHelper.dip2px(context,100).
        lp.width = UIHelper.getScreenWidth(context)- UIHelper.dip2px(context,100);
        getWindow().setAttributes(lp);
        // Back presses are ignored as well, so the buttons are the way out.
        setCancelable(false);//点击外部不可dismiss
        initView();
        setClickListener();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.pp_title);
        mTvContent = (TextView) findViewById(R.id.pp_content);
        mTvCancel = (TextView) findViewById(R.id.btn_cancel);
        mTvOk = (TextView) findViewById(R.id.btn_ok);
        // Runs once in onCreate, copying whatever the Builder stored; a string never set is still
        // null here.
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        mTvCancel.setText(mCancel);
        mTvOk.setText(mOk);
    }

    private void setClickListener() {
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // With no cancel listener set, tapping cancel does nothing and the dialog stays
                // open.
                if(myCancelListener != null){
                    // The dialog is cancelled before the listener runs, so the callback always
                    // runs after closing has started.
                    cancel();
                    myCancelListener.onMyCancel();
                }
                break;
            case R.id.btn_ok:
                if(myOKListener != null){
                    cancel();
                    myOKListener.onMyOK();
                }
                break;
        }
    }

    //自定义弹窗builder模式
    public static class Builder {
        /**
         * The dialog exists from Builder construction, so each setter writes directly into it and
         * createDialog returns the same object on every call.
         */
        private OkCancelDialog mDialog;
        public Builder(Context context){
            mDialog = new OkCancelDialog(context);
        }
        public Builder setTitle(String title){
            mDialog.mTitle = title ;
            return this;
        }
        public Builder setContent(String content) {
            mDialog.mContent= content;
            return this;
        }
        public Builder setCancel(String Cancel) {
            mDialog.mCancel= Cancel;
            return this;
        }
        public Builder setOk(String Ok) {
            mDialog.mOk= Ok;
            return this;
        }
        public Builder setOnMyOKListener(MyOkListener listener){
            mDialog.myOKListener=listener;
            return this;
        }
        public Builder setOnMyCancelListener(MyCancelListener listener){
            mDialog.myCancelListener=listener;
            return this;
        }
        public OkCancelDialog createDialog(){
            return mDialog;
        }
    }

    //自定义OK回调
    public interface MyOkListener{
        void onMyOK();
    }
    //自定义CANCEL回调
    public interface MyCancelListener{
        void onMyCancel();
    }


}
