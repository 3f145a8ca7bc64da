/*
 * Shows a two-page photo picker: a ViewPager holds LocalAlbumFragment on page 0 and
 * YunAlbumFragment on page 1, and two tab views above it show which page is current. Tab clicks
 * move the pager, and swipes restyle the tabs through onPageSelected. The title comes from the
 * static MainActivity.goodsid, and the top bar is hidden when the starting intent carries
 * isDaySign true. The shared SelectedImg.mSelectedImage list is emptied on create, and a broadcast
 * receiver lets other screens finish this one until onDestroy unregisters it.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.NewsFragmentAdapter;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.fragment.LocalAlbumFragment;
import com.github.telraren.yinian.fragment.YunAlbumFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TimeGoodsAlbumActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Lets other screens close this one by sending the "com.github.telraren.CLOSETIMEGOODSALBUM"
	 * broadcast.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
            case "com.github.telraren.CLOSETIMEGOODSALBUM":
            	finish();
                break;
            default:
                break;
            }
        }
    };
	private LinearLayout cc_top;
	private TextView title_top;
	
	private ImageView album_local_iv;
	private TextView album_local_tv;
	private ImageView album_yun_iv;
	private TextView album_yun_tv;

	private LocalAlbumFragment localAlbumFragment;
	private YunAlbumFragment yunAlbumFragment;
	
	private ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_find_timegood_album);
		
		IntentFilter myIntentFilter = new IntentFilter("com.github.telraren.CLOSETIMEGOODSALBUM");
        // Registered here and unregistered in onDestroy, so the receiver listens for the whole
        // life of the activity, including while it is paused.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
		
		initView();
		
		// Empties the selection list shared with other screens, so each opening of this picker
		// starts with nothing selected.
		SelectedImg.mSelectedImage.clear();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
	/**
	 * Set once in initView from the isDaySign extra, defaulting to false, and read only to decide
	 * whether cc_top is shown.
	 */
	boolean IsDaysign = false;
	private void initView() {
		
		IsDaysign = getIntent().getBooleanExtra("isDaySign",false);
		
		findViewById(R.id.timegood_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//返回重选照片
				SharedPreferences pref = getSharedPreferences("ChoosePicActivity", MODE_PRIVATE);
				// A non-null value under this key means the user should be sent back to the photo
				// chooser rather than only closing this screen.
				String ChoosePicActivityisshow = pref.getString("ChoosePicActivity", null);
				
				if(ChoosePicActivityisshow != null){
					//如果退出重选,再返回这一步
					// 置空临时变量
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("ChoosePicActivity", null);
					// commit writes synchronously, so the key is already cleared before the
					// chooser is started below.
					editor.commit();
					
					//回到 选择照片界面
					startActivity(new Intent(TimeGoodsAlbumActivity.this,ChoosePicActivity.class).putExtra("back", "back"));
				}
				
				// Runs on both branches, so the back control always closes this screen; with the
				// key set it also reopens ChoosePicActivity with a back extra first.
				finish();
			}
		});
		cc_top = (LinearLayout) findViewById(R.id.cc_top);
		
		if(IsDaysign){
			cc_top.setVisibility(View.GONE);
		}else{
			cc_top.setVisibility(View.VISIBLE);
		}
		
		
		findViewById(R.id.album_local).setOnClickListener(this);
		findViewById(R.id.album_yun).setOnClickListener(this);
		
		title_top = (TextView) findViewById(R.id.title_top);
		
		// goodsid is a static field on MainActivity; the values 1 to 4 and 99 each pick a title,
		// and any other value leaves the layout's default text.
		switch (MainActivity.goodsid) {
		case 1:
			title_top.setText("声音明信片");
			break;
		case 2:
			title_top.setText("LOMO卡");
			break;
		case 3:
			title_top.setText("照片拼图");
			break;
		case 4:
			title_top.setText("图钉相纸");
			break;
		case 99:
			title_top.setText("一日一记");
			break;
		default:
			break;
		}
		
		mViewPager = (ViewPager) findViewById(R.id.albumfragment_viewpager);
		
		album_local_iv = (ImageView) findViewById(R.id.album_local_iv);
		album_local_tv = (TextView) findViewById(R.id.album_local_tv);
		album_yun_iv = (ImageView) findViewById(R.id.album_yun_iv);
		album_yun_tv = (TextView) findViewById(R.id.album_yun_tv);
		
		localAlbumFragment = new LocalAlbumFragment();
		yunAlbumFragment = new YunAlbumFragment();
		
		List<String> titles = new ArrayList<>();		
		titles.add("手机相册");
		titles.add("忆年相册");
		
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(localAlbumFragment);
		fragments.add(yunAlbumFragment);
		
		NewsFragmentAdapter adapter = new NewsFragmentAdapter(getSupportFragmentManager(), fragments, titles);		
		
		mViewPager.setAdapter(adapter);
		// There are only two pages, so a limit of 3 keeps both fragments alive and switching tabs
		// does not rebuild either album.
		mViewPager.setOffscreenPageLimit(3);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int index) {
				// Runs after a swipe and after onClick's setCurrentItem; index 0 highlights the
				// local tab and dims the other, and index 1 does the reverse.
				switch (index) {
				case 0:
					album_local_iv.setImageResource(R.drawable.timegood_albumlocal_yes);
					album_local_tv.setTextColor(getResources().getColor(R.color.timegood_title_drak));
					album_yun_iv.setImageResource(R.drawable.timegood_albumyun_no);
					album_yun_tv.setTextColor(getResources().getColor(R.color.timegood_title_light));
					break;
				case 1:
					album_local_iv.setImageResource(R.drawable.timegood_albumlocal_no);
					album_local_tv.setTextColor(getResources().getColor(R.color.timegood_title_light));
					album_yun_iv.setImageResource(R.drawable.timegood_albumyun_yes);
					album_yun_tv.setTextColor(getResources().getColor(R.color.timegood_title_drak));
					break;	
				default:
					break;
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		// Styles the tabs directly as well as moving the pager; onPageSelected then applies the
		// same styling, so the two switch blocks must stay in step.
		switch (v.getId()) {
		case R.id.album_local:
			album_local_iv.setImageResource(R.drawable.timegood_albumlocal_yes);
			album_local_tv.setTextColor(getResources().getColor(R.color.timegood_title_drak));
			album_yun_iv.setImageResource(R.drawable.timegood_albumyun_no);
			album_yun_tv.setTextColor(getResources().getColor(R.color.timegood_title_light));
			mViewPager.setCurrentItem(0);
			break;
		case R.id.album_yun:
			album_local_iv.setImageResource(R.drawable.timegood_albumlocal_no);
			album_local_tv.setTextColor(getResources().getColor(R.color.timegood_title_light));
			album_yun_iv.setImageResource(R.drawable.timegood_albumyun_yes);
			album_yun_tv.setTextColor(getResources().getColor(R.color.timegood_title_drak));
			mViewPager.setCurrentItem(1);
			break;	

		default:
			break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the screen and reports the event as handled; every other item
		// goes to the superclass.
		boolean returnValue = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
	
	/**
	 * 友盟统计
	 */
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause, both keyed by the class's simple name.
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
