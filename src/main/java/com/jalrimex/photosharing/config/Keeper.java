/*
 * Reads the user's avatar URL and name from the first ShareSDK platform that reports itself valid,
 * returning null when no platform is valid or the field is null, and holds an in-memory first-run
 * flag.
 */
package com.jalrimex.photosharing.config;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

public class Keeper {
	
	/**
	 * This flag is static and not saved, so it is true again whenever the process restarts.
	 */
	private static Boolean isFirst = true;
	
	public static String getUserHeadUrl(Context context){
		String headAdd = null;
		PlatformDb db = getDb(context);
		if(db!=null && db.getUserIcon()!=null){
			headAdd = db.getUserIcon();
		}
		
		return headAdd;
	}
	
	public static String getUserName(Context context){
		String name = null;
		PlatformDb db = getDb(context);
		if(db!=null && db.getUserName()!=null){
			name = db.getUserName();
		}
		
		return name;
	}
	
	private static PlatformDb getDb(Context context){
		// The SDK is initialised on every lookup before the platform list is read; the first valid
		// platform in list order wins, even if later ones are valid too.
		ShareSDK.initSDK(context);
		Platform[] platforms = ShareSDK.getPlatformList();
		PlatformDb db = null;
		for (Platform platform : platforms) {
			if (platform.isValid()) {
				db = platform.getDb();
				break;
			} 
		}
		
		return db;
	}
	
	public static Boolean isFirst(){
		return isFirst;
	}
	
	public static void setFirstFalse(){
		isFirst = false;
	}
	
	public static void setFirstTrue(){
		isFirst = true;
	}
}
