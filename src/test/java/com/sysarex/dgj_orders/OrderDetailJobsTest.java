/*
 * Robolectric tests that drive the order detail screen and the screens it opens against an
 * in-process backend whose JSON database they read and modify directly. Each test logs a user in
 * by writing a token into that database and into the app's saved user data, opens
 * OrderDetailActivity for an order id, clicks views, then uses Backend.waitFor to poll until the
 * screen or the database changes before asserting. Database state such as grabbed orders and coin
 * balances may already be there from other tests, so most grab steps first check whether an invest
 * already exists and skip the grab if so. Popups are private fields of the activities, reached by
 * reflection.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.db.service.UserDataService;
import com.sysarex.dgj_orders.ui.activity.BuyRabbitCoinActivitv;
import com.sysarex.dgj_orders.ui.activity.ChooseCompanytivity;
import com.sysarex.dgj_orders.ui.activity.MyLoanCertificateActivity;
import com.sysarex.dgj_orders.ui.activity.OrderDetailActivity;
import com.sysarex.dgj_orders.ui.activity.SimlarOrderActivity;
import com.sysarex.dgj_orders.ui.activity.SimlarOrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendServer;

/** Order detail area: grab, follow, report, progress, remarks, red packet, loan proof, similar loans. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobsTest {

	/**
	 * The default logged-in user's mobile, used as the key for backend.user and for invest
	 * lookups.
	 */
	private static final String ME = "13700000006";
	/** A time as the progress entries show it. */
	private static final String TIME = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}";
	/**
	 * Set before each test from Backend.get(); its db() JSON is what both the app's requests and
	 * the assertions read.
	 */
	private BackendServer backend;

	/**
	 * Runs before every test, so each starts logged in as ME; tests that act as another user call
	 * loginAs again, which replaces the saved user data.
	 */
	@Before
	public void login() throws Exception {
		backend = Backend.get();
		loginAs(ME);
	}

	/**
	 * Registers a token for the mobile in the backend's tokens map, then saves the user id, token
	 * and auth flag through UserDataService so the app sends them. The token is built from the
	 * mobile alone, so logging in twice as the same user reuses the same key and overwrites it.
	 */
	private void loginAs(String mobile) throws Exception {
		String token = "detail-" + mobile;
		backend.db().getJSONObject("tokens").put(token, mobile);
		Map<String, String> user = new HashMap<String, String>();
		user.put("user_id", String.valueOf(backend.user(mobile).getInt("id")));
		user.put("user_token", token);
		user.put("user_authFlag", "1");
		new UserDataService(RuntimeEnvironment.getApplication()).saveData(user);
	}

	/** The order detail as the lists open it: OrderDetailActivity with the order_id extra. */
	private static OrderDetailActivity open(int orderId) throws Exception {
		// The order id goes in as an int extra under "order_id".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", orderId);
		// setup() takes the activity through create, start and resume, which starts the detail
		// request.
		final OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// The body becomes visible only once the detail has loaded, so this wait keeps the callers
		// from reading empty views.
		Backend.waitFor(() -> a.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks a view of the last dialog DialogUtil showed. */
	private static void dialogClick(int id) {
		// Takes the latest dialog created whether or not it still shows, so if the click before
		// opened no dialog, an older one would get this click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		dialog.findViewById(id).performClick();
	}

	private static Object field(Object o, String name) throws Exception {
		// Walks up from the object's class until one declares the named field; if none does, the
		// loop stops at Object and getDeclaredField throws NoSuchFieldException.
		Class<?> c = o.getClass();
		while (c.getSuperclass() != null && !java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(x -> x.getName().equals(name))) c = c.getSuperclass();
		Field f = c.getDeclaredField(name);
		// Needed because the fields read here are private.
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Reads the PopupWindow held by a popup helper under the given field name, asserts it is
	 * showing and returns its content view so tests can click inside it.
	 */
	private static View popup(Object popu, String windowField) throws Exception {
		PopupWindow window = (PopupWindow) field(popu, windowField);
		assertTrue("popup not showing", window.isShowing());
		return window.getContentView();
	}

	/**
	 * Scans the invests array in order and returns the first entry for this user and loan, or null
	 * if there is none; callers take null to mean the order is not grabbed yet. The returned
	 * object is the one held in the database, so later changes by the backend can be read from it.
	 */
	private JSONObject invest(String mobile, int loanId) throws Exception {
		JSONArray invests = backend.db().getJSONArray("invests");
		int userId = backend.user(mobile).getInt("id");
		for (int i = 0; i < invests.length(); i++) {
			JSONObject inv = invests.getJSONObject(i);
			if (inv.getInt("userId") == userId && inv.getInt("loanId") == loanId) {
				return inv;
			}
		}
		return null;
	}

	/** Grabs loan 2 at the shared price and opens the red packet: the order turns into mine. */
	private OrderDetailActivity grabLoan2() throws Exception {
		// If ME already holds loan 2, the grab and red-packet checks below are skipped and the
		// opened screen is returned as it stands.
		final OrderDetailActivity a = open(2);
		if (invest(ME, 2) != null) {
			return a;
		}
		assertTrue(shown(a, R.id.qd_ll));
		// Choosing the shared price before the grab is what sets the 15-coin cost shown in the
		// confirm title.
		a.findViewById(R.id.share_price_ll).performClick();
		a.findViewById(R.id.qd_text).performClick();
		assertEquals("将使用15兔币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		dialogClick(R.id.confirm);
		// The red packet popup is created only after the grab succeeds, so the field stays null
		// until then.
		Backend.waitFor(() -> a.findViewById(R.id.root) != null && field(a, "mPopuRedPacket") != null);
		// The helper keeps its window in a field named "poup".
		popup(field(a, "mPopuRedPacket"), "poup").findViewById(R.id.openPacketText).performClick();
		Backend.waitFor(() -> field(a, "mPopuRedPacketSuccess") != null);
		View success = popup(field(a, "mPopuRedPacketSuccess"), "poup");
		// Opening the packet gives 3 coins back.
		assertEquals("3兔币", ((TextView) success.findViewById(R.id.tbNumText)).getText().toString());
		success.findViewById(R.id.confirmText).performClick();
		// The bottom progress-result row appears once the order is the user's own, which marks the
		// end of the grab.
		Backend.waitFor(() -> shown(a, R.id.bottom_progreresult_ll));
		return a;
	}

	@Test
	public void grabAtSharedPriceThenOpenRedPacket() throws Exception {
		// Balances are taken before the grab; fresh is true only when no invest for loan 2 exists
		// yet.
		int coinsBefore = backend.user(ME).getInt("rabbitCoin");
		boolean fresh = invest(ME, 2) == null;
		OrderDetailActivity a = grabLoan2();
		assertEquals("李女士", text(a, R.id.name_text));
		assertTrue(shown(a, R.id.concerned_ll));
		assertTrue(shown(a, R.id.report_text));
		assertEquals("13611110002", text(a, R.id.phone_info_text));
		JSONObject inv = invest(ME, 2);
		assertNotNull(inv);
		assertEquals(0, inv.getInt("canOpenRedPacket"));
		if (fresh) {
			// Only checked on a fresh grab, since otherwise nothing is charged: with 40 coins
			// before, 40 - 15 + 3 = 28 remain.
			assertEquals(coinsBefore - 15 + 3, backend.user(ME).getInt("rabbitCoin"));
		}
		// the grab shows in my orders as the stand-in lists them
		assertTrue(new com.net.service.OrdersJsonService(a).qd_invest_list(1, 0, 0, 0, 0, 0, 0, 0, 0, null, null).toString().contains("李女士"));
	}

	@Test
	public void grabChargesWhatTheDetailAsks_andTheMobileShowsOnlyOnceGrabbed() throws Exception {
		JSONObject me = backend.user(ME);
		int coins = me.getInt("rabbitCoin");
		// a plain order (with a promotion price that only promotion orders use): its price
		final OrderDetailActivity plain = open(3);
		// Before the grab the call confirm title carries no number.
		plain.findViewById(R.id.phone_call_img).performClick();
		assertEquals("确认拨打", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		plain.findViewById(R.id.share_price_ll).performClick();
		plain.findViewById(R.id.qd_text).performClick();
		assertEquals("将使用10兔币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		dialogClick(R.id.confirm);
		Backend.waitFor(() -> field(plain, "mPopuRedPacket") != null);
		// Ten coins are charged and the red packet is not opened here, so nothing comes back: 40
		// becomes 30.
		assertEquals(coins - 10, me.getInt("rabbitCoin"));
		// A new activity for the same order loads the grabbed state, where the call confirm title
		// now includes the customer's number.
		OrderDetailActivity grabbed = open(3);
		grabbed.findViewById(R.id.phone_call_img).performClick();
		assertEquals("确认拨打13611110003", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

		// a promotion order: its promotion price
		final OrderDetailActivity promotion = open(6);
		promotion.findViewById(R.id.share_price_ll).performClick();
		promotion.findViewById(R.id.qd_text).performClick();
		assertEquals("将使用5兔币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		dialogClick(R.id.confirm);
		Backend.waitFor(() -> field(promotion, "mPopuRedPacket") != null);
		// Charges add up across both grabs: 10 for order 3 plus 5 for order 6.
		assertEquals(coins - 10 - 5, me.getInt("rabbitCoin"));
	}

	@Test
	public void followUnfollowAndReport() throws Exception {
		final OrderDetailActivity a = grabLoan2();
		final JSONObject inv = invest(ME, 2);
		// Makes the test start from the unfollowed state: unfollowing needs a confirm dialog,
		// following does not.
		if (inv.optInt("followFlag") > 0) {
			a.findViewById(R.id.concerned_ll).performClick();
			dialogClick(R.id.confirm);
			Backend.waitFor(() -> "添加关注".equals(text(a, R.id.concerned_text)));
		}
		a.findViewById(R.id.concerned_ll).performClick();
		Backend.waitFor(() -> "已关注".equals(text(a, R.id.concerned_text)));
		// inv is the database object, so the backend's update of followFlag is visible here
		// without a reload.
		assertEquals(1, inv.getInt("followFlag"));
		a.findViewById(R.id.concerned_ll).performClick();
		dialogClick(R.id.confirm);
		Backend.waitFor(() -> "添加关注".equals(text(a, R.id.concerned_text)));
		assertEquals(0, inv.getInt("followFlag"));

		// Reporting asks for confirmation, then the label changes and isReport becomes 1.
		a.findViewById(R.id.report_text).performClick();
		dialogClick(R.id.confirm);
		Backend.waitFor(() -> "已举报同行发单".equals(text(a, R.id.report_text)));
		assertEquals(1, inv.getInt("isReport"));
	}

	@Test
	public void addAndDeleteRemark() throws Exception {
		final OrderDetailActivity a = grabLoan2();
		// The remark button opens an input dialog with a content field and a confirm button.
		a.findViewById(R.id.remark_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content_edit)).setText("明天再联系");
		dialog.findViewById(R.id.confirm).performClick();
		// Waits for the backend to store the remark and for the screen to show it in the progress
		// row, because the save and the reload run asynchronously.
		Backend.waitFor(() -> invest(ME, 2).getJSONArray("process").toString().contains("明天再联系")
				&& shown(a, R.id.navi_view) && shown(a, R.id.follow_progress_ll)
				&& ((TextView) a.findViewById(R.id.follow_progress_ll).findViewById(R.id.text1)).getText().toString().contains("明天再联系"));
		// The row's second text holds the entry time in the TIME form, such as four-digit year,
		// two-digit month, day, hour and minute.
		assertTrue(((TextView) a.findViewById(R.id.follow_progress_ll).findViewById(R.id.text2)).getText().toString().matches(TIME));
		// text3 is the delete control of a remark entry; clicking it deletes without a confirm
		// dialog.
		View remark = a.findViewById(R.id.follow_progress_ll).findViewById(R.id.text3);
		assertTrue(remark.getVisibility() == View.VISIBLE);
		remark.performClick();
		// the delete and the reload it starts: no loading dialog shows any more once both are back
		Backend.waitFor(() -> !invest(ME, 2).getJSONArray("process").toString().contains("明天再联系") && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyRemarkIsRefused() throws Exception {
		OrderDetailActivity a = grabLoan2();
		// Counts progress entries first, so the refused submit can be shown to add none.
		int entries = invest(ME, 2).getJSONArray("process").length();
		a.findViewById(R.id.remark_img).performClick();
		// Confirming with the content field left empty.
		dialogClick(R.id.confirm);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(entries, invest(ME, 2).getJSONArray("process").length());
	}

	@Test
	public void reviewFailsWithACauseThenLoanSucceedsAndProofWithTwoPhotosUploads() throws Exception {
		// Order 1: grabbed if needed, but the red packet is closed unopened, so no coins come
		// back.
		final OrderDetailActivity a = open(1);
		if (invest(ME, 1) == null) {
			a.findViewById(R.id.share_price_ll).performClick();
			a.findViewById(R.id.qd_text).performClick();
			dialogClick(R.id.confirm);
			Backend.waitFor(() -> field(a, "mPopuRedPacket") != null);
			popup(field(a, "mPopuRedPacket"), "poup").findViewById(R.id.closeImg).performClick();
			Backend.waitFor(() -> shown(a, R.id.bottom_progreresult_ll));
		}
		final JSONObject inv = invest(ME, 1);
		// review: success first, then the loan step
		assertEquals("审核", text(a, R.id.choose_progressresult_text));
		// The progress-result button opens a dialog whose confirm marks this step a success.
		a.findViewById(R.id.choose_progressresult_text).performClick();
		dialogClick(R.id.confirm);
		// After success the button moves on to the loan step.
		Backend.waitFor(() -> "放款".equals(text(a, R.id.choose_progressresult_text)));
		// The backend records the step as processFlag 6 with processStatus 1 for success.
		assertEquals(6, inv.getInt("processFlag"));
		assertEquals(1, inv.getInt("processStatus"));

		// loan success within 30 minutes of the grab asks once more, then opens the proof screen
		a.findViewById(R.id.choose_progressresult_text).performClick();
		// Two confirms: the first marks the loan a success, the second answers the extra question
		// asked when this happens within 30 minutes of the grab.
		dialogClick(R.id.confirm);
		dialogClick(R.id.confirm);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyLoanCertificateActivity.class.getName(), next.getComponent().getClassName());
		// The proof screen gets the invest id, not the order id.
		assertEquals(inv.getInt("investId"), next.getIntExtra("investId", 0));

		// Grants write storage to the application before the proof screen opens, so any check the
		// screen makes on that permission passes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final MyLoanCertificateActivity proof = Robolectric.buildActivity(MyLoanCertificateActivity.class, next).setup().get();
		Backend.waitFor(() -> shown(proof, R.id.body));
		assertEquals("王先生", text(proof, R.id.name_text));
		assertTrue(!shown(proof, R.id.info_tips_text) && shown(proof, R.id.commit_text)); // a new form, no review state yet
		// The date label shows its prompt text until a date is picked.
		assertEquals("请选择放款时间", text(proof, R.id.from_date_text)); // no date before one is given
		((EditText) proof.findViewById(R.id.fangkuan_salary_edit)).setText("50000");
		((EditText) proof.findViewById(R.id.daikuan_term_edit)).setText("12");
		((EditText) proof.findViewById(R.id.rate_edit)).setText("1.5");
		proof.findViewById(R.id.from_date_text).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month index 2 is the third month; the positive
		// button applies it.
		picker.updateDate(2024, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the callbacks the date pick posted to the main looper before the label is read.
		ShadowLooper.idleMainLooper();
		// A new entry shows year, month and day without zero padding; the reopened proof at the
		// end shows two-digit month and day.
		assertEquals("2024年3月5日", text(proof, R.id.from_date_text));
		proof.findViewById(R.id.huankuan_text).performClick();
		// Repayment types sit in a list inside the mPopuApplyLoan popup; picking the first sets
		// the label and is sent as repaymentType "1".
		android.widget.ListView types = (android.widget.ListView) popup(field(proof, "mPopuApplyLoan"), "mPopupWindow").findViewById(R.id.listview);
		types.performItemClick(null, 0, 0);
		String repayment = text(proof, R.id.huankuan_text);
		assertTrue(repayment.length() > 0);

		// company from the picker
		proof.findViewById(R.id.company_text).performClick();
		// The company field starts the company chooser for a result.
		Intent pick = shadowOf(proof).getNextStartedActivity();
		final ChooseCompanytivity chooser = Robolectric.buildActivity(ChooseCompanytivity.class, pick).setup().get();
		((EditText) chooser.findViewById(R.id.company_edit)).setText("云鹿");
		// Typing filters the companies through the backend; the wait ends once two matches are
		// listed.
		Backend.waitFor(() -> ((android.widget.ListView) chooser.findViewById(R.id.list_view)).getAdapter().getCount() == 2);
		android.widget.ListView list = (android.widget.ListView) chooser.findViewById(R.id.list_view);
		list.performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		// Activities built separately do not pass results to each other, so the chooser's result
		// code and intent are handed to the proof screen by hand.
		shadowOf(proof).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("云鹿信贷", text(proof, R.id.company_text));

		// two photos from the gallery
		for (int i = 0; i < 2; i++) {
			// The add button opens a list dialog; item 1 picks the gallery.
			proof.findViewById(R.id.add_img).performClick();
			((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
			Intent gallery = shadowOf(proof).getNextStartedActivity();
			// Writes a small file whose last byte differs per loop pass, so the two photos are
			// different files with different contents.
			File photo = new File(proof.getCacheDir(), "proof" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(photo);
			out.write(new byte[] {1, 2, 3, (byte) i});
			out.close();
			shadowOf(proof).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			// A final copy of i for the lambda: the image group must reach 1 child after the first
			// pass and 2 after the second.
			final int count = i + 1;
			Backend.waitFor(() -> ((android.view.ViewGroup) proof.findViewById(R.id.img_group)).getChildCount() == count);
		}
		// Submitting asks for confirmation before the upload.
		proof.findViewById(R.id.commit_text).performClick();
		dialogClick(R.id.confirm);
		// investInfo appears on the invest only once the backend has stored the proof.
		Backend.waitFor(() -> inv.has("investInfo"));
		JSONObject info = inv.getJSONObject("investInfo");
		// The image URLs are stored as one comma-joined string, so two photos split into two
		// parts.
		assertEquals(2, info.getString("image").split(",").length);
		assertEquals("50000", info.getString("amount"));
		// The backend stores the date hyphen-separated without zero padding.
		assertEquals("2024-3-5", info.getString("investTime"));
		assertEquals("云鹿信贷", info.getString("companyName"));
		assertEquals("1", info.getString("repaymentType"));
		// The proof screen finishes once the upload succeeds.
		Backend.waitFor(proof::isFinishing);

		// the order now shows the proof, which opens with the values sent and under review
		OrderDetailActivity again = open(1);
		// After the proof is sent, the progress button opens it instead of asking for the next
		// step.
		assertEquals("查看放款证明", text(again, R.id.choose_progressresult_text));
		assertTrue(((TextView) again.findViewById(R.id.follow_progress_ll).findViewById(R.id.text2)).getText().toString().matches(TIME));
		again.findViewById(R.id.choose_progressresult_text).performClick();
		// The proof reopened from the order loads the stored values and the under-review notice,
		// with the commit button hidden.
		final MyLoanCertificateActivity sent = Robolectric.buildActivity(MyLoanCertificateActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> shown(sent, R.id.body));
		assertEquals("50000", text(sent, R.id.fangkuan_salary_edit));
		assertEquals("2024年03月05日", text(sent, R.id.from_date_text));
		assertEquals("12", text(sent, R.id.daikuan_term_edit));
		assertEquals(repayment, text(sent, R.id.huankuan_text));
		assertEquals("您已提交放款证明，正在审核中", text(sent, R.id.info_tips_text));
		assertTrue(!shown(sent, R.id.commit_text));
	}

	@Test
	public void reviewFailureNeedsACause() throws Exception {
		// Uses a second user so that user's own invest on order 3 is grabbed and failed here.
		loginAs("13900000000");
		final OrderDetailActivity a = open(3);
		if (invest("13900000000", 3) == null) {
			a.findViewById(R.id.share_price_ll).performClick();
			a.findViewById(R.id.qd_text).performClick();
			dialogClick(R.id.confirm);
			Backend.waitFor(() -> field(a, "mPopuRedPacket") != null);
			popup(field(a, "mPopuRedPacket"), "poup").findViewById(R.id.closeImg).performClick();
			Backend.waitFor(() -> shown(a, R.id.bottom_progreresult_ll));
		}
		final JSONObject inv = invest("13900000000", 3);
		// Here the progress dialog's cancel button takes the failure path and opens the
		// failure-cause popup instead of recording success.
		a.findViewById(R.id.choose_progressresult_text).performClick();
		dialogClick(R.id.cancle);
		View cause = popup(field(a, "mPopuChooseFailureCause"), "mPopupWindow");
		cause.findViewById(R.id.commit_text).performClick();
		// Submitting with no cause chosen or typed is refused with a toast and nothing is sent.
		assertEquals("请选择或输入失败原因", ShadowToast.getTextOfLatestToast());
		android.view.ViewGroup tags = (android.view.ViewGroup) cause.findViewById(R.id.tag_cloud_view);
		// Picks the second tag (index 1) and also types a cause; the stored progress entry joins
		// the tag's text and the typed text with a comma.
		tags.getChildAt(1).findViewById(R.id.textview).performClick();
		((EditText) cause.findViewById(R.id.input_edittext)).setText("月收入不足");
		cause.findViewById(R.id.commit_text).performClick();
		// Failure sets processStatus to -1 and hides the bottom progress row, while processFlag
		// stays 6.
		Backend.waitFor(() -> inv.getInt("processStatus") == -1 && !shown(a, R.id.bottom_progreresult_ll));
		assertEquals(6, inv.getInt("processFlag"));
		assertTrue(inv.getJSONArray("process").toString().contains("资质不符,月收入不足"));
	}

	@Test
	public void taoDanGrabCostsSeekCoins() throws Exception {
		// Order 5 offers the seek grab, which costs 2 coins, has no red packet and ends with a
		// toast.
		final OrderDetailActivity a = open(5);
		if (invest(ME, 5) == null) {
			assertTrue(shown(a, R.id.td_ll));
			assertEquals("（消耗2兔币）", text(a, R.id.td_coin_text));
			a.findViewById(R.id.td_ll).performClick();
			dialogClick(R.id.confirm);
			Backend.waitFor(() -> shown(a, R.id.bottom_progreresult_ll));
			assertEquals("恭喜您，淘得一单", ShadowToast.getTextOfLatestToast());
		}
		// seekType 1 marks an invest made through the seek grab.
		assertEquals(1, invest(ME, 5).getInt("seekType"));
	}

	@Test
	public void exclusiveOrderAcceptAndRefuse() throws Exception {
		// A different user refuses the exclusive order first, which closes the detail screen.
		loginAs("13800000000");
		final OrderDetailActivity refuse = open(4);
		if (invest("13800000000", 4) == null) {
			assertTrue(shown(refuse, R.id.exclusive_order_ll));
			refuse.findViewById(R.id.un_excluorder_text).performClick();
			dialogClick(R.id.confirm);
			Backend.waitFor(() -> refuse.isFinishing());
			// The refusal is stored per user under the order id as a string key, with -1 meaning
			// refused.
			assertEquals(-1, backend.user("13800000000").getJSONObject("vipRefused").getInt("4"));
			// Once answered, the order no longer counts as pending for that user.
			assertEquals(0, new com.net.service.UserJsonService(refuse).vipLoan_check().optInt("count")); // answered
		}

		// ME then accepts the same order at its exclusive price of 20.
		loginAs(ME);
		final OrderDetailActivity a = open(4);
		if (invest(ME, 4) == null) {
			assertTrue(shown(a, R.id.exclusive_order_ll));
			assertEquals("20", text(a, R.id.exclusive_order_price_text));
			// The first time field of the exclusive panel holds two characters.
			assertEquals(2, text(a, R.id.time1_text).length());
			a.findViewById(R.id.qd_excluorder_text).performClick();
			dialogClick(R.id.confirm);
			Backend.waitFor(() -> shown(a, R.id.bottom_progreresult_ll));
		}
		// vipStatus 1 marks the exclusive order as accepted.
		assertEquals(1, invest(ME, 4).getInt("vipStatus"));
	}

	@Test
	public void coinsShortOpensBuyCoins() throws Exception {
		JSONObject me = backend.user(ME);
		int coins = me.getInt("rabbitCoin");
		// Sets the balance below the order's default price; the finally block puts the old balance
		// back so later tests see it.
		me.put("rabbitCoin", 5);
		try {
			OrderDetailActivity a = open(1);
			// No shared price is chosen, so the default price applies, which 5 coins cannot cover.
			a.findViewById(R.id.qd_text).performClick();
			assertEquals("兔币不足，请先去购买", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
			dialogClick(R.id.confirm);
			// Confirming the shortfall dialog starts the buy-coins screen and finishes the detail
			// screen.
			assertEquals(BuyRabbitCoinActivitv.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		} finally {
			me.put("rabbitCoin", coins);
		}
	}

	/** The similar-loan records the order's list shows (its rows laid out), opened from the order detail. */
	private static java.util.List<View> similarRecords(OrderDetailActivity a, String count) throws Exception {
		// The record link starts SimlarOrderActivity, which is built from the intent the click
		// started.
		a.findViewById(R.id.dk_record_text).performClick();
		final SimlarOrderActivity list = Robolectric.buildActivity(SimlarOrderActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("3个月内共有" + count + "条相似记录", text(list, R.id.count_text));
		final android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list.findViewById(R.id.xrecyclerView);
		final java.util.List<View> rows = new java.util.ArrayList<View>();
		// The RecyclerView gets no layout pass of its own here, so each poll measures it with
		// unspecified specs and lays it out at 480 by 1600 to bind rows; polling ends when the
		// rows with item_root match the expected count.
		Backend.waitFor(() -> {
			rv.measure(0, 0);
			rv.layout(0, 0, 480, 1600);
			rows.clear();
			for (int i = 0; i < rv.getChildCount(); i++) {
				if (rv.getChildAt(i).findViewById(R.id.item_root) != null) {
					rows.add(rv.getChildAt(i).findViewById(R.id.item_root));
				}
			}
			return rows.size() == Integer.parseInt(count);
		});
		return rows;
	}

	private static SimlarOrderDetailActivity similarDetail(View row, int id) throws Exception {
		row.performClick();
		// Reads the started intent from the application's shadow rather than from one activity's.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The row must open the detail for the expected similar-order id.
		assertEquals(id, next.getIntExtra("simlarOrderId", 0));
		final SimlarOrderDetailActivity detail = Robolectric.buildActivity(SimlarOrderDetailActivity.class, next).setup().get();
		// Waits until the customer name is filled and the manager row exists, since both arrive
		// with the detail request.
		Backend.waitFor(() -> text(detail, R.id.dkuser_name_text).length() > 0 && detail.findViewById(R.id.manager_name_text) != null);
		return detail;
	}

	@Test
	public void similarLoanRecordsAndTheirDetail() throws Exception {
		OrderDetailActivity a = open(1);
		// The label is the record count followed by a fixed prompt.
		assertEquals("2条  点击查看", text(a, R.id.dk_record_text));
		java.util.List<View> records = similarRecords(a, "2");
		// Order 1's two records open details 11 and 12 in list order.
		SimlarOrderDetailActivity detail = similarDetail(records.get(0), 11);
		assertEquals("王先生", text(detail, R.id.dkuser_name_text));
		assertEquals("50000", text(detail, R.id.dk_amount_text));
		assertEquals("1", text(detail, R.id.manager_count_text));
		assertEquals("孙经理", text(detail, R.id.manager_name_text));
		// the other record of the order: its own detail
		detail = similarDetail(records.get(1), 12);
		assertEquals("30000", text(detail, R.id.dk_amount_text));
		assertEquals("2", text(detail, R.id.manager_count_text));

		// another order: its own record
		OrderDetailActivity b = open(2);
		assertEquals("1条  点击查看", text(b, R.id.dk_record_text));
		// Order 2 has one record, which opens detail 21.
		detail = similarDetail(similarRecords(b, "1").get(0), 21);
		assertEquals("李女士", text(detail, R.id.dkuser_name_text));
		assertEquals("吴经理", text(detail, R.id.manager_name_text));
	}

	@Test
	public void declaredScreensOpenAndCommentIsSaved() throws Exception {
		OrderDetailActivity a = grabLoan2();
		final JSONObject inv = invest(ME, 2);
		// The comment screen takes the invest id under the "order_id" extra.
		Intent comment = new Intent(a, com.sysarex.dgj_orders.ui.activity.CommentActivity.class).putExtra("order_id", inv.getInt("investId"));
		final Activity c = Robolectric.buildActivity(com.sysarex.dgj_orders.ui.activity.CommentActivity.class, comment).setup().get();
		c.findViewById(R.id.comment_text).performClick();
		// An empty comment is refused with a toast and nothing is saved.
		assertEquals("请输入您的评价", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.comment_edit)).setText("经理很专业");
		c.findViewById(R.id.comment_text).performClick();
		// The screen finishes once the backend has saved the comment on the invest.
		Backend.waitFor(() -> c.isFinishing());
		assertEquals("经理很专业", inv.getString("comment"));

		// The failure-cause screen opens without extras and shows its title.
		Activity causes = Robolectric.buildActivity(com.sysarex.dgj_orders.ui.activity.ChooseFailureCauseActivity.class).setup().get();
		assertEquals("失败原因", text(causes, R.id.textview));

		Intent chat = new Intent(a, com.sysarex.dgj_orders.ui.activity.NosupportChatActivity.class).putExtra("user_phone", "13611110002");
		Activity n = Robolectric.buildActivity(com.sysarex.dgj_orders.ui.activity.NosupportChatActivity.class, chat).setup().get();
		assertEquals("对方电话：13611110002", text(n, R.id.phone_text));
		// Calling asks for confirmation first; the started intent's data then carries the number.
		n.findViewById(R.id.phone_call_text).performClick();
		dialogClick(R.id.confirm);
		assertTrue(shadowOf(n).getNextStartedActivity().getData().toString().contains("13611110002"));

		Activity conv = Robolectric.buildActivity(com.sysarex.dgj_orders.ui.activity.ConversationOrderDetailActivity.class).setup().get();
		// The conversation screen's pager holds two pages.
		assertEquals(2, ((android.support.v4.view.ViewPager) conv.findViewById(R.id.viewPager)).getAdapter().getCount());
	}
}
