/*
 * Requests one page of posts for an account, with every argument fixed in code, and parses the
 * reply on the Handler's thread with GetPostByLocationService.parseSoapObject. The parsed list is
 * not passed on. The posts survive only in the cache that parseSoapObject fills, keyed by each
 * post's Uid.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.socialplatform.ThreadPoolProvider;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetPostByAccount {
	
	private static final String TAG="GetPostByAccount";
	private static final String METHOD="GetPostByAccount";
	private static final String UID_KEY="accountUid";
	private static final String BEGIN_KEY="begin";
	private static final String END_KEY="end";
	private static final String PAGEINDEX_KEY="pageIndex";
	private static final String PAGESIZE_KEY="pageSize";
	
	
	/**
	 * All five values go as strings, the page index and page size included, in the order uid,
	 * begin, end, page index, page size.
	 */
	private static SoapObject getPostByAccount(){
		String uid="e1a67be9-443e-45ab-abc5-223c56afe557";
		String begindate="2015-05-05T13:04:07";
		String enddate="2015-05-05T15:50:07";
		String index="1";
		String size="10";
		List<PropertyInfo> pis=new ArrayList<PropertyInfo>();
		
		PropertyInfo uidInfo=new PropertyInfo();
		uidInfo.setName(UID_KEY);
		uidInfo.setValue(uid);
		
		PropertyInfo beginInfo=new PropertyInfo();
		beginInfo.setName(BEGIN_KEY);
		beginInfo.setValue(begindate);
		
		PropertyInfo endInfo=new PropertyInfo();
		endInfo.setName(END_KEY);
		endInfo.setValue(enddate);
		
		PropertyInfo indexInfo=new PropertyInfo();
		indexInfo.setName(PAGEINDEX_KEY);
		indexInfo.setValue(index);
		
		PropertyInfo sizeInfo=new PropertyInfo();
		sizeInfo.setName(PAGESIZE_KEY);
		sizeInfo.setValue(size);
		
		pis.add(uidInfo);
		pis.add(beginInfo);
		pis.add(endInfo);
		pis.add(indexInfo);
		pis.add(sizeInfo);
		
		return SoapHelper.callWebservice(METHOD, pis, null);
	}
	
	/**
	 * There is no listener and no Future, so a failed call (a null reply) is dropped without
	 * notice. The Handler must be created on a thread that has a Looper.
	 */
	public static void getPostByAccountAsync(){
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				SoapObject result=(SoapObject)msg.obj;
				if(result==null){
					return;
				}
				// This runs on the Handler's thread, so the parsing and the cache writes happen
				// there rather than on the pool thread.
				GetPostByLocationService.parseSoapObject(result);
				super.handleMessage(msg);
			}
		};
		ThreadPoolProvider.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				SoapObject s=getPostByAccount();
				Message msg=Message.obtain();
				msg.obj=s;
				handler.sendMessage(msg);
			}
		});
	}

}
