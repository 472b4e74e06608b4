/*
 * Holds one record of a post shared to a platform: its own random UUID in id, the post's id in
 * localid, the platform in provider and the returned token in weiboid. createSharing builds one
 * and inserts it straight away.
 */
package com.jalrimex.photosharing.db;

import android.content.Context;

import java.util.UUID;

public class SharingBean {

	public SharingBean() {
		id = "";
		time = "";
		localid = "";
		weiboid = "";
		provider = "";
		synced = "";
	}

	public SharingBean(String localid, String time, String weiboid,
			String provider, String synced) {
		// Unlike PostBean, the time is not filled in here; the caller passes it.
		this.id = UUID.randomUUID().toString();
		this.localid = localid;
		this.time = time;
		this.weiboid = weiboid;
		this.provider = provider;
		this.synced = synced;
	}

	public String id;
	public String time;
	public String localid;
	public String weiboid;
	public String provider;
	public String synced;

	public static SharingBean createSharing(Context context, String localid,
			String time, String weiboid, String provider, String synced) {
		SharingBean share = new SharingBean(localid, time, weiboid, provider,
				synced);
		WeiBoDBManager.getInstance(context).addOneSharing(share);
		return share;
	}
}
