/*
 * Fetches full posts for a list of post uids, taking what it can from the ACache that
 * parseSoapObject fills and asking the service only for the rest. The pool thread merges cached
 * and fetched posts, sorts them newest first and sends them to a Handler with a network flag in
 * arg1. The Handler then calls onError and onGet as the flag and the list allow.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.webservice.bean.Post;
import com.jalrimex.photosharing.webservice.bean.PostUidList;
import com.jalrimex.socialplatform.ThreadPoolProvider;
import com.jalrimex.utils.ACache;
import com.jalrimex.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetPostByUidListService {
	
	private static final String TAG="GetPostByUidListService";
	private static final String METHOD="GetPostByUidList";
	private static final String UID_LIST="postUidList";
	/**
	 * Values for Message.arg1 that tell the Handler whether the service call returned a reply.
	 */
	static final int NET_OK=2;
	static final int NET_ERROR=1;
	static ACache aCache=ACache.get(BaseApplication.getInstance());
	
	
	
	
	static SoapObject GetPostByUidList(PostUidList uids){
		
		List<PropertyInfo> pis=new ArrayList<PropertyInfo>();
		
		PropertyInfo uidsInfo=new PropertyInfo();
		uidsInfo.setName(UID_LIST);
		// The whole PostUidList goes as one typed property, and its class is registered with the
		// envelope under its simple name so it can be serialized.
		uidsInfo.setValue(uids);
		uidsInfo.setType(PostUidList.class);
		pis.add(uidsInfo);
		
		List<Class<?>> classes=new ArrayList<Class<?>>();
		classes.add(PostUidList.class);
		
		return SoapHelper.callWebservice(METHOD, pis, classes);
	}
	
	public static void GetPostByUidListAsync(final PostUidList uids,final GetPostByLocationService.OnGetPostListListener listener){
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				List<Post> posts=(List<Post>) msg.obj;
				int netState=msg.arg1;
				// Both callbacks can fire. When the call failed but the cache had posts, onError
				// comes first, then onGet with only the cached posts.
				if(posts==null||netState==NET_ERROR){
					listener.onError();
				}
				if(posts!=null){
					listener.onGet(posts);
				}
				super.handleMessage(msg);
			}
		};
				listener.onLoading();

				ThreadPoolProvider.getInstance().submit(new Runnable() {
					public void run() {
						Message msg=Message.obtain();

						// take cached posts first, only request the missing uids
						List<Post> posts=new ArrayList<Post>();
						List<String> tempuids=new ArrayList<String>();
						for(String uid:uids){
							Post post=(Post) aCache.getAsObject(uid);
							if(post!=null){
								posts.add(post);
								tempuids.add(uid);
							}
						}
						// This removes the cached uids from the caller's own list, and removeAll
						// drops every duplicate too. For example, [a, b, c] with a and c cached
						// sends only [b] and leaves the caller holding [b].
						uids.removeAll(tempuids);
						SoapObject s=GetPostByUidList( uids);
						if(s==null){
							msg.arg1=NET_ERROR;
						}else{
							msg.arg1=NET_OK;
						}

						// parseSoapObject returns null for a null reply, so after a network
						// failure only the cached posts remain.
						List<Post> netpost=GetPostByLocationService.parseSoapObject(s);
						if(netpost!=null){
							posts.addAll(netpost);
						}
						
						// newest first
						Collections.sort(posts, new Comparator<Post>() {
							@Override
							public int compare(Post o1,
									Post o2) {
								Date date1=DateUtils.timeStrParseToDate(o1.CreateTime, "yyyy-MM-dd'T'HH:mm:ss'Z'");
								Date date2=DateUtils.timeStrParseToDate(o2.CreateTime, "yyyy-MM-dd'T'HH:mm:ss'Z'");
								// a time that does not parse sorts last
								if(date1==null||date2==null){
									// For example, an unparseable o1 against a valid o2 gives
									// 1-0=1, which puts o1 after; two unparseable times give 0.
									return (date1==null?1:0)-(date2==null?1:0);
								}
								// The reversed arguments give descending order, newest first.
								return date2.compareTo(date1);
							}
							
						});
						msg.obj=posts;
						handler.sendMessage(msg);
					}
				});

	}

}
