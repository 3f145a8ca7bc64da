/*
 * Drives the album photo wall, a RecyclerView whose rows each hold a heading and a grid of
 * pictures. It keeps two data sets, groups by upload date and groups by member, and the
 * IsMemberSwitch flag decides which one getItemCount and onBindViewHolder read. After changing the
 * flag, the caller must refresh the adapter. Paging appends to the end of a list, and
 * getIdByDirection returns the last group's upload time as the cursor for the next page. Row 0
 * carries a button that broadcasts "albumwallswitch" to ask for the other ordering, and taps on
 * grid cells open the photo browser, the video preview or a member page.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumPhotosWallMoreActivity;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.activity.LocalManageVideoPreviewActivity;
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.ShowPicWallMember;
import com.github.telraren.yinian.bean.ShowPicWallTime;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.github.telraren.yinian.view.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumWallsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both lists are held by reference and appended to in place. Only the one selected by
     * IsMemberSwitch is displayed.
     */
    private List<ShowPicWallTime.DataBean> Timedatas;
    private List<ShowPicWallMember.DataBean> Memberdatas;
    private Context mContext;
    /**
     * false means date order and true means member order.
     */
    private boolean IsMemberSwitch = false;

    public AlbumWallsAdapter(Context mContext, List<ShowPicWallTime.DataBean> Timedatas, List<ShowPicWallMember.DataBean> Memberdatas, boolean IsMemberSwitch) {
        this.mContext = mContext;
        this.Timedatas = Timedatas;
        this.Memberdatas = Memberdatas;
        this.IsMemberSwitch = IsMemberSwitch;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params set on the row's root in XML are
        // not applied.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yn_item_album_wall, null));
    }

    /**
     * Only the flag is stored and no notify call is made, so the caller has to refresh the adapter
     * afterward.
     */
    public void setIsMemberSwitch(boolean isMember) {
        this.IsMemberSwitch = isMember;
    }

    /**
     * The parameter is ignored and the field decides. The method returns the active list's last
     * upload time, or "" when that list is empty. For member groups only the first ten characters
     * of the timestamp are kept.
     */
    public String getIdByDirection(boolean IsMember) {
        if (!IsMemberSwitch) {
            if (Timedatas.size() > 0) {
                return Timedatas.get(Timedatas.size() - 1).getEuploadtime();
            } else {
                return "";
            }
        } else {
            if (Memberdatas.size() > 0) {
                return Memberdatas.get(Memberdatas.size() - 1).getUploadtime().substring(0, 10);
            } else {
                return "";
            }
        }
    }

    public void addItemsFromBottomTime(List<ShowPicWallTime.DataBean> listModeNewItems) {
        if ((listModeNewItems == null) || (listModeNewItems.size() == 0)) {
            return;
        }
        // Adding at the old size appends the new items. For example, 5 groups plus 3 new ones
        // notifies range (5, 3). That range matches the screen only while the date list is the
        // active one.
        int start = Timedatas.size();
        Timedatas.addAll(start, listModeNewItems);
        notifyItemRangeInserted(start, listModeNewItems.size());
    }

    public void addItemsFromBottomMember(List<ShowPicWallMember.DataBean> listModeNewItems) {
        if ((listModeNewItems == null) || (listModeNewItems.size() == 0)) {
            return;
        }
        // Same append as for date groups. It matches the screen only while member order is active.
        int start = Memberdatas.size();
        Memberdatas.addAll(start, listModeNewItems);
        notifyItemRangeInserted(start, listModeNewItems.size());
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The flag is read at bind time, so it must agree with the value getItemCount used for the
        // current layout.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (!IsMemberSwitch) {
                viewHolder.bindDataTime(Timedatas.get(position), position);
            } else {
                viewHolder.bindDataMember(Memberdatas.get(position), position);
            }
        }
    }


    @Override
    public int getItemCount() {
        if (!IsMemberSwitch) {
            return Timedatas.size();
        } else {
            return Memberdatas.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.wall_item_time)
        TextView wall_item_time;
        @ViewInject(R.id.wall_item_change)
        TextView wall_item_change;
        @ViewInject(R.id.wall_item_gridView)
        NoScrollGridView wall_item_gridView;
        @ViewInject(R.id.btn_wall_item_more)
        TextView btn_wall_item_more;
        @ViewInject(R.id.wall_item_avatar)
        SimpleDraweeView wall_item_avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        /**
         * Date rows hide the avatar and build a new AlbumWallGridViewAdapter on each bind with the
         * member flag off, so the grid shows every picture in the group with no nine-item cap.
         */
        public void bindDataTime(final ShowPicWallTime.DataBean lists, int position) {
            if (lists != null) {
                wall_item_avatar.setVisibility(View.GONE);
                wall_item_time.setText(lists.getEuploadtime());

                final List<ShowPicWallTime.DataBean.PictureBean> picList = lists.getPicture();
                if (picList != null && picList.size() > 0) {
                    wall_item_gridView.setAdapter(new AlbumWallGridViewAdapter(mContext, lists.getPicture(), false, lists.getPicture().size()));
                    wall_item_gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {
                            // For a photo, the browser receives only the group's type-0 items, so
                            // the start index is recomputed by pid within that filtered list. For
                            // example, with cells [photo A, video, photo B] and a tap on B (i=2),
                            // the filtered list is [A, B] and position 1 is sent.
                            if (lists.getPicture().get(i).geteMain() == 0) {
                                int iid = lists.getPicture().get(i).getPid();
                                List<ShowPicWallTime.DataBean.PictureBean> pictureList = new ArrayList<ShowPicWallTime.DataBean.PictureBean>();
                                for (int k = 0; k < picList.size(); k++) {
                                    if (picList.get(k).geteMain() == 0) {
                                        pictureList.add(picList.get(k));
                                    }
                                }
                                int post = 0;
                                // If several items match, the last one wins. If none matches, post
                                // stays 0.
                                for (int pp = 0; pp < pictureList.size(); pp++) {
                                    if (iid == pictureList.get(pp).getPid()) {
                                        post = pp;
                                    }
                                }
                                Intent intent = new Intent(mContext, BrowseActivity.class);
                                intent.putExtra("position", post);
                                intent.putExtra("timeWall", true);
                                // The filtered list is cast to Serializable to travel as an extra
                                // under a fixed string key, together with the timeWall flag.
                                intent.putExtra("http://7xlmtr.com1.z0.glb.clouddn.com/", (Serializable) pictureList);
                                mContext.startActivity(intent);
                            } else if (lists.getPicture().get(i).geteMain() == 4) {
                                // Videos open the preview screen with the item's original path.
                                mContext.startActivity(new Intent(mContext, LocalManageVideoPreviewActivity.class).putExtra("localVideopath", lists.getPicture().get(i).getPoriginal()));
                            }

                        }
                    });
                } else {
                    // Clearing both the adapter and the listener stops a recycled row from showing
                    // or reacting to the previous group's cells.
                    wall_item_gridView.setAdapter(null);
                    wall_item_gridView.setOnItemClickListener(null);
                }

                // The more button appears only when the group reports over 99 items, for example
                // 100. It opens the more-photos screen for that group's upload time.
                if (lists.getNum() > 99) {
                    btn_wall_item_more.setVisibility(View.VISIBLE);
                    btn_wall_item_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mContext.startActivity(new Intent(mContext, AlbumPhotosWallMoreActivity.class).putExtra("uploadtime", lists.getEuploadtime()));
                        }
                    });
                } else {
                    btn_wall_item_more.setVisibility(View.GONE);
                }

                // Only the first row shows the switch button. Its broadcast asks for member order
                // and does not change IsMemberSwitch itself.
                if (position == 0) {
                    wall_item_change.setVisibility(View.VISIBLE);
                    wall_item_change.setText("成员排序");
                    wall_item_change.setTextColor(Color.parseColor("#ffffff"));
                    wall_item_change.setBackgroundResource(R.drawable.btn_comment_submit_bg_before);
                    wall_item_change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mContext.sendBroadcast(new Intent("albumwallswitch").putExtra("IsMemberSwitch", true));
                        }
                    });
                } else {
                    wall_item_change.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Member rows hide the more button and show the first ten characters of the upload time.
         * They also show the member's avatar, which opens that member's page when tapped.
         */
        public void bindDataMember(final ShowPicWallMember.DataBean lists, int position) {
            if (lists != null) {
                btn_wall_item_more.setVisibility(View.GONE);
                wall_item_time.setText(lists.getUploadtime().substring(0, 10));

                wall_item_avatar.setVisibility(View.VISIBLE);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(mContext, lists.getUpic())), wall_item_avatar, mContext);
                wall_item_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, UserStatusActivity.class).putExtra("userid", String.valueOf(lists.getUserid())));
                    }
                });

                final List<ShowPicWallMember.DataBean.PicListBean> picList = lists.getPicList();
                if (picList != null && picList.size() > 0) {
                    // Member grids use the capped adapter, so at most nine cells are shown, and
                    // cell 8 carries the total when the member has more than nine.
                    wall_item_gridView.setAdapter(new AlbumWallmemberGridViewAdapter(mContext, lists.getPicList(), lists.getPicList().size()));

                    wall_item_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // the ninth cell is the "more" cell and opens the member's page
                            if (position == 8) {
                                mContext.startActivity(new Intent(mContext, UserStatusActivity.class).putExtra("userid", String.valueOf(lists.getUserid())));
                            } else {
                                // Here position is the tapped cell index, which shadows the row
                                // position. A photo is matched back by its original path: its
                                // index among the type "0" items becomes the start position, the
                                // last match wins, and it is 0 if nothing matches.
                                if (lists.getPicList().get(position).getPMain().equals("0")) {
                                    String ipath = lists.getPicList().get(position).getPoriginal();
                                    List<ShowPicWallMember.DataBean.PicListBean> pictureList = new ArrayList<ShowPicWallMember.DataBean.PicListBean>();
                                    for (int k = 0; k < picList.size(); k++) {
                                        if (picList.get(k).getPMain().equals("0")) {
                                            pictureList.add(picList.get(k));
                                        }
                                    }
                                    int post = 0;
                                    for (int pp = 0; pp < pictureList.size(); pp++) {
                                        if (ipath.equals(pictureList.get(pp).getPoriginal())) {
                                            post = pp;
                                        }
                                    }
                                    Intent intent = new Intent(mContext, BrowseActivity.class);
                                    intent.putExtra("position", post);
                                    // This sets timeWallMember instead of timeWall, and the list
                                    // goes under the same fixed key as for date rows.
                                    intent.putExtra("timeWallMember", true);
                                    intent.putExtra("http://7xlmtr.com1.z0.glb.clouddn.com/", (Serializable) pictureList);
                                    mContext.startActivity(intent);
                                } else if (lists.getPicList().get(position).getPMain().equals("4")) {
                                    mContext.startActivity(new Intent(mContext, LocalManageVideoPreviewActivity.class).putExtra("localVideopath", lists.getPicList().get(position).getPoriginal()));
                                }
                            }

                        }
                    });
                } else {
                    wall_item_gridView.setAdapter(null);
                    wall_item_gridView.setOnItemClickListener(null);
                }

                // In member order, the first row offers the way back to all photos, using dark
                // text and the other button background. Its broadcast carries false.
                if (position == 0) {
                    wall_item_change.setVisibility(View.VISIBLE);
                    wall_item_change.setText("全部照片");
                    wall_item_change.setTextColor(Color.parseColor("#333333"));
                    wall_item_change.setBackgroundResource(R.drawable.btn_comment_submit_bg_after);
                    wall_item_change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mContext.sendBroadcast(new Intent("albumwallswitch").putExtra("IsMemberSwitch", false));
                        }
                    });
                } else {
                    wall_item_change.setVisibility(View.GONE);
                }
            }
        }
    }
}
