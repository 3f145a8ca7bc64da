/*
 * Binds a list of YNOrder objects to RecyclerView rows, with an optional header view at adapter
 * position 0 that shifts every data index down by one. getItemViewType, getItemCount,
 * onBindViewHolder and getRealPosition all apply that same offset, so they must stay consistent
 * whenever the header changes. Each normal row's ViewHolder shows the order's first product line
 * and keeps its expanded or collapsed state on the order itself, so the state survives view
 * recycling. Its click handlers start other activities. EditAddressNext posts address fields to
 * the shop server and, on a success reply, removes the entry at the given data index and redraws
 * the list.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LookSendWebActivity;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.activity.ShopContactServiceActivity;
import com.github.telraren.yinian.activity.TimeGoodsAlbumActivity;
import com.github.telraren.yinian.activity.TimeGoodsDrawActivity;
import com.github.telraren.yinian.activity.TimeGoodsJointActivity;
import com.github.telraren.yinian.activity.TimeGoodsLomoPreViewActivity;
import com.github.telraren.yinian.activity.VoiceCardPreViewActivity;
import com.github.telraren.yinian.bean.YNOrder;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The context passed to the constructor must be an Activity, because it is cast to one; any other
 * Context type throws ClassCastException at construction.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    /**
     * View type values returned by getItemViewType; TYPE_HEADER is returned only when a header is
     * set and the position is 0.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;
    private Context context;
    private Activity activity;
    /**
     * Held by reference, so the caller's list and this adapter share it; EditAddressNext removes
     * entries from it directly.
     */
    private List<YNOrder> datas;
    /**
     * Null means there is no header and adapter positions equal data indices.
     */
    private View mHeaderView;
    /**
     * Sent as the "userid" form field by EditAddressNext.
     */
    private int userId;

    public OrderListAdapter(Context context, List<YNOrder> datas, int userid) {
        super();
        this.context = context;
        activity = (Activity) context;
        this.datas = datas;
        this.userId = userid;
    }

    /**
     * notifyItemInserted(0) tells the RecyclerView that the count grew by one at the top, which
     * shifts every existing row down by one position.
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
        // With a header, position 0 is the header and positions 1 and up are orders; without one,
        // every position is an order.
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }


    /**
     * Takes a data index, not an adapter position, so callers must remove the header offset first.
     */
    private YNOrder getItem(int position) {
        return datas.get(position);
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header reuses the single mHeaderView instance; the ViewHolder constructor recognises
        // it and skips the row field lookups.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent's
        // layout params still apply.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.yn_item_order, parent, false);
        return new OrderListAdapter.ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.ViewHolder holder, int position) {
        // Header holders have no row fields bound, so binding them must stop here.
        if (getItemViewType(position) == TYPE_HEADER)
            return;
        // With a header, the position is shifted back by one. For example, position 3 maps to
        // datas index 2.
        int pos = mHeaderView == null ? position : position - 1;
        final YNOrder listItems = getItem(pos);
        // The data index, not the adapter position, is handed to the row as its point.
        holder.bindData(listItems, pos);
        // Tagging the row view with its order lets code holding only the view read the order back.
        holder.itemView.setTag(listItems);
    }

    /**
     * Uses the layout position, so with a header the header itself maps to -1 and the first order
     * maps to 0.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // For example, 5 orders plus a header give 6 items.
        return mHeaderView == null ? datas.size() : datas.size() + 1;
    }

    /**
     * Builds an ordered form body and POSTs it asynchronously. point is a data index into datas,
     * already free of the header offset, and the entry at that index is removed only after a
     * success reply.
     */
    private void EditAddressNext(String type, String addressID, String receiver, String phone, String province,
                                 String city, String area, String detail, final int point) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(userId));
        mParam.put("type", type);
        // addressID is left out of the request entirely when StringUtils.isEmpty reports it empty.
        if (!StringUtils.isEmpty(addressID)) {
            mParam.put("addressID", addressID);
        }
        mParam.put("receiver", receiver);
        mParam.put("phone", phone);
        mParam.put("province", province);
        mParam.put("city", city);
        mParam.put("area", area);
        mParam.put("detail", detail);
        // The endpoint URL is the concatenation of two string resources: the shop base URL and the
        // address-management path.
        StringRequest req = new StringRequest(context.getString(R.string.SHOP_URL) + context.getString(R.string.ynManageAddress))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        try {
                            // optString and optInt return "" and 0 for missing keys, so a reply
                            // without "code" still passes the code check and success then depends
                            // only on msg being "success".
                            JSONObject jsonObject = new JSONObject(s.toString());
                            String msg = jsonObject.optString("msg");
                            int code = jsonObject.optInt("code");
                            if(msg.equals("success")&&code==0){
                                // notifyDataSetChanged rebinds every row, which also refreshes the
                                // point index captured by later rows after the removal shifts them
                                // up.
                                datas.remove(point);
                                notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Any HTTP failure shows a short toast asking the user to check the
                        // network, and the list is left as it was.
                        Toast.makeText(context, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
                    }
                });
        // A new client is built for each call; executeAsync returns at once, and the listener runs
        // when the reply arrives.
        LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(req);
    }

    /**
     * Declared as an inner class so it can read the adapter's mHeaderView and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView order_item_status;
        ImageView order_item_show;
        LinearLayout order_item_moreinfo;
        TextView order_item_number;
        TextView order_item_time;
        TextView order_item_people;
        TextView order_item_telpheone;
        TextView order_item_address;
        SimpleDraweeView order_item_pic;
        TextView order_shop_name;
        TextView order_shop_price;
        TextView order_shopsnum;

        TextView order_item_contactservice; //联系客服
        TextView order_item_again_send;      //再次寄出
        TextView order_item_look_send;      //查看物流


        public ViewHolder(View itemView) {
            super(itemView);
            // For the header view every field stays null, which is why onBindViewHolder returns
            // before calling bindData on it.
            if (itemView != mHeaderView) {
                order_item_status = (TextView) itemView.findViewById(R.id.order_item_status);
                order_item_show = (ImageView) itemView.findViewById(R.id.order_item_show);
                order_item_moreinfo = (LinearLayout) itemView.findViewById(R.id.order_item_moreinfo);
                order_item_number = (TextView) itemView.findViewById(R.id.order_item_number);
                order_item_time = (TextView) itemView.findViewById(R.id.order_item_time);
                order_item_people = (TextView) itemView.findViewById(R.id.order_item_people);
                order_item_telpheone = (TextView) itemView.findViewById(R.id.order_item_telpheone);
                order_item_address = (TextView) itemView.findViewById(R.id.order_item_address);
                order_item_pic = (SimpleDraweeView) itemView.findViewById(R.id.order_item_pic);
                order_shop_name = (TextView) itemView.findViewById(R.id.order_shop_name);
                order_shop_price = (TextView) itemView.findViewById(R.id.order_shop_price);
                order_shopsnum = (TextView) itemView.findViewById(R.id.order_shopsnum);

                order_item_contactservice = (TextView) itemView.findViewById(R.id.order_item_contactservice);
                order_item_again_send = (TextView) itemView.findViewById(R.id.order_item_again_send);
                order_item_look_send = (TextView) itemView.findViewById(R.id.order_item_look_send);
            }
        }

        /**
         * Fills the row from the order and installs four click handlers that capture this order. A
         * null order skips all binding.
         */
        public void bindData(final YNOrder listItems, final int point) {
            if (listItems != null) {
                order_item_status.setText(listItems.getEbOrderStatus());
                order_item_number.setText(listItems.getEbOrderNumber());
                order_item_time.setText(listItems.getEbOrderPlaceTime());
                order_item_people.setText(listItems.getAddressReceiver());
                order_item_telpheone.setText(listItems.getAddressPhoneNumber());
                order_item_address.setText(listItems.getAddressDetail());
                // The picture, name, price and count all come from the first entry of the order's
                // item list; the price gets a yuan sign prefix and the count a label prefix.
                ImageOptHelper.showFrescoTodayshow(Uri.parse(listItems.getItem().get(0).getEbGoodsPic()), order_item_pic, context);
                order_shop_name.setText(listItems.getItem().get(0).getEbGoodsName());
                order_shop_price.setText("¥" + listItems.getItem().get(0).getEbGoodsPrice());
                order_shopsnum.setText("数量：" + listItems.getItem().get(0).getItemNum());
                // Visibility is read back from the order's show flag, because holders are recycled
                // across orders.
                order_item_moreinfo.setVisibility(listItems.isShow() ? View.VISIBLE : View.GONE);
                // The icons are crossed: an expanded row shows order_item_showno and a collapsed
                // row shows order_item_showyes.
                order_item_show.setImageResource(listItems.isShow() ? R.drawable.order_item_showno : R.drawable.order_item_showyes);
                order_item_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click flips the flag on the order and updates the views directly,
                        // without notifying the adapter.
                        if (!listItems.isShow()) {
                            listItems.setShow(true);
                            order_item_moreinfo.setVisibility(View.VISIBLE);
                            order_item_show.setImageResource(R.drawable.order_item_showno);
                        } else {
                            listItems.setShow(false);
                            order_item_moreinfo.setVisibility(View.GONE);
                            order_item_show.setImageResource(R.drawable.order_item_showyes);
                        }
                    }
                });
                // The goods ID is read once at bind time and used by the resend handler.
                final int ebGoodId = listItems.getEbGoodsID();
                //再次寄出
                order_item_again_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // IDs 1 to 4 each store the same value in the static MainActivity.goodsid
                        // before opening TimeGoodsAlbumActivity, so the ID travels through shared
                        // static state rather than through an intent extra; any other ID does
                        // nothing.
                        switch (ebGoodId) {
                            case 1:
                                MainActivity.goodsid = 1;
                                context.startActivity(new Intent(context, TimeGoodsAlbumActivity.class));
                                break;
                            case 2:
                                MainActivity.goodsid = 2;
                                context.startActivity(new Intent(context, TimeGoodsAlbumActivity.class));
                                break;
                            case 3:
                                MainActivity.goodsid = 3;
                                context.startActivity(new Intent(context, TimeGoodsAlbumActivity.class));
                                break;
                            case 4:
                                MainActivity.goodsid = 4;
                                context.startActivity(new Intent(context, TimeGoodsAlbumActivity.class));
                                break;
                            default:
                                break;
                        }
                    }
                });
                //联系客服
                order_item_contactservice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ShopContactServiceActivity.class));
                    }
                });
                //查看物流
                order_item_look_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras are attached before the check, but the intent is started only
                        // when both logistics values are non-null.
                        Intent intent = new Intent(context, LookSendWebActivity.class);
                        intent.putExtra("ebOrderLogisticsCompany", listItems.getEbOrderLogisticsCompany());
                        intent.putExtra("ebOrderLogisticsNumber", listItems.getEbOrderLogisticsNumber());
                        // Only null counts as missing here; empty strings still open the logistics
                        // page.
                        if (listItems.getEbOrderLogisticsCompany() == null || listItems.getEbOrderLogisticsNumber() == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("对不起，该订单没有物流信息！");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            context.startActivity(intent);

                        }
                    }
                });
                //点击图片查看预览
                order_item_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The goods ID chooses the preview screen: 1 opens
                        // VoiceCardPreViewActivity, 2 TimeGoodsLomoPreViewActivity, 3
                        // TimeGoodsJointActivity and 4 TimeGoodsDrawActivity. Each passes the
                        // first item's itemID, and the click does nothing when that itemID is null
                        // or the ID is anything else.
                        if (listItems.getEbGoodsID() == 1) {//语音明信片
                            if (listItems.getItem().get(0).getItemID() != null) {
                                // Logged under the "orderdebug" tag, only for goods ID 1.
                                Log.d("orderdebug", "itemID=" + listItems.getItem().get(0).getItemID());
                                context.startActivity(new Intent(context, VoiceCardPreViewActivity.class)
                                        .putExtra("itemID", listItems.getItem().get(0).getItemID()));
                            }
                        } else if (listItems.getEbGoodsID() == 2) {
                            if (listItems.getItem().get(0).getItemID() != null) {
                                context.startActivity(new Intent(context, TimeGoodsLomoPreViewActivity.class)
                                        .putExtra("itemID", listItems.getItem().get(0).getItemID()));
                            }
                        } else if (listItems.getEbGoodsID() == 3) {
                            if (listItems.getItem().get(0).getItemID() != null) {
                                context.startActivity(new Intent(context, TimeGoodsJointActivity.class)
                                        .putExtra("itemID", listItems.getItem().get(0).getItemID()));
                            }
                        } else if (listItems.getEbGoodsID() == 4) {
                            if (listItems.getItem().get(0).getItemID() != null) {
                                context.startActivity(new Intent(context, TimeGoodsDrawActivity.class)
                                        .putExtra("itemID", listItems.getItem().get(0).getItemID()));
                            }
                        }
                    }
                });
            }
        }
    }
}
