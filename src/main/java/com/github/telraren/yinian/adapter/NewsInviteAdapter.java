/*
 * Shows invitation messages in a RecyclerView and displays one full-height placeholder row when
 * the list is empty. getItemCount and getItemViewType together choose between a single EMPTY_VIEW
 * row and one row per invitation. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only the invitation holders. Accept and reject taps on a row go back to
 * the owning NewsInviteFragment with that row's position and ids. The adapter keeps the list
 * passed to its constructor, so changes made to that list elsewhere appear once the adapter is
 * notified.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNNewsInvite;
import com.github.telraren.yinian.fragment.NewsInviteFragment;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.LinkedList;

public class NewsInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LinkedList<YNNewsInvite> datas;
    private Context context;
    /**
     * Returned only when the list is empty; it differs from the default type 0 that
     * super.getItemViewType gives data rows, which keeps the two layouts apart.
     */
    private static final int EMPTY_VIEW = 10;
    /**
     * Receives the accept and reject actions wired up in ViewHolder.bindData.
     */
    private NewsInviteFragment fragment;

    public NewsInviteAdapter(NewsInviteFragment fragment, Context context, LinkedList<YNNewsInvite> datas) {
        this.context = context;
        this.datas = datas;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.yn_empty_news, parent, false);
            // The placeholder fills the screen height minus the pixel size of 160dp: if that is
            // 480px, a 1920px-tall screen gives 1440px. The context must be an Activity, or this
            // cast throws ClassCastException.
            int placeholderHeight = DisplayUtils.getScreenHeightPixels((Activity)context)
                    - DisplayUtils.dp2px(context, 160.0F);
            // The inflated view is not attached yet, so getRootView returns the view itself, and
            // its layout params exist because inflate was given the parent.
            v.getRootView().getLayoutParams().height = placeholderHeight;
            holder = new EmptyViewHolder(v);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_news_invite, parent, false);
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, int position) {
        // The placeholder holder has nothing to bind, so only invitation holders are filled.
        if (rv_holder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) rv_holder;
            YNNewsInvite listItems = getItem(position);
            holder.bindData(listItems, position);
            // The tag lets code that holds the item view read back the invitation shown in it.
            holder.itemView.setTag(listItems);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataItemCount = datas.size();
        // With an empty list, the single row counted by getItemCount gets the placeholder type.
        // Otherwise every row uses the default type.
        return dataItemCount == 0 ? EMPTY_VIEW : super.getItemViewType(position);
    }

    private YNNewsInvite getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        int dataItemCount = datas.size();
        // An empty list still reports one row so that the placeholder appears. datas is never
        // indexed for that row because its holder is an EmptyViewHolder.
        return dataItemCount > 0 ? datas.size() : 1;
    }

    /**
     * Holds the avatar, name, time and content views and the two buttons of one invitation row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_news_invite_avatar;
        TextView tv_news_invite_name;
        TextView tv_news_invite_time;
        TextView tv_news_invite_content;
        Button news_invate_yes;
        Button news_invate_no;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iv_news_invite_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_news_invite_avatar);
            this.tv_news_invite_name = (TextView) itemView.findViewById(R.id.tv_news_invite_name);
            this.tv_news_invite_time = (TextView) itemView.findViewById(R.id.tv_news_invite_time);
            this.tv_news_invite_content = (TextView) itemView.findViewById(R.id.tv_news_invite_content);
            this.news_invate_yes = (Button)itemView.findViewById(R.id.news_invate_yes);
            this.news_invate_no = (Button)itemView.findViewById(R.id.news_invate_no);

        }
        /**
         * A null invitation leaves the row's text and listeners as an earlier bind left them.
         */
        public void bindData(final YNNewsInvite listItems, final int position) {
            if (listItems != null) {
                String avatarPaths = YNUrlHelper.getAvatarUrl(context, listItems.getUpic());
                Uri avatarUri = Uri.parse(avatarPaths);
                ImageOptHelper.showFrescoAvatar(avatarUri, this.iv_news_invite_avatar, context);
                this.tv_news_invite_name.setText(listItems.getUnickname());
                this.tv_news_invite_content.setText(listItems.getIgcontent());
                this.tv_news_invite_time.setText(TimeUtils.getMsgTime(listItems.getIgtime()));

                // Each bind replaces both listeners, so a recycled row acts on its current
                // invitation and on the position it was bound at.
                this.news_invate_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting passes the invitation type and the row position, plus the
                        // group id and invitation id as strings.
                        fragment.invateYes(listItems.getType(), position,
                                String.valueOf(listItems.getIggroupid()), String.valueOf(listItems.getIgid()));
                    }
                });
                this.news_invate_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rejecting passes the row position and the invitation id, with true as
                        // the third argument.
                        fragment.deleteNews(position, String.valueOf(listItems.getIgid()), true);
                    }
                });
            }
        }

    }



    /**
     * Holder for the placeholder row; it keeps no view references because nothing is bound to it.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
