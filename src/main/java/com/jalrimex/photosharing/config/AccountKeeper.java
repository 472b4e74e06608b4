/*
 * Keeps the signed-in account's user name, password, nickname and uid as strings through
 * SharedPreferencesUtils, under the four key constants below, and every getter passes "" as the
 * fallback. The grouped helpers write the four fields one after another. Login state comes from
 * the password field alone, so clearing only the password signs the user out while the other
 * values stay.
 */
package com.jalrimex.photosharing.config;

import android.content.Context;
import android.text.TextUtils;

import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.utils.SharedPreferencesUtils;

/**
 *	应用帐号持久化
 */
public class AccountKeeper {
		
	//用户名字段
	private static final String USER_NAME	= "userName";
	//用户密码字段
	private static final String PASS_WORD	= "userPassword";
	//用户ID
	private static final String USER_UID = "uid";
	//昵称
	private static final String NICK_NAME = "nickName";

	/**
	 * 获取Context
	 * @return
	 */
	private static Context getContext(){
		// The application singleton serves as the context, so these static calls need no context
		// from the caller.
		return BaseApplication.getInstance();
	}
	
	/**
	 * 保存用户名
	 * @param parameterName
	 */
	public static void putUserName(String parameterName){
		SharedPreferencesUtils.setParam(getContext(), USER_NAME, parameterName);		
	}

	/**
	 * 用户名
	 * @return
	 */
	public static String getUserName(){
		return (String)SharedPreferencesUtils.getParam(getContext(), USER_NAME, "");
	}

	/**
	 *保存用户密码的MD5
	 */
	public static void putPassWord(String psd){
		SharedPreferencesUtils.setParam(getContext(), PASS_WORD, psd);
	}

	/**
	 * 用户密码
	 * @return
	 */
	public static String getPassWord(){
		return (String)SharedPreferencesUtils.getParam(getContext(), PASS_WORD, "");
	}

	/**
	 *  保存用户昵称
	 * @param nickName
	 */
	public static void putNickName(String nickName){
		SharedPreferencesUtils.setParam(getContext(), NICK_NAME,nickName);
	}
	
	/**
	 * 获取用户昵称
	 * @return
	 */
	public static String getNickName(){
		return  (String)SharedPreferencesUtils.getParam(getContext(), NICK_NAME, "");
	}

	/**
	 * 保存用户id
	 * @param uid
	 */
	public static void putUid(String uid){
		SharedPreferencesUtils.setParam(getContext(), USER_UID, uid);
	}

	/**
	 * 获取用户id
	 * @return
	 */
	public static String getUid(){
		return (String)SharedPreferencesUtils.getParam(getContext(), USER_UID, "");
	}


	/**
	 * 移除密码
	 */
	public static void removePsd(){
		// Since isLogin only tests the password, writing "" here is enough to make it return
		// false.
		putPassWord("");
	}

	/**
	 * 移除用户名，昵称，密码，uid
	 */
	public static void removeUserInfo(){
		putUserName("");
		putNickName("");
		putPassWord("");
		putUid("");
	}

	/**
	 *本地保存用户信息
	 * @param name
	 * @param nickName
	 * @param password
	 * @param uid
	 */
	public static void putUserInfos(String name,String nickName, String password,String uid){
		putUserName(name);
		putNickName(nickName);
		putPassWord(password);
		putUid(uid);
	}

	/**
	 *判断用户是否登录
	 * @return
	 */
	public static Boolean isLogin(){
		// For example, after putUserInfos("a", "b", "", "7") this returns false, because the
		// password is empty; the user name and uid are never checked.
		return !TextUtils.isEmpty(getPassWord());
	}
	
}
