/*
 * Shows a like ranking in which each row has an avatar, nickname, rank badge or number, like
 * count, like button and up to three pictures in a nested grid. Rank is the list position, so the
 * order of datas is the ranking. Tapping the like button of an entry with no likes calls
 * doClickZan. doClickZan posts the like for the user in curID. On a code 0 reply it updates the
 * matching entries in datas and redraws the list, which switches the button to its liked state.
 * Each bind gives the row's picture grid a new ZanPaihangGridViewAdapter.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNZanPaihang;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.view.NoScrollGridView;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumZanPaihangAdapter extends RecyclerView.Adapter<AlbumZanPaihangAdapter.ViewHolder> {
    private Context mContext;
    private List<YNZanPaihang> datas;
    private ImageLoader imageLoader;
    /**
     * Id of the current user, sent as userid with each like request.
     */
    private String curID;

    public AlbumZanPaihangAdapter(Context context, List<YNZanPaihang> datas, String curID) {
        this.mContext = context;
        this.datas = datas;
        imageLoader = ImageLoader.getInstance();
        this.curID = curID;
    }

    private YNZanPaihang getItem(int position) {
        return datas.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets that parent's layout params
        // and the RecyclerView attaches it later.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_album_zanpaihang, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final YNZanPaihang listItems = getItem(position);
        holder.bindData(listItems, position);
        // The bound entry is also stored as the row's tag.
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

        @ViewInject(R.id.zanpaihang_gridview)
        NoScrollGridView zanpaihang_gridview;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        //这里可以写他的绑定数据
        public void bindData(final YNZanPaihang listItems, int position) {
            if (listItems != null) {

                // 设置头像
                imageLoader.displayImage(listItems.getUpic() + StringUtils.getQulity(), new ImageViewAware(iv_item_zanpaihang_avatar, false), ImageOptHelper.getAvatarOptions());
                // 设置用户名
                tv_item_zanpaihang_username.setText(listItems.getUnickname());

                //设置名次
                switch (position) {
                    // Positions 0 to 2 show a first, second or third badge image and hide the
                    // number; every later position falls to default. Both views' visibility is set
                    // in each branch because a row can be recycled between a top and a lower
                    // position.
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
                        // The rank is position plus one, so the fourth row (position 3) reads "4".
                        item_zanpaihang_mingci.setText(String.valueOf(position + 1));
                        break;
                }

                // 设置赞总数
                tv_item_zanpaihang_zannum.setText(String.valueOf(listItems.getCnt()));
                // 设置点赞
                if (listItems.getLike() != null) {
                    //已经点赞了
                    tv_item_zanpaihang_zan.setImageResource(R.drawable.ic_zanpaihang_zanafter);
                    // A non-null like list counts as already liked. Clearing the listener drops
                    // any one a recycled row had set, so tapping sends nothing.
                    tv_item_zanpaihang_zan.setOnClickListener(null);
                } else {
                    //没点赞了
                    tv_item_zanpaihang_zan.setImageResource(R.drawable.ic_zanpaihang_zanbefore);
                    // Each bind makes a fresh listener capturing this row's entry, so a recycled
                    // view likes the entry it now shows.
                    tv_item_zanpaihang_zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点赞
                            doClickZan(listItems);
                        }
                    });
                }

                // 设置图片
                List mPbean = listItems.getPictures();
                List<String> url = new ArrayList<>();
                // Only the first three pictures are shown. subList is a view over the entry's
                // list, not a copy.
                if (mPbean != null && mPbean.size() > 0) {
                    zanpaihang_gridview.setVisibility(View.VISIBLE);
                    if (mPbean.size() > 3) {
                        //超过3张
                        mPbean = mPbean.subList(0, 3);
                    }
                    //设置大小
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.getAlbumStatusMoreHigh(mContext));
                    // The grid takes the full width less 15dp on each side, with a height from
                    // UIHelper.getAlbumStatusMoreHigh.
                    layoutParams.leftMargin = UIHelper.dip2px(mContext, 15);
                    layoutParams.rightMargin = UIHelper.dip2px(mContext, 15);
                    zanpaihang_gridview.setLayoutParams(layoutParams);
                    // The grid adapter receives the capped list, its size (1 to 3) and the owning
                    // entry.
                    zanpaihang_gridview.setAdapter(new ZanPaihangGridViewAdapter(mContext, mPbean, mPbean.size(), listItems));
                } else {
                    // With no pictures, the adapter is removed as well as the grid hidden. This
                    // way a recycled row keeps none of an earlier entry's pictures.
                    zanpaihang_gridview.setAdapter(null);
                    zanpaihang_gridview.setVisibility(View.GONE);
                }
            }
        }
    }

    private void doClickZan(final YNZanPaihang listBean) {
        // LinkedHashMap keeps the form parameters in insertion order: userid, eid, type.
        LinkedHashMap listvalue = new LinkedHashMap();
        listvalue.put("userid", curID);
        listvalue.put("eid", String.valueOf(listBean.getEid()));//动态的ID
        listvalue.put("type", "like");
        // The request is posted asynchronously, each call building its own LiteHttp Apache client.
        StringRequest stringRequest = new StringRequest("https://api.host.example/YinianProject/yinian/newBriefnessLike").setMethod(HttpMethods.Post).setParamMap(listvalue).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.i("debug", "zansssssssss==>" + s);
                try {
                    JSONObject resultObj = new JSONObject(s);
                    // Only code 0 changes local state. Any other code, a parse error caught below,
                    // or a call to the empty onFailure leaves datas as it was.
                    if (resultObj.optInt("code") == 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            // Every entry with the same eid is updated, not just the first.
                            if (datas.get(i).getEid() == listBean.getEid()) {
                                List<YNZanPaihang.LikeBean> newLikes = new ArrayList<>();
                                // A LikeBean with cnt 1 makes getLike() non-null, so the next bind
                                // shows the liked icon and drops the listener.
                                YNZanPaihang.LikeBean newLike = new YNZanPaihang.LikeBean();
                                newLike.setCnt(1);
                                newLikes.add(newLike);
                                if (datas.get(i).getLike() == null) {
                                    Log.i("debug", "knull==>");
                                    datas.get(i).setLike(newLikes);
                                } else {
                                    Log.i("debug", "knoooooo==>");
                                    //不是空
                                    datas.get(i).getLike().add(newLike);
                                }
                                // The displayed total rises by one, e.g. cnt 7 becomes 8.
                                int likeSize = datas.get(i).getCnt();
                                datas.get(i).setCnt(likeSize + 1);
                                // Redraws every row rather than only the changed one.
                                notifyDataSetChanged();
                                Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {

            }
        });
        LiteHttp.newApacheHttpClient(new HttpConfig(mContext))
                .executeAsync(stringRequest);
    }
}
