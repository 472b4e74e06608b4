/*
 * Hosts three tab fragments behind radio buttons and switches between them by hiding each visible
 * fragment and then showing the chosen one. A fragment's list index is also its tab number, its
 * fragment tag and the value saved as CURRENT_TAB: share is 0, near is 1 and center is 2. onCreate
 * rebuilds the list, reuses any fragments the manager restored under those tags, and shows the
 * saved or default tab. It also starts Umeng update checks and analytics, and offers helpers that
 * open the QQ and WeChat apps by explicit component.
 */
package com.jalrimex.photosharing.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseFragment;
import com.jalrimex.photosharing.base.BaseFragmentActivity;
import com.jalrimex.photosharing.config.Keeper;
import com.jalrimex.photosharing.fragment.CenterFragment;
import com.jalrimex.photosharing.fragment.NearFragment;
import com.jalrimex.photosharing.fragment.ShareFragment;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private static final String TAG = "MainActivity";
	private RadioButton shareBtn;
	private RadioButton centerBtn;
	private RadioButton nearBtn;
	/**
	 * Tab 1, the near fragment, opens on first launch; a saved state replaces it in onCreate.
	 */
	private int currentTab = 1;

	private ArrayList<Fragment> fragments;
	private ShareFragment shareFragment;
	private CenterFragment centerFragment;
	private NearFragment nearFragment;
	private FragmentManager manager;
	
	@Override
	protected void onStop() {
		Keeper.setFirstTrue();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving currentTab lets onCreate reopen the same tab after recreation instead of falling
		// back to tab 1.
		outState.putInt("CURRENT_TAB", currentTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt("CURRENT_TAB");
		}

		// 更新
		UmengUpdateAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);
		// 统计加密
		AnalyticsConfig.enableEncrypt(true);
		
		shareBtn = (RadioButton) findViewById(R.id.myshare_btn);
		centerBtn = (RadioButton) findViewById(R.id.center_btn);
		nearBtn = (RadioButton) findViewById(R.id.othershare_btn);

		shareBtn.setOnClickListener(this);
		centerBtn.setOnClickListener(this);
		nearBtn.setOnClickListener(this);

		fragments = new ArrayList<Fragment>();
		shareFragment = new ShareFragment();
		centerFragment = new CenterFragment();
		nearFragment = new NearFragment();
		// The insertion order fixes the indices at share 0, near 1 and center 2, matching the
		// numbers used in onClick.
		fragments.add(shareFragment);
		fragments.add(nearFragment);
		fragments.add(centerFragment);

		manager = getSupportFragmentManager();
		// After a recreation the manager holds the fragments that it restored; they take their
		// places in the list, so that no new one is added over them.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment restored = manager.findFragmentByTag(String.valueOf(i));
			if (restored != null) {
				fragments.set(i, restored);
			}
		}
		showTab(currentTab);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myshare_btn:// 我的分享
			if (currentTab != 0) {
				// showTab runs before currentTab is updated, so the animation check in
				// obtainFragmentTransaction still compares against the old tab.
				showTab(0);
				currentTab = 0;
			}
			break;
		case R.id.othershare_btn:// 附近
			if (currentTab != 1) {
				showTab(1);
				currentTab = 1;
			}
			break;
		case R.id.center_btn:// 用户中心
			if (currentTab != 2) {
				showTab(2);
				currentTab = 2;
			}
			break;
		default:
			break;
		}
	}

	private void showTab(int index) {
		// This transaction is begun before the hide transactions are committed, but it is
		// committed last, so the hides are queued ahead of the show.
		FragmentTransaction ft = obtainFragmentTransaction(index);
		hideTab();
		// The cast requires every entry in the list to be a BaseFragment.
		BaseFragment fragment = (BaseFragment) fragments.get(index);
		// A fragment not yet attached is added under its index as tag, which is how onCreate finds
		// it after recreation; a fragment already attached is only shown.
		if (!fragment.isAdded()) {
			ft.add(R.id.frame, fragment, String.valueOf(index)).show(fragment);
		} else {
			ft.show(fragment);
		}
		// commitAllowingStateLoss does not throw when the state has already been saved, but such a
		// change may then be left out of the restored state.
		ft.commitAllowingStateLoss();
	}

	private void hideTab() {
		// Each fragment not marked hidden gets its own hide transaction, committed at once.
		for (int i = 0; i < fragments.size(); i++) {
			if (!fragments.get(i).isHidden()) {
				FragmentTransaction ft = manager.beginTransaction();
				ft.hide(fragments.get(i));
				ft.commitAllowingStateLoss();
			}
		}
	}

	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = manager.beginTransaction();
		// Either branch puts the slide-left in and out pair on the transaction.
		if (index > currentTab) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		}
		return ft;
	}

	/*
	 * qq apk name = "com.tencent.mobileqq" splash activity =
	 * com.tencent.mobileqq.activity.SplashActivity
	 */
	public void intentToQzone() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			// The explicit component targets QQ's splash activity. If that app is absent,
			// startActivityForResult throws and the catch shows the not-installed toast.
			ComponentName cn = new ComponentName("com.tencent.mobileqq",
					"com.tencent.mobileqq.activity.SplashActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cn);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			showShortToast("未安装QQ客户端");
			e.printStackTrace();
		}
	}

	/*
	 * weixin apk name = "com.tencent.mm" launcher activity = com.tencent.mm.ui.
	 * LauncherUI
	 */
	public void intentToWeixin() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Same pattern as intentToQzone, for WeChat's launcher activity and with request code
			// 1 instead of 0.
			ComponentName cn = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setComponent(cn);
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			showShortToast("未安装微信客户端");
		}
	}
}
