/*
 * Feeds a RecyclerView with a list of comments, optionally preceded by one header view at position
 * 0. Whenever a header is set, getItemViewType, onBindViewHolder, getRealPosition and getItemCount
 * each shift by one, so comment indexes and row positions stay aligned. Each comment row shows the
 * author's avatar, nickname, relative time and text. Tapping the avatar opens the author's status
 * page only when the constructor got a positive group id. Tapping the row body is forwarded to the
 * optional OnItemClickListener.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StatusDetialAdapter extends RecyclerView.Adapter<StatusDetialAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so whoever changes this list must notify the adapter
     * afterwards.
     */
    private List<YNComment> mDatas;
    private ImageLoader mImageLoader;

    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Passed on to UserStatusActivity. Zero or below means there is no group, which turns avatar
     * taps into a snackbar message instead.
     */
    private int groupid;

    /**
     * Optional. While it is null, taps on a comment row do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;

    }

    public StatusDetialAdapter(Context context, List<YNComment> commentList, int groupid) {
        mDatas = commentList;
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        this.groupid = groupid;
    }

    //查看用户
    private void lookUser(View view, YNComment item) {
        // The user page needs both a userId and a groupId extra, so only a positive group id opens
        // it. Otherwise a short snackbar says user details can't be viewed from a personal page.
        if (groupid > 0) {
            Intent intent = new Intent(mContext, UserStatusActivity.class);
            intent.putExtra("userId", item.getCommentUser().getUserid());
            intent.putExtra("groupId", groupid);
            mContext.startActivity(intent);
        } else {
            SnackBarUtils.makeShort(view, "个人页面无法查看评论用户详情").show();
        }
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private View mHeaderView;

    /**
     * Row counts and positions are computed from mHeaderView on every call, so after this every
     * comment sits one row lower; notifyItemInserted(0) reports the new first row.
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
        // Without a header, every row is a comment, position 0 included.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    private YNComment getItem(int position) {
        return mDatas.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The header view is reused as given rather than inflated. The ViewHolder constructor
        // therefore skips the comment-row lookups for it.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);
            return holder;
        }

        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_comment, parent, false);
        holder = new ViewHolder(convertView);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The header row is already filled by whoever supplied it, so there is nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER) return;

        // Example: with a header, row 3 shows mDatas.get(2); without one, row 3 shows
        // mDatas.get(3).
        int pos = mHeaderView == null ? position : position - 1;

        YNComment listItems = getItem(pos);
        holder.bindData(listItems);
        // The tag lets code that only holds the row view get back its comment.
        holder.itemView.setTag(listItems);
    }

    /**
     * Maps a holder's layout position back to a comment index. With a header, the header row
     * itself maps to -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }


    @Override
    public int getItemCount() {
        // For example, 5 comments plus a header give 6 rows.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }


    public interface OnItemClickListener {
        public void OnItemClick(View view, YNComment data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_comment;
        SimpleDraweeView comment_user_avatar;
        TextView comment_user_name, comment_time, comment_content;

        public ViewHolder(View itemView) {
            super(itemView);
            // The header view's fields stay null, so bindData must only ever run on comment rows.
            if (itemView == mHeaderView) return;

            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            comment_user_avatar = (SimpleDraweeView) itemView.findViewById(R.id.comment_user_avatar);
            comment_user_name = (TextView) itemView.findViewById(R.id.comment_user_name);
            comment_time = (TextView) itemView.findViewById(R.id.comment_time);
            comment_content = (TextView) itemView.findViewById(R.id.comment_content);
        }

        public void bindData(final YNComment listItems) {
            if (listItems == null)
                return;
            // Reply prefix: if the commented user's id is not 10, the text reads "@nickname:
            // content". If the id is 10, the prefix stays empty and only the content shows.
            String s = "";
            if (listItems.getCommentedUser().getUserid() != 10) {
                s = "@" + listItems.getCommentedUser().getUnickname() + ": ";
            }

            String avatarPaths = YNUrlHelper.getAvatarUrl(mContext, listItems.getCommentUser().getUpic());
            Uri avataruri = Uri.parse(avatarPaths);

            ImageOptHelper.showFrescoAvatar(avataruri, comment_user_avatar, mContext);
            comment_user_name.setText(listItems.getCommentUser().getUnickname());
            comment_time.setText(TimeUtils.getGroupStatusTime(listItems.getCtime()));
            comment_content.setText(s + listItems.getCcontent());

            // Listeners are set on every bind. A recycled holder then acts on the comment it now
            // shows, not on the one it was first bound to.
            comment_user_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lookUser(comment_user_avatar, listItems);
                }
            });
            ll_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
                    if (mListener != null) {
                        mListener.OnItemClick(view, listItems);
                    }
                }
            });
        }
    }

}
