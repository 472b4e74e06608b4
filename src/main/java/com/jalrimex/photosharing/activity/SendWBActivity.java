/*
 * Screen for composing a post (text, an optional picture, two tags and the current location) and
 * sharing it to the platforms whose check boxes are ticked. onCreate restores the picture path and
 * name, registers a response listener on the SocialHelper singleton, builds one check box per
 * platform and starts location updates. A picture comes from the camera or the album through a
 * popup; onActivityResult then compresses and shows it. Save stores the post only, while send
 * stores it and shares it to each ticked platform. The listener counts finished shares and, after
 * the last one, either plays a rocket animation or finishes at once, returning the post's localid.
 */
package com.jalrimex.photosharing.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrimex.map.BaiduMapHelper;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseActivity;
import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.config.FilePath;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.share.SocialHelper;
import com.jalrimex.socialplatform.CommentsListBean;
import com.jalrimex.socialplatform.OnGetResponseListener;
import com.jalrimex.socialplatform.QQ;
import com.jalrimex.socialplatform.QZone;
import com.jalrimex.socialplatform.SGKJSocial;
import com.jalrimex.socialplatform.SharingBean;
import com.jalrimex.socialplatform.SocialPlatform;
import com.jalrimex.socialplatform.Wechat;
import com.jalrimex.socialplatform.WechatMoments;
import com.jalrimex.utils.ImageUtils;
import com.jalrimex.utils.PixelUtil;
import com.jalrimex.utils.ScreenUtils;
import com.jalrimex.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布微博界面。 <br>
 * 主要功能：<br>
 * 1、初始化界面各种控件。<br>
 * 2、连接sharedsdk为微博发送做准备。<br>
 */
@SuppressLint("SimpleDateFormat")
public class SendWBActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "SendWBActivity";
	/** 从结果中获取post_id */
	public static final String POST_ID = "post_id";
	/**
	 * Request codes for startActivityForResult; only ALBUM needs its path resolved in
	 * onActivityResult, because for CAPTURE imagePath is already set to the camera's output file.
	 */
	private static final int CAPTURE = 1, ALBUM = 2;
	private BaiduMapHelper mapHelper;
	private BDLocation locationInfo;
	/**
	 * imagePath is the full-size source picture, shown when zooming; thumbPath is its compressed
	 * copy, which is displayed and checked by sendWB for empty content.
	 */
	private String imagePath, thumbPath;
	private TextView sendView, cancleView, saveView, locationView, loginTips;
	private EditText weiboContentView, tagEdit1, tagEdit2;
	private ImageView weiboPicView, deleteView;
	private RelativeLayout mainll;
	/**
	 * Becomes true only once the thumbnail has finished loading; it decides whether tapping the
	 * picture opens the picker or the zoom screen.
	 */
	private Boolean isHavePic = false;
	/**
	 * imageName is the picture file name passed to CreatePost; it is set before the camera or
	 * album is launched and cleared on a cancelled result or on delete.
	 */
	private String desc, imageName = null;
	/**
	 * checkBoxs holds one box per platform, tagged with the platform name; directBoxs holds the
	 * subset not in the four platforms that need a client app.
	 */
	private ArrayList<CheckBox> checkBoxs;
	private LinearLayout checkLL;
	private ImageLoader imageLoader;
	private SocialHelper socialHelper;
	/**
	 * Post created by the latest send; the listener reads its localid when recording shares and
	 * when returning the result.
	 */
	private PostBean post;
	private ArrayList<CheckBox> directBoxs;
	/**
	 * Shares that have ended, by success or by error, compared with the number of currently ticked
	 * boxes.
	 */
	private int completePlatCount = 0;

	@Override
	protected void onDestroy() {
		// Stops the location updates started in initMap.
		mapHelper.stopLocation();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
		// Keeps the picture path and name if the activity is recreated while the camera or album
		// is open; onCreate reads them back so onActivityResult can still find the file.
		outState.putString("path", imagePath);
		outState.putString("imagename", imageName);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Re-evaluated on every return, so the tip disappears after logging in on
		// UserManagerActivity.
		showLoginState();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendwblayout);
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("path");
			imageName = savedInstanceState.getString("imagename");
		}
		imageLoader = ImageLoader.getInstance();
		socialHelper = SocialHelper.getInstance();
		socialHelper.setOnGetResponseListener(new MyGetResponseListener());
		initView();
		// Runs after initView because the location callback writes into locationView.
		initMap();
	}

	/**
	 * Receives SocialHelper's results and keeps each platform's check box in step with whether
	 * that platform is valid.
	 */
	private class MyGetResponseListener implements OnGetResponseListener {

		@Override
		public void onPostShare(final SocialPlatform platform,
				SocialPlatform.Status status) {
			showShortToast("分享成功！");
			completePlatCount++;
			// Records the sharing under the post's localid and the platform name.
			socialHelper.CreateSharing(post.localid,
					status, platform.getName(), "false");
			// With two platforms ticked, the first success makes the count 1 and the second makes
			// it 2, which equals the size and launches the rocket.
			if (completePlatCount == getCheckBoxState().size()) {
				showRocket();
			}
		}

		@Override
		public void onGetShare(SocialPlatform platform, SharingBean socialBean) {

		}

		@Override
		public void onPostComment(SocialPlatform platform) {


		}

		@Override
		public void onGetCommentList(SocialPlatform platform, ArrayList<CommentsListBean> list) {


		}

		@Override
		public void onAuthored(SocialPlatform platform) {
			// setChecked fires onCheckedChanged only when the state actually changes, which then
			// re-runs initPlatform and the visibility rules.
			for (CheckBox box : checkBoxs) {
				if (platform.getName().equals(box.getTag())) {
					box.setChecked(platform.isValid());
				}
			}
		}

		@Override
		public void onCancled(SocialPlatform platform, int what) {
			showShortToast("取消");
			for (CheckBox box : checkBoxs) {
				if (platform.getName().equals(box.getTag())) {
					box.setChecked(platform.isValid());
				}
			}
		}

		@Override
		public void onError(SocialPlatform platform, int what, Throwable msg) {
			showShortToast("失败！" + msg.getMessage());
			// A failed share counts as a finished platform, like a success; when it is the last one
			// the screen finishes at once, without the rocket.
			if (what == SocialPlatform.ACTION_SHARE) {
				completePlatCount++;
				if (completePlatCount == getCheckBoxState().size()) {
					Intent intent = new Intent();
					intent.putExtra(POST_ID, post.localid);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			for (CheckBox box : checkBoxs) {
				if (platform.getName().equals(box.getTag())) {
					box.setChecked(platform.isValid());
				}
			}
		}

	}

	/**
	 * Uses the application context so the helper does not hold this activity; the listener set
	 * here replaces any earlier one.
	 */
	private void initMap() {
		mapHelper = BaiduMapHelper.getInstance(getApplicationContext());
		mapHelper.setOnGetLocationListener(new BaiduMapHelper.OnGetLocationListener() {

			@Override
			public void onGetLocation(BDLocation location) {
				// The latest fix supplies the latitude and longitude stored with saved and sent
				// posts; before the first fix they are stored empty.
				locationInfo = location;
				locationView.setText(location.getAddrStr());
			}
		});
		mapHelper.startLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On a cancelled or failed pick, only imageName is cleared, so a later save or send
		// carries no picture name.
		if (resultCode == RESULT_OK) {
			if (requestCode == ALBUM) {
				Uri originalUri = data.getData(); // 获得图片的uri
				Log.i(TAG, "originalUri:" + originalUri.toString());
				imagePath = ImageUtils.getPhotoPathFromAlbum(this, originalUri);
			}
			// Shows the compressed copy, named after imageName, in the picture slot.
			displayImageToSend(imagePath, imageName);
		} else {
			imageName = null;
		}

	}

	@SuppressWarnings("unchecked")
	private <T> T findView(int resId) {
		return (T) findViewById(resId);
	}

	/**
	 * Returns false for the four client-app platforms and true for any other name, e.g. QQ.NAME
	 * gives false.
	 */
	private Boolean isDirectPlatform(String platName) {
		Boolean isDirect = true;
		String[] platNames = { QZone.NAME, WechatMoments.NAME, QQ.NAME,
				Wechat.NAME };
		for (String string : platNames) {
			if (platName.equals(string)) {
				isDirect = false;
			}
		}
		return isDirect;
	}

	/**
	 * Adds one box per platform in the order of SGKJSocial's list; each box's drawable is looked
	 * up by the platform name plus "_cb_selector".
	 */
	private void initView() {
		mainll = findView(R.id.main_rl);
		cancleView = findView(R.id.send_cancle);
		sendView = findView(R.id.send_share);
		saveView = findView(R.id.sendwblayout_save_tv);
		weiboContentView = findView(R.id.weibocontent_et);
		weiboPicView = findView(R.id.weibopic_imv);
		deleteView = findView(R.id.delete_imv);
		locationView = findView(R.id.sendwblayout_loaction);
		loginTips = findView(R.id.send_islogin);
		tagEdit1 = findView(R.id.tag_et1);
		tagEdit2 = findView(R.id.tag_et2);

		checkLL = findView(R.id.ll_cb);

		checkBoxs = new ArrayList<>();
		directBoxs = new ArrayList<>();
		Platform[] platforms = SGKJSocial
				.getPlatformList(this);
		for (int i = 0; i < platforms.length; i++) {

			int resid = SGKJSocial.getResIdByName(R.drawable.class,
					platforms[i].getName() + "_cb_selector");
			String platName = platforms[i].getName();
			CheckBox box = createCheckBox(resid, platName);
			checkBoxs.add(box);
			if (isDirectPlatform(platName)) {
				directBoxs.add(box);
			}

			checkLL.addView(box);
		}
		cancleView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		weiboPicView.setOnClickListener(this);
		loginTips.setOnClickListener(this);
	}

	private void showLoginState() {
		if (AccountKeeper.isLogin()) {
			loginTips.setVisibility(View.GONE);
		} else {
			loginTips.setVisibility(View.VISIBLE);
			loginTips.setText("您还未登录，无法向他人展示分享，点击登录！");
		}
	}

	/**
	 * Linear scan that returns the last box with a matching tag, or null when none matches;
	 * checkBoxSelector calls isChecked on the result for the four client platforms.
	 */
	private CheckBox getCheckBoxByName(String name) {
		CheckBox checkBox = null;
		for (CheckBox box : checkBoxs) {
			if (box.getTag().equals(name)) {
				checkBox = box;
			}
		}
		return checkBox;
	}

	/**
	 * Builds a 30dp square box with an 8dp left margin; the background selector shows the state,
	 * and the transparent button drawable hides the default tick mark.
	 */
	private CheckBox createCheckBox(int resid, String tag) {
		CheckBox box = new CheckBox(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PixelUtil.dp2px(30),
				PixelUtil.dp2px(30));
		lp.setMargins(PixelUtil.dp2px(8), 0, 0, 0);
		box.setLayoutParams(lp);
		box.setBackgroundResource(resid);
		box.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		box.setOnCheckedChangeListener(this);
		box.setTag(tag);
		return box;
	}

	/**
	 * Compresses the source into COMPRESSED_IMAGE_PATH plus name and loads that copy; the delete
	 * button is shown only after the load completes.
	 */
	private void displayImageToSend(String path, String name) {
		thumbPath = ImageUtils.getCompressedImagePath(path,
				FilePath.COMPRESSED_IMAGE_PATH + name);
		imageLoader.displayImage(
				ImageUtils.getImagePathForImageLoader(thumbPath), weiboPicView,
				new ImageLoadingListener() {

					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						deleteView.setVisibility(View.VISIBLE);
						deleteView.setOnClickListener(SendWBActivity.this);
						isHavePic = true;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_share:
			sendWB();
			break;
		case R.id.send_cancle:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.send_islogin:
			Intent loginIntent = new Intent(this, UserManagerActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.weibopic_imv:
			// With no picture a source picker pops up; otherwise the full-size imagePath opens in
			// ZoomImageActivity.
			if (!isHavePic) {
				PopupWindow popupWindow = showPopupWindow(getCurrentFocus());
				doSelectPop(popupWindow);
			} else {
				Intent intent = new Intent(this, ZoomImageActivity.class);
				intent.putExtra("path",
						ImageUtils.getImagePathForImageLoader(imagePath));
				startActivity(intent);
			}
			break;
		case R.id.delete_imv:
			// Resets to the placeholder; imagePath is left as it is but goes unused while
			// isHavePic is false.
			weiboPicView.setImageResource(R.drawable.addpic_128);
			isHavePic = false;

			thumbPath = null;
			imageName = null;
			deleteView.setVisibility(View.INVISIBLE);
			break;
		case R.id.sendwblayout_save_tv:
			String tag1 = tagEdit1.getText().toString();
			String tag2 = tagEdit2.getText().toString();
			// Joining with ";" means two empty fields still give ";", so the tag string is never
			// empty.
			String tags = tag1 + ";" + tag2;
			saveToPost(weiboContentView.getText().toString(), imageName,
					locationInfo == null ? "" : locationInfo.getLatitude() + "",
					locationInfo == null ? "" : locationInfo.getLongitude() + "", tags, "false");

		default:
			break;
		}

	}

	/**
	 * Rejects the save only when both the content and the picture name are empty; an empty tag is
	 * normalised to "" and isPublic is passed as text.
	 */
	private void saveToPost(String content, String picName, String lat,
			String lng, String tag, String isPublic) {
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(picName)) {
			showShortToast("内容为空哦！");
			return;
		}
		if (TextUtils.isEmpty(tag)) {
			tag = "";
		}
		socialHelper.CreatePost(content, picName, lat, lng, tag, isPublic);
		showShortToast("保存成功");
	}

	/**
	 * Each of the three options gets a listener holding the popup, so any choice also dismisses
	 * it.
	 */
	private void doSelectPop(PopupWindow popupWindow) {
		View view = popupWindow.getContentView();
		TextView cameraTextView = (TextView) view
				.findViewById(R.id.pickphoto_camera);
		TextView albumTextView = (TextView) view
				.findViewById(R.id.pickphoto_album);
		TextView cancleTextView = (TextView) view
				.findViewById(R.id.pickphoto_cancle);

		cameraTextView.setOnClickListener(new OnPopChildViewClickedListener(
				popupWindow));
		albumTextView.setOnClickListener(new OnPopChildViewClickedListener(
				popupWindow));
		cancleTextView.setOnClickListener(new OnPopChildViewClickedListener(
				popupWindow));

	}

	/**
	 * Builds a new list of ticked platform names in box order; it serves both as the share targets
	 * and as the total for completion counting.
	 */
	public ArrayList<String> getCheckBoxState() {
		ArrayList<String> plat = new ArrayList<String>();
		for (CheckBox box : checkBoxs) {
			if (box.isChecked()) {
				plat.add((String) box.getTag());
			}
		}
		return plat;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			socialHelper.initPlatform((String) buttonView.getTag());
		}
		if (buttonView.getTag().equals(WechatMoments.NAME) && isChecked) {
			if (!SystemUtils.isAppAvailable(this, WechatMoments.WECHATPKG)) {
				showLongToast("您未安装微信客户端，请先安装微信客户端,由于微信的限制，必须安装微信客户端");
				buttonView.setChecked(false);
			}
		}
		checkBoxSelector();
	}

	/**
	 * 直接分享的平台与需要客户端的平台（QQ空间、朋友圈、QQ、微信）互斥，
	 * 选中其中一类时隐藏其余平台。
	 */
	private void checkBoxSelector() {
		Boolean strd = false, w, qz, qq, wx;
		// strd is true when any direct-share box is ticked.
		for (CheckBox box : directBoxs) {
			if (box.isChecked()) {
				strd = true;
			}
		}
		w = getCheckBoxByName(WechatMoments.NAME).isChecked();
		qz = getCheckBoxByName(QZone.NAME).isChecked();
		qq = getCheckBoxByName(QQ.NAME).isChecked();
		wx = getCheckBoxByName(Wechat.NAME).isChecked();

		// Direct boxes stay visible only while no client platform is ticked; each client box stays
		// visible only while no direct box and none of the other three are ticked. Ticking QQ, for
		// example, hides every other box but keeps QQ visible so it can be unticked.
		for (CheckBox box : directBoxs) {
			box.setVisibility((!w && !qz && !qq && !wx) ? View.VISIBLE
					: View.INVISIBLE);
		}
		getCheckBoxByName(WechatMoments.NAME).setVisibility(
				(!strd && !qz && !qq && !wx) ? View.VISIBLE : View.INVISIBLE);
		getCheckBoxByName(QZone.NAME).setVisibility(
				(!strd && !w && !qq && !wx) ? View.VISIBLE : View.INVISIBLE);
		getCheckBoxByName(QQ.NAME).setVisibility(
				(!strd && !w && !qz && !wx) ? View.VISIBLE : View.INVISIBLE);
		getCheckBoxByName(Wechat.NAME).setVisibility(
				(!strd && !w && !qz && !qq) ? View.VISIBLE : View.INVISIBLE);

	}

	/**
	 * Needs at least one ticked platform and either text or a thumbnail; it stores the post and
	 * starts one share per platform, whose results arrive in MyGetResponseListener.
	 */
	private void sendWB() {
		if (getCheckBoxState().size() == 0) {
			showShortToast("请选择需要分享的平台");
		} else {
			desc = weiboContentView.getText().toString();
			if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(thumbPath)) {
				showShortToast("分享内容为空哦！");
				return;
			}
			String tag1 = tagEdit1.getText().toString();
			String tag2 = tagEdit2.getText().toString();
			String tags = tag1 + ";" + tag2;
			if (TextUtils.isEmpty(tags)) {
				tags = "";
			}
			post = socialHelper.CreatePost(desc, imageName, locationInfo == null ? "" : locationInfo.getLatitude()
					+ "", locationInfo == null ? "" : locationInfo.getLongitude() + "", tags, "false");
			showLongToast("正在分享...");
			for (String string : getCheckBoxState()) {
				socialHelper.share(post, string);
			}
		}
	}

	@SuppressLint("NewApi")
	private void showRocket() {
		final ImageView view = new ImageView(this);
		view.setBackgroundResource(R.drawable.huojian_128);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		view.setLayoutParams(lp);
		view.setX(ScreenUtils.getScreenWidth(this) / 2 - 70);
		view.setY(ScreenUtils.getScreenHeight(this));
		mainll.addView(view);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
				ScreenUtils.getScreenHeight(this), -200);
		final ObjectAnimator spinAnimator = ObjectAnimator.ofFloat(view, "rotationY",
				0, 360);
		spinAnimator.setDuration(500);
		spinAnimator.setRepeatCount(ValueAnimator.INFINITE);

		animator.setDuration(1000);
		animator.setStartDelay(300);
		animator.setInterpolator(new AccelerateInterpolator());

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				spinAnimator.cancel();
				Intent intent = new Intent();
				intent.putExtra(POST_ID, post.localid);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		spinAnimator.start();
		animator.start();
	}

	/**
	 * A null or empty name defaults to the current millis, so millis 12345 gives IMAGE_PATH plus
	 * "12345.jpeg"; imageName is set before launching, and the returned path becomes imagePath.
	 */
	private String takePhoto(String photoName) {
		photoName = TextUtils.isEmpty(photoName) ? System.currentTimeMillis()
				+ "" : photoName;
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		String photoNameWithJPG = photoName + ".jpeg";
		String path = FilePath.IMAGE_PATH + photoNameWithJPG;
		imageName = photoNameWithJPG;
		Uri uri = Uri.fromFile(new File(path));
		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(i, CAPTURE);
		return path;
	}

	/**
	 * 
	 * 方法描述：从系统相册获得图片
	 */
	private void pickPhotoFromAlbum() {

		// The name only labels the compressed copy; the album picture itself stays where it is.
		imageName = System.currentTimeMillis() + ".jpeg";
		Intent getAlbum = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getAlbum, ALBUM);
	}

	private PopupWindow showPopupWindow(View parent) {
		View popView = LayoutInflater.from(this).inflate(R.layout.sendwbpop,
				null);
		PopupWindow pop = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable lets the outside-touchable popup be dismissed by touches outside
		// it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.popupAnimation);
		// Shown along the bottom edge, 20 px up from the bottom.
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 20);
		return pop;
	}

	private class OnPopChildViewClickedListener implements View.OnClickListener {
		private PopupWindow popupWindow;

		public OnPopChildViewClickedListener(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pickphoto_camera:
				imagePath = takePhoto(null);
				break;
			case R.id.pickphoto_album:
				// Falls through to the default case; for every option, cancel included, the popup
				// is dismissed afterwards.
				pickPhotoFromAlbum();
			default:
				break;
			}

			popupWindow.dismiss();
		}

	}

}
