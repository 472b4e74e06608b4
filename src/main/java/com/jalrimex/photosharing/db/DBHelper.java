/*
 * Defines the SQLite file name, the table and column names used by WeiBoDBManager, and the schema.
 * Posts is keyed by a post's UUID. Each Sharing row points back at a post through PostUid and
 * records the platform and the token returned for that share.
 */
package com.jalrimex.photosharing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Uses the fixed file name and version below; the second constructor lets a caller pick both.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Raising this makes onUpgrade run on existing installs, which drops and recreates both
	 * tables.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "weibo.db";

	// 表名
	public static final String TABLE_POSTS = "Posts";
	public static final String TABLE_SHARE = "Sharing";

	// 通用字段
	public static final String SYNCED = "synced";

	// POST表
	public static final String ID = "Uid";
	public static final String CONTENT = "Description";
	public static final String DATE = "CreateTime";
	public static final String PIC_PATH = "Pictures";
	public static final String LAT = "Latitude";
	public static final String LNG = "Longitude";
	public static final String TAG = "Tags";

	// Sharing账号表
	 public static final String POST_ID = "PostUid";
	 public static final String SNS_SOURCE = "SnsSource";
	 public static final String WEIBO_ID = "TrackToken";

	// 用户账号表
	public static final String ACCOUNTUID = "AccountUid";
	public static final String ACCESSTOKEN = "AccessToken";
	public static final String NICKNAME = "NickName";
	public static final String ISVALID = "IsValid";

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer postBuffer = new StringBuffer();
		// WeiBoDBManager.addOneWeiBo inserts values by position without naming columns, so it
		// relies on this order: Uid, Description, Pictures, Latitude, Longitude, Tags, CreateTime,
		// synced.
		postBuffer.append("CREATE TABLE [" + TABLE_POSTS + "] (");
		postBuffer.append("[" + ID + "] TEXT PRIMARY KEY, ");
		postBuffer.append("[" + CONTENT + "] TEXT, ");
		postBuffer.append("[" + PIC_PATH + "] TEXT, ");
		// DOUBLE gives these columns REAL affinity, so the numeric strings from PostBean are
		// stored as numbers and come back as text through Cursor.getString.
		postBuffer.append("[" + LAT + "] DOUBLE, ");
		postBuffer.append("[" + LNG + "] DOUBLE, ");
		postBuffer.append("[" + TAG + "] TEXT, ");
		postBuffer.append("[" + DATE + "] TEXT, ");
		postBuffer.append("[" + SYNCED + "] TEXT) ");


		StringBuffer sharingBuffer = new StringBuffer();
		// Uid is again the primary key, here the share's own UUID, while PostUid holds the post's
		// id; addOneSharing inserts by position in the order Uid, PostUid, SnsSource, TrackToken,
		// CreateTime, synced.
		sharingBuffer.append("CREATE TABLE [" + TABLE_SHARE + "] (");
		sharingBuffer.append("[" + ID + "] TEXT PRIMARY KEY, ");
		sharingBuffer.append("[" + POST_ID + "] TEXT, ");
		sharingBuffer.append("[" + SNS_SOURCE + "] TEXT, ");
		sharingBuffer.append("[" + WEIBO_ID + "] TEXT, ");
		sharingBuffer.append("[" + DATE + "] TEXT, ");
		sharingBuffer.append("[" + SYNCED + "] TEXT) ");

		StringBuffer accountBuffer = new StringBuffer();
		accountBuffer.append("CREATE TABLE [" + TABLE_SHARE + "] (");
		accountBuffer.append("[" + ID + "] TEXT PRIMARY KEY, ");
		accountBuffer.append("[" + ACCESSTOKEN + "] TEXT, ");
		accountBuffer.append("[" + DATE + "] TEXT, ");
		accountBuffer.append("[" + NICKNAME + "] TEXT, ");
		accountBuffer.append("[" + SNS_SOURCE + "] TEXT, ");
		accountBuffer.append("[" + ISVALID + "] TEXT, ");
		accountBuffer.append("[" + SYNCED + "] TEXT) ");

		db.execSQL(postBuffer.toString());
		db.execSQL(sharingBuffer.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade discards all stored posts and shares, whatever oldVersion and newVersion
		// are.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHARE);
		onCreate(db);
	}

}
