/*
 * Binds status images into a TwoWayView staggered grid, where each item is either a remote URL
 * starting with "http" or a local file path. Each cell's span and length come from a preset shape
 * table in YNHWSingle, chosen by getWHById from the total item count and the cell's place within
 * groups of eight. Tapping a remote image stores the adapter's YNStatus in YNSingleton and opens
 * BrowseActivity at that position; local images get no tap action. The layout orientation decides
 * whether the computed length sets a cell's width or its height.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.bean.YNImageHW;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNHWSingle;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.randomlayout.StaggeredGridLayoutManager;
import com.github.telraren.yinian.randomlayout.TwoWayView;
import com.github.telraren.yinian.twowayview.TwoWayLayoutManager;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

public class MCardEditGridLayoutAdapter extends RecyclerView.Adapter<MCardEditGridLayoutAdapter.ViewHolder>{

    private List<String> mItems;
    private Context mContext;
    private TwoWayView mRecyclerView;
    private int screenWidth;
    private int paddingWidth;
    private YNStatus ynStatus;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView iv_group_grid_image;
        public final ImageView iv_group_grid_bg_image;
        public final ImageView iv_group_grid_add_image;
        private final ImageView iv_group_grid_image_2;


        public ViewHolder(View view) {
            super(view);
            iv_group_grid_image = (SimpleDraweeView) itemView.findViewById(R.id.iv_group_grid_image);
            iv_group_grid_bg_image = (ImageView) itemView.findViewById(R.id.iv_group_grid_bg_image);
            iv_group_grid_add_image = (ImageView) itemView.findViewById(R.id.iv_group_grid_add_image);
            iv_group_grid_image_2 = (ImageView) itemView.findViewById(R.id.iv_group_grid_image_2);

        }
    }

    /**
     * This constructor leaves ynStatus null, so a tap on a remote image stores null as the current
     * status.
     */
    public MCardEditGridLayoutAdapter(Context context,  TwoWayView recyclerView,List<String> objects) {
        mItems = objects;
        mContext = context;
        mRecyclerView = recyclerView;
        screenWidth = YNSingleton.getInstance().getScreenWidth();
        // Subtracted from the scaled screen width before it is divided into 72 parts.
        paddingWidth = DisplayUtils.dp2px(mContext, 32);
    }

    public MCardEditGridLayoutAdapter(Context context,  TwoWayView recyclerView,List<String> objects,YNStatus ynStatus) {
        mItems = objects;
        mContext = context;
        mRecyclerView = recyclerView;
        screenWidth = YNSingleton.getInstance().getScreenWidth();
        paddingWidth = DisplayUtils.dp2px(mContext, 32);
        this.ynStatus =ynStatus;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.yn_itemcard_grid_image,parent, false); //通过布局文件获得View对象。
        return new MCardEditGridLayoutAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MCardEditGridLayoutAdapter.ViewHolder holder, final int position) {

        // Orientation is read on every bind: horizontal sets the cell width, vertical sets its
        // height.
        boolean isVertical = (mRecyclerView.getOrientation() == TwoWayLayoutManager.Orientation.VERTICAL) ? true : false;
        final int mposition = position;
        View itemView = holder.itemView;
        final String listItems = mItems.get(position);

        if (listItems.startsWith("http")) {
            String paths = YNUrlHelper.getStatusUrl(mContext, listItems);
            Uri uri = Uri.parse(StringUtils.repaceImgUrl(paths));
            ImageOptHelper.showFrescoStatus(uri, holder.iv_group_grid_image, mContext);
        }else {
            Uri uri = Uri.parse("file://" + listItems);
            Log.d("trace", "listItems=" + uri);
            ImageOptHelper.showFrescoNative(uri, holder.iv_group_grid_image, mContext);
        }

        YNImageHW imageInfo = getWHById(position);

        // The shape's height value scales the screen width, while its width value becomes the
        // number of spans the cell covers.
        double rowspan = imageInfo.getImgHeight();
        int colspan = imageInfo.getImgWidth();

        // 将宽度分成72份，计算出对应的长或宽
        int size = (int) ((screenWidth * rowspan - paddingWidth) / 72.0);

        // Example: screenWidth 1080, rowspan 2 and paddingWidth 96 give size = (2160 - 96) / 72 =
        // 28 after truncation. The cast needs the params to come from this
        // StaggeredGridLayoutManager, otherwise it throws ClassCastException.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        if (!isVertical) {
            lp.span = colspan;

            lp.width = size;

            itemView.setLayoutParams(lp);
        } else {
            lp.span = colspan;
            lp.height = size;
            itemView.setLayoutParams(lp);
        }

        itemView.setTag(position);
        // bind item click listener


        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only remote images react; the adapter position goes out as "position" with
                // "detail" set to true.
                if (listItems.startsWith("http")) {

                    YNSingleton.getInstance().setCurStatus(ynStatus);
                    Intent intent = new Intent(mContext, BrowseActivity.class);
                    intent.putExtra("detail", true);
                    intent.putExtra("position", mposition);
                    mContext.startActivity(intent);

                }



            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    // 根据位置返回单个图片所占的比例
    private YNImageHW getWHById(int position) {
        // tzs counts full groups of eight, tys the leftover items, and pys the cell's place within
        // its group of eight.
        int tzs = getItemCount() / 8;
        int tys = getItemCount() % 8;
        int pys = position % 8;
        // 根据图片数量来获取对应的组合方式，再从YNHWSingle中获取
        int mode = 0;
        int num = 0;
        // With 8 or more items every group uses the eight-item pattern except the tail: a leftover
        // of 3 to 7 gets its own pattern, while a leftover of 1 or 2 is merged with the last full
        // group and re-split.
        if (tzs >= 1) {
            // 已经套了循环8张一组的布局
            switch (tys) {
                case 0:
                    mode = 8;
                    num = pys;
                    break;
                // Example with 17 items (tzs 2, tys 1): positions 0-7 use mode 8, positions 8-13
                // use mode 6 with num 0-5, and positions 14, 15, 16 use mode 3 with num 0, 1, 2
                // (pys 6, 7, 0), so the last nine split as 6 + 3.
                case 1:
                    if (position < (tzs - 1) * 8) {
                        mode = 8;
                        num = pys;
                    } else if (position < (tzs - 1) * 8 + 6) {
                        mode = 6;
                        num = pys;
                    } else {
                        mode = 3;
                        num = (pys >= 6) ? (pys - 6) : (pys + 2);
                    }
                    break;
                // With 18 items the last ten split as 7 + 3: positions 8-14 use mode 7, and
                // positions 15, 16, 17 map pys 7, 0, 1 to num 0, 1, 2.
                case 2:
                    if (position < (tzs - 1) * 8) {
                        mode = 8;
                        num = pys;
                    } else if (position < (tzs - 1) * 8 + 7) {
                        mode = 7;
                        num = pys;
                    } else {
                        mode = 3;
                        num = (pys >= 7) ? (pys - 7) : (pys + 1);
                    }
                    break;
                // For leftovers of 3 to 7 the tail starts at tzs * 8, where pys already counts
                // from 0.
                case 3:
                    if (position < tzs * 8) {
                        mode = 8;
                        num = pys;
                    } else {
                        mode = 3;
                        num = pys;
                    }
                    break;
                case 4:
                    if (position < tzs * 8) {
                        mode = 8;
                        num = pys;
                    } else {
                        mode = 4;
                        num = pys;
                    }
                    break;
                case 5:
                    if (position < tzs * 8) {
                        mode = 8;
                        num = pys;
                    } else {
                        mode = 5;
                        num = pys;
                    }
                    break;
                case 6:
                    if (position < tzs * 8) {
                        mode = 8;
                        num = pys;
                    } else {
                        mode = 6;
                        num = pys;
                    }
                    break;
                    case 7:
                        if (position < tzs * 8) {
                            mode = 8;
                            num = pys;
                        } else {
                            mode = 7;
                            num = pys;
                        }
                        break;
            }
        } else {
            // 没有循环 直接套对应的
            mode = tys;
            // Under eight items the count itself is the mode, so 5 items use pattern 5 with num
            // equal to the position.
            num = pys;
        }

        return getImgWH(mode, num);
    }

    /**
     * @param mode 根据图片的个数来标识哪种组合方式
     * @param num  根据索引获取对应组合位置图片的宽高比例
     * @return 对应组合位置图片的宽高比例
     */
    private YNImageHW getImgWH(int mode, int num) {
        // Indexed first by mode, then by place in the pattern, so the table needs an entry for
        // each mode 1-8 holding at least as many shapes as that mode's count.
        return YNHWSingle.getInstance().getIMGHWList().get(mode).get(num);
    }


}
