/*
 * Shows the current group's cloud album as a three-column photo wall and lets the user pick photos
 * to preview or upload. Photo pages come from AlbumContentService: the activity starts it with an
 * intent naming the group, a request type and an anchor id, and the service answers with
 * broadcasts that this activity's receiver passes to updateView and the wall adapter. Selected
 * paths live in the static lists of SelectedImg, shared with the preview and upload screens, and
 * both button captions show their count. The receiver is registered in onCreate before any request
 * is sent and is unregistered in onDestroy.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.YunAlbumWallAdapter3;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.service.AlbumContentService;
import com.github.telraren.yinian.utils.WrapContentGridLayoutManager;
import com.github.telraren.yinian.view.SpacesItemDecoration;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.HeaderSpanSizeLookup;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class YunAlbumActivity3 extends BaseActivity implements View.OnClickListener {
    private List<String> mImgs;
    private RecyclerView rv_home_album;
    private TextView mUpLoad;
    private TextView mPreview;
    private File mTempDir;
    private File mImgDir;
    private YunAlbumWallAdapter3 mAdapter;
    String localPath;
    private String imagelocal;
    private WrapContentGridLayoutManager mGridLayoutManager;
    private boolean isBottom;
    private LinkedList<YNPhoto> mPhotoDatas;
    private boolean isLoadingMore;
    private YNRecyclerViewAdapter mYNRecyclerViewAdapter;
    /**
     * Static map from list position to a checked flag, replaced with an empty map on each onCreate
     * and filled with false for every position delivered by an AddFirst update.
     */
    public static Map<Integer,Boolean> checkPos;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before noticeServiceInit starts the service, so a WALLUPDATE broadcast sent
        // for the first page already has a receiver.
        registerBoradcastReceiver();
        mPhotoDatas = new LinkedList<>();
        setContentView(R.layout.yn_activity_yun_album);
        mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
        checkPos = new HashMap<>();
        initView();
        noticeServiceInit();
        // Selections kept in SelectedImg from an earlier visit are shown on the buttons at once;
        // with zero selected the default captions are kept.
        if(SelectedImg.mSelectedImage.size()>0){
            setSureCount(SelectedImg.mSelectedImage.size());
        }
    }

    /**
     * Asks the service for the first page with LoadId 0 and NeedType "initialize"; later pages go
     * through loadStatus.
     */
    private void noticeServiceInit() {
        Intent mIntent = new Intent(YunAlbumActivity3.this, AlbumContentService.class);
        mIntent.setAction("com.github.telraren.ALBUMWALL");
        mIntent.putExtra("GroupId",application.getCurGid());
        mIntent.putExtra("NeedType","initialize");
        mIntent.putExtra("LoadId",0);
        startService(mIntent);
    }

    private void initView() {
        mUpLoad = (TextView) findViewById(R.id.btn_album_manage_sure);
        mPreview = (TextView) findViewById(R.id.btn_album_manage_preview);
        findViewById(R.id.timegood_back).setOnClickListener(this);
        mUpLoad.setOnClickListener(this);
        mPreview.setOnClickListener(this);
        rv_home_album = (RecyclerView) findViewById(R.id.rv_yun_album);
        rv_home_album.setItemAnimator(new ScaleInAnimator(new OvershootInterpolator(1f)));
        rv_home_album.getItemAnimator().setAddDuration(500);
        rv_home_album.getItemAnimator().setRemoveDuration(500);
        rv_home_album.getItemAnimator().setMoveDuration(500);
        rv_home_album.getItemAnimator().setChangeDuration(500);
        // The isReplace flag is read once and passed to the adapter, then written back as false,
        // so only the next opening of this screen sees a true value.
        SharedPreferences sp = getSharedPreferences("ChoosePicActivity", Context.MODE_PRIVATE);
        boolean isReplace = sp.getBoolean("isReplace", false);
        mAdapter = new YunAlbumWallAdapter3(YunAlbumActivity3.this, mPhotoDatas, this,isReplace);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isReplace",false);
        edit.commit();
        rv_home_album.setHasFixedSize(true);
        SpacesItemDecoration decoration = new SpacesItemDecoration(3);
        rv_home_album.addItemDecoration(decoration);
        mYNRecyclerViewAdapter =  new YNRecyclerViewAdapter(mAdapter);
        rv_home_album.setAdapter(mYNRecyclerViewAdapter);
        // HeaderSpanSizeLookup is built from the wrapping YNRecyclerViewAdapter and the grid's
        // span count of 3, which lets header and footer rows be sized apart from the photo cells.
        mGridLayoutManager = new WrapContentGridLayoutManager(YunAlbumActivity3.this, 3);
        mGridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((YNRecyclerViewAdapter) rv_home_album.getAdapter(), mGridLayoutManager.getSpanCount()));
        rv_home_album.setLayoutManager(mGridLayoutManager);
        rv_home_album.addOnScrollListener(new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Once an empty AddLast page has set isBottom, scrolling to the end sends no
                // further requests.
                if(!isBottom){
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_home_album);
                    // A footer already in the Loading state means a request is in flight, so
                    // returning here keeps a single pending page request.
                    if(state ==LoadingFooter.State.Loading){
                        return ;
                    }
                    RecyclerViewStateUtils.setFooterViewState(YunAlbumActivity3.this,rv_home_album,30,LoadingFooter.State.Loading,null);
                    // The request goes out one second after the Loading footer is shown; the
                    // footer leaves Loading only when updateView handles the AddLast answer.
                    rv_home_album.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadStatus(false,"loading");
                        }
                    },1000);
                }
            }
        });
    }

    /**
     * Builds the same service intent as noticeServiceInit, but the LoadId comes from the adapter
     * as the id at the edge chosen by isTop; the scroll listener passes false, the bottom edge.
     */
    private void loadStatus(boolean isTop,String type) {
        Intent mIntent = new Intent(YunAlbumActivity3.this, AlbumContentService.class);
        mIntent.setAction("com.github.telraren.ALBUMWALL");
        mIntent.putExtra("NeedType",type);
        mIntent.putExtra("GroupId",application.getCurGid());
        mIntent.putExtra("LoadId",mAdapter.getIdByDirection(isTop));
        startService(mIntent);
    }

    /**
     * Returns an empty suffix for zero and a bracketed count otherwise, so 0 gives "上传" and 5
     * gives "上传(5)".
     */
    private String switchSure(int val){
        return val == 0 ?"":"("+val+")";
    }
    public void setSureCount(int totals) {
        mUpLoad.setText("上传"+switchSure(totals));
        mPreview.setText("预览"+switchSure(totals));
    }

    @Override
    public void onClick(View v) {
        List<String> list = SelectedImg.mSelectedImage;
        String[] ss = list.toArray(new String[list.size()]);
        switch (v.getId()) {
            case R.id.timegood_back:
                finish();
                break;
            case R.id.btn_album_manage_preview:
                // Preview and upload both refuse to continue with an empty selection and only show
                // a toast.
                if (SelectedImg.mSelectedImage.size()<=0){
                    showToast("请选择相片后再预览");
                    return;
                }
                Intent toPreview = new Intent(this, PreviewActivity.class);
                startActivity(toPreview);
                break;
            case R.id.btn_album_manage_sure:
                if (SelectedImg.mSelectedImage.size()<=0){
                    showToast("请选择相片后再上传");
                    return;
                }
                // Opened from ChoosePicActivity: clear the marker and go back there
                SharedPreferences sp = getSharedPreferences("ChoosePicActivity", Context.MODE_PRIVATE);
                String choosePicActivity = sp.getString("ChoosePicActivity", null);
                // When the marker string is present it is cleared and ChoosePicActivity is opened
                // with the "local3" extra; because the next check needs the marker to be null, the
                // cropping branch is then skipped.
                if(choosePicActivity != null){
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("ChoosePicActivity",null);
                    edit.commit();
                    startActivity(new Intent(YunAlbumActivity3.this, ChoosePicActivity.class).putExtra("local3","local3"));
                    finish();
                }
                // For goodsid 2 with no marker, fewer than 16 selected images stops the upload;
                // otherwise the images are cropped on a new thread while a progress dialog is
                // shown.
                if (MainActivity.goodsid == 2 && choosePicActivity == null) {
                    if (SelectedImg.mSelectedImage.size() < 16) {
                        showToast("请选16张图片后再上传");
                        return;
                    }
                mProgressDialog = ProgressDialog.show(YunAlbumActivity3.this, "", "");
                   new Thread(new Runnable() {
                        @Override
                        public void run() {
                            cropPic();
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Decodes every selected image in order, crops it, and appends the crop to
     * SelectedImg.bitmaplist; after all succeed it clears both selection collections and opens
     * TimeGoodsLomoActivity.
     */
    private void cropPic() {
        for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
            Bitmap bitmap;
            if (!SelectedImg.mSelectedImage.get(i).startsWith("http://")) {
                bitmap = returnBitmap(SelectedImg.mSelectedImage.get(i));
            } else {
                String s = SelectedImg.seleBitmap.get(SelectedImg.mSelectedImage.get(i));
                bitmap = returnBitmap(s);
            }
            // One image that fails to decode empties bitmaplist, so crops from earlier images are
            // dropped along with it, and the selection lists are kept for another try.
            if (bitmap == null) {
                SelectedImg.bitmaplist.clear();
                mProgressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("处理图片失败");
                    }
                });
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int cropheight, cropwidth;
            // The crop is a square taken from the top-left corner with side equal to the shorter
            // edge; an 800x600 bitmap yields a 600x600 square starting at (0,0).
            if (width >= height) {
                cropwidth = height;
                cropheight = height;
            } else {
                cropwidth = width;
                cropheight = width;
            }
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, cropwidth, cropheight);
            SelectedImg.bitmaplist.add(cropBitmap);
        }
        SelectedImg.mSelectedImage.clear();
        SelectedImg.seleBitmap.clear();
        mProgressDialog.dismiss();
        startActivity(new Intent(YunAlbumActivity3.this,TimeGoodsLomoActivity.class));
        finish();
    }

    /**
     * Decodes with inSampleSize 2, which halves each dimension, and RGB_565 at two bytes per
     * pixel; a 4000x3000 file becomes about 2000x1500, which cropPic then cuts to 1500x1500.
     */
    private Bitmap returnBitmap(String path) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        newOpts.inSampleSize = 2;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, newOpts);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this running activity refreshes both captions from the current
        // selection size.
        setSureCount(SelectedImg.mSelectedImage.size());
    }

    private void clearAll() {
        SelectedImg.mSelectedImage.clear();
        finish();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // WALLUPDATE carries a photo list and a direction for updateView; CLOSEALBUM finishes
            // the screen only when "isclearselect" is 1; UPDATEUPNUM refreshes the button counts.
            switch (intent.getAction()){
                case "com.github.telraren.WALLUPDATE":
                    List<YNPhoto> photoList = (List<YNPhoto>) intent.getSerializableExtra("AddData");
                    String direction = intent.getStringExtra("AddDirection");
                    updateView(photoList,direction);
                    break;
                case "com.github.telraren.CLOSEALBUM":
                    int noClear = intent.getExtras().getInt("isclearselect");
                    if(1 == noClear){
                        finish();
                    }
                    break;
                case "com.github.telraren.UPDATEUPNUM":
                    setSureCount(SelectedImg.mSelectedImage.size());
                    break;
            }
        }
    };
    private void updateView(List<YNPhoto> photoList, String direction) {
        switch (direction){
            // Photos added at the top get checkPos entries for positions 0 to size minus 1, all
            // set to false.
            case "AddFirst":
                mAdapter.addItemsFromTop(photoList);
                for (int i = 0; i < photoList.size(); i++) {
                    checkPos.put(i, false);
                }
                break;
            case "AddLast":
                mAdapter.addItemsFromBottom(photoList);
                // An empty AddLast page marks the end of the album: isBottom stops further paging
                // and the footer shows TheEnd, while a non-empty page returns the footer to Normal
                // so the next scroll can request again.
                if(photoList.size() == 0){
                    isBottom = true;
                    RecyclerViewStateUtils.setFooterViewState(YunAlbumActivity3.this,rv_home_album,30, LoadingFooter.State.TheEnd,null);
                }else{
                    RecyclerViewStateUtils.setFooterViewState(rv_home_album, LoadingFooter.State.Normal);
                }
                break;
        }
        isLoadingMore = false;
    }


    private void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.WALLUPDATE");
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        myIntentFilter.addAction("com.github.telraren.UPDATEUPNUM");
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver,myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver,myIntentFilter);
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so broadcasts stop reaching
        // a destroyed activity.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is named by the class simple name and paired with the onPageEnd call in
        // onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
