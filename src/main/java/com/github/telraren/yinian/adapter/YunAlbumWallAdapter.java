/*
 * Shows a square grid of photo thumbnails and lets the user pick one. Picks are kept as URLs in
 * the static SelectedImg.mSelectedImage collection, which every bound cell reads and writes.
 * onBindViewHolder passes each YNPhoto to ViewHolder.bindData, which draws the check mark and tint
 * from that shared collection, loads the thumbnail with Fresco and installs a tap handler. A tap
 * changes the shared selection and then reports its size to the hosting activity, whose type
 * depends on MainActivity.goodsid. getIdByDirection and the two addItems methods support paging:
 * they take a reference pid from one end of the list and insert new photos at that end.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.activity.YunAlbumActivity;
import com.github.telraren.yinian.activity.YunAlbumActivity2;
import com.github.telraren.yinian.bean.RepaceImg;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class YunAlbumWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The backing list is held by reference and changed in place by the addItems methods.
     */
    private List<YNPhoto> datas;

    private Context context;
    /**
     * The tap handler casts this to YunAlbumActivity or YunAlbumActivity2 according to
     * MainActivity.goodsid, so it must be the matching type or the cast throws.
     */
    private Activity activity;

    /**
     * Each tap that selects a photo appends one entry here, recording the bound position with
     * scale true. This adapter only appends entries and flips their scale flag.
     */
    private List<RepaceImg> repaceImgs = new ArrayList<>();

    public YunAlbumWallAdapter(Context context, List<YNPhoto> datas,Activity activity) {
        this.context = context;
        this.datas = datas;
        this.activity = activity;
    }

    private YNPhoto getItem(int position){
        return datas.get(position);
    }

    /**
     * 加载布局
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // The cell is inflated against parent without being attached, because RecyclerView adds
        // the view itself.
        final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_yunalbum_select_item, parent, false);

        return new ViewHolder(convertView);
    }


    /**
     * 数据加载
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rv_holder, final int position) {

        if(rv_holder instanceof ViewHolder){

            // The photo is also stored as the item view's tag, so it can be read back from the
            // view alone.
            YNPhoto listItems = getItem(position);

            ((ViewHolder) rv_holder).bindData(listItems, position);

            ((ViewHolder) rv_holder).itemView.setTag(listItems);
        }
    }


    @Override
    public int getItemViewType(int position) {

        // This returns the default, so all cells share one view type and one layout.
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Returns the pid at the end the next page should start from: the first item when going up,
     * the last when going down. Going up on an empty list gives 0. Going down needs at least one
     * item, because an empty list makes datas.get(-1) throw.
     */
    public int getIdByDirection(boolean goTop)
    {
        int id=0;
        if(goTop)
        {
            //请求向上 取第一项的ID 作为参考ID
            if(datas.size()>0) id=datas.get(0).getPid();
        }
        else
        {
            //请求向下 取最后一项的ID 作为参考ID
            id=datas.get(datas.size()-1).getPid();

        }
        return id;
    }

    //将新的项目append到末尾
    public void addItemsFromBottom(List<YNPhoto> items)
    {
        if(items!=null){

            int start = datas.size();
            // New items are appended after the current end and only the new range is announced.
            // For example, 20 existing and 10 new items notify positions 20 to 29. A null list is
            // ignored.
            datas.addAll(start,items);
            notifyItemRangeInserted(start, items.size());

        }
    }

    //将新的项目插入到开头
    public void addItemsFromTop(List<YNPhoto> items)
    {

        if(items!=null){
            // New items go in front, so existing items shift down by items.size(). For example, 5
            // new items are announced as positions 0 to 4.
            datas.addAll(0,items);
            notifyItemRangeInserted(0, items.size());

        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder  {

        ImageView mSelect;

        RelativeLayout ll_item_album_wall;


        SimpleDraweeView iv_album_grid_item_image;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_item_album_wall = (RelativeLayout)itemView.findViewById(R.id.iv_album_grid_item);

            iv_album_grid_item_image = (SimpleDraweeView)itemView.findViewById(R.id.iv_album_grid_item_image);

            mSelect = (ImageView) itemView.findViewById(R.id.id_item_select);

            // 保持条目为正方形
            DisplayUtils.addOnPreDrawListenerWhileAttached(itemView, new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // On every pre-draw the cell's width and height are set to its measured width,
                    // so a 360-pixel-wide column gives a 360 by 360 cell. Returning true lets the
                    // draw go ahead.
                    ViewGroup.LayoutParams vlp = itemView.getLayoutParams();
                    vlp.height = itemView.getMeasuredWidth();
                    vlp.width = itemView.getMeasuredWidth();
                    itemView.setLayoutParams(vlp);
                    return true;
                }
            });

        }

        public void bindData(final YNPhoto listItems, final int position) {

            if(listItems!=null){

                // The photo's URL is the key in the shared selection, so the same URL shows the
                // same state at any position.
                final String item = listItems.getUrl();

                if (SelectedImg.mSelectedImage.contains(item))
                {
                    mSelect.setImageResource(R.drawable.pictures_selected);
                    // Selected cells get a check mark and a translucent black filter. The else
                    // branch clears both, so a recycled cell does not keep an earlier photo's
                    // state.
                    iv_album_grid_item_image.setColorFilter(Color.parseColor("#33000000"));
                } else
                {
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    iv_album_grid_item_image.setColorFilter(null);
                }

                // The thumbnail address is built by YNUrlHelper.getWallUrl, passed through
                // StringUtils.repaceImgUrl, then loaded by Fresco.
                String paths = YNUrlHelper.getWallUrl(context,listItems.getThumbnail());

                Uri uri = Uri.parse(StringUtils.repaceImgUrl(paths));
                ImageOptHelper.showFrescoImg(uri,iv_album_grid_item_image, context);

                iv_album_grid_item_image.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        // A photo can be added only while the selection is empty, so this handler
                        // never puts more than one URL in it.
                        if (SelectedImg.mSelectedImage.size() < 1)
                        {

                            if (SelectedImg.mSelectedImage.contains(item))
                            {

                                for (int i = 0; i < repaceImgs.size(); i++){

                                    RepaceImg repaceImg = repaceImgs.get(i);

                                    if(repaceImg.getPosition()==position){
                                        repaceImg.setScale(false);
                                    }
                                }

                                SelectedImg.mSelectedImage.remove(item);
                                mSelect.setImageResource(R.drawable.picture_unselected);
                                iv_album_grid_item_image.setColorFilter(null);

                            } else
                            {
                                // Records the tapped position with scale true, then adds the URL
                                // and marks the cell selected.
                                RepaceImg repaceImg = new RepaceImg();
                                repaceImg.setPosition(position);
                                repaceImg.setScale(true);
                                repaceImgs.add(repaceImg);

                                SelectedImg.mSelectedImage.add(item);
                                mSelect.setImageResource(R.drawable.pictures_selected);
                                iv_album_grid_item_image.setColorFilter(Color.parseColor("#33000000"));
                            }

                        }else if(SelectedImg.mSelectedImage.size() >= 1){

                            // If a photo is already picked, a tap removes it only when it is the
                            // tapped one. Tapping any other cell leaves the selection unchanged.
                            if (SelectedImg.mSelectedImage.contains(item))
                            {
                                SelectedImg.mSelectedImage.remove(item);
                                mSelect.setImageResource(R.drawable.picture_unselected);
                                iv_album_grid_item_image.setColorFilter(null);

                            }
                        }

                        // The activity's count is refreshed after every tap. goodsid 1, 99 and 2
                        // treat the host as YunAlbumActivity, 3 and 4 as YunAlbumActivity2, and
                        // any other value skips the update.
                        if(MainActivity.goodsid==1||MainActivity.goodsid==99){
                            ((YunAlbumActivity)activity).setSureCount(SelectedImg.mSelectedImage.size());
                        }else if(MainActivity.goodsid==2){
                            ((YunAlbumActivity)activity).setSureCount(SelectedImg.mSelectedImage.size());
                        }else if(MainActivity.goodsid==3||MainActivity.goodsid==4){
                            ((YunAlbumActivity2)activity).setSureCount(SelectedImg.mSelectedImage.size());
                        }

                    }
                });

            }

        }

    }

}
