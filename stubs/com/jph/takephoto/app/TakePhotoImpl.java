// Stand-in for TakePhoto 4.x's TakePhotoImpl (com.jph.takephoto, not served): starts the gallery or the
// camera for a result and hands the picture's file path to the listener (no cropping, no compression:
// the compress path is the original file).
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Only gallery and camera picks are handled here, with no crop and no compression; the library's
 * TakePhotoImpl also offers cropping, multiple picks and compression through its own option
 * objects.
 */
public class TakePhotoImpl implements TakePhoto {
	public static final int RC_PICK_PICTURE_FROM_CAPTURE = 1003;
	public static final int RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL = 1005;

	private final TContextWrap contextWrap;
	private final TakeResultListener listener;
	private Uri outPutUri;
	private PermissionManager.TPermissionType permissionType;

	public TakePhotoImpl(Activity activity, TakeResultListener listener) {
		this.contextWrap = TContextWrap.of(activity);
		this.listener = listener;
	}

	public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
		this.contextWrap = TContextWrap.of(fragment);
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Only the camera Uri is restored here; the library also saves and restores its crop
			// and compress settings when the screen is recreated.
			outPutUri = savedInstanceState.getParcelable("outPutUri");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("outPutUri", outPutUri);
	}

	@Override
	public void permissionNotify(PermissionManager.TPermissionType type) {
		this.permissionType = type;
	}

	@Override
	public void onPickFromGallery() {
		if (PermissionManager.TPermissionType.WAIT.equals(permissionType)) return;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		contextWrap.startActivityForResult(intent, RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL);
	}

	@Override
	public void onPickFromCapture(Uri outPutUri) {
		if (PermissionManager.TPermissionType.WAIT.equals(permissionType)) return;
		this.outPutUri = outPutUri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
		contextWrap.startActivityForResult(intent, RC_PICK_PICTURE_FROM_CAPTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_PICK_PICTURE_FROM_CAPTURE && requestCode != RC_PICK_PICTURE_FROM_GALLERY_ORIGINAL) return;
		if (resultCode != Activity.RESULT_OK) {
			listener.takeCancel();
			return;
		}
		String path = null;
		if (requestCode == RC_PICK_PICTURE_FROM_CAPTURE) {
			path = outPutUri == null ? null : outPutUri.getPath();
		} else if (data != null && data.getData() != null) {
			path = pathOf(data.getData());
		}
		if (path == null || !new File(path).exists()) {
			listener.takeFail(TResult.of(TImage.of(path)), "没有获取到图片");
			return;
		}
		listener.takeSuccess(TResult.of(TImage.of(path)));
	}

	/** A file Uri gives its path; a content Uri its media file, else a copy in the cache directory. */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Activity activity = contextWrap.getActivity();
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) return path;
			}
		} catch (Exception e) {
			// not a media store Uri: copied below
		} finally {
			if (cursor != null) cursor.close();
		}
		try {
			File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			in.close();
			out.close();
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}
