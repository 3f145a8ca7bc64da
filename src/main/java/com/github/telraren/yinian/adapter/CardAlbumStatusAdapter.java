/*
 * Shows a list of YNStatus entries as a dated timeline of cards in a RecyclerView, with a single
 * full-height placeholder row when the list is empty. Callers fill the list through the add and
 * remove methods, and each change is reported to RecyclerView. ViewHolder.bindData reads each
 * status's etype (1, 2, 3 or any other value) and picks a card layout for it. It then sets the
 * height of the connecting line from the card and comment heights and wires the buttons. Click
 * handlers first store their item as the current status in YNSingleton, then start an activity or
 * send a broadcast. timeCardAnimation flips a type-2 card, using the adapter-wide enableRefresh
 * flag so the faces swap only once per flip.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.activity.CardStatusCommentActivity;
import com.github.telraren.yinian.activity.CardStatusDetailActivity;
import com.github.telraren.yinian.activity.MemoryCardDetailActivity;
import com.github.telraren.yinian.activity.PicWallShareActivity;
import com.github.telraren.yinian.activity.SharePhotoActivity;
import com.github.telraren.yinian.activity.StatusShareActivity;
import com.github.telraren.yinian.activity.TimeKeyWordActivity;
import com.github.telraren.yinian.activity.TransferEventActivity;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.github.telraren.yinian.view.NoScrollListview;
import com.github.telraren.yinian.view.StyleDialog;
import com.github.telraren.yinian.widget.RotateAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardAlbumStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context ;
	/**
	 * Backing list. The constructor stores the caller's reference itself, so the add, remove and
	 * sync methods change the caller's list in place.
	 */
	private List<YNStatus> mDatas;
	/**
	 * Optional row-click callback. It may stay null, and the row click handler checks for that
	 * before calling it.
	 */
	private OnItemClickListener mListener;
	private boolean isInAlbum = false;
	int nowyytime = 0;
	int nowyear = 0;
	/**
	 * Maps an adapter position to the "yyyy-MM-dd" day string found when that position was last
	 * bound. bindData reads the entry for position-1 to decide whether to show the date label.
	 */
	private HashMap<Integer,String> datemap;
	private HashMap<Integer,Boolean> yearmap;
	/**
	 * View type of the placeholder row. It only needs to differ from the default type 0 that
	 * super.getItemViewType returns.
	 */
	private final static int EMPTY_VIEW = 10;
	/**
	 * userid and groupid are passed unchanged to every CardCommentAdapter that bindData creates.
	 */
	private int userid;
	private int groupid;
	/**
	 * A single flag shared by every holder. timeCardAnimation sets it to true and the first
	 * animation frame past the halfway point clears it.
	 */
	private boolean enableRefresh;

	/**
	 * adapterPage is accepted but not stored. Both maps start empty and fill as rows are bound.
	 */
	public CardAlbumStatusAdapter(Context context,List<YNStatus> mDatas,int adapterPage,int userid,int groupid){
		this.context = context;
		this.mDatas = mDatas;
		this.userid = userid;
		this.groupid = groupid;
		datemap = new HashMap<Integer, String>();
		yearmap = new HashMap<Integer, Boolean>();
	}

	public boolean isInAlbum() {
		return isInAlbum;
	}

	public void setIsInAlbum(boolean isInAlbum) {
		this.isInAlbum = isInAlbum;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Returns a new list holding the first three URLs when there are three or more. With fewer, it
	 * returns the given list itself. For example, five thumbnails give a three-item list, and two
	 * thumbnails give back the same two-item list object.
	 */
	private List<String> getUrlList(List<String> sslist){
		List<String> sslist2 = new ArrayList<String>();
		sslist2.clear();
		if (sslist.size() >= 3) {
			for (int i = 0; i < 3; i++) {
				sslist2.add(sslist.get(i));
			}
		}else {
			sslist2 = sslist;
		}
		return sslist2;
	}
	
	/**
	 * Reads mDatas directly, so it must only be called while the list is non-empty.
	 * onBindViewHolder ensures this by binding only real ViewHolder rows.
	 */
	private YNStatus getItem(int position){
		return mDatas.get(position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// The only row of an empty list: getItemCount reports 1 and getItemViewType reports
		// EMPTY_VIEW.
		if (viewType == EMPTY_VIEW){
			int resId = R.layout.yn_empty_status;
			View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
			// The cast needs the constructor's context to be an Activity. The placeholder height
			// is the screen height minus 210dp; for example, on a 1920px screen where 210dp is
			// 630px, the row is 1290px.
			int screenHeight = DisplayUtils.getScreenHeightPixels((Activity) context);
			v.getRootView().getLayoutParams().height = screenHeight - DisplayUtils.dp2px(context, 210);
			holder = new EmptyViewHolder(v);
		} else {
			final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_include_card_album_status_item, parent,false);
			// The status is read from the view's tag when the click happens, not when the view is
			// created. The listener therefore always reports the status most recently bound to
			// this row by onBindViewHolder.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null)
						mListener.OnItemClick(v,(YNStatus) convertView.getTag());
				}
			});
			holder = new ViewHolder(convertView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, final int position) {
		// EmptyViewHolder rows have nothing to bind and are skipped.
		if (rv_holder instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) rv_holder;
			// RecyclerView will not recycle this holder while the flag is false. bindData changes
			// visibility, text and layout params per etype, and only some of these are reset in
			// every branch.
			holder.setIsRecyclable(false);
			final YNStatus item = getItem(position);
			holder.bindData(item, position);
			// The tag must be set on every bind because the click listener in onCreateViewHolder
			// reads it.
			holder.itemView.setTag(item);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// When the list is empty, the single reported row is the placeholder. Otherwise every row
		// uses the default type 0.
		return (mDatas.size() == 0) ? EMPTY_VIEW : super.getItemViewType(position);
	}
	@Override
	public int getItemCount() {

		// Reports 1 for an empty list so the placeholder row appears.
		return mDatas.size() > 0 ? mDatas.size() : 1;
	}
	
	/**
	 * Inserts the items ahead of existing rows, reports the inserted range, then requests a full
	 * rebind. The full rebind lets the date labels recompute from the shifted positions. Null
	 * input does nothing.
	 */
	public void addItemsFromTop(List<YNStatus> items) {
		if (items != null) {
			mDatas.addAll(0, items);
			notifyItemRangeInserted(0, items.size());
			notifyDataSetChanged();

		}
	}
	
	/**
	 * Single-item form of addItemsFromTop, with the same notifications.
	 */
	public void addItemsFromTopOne(YNStatus items) {
		if (items != null) {
			mDatas.add(0, items);
			notifyItemRangeInserted(0, 1);
			notifyDataSetChanged();

		}
	}

	/**
	 * Removes only the first status whose eid equals ids, then stops. An id that is not found
	 * changes nothing.
	 */
	public void removeOne(int ids){
		for (int i = 0; i < this.mDatas.size(); i++) {
			if(ids==mDatas.get(i).getEid()){
				this.mDatas.remove(i);
				// Removing the last status leaves the count at 1, because the placeholder takes
				// that row. A remove notification would not match this, so the whole set is
				// refreshed.
				if (this.mDatas.isEmpty()) {
					this.notifyDataSetChanged();
				} else {
					this.notifyItemRemoved(i);
				}
				break;
			}
		}
	}

	/**
	 * Copies the comment list from YNSingleton's current status onto each entry with the same eid.
	 * A full refresh is requested after each match, so the comment block height is recalculated.
	 */
	public void SyncComment(){
		for (int i = 0; i < this.mDatas.size(); i++) {
			if(YNSingleton.getInstance().getCurStatus().getEid()==mDatas.get(i).getEid()){
				mDatas.get(i).setComments(YNSingleton.getInstance().getCurStatus().getComments());
				notifyDataSetChanged();

			}
		}

	}
	
	/**
	 * Appends after the last existing item. Null input does nothing.
	 */
	public void addItemsFromBottom(List<YNStatus> items){
		if (items != null) {
			int start = mDatas.size();
			mDatas.addAll(start,  items);
			// With an empty list, position 0 was the placeholder row. It becomes a real row, so a
			// range insert alone would leave the count and types out of step, and a full refresh
			// is used.
			if (start == 0) {
				notifyDataSetChanged();
			} else {
				notifyItemRangeInserted(start, items.size());
			}

		}
	}
	/**
	 * Returns the eid of the first item for isTop and of the last item otherwise. An empty list
	 * gives 0 in both cases.
	 */
	public int getIdByDirection(boolean isTop) {
		int eid = 0;
		if (isTop) {
			if (mDatas.size() > 0) {
				eid = mDatas.get(0).getEid();
				return eid;
			}
		} else {
			if (mDatas.size() > 0) {
				eid = mDatas.get(mDatas.size()-1).getEid();
				return eid;
			}
		}
		return 0;
	}
	
	/**
	 * Holds every view of the card layout. All etype variants share this one layout, and bindData
	 * shows or hides views to pick the variant.
	 */
	public class ViewHolder extends  RecyclerView.ViewHolder {
		GridView mGridView ;
		SimpleDraweeView item_avatar;
		TextView card_item_name;
		TextView card_item_time;
		View line1;
		View line2;
		ImageView view_time_whiteblack;
		ImageView view_time_whiteblack_small;
		LinearLayout vitem;
		LinearLayout ll_look_history;
		LinearLayout ll_status;
		ImageView item_singepic;
		ImageView iv_day_sign;
		TextView item_pic_more;
		View item_pic_more_line;
		TextView item_etext;
		ImageView card_item_share;
		ImageView card_item_transfer;
		ImageView card_item_comment;

		RelativeLayout item_memorycard;
		LinearLayout item_memorycard_background;
		ImageView item_memorycardpic;
		TextView item_memorylocation;
		RelativeLayout item_timecard_reversal;
		ImageView item_timecardpic;
		ImageView item_timecard_share;
		ImageView item_timecard_transfer;
		ImageView item_timecard_comment;
		LinearLayout item_timecard_reversal_cover;
		LinearLayout item_time_card_reversal_back;
		ImageView item_timecardpic_back;
		ImageView item_timecard_mic_iv;
		TextView item_timecard_mic_tx;
		TextView item_timecard_from_content;
		LinearLayout ll_card_lv_comments;
		NoScrollListview card_lv_comments;
		TextView card_lv_comments_more;
		LinearLayout view_time;
		TextView view_time_mouth;
		TextView view_time_year;
		/**
		 * Looks up each child once. bindData then reads these fields rather than calling
		 * findViewById again.
		 */
		public ViewHolder(View itemView) {
			super(itemView);

			mGridView = (GridView) itemView.findViewById(R.id.item_gridview);
			line1 = itemView.findViewById(R.id.view_1);
			line2 = itemView.findViewById(R.id.view_2);
			view_time_whiteblack = (ImageView) itemView.findViewById(R.id.view_time_whiteblack);
			view_time_whiteblack_small = (ImageView) itemView.findViewById(R.id.view_time_whiteblack_small);
			vitem = (LinearLayout) itemView.findViewById(R.id.item);
			ll_look_history = (LinearLayout) itemView.findViewById(R.id.ll_look_history);
			ll_status = (LinearLayout) itemView.findViewById(R.id.ll_status);
			item_avatar = (SimpleDraweeView) itemView.findViewById(R.id.card_item_avatar);
			card_item_name = (TextView) itemView.findViewById(R.id.card_item_name);
			card_item_time = (TextView) itemView.findViewById(R.id.card_item_time);
			item_singepic = (ImageView) itemView.findViewById(R.id.item_singepic);
			iv_day_sign = (ImageView) itemView.findViewById(R.id.iv_day_sign);
			item_pic_more = (TextView) itemView.findViewById(R.id.item_pic_more);
			item_pic_more_line = itemView.findViewById(R.id.item_pic_more_line);
			item_etext = (TextView) itemView.findViewById(R.id.item_etext);
			item_memorycard = (RelativeLayout) itemView.findViewById(R.id.item_memorycard);
			item_memorycard_background = (LinearLayout) itemView.findViewById(R.id.item_memorycard_background);
			item_memorycardpic = (ImageView) itemView.findViewById(R.id.item_memorycardpic);
			item_memorylocation = (TextView) itemView.findViewById(R.id.item_memorylocation);
			item_timecard_reversal = (RelativeLayout) itemView.findViewById(R.id.item_timecard_reversal);
			item_timecard_reversal_cover = (LinearLayout) itemView.findViewById(R.id.item_timecard_reversal_cover);
			item_timecardpic = (ImageView) itemView.findViewById(R.id.item_timecardpic);
			item_timecard_share = (ImageView) itemView.findViewById(R.id.item_timecard_share);
			item_timecard_transfer = (ImageView) itemView.findViewById(R.id.item_timecard_transfer);
			item_timecard_comment = (ImageView) itemView.findViewById(R.id.item_timecard_comment);
			item_time_card_reversal_back = (LinearLayout) itemView.findViewById(R.id.item_time_card_reversal_back);
			item_timecardpic_back = (ImageView) itemView.findViewById(R.id.item_timecardpic_back);
			item_timecard_mic_iv = (ImageView) itemView.findViewById(R.id.item_timecard_mic_iv);
			item_timecard_mic_tx = (TextView) itemView.findViewById(R.id.item_timecard_mic_tx);
			item_timecard_from_content = (TextView) itemView.findViewById(R.id.item_timecard_from_content);
			card_item_share = (ImageView) itemView.findViewById(R.id.card_item_share);
			card_item_transfer = (ImageView) itemView.findViewById(R.id.card_item_transfer);
			card_item_comment = (ImageView) itemView.findViewById(R.id.card_item_comment);
			ll_card_lv_comments = (LinearLayout) itemView.findViewById(R.id.ll_card_lv_comments);
			card_lv_comments = (NoScrollListview) itemView.findViewById(R.id.card_lv_comments);
			card_lv_comments_more = (TextView) itemView.findViewById(R.id.card_lv_comments_more);
			view_time = (LinearLayout) itemView.findViewById(R.id.view_time);
			view_time_mouth = (TextView) itemView.findViewById(R.id.view_time_mouth);
			view_time_year = (TextView) itemView.findViewById(R.id.view_time_year);
		}
		/**
		 * Fills one card in this order: date labels, time, avatar and name, then the etype branch
		 * (layout, comments, line height, click targets), then the share, transfer and comment
		 * buttons common to all types. A null item leaves the row as inflated.
		 */
		public void bindData(final YNStatus item, final int position){
			if (item!=null){
				// Binding position 0 clears these two counters.
				if(position == 0){
					nowyytime = 0;
					nowyear = 0;
				}
				String dateStr = item.getEuploadtime();
				try {
					// Expects euploadtime as "yyyy-MM-dd HH:mm:ss". The parsed date gives the day
					// label (dd) and the "yyyy.MM" label, and the full day string is kept for
					// comparison with the next row.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					Date date = df.parse(dateStr);
					String InYear = DateFormat.format("yyyy", date).toString();
					String InMouth = DateFormat.format("MM", date).toString();
					String Indd = DateFormat.format("dd", date).toString();
					String dateItem = InYear+'-'+InMouth+'-'+Indd;
					String dateItem2 = InYear+'.'+InMouth;
					// Recorded before the comparison, so the row at position+1 can compare against
					// it later.
					datemap.put(position, dateItem);
					if(position == 0){
						view_time_mouth.setText(Indd);
						view_time_year.setText(dateItem2);
					}else{
						// The date labels are hidden when the previous position was bound with the
						// same day. If position-1 has not been bound yet, the map returns null,
						// TextUtils.equals is false, and the labels show. For example, two uploads
						// on the same day at positions 3 and 4 leave only position 3 labelled.
						if(TextUtils.equals(dateItem,datemap.get(position-1))){
							view_time_year.setVisibility(View.INVISIBLE);
							view_time_mouth.setVisibility(View.INVISIBLE);
						}else{
							view_time_year.setVisibility(View.VISIBLE);
							view_time_mouth.setVisibility(View.VISIBLE);
							view_time_mouth.setText(Indd);
							view_time_year.setText(dateItem2);
						}
					}

				} catch (ParseException e1) {
					// An unparseable date leaves the date labels as they were. The split below
					// still expects a space and colons.
					e1.printStackTrace();
				}
				// Takes the part after the first space and keeps hours and minutes; for example
				// "14:05:33" becomes "14:05".
				String hms = dateStr.split(" ")[1];
				String Inhour = hms.split(":")[0] + ":" + hms.split(":")[1];

				card_item_time.setText(Inhour + " ");
				// All etype branches read the first entry of this thumbnail list, so it must have
				// at least one element.
				final List<String> sslist = item.getThumbnail();
				List<String> sslist2 = getUrlList(sslist);
				// Full URL of the first thumbnail. It is used as the back image of a type-2 card
				// and stays available to the click handlers.
				final String fristImg = YNUrlHelper.getStatusUrl(context, sslist.get(0));
				final String avatarPaths = YNUrlHelper.getAvatarUrl(context, item.getPublishUser().getUpic());

				ImageOptHelper.showFrescoAvatar(Uri.parse(avatarPaths), item_avatar,context);
				card_item_name.setText(item.getPublishUser().getUnickname());
				// Layout params of the vertical line beside the card. Each etype branch sets
				// params.height to cover the card plus its comments, so the line reaches the next
				// row.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)line2.getLayoutParams();

				// Type 1 (the code's own comments call it a record card): yellow dot, a
				// memory-card image and its location, and clicks that open
				// MemoryCardDetailActivity.
				if(item.getEtype()==1){
					view_time_whiteblack.setImageResource(R.drawable.circle_yellow);
					view_time_whiteblack_small.setImageResource(R.drawable.circle_yellow);
					ll_status.setVisibility(View.VISIBLE);
					// Card height is UIHelper.getHigh plus 25dp, converted to pixels.
					item_memorycard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.getHigh(context) + UIHelper.dip2px(context, 25)));
					vitem.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
					item_pic_more.setVisibility(View.GONE);
					item_pic_more_line.setVisibility(View.GONE);
					item_etext.setVisibility(View.GONE);
					item_singepic.setVisibility(View.GONE);
					item_timecard_reversal.setVisibility(View.GONE);
					item_memorycard.setVisibility(View.VISIBLE);
					item_memorycard_background.setVisibility(View.VISIBLE);
					ImageOptHelper.showFrescoStatus(sslist.get(0), item_memorycardpic,context);
					if (!StringUtils.isEmpty(item.getEplace())) {
						// Places longer than 8 characters are cut to 7 characters plus "...". A
						// 10-character place shows its first 7 characters and the ellipsis, and an
						// 8-character place shows whole.
						if (item.getEplace().length() > 8) {
							item_memorylocation.setText(item.getEplace().substring(0, 7)+"...");
						}else{
							item_memorylocation.setText(item.getEplace());
						}
					}else{
						// Fixed label used when the status has no place.
						item_memorylocation.setText("忆年");
					}
					int lvcomm=0;
					// The same comment block appears in every etype branch, differing only in the
					// extra dp added to the height and in the activity the "more" link opens.
					if (item.getComments()!=null&&item.getComments().size()>0) {
						ll_card_lv_comments.setVisibility(View.VISIBLE);
						// Binding a row with comments also sets the shared current status. Click
						// handlers set it again to their own item, because after scrolling it
						// holds whichever commented row was bound last.
						YNSingleton.getInstance().setCurStatus(item);
						CardCommentAdapter mAdapter =new CardCommentAdapter(context, item.getComments(),userid,groupid);
						card_lv_comments.setAdapter(mAdapter);
						// The "more" link shows the count beyond ten. For example, 14 comments
						// give "更多评论 4 >>". With ten or fewer it is INVISIBLE, so it still takes
						// up space.
						if (item.getComments().size()>10) {
							card_lv_comments_more.setVisibility(View.VISIBLE);
							card_lv_comments_more.setText("更多评论 "+(item.getComments().size()-10)+" >>");
							card_lv_comments_more.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									YNSingleton.getInstance().setCurStatus(item);
									context.startActivity(new Intent(context
											, CardStatusCommentActivity.class).putExtra("comment", true));
								}
							});
						}else{
							card_lv_comments_more.setVisibility(View.INVISIBLE);
						}

						// Each comment row is built from the adapter and measured with UNSPECIFIED
						// specs, and the heights are summed. This gives the block's full height,
						// which the line height needs before layout has run.
						int totalHeight = 0;
						for (int i = 0; i < mAdapter.getCount(); i++) {
							// mAdapter.getCount()返回数据项的数目
							View listItem = mAdapter.getView(i, null, card_lv_comments);
							listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
									.makeMeasureSpec(0,
											View.MeasureSpec.UNSPECIFIED));
							totalHeight += listItem.getMeasuredHeight();
						}
						// Adds 43dp for this type's comment header and padding. lvcomm stays 0
						// when there are no comments.
						lvcomm = totalHeight + UIHelper.dip2px(context, 43);

					} else {
						ll_card_lv_comments.setVisibility(View.GONE);
					}
					// Works out to getHigh + lvcomm + 116dp (77 + 75 − 36). Each dp term is
					// converted separately, so the pixel total can differ from a single conversion
					// by rounding.
					params.height = UIHelper.dip2px(context, 77) + lvcomm + UIHelper.getHigh(context) + UIHelper.dip2px(context, 75) - UIHelper.dip2px(context, 36);
					line2.setLayoutParams(params);
					// The history bar, the card image and the status area all do the same thing:
					// set the current status, open MemoryCardDetailActivity and broadcast
					// LOOKSTATUS with the eid.
					ll_look_history.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							YNSingleton.getInstance().setCurStatus(item);
							context.startActivity(new Intent(context
									, MemoryCardDetailActivity.class).putExtra("lookStatus", "lookStatus"));
							context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
						}
					});
					item_memorycard.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							YNSingleton.getInstance().setCurStatus(item);
							context.startActivity(new Intent(context
									, MemoryCardDetailActivity.class).putExtra("lookStatus", "lookStatus"));
							context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
						}
					});
					ll_status.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							YNSingleton.getInstance().setCurStatus(item);
							context.startActivity(new Intent(context
									, MemoryCardDetailActivity.class).putExtra("lookStatus", "lookStatus"));
							context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
						}
					});

				}else if(item.getEtype()==2){
					// Type 2 (the share statistics call it a voice photo set): dark-blue dot, and
					// a flippable card whose front shows the cover and whose back shows the first
					// thumbnail.
					view_time_whiteblack.setImageResource(R.drawable.circle_dark_blue);
					view_time_whiteblack_small.setImageResource(R.drawable.circle_dark_blue);
					ll_status.setVisibility(View.VISIBLE);
					// The card height comes entirely from UIHelper.getTimeCardHigh.
					item_timecard_reversal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.getTimeCardHigh(context)));
					vitem.setVisibility(View.GONE);
					item_memorycard.setVisibility(View.GONE);
					item_pic_more.setVisibility(View.GONE);
					item_timecard_reversal.setVisibility(View.VISIBLE);
					// A fixed query string is appended to the cover URL before loading.
					ImageOptHelper.showFrescoStatus(item.getEcover()+"?imageView2/2/w/480", item_timecardpic,context);
					ImageOptHelper.showFrescoStatus(StringUtils.repaceImgUrl(fristImg), item_timecardpic_back,context);
					// With no audio, the card shows "0'00" and the no-sound icon. Otherwise it
					// shows a blank label and the mic icon.
					if(StringUtils.isEmpty(item.getEaudio())){
						item_timecard_mic_tx.setText("0'00");
						item_timecard_mic_iv.setImageResource(R.drawable.timecard_sound_no);
					}else{
						item_timecard_mic_tx.setText(" ");
						item_timecard_mic_iv.setImageResource(R.drawable.timecard_detail_mic3);
					}
					// With no place, the text view keeps its earlier content.
					if(!StringUtils.isEmpty(item.getEplace())){
						item_timecard_from_content.setText(item.getEplace());
					}
					int lvcomm=0;
					if (item.getComments()!=null&&item.getComments().size()>0) {
						ll_card_lv_comments.setVisibility(View.VISIBLE);
						YNSingleton.getInstance().setCurStatus(item);
						CardCommentAdapter mAdapter =new CardCommentAdapter(context, item.getComments(),userid,groupid);
						card_lv_comments.setAdapter(mAdapter);
						if (item.getComments().size()>10) {
							card_lv_comments_more.setVisibility(View.VISIBLE);
							card_lv_comments_more.setText("更多评论 "+(item.getComments().size()-10)+" >>");
							card_lv_comments_more.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									YNSingleton.getInstance().setCurStatus(item);
									context.startActivity(new Intent(context
											, CardStatusCommentActivity.class).putExtra("comment", true));
								}
							});
						}else{
							card_lv_comments_more.setVisibility(View.INVISIBLE);
						}

						int totalHeight = 0;
						for (int i = 0; i < mAdapter.getCount(); i++) {
							// mAdapter.getCount()返回数据项的数目
							View listItem = mAdapter.getView(i, null, card_lv_comments);
							listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
									.makeMeasureSpec(0,
											View.MeasureSpec.UNSPECIFIED));
							totalHeight += listItem.getMeasuredHeight();
						}
						// This type adds 63dp to the measured comment rows.
						lvcomm = totalHeight + UIHelper.dip2px(context, 63);

					} else {
						ll_card_lv_comments.setVisibility(View.GONE);
					}

					// Works out to getTimeCardHigh + lvcomm + 41dp (77 − 36).
					params.height = UIHelper.dip2px(context, 77)+lvcomm
							+UIHelper.getTimeCardHigh(context)
							-UIHelper.dip2px(context, 36);
					line2.setLayoutParams(params);

					// A tap on the card, the history bar or the status area flips it. The flip's
					// end callback is what moves on to the detail screen.
					item_timecard_reversal.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							timeCardAnimation(item,position);
						}
					});
					ll_look_history.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							YNSingleton.getInstance().setCurStatus(item);
							timeCardAnimation(item,position);
						}
					});
					ll_status.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							YNSingleton.getInstance().setCurStatus(item);
							timeCardAnimation(item,position);
						}
					});

				}else if(item.getEtype()==3){
					// Type 3 (the code's own comments call it day sign): blue dot, and one image
					// taken from getUrl().get(0), so that list must not be empty.
					view_time_whiteblack.setImageResource(R.drawable.circle_blue);
					view_time_whiteblack_small.setImageResource(R.drawable.circle_blue);
					int lvcomm=0;
					if (item.getComments()!=null&&item.getComments().size()>0) {
						ll_card_lv_comments.setVisibility(View.VISIBLE);
						YNSingleton.getInstance().setCurStatus(item);
						CardCommentAdapter mAdapter =new CardCommentAdapter(context, item.getComments(),userid,groupid);
						card_lv_comments.setAdapter(mAdapter);
						if (item.getComments().size()>10) {
							card_lv_comments_more.setVisibility(View.VISIBLE);
							card_lv_comments_more.setText("更多评论 "+(item.getComments().size()-10)+" >>");
							card_lv_comments_more.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									YNSingleton.getInstance().setCurStatus(item);
									context.startActivity(new Intent(context
											, CardStatusCommentActivity.class).putExtra("comment", true));
								}
							});
						}else{
							card_lv_comments_more.setVisibility(View.INVISIBLE);
						}

						int totalHeight = 0;
						for (int i = 0; i < mAdapter.getCount(); i++) {
							// mAdapter.getCount()返回数据项的数目
							View listItem = mAdapter.getView(i, null, card_lv_comments);
							listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
									.makeMeasureSpec(0,
											View.MeasureSpec.UNSPECIFIED));
							totalHeight += listItem.getMeasuredHeight();
						}
						// This type adds 73dp to the measured comment rows.
						lvcomm = totalHeight + UIHelper.dip2px(context, 73);

					} else {
						ll_card_lv_comments.setVisibility(View.GONE);
					}
					iv_day_sign.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.getDaySignHight(context)));
					// Line height is the day-sign image height + lvcomm + 62dp.
					params.height = UIHelper.getDaySignHight(context)+lvcomm+UIHelper.dip2px(context, 62);
					line2.setLayoutParams(params);
					ll_status.setVisibility(View.VISIBLE);
					item_memorycard.setVisibility(View.GONE);
					item_timecard_reversal.setVisibility(View.GONE);
					vitem.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
					item_pic_more.setVisibility(View.GONE);
					item_pic_more_line.setVisibility(View.GONE);
					item_singepic.setVisibility(View.GONE);
					item_etext.setVisibility(View.GONE);
					iv_day_sign.setVisibility(View.VISIBLE);
					// The day-sign image loads from the URL list, not from the thumbnail list used
					// by the other types.
					ImageOptHelper.showFrescoStatus(item.getUrl().get(0), iv_day_sign,context);
					iv_day_sign.setOnClickListener(new View.OnClickListener() {
						/*浏览图片*/
						@Override
						public void onClick(View v) {
							YNSingleton.getInstance().setCurStatus(item);
							Intent intent = new Intent(context, BrowseActivity.class);
							intent.putExtra("position",0);
							// Opens the browser at the first image and adds the isDaySign flag,
							// which the other image taps do not send.
							intent.putExtra("isDaySign",true);
							intent.putExtra("type","time");
							context.startActivity(intent);
						}
					});
				}else{
					// Any other etype (the code's own comments call it photo upload): black dot,
					// optional text, and either one large picture or a grid of at most three
					// pictures.
					view_time_whiteblack.setImageResource(R.drawable.circle_black);
					view_time_whiteblack_small.setImageResource(R.drawable.circle_black);
					ll_status.setVisibility(View.VISIBLE);
					item_memorycard.setVisibility(View.GONE);
					item_timecard_reversal.setVisibility(View.GONE);
					vitem.setVisibility(View.VISIBLE);
					iv_day_sign.setVisibility(View.GONE);
					// The text is shown only when non-null and non-empty. Otherwise it is hidden
					// and cleared.
					if(item.getEtext()!=null&&!item.getEtext().equals("")){
						item_etext.setVisibility(View.VISIBLE);
						item_etext.setText(item.getEtext());
					}else{
						item_etext.setVisibility(View.GONE);
						item_etext.setText("");
					}
					int lvcomm=0;
					if (item.getComments()!=null&&item.getComments().size()>0) {
						ll_card_lv_comments.setVisibility(View.VISIBLE);
						YNSingleton.getInstance().setCurStatus(item);
						CardCommentAdapter mAdapter =new CardCommentAdapter(context, item.getComments(),userid,groupid);
						card_lv_comments.setAdapter(mAdapter);
						if (item.getComments().size()>10) {
							card_lv_comments_more.setVisibility(View.VISIBLE);
							card_lv_comments_more.setText("更多评论 "+(item.getComments().size()-10)+" >>");
							card_lv_comments_more.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									YNSingleton.getInstance().setCurStatus(item);
									context.startActivity(new Intent(context
											, CardStatusDetailActivity.class).putExtra("comment", true));
									context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
								}
							});
						}else{
							card_lv_comments_more.setVisibility(View.INVISIBLE);
						}

						int totalHeight = 0;
						for (int i = 0; i < mAdapter.getCount(); i++) {
							// mAdapter.getCount()返回数据项的数目
							View listItem = mAdapter.getView(i, null, card_lv_comments);
							listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
									.makeMeasureSpec(0,
											View.MeasureSpec.UNSPECIFIED));
							totalHeight += listItem.getMeasuredHeight();
						}
						// This type adds 60dp to the measured comment rows.
						lvcomm = totalHeight + UIHelper.dip2px(context, 60);

					} else {
						ll_card_lv_comments.setVisibility(View.GONE);
					}

					// A single thumbnail uses the large picture. Two or more use the grid.
					if(sslist.size()==1){
						if(item.getEtext()!=null&&!item.getEtext().equals("")){

							// With text the line is getsingeHigh + lvcomm + 157dp (133 + 60 − 36).
							// Without text it is 112dp (88 + 60 − 36) plus the same two heights.
							params.height = UIHelper.dip2px(context, 133)+lvcomm
									+UIHelper.getsingeHigh(context)
									+UIHelper.dip2px(context, 60) - UIHelper.dip2px(context, 36);
						}else{
							params.height = UIHelper.dip2px(context, 88)+lvcomm
									+UIHelper.getsingeHigh(context)
									+UIHelper.dip2px(context, 60) - UIHelper.dip2px(context, 36);
						}

						line2.setLayoutParams(params);

						item_memorycard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.getsingeHigh(context)));
						mGridView.setVisibility(View.GONE);
						item_pic_more.setVisibility(View.GONE);
						item_pic_more_line.setVisibility(View.GONE);
						item_singepic.setVisibility(View.VISIBLE);
						ImageOptHelper.showFrescoStatus(item.getUrl().get(0), item_singepic,context);
						item_singepic.setOnClickListener(new View.OnClickListener() {
							/*浏览图片*/
							@Override
							public void onClick(View view) {
								YNSingleton.getInstance().setCurStatus(item);
								Intent intent = new Intent(context, BrowseActivity.class);
								intent.putExtra("position",0);
								intent.putExtra("type","time");
								context.startActivity(intent);
							}
						});
					}else{
						if(item.getEtext()!=null&&!item.getEtext().equals("")){
							// Grid rows use getHigh. The fixed part is 108dp with text (64 + 80 −
							// 36) and 77dp without (33 + 80 − 36).
							params.height = UIHelper.dip2px(context, 64)+lvcomm
									+UIHelper.getHigh(context)
									+UIHelper.dip2px(context, 80) - UIHelper.dip2px(context, 36);
						}else{
							params.height = UIHelper.dip2px(context, 33)+lvcomm
									+UIHelper.getHigh(context)
									+UIHelper.dip2px(context, 80) - UIHelper.dip2px(context, 36);

						}

						item_singepic.setVisibility(View.GONE);
						mGridView.setVisibility(View.VISIBLE);
						// The grid gets at most three URLs from getUrlList, plus the real total
						// count.
						mGridView.setAdapter(new UserGridViewAdapter(context, sslist2,sslist.size()));
						mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							/*浏览图片*/
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view,
													int position, long l) {
								// Here position is the clicked grid cell index, which shadows the
								// row position of bindData. The browser therefore opens at the
								// tapped picture.
								YNSingleton.getInstance().setCurStatus(item);
								Intent intent = new Intent(context, BrowseActivity.class);
								intent.putExtra("position",position);
								intent.putExtra("type","time");
								context.startActivity(intent);
							}
						});
						// More than three pictures shows the "more" link to
						// CardStatusDetailActivity, because the grid only shows three.
						if(sslist.size()<=3){
							item_pic_more.setVisibility(View.GONE);
							item_pic_more_line.setVisibility(View.GONE);
						}else if(sslist.size()>3){
							item_pic_more.setVisibility(View.VISIBLE);
							item_pic_more_line.setVisibility(View.GONE);

							item_pic_more.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									YNSingleton.getInstance().setCurStatus(item);
									context.startActivity(new Intent(context
											, CardStatusDetailActivity.class));
									context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
								}
							});
						}
						line2.setLayoutParams(params);
					}
					// The history bar and status area open CardStatusDetailActivity for this item
					// and broadcast LOOKSTATUS with its eid.
					ll_look_history.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							YNSingleton.getInstance().setCurStatus(item);
							context.startActivity(new Intent(context
									, CardStatusDetailActivity.class));
							context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
						}
					});
					ll_status.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							YNSingleton.getInstance().setCurStatus(item);
							context.startActivity(new Intent(context
									, CardStatusDetailActivity.class));
							context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
						}
					});

				}
				// The listeners below are set for every type. Buttons on views hidden for the
				// current type cannot be tapped.
				item_timecard_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YNSingleton.getInstance().setCurStatus(item);
						Intent intent =new Intent(context,TimeKeyWordActivity.class);
						context.startActivity(intent);
					}
				});
				card_item_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YNSingleton.getInstance().setCurStatus(item);
						Intent intent =new Intent(context,TimeKeyWordActivity.class);
						context.startActivity(intent);
					}
				});
				// Time-card transfer always passes type 2. It then sends a "record" broadcast with
				// a fixed key and value 1.
				item_timecard_transfer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YNSingleton.getInstance().setCurStatus(item);
						context.startActivity(new Intent(context,TransferEventActivity.class).putExtra("type",2));

						Intent statintenttransfer=new Intent("record");
						statintenttransfer.putExtra("key", "同步_4");
						statintenttransfer.putExtra("value", 1);
						context.sendBroadcast(statintenttransfer);
					}
				});
				// Passes 1 for etype 1 and 3 for etype 3. Every other etype, including 2, passes
				// 0.
				card_item_transfer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YNSingleton.getInstance().setCurStatus(item);
						if(item.getEtype()==1){
							context.startActivity(new Intent(context,TransferEventActivity.class).putExtra("type",1));
						}else if(item.getEtype()==3){
							context.startActivity(new Intent(context,TransferEventActivity.class).putExtra("type",3));
						}else{
							context.startActivity(new Intent(context,TransferEventActivity.class).putExtra("type",0));
						}

						Intent statintenttransfer=new Intent("record");
						statintenttransfer.putExtra("key", "同步_4");
						statintenttransfer.putExtra("value", 1);
						context.sendBroadcast(statintenttransfer);
					}
				});
				// Does something only for etype 2. The StyleDialog is shown first, and the chosen
				// action runs when it is dismissed.
				item_timecard_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(item.getEtype()==2){
							StyleDialog styleDialog = new StyleDialog(context);
							styleDialog.setCanceledOnTouchOutside(true);
							styleDialog.show();
							// The choice is read from the "isApart" preference at dismiss time: 1
							// shares selected photos, 2 opens StatusShareActivity with a link, and
							// 3 opens PicWallShareActivity with a QR link. Any other value,
							// including the default 0, starts nothing.
							styleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialogInterface) {
									SharedPreferences sp = context.getSharedPreferences("isApart",
											Context.MODE_PRIVATE);
									int isApart = sp.getInt("isApart", 0);
									if (isApart == 1) {//部分图片
										Intent intent = new Intent(context,
												SharePhotoActivity.class);
										intent.putStringArrayListExtra(
												"AddData", (ArrayList<String>) item.getUrl());
										intent.putExtra("type", "item_timecard_share");
										context.startActivity(intent);
										SharedPreferences.Editor edit = sp.edit();
										// The choice is reset to 0 after it is used, so a later
										// dismiss without a new choice starts nothing. commit
										// writes synchronously.
										edit.putInt("isApart", 0);
										edit.commit();
									} else if (isApart == 2) {//二维码分享
										String url = context.getResources().getString(
												R.string.SHARE_CARD);
										String sec = null;
										try {
											// The link suffix is "eventid=<eid>" encrypted with a
											// key taken from a string resource. If encryption
											// throws, sec stays null, and the concatenation below
											// appends the text "null".
											sec = YNInviteSecret.encryptDES(
													"eventid=" + item.getEid(),
													context.getResources().getString(
															R.string.UNKNOW_ID));
										} catch (Exception e) {
											e.printStackTrace();
										}
										url = url + sec;
										Intent intent = new Intent(context,
												StatusShareActivity.class);
										intent.putExtra("share", "share");
										intent.putExtra("type", "item_timecard_share");
										intent.putExtra("avatarPaths", avatarPaths);
										intent.putExtra("fristpic", sslist.get(0));
										intent.putExtra("title", item.getPublishUser().getUnickname() + " 有点想你，"
												+ "并给你寄了一张语音图集！");
										intent.putExtra("desc", "这是我分享给你的风景，以及想对你说的话");
										intent.putExtra("url", url);
										context.startActivity(intent);
										SharedPreferences.Editor edit = sp
												.edit();
										edit.putInt("isApart", 0);
										edit.commit();
									} else if (isApart == 3) {//图集分享
										String url = context.getResources().getString(
												R.string.SHARE_CARD);
										String sec = null;
										try {
											sec = YNInviteSecret.encryptDES(
													"eventid=" + item.getEid(),
													context.getResources().getString(
															R.string.UNKNOW_ID));
										} catch (Exception e) {
											e.printStackTrace();
										}
										url = url + sec;
										Intent intent = new Intent(context,
												PicWallShareActivity.class);
										intent.putExtra("QRcode", "QRcode");
										intent.putExtra("UrlShare", url);
										intent.putExtra("firstPic", sslist.get(0));
										intent.putExtra("nickName", item.getPublishUser().getUnickname() + "和你分享了一套ta制作的语音图集");
										intent.putExtra("QRtext", "长按识别二维码查看全部照片");
										intent.putExtra("above", "语音图集：可以录制自己声音的动态放映的照片集");
										context.startActivity(intent);
										SharedPreferences.Editor edit = sp
												.edit();
										edit.putInt("isApart", 0);
										edit.commit();
									}
								}
							});

							// This statistics broadcast is sent on every tap of the share button,
							// whatever the dialog choice turns out to be.
							Intent statintentshare=new Intent("record");
							statintentshare.putExtra("key", "分享（语音图集）_4");
							statintentshare.putExtra("value", 1);
							context.sendBroadcast(statintentshare);
						}
					}
				});
				card_item_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Record cards use the same dialog-then-preference flow as the time-card
						// share, with the SHARE_JIYI base URL. Here a statistics broadcast with
						// its own key is sent only after a choice is acted on.
						if(item.getEtype()==1) {//记录卡片
							StyleDialog styleDialog = new StyleDialog(context);
							styleDialog.setCanceledOnTouchOutside(true);
							styleDialog.show();
							styleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialogInterface) {
									SharedPreferences sp = context.getSharedPreferences("isApart",
											Context.MODE_PRIVATE);
									int isApart = sp.getInt("isApart", 0);
									if (isApart == 1) {//部分图片
										Intent intent = new Intent(context, SharePhotoActivity.class);
										intent.putStringArrayListExtra(
												"AddData", (ArrayList<String>) item.getUrl());
										intent.putExtra("type", "card_item_share");
										context.startActivity(intent);
										SharedPreferences.Editor edit = sp.edit();
										edit.putInt("isApart", 0);
										edit.commit();

										Intent statintentshare=new Intent("record");
										statintentshare.putExtra("key", "分享（记录卡片·部分图片）_4");
										statintentshare.putExtra("value", 1);
										context.sendBroadcast(statintentshare);

									} else if (isApart == 2) {//二维码分享
										String url = context.getResources().getString(
												R.string.SHARE_JIYI);
										String sec = null;
										try {
											sec = YNInviteSecret.encryptDES(
													"eventid=" + item.getEid(),
													context.getResources().getString(R.string.UNKNOW_ID));
										} catch (Exception e) {
											e.printStackTrace();
										}
										url = url + sec;
										Intent intent = new Intent(context, StatusShareActivity.class);
										intent.putExtra("share", "share");
										intent.putExtra("type", "card_item_share");
										intent.putExtra("avatarPaths", avatarPaths);
										intent.putExtra("fristpic", sslist.get(0));
										intent.putExtra("title", item.getPublishUser().getUnickname() + "。有一段美好的时光@你！");
										intent.putExtra("desc", "秘密花园限时开放哦！");
										intent.putExtra("url", url);
										context.startActivity(intent);
										SharedPreferences.Editor edit = sp.edit();
										edit.putInt("isApart", 0);
										edit.commit();

										Intent statintentshare=new Intent("record");
										statintentshare.putExtra("key", "分享（记录卡片·二维码）_4");
										statintentshare.putExtra("value", 1);
										context.sendBroadcast(statintentshare);

									} else if (isApart == 3) {//卡片分享
										String url = context.getResources().getString(
												R.string.SHARE_JIYI);
										String sec = null;
										try {
											sec = YNInviteSecret.encryptDES("eventid=" + item.getEid(),
													context.getResources().getString(R.string.UNKNOW_ID));
										} catch (Exception e) {
											e.printStackTrace();
										}
										url = url + sec;
										Intent intent = new Intent(context, PicWallShareActivity.class);
										intent.putExtra("QRcode", "QRcode");
										intent.putExtra("UrlShare", url);
										intent.putExtra("firstPic", sslist.get(0));
										intent.putExtra("nickName", item.getPublishUser().getUnickname() + "和你分享了一张ta制作的记录卡片");
										intent.putExtra("QRtext", "长按识别二维码查看全部照片");
										intent.putExtra("above", "记录卡片：记录某个重要时刻完整细节的图文卡片");
										context.startActivity(intent);
										SharedPreferences.Editor edit = sp.edit();
										edit.putInt("isApart", 0);
										edit.commit();

										Intent statintentshare=new Intent("record");
										statintentshare.putExtra("key", "分享（记录卡片·整体）_4");
										statintentshare.putExtra("value", 1);
										context.sendBroadcast(statintentshare);

									}



								}
							});
						}else if(item.getEtype()==3) {//一日一记
							// Day-sign share goes straight to StatusShareActivity with the first
							// URL and no dialog.
							Intent intent =new Intent(context,StatusShareActivity.class);
							intent.putExtra("share", "share");
							intent.putExtra("avatarPaths", avatarPaths);
							intent.putExtra("fristpic", item.getUrl().get(0));
							intent.putExtra("type", "day_sign");
							context.startActivity(intent);

							Intent statintentbtnmenu=new Intent("record");
							statintentbtnmenu.putExtra("key", "分享（一日一记）_4");
							statintentbtnmenu.putExtra("value", 1);
							context.sendBroadcast(statintentbtnmenu);

						}else {//上传照片
							// Other types open SharePhotoActivity with every URL. The cast needs
							// getUrl to return an ArrayList.
							Intent intent = new Intent(context, SharePhotoActivity.class);
							intent.putStringArrayListExtra(
									"AddData", (ArrayList<String>) item.getUrl());
							context.startActivity(intent);

							Intent statintentshare=new Intent("record");
							statintentshare.putExtra("key", "分享（上传照片）_4");
							statintentshare.putExtra("value", 1);
							context.sendBroadcast(statintentshare);
						}
					}
				});
			}
			
		}
		/**
		 * Flips the type-2 card around its centre. Halfway through, the faces swap; at the end,
		 * the detail screen is requested by broadcast, and the front face comes back 1300 ms
		 * later.
		 */
		private void timeCardAnimation(final YNStatus item, final int position){
			// Arms the one-time face swap. The flag belongs to the adapter, so starting another
			// flip re-arms it for all holders.
			enableRefresh = true;
			// The pivot is the card's current centre. A card that has not been laid out has width
			// 0, which puts the pivot at 0.
			final float cX = item_timecard_reversal.getWidth() / 2.0f;
			final float cY = item_timecard_reversal.getHeight()/ 2.0f;
			final RotateAnimation rotateAnim = new RotateAnimation(cX, cY, false);
			if(rotateAnim !=null){
				rotateAnim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {

					@Override
					public void interpolatedTime(float interpolatedTime) {

						// Frames after the swap skip this block, so the face swap runs once per
						// flip.
						if(enableRefresh){
							if(interpolatedTime>0.5f){

								item_timecard_reversal_cover.setVisibility(View.GONE);
								item_time_card_reversal_back.setVisibility(View.VISIBLE);
								enableRefresh = false;
							}

						}

					}
				});
				// Keeps the final rotation on the view after the animation ends.
				rotateAnim.setFillAfter(true);

				item_timecard_reversal.startAnimation(rotateAnim);
				rotateAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Sets the current status again before broadcasting, so the detail
						// broadcast matches the flipped card.
						YNSingleton.getInstance().setCurStatus(item);
						context.sendBroadcast(new Intent("com.github.telraren.TOTIMECARDDETAIL"));
						context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
						// Created in an animation callback on the UI thread, so the delayed
						// restore of the front face also runs there.
						new Handler().postDelayed(new Runnable(){
							public void run() {
								item_timecard_reversal_cover.setVisibility(View.VISIBLE);
								item_time_card_reversal_back.setVisibility(View.GONE);

							}
						}, 1300);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}

	}
	/**
	 * Placeholder row with no fields. onBindViewHolder never binds it.
	 */
	public class EmptyViewHolder extends RecyclerView.ViewHolder{

		public EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}
	/**
	 * Called with the tapped row view and the status set as that view's tag.
	 */
	public interface OnItemClickListener
	{
		void OnItemClick(View view, YNStatus item);
	}
}
