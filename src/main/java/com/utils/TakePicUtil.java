package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.app.TakePhotoInvocationHandler;
import com.jph.takephoto.permission.InvokeListener;

import java.io.File;

/**
 * Lets the user take a picture or pick one from the gallery.
 * <p>
 * Built with listeners it goes through TakePhoto, which reports the file to the
 * TakeResultListener. Built with the Activity alone it starts the system intents itself: the
 * caller's onActivityResult gets request code 1 (gallery) or 2 (camera) and reads the path with
 * getBitmapFromPic2 / getBitmapPath2.
 */
public class TakePicUtil {

	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final String[] ITEMS = { "拍照", "从相册选择" };

	private Activity mActivity;
	private TakePhoto takePhoto;
	/** Where the camera writes its picture. */
	private File mCameraFile;

	public TakePicUtil(Activity activity) {
		this.mActivity = activity;
	}

	public TakePicUtil(Activity activity, TakePhoto.TakeResultListener resultListener, InvokeListener invokeListener) {
		this.mActivity = activity;
		this.takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(invokeListener).bind(new TakePhotoImpl(activity, resultListener));
	}

	public TakePhoto getTakePhoto() {
		return takePhoto;
	}

	/** Asks camera or gallery and starts the chosen one. */
	public void ShowPickDialog() {
		new AlertDialog.Builder(mActivity).setItems(ITEMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					fromCamera();
				} else {
					fromGallery();
				}
			}
		}).show();
	}

	private void fromCamera() {
		File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = mActivity.getFilesDir();
		}
		dir.mkdirs();
		mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Uri uri = Uri.fromFile(mCameraFile);
		if (takePhoto != null) {
			takePhoto.onPickFromCapture(uri);
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void fromGallery() {
		if (takePhoto != null) {
			takePhoto.onPickFromGallery();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** The file path of the picture picked from the gallery, or null. */
	public String getBitmapFromPic2(Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = mActivity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The file path of the picture the camera took, or null when there is none. */
	public String getBitmapPath2(Intent data) {
		if (mCameraFile != null && mCameraFile.exists()) {
			return mCameraFile.getAbsolutePath();
		}
		return null;
	}
}
