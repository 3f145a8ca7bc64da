/*
 * Base view for one EMMessage chat row. The constructor stores the message context, has the
 * subclass inflate its layout, looks up the shared child views by id, then has the subclass find
 * its own. setUpView rebinds the row when the adapter reuses it. It hides the time, loads the
 * avatar and nickname from message attributes, lets the subclass fill in the content and routes
 * bubble clicks to onBubbleClick. The send callback redraws through updateView, which posts
 * onUpdateView to the view's queue.
 */
package easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 聊天条目基类（EMMessage）：子类inflate发送或接收的布局并填充内容，头像和昵称取消息的img、accountName属性
 */
public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected EMCallBack messageSendCallback;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        // 子类先inflate布局，再查找公共控件
        onInflateView();
        // If an id is missing from the inflated layout, its field is null; setUpView checks before
        // using the timestamp, avatar, nickname and bubble views.
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        onFindViewById();
    }

    // 绑定消息并刷新显示，条目复用时由适配器调用
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        // 消息没有可读的时间，不显示时间栏
        if (timeStampView != null) {
            timeStampView.setVisibility(GONE);
        }
        if (userAvatarView != null) {
            // The avatar URL is the message's "img" string attribute, which defaults to null when
            // absent.
            ImageLoader.getInstance().displayImage(message.getStringAttribute("img", null), userAvatarView,
                    ImageOptHelper.getAvatarOptions());
        }
        if (usernickView != null) {
            // A message without an "accountName" attribute shows its sender id from getFrom().
            usernickView.setText(message.getStringAttribute("accountName", message.getFrom()));
        }
        // The subclass fills in its content after the shared fields, so it can override what was
        // set above.
        onSetUpView();
        if (bubbleLayout != null) {
            // A new listener replaces the old one on each bind. The click reads the current
            // message field, so a reused row acts for the message it now shows.
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBubbleClick();
                }
            });
        }
    }

    // 发送结果回调：成功或失败后在主线程刷新
    protected void setMessageSendCallback() {
        // The null check builds the callback once per row, so repeated rebinds reuse the same
        // instance.
        if (messageSendCallback == null) {
            messageSendCallback = new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Success and failure both redraw the same way; the subclass reads the outcome
                    // from the message in onUpdateView.
                    updateView();
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            };
        }
    }

    protected void updateView() {
        // Posting moves onUpdateView onto the UI thread, whatever thread the send callback arrives
        // on.
        post(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    // 填充发送或接收的布局
    protected abstract void onInflateView();

    // 查找子类自己的控件
    protected abstract void onFindViewById();

    // 填充消息内容
    protected abstract void onSetUpView();

    // 消息状态变化后刷新
    protected abstract void onUpdateView();

    // 点击气泡
    protected abstract void onBubbleClick();
}
