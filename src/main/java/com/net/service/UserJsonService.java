/*
 * Wraps the app's account, messaging, product-publishing and payment server calls, mostly one
 * server action per method. Nearly every method builds a string-to-string parameter map and calls
 * the inherited getJSON with an action path such as "user2/login". It then reduces the reply to a
 * boolean (true only for code 200), to the nested "data" object, array or string, or to the raw
 * reply. Login, registration, password-code checks and the profile fetch also write fields into
 * UserDataService through saveLoginInfo and saveUserInfo. device_register instead calls
 * mOkHttpClientManager.requestData directly and stores the device token itself. Three code-sending
 * calls share one MD5 signature scheme built from the same three arguments.
 */
package com.net.service;

import android.content.Context;
import android.widget.Toast;

import com.db.service.DeviceDataService;
import com.db.service.UserDataService;
import com.utils.DeviceUtil;
import com.utils.IPUtil;
import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.MD5Util;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits from BaseJSONService the mContext, mOkHttpClientManager and mNeedCach fields and the
 * getJSON helper that every request method here except device_register uses.
 */
public class UserJsonService extends BaseJSONService {

	private final static String	TAG	= "UserJsonService";

	/**
	 * The Context goes to the base class constructor; the methods below use the inherited mContext
	 * when they build UserDataService, DeviceDataService and toasts.
	 */
	public UserJsonService(Context context) {
		super(context);
	}

	/**
	 * 设备信息注册并获取token
	 * @return
	 */
	public String device_register() {
		// Sends the encrypted device info as the single "data" parameter, reads the token from the
		// reply's "data" object, stores it with UserDataService.saveDevicetoken and returns it;
		// every other outcome returns null and stores nothing.
		String deviceInfo = DeviceUtil.getEncryptDeviceInfo(mContext);

		Map<String, String> params = new HashMap<String, String>();
		params.put("data", deviceInfo);

		String act = "device/register";
		// Unlike the rest of the class, this call parses the raw response string itself instead of
		// going through getJSON.
		String str = mOkHttpClientManager.requestData(null, act, params, true, false);
		LogUtil.d(TAG, "device_register()==deviceInfo is " + deviceInfo);
		if (StringUtil.checkStr(str)) {
			try {
				// new JSONObject throws on a body that isn't JSON, which is caught below;
				// optJSONObject gives null when "data" is absent or not an object.
				JSONObject jsonObject = new JSONObject(str).optJSONObject("data");
				if (jsonObject != null) {
					String token = jsonObject.optString("token");
					// optString yields "" for a missing token, and checkStr decides whether the
					// token is stored and returned; a rejected token falls through to null.
					if (StringUtil.checkStr(token)) {
						new UserDataService(mContext).saveDevicetoken(token);
						return token;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	
	
	
	/**
	 * 用户登录
	 * @param userName
	 * @param password
	 * @return
	 */
	public boolean user2_login(String userName, String password) {
		// Logs in with the hashed password and returns true only when the reply carries code 200,
		// after handing its "data" object to saveLoginInfo.
		Map<String, String> params = new HashMap<String, String>();

		// Only the MD5Util.getMd5Str output goes into the "password" parameter;
		// user2_updateNameAndPassword and user2_updatePassword hash the same way, so all three
		// send a given password in the same form.
		password = MD5Util.getMd5Str(password);

		/*
		 * <li>name 用户手机号码或者卖家系统用户名</li>
		 * <li>password 密码</li>
		 */
		params.put("name", userName);
		params.put("password", password);
		// mNeedCach is cleared before the request; pay_alipayCoin is the only other method here
		// that sets it, and neither method sets it back.
		mNeedCach = false;
		JSONObject jsonObject = getJSON(null, "user2/login", params, true);
		// The log shows only the response code, or "null" when getJSON returned nothing.
		LogUtil.d(TAG, "user2_login==code is "
				+ (jsonObject != null ? String.valueOf(jsonObject.optInt("code")) : "null"));
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			// optInt returns 0 for a missing or non-numeric code, so such replies count as failure
			// here and in every other code check in this class.
			if (200 == code) {
				// The boolean from saveLoginInfo is not checked, so a 200 reply whose data lacks a
				// "user" object still returns true, with nothing stored and a toast shown.
				saveLoginInfo(jsonObject.optJSONObject("data"));
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存用户登录信息
	 * @param jsonObject
	 * @return
	 */
	public boolean saveLoginInfo(JSONObject jsonObject) {
		// Copies login fields into UserDataService in one saveData call and returns true; returns
		// false for null input, and also for input without a "user" object, where it toasts the
		// object's "message" as well.
		LogUtil.d(TAG, "saveLoginInfo==hasData is " + (jsonObject != null));
		if (jsonObject != null) {

			// The chat credentials and the token are read from the top level of the data object,
			// while the identity fields come from the nested "user" object.
			String openIMUserId = jsonObject.optString("openIMUserId");
			String openIMPassword = jsonObject.optString("openIMPassword");

			JSONObject userObject = jsonObject.optJSONObject("user");
			if (userObject != null) {
				String authId = jsonObject.optString("authId");// 用户类型
				String productSetting = jsonObject.optString("productSetting");// 产品设置
				String unReadMessageCount = jsonObject.optString("unReadMessageCount");// 未读消息
				String token = jsonObject.optString("token");// token
				String userId = userObject.optString("id");// 用户ID
				String wxid = userObject.optString("wxid");// 用户微信号
				String wxname = userObject.optString("wxname");// 用户微信昵称
				String mobile = userObject.optString("mobile");// 手机号码
				String userName = userObject.optString("userName");// 用户真实姓名
				String nickName = userObject.optString("nickName");// 用户名
				String cardId = userObject.optString("cardId");// 身份证号码
				String avatar = userObject.optString("avatar");// 用户头像
				String type = userObject.optString("type");// 用户类型
				// optInt gives 0 when authFlag is missing, so "user_authFlag" is then stored as
				// "0", the value the field's comment gives for unauthenticated.
				int authFlag = userObject.optInt("authFlag");// 用户类型:0=未认证；1=已认证

				UserDataService mUserDataService = new UserDataService(mContext);
				// The keys are the storage names handed to UserDataService.saveData; fields
				// missing from the reply are stored as "" because optString returns "" for them.
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", userId);
				map.put("user_nick", nickName);
				map.put("user_realname", userName);
				map.put("user_token", token);
				map.put("user_phone", mobile);
				map.put("user_head", avatar);
				map.put("openIMUserId", openIMUserId);
				map.put("openIMPassword", openIMPassword);
				map.put("user_authFlag", String.valueOf(authFlag));

				mUserDataService.saveData(map);
				return true;
			} else {
				// A data object without "user" is handled as an error reply, and its "message"
				// text, "" when absent, is shown as a short toast.
				String message = jsonObject.optString("message");
				ToastUtil
						.showToast(mContext, Toast.LENGTH_SHORT, "" + message, true);
			}
		}
		return false;
	}

	/**
	 * 获取注册码
	 * @param mobile
	 * @param picVerifyCode
	 * @param agentId
	 * @return
	 */
	public boolean user2_sendRegCode(String mobile, String picVerifyCode, String agentId) {
		// The signature input lists the keys in alphabetical order: agentId 7, mobile 13800000000
		// and picVerifyCode ab12 give "agentId=7&mobile=13800000000&picVerifyCode=ab12". A null
		// argument appears as the text "null".
		String param = "agentId=" + agentId + "&mobile=" + mobile + "&picVerifyCode="
				+ picVerifyCode;
		// sign is MD5(param + "&paramMd5=" + MD5(param)); user2_forgetPassword and
		// user2_sendVCode3 use this identical scheme, so a change to the format belongs in all
		// three.
		String sign = MD5Util.getMd5Str(param + "&paramMd5=" + MD5Util.getMd5Str(param));

		Map<String, String> params = new HashMap<String, String>();
		params.put("picVerifyCode", picVerifyCode);
		params.put("agentId", agentId);
		params.put("sign", sign);
		params.put("mobile", mobile);

		String act = "user2/sendRegCodeAndPic";

		// Returns true only for code 200; nothing else in the reply is read.
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 用户注册
	 * @param mobile 手机号码
	 * @param verifyCode 验证码
	 * @return
	 */
	public boolean user2_register(String mobile, String verifyCode) {
		// Registers by mobile number and SMS code; on code 200 the reply's data goes through
		// saveLoginInfo, so the same fields as a login are stored.
		Map<String, String> params = new HashMap<String, String>();

		/*		
		 *<li>mobile 手机号码</li>
		 * * <li>verifyCode 验证码</li>
		 * */
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);

		String act = "user2/register";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				saveLoginInfo(jsonObject.optJSONObject("data"));
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置用户名和密码
	 * @param nickName 用户名
	 * @param password 密码
	 * @return
	 */
	public JSONObject user2_updateNameAndPassword(String nickName, String password) {
		// Sends the nickName argument under the key "userName" together with the MD5 of the
		// password.
		Map<String, String> params = new HashMap<String, String>();

		password = MD5Util.getMd5Str(password);

		params.put("userName", nickName);
		params.put("password", password);
		String act = "user2/updateNameAndPassword";
		// Returns the whole reply, or null when getJSON gives none, so the caller reads the code
		// and message itself.
		return getJSON(null, act, params, true);
	}

	/**
	 * 忘记密码获取注册码
	 * @param mobile
	 * @param picVerifyCode
	 * @param agentId
	 * @return
	 */
	public boolean user2_forgetPassword(String mobile, String picVerifyCode, String agentId) {
		// Same signed request as user2_sendRegCode but sent to the forgotten-password action; true
		// only on code 200.
		String param = "agentId=" + agentId + "&mobile=" + mobile + "&picVerifyCode="
				+ picVerifyCode;
		String sign = MD5Util.getMd5Str(param + "&paramMd5=" + MD5Util.getMd5Str(param));

		Map<String, String> params = new HashMap<String, String>();
		params.put("picVerifyCode", picVerifyCode);
		params.put("agentId", agentId);
		params.put("sign", sign);
		params.put("mobile", mobile);

		String act = "user2/forgetPasswordAndPic";
		String path = "http://test.example/api/adr/" + act;
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 忘记密码验证注册码
	 * @param mobile
	 * @param verifyCode
	 * @return
	 */
	public boolean user2_verifyPasswordCode(String mobile, String verifyCode) {
		// Checks the forgotten-password code; on code 200 the reply's data is stored through
		// saveLoginInfo, the same as a login, before true is returned.
		Map<String, String> params = new HashMap<String, String>();

		/*		
		 *<li>mobile 手机号码</li>
		 * * <li>verifyCode 验证码</li>
		 * */
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);

		String act = "user2/verifyPasswordCode";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				saveLoginInfo(jsonObject.optJSONObject("data"));
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取验证码
	 * @param mobile
	 * @param picVerifyCode
	 * @param agentId
	 * @return
	 */
	public boolean user2_sendVCode3(String mobile, String picVerifyCode, String agentId) {
		// Third user of the shared signature scheme; only the action path differs from
		// user2_sendRegCode.
		String param = "agentId=" + agentId + "&mobile=" + mobile + "&picVerifyCode="
				+ picVerifyCode;
		String sign = MD5Util.getMd5Str(param + "&paramMd5=" + MD5Util.getMd5Str(param));

		Map<String, String> params = new HashMap<String, String>();
		params.put("picVerifyCode", picVerifyCode);
		params.put("agentId", agentId);
		params.put("sign", sign);
		params.put("mobile", mobile);

		String act = "user2/sendVCode3AndPic";
		String path = "http://test.example/api/adr/" + act;
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证码校验
	 * @param verifyCode 验证码
	 * @return
	 */
	public JSONObject user2_verifyVcode3(String verifyCode) {
		// Returns the whole reply rather than a boolean, which leaves the code check to the
		// caller.
		Map<String, String> params = new HashMap<String, String>();
		params.put("verifyCode", verifyCode);

		String act = "user2/verifyVCode3";
		return getJSON(null, act, params, true);
	}

	/**
	 * 修改密码
	 * @param password
	 * @return
	 */
	public boolean user2_updatePassword(String password) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the MD5 of the new password is sent, matching how user2_login hashes it.
		params.put("password", MD5Util.getMd5Str(password));

		String act = "user2/updatePassword";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加反馈
	 * @param content
	 * @return
	 */
	public boolean feedback_add(String content) {
		Map<String, String> params = new HashMap<String, String>();
		// Posts the feedback text as given; true only for code 200.
		params.put("content", content);

		String act = "feedback/add";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取系统消息
	 * @param pageNo
	 * @return
	 */
	public ArrayList<JSONObject> message_system(int pageNo) {
		// The page size is fixed at 20; pageNo is sent unchanged, so the caller picks which page
		// to request.
		int pageSize = 20;
		Map<String, String> params = new HashMap<String, String>();

		params.put("pageNo", String.valueOf(pageNo));// 页数
		params.put("pageSize", String.valueOf(pageSize));// 当前页的记录数

		String act = "message/system";

		// The list sits at data.messages.list; null is returned when the reply or either object
		// level is missing.
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			if (dataJsonObject != null) {
				JSONObject messagesJsonObject = dataJsonObject.optJSONObject("messages");
 
				if(messagesJsonObject != null){
					// JSONUtil.arrayToList converts the JSONArray into the returned list; its
					// result for a missing "list" depends on that helper.
					return JSONUtil.arrayToList(messagesJsonObject.optJSONArray("list"));
				}
			}
		}
		return null;
	}

	/**
	 * 获取用户信息
	 * @return
	 */
	public JSONObject user2_get() {
		// Fetches the profile, stores it through saveUserInfo and returns the reply's data object;
		// when data is missing, null is returned and nothing is stored.
		Map<String, String> params = new HashMap<String, String>();
		String act = "user2/get";
		JSONObject jsonObject = getJSON(null, act, params, true);
		// Returning before saveUserInfo leaves the stored profile unchanged when there is no
		// reply.
		if (jsonObject == null) {
			return null;
		}
		JSONObject dataJsonObject = jsonObject.optJSONObject("data");
		saveUserInfo(dataJsonObject);
		return dataJsonObject;
	}

	/**
	 * 保存用户信息
	 * @param dataJsonObject
	 */
	private void saveUserInfo(JSONObject dataJsonObject) {
		// Writes each profile field through its own UserDataService setter; with null data nothing
		// is written.
		if (dataJsonObject == null) {
			return;
		}
		UserDataService mUserDataService = new UserDataService(mContext);
		/* UserCompanyStatus
		 * 0：非合作公司员工 
		 * 1：合作公司普通员工（在公司认证，但公司未开通服务(不跟进)）
		 * 2：合作公司普通员工
		 * 3：合作公司管理员（可推送管理员）
		 * 4：合作公司老板（可识别标）
		 * */
		int companyAuth = dataJsonObject.optInt("userCompanyStatus");
		// Both status values default to 0 when absent, and both are saved at the end even when the
		// company and user objects are missing.
		int auth = dataJsonObject.optInt("auth");// 此值是是否有权限查看电话

		JSONObject companyJSONObject = dataJsonObject.optJSONObject("company");
		if (companyJSONObject != null) {
			int id = companyJSONObject.optInt("id");
			String name = companyJSONObject.optString("name");
			String icon = companyJSONObject.optString("icon");
			// Of the company object, only the name is stored.
			mUserDataService.saveAuthCompanyName(name);
		}

		JSONObject userJsonObject = dataJsonObject.optJSONObject("user");
		// optInt and optString fill missing fields with 0 and "", so a reply lacking a field
		// overwrites the earlier stored value with that default.
		if (userJsonObject != null) {
			int id = userJsonObject.optInt("id");// 用户ID
			// The push city is taken from the user's "city2" field and saved by savePushCity.
			String userCompanyId = userJsonObject.optString("city2");
			String userName = userJsonObject.optString("userName");// 用户姓名
			String description = userJsonObject.optString("description");// 用户简介
			int saleShowMobile = userJsonObject.optInt("saleShowMobile");// 获取电话权限：0（默认）代表未验证，1：代表已验证
			int receiveMessage = userJsonObject.optInt("receiveMessage");// 获取消息权限：0（默认）代表未验证，1：代表已验证
			int shieldBlackList = userJsonObject.optInt("shieldBlackList");// 屏蔽黑名单：0（默认）代表未验证，1：代表已验证
			int isShowPosition = userJsonObject.optInt("isShowPosition");// 注册成功时：0-公开显示，100-地图隐身
			String saleLoanAsk = userJsonObject.optString("saleLoanAsk");// 原始关注贷款产品列表
			String userHead = userJsonObject.optString("avatar");// 用户头像地址

			mUserDataService.saveUserName(userName);
			mUserDataService.saveUserHead(userHead);
			mUserDataService.saveIsShowMobile(saleShowMobile);
			mUserDataService.saveLoanAsk(saleLoanAsk);
			mUserDataService.saveShieldBlackList(shieldBlackList);
			mUserDataService.saveReceiveMessage(receiveMessage);

			// The numeric id is stored as text, so a missing id is saved as "0".
			mUserDataService.saveUserId(String.valueOf(id));
			mUserDataService.savePersonDesc(description);
			mUserDataService.saveShowDkUser(isShowPosition);
			mUserDataService.savePushCity(userCompanyId);
		}
		mUserDataService.saveAuth(auth);
		mUserDataService.saveCompanyAuth(companyAuth);
	}

	/**
	 * 更新用户个人简介
	 * @param desc
	 * @return
	 */
	public boolean user2_updateDesc(String desc) {
		// Sends the description under the key "desc"; true only on code 200.
		Map<String, String> params = new HashMap<String, String>();
		params.put("desc", desc);

		String act = "user2/updateDesc";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据userId获取用户的信息
	 * 
	 * @param ids 用户编号，多个以","分割（例：ids = 1,2,3）
	 * @return
	 */
	public JSONArray user2_getUserInfo(String ids) {
		Map<String, String> params = new HashMap<String, String>();
		// ids is a comma-separated list such as "1,2,3"; the method returns data.list, or null
		// when the reply, data or list is missing.
		params.put("ids", ids);

		String act = "user2/getUserInfo";
		JSONObject jsonObject = getJSON(null, act, params, true);
		JSONArray jsonArray = null;
		if (jsonObject != null) {
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			if (dataJsonObject != null) {
				jsonArray = dataJsonObject.optJSONArray("list");
			}
		}
		return jsonArray;
	}

	/**
	 * 更新头像
	 * @param avatar
	 * @return
	 */
	public boolean user2_updateAvatar(String avatar) {
		Map<String, String> params = new HashMap<String, String>();
		// The avatar value is sent as given; true only on code 200.
		params.put("avatar", avatar);
		String act = "user2/updateAvatar";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 推送城市设置
	 * @param city 城市
	 * @return
	 */
	public boolean user2_updatePushCity(String city) {
		Map<String, String> params = new HashMap<String, String>();
		// This call does not write UserDataService; the push city stored locally comes only from
		// saveUserInfo.
		params.put("city", city);
		String act = "user2/updatePushCity";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 用户签到
	 * @param giveCoin 为2时才上传
	 * @return
	 */
	public JSONObject user2_pointsSign(int giveCoin) {
		Map<String, String> params = new HashMap<String, String>();
		// giveCoin is sent only when it equals 2; any other value, for example 1, posts an empty
		// map.
		if(2 == giveCoin){
			params.put("giveCoin", String.valueOf(giveCoin));
		}
		
		String act = "user2/sign";
		// The full reply is returned so the caller can read the sign-in result.
		return getJSON(null, act, params, true);
	}

	/**
	 * 推送消息设置保存
	 * @param minAmount
	 * @param maxAmount
	 * @param minTerm
	 * @param maxTerm
	 * @param onoff
	 * @param workIdentity
	 * @return
	 */
	public boolean qdPushSet_Add(String minAmount, String maxAmount, String minTerm,
			String maxTerm, String onoff, String workIdentity) {
		// All six values are strings passed through unchanged: isOpen is "0" for off and "1" for
		// on, and workIdentity may list several identities separated by commas.
		Map<String, String> params = new HashMap<String, String>();
		// 贷款金额区间
		params.put("minAmount", minAmount);
		params.put("maxAmount", maxAmount);
		// 期限区间
		params.put("minTerm", minTerm);
		params.put("maxTerm", maxTerm);
		// 开关 0 关闭 1 打开
		params.put("isOpen", onoff);
		// 工作身份 多个用"," 隔开
		params.put("wokingIdentity", workIdentity);

		String act = "qdPushSet/add";
		// true only on code 200.
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发布产品
	 * @param id 大于0时为更新
	 * @param companyId 公司ID
	 * @param companyName 公司名称
	 * @param companyType 公司类型
	 * @param city 借款城市
	 * @param name 产品名称
	 * @param productType 产品方式
	 * @param amountMin 贷款金额（最小）
	 * @param amountMax 贷款金额（最大）
	 * @param termMin 贷款期限（最小）
	 * @param termMax 贷款期限（最大）
	 * @param rateType 通道类型（1：加权利率；2：固定利率）
	 * @param onceFee 开户费
	 * @param rateString 利率表达式e.g：1*0.9
	 * @param repaymentType 还款说明
	 * @param guaranteeType 抵押类型
	 * @param loanDay 放款日期
	 * @param workingIdentity 工作身份名称
	 * @param ageMin 年龄（最小）
	 * @param ageMax 年龄（最大）
	 * @param workingAge 工作经验年限
	 * @param socialSecurityAge 社保要求（（1:无要求；2：半年；3：一年；4：1年以上））
	 * @param housingFund 公积金要求（（1:无要求；2：半年；3：一年；4：1年以上））
	 * @param income 员工收入要求
	 * @param incomeCash 员工当前工资是否需要发放银行卡（1：否；2：是)
	 * @param creditRecord 征信记录
	 * @param certificate 所需凭证
	 * @param content1 详情描述
	 * @return
	 */
	public boolean qd_pd_add(int id, int companyId, String companyName, int companyType,
			String city, String name, int productType, int amountMin, int amountMax,
			int termMin, int termMax, int rateType, double onceFee, String rateString,
			String repaymentType, String guaranteeType, int loanDay, String workingIdentity,
			int ageMin, int ageMax,
			int workingAge, int socialSecurityAge, int housingFund, int income, int incomeCash,
			String creditRecord,
			String certificate, String content1) {

		// Sends every argument, with numbers converted by + "", so a double onceFee of 150 goes
		// out as "150.0".
		Map<String, String> params = new HashMap<String, String>();

		String act = "";

		// id selects the action: 12 sends qd/pd/update with id "12", while 0 or any negative value
		// sends qd/pd/add with no id parameter.
		if (id > 0) {
			act = "qd/pd/update";
			params.put("id", String.valueOf(id));
		} else {
			act = "qd/pd/add";
		}

		params.put("companyId", String.valueOf(companyId));

		params.put("companyName", companyName);
		params.put("companyType", companyType + "");
		params.put("city", city);
		params.put("name", name);
		// The product type goes out under the key "type".
		params.put("type", productType + "");
		params.put("amountMin", amountMin + "");
		params.put("amountMax", amountMax + "");
		params.put("termMin", termMin + "");
		params.put("termMax", termMax + "");
		params.put("rateType", rateType + "");
		params.put("onceFee", onceFee + "");
		params.put("rateString", rateString);
		params.put("repaymentType", repaymentType);
		params.put("guaranteeType", guaranteeType);// 抵押类型(0：信用；1：抵押)

		params.put("loanDay", loanDay + "");
		// The key is "wokingIdentity", the same spelling that qdPushSet_Add and pay_yxqd send.
		params.put("wokingIdentity", workingIdentity);// 工作身份
		params.put("ageMin", ageMin + "");
		params.put("ageMax", ageMax + "");
		params.put("workingAge", workingAge + "");// 工作年限（自由输入）
		params.put("socialSecurityAge", socialSecurityAge + "");// 社保要求（（1:无要求；2：半年；3：一年；4：1年以上））
		params.put("housingFund", housingFund + "");// 公积金要求（（1:无要求；2：半年；3：一年；4：1年以上））
		params.put("income", income + "");// 员工收入要求（自由输入）
		params.put("incomeCash", incomeCash + "");// 员工当前工资是否需要发放银行卡（1：否；2：是)

		params.put("creditRecord", creditRecord);// 征信记录情况，字符串填写

		params.put("certificate", certificate);// 所需凭证
		params.put("content1", content1);// 详情描述

		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发布产品信息
	 * @param id 大于0时为更新
	 * @param city 城市
	 * @param name 产品名称
	 * @param productType 信贷类型(1:人:信用,2:车,3:房,4:企业,5:经营,6:房产)
	 * @param busiType 主体类型(1:合作机构,2:信贷超市)
	 * @param amountMin 贷款金额(最小)
	 * @param amountMax 贷款金额(最大)
	 * @param companyType 公司类型
	 * @param term 贷款期限
	 * @param rateType 利率类型(1:加权利率,2:固定利率)
	 * @param rateString 利率表达式
	 * @param amountRatio 提额比例
	 * @param amountRate 提额利率(月)
	 * @param onceFee 开户费(元)0=无要求>0=有要求
	 * @param certificate 所需凭证
	 * @param loanDayMin 放款天数(最小)
	 * @param loanDayMax 放款天数(最大)
	 * @param grade 发薪行等级
	 * @param repaymentType 还款说明
	 * @param requireChsiAccount 有无CHSI账号
	 * @param sex 性别(1:不限、2:男、3:女)
	 * @param education 学历(0:无要求)
	 * @param otherDescription 其他说明
	 * @param unusedText 未使用
	 * @param creditRecord 征信记录情况
	 * @param creditCardTerm 征信显示信用卡期数(自由输入)
	 * @param creditCardLimit 信用卡种类(0:无要求,1:3张,2:4张,3:5张或以上)
	 * @param workingAge 工作年限(自由输入)
	 * @param income 员工收入要求(自由输入)
	 * @param incomeCash 员工当前工资是否需要发放银行卡(1:是,2:否)
	 * @param socialSecurityAge 社保要求(1:无要求,2:半年,3:一年,4:1年以上)
	 * @param housingFund 公积金要求(1:无要求,2:半年,3:一年,4:1年以上)
	 * @param housingMortgageTerm 是否有房按揭(1:按揭中,2:已还清)
	 * @param housingMortgageAmount 房屋按揭成数(自由输入数字)
	 * @param ageMin 年龄范围(最小)(自由输入)
	 * @param ageMax 年龄范围(最大)(自由输入)
	 * @param establishedCompanyAge 成立年限(自由输入)
	 * @param registeredCapital 注册资本(自由输入)(元)
	 * @param annualIncome 年营业额(自由输入)
	 * @param industryRequirements 行业要求，字符串填写
	 * @param investmentsRatio 投资比例要求(默认0 无要求数值大于0代表有要求)
	 * @param registeredLand 注册地(0 无要求1 注册地为贷款城市 2 注册地为非贷款城市)
	 * @param operateLand 营业地(0 无要求1 营业地为贷款城市 2 营业地为非贷款城市)
	 * @param carType 车辆类型字符串，多个用","分开(1:轿车,2:轻型客车,3:中型客车,4:重型客车,5:货车)
	 * @param carAge 车龄要求(自由输入)
	 * @param mileage 行驶里程(自由输入)
	 * @param percentage 成数(自由输入)
	 * @param carEvaluate 评估价值(自由输入)(元)
	 * @param carHolderRelation 与持证人关系(0:无要求(默认) 1:本人 2:公司授权 3:配偶 4:父母)
	 * @param carLicenceLand 是否本地车牌(0:无要求(默认) 1:非贷款城市异地车 2:贷款城市异地车 3:本地车)
	 * @param carLocalLand 户口是否在本地(0:无要求(默认) 1:非贷款城市户口 2:贷款城市户口)
	 * @param houseAge 房龄要求(自由输入)
	 * @param houseLocation 房屋位置字符串多个用","分开(1:商圈,2:商业街,3:小区,4:高档小区,5:安置房,6:经济适用房,7:集资房)
	 * @param houseType 房屋类型字符串多个用","分开(1:普通住宅,2:别墅,3:公寓,4:商用房,5:商铺户)
	 * @param houseEvaluate 评估价值(自由输入)
	 * @param houseHolderRelation 房证持有人(0:无要求(默认) 1:本人 2:父母 3:配偶 4:夫妻 5:子女 6:父母及子女 7:其他)
	 * @param materialPicture 材料图片，须为http链接
	 * @param addFollow 是否加入到跟进(0:无要求1:加入)
	 * @return
	 */
	public boolean new_qd_pd_add(int id, String city, String name, int productType,
			int busiType, double amountMin, double amountMax, String companyType, String term,
			int rateType, String rateString, double amountRatio, double amountRate, double onceFee,
			String certificate, int loanDayMin, int loanDayMax, String grade, String repaymentType,
			int requireChsiAccount, int sex, String education, String otherDescription,
			String unusedText, String creditRecord, int creditCardTerm, int creditCardLimit,
			int workingAge, int income, int incomeCash, int socialSecurityAge, int housingFund,
			int housingMortgageTerm, int housingMortgageAmount, int ageMin, int ageMax,
			int establishedCompanyAge, int registeredCapital, int annualIncome,
			String industryRequirements, double investmentsRatio, int registeredLand,
			int operateLand, String carType, int carAge, int mileage, int percentage,
			int carEvaluate, String carHolderRelation, int carLicenceLand, int carLocalLand,
			int houseAge, String houseLocation, String houseType, int houseEvaluate,
			String houseHolderRelation, String materialPicture, int addFollow) {

		// city, name, type, secondType, the amounts, term, rateType, rateString, onceFee and
		// addFollow are always sent; every other field must pass its own test and is left out
		// otherwise.
		Map<String, String> params = new HashMap<String, String>();

		String act = "";

		// The id rule matches qd_pd_add: a positive id updates that product, anything else adds a
		// new one.
		if (id > 0) {
			act = "qd/pd/update";
			params.put("id", String.valueOf(id));
		} else {
			act = "qd/pd/add";
		}

		// Text fields are included only when StringUtil.checkStr accepts them.
		if (StringUtil.checkStr(companyType)) {
			params.put("companyType", companyType);
		}
		params.put("city", city);
		params.put("name", name);
		params.put("type", productType + "");
		// busiType is sent under the key "secondType".
		params.put("secondType", busiType + "");

		// The amounts are doubles, so 5000 is sent as "5000.0"; term and rateString are strings,
		// and a null one is sent as the text "null".
		params.put("amountMin", amountMin + "");
		params.put("amountMax", amountMax + "");
		params.put("term", term + "");

		params.put("rateType", rateType + "");
		params.put("rateString", rateString + "");
		params.put("onceFee", onceFee + "");

		if (StringUtil.checkStr(certificate)) {
			params.put("certificate", certificate);
		}

		// Counts and measures use > 0, so 0 or a negative value leaves the parameter out.
		if (loanDayMin > 0) {
			params.put("loanDayMin", loanDayMin + "");
		}
		if (loanDayMax > 0) {
			params.put("loanDayMax", loanDayMax + "");
		}

		if (StringUtil.checkStr(grade)) {
			params.put("grade", grade);
		}

		if (StringUtil.checkStr(repaymentType)) {
			params.put("repaymentType", repaymentType);
		}

		// Enumerated fields whose 0 has a meaning use >= 0 instead, so 0 is sent and a negative
		// value omits them; for example sex -1 sends nothing and sex 1 sends "1".
		if (requireChsiAccount >= 0) {
			params.put("requireChsiAccount", requireChsiAccount + "");
		}
		if (sex >= 0) {
			params.put("sex", sex + "");// 性别(1:不限、2:男、3:女)
		}

		if (StringUtil.checkStr(education)) {
			params.put("education", education + "");
		}
		if (StringUtil.checkStr(otherDescription)) {
			params.put("otherDescription", otherDescription + "");
		}

		if (StringUtil.checkStr(creditRecord)) {
			params.put("creditRecord", creditRecord + "");// 征信记录情况，字符串填写
		}
		if (creditCardTerm > 0) {
			params.put("creditCardTerm", creditCardTerm + "");// 征信显示信用卡期数（自由输入）
		}
		if (creditCardLimit > 0) {
			params.put("creditCardLimit", creditCardLimit + "");
		}
		if (workingAge > 0) {
			params.put("workingAge", workingAge + "");// 工作年限（自由输入）
		}
		if (income > 0) {
			params.put("income", income + "");// 员工收入要求（自由输入）
		}
		if (incomeCash > 0) {
			params.put("incomeCash", incomeCash + "");// 员工当前工资是否需要发放银行卡（1：否；2：是)
		}
		if (socialSecurityAge > 0) {
			params.put("socialSecurityAge", socialSecurityAge + "");// 社保要求（（1:无要求；2：半年；3：一年；4：1年以上））
		}
		if (housingFund > 0) {
			params.put("housingFund", housingFund + "");// 公积金要求（（1:无要求；2：半年；3：一年；4：1年以上））
		}
		if (housingMortgageTerm > 0) {
			params.put("housingMortgageTerm", housingMortgageTerm + "");// 是否有房按揭(1:按揭中,2:已还清)
		}
		if (housingMortgageAmount > 0) {
			params.put("housingMortgageAmount", housingMortgageAmount + "");// 房屋按揭成数(自由输入数字)
		}
		if (ageMin > 0) {
			params.put("ageMin", ageMin + "");
		}
		if (ageMax > 0) {
			params.put("ageMax", ageMax + "");
		}
		if (establishedCompanyAge > 0) {
			params.put("establishedCompanyAge", establishedCompanyAge + "");
		}
		if (registeredCapital > 0) {
			params.put("registeredCapital", registeredCapital + "");
		}
		if (annualIncome > 0) {
			params.put("annualIncome", annualIncome + "");
		}
		if (StringUtil.checkStr(industryRequirements)) {
			params.put("industryRequirements", industryRequirements + "");
		}
		// investmentsRatio is a double with 0 meaning no requirement, so 0 is sent as "0.0" and
		// only a negative value omits it.
		if (investmentsRatio >= 0) {
			params.put("investmentsRatio", investmentsRatio + "");
		}

		if (registeredLand >= 0) {
			params.put("registeredLand", registeredLand + "");
		}
		if (operateLand >= 0) {
			params.put("operateLand", operateLand + "");
		}

		if (StringUtil.checkStr(carType)) {
			params.put("carType", carType + "");
		}
		if (carAge > 0) {
			params.put("carAge", carAge + "");
		}
		if (mileage > 0) {
			params.put("mileage", mileage + "");
		}
		if (percentage > 0) {
			params.put("percentage", percentage + "");
		}
		if (carEvaluate > 0) {
			params.put("carEvaluate", carEvaluate + "");
		}
		if (StringUtil.checkStr(carHolderRelation)) {
			params.put("carHolderRelation", carHolderRelation + "");
		}
		// The licence-plate and residence fields also list 0 as no requirement, so they follow the
		// >= 0 rule.
		if (carLicenceLand >= 0) {
			params.put("carLicenceLand", carLicenceLand + "");
		}
		if (carLocalLand >= 0) {
			params.put("carLocalLand", carLocalLand + "");
		}
		if (houseAge > 0) {
			params.put("houseAge", houseAge + "");
		}
		if (StringUtil.checkStr(houseLocation)) {
			params.put("houseLocation", houseLocation + "");
		}
		if (StringUtil.checkStr(houseType)) {
			params.put("houseType", houseType + "");
		}
		// houseEvaluate uses >= 0, so 0 is sent, whereas carEvaluate needs > 0.
		if (houseEvaluate >= 0) {
			params.put("houseEvaluate", houseEvaluate + "");
		}
		if (StringUtil.checkStr(houseHolderRelation)) {
			params.put("houseHolderRelation", houseHolderRelation + "");
		}

		// addFollow is always sent as given.
		params.put("addFollow", addFollow + "");

		// 选填

		if (StringUtil.isHttpUrl(materialPicture)) {
			// The picture is included only when StringUtil.isHttpUrl accepts it, matching the rule
			// that it must be an http link.
			params.put("materialPicture", materialPicture + "");
		}

		// true only on code 200.
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取发布编辑的信息
	 * @param investId
	 * @return
	 */
	public JSONObject qd_invest_loanee(int investId) {
		// Returns the data object for the given id, or null when the reply is missing; a reply
		// without data also yields null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(investId));
		String act = "qd/invest/loanee";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			return jsonObject.optJSONObject("data");
		}
		return null;
	}

	/**
	 * 发布评论
	 * @param id
	 * @param comment
	 * @return
	 */
	public boolean qd_invest_comment(int id, String comment) {
		// Posts the comment text for the given id; true only for code 200.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		params.put("comment", comment);
		String act = "qd/invest/comment";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 支付宝或者微信支付
	 * @param channel 支付渠道
	 * @param amount 金额
	 * @param investId
	 * @return
	 */
	public String getCharge(String channel, int amount, int investId) {
		// The client IP goes into the order parameters with the id, amount and channel.
		String clientIp = IPUtil.getClientIp();

		Map<String, String> map = new HashMap<String, String>();
		map.put("investId", String.valueOf(investId));
		map.put("amount", String.valueOf(amount));
		map.put("channel", channel);// STRING(16) 支付渠道 ali_app 支付宝 wx_app 微信支付
		map.put("clientIp", clientIp);// 发起订单的 IP 地址

		String act = "pay/charge";
		JSONObject jsonObject = getJSON(null, act, map, true);

		LogUtil.d(TAG, "获取支付凭据==channel is " + channel + ",amount is " + amount + ",jsonObject is "
				+ jsonObject);
		// Every failure path here returns "" rather than null: no reply, no data, or no charge
		// object.
		if (jsonObject == null) {
			return "";
		}
		JSONObject dataJsonObject = jsonObject.optJSONObject("data");
		if (dataJsonObject == null) {
			return "";
		}
		JSONObject jsonObject2 = dataJsonObject.optJSONObject("charge");
		String charge = "";
		if (jsonObject2 != null) {
			// The charge object is returned as its JSON text for the caller to parse or pass on.
			charge = jsonObject2.toString();
		}
		return charge;
	}

	/**
	 * 更新用户是否接受系统消息
	 * @param receive 是否接受系统消息
	 * @return
	 */
	public boolean user2_updateReceiveMessage(int receive) {
		Map<String, String> params = new HashMap<String, String>();
		// receive is sent as its number; true only for code 200.
		params.put("receive", String.valueOf(receive));
		String act = "user2/updateReceiveMessage";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 支付宝支付订单
	 * @param rabbitCoin
	 * @return 提供给支付宝支付的字符串
	 */
	public String pay_alipayCoin(int rabbitCoin) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("rabbitCoin", String.valueOf(rabbitCoin));
		// clientIp + "" sends a null IP as the text "null" rather than leaving the parameter out.
		map.put("clientIp", IPUtil.getClientIp() + "");

		String act = "pay/alipayCoin";
		// mNeedCach is cleared before the request, as in user2_login.
		mNeedCach = false;
		JSONObject jsonObject = getJSON(null, act, map, true);
		if (jsonObject != null) {
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			if (dataJsonObject != null) {
				// Returns the "alipayParameters" string, "" if that key is missing, or null when
				// the reply or data is absent.
				return dataJsonObject.optString("alipayParameters");
			}
		}

		return null;
	}

	/**
	 * 贷款通
	 * @param city
	 * @param dayNum
	 * @param channel
	 * @param pushSet 为true时同时上传推送设置
	 * @return
	 */
	public String pay_yxqd(String city, String dayNum, String channel, boolean pushSet,
			String minAmount, String maxAmount, String minTerm, String maxTerm, String isOpen,
			String wokingIdentity) {
		// Orders the service for a city and a number of days and returns the charge JSON text.
		String clientIp = IPUtil.getClientIp();

		Map<String, String> map = new HashMap<String, String>();
		map.put("city", city);
		map.put("dayNum", dayNum);// 有效天数
		map.put("channel", channel);// STRING(16) 支付渠道 ali_app 支付宝 wx_app 微信支付
		map.put("clientIp", clientIp);// 发起订单的 IP 地址

		// With pushSet true, the six push-setting fields that qdPushSet_Add sends ride along in
		// the same request; with false they are left out.
		if (pushSet) {// 贷款金额区间
			map.put("minAmount", minAmount);
			map.put("maxAmount", maxAmount);
			// 期限区间
			map.put("minTerm", minTerm);
			map.put("maxTerm", maxTerm);
			// 开关 0 关闭 1 打开
			map.put("isOpen", isOpen);
			// 工作身份 多个用"," 隔开
			map.put("wokingIdentity", wokingIdentity);
		}

		String act = "pay/yxqd";
		JSONObject jsonObject = getJSON(null, act, map, true);

		LogUtil.d(TAG, "获取支付凭据==channel is " + channel + ",dayNum is " + dayNum + ",jsonObject is "
				+ jsonObject);
		String charge = "";
		// The return value differs by failure: no reply gives "", a reply without data gives null,
		// and data without a charge gives "", so callers must check for both.
		if (jsonObject != null) {
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			if (dataJsonObject == null) {
				return null;
			}
			JSONObject jsonObject2 = dataJsonObject.optJSONObject("charge");
			if (jsonObject2 != null) {
				charge = jsonObject2.toString();
			}
		}
		return charge;
	}

	/**
	 * Uploads the coordinates as decimal text and returns true only for code 200.
	 */
	public boolean user_saveLocation(double longitude, double latitude, int isShowPosition) {
		String clientIp = IPUtil.getClientIp();

		Map<String, String> params = new HashMap<String, String>();
		params.put("longitude", String.valueOf(longitude));// 经度
		params.put("latitude", String.valueOf(latitude));// 纬度
		// An isShowPosition below 0 leaves the visibility setting out; 0 and 100 are the two
		// values the field comments name.
		if (isShowPosition >= 0) {
			params.put("isShowPosition", String.valueOf(isShowPosition));// 0-公开显示，100-地图隐身
		}

		String act = "user/saveLocation";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;

	}

	/**
	 * 获取未读数量
	 * 
	 * @return
	 */
	public int qd_vipLoan_unreadCount() {
		String act = "qd/vipLoan/unreadCount";
		// Sends null as the parameter map and returns data.count; a missing reply, data or count
		// gives 0, the same as a count of zero.
		JSONObject jsonObject = getJSON(null, act, null, true);
		if (jsonObject != null) {
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			if (dataJsonObject != null) {
				return dataJsonObject.optInt("count");
			}
		}
		return 0;
	}

	/**
	 * 获取未结算数
	 * @return
	 */
	public int qd_vipLoan_unsettledCount() {
		String act = "qd/vipLoan/unsettledCount";
		// Same lookup as the unread count on a different action, with 0 on any missing level.
		JSONObject jsonObject = getJSON(null, act, null, true);
		if (jsonObject != null) {
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			if (dataJsonObject != null) {
				return dataJsonObject.optInt("count");
			}
		}
		return 0;

	}

	/**
	 * 获取按钮显示状态
	 * 
	 * @return
	 */
	public JSONObject vipLoan_check() {
		String act = "qd/vipLoan/check";
		// Returns the data object as is, or null when the reply is missing.
		JSONObject jsonObject = getJSON(null, act, null, true);
		if (jsonObject != null) {
			return jsonObject.optJSONObject("data");
		}
		return null;
	}

	/**
	 * 获取网络验证码
	 * @param width
	 * @param height
	 * @return
	 */
	public JSONObject user_getPicVerifyCode(int width, int height) {
		Map<String, String> params = new HashMap<String, String>();
		// Width and height are sent as integers for the image size; the reply's data object is
		// returned, or null.
		params.put("width", String.valueOf(width));// int 图片验证码的宽度
		params.put("height", String.valueOf(height));// int 图片验证码的高度

		String act = "user/getPicVerifyCode";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			return jsonObject.optJSONObject("data");
		}
		return null;
	}

	/**
	 * 获取积分流水账
	 * @return
	 */
	public JSONObject user2_scoreDetail() {
		String act = "user2/scoreDetail";
		// Returns the data object of the points history, or null when there is no reply.
		JSONObject jsonObject = getJSON(null, act, null, true);
		if (jsonObject != null) {
			return jsonObject.optJSONObject("data");
		}
		return null;
	}

	/**
	 * 用户等级说明
	 * @return
	 */
	public JSONObject user2_pointsLevelDetail() {
		String act = "user2/pointsLevelDetail";
		// Returns the data object of the level description, or null when there is no reply.
		JSONObject jsonObject = getJSON(null, act, null, true);
		if (jsonObject != null) {
			return jsonObject.optJSONObject("data");
		}
		return null;
	}

	/**
	 * 用户使用协议说明
	 * @return
	 */
	public String convention_detail() {
		String act = "convention/detail";
		// Returns data.content as text, "" when the key is absent, or null when the reply or data
		// is missing.
		JSONObject jsonObject = getJSON(null, act, null, true);
		if (jsonObject != null) {
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			if (dataJsonObject != null) {
				return dataJsonObject.optString("content");
			}
		}
		return null;
	}

	/**
	 * 保存华为Token
	 * @return
	 */
	public boolean user2_saveHwPushToken() {
		// Reads the push token saved by DeviceDataService and uploads it; HashMap accepts null
		// values, so a null token is still put in the map.
		DeviceDataService mDeviceDataService = new DeviceDataService(mContext);
		String hwPushToken = mDeviceDataService.gethwPushToken();
		Map<String, String> params = new HashMap<String, String>();
		/**
		 * <li>hwPushToken 华为Token</li>
		 */
		params.put("hwPushToken", hwPushToken);

		String act = "user2/saveHwPushToken";
		JSONObject jsonObject = getJSON(null, act, params, true);
		// The log line includes both the token and the full reply.
		LogUtil.d(TAG, "hwPushToken is " + hwPushToken + ",jsonObject is " + jsonObject);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 屏蔽/开启黑名单
	 * @param shieldBlackList
	 * @return
	 */
	public boolean user2_updateShieldBlackList(int shieldBlackList) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the flag as text and returns true only for code 200; like the other update calls,
		// it leaves the locally saved saveShieldBlackList value untouched.
		params.put("shieldBlackList", shieldBlackList + "");
		String act = "user2/updateShieldBlackList";
		JSONObject jsonObject = getJSON(null, act, params, true);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (200 == code) {
				return true;
			}
		}
		return false;
	}
}
