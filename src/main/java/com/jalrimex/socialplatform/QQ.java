/*
 * QQ adapter whose only working request is share, which sends text and an optional local image
 * through the ShareSDK QQ platform. The fetch and comment methods do nothing. getSharingIdStr
 * returns the current time with a constant id.
 */
package com.jalrimex.socialplatform;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jalrimex.utils.DateUtils;

import java.util.HashMap;

public class QQ extends SocialPlatform {

	public static final String NAME = cn.sharesdk.tencent.qq.QQ.NAME;
	private static QQ plat;
	/**
	 * Static, so each constructor call replaces the Platform used by every instance.
	 */
	private static Platform qq;

	public QQ(Context context) {
		super(context);
		qq = ShareSDK.getPlatform(NAME);
	}

	/**
	 * The first caller's Context builds the single instance; later calls return it unchanged.
	 */
	public static QQ getInstance(Context context) {
		if (plat == null) {
			synchronized (QQ.class) {
				if (plat == null) {
					plat = new QQ(context);
				}
			}
		}
		return plat;
	}

	public void share(String text, String imagePath) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("来自咔嗒");
		sp.setTitleUrl("http://img.wdjimg.com/mms/icon/v1/5/c4/f5a548e6da079924e33f6e8bdf016c45_256_256.png");
		sp.setText(text);
		// A null path leaves the image unset, so the share carries only the title and text.
		if (imagePath != null) {
			sp.setImagePath(imagePath);
		}
		qq.share(sp);
	}

	@Override
	protected Platform getPlat() {
		return qq;
	}

	@Override
	public void getOnePost(String idstr) {
		
	}

	@Override
	public Status getSharingIdStr(HashMap<String, Object> res) {
		Status shared = new Status();
		// The response map is not read: the time comes from the device clock and the id is a
		// constant.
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
