/*
 * Lets the user pick one or more cities for a purpose passed in as chooseCityTodo, then writes the
 * comma-joined choice to a destination chosen by that value. On start it reads the extras, builds
 * the preselected city array, and sets up the city adapter and a letter index bar. It then fetches
 * hot and open cities in the background, and the letter-to-row map exists only after that load.
 * Typing or submitting text runs a search whose results replace the main body with a result list,
 * and picking a result or cancelling shows the body again. Confirming from the header reads the
 * final selection back from the adapter.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.db.UserData;
import com.db.service.UserDataService;
import com.net.service.CityJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.ChooseCityAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyLetterListView;
import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCityActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private static final String TAG = "ChooseCityActivity";
	private UserDataService mUserDataService;
	private CityJsonService mCityJsonService;
	//选择城市的用途：1接单，2认证上传，3推送，4产品覆盖范围
	private int chooseCityTodo = 0;
	private View body;
	private View cancle_text;
	private EditText input_edittext;
	/**
	 * Comma-separated city names from the extras, used to preselect cities for every purpose
	 * except 1.
	 */
	private String choosed_city_name;
	private ChooseCityAdapter mCityAdapter;
	private SearchCityAdapter mSearchCityAdapter;
	private ListView list_view;
	private ListView search_listview;
	private MyLetterListView cityLetterListView;
	private Handler handler;
	private OverlayThread overlayThread;
	/**
	 * Maps each open-city group key to its index in openCities; filled by AsyLoaddata, so letter
	 * touches before that do nothing.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private TextView overlay;
	/**
	 * Group keys by the same index as alphaIndexer, read for the overlay text.
	 */
	private String sections[];
	private WindowManager windowManager;
	//接单，下单时，自动获取到的城市
	private String currGPSCityName;
	
	/**
	 * Cities preselected at start and, on confirm, the adapter's final choice.
	 */
	private JSONArray choosedCityArray; 
	/**
	 * Extra flag that lets purpose 1 add the GPS city to the saved choice.
	 */
	private boolean isNewGps;
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mCityJsonService = new CityJsonService(mActivity);
		mUserDataService = new UserDataService(mActivity);
		// Read before initView, since initChoosedCity and the adapter both use it.
		currGPSCityName = mUserDataService.getGPSCity();
		
		initParams();
		initView();
		loadData();
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		// A missing purpose defaults to 0, which gets the generic title and makes confirm store
		// nothing.
		chooseCityTodo = bundle.getInt("chooseCityTodo", 0);
		choosed_city_name = bundle.getString("choosed_city_name");
		isNewGps = bundle.getBoolean("isNewGps");
		
	}
	
	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		if (4 == chooseCityTodo) {
			mHeadView.setCentreTextView("选择产品覆盖城市");
		}else if (3 == chooseCityTodo) {
			mHeadView.setCentreTextView("选择推送城市");
		} else if (2 == chooseCityTodo) {
			mHeadView.setCentreTextView("选择认证城市");
		} else if (1 == chooseCityTodo){
			mHeadView.setCentreTextView("选择接单城市");
		} else {
			mHeadView.setCentreTextView("选择城市");
		}
		mHeadView.setRightTextView("完成", this);
		
		cancle_text = findViewById(R.id.cancle_text);
		cancle_text.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search_listview.setVisibility(View.GONE);
				body.setVisibility(View.VISIBLE);
			}
		});
		input_edittext = (EditText) findViewById(R.id.input_edittext);
		input_edittext.addTextChangedListener(this);
		input_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String keyword = input_edittext.getText().toString();
				// An empty keyword only shows a toast; returning false leaves the editor action's
				// default handling in place.
				if (!StringUtil.checkStr(keyword)) {
					ToastUtil.showToast(mActivity, 0, "请输入关键词", true);
					return false;
				}
				new AsySearchCity(mActivity, null, keyword).execute();
				return false;
			}
		});
		
		body = findViewById(R.id.body);
		search_listview = (ListView) findViewById(R.id.search_listview);
		search_listview.setAdapter(mSearchCityAdapter = new SearchCityAdapter());
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes citySearchArray directly, as SearchCityAdapter does; the city
				// adapter records the pick, then the body is shown again.
				if (citySearchArray != null && citySearchArray.length() > 0) {
					mCityAdapter.chooseCity(citySearchArray.optString(position));
					search_listview.setVisibility(View.GONE);
					body.setVisibility(View.VISIBLE);
				}
				
			}
		});
		search_listview.setVisibility(View.GONE);

		initView_2();
	}
	
	private void initView_2() {
		list_view = (ListView) findViewById(R.id.list_view);
		mCityAdapter = new ChooseCityAdapter(mActivity);
		
		// Must run before the setters below, which pass choosedCityArray and the GPS city to the
		// adapter.
		initChoosedCity();

		LogUtil.d(TAG, "chooseCityTodo is " + chooseCityTodo + ",currGPSCityName is " + currGPSCityName + ",choosedCityArray is " + choosedCityArray);
		mCityAdapter.setType(chooseCityTodo);
		mCityAdapter.setGpsCity(currGPSCityName);
		mCityAdapter.setChoosedCity(choosedCityArray);
		list_view.setAdapter(mCityAdapter);

		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		
		overlayThread = new OverlayThread();
		// The overlay window is added here and removed in onDestroy.
		initOverlay();
		
		cityLetterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		cityLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoaddata(mActivity, "").execute();
	}
	
	private class AsyLoaddata extends MyAsyncTask {

		protected AsyLoaddata(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Both tasks share this service, so the cache flag is set before each request.
			mCityJsonService.setNeedCach(false);
			return mCityJsonService.option_city();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			
			JSONObject jObject = (JSONObject) result;
			hotCities = jObject.optJSONArray("hotCities");
			openCities = jObject.optJSONArray("openCities");
			
			// Each open-city group object supplies its key: the third group's key maps to 2 in
			// alphaIndexer and is stored as sections[2].
			sections = new String[openCities.length()];
			for (int i = 0; i < openCities.length(); i++) {
				String key = openCities.optJSONObject(i).optString("key");
				alphaIndexer.put(key, i);
				sections[i] = key;
			}
			
			mCityAdapter.setArray(hotCities, openCities);
			mCityAdapter.notifyDataSetChanged();
		}
	}
	
	private void initChoosedCity() {
		if (1 == chooseCityTodo) {
			// Purpose 1 starts from the saved choice; other purposes start from the passed names.
			choosedCityArray = mUserDataService.getChoosedCityArray();
			if (isNewGps && StringUtil.checkStr(currGPSCityName)) {
				// 初始化下默认选择的城市，视同于点击一次选择操作。
				if(choosedCityArray == null || JSONUtil.hasExist(choosedCityArray, "全国")) {
					choosedCityArray = new JSONArray();
				}
				// With three or more cities and no GPS city among them, only the first two are
				// kept and the GPS city is appended: [A, B, C, D] with GPS city E becomes [A, B,
				// E].
				if (choosedCityArray != null && choosedCityArray.length() >= 3
						&&!JSONUtil.hasExist(choosedCityArray, currGPSCityName)
						)  {
					// 保留前两个城市，再加上定位城市
					JSONArray gJsonArray = new JSONArray();
					for (int i = 0; i < choosedCityArray.length(); i++) {
						if (i < 2) {
							gJsonArray.put(choosedCityArray.optString(i));
						}
					}
					gJsonArray.put(currGPSCityName);
					choosedCityArray = gJsonArray;
				}
				// Appends the GPS city when a shorter list lacks it, so [A] becomes [A, E]; after
				// the trim above it is already present and nothing is added twice.
				if (!JSONUtil.hasExist(choosedCityArray, currGPSCityName)) {
					choosedCityArray.put(currGPSCityName);
				}
			}
		} else {
			if (StringUtil.checkStr(choosed_city_name)) {
				JSONArray gJsonArray = new JSONArray();
				// Splitting on commas makes "A,B" preselect A and B.
				String[] splitStr = choosed_city_name.split(",");
				if (splitStr != null && splitStr.length > 0) {
					for (int i = 0; i < splitStr.length; i++) {
						gJsonArray.put(splitStr[i]);
					}
				} else {
					gJsonArray.put(choosed_city_name);
				}
				choosedCityArray = gJsonArray;
			}
		}
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// A wrap-sized translucent application window that takes no touches or focus, so the
		// letter shows over the list without blocking it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Without a window manager the overlay is never added, and removeView skips removal by the
		// same null check.
		if (windowManager == null) {
			return;
		}
		windowManager.addView(overlay, lp);
	}
	
	private void removeView() {
		if (windowManager == null) {
			return;
		}
		windowManager.removeView(overlay);
	}
	
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}
	
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			LogUtil.d(TAG, "触摸字母表==s is "+s);
			// Letters with no open-city group, and any touch before the cities load, are ignored.
			if (!alphaIndexer.containsKey(s) || alphaIndexer.get(s) == null) {
				return;
			}
			int position = alphaIndexer.get(s);
			LogUtil.d(TAG, "触摸字母表==position is "+position);
			// The list row is the group index plus three, so the groups are taken to start after
			// three leading rows of the city adapter.
			list_view.setSelection(position + 3);
			overlay.setText(sections[position]);
			overlay.setVisibility(View.VISIBLE);
			// Removing the pending hide first restarts the 1.5 s timer, so the overlay stays up
			// while the finger keeps moving.
			handler.removeCallbacks(overlayThread);
			// 延迟1.5秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 1500);
		}
		
	}
	
	private void sendBroadcastCity(String cityName) {
		// Broadcast carrying the comma-joined names under city_name; only purpose 1 sends it.
		Intent chooseCityIntent = new Intent("com.sysarex.dgj_orders.choose_city_action");
		Bundle bundle = new Bundle();
		bundle.putString("city_name", cityName);
		chooseCityIntent.putExtras(bundle);
		mActivity.sendBroadcast(chooseCityIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			this.finish();
			break;
		case R.id.rightText:
			confirmCommit();
			break;
		default:
			break;
		}
	}
	
	private void confirmCommit() {
		choosedCityArray = mCityAdapter.getChoosedCityArray();
		// With nothing selected the screen stays open and shows a toast.
		if (choosedCityArray == null || choosedCityArray.length() <= 0) {
			ToastUtil.showToast(mActivity, 0, "请选择城市", true);
			return;
		}
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < choosedCityArray.length(); i++) {
			builder.append(choosedCityArray.optString(i) + ",");
		}
		// Drops the trailing comma, which exists because the array is non-empty here: [A, B] gives
		// "A,B".
		builder.deleteCharAt(builder.lastIndexOf(","));
		String choosedCity = builder.toString();
		LogUtil.d(TAG, "confirmCommit()==choosedCity is " + choosedCity);
		
		// Each purpose writes to its own destination: 2, 3, 4, 6 and 7 set static UserData fields,
		// 1 saves and broadcasts, and any other value only closes the screen.
		if (2 == chooseCityTodo) {//选择认证城市
			UserData.verifyCity = choosedCity;
		} 
		if (3 == chooseCityTodo) {//推送城市
			UserData.push_city = choosedCity;
		} 
		if (1 == chooseCityTodo) {
			mUserDataService.saveChoosedCity(choosedCity);
			sendBroadcastCity(choosedCity);
		}
		if (4 == chooseCityTodo) {//产品覆盖城市
			UserData.choose_pd_commit_city = choosedCity;
		}
		if (6 == chooseCityTodo) {//贷款，当地城市
			UserData.dk_user_curcity = choosedCity;
		}
		if (7 == chooseCityTodo) {//贷款，户籍城市
			UserData.dk_user_householdCity = choosedCity;
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay window added in initOverlay.
		removeView();
	}

	private JSONArray hotCities;
	private JSONArray openCities;
	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Clearing the text starts no search and leaves the current result list in place.
		if (editable == null || editable.length() <= 0) {
			return;
		}
		// Each edit starts its own search without a loading indicator; whichever task finishes
		// last sets the results.
		AsySearchCity task = new AsySearchCity(mActivity, null, editable.toString());
		task.setShowLoading(false);
		task.execute();
	}
	private JSONArray citySearchArray;
	private class SearchCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citySearchArray == null ? 0 : citySearchArray.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each row shows the plain result string, with the divider hidden.
			view = mInflater.inflate(R.layout.city_group_textview_item, null);
			TextView city_textview = (TextView) view.findViewById(R.id.city_textview);
			((View)view.findViewById(R.id.line_img)).setVisibility(View.GONE);
			String city_name = "" + citySearchArray.optString(position);
			city_textview.setText(city_name);
			return view;
		}
		
	}
	
	@Override
	protected int setContentView() {
		return R.layout.choose_city;
	}
	
	private class AsySearchCity extends MyAsyncTask {
		String keyword;
		protected AsySearchCity(Context context, String message, String keyword) {
			super(context, message);
			this.keyword = keyword;
		}

		@Override
		protected Object doInBackground(Object... params) {
			mCityJsonService.setNeedCach(false);
			return mCityJsonService.option_city_search(keyword);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Null or empty results keep the current view but still empty the result list, since
			// getCount then returns 0.
			citySearchArray = (JSONArray) result;
			if (citySearchArray != null && citySearchArray.length() > 0) {
				body.setVisibility(View.GONE);
				search_listview.setVisibility(View.VISIBLE);
			}
			mSearchCityAdapter.notifyDataSetChanged();
		}
		
	}
}
