/*
 * Runs background work with a loading dialog shown from onPreExecute until onPostExecute or
 * onCancelled closes it. The dialog is made only when showLoading is true and the context is an
 * Activity that is not finishing; subclasses must call super.onPostExecute so the dialog closes.
 */
package com.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.utils.DialogUtil;

/**
 * AsyncTask that shows the loading dialog (with the given message) while it runs. Subclasses
 * override doInBackground and onPostExecute and call super.onPostExecute.
 */
public abstract class MyAsyncTask extends AsyncTask<Object, Object, Object> {

	private Context context;
	private String loadingMessage;
	private boolean showLoading = true;
	private Dialog loadingDialog;

	public MyAsyncTask(Context context, String loadingMessage) {
		this.context = context;
		this.loadingMessage = loadingMessage;
	}

	/** 是否显示加载框，默认显示 */
	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// showLoading is read here, so setShowLoading must be called before execute.
		if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
			loadingDialog = DialogUtil.createLoadingDialog(context, loadingMessage);
			loadingDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		dismissLoading();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask skips onPostExecute after a cancel, so the dialog is closed here too.
		dismissLoading();
	}

	private void dismissLoading() {
		// The Activity cast is reached only when a dialog exists, which onPreExecute makes only
		// for an Activity context.
		if (loadingDialog != null && loadingDialog.isShowing() && !((Activity) context).isFinishing()) {
			loadingDialog.dismiss();
		}
		// The dialog is dropped even when it could not be dismissed, so a later dismiss does
		// nothing.
		loadingDialog = null;
	}
}
