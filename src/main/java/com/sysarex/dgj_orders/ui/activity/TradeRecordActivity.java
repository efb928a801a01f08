/*
 * Shows one of two paged rabbit-coin record lists, chosen once in onInit from the
 * rabbit_record_type extra: type 1 shows income and expense records, and any other value shows
 * purchase records. onInit builds the header and the pull list, then calls loadData. loadData
 * starts AsyLoadData, which fetches the page held in the page field off the UI thread. Its
 * onPostExecute then clears or appends to dataList, and refresh_data pushes the list to the
 * adapter. Pulling from either end, or tapping the empty view, drives further loads.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.TradeRecordAdapter;
import com.ui.view.PullListView;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.ScreenUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 兔币交易记录和详细
 * */
public class TradeRecordActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "TradeRecordActivitv";
    private TradeRecordAdapter mAdapter;
    private PullListView mPullListView;
    private OrdersJsonService mOrdersService;
    private ArrayList<JSONObject> dataList;
    private int rabbit_record_type;//交易记录类型 1 收支记录 2购买记录
    private View root;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mOrdersService = new OrdersJsonService(mActivity);
        dataList = new ArrayList<JSONObject>();

        final Bundle mBundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, and every check here treats 0 like any value
        // other than 1, so the purchase list is shown.
        rabbit_record_type = mBundle.getInt("rabbit_record_type");

        initView();
        loadData();

    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        String title = 1 == rabbit_record_type ? "兔币收支记录" :"兔币购买记录";
        mHeadView.setCentreTextView(title);
        mHeadView.hideRightTextView();

        root = findViewById(R.id.root);
        mPullListView = new PullListView(root);
        mPullListView.initPullView(this);
        // BOTH lets the user pull down to refresh and pull up for the next page. Paging works only
        // because onPostExecute advances page after each non-empty result.
        mPullListView.setViewMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView = mPullListView.getPullListView();
        setRefreshListener(mPullRefreshListView);
        listview = mPullListView.getListView();

        mAdapter = new TradeRecordAdapter(mActivity);
        listview.setAdapter(mAdapter);
        listview.setDividerHeight((int) ScreenUtil.dip2px(0));
        mAdapter.setType(rabbit_record_type);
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
            // Only type 1 uses the income and expense request; both requests send the current
            // page.
            if(1 == rabbit_record_type){
                return mOrdersService.investticket_useRecord(page);
            }else{
                return mOrdersService.user2_buyTicketRecord(page);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> recordList) {
            super.onPostExecute(recordList);
            startReq = 0;
            mPullListView.onRefreshComplete();
            mPullListView.hideLoading();
            LogUtil.d(TAG, "result is " + recordList);
            if (recordList != null && recordList.size() > 0) {
                // Page 1 means a fresh load, so old rows are dropped. For example, a first load of
                // 10 rows leaves 10 in dataList and page at 2, and the next pull-up appends page
                // 2's rows.
                if(1 == page){
                    dataList.clear();
                }
                listview.setVisibility(View.VISIBLE);
                page++;
                dataList.addAll(recordList);
                refresh_data();
            } else {
                // A null or empty result on page 1 means there are no records, so the no-data view
                // is shown. On a later page it means the end was reached, so only a toast appears
                // and the rows already shown stay.
                if(1 == page){
                    String info = 1 ==rabbit_record_type ? "没有兔币收支记录" : "没有兔币购买记录";
                    mPullListView.nodataStatus(info,R.drawable.tu_zi);
                }else{
                    ToastUtil.showToast(mActivity, 0, "已无更多数据", true);
                }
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
            // Resetting page to 1 makes the next result replace dataList instead of being appended
            // to it. setRefreshing(true) then starts the refresh with its scroll animation.
            page = 1;
            mPullRefreshListView.setRefreshing(true);
            break;
            case R.id.rightText:
                IntentUtil.activityForward(mActivity, ExpiredTicketActivity.class, null, false);
                break;
        default:
            break;
        }
    }
}
