/*
 * Shows an order detail as a two-page pager with two tab labels beneath it. onInit sets the layout
 * and wires the pager. Page swipes and tab taps both end in the pager, whose page changes call
 * controBottomTab. That method marks selected the label whose index equals the current page and
 * clears the others.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.ConversationFgAdapter;

/**
 * 订单详情带会话列表页面
 */
public class ConversationOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private LinearLayout bottom_ll;
	/**
	 * Tab label ids in page order, so index i here stands for page i of the pager.
	 */
	private int[] textId = { R.id.textview1, R.id.textview2 };

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.conversation_order_detatil);
		initView();
	}

	private void initView() {
		setLeftBtnBg(R.drawable.back_down, this);
		setCentreTextView("花棉");
		hideRightBtn();

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);

		ConversationFgAdapter mFgAdapter = new ConversationFgAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mFgAdapter);

		// Tab selection is refreshed here when the pager reports a new page, and once after setup.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				controBottomTab(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		controBottomTab(viewPager.getCurrentItem());

	}

	/**底部按钮点击*/
	private void controBottomTab(int curIndex) {
		for (int i = 0; i < textId.length; i++) {
			TextView tab_text = (TextView) findViewById(textId[i]);
			// The index is kept as the view's tag so MyClickListener can read back which page to
			// show. A new listener is attached on every call and replaces the earlier one.
			tab_text.setTag(i);
			tab_text.setOnClickListener(new MyClickListener());
			tab_text.setSelected(false);
			if (curIndex == i) {
				tab_text.setSelected(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		default:
			break;
		}

	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Moving the pager to a different page fires onPageSelected, which redraws the tab
			// highlight.
			viewPager.setCurrentItem(((Integer) v.getTag()).intValue());
		}

	}
}
