/*
 * Shows music templates as picture tiles and reports taps through OnItemClickLitener.
 * onCreateViewHolder inflates a tile and finds its image and name views. onBindViewHolder loads
 * the template picture, with a quality suffix, through Fresco. If a listener was set before
 * binding, it forwards the tapped view with the template's URL, proportion and id. Each bind also
 * marks the holder as not recyclable.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNMusicTheme;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;

import java.util.List;

public class MusicThemeAdapter extends RecyclerView.Adapter<MusicThemeAdapter.ViewHolder> {

    private Context context;

    private LayoutInflater mInflater;
    private List<YNMusicTheme> mDatas;

    public MusicThemeAdapter(Context context, List<YNMusicTheme> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    /**
     * Its view fields are filled by onCreateViewHolder rather than by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImg;
        TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.yn_item_music_theme, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (SimpleDraweeView) view.findViewById(R.id.id_music_theme_item_image);
        viewHolder.mName = (TextView) view.findViewById(R.id.tv_music_theme_name);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        String imgUrlP = mDatas.get(position).getTempletPic() + StringUtils.getQulity();
        Uri uri = Uri.parse(imgUrlP);

        // The quality suffix from StringUtils is appended to the template picture URL before it is
        // parsed.
        ImageOptHelper.showFrescoImg(uri, viewHolder.mImg, context);

        //如果设置了点击事件
        if (mOnItemClickLitener != null) {
            //为ItemView设置监听器
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mDatas at the position captured during binding, so the values passed
                    // are whatever sits at that index when the tile is tapped.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, mDatas.get(position).getTempletUrl(), mDatas.get(position).getTempletProportion(), mDatas.get(position).getTempletID()); //回调
                }
            });

        }
        viewHolder.setIsRecyclable(false);    //这个方法的调用将禁止列表项的回收
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        /**
         * thid receives getTempletID and proportion receives getTempletProportion, both from the
         * tapped template.
         */
        void onItemClick(View view, String url, String proportion, int thid);
    }
}
