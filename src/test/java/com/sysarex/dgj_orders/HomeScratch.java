package com.sysarex.dgj_orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.service.UserDataService;
import com.sysarex.dgj_orders.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScratch {
	static void idle() throws Exception { for (int i = 0; i < 25; i++) { Thread.sleep(80); ShadowLooper.idleMainLooper(); } }

	static void shot(View root, String name, boolean dump) throws Exception {
		if (dump) { System.out.println("=== " + name); dump(root, ""); }
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/scratch/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static Activity next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		System.out.println("NEXT " + (next == null ? null : next.getComponent().getClassName() + " " + next.getExtras()));
		if (next == null) return null;
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, next).setup().get();
		idle();
		return a;
	}

	@Test
	public void shot() throws Exception {
		Backend.get().db().getJSONObject("tokens").put("home-test-token", "13800000000");
		Map<String, String> user = new HashMap<String, String>();
		user.put("user_id", "1");
		user.put("user_token", "home-test-token");
		user.put("user_authFlag", "1");
		new UserDataService(RuntimeEnvironment.getApplication()).saveData(user);
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		idle();
		String what = System.getProperty("what", "tabs");
		boolean dump = Boolean.getBoolean("dump");
		View root = home.getWindow().getDecorView();
		if (home.findViewById(R.id.zhezhao_ll).getVisibility() == View.VISIBLE) home.findViewById(R.id.zhezhao_ll).performClick();
		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		if (what.equals("tabs")) {
			for (int t = 0; t < 5; t++) {
				tabs.getChildAt(t).findViewById(R.id.view_ll).performClick();
				idle();
				shot(root, "tab" + t, dump);
			}
		} else if (what.equals("filter")) {
			home.findViewById(R.id.rightText).performClick();
			idle();
			android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			shot(w.getContentView().getRootView(), "filter", dump);
		} else if (what.equals("city")) {
			home.findViewById(R.id.city_ll).performClick();
			Activity c = next(home);
			shot(c.getWindow().getDecorView(), "city", dump);
			((TextView) c.findViewById(R.id.input_edittext)).setText("深");
			idle();
			shot(c.getWindow().getDecorView(), "city_search", dump);
		} else if (what.equals("banner")) {
			HomeJobsTestAccess.find(root, R.id.imgview).performClick();
			Activity w = next(home);
			shot(w.getWindow().getDecorView(), "web", dump);
			Activity check = Robolectric.buildActivity(OrdersCheckActivity.class).setup().get();
			idle();
			shot(check.getWindow().getDecorView(), "check", dump);
			check.findViewById(R.id.start_check_text).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
			shot(check.getWindow().getDecorView(), "check_done", dump);
			Activity vip = Robolectric.buildActivity(VipOrderActivity.class).setup().get();
			idle();
			shot(vip.getWindow().getDecorView(), "vip", dump);
		} else if (what.equals("newdan")) {
			tabs.getChildAt(1).findViewById(R.id.view_ll).performClick();
			idle();
			View row = (View) HomeJobsTestAccess.find(root, R.id.name).getParent().getParent().getParent();
			row.performClick();
			Activity d = next(home);
			shot(d.getWindow().getDecorView(), "newdetail", dump);
		} else if (what.equals("taodan")) {
			tabs.getChildAt(2).findViewById(R.id.view_ll).performClick();
			idle();
			shot(root, "tab2", dump);
			View left = HomeJobsTestAccess.find(root, R.id.left_ll);
			System.out.println("left_ll " + left);
			if (left != null) { left.performClick(); Activity u = next(home); if (u != null) shot(u.getWindow().getDecorView(), "userdetail", dump); }
		}
	}

	static void dump(View v, String ind) {
		String id = "";
		try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = "" + v.getId(); }
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}
}

class HomeJobsTestAccess {
	static View find(View view, int id) {
		if (view.getId() == id && view.isShown()) return view;
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			View f = find(((ViewGroup) view).getChildAt(i), id);
			if (f != null) return f;
		}
		return null;
	}
}
