/*
 * Builds the manager's recent-loan list from a JSONArray given at construction, adding one
 * manager_info_item row per entry to R.id.group when BaseFragment first creates the view. Each row
 * shows loanUserName, amount with term, and loanTime formatted by DatetimeUtil.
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
 * 经理最近放款（ManagerInfoFgAdapter第一页）：每条显示贷款人、金额、期限和放款时间
 */
public class RecentLoanFg extends BaseFragment {

	private JSONArray loanList;

	/**
	 * A fragment re-created by the system through this constructor has a null loanList and so
	 * shows the "no loans" text.
	 */
	public RecentLoanFg() {
	}

	public RecentLoanFg(JSONArray loanList) {
		this.loanList = loanList;
	}

	@Override
	protected void initView() {
		LinearLayout group = (LinearLayout) findViewById(R.id.group);
		// Null or empty input shows the empty text and adds no rows.
		if (loanList == null || loanList.length() <= 0) {
			TextView empty_text = (TextView) findViewById(R.id.empty_text);
			empty_text.setText("暂无放款记录");
			empty_text.setVisibility(View.VISIBLE);
			return;
		}
		for (int i = 0; i < loanList.length(); i++) {
			JSONObject obj = loanList.optJSONObject(i);
			// The description joins amount and term, e.g. loanAmount 50000 and term 12 give
			// "50000元  12期"; a missing number reads as 0 through optInt.
			View v = mInflater.inflate(R.layout.manager_info_item, null);
			((TextView) v.findViewById(R.id.title_text)).setText("" + obj.optString("loanUserName"));
			((TextView) v.findViewById(R.id.desc_text)).setText(obj.optInt("loanAmount") + "元  " + obj.optInt("term") + "期");
			((TextView) v.findViewById(R.id.time_text)).setText(DatetimeUtil.getYMDTimeLocal1(obj.optLong("loanTime")));
			group.addView(v);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.manager_info_fg;
	}
}
