/*
 * Lets the user choose between a Wi-Fi-only mode and a 3G-plus-Wi-Fi mode. When the dialog is
 * created, it reads the saved choice from the "mynetwork" preferences and marks the matching row's
 * image. The dialog itself writes nothing back. Tapping a row cancels the dialog and calls that
 * row's listener, so any saving is left to the listener. The Builder fills the listener fields of
 * one instance, and a row whose listener is null ignores taps.
 */
package com.github.telraren.yinian.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.UIHelper;

/**
 *
 * 修改联网方式的对话框
 *
 */
public class ModifyNetDialog extends AlertDialog implements View.OnClickListener{
	
	//网络的类型
	private static final String OnlyWIFI = "OnlyWIFI";
	/**
	 * These constants are compared against the stored "networkType" string, so they must match
	 * exactly what is written under that key.
	 */
	private static final String _3GWIFI = "3GWIFI";
	
	private Context context;
	private LinearLayout ll_network_3w;
	private LinearLayout ll_network_wifi;
	private ImageView iv_network_3w;
	private ImageView iv_network_wifi;
	private MyWifiListener myWifiListener;
	private My3GWifiListener my3GWifiListener;
	
	/**
	 * Takes a theme resource; the Builder uses the other constructor and so never passes a theme.
	 */
	public  ModifyNetDialog(final Context context, final int themeResId) {
		super(context, themeResId);
		this.context = context;
	}
	
	public ModifyNetDialog(final Context context){
		super(context);
		this.context = context;
	} 
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window dialogWindow = this.getWindow();
		dialogWindow.setContentView(R.layout.yn_dialog_setnetwork);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = UIHelper.getScreenWidth(this.context)
				- UIHelper.dip2px(this.context, 100);
		this.getWindow().setAttributes(lp);
		this.setCancelable(true);
		
		// Must run after setContentView, because every findViewById in initView looks inside that
		// layout.
		this.initView();

	}

	private void initView() {
		this.ll_network_3w = (LinearLayout) this
				.findViewById(R.id.ll_network_3w);
		this.ll_network_wifi = (LinearLayout) this
				.findViewById(R.id.ll_network_wifi);

		this.iv_network_3w = (ImageView) this.findViewById(R.id.iv_network_3w);
		this.iv_network_wifi = (ImageView) this
				.findViewById(R.id.iv_network_wifi);

		this.ll_network_3w.setOnClickListener(this);
		this.ll_network_wifi.setOnClickListener(this);
		
		//修改对话框显示 的方式
		SharedPreferences spf= this.context.getSharedPreferences("mynetwork", Context.MODE_PRIVATE);
		// The default "" matches neither constant. With nothing saved, both images keep whatever
		// the layout gives them.
		String networkType=spf.getString("networkType", "");
		if(networkType.equals(OnlyWIFI)){
			// A stored "OnlyWIFI" passes false, which marks the Wi-Fi row as chosen; "3GWIFI"
			// passes true, which marks the 3G row.
			this.alertNetworkImgTo3W(false);
		}else if (networkType.equals(_3GWIFI)){
			this.alertNetworkImgTo3W(true);
		}
	}
	
	
	/**
	 * 选择wifi和3g联网显示方式
	 * 
	 * @param is3G
	 */
	private void alertNetworkImgTo3W(final boolean is3G) {
		// The two images always get opposite drawables, so exactly one row looks chosen.
		if (is3G) {
			this.iv_network_3w.setImageResource(R.drawable.network_choose_yes);
			this.iv_network_wifi.setImageResource(R.drawable.network_choose_no);
		} else {
			this.iv_network_3w.setImageResource(R.drawable.network_choose_no);
			this.iv_network_wifi
					.setImageResource(R.drawable.network_choose_yes);
		}
	}
	

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.ll_network_3w) {
			if (this.my3GWifiListener != null) {
				// The dialog is cancelled first and the listener runs afterwards.
				this.cancel();
				this.my3GWifiListener.onMy3GWifi();
			}
		} else if (v.getId() == R.id.ll_network_wifi) {
			if (ModifyNetDialog.this.myWifiListener != null) {
				ModifyNetDialog.this.cancel();
				ModifyNetDialog.this.myWifiListener.onMyWifi();
			}
		}
	}
	
	public static class Builder {
		private ModifyNetDialog mDialog;

		public Builder(final Context context) {
			this.mDialog = new ModifyNetDialog(context);
		}



		public Builder setMyWifiListener(final MyWifiListener l) {
			this.mDialog.myWifiListener = l;
			return this;
		}

		public Builder setMy3GWifiListener(final My3GWifiListener l) {
			this.mDialog.my3GWifiListener = l;
			return this;
		}

		public ModifyNetDialog createDialog() {
			return this.mDialog;
		}
	}
	
	public static interface MyWifiListener {
		public void onMyWifi();
	}

	public static interface My3GWifiListener {
		public void onMy3GWifi();
	}

	


}
