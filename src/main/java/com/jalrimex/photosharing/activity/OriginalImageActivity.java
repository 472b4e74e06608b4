/*
 * Shows one shared picture in a zoomable TouchImageView, taking both URLs from the SharingBean
 * passed as the "bean" extra. The medium-size picture is requested first, and the original is then
 * requested into the same view. A listener on the original shows a progress dialog while it loads
 * and dismisses it whatever the outcome. onStop also dismisses the dialog, and the back icon
 * finishes the activity.
 */
package com.jalrimex.photosharing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseActivity;
import com.jalrimex.socialplatform.SharingBean;
import com.jalrimex.view.TouchImageView;

public class OriginalImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backView;
	private TouchImageView image;
	private String originalUrl;
	private String bmiddleUrl;
	private ImageLoader imageLoader;

	@Override
	protected void onStop() {
		// Dismissing here keeps the dialog from outliving the visible activity when a load is
		// still running as the user leaves.
		dismissMyProgress();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.originaimageactivity);
		initView();
		if (getIntent() != null) {
			imageLoader = ImageLoader.getInstance();
			// The caller must put a SharingBean under "bean", because both URLs are read from it.
			SharingBean bean = (SharingBean) getIntent().getExtras().get("bean");
			originalUrl = bean.original_pic;
			bmiddleUrl = bean.bmiddle_pic;
			loadImage();
		}
	}

	private void initView() {
		backView = (ImageView) findViewById(R.id.original_back);
		image = (TouchImageView) findViewById(R.id.original_img);
		backView.setOnClickListener(this);
	}

	private void loadImage() {
		// The medium picture has no listener, so only the load of the original drives the progress
		// dialog.
		imageLoader.displayImage(bmiddleUrl, image);
		imageLoader.displayImage(originalUrl, image, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				try {
					// The dialog is skipped once the activity is finishing, because showing a
					// dialog on a closing window can fail; any exception while showing it becomes
					// a toast instead.
					if (!OriginalImageActivity.this.isFinishing()) {
						showMyProgress(OriginalImageActivity.this, "加载", true);
					}
				} catch (Exception e) {
					showShortToast("旋转条君转晕了~0~！！！");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				dismissMyProgress();
				showShortToast("加载失败");
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				dismissMyProgress();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				dismissMyProgress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.original_back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
