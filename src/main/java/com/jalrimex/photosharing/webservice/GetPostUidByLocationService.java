/*
 * Fetches the uids of posts near a point within a time range and keeps the last good list for each
 * place in ACache. On success, getUidList reads the uids and caches them. On failure, the cached
 * list for the same place takes their place. The Handler then calls onGetUids with the list, or
 * onError when neither source had one.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.webservice.bean.PostUidList;
import com.jalrimex.socialplatform.ThreadPoolProvider;
import com.jalrimex.utils.ACache;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetPostUidByLocationService {
	
	private static final String TAG="GetPostUidByLocationService";
	private static final String METHOD="GetPostUidByLocation";
	private static final String LNG="longitude";
	private static final String LAT="latitude";
	private static final String BEGIN_KEY="begin";
	private static final String END_KEY="end";
	private static final String OFFSET="offset";
	/**
	 * Built from the application instance at class load; holds uid lists keyed by place.
	 */
	static ACache aCache=ACache.get(BaseApplication.getInstance());
	
	public interface OnGetUidListener{
		void onGetUids(List<String> ids);
		void onError();
		void onLoading();
	}
	
	private static SoapObject GetPostUidByLocation(String begindate,String enddate,String lng, String lat,int offset) {
		
		List<PropertyInfo> pis=new ArrayList<PropertyInfo>();
		
		PropertyInfo lngInfo=new PropertyInfo();
		lngInfo.setName(LNG);
		lngInfo.setValue(lng);
		
		PropertyInfo latInfo=new PropertyInfo();
		latInfo.setName(LAT);
		latInfo.setValue(lat);
		
		PropertyInfo beginInfo=new PropertyInfo();
		beginInfo.setName(BEGIN_KEY);
		beginInfo.setValue(begindate);
		
		PropertyInfo endInfo=new PropertyInfo();
		endInfo.setName(END_KEY);
		endInfo.setValue(enddate);
		
		PropertyInfo offsetInfo=new PropertyInfo();
		offsetInfo.setName(OFFSET);
		offsetInfo.setValue(offset);
		
		pis.add(lngInfo);
		pis.add(latInfo);
		pis.add(beginInfo);
		pis.add(endInfo);
		pis.add(offsetInfo);
		
		return SoapHelper.callWebservice(METHOD, pis, null);
	}
	
	public static void GetPostUidByLocationAsync(final String begindate,final String enddate, final String lng, final String lat,final int offset,final OnGetUidListener listener){
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				List<String> list=(List<String>)msg.obj;
				if(list==null){
					listener.onError();
				}else{
					listener.onGetUids(list);
					super.handleMessage(msg);
				}
				
			}
		};
		listener.onLoading();
		ThreadPoolProvider.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				List<String> list=new ArrayList<String>();
				// The key holds only the coordinates as given: lng "116.4" and lat "39.9" give
				// "uids116.4,39.9". The fallback therefore returns the last list for that place
				// whatever dates or offset were asked for.
				String cacheKey="uids"+lng+","+lat;
				SoapObject s=GetPostUidByLocation( begindate, enddate, lng, lat, offset);
				if(s==null){
					// network failed: fall back to the uid list cached for this place, else an error
					if(aCache.getAsObject(cacheKey)!=null){
						PostUidList uidlist=(PostUidList)aCache.getAsObject(cacheKey);
						list.addAll(uidlist);
					}else{
						// Null here, rather than an empty list, is what makes the Handler call
						// onError.
						list=null;
					}
				}else{
					list=getUidList(s, cacheKey);
				}
					
				Message message=Message.obtain();
				message.obj=list;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Reads each child of the reply's first property as a uid string. It stores the uids as a
	 * PostUidList under cacheKey and returns them as a plain list; an empty reply is cached and
	 * returned as empty.
	 */
	private static List<String> getUidList(SoapObject s, String cacheKey) {
		if(s!=null){
			SoapObject ss=(SoapObject) s.getProperty(0);
			int count=ss.getPropertyCount();
			List<String> uids=new ArrayList<String>();
			for(int i=0;i<count;i++){
				uids.add(ss.getPropertyAsString(i));
			}
			PostUidList list=new PostUidList();
			list.addAll(uids);
			// Each successful call replaces the cached list for that place, so the fallback holds
			// the latest good reply.
			aCache.put(cacheKey, list,432000);
			return uids;
		}
		return null;
	}
}
