/*
 * Process-wide singleton over DBHelper that inserts PostBean and SharingBean rows and reads them
 * back. Every method is synchronized on the one instance, opens the database for a single insert
 * or query, and closes the cursor and database before returning. Inserts run inside a transaction.
 * A lookup that finds nothing returns an empty list, null or a default-filled bean, depending on
 * the method.
 */
package com.jalrimex.photosharing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method closes the shared database when it is done, so the methods run one at a time: the
 * uploads query from the thread pool while the lists query on the main thread.
 */
public class WeiBoDBManager {
	private static WeiBoDBManager dbManager;
	private DBHelper helper;

	private WeiBoDBManager(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * The first caller's context builds the only DBHelper; contexts passed in later calls are
	 * ignored.
	 */
	public static WeiBoDBManager getInstance(Context context) {
		if (dbManager == null)
			dbManager = new WeiBoDBManager(context);
		return dbManager;
	}

	//添加一条动态信息
	public synchronized void addOneWeiBo(PostBean weiBo) {
		SQLiteDatabase db = helper.getWritableDatabase();

		db.beginTransaction();

		try {

			// Values are bound by position, so the args array must follow the column order in
			// DBHelper.onCreate. A second insert with the same localid throws from execSQL on the
			// Uid primary key, and endTransaction in the finally block ends the transaction
			// without committing.
			String sql = "INSERT INTO " + DBHelper.TABLE_POSTS
					+ " VALUES(?,?,?,?,?,?,?,?)";
			Object[] args = {weiBo.localid, weiBo.content,weiBo.picpath, weiBo.lat, weiBo.lng,
					weiBo.tags, weiBo.date, weiBo.synced };
			db.execSQL(sql, args);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		db.close();
	}

	//添加一条平台分享信息
	public synchronized void addOneSharing(SharingBean share) {
		SQLiteDatabase db = helper.getWritableDatabase();

		db.beginTransaction();

		try {

			// The same positional rule applies: provider goes to SnsSource and weiboid to
			// TrackToken.
			String sql = "INSERT INTO " + DBHelper.TABLE_SHARE
					+ " VALUES(?,?,?,?,?,?)";
			Object[] args = { share.id, share.localid, share.provider,
					share.weiboid, share.time, share.synced };
			db.execSQL(sql, args);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		db.close();
	}

	//查询分享的总量
	public synchronized int querySharingNum() {
		SQLiteDatabase db = helper.getWritableDatabase();

		// Counts by loading every Sharing row into a cursor and reading its size, so rows for all
		// posts and platforms are included.
		String sql = "SELECT * FROM " + DBHelper.TABLE_SHARE;
		Cursor c = db.rawQuery(sql, null);
		int count = c.getCount();

		c.close();
		db.close();

		return count;
	}

	//查询是那些平台分享
	public synchronized List<String> queryWhereSharedTo(String localid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "SELECT " + DBHelper.SNS_SOURCE + " FROM "
				+ DBHelper.TABLE_SHARE + " WHERE " + DBHelper.POST_ID
				+ " = ?";
		// Returns one SnsSource per matching row, so a post shared twice to the same platform
		// yields that name twice; an unknown id gives an empty list.
		Cursor c = db.rawQuery(sql, new String[] { localid });

		List<String> list = new ArrayList<String>();

		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex(DBHelper.SNS_SOURCE)));
		}

		c.close();
		db.close();

		return list;
	}

	//查询分享到哪一平台信息的id
	public synchronized String queryTrackToken(String localid, String provider) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "SELECT * FROM " + DBHelper.TABLE_SHARE + " WHERE "
				+ DBHelper.POST_ID + " = ? AND " + DBHelper.SNS_SOURCE + " =?";
		Cursor c = db.rawQuery(sql, new String[] { localid, provider });

		String weiboId = null;
		// Only the first matching row is read, and the query sets no order, so with several rows
		// for the same post and platform SQLite decides which one is returned.
		if (c.moveToFirst()) {
			weiboId = c.getString(c.getColumnIndex(DBHelper.WEIBO_ID));
		}
		// No match and a stored empty token both come back as null, so callers only need to test
		// for null.
		if (TextUtils.isEmpty(weiboId)) {
			weiboId = null;
			c.close();
			db.close();
			return weiboId;
		} else {
			c.close();
			db.close();
			return weiboId;
		}
	}

	//查询分享到多少个平台信息
	public synchronized List<SharingBean> querySharing(String postid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "SELECT * FROM " + DBHelper.TABLE_SHARE + " WHERE "
				+ DBHelper.POST_ID + " = ?";
		Cursor c = db.rawQuery(sql, new String[] { postid });

		List<SharingBean> list = new ArrayList<SharingBean>();

		// The synced column is not read, so each returned bean keeps the "" set by the no-arg
		// constructor.
		while (c.moveToNext()) {
			SharingBean temp = new SharingBean();
			temp.id = c.getString(c.getColumnIndex(DBHelper.ID));
			temp.localid = c.getString(c.getColumnIndex(DBHelper.POST_ID));
			temp.provider = c.getString(c.getColumnIndex(DBHelper.SNS_SOURCE));
			temp.weiboid = c.getString(c.getColumnIndex(DBHelper.WEIBO_ID));
			temp.time = c.getString(c.getColumnIndex(DBHelper.DATE));

			list.add(temp);
		}

		c.close();
		db.close();

		return list;
	}

	//查询分享多哪一个平台信息
	public synchronized SharingBean querySharingById(String sharingid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "SELECT * FROM " + DBHelper.TABLE_SHARE + " WHERE "
				+ DBHelper.ID + " = ?";
		Cursor c = db.rawQuery(sql, new String[] { sharingid });

		// When no row has this id the caller gets this all-empty bean rather than null; Uid is the
		// primary key, so the loop runs at most once.
		SharingBean temp = new SharingBean();

		while (c.moveToNext()) {
			temp.id = c.getString(c.getColumnIndex(DBHelper.ID));
			temp.localid = c.getString(c.getColumnIndex(DBHelper.POST_ID));
			temp.provider = c.getString(c.getColumnIndex(DBHelper.SNS_SOURCE));
			temp.weiboid = c.getString(c.getColumnIndex(DBHelper.WEIBO_ID));
			temp.time = c.getString(c.getColumnIndex(DBHelper.DATE));

		}

		c.close();
		db.close();

		return temp;
	}

	//通过id查询post
	public synchronized PostBean queryPostById(String localid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "SELECT * FROM " + DBHelper.TABLE_POSTS + " WHERE "
				+ DBHelper.ID + "= ?";
		Cursor c = db.rawQuery(sql, new String[] { localid });

		// Same pattern as above: an unknown id returns empty strings with lat and lng set to
		// "0.0", never null.
		PostBean temp = new PostBean();

		while (c.moveToNext()) {
			temp.localid = c.getString(c.getColumnIndex(DBHelper.ID));
			temp.content = c.getString(c.getColumnIndex(DBHelper.CONTENT));
			temp.date = c.getString(c.getColumnIndex(DBHelper.DATE));
			temp.picpath = c.getString(c.getColumnIndex(DBHelper.PIC_PATH));
			temp.lat = c.getString(c.getColumnIndex(DBHelper.LAT));
			temp.lng = c.getString(c.getColumnIndex(DBHelper.LNG));
			temp.tags = c.getString(c.getColumnIndex(DBHelper.TAG));
			temp.synced = c.getString(c.getColumnIndex(DBHelper.SYNCED));
		}

		c.close();
		db.close();

		return temp;
	}

	//分页查询post
	public synchronized List<PostBean> queryPostForPage(int limit, int offset) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// limit and offset are appended as numbers, so limit 10 with offset 20 gives the 21st to
		// 30th rows. Rows are sorted on CreateTime descending as text, so the order follows string
		// comparison of the stored times.
		String sql = "SELECT * FROM " + DBHelper.TABLE_POSTS + " ORDER BY "
				+ DBHelper.DATE + " DESC limit " + limit + " offset " + offset;
		Cursor c = db.rawQuery(sql, null);

		List<PostBean> list = new ArrayList<PostBean>();

		while (c.moveToNext()) {
			PostBean temp = new PostBean();
			temp.localid = c.getString(c.getColumnIndex(DBHelper.ID));
			temp.content = c.getString(c.getColumnIndex(DBHelper.CONTENT));
			temp.date = c.getString(c.getColumnIndex(DBHelper.DATE));
			temp.picpath = c.getString(c.getColumnIndex(DBHelper.PIC_PATH));
			temp.lat = c.getString(c.getColumnIndex(DBHelper.LAT));
			temp.lng = c.getString(c.getColumnIndex(DBHelper.LNG));
			temp.tags = c.getString(c.getColumnIndex(DBHelper.TAG));
			temp.synced = c.getString(c.getColumnIndex(DBHelper.SYNCED));
			list.add(temp);
		}

		c.close();
		db.close();

		return list;
	}

	//在post表中查询是否存在该id
	public synchronized Boolean isGUIDExistInWB(String localid) {
		Boolean b = false;

		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "SELECT * FROM " + DBHelper.TABLE_POSTS
				+ " WHERE " + DBHelper.ID + " = ?";
		Cursor c = db.rawQuery(sql, new String[] { localid });

		// Any row means true; with Uid as the primary key the count is 0 or 1.
		if (c.getCount() == 0) {
			b = false;
		} else {
			b = true;
		}

		c.close();
		db.close();

		return b;
	}


}
