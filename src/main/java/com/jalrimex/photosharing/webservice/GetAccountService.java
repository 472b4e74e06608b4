/*
 * Fetches one account by user name from the SOAP service and returns it through
 * OnGetAccountListener. GetAccountAsync runs the blocking call on the shared pool and posts the
 * raw SoapObject to a Handler. The Handler copies the reply into an Account and picks one
 * callback: onError for a null reply, onFailed for an empty one, onGot otherwise.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.photosharing.webservice.bean.Account;
import com.jalrimex.socialplatform.ThreadPoolProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetAccountService {
	
	private static final String TAG="GetAccountService";
	private static final String METHOD="GetAccount";
	private static final String USERNAME_KEY="userName";
	
	public interface OnGetAccountListener{
		void onError();
		void onGot(Account  account);
		void onFailed();
		void onLoading(Future<?> future);
	}
	
	private static SoapObject getAccount(String name){
		List<PropertyInfo> pis=new ArrayList<PropertyInfo>();
		
		PropertyInfo nameInfo=new PropertyInfo();
		nameInfo.setName(USERNAME_KEY);
		nameInfo.setValue(name);
		pis.add(nameInfo);
		
		return SoapHelper.callWebservice(METHOD, pis,null);
	}
	
	/**
	 * The Handler binds to the Looper of the calling thread, so this must be called from a thread
	 * that has one. Every listener callback runs on that thread, not on the pool thread.
	 */
	public static void GetAccountAsync(final String name,final OnGetAccountListener listener){
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				SoapObject result=(SoapObject)msg.obj;
				// SoapHelper.callWebservice returns null whenever the call throws, so null here
				// means the request itself failed.
				if(result==null){
					listener.onError();
					return;
				}
				if(result.getPropertyCount()==0){
					listener.onFailed();
					return;
				}
				Account  account=new Account();
				Class<?> cls=Account.class;
				// The account is the first child of the reply, and its own children are its
				// fields.
				SoapObject accountObject=(SoapObject) result.getProperty(0);
				// copy each returned property into the Account field of the same name
				for(int i=0;i<accountObject.getPropertyCount();i++){
					String s=accountObject.getPropertyAsString(i);
					PropertyInfo info=new PropertyInfo();
					accountObject.getPropertyInfo(i, info);
					String fieldName=info.name;
					try {
						Field field=cls.getDeclaredField(fieldName);
						field.setAccessible(true);
						// Every value is set as a String. A property name with no matching
						// declared field, or a field of another type, throws; that property is
						// skipped while the rest still copy.
						field.set(account, s);
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}
				listener.onGot(account);
				super.handleMessage(msg);
			}
		};
		Future<?> future=ThreadPoolProvider.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				SoapObject s=getAccount(name);
				Message msg=Message.obtain();
				msg.obj=s;
				handler.sendMessage(msg);
			}
		});
		// This runs on the calling thread right after submit. When that is the Handler's thread,
		// onLoading always comes before onGot, onFailed or onError, because the message cannot be
		// handled until this method returns.
		listener.onLoading(future);
	}

}
