package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.PopuApplyLoanAdapter;
import com.utils.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bottom popup listing {label, value} rows. Picking a row reports the stored type, the row's label
 * and its int value; with an input row, the typed text is reported as the label.
 */
public class PopuApplyLoan implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "PopuApplyLoan";
	private Activity mContext;
	private ListView listview;
	private EditText input_edit;
	private PopuApplyLoanAdapter mAdapter;
	private PopupWindow mPopupWindow;
	private ResultListener mResultListener;
	private JSONArray array;
	private int type;

	public interface ResultListener {
		public void onResult(int type, String label, int value);
	}

	public PopuApplyLoan(Activity context, boolean withInput) {
		this.mContext = context;
		mPopupWindow = initPopuptWindow(withInput);
	}

	public void setData(JSONArray array, int type) {
		this.array = array;
		this.type = type;
	}

	public void setResultListener(ResultListener listener) {
		mResultListener = listener;
	}

	private PopupWindow initPopuptWindow(boolean withInput) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.popu_apply_loan, null);
		v.findViewById(R.id.popu_root).setOnClickListener(this);
		v.findViewById(R.id.cancle_text).setOnClickListener(this);
		v.findViewById(R.id.confirm_text).setOnClickListener(this);
		v.findViewById(R.id.input_ll).setVisibility(withInput ? View.VISIBLE : View.GONE);
		input_edit = (EditText) v.findViewById(R.id.input_edit);

		listview = (ListView) v.findViewById(R.id.listview);
		listview.setAdapter(mAdapter = new PopuApplyLoanAdapter(mContext));
		listview.setOnItemClickListener(this);

		PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	public void showPopupWindow(View view) {
		mAdapter.setData(JSONUtil.arrayToList(array));
		mAdapter.notifyDataSetChanged();
		input_edit.setText("");
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void dissPoup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_text) {
			mResultListener.onResult(type, input_edit.getText().toString().trim(), -1);
		}
		dissPoup();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (array == null || array.length() <= 0)
			return;
		JSONObject obj = array.optJSONObject(position);
		mResultListener.onResult(type, obj.optString("label"), obj.optInt("value"));
		dissPoup();
	}
}
