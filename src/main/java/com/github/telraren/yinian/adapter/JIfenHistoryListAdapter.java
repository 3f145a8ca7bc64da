/*
 * Shows a history of point records in a RecyclerView, one row per record with its time, a title
 * and a signed point amount. Rows use a single view type and are filled by xUtils injection. Each
 * record's prstatus decides whether its row reads as a redemption or as points received.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNJiFenHistory;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class JIfenHistoryListAdapter extends RecyclerView.Adapter<JIfenHistoryListAdapter.ViewHolder> {
    /**
     * The only view type this adapter returns.
     */
    public static final int TYPE_NORMAL = 1;
    private Context context;
    private List<YNJiFenHistory> datas;

    public JIfenHistoryListAdapter(Context context,List<YNJiFenHistory> datas){
        this.context=context;
        this.datas=datas;
    }

    /**
     * Reads the list directly. Positions come from RecyclerView and stay below getItemCount.
     */
    private YNJiFenHistory getItem(int position){
        return datas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jifen_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JIfenHistoryListAdapter.ViewHolder holder, int position) {

            YNJiFenHistory item = getItem(position);
            holder.bindData(item);
            // The record is kept as the row's tag for code that only has the view.
            holder.itemView.setTag(item);

    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.jifenhistory_item_title)
        TextView jifenhistory_item_title;

        @ViewInject(R.id.jifenhistory_item_point)
        TextView jifenhistory_item_point;

        @ViewInject(R.id.jifenhistory_item_time)
        TextView jifenhistory_item_time;

        @ViewInject(R.id.jifenhistory_item_status)
        TextView jifenhistory_item_status;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this,itemView);
        }
        public void bindData(YNJiFenHistory listItems) {

                // A null record leaves every view unchanged.
                if (listItems != null){
                    // The status view is hidden on every bound row.
                    jifenhistory_item_status.setVisibility(View.GONE);
                    jifenhistory_item_time.setText(listItems.getReceiveTime());
                    // prstatus 1 prefixes the title with 兑换 and shows the amount in red with a
                    // minus sign, so 50 points read -50积分.
                    if(listItems.getPrstatus()==1){//兑换记录
                        jifenhistory_item_title.setText("兑换"+listItems.getPtname());
                        jifenhistory_item_point.setTextColor(Color.parseColor("#ff0101"));
                        jifenhistory_item_point.setText("-"+listItems.getReceivePoints()+"积分");
                    }else if(listItems.getPrstatus()==0){//获取积分
                        jifenhistory_item_title.setText(listItems.getPtname());
                        jifenhistory_item_point.setTextColor(Color.parseColor("#333333"));
                        jifenhistory_item_point.setText("+"+listItems.getReceivePoints()+"积分");
                    }
                }
        }
    }
}
