/*
 * Shows one image, named by the path extra, in a zoomable TouchImageView loaded through Universal
 * Image Loader, with a back button that closes the screen.
 */
package com.jalrimex.photosharing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseActivity;
import com.jalrimex.view.TouchImageView;

/**
 * 微博图片查看
 * 
 */
public class ZoomImageActivity extends BaseActivity implements
		View.OnClickListener {
	private TouchImageView image;
	private ImageView backView;
	private String imagePath;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.originaimageactivity);
		initView();
		// The loader is set only inside this check, and loadImage depends on it being set first.
		if (getIntent() != null) {
			imageLoader = ImageLoader.getInstance();
			imagePath = getIntent().getStringExtra("path");
			loadImage();
		}
	}

	private void initView() {
		image = (TouchImageView) findViewById(R.id.original_img);
		backView = (ImageView) findViewById(R.id.original_back);
		backView.setOnClickListener(this);
	}

	private void loadImage() {
		// The shared ImageLoader loads asynchronously and fills the view when the image arrives.
		imageLoader.displayImage(imagePath, image);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.original_back:
			finish();
			break;
		default:
			break;
		}
	}
}
