/*
 * Wraps any ListAdapter in a GroupAdapter that flattens it into grid cells. These are full-width
 * top views, a header cell wherever getHeaderId changes (only for StickyGridHeadersSimpleAdapter
 * delegates), fillers that pad each partial row, and the original items. Row alignment depends on
 * the column count, so the cells are rebuilt when the delegate changes, when a top view is added,
 * or when measuring finds a new column count. Headers and top views sit in FullWidthCell wrappers;
 * fillers copy the height of their row's first cell.
 */
package com.github.telraren.yinian.nativestick;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组网格：每组前插入占满一行的组头（StickyGridHeadersSimpleAdapter.getHeaderView），
 * 组尾不满一行时用空格补齐；可在最前面加整行的头部View。不支持组头悬停，调用者均关闭悬停
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Each entry is a single View instance shown in its own row above all groups, read by
     * GroupAdapter.build.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    // 仅记录，组头总是随内容滚动
    private boolean mAreHeadersSticky = true;
    private GroupAdapter mGroupAdapter;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAreHeadersSticky(boolean useStickyHeaders) {
        mAreHeadersSticky = useStickyHeaders;
    }

    // 在网格最前面加一个占满一行的View，需在setAdapter之前调用
    protected void addFullWidthHeader(View v) {
        mHeaderViews.add(v);
        // When an adapter already exists, the cells are rebuilt so the new view shows at once.
        if (mGroupAdapter != null) {
            mGroupAdapter.rebuild();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mGroupAdapter != null) {
            // Unregisters the old wrapper from its delegate, so later changes there no longer
            // rebuild a wrapper the grid has dropped.
            mGroupAdapter.release();
        }
        mGroupAdapter = adapter == null ? null : new GroupAdapter(adapter);
        super.setAdapter(mGroupAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 列数在测量后才确定，变化时重排分组
        if (mGroupAdapter != null && mGroupAdapter.columns != getNumColumns()) {
            mGroupAdapter.rebuild();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int columns() {
        // Clamped to at least 1 so the modulo in fillRow and getView never uses zero or a negative
        // count.
        return Math.max(1, getNumColumns());
    }

    // 网格内的单元格类型
    private static final int CELL_ITEM = 0, CELL_HEADER = 1, CELL_TOP = 2, CELL_FILLER = 3;

    /**
     * 把原适配器展开成网格单元：头部View、组头、补位空格和原条目
     */
    private class GroupAdapter extends BaseAdapter {
        private final ListAdapter mDelegate;
        private final boolean mHasGroups;
        /**
         * One int pair per cell in grid order. For CELL_TOP the second value indexes mHeaderViews;
         * for CELL_FILLER it is -1.
         */
        private final List<int[]> mCells = new ArrayList<>(); // {类型, 原位置或头部序号}
        /**
         * Raw column count the cells were built for, compared in onMeasure to detect a change.
         */
        private int columns;
        // 当前行首单元格，补位空格与它等高
        private View mRowFirst;

        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                mCells.clear();
                notifyDataSetInvalidated();
            }
        };

        GroupAdapter(ListAdapter delegate) {
            mDelegate = delegate;
            // Only adapters of this interface get header cells; any other adapter is laid out as
            // plain items.
            mHasGroups = delegate instanceof StickyGridHeadersSimpleAdapter;
            delegate.registerDataSetObserver(mObserver);
            build();
        }

        void release() {
            mDelegate.unregisterDataSetObserver(mObserver);
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        /**
         * Example with 3 columns, no top views and header ids A,A,A,A,B: header and 2 fillers,
         * items 0–2, item 3 and 2 fillers, header and 2 fillers, item 4 and 2 fillers, 15 cells in
         * all. Filling before and after each header puts every header at the start of its own row.
         */
        private void build() {
            columns = getNumColumns();
            int cols = columns();
            mCells.clear();
            for (int i = 0; i < mHeaderViews.size(); i++) {
                mCells.add(new int[]{CELL_TOP, i});
                fillRow(cols);
            }
            int count = mDelegate.getCount();
            for (int i = 0; i < count; i++) {
                if (mHasGroups && (i == 0 || ((StickyGridHeadersSimpleAdapter) mDelegate).getHeaderId(i)
                        != ((StickyGridHeadersSimpleAdapter) mDelegate).getHeaderId(i - 1))) {
                    fillRow(cols);
                    mCells.add(new int[]{CELL_HEADER, i});
                    fillRow(cols);
                }
                mCells.add(new int[]{CELL_ITEM, i});
            }
            fillRow(cols);
        }

        // 用空格补齐当前行
        private void fillRow(int cols) {
            // Appends fillers until the cell count is a multiple of cols; an already full row adds
            // nothing.
            while (mCells.size() % cols != 0) {
                mCells.add(new int[]{CELL_FILLER, -1});
            }
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            int[] cell = mCells.get(position);
            return cell[0] == CELL_ITEM ? mDelegate.getItem(cell[1]) : null;
        }

        @Override
        public long getItemId(int position) {
            int[] cell = mCells.get(position);
            return cell[0] == CELL_ITEM ? mDelegate.getItemId(cell[1]) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int[] cell = mCells.get(position);
            return cell[0] == CELL_ITEM && mDelegate.isEnabled(cell[1]);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types come first, 0 for headers and 1 for fillers; delegate types are
            // shifted up by 2 in getItemViewType.
            return mDelegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int[] cell = mCells.get(position);
            switch (cell[0]) {
                case CELL_ITEM:
                    int type = mDelegate.getItemViewType(cell[1]);
                    return type == ITEM_VIEW_TYPE_IGNORE ? type : type + 2;
                case CELL_HEADER:
                    return 0;
                case CELL_FILLER:
                    return 1;
                default:
                    // 头部View各不相同，不复用
                    return ITEM_VIEW_TYPE_IGNORE;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] cell = mCells.get(position);
            View view;
            switch (cell[0]) {
                case CELL_HEADER: {
                    FullWidthCell wrapper = convertView instanceof FullWidthCell
                            ? (FullWidthCell) convertView : new FullWidthCell(getContext());
                    // The previous header view is offered back to the adapter for reuse; only a
                    // different returned view replaces the wrapper's child.
                    View old = wrapper.getChildCount() > 0 ? wrapper.getChildAt(0) : null;
                    View header = ((StickyGridHeadersSimpleAdapter) mDelegate).getHeaderView(cell[1], old, wrapper);
                    if (header != old) {
                        wrapper.removeAllViews();
                        wrapper.addView(header);
                    }
                    view = wrapper;
                    break;
                }
                case CELL_TOP: {
                    View top = mHeaderViews.get(cell[1]);
                    // 头部View只有一个：已有外层时仍返回它，否则测量时取的新外层会把它从网格里移走
                    if (top.getParent() instanceof FullWidthCell) {
                        view = (View) top.getParent();
                        break;
                    }
                    FullWidthCell wrapper = new FullWidthCell(getContext());
                    // A view can have only one parent, so it is detached from any other parent
                    // before wrapping.
                    if (top.getParent() instanceof ViewGroup) {
                        ((ViewGroup) top.getParent()).removeView(top);
                    }
                    wrapper.addView(top);
                    view = wrapper;
                    break;
                }
                case CELL_FILLER: {
                    FillerCell filler = convertView instanceof FillerCell
                            ? (FillerCell) convertView : new FillerCell(getContext());
                    // Fillers never start a row, so when a row's cells are requested in order,
                    // mRowFirst already holds this row's column-0 view.
                    filler.mReference = mRowFirst;
                    view = filler;
                    break;
                }
                default:
                    view = mDelegate.getView(cell[1], convertView, parent);
                    break;
            }
            if (position % columns() == 0) {
                mRowFirst = view;
            }
            return view;
        }
    }

    /**
     * 宽度取整个网格内容宽度的单元格，GridView按测量宽度布局，因而占满一行
     */
    private class FullWidthCell extends FrameLayout {
        FullWidthCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Grid width minus its horizontal padding. Before the grid has a width this is not
            // positive, and the parent's spec size is used instead.
            int width = StickyGridHeadersGridView.this.getWidth()
                    - StickyGridHeadersGridView.this.getPaddingLeft() - StickyGridHeadersGridView.this.getPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            // Forcing EXACTLY makes the cell as wide as the whole row regardless of column width;
            // the height follows the child.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * 补位空格：与所在行首单元格等高（GridView以行末单元格决定下一行位置）
     */
    private static class FillerCell extends View {
        View mReference;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = mReference == null ? 0 : mReference.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
