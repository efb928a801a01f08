/*
 * Shows a single list of items from yyg_items(), with no paging, under a header whose right button
 * opens the record screen. Pull-to-refresh reloads, and load-more is turned off. loadData returns
 * at once while the inherited startReq flag is 1, and the task's onPostExecute sets it back to 0,
 * so calls to loadData never run two requests together. A null result shows an empty view; any
 * other result replaces the adapter data.
 */
package com.ui.fragment;

import android.content.Context;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.DuobaoJSONService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.DuobaoRecordActivity;
import com.ui.adapter.DuobaoAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.IntentUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * des:夺宝
 * ===================
 */

public class DuobaoFg extends BaseFragment implements View.OnClickListener {
    private DuobaoJSONService mDuobaoJSONService;
    private MyRecyclerView mMyRecyclerView;
    private DuobaoAdapter mAdapter;

    @Override
    protected void initView() {
        mDuobaoJSONService = new DuobaoJSONService(mActivity);
        initV();
        if(getUserVisibleHint() && isFirstLoading){
            loadData();
        }
    }

    private void initV() {
        mHeadView.hideLeftBtn();
        mHeadView.setCentreTextView("夺宝");
        mHeadView.setRightTextView("夺宝记录",this);
        mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
        mAdapter = new DuobaoAdapter(mActivity);
        mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page =1;
                loadData();
            }
            @Override
            public void onLoadMore() {
            }
        });
        mMyRecyclerView.initRecyclerView(true,mAdapter,this);
        mMyRecyclerView.getXRecyclerView().setLoadingMoreEnabled(false);
    }


    @Override
    protected void loadData() {
        super.loadData();
        // A call made while a request is still running is dropped, not queued; that request's
        // onPostExecute still ends the pull-down animation.
        if(1==startReq){
            return;
        }
        startReq = 1;
        AsyLoadData asyLoadData = new AsyLoadData(mActivity,null);
        asyLoadData.setShowLoading(isFirstLoading);
        asyLoadData.execute();
        // After the first request starts, every later request runs without the loading flag.
        isFirstLoading = false;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id== R.id.rightText){//夺宝记录
            IntentUtil.activityForward(mActivity,DuobaoRecordActivity.class,null,false);
        }
    }

    private class AsyLoadData extends MyAsyncTask{

        protected AsyLoadData(Context mContext, String loadingTip) {
            super(mContext, loadingTip);
        }

        @Override
        protected Object doInBackground(Object... params) {
            ArrayList<JSONObject> yyg_itemsList = mDuobaoJSONService.yyg_items();
            return yyg_itemsList;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // Reset before the result is checked, so a null result does not block later refreshes.
            startReq = 0;
            mMyRecyclerView.refreshComplete();
            mMyRecyclerView.hideEmptyView();
            // Only null shows the empty view; an empty but non-null list still replaces the
            // adapter data.
            if(obj==null){
                mMyRecyclerView.showEmptyView("没有数据",R.drawable.no_data_ico);
            }else {
                // The adapter's first argument is passed as null.
                mAdapter.setData(null,(ArrayList<JSONObject>) obj);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.duobao_fg;
    }
}
