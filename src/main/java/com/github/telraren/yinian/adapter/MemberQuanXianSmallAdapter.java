/*
 * Shows album members as a tappable list in which each row toggles that member's permission flag
 * and records the change. onCreateViewHolder inflates a row, onBindViewHolder hands the member at
 * that position to ViewHolder.bindData, and bindData draws the avatar, name and check icon and
 * wires the click. Taps change the member objects inside the list given to the constructor and
 * update the static UserAdd and UserRemove collections of AlbumQuanXianSmallActivity, so that list
 * and those collections are state shared with the activity. The album creator's row always shows
 * as granted and cannot be toggled.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumQuanXianSmallActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNQuanXianMember;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberQuanXianSmallAdapter extends RecyclerView.Adapter<MemberQuanXianSmallAdapter.ViewHolder> {

    private ImageLoader imageLoader;
    private Context mContext;
    /**
     * Album whose creator id is compared with each member's user id to lock the creator's row.
     */
    private YNAlbum mGroup;

    /**
     * Kept by reference, so toggles made in bindData change the caller's member objects directly.
     */
    private List<YNQuanXianMember> datas;

    public MemberQuanXianSmallAdapter(Context context, List<YNQuanXianMember> datas, YNAlbum ynAlbum) {
        mContext = context;
        this.datas = datas;
        mGroup = ynAlbum;
        imageLoader = ImageLoader.getInstance();
    }

    private YNQuanXianMember getItem(int position) {
        return datas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_member_quanxiansmall, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        YNQuanXianMember listItems = getItem(position);
        holder.bindData(listItems);
        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_album_member;
        ImageView iv_selected;
        SimpleDraweeView iv_item_album_member_avatar;
        TextView tv_item_album_member_username;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item_album_member = (LinearLayout) itemView.findViewById(R.id.ll_item_album_member);
            iv_item_album_member_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_album_member_avatar);
            tv_item_album_member_username = (TextView) itemView.findViewById(R.id.tv_item_album_member_username);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }

        public void bindData(final YNQuanXianMember listItems) {
            if (listItems != null) {

                // YNUrlHelper builds the full avatar URL from the member's stored picture value
                // before Fresco loads it.
                String url = YNUrlHelper.getAvatarUrl(mContext, listItems.getUpic());
                ImageOptHelper.showFrescoAvatar(Uri.parse(url), iv_item_album_member_avatar, mContext);

                // Flag 0 draws the unchecked icon, and any other value draws the checked one.
                if (listItems.getGmauthority() == 0) {
                    iv_selected.setImageResource(R.drawable.icon_selected_before);
                } else {
                    iv_selected.setImageResource(R.drawable.icon_selected_after);
                }
                //如果是创建者自己的话 就不给修改了
                if (mGroup.getGcreator().equals(String.valueOf(listItems.getUserid()))) {
                    tv_item_album_member_username.setText(listItems.getUnickname() + "(创建者)");
                    iv_selected.setImageResource(R.drawable.icon_selected_after);
                    ll_item_album_member.setOnClickListener(null);
                } else {
                    tv_item_album_member_username.setText(listItems.getUnickname());

                    // A fresh listener is set on each bind so that it closes over the member now
                    // shown in this recycled row.
                    ll_item_album_member.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Keeps the two pending collections apart: granting adds the id to
                            // UserAdd and drops it from UserRemove, and revoking does the reverse.
                            // For example, granting user 42 and then revoking it leaves "42" only
                            // in UserRemove. Flags other than 0 or 1 make a tap do nothing.
                            if (listItems.getGmauthority() == 0) {
                                listItems.setGmauthority(1);
                                iv_selected.setImageResource(R.drawable.icon_selected_after);
                                AlbumQuanXianSmallActivity.UserAdd.add(String.valueOf(listItems.getUserid()));
                                if (AlbumQuanXianSmallActivity.UserRemove.contains(String.valueOf(listItems.getUserid()))) {
                                    AlbumQuanXianSmallActivity.UserRemove.remove(String.valueOf(listItems.getUserid()));
                                }
                            } else if (listItems.getGmauthority() == 1) {
                                listItems.setGmauthority(0);
                                iv_selected.setImageResource(R.drawable.icon_no_selected);
                                AlbumQuanXianSmallActivity.UserRemove.add(String.valueOf(listItems.getUserid()));
                                if (AlbumQuanXianSmallActivity.UserAdd.contains(String.valueOf(listItems.getUserid()))) {
                                    AlbumQuanXianSmallActivity.UserAdd.remove(String.valueOf(listItems.getUserid()));
                                }
                            }
                        }
                    });

                }

            }
        }
    }


}
