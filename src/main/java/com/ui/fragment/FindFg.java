/*
 * Builds a vertical pull-to-refresh list that mixes two feeds. The background task fetches cms(21)
 * and qdActivity() and stores them in fields, and onPostExecute then hands both to the adapter in
 * one call. initView loads at once, without checking visibility, and load-more is turned off, so
 * each pull-down reruns loadData and replaces both feeds.
 */
package com.ui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.FindAdapter;
import com.ui.view.MyAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * des:发现
 * ===================
 */

public class FindFg extends BaseFragment {
    private static final String TAG = "FindFg";
    private OrdersJsonService mOrdersJsonService;
    private XRecyclerView xrecyclerView;
    private FindAdapter mAdapter;
    private JSONArray cmsArray;
    private ArrayList<JSONObject> qdActivityList;

    @Override
    protected void initView() {
        mOrdersJsonService = new OrdersJsonService(mActivity);
        initV();
        loadData();
    }

    private void initV() {
        xrecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecyclerView.setLayoutManager(mLayoutManager);
        // Load-more is off, and onLoadMore only ends its footer, so this list never pages.
        xrecyclerView.setLoadingMoreEnabled(false);
        xrecyclerView.setPullRefreshEnabled(true);
        xrecyclerView.setRefreshProgressStyle(22);
        xrecyclerView.setLoadingMoreProgressStyle(25);
        xrecyclerView.setArrowImageView(R.drawable.ic_loading_rotate);
        //adapter
        mAdapter = new FindAdapter(mActivity);
        xrecyclerView.setAdapter(mAdapter);
        //加载
        xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                xrecyclerView.loadMoreComplete();// 防止不断加载loading的footview。
            }
        });
    }


    @Override
    protected void loadData() {
        super.loadData();
        AsyLoadData asyLoadData = new AsyLoadData(mActivity,null);
        // isFirstLoading is only cleared in onPostExecute, so a refresh started before the first
        // result also gets the loading flag.
        asyLoadData.setShowLoading(isFirstLoading);
        asyLoadData.execute();
    }


    private class AsyLoadData extends MyAsyncTask{

        protected AsyLoadData(Context mContext, String loadingTip) {
            super(mContext, loadingTip);
        }

        @Override
        protected Object doInBackground(Object... params) {
            int channelId = 21;
            // The results go into fields while the task returns null; onPostExecute reads these
            // fields, not obj.
            cmsArray = mOrdersJsonService.cms(channelId);
            qdActivityList = mOrdersJsonService.qdActivity();
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            isFirstLoading = false;
            xrecyclerView.refreshComplete();
            // Both feeds are handed over together on every completion, with no empty-view handling
            // here.
            mAdapter.setData(cmsArray,qdActivityList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.find_fg;
    }
}
