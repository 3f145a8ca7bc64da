/*
 * Feeds a RecyclerView of time-mark cover choices made of eight cells: a local-picture cell, six
 * official cover pictures and a more-pictures cell. The constructor copies the first six cover
 * URLs into showDatas between two marker strings, and bindData picks one of three layouts by
 * matching the marker text and the position. The local cell opens a PopSetTimeMarksBg popup, and
 * the two listener fields below handle its buttons and dismiss it. The more cell passes every
 * cover URL to TimeMarksMorePicActivity. Tapping a cover records selectedPosotion and reports the
 * URL and position through OnPicChangeListener.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TimeMarksMorePicActivity;
import com.github.telraren.yinian.activity.pop.PopSetTimeMarksBg;
import com.github.telraren.yinian.bean.TimeMarksCoverBean;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 时光记变封面adater
 */

public class TimeMarksCoverAdapter extends RecyclerView.Adapter<TimeMarksCoverAdapter.ViewHolder>{
    /**
     * Source cover beans; the more-pictures cell reads all of them at click time.
     */
    private List<TimeMarksCoverBean.DataBean> mDatas;
    /**
     * Cell contents by adapter position: index 0 and 7 hold marker texts, and 1 to 6 hold cover
     * URLs.
     */
    private List<String> showDatas = new ArrayList<>();
    private Context context;
    /**
     * Position of the highlighted cover. It starts at 0, which is always the local-picture cell,
     * so no cover shows as selected until one is tapped.
     */
    private int selectedPosotion;
    private PopSetTimeMarksBg mpopSetAvatar;

    public TimeMarksCoverAdapter(Context context,List<TimeMarksCoverBean.DataBean> data) {
        this.context = context;
        mDatas = data;
        //需要的展示封面图片个数
        showDatas.add("本地图片");
        // Requires at least six beans; with fewer, mDatas.get throws IndexOutOfBoundsException.
        for (int i=0;i<6;i++){
            showDatas.add(mDatas.get(i).getOfficialCoverPicture());
            mDatas.remove(mDatas.get(i).getOfficialCoverPicture());
        }
        showDatas.add("更多图片");
        // Field initializers run before the constructor body, so both listener fields are already
        // set here. The cast requires context to be an Activity, otherwise a ClassCastException is
        // thrown.
        mpopSetAvatar = new PopSetTimeMarksBg((Activity) context, itemsOnClick,itemsOnTouch);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.time_marks_cover_item, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String coverUrl = showDatas.get(position);
        holder.bindData(coverUrl,position);
    }

    @Override
    public int getItemCount() {
        // Fixed at 8 to match the eight showDatas entries built in the constructor.
        return mDatas == null ? 1 : 8;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView sd_cover;
        ImageView iv_selected,iv_local_select,item_bg;
        public ViewHolder(View itemView) {
            super(itemView);
            sd_cover = itemView.findViewById(R.id.sd_cover);
            iv_local_select = itemView.findViewById(R.id.iv_local_select);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            item_bg = itemView.findViewById(R.id.item_bg);
        }

        public void bindData(final String coverUrl,final int position){
            // Both the text and the position must match, so a cover URL is never bound as the
            // local cell.
            if (TextUtils.equals(coverUrl,"本地图片")&&position==0){
                iv_local_select.setVisibility(View.VISIBLE);
                sd_cover.setVisibility(View.GONE);
                iv_selected.setVisibility(View.GONE);
                item_bg.setVisibility(View.GONE);
                iv_local_select.setImageResource(R.drawable.local_select);
                iv_local_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the popup anchored at the bottom centre of the window, then hides
                        // the title view inside it.
                        mpopSetAvatar.showAtLocation(iv_local_select, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
                        TextView title = (TextView) mpopSetAvatar.mMenuView.findViewById(R.id.btn_alert_avatar_title);
                        title.setVisibility(View.GONE);
                    }
                });
            }else if (TextUtils.equals(coverUrl,"更多图片")&&position==7){
                iv_selected.setVisibility(View.GONE);
                iv_local_select.setVisibility(View.VISIBLE);
                sd_cover.setVisibility(View.GONE);
                item_bg.setVisibility(View.GONE);
                iv_local_select.setImageResource(R.drawable.more_pic);
                iv_local_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collected at click time, so the list holds the cover URL of every bean
                        // in mDatas at that moment, including the six shown here.
                        // TimeMarksMorePicAdapter drops the first six entries of the list it
                        // receives.
                        List<String> strData = new ArrayList<>();
                        for (int i=0;i<mDatas.size();i++){
                            strData.add(mDatas.get(i).getOfficialCoverPicture());
                        }
                        // strData is an ArrayList, so the cast for putStringArrayListExtra
                        // succeeds; the URLs travel under the key "CoverPic".
                        context.startActivity(new Intent(context,TimeMarksMorePicActivity.class).putStringArrayListExtra("CoverPic", (ArrayList<String>) strData));
                    }
                });
            }else{
                iv_local_select.setVisibility(View.GONE);
                sd_cover.setVisibility(View.VISIBLE);

                ImageOptHelper.showFrescoImg(Uri.parse(coverUrl),sd_cover,context);
                // Recycled holders are rebound here, so both the check mark and the
                // half-transparent overlay must be set or cleared on every bind.
                if(selectedPosotion==position){
                    iv_selected.setVisibility(View.VISIBLE);

                    item_bg.setVisibility(View.VISIBLE);
                    item_bg.setAlpha(0.5f);
                }else {
                    iv_selected.setVisibility(View.GONE);
                    item_bg.setVisibility(View.GONE);
                }
                sd_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional; without one, the tap still updates the
                        // highlight.
                        if (listener!=null){
                            listener.setOnPicChangeListener(coverUrl,position);
                        }

                        // Only this cell's views change here. A cell highlighted earlier keeps its
                        // overlay until it is rebound and compares its position with the new
                        // selectedPosotion.
                        selectedPosotion = position;
                        iv_selected.setVisibility(View.VISIBLE);

                        item_bg.setVisibility(View.VISIBLE);
                        item_bg.setAlpha(0.5f);
                    }
                });
            }

        }
    }
    /*
    popwindow中点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismissed first, so the popup closes whichever button was pressed, including ids
            // that fall to default.
            mpopSetAvatar.dismiss();
            switch (v.getId()) {
                case R.id.btn_setuser_take_photo:
                    ImageUtils.pickImageFromCamera((Activity) context);
                    break;
                case R.id.btn_setuser_pick_photo:
                    ImageUtils.pickImageFromAlbum((Activity) context);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 点击popwindow外关闭popwindow
     */
    private View.OnTouchListener itemsOnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Top edge of the popup's content layout; touches above it count as outside the menu.
            int height = mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout).getTop();
            int y = (int) event.getY();
            // Only a finger release dismisses the popup. Example: with the layout top at 900px, an
            // ACTION_UP at y=300 dismisses it and one at y=1000 does not.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    mpopSetAvatar.dismiss();
                }
            }
            // Returning true consumes every touch event, including those that do not dismiss.
            return true;
        }
    };

    public interface OnPicChangeListener{
        /**
         * Called with the tapped cover URL and its adapter position, which is 1 to 6.
         */
        void setOnPicChangeListener(String coverUrl,int position);
    }
    private OnPicChangeListener listener;
    public void setOnPicChangeListener(OnPicChangeListener listener){
        this.listener = listener;
    }
}
