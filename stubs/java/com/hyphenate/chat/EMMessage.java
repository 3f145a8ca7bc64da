// Stand-in for Hyphenate SDK com.hyphenate.chat.EMMessage: a plain in-memory message.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong SEQ = new AtomicLong();

    private final String msgId = System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
    private final Map<String, Object> attributes = new HashMap<>();
    private EMMessageBody body;
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private volatile Status status = Status.CREATE;
    private long msgTime = System.currentTimeMillis();
    private String from;
    String to;

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = new EMMessage();
        m.body = new EMTextMessageBody(content);
        m.from = EMClient.getInstance().currentUser;
        m.to = to;
        return m;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * It turns true only after ackMessageRead gets this id in the same process; unlike the SDK, no
     * read receipt from the other side ever sets it.
     */
    public boolean isAcked() {
        return EMClient.getInstance().chatManager().isAcked(msgId);
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    /** The attribute as text (ints are converted), or def when absent. */
    public synchronized String getStringAttribute(String key, String def) {
        Object v = attributes.get(key);
        return v == null ? def : v.toString();
    }

    /** The attribute as an int (numeric strings are parsed), or def when absent or not a number. */
    public synchronized int getIntAttribute(String key, int def) {
        Object v = attributes.get(key);
        if (v instanceof Integer) return (Integer) v;
        try {
            return v == null ? def : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The attributes as a JSON object's text (the "ext" of Hyphenate's message export). */
    synchronized String extJson() {
        return new org.json.JSONObject(attributes).toString();
    }
}
