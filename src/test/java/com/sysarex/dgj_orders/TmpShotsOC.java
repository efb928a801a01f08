package com.sysarex.dgj_orders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.net.service.OrdersJsonService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpShotsOC {

	static void shot(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target/shot-" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void settle() throws Exception {
		for (int i = 0; i < 40; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
	}

	@Test
	public void shots() throws Exception {
		Backend.get();
		android.app.Application app = RuntimeEnvironment.getApplication();
		new UserJsonService(app).user2_login("13700000007", "123456");
		OrdersJsonService orders = new OrdersJsonService(app);
		int f = orders.index2_investLoan(2, 0).getInt("investId");
		orders.index2_investLoan(3, 0);
		orders.qd_follow(f);
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		settle();
		shot(home.getWindow().getDecorView(), "myorders");
		home.findViewById(R.id.rightText).performClick();
		settle();
		View popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
		shot(popup.getRootView(), "popustatus");
		Class<?>[] cls = {
			UnExpiredTicketActivity.class, ExpiredTicketActivity.class, MyOrderTicketsActivity.class, BuyOrderTicketsActivitv.class, PayRecordActivity.class, SearchOrdersActivity.class, BrowseRecordActivity.class, TradeRecordActivity.class, PayDetailActivity.class, PayResultActivity.class};
		for (Class<?> c : cls) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) c, new android.content.Intent(app, c).putExtra("rabbit_record_type", 1).putExtra("pay_salary", 5000).putExtra("x", 1)).setup().get();
			settle();
			shot(a.getWindow().getDecorView(), c.getSimpleName());
		}
	}
}
