package easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Supplies extra row types for chat history lists of EMMessage items. Returned types should stay
 * below the count, as BaseAdapter view types must.
 */
public interface EaseCustomChatRowHistoryProvider {
	/**
	 * get the count of custom chat row
	 * @return number of custom chat row
	 */
	public int getCustomChatRowTypeCount();

	/**
	 * see {@link BaseAdapter#getItemViewType(int)}
	 * @param message
	 * @return type of custom chat row
	 */
	public int getCustomChatRowType(EMMessage message);

	/**
	 * see {@link BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)}
	 * @param message
	 * @param position
	 * @return the parent is baseAdapter from which this method is called and please do NOT modify it
	 * Please refer to {@link EaseChatHistoryRow}
	 */
	public EaseChatHistoryRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
