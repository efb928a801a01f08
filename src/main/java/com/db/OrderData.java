package com.db;

import com.model.OrderStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fixed option lists for the order filters. The first option of each list is "全部"/"不限",
 * whose value the requests leave out.
 */
public class OrderData {

	/** Progress filter of my orders: -1000 sends no condition. */
	public static ArrayList<OrderStatus> getOrderStatusList() {
		ArrayList<OrderStatus> list = new ArrayList<OrderStatus>();
		list.add(status("全部", -1000, -1000));
		list.add(status("抢单成功", 1, -1000));
		list.add(status("审核成功", 6, 1));
		list.add(status("审核失败", 6, -1));
		list.add(status("放款成功", 5, 1));
		list.add(status("放款失败", 5, -1));
		return list;
	}

	/** Time filter of my orders: value is the number of days back, 0 for all. */
	public static ArrayList<OrderStatus> getOrderTimeList() {
		ArrayList<OrderStatus> list = new ArrayList<OrderStatus>();
		String[] names = { "全部", "近3天", "近7天", "近15天", "近30天" };
		int[] days = { 0, 3, 7, 15, 30 };
		for (int i = 0; i < names.length; i++) {
			OrderStatus item = new OrderStatus();
			item.name = names[i];
			item.value = days[i];
			list.add(item);
		}
		return list;
	}

	public static JSONArray getWorkingIdentifyArray() {
		return nameValueArray(new String[] { "不限", "上班族", "个体户", "企业主", "自由职业" });
	}

	public static JSONArray getDiyaArray() {
		return nameValueArray(new String[] { "不限", "房产抵押", "车辆抵押", "无抵押" });
	}

	public static JSONArray getSocietyArray() {
		return nameValueArray(new String[] { "不限", "有社保", "无社保" });
	}

	public static JSONArray getHousingfoundArray() {
		return nameValueArray(new String[] { "不限", "有公积金" });
	}

	public static JSONArray getSalaryWayArray() {
		return nameValueArray(new String[] { "不限", "银行代发", "现金发放" });
	}

	public static JSONArray getHighRateArray() {
		return nameValueArray(new String[] { "不限", "接受高利率" });
	}

	/** {label, value}: 男 0, 女 1. */
	public static JSONArray getSexArray() {
		JSONArray array = new JSONArray();
		try {
			array.put(new JSONObject().put("label", "男").put("value", 0));
			array.put(new JSONObject().put("label", "女").put("value", 1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	private static OrderStatus status(String name, int processFlag, int processStatus) {
		OrderStatus item = new OrderStatus();
		item.name = name;
		item.processFlag = processFlag;
		item.processStatus = processStatus;
		return item;
	}

	/** {name, value} items valued by their position: 0 for the first ("不限"), then 1, 2 ... */
	private static JSONArray nameValueArray(String[] names) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < names.length; i++) {
				array.put(new JSONObject().put("name", names[i]).put("value", i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
}
