/*
 * Shows one loan product's details, chosen by the pd_id in the launching intent. onInit starts
 * AsyLoadData, which fetches an option list and the product detail off the main thread. On success
 * it stores the status fields and the delete reasons, then calls bindviewData. bindviewData fills
 * the header, builds the label-to-value condition map and the material and description sections,
 * and calls show_pd_status last. Clicks either reopen the product for editing or follow it through
 * AsyAddPd, or unfollow it through the PopuApplyLoan popup, whose onResult callback starts
 * AsyPdFollowDelete.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuApplyLoan;
import com.utils.IntentUtil;
import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贷款产品大全详情
 */
public class DK_PD_DetailActivity extends BaseActivity implements View.OnClickListener, PopuApplyLoan.ResultListener {
	/**
	 * Root content view. It stays INVISIBLE until a non-null detail result arrives, and it is also
	 * the anchor for the delete-reason popup.
	 */
	private View body;

	private LinearLayout apply_conditon_group, need_material_group;
	private TextView product_name_text, product_addr_text, pd_status_text,
			add_edit_text, del_text, dk_salary_text, pd_type_text,
			manage_fee_text, need_material_text, other_contents_text;

	private ImageView appy_condition_img, need_material_img,
			other_contents_img, prio_material_img;
	private View prio_material_ll;

	private OrdersJsonService mOrdersService;
	private int pd_id;
	
	/**
	 * Rebuilt on each bindviewData call. As a HashMap it iterates in hash order, so the condition
	 * rows do not follow the order of the put calls.
	 */
	private HashMap<String, String> conditionMaps;

	/**
	 * Copied from the detail response. It decides whether the delete button shows and whether the
	 * approved text appears.
	 */
	private boolean followed;
	/**
	 * Read with optInt, so a response without authFlag yields 0 and shows as under review.
	 */
	private int authFlag;//-1：不通过 0：审核中 其他：通过
	/**
	 * Rejection reason, appended to the failed-status text when it is non-empty.
	 */
	private String cause;

	/**
	 * Kept in a field so onClick can refuse to toggle the materials group when the list is null or
	 * empty.
	 */
	private JSONArray certificate;
	private PopuApplyLoan mPopuApplyLoan;
	/**
	 * Comes from options.deleteCause.list. It stays null if either level is missing, and it is
	 * handed to the popup as is.
	 */
	private JSONArray deleteCauseArray;
	/**
	 * Whole detail response, not just its product object. It is serialized to a string when the
	 * product is reopened for editing.
	 */
	private JSONObject pd_data;
	private JSONObject options;

	/**
	 * Labels for add_edit_text: the rejected state uses the edit-again text, and every other state
	 * resets it to add.
	 */
	private static final String edit_again_str = "再次编辑", add_str = "添加";
	
	

	/**
	 * The service is created first because initView has to precede loadData: the task's
	 * onPostExecute writes into the views looked up there, and both steps rely on the service.
	 */
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);

		mOrdersService = new OrdersJsonService(mActivity);

		this.initParams();
		this.initView();

		this.loadData();
	}

	/**
	 * With no extras, or no pd_id key, pd_id stays 0 and the detail request is sent with 0.
	 */
	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		this.pd_id = bundle.getInt("pd_id");
	}

	/**
	 * The delete button starts hidden; only show_pd_status reveals it, after the data is bound.
	 */
	private void initView() {
		body = findViewById(R.id.body);
		body.setVisibility(View.INVISIBLE);
		findViewById(R.id.leftImg).setOnClickListener(this);

		pd_status_text = (TextView) findViewById(R.id.pd_status_text);

		add_edit_text = (TextView) findViewById(R.id.add_edit_text);
		add_edit_text.setOnClickListener(this);

		del_text = (TextView) findViewById(R.id.del_text);
		del_text.setOnClickListener(this);
		del_text.setVisibility(View.GONE);
		

		appy_condition_img = (ImageView) findViewById(R.id.appy_condition_img);
		appy_condition_img.setOnClickListener(this);

		need_material_img = (ImageView) findViewById(R.id.need_material_img);
		need_material_img.setOnClickListener(this);

		other_contents_img = (ImageView) findViewById(R.id.other_contents_img);
		other_contents_img.setOnClickListener(this);
		

		apply_conditon_group = (LinearLayout) findViewById(R.id.apply_conditon_group);
		need_material_group = (LinearLayout) findViewById(R.id.need_material_group);

		other_contents_text = (TextView) findViewById(R.id.other_contents_text);

		product_name_text = (TextView) findViewById(R.id.product_name_text);
		product_addr_text = (TextView) findViewById(R.id.product_addr_text);
		dk_salary_text = (TextView) findViewById(R.id.dk_salary_text);
		pd_type_text = (TextView) findViewById(R.id.pd_type_text);
		manage_fee_text = (TextView) findViewById(R.id.manage_fee_text);
		need_material_text = (TextView) findViewById(R.id.need_material_text);

		prio_material_ll = findViewById(R.id.prio_material_ll);
		prio_material_img = (ImageView) findViewById(R.id.prio_material_img);
	}

	/**
	 * An empty loading message is passed to MyAsyncTask; each call starts a new task.
	 */
	@Override
	protected void loadData() {
		super.loadData();

		new AsyLoadData(mActivity, "").execute();
	}

	/**
	 * 需要材料
	 * 
	 * @param certificate
	 */
	private void add_need_material(JSONArray certificate) {
		// Default state is the plain placeholder text with the group and arrow hidden. The early
		// returns below leave it that way for a null or empty list.
		this.need_material_text.setVisibility(View.VISIBLE);
		this.need_material_group.setVisibility(View.GONE);
		this.need_material_img.setVisibility(View.GONE);

		if (certificate == null) {
			return;
		}
		int size = certificate.length();
		if (size <= 0) {
			return;
		}

		this.need_material_text.setVisibility(View.GONE);
		this.need_material_group.setVisibility(View.VISIBLE);
		this.need_material_img.setVisibility(View.VISIBLE);

		// Clears rows from any earlier binding so a second call does not duplicate them.
		need_material_group.removeAllViews();

		for (int i = 0; i < size; i++) {

			View itemView = mInflater.inflate(R.layout.dk_pd_detail_item, null);
			TextView key_text = (TextView) itemView.findViewById(R.id.key_text);
			final TextView value_text = (TextView) itemView.findViewById(R.id.value_text);
			View dash_view = itemView.findViewById(R.id.dash_view);
			dash_view.setVisibility(View.VISIBLE);
			key_text.setVisibility(View.GONE);

			// 最后一项
			if (i == size - 1) {
				dash_view.setVisibility(View.GONE);
			}

			// Numbering starts at 1, so element 0 "A" is shown as "1.A".
			value_text.setText((i + 1) + "." + certificate.optString(i));

			need_material_group.addView(itemView);

		}

	}
	

	/**
	 * Expects a non-null product object. Every read uses opt*, so missing keys become 0, an empty
	 * string, null, or NaN for doubles; NaN fails every "> 0" test, so those rows are skipped.
	 */
	public void bindviewData(JSONObject pdj) {
		conditionMaps = new HashMap<String, String>();
		//基本信息
		int amountMin = pdj.optInt("amountMin"), amountMax = pdj
				.optInt("amountMax");
		String type = pdj.optString("type"), secondType = pdj.optString("secondType");
		
		//其他条件
		String companyType = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("companyType"));
		String term = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("term"));
		String city = pdj.optString("city");
		String name = pdj.optString("name"); //产品名称
		//其他信息
		String companyName = pdj.optString("companyName");//公司名称
		String materialPicture = pdj.optString("materialPicture");
		String rateType = pdj.optString("rateType"),//收费类型
						otherDescription = pdj.optString("otherDescription");
		certificate = pdj.optJSONArray("certificate");
		
		double onceFee = pdj.optDouble("onceFee");//一次性服务费率
		String repaymentType = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("repaymentType"));
		int loanDay = pdj.optInt("loanDay");
		
		//信用
		int loanDayMin = pdj.optInt("loanDayMin"), loanDayMax = pdj
						.optInt("loanDayMax"), ageMin = pdj.optInt("ageMin"), ageMax = pdj
						.optInt("ageMax"), workingAge = pdj.optInt("workingAge"), income = pdj.optInt("income");
		String grade = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("grade")),
				sex = pdj.optString("sex"), 
				education = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("education"));

		JSONArray wokingIdentity = pdj.optJSONArray("wokingIdentity"), rate = pdj.optJSONArray("rate");
		
		//信用卡
		int creditCardTerm = pdj.optInt("creditCardTerm"), creditCardLimit = pdj.optInt("creditCardLimit");
		String creditRecord = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("creditRecord"));
		String requireChsiAccount = pdj.optString("requireChsiAccount");
		//社保公积金条件
		int incomeCash = pdj.optInt("incomeCash"), socialSecurityAge = pdj.optInt("socialSecurityAge"), housingFund = pdj.optInt("housingFund"),
				housingMortgageTerm = pdj.optInt("housingMortgageTerm"), housingMortgageAmount = pdj.optInt("housingMortgageAmount");
		//成立年限
		int establishedCompanyAge = pdj.optInt("establishedCompanyAge");
		//注册资金（万元）
		int registeredCapital = pdj.optInt("registeredCapital");
		//年收入（万元）
		int annualIncome = pdj.optInt("annualIncome");
		//行业要求
		String industryRequirements = pdj.optString("industryRequirements");
		//股东占股比例
		double investmentsRatio = pdj.optDouble("investmentsRatio");
		//注册地
		String registeredLand = pdj.optString("registeredLand");
		//经营地
		String operateLand = pdj.optString("operateLand");
		//车型
		String carType = pdj.optString("carType");
		//车龄（年）
		int carAge = pdj.optInt("carAge");
		//公里数（公里内）
		int mileage = pdj.optInt("mileage");
		//成数（成）
		int percentage = pdj.optInt("percentage");
		//车辆的评估
		String carEvaluate = pdj.optString("carEvaluate");
		//与车主关系
		String carHolderRelation = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("carHolderRelation"));
		//车牌地区
		String carLicenceLand = pdj.optString("carLicenceLand");
		//车所在地区
		String carLocalLand = pdj.optString("carLocalLand");
		//房龄
		int houseAge = pdj.optInt("houseAge");
		//房产位置
		String houseLocation = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("houseLocation"));
		//房子性质
		String houseType = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("houseType"));
		//房子的评估
		String houseEvaluate = pdj.optString("houseEvaluate");
		//与房主关系
		String houseHolderRelation = JSONUtil.arryToStringWithSplit(pdj.optJSONArray("houseHolderRelation"));
		
		product_name_text.setText("");
		if(StringUtil.checkStr(name))
			product_name_text.setText(name);
		// The type text picks the label for secondType: a type containing the credit keyword files
		// it as an identity requirement, anything else as a mortgage type.
		if(StringUtil.checkStr(type)) {
			pd_type_text.setText(type);
			if(type.contains("信用"))
				conditionMaps.put("身份要求", secondType);
			else
				conditionMaps.put("抵押类型", secondType);
		}
		product_addr_text.setText("");
		if(StringUtil.checkStr(companyName))
			product_addr_text.setText(companyName);
		// Always shown, even with zeros; for example amountMin 1000 and amountMax 50000 give
		// "1000元~50000元".
		dk_salary_text.setText(amountMin + "元~" + amountMax + "元");
		LogUtil.d("getJSONArrayStr","rate is " + rate);
		
		manage_fee_text.setVisibility(View.GONE);
		// The fee line appears only when rateType is non-empty. If getRateString returns null it
		// reads rateType followed by "无".
		if(StringUtil.checkStr(rateType)) {
			manage_fee_text.setVisibility(View.VISIBLE);
			
			String rateStr = getRateString(rate);
			if(StringUtil.checkStr(rateStr))
				manage_fee_text.setText(rateType + "：" + rateStr);
			else
				manage_fee_text.setText(rateType + "：" + "无");
		}
		
		if(StringUtil.checkStr(companyType)) {
			conditionMaps.put("公司性质", companyType);
		}
		// Needs both bounds positive; for example 22 and 55 give "22岁-55岁", and a single bound
		// shows nothing.
		if(ageMin > 0 && ageMax > 0)
			conditionMaps.put("年龄范围", ageMin + "岁-" + ageMax + "岁");
		if(StringUtil.checkStr(grade))
			conditionMaps.put("年级", grade);
		if(StringUtil.checkStr(requireChsiAccount))
			conditionMaps.put("学信网账号", requireChsiAccount);
		if(StringUtil.checkStr(sex))
			conditionMaps.put("性别", sex);
		if(StringUtil.checkStr(education))
			conditionMaps.put("学历", education);
		if(StringUtil.checkStr(creditRecord)) {
			conditionMaps.put("征信要求", creditRecord);
		}
		if(creditCardTerm > 0) {
			conditionMaps.put("信用卡使用期限", creditCardTerm + "月以上");
		}
		if(creditCardLimit > 0) {
			conditionMaps.put("信用卡额度", creditCardLimit + "元以上");
		}
		if(workingAge > 0) {
			conditionMaps.put("工作期限", workingAge + "月以上");
		}
		if(income > 0) {
			conditionMaps.put("月打卡工资", income + "元以上");
		}
		if(incomeCash > 0) {
			conditionMaps.put("月现金工资", incomeCash + "元以上");
		}
		
		if(socialSecurityAge > 0) {
			conditionMaps.put("社保缴纳时间", socialSecurityAge + "月以上");
		}
		if(housingFund > 0) {
			conditionMaps.put("公积金月缴纳", housingFund + "元以上");
		}
		if(housingMortgageTerm > 0) {
			conditionMaps.put("房产月供期限", housingMortgageTerm + "月以上");
		}
		if(housingMortgageAmount > 0) {
			conditionMaps.put("房产月供金额", housingMortgageAmount + "元以上");
		}
		// Unlike the other entries, term and city are put unconditionally, so an empty value still
		// produces a row, which add_apply_condition renders as "无".
		conditionMaps.put("贷款期限", term);
		conditionMaps.put("涵盖城市", city + "");
		// Decimal fee rates are shown as given, so 1.5 becomes "1.5%".
		if(onceFee > 0)
			conditionMaps.put("一次性服务费率", onceFee + "%");
		if(StringUtil.checkStr(repaymentType))
			conditionMaps.put("还款方式", repaymentType);
		if(loanDayMax > 0 && loanDayMin > 0)
			conditionMaps.put("放款时间", loanDayMin + "天~" + loanDayMax + "天");
		if(establishedCompanyAge > 0)
			conditionMaps.put("成立年限", establishedCompanyAge + "月以上");
		
		if(registeredCapital > 0)
			conditionMaps.put("注册资金", registeredCapital + "万元以上");
		if(annualIncome > 0)
			conditionMaps.put("年收入", annualIncome + "万元以上");
		if(StringUtil.checkStr(industryRequirements))
			conditionMaps.put("行业要求", industryRequirements);
		if(investmentsRatio > 0)
			conditionMaps.put("股东占股比例", investmentsRatio + "%");
		if(StringUtil.checkStr(registeredLand))
			conditionMaps.put("注册地", registeredLand);
		if(StringUtil.checkStr(operateLand))
			conditionMaps.put("经营地", operateLand);
		//其他条件
		if(StringUtil.checkStr(carType))
			conditionMaps.put("车型", carType);
		if(carAge > 0)
			conditionMaps.put("车龄", carAge + "年");
		// The 成数 row is added only alongside a positive mileage, while the check further down adds
		// 贷款成数 for any positive percentage, so both rows can show the same figure.
		if(mileage > 0) {
			conditionMaps.put("公里数", mileage + "公里内");
			if(percentage > 0) {
				conditionMaps.put("成数", percentage + "成");
			}
		}
		if(StringUtil.checkStr(carEvaluate))
			conditionMaps.put("车辆的评估", carEvaluate);
		if(StringUtil.checkStr(carHolderRelation))
			conditionMaps.put("与车主关系", carHolderRelation);
		if(StringUtil.checkStr(carLicenceLand))
			conditionMaps.put("车牌地区", carLicenceLand);
		if(StringUtil.checkStr(carLocalLand))
			conditionMaps.put("车所在地区", carLocalLand);
		//房产
		if(houseAge > 0)
			conditionMaps.put("房龄", houseAge + "年以内");
		if(StringUtil.checkStr(houseLocation))
			conditionMaps.put("房产位置", houseLocation);
		if(StringUtil.checkStr(houseType))
			conditionMaps.put("房子性质", houseType);
		if(percentage > 0)
			conditionMaps.put("贷款成数", percentage + "成");
		if(StringUtil.checkStr(houseEvaluate))
			conditionMaps.put("房子的评估", houseEvaluate);
		if(StringUtil.checkStr(houseHolderRelation))
			conditionMaps.put("与房主关系", houseHolderRelation);
		
		//适用条件
		add_apply_condition(conditionMaps);
		
		//需要材料
		add_need_material(certificate);
		//其他说明
		other_contents_img.setVisibility(View.GONE);
		other_contents_text.setText("暂无");
		if (StringUtil.checkStr(otherDescription)) {
			other_contents_text.setText(otherDescription);
			other_contents_img.setVisibility(View.VISIBLE);
		}

		//显示材料
		if (StringUtil.isHttpUrl(materialPicture)) {
			prio_material_ll.setVisibility(View.VISIBLE);
			mImgLoad.loadImg(prio_material_img, materialPicture, 0);
		} else {
			prio_material_ll.setVisibility(View.GONE);
		}

		// Must run after the fields from the response are set, since it reads authFlag, cause and
		// followed.
		show_pd_status();
	}
	
	/**
	 * Returns null for a null or empty array; otherwise each element is expected to be an object
	 * with term and rate. For example [{term:"12",rate:"1.2"},{term:"24",rate:"1.0"}] builds
	 * "12:1.2%,24:1.0%," and the last comma is then removed.
	 */
	private String getRateString(JSONArray rate) {
		String rateStr = null;
		if(rate == null)
			return rateStr;
		int size = rate.length();
		if(size <= 0)
			return rateStr;
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i < rate.length();i++) {
			JSONObject obj = rate.optJSONObject(i);
			String term = obj.optString("term");
			String rateVal = obj.optString("rate");
			sb.append(term + ":" + rateVal + "%,");
		}
		int lastIndex = sb.lastIndexOf(",");
		rateStr = sb.deleteCharAt(lastIndex).toString();
		
		return rateStr;
	}

	/**
	 * 增加适用条件
	 * 
	 * @param conditionMaps
	 */
	private void add_apply_condition(HashMap<String,String> conditionMaps) {
		// A null or empty map returns before removeAllViews, so rows from an earlier binding stay
		// on screen.
		if(conditionMaps == null)
			return;
		if(conditionMaps.isEmpty())
			return;
		apply_conditon_group.removeAllViews();
		// The counter starts at -1 and is incremented first, so the first entry gets index 0. This
		// lets the entry with index size-1 hide its separator even though the map has no index
		// access.
		int i = -1;
		for(Map.Entry<String,String> map : conditionMaps.entrySet()) {
			i++;
			String apply_condition = map.getKey();
			String apply_condition_val = map.getValue();
			View itemView = mInflater.inflate(R.layout.dk_pd_detail_item, null);

			TextView key_text = (TextView) itemView.findViewById(R.id.key_text);
			final TextView value_text = (TextView) itemView.findViewById(R.id.value_text);
			View dash_view = itemView.findViewById(R.id.dash_view);
			dash_view.setVisibility(View.VISIBLE);

			// 最后一项
			if (i == conditionMaps.size() - 1) {
				dash_view.setVisibility(View.GONE);
			}

			key_text.setText(apply_condition + "");
			
			// Empty values fall back to "无", which is how the unconditional term and city rows
			// look when the response lacks them.
			value_text.setText("无");
			
			//设置值
			if (StringUtil.checkStr(apply_condition_val)) {
				value_text.setText(apply_condition_val);
			}
			

			apply_conditon_group.addView(itemView);

		}
	}

	/**
	 * 显示审核状态
	 */
	private void show_pd_status() {
		// Every state starts from the same defaults: the add button visible, labelled add and
		// clickable, the status shown, and delete hidden. The branches below then hide or relabel
		// parts of this.
		add_edit_text.setVisibility(View.VISIBLE);
		add_edit_text.setText(add_str);
		add_edit_text.setClickable(true);
		
		
		pd_status_text.setVisibility(View.VISIBLE);
		del_text.setVisibility(View.GONE);
		
		//审核中
		if (0 == authFlag) {
			// Under review (0): yellow status text with the add button hidden.
			pd_status_text.setTextColor(Color.parseColor("#FFCD40"));
			pd_status_text.setText("— 审核中  —");
			add_edit_text.setVisibility(View.GONE);
		//审核通过
		} else if(-1 != authFlag) {
			add_edit_text.setVisibility(View.GONE);
			pd_status_text.setVisibility(View.GONE);
			if (!followed) {
				pd_status_text.setVisibility(View.VISIBLE);
				pd_status_text.setText("审核通过");
			}
		//审核不通过
		}else {
			// Rejected (-1): red text, the cause appended after a colon, and the still-visible
			// button relabelled for editing again.
			pd_status_text.setTextColor(Color.parseColor("#FF3D00"));
			String pdStatus = "审核失败";
			if(StringUtil.checkStr(cause))
				pdStatus += "：" + cause;
			pd_status_text.setText(pdStatus);
			add_edit_text.setText(edit_again_str);
		}
		

		// 关联产品才显示删除
		if (followed) {
			del_text.setVisibility(View.VISIBLE);
		} else {
			del_text.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.add_edit_text:
			add_edit();
			break;
		case R.id.del_text:
			del();
			break;
		case R.id.appy_condition_img:
			showContent(apply_conditon_group, appy_condition_img);
			break;
		case R.id.need_material_img:
			// The arrow is hidden when there are no materials, and this guard also keeps the empty
			// group from being toggled.
			if (certificate == null) {
				break;
			}
			if (certificate.length() <= 0) {
				break;
			}
			showContent(need_material_group, need_material_img);
			break;
		case R.id.other_contents_img:
			// Toggles the description text itself rather than a row group.
			showContent(other_contents_text, other_contents_img);
			break;

		}
	}
	

	/**
	 * 再次编辑或者添加
	 */
	private void add_edit() {
		// A rejected product (-1) opens AddPdActivity in edit mode with pd_id and the full
		// response as a string. This needs pd_data, which is set only once loading succeeds. Any
		// other flag sends a follow-add request for pd_id.
		if(-1 == authFlag) {
			Bundle bundle = new Bundle();
			bundle.putInt("pd_id", pd_id);
			bundle.putBoolean("need_edit_pd", true);
			bundle.putString("dk_pd_array", pd_data.toString());
			IntentUtil.activityForward(mActivity, AddPdActivity.class, bundle, false);
		}else {
			new AsyAddPd(mContext, null, pd_id).execute();
		}
	}

	/**
	 * 删除跟进中的关联产品
	 */
	private void del() {
		// The popup is created once and reused, but its data and listener are set again on every
		// show, so a later value of deleteCauseArray takes effect.
		if (mPopuApplyLoan == null) {
			mPopuApplyLoan = new PopuApplyLoan(mActivity,true);
		}
		mPopuApplyLoan.setData(deleteCauseArray, 0);
		mPopuApplyLoan.setResultListener(this);
		mPopuApplyLoan.showPopupWindow(body);
	}

	/**
	 * Collapsing sets the up-arrow drawable and expanding sets the down arrow, as the arrow's
	 * background rather than its image source.
	 */
	private void showContent(View content_view, ImageView img) {
		int img_index = 0;
		if (content_view.getVisibility() == View.VISIBLE) {
			content_view.setVisibility(View.GONE);
			img_index = R.drawable.up_arrow;
		} else {
			content_view.setVisibility(View.VISIBLE);
			img_index = R.drawable.down_arrow;
		}
		img.setBackgroundResource(img_index);
	}

	/**
	 * Gives the base class the layout to inflate; initView looks up its ids.
	 */
	@Override
	protected int setContentView() {
		return R.layout.dk_pd_detail;
	}

	/**
	 * 加载数据
	 * 
	 */
	private class AsyLoadData extends MyAsyncTask {

		protected AsyLoadData(Context context, String loadingMessage) {
			super(context, loadingMessage);
		}

		/**
		 * Caching is switched off before both requests. The option list result is stored straight
		 * into a field from the background thread and read only in onPostExecute; the detail
		 * object is what the task returns.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			mOrdersService.setNeedCach(false);
			options = mOrdersService.option_list(6);
			return mOrdersService.qd_pd_product_detail(pd_id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// On a null result the body stays invisible and no status or buttons are set.
			if (result == null) {
				return;
			}
			body.setVisibility(View.VISIBLE);
			if (options != null) {
				JSONObject delete_caption = options.optJSONObject("deleteCause");
				if (delete_caption != null) {
					deleteCauseArray = delete_caption.optJSONArray("list");
				}

			}

			// A non-null result is assumed to be a JSONObject. The product object is nested under
			// "product", while authFlag, cause and followed sit at the top level beside it.
			JSONObject json_result = (JSONObject) result;
			
			pd_data = json_result;
			JSONObject product = json_result.optJSONObject("product");
			authFlag = json_result.optInt("authFlag");
			cause = json_result.optString("cause");
			followed = json_result.optBoolean("followed");

			bindviewData(product);
		}
	}

	/**
	 * Only deleteCause is used. An empty reason shows a toast and sends nothing; otherwise the
	 * unfollow request is started with that reason.
	 */
	@Override
	public void onResult(int option, String deleteCause, int cuntactor) {
		if(!StringUtil.checkStr(deleteCause)) {
			ToastUtil.showToast(mActivity, 0, "请选择或输入要取消关联的原因",true);
		}else {
			new AsyPdFollowDelete(mActivity,null,deleteCause).execute();
		}
				
	}

	/**
	 * Posts a follow-add for the product id passed in, which is always pd_id here.
	 */
	private class AsyAddPd extends MyAsyncTask {
		int productDataId;

		protected AsyAddPd(Context context, String loadingMessage,
				int productDataId) {
			super(context, loadingMessage);
			this.productDataId = productDataId;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return mOrdersService.qd_pd_follow_add(String.valueOf(productDataId));
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			JSONObject jsob = (JSONObject) result;
			// Only code 200 counts as success. It shows a toast, broadcasts the company product
			// add action so other screens can react, then closes. Any other code closes nothing
			// and shows nothing here.
			if (200 == jsob.optInt("code")) {
				ToastUtil.showToast(mContext, 0, "添加成功",true);
				//添加后发送广播通知
				Intent intent = new Intent();
				intent.setAction("com.sysarex.dgj_orders.company_pd_add_action");
				mContext.sendBroadcast(intent);
				
				finish();
			}
		}
	}

	/**
	 * (跟进中的)关联产品删除
	 * 
	 */
	private class AsyPdFollowDelete extends MyAsyncTask {

		/**
		 * Reason chosen or typed in the popup, sent along with pd_id.
		 */
		String deleteCause;

		protected AsyPdFollowDelete(Context context, String loadingMessage,String deleteCause) {
			super(context, loadingMessage);
			this.deleteCause = deleteCause;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return mOrdersService.qd_pd_follow_delete(pd_id, deleteCause);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The result is treated as a Boolean success flag. On true it sets
			// GlobalFlag.follow_delete, which other code can read, and closes the screen; on false
			// the screen stays open with no message.
			boolean isSuccess = (Boolean) result;
			if (isSuccess) {
				ToastUtil.showToast(mActivity, 0, "删除产品成功",true);
				del_text.setVisibility(View.GONE);
				GlobalFlag.follow_delete = true;
				finish();
			}

		}
	}

}
