/*
 * Replaces a container's content with an auto-scrolling ViewPager and its indicator dots. setData
 * makes one page per array element, each filled by the caller's listener, wires page changes to
 * ImgScrollPointView and starts scrolling every 4000 ms when there is more than one page.
 * stopAutoScroll ends that scrolling.
 */
package com.ui.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.AutoViewPagerAdapter;

import org.json.JSONArray;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

/**
 * Auto-scrolling banner with indicator dots, built inside the given container
 * (layout/common_auto_viewpager). Each page is filled by the caller through FillingViewsListener.
 */
public class CommonAutoViewPager {

	private static final int INTERVAL_TIME = 4000;

	private View root;
	private AutoScrollViewPager view_pager;
	private LinearLayout img_point_viewgroup;
	private ImgScrollPointView mImgScrollPointView;

	public CommonAutoViewPager(View container) {
		ViewGroup group = (ViewGroup) container;
		// Any earlier content of the container is removed, so building again replaces the banner
		// instead of stacking a second one.
		group.removeAllViews();
		// Inflating with the parent but without attaching gives root layout params from the
		// container; it is then added by hand.
		root = LayoutInflater.from(container.getContext()).inflate(R.layout.common_auto_viewpager, group, false);
		group.addView(root);
		view_pager = (AutoScrollViewPager) root.findViewById(R.id.auto_viewpager);
		img_point_viewgroup = (LinearLayout) root.findViewById(R.id.img_point_viewgroup);
	}

	/** 设置轮播图宽高 */
	public void setVpSize(int w, int h) {
		// This relies on the pager having layout params, which it gets from the inflated layout.
		ViewGroup.LayoutParams params = view_pager.getLayoutParams();
		params.width = w;
		params.height = h;
		view_pager.setLayoutParams(params);
	}

	/** 每个元素一页，页面内容由listener填充；多于一页时自动轮播 */
	public void setData(JSONArray array, AutoViewPagerAdapter.FillingViewsListener listener) {
		// A null array counts as zero pages.
		int count = array == null ? 0 : array.length();
		view_pager.setAdapter(new AutoViewPagerAdapter(root.getContext(), count, listener));
		// The dots need an Activity; with any other context no dots are made and onPageSelected
		// skips moving them.
		if (root.getContext() instanceof Activity) {
			mImgScrollPointView = new ImgScrollPointView((Activity) root.getContext(), img_point_viewgroup);
			// A single page, or none, gets no dots, because 0 clears the dot row.
			mImgScrollPointView.addImgScrollPoint(count > 1 ? count : 0);
		}
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mImgScrollPointView != null) {
					mImgScrollPointView.movePoint(position);
				}
			}
		});
		view_pager.setInterval(INTERVAL_TIME);
		view_pager.setCycle(true);
		view_pager.setStopScrollWhenTouch(true);
		// With one page or none the pager does not scroll on its own.
		if (count > 1) {
			view_pager.startAutoScroll();
		}
	}

	public void stopAutoScroll() {
		view_pager.stopAutoScroll();
	}
}
