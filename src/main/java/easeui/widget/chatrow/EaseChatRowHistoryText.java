/*
 * Text variant of the history row for EMMessage items. It Base64-decodes the body and renders it
 * with smiley spans, then uses the message's type, fristpic and eventId attributes to show either
 * a plain text bubble or a card; group join and leave notices hide both. A bubble tap posts the
 * event ID to the server. If the event exists, it is stored in YNSingleton, a watch is recorded
 * and the detail screen for the type opens; if the event is missing, a dialog offers to broadcast
 * a delete request for the message. Send status icons and read receipts are handled after the
 * content is set.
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
 * 文本消息布局
 */
public class EaseChatRowHistoryText extends EaseChatHistoryRow {

    private TextView contentView;
    private RelativeLayout card_view;
    private SimpleDraweeView card_pic;
    private RelativeLayout bubble_text;
    private TextView card_title;
    private ImageView card_tip;
    /**
     * eid, type and msgId are captured in onSetUpView, so a later bubble tap acts on the message
     * bound most recently.
     */
    private int eid;
    private String type;
    private String msgId;

    public EaseChatRowHistoryText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /*
    会通过判断是发送还是接收,来inflate布局
     */
    @Override
    protected void onInflateView() {
        // Only RECEIVE picks the received layout; any other direction gets the sent layout.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        // onSetUpView uses the card views without null checks, so both layouts must contain these
        // ids.
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        bubble_text = (RelativeLayout) findViewById(R.id.bubble_text);
        card_view = (RelativeLayout) findViewById(R.id.card_view);
        card_title = (TextView) findViewById(R.id.card_title);
        card_pic = (SimpleDraweeView) findViewById(R.id.card_pic);
        card_tip = (ImageView) findViewById(R.id.card_tip);

    }

    /**
     * 设置UI布局展示
     */
    @Override
    public void onSetUpView() {
        //获取文本内容
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        // The raw body is still encoded here: the phrase checks below test this raw text, while
        // the display uses the decoded form.
        String boby = txtBody.getMessage();
        Log.i("xjs", "boby===>" + boby);
        //设置文本内容
        Spannable span = EaseSmileUtils.getSmiledText(context, TextBase64Util.decode(boby));
        // 设置内容
        contentView.setText(span, TextView.BufferType.SPANNABLE);
        msgId = message.getMsgId();
        // A message without these attributes gets type null, pic "" and eid 0.
        type = message.getStringAttribute("type", null);
        String pic = message.getStringAttribute("fristpic", "");
        eid = message.getIntAttribute("eventId", 0);
        Log.i("xjs", "fristpic===>" + pic);
        //群聊进出提示消息不展示内容

        if ((!StringUtils.isEmpty(type) && type.equals("66"))
                || boby.contains("邀请你加入了群聊") || boby.contains("退出了")) {
            //置为全不可见
            card_view.setVisibility(GONE);
            bubble_text.setVisibility(GONE);
        } else {
            //置为布局可见
            card_view.setVisibility(VISIBLE);
            bubble_text.setVisibility(VISIBLE);
            //判断发送还是接收
            if (message.direct() == EMMessage.Direct.SEND) {
                //类型为-1为文本,不做处理
                //如果类型存在,且不是-1,展示类型卡片
                if (!StringUtils.isEmpty(type) && !type.equals("-1")) {
                    bubble_text.setVisibility(GONE);
                    card_view.setVisibility(VISIBLE);
                    card_title.setText(TextBase64Util.decode(boby));
                    // The card title is the decoded body, and the picture is the fristpic
                    // attribute parsed as a URI.
                    ImageOptHelper.showFrescoStatus(Uri.parse(pic), card_pic, context);
//            0代表动态、1代表记忆卡、2代表时光卡、3代表每日一签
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
                    card_view.setVisibility(GONE);
                    bubble_text.setVisibility(VISIBLE);
                }
            } else {
                //如果类型存在,且不是-1,展示类型卡片
                if (!StringUtils.isEmpty(type) && !type.equals("-1")) {
                    bubble_text.setVisibility(GONE);
                    card_view.setVisibility(VISIBLE);
                    card_title.setText(TextBase64Util.decode(boby));
                    ImageOptHelper.showFrescoStatus(Uri.parse(pic), card_pic, context);
//        0代表动态、1代表记忆卡、2代表时光卡、3代表每日一签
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
                    card_view.setVisibility(GONE);
                    bubble_text.setVisibility(VISIBLE);
                }
            }
            //处理发送状态和已读回执
            handleTextMessage();
        }

    }

    /**
     *
     *  内容点击时判断当前事件是否存在,根据type进行对应的详情跳转
     *  接口:根据事件id(eventId)获取事件信息   ynShowSingleEvent
     * @param eid  事件id
     * @param type    类型(0:动态 1:记忆卡 2:时光卡 3:每日一签)
     * @param msgId      消息ID
     */
    private void doChatContent(final int eid, final String type, final String msgId) {
        Log.i("xjs", "doChatContent==type=>" + type);
        // A null type still sends the request, but the switch below maps null to -1 and opens
        // nothing; only "-1" skips the request entirely.
        if (type == null || !type.equals("-1")) {
            LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
            mParam.put("eventId", String.valueOf(eid));

            // Posts eventId as a form parameter to BASE_URL joined with the ynShowSingleEvent
            // path, both read from string resources.
            StringRequest req = new StringRequest(context.getString(R.string.BASE_URL) + context.getString(R.string.ynShowSingleEvent))
                    .setMethod(HttpMethods.Post)
                    .setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            Log.i("xjs", "doChatContent==sss=>" + s.toString());
                            //记忆卡、时光卡、签字打卡

                            YNStatusResponse resSingleStatus = new Gson().fromJson(s, YNStatusResponse.class);
                            if (resSingleStatus != null) {
                                int code = resSingleStatus.getCode();
                                if (ReqUtils.isSuccess(code)) {
                                    // Only the first entry of the returned data list is used, and
                                    // it is stored as the current status before any screen opens.
                                    YNStatus status = resSingleStatus.getData().get(0);
                                    if (status != null) {
                                        YNSingleton.getInstance().setCurStatus(status);
                                        // Each known type records a watch through lookStatus
                                        // before starting its screen; that request runs
                                        // asynchronously, so the navigation does not wait for it.
                                        switch (type == null ? -1 : Integer.parseInt(type)) {
//0代表动态、1代表记忆卡、2代表时光卡、3代表每日一签
                                            case 0:
                                                lookStatus(eid);
                                                Intent intent = new Intent(context, StatusDetailActivity.class);
                                                // FLAG_ACTIVITY_SINGLE_TOP reuses a detail activity
                                                // already at the top of the stack instead of
                                                // starting another.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.putExtra("lookPeople", "lookPeople");
                                                context.startActivity(intent);
                                                break;
                                            case 1:
                                                lookStatus(eid);
                                                Intent memoryCardIntent = new Intent(context, MemoryCardDetailActivity.class);
                                                memoryCardIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                memoryCardIntent.putExtra("lookStatus", "lookStatus");
                                                context.startActivity(memoryCardIntent);
                                                break;
                                            case 2:
                                                lookStatus(eid);
                                                Intent timeCardIntent = new Intent(context, TimeCardDetailActivity.class);
                                                timeCardIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                timeCardIntent.putExtra("lookLimeCard", "lookLimeCard");
                                                context.startActivity(timeCardIntent);
                                                break;
                                            case 3:
                                                lookStatus(eid);
                                                // The day-sign case opens the image browser at
                                                // position 0 with isDaySign set, rather than a card
                                                // detail screen.
                                                Intent dsIntent = new Intent(context, BrowseActivity.class);
                                                dsIntent.putExtra("position", 0);
                                                dsIntent.putExtra("isDaySign", true);
                                                context.startActivity(dsIntent);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                } else if (ReqUtils.is1027(resSingleStatus.getCode())) {
                                    new AlertDialog.Builder(context).setMessage("动态不存在，确认删除")
                                            .setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
//        发送广播 执行消息删除
                                                    context.sendBroadcast(new Intent("com.github.telraren.CHATDELTESTATUS").putExtra("msgId", msgId));
                                                }
                                            }).setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                        }
                    });
            // A new client is built for each tap and the request runs asynchronously, so the tap
            // handler returns at once.
            LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(req);
        }
    }

    /**
     * 查看动态
     * 接口:查看动态                                      ynWatchStatus
     * 参数:用户ID, 事件ID
     */

    private void lookStatus(final int eid) {

        // Posts the current user ID and the event ID; a success needs no handling here, and a
        // failure shows a network toast.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        // Requires an Activity context to reach the application and its current user ID.
        BaseApplication application = (BaseApplication) ((Activity) context).getApplication();
        int curID = application.getCurID();
        mParam.put("userid", String.valueOf(curID));
        mParam.put("eventid", String.valueOf(eid));
        StringRequest req = new StringRequest(context.getString(R.string.BASE_URL) + context.getString(R.string.ynWatchStatus))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>() {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        super.onSuccess(s, response);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        Toast.makeText(context, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
                    }
                });
        LiteHttp.newApacheHttpClient(new HttpConfig(context)).executeAsync(req);
    }

    /**
     * 处理文本消息
     */
    protected void handleTextMessage() {
        //判断消息是发送还是接收
        if (message.direct() == EMMessage.Direct.SEND) {
            //设置一个发送条目需要的属性，比如重发的按钮消失，进度条显示，成功或者失败图标显示
            setMessageSendCallback();
            // CREATE and FAIL show the status icon, SUCCESS hides both views, and INPROGRESS shows
            // only the progress bar; any other status leaves both views as they were.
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
            //如果该消息没有处理过，是未读消息的情况下
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新和发送消息后，更新adapter里面的条目
     */
    @Override
    protected void onUpdateView() {
        // Refreshes the whole list rather than just this row, so every visible row is bound again.
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击区域为气泡的点击事件
     */
    @Override
    protected void onBubbleClick() {
        Log.i("xjs", "onBubbleClick==============w2e4q23r4");
        // Uses the values captured at the last bind, so the request matches the message on screen.
        doChatContent(eid, type, msgId);
    }
}
