/*
 * Binds a list of YNOrder records to an expandable list where each order is one group row and its
 * goods items fill the rows. Item 0 is drawn inside the group row and items 1 onward become child
 * rows, so child counts and indices are shifted by one. Both row kinds reuse inflated layouts
 * through holder objects kept in the view tag. They wire the same actions: preview a product by
 * goods ID, open customer service, and track shipping or show a wait dialog. For unpaid orders
 * they refill the static cart list in ShopCarListActivity and open ShopCarOrderActivity with the
 * total passed as a string extra.
 */
package com.github.telraren.yinian.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LookSendWebActivity;
import com.github.telraren.yinian.activity.ShopCarListActivity;
import com.github.telraren.yinian.activity.ShopCarOrderActivity;
import com.github.telraren.yinian.activity.ShopContactServiceActivity;
import com.github.telraren.yinian.activity.TimeGoodsDrawActivity;
import com.github.telraren.yinian.activity.TimeGoodsJointActivity;
import com.github.telraren.yinian.activity.TimeGoodsLomoPreViewActivity;
import com.github.telraren.yinian.activity.VoiceCardPreViewActivity;
import com.github.telraren.yinian.bean.YNOrder;
import com.github.telraren.yinian.bean.YNShopCar;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

/**
 * Adapter for the order list; each YNOrder must carry at least one item, because the group row
 * always reads item 0.
 */
public class OrderListItemAdapter extends BaseExpandableListAdapter {

    /**
     * Inflater taken from the constructor's context and used to build both the group layout and
     * the child layout.
     */
    private LayoutInflater mInflater;
    /**
     * Backing orders, held by reference; the adapter also writes each order's isShow flag back
     * into these objects when the detail toggle is tapped.
     */
    private List<YNOrder> ynOrderList;
    private Context context;
    private boolean show = false;
    /**
     * Running sum for the child row's reorder action; it is added to once per item inside that
     * click handler and set back to 0 after the activity starts, so each click starts from zero.
     */
    double totalPrice = 0.0;
    private int userid;//判断哪个用户

    public OrderListItemAdapter(Context context,  List<YNOrder> ynOrderList,int userid) {
        mInflater = LayoutInflater.from(context);
        this.ynOrderList = ynOrderList;
        this.context = context;
        this.userid = userid;

    }

    /**
     * One group row per order, so an empty list shows nothing.
     */
    @Override
    public int getGroupCount() {
        return ynOrderList.size();
    }

    /**
     * Item 0 already sits in the group row, so only the rest become children: an order with 3
     * items has 2 children and a single-item order has 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return ynOrderList.get(groupPosition).getItem().size() - 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ynOrderList.get(groupPosition);
    }

    /**
     * Shifts by one to skip the item drawn in the group row: child 0 maps to item 1.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ynOrderList.get(groupPosition).getItem().get(childPosition + 1);
    }

    /**
     * Ids are plain positions; they pick out the same order only while the list is not reordered
     * or filtered.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Fills the group row with the order's status, details, first item and action buttons, and
     * attaches the click handlers for the order at groupPosition.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates and looks up every child view only on the first use of a row; recycled rows get
        // their holder back from the tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.yn_item_order, parent, false);

            //left-top
            viewHolder.cy_orderlist = (ListView) convertView.findViewById(R.id.cy_orderlist);
            viewHolder.order_item_show = (ImageView) convertView.findViewById(R.id.order_item_show);
            viewHolder.order_item_moreinfo = (LinearLayout) convertView.findViewById(R.id.order_item_moreinfo);

            //more_info
            viewHolder.order_item_number = (TextView) convertView.findViewById(R.id.order_item_number);
            viewHolder.order_item_time = (TextView) convertView.findViewById(R.id.order_item_time);
            viewHolder.order_item_people = (TextView) convertView.findViewById(R.id.order_item_people);
            viewHolder.order_item_telpheone = (TextView) convertView.findViewById(R.id.order_item_telpheone);
            viewHolder.order_item_address = (TextView) convertView.findViewById(R.id.order_item_address);

            viewHolder.order_item_lefttop = (TextView) convertView.findViewById(R.id.order_item_lefttop);
            viewHolder.order_item_contactservice = (TextView) convertView.findViewById(R.id.order_item_contactservice);
            viewHolder.order_item_look_send = (TextView) convertView.findViewById(R.id.order_item_look_send);

            viewHolder.order_item_pic = (SimpleDraweeView) convertView.findViewById(R.id.order_item_pic);
            viewHolder.order_shop_name = (TextView) convertView.findViewById(R.id.order_shop_name);
            viewHolder.order_shop_price = (TextView) convertView.findViewById(R.id.order_shop_price);
            viewHolder.order_shopsnum = (TextView) convertView.findViewById(R.id.order_shopsnum);
            viewHolder.rl_service = (RelativeLayout) convertView.findViewById(R.id.rl_service);

            viewHolder.order_item_again_send = (TextView) convertView.findViewById(R.id.order_item_again_send);
            // Stores the holder so the else branch can recover it when this row view is reused for
            // another order.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Shows the service block in the group row only when the order has no child rows;
        // otherwise the last child row shows its own copy (see rl_show in getChildView), so the
        // block appears once per order.
        if (ynOrderList.get(groupPosition).getItem().size() == 1) {
            viewHolder.rl_service.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rl_service.setVisibility(View.GONE);
        }

        //如果订单未支付
        viewHolder.order_item_lefttop.setText("订单状态："+ynOrderList.get(groupPosition).getEbOrderStatus());

        // Status text is compared exactly, and a null status would throw here. For an unpaid order
        // the tracking button is swapped for the reorder button; any other status shows tracking
        // instead.
        if(ynOrderList.get(groupPosition).getEbOrderStatus().equals("未支付")){
            viewHolder.order_item_look_send.setVisibility(View.GONE);
            viewHolder.order_item_again_send.setVisibility(View.VISIBLE);
        }else{
            viewHolder.order_item_look_send.setVisibility(View.VISIBLE);
            viewHolder.order_item_again_send.setVisibility(View.GONE);
        }

        viewHolder.order_item_number.setText(ynOrderList.get(groupPosition).getEbOrderNumber());
        viewHolder.order_item_time.setText(ynOrderList.get(groupPosition).getEbOrderPlaceTime());
        viewHolder.order_item_people.setText(ynOrderList.get(groupPosition).getAddressReceiver());
        viewHolder.order_item_telpheone.setText(ynOrderList.get(groupPosition).getAddressPhoneNumber());
        viewHolder.order_item_address.setText(ynOrderList.get(groupPosition).getAddressDetail());
        // Group row loads item 0's picture through Fresco from a parsed Uri; child rows load
        // theirs through a different helper taking the raw string.
        ImageOptHelper.showFrescoTodayshow(Uri.parse(ynOrderList.get(groupPosition).getItem().get(0).getEbGoodsPic()), viewHolder.order_item_pic, context);
        viewHolder.order_shop_name.setText(ynOrderList.get(groupPosition).getItem().get(0).getEbGoodsName());
        viewHolder.order_shop_price.setText("¥"+ynOrderList.get(groupPosition).getItem().get(0).getEbGoodsPrice());
        viewHolder.order_shopsnum.setText("数量：" + ynOrderList.get(groupPosition).getItem().get(0).getItemNum());


        // Expansion of the detail block comes from the model flag rather than the view, so a
        // recycled row shows the state of the order now bound to it.
        if (ynOrderList.get(groupPosition).isShow()) {
            viewHolder.order_item_moreinfo.setVisibility(View.VISIBLE);
            viewHolder.order_item_show.setImageResource(R.drawable.order_item_showno);
        } else {
            viewHolder.order_item_moreinfo.setVisibility(View.GONE);
            viewHolder.order_item_show.setImageResource(R.drawable.order_item_showyes);
        }

        // Handlers below capture this holder; every bind sets fresh listeners, so a reused row's
        // buttons act on the order it currently shows.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.order_item_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model flag and updates the views directly, without notifying the
                // adapter, so the change stays when the row is rebound.
                if (!ynOrderList.get(groupPosition).isShow()) {
                    ynOrderList.get(groupPosition).setShow(true);
                    finalViewHolder.order_item_moreinfo.setVisibility(View.VISIBLE);
                    finalViewHolder.order_item_show.setImageResource(R.drawable.order_item_showno);
                } else {
                    ynOrderList.get(groupPosition).setShow(false);
                    finalViewHolder.order_item_moreinfo.setVisibility(View.GONE);
                    finalViewHolder.order_item_show.setImageResource(R.drawable.order_item_showyes);
                }
            }
        });

        viewHolder.order_item_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the preview screen by goods ID: 1 voice card, 2 lomo, 3 joint, 4 draw. Any
                // other ID does nothing. The item ID is passed as the "itemID" extra.
                if (ynOrderList.get(groupPosition).getItem().get(0).getEbGoodsID() == 1) {
                    context.startActivity(new Intent(context, VoiceCardPreViewActivity.class).putExtra("itemID", ynOrderList.get(groupPosition).getItem().get(0).getItemID()));
                } else if (ynOrderList.get(groupPosition).getItem().get(0).getEbGoodsID() == 2) {
                    context.startActivity(new Intent(context, TimeGoodsLomoPreViewActivity.class).putExtra("itemID", ynOrderList.get(groupPosition).getItem().get(0).getItemID()));
                } else if (ynOrderList.get(groupPosition).getItem().get(0).getEbGoodsID() == 3) {
                    context.startActivity(new Intent(context, TimeGoodsJointActivity.class).putExtra("itemID", ynOrderList.get(groupPosition).getItem().get(0).getItemID()));
                }else if (ynOrderList.get(groupPosition).getItem().get(0).getEbGoodsID() == 4) {
                    context.startActivity(new Intent(context, TimeGoodsDrawActivity.class).putExtra("itemID", ynOrderList.get(groupPosition).getItem().get(0).getItemID()));
                }
            }
        });

        // Opens the customer service screen; it carries no order data.
        viewHolder.order_item_contactservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ShopContactServiceActivity.class));
            }
        });

        // Tracking needs both the logistics company and number; if either is null the order has
        // not shipped yet and a one-button dialog saying the goods are still being made is shown
        // instead.
        viewHolder.order_item_look_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,LookSendWebActivity.class);
                intent.putExtra("ebOrderLogisticsCompany",ynOrderList.get(groupPosition).getEbOrderLogisticsCompany());
                intent.putExtra("ebOrderLogisticsNumber",ynOrderList.get(groupPosition).getEbOrderLogisticsNumber());
                if (ynOrderList.get(groupPosition).getEbOrderLogisticsCompany()!=null&&ynOrderList.get(groupPosition).getEbOrderLogisticsNumber() !=null){
                    context.startActivity(intent);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("商品正在制作中，请耐心等待！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // Reorder from the group row rebuilds the shared cart from item 0 only, which matches a
        // single-item order, the only case with no child rows.
        viewHolder.order_item_again_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static list in ShopCarListActivity is emptied first so ShopCarOrderActivity
                // sees just this order's goods.
                ShopCarListActivity.ynShopCarClearAll.clear();
                final List<YNOrder.ItemBean> item = ynOrderList.get(groupPosition).getItem();
                // Line total is unit price times quantity, e.g. price 10.0 and quantity 3 give
                // 30.0, sent as the string "30.0".
                double hejiPrice = item.get(0).getEbGoodsPrice() * item.get(0).getItemNum();//总钱数
                YNShopCar ynShopCar = new YNShopCar();
                ynShopCar.setEbGoodsName(item.get(0).getEbGoodsName());
                ynShopCar.setCartItemNum(item.get(0).getItemNum());
                ynShopCar.setEbGoodsID(item.get(0).getEbGoodsID());
                ynShopCar.setEbGoodsEnName(item.get(0).getEbGoodsEnName());
                ynShopCar.setEbGoodsPrice(item.get(0).getEbGoodsPrice() + "");
                // Item IDs are kept as strings in the order but as ints in the cart; a non-numeric
                // ID makes parseInt throw NumberFormatException and the click fails before the
                // activity starts.
                ynShopCar.setCartItemID(Integer.parseInt(item.get(0).getItemID()));
                ynShopCar.setEbGoodsPic(item.get(0).getEbGoodsPic());
                ynShopCar.setEbGoodsUnit(item.get(0).getEbGoodsUnit());
                // Now-price repeats the line total as a string, the same value as hejiPrice.
                ynShopCar.setNowPrice(item.get(0).getEbGoodsPrice() * item.get(0).getItemNum() + "");
                ShopCarListActivity.ynShopCarClearAll.add(ynShopCar);
                context.startActivity(new Intent(context, ShopCarOrderActivity.class).putExtra("hejiPrice", hejiPrice+""));
            }
        });
        return convertView;
    }

    /**
     * Binds one child row to the order item at childPosition + 1, and repeats the group row's
     * actions for that order.
     */
    @Override
    public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.order_list_view, parent, false);
            viewHolder.order_item_pic = (SimpleDraweeView) convertView.findViewById(R.id.order_item_pic);

            viewHolder.order_shop_name = (TextView) convertView.findViewById(R.id.order_shop_name);
            viewHolder.order_shop_price = (TextView) convertView.findViewById(R.id.order_shop_price);
            viewHolder.order_shopsnum = (TextView) convertView.findViewById(R.id.order_shopsnum);
            viewHolder.shop_item = (LinearLayout) convertView.findViewById(R.id.shop_item);
            viewHolder.order_item_contactservice = (TextView) convertView.findViewById(R.id.order_item_contactservice);
            viewHolder.order_item_look_send = (TextView) convertView.findViewById(R.id.order_item_look_send);
            viewHolder.rl_show = (RelativeLayout) convertView.findViewById(R.id.rl_show);

            viewHolder.order_item_again_send = (TextView) convertView.findViewById(R.id.order_item_again_send);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The first item is shown in the group row, so child rows start at index 1
        final int itemIndex = childPosition + 1;


        // getChildrenCount is size - 1, so this is true only for the last item. With 3 items,
        // child positions 0 and 1 map to indices 1 and 2, and only index 2 equals 2, so the
        // service and tracking block shows once, under the order's last row.
        if (itemIndex == getChildrenCount(groupPosition)) {
            viewHolder.rl_show.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rl_show.setVisibility(View.GONE);
        }

        // Same unpaid check as the group row, so a child row shows the same button as the group it
        // belongs to.
        if(ynOrderList.get(groupPosition).getEbOrderStatus().equals("未支付")){
            viewHolder.order_item_look_send.setVisibility(View.GONE);
            viewHolder.order_item_again_send.setVisibility(View.VISIBLE);
        }else{
            viewHolder.order_item_look_send.setVisibility(View.VISIBLE);
            viewHolder.order_item_again_send.setVisibility(View.GONE);
        }

        // The order is looked up once here for display, but the click handlers below read
        // ynOrderList again at click time.
        YNOrder order = ynOrderList.get(groupPosition);

        // Child pictures go through a different loader than the group row, which takes the picture
        // string without parsing it into a Uri.
        ImageOptHelper.showImageLoaderLoMoPreView(order.getItem().get(itemIndex).getEbGoodsPic(), viewHolder.order_item_pic, context);

        viewHolder.order_shop_name.setText(order.getItem().get(itemIndex).getEbGoodsName());
        viewHolder.order_shop_price.setText("¥"+order.getItem().get(itemIndex).getEbGoodsPrice());
        viewHolder.order_shopsnum.setText("数量：" + order.getItem().get(itemIndex).getItemNum());

        viewHolder.order_item_contactservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ShopContactServiceActivity.class));
            }
        });

        // Same shipping check as the group row: both logistics fields must be non-null before
        // LookSendWebActivity is opened.
        viewHolder.order_item_look_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,LookSendWebActivity.class);
                intent.putExtra("ebOrderLogisticsCompany",ynOrderList.get(groupPosition).getEbOrderLogisticsCompany());
                intent.putExtra("ebOrderLogisticsNumber",ynOrderList.get(groupPosition).getEbOrderLogisticsNumber());
                if (ynOrderList.get(groupPosition).getEbOrderLogisticsCompany()!=null&&ynOrderList.get(groupPosition).getEbOrderLogisticsNumber() !=null){
                    context.startActivity(intent);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("商品正在制作中，请耐心等待！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        viewHolder.order_item_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same goods-ID dispatch as the group row, applied to this child's item instead of
                // item 0.
                if (ynOrderList.get(groupPosition).getItem().get(itemIndex).getEbGoodsID() == 1) {
                    context.startActivity(new Intent(context, VoiceCardPreViewActivity.class).putExtra("itemID", ynOrderList.get(groupPosition).getItem().get(itemIndex).getItemID()));
                } else if (ynOrderList.get(groupPosition).getItem().get(itemIndex).getEbGoodsID() == 2) {
                    context.startActivity(new Intent(context, TimeGoodsLomoPreViewActivity.class).putExtra("itemID", ynOrderList.get(groupPosition).getItem().get(itemIndex).getItemID()));
                } else if (ynOrderList.get(groupPosition).getItem().get(itemIndex).getEbGoodsID() == 3) {
                    context.startActivity(new Intent(context, TimeGoodsJointActivity.class).putExtra("itemID", ynOrderList.get(groupPosition).getItem().get(itemIndex).getItemID()));
                }else if (ynOrderList.get(groupPosition).getItem().get(itemIndex).getEbGoodsID() == 4) {
                    context.startActivity(new Intent(context, TimeGoodsDrawActivity.class).putExtra("itemID", ynOrderList.get(groupPosition).getItem().get(itemIndex).getItemID()));
                }
            }
        });

        // Reorder from a child row copies every item of the order, item 0 included, into the
        // cleared static cart and sends the summed total.
        viewHolder.order_item_again_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopCarListActivity.ynShopCarClearAll.clear();
                // The loop runs over the whole item list, since the child row's button acts for
                // the whole order and not just its own item.
                for (int i = 0; i < ynOrderList.get(groupPosition).getItem().size(); i++) {
                    final List<YNOrder.ItemBean> item = ynOrderList.get(groupPosition).getItem();
                    double hejiPrice = item.get(i).getEbGoodsPrice() * item.get(i).getItemNum();//总钱数
                    YNShopCar ynShopCar = new YNShopCar();
                    ynShopCar.setEbGoodsName(item.get(i).getEbGoodsName());
                    ynShopCar.setCartItemNum(item.get(i).getItemNum());
                    ynShopCar.setEbGoodsID(item.get(i).getEbGoodsID());
                    ynShopCar.setEbGoodsEnName(item.get(i).getEbGoodsEnName());
                    ynShopCar.setEbGoodsPrice(item.get(i).getEbGoodsPrice() + "");
                    ynShopCar.setCartItemID(Integer.parseInt(item.get(i).getItemID()));
                    ynShopCar.setEbGoodsPic(item.get(i).getEbGoodsPic());
                    ynShopCar.setEbGoodsUnit(item.get(i).getEbGoodsUnit());
                    ynShopCar.setNowPrice(item.get(i).getEbGoodsPrice() * item.get(i).getItemNum() + "");
                    // Accumulates into the field, e.g. items 10.0 × 3 and 5.0 × 2 add 30.0 and
                    // 10.0 for a total of 40.0, sent as "40.0".
                    totalPrice += hejiPrice;
                    ShopCarListActivity.ynShopCarClearAll.add(ynShopCar);
                }
                context.startActivity(new Intent(context, ShopCarOrderActivity.class).putExtra("hejiPrice", totalPrice+""));
                // Reset after the activity starts so a second tap does not add onto the previous
                // total.
                totalPrice = 0;
            }
        });
        return convertView;
    }

    /**
     * Child rows can be selected; taps on their buttons are handled by the listeners set above.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the group row's views, looked up once per inflated layout and stored in the view tag.
     */
    public class ViewHolder {
        //左上部分
        ListView cy_orderlist;
        ImageView order_item_show;
        LinearLayout order_item_moreinfo;

        //more
        TextView order_item_number;
        TextView order_item_time;
        TextView order_item_people;
        TextView order_item_telpheone;
        TextView order_item_address;


        TextView order_item_lefttop;
        TextView order_item_contactservice;
        TextView order_item_look_send;

        SimpleDraweeView order_item_pic;
        TextView order_shop_name;
        TextView order_shop_price;
        TextView order_shopsnum;
        RelativeLayout rl_service;

        TextView order_item_again_send;
    }

    /**
     * Holds a child row's views; rl_show is the per-order service block shown only on the last
     * child.
     */
    public class ChildViewHolder {
        SimpleDraweeView order_item_pic;
        TextView order_shop_name;
        TextView order_shop_price;
        TextView order_shopsnum;
        LinearLayout shop_item;
        TextView order_item_contactservice;
        TextView order_item_look_send;
        RelativeLayout rl_show;

        TextView order_item_again_send;
    }
}
