/*
 * Shows a ranking list in a RecyclerView, where each row has an entry's avatar, nickname and
 * count, and the rank column is chosen by adapter position. The constructor keeps the caller's
 * list and fetches the shared Universal Image Loader instance. onBindViewHolder looks up the entry
 * and passes it, with its position, to ViewHolder.bindData, which fills the views that xUtils
 * injected. Position 0 shows a rank text taken from the entry, positions 1 to 3 show medal images,
 * and later positions show the position number as text.
 */
package com.github.telraren.yinian.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPhotoPaihang;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumPhotoPaihangFragmentAdapter extends RecyclerView.Adapter<AlbumPhotoPaihangFragmentAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference, not copied. getItemCount and getItem read it
     * directly, so the caller has to keep it in step with its notify calls.
     */
    private List<YNPhotoPaihang> datas;
    private ImageLoader imageLoader;

    public AlbumPhotoPaihangFragmentAdapter(List<YNPhotoPaihang> list) {
        this.datas = list;
        imageLoader = ImageLoader.getInstance();
    }

    private YNPhotoPaihang getItem(int position) {
        return datas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_album_photopaihang, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        YNPhotoPaihang item = getItem(position);
        holder.bindData(item, position);
        // Storing the entry as the row view's tag lets code that holds only the row view get the
        // bound entry back through getTag().
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_item_photopaihang_avatar)
        ImageView iv_item_photopaihang_avatar;
        @ViewInject(R.id.tv_item_photopaihang_username)
        TextView tv_item_photopaihang_username;
        @ViewInject(R.id.tv_item_photopaihang_num)
        TextView tv_item_photopaihang_num;
        @ViewInject(R.id.item_photopaihang_duouguan)
        ImageView item_photopaihang_duouguan;
        @ViewInject(R.id.item_photopaihang_mingci)
        TextView item_photopaihang_mingci;
        @ViewInject(R.id.item_photopaihang_ll)
        LinearLayout item_photopaihang_ll;

        public ViewHolder(View itemView) {
            super(itemView);
            // xUtils fills each @ViewInject field from itemView here. The view fields stay null
            // until this call has run.
            x.view().inject(this, itemView);
        }

        public void bindData(YNPhotoPaihang data, int position) {
            if (data != null) {
                // A quality suffix from StringUtils is appended to the avatar URL before the
                // shared loader is asked to show it with the avatar display options.
                imageLoader.displayImage(data.getUpic() + StringUtils.getQulity(), new ImageViewAware(iv_item_photopaihang_avatar, false), ImageOptHelper.getAvatarOptions());
                tv_item_photopaihang_username.setText(data.getUnickname());
                // The adapter position picks the layout, not any rank field. For example, index 1
                // gets the first medal, index 3 the third, and index 4 is labelled "4".
                switch (position) {
                    case 0:
                        item_photopaihang_duouguan.setVisibility(View.GONE);
                        item_photopaihang_mingci.setVisibility(View.VISIBLE);
                        // An empty row number and the value "未上榜" are both shown as "无". Any other
                        // row number is shown unchanged.
                        if (!StringUtils.isEmpty(data.getRowNo())) {
                            item_photopaihang_mingci.setText(data.getRowNo());
                            if (data.getRowNo().equals("未上榜")) {
                                item_photopaihang_mingci.setText("无");
                            }
                        } else {
                            item_photopaihang_mingci.setText("无");
                        }
                        break;
                    case 1:
                        item_photopaihang_duouguan.setImageResource(R.drawable.ic_zanpaihang_frist);
                        item_photopaihang_duouguan.setVisibility(View.VISIBLE);
                        item_photopaihang_mingci.setVisibility(View.GONE);
                        // Rows 1 and up set a white background explicitly. The case for row 0 does
                        // not touch the background.
                        item_photopaihang_ll.setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    case 2:
                        item_photopaihang_duouguan.setImageResource(R.drawable.ic_zanpaihang_second);
                        item_photopaihang_duouguan.setVisibility(View.VISIBLE);
                        item_photopaihang_mingci.setVisibility(View.GONE);
                        item_photopaihang_ll.setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    case 3:
                        item_photopaihang_duouguan.setImageResource(R.drawable.ic_zanpaihang_third);
                        item_photopaihang_duouguan.setVisibility(View.VISIBLE);
                        item_photopaihang_mingci.setVisibility(View.GONE);
                        item_photopaihang_ll.setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    default:
                        item_photopaihang_duouguan.setVisibility(View.GONE);
                        item_photopaihang_mingci.setVisibility(View.VISIBLE);
                        // Shows the raw adapter index, so position 7 displays "7".
                        item_photopaihang_mingci.setText(String.valueOf(position));
                        item_photopaihang_ll.setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                }
                // The count is written for every row, including row 0.
                tv_item_photopaihang_num.setText(String.valueOf(data.getCnt()));
            }
        }
    }
}
