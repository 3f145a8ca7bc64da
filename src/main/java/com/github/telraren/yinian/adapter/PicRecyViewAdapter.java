/*
 * Binds a list of image paths to a RecyclerView, followed by one extra add tile. Each path is
 * shown through ImageOptHelper, as a network URI when it starts with http and as a file URI
 * otherwise. Each image tile has a clear button that removes the path from the list, drops it from
 * SelectedImg.mSelectedImage and sends an update broadcast. The add tile opens
 * LocalTimeCardManageActivity to pick more pictures. The adapter keeps the caller's list
 * reference, so removals here also change the caller's list.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LocalTimeCardManageActivity;
import com.github.telraren.yinian.activity.TimeCardEditActivity;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PicRecyViewAdapter extends RecyclerView.Adapter<PicRecyViewAdapter.ViewHolder> {

    /**
     * Caller's list of image paths, shared by reference; positions 0 to size - 1 are image tiles.
     */
    private List<String> mDatas;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private Context context;
    /**
     * Optional; while null, image tiles get no item click listener.
     */
    private PicRecyViewAdapter.OnItemClickLitener mOnItemClickLitener;


    public PicRecyViewAdapter(Context context, List<String> datats) {
        this.context = context;
        this.mImageLoader = ImageLoader.getInstance();
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datats;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }



    @Override
    public int getItemCount() {
        // One more than the number of paths, for the trailing add tile: three paths give four
        // items, with position 3 as the add tile.
        return mDatas.size()+1;
    }

    @Override
    public PicRecyViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.yn_pic_recy_detail,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (SimpleDraweeView) view.findViewById(R.id.id_dateil_item_image);
        viewHolder.clear = (ImageView) view.findViewById(R.id.id_dateil_item_clear);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PicRecyViewAdapter.ViewHolder viewHolder, final int position)
    {
        // The position equal to the list size is the trailing add tile, so its clear button is
        // hidden and it shows the add drawable.
        if (position == mDatas.size()) {
            viewHolder.clear.setVisibility(View.GONE);
            viewHolder.mImg.setImageResource(R.drawable.timecard_add);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent(context,LocalTimeCardManageActivity.class);
                    // The extras tell the picker it was opened from the edit screen to add more
                    // pictures; REORDER_TO_FRONT brings an existing instance of the activity
                    // forward instead of stacking a new one.
                    intent.putExtra(TimeCardEditActivity.class.getName(), true);
                    intent.putExtra("morePic","morePic");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
            });
        }else{
            viewHolder.clear.setVisibility(View.VISIBLE);
            // This image view may have been bound as the add tile before, so its click listener
            // and clickability are cleared before an image is shown.
            viewHolder.mImg.setOnClickListener(null);
            viewHolder.mImg.setClickable(false);

            final String path = mDatas.get(position);
            if (path.startsWith("http")) {
                Uri uri = Uri.parse(path);
                ImageOptHelper.showFrescoNative(uri, viewHolder .mImg, context);
            } else {
                Uri uri = Uri.parse("file://" + path);
                ImageOptHelper.showFrescoNative(uri, viewHolder.mImg, context);
            }
            viewHolder.clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal is refused when it would leave no picture: with a single path at
                    // position 0, a toast is shown instead.
                    if (position == 0 && mDatas.size() == 1) {
                        Toast.makeText(context, "至少要选一张图片哦", Toast.LENGTH_SHORT).show();
                    } else {
                        // Uses the position captured at bind time; notifyDataSetChanged rebinds
                        // every tile, so later tiles shift down one position.
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        if (SelectedImg.mSelectedImage.contains(path)) {
                            SelectedImg.mSelectedImage.remove(path);
                        }
                        context.sendBroadcast(new Intent("com.github.telraren.UPDATECOVERBACKIMG"));
                    }
                }
            });

            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    }
                });
            }

            // Image tiles are kept out of the recycled pool, so only the add tile's holder can be
            // reused.
            viewHolder.setIsRecyclable(false);
        }


    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImg;
        ImageView clear ;
        public ViewHolder(View view) {
            super(view);
        }
    }
}
