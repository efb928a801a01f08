/*
 * Robolectric tests for product screens (manage list, company list, manual form, detail, rejected
 * products, the intermediary form) and the grab-order settings. The login step empties this user's
 * follows and product settings, logs in, fetches the user, clears two GlobalFlag booleans and
 * grants storage permission. Tests drive screens through clicks, each followed by a main-looper
 * idle, wait with await, then check both the screens' text and the server's JSON. The static
 * helpers (await, click, text, top and others) are also used by PartnerJobsTest.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.db.UserData;
import com.db.service.MarkService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.AddPdActivity;
import com.sysarex.dgj_orders.ui.activity.ChooseCityActivity;
import com.sysarex.dgj_orders.ui.activity.DKProductCommActivity;
import com.sysarex.dgj_orders.ui.activity.DK_PD_DetailActivity;
import com.sysarex.dgj_orders.ui.activity.PdCommitSucessActivity;
import com.sysarex.dgj_orders.ui.activity.PdManageActivity;
import com.sysarex.dgj_orders.ui.activity.QiangdanSettingActivity;
import com.sysarex.dgj_orders.ui.activity.UnOrderPdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Products (manage, company list, manual form, detail, rejected) and the grab-order settings. */
@RunWith(RobolectricTestRunner.class)
public class ProductsJobsTest {
	/**
	 * Also used by PartnerJobsTest as its login.
	 */
	static final String MOBILE = "13800000000";
	BackendServer server;
	JSONObject me;
	Application app;

	@Before
	public void login() throws Exception {
		server = Backend.get();
		app = RuntimeEnvironment.getApplication();
		me = server.user(MOBILE);
		// Empty follows and settings give the follow-count and saved-setting assertions a known
		// start.
		me.put("follows", new JSONArray()).put("productSettings", new JSONArray());
		UserJsonService users = new UserJsonService(app);
		assertTrue(users.user2_login(MOBILE, "123456"));
		users.user2_get();
		// These flags are static; clearing them means a later assertTrue shows what the current
		// test did.
		GlobalFlag.follow_delete = false;
		GlobalFlag.pd_add_success = false;
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void firstVisitPopupFollowsCompanyProductWhichShowsInListAndDetail() throws Exception {
		PdManageActivity a = Robolectric.buildActivity(PdManageActivity.class).setup().get();
		// The first visit opens a popup of company products; top() may still be the activity until
		// it appears, and rowNamed returns null for a missing group.
		await(() -> rowNamed((ViewGroup) top().findViewById(R.id.pd_group), "工薪贷") != null);
		View popup = top();
		click(rowNamed((ViewGroup) popup.findViewById(R.id.pd_group), "工薪贷").findViewById(R.id.add_pd_text));
		await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// Following the product sends its id, 301, to the server, and the popup's counter becomes
		// 1 of 5.
		assertEquals("[301]", me.getJSONArray("follows").toString());
		assertEquals("直接添加公司产品：（1/5）", text(popup, R.id.title_text));

		click(popup.findViewById(R.id.ignore_text));
		// Ignore closes the popup, so the newest window is no longer that popup.
		assertTrue(top() != popup);

		// from now on the screen lists the followed products
		PdManageActivity again = Robolectric.buildActivity(PdManageActivity.class).setup().get();
		ListView list = (ListView) again.findViewById(R.id.pull_listview).findViewById(android.R.id.list);
		await(() -> text(again, R.id.tips_text).contains("（1/5）"));
		// Position 1 skips the list header.
		assertEquals("工薪贷", itemText(list, 1, R.id.text1));

		list.performItemClick(null, 1, 1);
		DK_PD_DetailActivity d = follow(again, DK_PD_DetailActivity.class);
		await(() -> "工薪贷".equals(text(d, R.id.product_name_text)));
		// The delete control shows because this product is followed.
		assertEquals(View.VISIBLE, d.findViewById(R.id.del_text).getVisibility());
	}

	@Test
	public void manualFormWithPhotoShowsInListsAndDetail() throws Exception {
		ActivityController<AddPdActivity> c = Robolectric.buildActivity(AddPdActivity.class).setup();
		AddPdActivity a = c.get();
		// The second tab switches the pager to page 1, the manual form.
		click(a.findViewById(R.id.textview2));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
		await(() -> a.findViewById(R.id.body).getVisibility() == View.VISIBLE);

		fillForm(c, "新手动产品", "10000", "50000");
		// the photo: gallery pick answered with a picture file
		click(a.findViewById(R.id.materialPicture_img));
		android.app.AlertDialog pick = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the picker dialog starts the gallery pick, as the ACTION_PICK check confirms.
		pick.getListView().performItemClick(null, 1, 1);
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The same start is also queued as a plain start; draining it keeps waitStarted below from
		// returning the gallery intent.
		shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		// The form has taken the picture once its materialPicture field is set.
		await(() -> field(manualForm(a), "materialPicture") != null);

		click(a.findViewById(R.id.commit_text));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		// Commit asks for confirmation first, then starts the success screen.
		Intent done = waitStarted(a);
		assertEquals(PdCommitSucessActivity.class.getName(), done.getComponent().getClassName());

		JSONObject pd = productNamed("新手动产品");
		// The server stores the upload under its /files/ path and the minimum as "10000.0"; the
		// new product is the only follow.
		assertTrue(pd.getString("materialPicture").startsWith(server.url() + "/files/"));
		assertEquals("10000.0", pd.getString("amountMin"));
		assertEquals("0", pd.getString("type")); // 信用贷, the form's default kind
		assertEquals("[" + pd.getInt("id") + "]", me.getJSONArray("follows").toString());

		// the product list (after the success page) and the detail
		Robolectric.buildActivity(PdCommitSucessActivity.class).setup();
		// Building the success screen sets pd_add_success.
		assertTrue(GlobalFlag.pd_add_success);
		// The manage screen is marked as used, unlike the first test where opening it showed the
		// first-visit popup.
		new MarkService(app).markUsePdManage();
		PdManageActivity m = Robolectric.buildActivity(PdManageActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.pull_listview).findViewById(android.R.id.list);
		// Waits until the adapter holds at least one row beyond its header and footer.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("新手动产品", itemText(list, 1, R.id.text1));
		assertEquals("信用贷", itemText(list, 1, R.id.text2));
		DK_PD_DetailActivity d = Robolectric.buildActivity(DK_PD_DetailActivity.class,
				new Intent(app, DK_PD_DetailActivity.class).putExtra("pd_id", pd.getInt("id"))).setup().get();
		await(() -> "新手动产品".equals(text(d, R.id.product_name_text)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.prio_material_ll).getVisibility());
		// the detail shows what the form chose by its labels
		assertEquals("信用贷", text(d, R.id.pd_type_text));
		// fillForm picks the first option of every choice, so the detail shows the first fee
		// option with the 1.2 rate entered, and the first identity, term, repayment and material
		// options.
		assertEquals("加权利率：36期:1.2%", text(d, R.id.manage_fee_text));
		assertEquals("合作机构", condition(d, "身份要求"));
		assertEquals("6个月", condition(d, "贷款期限"));
		assertEquals("等额本息", condition(d, "还款方式"));
		assertEquals("1.身份证", text(((ViewGroup) d.findViewById(R.id.need_material_group)).getChildAt(0), R.id.value_text));
	}

	@Test
	public void rejectedProductOpensForEditingAgain() throws Exception {
		// The income is set on the server's product so the edit form can show it.
		productNamed("车贷").put("income", 8000);
		UnOrderPdActivity a = Robolectric.buildActivity(UnOrderPdActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.pull_listview).findViewById(android.R.id.list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("车贷", itemText(list, 1, R.id.text1));
		// The rejected list shows the rejection reason in the row's third text.
		assertEquals("材料不全", itemText(list, 1, R.id.text3));

		list.performItemClick(null, 1, 1);
		DK_PD_DetailActivity d = follow(a, DK_PD_DetailActivity.class);
		await(() -> "审核失败：材料不全".equals(text(d, R.id.pd_status_text)));
		assertEquals("再次编辑", text(d, R.id.add_edit_text));
		click(d.findViewById(R.id.add_edit_text));
		Intent edit = shadowOf(d).getNextStartedActivity();
		// Edit again starts the form with need_edit_pd true and the product's id, 303.
		assertTrue(edit.getBooleanExtra("need_edit_pd", false));
		assertEquals(303, edit.getIntExtra("pd_id", 0));
		AddPdActivity e = Robolectric.buildActivity(AddPdActivity.class, edit).setup().get();
		// The form opens on its manual page (index 1).
		assertEquals(1, ((ViewPager) e.findViewById(R.id.viewPager)).getCurrentItem());
		// the form shows the product's values, under the screen's own head only
		View form = ((android.support.v4.app.Fragment) manualForm(e)).getView();
		await(() -> form.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("车贷", text(form, R.id.product_name_edit));
		assertEquals("20000", text(form, R.id.min_dk_edu_edit));
		assertEquals("300000", text(form, R.id.max_dk_edu_edit));
		assertEquals("北京", text(form, R.id.city_name_text));
		click(form.findViewById(R.id.city_name_text)); // the form holds the city that 提交 sends
		// The city screen is started with the form's current city, the one commit sends.
		assertEquals("北京", shadowOf(e).getNextStartedActivity().getStringExtra("choosed_city_name"));
		assertEquals("8000", text(form, R.id.income_card_edit));
		// The form's own head is hidden because the screen shows its head.
		assertEquals(View.GONE, form.findViewById(R.id.head_view).getVisibility());
	}

	@Test
	public void intermediaryProductFormOpensWithItsHeadAndOptions() throws Exception {
		ActivityController<DKProductCommActivity> c = Robolectric.buildActivity(DKProductCommActivity.class,
				new Intent(app, DKProductCommActivity.class).putExtra("id", 0)).setup();
		DKProductCommActivity a = c.get();
		assertEquals("提交产品", text(a, R.id.textview));
		await(() -> a.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		// Three company types are offered.
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.company_type_taglistview)).getChildCount());
		// no company type chosen yet: 提交 asks for one
		((EditText) a.findViewById(R.id.company_name_edit)).setText("中介公司");
		click(a.findViewById(R.id.commit_text));
		// Commit checks the company type before anything else is sent.
		assertEquals("请选择公司类型", ShadowToast.getTextOfLatestToast());
		// its city picker: a chosen city fills the form
		click(a.findViewById(R.id.choose_city_rl));
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) choose.findViewById(R.id.input_edittext)).setText("深");
		// Typing a character shows the search list with matching cities.
		await(() -> choose.findViewById(R.id.search_listview).getVisibility() == View.VISIBLE);
		((ListView) choose.findViewById(R.id.search_listview)).performItemClick(null, 0, 0);
		click(choose.findViewById(R.id.rightText));
		// The pause and resume let the form take the city back when it resumes.
		c.pause().resume();
		assertEquals("深圳", text(a, R.id.city_name_text));
		click(a.findViewById(R.id.leftImg));
		// The back image finishes the screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void followedProductIsDeletedWithACause() throws Exception {
		// Product 302 starts as followed, so the detail offers delete.
		me.getJSONArray("follows").put(302);
		DK_PD_DetailActivity d = Robolectric.buildActivity(DK_PD_DetailActivity.class,
				new Intent(app, DK_PD_DetailActivity.class).putExtra("pd_id", 302)).setup().get();
		await(() -> d.findViewById(R.id.del_text).getVisibility() == View.VISIBLE);
		click(d.findViewById(R.id.del_text));
		View popup = top();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.edit_rl).getVisibility());
		// Choosing cause 1 of the popup deletes the follow and finishes the detail.
		pick(popup, 1);
		await(d::isFinishing);
		assertEquals("[]", me.getJSONArray("follows").toString());
		// follow_delete is set for other screens to read.
		assertTrue(GlobalFlag.follow_delete);
	}

	@Test
	public void grabOrderSettingIsSavedAndShownWhenTheTabOpensAgain() throws Exception {
		QiangdanSettingActivity a = Robolectric.buildActivity(QiangdanSettingActivity.class).setup().get();
		await(() -> a.findViewById(R.id.huankuan_way_gridview) != null);
		View page = currentPage(a);
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.huankuan_way_gridview);
		// Item 1 of the repayment grid is saved as repaymentTypes "2" and shown as 先息后本.
		grid.performItemClick(null, 1, 1);
		click(page.findViewById(R.id.daikuan_salry_text));
		View popup = top();
		((android.widget.NumberPicker) popup.findViewById(R.id.min_picker)).setValue(0);
		((android.widget.NumberPicker) popup.findViewById(R.id.max_picker)).setValue(1);
		click(popup.findViewById(R.id.commit_text));
		// The first commit closes the amount popup; the second saves the page's setting.
		click(page.findViewById(R.id.commit_text));
		await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = me.getJSONArray("productSettings").getJSONObject(0);
		assertEquals("1", saved.getString("type"));
		assertEquals("2", saved.getString("repaymentTypes"));
		assertEquals("1", saved.getString("amountMin"));
		assertEquals("2", saved.getString("amountMax"));

		QiangdanSettingActivity again = Robolectric.buildActivity(QiangdanSettingActivity.class).setup().get();
		// A saved setting turns the page's button to 修改 and shows the on/off row.
		await(() -> again.findViewById(R.id.commit_text) != null && "修改".equals(text(currentPage(again), R.id.commit_text)));
		View p = currentPage(again);
		assertEquals("先息后本", text(p, R.id.huankuan_way_text));
		assertEquals("1-5万到5-10万", text(p, R.id.daikuan_salry_text));
		assertEquals(View.VISIBLE, p.findViewById(R.id.open_rl).getVisibility());

		// the switch closes the saved setting
		click(p.findViewById(R.id.open_img));
		// The expected toast text ends in a space; closing sets the saved setting's status to -1.
		await(() -> "已关闭 ".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, saved.getInt("status"));
		assertFalse(p.findViewById(R.id.open_img).isSelected());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void manualFormRefusesMissingNameAndReversedAmounts() throws Exception {
		// Each missing field gives its own toast: type first, then name, then the amount range.
		ActivityController<AddPdActivity> c = Robolectric.buildActivity(AddPdActivity.class).setup();
		AddPdActivity a = c.get();
		click(a.findViewById(R.id.textview2));
		await(() -> a.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		click(a.findViewById(R.id.commit_text));
		assertEquals("请选择信用贷类型", ShadowToast.getTextOfLatestToast());
		fillForm(c, "", "10000", "50000");
		click(a.findViewById(R.id.commit_text));
		assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.product_name_edit)).setText("倒置额度");
		((EditText) a.findViewById(R.id.max_dk_edu_edit)).setText("5000");
		click(a.findViewById(R.id.commit_text));
		assertEquals("请输入有效的贷款额度范围", ShadowToast.getTextOfLatestToast());
		// No product with this name reached the server.
		assertEquals(null, productNamed("倒置额度"));
	}

	@Test
	public void rateRowsAreRemovedByTheirOwnIcon() throws Exception {
		AddPdActivity a = Robolectric.buildActivity(AddPdActivity.class).setup().get();
		click(a.findViewById(R.id.textview2));
		await(() -> a.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		ViewGroup group = (ViewGroup) a.findViewById(R.id.rate_add_group);
		View first = group.getChildAt(0);
		// The first row's icon adds a row each time: the group goes from 1 row to 4.
		for (int i = 0; i < 3; i++) click(first.findViewById(R.id.rate_remove_img));
		View second = group.getChildAt(1), fourth = group.getChildAt(3);
		click(group.getChildAt(2).findViewById(R.id.rate_remove_img));
		// Removing rows 3 and 4 leaves 2, and row 2 keeps its place.
		click(fourth.findViewById(R.id.rate_remove_img));
		assertEquals(2, group.getChildCount());
		assertSame(second, group.getChildAt(1));
		click(first.findViewById(R.id.rate_remove_img));
		assertEquals(3, group.getChildCount());
		// The form's map of rate values holds one entry per remaining row.
		assertEquals(3, ((java.util.Map<?, ?>) field(manualForm(a), "rate_way_value_map")).size());
	}

	@Test
	public void companyListAtTheLimitSendsNoFollow() throws Exception {
		JSONArray full = me.getJSONArray("follows");
		// Five follows fill the limit shown as 5/5.
		for (int id : new int[] { 9001, 9002, 9003, 9004, 9005 }) {
			full.put(id);
		}
		AddPdActivity a = Robolectric.buildActivity(AddPdActivity.class).setup().get();
		await(() -> text(a, R.id.tips_text).contains("（5/5）"));
		ListView list = (ListView) a.findViewById(R.id.pull_listview).findViewById(android.R.id.list);
		View row = list.getAdapter().getView(1, null, list);
		click(row.findViewById(R.id.add_pd_text));
		// Clicking add sends no follow, so the count stays at 5.
		assertEquals(5, me.getJSONArray("follows").length());
	}

	// ---------------------------------------------------------------- helpers

	/** Fills the manual form's required fields through its own controls (city as the city chooser hands it back). */
	private void fillForm(ActivityController<AddPdActivity> c, String name, String min, String max) throws Exception {
		AddPdActivity a = c.get();
		// The identity popup is answered with its first row.
		click(a.findViewById(R.id.workingIdentifyText));
		pick(top(), 0);
		((EditText) a.findViewById(R.id.product_name_edit)).setText(name);
		// The city is set the way the city screen hands it back; the pause and resume let the form
		// read it.
		UserData.choose_pd_commit_city = "北京";
		c.pause().resume();
		((EditText) a.findViewById(R.id.min_dk_edu_edit)).setText(min);
		((EditText) a.findViewById(R.id.max_dk_edu_edit)).setText(max);
		// Every tag list gets its first option clicked.
		clickTag(a, R.id.dk_term_taglistview);
		ViewGroup rate = (ViewGroup) ((ViewGroup) a.findViewById(R.id.rate_add_group)).getChildAt(0);
		click(rate.findViewById(R.id.choose_fee));
		pick(top(), 0);
		((EditText) rate.findViewById(R.id.rate_edit)).setText("1.2");
		((EditText) a.findViewById(R.id.one_time_serve_edit)).setText("1");
		clickTag(a, R.id.hk_way_taglistview);
		clickTag(a, R.id.cailiao_taglistview);
	}

	/** Picks a row of a list popup (PopuDelcause's ListView, or PopuChooseList's rows). */
	private static void pick(View popup, int position) {
		// A popup with a ListView is picked through it; other popups through their row views.
		ListView list = (ListView) popup.findViewById(R.id.listview);
		if (list != null) list.performItemClick(null, position, position);
		else ((ViewGroup) popup.findViewById(R.id.view_group)).getChildAt(position).findViewById(R.id.textview).performClick();
		// Idles so the popup's handler runs before the caller's next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void clickTag(Activity a, int tagList) {
		// Clicks the first tag of the given tag list.
		click(((ViewGroup) a.findViewById(tagList)).getChildAt(0).findViewById(R.id.selected_text));
	}

	private static Object manualForm(AddPdActivity a) {
		// Returns the first AddPdFg among the activity's fragments and fails if there is none.
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.ui.fragment.AddPdFg) {
				return f;
			}
		}
		throw new AssertionError("no manual form");
	}

	private static Object field(Object o, String name) {
		try {
			// Wraps any reflection failure in an AssertionError, so callers need no throws.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private JSONObject productNamed(String name) throws Exception {
		JSONArray pds = server.db().getJSONArray("products");
		for (int i = 0; i < pds.length(); i++) {
			// optString gives "" for a product without a name, which never matches; null is
			// returned when no product matches.
			if (name.equals(pds.getJSONObject(i).optString("name"))) {
				return pds.getJSONObject(i);
			}
		}
		return null;
	}

	private File picture() throws Exception {
		// Writes a short fixed byte sequence to pd.jpg in the cache, replacing any older file.
		File f = new File(app.getCacheDir(), "pd.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		}
		return f;
	}

	private static View currentPage(QiangdanSettingActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			// The first fragment with a view and a true user-visible hint is the shown page;
			// otherwise child 0 of the pager.
			if (f.getView() != null && f.getUserVisibleHint()) {
				return f.getView();
			}
		}
		return pager.getChildAt(0);
	}

	static View rowNamed(ViewGroup group, String name) {
		// A null group counts as empty, so await can poll before the popup exists.
		for (int i = 0; group != null && i < group.getChildCount(); i++) {
			if (name.equals(text(group.getChildAt(i), R.id.text1))) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	/** The value of the detail's condition row with this key. */
	static String condition(Activity detail, String key) {
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.apply_conditon_group);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Returns the row's value, or null when no row has the key.
			if (key.equals(text(rows.getChildAt(i), R.id.key_text))) {
				return text(rows.getChildAt(i), R.id.value_text);
			}
		}
		return null;
	}

	static String itemText(ListView list, int position, int id) {
		// Builds a fresh row from the adapter; the position counts the header row.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		View v = root.findViewById(id);
		// Null when no view has the id; the view must be a TextView.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** Runs the main looper, its clock moving on (delayed posts, scrolls), until the condition holds; fails after 10 s. */
	static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// The limit is 10 s of real time; each round sleeps 20 ms and moves the looper clock on by
		// 100 ms.
		long end = System.currentTimeMillis() + 10000;
		// A condition already true returns at once, without idling.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	static void click(View v) {
		v.performClick();
		// Idles so work posted by the click runs before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest window (a popup or dialog shown last, else the activity). */
	@SuppressWarnings("unchecked")
	static View top() {
		try {
			// Reads WindowManagerGlobal's private view list by reflection; the last entry is the
			// newest window. An empty list or any reflection failure becomes an AssertionError.
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			java.lang.reflect.Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			List<View> list = (List<View>) views.get(instance);
			return list.get(list.size() - 1);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Intent waitStarted(Activity a) throws Exception {
		final Intent[] got = new Intent[1];
		// The one-item array carries the intent out of the lambda; each poll removes the intent it
		// reads.
		await(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		return got[0];
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
		// Fails unless the next started screen is the expected class, then builds it from that
		// intent.
		Intent next = waitStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls, next).setup().get();
	}
}
