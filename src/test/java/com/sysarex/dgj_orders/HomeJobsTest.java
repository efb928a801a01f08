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

/** Home area (issue 5): the home shell, its order lists, the filter, the city choice and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {

	private static final String TOKEN = "home-test-token";
	private BackendServer backend;

	@Before
	public void login() throws Exception {
		backend = Backend.get();
		backend.db().getJSONObject("tokens").put(TOKEN, "13800000000");
		Map<String, String> user = new HashMap<String, String>();
		user.put("user_id", "1");
		user.put("user_token", TOKEN);
		user.put("user_authFlag", "1");
		new UserDataService(RuntimeEnvironment.getApplication()).saveData(user);
	}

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
		Backend.waitFor(() -> texts(activity.getWindow().getDecorView(), id).contains(text));
	}

	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private MainHomeActivity startHome() {
		return Robolectric.buildActivity(MainHomeActivity.class).setup().get();
	}

	private static void clickTab(MainHomeActivity home, int index) {
		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		tabs.getChildAt(index).findViewById(R.id.view_ll).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startWithStoredUserOpensHomeWithTheBackendsOrders() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		MainHomeActivity home = follow(splash.get(), MainHomeActivity.class);
		waitForText(home, R.id.name_text, "王先生");
		List<String> names = texts(home.getWindow().getDecorView(), R.id.name_text);
		assertTrue(names.toString(), names.contains("李女士") || names.size() >= 2);
	}

	@Test
	public void eachTabOpens() throws Exception {
		MainHomeActivity home = startHome();
		clickTab(home, 1);
		waitForText(home, R.id.name, "周先生");
		clickTab(home, 2);
		Backend.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("底价淘单") != null
				&& home.getSupportFragmentManager().findFragmentByTag("底价淘单").isVisible());
		waitForText(home, R.id.name_text, "刘先生 - 上班族");
		find(home.getWindow().getDecorView(), R.id.left_ll).performClick();
		Activity user = follow(home, UserDetailActiviy.class);
		waitForText(user, R.id.name_text, "李经理");
		clickTab(home, 3);
		Backend.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("我的单子").isVisible());
		clickTab(home, 4);
		Backend.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("个人中心").isVisible());
	}

	@Test
	public void filterNarrowsTheOrderList() throws Exception {
		MainHomeActivity home = startHome();
		waitForText(home, R.id.name_text, "王先生");
		home.findViewById(R.id.rightText).performClick();
		android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = window.getContentView();
		((EditText) content.findViewById(R.id.dk_salary_min_text)).setText("90000");
		content.findViewById(R.id.saixuan_text).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("已筛选", ((TextView) home.findViewById(R.id.rightText)).getText().toString());
		Backend.waitFor(() -> !texts(home.getWindow().getDecorView(), R.id.name_text).contains("王先生"));
		List<String> amounts = texts(home.getWindow().getDecorView(), R.id.salary_text);
		for (String amount : amounts) {
			assertTrue(amount, Integer.parseInt(amount) >= 90000);
		}
	}

	@Test
	public void chosenCityIsSavedBroadcastAndAskedFor() throws Exception {
		ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
		MainHomeActivity home = controller.get();
		waitForText(home, R.id.name_text, "王先生");
		home.findViewById(R.id.city_ll).performClick();
		controller.pause().stop();
		ChooseCityActivity choose = follow(home, ChooseCityActivity.class);
		assertEquals(1, choose.getIntent().getIntExtra("chooseCityTodo", 0));
		waitForText(choose, R.id.textview, "上海");
		for (View v : cityCells(choose.getWindow().getDecorView())) {
			if ("上海".equals(((TextView) v).getText().toString())) {
				((android.widget.GridView) v.getParent()).performItemClick(v, ((android.widget.GridView) v.getParent()).indexOfChild(v), 0);
				break;
			}
		}
		choose.findViewById(R.id.rightText).performClick();
		assertTrue(choose.isFinishing());
		assertEquals("上海", new UserDataService(choose).getChoosedCityStr());
		controller.restart().resume();
		Backend.waitFor(() -> !texts(home.getWindow().getDecorView(), R.id.name_text).contains("王先生"));
		waitForText(home, R.id.name_text, "李女士");
	}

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
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class).putExtra("chooseCityTodo", 2);
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
		((EditText) choose.findViewById(R.id.input_edittext)).setText("深");
		Backend.waitFor(() -> choose.findViewById(R.id.search_listview).getVisibility() == View.VISIBLE);
		android.widget.ListView results = (android.widget.ListView) choose.findViewById(R.id.search_listview);
		assertEquals("深圳", results.getAdapter().getView(0, null, results).findViewById(R.id.city_textview) instanceof TextView
				? ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.city_textview)).getText().toString() : "");
		results.performItemClick(null, 0, 0);
		choose.findViewById(R.id.rightText).performClick();
		assertEquals("深圳", com.db.UserData.verifyCity);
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
		assertTrue(new HaveReadService(home).isHaveRead(String.valueOf(orderId)));
	}

	@Test
	public void newSpeciesOrderGrabbedFromTheListAndDetailOpens() throws Exception {
		MainHomeActivity home = startHome();
		clickTab(home, 1);
		waitForText(home, R.id.name, "周先生");
		int invests = backend.db().getJSONArray("invests").length();
		find(home.getWindow().getDecorView(), R.id.grab_order).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		View ok = dialog.getWindow().getDecorView().findViewById(R.id.confirm);
		ok.performClick();
		Backend.waitFor(() -> backend.db().getJSONArray("invests").length() == invests + 1);

		View row = (View) find(home.getWindow().getDecorView(), R.id.name).getParent().getParent().getParent();
		row.performClick();
		NewThingsDetailActivity detail = follow(home, NewThingsDetailActivity.class);
		Backend.waitFor(() -> detail.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
		assertFalse(((TextView) detail.findViewById(R.id.name)).getText().toString().isEmpty());
	}

	@Test
	public void appServiceCountsShowTheBadgesAndTheVipDialogOpensThatOrder() throws Exception {
		MainHomeActivity home = startHome();
		Robolectric.buildService(AppService.class).create().startCommand(0, 1);
		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		TextView orderBadge = (TextView) tabs.getChildAt(3).findViewById(R.id.my_remind_text);
		TextView myBadge = (TextView) tabs.getChildAt(4).findViewById(R.id.my_remind_text);
		Backend.waitFor(() -> orderBadge.isShown() && myBadge.isShown());
		assertEquals("1", orderBadge.getText().toString());
		assertEquals("1", myBadge.getText().toString());
		View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("陈女士", ((TextView) dialog.findViewById(R.id.text2)).getText().toString());
		dialog.findViewById(R.id.confirm_text).performClick();
		assertEquals(4, follow(home, OrderDetailActivity.class).getIntent().getIntExtra("order_id", 0));
	}

	@Test
	public void vipBroadcastShowsTheBadge_itsDialogOpensMyExclusiveOrders_andDoubleBackExits() throws Exception {
		MainHomeActivity home = startHome();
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
		assertEquals("我的专属", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void ordersCheckScoresMissingSettings() throws Exception {
		OrdersCheckActivity check = Robolectric.buildActivity(OrdersCheckActivity.class).setup().get();
		Backend.waitFor(() -> check.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		check.findViewById(R.id.start_check_text).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertEquals("体检完成", ((TextView) check.findViewById(R.id.check2_text)).getText().toString());
		assertEquals("去设置", ((TextView) check.findViewById(R.id.company_setting_text)).getText().toString());
	}
}
