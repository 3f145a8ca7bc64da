/*
 * Keeps one lazily built helper for chat. setCurrentUserName stores the account name, and the
 * inner UserProfileManager reads that name through its outer instance. Until the name is set,
 * asyncGetCurrentUserInfo does nothing; once it is set, the call pushes
 * BaseApplication.currentUserNick to EMClient on a new thread. Robot users are read from
 * DemoDBManager.
 */
package com.github.telraren.yinian.huanxin;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.huanxin.db.DemoDBManager;
import com.github.telraren.yinian.huanxin.domain.RobotUser;
import com.hyphenate.chat.EMClient;

import java.util.Map;

/**
 * 环信聊天的全局帮助类：当前账号、用户资料、机器人列表
 */
public class DemoHelper {
    private static DemoHelper instance;
    private final UserProfileManager userProManager = new UserProfileManager();
    private String username;

    /**
     * The method is synchronized so two threads calling it for the first time can't build two
     * instances.
     */
    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    // 登录前记下当前环信账号
    public void setCurrentUserName(String username) {
        this.username = username;
    }

    public UserProfileManager getUserProfileManager() {
        return userProManager;
    }

    public Map<String, RobotUser> getRobotList() {
        // DemoDBManager returns a copy, so changing this map leaves the stored robots as they are.
        return DemoDBManager.getInstance().getRobotList();
    }

    /**
     * 当前用户资料：昵称取应用登录时保存的昵称
     */
    public class UserProfileManager {
        public void asyncGetCurrentUserInfo() {
            // Until setCurrentUserName has been called, no thread is started.
            if (username == null) {
                return;
            }
            // Runs off the caller's thread, and nothing reports back when it finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EMClient.getInstance().updateCurrentUserNick(BaseApplication.currentUserNick);
                }
            }).start();
        }
    }
}
