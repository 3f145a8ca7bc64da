/*
 * Lists notifications of comments on the current user's posts, with one row per MsgComment showing
 * the commenter, the comment text, the time and the post's thumbnail. The ViewHolder constructor
 * injects the row views through xUtils annotations. bindData fills them and makes the row open the
 * commented post in TimelineDetailNetWorkActivity. addItemsFromBottom grows the constructor's list
 * in place for paging and notifies only the appended range.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TimelineDetailNetWorkActivity;
import com.github.telraren.yinian.bean.MsgComment;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MsgCommentListAdapter extends RecyclerView.Adapter<MsgCommentListAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in, so appends here and the caller's own changes act on
     * one list.
     */
    private List<MsgComment> datas;
    private Context context;

    public MsgCommentListAdapter(Context context, List<MsgComment> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_msgcomment, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MsgComment listItems = datas.get(position);
        holder.bindData(listItems);
        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void addItemsFromBottom(List<MsgComment> items) {
        // Nothing is inserted or notified for a null or empty page.
        if (items == null || items.size() == 0) {
            return;
        }
        // Appending at the old size and announcing only that range keeps the rows already on
        // screen; e.g. 15 existing comments plus 5 new notifies positions 15 to 19.
        int start = datas.size();
        datas.addAll(start, items);
        notifyItemRangeInserted(start, items.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.msgcomment_avatar)
        SimpleDraweeView msgcomment_avatar;
        @ViewInject(R.id.msgcomment_time)
        TextView msgcomment_time;
        @ViewInject(R.id.msgcomment_title)
        TextView msgcomment_title;
        @ViewInject(R.id.msgcomment_content)
        TextView msgcomment_content;
        @ViewInject(R.id.ll_view)
        RelativeLayout ll_view;
        @ViewInject(R.id.msgcomment_pic)
        SimpleDraweeView msgcomment_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds each annotated field to its view by id, so the fields can be used only after
            // this call.
            x.view().inject(this, itemView);
        }

        public void bindData(final MsgComment listItems) {
            if (listItems != null) {
                //标题
                if (!StringUtils.isEmpty(listItems.getLeftUserName())) {
                    msgcomment_title.setText(listItems.getLeftUserName());
                } else {
                    msgcomment_title.setText("");
                }

                //评论内容
                if (!StringUtils.isEmpty(listItems.getCommentContent())) {
                    msgcomment_content.setText(listItems.getCommentContent());
                } else {
                    msgcomment_content.setText("");
                }

                //发布评论时间
                if (!StringUtils.isEmpty(listItems.getCommentTime())) {
                    msgcomment_time.setText(listItems.getCommentTime());
                } else {
                    msgcomment_time.setText("");
                }

                //评论者头像
                if (!StringUtils.isEmpty(listItems.getLeftUserPic())) {
                    // The commenter's avatar is loaded only when a picture string is present.
                    ImageOptHelper.showFrescoAvatar(Uri.parse(listItems.getLeftUserPic()), msgcomment_avatar, context);
                }

                // The post thumbnail goes through the plain image loader rather than the avatar
                // loader, and a null URI clears it when absent.
                if (!StringUtils.isEmpty(listItems.getRightUserPic())) {
                    ImageOptHelper.showFrescoNative(Uri.parse(listItems.getRightUserPic()), msgcomment_pic, context);
                } else {
                    msgcomment_pic.setImageURI((Uri) null);
                }

                ll_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This list reads the post id from getEventId, unlike the other message
                        // lists, and sends it under the same "eid" extra.
                        context.startActivity(new Intent(context, TimelineDetailNetWorkActivity.class).putExtra("eid", listItems.getEventId()));
                    }
                });

            }
        }
    }


}
