/*
 * Shows a paged list of JSON items in a pull-to-refresh list, fetched by one of two service calls
 * chosen by the "diantu_sd_type" argument: 0 queries by the chosen city and page, 1 queries by
 * page only. initView reads the city and the type, registers a broadcast receiver and builds the
 * list, loading at once only when the fragment is visible on its first load. A refresh resets the
 * inherited page to 1, load-more reuses the current page, and each non-empty result advances it. A
 * matching broadcast reaches handleMessage through mHandler and triggers one refresh, with
 * isReceive blocking repeats until onPostExecute clears it.
 */
package com.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.db.service.UserDataService;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.ShuaidanJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.DiantuSdFgAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.LogUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class DiantuSdFg extends BaseFragment implements View.OnClickListener,Handler.Callback {
    private static final String TAG = "DiantuSdFg";
    private MyRecyclerView mMyRecyclerView;
    private ArrayList<JSONObject> dataList;
    private String city;
    private ShuaidanJsonService mShuaidanJsonService;
    private int diantu_sd_type;
    private DiantuSdFgAdapter mAdapter;
    private XRecyclerView xRecyclerView;

    @Override
    protected void initView() {
        dataList = new ArrayList<>();
        // city is only assigned here, so every later load keeps querying with the city chosen at
        // this point.
        city = new UserDataService(mActivity).getChoosedCityStr();
        mShuaidanJsonService = new ShuaidanJsonService(mActivity);
        // The arguments bundle must be set; a missing key reads as 0 and selects the city query,
        // while a value other than 0 or 1 makes doInBackground return null.
        diantu_sd_type = getArguments().getInt("diantu_sd_type");
        // mHandler must exist before regReceiver runs, because the receiver posts to it; this
        // Handler runs handleMessage on the looper of the thread that creates it.
        mHandler = new Handler(this);
        regReceiver();
        initV();
        LogUtil.d(TAG,"initView()==getUserVisibleHint is "+getUserVisibleHint());
        // Skips the fetch while the fragment is not the visible one, and never repeats it once
        // isFirstLoading has been cleared.
        if(getUserVisibleHint() && isFirstLoading){
            loadData();
        }
    }

    private void initV() {
        mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
        mAdapter = new DiantuSdFgAdapter(mActivity);
        // Type 1 tells the adapter it shows the contacted list; every other type passes false.
        mAdapter.setType(1==diantu_sd_type);//是否已联系
        mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes onPostExecute clear the old rows before adding the
                // new ones.
                page =1;
                loadData();
            }
            @Override
            public void onLoadMore() {
                // page is left as it is, because onPostExecute already advanced it after the
                // previous non-empty result.
                loadData();
            }
        });
        mMyRecyclerView.initRecyclerView(true,mAdapter,this);
        xRecyclerView = mMyRecyclerView.getXRecyclerView();
    }


    @Override
    protected void loadData() {
        super.loadData();
        AsyLoadData asyLoadData = new AsyLoadData(mActivity,null);
        // Passes isFirstLoading as the task's loading flag, then clears it, so every later task
        // gets false.
        asyLoadData.setShowLoading(isFirstLoading);
        asyLoadData.execute();
        isFirstLoading = false;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.empty_view){
            // Tapping the empty view restarts at page 1 and asks the list to refresh.
            page = 1;
            xRecyclerView.refresh();
        }
    }

    /*******
     * 方法描述：注册广播
     *******/
    private void regReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction("com.sysarex.dgj_orders.sdImporteAndSdSuccessToRefreshAction");
        // The receiver is registered on the activity, so it must be unregistered on the same
        // activity; onDestroy does this through unRegReceiver.
        mActivity.registerReceiver(mMyReceiver, f);
    }
    /*******
     * 方法描述：注销广播
     *******/
    private void unRegReceiver(){
        // The null check and reset make a second call do nothing instead of unregistering twice.
        if(mMyReceiver !=null){
            mActivity.unregisterReceiver(mMyReceiver);
            mMyReceiver = null;
        }
    }

    private MyReceiver mMyReceiver;
    private Handler mHandler;
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            if("com.sysarex.dgj_orders.sdImporteAndSdSuccessToRefreshAction".equals(actionStr)){
                // The receiver does not refresh directly; it posts message 111 so the refresh runs
                // in handleMessage through mHandler.
                Message msg = new Message();
                msg.what = 111;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 111:
                // A broadcast triggers a refresh. Further ones are ignored until the running load
                // finishes and clears isReceive.
                if(!isReceive){
                    page = 1;
                    xRecyclerView.refresh();
                    isReceive = true;
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }

    private boolean isReceive = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegReceiver();
        isReceive = false;
    }

    private class AsyLoadData extends MyAsyncTask{

        protected AsyLoadData(Context mContext, String loadingTip) {
            super(mContext, loadingTip);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Stays null for any type other than 0 or 1, which onPostExecute treats as an empty
            // result.
            ArrayList<JSONObject> dataList = null;
            switch (diantu_sd_type){
                case 0:
                    dataList = mShuaidanJsonService.sd(city,page);
                    break;
                case 1:
                    dataList = mShuaidanJsonService.sd_contactIndex(page);
                    break;
            }
            return dataList;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            ArrayList<JSONObject> dataList = (ArrayList<JSONObject>) obj;
            mMyRecyclerView.refreshComplete();
            // Clearing isReceive only once a result arrives is what lets the next broadcast
            // trigger another refresh.
            isReceive = false;
            mMyRecyclerView.hideEmptyView();
            if(dataList!=null && dataList.size()>0){
                // Example: page 1 returns 10 rows, so the list is cleared, the 10 rows are added
                // and page becomes 2; the next load-more fetches page 2 and appends its rows.
                if(1==page){
                    DiantuSdFg.this.dataList.clear();
                }
                DiantuSdFg.this.dataList.addAll(dataList);
                page++;
                mAdapter.setData(DiantuSdFg.this.dataList);
                mAdapter.notifyDataSetChanged();
            }else {
                // On page 1 an empty result shows a tip chosen by type; on later pages it only
                // shows a toast and page stays the same, so the next load-more asks for that page
                // again.
                if(1==page){
                    String emptyTip;
                    if(1==diantu_sd_type){
                        emptyTip = "没有已联系的甩单";
                    }else {
                        emptyTip = "当前城市没有人甩单";
                    }
                    mMyRecyclerView.showEmptyView(emptyTip, 0);
                }else {
                    ToastUtil.showToast(mActivity,0,"已无更多数据",true);
                }
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.shuaidan_fg;
    }
}
