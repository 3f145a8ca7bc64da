/*
 * Shows the second timeline page: a globe of three month wheels, a year picker and a group
 * drop-down that together pick one group, year and month, then show the picture address stored for
 * that combination. onCreateView builds the views, then initData posts the user id to the compass
 * endpoint. On success the response is flattened into picUrlsKey, keyed group_year_month, and into
 * the group lists, and setDate fills the year picker and the group menu. The current group, year
 * and month live on the hosting YNTimeLineActivity; each selection handler writes its part there,
 * then calls getAddress to refresh the centre view of the active month wheel.
 */
package com.github.telraren.yinian.timeline;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.YNTimeLineActivity;
import com.github.telraren.yinian.adapter.AbstractSpinerAdapter;
import com.github.telraren.yinian.bean.YNCompassDate;
import com.github.telraren.yinian.bean.YNTimeCompass;
import com.github.telraren.yinian.entity.YNCompassResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.view.GlobeViewSwitchView;
import com.github.telraren.yinian.view.LoopMonthSwitchView;
import com.github.telraren.yinian.view.OnAlbumSelcetListener;
import com.github.telraren.yinian.view.OnCenterClickListener;
import com.github.telraren.yinian.view.OnItemSelcetListener;
import com.github.telraren.yinian.view.ResourceUtil;
import com.github.telraren.yinian.view.TimeLinePickerView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SecondFragment extends BaseTimelineFragment {

    private View mView;
    private Context mContext;

    private GlobeViewSwitchView switchView;

    //保存读取到的Timeline内信息以及小组名称
    private HashMap<String, String> picUrlsKey = new HashMap<>();
    /**
     * mGroupList and mGroupIDList run parallel to timeCompassData: index i in each refers to the
     * same group, because initData fills all three in one loop.
     */
    private ArrayList<String> mGroupList = new ArrayList<>();
    private ArrayList<Integer> mGroupIDList = new ArrayList<>();
    private List<YNTimeCompass> timeCompassData = new ArrayList<>();

    //年份的数据
    private List<String> data;

    //为了修改当前年份
    private int initpos;

    private TimeLinePickerView date_pv;

    private TextView tv_timeline_group_name;
    private RelativeLayout rl_timeline_group_name;
    private LinearLayout layout;
    /**
     * Holds the month wheel last chosen on the globe. It is null until the first album selection;
     * until then, handlers fall back to the globe's selected child.
     */
    private LoopMonthSwitchView curMonthView;

    private PopupWindow popupWindow;
    private ListView listView;

    private AbstractSpinerAdapter mAdapter;

    /**
     * Index 3 is the return button that closes the activity; indexes 0 and 1 are animated in
     * onViewCreated.
     */
    private int[] mAnimationViewIds = {R.id.timeline_second_center, R.id.timeline_second_gball, R.id.timeline_second_ship, R.id.rl_second_return};


    // 获取动画
    private Animation getBallAnimation(int resID) {
        return AnimationUtils.loadAnimation(getActivity(), resID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.timeline_second, container, false);
        mContext = getActivity();

        //初始化各种控件
        initView();
        //获取数据
        initData();
        return mView;
    }

    private void initView() {

        switchView = (GlobeViewSwitchView) mView.findViewById(R.id.globeView);

        tv_timeline_group_name = (TextView) mView.findViewById(R.id.tv_timeline_group_name);

        rl_timeline_group_name = (RelativeLayout) mView.findViewById(R.id.rl_timeline_group_name);
        // The screen width sets the globe radius below, at half the width; for example, 1080 px
        // gives a radius of 540.
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Exactly three month wheels are added; the negative-position handling elsewhere adds 3 to
        // match this count.
        for (int i = 0; i < 3; i++) {
            final LoopMonthSwitchView monthView = new LoopMonthSwitchView(getActivity());
            monthView.setmCenterClickListener(new OnCenterClickListener() {

                @Override
                public void onCenterClick() {
                    ((YNTimeLineActivity) getActivity()).switchPage(2);
                }
            });
            monthView.setmItemSelcetListener(new OnItemSelcetListener() {

                @Override
                public void onSelect(int position) {
                    // Reads the visible label of the selected item, found by the resource name
                    // tv_loopView, and stores it as the activity's current month. It then
                    // refreshes the centre view with the picture for the new key.
                    TextView tv = ((TextView) monthView.getViewByPos(position).findViewById(ResourceUtil.getId(mContext == null ? getActivity() : mContext, "tv_loopView")));
                    ((YNTimeLineActivity) getActivity()).setCurMonth(tv.getText().toString());
                    monthView.showCenterView(getAddress());
                }
            });
            switchView.addView(monthView);
        }
        switchView.setR(width / 2);
        switchView.setAuto(false);
        switchView.setScrollInterval(5 * 1000);
        switchView.setLeftScroll(false);
        switchView.setmAlbumSelcetListener(new OnAlbumSelcetListener() {

            @Override
            public void onSelect(int position, View arg1) {
                // The globe position can exceed the group count, so getAlbumPosByPos wraps it.
                // Nothing happens until initData has loaded groups. The group is set on the
                // activity before getAddress builds its key.
                if (timeCompassData.size() > 0) {
                    ((YNTimeLineActivity) getActivity()).setCurGroup(String.valueOf(timeCompassData.get(getAlbumPosByPos(position)).getGroupid()));
                    tv_timeline_group_name.setText(timeCompassData.get(getAlbumPosByPos(position)).getGname());
                    ((LoopMonthSwitchView) arg1).showCenterView(getAddress());
                    //记录look的对象
                    curMonthView = (LoopMonthSwitchView) arg1;
                    // curMonthView is assigned just above, so setCurMonth turns this wheel; the
                    // wheel and the year picker move to the first date recorded for the group.
                    setYearAndMonth(timeCompassData.get(getAlbumPosByPos(position)).getGroupid());
                }

            }
        });
        //设置点击事件，关闭activity
        mView.findViewById(mAnimationViewIds[3]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity closes the whole timeline, not just this page.
                getActivity().finish();
            }
        });

        date_pv = (TimeLinePickerView) mView.findViewById(R.id.date_pv);
    }

    /**
     * 根据传入的小组ID，设置当前的年份和月份
     *
     * @param curGroup
     */
    private void setYearAndMonth(int curGroup) {
        // Scans every group instead of stopping at the first match, so if two entries share an id,
        // the last one with dates wins.
        for (int i = 0; i < timeCompassData.size(); i++) {
            if (timeCompassData.get(i).getGroupid() == curGroup) {
                if (timeCompassData.get(i).getDate().size() > 0) {
                    // Only the first date entry is used. The month string is parsed, so "05"
                    // becomes 5, and a non-numeric month throws NumberFormatException.
                    setCurMonth(Integer.parseInt(timeCompassData.get(i).getDate().get(0).getMonth()));
                    setCurYear(timeCompassData.get(i).getDate().get(0).getYear());
                }
            }
        }
    }

    private void setCurYear(String year) {
        // Selects the picker row whose text equals year and remembers it in initpos; if no row
        // matches, neither the picker nor initpos changes.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(year)) {
                initpos = i;
                date_pv.setSelected(i);
                date_pv.performSelect();
                date_pv.invalidate();
            }
        }
    }

    /**
     * 设置当前月份
     *
     * @param month
     */
    private void setCurMonth(int month) {
        // Prefers the wheel picked on the globe, and otherwise falls back to the globe's currently
        // selected child.
        if (curMonthView != null) {
            curMonthView.turn2month(month);
        } else {
            int rawPosition = switchView.getSelectPosition();
            // A negative selected position is shifted by the three children added in initView, so
            // -1 becomes child 2; the shift covers values from -3 to -1.
            int selectPosition = rawPosition >= 0 ? rawPosition : (switchView.getSelectPosition() + 3);
            ((LoopMonthSwitchView) switchView.getChildAt(selectPosition)).turn2month(month);
        }
    }

    private String getAddress() {
        // Builds the same group_year_month key used when picUrlsKey was filled, from the
        // activity's current values. The stored keys hold the month without a leading zero ("5",
        // not "05"), so the activity's month must be in that form to match.
        String res = picUrlsKey.get(((YNTimeLineActivity) getActivity()).getCurGroup() + "_"
                + ((YNTimeLineActivity) getActivity()).getCurYear() + "_"
                + ((YNTimeLineActivity) getActivity()).getCurMonth());
        // A missing combination yields an empty string instead of null, so showCenterView receives
        // an empty address.
        if (res == null)
            res = "";
        return res;
    }

    /**
     * 设置显示在正中的view pos
     *
     * @param position
     * @return
     */
    private int getAlbumPosByPos(int position) {
        int size = timeCompassData.size();
        int res = -1;
        // Wraps any int, including negatives, into 0..size-1. With 3 groups, position -4 gives (-1
        // + 3) % 3 = 2 and position 7 gives 1; with no groups the result stays -1.
        if (size > 0)
            res = ((position % size) + size) % size;
        return res;
    }

    private void setDate() {
        // Both bounds start at the current year, so the year range includes it even when all data
        // is older or newer.
        int minDate = Calendar.getInstance().get(Calendar.YEAR), maxDate = minDate;//先赋值为当前年
        for (int i = 0; i < timeCompassData.size(); i++) {
            for (int j = 0; j < timeCompassData.get(i).getDate().size(); j++) {
                // minDate never exceeds maxDate, so no year can be both below the minimum and
                // above the maximum, and the else-if misses no case.
                if (Integer.parseInt(timeCompassData.get(i).getDate().get(j).getYear()) < minDate) {
                    minDate = Integer.parseInt(timeCompassData.get(i).getDate().get(j).getYear());
                } else if (Integer.parseInt(timeCompassData.get(i).getDate().get(j).getYear()) > maxDate) {
                    maxDate = Integer.parseInt(timeCompassData.get(i).getDate().get(j).getYear());
                }
            }
        }
        ((YNTimeLineActivity) getActivity()).setCurYear(String.valueOf(minDate));
        // Creates one picker entry per year from minDate to maxDate inclusive; data reaching two
        // years back ends at the current year and gives three entries. The activity's year was
        // just set to minDate, which is row 0 here.
        data = new ArrayList<>();
        for (int i = minDate; i <= maxDate; i++) {
            data.add(String.valueOf(i));
        }
        if (data.size() > 0) {
            date_pv.setData(data);
            // Picking a year stores it on the activity and refreshes the centre view of
            // curMonthView, or of the globe's selected wheel if none has been chosen yet.
            date_pv.setOnSelectListener(new TimeLinePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    ((YNTimeLineActivity) getActivity()).setCurYear(text);
                    if (curMonthView != null) {
                        curMonthView.showCenterView(getAddress());
                    } else {
                        int rawPosition = switchView.getSelectPosition();
                        int selectPosition = rawPosition >= 0 ? rawPosition : (switchView.getSelectPosition() + 3);
                        ((LoopMonthSwitchView) switchView.getChildAt(selectPosition)).showCenterView(getAddress());
                    }
                }
            });
            // Reapplies the row kept in initpos; on first load it is 0, the minDate row, matching
            // the activity's year set above.
            date_pv.setSelected(initpos);
        }
        //设置组数据
        mAdapter = new AbstractSpinerAdapter(getActivity(), mGroupList);
        // The label starts at the first group, the same group initData made current.
        if(mGroupList.size() > 0){
        	tv_timeline_group_name.setText(mGroupList.get(0));
        }
        // The drop-down is wired only after data arrives, since mAdapter is created just above.
        rl_timeline_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(rl_timeline_group_name, tv_timeline_group_name);
            }
        });
    }
    
	/**
     *	初始化数据
     */
	private void initData(){
		// The request carries only the current user id as a POST parameter; the URL joins the base
		// and endpoint string resources.
		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynShowTimeCompass))
        		.setMethod(HttpMethods.Post).setParamMap(mParam)
        		.setHttpListener(new HttpListener<String>(true, false, true){

					@Override
					public void onSuccess(String t, Response<String> response) {
						// The response arrives asynchronously, possibly after the fragment has
						// been detached; returning here avoids using a null activity.
						if (getActivity() == null) {
							return;
						}
						YNCompassResponse resCompass = gson.fromJson(t, YNCompassResponse.class);
						// Success needs a non-null parse, a success code and at least one group.
						// Any other outcome, including an empty group list, keeps the previous
						// data and shows a failure toast.
						if (resCompass != null && ReqUtils.isSuccess(resCompass.getCode()) && resCompass.getData().size() > 0) {
							picUrlsKey.clear();
							// timeCompassData, mGroupList and mGroupIDList are reset along with
							// picUrlsKey before being filled.
							timeCompassData.clear();
							mGroupList.clear();
							mGroupIDList.clear();
							// The first group becomes the activity's current group, matching the
							// label set later in setDate.
							timeCompassData.addAll(resCompass.getData());
							((YNTimeLineActivity) getActivity()).setCurGroup(String.valueOf(timeCompassData.get(0).getGroupid()));
		                    for (int i = 0; i < timeCompassData.size(); i++) {
		                        for (int j = 0; j < timeCompassData.get(i).getDate().size(); j++) {
		                            // Each date of each group adds one entry keyed
		                            // groupid_year_month; group 12 with month "03" gives a key
		                            // ending in "12_<year>_3". Parsing drops the leading zero, and
		                            // a later entry with the same key overwrites an earlier one.
		                            picUrlsKey.put(timeCompassData.get(i).getGroupid() + "_" + timeCompassData.get(i).getDate().get(j).getYear() + "_" + String.valueOf(Integer.parseInt(timeCompassData.get(i).getDate().get(j).getMonth())), timeCompassData.get(i).getDate().get(j).getPicAddress());
		                        }
		                        mGroupList.add(timeCompassData.get(i).getGname());
		                        mGroupIDList.add(timeCompassData.get(i).getGroupid());
		                    }
		                    // setDate relies on the lists filled above, so it runs only after the
		                    // loop.
		                    setDate();
						}else{
							showToast("请求失败");
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						showToast("访问失败，请检查网络连接状况");
					}

				});
		// Runs asynchronously; the listener callbacks above fire when the request completes.
		liteHttp.executeAsync(req);
		
	}
	
	@Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These animations start here because onCreateView has already assigned mView.
        mView.findViewById(mAnimationViewIds[0]).startAnimation(getBallAnimation(R.anim.anim_second_center));
        mView.findViewById(mAnimationViewIds[1]).startAnimation(getBallAnimation(R.anim.anim_second_gball));
    }

	@Override
	public int[] getChildViewIds() {
		// Same ids as mAnimationViewIds, returned as a new array on each call.
		return new int[]{R.id.timeline_second_center, R.id.timeline_second_gball, R.id.timeline_second_ship, R.id.rl_second_return};
	}

	@Override
	public int getRootViewId() {
		return R.id.root_timeline_second;
	}

	/**
	 * Builds a new popup on each open and lists mGroupList through mAdapter; txt is the label
	 * updated when a row is chosen.
	 */
	public void showWindow(View position, TextView txt) {
        // 利用layoutInflater获得View
        layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.yn_spiner_window_layout, null);

        listView = (ListView) layout.findViewById(R.id.lv_spiner_item);
        listView.setAdapter(mAdapter);

        // 设置popupwindow显示的大小
        popupWindow = new PopupWindow(position);
          popupWindow.setWidth(rl_timeline_group_name.getWidth());
          // The popup matches the row's width and is four times its height; a row 100 px tall
          // gives a 400 px popup.
          popupWindow.setHeight(4 * rl_timeline_group_name.getHeight());
          // A background drawable, together with outside-touchable and focusable, lets a touch
          // outside the popup dismiss it.
          popupWindow.setBackgroundDrawable(new BitmapDrawable());
          popupWindow.setOutsideTouchable(true);
          popupWindow.setFocusable(true);
          popupWindow.setContentView(layout);

        int[] location = new int[2];
        rl_timeline_group_name.getLocationOnScreen(location);
        // Places the popup so its bottom edge meets the row's top: a row at screen y 1500 with a
        // 400 px popup draws it from y 1100.
        popupWindow.showAtLocation(rl_timeline_group_name, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the clicked row, which indexes mGroupList and mGroupIDList in parallel.
                txt.setText(mGroupList.get(arg2));
                // The loop bound is mGroupList's size, which equals timeCompassData's because both
                // are filled together. The matching index i is passed to the globe and used to set
                // year and month.
                for (int i = 0; i < mGroupList.size(); i++) {
                    if (mGroupIDList.get(arg2) == timeCompassData.get(i).getGroupid()) {
                        ((YNTimeLineActivity) getActivity()).setCurGroup(String.valueOf(timeCompassData.get(i).getGroupid()));
                        switchView.setCurDegree(i);
                        setYearAndMonth(timeCompassData.get(i).getGroupid());
                    }
                }
                // If no month wheel can be resolved, the NullPointerException is caught and
                // ignored, and only the popup closes.
                try {
                    if (curMonthView != null) {
                        curMonthView.showCenterView(getAddress());
                    } else {
                        int rawPosition = switchView.getSelectPosition();
                        int selectPosition = rawPosition >= 0 ? rawPosition : (switchView.getSelectPosition() + 3);
                        ((LoopMonthSwitchView) switchView.getChildAt(selectPosition)).showCenterView(getAddress());
                    }
                } catch(NullPointerException e){}
                // Dismisses the popup and clears the reference; the next open builds a new one.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }
}
