/*
 * Shows the avatars of users who viewed a status, in the order of the status's view list. When the
 * current user, matched by userid, is absent from that list, one extra cell is appended at the end
 * and filled with avatarPic; otherwise only the listed viewers appear. Both onBindViewHolder and
 * bindData repeat the checkMe scan to decide whether a position is that extra cell.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class LookHistoryAdapter extends RecyclerView.Adapter<LookHistoryAdapter.ViewHolder>{

    private YNStatus mCurStatus;
    private String userid;
    private String avatarPic;
    private Context context;

    public LookHistoryAdapter(Context context, YNStatus mCurStatus, String userid, String avatarPic) {
        this.context = context;
        this.mCurStatus = mCurStatus;
        this.userid = userid;
        this.avatarPic = avatarPic;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.look_history_item, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // With three viewers not including the current user, the count is 4 and position 3 binds
        // null, which bindData turns into avatarPic.
        if (!checkMe(mCurStatus.getView())) {
            if (position == mCurStatus.getView().size()) {
                holder.bindData(null, position);
            }else {
                YNStatus.ViewBean viewBean = mCurStatus.getView().get(position);
                holder.bindData(viewBean, position);
            }
        }else {
            YNStatus.ViewBean viewBean = mCurStatus.getView().get(position);
            holder.bindData(viewBean, position);

        }

    }

    @Override
    public int getItemCount() {

        // one extra slot for the current user's avatar when not yet in the list
        return mCurStatus.getView() == null
                ? 0 :!checkMe(mCurStatus.getView()) ? mCurStatus.getView().size()+1 :mCurStatus.getView().size() ;

    }

    /**
     * Linear scan that stops at the first viewer whose user id equals userid; an empty list gives
     * false.
     */
    public boolean checkMe(List<YNStatus.ViewBean> viewBeanList) {
        boolean flag;
        for (int i = 0; i < viewBeanList.size(); i++) {

            if (viewBeanList.get(i).getUserid().equals(userid)) {
                flag = true;
                return flag;
            }
        }
        flag = false;
        return flag;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sd_look;


        public ViewHolder(View itemView) {
            super(itemView);
            sd_look = (SimpleDraweeView) itemView.findViewById(R.id.sd_look);

        }

        public void bindData(YNStatus.ViewBean viewBean, int position) {


                // The null viewBean passed for the extra slot is never dereferenced, because this
                // branch loads avatarPic for that position.
                if (!checkMe(mCurStatus.getView())) {
                    if (position == mCurStatus.getView().size()) {
                        ImageOptHelper.showFrescoTimeLine(Uri.parse(avatarPic), sd_look, context);
                    }else {
                        ImageOptHelper.showFrescoTimeLine(Uri.parse(viewBean.getUpic()), sd_look, context);
                    }
                }else {
                    ImageOptHelper.showFrescoTimeLine(Uri.parse(viewBean.getUpic()), sd_look, context);

                }

        }
    }
}
