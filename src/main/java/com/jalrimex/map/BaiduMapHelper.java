/*
 * Wraps a Baidu LocationClient in one lazily created shared instance, set up for GPS high
 * accuracy, bd09ll coordinates, repeated updates, address and device direction. Callers get the
 * instance, set an OnGetLocationListener, then call startLocation. Each fix the inner
 * LocationListener receives is passed on to that callback. stopLocation halts updates, and a
 * static method gives the distance in meters between two coordinate pairs.
 */
package com.jalrimex.map;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 百度地图工具类
 */

public class BaiduMapHelper {
	public LocationClient mLocationClient;
	private LocationListener locationListener;
	public OnGetLocationListener listener;
	public static BaiduMapHelper helper;

	private BaiduMapHelper(Context context) {
		super();
		mLocationClient = new LocationClient(context);
		locationListener = new LocationListener();
		mLocationClient.setLocOption(getDefaultLocationOption());
		mLocationClient.registerLocationListener(locationListener);
	}

	/**
	 * 获取单例，首次调用时初始化定位客户端
	 */
	public static BaiduMapHelper getInstance(Context appContext) {
		if (helper == null) {
			synchronized (BaiduMapHelper.class) {
				if (helper == null) {
					// Built only on the first call, so the client keeps the first context passed
					// and later contexts are ignored.
					helper = new BaiduMapHelper(appContext);
				}
			}
		}
		return helper;
	}

	public void setOnGetLocationListener(OnGetLocationListener listener) {
		// Only one callback is held, so a new one replaces the previous one and later fixes go
		// only to it.
		this.listener = listener;
	}

	public interface OnGetLocationListener {
		public void onGetLocation(BDLocation location);
	}

	public void startLocation() {
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		if (mLocationClient != null) {
			// Asks for a fix now instead of waiting for the next periodic update; results arrive
			// through LocationListener.
			mLocationClient.requestLocation();
		} else {
			Log.d("BaiduMapHelper", "locClient is null or not started");
		}
	}

	public void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	private LocationClientOption getDefaultLocationOption() {
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setOpenGps(true);
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationOption.setCoorType("bd09ll"); // 设置坐标类型
		locationOption.setScanSpan(4000); // 每4秒更新一次位置
		locationOption.setIsNeedAddress(true); // 需要详细地址
		locationOption.setNeedDeviceDirect(true);
		return locationOption;
	}

	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive before a callback is set, or null fixes, are dropped rather than
			// queued.
			if (location != null && listener != null) {
				listener.onGetLocation(location);
			}
		}

	}

	/**
	 * 根据提供的两个经纬度计算距离（米）
	 */
	public static int getDistance(double startlat, double startlng, double endlat, double endlng) {
		LatLng start = new LatLng(startlat, startlng);
		LatLng end = new LatLng(endlat, endlng);
		// The cast drops the fraction, so 152.9 m becomes 152.
		return (int) DistanceUtil.getDistance(start, end);
	}
}
