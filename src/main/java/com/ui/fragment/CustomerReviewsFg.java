/*
 * Fills a list of customer reviews from a JSONArray handed in at construction, adding one inflated
 * row per entry to the R.id.group container when BaseFragment first builds the view. Each row
 * shows userName, comment and createTime formatted by DatetimeUtil.
 */
package com.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.DatetimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户评价（ManagerInfoFgAdapter第二页）：每条显示评价人、评价内容和时间
 */
public class CustomerReviewsFg extends BaseFragment {

	private JSONArray commentList;

	/**
	 * Android needs a public no-argument constructor to re-create a fragment; one built this way
	 * has a null commentList, so it shows the empty text.
	 */
	public CustomerReviewsFg() {
	}

	public CustomerReviewsFg(JSONArray commentList) {
		this.commentList = commentList;
	}

	@Override
	protected void initView() {
		LinearLayout group = (LinearLayout) findViewById(R.id.group);
		// An empty or missing list shows the empty text and returns before any row is added.
		if (commentList == null || commentList.length() <= 0) {
			TextView empty_text = (TextView) findViewById(R.id.empty_text);
			empty_text.setText("暂无评价");
			empty_text.setVisibility(View.VISIBLE);
			return;
		}
		for (int i = 0; i < commentList.length(); i++) {
			JSONObject obj = commentList.optJSONObject(i);
			// Rows are inflated without a parent and then added to group, so their order follows
			// the array order.
			View v = mInflater.inflate(R.layout.manager_info_item, null);
			((TextView) v.findViewById(R.id.title_text)).setText("" + obj.optString("userName"));
			((TextView) v.findViewById(R.id.desc_text)).setText("" + obj.optString("comment"));
			((TextView) v.findViewById(R.id.time_text)).setText(DatetimeUtil.getYMDTimeLocal1(obj.optLong("createTime")));
			group.addView(v);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.manager_info_fg;
	}
}
