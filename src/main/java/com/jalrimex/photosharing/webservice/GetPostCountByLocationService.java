/*
 * Asks the service how many posts lie near a point within a time range.
 * GetPostCountByLocationAsync calls onLoading and runs the request on the shared pool. It reads
 * the count as a String from the first property of the reply and hands it to a Handler. The
 * Handler calls onError for null and otherwise onGetCount with the parsed int.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.socialplatform.ThreadPoolProvider;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetPostCountByLocationService{
	
	private static final String TAG="GetPostCountByLocationService";
	private static final String METHOD="GetPostCountByLocation";
	private static final String LNG="longitude";
	private static final String LAT="latitude";
	private static final String BEGIN_KEY="begin";
	private static final String END_KEY="end";
	private static final String OFFSET="offset";
	
	public interface OnGetCountListener{
		void onGetCount(int count);
		void onError();
		void onLoading();
	}
	
	/**
	 * Here offset is the caller's int, sent in the order longitude, latitude, begin, end, offset.
	 */
	private static SoapObject GetPostCountByLocation(String begindate,String enddate,String lng, String lat,int offset) {
		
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
	
	public static void GetPostCountByLocationAsync(final String begindate,final String enddate, final String lng, final String lat,final int offset,final OnGetCountListener listener){
		// The Handler uses the calling thread's Looper, so its callbacks arrive on that thread
		// after onLoading.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Null means the SOAP call failed, since only a null reply leaves count unset.
				String count=(String)msg.obj;
				if(count==null){
					listener.onError();
				}else{
					// Parsing runs on the Handler's thread. A reply of "12" gives onGetCount(12),
					// while text that is not a whole number throws NumberFormatException there
					// instead of reaching onError.
					listener.onGetCount(Integer.valueOf(count));
					super.handleMessage(msg);
				}
			}
		};
		listener.onLoading();
		ThreadPoolProvider.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				SoapObject s=GetPostCountByLocation( begindate, enddate, lng, lat, offset);
				String count=null;
				if(s!=null){
					count=s.getPropertyAsString(0);
				}
				Message message=Message.obtain();
				message.obj=count;
				handler.sendMessage(message);
			}
		});
	}
}
