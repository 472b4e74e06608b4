/*
 * Lets the user recommend the app on WeChat Moments. The typed text becomes the share title, the
 * send label's own text becomes the description, and a fixed store page becomes the link. The
 * share goes through the WechatMoments singleton after a check that WeChat is installed, and a
 * listener set just before it shows a toast when the post completes. The cancel label finishes the
 * activity.
 */
package com.jalrimex.photosharing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseActivity;
import com.jalrimex.socialplatform.CommentsListBean;
import com.jalrimex.socialplatform.OnGetResponseListener;
import com.jalrimex.socialplatform.SharingBean;
import com.jalrimex.socialplatform.SocialPlatform;
import com.jalrimex.socialplatform.WechatMoments;
import com.jalrimex.utils.SystemUtils;

import java.util.ArrayList;

public class RecommentActivity extends BaseActivity implements View.OnClickListener {
	private TextView cancleTv;
	private TextView reCommentTv;
	private EditText reComEditv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommentlayout);

		cancleTv = (TextView) findViewById(R.id.recomment_cancle);
		reCommentTv = (TextView) findViewById(R.id.recomment_to_moments);
		reComEditv = (EditText) findViewById(R.id.weibocontent_et);

		cancleTv.setOnClickListener(this);
		reCommentTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recomment_cancle:
			finish();
			break;
		case R.id.recomment_to_moments:
			reCommentToMoments();
			break;
		}
	}

	private void reCommentToMoments() {
		// Without the WECHATPKG app installed, the method stops after a long toast and nothing is
		// shared.
		boolean isHere = SystemUtils.isAppAvailable(this, WechatMoments.WECHATPKG);
		if (!isHere) {
			showLongToast("检测到您还未安装微信客户端，请先安装后再推荐，谢谢！");
			return;
		}
		String url = "http://www.wandoujia.com/apps/com.jalrimex.photosharing";
		// The description comes from the send label itself, not from anything the user typed.
		String text = reCommentTv.getText().toString();
		String title = reComEditv.getText().toString();
		// An empty title makes the click do nothing, and no message is shown.
		if (!TextUtils.isEmpty(title)) {
			// The listener is set on the shared instance before shareWeb runs, so the result of
			// this share reaches OnGetListener.
			WechatMoments.getInstance(this).setOnGetResponseListener(new OnGetListener());
			showShortToast("正在载入。。。");
			WechatMoments.getInstance(this).shareWeb(title, text, url);
		}
	}

	private class OnGetListener implements OnGetResponseListener {

		@Override
		public void onPostComment(SocialPlatform platform) {

		}

		@Override
		public void onGetShare(SocialPlatform platform, SharingBean bean) {

		}

		@Override
		public void onGetCommentList(SocialPlatform platform, ArrayList<CommentsListBean> commentsList) {

		}

		/**
		 * This is the only callback with a body; it shows the success toast without reading
		 * status.
		 */
		@Override
		public void onPostShare(SocialPlatform platform, SocialPlatform.Status status) {
			showShortToast("分享成功");
		}

		@Override
		public void onAuthored(SocialPlatform platform) {

		}

		@Override
		public void onCancled(SocialPlatform platform, int action) {

		}

		@Override
		public void onError(SocialPlatform platform, int action, Throwable error) {

		}

	}
}
