/*
 * Tests simulate push notification clicks through the push agent and check which activity the
 * application starts. The detail screens are then built from those intents and waited on until
 * their data has loaded. The alias tests check that logging in, or opening the splash while logged
 * in, binds exactly the user's id as the push alias under one alias type. Each order test first
 * logs in through the user service, so the detail requests run as that account.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.LoginRegActivity;
import com.sysarex.dgj_orders.ui.activity.MainHomeActivity;
import com.sysarex.dgj_orders.ui.activity.NewThingsDetailActivity;
import com.sysarex.dgj_orders.ui.activity.OrderDetailActivity;
import com.sysarex.dgj_orders.ui.activity.SplashActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.utils.ApplicationUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;

import stubs.backend.BackendServer;

/** Push jobs: a notification click opens the order it names; the push alias follows the user (login, splash). */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * Mobile of the test account; myId reads this account's numeric id from the backend.
	 */
	private static final String ME = "13700000015";
	/**
	 * Alias type the assertions query; after a bind it must hold a single entry, the user id as a
	 * string.
	 */
	private static final String ALIAS_TYPE = "SXJS_DGJ_UMESSAGE_ALIAS";

	private BackendServer backend;
	private Application app;

	@Before
	public void setUp() {
		// setUp runs before each test, so every test gets the backend and the application afresh.
		backend = Backend.get();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Aliases are compared as strings, so the backend's integer id is converted with
	 * String.valueOf.
	 */
	private String myId() throws Exception {
		return String.valueOf(backend.user(ME).getInt("id"));
	}

	/** The push server's message for a notification with these extras (null = left out), clicked; returns what the app started. */
	private Intent click(String loanId, String loanType) throws Exception {
		// putOpt skips null values, so a null argument leaves the key out instead of storing a
		// null; the second half of the first test relies on this.
		JSONObject extra = new JSONObject().putOpt("loanId", loanId).putOpt("loanType", loanType);
		PushAgent.getInstance(app).simulateNotificationClick(new UMessage(new JSONObject().put("extra", extra)));
		// getNextStartedActivity consumes the intent and returns null when nothing was started;
		// the last check of the second test depends on that.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the click starts an activity from the application
	 * context, not from an activity.
	 */
	private static void assertOpens(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static OrderDetailActivity orderDetail(Intent intent) throws Exception {
		// Building from the click's own intent keeps its extras, such as isFromPush and the order
		// id.
		final OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		Backend.waitFor(() -> a.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void orderPushClick_opensThatOrder_backGoesToSplashUnlessTheAppRuns() throws Exception {
		assertTrue(new UserJsonService(app).user2_login(ME, "123456"));
		// Order id "3" with loanType "1" must open the order detail marked as coming from a push.
		Intent intent = click("3", "1");
		assertOpens(OrderDetailActivity.class, intent);
		assertTrue(intent.getBooleanExtra("isFromPush", false));
		OrderDetailActivity detail = orderDetail(intent);
		assertEquals("赵先生", text(detail, R.id.name_text));
		// With no home screen marked as entered, back must start the splash as well as finish the
		// detail.
		detail.findViewById(R.id.leftImg).performClick();
		assertEquals(SplashActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());

		// No loanType counts as an ordinary order; with the home screen alive, back only closes the detail.
		ApplicationUtil.markEnterApp(app);
		intent = click("4", null);
		assertOpens(OrderDetailActivity.class, intent);
		detail = orderDetail(intent);
		assertEquals("陈女士", text(detail, R.id.name_text));
		detail.findViewById(R.id.leftImg).performClick();
		// Null here means back started nothing and only closed the screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void newSpeciesPushOpensItsDetail_otherPushesOpenTheSplash() throws Exception {
		assertTrue(new UserJsonService(app).user2_login(ME, "123456"));
		// loanType "2" routes to the new-things detail instead of the order detail.
		Intent intent = click("201", "2");
		assertOpens(NewThingsDetailActivity.class, intent);
		final NewThingsDetailActivity detail = Robolectric.buildActivity(NewThingsDetailActivity.class, intent).setup().get();
		Backend.waitFor(() -> detail.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
		assertEquals("周先生", text(detail, R.id.name));

		// An unknown loanType falls back to the splash.
		assertOpens(SplashActivity.class, click("3", "3"));
		// A loanId that is not a number also falls back to the splash, even with a valid type.
		assertOpens(SplashActivity.class, click("abc", "1"));
		// A message with no "extra" object must start no activity at all.
		PushAgent.getInstance(app).simulateNotificationClick(new UMessage(new JSONObject()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loginBindsThePushAliasToTheUser() throws Exception {
		// Drives the real login screen rather than the service, so the alias bind after a UI login
		// is covered.
		LoginRegActivity login = Robolectric.buildActivity(LoginRegActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(ME);
		((EditText) login.findViewById(R.id.passwd_edit)).setText("123456");
		login.findViewById(R.id.login_text).performClick();
		// Idling runs work the click posted to the main thread; peekNextStartedActivity does not
		// consume the intent, so it can still be read on the next line.
		ShadowLooper.idleMainLooper();
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainHomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Collections.singleton(myId()), PushAgent.getInstance(app).getAliases(ALIAS_TYPE));
	}

	@Test
	public void splashOfALoggedInUserBindsTheAlias_thenOpensHome() throws Exception {
		assertTrue(new UserJsonService(app).user2_login(ME, "123456"));
		// A service-only login binds no alias; the bind must come from the splash's setup.
		assertTrue(PushAgent.getInstance(app).getAliases(ALIAS_TYPE).isEmpty());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(Collections.singleton(myId()), PushAgent.getInstance(app).getAliases(ALIAS_TYPE));
		// The move to home only appears after two seconds of simulated main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
