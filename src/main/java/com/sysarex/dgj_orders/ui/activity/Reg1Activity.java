/*
 * First registration step. Once code_img has been laid out, a picture code sized to that view is
 * fetched; its response supplies agentId and the image. verifyPhone needs at least 4 characters of
 * picture code and a valid phone number, then AsySendRegCode sends the number, the picture code
 * and agentId. Success starts a 60-second countdown, and failure fetches a new picture. Typing a
 * 6-digit SMS code enables the next button. The button runs AsyRegister with the stored phone_num,
 * and success forwards to Reg2Activity. phone_num, picVerifyCode and agentId are shared between
 * these steps through fields.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.constants.ActivityRecord;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.Base64Util;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 注册第一步：图形验证码 + 手机号获取短信验证码，验证码正确即注册，之后到Reg2Activity设置名称和密码
 */
public class Reg1Activity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private static final String TAG = "Reg1Activity";

    private EditText phone_edit;
    private EditText verify_code_edit;
    private TextView next_text;
    private UserJsonService mUserJsonService;
    private TextView verify_text;
    /**
     * Set only in verifyPhone, so registration uses the number the SMS was requested for, even if
     * phone_edit was edited afterwards.
     */
    private String phone_num;
    private String verify_num;
    private MyCount myCount;
    private EditText code_edit;
    private ImageView code_img;
    /**
     * width and height stay 0 until the first layout pass in getPicVerifyCode. A refresh by tap
     * before then would ask for a 0 by 0 image.
     */
    private int width;
    private int height;
    /**
     * Replaced by every picture-code response, so the SMS request always carries the id of the
     * picture currently shown.
     */
    private String agentId;
    private String verifyCodePic;
    private String picVerifyCode;

    @Override
    protected int setContentView() {
        return R.layout.reg1;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mUserJsonService=new UserJsonService(mActivity);
        ActivityRecord.loginList.add(mActivity);
        initView();
        getPicVerifyCode();
    }

    private void initView(){
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("注册");
        mHeadView.hideRightTextView();
        phone_edit= (EditText) findViewById(R.id.phone_edit);

        // 登录页带过来的手机号
        Bundle bundle = getIntent().getExtras();
        String num = bundle == null ? null : bundle.getString("user_phone");
        // The number passed in is used only if it is a valid mobile number.
        if (StringUtil.isMobileNO(num)) {
            phone_edit.setText(num);
        }

        verify_code_edit= (EditText) findViewById(R.id.verify_code_edit);
        next_text= (TextView) findViewById(R.id.next_text);
        next_text.setOnClickListener(this);
        // Stays disabled until afterTextChanged sees a valid 6-digit code.
        next_text.setClickable(false);
        verify_text= (TextView) findViewById(R.id.verify_text);
        verify_text.setOnClickListener(this);
        verify_code_edit.addTextChangedListener(this);

        findViewById(R.id.code_ll).setOnClickListener(this);
        code_img= (ImageView)findViewById(R.id.code_img);
        code_edit= (EditText) findViewById(R.id.code_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_text:
                nextVerify();
                break;
            case R.id.verify_text:
                verifyPhone();
                break;
            case R.id.leftImg:
                finish();
                break;
            case R.id.code_ll:
                // Tapping the picture area fetches a new picture and a new agentId.
                new AsyGetPicVerifyCode().execute();
                break;
        }
    }

    private void nextVerify(){
        verify_num = verify_code_edit.getText().toString();
        // Only emptiness is checked here; the 6-digit and phone checks are what made the button
        // clickable.
        if(!StringUtil.checkStr(verify_num)){
            ToastUtil.showToast(mActivity, 0, "验证码不能为空哟~", true);
            return;
        }
        new AsyRegister(mActivity,"正在注册...").execute();
    }

    private void verifyPhone(){
        picVerifyCode=code_edit.getText().toString();
        // Fewer than 4 characters is refused and also replaces the picture, so the user retries
        // against a fresh one.
        if (null==picVerifyCode||picVerifyCode.length()<4){
            ToastUtil.showToast(mActivity, 0, "请输入正确的图形验证码哟~", true);
            new AsyGetPicVerifyCode().execute();
            return;
        }

        phone_num= phone_edit.getText().toString();
        if(!StringUtil.isMobileNO(phone_num)){
            ToastUtil.showToast(mActivity, 0, "请输入正确的手机号码哟~", true);
            return;
        }
        new AsySendRegCode(mActivity,"获取验证码...").execute();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String code=s.toString();

        // The button is reset on every change and re-enabled only if all three conditions hold.
        // For example, "12345" or "12345a" leaves it disabled, while "123456" enables it once
        // phone_num is a valid number.
        next_text.setSelected(false);
        next_text.setClickable(false);
        if (StringUtil.isNumeric(code) && code.length()==6&&StringUtil.isMobileNO(phone_num)) {
            next_text.setSelected(true);
            next_text.setClickable(true);
        }
    }

    private void startCountTime() {
        // Runs 60 000 ms with a tick every 1 000 ms. The seconds shown use integer division, so 59
        // 999 ms left shows 59.
        myCount = new MyCount(60000, 1000);
        myCount.start();
    }

    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verify_text.setText("获取验证码");
            verify_text.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verify_text.setText("还有" + millisUntilFinished / 1000 + "秒");
            // Turned off again on every tick, so no second SMS can be requested during the
            // countdown; onFinish turns it back on.
            verify_text.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick or finish callback touches the views after the screen is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        myCount = null;
    }

    // 发送注册短信验证码（带图形验证码和签名）
    private class AsySendRegCode extends MyAsyncTask {

        protected AsySendRegCode(Context ctx, String tip) {
            super(ctx, tip);
        }

        @Override
        protected Object doInBackground(Object... values) {
            return mUserJsonService.user2_sendRegCode(phone_num,picVerifyCode,agentId);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Unboxed directly, so user2_sendRegCode must return a non-null Boolean. On failure
            // the picture and agentId are replaced before the next try.
            if((Boolean) result){
                ToastUtil.showToast(mActivity, 0, "短信验证码已发送", true);
                startCountTime();
            }else{
                new AsyGetPicVerifyCode().execute();
            }
        }
    }

    // 注册：手机号 + 短信验证码，成功后保存登录信息，去设置名称和密码
    private class AsyRegister extends MyAsyncTask {

        protected AsyRegister(Context ctx, String tip) {
            super(ctx, tip);
        }

        @Override
        protected Object doInBackground(Object... values) {
            return mUserJsonService.user2_register(phone_num,verify_num);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A failed registration does nothing here beyond what MyAsyncTask does.
            if((Boolean) result){
                IntentUtil.activityForward(mActivity,Reg2Activity.class,null,true);
            }
        }
    }

    /**
     * A plain AsyncTask that passes the response JSON straight to the UI thread.
     */
    private class AsyGetPicVerifyCode extends AsyncTask<Void,Void,JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            return mUserJsonService.user_getPicVerifyCode(width,height);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if(jsonObject==null){
                return;
            }
            agentId=jsonObject.optString("agentId");
            verifyCodePic=jsonObject.optString("verifyCodePic");
            // If the Base64 text does not decode, or the bytes are not an image, the previous
            // picture stays.
            byte[] bytes=Base64Util.generateImage(verifyCodePic);
            if(bytes!=null){
                Bitmap bitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                if(bitmap!=null){
                    code_img.setImageBitmap(bitmap);
                }
            }
        }
    }

    // 布局完成后按code_img的实际宽高取第一张图形验证码
    private void getPicVerifyCode() {
        ViewTreeObserver observer = code_img.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so only the first layout pass fetches a picture;
                // without this, every relayout would request a new one.
                code_img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height=code_img.getHeight();
                width=code_img.getWidth();
                LogUtil.d(TAG,"getPicVerifyCode()==width is "+width+",height is "+height);
                new AsyGetPicVerifyCode().execute();
            }
        });
    }
}
