/*
 * Holds the string keys, request codes, prompt texts and URL prefixes that the app's network
 * requests, intents and local storage share, so callers spell each key the same way. All fields
 * are static final literals, and the private constructor keeps the class from being instantiated.
 * Because these are compile-time constants, Java copies their values into each class that uses
 * them, so changing one means recompiling those classes. Several constants map to the same key
 * string, and some keys differ only in letter case. That difference matters because string
 * comparison is case-sensitive.
 */
package com.github.telraren.yinian.constants;

/**
 * 网络请求及本地存储用到的 字段
 */
public class CommonConstants {
    /**
     * 是否打印log日志
     */
    public final static boolean isShowLog = true;


    /**
     * Fallback picture addresses that sit under the same host prefix as YNQNURL.
     */
    public final static String defualt_iv2_url = "http://media.example/timeline_defualt_pic1.jpg";
    public final static String defualt_iv3_url = "http://media.example/timeline_defualt_pic2.png";

    /**
     * SP_DATA names a preferences file and SHOW_GUIDEPAGE names an entry inside it, so reading the
     * entry needs both strings.
     */
    public final static String SP_DATA = "yn_guide_configs";
    public final static String SHOW_GUIDEPAGE = "show_guide_page_first";

    /**
     * RESULT, DEVICE and SIGN hold the same strings as YNS_RESULT, YNS_DEVICE and YNS_SIGN below,
     * so either constant addresses the same field.
     */
    public final static String RESULT = "result";
    public final static String DEVICE = "device";
    public final static String SIGN = "sign";

    public final static String YNS_SYSTEM = "system";
    public final static String YNS_MACHINE = "machine";
    public final static String YNS_STORAGE = "storage";

    /**
     * The zero is a String, so it equals only the text "0", never an int or long zero.
     */
    public final static String YN_ZERO = "0";
    public final static String YN_ALBUM = "yn_album";
    public final static String YN_AWARDTYPE_TYPE = "type";//奖项的类型
    public final static String YNISME = "isme";
    /**
     * The keys groupID here, groupId in YNGROUPID and groupid in YNS_GROUP_ID are three different
     * keys because matching is case-sensitive. Use the exact constant the other side wrote.
     */
    public final static String YNS_GROUP_IDD = "groupID";
    /**
     * The keys eventId and eventid (YNS_EVENT_IDD) likewise differ only in case, so they name
     * different entries.
     */
    public final static String YNS_EVENT_ID = "eventId";
    public final static String YNS_ORDER_AUDIO = "orderAudio";
    /**
     * Same string as YNGROUPNAME; YNS_PICTURE and YNS_AUDIO also equal PICTURE and AUDIO, so each
     * pair is interchangeable.
     */
    public final static String YNS_GROUP_NAME = "groupName";
    public final static String YNS_PICTURE = "picture";
    public final static String YNS_AUDIO = "audio";
    public final static String YNS_ITEM_ID = "itemID";
    public final static String YNS_MESSAGE_ID = "messageID";
    public final static String YN_NET_LINK = "访问失败，请检查网络连接状况";
    public final static String YNS_EVENT_IDD = "eventid";

    public final static String gfxc = "官方相册";
    public final static String xyxc = "校园相册";

    /**
     * Same value as YNS_COMMENT_ID, so both constants name one field.
     */
    public final static String YNS_DEL_COMMENT = "commentID";

    //所有图片 的url路径都是这个，然后拼成图片的名字
    public final static String YNQNURL = "http://media.example/";

    /**
     * 0x0012 is 18 in decimal, well below the 0x1001-and-up request codes, so it cannot collide
     * with them.
     */
    public final static int ALERTGROUP = 0x0012;
    public final static String ISNEW = "isNew";
    public final static String COVER = "cover";
    public static final int SYSTEM_ID = 10;
    public static final String Name = "name";
    public static final String DATA = "data";
    public static final String CONTENT = "content";
    public static final String PICTURE = "picture";
    public static final String AUDIO = "audio";
    public static final String AUDIOTIME = "audioTime";
    public static final String TIMEWALL = "timeWall";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String NOTIFY = "notify";
    /**
     * Repeats the value of YNS_ORDER_AUDIO.
     */
    public static final String ORDERAUDIO = "orderAudio";
    public static final String REPEAT = "repeat";
    public static final String REQ_CODE = "reqCode";
    /**
     * The value follows the config_preferences_one and config_preferences_two pattern of
     * SP_YNS_USERNAME and SP_YNS_PASSWORD, so all three key names look alike.
     */
    public static final String LID = "config_preferences_three";//当前Android设备的ID
    public static final String REQ_DATA = "reqDATA";
    public static final String MARKID = "markID";
    public static final String BackupEventID = "backupEventID";
    public static final String BackupPhotoID = "backupPhotoID";
    public static final String MSGWHAT = "What";
    public static final String DATE = "date";
    public static final String COLOR = "color";


    /**
     * These hex codes and the decimal ones below form one sequence. For example, 4103 is 0x1007,
     * 4104 and 4105 follow it, and 4113 is 0x1011. A result callback can tell the requests apart
     * only while no two of these values are equal.
     */
    public static final int REQ_ALERT_GNAME = 0x1002;//闹钟重命名
    public static final int REQ_GROUP_MANAGE = 0x1001;//请求闹钟管理

    public static final int REQ_ALBUM_MANAGE = 0x1006;//请求相册管理
    public static final int REQ_PUBLISH = 0x1004;//请求发布的界面
    public static final int REQ_PREVIEW = 0x1005;
    public final static int REQ_COMMENT_UPDATE = 4103;//发表评论
    public final static int REQ_MUSIC_TITLE = 4104;
    public final static int REQ_MUSIC_IMAGE = 4105;
    public final static int REQ_SORT = 4113;

    /**
     * YNGROUPNAME equals YNS_GROUP_NAME. YNGROUPTYPE sends gtype while YNS_GROUP_TYPE sends
     * groupType, so those two are not interchangeable.
     */
    public final static String YNUSERID = "userId";
    public final static String YNUSERNAME = "userName";
    public final static String YNUSERNOTENAME = "userNoteName";
    public final static String YNGROUPID = "groupId";
    public final static String YNGROUPNAME = "groupName";
    public final static String YNGROUPTYPE = "gtype";
    public final static String YNBANNERURL = "bannerurl";
    public final static String YNISCHAT = "ynischat";
    public final static String YNUSERITEM = "userItem";
    public final static String YNGROUPITEM = "groupItem";
    public final static String YNSTATUS = "status";
    public final static String YNDATAS = "datas";
    public final static String YNPOSITION = "position";
    public final static String YNPICURLS = "picUrls";

    /**
     * YNS_INFO_TYPE has the same value as YN_AWARDTYPE_TYPE and YNS_TYPE, and YNS_INFO_DATA the
     * same as DATA, so a map keyed by one is read by the others too.
     */
    public final static String YNS_INFO_TYPE = "type";
    public final static String YNS_INFO_DATA = "data";

    /**
     * 网络接口用到的字段
     */
    public final static String YNS_MAX_ID = "maxID";
    public final static String YNS_MIN_ID = "minID";
    public final static String YNS_SEX = "sex";
    /**
     * The key userid differs from YNUSERID's userId only in case, so the two are separate keys.
     */
    public final static String YNS_USER_ID = "userid";
    public final static String YNS_OPENID = "openid";
    public static final String YNS_GROUP_ID = "groupid";
    public static final String YNS_MA_ID = "maID";
    public static final String YNS_P_ID = "pid";
    public static final String YNS_EID = "eid";
    public static final String YNS_CID = "cid";
    public static final String YNS_COVER = "cover";
    public static final String YNS_COVERURL = "coverUrl";
    public static final String YNS_MUSICID = "musicid";
    public static final String YNS_TEMPLETID = "templetid";
    public static final String YNS_USERNAME = "username";
    public static final String YNS_PASSWORD = "password";
    public static final String YNS_NICKNAME = "nickname";
    public static final String YNS_REALNAME = "realName";
    public static final String YNS_YEAR = "year";
    public static final String YNS_MONTH = "month";
    public static final String YNS_BIRTHDAY = "birthday";
    public static final String YNS_CITY = "city";
    public static final String YNS_PROVINCE = "province";
    public static final String YNS_URL = "url";
    public static final String YNS_SIGN = "sign";//请求参数的签名
    /**
     * These four sign constants are values, not keys. The strings initialization and initialize
     * are different, so a request must get the one it expects.
     */
    public static final String YNS_SIGN_REFRESH = "refresh";
    public static final String YNS_SIGN_LOAD = "loading";
    public static final String YNS_SIGN_INIT = "initialization";
    public static final String YNS_SIGN_INITS = "initialize";
    public static final String YNS_DEVICE = "device";
    /**
     * This is the fixed value sent under YNS_DEVICE. It starts with a capital letter, so a
     * case-sensitive check against lowercase android fails.
     */
    public static final String YNS_DEVICE_ANDROID = "Android";
    public static final String YNS_PLACE = "place";
    public static final String YNS_MEMORYTIME = "memorytime";
    public static final String YNS_PICURL = "picUrl";
    public static final String YNS_NUM = "num";
    public static final String YNS_AUDIOTIME = "audiotime";
    public static final String YNS_WECHATPIC = "wechatPic";
    public static final String YNS_INVITE_CODE = "inviteCode";
    public static final String YNS_GROUP_TYPE = "groupType";
    public static final String YNS_RESULT = "result";
    public static final String YNS_ID = "id";
    public static final String YNS_PHONE_NUM = "phonenumber";
    public static final String YNS_NOTICE_ID = "notificationID";
    public static final String YNS_PIC = "pic";
    public static final String YNS_TAGS = "tags";
    public static final String YNS_TYPE = "type";
    /**
     * These are values for the type key, not keys themselves.
     */
    public static final String YNS_TYPE_ENTER = "enter";
    public static final String YNS_TYPE_QUIT = "quit";
    public static final String YNS_WECHATSEX = "wechatSex";
    public static final String YNS_WECHATNICKNAME = "wechatNickname";
    /**
     * The constant's name mentions a channel, but the key it sends is just source.
     */
    public static final String YNS_CHANELSOURCE = "source";
    public static final String YNS_MAX_NID = "maxNid";
    public static final String YNS_MAX_MID = "maxMid";
    public static final String YNS_MAX_IGID = "maxIGid";
    public static final String YNS_ED_USER_ID = "eduserid";
    public static final String YNS_COMMENT_ID = "commentID";
    public static final String YNS_COMMENT_USER_ID = "commentUserId";
    public static final String YNS_COMMENTED_USER_ID = "commentedUserId";
    public static final String YNS_MAXEVENT_ID = "maxEventID";
    public static final String YNS_GOODS_ID = "goodsID";
    public static final String YNS_ADDRESS_ID = "addressID";
    public static final String YNS_OWNER = "owner";
    public static final String YNS_ADDRESS = "address";
    public static final String YNS_CARDSTYLE = "cardstyle";
    public static final String YNS_CONTENT = "content";
    public static final String YNS_EPLACE = "eplace";
    public static final String YNS_IS_PUSH = "isPush";
    public static final String YNS_ORDER = "order";
    public static final String YNS_PIC_ADDRESS = "picAddress";
    public static final String YNS_PIC_MODE = "mode";
    public static final String YNS_SHOTPLACE = "shotplace";
    public static final String YNS_SHOTTIME = "shottime";

    /**
     * 微信授权接口用到的字段
     */
    public final static String PARAM_OPENID = "unionid";
    public final static String PARAM_NICKNAME = "nickname";
    public final static String PARAM_WECHATSEX = "sex";
    public final static String PARAM_PROVINCE = "province";
    public final static String PARAM_CITY = "city";
    public final static String PARAM_WECHATPIC = "headimgurl";

    /**
     * 主题修改监测
     */
    public final static String THEME_PACKAGE = "com.github.telraren.skinby";
    public final static String THEME_COLOR = "color";
    public final static String THEME_DRAWABLE = "drawable";

    /**
     * 加载提示
     */
    public final static String TIP_LOAD_UP = "正在上传...";
    public final static String TIP_LOAD_TODO = "正在处理...";
    public final static String TIP_LOAD_IMG = "正在拼接图片...";
    public final static String TIP_LOAD_DATA = "正在加载...";
    public final static String TIP_LOAD_LOGIN = "正在登录...";
    public final static String TIP_NO_DATA = "暂无数据";
    public final static String TIP_SLIDE_DOWN = "已经是最后一张了";
    public final static String TIP_SLIDE_TOP = "已经是第一张了";
    public final static String TIP_SEND_SUCCESS = "申请已提交,请等待回信";
    public final static String TIP_ERROR_PASSWORD = "亲爱的，你的登录信息写错了！";


    public final static String TIP_INPUT_USERNAME = "请输入用户名";
    public final static String TIP_UNKNOW = "哎呀，系统迷糊了 哦多克~~~";

    /**
     * SharedPreferences
     */
    public final static String SP_YNS_USERNAME = "config_preferences_one";
    public final static String SP_YNS_PASSWORD = "config_preferences_two";
    public final static String SP_LOGIN	= "yn_config_preferences";//登录信息配置表

    /**
     * 图片的存储路径
     */
    public static final String YNIMG_PATH = "yinian/imgCache";

    /**
     * Private so no instance can be made; every member is static.
     */
    private CommonConstants() {
    }
}
