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
 * Bottom popup listing {label, value} options. Picking a row reports the stored type, the label and
 * the int value. With an input row, the typed text is reported as the label (value 0).
 */
public class PopuApplyLoan implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity mContext;
	private boolean withInput;
	private PopupWindow mPopupWindow;
	private ListView listview;
	private EditText content_edit;
	private PopuApplyLoanAdapter mAdapter;
	private ResultListener mResultListener;
	private JSONArray array;
	private int type;

	public PopuApplyLoan(Activity context, boolean withInput) {
		this.mContext = context;
		this.withInput = withInput;
		mPopupWindow = initPopuptWindow();
	}

	public void setData(JSONArray array, int type) {
		this.array = array;
		this.type = type;
	}

	public void setResultListener(ResultListener listener) {
		mResultListener = listener;
	}

	private PopupWindow initPopuptWindow() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.popu_apply_loan, null);
		v.findViewById(R.id.cancle_text).setOnClickListener(this);
		v.findViewById(R.id.commit_text).setOnClickListener(this);
		v.findViewById(R.id.edit_rl).setVisibility(withInput ? View.VISIBLE : View.GONE);
		content_edit = (EditText) v.findViewById(R.id.content_edit);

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
		content_edit.setText("");
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void dissPoup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit_text) {
			mResultListener.onResult(type, content_edit.getText().toString().trim(), 0);
		}
		dissPoup();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject obj = array.optJSONObject(position);
		mResultListener.onResult(type, obj.optString("label"), obj.optInt("value"));
		dissPoup();
	}

	public interface ResultListener {
		void onResult(int type, String label, int value);
	}
}
