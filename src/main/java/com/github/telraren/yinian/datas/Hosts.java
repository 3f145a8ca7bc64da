/*
 * Holds the server addresses the app calls, as public static final String constants with no
 * methods and no changing state. A set of base prefixes (APP_URL, POINTS_URL and the rest) is
 * built by joining HOST_URL_YINIANPROJECT with a path segment. The endpoint constants below them
 * spell out their full address as literals instead of using those prefixes. Most endpoints sit
 * under the same HTTPS host and /YinianProject/ path. A few use another host or plain HTTP, or end
 * in a query key such as code= that callers append a value to. Every field is a compile-time
 * constant, so javac copies its value into each class that reads it, and those classes must be
 * recompiled to see a change.
 */
package com.github.telraren.yinian.datas;

public class Hosts {

    /**
     * Root HTTPS host. HOST_URL_YINIANPROJECT below repeats this text as its own literal instead
     * of appending to it, so editing HOST_URL alone leaves that prefix and everything built on it
     * unchanged.
     */
    public static final String HOST_URL = "https://api.memoryapp.example/";
    public static final String HOST_URL_YINIANPROJECT = "https://api.memoryapp.example/YinianProject/";

    //测试
    public static final String TEST_TEST = "http://203.0.113.10:8080/";

    public static final String APP_URL = HOST_URL_YINIANPROJECT + "app/";
    public static final String POINTS_URL = HOST_URL_YINIANPROJECT + "points/";
    public static final String USER_URL = HOST_URL_YINIANPROJECT + "user/";
    public static final String SPACE_URL = HOST_URL_YINIANPROJECT + "space/";
    public static final String EVENT_URL = HOST_URL_YINIANPROJECT + "event/";
    public static final String PERSONALCLOUD_URL = HOST_URL_YINIANPROJECT + "personal/";
    public static final String YINIAN_URL = HOST_URL_YINIANPROJECT + "yinian/";
    public static final String NEWH5_URL = HOST_URL_YINIANPROJECT + "newh5/";
    public static final String MSGCENTER_URL = HOST_URL_YINIANPROJECT + "msgCenter/";

    /**
     * Uses a different host and plain http rather than https, unlike the API constants, and
     * nothing in this class joins it to another value.
     */
    public static final String YNQNURL = "http://cdn.memoryapp.example/";

    //宜年接口列表
    public static final String ynLogin = "https://api.memoryapp.example/YinianProject/yinian/Login";
    /**
     * From here on each endpoint is a full literal. This one equals YINIAN_URL +
     * "WechatLoginAndRegister" in text but is not built from it, so a host change means editing
     * every literal as well as the prefixes.
     */
    public static final String ynLoginFromWX = "https://api.memoryapp.example/YinianProject/yinian/WechatLoginAndRegister";
    public static final String ynLoginWechatLoginApp = "https://api.memoryapp.example/YinianProject/yinian/WechatLoginApp";
    /**
     * Points at a different host and an /api/user/manage/ path outside YinianProject, so it
     * follows neither HOST_URL nor any prefix above.
     */
    public static final String ynLoginWechatLoginAppNew = "https://v2.memoryapp.example/api/user/manage/parseAfter/login/android";
    public static final String ynModifyEventLevel = "https://api.memoryapp.example/YinianProject/app/ModifyEventLevel";//修改事件类型
    public static final String ynModifyGroupPic = "https://api.memoryapp.example/YinianProject/app/ModifyGroupPic";//修改相册内头像
    public static final String ynModifyGroupName = "https://api.memoryapp.example/YinianProject/app/ModifyGroupName";//修改相册内名字
    public static final String ynGetPrivateSpaceUploadToken = "https://api.memoryapp.example/YinianProject/yinian/GetPrivateSpaceUploadToken";
    public static final String ynGetUploadToken = "https://api.memoryapp.example/YinianProject/yinian/GetUploadToken";
    /**
     * Field name and path segment differ here: the request goes to app/ShowGroupWithTop.
     * ynQuitGroup (LeaveAlbum) and ynShowPerInfo (ShowInfo) do the same, so find an endpoint by
     * its path when matching server routes.
     */
    public static final String ynShowAlbumList = "https://api.memoryapp.example/YinianProject/app/ShowGroupWithTop";
    /**
     * Uses a group/ segment that has no base constant above; ynEnterAlbumshowGroupInfo and
     * ynEnterAlbumjoinGroup share it.
     */
    public static final String ynCreateAlbum = "https://api.memoryapp.example/YinianProject/group/createDefaultAlbum";       //创建默认相册
    public static final String ynGetActivitiGroups = "https://api.memoryapp.example/YinianProject/activity/GetActivitiGroups";
    public static final String ynSearchSpace = "https://api.memoryapp.example/YinianProject/app/SearchSpace";
    public static final String ynSearchSpaceMembersReturnFormat = "https://api.memoryapp.example/YinianProject/app/SearchSpaceMembersReturnFormat";
    public static final String ynModifySingleInfo = "https://api.memoryapp.example/YinianProject/yinian/ModifySingleInfo";
    public static final String ynSetGroupIsTop = "https://api.memoryapp.example/YinianProject/app/SetGroupIsTop";
    public static final String ynShowSpaceMemberEvents = "https://api.memoryapp.example/YinianProject/app/ShowSpaceMemberEvents";
    public static final String ynShowMoments_sim = "https://api.memoryapp.example/YinianProject/event/ShowMoments_sim";
    /**
     * Sits under msgCenter/, the same text as MSGCENTER_URL, though it lacks the yn prefix of the
     * names around it.
     */
    public static final String getAllLikes = "https://api.memoryapp.example/YinianProject/msgCenter/getAllLikes";
    public static final String ynShowPerInfo = "https://api.memoryapp.example/YinianProject/app/ShowInfo";
    public static final String ynShowUserHead = "https://api.memoryapp.example/YinianProject/yinian/ShowUserHead";
    public static final String ynGetSpaceMemberPhotoNum = "https://api.memoryapp.example/YinianProject/app/GetSpaceMemberPhotoNum";
    public static final String ynGetUserData = "https://api.memoryapp.example/YinianProject/app/GetUserData";
    public static final String ynShowMe2ndVersion = "https://api.memoryapp.example/YinianProject/app/ShowMe2ndVersion";
    public static final String ynShowTimeAxis = "https://api.memoryapp.example/YinianProject/event/ShowTimeAxis";
    public static final String ynUploadEvent = "https://api.memoryapp.example/YinianProject/app/UploadEvent";
    public static final String ynUploadShortVideo = "https://api.memoryapp.example/YinianProject/app/UploadShortVideo";
    /**
     * The path segment ShowSingleOffcialAlbumInfo is spelled differently from the field name;
     * requests use the literal exactly as written.
     */
    public static final String ynShowSingleOfficialAlbum = "https://api.memoryapp.example/YinianProject/app/ShowSingleOffcialAlbumInfo";
    public static final String ynGetCountPeople = "https://api.memoryapp.example/YinianProject/yinian/getCountPeople";
    public static final String ynShowGroupMember = "https://api.memoryapp.example/YinianProject/app/ShowGroupMember";
    public static final String ynKickMembers = "https://api.memoryapp.example/YinianProject/app/KickMembers";
    public static final String ynDeleteGroup = "https://api.memoryapp.example/YinianProject/app/DeleteGroup";
    public static final String ynQuitGroup = "https://api.memoryapp.example/YinianProject/app/LeaveAlbum";
    public static final String ynShowSmallAppAlbumInformation = "https://api.memoryapp.example/YinianProject/app/ShowSmallAppAlbumInformation";
    public static final String ynGetPublishList = "https://api.memoryapp.example/YinianProject/app/GetPublishList";
    public static final String ynEnterAlbumshowGroupInfo = "https://api.memoryapp.example/YinianProject/group/showGroupInfo";//入相册
    public static final String ynEnterAlbumjoinGroup = "https://api.memoryapp.example/YinianProject/group/joinGroup";//入相册
    /**
     * These four endpoints use the user/ segment, the same text as USER_URL.
     */
    public static final String ynShowTransactionRecord = "https://api.memoryapp.example/YinianProject/user/ShowTransactionRecord";
    public static final String ynTopUp = "https://api.memoryapp.example/YinianProject/user/TopUp";
    public static final String ynPlaceOrder = "https://api.memoryapp.example/YinianProject/user/PlaceOrder";
    public static final String ynWithdraw = "https://api.memoryapp.example/YinianProject/user/Withdraw";
    public static final String SendComment1 = "https://api.memoryapp.example/YinianProject/yinian/SendComment1";
    public static final String ynDelComment = "https://api.memoryapp.example/YinianProject/yinian/DeleteComment";
    public static final String yndeletePic = "https://api.memoryapp.example/YinianProject/app/deletePic";
//    同步相册列表
    public static final String GetSynchronizeSpaceList = "https://api.memoryapp.example/YinianProject/app/GetSynchronizeSpaceList";

    /**
     * Only this constant uses the newEvents/ segment, not the event/ of EVENT_URL.
     */
    public static final String yndynamicDetails = "https://api.memoryapp.example/YinianProject/newEvents/dynamicDetails";//动态详情

    /**
     * Named in the upper-case style of the prefixes at the top, but like the endpoints it is a
     * full literal under yinian/.
     */
    public static final String CHECK_VERSION_UPDATE = "https://api.memoryapp.example/YinianProject/yinian/GetNewestVersion";

    public static final String newBriefnessLike = "https://api.memoryapp.example/YinianProject/yinian/newBriefnessLike";


    public static final String rewriteLikePermutation = "https://api.memoryapp.example/YinianProject/app/rewriteLikePermutation";

    //宜年接口列表 end
    //私有云接口列表
    public static final String PERSONALCLOUD_GetSynchronizeSpaceList = "https://api.memoryapp.example/YinianProject/space/GetSynchronizeSpaceList";
    /**
     * The personal/ constants share PERSONALCLOUD_URL's text. The space/ GetSynchronizeSpaceList
     * just above and the app/ one earlier are two separate paths with the same method name.
     */
    public static final String getPersonalAlbum = "https://api.memoryapp.example/YinianProject/personal/getPersonalAlbum";
    public static final String getUserPhotoAddress = "https://api.memoryapp.example/YinianProject/personal/GetUserPhotoAddress";       //私有云获取同步照片的详细地址
    public static final String updatePersonalAlbumName = "https://api.memoryapp.example/YinianProject/personal/updatePersonalAlbumName";
    public static final String updatePersonalAlbumPic = "https://api.memoryapp.example/YinianProject/personal/updatePersonalAlbumPic";

    public static final String ShowPhotoAndVideoWallNew = "https://api.memoryapp.example/YinianProject/yinian/ShowPhotoAndVideoWallNew";

    //微信邀请
    public static final String NET_INVITE_WX = "https://www.memoryapp.example/sharewx/index.html?code=";







    //新接口——————————————————————————————————————————————————————————————————————
    //审查是否包含敏感词
    public static final String querySensitive = "https://api.memoryapp.example/YinianProject/sc/querySensitive";
    /**
     * A prefix ending in a slash, like the bases at the top. changeHomePagePic, updateLoverDay and
     * joinLoverAlbum repeat its text in full rather than appending to it, so editing this one
     * value does not move them.
     */
    public static final String loverAlbumBase = "https://api.memoryapp.example/YinianProject/loverAlbumBase/";
    //换相册封面
    public static final String changeHomePagePic = "https://api.memoryapp.example/YinianProject/loverAlbumBase/changeHomePagePic";
    //更改恋爱天数
    public static final String updateLoverDay = "https://api.memoryapp.example/YinianProject/loverAlbumBase/updateLoverDay";
    //获取默认封面
    public static final String getAllDefaultAlbumCover = "https://api.memoryapp.example/YinianProject/newh5/getAllDefaultAlbumCover";
    public static final String inBlackList = "https://api.memoryapp.example/YinianProject/user/inBlackList";
    public static final String joinLoverAlbum = "https://api.memoryapp.example/YinianProject/loverAlbumBase/joinLoverAlbum";







    //新接口——————————————————————————————————————————————————————————————————————
    public static final String readMsg = "https://api.memoryapp.example/YinianProject/msgCenter/readMsg";
    //调出系统消息
    public static final String getAllMsgStatus = "https://api.memoryapp.example/YinianProject/msgCenter/getAllMsgStatus";
    //生成二维码
    public static final String makeEventQrCode = "https://api.memoryapp.example/YinianProject/qrCode/makeEventQrCode";
    //获得属于自己单独的精选活动活动
    public static final String selectAllSpacialActivity = "https://api.memoryapp.example/YinianProject/activitySpacial/selectAllSpacialActivity";
    /**
     * Sits under points/, as SendVerifyMessage below does, not under user/.
     */
    public static final String RegisterVerifyPhone =  "https://api.memoryapp.example/YinianProject/points/RegisterVerifyPhone";
//发送验证码
    public static final String SendVerifyMessage = "https://api.memoryapp.example/YinianProject/points/SendVerifyMessage";



    //新接口——————————————————————————————————————————————————————————————————————
    //    积分商城
    public static final String showPointsShop = "https://api.memoryapp.example/YinianProject/points/showPointsShop";
    //    商品详情
    public static final String showSingleGoods = "https://api.memoryapp.example/YinianProject/points/showSingleGoods";
    //    获取任务列表
    public static final String showPointsTask = "https://api.memoryapp.example/YinianProject/points/showPointsTask";
    //    用户每日签到
    public static final String DailySignInNew = "https://api.memoryapp.example/YinianProject/points/DailySignInNew";
    //获取当天回忆接口
    public static final String ShowTodayMemoryInThreeDay= "https://api.memoryapp.example/YinianProject/h5/ShowTodayMemoryInThreeDay";
    //获取用户最近上传的照片
    public static final String GetUserRecentlyUploadPicture = "https://api.memoryapp.example/YinianProject/yinian/GetUserRecentlyUploadPicture";
    //    接收积分奖励
    public static final String receivePoints = "https://api.memoryapp.example/YinianProject/points/receivePoints";
    //    消耗积分兑换商品
    public static final String exchangePoints = "https://api.memoryapp.example/YinianProject/points/exchangePoints";
    //    个人积分历史接收
    public static final String historyReceivePoints = "https://api.memoryapp.example/YinianProject/points/historyReceivePoints";
    //    获取用户个人信息
    public static final String showPersonInfo = "https://api.memoryapp.example/YinianProject/points/showPersonInfo";
    //领取积分礼物
    public static final String receivePointsGift = "https://api.memoryapp.example/YinianProject/points/receivePointsGift";

    //新接口——————————————————————————————————————————————————————————————————————
    //    历史回忆接口
    public static final String ShowPhotoAndVideoWallByTime = "https://api.memoryapp.example/YinianProject/app/ShowPhotoAndVideoWallByTime";
    //    个人历史回忆
    public static final String ShowPhotoAndVideoWallByUserTime = "https://api.memoryapp.example/YinianProject/app/ShowPhotoAndVideoWallByUserTime";
    //    收到的评论列表
    public static final String getAllComments = "https://api.memoryapp.example/YinianProject/msgCenter/getAllComments";
    //    提醒事件
    public static final String getRemindEvents = "https://api.memoryapp.example/YinianProject/msgCenter/getRemindEvents";
    //    照片下载地址
    public static final String GetUserPhotoDownLoadAddress = "https://api.memoryapp.example/YinianProject/personal/GetUserPhotoDownLoadAddress";
    //    设置照片备注
    public static final String SetUserPhotoRemark = "https://api.memoryapp.example/YinianProject/personal/SetUserPhotoRemark";
    //    获取相册权限
    public static final String GetSpaceMemberAuthorityList = "https://api.memoryapp.example/YinianProject/space/GetSpaceMemberAuthorityList";
    /**
     * space/SearchSpaceMembers is a separate path from the app/SearchSpaceMembersReturnFormat
     * earlier in this class.
     */
    public static final String SearchSpaceMembers = "https://api.memoryapp.example/YinianProject/space/SearchSpaceMembers";
    //    设置上传权限
    public static final String SetUploadAuthority = "https://api.memoryapp.example/YinianProject/space/SetUploadAuthority";
    /**
     * GetUserPublushList and DeleteUserPublushList carry that spelling in their literals, while
     * SetUserPublishList is spelled differently. Each field name matches its own literal, so
     * renaming a field must leave the string intact.
     */
    public static final String GetUserPublushList = "https://api.memoryapp.example/YinianProject/personal/GetUserPublushList";
    public static final String SetUserPublishList = "https://api.memoryapp.example/YinianProject/personal/SetUserPublishList";
    public static final String DeleteUserPublushList = "https://api.memoryapp.example/YinianProject/personal/DeleteUserPublushList";
    /**
     * These two and ShowPhotoAndVideoWallNew share the yinian/ segment, while the ByTime and
     * ByUserTime variants sit under app/.
     */
    public static final String ShowPhotoAndVideoWallByUserNew = "https://api.memoryapp.example/YinianProject/yinian/ShowPhotoAndVideoWallByUserNew";
    public static final String ShowPhotoAndVideoWallMore = "https://api.memoryapp.example/YinianProject/yinian/ShowPhotoAndVideoWallMore";
    public static final String ModifyUserInviteSign = "https://api.memoryapp.example/YinianProject/yinian/ModifyUserInviteSign";


    /**
     * apkName repeats this code's package name, com.github.telraren.yinian. The link only finds
     * the app while that matches the published package.
     */
    public static final String YINGYONGBAO_DOWNURL = "http://sj.qq.com/myapp/detail.htm?apkName=com.github.telraren.yinian";//应用宝
}
