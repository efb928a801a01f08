/*
 * Lists the similar loan records for the loan id passed as "order_id", in a pull-to-refresh list
 * loaded page by page. onInit reads the extras, sets up the list wrapper and adapter, then calls
 * loadData. loadData starts AsyLoadData, which fetches the current page and, in onPostExecute,
 * either shows the empty view or adds the rows to dataList. Pull-to-refresh and a tap on the empty
 * view reset the inherited page field to 1; load-more calls loadData without touching page.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.SimlarOrderAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 相似贷款记录
 */
public class SimlarOrderActivity extends BaseActivity implements
        OnClickListener{

    private MyRecyclerView mMyRecyclerView;
    private XRecyclerView xRecyclerView;
    private SimlarOrderAdapter mAdapter;
    /**
     * loanId and simlarOrderCount stay 0 when the intent has no extras.
     */
    private int loanId,simlarOrderCount;
    private OrdersJsonService mOrdersJsonService;
    /**
     * dataList holds every row loaded so far and is handed to the adapter on each result.
     */
    private ArrayList<JSONObject> dataList;

    @Override
    protected int setContentView() {
        return R.layout.simlar_orders;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        dataList = new ArrayList<>();
        mOrdersJsonService = new OrdersJsonService(mActivity);

        initParams();
        initView();

        loadData();
    }

    private void initParams() {

        Bundle bundle = getIntent().getExtras();
        if(bundle == null)
            return;
        loanId = bundle.getInt("order_id");
        simlarOrderCount = bundle.getInt("simlarOrderCount");

    }

    private void initView(){
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("相似贷款记录");
        mHeadView.hideRightBtn();

        ((TextView)findViewById(R.id.count_text)).setText("3个月内共有"+simlarOrderCount+"条相似记录");

        mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
        mAdapter = new SimlarOrderAdapter(mActivity);

        mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        mMyRecyclerView.initRecyclerView(true,mAdapter, this);
        xRecyclerView = mMyRecyclerView.getXRecyclerView();
    }

    @Override
    protected void loadData() {
        super.loadData();
        AsyLoadData asyLoadData = new AsyLoadData(mActivity,null);
        // The loading indicator appears only while isFirstLoading is set, which the first result
        // clears.
        asyLoadData.setShowLoading(isFirstLoading);
        asyLoadData.execute();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.empty_view){
            // page is reset before the refresh, so the next fetch starts again from page 1.
            page = 1;
            xRecyclerView.refresh();
        }else if(v.getId() == R.id.leftImg){
            finish();
        }

    }

    private class AsyLoadData extends MyAsyncTask{

        protected AsyLoadData(Context context, String msg) {
            super(context, msg);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mOrdersJsonService.qd_similarLoanRecordIndex(loanId,page);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            isFirstLoading = false;
            // The refresh state and empty view are cleared before the result is checked, so every
            // outcome leaves them reset.
            mMyRecyclerView.refreshComplete();
            mMyRecyclerView.hideEmptyView();
            ArrayList<JSONObject> list = (ArrayList<JSONObject>) o;
            // On an empty result, page 1 shows the empty view, a page above 2 shows a toast, and
            // page 2 shows nothing. Rows already loaded are kept.
            if(list == null || list.size() <= 0){
                if(1 == page)
                    mMyRecyclerView.showEmptyView("没有相似贷款记录", 0);
                else if(page > 2)
                    ToastUtil.showToast(mActivity, 0, "没有更多数据了哦~", true);
                return ;
            }
            // Page 1 replaces the list and later pages append to it; the adapter is then redrawn
            // in full.
            if(1 == page)
                dataList.clear();
            dataList.addAll(list);
            mAdapter.setData(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

}
