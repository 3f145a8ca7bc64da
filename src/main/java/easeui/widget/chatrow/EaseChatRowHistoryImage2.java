/*
 * Image variant of the history row. It picks the sent or received picture layout by comparing the
 * sender with the current user ID, and shows a thumbnail built from the first body's thumb path
 * with the progress bar and percentage hidden. Tapping the bubble opens a browser screen with the
 * full URL.
 */
package easeui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivityHx;
import com.github.telraren.yinian.bean.YNHistory;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片消息布局
 */
public class EaseChatRowHistoryImage2 extends EaseChatRowHistoryFile2 {

    protected ImageView imageView;
    /**
     * These fields have no initializers: onInflateView sets direction from inside the superclass
     * constructor, and a field initializer would run afterwards and overwrite it.
     */
    private int direction;
    private String thumburi;
    private String url;

    public EaseChatRowHistoryImage2(Context context, YNHistory message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * 选择发送还是接受的布局
     */
    @Override
    protected void onInflateView() {
        direction = message.getFrom().equals(String.valueOf(application.getCurID())) ? 0 : 1;
        //选择显示的布局文，发送(0)和接受(1)
        inflater.inflate(direction == 1 ?
                R.layout.ease_row_received_picture2 : R.layout.ease_row_sent_picture2, this);
    }

    /**
     * 初始化View
     */
    @Override
    protected void onFindViewById() {
        percentageView = (TextView) findViewById(R.id.percentage);
        imageView = (ImageView) findViewById(R.id.image);

    }

    /**
     * 设置UI数据
     */
    @Override
    protected void onSetUpView() {
        String path = message.getPayload().getBodies().get(0).getThumb();
        url = message.getPayload().getBodies().get(0).getUrl();
        // Keeps the thumb path up to and including its last slash and appends "160"; for example,
        // "a/b/xyz" becomes "a/b/160". Only the first body is read, so the message must have at
        // least one.
        thumburi = path.substring(0, path.lastIndexOf("/") + 1) + "160";

        //不做进度条处理
        progressBar.setVisibility(View.GONE);
        percentageView.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(thumburi, imageView);
    }

    /**
     * 更新UI视图
     */
    @Override
    protected void onUpdateView() {
            super.onUpdateView();
    }

    /**
     * 气泡的点击事件
     */
    @Override
    protected void onBubbleClick() {
        Intent intent = new Intent(context, BrowseActivityHx.class);
        intent.putExtra("singleurl", url);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }

}
