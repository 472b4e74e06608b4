/*
 * QZone adapter whose only working request is share, which sends text, an image path, title, site
 * name and link fields through the ShareSDK QZone platform. The fetch and comment methods do
 * nothing. getSharingIdStr returns the current time with a constant id.
 */
package com.jalrimex.socialplatform;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jalrimex.utils.DateUtils;

import java.util.HashMap;

public class QZone extends SocialPlatform {

	public static final String NAME = cn.sharesdk.tencent.qzone.QZone.NAME;
	private static QZone plat;
	/**
	 * Static, so each constructor call replaces the Platform shared by all instances.
	 */
	private static Platform qzone;
	public static final String QQ_PKG_NAME = "com.tencent.mobileqq";

	public QZone(Context context) {
		super(context);
		qzone = ShareSDK.getPlatform(NAME);
	}

	/**
	 * Double-checked lazy creation; the first caller's Context builds the instance.
	 */
	public static QZone getInstance(Context context) {
		if (plat == null) {
			synchronized (QZone.class) {
				if (plat == null) {
					plat = new QZone(context);
				}
			}
		}
		return plat;
	}

	public void share(String text, String imagePath) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Null or empty text is replaced by a fixed default string, so the share always carries
		// text.
		sp.text = TextUtils.isEmpty(text) ? "分享" : text;
		// Unlike QQ.share, the path is set even when it is null.
		sp.setImagePath(imagePath);
		sp.setTitle("通过咔嗒分享");
		sp.setTitleUrl("http://img.wdjimg.com/mms/icon/v1/5/c4/f5a548e6da079924e33f6e8bdf016c45_256_256.png");
		sp.setSite("咔嗒");
		sp.setSiteUrl("http://www.wandoujia.com/apps/com.jalrimex.photosharing");

		qzone.share(sp);
	}

	@Override
	protected Platform getPlat() {
		return qzone;
	}

	@Override
	public void getOnePost(String idstr) {
		
	}

	@Override
	public Status getSharingIdStr(HashMap<String, Object> res) {
		Status shared = new Status();
		// res is not read; every share gets the device's current time and the same constant id.
		shared.date = DateUtils.getCurrentTime();
		shared.id = "0000000000000000";
		return shared;
	}

	@Override
	public void commentPost(String idstr, String commentStr) {
		
	}

	@Override
	public void getCommentList(String idstr) {
		
	}

	@Override
	public void replyComments(String cidstr, String idstr, String comment,
			String name) {
		
	}

	@Override
	protected void parseSharing(HashMap<String, Object> res, Handler h) {
		
	}

	@Override
	protected void parseCommentAsync(HashMap<String, Object> res, Handler h) {
		
	}
}
