/*
 * Lets the user search for a company in the city given by the "city_name" extra and returns the
 * pick to the calling screen. A search through CityJsonService runs when the screen opens, after
 * every text change and on each editor action, always using the current companyName. AsyLoaddata
 * puts the result list into dataList and CompanyAdapter. Tapping a row copies that entry's icon,
 * name and id into fields, and sendBroadcastCity returns them with result code 533 and closes the
 * screen. The last row instead takes the typed text as the name.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.net.service.CityJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.CompanyAdapter;
import com.ui.view.MyAsyncTask;
import com.utils.LogUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseCompanytivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher {

	private static final String TAG = "ChooseCityActivity";
	
	private CityJsonService mCityService;
	private boolean isSettingPushCity, fromHome;
	
	private String city;
	private String companyName;
	private String companyIco;
	private int companyId;

	private ListView list_view;
	private CompanyAdapter mAdapter;
	/**
	 * Holds the latest search result; onItemClick reads entries from it by list position for every
	 * row except the last.
	 */
	private ArrayList<JSONObject> dataList;
	private EditText company_edit;
	@Override
	protected void onInit(Bundle b) {
		super.onInit(b);
		
		mCityService = new CityJsonService(mActivity);
		initParams();
		initView();
		// The first search runs before anything is typed, so companyName is still null at this
		// point.
		loadData();
	}
	
	private void initParams() {
		city = getIntent().getStringExtra("city_name");
	}

	private void initView() {
		
		findViewById(R.id.leftImg).setOnClickListener(this);
		
		company_edit = (EditText) findViewById(R.id.company_edit);
		company_edit.addTextChangedListener(this);
		company_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returning false leaves the key event unconsumed. A keyword that fails
				// StringUtil.checkStr shows a toast instead of starting a search.
				companyName = company_edit.getText().toString();
				if (!StringUtil.checkStr(companyName)) {
					ToastUtil.showToast(mActivity, 0, "请输入关键词",true);
					return false;
				}
				
				loadData();
				return false;
			}
		});
		
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(mAdapter = new CompanyAdapter(mActivity));
		list_view.setOnItemClickListener(this);

	}
	

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoaddata(mActivity, "").execute();
	}
	
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		
		// The last row stands for the typed name. It must pass StringUtil.checkStr and be at least
		// 5 characters long, so a 4-character entry shows the business-licence full-name toast and
		// returns nothing. companyIco and companyId are not set on this path.
		if(mAdapter.getCount()-1 == position){
			companyName = company_edit.getText().toString();
			if (!StringUtil.checkStr(companyName) || companyName.length()<5) {
				ToastUtil.showToast(mActivity, 0, "请按营业执照填写公司全称",true);
				return;
			}
		}else{
			JSONObject object = dataList.get(position);
			companyIco = object.optString("icon");
			companyName = object.optString("name");
			companyId = object.optInt("id");
			
		}
		sendBroadcastCity();
		
	}
	
	// returns the chosen company to the caller
	private void sendBroadcastCity()
	{
		LogUtil.d(TAG, "sendBroadcastCity==name is " + companyName);
		// With no usable name, nothing is returned and the screen stays open.
		if(!StringUtil.checkStr(companyName)){
		    return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("companyIco", companyIco);
		intent.putExtra("company_name", companyName);
		intent.putExtra("companyId", companyId);
		
 		mActivity.setResult(533, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class AsyLoaddata extends MyAsyncTask {

		protected AsyLoaddata(Context mContext, String msg) {
			super(mContext, msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			mCityService.setNeedCach(false);
			return mCityService.user2_company_search(city,companyName);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dataList = (ArrayList<JSONObject>) result;
			mAdapter.setData(dataList);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected int setContentView() {
		return R.layout.choose_company;
	}

	 

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(s==null){
			return;
		}
		companyName = s.toString();
		// Each edit starts its own search without the loading indicator, and every search that
		// finishes replaces dataList and refreshes the list.
		AsyLoaddata asyLoaddata = new AsyLoaddata(mActivity, null);
		asyLoaddata.setShowLoading(false);
		asyLoaddata.execute();
	}

}
