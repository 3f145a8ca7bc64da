/*
 * Base for intent services: onCreate fills TAG with the concrete class name, the application, a
 * Gson and a LiteHttp client for subclasses. showToast and showShortToast both show a short toast,
 * and showLog logs under TAG.
 */
package com.github.telraren.yinian;

import android.app.IntentService;
import android.widget.Toast;

import com.github.telraren.yinian.utils.Logger;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;

/**
 * IntentService基类
 */
public abstract class BaseIntentService extends IntentService {

	protected String TAG;
	protected BaseApplication application;
	protected Gson gson;
	protected LiteHttp liteHttp;

	public BaseIntentService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getClass() gives the subclass, so each service logs under its own name.
		TAG = getClass().getSimpleName();
		// The cast needs the manifest's application class to be BaseApplication.
		application = (BaseApplication) getApplication();
		gson = new Gson();
		liteHttp = LiteHttp.newApacheHttpClient(new HttpConfig(this));
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showShortToast(String msg) {
		showToast(msg);
	}

	protected void showLog(String msg) {
		Logger.show(TAG, msg);
	}
}
