// Stand-in for TakePhoto 4.x (com.jph.takephoto, not served): pick a picture from the gallery or take
// one with the camera through the system's intents; the path comes back through TakeResultListener.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.PermissionManager;

public interface TakePhoto {

	/** Opens the system gallery. */
	void onPickFromGallery();

	/** Opens the camera, which writes the picture to outPutUri (a file Uri). */
	void onPickFromCapture(Uri outPutUri);

	void onCreate(Bundle savedInstanceState);

	void onSaveInstanceState(Bundle outState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/** Told by the permission proxy whether the next pick may go ahead. */
	void permissionNotify(PermissionManager.TPermissionType type);

	interface TakeResultListener {
		void takeSuccess(TResult result);

		void takeFail(TResult result, String msg);

		void takeCancel();
	}
}
