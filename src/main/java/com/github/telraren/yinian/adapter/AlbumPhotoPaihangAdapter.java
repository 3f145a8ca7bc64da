/*
 * Shows a ranking of users with avatar, nickname and the count from getCnt, in the order of the
 * datas list. A row's position alone sets its rank display: the first three rows get distinct
 * images and later rows get a rank number. The list therefore has to arrive already sorted by
 * rank. Avatars load through the Universal Image Loader singleton taken in the constructor.
 */
package com.github.telraren.yinian.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPhotoPaihang;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumPhotoPaihangAdapter extends RecyclerView.Adapter<AlbumPhotoPaihangAdapter.ViewHolder> {
    private List<YNPhotoPaihang> datas;
    private ImageLoader imageLoader;

    public AlbumPhotoPaihangAdapter(List<YNPhotoPaihang> datas){
        this.datas = datas;
        // One loader instance, fetched once, serves every row.
        imageLoader = ImageLoader.getInstance();

    }

    private YNPhotoPaihang getItem(int position) {
        return datas.get(position);
    }

    @Override
    public AlbumPhotoPaihangAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_album_photopaihang, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumPhotoPaihangAdapter.ViewHolder holder, int position) {
        YNPhotoPaihang item = getItem(position);
        // The position is passed along because the rank display depends on it, not on the item.
        holder.bindData(item,position);
        holder.itemView.setTag(item);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.iv_item_photopaihang_avatar)
        ImageView iv_item_photopaihang_avatar;

        @ViewInject(R.id.tv_item_photopaihang_username)
        TextView tv_item_photopaihang_username;

        @ViewInject(R.id.tv_item_photopaihang_num)
        TextView tv_item_photopaihang_num;

        @ViewInject(R.id.item_photopaihang_ll)
        LinearLayout item_photopaihang_ll;

        @ViewInject(R.id.item_photopaihang_mingci)
        TextView item_photopaihang_mingci;

        @ViewInject(R.id.item_photopaihang_duouguan)
        ImageView item_photopaihang_duouguan;


        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }


        public void bindData(final YNPhotoPaihang photoPaihang,int position) {
            if (photoPaihang == null) {
                return;
            }

            // Loads the avatar with the shared avatar options; the URL gets the suffix from
            // StringUtils.getQulity() appended.
            imageLoader.displayImage(photoPaihang.getUpic()+ StringUtils.getQulity(), new ImageViewAware(iv_item_photopaihang_avatar,false), ImageOptHelper.getAvatarOptions());
            tv_item_photopaihang_username.setText(photoPaihang.getUnickname());

            // Every branch sets the visibility of both the rank image and the rank text, because a
            // recycled holder keeps whatever an earlier position left. Leaving one out would show
            // a stale image or number.
            switch (position){
                case 0:
                    item_photopaihang_duouguan.setImageResource(R.drawable.ic_zanpaihang_frist);
                    item_photopaihang_duouguan.setVisibility(View.VISIBLE);
                    item_photopaihang_mingci.setVisibility(View.GONE);
                    item_photopaihang_ll.setBackgroundColor(Color.parseColor("#ffffff"));

                    break;
                case 1:
                    item_photopaihang_duouguan.setImageResource(R.drawable.ic_zanpaihang_second);
                    item_photopaihang_duouguan.setVisibility(View.VISIBLE);
                    item_photopaihang_mingci.setVisibility(View.GONE);
                    item_photopaihang_ll.setBackgroundColor(Color.parseColor("#ffffff"));

                    break;
                case 2:
                    item_photopaihang_duouguan.setImageResource(R.drawable.ic_zanpaihang_third);
                    item_photopaihang_duouguan.setVisibility(View.VISIBLE);
                    item_photopaihang_mingci.setVisibility(View.GONE);
                    item_photopaihang_ll.setBackgroundColor(Color.parseColor("#ffffff"));

                    break;
                default:
                    item_photopaihang_duouguan.setVisibility(View.GONE);
                    item_photopaihang_mingci.setVisibility(View.VISIBLE);
                    // Ranks count from 1, so position 3 shows "4".
                    item_photopaihang_mingci.setText(String.valueOf(position + 1));
                    item_photopaihang_ll.setBackgroundColor(Color.parseColor("#ffffff"));

                    break;

            }

            // The count is shown as a plain decimal string under every rank style.
            tv_item_photopaihang_num.setText(String.valueOf(photoPaihang.getCnt()));
        }
    }

}
