/*
 * Collects fixed values as public static final fields: Chinese status and error messages, a
 * zero-based table of month abbreviations, three int request codes, and many short String keys.
 * Several keys share the same text, such as PARAM_CITY and YNS_CITY, so either constant names the
 * same entry. Others differ only in letter case, such as userid and userId, and are distinct keys
 * because string matching is case-sensitive.
 */
package com.github.telraren.yinian.datas;

@SuppressWarnings("javadoc")
public class CommonConstants {

	public static final int SYSTEM_ID = 10;
	/**
	 * The TIP_LOAD values are progress messages meaning loading, logging in, uploading and
	 * stitching images; TIP_INPUT_USERNAME asks for a user name, and TIP_ERROR_PASSWORD says the
	 * login details were wrong.
	 */
	public static final String TIP_LOAD_DATA = "正在加载...";
	public static final String TIP_LOAD_LOGIN = "正在登录...";
	public static final String TIP_LOAD_UP = "正在上传...";
	public static final String TIP_LOAD_IMG = "正在拼接图片...";
	public static final String TIP_INPUT_USERNAME = "请输入用户名";
	public static final String TIP_ERROR_PASSWORD = "亲爱的，你的登录信息写错了！";
	public static final String LOADING = "loading";
	public static final String INITIALIZE = "initialize";
	public static final String YNISME = "isme";
	public static final String YNDATAS = "datas";
	public static final String YNPOSITION = "position";
	public static final String PARAM_CITY = "city";
	public static final String PARAM_NICKNAME = "nickname";
	public static final String PARAM_OPENID = "openid";
	public static final String PARAM_PROVINCE = "province";
	public static final String PARAM_UNIONID = "unionid";
	public static final String PARAM_WECHATPIC = "headimgurl";
	public static final String PARAM_WECHATSEX = "sex";

	/* 动态 **/
	public static final String TIMELINE = "timeLine";
	public static final String TIMEWALL = "timeWall";
	public static final String TIMEWALLMEMBER = "timeWallMember";
	public static final String TIMEWALLMORE = "timeWallMore";
	public static final String ZANPAIHANG = "zanpaihang";
	/**
	 * Index 0 holds JAN and index 11 holds DEC, so a zero-based month number selects its
	 * abbreviation directly, e.g. 4 gives MAY; a one-based month needs 1 subtracted first.
	 */
	public static final String[] mouthlist = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT",
			"NOV", "DEC" };

	/**
	 * In decimal these are 4097, 4098 and 4113, so all three request codes differ and can be told
	 * apart in one switch.
	 */
	public static final int REQ_GROUP_MANAGE = 0x1001;
	public static final int REQ_ALERT_GNAME = 0x1002;
	public static final int REQ_SORT = 0x1011;

	/* 网络 **/
	public static final String YN_NET_LINK = "访问失败，请检查网络连接状况";
	/**
	 * Zero is held as the one-character String "0", so it matches text and never an int.
	 */
	public static final String YN_ZERO = "0";
	/** 请求CODE */
	public static final String REQ_CODE = "reqCode";
	/** 请求结果 */
	public static final String REQ_DATA = "reqDATA";
	/** 返回MSG */
	public static final String YNS_INFO_DATA = "data";
	/**
	 * Shares the text type with YNS_TYPE, so the two name the same key.
	 */
	public static final String YNS_INFO_TYPE = "type";
	public static final String YNS_GROUP_NAME = "groupName";
	public static final String YNS_EID = "eid";
	/**
	 * The value userid differs from YNS_USERID's userId only in case, so the two are separate
	 * keys.
	 */
	public static final String YNS_USER_ID = "userid";
	/**
	 * YNS_CITY, YNS_PROVINCE and YNS_NICKNAME repeat the text of the PARAM_ constants above and so
	 * address the same keys.
	 */
	public static final String YNS_CITY = "city";
	public static final String YNS_PROVINCE = "province";
	public static final String YNS_NICKNAME = "nickname";
	public static final String YNS_WECHATPIC = "wechatPic";
	public static final String YNS_WECHATNICKNAME = "wechatNickname";
	public static final String YNS_WECHATSEX = "wechatSex";
	/**
	 * Same text, source, as YNS_SOURCE further down.
	 */
	public static final String YNS_CHANELSOURCE = "source";
	public static final String YNS_STORAGE = "storage";
	public static final String YNS_TOTALMONEY = "totalMoney";
	public static final String YNS_TOTALNUM = "totalNum";
	public static final String YNS_TRANSACTIONID = "transactionID";
	public static final String YNS_EPLACE = "eplace";
	public static final String YNS_CONTENT = "content";
	public static final String YNS_APP_VERSION = "version";
	public static final String YNS_USERNAME = "username";
	public static final String YNS_PASSWORD = "password";
	public static final String YNS_PHONENUMBER = "phoneNumber";
	/**
	 * phonenumber is all lower case while YNS_PHONENUMBER is phoneNumber, so they are different
	 * keys.
	 */
	public static final String phonenumber = "phonenumber";
	public static final String YNS_ADDRESS = "address";
	public static final String YNS_ACCOUNTNUMBER = "accountNumber";
	public static final String YNS_PIC_ADDRESS = "picAddress";
	public static final String YNS_SIGN = "sign";
	public static final String YNS_SIGNTYPE = "signType";
	public static final String YNS_SPACE_NAME = "spaceName";
	public static final String YNS_PORT = "port";
	public static final String YNS_URL = "url";
	public static final String YNS_GROUPID = "groupID";
	public static final String YNS_USERID = "userId";
	public static final String YNS_LASTUID = "lastUid";
	public static final String YNS_PIC = "pic";
	public static final String YNS_DATE = "date";
	public static final String YNS_PIC_MODE = "mode";
	public static final String YNS_PIC_MD5 = "md5";
	public static final String YNS_PIC_CREATETIME = "createTime";
	public static final String YNS_VERIFYPICADDRESS = "verifyPicAddress";
	public static final String YNS_PIC_REMARK = "remark";
	public static final String YNS_PIC_AID = "aid";
	public static final String YNS_PID = "pid";
	public static final String YNS_PLACEPIC = "placePic";
	public static final String YNS_PLACELATITUDE = "placeLatitude";
	public static final String YNS_PLACELONGITUDE = "placeLongitude";
	public static final String YNS_IS_PUSH = "isPush";

	/* 微信登录 **/
	public static final String YNS_WECHATNOPENID = "openId";
	/**
	 * openId and unionId are capitalised, unlike the all-lower-case PARAM_OPENID, PARAM_UNIONID
	 * and YNS_OPENID, so they do not match one another.
	 */
	public static final String YNS_WECHATNUNIONID = "unionId";
	/* 群组 **/
	public static final String YNS_GROUP_TYPE = "groupType";
	public static final String YNS_GROUP_NEW_TYPE = "groupNewType";
	public static final String YNS_SOURCE = "source";
	/**
	 * groupid here, groupId in YNS_GROUP_Id and groupID in YNS_GROUPID differ only in case, so
	 * they are three distinct keys.
	 */
	public static final String YNS_GROUP_ID = "groupid";
	public static final String YNS_PGID = "pgid";
	public static final String YNS_PEOPLENAME = "peopleName";

	/* 默认 **/
	public static final String UNKNOW_ID = "YZadZjYx";
	public static final String YNS_SHOTPLACE = "shotplace";
	public static final String YNS_SHOTTIME = "shottime";
	public static final String YNS_AUDIOTIME = "audiotime";

	/* 获取 **/
	public static final String YNS_MAIN = "main";
	public static final String YNS_AUDIO = "audio";
	public static final String YNS_GROUP_Id = "groupId";
	public static final String YNS_COMMENT_USER_ID = "commentUserId";
	public static final String YNS_COMMENTED_USER_ID = "commentedUserId";
	public static final String YNS_OWNER = "owner";
	public static final String YNS_DEL_COMMENT = "commentID";
	public static final String YNS_GROUP_ISTOP = "isTop";
	public static final String YNS_TYPE = "type";
	public static final String YNS_MIN_ID = "minID";
	public static final String YNS_MAX_ID = "maxID";
	public static final String YNS_PLACE = "place";
	public static final String YNS_EVENT_ID = "eventId";
	public static final String YNS_MESSAGE_ID = "messageID";
	public static final String YNS_OPENID = "openid";
	public static final String YNS_PAGENUM = "pagenum";
	public static final String YNS_INVITEUSERID = "inviteUserId";
	public static final String YNS_MEMORYTIME = "memorytime";
	/**
	 * uploadTime here and uploadtime on the next line differ in the case of one letter and are
	 * separate keys.
	 */
	public static final String YNS_UPLOADTIME = "uploadTime";
	public static final String YNS_UPLOADtime = "uploadtime";
	public static final String YNS_UID = "uid";
	public static final String YNS_SEARCHLIMIT = "searchLimit";
	public static final String YNS_NAME = "name";

}
