/*
 * Shows a full-screen filter popup for orders. It holds a grid of order statuses, a grid of preset
 * time ranges and two date fields for a custom range. Grid picks and typed text update
 * processFlag, processStatus and preDay. The confirm view checks the dates and sends all values to
 * the ResultListener. The reset view clears everything and reports a reset. A preset range and
 * typed dates exclude each other: typing clears the time grid and preDay, and picking a preset
 * clears both dates. The int fields start at -1000, which stands for no choice.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.db.OrderData;
import com.model.OrderStatus;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.SaixuanAdapter;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 类名：PopuStatus.java 类描述：订单状态弹出框
 */
public class PopuStatus implements OnItemClickListener, TextWatcher {
	private static final String TAG = "PopuStatus";
	private ArrayList<OrderStatus> statusList;
	private ArrayList<OrderStatus> timeList;
	private Activity mContext;
	private LayoutInflater mInflater;
	private PopupWindow poup;
	private SaixuanAdapter mStatusAdapter;
	private SaixuanAdapter mTimeAdapter;
	private MyGridView status_gridview;
	private MyGridView time_gridview;
	private EditText start_time_edit;
	private EditText end_time_edit;
	private String startTime = "";
	private String endTime = "";
	private int processStatus = -1000;
	private int processFlag = -1000;
	private int preDay = -1000;
	private String name1;
	private String name2;
	private ResultListener mResultListener;

	public interface ResultListener {
		public void onResult(int processFlag, int processStatus, int preDay, String startTime,
				String endTime, boolean isReset);
	}

	public void setResultListener(ResultListener listener) {
		this.mResultListener = listener;
	}

	public PopuStatus(Activity context) {
		this.mContext = context;
		// Both lists are read once, at construction. The adapters show these same lists and
		// onItemClick indexes them by position, so positions always match.
		statusList = OrderData.getOrderStatusList();
		timeList = OrderData.getOrderTimeList();
		mInflater = LayoutInflater.from(mContext);
		poup = initPopuptWindow();
	}

	/**
	 * 初始化popuwindow
	 */
	@SuppressWarnings("deprecation")
	private PopupWindow initPopuptWindow() {
		View popuView = mInflater.inflate(R.layout.my_order_status_list, null);
		PopupWindow dialog = new PopupWindow(popuView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				true);
		dialog.setBackgroundDrawable(new BitmapDrawable());
		dialog.setOutsideTouchable(true);
		dialog.setTouchable(true);

		status_gridview = (MyGridView) popuView.findViewById(R.id.status_gridview);
		time_gridview = (MyGridView) popuView.findViewById(R.id.time_gridview);
		start_time_edit = (EditText) popuView.findViewById(R.id.start_time_edit);
		end_time_edit = (EditText) popuView.findViewById(R.id.end_time_edit);
		// One watcher serves both date fields; see afterTextChanged.
		start_time_edit.addTextChangedListener(this);
		end_time_edit.addTextChangedListener(this);
		// 重置 选择的状态
		popuView.findViewById(R.id.reset_text).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the fields first leaves the state below alone: afterTextChanged ignores
				// empty text, so it touches neither preDay nor the time grid.
				start_time_edit.setText("");
				end_time_edit.setText("");

				// After a reset, position 0 is highlighted in both grids.
				mStatusAdapter.setSelect(0);
				mStatusAdapter.notifyDataSetChanged();

				mTimeAdapter.setSelect(0);
				mTimeAdapter.notifyDataSetChanged();

				// Reset reports preDay as 0 and isReset true. The stored fields take the same values,
				// so a later confirm with no new picks sends the reset choices.
				processFlag = -1000;
				processStatus = -1000;
				preDay = 0;
				mResultListener.onResult(-1000, -1000, 0, "", "", true);
				dissPoup();
			}
		});
		// 确定筛选
		popuView.findViewById(R.id.saixuan_text).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startTime = start_time_edit.getText().toString();
				endTime = end_time_edit.getText().toString();
				// A start date is kept only if it has 8 characters and the end date also passes
				// StringUtil.checkStr. For example, "20160701" with a rejected end shows the
				// format toast and returns, and the popup stays open. A start that checkStr
				// rejects is stored as "".
				if (StringUtil.checkStr(startTime)) {
					if (8 == startTime.length() && StringUtil.checkStr(endTime)) {

					} else {
						ToastUtil.showToast(mContext, 0, "请输入正确的日期格式，如20160701", true);
						return;
					}
				} else {
					startTime = "";
				}
				// The same check for the end date. Together the two checks refuse a lone date and
				// any date that is not 8 characters long, such as "2016071".
				if (StringUtil.checkStr(endTime)) {
					if (8 == endTime.length() && StringUtil.checkStr(startTime)) {

					} else {
						ToastUtil.showToast(mContext, 0, "请输入正确的日期格式，如20160701", true);
						return;
					}
				} else {
					endTime = "";
				}
				// By this point either both dates passed or both are "". A given custom range
				// overrides any preset, so preDay is sent as -1000. Otherwise the preDay from the
				// time grid is kept.
				if (StringUtil.checkStr(startTime) && StringUtil.checkStr(endTime) && 8 == startTime.length()
						&& 8 == endTime.length()) {
					preDay = -1000;
				}
				// If no status was picked since the last reset, the status values are still -1000.
				mResultListener.onResult(processFlag, processStatus, preDay, startTime, endTime, false);
				dissPoup();
			}
		});
		bindviewData();
		// A tap on the full-screen root, outside the controls, dismisses the popup without
		// reporting a result.
		popuView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissPoup();
			}
		});
		return dialog;
	}

	/**
	 * 绑定 数据
	 */
	private void bindviewData() {
		// Each grid gets its own adapter, and that adapter tracks the highlighted position; reset
		// and onItemClick change it through setSelect.
		mStatusAdapter = new SaixuanAdapter(mContext, statusList);
		status_gridview.setAdapter(mStatusAdapter);
		status_gridview.setOnItemClickListener(this);

		mTimeAdapter = new SaixuanAdapter(mContext, timeList);
		time_gridview.setAdapter(mTimeAdapter);
		time_gridview.setOnItemClickListener(this);
	}

	/**
	 * 显示弹窗
	 */
	public void showPopupWindow(View parent) {
		poup.setAnimationStyle(R.style.PopupAnimation); // 设置动画
		poup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 隐藏弹窗
	 */
	private void dissPoup() {
		if (poup != null && poup.isShowing()) {
			poup.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both grids share this listener, so the view id tells which grid was clicked.
		switch (parent.getId()) {
		case R.id.status_gridview:
			name1 = statusList.get(position).name;
			processStatus = statusList.get(position).processStatus;
			processFlag = statusList.get(position).processFlag;
			mStatusAdapter.setSelect(position);
			mStatusAdapter.notifyDataSetChanged();
			break;
		case R.id.time_gridview:
			preDay = timeList.get(position).value;
			name2 = timeList.get(position).name;
			mTimeAdapter.setSelect(position);
			mTimeAdapter.notifyDataSetChanged();
			// Picking a preset clears both dates. Empty text does not trigger the clearing in
			// afterTextChanged, so the new preDay survives.
			start_time_edit.setText("");
			start_time_edit.setHint("起点:如20160510");
			end_time_edit.setText("");
			end_time_edit.setHint("终点:如20160710");
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text in either field removes the time-grid highlight (position -1) and
		// sets preDay to -1000, so a typed range replaces a preset.
		if (null != s && s.length() > 0) {
			mTimeAdapter.setSelect(-1);
			mTimeAdapter.notifyDataSetChanged();
			preDay = -1000;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
