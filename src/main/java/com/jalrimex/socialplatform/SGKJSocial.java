package com.jalrimex.socialplatform;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SGKJSocial {
	private static final String PKG_NAME = "com.jalrimex.socialplatform.";

	private static final String GETINSTANCE = "getInstance";
	
	private static Context scontext;
	
	public static void initSGKJSocial(Context context){
		SGKJSocial.scontext = context;
	}
	
	/**根据平台名返回相应的平台
	 * @param platform
	 * @return
	 */
	public static SocialPlatform getPlatform(String platform){
		Object plat = null;
		StringBuffer className = new StringBuffer();
		className.append(PKG_NAME);
		className.append(platform);
		try {
			// The name is appended unchanged to the package prefix, so it must be a class in this
			// package with a static getInstance(Context); "SinaWeibo" resolves to
			// com.jalrimex.socialplatform.SinaWeibo.
			Class<?> clz = Class.forName(className.toString());
			Method method = clz.getMethod(GETINSTANCE, Context.class);
			plat = method.invoke(null, scontext);
		} catch (Exception e) {
			// Any failure to find or invoke the class gives an ExceptionPlatform, so callers never
			// get null here.
			plat = new ExceptionPlatform(scontext);
			e.printStackTrace();
		}
		return (SocialPlatform) plat;
	} 
	
    /**
     * 返回platform列表</br>
     * 包括平台配置
     * @param context 	Applicaiton context
     * @return 平台列表
     */
	public static Platform[] getPlatformList(Context context){
		ShareSDK.initSDK(context);
		return ShareSDK.getPlatformList();
	}
	
	/**根据资源名称反射获取资源id
	 * @param c 资源类所在的类
	 * @param name 资源名称
	 * @return id 成功则返回资源id，否则返回0
	 */	
	public static int getResIdByName(Class<?> c, String name){
		int id = 0;
		// Fields are matched case-insensitively, and the first one that reads successfully wins.
		// If a read fails, it is logged and the search continues.
		Field []fields = c.getDeclaredFields();
		for(Field f:fields){
			String fname = f.getName();
			if(fname.equalsIgnoreCase(name)){
				// The object argument is ignored for static fields, so only static int fields
				// yield a value.
				try {id = f.getInt(fname); return id;} catch (Exception e) {e.printStackTrace();}
			}
		}
		return id;
	}
	/**
	 * Returns false for QQ, QZone, Wechat and WechatMoments. A null name throws.
	 */
	public static boolean trackable(String platform){
		return !platform.equals(QQ.NAME) && !platform.equals(QZone.NAME) && 
				!platform.equals(Wechat.NAME) && !platform.equals(WechatMoments.NAME);
	}
}
