/*
 * SocialHelper is a process-wide entry point to the SGKJSocial platforms, and the first
 * getInstance call initialises SGKJSocial with the application. Each operation looks up the named
 * platform, attaches the stored listener and forwards the request. These methods return nothing,
 * so setOnGetResponseListener should run before them. It also wraps the PostBean and SharingBean
 * factories with the application context.
 */
package com.jalrimex.share;

import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.config.FilePath;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.photosharing.db.SharingBean;
import com.jalrimex.socialplatform.OnGetResponseListener;
import com.jalrimex.socialplatform.SGKJSocial;
import com.jalrimex.socialplatform.SocialPlatform;

public class SocialHelper {
	private static SocialHelper socialHelper;

	private OnGetResponseListener listener;
	
	private SocialHelper() {
		SGKJSocial.initSGKJSocial(BaseApplication.getInstance());
	}

	/**
	 * Lazily creates the single instance; the second null check inside the lock stops two threads
	 * that both saw null from each building one.
	 */
	public static SocialHelper getInstance() {
		if (socialHelper == null) {
			synchronized (SocialHelper.class) {
				if (socialHelper == null) {
					socialHelper = new SocialHelper();
				}
			}
		}
		return socialHelper;
	}
	
	private SocialPlatform getPlatform(String platName){
		SocialPlatform platform = SGKJSocial.getPlatform(platName);
		// The listener is re-attached on every lookup, so a change applies from the next call
		// onward, and if none was set, null is attached.
		platform.setOnGetResponseListener(listener);
		return platform;
	}
	
	public void setOnGetResponseListener(OnGetResponseListener listener){
		this.listener = listener;
	}
	
	public void initPlatform(String platName){
		getPlatform(platName).checkAuthorize();
	}
	
	public void share(PostBean post,String platName){
		String imagePath = null;
		String text = post.content;
		// With no picpath, the image path stays null and only the text is passed on.
		if(post.picpath!=null){
			imagePath = FilePath.COMPRESSED_IMAGE_PATH+post.picpath;
		}
		getPlatform(platName).share(text, imagePath);
	}
	
	public void getContent(String idstr,String platName){
		getPlatform(platName).getOnePost(idstr);
	}
	
	public void commentPost(String idstr,String commentStr,String platName){
		getPlatform(platName).commentPost(idstr, commentStr);
	}
	
	public void replyComment(String cidstr,String idstr,String comment,String name,String platName){
		getPlatform(platName).replyComments(cidstr, idstr, comment, name);
	}
	
	public void getCommentList(String idstr,String platName){
		getPlatform(platName).getCommentList(idstr);
	}
	
	public PostBean CreatePost(String content,String picpath ,String lat,String lng,String tags,String synced){
		return PostBean.CreatePost(BaseApplication.getInstance(),  content, picpath, lat, lng, tags, synced);
	}

	public SharingBean CreateSharing(String postId,SocialPlatform.Status shared,String platName,String synced){
		// The sharing time and the remote id both come from the platform's Status result.
		String time = shared.date;
		String weiboid = shared.id;
		return SharingBean.createSharing(BaseApplication.getInstance(), 
				postId, time, weiboid, platName, synced);
	}
}
