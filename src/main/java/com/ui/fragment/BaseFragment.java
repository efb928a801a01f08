/*
 * Base for fragments that inflate their layout once and return the same view each time the
 * framework recreates the fragment's view. onAttach keeps the activity and the application.
 * onCreateView resets the paging counters on each call, but only the first call inflates the
 * subclass layout, sets isFirstLoading, builds the HeadView and runs initView. Later calls detach
 * the kept view from its old parent before returning it. Subclasses supply the layout id and
 * initView and override loadData, which the pull-to-refresh listener and the first-visible hint
 * both call.
 */
package com.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.app.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ui.view.HeadView;
import com.utils.LogUtil;

public abstract class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";
	protected Activity mActivity;
	protected int startReq;
	protected int page;
	/**
	 * Set to true only when contentView is first inflated.
	 */
	protected boolean isFirstLoading;
	protected MyApplication mContext;
	protected LayoutInflater mInflater;
	protected ListView listview;
	protected HeadView mHeadView;
	protected PullToRefreshListView mPullRefreshListView;
	protected View contentView;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
		// The cast requires the app's Application class to be MyApplication; any other class
		// throws ClassCastException here.
		mContext = (MyApplication) mActivity.getApplication();
		LogUtil.d(TAG, "BaseFragment==onAttach（）");
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(TAG,"BaseFragment==onActivityCreated（）==mActivity is "+mActivity);
	}

	/** 首次调用时创建contentView并初始化，之后复用已有的contentView */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mInflater = inflater;
		LogUtil.d(TAG,"BaseFragment==onCreateView（）");
		
		//初始化数据
		startReq = 0;
		// Paging restarts each time the view is recreated, even though the existing contentView
		// and its list are reused.
		page = 1;
		
		if (contentView == null) {
			isFirstLoading = true;
			contentView = inflater.inflate(setContentView(), null);
			// HeadView is built on the new content view before initView, so subclasses can use
			// mHeadView there.
			mHeadView = new HeadView(contentView);
			initView();
		}else{
			// A View can have only one parent. Returning a view still attached to its previous
			// container would make the framework throw IllegalStateException when it adds the view
			// again.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		return contentView;
	}

	
	protected abstract int setContentView();
	
	/**
	 * This overload replaces contentView directly and skips the HeadView and initView steps that
	 * onCreateView performs.
	 */
	protected View setContentView(LayoutInflater inflater, int resource) {
		contentView = inflater.inflate(resource, null);
		return contentView;
	}
	
	protected View findViewById(int id) {
		// Only valid after contentView exists; calling it before onCreateView throws a
		// NullPointerException.
		return contentView.findViewById(id);
	}
	
	protected abstract void initView();
	
	/**
	 * 刷新上拉下拉
	 * @param pullListView
	 */
	protected void setRefreshListener(PullToRefreshBase pullListView) {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down stamps the header with the current date and time, resets page to 1
				// and then loads. A pull-up calls loadData without touching page, so any page
				// advance is left to loadData.
				String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadData();
			}
		});
	}
	
	/** 收起软键盘 */
	protected void hiddenSoftInput() {
		// Without a focused view there is no window token to hide from, so nothing happens.
		View focus = mActivity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** ViewPager页面首次变为可见时加载（子类在loadData中清除isFirstLoading） */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The contentView check covers a ViewPager delivering the visibility hint before
		// onCreateView has built the view.
		if (isVisibleToUser && isFirstLoading && contentView != null) {
			loadData();
		}
	}

	/**
	 * 加载数据。
	 */
	protected void loadData() {
		
	}	
}
