package com.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysarex.dgj_orders.R;

/**
 * Banner pages for CommonAutoViewPager: each page inflates layout/banner_item and is filled by the
 * caller's FillingViewsListener with the page's position.
 */
public class AutoViewPagerAdapter extends PagerAdapter {

	public interface FillingViewsListener {
		void fillingView(View view, int position);
	}

	private LayoutInflater mInflater;
	private int count;
	private FillingViewsListener mListener;

	public AutoViewPagerAdapter(Context context, int count, FillingViewsListener listener) {
		this.mInflater = LayoutInflater.from(context);
		this.count = count;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.banner_item, container, false);
		if (mListener != null) {
			mListener.fillingView(view, position);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
