package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.PopuChooseListAdapter;
import com.utils.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bottom popup listing {label, value} choices for the row at index. Picking one reports
 * (index, label, value) through both listener methods; callers override the one they use.
 */
public class PopuList implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity mContext;
	private PopupWindow mPopupWindow;
	private PopuChooseListAdapter mAdapter;
	private ResultListener mResultListener;
	private JSONArray array;
	private int index;

	public PopuList(Activity context) {
		this.mContext = context;
		mPopupWindow = initPopuptWindow();
	}

	public void setData(JSONArray array, int index) {
		this.array = array;
		this.index = index;
	}

	public void setResultListener(ResultListener listener) {
		mResultListener = listener;
	}

	private PopupWindow initPopuptWindow() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.popu_list, null);
		v.findViewById(R.id.cancle_text).setOnClickListener(this);
		ListView listview = (ListView) v.findViewById(R.id.listview);
		listview.setAdapter(mAdapter = new PopuChooseListAdapter(mContext));
		listview.setOnItemClickListener(this);

		PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	public void showPopupWindow(View view) {
		mAdapter.setData(JSONUtil.arrayToList(array));
		mAdapter.notifyDataSetChanged();
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void dissPoup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		dissPoup();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject obj = array.optJSONObject(position);
		String label = obj.optString("label");
		String value = obj.optString("value");
		mResultListener.onResult(index, label, value);
		mResultListener.onPopuResult(index, label, value);
		dissPoup();
	}

	public interface ResultListener {
		default void onResult(int index, String label, String value) {
		}

		default void onPopuResult(int index, String label, String value) {
		}
	}
}
