/*
 * Shows a voice message bubble with its length, a static or animated speaker icon and, for
 * received rows, hidden unread and progress indicators, and hands clicks to
 * EaseChatRowVoicePlayClickListener2. Playback state lives in static fields of that listener
 * class, so onSetUpView compares this row's message id with playMsgId and isPlaying to decide
 * whether to animate, and onDetachedFromWindow stops the current player when the row leaves the
 * window.
 */
package easeui.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNHistory;

/**
 * 语音消息气泡
 */
public class EaseChatRowHistoryVoice2 extends EaseChatRowHistoryFile2 {
    private ImageView voiceImageView;
    private TextView voiceLengthView;
    private ImageView readStatusView;
    // 0：自己发送，1：接收
    private int direction;
    public EaseChatRowHistoryVoice2(Context context, YNHistory message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Same rule as the text row: a sender equal to the current user id gives direction 0 and
        // the sent voice layout.
        direction = message.getFrom().equals(String.valueOf(application.getCurID())) ? 0 : 1;
        inflater.inflate(direction == 1 ? R.layout.ease_row_received_voice : R.layout.ease_row_sent_voice2, this);
    }

    @Override
    protected void onFindViewById() {
        voiceImageView = ((ImageView) findViewById(R.id.iv_voice));
        voiceLengthView = (TextView) findViewById(R.id.tv_length);
        readStatusView = (ImageView) findViewById(R.id.iv_unread_voice);
    }

    @Override
    protected void onSetUpView() {
        // Length comes from the first body; a length of 5 is shown as 5", while zero or a negative
        // value hides the label but keeps its space.
        int len = message.getPayload().getBodies().get(0).getLength();
        if (len > 0) {
            voiceLengthView.setText(len + "\"");
            voiceLengthView.setVisibility(View.VISIBLE);
        } else {
            voiceLengthView.setVisibility(View.INVISIBLE);
        }
        // Animation runs only when this row's message is the one recorded as playing and playback
        // is flagged as active, so rows rebuilt during playback resume the animation.
        if (EaseChatRowVoicePlayClickListener2.playMsgId != null
                && EaseChatRowVoicePlayClickListener2.playMsgId.equals(message.getMsg_id()) && EaseChatRowVoicePlayClickListener2.isPlaying) {
            if (direction == 1) {
                voiceImageView.setImageResource(R.anim.voice_from_icon);
            } else {
                voiceImageView.setImageResource(R.anim.voice_to_icon);
            }
            // The animated resources must be animation lists, since the drawable is cast to
            // AnimationDrawable before starting.
            AnimationDrawable voiceAnimation = (AnimationDrawable) voiceImageView.getDrawable();
            voiceAnimation.start();
        } else {
            if (direction == 1) {
                voiceImageView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
            } else {
                voiceImageView.setImageResource(R.drawable.ease_chatto_voice_playing);
            }
        }

        // Received rows always hide the unread marker and the inherited progressBar.
        if (direction == 1) {
            readStatusView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }

    @Override
    protected void onBubbleClick() {
        // A new listener is built on each click, passing direction so it can pick the matching
        // icons.
        new EaseChatRowVoicePlayClickListener2(message, voiceImageView, readStatusView, adapter, activity,direction).onClick(bubbleLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The superclass detach runs before playback is stopped.
        super.onDetachedFromWindow();
        // 停止语音播放
        if (EaseChatRowVoicePlayClickListener2.currentPlayListener != null && EaseChatRowVoicePlayClickListener.isPlaying)
            EaseChatRowVoicePlayClickListener2.currentPlayListener.stopPlayVoice();

    }
}
