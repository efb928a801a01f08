// Stand-in for XRecyclerView 1.5.x (com.jcodecraeer:xrecyclerview, not served): a RecyclerView with a
// pull-to-refresh header, header views and a load-more footer, with only the members the app calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int TYPE_REFRESH_HEADER = 10000;
	private static final int TYPE_FOOTER = 10001;
	private static final int TYPE_HEADER_BASE = 10002;

	private final List<View> mHeaderViews = new ArrayList<>();
	private final TextView mRefreshHeader;
	private final TextView mFootView;
	private final int mRefreshThreshold;
	private LoadingListener mLoadingListener;
	private WrapAdapter mWrapAdapter;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	private boolean isRefreshing;
	private boolean isLoadingData;
	private boolean isNoMore;
	private String loadingHint = "正在加载...";
	private String noMoreHint = "没有更多了";
	private float mLastY = -1;

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mRefreshThreshold = (int) (50 * density);
		mRefreshHeader = new TextView(context);
		mRefreshHeader.setGravity(Gravity.CENTER);
		mRefreshHeader.setText("下拉刷新");
		mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mFootView = new TextView(context);
		mFootView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		mFootView.setPadding(0, pad, 0, pad);
		mFootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFootView.setVisibility(View.GONE);
	}

	public void setLoadingListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
		if (!enabled) {
			mFootView.setVisibility(View.GONE);
		}
		if (mWrapAdapter != null) {
			mWrapAdapter.notifyDataSetChanged();
		}
	}

	/** The progress animation styles of the library; this stand-in shows text only. */
	public void setRefreshProgressStyle(int style) {
	}

	public void setLoadingMoreProgressStyle(int style) {
	}

	/**
	 * Ignored in this stub, whose header is plain text; in the library it sets the arrow image of
	 * the pull-to-refresh header.
	 */
	public void setArrowImageView(int resId) {
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
		if (mWrapAdapter != null) {
			mWrapAdapter.notifyDataSetChanged();
		}
	}

	public void setFootViewText(String loading, String noMore) {
		loadingHint = loading;
		noMoreHint = noMore;
		showFootState();
	}

	public void setNoMore(boolean noMore) {
		isLoadingData = false;
		isNoMore = noMore;
		showFootState();
	}

	private void showFootState() {
		if (isNoMore) {
			mFootView.setText(noMoreHint);
			mFootView.setVisibility(View.VISIBLE);
		} else if (isLoadingData) {
			mFootView.setText(loadingHint);
			mFootView.setVisibility(View.VISIBLE);
		} else {
			mFootView.setVisibility(View.GONE);
		}
	}

	/** Shows the refresh header and asks the listener to reload, as a pull down would. */
	public void refresh() {
		if (pullRefreshEnabled && mLoadingListener != null) {
			startRefresh();
		}
	}

	private void startRefresh() {
		isRefreshing = true;
		mRefreshHeader.setText("正在刷新...");
		setHeaderHeight(mRefreshThreshold);
		mLoadingListener.onRefresh();
	}

	public void refreshComplete() {
		isRefreshing = false;
		mRefreshHeader.setText("下拉刷新");
		setHeaderHeight(0);
		setNoMore(false);
	}

	public void loadMoreComplete() {
		isLoadingData = false;
		showFootState();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
		lp.height = Math.max(0, height);
		mRefreshHeader.setLayoutParams(lp);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mWrapAdapter = new WrapAdapter(adapter);
		super.setAdapter(mWrapAdapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY == -1) {
					mLastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (pullRefreshEnabled && !isRefreshing && isOnTop() && (deltaY > 0 || mRefreshHeader.getHeight() > 0)) {
					setHeaderHeight(mRefreshHeader.getLayoutParams().height + (int) (deltaY / 2));
					mRefreshHeader.setText(mRefreshHeader.getLayoutParams().height >= mRefreshThreshold ? "释放立即刷新" : "下拉刷新");
					return false;
				}
				break;
			default:
				mLastY = -1;
				if (pullRefreshEnabled && !isRefreshing && isOnTop()) {
					if (mRefreshHeader.getLayoutParams().height >= mRefreshThreshold && mLoadingListener != null) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnTop() {
		return mRefreshHeader.getParent() != null;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled) {
			return;
		}
		LayoutManager layoutManager = getLayoutManager();
		int lastVisibleItemPosition;
		if (layoutManager instanceof LinearLayoutManager) {
			lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
			lastVisibleItemPosition = into[0];
			for (int value : into) {
				lastVisibleItemPosition = Math.max(lastVisibleItemPosition, value);
			}
		} else {
			return;
		}
		if (layoutManager.getChildCount() > 0
				&& lastVisibleItemPosition >= layoutManager.getItemCount() - 1
				&& layoutManager.getItemCount() > layoutManager.getChildCount()
				&& !isNoMore && !isRefreshing) {
			isLoadingData = true;
			showFootState();
			mLoadingListener.onLoadMore();
		}
	}

	/** Puts the refresh header, the header views and the load-more footer around the app's adapter. */
	private class WrapAdapter extends Adapter<ViewHolder> {
		private final Adapter adapter;

		WrapAdapter(Adapter adapter) {
			this.adapter = adapter;
			adapter.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					notifyDataSetChanged();
				}
			});
		}

		private int headersCount() {
			return 1 + mHeaderViews.size();
		}

		@Override
		public int getItemCount() {
			return headersCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_REFRESH_HEADER;
			}
			if (position < headersCount()) {
				return TYPE_HEADER_BASE + position - 1;
			}
			int adjPosition = position - headersCount();
			if (adjPosition < adapter.getItemCount()) {
				return adapter.getItemViewType(adjPosition);
			}
			return TYPE_FOOTER;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_REFRESH_HEADER) {
				return new SimpleViewHolder(mRefreshHeader);
			}
			if (viewType == TYPE_FOOTER) {
				return new SimpleViewHolder(mFootView);
			}
			if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < mHeaderViews.size()) {
				return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
			}
			return adapter.onCreateViewHolder(parent, viewType);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onBindViewHolder(ViewHolder holder, int position) {
			int adjPosition = position - headersCount();
			if (adjPosition >= 0 && adjPosition < adapter.getItemCount()) {
				adapter.onBindViewHolder(holder, adjPosition);
			}
		}

		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			super.onViewAttachedToWindow(holder);
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (lp instanceof StaggeredGridLayoutManager.LayoutParams && holder instanceof SimpleViewHolder) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
			}
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
			LayoutManager manager = recyclerView.getLayoutManager();
			if (manager instanceof GridLayoutManager) {
				final GridLayoutManager gridManager = (GridLayoutManager) manager;
				gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						int type = getItemViewType(position);
						return type >= TYPE_REFRESH_HEADER ? gridManager.getSpanCount() : 1;
					}
				});
			}
		}
	}

	private static class SimpleViewHolder extends ViewHolder {
		SimpleViewHolder(View itemView) {
			super(itemView);
		}
	}
}
