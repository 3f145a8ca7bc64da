// Stand-in for Hyphenate SDK com.hyphenate.chat.EMConversation: an in-memory message list.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {
    final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());

    public List<EMMessage> getAllMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
