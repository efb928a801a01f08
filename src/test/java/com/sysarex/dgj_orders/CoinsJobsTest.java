/*
 * Drives the coin, ticket, payment and priority-grab screens under Robolectric against the test
 * backend server, with the seed user logged in before each test. Each test builds an activity and
 * waits with Backend.waitFor until its background loads have reached the main looper. It then
 * clicks through the screens, and follow turns the intent each click records into the next screen.
 * Payments go through the ShadowPayTask shadow named in @Config. Tests set its static paid flag to
 * pick the answer, read lastOrderInfo for the order text that was sent, and read the backend's
 * user record to see whether the coin balance moved.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.BuyOrderTicketsActivitv;
import com.sysarex.dgj_orders.ui.activity.BuyRabbitCoinActivitv;
import com.sysarex.dgj_orders.ui.activity.ExpiredTicketActivity;
import com.sysarex.dgj_orders.ui.activity.MainHomeActivity;
import com.sysarex.dgj_orders.ui.activity.MyOrderTicketsActivity;
import com.sysarex.dgj_orders.ui.activity.MyRabbitCoinActivity;
import com.sysarex.dgj_orders.ui.activity.PayDetailActivity;
import com.sysarex.dgj_orders.ui.activity.PayResultActivity;
import com.sysarex.dgj_orders.ui.activity.PriOrderChooseDayActivity;
import com.sysarex.dgj_orders.ui.activity.PriorityOrderActivity;
import com.sysarex.dgj_orders.ui.activity.TradeRecordActivity;
import com.sysarex.dgj_orders.ui.activity.UnExpiredTicketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Coins, buying and paying, records, tickets, priority grab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayTask.class)
public class CoinsJobsTest {

	/**
	 * Reassigned in each setUp because Robolectric makes a new application per test; the priority
	 * test reads the latest popup window from it.
	 */
	private Application app;

	/**
	 * Runs before every test so that each one starts from the seed data, logged in as the shared
	 * test mobile.
	 */
	@Before
	public void setUp() throws Exception {
		// Must come before the login: for a new application it settles and resets the server to
		// the seed and points dgj.backend at it, so the login below reaches fresh data.
		Backend.get();
		app = RuntimeEnvironment.getApplication();
		// Asserted so that a failed login stops the test here instead of surfacing later as
		// screens that never load.
		assertTrue(new UserJsonService(app).user2_login(OrdersJobsTest.MOBILE, "123456"));
		// The field is static, so a value left by an earlier test would otherwise satisfy the
		// waits and checks on it at once.
		ShadowPayTask.lastOrderInfo = null;
	}

	@After
	public void tearDown() {
		// Static and shared across tests in this class loader; a test that set it true would
		// otherwise make every later payment come back paid.
		ShadowPayTask.paid = false;
	}

	/**
	 * Throws a ClassCastException if the id is not a TextView and a NullPointerException if the
	 * activity has no such view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity hands out each recorded intent once. A start of another class fails
	 * the assert, and no start at all fails with a NullPointerException. The expected class is
	 * then built from that very intent so its extras reach onCreate.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void rabbitCoins_showBalanceAndGrants_thenTheIncomeRecord() throws Exception {
		final MyRabbitCoinActivity coins = Robolectric.buildActivity(MyRabbitCoinActivity.class).setup().get();
		// The red-packet group turns visible only once the coin data has arrived, so it marks the
		// point where the balance text is filled.
		Backend.waitFor(() -> coins.findViewById(R.id.red_packet_group).getVisibility() == View.VISIBLE);
		// The balance must match the backend user's rabbitCoin at the time of the check, not a
		// fixed number.
		assertEquals(String.valueOf(Backend.get().user(OrdersJobsTest.MOBILE).getInt("rabbitCoin")), text(coins, R.id.total_rabit_num_text));
		assertEquals(1, ((LinearLayout) coins.findViewById(R.id.red_packet_group)).getChildCount());
		assertEquals(1, ((LinearLayout) coins.findViewById(R.id.other_rabbit_group)).getChildCount());

		coins.findViewById(R.id.rightText).performClick();
		final TradeRecordActivity record = follow(coins, TradeRecordActivity.class);
		assertEquals("兔币收支记录", text(record, R.id.textview));
		// The pull-to-refresh wrapper holds a ListView, and header and footer views count in its
		// adapter.
		final ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) record.findViewById(R.id.pull_listview)).getRefreshableView();
		// More items than headers plus footers means at least one record row has loaded.
		Backend.waitFor(() -> record.findViewById(R.id.pull_listview).getVisibility() == View.VISIBLE
				&& rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
	}

	@Test
	public void buyRecord_showsThePurchasesWithTheirKindAndTime() throws Exception {
		final BuyRabbitCoinActivitv buy = Robolectric.buildActivity(BuyRabbitCoinActivitv.class).setup().get();
		buy.findViewById(R.id.rightText).performClick();
		final TradeRecordActivity record = follow(buy, TradeRecordActivity.class);
		assertEquals("兔币购买记录", text(record, R.id.textview));
		final ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) record.findViewById(R.id.pull_listview)).getRefreshableView();
		// Exactly one purchase. With one header and one footer, for example, the adapter count
		// must reach 3.
		Backend.waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1 + rows.getFooterViewsCount());
		// The first data row sits right after the headers, so its position is the header count.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("支付宝购买", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals("100", ((TextView) row.findViewById(R.id.text2)).getText().toString());
		assertEquals("2024-12-17 09:46", ((TextView) row.findViewById(R.id.text4)).getText().toString());
		assertEquals("￥90.0", ((TextView) row.findViewById(R.id.text5)).getText().toString());
	}

	@Test
	public void buyCoins_reachesThePayment_andTheUnpaidAnswerAddsNothing() throws Exception {
		final MyRabbitCoinActivity coins = Robolectric.buildActivity(MyRabbitCoinActivity.class).setup().get();
		coins.findViewById(R.id.buy_ticket_ll).performClick();
		final BuyRabbitCoinActivitv buy = follow(coins, BuyRabbitCoinActivitv.class);
		Backend.waitFor(() -> buy.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("售价￥200.0", text(buy, R.id.total_salary_text)); // the fourth tier is preselected

		GridView grid = (GridView) buy.findViewById(R.id.gridView);
		// Selects the second tier (position 1); the price text updates at once, with no wait.
		grid.performItemClick(null, 1, 1);
		assertEquals("售价￥50.0", text(buy, R.id.total_salary_text));
		buy.findViewById(R.id.quick_pay_text).performClick();
		final PayDetailActivity pay = follow(buy, PayDetailActivity.class);
		assertEquals("￥50.00", text(pay, R.id.pay_salary_text));

		// The balance is read before paying so the unpaid answer can be shown to change nothing.
		int before = Backend.get().user(OrdersJobsTest.MOBILE).getInt("rabbitCoin");
		pay.findViewById(R.id.confirm_text).performClick();
		// The failure toast ends the wait. After it, nothing was started and the pay screen stays
		// open.
		Backend.waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(ShadowPayTask.lastOrderInfo.length() > 0);
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());
		assertEquals(before, Backend.get().user(OrdersJobsTest.MOBILE).getInt("rabbitCoin"));
	}

	@Test
	public void typedAmount_isPricedByTier() throws Exception {
		final BuyRabbitCoinActivitv buy = Robolectric.buildActivity(BuyRabbitCoinActivitv.class).setup().get();
		Backend.waitFor(() -> buy.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		GridView grid = (GridView) buy.findViewById(R.id.gridView);
		grid.performItemClick(null, 4, 4); // the "other amount" cell after the four tiers
		com.ui.adapter.OrderTicketsAdapter adapter = (com.ui.adapter.OrderTicketsAdapter) grid.getAdapter();
		// A fresh view is asked of the grid's adapter for the extra cell. The price check passes
		// only if typing into that cell reaches total_salary_text.
		View cell = adapter.getView(4, null, grid);
		((android.widget.EditText) cell.findViewById(R.id.other_salary_edit)).setText("60");
		assertEquals("售价￥54.0", text(buy, R.id.total_salary_text)); // 60 falls in [50,100): rate 0.9
		buy.findViewById(R.id.quick_pay_text).performClick();
		follow(buy, PayDetailActivity.class).findViewById(R.id.confirm_text).performClick();
		// The order text is recorded in the background, so the test waits for it before reading.
		Backend.waitFor(() -> ShadowPayTask.lastOrderInfo != null);
		assertTrue(ShadowPayTask.lastOrderInfo, ShadowPayTask.lastOrderInfo.contains("total_fee=\"54.0\"")); // the order has that price
	}

	@Test
	public void tickets_unexpiredAndExpiredLists_andMyTicketsOpensBuying() throws Exception {
		final UnExpiredTicketActivity valid = Robolectric.buildActivity(UnExpiredTicketActivity.class).setup().get();
		// The ticket_type_text view exists only once a ticket row has been inflated, which marks
		// the list as loaded.
		Backend.waitFor(() -> valid.findViewById(R.id.ticket_type_text) != null);
		valid.findViewById(R.id.rightText).performClick();
		final ExpiredTicketActivity expired = follow(valid, ExpiredTicketActivity.class);
		Backend.waitFor(() -> expired.findViewById(R.id.ticket_type_text) != null);
		assertEquals("过期抢单票", text(expired, R.id.textview));

		// the count comes from user2/get, read when the 我的 tab opens
		Backend.get().user(OrdersJobsTest.MOBILE).put("investTicket", 3);
		// A fresh home is built after the backend change, so its user2/get request returns the new
		// count.
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		// Index 4 is the tab whose fragment reads the count.
		tabs.setCurrentTab(4);
		ShadowLooper.idleMainLooper();
		// The fragment is looked up by the current tab's tag to get the view it inflated.
		final View my = home.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
		// A visible body means the user2/get answer has arrived, so MyOrderTicketsActivity built
		// next shows that count.
		Backend.waitFor(() -> my.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		MyOrderTicketsActivity mine = Robolectric.buildActivity(MyOrderTicketsActivity.class).setup().get();
		com.constants.GlobalFlag.qd_ticket = 0;
		assertEquals("3", text(mine, R.id.order_ticket_number_text));
		mine.findViewById(R.id.to_buy_text).performClick();
		follow(mine, BuyRabbitCoinActivitv.class);
	}

	@Test
	public void buyOrderTickets_loadsItsPriceTiers_andAPaidAnswerOpensThePaymentResult() throws Exception {
		// Set before the activity is built so that the confirm click below gets the paid answer.
		ShadowPayTask.paid = true;
		final BuyOrderTicketsActivitv buy = Robolectric.buildActivity(BuyOrderTicketsActivitv.class).setup().get();
		Backend.waitFor(() -> buy.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("150.00元", text(buy, R.id.total_salary_text));
		buy.findViewById(R.id.quick_pay_text).performClick();
		Intent next = shadowOf(buy).getNextStartedActivity();
		// Both values travel as ints. 15000 fen divided by 100 gives the 150.00 shown on both
		// screens.
		assertEquals(100, next.getIntExtra("itemAmount", 0));
		assertEquals(15000, next.getIntExtra("pay_salary", 0));
		final PayDetailActivity pay = Robolectric.buildActivity(PayDetailActivity.class, next).setup().get();
		assertEquals("￥150.00", text(pay, R.id.pay_salary_text)); // pay_salary travels in fen

		pay.findViewById(R.id.confirm_text).performClick();
		// The paid answer finishes the pay screen, and the result screen is the next activity it
		// started.
		Backend.waitFor(() -> pay.isFinishing());
		PayResultActivity result = follow(pay, PayResultActivity.class);
		assertEquals("支付金额：  ￥150.00", text(result, R.id.pay_salary_text));
	}

	@Test
	public void priorityGrab_firstPurchaseNeedsCityAndDays_thenSavesPushSettings() throws Exception {
		// The controller is kept so the activity can be paused and resumed after the city is set.
		ActivityController<PriorityOrderActivity> controller = Robolectric.buildActivity(PriorityOrderActivity.class).setup();
		final PriorityOrderActivity prio = controller.get();
		Backend.waitFor(() -> prio.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		prio.findViewById(R.id.pay_text).performClick();
		// With no city chosen, paying stops at a toast and starts nothing.
		assertEquals("请选择要推送的城市", String.valueOf(ShadowToast.getTextOfLatestToast()));

		prio.findViewById(R.id.push_city_rl).performClick();
		// The city row opens the chooser with chooseCityTodo 3; only the extra is checked, not the
		// started screen.
		assertEquals(3, shadowOf(prio).getNextStartedActivity().getIntExtra("chooseCityTodo", 0));
		com.db.UserData.push_city = "全国"; // what ChooseCityActivity leaves for chooseCityTodo 3
		// Pausing and resuming makes the screen read push_city again, so the next click fails on
		// the missing period instead.
		controller.pause().resume();
		prio.findViewById(R.id.pay_text).performClick();
		assertEquals("请选择购买时段", String.valueOf(ShadowToast.getTextOfLatestToast()));
		prio.findViewById(R.id.purchase_days_rl).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 1);
		assertEquals("180.0元", text(prio, R.id.pay_salary_text)); // 7 days nationwide: 3 x 60
		prio.findViewById(R.id.pay_text).performClick();
		Intent pay = shadowOf(prio).getNextStartedActivity();
		assertEquals(PayDetailActivity.class.getName(), pay.getComponent().getClassName());
		// 180.0 yuan travels as 18000 fen, and the pay screen shows it back as 180.00.
		assertEquals(18000, pay.getIntExtra("pay_salary", 0));
		assertEquals("￥180.00", text(Robolectric.buildActivity(PayDetailActivity.class, pay).setup().get(), R.id.pay_salary_text));

		// once bought, the push settings are edited behind 修改 and saved
		Backend.get().user(OrdersJobsTest.MOBILE).put("pushSet", new org.json.JSONObject().put("isApply", true).put("isFirst", false).put("city", "全国"));
		// A new activity is built after the backend holds a bought pushSet, so it loads in the
		// bought state with the modify row visible.
		final PriorityOrderActivity bought = Robolectric.buildActivity(PriorityOrderActivity.class).setup().get();
		Backend.waitFor(() -> bought.findViewById(R.id.modify_ll).getVisibility() == View.VISIBLE);
		// The first click on modify_ll opens the settings for editing; the second one, after the
		// edits, saves them.
		bought.findViewById(R.id.modify_ll).performClick();
		bought.findViewById(R.id.user_type_rl).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(null, 2, 2);
		assertEquals("企业主", text(bought, R.id.user_type_text));
		((android.widget.EditText) bought.findViewById(R.id.min_salary_edit)).setText("5");
		bought.findViewById(R.id.modify_ll).performClick();
		// The save runs in the background; its success toast marks the point where the backend
		// holds the new pushSet.
		Backend.waitFor(() -> "推送设置保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		org.json.JSONObject saved = Backend.get().user(OrdersJobsTest.MOBILE).getJSONObject("pushSet");
		// The minimum amount is stored as the string "5", not as a number.
		assertEquals("5", saved.getString("minAmount"));
		assertEquals("3", saved.getString("wokingIdentity_value"));
	}

	@Test
	public void priorityChooseDay_firstDayIsPreselected_andNationwideCostsThreeTimes() throws Exception {
		final PriOrderChooseDayActivity days = Robolectric.buildActivity(PriOrderChooseDayActivity.class).setup().get();
		// Three period rows mean the periods have loaded.
		Backend.waitFor(() -> ((LinearLayout) days.findViewById(R.id.time_group)).getChildCount() == 3);
		// The first period is preselected, so a price shows before any click.
		assertEquals("10.0元", text(days, R.id.pay_salary_text));
		((LinearLayout) days.findViewById(R.id.time_group)).getChildAt(1).performClick();
		assertEquals("60.0元", text(days, R.id.pay_salary_text));

		com.db.UserData.push_city = "全国";
		// onResume is called directly so the screen reads push_city again and triples the price, 3
		// x 60 = 180.
		days.onResume();
		assertEquals("180.0元", text(days, R.id.pay_salary_text));
		// Cleared so the static city cannot reach later tests. The price already on screen is what
		// the pay click sends, which is 18000 fen.
		com.db.UserData.push_city = null;
		days.findViewById(R.id.pay_text).performClick();
		Intent next = shadowOf(days).getNextStartedActivity();
		assertEquals(18000, next.getIntExtra("pay_salary", 0));
		assertEquals(2, next.getIntExtra("pay_use", 0));
		assertEquals("￥180.00", text(Robolectric.buildActivity(PayDetailActivity.class, next).setup().get(), R.id.pay_salary_text));
	}
}
