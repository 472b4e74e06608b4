/*
 * Loads one page of posts near a point within a time range and turns them into Post objects.
 * GetPostByLocationAsync sends the request and parses the reply on the shared pool. It then posts
 * the list to a Handler, which calls onGet, or onError when the list is null. The account and
 * uid-list lookups also use parseSoapObject. It writes every post it parses into the shared
 * ACache, keyed by the post's Uid, and GetPostByUidListService reads them back from there.
 */
package com.jalrimex.photosharing.webservice;

import android.os.Handler;
import android.os.Message;

import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.webservice.bean.Post;
import com.jalrimex.photosharing.webservice.bean.Sharing;
import com.jalrimex.photosharing.webservice.bean.Sharings;
import com.jalrimex.socialplatform.ThreadPoolProvider;
import com.jalrimex.utils.ACache;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetPostByLocationService {
	
	private static final String TAG="GetPostByLocationService";
	private static final String METHOD="GetPostByLocation";
	private static final String LNG="longitude";
	private static final String LAT="latitude";
	private static final String BEGIN_KEY="begin";
	private static final String END_KEY="end";
	private static final String PAGEINDEX_KEY="pageIndex";
	private static final String PAGESIZE_KEY="pageSize";
	private static final String OFFSET="offset";
	/**
	 * Page size sent with every request; the caller supplies the page index.
	 */
	public static final int SIZE=10;
	/**
	 * Built at class load from the application instance, so BaseApplication must exist before this
	 * class is first used.
	 */
	static ACache aCache=ACache.get(BaseApplication.getInstance());
	
	public interface OnGetPostListListener{
		void onGet(List<Post> list);
		void onError();
		void onLoading();
	}
	
	/**
	 * Sends longitude, latitude, begin, end, pageIndex, pageSize and offset, in that order. The
	 * index and SIZE go as ints; the rest go as strings, offset included.
	 */
	private static SoapObject GetPostByLocation(String begindate,String enddate,String lng, String lat,int index){
		String offset="900000000";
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
		
		PropertyInfo indexInfo=new PropertyInfo();
		indexInfo.setName(PAGEINDEX_KEY);
		indexInfo.setValue(index);
		
		PropertyInfo sizeInfo=new PropertyInfo();
		sizeInfo.setName(PAGESIZE_KEY);
		sizeInfo.setValue(SIZE);
		
		PropertyInfo offsetInfo=new PropertyInfo();
		offsetInfo.setName(OFFSET);
		offsetInfo.setValue(offset);
		
		
		pis.add(lngInfo);
		pis.add(latInfo);
		pis.add(beginInfo);
		pis.add(endInfo);
		pis.add(indexInfo);
		pis.add(sizeInfo);
		pis.add(offsetInfo);
		
		return SoapHelper.callWebservice(METHOD, pis, null);
	}
	
	/**
	 * The Handler uses the calling thread's Looper, and both callbacks run on that thread.
	 * onLoading is called on the calling thread just after submit.
	 */
	public static void GetPostByLocationAsync( final String begindate,final String enddate, final String lng, final String lat,final int index,final OnGetPostListListener listener){
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				List<Post> posts=(List<Post>) msg.obj;
				if(posts==null){
					listener.onError();
					return;
				}
				listener.onGet(posts);
				super.handleMessage(msg);
			}
		};
		ThreadPoolProvider.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				SoapObject s=GetPostByLocation( begindate, enddate, lng,lat, index);
				// Parsing happens on the pool thread, so the Handler receives a finished List,
				// which is null only when the call failed.
				List<Post> posts=parseSoapObject(s);
				Message msg=Message.obtain();
				msg.obj=posts;
				handler.sendMessage(msg);
			}
			
		});
		listener.onLoading();
	}
	
	/**
	 * Returns null only for a null reply. Otherwise it returns a list, possibly empty, of the
	 * posts that parsed in full.
	 */
	public static List<Post> parseSoapObject(SoapObject result){
		List<Post> posts=null;
		if(result==null){
			return null;
		}
		 posts=new ArrayList<Post>();
		// The post array is the first child of the reply. This lookup and cast sit outside the
		// try, so a reply of another shape throws out of the method instead of skipping one post.
		SoapObject object=(SoapObject) result.getProperty(0);
		for(int i=0;i<object.getPropertyCount();i++){
			Post post=null;
			try {
				post=new Post();
				
				SoapObject s1=(SoapObject) object.getProperty(i);
				post.AccountUid=s1.getPropertyAsString("AccountUid");
				post.Uid=s1.getPropertyAsString("Uid");
				post.CreateTime=s1.getPropertyAsString("CreateTime");
				post.Description=s1.getPropertyAsString("Description");
				post.Latitude=s1.getPropertyAsString("Latitude");
				post.Longitude=s1.getPropertyAsString("Longitude");
				post.PictureName=s1.getPropertyAsString("PictureName");
				post.PictureByteArray=s1.getPropertyAsString("PictureByteArray");
				post.Tags=s1.getPropertyAsString("Tags");
				// Each post carries a nested Sharings list whose items are read the same way. A
				// missing Sharings property throws and drops the whole post.
				SoapObject s2=(SoapObject) s1.getProperty("Sharings");
				Sharings sharings=new Sharings();
				for(int k=0;k<s2.getPropertyCount();k++){
					Sharing sharing=new Sharing();
					SoapObject s3=(SoapObject) s2.getProperty(k);
					sharing.Uid=s3.getPropertyAsString("Uid");
					sharing.PostUid=s3.getPropertyAsString("PostUid");
					sharing.SnsTrackToken=s3.getPropertyAsString("SnsTrackToken");
					sharing.SnsSource=s3.getPropertyAsString("SnsSource");
					sharing.CreateTime=s3.getPropertyAsString("CreateTime");
					sharings.add(sharing);
				}
				post.Sharings=sharings;	
				// Every post that parses is cached before it is added, so later uid-list lookups
				// can take it without a service call.
				aCache.put(post.Uid, post,432000);
				posts.add(post);
			} catch (Exception e) {
				// a post that does not parse whole is left out
				e.printStackTrace();
			}
		}
		return posts;
	}
}
