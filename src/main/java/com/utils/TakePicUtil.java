/*
 * Offers a two-item dialog and routes the choice to TakePhoto. The first item captures into a new
 * file in the app's picture folder, and the second opens the gallery. The TakePhoto in use is the
 * object returned by TakePhotoInvocationHandler for the InvokeListener, bound to a TakePhotoImpl
 * that reports results to the listener given at construction.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.app.TakePhotoInvocationHandler;
import com.jph.takephoto.permission.InvokeListener;

import java.io.File;

/**
 * Lets the user take a picture or pick one from the gallery through TakePhoto, which reports the
 * file to the TakeResultListener.
 */
public class TakePicUtil {

	private static final String[] ITEMS = { "拍照", "从相册选择" };

	private Activity mActivity;
	private TakePhoto takePhoto;

	public TakePicUtil(Activity activity, TakePhoto.TakeResultListener resultListener, InvokeListener invokeListener) {
		this.mActivity = activity;
		// bind returns the object that all later calls go through, in place of the TakePhotoImpl
		// itself; getTakePhoto hands out that same object.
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
				// which is the index of the tapped item: 0 is the camera item, and any other index
				// opens the gallery.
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
		// getExternalFilesDir returns null when external storage is not available, so the app's
		// internal files folder is used instead.
		if (dir == null) {
			dir = mActivity.getFilesDir();
		}
		dir.mkdirs();
		// A millisecond timestamp names the file, so each capture gets its own file name.
		takePhoto.onPickFromCapture(Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg")));
	}

	private void fromGallery() {
		takePhoto.onPickFromGallery();
	}
}
