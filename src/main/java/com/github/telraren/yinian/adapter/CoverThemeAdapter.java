package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.CoverTheme;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

/** Horizontal strip of official cover pictures; a tap reports the position. */
public class CoverThemeAdapter extends RecyclerView.Adapter<CoverThemeAdapter.ViewHolder> {
    private final Context mContext;
    private final List<CoverTheme> mCovers;
    private OnItemClickLitener mOnItemClickLitener;

    public CoverThemeAdapter(Context context, List<CoverTheme> covers) {
        mContext = context;
        mCovers = covers;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cover_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String url = YNUrlHelper.getCoverUrl(mContext, mCovers.get(position).getOfficialCoverPicture());
        ImageOptHelper.showFrescoCoverTheme(Uri.parse(url), holder.mImg, mContext);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCovers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView mImg;

        ViewHolder(View itemView) {
            super(itemView);
            mImg = (SimpleDraweeView) itemView.findViewById(R.id.cover_theme_item_image);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
