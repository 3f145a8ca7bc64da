/*
 * Shows a read-only like ranking: each row has an avatar, nickname, rank badge or number, a fixed
 * like icon and a like count. It has no click handling and no picture grid. Rank comes from the
 * list position, so datas must arrive in ranked order. It inflates the same row layout as the
 * ranking with pictures, but binds no grid view from it.
 */
package com.github.telraren.yinian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNZanPaihangNew;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumZanPaihangFragmentAdapter extends RecyclerView.Adapter<AlbumZanPaihangFragmentAdapter.ViewHolder> {
    /**
     * Held by reference; the adapter reads it but never changes it.
     */
    private List<YNZanPaihangNew> datas;
    private ImageLoader imageLoader;

    public AlbumZanPaihangFragmentAdapter(List<YNZanPaihangNew> datas) {
        this.datas = datas;
        imageLoader = ImageLoader.getInstance();
    }

    private YNZanPaihangNew getItem(int position) {
        return datas.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets its layout params while the
        // RecyclerView does the attaching.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_album_zanpaihang, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final YNZanPaihangNew listItems = getItem(position);
        holder.bindData(listItems, position);
        // The bound entry is stored as the row's tag.
        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_item_zanpaihang_avatar)
        ImageView iv_item_zanpaihang_avatar;

        @ViewInject(R.id.tv_item_zanpaihang_username)
        TextView tv_item_zanpaihang_username;

        @ViewInject(R.id.item_zanpaihang_duouguan)
        ImageView item_zanpaihang_duouguan;

        @ViewInject(R.id.item_zanpaihang_mingci)
        TextView item_zanpaihang_mingci;

        @ViewInject(R.id.tv_item_zanpaihang_zan)
        ImageView tv_item_zanpaihang_zan;

        @ViewInject(R.id.tv_item_zanpaihang_zannum)
        TextView tv_item_zanpaihang_zannum;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        //这里可以写他的绑定数据
        public void bindData(final YNZanPaihangNew ynzpn, int position) {
            if (ynzpn != null) {
                // 设置头像
                imageLoader.displayImage(ynzpn.getPic() + StringUtils.getQulity(), new ImageViewAware(iv_item_zanpaihang_avatar, false), ImageOptHelper.getAvatarOptions());
                // 设置用户名
                tv_item_zanpaihang_username.setText(ynzpn.getUnickname());
                // 设置点赞图标
                tv_item_zanpaihang_zan.setImageResource(R.drawable.albumpaihang_zan_item);
                //设置名次
                switch (position) {
                    // The top three get badge images with the number hidden. From position 3 on,
                    // the badge is hidden and the number shown, e.g. position 9 reads 10.
                    // Visibility is set in each branch because rows are recycled across positions.
                    case 0:
                        //第一名
                        item_zanpaihang_duouguan.setImageResource(R.drawable.ic_zanpaihang_frist);
                        item_zanpaihang_duouguan.setVisibility(View.VISIBLE);
                        item_zanpaihang_mingci.setVisibility(View.GONE);
                        break;
                    case 1:
                        //第二名
                        item_zanpaihang_duouguan.setImageResource(R.drawable.ic_zanpaihang_second);
                        item_zanpaihang_duouguan.setVisibility(View.VISIBLE);
                        item_zanpaihang_mingci.setVisibility(View.GONE);
                        break;
                    case 2:
                        //第三名
                        item_zanpaihang_duouguan.setImageResource(R.drawable.ic_zanpaihang_third);
                        item_zanpaihang_duouguan.setVisibility(View.VISIBLE);
                        item_zanpaihang_mingci.setVisibility(View.GONE);
                        break;
                    default:
                        item_zanpaihang_duouguan.setVisibility(View.GONE);
                        item_zanpaihang_mingci.setVisibility(View.VISIBLE);
                        item_zanpaihang_mingci.setText(String.valueOf(position + 1));
                        break;
                }
                // 设置赞总数
                tv_item_zanpaihang_zannum.setText(String.valueOf(ynzpn.getCnt()));
            }
        }
    }
}
