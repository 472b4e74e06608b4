package com.jalrimex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * @Package com.jalrimex.utils
 * @ClassName CropHelper
 * @Description 裁剪功能帮助类
 * 
 */
public class CropHelper {

	private static final String TAG = "CropHelper";
	private static CropHelper cropHelper = null;
	private Fragment fragment;// 用哪个fragment调用可以对号入座等待结果，否则就是返回为空
	private File file;
	private Uri captureUri;
	@SuppressLint("SdCardPath")
	private String IMAGE_FILE_LOCATION = "file://" + getSDCardPath() + "/photosharing/photo/crop/sharelist_header_bg.jpg";
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);// by this,we didn't need to
													// process the bitmap in the
													// onActivityResult method

	public static final int REQUEST_CAPTURE = 11;
	public static final int REQUEST_ALBUM = 12;
	public static final int REQUEST_CROP = 13;
	private int aspectX = 2;// 裁剪框的宽度比例
	private int aspectY = 1;// 裁剪框的高度比例
	private int outputX = 720;
	private int outputY = 360;
	
	/**
	 * 获取裁剪后的路径
	 */
	public String getCropFilepath() {
		// Always names the default crop file, even after setOutputPath has pointed the crop output
		// somewhere else.
		return file.getPath() + "/sharelist_header_bg.jpg";
	}

	public Uri getCaptureUri() {
		return captureUri;
	}

	/**
	 * A fragment other than the one the held instance is bound to gets a new instance, so each
	 * fragment's camera, album and crop results go back to it.
	 */
	public static CropHelper getInstance(Fragment fragment) {
		if (cropHelper == null || cropHelper.fragment != fragment) {
			synchronized (CropHelper.class) {
				if (cropHelper == null || cropHelper.fragment != fragment) {
					cropHelper = new CropHelper(fragment);
				}
			}
		}
		return cropHelper;
	}

	// 单例模式构造方法获取参数
	private CropHelper(Fragment fragment) {
		this.fragment = fragment;
		file = new File(getSDCardPath() + "/photosharing/photo/crop");
		if (!file.exists()) {
			file.mkdirs();// 创建文件夹
		}

	}

	/**
	 * 调用相机拍摄
	 */
	public Uri takePhoto(String photopath, String photoName) {
		String path;
		// With an empty photopath, photoName is ignored and the file gets a timestamp name in the
		// crop folder, e.g. "1700000000000.jpg".
		if (TextUtils.isEmpty(photopath)) {
			// 如果头像路径为空则采用系统时间作为文件名+.jpg
			String fileName = System.currentTimeMillis() + ".jpg";
			path = getPath(getSDCardPath() + "/photosharing/photo/crop",
					fileName);
		} else {
			path = getPath(photopath, photoName);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this URI, so read the result through getCaptureUri
		// rather than from the returned intent.
		captureUri = Uri.fromFile(new File(path));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		fragment.startActivityForResult(intent, REQUEST_CAPTURE);
		return captureUri;
	}

	/**
	 * 打开相册，等待裁剪
	 */
	public void takeAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		fragment.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 裁剪图片
	 * @param inputUri
	 */
	public Uri startCrop(Uri inputUri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");// 自己填写数据的来源路径
		intent.putExtra("crop", "true");
		// The defaults keep the crop ratio equal to the output ratio: 2:1 and 720x360.
		intent.putExtra("aspectX", aspectX);// 裁剪框的比例
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);// 输出的分辨率
		intent.putExtra("outputY", outputY);
		// output format
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// Results for REQUEST_CROP are read from imageUri, the value this method returns.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// uri
		// No face detection
		intent.putExtra("noFaceDetection", true);
		// the cropped photo is written to imageUri instead of being returned
		// in the result data
		intent.putExtra("return-data", false);
		
		fragment.startActivityForResult(intent, REQUEST_CROP);

		return imageUri;
	}

	// 获取的的sd卡路径
	private String getSDCardPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	// 获取Bitmap的路径+name
	private String getPath(String outputpath, String outputname) {
		File cameraFile = new File(outputpath, outputname);
		return cameraFile.getAbsolutePath();
	}

	// 从Uri解码出Bitmap
	private Bitmap decodeUriAsBitmap(Uri uri, Activity activity) {
		// Returns null when the URI cannot be opened or its data does not decode.
		Bitmap bitmap = null;
		try {
			// set content resolver to InpuStream
			InputStream stream = activity.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * live assigned new bg without restart the fragment.
	 * 
	 * @param imageView
	 * @param uri
	 * @param defaultResId
	 * @param activity
	 */
	public void displayImage(ImageView imageView, Uri uri, int defaultResId, Activity activity){
		Bitmap bitmap = null;
		if(uri!=null){
			bitmap = decodeUriAsBitmap(uri, activity);
		}
		// On a null URI or a failed decode, only the background is set; any bitmap already shown
		// stays in place.
		if(bitmap!=null){
			imageView.setImageBitmap(bitmap);
		}else{
			imageView.setBackgroundResource(defaultResId);
		}
	}

	/**
	 * to let the fragment assign an new bg image visible and let this class manage the image.
	 * noticing the invoke timing, or you will get the defult image.
	 * 
	 * @param drawable
	 * @param defaultResId
	 */
	@SuppressLint("NewApi")
	public void displayImage(RelativeLayout drawable, int defaultResId) {		
		// Reads the fixed default path, so output written through setOutputPath is not picked up
		// here.
		Drawable d = Drawable.createFromPath(getSDCardPath() +"/photosharing/photo/crop/sharelist_header_bg.jpg");
		if(d!=null){//assign the cropped bg image 
			drawable.setBackgroundDrawable(d);
		}else {
			// assign the default bg image
			drawable.setBackgroundResource(defaultResId);
		}
	}

	/**
	 * set the cropped parameter as you want
	 * 
	 * @param aspectX
	 * @param aspectY
	 * @param outputX
	 * @param outputY
	 */
	public void setCropRule(int aspectX, int aspectY, int outputX, int outputY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
	}

	/**
	 * set output path of cropped image
	 * 
	 * @param path
	 */
	public void setOutputPath(String path) {
		imageUri = Uri.parse(path);
	}
}
