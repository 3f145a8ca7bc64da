/*
 * Keeps robot users in memory, keyed by account name, in one eagerly created instance; closeDB
 * empties the map.
 */
package com.github.telraren.yinian.huanxin.db;

import com.github.telraren.yinian.huanxin.domain.RobotUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录账号的聊天本地数据（内存保存），切换账号前closeDB清空
 */
public class DemoDBManager {
    private static final DemoDBManager instance = new DemoDBManager();
    private final Map<String, RobotUser> robots = new HashMap<>();

    public static DemoDBManager getInstance() {
        return instance;
    }

    // 机器人账号，key为账号名
    public synchronized Map<String, RobotUser> getRobotList() {
        // Returns a copy made under the lock, so callers can iterate or change it without touching
        // robots.
        return new HashMap<>(robots);
    }

    public synchronized void closeDB() {
        robots.clear();
    }
}
