/*
 * Shows trade-record rows, each a holder of five text views filled in one of two layouts. setType
 * chooses the layout for all rows: 1 gives a usage record and any other value a purchase record.
 * getView reuses the tagged holder of a recycled view, and bindViewdata reads the JSON object at
 * the position and hands it to the chosen layout.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.ColorUtil;
import com.utils.DatetimeUtil;
import com.utils.StringUtil;

import org.json.JSONObject;

public class TradeRecordAdapter extends MyBaseAdapter {

	private int rabbit_record_type;

	public TradeRecordAdapter(Context c) {
		super(c);
	}

	/**
	 * Takes effect for rows bound after the call; rows already on screen keep their layout until
	 * they are rebound.
	 */
	public void setType(final int type) {
		rabbit_record_type = type;
	}

	@Override
	public View getView(final int position, View contentView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.trade_record_item, null);
			holder.text1 = (TextView) contentView.findViewById(R.id.text1);
			holder.text2 = (TextView) contentView.findViewById(R.id.text2);
			holder.text3 = (TextView) contentView.findViewById(R.id.text3);
			holder.text4 = (TextView) contentView.findViewById(R.id.text4);
			holder.text5 = (TextView) contentView.findViewById(R.id.text5);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		bindViewdata(holder, position);

		return contentView;
	}

	private void bindViewdata(final ViewHolder holder, final int position) {
		JSONObject object = dataList.get(position);
		if (1 == rabbit_record_type) {
			showUseRecord(holder, object);
		} else {
			showBuyRecord(holder, object);
		}
	}

	/**
	 * The usage layout hides text2 and text3. The coin text turns orange-red only when it contains
	 * "+", e.g. "+10", and uses the title color otherwise, including when it is empty.
	 */
	private void showUseRecord(final ViewHolder holder, final JSONObject object) {
		String message = object.optString("message");
		long time = object.optLong("time");
		String money = object.optString("coin");

		holder.text1.setText("" + message);
		holder.text5.setText("" + money);
		holder.text4.setText("" + DatetimeUtil.getYMDTimeLocal1(time));
		holder.text2.setVisibility(View.GONE);
		holder.text3.setVisibility(View.GONE);

		if (!StringUtil.checkStr(money) || !money.contains("+")) {
			holder.text5.setTextColor(ColorUtil.getColor(mContext, R.color.title_text_color));
		} else {
			holder.text5.setTextColor(ColorUtil.getColor(mContext, R.color.orange_red_text));
		}

	}

	/**
	 * The purchase layout leaves text3 untouched and prints moneyAmount as a double, so 6 shows as
	 * ￥6.0, and a missing key, for which optDouble yields NaN, shows as ￥NaN.
	 */
	private void showBuyRecord(final ViewHolder holder, final JSONObject object) {
		String coinType = object.optString("coinType");
		String createTime = object.optString("createTime");
		int rabbitCoin = object.optInt("rabbitCoin");
		double moneyAmount = object.optDouble("moneyAmount");

		holder.text1.setText("" + coinType);
		holder.text2.setText("" + rabbitCoin);
		holder.text4.setText("" + createTime);
		holder.text5.setText("￥" + moneyAmount);
	}

	static final class ViewHolder {
		private TextView text1;
		private TextView text2;
		private TextView text3;
		private TextView text4;
		private TextView text5;
	}
}
