/*
 * Lists app skins in a RecyclerView. Row 0 always stands for the built-in default skin, and rows
 * 1..n map to the theme list shifted by one. Each row's button reads current, apply or download:
 * it compares SkinConfig's stored skin path with the file of that name under yinian/plugins on
 * external storage. A click applies a downloaded skin through SkinPackageManager, returns to the
 * default by clearing the stored path, or queues a download with the DownloadManager passed in.
 * Once setResource supplies a skin's Resources, every bound row's switch button is restyled from
 * them.
 */
package com.github.telraren.yinian.adapter;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNTheme;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.SkinConfig;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.List;

/**
 * 主题适配器
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> {

    /**
     * Static, so the Resources set here is shared by every instance and outlives them. While it is
     * null, rows keep the button style from their own layout.
     */
    public static Resources mResource;

    public void setResource(Resources resource) {
        mResource = resource;
    }

    private List<YNTheme> datas;
    private Context context;
    /**
     * Supplied by the caller; used only to queue skin downloads.
     */
    private DownloadManager manager;

    public ThemeListAdapter(Context context, List<YNTheme> list, DownloadManager manager) {
        this.context = context;
        this.datas = list;
        this.manager = manager;
    }

    private YNTheme getItem(int position) {
        return datas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_theme, parent, false);
        return new ViewHolder(convertView);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row 0 gets a fresh empty YNTheme so that bindData's null check passes. The default row
        // reads none of its fields.
        YNTheme listItems = null;
        if (position == 0) {
            listItems = new YNTheme();
        } else {
            // Example: row 3 shows datas.get(2).
            listItems = getItem(position - 1);
        }
        holder.bindData(listItems, position);

        if(mResource!=null) {
            // The drawable and colors are looked up by name in mResource, so they come from the
            // loaded skin rather than from this app's own R.
            holder.btn_theme_switch.setBackground(mResource.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable", "com.github.telraren.skinby")));
            holder.btn_theme_switch.setTextColor(mResource.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", "drawable", "com.github.telraren.skinby")));
        }

        holder.itemView.setTag(listItems);
    }

    @Override
    public int getItemCount() {
        // One extra row for the default skin, so even an empty theme list shows one row.
        return datas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_item_theme;
        SimpleDraweeView iv_item_theme_bg;
        Button btn_theme_switch;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_item_theme = (LinearLayout) itemView.findViewById(R.id.ll_item_theme);
            iv_item_theme_bg = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_theme_bg);
            btn_theme_switch = (Button) itemView.findViewById(R.id.btn_theme_switch);
        }

        public void bindData(final YNTheme listItems, int position) {
            if (listItems == null)
                return;

            if (position == 0) {
                ImageLoader.getInstance().displayImage("http://themes.example/theme/Android/theme_defualt.png", new ImageViewAware(iv_item_theme_bg, false), ImageOptHelper.getImgOptions());

                // The default skin counts as current when the stored path is empty, names a
                // directory, or names a missing file. Only an existing regular file means another
                // skin is active; in that case this row offers "apply theme".
                if (new File(SkinConfig.getInstance(context.getApplicationContext()).getSkinResourcePath()).isDirectory() || !new File(SkinConfig.getInstance(context.getApplicationContext()).getSkinResourcePath()).exists() || SkinConfig.getInstance(context.getApplicationContext()).getSkinResourcePath().equals("")) {
                    btn_theme_switch.setText("当前主题");
                } else {
                    btn_theme_switch.setText("应用主题");
                }

                btn_theme_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the path and dropping the loaded Resources returns to the
                        // default skin. The broadcast tells listeners to restyle, and the refresh
                        // rebinds every row so the button labels follow.
                        SkinConfig.getInstance(context.getApplicationContext()).setSkinResourcePath("");
                        SkinPackageManager.getInstance(context.getApplicationContext()).mResources = null;
                        context.sendBroadcast(new Intent("com.github.telraren.SKIN_ACTION"));
                        notifyDataSetChanged();
                    }
                });
            } else {
                Uri uri = Uri.parse(listItems.getTpic());
                ImageOptHelper.showFrescoHome(uri, iv_item_theme_bg, context);

                final String downUrl = listItems.getTurl();
                // Example: a URL ending in "/skins/blue.skin" gives "blue.skin", expected at
                // yinian/plugins/blue.skin under external storage.
                final String themename = downUrl.substring(downUrl.lastIndexOf("/") + 1);
                final File skin = new File(Environment.getExternalStorageDirectory(), "yinian/plugins/" + themename);

                // Precedence: the active skin reads "current theme". Otherwise a downloaded file
                // reads "apply theme", and anything else reads "download theme".
                if (SkinConfig.getInstance(context.getApplicationContext()).getSkinResourcePath().equals(skin.getPath())) {
                    btn_theme_switch.setText("当前主题");
                } else if (skin.exists()) {
                    btn_theme_switch.setText("应用主题");
                } else {
                    btn_theme_switch.setText("下载主题");
                }

                btn_theme_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断下载情况
                        File dir = new File(Environment.getExternalStorageDirectory(), "yinian/plugins");
                        File skin = new File(dir, themename);//应用皮肤的地址
                        // Existence is checked again at click time, so a download that finished
                        // after binding gets applied instead of being queued again.
                        if (skin.exists()) {
                            SkinPackageManager.getInstance(context.getApplicationContext()).loadSkinAsync(skin.getAbsolutePath(), new SkinPackageManager.loadSkinCallBack() {
                                @Override
                                public void startloadSkin() {

                                }

                                @Override
                                public void loadSkinSuccess() {
                                    // Once the skin is loaded, the broadcast lets listeners
                                    // restyle. The refresh also relabels the row that was current
                                    // before.
                                    context.sendBroadcast(new Intent("com.github.telraren.SKIN_ACTION"));
                                    notifyDataSetChanged();
                                    btn_theme_switch.setText("当前主题");
                                }

                                @Override
                                public void loadSkinFail() {

                                }
                            });
                        } else {
                            downTheme(downUrl, themename);
                        }
                    }
                });
            }
        }
    }

    private void downTheme(String url, String name) {

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/plugins");
        // mkdir fails when the folder already exists or a parent is missing. mkdirs then runs only
        // when no directory is there, creating the missing parents too.
        if (!file.mkdir()) {
            if (!file.isDirectory())
                file.mkdirs();
        }

        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));

        // Downloads may use either mobile data or Wi-Fi.
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        down.setShowRunningNotification(false);
        down.setVisibleInDownloadsUi(false);
        // Saves to the same yinian/plugins/<name> path that the rows check, so a finished download
        // shows "apply theme" the next time the row is bound.
        down.setDestinationInExternalPublicDir("yinian/plugins/", name);
        // The download runs in the system service. Rows reflect it only when they are bound again.
        manager.enqueue(down);
    }
}
