/*
 * Base row view for one YNHistory chat item. The constructor stores the context, message, position
 * and adapter, then lets the subclass inflate its layout and bind its own views, and after that
 * the shared views are found by fixed ids. setUpView rebinds the row to a message in three steps:
 * setUpBaseView works out the direction, reads the ext JSON and fills the timestamp, avatar,
 * nickname and bubble background; the subclass then fills its content; and the click listeners are
 * attached last. The send and receive callbacks and updateView send later status changes back to
 * the subclass's onUpdateView on the UI thread.
 */
package easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.Ext;
import com.github.telraren.yinian.bean.YNHistory;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hyphenate.EMCallBack;
import com.hyphenate.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import easeui.adapter.EaseMessageAdapter;
import easeui.widget.EaseChatMessageHistoryList2;

import java.util.Date;
import java.util.List;

/**
 * 基础聊天条目View
 */
public abstract class EaseChatHistoryRow2 extends LinearLayout {
    /**
     * 一些基础View
     */
    protected static final String TAG = EaseChatHistoryRow2.class.getSimpleName();
    protected LayoutInflater inflater;
    protected Activity activity;
    protected Context context;
    protected BaseAdapter adapter;
    protected EaseChatMessageHistoryList2.MessageListItemClickListener itemClickListener;
    protected YNHistory message;
    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    /**
     * Created lazily by setMessageSendCallback and kept for the life of the row; it stays null
     * until that method is called.
     */
    protected EMCallBack messageSendCallback;
    protected EMCallBack messageReceiveCallback;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    /**
     * Set only by subclasses that bind it in onFindViewById, so it can be null; the progress
     * callbacks check for that.
     */
    protected TextView percentageView;
    protected TextView ackedView;
    protected TextView deliveredView;
    protected BaseApplication application;
    /**
     * Adapter index of the bound message; setUpBaseView reads the item at position - 1 through the
     * adapter to decide whether to show a timestamp.
     */
    protected int position;

    public EaseChatHistoryRow2(Context context, YNHistory message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        // The cast means the row must be built with an Activity context; that activity supplies
        // runOnUiThread and getApplication.
        this.activity = (Activity) context;
        //设置当前聊天的消息
        this.message = message;
        //设置当前条目的position
        this.position = position;
        //设置当前聊天的适配器
        this.adapter = adapter;
        // The message, position, adapter and application are assigned before initView, because the
        // subclass's onInflateView and onFindViewById run inside it and may read them; the image
        // row reads message and application there.
        inflater = LayoutInflater.from(context);
        application = (BaseApplication) activity.getApplication();
        //初始化基础的View
        initView();
    }

    //初始化基础的View
    private void initView() {
        // Inflation must come first: every findViewById below searches the layout the subclass has
        // just added to this row, and an id missing from that layout leaves its field null.
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        ackedView = (TextView) findViewById(R.id.tv_ack);
        deliveredView = (TextView) findViewById(R.id.tv_delivered);
        // Runs after the shared views are found, so subclasses bind their own views when the
        // shared fields are already set.
        onFindViewById();
    }

    /**
     * 初始化数据
     *
     * @param message  消息
     * @param position adapter.position
     */
    public void setUpView(YNHistory message, int position, EaseChatMessageHistoryList2.MessageListItemClickListener itemClickListener) {
        // A row can be rebound to another message, so the message, position and listener are
        // replaced on every call before any view is filled.
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;

        setUpBaseView(); //初始化一些公共的属性
        onSetUpView(); //由子类实现该方法，填充自己的逻辑
        setClickListener(); //设置一些点击事件

    }

    /**
     * Per-bind results of setUpBaseView. Direction is 0 when the sender equals the current user ID
     * and 1 otherwise; the other four values come from the ext JSON.
     */
    private int direction;
    private String img;
    private String accountName;
    private String type;
    private String msg;

    //初始化一些公共的属性
    private void setUpBaseView() {
        // Example: with getCurID() = 42, a message from "42" gives 0 and a message from "17" gives
        // 1, because the ID is compared as its decimal string.
        direction = message.getFrom().equals(String.valueOf(application.getCurID())) ? 0 : 1;//判断该消息是发送(0)还是接收(1)
        img = null;
        accountName = null;
        type = null;
        msg = null;
        // An ext that is empty or exactly "{}" skips parsing, which leaves img, accountName, type
        // and msg all null.
        String strExt = message.getPayload().getExt();
        //type 为66时为群聊进出类型消息,时间栏展示消息,不显示头像
        if (!StringUtils.isEmpty(strExt) && !strExt.equals("{}")) {
            Gson gs = new Gson();
            // Every backslash is dropped before parsing, so escaped JSON such as {\"type\":\"66\"}
            // parses as {"type":"66"}. If that text does not parse, the original is parsed instead.
            String repStr = strExt.replaceAll("\\\\", "");
            Ext ext = null;
            try {
                ext = gs.fromJson(repStr, Ext.class);
            } catch (JsonParseException e) {
                try {
                    ext = gs.fromJson(strExt, Ext.class);
                } catch (JsonParseException e2) {
                    // If both parses fail, ext stays null and the row is drawn as an ordinary
                    // message with no ext values.
                    e2.printStackTrace();
                }
            }
            if (ext != null) {
                // img, accountName, type and msg are cleared on every bind and only set when the
                // ext supplies a non-empty value.
                if (ext.getImg() != null && !StringUtils.isEmpty(ext.getImg())) {
                    img = ext.getImg();
                }
                if (ext.getAccountName() != null && !StringUtils.isEmpty(ext.getAccountName())) {
                    accountName = ext.getAccountName();
                }
                if (ext.getType() != null && !StringUtils.isEmpty(ext.getType())) {
                    type = String.valueOf(ext.getType());
                }
                if (ext.getIntoQuitMessage() != null && !StringUtils.isEmpty(ext.getIntoQuitMessage())) {
                    msg = ext.getIntoQuitMessage();
                }
            }
        }
        TextView timestamp = (TextView) findViewById(R.id.timestamp);
        // Only the exact string "66" selects this branch; any other type, or no type at all, falls
        // through to the normal row.
        if (!StringUtils.isEmpty(type) && type.equals("66")){
            //如果Type==66时,为群聊进出消息,在时间栏展示消息,不显示头像
            timestamp.setVisibility(View.VISIBLE);
            userAvatarView.setVisibility(View.GONE);
            // With no intoQuitMessage, the timestamp keeps whatever text it already had.
            if (!StringUtils.isEmpty(msg)){
                timestamp.setText(msg);
            }

        }else{
            timestamp.setVisibility(View.GONE);
            userAvatarView.setVisibility(View.VISIBLE);
            //时间
            // 如果是第一条消息，那么显示时间，否则与上一条比较，时间相隔较远则显示时间
            if (timestamp != null) {
                // Example: for rows 0, 1 and 2, where row 1 is close enough in time to row 0 but
                // row 2 is not, rows 0 and 2 show a timestamp and row 1 hides it.
                if (position == 0) {
                    timestamp.setText(DateUtils.getTimestampString(new Date(message.getTimestamp())));
                    timestamp.setVisibility(View.VISIBLE);
                } else {
                    // The adapter must return YNHistory items, or this cast throws; the previous
                    // message is taken from the adapter, not from this row.
                    YNHistory preMessage =   (YNHistory)adapter.getItem(position - 1);
                    if (preMessage != null && DateUtils.isCloseEnough(message.getTimestamp(), preMessage.getTimestamp())) {
                        timestamp.setVisibility(View.GONE);
                    } else {
                        timestamp.setText(DateUtils.getTimestampString(new Date(message.getTimestamp())));
                        timestamp.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (direction == 0) {
                // Sent messages take their avatar from the current user, not from the ext img.
                YNUser ynUser = application.getCurUser();
                ImageLoader.getInstance().displayImage(ynUser.getUpic(), new ImageViewAware(userAvatarView, false), ImageOptHelper.getAvatarOptions());
            } else {
                try {
                    // Received messages use the ext img, which is null when the ext did not supply
                    // one; the nickname comes from the ext accountName.
                    ImageLoader.getInstance().displayImage(img, new ImageViewAware(userAvatarView, false), ImageOptHelper.getAvatarOptions());
                    List<YNMember> ynMemberList = application.getMemberList();
                    String notename =null;
                    // Every member is scanned, and the note name of the last member whose nickname
                    // equals accountName wins.
                    for (int i = 0; i < ynMemberList.size(); i++) {
                        if (ynMemberList.get(i).getUser().getUnickname().equals(accountName)){
                            notename = ynMemberList.get(i).getUser().getNoteName();
                        }
                    }
                    // Falls back to accountName when no member matched or the matched note name is
                    // empty.
                    if (!StringUtils.isEmpty(notename)){
                        usernickView.setText(notename);
                    }else {
                        usernickView.setText(accountName);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // These adapter settings run after the avatar was made visible above, so they override
            // it; with any other adapter type, the visibility set above stays.
            if (adapter instanceof EaseMessageAdapter) {
                if (((EaseMessageAdapter) adapter).isShowAvatar())
                    userAvatarView.setVisibility(View.VISIBLE);
                else
                    userAvatarView.setVisibility(View.GONE);
                if (usernickView != null) {
                    if (((EaseMessageAdapter) adapter).isShowUserNick())
                        usernickView.setVisibility(View.VISIBLE);
                    else
                        usernickView.setVisibility(View.GONE);
                }

                if (direction == 0) {
                    //发送的消息气泡
                    if (((EaseMessageAdapter) adapter).getMyBubbleBg() != null) {
                        // A null drawable from the adapter leaves the layout's own bubble
                        // background in place.
                        bubbleLayout.setBackgroundDrawable(((EaseMessageAdapter) adapter).getMyBubbleBg());
                    }
                } else if (direction == 1) {
                    //接受的消息气泡
                    if (((EaseMessageAdapter) adapter).getOtherBuddleBg() != null) {
                        bubbleLayout.setBackgroundDrawable(((EaseMessageAdapter) adapter).getOtherBuddleBg());
                    }
                }
            }
        }

    }
    /**
     * Creates the send callback once and reuses it on later calls. Success and error both refresh
     * through updateView, while progress only updates the percentage text.
     */
    protected void setMessageSendCallback() {
        if (messageSendCallback == null) {
            messageSendCallback = new EMCallBack() {

                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onProgress(final int progress, String status) {
                    // Progress text is posted to the UI thread, as updateView is, so the view is
                    // only touched on that thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (percentageView != null) {
                                percentageView.setText(progress + "%");
                            }

                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }
            };
        }
    }

    /**
     * Same shape as the send callback, but kept in its own field so a row can hold both.
     */
    protected void setMessageReceiveCallback() {
        if (messageReceiveCallback == null) {
            messageReceiveCallback = new EMCallBack() {
                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onProgress(final int progress, String status) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (percentageView != null) {
                                percentageView.setText(progress + "%");
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }
            };
        }
    }

    private void setClickListener() {
        // Bubble taps go to the list listener first. The row's own onBubbleClick runs only when
        // that listener returns false; with no listener, a tap does nothing.
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        if (!itemClickListener.onBubbleClick(message)) {
                            Log.i("xjs", "huanx条目点击");
                            // 会触发内部的条目点击事件
                            onBubbleClick();
                        }
                    }
                }
            });

        }

        if (statusView != null) {
            // The status icon forwards the currently bound message to the listener's resend
            // handler.
            statusView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onResendClick(message);
                    }
                }
            });
        }

        if (userAvatarView != null) {
        }
    }

    /**
     * 更新UI
     */
    protected void updateView() {
        // Posts to the UI thread so a redraw can be requested from any thread; onUpdateView always
        // runs there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    /**
     * 填充发送或接收的布局文件
     */
    protected abstract void onInflateView();

    /**
     * 对inflate布局文件的控件进行绑定，子类必须复写此方法，不然会出现空指针异常
     */
    protected abstract void onFindViewById();

    /**
     * 对数据进行赋值
     */
    protected abstract void onSetUpView();

    /**
     * 对气泡进行点击处理
     */
    protected abstract void onBubbleClick();

    /**
     * 更新视图，由updateView在UI线程中回调该方法
     */
    protected abstract void onUpdateView();

}
