/*
 * City picker for the social-security lookup. The city list is fetched once from
 * SbQueryJsonService and handed to SbQueryChooseCityAdapter. Tapping a row stores that city's
 * string in the static UserData.choose_sb_city and closes the screen; SbQueryActivity reads that
 * value in onResume and then clears it.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.db.UserData;
import com.net.service.SbQueryJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.SbQueryChooseCityAdapter;
import com.ui.view.MyAsyncTask;

import org.json.JSONArray;

/**
 * 社保查询界面 选择城市
 * @ClassName: SbQueryChooseCityActivity 
 */
public class SbQueryChooseCityActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private SbQueryJsonService mSbQueryJsonService;
	private SbQueryChooseCityAdapter mAdapter;
	/**
	 * Kept so that a row click can be mapped back to its city string by position.
	 */
	private JSONArray cityArray;
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		
		mSbQueryJsonService = new SbQueryJsonService(mActivity);
		initView();
		loadData();
	}
	
	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("选择城市");
		mHeadView.hideRightBtn();
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(mAdapter = new SbQueryChooseCityAdapter(mActivity));
		listview.setOnItemClickListener(this);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		
		new AsyLoadata(mActivity, null).execute();
	}

	private class AsyLoadata extends MyAsyncTask{

		protected AsyLoadata(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... objs) {
			return mSbQueryJsonService.socialSecurity_completeCity();
		}
	
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The result is handed to the adapter unchanged, null included.
			cityArray = (JSONArray) result;
			mAdapter.setArray(cityArray);
			mAdapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores clicks made before the list has loaded or when it is empty.
		if (cityArray == null || cityArray.length() <= 0 ){
			return;
		}
		// The position indexes cityArray directly, so the adapter's rows must follow the array's
		// order.
		UserData.choose_sb_city = cityArray.optString(position);
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftImg:
			finish();
			break;
		
		
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.socialsecurity_city;
	}
	
}
