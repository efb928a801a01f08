/*
 * Tests the home shell and the screens it opens, against the test backend server. Login skips the
 * login call: each test writes a token into the backend's tokens table and stores a matching user
 * locally. Helpers walk the decor view tree for shown TextViews with a given id, wait until an
 * expected text appears, and follow recorded intents to the next screen. The tests cover each tab,
 * the filter popup, city choice and search, banners and order rows, grabbing new-species orders
 * with coins, the tao-dan lists, the AppService counts, the VIP broadcast and the order check
 * score.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.db.service.HaveReadService;
import com.db.service.UserDataService;
import com.sysarex.dgj_orders.ui.activity.ChooseCityActivity;
import com.sysarex.dgj_orders.ui.activity.MainHomeActivity;
import com.sysarex.dgj_orders.ui.activity.NewThingsDetailActivity;
import com.sysarex.dgj_orders.ui.activity.OrderDetailActivity;
import com.sysarex.dgj_orders.ui.activity.OrdersCheckActivity;
import com.sysarex.dgj_orders.ui.activity.SplashActivity;
import com.sysarex.dgj_orders.ui.activity.UserDetailActiviy;
import com.sysarex.dgj_orders.ui.activity.WebviewActivity;
import com.sysarex.dgj_orders.ui.service.AppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/** Home area: the home shell, its order lists, the filter, the city choice and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {

	/**
	 * Maps to the seed mobile in the backend's tokens table, so requests that carry it act as that
	 * user.
	 */
	private static final String TOKEN = "home-test-token";
	/**
	 * Kept so tests can read and change the backend's users and tables directly.
	 */
	private BackendServer backend;

	@Before
	public void login() throws Exception {
		backend = Backend.get();
		// Written after Backend.get, because for a new application that call resets the data to
		// the seed.
		backend.db().getJSONObject("tokens").put(TOKEN, "13800000000");
		Map<String, String> user = new HashMap<String, String>();
		user.put("user_id", "1");
		user.put("user_token", TOKEN);
		user.put("user_authFlag", "1");
		// Saved locally with the same token as above, so screens built afterwards send requests as
		// the seed user.
		new UserDataService(RuntimeEnvironment.getApplication()).saveData(user);
	}

	/**
	 * Collects depth first, in tree order. A view counts only if it matches the id, is a TextView
	 * and is shown, which also needs every ancestor visible. The result is an empty list when
	 * nothing matches.
	 */
	private static List<String> texts(View view, int id) {
		List<String> list = new ArrayList<String>();
		if (view.getId() == id && view instanceof TextView && view.isShown()) {
			list.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(texts(((ViewGroup) view).getChildAt(i), id));
			}
		}
		return list;
	}

	/**
	 * Returns the first shown view with the id in depth-first order, or null. A hidden match is
	 * passed over so that a shown one further on can still be found.
	 */
	private static View find(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		// The whole window is searched again on each pass. A text that never appears fails after
		// 10 s through Backend.waitFor.
		Backend.waitFor(() -> texts(activity.getWindow().getDecorView(), id).contains(text));
	}

	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Checked before the class, so a click that started nothing fails with this message rather
		// than a NullPointerException.
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private MainHomeActivity startHome() {
		return Robolectric.buildActivity(MainHomeActivity.class).setup().get();
	}

	/**
	 * Taps the view_ll inside the indicator at the given index, as a user would, instead of
	 * calling setCurrentTab.
	 */
	private static void clickTab(MainHomeActivity home, int index) {
		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		tabs.getChildAt(index).findViewById(R.id.view_ll).performClick();
		// Idling runs the fragment change the tab switch posted.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startWithStoredUserOpensHomeWithTheBackendsOrders() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Three seconds of looper time let the splash delay pass so it starts the next screen.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		MainHomeActivity home = follow(splash.get(), MainHomeActivity.class);
		waitForText(home, R.id.name_text, "王先生");
		List<String> names = texts(home.getWindow().getDecorView(), R.id.name_text);
		// The list must hold either the second seed name or at least two names, so it is more than
		// the one waited for.
		assertTrue(names.toString(), names.contains("李女士") || names.size() >= 2);
	}

	@Test
	public void eachTabOpens() throws Exception {
		MainHomeActivity home = startHome();
		clickTab(home, 1);
		waitForText(home, R.id.name, "周先生");
		clickTab(home, 2);
		// The fragment for a tab is found by its tag; the test waits until it exists and is
		// visible.
		Backend.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("底价淘单") != null
				&& home.getSupportFragmentManager().findFragmentByTag("底价淘单").isVisible());
		waitForText(home, R.id.name_text, "刘先生 - 上班族");
		// The first shown left_ll in the list opens the customer detail.
		find(home.getWindow().getDecorView(), R.id.left_ll).performClick();
		Activity user = follow(home, UserDetailActiviy.class);
		waitForText(user, R.id.name_text, "李经理");
		clickTab(home, 3);
		Backend.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("我的单子").isVisible());
		clickTab(home, 4);
		Backend.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("个人中心").isVisible());
	}

	/** The first home list (可抢订单). */
	private static View grabPage(MainHomeActivity home) {
		// Pages are child fragments of the 普通抢单 tab. The first list is the one whose status
		// argument is 0 and that already has a view.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().findFragmentByTag("普通抢单").getChildFragmentManager().getFragments()) {
			if (f.getArguments().getInt("status", -1) == 0 && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	/** The names the first home list shows. */
	private static List<String> grabbable(MainHomeActivity home) {
		View page = grabPage(home);
		// Empty while the page has no view yet, so the waits below keep polling instead of
		// failing.
		return page == null ? new ArrayList<String>() : texts(page, R.id.name_text);
	}

	@Test
	public void filterNarrowsTheOrderList() throws Exception {
		MainHomeActivity home = startHome();
		waitForText(home, R.id.name_text, "王先生");
		home.findViewById(R.id.rightText).performClick();
		// The filter popup is taken from the application shadow's latest popup window.
		android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = window.getContentView();
		((EditText) content.findViewById(R.id.dk_salary_min_text)).setText("90000");
		content.findViewById(R.id.saixuan_text).performClick();
		// Idled so the filter applies and the label changes before it is checked.
		ShadowLooper.idleMainLooper();
		assertEquals("已筛选", ((TextView) home.findViewById(R.id.rightText)).getText().toString());
		// Once the order below the minimum is gone, every salary shown must parse to 90000 or
		// more.
		Backend.waitFor(() -> !texts(home.getWindow().getDecorView(), R.id.name_text).contains("王先生"));
		List<String> amounts = texts(home.getWindow().getDecorView(), R.id.salary_text);
		for (String amount : amounts) {
			assertTrue(amount, Integer.parseInt(amount) >= 90000);
		}

		// a term of 6 to 12 months: the 12- and 6-month orders, not the 24- and 36-month ones
		home.findViewById(R.id.rightText).performClick();
		((EditText) content.findViewById(R.id.dk_salary_min_text)).setText("");
		((EditText) content.findViewById(R.id.dk_term_min_text)).setText("6");
		((EditText) content.findViewById(R.id.dk_term_max_text)).setText("12");
		content.findViewById(R.id.saixuan_text).performClick();
		// Exact list and order: the 12- and 6-month orders, in that order.
		Backend.waitFor(() -> grabbable(home).equals(java.util.Arrays.asList("王先生", "赵先生")));
		// The tip counts the filtered orders, here 2.
		assertEquals("按您的条件筛选出2单", ((TextView) grabPage(home).findViewById(R.id.refresh_tips_text)).getText().toString());
		// and with a housing fund (有公积金): only the one of them that has it
		home.findViewById(R.id.rightText).performClick();
		android.widget.GridView funds = (android.widget.GridView) content.findViewById(R.id.housingfound_gridview);
		// Position 1 of the housing-fund grid is added to the term limits still set.
		funds.performItemClick(null, 1, 1);
		content.findViewById(R.id.saixuan_text).performClick();
		Backend.waitFor(() -> grabbable(home).equals(java.util.Arrays.asList("王先生")));
	}

	@Test
	public void chosenCityIsSavedBroadcastAndAskedFor() throws Exception {
		ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
		MainHomeActivity home = controller.get();
		waitForText(home, R.id.name_text, "王先生");
		home.findViewById(R.id.city_ll).performClick();
		// Home is paused and stopped as when another screen covers it, so restart and resume later
		// make it reload for the new city.
		controller.pause().stop();
		ChooseCityActivity choose = follow(home, ChooseCityActivity.class);
		// Opened from home with chooseCityTodo 1.
		assertEquals(1, choose.getIntent().getIntExtra("chooseCityTodo", 0));
		waitForText(choose, R.id.textview, "上海");
		for (View v : cityCells(choose.getWindow().getDecorView())) {
			if ("上海".equals(((TextView) v).getText().toString())) {
				((android.widget.GridView) v.getParent()).performItemClick(v, ((android.widget.GridView) v.getParent()).indexOfChild(v), 0);
				break;
			}
		}
		choose.findViewById(R.id.rightText).performClick();
		// Confirming finishes the chooser.
		assertTrue(choose.isFinishing());
		assertEquals("上海", new UserDataService(choose).getChoosedCityStr());
		// Restart and resume make home read the saved city again and reload, which drops the
		// orders of the earlier city.
		controller.restart().resume();
		Backend.waitFor(() -> !texts(home.getWindow().getDecorView(), R.id.name_text).contains("王先生"));
		waitForText(home, R.id.name_text, "李女士");
	}

	/**
	 * Unlike texts, this keeps views with the id whether or not they are shown.
	 */
	private static List<View> cityCells(View view) {
		List<View> list = new ArrayList<View>();
		if (view.getId() == R.id.textview) {
			list.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(cityCells(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	@Test
	public void citySearchShowsMatchesAndOnlyReceiveCityIsSaved() throws Exception {
		// chooseCityTodo 2 is the mode whose choice goes only to UserData.verifyCity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class).putExtra("chooseCityTodo", 2);
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
		((EditText) choose.findViewById(R.id.input_edittext)).setText("深");
		Backend.waitFor(() -> choose.findViewById(R.id.search_listview).getVisibility() == View.VISIBLE);
		android.widget.ListView results = (android.widget.ListView) choose.findViewById(R.id.search_listview);
		// Yields an empty string if the row's view is not a TextView, so the assert fails on the
		// value instead of a cast.
		assertEquals("深圳", results.getAdapter().getView(0, null, results).findViewById(R.id.city_textview) instanceof TextView
				? ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.city_textview)).getText().toString() : "");
		results.performItemClick(null, 0, 0);
		choose.findViewById(R.id.rightText).performClick();
		assertEquals("深圳", com.db.UserData.verifyCity);
		// The chosen-city setting stays empty, so this mode saved nothing there.
		assertEquals("", new UserDataService(choose).getChoosedCityStr());
	}

	@Test
	public void bannersOpenTheWebPageAndTheCheckScreen_orderOpensDetailAndIsMarkedRead() throws Exception {
		MainHomeActivity home = startHome();
		waitForText(home, R.id.name_text, "王先生");
		View banner = find(home.getWindow().getDecorView(), R.id.imgview);
		assertNotNull(banner);
		banner.performClick();
		WebviewActivity web = follow(home, WebviewActivity.class);
		assertEquals("抢单攻略", ((TextView) web.findViewById(R.id.textview)).getText().toString());
		assertEquals("https://example.invalid/page1", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		View row = find(home.getWindow().getDecorView(), R.id.item_root);
		row.performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		int orderId = detail.getIntExtra("order_id", 0);
		// The order id from the started intent is already marked read once the row is tapped.
		assertTrue(new HaveReadService(home).isHaveRead(String.valueOf(orderId)));
	}

	/** The shown new-species row of the customer. */
	private static View newSpeciesRow(View root, String name) {
		// Only rows currently inflated in the first shown list are searched. A name with no such
		// row throws AssertionError.
		ViewGroup list = (ViewGroup) find(root, R.id.xrecyclerView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View name_text = list.getChildAt(i).findViewById(R.id.name);
			if (name_text != null && name.equals(((TextView) name_text).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void newSpeciesOrderGrabbedFromTheListAndDetailOpens() throws Exception {
		// The backend's live user object: the wait below sees the balance change through it
		// without reading it again.
		org.json.JSONObject me = backend.user("13800000000");
		int coins = me.getInt("rabbitCoin");
		UserDataService cities = new UserDataService(RuntimeEnvironment.getApplication());
		// Saved before home is built so the new-species list starts with that city.
		cities.saveChoosedCity("上海");
		ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
		MainHomeActivity home = controller.get();
		View decor = home.getWindow().getDecorView();
		clickTab(home, 1);
		waitForText(home, R.id.name, "吴女士");
		assertFalse(texts(decor, R.id.name).contains("周先生")); // an order of 北京
		cities.saveChoosedCity("北京,上海");
		// Pause and resume reload the list for the two cities now saved.
		controller.pause().resume();
		waitForText(home, R.id.name, "周先生");

		// each order costs the price its button and the dialog ask
		assertEquals("15兔币抢单", text(newSpeciesRow(decor, "吴女士"), R.id.grab_order));
		View row = newSpeciesRow(decor, "周先生");
		assertEquals("8兔币抢单", text(row, R.id.grab_order));
		row.findViewById(R.id.grab_order).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The dialog states the row's own price, 8 coins, before charging.
		assertEquals("您将要消费8个兔币", text(dialog.getWindow().getDecorView(), R.id.title));
		dialog.getWindow().getDecorView().findViewById(R.id.confirm).performClick();
		// Confirming charges in the background; the wait ends when the balance is 8 lower.
		Backend.waitFor(() -> me.getInt("rabbitCoin") == coins - 8);

		// the detail of one not grabbed (its row opens it) offers the grab at its price and holds the mobile back;
		// the grabbed one's shows it
		newSpeciesRow(decor, "吴女士").performClick();
		NewThingsDetailActivity other = follow(home, NewThingsDetailActivity.class);
		Backend.waitFor(() -> other.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
		assertEquals("15兔币抢单", text(other.getWindow().getDecorView(), R.id.grab_order));
		assertEquals("抢单后可查看电话", text(other.getWindow().getDecorView(), R.id.phone_number));
		// Order 201 is opened directly by id and shows the grabbed state, with the call action.
		Intent grabbed = new Intent(home, NewThingsDetailActivity.class).putExtra("order_id", 201);
		NewThingsDetailActivity mine = Robolectric.buildActivity(NewThingsDetailActivity.class, grabbed).setup().get();
		Backend.waitFor(() -> mine.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
		assertEquals("拨打电话", text(mine.getWindow().getDecorView(), R.id.grab_order));
		assertEquals("立即联系", text(mine.getWindow().getDecorView(), R.id.phone_number));

		// grabbed, it is not listed again: 北京 alone now has none to grab
		cities.saveChoosedCity("北京");
		controller.pause().resume();
		// After the reload the list is empty and its no-data text shows.
		Backend.waitFor(() -> texts(decor, R.id.name).isEmpty());
		assertTrue(texts(decor, R.id.nodata_textview).contains("暂无该城市区域下的新物种单子"));
	}

	@Test
	public void newSpeciesGrabRefusedForShortCoinsIsNoGrab() throws Exception {
		// A balance of 10 is below the order's price of 15.
		backend.user("13800000000").put("rabbitCoin", 10);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewThingsDetailActivity.class).putExtra("order_id", 202);
		NewThingsDetailActivity detail = Robolectric.buildActivity(NewThingsDetailActivity.class, intent).setup().get();
		Backend.waitFor(() -> detail.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.grab_order).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// The dialog closing marks the point where the refused answer came back.
		Backend.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, backend.user("13800000000").getInt("rabbitCoin"));
		// Neither the balance nor the invests table changes, and the button still offers the grab.
		assertEquals(0, backend.db().getJSONArray("invests").length());
		assertEquals("兔币不足", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("15兔币抢单", text(detail.getWindow().getDecorView(), R.id.grab_order));
	}

	@Test
	public void taoDanListsAreTheChosenCitysOrders() throws Exception {
		UserDataService cities = new UserDataService(RuntimeEnvironment.getApplication());
		cities.saveChoosedCity("上海");
		MainHomeActivity shanghai = startHome();
		clickTab(shanghai, 2);
		waitForText(shanghai, R.id.loading_txt, "还没有该城市区域下可淘的单子");
		((android.support.v4.view.ViewPager) find(shanghai.getWindow().getDecorView(), R.id.viewpager)).setCurrentItem(1);
		waitForText(shanghai, R.id.nodata_textview, "暂无该城市区域下的新物种淘单");

		cities.saveChoosedCity("北京");
		MainHomeActivity beijing = startHome();
		clickTab(beijing, 2);
		waitForText(beijing, R.id.name_text, "刘先生 - 上班族");
		((android.support.v4.view.ViewPager) find(beijing.getWindow().getDecorView(), R.id.viewpager)).setCurrentItem(1);
		waitForText(beijing, R.id.name, "郑先生");
		// Only the one new-species name shows on that page.
		assertEquals(java.util.Arrays.asList("郑先生"), texts(beijing.getWindow().getDecorView(), R.id.name)); // not the 闪贷 orders
	}

	@Test
	public void appServiceCountsShowTheBadgesAndTheVipDialogOpensThatOrder() throws Exception {
		MainHomeActivity home = startHome();
		// The service is created and started directly, with flags 0 and start id 1, so its counts
		// reach the home badges.
		Robolectric.buildService(AppService.class).create().startCommand(0, 1);
		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		TextView orderBadge = (TextView) tabs.getChildAt(3).findViewById(R.id.my_remind_text);
		TextView myBadge = (TextView) tabs.getChildAt(4).findViewById(R.id.my_remind_text);
		// Both badges must be shown before their numbers are read.
		Backend.waitFor(() -> orderBadge.isShown() && myBadge.isShown());
		assertEquals("1", orderBadge.getText().toString());
		assertEquals("1", myBadge.getText().toString());
		View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("陈女士", ((TextView) dialog.findViewById(R.id.text2)).getText().toString());
		dialog.findViewById(R.id.confirm_text).performClick();
		OrderDetailActivity detail = follow(home, OrderDetailActivity.class);
		assertEquals(4, detail.getIntent().getIntExtra("order_id", 0));
		Backend.waitFor(() -> detail.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		com.net.service.UserJsonService counts = new com.net.service.UserJsonService(home);
		assertEquals(0, counts.qd_vipLoan_unreadCount()); // opened: read, though not answered yet
		assertEquals(1, counts.vipLoan_check().optInt("count"));
	}

	@Test
	public void vipBroadcastShowsTheBadge_itsDialogOpensMyExclusiveOrders_andDoubleBackExits() throws Exception {
		MainHomeActivity home = startHome();
		// A count of 12 sent on this action shows on the badge as "9+".
		Intent vip = new Intent("com.sysarex.dgj_orders.my_viporder_dialogtips_action").putExtra("viporder_dialogtips_count", 12);
		home.sendBroadcast(vip);
		ShadowLooper.idleMainLooper();
		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		TextView badge = (TextView) tabs.getChildAt(3).findViewById(R.id.my_remind_text);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("9+", badge.getText().toString());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.confirm_text).performClick();
		ShadowLooper.idleMainLooper();
		android.support.v4.app.Fragment orders = home.getSupportFragmentManager().findFragmentByTag("我的单子");
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) orders.getView().findViewById(R.id.viewpager);
		// Confirming the dialog switches to the 我的单子 tab and selects the 我的专属 page of its pager.
		assertEquals("我的专属", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

		home.onBackPressed();
		// The first back press does not finish home; the second does.
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void ordersCheckScoresMissingSettings() throws Exception {
		OrdersCheckActivity check = Robolectric.buildActivity(OrdersCheckActivity.class).setup().get();
		Backend.waitFor(() -> check.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		check.findViewById(R.id.start_check_text).performClick();
		// Six seconds of looper time let the check run to its finished state.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertEquals("体检完成", ((TextView) check.findViewById(R.id.check2_text)).getText().toString());
		assertEquals("去设置", ((TextView) check.findViewById(R.id.company_setting_text)).getText().toString());
		// Each of the five items counts once: 10 points off per item still to set.
		int unset = 0;
		for (int id : new int[] { R.id.company_setting_text, R.id.zhuanshudan_setting_text, R.id.push_setting_text, R.id.head_setting_text, R.id.showgps_setting_text }) {
			if ("去设置".equals(((TextView) check.findViewById(id)).getText().toString())) unset++;
		}
		// The score is 100 less 10 per unset item; with two unset, for example, it reads "80".
		assertEquals("" + (100 - 10 * unset), ((TextView) check.findViewById(R.id.check1_text)).getText().toString());
	}
}
