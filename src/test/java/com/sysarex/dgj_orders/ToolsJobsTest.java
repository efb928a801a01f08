/*
 * Drives the discover page and the screens it leads to under Robolectric, asserting the texts,
 * rows, toasts, popups and started intents a logged-in user sees. The screens are the ranking
 * boards, the orders on offer, the tools menu with its social-security, property, car and
 * dishonest-debtor queries, and the card designs with their editor. setUp starts Backend and logs
 * in with DuobaoJobsTest.MOBILE before each test; a test that switches accounts logs in again
 * itself. Screens are reached by clicking a tile of a hosted FindFg or of the tools menu and
 * passing the started intent to follow, or by building the activity directly. Loaded content is
 * read only after Backend.waitFor has seen its condition hold, and where a new result replaces an
 * old one the wait keys on the change.
 */
package com.sysarex.dgj_orders;

import static com.sysarex.dgj_orders.DuobaoJobsTest.follow;
import static com.sysarex.dgj_orders.DuobaoJobsTest.host;
import static com.sysarex.dgj_orders.DuobaoJobsTest.laidOut;
import static com.sysarex.dgj_orders.DuobaoJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.db.service.UserDataService;
import com.net.NetUrl;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.AcquisitionCateListActivity;
import com.sysarex.dgj_orders.ui.activity.AcquisitionEditActivity;
import com.sysarex.dgj_orders.ui.activity.AcquisitionToolsActivity;
import com.sysarex.dgj_orders.ui.activity.CarEvaluateActivity;
import com.sysarex.dgj_orders.ui.activity.DtRankActivity;
import com.sysarex.dgj_orders.ui.activity.FangchanEvaluateActivity;
import com.sysarex.dgj_orders.ui.activity.SbQueryActivity;
import com.sysarex.dgj_orders.ui.activity.SbQueryChooseCityActivity;
import com.sysarex.dgj_orders.ui.activity.ShixinQueryActivity;
import com.sysarex.dgj_orders.ui.activity.TaodanActivity;
import com.sysarex.dgj_orders.ui.activity.ToolsActivity;
import com.sysarex.dgj_orders.ui.activity.ToolsCollectionsActivity;
import com.sysarex.dgj_orders.ui.activity.WebviewActivity;
import com.ui.fragment.FindFg;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Discover page, expert ranking, social-security query, valuation tools, business-card designs. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

	@Before
	public void setUp() throws Exception {
		Backend.get();
		// A false login result fails setup before any test body runs; the weekly and monthly own
		// rows asserted later (张经理) belong to this account.
		assertTrue(new UserJsonService(RuntimeEnvironment.getApplication()).user2_login(DuobaoJobsTest.MOBILE, "123456"));
	}

	/** FindFg (nothing hosts it) with its banner, tiles and one activity; a tile opens its screen. */
	private static <T extends Activity> T fromFind(int tile, Class<T> expected) throws Exception {
		final Fragment find = host(new FindFg());
		// Clicking a tile before the list has loaded could find no such view, so the helper waits
		// for the same item count the first test waits for.
		Backend.waitFor(() -> ((RecyclerView) find.getView().findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 1 + 3);
		// The tile is looked up inside the list, so it must be part of a row the list has bound;
		// follow then expects the host activity to have started expected.
		laidOut(find.getView(), R.id.xrecyclerView).findViewById(tile).performClick();
		return follow(find.getActivity(), expected);
	}

	private static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Returns the ranking page whose dtRankType argument equals type, skipping pages whose view is
	 * not yet created, or null when none matches; callers idle the main looper first so the page
	 * exists.
	 */
	private static Fragment rankPage(DtRankActivity a, int type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Bundle.getInt gives 0 for a missing key, so a fragment without dtRankType is taken
			// for the weekly board, type 0.
			if (f.getArguments().getInt("dtRankType") == type && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void find_showsActivities_andTheRankingTileOpensWeeklyAndMonthlyBoards() throws Exception {
		final Fragment find = host(new FindFg());
		Backend.waitFor(() -> ((RecyclerView) find.getView().findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 1 + 3);
		RecyclerView list = laidOut(find.getView(), R.id.xrecyclerView);
		assertEquals("抢单送兔币", text(list, R.id.text1));
		assertEquals("12月31日截止", text(list, R.id.text3));

		list.findViewById(R.id.dt_rank_img).performClick();
		final DtRankActivity rank = follow(find.getActivity(), DtRankActivity.class);
		// rankPage ignores pages without a view, so queued work on the main looper has to run
		// before the weekly page is looked up.
		ShadowLooper.idleMainLooper();
		final Fragment weekly = rankPage(rank, 0);
		Backend.waitFor(() -> ((RecyclerView) weekly.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 6);
		// Position 0 is the logged-in user's own row, shown ahead of the ranked rows; the dash
		// view is visible on it.
		View own = laidOut(weekly.getView(), R.id.recyclerView).getChildAt(0);
		assertEquals("张经理", text(own, R.id.name_text));
		assertEquals("30", text(own, R.id.value_text));
		assertEquals(View.VISIBLE, own.findViewById(R.id.dash_view).getVisibility());
		View first = laidOut(weekly.getView(), R.id.recyclerView).getChildAt(1); // the own row comes before rank 1
		assertEquals("王经理", text(first, R.id.name_text));
		assertEquals("120", text(first, R.id.value_text));
		assertEquals("赵经理", text(laidOut(weekly.getView(), R.id.recyclerView).getChildAt(2), R.id.name_text));

		((ViewPager) rank.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Switching the pager to page 1 and idling again lets the monthly page get a view before
		// rankPage searches for type 1.
		ShadowLooper.idleMainLooper();
		final Fragment monthly = rankPage(rank, 1);
		Backend.waitFor(() -> ((RecyclerView) monthly.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 5);
		assertEquals("90", text(laidOut(monthly.getView(), R.id.recyclerView).getChildAt(0), R.id.value_text));
		assertEquals("李经理", text(laidOut(monthly.getView(), R.id.recyclerView).getChildAt(1), R.id.name_text));

		// another manager's own row is his: off the weekly board, first on the monthly one
		assertTrue(new UserJsonService(RuntimeEnvironment.getApplication()).user2_login("13900000000", "123456"));
		// A fresh DtRankActivity is built so that its pages load under the second login rather
		// than the first one.
		final DtRankActivity other = Robolectric.buildActivity(DtRankActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		final Fragment otherWeekly = rankPage(other, 0);
		Backend.waitFor(() -> ((RecyclerView) otherWeekly.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 6);
		own = laidOut(otherWeekly.getView(), R.id.recyclerView).getChildAt(0);
		assertEquals("李经理", text(own, R.id.name_text));
		// An account off the weekly board still gets its own row at position 0, with 未上榜 in place
		// of a value, and the count stays 6.
		assertEquals("未上榜", text(own, R.id.value_text));
		((ViewPager) other.findViewById(R.id.viewPager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		final Fragment otherMonthly = rankPage(other, 1);
		Backend.waitFor(() -> ((RecyclerView) otherMonthly.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 5);
		own = laidOut(otherMonthly.getView(), R.id.recyclerView).getChildAt(0);
		assertEquals("李经理", text(own, R.id.name_text));
		// 520 here against 90 for the first account: each board's own row follows whoever is
		// logged in.
		assertEquals("520", text(own, R.id.value_text));
	}

	@Test
	public void taodanTile_listsTheOrdersOnOffer_andItsFilterNarrowsThem() throws Exception {
		final TaodanActivity td = fromFind(R.id.td_img, TaodanActivity.class);
		// Waits until a row with a name has been bound, so the first order can be read.
		Backend.waitFor(() -> laidOut(decor(td), R.id.xrecyclerView).findViewById(R.id.name_text) != null);
		assertEquals("刘先生", text(laidOut(decor(td), R.id.xrecyclerView), R.id.name_text));

		td.findViewById(R.id.right_ll).performClick();
		// The click on right_ll shows the filter, and the application's latest popup window is
		// that window.
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(filter.isShowing());
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reload that opening the filter starts
		((EditText) filter.getContentView().findViewById(R.id.dk_salary_min_text)).setText("50000");
		filter.getContentView().findViewById(R.id.saixuan_text).performClick();
		Backend.waitFor(() -> td.findViewById(R.id.refresh_tips_text).getVisibility() == View.VISIBLE);
		assertEquals("按您的条件筛选出1单", text(decor(td), R.id.refresh_tips_text));
		// Opening the filter again starts another reload; filter still refers to the window
		// captured on the first open, so the typing below reaches the shown filter only if the
		// activity shows that same window again.
		td.findViewById(R.id.right_ll).performClick();
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) filter.getContentView().findViewById(R.id.dk_salary_min_text)).setText("90000");
		filter.getContentView().findViewById(R.id.saixuan_text).performClick();
		// Checked without waiting: the label must change on the click itself, before the filtered
		// reload has finished.
		assertEquals("已筛选", text(decor(td), R.id.rightText));
		// No order meets a minimum of 90000, so the empty view shows instead of rows.
		Backend.waitFor(() -> td.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
		assertEquals("没有此条件下的单子", text(decor(td), R.id.nodata_textview));
	}

	@Test
	public void socialSecurity_pickedCityLoginFormAndSearch_showTheStandInsRecord() throws Exception {
		ToolsCollectionsActivity tools = fromFind(R.id.tools_collection_img, ToolsCollectionsActivity.class);
		// This entry opens a web page, not a native screen: WebviewActivity with the breach search
		// URL in web_url.
		tools.findViewById(R.id.dishonestDebtorQueryLL).performClick();
		// getNextStartedActivity removes the intent it returns from the queue, so the next call
		// below gets the intent from the sbQueryLL click.
		Intent web = shadowOf(tools).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(NetUrl.breach_person_search(), web.getStringExtra("web_url"));

		tools.findViewById(R.id.sbQueryLL).performClick();
		Intent next = shadowOf(tools).getNextStartedActivity();
		assertEquals(SbQueryActivity.class.getName(), next.getComponent().getClassName());
		// The controller is kept so the activity can be paused and resumed after a city is picked.
		ActivityController<SbQueryActivity> controller = Robolectric.buildActivity(SbQueryActivity.class, next).setup();
		final SbQueryActivity sb = controller.get();
		// page_content_ll turns visible once the query form for the current city has loaded.
		Backend.waitFor(() -> sb.findViewById(R.id.page_content_ll).getVisibility() == View.VISIBLE);
		assertEquals("身份证号", text(decor(sb), R.id.firstText));
		// The default city's form asks for ID and password plus a captcha: the third row is hidden
		// and the captcha image is set as a bitmap background.
		assertEquals(View.GONE, sb.findViewById(R.id.third_ll).getVisibility());
		assertEquals(View.VISIBLE, sb.findViewById(R.id.code_ll).getVisibility());
		assertTrue(sb.findViewById(R.id.verifyCodeImg).getBackground() instanceof BitmapDrawable);

		sb.findViewById(R.id.rightText).performClick();
		final SbQueryChooseCityActivity cities = follow(sb, SbQueryChooseCityActivity.class);
		final ListView cityList = (ListView) cities.findViewById(R.id.listview);
		Backend.waitFor(() -> cityList.getAdapter().getCount() == 3);
		// Position 1 of the three cities is the one the test expects to read back as 上海.
		cityList.performItemClick(null, 1, 1);
		assertTrue(cities.isFinishing());
		// No activity result is delivered to sb here; pausing and resuming it is what makes it
		// show the picked city, and the form then reloads for that city.
		controller.pause().resume();
		assertEquals("上海", text(decor(sb), R.id.rightText));
		Backend.waitFor(() -> sb.findViewById(R.id.page_content_ll).getVisibility() == View.VISIBLE);

		((EditText) sb.findViewById(R.id.firstEdit)).setText("110101199001011234");
		((EditText) sb.findViewById(R.id.secondEdit)).setText("secret");
		((EditText) sb.findViewById(R.id.verifyCodeEdit)).setText("ab12");
		sb.findViewById(R.id.query_sb_text).performClick();
		// With the wrong code ab12 only the toast appears and no result rows are added.
		Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		final LinearLayout rows = (LinearLayout) sb.findViewById(R.id.sbDataGroup);
		assertEquals(0, rows.getChildCount());
		((EditText) sb.findViewById(R.id.verifyCodeEdit)).setText("8888"); // the code the captcha shows
		sb.findViewById(R.id.query_sb_text).performClick();
		// The right code gives four key and value rows, 姓名 and 张三 first.
		Backend.waitFor(() -> rows.getChildCount() == 4);
		assertEquals("姓名", text(rows.getChildAt(0), R.id.key_text));
		assertEquals("张三", text(rows.getChildAt(0), R.id.value_text));

		// an ID with no record in this city
		((EditText) sb.findViewById(R.id.firstEdit)).setText("110105198505052345");
		// The code 8888 is still in its field, so only the ID differs from the query that found a
		// record.
		sb.findViewById(R.id.query_sb_text).performClick();
		Backend.waitFor(() -> "未查到该身份证号的社保记录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void socialSecurity_anEmptyFieldIsAskedFor_andNothingIsSearched() throws Exception {
		// Built without an intent, so the form is that of the default city.
		final SbQueryActivity sb = Robolectric.buildActivity(SbQueryActivity.class).setup().get();
		Backend.waitFor(() -> sb.findViewById(R.id.page_content_ll).getVisibility() == View.VISIBLE);
		((EditText) sb.findViewById(R.id.firstEdit)).setText("110101199001011234");
		sb.findViewById(R.id.query_sb_text).performClick();
		// Fields are checked in order and the toast appears at once: with only the ID filled, the
		// password is asked for first, then the captcha.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) sb.findViewById(R.id.secondEdit)).setText("secret");
		sb.findViewById(R.id.query_sb_text).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Running any queued main-looper work first means the zero row count shows that no search
		// was started, not merely that one was still pending.
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((LinearLayout) sb.findViewById(R.id.sbDataGroup)).getChildCount());
	}

	@Test
	public void propertyValuation_showsThePriceOrTheServersMessage() throws Exception {
		ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		((LinearLayout) tools.findViewById(R.id.img_group)).getChildAt(0).performClick();
		final FangchanEvaluateActivity fc = follow(tools, FangchanEvaluateActivity.class);
		((EditText) fc.findViewById(R.id.city_edit)).setText("北京");
		((EditText) fc.findViewById(R.id.area_edit)).setText("望京花园");
		fc.findViewById(R.id.query_text).performClick();
		// With city and area filled, the direction is asked for next, so validation stops before
		// square and floors are looked at.
		assertEquals("请填写朝向", ShadowToast.getTextOfLatestToast());

		((EditText) fc.findViewById(R.id.dircetion_edit)).setText("南");
		((EditText) fc.findViewById(R.id.square_edit)).setText("100");
		((EditText) fc.findViewById(R.id.floors_edit)).setText("5");
		fc.findViewById(R.id.query_text).performClick();
		Backend.waitFor(() -> text(decor(fc), R.id.query_result_text).length() > 0);
		// The price is worked out for 100 square metres at 60000 per square metre: 100 × 60000 =
		// 6000000 yuan, shown as 600万.
		assertEquals("查询结果（仅供参考）\n总价：600万元，单价：60000元/平米", text(decor(fc), R.id.query_result_text));

		((EditText) fc.findViewById(R.id.square_edit)).setText("0");
		fc.findViewById(R.id.query_text).performClick();
		// The wait keys on the colon form, which the earlier price line lacks, so the old text
		// cannot satisfy it.
		Backend.waitFor(() -> text(decor(fc), R.id.query_result_text).startsWith("查询结果（仅供参考）:"));
		assertEquals("查询结果（仅供参考）:请填写小区和面积", text(decor(fc), R.id.query_result_text));
	}

	@Test
	public void carAndDishonestDebtorTools_openFromTheToolsMenu() throws Exception {
		ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		LinearLayout tiles = (LinearLayout) tools.findViewById(R.id.img_group);
		// The second tile opens the car valuation screen, whose title is read from R.id.textview.
		tiles.getChildAt(1).performClick();
		assertEquals("汽车估值", text(decor(follow(tools, CarEvaluateActivity.class)), R.id.textview));

		tiles.getChildAt(2).performClick();
		final ShixinQueryActivity sx = follow(tools, ShixinQueryActivity.class);
		// With every field empty, the name is asked for.
		sx.findViewById(R.id.query_text).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) sx.findViewById(R.id.name_edit)).setText("张三");
		sx.findViewById(R.id.query_text).performClick();
		// A name alone finds the record of the Beijing court.
		Backend.waitFor(() -> text(decor(sx), R.id.query_result_text).contains("北京市第一中级人民法院"));
		// the ID tells the two 张三 apart
		((EditText) sx.findViewById(R.id.card_num_edit)).setText("310101198001015678");
		sx.findViewById(R.id.query_text).performClick();
		// Waiting for the old court to disappear keeps the check below from reading the earlier
		// result.
		Backend.waitFor(() -> !text(decor(sx), R.id.query_result_text).contains("北京市第一中级人民法院"));
		assertTrue(text(decor(sx), R.id.query_result_text).contains("上海市浦东新区人民法院"));
		((EditText) sx.findViewById(R.id.card_num_edit)).setText("110101199001011234");
		sx.findViewById(R.id.query_text).performClick();
		// Going back to this ID swaps the result back to the Beijing record, again waiting for the
		// previous court to leave first.
		Backend.waitFor(() -> !text(decor(sx), R.id.query_result_text).contains("上海市浦东新区人民法院"));
		assertTrue(text(decor(sx), R.id.query_result_text).contains("北京市第一中级人民法院"));
		((EditText) sx.findViewById(R.id.name_edit)).setText("李四");
		sx.findViewById(R.id.query_text).performClick();
		// 李四 with the ID still filled finds nothing, and the result line ends with 未查到失信记录.
		Backend.waitFor(() -> text(decor(sx), R.id.query_result_text).endsWith("未查到失信记录"));
	}

	@Test
	public void cardDesigns_aCategoryListsItsCards_andACardOpensTheEditor() throws Exception {
		final AcquisitionToolsActivity designs = fromFind(R.id.acquisition_tools_img, AcquisitionToolsActivity.class);
		Backend.waitFor(() -> ((RecyclerView) designs.findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 3 + 3);
		assertEquals(View.VISIBLE, designs.findViewById(R.id.banner_ll).getVisibility());

		((GridView) designs.findViewById(R.id.cate_gridview)).performItemClick(null, 1, 1); // 商务
		final AcquisitionCateListActivity cate = follow(designs, AcquisitionCateListActivity.class);
		// The category screen lists the cards of 商务, whose first card is 中国红.
		Backend.waitFor(() -> ((RecyclerView) cate.findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 1 + 2);
		RecyclerView list = laidOut(decor(cate), R.id.xrecyclerView);
		assertEquals("中国红", text(list, R.id.name_text));
		assertEquals("商务", text(list, R.id.cate_text));
		list.findViewById(R.id.root).performClick();
		Intent edit = shadowOf(cate).getNextStartedActivity();
		assertEquals(AcquisitionEditActivity.class.getName(), edit.getComponent().getClassName());
		// getIntExtra defaults to 0, so a click that did not put the card id would fail here; 中国红
		// is card 3.
		assertEquals(3, edit.getIntExtra("id", 0));
	}

	/** Dark grey to black pixels of the card's area [x0,x1)×[y0,y1). */
	private static int dark(Bitmap card, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				int c = card.getPixel(x, y);
				n += Color.red(c) < 100 && Color.green(c) < 100 && Color.blue(c) < 100 ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * NATIVE graphics makes the bitmaps really drawn, so getPixel in dark reads the rendered name
	 * and QR code.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cardEditor_drawsTheTypedName_savesTheImage_andSharesIt() throws Exception {
		// Card 1 is the plain template whose size and emptiness are checked below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcquisitionEditActivity.class).putExtra("id", 1);
		final AcquisitionEditActivity editor = Robolectric.buildActivity(AcquisitionEditActivity.class, intent).setup().get();
		final LinearLayout fields = (LinearLayout) editor.findViewById(R.id.item_group);
		Backend.waitFor(() -> fields.getChildCount() == 2); // 姓名 and 电话; the QR code is drawn, not edited
		assertEquals("姓名", text(fields.getChildAt(0), R.id.key_text));
		final ImageView card = (ImageView) editor.findViewById(R.id.avata_img);
		Bitmap template = ((BitmapDrawable) card.getDrawable()).getBitmap(); // card 1: plain blue, 600×300
		assertEquals(600, template.getWidth());
		// The template has no dark pixel, so every dark pixel counted later comes from drawing the
		// typed name or the QR code.
		assertEquals(0, dark(template, 0, 0, 600, 300));

		((EditText) fields.getChildAt(0).findViewById(R.id.value_edit)).setText("王五");
		// Typing alone redraws the card, so its drawable's bitmap is read again rather than reused
		// from before.
		Bitmap drawn = ((BitmapDrawable) card.getDrawable()).getBitmap();
		assertTrue(dark(drawn, 40, 50, 200, 85) > 20); // the name, #333333 at (40, 28 + 50)
		assertTrue(dark(drawn, 440, 90, 560, 210) > 1000); // the QR code, 120 px at (440, 90)

		editor.findViewById(R.id.save_text).performClick();
		// The save toast carries the file path after 图片已保存至; the saved image has the card's height
		// of 300.
		String saved = ShadowToast.getTextOfLatestToast().replace("图片已保存至", "");
		try (FileInputStream in = new FileInputStream(saved)) {
			assertEquals(300, BitmapFactory.decodeStream(in).getHeight());
		}

		editor.findViewById(R.id.preview_text).performClick();
		PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(preview.isShowing());
		// assertSame: the preview shows the very Bitmap object on the card, not a copy.
		assertSame(drawn, ((BitmapDrawable) preview.getContentView().findViewById(R.id.pre_img).getBackground()).getBitmap());

		editor.findViewById(R.id.send_text).performClick();
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		panel.findViewById(R.id.share_weixin).performClick();
		// ShareAction.last is the share the editor built; its platform is the tapped one.
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.getPlatform());
		// The target URL is built from the logged-in user's id read through UserDataService.
		assertEquals("http://app.host.example/m_ucenter/" + new UserDataService(editor).getUserId() + "#!/product_list",
				ShareAction.last.getTargetUrl());
		// The share reports failure in the test, so the editor's failure toast is the last one
		// shown.
		assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
	}
}
