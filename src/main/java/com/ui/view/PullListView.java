/*
 * Wraps a pull-to-refresh list found inside a given root view, together with an empty view that
 * shows a loading, no-network or no-data state. initPullView has to run first: it looks up the
 * list and the empty view's children, then switches to the loading state. Every other method uses
 * those views. Callers then set the pull mode, call hideLoading when data arrives or nodataStatus
 * when none does, and call onRefreshComplete to end a pull.
 */
package com.ui.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysarex.dgj_orders.R;
import com.utils.NetworkUtil;

public class PullListView {
	private View view;
	private PullToRefreshListView pull_listview;
	private ListView listview;
	private TextView loading_txt;
	private View progressbar;
	private CircularImage no_data_img;
	private ImageView tu_zi_img;
	private View mEmptyView;

	public PullListView(View v) {
		view = v;
	}

	/** 初始化listview */
	public void initPullView(OnClickListener l) {
		pull_listview = (PullToRefreshListView) view.findViewById(R.id.pull_listview);
		listview = pull_listview.getRefreshableView();
		setEmptyView(l);
		setLodingView();
	}

	public ListView getListView() {
		return listview;
	}

	public PullToRefreshListView getPullListView() {
		return pull_listview;
	}

	public void setEmptyView(OnClickListener l) {
		mEmptyView = view.findViewById(R.id.empty);
		loading_txt = (TextView) mEmptyView.findViewById(R.id.loading_txt);
		progressbar = (View) mEmptyView.findViewById(R.id.progressbar);
		no_data_img = (CircularImage) mEmptyView.findViewById(R.id.no_data_img);
		tu_zi_img = (ImageView) mEmptyView.findViewById(R.id.tu_zi_img);
		// The listener is on the whole empty view, so a tap on any of its states, including the
		// network error text, reaches the caller.
		mEmptyView.setOnClickListener(l);
	}

	private void setLodingView() {
		mEmptyView.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		loading_txt.setVisibility(View.VISIBLE);
		no_data_img.setVisibility(View.GONE);
		loading_txt.setText("正在为您努力加载中...");
	}

	/**
	 * 设置上下拉类型
	 * 
	 * @param mode
	 *            PullToRefreshBase.Mode.PULL_FROM_START 下拉
	 *            PullToRefreshBase.Mode.PULL_FROM_END上拉
	 *            PullToRefreshBase.Mode.DISABLED无效
	 */
	public void setViewMode(PullToRefreshBase.Mode mode) {
		pull_listview.setMode(mode);
		// With no network, the spinner is swapped right away for a retry hint. The empty view
		// keeps whatever visibility it already had.
		if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
			progressbar.setVisibility(View.GONE);
			loading_txt.setVisibility(View.VISIBLE);
			loading_txt.setText("网络连接失败，请下拉重试");
		}
	}

	/**
	 * 隐藏
	 */
	public void hideLoading() {
		mEmptyView.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		loading_txt.setVisibility(View.GONE);
		no_data_img.setVisibility(View.GONE);
	}

	/**
	 * @param tip
	 *            提示信息
	 * @param dr
	 *            图片资源，不大于0时使用默认图片
	 */
	public void nodataStatus(String tip, int dr) {
		mEmptyView.setVisibility(View.VISIBLE);
		no_data_img.setVisibility(View.VISIBLE);
		loading_txt.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		// With no network, the popup shows the wifi image and the retry text and ignores tip and
		// dr. Otherwise the second image shows dr, and dr 0 or below falls back to
		// R.drawable.no_data_ico.
		if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
			tu_zi_img.setVisibility(View.GONE);
			no_data_img.setBackgroundResource(R.drawable.wifi);
			loading_txt.setText("网络连接失败，请下拉重试");
		} else {
			no_data_img.setVisibility(View.GONE);
			tu_zi_img.setVisibility(View.VISIBLE);
			if (dr <= 0) {
				dr = R.drawable.no_data_ico;
			}
			tu_zi_img.setBackgroundResource(dr);
			loading_txt.setText(tip);
		}
		progressbar.setVisibility(View.GONE);
	}
	
	/**
	 * 结束刷新状态
	 */
	public void onRefreshComplete(){
		pull_listview.onRefreshComplete();
	}
}
