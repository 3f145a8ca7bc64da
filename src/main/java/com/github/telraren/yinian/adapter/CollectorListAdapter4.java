/*
 * Adapts a list of YNShopCar items to rows with an image, names, a count with minus and plus
 * buttons, a line price and a selection icon. getView recycles rows through a tagged holder, binds
 * the item, and attaches listeners that keep the row text and the item in step. Changes to the
 * count and selection are read from and written back to the row's own views. Selected items live
 * in the static ShopCarListActivity.ynShopCarClearAll, and receivers are told of changes through
 * the "UpdateHeJi" and "AllSelect4" broadcasts.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ShopCarListActivity;
import com.github.telraren.yinian.activity.TimeGoodsDrawActivity;
import com.github.telraren.yinian.bean.YNShopCar;
import com.github.telraren.yinian.utils.BigDecimalUtil;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class CollectorListAdapter4 extends BaseAdapter {

    private Context context;        // 运行上下文
    private List<YNShopCar> listItems; // 商品信息集合
    private LayoutInflater layoutinflater; // 视图容器
    /**
     * Scratch count reused by every row's minus and plus handlers; each click reloads it from its
     * row's count text first.
     */
    private int itemNum;

    //构造函数
    public CollectorListAdapter4(Context context, List<YNShopCar> dataSet) {
        // The given list is held directly, so the adapter reflects whatever the caller's list
        // contains at each call.
        this.listItems = dataSet;
        this.context = context;
        this.layoutinflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int position) {
        return listItems.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder ;
        final YNShopCar ynShopCar = listItems.get(position);

        // Only a missing convertView causes inflation and a holder lookup; a recycled view yields
        // its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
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

        ImageOptHelper.showFrescoStatus(ynShopCar.getEbGoodsPic(), holder.image, this.context);

        // Each bind installs fresh listeners, so a recycled row acts on the item at this position
        // rather than on an earlier one.
        holder.image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens TimeGoodsDrawActivity with the cart item id, as a string, in the "itemID"
                // extra.
                CollectorListAdapter4.this.context.startActivity(new Intent(CollectorListAdapter4.this.context, TimeGoodsDrawActivity.class)
                        .putExtra("itemID", String.valueOf(ynShopCar.getCartItemID())));
            }
        });

        holder.name.setText(ynShopCar.getEbGoodsName());

        holder.enname.setText(ynShopCar.getEbGoodsEnName());

        final String EbGoodsPrice = ynShopCar.getEbGoodsPrice();

        final TextView tprice = holder.price;

        // The count text is set here because the price step below reads it back from this
        // TextView.
        holder.num.setText(String.valueOf(ynShopCar.getCartItemNum()));

        final TextView tnum = holder.num;

        final ImageView ivsec = holder.sec;

        // The icon is set either way, so a reused row never keeps another item's selection image.
        if (ynShopCar.getSelect()){
            holder.sec.setImageResource(R.drawable.shopcar_select);
        }else {
            holder.sec.setImageResource(R.drawable.shopcar_unselect);
        }

        // The line total is BigDecimalUtil.mul of the count text and the unit price string. The
        // bare value goes into the price view's tag for later reads, and into the item's nowPrice
        // at every bind.
        String linePrice = BigDecimalUtil.mul(tnum.getText().toString(), EbGoodsPrice);
        holder.price.setText("¥" + linePrice);
        tprice.setTag(linePrice);
        ynShopCar.setNowPrice(linePrice);

        //设置计数器
        holder.cut.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The count is taken from the row's display, which is treated as the current
                // value.
                itemNum = Integer.parseInt(tnum.getText().toString());

                // The count has a floor of 1: "4" becomes 3 and is repriced, while "1" triggers
                // only a toast.
                if (itemNum>1){

                    itemNum--;
                    tnum.setText(String.valueOf(itemNum));
                    //设置价格

                    String linePrice = BigDecimalUtil.mul(String.valueOf(itemNum), EbGoodsPrice);
                    tprice.setText("¥" + linePrice);
                    tprice.setTag(linePrice);

                    // When the item is selected, it is pulled from ynShopCarClearAll, given the
                    // row's new price tag and count, put back, and announced with "UpdateHeJi";
                    // otherwise only the item's fields change.
                    if (ynShopCar.getSelect()){
                        //已选
                        ShopCarListActivity.ynShopCarClearAll.remove(ynShopCar);

                        ynShopCar.setNowPrice(tprice.getTag().toString());

                        ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));

                        ShopCarListActivity.ynShopCarClearAll.add(ynShopCar);

                        CollectorListAdapter4.this.context.sendBroadcast(new Intent("UpdateHeJi"));
                    }else {
                        //未选
                        ynShopCar.setNowPrice(tprice.getTag().toString());

                        ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));
                    }

                }else {
                    // A short toast is shown centred on screen.
                    Toast toast = Toast.makeText(CollectorListAdapter4.this.context, "\u4eb2\u7231\u7684\uff0c\u4e0d\u80fd\u518d\u5c11\u4e86\u54e6~-(\u3112o\u3112)-~", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        holder.add.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The plus button has no cap; each tap raises the count by one and reprices the
                // row.
                itemNum = Integer.parseInt(tnum.getText().toString());
                itemNum++;
                tnum.setText(String.valueOf(itemNum));

                //设置价格
                String linePrice = BigDecimalUtil.mul(String.valueOf(itemNum), EbGoodsPrice);
                tprice.setText("¥" + linePrice);
                tprice.setTag(linePrice);

                // As with minus, only a selected item is refreshed inside ynShopCarClearAll and
                // triggers "UpdateHeJi".
                if (ynShopCar.getSelect()){
                    //已选
                    ShopCarListActivity.ynShopCarClearAll.remove(ynShopCar);

                    ynShopCar.setNowPrice(tprice.getTag().toString());

                    ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));

                    ShopCarListActivity.ynShopCarClearAll.add(ynShopCar);

                    CollectorListAdapter4.this.context.sendBroadcast(new Intent("UpdateHeJi"));
                }else {
                    //未选
                    ynShopCar.setNowPrice(tprice.getTag().toString());

                    ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));
                }


            }
        });

        holder.sec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting stores the row's current price tag and count in the item before adding
                // it to ynShopCarClearAll; deselecting removes it. "UpdateHeJi" and then
                // "AllSelect4" are broadcast in both cases.
                if (!ynShopCar.getSelect()){
                    //未选
                    ynShopCar.setSelect(true);

                    ivsec.setImageResource(R.drawable.shopcar_select);

                    ynShopCar.setNowPrice(tprice.getTag().toString());

                    ynShopCar.setCartItemNum(Integer.parseInt(tnum.getText().toString()));

                    ShopCarListActivity.ynShopCarClearAll.add(ynShopCar);

                    CollectorListAdapter4.this.context.sendBroadcast(new Intent("UpdateHeJi"));

                }else {
                    //已选
                    ynShopCar.setSelect(false);

                    ivsec.setImageResource(R.drawable.shopcar_unselect);

                    ShopCarListActivity.ynShopCarClearAll.remove(ynShopCar);

                    CollectorListAdapter4.this.context.sendBroadcast(new Intent("UpdateHeJi"));
                }

                //发送全选广播
                CollectorListAdapter4.this.context.sendBroadcast(new Intent("AllSelect4"));

            }
        });

        // The divider is hidden only for the last position and restored to visible otherwise,
        // since recycled views may still have it GONE.
        if (position == listItems.size()-1){
            holder.shopcar_item_bline.setVisibility(View.GONE);
        }else{
            holder.shopcar_item_bline.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Keeps one row's child views so they are looked up once per inflation.
     */
    static class ViewHolder {
        private ImageView sec, image, cut, add;
        private TextView name, enname, num, price,shopcar_item_bline;
    }
}
