/*
 * Base for history rows that carry a file. When their state changes, onUpdateView notifies the
 * adapter, so every visible row is rebound instead of only this one.
 */
package easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.bean.YNHistory;

/**
 * 聊天记录中带文件（图片、语音）的条目基类，状态变化后刷新整个列表
 */
public abstract class EaseChatRowHistoryFile2 extends EaseChatHistoryRow2 {

    public EaseChatRowHistoryFile2(Context context, YNHistory message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }
}
