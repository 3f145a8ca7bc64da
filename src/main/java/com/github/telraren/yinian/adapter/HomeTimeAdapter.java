/*
 * Shows home timeline entries as cards in a RecyclerView, each with a cover picture sized to the
 * first picture's aspect ratio, an optional picture-count badge, a type icon and a name. The
 * constructor keeps the caller's list by reference, and addItemsFromBottom appends to that same
 * list while getIdByDirection reads it, so caller and adapter share it. onBindViewHolder hands
 * each item to ViewHolder.bindData, which sets its views again because holders are reused for
 * other items. Tapping a card opens the detail screen for that entry's eid.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TimelineDetailNetWorkActivity;
import com.github.telraren.yinian.bean.YNHomeTimeStatus;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<YNHomeTimeStatus> mDatas = new ArrayList<>();
    private Context context;

    /**
     * The given list is kept as is, not copied. It may be null, which getItemCount reports as zero
     * items.
     */
    public HomeTimeAdapter(Context context,List<YNHomeTimeStatus> mDatas){
        this.context=context;
        this.mDatas=mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself. The
        // holder's fields are filled by xUtils injection in its constructor.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hometime,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own ViewHolder type is bound. Any other holder is left untouched.
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            final YNHomeTimeStatus listItems = mDatas.get(position);
            viewHolder.bindData(listItems);
            // The bound item is stored as the row's tag, so code holding only the view can reach
            // its data.
            viewHolder.itemView.setTag(listItems);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas!=null?mDatas.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.cardView)
        private CardView cardView;

        @ViewInject(R.id.item_hometime_pic)
        private SimpleDraweeView item_hometime_pic;

        @ViewInject(R.id.item_hometime_iv)
        private RelativeLayout item_hometime_iv;

        @ViewInject(R.id.item_hometime)
        LinearLayout item_hometime;

        @ViewInject(R.id.hometime_numtip)
        private RelativeLayout hometime_numtip;
        @ViewInject(R.id.hometime_numtip_tv)
        private TextView hometime_numtip_tv;

        @ViewInject(R.id.item_hometime_type)
        private ImageView item_hometime_type;

        @ViewInject(R.id.item_hometime_name)
        private TextView item_hometime_name;

        @ViewInject(R.id.ic_hometime_itemtop)
        ImageView ic_hometime_itemtop;


        public ViewHolder(View itemView) {
            super(itemView);
            // Injection must run before bindData, since it fills every @ViewInject field from
            // itemView.
            x.view().inject(this,itemView);
        }


        public void bindData(final YNHomeTimeStatus listItems) {
            cardView.setRadius(UIHelper.dip2px(context,10));//设置圆角角度
            cardView.setPreventCornerOverlap(false);
            cardView.setCardElevation(UIHelper.dip2px(context,2));
            // Without pictures, the layout params are left as the reused view last had them.
            if (listItems.getPicList() != null && listItems.getPicList().size()>0){
                //计算图片的高度
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) item_hometime_pic.getLayoutParams();
                // Width is half the screen minus 15dp, and height follows the first picture's
                // aspect ratio with integer division. On a 1080px screen where dip2px gives 45,
                // width is 495, and an 800x600 picture gives a height of 495*600/800 = 371.
                lp1.width =UIHelper.getScreenWidth(context)/2-UIHelper.dip2px(context,15);
                lp1.height = lp1.width * listItems.getPicList().get(0).getHeight() / listItems.getPicList().get(0).getWidth();
                item_hometime_pic.setLayoutParams(lp1);
            }


            // The listener is set again on each bind, so a reused card opens the entry it now
            // shows, not an earlier one.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, TimelineDetailNetWorkActivity.class).putExtra("eid",listItems.getEid()));
                }
            });

            // hasPic is computed once and reused to guard each access to the first picture below.
            final boolean hasPic = listItems.getPicList() != null && listItems.getPicList().size()>0;
            // The badge and the top icon appear only when the first picture's count is above one.
            // Otherwise both are hidden, so a reused card drops them.
            if(hasPic && listItems.getPicList().get(0).getCnt()>1){
                hometime_numtip.setVisibility(View.VISIBLE);
                hometime_numtip_tv.setText(String.valueOf(listItems.getPicList().get(0).getCnt()));
                ic_hometime_itemtop.setVisibility(View.VISIBLE);
            }else{
                hometime_numtip.setVisibility(View.GONE);
                ic_hometime_itemtop.setVisibility(View.GONE);
            }

            // Only eMain values 0 and 4 change the type icon or load an image. Any other value
            // leaves them as the reused card last showed them.
            switch (listItems.geteMain()){
                case 0:
                    item_hometime_type.setVisibility(View.GONE);
                    if (hasPic) {
                        // Type 0 hides the type icon and shows the first picture's thumbnail.
                        ImageOptHelper.showImageLoaderHomeTime(listItems.getPicList().get(0).getThumbnail(),item_hometime_pic,context);
                    }
                    break;
                case 4:
                    // Type 4 hides the count badge even if the check above showed it, shows the
                    // type icon, and loads the first picture's cover instead of its thumbnail. The
                    // top icon keeps the state set above.
                    hometime_numtip.setVisibility(View.GONE);
                    item_hometime_type.setVisibility(View.VISIBLE);
                    if (hasPic) {
                        ImageOptHelper.showImageLoaderHomeTime(listItems.getPicList().get(0).getPcover(),item_hometime_pic,context);
                    }
                    break;
            }
            item_hometime_name.setText(listItems.getGname());
        }
    }

    /**
     * Appends to the end of the shared list and notifies only the inserted range, so existing rows
     * are not rebound. With 10 items and 5 new ones, it reports 5 insertions starting at index 10.
     * Null or empty input does nothing.
     */
    public void addItemsFromBottom(List<YNHomeTimeStatus> list) {
        if (list == null || list.size() == 0){
            return;
        }
        int start = mDatas.size();
        mDatas.addAll(start,list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * 根据方向获取id
     */
    public int getIdByDirection(boolean top) {
        // Returns the eid of the first item when top is true and of the last item otherwise, and 0
        // when the list is empty.
        if (top) {
            return mDatas.size() > 0 ? mDatas.get(0).getEid() : 0;
        } else {
            return mDatas.size() > 0 ? mDatas.get(mDatas.size() - 1).getEid() : 0;
        }
    }

}
