/*
 * Builds the app's folder paths under the external storage root once, when the class loads, and
 * createDirectories makes whichever of the four folders are missing while leaving existing ones
 * alone.
 */
package com.jalrimex.photosharing.config;

import android.os.Environment;

import java.io.File;

public class FilePath {
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().toString();

	public static final String MAIN_PATH = SDCARD_PATH + "/photosharing";

	/**
	 * Ends with "/", as COMPRESSED_IMAGE_PATH does, so a file name can be appended directly;
	 * MAIN_PATH and CACHE have no trailing slash.
	 */
	public static final String IMAGE_PATH = MAIN_PATH + "/photo/";

	public static final String COMPRESSED_IMAGE_PATH = MAIN_PATH
			+ "/thumbnail/";

	public static final String CACHE = MAIN_PATH + "/cache";

	public static void createDirectories() {
		File dir = new File(MAIN_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		dir = new File(IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		dir = new File(COMPRESSED_IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(CACHE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
