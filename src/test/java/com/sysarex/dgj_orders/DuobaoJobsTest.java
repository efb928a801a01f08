/*
 * Tests the one-coin draw screens against the test backend server, logged in as the seed user that
 * owns a draw record. DuobaoFg is hosted in a bare FragmentActivity, waited on with
 * Backend.waitFor, and laid out by hand so that its rows exist as views to read and click. A prize
 * detail opens through the follow helper, and joining goes through the ShadowPayTask shadow. With
 * paid left false, the order text is recorded but the prize stays unjoined. With paid true, the
 * row turns joined and a second click sends no payment.
 */
package com.sysarex.dgj_orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.net.NetUrl;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.DuobaoDetailActivity;
import com.sysarex.dgj_orders.ui.activity.DuobaoRecordActivity;
import com.sysarex.dgj_orders.ui.activity.WebviewActivity;
import com.ui.fragment.DuobaoFg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The one-coin draw: prizes, a prize's detail, joining through Alipay (unpaid), my records. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayTask.class)
public class DuobaoJobsTest {

	/** The seed user with a draw record. */
	static final String MOBILE = "13800000000";

	/**
	 * Backend.get comes first so the server is back at the seed before this test logs in.
	 */
	@Before
	public void setUp() throws Exception {
		Backend.get();
		assertTrue(new UserJsonService(RuntimeEnvironment.getApplication()).user2_login(MOBILE, "123456"));
		// lastOrderInfo is static, so it is cleared to keep a value from an earlier test out of
		// the checks.
		ShadowPayTask.lastOrderInfo = null;
	}

	@After
	public void tearDown() {
		// paid is static; reset so a later test does not inherit a paid answer.
		ShadowPayTask.paid = false;
	}

	/** Nothing in the app hosts DuobaoFg, so a bare FragmentActivity does. */
	static Fragment host(Fragment fg) {
		// commitNow attaches the fragment synchronously, and idling then runs the work it posted
		// to the main looper before the fragment is returned.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fg).commitNow();
		ShadowLooper.idleMainLooper();
		return fg;
	}

	/** The list laid out, so its rows exist as views (an XRecyclerView without load-more counts its refresh header too). */
	static RecyclerView laidOut(View root, int id) {
		RecyclerView rv = (RecyclerView) root.findViewById(id);
		// The measure specs of 0 are UNSPECIFIED, and the fixed 1080 by 4000 box gives the rows
		// room. Without this layout pass the RecyclerView has no child rows for findViewById to
		// find.
		rv.measure(0, 0);
		rv.layout(0, 0, 1080, 4000);
		return rv;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void prizeList_showsThePrizes_andAPrizeOpensItsDetailWithParticipants() throws Exception {
		final Fragment fg = host(new DuobaoFg());
		// 1 + 2 counts the refresh header and two prizes.
		Backend.waitFor(() -> ((RecyclerView) fg.getView().findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 1 + 2);
		View row = laidOut(fg.getView(), R.id.xrecyclerView).findViewById(R.id.item_root);
		assertEquals("iPhone", text(row, R.id.db_text3));
		assertEquals("3800次", text(row, R.id.bottom_text4));
		assertEquals("参与抽奖", text(row, R.id.cy_cj_text));

		row.performClick();
		// The fragment's activity is the bare host, and it is the one that records the start.
		final DuobaoDetailActivity detail = follow(fg.getActivity(), DuobaoDetailActivity.class);
		Backend.waitFor(() -> detail.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		assertEquals("第1期", text(detail.getWindow().getDecorView(), R.id.term_text));
		assertEquals("每满5000人，即抽取1人获得iPhone", text(detail.getWindow().getDecorView(), R.id.db_text4));
		assertEquals(1200, ((SeekBar) detail.findViewById(R.id.seek_bar)).getProgress());
		LinearLayout records = (LinearLayout) detail.findViewById(R.id.record_group);
		assertEquals(1, records.getChildCount());
		assertEquals("王经理", text(records.getChildAt(0), R.id.name_text));

		detail.findViewById(R.id.rule_text).performClick();
		Intent rules = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals(NetUrl.getDuobaoRuleUrl(), rules.getStringExtra("web_url"));
	}

	@Test
	public void join_reachesThePayment_andTheUnpaidAnswerLeavesThePrizeOpen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuobaoDetailActivity.class).putExtra("db_detail_id", 2);
		final DuobaoDetailActivity detail = Robolectric.buildActivity(DuobaoDetailActivity.class, intent).setup().get();
		Backend.waitFor(() -> detail.findViewById(R.id.body).getVisibility() == View.VISIBLE);
		// The comment "nobody has joined it yet" may not match the code, which only checks that
		// the participant record row is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.cy_record_ll).getVisibility()); // nobody has joined it yet

		detail.findViewById(R.id.cy_cj_text).performClick();
		// Any toast ends the wait: by then the unpaid answer has come back and the order text has
		// been recorded.
		Backend.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(ShadowPayTask.lastOrderInfo.contains("subject=\"100元话费\""));
		assertTrue(ShadowPayTask.lastOrderInfo.contains("total_fee=\"1.0\""));
		assertEquals("参与抽奖", text(detail.getWindow().getDecorView(), R.id.cy_cj_text));
	}

	@Test
	public void paidAnswer_marksThePrizeJoinedInTheList() throws Exception {
		ShadowPayTask.paid = true;
		final Fragment fg = host(new DuobaoFg());
		Backend.waitFor(() -> ((RecyclerView) fg.getView().findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 1 + 2);
		final View row = laidOut(fg.getView(), R.id.xrecyclerView).findViewById(R.id.item_root);
		row.findViewById(R.id.cy_cj_text).performClick();
		Backend.waitFor(() -> "已参与".equals(text(row, R.id.cy_cj_text)));
		// One more participant moves the progress from 1200 to 1201.
		assertEquals(1201, ((SeekBar) row.findViewById(R.id.seek_bar)).getProgress());

		// Cleared so that any order sent by the second click would show up.
		ShadowPayTask.lastOrderInfo = null;
		row.findViewById(R.id.cy_cj_text).performClick(); // joined now: no second payment
		// Nothing observable ends this wait, so the looper is idled 50 times 20 ms, about one
		// second, before checking that no order was sent.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(null, ShadowPayTask.lastOrderInfo);
	}

	@Test
	public void records_showMyDrawsWithTheirNumbers_aWonDrawWithTheWinningNumber() throws Exception {
		Fragment fg = host(new DuobaoFg());
		fg.getView().findViewById(R.id.rightText).performClick();
		final DuobaoRecordActivity records = follow(fg.getActivity(), DuobaoRecordActivity.class);
		// 1 + 1 is the refresh header plus one record.
		Backend.waitFor(() -> ((RecyclerView) records.findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 1 + 1);
		RecyclerView rv = laidOut(records.getWindow().getDecorView(), R.id.xrecyclerView);
		// The row is the grandparent of its title text.
		View row = (View) rv.findViewById(R.id.title_text).getParent().getParent();
		assertEquals("1元  夺  50元话费", text(row, R.id.title_text));
		assertEquals("期号：3", text(row, R.id.term_text));
		assertEquals("中奖", text(row, R.id.status_text));
		assertEquals(" | 中奖号：10000023  我的号码：10000023", text(row, R.id.desc_text));
		assertEquals(rv.getWidth(), row.getWidth()); // the row spans the list
		assertEquals(View.VISIBLE, row.findViewById(R.id.desc_tips_text).getVisibility());
	}
}
