/*
 * Shows the signed-in user's shopping cart as four swipe-to-delete lists, one per product group,
 * with per-group and global select-all toggles, a running total of the selected items, and a
 * checkout button. onCreate builds the views and adapters, registers a broadcast receiver, and
 * then asynchronously loads the cart, which is split into the four lists and shown through Handler
 * messages. Selection is kept both in each item's select flag and in the static ynShopCarClearAll
 * list, and any change is followed by an "UpdateHeJi" broadcast that recomputes the total and the
 * checkout count. Leaving by the back arrow, the system back key or checkout posts every item's
 * quantity back to the server in a "modify" request, and swiping an item posts a "remove" request
 * before the item is dropped locally.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.CollectorListAdapter1;
import com.github.telraren.yinian.adapter.CollectorListAdapter2;
import com.github.telraren.yinian.adapter.CollectorListAdapter3;
import com.github.telraren.yinian.adapter.CollectorListAdapter4;
import com.github.telraren.yinian.bean.YNShopCar;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.widget.MySwipeMenuListView;
import com.github.telraren.yinian.widget.SwipeMenu;
import com.github.telraren.yinian.widget.SwipeMenuCreator;
import com.github.telraren.yinian.widget.SwipeMenuItem;
import com.github.telraren.yinian.widget.SwipeMenuListView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车列表
 */

public class ShopCarListActivity extends BaseActivity implements View.OnClickListener{

    //购物车数据
    private List<YNShopCar> ynShopCarList1 = new ArrayList<>();
    /**
     * This list and ynShopCarList1 to ynShopCarList4 each hold one product group from the cart
     * response, filled in initShopCarList by exact goodsName match. Each list object is handed to
     * its adapter in initView, so it must be changed in place and never replaced, or the adapter
     * would keep showing the old list.
     */
    private List<YNShopCar> ynShopCarList2 = new ArrayList<>();
    private List<YNShopCar> ynShopCarList3 = new ArrayList<>();
    private List<YNShopCar> ynShopCarList4 = new ArrayList<>();
    /**
     * Items currently ticked across all four groups, used for the total, the checkout count and
     * the checkout guard. It is static, so it outlives this activity and can be reached from other
     * classes; onDestroy clears it so the next cart screen starts with nothing selected.
     */
    public static List<YNShopCar> ynShopCarClearAll = new ArrayList<>();
    /**
     * Collects every item from the four lists when ModifyYnShopCar builds the quantity payload.
     */
    public List<YNShopCar> ynShopCarModifyAll = new ArrayList<>();

    /**
     * The four list views matching ynShopCarList1 to ynShopCarList4; each gets its own adapter and
     * the same delete menu creator in initView.
     */
    private MySwipeMenuListView mySwipeMenuListView1;
    private MySwipeMenuListView mySwipeMenuListView2;
    private MySwipeMenuListView mySwipeMenuListView3;
    private MySwipeMenuListView mySwipeMenuListView4;
    private CollectorListAdapter1 collectorListAdapter1;
    private CollectorListAdapter2 collectorListAdapter2;
    private CollectorListAdapter3 collectorListAdapter3;
    private CollectorListAdapter4 collectorListAdapter4;

    /**
     * Per-group select-all icons plus the global one; their images are set by the select and
     * unselect methods and by the AllSelect broadcasts.
     */
    private ImageView sec_voice,sec_lomo,sec_photo,sec_draw,sec_all;
    /**
     * heji shows the formatted total and cash is the checkout button whose label carries the
     * selected count.
     */
    private TextView heji,cash;
    /**
     * hejiPrice stays null until the first "UpdateHeJi" broadcast is handled, and it is the value
     * passed to the order screen on checkout. modifyInfoStr holds the last JSON payload built by
     * ModifyYnShopCar.
     */
    private String modifyInfoStr,hejiPrice;

    /**
     * Per-group header rows plus the bottom bar; each header has a matching *_kong view whose
     * visibility is switched together with it in the Handler.
     */
    private RelativeLayout buttom,ll_voice,ll_lomo,ll_photo,ll_draw;
    private View ll_voice_kong,ll_lomo_kong,ll_photo_kong,ll_draw_kong;
    private int userId;
    private LinearLayout ll_shopcar_empty;

    /**
     * Created during construction on the main thread, so with no Looper argument it runs on the
     * main looper and can touch views. Messages 1 to 4 refresh one group's adapter and header
     * visibility; message 5 chooses between the bottom bar and the empty-cart view.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case assumes initView has already built the adapters and views, which onCreate
            // does before any request is sent.
            switch (msg.what) {
                case 1:
                    collectorListAdapter1.notifyDataSetChanged();
                    if(ynShopCarList1.size() > 0){
                        ll_voice.setVisibility(View.VISIBLE);
                        ll_voice_kong.setVisibility(View.VISIBLE);
                    }else{
                        ll_voice.setVisibility(View.GONE);
                        ll_voice_kong.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    collectorListAdapter2.notifyDataSetChanged();
                    if(ynShopCarList2.size() > 0){
                        ll_lomo.setVisibility(View.VISIBLE);
                        ll_lomo_kong.setVisibility(View.VISIBLE);
                    }else{
                        ll_lomo.setVisibility(View.GONE);
                        ll_lomo_kong.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    collectorListAdapter3.notifyDataSetChanged();
                    if(ynShopCarList3.size() > 0){
                        ll_photo.setVisibility(View.VISIBLE);
                        ll_photo_kong.setVisibility(View.VISIBLE);
                    }else{
                        ll_photo.setVisibility(View.GONE);
                        ll_photo_kong.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    collectorListAdapter4.notifyDataSetChanged();
                    if(ynShopCarList4.size() > 0){
                        ll_draw.setVisibility(View.VISIBLE);
                        ll_draw_kong.setVisibility(View.GONE);
                    }else{
                        ll_draw.setVisibility(View.GONE);
                        ll_draw_kong.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    // The bar is shown when at least one group has items. For example, sizes 0, 2,
                    // 0, 0 show the bar and hide the empty view, while all zeros do the reverse.
                    if(ynShopCarList1.size() > 0 || ynShopCarList2.size() > 0 || ynShopCarList3.size() > 0 || ynShopCarList4.size() > 0){
                        buttom.setVisibility(View.VISIBLE);
                        ll_shopcar_empty.setVisibility(View.GONE);
                    }else {
                        ll_shopcar_empty.setVisibility(View.VISIBLE);
                        buttom.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the six actions registered in registerBoradcastReceiver. Within this class,
     * "UpdateHeJi" is sent after every selection change and every deletion of a selected item, and
     * delivery is asynchronous, so the total updates shortly after the change rather than inside
     * it.
     */
    BroadcastReceiver mListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Recomputes the total and the checkout label from ynShopCarClearAll alone; the
                // items' select flags are not read here.
                case "UpdateHeJi":
                    if (ynShopCarClearAll.size() > 0) {
                        if (ynShopCarClearAll.size() == 1){
                            // With exactly one item, its price string is shown as it is, with no
                            // BigDecimal parsing or reformatting.
                            hejiPrice = ynShopCarClearAll.get(0).getNowPrice();
                            heji.setText("¥"+hejiPrice);
                            cash.setText("结算(1)");
                        }else{
                            // BigDecimal keeps the decimal places exact, and the sum's scale is
                            // the largest scale among the parts. For example, "12.50" plus "3.5"
                            // gives 16.00, shown as ¥16.00 with the label 结算(2). A price that is
                            // not a decimal number makes the BigDecimal constructor throw
                            // NumberFormatException.
                            BigDecimal totalInvestMoney = BigDecimal.ZERO;
                            for (int i = 0; i < ynShopCarClearAll.size(); i++) {
                                totalInvestMoney = totalInvestMoney
                                        .add(new BigDecimal(ynShopCarClearAll.get(i).getNowPrice()));
                            }
                            hejiPrice = String.valueOf(totalInvestMoney);//合计金额
                            heji.setText("¥"+hejiPrice);
                            cash.setText("结算("+ynShopCarClearAll.size()+")");
                        }
                    }else {
                        // With nothing selected, the total resets to ¥0.0 and the label drops the
                        // count.
                        hejiPrice = "0.0";
                        heji.setText("¥"+hejiPrice);
                        cash.setText("结算");
                    }
                    break;
                case "AllSelect1": //声音明信片
                    // The product stays 1 only while every item is selected; one unselected item
                    // multiplies it to 0. For example, selections true, false, true give 1·0·1 =
                    // 0, so the icon shows unselected. An empty group leaves it at 1, so the icon
                    // shows selected.
                    int alls1 = 1;
                    for (int i = 0; i < ynShopCarList1.size(); i++) {
                        if(ynShopCarList1.get(i).getSelect()){
                            alls1 *= 1;
                        }else {
                            alls1 *= 0;
                        }
                    }
                    if(alls1==1){
                        sec_voice.setImageResource(R.drawable.shopcar_select);
                    }else{
                        sec_voice.setImageResource(R.drawable.shopcar_unselect);
                    }
                    break;
                case "AllSelect2": //LOMO卡
                    // Same all-selected check as AllSelect1, applied to ynShopCarList2 and its
                    // icon.
                    int alls2 = 1;
                    for (int i = 0; i < ynShopCarList2.size(); i++) {
                        if(ynShopCarList2.get(i).getSelect()){
                            alls2 *= 1;
                        }else {
                            alls2 *= 0;
                        }
                    }
                    if(alls2==1){
                        sec_lomo.setImageResource(R.drawable.shopcar_select);
                    }else{
                        sec_lomo.setImageResource(R.drawable.shopcar_unselect);
                    }
                    break;
                case "AllSelect3": //照片拼图
                    // Same all-selected check, applied to ynShopCarList3 and its icon.
                    int alls3 = 1;
                    for (int i = 0; i < ynShopCarList3.size(); i++) {
                        if(ynShopCarList3.get(i).getSelect()){
                            alls3 *= 1;
                        }else {
                            alls3 *= 0;
                        }
                    }
                    if(alls3==1){
                        sec_photo.setImageResource(R.drawable.shopcar_select);
                    }else{
                        sec_photo.setImageResource(R.drawable.shopcar_unselect);
                    }
                    break;
                case "AllSelect4": //图钉相纸
                    // Same all-selected check, applied to ynShopCarList4 and its icon.
                    int alls4 = 1;
                    for (int i = 0; i < ynShopCarList4.size(); i++) {
                        if(ynShopCarList4.get(i).getSelect()){
                            alls4 *= 1;
                        }else {
                            alls4 *= 0;
                        }
                    }
                    if(alls4==1){
                        sec_draw.setImageResource(R.drawable.shopcar_select);
                    }else{
                        sec_draw.setImageResource(R.drawable.shopcar_unselect);
                    }
                    break;
                case "closeShopCarList":
                    // Lets another screen close this one with a "closeShopCarList" broadcast; it
                    // goes through finish, so the back-key path and its modify request are not
                    // run.
                    ShopCarListActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * 注册广播接受者
     */
    private void registerBoradcastReceiver() {
        // Every action handled in mListReceiver's switch must also be added here, or that
        // broadcast never reaches the receiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UpdateHeJi");
        myIntentFilter.addAction("AllSelect1");
        myIntentFilter.addAction("AllSelect2");
        myIntentFilter.addAction("AllSelect3");
        myIntentFilter.addAction("AllSelect4");
        myIntentFilter.addAction("closeShopCarList");
        //注册广播
        registerReceiver(mListReceiver, myIntentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView creates the adapters and views that both the receiver and
        // the Handler touch, the receiver is registered before any selection can broadcast, and
        // the cart request is sent last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcarlist);
        initView();
        registerBoradcastReceiver();
        initShopCarList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mListReceiver);
        // Because the selection list is static, clearing it here keeps a later instance from
        // starting with this screen's selection and total.
        ynShopCarClearAll.clear();
    }

    private void initView() {
        // The current user id comes from the application object; the requests read
        // application.getCurID() again rather than this field.
        userId = application.getCurID();

        findViewById(R.id.shopcar_back).setOnClickListener(this);
        ll_shopcar_empty = (LinearLayout) findViewById(R.id.ll_shopcar_empty);
        ll_voice = (RelativeLayout) findViewById(R.id.ll_voice);
        ll_voice_kong = findViewById(R.id.ll_voice_kong);
        ll_lomo = (RelativeLayout) findViewById(R.id.ll_lomo);
        ll_lomo_kong = findViewById(R.id.ll_lomo_kong);
        ll_photo = (RelativeLayout) findViewById(R.id.ll_photo);
        ll_photo_kong = findViewById(R.id.ll_photo_kong);
        ll_draw = (RelativeLayout) findViewById(R.id.ll_draw);
        ll_draw_kong = findViewById(R.id.ll_draw_kong);

        sec_voice = (ImageView) findViewById(R.id.sec_voice);
        sec_lomo = (ImageView) findViewById(R.id.sec_lomo);
        sec_photo = (ImageView) findViewById(R.id.sec_photo);
        sec_draw = (ImageView) findViewById(R.id.sec_draw);
        sec_all = (ImageView) findViewById(R.id.sec_all);

        heji = (TextView) findViewById(R.id.heji);
        cash = (TextView) findViewById(R.id.cash);
        buttom = (RelativeLayout) findViewById(R.id.buttom);

        sec_voice.setOnClickListener(this);
        sec_lomo.setOnClickListener(this);
        sec_photo.setOnClickListener(this);
        sec_draw.setOnClickListener(this);
        sec_all.setOnClickListener(this);

        cash.setOnClickListener(this);

        mySwipeMenuListView1 = (MySwipeMenuListView) findViewById(R.id.list1);
        mySwipeMenuListView2 = (MySwipeMenuListView) findViewById(R.id.list2);
        mySwipeMenuListView3 = (MySwipeMenuListView) findViewById(R.id.list3);
        mySwipeMenuListView4 = (MySwipeMenuListView) findViewById(R.id.list4);

        // Each adapter is given the live list, so the notifyDataSetChanged calls after list edits
        // are what make changes show up.
        collectorListAdapter1 = new CollectorListAdapter1(this,ynShopCarList1);
        collectorListAdapter2 = new CollectorListAdapter2(this,ynShopCarList2);
        collectorListAdapter3 = new CollectorListAdapter3(this,ynShopCarList3);
        collectorListAdapter4 = new CollectorListAdapter4(this,ynShopCarList4);

        mySwipeMenuListView1.setAdapter(collectorListAdapter1);
        mySwipeMenuListView2.setAdapter(collectorListAdapter2);
        mySwipeMenuListView3.setAdapter(collectorListAdapter3);
        mySwipeMenuListView4.setAdapter(collectorListAdapter4);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // Builds a single red delete button, 90 dp wide, for every row; its click is
                // reported as menu index 0, and the listeners below ignore the index.
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFA,
                        0x32, 0x32)));
                // set item width
                openItem.setWidth(UIHelper.dip2px(ShopCarListActivity.this, 90));
                openItem.setTitle("删除");
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        mySwipeMenuListView1.setMenuCreator(creator);
        // The same creator is shared by all four lists, so every group offers the same single
        // delete action.
        mySwipeMenuListView2.setMenuCreator(creator);
        mySwipeMenuListView3.setMenuCreator(creator);
        mySwipeMenuListView4.setMenuCreator(creator);

        // step 2. listener item click event
        mySwipeMenuListView1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The item is read by its current position before the async request;
                // RemoveYnShopCar then removes it by object, not by position, once the server
                // confirms.
                YNShopCar item = ynShopCarList1.get(position);
                RemoveYnShopCar(item,position,1);
                return false;
            }
        });
        mySwipeMenuListView2.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Same as the first list, but for ynShopCarList2, with type 2 selecting that list
                // in RemoveYnShopCar.
                YNShopCar item = ynShopCarList2.get(position);
                RemoveYnShopCar(item,position,2);
                return false;
            }
        });
        mySwipeMenuListView3.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Same as the first list, but for ynShopCarList3, with type 3.
                YNShopCar item = ynShopCarList3.get(position);
                RemoveYnShopCar(item,position,3);
                return false;
            }
        });
        mySwipeMenuListView4.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Same as the first list, but for ynShopCarList4, with type 4.
                YNShopCar item = ynShopCarList4.get(position);
                RemoveYnShopCar(item,position,4);
                return false;
            }
        });
    }

    /***
     * 声音明信片全选
     */
    private void secVoiceSelect() {
        // The icon is set directly; the "AllSelect1" broadcast is not used on this path.
        sec_voice.setImageResource(R.drawable.shopcar_select);
        for (int i = 0; i < ynShopCarList1.size(); i++) {
            // An item that is already selected is presumably already in the shared list, so it is
            // removed first, which keeps the re-add below from listing it twice. For example, with
            // items A (selected) and B, ClearAll goes from [A] to [A, B] rather than [A, A, B].
            if (ynShopCarList1.get(i).getSelect()){
                ynShopCarClearAll.remove(ynShopCarList1.get(i));
            }
            ynShopCarClearAll.add(ynShopCarList1.get(i));
            ynShopCarList1.get(i).setSelect(true);
        }
        // The broadcast recomputes the total from the updated shared list once this method
        // returns.
        sendBroadcast(new Intent("UpdateHeJi"));
        collectorListAdapter1.notifyDataSetChanged();
    }

    /***
     * 声音明信片全不选
     */
    private void secVoiceUnSelect() {
        // Clears the group's selection in both places, the shared list and each item's flag, so
        // the two stay in step.
        sec_voice.setImageResource(R.drawable.shopcar_unselect);
        for (int i = 0; i < ynShopCarList1.size(); i++) {
            // Removing an item that is not in the shared list leaves the list unchanged, so
            // unselected items are handled without a check.
            ynShopCarClearAll.remove(ynShopCarList1.get(i));
            ynShopCarList1.get(i).setSelect(false);
        }
        sendBroadcast(new Intent("UpdateHeJi"));
        collectorListAdapter1.notifyDataSetChanged();
    }

    /***
     * LOMO卡全选
     */
    private void secLomoSelect() {
        // Same select-all logic as secVoiceSelect, applied to ynShopCarList2 and its adapter.
        sec_lomo.setImageResource(R.drawable.shopcar_select);
        for (int i = 0; i < ynShopCarList2.size(); i++) {
            if (ynShopCarList2.get(i).getSelect()){
                ynShopCarClearAll.remove(ynShopCarList2.get(i));
            }
            ynShopCarClearAll.add(ynShopCarList2.get(i));
            ynShopCarList2.get(i).setSelect(true);
        }
        sendBroadcast(new Intent("UpdateHeJi"));
        collectorListAdapter2.notifyDataSetChanged();
    }

    /***
     * LOMO卡全不选
     */
    private void secLomoUnSelect() {
        // Same unselect logic as secVoiceUnSelect, applied to ynShopCarList2.
        sec_lomo.setImageResource(R.drawable.shopcar_unselect);
        for (int i = 0; i < ynShopCarList2.size(); i++) {
            ynShopCarClearAll.remove(ynShopCarList2.get(i));
            ynShopCarList2.get(i).setSelect(false);
        }
        sendBroadcast(new Intent("UpdateHeJi"));
        collectorListAdapter2.notifyDataSetChanged();
    }

    /***
     * 照片拼图全选
     */
    private void secPhotoSelect() {
        // Same select-all logic, applied to ynShopCarList3 and its adapter.
        sec_photo.setImageResource(R.drawable.shopcar_select);
        for (int i = 0; i < ynShopCarList3.size(); i++) {
            if (ynShopCarList3.get(i).getSelect()){
                ynShopCarClearAll.remove(ynShopCarList3.get(i));
            }
            ynShopCarClearAll.add(ynShopCarList3.get(i));
            ynShopCarList3.get(i).setSelect(true);
        }
        sendBroadcast(new Intent("UpdateHeJi"));
        collectorListAdapter3.notifyDataSetChanged();
    }

    /***
     * 照片拼图全不选
     */
    private void secPhotoUnSelect() {
        // Same unselect logic, applied to ynShopCarList3.
        sec_photo.setImageResource(R.drawable.shopcar_unselect);
        for (int i = 0; i < ynShopCarList3.size(); i++) {
            ynShopCarClearAll.remove(ynShopCarList3.get(i));
            ynShopCarList3.get(i).setSelect(false);
        }
        sendBroadcast(new Intent("UpdateHeJi"));
        collectorListAdapter3.notifyDataSetChanged();
    }

    /***
     * 图钉相纸全选
     */
    private void secDrawSelect() {
        // Same select-all logic, applied to ynShopCarList4 and its adapter.
        sec_draw.setImageResource(R.drawable.shopcar_select);
        for (int i = 0; i < ynShopCarList4.size(); i++) {
            if (ynShopCarList4.get(i).getSelect()){
                ynShopCarClearAll.remove(ynShopCarList4.get(i));
            }
            ynShopCarClearAll.add(ynShopCarList4.get(i));
            ynShopCarList4.get(i).setSelect(true);
        }
        sendBroadcast(new Intent("UpdateHeJi"));
        collectorListAdapter4.notifyDataSetChanged();
    }

    /***
     * 图钉相纸全不选
     */
    private void secDrawUnSelect() {
        // Same unselect logic, applied to ynShopCarList4.
        sec_draw.setImageResource(R.drawable.shopcar_unselect);
        for (int i = 0; i < ynShopCarList4.size(); i++) {
            ynShopCarClearAll.remove(ynShopCarList4.get(i));
            ynShopCarList4.get(i).setSelect(false);
        }
        sendBroadcast(new Intent("UpdateHeJi"));
        collectorListAdapter4.notifyDataSetChanged();
    }

    /**
     * These toggle flags decide whether the next tap on an icon selects or unselects. They flip
     * only in onClick and are not synced with the icon images that the AllSelect broadcasts set.
     */
    boolean voiceChecked = false;
    boolean lomoChecked = false;
    boolean photoChecked = false;
    boolean drawChecked = false;
    boolean allChecked = false;
    @Override
    public void onClick(View view) {
        // Every tap is dispatched by view id; the ids handled here are those given this listener
        // in initView.
        switch (view.getId()){
            case R.id.shopcar_back:
                // The quantity update is sent before finish; its callbacks may arrive after the
                // activity has gone.
                ModifyYnShopCar();
                this.finish();
                break;
            case R.id.sec_voice:
                // Each tap alternates between selecting and unselecting every voice postcard item.
                // For example, starting from false, the first tap selects all and the second
                // clears all.
                if(!voiceChecked){
                    voiceChecked = true;
                    secVoiceSelect();
                }else{
                    voiceChecked = false;
                    secVoiceUnSelect();
                }
                break;
            case R.id.sec_lomo:
                if(!lomoChecked){
                    lomoChecked = true;
                    secLomoSelect();
                }else{
                    lomoChecked = false;
                    secLomoUnSelect();
                }
                break;
            case R.id.sec_photo:
                if(!photoChecked){
                    photoChecked = true;
                    secPhotoSelect();
                }else{
                    photoChecked = false;
                    secPhotoUnSelect();
                }
                break;
            case R.id.sec_draw:
                if(!drawChecked){
                    drawChecked = true;
                    secDrawSelect();
                }else{
                    drawChecked = false;
                    secDrawUnSelect();
                }
                break;
            // Global select-all runs the four group methods, but it leaves voiceChecked and the
            // other group flags as they were, so a later group-icon tap acts on that group's own
            // flag.
            case R.id.sec_all:
                if(!allChecked){
                    allChecked = true;
                    sec_all.setImageResource(R.drawable.shopcar_select);
                    // Each group method sends its own "UpdateHeJi", so one tap queues four
                    // recomputations, and the last one reflects all groups.
                    secVoiceSelect();
                    secLomoSelect();
                    secPhotoSelect();
                    secDrawSelect();
                }else{
                    allChecked = false;
                    sec_all.setImageResource(R.drawable.shopcar_unselect);
                    secVoiceUnSelect();
                    secLomoUnSelect();
                    secPhotoUnSelect();
                    secDrawUnSelect();
                }
                break;
            case R.id.cash:
                // Checkout needs at least one selected item; the order screen gets the total as
                // the string last computed by the receiver.
                if (ynShopCarClearAll.size() > 0){
                    startActivity(new Intent(ShopCarListActivity.this,ShopCarOrderActivity.class).
                            putExtra("hejiPrice",hejiPrice));
                    // The quantity sync runs after the order screen is launched, and this activity
                    // stays open.
                    ModifyYnShopCar();
                }else {
                    showToast("结算前请勾选物品");
                }
                break;
        }
    }

    /**
     * 加载购物车列表
     */
    private void initShopCarList() {
        // POSTs the user id to SHOP_URL plus ynShowCart; only a response whose "code" is 0 fills
        // the lists, and any other code leaves the screen in its initial state.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        // The request runs asynchronously through liteHttp, so this method returns before any data
        // arrives.
        StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
         + getString(R.string.ynShowCart))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(
                        new HttpListener<String>(true, false, true) {
                            @Override
                            public void onSuccess(String s, Response<String> response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s.toString());
                                    // The "data" array holds one object per product group; each
                                    // has a goodsName and a goodsInfo array of cart items.
                                    if (jsonObject.optInt("code") == 0){
                                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                                        for (int i = 0; i < jsonArray.length();i++){
                                            JSONObject goods = jsonArray.optJSONObject(i);
                                            JSONArray goodsInfo = goods.optJSONArray("goodsInfo");//商品
                                            String goodsName = goods.optString("goodsName");
                                            // The group is chosen by exact goodsName match; a name
                                            // that matches none of the four branches is skipped,
                                            // so its items never appear.
                                            if (goodsName.equals("声音明信片")){
                                                for (int j = 0;j < goodsInfo.length();j++){
                                                    // Each field is copied with the opt* getters, so a
                                                    // missing key gives an empty string or 0 instead of
                                                    // throwing.
                                                    JSONObject eb = goodsInfo.optJSONObject(j);
                                                    YNShopCar ynShopCar = new YNShopCar();
                                                    ynShopCar.setEbGoodsName(eb.optString("ebGoodsName"));
                                                    ynShopCar.setEbGoodsPic(eb.optString("ebGoodsPic"));
                                                    ynShopCar.setCartItemNum(eb.optInt("cartItemNum"));
                                                    ynShopCar.setEbGoodsEnName(eb.optString("ebGoodsEnName"));
                                                    ynShopCar.setEbGoodsID(eb.optInt("ebGoodsID"));
                                                    ynShopCar.setCartID(eb.optInt("cartID"));
                                                    ynShopCar.setEbGoodsUnit(eb.optString("ebGoodsUnit"));
                                                    ynShopCar.setEbGoodsPrice(eb.optString("ebGoodsPrice"));
                                                    ynShopCar.setCartItemID(eb.optInt("cartItemID"));
                                                    ynShopCarList1.add(ynShopCar);
                                                }
                                            }else if (goodsName.equals("LOMO卡")){
                                                // Same field mapping as the first group, but the
                                                // items are added to ynShopCarList2.
                                                for (int j = 0;j < goodsInfo.length();j++){
                                                    JSONObject eb = goodsInfo.optJSONObject(j);
                                                    YNShopCar ynShopCar = new YNShopCar();
                                                    ynShopCar.setEbGoodsName(eb.optString("ebGoodsName"));
                                                    ynShopCar.setEbGoodsPic(eb.optString("ebGoodsPic"));
                                                    ynShopCar.setCartItemNum(eb.optInt("cartItemNum"));
                                                    ynShopCar.setEbGoodsEnName(eb.optString("ebGoodsEnName"));
                                                    ynShopCar.setEbGoodsID(eb.optInt("ebGoodsID"));
                                                    ynShopCar.setCartID(eb.optInt("cartID"));
                                                    ynShopCar.setEbGoodsUnit(eb.optString("ebGoodsUnit"));
                                                    ynShopCar.setEbGoodsPrice(eb.optString("ebGoodsPrice"));
                                                    ynShopCar.setCartItemID(eb.optInt("cartItemID"));
                                                    ynShopCarList2.add(ynShopCar);
                                                }
                                            }else if (goodsName.equals("照片拼图")){
                                                // Same field mapping, with the items added to
                                                // ynShopCarList3.
                                                for (int j = 0;j < goodsInfo.length();j++){
                                                    JSONObject eb = goodsInfo.optJSONObject(j);
                                                    YNShopCar ynShopCar = new YNShopCar();
                                                    ynShopCar.setEbGoodsName(eb.optString("ebGoodsName"));
                                                    ynShopCar.setEbGoodsPic(eb.optString("ebGoodsPic"));
                                                    ynShopCar.setCartItemNum(eb.optInt("cartItemNum"));
                                                    ynShopCar.setEbGoodsEnName(eb.optString("ebGoodsEnName"));
                                                    ynShopCar.setEbGoodsID(eb.optInt("ebGoodsID"));
                                                    ynShopCar.setCartID(eb.optInt("cartID"));
                                                    ynShopCar.setEbGoodsUnit(eb.optString("ebGoodsUnit"));
                                                    ynShopCar.setEbGoodsPrice(eb.optString("ebGoodsPrice"));
                                                    ynShopCar.setCartItemID(eb.optInt("cartItemID"));
                                                    ynShopCarList3.add(ynShopCar);
                                                }
                                            }else if (goodsName.equals("图钉相纸")){
                                                // Same field mapping, with the items added to
                                                // ynShopCarList4.
                                                for (int j = 0;j < goodsInfo.length();j++){
                                                    JSONObject eb = goodsInfo.optJSONObject(j);
                                                    YNShopCar ynShopCar = new YNShopCar();
                                                    ynShopCar.setEbGoodsName(eb.optString("ebGoodsName"));
                                                    ynShopCar.setEbGoodsPic(eb.optString("ebGoodsPic"));
                                                    ynShopCar.setCartItemNum(eb.optInt("cartItemNum"));
                                                    ynShopCar.setEbGoodsEnName(eb.optString("ebGoodsEnName"));
                                                    ynShopCar.setEbGoodsID(eb.optInt("ebGoodsID"));
                                                    ynShopCar.setCartID(eb.optInt("cartID"));
                                                    ynShopCar.setEbGoodsUnit(eb.optString("ebGoodsUnit"));
                                                    ynShopCar.setEbGoodsPrice(eb.optString("ebGoodsPrice"));
                                                    ynShopCar.setCartItemID(eb.optInt("cartItemID"));
                                                    ynShopCarList4.add(ynShopCar);
                                                }
                                            }
                                        }
                                        // The lists are only appended to here, and the Handler
                                        // then refreshes each adapter and header (1 to 4) and the
                                        // bottom bar or empty view (5), in that order on the main
                                        // looper.
                                        myHandler.sendEmptyMessage(1);
                                        myHandler.sendEmptyMessage(2);
                                        myHandler.sendEmptyMessage(3);
                                        myHandler.sendEmptyMessage(4);
                                        myHandler.sendEmptyMessage(5);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, Response<String> response) {
                                // On a network failure the lists stay empty and only a toast is
                                // shown.
                                showToast("访问失败，请检查网络连接状况");
                            }
                        });
        liteHttp.executeAsync(req);
    }

    /**
     * Deletes one cart item on the server with a "remove" request and, only after a success code,
     * drops it from the group named by type (1 to 4), so a failed request leaves the row in place.
     */
    private void RemoveYnShopCar(final YNShopCar ynShopCar, final int position, final int type) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        // The server identifies the row by both its cart-item id and its cart id.
        mParam.put("itemID", String.valueOf(ynShopCar.getCartItemID()));
        mParam.put("cartID", String.valueOf(ynShopCar.getCartID()));
        mParam.put("type", "remove");
        StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
         + getString(R.string.ynManageCart))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(
                        new HttpListener<String>(true, false, true) {
                            @Override
                            public void onSuccess(String s, Response<String> response) {
                                try {
                                    // Any non-zero code shows a failure toast and keeps the item,
                                    // and an unparsable body returns silently with the item kept.
                                    if (new JSONObject(s).optInt("code") != 0) {
                                        showToast("删除失败");
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                Toast.makeText(ShopCarListActivity.this,"删除成功！",Toast.LENGTH_SHORT).show();
                                switch (type){
                                    case 1:
                                        // A selected item is also dropped from the shared
                                        // selection, and the broadcast recomputes the total
                                        // without it. For example, deleting a selected ¥5 item
                                        // from a ¥12 selection brings the total to ¥7.
                                        if (ynShopCar.getSelect()){
                                            ynShopCarClearAll.remove(ynShopCar);
                                            sendBroadcast(new Intent("UpdateHeJi"));
                                        }
                                        // Removes the item that was swiped, wherever it now
                                        // sits in the list.
                                        ynShopCarList1.remove(ynShopCar);
                                        // The Handler refreshes this group's adapter and hides its
                                        // header once the list is empty.
                                        myHandler.sendEmptyMessage(1);
                                        break;
                                    case 2:
                                        if (ynShopCar.getSelect()){
                                            ynShopCarClearAll.remove(ynShopCar);
                                            sendBroadcast(new Intent("UpdateHeJi"));
                                        }
                                        ynShopCarList2.remove(ynShopCar);
                                        myHandler.sendEmptyMessage(2);
                                        break;
                                    case 3:
                                        if (ynShopCar.getSelect()){
                                            ynShopCarClearAll.remove(ynShopCar);
                                            sendBroadcast(new Intent("UpdateHeJi"));
                                        }
                                        ynShopCarList3.remove(ynShopCar);
                                        myHandler.sendEmptyMessage(3);
                                        break;
                                    case 4:
                                        if (ynShopCar.getSelect()){
                                            ynShopCarClearAll.remove(ynShopCar);
                                            sendBroadcast(new Intent("UpdateHeJi"));
                                        }
                                        ynShopCarList4.remove(ynShopCar);
                                        myHandler.sendEmptyMessage(4);
                                        break;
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
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but this method still runs to the end, so the
        // modify request is still sent.
        super.onBackPressed();
        ModifyYnShopCar();
    }

    /**
     * Posts every cart item's current quantity to SHOP_URL plus ynManageCart as a "modify"
     * request. It is called from the back arrow, the back key and checkout.
     */
    private void ModifyYnShopCar() {
        // The four lists are appended to ynShopCarModifyAll in group order, and the payload below
        // follows that order.
        ynShopCarModifyAll.addAll(ynShopCarList1);
        ynShopCarModifyAll.addAll(ynShopCarList2);
        ynShopCarModifyAll.addAll(ynShopCarList3);
        ynShopCarModifyAll.addAll(ynShopCarList4);

        try {
            // Builds one object per item with its quantity and cart id. For example, an item with
            // cartItemNum 2 and cartID 7 becomes {"number":2,"cartID":7} in the array.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0;i < ynShopCarModifyAll.size();i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("number",ynShopCarModifyAll.get(i).getCartItemNum());
                jsonObject.put("cartID",ynShopCarModifyAll.get(i).getCartID());
                jsonArray.put(jsonObject);
            }
            // The array's JSON text is sent as the single form field "modifyInfo".
            modifyInfoStr = jsonArray.toString();

            LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
            mParam.put("userid", String.valueOf(application.getCurID()));
            mParam.put("modifyInfo", modifyInfoStr);
            mParam.put("type", "modify");
            StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
             + getString(R.string.ynManageCart))
                    .setMethod(HttpMethods.Post)
                    .setParamMap(mParam)
                    .setHttpListener(
                            new HttpListener<String>(true, false, true) {
                                @Override
                                public void onSuccess(String s, Response<String> response) {
                                    // A successful response is only logged, and nothing on screen
                                    // depends on it.
                                    Log.i("xjs","modify==>"+s);
                                }

                                @Override
                                public void onFailure(HttpException e, Response<String> response) {
                                    showToast("访问失败，请检查网络连接状况");
                                }
                            });
            // The request is sent asynchronously, so the callers above go on to finish or to the
            // order screen before the server replies.
            liteHttp.executeAsync(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
