/*
 * Lists news comments, or one full-height placeholder when the list is empty, using a count of one
 * plus an EMPTY_VIEW type. Taps and long-presses are reported through two callback interfaces. A
 * tap passes the comment's meid, read from the row's tag; a long-press passes the adapter position
 * captured at bind time. Each row shows the avatar and the comment picture through Fresco, plus
 * the name, the content and a formatted time.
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
import com.github.telraren.yinian.bean.YNNewsComment;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.LinkedList;

public class NewsCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; size and getItem read it live, so changes must be followed by a notify
     * call.
     */
    private LinkedList<YNNewsComment> datas;
    private Context context;
    private static final int EMPTY_VIEW = 10;

    /**
     * Checked at tap time, so it can be set after rows exist; taps are ignored while it is null.
     */
    private OnItemClickListener mListener;

    public void setOnItemLongClickListener(OnItemLongClickListener mLongListener) {
        this.mLongListener = mLongListener;
    }

    //回调接口
    public interface OnItemClickListener {
        void OnItemClick(View view, int position);

    }

    public void setOnItemClickListener(OnItemClickListener Listener) {
        this.mListener = Listener;
    }

    /**
     * Also checked at each long-press, so setting or clearing it takes effect without rebinding.
     */
    private OnItemLongClickListener mLongListener;

    //回调接口
    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position);
    }

    public NewsCommentAdapter(Context context, LinkedList<YNNewsComment> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_empty_news, parent, false);

            // The context must be an Activity. The placeholder height is the screen height minus
            // 160dp, for example 1920 − 480 = 1440px on a 1920px screen at density 3.
            v.getRootView().getLayoutParams().height = DisplayUtils.getScreenHeightPixels((Activity) context) - DisplayUtils.dp2px(context, 160f);

            holder = new EmptyViewHolder(v);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_news_comment, parent, false);

            // Attached once per created view. It reads the tag set in onBindViewHolder, so a tap
            // reports the comment currently bound there, and its second argument is that comment's
            // meid rather than a list position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        //注意这里使用getTag方法获取数据
                        mListener.OnItemClick(v, ((YNNewsComment) convertView.getTag()).getMeid());
                    }
                }
            });

            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, int position) {
        // The placeholder holder is skipped, so getItem is never called on an empty list.
        if (rv_holder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) rv_holder;

            //绑定相关的数据至这个holder
            YNNewsComment listItems = getItem(position);
            // The position passed here is kept by the long-press listener and stays as it was at
            // bind time until the row is bound again.
            holder.bindData(listItems, position);
            // The click listener from onCreateViewHolder depends on this tag to find the comment.
            holder.itemView.setTag(listItems);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The position is ignored: when the list is empty, getItemCount exposes only position 0.
        if (datas.size() == 0) {
            return EMPTY_VIEW;
        }

        return super.getItemViewType(position);
    }

    private YNNewsComment getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        // For example, 0 comments give 1 placeholder row and 4 comments give 4 rows.
        return datas.size() > 0 ? datas.size() : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_comment_root;
        SimpleDraweeView iv_news_comment_avatar;
        TextView tv_news_comment_name, tv_news_comment_time, tv_news_comment_content;
        SimpleDraweeView iv_news_comment_pic;

        public ViewHolder(View itemView) {
            super(itemView);

            rl_comment_root = (RelativeLayout) itemView.findViewById(R.id.rl_comment_root);
            iv_news_comment_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_news_comment_avatar);
            tv_news_comment_name = (TextView) itemView.findViewById(R.id.tv_news_comment_name);
            tv_news_comment_time = (TextView) itemView.findViewById(R.id.tv_news_comment_time);
            tv_news_comment_content = (TextView) itemView.findViewById(R.id.tv_news_comment_content);
            iv_news_comment_pic = (SimpleDraweeView) itemView.findViewById(R.id.iv_news_comment_pic);
        }

        public void bindData(final YNNewsComment listItems, final int position) {
            if (listItems != null) {

                //头像
                String avatarPaths = YNUrlHelper.getAvatarUrl(context, listItems.getUpic());
                Uri avatarUri = Uri.parse(avatarPaths);
                ImageOptHelper.showFrescoAvatar(avatarUri, iv_news_comment_avatar, context);

                //评论图片
                String picPaths = YNUrlHelper.getAvatarUrl(context, listItems.getEfirstpic());
                Uri picUri = Uri.parse(picPaths);
                ImageOptHelper.showFrescoHome(picUri, iv_news_comment_pic, context);

                //用户名
                tv_news_comment_name.setText(listItems.getUnickname());

                //评论内容
                tv_news_comment_content.setText(listItems.getMcontent());

                //发布时间
                if (TimeUtils.getGroupStatusTime(listItems.getMtime()).contains("HH")) {
                    // When getGroupStatusTime's text for mtime contains "HH", the upload-time
                    // format is shown instead; otherwise that text is shown as it is.
                    tv_news_comment_time.setText(TimeUtils.getUpLoadTime(listItems.getMtime()));
                } else {
                    tv_news_comment_time.setText(TimeUtils.getGroupStatusTime(listItems.getMtime()));
                }

                // Replaced on every bind so the captured position matches the latest binding of
                // this row.
                rl_comment_root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mLongListener != null) {
                            mLongListener.OnItemLongClick(v, position);
                        }
                        // Returning true consumes the long-press even with no listener, so a tap
                        // click does not also fire.
                        return true;
                    }
                });
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
