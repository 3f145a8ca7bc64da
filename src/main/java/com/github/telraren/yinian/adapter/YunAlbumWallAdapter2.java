/*
 * Shows a square grid of photo thumbnails and lets the user pick one. The pick is stored by URL in
 * the static SelectedImg.mSelectedImage collection shared by all cells. onBindViewHolder hands
 * each YNPhoto to ViewHolder.bindData, which sets the check mark and tint from that collection,
 * loads the thumbnail through Fresco and attaches a tap handler. That handler updates the
 * selection and then pushes its size to the host activity, cast by MainActivity.goodsid. For
 * paging, getIdByDirection supplies a reference pid from either end of the list, and
 * addItemsFromTop or addItemsFromBottom insert the next batch there.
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

public class YunAlbumWallAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This list is kept by reference and grown in place when pages are added.
     */
    private List<YNPhoto> datas;

    private Context context;
    /**
     * The tap handler casts the host to YunAlbumActivity or YunAlbumActivity2 depending on
     * MainActivity.goodsid, so a host of another type makes the cast throw.
     */
    private Activity activity;

    /**
     * Each selecting tap appends one entry with its bound position and scale true. Later taps can
     * only set scale to false; nothing is removed.
     */
    private List<RepaceImg> repaceImgs = new ArrayList<>();

    public YunAlbumWallAdapter2(Context context, List<YNPhoto> datas,Activity activity) {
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

        // The cell is inflated with the RecyclerView as parent but not attached, because
        // RecyclerView attaches it itself.
        final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_yunalbum_select_item, parent, false);

        return new ViewHolder(convertView);
    }


    /**
     * 数据加载
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rv_holder, final int position) {

        if(rv_holder instanceof ViewHolder){

            // The bound photo is also set as the item view's tag, so it can be recovered from the
            // view.
            YNPhoto listItems = getItem(position);

            ((ViewHolder) rv_holder).bindData(listItems, position);

            ((ViewHolder) rv_holder).itemView.setTag(listItems);
        }
    }


    @Override
    public int getItemViewType(int position) {

        // This keeps the default, so every cell uses the same single view type.
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Gives the pid used to request the next page: the first item's when going up, the last item's
     * when going down. An empty list yields 0 going up. Going down on an empty list throws,
     * because it reads index -1.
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
            // New items are appended at the end and only their range is announced; 20 existing
            // plus 10 new notify positions 20 to 29. A null argument does nothing.
            datas.addAll(start,items);
            notifyItemRangeInserted(start, items.size());

        }
    }

    //将新的项目插入到开头
    public void addItemsFromTop(List<YNPhoto> items)
    {

        if(items!=null){
            // New items are prepended and existing ones shift by items.size(); adding 5 announces
            // positions 0 to 4.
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
                    // Each pre-draw sets the cell's height and width to its measured width, making
                    // it square; for example, 360 wide gives 360 by 360. Returning true lets
                    // drawing continue.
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

                // Selection is keyed by URL, so any cell showing this URL shows the same state.
                final String item = listItems.getUrl();

                if (SelectedImg.mSelectedImage.contains(item))
                {
                    mSelect.setImageResource(R.drawable.pictures_selected);
                    // A picked photo gets a check mark and a translucent black filter. The else
                    // branch resets both so a reused cell drops its previous state.
                    iv_album_grid_item_image.setColorFilter(Color.parseColor("#33000000"));
                } else
                {
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    iv_album_grid_item_image.setColorFilter(null);
                }

                // The address comes from YNUrlHelper.getWallUrl on the thumbnail, is passed
                // through StringUtils.repaceImgUrl, and is loaded by Fresco.
                String paths = YNUrlHelper.getWallUrl(context,listItems.getThumbnail());

                Uri uri = Uri.parse(StringUtils.repaceImgUrl(paths));
                ImageOptHelper.showFrescoImg(uri,iv_album_grid_item_image, context);

                iv_album_grid_item_image.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        // Adding happens only when the selection is empty, so this handler keeps
                        // it to at most one URL.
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
                                // Logs the tapped position with scale true before adding the URL
                                // and showing the cell as selected.
                                RepaceImg repaceImg = new RepaceImg();
                                repaceImg.setPosition(position);
                                repaceImg.setScale(true);
                                repaceImgs.add(repaceImg);

                                SelectedImg.mSelectedImage.add(item);
                                mSelect.setImageResource(R.drawable.pictures_selected);
                                iv_album_grid_item_image.setColorFilter(Color.parseColor("#33000000"));
                            }

                        }else if(SelectedImg.mSelectedImage.size() >= 1){

                            // With one photo already picked, tapping that same photo clears it.
                            // Tapping any other photo changes nothing.
                            if (SelectedImg.mSelectedImage.contains(item))
                            {
                                SelectedImg.mSelectedImage.remove(item);
                                mSelect.setImageResource(R.drawable.picture_unselected);
                                iv_album_grid_item_image.setColorFilter(null);

                            }
                        }

                        // Every tap refreshes the host's count. goodsid 1, 99 and 2 use
                        // YunAlbumActivity, 3 and 4 use YunAlbumActivity2, and other values leave
                        // the count as it was.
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
