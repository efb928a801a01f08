package com.sysarex.dgj_orders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.service.UserDataService;
import com.sysarex.dgj_orders.ui.activity.MainHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScratch {
	@Test
	public void shot() throws Exception {
		Backend.get().db().getJSONObject("tokens").put("home-test-token", "13800000000");
		Map<String, String> user = new HashMap<String, String>();
		user.put("user_id", "1");
		user.put("user_token", "home-test-token");
		user.put("user_authFlag", "1");
		new UserDataService(RuntimeEnvironment.getApplication()).saveData(user);
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		for (int i = 0; i < 30; i++) { Thread.sleep(100); org.robolectric.shadows.ShadowLooper.idleMainLooper(); }
		String tab = System.getProperty("tab");
		if (tab != null) {
			ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
			tabs.getChildAt(Integer.parseInt(tab)).findViewById(R.id.view_ll).performClick();
			for (int i = 0; i < 30; i++) { Thread.sleep(100); org.robolectric.shadows.ShadowLooper.idleMainLooper(); }
		}
		View root = home.getWindow().getDecorView();
		dump(root, "");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/scratch/home" + (tab == null ? "" : tab) + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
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
