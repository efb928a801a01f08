/*
 * Tests drive the shuaidan screens with Robolectric against the backend: the import form, the
 * imported-orders list, the market's all and contacted tabs, the detail screen and the manager
 * page. They check both the widgets shown and the records in the backend's "sd" array. Orders are
 * found by a loaner name made unique per call, because the service result is not used to read ids.
 * Each test logs in as the owner or the second account first, since every service call runs as the
 * logged-in user. Two static UserData flags are reset before each test, because the screens set
 * them and the tests assert on them.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.db.UserData;
import com.db.service.UserDataService;
import com.net.service.ShuaidanJsonService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.ChooseCityActivity;
import com.sysarex.dgj_orders.ui.activity.DiantuSdActivity;
import com.sysarex.dgj_orders.ui.activity.GotoShuaidanActivity;
import com.sysarex.dgj_orders.ui.activity.ManagerDetailActivity;
import com.sysarex.dgj_orders.ui.activity.MoreSdingActivity;
import com.sysarex.dgj_orders.ui.activity.SdInfoEditActivity;
import com.sysarex.dgj_orders.ui.activity.ShuaiDanDetailActivity;
import com.ui.fragment.DiantuSdFg;
import com.ui.fragment.ImportNewSdFg;
import com.ui.fragment.ImportedSdFg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Shuaidan — the import form, my imported orders, the market (all / contacted), the detail (status, edit, contact), the manager. */
@RunWith(RobolectricTestRunner.class)
public class ShuaidanJobsTest {

	/** 王经理 (id 8) imports and throws orders; 李经理 (id 2) looks at the market and contacts. */
	static final String OWNER = "13600000008";
	static final String OTHER = "13900000000";
	/**
	 * Static, so it keeps counting across the test methods of this class and every generated name
	 * stays distinct.
	 */
	private static int seq;

	private Application app;
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = Backend.get();
		app = RuntimeEnvironment.getApplication();
		// Both flags are set by the form and edit screens and later checked; a value left over
		// from an earlier test would skew those asserts.
		UserData.sdImporteAndSdSuccess = false;
		UserData.sdEditImporteSuccess = false;
	}

	private void login(String mobile) {
		// Fails the test at once if the login call returns false.
		assertTrue(new UserJsonService(app).user2_login(mobile, "123456"));
	}

	/** A loaner's name no other test uses. */
	private static String name(String base) {
		// Pre-increment, so name("X") yields "X1" on the first call and "X2" on the next.
		return base + (++seq);
	}

	/** An order of the logged-in user, made through the service (status 0 imported, 1 thrown); returns its id. */
	private int makeSd(String loanUserName, int status) throws Exception {
		// Only the response code is checked; the new id is looked up by name, which is why the
		// name must be unique.
		assertEquals(200, new ShuaidanJsonService(app).sd_add(0, status, 20000, 6, "2024-12-01", loanUserName, "某公司", 30, 0,
				"北京", "北京", "", "简介", "扩展").optInt("code"));
		// getInt throws if stored returns null, so a save that left no record fails here.
		return stored(loanUserName).getInt("id");
	}

	private JSONObject stored(String loanUserName) throws Exception {
		// Scans the array linearly and returns the first match by loanUserName. The db is re-read
		// on each pass, so polling lambdas see later saves.
		for (int i = 0; i < backend.db().getJSONArray("sd").length(); i++) {
			JSONObject sd = backend.db().getJSONArray("sd").getJSONObject(i);
			if (loanUserName.equals(sd.optString("loanUserName"))) {
				return sd;
			}
		}
		// Null until the record exists, which lets waitFor conditions poll for a pending save.
		return null;
	}

	private static List<String> texts(View view, int id) {
		List<String> list = new ArrayList<String>();
		// isShown excludes views hidden themselves or under a hidden ancestor, so only visible
		// text is collected.
		if (view.getId() == id && view instanceof TextView && view.isShown()) {
			list.add(((TextView) view).getText().toString());
		}
		// Depth-first recursion, so the list follows the order of the view tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(texts(((ViewGroup) view).getChildAt(i), id));
			}
		}
		return list;
	}

	/** The row of a list (laid out first) whose text view id shows text, or null. */
	private static View row(View page, int id, String text) {
		RecyclerView rv = (RecyclerView) page.findViewById(R.id.xrecyclerView);
		// An exact 1080x4000 measure and layout make the RecyclerView create item views; only
		// items that fit in that height are searched.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 4000);
		for (int i = 0; i < rv.getChildCount(); i++) {
			View child = rv.getChildAt(i);
			TextView t = (TextView) child.findViewById(id);
			// A child without the id gives null from findViewById and is skipped.
			if (t != null && text.equals(t.getText().toString())) {
				return child;
			}
		}
		return null;
	}

	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		// Consumes the started intent, so a second follow from the same activity sees the next one
		// or fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Building from that intent keeps its extras; the controller is returned so callers can
		// drive pause, stop and restart.
		return Robolectric.buildActivity(cls, next).setup();
	}

	private static ShuaiDanDetailActivity openDetail(int sdId) throws Exception {
		Bundle extras = new Bundle();
		// The id goes in as an int extra under "sd_id".
		extras.putInt("sd_id", sdId);
		final ShuaiDanDetailActivity detail = Robolectric.buildActivity(ShuaiDanDetailActivity.class,
				new Intent().putExtras(extras)).setup().get();
		// The detail counts as loaded once its body is visible.
		Backend.waitFor(() -> detail.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks "confirm" (or, with cancel, the left button) of the shown confirm dialog whose title is title. */
	private static void answer(String title, boolean confirm) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Asserting the title first makes sure the expected dialog is answered, not an older one.
		assertTrue(dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// The cancel button's id is spelled cancle in the layout.
		dialog.findViewById(confirm ? R.id.confirm : R.id.cancle).performClick();
		// Idling runs whatever the click posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls, int type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// A fragment needs a view, and it must either have no arguments (it then matches any
			// type) or a diantu_sd_type equal to type.
			if (cls.isInstance(f) && f.getView() != null
					&& (f.getArguments() == null || f.getArguments().getInt("diantu_sd_type") == type)) {
				return (T) f;
			}
		}
		// Null while the wanted fragment has not yet been created or given a view.
		return null;
	}

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Fills the form's required fields (no ID, introduction as given). */
	private static void fill(View form, String loanUserName, String introduction) {
		// The ID field is left alone, so callers set or clear it themselves.
		type(form, R.id.dk_amount_edit, "50000");
		type(form, R.id.dk_term_edit, "12");
		type(form, R.id.dk_age_edit, "35");
		type(form, R.id.dk_name_edit, loanUserName);
		type(form, R.id.dk_company_edit, "某科技公司");
		type(form, R.id.sd_desc_edit, introduction);
		type(form, R.id.sd_extern_edit, "社保公积金齐全");
	}

	private GotoShuaidanActivity openGotoShuaidan(ActivityController<DiantuSdActivity> market) {
		market.get().findViewById(R.id.goto_shuaidan_text).performClick();
		return follow(market.get(), GotoShuaidanActivity.class).get();
	}

	private static ImportNewSdFg formTab(GotoShuaidanActivity go) {
		((ViewPager) go.findViewById(R.id.viewPager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		return fragment(go, ImportNewSdFg.class, 0);
	}

	@Test
	public void importOnly_showsInMyImportedOrders_andThrowingItPutsItOnTheMarket() throws Exception {
		login(OWNER);
		ActivityController<DiantuSdActivity> market = Robolectric.buildActivity(DiantuSdActivity.class).setup();
		final GotoShuaidanActivity go = openGotoShuaidan(market);
		ImportNewSdFg form = formTab(go);
		View v = form.getView();
		// Here bottom_text1 is the import-only button.
		assertEquals("仅导入", ((TextView) v.findViewById(R.id.bottom_text1)).getText().toString());
		String who = name("赵先生");
		fill(v, who, "有稳定工作");
		type(v, R.id.dk_ID_edit, "11010519491231002X");

		v.findViewById(R.id.dk_apply_time_text).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so month 10, day 5 shows as "2024-11-5": the month plus
		// one, with no zero padding.
		picker.updateDate(2024, 10, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2024-11-5", ((TextView) v.findViewById(R.id.dk_apply_time_text)).getText().toString());

		v.findViewById(R.id.dk_sex_text).performClick();
		ViewGroup choices = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.view_group);
		// The second choice of the sex popup is stored as "1", as checked below.
		choices.getChildAt(1).findViewById(R.id.textview).performClick();
		assertEquals("女", ((TextView) v.findViewById(R.id.dk_sex_text)).getText().toString());

		v.findViewById(R.id.dk_city_text).performClick();
		Intent city = shadowOf(go).getNextStartedActivity();
		assertEquals(ChooseCityActivity.class.getName(), city.getComponent().getClassName());
		// The city picker is started with chooseCityTodo 6.
		assertEquals(6, city.getIntExtra("chooseCityTodo", 0));
		UserData.dk_user_curcity = "上海"; // what ChooseCityActivity hands back for code 6
		// ChooseCityActivity never runs here, so the value is planted in UserData and onResume is
		// called directly for the form to read it.
		form.onResume();
		assertEquals("上海", ((TextView) v.findViewById(R.id.dk_city_text)).getText().toString());

		v.findViewById(R.id.bottom_text1).performClick();
		answer("1.导入的单子请在我要甩单-已导入单子查看\n2.甩单中不能修改单子资料，请确定资料填写正确", true);
		final String name = who;
		// The save is asynchronous; the test polls until the record shows up.
		Backend.waitFor(() -> stored(name) != null);
		JSONObject sd = stored(who);
		assertEquals(0, sd.getInt("status"));
		assertEquals("上海", sd.getString("city"));
		assertEquals("1", sd.getString("loanUserSex"));
		assertEquals("11010519491231002X", sd.getString("loanUserIdentityCardId"));
		assertEquals("2024-11-5", sd.getString("loanUserApplicationTimeS"));

		// The import broadcast brings the pager back to the imported orders, which reload.
		Backend.waitFor(() -> ((ViewPager) go.findViewById(R.id.viewPager)).getCurrentItem() == 0
				&& row(fragment(go, ImportedSdFg.class, 0).getView(), R.id.name_text, name) != null);
		// The row is fetched again after the wait, because the earlier lookup happened inside the
		// lambda.
		View imported = row(fragment(go, ImportedSdFg.class, 0).getView(), R.id.name_text, who);
		// Throwing from the imported list sets status 1 and removes the row from that list.
		imported.findViewById(R.id.to_sd_text).performClick();
		answer("确定要甩单", true);
		Backend.waitFor(() -> stored(name).getInt("status") == 1);
		Backend.waitFor(() -> row(fragment(go, ImportedSdFg.class, 0).getView(), R.id.name_text, name) == null);

		// A fresh market is built so its list loads after the throw.
		final DiantuSdActivity again = Robolectric.buildActivity(DiantuSdActivity.class).setup().get();
		Backend.waitFor(() -> row(fragment(again, DiantuSdFg.class, 0).getView(), R.id.dkname_text, name) != null);
		View onMarket = row(fragment(again, DiantuSdFg.class, 0).getView(), R.id.dkname_text, who);
		assertEquals("王经理 鼎信金融", ((TextView) onMarket.findViewById(R.id.mname_text)).getText().toString());
	}

	@Test
	public void importAndThrow_asksForAnIntroduction_closesTheForm_andTheMarketReloads() throws Exception {
		login(OWNER);
		ActivityController<DiantuSdActivity> market = Robolectric.buildActivity(DiantuSdActivity.class).setup();
		final DiantuSdFg all = fragment(market.get(), DiantuSdFg.class, 0);
		// Waits for the first load of the market list before leaving it, so the later reload is a
		// separate event.
		Backend.waitFor(() -> ((RecyclerView) all.getView().findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() > 2);
		GotoShuaidanActivity go = openGotoShuaidan(market);
		// Pausing and stopping the market mimics it lying under the form; restart and resume below
		// then trigger the reload.
		market.pause().stop();
		View v = formTab(go).getView();
		final String who = name("孙女士");
		// An empty introduction makes the form ask for one before throwing.
		fill(v, who, "");

		v.findViewById(R.id.bottom_text2).performClick();
		// The left button declines adding an introduction, so the throw confirmation follows.
		answer("您还没有补充单子简介，补充单子简介将让单子更容易被关注", false); // 不补充
		answer("您确定要甩出此单?\n1.甩出后同行可能会联系您，请保持电话畅通\n2.您的单子将在7天后自动下架，之后您可以继续甩出该单\n3.您可以在甩单管理功能内跟进甩单进度", true);
		Backend.waitFor(() -> stored(who) != null && go.isFinishing());
		assertEquals(1, stored(who).getInt("status"));
		// The flag stays set until the market consumes it.
		assertTrue(UserData.sdImporteAndSdSuccess);

		market.restart().resume();
		// Resuming the market resets the flag, and then it reloads.
		assertFalse(UserData.sdImporteAndSdSuccess);
		Backend.waitFor(() -> row(all.getView(), R.id.dkname_text, who) != null);
	}

	@Test
	public void ownerStopsResumesAndMarksThrownFromTheDetail() throws Exception {
		login(OWNER);
		final String who = name("周先生");
		// Status 1 means the order is already thrown, so the owner sees the stop button.
		final int id = makeSd(who, 1);
		final ShuaiDanDetailActivity detail = openDetail(id);
		assertEquals(who, text(detail, R.id.dkname_text));
		// The owner's view shows the countdown and hides the manager strip.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.time_count_down_ll).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.manager_info_ll).getVisibility());
		assertTrue(texts(detail.findViewById(R.id.detail_info_ll), R.id.value_text).contains("某公司"));
		assertEquals("中止甩单", text(detail, R.id.bottom1_text));

		detail.findViewById(R.id.bottom1_text).performClick();
		answer("确定中止甩单？", true);
		Backend.waitFor(() -> "重新甩单".equals(text(detail, R.id.bottom1_text)));
		// Stopping sets status 3 and swaps the button to re-throw.
		assertEquals(3, stored(who).getInt("status"));
		assertTrue(text(detail, R.id.tips_text).endsWith("中止甩单"));

		detail.findViewById(R.id.bottom1_text).performClick();
		answer("确定重新甩单？", true);
		Backend.waitFor(() -> "中止甩单".equals(text(detail, R.id.bottom1_text)));
		// Re-throwing returns the order to status 1.
		assertEquals(1, stored(who).getInt("status"));

		detail.findViewById(R.id.bottom2_text).performClick();
		answer("确定甩出后单子状态无法更改？", true);
		Backend.waitFor(() -> detail.findViewById(R.id.shuaidan_bottom_view).getVisibility() == View.GONE);
		// Marking it thrown sets status 4 and hides the whole bottom bar, since no further change
		// is allowed.
		assertEquals(4, stored(who).getInt("status"));
	}

	@Test
	public void ownerEditsAnImportedOrder_andTheDetailReloads() throws Exception {
		login(OWNER);
		final String who = name("吴先生");
		ActivityController<ShuaiDanDetailActivity> controller = Robolectric.buildActivity(ShuaiDanDetailActivity.class,
				new Intent().putExtra("sd_id", makeSd(who, 0))).setup();
		final ShuaiDanDetailActivity detail = controller.get();
		Backend.waitFor(() -> "编辑信息".equals(text(detail, R.id.bottom2_text)));
		detail.findViewById(R.id.bottom2_text).performClick();
		SdInfoEditActivity edit = follow(detail, SdInfoEditActivity.class).get();
		// Stopping the detail lets the later restart and resume reload it with the edited data.
		controller.pause().stop();
		View v = fragment(edit, ImportNewSdFg.class, 0).getView();
		assertEquals(who, ((EditText) v.findViewById(R.id.dk_name_edit)).getText().toString());
		assertEquals("确定并修改", ((TextView) v.findViewById(R.id.bottom_text1)).getText().toString());
		type(v, R.id.dk_amount_edit, "66000");

		v.findViewById(R.id.bottom_text1).performClick();
		answer("1.导入的单子请在我要甩单-已导入单子查看\n2.甩单中不能修改单子资料，请确定资料填写正确", true);
		// The edit screen finishes after the save; the status stays 0.
		Backend.waitFor(() -> "66000".equals(stored(who).optString("amount")) && edit.isFinishing());
		assertEquals(0, stored(who).getInt("status"));

		controller.restart().resume();
		// The edited amount appears in dk_salary_text after the reload, and the edit flag has been
		// reset.
		Backend.waitFor(() -> "66000".equals(text(detail, R.id.dk_salary_text)));
		assertFalse(UserData.sdEditImporteSuccess);
	}

	@Test
	public void contactingAnOrderFromTheMarket_listsItUnderContacted() throws Exception {
		login(OWNER);
		final String who = name("郑先生");
		makeSd(who, 1);
		// The second account sees the owner's thrown order on the market.
		login(OTHER);
		final DiantuSdActivity market = Robolectric.buildActivity(DiantuSdActivity.class).setup().get();
		Backend.waitFor(() -> row(fragment(market, DiantuSdFg.class, 0).getView(), R.id.dkname_text, who) != null);
		row(fragment(market, DiantuSdFg.class, 0).getView(), R.id.dkname_text, who).findViewById(R.id.item_root).performClick();
		final ShuaiDanDetailActivity detail = follow(market, ShuaiDanDetailActivity.class).get();
		Backend.waitFor(() -> detail.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("打电话", text(detail, R.id.bottom1_text));
		assertEquals("经理信息", text(detail, R.id.rightText));
		// The contacted marker is hidden before any contact.
		assertEquals(View.GONE, detail.findViewById(R.id.isContactText).getVisibility());

		detail.findViewById(R.id.bottom1_text).performClick();
		answer("给经理打电话", true);
		Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the owner's number as a tel: URI; it does not place
		// the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + OWNER, dial.getDataString());

		final DiantuSdActivity again = Robolectric.buildActivity(DiantuSdActivity.class).setup().get();
		((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		Backend.waitFor(() -> fragment(again, DiantuSdFg.class, 1) != null
				&& row(fragment(again, DiantuSdFg.class, 1).getView(), R.id.dkname_text, who) != null);
		View contacted = row(fragment(again, DiantuSdFg.class, 1).getView(), R.id.dkname_text, who);
		// After the call, the row carries the contacted marker.
		assertEquals(View.VISIBLE, contacted.findViewById(R.id.isContactText).getVisibility());
	}

	@Test
	public void managerStripOpensTheManager_withHisOrdersAndMoreWhenOverThree() throws Exception {
		login(OWNER);
		String last = null;
		// Four thrown orders give the manager more than three, which makes the see-more link
		// appear.
		for (int i = 0; i < 4; i++) {
			last = name("冯先生");
			makeSd(last, 1);
		}
		final String who = last;
		login(OTHER);
		final DiantuSdActivity market = Robolectric.buildActivity(DiantuSdActivity.class).setup().get();
		Backend.waitFor(() -> row(fragment(market, DiantuSdFg.class, 0).getView(), R.id.dkname_text, who) != null);
		// The manager strip of the row, not the row itself, opens the manager page.
		row(fragment(market, DiantuSdFg.class, 0).getView(), R.id.dkname_text, who).findViewById(R.id.manager_ll).performClick();
		final ManagerDetailActivity manager = follow(market, ManagerDetailActivity.class).get();
		Backend.waitFor(() -> manager.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("王经理", text(manager, R.id.manager_name_text));
		assertEquals(OWNER, text(manager, R.id.phone_text));
		assertTrue(texts(manager.findViewById(R.id.sding_group), R.id.name_text).contains(who));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.see_more_text).getVisibility());

		manager.findViewById(R.id.see_more_text).performClick();
		final MoreSdingActivity more = follow(manager, MoreSdingActivity.class).get();
		Backend.waitFor(() -> row(more.findViewById(R.id.root), R.id.name_text, who) != null);
		// The more-orders screen gets the manager id 8 from the manager page.
		assertEquals(8, more.getIntent().getIntExtra("managerId", 0));
	}

	@Test
	public void theMarketShowsOnlyTheChosenCitys_andAnEmptyContactedTabSaysSo() throws Exception {
		login(OWNER);
		// With the saved city set, the market lists only that city's orders.
		new UserDataService(app).saveChoosedCity("上海");
		final DiantuSdActivity market = Robolectric.buildActivity(DiantuSdActivity.class).setup().get();
		Backend.waitFor(() -> row(fragment(market, DiantuSdFg.class, 0).getView(), R.id.dkname_text, "冯女士") != null);
		// The market shows a record from the backend's seeded data only if its city matches.
		assertTrue(row(fragment(market, DiantuSdFg.class, 0).getView(), R.id.dkname_text, "钱先生") == null);

		((ViewPager) market.findViewById(R.id.viewPager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		Backend.waitFor(() -> fragment(market, DiantuSdFg.class, 1) != null
				&& texts(fragment(market, DiantuSdFg.class, 1).getView(), R.id.nodata_textview).contains("没有已联系的甩单"));
	}

	@Test
	public void formRejectsMissingAmountABadIdNumberAndMissingExtraInfo_sendingNothing() throws Exception {
		login(OWNER);
		ActivityController<DiantuSdActivity> market = Robolectric.buildActivity(DiantuSdActivity.class).setup();
		View v = formTab(openGotoShuaidan(market)).getView();
		// Counting the records first lets the end of the test check that nothing was saved.
		int before = backend.db().getJSONArray("sd").length();

		v.findViewById(R.id.bottom_text1).performClick();
		// Validation stops at the first missing field and reports it in a toast.
		assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());

		fill(v, name("错号"), "简介");
		// This ID number differs from the accepted one in the previous test only in its last
		// character, and it is rejected.
		type(v, R.id.dk_ID_edit, "110105194912310021");
		v.findViewById(R.id.bottom_text1).performClick();
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("身份证"));

		// The ID number is optional once it is cleared, so the next error is the missing extra
		// info.
		type(v, R.id.dk_ID_edit, "");
		type(v, R.id.sd_extern_edit, "");
		v.findViewById(R.id.bottom_text1).performClick();
		assertEquals("请填写扩展信息", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.db().getJSONArray("sd").length());
	}
}
