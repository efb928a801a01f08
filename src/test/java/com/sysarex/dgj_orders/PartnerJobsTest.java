/*
 * Robolectric tests for the partner screens: the home overlay opening the partner page, binding a
 * pay account that then shows in get-cash, withdrawing the whole balance, the 50 minimum, exchange
 * and an empty balance. The login step resets this user's partner record to a 120.5 balance with
 * no bound account and an empty bill list, then logs in and fetches the user. Tests check both the
 * screens and the server's live partner and user objects, which they also edit before opening
 * screens. Every activity opened through open() is recorded and torn down in the @After step. It
 * shares the mobile number and the await, click and text helpers of ProductsJobsTest.
 */
package com.sysarex.dgj_orders;

import static com.sysarex.dgj_orders.ProductsJobsTest.await;
import static com.sysarex.dgj_orders.ProductsJobsTest.click;
import static com.sysarex.dgj_orders.ProductsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.BindPayAccountActivity;
import com.sysarex.dgj_orders.ui.activity.DTPartnerActivity;
import com.sysarex.dgj_orders.ui.activity.GetCashActivity;
import com.sysarex.dgj_orders.ui.activity.MainHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The partner screens, reached through the ARouter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PartnerJobsTest {
	BackendServer server;
	/**
	 * The server's own partner object: edits here are what the screens load, and assertions read
	 * the results from it.
	 */
	JSONObject partner;
	JSONObject me;
	Application app;

	@Before
	public void login() throws Exception {
		server = Backend.get();
		app = RuntimeEnvironment.getApplication();
		me = server.user(ProductsJobsTest.MOBILE);
		partner = me.getJSONObject("partner");
		// Each test starts from a 120.5 balance, empty pay-account name and account, and no
		// withdrawal in progress.
		partner.put("currentAmount", 120.5).put("alipayUserName", "").put("alipayUserAccount", "").put("inWithdraw", false);
		// An empty bill list lets tests count the records a withdrawal or exchange adds.
		me.put("bill", new JSONArray());
		UserJsonService users = new UserJsonService(app);
		assertTrue(users.user2_login(ProductsJobsTest.MOBILE, "123456"));
		// Runs after the puts above, so the fetched user carries the values just set.
		users.user2_get();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void homeOverlayOpensPartnerPageWithInviteCodeAndBalance() throws Exception {
		MainHomeActivity home = open(MainHomeActivity.class, null);
		click(home.findViewById(R.id.zhezhao_img));
		// The start is read from the application's shadow, where the routed start is recorded.
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals(DTPartnerActivity.class.getName(), route.getComponent().getClassName());

		DTPartnerActivity p = open(DTPartnerActivity.class, route);
		// The body turns visible once the partner data has loaded.
		await(() -> p.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("120.5", text(p, R.id.salary_text));
		assertEquals("3", text(p, R.id.invite_num_text));
		// The invite code is read through reflection from the screen's inventCode field and is
		// "DT" followed by the user id.
		assertEquals("DT" + me.getInt("id"), field(p, "inventCode"));
	}

	@Test
	public void accountBoundInBindScreenAppearsInGetCash() throws Exception {
		DTPartnerActivity p = open(DTPartnerActivity.class, null);
		await(() -> p.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		click(p.findViewById(R.id.getcash_text));
		// routed() fails here if the get-cash click started any other screen.
		GetCashActivity g = open(GetCashActivity.class, routed(GetCashActivity.class));
		await(() -> g.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("120.5", text(g, R.id.salary_text));
		assertEquals("提现支付宝：未设置", text(g, R.id.getcash_setting_text1));

		click(g.findViewById(R.id.getcash_setting_text2));
		BindPayAccountActivity b = open(BindPayAccountActivity.class, routed(BindPayAccountActivity.class));
		((EditText) b.findViewById(R.id.name_edit)).setText("张三");
		((EditText) b.findViewById(R.id.account_edit)).setText("zs@alipay.example");
		click(b.findViewById(R.id.bindcommit_text));
		// The bind screen confirms through a dialog; only after confirm does it finish.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		await(b::isFinishing);
		assertEquals("zs@alipay.example", partner.getString("alipayUserAccount"));
		// The get-cash screen, still open, now shows the new account, and its bind link is hidden.
		assertEquals("提现支付宝：zs@alipay.example", text(g, R.id.getcash_setting_text1));
		assertEquals(View.GONE, g.findViewById(R.id.getcash_setting_text2).getVisibility());
	}

	@Test
	public void withdrawalAboveTheMinimumShowsInTheBillList() throws Exception {
		// A bound account is set before opening, so the withdrawal gets past the account check.
		partner.put("alipayUserAccount", "zs@alipay.example");
		GetCashActivity g = openGetCash();
		click(g.findViewById(R.id.getcash_text));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text));
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("提现进行中…", text(g, R.id.getcash_text));
		// The full 120.5 is withdrawn, so both the screen and the server show 0.
		assertEquals("0.0", text(g, R.id.salary_text)); // the whole balance is withdrawn
		assertEquals(0.0, partner.getDouble("currentAmount"), 0.001);

		GetCashActivity again = openGetCash();
		ViewGroup bills = (ViewGroup) again.findViewById(R.id.detail_record_group);
		// A second screen reloads and shows the one bill record, a spend of -120.5.
		await(() -> bills.getChildCount() == 1);
		assertEquals("支付宝提现支出", text(bills.getChildAt(0), R.id.desc_text));
		assertEquals("-120.5", text(bills.getChildAt(0), R.id.salary_text));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void withdrawalUnderFiftyIsRefusedButExchangeGoesThrough() throws Exception {
		// 30 is below the minimum of 50 used by this screen.
		partner.put("alipayUserAccount", "zs@alipay.example").put("currentAmount", 30);
		GetCashActivity g = openGetCash();
		// The dialog count before the click proves no confirm dialog opens for the refused
		// withdrawal.
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(g.findViewById(R.id.getcash_text));
		assertEquals("提现金额满50元才可提取", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(0, me.getJSONArray("bill").length());

		click(g.findViewById(R.id.exchange_text));
		// The exchange dialog's root is reached through its amount field.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.salary_edit).getRootView();
		((EditText) dialog.findViewById(R.id.salary_edit)).setText("10");
		// An amount of 10 shows 10 in the exchange count here.
		assertEquals("10", text(dialog, R.id.rabbit_num_text));
		click(dialog.findViewById(R.id.confirm_text));
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// 30 minus 10 leaves 20.0, and the bill records withdrawType 2 for the exchange.
		assertEquals("20.0", text(g, R.id.salary_text));
		assertEquals(2, me.getJSONArray("bill").getJSONObject(0).getInt("withdrawType"));
	}

	@Test
	public void emptyBalanceDoesNotOpenGetCash() throws Exception {
		partner.put("currentAmount", 0);
		DTPartnerActivity p = open(DTPartnerActivity.class, null);
		await(() -> p.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		click(p.findViewById(R.id.getcash_text));
		assertEquals("余额不足，不能提现", ShadowToast.getTextOfLatestToast());
		// No screen starts at all when the balance is 0.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- helpers

	private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

	/** Starts the screen; @After destroys it, so it leaves EventBus before the next test. */
	private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create, start and resume before the activity is returned.
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	@org.junit.After
	public void close() {
		for (org.robolectric.android.controller.ActivityController<?> c : opened) {
			try {
				// Screens already finished by their own code may throw on this teardown; those are
				// ignored.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and torn down by the screen itself
			}
		}
	}

	private GetCashActivity openGetCash() throws Exception {
		// The get-cash screen reads the partner JSON from the "userInfo" extra, so the edits made
		// before opening reach it.
		Intent i = new Intent(app, GetCashActivity.class).putExtra("userInfo", partner.toString());
		GetCashActivity g = open(GetCashActivity.class, i);
		await(() -> g.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		return g;
	}

	/** The activity the ARouter stand-in started last, checked against the expected class. */
	private Intent routed(Class<?> cls) {
		// Takes the next started activity and removes it from the application shadow, failing if
		// its class differs.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses; a missing
		// field throws.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
