/*
 * Click listener for one voice message that plays its URL with MediaPlayer. The static fields
 * record the single listener now playing and its message id, so rows can show the playing state.
 * Each start or stop notifies the adapter to redraw. A click while audio is playing stops the
 * current player first, and a click on the message already playing only stops it. Completion or a
 * player error stops playback and clears the shared state.
 */
package easeui.widget.chatrow;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;

import java.io.IOException;

/**
 * 点击语音消息播放/停止；同一时刻只播放一条，播放状态放在静态字段中供条目显示动画
 */
public class EaseChatRowVoicePlayClickListener implements View.OnClickListener {
    /**
     * These three are set together in playVoice. Only the listener that owns them clears them, in
     * stopPlayVoice.
     */
    public static boolean isPlaying;
    public static String playMsgId;
    public static EaseChatRowVoicePlayClickListener currentPlayListener;

    private final String msgId;
    private final String voiceUrl;
    private final BaseAdapter adapter;
    private MediaPlayer mediaPlayer;

    public EaseChatRowVoicePlayClickListener(String msgId, String voiceUrl, BaseAdapter adapter) {
        this.msgId = msgId;
        this.voiceUrl = voiceUrl;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying && currentPlayListener != null) {
            // The match is checked before stopping because stopPlayVoice clears playMsgId. If row
            // A plays and B is tapped, same is false, so A stops and B starts.
            boolean same = msgId != null && msgId.equals(playMsgId);
            currentPlayListener.stopPlayVoice();
            // 再次点击正在播放的消息即停止
            if (same) {
                return;
            }
        }
        playVoice();
    }

    private void playVoice() {
        // With no URL nothing plays, although any earlier playback was already stopped by onClick.
        if (voiceUrl == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voiceUrl);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // The failed player is released and dropped, so stopPlayVoice later sees no player.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only after prepareAsync finishes preparing the stream.
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlayVoice();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // State is set before preparing, so the redraw below already shows this row as playing
        // while the audio loads.
        isPlaying = true;
        playMsgId = msgId;
        currentPlayListener = this;
        mediaPlayer.prepareAsync();
        // 条目根据playMsgId显示播放动画
        adapter.notifyDataSetChanged();
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A listener that no longer owns playback only releases its own player and leaves another
        // row's playing state untouched.
        if (currentPlayListener == this) {
            isPlaying = false;
            playMsgId = null;
            currentPlayListener = null;
        }
        adapter.notifyDataSetChanged();
    }
}
