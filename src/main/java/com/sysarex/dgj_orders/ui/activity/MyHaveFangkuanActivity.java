/*
 * Shows one loan disbursement record fetched by investId and lets the user fill in amount, term,
 * rate, start date, repayment type, a certificate image and up to three proof images, then submit
 * them. onInit reads the intent extras, binds the views and starts AsyLoadata, whose response goes
 * to bindviewData. bindviewData sets shenhe_flag and isEdit, which showEditStatus, show_imgAdd and
 * add_img read to lock or unlock the inputs. Picked photos come back through onActivityResult to
 * AsyUploadPic, which stores each URL in cardImg or img_url_list depending on isClickCertifacte.
 * commit checks the inputs into fields, asks for confirmation, and AsyCommit sends them; on code
 * 200 it raises GlobalFlag.is_fangkuan_success and closes the screen.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.example.doubledatepicker.ChooseDateTime;
import com.net.service.AuthJsonService;
import com.net.service.UploadFileService;
import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuApplyLoan;
import com.utils.DateUtil;
import com.utils.DatetimeUtil;
import com.utils.DialogUtil;
import com.utils.EdittextUtil;
import com.utils.JSONUtil;
import com.utils.KeyboardUtil;
import com.utils.LogUtil;
import com.utils.PhoneUtil;
import com.utils.RepaymentTypeUtil;
import com.utils.StringUtil;
import com.utils.TakePicUtil;
import com.utils.ToastUtil;

import java.sql.Date;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/***已放款**/
public class MyHaveFangkuanActivity extends BaseActivity implements  View.OnClickListener,View.OnTouchListener,ChooseDateTime.DateTimeListener,PopuApplyLoan.ResultListener{

	private static final String TAG = "MyHaveFangkuanActivity";
	private LinearLayout img_group;
	private ImageView add_img;
	private ImageView Id_card_img;
	private View  body;
	private CircularImage head_img;
	private TextView head_text;
	private TextView name_text;
	private TextView time_text;
	private TextView company_text;
	private TextView ID_tips_text;
	private EditText fangkuan_salary_edit;
	private EditText daikuan_term_edit,rate_edit;
	private TextView from_date_text;
	private TextView huankuan_text;
	private TextView commit_text;
	private TextView info_tips_text;
	
	private ChooseDateTime mChooseDateTime;
	private PopuApplyLoan mPopuApplyLoan;
	private JSONArray repaymentTypeArray;
	/**
	 * Starts at -1000, outside the server's -1/0/1 range, so show_info_tips hides the tip until a
	 * numeric authFlag arrives; being negative, it also lets a tap on Id_card_img open the picker.
	 */
	private int shenhe_flag = -1000;//-1 未通过，0 审核中，1通过
	/**
	 * Set to true by loadData and turned off once the review flag is 0 or 1, or after a successful
	 * submit; it decides whether inputs, delete icons, the add button and the submit button are
	 * usable.
	 */
	private boolean isEdit;
	
	private int loanId;
	private AuthJsonService   mAuthJsonService;
	/**
	 * The "images" array from the load response; when non-empty it takes precedence over the
	 * record's single "image" field.
	 */
	private JSONArray images;

	private AlertDialog dialog;
	private TakePicUtil  mTakePic;
	private String pictureURL;
	/**
	 * Set in onClick before the picker opens, so AsyUploadPic knows whether an uploaded picture
	 * replaces cardImg or is appended to img_url_list.
	 */
	private boolean isClickCertifacte;
	private String cardImg;
	/**
	 * Full image URLs shown as rows in img_group; show_imgAdd hides the add button when it holds
	 * exactly 3.
	 */
	private ArrayList<String> img_url_list;
	private String loan_name_str;
	private int repaymentType;
	private int term;
	/**
	 * amount, term and rate are written by commit from the inputs and read by AsyCommit on its
	 * background thread.
	 */
	private int amount;
	private double rate;
	
	private int  investId;
	/**
	 * Comma-joined proof URLs built by getCommitUrls, kept as a field so AsyCommit and its log can
	 * read it.
	 */
	private String commit_img_urls;
	/**
	 * Either java.sql.Date text from the server value or the string built in onDateTime, which has
	 * no zero padding.
	 */
	private String startTime;
	private String loanMobile;
	
	
	
	@Override
	protected int setContentView() {
		 
		return R.layout.my_have_fangkuan;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		 super.onInit(savedInstanceState);
		 mAuthJsonService = new AuthJsonService(mActivity);
		 // Loaded before loadData runs because bindviewData and huankuan_way both read
		 // repaymentTypeArray.
		 repaymentTypeArray = RepaymentTypeUtil.getRepaymentTypeData();
		 initParams();
		 initView();
		 loadData();
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			investId = bundle.getInt("investId");
			loan_name_str = bundle.getString("loan_name_str");
		}
		
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_gray_down, this);
		mHeadView.setCentreTextView("放款证明");
		mHeadView.hideRightBtn();
		
		
		Id_card_img = (ImageView) findViewById(R.id.Id_card_img);
		Id_card_img.setOnClickListener(this);
		img_group = (LinearLayout) findViewById(R.id.img_group);
		add_img = (ImageView) findViewById(R.id.add_img);
		add_img.setOnClickListener(this);
		
		body = (View)this.findViewById(R.id.body);
		// Kept invisible until AsyLoadata gets a non-null response, so an empty form is never
		// shown.
		body.setVisibility(View.INVISIBLE);
		head_img = (CircularImage)this.findViewById(R.id.head_img);
		head_text = (TextView)this.findViewById(R.id.head_text);
		name_text = (TextView)this.findViewById(R.id.name_text);
		name_text.setText("");
		time_text = (TextView)this.findViewById(R.id.time_text);
		time_text.setText("");
		company_text = (TextView)this.findViewById(R.id.company_text);
		company_text.setText("");
		ID_tips_text = (TextView)this.findViewById(R.id.ID_tips_text);
		
		fangkuan_salary_edit = (EditText)this.findViewById(R.id.fangkuan_salary_edit);
		
		
		
		daikuan_term_edit = (EditText)this.findViewById(R.id.daikuan_term_edit);
		from_date_text = (TextView)this.findViewById(R.id.from_date_text);
		from_date_text.setOnClickListener(this);
		huankuan_text= (TextView)this.findViewById(R.id.huankuan_text);
		huankuan_text.setOnClickListener(this);
		rate_edit= (EditText)this.findViewById(R.id.rate_edit);
		
		commit_text = (TextView)this.findViewById(R.id.commit_text);
		commit_text.setOnClickListener(this);
		
		
		body.setOnTouchListener(this);
		info_tips_text = (TextView)this.findViewById(R.id.info_tips_text);
		
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Reset to editable before each load; bindviewData may turn it off again from the review
		// flag.
		isEdit = true;
		new AsyLoadata(mActivity, "").execute();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.commit_text:
			commit();
			break;
			
		case R.id.from_date_text:
			show_date();
			break;
		case R.id.huankuan_text:
			huankuan_way();
			break;
			
		case R.id.Id_card_img:
			isClickCertifacte = true;
			// The certificate image can be re-picked only while the flag is negative, that is
			// before any review result or after a rejection.
			if(this.shenhe_flag<0){
				choose_photos();
			}
			break;
			
		case R.id.add_img:
			isClickCertifacte = false;
			choose_photos();
			break;
			
		case R.id.phone_call_img:
			phone_call( );
			break;

		default:
			break;
		}
		
	}
	private void show_date() {
		if( mChooseDateTime == null )
			mChooseDateTime = new ChooseDateTime(mActivity);
		
		mChooseDateTime.setDateTimeListener(this);
		mChooseDateTime.chooseYearMonthDay();
		
	}
	private void huankuan_way() {
		
		if( mPopuApplyLoan == null )
			mPopuApplyLoan = new PopuApplyLoan(mActivity, false);
		mPopuApplyLoan.setResultListener(this);
		// The popup is anchored on body, and the chosen item comes back through onResult.
		mPopuApplyLoan.setData(repaymentTypeArray,0);
		mPopuApplyLoan.showPopupWindow(body);
	}
	private void phone_call( ) {
		PhoneUtil.callPhone(mActivity, loanMobile+"");
		
	}

	public  void bindviewData(JSONObject invest) {
		if(invest!=null){
			String userAvatar = invest.optString("userAvatar");
			String loanUserName = invest.optString("loanUserName");
			
			int type = invest.optInt("type");
			loanId = invest.optInt("loanId");
			// loanTime is only shown formatted; startTime is the one date kept for the submit.
			long loanTime = invest.optLong("loanTime");
			long startTimeL = invest.optLong("startTime");
			// A zero or missing start time leaves startTime unset unless the user picks a date.
			if(startTimeL>0){
				startTime = new Date(startTimeL).toString();
			}
			
			String authFlag = invest.optString("authFlag");
			// A non-numeric authFlag leaves shenhe_flag at its earlier value, so the form stays
			// editable.
			if(StringUtil.isIntNum(authFlag)){
				int flag = Integer.parseInt(authFlag);
				shenhe_flag = flag;//0待审，1.通过，-1不通过
			}
			if(shenhe_flag >=0){
				isEdit = false;
			}
			
			show_info_tips();
			
			// This local shadows the amount field, which only commit sets; the server value is
			// used just to prefill the input.
			int amount = invest.optInt("loanAmount");
			repaymentType = invest.optInt("repaymentType");
			term = invest.optInt("term");
			
			String image = invest.optString("image");
			 cardImg = invest.optString("cardImg");
			 rate = invest.optDouble("rate");
			 loanMobile = invest.optString("loanMobile");
			mImgLoad.loadImg(Id_card_img, cardImg, R.drawable.add);
			LogUtil.d(TAG, "bindviewData==image is "+image);
			// With images ["a","b"] the list gets two entries; with none but an http "image" it
			// gets one; with neither it stays as it was and add_img only updates the add button.
			if(images!=null&&images.length()>0){
				img_url_list = JSONUtil.arrayToStringList(images);
				
			}else if(StringUtil.isHttpUrl(image)){
				
				img_url_list = new  ArrayList<String>();
				img_url_list.add(0, image);
			}
			add_img();
			
			head_img.setVisibility(View.GONE);
			head_text.setVisibility(View.GONE);
			if(StringUtil.isHttpUrl(userAvatar)){
				head_img.setVisibility(View.VISIBLE);
				mImgLoad.loadImg(head_img, userAvatar, R.drawable.default_head);
			}else{
					head_text.setBackgroundResource(R.drawable.circle_white_shape);
					head_text.setVisibility(View.VISIBLE);
			}
			name_text.setText("");
			// An intent-supplied name wins; only the loanUserName branch also fills head_text with
			// the first character of the name.
			if(StringUtil.checkStr(loan_name_str)){
				name_text.setText(loan_name_str+"");
			}else	if(StringUtil.checkStr(loanUserName)){
				
				String name = loanUserName+" - 个人消费贷";
				if(type==1){
					name = loanUserName+" - 企业经营贷";
				}
				name_text.setText(name);
				head_text.setText(loanUserName.substring(0, 1)+"");
			}
			time_text.setText(DatetimeUtil.format(loanTime));
			fangkuan_salary_edit.setText("");
			if(amount>0){
				fangkuan_salary_edit.setText(amount+"");
			}
			daikuan_term_edit.setText("");
			if(term>0){
				daikuan_term_edit.setText(term+"");
			}
			huankuan_text.setText(RepaymentTypeUtil.getLabelStr(repaymentTypeArray, repaymentType));
			from_date_text.setText(DateUtil.longToString(startTimeL, "yyyy年MM月dd日"));
			// optDouble gives NaN for a missing rate, and NaN >= 0 is false, so the rate input is
			// then left as it was.
			if(rate>=0){
				rate_edit.setText(rate+"");
			}
			// Runs last so the editable state reflects the shenhe_flag just parsed.
			showEditStatus();
		}
		
		
	}
	
	private void show_info_tips() {
		// -1, 0 and 1 get red, orange and green text; any other value, including the initial
		// -1000, hides the tip.
		if(-1==shenhe_flag){
			info_tips_text.setTextColor(Color.parseColor("#FF0000"));
			info_tips_text.setText("审核未通过，点击图片重新上传");
		}else if(shenhe_flag==0){
			info_tips_text.setTextColor(Color.parseColor("#FF6600"));
			info_tips_text.setText("您已提交放款证明，正在审核中");
		}else if(1==shenhe_flag){
			info_tips_text.setTextColor(Color.parseColor("#11CD6E"));
			info_tips_text.setText("审核通过");
		}else{
			info_tips_text.setVisibility(View.GONE);
		}
		
	}
	private void showEditStatus() {
		EdittextUtil.setEditTextEditable(daikuan_term_edit,	isEdit);
		EdittextUtil.setEditTextEditable(rate_edit,	isEdit);
		// Only clickability changes here; show_imgAdd decides whether the add button is visible.
		add_img.setClickable(isEdit);
		
		from_date_text.setClickable(isEdit);
		from_date_text.setEnabled(isEdit);
		
		huankuan_text.setClickable(isEdit);
		EdittextUtil.setEditTextEditable(fangkuan_salary_edit,	isEdit);
		if( isEdit ){
			commit_text.setVisibility(View.VISIBLE);
		}else{
			commit_text.setVisibility(View.GONE);
		}
		
	}
	private void choose_photos() {
		if(mTakePic==null)
			mTakePic = new TakePicUtil(mActivity);
		mTakePic.ShowPickDialog();
		
	}

	private void commit() {

		String fangkuan_salary_str=	fangkuan_salary_edit.getText().toString();
		String daikuan_term_str=	daikuan_term_edit.getText().toString();
		String rateStr = rate_edit.getText().toString();
		
		// The amount must be numeric and at least one proof URL must exist; rate and term fall
		// back to 0 when not numeric. For example, "1500.8" becomes amount 1500 because the cast
		// truncates.
		if(!StringUtil.isPointNum(fangkuan_salary_str)){
			ToastUtil.showToast(mActivity,0, "请输入放款金额", true);
		}else{
			
			commit_img_urls = getCommitUrls();
			if(!StringUtil.checkStr(commit_img_urls)){
				ToastUtil.showToast(mActivity,0, "请上传放款证明", true);
			}else{
				amount = (int) Double.parseDouble(fangkuan_salary_str);
				if(StringUtil.isPointNum(rateStr)){
					rate = Double.parseDouble(rateStr);
				}else{
					rate = 0;
				}
				
				if(StringUtil.isPointNum(daikuan_term_str) ){
					term = (int) Double.parseDouble(daikuan_term_str);
				}else{
					term = 0;
				}
				
				alertCommit();
			}
		}
		
	}

	/**
	 * Joins only http URLs, each followed by a comma, so two URLs give "u1,u2,"; a null or empty
	 * list returns null, which commit treats as no proof uploaded.
	 */
	private String getCommitUrls() {
		if(img_url_list!=null&&img_url_list.size()>0){
			StringBuilder  sb=  new StringBuilder();
			for (int i = 0; i < img_url_list.size(); i++) {
				String  img_url = img_url_list.get(i);
				
				if(StringUtil.isHttpUrl(img_url)){
					sb.append(img_url+",");
					
				}
			}
			return sb.toString();
		}
		
		return null;
		
		
	}

	private void alertCommit() {

		dialog = DialogUtil
				.showConfirmCancleDialog(mActivity,
						"放款证明将提交到后台工作人员核实，确定提交吗？",
						"确定",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The dialog is dismissed before the submit task starts.
								dialog.dismiss();
								new AsyCommit(mActivity, "").execute();
							}

						});
		
		
			
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:// 从相册获取
			// Both branches pass the path to showPicImg, which starts an upload only when checkStr
			// accepts the path.
			String pathFromPic = mTakePic.getBitmapFromPic2(data);

			LogUtil.d(TAG, "从相册获取==pathFromPic is "+pathFromPic);
			showPicImg(pathFromPic);

			break;
		case 2:// 从拍照获取

			String pathFromTakePic = mTakePic.getBitmapPath2(data);
			LogUtil.d(TAG, "从拍照获取==pathFromTakePic is "+pathFromTakePic);
			showPicImg(pathFromTakePic);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	private void showPicImg(String imgPath) {
		 
		if (StringUtil.checkStr(imgPath)) {
			new AsyUploadPic(mActivity, "", imgPath).execute();
		}

	}
	
	
	private class AsyUploadPic extends MyAsyncTask {

		String pic;
		protected AsyUploadPic(Context context, String title ,String pic) {
			super(context, title);
			this.pic= pic;

		}

		@Override
		protected Object doInBackground(Object... params) {
			
			return  new UploadFileService(mActivity).upload_pictures(pic);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "AsyUploadPic==result is "+result);
			JSONObject dataResult = (JSONObject) result;

			// The server message is toasted whatever the code; the picture is used only with code
			// 200 and a pictures array.
			if (dataResult != null) {
				int code = dataResult.optInt("code");
				JSONObject data = dataResult.optJSONObject("data");
				if (data != null) {
					String message = data.optString("message");

					JSONArray pictures = data.optJSONArray("pictures");
					pictureURL = data.optString("pictureURL");
					if(StringUtil.checkStr(message)){
						ToastUtil.showToast(mActivity,0, message, true);
					}

					// The full URL is pictureURL followed by the first entry of pictures, so
					// prefix "P" and ["x.jpg"] give "Px.jpg".
					if(200==code&&pictures!=null){
						String image = pictures.optString(0);
						if(isClickCertifacte){
							cardImg = pictureURL+	image;
							mImgLoad.loadImg(Id_card_img, cardImg, R.drawable.add);
						}else{
							addImgUrlToArray(pictureURL+	image);
							add_img();
						}
					
						
					}
					
				}
			}
			
		}

	}
	/**
	 * Rebuilds img_group from scratch, but only when the list has entries, so shrinking to zero
	 * never clears rows here.
	 */
	private void add_img() {
		show_imgAdd();
		if(this.img_url_list!=null&&img_url_list.size()>0){
			img_group.removeAllViews();
			for (int i = 0; i < img_url_list.size(); i++) {
				final String  url = img_url_list.get(i);
				
				
				final  View view = mInflater.inflate(R.layout.upload_img_item,null);
				ImageView img = (ImageView)view.findViewById(R.id.img);
				View del_img  = (View) view.findViewById(R.id.del_img);
				if(isEdit){
					del_img.setVisibility(View.VISIBLE);
				}else{
					del_img.setVisibility(View.GONE);
				}
				
				
				// The tag only gates the delete; the entry is removed by its captured URL value,
				// so deleting one row does not disturb the other rows' indexes.
				del_img.setTag(i);
				del_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int tag =(Integer) v.getTag();
						if(tag>=0){
							img_url_list.remove(url);
							img_group.removeView(view);
							show_imgAdd();
						}
						
					}
				});
				mImgLoad.loadImg(img, url, 0 );
				img_group.addView(view);
			}
			
		}
		
	}
	private void show_imgAdd() {
		// Exactly three images hide the add button; below that it is shown only while editable.
		if(this.img_url_list!=null&&img_url_list.size()==3){
			add_img.setVisibility(View.GONE);
		}else{
			if(isEdit){
				add_img.setVisibility(View.VISIBLE);
			}else{
				add_img.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates the list on first use and ignores blank URLs.
	 */
	private void addImgUrlToArray(String img_url){
		if(StringUtil.checkStr(img_url)){
			if(this.img_url_list==null){
				img_url_list = new ArrayList<String>();
			}
			img_url_list .add(img_url);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if(id != R.id.fangkuan_salary_edit || id != R.id.daikuan_term_edit || id != R.id.rate_edit){
			// Returning false lets the touch reach body's normal handling after the keyboard is
			// hidden.
			KeyboardUtil.hideBoard(mActivity, (ViewGroup) body);
		}
		return false;
	}
	
	private class AsyLoadata extends  MyAsyncTask{

		protected AsyLoadata(Context context, String title) {
			 super(context,title);
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			return mAuthJsonService.index2_getInvestInfo( investId);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null response leaves body hidden and the form unbound.
			if(result!=null){
				LogUtil.d(TAG, "loadData()=="
						+ "result is " + result);
				JSONObject data = (JSONObject)result;
				body.setVisibility(View.VISIBLE);
				// Stored before bindviewData runs because that method reads images to build
				// img_url_list.
				images = data.optJSONArray("images");
				bindviewData(data.optJSONObject("invest"));
				
			}
			
		}
		
	}
	private class AsyCommit extends  MyAsyncTask{

		protected AsyCommit(Context context, String title) {
			 super(context,title);
		}

		@Override
		protected Object doInBackground(Object... params) {
			 
			// Sends the values that commit, onDateTime and onResult stored, plus cardImg from the
			// latest certificate upload.
			return mAuthJsonService.index2_addInvestInfo( investId,amount,term, startTime, repaymentType, rate, commit_img_urls, cardImg);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "onPostExecute=="
					+ "commit_img_urls is " + commit_img_urls+",result is " +result);
			if(result!=null){
				
				int code =((JSONObject)result).optInt("code");
				String msg="提交失败";
				// On code 200 the form is locked, the global flag is raised for other screens and
				// the activity finishes; any other code only shows the failure toast, and a null
				// result shows nothing.
				if(200==code){
					msg="提交成功";
					isEdit = false;
					showEditStatus();
					GlobalFlag.is_fangkuan_success = true;
					finish();
				}
				ToastUtil.showToast(mActivity,0, msg, true);
			}
			
		}
		
		
	}
	@Override
	public void onDateTime(int year, int month, int day) {
		LogUtil.d(TAG,"year is "+year+",month is "+month+",day is "+day);
		
		// Adds 1 to the picker month, so year Y, month 2, day 5 shows as Y年3月5日 and sets startTime
		// to "Y-3-5".
		String textString = year+"年"+(month+1)+"月"+day+"日";
		startTime = (year+"-"+(month+1)+"-"+day);
		from_date_text.setText(textString);
		
	}

	@Override
	public void onResult(int type, String name, int value) {
		// The numeric code is kept for the submit while only the label is shown.
		this.repaymentType = value;
		huankuan_text.setText(name+"");
		
	}
	}
