/*
 * Lists notifications in which another user mentioned the current user in a post, with one row per
 * MsgAite and later pages appended at the end. Rows are inflated from the same layout as the
 * like-notification list. xUtils annotation injection fills the views in the ViewHolder
 * constructor, and bindData sets the texts and images and makes the row open the post in
 * TimelineDetailNetWorkActivity. The list passed to the constructor is kept by reference and grown
 * in place by addItemsFromBottom.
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
import com.github.telraren.yinian.bean.MsgAite;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MsgAiteListAdapter extends RecyclerView.Adapter<MsgAiteListAdapter.ViewHolder> {

    /**
     * Shared with the caller, so the appends made here are visible to whoever passed the list in.
     */
    private List<MsgAite> datas;
    private Context context;

    public MsgAiteListAdapter(Context context, List<MsgAite> datas) {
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
        MsgAite listItems = datas.get(position);
        holder.bindData(listItems);
        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void addItemsFromBottom(List<MsgAite> items) {
        // A null or empty batch returns early, so no empty insert is announced.
        if (items == null || items.size() == 0) {
            return;
        }
        // New items go after the current last index, and only that range is announced, so existing
        // rows are not rebound. For example, 20 rows plus a page of 10 notifies positions 20 to
        // 29.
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
        @ViewInject(R.id.msgcomment_tip)
        TextView msgcomment_tip;
        @ViewInject(R.id.ll_view)
        RelativeLayout ll_view;
        @ViewInject(R.id.msgcomment_pic)
        SimpleDraweeView msgcomment_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills every @ViewInject field from the row view, and those fields stay null until
            // this runs.
            x.view().inject(this, itemView);
        }

        public void bindData(final MsgAite listItems) {
            if (listItems != null) {

                // The action text is fixed because every row in this list is a mention.
                msgcomment_tip.setText("在动态中@了你");
                //标题
                if (!StringUtils.isEmpty(listItems.getLeftUserName())) {
                    msgcomment_title.setText(listItems.getLeftUserName());
                } else {
                    msgcomment_title.setText("");
                }

                //动态发布时间
                if (!StringUtils.isEmpty(listItems.getEuploadtime())) {
                    msgcomment_time.setText(listItems.getEuploadtime());
                } else {
                    msgcomment_time.setText("");
                }

                //@者头像
                if (!StringUtils.isEmpty(listItems.getLeftUserPic())) {
                    ImageOptHelper.showFrescoAvatar(Uri.parse(listItems.getLeftUserPic()), msgcomment_avatar, context);
                }

                // The post thumbnail is cleared with a null URI when the item has none, for the
                // same recycling reason.
                if (!StringUtils.isEmpty(listItems.getRightUserPic())) {
                    ImageOptHelper.showFrescoNative(Uri.parse(listItems.getRightUserPic()), msgcomment_pic, context);
                } else {
                    msgcomment_pic.setImageURI((Uri) null);
                }

                ll_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the mentioned post's detail screen and passes its event id under
                        // the "eid" extra.
                        context.startActivity(new Intent(context, TimelineDetailNetWorkActivity.class).putExtra("eid", listItems.getEId()));
                    }
                });

            }
        }
    }

}
