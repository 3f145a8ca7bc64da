/*
 * Renders one text history message either as a plain bubble with smiley spans or as a card with
 * title, picture and tip icon, and opens a detail screen when the bubble is clicked. onInflateView
 * picks the sent or received layout from the sender id, onFindViewById binds the views, and
 * onSetUpView decodes the body, parses the ext JSON into the type and eid fields, stores msgId and
 * decides which view shows. onSetUpView must run before a click can do anything useful, since
 * onBubbleClick passes those three fields to doChatContent. doChatContent fetches the event,
 * stores it in YNSingleton and, through lookStatus, reports the view before starting the matching
 * activity.
 */
package easeui.widget.chatrow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.activity.MemoryCardDetailActivity;
import com.github.telraren.yinian.activity.StatusDetailActivity;
import com.github.telraren.yinian.activity.TimeCardDetailActivity;
import com.github.telraren.yinian.bean.Ext;
import com.github.telraren.yinian.bean.YNHistory;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import easeui.utils.EaseSmileUtils;
import easeui.utils.TextBase64Util;

import java.util.LinkedHashMap;

/**
 * 文本消息行，可显示为卡片
 */
public class EaseChatRowHistoryText2 extends EaseChatHistoryRow2 {
    private TextView contentView;
    private RelativeLayout bubble_text;
    private RelativeLayout card_view;
    private TextView card_title;
    private SimpleDraweeView card_pic;
    private ImageView card_tip;
    /**
     * Card type from the ext JSON, kept as text; null until an ext carries a non-empty type, and
     * null or "-1" means a plain bubble and a click that does nothing.
     */
    private String type;
    private String msgId;
    /**
     * Event id from the ext; sent as "eventId" by doChatContent and as "eventid" by lookStatus.
     */
    private String eid;
    // 0：自己发送，1：接收
    private int direction;

    public EaseChatRowHistoryText2(Context context, YNHistory message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Compares the sender string with the current user id as text, so a current id of 42 and a
        // sender of "42" give direction 0 and the sent layout.
        direction = message.getFrom().equals(String.valueOf(application.getCurID())) ? 0 : 1;
        inflater.inflate(direction == 1 ? R.layout.ease_row_received_message : R.layout.ease_row_sent_message2, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        bubble_text = (RelativeLayout) findViewById(R.id.bubble_text);
        card_view = (RelativeLayout) findViewById(R.id.card_view);
        card_title = (TextView) findViewById(R.id.card_title);
        card_pic = (SimpleDraweeView) findViewById(R.id.card_pic);
        card_tip = (ImageView) findViewById(R.id.card_tip);
    }

    @Override
    public void onSetUpView() {
        // Only the first body is read; its raw text is kept in boby and is decoded with
        // TextBase64Util before the smiley spans are built.
        String boby = message.getPayload().getBodies().get(0).getMsg();
        Log.i("xjs","boby===>"+boby);
        Spannable span = EaseSmileUtils.getSmiledText(context,TextBase64Util.decode(boby));
        // 设置内容
        contentView.setText(span, TextView.BufferType.SPANNABLE);
        msgId = message.getMsg_id();
        //这里加个解析ext的操作
        String extStr = message.getPayload().getExt();
        // Stays empty when the ext has no picture, and the card then loads Uri.parse("") into
        // card_pic.
        String pic = "";
        // An empty ext or an empty JSON object skips parsing entirely, leaving pic empty and type
        // and eid with whatever values they already held.
        if(StringUtils.isEmpty(extStr) || extStr.equals("{}"))
        {

        }else
        {
            // Backslashes are stripped so escaped JSON can parse. For example, {\"type\":\"1\"}
            // becomes {"type":"1"}. A backslash inside a value is lost too. If that text does not
            // parse, the original is parsed instead.
            Ext ext;
            try {
                ext = new Gson().fromJson(extStr.replaceAll("\\\\", ""), Ext.class);
            } catch (JsonParseException e) {
                // If this second parse also fails, the JsonParseException propagates out of
                // onSetUpView.
                ext = new Gson().fromJson(extStr, Ext.class);
            }
            if(ext!=null){
                // Each of the three ext values is copied only when non-empty, so a blank value
                // never replaces an earlier one.
                if(ext.getFristpic()!=null&& !StringUtils.isEmpty(ext.getFristpic())) {
                    pic = ext.getFristpic();
                }
                if(ext.getEventId()!=null&& !StringUtils.isEmpty(ext.getEventId())){
                    eid = ext.getEventId();
                }
                if(ext.getType()!=null&& !StringUtils.isEmpty(ext.getType())){
                    type = String.valueOf(ext.getType());
                }
            }
        }
        // Because && binds tighter than ||, both views are hidden when type is "66" or when the
        // raw body text contains either phrase, whatever the type.
        if(!StringUtils.isEmpty(type)&&type.equals("66") ||boby.contains("邀请你加入了群聊") || boby.contains("退出了")){
            card_view.setVisibility(GONE);
            bubble_text.setVisibility(GONE);
        }else{
            card_view.setVisibility(VISIBLE);
            bubble_text.setVisibility(VISIBLE);
            // Both directions apply the same rule: any non-empty type other than "-1" shows the
            // card, anything else shows the text bubble.
            if(direction==0){
                if(!StringUtils.isEmpty(type)&&!type.equals("-1")){
                    //显示卡片
                    bubble_text.setVisibility(GONE);
                    card_view.setVisibility(VISIBLE);
                    card_title.setText(TextBase64Util.decode(boby));
                    // The card title is the decoded body, so the same text appears as the bubble
                    // content and the card title.
                    ImageOptHelper.showFrescoStatus(Uri.parse(pic),card_pic,context);
                    // Type "1" and type "3" each get their own tip drawable; any other card type,
                    // for example "2", shows the card without a tip.
                    if(type.equals("1")){
                        card_tip.setImageResource(R.drawable.item_memorytitle);
                        card_tip.setVisibility(VISIBLE);
                    }else if(type.equals("3")){
                        card_tip.setImageResource(R.drawable.item_daysigntt);
                        card_tip.setVisibility(VISIBLE);
                    }else{
                        card_tip.setVisibility(GONE);
                    }
                }else{
                    card_view.setVisibility(GONE);
                    bubble_text.setVisibility(VISIBLE);
                }
            }else {
                // Received rows use the same card logic inside the received layout's views.
                if(!StringUtils.isEmpty(type)&&!type.equals("-1")){
                    //显示卡片
                    bubble_text.setVisibility(GONE);
                    card_view.setVisibility(VISIBLE);
                    card_title.setText(TextBase64Util.decode(boby));
                    ImageOptHelper.showFrescoStatus(Uri.parse(pic),card_pic,context);
                    if(type.equals("1")){
                        card_tip.setImageResource(R.drawable.item_memorytitle);
                        card_tip.setVisibility(VISIBLE);
                    }else if(type.equals("3")){
                        card_tip.setImageResource(R.drawable.item_daysigntt);
                        card_tip.setVisibility(VISIBLE);
                    }else{
                        card_tip.setVisibility(GONE);
                    }
                }else{
                    card_view.setVisibility(GONE);
                    bubble_text.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing unless type is set and is not "-1". Posts eventId to the single-event endpoint
     * and, on a success code, stores the first returned status in YNSingleton, then opens the
     * screen for the numeric type. On code 1027 it asks whether to remove the message; network
     * failures are ignored here.
     */
    private void doChatContent(String eid,String type,String msgId){
        if (type != null && !type.equals("-1")){
            LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
            mParam.put("eventId",eid);
            // The URL is built from two string resources, the base URL followed by the
            // single-event path.
            StringRequest req = new StringRequest(context.getString(R.string.BASE_URL) + context.getString(R.string.ynShowSingleEvent))
                    .setMethod(HttpMethods.Post)
                    .setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            Log.i("xjs","doChatContent==sss=>"+s.toString());
                            YNStatusResponse resSingleStatus = new Gson().fromJson(s, YNStatusResponse.class);
                            if (resSingleStatus != null && ReqUtils.isSuccess(resSingleStatus.getCode())) {
                                // Only the first element of data is used; an empty list would
                                // throw here.
                                YNStatus status = resSingleStatus.getData().get(0);
                                if (status != null) {
                                    // The started activities get only marker extras, never the
                                    // event itself, so the status must be in the singleton before
                                    // startActivity.
                                    YNSingleton.getInstance().setCurStatus(status);
                                    // type must be numeric text here, since Integer.parseInt
                                    // throws on anything else; types outside 0 to 3 store the
                                    // status but open nothing.
                                    switch (Integer.parseInt(type)){
                                        case 0:
                                            lookStatus(eid);
                                            Intent intent = new Intent(context, StatusDetailActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            intent.putExtra("lookPeople", "lookPeople");
                                            context.startActivity(intent);
                                            break;
                                        case 1:
                                            lookStatus(eid);
                                            Intent memoryCardIntent = new Intent(context, MemoryCardDetailActivity.class);
                                            memoryCardIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            memoryCardIntent.putExtra("lookStatus", "lookStatus");
                                            context.startActivity(memoryCardIntent);
                                            break;
                                        case 2:
                                            lookStatus(eid);
                                            Intent timeCardIntent = new Intent(context, TimeCardDetailActivity.class);
                                            timeCardIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            timeCardIntent.putExtra("lookLimeCard", "lookLimeCard");
                                            context.startActivity(timeCardIntent);
                                            break;
                                        case 3:
                                            lookStatus(eid);
                                            // Day-sign events open BrowseActivity at position 0
                                            // without the reorder flag, so a new instance may be
                                            // stacked.
                                            Intent dsIntent = new Intent(context,BrowseActivity.class);
                                            dsIntent.putExtra("position", 0);
                                            dsIntent.putExtra("isDaySign", true);
                                            context.startActivity(dsIntent);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            } else {
                                // Code 1027 shows a dialog saying the status no longer exists; the
                                // dialog needs an Activity context to be shown.
                                if (resSingleStatus != null && ReqUtils.is1027(resSingleStatus.getCode()))
                                    new AlertDialog.Builder(context).setMessage("动态不存在").setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Confirming sends a broadcast carrying this row's
                                            // msgId so a receiver elsewhere can drop the message;
                                            // cancelling does nothing.
                                            context.sendBroadcast(new Intent("com.github.telraren.CHATDELTESTATUS").putExtra("msgId", msgId));
                                        }
                                    }).setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                        }
                    });
            // A new client is created for each request and the call runs asynchronously, so the
            // dialog or activity follows later on the listener callback.
            LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(req);
        }
    }

    /**
     * Reports that the current user viewed event eid by posting userid and eventid; the success
     * body is not used, and a failure shows a toast asking the user to check the network.
     */
    private void lookStatus(String eid){
        LinkedHashMap<String,String> mParam = new LinkedHashMap();
        // context must be an Activity here, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        mParam.put("userid", String.valueOf(((BaseApplication)activity.getApplication()).getCurID()));
        // String.valueOf turns a null eid into the text "null" rather than failing.
        mParam.put("eventid", String.valueOf(eid));
        StringRequest req = new StringRequest(context.getString(R.string.BASE_URL)+context.getString(R.string.ynWatchStatus))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>() {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        super.onSuccess(s, response);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        Toast.makeText(context,"访问失败，请检查网络连接状况",Toast.LENGTH_SHORT).show();
                    }
                });
        LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(req);
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the adapter rather than only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        // Uses the values left by the most recent onSetUpView for this row.
        doChatContent(eid,type,msgId);
    }
}
