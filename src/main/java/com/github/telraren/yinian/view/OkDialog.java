/*
 * A non-cancelable single-button notice dialog, built the same way as OkCancelDialog. Its Builder
 * writes the content text, button label and OK listener into a dialog created in the Builder
 * constructor, and createDialog returns that instance. onCreate inflates pub_ok, sets the width
 * and copies the content and label into the views. The title view is looked up but given no text,
 * so it shows what the layout holds. The OK button cancels the dialog and then calls the listener,
 * when one was set.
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

public class OkDialog extends AlertDialog implements View.OnClickListener{

    private Context context;
    private String mContent;
    private String mOk;
    private MyOkListener myOKListener;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvOk;

    public OkDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public OkDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.pub_ok);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp=window.getAttributes();
        // Width is the screen width minus UIHelper.dip2px(context,100).
        lp.width = UIHelper.getScreenWidth(context)- UIHelper.dip2px(context,100);
        getWindow().setAttributes(lp);
        // The back key is ignored too, leaving the OK button as the exit.
        setCancelable(false);//点击外部不可dismiss
        initView();
        setClickListener();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.pp_title);
        mTvContent = (TextView) findViewById(R.id.pp_content);
        mTvOk = (TextView) findViewById(R.id.btn_ok);
        // Copies the Builder's values once, when the dialog is first shown.
        mTvContent.setText(mContent);
        mTvOk.setText(mOk);
    }

    private void setClickListener() {
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Without an OK listener the button does nothing, and since the dialog is
                // non-cancelable it then cannot be closed by the user.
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
         * Created up front so setters write straight into the dialog; createDialog hands back this
         * one instance.
         */
        private OkDialog mDialog;
        public Builder(Context context){
            mDialog = new OkDialog(context);
        }
        public Builder setContent(String content) {
            mDialog.mContent= content;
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
        public OkDialog createDialog(){
            return mDialog;
        }
    }

    //自定义OK回调
    public interface MyOkListener{
        void onMyOK();
    }

}
