/*
 * Helpers for photo files. They shrink a picture into a JPEG, turn paths into loader uris, convert
 * file contents to and from Base64, and resolve an album result to a file path.
 */
package com.jalrimex.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {

	/** 压缩图的最长边（像素） */
	private static final int MAX_SIDE = 480;
	private static final int QUALITY = 80;

	/**
	 * 将src压缩为较小的JPEG写到dest，返回dest
	 */
	public static String getCompressedImagePath(String src, String dest) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size. The sample then doubles until the longest side
		// divided by it is at most 480. A 900x600 photo gets 2, giving 450x300; a 4000x3000 photo
		// needs 16, since 4000/8 is still 500.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		// If src cannot be decoded, nothing is written, but dest is still returned.
		if (bitmap == null) {
			return dest;
		}
		try (FileOutputStream out = new FileOutputStream(dest)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dest;
	}

	/** 本地路径转为ImageLoader可用的uri */
	public static String getImagePathForImageLoader(String path) {
		return "file://" + path;
	}

	/** 文件内容的Base64字符串 */
	public static String getImageString(String path) {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			// A single read may return fewer bytes than asked, so reading repeats until the buffer
			// is full or the stream ends.
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "null";
		}
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/** Base64字符串转为Bitmap */
	public static Bitmap getImageOfString(String str) {
		try {
			// Malformed Base64 gives null, and bytes that are not an image also give null from
			// decodeByteArray.
			byte[] data = Base64.decode(str, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 相册返回的uri转为文件路径 */
	public static String getPhotoPathFromAlbum(Activity activity, Uri uri) {
		// A file: uri already holds the path. Other uris are looked up in the media store: a null
		// cursor falls back to the uri's path, and an empty cursor gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			return cursor.moveToFirst() ? cursor.getString(index) : null;
		} finally {
			cursor.close();
		}
	}
}
