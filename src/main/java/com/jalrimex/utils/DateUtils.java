/*
 * Formats time strings and converts them between the device's local zone and UTC. Every call
 * creates a new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.jalrimex.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	/** 本地时间格式，按字符串排序即按时间排序 */
	private static final String LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 服务器使用的UTC时间格式 */
	private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * 当前本地时间，如 2015-05-30 08:00:00
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat(LOCAL_PATTERN).format(new Date());
	}

	/**
	 * 当前UTC时间，如 2015-05-30T00:00:00
	 */
	public static String getCurrentTimeUTC() {
		return utcFormat().format(new Date());
	}

	/**
	 * 新浪微博的created_at（如 Sat May 30 08:00:00 +0800 2015）转为getCurrentTime()格式的本地时间
	 */
	public static String getDateString(String createdAt) {
		try {
			// Locale.US lets English day and month names parse on any device, and Z reads a
			// numeric offset such as +0800. Any failure returns an empty string.
			Date date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy",
					Locale.US).parse(createdAt);
			return new SimpleDateFormat(LOCAL_PATTERN).format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * unix时间戳（秒）转为getCurrentTime()格式的本地时间
	 */
	public static String getDateString(int seconds) {
		// Multiplying by 1000L widens to long before the product, so large second counts do not
		// overflow int.
		return new SimpleDateFormat(LOCAL_PATTERN).format(new Date(seconds * 1000L));
	}

	/**
	 * getCurrentTime()格式的本地时间转为服务器的UTC时间
	 */
	public static String getTimeStringForUTC(String localTime) {
		Date date = timeStrParseToDate(localTime, LOCAL_PATTERN);
		// A string that does not parse comes back unchanged. On a device at UTC+8, a local
		// 08:00:00 becomes 00:00:00 with a T separator.
		return date == null ? localTime : utcFormat().format(date);
	}

	/**
	 * 按给定格式解析时间，失败返回null
	 */
	public static Date timeStrParseToDate(String time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Only patterns ending in a quoted Z are read as UTC; every other pattern uses the
		// device's default zone.
		if (pattern.endsWith("'Z'")) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		try {
			return format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static SimpleDateFormat utcFormat() {
		SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}
}
