/*
 * Shows notice messages in a RecyclerView, with the same empty-list placeholder scheme as the
 * invitation list: one full-height EMPTY_VIEW row when the list is empty, otherwise one row per
 * notice. Each bound row fills its name, content, time and avatar, then reports long presses on
 * its root layout through an OnItemLongClickListener that the caller may set at any time. The
 * notice list is kept by reference from the constructor, so changes made to it elsewhere appear
 * once the adapter is notified.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNNewsNotice;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.LinkedList;

public class NewsNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LinkedList<YNNewsNotice> datas;
    private Context context;
    /**
     * Placeholder view type, distinct from the default type 0 used for notice rows.
     */
    private static final int EMPTY_VIEW = 10;
    /**
     * May stay null; long presses are then consumed without any callback.
     */
    private OnItemLongClickListener mLongListener;

    /**
     * The field is read at press time, so a listener set after rows are bound still receives their
     * long presses.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener mLongListener) {
        this.mLongListener = mLongListener;
    }

    public NewsNoticeAdapter(Context context, LinkedList<YNNewsNotice> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.yn_empty_news, parent, false);
            // Placeholder height is the screen height minus 160dp in pixels. The context must be
            // an Activity or this cast throws ClassCastException.
            int placeholderHeight = DisplayUtils.getScreenHeightPixels((Activity)context)
                    - DisplayUtils.dp2px(context, 160.0F);
            // The unattached view is its own root, and its layout params come from inflating
            // against the parent.
            v.getRootView().getLayoutParams().height = placeholderHeight;
            holder = new EmptyViewHolder(v);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_news_notice, parent, false);
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, int position) {
        // The placeholder holder carries no data, so only notice holders are bound.
        if (rv_holder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) rv_holder;
            YNNewsNotice listItems = getItem(position);
            holder.bindData(listItems, position);
            // The tag lets code that holds the item view read back the notice it shows.
            holder.itemView.setTag(listItems);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataItemCount = datas.size();
        // Only an empty list makes its single row the placeholder type.
        return dataItemCount == 0 ? EMPTY_VIEW : super.getItemViewType(position);
    }

    private YNNewsNotice getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        int dataItemCount = datas.size();
        // One row for an empty list keeps the placeholder visible; no datas lookup happens for it.
        return dataItemCount > 0 ? datas.size() : 1;
    }

    /**
     * Holds the root layout, avatar, name, time and content views of one notice row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_news_notice_root;
        SimpleDraweeView iv_news_notice_avatar;
        TextView tv_news_notice_name;
        TextView tv_news_notice_time;
        TextView tv_news_notice_content;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rl_news_notice_root = (RelativeLayout) itemView.findViewById(R.id.rl_news_notice_root);
            this.iv_news_notice_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_news_notice_avatar);
            this.tv_news_notice_name = (TextView) itemView.findViewById(R.id.tv_news_notice_name);
            this.tv_news_notice_time = (TextView) itemView.findViewById(R.id.tv_news_notice_time);
            this.tv_news_notice_content = (TextView) itemView.findViewById(R.id.tv_news_notice_content);
        }
        public void bindData(final YNNewsNotice listItems, final int position) {
            // A null notice leaves the row as an earlier bind left it, including its old
            // long-click listener.
            if (listItems != null) {
                // The texts are set first, so a missing avatar (a NullPointerException in
                // Uri.parse) only skips the avatar. The long-click listener below is
                // still attached.
                try {
                    this.tv_news_notice_name.setText(listItems.getUnickname());
                    this.tv_news_notice_content.setText(listItems.getNcontent());
                    this.tv_news_notice_time.setText(TimeUtils.getMsgTime(listItems.getNtime()));
                    String avatarPaths = YNUrlHelper.getAvatarUrl(context, listItems.getUpic());
                    Uri avatarUri = Uri.parse(avatarPaths);
                    ImageOptHelper.showFrescoAvatar(avatarUri, this.iv_news_notice_avatar, context);
                } catch (NullPointerException e) {}
                // Each bind replaces the listener, so a recycled row reports the position it was
                // last bound at.
                rl_news_notice_root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mLongListener != null) {
                            mLongListener.OnItemLongClick(v, position);
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // no click follows it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * The callback receives the pressed root layout and the row's bind-time position.
     */
    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position);
    }

    /**
     * Holder for the placeholder row; nothing is bound to it.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
