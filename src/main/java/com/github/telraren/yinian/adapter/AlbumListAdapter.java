/*
 * Adapts a list of albums for a RecyclerView, with an optional header view at position 0 that
 * shifts every album down by one. Each album row shows a Fresco cover, the album name, type,
 * member count and picture count, and plays a scale-in animation on every bind. A "new" tip
 * appears when the album's group id is in groupsnew and the flag stored through SpUtils under that
 * id is true. Tapping a row records the album as current, opens the album space screen and clears
 * that flag, while the invite icon opens the invite screen.
 */
package com.github.telraren.yinian.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.InviteChooseActivity;
import com.github.telraren.yinian.activity.PeopleSpaceActivity2;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.fragment.HomeAlbumFragment;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //说明是不带有header的

    private View mHeaderView; //RecyclerView的头部

    private Context context;
    private List<YNAlbum> datas;
    /**
     * Static, so setResource on any instance replaces the one value shared by all adapters.
     */
    public static Resources mResource;
    /**
     * Read both in onCreateViewHolder and in the ViewHolder constructor, which must agree because
     * the constructor looks up the id set of the layout this flag selected.
     */
    private boolean switchStyle = false;
    private HomeAlbumFragment fragment;
    /**
     * Holds comma-separated group ids, or a single id, whose rows may show the new tip. A value
     * StringUtils.isEmpty reports as empty hides every tip.
     */
    private String groupsnew;

    /**
     * Leaves switchStyle false, so rows use yn_item_album.
     */
    public AlbumListAdapter(HomeAlbumFragment fragment, Context context, List<YNAlbum> datas, String groupsnew) {
        this.context = context;
        this.fragment = fragment;
        this.datas = datas;
        this.groupsnew = groupsnew;
    }

    public AlbumListAdapter(HomeAlbumFragment fragment, Context context, List<YNAlbum> datas, boolean switchStyle, String groupsnew) {
        this.context = context;
        this.fragment = fragment;
        this.datas = datas;
        this.switchStyle = switchStyle;
        this.groupsnew = groupsnew;
    }

    public void setResource(Resources resource) {
        mResource = resource;
    }

    /**
     * Splits groupsnews on commas and looks for an exact token match, so "12,34" with "34" gives
     * true but with "3" gives false. Both arguments must be non-null.
     */
    public boolean checkExist(String groupsnews, String curgroupid) {
        String[] ggsnew = groupsnews.split(",");
        boolean flag = false;
        for (int i = 0; i < ggsnew.length; i++) {
            if (curgroupid.equals(ggsnew[i])) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Reports an insertion at position 0 to match getItemCount, which adds one row once a header
     * is set. The header is shown as is and never goes through bindData.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Position 0 is the header only while mHeaderView is set, and every other position is an album
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    private YNAlbum getItem(int position) {
        return datas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The header view is reused directly as the item view rather than inflated.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);
            return holder;
        }
        View convertView = LayoutInflater.from(parent.getContext()).inflate((switchStyle ? R.layout.yn_item_album_else : R.layout.yn_item_album), parent, false);
        holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_HEADER) {
            // Shifts by one when a header occupies position 0. For example, with a header and
            // three albums the count is 4, and position 2 binds datas index 1.
            int pos = mHeaderView == null ? position : position - 1;
            final YNAlbum listItems = getItem(pos);
            holder.bindData(listItems);
            // The album is kept as the item view's tag so it can be read back from the view.
            holder.itemView.setTag(listItems);
        }
    }

    /**
     * Uses the layout position to map a holder back to its datas index, so for the header itself
     * the result is -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Adds one extra row for the header, so an empty list with a header still shows one row.
        return mHeaderView == null ? datas.size() : datas.size() + 1;
    }

    private String getIdList() {
        List<String> datastrs = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            datastrs.add(datas.get(i).getGroupid() + "");
        }
        return datastrs.toString();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_album;
        SimpleDraweeView iv_item_album_bg;
        TextView tv_album_name;
        TextView tv_album_class;
        TextView tv_album_users;
        TextView tv_album_photos;
        TextView item_members;
        TextView item_time;
        ImageView iv_home_invite;
        ImageView iv_show_new_status;
        ImageView tip_new;
        TextView tv_home_invite;
        TextView item_memorytitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // The header keeps all view fields null, which is harmless because onBindViewHolder
            // never calls bindData for it.
            if (itemView == mHeaderView) {
                return;
            }

            // Uses the default layout ids. item_members, item_time, item_memorytitle and tip_new
            // use the same ids in both branches.
            if (!switchStyle) {
                ll_item_album = (LinearLayout) itemView.findViewById(R.id.ll_item_album);
                iv_item_album_bg = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_album_bg);
                tv_album_name = (TextView) itemView.findViewById(R.id.tv_album_name);
                tv_album_class = (TextView) itemView.findViewById(R.id.tv_album_class);
                tv_album_users = (TextView) itemView.findViewById(R.id.tv_album_users);
                tv_album_photos = (TextView) itemView.findViewById(R.id.tv_album_photos);
                iv_home_invite = (ImageView) itemView.findViewById(R.id.iv_home_invite);
                iv_show_new_status = (ImageView) itemView.findViewById(R.id.iv_show_new_status_tip);
                tip_new = (ImageView) itemView.findViewById(R.id.tip_new);
                tv_home_invite = (TextView) itemView.findViewById(R.id.tv_home_invite);
                item_members = (TextView) itemView.findViewById(R.id.item_members);
                item_time = (TextView) itemView.findViewById(R.id.item_time);
                item_memorytitle = (TextView) itemView.findViewById(R.id.item_memorytitle);
            } else {
                ll_item_album = (LinearLayout) itemView.findViewById(R.id.ll_item_album_else);
                iv_item_album_bg = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_album_bg_else);
                tv_album_name = (TextView) itemView.findViewById(R.id.tv_album_name_else);
                tv_album_class = (TextView) itemView.findViewById(R.id.tv_album_class_else);
                tv_album_users = (TextView) itemView.findViewById(R.id.tv_album_users_else);
                tv_album_photos = (TextView) itemView.findViewById(R.id.tv_album_photos_else);
                iv_home_invite = (ImageView) itemView.findViewById(R.id.iv_home_invite_else);
                item_members = (TextView) itemView.findViewById(R.id.item_members);
                item_time = (TextView) itemView.findViewById(R.id.item_time);
                item_memorytitle = (TextView) itemView.findViewById(R.id.item_memorytitle);
                iv_show_new_status = (ImageView) itemView.findViewById(R.id.iv_show_new_status_tip_else);
                tip_new = (ImageView) itemView.findViewById(R.id.tip_new);
                tv_home_invite = (TextView) itemView.findViewById(R.id.tv_home_invite_else);
            }
        }

        public void bindData(final YNAlbum listItems) {
            if (listItems != null) {
                // YNUrlHelper builds the cover URL from the album picture, and Fresco then shows
                // it.
                String paths = YNUrlHelper.getHomeImgUrl(context, listItems.getGpic());
                Uri uri = Uri.parse(paths);
                ImageOptHelper.showFrescoHome(uri, iv_item_album_bg, context);
                item_memorytitle.setText(listItems.getGname());
                tv_album_class.setText(listItems.getGtype());
                // The member count fills both tv_album_users and item_members, and the picture
                // count fills both tv_album_photos and item_time, so either layout shows them.
                tv_album_users.setText(listItems.getGnum());
                tv_album_photos.setText(String.valueOf(listItems.getGpicnum()));
                item_members.setText(listItems.getGnum());
                item_time.setText(String.valueOf(listItems.getGpicnum()));

                // Listeners are replaced on every bind, so they always act on the album currently
                // bound to this recycled holder.
                ll_item_album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the album in YNSingleton and its group id in the application
                        // object before starting PeopleSpaceActivity2 with the AddData extra set
                        // to true.
                        YNSingleton.getInstance().setCurAlbum(listItems);
                        ((BaseApplication) context.getApplicationContext()).setCurGid(listItems.getGroupid());
                        Intent intent = new Intent(context, PeopleSpaceActivity2.class);
                        intent.putExtra("AddData", true);
                        context.startActivity(intent);
                        // Clearing gmnotify, hiding the tip and storing false under the group id
                        // key means later binds keep the tip hidden for this album, even while
                        // groupsnew still lists it.
                        listItems.setGmnotify(0);
                        tip_new.setVisibility(View.GONE);
                        SpUtils.put(context, String.valueOf(listItems.getGroupid()), false);
                    }
                });

                iv_home_invite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YNSingleton.getInstance().setCurAlbum(listItems);
                        Intent intent = new Intent(context, InviteChooseActivity.class);
                        // The album itself goes into the intent under "datas", which needs YNAlbum
                        // to be a Parcelable or Serializable type for this putExtra call to
                        // compile.
                        intent.putExtra("datas", listItems);
                        context.startActivity(intent);
                    }
                });

                ll_item_album.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                // Runs on every bind, so each row scales from 30% to full size over 500 ms
                // whenever it is rebound while scrolling.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(ll_item_album, "scaleX", 0.3f, 1.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(ll_item_album, "scaleY", 0.3f, 1.0f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleX, scaleY);
                set.setDuration(500);
                set.start();

                // show the "new" tip only for albums listed in groupsnew that are still flagged as unread
                if (!StringUtils.isEmpty(groupsnew)) {
                    // With a comma, the list is matched token by token through checkExist. Without
                    // one, the whole string must equal the group id, so groupsnew "15" does not
                    // light the tip for group 5.
                    if (groupsnew.contains(",")) {
                        if (checkExist(groupsnew, String.valueOf(listItems.getGroupid()))) {
                            if (SpUtils.getBoolean(context, String.valueOf(listItems.getGroupid()))) {
                                tip_new.setVisibility(View.VISIBLE);
                            } else {
                                tip_new.setVisibility(View.GONE);
                            }
                        } else {
                            tip_new.setVisibility(View.GONE);
                        }
                    } else {
                        if (String.valueOf(listItems.getGroupid()).equals(groupsnew)) {
                            if (SpUtils.getBoolean(context, String.valueOf(listItems.getGroupid()))) {
                                tip_new.setVisibility(View.VISIBLE);
                            } else {
                                tip_new.setVisibility(View.GONE);
                            }
                        } else {
                            tip_new.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Every branch sets the tip visibility explicitly, so a recycled row never
                    // keeps the previous album's tip.
                    tip_new.setVisibility(View.GONE);
                }

            }
        }
    }

}
