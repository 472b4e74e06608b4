/*
 * Reports whether any character of a string falls in the pattern's ideograph range; find makes one
 * match enough.
 */
package com.jalrimex.utils;

import java.util.regex.Pattern;

/**
 * 语言工具类
 */
public class LanguageUtils {

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/** 是否含有中文 */
	public static boolean isContainChinese(String str) {
		return CHINESE.matcher(str).find();
	}
}
