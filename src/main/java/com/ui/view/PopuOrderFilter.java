/*
 * Shows a full-screen order filter popup with eight numeric text boxes, which form four min/max
 * ranges, and six single-choice grids. It reports the chosen filter through ResultListener. The
 * constructor loads the six option arrays before building the window, because building the window
 * creates one adapter per grid from those arrays. Grid taps land in onItemClick, which stores the
 * picked item's "value" in a field. The submit button parses the text boxes and sends them
 * together with those stored choices, the reset button clears everything and sends zeros, and both
 * buttons then close the window.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.db.OrderData;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.OrdersFilterAdapter;
import com.utils.StringUtil;

import org.json.JSONArray;

/**
 * Acts as the item-click listener for all six grids; onItemClick tells them apart by the grid's
 * view id.
 */
public class PopuOrderFilter implements AdapterView.OnItemClickListener{
	private static final String TAG = "PopuOrderFilter";
	private Activity mContext;
	private PopupWindow poup;
	/**
	 * Must be set through setResultListener before the user taps submit or reset, since both call
	 * it without a null check.
	 */
	private ResultListener mResultListener;
	
	/**
	 * The eight range fields are written only on submit, from the text boxes; reset clears the
	 * boxes but not these values, and the next submit overwrites them anyway.
	 */
	private int minAmount;//用户期望贷款最小金额
	private int maxAmount;//用户期望贷款最大金额
	private int minPrice;//单笔收益最小 金额
	private int maxPrice;//单笔收益最大 金额
	private int minTerm;//借款期限最小值
	private int maxTerm;//借款期限最大值
	private int minUserAge;//用户年龄
	private int maxUserAge;//用户年龄
	/**
	 * The six choice fields start at 0, change in onItemClick and return to 0 in resetData. They keep their last value
	 * between shows and are sent unchanged on submit.
	 */
	private int workingIdentity;
	private int incomeType;
	private int guaranteeWill;
	private int socialSecurityFlag;
	private int housingFund;
	private int acceptHighRate;
	
	private EditText dk_salary_min_text,dk_salary_max_text,order_price_min_text,order_price_max_text,dk_term_min_text,dk_term_max_text;
	private EditText dk_age_min_text,dk_age_max_text;
	
	private MyGridView workingIdentify_gridview,diya_gridview,society_gridview,housingfound_gridview,salary_way_gridview,high_rate_gridview;
	private JSONArray workingIdentifyArray,diyaArray,societyArray,housingfoundArray,salaryWayArray,highRateArray;
	private OrdersFilterAdapter mWorkingIdentifyAdapter,mDiyaAdapter,mSocietyAdapter,mHousingfoundAdapter,mSalaryWayAdapter,mHighRateAdapter;
	private LayoutInflater mInflater;
	
	public PopuOrderFilter(Activity context){
		this.mContext=context;
		
		// Read once here. Each entry is a JSON object whose "value" becomes the filter code when
		// that grid item is tapped.
		this.workingIdentifyArray=OrderData.getWorkingIdentifyArray();
		this.diyaArray=OrderData.getDiyaArray();
		this.societyArray=OrderData.getSocietyArray();
		this.housingfoundArray=OrderData.getHousingfoundArray();
		this.salaryWayArray=OrderData.getSalaryWayArray();
		this.highRateArray=OrderData.getHighRateArray();
		
		mInflater=LayoutInflater.from(this.mContext);
		// Built here so that the text boxes, grids and adapters exist before any call to
		// showPopupWindow.
		poup=initPopuptWindow();
	}
	public void setResultListener(ResultListener listener){
		this.mResultListener=listener;
	}

	public interface ResultListener {
		public void onResult(int minAmount,int maxAmount,int minPrice,int maxPrice,int minTerm,int maxTerm,int minUserAge,int maxUserAge,int workingIdentity,int incomeType,int guaranteeWill,int socialSecurityFlag,int housingFund,int acceptHighRate,boolean isReset);
	}
	
	
	private PopupWindow initPopuptWindow() {
		View mRoot = mInflater.inflate(R.layout.popu_order_filter, null);
		
		// The window is focusable and sized to the whole screen, so the layout's root fills the
		// screen and receives the taps handled at the end of this method.
		PopupWindow mPop = new PopupWindow(mRoot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// Setting a background drawable lets the window react to outside touches and the back key;
		// the empty BitmapDrawable draws nothing.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setOutsideTouchable(true);
		mPop.setTouchable(true);
		
		dk_salary_min_text=(EditText)mRoot.findViewById(R.id.dk_salary_min_text);
		dk_salary_max_text=(EditText)mRoot.findViewById(R.id.dk_salary_max_text);
		order_price_min_text=(EditText)mRoot.findViewById(R.id.order_price_min_text);
		order_price_max_text=(EditText)mRoot.findViewById(R.id.order_price_max_text);
		dk_term_min_text=(EditText)mRoot.findViewById(R.id.dk_term_min_text);
		dk_term_max_text=(EditText)mRoot.findViewById(R.id.dk_term_max_text);
		dk_age_min_text=(EditText)mRoot.findViewById(R.id.dk_age_min_text);
		dk_age_max_text=(EditText)mRoot.findViewById(R.id.dk_age_max_text);
		
		workingIdentify_gridview=(MyGridView)mRoot.findViewById(R.id.workingIdentify_gridview);
		diya_gridview=(MyGridView)mRoot.findViewById(R.id.diya_gridview);
		society_gridview=(MyGridView)mRoot.findViewById(R.id.society_gridview);
		housingfound_gridview=(MyGridView)mRoot.findViewById(R.id.housingfound_gridview);
		salary_way_gridview=(MyGridView)mRoot.findViewById(R.id.salary_way_gridview);
		high_rate_gridview=(MyGridView)mRoot.findViewById(R.id.high_rate_gridview);
		
		mRoot.findViewById(R.id.saixuan_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String minAmountStr=dk_salary_min_text.getText().toString();
				// Blank or non-integer input falls back to 0 for each minimum and to -1 for each
				// maximum. For example, "" in the min box and "abc" in the max box send minAmount
				// 0 and maxAmount -1.
				minAmount=StringUtil.isIntNum(minAmountStr) ? Integer.parseInt(minAmountStr):0;
				String maxAmountStr=dk_salary_max_text.getText().toString();
				maxAmount=StringUtil.isIntNum(maxAmountStr) ? Integer.parseInt(maxAmountStr):-1;
				
				//单笔收益最小 金额
				String minPriceStr=order_price_min_text.getText().toString();
				minPrice=StringUtil.isIntNum(minPriceStr) ? Integer.parseInt(minPriceStr):0;
				String maxPriceStr=order_price_max_text.getText().toString();
				maxPrice=StringUtil.isIntNum(maxPriceStr) ? Integer.parseInt(maxPriceStr):-1;
				
				String minTermStr=dk_term_min_text.getText().toString();
				minTerm=StringUtil.isIntNum(minTermStr) ? Integer.parseInt(minTermStr):0;
				String maxTermStr=dk_term_max_text.getText().toString();
				maxTerm=StringUtil.isIntNum(maxTermStr) ? Integer.parseInt(maxTermStr):-1;
				
				
				String minAgeStr=dk_age_min_text.getText().toString();
				minUserAge=StringUtil.isIntNum(minAgeStr) ? Integer.parseInt(minAgeStr):0;
				String maxAgeStr=dk_age_max_text.getText().toString();
				maxUserAge=StringUtil.isIntNum(maxAgeStr) ? Integer.parseInt(maxAgeStr):-1;
				
				// Sends isReset false. The six choice values are the ones last stored by
				// onItemClick or resetData; they are not read back from the grids.
				mResultListener.onResult(minAmount, maxAmount, minPrice, maxPrice, minTerm, maxTerm, minUserAge, maxUserAge, workingIdentity, incomeType, guaranteeWill, socialSecurityFlag, housingFund, acceptHighRate,false);
				dissPoup();
			}
		});
		
		mRoot.findViewById(R.id.reset_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears all inputs and sends an all-zero result with isReset true before closing.
				resetData(true);
				dissPoup();
			}
		});
		
		bindviewData();
		
		// Taps on the root view itself, outside its child controls, close the window without
		// sending any result.
		mRoot.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dissPoup();
			}
		});
		return mPop;
	}

	
	/**
	 * Restores the first state: empty boxes, item 0 highlighted in every grid, and all six choice
	 * fields at 0. Each setSelect is followed by notifyDataSetChanged so the grid redraws its
	 * highlight. Submit sends -1 for an empty maximum, but this sends 0 for all fourteen values
	 * and passes isReset through as the last argument.
	 */
	private void resetData(boolean isReset){
		dk_salary_min_text.setText("");
		dk_salary_max_text.setText("");
		order_price_min_text.setText("");
		order_price_max_text.setText("");
		dk_term_min_text.setText("");
		dk_term_max_text.setText("");
		dk_age_min_text.setText("");
		dk_age_max_text.setText("");
		
		mWorkingIdentifyAdapter.setSelect(0);
		mWorkingIdentifyAdapter.notifyDataSetChanged();
		mDiyaAdapter.setSelect(0);
		mDiyaAdapter.notifyDataSetChanged();
		mSocietyAdapter.setSelect(0);
		mSocietyAdapter.notifyDataSetChanged();
		mHousingfoundAdapter.setSelect(0);
		mHousingfoundAdapter.notifyDataSetChanged();
		mSalaryWayAdapter.setSelect(0);
		mSalaryWayAdapter.notifyDataSetChanged();
		mHighRateAdapter.setSelect(0);
		mHighRateAdapter.notifyDataSetChanged();
		
		workingIdentity=incomeType=guaranteeWill=socialSecurityFlag=housingFund=acceptHighRate=0;
		mResultListener.onResult(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,isReset);
		
	}
	
	/**
	 * Each adapter starts with position 0 highlighted, the same state resetData restores.
	 * Registering this object on each grid routes every tap to onItemClick.
	 */
	private void bindviewData(){
		mWorkingIdentifyAdapter=new OrdersFilterAdapter(mContext, workingIdentifyArray);
		mWorkingIdentifyAdapter.setSelect(0);
		workingIdentify_gridview.setAdapter(mWorkingIdentifyAdapter);
		workingIdentify_gridview.setOnItemClickListener(this);
		
		mDiyaAdapter=new OrdersFilterAdapter(mContext, diyaArray);
		mDiyaAdapter.setSelect(0);
		diya_gridview.setAdapter(mDiyaAdapter);
		diya_gridview.setOnItemClickListener(this);
		
		mSocietyAdapter=new OrdersFilterAdapter(mContext, societyArray);
		mSocietyAdapter.setSelect(0);
		society_gridview.setAdapter(mSocietyAdapter);
		society_gridview.setOnItemClickListener(this);
		
		mHousingfoundAdapter=new OrdersFilterAdapter(mContext, housingfoundArray);
		mHousingfoundAdapter.setSelect(0);
		housingfound_gridview.setAdapter(mHousingfoundAdapter);
		housingfound_gridview.setOnItemClickListener(this);
		
		mSalaryWayAdapter=new OrdersFilterAdapter(mContext, salaryWayArray);
		mSalaryWayAdapter.setSelect(0);
		salary_way_gridview.setAdapter(mSalaryWayAdapter);
		salary_way_gridview.setOnItemClickListener(this);
		
		mHighRateAdapter=new OrdersFilterAdapter(mContext, highRateArray);
		mHighRateAdapter.setSelect(0);
		high_rate_gridview.setAdapter(mHighRateAdapter);
		high_rate_gridview.setOnItemClickListener(this);
	}
	
	
	 /**
     * 显示筛选窗口
     */
	public void showPopupWindow(View parent) {
    	// The animation style is set before showAtLocation so that it applies to this showing. The
    	// window is anchored at the bottom with no offset.
    	poup.setAnimationStyle(R.style.PopupAnimation);
		poup.showAtLocation(parent,Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * 关闭window
	 */
	private void dissPoup(){
		// Dismisses only a window that exists and is showing, so a second call does nothing.
		if(poup != null && poup.isShowing()){
			poup.dismiss();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each branch reads the tapped position's "value" with optInt, which gives 0 when the key
		// is absent, and then moves that grid's highlight. The pairs do not follow the names: diya
		// fills guaranteeWill and salary_way fills incomeType. Example: tapping position 2 in the
		// society grid sets socialSecurityFlag to the "value" of societyArray entry 2 and
		// highlights item 2. Taps from any other view id change nothing.
		if(parent.getId()==R.id.workingIdentify_gridview){
			workingIdentity=workingIdentifyArray.optJSONObject(position).optInt("value");
			mWorkingIdentifyAdapter.setSelect(position);
			mWorkingIdentifyAdapter.notifyDataSetChanged();
		}else if(parent.getId()==R.id.diya_gridview){
			guaranteeWill=diyaArray.optJSONObject(position).optInt("value");
			mDiyaAdapter.setSelect(position);
			mDiyaAdapter.notifyDataSetChanged();
		}else if(parent.getId()==R.id.society_gridview){
			socialSecurityFlag=societyArray.optJSONObject(position).optInt("value");
			mSocietyAdapter.setSelect(position);
			mSocietyAdapter.notifyDataSetChanged();
		}else if(parent.getId()==R.id.housingfound_gridview){
			housingFund=housingfoundArray.optJSONObject(position).optInt("value");
			mHousingfoundAdapter.setSelect(position);
			mHousingfoundAdapter.notifyDataSetChanged();
		}else if(parent.getId()==R.id.salary_way_gridview){
			incomeType=salaryWayArray.optJSONObject(position).optInt("value");
			mSalaryWayAdapter.setSelect(position);
			mSalaryWayAdapter.notifyDataSetChanged();
		}else if(parent.getId()==R.id.high_rate_gridview){
			acceptHighRate=highRateArray.optJSONObject(position).optInt("value");
			mHighRateAdapter.setSelect(position);
			mHighRateAdapter.notifyDataSetChanged();
		}
	}
	
	
    
}
