/*
 * Drives the login, registration, forgotten-password and change-password screens under Robolectric
 * against a stub backend. It checks toasts, started activities and services, the stored login data
 * and the backend's user records. Helpers type into fields, click and then run the main looper,
 * wait for conditions, and follow a started intent into the next activity built from it. passCodes
 * covers the picture-code and SMS-code steps that the code screens share. New mobile numbers come
 * from a static counter, so registrations in different tests get different numbers.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.service.UserDataService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.ForgetPwdActivity;
import com.sysarex.dgj_orders.ui.activity.LoginRegActivity;
import com.sysarex.dgj_orders.ui.activity.MainHomeActivity;
import com.sysarex.dgj_orders.ui.activity.ModifyPwd2Activity;
import com.sysarex.dgj_orders.ui.activity.ModifyPwdActivity;
import com.sysarex.dgj_orders.ui.activity.Reg1Activity;
import com.sysarex.dgj_orders.ui.activity.Reg2Activity;
import com.sysarex.dgj_orders.ui.activity.SplashActivity;
import com.sysarex.dgj_orders.ui.service.AppService;
import com.utils.MD5Util;
import com.utils.StringUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;

/** Account jobs from the start: log in, register (Reg1 → Reg2), forgot password, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * An account the tests log in to without registering it first; the login test reaches home
	 * with password "123456".
	 */
	private static final String SEED_MOBILE = "13700000007";
	/**
	 * The picture code typed on every code screen, and passed to the service in registeredUser.
	 */
	private static final String PIC_CODE = "8888";
	/**
	 * The SMS code typed after the picture code; registration and password reset pass only when
	 * the stub backend accepts it.
	 */
	private static final String SMS_CODE = "123456";
	/**
	 * Shared by every test in the run, so each freshMobile call gives a number not used before.
	 */
	private static int nextMobile;

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = Backend.get();
	}

	private static String freshMobile() {
		// Example: counter 0 gives "13512340000" and 7 gives "13512340007"; %04d keeps the number
		// at 11 digits up to 9999, which fits the 1[3-9] mobile pattern.
		return "1351234" + String.format("%04d", nextMobile++);
	}

	/** A registered user with name and password, made through the client's own calls; stored login data cleared. */
	private String registeredUser(String pwd) throws Exception {
		String mobile = freshMobile();
		UserJsonService service = new UserJsonService(RuntimeEnvironment.getApplication());
		// The picture-code request returns an agentId, which the SMS request must carry.
		String agentId = service.user_getPicVerifyCode(80, 30).getString("agentId");
		assertTrue(service.user2_sendRegCode(mobile, PIC_CODE, agentId));
		assertTrue(service.user2_register(mobile, SMS_CODE));
		assertEquals(200, service.user2_updateNameAndPassword("user" + mobile.substring(7), pwd).optInt("code"));
		// Clearing the stored login data means the screens under test start with no logged-in
		// user.
		new UserDataService(RuntimeEnvironment.getApplication()).clearData();
		return mobile;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Running the main looper's pending tasks lets the work the click posts, such as toasts,
		// finish before the next check.
		ShadowLooper.idleMainLooper();
	}

	private static void waitToast(final String text) throws Exception {
		// Waits for the toast instead of asserting at once, because replies that depend on the
		// backend show their toasts later.
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the screen starts another one and checks its class. */
	private static Intent started(final Activity from, Class<?> cls) throws Exception {
		Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent from the queue, so a second started call on
		// the same screen sees the next intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Follows the app to the screen it started, built from the started intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/** Picture code (waits for the picture), SMS code, then the six-digit code typed: the shared steps of Reg1, ForgetPwd and ModifyPwd. */
	private static void passCodes(final Activity a, String mobile, int phoneId) throws Exception {
		// The picture code image is loaded from the backend, so typing waits until the image is
		// shown.
		Backend.waitFor(() -> ((ImageView) a.findViewById(R.id.code_img)).getDrawable() != null);
		// null skips typing the number, for ModifyPwdActivity, which fills the phone field from
		// the stored user.
		if (mobile != null) {
			type(a, phoneId, mobile);
		}
		type(a, R.id.code_edit, PIC_CODE);
		click(a, R.id.verify_text);
		waitToast("短信验证码已发送");
		type(a, R.id.verify_code_edit, SMS_CODE);
		// The next button is selected only once both codes are filled in.
		assertTrue(a.findViewById(R.id.next_text).isSelected());
		click(a, R.id.next_text);
	}

	/** Logs in on the login screen and checks the result: AppService started and MainHomeActivity opened. */
	private void logInReachesHome(LoginRegActivity login, String mobile, String pwd) throws Exception {
		type(login, R.id.phone_edit, mobile);
		type(login, R.id.passwd_edit, pwd);
		click(login, R.id.login_text);
		started(login, MainHomeActivity.class);
		// Logging in must also start AppService, taken from the login screen's queue of started
		// services.
		assertEquals(AppService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The stored user id must equal the backend's id for this mobile.
		assertEquals(String.valueOf(backend.user(mobile).getInt("id")), new UserDataService(login).getUserId());
	}

	private static LoginRegActivity loginScreen() {
		return Robolectric.buildActivity(LoginRegActivity.class).setup().get();
	}

	@Test
	public void startWithoutStoredUser_landsOnLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the main looper by 2 s runs the splash screen's delayed tasks, after which it
		// has started the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LoginRegActivity login = follow(splash, LoginRegActivity.class);
		assertTrue(splash.isFinishing());
		assertTrue(login.findViewById(R.id.login_text).isShown());
		// With no stored user, the splash screen starts no service.
		assertNull(shadowOf(splash).getNextStartedService());
	}

	@Test
	public void logIn_refusesEmptyField_showsServerMessage_thenOpensHome() throws Exception {
		final LoginRegActivity login = loginScreen();
		type(login, R.id.phone_edit, SEED_MOBILE);
		click(login, R.id.login_text);
		// The phone is filled but the password is empty; the check happens on the screen itself,
		// so the toast is already there without waiting.
		assertEquals("请输入6位以上的密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.phone_edit, "");
		type(login, R.id.passwd_edit, "123456");
		click(login, R.id.login_text);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		type(login, R.id.phone_edit, SEED_MOBILE);
		type(login, R.id.passwd_edit, "wrong-pass");
		click(login, R.id.login_text);
		// A wrong password gets the server's error text and leaves the user on the login screen.
		waitToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		logInReachesHome(login, SEED_MOBILE, "123456");
	}

	@Test
	public void register_reg1ThenReg2_opensHomeWithTheNameOnTheProfile_andTheAccountLogsIn() throws Exception {
		String mobile = freshMobile();
		LoginRegActivity login = loginScreen();
		click(login, R.id.reg_text);
		Reg1Activity reg1 = follow(login, Reg1Activity.class);
		passCodes(reg1, mobile, R.id.phone_edit);
		Reg2Activity reg2 = follow(reg1, Reg2Activity.class);
		// The SMS step of Reg1 already creates the backend account, before any name or password is
		// set.
		assertNotNull(backend.user(mobile));

		type(reg2, R.id.name_edit, "新");
		type(reg2, R.id.pwd_edit, "abc12345");
		click(reg2, R.id.begin_text);
		// The single-character name "新" is refused with a toast, and no screen is started.
		assertEquals("请输入有效的名称", ShadowToast.getTextOfLatestToast());
		type(reg2, R.id.name_edit, "新来经理");
		click(reg2, R.id.begin_text);
		// Reg2 opens the home screen itself, which is then built from that intent.
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, started(reg2, MainHomeActivity.class)).setup().get();
		assertEquals(AppService.class.getName(), shadowOf(reg2).getNextStartedService().getComponent().getClassName());
		// Registration finishes the login screen the flow began on, not only the Reg screens.
		assertTrue(login.isFinishing());
		assertEquals("新来经理", backend.user(mobile).getString("userName"));
		// the profile tab shows the registered name
		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		// Switches to the fifth tab (index 4), whose fragment holds name_text.
		tabs.setCurrentTab(4);
		ShadowLooper.idleMainLooper();
		// FragmentTabHost adds each tab's fragment under the tab's tag, so the current tag finds
		// the profile fragment.
		View profile = home.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
		// The name arrives after the tab opens, so the view is polled until it shows the
		// registered name.
		Backend.waitFor(() -> "新来经理".equals(((TextView) profile.findViewById(R.id.name_text)).getText().toString()));
		while (shadowOf(home).getNextStartedActivity() != null) {
			// what the home screen started is not part of this job
		}

		// Clearing the stored data logs the new account out, so logging in with the password
		// chosen on Reg2 can be tested.
		new UserDataService(login).clearData();
		logInReachesHome(loginScreen(), mobile, "abc12345");
	}

	@Test
	public void forgotPassword_setsNewOne_thenLogsInWithIt() throws Exception {
		String mobile = registeredUser("oldpass1");
		LoginRegActivity login = loginScreen();
		click(login, R.id.forget_pwd_text);
		ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
		passCodes(forget, mobile, R.id.phone_edit);
		ModifyPwd2Activity modify = follow(forget, ModifyPwd2Activity.class);
		type(modify, R.id.pwd1_edit, "newpass1");
		type(modify, R.id.pwd2_edit, "newpass1");
		click(modify, R.id.commit_text);
		// Resetting the password returns to the login screen and leaves no stored user id.
		started(modify, LoginRegActivity.class);
		assertFalse(StringUtil.checkStr(new UserDataService(modify).getUserId()));

		LoginRegActivity again = loginScreen();
		type(again, R.id.phone_edit, mobile);
		type(again, R.id.passwd_edit, "oldpass1");
		click(again, R.id.login_text);
		// The old password is now refused by the server.
		waitToast("用户名或密码错误");
		logInReachesHome(again, mobile, "newpass1");
	}

	@Test
	public void changePassword_whileLoggedIn() throws Exception {
		String mobile = registeredUser("oldpass2");
		// Logging in through the service stores the user, so ModifyPwdActivity can show that
		// user's phone number.
		assertTrue(new UserJsonService(RuntimeEnvironment.getApplication()).user2_login(mobile, "oldpass2"));
		ModifyPwdActivity verify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		assertEquals(mobile, ((EditText) verify.findViewById(R.id.phone_num_text)).getText().toString());
		// The id 0 is never used, because a null mobile skips typing.
		passCodes(verify, null, 0);
		ModifyPwd2Activity modify = follow(verify, ModifyPwd2Activity.class);
		type(modify, R.id.pwd1_edit, "newpass2");
		type(modify, R.id.pwd2_edit, "newpass3");
		click(modify, R.id.commit_text);
		// Passwords that differ are refused on the screen, before any request is made.
		assertEquals("两次输入密码不一致哟", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.pwd2_edit, "newpass2");
		click(modify, R.id.commit_text);
		// A successful change finishes the screen without starting another one.
		Backend.waitFor(modify::isFinishing);
		assertNull(shadowOf(modify).getNextStartedActivity());
		JSONObject stored = backend.user(mobile);
		// The backend keeps the hex MD5 of the new password.
		assertEquals(MD5Util.getMd5Str("newpass2").toLowerCase(), stored.getString("password"));
	}
}
