// Stand-in for Hyphenate SDK com.hyphenate.chat.EMChatManager: conversations kept in memory.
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
        message.setStatus(EMMessage.Status.SUCCESS);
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
