/*
 * Shows album photos as a grid of square thumbnails and lets the user pick some, keeping the picks
 * in the static SelectedImg collections. Tapping an unpicked photo marks it, starts a background
 * download of its full URL into external storage, and adds the URL to mSelectedImage and
 * choosepic. Once the file is saved, downloadHandler checks its size on the handler's thread and
 * either maps the URL to the file in seleBitmap or undoes the pick. Failed downloads and small
 * files also reach updateViewHandler, which clears the tick icon. After each tap the hosting
 * activity's confirm count is refreshed, with the activity class chosen by MainActivity.goodsid.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.activity.YunAlbumActivity;
import com.github.telraren.yinian.activity.YunAlbumActivity2;
import com.github.telraren.yinian.activity.YunAlbumActivity3;
import com.github.telraren.yinian.bean.RepaceImg;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class YunAlbumWallAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean isReplace;
    private List<YNPhoto> datas;
    private Context context;
    private Activity activity;
    /**
     * Rewritten from isReplace on every tap, so it only has meaning inside the click handler.
     */
    private int limit;
    /**
     * Entries are appended on each pick and only flagged off on deselection, so the same position
     * can appear more than once.
     */
    private List<RepaceImg> repaceImgs = new ArrayList<RepaceImg>();//存放选中图片的位置信息
    /**
     * Each download replaces this reference, and each path through the download ends with a
     * dismiss: in downloadHandler on success, or directly on a bad response or exception.
     */
    private ProgressDialog mProgressDialog;//进度条
    /**
     * Shared by all downloads, so it holds the path of the most recently saved file; the thread
     * sets it and downloadHandler reads it.
     */
    String localPath;//取到的本地路徑

    public YunAlbumWallAdapter3(Context context, List<YNPhoto> datas, Activity activity, Boolean isReplace) {
        this.context = context;
        this.datas = datas;
        this.activity = activity;
        this.isReplace = isReplace;
    }


    //获取网络图片后缓存到本地
    private void getLocalPath(final String path,final ImageView view,int position) {
        // Called from the click handler on the UI thread, since it shows a dialog; view is the
        // tick icon to reset if the photo can't be used, and position is only logged.
        Log.d("tester","getLocalPath="+position);
        //启动对话框
        mProgressDialog = ProgressDialog.show(context, "", "正在加载...");//加载提示
        // Two downloads started in the same second get the same name, and the later one replaces
        // the earlier file.
        Long tsLong = System.currentTimeMillis() / 1000;
        final String ts = "yn_" + tsLong.toString() + ".png";//获取时间戳
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
        // mkdir fails both when the folder exists and when its parent yinian is missing;
        // isDirectory tells these apart, and mkdirs then creates the parents too.
        if (!file.mkdir() && !file.isDirectory()) {//判断文件夹是否存在
            file.mkdirs();
        }
        // Network and file work run off the UI thread; results return through the two handlers and
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置超时间为5秒
                    conn.setConnectTimeout(5000);
                    //设置请求方式为GET请求
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        // Seconds since the epoch, 1500999 ms giving "yn_1500.png", in "yinian/YiNian".
                        // localPath must be set before message 2 is sent, because downloadHandler
                        // reads it.
                        localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yinian/YiNian/" + ts;
                        // Same file as localPath, built from the same directory and name.
                        File f = new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/", "yinian/YiNian/" + ts);
                        if (f.exists()) {
                            f.delete();
                        }
                        // Both the response stream and the file stream are closed when the copy
                        // ends or throws; an IOException here falls to the catch below, which
                        // undoes the pick.
                        try (is; FileOutputStream fos = new FileOutputStream(f)) {
                            byte[] buff = new byte[1024];
                            int len = 0;
                            // read returns -1 only at end of stream; each pass writes just the len
                            // bytes read, which may be fewer than 1024.
                            while ((len = is.read(buff)) != -1) {
                                fos.write(buff, 0, len);
                            }
                        }
                        // Message 2 carries the network URL, the key downloadHandler uses for the
                        // selection sets and seleBitmap.
                        Message message = new Message();
                        message.obj = path;
                        message.what = 2;
                        downloadHandler.sendMessage(message);

                        // The thread repeats the size check only to decide whether to clear the
                        // tick icon; inJustDecodeBounds reads the header without loading pixels.
                        // Both sides must exceed 500: 800x800 returns here, while 800x400 or
                        // 500x900 sends message 1. A file that can't be decoded leaves the bounds
                        // at -1 and counts as small.
                        BitmapFactory.Options newOpts = new BitmapFactory.Options();
                        newOpts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(localPath, newOpts);
                        int width = newOpts.outWidth;
                        int length = newOpts.outHeight;
                        if (width > 500 && length > 500) {
                            return;
                        } else {
                            Message message1 = new Message();
                            message1.obj = view;
                            message1.what = 1;
                            updateViewHandler.sendMessage(message1);
                        }
                    } else {
                        // On a non-200 response the path is dropped from both selection sets and
                        // the count and icon are reset, on the UI thread, after the tap added it.
                        mProgressDialog.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SelectedImg.mSelectedImage.remove(path);
                                SelectedImg.choosepic.remove(path);

                                ((YunAlbumActivity3) activity).setSureCount(SelectedImg.mSelectedImage.size());
                            }
                        });

                        // Message 1 carries the tick ImageView so the UI thread can reset it.
                        Message message1 = new Message();
                        message1.obj = view;
                        message1.what = 1;
                        updateViewHandler.sendMessage(message1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    // Without a local copy the picture can't be used: its selection is undone as
                    // on a non-200 response.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SelectedImg.mSelectedImage.remove(path);
                            SelectedImg.choosepic.remove(path);
                            ((YunAlbumActivity3) activity).setSureCount(SelectedImg.mSelectedImage.size());
                        }
                    });
                    Message message1 = new Message();
                    message1.obj = view;
                    message1.what = 1;
                    updateViewHandler.sendMessage(message1);
                }
            }
        }.start();


    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the adapter.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                mProgressDialog.dismiss();
                String netPath = (String) msg.obj;
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;
                // localPath is read when the message is handled, not when it was sent, so the file
                // checked is whichever one the latest download saved.
                BitmapFactory.decodeFile(localPath, newOpts);
                int width = newOpts.outWidth;
                int length = newOpts.outHeight;
                // Kept only when both sides exceed 500 px; seleBitmap then maps the network URL to
                // the saved file.
                if (width > 500 && length > 500) {
                    SelectedImg.seleBitmap.put(netPath, localPath);
                } else {
                    // An image 500 px or less on either side is unpicked and the count refreshed,
                    // and a dialog explains that pictures under 500*500 px can't be chosen for
                    // print quality; the tick icon is cleared by the thread's message 1.
                    SelectedImg.mSelectedImage.remove(netPath);
                    SelectedImg.choosepic.remove(netPath);

                   ((YunAlbumActivity3) activity).setSureCount(SelectedImg.mSelectedImage.size());

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("为了保证照片打印的质量，尺寸小于500*500px的图片不能被选择！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }
    };

    //图片不可用时恢复未选中图标
    Handler updateViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the ImageView passed to getLocalPath as view.
            if (msg.what == 1) {
                ImageView imageView = (ImageView) msg.obj;
                imageView.setImageResource(R.drawable.picture_unselected);
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Throws IndexOutOfBoundsException outside 0 to size-1; RecyclerView only asks for positions
     * below getItemCount.
     */
    private YNPhoto getItem(int position) {
        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params are resolved.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_yunalbum_select_item, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, int position) {
        // Every holder comes from onCreateViewHolder, so the check holds; the row's tag is set to
        // its photo.
        if (rv_holder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) rv_holder;
            YNPhoto listItems = getItem(position);
            holder.bindData(listItems, position);
            holder.itemView.setTag(listItems);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type, the default 0.
        return super.getItemViewType(position);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 根据加载方向返回相应ID
     *
     * @param isTop true 取第一项，false 取最后一项
     */
    public int getIdByDirection(boolean isTop) {
        // Top on an empty list gives 0; bottom needs at least one item, since get(-1) throws
        // IndexOutOfBoundsException.
        int id = 0;
        if (isTop) {//top
            id = datas.size() > 0 ? datas.get(0).getPid() : 0;
        } else {  //bottom
            id = datas.get(datas.size() - 1).getPid();
        }

        return id;
    }

    public void addItemsFromBottom(List<YNPhoto> items) {
        if (items != null) {
            // Appends and notifies just the new range: 20 items plus 10 notifies positions 20 to
            // 29. Null is ignored; an empty list notifies a range of zero.
            int start = datas.size();
            datas.addAll(start, items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void addItemsFromTop(List<YNPhoto> items) {
        if (items != null) {
            // Prepending shifts existing rows down by items.size(); rows already bound keep the
            // position captured in their click listener until they are bound again.
            datas.addAll(0, items);
            notifyItemRangeInserted(0, items.size());
        }
    }


    /**
     * One grid cell: the thumbnail, its container and the tick icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_item_album_wall;
        SimpleDraweeView iv_album_grid_item_image;
        ImageView mSelect;


        public ViewHolder(final View itemView) {
            super(itemView);
            ll_item_album_wall = (RelativeLayout) itemView.findViewById(R.id.iv_album_grid_item);
            iv_album_grid_item_image = (SimpleDraweeView) itemView.findViewById(R.id.iv_album_grid_item_image);
            mSelect = (ImageView) itemView.findViewById(R.id.id_item_select);
            //动态设置item的宽高为item的宽度
            DisplayUtils.addOnPreDrawListenerWhileAttached(itemView,
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Runs before each draw and sets both sides to the measured width so
                            // the cell is square, e.g. 270 px wide gives 270x270; returning true
                            // lets the draw proceed.
                            ViewGroup.LayoutParams vlp = itemView.getLayoutParams();
                            vlp.height = itemView.getMeasuredWidth();
                            vlp.width = itemView.getMeasuredWidth();
                            itemView.setLayoutParams(vlp);
                            return true;
                        }
                    });
        }

        /**
         * Rows are recycled, so the tick and overlay are redrawn from choosepic on every bind; the
         * grid shows the thumbnail, while selection and download use the full URL.
         */
        public void bindData(YNPhoto listItems, final int position) {
            if (listItems == null) {
                return;
            }
            final String item = listItems.getUrl();
            // 恢复状态
            if (SelectedImg.choosepic.contains(item)) {
                mSelect.setImageResource(R.drawable.pictures_selected);
                // #33000000 is translucent black, darkening picked thumbnails.
                iv_album_grid_item_image.setColorFilter(Color.parseColor("#33000000"));
            } else {
                mSelect.setImageResource(R.drawable.picture_unselected);
                iv_album_grid_item_image.setColorFilter(null);
            }

            // The thumbnail path passes through YNUrlHelper.getWallUrl and
            // StringUtils.repaceImgUrl before Fresco loads it.
            String paths = YNUrlHelper.getWallUrl(context, listItems.getThumbnail());
            Uri uri = Uri.parse(StringUtils.repaceImgUrl(paths));
            ImageOptHelper.showFrescoImg(uri, iv_album_grid_item_image, context);

            // position is captured at bind time and recorded in repaceImgs.
            iv_album_grid_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A single pick when isReplace is set, otherwise up to 16.
                    if (isReplace) {
                        limit = 1;
                    } else {
                        limit = 16;
                    }
                    // Below the limit a tap toggles the pick; at or above it only a picked photo
                    // can be removed, so with limit 16 and 16 picked, a tap on a new photo changes
                    // nothing but the count refresh.
                    if (SelectedImg.mSelectedImage.size() < limit) {
                        if (SelectedImg.mSelectedImage.contains(item)) {
                            // Flags each repaceImgs entry for this position as no longer picked.
                            for (int i = 0; i < repaceImgs.size(); i++) {
                                RepaceImg repaceImg = repaceImgs.get(i);
                                if (repaceImg.getPosition() == position) {
                                    repaceImg.setScale(false);
                                }
                            }
                            SelectedImg.mSelectedImage.remove(item);
                            SelectedImg.choosepic.remove(item);
                            // Drops the URL-to-file link; the saved file stays on disk.
                            SelectedImg.seleBitmap.remove(item);
                            mSelect.setImageResource(R.drawable.picture_unselected);
                            iv_album_grid_item_image.setColorFilter(null);

                        } else {

                            RepaceImg repaceImg = new RepaceImg();
                            repaceImg.setPosition(position);
                            repaceImg.setScale(true);
                            repaceImgs.add(repaceImg);
                            mSelect.setImageResource(R.drawable.pictures_selected);
                            iv_album_grid_item_image.setColorFilter(Color.parseColor("#33000000"));
                            //根据网络图片地址获取本地路径
                            getLocalPath(item, mSelect,position);
                            SelectedImg.mSelectedImage.add(item);
                            SelectedImg.choosepic.add(item);
                        }

                    } else if (SelectedImg.mSelectedImage.size() >= limit) {
                        // The else-if condition always holds here, so at the limit only removal is
                        // possible.
                        if (SelectedImg.mSelectedImage.contains(item)) {
                            SelectedImg.mSelectedImage.remove(item);
                            SelectedImg.choosepic.remove(item);
                            SelectedImg.seleBitmap.remove(item);
                            mSelect.setImageResource(R.drawable.picture_unselected);
                            iv_album_grid_item_image.setColorFilter(null);
                        }
                    }
                    // goodsid picks the activity class that gets the count: 1 or 99
                    // YunAlbumActivity, 2 YunAlbumActivity3, 3 or 4 YunAlbumActivity2; any other
                    // value updates none.
                    if (MainActivity.goodsid == 1 || MainActivity.goodsid == 99) {
                        ((YunAlbumActivity) activity).setSureCount(SelectedImg.mSelectedImage.size());
                    } else if (MainActivity.goodsid == 2) {
                        ((YunAlbumActivity3) activity).setSureCount(SelectedImg.mSelectedImage.size());
                    } else if (MainActivity.goodsid == 3 || MainActivity.goodsid == 4) {
                        ((YunAlbumActivity2) activity).setSureCount(SelectedImg.mSelectedImage.size());
                    }

                }
            });

        }
    }
}
