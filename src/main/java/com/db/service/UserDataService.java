/*
 * Keeps the logged-in user's profile, tokens, settings and chosen cities in a private preferences
 * file, and copies the auth flag and located city into the static UserData fields when they are
 * saved. saveData stores a whole login map in one commit, each single setter commits one key, and
 * clearData wipes the file on logout. Getters fall back to defaults when a key is missing: the
 * empty string for text and 0 for ints.
 */
package com.db.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.db.UserData;

import java.util.Map;

import org.json.JSONArray;

/**
 * 登录用户的数据
 */
public class UserDataService {

	private static final String NAME = "user_data";

	private SharedPreferences mPreferences;

	public UserDataService(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each call commits on its own, so setting several fields one at a time means one synchronous
	 * write per field.
	 */
	private void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	private void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * 保存登录信息(user_id, user_nick, user_realname, user_token, user_phone, user_head, openIMUserId,
	 * openIMPassword, user_authFlag)
	 * @param map
	 */
	public void saveData(Map<String, String> map) {
		SharedPreferences.Editor editor = mPreferences.edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Every value goes in as a string, so later reads of these keys must use getString;
			// reading one with getInt would throw ClassCastException.
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
		if (map.containsKey("user_authFlag")) {
			// This runs after the commit, so a non-numeric or null user_authFlag is already stored
			// when Integer.parseInt throws NumberFormatException, and the static flag keeps its
			// old value.
			UserData.user_authFlag = Integer.parseInt(map.get("user_authFlag"));
		}
	}

	/**
	 * 退出登录：清除用户数据
	 */
	public void clearData() {
		// clear() removes every key in this file, including the device token, cities and settings,
		// not only the login fields.
		mPreferences.edit().clear().commit();
		UserData.user_authFlag = 0;
	}

	public void saveUserId(String userId) {
		putString("user_id", userId);
	}

	/**
	 * @return 未登录时为""
	 */
	public String getUserId() {
		return mPreferences.getString("user_id", "");
	}

	public String getUserToken() {
		return mPreferences.getString("user_token", "");
	}

	public void saveDevicetoken(String token) {
		putString("device_token", token);
	}

	public String getDevicetoken() {
		return mPreferences.getString("device_token", "");
	}

	public String getUserPhone() {
		return mPreferences.getString("user_phone", "");
	}

	/**
	 * 用户真实姓名
	 */
	public void saveUserName(String userName) {
		putString("user_realname", userName);
	}

	public String getRealName() {
		return mPreferences.getString("user_realname", "");
	}

	public void saveUserHead(String head) {
		putString("user_head", head);
	}

	public String getUserHead() {
		return mPreferences.getString("user_head", "");
	}

	/**
	 * 认证状态(1为已认证)，与登录时的user_authFlag同一项
	 */
	public void saveAuth(int auth) {
		// Stored as a string rather than with putInt, because saveData writes the same key as a
		// string and isUserAuth reads it with getString.
		putString("user_authFlag", String.valueOf(auth));
		UserData.user_authFlag = auth;
	}

	public boolean isUserAuth() {
		// Only the exact text "1" counts; a missing key reads as "0", and any other value gives
		// false.
		return "1".equals(mPreferences.getString("user_authFlag", "0"));
	}

	/**
	 * 公司认证状态(userCompanyStatus，0为非合作公司员工)
	 */
	public void saveCompanyAuth(int companyAuth) {
		putInt("company_auth", companyAuth);
	}

	public boolean isCompanyAuth() {
		// Any positive value counts; 0, a missing key or a negative value gives false.
		return mPreferences.getInt("company_auth", 0) > 0;
	}

	public void saveAuthCompanyName(String name) {
		putString("auth_company_name", name);
	}

	public String getAuthCompanyName() {
		return mPreferences.getString("auth_company_name", "");
	}

	public void saveIsShowMobile(int isShowMobile) {
		putInt("is_show_mobile", isShowMobile);
	}

	public void saveReceiveMessage(int receiveMessage) {
		putInt("receive_message", receiveMessage);
	}

	public int getReceiveMessage() {
		return mPreferences.getInt("receive_message", 0);
	}

	public void saveShieldBlackList(int shieldBlackList) {
		putInt("shield_black_list", shieldBlackList);
	}

	public int getShieldBlackList() {
		return mPreferences.getInt("shield_black_list", 0);
	}

	public void saveShowDkUser(int isShowPosition) {
		putInt("show_dk_user", isShowPosition);
	}

	public void saveLoanAsk(String loanAsk) {
		putString("loan_ask", loanAsk);
	}

	public void savePersonDesc(String desc) {
		putString("person_desc", desc);
	}

	public String getPersonDesc() {
		return mPreferences.getString("person_desc", "");
	}

	public void savePushCity(String city) {
		putString("push_city", city);
	}

	/**
	 * 定位城市
	 */
	public void saveGPSCity(String city) {
		putString("gps_city", city);
		UserData.local_city = city;
	}

	public String getGPSCity() {
		return mPreferences.getString("gps_city", "");
	}

	/**
	 * 接单城市，多个以","分隔
	 */
	public void saveChoosedCity(String cities) {
		putString("choosed_city", cities);
	}

	public String getChoosedCityStr() {
		return mPreferences.getString("choosed_city", "");
	}

	public JSONArray getChoosedCityArray() {
		JSONArray array = new JSONArray();
		String cities = getChoosedCityStr();
		// Needed because splitting the empty string yields one empty element, which would
		// otherwise add "" to the array.
		if (cities.length() > 0) {
			// split drops trailing empty pieces but keeps an empty middle piece: "a,,b" gives "a",
			// "", "b".
			for (String city : cities.split(",")) {
				array.put(city);
			}
		}
		return array;
	}
}
