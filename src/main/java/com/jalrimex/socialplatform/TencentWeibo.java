/*
 * Adapts a ShareSDK microblog platform to the SocialPlatform contract as a lazily created
 * singleton. The four request methods each build a parameter map holding the access token and pass
 * it, with an action code, to the platform's customerProtocol. parseSharing and parseCommentAsync
 * turn response maps into beans on the shared cached thread pool and post each result to the
 * caller's Handler as Message.obj. getSharingIdStr reads the id and formatted time from a response
 * synchronously.
 */
package com.jalrimex.socialplatform;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jalrimex.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TencentWeibo extends SocialPlatform {

	/**
	 * Created once by getInstance under a class lock; the Context from the first call is the one
	 * handed to the superclass.
	 */
	private static TencentWeibo plat = null;

	public static final String NAME = cn.sharesdk.tencent.weibo.TencentWeibo.NAME;

	private Platform tencent;

	private TencentWeibo(Context context) {
		super(context);
		tencent = ShareSDK.getPlatform(TencentWeibo.NAME);
	}

	public static TencentWeibo getInstance(Context context) {
		if (plat == null) {
			synchronized (TencentWeibo.class) {
				if (plat == null) {
					plat = new TencentWeibo(context);
				}
			}
		}
		return plat;
	}

	@Override
	public Platform getPlat() {
		return tencent;
	}

	@Override
	public void getOnePost(String idstr) {
		String url = "https://open.t.qq.com/api/t/show";
		String method = "GET";
		short customerAction = ACTION_GET_WEIBO;
		HashMap<String, Object> values = new HashMap<String, Object>();
		// The token is read from the platform's store on every call, so each request uses whatever
		// token is current at that moment rather than one cached here.
		String token = tencent.getDb().getToken();
		values.put("id", idstr);
		values.put("format", "json");
		values.put("access_token", token);
		tencent.customerProtocol(url, method, customerAction, values, null);
	}

	@Override
	public void commentPost(String idstr, String commentStr) {
		String url = "https://open.t.qq.com/api/t/comment";
		String method = "POST";
		short customerAction = ACTION_COMMENT_WEIBO;
		HashMap<String, Object> values = new HashMap<String, Object>();
		String token = tencent.getDb().getToken();
		values.put("format", "json");
		values.put("content", commentStr);
		values.put("reid", idstr);
		values.put("clientip", "203.0.113.90");
		values.put("access_token", token);
		tencent.customerProtocol(url, method, customerAction, values, null);
	}

	@Override
	public void getCommentList(String idstr) {
		String url = "https://open.t.qq.com/api/t/re_list";
		String method = "GET";
		short customerAction = ACTION_GET_WEIBO_COMMENTS;
		HashMap<String, Object> values = new HashMap<String, Object>();
		String token = tencent.getDb().getToken();
		// All paging values are constants, so every call for the same rootid sends an identical
		// request.
		values.put("flag", 1);
		values.put("rootid", idstr);
		values.put("pageflag", "0");
		values.put("pagetime", "0");
		values.put("reqnum", "50");
		values.put("twitterid", "0");
		values.put("format", "json");
		values.put("access_token", token);
		tencent.customerProtocol(url, method, customerAction, values, null);
	}

	@Override
	public void replyComments(String cidstr, String idstr, String comment,
			String name) {
		String url = "https://open.t.qq.com/api/t/comment";
		String method = "POST";
		short customerAction = ACTION_REPLY_COMMENT;
		HashMap<String, Object> values = new HashMap<String, Object>();
		String token = tencent.getDb().getToken();
		values.put("format", "json");
		// The reply is posted as a comment on cidstr with the name appended, e.g. comment "Thanks"
		// and name "bob" give content "Thanks || bob".
		values.put("content", comment + " || " + name);
		values.put("reid", cidstr);
		values.put("clientip", "203.0.113.90");
		values.put("access_token", token);
		tencent.customerProtocol(url, method, customerAction, values, null);
	}

	@Override
	public Status getSharingIdStr(HashMap<String, Object> res) {
		Status shared = new Status();
		String datestr = "";
		try {
			int time = (Integer) res.get("time");
			datestr = DateUtils.getDateString(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		shared.date = datestr;

		try {
			// Concatenation turns a missing id into the text "null"; only a non-String value
			// throws, leaving id unset.
			shared.id = (String) res.get("id") + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shared;
	}

	@Override
	protected void parseSharing(final HashMap<String, Object> res,
			final Handler handler) {
		// Parsing runs on a pool thread; the Handler then delivers the message on its own looper
		// thread, with what left at 0.
		ThreadPoolProvider.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				SharingBean bean = parseTencentWeibo(res);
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
				ArrayList<CommentsListBean> list = parseTencentComments(res);
				Message msg = Message.obtain();
				msg.obj = list;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Every field is copied in a separate try block, so a missing or wrongly typed value leaves
	 * only that field at its default; if "data" is absent, each lookup throws and is caught,
	 * giving an empty bean.
	 */
	private SharingBean parseTencentWeibo(HashMap<String, Object> res) {
		SharingBean bean = new SharingBean();

		HashMap<String, Object> data = null;

		try {
			data = (HashMap<String, Object>) res.get("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bean.text = (String) data.get("origtext");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bean.created_at = DateUtils
					.getDateString((Integer) data.get("timestamp"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<String> imageurl = null;
		try {
			imageurl = (ArrayList<String>) data.get("image");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imageurl != null) {
			bean.bmiddle_pic = imageurl.get(0) + "/2000";
			bean.original_pic = imageurl.get(0) + "/2000";
		}

		try {
			bean.nickName = (String) data.get("nick");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A null head still yields a string, "null/120", since concatenation does not throw.
			bean.headicon_url = (String) data.get("head") + "/120";
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			bean.comments_count = (Integer) data.get("mcount");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			bean.attitudes_count = (Integer) data.get("likecount");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			bean.reposts_count = (Integer) data.get("count");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}

	/**
	 * Returns null when result or its "data" entry is null; otherwise returns a list, and any
	 * exception inside the loop stops it, so the list holds only the comments parsed before the
	 * failing one.
	 */
	private ArrayList<CommentsListBean> parseTencentComments(
			HashMap<String, Object> result) {
		ArrayList<CommentsListBean> list = null;
		if (result == null) {
			return list;
		}

		try {
			list = new ArrayList<CommentsListBean>();

			HashMap<String, Object> data = (HashMap<String, Object>) result
					.get("data");
			if (data == null) {
				return null;
			}
			ArrayList<HashMap<String, Object>> infos = (ArrayList<HashMap<String, Object>>) data
					.get("info");
			for (HashMap<String, Object> hashMap : infos) {
				CommentsListBean bean = new CommentsListBean();
				String name = (String) hashMap.get("nick");
				// Unboxing a missing timestamp throws here, which ends parsing of every remaining
				// comment, not just this one.
				int timestamp = ((Integer) hashMap.get("timestamp"));
				String time = DateUtils.getDateString(timestamp);
				String id = (String) hashMap.get("id");
				String text = (String) hashMap.get("origtext");
				String url = (String) hashMap.get("head") + "/120";

				bean.userName = (String) hashMap.get("name");
				bean.text = text;
				bean.created_at = time;
				bean.id = id;
				bean.name = name;

				bean.profile_image_url = url;
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
}
