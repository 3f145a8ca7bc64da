/*
 * Abstract base for the app's services: onCreate fills the shared fields that subclasses use for
 * logging, JSON parsing and HTTP calls, so subclasses must call super.onCreate before using any of
 * them.
 */
package com.github.telraren.yinian;

import android.app.Service;
import android.widget.Toast;

import com.github.telraren.yinian.utils.Logger;
import com.github.telraren.yinian.utils.ToastUtils;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;

/**
 * Service基类
 *
 */
public abstract class BaseService extends Service {

	protected String TAG;
	protected BaseApplication application;
	protected Gson gson;
	protected LiteHttp liteHttp;

	@Override
	public void onCreate() {
		super.onCreate();

		// Uses the runtime subclass's simple name, so each subclass logs under its own tag.
		TAG = getClass().getSimpleName();
		// App全局对象
		application = (BaseApplication) getApplication();
		// Gson
		gson = new Gson();
		// 网络请求
		liteHttp = LiteHttp.newApacheHttpClient(new HttpConfig(this));
		
	}

	/**
	 * Toast显示
	 * 
	 * @param msg
	 *            显示信息
	 */
	protected void showToast(String msg) {
		ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 输出Log
	 * 
	 * @param msg
	 */
	protected void showLog(String msg) {
		Logger.show(TAG, msg);
	}
	

}
