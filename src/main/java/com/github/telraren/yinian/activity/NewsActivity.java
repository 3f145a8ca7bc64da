package com.github.telraren.yinian.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.NewsFragmentAdapter;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.fragment.NewsCommentFragment;
import com.github.telraren.yinian.fragment.NewsInviteFragment;
import com.github.telraren.yinian.fragment.NewsNoticeFragment;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述： 消息中心界面
 */
public class NewsActivity extends BaseActivity implements ISkinUpdate {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Toolbar mToolbar;
    private String type;//需要清除的消息类型
    private Resources mResource;
    private List<Fragment> fragments;//fragment列表
    private long fristTime;
    private SharedPreferences.Editor editor;
    private TextView tabtx1;
    private TextView tabtx2;
    private TextView tabtx3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_news);
        //界面管理
        BaseApplication.getInstance().mActivitys.add(this);
        SharedPreferences sharedPreferences = getSharedPreferences("mymsg", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        initView();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.news_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        //ViewPager初始化
        mViewPager = (ViewPager) findViewById(R.id.vp_news_viewpager);
        setupViewPager();
    }

    /**
     * TabLayout和ViewPager初始化
     */
    private void setupViewPager() {
        //布局填充器
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        mTabLayout = (TabLayout) findViewById(R.id.tl_news_tabs);
        //Tab标题列表
        List<String> titles = new ArrayList<>();
        titles.add("评论");
        titles.add("通知");
        titles.add("邀请");
        List<View> Views = new ArrayList<>();
        View tabview1 = mLayoutInflater.inflate(R.layout.tablayout_view1, null);
        tabtx1 = (TextView) tabview1.findViewById(R.id.tab1_msg_num);
        Views.add(tabview1);
        View tabview2 = mLayoutInflater.inflate(R.layout.tablayout_view2, null);
        tabtx2 = (TextView) tabview2.findViewById(R.id.tab2_msg_num);
        Views.add(tabview2);
        View tabview3 = mLayoutInflater.inflate(R.layout.tablayout_view3, null);
        tabtx3 = (TextView) tabview3.findViewById(R.id.tab3_msg_num);
        Views.add(tabview3);
        fragments = new ArrayList<>();
        //新建三个fragment对象
        fragments.add(new NewsCommentFragment());
        fragments.add(new NewsNoticeFragment());
        fragments.add(new NewsInviteFragment());
        //适配器
        NewsFragmentAdapter adapter = new NewsFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        //设置适配器
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(3);
        //设置TabLayout和ViewPager关联
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setCustomView(Views.get(0));
        mTabLayout.getTabAt(1).setCustomView(Views.get(1));
        mTabLayout.getTabAt(2).setCustomView(Views.get(2));
        SharedPreferences preferences = getSharedPreferences("mymsg", Context.MODE_PRIVATE);
        int commentnum = preferences.getInt("commentnum", 0);
        if (commentnum > 0) {
        	tabtx1.setVisibility(View.VISIBLE);
        	tabtx1.setText(String.valueOf(commentnum));
        } else {
        	tabtx1.setVisibility(View.GONE);
        }
        int notifnum = preferences.getInt("notifynum", 0);
        if (notifnum > 0) {
        	tabtx2.setVisibility(View.VISIBLE);
        	tabtx2.setText(String.valueOf(notifnum));
        } else {
        	tabtx2.setVisibility(View.GONE);
        }
        int invitenum = preferences.getInt("invitenum", 0);
        if (invitenum > 0) {
        	tabtx3.setVisibility(View.VISIBLE);
        	tabtx3.setText(String.valueOf(invitenum));
        } else {
        	tabtx3.setVisibility(View.GONE);
        }
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                editor.putBoolean("commentbb", false);
                editor.putInt("commentnum", 0);
            	editor.commit();
            	tabtx1.setVisibility(View.GONE);
                NewsActivity.this.sendBroadcast(new Intent("com.github.telraren.ACTIONMYMESSAGENUMS"));
            }
        }, 1000);
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					editor.putBoolean("commentbb", false);
		            editor.putInt("commentnum", 0);
		        	editor.commit();
		        	tabtx1.setVisibility(View.GONE);
					break;
				case 1:
					editor.putBoolean("notifybb", false);
		            editor.putInt("notifynum", 0);
		        	editor.commit();
		        	tabtx2.setVisibility(View.GONE);
					break;
				case 2:
					editor.putBoolean("invitebb", false);
		            editor.putInt("invitenum", 0);
		        	editor.commit();
		        	tabtx3.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				 NewsActivity.this.sendBroadcast(new Intent("com.github.telraren.ACTIONMYMESSAGENUMS"));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

		});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_clear:
                type = "";
                String tip = "";
                //当前显示哪个列表就清除哪个列表信息
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        type = "comment";
                        tip = "评论";
                        break;

                    case 1:
                        type = "notification";
                        tip = "通知";
                        break;

                    case 2:
                        type = "invite";
                        tip = "邀请";
                        break;
                }

                //弹出确认框
                new AlertDialog.Builder(this)
                        .setMessage("确定要清空" + tip + "消息吗？")
                        .setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                clearAll(type);
                            }
                        }).setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 清空当前列表的消息
     *
     * @param type 需要清除的消息类型 comment/notification/invite
     */
    private void clearAll(final String type) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("type", type);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynClearAll)).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {

            @Override
            public void onSuccess(String s, Response<String> response) {
                YNCommonResponse resClear = gson.fromJson(s, YNCommonResponse.class);
                if (ReqUtils.isSuccess(resClear.getCode())) {
                    //清除对应列表的数据
                    switch (type) {
                        case "comment":
                            ((NewsCommentFragment) fragments.get(0)).clearAll();
                            break;

                        case "notification":
                            ((NewsNoticeFragment) fragments.get(1)).clearAll();
                            break;

                        case "invite":
                            ((NewsInviteFragment) fragments.get(2)).clearAll();
                            break;
                    }
                	showToast("清除成功");
                } else {
                    showToast(resClear.getMsg());
                }

            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(req);
    }

    @Override
    public void updateTheme() {
        if (null != mToolbar) {
            try {
                mResource = SkinPackageManager.getInstance(this).mResources;
                mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return",
                        "drawable", "com.github.telraren.skinby")));
                mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yn_title_color", "color", "com.github.telraren.skinby")));
                mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
                mTabLayout.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yn_title_color", "color", "com.github.telraren.skinby")));
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TextView tv = new TextView(this);
                    tv.setText(mTabLayout.getTabAt(i).getText());
                    tv.setTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
                    mTabLayout.getTabAt(i).setCustomView(null);
                    mTabLayout.getTabAt(i).setCustomView(tv);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().mActivitys.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SkinPackageManager.getInstance(this).mResources != null) {
            updateTheme();
        }
        // umeng
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // 获取时间戳，用于记录用户在此页面停留了多长时间
        fristTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();

        // umeng
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        Intent intent = new Intent("record");
        intent.putExtra("key", "消息中心_3");
        intent.putExtra("value", new Long((System.currentTimeMillis() - fristTime)).intValue());
        sendBroadcast(intent);
    }
}
