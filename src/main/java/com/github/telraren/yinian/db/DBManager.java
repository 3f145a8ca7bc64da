/*
 * Reads and writes the upload queue kept in the database DBHelper defines: one upprogress row per
 * upload and one upimgkey row per image in it. A caller inserts the progress row with
 * addUpProgress, uses the returned id as upid when inserting image rows with addUpImgKey, then
 * marks each image uploaded by storing its server key with updateUpKey. An empty upkey marks an
 * image not yet uploaded, which queryNullKeyById, getUpedNumById and getUpedSizeById rely on.
 * Every method works on the single writable connection opened in the constructor, so none may be
 * called after closeDB.
 */
package com.github.telraren.yinian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.YNDoSecretUtils;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private DBHelper helper;
	/**
	 * Opened once in the constructor and shared by every method until closeDB.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		// getWritableDatabase creates or upgrades the tables through DBHelper on first use, so the
		// constructor may do disk work.
		db = helper.getWritableDatabase();
	}

	/**
	 * add upProgress
	 * 
	 * @param upProgress
	 *            要保存的上传进度
	 * @return 返回upProgress在数据库中的id值
	 */
	public int addUpProgress(YNUpProgress upProgress) {
		// Stays 0 if the id query returns no row.
		int t = 0;
		db.beginTransaction();
		try {
			// Values bind positionally after a null id, which lets AUTOINCREMENT assign the key;
			// their order must match the column order in DBHelper.onCreate. upuid and upgid are
			// stored as given, while the query methods pass them through
			// YNDoSecretUtils.getSecretStr when reading.
			db.execSQL(
					"INSERT INTO upprogress VALUES(null,? ,?,?,? ,? ,? ,? ,? ,?,? ,? ,? ,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { upProgress.upuid, upProgress.upgid,
							upProgress.upgimid, upProgress.upisofficial,
							upProgress.upgname, upProgress.uptype,
							upProgress.uppush, upProgress.upcontent,
							upProgress.upeplace, upProgress.uptime,
							upProgress.upsize, upProgress.upstatus,
							upProgress.upfirstimg, upProgress.upismemorycard,
							upProgress.uptags, upProgress.upaudio,
							upProgress.upstorage, upProgress.upmemorytime,
							upProgress.upplace, upProgress.upcardstyle,
							upProgress.upaudiotime, upProgress.upcoverurl,
							upProgress.upplacepic,
							upProgress.upplacelongitude,
							upProgress.upplacelatitude,
							upProgress.uppeoplename, upProgress.upmain,
							upProgress.upsource, upProgress.upispush,upProgress.verifypicaddress,
							upProgress.totalnum,upProgress.totalmoney });

			// last_insert_rowid() is per connection, and this runs on the same connection inside
			// the same transaction, so it yields the row just inserted; selecting it FROM
			// upprogress returns that same value once per table row, and only the first is read.
			Cursor cursor = db.rawQuery(
					"select last_insert_rowid() from upprogress", null);
			if (cursor.moveToFirst())
				t = cursor.getInt(0);
			cursor.close();
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交

		} finally {
			db.endTransaction(); // 处理完成
		}
		return t;
	}

	/**
	 * add by list
	 * 
	 * @param lists
	 *            集合
	 */
	public void addUpImgKey(List<YNUpImgKey> lists) {
		// All inserts share one transaction: if any throws, setTransactionSuccessful is skipped
		// and endTransaction rolls every row of the list back; an empty list commits nothing.
		db.beginTransaction();
		try {
			for (YNUpImgKey onUpImgKey : lists) {
				// The id placeholder is null, so the item's own id field is ignored and SQLite
				// assigns one; upid must already hold an id returned by addUpProgress.
				db.execSQL("INSERT INTO upimgkey VALUES(null,? ,? ,? ,?)",
						new Object[] { onUpImgKey.upid, onUpImgKey.upaddress,
								onUpImgKey.upimgsize, onUpImgKey.upkey });
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 处理完成

		}
	}

	/**
	 * 返回一个upid下的表中key为空字符串的upimgkey，表示其上传未成功的实体
	 * 
	 * @param upid
	 *            所属upprogress的id
	 */
	public ArrayList<YNUpImgKey> queryNullKeyById(int upid) {
		ArrayList<YNUpImgKey> upImgkey = new ArrayList<YNUpImgKey>();
		// Matches only upkey equal to the empty string; a row whose upkey is NULL fails the SQL
		// comparison and is not returned.
		Cursor c = db.rawQuery(
				"SELECT * FROM upimgkey WHERE upid = ? AND upkey = ? ",
				new String[] { String.valueOf(upid), "" });
		while (c.moveToNext()) {
			YNUpImgKey onUpImgKey = new YNUpImgKey();
			onUpImgKey.id = c.getInt(c.getColumnIndex("id"));
			onUpImgKey.upid = c.getInt(c.getColumnIndex("upid"));
			onUpImgKey.upaddress = c.getString(c.getColumnIndex("upaddress"));
			onUpImgKey.upimgsize = c.getString(c.getColumnIndex("upimgsize"));
			onUpImgKey.upkey = c.getString(c.getColumnIndex("upkey"));
			upImgkey.add(onUpImgKey);
		}
		c.close();
		return upImgkey;
	}

	/**
	 * 获取已经上传的尺寸大小
	 * 
	 * @return 返回该表已经上传的尺寸大小
	 */
	public long getUpedSizeById(int upid) {
		// Sums upimgsize over this upid's images whose key StringUtils.isEmpty rejects, e.g. sizes
		// 100, 200, 50 with keys k1, empty, k3 give 150.
		long t = 0;
		Cursor c = db.rawQuery("SELECT * FROM upimgkey WHERE upid = ?",
				new String[] { String.valueOf(upid) });
		while (c.moveToNext()) {
			// Parsed before the key check, so every row of the upid, uploaded or not, must hold a
			// decimal integer string here; otherwise Long.parseLong throws NumberFormatException.
			long onSize = Long.parseLong(c.getString(c
					.getColumnIndex("upimgsize")));
			String key = c.getString(c.getColumnIndex("upkey"));
			if (!StringUtils.isEmpty(key)) {
				t += onSize;
			}
		}
		c.close();
		return t;
	}

	/**
	 * 获取已经上传的finish图片数量
	 * 
	 * @return 返回该表已经上传的图片数量
	 */
	public int getUpedNumById(int upid) {
		// Counts the same rows getUpedSizeById sums, so for keys k1, empty, k3 it returns 2.
		int t = 0;
		Cursor c = db.rawQuery("SELECT * FROM upimgkey WHERE upid = ?",
				new String[] { String.valueOf(upid) });
		while (c.moveToNext()) {
			String key = c.getString(c.getColumnIndex("upkey"));
			if (!StringUtils.isEmpty(key)) {
				t++;
			}
		}
		c.close();
		return t;
	}

	/**
	 * 更新已上传的图片key(服务器地址)
	 * 
	 * @param id
	 *            upimgkey表主键
	 * @param upkey
	 *            图片key
	 */
	public void updateUpKey(int id, String upkey) {
		// Only upkey changes; setting a non-empty key moves the image out of queryNullKeyById and
		// into the uploaded counts. An id matching no row updates nothing.
		ContentValues cv = new ContentValues();
		cv.put("upkey", upkey);
		db.update("upimgkey", cv, "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 更新进度的status值
	 * 
	 * @param id
	 *            更新id
	 * @param status
	 *            true存为1，false存为0
	 */
	public void updateUpStatus(int id, boolean status) {
		// Stored as 1 or 0 because the upstatus column is INTEGER; readers get that int back in
		// YNUpProgress.upstatus.
		int upstatus = 0;
		if (status) {
			upstatus = 1;
		}
		ContentValues cv = new ContentValues();
		cv.put("upstatus", upstatus);
		db.update("upprogress", cv, "id = ?", new String[] { String.valueOf(id) });

	}

	/**
	 * 更新总体进度的大小
	 * 
	 * @param str
	 *            总体进度的大小
	 */
	public void updateUpSizeById(int id, String str) {
		// upsize is stored as the given text; no format is checked here.
		ContentValues cv = new ContentValues();
		cv.put("upsize", str);
		db.update("upprogress", cv, "id = ?", new String[] { String.valueOf(id) });

	}

	/**
	 * delete one progress by id
	 */
	public void deleteUpProgressById(int id) {
		// Removes the progress row and then the image rows that point at it by upid; the two
		// deletes run outside a transaction, each committing on its own.
		db.delete("upprogress", "id = ?", new String[] { String.valueOf(id) });
		db.delete("upimgkey", "upid = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 得到UpProgress
	 * 
	 * @return 返回全部UpProgress的List集合
	 */
	public List<YNUpProgress> queryUpProgressAll() {
		ArrayList<YNUpProgress> upProgresss = new ArrayList<YNUpProgress>();
		// Reuses the public cursor query and closes it here once every row is copied.
		Cursor c = queryTheCursorUpProgress();
		while (c.moveToNext()) {
			YNUpProgress onUpProgress = new YNUpProgress();
			onUpProgress.id = c.getInt(c.getColumnIndex("id"));
			// Only upuid and upgid are passed through YNDoSecretUtils.getSecretStr; the other
			// columns are copied as read.
			onUpProgress.upuid = YNDoSecretUtils.getSecretStr(c.getString(c
					.getColumnIndex("upuid")));
			onUpProgress.upgid = YNDoSecretUtils.getSecretStr(c.getString(c
					.getColumnIndex("upgid")));
			onUpProgress.upgimid = c.getString(c.getColumnIndex("upgimid"));

			onUpProgress.upisofficial = c.getInt(c
					.getColumnIndex("upisofficial"));
			onUpProgress.upgname = c.getString(c.getColumnIndex("upgname"));
			onUpProgress.uptype = c.getInt(c.getColumnIndex("uptype"));
			onUpProgress.uppush = c.getInt(c.getColumnIndex("uppush"));
			onUpProgress.upcontent = c.getString(c.getColumnIndex("upcontent"));
			onUpProgress.upeplace = c.getString(c.getColumnIndex("upeplace"));
			onUpProgress.uptime = c.getString(c.getColumnIndex("uptime"));
			onUpProgress.upsize = c.getString(c.getColumnIndex("upsize"));
			onUpProgress.upstatus = c.getInt(c.getColumnIndex("upstatus"));
			onUpProgress.upfirstimg = c.getString(c
					.getColumnIndex("upfirstimg"));

			onUpProgress.upismemorycard = c.getInt(c
					.getColumnIndex("upismemorycard"));
			onUpProgress.uptags = c.getString(c.getColumnIndex("uptags"));

			onUpProgress.upaudio = c.getString(c.getColumnIndex("upaudio"));
			onUpProgress.upstorage = c.getString(c.getColumnIndex("upstorage"));
			onUpProgress.upmemorytime = c.getString(c
					.getColumnIndex("upmemorytime"));

			onUpProgress.upplace = c.getString(c.getColumnIndex("upplace"));
			onUpProgress.upcardstyle = c.getString(c
					.getColumnIndex("upcardstyle"));
			onUpProgress.upaudiotime = c.getString(c
					.getColumnIndex("upaudiotime"));
			onUpProgress.upcoverurl = c.getString(c
					.getColumnIndex("upcoverurl"));
			onUpProgress.upplacepic = c.getString(c
					.getColumnIndex("upplacepic"));

			onUpProgress.upplacelongitude = c.getString(c
					.getColumnIndex("upplacelongitude"));
			onUpProgress.upplacelatitude = c.getString(c
					.getColumnIndex("upplacelatitude"));
			onUpProgress.uppeoplename = c.getString(c
					.getColumnIndex("uppeoplename"));
			onUpProgress.upmain = c.getString(c.getColumnIndex("upmain"));
			onUpProgress.upsource = c.getString(c.getColumnIndex("upsource"));
			onUpProgress.upispush = c.getString(c.getColumnIndex("upispush"));
			onUpProgress.verifypicaddress = c.getString(c.getColumnIndex("verifypicaddress"));
			onUpProgress.totalnum = c.getString(c.getColumnIndex("totalnum"));
			onUpProgress.totalmoney = c.getString(c.getColumnIndex("totalmoney"));

			// Objects added here leave type and eid unset.
			upProgresss.add(onUpProgress);
		}
		c.close();
		return upProgresss;
	}

	/**
	 * 按id查询UpProgress
	 * 
	 * @param id
	 *            数据库中UpProgress的表项
	 * @return 查询到的UpProgress，无记录时各字段为默认值
	 */
	public YNUpProgress queryUpProgressById(int id) {
		// Created before the query so an unknown id yields an object with default fields, id 0 and
		// null strings, rather than null.
		YNUpProgress upProgress = new YNUpProgress();
		Cursor c = db.rawQuery("SELECT * FROM upprogress WHERE id = ?",
				new String[] { String.valueOf(id) });
		// id is the primary key, so the loop runs at most once.
		while (c.moveToNext()) {
			upProgress.id = c.getInt(c.getColumnIndex("id"));
			upProgress.upuid = YNDoSecretUtils.getSecretStr(c.getString(c
					.getColumnIndex("upuid")));
			upProgress.upgid = YNDoSecretUtils.getSecretStr(c.getString(c
					.getColumnIndex("upgid")));
			upProgress.upgimid = c.getString(c.getColumnIndex("upgimid"));

			upProgress.upisofficial = c.getInt(c.getColumnIndex("upisofficial"));
			upProgress.upgname = c.getString(c.getColumnIndex("upgname"));
			upProgress.uptype = c.getInt(c.getColumnIndex("uptype"));
			upProgress.uppush = c.getInt(c.getColumnIndex("uppush"));
			upProgress.upcontent = c.getString(c.getColumnIndex("upcontent"));
			upProgress.upeplace = c.getString(c.getColumnIndex("upeplace"));
			upProgress.uptime = c.getString(c.getColumnIndex("uptime"));
			upProgress.upsize = c.getString(c.getColumnIndex("upsize"));
			upProgress.upstatus = c.getInt(c.getColumnIndex("upstatus"));
			upProgress.upfirstimg = c.getString(c.getColumnIndex("upfirstimg"));

			upProgress.upismemorycard = c.getInt(c
					.getColumnIndex("upismemorycard"));
			upProgress.uptags = c.getString(c.getColumnIndex("uptags"));

			upProgress.upaudio = c.getString(c.getColumnIndex("upaudio"));

			upProgress.upstorage = c.getString(c.getColumnIndex("upstorage"));
			upProgress.upmemorytime = c
					.getString(c.getColumnIndex("upmemorytime"));
			upProgress.upplace = c.getString(c.getColumnIndex("upplace"));
			upProgress.upcardstyle = c
					.getString(c.getColumnIndex("upcardstyle"));
			upProgress.upaudiotime = c
					.getString(c.getColumnIndex("upaudiotime"));

			upProgress.upcoverurl = c.getString(c.getColumnIndex("upcoverurl"));
			upProgress.upplacepic = c.getString(c.getColumnIndex("upplacepic"));

			upProgress.upplacelongitude = c.getString(c
					.getColumnIndex("upplacelongitude"));
			upProgress.upplacelatitude = c.getString(c
					.getColumnIndex("upplacelatitude"));
			upProgress.uppeoplename = c.getString(c
					.getColumnIndex("uppeoplename"));
			upProgress.upmain = c.getString(c.getColumnIndex("upmain"));
			upProgress.upsource = c.getString(c.getColumnIndex("upsource"));
			upProgress.upispush = c.getString(c.getColumnIndex("upispush"));
			upProgress.verifypicaddress = c.getString(c.getColumnIndex("verifypicaddress"));
			upProgress.totalnum = c.getString(c.getColumnIndex("totalnum"));
			upProgress.totalmoney = c.getString(c.getColumnIndex("totalmoney"));

		}
		c.close();
		return upProgress;
	}

	/**
	 * 表内会上传至服务器的图片地址
	 * 
	 * @param upid
	 *            创建表返回的id值
	 * @return 返回key（服务器地址）List集合
	 */
	public ArrayList<String> queryUpKeysById(int upid) {
		// Includes one entry per image row in cursor order, empty and NULL keys included.
		ArrayList<String> key = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT * FROM upimgkey WHERE upid = ?",
				new String[] { String.valueOf(upid) });
		while (c.moveToNext()) {
			key.add(c.getString(c.getColumnIndex("upkey")));
		}
		c.close();
		return key;
	}

	/**
	 * 表内会上传至服务器的图片全部信息
	 * 
	 * @param upid
	 *            创建表返回的id值
	 * @return 返回YNUpImgKey的List集合
	 */
	public List<YNUpImgKey> queryUpImgKeyById(int upid) {
		// Reads the same columns as queryNullKeyById but without the upkey filter.
		List<YNUpImgKey> YNUpImgKeys = new ArrayList<YNUpImgKey>();
		Cursor c = db.rawQuery("SELECT * FROM upimgkey WHERE upid = ?",
				new String[] { String.valueOf(upid) });
		while (c.moveToNext()) {
			YNUpImgKey onUpImgKey = new YNUpImgKey();
			onUpImgKey.id = c.getInt(c.getColumnIndex("id"));
			onUpImgKey.upid = c.getInt(c.getColumnIndex("upid"));
			onUpImgKey.upaddress = c.getString(c.getColumnIndex("upaddress"));
			onUpImgKey.upimgsize = c.getString(c.getColumnIndex("upimgsize"));
			onUpImgKey.upkey = c.getString(c.getColumnIndex("upkey"));
			YNUpImgKeys.add(onUpImgKey);
		}
		c.close();
		return YNUpImgKeys;
	}

	/**
	 * 返回数据库中的表
	 * 
	 * @return 返回取upProgress表的游标
	 */
	public Cursor queryTheCursorUpProgress() {
		// The caller owns the returned cursor and must close it.
		return db.rawQuery("SELECT * FROM upprogress", null);
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// Closes the shared connection; this manager can't be used afterwards and a new DBManager
		// is needed.
		db.close();
	}
}
