// Stand-in for Hyphenate SDK com.hyphenate.chat.EMGroupManager: groups known from group chats sent in this process.
package com.hyphenate.chat;

import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
    private final ConcurrentHashMap<String, EMGroup> groups = new ConcurrentHashMap<>();

    public void loadAllGroups() {
    }

    /** Returns the group with this id, or null if no group chat message was sent to it. */
    public EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    void join(String groupId) {
        groups.putIfAbsent(groupId, new EMGroup(groupId));
    }
}
