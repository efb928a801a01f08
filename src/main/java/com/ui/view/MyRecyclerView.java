/*
 * Wraps a root view to drive one list in one of two modes: a plain RecyclerView, or an
 * XRecyclerView with pull-to-refresh and load-more. A NodataView handles the empty state.
 * initRecyclerView picks the mode, finds that list by id and installs the adapter. Only the chosen
 * list field gets set, and the null checks elsewhere rely on the other one staying null.
 * setLoadingListener must come before initRecyclerView, because the listener is attached only
 * while the XRecyclerView is set up. showEmptyView and hideEmptyView swap visibility between the
 * empty view and whichever list exists, and they need initRecyclerView to have run first.
 */
package com.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sysarex.dgj_orders.R;
import com.utils.NetworkUtil;

public class MyRecyclerView
{
	
	private Context mContext;
	private View root;
	private RecyclerView recyclerView;
	private XRecyclerView xRecyclerView;

	private NodataView mNodataView;

	public MyRecyclerView(View root)
	{
		
		this.root = root;
		this.mContext = this.root.getContext();


	}


	public void setLoadingListener(XRecyclerView.LoadingListener loadingListener)
	{
		this.loadingListener = loadingListener;
	}

	private XRecyclerView.LoadingListener loadingListener;


	public void initRecyclerView(boolean isUserXRecyclerView, RecyclerView.Adapter adapter, View.OnClickListener clickListener)
	{
		
		mNodataView = new NodataView(root, clickListener);
		
		if (isUserXRecyclerView)
		{
			initXRecyclerView();
			xRecyclerView.setAdapter(adapter);
		}
		else
		{
			recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);

			recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

			recyclerView.setAdapter(adapter);

		}
		
		mNodataView.hideEmptyView();
		
		
	}

	private void initXRecyclerView()
	{
		
		xRecyclerView = (XRecyclerView) root.findViewById(R.id.xrecyclerView);
		
		if(loadingListener!=null)
		{
			
			xRecyclerView.setLoadingListener(loadingListener);
		}

			
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		xRecyclerView.setLayoutManager(linearLayoutManager);

		xRecyclerView.setLoadingMoreEnabled(true);

		xRecyclerView.setPullRefreshEnabled(true);

		xRecyclerView.setRefreshProgressStyle(22);
		xRecyclerView.setLoadingMoreProgressStyle(25);

		xRecyclerView.setArrowImageView(R.drawable.ic_loading_rotate);

	}

	public RecyclerView getRecyclerView()
	{

		return recyclerView;
	}

	public XRecyclerView getXRecyclerView()
	{

		return xRecyclerView;
	}

	/**
	 * Ends both the refresh state and the load-more state at once, so callers need not track which
	 * gesture started the load. Does nothing in plain RecyclerView mode.
	 */
	public void refreshComplete()
	{
		if(xRecyclerView != null)
		{
			xRecyclerView.refreshComplete();

			xRecyclerView.loadMoreComplete();
		}
	}
	


	public void showEmptyView(String message, int res)
	{
		
		mNodataView.showEmptyView(message, res);
		
		if(recyclerView != null)
		{
			recyclerView.setVisibility(View.GONE);
		}
		if(xRecyclerView != null)
		{
			xRecyclerView.setVisibility(View.GONE);			
		}
	}

	public void hideEmptyView()
	{
		
		mNodataView.hideEmptyView();
		if(recyclerView != null)
		{
			recyclerView.setVisibility(View.VISIBLE);
		}
		if(xRecyclerView != null)
		{
			xRecyclerView.setVisibility(View.VISIBLE);			
		}
	}

	/**
	 * Assumes XRecyclerView mode, because xRecyclerView is used here without a null check.
	 */
	public void setRefreshing()
	{
		
		xRecyclerView.smoothScrollToPosition(0);
		xRecyclerView.refresh();
	}


	/**
	 * A negative page leaves the footer untouched. Any other value marks the list as having no
	 * more items and picks the end text by connectivity; for example, page 2 while offline shows
	 * the network-error text instead of the all-loaded text.
	 */
	public void setFootViewText(int page)
	{

		if (page < 0)
			return;

		String string = NetworkUtil.isNetworkAvailable(mContext) ? "已经加载完了哟" : "网络异常,请检查网络";
		
		xRecyclerView.setNoMore(true);
		
		xRecyclerView.setFootViewText("正在加载...", string);
	}

}
