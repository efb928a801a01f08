/*
 * Lists the user's rabbit-coin tickets that have not expired, fetched in one request with no
 * paging. onInit builds the header, whose right text opens ExpiredTicketActivity through onClick,
 * and the pull list, then calls loadData. loadData starts AsyLoadData, whose onPostExecute
 * replaces dataList with the fetched list. refresh_data then hands that list to QdTicketsAdapter.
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
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.ScreenUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的兔币--未到期
 * */
public class UnExpiredTicketActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "TradeRecordActivitv";
    private QdTicketsAdapter mAdapter;
    private PullListView mPullListView;
    private OrdersJsonService mOrdersService;
    private ArrayList<JSONObject> dataList;
    private View root;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mOrdersService = new OrdersJsonService(mActivity);
        dataList = new ArrayList<JSONObject>();
        initView();
        loadData();

    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("我的兔币");
        mHeadView.setRightTextView("收支记录", this);
        root = findViewById(R.id.root);

        mPullListView = new PullListView(root);
        mPullListView.initPullView(this);
        // Only pull-down is enabled because the whole list arrives in one request, so there is no
        // next page to pull up for.
        mPullListView.setViewMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView = mPullListView.getPullListView();
        setRefreshListener(mPullRefreshListView);
        listview = mPullListView.getListView();

        mAdapter = new QdTicketsAdapter(mActivity);
        listview.setAdapter(mAdapter);
        listview.setDividerHeight((int) ScreenUtil.dip2px(10));
    }

    @Override
    protected void loadData() {
        super.loadData();
        new AsyLoadData().execute();
    }

    protected int setContentView() {
        return R.layout.trade_record;
    }

    public void refresh_data(){
        mAdapter.setData(dataList);
        mAdapter.notifyDataSetChanged();
    }

    private class AsyLoadData extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

        @Override
        protected ArrayList<JSONObject> doInBackground(Void... params) {
            // The request always passes 0, so the page field does not affect which tickets are
            // fetched.
            return mOrdersService.investticket(0);
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> recordList) {
            super.onPostExecute(recordList);
            startReq = 0;
            mPullListView.onRefreshComplete();
            mPullListView.hideLoading();
            LogUtil.d(TAG, "result is " + recordList);
            if (recordList != null && recordList.size() > 0) {
                listview.setVisibility(View.VISIBLE);
                // dataList is replaced rather than appended to, so each refresh shows exactly the
                // latest result.
                dataList = recordList;
                refresh_data();
            } else {
                // A null or empty result leaves dataList and the adapter unchanged and only shows
                // the no-data state.
                mPullListView.nodataStatus("您还暂无抢单票购买记录",R.drawable.tu_zi);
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
            page = 1;
            mPullRefreshListView.setRefreshing(true);
            break;
            // This case handles the header's right text, which initView registers with this
            // listener.
            case R.id.rightText:
                IntentUtil.activityForward(mActivity, ExpiredTicketActivity.class, null, false);
                break;
        default:
            break;
        }
    }
}
