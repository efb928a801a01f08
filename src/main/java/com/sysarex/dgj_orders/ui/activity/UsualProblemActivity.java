/*
 * Shows common problems from a single commonProblem request in a MyRecyclerView, with no paging.
 * loadData starts AsyLoadData, whose onPostExecute fills UsualProblemAdapter or shows the empty
 * view. onClick closes the screen from the back button and retries the load from the empty view.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.UsualProblemAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 常见问题
 *
 * */
public class UsualProblemActivity extends BaseActivity implements View.OnClickListener{

    private MyRecyclerView mMyRecyclerView;
    private OrdersJsonService mOrdersJsonService;
    private UsualProblemAdapter mAdapter;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mOrdersJsonService = new OrdersJsonService(mActivity);
        initView();
        loadData();
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("常见问题");
        mHeadView.hideRightBtn();

        mAdapter = new UsualProblemAdapter(mActivity);
        mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
        mMyRecyclerView.initRecyclerView(false,mAdapter,this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        new AsyLoadData(mActivity,null).execute();
    }

    @Override
    protected int setContentView() {
        return R.layout.usual_problem;
    }

    private class AsyLoadData extends MyAsyncTask{

        protected AsyLoadData(Context context, String loadingString) {
            super(context, loadingString);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return mOrdersJsonService.commonProblem();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The empty view is hidden first, so a retry that succeeds after an earlier empty
            // result does not leave the empty view over the list.
            mMyRecyclerView.hideEmptyView();
            ArrayList<JSONObject>  dataList = (ArrayList<JSONObject>) result;
            if (dataList != null && dataList.size() > 0) {
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
            }else{
                // Null and empty results both end here, and the adapter keeps whatever rows it
                // already had.
                mMyRecyclerView.showEmptyView(null,0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            finish();
        }else if(v.getId() == R.id.empty_view){
            // Each tap on the empty view starts a new AsyLoadData, so repeated taps start repeated
            // requests.
            loadData();
        }
    }

}
