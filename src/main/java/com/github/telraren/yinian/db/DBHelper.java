/*
 * Opens the app's SQLite database file and defines its two tables: upprogress, one row per queued
 * upload with its content and status, and upimgkey, one row per image linked back to a progress
 * row through upid. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored
 * version is lower than the one passed in. onUpgrade drops both tables through exits and recreates
 * them from the same statements, so any stored rows are discarded. DBManager opens it through the
 * one-argument constructor and getWritableDatabase.
 */
package com.github.telraren.yinian.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zhuiyinanian.db";
	/**
	 * Stored schema version; opening with a larger version, as the second constructor allows,
	 * makes SQLiteOpenHelper run onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context ctx) {
		// 需要数据库名，工厂默认为空，版本号
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets the caller choose the version, e.g. passing 2 against a file stored at 1 triggers
	 * onUpgrade(db, 1, 2) on the next getWritableDatabase.
	 */
	public DBHelper(Context ctx, int version) {
		super(ctx, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here is the order DBManager.addUpProgress binds its positional values in,
		// so a new column must go in the same position in both places and in onUpgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS upprogress("
				+ "id INTEGER   PRIMARY KEY  AUTOINCREMENT, "
				+ "upuid       varchar(50) NOT NULL, "
				+ "upgid       text, "
				+ "upgimid       text, "
				+ "upisofficial  INTEGER, "
				+ "upgname     varchar(25), "
				+ "uptype      INTEGER, "
				+ "uppush      INTEGER, "
				+ "upcontent   text, "
				+ "upeplace   text, "
				+ "uptime      varchar(25), "
				+ "upsize      varchar(25), "
				+ "upstatus    INTEGER, "
				+ "upfirstimg  varchar(255), "
				+ "upismemorycard   INTEGER, "
				+ "uptags    text, "
				+ "upaudio    text, "
				+ "upstorage    varchar(25), "
				+ "upmemorytime    text, "
				+ "upplace    text, "
				+ "upcardstyle    text, "
				+ "upaudiotime    text, "
				+ "upcoverurl    text, "
				+ "upplacepic    text, "
				+ "upplacelongitude    text, "
				+ "upplacelatitude    text, "
				+ "uppeoplename    text, "
				+ "upmain    text, "
				+ "upsource    text, "
				+ "upispush    text, "
				+ "verifypicaddress    text, "
				+ "totalnum    text, "
				+ "totalmoney    text);");
		// upid holds the id of the owning upprogress row; no foreign key is declared, so
		// DBManager.deleteUpProgressById removes these rows itself.
		db.execSQL("CREATE TABLE IF NOT EXISTS upimgkey("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "upid      INTEGER, "
				+ "upaddress varchar(255), " + "upimgsize varchar(25), "
				+ "upkey     varchar(50));");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除旧表后按当前结构重建
		exits(db, "upprogress");
		exits(db, "upimgkey");
		// These two statements must stay identical to onCreate's, since upgraded and freshly
		// created databases are read by the same queries.
		db.execSQL("CREATE TABLE IF NOT EXISTS upprogress("
				+ "id INTEGER   PRIMARY KEY  AUTOINCREMENT, "
				+ "upuid       varchar(50) NOT NULL, "
				+ "upgid       text, "
				+ "upgimid       text, "
				+ "upisofficial  INTEGER, "
				+ "upgname     varchar(25), "
				+ "uptype      INTEGER, "
				+ "uppush      INTEGER, "
				+ "upcontent   text, "
				+ "upeplace   text, "
				+ "uptime      varchar(25), "
				+ "upsize      varchar(25), "
				+ "upstatus    INTEGER, "
				+ "upfirstimg  varchar(255), "
				+ "upismemorycard   INTEGER, "
				+ "uptags    text, "
				+ "upaudio    text, "
				+ "upstorage    varchar(25), "
				+ "upmemorytime    text, "
				+ "upplace    text, "
				+ "upcardstyle    text, "
				+ "upaudiotime    text, "
				+ "upcoverurl    text, "
				+ "upplacepic    text, "
				+ "upplacelongitude    text, "
				+ "upplacelatitude    text, "
				+ "uppeoplename    text, "
				+ "upmain    text, "
				+ "upsource    text, "
				+ "upispush    text, "
				+ "verifypicaddress    text, "
				+ "totalnum    text, "
				+ "totalmoney    text);");
		db.execSQL("CREATE TABLE IF NOT EXISTS upimgkey("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "upid      INTEGER, "
				+ "upaddress varchar(255), " + "upimgsize varchar(25), "
				+ "upkey     varchar(50));");
	}

	/**
	 * 若表存在则删除该表
	 * 
	 * @return 表是否存在
	 */
	public boolean exits(SQLiteDatabase db, String tab) {
		// Looks the name up in sqlite_master with a bound parameter and drops the table when a row
		// comes back; with no such table it returns false and changes nothing.
		boolean exit = false;
		Cursor cursor = null;
		String sql = "select * from sqlite_master where name=?";
		cursor = db.rawQuery(sql, new String[] { String.valueOf(tab) });
		if (cursor.getCount() != 0) {
			exit = true;
			db.execSQL("DROP TABLE " + tab);
		}
		cursor.close();
		return exit;
	}
}
