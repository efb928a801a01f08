package com.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.ui.view.MyGridView;
import com.utils.JSONUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市列表：第0行已选城市，第1行定位城市，第2行热门城市，之后每个字母一行（openCities）。
 * 接单城市（type 1）可多选，最多3个；其他用途单选。
 */
public class ChooseCityAdapter extends BaseAdapter {

	private static final int max_choose_count = 3;
	private static final String all_country = "全国";

	private Activity mActivity;
	private LayoutInflater mInflater;
	private int type;
	private String gpsCity;
	private JSONArray choosedCityArray = new JSONArray();
	private JSONArray hotCities;
	private JSONArray openCities;

	public ChooseCityAdapter(Activity activity) {
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(activity);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setGpsCity(String gpsCity) {
		this.gpsCity = gpsCity;
	}

	public void setChoosedCity(JSONArray choosedCity) {
		if (choosedCity != null) {
			this.choosedCityArray = choosedCity;
		}
	}

	public void setArray(JSONArray hotCities, JSONArray openCities) {
		this.hotCities = hotCities;
		this.openCities = openCities;
	}

	public JSONArray getChoosedCityArray() {
		return choosedCityArray;
	}

	/**
	 * 点击一个城市：已选则取消，未选则选中（单选时替换）
	 */
	public void chooseCity(String cityName) {
		if (!StringUtil.checkStr(cityName)) {
			return;
		}
		JSONArray newArray = new JSONArray();
		if (JSONUtil.hasExist(choosedCityArray, cityName)) {
			for (int i = 0; i < choosedCityArray.length(); i++) {
				if (!cityName.equals(choosedCityArray.optString(i))) {
					newArray.put(choosedCityArray.optString(i));
				}
			}
		} else if (1 == type && !all_country.equals(cityName)) {
			for (int i = 0; i < choosedCityArray.length(); i++) {
				if (!all_country.equals(choosedCityArray.optString(i))) {
					newArray.put(choosedCityArray.optString(i));
				}
			}
			if (newArray.length() >= max_choose_count) {
				ToastUtil.showToast(mActivity, 0, "最多选择" + max_choose_count + "个城市", true);
				return;
			}
			newArray.put(cityName);
		} else {
			newArray.put(cityName);
		}
		choosedCityArray = newArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 3 + (openCities == null ? 0 : openCities.length());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.choose_city_section_item, null);
		TextView section_text = (TextView) view.findViewById(R.id.section_text);
		MyGridView city_gridview = (MyGridView) view.findViewById(R.id.city_gridview);

		JSONArray cities = new JSONArray();
		if (0 == position) {
			section_text.setText("已选城市");
			cities = choosedCityArray;
		} else if (1 == position) {
			section_text.setText("定位城市");
			if (StringUtil.checkStr(gpsCity)) {
				cities.put(gpsCity);
			}
		} else if (2 == position) {
			section_text.setText("热门城市");
			if (hotCities != null) {
				cities = hotCities;
			}
		} else {
			JSONObject group = openCities.optJSONObject(position - 3);
			section_text.setText(group.optString("key"));
			if (group.optJSONArray("value") != null) {
				cities = group.optJSONArray("value");
			}
		}

		final JSONArray gridCities = cities;
		city_gridview.setAdapter(new CityGridAdapter(gridCities));
		city_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseCity(gridCities.optString(position));
			}
		});
		return view;
	}

	private class CityGridAdapter extends BaseAdapter {
		private JSONArray cities;

		CityGridAdapter(JSONArray cities) {
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities.length();
		}

		@Override
		public Object getItem(int position) {
			return cities.optString(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView city_text = (TextView) mInflater.inflate(R.layout.choose_city_grid_item, null);
			String cityName = cities.optString(position);
			boolean isChoosed = JSONUtil.hasExist(choosedCityArray, cityName);
			city_text.setText(cityName);
			city_text.setSelected(isChoosed);
			city_text.setBackgroundColor(Color.parseColor(isChoosed ? "#FF5A36" : "#F5F5F5"));
			city_text.setTextColor(Color.parseColor(isChoosed ? "#FFFFFF" : "#333333"));
			return city_text;
		}
	}
}
