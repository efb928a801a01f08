/*
 * Lists one manager's loan listings in a recycler view with pull-to-refresh and load-more. Refresh
 * and a tap on the empty view reset the inherited page to 1 and reload; load-more reloads with the
 * current page. Each result page is added to dataList, which is cleared only when page is 1, and
 * the full list is handed to the adapter.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.ShuaidanJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.ManagerSdAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

// 更多甩单
public class MoreSdingActivity extends BaseActivity implements OnClickListener{
	private int managerId;
	private ShuaidanJsonService mShuaidanJsonService;
	private MyRecyclerView mMyRecyclerView;
	private XRecyclerView xRecyclerView;
	private ArrayList<JSONObject> dataList;
	private ManagerSdAdapter mAdapter;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		this.dataList = new ArrayList<JSONObject>();
		mShuaidanJsonService = new ShuaidanJsonService(mActivity);
		Bundle bundle = this.getIntent().getExtras();
		// managerId comes from the extras, for example those set by the see-more link in
		// ManagerDetailActivity.
		managerId = bundle.getInt("managerId");
		
		initView();
		loadData();
	}
	
	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("更多甩单");
		mHeadView.hideRightBtn();
		
		mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
		
		mAdapter = new ManagerSdAdapter(mActivity);
		mAdapter .setParam(true);
		mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1, so onPostExecute replaces the list instead of
				// appending to it.
				page = 1;
				loadData();
			}
			
			@Override
			public void onLoadMore() {
				loadData();
			}
		});
		// This activity is passed as the click listener, which is how the empty_view tap reaches
		// onClick.
		mMyRecyclerView.initRecyclerView(true, mAdapter, this);
		xRecyclerView = mMyRecyclerView.getXRecyclerView();
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoadData(mActivity, null).execute();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.leftImg){
			finish();
		}else if(v.getId() == R.id.empty_view){
			// page is reset before refresh so the reload starts at the first page.
			page = 1;
			xRecyclerView.refresh();
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.manager_sding;
	}
	
	private class AsyLoadData extends MyAsyncTask{
		protected AsyLoadData(Context ct, String info) {
			super(ct, info);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Requests the current page for this manager; the list that comes back goes to
			// onPostExecute.
			return mShuaidanJsonService.sd_adminIndex(1, managerId, page);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			ArrayList<JSONObject> newlist = (ArrayList<JSONObject>) result;
			// On an empty result: page 1 shows the empty view, page 2 stays silent, and page 3 or
			// later shows a "no more" toast.
			if(newlist == null || newlist.size() <= 0){
				if(1 == page){
					mMyRecyclerView.showEmptyView("没有数据", 0);
				}else{
					if(page > 2){
						ToastUtil.showToast(mActivity, 0, "没有更多数据了哦~", true);
					}
				}
				return;
			}
			
			// Page 1 replaces the list; later pages are appended after the rows already loaded.
			if(1 == page){
				dataList.clear();
			}
			dataList.addAll(newlist);
			mAdapter.setData(dataList);
			mAdapter.notifyDataSetChanged();
		}
	}
}
