/*
 * A non-cancelable two-button prompt whose text comes entirely from the pub_registphone_dialog
 * layout; the Builder only supplies the OK and cancel listeners to a dialog it creates up front.
 * onCreate sizes the window and wires the two buttons by id without keeping references to them.
 * Each button cancels the dialog and then calls its listener, and does nothing while that listener
 * is null.
 */
package com.github.telraren.yinian.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.UIHelper;

public class RegistPhoneNumDialog extends AlertDialog implements View.OnClickListener{
    private Context context;
    private MyOkListener myOKListener;
    private MyCancelListener myCancelListener;

    public RegistPhoneNumDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.pub_registphone_dialog);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp=window.getAttributes();
        // Width is the screen width minus UIHelper.dip2px(context,100).
        lp.width = UIHelper.getScreenWidth(context)- UIHelper.dip2px(context,100);
        getWindow().setAttributes(lp);
        // Back presses are ignored, so closing depends on a button whose listener was set.
        setCancelable(false);//点击外部不可dismiss
        setClickListener();
    }

    private void setClickListener() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if(myCancelListener != null){
                    // The dialog is cancelled before the callback runs, in the same order as the
                    // OK branch.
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
         * The same instance receives both listeners and is returned by createDialog.
         */
        private RegistPhoneNumDialog mDialog;
        public Builder(Context context){
            mDialog = new RegistPhoneNumDialog(context);
        }
        public Builder setOnMyOKListener(MyOkListener listener){
            mDialog.myOKListener=listener;
            return this;
        }
        public Builder setOnMyCancelListener(MyCancelListener listener){
            mDialog.myCancelListener=listener;
            return this;
        }
        public RegistPhoneNumDialog createDialog(){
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
