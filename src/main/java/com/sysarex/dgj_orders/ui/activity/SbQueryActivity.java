/*
 * Social-security lookup screen for one city, whose login form is built from the server's
 * description of that city. loadData hides the content and fetches the city's field labels,
 * message, captcha image and sendBack token. The first, second and third rows and the captcha row
 * are shown or hidden to match. Tapping query_sb_text checks the visible fields and sends them
 * with city and sendBack; the key/value rows returned are listed in sbDataGroup. The city starts
 * as the GPS city and is replaced in onResume when SbQueryChooseCityActivity has left a choice in
 * UserData.choose_sb_city.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.UserData;
import com.db.service.UserDataService;
import com.net.service.SbQueryJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.Base64Util;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社保查询登录界面
 * @ClassName: SbQueryActivity 
 */
public class SbQueryActivity extends BaseActivity implements View.OnClickListener{
	private SbQueryJsonService mSbQueryJsonService;
	/**
	 * Empty string, never null, after initView when no GPS city is stored; it is sent with every
	 * request.
	 */
	private String city;
	private int getVerifyCode;
	/**
	 * first, second and third are field labels from loginPage, and an empty label hides its row;
	 * sendBack is overwritten by each login or captcha response and passed back with the query.
	 */
	private String first,second,third,img,sendBack;
	private String firstInput,secondInput,thirdInput,verCodeInput;
	private View page_content_ll,first_ll,second_ll,third_ll,code_ll,code_r_ll;
	private TextView rightText,firstText,secondText,thirdText,verifyCodeText,getCodeText,query_sb_text,sb_msg_text;
	private EditText firstEdit,secondEdit,thirdEdit,verifyCodeEdit;
	private LinearLayout sbDataGroup;
	private ImageView verifyCodeImg;
	/**
	 * Set from loginPage; decides both whether the captcha row is shown and whether querySb
	 * requires a code.
	 */
	private boolean needVerifyCode;
	
	/**
	 * AsyLoadData uses these to choose its request and how to handle the result.
	 */
	private static final int get_sb_login_type = 1;//1.获取社保登陆信息 
	private static final int get_verifycode_type = 2;//2.获取验证码信息
	private static final int querysb_login_type = 3;//3.获取社保查询信息
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		city = new UserDataService(mActivity).getGPSCity();
		mSbQueryJsonService = new SbQueryJsonService(mActivity);
		initView();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A city picked in the choose-city screen arrives through this static field; the form is
		// reloaded for it.
		if (StringUtil.checkStr(UserData.choose_sb_city)){
			city = UserData.choose_sb_city;
			rightText.setText("" + city);
			loadData();
			// Cleared so that later resumes do not reload the same city again.
			UserData.choose_sb_city = null;
		}
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("社保查询");
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setOnClickListener(this);
		if (StringUtil.checkStr(city)){
			rightText.setText("" + city);
		}else{
			city = "";
			rightText.setText("城市");
		}
	
		ImageView topImg = (ImageView) findViewById(R.id.topImg);
		int w = ScreenUtil.getWidth(mActivity);
		// Keeps the banner at a 750:190 ratio; multiplying first avoids the integer 190/750 giving
		// 0. For a width of 1080, the height is 1080 * 190 / 750 = 273.
		topImg.setLayoutParams(new LinearLayout.LayoutParams(w, w * 190 / 750));
		
		page_content_ll = findViewById(R.id.page_content_ll);
		first_ll = findViewById(R.id.first_ll);
		second_ll = findViewById(R.id.second_ll);
		third_ll = findViewById(R.id.third_ll);
		code_ll = findViewById(R.id.code_ll);
		code_r_ll = findViewById(R.id.code_r_ll);
		firstText = (TextView) findViewById(R.id.firstText);
		secondText = (TextView) findViewById(R.id.secondText);
		thirdText = (TextView) findViewById(R.id.thirdText);
		getCodeText = (TextView) findViewById(R.id.getCodeText);
		verifyCodeText = (TextView) findViewById(R.id.verifyCodeText);
		query_sb_text = (TextView) findViewById(R.id.query_sb_text);
		query_sb_text.setOnClickListener(this);
		sb_msg_text = (TextView) findViewById(R.id.sb_msg_text);
		firstEdit = (EditText) findViewById(R.id.firstEdit);
		secondEdit = (EditText) findViewById(R.id.secondEdit);
		thirdEdit = (EditText) findViewById(R.id.thirdEdit);
		verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEdit);
		verifyCodeImg = (ImageView) findViewById(R.id.verifyCodeImg);
		verifyCodeImg.setOnClickListener(this);
		sbDataGroup = (LinearLayout) findViewById(R.id.sbDataGroup);
	}
	
	
	@Override
	protected void loadData() {
		super.loadData();
		// Stays invisible until a non-null login response arrives, so a failed load leaves the
		// form hidden.
		page_content_ll.setVisibility(View.INVISIBLE);
		new AsyLoadData(mActivity, null , get_sb_login_type).execute();
	}

	private void showVerifyCode(){
		if (!StringUtil.checkStr(img)){
			return;
		}
		// Removes the data-URI prefix so that only base64 text reaches the decoder.
		img = img.replace("data:image/jpg;base64,", "");
		byte[] bytes = Base64Util.generateImage(img);
		if (bytes != null){
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
			if (bitmap != null){
				// A missing image or one that fails to decode leaves the previous captcha in
				// place.
				verifyCodeImg.setBackground(new BitmapDrawable(getResources(), bitmap));
			}
		}
	}
	
	private void showSbQueryInfo(JSONArray array) {
		// An empty or missing result returns before removeAllViews, so rows from an earlier query
		// remain.
		if (array == null || array.length() <= 0){
			return;
		}
		sbDataGroup.removeAllViews();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			String key = json.optString("key");
			String value = json.optString("value");
			View v = mInflater.inflate(R.layout.order_detail_key_value, null);
			TextView key_text = (TextView) v.findViewById(R.id.key_text);
			TextView value_text = (TextView) v.findViewById(R.id.value_text);
			ImageView value_image = (ImageView) v.findViewById(R.id.value_image);
			// The shared key/value row layout includes an image that is not used here.
			value_image.setVisibility(View.GONE);
			key_text.setText(""+ key);
			value_text.setText(""+ value);
			sbDataGroup.addView(v);
	 	}
	}
	
	private class AsyLoadData extends MyAsyncTask{
		/**
		 * One of the three type constants; it picks both the service call and the result handling.
		 */
		int type ;
		protected AsyLoadData(Context context, String message ,int type) {
			super(context, message);
			this.type = type;
		}
		@Override
		protected Object doInBackground(Object... objs) {
			if (get_sb_login_type == type){
				return mSbQueryJsonService.socialSecurity_login(city);
			}
			if (get_verifycode_type == type){
				return mSbQueryJsonService.socialSecurity_verCode(city);
			}
			if (querysb_login_type == type){
				// Uses the inputs and verCodeInput saved by querySb, plus the current sendBack.
				return mSbQueryJsonService.socialSecurity_search(city,verCodeInput,firstInput,secondInput,thirdInput,sendBack);
			}
			return null;
		}
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null service result is ignored for every type.
			if (result == null){
				return;
			}
			if (get_sb_login_type == type){
				page_content_ll.setVisibility(View.VISIBLE);
				showSbLoginInfo((JSONObject) result);
			}
			if (get_verifycode_type == type){
				JSONObject json = (JSONObject) result;
				// A new captcha also brings a new sendBack, which the next query must use.
				img = json.optString("img");
				sendBack = json.optString("sendBack");
				showVerifyCode();
			}
			if (querysb_login_type == type){
				// Query results are cast to JSONArray and login or captcha results to JSONObject,
				// so the service must return those types.
				showSbQueryInfo((JSONArray) result);
			}
		}
	}

	/**
	 * Applies the login-page description: it stores the captcha and token, then shows each
	 * labelled field with its label and a hint; if loginPage is missing, the rows keep their
	 * previous state.
	 */
	private void showSbLoginInfo(JSONObject json) {
		img = json.optString("img");
		sendBack = json.optString("sendBack");
		getVerifyCode = json.optInt("getVerifyCode");
		showVerifyCode();
		JSONObject loginPage = json.optJSONObject("loginPage");
		if (loginPage != null){
			first = loginPage.optString("first");
			second = loginPage.optString("second");
			third = loginPage.optString("third");
			String message = loginPage.optString("message");
			needVerifyCode = loginPage.optBoolean("needVerifyCode");
			if (StringUtil.checkStr(first)){
				first_ll.setVisibility(View.VISIBLE);
				firstText.setText(""+ first);
				firstEdit.setHint("请输入" + first);
			}else{
				first_ll.setVisibility(View.GONE);
			}
			if (StringUtil.checkStr(second)){
				second_ll.setVisibility(View.VISIBLE);
				secondText.setText(""+ second);
				secondEdit.setHint("请输入" + second);
			}else{
				second_ll.setVisibility(View.GONE);
			}
			if (StringUtil.checkStr(third)){
				third_ll.setVisibility(View.VISIBLE);
				thirdText.setText(""+ third);
				thirdEdit.setHint("请输入" + third);
			}else{
				third_ll.setVisibility(View.GONE);
			}
			
			// An empty string, not a placeholder, when there is no message.
			sb_msg_text.setText(""+ (StringUtil.checkStr(message) ? message : ""));
			
			code_ll.setVisibility(needVerifyCode ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftImg) {
			finish();
		}else if (v.getId() == R.id.rightText) {
			// The chosen city comes back through UserData.choose_sb_city and is read in onResume.
			IntentUtil.activityForward(mActivity, SbQueryChooseCityActivity.class, null, false);
		}else if (v.getId() == R.id.query_sb_text) {
			querySb();
		}else if (v.getId() == R.id.verifyCodeImg) {
			// Tapping the captcha image fetches a new one.
			new AsyLoadData(mActivity, null , get_verifycode_type).execute();
		}
		
	}

	/**
	 * Checks only the fields whose labels are non-empty, in the order first, second, third,
	 * captcha, and stops at the first empty one with a toast naming it.
	 */
	private void querySb() {
		if (StringUtil.checkStr(first)){
			firstInput = firstEdit.getText().toString();
			if (!StringUtil.checkStr(firstInput)){
				ToastUtil.showToast(mActivity, 0 , "请输入" + first, true);
				return;
			}
		}
		if (StringUtil.checkStr(second)){
			secondInput = secondEdit.getText().toString();
			if (!StringUtil.checkStr(secondInput)){
				ToastUtil.showToast(mActivity, 0 , "请输入" + second, true);
				return;
			}
		}
		if (StringUtil.checkStr(third)){
			thirdInput = thirdEdit.getText().toString();
			if (!StringUtil.checkStr(thirdInput)){
				ToastUtil.showToast(mActivity, 0 , "请输入" + third, true);
				return;
			}
		}
		if (needVerifyCode){
			verCodeInput = verifyCodeEdit.getText().toString();
			if (!StringUtil.checkStr(verCodeInput)){
				ToastUtil.showToast(mActivity, 0 , "请输入验证码", true);
				return;
			}
		}
		// Sends the request only after every check has passed.
		new AsyLoadData(mActivity, null , querysb_login_type).execute();
	}
	
	@Override
	protected int setContentView() {
		return R.layout.sb_query_login;
	}

	
}
