/*
 * Shows and edits one loan product's settings, then saves them or switches the product on and off
 * through OrdersJsonService. The caller passes the saved product (obj), the server's option lists
 * (option_list) and a product type; the code gives type 2 house-mortgage labels, type 4 car
 * labels, and any other type the credit-loan layout. initView binds the views, copies each option
 * list into an array, loads the saved values into fields and shows their labels, then relabels the
 * shared sections for the type. Grid taps and range popups update the same fields that AsyCommit
 * later sends. The toggle image flips status, which AsyOpenClose sends.
 */
package com.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.OrderSettingAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyGridView;
import com.ui.view.PopuDaikuanSalary;
import com.ui.view.ViewpagerScrowView;
import com.utils.LogUtil;
import com.utils.OrderSettingUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The suppression covers the constructor below, which takes arguments instead of being a
 * no-argument constructor.
 */
@SuppressLint("ValidFragment") 
public class OrderSettingFg extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener, PopuDaikuanSalary.ResultListener {

	private ViewpagerScrowView scrowview;
	/**
	 * Several of these views are shared across product types: the area value text shows cities,
	 * house addresses or plate requirements, and the income text shows income or car age,
	 * depending on type.
	 */
	private TextView daikuan_salry_text,daikuan_time_text,month_rate_text,age_text,huankuan_way_text,fangkuan_time_text,
	area_fangchan_card_value_text,certificate_text,
	work_years_carguzhi_name_text,work_years_carguzhi_value_text,trade_fangchan_type_key_text,
	income_carage_key_text, income_carage_value_text,cars_xingzhi_value_text,
	trade_fangchan_type_value_text,commit_text,open_key_text,area_fangchan_card_name_text;
	private OrdersJsonService mOrdersJsonService;
	/**
	 * Each grid lists one option array; some grids are handed a different array per type in the
	 * setDataTo...View methods.
	 */
	private MyGridView huankuan_way_gridview,fangkuan_time_gridview,area_fangchan_card_gridview,income_carage_gridview,work_years_carguzhi_gridview,trade_fangchan_type_gridview,cars_xingzhi_gridview,certificate_gridview;
	private int type;
	private OrderSettingAdapter huankuanAdapter,fangkuanAdapter,area_fangchan_cardAdapter,carguzhiAdapter,trade_restrictionsAdapter,work_years_carguzhiAdapter,incomeAdapter,carTypeArrayAdapter,certificateAdapter;
	/**
	 * Option arrays taken from option_list; onItemClick reads each entry as an object with a
	 * "label" to show and a "value" to store.
	 */
	private  JSONArray daikuanSalary,daikuanTerm,daikuanRate, ageDemand,huankuan_way,fangkuan_time,area_demand,carcardDemandArray,trade_restrictions,work_years,houseTypeArray,carTypeArray,certificate_demand,houseAddressArray,
	incomeArray,carAgeArray,carValuationAray;
	private View income_carage_ll,trade_fangchan_type_ll,cars_xingzhi_ll,body;
	private View  certificate_gridview_ll,cars_xingzhi_gridview_ll,income_carage_gridview_ll,trade_fangchan_type_gridview_ll,work_years_carguzhi_gridview_ll,area_fangchan_card_gridview_ll,
	fangkuan_time_gridview_ll,huankuan_way_gridview_ll,open_rl,work_years_carguzhi_ll;
	private int id;
	/**
	 * Multi-select fields (cities, companyTypes, certificates, houseAddresses, houses, cars) hold
	 * comma-joined values, or "不限" when the selection map is empty.
	 */
	private String content="",repaymentTypes="",amountMin;
	private String amountMax,termMin,termMax,ageMin,ageMax,
	rateMin,rateMax,cities="",companyTypes="",certificates="",houseAddresses="",houses="",cars="";
	/**
	 * status is -1 when the product is off and 0 when on; open_close toggles between exactly these
	 * two values.
	 */
	private int loanDays,socialSecurityAge,income,carAge,carValuation,carType,status=-1;
	private JSONObject obj,option_list;
	private ImageView open_img;
	private static final String TAG="OrderSettingFg";
	/**
	 * Set to 1 to 4 in onClick before a popup opens, so onResult knows which min/max pair it is
	 * receiving.
	 */
	private int click_type;
	private static final String  SAVE_STR="保存",MODIFY_STR="修改";

	/**
	 * type is stored as given and drives every type check below; obj may be null for a product
	 * that has not been saved yet.
	 */
	public OrderSettingFg(JSONObject obj,JSONObject option_list,int xindai_type){
		this.obj=obj;
		this.option_list=option_list;
		this.type=xindai_type;
	}


	protected int setContentView() {
		return R.layout.order_setting_fg;
	}

	/**
	 * With no option_list no arrays are loaded, so the whole body is hidden, though the views are
	 * still bound.
	 */
	protected void initView() {
		mOrdersJsonService = new OrdersJsonService(mActivity);
		body = findViewById(R.id.body);
		body.setVisibility(View.VISIBLE);
		LogUtil.d(TAG, "initView==option_list is "+option_list);
		if(option_list==null){
			body.setVisibility(View.INVISIBLE);
		}
		initV();
		
	}

	/**
	 * Binds every view and registers the click listeners, then fills the views with data.
	 */
	private void initV() {
		scrowview=(ViewpagerScrowView)findViewById(R.id.scrowview);
		daikuan_salry_text=(TextView)findViewById(R.id.daikuan_salry_text);
		daikuan_salry_text.setOnClickListener(this);
		daikuan_time_text=(TextView)findViewById(R.id.daikuan_time_text);
		daikuan_time_text.setOnClickListener(this);
		month_rate_text=(TextView)findViewById(R.id.month_rate_text);
		month_rate_text.setOnClickListener(this);
		huankuan_way_text=(TextView)findViewById(R.id.huankuan_way_text);
		fangkuan_time_text=(TextView)findViewById(R.id.fangkuan_time_text);
		age_text=(TextView)findViewById(R.id.age_text);
		age_text.setOnClickListener(this);
		area_fangchan_card_value_text=(TextView)findViewById(R.id.area_fangchan_card_value_text);
		work_years_carguzhi_name_text=(TextView)findViewById(R.id.work_years_carguzhi_name_text);
		work_years_carguzhi_value_text=(TextView)findViewById(R.id.work_years_carguzhi_value_text);
		trade_fangchan_type_key_text=(TextView)findViewById(R.id.trade_fangchan_type_key_text);
		trade_fangchan_type_value_text=(TextView)findViewById(R.id.trade_fangchan_type_value_text);
		certificate_text=(TextView)findViewById(R.id.certificate_text);
		commit_text=(TextView)findViewById(R.id.commit_text);
		commit_text.setOnClickListener(this);
		open_key_text=(TextView)findViewById(R.id.open_key_text);
		area_fangchan_card_name_text=(TextView)findViewById(R.id.area_fangchan_card_name_text);
		open_img=(ImageView)findViewById(R.id.open_img);
		open_img.setOnClickListener(this);
		huankuan_way_gridview=(MyGridView)findViewById(R.id.huankuan_way_gridview);
		fangkuan_time_gridview=(MyGridView)findViewById(R.id.fangkuan_time_gridview);
		area_fangchan_card_gridview=(MyGridView)findViewById(R.id.area_fangchan_card_gridview);
		work_years_carguzhi_gridview=(MyGridView)findViewById(R.id.work_years_carguzhi_gridview);
		work_years_carguzhi_gridview.setNumColumns(4);
		trade_fangchan_type_gridview=(MyGridView)findViewById(R.id.trade_fangchan_type_gridview);
		certificate_gridview=(MyGridView)findViewById(R.id.certificate_gridview);
		income_carage_gridview=(MyGridView)findViewById(R.id.income_carage_gridview);
		income_carage_ll=findViewById(R.id.income_carage_ll);
		work_years_carguzhi_ll=findViewById(R.id.work_years_carguzhi_ll);
		income_carage_key_text=(TextView)findViewById(R.id.income_carage_key_text);
		income_carage_value_text=(TextView)findViewById(R.id.income_carage_value_text);
		trade_fangchan_type_ll=findViewById(R.id.trade_fangchan_type_ll);
		cars_xingzhi_ll=findViewById(R.id.cars_xingzhi_ll);
		cars_xingzhi_value_text=(TextView)findViewById(R.id.cars_xingzhi_value_text);
		cars_xingzhi_gridview=(MyGridView)findViewById(R.id.cars_xingzhi_gridview);
		
		huankuan_way_gridview_ll=findViewById(R.id.huankuan_way_gridview_ll);
		fangkuan_time_gridview_ll=findViewById(R.id.fangkuan_time_gridview_ll);
		area_fangchan_card_gridview_ll=findViewById(R.id.area_fangchan_card_gridview_ll);
		trade_fangchan_type_gridview_ll=findViewById(R.id.trade_fangchan_type_gridview_ll);
		certificate_gridview_ll=findViewById(R.id.certificate_gridview_ll);
		income_carage_gridview_ll=findViewById(R.id.income_carage_gridview_ll);
		work_years_carguzhi_gridview_ll=findViewById(R.id.work_years_carguzhi_gridview_ll);
		cars_xingzhi_gridview_ll=findViewById(R.id.cars_xingzhi_gridview_ll);
		open_rl=findViewById(R.id.open_rl);
		
		
		// Order matters: setDataToView looks labels up in the arrays filled by setArrayToItem, and
		// setDataToViewByType formats cities, income and other fields that setDataToView reads
		// from obj.
		setArrayToItem();
		setDataToView();
		setDataToViewByType();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		
	}
	
	/**
	 * Sets up the credit layout first for every type, then overrides texts, visibility and
	 * adapters for types 2 and 4, so any type other than 2 or 4 keeps the credit layout.
	 */
	private void setDataToViewByType() {
		LogUtil.d("setTitleNameByType", "setTitleNameByType==type is "+type);
		
		open_key_text.setText("开启信用贷");
		area_fangchan_card_name_text.setText("地区要求：");
		income_carage_ll.setVisibility(View.VISIBLE);
		trade_fangchan_type_key_text.setText("行业限制：");
		work_years_carguzhi_name_text.setText("工作年限：");
		setDataToXingyongdaiView();//设置信用贷界面数据
		work_years_carguzhi_ll.setVisibility(View.VISIBLE);
		trade_fangchan_type_ll.setVisibility(View.VISIBLE);
		cars_xingzhi_ll.setVisibility(View.GONE);
		
		// House mortgage hides the income and work-years sections and rebinds the area and type
		// grids to house lists.
		if(2==type){
			income_carage_ll.setVisibility(View.GONE);
			area_fangchan_card_name_text.setText("房产地址：");
			open_key_text.setText("开启房产抵押贷");
			trade_fangchan_type_key_text.setText("房产类型：");
			work_years_carguzhi_ll.setVisibility(View.GONE);
			setDataToFangchandiyaView();
		}else if(4==type){
			income_carage_ll.setVisibility(View.VISIBLE);
			income_carage_key_text.setText("车龄要求：");
			area_fangchan_card_name_text.setText("车牌要求：");
			work_years_carguzhi_name_text.setText("车辆估值：");
			open_key_text.setText("开启汽车抵押贷");
			trade_fangchan_type_key_text.setText("车辆性质：");
			work_years_carguzhi_ll.setVisibility(View.VISIBLE);
			trade_fangchan_type_ll.setVisibility(View.GONE);
			cars_xingzhi_ll.setVisibility(View.VISIBLE);
			setDataToQichediyaView();
		}
	}

	/**
	 * Each section shows the saved value's label through OrderSettingUtil.getTypeValue1 and
	 * attaches a fresh adapter; replacing the adapter also resets its selection map.
	 */
	private void setDataToXingyongdaiView() {
		area_fangchan_card_value_text.setText(OrderSettingUtil.getTypeValue1(cities,area_demand));
		area_fangchan_card_gridview.setAdapter(area_fangchan_cardAdapter=new OrderSettingAdapter(mActivity, area_demand));
		area_fangchan_card_gridview.setOnItemClickListener(this);
		
		String incomeStr=OrderSettingUtil.getTypeValue1(income+"",incomeArray);
		// The income label is set only when the lookup returns text, so an unmatched income leaves
		// the view's existing text.
		if(StringUtil.checkStr(incomeStr)){
		income_carage_value_text.setText(incomeStr);
		}
		income_carage_gridview.setAdapter(incomeAdapter=new OrderSettingAdapter(mActivity, incomeArray));
		income_carage_gridview.setOnItemClickListener(this);
		
		work_years_carguzhi_value_text.setText(OrderSettingUtil.getTypeValue1(socialSecurityAge+"",work_years));
		work_years_carguzhi_gridview.setAdapter(work_years_carguzhiAdapter=new OrderSettingAdapter(mActivity, work_years));
		work_years_carguzhi_gridview.setOnItemClickListener(this);
		trade_fangchan_type_value_text.setText(OrderSettingUtil.getTypeValue1(companyTypes,trade_restrictions));
		trade_fangchan_type_gridview.setAdapter(trade_restrictionsAdapter=new OrderSettingAdapter(mActivity, trade_restrictions));
		trade_fangchan_type_gridview.setOnItemClickListener(this);
	}
	
	private void setDataToFangchandiyaView() {
		area_fangchan_card_value_text.setText(OrderSettingUtil.getTypeValue1(houseAddresses,houseAddressArray));
		area_fangchan_card_gridview.setAdapter(area_fangchan_cardAdapter=new OrderSettingAdapter(mActivity, houseAddressArray));
		area_fangchan_card_gridview.setOnItemClickListener(this);
		
		trade_fangchan_type_value_text.setText(OrderSettingUtil.getTypeValue1(houses,houseTypeArray));
		trade_fangchan_type_gridview.setAdapter(trade_restrictionsAdapter=new OrderSettingAdapter(mActivity, houseTypeArray));
		trade_fangchan_type_gridview.setOnItemClickListener(this);
	}
	
	/**
	 * Rebinds the three shared sections and the car nature grid to the car lists, replacing the
	 * adapters set for the credit layout.
	 */
	private void setDataToQichediyaView() {
		income_carage_value_text.setText(OrderSettingUtil.getTypeValue1(carAge+"",carAgeArray));//车龄要求
		
		income_carage_gridview.setAdapter(incomeAdapter=new OrderSettingAdapter(mActivity, carAgeArray));
		income_carage_gridview.setOnItemClickListener(this);
		
		
		area_fangchan_card_value_text.setText(OrderSettingUtil.getTypeValue1(cars,carcardDemandArray));//车牌要求
		// Plate options are shown two per row.
		area_fangchan_card_gridview.setNumColumns(2);
		area_fangchan_card_gridview.setAdapter(area_fangchan_cardAdapter=new OrderSettingAdapter(mActivity, carcardDemandArray));
		area_fangchan_card_gridview.setOnItemClickListener(this);
		
		work_years_carguzhi_value_text.setText(OrderSettingUtil.getTypeValue1(carValuation+"",carValuationAray));//车辆估值
		work_years_carguzhi_gridview.setAdapter(work_years_carguzhiAdapter=new OrderSettingAdapter(mActivity, carValuationAray));
		work_years_carguzhi_gridview.setOnItemClickListener(this);
		
		cars_xingzhi_value_text.setText(OrderSettingUtil.getTypeValue1(carType+"",carTypeArray));
		cars_xingzhi_gridview.setAdapter(carTypeArrayAdapter=new OrderSettingAdapter(mActivity, carTypeArray));
		cars_xingzhi_gridview.setOnItemClickListener(this);
	}

	/**
	 * Runs only for a saved product; org.json's optInt gives 0 and optString gives "" for missing
	 * keys, so absent fields read as 0 or empty.
	 */
	private void setDataToView() {
		if(obj!=null){
			id=obj.optInt("id");
			amountMin=obj.optString("amountMin");
			amountMax=obj.optString("amountMax");
			termMin=obj.optString("termMin");
			termMax=obj.optString("termMax");
			rateMin=obj.optString("rateMin");
			rateMax=obj.optString("rateMax");
			LogUtil.d("amountMinamountMax", "amountMin is "+amountMin+",amountMax is "+amountMax+",obj is "+obj);
			repaymentTypes=obj.optString("repaymentTypes");
			loanDays=obj.optInt("loanDays");
			ageMin=obj.optString("ageMin");
			ageMax=obj.optString("ageMax");
			cities=obj.optString("cities");
			income=obj.optInt("income");
			socialSecurityAge=obj.optInt("socialSecurityAge");
			status=obj.optInt("status");
			companyTypes=obj.optString("companyTypes");
			certificates=obj.optString("certificates");
			houseAddresses=obj.optString("houseAddresses");
			houses=obj.optString("houses");
			cars=obj.optString("cars");
			carAge=obj.optInt("carAge");
			carValuation=obj.optInt("carValuation");
			carType=obj.optInt("carTypes");
			status=obj.optInt("status");
			
			// Each range shows "min到max" when both labels resolve, only the min label when just
			// min resolves, and nothing when min does not resolve; for example min "A" with no max
			// label shows "A".
			String amountMinStr=OrderSettingUtil.getTypeValue2(amountMin+"",daikuanSalary);
			String amountMaxStr=OrderSettingUtil.getTypeValue2(amountMax+"",daikuanSalary);
			String amountStr="";
			if(StringUtil.checkStr(amountMinStr)){
				amountStr=amountMinStr;
			}
			if(StringUtil.checkStr(amountMinStr)&&StringUtil.checkStr(amountMaxStr)){
				amountStr=amountMinStr+"到"+amountMaxStr;
			}
			daikuan_salry_text.setText(amountStr);
			
			String termMinStr=OrderSettingUtil.getTypeValue2(termMin+"",daikuanTerm);
			String termMaxStr=OrderSettingUtil.getTypeValue2(termMax+"",daikuanTerm);
			String termStr="";
			if(StringUtil.checkStr(termMinStr)){
				termStr=termMinStr;
			}
			if(StringUtil.checkStr(termMinStr)&&StringUtil.checkStr(termMaxStr)){
				termStr=termMinStr+"到"+termMaxStr;
			}
			daikuan_time_text.setText(termStr);
			
			String rateMinStr=OrderSettingUtil.getTypeValue2(rateMin, daikuanRate);
			String rateMaxStr=OrderSettingUtil.getTypeValue2(rateMax, daikuanRate);
			
			
			LogUtil.d("daikuanRate", "rateMin is "+rateMin+",rateMax is "+rateMax+",rateMinStr is "+rateMinStr+",rateMaxStr is "+rateMaxStr+",daikuanRate is "+daikuanRate);
			String rateStr="";
			if(StringUtil.checkStr(rateMinStr)){
				rateStr=rateMinStr;
			}
			if(StringUtil.checkStr(rateMinStr)&&StringUtil.checkStr(rateMaxStr)){
				rateStr=rateMinStr+"到"+rateMaxStr;
			}
			month_rate_text.setText(rateStr);
			
			huankuan_way_text.setText(OrderSettingUtil.getTypeValue1(repaymentTypes,huankuan_way));
			fangkuan_time_text.setText(OrderSettingUtil.getTypeValue2(loanDays+"",fangkuan_time));
			age_text.setText("");
			// A non-empty ageMax must be numeric text, or Integer.parseInt throws
			// NumberFormatException; an ageMax of 0 leaves the age text empty.
			if(StringUtil.checkStr(ageMax)&&Integer.parseInt(ageMax)>0){
			age_text.setText(ageMin+"岁到"+ageMax+"岁");
			}
			certificate_text.setText(OrderSettingUtil.getTypeValue1(certificates+"", certificate_demand));
			open_img.setSelected(false);
			// Any status of 0 or more marks the toggle as on.
			if(status>=0){
				open_img.setSelected(true);
			}
			
			commit_text.setText(SAVE_STR);
			// A product with an id above 0 already exists, so the button reads modify and a first
			// tap in commit enters edit mode.
			if(id>0){
				commit_text.setText(MODIFY_STR);
			}
			
			open_rl.setVisibility(View.GONE);
			showCanEdit(true);
			// New products start editable with the toggle hidden; saved ones start read-only with
			// the toggle shown.
			if(id>0){
				open_rl.setVisibility(View.VISIBLE);
				showCanEdit(false);
			}
			
		}
	}

	/**
	 * Every key read below must be present as an object in option_list, because each optJSONObject
	 * result is dereferenced without a null check.
	 */
	private void setArrayToItem() {
		if(option_list!=null){
			LogUtil.d("OrderSettingFg", "setArrayToItem===");
		JSONObject amount=option_list.optJSONObject("amount");
		daikuanSalary=amount.optJSONArray("list");
		
		JSONObject term=option_list.optJSONObject("term");
		daikuanTerm=term.optJSONArray("list");
		
		JSONObject rate=option_list.optJSONObject("rate");
		daikuanRate=rate.optJSONArray("list");
		
		JSONObject age=option_list.optJSONObject("age");
		ageDemand=age.optJSONArray("list");
		
		JSONObject repaymentType=option_list.optJSONObject("repaymentType");
		huankuan_way=repaymentType.optJSONArray("list");
		// The repayment, loan-days and certificate grids are bound here because they are the same
		// for every type; the other grids are bound in the type-specific setters.
		huankuan_way_gridview.setAdapter(huankuanAdapter=new OrderSettingAdapter(mActivity, huankuan_way));
		huankuan_way_gridview.setOnItemClickListener(this);
		
		JSONObject loanDaysOBJ=option_list.optJSONObject("loanDays");
		fangkuan_time=loanDaysOBJ.optJSONArray("list");
		fangkuan_time_gridview.setAdapter(fangkuanAdapter=new OrderSettingAdapter(mActivity, fangkuan_time));
		fangkuan_time_gridview.setOnItemClickListener(this);
		
		JSONObject city=option_list.optJSONObject("city");
		area_demand=city.optJSONArray("list");
		
		JSONObject houseAddress=option_list.optJSONObject("houseAddress");
		houseAddressArray=houseAddress.optJSONArray("list");
		
		
		JSONObject car=option_list.optJSONObject("car");
		carcardDemandArray=car.optJSONArray("list");
		
		
		JSONObject income=option_list.optJSONObject("income");
		incomeArray=income.optJSONArray("list");
		
		JSONObject carAge=option_list.optJSONObject("carAge");
		carAgeArray=carAge.optJSONArray("list");
		
		JSONObject socialSecurityAge=option_list.optJSONObject("socialSecurityAge");
		work_years=socialSecurityAge.optJSONArray("list");
		
		
		JSONObject carValuation=option_list.optJSONObject("carValuation");
		carValuationAray=carValuation.optJSONArray("list");
		
		JSONObject companyType=option_list.optJSONObject("companyType");
		trade_restrictions=companyType.optJSONArray("list");
		
		JSONObject carType=option_list.optJSONObject("carType");
		carTypeArray=carType.optJSONArray("list");
		
		JSONObject house=option_list.optJSONObject("house");
		houseTypeArray=house.optJSONArray("list");
		
		JSONObject certificate=option_list.optJSONObject("certificate");
		certificate_demand=certificate.optJSONArray("list");
		certificate_gridview.setAdapter(certificateAdapter=new OrderSettingAdapter(mActivity, certificate_demand));
		certificate_gridview.setOnItemClickListener(this);
		}
	}

	/**
	 * Clicks on the range texts record click_type and open a popup; commit_text saves and open_img
	 * toggles the product status.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_text:
			commit();
			break;
		case R.id.daikuan_salry_text:
			click_type=1;
			popuDaikuanSalary();
			break;
		case R.id.daikuan_time_text:
			click_type=2;
			popuDaikuanTerm();
			break;
		case R.id.month_rate_text:
			click_type=3;
			popuDaikuanRate();
			break;
		case R.id.age_text:
			click_type=4;
			popuDaikuanAge();
			break;
		case R.id.open_img:
			 open_close();
			break;
		default:
			break;
		}
	}


	/**
	 * Each popup is created fresh, gets the same array for both its min and max choices, the text
	 * view to update and this fragment as its result listener, and is shown against body.
	 */
	private void popuDaikuanTerm() {
		PopuDaikuanSalary mPopuDaikuanSalary=new PopuDaikuanSalary(mActivity);
		mPopuDaikuanSalary.setResultListener(this);
		mPopuDaikuanSalary.setData(daikuanTerm,daikuanTerm);
		mPopuDaikuanSalary.setTextView(daikuan_time_text);
		mPopuDaikuanSalary.setTitle("贷款期限");
		mPopuDaikuanSalary.showPopupWindow(body);
		
	}

	private void popuDaikuanRate() {
		PopuDaikuanSalary mPopuDaikuanSalary=new PopuDaikuanSalary(mActivity);
		mPopuDaikuanSalary.setResultListener(this);
		mPopuDaikuanSalary.setData(daikuanRate,daikuanRate);
		mPopuDaikuanSalary.setTextView(month_rate_text);
		mPopuDaikuanSalary.setTitle("每月利率");
		mPopuDaikuanSalary.showPopupWindow(body);
	}

	private void popuDaikuanAge() {
		PopuDaikuanSalary mPopuDaikuanSalary=new PopuDaikuanSalary(mActivity);
		mPopuDaikuanSalary.setResultListener(this);
		mPopuDaikuanSalary.setData(ageDemand,ageDemand);
		mPopuDaikuanSalary.setTextView(age_text);
		mPopuDaikuanSalary.setTitle("年龄要求");
		mPopuDaikuanSalary.showPopupWindow(body);
		
	}

	/**
	 * Loan amount popup; onResult stores its min and max under click_type 1.
	 */
	private void popuDaikuanSalary() {
		PopuDaikuanSalary mPopuDaikuanSalary=new PopuDaikuanSalary(mActivity);
		mPopuDaikuanSalary.setResultListener(this);
		mPopuDaikuanSalary.setTitle("贷款额度");
		mPopuDaikuanSalary.setData(daikuanSalary,daikuanSalary);
		mPopuDaikuanSalary.setTextView(daikuan_salry_text);
		mPopuDaikuanSalary.showPopupWindow(body);
	}

	/**
	 * Counts commit taps since the last successful save or since entering edit mode.
	 */
	private int clickNnum;
	
	/**
	 * For a saved product, the first tap only unlocks editing: clickNnum goes from 0 to 1 and
	 * nothing is sent. The second tap scrolls to the top, sends, resets the count to 0 and then
	 * increments it to 1. A successful save sets it back to 0, while after a failure it stays 1,
	 * so the next tap sends again. A new product is sent on every tap.
	 */
	private void commit() {
		//已有id时，第一次点击进入编辑状态，再次点击才提交
		if(id>0){
			commit_text.setText(SAVE_STR);
			showCanEdit(true);
			if(1==clickNnum){
				// The scroll is posted so that it runs after the layout pass triggered by the
				// grids that showCanEdit(true) just made visible.
				scrowview.post(new Runnable() {
				    public void run() {
				        scrowview.fullScroll(View.FOCUS_UP);
				    }});
			}
			if(clickNnum>0){
				clickNnum=0;
				new AsyCommit(mActivity, "").execute();
			}
		}else{
			new AsyCommit(mActivity, "").execute();
		}
		
		clickNnum++;
		
	}
	
	/**
	 * Sends every field as it stands when the task runs; an id of 0 or less asks for a new
	 * product.
	 */
	private class AsyCommit extends MyAsyncTask{

		protected AsyCommit(Context context, String title) {
			super(context, title);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mOrdersJsonService.product_add(id, content, type, amountMin, amountMax, termMin, termMax, rateMin, rateMax, repaymentTypes, loanDays, ageMin, ageMax, cities, income, socialSecurityAge, companyTypes, certificates, houseAddresses, houses, cars, carAge, carValuation, carType);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result shows no toast and leaves the form in its current state.
			JSONObject dataResult=(JSONObject)result;
			if(dataResult!=null){
				int code=dataResult.optInt("code");
				JSONObject data=dataResult.optJSONObject("data");
				String msg="保存失败";
				// Only code 200 locks the form, shows the toggle and switches the caption; any
				// other code keeps the form editable and shows the failure message.
				if(200==code){
					if(id<=0&&data!=null){
						id=data.optInt("id");//新增返回id，下次就是update
					}
					clickNnum=0;
					
					msg="保存成功";
					
					
					
					showCanEdit(false);
					commit_text.setText(MODIFY_STR);
					commit_text.setText(MODIFY_STR);
					
					open_rl.setVisibility(View.VISIBLE);
				}
				ToastUtil.showToast(mActivity, 0, msg, true);
				
			}
		}
		
	}

	/**
	 * Single-select grids store one value and highlight that position. Multi-select grids toggle
	 * the position in the adapter's selectedMaps and rebuild both the shown text and the stored
	 * value from that map.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String label = null;
		switch (parent.getId()) {
		case R.id.huankuan_way_gridview:
			label = huankuan_way.optJSONObject(position).optString("label");
			repaymentTypes=huankuan_way.optJSONObject(position).optString("value");
			if(StringUtil.checkStr(label)){
				huankuan_way_text.setText(label);
			}
			huankuanAdapter.setSelection(position);
			huankuanAdapter.notifyDataSetChanged();
			break;
		case R.id.fangkuan_time_gridview:
			label = fangkuan_time.optJSONObject(position).optString("label");
			loanDays=fangkuan_time.optJSONObject(position).optInt("value");
			if(StringUtil.checkStr(label)){
				fangkuan_time_text.setText(label);
			}
			fangkuanAdapter.setSelection(position);
			fangkuanAdapter.notifyDataSetChanged();
			break;
		// The label for the "不限" check comes from the list that matches the type: area, house
		// address or plate.
		case R.id.area_fangchan_card_gridview:
			label = area_demand.optJSONObject(position).optString("label");
			if(2==type){
				label = houseAddressArray.optJSONObject(position).optString("label");
			}else if(4==type){
				label = carcardDemandArray.optJSONObject(position).optString("label");
			}
			
			boolean selcet;
		
			// The first tap on a position adds it as selected, and later taps flip it, so it can
			// stay in the map as false.
			if (area_fangchan_cardAdapter.selectedMaps.containsKey(position)) {
				selcet = area_fangchan_cardAdapter.selectedMaps.get(position);
				area_fangchan_cardAdapter.selectedMaps.put(position,!selcet);
			} else {
				area_fangchan_cardAdapter.selectedMaps.put(position, true);
			}
			
			// Choosing "不限" clears every other choice and leaves the map empty. For example, with
			// {0:true, 2:true}, tapping position 3 labelled "不限" adds 3:true and then clears the
			// map, so the text and the stored value both become "不限".
			area_fangchan_cardAdapter.setSelection(-1);
			if("不限".equals(label)){
				area_fangchan_cardAdapter.selectedMaps.clear();
				area_fangchan_cardAdapter.setSelection(position);
			}
			
			area_fangchan_cardAdapter.notifyDataSetChanged();
			// The text is built from area_demand first and rebuilt from the type's own list for
			// types 2 and 4.
			String strs=getMutifyValue(area_fangchan_cardAdapter.selectedMaps, area_demand);
			cities=getMutifyCommitValue(area_fangchan_cardAdapter.selectedMaps, area_demand);
			if(type==2){
				houseAddresses=getMutifyCommitValue(area_fangchan_cardAdapter.selectedMaps, houseAddressArray);
				strs=getMutifyValue(area_fangchan_cardAdapter.selectedMaps, houseAddressArray);
			}else if(type==4){
				cars=getMutifyCommitValue(area_fangchan_cardAdapter.selectedMaps, carcardDemandArray);
				strs=getMutifyValue(area_fangchan_cardAdapter.selectedMaps, carcardDemandArray);
			}
			
			area_fangchan_card_value_text.setText(strs);
			break;
		// Type 1 stores income and type 4 stores car age; for any other type the label stays null
		// and the text is left unchanged.
		case R.id.income_carage_gridview:
			if(1==type){
				label = incomeArray.optJSONObject(position).optString("label");
				income=incomeArray.optJSONObject(position).optInt("value");
			}else if(4==type){
				label = carAgeArray.optJSONObject(position).optString("label");
				carAge=carAgeArray.optJSONObject(position).optInt("value");
			}
			if(StringUtil.checkStr(label)){
				income_carage_value_text.setText(label+"");
			}
			incomeAdapter.setSelection(position);
			incomeAdapter.notifyDataSetChanged();
			break;
		case R.id.work_years_carguzhi_gridview:
			label = work_years.optJSONObject(position).optString("label");
			socialSecurityAge=work_years.optJSONObject(position).optInt("value");
			
			// For car mortgage the label and stored value come from the valuation list, so the
			// text shows the valuation chosen.
			if(4==type){
				label = carValuationAray.optJSONObject(position).optString("label");
				carValuation=carValuationAray.optJSONObject(position).optInt("value");
			}
			
			if(StringUtil.checkStr(label)){
				work_years_carguzhi_value_text.setText(label+"");
			}
			work_years_carguzhiAdapter.setSelection(position);
			work_years_carguzhiAdapter.notifyDataSetChanged();
			break;
		// Type 2 reads house-type labels and every other type reads industry labels; only types 1
		// and 2 write a value back.
		case R.id.trade_fangchan_type_gridview:
			if(2==type){
				label = houseTypeArray.optJSONObject(position).optString("label");
			}else{
				label = trade_restrictions.optJSONObject(position).optString("label");
			}
			if (trade_restrictionsAdapter.selectedMaps.containsKey(position)) {
				selcet = trade_restrictionsAdapter.selectedMaps.get(position);
				trade_restrictionsAdapter.selectedMaps.put(position,!selcet);
			} else {
				trade_restrictionsAdapter.selectedMaps.put(position, true);
			}
			
			trade_restrictionsAdapter.setSelection(-1);
			if("不限".equals(label)){
				trade_restrictionsAdapter.selectedMaps.clear();
				trade_restrictionsAdapter.setSelection(position);
			}
			trade_restrictionsAdapter.notifyDataSetChanged();
			if(1==type){
			companyTypes=getMutifyCommitValue(trade_restrictionsAdapter.selectedMaps, trade_restrictions);
			trade_fangchan_type_value_text.setText(getMutifyValue(trade_restrictionsAdapter.selectedMaps, trade_restrictions));
			}else if(2==type){
				trade_fangchan_type_value_text.setText(getMutifyValue(trade_restrictionsAdapter.selectedMaps, houseTypeArray));
				houses=getMutifyCommitValue(trade_restrictionsAdapter.selectedMaps,houseTypeArray);
			}
			break;
			
		case R.id.cars_xingzhi_gridview:
			// Car nature is single-select; its grid is visible only in type 4's edit mode.
			label = carTypeArray.optJSONObject(position).optString("label");
			carType=carTypeArray.optJSONObject(position).optInt("value");
			
			
			if(StringUtil.checkStr(label)){
				cars_xingzhi_value_text.setText(label+"");
			}
			carTypeArrayAdapter.setSelection(position);
			carTypeArrayAdapter.notifyDataSetChanged();
			break;
			
		// Certificates are multi-select with the same "不限" rule as the other multi-select grids.
		case R.id.certificate_gridview:
			label = certificate_demand.optJSONObject(position).optString("label");
			
			if (certificateAdapter.selectedMaps.containsKey(position)) {
				selcet = certificateAdapter.selectedMaps.get(position);
				certificateAdapter.selectedMaps.put(position,!selcet);
			} else {
				certificateAdapter.selectedMaps.put(position, true);
			}
			
			certificateAdapter.setSelection(-1);
			if("不限".equals(label)){
				certificateAdapter.selectedMaps.clear();
				certificateAdapter.setSelection(position);
			}
			certificateAdapter.notifyDataSetChanged();
			certificates=getMutifyCommitValue(certificateAdapter.selectedMaps, certificate_demand);
			certificate_text.setText(getMutifyValue(certificateAdapter.selectedMaps, certificate_demand));
			
			break;
		default:
			break;
		}
	}
	

	/**
	 * Joins the "label" of each position mapped to true, in array order and separated by commas.
	 * For example, {2:true, 0:true, 1:false} with labels a, b, c gives "a,c". An empty map gives
	 * "不限", a map with only false entries gives "", and a null or empty array gives "". Positions
	 * at or past the array length are ignored.
	 */
	private String getMutifyValue(HashMap<Integer, Boolean> selectedMaps,JSONArray array) {
		if(array!=null&&array.length()>0){
		String collst = "";
		if (!selectedMaps.isEmpty()) {
			StringBuilder sb=new StringBuilder();;
			for (int i = 0; i < array.length(); i++) {
				if (selectedMaps.containsKey(i)) {
					boolean selcet = selectedMaps.get(i);
					if (selcet) {
						collst=array.optJSONObject(i).optString("label");
						sb.append(collst+",");
					}
				}
			}
			
			if(sb.length()>0){
			sb=sb.deleteCharAt(sb.length()-1);
			collst=sb.toString();
			collst=collst+"";
			}else{
				return "";
			}
		} else {
			collst = "不限";
		}
		return collst;
		}else{
			return "";
		}
	}
	
	/**
	 * Same walk as getMutifyValue but joins each entry's "value" field, producing the string sent
	 * on commit.
	 */
	private String getMutifyCommitValue(HashMap<Integer, Boolean> selectedMaps,JSONArray array) {
		if(array!=null&&array.length()>0){
		String collst = "";
		if (!selectedMaps.isEmpty()) {
			StringBuilder sb=new StringBuilder();;
			for (int i = 0; i < array.length(); i++) {
				if (selectedMaps.containsKey(i)) {
					boolean selcet = selectedMaps.get(i);
					if (selcet) {
						collst=array.optJSONObject(i).optString("value");
						sb.append(collst+",");
					}
				}
			}
			
			if(sb.length()>0){
			sb=sb.deleteCharAt(sb.length()-1);
			collst=sb.toString();
			}
			collst=collst+"";
		} else {
			collst = "不限";
		}
		
		return collst;
		}else{
			return "";
		}
	}
	
	

	/**
	 * Only stores the raw min and max strings for the field chosen by click_type; this method sets
	 * no view text, and the values are sent on the next commit.
	 */
	@Override
	public void onResult(String minValue, String maxValue) {
		LogUtil.d(TAG, "onResult()==minValue is "+minValue+",maxValue is "+maxValue);
		if(click_type==1){
			amountMin=minValue;
			amountMax=maxValue;
		}
		if(click_type==2){
			 termMin=minValue;
			 termMax=maxValue;
		}
		if(click_type==4){
			ageMin=minValue;
			ageMax=maxValue;
		}
		if(click_type==3){
			 rateMin=minValue;
			 rateMax=maxValue;
		}
		
	}
		
	/**
	 * Sends the product id with status already flipped by open_close.
	 */
	private class AsyOpenClose extends MyAsyncTask{

		protected AsyOpenClose(Context context, String title) {
			super(context, title);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mOrdersJsonService.product_updateStatus(id, status);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			JSONObject dataResult=(JSONObject)result;
			if(dataResult!=null){
			int code=dataResult.optInt("code");
			JSONObject data=dataResult.optJSONObject("data");
			
			// status was already flipped in open_close; on success the image follows it, otherwise
			// status is set back to match the image.
			if(200==code){
				open_img.setSelected(false);
				if(status==0){
					open_img.setSelected(true);
				}
				
			}else{
				// For example, status -1 becomes 0 on a tap; on success the image is selected, and
				// on failure the image is still unselected, so status returns to -1.
				status=open_img.isSelected()?0:-1;
			}
			// The toast message is read from the "data" object whatever the code; without it the
			// message is empty.
			String message=data!=null?data.optString("message"):"";
			ToastUtil.showToast(mActivity, 0, message+" ", true);
			}
			
		}
		
	}

	/**
	 * status is flipped before the request so AsyOpenClose can send the new value; its
	 * onPostExecute settles the image against the result.
	 */
	private void open_close() {
		if(status<0){
			status=0;
		}else{
			status=-1;
		}
		LogUtil.d(TAG, "open_close==mActivity is "+mActivity);
		new AsyOpenClose(mActivity, "").execute();
	}
	
	/**
	 * true makes the range texts clickable, shows every option grid and puts "请选择" in empty range
	 * texts; false does the reverse. The car nature grid is shown in edit mode only for type 4.
	 */
	private void showCanEdit(boolean isModify){
		if(isModify){
			daikuan_salry_text.setClickable(true);
			daikuan_time_text.setClickable(true);
			month_rate_text.setClickable(true);
			huankuan_way_gridview_ll.setVisibility(View.VISIBLE);
			fangkuan_time_gridview_ll.setVisibility(View.VISIBLE);
			age_text.setClickable(true);
			area_fangchan_card_gridview_ll.setVisibility(View.VISIBLE);
			income_carage_gridview_ll.setVisibility(View.VISIBLE);
			work_years_carguzhi_gridview_ll.setVisibility(View.VISIBLE);
			trade_fangchan_type_gridview_ll.setVisibility(View.VISIBLE);
			if(4==type){
				cars_xingzhi_gridview_ll.setVisibility(View.VISIBLE);
			}
			certificate_gridview_ll.setVisibility(View.VISIBLE);
			if(!StringUtil.checkStr(daikuan_salry_text.getText().toString())){
				daikuan_salry_text.setText("请选择");
			}
			if(!StringUtil.checkStr(daikuan_time_text.getText().toString())){
				daikuan_time_text.setText("请选择");
			}
			if(!StringUtil.checkStr(month_rate_text.getText().toString())){
				month_rate_text.setText("请选择");
			}
			if(!StringUtil.checkStr(age_text.getText().toString())){
				age_text.setText("请选择");
			}
			
		}else{
			daikuan_salry_text.setClickable(false);
			daikuan_time_text.setClickable(false);
			month_rate_text.setClickable(false);
			huankuan_way_gridview_ll.setVisibility(View.GONE);
			fangkuan_time_gridview_ll.setVisibility(View.GONE);
			age_text.setClickable(false);
			area_fangchan_card_gridview_ll.setVisibility(View.GONE);
			income_carage_gridview_ll.setVisibility(View.GONE);
			work_years_carguzhi_gridview_ll.setVisibility(View.GONE);
			trade_fangchan_type_gridview_ll.setVisibility(View.GONE);
			cars_xingzhi_gridview_ll.setVisibility(View.GONE);
			certificate_gridview_ll.setVisibility(View.GONE);
			
			
			// The placeholder is removed in read-only mode so "请选择" is not shown as a saved value.
			if("请选择".equals(daikuan_salry_text.getText().toString())){
				daikuan_salry_text.setText("");
			}
			if("请选择".equals(daikuan_time_text.getText().toString())){
				daikuan_time_text.setText("");
			}
			if("请选择".equals(month_rate_text.getText().toString())){
				month_rate_text.setText("");
			}
			if("请选择".equals(age_text.getText().toString())){
				age_text.setText("");
			}
			
			
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
}
