// Stand-in for Hyphenate SDK com.hyphenate.chat.EMClient: in-process client, no server.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    volatile String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Always succeeds: records the user and calls onSuccess on the calling thread. */
    public void login(String user, String pwd, EMCallBack callback) {
        currentUser = user;
        callback.onSuccess();
    }

    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
