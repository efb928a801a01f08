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

import java.util.ArrayList;
import java.util.List;

/**
 * City chooser list: row 0 the chosen cities (tap one to drop it), row 1 the GPS city, row 2 the
 * hot cities, then one row per open-city letter group ({key, value:[names]}). Type 1 (order
 * cities) and type 4 (product cities) keep several cities, type 1 at most three; "全国" stands
 * alone. Other types keep one city.
 */
public class ChooseCityAdapter extends BaseAdapter {

	private static final int HEAD_COUNT = 3;
	private static final String ALL_CITY = "全国";
	private static final int MAX_ORDER_CITY = 3;

	private Activity mActivity;
	private LayoutInflater mInflater;
	private int type;
	private String gpsCity;
	private JSONArray choosedCity = new JSONArray();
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

	public void setChoosedCity(JSONArray array) {
		choosedCity = array == null ? new JSONArray() : array;
	}

	public void setArray(JSONArray hotCities, JSONArray openCities) {
		this.hotCities = hotCities;
		this.openCities = openCities;
	}

	public JSONArray getChoosedCityArray() {
		return choosedCity;
	}

	/** 选择（多选时再次点击取消）城市 */
	public void chooseCity(String city) {
		if (!StringUtil.checkStr(city)) {
			return;
		}
		boolean multi = type == 1 || type == 4;
		if (!multi) {
			choosedCity = new JSONArray();
			choosedCity.put(city);
		} else if (JSONUtil.hasExist(choosedCity, city)) {
			choosedCity = without(choosedCity, city);
		} else if (ALL_CITY.equals(city)) {
			choosedCity = new JSONArray();
			choosedCity.put(city);
		} else {
			choosedCity = without(choosedCity, ALL_CITY);
			if (type == 1 && choosedCity.length() >= MAX_ORDER_CITY) {
				ToastUtil.showToast(mActivity, 0, "最多选择" + MAX_ORDER_CITY + "个城市", true);
				return;
			}
			choosedCity.put(city);
		}
		notifyDataSetChanged();
	}

	private JSONArray without(JSONArray array, String city) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (!city.equals(array.optString(i))) {
				result.put(array.optString(i));
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return HEAD_COUNT + (openCities == null ? 0 : openCities.length());
	}

	@Override
	public Object getItem(int position) {
		return position < HEAD_COUNT ? null : openCities.optJSONObject(position - HEAD_COUNT);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.choose_city_item, parent, false);
		}
		TextView title_text = (TextView) convertView.findViewById(R.id.title_text);
		MyGridView gridview = (MyGridView) convertView.findViewById(R.id.gridview);
		List<String> cities = new ArrayList<String>();
		final boolean removeOnClick = position == 0;
		if (position == 0) {
			title_text.setText("已选城市");
			cities = toList(choosedCity);
		} else if (position == 1) {
			title_text.setText("定位城市");
			if (StringUtil.checkStr(gpsCity)) {
				cities.add(gpsCity);
			}
		} else if (position == 2) {
			title_text.setText("热门城市");
			cities = toList(hotCities);
		} else {
			JSONObject group = openCities.optJSONObject(position - HEAD_COUNT);
			title_text.setText(group.optString("key"));
			cities = toList(group.optJSONArray("value"));
		}
		final List<String> names = cities;
		gridview.setAdapter(new CityGridAdapter(names, removeOnClick));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View view, int index, long id) {
				String city = names.get(index);
				if (removeOnClick) {
					choosedCity = without(choosedCity, city);
					notifyDataSetChanged();
				} else {
					chooseCity(city);
				}
			}
		});
		return convertView;
	}

	private List<String> toList(JSONArray array) {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
		}
		return list;
	}

	private class CityGridAdapter extends BaseAdapter {
		private List<String> names;
		private boolean allChosen;

		CityGridAdapter(List<String> names, boolean allChosen) {
			this.names = names;
			this.allChosen = allChosen;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.order_setting_item, parent, false);
			}
			TextView textview = (TextView) convertView.findViewById(R.id.textview);
			String name = names.get(position);
			textview.setText(name);
			boolean chosen = allChosen || JSONUtil.hasExist(choosedCity, name);
			textview.setSelected(chosen);
			textview.setTextColor(chosen ? Color.parseColor("#FF6A2C") : Color.parseColor("#666666"));
			textview.setBackgroundColor(chosen ? Color.parseColor("#FFE9DF") : Color.parseColor("#F2F2F2"));
			return convertView;
		}
	}
}
