/*
 * Stores serializable objects as files under the app cache directory, through one shared instance
 * per process. Each file holds an expiry time in milliseconds followed by the object. A read past
 * that time deletes the file and returns null.
 */
package com.jalrimex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：对象序列化到应用缓存目录，过期后读取为null
 */
public class ACache {

	private static ACache instance;
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	/**
	 * 保存对象
	 * 
	 * @param saveTime 有效时间（秒）
	 */
	public void put(String key, Serializable value, int saveTime) {
		// The file name is the key's hashCode in decimal. A saveTime of 60 gives an expiry of now
		// plus 60000 ms; the L keeps the product a long.
		File file = new File(dir, String.valueOf(key.hashCode()));
		try (ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(file))) {
			out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取对象，不存在或已过期返回null */
	public Object getAsObject(String key) {
		File file = new File(dir, String.valueOf(key.hashCode()));
		if (!file.exists()) {
			return null;
		}
		// Any read or deserialization failure also returns null, and the file is kept.
		try (ObjectInputStream in = new ObjectInputStream(
				new FileInputStream(file))) {
			if (in.readLong() < System.currentTimeMillis()) {
				file.delete();
				return null;
			}
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
