/*
 * Uploads a single sharing record, found in the local database by its uid, through the AddSharing
 * SOAP call on a pool thread. addSharing converts the SharingBean into a Sharing bean and
 * registers its class for serialization. addSharingAsync posts the reply to a Handler on the
 * caller's thread, which ignores null and empty replies, so callers receive no result either way.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.db.SharingBean;
import com.jalrimex.photosharing.db.WeiBoDBManager;
import com.jalrimex.photosharing.webservice.bean.Sharing;
import com.jalrimex.socialplatform.ThreadPoolProvider;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AddSharing {
	
	private static final String METHOD = "AddSharing";
	private static final String TAG = "AddSharing";
	private static final String SHARING_KEY = "sharing";
	private static SoapObject addSharing(String sharingUid) {
		WeiBoDBManager dbManager = WeiBoDBManager.getInstance(BaseApplication.getInstance());
		SharingBean sharingBean = dbManager.querySharingById(sharingUid);
		Sharing sharing = new Sharing(sharingBean);
		
		List<PropertyInfo> pis = new ArrayList<PropertyInfo>();
		
		PropertyInfo property = new PropertyInfo();
		property.setName(SHARING_KEY);
		property.setValue(sharing);
		property.setType(sharing.getClass());
		pis.add(property);
		
		List<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(Sharing.class);
		
		return SoapHelper.callWebservice(METHOD, pis, classes);
	}

	public static void addSharingAsync(final String sharingUid) {
		// Created on the calling thread, so this must be called from a thread with a Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				SoapObject result = (SoapObject) msg.obj;
				if (result != null && result.getPropertyCount() != 0) {
					super.handleMessage(msg);
				}
			}
		};
		ThreadPoolProvider.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				SoapObject s = addSharing(sharingUid);
				Message msg = Message.obtain();
				msg.obj = s;
				handler.sendMessage(msg);
			}
		});
	}
}
