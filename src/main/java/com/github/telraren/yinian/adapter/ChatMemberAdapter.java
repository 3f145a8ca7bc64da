/*
 * Lists chat group members in a RecyclerView. An entry whose nickname is exactly "Add成员" is drawn
 * as an add button instead of a member. Tapping that button opens InviteChooseActivity with the
 * current album taken from YNSingleton. Tapping a real member's row opens UserStatusActivity
 * flagged as coming from chat, with the member's id, note name and the group id of the YNAlbum
 * passed to the constructor. A member's label shows the note name when it is not empty and the
 * nickname otherwise.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.InviteChooseActivity;
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;

import java.util.List;

public class ChatMemberAdapter extends
        RecyclerView.Adapter<ChatMemberAdapter.ViewHolder> {
    private List<YNMember> datas;
    private Context mContext;
    /**
     * Supplies the groupId extra for member pages. The add button reads the album from YNSingleton
     * instead.
     */
    private YNAlbum mGroup;

    public ChatMemberAdapter(Context mContext, List<YNMember> datas,
                             YNAlbum mGroup) {
        this.mContext = mContext;
        this.mGroup = mGroup;
        this.datas = datas;
    }

    private YNMember getItem(int position) {
        return datas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView places the row while the parent supplies its
        // layout params.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.easechat_item_album_member, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final YNMember listItems = getItem(position);
        holder.bindData(listItems, position);
        // Tags the row with its member so other code can read it from the view.
        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_item_album_member_avatar;
        TextView tv_item_album_member_username;
        LinearLayout ll_item_album_member;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_item_album_member = (LinearLayout) itemView
                    .findViewById(R.id.ll_item_album_member);
            iv_item_album_member_avatar = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_item_album_member_avatar);
            tv_item_album_member_username = (TextView) itemView
                    .findViewById(R.id.tv_item_album_member_username);
        }

        public void bindData(final YNMember listItems, int position) {
            if (listItems != null) {

                // The add entry is recognised only by this exact, case-sensitive nickname, so a
                // real member with that nickname would also show as the add button.
                if (listItems.getUser().getUnickname().equals("Add成员")) {
                    tv_item_album_member_username.setText("");
                    // Holders are reused for both kinds of entry, so each branch clears the
                    // listeners the other branch may have left behind. Here the row listener from
                    // a member row is removed.
                    ll_item_album_member.setOnClickListener(null);
                    iv_item_album_member_avatar
                            .setImageResource(R.drawable.chat_member_add);
                    iv_item_album_member_avatar
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The album is read from the singleton at click time, not at
                                    // bind time. This local variable hides the bound member of the
                                    // same name.
                                    YNAlbum listItems = YNSingleton.getInstance().getCurAlbum();
                                    // 可以增加好友成员
                                    Intent intent = new Intent(mContext,
                                            InviteChooseActivity.class);
                                    intent.putExtra("datas", listItems);
                                    mContext.startActivity(intent);
                                }
                            });
                } else {

                    // The avatar Uri is the member's upic with the StringUtils.getQulity() suffix
                    // appended.
                    ImageOptHelper.showHuanXinAvatar(Uri.parse(listItems.getUser().getUpic() + StringUtils.getQulity()),
                            iv_item_album_member_avatar, mContext);
                    // Removes the add-button listener and clickability that a recycled holder
                    // might still carry.
                    iv_item_album_member_avatar.setOnClickListener(null);
                    iv_item_album_member_avatar.setClickable(false);

                    String notename = listItems.getUser().getNoteName();
                    String Unickname = listItems.getUser().getUnickname();

                    // Falls back to the nickname when StringUtils.isEmpty reports the note name
                    // empty.
                    if (!StringUtils.isEmpty(notename)) {
                        tv_item_album_member_username.setText(notename);
                    } else {
                        tv_item_album_member_username.setText(Unickname);
                    }

                    ll_item_album_member
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext,
                                            UserStatusActivity.class);
                                    // Marks the page as opened from chat. It is sent together with
                                    // the member id, note name and group id.
                                    intent.putExtra("ynischat", true);
                                    intent.putExtra("userId", listItems.getUser()
                                            .getUserid());
                                    intent.putExtra("userNoteName", listItems.getUser().getNoteName());
                                    intent.putExtra("groupId", mGroup.getGroupid());
                                    mContext.startActivity(intent);
                                }
                            });
                }
            }
        }

    }

}
