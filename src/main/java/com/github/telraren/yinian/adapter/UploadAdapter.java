/*
 * Feeds a RecyclerView with one row per pending upload from the list it was given, or with one
 * screen-filling placeholder row when that list is empty. getItemCount and getItemViewType work as
 * a pair: an empty list reports one item of type EMPTY_VIEW, which onCreateViewHolder turns into
 * an EmptyViewHolder and onBindViewHolder skips. For each real row, ViewHolder.bindData shows the
 * item's image, progress, time, title and counts, and wires the delete and start controls to send
 * intents to UpLoadService. The list is kept as passed, not copied, so changes to it show once the
 * adapter is notified.
 */
package com.github.telraren.yinian.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNUpList;
import com.github.telraren.yinian.db.DBManager;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 上传进度的页面
 */
public class UploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast to Activity when the placeholder is sized, so it must be an Activity; it also starts
     * UpLoadService from the row controls.
     */
    private Context context;
    private List<YNUpList> datas;
    private ImageLoader imageLoader;
    /**
     * Must differ from 0, the type the base adapter reports for every real row, so placeholder and
     * upload rows never share recycled holders.
     */
    private static final int EMPTY_VIEW = 10;

    public UploadAdapter(Context context, List<YNUpList> datas) {
        this.context = context;
        this.datas = datas;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Indexes datas directly; only real rows reach it, because the placeholder row is never bound
     * to data.
     */
    private YNUpList getItem(int position) {
        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == EMPTY_VIEW) {
            // Inflating against parent without attaching gives the view layout params from the
            // parent, which the height change below needs.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_empty_upprogress, parent, false);
            // The placeholder fills the screen less 160dp: if DisplayUtils.dp2px turns 160dp into
            // 480 pixels on a 1920-pixel-tall screen, the row is 1440 pixels high.
            int height = DisplayUtils.getScreenHeightPixels((Activity) context);
            view.getRootView().getLayoutParams().height = height - DisplayUtils.dp2px(context, 160f);
            return new EmptyViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_upload, parent, false);
        return new ViewHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The placeholder holder has nothing to bind, which keeps position 0 of an empty list from
        // indexing into datas.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            YNUpList data = getItem(position);
            viewHolder.bindData(data);
            // The tag carries the bound item, so code holding only the row view can get the item
            // back.
            viewHolder.itemView.setTag(data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no data, the single position reported by getItemCount is the placeholder.
        if (datas.size() == 0) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so the placeholder shows: 0 items gives 1, 3 items
        // gives 3.
        return datas.size() > 0 ? datas.size() : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item_upload;
        ImageView iv_upload_avatar;
        TextView tv_upload_title;
        TextView tv_upload_size;
        TextView tv_upload_num;
        TextView tv_upload_time;
        CheckBox cb_upload_start_end;
        ImageView iv_upload_del;
        ProgressBar pro_upp_progressBar;
        TextView num_tip;

        public ViewHolder(View view) {
            super(view);
            rl_item_upload = (RelativeLayout) view.findViewById(R.id.rl_item_upload);
            iv_upload_avatar = (ImageView) view.findViewById(R.id.iv_upload_avatar);
            tv_upload_title = (TextView) view.findViewById(R.id.tv_upload_title);
            tv_upload_size = (TextView) view.findViewById(R.id.tv_upload_size);
            tv_upload_num = (TextView) view.findViewById(R.id.tv_upload_num);
            tv_upload_time = (TextView) view.findViewById(R.id.tv_upload_time);
            cb_upload_start_end = (CheckBox) view.findViewById(R.id.cb_upload_start_end);
            iv_upload_del = (ImageView) view.findViewById(R.id.iv_upload_delete);
            pro_upp_progressBar = (ProgressBar) view.findViewById(R.id.pro_upp_progressBar);
            num_tip = (TextView) view.findViewById(R.id.num_tip);
        }

        /**
         * Listeners are replaced on every bind, so a recycled holder always acts on its current
         * item; a null item leaves the views as the last bind left them.
         */
        public void bindData(final YNUpList listItems) {
            if (listItems != null) {
                // Remote images start with http and load as they are; anything else is taken as a
                // local path and given a file scheme prefix.
                if (listItems.getUpimg().startsWith("http")) {
                    imageLoader.displayImage(listItems.getUpimg(), iv_upload_avatar, ImageOptHelper.getCornerOptions(2));
                } else {
                    imageLoader.displayImage("file:///" + listItems.getUpimg(), iv_upload_avatar, ImageOptHelper.getCornerOptions(2));
                }
                pro_upp_progressBar.setProgress(listItems.getUppercent());
                tv_upload_time.setText(listItems.getUptime());
                tv_upload_title.setText((listItems.getUpgntitle()));
                // Asks UpLoadService to delete this upload, passing its ID and its held flag as
                // they stand at the time of the tap.
                iv_upload_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UpLoadService.class);
                        intent.setAction("com.github.telraren.DELETEUPLOAD");
                        intent.putExtra("cancelid", listItems.getUpid());
                        intent.putExtra("iscancel", listItems.isCancel());
                        context.startService(intent);
                    }
                });
                // Ticked while the upload is held; a tap then starts it as the album page's retry does.
                cb_upload_start_end.setChecked(listItems.isCancel());
                cb_upload_start_end.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listItems.isCancel()) {
                            listItems.setIsCancel(false);
                            // The flag is cleared both on the item and in the database before
                            // STARTUP is sent.
                            new DBManager(context).updateUpStatus(listItems.getUpid(), false);
                            context.startService(new Intent(context, UpLoadService.class).setAction("com.github.telraren.STARTUP"));
                        }
                        // The box's own toggle is undone by resetting it to the flag: after a
                        // restart it shows unticked, and a tap on an item that isn't held leaves
                        // it unticked with nothing changed.
                        cb_upload_start_end.setChecked(listItems.isCancel());
                    }
                });
                // Shows the two counts as upNum/upTotalNum, so 3 and 10 give 3/10.
                num_tip.setText(listItems.getUpNum() + "/" + listItems.getUpTotalNum());
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
