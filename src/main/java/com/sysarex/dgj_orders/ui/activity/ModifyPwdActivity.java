/*
 * Drives a password-change screen that first confirms the user by SMS. The user types the
 * characters from a server-supplied captcha image and a phone number to request a code, then
 * submits the six-digit code. On a response code of 200, the returned data is saved as login info
 * and ModifyPwd2Activity opens. The captcha is loaded once the image view has a measured size,
 * reloaded on tap or failure, and its agentId is sent back with the SMS request. The AsyncTask
 * subclasses share the activity's fields, and a 60-second CountDownTimer locks the request button
 * between sends.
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
import com.db.service.UserDataService;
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
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private static final String TAG = "ModifyPwdActivity";

    /**
     * Prefilled with the stored user phone when that number passes isMobileNO.
     */
    private EditText phone_num_text;
    private TextView verify_text;
    private EditText verify_code_edit;
    private TextView next_text;
    private MyCount myCount;
    private UserJsonService mUserJsonService;
    /**
     * Stored by verifyPhone only after it passes isMobileNO. It is used by the SMS request; the
     * code check sends only verify_num.
     */
    private String phone_num;
    private String verify_num;
    private ImageView code_img;
    private EditText code_edit;
    /**
     * Measured size of code_img, set in the layout callback and sent with every captcha request.
     * Both are 0 until the first layout.
     */
    private int width;
    private int height;
    /**
     * Replaced on every captcha fetch and sent with the SMS request, tying the typed characters to
     * the image last shown.
     */
    private String agentId;
    private String verifyCodePic;
    private String picVerifyCode;

    @Override
    protected int setContentView() {
        return R.layout.modify_pwd;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mUserJsonService=new UserJsonService(mActivity);
        // Added to the shared login list that other screens can finish as a group.
        ActivityRecord.loginList.add(mActivity);
        initView();
        // Needs code_img, so it must follow initView.
        getPicVerifyCode();
    }

    private void initView(){
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("修改密码");
        mHeadView.hideRightTextView();
        phone_num_text= (EditText) findViewById(R.id.phone_num_text);

        String num = new UserDataService(mActivity).getUserPhone();
        if (StringUtil.isMobileNO(num)) {
            phone_num_text.setText(num);
        }


        verify_code_edit= (EditText) findViewById(R.id.verify_code_edit);
        verify_code_edit.addTextChangedListener(this);
        next_text= (TextView) findViewById(R.id.next_text);
        next_text.setOnClickListener(this);
        // Disabled until afterTextChanged sees a valid code.
        next_text.setClickable(false);
        verify_text= (TextView) findViewById(R.id.verify_text);
        verify_text.setOnClickListener(this);

        // Tapping the captcha area reloads the image.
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
                LogUtil.d(TAG,"R.id.code_ll==width is "+width+",height is "+height);
                new AsyGetPicVerifyCode().execute();
                break;
        }
    }
    private void nextVerify(){
        //跳转到修改密码
        verify_num = verify_code_edit.getText().toString();
        // Only emptiness is checked here; the six-digit check happens in afterTextChanged, which
        // enables this button.
        if(!StringUtil.checkStr(verify_num)){

            ToastUtil.showToast(mActivity, 0, "验证码不能为空哟~", true);
            return;
        }
        new AsyCommitVerifyCode(mActivity,"正在验证...").execute();

    }
    private void verifyPhone(){
        //验证图形验证码是否成功
        picVerifyCode=code_edit.getText().toString();
        // Fewer than four captcha characters is rejected and a new image is fetched.
        if (null==picVerifyCode||picVerifyCode.length()<4){
            ToastUtil.showToast(mActivity, 0, "请输入正确的图形验证码哟~", true);
            new AsyGetPicVerifyCode().execute();
            return;
        }
        phone_num = phone_num_text.getText().toString();
        // An invalid phone number stops the request but keeps the current captcha.
        if(!StringUtil.isMobileNO(phone_num)){
            ToastUtil.showToast(mActivity, 0, "请输入正确的手机号码哟~", true);
            return;
        }
        //异步请求
        new AsySendVerifyCode(mActivity,"获取验证码...").execute();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String pwd2=s.toString();

        next_text.setSelected(false);
        next_text.setClickable(false);
        // Only the SMS code itself is checked: exactly six digits, e.g. "654321" enables Next and
        // "65432" does not. Unlike the recovery screen, the phone number is not checked here.
        if (StringUtil.isNumeric(pwd2) && pwd2.length()==6) {
            next_text.setSelected(true);
            next_text.setClickable(true);

        }
    }

    private void startCountTime() {
        // 60000 ms in total at 1000 ms ticks, giving one label update per second.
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
            LogUtil.d(TAG, "倒计时==millisUntilFinished is " + millisUntilFinished);
            // Whole seconds via integer division, e.g. 30999 ms shows 30.
            verify_text.setText("还有" + millisUntilFinished / 1000 + "秒");
            verify_text.setClickable(false);
        }
    }
    private class AsySendVerifyCode extends MyAsyncTask {

        /**
         * Sole constructor.
         *
         * @param ctx 上下文对象
         * @param tip 执行该异步任务的话 , 页面显示的提示框的提示内容
         */
        protected AsySendVerifyCode(Context ctx, String tip) {
            super(ctx, tip);
        }

        @Override
        protected Object doInBackground(Object... values) {
            // Sends the phone number, typed captcha and stored agentId to the server's SMS
            // endpoint.
            return mUserJsonService.user2_sendVCode3(phone_num,picVerifyCode,agentId);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // On a false result, a new captcha image is loaded for the next attempt.
            boolean result2=(boolean)result;
            if(result2){
                ToastUtil.showToast(mActivity, 0, "短信验证码已发送", true);
                // The countdown begins only after a successful send.
                startCountTime();
            }else{
                new AsyGetPicVerifyCode().execute();
            }


        }
    }
    //验证验证码
    private class AsyCommitVerifyCode extends MyAsyncTask {

        /**
         * Sole constructor.
         *
         * @param ctx 上下文对象
         * @param tip 执行该异步任务的话 , 页面显示的提示框的提示内容
         */
        protected AsyCommitVerifyCode(Context ctx, String tip) {
            super(ctx, tip);
        }

        @Override
        protected Object doInBackground(Object... values) {
            // Only the SMS code is sent; the phone number is not included.
            return mUserJsonService.user2_verifyVcode3(verify_num);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The background result is a JSONObject. A null one ends the handler without a toast.
            JSONObject jsonObject = (JSONObject) result;

            if (null == jsonObject) {
                return;
            }
            // The result's code decides what happens next, and the message from its data object is
            // shown in every case.
            int code = jsonObject.optInt("code");

            JSONObject json = jsonObject.optJSONObject("data");

            String message = json.optString("message");
            ToastUtil.showToast(mActivity, 0, message + " ", true);

            switch (code) {
                // On 200 the data object is saved as login info before ModifyPwd2Activity opens
                // without extras. Any other code leaves the user on this screen after the toast.
                case 200:
                    //保存用户数据到本地
                    mUserJsonService.saveLoginInfo(json);
                    //成功
                    IntentUtil.activityForward(mActivity, ModifyPwd2Activity.class, null, true);
                    break;
                default:
                    break;

            }
        }
    }

    private class AsyGetPicVerifyCode extends AsyncTask<Void,Void,JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Requests a captcha sized to code_img. The response holds the Base64 image and
            // agentId.
            JSONObject jsonObject=mUserJsonService.user_getPicVerifyCode(width,height);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null response keeps the current image and agentId.
            if(jsonObject==null){
                return;
            }
            agentId=jsonObject.optString("agentId");
            verifyCodePic=jsonObject.optString("verifyCodePic");
            // Base64 text to bytes, then to a bitmap. A null at either step leaves the old image,
            // though agentId is already updated.
            byte[] bytes=Base64Util.generateImage(verifyCodePic);
            if(bytes!=null){
                Bitmap bitmap;
                bitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                if(bitmap!=null){
                    code_img.setImageBitmap(bitmap);
                }
            }

        }

    }
    private void getPicVerifyCode() {

        // Defers the first load until layout, since the view's size is 0 before it is measured.
        ViewTreeObserver observer = code_img.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取到了宽高之后一定要记得移除监听哦
                code_img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //获取了宽高之后才能进行可能的改变大小操作，否则值会为0
                height=code_img.getHeight();
                width=code_img.getWidth();
                LogUtil.d(TAG,"getPicVerifyCode()==width is "+width+",height is "+height);
                // The only automatic fetch. Later ones come from taps on code_ll or from failures.
                new AsyGetPicVerifyCode().execute();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not write to verify_text after destruction.
        if (myCount != null) {
            myCount.cancel();

        }
        myCount = null;
    }
}
