package easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.github.telraren.yinian.bean.YNHistory;

/**
 * Same contract as EaseCustomChatRowHistoryProvider, but keyed by YNHistory items and building
 * EaseChatHistoryRow2 rows.
 */
public interface EaseCustomChatRowHistoryProvider2 {
	/**
	 * get the count of custom chat row
	 * @return number of custom chat row
	 */
	public int getCustomChatRowTypeCount();

	/**
	 * see {@link BaseAdapter#getItemViewType(int)}
	 * @param ynHistory
	 * @return type of custom chat row
	 */
	public int getCustomChatRowType(YNHistory ynHistory);

	/**
	 * see {@link BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)}
	 * @param ynHistory
	 * @param position
	 * @return the parent is baseAdapter from which this method is called and please do NOT modify it
	 * Please refer to {@link EaseChatHistoryRow2}
	 */
	public EaseChatHistoryRow2 getCustomChatRow(YNHistory ynHistory, int position, BaseAdapter adapter);
}
