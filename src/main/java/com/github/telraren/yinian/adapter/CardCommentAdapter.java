/*
 * Shows up to ten comments of a card in a ListView, each as one styled line made of the
 * commenter's name, an optional reply target and the text. Rows written by the current user
 * (userid) get a long press that opens a delete dialog. popDelComment then calls delComment, which
 * posts the comment id to the server and, on success, drops matching comments from the shared list
 * and broadcasts a change. Other users' rows instead open TimeKeyWordActivity for the commenter
 * when tapped.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TimeKeyWordActivity;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;
import java.util.List;

public class CardCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<YNComment> mDatas;
	private int userid;
	private int groupid;
	class ViewHolder {
		TextView tv;
	}
	public CardCommentAdapter(Context c, List<YNComment> data,int myid,int gid) {
		mDatas = data;
		mContext = c;
		groupid = gid;
		userid = myid;
	}

	@Override
	public int getCount() {
		// Caps the row count at ten, so a list of 25 comments shows only its first ten. getItem
		// and getView still index straight into mDatas.
		return mDatas.size() <= 10 ? mDatas.size() : 10;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; the TextView lookup is
		// cached in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cardcomment_item, null, false);
			holder.tv = (TextView) convertView.findViewById(R.id.card_comment_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YNComment ynComment = mDatas.get(position);
		String CommentUserName = ynComment.getCommentUser().getUnickname();
		String CommentedUserName = ynComment.getCommentedUser().getUnickname();
		// A commented-user id of 10 selects the plain form "name: text"; any other id selects the
		// reply form "name回复target: text".
		if (ynComment.getCommentedUser().getUserid() != 10) {
			String tx = CommentUserName + "回复" + CommentedUserName + UIHelper.stringFilter(UIHelper.ToDBC((": " + ynComment.getCcontent())));
			Spannable WordtoSpan = new SpannableString(tx);
			// The spans follow the string's layout. With commenter "Li" (2 chars) and target
			// "Wang" (4 chars), style1 covers 0–2 and style2 covers the two-character 回复 at 2–4.
			// Style1 then covers 4–9, which is the target name plus the next character, and style2
			// runs from 9 to the end.
			WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style1), 0, CommentUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style2), CommentUserName.length(), CommentUserName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style1), CommentUserName.length() + 2, CommentUserName.length() + CommentedUserName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style2), CommentUserName.length() + CommentedUserName.length() + 3, tx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv.setText(WordtoSpan);
		} else {
			String tx = CommentUserName + UIHelper.stringFilter(UIHelper.ToDBC((": " + ynComment.getCcontent())));
			Spannable WordtoSpan = new SpannableString(tx);
			// The first style reaches one character past the name, so it also colours the first
			// character of the filtered suffix.
			WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style1), 0, CommentUserName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style2), CommentUserName.length() + 1, tx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv.setText(WordtoSpan);
		}
		final YNUser cynuser = ynComment.getCommentUser();
		final YNComment delyncomment = ynComment;
		// Rows are recycled, so each branch clears the listener that the other branch sets.
		// Without this, a reused row could keep an earlier row's tap or long-press behaviour.
		if (ynComment.getCommentUser().getUserid()!=userid) {
			holder.tv.setOnLongClickListener(null);
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent keywordintent = new Intent(mContext, TimeKeyWordActivity.class);
					keywordintent.putExtra("text_content", true);
					keywordintent.putExtra("cynuser", cynuser);
					mContext.startActivity(keywordintent);
				}
			});
		}else {
			holder.tv.setOnClickListener(null);
			holder.tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					popDelComment(delyncomment);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		return convertView;
	}


	private void popDelComment(final YNComment mCommentItem) {
		View delView = View.inflate(mContext, R.layout.yn_comment_del, null);
		LinearLayout ll_ret = (LinearLayout) delView.findViewById(R.id.ll_comment_ret);
		LinearLayout ll_del = (LinearLayout) delView.findViewById(R.id.ll_comment_del);
		// The dialog is shown first and only then given its content and width. The width is the
		// screen width less 64dp, and the cast below means mContext must be an Activity on this
		// path.
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext).show();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setContentView(delView);
		WindowManager.LayoutParams layout = alertDialog.getWindow().getAttributes();
		layout.width = DisplayUtils.getScreenWidthPixels((Activity) mContext) - DisplayUtils.dp2px(mContext, 64);
		alertDialog.getWindow().setAttributes(layout);
		// Only the delete action is offered in this dialog.
		ll_ret.setVisibility(View.GONE);
		ll_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delComment(String.valueOf(mCommentItem.getCid()));
				alertDialog.dismiss();
			}
		});
	}

	private void delComment(final String comId) {
		// An empty id shows a failure toast and sends no request.
		if (StringUtils.isEmptyString(comId)) {
			Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
			return;
		}
		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("commentID", comId);
		// Posts commentID to the base URL plus the delete path taken from resources. The reply
		// body is parsed into YNCommonResponse in onSuccess.
		StringRequest req = new StringRequest(mContext.getString(R.string.BASE_URL) + mContext.getString(R.string.ynDelComment))
				.setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						YNCommonResponse resDelComment = new Gson().fromJson(s, YNCommonResponse.class);
						// On a success code, entries whose getCid equals comId are removed, with
						// one COMMENT broadcast sent per removal. Any other code shows the
						// server's message, and a null parse result shows nothing.
						if (resDelComment != null && ReqUtils.isSuccess(resDelComment.getCode())) {
							for (int i = 0; i < mDatas.size(); i++) {
								if (comId.equals(mDatas.get(i).getCid())) {
									mDatas.remove(i);
									mContext.sendBroadcast(new Intent("com.github.telraren.COMMENT"));
								}
							}
						} else if (resDelComment != null) {
							Toast.makeText(mContext, resDelComment.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						// A network or HTTP failure only shows a toast and leaves the list
						// unchanged.
						Toast.makeText(mContext, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
					}
				});
		// A new client is built for each delete, and the request runs asynchronously, so the list
		// only changes later, inside the callback.
		LiteHttp.newApacheHttpClient(new HttpConfig(mContext)).executeAsync(req);
	}


}
