/*
 * Base for platform wrappers over ShareSDK. A subclass supplies the Platform object, the request
 * methods and the parsers; this class handles authorization, sharing and dispatch of results.
 * setOnGetResponseListener installs a MyPlatformAction on the platform. Its SDK callbacks re-post
 * to UIHandler, and handleMessage decodes the action code and calls the matching
 * OnGetResponseListener method; for fetches it first parses on a worker and gets the result back
 * through a Handler. The listener is used without a null check, so it must be set before any
 * request whose result is delivered.
 */
package com.jalrimex.socialplatform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SocialPlatform{

	/**
	 * Post id and formatted date of a completed share, filled by getSharingIdStr.
	 */
	public class Status{
		public String date;
		public String id;
	}
	public final static short ACTION_GET_WEIBO = 0x01;
	public final static short ACTION_COMMENT_WEIBO = 0x02;
	public final static short ACTION_SHARE = 0x09;
	/**
	 * This shares the value 1 with ACTION_GET_WEIBO. The SDK reports a custom action above 0xFFFF,
	 * so handleMessage tells the two apart by the whole action code.
	 */
	public final static short ACTION_AUTHORIZING = 0x01;
	public final static short ACTION_GET_WEIBO_COMMENTS = 0x03;
	public final static short ACTION_REPLY_COMMENT = 0x04;
	/**
	 * These are static, so every matching callback on any platform replaces them with a new
	 * Handler.
	 */
	public static Handler contentHandler;
	public static Handler commentHandler;
	
	private OnGetResponseListener listener;

	/**
	 * Initializes ShareSDK and SGKJSocial with the given context and sets both the connection and
	 * read timeouts to 5000 for every later request.
	 */
	public SocialPlatform(Context context){
		ShareSDK.initSDK(context);
		SGKJSocial.initSGKJSocial(context);
    	ShareSDK.setConnTimeout(5000);
    	ShareSDK.setReadTimeout(5000);
	}
	
	//检查授权
	public final void checkAuthorize(){
		// Starts authorization only when the stored token is not valid; the outcome arrives
		// through the listener as an authorization callback.
		if(!isValid())
			authorize();
	}
	/**检查授权是否有效
	 * @return
	 */
	public final Boolean isValid(){
		// Returns false when the subclass has no platform, so checkAuthorize then calls authorize,
		// which does nothing without a platform.
		return getPlat() != null? getPlat().isValid(): false;
	}
	//获取plat
	protected abstract Platform getPlat();
	//调用sdk的授权机制
	public void authorize(){
		if(getPlat()!= null)
			getPlat().authorize();
	}
	
	//得到分享提交返回的所需信息
	public abstract Status getSharingIdStr(HashMap<String, Object> res);
	
	//调用sdk的分享
	public void share(String text, String imagePath){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.imagePath = imagePath;
		sp.text = text;
		try {
			// The result arrives through the listener as ACTION_SHARE. A null platform throws
			// here, and the catch only prints it, so the caller gets no callback.
			getPlat().share(sp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//查询
	public abstract void getOnePost(String idstr);
	public abstract void getCommentList(String idstr);

	//评论
	public abstract void commentPost(String idstr, String commentStr);
	public abstract void replyComments(String cidstr, String idstr, String comments, String name);
	
	public final String getName(){
		return getPlat() != null? getPlat().getName(): "";
	}
	public final String getToken(){
		return getPlat() != null? getPlat().getDb().getToken(): "";
	}
	public final String getTokenSecret(){
		return getPlat() != null? getPlat().getDb().getTokenSecret(): "";
	}
	
	//设置回调监听
	public final void setOnGetResponseListener(OnGetResponseListener listener){
		this.listener = listener;
		// The listener is stored before the SDK callback is installed because MyPlatformAction
		// reads this field on every result.
		setOnPlatformListener();
	}
	
	//解析返回内容
	protected abstract void parseSharing(HashMap<String, Object> res, Handler handler);
	protected abstract void parseCommentAsync(HashMap<String, Object> res, Handler handler);
	
	//设置调用sdk回调
	protected final void setOnPlatformListener(){
		if(getPlat() != null)
			getPlat().setPlatformActionListener(new MyPlatformAction());
	}
	/**
	 * Moves SDK callbacks onto UIHandler with what set to 1 for completion, 2 for error and 3 for
	 * cancel, and handleMessage switches on that value.
	 */
	private class MyPlatformAction implements PlatformActionListener, Handler.Callback{
		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = Message.obtain();
			msg.what = 3;
			msg.arg1 = action;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			// arg1 keeps the low 16 bits and arg2 keeps the whole action. For example, 0x10001
			// gives arg1 1 and arg2 0x10001, which is treated as a fetched post. A plain 1 gives
			// arg2 equal to ACTION_AUTHORIZING and is treated as an authorization.
			short actionCode = (short) (0xFFFF & action);
			Message msg = Message.obtain();
			msg.what = 1;
			msg.arg1 = actionCode;
			msg.arg2 = action;
			msg.obj = res;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onError(Platform platform, int action, Throwable ex) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = action;
			msg.obj = ex;
			UIHandler.sendMessage(msg, this);
		}
		@SuppressLint("HandlerLeak") 
		@Override
		public boolean handleMessage(Message msg) {
			// Resolves the platform again by its SDK name through reflection; an unknown name
			// yields an ExceptionPlatform, which is then passed to the listener.
			final SocialPlatform platform = SGKJSocial.getPlatform(SocialPlatform.this.getName());
			switch (msg.what) {
			case 1:
				HashMap<String, Object> res = (HashMap<String, Object>) msg.obj;
				// A completion with a null result calls no listener method.
				if(res != null){
					// These are separate ifs; action code 1 is a fetched post only when the whole
					// code (arg2) is a custom one, and an authorization only when it is not.
					if(msg.arg1 == SocialPlatform.ACTION_SHARE){
						Status status = getSharingIdStr(res);
						listener.onPostShare(platform, status);
					}
					if(msg.arg1 == SocialPlatform.ACTION_GET_WEIBO && msg.arg2 != SocialPlatform.ACTION_AUTHORIZING){
						// Created while handleMessage runs, so the parsed bean posted from the
						// pool thread is handled on that same thread.
						contentHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								SharingBean bean = (SharingBean) msg.obj;
								listener.onGetShare(platform, bean);
							}
						};
						parseSharing(res, contentHandler);
					}
					if(msg.arg1 == SocialPlatform.ACTION_COMMENT_WEIBO){
						listener.onPostComment(platform);
					}
					if(msg.arg1 == SocialPlatform.ACTION_GET_WEIBO_COMMENTS){
						commentHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								ArrayList<CommentsListBean> beans = (ArrayList<CommentsListBean>) msg.obj;
								listener.onGetCommentList(platform, beans);
							}
						};
						parseCommentAsync(res, commentHandler);
					}
					if(msg.arg1 == SocialPlatform.ACTION_REPLY_COMMENT){
						listener.onPostComment(platform);
					}
					if(msg.arg2 == SocialPlatform.ACTION_AUTHORIZING){
						listener.onAuthored(platform);
					}
				}
				break;
			case 2:
				// For errors and cancels, arg1 holds the whole action value as the SDK gave it,
				// not the masked code.
				listener.onError(platform, msg.arg1, (Throwable)msg.obj);
				break;
			case 3:
				listener.onCancled(platform, msg.arg1);
				break;
			}
			return false;
		}
		
	};
	
}
