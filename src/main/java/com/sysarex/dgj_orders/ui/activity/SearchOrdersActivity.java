/*
 * Searches the user's orders by a typed key and shows the results in a MyRecyclerView. A search
 * tap trims the text and refuses an empty key; otherwise it stores the key in a field. loadData
 * runs AsySearch, which reads that field in the background. A null or empty result clears the
 * adapter and shows the empty view; otherwise the list is replaced.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.MyOrdersAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索我的单子：按借款人姓名或手机号搜索，点击结果进入详情
 */
public class SearchOrdersActivity extends BaseActivity implements View.OnClickListener {

	private OrdersJsonService mOrdersService;
	private MyRecyclerView mMyRecyclerView;
	private MyOrdersAdapter mAdapter;
	private EditText search_edit;
	/**
	 * Written only on a search tap and read by AsySearch in the background, so it holds the last
	 * key that passed the check.
	 */
	private String key;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mOrdersService = new OrdersJsonService(mActivity);
		initView();
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("搜索单子");
		mHeadView.hideRightBtn();

		search_edit = (EditText) findViewById(R.id.search_edit);
		findViewById(R.id.search_text).setOnClickListener(this);

		mAdapter = new MyOrdersAdapter(mActivity);
		mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
		mMyRecyclerView.initRecyclerView(false, mAdapter, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.search_text:
			// Trimmed, so input made only of spaces counts as empty.
			key = search_edit.getText().toString().trim();
			if (!StringUtil.checkStr(key)) {
				ToastUtil.showToast(mActivity, 0, "请输入借款人姓名或手机号", true);
				return;
			}
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// A null message is passed to MyAsyncTask here, where the other screens pass "".
		new AsySearch(mActivity, null).execute();
	}

	private class AsySearch extends MyAsyncTask {

		protected AsySearch(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mOrdersService.qd_search(key);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The cast needs qd_search to return an ArrayList of JSONObject or null.
			ArrayList<JSONObject> dataList = (ArrayList<JSONObject>) result;
			if (dataList == null || dataList.size() <= 0) {
				// The old results are cleared, so they do not stay visible behind the empty view.
				mAdapter.setData(null);
				mAdapter.notifyDataSetChanged();
				mMyRecyclerView.showEmptyView("没有找到相关的单子", R.drawable.tu_zi);
				return;
			}
			mMyRecyclerView.hideEmptyView();
			mAdapter.setData(dataList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.search_orders;
	}
}
