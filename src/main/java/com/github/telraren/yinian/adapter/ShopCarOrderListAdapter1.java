/*
 * Lists the cart items of an order in a ListView, each row showing picture, names, price and
 * quantity. Tapping a row opens VoiceCardPreViewActivity, passing the item's cart item id as the
 * string extra itemID. Rows are recycled through a tagged ViewHolder, and the divider under the
 * last row is hidden.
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
import com.github.telraren.yinian.activity.VoiceCardPreViewActivity;
import com.github.telraren.yinian.bean.YNShopCar;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class ShopCarOrderListAdapter1 extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutinflater;
    private List<YNShopCar> listItems;

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled convertView skips
     * the findViewById lookups.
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

    public ShopCarOrderListAdapter1(Context context, List<YNShopCar> dataSet) {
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
        // The id is just the position, so it does not follow an item if the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final YNShopCar ynShopCar = listItems.get(position);
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its children
        // are looked up once.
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
        // The listener is replaced on every call, so a recycled row opens the item now at this
        // position rather than the one it showed before.
        holder.shopcar_order_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, VoiceCardPreViewActivity.class)
                        .putExtra("itemID", String.valueOf(ynShopCar.getCartItemID())));
            }
        });
        holder.name.setText(ynShopCar.getEbGoodsName());
        holder.enname.setText(ynShopCar.getEbGoodsEnName());
        // Price gets a ¥ prefix and quantity a 数量 label; for example, a now price of 12.5 and a
        // count of 2 show as "¥12.5" and "数量: 2".
        holder.price.setText("¥" + ynShopCar.getNowPrice());
        holder.num.setText("数量: " + String.valueOf(ynShopCar.getCartItemNum()));
        // Only the last row hides its bottom divider, for example position 2 of 3 items. The else
        // branch must restore the divider, because a recycled row may have been the last one
        // before.
        if (position == listItems.size() - 1) {
            holder.shopcar_item_bline.setVisibility(View.GONE);
        } else {
            holder.shopcar_item_bline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
