/*
 * Shows one page of a time compass: a photo gallery for the current year, month and group, a month
 * title, and a pointer that turns to the day of the selected photo. doChange reads year, month and
 * group from the hosting YNTimeLineActivity, sets the title and calls initData. initData posts
 * those values to the server and refills picDatas, which is the same list the ImageAdapter was
 * built with. Selecting a gallery item calls setTimePointer, which rotates the pointer view from
 * the last angle it reached. doChange writes to title, so it can only run after onCreateView has
 * called initView.
 */
package com.github.telraren.yinian.timeline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.YNTimeLineActivity;
import com.github.telraren.yinian.bean.YNCompassPic;
import com.github.telraren.yinian.entity.YNCompassPicResponse;
import com.github.telraren.yinian.gallery.GalleryFlow;
import com.github.telraren.yinian.gallery.ImageAdapter;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.TimeUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * ************************************************************************************************
 * 描述：    时间罗盘 第三个子页面
 * 备注：    此页面中的子控件均使用animation控制
 * ************************************************************************************************
 */

public class ThirdFragment extends BaseTimelineFragment {

    // compass pic数据源
    private List<YNCompassPic> picDatas = new ArrayList<>();
    // 图廊控件
    private GalleryFlow customGallery;
    // 数据适配器
    private ImageAdapter adapter;
    // 月份显示
    private TextView title;
    /**
     * Filled by doChange and sent as the year, month and groupid request parameters; each is "0"
     * when the activity returns null.
     */
    private String curYear, curMonth, curGroup;
    // 年份转盘 指针动画
    private RotateAnimation animation;
    /**
     * Angle where the pointer animation last stopped, so the next rotation starts from it; with a
     * start of 2, no whole day maps to this angle, so the first setTimePointer call always
     * animates.
     */
    private float lastDegree = 2;
    // RootView
    private View mView;
    // 需启动动画控件数组
    private int[] mAnimationViewIds = {
            R.id.timeline_third_center,
            R.id.timeline_second_gball,
            R.id.timeline_third_ship,
            R.id.rl_third_left_return,
            R.id.rl_third_right_return,
            R.id.timeline_third_pointer,
            R.id.timeline_third_top_ball
    };

    /**
     * initView must run before returning, because onViewCreated, doChange and setTimePointer all
     * look up views through mView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局文件
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.timeline_third, container, false);
        initView();
        return mView;
    }

    // 外界调用 数据变化时 改变ui
    public void doChange() {
        // 获取当前的 年 月 群id
        curYear = (((YNTimeLineActivity) getActivity()).getCurYear() == null) ?
                "0" : ((YNTimeLineActivity) getActivity()).getCurYear();
        // Same null-to-"0" rule as the year, so the request never carries a null month or group.
        curMonth = (((YNTimeLineActivity) getActivity()).getCurMonth() == null) ?
                "0" : ((YNTimeLineActivity) getActivity()).getCurMonth();
        curGroup = (((YNTimeLineActivity) getActivity()).getCurGroup() == null) ?
                "0" : ((YNTimeLineActivity) getActivity()).getCurGroup();
        // For example, a month of "3" shows "3月"; a missing month shows "0月".
        title.setText(curMonth + "月");
        // 更新 数据数据
        initData();
    }

    /**
     * The adapter keeps a reference to picDatas, so later updates must change this list in place
     * rather than assign a new one.
     */
    private void initView() {
        // 初始化控件
        title = (TextView) mView.findViewById(R.id.tv_cur_month);
        // gallery 控件
        customGallery = (GalleryFlow) mView.findViewById(R.id.third_gallery);
        // 初始化数据源
        adapter = new ImageAdapter(getActivity(), picDatas, imageLoader);
        // 设置数据适配器
        customGallery.setAdapter(adapter);
        // Starts on the first item; the list may still be empty here, because data only arrives
        // after doChange.
        customGallery.setSelection(0);

        // 对图廊的高度进行计算
        ViewGroup.LayoutParams gf = customGallery.getLayoutParams();
        // Integer arithmetic gives two thirds of the screen height, e.g. 1920 px becomes 1280 px.
        gf.height = DisplayUtils.getScreenHeightPixels(getActivity()) * 2 / 3;
        customGallery.setLayoutParams(gf);

        // Each selection moves the pointer to the day of that photo's memory time and redraws the
        // gallery items.
        customGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 更新 时间指针
                String time = picDatas.get(position).getPmemorytime();
                // A missing or blank time puts the pointer on day 15.
                if (time == null || time.trim().length() == 0) {
                    setTimePointer(15);
                } else {
                    // The day comes from TimeUtils.getDayByTime and feeds the angle formula in
                    // setTimePointer.
                    int day = TimeUtils.getDayByTime(time);
                    setTimePointer(day);
                }
                // 更新图片列表的 背景动画
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 初始化 监听器
        mView.findViewById(mAnimationViewIds[3]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击左边箭头 跳转页面
                ((YNTimeLineActivity) getActivity()).switchPage(1);
            }
        });
        // The right arrow, index 4 in mAnimationViewIds, closes the hosting activity instead of
        // switching pages.
        mView.findViewById(mAnimationViewIds[4]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Builds the request from the values doChange just read, so it depends on doChange having run
     * first.
     */
    private void initData() {
        // 配置请求参数
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        // pid is always "-1"; LinkedHashMap keeps the parameters in insertion order.
        mParam.put("pid", "-1");
        mParam.put("groupid", curGroup);
        mParam.put("year", curYear);
        mParam.put("month", curMonth);
        // 发送异步请求 执行callback
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowPhotosInTimeCompass))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // The reply is parsed with the inherited gson; only a non-null result with
                        // a success code replaces the list.
                        YNCompassPicResponse resCompassPic = gson.fromJson(s, YNCompassPicResponse.class);
                        // 首先判断是否为有效json回应
                        if (resCompassPic != null && ReqUtils.isSuccess(resCompassPic.getCode())) {
                            // The old photos are cleared only after a good reply, so a failed
                            // request keeps the current gallery.
                            picDatas.clear();
                            // 如果数据列表为空就 加入一个默认映像
                            if (resCompassPic.getData().size() == 0) {
                                // An empty result still gets one placeholder picture, so the
                                // gallery has an item to show and select.
                                picDatas.add(new YNCompassPic("", "http://cdn.example/timeline_defualt_pic2.png", "1"));
                            } else
                                picDatas.addAll(resCompassPic.getData());
                            // 并刷新界面
                            adapter.notifyDataSetChanged();
                        } else
                            showToast("请求失败");
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // A network failure only shows a toast and leaves picDatas unchanged.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });

        // Runs off the calling thread; the callbacks above then update the list and adapter.
        liteHttp.executeAsync(req);
    }

    /**
     * 根据资源id加载动画
     *
     * @param resID
     */
    private Animation getBallAnimation(int resID) {
        // Each call loads a new Animation object from the given resource.
        return AnimationUtils.loadAnimation(getActivity(), resID);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Starts the looping animations of the center, gball and top ball views (indices 0, 1 and
        // 6); the arrows and the ship are not animated here.
        super.onViewCreated(view, savedInstanceState);
        // 启动动画
        mView.findViewById(mAnimationViewIds[0]).startAnimation(getBallAnimation(R.anim.anim_second_center));
        mView.findViewById(mAnimationViewIds[1]).startAnimation(getBallAnimation(R.anim.anim_second_gball));
        mView.findViewById(mAnimationViewIds[6]).startAnimation(getBallAnimation(R.anim.anim_third_topball));
    }

    // 更新 指针状态
    public void setTimePointer(int time) {
        // Each day adds 5.5 degrees to a base of 6, then 90 is subtracted: day 1 gives -84, day 15
        // gives -7 and day 31 gives 81.
        float degree = 6 + (time - 1) * 5.5f;
        degree -= 90;
        if (lastDegree != degree) {
            // 求出 角度之前的 距离
            animation = new RotateAnimation(lastDegree, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.95f);
            // The duration is one second per 90 degrees turned, e.g. from -84 to -7 is 77 degrees,
            // about 855 ms.
            animation.setDuration((long) (1000 * Math.abs((lastDegree - degree) / 90f)));  // 动画时间
            // The pointer stays at the end angle instead of snapping back.
            animation.setFillAfter(true);     // true：图片停在动画结束位置
            mView.findViewById(mAnimationViewIds[5]).startAnimation(animation);
            // Records the reached angle so the next animation starts there.
            lastDegree = degree;
        }
    }

    /**
     * Returns a new array on each call with the child view ids this page gives to
     * BaseTimelineFragment.
     */
    @Override
    public int[] getChildViewIds() {
        return new int[]{
                R.id.iv_timeline_ball1,
                R.id.iv_timeline_ball2,
                R.id.iv_timeline_ball3,
                R.id.iv_timeline_ball4,
                R.id.rl_timeline_start
        };
    }

    @Override
    public int getRootViewId() {
        // The page gives the first timeline root id to BaseTimelineFragment as its root view.
        return R.id.root_timeline_first;
    }

}
