/*
 * Douban adapter over the ShareSDK Douban platform. The request methods build API URLs and
 * parameter maps and hand them to customerProtocol, tagged with an action code. The parse methods
 * turn response maps into a SharingBean or a list of CommentsListBean objects. Parsing runs on the
 * ThreadPoolProvider pool, and the result is posted to the caller's Handler as Message.obj.
 * getInstance keeps one shared instance.
 */
package com.jalrimex.socialplatform;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;

public class Douban extends SocialPlatform {

	public static final String NAME = cn.sharesdk.douban.Douban.NAME;
	private static Douban plat;
	/**
	 * Looked up once per instance in the constructor; every request and token read goes through
	 * it.
	 */
	private Platform douban;

	public Douban(Context context) {
		super(context);
		douban = ShareSDK.getPlatform(NAME);
	}

	/**
	 * Double-checked lazy creation: the first caller's Context builds the instance and later
	 * Contexts are ignored.
	 */
	public static Douban getInstance(Context context) {
		if (plat == null) {
			synchronized (Douban.class) {
				if (plat == null) {
					plat = new Douban(context);
				}
			}
		}
		return plat;
	}

	@Override
	protected Platform getPlat() {
		return douban;
	}

	/**
	 * Only this request adds the stored access token, as a Bearer Authorization value in the
	 * parameter map, with "pack" set to false beside it.
	 */
	public void getOnePost(String idstr) {
		String token = douban.getDb().getToken();
		String url = "https://api.douban.com/shuo/v2/statuses/" + idstr;
		String method = "GET";
		short customerAction = ACTION_GET_WEIBO;
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("pack", false);
		values.put("Authorization", "Bearer " + token);
		douban.customerProtocol(url, method, customerAction, values, null);
	}

	public void commentPost(String idstr, String commentStr) {
		String url = "https://api.douban.com/shuo/v2/statuses/" + idstr
				+ "/comments";
		String method = "POST";
		short customerAction = ACTION_COMMENT_WEIBO;
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("text", commentStr);
		douban.customerProtocol(url, method, customerAction, values, null);
	}

	public void getCommentList(String idstr) {
		String url = "https://api.douban.com/shuo/v2/statuses/" + idstr
				+ "/comments";
		String method = "GET";
		short customerAction = ACTION_GET_WEIBO_COMMENTS;
		douban.customerProtocol(url, method, customerAction, null, null);
	}

	public void replyComments(String cidstr, String idstr, String comment, String name) {
		String url = "https://api.douban.com/shuo/v2/statuses/" + idstr
				+ "/comments";
		String method = "POST";
		short customerAction = ACTION_REPLY_COMMENT;
		HashMap<String, Object> values = new HashMap<String, Object>();
		// The text is a fixed prefix, then the name, a colon and the comment, so name "u1" and
		// comment "hi" end in "u1:hi". It is posted to the same comments endpoint as commentPost,
		// but under ACTION_REPLY_COMMENT.
		values.put("text", "回复" + name + ":" + comment);
		douban.customerProtocol(url, method, customerAction, values, null);
	}

	@Override
	public Status getSharingIdStr(HashMap<String, Object> res) {
		Status shared = new Status();
		shared.date = (String) res.get("created_at");
		// Unboxing: a missing "id" throws NullPointerException and a non-Integer value throws
		// ClassCastException, and both reach the caller.
		int idInt = (Integer) res.get("id");
		shared.id = String.valueOf(idInt);
		return shared;
	}

	@Override
	protected void parseSharing(final HashMap<String, Object> res,
			final Handler handler) {
		// Parsing runs on a pool thread, and the handler receives the bean on its own thread with
		// Message.what left at 0.
		ThreadPoolProvider.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				SharingBean bean = parseContent(res);
				Message msg = Message.obtain();
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void parseCommentAsync(final HashMap<String, Object> res,
			final Handler handler) {
		ThreadPoolProvider.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				// A null res yields a null list in msg.obj, so the handler has to accept null.
				ArrayList<CommentsListBean> list = parseComments(res);
				Message msg = Message.obtain();
				msg.obj = list;
				handler.sendMessage(msg);
			}
		});
	}

	private SharingBean parseContent(HashMap<String, Object> res) {
		SharingBean bean = new SharingBean();

		// Any failure below is only logged, so the bean is returned with whatever fields were set
		// before it.
		try {
			HashMap<String, Object> data = (HashMap<String, Object>) res
					.get("status");
			HashMap<String, Object> userInfo = (HashMap<String, Object>) data
					.get("user");
			
			bean.text = (String) data.get("text");
			bean.created_at = (String) data.get("created_at");
			bean.comments_count = (Integer) data.get("comments_count");
			bean.reposts_count = (Integer) data.get("reshared_count");
			bean.attitudes_count = (Integer) data.get("like_count");
			bean.nickName = (String) userInfo.get("screen_name");
			bean.headicon_url = (String) userInfo.get("small_avatar");
			ArrayList<HashMap<String, Object>> contentList = (ArrayList<HashMap<String, Object>>) data
					.get("attachments");
			// Only the first attachment's first media item is used; its "src" supplies both image
			// sizes.
			if (contentList.size() != 0) {
				ArrayList<HashMap<String, Object>> media = (ArrayList<HashMap<String, Object>>) contentList
						.get(0).get("media");
				HashMap<String, Object> r = media.get(0);
				if (r != null) {
					String path = (String) r.get("src");
					// String.replace swaps every "small", so ".../small/a.jpg" becomes
					// ".../median/a.jpg" here and ".../raw/a.jpg" on the next line.
					bean.bmiddle_pic = path.replace("small", "median");
					bean.original_pic = path.replace("small", "raw");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	private ArrayList<CommentsListBean> parseComments(HashMap<String, Object> result) {
		if (result == null) {
			return null;
		}
		ArrayList<CommentsListBean> beans = new ArrayList<CommentsListBean>();

		ArrayList<HashMap<String, Object>> comments = null;
		try {
			// Comments are read from the "fakelist" key; a missing or non-list value leaves
			// comments null, and an empty list is returned.
			comments = (ArrayList<HashMap<String, Object>>) result
					.get("fakelist");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (comments == null) {
			return beans;
		}
		for (HashMap<String, Object> comment : comments) {
			CommentsListBean bean = new CommentsListBean();
			
			// These defaults stay "" for fields not reached when an earlier read throws; fields
			// that read as null stay null.
			String text = "", id = "", time = "", name = "", url = "";
			try {
				text = (String) comment.get("text");
				// String concatenation turns id 42 into "42" and a missing id into "null".
				id = "" + (Integer) comment.get("id");
				time = (String) comment.get("created_at");
				
				HashMap<String, Object> user = (HashMap<String, Object>) comment.get("user");
				name = (String) user.get("screen_name");
				url = (String) user.get("small_avatar");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Every comment is added, even when its reads failed; the screen name fills both name
			// and userName.
			bean.name=name;
			bean.text=text;
			bean.created_at=time;
			bean.id=id;
			bean.userName=name;
			bean.profile_image_url=url;
			
			beans.add(bean);
		}

		return beans;
	}
}
