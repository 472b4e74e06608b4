/*
 * Holds one post row as public strings. It can be built three ways: with all-empty defaults,
 * filled in while reading a cursor; as a new post with a random UUID and the current time; or from
 * known values. CreatePost builds a new post and inserts it at once.
 */
package com.jalrimex.photosharing.db;

import android.content.Context;

import com.jalrimex.utils.DateUtils;

import java.util.UUID;

public class PostBean {
	public PostBean() {
		localid = "";
		date = "";
		content = "";
		picpath = "";
		// Coordinates are kept as text; "0.0" is the default when a post has no location, and is
		// also what queryPostById returns for an id with no row.
		lat = "0.0";
		lng = "0.0";
		tags = "";
		synced = "";
	}

	public PostBean(String content, String picPath, String lat, String lng,
					String tags, String synced) {
		this.localid = UUID.randomUUID().toString();
		this.date = DateUtils.getCurrentTime();
		this.content = content;
		this.picpath = picPath;
		this.lat = lat;
		this.lng = lng;
		this.tags = tags;
		this.synced = synced;
	}

	public PostBean(String localid, String date, String content, String picPath,
					String lat, String lng, String tags, String synced) {
		this.localid = localid;
		this.date = date;
		this.content = content;
		this.picpath = picPath;
		this.lat = lat;
		this.lng = lng;
		this.tags = tags;
		this.synced = synced;
	}

	/**
	 * 唯一ID 由UUID生成
	 */
	public String localid;

	public String date;
	public String content;
	public String picpath;
	public String lat;
	public String lng;
	public String tags;
	public String synced;

	public static PostBean CreatePost(Context context, String content,
									   String picPath, String lat, String lng, String tags, String synced) {
		// The returned bean is already stored, so inserting it again would break the Uid primary
		// key.
		PostBean wb = new PostBean(content, picPath, lat, lng, tags, synced);
		WeiBoDBManager.getInstance(context).addOneWeiBo(wb);
		return wb;
	}
}
