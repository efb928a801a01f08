/*
 * Lets the user view and change their account details. onInit loads the name, phone and
 * description from stored user data and the head image from the caller's "user_head" extra. A
 * head-image change goes through the TakePhoto helper, which reports to takeSuccess, and that
 * starts AsyUpdateAvatar with the compressed file. The activity result for desc_request is handled
 * here, and every other result is passed to TakePhoto. When TakePhoto has to wait for a
 * permission, invoke keeps its InvokeParam, and onRequestPermissionsResult later hands it back to
 * PermissionManager.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.db.service.UserDataService;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.net.service.UploadFileService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.ui.view.MyAsyncTask;
import com.utils.IntentUtil;
import com.utils.TakePicUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户管理: the head image (picked, uploaded, then saved through user2_updateAvatar and sent to
 * MyFg by the send_Modify_head_broad_action broadcast), the personal description
 * (PersonDescActivity, which answers with result code 2) and the real-name verification.
 */
public class AcountManageActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener,
		InvokeListener {

	/**
	 * Request code for PersonDescActivity. onActivityResult keeps every result with this code for
	 * itself, so a TakePhoto request using code 1 would never reach TakePhoto.
	 */
	private static final int desc_request = 1;
	private CircularImage head_img;
	private TextView name_text, phone_text, desc_text;
	private UserDataService mUserDataService;
	private TakePicUtil mTakePicUtil;
	/**
	 * Set only when invoke gets WAIT back from PermissionManager. It is read again in
	 * onRequestPermissionsResult, and stays null if no permission wait ever happened.
	 */
	private InvokeParam invokeParam;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		// TakePicUtil and its TakePhoto are built and given the saved state before anything else,
		// so onSaveInstanceState and onActivityResult can always reach getTakePhoto().
		mTakePicUtil = new TakePicUtil(this, this, this);
		mTakePicUtil.getTakePhoto().onCreate(savedInstanceState);
		super.onInit(savedInstanceState);
		mUserDataService = new UserDataService(mActivity);
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("账户管理");
		mHeadView.hideRightBtn();

		head_img = (CircularImage) findViewById(R.id.head_img);
		findViewById(R.id.head_ll).setOnClickListener(this);
		findViewById(R.id.desc_ll).setOnClickListener(this);
		findViewById(R.id.realname_verify_ll).setOnClickListener(this);
		name_text = (TextView) findViewById(R.id.name_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		desc_text = (TextView) findViewById(R.id.desc_text);

		// The current head image is the URL the opener passed in, not a value read from
		// UserDataService.
		mImgLoad.loadImg(head_img, getIntent().getStringExtra("user_head"), R.drawable.default_head);
		name_text.setText(mUserDataService.getRealName());
		phone_text.setText(mUserDataService.getUserPhone());
		desc_text.setText(mUserDataService.getPersonDesc());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftImg:
				finish();
				break;
			case R.id.head_ll:
				mTakePicUtil.ShowPickDialog();
				break;
			case R.id.desc_ll:
				startActivityForResult(new Intent(mActivity, PersonDescActivity.class), desc_request);
				break;
			case R.id.realname_verify_ll:
				IntentUtil.activityForward(mActivity, RealnameVerifyActivity.class, null, false);
				break;
		}
	}

	/**
	 * Uploads the picked picture, then saves its full URL as the avatar.
	 */
	private class AsyUpdateAvatar extends MyAsyncTask {
		String pic;
		String avatar;

		protected AsyUpdateAvatar(Context context, String msg, String pic) {
			super(context, msg);
			this.pic = pic;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// Every failed step returns Boolean false rather than null, because onPostExecute
			// unboxes the result without a null check. The cast there also needs
			// user2_updateAvatar to return a Boolean.
			JSONObject obj = new UploadFileService(mActivity).upload_pictures(pic);
			// Only an exact code of 200 counts as success; a missing code reads as 0 and fails.
			if (obj == null || 200 != obj.optInt("code"))
				return false;
			JSONObject data = obj.optJSONObject("data");
			JSONArray pics = data == null ? null : data.optJSONArray("pictures");
			if (pics == null || pics.length() == 0)
				return false;
			// Only the first uploaded name is used. For example, pictureURL "img/" with pictures
			// ["a.jpg", "b.jpg"] gives "img/a.jpg".
			avatar = data.optString("pictureURL") + pics.optString(0);
			return new UserJsonService(mActivity).user2_updateAvatar(avatar);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (!(Boolean) result) {
				ToastUtil.showToast(mActivity, 0, "头像修改失败", true);
				return;
			}
			mImgLoad.loadImg(head_img, avatar, R.drawable.default_head);
			// MyFg shows the new head and stores it.
			Intent intent = new Intent("com.sysarex.dgj_orders.send_Modify_head_broad_action");
			// Setting the package keeps the broadcast inside this app.
			intent.setPackage(getPackageName());
			intent.putExtra("user_head", avatar);
			sendBroadcast(intent);
			ToastUtil.showToast(mActivity, 0, "头像修改成功", true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mTakePicUtil.getTakePhoto().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == desc_request) {
			// PersonDescActivity answers 2 with the text it submitted, "" when nothing was saved.
			if (resultCode == 2 && data != null && StringUtil.checkStr(data.getStringExtra("description"))) {
				desc_text.setText(data.getStringExtra("description"));
			}
			// Returning here stops the description result from also going to TakePhoto and to
			// super.
			return;
		}
		// Every other request code belongs to the picture flow; TakePhoto answers through
		// takeSuccess, takeFail or takeCancel below.
		mTakePicUtil.getTakePhoto().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands back the InvokeParam saved in invoke, so the call that was waiting for the
		// permission can go on.
		PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
	}

	@Override
	public void takeSuccess(TResult result) {
		// An empty compress path does nothing at all: no upload and no toast.
		String imagePath = result.getImage().getCompressPath();
		if (StringUtil.checkStr(imagePath)) {
			new AsyUpdateAvatar(mActivity, "", imagePath).execute();
		}
	}

	@Override
	public void takeFail(TResult result, String msg) {
		ToastUtil.showToast(mActivity, 0, "takeFail " + msg, true);
	}

	@Override
	public void takeCancel() {
		ToastUtil.showToast(mActivity, 0, "takeCancel ", true);
	}

	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
		// The parameter is kept only in the WAIT case, because that is the only case that comes
		// back through onRequestPermissionsResult.
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}

	@Override
	protected int setContentView() {
		return R.layout.acount_manage;
	}
}
