/*
 * Base class for the app's fragments. onCreate fills the shared fields that subclasses use for
 * requests: the BaseApplication, a Gson parser, and a LiteHttp client built on the host activity.
 * The remaining members are small toast, snackbar, logging and activity-launch helpers. Subclasses
 * read these fields in onCreateView and in network callbacks, which run after onCreate, so the
 * fields are set by then.
 */
package com.github.telraren.yinian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.util.UIHelper;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;

public class BaseFragment extends Fragment{
	protected String TAG = "xjs";
	protected BaseApplication application;
	protected LiteHttp liteHttp;
	protected Gson gson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host's Application, so the app must run with BaseApplication as its
		// application class.
		application = (BaseApplication) getActivity().getApplication();
		gson = new Gson();
		liteHttp = LiteHttp.newApacheHttpClient(new HttpConfig(getActivity()));

	}

	protected void intent2Activity(Class<? extends Activity > clazz){
		Intent intent = new Intent(getActivity(),clazz);
		startActivity(intent);
	}


	protected void showShortToast(String msg){
		// Returns quietly on a null message, or once the fragment has no activity, as when a
		// network callback lands after detach.
		if (msg == null || getActivity() ==null)return;
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void showSnackbarToast(View view, String msg){
		TSnackbar snackbar = TSnackbar.make(view, msg, TSnackbar.LENGTH_SHORT);

		snackbar.setActionTextColor(Color.parseColor("#333333"));
		View snackbarView = snackbar.getView();
		snackbarView.setBackgroundColor(Color.parseColor("#ffffff"));
		// Sets a fixed bar height of 42 dp, converted to pixels for the layout params.
		snackbarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.dip2px(getActivity(),42)));
		snackbarView.setPadding(0, 0 ,0 ,0);
		// The text view is looked up inside the snackbar's own view, then centered and restyled at
		// 11 sp in the same color as the action text.
		TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(11);
		textView.setTextColor(Color.parseColor("#333333"));
		snackbar.show();
	}

	protected void showLongToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	protected void showLog(String msg){
		Log.i(TAG,msg);
	}
}
