/*
 * Registers a new account through the AddAccount SOAP call on a pool thread and reports the
 * outcome through a listener on the caller's thread. addAccount hashes the password with MD5 and
 * wraps it in an Account with a random UUID and the current UTC time. It passes Account's class so
 * the helper can map it. addAccountAsync sends the returned SoapObject to a Handler that turns it
 * into exactly one of onError, onFailed or onGot.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.photosharing.webservice.bean.Account;
import com.jalrimex.socialplatform.ThreadPoolProvider;
import com.jalrimex.utils.DateUtils;
import com.jalrimex.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AddAccountService {
	
	/**
	 * onLoading fires once right after submission; then exactly one of the other three fires when
	 * the reply is handled.
	 */
	public interface OnAddAccountListener {
		public void onLoading();
		public void onGot(Boolean result);
		public void onFailed();
		public void onError();
	}
	
	private static final String METHOD = "AddAccount";
	private static final String ACCOUNT = "account";
	private static SoapObject addAccount(String userName, String Password, String nickName) {
		String MD5PassWord = MD5Util.getMD5String(Password);
		Account account = new Account(UUID.randomUUID().toString(), userName, MD5PassWord, nickName, DateUtils.getCurrentTimeUTC());
		List<PropertyInfo> pis = new ArrayList<PropertyInfo>();
		
		PropertyInfo property = new PropertyInfo();
		property.setName(ACCOUNT);
		property.setValue(account);
		property.setType(Account.class);
		pis.add(property);
		
		List<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(Account.class);
		return SoapHelper.callWebservice(METHOD, pis, classes);
	}

	public static void addAccountAsync(final String userName, final String Password, final String nickName, final OnAddAccountListener listener) {
		// Created on the calling thread, which therefore needs a Looper, such as the main thread;
		// callbacks run there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				SoapObject result = (SoapObject) msg.obj;
				// A null result becomes onError and an empty body becomes onFailed. Otherwise the
				// first property is parsed with Boolean.valueOf, so any text but "true" (any case)
				// gives false.
				if (result == null) {
					listener.onError();
				} else if (result.getPropertyCount() == 0) {
					listener.onFailed();
				} else {
					String value = result.getPropertyAsString(0);
					listener.onGot(Boolean.valueOf(value));
					super.handleMessage(msg);
				}
			}
		};

		ThreadPoolProvider.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				SoapObject s = addAccount(userName, Password, nickName);
				Message msg = Message.obtain();
				msg.obj = s;
				handler.sendMessage(msg);
			}
		});
		// Called after submit. When the caller is the main thread, the reply message cannot be
		// handled before this returns, so onLoading always comes first.
		listener.onLoading();
	}
}
