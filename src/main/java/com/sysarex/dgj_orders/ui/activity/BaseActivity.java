/*
 * Base for every screen. onCreate fills the shared fields, registers the activity with
 * ActivityManager and EventBus, then builds the layout. If setContentView() returns a positive id,
 * that layout is inflated and wrapped in a HeadView; then paging is reset and onInit runs. Screens
 * that return 0 set their own content in onInit and use the helper methods, which look up the
 * title bar and list in android.R.id.content. Pulling down resets page to 1 before loadData, but
 * pulling up calls loadData with page unchanged, so each subclass moves page on itself. onDestroy
 * undoes both registrations.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.app.ActivityManager;
import com.app.MyApplication;
import com.glide.imgload.ImageLoad;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ui.listener.MyEvenMessage;
import com.ui.view.HeadView;
import com.ui.view.PullListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有页面的基类：setContentView()返回的布局在onCreate中加载，之后调用onInit
 */
public abstract class BaseActivity extends FragmentActivity {

	protected FragmentActivity mActivity;
	protected MyApplication mContext;
	protected LayoutInflater mInflater;
	protected HeadView mHeadView;
	protected View layout_view;
	protected ImageLoad mImgLoad;
	protected int startReq;
	/**
	 * Starts at 1, and a pull-down resets it to 1. Nothing in this class increments it.
	 */
	protected int page;
	protected boolean isFirstLoading;
	protected ListView listview;
	protected PullToRefreshListView mPullRefreshListView;
	protected PullToRefreshListView pull_listview;
	private PullListView mPullListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = (MyApplication) getApplication();
		mInflater = LayoutInflater.from(this);
		mImgLoad = mContext.mImgLoad;
		ActivityManager.getActivityManager().addActivity(this);
		// EventBus rejects a class with no @Subscribe method when it registers, so the empty
		// handleEventMsg below keeps this call working for every subclass.
		EventBus.getDefault().register(this);

		int layoutId = setContentView();
		if (layoutId > 0) {
			// Inflated with no parent, then used as the whole content view.
			layout_view = mInflater.inflate(layoutId, null);
			setContentView(layout_view);
			// mHeadView is set here only when a layout id was given. Otherwise it stays null until
			// getHead() fills it in lazily.
			mHeadView = new HeadView(layout_view);
		}
		page = 1;
		startReq = 0;
		isFirstLoading = true;
		// onInit runs last, so subclasses can already use mHeadView, mImgLoad and the reset paging
		// fields.
		onInit(savedInstanceState);
	}

	/** 页面布局，为0时由子类在onInit中自行setContentView */
	protected int setContentView() {
		return 0;
	}

	protected void onInit(Bundle savedInstanceState) {
	}

	/** 加载数据 */
	protected void loadData() {
	}

	/** EventBus消息，子类按需覆盖 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventMsg(MyEvenMessage eventMsg) {
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate; the instance is also removed from
		// ActivityManager.
		EventBus.getDefault().unregister(this);
		ActivityManager.getActivityManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 刷新上拉下拉：下拉从第一页重新加载，上拉加载下一页
	 */
	protected void setRefreshListener(PullToRefreshBase pullListView) {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resets to the first page before reloading, so the reload replaces the list
				// rather than adding to it.
				page = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadData();
			}
		});
	}

	/** 触摸该view时收起软键盘 */
	protected void setViewTouchListener(View v) {
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				View focus = getCurrentFocus();
				if (focus != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
				// Returning false leaves the touch unconsumed, so the view still handles it
				// normally after the keyboard is hidden.
				return false;
			}
		});
	}

	// 以下供在onInit中自行setContentView(布局)的页面使用：标题栏和列表都从当前内容中查找

	private HeadView getHead() {
		if (mHeadView == null) {
			// Built from the content root the first time a title helper is called on a screen that
			// set its own content.
			mHeadView = new HeadView(findViewById(android.R.id.content));
		}
		return mHeadView;
	}

	protected void setLeftBtnBg(int resId, View.OnClickListener l) {
		getHead().setLeftBtnBg(resId, l);
	}

	protected void setCentreTextView(String title) {
		getHead().setCentreTextView(title);
	}

	protected void hideRightBtn() {
		getHead().hideRightBtn();
	}

	/** 初始化下拉列表（布局含pull_listview和empty），点击空白页回调l */
	protected void initPullView(View.OnClickListener l) {
		// mPullListView is set only here, so setViewMode, hideLoading, onRefreshComplete and
		// nodataStatus all need initPullView to run first.
		mPullListView = new PullListView(findViewById(android.R.id.content));
		mPullListView.initPullView(l);
		pull_listview = mPullListView.getPullListView();
		// mPullRefreshListView and pull_listview point to the same view and also get the refresh
		// listener.
		mPullRefreshListView = pull_listview;
		listview = mPullListView.getListView();
		setRefreshListener(pull_listview);
	}

	protected void setViewMode(PullToRefreshBase.Mode mode) {
		mPullListView.setViewMode(mode);
	}

	protected void hideLoading() {
		mPullListView.hideLoading();
	}

	protected void onRefreshComplete() {
		mPullListView.onRefreshComplete();
	}

	protected void nodataStatus(String tip, int resId) {
		mPullListView.nodataStatus(tip, resId);
	}
}
