/*
 * Guide screen for memory cards: it shows a sample card drawn with the bundled fzqk.ttf font and
 * plays a guide audio clip with an animated play indicator. The MediaPlayer is prepared
 * asynchronously, and isPrepared controls whether a play tap can start it. "Use" opens
 * LocalMemoryCardManageActivity and forwards the IstoSync extra; "cancel" just finishes. onPause
 * pauses playback, and onDestroy releases the player.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class MemoryCardGuideActivity extends Activity implements View.OnClickListener{

	private SimpleDraweeView image;
	private ImageView mcardg_use, mcardg_cancel, lineplay;
	private TextView mcard_guide_play_time;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable anima;
	/**
	 * Set only in onPrepared; until then a tap on play does nothing.
	 */
	boolean isPrepared = false;
	/**
	 * Read from the launching intent with a default of false and forwarded unchanged when the user
	 * picks "use".
	 */
	private boolean IstoSync;
	@Override
	public Resources getResources() {  
		Resources res = super.getResources();    
		Configuration config=new Configuration();    
		config.setToDefaults();    
		res.updateConfiguration(config,res.getDisplayMetrics() );    
		return res;  
	}  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_memory_card_guide);
		initView();
			}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {

			}
		}
	};

	private void initView() {
		IstoSync = getIntent().getBooleanExtra("IstoSync", false);
		image = (SimpleDraweeView) findViewById(R.id.card_guide_qg);
		ImageLoader.getInstance().displayImage("drawable://2130838350", image);
		TextView mcardg_content_txt = (TextView) findViewById(R.id.mcardg_content_txt);
		// The content text and the year, month and day fields all use the same fzqk.ttf asset
		// font.
		Typeface face = Typeface.createFromAsset(getAssets(), "fzqk.ttf");
		mcardg_content_txt.setTypeface(face);

		TextView mcardg_date_year = (TextView) findViewById(R.id.mcardg_date_year);
		Typeface face1 = Typeface.createFromAsset(getAssets(), "fzqk.ttf");
		mcardg_date_year.setTypeface(face1);

		TextView mcardg_date_mouth = (TextView) findViewById(R.id.mcardg_date_mouth);
		Typeface face2 = Typeface.createFromAsset(getAssets(), "fzqk.ttf");
		mcardg_date_mouth.setTypeface(face2);

		TextView mcardg_date_ri = (TextView) findViewById(R.id.mcardg_date_ri);
		Typeface face3 = Typeface.createFromAsset(getAssets(), "fzqk.ttf");
		mcardg_date_ri.setTypeface(face3);
		
		mcard_guide_play_time = (TextView) findViewById(R.id.mcard_guide_play_time);
		lineplay = (ImageView) findViewById(R.id.mcard_guide_audio_play);
		
		mcardg_use=(ImageView) findViewById(R.id.mcardg_use);
		mcardg_cancel=(ImageView) findViewById(R.id.mcardg_cancel);
		
		mcardg_cancel.setOnClickListener(this);
		mcardg_use.setOnClickListener(this);
		findViewById(R.id.mcard_guide_play).setOnClickListener(this);
		
		// The cast requires the play icon's drawable to be an AnimationDrawable. Frame 2 is the
		// resting frame shown when idle, and onCompletion returns to it.
		anima = (AnimationDrawable) lineplay.getDrawable();
		anima.setOneShot(false);
		anima.stop();
		anima.selectDrawable(2);
		
		mediaPlayer = new MediaPlayer();
		try {
			// If setDataSource throws, prepareAsync is never called, isPrepared stays false, and
			// play taps are ignored.
			mediaPlayer.setDataSource(getString(R.string.MEMORY_CARD_AUDIO));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Duration is in milliseconds and is cut down by integer division, so 12700 ms
				// shows as "12''".
				int time = mp.getDuration() / 1000;
				mcard_guide_play_time.setText(time + "''");
				isPrepared =true;
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Stops the indicator on the resting frame once playback ends.
				anima.stop();
				anima.selectDrawable(2);
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mcardg_cancel:
			finish();
			break;
		case R.id.mcardg_use:
			startActivity(new Intent(this, LocalMemoryCardManageActivity.class).putExtra("IstoSync", IstoSync));
			finish();
			// Stops the audio so it does not keep playing after the screen is left.
			mediaPlayer.stop();
			break;
		case R.id.mcard_guide_play:
			if (mediaPlayer != null) {
				// Play toggles playback. pause keeps the position, so the next tap resumes from
				// where it stopped.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					anima.stop();
				} else if (isPrepared) {
					mediaPlayer.start();
					anima.start();
				}
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// Only pauses here; the player is kept so it can resume, and it is released in onDestroy.
		if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			anima.stop();
		}
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	    MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(getClass().getSimpleName());
	    MobclickAgent.onResume(this);
	    
	}  
	@Override
	protected void onDestroy() {
		if(mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
			anima.stop();
		}
		// The field is nulled after release, and the play handler checks for null before using the
		// player.
		mediaPlayer.release();
		mediaPlayer=null;
		super.onDestroy();
	}

}
