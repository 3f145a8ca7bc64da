/*
 * Shows activity entries as rounded cards in a RecyclerView, one card layout per entry, with a
 * cover image, the name, a date range and a status icon. Data rows map one-to-one onto positions.
 * addItemsFromBottom appends to the same list and reports only the inserted range, so existing
 * cards are not rebound.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNActive;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNUrlHelper;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeActiveListAdapter extends RecyclerView.Adapter<HomeActiveListAdapter.ViewHolder> {
    private Context context;
    private List<YNActive> datas;
    //区别视图类型
    public static final int TYPE_HEADER = 0;  //页面头部
    /**
     * Only TYPE_NORMAL is ever returned by getItemViewType here, so the header and footer values
     * are never produced by this adapter.
     */
    public static final int TYPE_NORMAL = 2;  //列表项
    public static final int TYPE_FOOTER = 1;  //页面尾部

    public HomeActiveListAdapter(Context context, List<YNActive> list) {
        this.context = context;
        this.datas = list;
    }

    /**
     * Every viewType inflates the same card layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //1.加载列表项布局文件
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yn_item_active, parent, false);

        //2.初始化ViewHolder
        return new ViewHolder(v);
    }

    /**
     * Because every position is TYPE_NORMAL, each position binds datas.get(position) directly with
     * no header offset.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //3.获取数据
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof ViewHolder) {
                //获取数据
                YNActive listItem = datas.get(position);
                //4.配置数据
                holder.bindData(listItem);
            }
            return;
        }
    }

    /**
     * 加载底部item数据
     *
     * @param list
     */
    public void addItemsFromBottom(List<YNActive> list) {
        // A null or empty list changes nothing and sends no notification. Otherwise the inserted
        // range starts at the old size: 10 existing items plus 5 new give size 15 and an insert of
        // 5 at index 10.
        if (list != null && list.size() != 0) {
            //使用来添加子项的putList指定添加索引
            this.datas.addAll(datas.size(), list);
            //动画插入添加的列表项
            notifyItemRangeInserted(datas.size() - list.size(), list.size());
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }

    /**
     * 矩形卡片ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.cardView)
        CardView cardView;
        /**
         * 照片
         */
        @ViewInject(R.id.item_active_bg)
        SimpleDraweeView item_active_bg;
        /**
         * 名字
         */
        @ViewInject(R.id.item_active_title)
        TextView item_active_title;
        /**
         * 时间
         */
        @ViewInject(R.id.item_active_time)
        TextView item_active_time;
        /**
         * 状态
         */
        @ViewInject(R.id.item_active_status)
        ImageView item_active_status;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from the inflated card; without it every view field
            // stays null and bindData fails.
            x.view().inject(this, itemView);
        }

        /**
         * 绑定数据
         *
         * @param listItems
         */
        public void bindData(final YNActive listItems) {
            // A null item leaves the recycled card showing whatever it was last bound to.
            if (listItems == null) return;
            // Radius 10dp and elevation 8dp are converted to pixels for the current screen
            // density.
            cardView.setRadius(UIHelper.dip2px(context, 10));
            cardView.setPreventCornerOverlap(false);
            cardView.setCardElevation(UIHelper.dip2px(context, 8));

            ImageOptHelper.showFrescoHome(
                    Uri.parse(YNUrlHelper.getHomeImgUrl(context,listItems.getGpic())),
                    item_active_bg,
                    context);
            item_active_title.setText(listItems.getGname());
            // Each time keeps only the text before its first space, so start "A B" and end "C D"
            // are shown as "A—C".
            item_active_time.setText(listItems.getActivitiStartTime().split(" ")[0] + "—" + listItems.getActivitiEndTime().split(" ")[0]);
            // Status 0 shows the closed icon; any other value shows the opening icon.
            if (listItems.getActivitiStatus() == 0) {
                item_active_status.setImageResource(R.drawable.ic_active_close);
            } else {
                item_active_status.setImageResource(R.drawable.ic_active_opening);
            }

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }
}
