/*
 * Feeds a RecyclerView with a user's statuses as a timeline, one row per YNStatus, and shows a
 * single full-height placeholder row when the list is empty. The list passed to the constructor is
 * kept by reference. The add and remove methods change it in place and send the matching change
 * notifications, while setDatas and update only swap the reference. Each row is bound by
 * ViewHolder.bindData, which picks one of four card kinds by the status's etype, sizes the
 * timeline line for that card, and wires clicks that store the status in YNSingleton before
 * starting an activity or sending a broadcast. SyncComment later copies comments back from that
 * singleton into the matching rows.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.activity.MemoryCardDetailActivity;
import com.github.telraren.yinian.activity.MemoryCardDetailCommentActivity;
import com.github.telraren.yinian.activity.StatusDetailActivity;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.github.telraren.yinian.widget.RotateAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Rows have two view types: EMPTY_VIEW for the placeholder and the default type for statuses.
 * Binding reads mDatas by position, so the list must not change without one of the notify calls
 * below or an explicit notify by the caller.
 */
public class UesrAlbumStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 适配器的数据
    private List<YNStatus> mDatas;
    // 点击事件
    private OnItemClickListener mListener;
    /**
     * Gates the comment-area click in bindData: while false, tapping a row's comment count does
     * nothing. It starts false and changes only through setIsInAlbum.
     */
    private boolean isInAlbum = false;
    /**
     * Chooses which placeholder layout onCreateViewHolder inflates when the list is empty.
     */
    private boolean aIsMe = false;

    private int userid;
    /**
     * Must differ from the value super.getItemViewType returns for status rows, which is 0, so the
     * two holder kinds never mix.
     */
    private static final int EMPTY_VIEW = 10;
    /**
     * 上下文对象
     */
    private Context context;


    /**
     * The context is cast to Activity when the empty row is created, so it must be an Activity
     * whenever the list can be empty. mDatas is stored as given and later mutated in place by the
     * add and remove methods.
     */
    public UesrAlbumStatusAdapter(Context context, List<YNStatus> mDatas, boolean aIsMe, int userid) {
        this.context = context;
        this.mDatas = mDatas;
        this.aIsMe = aIsMe;
        this.userid = userid;
        yearmap = new HashMap<>();
    }

    /**
     * Returns the live list, not a copy; changing it from outside needs a notify call to keep rows
     * in step.
     */
    public List<YNStatus> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list without any notify call; the caller has to refresh the view, or later
     * binds will not match what the RecyclerView believes it shows.
     */
    public void setDatas(List<YNStatus> datas) {
        mDatas = datas;
    }

    public boolean isInAlbum() {
        return isInAlbum;
    }

    public void setIsInAlbum(boolean isInAlbum) {
        this.isInAlbum = isInAlbum;
    }

    // item 点击的接口
    public interface OnItemClickListener {
        /**
         * Receives the clicked row view and the status that onBindViewHolder stored as its tag.
         */
        public void OnItemClick(View v, YNStatus status);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Caps the grid to the first three thumbnails. With five URLs the result holds indices 0 to 2;
     * with two or fewer the same list object is returned, not a copy. The full count is passed to
     * the grid adapter separately.
     */
    private List<String> getUrlList(List<String> sslist) {
        List<String> sslist2 = new ArrayList<>();
        sslist2.clear();
        if (sslist.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                sslist2.add(sslist.get(i));
            }
        } else {
            sslist2 = sslist;
        }
        return sslist2;
    }

    private YNStatus getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Parses the upload time with the pattern yyyy-MM-dd HH:mm:ss and returns the month and day
     * fields joined by a hyphen. A ParseException yields null, so callers must handle a null
     * result.
     */
    private String getDateItem(int position) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(mDatas.get(position).getEuploadtime());
            return DateFormat.format("MM", d) + "-" + DateFormat.format("dd", d);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Status rows get a single click listener created here, once per holder. It reads the view's
     * tag at click time, so it reports the status most recently bound to that holder rather than
     * one captured at creation.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder holder = null;
        if (viewType == EMPTY_VIEW) {
            if (aIsMe) {
                int resId = R.layout.yn_empty_isme_status;
                View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
                // The placeholder root is stretched to the screen height less dp2px(context, 210);
                // reading the screen height needs the context cast to Activity.
                v.getRootView().getLayoutParams().height = DisplayUtils.getScreenHeightPixels((Activity) context) - DisplayUtils.dp2px(context, 210);
                holder = new EmptyViewHolder(v);
            } else {
                int resId = R.layout.yn_empty_user_status;
                View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
                v.getRootView().getLayoutParams().height = DisplayUtils.getScreenHeightPixels((Activity) context) - DisplayUtils.dp2px(context, 210);
                holder = new EmptyViewHolder(v);
            }
        } else {
            final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_include_user_album_status_item, parent, false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the row click is ignored.
                    if (mListener != null) {
                        mListener.OnItemClick(v, (YNStatus) convertView.getTag());
                    }
                }
            });
            holder = new ViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, int position) {

        // Only status rows are bound; the placeholder carries no data.
        if (rv_holder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) rv_holder;
            // With recycling turned off, a scrolled-off holder stays out of the shared pool, so
            // views changed by a flip animation or its delayed restore are not handed to another
            // position.
            holder.setIsRecyclable(false);
            final YNStatus item = getItem(position);
            holder.bindData(item, position);
            // The tag is set after bindData and is what the row click listener from
            // onCreateViewHolder reads.
            holder.itemView.setTag(item);
        }

    }

    /**
     * An empty list yields one row of type EMPTY_VIEW, and getItemCount returns 1 for it, so
     * position 0 never indexes mDatas. Example: 0 statuses gives count 1 and type 10; 3 statuses
     * give count 3, each of type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return mDatas.size() == 0 ? EMPTY_VIEW : super.getItemViewType(position);
    }

    /**
     * Never returns 0; the minimum of 1 is the placeholder row.
     */
    @Override
    public int getItemCount() {
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    /**
     * Prepends in order, so items.get(0) becomes row 0. If the list was empty, the placeholder was
     * on screen and the count goes from 1 to items.size(), not 1 + items.size(); a range insert
     * would describe the wrong change, so a full refresh is sent instead. A null list is ignored.
     */
    public void addItemsFromTop(List<YNStatus> items) {
        if (items != null) {
            boolean wasEmpty = mDatas.isEmpty();
            mDatas.addAll(0, items);
            if (wasEmpty) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(0, items.size());
            }
        }
    }

    /**
     * Single-item form of addItemsFromTop, with the same full refresh when the placeholder was
     * showing.
     */
    public void addItemsFromTopOne(YNStatus items) {
        if (items != null) {
            boolean wasEmpty = mDatas.isEmpty();
            mDatas.add(0, items);
            if (wasEmpty) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(0, 1);
            }
        }
    }

    /**
     * Removes only the first status whose eid equals ids, then stops. Removing the last one keeps
     * the count at 1 because the placeholder takes its place, so a full refresh is sent; otherwise
     * the removed index is reported. No match changes nothing.
     */
    public void removeOne(int ids) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (ids == mDatas.get(i).getEid()) {
                mDatas.remove(i);
                if (mDatas.isEmpty()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(i);
                }
                break;
            }
        }
    }

    /**
     * Same as setDatas: swaps the reference without notifying.
     */
    public void update(List<YNStatus> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * Copies the comments of the status held by YNSingleton into every row with the same eid and
     * refreshes the whole list after each match. There is no break, so duplicates are all updated.
     * The singleton's current status is read on each pass, so it has to be set whenever the list
     * is non-empty.
     */
    public void SyncComment() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getEid() == YNSingleton.getInstance().getCurStatus().getEid()) {
                mDatas.get(i).setComments(YNSingleton.getInstance().getCurStatus().getComments());
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Appends after the current last row. start is the old size and becomes the first new
     * position: with 4 rows and 3 new items, positions 4 to 6 are reported. Starting from an empty
     * list, the placeholder is replaced with a full refresh.
     */
    public void addItemsFromBottom(List<YNStatus> items) {
        if (items != null) {
            int start = mDatas.size();
            mDatas.addAll(mDatas.size(), items);
            if (start == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start, items.size());
            }
        }
    }

    /**
     * Returns the eid of the first or last status, or 0 when the list is empty, so a caller cannot
     * tell an empty list from a status whose eid is 0.
     */
    public int getIdByDirection(boolean isTop) {
        if (isTop) {
            return mDatas.size() > 0 ? mDatas.get(0).getEid() : 0;
        } else {
            return mDatas.size() > 0 ? mDatas.get(mDatas.size() - 1).getEid() : 0;
        }
    }

    /**
     * One layout holds the memory card, the time card with its front and back faces, the day-sign
     * card and the photo grid. bindData shows the section that matches the status's etype and
     * hides the others.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout ll_item;
        GridView mGridView;
        //line
        View line1;
        /**
         * Its height is recomputed in every bindData from the card kind.
         */
        View line2;

        TextView item_tt;
        TextView item_etext;
        RelativeLayout item_memorycard;
        ImageView item_memorycardpic;
        TextView item_memorytime;
        TextView item_memorylocation;
        LinearLayout ll_status_comment;
        TextView item_comment_num;
        LinearLayout view_time;
        /**
         * Shows the month-day header; bindData hides it when the previous row has the same date.
         */
        private final TextView view_time_day;
        /**
         * Gets a blue, yellow or black circle drawable depending on the card kind.
         */
        private final ImageView view_time_whiteblack;

        //time card front
        RelativeLayout item_timecard_reversal;
        /**
         * Front face of the time card. A flip hides it past the animation's halfway point, and a
         * delayed task restores it.
         */
        LinearLayout item_timecard_reversal_cover;

        ImageView item_timecardpic;
        ImageView item_timecard_share;
        LinearLayout item_timecard_comment;
        TextView tv_timecard_comment_number;

        //time card back
        LinearLayout item_time_card_reversal_back;
        ImageView item_timecardpic_back;
        ImageView item_timecard_mic_iv;
        TextView item_timecard_mic_tx;
        TextView item_timecard_from_content;

        private final RelativeLayout rl_day_sign;
        private final LinearLayout ll_day_sign;
        private final ImageView iv_day_sign;
        private final LinearLayout ll_gridview;

        /**
         * Looks up all views once per holder; bindData only sets their content and listeners.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mGridView = (GridView) itemView.findViewById(R.id.item_gridview);
            //线
            line1 = itemView.findViewById(R.id.view_1);
            line2 = itemView.findViewById(R.id.view_2);

            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            item_tt = (TextView) itemView.findViewById(R.id.item_tt);
            item_etext = (TextView) itemView.findViewById(R.id.item_etext);
            item_memorycard = (RelativeLayout) itemView.findViewById(R.id.item_memorycard);
            item_memorycardpic = (ImageView) itemView.findViewById(R.id.item_memorycardpic);
            item_memorytime = (TextView) itemView.findViewById(R.id.item_memorytime);
            item_memorylocation = (TextView) itemView.findViewById(R.id.item_memorylocation);
            ll_status_comment = (LinearLayout) itemView.findViewById(R.id.ll_status_comment);
            item_comment_num = (TextView) itemView.findViewById(R.id.tv_comment_number);
            view_time = (LinearLayout) itemView.findViewById(R.id.view_time);
            view_time_day = (TextView) itemView.findViewById(R.id.view_time_day);
            view_time_whiteblack = (ImageView) itemView.findViewById(R.id.view_time_whiteblack);

            //时光卡 正面
            item_timecard_reversal = (RelativeLayout) itemView.findViewById(R.id.item_timecard_reversal);
            item_timecard_reversal_cover = (LinearLayout) itemView.findViewById(R.id.item_timecard_reversal_cover);

            item_timecardpic = (ImageView) itemView.findViewById(R.id.item_timecardpic);
            item_timecard_share = (ImageView) itemView.findViewById(R.id.item_timecard_share);
            item_timecard_comment = (LinearLayout) itemView.findViewById(R.id.item_timecard_comment);
            tv_timecard_comment_number = (TextView) itemView.findViewById(R.id.tv_timecard_comment_number);

            //时光卡 背面
            item_time_card_reversal_back = (LinearLayout) itemView.findViewById(R.id.item_time_card_reversal_back);
            item_timecardpic_back = (ImageView) itemView.findViewById(R.id.item_timecardpic_back);
            item_timecard_mic_iv = (ImageView) itemView.findViewById(R.id.item_timecard_mic_iv);
            item_timecard_mic_tx = (TextView) itemView.findViewById(R.id.item_timecard_mic_tx);
            item_timecard_from_content = (TextView) itemView.findViewById(R.id.item_timecard_from_content);

            //天晴 卡片
            rl_day_sign = (RelativeLayout) itemView.findViewById(R.id.rl_day_sign);
            ll_day_sign = (LinearLayout) itemView.findViewById(R.id.ll_day_sign);
            iv_day_sign = (ImageView) itemView.findViewById(R.id.iv_day_sign);

            ll_gridview = (LinearLayout) itemView.findViewById(R.id.ll_gridview);
        }

        /**
         * position is the adapter position. It is also used to compare dates with the previous
         * row, so it must be a valid index into mDatas. A null item leaves the row as inflated.
         */
        public void bindData(final YNStatus item, final int position) {
            if (item != null) {

                // Binding row 0 resets both counters to 0.
                if (position == 0) {
                    nowyytime = 0;
                    nowyear = 0;
                }
                // sslist is the full thumbnail list; sslist2 holds at most its first three
                // entries, for the grid.
                final List<String> sslist = item.getThumbnail();
                List<String> sslist2 = getUrlList(sslist);

                // The params object is changed in place; each branch below sets line2's height
                // from the card it shows.
                RelativeLayout.LayoutParams lineparams = (RelativeLayout.LayoutParams) line2.getLayoutParams();
                //记忆卡
                if (item.getEtype() == 1) {
                    // etype 1 is a memory card. The line height is 85 + card height − 12, with
                    // each dp term converted by UIHelper.dip2px, which is getHigh + 73 dp. The
                    // card itself is getHigh + 25 dp, so the line runs 48 dp beyond the card.
                    view_time_whiteblack.setImageResource(R.drawable.circle_blue);
                    lineparams.height = UIHelper.dip2px(context, 85) + UIHelper.getHigh(context) - UIHelper.dip2px(context, 12);
                    ll_gridview.setVisibility(View.GONE);
                    line2.setLayoutParams(lineparams);
                    rl_day_sign.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                    item_etext.setVisibility(View.GONE);
                    item_timecard_reversal.setVisibility(View.GONE);
                    item_memorycard.setVisibility(View.VISIBLE);
                    ll_status_comment.setVisibility(View.VISIBLE);

                    item_memorycard.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,UIHelper.getHigh(context) +  UIHelper.dip2px(context, 25)));
                    // Reads index 0 of the full thumbnail list, so a memory card needs at least
                    // one thumbnail.
                    String paths = YNUrlHelper.getStatusUrl(context, sslist.get(0));
                    ImageOptHelper.showFrescoStatus(StringUtils.repaceImgUrl(paths), item_memorycardpic, context);
                    // Keeps only the text before the first space of the memory time.
                    item_memorytime.setText("发生于" + item.getEmemorytime().split(" ")[0]);
                    if (!StringUtils.isEmpty(item.getEplace())) {
                        // Places longer than 8 characters are cut to their first 7 plus an
                        // ellipsis: a 10-character place shows 7 characters and "...", while an
                        // 8-character place is shown whole.
                        if (item.getEplace().length() > 8) {
                            item_memorylocation.setText(item.getEplace().substring(0, 7) + "...");
                        } else {
                            item_memorylocation.setText(item.getEplace());
                        }
                    } else {
                        // When StringUtils.isEmpty reports the place empty, this fixed label is
                        // shown instead.
                        item_memorylocation.setText("忆年");
                    }
                    // Tapping the card and tapping the row do the same thing: set the current
                    // album's gtype to a single space, store this status in YNSingleton, open
                    // MemoryCardDetailActivity and broadcast LOOKSTATUS with the eid.
                    item_memorycard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            YNSingleton.getInstance().getCurAlbum().setGtype(" ");
                            YNSingleton.getInstance().setCurStatus(item);
                            context.startActivity(new Intent(context, MemoryCardDetailActivity.class).putExtra("lookStatus", "lookStatus").putExtra("userStatus", true));
                            // The eid is read from the captured item when the click happens.
                            context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
                        }
                    });
                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YNSingleton.getInstance().getCurAlbum().setGtype(" ");
                            YNSingleton.getInstance().setCurStatus(item);
                            context.startActivity(new Intent(context, MemoryCardDetailActivity.class).putExtra("lookStatus", "lookStatus").putExtra("userStatus", true));
                            context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
                        }
                    });

                } else if (item.getEtype() == 2) {
                    //时光卡片
                    view_time_whiteblack.setImageResource(R.drawable.circle_yellow);
                    // etype 2 is a time card. The line height is 38 + card height − 16 in dp
                    // terms, which is getMyTimeCardHigh + 22 dp, and the card is set to
                    // getMyTimeCardHigh. Its comment count sits on the card itself, so
                    // ll_status_comment is hidden.
                    lineparams.height = UIHelper.dip2px(context, 38) + UIHelper.getMyTimeCardHigh(context) - UIHelper.dip2px(context, 16);
                    line2.setLayoutParams(lineparams);
                    ll_gridview.setVisibility(View.GONE);
                    rl_day_sign.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                    item_etext.setVisibility(View.GONE);
                    item_memorycard.setVisibility(View.GONE);
                    ll_status_comment.setVisibility(View.GONE);
                    item_timecard_reversal.setVisibility(View.VISIBLE);
                    item_timecard_reversal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.getMyTimeCardHigh(context)));
                    // The back face loads the first thumbnail through getCoverUrl. The front loads
                    // ecover with a fixed image-processing suffix appended.
                    final String coverbackpath = YNUrlHelper.getCoverUrl(context, sslist.get(0));
                    ImageOptHelper.showFrescoStatus(item.getEcover() + "?imageView2/2/w/480", item_timecardpic, context);
                    ImageOptHelper.showFrescoStatus(StringUtils.repaceImgUrl(coverbackpath), item_timecardpic_back, context);
                    // Without audio, the back shows a zero duration and the no-sound icon; with
                    // audio, it shows a blank label and the mic icon.
                    if (StringUtils.isEmpty(item.getEaudio())) {
                        item_timecard_mic_tx.setText("0'00");
                        item_timecard_mic_iv.setImageResource(R.drawable.timecard_sound_no);
                    } else {
                        item_timecard_mic_tx.setText(" ");
                        item_timecard_mic_iv.setImageResource(R.drawable.timecard_detail_mic3);
                    }

                    // The place is written only when present.
                    if (!StringUtils.isEmpty(item.getEplace())) {
                        item_timecard_from_content.setText(item.getEplace());
                    }

                    // Tapping the card flips it without storing the status first. The status is
                    // stored when the animation ends, just before TOTIMECARDDETAIL is broadcast.
                    item_timecard_reversal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            YNSingleton.getInstance().getCurAlbum().setGtype(" ");
                            // enableRefresh is an adapter field shared by all rows. Setting it
                            // here arms the one-time face swap for this flip; the listener clears
                            // it after swapping, so later frames past 0.5 don't repeat the swap.
                            enableRefresh = true;
                            // The rotation pivots on the card's centre; for example, a 600×400 px
                            // card turns about (300, 200).
                            float cX = item_timecard_reversal.getWidth() / 2.0f;
                            float cY = item_timecard_reversal.getHeight() / 2.0f;
                            RotateAnimation rotateAnim = new RotateAnimation(cX, cY, false);
                            if (rotateAnim != null) {
                                rotateAnim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
                                    public void interpolatedTime(float interpolatedTime) {
                                        // interpolatedTime runs from 0 to 1 across the animation.
                                        // The first frame past 0.5 hides the front and shows the
                                        // back.
                                        if (enableRefresh && interpolatedTime > 0.5f) {
                                            item_timecard_reversal_cover.setVisibility(View.GONE);
                                            item_time_card_reversal_back.setVisibility(View.VISIBLE);
                                            enableRefresh = false;
                                        }
                                    }
                                });
                                // setFillAfter keeps the final transformation on the card after
                                // the animation ends.
                                rotateAnim.setFillAfter(true);
                                item_timecard_reversal.startAnimation(rotateAnim);

                                rotateAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        YNSingleton.getInstance().setCurStatus(item);
                                        context.sendBroadcast(new Intent("com.github.telraren.TOTIMECARDDETAIL"));
                                        // After 1300 ms the front face is restored and the back
                                        // hidden, so the card can flip again. The Handler posts to
                                        // the looper of the thread running the listener.
                                        new Handler().postDelayed(new Runnable() {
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
                    });

                    // A row tap runs the same flip, but stores the status in YNSingleton before
                    // starting and also broadcasts LOOKSTATUS with the eid at the end.
                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            YNSingleton.getInstance().getCurAlbum().setGtype(" ");
                            YNSingleton.getInstance().setCurStatus(item);
                            enableRefresh = true;
                            float cX = item_timecard_reversal.getWidth() / 2.0f;
                            float cY = item_timecard_reversal.getHeight() / 2.0f;
                            RotateAnimation rotateAnim = new RotateAnimation(cX, cY, false);
                            if (rotateAnim != null) {
                                rotateAnim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
                                    public void interpolatedTime(float interpolatedTime) {
                                        if (enableRefresh && interpolatedTime > 0.5f) {
                                            item_timecard_reversal_cover.setVisibility(View.GONE);
                                            item_time_card_reversal_back.setVisibility(View.VISIBLE);
                                            enableRefresh = false;
                                        }
                                    }
                                });
                                rotateAnim.setFillAfter(true);
                                item_timecard_reversal.startAnimation(rotateAnim);
                                rotateAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        YNSingleton.getInstance().setCurStatus(item);
                                        context.sendBroadcast(new Intent("com.github.telraren.TOTIMECARDDETAIL"));
                                        context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
                                        new Handler().postDelayed(new Runnable() {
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
                    });
                } else if (item.getEtype() == 3) {
                    // etype 3 is a day-sign card showing item.getUrl().get(0), so its URL list
                    // needs at least one entry. The line height is getDaySignHight + 22 dp (38 −
                    // 16), and the inner card is 40 dp shorter than getDaySignHight.
                    view_time_whiteblack.setImageResource(R.drawable.circle_blue);
                    lineparams.height = UIHelper.dip2px(context, 38) + UIHelper.getDaySignHight(context) - UIHelper.dip2px(context, 16);
                    line2.setLayoutParams(lineparams);
                    ll_gridview.setVisibility(View.GONE);
                    //天晴卡片
                    rl_day_sign.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                    item_etext.setVisibility(View.GONE);
                    item_memorycard.setVisibility(View.GONE);
                    ll_status_comment.setVisibility(View.VISIBLE);
                    item_timecard_reversal.setVisibility(View.GONE);
                    ll_day_sign.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.getDaySignHight(context) - UIHelper.dip2px(context, 40)));
                    ImageOptHelper.showFrescoStatus(item.getUrl().get(0), iv_day_sign, context);
                    // Card and row taps both store the status and open BrowseActivity at position
                    // 0 with isDaySign set.
                    ll_day_sign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YNSingleton.getInstance().getCurAlbum().setGtype(" ");
                            YNSingleton.getInstance().setCurStatus(item);
                            Intent dsIntent = new Intent(context, BrowseActivity.class);
                            dsIntent.putExtra("position", 0);
                            dsIntent.putExtra("isDaySign", true);
                            dsIntent.putExtra("isme", true);
                            dsIntent.putExtra("type", "time");
                            context.startActivity(dsIntent);
                        }
                    });

                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YNSingleton.getInstance().getCurAlbum().setGtype(" ");
                            YNSingleton.getInstance().setCurStatus(item);
                            Intent dsIntent = new Intent(context, BrowseActivity.class);
                            dsIntent.putExtra("position", 0);
                            dsIntent.putExtra("isDaySign", true);
                            dsIntent.putExtra("isme", true);
                            dsIntent.putExtra("type", "time");
                            context.startActivity(dsIntent);
                        }
                    });
                } else {
                    //时光
                    view_time_whiteblack.setImageResource(R.drawable.circle_black);
                    // Any other etype is a photo status with optional text and a thumbnail grid.
                    // With text, the line is getHigh + 80 dp (85 − 5); without text, it is getHigh
                    // + 55 dp (60 − 5), 25 dp less for the hidden text.
                    ll_gridview.setVisibility(View.VISIBLE);
                    rl_day_sign.setVisibility(View.GONE);
                    if (item.getEtext() != null && !item.getEtext().equals("")) {
                        lineparams.height = UIHelper.dip2px(context, 85) + UIHelper.getHigh(context) - UIHelper.dip2px(context, 5);
                        item_etext.setVisibility(View.VISIBLE);
                        item_etext.setText(item.getEtext());
                    } else {
                        lineparams.height = UIHelper.dip2px(context, 60) + UIHelper.getHigh(context) - UIHelper.dip2px(context, 5);
                        item_etext.setVisibility(View.GONE);
                    }
                    item_timecard_reversal.setVisibility(View.GONE);
                    ll_status_comment.setVisibility(View.VISIBLE);
                    item_memorycard.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    // The grid gets at most three URLs plus the full thumbnail count; for example,
                    // 7 thumbnails give 3 URLs and a count of 7.
                    mGridView.setAdapter(new UserGridViewAdapter(context, sslist2, sslist.size()));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Cell position 2 opens the status detail and broadcasts LOOKSTATUS,
                            // like a row tap. Cells 0 and 1 open BrowseActivity at that cell's
                            // index without touching the album gtype. This position parameter
                            // shadows bindData's position, so the cell index is what is passed.
                            if (position == 2) {
                                YNSingleton.getInstance().getCurAlbum().setGtype(" ");
                                YNSingleton.getInstance().setCurStatus(item);
                                context.startActivity(new Intent(context, StatusDetailActivity.class).putExtra("lookPeople", "lookPeople").putExtra("userStatus", true));
                                context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
                            } else {
                                YNSingleton.getInstance().setCurStatus(item);
                                Intent intent = new Intent(context, BrowseActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("isme", true);
                                intent.putExtra("type", "time");
                                context.startActivity(intent);
                            }
                        }
                    });

                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YNSingleton.getInstance().getCurAlbum().setGtype(" ");
                            YNSingleton.getInstance().setCurStatus(item);
                            context.startActivity(new Intent(context, StatusDetailActivity.class).putExtra("lookPeople", "lookPeople").putExtra("userStatus", true));
                            context.sendBroadcast(new Intent("com.github.telraren.LOOKSTATUS").putExtra("eid", item.getEid()));
                        }
                    });
                }


                // The title uses getUpLoadTime when getGroupStatusTime returns text containing
                // "HH", and getGroupStatusTime's text otherwise. A non-empty gname is placed after
                // the time, between the two user_item_title strings.
                String dateStr = item.getEuploadtime();
                if (item.getGname() != null && !item.getGname().equals("")) {
                    if (TimeUtils.getGroupStatusTime(dateStr).contains("HH")) {
                        item_tt.setText(TimeUtils.getUpLoadTime(dateStr) + context.getResources().getString(R.string.user_item_title1) + item.getGname() + context.getResources().getString(R.string.user_item_title2));
                    } else {
                        item_tt.setText(TimeUtils.getGroupStatusTime(dateStr) + context.getResources().getString(R.string.user_item_title1) + item.getGname() + context.getResources().getString(R.string.user_item_title2));
                    }
                } else {
                    if (TimeUtils.getGroupStatusTime(dateStr).contains("HH")) {
                        item_tt.setText(TimeUtils.getUpLoadTime(dateStr));
                    } else {
                        item_tt.setText(TimeUtils.getGroupStatusTime(dateStr));
                    }
                }

                // Shows the comment count, or 0 when the comment list is null or empty. The same
                // count is written to the time card's own counter below.
                item_comment_num.setText(StringUtils.numberToStr(item.getComments() != null && item.getComments().size() != 0 ? item.getComments().size() : 0));
                ll_status_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing unless setIsInAlbum(true) was called. Memory cards open
                        // MemoryCardDetailCommentActivity and every other etype opens
                        // StatusDetailActivity; in both cases the status is stored in YNSingleton
                        // first.
                        if (isInAlbum) {
                            if (item.getEtype() == 1) {
                                YNSingleton.getInstance().setCurStatus(item);
                                Intent intent = new Intent(context, MemoryCardDetailCommentActivity.class);
                                context.startActivity(intent);
                            } else {
                                YNSingleton.getInstance().setCurStatus(item);
                                Intent intent = new Intent(context, StatusDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }
                });

                tv_timecard_comment_number.setText(StringUtils.numberToStr(item.getComments() != null && item.getComments().size() != 0 ? item.getComments().size() : 0));
                // The time card's comment button always opens MemoryCardDetailCommentActivity with
                // the timeCard extra, whatever isInAlbum holds.
                item_timecard_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YNSingleton.getInstance().setCurStatus(item);
                        Intent intent = new Intent(context, MemoryCardDetailCommentActivity.class);
                        intent.putExtra("timeCard", "timeCard");
                        context.startActivity(intent);
                    }
                });


                // The header text is month-day, for example "03-07". If the upload time doesn't
                // match its pattern, the date header keeps whatever state it had.
                String dateItem = getDateItem(position);
                if (dateItem != null) {
                    // Row 0 has no predecessor, so its date text is always written.
                    if (position == 0) {
                        view_time_day.setText(dateItem);
                    } else {
                        // The date is hidden when it equals the date of the previous status in
                        // the list. INVISIBLE keeps the space so the row layout doesn't shift. If
                        // the previous upload time can't be parsed, its value is null and the date
                        // is shown.
                        if (TextUtils.equals(dateItem, getDateItem(position - 1))) {
                            view_time_day.setVisibility(View.INVISIBLE);
                        } else {
                            view_time_day.setVisibility(View.VISIBLE);
                            view_time_day.setText(dateItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the placeholder view. onBindViewHolder skips it, so nothing on it changes after
     * inflation.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Both counters are set to 0 whenever row 0 is bound.
     */
    int nowyytime = 0;
    int nowyear = 0;
    /**
     * Shared by every row's flip animation; it is true from a tap until that flip swaps faces.
     */
    private boolean enableRefresh;
    private HashMap<Integer, Boolean> yearmap;


}
