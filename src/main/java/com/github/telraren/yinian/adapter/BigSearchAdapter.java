/*
 * Shows album members from a search result in a list, each row with avatar, nickname and a
 * selection icon. Tapping a row other than the group creator's marks it selected and gives the
 * member authority 1. It also adds the member to the static selectsDatas and UserAdd lists of
 * AlbumQuanXianBigActivity if no entry with that user id is there yet, and removes the member from
 * that activity's static searcesDatas. Each change to those shared lists is followed by a
 * broadcast ("updataSelectsData" or "updataSearchsData") so other views can refresh. The creator's
 * row is shown as already selected, labelled, also set to authority 1, and ignores taps.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumQuanXianBigActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNQuanXianMember;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 大搜索适配器
 */
public class BigSearchAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument, and the adapter keeps that
     * same list object, so changes made to it elsewhere show up here.
     */
    private List<YNQuanXianMember> datas = new ArrayList<>();
    private Context mContext;
    /**
     * getView calls getGcreator().equals(...) on this group for every non-null row, so the group
     * and its creator id must both be non-null.
     */
    private YNAlbum mGroup;
    private ImageLoader imageLoader;

    public BigSearchAdapter(Context context, List<YNQuanXianMember> list, YNAlbum group) {
        this.mContext = context;
        this.datas = list;
        this.mGroup = group;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int i) {
        return this.datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHold holder;
        final YNQuanXianMember listItems = this.datas.get(i);

        // A recycled row already carries its ViewHold in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.yn_item_member_quanxiansmall, null);
            holder = new ViewHold();
            holder.ll_item_album_member = (LinearLayout) view.findViewById(R.id.ll_item_album_member);
            holder.iv_item_album_member_avatar = (ImageView) view.findViewById(R.id.iv_item_album_member_avatar);
            holder.tv_item_album_member_username = (TextView) view.findViewById(R.id.tv_item_album_member_username);
            holder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            view.setTag(holder);
        } else {
            holder = (ViewHold) view.getTag();
        }

        if (listItems != null) {
            // The avatar URL is the member's picture path with the StringUtils.getQulity() suffix
            // appended.
            String url = listItems.getUpic() + StringUtils.getQulity();
            //使用UIL显示图片
            imageLoader.displayImage(url, new ImageViewAware(holder.iv_item_album_member_avatar, false), ImageOptHelper.getAvatarOptions());

            // Captured by the click listener so that the tap changes the icon of the row this item
            // was bound to.
            final ImageView ivSelected = holder.iv_selected;
            //自己是小组创建者无法进行选择
            if (!mGroup.getGcreator().equals(String.valueOf(listItems.getUserid()))) {
                holder.tv_item_album_member_username.setText(listItems.getUnickname());
                // Reset on every bind because a recycled row may still show the selected icon of a
                // previous item.
                holder.iv_selected.setImageResource(R.drawable.icon_no_selected);

                holder.ll_item_album_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivSelected.setImageResource(R.drawable.icon_yes_selected);
                        listItems.setGmauthority(1);
                        //判断集合中是否含有此项数据!有不做 没有添加
                        if (!IsExist(listItems.getUserid())) {
                            AlbumQuanXianBigActivity.selectsDatas.add(listItems);
                            AlbumQuanXianBigActivity.UserAdd.add(String.valueOf(listItems.getUserid()));
                            //源集合变化通知UI变化
                            mContext.sendBroadcast(new Intent("updataSelectsData"));
                        }
                        //搜索集合自我删除 其他集合增加
                        for (int j = 0; j < AlbumQuanXianBigActivity.searcesDatas.size(); j++) {
                            if (AlbumQuanXianBigActivity.searcesDatas.get(j).getUserid() == listItems.getUserid()) {
                                // Only the first entry with a matching id is removed; the break
                                // also stops the index loop from going on over a list that has
                                // just shifted.
                                AlbumQuanXianBigActivity.searcesDatas.remove(j);
                                //搜索集合变化通知UI变化
                                mContext.sendBroadcast(new Intent("updataSearchsData"));
                                //删除后结束循环
                                break;
                            }
                        }
                    }
                });
            } else {
                holder.tv_item_album_member_username.setText(listItems.getUnickname() + "(创建者)");
                holder.iv_selected.setImageResource(R.drawable.icon_yes_selected);
                //创建者保存的权限是1
                listItems.setGmauthority(1);
                // A no-op listener replaces whatever listener a recycled row had from a
                // non-creator item, so tapping the creator never selects or removes anything.
                holder.ll_item_album_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                });
            }
        }
        return view;
    }

    class ViewHold {
        LinearLayout ll_item_album_member;
        ImageView iv_item_album_member_avatar;
        TextView tv_item_album_member_username;
        ImageView iv_selected;
    }

    /**
     * 遍历已选择集合里面是否含有此用户 传UserID
     *
     * @param userid
     * @return
     */
    private boolean IsExist(int userid) {
        // Linear scan by user id, returning true on the first match and false for an empty list.
        for (int i = 0; i < AlbumQuanXianBigActivity.selectsDatas.size(); i++) {
            if (AlbumQuanXianBigActivity.selectsDatas.get(i).getUserid() == userid) {
                return true;
            }
        }
        return false;
    }
}
