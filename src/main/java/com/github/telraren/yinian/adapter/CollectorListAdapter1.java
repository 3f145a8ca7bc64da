/*
 * Backs a ListView of saved goods in which each row has a select toggle, minus and plus quantity
 * buttons and a line price. getView binds one YNShopCar, computes the line price with
 * BigDecimalUtil.mul from the shown quantity and the unit price, and writes it to the row text, to
 * the price view's tag and to the item's now-price. Selected items are kept in the static
 * collection ShopCarListActivity.ynShopCarClearAll. A change to a selected item removes the item
 * and adds it again, then broadcasts "UpdateHeJi", and toggling selection also broadcasts
 * "AllSelect1". Quantity changes are written to the item as well as to the row, so they survive
 * view recycling.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ShopCarListActivity;
import com.github.telraren.yinian.activity.VoiceCardPreViewActivity;
import com.github.telraren.yinian.bean.YNShopCar;
import com.github.telraren.yinian.utils.BigDecimalUtil;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

/**
 * 收藏列表适配器
 */
public class CollectorListAdapter1 extends BaseAdapter {
    private LayoutInflater layoutinflater;
    private Context context;
    /**
     * Scratch value shared by all rows. Each click reloads it from the tapped row's quantity text
     * before using it.
     */
    private int itemNum;
    private List<YNShopCar> listItems;

    public CollectorListAdapter1(Context context, List<YNShopCar> dataSet) {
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
        // The position doubles as the id, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final YNShopCar ynShopCar = listItems.get(position);
        ViewHolder holder = null;

        // Only new views are inflated and looked up. Recycled views bring their holder back
        // through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            convertView = layoutinflater.inflate(R.layout.collectorlist_listitem, null);

            holder.sec = (ImageView) convertView.findViewById(R.id.shopcar_item_sec);

            holder.image = (ImageView) convertView.findViewById(R.id.shopcar_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.shopcar_item_name);
            holder.enname = (TextView) convertView.findViewById(R.id.shopcar_item_enname);
            holder.cut = (ImageView) convertView.findViewById(R.id.shopcar_item_cut);
            holder.num = (TextView) convertView.findViewById(R.id.shopcar_item_num);
            holder.add = (ImageView) convertView.findViewById(R.id.shopcar_item_add);
            holder.price = (TextView) convertView.findViewById(R.id.shopcar_item_price);
            holder.shopcar_item_bline = (TextView) convertView.findViewById(R.id.shopcar_item_bline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageOptHelper.showFrescoStatus(ynShopCar.getEbGoodsPic(), holder.image, context);

        /**
         * 点击图片时 进入到VoiceCardPreViewActivity
         */
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview with the cart item id passed as a string extra "itemID".
                context.startActivity(new Intent(context, VoiceCardPreViewActivity.class).putExtra("itemID", String.valueOf(ynShopCar.getCartItemID())));

            }
        });
        holder.name.setText(ynShopCar.getEbGoodsName());
        holder.enname.setText(ynShopCar.getEbGoodsEnName());

        final String EbGoodsPrice = ynShopCar.getEbGoodsPrice();
        final TextView tprice = holder.price;
        // This unit-price tag is overwritten a few lines below by the line price, which the click
        // handlers later read back.
        tprice.setTag(EbGoodsPrice);
        holder.num.setText(String.valueOf(ynShopCar.getCartItemNum()));
        // These final references tie the listeners to this row's views and item. Because rows are
        // recycled, each getView attaches all listeners again.
        final TextView tnum = holder.num;
        final ImageView ivsec = holder.sec;
        // The select icon is taken from the item's flag, so a recycled view does not keep the
        // previous item's state.
        if (ynShopCar.getSelect()) {
            holder.sec.setImageResource(R.drawable.shopcar_select);
        } else {
            holder.sec.setImageResource(R.drawable.shopcar_unselect);
        }

        // Example: quantity text "2" and unit price "9.90" show '¥' followed by the string
        // mul("2", "9.90") returns. The same string goes into the tag and into the item's
        // now-price.
        holder.price.setText('¥' + BigDecimalUtil.mul(tnum.getText().toString(), EbGoodsPrice));
        tprice.setTag(BigDecimalUtil.mul(tnum.getText().toString(), EbGoodsPrice));
        ynShopCar.setNowPrice(BigDecimalUtil.mul(tnum.getText().toString(), EbGoodsPrice));

        holder.cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity comes from the row text, not from the item, so it reflects earlier
                // clicks in this row.
                itemNum = Integer.parseInt(tnum.getText().toString());
                // Quantity cannot go below 1. At 1 only a centred toast appears, and the row and
                // item stay unchanged.
                if (itemNum > 1) {
                    itemNum--;
                    tnum.setText(String.valueOf(itemNum));
                    String linePrice = BigDecimalUtil.mul(String.valueOf(itemNum), EbGoodsPrice);
                    tprice.setText('¥' + linePrice);
                    tprice.setTag(linePrice);
                    if (ynShopCar.getSelect()) {
                        // The item is removed before it is updated and added back, so the
                        // collection holds this entry once, with its new price and count, before
                        // the total refresh is broadcast.
                        ShopCarListActivity.ynShopCarClearAll.remove(ynShopCar);
                        ynShopCar.setNowPrice(tprice.getTag().toString());
                        ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));
                        /**
                         * 增加选中的到我们要计算的集合中，然后通知刷新
                         */
                        ShopCarListActivity.ynShopCarClearAll.add(ynShopCar);
                        context.sendBroadcast(new Intent("UpdateHeJi"));
                    } else {
                        ynShopCar.setNowPrice(tprice.getTag().toString());
                        ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));
                    }
                } else {
                    Toast toast = Toast.makeText(context, "亲爱的，不能再少了哦~-(ㄒoㄒ)-~", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit applies to the quantity.
                itemNum = Integer.parseInt(tnum.getText().toString());
                itemNum++;
                tnum.setText(String.valueOf(itemNum));
                String linePrice = BigDecimalUtil.mul(String.valueOf(itemNum), EbGoodsPrice);
                tprice.setText('¥' + linePrice);
                tprice.setTag(linePrice);
                if (ynShopCar.getSelect()) {
                    ShopCarListActivity.ynShopCarClearAll.remove(ynShopCar);

                    ynShopCar.setNowPrice(tprice.getTag().toString());
                    ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));
                    /**
                     * 增加选中的到我们要计算的集合中，然后通知刷新
                     */
                    ShopCarListActivity.ynShopCarClearAll.add(ynShopCar);
                    context.sendBroadcast(new Intent("UpdateHeJi"));
                } else {
                    ynShopCar.setNowPrice(tprice.getTag().toString());
                    ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));
                }
            }
        });

        holder.sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles selection. Selecting copies the row's current line price and count into
                // the item before adding it, and deselecting removes the item. Each branch then
                // broadcasts "UpdateHeJi".
                if (!ynShopCar.getSelect()) {
                    ynShopCar.setSelect(true);
                    ivsec.setImageResource(R.drawable.shopcar_select);

                    ynShopCar.setNowPrice(tprice.getTag().toString());
                    ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));
                    /**
                     * 增加选中的到我们要计算的集合中，然后通知刷新
                     */
                    ShopCarListActivity.ynShopCarClearAll.add(ynShopCar);
                    context.sendBroadcast(new Intent("UpdateHeJi"));
                } else {
                    ynShopCar.setSelect(false);
                    ivsec.setImageResource(R.drawable.shopcar_unselect);
                    ShopCarListActivity.ynShopCarClearAll.remove(ynShopCar);
                    context.sendBroadcast(new Intent("UpdateHeJi"));

                }
                // Sent after either branch so listeners can re-check the select-all state.
                context.sendBroadcast(new Intent("AllSelect1"));
            }
        });
        // The divider is hidden on the last row and shown on others. A recycled view may come from
        // the last row, so visibility is set in both cases.
        if (position == listItems.size() - 1) {
            holder.shopcar_item_bline.setVisibility(View.GONE);
        } else {
            holder.shopcar_item_bline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView enname;
        private ImageView cut;
        private TextView num;
        private ImageView add;
        private TextView price;
        private ImageView sec;
        private TextView shopcar_item_bline;
    }

}
