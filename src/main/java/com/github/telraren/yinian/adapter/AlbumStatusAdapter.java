/*
 * Shows a list of album statuses in a RecyclerView. Each row carries the publisher's avatar, name
 * and time, the text and place, a media area laid out by picture count or as one video, a like
 * button and a comment preview. Click handlers hand off to other screens by first storing the
 * chosen status, and sometimes a comment, in YNSingleton; those screens read it from there. The
 * Sync methods later copy changes back from that same singleton into the adapter's list. A like
 * changes the local list at once and is then posted to the server, while a comment is removed
 * locally only after the server's delete reply reports code 0. All of this works on the list
 * handed to the constructor.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumCommentActivity;
import com.github.telraren.yinian.activity.AlbumStatusActivity;
import com.github.telraren.yinian.activity.AlbumStatusDownloadSelectActivity;
import com.github.telraren.yinian.activity.AlbumStatusTransferSelectActivity;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.activity.TimelineDetailActivity;
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNLike;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.github.telraren.yinian.view.NoScrollGridView;
import com.github.telraren.yinian.view.NoScrollListview;
import com.github.telraren.yinian.widget.MyJCVideoPlayerStandard;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Adapter over YNStatus rows, keyed for lookups by each status's eid. Every view type is bound by
 * the nested ViewHolder. Network calls and the comment-delete dialog live at the adapter level so
 * they can change mDatas and refresh the list.
 */
public class AlbumStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference from the constructor, so every add, remove and like change made here
     * also shows up in the caller's list.
     */
    private List<YNStatus> mDatas;
    private Context context;
    /**
     * Id of the viewing user: compared with publisher and comment authors for permissions, and
     * used as the liker's id in doClickZan.
     */
    private int userid;
    private LayoutInflater inflater;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder ignores them and inflates
     * the same row layout for both.
     */
    private final int ITEM_VIEW_TYPE_ITEM = 1;
    private final int EMPTY_VIEW = 10;

    public AlbumStatusAdapter(Context context, List<YNStatus> list, int userid) {
        this.context = context;
        this.mDatas = list;
        this.userid = userid;
        // Built once from the constructor's context and reused for every row inflation.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated without attaching to the parent (false); RecyclerView
        // attaches it itself.
        return new ViewHolder(inflater.inflate(R.layout.yn_albumstatus_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is guarded, so a holder of any other class is left unbound.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            YNStatus item = mDatas.get(position);
            viewHolder.bindData(item, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // EMPTY_VIEW is reported only when the list is empty, in which case getItemCount is 0.
        if (mDatas.size() == 0) {
            return EMPTY_VIEW;
        } else {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Puts one status at position 0 and shifts the others down; with 5 rows, the new one becomes
     * row 0 and the old row 0 becomes row 1. A null argument changes nothing.
     */
    public void addItemsFromTopOne(YNStatus newPoint) {
        if (newPoint == null) {
            return;
        }
        mDatas.add(0, newPoint);
        int count = 1;
        // Sends both a one-row insert notice at 0 and a full refresh.
        notifyItemRangeInserted(0, count);
        notifyDataSetChanged();
    }

    /**
     * 删除一条状态
     */
    public void removeOne(int eid) {
        // Linear search by eid; only the first match is removed, then the loop stops. An eid not
        // in the list leaves everything unchanged and sends no refresh.
        for (int i = 0; i < mDatas.size(); i++) {
            if (eid == mDatas.get(i).getEid()) {
                mDatas.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 外部刷新评论数据同步数据到本地
     */
    public void SyncComment() {
        // Expects YNSingleton to hold a current status, as set by the click handlers below before
        // another screen opens. Every row whose eid matches gets that status's comment list, and
        // the list is refreshed.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getEid() == YNSingleton.getInstance().getCurStatus().getEid()) {
                mDatas.get(i).setComments(YNSingleton.getInstance().getCurStatus().getComments());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 外部删除单图刷新数据同步删除本地一张图
     */
    public void SyncDelSingle() {
        // A matching row takes the singleton's picture list when it still has pictures. When that
        // list is null or empty, the whole row is removed, since a status with no pictures left is
        // not kept.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getEid() == YNSingleton.getInstance().getCurStatus().getEid()) {
                if (YNSingleton.getInstance().getCurStatus().getPicList() != null
                        && YNSingleton.getInstance().getCurStatus().getPicList().size() > 0) {
                    mDatas.get(i).setPicList(YNSingleton.getInstance().getCurStatus().getPicList());
                } else {
                    mDatas.remove(i);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 外部刷新赞数据同步数据到本地
     */
    public void SyncLike() {
        // Like SyncComment, but copies the singleton status's like list into each row with the
        // same eid.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getEid() == YNSingleton.getInstance().getCurStatus().getEid()) {
                mDatas.get(i).setLike(YNSingleton.getInstance().getCurStatus().getLike());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends to the end; a null or empty list is ignored. The insert notice starts where the new
     * block begins: with 10 rows and 5 new ones, the size becomes 15 and the notice covers
     * positions 15 - 5 = 10 to 14.
     */
    public void addItemsFromBottom(List<YNStatus> newEntries) {
        if (newEntries == null || newEntries.size() == 0) {
            return;
        }
        mDatas.addAll(mDatas.size(), newEntries);
        int endPos = newEntries.size();
        notifyItemRangeInserted(mDatas.size() - endPos, endPos);
    }

    /**
     * 获取顶部或者底部eid
     */
    public int getIdByDirection(boolean direction) {
        // true returns the first row's eid and false the last row's. Both return 0 when the list
        // is empty.
        if (direction) {
            if (mDatas.size() <= 0) {
                return 0;
            }
            return mDatas.get(0).getEid();
        } else {
            if (mDatas.size() <= 0) {
                return 0;
            }
            return mDatas.get(mDatas.size() - 1).getEid();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //--------------------------发布者信息
        @ViewInject(R.id.status_item_avatar)
        SimpleDraweeView status_item_avatar;//发布者头像

        @ViewInject(R.id.status_item_name)
        TextView status_item_name;//发布者昵称

        @ViewInject(R.id.status_item_time)
        TextView status_item_time;//发布时间

        @ViewInject(R.id.ic_itemstatus_more)
        ImageView ic_itemstatus_more;//更多


        @ViewInject(R.id.ll_status)
        LinearLayout ll_status;

        @ViewInject(R.id.status_item_zhiding_tip)
        TextView status_item_zhiding_tip;//置顶提示

        //---------------------------微内容
        @ViewInject(R.id.status_item_econtent)
        TextView status_item_econtent;//微内容

        @ViewInject(R.id.status_item_locationcontent)
        TextView status_item_locationcontent;//定位

        //----------------------------九宫格
        @ViewInject(R.id.item_singepic)
        SimpleDraweeView item_singepic;//单图

        @ViewInject(R.id.item_singevideo)
        MyJCVideoPlayerStandard item_singevideo;//视频

        @ViewInject(R.id.item_doublepic1)
        SimpleDraweeView item_doublepic1;//双图第一张

        @ViewInject(R.id.item_doublepic2)
        SimpleDraweeView item_doublepic2;//双图第二张

        @ViewInject(R.id.item_gridview)
        NoScrollGridView item_gridview;//grid 3x3 gird

        //----------------------------朋友圈操作

        @ViewInject(R.id.iv_itemstatus_download)
        ImageView iv_itemstatus_download;//下载

        @ViewInject(R.id.iv_itemstatus_transfaner)
        ImageView iv_itemstatus_transfaner;//转发

        @ViewInject(R.id.iv_itemstatus_share)
        ImageView iv_itemstatus_share;//分享

        //----------------------------赞&&评论
        @ViewInject(R.id.item_zan_menu)
        LinearLayout item_zan_menu;//赞

        @ViewInject(R.id.item_menu_face)
        ImageView item_menu_face;//赞icon

        @ViewInject(R.id.item_menu_facenum)
        TextView item_menu_facenum;//赞num

        /**
         * Text colours of the like count as inflated. Kept so a recycled row that showed the liked
         * colour can be put back to the default.
         */
        private ColorStateList defaultFacenumColors;

        @ViewInject(R.id.goto_comment)
        LinearLayout goto_comment;//评论

        @ViewInject(R.id.card_lv_comments)
        NoScrollListview card_lv_comments;//评论数据

        //----------------------------评论多于3条
        @ViewInject(R.id.ll_timeline_commentsmore)
        LinearLayout ll_timeline_commentsmore;

        @ViewInject(R.id.ll_timeline_commentsmore_num)
        TextView ll_timeline_commentsmore_num;//查看所有num条评论

        @ViewInject(R.id.ll_timeline_commentsmore1_content)
        TextView ll_timeline_commentsmore1_content;//第一条评论

        @ViewInject(R.id.ll_timeline_commentsmore2_content)
        TextView ll_timeline_commentsmore2_content;//第二条评论

        @ViewInject(R.id.ll_timeline_commentsmore3_content)
        TextView ll_timeline_commentsmore3_content;//第三条评论

        //---------------------------------------------


        public ViewHolder(View itemView) {
            super(itemView);
            // Must run before any field access, including the colour snapshot on the next line.
            x.view().inject(this, itemView);
            // Taken before any bind changes the colour, so it holds the layout's own colours.
            defaultFacenumColors = item_menu_facenum.getTextColors();
        }

        /**
         * Fills one row. A null item leaves the holder untouched, showing whatever it held before.
         * The text, header and action helpers run before the media views are reset and chosen.
         */
        public void bindData(YNStatus item, int position) {
            if (item == null) {
                return;
            }
            // May be null; both media branches check it before use.
            final List<YNPicList> picList = item.getPicList();
            initItemEcontent(item);//尽量保证所有item的 Ewcontent和eplace显示同步，避免reuse
            initItemAvatarTime(item);//发布者信息:头像，昵称，时间
            initItemZanComment(item, position);//朋友圈更多，下载，赞
            // eMain 0 lays out pictures by count, and 4 shows a single video. For any other value,
            // or an empty picture list, all media views stay hidden.
            item_singepic.setVisibility(View.GONE);
            item_singevideo.setVisibility(View.GONE);
            item_doublepic1.setVisibility(View.GONE);
            item_doublepic2.setVisibility(View.GONE);
            item_gridview.setVisibility(View.GONE);
            // Example: eMain 0 with 5 pictures takes the grid branch, and eMain 4 with 1 entry
            // takes the video branch.
            int eMain = item.geteMain();
            switch (eMain) {
                case 0:
                    if (picList != null && picList.size() > 0) {
                        item_singevideo.setVisibility(View.GONE);
                        // One picture: a full-width view whose height comes from UIHelper. A click
                        // opens BrowseActivity at index 0 through picOnClickListener.
                        if (picList.size() == 1) {
                            item_gridview.setVisibility(View.GONE);
                            item_doublepic1.setVisibility(View.GONE);
                            item_doublepic2.setVisibility(View.GONE);
                            item_singepic.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layoutParams_single = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    UIHelper.getAlbumStatusSingeHigh(context));
                            item_singepic.setLayoutParams(layoutParams_single);
                            ImageOptHelper.showFrescoStatusSingle(Uri.parse(picList.get(0).getThumbnail()),
                                    item_singepic, context);
                            item_singepic.setOnClickListener(new picOnClickListener(item, 0));
                        } else if (picList.size() == 2) {
                            item_gridview.setVisibility(View.GONE);
                            item_singepic.setVisibility(View.GONE);
                            item_doublepic1.setVisibility(View.VISIBLE);
                            item_doublepic2.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layoutParams_double = new LinearLayout.LayoutParams(
                                    UIHelper.getAlbumStatusDoubleHigh(context),
                                    UIHelper.getAlbumStatusDoubleHigh(context));
                            item_doublepic1.setLayoutParams(layoutParams_double);
                            item_doublepic2.setLayoutParams(layoutParams_double);
                            ImageOptHelper.showFrescoStatus(Uri.parse(picList.get(0).getThumbnail()),
                                    item_doublepic1, context);
                            ImageOptHelper.showFrescoStatus(Uri.parse(picList.get(1).getThumbnail()),
                                    item_doublepic2, context);
                            item_doublepic1.setOnClickListener(new picOnClickListener(item, 0));
                            item_doublepic2.setOnClickListener(new picOnClickListener(item, 1));
                        } else {
                            item_singepic.setVisibility(View.GONE);
                            item_doublepic1.setVisibility(View.GONE);
                            item_doublepic2.setVisibility(View.GONE);
                            item_gridview.setVisibility(View.VISIBLE);
                            if (picList.size() == 3) {
                                item_gridview.setNumColumns(3);
                                LinearLayout.LayoutParams layoutParams_3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        UIHelper.getAlbumStatusMoreHigh(context));
                                item_gridview.setLayoutParams(layoutParams_3);
                            } else if (picList.size() == 4) {
                                item_gridview.setNumColumns(2);
                                LinearLayout.LayoutParams layoutParams_4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        UIHelper.getAlbumStatusFourHigh(context));
                                item_gridview.setLayoutParams(layoutParams_4);
                            } else if (picList.size() > 4 && picList.size() < 7) {
                                item_gridview.setNumColumns(3);
                                LinearLayout.LayoutParams layoutParams_6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        UIHelper.getAlbumStatusGdHigh(context));
                                item_gridview.setLayoutParams(layoutParams_6);
                            } else if (picList.size() > 6) {
                                item_gridview.setNumColumns(3);
                                LinearLayout.LayoutParams layoutParams_9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        UIHelper.getAlbumStatusNightHigh(context));
                                item_gridview.setLayoutParams(layoutParams_9);
                            }
                            // A new grid adapter is made on every bind, so a recycled row never
                            // keeps the previous status's pictures.
                            item_gridview.setAdapter(new TimeLineGridViewAdapter(context, picList, picList.size()));
                            // A touch on grid space outside any cell opens the detail screen, just
                            // as tapping the row's content area does. Returning false is passed
                            // back to NoScrollGridView.
                            item_gridview.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                                @Override
                                public boolean onTouchInvalidPosition(int i) {
                                    startToTimelineImgDetail(item);
                                    return false;
                                }
                            });
                            item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                    // The singleton is cleared and then set, so the opened screen
                                    // sees only this row's status.
                                    YNSingleton.getInstance().clearCurStatus();
                                    YNSingleton.getInstance().setCurStatus(item);
                                    // The cell at index 8, the ninth, opens the detail screen
                                    // instead of the picture browser. Any other index opens
                                    // BrowseActivity at that index with the timeLine flag.
                                    if (i == 8) {
                                        Intent intent = new Intent(context, TimelineDetailActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, BrowseActivity.class);
                                        intent.putExtra("position", i);
                                        intent.putExtra("timeLine", true);
                                        context.startActivity(intent);
                                    }
                                }
                            });

                        }
                    }
                    break;
                case 4:
                    // The video is shown only when the list holds exactly one entry; otherwise
                    // every media view stays hidden.
                    if (picList != null && picList.size() > 0 && picList.size() == 1) {
                        item_gridview.setVisibility(View.GONE);
                        item_doublepic1.setVisibility(View.GONE);
                        item_doublepic2.setVisibility(View.GONE);
                        item_singepic.setVisibility(View.GONE);
                        item_singevideo.setVisibility(View.VISIBLE);
                        item_singevideo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                UIHelper.getAlbumVideoSingleHigh(context)));
                        // The player gets the entry's original as its source and the cover as its
                        // second argument.
                        item_singevideo.setUp(picList.get(0).getPoriginal(), picList.get(0).getPcover());//第一帧
                        // A non-empty cover URL is loaded into the player's thumbnail through
                        // Glide; an empty one falls back to the bundled default drawable.
                        if (!StringUtils.isEmpty(picList.get(0).getPcover())) {
                            Glide.with(context).load(picList.get(0).getPcover()).into(item_singevideo.ivThumb);
                        } else {
                            Glide.with(context).load(R.drawable.item_singevideo_deaut).into(item_singevideo.ivThumb);
                        }
                    }
                    break;
            }
        }

        /**
         * The text and place are each shown only when non-empty and hidden otherwise, so a
         * recycled row never keeps the previous status's text. The place string is built by
         * UIHelper.getStatusEplaceContent.
         */
        public void initItemEcontent(YNStatus item) {
            if (!StringUtils.isEmpty(item.getEtext())) {//判断是否有微内容
                status_item_econtent.setVisibility(View.VISIBLE);
                status_item_econtent.setText(item.getEtext());
            } else {
                status_item_econtent.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(item.getEplace())) {
                status_item_locationcontent.setVisibility(View.VISIBLE);
                status_item_locationcontent.setText(UIHelper.getStatusEplaceContent(context, item.getEplace()));
            } else {
                status_item_locationcontent.setVisibility(View.GONE);
            }
        }

        public void initItemAvatarTime(final YNStatus item) {
            // Needs a non-null publish user: the avatar URL is built by YNUrlHelper from its upic,
            // and the name comes from the same object.
            status_item_time.setText(TimeUtils.getGroupStatusTime(item.getEuploadtime()));
            ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(context, item.getPublishUser().getUpic())),
                    status_item_avatar, context);//头像
            status_item_name.setText(item.getPublishUser().getUnickname());
            status_item_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the publisher's status screen, with the user id passed as a String
                    // extra under "userid".
                    context.startActivity(new Intent(context, UserStatusActivity.class).putExtra("userid", String.valueOf(item.getPublishUser().getUserid())));
                }
            });
        }

        /**
         * Sets up the per-row actions, the pinned tip, the more button, the like state and the
         * comment preview. Each branch sets its own visibility and listener, so a recycled holder
         * is fully overwritten.
         */
        public void initItemZanComment(final YNStatus item, final int position) {
            // Tapping the status body opens the detail screen through startToTimelineImgDetail.
            ll_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startToTimelineImgDetail(item);
                }
            });
            iv_itemstatus_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download screen gets its status from the singleton, so it is set before
                    // the activity starts.
                    YNSingleton.getInstance().setCurStatus(item);
                    context.startActivity(new Intent(context, AlbumStatusDownloadSelectActivity.class));
                }
            });
            iv_itemstatus_transfaner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YNSingleton.getInstance().setCurStatus(item);
                    // Same hand-off as download, plus a "type" extra of "transfer" for the
                    // selection screen.
                    context.startActivity(new Intent(context, AlbumStatusTransferSelectActivity.class).putExtra("type", "transfer"));
                }
            });
            iv_itemstatus_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share passes the status itself as an intent extra in a broadcast, not
                    // through the singleton.
                    context.sendBroadcast(new Intent("com.github.telraren.DOCLICKSTATUSSHARE").putExtra("ynStatus",item));
                }
            });

            // Only elevel 1 shows the pinned tip; any other value hides it.
            if (item.getElevel() == 1) {//置顶提示
                status_item_zhiding_tip.setVisibility(View.VISIBLE);
            } else {
                status_item_zhiding_tip.setVisibility(View.GONE);
            }

            // The more button appears only when the current user is the publisher or the album's
            // creator (AlbumStatusActivity.gcreater). It sets the current status before broadcasting so that
            // the receiver can read it.
            if (item.getPublishUser().getUserid() == userid
                    || userid == AlbumStatusActivity.gcreater) {
                ic_itemstatus_more.setVisibility(View.VISIBLE);
                ic_itemstatus_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YNSingleton.getInstance().setCurStatus(item);
                        context.sendBroadcast(new Intent("com.github.telraren.DOCLICKSTATUSZHIDING"));
                    }
                });
            } else {
                ic_itemstatus_more.setVisibility(View.GONE);
            }

            // Three like states. If the viewer already liked it: dark count, 'after' icon and
            // background, and a tap only shows a toast. If it has likes but none from the viewer:
            // default colours, and a tap likes it. With no likes: the count reads "0" and a tap
            // likes it. Example: 3 likes, none from the viewer, shows "3", and a tap calls
            // doClickZan.
            final List<YNLike> like = item.getLike();
            if (like != null && like.size() > 0) {
                item_menu_facenum.setText(String.valueOf(like.size()));
                // UIHelper.juideIsContionMe is given the like list and userid, and its result
                // picks the liked or unliked look.
                if (UIHelper.juideIsContionMe(like, userid)) {
                    item_menu_facenum.setTextColor(Color.parseColor("#333333"));
                    item_menu_face.setImageResource(R.drawable.ic_itemstatus_zan_after);
                    item_zan_menu.setBackgroundResource(R.drawable.btn_zan_bg_after);
                    item_zan_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Restores the colours captured in the constructor, undoing the dark colour a
                    // recycled row may still carry.
                    item_menu_facenum.setTextColor(defaultFacenumColors);
                    item_menu_face.setImageResource(R.drawable.ic_itemstatus_zan_beforer);
                    item_zan_menu.setBackgroundResource(R.drawable.btn_zan_bg_before);
                    item_zan_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doClickZan(item);
                        }
                    });
                }
            } else {
                item_menu_facenum.setText("0");
                item_menu_facenum.setTextColor(defaultFacenumColors);
                item_menu_face.setImageResource(R.drawable.ic_itemstatus_zan_beforer);
                item_zan_menu.setBackgroundResource(R.drawable.btn_zan_bg_before);
                item_zan_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doClickZan(item);
                    }
                });
            }
            // More than three comments: the list is hidden, and a "view all N" header plus the
            // first three as plain text are shown. One to three comments: the full list adapter.
            // None: both are hidden. Example: 5 comments shows "查看所有5条评论" and comments 0, 1 and 2.
            final List<YNComment> commentList = item.getComments();
            if (commentList != null && commentList.size() > 0) {
                // The size check guarantees that indices 0, 1 and 2 exist for the three preview
                // rows below.
                if (item.getComments().size() > 3) {
                    card_lv_comments.setVisibility(View.GONE);
                    ll_timeline_commentsmore.setVisibility(View.VISIBLE);
                    ll_timeline_commentsmore_num.setText("查看所有" + item.getComments().size() + "条评论    ");
                    ll_timeline_commentsmore1_content.setText(UIHelper.getCommentContent(context, commentList.get(0)));
                    ll_timeline_commentsmore2_content.setText(UIHelper.getCommentContent(context, commentList.get(1)));
                    ll_timeline_commentsmore3_content.setText(UIHelper.getCommentContent(context, commentList.get(2)));
                    ll_timeline_commentsmore1_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the comment is the viewer's, or userid as text equals the
                            // numberofme string resource, a tap offers deletion. Otherwise the
                            // status and comment go into the singleton and the comment screen
                            // opens on that comment.
                            if (commentList.get(0).getCommentUser().getUserid() == userid
                                    || String.valueOf(userid).equals(context.getString(R.string.numberofme))) {
                                popDelComment(commentList.get(0), item);
                            } else {
                                YNSingleton.getInstance().setCurStatus(item);
                                YNSingleton.getInstance().setYnComment(commentList.get(0));
                                context.startActivity(new Intent(context, AlbumCommentActivity.class));
                            }
                        }
                    });
                    ll_timeline_commentsmore2_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same rule as the first preview row, applied to comment index 1.
                            if (commentList.get(1).getCommentUser().getUserid() == userid
                                    || String.valueOf(userid).equals(context.getString(R.string.numberofme))) {
                                popDelComment(commentList.get(1), item);
                            } else {
                                YNSingleton.getInstance().setCurStatus(item);
                                YNSingleton.getInstance().setYnComment(commentList.get(1));
                                context.startActivity(new Intent(context, AlbumCommentActivity.class));
                            }
                        }
                    });
                    ll_timeline_commentsmore3_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same rule as the first preview row, applied to comment index 2.
                            if (commentList.get(2).getCommentUser().getUserid() == userid
                                    || String.valueOf(userid).equals(context.getString(R.string.numberofme))) {
                                popDelComment(commentList.get(2), item);
                            } else {
                                YNSingleton.getInstance().setCurStatus(item);
                                YNSingleton.getInstance().setYnComment(commentList.get(2));
                                context.startActivity(new Intent(context, AlbumCommentActivity.class));
                            }
                        }
                    });
                } else {
                    ll_timeline_commentsmore.setVisibility(View.GONE);
                    card_lv_comments.setVisibility(View.VISIBLE);
                    // The adapter gets the full comment list and userid. It is rebuilt on each
                    // bind so a recycled row lists only this status's comments.
                    TimeLineCommentAdapter adapter = new TimeLineCommentAdapter(context, item.getComments(), userid);
                    card_lv_comments.setAdapter(adapter);
                    card_lv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Row i maps straight to item.getComments().get(i), since this branch
                            // lists every comment in order.
                            YNComment ynComment = item.getComments().get(i);
                            Log.i("ynlog", "ynComment.getCommentUser().getUserid()==>" +
                                    ynComment.getCommentUser().getUserid());
                            // Same delete-or-open rule as the preview rows.
                            if (ynComment.getCommentUser().getUserid() == userid
                                    || String.valueOf(userid).equals(context.getString(R.string.numberofme))) {
                                popDelComment(ynComment, item);
                            } else {
                                YNSingleton.getInstance().setCurStatus(item);
                                YNSingleton.getInstance().setYnComment(ynComment);
                                context.startActivity(new Intent(context, AlbumCommentActivity.class));
                            }
                        }
                    });
                }
            } else {
                card_lv_comments.setVisibility(View.GONE);
                ll_timeline_commentsmore.setVisibility(View.GONE);
            }
            // The comment entry point clears any comment left in the singleton, so the comment
            // screen opens with only the status set and no earlier comment carried over.
            goto_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YNSingleton.getInstance().setCurStatus(item);
                    YNSingleton.getInstance().setYnComment(null);
                    context.startActivity(new Intent(context, AlbumCommentActivity.class));
                }
            });

        }
    }

    /**
     * Shared by the row body and the grid's empty-space touch. It clears, then sets, the singleton
     * status before opening TimelineDetailActivity.
     */
    private void startToTimelineImgDetail(YNStatus item) {
        YNSingleton.getInstance().clearCurStatus();
        YNSingleton.getInstance().setCurStatus(item);
        Intent intent = new Intent(context, TimelineDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds the status and the tapped picture index for the one- and two-picture layouts. Unlike
     * the grid click, it sets the singleton status without clearing it first.
     */
    private class picOnClickListener implements View.OnClickListener {
        YNStatus ynStatus;
        int posttion;

        public picOnClickListener(YNStatus item, int position) {
            this.ynStatus = item;
            this.posttion = position;
        }

        @Override
        public void onClick(View v) {
            YNSingleton.getInstance().setCurStatus(ynStatus);
            Intent intent = new Intent(context, BrowseActivity.class);
            intent.putExtra("position", posttion);
            intent.putExtra("timeLine", true);
            context.startActivity(intent);
        }
    }

    /**
     * 删除评论
     */
    private void popDelComment(final YNComment mCommentItem, final YNStatus item) {
        // Shows a dialog whose only action deletes the given comment. The dialog is shown first,
        // then its content view and width are replaced.
        View delView = View.inflate(context, R.layout.yn_comment_del, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(delView);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // 设置宽度
        int phoneWidth = DisplayUtils.getScreenWidthPixels((Activity) context);
        int dp64 = DisplayUtils.dp2px(context, 64.0F);
        // Width is the screen width minus 64dp. For example, if dp2px gives 192 px on a 1080 px
        // screen, the dialog is 888 px wide.
        params.width = phoneWidth - dp64;
        alertDialog.getWindow().setAttributes(params);
        View ll_comment_del = delView.findViewById(R.id.ll_comment_del);
        ll_comment_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is started and the dialog closes at once, without waiting for
                // the reply.
                delComment(String.valueOf(mCommentItem.getCid()), item);
                alertDialog.dismiss();
            }
        });


    }

    /**
     * 删除评论
     */
    private void delComment(final String commentId, final YNStatus item) {
        // An empty id shows the failure toast and sends no request.
        if (StringUtils.isEmpty(commentId)) {
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "https://api.photoapp.example/YinianProject/yinian/DeleteComment";
        // LinkedHashMap keeps the form parameters in insertion order; only commentID is sent.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("commentID", commentId);
        StringRequest request = new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> r) {
                        Gson gson = new Gson();
                        // The body is parsed with Gson into YNCommonResponse; code 0 means the
                        // server deleted it.
                        YNCommonResponse ynCommonResponse = gson.fromJson(s, YNCommonResponse.class);
                        if (ynCommonResponse != null && ynCommonResponse.getCode() == 0) {
                            // On success, every status with the same eid has each comment whose
                            // cid, compared as a String with commentId, matches removed. The list
                            // is then refreshed and a success toast shown for each matching
                            // status.
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (mDatas.get(i).getEid() == item.getEid()) {
                                    List<YNComment> comments = mDatas.get(i).getComments();
                                    if (comments.size() > 0) {
                                        for (int j = 0; j < comments.size(); j++) {
                                            if (commentId.equals(String.valueOf(comments.get(j).getCid()))) {
                                                comments.remove(j);
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    notifyDataSetChanged();
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else if (ynCommonResponse != null) {
                            Toast.makeText(context, ynCommonResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        // Any transport failure shows the network toast and leaves the local
                        // comments unchanged.
                        Toast.makeText(context, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
                    }
                });

        // A new LiteHttp client is built for each call, and the request runs asynchronously, so
        // delComment returns before the reply arrives.
        LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(request);
    }

    /**
     * Applies the like locally first, then sends it. For each status with a matching eid, the like
     * list is rebuilt with the viewer's like first, followed by the old likes minus any of the
     * viewer's. Example: likes [A, B] for viewer C become [C, A, B]; likes [C, A] stay [C, A] with
     * no duplicate. The nickname comes from HomeMeFragment.nickname.
     */
    private void doClickZan(YNStatus item) {
        Log.i("ynlog", "doClickZan===>");
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getEid() == item.getEid()) {
                List<YNLike> like = mDatas.get(i).getLike();
                if (like != null && like.size() > 0) {
                    List<YNLike> list = new ArrayList<YNLike>();
                    YNLike myLike = new YNLike();
                    myLike.setLikeUserID(userid);
                    myLike.setUnickname(HomeMeFragment.nickname);
                    list.add(myLike);
                    for (int j = 0; j < like.size(); j++) {
                        if (like.get(j).getLikeUserID() != userid) {
                            list.add(like.get(j));
                        }
                    }
                    // The old list is emptied before the new one is set, so any holder still
                    // referring to the old list object sees it empty.
                    mDatas.get(i).getLike().clear();
                    mDatas.get(i).setLike(list);
                } else {
                    // With no likes yet, the new list holds only the viewer's like, and the count
                    // shows "1" after the refresh.
                    YNLike myLike = new YNLike();
                    myLike.setLikeUserID(userid);
                    myLike.setUnickname(HomeMeFragment.nickname);
                    List<YNLike> newLike = new ArrayList<YNLike>();
                    newLike.add(myLike);
                    mDatas.get(i).setLike(newLike);
                }
                notifyDataSetChanged();
                // The success toast appears before the server has replied.
                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
            }
        }

        // Posts userid, eid and type "like". The reply is only written to the log, and the local
        // like added above stays whatever the reply says.
        String url = "https://api.photoapp.example/YinianProject/yinian/newBriefnessLike";
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userid", String.valueOf(userid));
        map.put("eid", String.valueOf(item.getEid()));
        map.put("type", "like");
        StringRequest request = new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> r) {
                        Log.i("ynlog", "zanss1sssssss==>" + s);
                    }
                });

        LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(request);
    }
}
