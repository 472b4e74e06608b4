/*
 * Wraps ShareSDK's Wechat Moments platform as a singleton used only for sharing: text, an image,
 * or a web page link. The post, comment, authorization and parse operations are empty, and
 * getSharingIdStr reports the current time with a fixed id whatever the response holds.
 */
package com.jalrimex.socialplatform;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jalrimex.utils.DateUtils;

import java.util.HashMap;

public class WechatMoments extends SocialPlatform {
	public static final String WECHATPKG = "com.tencent.mm";

	private static WechatMoments plat = null;

	public static final String NAME = cn.sharesdk.wechat.moments.WechatMoments.NAME;

	/**
	 * Static, so each constructor call, including a direct one through the public constructor,
	 * reassigns the platform that every instance uses.
	 */
	private static Platform wechatMoments;

	public WechatMoments(Context context) {
		super(context);
		wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
	}

	public static WechatMoments getInstance(Context context) {
		if (plat == null) {
			synchronized (WechatMoments.class) {
				if (plat == null) {
					plat = new WechatMoments(context);
				}
			}
		}
		return plat;
	}

	@Override
	public void authorize() {
	}

	@Override
	public void share(String text, String imagePath) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(text);
		sp.setText(text);
		sp.setShareType(Platform.SHARE_TEXT);
		// A non-null path overrides the text share type set just above, so the image is shared
		// with the text still as title and body.
		if (imagePath != null) {
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imagePath);
		}
		wechatMoments.share(sp);
	}

	/**
	 * Unlike share, takes a separate title and body and always shares as a web page pointing at
	 * url.
	 */
	public void shareWeb(String title, String text, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		wechatMoments.share(sp);
	}

	@Override
	protected Platform getPlat() {
		return wechatMoments;
	}

	@Override
	public void getOnePost(String idstr) {
		//朋友圈不做这个功能
	}

	@Override
	public void commentPost(String idstr, String commentStr) {
		//朋友圈不做这个功能
	}

	@Override
	public void getCommentList(String idstr) {
		//朋友圈不做这个功能
	}

	@Override
	public void replyComments(String cidstr, String idstr, String comment,
			String name) {
		//朋友圈不做这个功能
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
