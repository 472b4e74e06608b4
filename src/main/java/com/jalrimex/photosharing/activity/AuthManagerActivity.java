/*
 * Lists the third-party platforms through AuthAdapter, which also handles row clicks and reports
 * authorization results back through this activity's Handler.Callback. Each result message carries
 * the Platform in obj and an outcome code in arg1, and the activity turns that into a toast and a
 * list refresh. The back label finishes the activity.
 */
package com.jalrimex.photosharing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.adapter.AuthAdapter;
import com.jalrimex.photosharing.base.BaseActivity;

/**
 * 已授权的第三方平台服务商列表
 */
public class AuthManagerActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{
	protected static final String TAG = "AuthManagerActivity";
	private TextView backTV;
	private ListView platList;
	private AuthAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authmanagerlayout);
		initView();
	}
	private void initView() {
		backTV = (TextView) findViewById(R.id.auth_back_tv);
		platList = (ListView) findViewById(R.id.auth_plat_lv);
		adapter = new AuthAdapter(this);
		platList.setAdapter(adapter);
		// The adapter is also the click listener, so tapping a row is handled inside AuthAdapter,
		// not here.
		platList.setOnItemClickListener(adapter);
		// Registering this activity as the callback is how authorization outcomes reach
		// handleMessage.
		adapter.setCallback(this);
		backTV.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.auth_back_tv:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj must be a Platform, because the toast in each numbered case reads its name.
		Platform plat = (Platform)msg.obj;
		switch(msg.arg1){
		// Code 1 has no break, so after its toast it falls into default; codes 2 and 3 only toast,
		// and any other code only refreshes.
		case 1:{//success
			String msgString = plat.getName()+"授权成功";
			showShortToast(msgString);
		}
		// 授权成功后继续刷新列表
		default:
			adapter.notifyDataSetChanged();
			break;
		case 2:{//fail
			String msgString = plat.getName()+"授权失败";
			showShortToast(msgString);
		}break;
		case 3:{//cancel
			String msgString = plat.getName()+"授权取消";
			showShortToast(msgString);
		}break;
		}
		// Returning false tells the Handler the message was not fully consumed, so the Handler's
		// own handleMessage still runs afterwards.
		return false;
	}
	
}
