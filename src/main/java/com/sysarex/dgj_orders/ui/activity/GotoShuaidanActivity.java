/*
 * Hosts a tabbed pager of fragments and relays an import-success broadcast. A receiver registered
 * in onInit and unregistered in onDestroy turns that action into message 111 on a Handler created
 * on the main thread. handleMessage then moves to the first page and broadcasts a refresh action
 * for other listeners.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.GotoShuaidanFgPagerAdapter;

public class GotoShuaidanActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Created in onInit with this activity as its callback, so message 111 is handled on the
     * thread that created it.
     */
    private Handler mHandler;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mHandler = new Handler(this);
        initView();
        regReceiver();
    }


    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("我要甩单");
        mHeadView.hideRightBtn();

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        GotoShuaidanFgPagerAdapter gotoShuaidanFgPagerAdapter = new GotoShuaidanFgPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(gotoShuaidanFgPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The tabs take their titles from the pager adapter; selecting a tab smooth-scrolls the
        // pager to the same position.
        tabLayout.setTabsFromPagerAdapter(gotoShuaidanFgPagerAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        findViewById(R.id.bottom_ll).setVisibility(View.GONE);

    }

    @Override
    protected int setContentView() {
        return R.layout.shuaidan;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;
            // Clicks on this view are accepted but do nothing.
            case R.id.goto_shuaidan_text:
                break;
        }
    }

    private MyReceiver mMyReceiver;
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.sysarex.dgj_orders.sdImporteSuccessAction".equals(intent.getAction())) {
                Message msg = new Message();
                // 111 is the only message code that handleMessage acts on.
                msg.what = 111;
                mHandler.sendMessage(msg);
            }
        }
    }


    private void regReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysarex.dgj_orders.sdImporteSuccessAction");
        // Registered through mActivity; unRegReceiver nulls the field, so a second call does
        // nothing.
        mActivity.registerReceiver(mMyReceiver, filter);
    }

    private void unRegReceiver() {
        if (mMyReceiver != null) {
            mActivity.unregisterReceiver(mMyReceiver);
            mMyReceiver = null;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                // Switches to the first page only when it is not already shown; the refresh
                // broadcast is sent either way.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }

                Intent intent = new Intent("com.sysarex.dgj_orders.sdImporteSuccessToRefreshAction");
                mActivity.sendBroadcast(intent);
                break;
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegReceiver();
    }

}
