/*
 * Shows the capsule-puzzle entry screen with a participant count fetched from the server, drawn as
 * one digit image per character. onCreate first binds the views in initView and then starts the
 * asynchronous request in getGamePeoples. The request's success callback appends digit ImageViews
 * to the play_num container that initView stored. The three buttons go back, open the web puzzle,
 * or open the local puzzle manager.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 胶囊拼图
 */
public class PuzzleSelectActivity extends BaseActivity implements OnClickListener {
	private LinearLayout play_num;
	/**
	 * Digit drawables indexed by numeric value, so picNum[d] is the image for digit d (0 through
	 * 9).
	 */
	int[] picNum = { R.drawable.picture_num0, R.drawable.picture_num1,
			R.drawable.picture_num2, R.drawable.picture_num3, R.drawable.picture_num4, R.drawable.picture_num5,
			R.drawable.picture_num6, R.drawable.picture_num7, R.drawable.picture_num8,R.drawable.picture_num9};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_puzzleselect);
		initView();
		getGamePeoples();
	}

	private void initView() {

		findViewById(R.id.puzzle_select_back).setOnClickListener(this);
		findViewById(R.id.puzzle_try).setOnClickListener(this);
		findViewById(R.id.puzzle_do).setOnClickListener(this);
		play_num = (LinearLayout) findViewById(R.id.play_num);
	}
	/**
	 * Posts an empty parameter map to the endpoint held in the ynGetPuzzleGameTotalNum string
	 * resource.
	 */
	private void getGamePeoples() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		StringRequest req = new StringRequest(getString(R.string.ynGetPuzzleGameTotalNum)).setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						try {
							JSONObject json = new JSONObject(s);
							if(ReqUtils.isSuccess(json.optString("code"))) {
								// The count is read as a string from the first element of the data
								// array, not as a number, so each character can be mapped to its
								// own image.
								String peoplenum=json.optJSONArray("data").optJSONObject(0).optString("number");
								// One ImageView per character, added left to right: for "305" the
								// container gets picture_num3, picture_num0, then picture_num5.
								for(int i=0;i<peoplenum.length();i++){
									ImageView iv = new ImageView(PuzzleSelectActivity.this);
									iv.setLayoutParams(new LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT));
									char index=peoplenum.charAt(i);

									// A non-digit character makes parseInt throw. The catch below
									// only prints the stack trace, so any images already added
									// stay in place.
									int digit=Integer.parseInt(String.valueOf(index));

										iv.setImageResource(picNum[digit]);


									play_num.addView(iv);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						Toast.makeText(PuzzleSelectActivity.this, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
					}
				});
		liteHttp.executeAsync(req);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.puzzle_select_back:
			finish();
			break;
		case R.id.puzzle_try:
			startActivity(new Intent(this, PuzzleWebActivity.class));
			break;
		case R.id.puzzle_do:
			startActivity(new Intent(this, LocalPuzzleManageActivity.class));
			break;

		default:
			break;
		}

	}

}
