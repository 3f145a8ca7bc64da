/*
 * Shows a status's comments in a RecyclerView, with an optional caller-supplied header view at
 * adapter position 0 that moves every comment down by one. When mHeaderView is set,
 * getItemViewType, onBindViewHolder, getRealPosition and getItemCount add or subtract one, so
 * adapter positions still line up with indexes into mDatas. Each comment row shows the author's
 * avatar, name, formatted time and text, and the text gets a styled reply prefix when the comment
 * answers someone. Tapping the avatar opens the author's page only when a positive group id was
 * given. Tapping the row is passed to the listener set through setOnItemClickListener.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.SnackBarUtils;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

/**
 * 带头布局的适配器
 */

public class CardStatusDetialAdapter extends
        RecyclerView.Adapter<CardStatusDetialAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so the caller's later changes appear once the
     * adapter is notified.
     */
    private List<YNComment> mDatas;
    private OnItemClickListener mListener;
    private View mHeaderView;
    private Context mContext;
    /**
     * Decides whether avatar taps open the user page; zero or a negative value takes the snackbar
     * branch of lookUser instead.
     */
    private int groupid;

    /**
     * Receives the tapped row view and the comment bound to it.
     */
    public static interface OnItemClickListener {
        void OnItemClick(View view, YNComment data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public CardStatusDetialAdapter(Context mContext,
                                   List<YNComment> mDatas, int groupid) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.groupid = groupid;
    }

    /**
     * 查看用户详情 Comment
     */
    private void lookUser(View view, YNComment item) {
        // Opening the user page needs both ids, so navigation happens only for a positive group
        // id. Otherwise the snackbar is attached to the tapped view.
        if (groupid > 0) {
            Intent intent = new Intent(mContext, UserStatusActivity.class);
            intent.putExtra("userId", item.getCommentUser().getUserid());
            intent.putExtra("groupId", groupid);
            mContext.startActivity(intent);
        } else {
            SnackBarUtils.makeShort(view, "个人页面无法查看评论用户详情").show();
        }
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header takes position 0 and getItemCount grows by one, so the insertion is reported
        // at index 0.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public static final int TYPE_HEADER = 0;  // 说明是带有Header的
    public static final int TYPE_NORMAL = 1;  // 普通item

    @Override
    public int getItemViewType(int position) {
        // With no header, every position is a comment.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            // 第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Takes an index into mDatas, not an adapter position. Callers must first remove the header
     * offset.
     */
    private YNComment getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the same mHeaderView instance, so nothing is inflated for it.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yn_item_card_comment, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The header has no comment behind it. Binding it would map it to index -1 and make
        // getItem fail.
        if (getItemViewType(position) == TYPE_HEADER)
            return;
        // Example: with a header, adapter position 3 maps to mDatas index 2.
        int pos = mHeaderView == null ? position : position - 1;
        final YNComment listItems = getItem(pos);
        holder.bindData(listItems);
        holder.itemView.setTag(listItems);
    }

    /**
     * Uses the layout position minus the header offset, so the header row itself yields -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Example: 5 comments plus a header gives 6 rows.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView comment_user_avatar;
        TextView comment_user_name;
        TextView comment_time;
        TextView comment_content;
        LinearLayout ll_comment;

        public ViewHolder(View itemView) {
            super(itemView);

            // The header layout has none of the comment views, so these fields stay null for the
            // header holder.
            if (itemView == mHeaderView) {
                return;
            }

            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);

            comment_user_avatar = (SimpleDraweeView) itemView
                    .findViewById(R.id.comment_user_avatar);
            comment_user_name = (TextView) itemView
                    .findViewById(R.id.comment_user_name);
            comment_time = (TextView) itemView.findViewById(R.id.comment_time);
            comment_content = (TextView) itemView
                    .findViewById(R.id.comment_content);

        }

        // 数据与view绑定
        public void bindData(final YNComment listItems) {
            if (listItems != null) {

                // A commented user id other than 10 takes the reply branch. An id of exactly 10
                // shows the bare comment text.
                if (listItems.getCommentedUser().getUserid() != 10) {
                    // 评论又回复的情况
                    String toSb = "回复" + listItems.getCommentedUser().getUnickname() + ": " + listItems.getCcontent();
                    Spannable WordtoSpan = new SpannableString(toSb);
                    // The span starts after the two-character prefix and ends one character past
                    // the nickname. Example: nickname "Tom" gives the text "回复Tom: hi" and a span
                    // over indexes 2 to 6, which covers "Tom:".
                    WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.item_comment_text_style3), 2, listItems.getCommentedUser().getUnickname().length() + 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    comment_content.setText(WordtoSpan);
                } else {
                    String toSb = listItems.getCcontent();
                    comment_content.setText(toSb);
                }

                // The avatar address comes from YNUrlHelper built on the author's upic value, and
                // is then parsed into a Uri for Fresco.
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(mContext, listItems.getCommentUser().getUpic())), comment_user_avatar,
                        mContext);
                comment_user_name.setText(listItems.getCommentUser()
                        .getUnickname());
                comment_time.setText(TimeUtils.getGroupStatusTime(listItems.getCtime()));

                // Both listeners are set again on each bind, so a recycled holder acts on the
                // comment it currently shows, not on an earlier one.
                comment_user_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lookUser(comment_user_avatar, listItems);
                    }
                });

                ll_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item listener is optional; without one, row taps do nothing.
                        if (mListener != null) {
                            mListener.OnItemClick(v, listItems);
                        }
                    }
                });
            }
        }


    }

}
