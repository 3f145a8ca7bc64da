/*
 * Shows a user's shipping addresses in a RecyclerView, with an optional single header view that
 * takes adapter position 0 and shifts every address row down by one. Each row can open an edit
 * screen, ask to delete its address, or be picked; picking broadcasts the chosen address inside
 * the app and closes the hosting Activity. A delete posts the row's fields to the shop's
 * manage-address endpoint. Only when the reply reports success is the matching entry removed from
 * the shared list and the list redrawn.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ShopAddressEditActivity;
import com.github.telraren.yinian.bean.YNAddress;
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

public class ShopAddressListAdapter extends RecyclerView.Adapter<ShopAddressListAdapter.ViewHolder> {

    /**
     * View type values returned by getItemViewType; TYPE_HEADER only ever applies to position 0,
     * and only while a header view is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    // Store the context for easy access
    private Context context;
    private Activity activity;
    /**
     * Held by reference, not copied, so the removal after a successful delete also changes the
     * caller's list.
     */
    private List<YNAddress> datas;
    private View mHeaderView;
    /**
     * Sent as the userid parameter on every manage-address request.
     */
    private int userId;

    public ShopAddressListAdapter(Context context, List<YNAddress> datas, int userid) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; the cast result
        // is kept so a picked row can finish the screen.
        this.activity = (Activity) context;
        this.datas = datas;
        this.userId = userid;
    }

    /**
     * Builds the request form and sends it asynchronously, so the call returns before any reply.
     * Whatever type is passed, a success reply only removes the row whose id equals addressID.
     * point is accepted but not read here.
     */
    private void EditAddressNext(String type, final String addressID,
                                 String receiver, String phone, String province,
                                 String city, String area, String detail, final int point) {
        // LinkedHashMap keeps the parameters in insertion order; an empty addressID is left out
        // entirely rather than sent blank.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", String.valueOf(userId));
        mParam.put("type", type);
        if (!StringUtils.isEmpty(addressID)) {
            mParam.put("addressID", addressID);
        }
        mParam.put("receiver", receiver);
        mParam.put("phone", phone);
        mParam.put("province", province);
        mParam.put("city", city);
        mParam.put("area", area);
        mParam.put("detail", detail);
        StringRequest req = new StringRequest(context.getString(R.string.SHOP_URL) + context.getString(R.string.ynManageAddress))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.toString());
                            // Both checks must pass: code 0 with any msg other than "success"
                            // leaves the list untouched. A reply that is not JSON throws and is
                            // only logged below.
                            if (jsonObject.optString("msg").equals("success") && jsonObject.optInt("code") == 0) {
                                // The row is looked up by its address id at reply time, since
                                // earlier removals may have shifted the index captured at bind.
                                for (int i = 0; i < datas.size(); i++) {
                                    if (String.valueOf(datas.get(i).getAddressID()).equals(addressID)) {
                                        datas.remove(i);
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // A transport failure only shows a short toast asking the user to check
                        // the network; the list is not changed.
                        Toast.makeText(context, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
                    }
                });
        // A new client is built for each call, from an HttpConfig bound to the adapter's context.
        LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(req);
    }


    /**
     * Reports an insertion at position 0, which shifts every address row down by one;
     * getItemCount, onBindViewHolder and getRealPosition all read mHeaderView to apply the same
     * offset.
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
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    private YNAddress getItem(int position) {
        return datas.get(position);
    }


    @Override
    public ShopAddressListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The header holder wraps the supplied header view itself, so only one header instance
        // exists; the ViewHolder constructor skips the row lookups for it.
        if (mHeaderView != null && viewType == TYPE_HEADER)
            holder = new ViewHolder(mHeaderView);
        else {
            // Inflate the custom layout
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_address, parent, false);
            // Return a new holder instance
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Header rows carry no address data and their row fields are null, so they are left
        // unbound.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // Maps the position to a data index. With a header, position 3 becomes datas index 2.
        final int pos = mHeaderView == null ? position : position - 1;
        final YNAddress listItems = getItem(pos);
        viewHolder.bindData(listItems, pos);
        viewHolder.itemView.setTag(listItems);
    }

    /**
     * Converts a holder's layout position to a datas index. With a header, layout position 4 gives
     * index 3, and the header itself at position 0 gives -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: for example, 5 addresses plus a header report 6 items.
        return mHeaderView == null ? datas.size() : datas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * All of these stay null for the header holder, because the constructor returns before
         * finding them.
         */
        LinearLayout order_address_next;
        TextView order_name;
        TextView order_telephone;
        TextView order_address;
        LinearLayout address_edit;
        LinearLayout address_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) return;
            order_address_next = (LinearLayout) itemView.findViewById(R.id.order_address_next);
            order_name = (TextView) itemView.findViewById(R.id.order_name);
            order_telephone = (TextView) itemView.findViewById(R.id.order_telephone);
            order_address = (TextView) itemView.findViewById(R.id.order_address);
            address_edit = (LinearLayout) itemView.findViewById(R.id.address_edit);
            address_delete = (LinearLayout) itemView.findViewById(R.id.address_delete);

        }

        /**
         * Fills the row and sets fresh listeners on every bind, so a recycled holder acts on its
         * current address. A null item leaves the views and listeners as they were last bound.
         * point is only passed on to EditAddressNext.
         */
        public void bindData(final YNAddress listItems, final int point) {
            if (listItems != null) {
                order_name.setText(listItems.getAddressReceiver());
                order_telephone.setText(listItems.getAddressPhoneNumber());
                order_address.setText(listItems.getAddressDetail());
                address_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(context, ShopAddressEditActivity.class);
                        mIntent.putExtra("type", "modify");
                        // The edit screen receives the whole address object, with the mode string
                        // "modify" in the type extra.
                        mIntent.putExtra("YNAddress", listItems);
                        context.startActivity(mIntent);
                    }
                });
                address_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion waits for the positive button of a confirmation dialog; the
                        // negative button only closes the dialog.
                        new AlertDialog.Builder(context).setMessage(
                                "确定删除该地址").setPositiveButton(R.string.yn_app_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        EditAddressNext("delete", String.valueOf(listItems.getAddressID()), listItems.getAddressReceiver(),
                                                listItems.getAddressPhoneNumber(), listItems.getAddressProvince(),
                                                listItems.getAddressCity(), listItems.getAddressArea(), listItems.getAddressDetail(), point);
                                        // This broadcast goes out right after the request is
                                        // queued, before the server answers. Receivers therefore
                                        // hear of the delete whether or not the row is later
                                        // removed.
                                        context.sendBroadcast(new Intent("com.github.telraren.UPDATESHOPADDRESS").putExtra("addressid", listItems.getAddressID()));
                                    }
                                }).setNegativeButton(R.string.yn_app_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                    }
                                }).show();
                    }
                });

                order_address_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("com.github.telraren.UPDATESHOPRECEIVER");
                        // setPackage limits delivery of the picked address to receivers inside
                        // this app.
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("YNAddress", listItems);
                        context.sendBroadcast(intent);
                        // Closes the address list right after the pick is sent; this call is why
                        // the constructor keeps the context as an Activity.
                        activity.finish();
                    }
                });
            }

        }

    }

}
