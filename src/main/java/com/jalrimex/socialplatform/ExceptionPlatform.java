/*
 * SocialPlatform implementation in which every request method and both parse methods do nothing.
 * getPlat and getSharingIdStr return null, so callers must check for null.
 */
package com.jalrimex.socialplatform;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class ExceptionPlatform extends SocialPlatform{

	public ExceptionPlatform(Context context) {
		super(context);
	}

	@Override
	protected Platform getPlat() {
		// No ShareSDK platform backs this object.
		return null;
	}

	@Override
	public void getOnePost(String idstr) {
		
	}

	@Override
	public Status getSharingIdStr(HashMap<String, Object> res) {
		return null;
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
