/*
 * Singleton facade the app calls with a platform name. Each request resolves the platform through
 * SGKJSocial.getPlatform, attaches the stored listener, and forwards the call. Because the
 * listener is attached at each lookup, setOnGetResponseListener must come before requests, and a
 * later change applies from the next request on. CreateSharing turns a share result into a
 * database SharingBean.
 */
package com.jalrimex.socialplatform;

import android.content.Context;

import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.config.FilePath;
import com.jalrimex.photosharing.db.PostBean;

import java.util.HashMap;
import java.util.UUID;

public class SocialPlatformHelper {
	
	private static SocialPlatformHelper helper;
	private OnGetResponseListener listener;
	/**
	 * Only the first getInstance call's context reaches SGKJSocial through this constructor.
	 */
	private SocialPlatformHelper(Context context){SGKJSocial.initSGKJSocial(context);}
	
	public static SocialPlatformHelper getInstance(Context context){
		if(helper == null)
			synchronized (SocialPlatformHelper.class) {
				if(helper == null)
					helper = new SocialPlatformHelper(context);
			}
		return helper;
	}
	/**
	 * An unknown name yields an ExceptionPlatform, which still receives the listener, so callers
	 * never get null here.
	 */
	private SocialPlatform getPlatform(String platform){
		SocialPlatform plat = SGKJSocial.getPlatform(platform);
		plat.setOnGetResponseListener(listener);
		return plat;
	}
	//设置回调监听
	public void setOnGetResponseListener(OnGetResponseListener listener){
		this.listener = listener;
	}
	
	//检查授权
	public void initPlatform(String platform){
		getPlatform(platform).checkAuthorize();
	}
	
	//调用sdk的分享
	public void share(PostBean post, String platform){
		String text = post.content;
		String imagePath = null;
		// picpath is appended to COMPRESSED_IMAGE_PATH. Without a picture, imagePath stays null
		// and only the text is shared.
		if(post.picpath != null)
			imagePath = FilePath.COMPRESSED_IMAGE_PATH+post.picpath;
		getPlatform(platform).share(text, imagePath);
	}
	//查看微博
	public void getPostContent(String postid, String platform){
		getPlatform(platform).getOnePost(postid);
	}
	
	//评论
	public void commentPost(String idstr,String commentStr,String platform){
		getPlatform(platform).commentPost(idstr, commentStr);
	}
	
	//回复评论
	public void replyComment(String cidstr, String idstr,String comments,String name,String platform){
		getPlatform(platform).replyComments(cidstr, idstr, comments, name);
	}

	//获取某贴文下的所有评论
	public void getCommentList(String idstr,String platform){
		getPlatform(platform).getCommentList(idstr);
	}
	public PostBean CreatePost(String content, String picpath, String lat, String lng, String time, String synced){
		return PostBean.CreatePost(BaseApplication.getInstance(), content, picpath, lat, lng, time, synced);
	}
	
	/**
	 * Builds an unsynced record with a fresh random UUID as its id. The post id and time come from
	 * the platform's getSharingIdStr and are null when the result lacks them.
	 */
	public com.jalrimex.photosharing.db.SharingBean CreateSharing(String localid, HashMap<String, Object> res, String platform){
		com.jalrimex.photosharing.db.SharingBean sharing = new com.jalrimex.photosharing.db.SharingBean();
		String id = UUID.randomUUID().toString();
		SocialPlatform.Status status = getPlatform(platform).getSharingIdStr(res);
		sharing.id = id;
		sharing.localid = localid;
		sharing.time = status.date;
		sharing.weiboid = status.id ;
		sharing.provider = platform;
		sharing.synced = String.valueOf(false);
		return sharing;
	}
}
