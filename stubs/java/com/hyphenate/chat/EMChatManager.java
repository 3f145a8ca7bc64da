// Stand-in for Hyphenate SDK com.hyphenate.chat.EMChatManager: conversations kept in memory; with the
// app.server property set, each sent message also goes to that server, which plays Hyphenate's
// server for the backend's chat history (POST /easemob/chatmessages/send).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final Set<String> ackedIds = Collections.synchronizedSet(new HashSet<String>());

    /** Stores the message in the conversation of its 'to' id and marks it SUCCESS. */
    public void sendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        synchronized (conversations) {
            EMConversation c = conversations.get(message.to);
            if (c == null) conversations.put(message.to, c = new EMConversation());
            c.messages.add(message);
        }
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMClient.getInstance().groupManager().join(message.to);
        }
        message.setStatus(forward(message) ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
    }

    /** Sends the message to app.server when it is set; false when that fails. */
    private static boolean forward(EMMessage message) {
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty()) {
            return true;
        }
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server + "/easemob/chatmessages/send").openConnection();
            http.setDoOutput(true);
            String text = message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            String form = "msg_id=" + encode(message.getMsgId()) + "&from=" + encode(message.getFrom()) + "&to=" + encode(message.to)
                    + "&chat_type=" + message.getChatType() + "&msg=" + encode(text) + "&ext=" + encode(message.extJson());
            try (java.io.OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            return http.getResponseCode() == 200;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** Returns the in-memory conversation with this id, or null if none was stored. */
    public EMConversation getConversation(String id) {
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    public void loadAllConversations() {
    }

    public void ackMessageRead(String to, String msgId) throws HyphenateException {
        ackedIds.add(msgId);
    }

    boolean isAcked(String msgId) {
        return ackedIds.contains(msgId);
    }
}
