/*
 * Last onboarding page, which animates its items in on cue and sends the user to login. The
 * receiver registered in onActivityCreated waits for an "updateGuideShow" broadcast and queues
 * four delayed messages on the handler. Each message makes one group of views visible and fades it
 * in, sliding the icons into place, so the four groups appear in a fixed sequence. The register
 * button opens LoginMainActivity, stores true under "welcomeGuide" and finishes the host activity.
 * The receiver is unregistered in onDestroy.
 */
package com.github.telraren.yinian.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LoginMainActivity;
import com.github.telraren.yinian.util.SpUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GuideFragment4 extends Fragment {

	@ViewInject(R.id.guide_four)
	private RelativeLayout guide_four;
	@ViewInject(R.id.guide4_iv1)
	private ImageView guide4_iv1;
	@ViewInject(R.id.guide4_content1)
	private ImageView guide4_content1;
	@ViewInject(R.id.guide4_iv2)
	private ImageView guide4_iv2;
	@ViewInject(R.id.guide4_content2)
	private ImageView guide4_content2;
	@ViewInject(R.id.guide4_iv3)
	private ImageView guide4_iv3;
	@ViewInject(R.id.guide4_content3)
	private ImageView guide4_content3;
	@ViewInject(R.id.tv_register)
	private ImageView tv_register;

	/**
	 * Message codes for the four reveal steps, told apart by the handler's switch; their values
	 * carry no other meaning.
	 */
	private static final int WHAT_ANIMATION1 = 0x05;   //延迟展现1
	private static final int WHAT_ANIMATION2 = 0x06;   //延迟展现2
	private static final int WHAT_ANIMATION3 = 0x07;   //延迟展现3
	private static final int WHAT_ANIMATION4 = 0x08;   //延迟展现4

	/**
	 * Built with no Looper argument, so it runs messages on the thread that constructed the
	 * fragment, which must be the main thread for these view updates.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case WHAT_ANIMATION1:
					guide4_iv1.setVisibility(View.VISIBLE);
					guide4_content1.setVisibility(View.VISIBLE);
					ObjectAnimator imageContent1 = ObjectAnimator.ofFloat(guide4_content1,"alpha", 0.0f, 1.0f);
					imageContent1.setDuration(700);
					imageContent1.setRepeatCount(0);
					imageContent1.start();
					ObjectAnimator imageiv1 = ObjectAnimator.ofFloat(guide4_iv1,"alpha", 0.0f, 1.0f);
					imageiv1.setDuration(700);
					imageiv1.setRepeatCount(0);
					// The icon starts 37 px above its laid-out spot and slides down to it.
					// AnimatorSet.setDuration gives both children 700 ms, including this
					// translation, which has no duration of its own.
					ObjectAnimator imageiv1translationy = ObjectAnimator.ofFloat(guide4_iv1,"translationY" ,-37, 0);
					AnimatorSet animatorSet1 = new AnimatorSet();
					animatorSet1.playTogether(imageiv1, imageiv1translationy);//同时执行
					animatorSet1.setDuration(700);
					animatorSet1.start();
					break;

				case WHAT_ANIMATION2:
					guide4_iv2.setVisibility(View.VISIBLE);
					guide4_content2.setVisibility(View.VISIBLE);
					ObjectAnimator imageContent2 = ObjectAnimator.ofFloat(guide4_content2,"alpha", 0.0f, 1.0f);
					imageContent2.setDuration(640);
					imageContent2.setRepeatCount(0);
					imageContent2.start();
					ObjectAnimator imageiv2 = ObjectAnimator.ofFloat(guide4_iv2,"alpha", 0.0f, 1.0f);
					imageiv2.setDuration(640);
					imageiv2.setRepeatCount(0);
					// The second icon rises from 48 px below. Its 640 ms run ends at 1770 ms after
					// the broadcast (1130 + 640).
					ObjectAnimator imageiv2translationy = ObjectAnimator.ofFloat(guide4_iv2,"translationY" ,48, 0);
					AnimatorSet animatorSet2 = new AnimatorSet();
					animatorSet2.playTogether(imageiv2, imageiv2translationy);//同时执行
					animatorSet2.setDuration(640);
					animatorSet2.start();
					break;

				case WHAT_ANIMATION3:
					guide4_iv3.setVisibility(View.VISIBLE);
					guide4_content3.setVisibility(View.VISIBLE);
					ObjectAnimator imageContent3 = ObjectAnimator.ofFloat(guide4_content3,"alpha", 0.0f, 1.0f);
					imageContent3.setDuration(700);
					imageContent3.setRepeatCount(0);
					imageContent3.start();
					ObjectAnimator imageiv3 = ObjectAnimator.ofFloat(guide4_iv3,"alpha", 0.0f, 1.0f);
					imageiv3.setDuration(700);
					imageiv3.setRepeatCount(0);
					// The third icon comes in diagonally from 34 px up and to the left, moving on
					// both axes at once.
					ObjectAnimator imageiv3translationx = ObjectAnimator.ofFloat(guide4_iv3,"translationX" ,-34, 0);
					ObjectAnimator imageiv3translationy = ObjectAnimator.ofFloat(guide4_iv3,"translationY" ,-34, 0);
					AnimatorSet animatorSet3 = new AnimatorSet();
					animatorSet3.playTogether(imageiv3, imageiv3translationx, imageiv3translationy);//同时执行
					animatorSet3.setDuration(700);
					animatorSet3.start();
					break;

				case WHAT_ANIMATION4:
					tv_register.setVisibility(View.VISIBLE);
					// The register button only fades in, with no translation.
					ObjectAnimator registerContent = ObjectAnimator.ofFloat(tv_register,"alpha", 0.0f, 1.0f);
					registerContent.setDuration(530);
					registerContent.setRepeatCount(0);
					registerContent.start();
					break;
			}
		}
	};


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerBoradcastReceiver();

	}

	private void registerBoradcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateGuideShow");
		getActivity().registerReceiver(mBroadcastReceiver,intentFilter);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action){
				case "updateGuideShow":
					// Delays are in ms from the broadcast. Step 1 runs from 430 to 1130, so step 2
					// starts right as it ends; step 2 ends at 1770, step 3 follows at 2030, and
					// step 4 starts 140 ms into step 3. A second broadcast queues four more
					// messages and replays the sequence.
					handler.sendEmptyMessageDelayed(WHAT_ANIMATION1,430);
					handler.sendEmptyMessageDelayed(WHAT_ANIMATION2,1130);
					handler.sendEmptyMessageDelayed(WHAT_ANIMATION3,2030);
					handler.sendEmptyMessageDelayed(WHAT_ANIMATION4,2170);
					break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onActivityCreated registered, through the same host
		// activity.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View layout = inflater.inflate(R.layout.fragment_guide4, container, false);
		x.view().inject(this,layout);

		// Writes the "welcomeGuide" flag after starting login, then finishes the host activity so
		// Back does not return to the guide.
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LoginMainActivity.class));
				SpUtils.put(getActivity(),"welcomeGuide",true);
				getActivity().finish();
			}
		});

		return layout;
	}
}
