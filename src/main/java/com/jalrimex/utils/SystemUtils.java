/*
 * Tells whether a package is installed by asking the package manager for its info, which throws
 * NameNotFoundException when the package is absent.
 */
package com.jalrimex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统工具类
 */
public class SystemUtils {

	/** 判断是否安装了给定包名的应用 */
	public static boolean isAppAvailable(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
