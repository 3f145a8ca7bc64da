/*
 * Lists the user's point redemptions. Each row shows when it happened, what was redeemed, the
 * points spent and the order status, and an optional header view can sit at the top. When a header
 * is set it takes adapter position 0 and every data row moves down by one. getItemViewType,
 * onCreateViewHolder, onBindViewHolder, getItemCount and getRealPosition all apply that same
 * offset, so they must change together. The constructor casts the context to an Activity.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNMyDuiHuan;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分明细
 */
public class MyDuihuanListAdapter extends RecyclerView.Adapter<MyDuihuanListAdapter.ViewHolder> {

    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;

    /**
     * This empty list is replaced in the constructor by the caller's list, which is kept by
     * reference.
     */
    private List<YNMyDuiHuan> datas = new ArrayList<>();
    private View mHeaderView;
    private Context context;
    private Activity activity;

    public MyDuihuanListAdapter(Context context, List<YNMyDuiHuan> datas) {
        this.context = context;
        this.datas = datas;
        // Passing a context that is not an Activity throws ClassCastException here.
        activity = (Activity) context;
    }

    /**
     * 添加顶部view
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        // Only position 0 is announced as new, and the data rows shift down by one.
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * 获取顶部View
     * @return
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a data row, and with one only position 0 is the
        // header.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    private YNMyDuiHuan getItem(int position) {
        return datas.get(position);
    }

    @Override
    public MyDuihuanListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //用于对RecyclerView中的视图进行管理，RecyclerView的viewholder中要有一个itemView属性。
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new MyDuihuanListAdapter.ViewHolder(mHeaderView);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.jifen_history_item, parent, false);
        return new MyDuihuanListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyDuihuanListAdapter.ViewHolder holder, int position) {
        // A header position has no data item and its holder has no injected fields, so binding
        // stops here.
        if (getItemViewType(position) == TYPE_HEADER)
            return;

        // Turns the adapter position into a list index. With a header, position 3 reads datas
        // index 2, and without one it reads index 3.
        final YNMyDuiHuan listItems = getItem(mHeaderView == null ? position : position - 1);
        holder.bindData(listItems);
        holder.itemView.setTag(listItems);
    }

    /**
     * 获取holder中的position
     * @param holder
     * @return
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the layout position, so the result matches what is currently laid out, and removes
        // the same header offset.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        //数据条数，有顶部View时加一
        return mHeaderView == null ? datas.size() : datas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.jifenhistory_item_time)
        TextView jifenhistory_item_time;
        @ViewInject(R.id.jifenhistory_item_title)
        TextView jifenhistory_item_title;
        @ViewInject(R.id.jifenhistory_item_point)
        TextView jifenhistory_item_point;
        @ViewInject(R.id.jifenhistory_item_status)
        TextView jifenhistory_item_status;
        private ColorStateList statusDefaultColors;

        public ViewHolder(View itemView) {
            super(itemView);
            // The header is an outside view without the row ids, so injection is skipped and every
            // field stays null.
            if (itemView == mHeaderView) {
                return;
            }
            x.view().inject(this, itemView);
            // The layout's original status colours are captured once so that statuses 2 and 1 can
            // restore them after a recycled row was greyed for status 3.
            statusDefaultColors = jifenhistory_item_status.getTextColors();
        }

        public void bindData(final YNMyDuiHuan listItems) {

            if (listItems != null) {

                jifenhistory_item_time.setText(listItems.getPbtime());
                // The type name gets a redeem prefix, and the points are shown as spent; e.g. 500
                // becomes "-500积分".
                jifenhistory_item_title.setText("兑换"+listItems.getPbTypeName());
                jifenhistory_item_point.setText("-"+listItems.getPbpoints() + "积分");
                // Status 3 turns the text grey, and 2 and 1 use the original colours. Any other
                // value leaves the text and colour from an earlier binding.
                if (listItems.getPbstatus() == 3){
                    jifenhistory_item_status.setTextColor(Color.parseColor("#999999"));
                    jifenhistory_item_status.setText("已完成");
                }else if (listItems.getPbstatus() == 2){
                    jifenhistory_item_status.setTextColor(statusDefaultColors);
                    jifenhistory_item_status.setText("已发货");
                }else if (listItems.getPbstatus() == 1){
                    jifenhistory_item_status.setTextColor(statusDefaultColors);
                    jifenhistory_item_status.setText("处理中");
                }

            }

        }

    }
}
