/*
 * Screen that only supplies the message layout to its base activity.
 */
package com.sysarex.dgj_orders.ui.activity;

import com.sysarex.dgj_orders.R;

public class MessageActivity extends BaseActivity {

	@Override
	protected int setContentView() {
		return R.layout.message;
	}
}
