/*
 * Robolectric tests that drive the profile tab of the home screen and the screens it opens against
 * the shared Backend, checking both what the views show and what Backend stores afterwards. Each
 * test signs in a seeded user through UserJsonService, then builds activities, taps views and
 * hands intents or activity results from one screen to the next by hand. Asynchronous loads are
 * awaited with Backend.waitFor on a visible condition rather than by idling loopers. Seeded users
 * change state during a run (sign-in, verification), so several tests expect a given user to be
 * used by only one of them.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.db.UserData;
import com.db.service.UserDataService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.AboutDtActivity;
import com.sysarex.dgj_orders.ui.activity.AcountManageActivity;
import com.sysarex.dgj_orders.ui.activity.ChooseCompanytivity;
import com.sysarex.dgj_orders.ui.activity.LevelDetailActivity;
import com.sysarex.dgj_orders.ui.activity.LoginRegActivity;
import com.sysarex.dgj_orders.ui.activity.MainHomeActivity;
import com.sysarex.dgj_orders.ui.activity.MyEvaluationActivity;
import com.sysarex.dgj_orders.ui.activity.MyPointsActivity;
import com.sysarex.dgj_orders.ui.activity.OrderDetailActivity;
import com.sysarex.dgj_orders.ui.activity.PdManageActivity;
import com.sysarex.dgj_orders.ui.activity.PersonDescActivity;
import com.sysarex.dgj_orders.ui.activity.RealnameVerifyActivity;
import com.sysarex.dgj_orders.ui.activity.RealnameVerifyResultActivity;
import com.sysarex.dgj_orders.ui.activity.ScoreDetailActivity;
import com.sysarex.dgj_orders.ui.activity.SettingActivity;
import com.sysarex.dgj_orders.ui.activity.UsualProblemActivity;
import com.ui.fragment.MyFg;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/** Verified user of the seed (signs in once per run). */
	static final String VERIFIED = "13700000008";
	/** Not verified user of the seed (verifies once per run). */
	static final String UNVERIFIED = "13700000080";

	/**
	 * Robolectric application of the current test, used for the cache directory, granted
	 * permissions, popups, broadcasts and system services.
	 */
	private Application app;

	/**
	 * Runs before every test: touches the shared Backend, keeps the application and grants camera
	 * and storage permissions so screens that pick or take pictures do not stop at a permission
	 * request.
	 */
	@Before
	public void setUp() {
		Backend.get();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Signs in with the fixed password and fails the test at once if the service reports failure,
	 * so later assertions never run against a signed-out app.
	 */
	private void login(String mobile) {
		assertTrue(new UserJsonService(app).user2_login(mobile, "123456"));
	}

	/**
	 * Builds and fully sets up a fresh home activity, then opens its profile tab.
	 */
	private MyFg openProfileTab() throws Exception {
		return openProfileTab(Robolectric.buildActivity(MainHomeActivity.class).setup());
	}

	/**
	 * Switches the tab host to index 4, the fifth tab, idles the main looper so the fragment
	 * transaction runs, and looks the fragment up by the current tab tag. It returns only once the
	 * fragment's body view is visible, i.e. after its data has loaded.
	 */
	private MyFg openProfileTab(ActivityController<MainHomeActivity> c) throws Exception {
		MainHomeActivity home = c.get();
		FragmentTabHost host = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		host.setCurrentTab(4);
		ShadowLooper.idleMainLooper();
		MyFg fg = (MyFg) home.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
		Backend.waitFor(() -> fg.getView().findViewById(R.id.body).getVisibility() == View.VISIBLE);
		return fg;
	}

	/**
	 * Reads a TextView's text as a String; a missing id or a view that is not a TextView throws,
	 * failing the test.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next intent started from the given activity, asserts it targets the expected class,
	 * and builds that activity from the same intent so extras travel along, as a real navigation
	 * would.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Writes a tiny five-byte file into the app's cache directory so a gallery pick can return a
	 * real file URI; the bytes are only enough to give the upload something to send.
	 */
	private File picture(String name) throws Exception {
		File f = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		out.close();
		return f;
	}

	/** Taps an image slot, picks "从相册选择" and hands the file back as the gallery's answer. */
	private void pickPicture(Activity screen, int slot, File file) {
		// The slot's click shows a chooser dialog; item index 1 is the gallery choice, which
		// starts an activity for result.
		screen.findViewById(slot).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(1);
		// The started-for-result intent is the request whose answer is delivered back, so the
		// screen's result handler sees the file URI as the picked picture.
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * The verified seed user shows 120 points; a sign-in adds 5, so 120 + 5 = 125 must appear both
	 * on the tab and in the stored record, with signStatus set to 1.
	 */
	@Test
	public void profileTab_showsTheStoredUser_andDailySignInAddsPoints() throws Exception {
		login(VERIFIED);
		MyFg fg = openProfileTab();
		View v = fg.getView();
		assertEquals("吴经理", text(v, R.id.name_text));
		assertEquals(VERIFIED, text(v, R.id.phone_text));
		assertEquals("星河金融", text(v, R.id.company_text));
		assertEquals("已实名认证", text(v, R.id.top_realname_verify_text));
		assertEquals("120", text(v, R.id.score_text));
		assertEquals("Lv.3", text(v, R.id.level_text));
		assertEquals("30兔币", text(v, R.id.order_ticket_count_text));
		assertEquals("2", text(v, R.id.tips_text));
		assertEquals("今日签到", text(v, R.id.sign_text));

		v.findViewById(R.id.sign_text).performClick();
		Backend.waitFor(() -> "已签到".equals(text(v, R.id.sign_text)));
		assertEquals("125", text(v, R.id.score_text));
		// The latest popup window is the sign-in reward popup shown after the tap.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("5", text(popup, R.id.signpoints_text));
		assertEquals("积分", text(popup, R.id.unit_text));
		JSONObject stored = Backend.get().user(VERIFIED);
		assertEquals(125, stored.getInt("points"));
		assertEquals(1, stored.getInt("signStatus"));

		// Signed already: a second tap only tells so.
		v.findViewById(R.id.sign_text).performClick();
		// The second tap must not add points again; only a toast is expected.
		assertEquals("您今天已经签到过了哟", ShadowToast.getTextOfLatestToast());

		// The points records list the sign-in first, with a readable label and time, then the seed's record.
		MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		ListView list = (ListView) points.findViewById(R.id.pull_listview).findViewById(android.R.id.list);
		// Waits until the points list holds exactly two records beyond its header and footer rows:
		// the new sign-in record and the seed's one.
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
		// Rows are built through the adapter with no recycled view, so the first record sits right
		// after any header rows.
		View signed = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("+5", text(signed, R.id.points_text));
		assertEquals("签到奖励", text(signed, R.id.type_text));
		assertTrue(text(signed, R.id.time_text).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		View seeded = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("抢单奖励", text(seeded, R.id.type_text));
		assertEquals("2026-12-01 10:00", text(seeded, R.id.time_text));
	}

	/**
	 * This seed user's sign-in rewards a coin: the count goes from 100 to 101, and must stay 101
	 * after the home screen refreshes rather than adding the coin a second time.
	 */
	@Test
	public void signInWithACoinReward_countsTheCoinOnce_evenAfterTheCountReloads() throws Exception {
		login("13800000000"); // signStatus 2: the sign-in gives a coin
		ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
		MyFg fg = openProfileTab(c);
		assertEquals("100兔币", text(fg.getView(), R.id.order_ticket_count_text));
		fg.getView().findViewById(R.id.sign_text).performClick();
		Backend.waitFor(() -> "已签到".equals(text(fg.getView(), R.id.sign_text)));
		assertEquals("101兔币", text(fg.getView(), R.id.order_ticket_count_text));

		// An order detail loads the server's count, which holds the coin already; back on the tab it shows as it is.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("order_id", 1)).setup().get();
		Backend.waitFor(() -> detail.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		// Pausing and resuming the home activity runs its lifecycle callbacks after the order
		// detail has loaded the server's count; the tab must still show 101, not 102.
		c.pause().resume();
		assertEquals("101兔币", text(fg.getView(), R.id.order_ticket_count_text));
	}

	/**
	 * This seed user is verified by name but has no company, so product management must be refused
	 * with a dialog.
	 */
	@Test
	public void productManagement_withoutAVerifiedCompany_asksForTheCompanyFirst() throws Exception {
		login("13700000007"); // verified by name, no company
		MyFg fg = openProfileTab();
		fg.getView().findViewById(R.id.add_pd_ll).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您需要完善企业信息之后才能使用此功能", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.confirm).performClick();
		// Confirming the dialog leads to the verification screen instead of product management.
		assertEquals(RealnameVerifyActivity.class.getName(), shadowOf(fg.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileTab_everyWiredItemOpensItsScreen() throws Exception {
		login(VERIFIED);
		MyFg fg = openProfileTab();
		Activity home = fg.getActivity();
		// Pairs of clickable view id and the activity class each must start; each tap pops exactly
		// one intent from the started-activity queue, so the order of checks matches the order of
		// taps.
		Object[][] items = {
				{R.id.score_ll, ScoreDetailActivity.class}, {R.id.comment_ll, MyEvaluationActivity.class},
				{R.id.level_ll, LevelDetailActivity.class}, {R.id.acount_verify_ll, AcountManageActivity.class},
				{R.id.head_img, AcountManageActivity.class}, {R.id.setting_ll, SettingActivity.class},
				{R.id.usual_problem_ll, UsualProblemActivity.class}, {R.id.about_us_ll, AboutDtActivity.class},
				{R.id.order_ticket_rl, com.sysarex.dgj_orders.ui.activity.MyRabbitCoinActivity.class},
				{R.id.browse_record_ll, com.sysarex.dgj_orders.ui.activity.BrowseRecordActivity.class},
				{R.id.query_ll, com.sysarex.dgj_orders.ui.activity.WebviewActivity.class}};
		for (Object[] item : items) {
			fg.getView().findViewById((Integer) item[0]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
		}
		// The rating item starts a view intent for the app's store page rather than an activity of
		// this app.
		fg.getView().findViewById(R.id.go_to_score_ll).performClick();
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=com.sysarex.dgj_orders", market.getDataString());
		// With no app store on the device, the tap only tells so.
		shadowOf(app).checkActivities(true);
		fg.getView().findViewById(R.id.go_to_score_ll).performClick();
		assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
		shadowOf(app).checkActivities(false);

		// The follow item copies an account name to the clipboard; the first item of the primary
		// clip holds it.
		fg.getView().findViewById(R.id.concern_wx_text).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("examplewx", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// 积分 passes the points on; the points screen leads to the records list.
		fg.getView().findViewById(R.id.score_ll).performClick();
		ScoreDetailActivity score = follow(home, ScoreDetailActivity.class);
		// The score screen must show the same points text the tab shows, read from its decor view.
		assertEquals(text(fg.getView(), R.id.score_text), text(score.getWindow().getDecorView(), R.id.score_text));
		score.findViewById(R.id.points_record_ll).performClick();
		MyPointsActivity points = follow(score, MyPointsActivity.class);
		ListView list = (ListView) points.findViewById(R.id.pull_listview).findViewById(android.R.id.list);
		// Only waits for at least one record row, since earlier tests may have added records for
		// this user.
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void evaluationLevelAndFaq_showTheStandInsData() throws Exception {
		login(VERIFIED);
		MyEvaluationActivity eval = Robolectric.buildActivity(MyEvaluationActivity.class).setup().get();
		Backend.waitFor(() -> eval.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("4.5", ((TextView) eval.findViewById(R.id.score_text)).getText().toString());
		assertEquals("8人评价", ((TextView) eval.findViewById(R.id.evaluates_text)).getText().toString());
		// The rating row is expected to hold five child views.
		assertEquals(5, ((LinearLayout) eval.findViewById(R.id.rating_group)).getChildCount());

		LevelDetailActivity level = Robolectric.buildActivity(LevelDetailActivity.class).setup().get();
		Backend.waitFor(() -> level.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) level.findViewById(R.id.level_text)).getText().toString().startsWith("当前等级：Lv."));
		// The right-hand label names the next level: the stored level plus one, e.g. 3 gives Lv.4.
		assertEquals("Lv." + (Backend.get().user(VERIFIED).getInt("level") + 1),
				((TextView) level.findViewById(R.id.right_level_text)).getText().toString());

		UsualProblemActivity faq = Robolectric.buildActivity(UsualProblemActivity.class).setup().get();
		RecyclerView rv = (RecyclerView) faq.findViewById(R.id.recyclerView);
		Backend.waitFor(() -> rv.getAdapter().getItemCount() == 2);
		// A RecyclerView creates no child views until it is measured and laid out, so without
		// these two calls getChildAt returns null.
		rv.measure(0, 0);
		rv.layout(0, 0, 1080, 1920);
		View second = rv.getChildAt(1);
		// FAQ answers start collapsed; tapping the title row of the second item must show its
		// answer.
		assertEquals(View.GONE, second.findViewById(R.id.desc_text).getVisibility());
		second.findViewById(R.id.title_rl).performClick();
		assertEquals(View.VISIBLE, second.findViewById(R.id.desc_text).getVisibility());
	}

	/**
	 * Builds the row at the given position afresh through the adapter and reads its name field.
	 */
	private static String companyName(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name_text)).getText().toString();
	}

	@Test
	public void realnameVerification_submitsTheFormAndTheResultShowsTheNewState() throws Exception {
		// Uses the unverified seed user, whose verification this test performs once per run.
		login(UNVERIFIED);
		// An unverified user's sign-in tap leads to the verification page instead.
		MyFg fg = openProfileTab();
		fg.getView().findViewById(R.id.sign_text).performClick();
		assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
		// Builds the verification screen from the intent the tab started, keeping the controller
		// to drive pause and resume later.
		ActivityController<RealnameVerifyActivity> c = Robolectric.buildActivity(RealnameVerifyActivity.class,
				shadowOf(fg.getActivity()).getNextStartedActivity()).setup();
		RealnameVerifyActivity verify = c.get();
		Backend.waitFor(() -> verify.findViewById(R.id.body).getVisibility() == View.VISIBLE);

		((EditText) verify.findViewById(R.id.real_name_edit)).setText("陈经理");
		((EditText) verify.findViewById(R.id.ID_info_edit)).setText("11010519491231002X");
		// The city comes back from ChooseCityActivity through UserData.verifyCity; the companies offered are the city's.
		UserData.verifyCity = "上海";
		// Cycling the lifecycle lets the screen pick up the new static city value as it would on
		// returning from the city chooser.
		c.pause().resume();
		verify.findViewById(R.id.company_text).performClick();
		ListView shanghai = (ListView) Robolectric.buildActivity(ChooseCompanytivity.class,
				shadowOf(verify).getNextStartedActivityForResult().intent).setup().get().findViewById(R.id.list_view);
		// The adapter holds one row more than the city's companies, so one company gives a count
		// of 2.
		Backend.waitFor(() -> shanghai.getAdapter().getCount() == 1 + 1);
		assertEquals("云鹿信贷", companyName(shanghai, 0));
		UserData.verifyCity = "北京";
		c.pause().resume();
		verify.findViewById(R.id.company_text).performClick();
		Intent toChooser = shadowOf(verify).getNextStartedActivityForResult().intent;
		assertEquals("北京", toChooser.getStringExtra("city_name"));
		ChooseCompanytivity chooser = Robolectric.buildActivity(ChooseCompanytivity.class, toChooser).setup().get();
		ListView companies = (ListView) chooser.findViewById(R.id.list_view);
		Backend.waitFor(() -> companies.getAdapter().getCount() == 2 + 1);
		assertEquals("北京安信小贷", companyName(companies, 1));
		// Picking position 0 must finish the chooser with result code 533, which is then passed
		// back to the form together with the chooser's result intent.
		companies.performItemClick(null, 0, 0);
		assertEquals(533, shadowOf(chooser).getResultCode());
		shadowOf(verify).receiveResult(toChooser, 533, shadowOf(chooser).getResultIntent());
		assertEquals("星河金融", ((TextView) verify.findViewById(R.id.company_text)).getText().toString());

		// Without photos the form is refused.
		verify.findViewById(R.id.commit_text).performClick();
		// Submitting before any photo is uploaded must be refused with a toast and send nothing.
		assertEquals("请上传身份证照片~", ShadowToast.getTextOfLatestToast());

		pickPicture(verify, R.id.ID_img, picture("id.jpg"));
		Backend.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toasts so the next wait cannot be satisfied by the first upload's success
		// toast.
		ShadowToast.reset();
		pickPicture(verify, R.id.business_card_img, picture("card.jpg"));
		Backend.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

		verify.findViewById(R.id.commit_text).performClick();
		// The screen finishes only after a successful submit, so waiting on it orders the checks
		// of the stored record after the request.
		Backend.waitFor(() -> verify.isFinishing());
		JSONObject auth = Backend.get().user(UNVERIFIED).getJSONObject("userAuth");
		assertEquals("陈经理", auth.getString("name"));
		assertEquals("北京", auth.getString("city"));
		assertEquals("1", auth.getString("companyId"));
		assertTrue(auth.getString("cardIdInfo").contains("id.jpg"));
		// authFlag is expected to be 1 after the submit, alongside the stored auth fields.
		assertEquals(1, Backend.get().user(UNVERIFIED).getInt("authFlag"));

		RealnameVerifyResultActivity result = follow(verify, RealnameVerifyResultActivity.class);
		// The result screen loads the state asynchronously; waiting on its text confirms the
		// company verification passed.
		Backend.waitFor(() -> "企业认证通过".equals(((TextView) result.findViewById(R.id.state_text)).getText().toString()));

		// Opened again, the form shows the stored record locked, with 编辑 to change it.
		RealnameVerifyActivity again = Robolectric.buildActivity(RealnameVerifyActivity.class).setup().get();
		// A fresh form loads the stored record: fields are filled, the submit button is hidden and
		// the edit button shown.
		Backend.waitFor(() -> again.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("陈经理", ((EditText) again.findViewById(R.id.real_name_edit)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.commit_text).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.rightText).getVisibility());
		// 编辑 unlocks it; a change is sent only once its warning is confirmed.
		again.findViewById(R.id.rightText).performClick();
		((EditText) again.findViewById(R.id.real_name_edit)).setText("陈经理乙");
		// After unlocking, a submit first shows a warning dialog; the changed name reaches Backend
		// only after confirm.
		again.findViewById(R.id.commit_text).performClick();
		android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals("修改实名认证信息审核期间无法抢单，您确认要修改认证信息吗？", ((TextView) warning.findViewById(R.id.title)).getText().toString());
		warning.findViewById(R.id.confirm).performClick();
		Backend.waitFor(() -> "陈经理乙".equals(Backend.get().user(UNVERIFIED).getJSONObject("userAuth").getString("name")));

		// With the company verified, 产品管理 on the profile opens the product management.
		MyFg after = openProfileTab();
		after.getView().findViewById(R.id.add_pd_ll).performClick();
		assertEquals(PdManageActivity.class.getName(), shadowOf(after.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accountPage_changesTheAvatarAndTheDescription() throws Exception {
		login(VERIFIED);
		// The current avatar extra is empty, so the screen starts without one.
		AcountManageActivity account = Robolectric.buildActivity(AcountManageActivity.class,
				new Intent(app, AcountManageActivity.class).putExtra("user_head", "")).setup().get();
		pickPicture(account, R.id.head_ll, picture("head.jpg"));
		Backend.waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = Backend.get().user(VERIFIED).getString("avatar");
		// The stored avatar must be a file URL under the backend's files path ending in the
		// uploaded file's name.
		assertTrue(avatar.startsWith(Backend.get().url() + "/files/") && avatar.endsWith("head.jpg"));
		// The last broadcast sent by the app must announce the new avatar with the same URL as the
		// stored one.
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.sysarex.dgj_orders.send_Modify_head_broad_action", broadcast.getAction());
		assertEquals(avatar, broadcast.getStringExtra("user_head"));

		account.findViewById(R.id.desc_ll).performClick();
		Intent toDesc = shadowOf(account).getNextStartedActivityForResult().intent;
		PersonDescActivity desc = Robolectric.buildActivity(PersonDescActivity.class, toDesc).setup().get();
		TextView right = (TextView) desc.findViewById(R.id.rightText);
		// The first tap on the right-hand button switches the description from read-only to
		// editable; the second tap saves.
		right.performClick(); // 修改 unlocks the stored text
		((EditText) desc.findViewById(R.id.content_edit)).setText("十年车贷经验");
		right.performClick(); // 保存
		Backend.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("十年车贷经验", Backend.get().user(VERIFIED).getString("description"));
		// Leaving through the back icon sets the result that is then delivered to the account
		// page, which must show the new description.
		desc.findViewById(R.id.leftImg).performClick();
		shadowOf(account).receiveResult(toDesc, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
		assertEquals("十年车贷经验", ((TextView) account.findViewById(R.id.desc_text)).getText().toString());
	}

	@Test
	public void settings_storeTheSwitchesAndFeedback_andLogOut() throws Exception {
		login(VERIFIED);
		// The user record is fetched after login and before the settings screen opens; the receive
		// switch is then expected checked.
		new UserJsonService(app).user2_get();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox receive = (CheckBox) setting.findViewById(R.id.receive_msg_cb);
		assertTrue(receive.isChecked());
		receive.performClick();
		// optString yields an empty string while the key is missing, so the wait keeps polling
		// until the toggle's update is stored.
		Backend.waitFor(() -> "0".equals(Backend.get().user(VERIFIED).optString("receiveMessage")));
		setting.findViewById(R.id.shield_black_cb).performClick();
		Backend.waitFor(() -> "1".equals(Backend.get().user(VERIFIED).optString("shieldBlackList")));

		setting.findViewById(R.id.feedback_commit_text).performClick();
		// An empty feedback must be refused by toast before anything is sent.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) setting.findViewById(R.id.feedback_edit)).setText("希望增加车贷订单");
		setting.findViewById(R.id.feedback_commit_text).performClick();
		Backend.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// The feedback text must be stored in Backend's feedback array.
		assertTrue(Backend.get().db().getJSONArray("feedback").toString().contains("希望增加车贷订单"));

		setting.findViewById(R.id.modify_pwd_ll).performClick();
		assertEquals(com.sysarex.dgj_orders.ui.activity.ModifyPwdActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		setting.findViewById(R.id.logout_text).performClick();
		// Logging out must clear the stored user id to an empty string.
		assertEquals("", new UserDataService(app).getUserId());
		Intent login = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginRegActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with the clear-task flag, so the back key cannot return to
		// the signed-in screens.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void about_showsTheAgreementFromTheServer() throws Exception {
		login(VERIFIED);
		AboutDtActivity about = Robolectric.buildActivity(AboutDtActivity.class).setup().get();
		TextView convention = (TextView) about.findViewById(R.id.convention_text);
		about.findViewById(R.id.convention_ll).performClick();
		// The agreement text is loaded on tap and shown only once it arrives, so the wait is on
		// its visibility.
		Backend.waitFor(() -> convention.getVisibility() == View.VISIBLE);
		assertNotNull(convention.getText());
		assertTrue(convention.getText().toString().startsWith("用户使用协议"));
		// The contact item must start the contact screen.
		about.findViewById(R.id.contact_ll).performClick();
		assertEquals(com.sysarex.dgj_orders.ui.activity.ContactDTActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
