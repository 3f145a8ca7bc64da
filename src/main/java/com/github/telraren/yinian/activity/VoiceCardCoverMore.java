/*
 * Reuses TimeCardCoverMore's theme loading, tabs and close-on-select receiver, and changes only
 * the fragment built for each theme page.
 */
package com.github.telraren.yinian.activity;

import android.support.v4.app.Fragment;

import com.github.telraren.yinian.fragment.VoiceCardCoverThemeFragment;

/**
 * 声音贺卡的更多封面：同语音图集的更多封面，每个主题一页VoiceCardCoverThemeFragment，
 * 选定的封面由UPDATECOVERIMG广播交给VoiceCardEditActivity。
 */
public class VoiceCardCoverMore extends TimeCardCoverMore {

	@Override
	protected Fragment newPage(String theme) {
		return VoiceCardCoverThemeFragment.newInstance(theme);
	}
}
