/*
 * Shows the current group's album as a three-column paged grid whose data is loaded by
 * AlbumContentService and delivered back by broadcast. The receiver is registered in onCreate
 * before initView starts the service with NeedType "initialize". Scrolling to the end asks for the
 * next page with "loading". A "DELETELIST" broadcast asks for a refresh from the top. Pages arrive
 * as "Transfer" broadcasts whose AddDirection decides whether the photos are added at the top or
 * the bottom. The isLoad and isBottom flags stop duplicate or pointless page requests. Leaving the
 * screen through the back icon or back key opens PicWallActivity.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumWallAdapter;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.service.AlbumContentService;
import com.github.telraren.yinian.utils.WrapContentGridLayoutManager;
import com.github.telraren.yinian.view.SpacesItemDecoration;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.HeaderSpanSizeLookup;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TransferActivity extends BaseActivity {

    private WrapContentGridLayoutManager mGridLayoutManager;
    private boolean isLoadingMore;
    private YNRecyclerViewAdapter mYNRecyclerViewAdapter;
    private RecyclerView rv_home_album;
    private AlbumWallAdapter mAdapter;
    private LinkedList<YNPhoto> mPhotoDatas;
    private String stroge;
    /**
     * True from the moment loadMore runs until the next "Transfer" broadcast is handled in
     * updateView. While it is true, further end-of-list scrolls only show a toast.
     */
    private boolean isLoad = false;
    /**
     * Set when a bottom page comes back empty. Nothing in this class resets it, so once set, no
     * further pages are requested for the life of the activity.
     */
    private boolean isBottom;
    private ImageView iv_back;
    private TextView iv_upLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        // The receiver is registered before initView starts the service, so the broadcast
        // answering "initialize" has a listener waiting for it.
        registerBoradcastReceiver();
        initView();
    }

    private void initView() {
        mPhotoDatas = new LinkedList<YNPhoto>();
        rv_home_album = (RecyclerView) findViewById(R.id.rv_home_album);
        mAdapter = new AlbumWallAdapter(this, mPhotoDatas, true);
        rv_home_album.setHasFixedSize(true);
        SpacesItemDecoration decoration = new SpacesItemDecoration(3);
        rv_home_album.addItemDecoration(decoration);

        // The album adapter is wrapped, and the span-size lookup below is given this wrapper
        // together with the grid's span count of 3.
        mYNRecyclerViewAdapter = new YNRecyclerViewAdapter(mAdapter);
        rv_home_album.setAdapter(mYNRecyclerViewAdapter);
        mGridLayoutManager = new WrapContentGridLayoutManager(this, 3);
        mGridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((YNRecyclerViewAdapter) rv_home_album.getAdapter(), mGridLayoutManager.getSpanCount()));
        rv_home_album.setLayoutManager(mGridLayoutManager);
        rv_home_album.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Checks run in order: the end of the album first, then a page already in flight,
                // and only then a new request.
                if (isBottom) {
                    showToast("到底了");
                } else {
                    if (isLoad) {
                        showToast("正在为您加载下一页");
                    } else {
                        loadMore();
                    }
                }
            }
        });

        noticeServiceInit();
        iv_upLoad = (TextView) findViewById(R.id.iv_upLoad);
        iv_upLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the upload screen with blank defaults. The only filled value is the memory
                // time, set to today's date from getTime.
                Intent intent=new Intent(TransferActivity.this,CardSyncUploadActivity.class);
                intent.putExtra("type",false);
                intent.putExtra("ispush","0");
                intent.putExtra("IsOfficial",0);
                intent.putExtra("content" ,"");
                intent.putExtra("upstorage","");
                intent.putExtra("ismemorycard", 0);
                intent.putExtra("uptags", "");
                intent.putExtra("upaudio", "");
                intent.putExtra("upmemorytime", getTime());
                intent.putExtra("upplace", "");
                intent.putExtra("upaudiotime", "");
                intent.putExtra("upcoverUrl", "");
                startActivity(intent);
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back here opens PicWallActivity and then closes this screen. onBackPressed
                // does the same for the system back key.
                startActivity(new Intent(TransferActivity.this , PicWallActivity.class));
                TransferActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this , PicWallActivity.class));
        super.onBackPressed();
    }

    private void loadMore() {
        isLoad = true;
        // isLoad is set at once, but the service request goes out after 1000 ms. Scrolls during
        // that delay see isLoad set and only show a toast.
        rv_home_album.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadStatus(false, "loading");
            }
        }, 1000);

    }

    public String getTime() {
        Date currentTime = new Date();
        // Returns the current local date as a four-digit year, two-digit month and two-digit day,
        // separated by hyphens.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(currentTime);
    }

    private void loadStatus(boolean isTop, String type) {
        Intent mIntent = new Intent(this, AlbumContentService.class);
        mIntent.setAction("com.github.telraren.ALBUMWALL");
        mIntent.putExtra("NeedType", type);
        mIntent.putExtra("GroupId", application.getCurGid());
        // The adapter supplies the boundary photo id for the request: the top for a refresh (isTop
        // true) and the bottom when loading the next page (isTop false).
        mIntent.putExtra("LoadId", mAdapter.getIdByDirection(isTop));
        startService(mIntent);
    }

    private void noticeServiceInit() {
        Intent mIntent = new Intent(this, AlbumContentService.class);
        mIntent.setAction("com.github.telraren.ALBUMWALL");
        mIntent.putExtra("GroupId", application.getCurGid());
        mIntent.putExtra("NeedType", "initialize");
        // The first request sends LoadId 0 because no photo is shown yet to act as a boundary.
        mIntent.putExtra("LoadId", 0);
        startService(mIntent);
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("Transfer");
        myIntentFilter.addAction("com.github.telraren.SINGLEPHOTO");
        myIntentFilter.addAction("com.github.telraren.DELETELIST");
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        // From Android 13 on, a receiver registered at runtime must state whether other apps can
        // reach it, and RECEIVER_NOT_EXPORTED keeps it to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWallBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWallBroadcastReceiver, myIntentFilter);
        }
    }

    BroadcastReceiver mWallBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "Transfer":
                    // The page arrives as a serialized list. It is cleared after updateView has
                    // handed it to the adapter.
                    List<YNPhoto> photoList = (List<YNPhoto>) intent.getSerializableExtra("AddData");
                    String direction = intent.getStringExtra("AddDirection");
                    updateView(photoList, direction);
                    photoList.clear();
                    break;
                case "com.github.telraren.SINGLEPHOTO":
                    String PhotoUrl = intent.getStringExtra("PhotoUrl");
                    // Removes only the first photo whose URL matches and notifies only that
                    // position. A null URL matches nothing.
                    for (int i=0;i<mPhotoDatas.size();i++){
                        if (PhotoUrl!=null&&PhotoUrl.equals(mPhotoDatas.get(i).getUrl())){
                            mPhotoDatas.remove(i);
                            mAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                    break;
                case "com.github.telraren.DELETELIST":
                    // A deletion elsewhere triggers a refresh from the top, using the id of the
                    // top photo.
                    loadStatus(true, "refresh");
                    break;
                case "com.github.telraren.CLOSEALBUM":
                    TransferActivity.this.finish();
                    break;
            }

        }

    };

    /**
     * Both directions end by clearing the loading flags, and so does a direction that is neither
     * "AddFirst" nor "AddLast", which adds nothing. Any reply from the service therefore unblocks
     * the next page request.
     */
    private void updateView(List<YNPhoto> photoList, String direction) {
        switch (direction) {
            case "AddFirst":
                mAdapter.addItemsFromTop(photoList);
                break;
            case "AddLast":
                mAdapter.addItemsFromBottom(photoList);
                // An empty bottom page is the only signal that the album has no more pages.
                if (photoList.size() == 0) {
                    isBottom = true;
                }
                break;
        }
        isLoadingMore = false;
        isLoad = false;
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static image selection so that it does not carry over to the next
        // screen, then unregisters the receiver that was registered in onCreate.
        SelectedImg.mSelectedImage.clear();
        unregisterReceiver(mWallBroadcastReceiver);
        super.onDestroy();
    }
}
