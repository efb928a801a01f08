/*
 * Builds request parameters for the order-hall, grab-order, product, ticket and progress-tracking
 * endpoints, sends each through the inherited getJSON, and unwraps the reply. Every public method
 * follows the same path: fill a String-to-String map (paged lists always use a page size of 20),
 * call getJSON with a null first argument, an endpoint name and true, then walk the nested JSON.
 * Lookups use optJSONObject and optJSONArray, which yield null when a key is absent or holds
 * another type, so any missing level makes the method return null. Boolean methods report success
 * only when the top-level "code" is 200. Several methods set the inherited mNeedCach to false
 * before calling, and this class never sets it back to true itself.
 */
package com.net.service;

import android.content.Context;

import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务大厅相关接口
 * 
 */
public class OrdersJsonService extends BaseJSONService {
	/**
	 * Log tag for the LogUtil.d calls that print raw responses.
	 */
	private static final String TAG = "OrdersJsonService";

	/**
	 * All request and cache handling lives in BaseJSONService; the context is only passed through
	 * to it.
	 */
	public OrdersJsonService(Context context) {
		super(context);
	}

	/**
	 * Filtered, paged order-hall query against "qd2", returning the object found at data.data in
	 * the reply.
	 */
	public JSONObject index2(int pageNo, String city, int status, int loanType, int socialSecurityVerify,
			int minAmount, int maxAmount, int minPrice, int maxPrice, int minTerm, int maxTerm, int minUserAge,
			int maxUserAge, int workingIdentity, int incomeType, int guaranteeWill, int socialSecurityFlag,
			int housingFund, int acceptHighRate) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		// The page size is fixed at 20, so callers page only through pageNo.
		params.put("pageSize", String.valueOf(20));
		// A loanType of 3 sends loanType and omits status; any other value sends status and omits
		// loanType, so the two are never sent together.
		if (3 == loanType) { // 闪贷新品
			params.put("loanType", String.valueOf(loanType));
		} else {
			params.put("status", String.valueOf(status));
		}

		// Range bounds are sent only when positive, so 0 (or a negative value) means "no bound"
		// for that side.
		if (minAmount > 0) {
			params.put("minAmount", String.valueOf(minAmount));
		}

		// A positive maximum also writes the minimum, so both ends of the range go out together:
		// minAmount 0 with maxAmount 50000 sends minAmount=0 and maxAmount=50000, while minAmount
		// 0 with maxAmount 0 sends neither.
		if (maxAmount > 0) {
			params.put("minAmount", String.valueOf(minAmount));
			params.put("maxAmount", String.valueOf(maxAmount));
		}

		if (minPrice > 0) {
			params.put("minPrice", String.valueOf(minPrice));
		}

		if (maxPrice > 0) {
			params.put("minPrice", String.valueOf(minPrice));
			params.put("maxPrice", String.valueOf(maxPrice));
		}

		if (minTerm > 0) {
			params.put("minTerm", String.valueOf(minTerm));
		}

		if (maxTerm > 0) {
			params.put("minTerm", String.valueOf(minTerm));
			params.put("maxTerm", String.valueOf(maxTerm));
		}

		if (minUserAge > 0) {
			params.put("minUserAge", String.valueOf(minUserAge));
		}

		if (maxUserAge > 0) {
			params.put("minUserAge", String.valueOf(minUserAge));
			params.put("maxUserAge", String.valueOf(maxUserAge));
		}

		// Category filters follow the same rule: only values above 0 are sent.
		if (workingIdentity > 0) {
			params.put("workingIdentity", String.valueOf(workingIdentity));
		}

		if (incomeType > 0) {
			params.put("incomeType", String.valueOf(incomeType));
		}

		if (guaranteeWill > 0) {
			params.put("guaranteeWill", String.valueOf(guaranteeWill));
		}

		if (socialSecurityFlag > 0) {
			params.put("socialSecurityFlag", String.valueOf(socialSecurityFlag));
		}

		// These three flags are sent only when exactly 1; 0, 2 or any other value leaves the key
		// out.
		if (1 == socialSecurityVerify) {
			params.put("socialSecurityVerify", String.valueOf(socialSecurityVerify));
		}

		if (1 == housingFund) {
			params.put("housingFund", String.valueOf(housingFund));
		}

		if (1 == acceptHighRate) {
			params.put("acceptHighRate", String.valueOf(acceptHighRate));
		}

		// The city is added only when StringUtil.checkStr accepts it.
		if (StringUtil.checkStr(city)) {
			params.put("city", city);
		}

		// A null reply means the call produced nothing usable, and null is passed straight on to
		// the caller.
		JSONObject jsonObject = getJSON(null, "qd2", params, true);
		if (null == jsonObject) {
			return null;
		}

		// The reply nests the payload twice, as data.data; either level missing yields null.
		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

		return resultObject.optJSONObject("data");
	}

	/**
	 * 
	 * @param pageNo
	 * @desc (vip推送)
	 * @return
	 * 
	 */
	public JSONArray qd_vipPush(int pageNo, int status) {
		// Paged VIP-push list with a fixed page size of 20; status is always sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		params.put("status", String.valueOf(status));

		JSONObject jsonObject = getJSON(null, "qd/vipPush", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

		JSONObject dataObject = resultObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}
		
		// Unlike most list methods, the raw JSONArray is returned without JSONUtil.arrayToList.
		return dataObject.optJSONArray("list");
	}

	/**
	 * Detail for one order; returns the top-level "data" object, or null when the reply or that
	 * key is missing.
	 */
	public JSONObject index2_detail(int loanId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loanId", String.valueOf(loanId));

		JSONObject jsonObject = getJSON(null, "qd2/detail", params, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 新品详情
	 * 
	 * @param loanId
	 * @return
	 */
	public JSONObject getNewThingsOrderDetail(int loanId) {
		Map<String, String> params = new HashMap<String, String>();
		// This endpoint expects the loan id under the key "id", not "loanId".
		params.put("id", String.valueOf(loanId));

        String detialApi = "fastLoan/detail";

		JSONObject jsonObject = getJSON(null, detialApi, params, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 
	 * @param pageNo
	 * @param status
	 * @param processFlag // 审核进度(0:全部,1:待处理,2:跟进中,3:已处理)
	 * @param processStatus //审核进度状态(//处理状态：1-无效单，2-取消，3-成功，4-失败)
	 * @param followFlag // (0:全部,1:已关注)
	 * @param vipFlag // vip标记(0:全部,1:vip单)
	 * @param payStatus // 未使用
	 * @param authFlag // 大于0时才传
	 * @param preDay
	 *            // 查询范围(0:全部,1:七天内,6:一月内)
	 * @param startTime
	 *            //开始时间
	 * @param endTime
	 *            //结束时间
	 * @return
	 */
	public ArrayList<JSONObject> qd_invest_list(int pageNo, int status, int processFlag, int processStatus, int followFlag, int vipFlag, int payStatus, int authFlag, int preDay, String startTime, String endTime) {
		// Every filter here is always sent, 0 included; only authFlag is held back unless it is
		// above 0. payStatus is never put into the map. startTime and endTime go in as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		params.put("status", String.valueOf(status));
		params.put("processFlag", String.valueOf(processFlag));
		params.put("processStatus", String.valueOf(processStatus));
		params.put("followFlag", String.valueOf(followFlag));
		params.put("vipFlag", String.valueOf(vipFlag));
		params.put("preDay", String.valueOf(preDay));
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		if (authFlag > 0) {
			params.put("authFlag", authFlag + "");
		}

		JSONObject jsonObject = getJSON(null, "qd/invest/list", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

		JSONObject dataObject = resultObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}

		// The array at data.data.list is turned into an ArrayList of its objects by
		// JSONUtil.arrayToList.
		return JSONUtil.arrayToList(dataObject.optJSONArray("list"));
	}

	public ArrayList<JSONObject> qd_vipLoan(int pageNo, int processFlag, int processStatus, int preDay, String startTime, String endTime) {
		// Paged VIP-loan list; processFlag, processStatus, preDay and both times are always sent,
		// and the result comes from data.data.list like qd_invest_list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		params.put("processFlag", String.valueOf(processFlag));
		params.put("processStatus", String.valueOf(processStatus));
		params.put("preDay", String.valueOf(preDay));
		params.put("startTime", startTime);
		params.put("endTime", endTime);

		JSONObject jsonObject = getJSON(null, "qd/vipLoan", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

		JSONObject dataObject = resultObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}

		return JSONUtil.arrayToList(dataObject.optJSONArray("list"));
	}

	public JSONArray product_list() {
		// An empty map is sent, so the request carries no filters; the list sits one level down,
		// at data.list.
		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonObject = getJSON(null, "product/list", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

		return resultObject.optJSONArray("list");
	}

	/**
	 * 需要多余选项列表字段
	 * 
	 * @param type
	 * @return
	 */
	public JSONObject option_list(int type) {
		// Fetches the option lists for a type; the raw reply is logged before the null check, so a
		// failed call logs "null".
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));

		JSONObject jsonObject = getJSON(null, "option/list", params, true);
		LogUtil.d(TAG, "option_list()==jsonObject is " + jsonObject);
		if (null == jsonObject) {
			return null;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

		// Returns the "options" object inside data, or null if it is missing.
		return resultObject.optJSONObject("options");
	}

	/**
	 * Saves a product: the endpoint and the presence of "id" depend on whether id is positive.
	 */
	public JSONObject product_add(int id, String content, int type, String amountMin, String amountMax, String termMin, String termMax, String rateMin, String rateMax,
			String repaymentTypes, int days, String ageMin, String ageMax, String cities, int income, int socialSecurity, String industry, String certificates,
			String houseAddress, String house, String cars, int carAge, int carValuation, int carType) {
		String apiName = "product/add";
		Map<String, String> params = new HashMap<String, String>();
		// An id above 0 switches to "product/update" and sends the id; 0 or less creates through
		// "product/add" with no id key.
		if (id > 0) {
			params.put("id", id + "");
			apiName = "product/update";
		}
		params.put("content", content);
		params.put("type", type + "");
		// Appending "" to a String parameter turns a null value into the text "null", while
		// content, repaymentTypes, companyTypes, certificates, houseAddresses, houses and cars are
		// put as given, null included.
		params.put("amountMin", amountMin + "");
		params.put("amountMax", amountMax + "");
		params.put("termMin", termMin + "");
		params.put("termMax", termMax + "");
		params.put("rateMin", rateMin + "");
		params.put("rateMax", rateMax + "");
		params.put("repaymentTypes", repaymentTypes);
		// Several keys differ from their parameter names: days goes out as "loanDays",
		// socialSecurity as "socialSecurityAge", industry as "companyTypes", houseAddress as
		// "houseAddresses" and house as "houses".
		params.put("loanDays", days + "");
		params.put("ageMin", ageMin + "");
		params.put("ageMax", ageMax + "");
		params.put("cities", cities + "");
		params.put("income", income + "");
		params.put("socialSecurityAge", socialSecurity + "");
		params.put("companyTypes", industry);
		params.put("certificates", certificates);
		params.put("houseAddresses", houseAddress);
		params.put("houses", house);
		params.put("cars", cars);
		params.put("carAge", carAge + "");
		params.put("carValuation", carValuation + "");
		params.put("carType", carType + "");

		// The full raw reply is returned so the caller can read code and message itself.
		return getJSON(null, apiName, params, true);
	}

	public JSONObject product_updateStatus(int id, int status) {
		// Changes a product's status; like product_add it returns the whole reply, or null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id + "");
		params.put("status", status + "");

		return getJSON(null, "product/updateStatus", params, true);
	}

	/**
	 * Places an investment on an order and reports only whether the server answered with code 200.
	 */
	public boolean index2_invest(int loanId, int revertOrderStatus) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loanId", loanId + "");

		// "flag" is added only when revertOrderStatus is above 0; 0 or a negative value sends
		// loanId alone.
		if (revertOrderStatus > 0) {
			params.put("flag", revertOrderStatus + "");
		}

		JSONObject jsonObject = getJSON(null, "index2/invest", params, true);

		// A null reply, a missing code (optInt gives 0) or any code other than 200 all give false.
		if (null == jsonObject) {
			return false;
		} else if (200 == jsonObject.optInt("code")) {
			return true;
		}
		return false;
	}

	public JSONObject invest2_updateToFinish(int investId) {
		// Marks an investment finished and returns the reply unchanged, null included, for the
		// caller to inspect.
		Map<String, String> params = new HashMap<String, String>();
		params.put("investId", investId + "");

		JSONObject jsonObject = getJSON(null, "invest2/updateToFinish", params, true);

		return jsonObject;
	}

	public JSONObject invest2_updateToGiveup(int investId) {
		// Same shape as invest2_updateToFinish, against the give-up endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("investId", investId + "");

		JSONObject jsonObject = getJSON(null, "invest2/updateToGiveup", params, true);

		return jsonObject;
	}

	/**
	 * 客户进度修改
	 * 
	 * @param investId
	 * @param flag
	 * @param status
	 * @param comment
	 *            // 备注
	 * @return
	 */
	public boolean invest_updateProcess(int investId, int flag, int status, String comment) {
		// Updates customer progress; true only on code 200.
		Map<String, String> params = new HashMap<String, String>();
		params.put("investId", investId + "");
		params.put("flag", flag + "");
		params.put("status", status + "");
		// The comment is sent only when StringUtil.checkStr accepts it, so a rejected comment
		// leaves the key out.
		if (StringUtil.checkStr(comment)) {
			params.put("comment", comment);
		}

		JSONObject jsonObject = getJSON(null, "qd/invest/updateProcess", params, true);
		LogUtil.d(TAG, "option_list()==jsonObject is " + jsonObject);
		if (null == jsonObject) {
			return false;
		} else if (200 == jsonObject.optInt("code")) {
			return true;
		}

		return false;
	}

	/**
	 * 获取朝花活动信息
	 * 
	 * @return
	 */
	public JSONArray qd_activity() {
		// No parameters are sent; the activity list is read from data.cmsExtendList.
		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonObject = getJSON(null, "qd/activity", params, true);
		LogUtil.d(TAG, "option_list()==jsonObject is " + jsonObject);
		if (null == jsonObject) {
			return null;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

		return resultObject.optJSONArray("cmsExtendList");
	}

	/**
	 * 按关键字搜索订单
	 * 
	 * @param mobile
	 * @return
	 */
	public ArrayList<JSONObject> qd_search(String mobile) {
		// The search text is sent under the key "key"; the matches come back at data.data.list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", mobile);

		JSONObject jsonObject = getJSON(null, "qd/invest/search", params, true);
		LogUtil.d(TAG, "option_list()==jsonObject is " + jsonObject);
		if (null == jsonObject) {
			return null;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

		JSONObject dataObject = resultObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}

		return JSONUtil.arrayToList(dataObject.optJSONArray("list"));
	}

	public boolean qd_follow(int investId) {
		// Follows an investment; the id is sent under "id" and success means code 200.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", investId + "");

		JSONObject jsonObject = getJSON(null, "qd/invest/follow", params, true);
		LogUtil.d(TAG, "option_list()==jsonObject is " + jsonObject);
		if (null == jsonObject) {
			return false;
		} else if (200 == jsonObject.optInt("code")) {
			return true;
		}

		return false;
	}

	public boolean qd_unFollow(int investId) {
		// Reverse of qd_follow against the unFollow endpoint, with the same success rule.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", investId + "");

		JSONObject jsonObject = getJSON(null, "qd/invest/unFollow", params, true);
		if (null == jsonObject) {
			return false;
		} else if (200 == jsonObject.optInt("code")) {
			return true;
		}
		return false;
	}

	/**
	 * 修改订单vip状态
	 * 
	 * @param loanId
	 * @param flag
	 * @return
	 */
	public boolean qd_invest_updateVipInfo(int loanId, int flag) {
		Map<String, String> params = new HashMap<String, String>();
		// The loanId parameter is sent as "id" and flag as "vipStatus".
		params.put("id", loanId + "");
		params.put("vipStatus", flag + "");

		JSONObject jsonObject = getJSON(null, "qd/invest/updateVipLoan", params, true);
		if (null == jsonObject) {
			return false;
		} else if (200 == jsonObject.optInt("code")) {
			return true;
		}
		return false;
	}

	/**
	 * 购买朝花币列表接口
	 * 
	 * @return
	 */
	public JSONObject user2_buyCoin() {
		// mNeedCach is cleared before the request and this method does not restore it, so the
		// value stays false on this instance afterwards.
		mNeedCach = false;
		// A null map is passed instead of an empty one, so the request carries no parameters.
		JSONObject jsonObject = getJSON(null, "user2/buyCoin", null, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 购买抢单票列表接口
	 * 
	 * @return
	 */
	public JSONObject user2_buyTicket() {
		mNeedCach = false;
		// Same pattern as user2_buyCoin: cache flag off, no parameters, data object returned.
		JSONObject jsonObject = getJSON(null, "user2/buyTicket", null, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 投资券使用记录接口
	 * 
	 * @param pageNo
	 * @return
	 */
	public ArrayList<JSONObject> investticket_useRecord(int pageNo) {
		// Paged usage record with page size 20; the list is read from data.data.list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));

		mNeedCach = false;
		JSONObject jsonObject = getJSON(null, "investticket/useRecord", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject tempObject = jsonObject.optJSONObject("data");
		if (null == tempObject) {
			return null;
		}

		JSONObject dataObject = tempObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}

		return JSONUtil.arrayToList(dataObject.optJSONArray("list"));
	}

	/**
	 * 朝花券购买记录接口
	 * 
	 * @param pageNo
	 * @return
	 */
	public ArrayList<JSONObject> user2_buyTicketRecord(int pageNo) {
		// Paged purchase record, same shape and cache handling as investticket_useRecord.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));

		mNeedCach = false;
		JSONObject jsonObject = getJSON(null, "user2/buyTicketRecord", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject tempObject = jsonObject.optJSONObject("data");
		if (null == tempObject) {
			return null;
		}

		JSONObject dataObject = tempObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}

		return JSONUtil.arrayToList(dataObject.optJSONArray("list"));
	}

	/**
	 * 
	 * 获取用户投资券列表
	 * 
	 * @param isAvalible
	 * @return
	 */
	public ArrayList<JSONObject> investticket(int isAvalible) {
		Map<String, String> params = new HashMap<String, String>();
		// The isAvalible argument is sent under the key "isExpire".
		params.put("isExpire", String.valueOf(isAvalible));

		JSONObject jsonObject = getJSON(null, "investticket", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject tempObject = jsonObject.optJSONObject("data");
		if (null == tempObject) {
			return null;
		}

		// The list here sits one level down, at data.list, not data.data.list.
		return JSONUtil.arrayToList(tempObject.optJSONArray("list"));
	}

	/**
	 * 获取积分变化记录列表接口
	 * 
	 * @param pageNo
	 * @return
	 */
	public ArrayList<JSONObject> user2_pointsRecord(int pageNo) {
		// Paged points record; cache flag cleared, list read from data.data.list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));

		mNeedCach = false;
		JSONObject jsonObject = getJSON(null, "user2/pointsRecord", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject tempObject = jsonObject.optJSONObject("data");
		if (null == tempObject) {
			return null;
		}

		JSONObject dataObject = tempObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}

		return JSONUtil.arrayToList(dataObject.optJSONArray("list"));
	}

	/**
	 * 锁定订单
	 * 
	 * @param loanId
	 * @param vip
	 *            true为vip
	 * @return
	 */
	public JSONObject index2_lock(int loanId, boolean vip) {
		// The vip flag only chooses the endpoint: true locks through "index2/vipLock", false
		// through "index2/lock"; the parameters are the same.
		String apiName;
		if (vip) {
			apiName = "index2/vipLock";
		} else {
			apiName = "index2/lock";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("loanId", String.valueOf(loanId));

		mNeedCach = false;
		JSONObject jsonObject = getJSON(null, apiName, params, true);
		// The raw reply is returned, so a rejected lock still comes back as a non-null object and
		// the caller must read its code.
		return jsonObject;
	}

	public JSONObject qdPushSet_detail() {
		// Reads the push settings with no parameters and returns data.detail.
		mNeedCach = false;
		JSONObject jsonObject = getJSON(null, "qdPushSet/detail", null, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject tempObject = jsonObject.optJSONObject("data");
		if (null == tempObject) {
			return null;
		}

		return tempObject.optJSONObject("detail");
	}

	/**
	 * 产品详情 同修改产品
	 * 
	 * @param id
	 * @return
	 */
	public JSONObject qd_pd_product_detail(int id) {
		// Product detail by id, returning the top-level data object.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));

		JSONObject jsonObject = getJSON(null, "qd/pd/product/detail", params, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 重点关注列表
	 * 
	 * @return
	 */
	public JSONObject pd_follow_list() {
		// An empty map is sent; the caller gets the whole data object.
		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonObject = getJSON(null, "qd/pd/follow/list", params, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 产品列表
	 * 
	 * @return
	 */
	public JSONObject pd_company_product_list() {
		// Same pattern as pd_follow_list for the company product list.
		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonObject = getJSON(null, "qd/pd/company/product/list", params, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 重点关注 同报单
	 * 
	 * @param productDataId
	 *            产品id
	 * @return
	 */
	public JSONObject qd_pd_follow_add(String productDataId) {
		Map<String, String> params = new HashMap<String, String>();
		// The product id goes in as a String, unchanged, and the raw reply is returned.
		params.put("productDataId", productDataId);

		JSONObject jsonObject = getJSON(null, "qd/pd/follow/add", params, true);
		return jsonObject;
	}

	/**
	 * 报单不成功 订单列表
	 * 
	 * @return
	 */
	public ArrayList<JSONObject> qd_pd_fail_list() {
		// No parameters are sent; the list is read from data.list.
		JSONObject jsonObject = getJSON(null, "qd/pd/fail/list", null, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject tempObject = jsonObject.optJSONObject("data");
		if (null == tempObject) {
			return null;
		}

		return JSONUtil.arrayToList(tempObject.optJSONArray("list"));
	}

	/**
	 * 删除重点关注
	 * 
	 * @param pdProductDataId
	 *            产品id
	 * @param deleteCause
	 *            删除理由
	 * @return
	 */
	public boolean qd_pd_follow_delete(int pdProductDataId, String deleteCause) {
		// Deletes a followed product; true only on code 200.
		Map<String, String> params = new HashMap<String, String>();
		params.put("productDataId", pdProductDataId + "");
		// Appending "" makes a null deleteCause go out as the text "null".
		params.put("deleteCause", deleteCause + "");

		JSONObject jsonObject = getJSON(null, "qd/pd/follow/delete", params, true);
		if (null == jsonObject) {
			return false;
		} else if (200 == jsonObject.optInt("code")) {
			return true;
		}
		return false;
	}

	/**
	 * 抢单列表
	 * 
	 * @param pageNo
	 * @param city
	 * @param minAmount
	 * @param maxAmount
	 * @param minTerm
	 * @param maxTerm
	 * @param minUserAge
	 * @param maxUserAge
	 * @param workingIdentity
	 * @param guaranteeWill
	 * @param socialSecurityFlag
	 * @param housingFund
	 * @return
	 */
	public JSONObject qd_seek(int pageNo, String city, int minAmount, int maxAmount, int minTerm, int maxTerm, int minUserAge, int maxUserAge, int workingIdentity,
			int guaranteeWill, int socialSecurityFlag, int housingFund) {
		// Grab-order search: the same range rule as index2, with no status, loanType, price,
		// incomeType, social-security-verify or high-rate filters.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		if (minAmount > 0) {
			params.put("minAmount", String.valueOf(minAmount));
		}

		// A positive maximum writes both bounds, so minTerm 0 with maxTerm 12 sends minTerm=0 and
		// maxTerm=12.
		if (maxAmount > 0) {
			params.put("minAmount", String.valueOf(minAmount));
			params.put("maxAmount", String.valueOf(maxAmount));
		}

		if (minTerm > 0) {
			params.put("minTerm", String.valueOf(minTerm));
		}

		if (maxTerm > 0) {
			params.put("minTerm", String.valueOf(minTerm));
			params.put("maxTerm", String.valueOf(maxTerm));
		}

		if (minUserAge > 0) {
			params.put("minUserAge", String.valueOf(minUserAge));
		}

		if (maxUserAge > 0) {
			params.put("minUserAge", String.valueOf(minUserAge));
			params.put("maxUserAge", String.valueOf(maxUserAge));
		}

		if (workingIdentity > 0) {
			params.put("workingIdentity", String.valueOf(workingIdentity));
		}

		if (guaranteeWill > 0) {
			params.put("guaranteeWill", String.valueOf(guaranteeWill));
		}

		if (socialSecurityFlag > 0) {
			params.put("socialSecurityFlag", String.valueOf(socialSecurityFlag));
		}

		// housingFund here is sent for any positive value, whereas index2 sends it only when it
		// equals 1.
		if (housingFund > 0) {
			params.put("housingFund", String.valueOf(housingFund));
		}

		if (StringUtil.checkStr(city)) {
			params.put("city", city);
		}

		// The reply is unwrapped to data.data, and null is returned when any level is missing.
		JSONObject jsonObject = getJSON(null, "v314/qd/seek", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

        JSONObject dataJSON = resultObject.optJSONObject("data");

        if (null == dataJSON) {
            return null;
        }
		return dataJSON;
	}

	/**
	 * 重点关注接口
	 * 
	 * @param orderId
	 *            产品id
	 * @return
	 */
	public boolean qd_invest_seek(int orderId) {
		// Requests a grab on an order by id and returns whether the code was 200.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(orderId));

		JSONObject jsonObject = getJSON(null, "v314/qd/invest/seek", params, true);
		if (null == jsonObject) {
			return false;
		}

		// A reply without "code" gives optInt 0, which is not 200, so the result is false.
		return (200 == jsonObject.optInt("code"));
	}

	/**
	 * 闪贷列表 和信速贷列表
	 * 
	 * @param city
	 * @param pageNo
	 * @param type
	 * @return
	 */
	public ArrayList<JSONObject> qdNewThingsList(String city, int pageNo, int type) {
		// One method serves three lists chosen by type.
		Map<String, String> params = new HashMap<String, String>();

		// type 0闪贷,1信速贷
		if (type < 2) {
			params.put("city", city);
		}

		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));

		String apiName;
		// The endpoint depends on type: 2 uses getInvestLoanList, 1 uses fastLoanSeekList, and
		// every other value, such as 0, 3 or -1, falls to fastLoan/list; type 3, for example,
		// sends no city to fastLoan/list.
		if (type == 2) {
			apiName = "fastLoan/getInvestLoanList";
		} else if (type == 1) {
			apiName = "fastLoan/fastLoanSeekList";
		} else {
			apiName = "fastLoan/list";
		}

		JSONObject jsonObject = getJSON(null, apiName, params, true);

		if (null == jsonObject) {
			return null;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

        JSONObject dataJSON = resultObject.optJSONObject("data");
        if (null == dataJSON) {
            return null;
        }
		// All three endpoints are read the same way, from data.data.list.
		return JSONUtil.arrayToList(dataJSON.optJSONArray("list"));
	}

	/**
	 * 闪贷,信速贷 抢单可用朝花币, 失败返回-1
	 * 
	 * @return
	 */
	public int seek_cost(int orderId) {
		// Returns the coin cost of grabbing an order, or -1 when the reply or its data object is
		// missing.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(orderId));

		JSONObject jsonObject = getJSON(null, "v314/qd/invest/seek/cost", params, true);
		if (null == jsonObject) {
			return -1;
		}

		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return -1;
		}

		// A data object without "seekCostCoinCount" gives optInt's default of 0, not -1.
		return resultObject.optInt("seekCostCoinCount");
	}

	public JSONArray cms(int type) {
		Map<String, String> params = new HashMap<String, String>();
		// The type argument is sent under the key "position"; the result is the raw array at
		// data.list.
		params.put("position", String.valueOf(type));

		JSONObject jsonObject = getJSON(null, "cms", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject dataJSON = jsonObject.optJSONObject("data");
		if (null == dataJSON) {
			return null;
		}

		return dataJSON.optJSONArray("list");
	}

	public ArrayList<JSONObject> qdActivity() {
		// No parameters are sent; the list is read from data.data.list.
		JSONObject jsonObject = getJSON(null, "qdActivity", null, true);
		if (null == jsonObject) {
			return null;
		}

		// 朝花活动
		JSONObject resultObject = jsonObject.optJSONObject("data");
		if (null == resultObject) {
			return null;
		}

		JSONObject dataObject = resultObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}

		return JSONUtil.arrayToList(dataObject.optJSONArray("list"));
	}

	/**
	 * 管家举报
	 * 
	 * @return
	 */
	public boolean qdInvestReport(int id) {
		// Reports an investment by id; true only on code 200.
		Map<String, String> params = new HashMap<String, String>();
		params.put("investId", String.valueOf(id));

		JSONObject jsonObject = getJSON(null, "qd/invest/report", params, true);
		if (null == jsonObject) {
			return false;
		} else if (200 == jsonObject.optInt("code")) {
			return true;
		}
		return false;
	}

	/**
	 * 用于在列表页删除一条客户跟进进度信息
	 * 
	 * @param progressFollowId
	 * @return
	 */
	public boolean progressFollow_deleteProgressFollow(int progressFollowId) {
		// Deletes one progress entry by its id; true only on code 200.
		Map<String, String> params = new HashMap<String, String>();
		params.put("progressFollowId", String.valueOf(progressFollowId));

		JSONObject jsonObject = getJSON(null, "progressFollow/deleteProgressFollow", params, true);
		if (null == jsonObject) {
			return false;
		} else if (200 == jsonObject.optInt("code")) {
			return true;
		}
		return false;
	}

	/**
	 * 保存客户进度信息 包括新加和进度修改
	 * 
	 * @param loanId
	 * @param comment
	 * @return
	 */
	public boolean progressFollow_save(int loanId, String comment) {
		// Saves a progress entry for a loan; the comment goes in as given, with no checkStr test.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loanId", String.valueOf(loanId));
		params.put("comment", comment);

		JSONObject jsonObject = getJSON(null, "progressFollow/save", params, true);
		if (null == jsonObject) {
			return false;
		} else if (200 == jsonObject.optInt("code")) {
			return true;
		}
		return false;
	}

	/**
	 * 获取订单详情
	 * 
	 * @param loanId
	 * @return
	 */
	public JSONObject index2_investLoan(int loanId, int enjoyOnly) {
		// Order detail, optionally restricted by enjoyOnly.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loanId", String.valueOf(loanId));

		// enjoyOnly is sent only when it equals 1.
		if (1 == enjoyOnly) {
			params.put("enjoyOnly", String.valueOf(enjoyOnly));
		}

		JSONObject jsonObject = getJSON(null, "index2/investLoan", params, true);
		// Unlike most getters here, a reply whose code is not 200 also returns null, even when it
		// carries data.
		if (null == jsonObject || 200 != jsonObject.optInt("code")) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 拆红包接口,失败返回0
	 * 
	 * @param investId
	 * @return
	 */
	public int index2_openRedPacket(int investId) {
		// Opens a red packet and returns the coin amount, or 0 when the call fails.
		Map<String, String> params = new HashMap<String, String>();
		params.put("investId", String.valueOf(investId));

		JSONObject jsonObject = getJSON(null, "index2/openRedPacket", params, true);
		if (null == jsonObject) {
			return 0;
		}

		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (null == dataObject) {
			return 0;
		}

		// A missing "getRedPacketCoin" also gives 0, so a failure and a zero-coin packet look the
		// same to the caller.
		return dataObject.optInt("getRedPacketCoin");
	}

	/**
	 * 常见问题
	 * 
	 * @return
	 */
	public ArrayList<JSONObject> commonProblem() {

		// No parameters are sent; the entries are read from data.commonProblems.
		JSONObject jsonObject = getJSON(null, "commonProblem", null, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}

		return JSONUtil.arrayToList(dataObject.optJSONArray("commonProblems"));
	}

	/**
	 * 投资券详情接口
	 * 
	 * @return
	 */
	public JSONObject investticket_info() {

		// Ticket details with no parameters, returning the data object or null.
		JSONObject jsonObject = getJSON(null, "investticket/info", null, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 新闻接口
	 * 
	 * @param type
	 * @return
	 */
	public JSONObject expert(int type) {
		// Sends type and returns the top-level data object.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));

		JSONObject jsonObject = getJSON(null, "expert", params, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

	/**
	 * 
	 * @param investId
	 *            查看的审单id
	 * @param pageNo
	 *            页数
	 * @return 映射内容
	 */
	public ArrayList<JSONObject> qd_similarLoanRecordIndex(int investId, int pageNo) {
		// Paged list of similar records for one order; the list is read from data.data.list.
		Map<String, String> params = new HashMap<String, String>();
		// The investId argument is sent under the key "loanId", and no pageSize is sent here.
		params.put("loanId", String.valueOf(investId));
		params.put("pageNo", String.valueOf(pageNo));

		JSONObject jsonObject = getJSON(null, "qd/similarLoanRecordIndex", params, true);
		if (null == jsonObject) {
			return null;
		}

		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (null == dataObject) {
			return null;
		}

		JSONObject listObject = dataObject.optJSONObject("data");
		if (null == listObject) {
			return null;
		}

		return JSONUtil.arrayToList(listObject.optJSONArray("list"));
	}

	/**
	 * 获取订单详情
	 * 
	 * @param loanId
	 * @return
	 */
	public JSONObject qd_similarLoanRecordDetail(int loanId) {
		// Detail of one similar record by loanId, returning the top-level data object or null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loanId", String.valueOf(loanId));

		JSONObject jsonObject = getJSON(null, "qd/similarLoanRecordDetail", params, true);
		if (null == jsonObject) {
			return null;
		}

		return jsonObject.optJSONObject("data");
	}

}
