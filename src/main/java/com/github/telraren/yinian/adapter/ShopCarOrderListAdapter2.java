/*
 * Lists the cart items of an order in a ListView, each row showing picture, names, price and
 * quantity. Tapping a row opens TimeGoodsLomoPreViewActivity, passing the item's cart item id as
 * the string extra itemID. Rows are recycled through a tagged ViewHolder, and the divider under
 * the last row is hidden.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TimeGoodsLomoPreViewActivity;
import com.github.telraren.yinian.bean.YNShopCar;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class ShopCarOrderListAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutinflater;
    private List<YNShopCar> listItems;

    /**
     * Caches a row's child views and is kept as the row's tag, so recycling a convertView avoids
     * repeating the findViewById lookups.
     */
    static class ViewHolder {
        private LinearLayout shopcar_order_item;
        private ImageView image;
        private TextView name;
        private TextView enname;
        private TextView num;
        private TextView price;
        private TextView shopcar_item_bline;
    }

    public ShopCarOrderListAdapter2(Context context, List<YNShopCar> dataSet) {
        this.listItems = dataSet;
        this.context = context;
        layoutinflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final YNShopCar ynShopCar = listItems.get(position);
        ViewHolder holder = null;
        // With no row to recycle, a new one is inflated and its children are found once, then
        // stored through setTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.shopcarorderlist_listitem, null);
            holder.shopcar_order_item = (LinearLayout) convertView.findViewById(R.id.shopcar_order_item);
            holder.image = (ImageView) convertView.findViewById(R.id.shopcar_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.shopcar_item_name);
            holder.enname = (TextView) convertView.findViewById(R.id.shopcar_item_enname);
            holder.num = (TextView) convertView.findViewById(R.id.shopcar_item_num);
            holder.price = (TextView) convertView.findViewById(R.id.shopcar_item_price);
            holder.shopcar_item_bline = (TextView) convertView.findViewById(R.id.shopcar_item_bline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageOptHelper.showFrescoStatus(ynShopCar.getEbGoodsPic(), holder.image, context);
        // The listener is reset on each call so that a reused row opens the item currently at this
        // position, not the item it held earlier.
        holder.shopcar_order_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, TimeGoodsLomoPreViewActivity.class)
                        .putExtra("itemID", String.valueOf(ynShopCar.getCartItemID())));
            }
        });
        holder.name.setText(ynShopCar.getEbGoodsName());
        holder.enname.setText(ynShopCar.getEbGoodsEnName());
        // Price is prefixed with ¥ and quantity with a 数量 label; for example, a now price of 8 and
        // a count of 3 show as "¥8" and "数量: 3".
        holder.price.setText("¥" + ynShopCar.getNowPrice());
        holder.num.setText("数量: " + String.valueOf(ynShopCar.getCartItemNum()));
        // Only the final row drops its bottom divider, for example position 4 of 5 items. The
        // VISIBLE branch is needed because a reused row may have been the final row earlier.
        if (position == listItems.size() - 1) {
            holder.shopcar_item_bline.setVisibility(View.GONE);
        } else {
            holder.shopcar_item_bline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
