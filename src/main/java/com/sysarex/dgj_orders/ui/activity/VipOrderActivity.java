/*
 * Shows the VIP orders pushed to this user as a paged list and marks orders as read when they are
 * opened. loadData starts AsyLoadData, which fetches a page with qd_vipPush. On the background
 * thread, homeList tags each order with an isHaveRead flag from HaveReadService. onPostExecute
 * then clears or appends dataList according to page, and refresh_data passes the list to
 * TaoDanAdapter. onItemClick maps the tapped row back into dataList, records the order id as read
 * and opens OrderDetailActivity.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.db.service.HaveReadService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.TaoDanAdapter;
import com.ui.view.PullListView;
import com.utils.IntentUtil;
import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送给我的VIP单子
 * */
public class VipOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "VipOrderActivity";
    private PullListView mPullListView;
    private TaoDanAdapter mAdapter;
    private ArrayList<JSONObject> dataList;
    /**
     * status is not assigned in this class, so every request sends its default value of 0.
     */
    private int status;
    private boolean isVipOrder;
    private OrdersJsonService mOrdersJsonService;
    /**
     * bannerArray is not assigned in this class either, and onItemClick uses it to choose the row
     * offset.
     */
    private JSONArray bannerArray;//轮播图
    private HaveReadService service;
    private Handler mHandler;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // The read-state store must exist before loadData, because homeList queries it for every
        // fetched order.
        service = new HaveReadService(mActivity);
        initV();
        loadData();
    }

    private void initV() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("推送给我的VIP单子");
        mHeadView.hideRightBtn();
        mOrdersJsonService = new OrdersJsonService(mActivity);
        dataList = new ArrayList<JSONObject>();

        mPullListView = new PullListView(layout_view);
        mPullListView.initPullView(this);
        mPullListView.setViewMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView = mPullListView.getPullListView();
        setRefreshListener(mPullRefreshListView);
        listview = mPullListView.getListView();
        listview.setDividerHeight(0);
        listview.setSelector(mActivity.getResources().getDrawable(R.color.page_color));
        listview.setAdapter(mAdapter = new TaoDanAdapter(mActivity));
        mAdapter.setVipOrder(true);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // startReq is 1 while a request is running and goes back to 0 as soon as onPostExecute
        // runs.
        startReq = 1;
        new AsyLoadData().execute();
    }

    @Override
    protected int setContentView() {
        return R.layout.vip_order;
    }

    private class AsyLoadData extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

        @Override
        protected ArrayList<JSONObject> doInBackground(Void... params) {
            // homeList runs inside doInBackground, so the per-order read-state lookups happen off
            // the UI thread.
            return homeList(mOrdersJsonService.qd_vipPush(page,status));
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> result) {
            super.onPostExecute(result);
            startReq = 0;
            mPullListView.onRefreshComplete();
            mPullListView.hideLoading();
            LogUtil.d(TAG, "result is " + result);
            if (result != null && result.size() > 0) {
                // Page 1 replaces the list. For example, 20 orders on the first load leave
                // dataList at 20 and page at 2, and the next pull-up appends page 2's orders.
                if (1 == page) {
                    dataList.clear();
                }
                listview.setVisibility(View.VISIBLE);
                page++;
                dataList.addAll(result);
                refresh_data();
            } else {
                // With nothing on page 1 the list is hidden and the no-data view is shown. A later
                // empty page only shows a toast and keeps the loaded orders.
                if (1 == page) {
                    listview.setVisibility(View.GONE);
                    mPullListView.nodataStatus("暂无VIP的单子",R.drawable.tu_zi);
                } else {
                    ToastUtil.showToast(mActivity, 0, "已无更多单子了哦~", true);
                }
            }
        }
    }



    private ArrayList<JSONObject> homeList(JSONArray result_data) {
        // Null or empty input returns null, which onPostExecute treats the same as no orders.
        if (result_data != null && result_data.length() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < result_data.length(); i++) {
                JSONObject itemObject = result_data.optJSONObject(i);
                // Entries that are not objects are skipped, and an item whose put throws
                // JSONException is dropped, so the result can be shorter than result_data. For
                // example, 5 entries with one null give 4 orders.
                if(itemObject != null){
                    try {
                        // Read state is looked up by the order id as a string, the same key that
                        // markRead stores in onItemClick.
                        itemObject.put("isHaveRead", service.isHaveRead(itemObject.optString("id")));
                        array.put(itemObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return JSONUtil.arrayToList(array);
        } else {
            return null;
        }
    }

    public void refresh_data() {
        mAdapter.setData(dataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LogUtil.d(TAG, "onItemClick==position is " + position);
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        // With no banner row the offset is 1 for the list header, so position 1 gives index 0.
        // With banners, one more row comes before the data and the offset becomes 2.
        int index  = (bannerArray != null && bannerArray.length() > 0) ? (position-2) : (position - 1);
        JSONObject itemObject = dataList.get(index);
        int order_id = itemObject.optInt("id");
        //------已读单子----
        service.markRead(String.valueOf(order_id));
        // The read marker is shown directly on the tapped row's view without rebuilding the list.
        view.findViewById(R.id.read_img).setVisibility(View.VISIBLE);

        Bundle mBundle = new Bundle();
        mBundle.putInt("order_id", order_id);
        IntentUtil.activityForward(mActivity, OrderDetailActivity.class, mBundle, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.empty:
                // Resetting page to 1 makes the next result replace dataList instead of being
                // appended to it.
                page = 1;
                mPullRefreshListView.setRefreshing();
                break;
            default:
                break;
        }
    }
}
