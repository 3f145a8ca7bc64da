package com.github.telraren.yinian.ynlist;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个RecyclerView.Adapter，在其前后加上header和footer View
 */
public class YNRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // header/footer的viewType从这两个值起按序号递增，不与内部adapter的类型冲突
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private List<View> mHeaderViews = new ArrayList<>();
    private List<View> mFooterViews = new ArrayList<>();

    // 内部adapter的变化按header数偏移后转发
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // 只转发单项移动，多项移动整体刷新
            if (itemCount == 1) {
                notifyItemMoved(fromPosition + getHeaderViewsCount(), toPosition + getHeaderViewsCount());
            } else {
                notifyDataSetChanged();
            }
        }
    };

    @SuppressWarnings("unchecked")
    public YNRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyItemInserted(getItemCount() - 1);
    }

    // 第一个footer，没有时返回null
    public View getFooterView() {
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    private int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < mHeaderViews.size();
    }

    public boolean isFooter(int position) {
        return position >= mHeaderViews.size() + mInnerAdapter.getItemCount() && position < getItemCount();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        if (isHeader(position)) {
            return TYPE_HEADER_VIEW + position;
        } else if (isFooter(position)) {
            return TYPE_FOOTER_VIEW + position - mHeaderViews.size() - innerCount;
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType >= TYPE_HEADER_VIEW && viewType < TYPE_HEADER_VIEW + mHeaderViews.size()) {
            view = mHeaderViews.get(viewType - TYPE_HEADER_VIEW);
        } else if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + mFooterViews.size()) {
            view = mFooterViews.get(viewType - TYPE_FOOTER_VIEW);
        } else {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        // 瀑布流中header/footer占满整行
        if (parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int innerPosition = position - mHeaderViews.size();
        if (innerPosition >= 0 && innerPosition < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, innerPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int innerPosition = position - mHeaderViews.size();
        if (innerPosition >= 0 && innerPosition < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, innerPosition, payloads);
        }
    }
}
