/*
 * Sets up process-wide state when the app starts. It records itself for getInstance, creates the
 * app's directories, and configures the shared ImageLoader with default display options that have
 * no fade.
 */
package com.jalrimex.photosharing.base;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.config.FilePath;

/**
 * 应用入口：初始化图片加载器和应用目录
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		FilePath.createDirectories();
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this)
						.defaultDisplayImageOptions(initImageLoaderOptions(0))
						.build());
	}

	/**
	 * 图片显示选项
	 * 
	 * @param fadeInTime 渐显时间（毫秒）
	 */
	public static DisplayImageOptions initImageLoaderOptions(int fadeInTime) {
		// RGB_565 takes two bytes per pixel instead of four, and images are cached both in memory
		// and on disk. A fadeInTime of 0 shows them at once.
		return new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.defulticon)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(fadeInTime)).build();
	}
}
