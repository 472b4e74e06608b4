/*
 * Sina Weibo implementation of SocialPlatform, backed by the ShareSDK Sina Weibo Platform object.
 * Each request method puts numeric ids into a map and calls customerProtocol with a Weibo API URL
 * and an action code. The SDK answers through the listener the base class installs, and that
 * listener routes results by action code into parseSharing or parseCommentAsync. Those two parse
 * on the shared thread pool and post the bean or list to the Handler they were given. getInstance
 * keeps one instance per process.
 */
package com.jalrimex.socialplatform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jalrimex.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SinaWeibo extends SocialPlatform{
	
	/**
	 * The base class looks this class up again by the SDK platform's name through
	 * SGKJSocial.getPlatform, so that name must also be this class's simple name.
	 */
	public static final String NAME = cn.sharesdk.sina.weibo.SinaWeibo.NAME;
	
	private static final String GET_POSTS_URL = "https://api.weibo.com/2/statuses/show.json";
	private static final String COMMENT_POSTS_URL = "https://api.weibo.com/2/comments/create.json";
	private static final String GET_COMMENTLIST_URL = "https://api.weibo.com/2/comments/show.json";
	private static final String REPLY_COMMENTS = "https://api.weibo.com/2/comments/reply.json";
	
	private Platform sina;
	
	private static SinaWeibo plat;
	private SinaWeibo(Context context) {
		super(context);
		sina = ShareSDK.getPlatform(SinaWeibo.NAME);
	}
	/**
	 * The context from the first call is kept and later contexts are ignored, because the instance
	 * is built once.
	 */
	public static SinaWeibo getInstance(Context context){
		if(plat == null){
			synchronized (SinaWeibo.class) {
				if(plat == null){
					plat = new SinaWeibo(context);
				}
			}
		}
		return plat;
	}
	@Override
	public Platform getPlat() {
		return sina;
	}
	
	/**
	 * 获取分享内容
	 */
	@Override
	public void getOnePost(String idstr){
		String url = GET_POSTS_URL;
		String method = "GET";
		// Long.parseLong throws NumberFormatException for a null or non-numeric id; it is not
		// caught here, so it reaches the caller before any request is sent.
		long id = Long.parseLong(idstr);
		// This code returns in the low 16 bits of the SDK's action, and there it selects
		// parseSharing.
		short customerAction = ACTION_GET_WEIBO;
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("id", id);
		sina.customerProtocol(url, method, customerAction, values, null);
	}
	
	/**
	 * 发表评论
	 */
	@Override
	public void commentPost(String idstr, String commentStr){
		String url = COMMENT_POSTS_URL;
		String method = "POST";
		short customerAction = ACTION_COMMENT_WEIBO;
		long id = Long.parseLong(idstr);
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("id", id);
		values.put("comment", commentStr);
		sina.customerProtocol(url, method, customerAction, values, null);
	}
	
	/**
	 * 获取评论
	 */
	@Override
	public void getCommentList(String idstr) {
		String url = GET_COMMENTLIST_URL;
		String method = "GET";
		// This code returns through the listener as ACTION_GET_WEIBO_COMMENTS and selects
		// parseCommentAsync.
		short customerAction = SocialPlatform.ACTION_GET_WEIBO_COMMENTS;
		long id = Long.parseLong(idstr);
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("id", id);
		sina.customerProtocol(url, method, customerAction, values, null);
	}
	@Override
	public void replyComments(String cidstr, String idstr, String comment, String name) {
		String url = REPLY_COMMENTS;
		String method = "POST";
		long id = Long.parseLong(idstr);
		long cid = Long.parseLong(cidstr);
		short customerAction = SocialPlatform.ACTION_REPLY_COMMENT;
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("cid", cid);
		values.put("id", id);
		values.put("comment", comment);
		sina.customerProtocol(url, method, customerAction, values, null);
	}
	@Override
	public Status getSharingIdStr(HashMap<String, Object> res) {
		Status shared = new Status();
		try {
			shared.id = (String) res.get("idstr");
			shared.date = DateUtils.getDateString((String) res.get("created_at"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shared;
	}
	
	//解析内容
	@Override
	protected void parseSharing(final HashMap<String, Object> res, final Handler handler) {
		// Parsing runs on a pool thread. The result reaches the listener on the thread the handler
		// is bound to, which is the one that created it in handleMessage.
		ThreadPoolProvider.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				SharingBean bean = parseSinaWeibo(res);
				Message msg = Message.obtain();
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		});
	}
	
	//解析评论
	@Override
	protected void parseCommentAsync(final HashMap<String, Object> res, final Handler handler) {
		ThreadPoolProvider.getInstance().submit(new Runnable() {
							
			@Override
			public void run() {
				ArrayList<CommentsListBean> list = parseCommentSync(res);
				Message msg = Message.obtain();
				msg.obj = list;
				handler.sendMessage(msg);
			}
		});
	}
	@SuppressLint("SimpleDateFormat") 
	private SharingBean parseSinaWeibo(HashMap<String, Object> res){
		SharingBean bean = new SharingBean();
		 HashMap<String, Object> userInfo = null;
		try {
			userInfo = (HashMap<String, Object>) res.get("user");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bean.nickName = (String) userInfo.get("screen_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bean.headicon_url = (String) userInfo.get("avatar_hd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			bean.thumbnail_pic = (String) res.get("thumbnail_pic");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bean.comments_count = (Integer)res.get("comments_count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bean.attitudes_count = (Integer) res.get("attitudes_count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bean.bmiddle_pic = (String) res.get("bmiddle_pic");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			bean.original_pic = (String)  res.get("original_pic");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bean.reposts_count = (Integer) res.get("reposts_count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bean.text = (String) res.get("text");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Unlike the fields above, this parse sits outside any try. If created_at is missing or
		// unparseable, the exception leaves run() before the message is sent. Date.parse returns
		// milliseconds, which are then formatted as "yyyy-MM-dd HH:mm".
		Long date = Date.parse((String)res.get("created_at"));
		String datestr = dateFormat.format(date);
		bean.created_at = datestr;
		return bean;
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList<CommentsListBean> parseCommentSync(HashMap<String, Object> result){
		// A null result gives a null list. A result without "comments" gives an empty one.
		if(result == null) {
			return null;
		}else{
			ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>)result.get("comments");
			ArrayList<CommentsListBean> beans = new ArrayList<CommentsListBean>();
			HashMap<String, Object> user = new HashMap<String, Object>();
			if(list == null) {
				return beans;
			}
			for(HashMap<String, Object> res:list){
				CommentsListBean bean = new CommentsListBean();
				String text = "";
				String id = "";
				String time = "";
				String name = "";
				String url = "";
				try {
					text = (String) res.get("text");
					id = (String) res.get("idstr");
					time = DateUtils.getDateString((String) res.get("created_at"));
					user = (HashMap<String, Object>) res.get("user");
					name = (String) user.get("screen_name");
					url = (String) user.get("profile_image_url");
				} catch (Exception e) {
					e.printStackTrace();
				}
				bean.text = text;
				bean.created_at = time;
				bean.id = id;
				bean.userName = name;
				bean.profile_image_url = url;
				beans.add(bean);
			}
			return beans;
		}
	}
	
}
