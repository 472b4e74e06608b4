/*
 * Converts dp to pixels with the system density, rounding to the nearest pixel: at density 1.5, 3
 * dp gives 5.
 */
package com.jalrimex.utils;

import android.content.res.Resources;

/**
 * 像素转换工具类
 */
public class PixelUtil {

	public static int dp2px(int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
