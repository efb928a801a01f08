package com.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysarex.dgj_orders.R;

/**
 * 轮播图页面：每页一个 banner_item，由 FillingViewsListener 填充内容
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
		mListener.fillingView(view, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
