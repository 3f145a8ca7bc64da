/*
 * Feeds a RecyclerView with a post's comments, optionally preceded by one header view supplied
 * from outside. With a header set, adapter position 0 is the header and every later position is
 * one ahead of its index in mDatas. getItemViewType, getItemCount, onBindViewHolder and
 * getRealPosition all apply this same offset. Each comment row shows a styled name line, the body
 * and a formatted time. A tap on the row's comment area goes to the OnItemClickListener together
 * with the bound comment.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 时间线评论列表
 *
 *
 */
public class TimeLineDetialAdapter extends RecyclerView.Adapter<TimeLineDetialAdapter.ViewHolder> {

	private List<YNComment> mDatas = new ArrayList<YNComment>();
	private Context mContext;
	private View mHeaderView;
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;

	public TimeLineDetialAdapter(Context context, List<YNComment> mDatas) {
		this.mDatas = mDatas;
		this.mContext = context;
	}

	/**
	 * Callback for taps on a comment row; it receives the tapped view and the comment bound to
	 * that row.
	 */
	public interface OnItemClickListener {
		void OnItemClick(View view, YNComment data);
	}

	private OnItemClickListener mListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Reports the header as an insertion at position 0, so the RecyclerView shifts existing rows
	 * down by one.
	 */
	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		notifyItemInserted(0);
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public int getItemViewType(int position) {
		// Without a header every position is a comment row; with one, only position 0 is the
		// header.
		if (mHeaderView == null) {
			return TYPE_NORMAL;
		} else {
			return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
		}
	}

	private YNComment getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The header reuses the single view passed to setHeaderView instead of inflating a new
		// one.
		if (mHeaderView != null && viewType == TYPE_HEADER) {
			return new ViewHolder(mHeaderView);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_timelinedetail_comment, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		int type = getItemViewType(position);
		// Header rows have nothing to bind, since their holder fields were never looked up.
		if (type == TYPE_HEADER) {
			return;
		}
		// The header offset is removed. With a header, position 3 maps to comment index 2.
		YNComment item = getItem(mHeaderView == null ? position : position - 1);
		holder.bindData(item);
		holder.itemView.setTag(item);
		// With a header, the last comment sits at adapter position mDatas.size(), so that row
		// hides its dotted separator while the others show it.
		if (position == mDatas.size()) {
			holder.dotted_line.setVisibility(View.GONE);
		} else {
			holder.dotted_line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取原始的位置
	 *
	 * @param holder
	 * @return
	 */
	public int getRealPosition(RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		// Turns a layout position into an index into mDatas by removing the header offset. With a
		// header, the header itself maps to -1.
		return mHeaderView == null ? position : position - 1;
	}

	@Override
	public int getItemCount() {
		// One extra slot is counted for the header when present; 5 comments with a header give 6
		// items.
		return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView comment_name, comment_time, comment_content;
		View dotted_line;
		LinearLayout ll_comment;

		public ViewHolder(View view) {
			super(view);
			// The header holder returns before the view lookups, leaving all child fields null.
			// onBindViewHolder never binds it.
			if (view == mHeaderView) {
				return;
			}
			ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
			comment_name = (TextView) view.findViewById(R.id.comment_name);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_content = (TextView) view.findViewById(R.id.comment_content);
			dotted_line = view.findViewById(R.id.dotted_line);
		}

		public void bindData(final YNComment listItems) {
			if (listItems == null) {
				return;
			}
			Spannable span = null;
			// For a replied-to user id other than 10, the name line reads commenter, "回复",
			// replied-to user and a colon. For id 10 it is only the commenter's name and a colon,
			// all in one style.
			if (listItems.getCommentedUser().getUserid() != 10) {
				String content = listItems.getCommentUser().getUnickname() + "回复" + listItems.getCommentedUser().getUnickname() + ":";
				span = new SpannableString(content);
				span.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style4), 0, listItems.getCommentUser().getUnickname().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				span.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style4), listItems.getCommentUser().getUnickname().length() + 2, listItems.getCommentUser().getUnickname().length() + 2 + listItems.getCommentedUser().getUnickname().length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				comment_name.setText(span);
			} else {
				String content = listItems.getCommentUser().getUnickname() + ":";
				span = new SpannableString(content);
				span.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style4), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				comment_name.setText(span);
			}
			comment_content.setText(listItems.getCcontent());
			comment_time.setText(TimeUtils.getGroupStatusTime(listItems.getCtime()));

			// The listener is set again on every bind, so it captures the comment shown now.
			// mListener is read at click time, so a listener set after binding still takes effect.
			ll_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.OnItemClick(view, listItems);
					}
				}
			});
		}
	}
}
