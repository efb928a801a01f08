/*
 * Shows a two-column staggered grid of items under a header that holds a banner carousel and a
 * category grid, loading them page by page through AcquisitionToolsService. Each load builds an
 * AsyLoadData task that copies page, loadingMore and loadGeneration when it is constructed. Its
 * background step fetches that page, plus the banner list for page 1, and onPostExecute merges the
 * result on the UI thread. Pull-to-refresh goes back to page 1 and bumps the generation, so
 * results from tasks started earlier are dropped. Taps on a banner open AcquisitionEditActivity,
 * and taps on a category open AcquisitionCateListActivity.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.AcquisitionToolsService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.AcquisitionCateAdapter;
import com.ui.adapter.AutoViewPagerAdapter;
import com.ui.adapter.StaggerRecyleAdapter;
import com.ui.adapter.ViewPagerCycleAdapter;
import com.ui.view.CommonAutoViewPager;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyGridView;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.ScreenUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 采集工具
 **/
public class AcquisitionToolsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "AcquisitionToolsActivity";
    private XRecyclerView xrecyclerView;
    private View banner_ll;
    private ViewPagerCycleAdapter mViewPagerCycleAdapter;
    private int screenW;
    private AcquisitionToolsService mAcquisitionService;
    private JSONArray bannerArray;
    private ArrayList<JSONObject> dataList ;
    private StaggerRecyleAdapter mAdapter;
    // Whether the next request comes from load-more, and a count bumped on every refresh.
    private boolean loadingMore;
    private int loadGeneration;

    private final static int Interval_Time = 3000;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        screenW = ScreenUtil.getWidth(mActivity);
        mAcquisitionService = new AcquisitionToolsService(mActivity);
        dataList = new ArrayList<>();

        // initView must run before loadData so that the adapter, header and banner container exist
        // when the first result arrives.
        initView();
        page = 1;
        loadData();
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("展业设计");
        mHeadView.hideRightBtn();

        // Inflated with no parent, then added below as the recycler's header row, which carries
        // both the banner container and the category grid.
        View headview = mInflater.inflate(R.layout.acquisition_tools_headview, null);
        banner_ll = headview.findViewById(R.id.banner_ll);
        MyGridView cate_gridview = (MyGridView) headview.findViewById(R.id.cate_gridview);
        cate_gridview.setAdapter(new AcquisitionCateAdapter(mActivity));
        cate_gridview.setOnItemClickListener(this);

        // 设置为瀑布样式
        xrecyclerView =  findViewById(R.id.xrecyclerView);

        StaggeredGridLayoutManager layoutManager =  new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        xrecyclerView.setLayoutManager(layoutManager);
        xrecyclerView.setRefreshProgressStyle(22);
        xrecyclerView.setLoadingMoreProgressStyle(25);
        xrecyclerView.addHeaderView(headview);
        mAdapter = new StaggerRecyleAdapter(mActivity);
        xrecyclerView.setAdapter(mAdapter);

        setLoadingListener();
    }

    private void setLoadingListener() {
        xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and bumps loadGeneration. Example: a load-more task
                // built at generation 0 that finishes after a refresh has moved the count to 1
                // only stops its indicator, and its items are discarded.
                page = 1 ;
                loadingMore = false;
                loadGeneration++;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // page is left as it is, because it already holds the next page to fetch, set by
                // the last non-empty result.
                loadingMore = true;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The task reads page, loadingMore and loadGeneration in its field initializers, so they
        // must be set before it is constructed. Loading display is requested only for page 1.
        AsyLoadData asyLoadData = new AsyLoadData(mActivity, null);
        asyLoadData.setShowLoading(1 == page);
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


    public void addBannerView() {
        // With no banner entries the container is hidden. Otherwise it is sized screenW by
        // screenW/2, e.g. 1080 by 540.
        if (bannerArray != null && bannerArray.length() > 0) {
            banner_ll.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW, screenW / 2);
            banner_ll.setLayoutParams(params);

            int vpW = ScreenUtil.getWidth(mContext);
            // Integer division: a width of 1080 gives 1080*164/750 = 236.
            int vpH = vpW * 164 / 750;

            CommonAutoViewPager viewPagerCycle = new CommonAutoViewPager(banner_ll);
            viewPagerCycle.setVpSize(vpW, vpH);

            viewPagerCycle.setData(bannerArray, new AutoViewPagerAdapter.FillingViewsListener() {
                @Override
                public void fillingView(View contentView, int index) {
                    JSONObject item = bannerArray.optJSONObject(index);

                    String pic = item.optString("sampleUrl");
                    // id is final so that the click listener can capture it for
                    // AcquisitionEditActivity.
                    final int id = item.optInt("id") ;

                    ImageView imgview =  contentView.findViewById(R.id.imgview);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW, screenW / 2);
                    imgview.setLayoutParams(params);

                    mImgLoad.loadImg(imgview, pic, 0);

                    imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle() ;
                            bundle.putInt("id",id);
                            IntentUtil.activityForward(mActivity, AcquisitionEditActivity.class, bundle, false);
                        }
                    });
                }
            });

        } else {
            banner_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.acquisition_tools;
    }

    private class AsyLoadData extends MyAsyncTask {
        /**
         * Copied on the UI thread at construction, so later changes to the activity's fields do
         * not change which page this task fetches or which indicator it stops.
         */
        private final int reqPage = page;
        private final boolean loadMore = loadingMore;
        private final int generation = loadGeneration;

        protected AsyLoadData(Context ctx, String des) {
            super(ctx, des);
        }

        @Override
        protected Object doInBackground(Object... args) {
            if(reqPage==1){
                // Written to the activity field from the background thread and read back in
                // onPostExecute.
                bannerArray = mAcquisitionService.carouselBusinessCardList();
            }
            return mAcquisitionService.businessCardList(reqPage,0);
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            LogUtil.d(TAG, "bannerArray is " + bannerArray + ",result is " + obj);
            // reqPage names the page this task requested.
            // The matching refresh or load-more indicator is stopped here, before the result is
            // checked.
            if(loadMore){
                xrecyclerView.loadMoreComplete();
            }else{
                xrecyclerView.refreshComplete();
            }
            // A refresh since this task was built makes its result stale, so it returns before
            // touching the banner or the list.
            if(generation != loadGeneration){
                return;
            }
            if(1==reqPage){
                addBannerView();
            }

            // A null or empty list leaves dataList and page unchanged, so the next load-more
            // retries the same page. Example: reqPage 2 with items appends them and sets page to
            // 3.
            ArrayList<JSONObject> array = (ArrayList<JSONObject>) obj;
            if(array!=null&&array.size()>0){
                if(1==reqPage){
                    dataList = array ;
                }else{
                    dataList.addAll(array);
                }
                page = reqPage + 1 ;
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
            }else{
                // An empty first page shows no toast.
                if(reqPage>1){
                    ToastUtil.showToast(mActivity, 0, "已无更多了", true);
                }
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle() ;
        // Categories are numbered from 1, so position 0 sends classification 1.
        bundle.putInt("classification",position+1) ;
        IntentUtil.activityForward(mActivity, AcquisitionCateListActivity.class, bundle, false);
    }
}
