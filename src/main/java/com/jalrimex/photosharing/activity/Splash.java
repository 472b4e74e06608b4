/*
 * Shows a launch screen for four seconds, then opens either the welcome screen or the main screen.
 * While it waits, four small logo views and the version label fall in from above with staggered
 * bouncing animations. A delayed task on the handler picks the next screen from the stored WELCOME
 * flag. onDestroy clears the handler, so that task runs only while this activity is alive.
 */
package com.jalrimex.photosharing.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseActivity;
import com.jalrimex.utils.ScreenUtils;
import com.jalrimex.utils.SharedPreferencesUtils;

/**
 * 启动画面
 * 
 */
public class Splash extends BaseActivity {
	private RelativeLayout splashRl;
	private String versionName;
	private TextView versionNameView;
	/**
	 * Created with the activity on the main thread, so posted tasks run there. It holds only the
	 * delayed start task, which onDestroy removes.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		versionNameView = (TextView) findViewById(R.id.version_name_tv);
		// splashRl must be found before startPlatAnimator below, which adds its logo views to this
		// layout.
		splashRl = (RelativeLayout) findViewById(R.id.splash);

		startPlatAnimator();
		// If the package lookup throws, a fixed placeholder text is shown instead, so the label is
		// never empty.
		try {
			versionName = getVersionName();
		} catch (Exception e) {
			versionName = "^_^";
			e.printStackTrace();
		}
		versionNameView.setText(versionName);

		// The version label drops from one screen height above to its layout position. It starts
		// after 500 ms and lands at 2000 ms with the 1500 ms duration, well before the 4000 ms
		// switch.
		animateTranslationY(versionNameView, -ScreenUtils.getScreenHeight(this), 0f, 500);
		startMainActivity();
	}

	@Override
	protected void onDestroy() {
		// A splash left before its 4 s have passed starts no next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 启动主界面
	 */
	private void startMainActivity() {
		// Runs once on the main thread 4000 ms later. The welcome flag is read at that moment, not
		// when the task is posted.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 启动画面是否需要欢迎界面
				boolean welcome = (Boolean) SharedPreferencesUtils.getParam(
						Splash.this, "WELCOME", true);

				// The flag defaults to true when it was never stored. So the first launch opens
				// WelcomeActivity and writes false, and every later launch goes straight to
				// MainActivity.
				if (welcome) { // 首次启动，显示欢迎界面
					Intent intentToWelcome = new Intent(Splash.this,
							WelcomeActivity.class);
					startActivity(intentToWelcome);
					SharedPreferencesUtils.setParam(Splash.this, "WELCOME",
							false);
				} else { // 已显示过欢迎界面
					Intent intent = new Intent(Splash.this, MainActivity.class);
					startActivity(intent);
				}
				// Finishing removes the splash from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
		}, 4000);
	}

	/**
	 * 获得版本名
	 * 
	 * @return 版本名
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				this.getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * 平移属性动画
	 * 
	 * @param v
	 *            需要动画的视图
	 * @param fy
	 *            起始Y坐标
	 * @param ty
	 *            结束Y坐标
	 * @param delay
	 *            延时
	 */
	@SuppressLint("NewApi")
	private void animateTranslationY(View v, float fy, float ty, int delay) {
		// Animates the translationY property from fy to ty over a fixed 1500 ms; delay only shifts
		// when it starts.
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", fy,
				ty);
		animator.setDuration(1500);
		animator.setStartDelay(delay);
		animator.setInterpolator(new BounceInterpolator());
		animator.start();
	}

	/**
	 * 平台小图标动画
	 */
	private void startPlatAnimator() {
		int width = ScreenUtils.getScreenWidth(this);
		ImageView sina = new ImageView(this);
		sina.setBackgroundResource(R.drawable.logo_sinaweibo);
		// Width and height are raw pixels, 50 by 50, with no density scaling.
		sina.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
		// The division is done on ints before conversion to float. On a 1080 px wide screen the
		// icons sit at x = 270 (sina), 360 (txwb), 432 (douban, 216 times 2) and 180 (wechat).
		sina.setX(width / 4);
		// setY(-100) places each icon above the top edge until its delayed animation takes over
		// translationY.
		sina.setY(-100);

		ImageView txwb = new ImageView(this);
		txwb.setBackgroundResource(R.drawable.logo_tencentweibo);
		txwb.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
		txwb.setX(width / 3);
		txwb.setY(-100);

		ImageView douban = new ImageView(this);
		douban.setBackgroundResource(R.drawable.logo_douban);
		douban.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
		douban.setX(width / 5 * 2);
		douban.setY(-100);

		ImageView wechat = new ImageView(this);
		wechat.setBackgroundResource(R.drawable.logo_wechat);
		wechat.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
		wechat.setX(width / 6);
		wechat.setY(-100);

		// Views added later draw over earlier ones, so douban is on top wherever icons overlap.
		splashRl.addView(sina);
		splashRl.addView(wechat);
		splashRl.addView(txwb);
		splashRl.addView(douban);

		// Each icon falls from 100 px above one screen height to its own resting offset. On a 1920
		// px tall screen: sina ends at 1420 after 300 ms, wechat at 1520 after 450 ms, txwb at
		// 1470 after 375 ms, douban at 1320 after 600 ms.
		animateTranslationY(sina, -ScreenUtils.getScreenHeight(this) - 100,
				ScreenUtils.getScreenHeight(this) - 500, 300);
		animateTranslationY(wechat, -ScreenUtils.getScreenHeight(this) - 100,
				ScreenUtils.getScreenHeight(this) - 400, 450);
		animateTranslationY(txwb, -ScreenUtils.getScreenHeight(this) - 100,
				ScreenUtils.getScreenHeight(this) - 450, 375);
		animateTranslationY(douban, -ScreenUtils.getScreenHeight(this) - 100,
				ScreenUtils.getScreenHeight(this) - 600, 600);
	}
}
