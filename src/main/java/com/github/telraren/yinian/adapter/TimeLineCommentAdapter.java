/*
 * Shows at most four comments of a post as single styled text lines in an AdapterView. For each
 * comment, getView builds one SpannableString. It holds the commenter's nickname, then optionally
 * "回复" and the replied-to nickname, then the filtered comment body. Name ranges get one text style
 * and the body gets another. Rows are recycled through a ViewHolder stored in each row's tag.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.util.UIHelper;

import java.util.List;

/**
 *
 * 评论的adapter
 *
 */
public class TimeLineCommentAdapter extends BaseAdapter {

	private List<YNComment> mDatas;
	private Context mContext;
	private int eventId;
	private int userid;

	public TimeLineCommentAdapter(Context context, List<YNComment> mDatas, int userid) {
		this.mDatas = mDatas;
		this.mContext = context;
		this.userid = userid;
	}

	@Override
	public int getCount() {
		// Caps the row count at four even when more comments exist. getItem and getView then only
		// see indices 0 to 3, so comments past the fourth are never shown by this adapter.
		if (mDatas.size() > 4) {
			return 4;
		} else {
			return mDatas.size();
		}
	}

	@Override
	public YNComment getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.timeline_comment_item, null, false);
			holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		YNComment bean = mDatas.get(position);
		Spannable span = null;
		// The replied-to user's id chooses the layout. Any id other than 10 gets the reply form
		// with both nicknames. Id 10 gets only the commenter's nickname before the body.
		if (bean.getCommentedUser().getUserid() != 10) {
			String content = bean.getCommentUser().getUnickname() + "回复" + bean.getCommentedUser().getUnickname() + UIHelper.stringFilter(UIHelper.ToDBC(":  " + bean.getCcontent()));
			span = new SpannableString(content);
			span.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style4), 0, bean.getCommentUser().getUnickname().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// The offset 2 skips the two characters of "回复". The end reaches one character past
			// the second nickname. With nicknames "Ann" and "Bob", the first span covers 0–3, this
			// one 5–9, and the body style starts at 9.
			span.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style4), bean.getCommentUser().getUnickname().length() + 2, bean.getCommentUser().getUnickname().length() + 2 + bean.getCommentedUser().getUnickname().length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style5), bean.getCommentUser().getUnickname().length() + 2 + bean.getCommentedUser().getUnickname().length() + 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.content.setText(span);
		} else {
			String content = bean.getCommentUser().getUnickname() + UIHelper.stringFilter(UIHelper.ToDBC(":  " + bean.getCcontent()));
			span = new SpannableString(content);
			// The +1 extends the name style over the first character after the nickname, so the
			// body style begins one character later. With nickname "Ann", the name style covers
			// 0–4 and the body style 4 to the end.
			span.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style4), 0, bean.getCommentUser().getUnickname().length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style5), bean.getCommentUser().getUnickname().length() + 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.content.setText(span);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView content;
	}
}
