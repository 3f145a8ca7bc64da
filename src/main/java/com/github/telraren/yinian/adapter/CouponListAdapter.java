/*
 * Shows a list of coupons in a RecyclerView, with an optional header view placed in front of the
 * coupon rows. When a header is set, each adapter position is one past its index in the coupon
 * list, so getItemViewType, onBindViewHolder, getRealPosition and getItemCount all shift by one
 * together. Each coupon row shows the coupon limit as its price, a background image chosen by
 * coupon type, the name, and the date it can be used until.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNCouPon;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list, so the adapter
     * reads the caller's list directly.
     */
    private List<YNCouPon> datas = new ArrayList<YNCouPon>();

    public CouponListAdapter(Context context, List<YNCouPon> datas) {
        this.context = context;
        this.datas = datas;
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private View mHeaderView;


    /**
     * Once a header is set, the item count grows by one and every coupon row moves down one
     * adapter position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }


    @Override
    public int getItemViewType(int position) {
        // Without a header every row is a coupon row; with one, only position 0 is the header.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    private YNCouPon getItem(int position) {
        return datas.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //得到view之后，去填充控件
        ViewHolder holder = null;
        // The header row wraps the same mHeaderView instance rather than inflating a new layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);
        } else {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.yn_item_coupon, parent, false);
            holder = new ViewHolder(convertView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header has no coupon data, and its holder has null child views, so binding stops
        // here.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // Maps the adapter position to the list index, e.g. with a header, position 3 binds
        // datas.get(2).
        int pos = mHeaderView == null ? position : position - 1;
        final YNCouPon listItems = getItem(pos);

        holder.bindData(listItems, pos);
        holder.itemView.setTag(listItems);
    }


    /**
     * Uses the layout position with the same header offset, so the header row itself gives -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, e.g. 5 coupons plus a header give 6 rows.
        return mHeaderView == null ? datas.size() : datas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coupon_price_bg;
        TextView coupon_price;
        TextView coupon_name;
        TextView coupon_usetime;


        public ViewHolder(View itemView) {
            super(itemView);
            // A header holder skips the lookups and leaves all four fields null.
            if (itemView == mHeaderView) {
                return;
            }
            coupon_price_bg = (ImageView) itemView.findViewById(R.id.coupon_price_bg);
            coupon_price = (TextView) itemView.findViewById(R.id.coupon_price);
            coupon_name = (TextView) itemView.findViewById(R.id.coupon_name);
            coupon_usetime = (TextView) itemView.findViewById(R.id.coupon_usetime);

        }

        public void bindData(final YNCouPon listItems, int point) {
            if (listItems != null) {

                // The coupon limit is shown as the price text.
                coupon_price.setText(String.valueOf(listItems.getCouponLimit()));
                // Types 1 to 4 each pick a background; any other type leaves whatever image the
                // recycled view already had.
                switch (listItems.getCouponType()) {
                    case 1:
                        coupon_price_bg.setImageResource(R.drawable.coupon_lomo_bg);
                        break;
                    case 2:
                        coupon_price_bg.setImageResource(R.drawable.coupon_voicecard_bg);
                        break;
                    case 3:
                        coupon_price_bg.setImageResource(R.drawable.coupon_photospic_bg);
                        break;
                    case 4:
                        coupon_price_bg.setImageResource(R.drawable.coupon_pin_bg);
                        break;
                }

                // Removes the word "优惠券" from the name, e.g. "照片优惠券" becomes "照片".
                coupon_name.setText(listItems.getCouponName().replace("优惠券", ""));
                // Prefixes the date with "使用至" ("use until").
                coupon_usetime.setText("使用至" + listItems.getCouponDate());

            }
        }
    }
}
