/*
 * Builds and submits a form that creates a loan product: it loads the selectable options from the
 * server, shows them as popups and multi-select tag groups, checks what the user entered, and
 * sends every value in a single request. The constructor keeps the product JSON, initView binds
 * the views and prefills them from it, and AsyLoadata then fetches the option lists, builds the
 * tag groups and shows only the sections that fit the current product type and sub-type. Popup
 * choices come back through onResult and, for the rows of rate terms, onPopuResult; each writes
 * into fields that commit_product later reads. A picture from TakePhoto or from a broadcast goes
 * through showPicImg to AsyUploadPic, which stores the uploaded URL in materialPicture.
 * commit_product validates the form in a fixed order and stops at the first failure; only after
 * the confirmation dialog does AsyCommit send the fields.
 */
package com.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.UserData;
import com.db.service.UserDataService;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.model.RateViewBean;
import com.model.ViewBean;
import com.net.service.OrdersJsonService;
import com.net.service.UploadFileService;
import com.net.service.UserJsonService;
import com.norvitia.lib.tagview.widget.TagListView;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.ChooseCityActivity;
import com.sysarex.dgj_orders.ui.activity.PdCommitSucessActivity;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuApplyLoan;
import com.ui.view.PopuList;
import com.utils.DialogUtil;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.StringUtil;
import com.utils.TakePicUtil;
import com.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class AddPdFg extends BaseFragment implements View.OnClickListener,PopuApplyLoan.ResultListener,PopuList.ResultListener,Handler.Callback,TakePhoto.TakeResultListener,InvokeListener{
	private final static String TAG = "AddPdFg";
	// Starts as the whole JSON passed to the constructor and is then replaced by its nested
	// "product" object, so show_ori_data reads product fields from it; it is null when no JSON was
	// given or parsing failed.
	private JSONObject data;
	private View body;
	private View warn_info_ll;
	private EditText one_time_serve_edit;
	private EditText other_contents_edit;
	private CheckBox auto_add_checkbox;
	// Filled from the constructor JSON's "followed" flag; nothing else in this class reads or
	// writes it.
	private boolean followed;
	private EditText loan_percent_edit;
	private EditText ratio_shareholders_edit;
	private EditText Industry_requirements_edit;
	private View car_diya_ll;
	private EditText min_age_edit;
	private EditText max_age_edit;
	private EditText society_age_edit;
	private EditText housing_found_edit;
	private EditText housing_term_edit;
	private EditText house_jine_edit;
	private EditText establishment_period_edit;
	private EditText house_age_edit;
	private View house_diya_ll;
	private View age_field_ll;
	private View zhenxin_ll;
	private String name;
	private String city;
	private double amountMIn;
	private double amountMax;
	private TagListView dk_term_taglistview;
	// Maps the position of each loan-term tag to its ViewBean, which holds the inflated view, its
	// checked state and the value that is submitted; add_dk_term_view rebuilds it whenever the
	// product type changes.
	private HashMap<Integer,ViewBean> dkterm_valueMap;
	private TagListView company_type_taglistview;
	private HashMap<Integer,ViewBean> cp_type_valueMap;
	private HashMap<Integer,ViewBean> hk_valueMap;
	private HashMap<Integer,ViewBean> certificate_valueMap;
	private HashMap<Integer,ViewBean> credit_valueMap;
	private HashMap<Integer,ViewBean> car_relation_valueMap;
	private HashMap<Integer,ViewBean> houseLocation_valueMap;
	private HashMap<Integer,ViewBean> houseType_valueMap;
	private HashMap<Integer,ViewBean> holderRelation_valueMap;
	private HashMap<Integer,ViewBean> education_valueMap;
	private TagListView hk_way_taglistview;
	private TagListView cailiao_taglistview;
	private TagListView student_grade_taglistview;
	private TagListView house_type_taglistview;
	private TagListView use_taglistview;
	private TagListView woker_demand_taglistview;
	private TagListView diya_taglistview;
	private HashMap<Integer,ViewBean> grade_valueMap;
	private EditText min_dk_edu_edit;
	private EditText max_dk_edu_edit;
	private EditText cash_edit;
	private EditText daka_edit;
	private EditText reg_capital_edit;
	private EditText annual_income_edit;
	private EditText car_type_edit;
	private EditText car_age_edit;
	private EditText car_km_num_edit;
	private EditText car_new_old_edit;
	private EditText gongjijin_edit;
	private EditText income_card_edit;
	private EditText income_cash_edit;
	private EditText society_edit;
	private EditText fk_time_edit;
	private TagListView car_relationship_taglistview;
	private TagListView house_addr_taglistview;
	private TagListView house_relation_taglistview;
	private TagListView education_taglistview;
	private TagListView zhenxin_taglistview;
	// The constants from here to rate_way_type are type codes. onClick passes them to
	// PopuApplyLoan, and onResult gets them back to decide which field the chosen index fills; the
	// *_credit_type and diya constants are instead compared with secondType in
	// showOptionByIdentity.
	private static final int identify_type=11;
	private static final int car_eavaluate_type=7;
	private static final int car_area_type=9;
	private static final int car_diya_type=11;
	private static final int house_diya_type=12;
	private static final int house_eavluate_type=10;
	private static final int management_place_type=6;
	private static final int registered_land_type=5;
	private static final int license_plate_area_type=8;
	private static final int credit_loan_type=0;
	private static final int diya_loan_type=1;
	private static final int company_credit_type=1;
	private static final int worker_credit_type=2;
	private static final int soho_credit_type=3;
	private static final int student_credit_type=4;
	private static final int civilservants_credit_type=5;
	private static final int sex_type=4;
	private static final int learning_network_type=3;
	private static final int pd_type=1;
	private static final int rate_way_type=2;
	private EditText product_name_edit;
	private TextView city_name_text;
	private TextView pd_type_text;
	private EditText min_loan_days_edit;
	private EditText max_loan_days_edit;
	// Product type: 0 selects the "-0" option lists (term-0, secondType-0) and 1 selects the "-1"
	// ones; AsyLoadata sets it to 0 and the product-type popup result replaces it.
	private int type;
	private String carType;
	private int carAge;
	private int mileage;
	private int percentage;
	private String carHolderRelation;
	private int houseAge;
	private String houseLocation;
	private String houseType;
	private String houseHolderRelation;
	private String education;
	private String creditRecord;
	private String companyType;
	private String grade;
	private String term;
	private String repaymentType;
	private String certificate;
	private String otherDescription;
	// -1 marks an optional value the user left empty; commit_product overwrites it only when the
	// text box holds an integer.
	private int creditCardTerm=-1;
	private int creditCardLimit=-1;
	private int workingAge;
	private int income;
	private int incomeCash;
	private int socialSecurityAge;
	private int housingFund;
	private int housingMortgageTerm;
	private int housingMortgageAmount;
	private int annualIncome;
	private int establishedCompanyAge;
	private int registeredCapital;
	private String industryRequirements;
	private double investmentsRatio;
	private JSONArray repaymentTypeArray;
	private JSONArray certificateArray;
	private JSONArray creditRecordArray;
	private JSONArray productTypeArray;
	private JSONArray companyTypeArray;
	private JSONArray term0Array;
	private JSONArray term1Array;
	private JSONArray rateTypeArray;
	private JSONArray gradeArray;
	private JSONArray requireChsiAccountArray;
	// Stays -1 until an item is picked in the corresponding popup, so an untouched choice is
	// submitted as -1.
	private int requireChsiAccount=-1;
	private int sex=-1;
	private JSONArray sexArray;
	private JSONArray educationArray;
	private JSONArray houseLocationArray;
	private JSONArray houseTypeArray;
	private JSONArray holderRelationArray;
	private JSONArray landsArray;
	// Sub-type chosen in the identity popup. It is 0 at first and reset to -1 when the product
	// type changes; commit_product refuses to submit while it is 0 or less.
	private int secondType;
	private JSONArray secondType0Array;
	private JSONArray secondType1Array;
	private String unitType;
	private JSONArray rateTerm1Array;
	private String rateString;
	private JSONArray rateTermArray;
	private JSONArray rateTerm0Array;
	private TextView commit_text;
	private int loanType=2;
	// Rate rows keyed by the index add_rate_way assigns. Each RateViewBean holds the row view and
	// the term value picked for it, and getRateWayValue reads them back at submit time.
	private HashMap<Integer,RateViewBean> rate_way_value_map=new HashMap<Integer,RateViewBean>();
	// Index of the last rate row added; starting at -1 makes the first row index 0, which is the
	// row that carries the add button.
	private int rate_add_index=-1;
	private TextView rate_way_text;
	private LinearLayout rate_add_group;
	private int rateType;
	private ImageView materialPicture_img;
	private TakePicUtil mTakePic;
	private int product_id;
	private EditText work_term_edit;
	private EditText rate_edit;
	private TextView pd_type_name_text;
	private TextView company_business_addr_text;
	private TextView company_reg_addr_text;
	private TextView workingIdentifyText;
	private TextView company_name_text;
	private TextView carcard_area_text;
	private TextView sex_text;
	private TextView xuexinwang_acount_text;
	private TextView car_area_text;
	private TextView car_eavaluate_text;
	private TextView house_eavaluate_text;
	private AlertDialog mCommitDialog;
	private EditText work_time_edit;
	private EditText creditcard_use_time_edit;
	private EditText creditcard_edu_edit;
	// The land and evaluation fields below stay -1 until the matching popup returns an index in
	// onResult.
	private int registeredLand=-1;
	private int operateLand=-1;
	private int carLicenceLand=-1;
	private int carLocalLand=-1;
	private int carEvaluate=-1;
	private int houseEvaluate=-1;
	// Sent with the product as 1 or 0; commit_product sets it from the auto-add checkbox.
	private int addFollow=1;
	private Handler mHandler;
	private MyReceiver mMyReceiver;
	// Message code that carries a picture path from MyReceiver to handleMessage on the thread that
	// owns mHandler.
	private static final int upload_prio_material_pic_msg=111333;
	private TextView fee_change_text;
	private int authFlag;
	private String cause;
	private View education_ll;
	private View sex_ll;
	private OrdersJsonService mOrdersService;
	private UserJsonService mUserService;
	private PopuApplyLoan mPopuApplyLoan;
	private UserDataService mUserDataService;
	private double onceFee;
	private String materialPicture;
	private PopuList mPopuList;
	private double monthFee;
	private double yearRate;
	private int ageMax;
	private int ageMin;
	private TextView month_rate_text;
	private int loanDayMax;
	private int loanDayMin;
	// Parses the data for the fragment: authFlag, cause and followed come from the top-level
	// object, and then data is narrowed to its "product" object. A JSONException is only printed,
	// which leaves data null if the outer parse failed.
	public AddPdFg(int product_id,String json){
		this.product_id = product_id;
		if(StringUtil.checkStr(json)){
			try {
				this.data = new JSONObject(json);
				this.authFlag = data.optInt("authFlag");
				this.cause = data.optString("cause");
				this.followed = data.optBoolean("followed");
				// optJSONObject returns null when "product" is missing, so show_ori_data then
				// skips prefilling entirely.
				this.data = data.optJSONObject("product");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	// Services and the Handler are created before initV and loadData, because both of those and
	// the async tasks they start use these fields.
	@Override
	protected void initView() {
		// Created here with this fragment as callback, so messages sent from MyReceiver run
		// handleMessage on the thread that called initView.
		mHandler=new Handler(this);
		mOrdersService = new OrdersJsonService(mActivity);
		mUserService = new UserJsonService(mActivity);
		mUserDataService = new UserDataService(mActivity);
		// Views have to be bound before loadData, because AsyLoadata's onPostExecute writes into
		// them as soon as the option list returns.
		initV();
		loadData();
	}
	// Binds every form view and sets click listeners, fills the company name, adds the first rate
	// row and prefills from the product data, in that order.
	private void initV(){
		findViewById(R.id.head_view).setVisibility(View.GONE);
		body = findViewById(R.id.body);
		// The form stays hidden until the option list has loaded; AsyLoadata makes it visible only
		// when the server returns a non-null result.
		body.setVisibility(View.INVISIBLE);
		warn_info_ll=findViewById(R.id.warn_info_ll);
		commit_text=(TextView)findViewById(R.id.commit_text);
		commit_text.setOnClickListener(this);
		pd_type_text=(TextView)findViewById(R.id.pd_type_text);
		pd_type_text.setOnClickListener(this);
		pd_type_name_text=(TextView)findViewById(R.id.pd_type_name_text);
		company_type_taglistview=(TagListView)findViewById(R.id.company_type_taglistview);
		hk_way_taglistview=(TagListView)findViewById(R.id.hk_way_taglistview);
		cailiao_taglistview=(TagListView)findViewById(R.id.cailiao_taglistview);
		dk_term_taglistview=(TagListView)findViewById(R.id.dk_term_taglistview);
		student_credit_ll=findViewById(R.id.student_credit_ll);
		worker_credit_ll=findViewById(R.id.worker_credit_ll);
		company_credit_ll=findViewById(R.id.company_credit_ll);
		car_diya_ll=findViewById(R.id.car_diya_ll);
		house_diya_ll=findViewById(R.id.house_diya_ll);
		company_name_text=(TextView)findViewById(R.id.company_name_text);
		
		// Prefills the company name from the stored company authentication; show_ori_data runs
		// later and replaces it when the product JSON has its own companyName.
		String authCompanyName = this.mUserDataService.getAuthCompanyName();
		if(StringUtil.checkStr(authCompanyName)){
			company_name_text.setText(""+authCompanyName);
		}
		
		product_name_edit=(EditText)findViewById(R.id.product_name_edit);
		min_dk_edu_edit=(EditText)findViewById(R.id.min_dk_edu_edit);
		max_dk_edu_edit=(EditText)findViewById(R.id.max_dk_edu_edit);
		xuexinwang_acount_text=(TextView)findViewById(R.id.xuexinwang_acount_text);
		xuexinwang_acount_text.setOnClickListener(this);
		workingIdentifyText=(TextView)findViewById(R.id.workingIdentifyText);
		workingIdentifyText.setOnClickListener(this);
		sex_text=(TextView)findViewById(R.id.sex_text);
		sex_text.setOnClickListener(this);
		car_eavaluate_text=(TextView)findViewById(R.id.car_eavaluate_text);
		car_eavaluate_text.setOnClickListener(this);
		company_business_addr_text=(TextView)findViewById(R.id.company_business_addr_text);
		company_business_addr_text.setOnClickListener(this);
		company_reg_addr_text=(TextView)findViewById(R.id.company_reg_addr_text);
		company_reg_addr_text.setOnClickListener(this);
		carcard_area_text=(TextView)findViewById(R.id.carcard_area_text);
		carcard_area_text.setOnClickListener(this);
		car_area_text=(TextView)findViewById(R.id.car_area_text);
		car_area_text.setOnClickListener(this);
		rate_way_text=(TextView)findViewById(R.id.rate_way_text);
		rate_way_text.setOnClickListener(this);
		house_eavaluate_text=(TextView)findViewById(R.id.house_eavaluate_text);
		house_eavaluate_text.setOnClickListener(this);
		car_relationship_taglistview=(TagListView)findViewById(R.id.car_relationship_taglistview);
		house_addr_taglistview=(TagListView)findViewById(R.id.house_addr_taglistview);
		student_grade_taglistview=(TagListView)findViewById(R.id.student_grade_taglistview);
		house_type_taglistview=(TagListView)findViewById(R.id.house_type_taglistview);
		rate_edit=(EditText)findViewById(R.id.rate_edit);
		one_time_serve_edit=(EditText)findViewById(R.id.one_time_serve_edit);
		min_age_edit=(EditText)findViewById(R.id.min_age_edit);
		max_age_edit=(EditText)findViewById(R.id.max_age_edit);
		other_contents_edit=(EditText)findViewById(R.id.other_contents_edit);
		min_loan_days_edit=(EditText)findViewById(R.id.min_loan_days_edit);
		max_loan_days_edit=(EditText)findViewById(R.id.max_loan_days_edit);
		findViewById(R.id.choose_city_rl).setOnClickListener(this);
		city_name_text=(TextView)findViewById(R.id.city_name_text);
		city_name_text.setOnClickListener(this);
		house_relation_taglistview=(TagListView)findViewById(R.id.house_relation_taglistview);
		education_taglistview=(TagListView)findViewById(R.id.education_taglistview);
		zhenxin_taglistview=(TagListView)findViewById(R.id.zhenxin_taglistview);
		month_rate_text=(TextView)findViewById(R.id.month_rate_text);
		fee_change_text=(TextView)findViewById(R.id.fee_change_text);
		rate_add_group=(LinearLayout)findViewById(R.id.rate_add_group);
		findViewById(R.id.rate_add_img).setOnClickListener(this);
		
		auto_add_checkbox=(CheckBox)findViewById(R.id.auto_add_checkbox);
		
		materialPicture_img=(ImageView)findViewById(R.id.materialPicture_img);
		materialPicture_img.setOnClickListener(this);
		
		work_time_edit=(EditText)findViewById(R.id.work_time_edit);
		creditcard_use_time_edit=(EditText)findViewById(R.id.creditcard_use_time_edit);
		creditcard_edu_edit=(EditText)findViewById(R.id.creditcard_edu_edit);
		cash_edit=(EditText)findViewById(R.id.cash_edit);
		daka_edit=(EditText)findViewById(R.id.daka_edit);
		society_age_edit=(EditText)findViewById(R.id.society_age_edit);
		housing_found_edit=(EditText)findViewById(R.id.housing_found_edit);
		housing_term_edit=(EditText)findViewById(R.id.housing_term_edit);
		house_jine_edit=(EditText)findViewById(R.id.house_jine_edit);
		
		establishment_period_edit=(EditText)findViewById(R.id.establishment_period_edit);
		reg_capital_edit=(EditText)findViewById(R.id.reg_capital_edit);
		annual_income_edit=(EditText)findViewById(R.id.annual_income_edit);
		Industry_requirements_edit=(EditText)findViewById(R.id.Industry_requirements_edit);
		ratio_shareholders_edit=(EditText)findViewById(R.id.ratio_shareholders_edit);
		car_type_edit=(EditText)findViewById(R.id.car_type_edit);
		car_age_edit=(EditText)findViewById(R.id.car_age_edit);
		car_km_num_edit=(EditText)findViewById(R.id.car_km_num_edit);
		car_new_old_edit=(EditText)findViewById(R.id.car_new_old_edit);
		house_age_edit=(EditText)findViewById(R.id.house_age_edit);
		loan_percent_edit=(EditText)findViewById(R.id.loan_percent_edit);
		work_term_edit=(EditText)findViewById(R.id.work_term_edit);
		society_edit=(EditText)findViewById(R.id.society_edit);
		gongjijin_edit=(EditText)findViewById(R.id.gongjijin_edit);
		income_card_edit=(EditText)findViewById(R.id.income_card_edit);
		income_cash_edit=(EditText)findViewById(R.id.income_cash_edit);
		
		education_ll = findViewById(R.id.education_ll);
		age_field_ll = findViewById(R.id.age_field_ll);
		sex_ll = findViewById(R.id.sex_ll);
		zhenxin_ll = findViewById(R.id.zhenxin_ll);
		// Must come after rate_add_group is bound, since add_rate_way adds the new row view to
		// that group.
		add_rate_way();
		// Runs last so that every EditText it writes into is already bound.
		show_ori_data();
	}
	
	// Starts the fetch of the option lists; the result is handled in AsyLoadata.onPostExecute.
	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoadata(mActivity,"").execute();
	}
	
	// Maps the clicked view to an option array and a popup type code and then opens the shared
	// popup; the photo, commit and city views are handled directly and return before the popup.
	// Arrays that the option list did not contain are still null when the popup opens.
	@Override
	public void onClick(View v) {
		JSONArray data = null;
		int data_type = 0;
		switch(v.getId()){
			case R.id.pd_type_text:
				data = productTypeArray;
				data_type = pd_type;
				break;
			case R.id.rate_way_text:
				data = rateTypeArray;
				data_type = rate_way_type;
				break;
			case R.id.sex_text:
				data = sexArray;
				data_type = sex_type;
				break;
			case R.id.car_eavaluate_text:
				data = evaluateArray;
				data_type = car_eavaluate_type;
				break;
			case R.id.car_area_text:
				data = landsArray;
				data_type = car_area_type;
				break;
			case R.id.carcard_area_text:
				data = landsArray;
				data_type = license_plate_area_type;
				break;
			case R.id.house_eavaluate_text:
				data = evaluateArray;
				data_type = house_eavluate_type;
				break;
			case R.id.company_reg_addr_text:
				data = landsArray;
				data_type = registered_land_type;
				break;
			case R.id.company_business_addr_text:
				data = landsArray;
				data_type = management_place_type;
				break;
			case R.id.xuexinwang_acount_text:
				data = requireChsiAccountArray;
				data_type = learning_network_type;
				break;
			case R.id.materialPicture_img:
				choose_photos();
				return ;
			case R.id.commit_text:
				commit_product();
				return ;
			case R.id.workingIdentifyText:
				// The sub-type list depends on the product type: type 0 uses the secondType-0 list
				// and every other value the secondType-1 list.
				data = type==0?secondType0Array:secondType1Array;
				data_type = identify_type;
				break;
			case R.id.city_name_text:
				choose_city();
				return ;
			// Unknown ids return here so that popuChoose is never called with the default type
			// code 0.
			default:
				return ;
		}
		popuChoose(data_type,data);
	}
	// mTakePic is created by getTakePhoto, which onCreate calls, so it already exists by the time
	// a click can reach this method.
	private void choose_photos(){
		mTakePic.ShowPickDialog();
	}
	//添加贷款期限
	public void add_dk_term_view(){
		// Rebuilds the loan-term tags for the current type from term-0 or term-1. When the chosen
		// list is null or empty the method returns before clearing, so the previous tags and
		// dkterm_valueMap stay as they were.
		JSONArray term_array = term0Array;
		if(type==1){
			term_array = term1Array;
		}
		if(term_array==null||term_array.length()<=0)return ;
		dk_term_taglistview.removeAllViews();
		dkterm_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<term_array.length();i++){
			JSONObject obj = term_array.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			// Each tag inflates its own item view; its position i goes into the text view's tag so
			// the click listener can find the matching ViewBean.
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			dkterm_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					// The listener reads the field when it is clicked and stores the returned map;
					// the returned map holds the same ViewBean objects, so the views stay linked
					// to it.
					dkterm_valueMap = show_marti_choose_status(dkterm_valueMap,index);
				}
			});
			
			dk_term_taglistview.addView(product_type_view);
		}
	}
	// Builds the student grade tags from the "grade" list into grade_valueMap with the same toggle
	// rules as the other tag groups; an empty or missing list leaves the group untouched.
	public void add_grade_view(){
		if(gradeArray==null||gradeArray.length()<=0)return ;
		student_grade_taglistview.removeAllViews();
		grade_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<gradeArray.length();i++){
			JSONObject obj = gradeArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			grade_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					grade_valueMap = show_marti_choose_status(grade_valueMap,index);
				}
			});
			
			student_grade_taglistview.addView(product_type_view);
		}
	}
	// Builds the house holder-relation tags into holderRelation_valueMap. add_car_relation_view
	// builds a second group from the same holderRelationArray, and the two groups keep separate
	// selection maps.
	public void add_holderRelation_view(){
		if(holderRelationArray==null||holderRelationArray.length()<=0)return ;
		house_relation_taglistview.removeAllViews();
		holderRelation_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<holderRelationArray.length();i++){
			JSONObject obj = holderRelationArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			holderRelation_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					holderRelation_valueMap = show_marti_choose_status(holderRelation_valueMap,index);
				}
			});
			
			house_relation_taglistview.addView(product_type_view);
		}
	}
	//房屋类型
	public void add_houseType_view(){
		// Builds the house-type tags; commit_product later joins the checked values into
		// houseType.
		if(houseTypeArray==null||houseTypeArray.length()<=0)return ;
		house_type_taglistview.removeAllViews();
		houseType_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<houseTypeArray.length();i++){
			JSONObject obj = houseTypeArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			houseType_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					houseType_valueMap = show_marti_choose_status(houseType_valueMap,index);
				}
			});
			
			house_type_taglistview.addView(product_type_view);
		}
	}
	// Builds the house-location tags from the "houseLocation" list; commit_product reads their
	// checked values into houseLocation.
	public void add_houseLocation_view(){
		if(houseLocationArray==null||houseLocationArray.length()<=0)return ;
		house_addr_taglistview.removeAllViews();
		houseLocation_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<houseLocationArray.length();i++){
			JSONObject obj = houseLocationArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			houseLocation_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					houseLocation_valueMap = show_marti_choose_status(houseLocation_valueMap,index);
				}
			});
			
			house_addr_taglistview.addView(product_type_view);
		}
	}
	// Builds the car holder-relation tags from holderRelationArray, the same list the house
	// holder-relation group uses, but keeps its selection in car_relation_valueMap so the two can
	// differ.
	public void add_car_relation_view(){
		if(holderRelationArray==null||holderRelationArray.length()<=0)return ;
		car_relationship_taglistview.removeAllViews();
		car_relation_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<holderRelationArray.length();i++){
			JSONObject obj = holderRelationArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			car_relation_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					car_relation_valueMap = show_marti_choose_status(car_relation_valueMap,index);
				}
			});
			
			car_relationship_taglistview.addView(product_type_view);
		}
	}
	// Builds the education tags; their checked values become the education string that is
	// submitted.
	public void add_education_view(){
		if(educationArray==null||educationArray.length()<=0)return ;
		education_taglistview.removeAllViews();
		education_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<educationArray.length();i++){
			JSONObject obj = educationArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			education_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					education_valueMap = show_marti_choose_status(education_valueMap,index);
				}
			});
			
			education_taglistview.addView(product_type_view);
		}
	}
	
	// Reuses a single PopuApplyLoan and gives it new data and a new type code on every call, so
	// the type passed here is what onResult later receives to route the choice.
	private void popuChoose(int type,JSONArray data){
		if(mPopuApplyLoan==null)mPopuApplyLoan = new PopuApplyLoan(mActivity,false);
		mPopuApplyLoan.setData(data, type);
		mPopuApplyLoan.setResultListener(this);
		mPopuApplyLoan.showPopupWindow(body);
	}
	// Copies fields from the product JSON into the form. optInt and optDouble give 0 for missing
	// keys, so those boxes show "0" (or "0.0" for onceFee), while the string fields are only set
	// when non-empty.
	public void show_ori_data(){
		if(data==null)return ;
		String type = data.optString("type");
		String companyName=data.optString("companyName");
		city=data.optString("city");
		String name=data.optString("name");
		int amountMin=data.optInt("amountMin");
		int amountMax=data.optInt("amountMax");
		int termMin=data.optInt("termMin");
		int termMax=data.optInt("termMax");
		int ageMin=data.optInt("ageMin");
		int ageMax=data.optInt("ageMax");
		int workingAge=data.optInt("workingAge");
		String rate=data.optString("rateType");
		int income=data.optInt("income");
		int incomeCash=data.optInt("incomeCash");
		String content1=data.optString("content1");
		double onceFee=data.optDouble("onceFee",0);
		
		String socialSecurityAge=data.optString("socialSecurityAge");
		int houseingFund=data.optInt("houseingFund");
		int loanDay=data.optInt("loanDay");
		
		if(StringUtil.checkStr(companyName))company_name_text.setText(""+companyName);
		if(StringUtil.checkStr(city))city_name_text.setText(""+city);
		if(StringUtil.checkStr(name))product_name_edit.setText(""+name);
		
		one_time_serve_edit.setText(""+onceFee);
		min_dk_edu_edit.setText(""+amountMin);
		max_dk_edu_edit.setText(""+amountMax);
		min_age_edit.setText(""+ageMin);
		max_age_edit.setText(""+ageMax);
		
		work_term_edit.setText(""+workingAge);
		// socialSecurityAge is read as a string, so a missing key shows an empty box here rather
		// than "0".
		society_edit.setText(""+socialSecurityAge);
		gongjijin_edit.setText(""+houseingFund);
		income_card_edit.setText(""+income);
		income_cash_edit.setText(""+incomeCash);
		
		if(StringUtil.checkStr(content1))other_contents_edit.setText(""+content1);
	}
	
	// Adds one rate row. The index taken from rate_add_index is stored in the view tag and used as
	// the map key; row 0 gets the add icon and every later row the remove icon. Example: the first
	// call gives index 0 and the next gives 1, and indices are not reused after a removal until
	// onResult resets the counter to -1.
	private void add_rate_way(){
		rate_add_index++;
		View rate_view = mInflater.inflate(R.layout.rate_way_item, null);
		rate_view.setTag(rate_add_index);
		int index = (Integer)rate_view.getTag();
		RateViewBean bean = new RateViewBean();
		bean.view=rate_view;
		rate_way_value_map.put(index, bean);
		
		ImageView rate_remove_img = (ImageView)rate_view.findViewById(R.id.rate_remove_img);
		TextView choose_time_text = (TextView)rate_view.findViewById(R.id.choose_time_text);
		EditText rate_edit = (EditText)rate_view.findViewById(R.id.rate_edit);
		View choose_fee = rate_view.findViewById(R.id.choose_fee);
		
		rate_remove_img.setBackgroundResource(index==0?R.drawable.circle_orange_red_add:R.drawable.circle_orange_red_remove);
		rate_remove_img.setOnClickListener(new MyChooseFeeListener(index));
		choose_fee.setOnClickListener(new MyChooseFeeListener(index));
		rate_add_group.addView(rate_view);
	}
	// Removes the row's view and its map entry; an index that is already gone does nothing.
	private void remove_rate_way(int index){
		if(rate_way_value_map.containsKey(index)){
			rate_add_group.removeView(rate_way_value_map.get(index).view);
			rate_way_value_map.remove(index);
		}
	}
	// Click handler for one rate row, bound to that row's index. The term chooser opens a PopuList
	// for the row, and the icon adds a new row when pressed on row 0 and removes its own row
	// otherwise.
	private class MyChooseFeeListener implements View.OnClickListener{
		int cur_index;
		MyChooseFeeListener(int cur_index){
			this.cur_index=cur_index;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.choose_fee:
					popuProductTerm(cur_index);
					break;
				case R.id.rate_remove_img:
					if(cur_index==0){
						add_rate_way();
					}else{
						remove_rate_way(cur_index);
					}
					break;
			}
		}
	}
	// Opens the city chooser with the code 4 and the city chosen so far. The choice comes back
	// through UserData.choose_pd_commit_city, which onResume reads.
	private void choose_city(){
		Bundle data = new Bundle();
		data.putInt("chooseCityTodo", 4);
		data.putString("choosed_city_name", city);
		IntentUtil.activityForward(mActivity, ChooseCityActivity.class, data, false);
	}
	
	// Builds the certificate tags; commit_product requires at least one of them to be checked.
	public void add_certificate_view(){
		if(certificateArray==null||certificateArray.length()<=0)return ;
		cailiao_taglistview.removeAllViews();
		certificate_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<certificateArray.length();i++){
			JSONObject obj = certificateArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			certificate_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					certificate_valueMap = show_marti_choose_status(certificate_valueMap,index);
				}
			});
			
			cailiao_taglistview.addView(product_type_view);
		}
	}
	// Builds the credit-record tags. The map is replaced before the old views are removed, which
	// is the reverse of the other builders, but the result is the same.
	public void add_creditRecord_view(){
		if(creditRecordArray==null||creditRecordArray.length()<=0)return ;
		credit_valueMap = new HashMap<Integer,ViewBean>();
		zhenxin_taglistview.removeAllViews();
		for(int i=0;i<creditRecordArray.length();i++){
			JSONObject obj = creditRecordArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			credit_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					credit_valueMap = show_marti_choose_status(credit_valueMap,index);
				}
			});
			
			zhenxin_taglistview.addView(product_type_view);
		}
	}
	
	// Builds the repayment-type tags; at least one must be checked or commit_product stops with a
	// toast.
	public void add_hk_way_view(){
		if(repaymentTypeArray==null||repaymentTypeArray.length()<=0)return ;
		hk_way_taglistview.removeAllViews();
		hk_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<repaymentTypeArray.length();i++){
			JSONObject obj = repaymentTypeArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			hk_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					hk_valueMap = show_marti_choose_status(hk_valueMap,index);
				}
			});
			
			hk_way_taglistview.addView(product_type_view);
		}
	}
	// Builds the company-type tags from the "companyType" list; their checked values become
	// companyType at submit time.
	public void add_company_type_view(){
		if(companyTypeArray==null||companyTypeArray.length()<=0)return ;
		company_type_taglistview.removeAllViews();
		cp_type_valueMap = new HashMap<Integer,ViewBean>();
		for(int i=0;i<companyTypeArray.length();i++){
			JSONObject obj = companyTypeArray.optJSONObject(i);
			String label = obj.optString("label");
			String value = obj.optString("value");
			
			View product_type_view = mInflater.inflate(R.layout.product_choose_item, null);
			ImageView selected_img = (ImageView)product_type_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)product_type_view.findViewById(R.id.selected_text);
			selected_text.setText(""+label);
			selected_text.setTag(i);
			
			ViewBean bean = new ViewBean();
			bean.view=product_type_view;
			bean.isCheck=false;
			bean.value=value;
			cp_type_valueMap.put(i, bean);
			
			selected_text.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int index = (Integer)v.getTag();
					cp_type_valueMap = show_marti_choose_status(cp_type_valueMap,index);
				}
			});
			
			company_type_taglistview.addView(product_type_view);
		}
	}
	
	// Reads each option group from the server response, where every group is an object with a
	// "list" array. A group that is missing leaves its array as it was, which is null on first
	// load. The product-type and rate-type groups also apply their first entry as the default.
	private void option_list_data(JSONObject demo_data){
		//公司信息
		JSONObject companyTypeObj = demo_data.optJSONObject("companyType");
		if(companyTypeObj!=null)companyTypeArray = companyTypeObj.optJSONArray("list");
		
		//产品类型
		JSONObject productTypeObj = demo_data.optJSONObject("productType");
		if(productTypeObj!=null){
			productTypeArray = productTypeObj.optJSONArray("list");
			if(productTypeArray!=null&&productTypeArray.length()>0){
				JSONObject def = productTypeArray.optJSONObject(0);
				String label = def.optString("label");
				// The product type's default comes from the first entry's value, but AsyLoadata
				// sets type back to 0 and the label to a fixed text right after this method
				// returns.
				int value = def.optInt("value");	
				pd_type_text.setText(""+label);
				pd_type_name_text.setText(label+"类型");
				type = value;
			}
		}
		
		//学信网账号
		JSONObject requireChsiAccountObj = demo_data.optJSONObject("requireChsiAccount");
		if(requireChsiAccountObj!=null)requireChsiAccountArray = requireChsiAccountObj.optJSONArray("list");
		
		JSONObject evaluateObj = demo_data.optJSONObject("evaluate");
		if(evaluateObj!=null)evaluateArray = evaluateObj.optJSONArray("list");
		
		//利率类型
		JSONObject rateTerm1Obj = demo_data.optJSONObject("rateTerm-1");
		if(rateTerm1Obj!=null)rateTerm1Array = rateTerm1Obj.optJSONArray("list");
		JSONObject rateTerm0Obj = demo_data.optJSONObject("rateTerm-0");
		if(rateTerm0Obj!=null)rateTerm0Array = rateTerm0Obj.optJSONArray("list");
		
		
		JSONObject secondType0Obj = demo_data.optJSONObject("secondType-0");
		if(secondType0Obj!=null)secondType0Array = secondType0Obj.optJSONArray("list");
		JSONObject secondType1Obj = demo_data.optJSONObject("secondType-1");
		if(secondType1Obj!=null)secondType1Array = secondType1Obj.optJSONArray("list");
		
		JSONObject term0Obj = demo_data.optJSONObject("term-0");
		if(term0Obj!=null)term0Array = term0Obj.optJSONArray("list");
		JSONObject term1Obj = demo_data.optJSONObject("term-1");
		if(term1Obj!=null)term1Array = term1Obj.optJSONArray("list");
		
		JSONObject gradeObj = demo_data.optJSONObject("grade");
		if(gradeObj!=null)gradeArray = gradeObj.optJSONArray("list");
		
		//房屋类型
		JSONObject houseTypeObj = demo_data.optJSONObject("houseType");
		if(houseTypeObj!=null)houseTypeArray = houseTypeObj.optJSONArray("list");
		
		//房屋位置
		JSONObject houseLocationObj = demo_data.optJSONObject("houseLocation");
		if(houseLocationObj!=null)houseLocationArray = houseLocationObj.optJSONArray("list");
		
		//车,房持有人和借款人关系
		JSONObject holderRelationObj = demo_data.optJSONObject("holderRelation");
		if(holderRelationObj!=null)holderRelationArray = holderRelationObj.optJSONArray("list");
		
		//学历要求
		JSONObject educationObj = demo_data.optJSONObject("education");
		if(educationObj!=null)educationArray = educationObj.optJSONArray("list");
		
		JSONObject sexObj = demo_data.optJSONObject("sex");
		if(sexObj!=null)sexArray = sexObj.optJSONArray("list");
		
		JSONObject landObj = demo_data.optJSONObject("lands");
		if(landObj!=null)landsArray = landObj.optJSONArray("list");
		
		JSONObject rateTypeObj = demo_data.optJSONObject("rateType");
		if(rateTypeObj!=null){
			rateTypeArray = rateTypeObj.optJSONArray("list");
			if(rateTypeArray!=null&&rateTypeArray.length()>0){
				JSONObject def = rateTypeArray.optJSONObject(0);
				String label = def.optString("label");
				rate_way_text.setText(""+label);
				fee_change_text.setText(""+label);
				// rateType keeps its int default of 0 when the rateType group is missing, so
				// commit_product's rateType<0 check does not stop the submit.
				rateType = def.optInt("value");
			}
		}
		JSONObject repaymentTypeObj = demo_data.optJSONObject("repaymentType");
		if(repaymentTypeObj!=null)repaymentTypeArray = repaymentTypeObj.optJSONArray("list");
		
		JSONObject guaranteeTypeObj = demo_data.optJSONObject("guaranteeType");
		if(guaranteeTypeObj!=null)guaranteeTypeArray = guaranteeTypeObj.optJSONArray("list");
		
		JSONObject wokingIdentityObj = demo_data.optJSONObject("wokingIdentity");
		if(wokingIdentityObj!=null)wokingIdentityArray = wokingIdentityObj.optJSONArray("list");
		
		JSONObject creditRecordObj = demo_data.optJSONObject("creditRecord");
		if(creditRecordObj!=null)creditRecordArray = creditRecordObj.optJSONArray("list");
		
		JSONObject certificateObj = demo_data.optJSONObject("certificate");
		if(certificateObj!=null)certificateArray = certificateObj.optJSONArray("list");
	}
	private JSONArray guaranteeTypeArray;
	private JSONArray wokingIdentityArray;
	private View student_credit_ll;
	private View worker_credit_ll;
	private View company_credit_ll;
	private JSONArray evaluateArray;
	
	//去掉"不限"选项
	private JSONArray getNewWokingIdentity(JSONArray array){
		// Returns a new array holding every entry whose label is not "不限", in the same order; the
		// input array is not changed.
		JSONArray new_array = new JSONArray();
		for(int i=0;i<array.length();i++){
			JSONObject obj = array.optJSONObject(i);
			if(!"不限".equals(obj.optString("label")))new_array.put(obj);
		}
		return new_array;
	}
	
	// Validates the required fields in a fixed order and shows a toast and returns at the first
	// failure, so fields parsed before that point keep their new values. The optional fields
	// follow; after them it only opens the confirmation dialog, and the request itself is sent
	// from there.
	private void commit_product(){
		if(!mUserDataService.isCompanyAuth()){
			ToastUtil.showToast(mActivity, 0, "公司认证通过才能提交产品", true);
			return ;
		}
		if(secondType<=0){
			String toast = "请选择信用贷类型";
			if(type==1)toast="请选择抵押贷类型";
			ToastUtil.showToast(mActivity, 0, toast, true);
			return ;
		}
		name = product_name_edit.getText().toString();
		if(!StringUtil.checkStr(name)){
			ToastUtil.showToast(mActivity, 0, "请输入产品名称", true);
			return ;
		}
		if(!StringUtil.checkStr(city)){
			ToastUtil.showToast(mActivity, 0, "请选择涵盖城市", true);
			return ;
		}
		String amount_min = min_dk_edu_edit.getText().toString();
		String amount_max = max_dk_edu_edit.getText().toString();
		// Both amounts must pass StringUtil.isIntNum before parsing, so Double.parseDouble only
		// ever sees integer text here.
		if(!(StringUtil.isIntNum(amount_min)&&StringUtil.isIntNum(amount_max))){
			ToastUtil.showToast(mActivity, 0, "请输入贷款额度", true);
			return ;
		}
		amountMIn = Double.parseDouble(amount_min);
		amountMax = Double.parseDouble(amount_max);
		// The range must be strictly increasing: min 1000 and max 1000 is rejected, and so is min
		// 5000 with max 1000.
		if(amountMIn>=amountMax){
			ToastUtil.showToast(mActivity, 0, "请输入有效的贷款额度范围", true);
			return ;
		}
		
		term = getMutiValue(dkterm_valueMap);
		if(!StringUtil.checkStr(term)){
			String toast = "请选择贷款期限";
			ToastUtil.showToast(mActivity, 0, toast, true);
			return ;
		}
		
		if(rateType<0){
			ToastUtil.showToast(mActivity, 0, "请选择利率方式", true);
			return ;
		}
		
		// Returns an empty string when any rate row lacks a term or a rate, which stops the submit
		// here.
		rateString = getRateWayValue();
		if(!StringUtil.checkStr(rateString)){
			ToastUtil.showToast(mActivity, 0, "请输入正确的利率时间值", true);
			return ;
		}
		
		String fee=one_time_serve_edit.getText().toString();
		if(!StringUtil.isPointNum(fee)){
			ToastUtil.showToast(mActivity, 0, "请输入一次性服务费率", true);
			return ;
		}
		onceFee=Double.parseDouble(fee);
		
		repaymentType = getMutiValue(hk_valueMap);
		if(!StringUtil.checkStr(repaymentType)){
			String toast = "请选择还款方式";
			ToastUtil.showToast(mActivity, 0, toast, true);
			return ;
		}
		
		certificate = getMutiValue(certificate_valueMap);
		if(!StringUtil.checkStr(certificate)){
			String toast = "请选择所需证件材料";
			ToastUtil.showToast(mActivity, 0, toast, true);
			return ;
		}
		
		String age_min = min_age_edit.getText().toString();
		String age_max = max_age_edit.getText().toString();
		
		// A box that is not an integer leaves ageMin or ageMax at their previous value (0 at
		// first), so an empty min with a max of 60 compares 0 against 60 and passes.
		if(StringUtil.isIntNum(age_min))ageMin=Integer.parseInt(age_min);
		if(StringUtil.isIntNum(age_max))ageMax=Integer.parseInt(age_max);
		
		if(ageMin>ageMax){
			ToastUtil.showToast(mActivity, 0, "请输入有效的年龄范围", true);
			return ;
		}
		
		String dk_term_min = min_loan_days_edit.getText().toString();
		String dk_term_max = max_loan_days_edit.getText().toString();
		// Same rule as the ages: empty boxes keep the earlier values, which are 0 until a valid
		// entry is made, so both empty gives 0 and 0 and passes.
		if(StringUtil.isIntNum(dk_term_min))loanDayMin=Integer.parseInt(dk_term_min);
		if(StringUtil.isIntNum(dk_term_max))loanDayMax=Integer.parseInt(dk_term_max);
		if(loanDayMin>loanDayMax){
			ToastUtil.showToast(mActivity, 0, "请输入有效的放款时间", true);
			return ;
		}
		
		//以下为选填项
		String credit_term=creditcard_use_time_edit.getText().toString();
		// Optional fields from here on are overwritten only when their text parses; otherwise they
		// keep what they held before, which may be -1, 0 or a value from an earlier attempt.
		if(StringUtil.isIntNum(credit_term))creditCardTerm=Integer.parseInt(credit_term);
		String credit_limit=creditcard_edu_edit.getText().toString();
		if(StringUtil.isIntNum(credit_limit))creditCardLimit=Integer.parseInt(credit_limit);
		String workAge=work_time_edit.getText().toString();
		if(StringUtil.isIntNum(workAge))workingAge=Integer.parseInt(workAge);
		String daka=daka_edit.getText().toString();
		if(StringUtil.isIntNum(daka))income=Integer.parseInt(daka);
		String cash=cash_edit.getText().toString();
		if(StringUtil.isIntNum(cash))incomeCash=Integer.parseInt(cash);
		String society_age=society_age_edit.getText().toString();
		if(StringUtil.isIntNum(society_age))socialSecurityAge=Integer.parseInt(society_age);
		String housing_fund=housing_found_edit.getText().toString();
		if(StringUtil.isIntNum(housing_fund))housingFund=Integer.parseInt(housing_fund);
		String housing_term=housing_term_edit.getText().toString();
		if(StringUtil.isIntNum(housing_term))housingMortgageTerm=Integer.parseInt(housing_term);
		String house_jine=house_jine_edit.getText().toString();
		if(StringUtil.isIntNum(house_jine))housingMortgageAmount=Integer.parseInt(house_jine);
		String establishmentPeriod=establishment_period_edit.getText().toString();
		if(StringUtil.isIntNum(establishmentPeriod))establishedCompanyAge=Integer.parseInt(establishmentPeriod);
		String reg_capital=reg_capital_edit.getText().toString();
		if(StringUtil.isIntNum(reg_capital))registeredCapital=Integer.parseInt(reg_capital);
		String annual_income=annual_income_edit.getText().toString();
		if(StringUtil.isIntNum(annual_income))annualIncome=Integer.parseInt(annual_income);
		industryRequirements=Industry_requirements_edit.getText().toString();
		String ratio_shareholders=ratio_shareholders_edit.getText().toString();
		if(StringUtil.isPointNum(ratio_shareholders))investmentsRatio=Double.parseDouble(ratio_shareholders);
		carType=car_type_edit.getText().toString();
		String car_age_str=car_age_edit.getText().toString();
		if(StringUtil.isIntNum(car_age_str))carAge=Integer.parseInt(car_age_str);
		String carkm_str=car_km_num_edit.getText().toString();
		if(StringUtil.isIntNum(carkm_str))mileage=Integer.parseInt(carkm_str);
		String car_new_old=car_new_old_edit.getText().toString();
		if(StringUtil.isIntNum(car_new_old))percentage=Integer.parseInt(car_new_old);
		String house_age_str=house_age_edit.getText().toString();
		if(StringUtil.isIntNum(house_age_str))houseAge=Integer.parseInt(house_age_str);
		String loan_percent=loan_percent_edit.getText().toString();
		// Writes the same field as car_new_old_edit above; when both boxes hold integers, the loan
		// percent value is the one submitted.
		if(StringUtil.isIntNum(loan_percent))percentage=Integer.parseInt(loan_percent);
		
		// These groups are optional; getMutiValue returns an empty string when a group was never
		// built or nothing in it is checked.
		grade = getMutiValue(grade_valueMap);
		education = getMutiValue(education_valueMap);
		companyType = getMutiValue(cp_type_valueMap);
		creditRecord = getMutiValue(credit_valueMap);
		carHolderRelation = getMutiValue(car_relation_valueMap);
		houseLocation = getMutiValue(houseLocation_valueMap);
		houseType = getMutiValue(houseType_valueMap);
		houseHolderRelation = getMutiValue(holderRelation_valueMap);
		
		otherDescription = other_contents_edit.getText().toString();
		
		// Nothing is sent until the user confirms in the dialog below.
		addFollow = auto_add_checkbox.isChecked()?1:0;
		
		confirmCommitDialog();
	}
	
	// mCommitDialog is kept in a field because the confirm listener has to dismiss that same
	// dialog before it starts AsyCommit.
	private void confirmCommitDialog(){
		mCommitDialog = DialogUtil.showConfirmCancleDialog(mActivity, "产品提交后不可修改，确认提交吗?", "确定", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mCommitDialog.dismiss();
				new AsyCommit(mActivity,"").execute();
			}
		});
	}
	
	// Toggles one tag and then enforces that a tag with value "0" excludes all others. Example
	// with values "0","1","2" and "1" checked: checking "0" sets chooseZero, so "1" and "2" are
	// cleared; then checking "2" leaves chooseZero false, so "0" is cleared and only "2" stays. It
	// returns a new map that holds the same beans, after updating each tag's selected state and
	// check image.
	protected HashMap<Integer,ViewBean> show_marti_choose_status(HashMap<Integer,ViewBean> valueMap,int index){
		ViewBean bean = valueMap.get(index);
		bean.isCheck=!bean.isCheck;
		//选中值为"0"的项时取消其它项，选中其它项时取消"0"项
		boolean chooseZero = bean.isCheck?"0".equals(bean.value):false;
		valueMap.put(index, bean);
		HashMap<Integer,ViewBean> newMap = new HashMap<Integer,ViewBean>();
		for(Map.Entry<Integer,ViewBean> entry:valueMap.entrySet()){
			int key = entry.getKey();
			ViewBean item = entry.getValue();
			View item_view = item.view;
			ImageView selected_img = (ImageView)item_view.findViewById(R.id.selected_img);
			TextView selected_text = (TextView)item_view.findViewById(R.id.selected_text);
			boolean isCheck = item.isCheck;
			// With chooseZero every tag whose value is not "0" is cleared; without it every "0"
			// tag is cleared, which also clears a "0" tag that was checked earlier.
			if(chooseZero?!"0".equals(item.value):"0".equals(item.value))isCheck=false;
			item.isCheck=isCheck;
			selected_text.setSelected(item.isCheck);
			selected_img.setVisibility(item.isCheck?View.VISIBLE:View.GONE);
			newMap.put(key, item);
		}
		return newMap;
	}
	
	// Joins the values of all checked tags with commas in the map's iteration order. Example:
	// checked "3" and "5" gives "3,5". A null or empty map, or one with nothing checked, gives an
	// empty string.
	private String getMutiValue(HashMap<Integer,ViewBean> valueMap){
		if(valueMap==null||valueMap.isEmpty())return "";
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<Integer,ViewBean> entry:valueMap.entrySet()){
			ViewBean bean = entry.getValue();
			if(bean.isCheck)sb.append(bean.value+",");
		}
		// Removes only the trailing comma left by the loop; the length check keeps deleteCharAt
		// from running when nothing was appended.
		if(sb.length()>0)sb.deleteCharAt(sb.lastIndexOf(","));
		return sb.toString();
	}
	
	// Shows the term list that matches the rate type, using rateTerm-1 when rateType is 1 and
	// rateTerm-0 otherwise. The row index goes with it so that onPopuResult knows which row to
	// fill.
	private void popuProductTerm(int index){
		rateTermArray = rateTerm0Array;
		if(rateType==1)rateTermArray = rateTerm1Array;
		if(mPopuList==null)mPopuList = new PopuList(mActivity);
		mPopuList.setResultListener(this);
		mPopuList.setData(rateTermArray, index);
		mPopuList.showPopupWindow(body);
	}
	// Registers the picture receiver, which the guard in registerReceiver keeps to one
	// registration, and takes a city chosen in ChooseCityActivity. The shared value is cleared
	// after use so the same city is not applied again on a later resume.
	@Override
	public void onResume() {
		super.onResume();
		registerReceiver();
		if(StringUtil.checkStr(UserData.choose_pd_commit_city)){
			city = UserData.choose_pd_commit_city;
			city_name_text.setText(""+city);
			setSelectTextColor(city_name_text);
			
			UserData.choose_pd_commit_city = null;
		}
	}
	// Builds a JSON object that maps each row's term value to the rate typed in that row. Example:
	// rows ("3","1.2") and ("6","1.5") give {"3":"1.2","6":"1.5"}. A row missing either part makes
	// the whole result empty, and two rows with the same term keep only the last one the map
	// iterates.
	private String getRateWayValue(){
		if(rate_way_value_map==null||rate_way_value_map.isEmpty())return "";
		JSONObject obj = new JSONObject();
		try {
			for(Map.Entry<Integer,RateViewBean> entry:rate_way_value_map.entrySet()){
				RateViewBean bean = entry.getValue();
				String term_value = bean.term_value;
				// Looks up the rate box inside the row's own view, not the fragment's rate_edit
				// field.
				String rate = ((EditText)bean.view.findViewById(R.id.rate_edit)).getText().toString();
				if(!(StringUtil.checkStr(term_value)&&StringUtil.checkStr(rate)))return "";
				obj.put(""+term_value, ""+rate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	// The null check prevents a second registration on each onResume; the receiver stays
	// registered while paused and is removed only in onDestroy.
	private void registerReceiver(){
		if(mMyReceiver!=null)return ;
		mMyReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sysarex.dgj_orders.send_prio_materio_pic_broad_action");
		mActivity.registerReceiver(mMyReceiver, intentFilter);
	}
	// Clearing the field after unregistering lets a later registerReceiver call register again.
	private void unRegisterReceiver(){
		if(mMyReceiver!=null){
			mActivity.unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}
	// Hides every optional section and then shows only those that fit type and secondType. For
	// type 0, education and sex are always shown, and the sub-type adds the student, worker or
	// company block; other types show the car block when secondType equals car_diya_type and the
	// house block otherwise.
	private void showOptionByIdentity(){
		student_credit_ll.setVisibility(View.GONE);
		worker_credit_ll.setVisibility(View.GONE);
		company_credit_ll.setVisibility(View.GONE);
		car_diya_ll.setVisibility(View.GONE);
		house_diya_ll.setVisibility(View.GONE);
		age_field_ll.setVisibility(View.GONE);
		sex_ll.setVisibility(View.GONE);
		education_ll.setVisibility(View.GONE);
		zhenxin_ll.setVisibility(View.GONE);
		
		if(type==0){
			education_ll.setVisibility(View.VISIBLE);
			sex_ll.setVisibility(View.VISIBLE);
			//信用贷
			switch(secondType){
				case credit_loan_type://信用贷
					break;
				case student_credit_type://学生贷
					student_credit_ll.setVisibility(View.VISIBLE);
					break;
				case worker_credit_type://上班族
				case civilservants_credit_type://公务员
					worker_credit_ll.setVisibility(View.VISIBLE);
					age_field_ll.setVisibility(View.VISIBLE);
					zhenxin_ll.setVisibility(View.VISIBLE);
					break;
				case company_credit_type://公司贷
				case soho_credit_type://soho贷	
					company_credit_ll.setVisibility(View.VISIBLE);
					age_field_ll.setVisibility(View.VISIBLE);
					zhenxin_ll.setVisibility(View.VISIBLE);
					break;
			}
		}else{
			if(car_diya_type==secondType){
				car_diya_ll.setVisibility(View.VISIBLE);
			}else{
				house_diya_ll.setVisibility(View.VISIBLE);
			}
		}
	}
	// Receives a popup choice as a type code, a label and an index; the index becomes the stored
	// value for that field. Changing the product type rebuilds the term tags and resets secondType
	// to -1, so a sub-type has to be chosen again before commit.
	@Override 
	public void onResult(int type, String value,int index) {
		switch(type){
			case pd_type:
				pd_type_text.setText(""+value);
				pd_type_name_text.setText(value+"类型");
				setSelectTextColor(pd_type_text);
				this.type=index;
				add_dk_term_view();
				secondType=-1;
				workingIdentifyText.setText("");
				showOptionByIdentity();
				break;
			case sex_type:
				sex_text.setText(""+value);
				sex=index;
				setSelectTextColor(sex_text);
				break;
			case rate_way_type:
				rate_way_text.setText(""+value);
				fee_change_text.setText(""+value);
				this.rateType = index;
				setSelectTextColor(rate_way_text);
				// Changing the rate type drops every rate row and starts again from row 0, because
				// the term lists of the old rate type no longer apply.
				rate_add_index = -1;
				rate_way_value_map.clear();
				rate_add_group.removeAllViews();
				add_rate_way();
				break;
			case learning_network_type:
				xuexinwang_acount_text.setText(""+value);
				requireChsiAccount=index;
				setSelectTextColor(xuexinwang_acount_text);
				break;
			case identify_type:
				secondType=index;
				workingIdentifyText.setText(""+value);
				setSelectTextColor(workingIdentifyText);
				showOptionByIdentity();
				break;
			case car_eavaluate_type:
				car_eavaluate_text.setText(""+value);
				carEvaluate=index;
				setSelectTextColor(car_eavaluate_text);
				break;
			case house_eavluate_type:
				house_eavaluate_text.setText(""+value);
				houseEvaluate=index;
				setSelectTextColor(house_eavaluate_text);
				break;
			case car_area_type:
				car_area_text.setText(""+value);
				carLocalLand=index;
				setSelectTextColor(car_area_text);
				break;
			case license_plate_area_type:
				carcard_area_text.setText(""+value);
				carLicenceLand=index;
				setSelectTextColor(carcard_area_text);
				break;
			case registered_land_type:
				company_reg_addr_text.setText(""+value);
				registeredLand=index;
				setSelectTextColor(company_reg_addr_text);
				break;
			case management_place_type:
				company_business_addr_text.setText(""+value);
				operateLand=index;
				setSelectTextColor(company_business_addr_text);
				break;
		}
	}
	
	// Changes the text color to show that a value has been chosen instead of the placeholder.
	private void setSelectTextColor(TextView c_text){
		int color = mActivity.getResources().getColor(R.color.desc_text_color);
		c_text.setTextColor(color);
	}
	
	// Balances the registration made in onResume.
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}
	
	// Runs on the Handler's thread and starts the upload of the path sent by MyReceiver. Returning
	// false is the value Handler.Callback uses for a message it has not fully handled.
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case upload_prio_material_pic_msg:
				String imgPath = (String)msg.obj;
				showPicImg(imgPath);
				break;
		}
		return false;
	}
	
	// Turns the picture broadcast into a Handler message so the upload starts through
	// handleMessage rather than inside onReceive.
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.sysarex.dgj_orders.send_prio_materio_pic_broad_action".equals(action)){
				String imgPath = intent.getStringExtra("prio_material_pic");
				Message msg = new Message();
				msg.what=upload_prio_material_pic_msg;
				msg.obj=imgPath;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 异步加载产品选项数据
	 */
	private class AsyLoadata extends MyAsyncTask{
		
		/**
		 * Fetches option list 6 in the background and, on the UI thread, fills the option arrays,
		 * builds every tag group and applies the section visibility. A null result leaves the form
		 * hidden.
		 */
		protected AsyLoadata(Context context, String loadingMessage) {
			super(context, loadingMessage);
		}
		//in the sub-thread
		@Override
		protected Object doInBackground(Object... options) {
			// Caching is turned off so that each load asks the server again.
			mOrdersService.setNeedCach(false);
			return mOrdersService.option_list(6);
		}
		
		@Override
		protected void onPostExecute(Object result){//in the UI thread
			super.onPostExecute(result);
			JSONObject demo_data = (JSONObject)result;
			if(demo_data==null)return ;
			body.setVisibility(View.VISIBLE);
			
			// Must run before the tag builders below, since they read the arrays this method
			// fills.
			option_list_data(demo_data);
			
			pd_type_text.setText("信用贷");
			// Overrides the default type taken from the product-type list, so the form always
			// starts on type 0 with the term-0 list.
			type=0;
			setSelectTextColor(pd_type_text);
			add_dk_term_view();
			add_company_type_view();
			add_hk_way_view();
			add_grade_view();
			add_education_view();
			add_creditRecord_view();
			add_car_relation_view();
			add_houseLocation_view();
			add_houseType_view();
			add_holderRelation_view();
			
			add_certificate_view();
			
			showOptionByIdentity();
		}
	}
	
	// Sends every collected field to the server in one call and, when the result is true, shows a
	// success toast and moves on to the success screen.
	private class AsyCommit extends MyAsyncTask{
		
		protected AsyCommit(Context context, String loadingMessage) {
			super(context, loadingMessage);
		}
		//in the sub-thread
		@Override
		protected Object doInBackground(Object... options) {
			// The arguments come straight from the fields commit_product filled, so this task must
			// only start after that method has passed validation.
			return mUserService.new_qd_pd_add(product_id, city, name, type, secondType, amountMIn, amountMax, companyType, term,
					rateType,rateString,yearRate,monthFee,onceFee, certificate, loanDayMin, loanDayMax, grade, repaymentType, requireChsiAccount, sex, 
					education, otherDescription, unitType, creditRecord, creditCardTerm, creditCardLimit, workingAge, 
					income, incomeCash, socialSecurityAge, housingFund, housingMortgageTerm, housingMortgageAmount,
					ageMin, ageMax, establishedCompanyAge, registeredCapital, annualIncome, industryRequirements, 
					investmentsRatio, registeredLand, operateLand, carType, carAge, mileage, percentage, carEvaluate, 
					carHolderRelation, carLicenceLand, carLocalLand, houseAge, houseLocation, houseType, houseEvaluate, 
					houseHolderRelation,materialPicture,addFollow);
		}
		
		@Override
		protected void onPostExecute(Object result){//in the UI thread
			super.onPostExecute(result);
			// The result is cast to Boolean; a false result leaves the form as it is without any
			// message from this class.
			boolean iSuccess = (Boolean)result;
			if(iSuccess){
				ToastUtil.showToast(mActivity, 0, "提交成功", true);
				IntentUtil.activityForward(mActivity, PdCommitSucessActivity.class, null, true);
			}
		}
	}

	// Layout that BaseFragment inflates for this fragment; every view id bound in initV comes from
	// it.
	@Override
	protected int setContentView() {
		return R.layout.dk_product_commit;
	}

	//权限
	private InvokeParam invokeParam;
	// Permission check for TakePhoto. When the permission is still pending, the call is stored so
	// that onRequestPermissionsResult can resume it.
	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
	    PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
	    if(PermissionManager.TPermissionType.WAIT.equals(type)) {
	        this.invokeParam = invokeParam;
	    }
	    return type;
	}
	
	// Creates TakePicUtil through getTakePhoto and restores TakePhoto's state before the
	// fragment's own onCreate runs.
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    getTakePhoto().getTakePhoto().onCreate(savedInstanceState);
	    super.onCreate(savedInstanceState);
	}
	// Lets TakePhoto save its state together with the fragment's.
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    getTakePhoto().getTakePhoto().onSaveInstanceState(outState);
	    super.onSaveInstanceState(outState);
	}
	// Passes camera and gallery results to TakePhoto, which then calls takeSuccess, takeFail or
	// takeCancel.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    getTakePhoto().getTakePhoto().onActivityResult(requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	}
	// Hands the permission result and the stored invokeParam to PermissionManager, which continues
	// or drops the pending TakePhoto call.
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    // 处理动态权限申请结果
	    PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions,grantResults);
	    PermissionManager.handlePermissionsResult(mActivity, type, invokeParam, this);
	}
	
	
	// Uploads the compressed copy of the picture that was taken or picked.
	@Override
	public void takeSuccess(TResult result) {
		showPicImg(result.getImage().getCompressPath());
	}
	// Shows TakePhoto's failure message in a toast.
	@Override
	public void takeFail(TResult result, String msg) {
		ToastUtil.showToast(mActivity, 0, "takeFail "+msg, true);
	}
	// Shows a toast when the user cancels taking or picking a photo.
	@Override
	public void takeCancel() {
		ToastUtil.showToast(mActivity, 0, "takeCancel ", true);
	}
	// A null or empty path is logged and ignored; otherwise the upload task starts.
	private void showPicImg(String imgPath){
		LogUtil.d(TAG, "showPicImg()==imgPath is "+imgPath);
		if(!StringUtil.checkStr(imgPath))return ;
		new AsyUploadPic(mActivity,"",imgPath).execute();
	}
	// Stores the chosen term value on the rate row with that index and shows its label in the row.
	// A row removed while the popup was open is no longer in the map and is skipped.
	@Override
	public void onPopuResult(int cur_index, String label, String value) {
		LogUtil.d(TAG, "onPopuResult()==cur_index is "+cur_index+",name is "+label+",value is "+value
				+"rate_way_value_map is "+rate_way_value_map.size());
		if(rate_way_value_map.containsKey(cur_index)){
			RateViewBean bean = rate_way_value_map.get(cur_index);
			bean.term_value=value;
			((TextView)bean.view.findViewById(R.id.choose_time_text)).setText(label);
			rate_way_value_map.put(cur_index, bean);
		}
	}
	// Creates TakePicUtil on first use with this fragment as both listeners; onCreate is the first
	// caller.
	private TakePicUtil getTakePhoto(){
		if(mTakePic==null)mTakePic = new TakePicUtil(mActivity, this, this);
		return mTakePic;
	}
	// Uploads one picture file in the background and keeps the resulting URL for the submit.
	private class AsyUploadPic extends MyAsyncTask{
		String pic;
		protected AsyUploadPic(Context context, String loadingMessage,String pic) {
			super(context, loadingMessage);
			this.pic=pic;
		}
		/**
		 * A new UploadFileService is made for each upload; the picture path comes from the
		 * constructor.
		 */
		@Override
		protected Object doInBackground(Object... options) {
			UploadFileService mUploadFileService = new UploadFileService(mActivity);
			return mUploadFileService.upload_pictures(pic);
		}
		/**
		 * Any server message is toasted whatever the code is. Only a code of 200 with a pictures
		 * array sets materialPicture, as pictureURL followed by the first picture path; for
		 * example "P" and "a.jpg" give "Pa.jpg". The picture is then loaded into the image view
		 * with the default drawable as placeholder.
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "AsyUploadPic==result is "+result);
			JSONObject demo_data = (JSONObject)result;
			if(demo_data==null)return ;
			int code = demo_data.optInt("code");
			JSONObject data = demo_data.optJSONObject("data");
			if(data==null)return ;
			String message = data.optString("message");
			JSONArray pictures = data.optJSONArray("pictures");
			String pictureURL = data.optString("pictureURL");
			
			if(StringUtil.checkStr(message))ToastUtil.showToast(mActivity, 0, message, true);
			if(200==code&&pictures!=null){
				String pic_path = pictures.optString(0);
				materialPicture  = pictureURL+pic_path;
				mContext.mImgLoad.loadImg(materialPicture_img, materialPicture, R.drawable.prio_material);
			}
		}
	}
}
