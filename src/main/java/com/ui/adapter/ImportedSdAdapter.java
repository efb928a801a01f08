/*
 * Lists imported entries from the inherited dataList. Tapping a row opens the detail screen with
 * the entry id as "sd_id". Tapping the row's action view asks for confirmation and then runs
 * AsyCommit, which calls sd_updateStatus(id, 1) in the background. On the result the row is found
 * again by id, and sdOperateResult shows a toast and removes it from the list.
 */
package com.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.net.service.ShuaidanJsonService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.ShuaiDanDetailActivity;
import com.ui.view.MyAsyncTask;
import com.utils.DatetimeUtil;
import com.utils.DialogUtil;
import com.utils.IntentUtil;
import com.utils.ToastUtil;

import org.json.JSONObject;

public class ImportedSdAdapter extends SuperRecylerAdapter {
	private ShuaidanJsonService mShuaidanJsonService;
	/**
	 * Holds the latest confirmation dialog so its confirm handler can dismiss it; each new
	 * confirmation replaces the reference.
	 */
	private AlertDialog mDialog;

	public ImportedSdAdapter(Context context) {
		super(context);
		mShuaidanJsonService = new ShuaidanJsonService(context);
	}

	@Override
	public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only one row type exists, so viewType is ignored.
		View view = mInflater.inflate(R.layout.imported_sd_item, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SuperViewHolder holder, final int pos) {
		ViewHolder myHolder = (ViewHolder) holder;
		JSONObject obj = dataList.get(pos);
		// Captured final so the click handlers use this row's id rather than the adapter position.
		final int id = obj.optInt("id");
		String loanUserName = obj.optString("loanUserName");
		int amount = obj.optInt("amount");
		int term = obj.optInt("term");
		long updateTime = obj.optLong("updateTime");
		String companyName = obj.optString("companyName");
		myHolder.name_text.setText("" + loanUserName);
		myHolder.time_text.setText("" + DatetimeUtil.getYMDTimeLocal3(updateTime));
		myHolder.companyname_text.setText("" + companyName);
		myHolder.amount_text.setText("" + amount);
		myHolder.item_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("sd_id", id);
				IntentUtil.activityForward(mContext, ShuaiDanDetailActivity.class, bundle, false);
			}
		});
		myHolder.to_sd_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shuaiDanCommit(id);
			}
		});
	}
	
	/**
	 * Nothing is sent until the user confirms; the dialog is dismissed before the background task
	 * starts.
	 */
	private void shuaiDanCommit(final int id) {
		String str = "确定要甩单";
		
		mDialog = DialogUtil.showConfirmCancleDialog((Activity)mContext, str, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				// A null message is passed to MyAsyncTask along with the id of the entry to
				// update.
				new AsyCommit(mContext, null, id).execute();
			}
		});
	}

	static final class ViewHolder extends SuperViewHolder {
		View item_root;
		View to_sd_text;
		TextView name_text;
		TextView time_text;
		TextView companyname_text;
		TextView amount_text;

		public ViewHolder(View view) {
			super(view);
			item_root = view.findViewById(R.id.item_root);
			to_sd_text = view.findViewById(R.id.to_sd_text);
			name_text = (TextView) view.findViewById(R.id.name_text);
			time_text = (TextView) view.findViewById(R.id.time_text);
			companyname_text = (TextView) view
					.findViewById(R.id.companyname_text);
			amount_text = (TextView) view.findViewById(R.id.amount_text);
		}
	}

	private class AsyCommit extends MyAsyncTask {
		int loanSaleId;

		protected AsyCommit(Context context, String msg, int loanSaleId) {
			super(context, msg);
			this.loanSaleId = loanSaleId;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Status value 1 is the only update this adapter sends.
			return mShuaidanJsonService.sd_updateStatus(loanSaleId, 1);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result, for example when no response came back, leaves the list and screen
			// unchanged.
			if (null == result)
				return;
			// Looks the row up by id at completion time, not the position it had when tapped,
			// because the list may have changed while the request ran; -1 means the id is no
			// longer present.
			int pos = -1;
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).optInt("id") == loanSaleId) {
					pos = i;
					break;
				}
			}
			sdOperateResult((JSONObject) result, pos);
		}
	}

	private void sdOperateResult(JSONObject result, int pos) {
		// Only code 200 changes anything, and other codes show nothing. On success the row at the
		// pos currently holding the submitted id is dropped and the whole list is redrawn. The coin message
		// appears only when coin is above 0.
		int code = result.optInt("code");
		if(200 == code){
			JSONObject dataObj = result.optJSONObject("data");
			int coin = dataObj.optInt("coin");
			String tipsStr = "";
			if(coin > 0){
				tipsStr = "您已成功甩出1个单子，获得"+coin+"期限兔币，请尽快使用";
			}
			else tipsStr = "操作成功";
			ToastUtil.showToast(mContext, 0, tipsStr, true);
			if (pos >= 0)
				dataList.remove(pos);
			notifyDataSetChanged();
		}
	}

}
