/*
 * Adds or edits a shipping address. The intent's "type" extra, defaulting to "add", sets the mode,
 * and an optional YNAddress extra pre-fills the fields. The region comes from a CityPicker shown
 * in a dialog, which fills the three Picker fields and the region label. Saving checks four inputs
 * in order and posts the address. On success it requests that the saved address become the
 * default, broadcasts UPDATESHOPADDRESSLIST so the list screen reloads, and finishes.
 */
package com.github.telraren.yinian.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAddress;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.widget.CityPicker;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ShopAddressEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText order_name;
    private EditText order_telphone,order_address;
    private Dialog saddressDialog;
    private TextView order_city_tx;
    private LinearLayout order_select_city;
    /**
     * 选择地址
     */
    private String Pickerprovince;
    private String Pickercity;
    private String Pickerarea;
    /**
     * Sent as the "type" parameter.
     */
    private String type;
    /**
     * When editing, it comes from the YNAddress extra; otherwise it stays null until the save
     * reply supplies one.
     */
    private String addressID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiveraddressedit);
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressedit_back:
                finish();
                break;
            case R.id.addressedit_next:
                doNext();
                break;
            case R.id.order_select_city:
                // The dialog is only shown if it is not already showing.
                if (!saddressDialog.isShowing()) {
                    saddressDialog.show();
                }
                break;

            default:
                break;
        }
    }

    private void initView() {
        if(getIntent()!= null && getIntent().getStringExtra("type") != null){
            type=getIntent().getStringExtra("type");
        }else{
            type="add";
        }
        findViewById(R.id.addressedit_back).setOnClickListener(this);
        findViewById(R.id.addressedit_next).setOnClickListener(this);

        order_name = (EditText) findViewById(R.id.order_name);
        order_telphone = (EditText) findViewById(R.id.order_telphone);
        order_address = (EditText) findViewById(R.id.order_address);
        order_city_tx = (TextView) findViewById(R.id.order_city_tx);
        order_select_city = (LinearLayout) findViewById(R.id.order_select_city);
        order_select_city.setOnClickListener(this);
        // The region dialog is built once here and reused on every tap; its size is set at
        // setContentView because the layout is inflated without a parent.
        RelativeLayout addressLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.show_citypicker_dialog, null);
        saddressDialog = new Dialog(this, R.style.dialog);
        saddressDialog.setContentView(addressLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final CityPicker cityPicker = (CityPicker) addressLayout.findViewById(R.id.citypicker);
        // OK copies the picker's province, city and area into the Picker fields, sets the label
        // from getCity_string, and closes the dialog.
        addressLayout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Pickerprovince = cityPicker.getProvince();
                Pickercity = cityPicker.getCity();
                Pickerarea = cityPicker.getArea();
                order_city_tx.setText(cityPicker.getCity_string());
                saddressDialog.dismiss();
            }
        });

        // Edit mode pre-fill. The label joins the three region parts with no separator, so a
        // pre-filled address already passes the region check.
        if(getIntent()!= null && getIntent().getSerializableExtra("YNAddress") != null){
            YNAddress ynAddress=(YNAddress)getIntent().getSerializableExtra("YNAddress");
            addressID=String.valueOf(ynAddress.getAddressID());
            order_name.setText(ynAddress.getAddressReceiver());
            order_telphone.setText(ynAddress.getAddressPhoneNumber());
            order_address.setText(ynAddress.getAddressDetail());
            Pickerprovince = ynAddress.getAddressProvince();
            Pickercity = ynAddress.getAddressCity();
            Pickerarea = ynAddress.getAddressArea();
            order_city_tx.setText(Pickerprovince + Pickercity + Pickerarea);
        }
    }

    /**
     * Checks receiver, phone, region label and detail in that order; the first one
     * StringUtils.isEmpty flags gets its own toast, and nothing is sent. The region check reads
     * the label text, not the Picker fields.
     */
    private void doNext(){
        if(StringUtils.isEmpty(order_name.getText().toString())){
            Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isEmpty(order_telphone.getText().toString())){
            Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isEmpty(order_city_tx.getText().toString())){
            Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isEmpty(order_address.getText().toString())){
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
        }else{
            EditAddressNext(type, addressID, order_name.getText().toString(), order_telphone.getText().toString(),
                    Pickerprovince,Pickercity,Pickerarea,order_address.getText().toString());
        }
    }

    /**
     * Posts the address to the shop URL plus the manage-address path. addressID is put in only
     * when non-empty, so a new address is posted without it.
     */
    private void EditAddressNext(String type,String edaddressID,String receiver,String phone,String province,String city,
                              String area,String detail){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid",String.valueOf(application.getCurID()));
        mParam.put("type", type);
        if(!StringUtils.isEmpty(edaddressID)){
            mParam.put("addressID", edaddressID);
        }
        mParam.put("receiver", receiver);
        mParam.put("phone", phone);
        mParam.put("province", province);
        mParam.put("city", city);
        mParam.put("area", area);
        mParam.put("detail", detail);

        StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
                + getString(R.string.ynManageAddress))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        try{
                            JSONObject jsonObject = new JSONObject(s.toString());
                            // A reply counts as saved only when msg equals "success" and code is
                            // 0.
                            if(jsonObject.optString("msg").equals("success") && jsonObject.optInt("code") == 0){
                                if(jsonObject.optJSONArray("data")!=null){
                                    // The first element of a "data" array replaces addressID, so a
                                    // newly added address has its id before the default request;
                                    // without a data array the existing id is kept.
                                    addressID = jsonObject.optJSONArray("data").optJSONObject(0).optString("addressID");
                                }
                                // The default-address request runs asynchronously, and the
                                // activity finishes right after without waiting for it.
                                ChangeDefaultAddress(addressID);
                                showToast("成功");
                                // Tells the list screen to fetch the addresses again.
                                sendBroadcast(new Intent("com.github.telraren.UPDATESHOPADDRESSLIST"));
                                finish();
                            }else{
                                showToast("保存失败");
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                            showToast("保存失败");
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Posts userid and addressID to the change-default path; a successful reply is ignored, and
     * only a network failure shows a toast.
     */
    private void ChangeDefaultAddress(String addressID){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid",String.valueOf(application.getCurID()));
        mParam.put("addressID", addressID);
        StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
                + getString(R.string.ynChangeDefaultAddress))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {

                    }
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, ended in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
