package com.ui.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.AutoViewPagerAdapter;

import org.json.JSONArray;

/**
 * 自动轮播图（layout/common_autoviewpager：banner_rl、auto_viewpager、img_point_viewgroup）
 */
public class CommonAutoViewPager {

	private static final int interval_time = 3000;

	private View container;
	private RelativeLayout banner_rl;
	private AutoScrollViewPager view_pager;
	private LinearLayout img_point_viewgroup;

	public CommonAutoViewPager(View container) {
		this.container = container;
		banner_rl = (RelativeLayout) container.findViewById(R.id.banner_rl);
		view_pager = (AutoScrollViewPager) container.findViewById(R.id.auto_viewpager);
		img_point_viewgroup = (LinearLayout) container.findViewById(R.id.img_point_viewgroup);
	}

	public void setVpSize(int w, int h) {
		banner_rl.setLayoutParams(new LinearLayout.LayoutParams(w, h));
	}

	public void setData(JSONArray banners, AutoViewPagerAdapter.FillingViewsListener listener) {
		int count = banners == null ? 0 : banners.length();
		final ImgScrollPointView pointView = new ImgScrollPointView((Activity) container.getContext(), img_point_viewgroup);
		pointView.addImgScrollPoint(count);
		view_pager.setAdapter(new AutoViewPagerAdapter(container.getContext(), count, listener));
		view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pointView.movePoint(position);
			}
		});
		view_pager.setInterval(interval_time);
		view_pager.setCycle(true);
		view_pager.setStopScrollWhenTouch(true);
		view_pager.startAutoScroll();
	}

	public void stopAutoScroll() {
		view_pager.stopAutoScroll();
	}
}
