/*
 * Shows album members as a horizontal row of avatars. Each bound row reads the member's user
 * picture, appends a quality suffix from StringUtils and loads it through Fresco. Tapping the
 * avatar opens UserStatusActivity for that user within the album given to the constructor. The
 * remove flag is set at construction and by updateData.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册成员水平列表适配器
 */
public class MembersHorizontalAdapter extends RecyclerView.Adapter<MembersHorizontalAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference; getItemCount reads its size live on each call.
     */
    private List<YNMember> datas;
    /**
     * Only its group id is read, and only when an avatar is tapped.
     */
    private YNAlbum mGroup;

    private boolean remove = false;

    public List<String> uid = new ArrayList<>();
    public List<String> nickName = new ArrayList<>();

    private ImageLoader imageLoader;

    public MembersHorizontalAdapter(Context mContext, List<YNMember> datas, YNAlbum group, boolean select) {
        this.mContext = mContext;
        this.datas = datas;
        this.mGroup = group;
        imageLoader = ImageLoader.getInstance();
        this.remove = select;
    }

    private YNMember getItem(int position) {
        return datas.get(position);
    }

    public void updateData(boolean select) {
        // Only stores the flag; it does not notify the adapter, so rows already on screen are not
        // rebound by this call.
        remove = select;
    }

    @Override
    public MembersHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_horizontal_member, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MembersHorizontalAdapter.ViewHolder holder, int position) {
        //绑定相关的数据至这个holder
        YNMember listItems = getItem(position);
        holder.bindData(listItems);
        // The tag lets other code read the bound member back from the row view.
        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iv_item_album_member_avatar;
        LinearLayout ll_item_album_member;
        TextView tv_item_album_member_username;
        ImageView iv_selected;

        public ViewHolder(View itemView) {
            super(itemView);

            // Only the avatar view is looked up; the other view fields stay null.
            iv_item_album_member_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_album_member_avatar);

        }

        public void bindData(final YNMember listItems) {
            if (listItems != null) {
                // getUser() and getUpic() must be non-null here. When upic equals "空", the avatar
                // is set from resource id -1 and any earlier click listener is cleared.
                if (listItems.getUser().getUpic().equals("空")) {
                    iv_item_album_member_avatar.setImageResource(-1);
                    iv_item_album_member_avatar.setOnClickListener(null);
                } else {
                    //获取用户的头像
                    String imgUrlP = listItems.getUser().getUpic() + StringUtils.getQulity();
                    Uri uri = Uri.parse(imgUrlP);

                    ImageOptHelper.showFrescoAvatar(uri, iv_item_album_member_avatar, mContext);

                    // A new listener is created on each bind, replacing the one set for the
                    // holder's previous member, so a recycled view opens the member it now shows.
                    iv_item_album_member_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, UserStatusActivity.class);
                            // Sends the member's user id as "userId" and the album's group id as
                            // "groupId", so mGroup must be non-null when an avatar is tapped.
                            intent.putExtra("userId", listItems.getUser().getUserid());
                            intent.putExtra("groupId", mGroup.getGroupid());
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
