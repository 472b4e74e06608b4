/*
 * Registration form that checks the nickname, user name, password and confirmation locally, then
 * creates the account through AddAccountService.addAccountAsync. Results come back through
 * AddAccountListener, which holds a progress dialog from onLoading until an outcome arrives. On
 * success, the user name and password go back to the caller in the result Intent under
 * REGISTER_NAME and REGISTER_PSD, and the activity finishes.
 */
package com.jalrimex.photosharing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseActivity;
import com.jalrimex.photosharing.webservice.AddAccountService;
import com.jalrimex.utils.LanguageUtils;
import com.jalrimex.view.MyProgressDialog;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The caller reads these extra keys from the RESULT_OK intent to get the registered
	 * credentials.
	 */
	public static final String REGISTER_NAME = "username";
	public static final String REGISTER_PSD = "password";
	private TextView cancleView;
	private TextView okView;
	private TextView toastView;
	private EditText nickNameEdit;
	private EditText userNameEdit;
	private EditText psdEdit;
	private EditText psdConfirmEdit;
	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regisiter_activity);
		initView();
	}

	private void initView() {
		cancleView = (TextView) findViewById(R.id.regisiterlayout_cancle);
		okView = (TextView) findViewById(R.id.regisiter_ok);
		toastView = (TextView) findViewById(R.id.regisiter_toast);
		nickNameEdit = (EditText) findViewById(R.id.regisiter_nickname);
		userNameEdit = (EditText) findViewById(R.id.regisiter_username);
		psdEdit = (EditText) findViewById(R.id.regisiter_password);
		psdConfirmEdit = (EditText) findViewById(R.id.regisiter_psdconfirm);
		cancleView.setOnClickListener(this);
		okView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regisiterlayout_cancle:
			this.finish();
			break;
		case R.id.regisiter_ok:
			doRegister();
			break;
		}
	}

	private void doRegister() {
		// Clearing the message first means each attempt shows only its own error.
		toastView.setText("");
		String nickName = nickNameEdit.getText().toString();
		String userName = userNameEdit.getText().toString();
		String passWord = psdEdit.getText().toString();
		String psdConfirm = psdConfirmEdit.getText().toString();
		// The checks run in order: any empty field, then Chinese characters in the password or
		// user name (the nickname may contain them), then a mismatched confirmation. The first
		// failure is shown and stops registration.
		if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)
				|| TextUtils.isEmpty(psdConfirm)) {
			toastView.setText("以上不能为空");
			return;
		}
		if (LanguageUtils.isContainChinese(passWord) || LanguageUtils.isContainChinese(userName)) {
			toastView.setText("密码或用户名中不能含有中文");
			return;
		}
		if (!passWord.equals(psdConfirm)) {
			toastView.setText("两次密码不一致");
			return;
		}
		// The listener captures the name and password at click time so onGot can return them to
		// the caller.
		AddAccountService.addAccountAsync(userName, passWord, nickName, new AddAccountListener(userName, passWord));
	}

	private void dismissDialog() {
		// The null check covers an outcome that is reported before onLoading has ever created a
		// dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class AddAccountListener implements AddAccountService.OnAddAccountListener {
		private String name;
		private String psd;

		public AddAccountListener(String name, String psd) {
			this.name = name;
			this.psd = psd;
		}

		@Override
		public void onLoading() {
			// Each onLoading replaces the dialog field with a new dialog, which dismissDialog
			// later closes.
			dialog = new MyProgressDialog(RegisterActivity.this, "请稍等", false);
			dialog.show();
		}

		@Override
		public void onGot(Boolean isSuccess) {
			dismissDialog();
			// true means the account was created; false is shown as the user name already
			// existing.
			if (isSuccess) {
				toastView.setText("注册成功！");
				Intent intent = new Intent();
				intent.putExtra(REGISTER_NAME, name);
				intent.putExtra(REGISTER_PSD, psd);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				toastView.setText("该用户名已存在！");
			}
		}

		@Override
		public void onFailed() {
			dismissDialog();
			toastView.setText("注册失败！");
		}

		@Override
		public void onError() {
			dismissDialog();
			toastView.setText("服务器连接超时，请检查网络！");
		}
	}

}
