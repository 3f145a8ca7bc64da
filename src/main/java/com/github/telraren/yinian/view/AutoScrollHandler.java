/*
 * Repeating timer on a Handler: each messageId message makes handleMessage call the subclass's
 * scroll() and then sendMessage, which queues the next tick scroll_interval milliseconds later.
 * One tick therefore keeps the loop running until messageId messages are removed.
 */
package com.github.telraren.yinian.view;

import android.os.Handler;
import android.os.Message;

/**
 * 进行自动滚动
 */
public abstract class AutoScrollHandler extends Handler {
    /**
     * Tick id.
     */
    static final int messageId = 1000;
    long scroll_interval = 3000;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case messageId:
                scroll();
                sendMessage();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    abstract void scroll();

    public long getScroll_interval() {
        return scroll_interval;
    }

    public void setScroll_interval(long scroll_interval) {
        this.scroll_interval = scroll_interval;
    }

    public void sendMessage() {
        // Clearing first means this path leaves at most one tick queued.
        removeMessages(messageId);
        sendEmptyMessageDelayed(messageId, scroll_interval);
    }
}
