/*
 * Shows a three-tab settings screen: a row of tab headers built from a string array sits above a
 * pager, each kept in step with the other. Tapping a header moves the pager, and swiping the pager
 * re-highlights the header. Data arrives in two steps: a background task fetches an option list
 * into a field and returns a product list. Only after both are fetched is the adapter created, so
 * the pager stays empty until then and both results reach every page.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.OrderSettingFgAdapter;
import com.ui.view.MyAsyncTask;
import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiangdanSettingActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "QiangdanSettingActivity";
	private ViewPager viewpager;
	private LinearLayout navi_group;
	private ArrayList<View> navi_list;
	private OrderSettingFgAdapter mFgAdapter;
	private OrdersJsonService mOrdersJsonService;
	private int xindai_type;
	private JSONObject option_list;
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mOrdersJsonService=new OrdersJsonService(mActivity);
		initView();
		loadData();
		
	}
	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_gray_down, this);
		mHeadView.setCentreTextView("抢单设置");
		mHeadView.hideRightTextView();
		navi_group=(LinearLayout) findViewById(R.id.navi_group);
		viewpager=(ViewPager) findViewById(R.id.viewpager);
		// Keeps one page on each side alive, which is enough for the two neighbours of the middle
		// of three pages.
		viewpager.setOffscreenPageLimit(1);
		add_navigate();
	}
	
	private void setPageAdapter(HashMap<Integer, JSONObject> map) {
		LogUtil.d(TAG, "setPageAdapter==map is "+map);
		// option_list must already hold the fetched value here, because it is handed to the
		// adapter once and not refreshed later.
		mFgAdapter=new OrderSettingFgAdapter(getSupportFragmentManager(),map,option_list);
		viewpager.setAdapter(mFgAdapter);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewpager.setCurrentItem(0);
	}
	private void add_navigate() {
		navi_list=new ArrayList<View>();
		navi_group.removeAllViews();
		String[] order_setting_navi = mActivity.getResources().getStringArray(R.array.order_setting_navi);
		
		int screenW=ScreenUtil.getWidth(mActivity);
		// Integer division: a 1080-pixel-wide screen gives 360-pixel tabs, and 1081 pixels also
		// gives 360, leaving one pixel unused.
		int showW=screenW/3;
		View view;
		TextView title_text;
		for (int i=0;i<order_setting_navi.length;i++) {
			view=mInflater.inflate(R.layout.order_setting_navi_item, null);
			// The tag and the listener both carry the tab's index, which is also the pager
			// position it opens.
			view.setTag(i);
			navi_list.add(view);
			title_text=(TextView) view.findViewById(R.id.title_text);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(showW,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity=Gravity.CENTER;
			title_text.setLayoutParams(params);
			title_text.setText(order_setting_navi[i]);
			view.setOnClickListener(new MyOnClickListener(i));
			navi_group.addView(view);
		}
		// The headers exist before any page does, so the first tab is highlighted while data is
		// still loading.
		setTabSelect(0);
	}
	
//	切换顶部导航的选中状态和指示图
	private void setTabSelect(int cur) {
		if (navi_list!=null) {
			View view=null;
			TextView title_text;
			ImageView imgview;
			for (int i=0;i<navi_list.size();i++) {
				view = navi_list.get(i);
				title_text=(TextView) view.findViewById(R.id.title_text);
				imgview=(ImageView) view.findViewById(R.id.imgview);
				title_text.setSelected(false);
				imgview.setVisibility(View.INVISIBLE);
				if (cur==i) {
					title_text.setSelected(true);
					imgview.setVisibility(View.VISIBLE);
				}
			}
			LogUtil.d(TAG, "setTabSelect==cur is "+cur);
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Fires for both swipes and header taps, so the highlight follows every page change.
			setTabSelect(position);
		}
	}
	
	public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		public MyOnClickListener(int i){
			index=i;
		}
		@Override
		public void onClick(View v) {
			viewpager.setCurrentItem(index);
		}
	};
	
	@Override
	protected void loadData() {
		super.loadData();
		// The empty string is passed as the task's message.
		new AsyLoaddata(mActivity,"").execute();
	}
	
	private class AsyLoaddata extends MyAsyncTask{
		protected AsyLoaddata(Context context, String msg) {
			super(context, msg);
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread; it sets the field before the product list is fetched, and
			// onPostExecute reads it afterwards.
			option_list=mOrdersJsonService.option_list(2);
			return mOrdersJsonService.product_list();
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "option_list is "+option_list+",result is "+result);
			// The result must be a JSONArray, or the cast throws; the resulting map's keys are the
			// ones the adapter looks up per page.
			setPageAdapter(JSONUtil.JSONArrayToMap((JSONArray) result));
		}
	}
	
	
	@Override
	protected int setContentView() {
		return R.layout.qiangdan_setting;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		default:
			break;
		}
	}
	
}
