/*
 * Plain holder for one upprogress row: DBManager.addUpProgress writes its fields positionally into
 * the table and the query methods fill a fresh instance column by column. Fields are public and
 * unchecked; several flags the table stores as INTEGER are ints here, while others holding
 * 0/1-style codes, such as upispush, upmain and upsource, are kept as strings. The four
 * field-taking constructors set growing prefixes of the table's column list, and any field a
 * constructor doesn't take stays at its default, 0 or null, and is inserted that way.
 */
package com.github.telraren.yinian.db;

public class YNUpProgress {
	/**
	 * 0 until the row is read back; addUpProgress ignores it and returns the assigned key instead.
	 */
	public int id; // 主键
	public String upuid; // 标示用户的账号
	/**
	 * Stored as given but passed through YNDoSecretUtils.getSecretStr when read, like upuid.
	 */
	public String upgid;
	public String upgimid; // 村、场景的id
	public String upgname;
	public int upisofficial;
	public int uptype;
	public int uppush; // 是否是朋友圈和朋友，0表示不是，1表示是
	public String upcontent;
	public String upeplace;
	public String uptime;
	public String upsize; // 总体进度的大小
	public int upstatus; // 上传状态，在数据库中以0、1的形式表示
	public String upfirstimg; // 第一张上传的地址，可用于显示封面图片
	public String upaudio; // 音频地址
	public int upismemorycard; // 是否是记忆卡，0表示不是，1表示是
	public String uptags; // 标签和人名
	public String upstorage; // 记忆空间：记忆小屋或个人记忆
	public String upmemorytime; // 记忆时间
	public String upplace; // 如果选择个人的，那么其值为省区id
	public String upcardstyle; // 记忆卡样式，1、2、3、4
	public String upaudiotime;
	public String upcoverurl;
	public String upplacepic; // 地址图片
	public String upplacelongitude; // 地址经度
	public String upplacelatitude; // 地址纬度
	public String uppeoplename; // 朋友或志愿者名字
	public String upmain; // 标示用户登陆的主体，1为个人，2为行政号
	public String upsource; // 标示记忆卡来源，1为村号，2为场景
	public String upispush; // 标示是否推送到朋友圈，0为不推送，1为推送
	public String verifypicaddress; // 标示认证记忆卡人像图片地址
	public String totalnum; // 标示每个文件上传图片个数
	public String totalmoney; // 标示每个文件上传总金额

	/**
	 * type and eid have no column in upprogress, so DBManager neither stores nor reads them.
	 */
	public String type; // 分类
	public String eid;

	/**
	 * Used by the query methods, which then assign each column.
	 */
	public YNUpProgress() {
		super();

	}

	/**
	 * Sets the first 22 columns, up to upcoverurl; the later location, people, source, push and
	 * totals fields stay null and are inserted as NULL.
	 */
	public YNUpProgress(String upuid, String upgid, String upgimid,
			int upisofficial, String upgname, int uptype, int uppush,
			String upcontent, String upeplace, String uptime, String upsize,
			int upstatus, String upfirstimg, int upismemorycard, String uptags,
			String upaudio, String upstorage, String upmemorytime,
			String upplace, String upcardstyle, String upaudiotime,
			String upcoverurl) {
		super();
		this.upuid = upuid;
		this.upgid = upgid;
		this.upgimid = upgimid;
		this.upgname = upgname;
		this.uptype = uptype;
		this.upcontent = upcontent;
		this.upeplace = upeplace;
		this.uptime = uptime;
		this.upsize = upsize;
		this.upisofficial = upisofficial;
		this.upfirstimg = upfirstimg;
		this.upstatus = upstatus;
		this.uppush = uppush;
		this.upismemorycard = upismemorycard;
		this.uptags = uptags;
		this.upaudio = upaudio;
		this.upstorage = upstorage;
		this.upmemorytime = upmemorytime;
		this.upplace = upplace;
		this.upcardstyle = upcardstyle;
		this.upaudiotime = upaudiotime;
		this.upcoverurl = upcoverurl;
	}

	/**
	 * Takes the same 22 values as the constructor above but with upfirstimg before uppush and
	 * upstatus; Java tells the overloads apart by parameter types, so a caller switching between
	 * them must reorder its arguments.
	 */
	public YNUpProgress(String upuid, String upgid, String upgimid,
			int upisofficial, String upgname, int uptype, String upcontent,
			String upeplace, String uptime, String upsize, String upfirstimg,
			int uppush, int upstatus, int upismemorycard, String uptags,
			String upaudio, String upstorage, String upmemorytime,
			String upplace, String upcardstyle, String upaudiotime,
			String upcoverurl) {
		super();
		this.upuid = upuid;
		this.upgid = upgid;
		this.upgimid = upgimid;
		this.upgname = upgname;
		this.uptype = uptype;
		this.upcontent = upcontent;
		this.upeplace = upeplace;
		this.uptime = uptime;
		this.upsize = upsize;
		this.upisofficial = upisofficial;
		this.upfirstimg = upfirstimg;
		this.upstatus = upstatus;
		this.uppush = uppush;
		this.upismemorycard = upismemorycard;
		this.uptags = uptags;
		this.upaudio = upaudio;
		this.upstorage = upstorage;
		this.upmemorytime = upmemorytime;
		this.upplace = upplace;
		this.upcardstyle = upcardstyle;
		this.upaudiotime = upaudiotime;
		this.upcoverurl = upcoverurl;
	}

	/**
	 * Adds upplacepic through upispush, 29 fields in table order; verifypicaddress, totalnum and
	 * totalmoney stay null.
	 */
	public YNUpProgress(String upuid, String upgid, String upgimid,
			int upisofficial, String upgname, int uptype, int uppush,
			String upcontent, String upeplace, String uptime, String upsize,
			int upstatus, String upfirstimg, int upismemorycard, String uptags,
			String upaudio, String upstorage, String upmemorytime,
			String upplace, String upcardstyle, String upaudiotime,
			String upcoverurl, String upplacepic, String upplacelongitude,
			String upplacelatitude, String uppeoplename, String upmain,
			String upsource, String upispush) {
		super();
		this.upuid = upuid;
		this.upgid = upgid;
		this.upgimid = upgimid;
		this.upgname = upgname;
		this.uptype = uptype;
		this.upcontent = upcontent;
		this.upeplace = upeplace;
		this.uptime = uptime;
		this.upsize = upsize;
		this.upisofficial = upisofficial;
		this.upfirstimg = upfirstimg;
		this.upstatus = upstatus;
		this.uppush = uppush;
		this.upismemorycard = upismemorycard;
		this.uptags = uptags;
		this.upaudio = upaudio;
		this.upstorage = upstorage;
		this.upmemorytime = upmemorytime;
		this.upplace = upplace;
		this.upcardstyle = upcardstyle;
		this.upaudiotime = upaudiotime;
		this.upcoverurl = upcoverurl;
		this.upplacepic = upplacepic;
		this.upplacelongitude = upplacelongitude;
		this.upplacelatitude = upplacelatitude;
		this.uppeoplename = uppeoplename;
		this.upmain = upmain;
		this.upsource = upsource;
		this.upispush = upispush;
	}

	/**
	 * Covers all 32 stored columns in the same order as the upprogress table and as addUpProgress
	 * binds them, so a new column belongs here in that same position.
	 */
	public YNUpProgress(String upuid, String upgid, String upgimid,
			int upisofficial, String upgname, int uptype, int uppush,
			String upcontent, String upeplace, String uptime, String upsize,
			int upstatus, String upfirstimg, int upismemorycard, String uptags,
			String upaudio, String upstorage, String upmemorytime,
			String upplace, String upcardstyle, String upaudiotime,
			String upcoverurl, String upplacepic, String upplacelongitude,
			String upplacelatitude, String uppeoplename, String upmain,
			String upsource, String upispush, String verifypicaddress,
			String totalnum, String totalmoney) {
		super();
		this.upuid = upuid;
		this.upgid = upgid;
		this.upgimid = upgimid;
		this.upgname = upgname;
		this.uptype = uptype;
		this.upcontent = upcontent;
		this.upeplace = upeplace;
		this.uptime = uptime;
		this.upsize = upsize;
		this.upisofficial = upisofficial;
		this.upfirstimg = upfirstimg;
		this.upstatus = upstatus;
		this.uppush = uppush;
		this.upismemorycard = upismemorycard;
		this.uptags = uptags;
		this.upaudio = upaudio;
		this.upstorage = upstorage;
		this.upmemorytime = upmemorytime;
		this.upplace = upplace;
		this.upcardstyle = upcardstyle;
		this.upaudiotime = upaudiotime;
		this.upcoverurl = upcoverurl;
		this.upplacepic = upplacepic;
		this.upplacelongitude = upplacelongitude;
		this.upplacelatitude = upplacelatitude;
		this.uppeoplename = uppeoplename;
		this.upmain = upmain;
		this.upsource = upsource;
		this.upispush = upispush;
		this.verifypicaddress = verifypicaddress;
		this.totalnum = totalnum;
		this.totalmoney = totalmoney;
	}
}
