/*
 * Feeds a RecyclerView grid of wall items, each either a picture (PMain 0) or a video (PMain 4),
 * and lets the list grow at its end as more pages arrive. Each holder sizes its image to a height
 * from UIHelper. It loads the thumbnail or cover through the Glide RequestManager made in the
 * constructor, and wires a click. A picture click rebuilds the picture-only subset of datas and
 * opens BrowseActivity at the clicked item's index in that subset. A video click opens the preview
 * activity with the original path. addItemsFromBottom and the click handler both work on the same
 * datas list the adapter was built with.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.activity.LocalManageVideoPreviewActivity;
import com.github.telraren.yinian.bean.ShowPicWallTimeMore;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.UIHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumWallsMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing list, held by reference: addItemsFromBottom appends to it and each click re-scans
     * it, so the caller's list and the adapter change together.
     */
    private List<ShowPicWallTimeMore.DataBean> datas;
    /**
     * One Glide request manager tied to the context, reused by every bind.
     */
    private RequestManager glide;

    public AlbumWallsMoreAdapter(Context context, List<ShowPicWallTimeMore.DataBean> datas) {
        this.mContext = context;
        this.datas = datas;
        glide = Glide.with(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.photoswall_gridview_item, null));
    }

    /**
     * Appends a page at the end and reports only the inserted range, e.g. 10 items plus 5 new
     * gives notifyItemRangeInserted(10, 5). Null or empty input returns early, so no empty range
     * is reported.
     */
    public void addItemsFromBottom(List<ShowPicWallTimeMore.DataBean> list) {
        if ((null == list) || (list.size() == 0)) {
            return;
        }
        int start = datas.size();
        datas.addAll(start, list);
        notifyItemRangeInserted(start, list.size());
    }

    //绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder of any other type is left unbound.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            vh.bindData(datas.get(position));
        }

    }

    @Override
    public int getItemCount() {
        //返回item数
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.gridview_item_iv)
        ImageView gridview_item_iv;
        @ViewInject(R.id.item_hometime_type)
        ImageView item_hometime_type;

        public ViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields from itemView; they are null until this runs.
            x.view().inject(this, itemView);
        }

        //这里可以写他的绑定数据
        public void bindData(final ShowPicWallTimeMore.DataBean listItems) {
            if (listItems != null) {
                //设置大小
                gridview_item_iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.getAlbumStatusMoreHigh(mContext)));
                String picurl = "";
                // PMain 0 is a picture: hide the type badge and use the thumbnail. PMain 4 is a
                // video: show the badge and use its cover image.
                if (listItems.getPMain() == 0) {
                    item_hometime_type.setVisibility(View.GONE);
                    picurl = listItems.getThumbnail();
                } else if (listItems.getPMain() == 4) {
                    item_hometime_type.setVisibility(View.VISIBLE);
                    picurl = listItems.getPcover();
                }
                // The placeholder is one of the first twelve drawables in ImageOptHelper.listimg,
                // picked at random on each bind. The SOURCE disk strategy caches the fetched
                // original.
                glide.load(picurl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(ImageOptHelper.listimg[new Random().nextInt(12)]).into(gridview_item_iv);

                gridview_item_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listItems.getPMain() == 0) {
                            //查看图片
                            int clickPid = listItems.getPid();
                            int position = 0;
                            // Only pictures go to the browser, so the index is counted among PMain
                            // 0 items only. E.g. with datas [video, pic A, pic B], clicking pic B
                            // gives position 1, not 2.
                            List<ShowPicWallTimeMore.DataBean> real = new ArrayList<ShowPicWallTimeMore.DataBean>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (datas.get(i).getPMain() == 0) {
                                    real.add(datas.get(i));
                                }
                            }

                            // position stays 0 if no pid matches, and a repeated pid resolves to
                            // its last occurrence.
                            for (int i = 0; i < real.size(); i++) {
                                if (clickPid == real.get(i).getPid()) {
                                    position = i;
                                }
                            }
                            Intent intent = new Intent(mContext, BrowseActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("timeWallMore", true);
                            // The picture subset goes in as a Serializable extra under the key
                            // shown, alongside the timeWallMore flag.
                            intent.putExtra("http://7xlmtr.com1.z0.glb.clouddn.com/", (Serializable) real);
                            mContext.startActivity(intent);
                        } else if (listItems.getPMain() == 4) {
                            //①播放
                            mContext.startActivity(new Intent(mContext, LocalManageVideoPreviewActivity.class).putExtra("localVideopath", listItems.getPoriginal()));
                        }
                    }
                });
            }
        }
    }
}
