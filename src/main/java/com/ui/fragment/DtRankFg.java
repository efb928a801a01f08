/*
 * Shows a ranking for the "dtRankType" argument: a background task calls expert(dtRankType), and
 * the result's "own" object and "expertList" array go to the adapter together. A null result, or a
 * missing or empty list, shows an empty view whose tip depends on whether the type is 1. There is
 * no paging; each load replaces the adapter data. Tapping the empty view reloads, and the power
 * value text opens a dialog.
 */
package com.ui.fragment;

import android.content.Context;
import android.view.View;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.DtRankAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.DialogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * des:电兔排行
 * ===================
 */

public class DtRankFg extends BaseFragment implements View.OnClickListener {
    private MyRecyclerView mMyRecyclerView;
    private DtRankAdapter mAdapter;
    private int dtRankType;
    private OrdersJsonService mOrdersJsonService;

    @Override
    protected void initView() {
        dtRankType = getArguments().getInt("dtRankType");
        mOrdersJsonService = new OrdersJsonService(mActivity);
        initV();
        if(getUserVisibleHint() && isFirstLoading){
            loadData();
        }
    }

    private void initV() {
        mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
        mAdapter = new DtRankAdapter(mActivity);
        mMyRecyclerView.initRecyclerView(false,mAdapter,this);
        // Hidden up front so that no empty tip shows before the first result arrives.
        mMyRecyclerView.hideEmptyView();
        findViewById(R.id.powervalue_text).setOnClickListener(this);
    }


    @Override
    protected void loadData() {
        super.loadData();
        // Each call starts a new task with no loading tip.
        new AsyLoadData(mActivity,null).execute();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.powervalue_text){
            DialogUtil.showPowerValueDialog(mActivity);
        }else if(id==R.id.empty_view){
            loadData();
        }
    }


    private class AsyLoadData extends MyAsyncTask{

        protected AsyLoadData(Context mContext, String loadingTip) {
            super(mContext, loadingTip);
        }

        @Override
        protected Object doInBackground(Object... params) {
            JSONObject resultObj = mOrdersJsonService.expert(dtRankType);
            return resultObj;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            mMyRecyclerView.refreshComplete();
            // The empty view is hidden first, so it only reappears when this result is itself
            // empty.
            mMyRecyclerView.hideEmptyView();
            if(obj==null){
                showEmptyView();
            }else {
                JSONObject resultObj = (JSONObject) obj;
                // ownObj may be absent and is passed to the adapter as it is; only expertList
                // decides between showing data and showing the empty view.
                JSONObject ownObj = resultObj.optJSONObject("own");
                JSONArray expertListArray = resultObj.optJSONArray("expertList");
                if(expertListArray!=null && expertListArray.length()>0){
                    mAdapter.setData(ownObj,expertListArray);
                    mAdapter.notifyDataSetChanged();
                }else {
                    showEmptyView();
                }
            }
        }
    }

    private void showEmptyView(){
        String emptyTip;
        // Type 1 gets the monthly-list tip; any other value, including 0, gets the weekly one.
        if(1==dtRankType){
            emptyTip = "没有月榜数据";
        }else {
            emptyTip = "没有周榜数据";
        }
        mMyRecyclerView.showEmptyView(emptyTip,0);
    }

    @Override
    protected int setContentView() {
        return R.layout.dt_rank_fg;
    }
}
