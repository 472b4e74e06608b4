/*
 * Uploads one locally stored post with all of its sharings through the AddPost SOAP call on a pool
 * thread. addPost reads the post by id and gathers its sharings by the post's localid. It wraps
 * both into Post and Sharings beans and registers the Post and Sharing classes for serialization.
 * addPostAsync reports nothing back: a null reply is ignored and an empty one is only logged.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.photosharing.db.SharingBean;
import com.jalrimex.photosharing.db.WeiBoDBManager;
import com.jalrimex.photosharing.webservice.bean.Post;
import com.jalrimex.photosharing.webservice.bean.Sharing;
import com.jalrimex.photosharing.webservice.bean.Sharings;
import com.jalrimex.socialplatform.ThreadPoolProvider;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AddPostService {
	public static final String SPLIT = ";";
	private static final String POST = "post";
	private static final String METHOD = "AddPost";
	private static final String TAG = "AddPostService";
	private static SoapObject addPost(String postid) {
		WeiBoDBManager dbManager = WeiBoDBManager.getInstance(BaseApplication.getInstance());
		PostBean post = dbManager.queryPostById(postid);
		// Sharings are looked up by the stored post's localid, not by the id passed in.
		List<SharingBean> sharingBeans = dbManager.querySharing(post.localid);
		Sharings websharings = new Sharings();
		for (SharingBean sharingBean : sharingBeans) {
			Sharing websharing = new Sharing(sharingBean);
			websharings.add(websharing);
		}
		Post webpost = new Post(post, websharings);
		List<PropertyInfo> pis = new ArrayList<PropertyInfo>();
		
		PropertyInfo property = new PropertyInfo();
		property.setName(POST);
		property.setValue(webpost);
		// The type comes from the bean's runtime class; Post and Sharing are both listed below so
		// nested sharings can be mapped too.
		property.setType(webpost.getClass());
		pis.add(property);
		
		List<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(Post.class);
		classes.add(Sharing.class);
		
		return SoapHelper.callWebservice(METHOD, pis, classes);
	}
	
	public static void addPostAsync(final String postid) {
		// Created on the calling thread, which needs a Looper; ShareFragment calls this from
		// onActivityResult on the main thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				SoapObject result = (SoapObject) msg.obj;
				if (result != null) {
					if (result.getPropertyCount() == 0) {
						Log.i(TAG, "fanhuinull");
					} else {
						super.handleMessage(msg);
					}
				}
			}
		};

		ThreadPoolProvider.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				SoapObject s = addPost(postid);
				Message msg = Message.obtain();
				msg.obj = s;
				handler.sendMessage(msg);
			}
		});
	}
}
