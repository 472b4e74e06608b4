/*
 * Reads the screen size from a context's display metrics, and measures text width with a Paint
 * that has only its size set.
 */
package com.jalrimex.utils;

import android.content.Context;
import android.graphics.Paint;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 给定字号下字符串的宽度（像素） */
	public static int getStringWidth(float textSize, String str) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		// Fractional widths round up, so 10.2 becomes 11.
		return (int) Math.ceil(paint.measureText(str));
	}
}
