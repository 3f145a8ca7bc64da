/*
 * Binds a list of YNShop goods to a RecyclerView, with an optional header view that takes adapter
 * position 0 and moves every goods row down by one. getItemViewType picks the row type.
 * onCreateViewHolder uses that type to wrap the header view as it is or to inflate a shop row.
 * onBindViewHolder skips the header and turns the adapter position back into a data index before
 * the ViewHolder fills the row. Each goods row gets a background colour that alternates by data
 * index, a sized Fresco image, name and price text, and a click handler that opens the goods
 * detail screen and, for goods IDs 1 to 4, sends a "record" broadcast.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TimeGoodsShopDetailActivity;
import com.github.telraren.yinian.bean.YNShop;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

/**
 * 添加头部View， RecyclerView Adapter
 */
public class TimeGoodsShopListAdapter extends RecyclerView.Adapter<TimeGoodsShopListAdapter.ViewHolder> {

    /**
     * TYPE_HEADER also serves as the header's adapter position, since the header is always at
     * position 0.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;   //说明是不带有header和footer的

    private View mHeaderView;
    private Context context;

    private List<YNShop> datas;

    public TimeGoodsShopListAdapter(Context context, List<YNShop> datas) {
        this.context = context;
        this.datas = datas;
    }


    /**
     * After this call getItemCount counts one more item and every data row moves down one
     * position; notifyItemInserted(0) reports that extra item to the RecyclerView.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(TYPE_HEADER);
    }


    public View getHeaderView() {
        return mHeaderView;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 counts as the header only when a header is set; without one it is an ordinary
        // data row.
        if (mHeaderView != null && position == TYPE_HEADER) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    private YNShop getItem(int position) {
        // Takes a data index, not an adapter position; callers must subtract the header offset
        // first.
        return datas.get(position);
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The one header view instance is used directly as the item view. The ViewHolder
        // constructor recognises it by identity and does no child lookups.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_shop, parent, false);
            return new ViewHolder(view);
        }

    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Header holders have null child fields, so returning here keeps bindData from touching
        // them.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // Uses the position argument, shifted back by one when
        // there is a header. For example, with a header, position 3 maps to data index 2.
        final int pos = mHeaderView == null ? position : position - 1;
        final YNShop listItems = getItem(pos);

        holder.bindData(listItems,pos);
        // The tag lets code that holds only the item view read its YNShop back.
        holder.itemView.setTag(listItems);

    }

    //定义的子类ViewHolder直接继承于RecyclerView.ViewHolder，这里要注意的是如果Adapter构造函数中的view参数是我们的根布局的时候，可以如例所示直接获取我们添加的子控件;但是如果构造函数中的View参数是null，调用inflate(int resource, ViewGroup root, boolean attachToRoot)去获取布局，最后return一个root的时候，需要findViewById的方式获取子View
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout shop_item;
        SimpleDraweeView shop_item_bg;
        TextView shop_name;
        TextView shop_tittle;

        public ViewHolder(View itemView) {
            super(itemView);
            //判断header的引用对于类型的引用是否一致
            if (itemView == mHeaderView) return;
            shop_item =  (LinearLayout) itemView.findViewById(R.id.shop_item);
            shop_item_bg=  (SimpleDraweeView) itemView.findViewById(R.id.shop_item_bg);
            shop_name = (TextView) itemView.findViewById(R.id.shop_name);
            shop_tittle = (TextView) itemView.findViewById(R.id.shop_tittle);
        }

        /**
         * point is the data index, not the adapter position, so the first goods row is gray
         * whether or not a header is shown. For a null item nothing is set, and a recycled holder
         * keeps its earlier contents.
         */
        public void bindData(final YNShop listItems, final int point) {


            if (listItems != null) {
                if(point%2==0){
                    shop_item.setBackgroundColor(context.getResources().getColor(R.color.shop_bg_gray));
                }else {
                    shop_item.setBackgroundColor(context.getResources().getColor(R.color.shop_bg_white));
                }
                // Copied into a final local so the click listener uses the ID read at bind time.
                final int ebGoodId = listItems.getEbGoodsID();
                // Width fills the row and height comes from UIHelper.getShopItemHigh; a new
                // LayoutParams is built on every bind.
                shop_item_bg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIHelper.getShopItemHigh(context)));
                String paths = YNUrlHelper.getHomeImgUrl(context, listItems.getEbGoodsPic());
                Uri uri = Uri.parse(paths);
                ImageOptHelper.showFrescoHome(uri, shop_item_bg,context);
                shop_name.setText(listItems.getEbGoodsName());
                // Reads as introduction, then ",仅售" and the price, then "元/" and the unit; e.g.
                // introduce "A", price 9.9 and unit "张" give "A,仅售9.9元/张".
                shop_tittle.setText(listItems.getEbGoodsIntroduce()+",仅售"+listItems.getEbGoodsPrice()+"元/"+listItems.getEbGoodsUnit());

                shop_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context,TimeGoodsShopDetailActivity.class).putExtra("goodsID",ebGoodId));//点击进入商品详情
                        // Goods IDs 1 to 4 each also send a "record" broadcast with a fixed key
                        // and the value 1; any other ID only opens the detail screen.
                        switch (ebGoodId){
                            case 1:
                                Intent statintent1 = new Intent("record");
                                statintent1.putExtra("key","makeVoicePostcard_4");
                                statintent1.putExtra("value",1);
                                context.sendBroadcast(statintent1);
                                break;
                            case 2:
                                Intent statintent2 = new Intent("record");
                                statintent2.putExtra("key","makeLomoCard_4");
                                statintent2.putExtra("value",1);
                                context.sendBroadcast(statintent2);
                                break;
                            case 3:
                                Intent statintent3 = new Intent("record");
                                statintent3.putExtra("key","makePhotoPuzzle_4");
                                statintent3.putExtra("value",1);
                                context.sendBroadcast(statintent3);
                                break;
                            case 4:
                                Intent statintent4 = new Intent("record");
                                statintent4.putExtra("key","makeDrawingPin_4");
                                statintent4.putExtra("value",1);
                                context.sendBroadcast(statintent4);
                                break;
                        }



                    }
                });

            }




        }
    }



    //获取数据的数量
    @Override
    public int getItemCount() {
        // One is added for the header; e.g. 5 goods with a header give 6 items, with positions 1
        // to 5 holding data indexes 0 to 4.
        return mHeaderView == null ? datas.size() : datas.size() + 1;
    }


    /**
     * Uses the holder's layout position rather than the position it was bound at; the header
     * holder yields -1 while a header is set.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

}
