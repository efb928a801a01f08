/*
 * Lists the products that received no orders, fetched in one request by qd_pd_fail_list, and opens
 * the detail screen of a tapped product. AsyLoaddata, a MyAsyncTask, fetches the list. Its
 * onPostExecute stores the list in dataList and the adapter, or shows the no-data view.
 * onItemClick reads dataList to find the product id. onResume starts a refresh whenever
 * GlobalFlag.follow_delete is true.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.constants.GlobalFlag;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.UnOrderPdAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.PullListView;
import com.utils.IntentUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 未接单产品
 * */
public class UnOrderPdActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private PullListView mPullListView;
    private UnOrderPdAdapter mAdapter;
    private OrdersJsonService mOrdersService;
    private ArrayList<JSONObject> dataList;
    /**
     * This class declares its own listview field, and every list call here goes through it.
     */
    private ListView listview;
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mOrdersService = new OrdersJsonService(mActivity);
        initView();
        loadData();
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("未接单产品");
        mHeadView.hideRightBtn();

        mPullListView = new PullListView(findViewById(R.id.root));
        mPullListView.initPullView(this);
        mPullListView.setViewMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView = mPullListView.getPullListView();
        setRefreshListener(mPullRefreshListView);
        listview = mPullListView.getListView();
        listview.setDividerHeight(0);
        listview.setSelector(mActivity.getResources().getDrawable(R.color.page_color));
        mAdapter = new UnOrderPdAdapter(mActivity);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A null loading string is passed to MyAsyncTask.
        new  AsyLoaddata(mActivity,null).execute();
    }

    @Override
    protected int setContentView() {
        return R.layout.un_order_pd;
    }

    private class AsyLoaddata extends MyAsyncTask{

        protected AsyLoaddata(Context context, String loadingString) {
            super(context, loadingString);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return mOrdersService.qd_pd_fail_list();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            mPullListView.onRefreshComplete();
            // The unchecked cast expects qd_pd_fail_list to return an ArrayList of JSONObject or
            // null. dataList is also the list that onItemClick later indexes into.
            dataList = (ArrayList<JSONObject>) result;
            if (dataList != null && dataList.size() > 0) {
                // The loading view is hidden only when rows exist. On an empty or null result the
                // list is set to GONE and nodataStatus takes over.
                mPullListView.hideLoading();
                listview.setVisibility(View.VISIBLE);
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
            }else{
                listview.setVisibility(View.GONE);
                mPullListView.nodataStatus("您还没有未接单的产品",R.drawable.tu_zi);
            }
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
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before any data has loaded, or after an empty result, are ignored.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        // position counts the header row ahead of the data, so subtracting 1 maps it into
        // dataList. For example, tapping the first product gives position 1 and index 0.
        JSONObject itemObject = dataList.get(position-1);
        int pd_id = itemObject.optInt("id");
        Bundle mBundle = new Bundle();
        mBundle.putInt("pd_id",pd_id);
        IntentUtil.activityForward(mActivity, DK_PD_DetailActivity.class, mBundle, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the refresh starts, so one setting of the flag triggers
        // exactly one reload.
        if(GlobalFlag.follow_delete){
            mPullRefreshListView.setRefreshing();
            GlobalFlag.follow_delete = false;
        }
    }
}
