/*
 * Robolectric tests for the "my orders" tab and its pages, the status and date filter popup, order
 * search, browse history, exclusive orders and the paid-order record, checking the rows each
 * screen lists and the detail intent a row starts. setUp logs one fixed user in and builds the
 * backend state the tests count on: four grabs, one followed, one audited with invest info added,
 * and one flagged vipFlag 1 straight in the server's invests array. Some tests edit that array
 * further before opening a screen, so any change to the data must come before the screen loads.
 * The helpers find the tab fragment, a page by index, its recycler list, its data-row count, and
 * the first shown view with an id.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.net.service.AuthJsonService;
import com.net.service.OrdersJsonService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.BrowseRecordActivity;
import com.sysarex.dgj_orders.ui.activity.MainHomeActivity;
import com.sysarex.dgj_orders.ui.activity.OrderDetailActivity;
import com.sysarex.dgj_orders.ui.activity.PayRecordActivity;
import com.sysarex.dgj_orders.ui.activity.SearchOrdersActivity;
import com.sysarex.dgj_orders.ui.activity.VipOrderActivity;
import com.ui.fragment.MyOrderVpFg;
import com.ui.fragment.NewDanFg;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** My orders tab (pages, filter), search, browse history, paid-order record. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

	static final String MOBILE = "13700000007";

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The result is not kept here; later code fetches it again where it reads the database.
		Backend.get();
		app = RuntimeEnvironment.getApplication();
		// Setup stops here if the login fails, since every grab below runs as this user.
		assertTrue(new UserJsonService(app).user2_login(MOBILE, "123456"));
		// grabbed by this user before each test (the stand-in starts each from the seed): loans 2 (followed), 3 (audit passed, loan proof), 6 (exclusive), new-species 202
		OrdersJsonService orders = new OrdersJsonService(app);
		// Only the returned investId is kept, because follow, process update and invest info are
		// all keyed by the grab, not by the loan id.
		int followed = orders.index2_investLoan(2, 0).getInt("investId");
		int audited = orders.index2_investLoan(3, 0).getInt("investId");
		int exclusive = orders.index2_investLoan(6, 0).getInt("investId");
		// The only grab made with 1 as the second argument; its investId is not needed.
		orders.index2_investLoan(202, 1);
		// Makes the followed page (pager index 2) list exactly one row.
		assertTrue(orders.qd_follow(followed));
		// The status filter test later expects this grab, together with the invest info added
		// next, to be the single row under 放款成功.
		assertTrue(orders.invest_updateProcess(audited, 6, 1, "审核通过"));
		assertTrue(new AuthJsonService(app).index2_addInvestInfo(audited, 50000, 12, "2026-01-05", 1, 0.8, "", "", "", 0, ""));
		// Writes straight into the server's data, with no service call; vipFlag 1 on the loan-6
		// grab makes it the one row of the exclusive page (index 3).
		JSONArray invests = Backend.get().db().getJSONArray("invests"); // loan 6 stands for an exclusive order pushed to me
		for (int i = 0; i < invests.length(); i++) {
			// Matched by the investId the grab returned, because the array also holds other rows.
			if (invests.getJSONObject(i).getInt("investId") == exclusive) {
				invests.getJSONObject(i).put("vipFlag", 1);
			}
		}
	}

	/**
	 * Tab 3 is the orders tab; idling the main looper lets the tab fragment attach before it is
	 * looked up by the current tab tag.
	 */
	private MyOrderVpFg openMyOrdersTab() throws Exception {
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		return (MyOrderVpFg) home.getSupportFragmentManager().findFragmentByTag(
				((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	/**
	 * Throws if the page has no view yet, so call it only on a page that page() returned.
	 */
	private static RecyclerView list(Fragment page) {
		return (RecyclerView) page.getView().findViewById(R.id.xrecyclerView);
	}

	/**
	 * Returns the first attached child page whose index matches, or null when the pager has not
	 * built it yet.
	 */
	private static Fragment page(MyOrderVpFg tab, int index) {
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			// A NewDanFg page counts as index 1 whatever its arguments; other pages use their
			// "pos" argument, with -1 when it is absent, so they never match. A page without a
			// view is skipped.
			if ((f instanceof NewDanFg ? 1 : f.getArguments().getInt("pos", -1)) == index && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	/** The rows an XRecyclerView shows, without its header and footer. */
	private static int rows(RecyclerView list) {
		// Subtracts the header and the footer, so three orders give an adapter count of 5.
		return list.getAdapter().getItemCount() - 2;
	}

	/** The first shown view with the id under root, or null. */
	private static View shown(View root, int id) {
		// Depth-first search in child order; isShown() is false when any ancestor is hidden, so
		// views on hidden pages are passed over.
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		// The instanceof check inside the loop condition lets a plain View end the loop before any
		// cast.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = shown(((ViewGroup) root).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void myOrdersTab_eachPageListsMyOrders_andARowOpensTheDetail() throws Exception {
		MyOrderVpFg tab = openMyOrdersTab();
		final Fragment all = page(tab, 0);
		// The all page shows three rows: the grabs made with 0 as the second argument (loans 2, 3
		// and 6).
		Backend.waitFor(() -> rows(list(all)) == 3);

		ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.viewpager);
		// Each page change is followed by a looper idle so the pager creates that page before
		// page() looks for it.
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		final Fragment newSpecies = page(tab, 1);
		// This page is checked through a shown name view rather than a row count.
		Backend.waitFor(() -> shown(newSpecies.getView(), R.id.name) != null);
		assertEquals("吴女士", ((TextView) shown(newSpecies.getView(), R.id.name)).getText().toString());
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		final Fragment exclusive = page(tab, 3);
		Backend.waitFor(() -> rows(list(exclusive)) == 1);
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		final Fragment followed = page(tab, 2);
		Backend.waitFor(() -> rows(list(followed)) == 1);

		RecyclerView rv = list(followed);
		// Without measure and layout the RecyclerView creates no child views, and findViewById
		// would find no row.
		rv.measure(0, 0);
		rv.layout(0, 0, 1080, 1920);
		View row = rv.findViewById(R.id.item_root);
		assertEquals("李女士", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
		row.performClick();
		// getNextStartedActivity removes the intent it returns, so it can be read only once.
		Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// The extra carries the loan id (2), not the investId of the grab.
		assertEquals(2, next.getIntExtra("order_id", 0));
	}

	@Test
	public void statusFilter_narrowsTheListThroughTheBroadcast() throws Exception {
		MyOrderVpFg tab = openMyOrdersTab();
		final Fragment all = page(tab, 0);
		Backend.waitFor(() -> rows(list(all)) == 3);

		tab.getView().findViewById(R.id.rightText).performClick();
		// The filter popup is read from the application's shadow, which keeps the latest popup
		// window.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		android.widget.GridView status = (android.widget.GridView) popup.findViewById(R.id.status_gridview);
		// Selects status position 4; the expected single row is the audited grab that has invest
		// info.
		status.performItemClick(null, 4, 4); // 放款成功: the audited order whose loan proof went in
		popup.findViewById(R.id.saixuan_text).performClick();
		// Per the test name the filter reaches the list through a broadcast, and the idle delivers
		// it.
		ShadowLooper.idleMainLooper();

		assertEquals("已筛选", ((TextView) tab.getView().findViewById(R.id.rightText)).getText().toString());
		// The label is checked first, then the list narrows from 3 rows to 1.
		Backend.waitFor(() -> rows(list(all)) == 1);
		RecyclerView rv = list(all);
		rv.measure(0, 0);
		rv.layout(0, 0, 1080, 1920);
		assertEquals("放款成功", ((TextView) rv.findViewById(R.id.item_root).findViewById(R.id.status_text)).getText().toString());
	}

	@Test
	public void dateFilter_rejectsAHalfRange_andEmptyPagesShowTheirHints() throws Exception {
		// Clearing followFlag on every grab leaves the followed page empty, so its hint can be
		// checked.
		JSONArray invests = Backend.get().db().getJSONArray("invests"); // nothing followed any more
		for (int i = 0; i < invests.length(); i++) {
			invests.getJSONObject(i).put("followFlag", 0);
		}
		MyOrderVpFg tab = openMyOrdersTab();
		final Fragment all = page(tab, 0);
		Backend.waitFor(() -> rows(list(all)) == 3);

		tab.getView().findViewById(R.id.rightText).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.start_time_edit)).setText("20990101");
		popup.findViewById(R.id.saixuan_text).performClick();
		// With only a start date the confirm does nothing: the label keeps its plain text and no
		// filter is set.
		assertEquals("筛选", ((TextView) tab.getView().findViewById(R.id.rightText)).getText().toString());

		((EditText) popup.findViewById(R.id.end_time_edit)).setText("20991231");
		popup.findViewById(R.id.saixuan_text).performClick();
		ShadowLooper.idleMainLooper();
		Backend.waitFor(() -> all.getView().findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
		assertEquals("暂无此状态下的单子哦", ((TextView) all.getView().findViewById(R.id.nodata_textview)).getText().toString());

		ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		final Fragment followed = page(tab, 2);
		// The followed page has its own hint text, separate from the filter hint.
		Backend.waitFor(() -> followed.getView().findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
		assertEquals("您还没有关注过单子，请先去关注吧", ((TextView) followed.getView().findViewById(R.id.nodata_textview)).getText().toString());
	}

	@Test
	public void search_findsMyOrderByBorrowerName_andAnUnknownKeyShowsTheEmptyView() throws Exception {
		MyOrderVpFg tab = openMyOrdersTab();
		tab.getView().findViewById(R.id.search_img).performClick();
		Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
		// Built from the intent the search icon started, so the screen gets whatever extras the
		// tab passed.
		final SearchOrdersActivity search = Robolectric.buildActivity(SearchOrdersActivity.class, intent).setup().get();

		((EditText) search.findViewById(R.id.search_edit)).setText("赵");
		search.findViewById(R.id.search_text).performClick();
		final RecyclerView rv = (RecyclerView) search.findViewById(R.id.recyclerView);
		// The single-character key matches one of this user's orders.
		Backend.waitFor(() -> rv.getAdapter().getItemCount() == 1);

		((EditText) search.findViewById(R.id.search_edit)).setText("不存在的人");
		search.findViewById(R.id.search_text).performClick();
		Backend.waitFor(() -> search.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
		// The old result is cleared: the adapter is empty, not just hidden behind the empty view.
		assertEquals(0, rv.getAdapter().getItemCount());
	}

	@Test
	public void browseRecord_showsTheOrderOpenedFromTheHomeList() throws Exception {
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		final View root = home.getWindow().getDecorView();
		Backend.waitFor(() -> shown(root, R.id.item_root) != null);
		// The name is read before the click so the browse record can be compared with it.
		String name = ((TextView) shown(root, R.id.item_root).findViewById(R.id.name_text)).getText().toString();
		// Per the test name, opening the detail from the home list is what puts the order in the
		// browse record; the detail screen itself is never built.
		shown(root, R.id.item_root).performClick();
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.browse_record_ll).performClick();
		// Tab 4 holds the browse-record entry; the screen is built from the intent that click
		// started.
		BrowseRecordActivity record = Robolectric.buildActivity(BrowseRecordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final View list = record.findViewById(R.id.recyclerView);
		Backend.waitFor(() -> shown(list, R.id.name_text) != null);
		assertEquals(name, ((TextView) shown(list, R.id.name_text)).getText().toString());
	}

	@Test
	public void browseRecord_emptyShowsTheHint() throws Exception {
		// Opened without any browsing in this test, so the empty view must appear.
		BrowseRecordActivity empty = Robolectric.buildActivity(BrowseRecordActivity.class).setup().get();
		Backend.waitFor(() -> empty.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
	}

	@Test
	public void vipOrders_listTheOrdersPushedToMe_andARowOpensTheDetail() throws Exception {
		final VipOrderActivity vip = Robolectric.buildActivity(VipOrderActivity.class).setup().get();
		final View list = vip.findViewById(R.id.pull_listview);
		Backend.waitFor(() -> shown(list, R.id.name_text) != null);
		// The row is found among shown views; the ListView's header takes position 0.
		assertEquals("陈女士 - 企业主", ((TextView) shown(list, R.id.name_text)).getText().toString());
		android.widget.ListView rows = ((PullToRefreshListView) list).getRefreshableView();
		// Builds row 1 fresh from the adapter and reads the third pair in its horizontal group,
		// the monthly income.
		View income = ((ViewGroup) rows.getAdapter().getView(1, null, rows).findViewById(R.id.horizon_group)).getChildAt(2);
		assertEquals("月收入(元)", ((TextView) income.findViewById(R.id.key_text)).getText().toString());
		assertEquals("￥12000", ((TextView) income.findViewById(R.id.value_text)).getText().toString());
		// Position 1 is the first data row after the pull-to-refresh header; the expected order id
		// is 4.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent next = shadowOf(vip).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("order_id", 0));
	}

	@Test
	public void payRecord_listsOrdersWithALoanProof_andOpensTheDetail() throws Exception {
		final PayRecordActivity record = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
		final View list = record.findViewById(R.id.pull_listview);
		Backend.waitFor(() -> shown(list, R.id.name_text) != null);
		assertEquals("赵先生", ((TextView) shown(list, R.id.name_text)).getText().toString());
		((PullToRefreshListView) list).getRefreshableView().performItemClick(null, 1, 1);
		Intent next = shadowOf(record).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// Order 3 is the loan whose grab got the passed audit and invest info in setUp.
		assertEquals(3, next.getIntExtra("order_id", 0));
	}
}
