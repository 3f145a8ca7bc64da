/*
 * Adds nothing to EaseChatRow and only passes on the constructor arguments, giving history rows a
 * separate base type.
 */
package easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * 聊天记录中的条目，同EaseChatRow
 */
public abstract class EaseChatHistoryRow extends EaseChatRow {
    public EaseChatHistoryRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }
}
