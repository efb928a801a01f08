// Stand-in for TakePhoto 4.x's PermissionManager (com.jph.takephoto, not served): asks for the camera
// and storage permissions a pick needs and resumes the held-back call once they are granted.
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PermissionManager {
	public static final int PERMISSION_REQUEST_TAKE_PHOTO = 2000;

	public enum TPermissionType {
		GRANTED, DENIED, WAIT, NOT_NEED
	}

	public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
		String name = method.getName();
		boolean capture = "onPickFromCapture".equals(name);
		if (!capture && !"onPickFromGallery".equals(name)) {
			return TPermissionType.NOT_NEED;
		}
		Activity activity = contextWrap.getActivity();
		ArrayList<String> missing = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (capture && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.CAMERA);
		}
		if (missing.isEmpty()) {
			return TPermissionType.GRANTED;
		}
		String[] permissions = missing.toArray(new String[0]);
		if (contextWrap.getFragment() != null) {
			contextWrap.getFragment().requestPermissions(permissions, PERMISSION_REQUEST_TAKE_PHOTO);
		} else {
			ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_TAKE_PHOTO);
		}
		return TPermissionType.WAIT;
	}

	public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != PERMISSION_REQUEST_TAKE_PHOTO) {
			return TPermissionType.WAIT;
		}
		// Any refused permission gives DENIED here, so one shared message covers both cases; the
		// library tells a refused camera permission from a refused storage permission with
		// ONLY_CAMERA_DENIED and ONLY_STORAGE_DENIED.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return TPermissionType.DENIED;
			}
		}
		return TPermissionType.GRANTED;
	}

	public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
		String tip = null;
		if (TPermissionType.DENIED.equals(type)) {
			listener.takeFail(null, tip = "没有获取到相机或存储权限");
		} else if (TPermissionType.GRANTED.equals(type) && invokeParam != null) {
			try {
				((TakePhoto) invokeParam.getProxy()).permissionNotify(TPermissionType.GRANTED);
				invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
			} catch (Exception e) {
				listener.takeFail(null, tip = "没有获取到相机或存储权限");
			}
		}
		if (tip != null) {
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
		}
	}
}
