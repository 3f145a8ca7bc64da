/*
 * Shows photos full screen in a swipeable pager and lets the user add or remove the current photo
 * from the shared selection list SelectedImg.mSelectedImage. onCreate reads the source list and
 * start index, binds the views, then builds the pager; the pager must come last because it reads
 * picUrlsList and position. Each selection change refreshes the count tip and sends two broadcasts
 * so other screens can redraw their grids. The next button opens ImageLocalEditActivity only once
 * at least one photo is selected.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ZoomBigAdapter;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.view.MultiTouchViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *我的云念本地照片大图浏览
 *
 */
public class ImageLocalZoomBigActivity extends BaseActivity implements View.OnClickListener,ZoomBigAdapter.Callback{
	private RelativeLayout rl_zoombig_top;
	private RelativeLayout rl_zoombig_buttom;
	private ImageView iv_zoombig_select;
	private MultiTouchViewPager vp_zoombig_image;
	private List<String> picUrlsList=new ArrayList<String>();
	private int position=0;
	private ZoomBigAdapter mAdapter;
	private LinearLayout zoombig_switch;
	private ImageView zoombig_switch_iv;
	private TextView zoombig_switch_tx,tv_num,tv_next;
	private LinearLayout ll_select_tip;
	/**
	 * Mirrors whether the photo on the current page is in the selection; page changes and select
	 * taps keep it in step with the select icon.
	 */
	boolean picselect=false;
	boolean picswitch=false;
	boolean barsHidden=false;
	/**
	 * Creation time in milliseconds, compared against tap times in onPhotoTap.
	 */
	private long fristtime=0;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		fristtime=System.currentTimeMillis();
		setContentView(R.layout.yn_imagelocal_zoombig);
		initData();
		initView();
		initViewPager();
	}

	/**
	 * The flags are tested in order typeyun, typelocalAll, typeSelted, and only the first true one
	 * picks the list; if none is true, picUrlsList stays the empty list from its field.
	 */
	private void initData() {
		boolean typeyun = getIntent().getBooleanExtra("typeyun", false);
		boolean typelocalAll = getIntent().getBooleanExtra("typelocalAll", false);
		boolean typeSelted = getIntent().getBooleanExtra("typeSelted", false);
		
		if(typeyun==true){//我的云念
			picUrlsList = getIntent().getStringArrayListExtra("picUrlsList");
		}else if(typelocalAll==true){
			// Plain assignment, so this screen shares the same list object as
			// ImageLocalSelectActivity.mImgs.
			picUrlsList = ImageLocalSelectActivity.mImgs;
		}else if(typeSelted==true){
			picUrlsList = getIntent().getStringArrayListExtra("picUrlsList");
		}
		position=getIntent().getIntExtra("position", 0);
	}
	
	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		// The next button is shown only when ImageLocalSelectActivity.mainImage is true.
		if(ImageLocalSelectActivity.mainImage==false){
			tv_next.setVisibility(View.GONE);
		}else{
			tv_next.setVisibility(View.VISIBLE);
		}
		rl_zoombig_top=(RelativeLayout) findViewById(R.id.rl_zoombig_top);
		rl_zoombig_buttom=(RelativeLayout) findViewById(R.id.rl_zoombig_buttom);
		iv_zoombig_select=(ImageView) findViewById(R.id.iv_zoombig_select);
		vp_zoombig_image=(MultiTouchViewPager) findViewById(R.id.vp_zoombig_image);
		zoombig_switch=(LinearLayout) findViewById(R.id.zoombig_switch);
		zoombig_switch_iv=(ImageView) findViewById(R.id.zoombig_switch_iv);
		zoombig_switch_tx=(TextView) findViewById(R.id.zoombig_switch_tx);
		ll_select_tip = (LinearLayout) findViewById(R.id.ll_select_tip);
		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_zoombig_select.setOnClickListener(this);
		updateNextTip();
	}
	
	/**
	 * Shows the selected count while the selection is non-empty, for example "3" after three
	 * picks, and hides the tip at zero.
	 */
	private void updateNextTip(){
		if(SelectedImg.mSelectedImage.size()>0){
			ll_select_tip.setVisibility(View.VISIBLE);
			tv_num.setText(""+SelectedImg.mSelectedImage.size());
		}else{
			ll_select_tip.setVisibility(View.GONE);
		}
	}
	@Override
	public void onPhotoTap(View view,float x,float y) {
		long ftime=System.currentTimeMillis();
		long pathftime=ftime-fristtime;
		Log.i("xjs", "pathftime==>"+(pathftime));
		// A tap within 800 ms of onCreate calls finish, for example a tap at 500 ms; finish does
		// not return, so the bars below still toggle. A tap at 1200 ms only toggles them.
		if(pathftime<800){
			this.finish();
		}
		// barsHidden true means the top and bottom bars are hidden. Each tap flips them.
		if(barsHidden==false){
			rl_zoombig_top.setVisibility(View.GONE);
			rl_zoombig_buttom.setVisibility(View.GONE);
			barsHidden=true;
		}else{
			rl_zoombig_top.setVisibility(View.VISIBLE);
			rl_zoombig_buttom.setVisibility(View.VISIBLE);
			barsHidden=false;
		}
	}

	private void initViewPager(){
		int count = picUrlsList.size();
		mAdapter=new ZoomBigAdapter(this,picUrlsList,this);
		vp_zoombig_image.setAdapter(mAdapter);
		// Moving to page 0 when the pager is already there fires no page-selected event, so the
		// select icon for the first photo is set here by hand.
		if(position==0){
			String url= picUrlsList.get(0);
			if(SelectedImg.mSelectedImage.contains(url)){
				picselect=true;
				iv_zoombig_select.setImageResource(R.drawable.iv_zoombig_select);
			}else{
				picselect=false;
				iv_zoombig_select.setImageResource(R.drawable.iv_zoombig_unselect);
			}
		}
		// The listener is attached before setCurrentItem, so a non-zero start position fires
		// onPageSelected and sets the icon for that photo.
		vp_zoombig_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				String url= picUrlsList.get(position);
				if(SelectedImg.mSelectedImage.contains(url)){
					picselect=true;
					iv_zoombig_select.setImageResource(R.drawable.iv_zoombig_select);
				}else{
					picselect=false;
					iv_zoombig_select.setImageResource(R.drawable.iv_zoombig_unselect);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		vp_zoombig_image.setCurrentItem(position);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.tv_next:
			// Stops with a toast when nothing is selected, so the edit screen never opens with an
			// empty selection.
			if(SelectedImg.mSelectedImage.size()==0){
				Toast.makeText(this, "至少选择一张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			intent2Activity(ImageLocalEditActivity.class);
			// Closing this screen after starting the editor keeps it out of the back stack.
			finish();
			break;

		case R.id.iv_zoombig_select:
			// Deselecting removes the current photo's URL only if the selection holds it.
			if(picselect==true){
				picselect=false;
				iv_zoombig_select.setImageResource(R.drawable.iv_zoombig_unselect);
				String url= picUrlsList.get(vp_zoombig_image.getCurrentItem());
				if(SelectedImg.mSelectedImage.contains(url)){
					SelectedImg.mSelectedImage.remove(url);
				}
			}else{
				// The 90-photo limit is checked only when adding; at 90 selected, the tap shows a
				// toast and changes nothing.
				if(SelectedImg.mSelectedImage.size() >=90 ){
					showShortToast("最多选择90张");
					return ;
				}
				picselect=true;
				iv_zoombig_select.setImageResource(R.drawable.iv_zoombig_select);
				String url= picUrlsList.get(vp_zoombig_image.getCurrentItem());
				SelectedImg.mSelectedImage.add(url);
			}
			updateNextTip();
			// Sent after every toggle so listeners for these actions can refresh their grids.
			sendBroadcast(new Intent("updatetopgridview"));
			sendBroadcast(new Intent("updatebuttomgridview"));
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics tracking for this page; onPause ends it under the same class name.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
