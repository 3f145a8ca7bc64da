/*
 * Holds process-wide session state: ids, upload token, current user, album, members, groups,
 * counts and chat history, reached through the static getInstance that onCreate sets. onCreate
 * opens the login and data preferences, builds the shared handler, initializes xUtils, Fresco and
 * Universal Image Loader, and registers the statistics recorder for "record" broadcasts. The Qiniu
 * upload manager is built on first request and then reused. clearAllData resets the per-user
 * fields, while saveObject and readObject keep Serializable values as files in the app's private
 * files directory.
 */
package com.github.telraren.yinian;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.bean.YNCount;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.bean.YNHistory;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.bean.YNPersonalBeifen;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.CommonConstants;
import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.xutils.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：当前用户、当前相册、登录信息与七牛上传
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before the Application has been created.
     */
    private static BaseApplication instance;
    /**
     * Public static so any class can read or write it without the instance; starts empty.
     */
    public static String currentUserNick = "";
    /** 打开的页面，退出时统一关闭 */
    public List<Activity> mActivitys = new ArrayList<Activity>();
    /** 本地图片及其MD5，mNativeImageListScanned为true时已扫描完成 */
    public List<YNPersonalBeifen> mNativeImageListDay = new ArrayList<YNPersonalBeifen>();
    public boolean mNativeImageListScanned = false;

    /**
     * Both ids default to 0, and clearAllData puts them back to 0.
     */
    private int curID;
    private int curGid;
    private String curgimid;
    private String user_info_key;
    /**
     * Null until set, and null again after clearAllData.
     */
    private String upToken;
    private YNUser curUser = new YNUser();
    private YNStatus curStatus = new YNStatus();
    private YNGroup curGroup = new YNGroup();
    private List<YNMember> memberList = new ArrayList<YNMember>();
    private List<YNGroup> groupItems = new ArrayList<YNGroup>();
    private YNCount ynCount = new YNCount();
    private boolean isUpdate;
    /**
     * Created once in onCreate and shared through getHandler.
     */
    private MainActivity.YNHandler handler;
    /** 聊天记录页显示的消息 */
    private List<YNHistory> emHistoryList = new ArrayList<YNHistory>();
    private List<EMMessage> emMessageList = new ArrayList<EMMessage>();
    /**
     * Opened in onCreate, so both are null before it runs.
     */
    private SharedPreferences sp_login, sp_data;
    /**
     * Built by getUploadManager on first call and reused afterwards.
     */
    private UploadManager uploadManager;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that every later step in onCreate runs with getInstance already available.
        instance = this;
        sp_login = getSharedPreferences(CommonConstants.SP_LOGIN, Context.MODE_PRIVATE);
        sp_data = getSharedPreferences(CommonConstants.SP_DATA, Context.MODE_PRIVATE);
        handler = new MainActivity.YNHandler();
        x.Ext.init(this);
        Fresco.initialize(this);
        // Default configuration; pages take the singleton in field initializers and need it
        // initialized here before they display images.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // From Android 13 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // only this app's own "record" broadcasts reach it; older versions use the two-argument
        // call. It is never unregistered here and lives as long as the process.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new com.github.telraren.yinian.service.StatisticsService.Recorder(), new android.content.IntentFilter("record"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new com.github.telraren.yinian.service.StatisticsService.Recorder(), new android.content.IntentFilter("record"));
        }
    }

    /** 七牛上传；设置了app.server时上传到该服务器 */
    public UploadManager getUploadManager() {
        // Built only on the first call; later calls reuse it, so a change to app.server after that
        // has no effect.
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder();
            // When the JVM property app.server is non-empty, that one address becomes both the
            // primary and the backup upload address; otherwise the builder's default zone stays.
            String server = System.getProperty("app.server");
            if (server != null && !server.isEmpty()) {
                builder.zone(new Zone(new ServiceAddress(server), new ServiceAddress(server)));
            }
            uploadManager = new UploadManager(builder.build());
        }
        return uploadManager;
    }

    /** 清除当前登录用户的数据 */
    public void clearAllData() {
        // Resets ids, key, token, user, member and group lists and counts; curStatus, curGroup,
        // isUpdate and the chat lists keep their values.
        curID = 0;
        curGid = 0;
        curgimid = null;
        user_info_key = null;
        upToken = null;
        curUser = new YNUser();
        // clear() empties the list object currently held, which after setMemberList is the
        // caller's own list.
        memberList.clear();
        groupItems.clear();
        ynCount = new YNCount();
    }

    /** 对象存储到文件 */
    public boolean saveObject(Serializable ser, String file) {
        // Writes into the app's private files directory, replacing any file of that name; any
        // exception, such as a non-serializable object inside ser, is printed and reported as
        // false.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), file)))) {
            out.writeObject(ser);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 从文件读取对象，没有时为null */
    public Serializable readObject(String file) {
        // A missing file and a failed read (bad data, incompatible class) both give null, so
        // callers cannot tell them apart.
        File data = new File(getFilesDir(), file);
        if (!data.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(data))) {
            return (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCurID() {
        return curID;
    }

    public void setCurID(int curID) {
        this.curID = curID;
    }

    public int getCurGid() {
        return curGid;
    }

    public void setCurGid(int curGid) {
        this.curGid = curGid;
    }

    public String getCurgimid() {
        return curgimid;
    }

    public void setCurgimid(String curgimid) {
        this.curgimid = curgimid;
    }

    public void setUser_info_key(String user_info_key) {
        this.user_info_key = user_info_key;
    }

    public String getUpToken() {
        return upToken;
    }

    public void setUpToken(String upToken) {
        this.upToken = upToken;
    }

    public YNUser getCurUser() {
        return curUser;
    }

    public void setCurUser(YNUser curUser) {
        this.curUser = curUser;
    }

    public YNStatus getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(YNStatus curStatus) {
        this.curStatus = curStatus;
    }

    public YNGroup getCurGroup() {
        return curGroup;
    }

    public void setCurGroup(YNGroup curGroup) {
        this.curGroup = curGroup;
    }

    public List<YNMember> getMemberList() {
        return memberList;
    }

    /**
     * Stores the reference itself, so the caller's list becomes the shared one.
     */
    public void setMemberList(List<YNMember> memberList) {
        this.memberList = memberList;
    }

    /**
     * No setter: callers fill the returned list in place, and clearAllData empties it.
     */
    public List<YNGroup> getGroupItems() {
        return groupItems;
    }

    public YNCount getYnCount() {
        return ynCount;
    }

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public MainActivity.YNHandler getHandler() {
        return handler;
    }

    public List<YNHistory> getEmHistoryList() {
        return emHistoryList;
    }

    public void setEmHistoryList(List<YNHistory> emHistoryList) {
        this.emHistoryList = emHistoryList;
    }

    public List<EMMessage> getEmMessageList() {
        return emMessageList;
    }

    public void setEmMessageList(List<EMMessage> emMessageList) {
        this.emMessageList = emMessageList;
    }

    public SharedPreferences getSp_login() {
        return sp_login;
    }

    public SharedPreferences getSp_data() {
        return sp_data;
    }
}
