/*
 * Fragment that inflates the order-detail layout and does no further view setup.
 */
package com.ui.fragment;

import com.sysarex.dgj_orders.R;

public class MyOrderDetailFg extends BaseFragment{

	@Override
	protected int setContentView() {
		return R.layout.order_detail;
	}

	@Override
	protected void initView() {
		
	}

}
