/*
 * Shows YNAgreeItem titles and contents in a RecyclerView, with an optional header view at
 * position 0. When a header is set, each row after it sits one position ahead of its index in the
 * data list. getItemViewType, onBindViewHolder, getRealPosition and getItemCount all apply that
 * shift of one.
 */
package com.github.telraren.yinian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAgreeItem;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgreementAdapter extends RecyclerView.Adapter<AgreementAdapter.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private List<YNAgreeItem> mDatas;
    private View mHeaderView;

    /*********   以下代码为 添加Head部分  ************/
    public AgreementAdapter(List<YNAgreeItem> datas){
        mDatas = datas;
    }
    
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports an insertion at 0 because getItemCount adds one row for the header.
        notifyItemInserted(0);
    }
    
    public View getHeaderView() {
        return mHeaderView;
    }
    
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    private YNAgreeItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public AgreementAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The header view is used as is rather than inflated, so it backs a single holder.
            return new ViewHolder(mHeaderView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_agree_item, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AgreementAdapter.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;
        // For example, with a header and three items, adapter position 2 reads data index 1.
        YNAgreeItem item = getItem(mHeaderView == null ? position : position - 1);
        holder.bindData(item);
        holder.itemView.setTag(item);

    }

    /**
     * 由于添加了Header，所以holder的position和实际的数据position不一致，需要减一，
     * 注意点1
     * @param holder
     * @return
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the layout position, so the result follows what is on screen. With a header, the
        // header row yields -1.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position-1;
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDatas.size() : mDatas.size()+1;
    }
    /*********   以上代码为 添加Head部分  ************/

    public class ViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.agree_item_title)
        TextView agree_item_title;

        @ViewInject(R.id.agree_item_content)
        TextView agree_item_content;


        public ViewHolder(View view) {
            super(view);
            // Binds the annotated text fields from the row view; header holders never reach
            // bindData.
            x.view().inject(this, view);
            if (view == mHeaderView) {
                return;
            }
        }


        public void bindData(YNAgreeItem listItems) {
            // A null item leaves the row's previous texts in place.
            if(listItems==null){
                return;
            }

            agree_item_title.setText(listItems.getTitle());
            agree_item_content.setText(listItems.getContent());

        }
    }
}
