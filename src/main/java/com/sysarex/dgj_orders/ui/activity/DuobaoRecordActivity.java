/*
 * Lists the user's own draw records in a pull-to-refresh recycler view. onInit binds the views,
 * then each loadData starts AsyLoadData, which fetches yyg_my in the background. A non-null result
 * replaces the adapter's data, and a null result shows an empty placeholder instead.
 * Pull-to-refresh sets page to 1 and reloads; loading more is switched off, so the whole list
 * comes from one request.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.DuobaoJSONService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.DuobaoRecordAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;

import java.util.ArrayList;

public class DuobaoRecordActivity extends BaseActivity implements View.OnClickListener{

    private DuobaoJSONService mDuobaoJSONService;
    private MyRecyclerView mMyRecyclerView;
    private DuobaoRecordAdapter mAdapter;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        mDuobaoJSONService = new DuobaoJSONService(mActivity);

        initView();
        loadData();
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("夺宝记录");
        mHeadView.hideRightBtn();

        mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
        mAdapter = new DuobaoRecordAdapter(mActivity);
        mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mMyRecyclerView.initRecyclerView(true, mAdapter, this);
        // Load-more is disabled, which leaves the empty onLoadMore callback unreachable from
        // scrolling.
        mMyRecyclerView.getXRecyclerView().setLoadingMoreEnabled(false);
    }

    @Override
    protected void loadData() {
        super.loadData();

        AsyLoadData asy = new AsyLoadData(mActivity, null);
        // The loading dialog shows only on the first load; later refreshes rely on the pull
        // header, because isFirstLoading is cleared right after starting.
        asy.setShowLoading(isFirstLoading);
        asy.execute();

        isFirstLoading = false;
    }

    private class AsyLoadData extends MyAsyncTask {

        protected AsyLoadData(Context context, String loadingHint) {
            super(context, loadingHint);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mDuobaoJSONService.yyg_my();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // The refresh header is ended and the empty view hidden before the result is checked,
            // so a later successful reload removes an earlier placeholder.
            mMyRecyclerView.refreshComplete();
            mMyRecyclerView.hideEmptyView();

            if(result == null) {
                mMyRecyclerView.showEmptyView("没有数据", R.drawable.no_data_ico);
                return;
            }

            // The result is cast to a raw ArrayList and handed to the adapter whole, replacing the
            // previous list.
            mAdapter.setData((ArrayList) result);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch(id) {
            case R.id.leftImg:
                finish();
                break;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.duobao_record;
    }

}
