/*
 * Signs the user in against an asynchronous account lookup or, when already signed in, shows the
 * stored account with a sign-out action. One activity swaps between two layouts with
 * setContentView. Each init method looks up only its own layout's views, so fields of the hidden
 * layout are null or stale. login() sends the typed name for lookup. GetAccount then checks the
 * MD5 of the typed password against the fetched hash, saves the user through AccountKeeper and
 * switches to the manager layout. A finished registration fills the login form with the new name
 * and password.
 */
package com.jalrimex.photosharing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseActivity;
import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.webservice.GetAccountService;
import com.jalrimex.photosharing.webservice.bean.Account;
import com.jalrimex.utils.MD5Util;
import com.jalrimex.view.MyProgressDialog;

import java.util.concurrent.Future;

/**
 * 本地账户登录管理
 * 
 */
public class UserManagerActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "UserManagerActivity";

	private TextView cancleView;
	private TextView regisiterView;
	private TextView loginView;
	private EditText userNameView;
	private EditText passWordView;
	private TextView localUserNameView;
	private TextView localNickNameView;
	private TextView localCancleView;
	private TextView localExit;

	/**
	 * 登录对话框
	 */
	private MyProgressDialog dialog;

	/**
	 * Request code that onActivityResult matches to recognise the registration result.
	 */
	private static final int REQUEST_REGISTER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting layout depends on the login state AccountKeeper holds when the activity is
		// created.
		if (!AccountKeeper.isLogin()) {
			showLoginLayout();
		} else {
			showUserManagerLayout();
		}
	}

	/**
	 * 显示用户管理界面
	 */
	private void showUserManagerLayout() {
		setContentView(R.layout.usermana_layout);
		initManagerView();
	}

	/**
	 * 显示登录界面
	 */
	private void showLoginLayout() {
		setContentView(R.layout.login_layout);
		initView();
	}

	/**
	 * 初始化管理界面
	 */
	private void initManagerView() {
		localCancleView = (TextView) findViewById(R.id.managerlayout_cancle);
		localUserNameView = (TextView) findViewById(R.id.managerlayout_username);
		localNickNameView = (TextView) findViewById(R.id.managerlayout_nickname);
		localExit = (TextView) findViewById(R.id.managerlayout_exit);
		localCancleView.setOnClickListener(this);
		localExit.setOnClickListener(this);

		localUserNameView.setText(AccountKeeper.getUserName());
		localNickNameView.setText(AccountKeeper.getNickName());
	}

	/**
	 * 初始化登录界面
	 */
	private void initView() {

		cancleView = (TextView) findViewById(R.id.userlayout_cancle);
		loginView = (TextView) findViewById(R.id.userlayout_login);

		regisiterView = (TextView) findViewById(R.id.userlayout_regisiter);

		cancleView.setOnClickListener(this);
		loginView.setOnClickListener(this);
		regisiterView.setOnClickListener(this);

		userNameView = (EditText) findViewById(R.id.userlayout_username);
		// Prefills the name AccountKeeper returns; the password field always starts empty.
		userNameView.setText(AccountKeeper.getUserName());
		passWordView = (EditText) findViewById(R.id.userlayout_psd);
	}

	@Override
	public void onClick(View v) {
		// Ids from both layouts are handled here. Only the visible layout's views have this
		// listener attached, so only that group can fire.
		switch (v.getId()) {
		case R.id.userlayout_cancle:
			finish();
			break;
		case R.id.userlayout_login:
			login();
			break;
		case R.id.userlayout_regisiter:
			regisiter();
			break;
		case R.id.managerlayout_cancle:
			finish();
			break;
		case R.id.managerlayout_exit:
			// Sign-out clears the stored password and rebuilds the login layout in place instead
			// of finishing.
			AccountKeeper.removePsd();
			showLoginLayout();
			break;
		default:
			break;
		}
	}

	/**
	 * 启动注册界面
	 */
	private void regisiter() {
		Intent intent = new Intent(this, RegisterActivity.class);

		startActivityForResult(intent, REQUEST_REGISTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful registration is handled. The form views exist here because
		// registration is reachable only from the login layout.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_REGISTER:
				String name = data.getStringExtra(RegisterActivity.REGISTER_NAME);
				String psd = data.getStringExtra(RegisterActivity.REGISTER_PSD);
				// Both fields are filled first, so the dialog's positive button can call login()
				// with the new account's credentials.
				userNameView.setText(name);
				passWordView.setText(psd);
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle("立即登录")
						.setMessage("要使用注册的账号登陆吗？")
						.setPositiveButton("登陆",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										login();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				builder.create().show();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void login() {
		String userName = userNameView.getText().toString();
		String passWord = passWordView.getText().toString();
		// Both fields must be non-empty; otherwise only a toast is shown and nothing is sent.
		if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(userName)) {
			showLongToast("用户名和密码不能为空!");
		} else {
			// 异步获取Account
			GetAccountService.GetAccountAsync(userName,
					new GetAccount(passWord));
		}

	}

	/**
	 * 异步获取账号信息
	 * 
	 */
	private class GetAccount implements GetAccountService.OnGetAccountListener {
		private String psd;

		/**
		 * The typed password is kept only in this listener, so onGot can hash and compare it once
		 * the account arrives.
		 */
		public GetAccount(String psd) {
			this.psd = psd;
		}

		@Override
		public void onLoading(Future<?> request) {
			// Kept in the outer dialog field so each later callback can close it.
			dialog = new MyProgressDialog(UserManagerActivity.this, "正在登陆",
					false);
			dialog.show();
		}

		@Override
		public void onGot(Account account) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Compares MD5Util's hash of the typed text with the account's stored hash. Only the
			// hash, not the typed password, is passed to putUserInfos.
			String psdMD5 = MD5Util.getMD5String(psd);
			if (!psdMD5.equals(account.MD5Lower32Password)) {
				showShortToast("密码不正确");
			} else if (psdMD5.equals(account.MD5Lower32Password)) {
				showShortToast("登陆成功");
				// 记录用户名,昵称,密码的MD5和用户Id
				AccountKeeper.putUserInfos(account.UserName, account.NickName,
						psdMD5, account.Uid);

				// 成功，显示用户管理界面
				showUserManagerLayout();
			}
		}

		@Override
		public void onFailed() {
			// Both failure callbacks close the dialog before showing their message; the form keeps
			// its contents for another try.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			showShortToast("该用户不存在，请检查！");
		}

		@Override
		public void onError() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			showShortToast("连接服务器超时,请检查网络！");
		}
	}
}
