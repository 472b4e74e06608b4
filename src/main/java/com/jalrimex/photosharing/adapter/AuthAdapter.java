/*
 * Lists every ShareSDK platform with its logo and name, and checks the rows whose account is
 * valid. Tapping a valid row drops its account, refreshes the list and reports a cancel at once.
 * Tapping any other row starts authorization, and the outcome is reported later through the
 * PlatformActionListener methods. Every report goes through send, so the callback set with
 * setCallback gets arg1 as the result code and obj as the platform.
 */
package com.jalrimex.photosharing.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.jalrimex.photosharing.R;
import com.jalrimex.socialplatform.SGKJSocial;

import java.util.HashMap;

/**
 * 授权管理列表：每个平台一行，已授权的打勾；点击授权或取消授权。
 * 结果通过callback返回：msg.arg1 1成功 2失败 3取消，msg.obj为平台
 */
public class AuthAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, PlatformActionListener {

	/**
	 * These are the values of msg.arg1. Removing an account and aborting an authorization both
	 * report CANCEL, so the receiver cannot tell them apart.
	 */
	private static final int SUCCESS = 1, FAIL = 2, CANCEL = 3;
	private Platform[] platforms;
	private LayoutInflater inflater;
	private Handler.Callback callback;

	public AuthAdapter(Context context) {
		// The SDK is initialized before the platform list is read. The array is fetched once here
		// and never refreshed.
		ShareSDK.initSDK(context);
		platforms = ShareSDK.getPlatformList();
		inflater = LayoutInflater.from(context);
	}

	public void setCallback(Handler.Callback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return platforms.length;
	}

	@Override
	public Platform getItem(int position) {
		return platforms[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.auth_list_item, parent, false);
		}
		Platform plat = getItem(position);
		ImageView logo = (ImageView) convertView.findViewById(R.id.ivLogo);
		CheckedTextView name = (CheckedTextView) convertView.findViewById(R.id.ctvName);
		// The logo is the drawable named logo_ plus the platform name, and the label is the string
		// resource named after the platform, so each platform needs both resources.
		logo.setImageResource(SGKJSocial.getResIdByName(R.drawable.class,
				"logo_" + plat.getName()));
		name.setText(cn.sharesdk.framework.utils.R.getResId(R.string.class,
				plat.getName()));
		name.setChecked(plat.isValid());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Platform plat = getItem(position);
		if (plat.isValid()) {
			plat.removeAccount();
			notifyDataSetChanged();
			send(CANCEL, plat);
		} else {
			// This adapter becomes the listener, so onComplete, onError or onCancel later report
			// the outcome.
			plat.setPlatformActionListener(this);
			plat.authorize();
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		send(SUCCESS, platform);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		send(FAIL, platform);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		send(CANCEL, platform);
	}

	private void send(int result, Platform platform) {
		Message msg = Message.obtain();
		msg.arg1 = result;
		msg.obj = platform;
		UIHandler.sendMessage(msg, callback);
	}
}
