/*
 * Wraps ShareSDK's Wechat friends platform as a singleton that supports only sharing: share sends
 * text, or an image when a path is given, while authorization, the post and comment operations and
 * both parse hooks do nothing. getSharingIdStr ignores the response and reports the current time
 * with a fixed id.
 */
package com.jalrimex.socialplatform;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jalrimex.utils.DateUtils;

import java.util.HashMap;

public class Wechat extends SocialPlatform {

	private static Wechat plat = null;

	public static final String NAME = cn.sharesdk.wechat.friends.Wechat.NAME;

	/**
	 * Static, so each constructor call, including a direct one through the public constructor,
	 * reassigns the platform that every instance uses.
	 */
	private static Platform wechat;

	public Wechat(Context context) {
		super(context);
		wechat = ShareSDK.getPlatform(Wechat.NAME);
	}

	public static Wechat getInstance(Context context) {
		if (plat == null) {
			synchronized (Wechat.class) {
				if (plat == null) {
					plat = new Wechat(context);
				}
			}
		}
		return plat;
	}

	@Override
	public void authorize() {
	}

	@Override
	protected Platform getPlat() {
		return wechat;
	}

	@Override
	public void share(String text, String imagePath) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(text);
		sp.setText(text);
		sp.setShareType(Platform.SHARE_TEXT);
		if (imagePath != null) {
			// An image path switches the share type from text to image; the text is still set as
			// title and body.
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imagePath);
		}
		wechat.share(sp);
	}

	@Override
	public void getOnePost(String idstr) {
		//微信不做这个功能
	}

	@Override
	public void commentPost(String idstr, String commentStr) {
		//微信不做这个功能
	}

	@Override
	public void getCommentList(String idstr) {
		//微信不做这个功能
	}

	@Override
	public void replyComments(String cidstr, String idstr, String comment,
			String name) {
		//微信不做这个功能
	}

	@Override
	protected void parseSharing(HashMap<String, Object> res, Handler handler) {
		
	}

	@Override
	protected void parseCommentAsync(HashMap<String, Object> res,
			Handler handler) {
		
	}

	@Override
	public Status getSharingIdStr(HashMap<String, Object> res) {
		Status shared = new Status();
		shared.date = DateUtils.getCurrentTime();
		shared.id = "0000000000000000";
		return shared;
	}
}
