package com.github.telraren.yinian.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.service.MsgService;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * 消息页面
 *
 */
public class FragmentMessage extends BaseFragment implements Observer, ServiceConnection, RadioGroup.OnCheckedChangeListener {

	private View view;
	private Handler handler = null;
	private TextView titletxt;
	private RadioGroup msgRG;
	private RadioButton msgNews;
	private RadioButton msgNotice;
	private MsgService mService;
	private ViewPager mPager;
	private FragmentPagerAdapter mPagerAdapter;
	private boolean isInit = true;
	private Resources resources;

	/**
	 * Fragment管理
	 */
	private MsgFragmentController msgController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		resources = getResources();
		msgController = MsgFragmentController.getInstance(this, R.id.fl_content);
		msgController.showFragment(0);
		handler = new Handler(Looper.getMainLooper());
		initView();
		initTabIcon();
		getActivity().bindService(new Intent(getActivity(), MsgService.class), this, Context.BIND_AUTO_CREATE);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {}

	private void initView() {
		view = View.inflate(getActivity(), R.layout.page_message, null);
		new TitleBuilder(view).setTitleText("消息").setTitleBgRes(R.color.actionBartop).build();
		titletxt = (TextView) view.findViewById(R.id.titlebar_tv);
		titletxt.setTextColor(getResources().getColor(R.color.four_title_color));
		mPager = (ViewPager) view.findViewById(R.id.vp_msg_pager);

		mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return msgController.getFragment(position);
			}
			@Override
			public int getCount() {
				return msgController.size();
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {}
		};
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					msgController.showFragment(0);
					msgRG.check(R.id.rb_news);
					break;
				case 1:
					msgController.showFragment(1);
					msgRG.check(R.id.rb_notice);
					break;
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		mPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mPager.setAdapter(mPagerAdapter);
	}

	/**
	 * 初始化选项卡
	 */
	private void initTabIcon() {
		msgRG = (RadioGroup) view.findViewById(R.id.rg_message);
		msgNews = (RadioButton) view.findViewById(R.id.rb_news);
		msgNotice = (RadioButton) view.findViewById(R.id.rb_notice);
		msgRG.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_news:
			msgController.showFragment(0);
			mPager.setCurrentItem(0);
			break;
		case R.id.rb_notice:
			msgController.showFragment(1);
			mPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟数据统计
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟数据统计
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MsgFragmentController.onDestroy();
		getActivity().unbindService(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (isInit) {
				isInit = false;
			} else {
				switch (mPager.getCurrentItem()) {
					case 0:
						((FragmentMsgNews) msgController.getFragment(0)).doNewsRefresh();
						break;
					case 1:
						((FragmentMsgNotice) msgController.getFragment(1)).doNoticeRefresh();
						break;
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if(getActivity() != null){
			((MainActivity) getActivity()).updateCount(application.getYnCount().getAll());
		}
	}

	public void showRed() {
		if (application.getYnCount().getNotification() > 0) {
			msgNotice.setBackground(getResources().getDrawable(R.drawable.msg_notice_noread));
		} else {
			msgNotice.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_msg_notice_sel));
		}
		if (application.getYnCount().getComment() + application.getYnCount().getInvitegroup() > 0) {
			msgNews.setBackground(getResources().getDrawable(R.drawable.msg_news_noread));
		} else {
			msgNews.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_msg_news_sel));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = ((MsgService.MsgBinder) service).getService();
		mService.addObserver(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

}
