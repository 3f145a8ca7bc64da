/*
 * Shows a paged three-column grid of photos for the upload time passed in the "uploadtime" intent
 * extra. initView builds the grid, its spacing decoration and an adapter backed by
 * mNativeImageList, then requests page 1 behind a progress dialog. A scroll listener asks for page
 * pageNumPoint once the last item is visible and scrolling stops. showTimePhotoMore sends the GET
 * and sets refresh, which the response callback reads: page 1 replaces the list, and later pages
 * are appended through updateView. The footer's Loading state and isBottom stop duplicate requests
 * and stop requests after the end.
 */
package com.github.telraren.yinian.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumWallsMoreAdapter;
import com.github.telraren.yinian.bean.ShowPicWallTimeMore;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.view.ProgressDrawableAlertDialog;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumPhotosWallMoreActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.allphotosmore_tv)
    TextView allphotosmore_tv;

    @ViewInject(R.id.photoswallmore_rv)
    private RecyclerView photoswallmore_rv;

    private ProgressDrawableAlertDialog progressDrawableAlertDialog;

    /**
     * Shared with the adapter by reference. The page-1 response clears and refills it in place,
     * while later pages go through the adapter's addItemsFromBottom.
     */
    private List<ShowPicWallTimeMore.DataBean> mNativeImageList = new ArrayList<>();

    // 是不是刷新
    private boolean refresh = false;

    // 第几页
    private int pageNumPoint = 1;

    private AlbumWallsMoreAdapter mAdapter;

    /**
     * Set only when a page comes back empty and never cleared, so from then on the scroll listener
     * requests no more pages.
     */
    private boolean isBottom;

    // 照片上传时间
    private String uploadtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_photoswall_more);
        x.view().inject(this);

        initView();
    }

    private void initView() {
        // The same extra is shown as the heading and sent as the uploadtime query parameter on
        // every page request.
        uploadtime = getIntent().getStringExtra("uploadtime");
        allphotosmore_tv.setText(uploadtime);

        findViewById(R.id.iv_back).setOnClickListener(this);
        // GridLayoutManager extends LinearLayoutManager, which keeps the cast in the scroll
        // listener valid.
        photoswallmore_rv.setLayoutManager(new GridLayoutManager(AlbumPhotosWallMoreActivity.this, 3));
        // Each item gets this margin on its left, right and bottom, so neighbouring cells end up
        // twice the margin apart.
        SpacesItemDecoration decoration = new SpacesItemDecoration(UIHelper.dip2px(AlbumPhotosWallMoreActivity.this,2));
        photoswallmore_rv.addItemDecoration(decoration);
        mAdapter = new AlbumWallsMoreAdapter(AlbumPhotosWallMoreActivity.this,mNativeImageList);
        photoswallmore_rv.setAdapter(mAdapter);

        photoswallmore_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int lastItem = layoutManager.getItemCount() - 1;
                // Fires only when at least one child is laid out, scrolling has stopped and the
                // last adapter position is visible. For example, with 30 items lastItem is 29, and
                // the check passes once position 29 is on screen.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= lastItem) {

                    if (isBottom) {
                        return;
                    }
                    // A footer already in Loading means a page request is pending. Returning here
                    // keeps the same page from being requested twice.
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(photoswallmore_rv);
                    if (state == LoadingFooter.State.Loading) {
                        return;
                    }

                    RecyclerViewStateUtils.setFooterViewState(AlbumPhotosWallMoreActivity.this, photoswallmore_rv, 20, LoadingFooter.State.Loading, null);

                    // 延迟加载下一页的数据
                    photoswallmore_rv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadStatus(false);
                        }
                    }, 500);
                }
            }
        });

        // Every branch of the response and failure callbacks dismisses this dialog.
        progressDrawableAlertDialog = new ProgressDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        // 默认请求第一页
        showTimePhotoMore(uploadtime,1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * isReset is not read. It always requests the page held in pageNumPoint.
     */
    private void loadStatus(boolean isReset) {
        showTimePhotoMore(uploadtime,pageNumPoint);
    }

    /**
     * An empty page marks the end and shows the TheEnd footer. Otherwise the footer returns to
     * Normal so the next scroll to the bottom can load again.
     */
    private void updateView(List<ShowPicWallTimeMore.DataBean> newList) {
        mAdapter.addItemsFromBottom(newList);
        if (newList.size() == 0) {
            isBottom = true;
            RecyclerViewStateUtils.setFooterViewState(AlbumPhotosWallMoreActivity.this, photoswallmore_rv, 10, LoadingFooter.State.TheEnd, null);
        } else {
            RecyclerViewStateUtils.setFooterViewState(photoswallmore_rv, LoadingFooter.State.Normal);
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first row to avoid double space between items
            if (parent.getChildAdapterPosition(view) < ((GridLayoutManager) parent.getLayoutManager()).getSpanCount()) {
                outRect.top = space;
            }

        }
    }

    public void showTimePhotoMore(String uploadtime, int pageNum) {
        // refresh is set when the request is built and read when it returns, so it describes the
        // most recently started request.
        if (pageNum != 1) {
            showShortToast("正在加载下一页...");
            refresh = false;
        } else {
            refresh = true;
        }
        String groupID = "groupid=" + application.getCurGid();
        String uploadTime = "uploadtime=" + uploadtime;
        String pageNums = "pagenum=" + pageNum;

        String url = "https://api.photoalbum.example/YinianProject/yinian/ShowPhotoAndVideoWallMore?" + groupID + "&" + uploadTime + "&" + pageNums;
        Log.i("xjs", "res===>" + url);
        StringRequest request = new StringRequest(url)
                .setMethod(HttpMethods.Get)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        ShowPicWallTimeMore showPicWallTimeMore = gson.fromJson(s, ShowPicWallTimeMore.class);
                        String msg = showPicWallTimeMore.getMsg();
                        if (TextUtils.equals(msg, "success")) {
                            List<ShowPicWallTimeMore.DataBean> datas = showPicWallTimeMore.getData();
                            Log.i("xjs", "datassss===>" + datas.size());
                            // On the refresh path the list is replaced and pageNumPoint is reset
                            // to 1. The increment below then makes it 2, so the first scroll to
                            // the bottom asks for page 2.
                            if (refresh) {
                                Log.i("xjs", "refresh===>");
                                mNativeImageList.clear();
                                mNativeImageList.addAll(datas);
                                Log.i("xjs", "mNativeImageList=ssss==>" + mNativeImageList.size());
                                mAdapter.notifyDataSetChanged();
                                refresh = false;
                                pageNumPoint = 1;
                            } else {
                                Log.i("xjs", "noooooo===>");
                                updateView(datas);
                            }
                            // After appending page n, pageNumPoint becomes n+1. For example, page
                            // 3 arriving moves it to 4.
                            pageNumPoint++;

                            progressDrawableAlertDialog.dismiss();
                        } else {
                            // A non-success message leaves pageNumPoint unchanged, so the next
                            // scroll to the bottom asks for the same page again.
                            RecyclerViewStateUtils.setFooterViewState(photoswallmore_rv, LoadingFooter.State.Normal);
                            progressDrawableAlertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // A failed request also keeps pageNumPoint and sets the footer back to
                        // Normal, so scrolling can retry the same page.
                        showShortToast("访问失败，请检查网络连接状况");
                        RecyclerViewStateUtils.setFooterViewState(photoswallmore_rv, LoadingFooter.State.Normal);
                        progressDrawableAlertDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // umeng统计fragment的启动
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // umeng统计activity的启动
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
