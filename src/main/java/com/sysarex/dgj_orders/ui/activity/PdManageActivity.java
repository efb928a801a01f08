/*
 * Lists the products the user follows for dedicated orders in a pull-to-refresh list. MarkService
 * records whether this screen was ever opened. On the first entry the company product list is
 * fetched and shown in a PopuPdManage popup for choosing products. On later entries the follow
 * list is fetched and bound to the adapter. Global flags set elsewhere, and the popup's result
 * callback, trigger a refresh. Tapping a row opens that product's detail.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.db.service.MarkService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.PdAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuPdManage;
import com.ui.view.PullListView;
import com.utils.IntentUtil;
import com.utils.JSONUtil;
import com.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 产品管理
 * 
 */
public class PdManageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PopuPdManage.ResultListener {
	private static final String TAG = "PdManageActivity";
	private ArrayList<JSONObject> dataList;
	private PopuPdManage mPopuPdManage;
	// 全局引用
	private OrdersJsonService mOrdersService;
	private MarkService mMarkService;
	private PullListView mPullListView;
	private ListView listview;
	private PdAdapter mAdapter;
	private View body;
	private TextView  tips_text;
	private boolean isUsePdManage;// 是否进入过产品管理页面
	private int followCount;
	private int followLimit;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mMarkService = new MarkService(mActivity);
		// The flag is read before markUsePdManage stores it, so this visit still sees the
		// first-entry value; swapping the two calls would skip the popup.
		isUsePdManage = mMarkService.isUsePdManage();// 是否进入过产品管理页面
		LogUtil.d(TAG, "onResume==isFirstIn is " + isUsePdManage);
		mMarkService.markUsePdManage();// 设置成已经进入

		mOrdersService = new OrdersJsonService(mActivity);
		initView();
		loadData();
	}

	private void initView() {
		body = findViewById(R.id.body);
		// The body stays invisible until a non-null result arrives in onPostExecute.
		body.setVisibility(View.INVISIBLE);
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("产品管理");
		mHeadView.setRightTextView("未接单产品", this);

		tips_text = (TextView) findViewById(R.id.tips_text);
		findViewById(R.id.add_pd_text).setOnClickListener(this);

		mPullListView = new PullListView(body);
		mPullListView.initPullView(this);
		mPullListView.setViewMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView = mPullListView.getPullListView();
		setRefreshListener(mPullRefreshListView);
		listview = mPullListView.getListView();
		listview.setDividerHeight(0);
		listview.setSelector(mActivity.getResources().getDrawable(
				R.color.page_color));
		listview.setAdapter(mAdapter = new PdAdapter(mActivity));
		listview.setOnItemClickListener(this);
	}

	public void onResume() {
		super.onResume();
		// The flags are global and cleared right after use, so each add or delete triggers one
		// refresh.
		if (GlobalFlag.follow_delete || GlobalFlag.pd_add_success) {
			mPullRefreshListView.setRefreshing();
			GlobalFlag.follow_delete = false;
			GlobalFlag.pd_add_success = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.empty:
			mPullRefreshListView.setRefreshing();
			break;
		case R.id.add_pd_text:
			add_pd();
			break;
		case R.id.rightText:
			un_order_pd();
			break;

		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		AsyLoaddata loaddata = new AsyLoaddata(mActivity, null);
		// The loading indicator shows only on the first load; later loads come from pull refresh
		// and use the list's own indicator.
		loaddata.setShowLoading(isFirstLoading);
		loaddata.execute();
		isFirstLoading = false;
	}

	private class AsyLoaddata extends MyAsyncTask {

		protected AsyLoaddata(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Chooses the source from isUsePdManage, which onPostExecute sets to true after
			// showing the popup, so later refreshes fetch the follow list.
			if (!isUsePdManage) {
				return mOrdersService.pd_company_product_list();
			} else {
				return mOrdersService.pd_follow_list();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mPullListView.onRefreshComplete();
			mPullListView.hideLoading();
			// The tips line is hidden before the null check, so a failed load also hides it; on a
			// first load the body stays hidden.
			tips_text.setVisibility(View.GONE);
			if (result == null)
				return;
			body.setVisibility(View.VISIBLE);
			JSONObject json = (JSONObject) result;
			// 产品总数
			followCount = json.optInt("followCount");
			// These two counts fill the tips line, e.g. 3 and 5 give "您共有（3/5）个产品正在接专属单".
			followLimit = json.optInt("followLimit");
			dataList = JSONUtil.arrayToList(json.optJSONArray("list"));
			if (dataList == null || dataList.size() <= 0) {
				listview.setVisibility(View.GONE);
				mPullListView.nodataStatus("您还没有添加的产品", R.drawable.tu_zi);
			} else {
				// On first entry the data goes only to the popup; the list and adapter are left
				// untouched.
				if (!isUsePdManage) {
					popuPdManage();
					isUsePdManage = true;
				} else {
					listview.setVisibility(View.VISIBLE);
					tips_text.setVisibility(View.VISIBLE);
					tips_text.setText("您共有（" + followCount + "/" + followLimit
							+ "）个产品正在接专属单");
					mAdapter.setData(dataList);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 未接单产品
	 */
	private void un_order_pd() {
		IntentUtil.activityForward(mActivity, UnOrderPdActivity.class, null,
				false);
	}

	/**
	 * 选择产品弹窗
	 */
	public void popuPdManage() {
		// The popup is created once and reused, with its data and listener reset before each
		// showing.
		if (mPopuPdManage == null) {
			mPopuPdManage = new PopuPdManage(mActivity, mImgLoad);
		}
		mPopuPdManage.setData(dataList, followCount, followLimit);
		mPopuPdManage.setResultListener(this);
		mPopuPdManage.showPopupWindow(body);
	}

	/**
	 * 添加产品到选品
	 */
	private void add_pd() {
		IntentUtil.activityForward(mActivity, AddPdActivity.class, null, false);
	}

	// 产品列表添加专属单回调
	@Override
	public void onResult() {
		// After the popup adds products, a refresh reloads the list.
		mPullRefreshListView.setRefreshing();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (dataList == null || dataList.size() <= 0)
			return;
		// The position is offset by one, so the row at position 1 maps to dataList index 0.
		int productId = dataList.get(position - 1).optInt("productId");
		Bundle bundle = new Bundle();
		bundle.putInt("pd_id", productId);
		IntentUtil.activityForward(mActivity, DK_PD_DetailActivity.class,
				bundle, false);
	}

	@Override
	protected int setContentView() {
		return R.layout.pd_manage;
	}

}
