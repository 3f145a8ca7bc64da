/*
 * Shows the images in the static SelectedImg.mSelectedImage list as a grid through CardPicAdapter.
 * A receiver for "updataMcardPic" refreshes the grid, and it is registered in onCreate and
 * unregistered in onDestroy. The toolbar's add item reopens LocalMemoryCardManageActivity,
 * broadcasts an update, and closes this screen. updateTheme restyles the toolbar from resources in
 * a separate skin package.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.CardPicAdapter;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MemoryCardPicActivity extends BaseActivity implements ISkinUpdate {

    private TextView cardpic_num;
    /**
     * This is the same list object as SelectedImg.mSelectedImage, not a copy. The adapter is given
     * this reference too, so changes made elsewhere appear once notifyDataSetChanged runs.
     */
    private List<String> tempUris;
    private GridView mGridView;
    private CardPicAdapter cardPicAdapter;
    private Toolbar mToolbar;
    private Resources mResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_cardpic);
        tempUris = SelectedImg.mSelectedImage;
        registerBroadcastReceiver();
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initView(){
        mToolbar = (Toolbar) findViewById(R.id.cardpic_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        cardpic_num = (TextView) findViewById(R.id.cardpic_num);
        mGridView = (GridView) findViewById(R.id.cardpic_gdview);
        cardPicAdapter = new CardPicAdapter(this,tempUris);
        mGridView.setAdapter(cardPicAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Before unregistering, it broadcasts "updataMcardEdit" so any receiver registered for
        // that action can refresh after this screen closes.
        sendBroadcast(new Intent("updataMcardEdit"));
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cardpic, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so the home case returns true without calling super. The add case falls
        // through, so its return value comes from super.
        boolean b =true;
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.cardpic_add:
                Intent intent = new Intent(MemoryCardPicActivity.this,LocalMemoryCardManageActivity.class);
                // The boolean extra, keyed by this class's name, tells the target it was opened
                // from here. REORDER_TO_FRONT brings an existing instance of that activity forward
                // instead of stacking a new one.
                intent.putExtra(MemoryCardPicActivity.class.getName(),true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

                // The count-update broadcast goes out before this screen finishes.
                sendBroadcast(new Intent("com.github.telraren.UPDATEUPNUM"));
                finish();
                // falls through to default
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    private void registerBroadcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updataMcardPic");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void updateTheme() {
        // Skips reskinning until the toolbar exists. Each resource is looked up by name in the
        // skin package's Resources. Any exception, such as a name that is not found, is logged and
        // leaves the current toolbar look unchanged.
        if (mToolbar != null) {
            try {
                mResource = SkinPackageManager.getInstance(this).mResources;
                mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return", "drawable", "com.github.telraren.skinby")));
                mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
                mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Only "updataMcardPic" is handled. It redraws the grid from the shared list, and
            // other actions are ignored.
            switch (action){
                case "updataMcardPic":
                    cardPicAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng tracking ends the page by class name, mirroring onPageStart in onResume.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
}
