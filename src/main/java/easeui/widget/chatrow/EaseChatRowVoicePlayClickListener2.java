/*
 * Hands a click on a voice message from a chat history record (YNHistory) to the parent listener,
 * built from the record's id and the URL of its first body. For a received message (direction 1)
 * it then hides the read-status mark. A sent message keeps its mark, and a null mark view is
 * skipped.
 */
package easeui.widget.chatrow;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.github.telraren.yinian.bean.YNHistory;

/**
 * 聊天记录（YNHistory）中的语音播放，收到的语音播放后隐藏未读标记
 */
public class EaseChatRowVoicePlayClickListener2 extends EaseChatRowVoicePlayClickListener {
    private final ImageView readStatusView;
    private final int direction;

    /**
     * @param direction 0：自己发送，1：接收
     */
    public EaseChatRowVoicePlayClickListener2(YNHistory message, ImageView voiceImageView, ImageView readStatusView,
                                              BaseAdapter adapter, Activity activity, int direction) {
        // Takes the first body of the payload, so the payload needs at least one body; get(0)
        // throws on an empty list.
        super(message.getMsg_id(), message.getPayload().getBodies().get(0).getUrl(), adapter);
        this.readStatusView = readStatusView;
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (direction == 1 && readStatusView != null) {
            readStatusView.setVisibility(View.INVISIBLE);
        }
    }
}
