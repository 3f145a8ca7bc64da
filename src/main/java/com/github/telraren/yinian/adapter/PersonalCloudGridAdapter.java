/*
 * Adapter for a sticky-header photo grid of backup items. Each cell shows one item, marked by its
 * isBeiFen state: 0 not backed up, 2 uploading, 1 backed up, 3 backed up with the local copy
 * deleted. Headers group cells by the section ids that setDataSort gives out per day or month.
 * Selection mode adds items to the static SelectedImg.percloudSelectedImage list, which other
 * screens also read, and reports changes through broadcast intents. Upload, download and delete
 * results come back through the public update methods, which edit the list in place and then
 * refresh the grid.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.PersonalCloudBigShowActivity;
import com.github.telraren.yinian.activity.PersonalCloudDiskActivity;
import com.github.telraren.yinian.bean.YNPersonalBeifen;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.nativestick.StickyGridHeadersSimpleAdapter;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.util.UIHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonalCloudGridAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {
    /**
     * Held by reference, not copied, so in-place edits and iterator removals here also change the
     * caller's list.
     */
    private List<YNPersonalBeifen> hasHeaderIdList;// Item 和 header
    private LayoutInflater mInflater;// 根据xml布局绘制view
    private Context mContext;
    /**
     * Keyed by md5, holds the last cell view bound for that item, so updateItem can change one
     * cell without rebinding the whole grid.
     */
    private Map<String, View> views = new HashMap<String, View>();
    /**
     * True while the grid is in multi-select mode; getView reads it to show or hide the select
     * buttons.
     */
    private boolean IsSelectedShow = false;


    /**
     * Maps a "yyyy-MM-dd" or "yyyy-MM" key to the section id given to it, so items from the same
     * day or month share one header.
     */
    private Map<String, Integer> sectionMapDay = new HashMap<String, Integer>();
    private Map<String, Integer> sectionMapMouth = new HashMap<String, Integer>();
    /**
     * Next section id to hand out; these counters are not reset when the maps are cleared.
     */
    private int sectionDay = 1;
    private int sectionMouth = 1;

    public PersonalCloudGridAdapter(Context context, List<YNPersonalBeifen> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.hasHeaderIdList = list;
        views.clear();
    }

    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        //使用使用ViewHolder优化保持在内存中
        ViewHolder vh = null;
        // Inflate and look up child views only for a new cell; a recycled cell reuses the holder
        // stored in its tag.
        if (view == null) {
            vh = new ViewHolder();
            view = mInflater.inflate(R.layout.yn_item_personalcloud_image, parent, false);
            vh.native_item = (RelativeLayout) view.findViewById(R.id.native_item);
            vh.mImageView = (SimpleDraweeView) view.findViewById(R.id.native_item_image);

            vh.mNative_item_select = (ImageButton) view.findViewById(R.id.native_item_select);
            vh.mNative_item_type = (ImageView) view.findViewById(R.id.native_item_type);

            vh.native_item_cover = (ImageView) view.findViewById(R.id.native_item_cover);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final YNPersonalBeifen ynPersonalBeifen = hasHeaderIdList.get(position);
        final String path = ynPersonalBeifen.getPicAddress();
        final String thumbnail = ynPersonalBeifen.getThumbnail();
        final String md5 = ynPersonalBeifen.getMd5();
        final int IsBeifen = ynPersonalBeifen.isBeiFen();//图片的是否备份的标识

        //得到ListView中单个图片的大小
        int itemWidth = UIHelper.getScreenWidth(mContext) / 4 - UIHelper.dip2px(mContext, 2.0F);
        // Square cells, a quarter of the screen width minus a small gap, e.g. a 1080 px screen
        // with dip2px(2) giving 6 px yields 270 - 6 = 264 px per side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        vh.native_item.setLayoutParams(params);

        // States 0 and 2 show a status icon and 2 also shows the cover over the image; states 1
        // and 3 hide both. Other values leave the recycled cell's old visibility in place.
        switch (IsBeifen) {
            case 0:
                vh.mNative_item_type.setImageResource(R.drawable.percloud_up_unbackup);
                vh.mNative_item_type.setVisibility(View.VISIBLE);
                vh.native_item_cover.setVisibility(View.GONE);
                break;
            case 1:
                vh.mNative_item_type.setVisibility(View.GONE);
                vh.native_item_cover.setVisibility(View.GONE);
                break;
            case 2:
                vh.mNative_item_type.setImageResource(R.drawable.percloud_up_uping);
                vh.mNative_item_type.setVisibility(View.VISIBLE);
                vh.native_item_cover.setVisibility(View.VISIBLE);
                break;
            case 3:
                vh.mNative_item_type.setVisibility(View.GONE);
                vh.native_item_cover.setVisibility(View.GONE);
                break;

        }
        // 上传中的遮罩拦截点击，不做处理
        vh.native_item_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (!StringUtils.isEmpty(thumbnail)) {
            ImageOptHelper.showFrescoNative(Uri.parse(thumbnail), vh.mImageView, mContext);
            view.setVisibility(View.VISIBLE);
        } else {
            if (!StringUtils.isEmpty(path) && new File(path) != null && new File(path).exists()) {
                ImageOptHelper.showFrescoNative(Uri.parse("file://" + path), vh.mImageView, mContext);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        //PerLongclick时的全选按钮图标变化
        if (IsSelectedShow) {
            vh.mNative_item_select.setVisibility(View.VISIBLE);
            // The check mark follows membership of this md5 in the shared selection list, so it
            // stays right as cells are recycled.
            if (percloudSelectedImageIsExist(md5)) {
                vh.mNative_item_select.setImageResource(R.drawable.per_longclick_selected);

            } else {
                vh.mNative_item_select.setImageResource(R.drawable.per_longclick_unselected);
            }
        } else {
            vh.mNative_item_select.setVisibility(View.GONE);
        }
        final ViewHolder finalVh = vh;
        vh.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("xjs", "tttthumbnail===>" + thumbnail);
                Log.i("xjs", "IsBeifen===>" + IsBeifen);
                //未备份且本地文件不存在时提示文件不存在
                if (IsBeifen == 0 && !new File(path).exists()) {
                    Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
                } else {
                    //选择框不显示时跳转图片大图界面
                    if (!IsSelectedShow) {
                        Intent intent = new Intent(mContext, PersonalCloudBigShowActivity.class);
                        intent.putExtra("ynPersonalBeifen", ynPersonalBeifen);
                        mContext.startActivity(intent);
                    } else {//选择框显示时切换选中状态,并更新已选中的LIST
                        // Removing the last selected item sends "perLongclickShowClose"; in both
                        // branches "perLongclickSelectNum" is then sent so listeners can refresh
                        // the count.
                        if (percloudSelectedImageIsExist(md5)) {
                            percloudSelectedImageRemove(md5);
                            finalVh.mNative_item_select.setImageResource(R.drawable.per_longclick_unselected);
                            if (SelectedImg.percloudSelectedImage.size() == 0) {
                                mContext.sendBroadcast(new Intent("perLongclickShowClose"));
                            }
                        } else {
                            SelectedImg.percloudSelectedImage.add(ynPersonalBeifen);
                            finalVh.mNative_item_select.setImageResource(R.drawable.per_longclick_selected);
                        }
                        mContext.sendBroadcast(new Intent("perLongclickSelectNum"));
                    }
                }


            }
        });


        // A long press starts selection mode only when nothing is selected yet. It selects this
        // item, redraws every cell with its select button and sends the show and count broadcasts.
        vh.mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //未备份且本地文件不存在时提示文件不存在
                if (IsBeifen == 0 && !new File(path).exists()) {
                    Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
                    return true;
                } else if (SelectedImg.percloudSelectedImage.size() == 0) {
                    IsSelectedShow = true;
                    SelectedImg.percloudSelectedImage.add(ynPersonalBeifen);
                    finalVh.mNative_item_select.setImageResource(R.drawable.per_longclick_selected);
                    notifyDataSetChanged();
                    //长按后展示删除反馈中心的按钮
                    mContext.sendBroadcast(new Intent("perLongclickShow"));
                    //长按后更新反馈中心的按钮内容数字
                    mContext.sendBroadcast(new Intent("perLongclickSelectNum"));
                    return true;
                }
                // With a selection already active the press is left unconsumed.
                return false;
            }
        });

        //记录md5对应的view，供updateItem单独刷新item
        views.put(md5, view);
        return view;
    }

    /**
     * Method descrption: 判断图片是否被选中，用来绘制选中状态 </br>
     */
    private boolean percloudSelectedImageIsExist(final String md5) {
        // Compares by md5 rather than object identity, so a different instance of the same item
        // still counts as selected.
        boolean flag = false;
        for (int i = 0; i < SelectedImg.percloudSelectedImage.size(); i++) {
            if (md5.equals(SelectedImg.percloudSelectedImage.get(i).getMd5())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Method descrption: 选中后，又取消选中，需要清除相关信息  </br>
     */
    private void percloudSelectedImageRemove(final String md5) {
        for (int i = 0; i < SelectedImg.percloudSelectedImage.size(); i++) {
            if (md5.equals(SelectedImg.percloudSelectedImage.get(i).getMd5())) {
                SelectedImg.percloudSelectedImage.remove(i);
                // Step back after a removal so the element that shifted into index i is also
                // checked; every entry with this md5 is removed.
                i--;
            }
        }
    }

    /**
     * Method descrption:  是否展示全选控件  </br>
     */
    public void setIsSelectedShow(boolean bshow) {
        IsSelectedShow = bshow;
        notifyDataSetChanged();
    }

    /**
     * Method descrption: 等同于setIsSelectedShow()方法，只是不执行notifyDataSetChanged()  </br>
     */
    public void setIsSelectedShow2(boolean bshow) {
        // The caller must refresh the grid itself for the change to show.
        IsSelectedShow = bshow;
    }

    /**
     * Method descrption: 全选时的操作，不刷新界面  </br>
     */
    public void selectAll() {
        // Adds every item to the shared selection without redrawing or broadcasting; items already
        // selected are added again.
        for (int i = 0; i < hasHeaderIdList.size(); i++) {
            SelectedImg.percloudSelectedImage.add(hasHeaderIdList.get(i));
        }
    }


    /**
     * Method descrption: 全选并刷新界面和选中数量  </br>
     */
    public void selectAllUpdate() {
        for (int i = 0; i < hasHeaderIdList.size(); i++) {
            SelectedImg.percloudSelectedImage.add(hasHeaderIdList.get(i));
        }
        //全选完刷新界面，并通知更新选中数字
        notifyDataSetChanged();
        mContext.sendBroadcast(new Intent("perLongclickSelectNum"));
    }

    @Override
    public long getHeaderId(int position) {
        // The section set by setDataSort; setDataSort must run after the data or the day/month
        // mode changes for headers to group right.
        return hasHeaderIdList.get(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView,
                              ViewGroup parent) {
        //使用ViewHolder优化保持在内存中
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.yn_item_personalcloud_header, parent, false);
            holder.mTextView = (TextView) convertView.findViewById(R.id.native_header_time);
            holder.mBeiFen = (TextView) convertView.findViewById(R.id.native_header_beifen);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Day mode formats through TimeUtils; month mode parses "yyyy-MM-dd HH:mm:ss" and shows
        // year and month. If parsing fails the stack trace is printed and the header keeps its
        // recycled text.
        try {
            if (PersonalCloudDiskActivity.isModeDay) {
                String time = TimeUtils.getPercloudDayFormat(hasHeaderIdList.get(position).getCreateTime());
                holder.mTextView.setText(time);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA);
                Date date = sdf.parse(hasHeaderIdList.get(position).getCreateTime());
                String time = DateFormat.format("yyyy年MM月", date).toString();
                holder.mTextView.setText(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Method descrption: 按天或按月为数据分组，设置每项的section  </br>
     */
    public void setDataSort() {
        // The first item seen for a day gets the next id, and later items of that day reuse it.
        // E.g. days A, A, B with sectionDay at 1 give sections 1, 1, 2 and leave sectionDay at 3.
        // A createTime that fails to parse leaves that item's section unchanged.
        if (PersonalCloudDiskActivity.isModeDay) {
            sectionMapDay.clear();
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                try {
                    YNPersonalBeifen ynPersonalBeifen = hasHeaderIdList.get(i);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String day = DateFormat.format("yyyy-MM-dd", sdf.parse(ynPersonalBeifen.getCreateTime())).toString();
                    if (!sectionMapDay.containsKey(day)) {
                        ynPersonalBeifen.setSection(sectionDay);
                        sectionMapDay.put(day, sectionDay);
                        sectionDay++;
                    } else {
                        ynPersonalBeifen.setSection(sectionMapDay.get(day));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            sectionMapMouth.clear();
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                try {
                    YNPersonalBeifen ynPersonalBeifen = hasHeaderIdList.get(i);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String mouth = DateFormat.format("yyyy-MM", sdf.parse(ynPersonalBeifen.getCreateTime())).toString();
                    if (!sectionMapMouth.containsKey(mouth)) {
                        ynPersonalBeifen.setSection(sectionMouth);
                        sectionMapMouth.put(mouth, sectionMouth);
                        sectionMouth++;
                    } else {
                        ynPersonalBeifen.setSection(sectionMapMouth.get(mouth));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        notifyDataSetChanged();
    }

    public static class HeaderViewHolder {
        public TextView mTextView;
        public TextView mBeiFen;
    }

    public static class ViewHolder {
        public SimpleDraweeView mImageView;

        public ImageButton mNative_item_select;
        public ImageView mNative_item_type;
        public ImageView native_item_cover;

        public RelativeLayout native_item;

    }

    /**
     * Method descrption: 上传完成时的数据和布局更新
     * 更新aid是为了在逐个删除的时候，aid参数传递给接口进行删除对应选择的图片
     */

    public void BeifenCompelteUpdate(String path,String thumbnail, boolean success, int aid) {

        // Items are matched by local path, and every item with that path is updated.
        for (int i = 0; i < hasHeaderIdList.size(); i++) {
            final String picAddress = hasHeaderIdList.get(i).getPicAddress();

            if (!StringUtils.isEmpty(picAddress)&& picAddress.equals(path)) {

                if (success) {
                    //isBeifen(1) 已备份
                    Log.i("xjs", "vvvv+aid===>" + aid);
                    hasHeaderIdList.get(i).setBeiFen(1);
                    hasHeaderIdList.get(i).setAid(aid);
                    hasHeaderIdList.get(i).setThumbnail(thumbnail);
                    // On success only this cell's icon and cover are hidden, without a full
                    // refresh.
                    updateItem(hasHeaderIdList.get(i).getMd5());

                } else {
                    //未备份isBeifen(0)
                    hasHeaderIdList.get(i).setBeiFen(0);
                    // On failure the item goes back to state 0 and the whole grid is redrawn so
                    // the unbacked icon shows.
                    notifyDataSetChanged();

                }
            }

        }
    }


    /**
     * Method descrption:  页面头布局中显示的通知位的数量。包括未备份的图片和正在上传的图片的和  </br>
     */
    public int getNoticeBarNum() {
        // Counts items in state 0 (not backed up) or 2 (uploading).
        List<YNPersonalBeifen> WNumList = new ArrayList<YNPersonalBeifen>();
        WNumList.clear();
        for (int i = 0; i < hasHeaderIdList.size(); i++) {
            if (hasHeaderIdList.get(i).isBeiFen() == 0 || hasHeaderIdList.get(i).isBeiFen() == 2) {
                WNumList.add(hasHeaderIdList.get(i));
            }
        }
        return WNumList.size();
    }

    /**
     * Method descrption:  未备份的数据图片数量  </br>
     */
    public int getInitWeibeifenBarNum() {
        List<YNPersonalBeifen> WbeifenList = new ArrayList<YNPersonalBeifen>();
        WbeifenList.clear();
        for (int i = 0; i < hasHeaderIdList.size(); i++) {
            // Null entries are skipped here; only state 0 is counted.
            if (hasHeaderIdList.get(i) == null) {
                continue;
            }
            if (hasHeaderIdList.get(i).isBeiFen() == 0) {
                WbeifenList.add(hasHeaderIdList.get(i));
            }
        }
        return WbeifenList.size();
    }

    /**
     * Method descrption: 广播通知更新未备份数量  </br>
     */
    public void updateNoticeBarNum() {
        List<YNPersonalBeifen> updateWNumList = new ArrayList<YNPersonalBeifen>();
        updateWNumList.clear();
        for (int i = 0; i < hasHeaderIdList.size(); i++) {
            if (hasHeaderIdList.get(i).isBeiFen() == 0 || hasHeaderIdList.get(i).isBeiFen() == 2) {
                updateWNumList.add(hasHeaderIdList.get(i));
            }
        }
        // Sends the same state 0 or 2 count as getNoticeBarNum, under the extra "wNum".
        mContext.sendBroadcast(new Intent("updateWeibeifenNum").putExtra("wNum", updateWNumList.size()));

    }

    /**
     * Method descrption: 下载完成时更新对应md5图片的状态和地址  </br>
     */
    public void XiazaiCompelteUpdate(String picAddress, String md5) {

        for (int i = 0; i < hasHeaderIdList.size(); i++) {

            final String DBMD5 = hasHeaderIdList.get(i).getMd5();
            if (!StringUtils.isEmpty(DBMD5)&&DBMD5.equals(md5)) {
                // Items are matched by md5. No refresh is done here, so the grid shows the new
                // state only after the next notifyDataSetChanged.
                hasHeaderIdList.get(i).setBeiFen(1);
                hasHeaderIdList.get(i).setPicAddress(picAddress);

            }
        }

    }


    /**
     * Method descrption: 根据view更新item </br>
     */
    public void updateItem(String deleMD5s) {
        // Uses the view last stored for this md5 in getView; if none was recorded, nothing
        // changes.
        View cellView = views.get(deleMD5s);
        if (cellView != null) {
            final ImageView NativeItemType = (ImageView) cellView.findViewById(R.id.native_item_type);
            if (NativeItemType != null) {
                NativeItemType.setVisibility(View.GONE);
            }

            final ImageView NativeItemCover = (ImageView) cellView.findViewById(R.id.native_item_cover);
            if (NativeItemCover != null) {
                NativeItemCover.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Method descrption:  判断是否为序列中的某一个元素   </br>
     */

    public boolean ClickDelIsExist(List<String> deleMD5sList, String md5) {
        boolean flag = false;
        // Plain linear scan with equals on each list entry; a null md5 never matches.
        for (int j = 0; j < deleMD5sList.size(); j++) {
            if (deleMD5sList.get(j).equals(md5)) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * Method descrption: "删除云端"更新  </br>
     */
    public void ClickDelYunUpdate(String deleteIds) {
        List<String> alist = new ArrayList<String>();
        alist.clear();
        //判断是否为多个string的拼接
        if ((!deleteIds.contains(","))) {
            alist.add(deleteIds);
        } else {
            // A comma-separated argument is split into ids, e.g. "12,15" gives ["12", "15"]; a
            // single id is used as is.
            String[] md5list = deleteIds.split(",");
            alist.addAll(Arrays.asList(md5list));
        }
            Log.i("xjs", "aslist.size===>"+alist.size());
        // Here items are matched by their aid turned into a string, not by md5; the iterator
        // allows safe removal while looping.
        for (Iterator<YNPersonalBeifen> iterator = hasHeaderIdList.iterator(); iterator.hasNext();) {
            final YNPersonalBeifen ynPersonalBeifen = iterator.next();
            if (ClickDelIsExist(alist, String.valueOf(ynPersonalBeifen.getAid()))) {
                //如果包含在删除列表中，那么开始删除操作
                Log.i("xjs", "ynPersonalBeifen.isBeiFen()===>"+ynPersonalBeifen.isBeiFen());
                // A backed-up item keeps its local copy and returns to state 0 with no aid. An
                // item in state 3 exists only in the cloud, so it is removed; other states are
                // left alone.
                if (ynPersonalBeifen.isBeiFen() == 1) {
                    ynPersonalBeifen.setBeiFen(0);
                    ynPersonalBeifen.setAid(0);
                } else if (ynPersonalBeifen.isBeiFen() == 3) {
                    iterator.remove();
                }


            }
        }

        notifyDataSetChanged();
        //紧接着的刷新标题
        updateNoticeBarNum();

    }


    /**
     * Method descrption: "删除本地"更新  </br>
     */
    public void ClickDelLocalUpdate(String deleteMd5s) {
        List<String> aslist = new ArrayList<String>();
        aslist.clear();

        if ((!deleteMd5s.contains(","))) {
            aslist.add(deleteMd5s);
        } else {
            String[] md5list = deleteMd5s.split(",");
            aslist.addAll(Arrays.asList(md5list));
        }

        for (Iterator<YNPersonalBeifen> iterator = hasHeaderIdList.iterator(); iterator.hasNext();) {
            final YNPersonalBeifen ynPersonalBeifen = iterator.next();
            if (ClickDelIsExist(aslist, ynPersonalBeifen.getMd5())) {
                //如果包含在删除列表中，那么开始删除(更改状态)操作
                if (ynPersonalBeifen.isBeiFen() == 1) {
                    // Items are matched by md5. A backed-up item becomes state 3 (cloud only), and
                    // an item in state 0 has no other copy, so it is removed.
                    ynPersonalBeifen.setBeiFen(3);
                } else if (ynPersonalBeifen.isBeiFen() == 0) {
                    Log.i("xjs", "ClickDelLocalUpdate===isBeiFen=>");
                    iterator.remove();
                }

            }
        }

        notifyDataSetChanged();

    }

    /**
     * Method descrption: "删除本地与云端"更新  </br>
     */
    public void ClickDelLocalYunUpdate(String deleteMd5s) {
        List<String> aslist = new ArrayList<String>();
        aslist.clear();

        if ((!deleteMd5s.contains(","))) {
            aslist.add(deleteMd5s);
        } else {
            String[] md5list = deleteMd5s.split(",");
            aslist.addAll(Arrays.asList(md5list));
        }
            Log.i("xjs", "LocalYun+aslist===cccc=>"+aslist.size());
        for (Iterator<YNPersonalBeifen> iterator = hasHeaderIdList.iterator(); iterator.hasNext();) {
            final YNPersonalBeifen ynPersonalBeifen = iterator.next();
            // Every matching item is removed, whatever its state.
            if (ClickDelIsExist(aslist, ynPersonalBeifen.getMd5())) {
                //如果包含在删除列表中，那么开始删除操作
                iterator.remove();

            }
        }
        notifyDataSetChanged();
                
    }

    /**
     * Method descrption: 正在上传的图片的状态 </br>
     */
    public void UploadingUpdate() {
        // Paths in the upload list are matched against each item's local path, and matches are set
        // to state 2 (uploading).
        if (SelectedImg.mSelectedImageUp.size()> 0) {
            for (int i = 0; i < hasHeaderIdList.size(); i++) {
                if (ClickDelIsExist(SelectedImg.mSelectedImageUp, hasHeaderIdList.get(i).getPicAddress())) {
                    hasHeaderIdList.get(i).setBeiFen(2);
                }
            }
        }
        notifyDataSetChanged();
    }


}
