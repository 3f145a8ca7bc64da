/*
 * Lists album members with avatar and nickname. A tap either broadcasts the member or, in select
 * mode, toggles the member for removal. In select mode, clicks update the parallel uid and
 * nickName lists, refresh every row so the activated state follows, and broadcast "IsSelected" so
 * listeners can read the lists. addItemsFromBottom appends members to the shared datas list, and
 * getIdByDirection reads the user id at either end of it.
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
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.util.ImageOptHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumMemberAdapter extends RecyclerView.Adapter<AlbumMemberAdapter.ViewHolder> {
    private List<YNMember> datas;
    private Context mContext;

    public AlbumMemberAdapter(Context context, List<YNMember> datas){
        this.mContext=context;
        this.datas = datas;
    }

    /** 旧的成员页在选择模式下点选要移除的成员：uid与nickName为所选成员的id与昵称，当前用户不可选 */
    public List<String> uid = new ArrayList<>();
    /**
     * Kept index-aligned with uid: the nickname at index i belongs to the id at index i.
     */
    public List<String> nickName = new ArrayList<>();
    /**
     * Read on every bind and click. When false, a click broadcasts the member instead of toggling
     * it.
     */
    private boolean select;
    private String curID;

    public AlbumMemberAdapter(Context context, List<YNMember> datas, YNAlbum album, boolean select, String curID) {
        this(context, datas);
        this.select = select;
        this.curID = curID;
    }

    /**
     * Only stores the mode, so rows update at the caller's next notify. Ids already chosen stay in
     * uid and nickName.
     */
    public void updateData(boolean select) {
        this.select = select;
    }

    private YNMember getItem(int position) {
        return datas.get(position);
    }

    @Override
    public AlbumMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_album_member, parent,false);
        return new ViewHolder(view);
    }

    /**
     * @param isTop true 取第一个成员的用户id; false 取最后一个成员的用户id
     *
     * @return id，列表为空时为0
     */
    public int  getIdByDirection(boolean isTop) {
        if (isTop){
            if ( datas.size() > 0) {
                return datas.get(0).getUser().getUserid();

            } else {
                return 0;
            }
        }else{
            if ( datas.size() > 0) {
                return datas.get(datas.size() - 1).getUser().getUserid();

            } else {
                return 0;
            }
        }

    }

    /**
     * 在列表末尾追加数据
     *
     * @param newItems
     */
    public void addItemsFromBottom(List<YNMember> newItems) {
        if (null == newItems || newItems.size() == 0) {
        } else {
            // For example, with 10 members and 5 new ones, rows 10 to 14 are reported as inserted.
            // Null or empty input changes nothing.
            int start = datas.size();
            datas.addAll(datas.size(), newItems);
            notifyItemRangeInserted(start, newItems.size());
        }
    }

    @Override
    public void onBindViewHolder(AlbumMemberAdapter.ViewHolder holder, int position) {
        YNMember item = getItem(position);
        holder.bindData(item);
        holder.itemView.setTag(item);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.iv_item_album_member_avatar)
        SimpleDraweeView iv_item_album_member_avatar;

        @ViewInject(R.id.tv_item_album_member_username)
        TextView tv_item_album_member_username;

        @ViewInject(R.id.ll_item_album_member)
        LinearLayout ll_item_album_member;


        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }


        public void bindData(final YNMember listItems) {
            if(listItems==null){
                return;
            }
            ImageOptHelper.showFrescoAvatar(Uri.parse(listItems.getUser().getUpic()), iv_item_album_member_avatar,mContext);
            tv_item_album_member_username.setText(listItems.getUser().getUnickname());
            // Ids are compared as strings, the same form as curID and the entries in uid.
            final String id = String.valueOf(listItems.getUser().getUserid());
            // A row is activated only in select mode and when its id is chosen, so a recycled row
            // drops a stale highlight.
            ll_item_album_member.setActivated(select && uid.contains(id));
            ll_item_album_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (select) {
                        if (uid.contains(id)) {
                            // The nickname is removed by the id's index before the id itself,
                            // because after uid.remove that index is gone and the two lists would
                            // fall out of step.
                            nickName.remove(uid.indexOf(id));
                            uid.remove(id);
                        } else if (!id.equals(curID)) {
                            uid.add(id);
                            nickName.add(listItems.getUser().getUnickname());
                        }
                        // Rebinds every row so each activated state matches uid.
                        notifyDataSetChanged();
                        mContext.sendBroadcast(new Intent("IsSelected"));
                        return;
                    }
                    // This putExtra overload takes a Serializable or Parcelable, so the receiver
                    // gets the whole YNMember.
                    mContext.sendBroadcast(new Intent("com.github.telraren.MemberItemDao").putExtra("ynMember",listItems));
                }
            });
            ll_item_album_member.setLongClickable(false);
        }
    }
}
