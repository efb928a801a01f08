/*
 * Shows the user's expired grab-order tickets in a list that refreshes only by pulling from the
 * top. Each loadData runs AsyLoadData, which calls investticket(1) in the background. A non-empty
 * result replaces dataList and is pushed to the adapter through refresh_data; a null or empty
 * result shows the no-data status instead. The adapter is switched into expired mode when the view
 * is set up. Tapping the empty view resets page to 1 and starts the pull refresh from code.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.QdTicketsAdapter;
import com.ui.view.PullListView;
import com.utils.LogUtil;
import com.utils.ScreenUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExpiredTicketActivity extends BaseActivity implements View.OnClickListener{

    private OrdersJsonService mOrdersService;
    private PullListView mPullListView;
    private View root;

    private ArrayList<JSONObject> dataList;
    private QdTicketsAdapter mAdapter;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mOrdersService = new OrdersJsonService(mActivity);

        // Starts empty; each non-empty result replaces it rather than adding to it.
        dataList = new ArrayList<>();
        initView();
        loadData();
    }

    private static final String TAG = "ExpiredTicketActivity";

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("过期抢单票");
        mHeadView.hideRightTextView();

        root = findViewById(R.id.root);
        mPullListView = new PullListView(root);
        mPullListView.initPullView(this);
        // Only pull-from-start is enabled, so there is no load-more path.
        mPullListView.setViewMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView = mPullListView.getPullListView();
        setRefreshListener(mPullRefreshListView);
        listview = mPullListView.getListView();

        listview.setAdapter(mAdapter = new QdTicketsAdapter(mActivity));
        // Expired mode is set once here, before any data reaches the adapter.
        mAdapter.setExpired(true);
        listview.setDividerHeight((int) ScreenUtil.dip2px(10));
    }

    @Override
    protected void loadData() {
        super.loadData();
      new  AsyLoadData().execute();
    }

    public void refresh_data() {
        mAdapter.setData(dataList);
        mAdapter.notifyDataSetChanged();
    }

    private class AsyLoadData extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

        @Override
        protected ArrayList<JSONObject> doInBackground(Void... params) {
            // Always requests page 1, whatever the page field holds.
            return mOrdersService.investticket(1);
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> result) {
            super.onPostExecute(result);
            // Reset on every response, success or not, along with ending the refresh header and
            // hiding the loading view.
            startReq = 0;
            mPullListView.onRefreshComplete();
            mPullListView.hideLoading();
            LogUtil.d(TAG, "result is " + result);
            // Null and empty results both go to the no-data status; in that case dataList and the
            // adapter keep their previous contents.
            if(result != null && result.size() > 0) {
                listview.setVisibility(View.VISIBLE);
                dataList = result;
                refresh_data();
            } else {
                mPullListView.nodataStatus("您暂时没有过期抢单票哦", R.drawable.tu_zi);
            }
        }
    }





    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch(id) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.empty:
                page = 1;
                // Triggers the same pull refresh a user gesture would, after page is reset.
                mPullRefreshListView.setRefreshing(true);
                break;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.trade_record;
    }

}
