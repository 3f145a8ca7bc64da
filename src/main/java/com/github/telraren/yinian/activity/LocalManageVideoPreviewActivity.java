/*
 * Plays a local video whose path arrives as the "localVideopath" extra, starting it automatically
 * by clicking the player's own start button after setUp, and releases all player instances when
 * the activity is destroyed.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.widget.MyJCVideoPlayerStandard;

public class LocalManageVideoPreviewActivity extends BaseActivity {
	private MyJCVideoPlayerStandard videoView;
	private ProgressBar progressBar;
	private String localVideopath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_videopreview);
		initView();
	}

	private void initView() {
		localVideopath = getIntent().getStringExtra("localVideopath");
		
		videoView = (MyJCVideoPlayerStandard) findViewById(R.id.videoView);
		videoView.setUp(localVideopath, "");
		
		// Clicking only after setUp ensures the player already has its path when playback starts.
		videoView.ivStart.performClick();// 自动开始播放
	}
	
	@Override
	protected void onDestroy() {
		// Players are released before the activity's own teardown runs.
		MyJCVideoPlayerStandard.releaseAllVideos();
		super.onDestroy();
	}
}
