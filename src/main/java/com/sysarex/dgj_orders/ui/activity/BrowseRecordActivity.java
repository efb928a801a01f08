/*
 * Lists the orders from the browse history kept by BrowseRecordService, using HomeOrdersAdapter in
 * read mode inside a MyRecyclerView wrapper. One background load runs from onInit. A null result
 * shows an empty-state message; otherwise the list replaces the adapter's data.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.db.service.BrowseRecordService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.HomeOrdersAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Description: <浏览记录><br>
 **/
public class BrowseRecordActivity extends BaseActivity implements View.OnClickListener {
    private MyRecyclerView mMyRecyclerView;
    private HomeOrdersAdapter mAdapter;
    private ArrayList<JSONObject> dataList;
    private BrowseRecordService mBrowseRecordService;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mBrowseRecordService = new BrowseRecordService(mActivity);
        // initView must come first so that mAdapter and mMyRecyclerView exist before the task's
        // onPostExecute uses them.
        initView();

        loadData();
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("浏览记录");
        mHeadView.hideRightBtn();

        mAdapter = new HomeOrdersAdapter(mActivity);
        // Every row is shown as read, since all of them come from the browse history.
        mAdapter.setHaveRead(true);
        mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));

        mMyRecyclerView.initRecyclerView(false, mAdapter, this);
    }

    @Override
    protected void loadData() {
        super.loadData();

        AsyLoadData asyLoadData = new AsyLoadData(mActivity, null);
        asyLoadData.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;
        }
    }

    private class AsyLoadData extends MyAsyncTask {
        protected AsyLoadData(Context ctx, String des) {
            super(ctx, des);
        }

        @Override
        protected Object doInBackground(Object... args) {
            return mBrowseRecordService.getBrowseOrdersList();
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // Only null brings up the empty view; a non-null empty list hides it and shows no
            // rows.
            if (obj == null) {
                mMyRecyclerView.showEmptyView("没有浏览记录,去首页看看吧~", 0);
                return;
            } else {
                mMyRecyclerView.hideEmptyView();
            }

            dataList = (ArrayList<JSONObject>) obj;
            // The first argument is passed as null, and the whole list is replaced on each load
            // rather than appended.
            mAdapter.setData(null, dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.browsing_record;
    }
}
