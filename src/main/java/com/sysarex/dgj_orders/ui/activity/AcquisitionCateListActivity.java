/*
 * Shows a two-column staggered grid of items for the classification passed in the launching
 * intent, fetched page by page. onInit builds the service and list, sets up the view, then
 * requests page 1. A refresh resets the page to 1 and bumps loadGeneration, while load-more keeps
 * the current page. Each loadData call starts an AsyLoadData task that copies page, mode and
 * generation when it is created. When the task completes it stops the matching spinner, ignores
 * stale or empty results, replaces or appends dataList, and moves page to the page after the one
 * it fetched.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.AcquisitionToolsService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.StaggerRecyleAdapter;
import com.ui.view.MyAsyncTask;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Description :名片定制分类列表
 */
public class AcquisitionCateListActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "AcquisitionCateListActivity";

    private View headView;

    private XRecyclerView xrecyclerView;
    private StaggerRecyleAdapter mAdapter;

    private ArrayList<JSONObject> dataList;
    private int classification;
    // Whether the next request comes from load-more, and a count bumped on every refresh.
    private boolean loadingMore;
    private int loadGeneration;

    private AcquisitionToolsService mAcquisitionService;

    @Override
    protected void onInit(Bundle savedInstanceState)
    {
        super.onInit(savedInstanceState);

        // getExtras() must not be null; Bundle.getInt returns 0 when the "classification" key is
        // absent.
        classification = this.getIntent().getExtras().getInt("classification");

        mAcquisitionService=new AcquisitionToolsService(mActivity);

        dataList=new ArrayList<>();

        initView();

        // page is set before loadData because the new task copies page when it is constructed;
        // with page 1 it also shows the loading dialog.
        page=1;
        loadData();
    }
    private void initView()
    {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico,this);
        mHeadView.setCentreTextView("展业设计");
        mHeadView.hideRightBtn();

        xrecyclerView=(XRecyclerView)findViewById(R.id.xrecyclerView);

        //两列瀑布流布局
        StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        xrecyclerView.setLayoutManager(layoutManager);

        //刷新动画
        xrecyclerView.setRefreshProgressStyle(22);
        xrecyclerView.setLoadingMoreProgressStyle(25);

        mAdapter=new StaggerRecyleAdapter(mActivity);
        xrecyclerView.setAdapter(mAdapter);

        setLoadingListener();
    }
    /**
     * 设置刷新回调
     */
    private void setLoadingListener() {
        xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadingMore=false;
                // Bumping the generation marks every task still in flight, including a pending
                // load-more, as stale, so its list is discarded when it finishes.
                loadGeneration++;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // page is left unchanged here: it already holds the next page to fetch, set by the
                // last successful result (page 1 loaded gives page 2).
                loadingMore=true;
                loadData();
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        super.loadData();
        AsyLoadData asyLoadData=new AsyLoadData(mActivity,null);
        // Only page-1 requests, from the first load or a refresh, show the loading dialog;
        // load-more relies on the list footer.
        asyLoadData.setShowLoading(1==page);
        asyLoadData.execute();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.leftImg:
                finish();
                break;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.acquisition_cate_list;
    }

    private class AsyLoadData extends MyAsyncTask{
        /**
         * Field initializers run when the task is created, so later changes to page, loadingMore
         * or loadGeneration do not affect this request.
         */
        private final int reqPage=page;
        private final boolean loadMore=loadingMore;
        private final int generation=loadGeneration;

        protected AsyLoadData(Context context, String text) {
            super(context, text);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // reqPage names the page this task requested.
            return mAcquisitionService.businessCardList(reqPage,classification);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // This picks the completion call matching the request that was made. A result from
            // before the latest refresh is then dropped.
            if(loadMore)
            {
                xrecyclerView.loadMoreComplete();
            }
            else
            {
                xrecyclerView.refreshComplete();
            }
            // For example, a load-more starts at generation 0, then a refresh makes it 1; the
            // load-more result arrives with 0 and is dropped, but its spinner has already been
            // stopped.
            if(generation!=loadGeneration)
            {
                return;
            }

            @SuppressWarnings("unchecked")
            ArrayList<JSONObject> lists= (ArrayList<JSONObject>)result;

            // An empty or null result leaves page unchanged, so the next load-more asks for the
            // same page again.
            if(lists==null||lists.size()<=0)
            {
                if(reqPage>1)
                {
                    ToastUtil.showToast(mActivity,0,"已无更多了",true);
                }
                return;
            }

            if(1==reqPage)
            {
                // Page 1 replaces the whole list with the returned list object rather than copying
                // into the old one.
                dataList=lists;
            }
            else
            {
                dataList.addAll(lists);
            }

            // The next page is derived from the request, not incremented: a successful reqPage 3
            // sets page to 4.
            page=reqPage+1;

            mAdapter.setData(dataList);
            mAdapter.notifyDataSetChanged();

        }
    }
}
