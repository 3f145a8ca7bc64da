/*
 * Shows one text chat message either as a plain text bubble or as a link card, and opens the
 * linked item from the server when the row is tapped. onSetUpView decodes the body with
 * TextBase64Util and adds smileys. It also stores the message id and the "type" and "eventId"
 * attributes in fields, then decides which of bubble_text and card_view is visible. onBubbleClick
 * passes those stored fields to doChatContent, so onSetUpView must have run before a click does
 * anything. doChatContent fetches the event, stores it in YNSingleton, records the view through
 * lookStatus and starts the detail screen that matches the type. handleTextMessage updates the
 * send progress and status views, or sends a read receipt for incoming single-chat messages.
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
import android.view.View;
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
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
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
 * 聊天气泡
 *  自身:R.layout.ease_row_sent_message
 *  他人:R.layout.ease_row_received_message
 */
public class EaseChatRowText extends EaseChatRow {

    /**
     * The view fields are looked up in onFindViewById from whichever of the two layouts
     * onInflateView inflated.
     */
    private TextView contentView;
    private RelativeLayout bubble_text;
    private RelativeLayout card_view;
    private TextView card_title;
    private SimpleDraweeView card_pic;
    private ImageView card_tip;

    /**
     * msgId, type and eid are filled by onSetUpView and read only by onBubbleClick. Before
     * onSetUpView runs, type is null, so a click returns early in doChatContent.
     */
    private String msgId;
    private  String type;//类型,0：动态，1：记忆卡，2：时光卡，3：打卡  -1：无卡片
    private  int eid;//ID

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Direction alone picks the layout, and onFindViewById then looks up the same ids in it.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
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
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        String boby = txtBody.getMessage();
        Log.i("xjs", "boby===>" + boby);
        // Only the decoded text gets smiley spans, while boby keeps the raw body. The phrase
        // checks below therefore test the undecoded string.
        Spannable span = EaseSmileUtils.getSmiledText(context, TextBase64Util.decode(boby));
        // 设置内容
        contentView.setText(span, TextView.BufferType.SPANNABLE);
        this.msgId = message.getMsgId();
        // The null default makes a message without a "type" attribute behave like "-1": it shows a
        // plain bubble and a click opens nothing.
        this.type = message.getStringAttribute("type",null);

        // The empty default for pic is passed to Uri.parse only in the card branches below.
        String pic = message.getStringAttribute("fristpic","");
        // A missing "eventId" gives 0, which doChatContent would still send as the eventId
        // parameter.
        this.eid = message.getIntAttribute("eventId",0);
        Log.i("xjs", "fristpic===>" + pic);

        // Type "66" and bodies containing either fixed phrase hide both the bubble and the card.
        // handleTextMessage is skipped for these rows, so they get no status update and no read
        // receipt.
        if ((!StringUtils.isEmpty(type)&&type.equals("66"))
                ||  boby.contains("邀请你加入了群聊")
                ||  boby.contains("退出了")
                ) {
            card_view.setVisibility(View.GONE);
            bubble_text.setVisibility(View.GONE);
        }
        else{
            // Both views are made visible first, and the branches below then hide the one not
            // used.
            card_view.setVisibility(View.VISIBLE);
            bubble_text.setVisibility(View.VISIBLE);

            // The SEND and RECEIVE branches apply the same card rules; only the layout inflated
            // earlier differs.
            if (message.direct() == EMMessage.Direct.SEND) {

                // Any non-empty type other than "-1" shows the card, with the decoded body as its
                // title and pic as its image. For example, type "1" adds the memory tip, "3" adds
                // the day-sign tip, and "0" or "2" show no tip.
                if (!StringUtils.isEmpty(type) && !type.equals("-1")) {
                    bubble_text.setVisibility(View.GONE);
                    card_view.setVisibility(View.VISIBLE);

                    card_title.setText(TextBase64Util.decode(boby));
                    ImageOptHelper.showFrescoStatus(Uri.parse(pic), card_pic, context);

                    if (type.equals("1")) {
                        card_tip.setImageResource(R.drawable.item_memorytitle);
                        card_tip.setVisibility(View.VISIBLE);
                    } else if (type.equals("3")) {
                        card_tip.setImageResource(R.drawable.item_daysigntt);
                        card_tip.setVisibility(View.VISIBLE);
                    } else {
                        card_tip.setVisibility(View.GONE);
                    }
                } else {
                    card_view.setVisibility(View.GONE);
                    bubble_text.setVisibility(View.VISIBLE);
                }

            } else {

                if (!StringUtils.isEmpty(type) && !type.equals("-1")) {
                    bubble_text.setVisibility(View.GONE);
                    card_view.setVisibility(View.VISIBLE);

                    card_title.setText(TextBase64Util.decode(boby));
                    ImageOptHelper.showFrescoStatus(Uri.parse(pic), card_pic, context);

                    if (type.equals("1")) {
                        card_tip.setImageResource(R.drawable.item_memorytitle);
                        card_tip.setVisibility(View.VISIBLE);
                    } else if (type.equals("3")) {
                        card_tip.setImageResource(R.drawable.item_daysigntt);
                        card_tip.setVisibility(View.VISIBLE);
                    } else {
                        card_tip.setVisibility(View.GONE);
                    }

                } else {
                    card_view.setVisibility(View.GONE);
                    bubble_text.setVisibility(View.VISIBLE);
                }
            }

            // Only rows that are not hidden reach the send-status or read-receipt handling.
            handleTextMessage();
        }

    }

    /**
     * 进入状态详情
     *
     * @param eid
     */
    private void doChatContent(final int eid, final String type, final String msgId) {
        Log.i("xjs", "doChatContent==type=>" + type);
        // This check matches the card condition in onSetUpView, so plain text bubbles make no
        // request.
        if (StringUtils.isEmpty(type) || type.equals("-1")) {
            return;
        }

        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("eventId", String.valueOf(eid));

        // The request posts eventId to BASE_URL plus the ynShowSingleEvent path and handles the
        // reply on the listener below.
        StringRequest req = new StringRequest(context.getString(R.string.BASE_URL) + context.getString(R.string.ynShowSingleEvent)
        ).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.i("xjs", "doChatContent==sss=>" + s.toString());
                YNStatusResponse resSingleStatus = new Gson().fromJson(s, YNStatusResponse.class);
                if (resSingleStatus != null && ReqUtils.isSuccess(resSingleStatus.getCode())) {
                    // Only the first entry of the returned data list is used.
                    YNStatus status = resSingleStatus.getData().get(0);
                    if (status != null) {
                        // The status is stored in the singleton before any screen opens; the
                        // intents below carry only marker extras, not the status itself.
                        YNSingleton.getInstance().setCurStatus(status);
                        // 根据type打开对应的详情
                        switch (Integer.parseInt(type)) {
                            case 0://显示动态详情
                                lookStatus(eid);
                                Intent intent = new Intent(context, StatusDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("lookPeople", "lookPeople");
                                context.startActivity(intent);

                                break;
                            case 3://打开打卡详情显示
                                lookStatus(eid);
                                Intent dsIntent = new Intent(context, BrowseActivity.class);
                                dsIntent.putExtra("position", 0);
                                dsIntent.putExtra("isDaySign", true);
                                context.startActivity(dsIntent);
                                break;
                            case 1://打开记忆卡详情显示
                                lookStatus(eid);
                                Intent memoryCardIntent = new Intent(context, MemoryCardDetailActivity.class);
                                memoryCardIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                memoryCardIntent.putExtra("lookStatus", "lookStatus");
                                context.startActivity(memoryCardIntent);
                                break;
                            case 2://显示时光卡详情
                                lookStatus(eid);
                                Intent timeCardIntent = new Intent(context, TimeCardDetailActivity.class);
                                timeCardIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                timeCardIntent.putExtra("lookLimeCard", "lookLimeCard");
                                context.startActivity(timeCardIntent);
                                break;
                        }
                    }

                } else if (resSingleStatus != null && ReqUtils.is1027(resSingleStatus.getCode())) {
                    new AlertDialog.Builder(context).setMessage("动态不存在，确认删除").setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            context.sendBroadcast(new Intent("com.github.telraren.CHATDELTESTATUS").putExtra("msgId", msgId));
                        }

                    }).setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
                }

            }

            // A failed fetch is ignored with no message, unlike lookStatus, which shows a toast.
            @Override
            public void onFailure(HttpException e, Response<String> response) {
            }
        });

        // A new client is built for each request, and the call runs asynchronously; the listener
        // callbacks then use context.
        LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(req);
    }


    /**
     * 查看状态
     * @param eid
     */
    private void lookStatus(int eid) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // This casts context to Activity, so the row must be created with an Activity context. The
        // current user id from BaseApplication is sent with the event id.
        mParam.put("userid", String.valueOf(((BaseApplication)((Activity)context).getApplication()).getCurID()));
        mParam.put("eventid", String.valueOf(eid));

        StringRequest req = new StringRequest(context.getString(R.string.BASE_URL) + context.getString(R.string.ynWatchStatus)
        ).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>() {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // The response of the watch call is not read; only a failure is reported, through
                // the toast.
                super.onSuccess(s, response);
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                Toast.makeText(context, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
            }
        });

        LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(req);
    }


    protected void handleTextMessage() {
        // For sent messages, the send callback is attached first, then the views follow the
        // status. CREATE and FAIL show statusView, INPROGRESS shows progressBar, and SUCCESS hides
        // both.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // A read receipt goes out only for single-chat messages that are not yet acked. A
            // HyphenateException is printed, and the row still displays.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onUpdateView() {
        // Any update redraws the whole list through the adapter rather than only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        Log.i("xjs", "onBubbleClick==============w2e4q23r4");
        // This uses the eid, type and msgId cached by the last onSetUpView call for this row.
        doChatContent(eid, type, msgId);
    }

}
