/*
 * Lists album members with an avatar, a name and a check mark. The mark follows each member's
 * gmauthority: 0 shows unchecked and any other value shows checked. The album creator, found by
 * comparing mGroup's creator id with the member's userid as strings, always shows checked, gets a
 * "(创建者)" suffix, and has a click listener that does nothing. For other members, a tap flips
 * gmauthority between 0 and 1 on the item itself. It also records the user id in the static sets
 * AlbumQuanXianBigActivity.UserAdd and UserRemove, taking it out of the opposite list.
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
import com.github.telraren.yinian.activity.AlbumQuanXianBigActivity;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNQuanXianMember;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//相册成员
public class MemberQuanXianBigAdapter extends RecyclerView.Adapter<MemberQuanXianBigAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Only used to find the creator; getGcreator is compared with String.valueOf(userid).
     */
    private YNAlbum mGroup;
    private List<YNQuanXianMember> datas;

    private ImageLoader imageLoader;

    public MemberQuanXianBigAdapter(Context context, List<YNQuanXianMember> datas,YNAlbum mGroup){
        this.mContext=context;
        this.datas=datas;
        this.mGroup=mGroup;
        this.imageLoader = ImageLoader.getInstance();
    }
    private YNQuanXianMember getItem(int position) {
        return datas.get(position);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; there are no separate view types.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_member_quanxiansmall, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        YNQuanXianMember listItems = getItem(position);
        holder.bindData( listItems);
        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_item_album_member;
        SimpleDraweeView iv_item_album_member_avatar;
        TextView tv_item_album_member_username;
        ImageView iv_selected;
        public ViewHolder(View itemView){
            super(itemView);
            ll_item_album_member=(LinearLayout)itemView.findViewById(R.id.ll_item_album_member);
            iv_item_album_member_avatar=(SimpleDraweeView)itemView.findViewById(R.id.iv_item_album_member_avatar);
            tv_item_album_member_username=(TextView)itemView.findViewById(R.id.tv_item_album_member_username);
            iv_selected=(ImageView)itemView.findViewById(R.id.iv_selected);
        }

        public void bindData(final YNQuanXianMember listItems) {
            if(listItems != null) {

                // The string from StringUtils.getQulity is appended to upic before YNUrlHelper
                // builds the avatar URL. The image is then shown through Fresco.
                ImageOptHelper.showFrescoAvatar(
                        Uri.parse(YNUrlHelper.getAvatarUrl(mContext,listItems.getUpic() + StringUtils.getQulity())),iv_item_album_member_avatar
                        , mContext);
                //设置checkedbox的变化

                if(listItems.getGmauthority()==0){//未选中
                    iv_selected.setImageResource(R.drawable.icon_selected_before);
                }else{//选中
                    iv_selected.setImageResource(R.drawable.icon_selected_after);
                }

                //创建者始终为选中状态，名称后加上创建者标记
                if(mGroup.getGcreator().equals(String.valueOf(listItems.getUserid()))){
                  tv_item_album_member_username.setText(listItems.getUnickname()+"(创建者)");
                  iv_selected.setImageResource(R.drawable.icon_selected_after);
                  ll_item_album_member.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {

                      }
                  });
              }else{//把其余的好友设置可以选择，未选中状态的改成选中状态
                  tv_item_album_member_username.setText(listItems.getUnickname());
                  ll_item_album_member.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Values other than 0 or 1 match neither branch, so the tap does
                          // nothing.
                          if(listItems.getGmauthority()==0){//未选中
                              listItems.setGmauthority(1);
                              iv_selected.setImageResource(R.drawable.icon_selected_after);
                              // Example: a checked user 42 tapped once ends with "42" in
                              // UserRemove. Tapped again, "42" moves to UserAdd and UserRemove is
                              // left without it.
                              AlbumQuanXianBigActivity.UserAdd.add(String.valueOf(listItems.getUserid()));
                              if(AlbumQuanXianBigActivity.UserRemove.contains(String.valueOf(listItems.getUserid()))){
                                  AlbumQuanXianBigActivity.UserRemove.remove(String.valueOf(listItems.getUserid()));
                              }
                          }else if(listItems.getGmauthority()==1){//选中了
                              listItems.setGmauthority(0);
                              // A tap shows icon_no_selected for the unchecked state, while a
                              // later rebind shows icon_selected_before.
                              iv_selected.setImageResource(R.drawable.icon_no_selected);
                              AlbumQuanXianBigActivity.UserRemove.add(String.valueOf(listItems.getUserid()));
                              if(AlbumQuanXianBigActivity.UserAdd.contains(String.valueOf(listItems.getUserid()))){
                                  AlbumQuanXianBigActivity.UserAdd.remove(String.valueOf(listItems.getUserid()));
                              }
                          }
                      }
                  });
              }
            }
        }
    }
}
