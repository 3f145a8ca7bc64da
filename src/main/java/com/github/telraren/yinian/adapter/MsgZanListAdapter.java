/*
 * Lists notifications of likes on the current user's posts, with one row per MsgZan showing the
 * liker's name and avatar, the like time and the post's thumbnail. The ViewHolder constructor
 * injects the views through xUtils annotations, and bindData fills them and wires a tap to open
 * the liked post in TimelineDetailNetWorkActivity. addItemsFromBottom appends later pages to the
 * constructor's list in place and announces only the new positions.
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
import com.github.telraren.yinian.bean.MsgZan;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MsgZanListAdapter extends RecyclerView.Adapter<MsgZanListAdapter.ViewHolder> {

    /**
     * Held by reference, so the adapter and its caller see the same items.
     */
    private List<MsgZan> datas;
    private Context context;

    public MsgZanListAdapter(Context context, List<MsgZan> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_msgzan, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MsgZan listItems = datas.get(position);
        holder.bindData(listItems);
        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void addItemsFromBottom(List<MsgZan> items) {
        // An empty or null page is ignored, and nothing is notified.
        if (items == null || items.size() == 0) {
            return;
        }
        // The append starts at the current size, and only the inserted range is reported; e.g. 8
        // rows plus 4 new reports positions 8 to 11.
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
        @ViewInject(R.id.ll_view)
        RelativeLayout ll_view;
        @ViewInject(R.id.msgcomment_pic)
        SimpleDraweeView msgcomment_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            // Annotation injection assigns each view field by its id in this row.
            x.view().inject(this, itemView);
        }

        public void bindData(final MsgZan listItems) {
            if (listItems != null) {
                //标题
                if (!StringUtils.isEmpty(listItems.getLeftUserName())) {
                    msgcomment_title.setText(listItems.getLeftUserName());
                } else {
                    msgcomment_title.setText("");
                }

                //点赞时间
                if (!StringUtils.isEmpty(listItems.getLikeTime())) {
                    msgcomment_time.setText(listItems.getLikeTime());
                } else {
                    msgcomment_time.setText("");
                }

                //点赞者头像
                if (!StringUtils.isEmpty(listItems.getLeftUserPic())) {
                    ImageOptHelper.showFrescoAvatar(Uri.parse(listItems.getLeftUserPic()), msgcomment_avatar, context);
                }

                // A null URI clears the thumbnail of a recycled row when the item has no post
                // picture.
                if (!StringUtils.isEmpty(listItems.getRightUserPic())) {
                    ImageOptHelper.showFrescoNative(Uri.parse(listItems.getRightUserPic()), msgcomment_pic, context);
                } else {
                    msgcomment_pic.setImageURI((Uri) null);
                }

                ll_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the liked post's id from getLikeEventID under the "eid" extra.
                        context.startActivity(new Intent(context, TimelineDetailNetWorkActivity.class).putExtra("eid", listItems.getLikeEventID()));
                    }
                });

            }
        }
    }


}
