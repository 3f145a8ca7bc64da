/*
 * Lists albums as animated cards in a RecyclerView, with an optional header view before them and
 * an optional footer view after them. getItemCount, getItemViewType and onBindViewHolder all use
 * the same rule: a set header takes position 0 and shifts every album down by one, and a set
 * footer takes the last position. Header and footer rows only get buttons that open other screens.
 * Album cards show the album's image and counts, open AlbumStatusActivity when tapped, and offer a
 * pin toggle. The pin toggle asks for confirmation and then posts the new pin state to the server,
 * broadcasting an album list update on success.
 */
package com.github.telraren.yinian.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumStatusActivity;
import com.github.telraren.yinian.activity.CreateZoneActivity;
import com.github.telraren.yinian.activity.SortUnderStandActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.github.telraren.yinian.view.OkCancelDialog;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeAlbumListAdapter extends RecyclerView.Adapter<HomeAlbumListAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference; album rows map to this list with a one-step offset while a header is set.
     */
    private List<YNAlbum> datas;
    /**
     * When non-null, this exact View object becomes the holder's item view for position 0, and
     * ViewHolder recognises it by identity.
     */
    private View mHeaderView;
    private View mFooterView;
    //区别视图类型
    //页面头部
    public static final int TYPE_HEADER = 0;
    //列表项
    public static final int TYPE_NORMAL = 2;
    //页面尾部
    public static final int TYPE_FOOTER = 1;
    /**
     * Sent as the userid parameter of every pin request made from this adapter.
     */
    private String userid;

    public HomeAlbumListAdapter(String userid, Context context, List<YNAlbum> list) {
        this.context = context;
        this.datas = list;
        this.userid = userid;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Reports an insertion at position 0 only; album rows then shift down one, matching the
     * position - 1 lookup in onBindViewHolder.
     */
    public void setHeaderView(View Header) {
        this.mHeaderView = Header;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * getItemCount already counts the new footer when this runs, so getItemCount() - 1 is the
     * footer's own position.
     */
    public void setFooterView(View Footer) {
        this.mFooterView = Footer;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 根据视图的位置，返回不同的视图Type
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // With neither extra view set, every position is an album row.
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // With header, footer and 3 albums the count is 5: header at 0, albums at 1 to 3, footer
        // at 4.
        if (mFooterView != null && position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and footer are not inflated; the stored views themselves are wrapped, so only
        // one holder can show each.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        //1.加载列表项布局文件
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yn_item_album, parent, false);

        //2.初始化ViewHolder
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //3.获取数据
        if (getItemViewType(position) == TYPE_NORMAL) {
            // 这里加载数据的时候要注意,有头部时是绑定从position-1开始
            if (holder instanceof ViewHolder) {
                //4.配置数据
                if (mHeaderView != null) {
                    //获取数据
                    YNAlbum listItem = datas.get(position - 1);
                    // Subtracting one skips the header row: position 1 binds datas[0]. With only a
                    // footer, positions map directly, since the footer sits after the last album.
                    holder.bindData(listItem);
                } else {
                    //获取数据
                    YNAlbum listItem = datas.get(position);
                    holder.bindData(listItem);
                }
            }
            return;
        }
        if (getItemViewType(position) == TYPE_HEADER) {
            holder.btn_albumlist_createalbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity because of the cast on the next line; the
                    // new screen slides in from the bottom and the current one gets no exit
                    // animation.
                    context.startActivity(new Intent(context, CreateZoneActivity.class));
                    //加入默认动画
                    ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, 0);
                }
            });
            holder.btn_albumlist_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SortUnderStandActivity.class));
                    //加入默认动画
                    ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, 0);
                }
            });
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer only opens the same about screen as the header's about button.
            holder.btn_albumlist_buttomabout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SortUnderStandActivity.class));
                    //加入默认动画
                    ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, 0);
                }
            });
        }
    }

    /**
     * 获取真实对应数据的位置
     *
     * @param viewHolder
     * @return
     */
    public int getRealPosition(RecyclerView.ViewHolder viewHolder) {
        // Converts a layout position to a data index: with a header, layout position 3 is album
        // index 2.
        int position = viewHolder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Adds one row for each extra view set: 4 albums with both a header and a footer give 6.
        if (mHeaderView == null && mFooterView == null) {
            return datas.size();
        } else if (mHeaderView == null && mFooterView != null) {
            return datas.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            return datas.size() + 1;
        } else {
            return datas.size() + 2;
        }
    }

    /**
     * 矩形卡片ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These three are set only on header or footer holders and stay null on album holders,
         * which is why they are touched only for the matching view type.
         */
        LinearLayout btn_albumlist_createalbum;
        LinearLayout btn_albumlist_about;
        LinearLayout btn_albumlist_buttomabout;
        @ViewInject(R.id.cardView)
        CardView cardView;
        /**
         * 内容照片
         */
        @ViewInject(R.id.iv_item_album_bg)
        SimpleDraweeView iv_item_album_bg;
        @ViewInject(R.id.iv_item_album_bg_cover)
        SimpleDraweeView iv_item_album_bg_cover;
        /**
         * 标题
         */
        @ViewInject(R.id.item_albumname)
        TextView item_albumname;
        /**
         * 成员数
         */
        @ViewInject(R.id.item_album_members)
        TextView item_album_members;
        /**
         * 照片数
         */
        @ViewInject(R.id.item_album_photos)
        TextView item_album_photos;
        /**
         * 置顶
         */
        @ViewInject(R.id.item_albumsettop)
        ImageView item_albumsettop;

        public ViewHolder(View itemView) {
            super(itemView);
            // Header and footer holders return before injection, so their card fields stay null
            // and bindData must not be called on them.
            if (itemView == mHeaderView) {
                btn_albumlist_createalbum = (LinearLayout) itemView.findViewById(R.id.btn_albumlist_createalbum);
                btn_albumlist_about = (LinearLayout) itemView.findViewById(R.id.btn_albumlist_about);
                return;
            }
            if (itemView == mFooterView) {
                btn_albumlist_buttomabout = (LinearLayout) itemView.findViewById(R.id.btn_albumlist_buttomabout);
                return;
            }
            x.view().inject(this, itemView);
        }

        /**
         * 绑定数据
         *
         * @param listItems
         */
        public void bindData(final YNAlbum listItems) {
            if (listItems != null) {
                cardView.setRadius(UIHelper.dip2px(context, 10));
                cardView.setPreventCornerOverlap(false);
                cardView.setCardElevation(UIHelper.dip2px(context, 8));

                ImageOptHelper.showFrescoHome(
                        Uri.parse(YNUrlHelper.getHomeImgUrl(context,listItems.getGpic())),
                        iv_item_album_bg,
                        context);
                String coverUrl = "res://" + context.getPackageName() + "/" + R.drawable.icon_album_bg_cover;
                iv_item_album_bg_cover.setImageURI(Uri.parse(coverUrl));

                item_albumname.setText(listItems.getGname());

                // The member count arrives as a String; text that is not a whole number makes
                // parseInt throw NumberFormatException.
                int members = Integer.parseInt(listItems.getGnum());
                // Counts above 9999 are shown in units of ten thousand, with integer division
                // rounding down: 12345 gives "1w+" and 25000 gives "2w+"; 9999 is shown as is.
                if (members > 9999) {
                    item_album_members.setText(members / 10000 + "w+");
                } else {
                    item_album_members.setText(String.valueOf(members));
                }
                if (listItems.getGpicnum() > 9999) {
                    item_album_photos.setText(listItems.getGpicnum() / 10000 + "w+");
                } else {
                    item_album_photos.setText(String.valueOf(listItems.getGpicnum()));
                }

                // The pin icon and its listener are chosen from isTop on each bind; a pinned album
                // asks to unpin and sends "no", an unpinned one asks to pin and sends "yes".
                if (listItems.isTop()) {
                    item_albumsettop.setImageResource(R.drawable.albumitem_zhiding_after);
                    item_albumsettop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new OkCancelDialog.Builder(context)
                                    .setTitle("提示")
                                    .setContent("是否取消置顶?")
                                    .setCancel("放弃")
                                    .setOk("确定")
                                    .setOnMyOKListener(new OkCancelDialog.MyOkListener() {
                                        @Override
                                        public void onMyOK() {
                                            // Sends the album's group id as text along with the
                                            // adapter's user id; the dialog's cancel action does
                                            // nothing.
                                            setAlbumTop(userid, String.valueOf(listItems.getGroupid()), item_albumsettop, "no");
                                        }
                                    })
                                    .setOnMyCancelListener(new OkCancelDialog.MyCancelListener() {
                                        @Override
                                        public void onMyCancel() {

                                        }
                                    }).createDialog().show();
                        }
                    });
                } else {
                    item_albumsettop.setImageResource(R.drawable.albumitem_zhiding_before);
                    item_albumsettop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new OkCancelDialog.Builder(context)
                                    .setTitle("提示")
                                    .setContent("是否置顶?")
                                    .setCancel("放弃")
                                    .setOk("确定")
                                    .setOnMyOKListener(new OkCancelDialog.MyOkListener() {
                                        @Override
                                        public void onMyOK() {
                                            setAlbumTop(userid, String.valueOf(listItems.getGroupid()), item_albumsettop, "yes");
                                        }
                                    })
                                    .setOnMyCancelListener(new OkCancelDialog.MyCancelListener() {
                                        @Override
                                        public void onMyCancel() {

                                        }
                                    }).createDialog().show();
                        }
                    });
                }

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before starting the status screen, the tapped album is stored in
                        // YNSingleton and its group id in the application object; gmnotify is then
                        // cleared on the in-memory item only.
                        YNSingleton.getInstance().setCurAlbum(listItems);
                        ((BaseApplication) context.getApplicationContext()).setCurGid(listItems.getGroupid());

                        context.startActivity(new Intent(context, AlbumStatusActivity.class));
                        listItems.setGmnotify(0);
                    }
                });

                // Each bind, including a rebind of a recycled card, replays a 500 ms scale-in from
                // 30 percent to full size on both axes together.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, "scaleX", 0.3f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, "scaleY", 0.3f, 1f);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(scaleX, scaleY);
                animSet.setDuration(500);
                animSet.start();
            }
        }

    }

    /**
     * Posts userid, groupid and isTop as form parameters in that insertion order. The icon is not
     * changed here; when ReqUtils.ReqisSucess accepts the response text, it broadcasts
     * com.github.telraren.UPDATEALBUMLIST, and other responses send no broadcast.
     */
    private void setAlbumTop(String userid, final String groupid, final ImageView btntop, final String istop) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("userid", userid);
        paramsMap.put("groupid", groupid);
        paramsMap.put("isTop", istop);
        Log.i("HomeAlbumList", "setAlbumTop==>" + paramsMap.toString());
        StringRequest request = new StringRequest("https://api.album-service.example/YinianProject/app/SetGroupIsTop")
                .setMethod(HttpMethods.Post).setParamMap(paramsMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String data, Response<String> response) {
                        if (ReqUtils.ReqisSucess(data)) {
                            context.sendBroadcast(new Intent("com.github.telraren.UPDATEALBUMLIST"));
                        }
                    }
                });
        // A new client is built from the context on every call, and the request runs
        // asynchronously, so this method returns before any response arrives.
        LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(request);
    }
}
