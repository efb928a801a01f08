/*
 * Shows a breakdown of the user's rabbit coin balance from one JSONObject returned by
 * OrdersJsonService.investticket_info on a MyAsyncTask. showViewData writes five counts and then
 * rebuilds two lists, red-packet items and other items. Each list swaps in its own empty-state
 * view when its array is missing or empty. The header's right text opens TradeRecordActivity with
 * rabbit_record_type 1, and the buy row opens the purchase screen.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.DatetimeUtil;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRabbitCoinActivity extends BaseActivity implements
		View.OnClickListener {

	private OrdersJsonService mOrdersJsonService;
	private TextView total_rabit_num_text;
	private TextView buy_rabit_num_text;
	private TextView time_rabit_num_text;
	private TextView red_rabbit_num_text;
	private TextView other_rabbit_num_text;
	private View nored_packet_view;
	private LinearLayout red_packet_group;
	private LinearLayout other_rabbit_group;
	private View noother_rabbit_view;

	@Override
	protected int setContentView() {
		return R.layout.my_rabbit;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);

		mOrdersJsonService = new OrdersJsonService(mActivity);
		initView();
		loadData();
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("我的兔币");
		mHeadView.setRightTextView("收支记录", this);

		total_rabit_num_text = (TextView) findViewById(R.id.total_rabit_num_text);
		buy_rabit_num_text = (TextView) findViewById(R.id.buy_rabit_num_text);
		time_rabit_num_text = (TextView) findViewById(R.id.time_rabit_num_text);
		red_rabbit_num_text = (TextView) findViewById(R.id.red_rabbit_num_text);
		other_rabbit_num_text = (TextView) findViewById(R.id.other_rabbit_num_text);

		nored_packet_view = findViewById(R.id.nored_packet_view);
		red_packet_group = (LinearLayout) findViewById(R.id.red_packet_group);

		noother_rabbit_view = findViewById(R.id.noother_rabbit_view);
		other_rabbit_group = (LinearLayout) findViewById(R.id.other_rabbit_group);

		findViewById(R.id.buy_ticket_ll).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Each call starts one fetch; the views are filled only when the task delivers a result.
		new AsyLoaddata(mActivity, null).execute();
	}

	private class AsyLoaddata extends MyAsyncTask {

		protected AsyLoaddata(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mOrdersJsonService.investticket_info();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// On a null result the views keep whatever the layout shows.
			if (result == null) {
				return;
			}
			// Any non-null result that is not a JSONObject would throw ClassCastException here.
			JSONObject data = (JSONObject) result;

			showViewData(data);
		}

	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.rightText:
			bundle = new Bundle();
			bundle.putInt("rabbit_record_type", 1);
			IntentUtil.activityForward(mActivity, TradeRecordActivity.class,
					bundle, false);
			break;
		case R.id.buy_ticket_ll:
			IntentUtil.activityForward(mActivity,
					BuyRabbitCoinActivitv.class, null, false);
			break;
		default:
			break;
		}
	}

	private void showViewData(JSONObject data) {
		// optInt returns 0 for a missing or non-numeric key, so absent fields display as "0"
		// instead of failing.
		int totalCoin = data.optInt("totalCoin");
		int buyCoin = data.optInt("buyCoin");
		int expireCoin = data.optInt("expireCoin");
		int redPacketCoin = data.optInt("redPacketCoin");
		int otherCoin = data.optInt("otherCoin");

		JSONArray redPacketList = data.optJSONArray("redPacketList");
		// optJSONArray yields null when the key is missing or not an array, and both add methods
		// treat null like an empty list.
		JSONArray otherList = data.optJSONArray("otherList");

		total_rabit_num_text.setText("" + totalCoin);
		buy_rabit_num_text.setText("" + buyCoin);
		time_rabit_num_text.setText("" + expireCoin);

		red_rabbit_num_text.setText("" + redPacketCoin);
		other_rabbit_num_text.setText("" + otherCoin);

		addRedPacket(redPacketList);
		addOtherPacket(otherList);
	}

	private void addRedPacket(JSONArray redPacketList) {
		int len = 0;
		// len is always 0, so this test simply means non-null and non-empty.
		if (redPacketList != null && redPacketList.length() > len) {
			nored_packet_view.setVisibility(View.GONE);
			red_packet_group.setVisibility(View.VISIBLE);
			// Clears rows from any earlier call, so a repeated load does not duplicate them.
			red_packet_group.removeAllViews();
			for (int i = 0; i < redPacketList.length(); i++) {
				JSONObject jo = redPacketList.optJSONObject(i);
				@SuppressWarnings("unused")
				String message = jo.optString("message");
				@SuppressWarnings("unused")
				int type = jo.optInt("type");
				long expireTime = jo.optLong("expireTime");
				int rabbitCoinNum = jo.optInt("rabbitCoinNum");

				// Inflating with a null parent drops the item root's XML layout params, so the
				// view gets default params from addView.
				View view = mInflater.inflate(
						R.layout.my_red_packet_rabbit_item, null);

				TextView time_text = (TextView) view
						.findViewById(R.id.time_text);
				TextView num_text = (TextView) view.findViewById(R.id.num_text);

				num_text.setText("" + rabbitCoinNum);
				// expireTime defaults to 0 when absent and is formatted by
				// DatetimeUtil.getYMDTimeLocal1.
				time_text.setText(DatetimeUtil.getYMDTimeLocal1(expireTime));

				red_packet_group.addView(view);
			}
		} else {
			nored_packet_view.setVisibility(View.VISIBLE);
			red_packet_group.setVisibility(View.GONE);
		}
	}

	private void addOtherPacket(JSONArray otherList) {
		int len = 0;
		if (otherList != null && otherList.length() > len) {

			other_rabbit_group.setVisibility(View.VISIBLE);
			noother_rabbit_view.setVisibility(View.GONE);
			other_rabbit_group.removeAllViews();

			// Sizes each row to the screen width minus 12dp on each side, keeping a 690:202 height
			// ratio, with a square-ish number box at 220:202 of that height. Example: on a 1080px
			// screen, if dip2px(12) gives 36, then item_w is 1008, item_h is 1008*202/690 = 295,
			// and num_item_w is 295*220/202 = 321.
			int screenW = ScreenUtil.getWidth(mActivity);
			int margin = (int) ScreenUtil.dip2px(12.0f);
			int item_w = screenW - margin * 2;
			int srcBitmapW = 690;
			int srcBitmapH = 202;
			// Multiplying before dividing keeps integer precision, and the result is then
			// truncated.
			int item_h = item_w * srcBitmapH / srcBitmapW;
			int numItemW = 220;
			int numItemH = 202;
			int num_item_w = item_h * numItemW / numItemH;

			for (int i = 0; i < otherList.length(); i++) {
				JSONObject jo = otherList.optJSONObject(i);
				String message = jo.optString("message");
				long expireTime = jo.optLong("expireTime");
				int rabbitCoinNum = jo.optInt("rabbitCoinNum");

				View view = mInflater.inflate(R.layout.my_other_rabbit_item,
						null);

				RelativeLayout item_rl = (RelativeLayout) view
						.findViewById(R.id.item_rl);
				TextView title_text = (TextView) view
						.findViewById(R.id.title_text);
				TextView time_text = (TextView) view
						.findViewById(R.id.time_text);
				TextView rabit_num_text = (TextView) view
						.findViewById(R.id.rabit_num_text);

				// Pins the number box to the right edge of item_rl with the computed width and the
				// full row height, with its text centered.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						num_item_w, item_h);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rabit_num_text.setGravity(Gravity.CENTER);
				rabit_num_text.setLayoutParams(lp);

				title_text.setText("" + message);
				// The formatted date gets a fixed suffix; a missing expireTime formats as 0.
				time_text.setText(DatetimeUtil.getYMDTimeLocal1(expireTime)
						+ "到期");
				rabit_num_text.setText("" + rabbitCoinNum);

				// Row sizing is applied to item_rl inside each inflated item, not to the inflated
				// root view.
				LinearLayout.LayoutParams item_lp = new LinearLayout.LayoutParams(
						item_w, item_h);
				item_rl.setLayoutParams(item_lp);
				other_rabbit_group.addView(view);
			}
		} else {

			// Shows the empty-state view when otherList is null or has no entries.
			other_rabbit_group.setVisibility(View.GONE);
			noother_rabbit_view.setVisibility(View.VISIBLE);

		}
	}

}
