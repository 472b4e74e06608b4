/*
 * Renren adapter over the ShareSDK Renren platform. getSharingIdStr builds an "id_ownerId_flag"
 * string for each share. getOnePost, commentPost and getCommentList split that string, and the
 * flag "text" or "photo" picks the status or photo endpoint and the commentType. parseCommentList
 * builds four-part comment ids that replyComments splits back. Requests go through
 * customerProtocol with the access token in the parameters. The parsers run on the pool and make
 * blocking HTTP calls to fetch user names and avatars before posting results to the caller's
 * Handler.
 */
package com.jalrimex.socialplatform;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jalrimex.utils.JsonUtil;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Renren extends SocialPlatform {
	public static final String NAME = cn.sharesdk.renren.Renren.NAME;
	/**
	 * Volatile, so the double-checked getInstance below publishes a fully built instance to other
	 * threads.
	 */
	private static volatile Renren plat;
	/**
	 * Static, so each constructor call replaces the Platform shared by all instances.
	 */
	private static Platform renren;
	/**
	 * Flag values stored as the third id part; they decide between status and photo handling.
	 */
	public static final String RENREN_STATUS_NO_PHOTO = "text";
	public static final String RENREN_STATUS_WITH_PHOTO = "photo";

	public Renren(Context context) {
		super(context);
		renren = ShareSDK.getPlatform(NAME);
	}

	public static Renren getInstance(Context context) {
		if (plat == null) {
			synchronized (Renren.class) {
				if (plat == null) {
					plat = new Renren(context);
				}
			}
		}
		return plat;
	}

	@Override
	protected Platform getPlat() {
		return renren;
	}

	public void getOnePost(String idstr) {
		String token = renren.getDb().getToken();
		
		long statusId = 0l, ownerId = 0l;
		String flag = "";
		// idstr needs three "_"-separated parts, e.g. "123_456_text". A non-numeric number part
		// sends no request.
		try {
			String[] id = idstr.split("_");
			statusId = Long.parseLong(id[0]);
			ownerId = Long.parseLong(id[1]);
			flag = id[2];
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		
		HashMap<String, Object> values = new HashMap<String, Object>();
		String url = null;
		// "text" queries the status endpoint with statusId; "photo" queries the photo endpoint,
		// passing the same number as photoId.
		if(flag.equals(RENREN_STATUS_NO_PHOTO)){
			url = "https://api.renren.com/v2/status/get";
			values.put("statusId", statusId);
		}
		else if(flag.equals(RENREN_STATUS_WITH_PHOTO)){
			url = "https://api.renren.com/v2/photo/get";
			values.put("photoId", statusId);
		}
			
		
		String method = "GET";
		short customerAction = ACTION_GET_WEIBO;
		// ownerId and the token are added whatever the flag is.
		values.put("ownerId", ownerId);
		values.put("access_token", token);
		renren.customerProtocol(url, method, customerAction, values, null);
	}

	public void commentPost(String idstr, String commentStr) {
		String token = renren.getDb().getToken();
		
		// Parsed as in getOnePost: "123_456_photo" gives entry 123, owner 456 and commentType
		// PHOTO.
		String[] id = idstr.split("_");
		long statusId = 0, ownerId = 0;
		String flag = "";
		try {
			statusId = Long.parseLong(id[0]);
			ownerId = Long.parseLong(id[1]);
			flag = id[2];
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		
		HashMap<String, Object> values = new HashMap<String, Object>();
		// Flags other than the two constants add no commentType.
		if(flag.equals(RENREN_STATUS_NO_PHOTO))
			values.put("commentType", "STATUS");
		else if(flag.equals(RENREN_STATUS_WITH_PHOTO))
			values.put("commentType", "PHOTO");
		
		String url = "https://api.renren.com/v2/comment/put";
		String method = "POST";
		short customerAction = ACTION_COMMENT_WEIBO;
		values.put("content", commentStr);
		values.put("entryOwnerId", ownerId);
		values.put("entryId", statusId);
		values.put("access_token", token);
		renren.customerProtocol(url, method, customerAction, values, null);
	}

	public void getCommentList(String idstr) {
		String token = renren.getDb().getToken();
		
		long statusId = 0l, ownerId = 0l;
		String flag = "";
		try {
			String[] id = idstr.split("_");
			statusId = Long.parseLong(id[0]);
			ownerId = Long.parseLong(id[1]);
			flag = id[2];
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		
		HashMap<String, Object> values = new HashMap<String, Object>();
		// Same id format and commentType choice as commentPost, but read with GET from the list
		// endpoint.
		String url = "https://api.renren.com/v2/comment/list";
		if(flag.equals(RENREN_STATUS_NO_PHOTO))
			values.put("commentType", "STATUS");
		else if(flag.equals(RENREN_STATUS_WITH_PHOTO))
			values.put("commentType", "PHOTO");
		
		String method = "GET";
		short customerAction = ACTION_GET_WEIBO_COMMENTS;
		values.put("entryOwnerId", ownerId);
		values.put("entryId", statusId);
		values.put("access_token", token);
		renren.customerProtocol(url, method, customerAction, values, null);
	}

	public void replyComments(String cidstr, String idstr, String comment, String name) {
		String token = renren.getDb().getToken();
		
		long statusId = 0l, ownerId = 0l, targetUserId = 0l;
		String flag = "";
		try {
			// cidstr is a comment id from parseCommentList. "11_22_33_STATUS" gives target user
			// 11, owner 22, entry 33 and commentType "STATUS", which is sent as is.
			String[] id = cidstr.split("_");
			targetUserId = Long.parseLong(id[0]);
			ownerId = Long.parseLong(id[1]);
			statusId = Long.parseLong(id[2]);
			flag = id[3];
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		
		HashMap<String, Object> values = new HashMap<String, Object>();
		String url = "https://api.renren.com/v2/comment/put";
		String method = "POST";
		short customerAction = ACTION_REPLY_COMMENT;
		values.put("commentType", flag);
		values.put("content", comment);
		values.put("targetUserId", targetUserId);
		values.put("entryOwnerId", ownerId);
		values.put("entryId", statusId);
		values.put("access_token", token);
		
		renren.customerProtocol(url, method, customerAction, values, null);
	}

	@Override
	public Status getSharingIdStr(HashMap<String, Object> res) {
		Status shared = new Status();
		// A missing response makes each read below throw and be logged, leaving date "", id 0,
		// owner 0 and flag "", so the id becomes "0_0_".
		HashMap<String, Object> data = (HashMap<String, Object>) res
				.get("response");
		
		String date = "";
		long idLong = 0l;
		Integer ownerId = 0;
		try {
			date = (String) data.get("createTime");
			// The casts expect id as Long and ownerId as Integer; a mismatch is logged and keeps
			// the defaults for that field and the ones after it.
			idLong = (Long) data.get("id");
			ownerId = (Integer) data.get("ownerId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String flag = "";
		try {
			// A present "images" key marks a photo share; without it the share is a plain status.
			if(data.get("images") == null)
				flag = RENREN_STATUS_NO_PHOTO;
			else
				flag = RENREN_STATUS_WITH_PHOTO;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String idstr = "";
		try {
			// Example: id 123, owner 456 and no images give "123_456_text", the format the request
			// methods split.
			idstr = new StringBuilder(String.valueOf(idLong)).append("_").append(String.valueOf(ownerId)).append("_").append(flag).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		shared.date = date;
		shared.id = idstr;
		return shared;
	}

	@Override
	protected void parseSharing(final HashMap<String, Object> res,
			final Handler handler) {
		// parseContent runs on a pool thread because it makes a blocking HTTP request.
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
				// parseCommentList runs on a pool thread because it makes one blocking HTTP
				// request per comment; a null res posts null.
				ArrayList<CommentsListBean> list = parseCommentList(res);
				Message msg = Message.obtain();
				msg.obj = list;
				handler.sendMessage(msg);
			}
		});
	}

	private SharingBean parseContent(HashMap<String, Object> result) {
		SharingBean bean = new SharingBean();
		HashMap<String, Object> data  = null;
		try {
			data = (HashMap<String, Object>) result.get("response");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing response returns an empty bean without any network call.
		if (data == null) {
			return bean;
		}
		
		Integer userId = (Integer) data.get("ownerId");
		// Status shares read content and share count. Photo shares read the description and use
		// the first image's url for both picture sizes, leaving reposts_count unset.
		if(data.get("images") == null){
			bean.text = (String) data.get("content");
			bean.reposts_count = (Integer) data.get("shareCount");
		}
		else{
			bean.text = (String) data.get("description");
			ArrayList<HashMap<String, Object>> images = (ArrayList<HashMap<String, Object>>) data.get("images");
			bean.bmiddle_pic =  (String) images.get(0).get("url");
			bean.original_pic =  (String) images.get(0).get("url");
		}
		
		bean.created_at = (String) data.get("createTime");
		bean.comments_count = (Integer) data.get("commentCount");

		// 30-second connect and read timeouts bound the user lookup, which blocks the calling
		// thread.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);

		HttpClient httpClient = new DefaultHttpClient(httpParams);
		String token = renren.getDb().getToken();
		String strUrl = "https://api.renren.com/v2/user/get?access_token="
				+ token + "&userId=" + userId;
		try {
			URL url = new URL(strUrl);
			// The multi-argument URI constructor quotes characters that are illegal in a URI, such
			// as any in the token.
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			HttpGet httpGet = new HttpGet(uri);
			HttpResponse response = httpClient.execute(httpGet);
			response.getStatusLine().getStatusCode();
			String userJson = EntityUtils.toString(response.getEntity(), null);
			Map<String, Object> user = JsonUtil.getMapFromJson(userJson);
			JSONObject object = (JSONObject) user.get("response");
			Map<String, Object> userFields = JsonUtil.getMapFromJson(
					object.toString());
			JSONArray imageurls = (JSONArray) userFields.get("avatar");
			// Index 1 of the avatar array supplies the head icon. A shorter array throws, the
			// exception is caught, and nickName and headicon_url stay unset.
			JSONObject imageurlJ = (JSONObject) imageurls.get(1);
			String imageurl = imageurlJ.getString("url");
			String name = object.getString("name");
			bean.nickName = name;
			bean.headicon_url = imageurl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shutting down the manager releases the connections of this client, which is created
		// fresh on every call.
		httpClient.getConnectionManager().shutdown();
		
		
		return bean;
	}

	private ArrayList<CommentsListBean> parseCommentList(HashMap<String, Object> result) {
		if (result == null) {
			return null;
		}
		
		// A null result returns null; a missing response returns an empty list.
		ArrayList<HashMap<String, Object>> comments = (ArrayList<HashMap<String, Object>>) result
				.get("response");
		ArrayList<CommentsListBean> beans = new ArrayList<CommentsListBean>();
		if (comments == null) {
			return beans;
		}
		for (HashMap<String, Object> comment : comments) {
			CommentsListBean bean = new CommentsListBean();
			Integer userId = null;
			// These stay null if a read throws, so a failed comment can carry a null id and text.
			String text = null, idStr = null, time = null;
			try {
				userId = (Integer) comment.get("authorId");
				
				// Builds the four-part id that replyComments splits: author 11, owner 22, entry 33
				// and type "STATUS" give "11_22_33_STATUS"; a null author becomes "null".
				String authorId = "" + userId;
				String entryOwnerId = ""+(Integer) comment.get("entryOwnerId");//拥有条目的用户ID,照片作者ID
				String entryId = "" + (Long) comment.get("entryId");                  //条目ID
				String type = (String) comment.get("commentType");  //评论类型
				text = (String) comment.get("content");
				
				//用户ID_拥有条目的用户ID_条目ID_评论类型
				idStr = new StringBuilder(authorId).append("_").append(entryOwnerId).append("_").append(entryId).append("_").
						append(type).toString();
				time = (String) comment.get("time");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			bean.created_at = time;
			bean.id = idStr;
			bean.text = text;

			// Each comment gets its own client and lookup, so n comments cost n sequential
			// requests, each bounded by 30-second timeouts.
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);

			HttpClient httpClient = new DefaultHttpClient(httpParams);
			String token = renren.getDb().getToken();
			String strUrl = "https://api.renren.com/v2/user/get?access_token="
					+ token + "&userId=" + userId;
			try {
				URL url = new URL(strUrl);
				URI uri = new URI(url.getProtocol(), url.getHost(),
						url.getPath(), url.getQuery(), null);
				HttpGet httpGet = new HttpGet(uri);
				HttpResponse response = httpClient.execute(httpGet);
				response.getStatusLine().getStatusCode();
				String userJson = EntityUtils
						.toString(response.getEntity(), null);
				Map<String, Object> user = JsonUtil.getMapFromJson(userJson);
				JSONObject object = (JSONObject) user.get("response");
				Map<String, Object> userFields = JsonUtil.getMapFromJson(object.toString());
				JSONArray imageurls = (JSONArray)userFields.get("avatar");
	            JSONObject imageurlJ = (JSONObject)imageurls.get(1);
	            String imageurl = imageurlJ.getString("url");
	            String name = object.getString("name");
				bean.name=name;
				bean.profile_image_url=imageurl;
				bean.userName=name;
				// The bean is added only after its user lookup succeeds, so a comment whose lookup
				// fails is dropped from the result.
				beans.add(bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();
		}
		return beans;
	}
}
