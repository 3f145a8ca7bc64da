/*
 * Holds String constants in two groups: names built by prefixing BASEStr, and short bare keys such
 * as content, uid or uptime that carry no prefix. Every value is a compile-time constant, so a
 * concatenation like BASEStr + ".LIKE" is folded during compilation and can serve as a switch case
 * label. Code that sends a value and code that matches it must use the same constant, because
 * matching is by exact, case-sensitive text.
 */
package com.github.telraren.yinian.datas;

/**
 * Fields declared in an interface are implicitly public, static and final, so entries written with
 * and without those modifiers behave the same; a class implementing ACTIONS can also name them
 * without qualification.
 */
public interface ACTIONS {
	/**
	 * Every prefixed value below depends on this text, so changing it changes all of them at once,
	 * while the bare keys and the three literals written out in full stay as they are.
	 */
	public static final String BASEStr = "com.github.telraren";
	/**
	 * These three spell the prefix out literally instead of using BASEStr, so they would not
	 * follow a change to it; as written they read com.github.telraren.LOGINXIEYINO and so on.
	 */
	String actionLoginXieYiNO = "com.github.telraren.LOGINXIEYINO";
	String actionLoginXieYiYES = "com.github.telraren.LOGINXIEYIYES";
	String actionLoginDialog = "com.github.telraren.LOGINDIALOG";
	String actionLoginTip = BASEStr + ".LOGINTIP";
	String actionSetNumCode = BASEStr + ".SETNUMCODE";
	String actionZhidingUpdate = BASEStr + ".ZHIDINGUPDATE";
	/**
	 * No dot follows BASEStr here, so the value is com.github.telrarenUPDATETRANSFERTX; a receiver
	 * must match this exact text, not a dotted form.
	 */
	String actionUpdateTransfertx = BASEStr + "UPDATETRANSFERTX";
	/**
	 * Also joined without a dot, so the value is com.github.telrarenUPDATELOCATIONTX.
	 */
	String actionUpdateLocationtx = BASEStr + "UPDATELOCATIONTX";
	String actionDeleteList = BASEStr + ".DELETELIST";
	String actionGroupQuit = BASEStr + ".GROUPQUIT";
	String actionAlertGName = BASEStr + ".ALERTGNAME";
	String actionAlertGPic = BASEStr + ".ALERTGPIC";
	/**
	 * Suffixes from here to UpdataUserNickNmae keep mixed case, for example
	 * com.github.telraren.WeChatLogin, and must be matched with that exact casing.
	 */
	String actionWeChatLogin = BASEStr + ".WeChatLogin";
	String UpdataPersonInfo = BASEStr + ".UpdataPersonInfo";
	String UpdataUserAvatar = BASEStr + ".UpdataUserAvatar";
	String UpdataUserNickNmae = BASEStr + ".UpdataUserNickNmae";

	/**
	 * Joined without a dot, so the value is com.github.telrarenexit.
	 */
	public final static String Exit = BASEStr + "exit";
	public final static String aContent = "content";
	public final static String aWH = "wandh";
	public final static String aISME = "ISME";
	public final static String aPush = "ispush";
	public final static String aGimid = "gimid";
	public final static String aEplace = "eplace";
	public final static String aIsClearSelect = "isclearselect";
	public final static String aGid = "gid";
	public final static String aGname = "gname";
	public final static String aUid = "uid";
	public final static String aUserId = "UserId";
	public final static String aCancelId = "cancelid";
	/**
	 * CloseActivity and actionCloseactivity hold the identical text
	 * com.github.telraren.CLOSEACTIVITY, so code matching either one also matches the other, and
	 * the two are interchangeable.
	 */
	public static final String CloseActivity = BASEStr + ".CLOSEACTIVITY";
	public static final String actionCloseactivity = BASEStr + ".CLOSEACTIVITY";
	public final static String uptime = "uptime";
	public final static String upmain = "upmain";
	public final static String uptags = "uptags";
	public final static String upplace = "upplace";
	public final static String upaudio = "upaudio";
	public final static String upcover = "upcover";
	public final static String upsource = "upsource";
	public final static String upstorage = "upstorage";
	public final static String upmemorytime = "upmemorytime";
	public final static String uppeopleName = "uppeopleName";
	public final static String upaudiotime = "upaudiotime";
	public final static String upcardstyle = "upcardstyle";
	
	/**
	 * The value is ismemorycard, without the up prefix its neighbours carry, so it must be matched
	 * as that exact text.
	 */
	public final static String upismemorycard = "ismemorycard";
	public final static String upplaceLatitude = "upplaceLatitude";
	public final static String upplaceLongitude = "upplaceLongitude";
	public final static String upplacepic = "upplacepic";
	public final static String StatusId = "statusId";
	public final static String aIsInAlbum = "IsInAlbum";
	public final static String aIsCancel = "iscancel";
	public final static String PhotoUrl = "PhotoUrl";

	public static final String UpdateAlbumList = BASEStr + ".UPDATEALBUMLIST";
	
	public static final String actionLike = BASEStr + ".LIKE";
	public static final String actionDeletePic = BASEStr + ".DELETEPIC";
	public static final String actionDeleteFile = BASEStr + ".DELETEFILE";
	public static final String actionGetTop = BASEStr + ".GETTOP";
	public static final String actionAlbumItem = BASEStr + ".ALBUMITEM";
	public static final String actionAlbumInit = BASEStr + ".ALBUMINIT";
	/**
	 * The suffix is mixed case, giving com.github.telraren.MemberItemDao.
	 */
	public static final String actionMemberItemDao = BASEStr + ".MemberItemDao";
	
	public static final String aAlbumItem = "albumItem";
	public static final String aUpId = "progressid";
	public static final String aUpProgress = "upprogress";
	public static final String aUpSpeed = "upspeed";
	public static final String aUpSized = "upsized";
	public static final String aUpNumd = "upnumd";
	public static final String aisPause = "aisPause";
	/**
	 * The value ends in STARTERSONALBEIFEN, which differs from the PERSONALBEIFEN and
	 * PAUSEPERSONALBEIFEN values that follow, so the three never match each other.
	 */
	public static final String startPersonalBeifenPhoto = BASEStr + ".STARTERSONALBEIFEN";
	public static final String actionPersonalBeifenPhoto = BASEStr + ".PERSONALBEIFEN";
	public static final String PausePersonalBeifenPhoto = BASEStr + ".PAUSEPERSONALBEIFEN";
	public static final String actionStatus = BASEStr + ".STATUS";
	/**
	 * From here to HomeMeFragmentClose each value equals its own name and carries no prefix.
	 */
	public static final String UserGetData = "UserGetData";
	public static final String HomeActiveFragmentOpen = "HomeActiveFragmentOpen";
	public static final String HomeFindFragmentOpen = "HomeFindFragmentOpen";
	public static final String HomeAlbumFragmentOpen = "HomeAlbumFragmentOpen";
	public static final String HomeMeFragmentOpen = "HomeMeFragmentOpen";
	public static final String HomeActiveFragmentClose = "HomeActiveFragmentClose";
	public static final String HomeFindFragmentClose = "HomeFindFragmentClose";
	public static final String HomeAlbumFragmentClose = "HomeAlbumFragmentClose";
	public static final String HomeMeFragmentClose = "HomeMeFragmentClose";
	
	public static final String IstoSync = "IstoSync";
	public static final String actionStartUp = BASEStr + ".STARTUP";
	public static final String actionUserStatus = BASEStr + ".USERSTATUS";
	public static final String IstoSetWifi= "IstoSetWifi";
	public static final String aAddDirection = "AddDirection";
	
	/**
	 * These three names carry no BASEStr prefix; their values are the bare strings
	 * Timelineloadmore, PhotoWalllloadmore and albumwallswitch.
	 */
	public static final String actionTimelineloadmore = "Timelineloadmore";
	/**
	 * The text has three l's, PhotoWalllloadmore, so matching code must use this constant rather
	 * than retyping the name.
	 */
	public static final String actionPhotoWallloadmore = "PhotoWalllloadmore";
	public static final String actionPhotoAlbumwallswitch = "albumwallswitch";
	public static final String PhotoPosition = "PhotoPosition";
	public static final String UpdateshowMessageNum = BASEStr + ".SHOWMESSAGENUM";
	public static final String scanstart = "scanstart";
	/**
	 * Joined without a dot, so the value is com.github.telrarenUPDATEDOWNNUMS.
	 */
	public static final String actionupdateDownNums = BASEStr + "UPDATEDOWNNUMS";
	/**
	 * Also joined without a dot: com.github.telrarenUPDATESELECTNUMS.
	 */
	public static final String actionUpdateSelectNums = BASEStr + "UPDATESELECTNUMS";
	public static final String actionTransferSelectUpdate = BASEStr + ".TRANSFERSELECTUPDATE";
	public static final String actionTransferAlbumUpdate = BASEStr + ".TRANSFERALBUMUPDATE";
	public static final String actionCloseLocationEdit = BASEStr + ".CLOSELOCATIONEDIT";
	public static final String actionCloseTransferSelect = BASEStr + ".CLOSETRANSFERSELECT";
	public static final String actionComment = BASEStr +".COMMENT";
	public static final String actionPublishVideo = BASEStr + ".PUBLISHVIDEO";
	public static final String actionPublishElement = BASEStr + ".PUBLISHELEMENT";
	public final static String topgridviewopen = "topgridviewopen";
	public final static String topgridviewclose = "topgridviewclose";
	public final static String updatetopgridview = "updatetopgridview";
	public final static String updatebuttomgridview = "updatebuttomgridview";
	public final static String takevideo = "takevideo";
	public final static String takephoto = "takephoto";
	public final static String quanxianupdate = "quanxianupdate";
	public final static String numcodepasswordmm = "numcodepasswordmm";
	public final static String numcodepasswordbb = "numcodepasswordbb";
	public final static String mynetwork = "mynetwork";
	public final static String networkType = "networkType";
	/**
	 * network3GWIFI and networkOnlyWIFI hold the distinct values 3GWIFI and OnlyWIFI, so comparing
	 * a stored string with either constant tells the two apart.
	 */
	public final static String network3GWIFI = "3GWIFI";
	public final static String networkOnlyWIFI = "OnlyWIFI";
	public final static String networkFrist = "networkFrist";
	/**
	 * The suffix FailedUpLoad is mixed case, and since matching is case-sensitive it differs from
	 * an all-capitals FAILEDUPLOAD.
	 */
	public static final String actionFailedUpLoad = BASEStr + ".FailedUpLoad";
	public static final String actionUpdateProgress = BASEStr + ".UPDATEPROGRESS";
	public static final String actionCancelUpLoad = BASEStr + ".CANCELUPLOAD";
	public static final String actionStartUpload = BASEStr + ".STARTUPLOAD";
	public static final String actionCloseAlbum = BASEStr + ".CLOSEALBUM";
	public static final String aAddData = "AddData";
	/**
	 * Joined without a dot, so the value is com.github.telrarenIMAGEEDITFINISH.
	 */
	public static final String actionImageEditFinish = BASEStr + "IMAGEEDITFINISH";
	public static final String doClickStatusZhiDing = BASEStr + ".DOCLICKSTATUSZHIDING";
	public static final String doClickStatusShare = BASEStr + ".DOCLICKSTATUSSHARE";
	public static final String actionDeleteSelectUpdate = BASEStr + ".DELETESELECTUPDATE";
	public static final String IsAdd = "isAdd";
	public static final String mainerweima = "mainerweima";
	public static final String actionCancelBackupPhoto = BASEStr + ".CANCELBACKUPPHOTO";
	public static final String mypassword = "mypassword";
	public static final String actionDeleteUpload = BASEStr + ".DELETEUPLOAD";
	public static final String updateMemberQuanXian = "updateMemberQuanXian";
	public static final String upcoverUrl = "upcoverUrl";
}
