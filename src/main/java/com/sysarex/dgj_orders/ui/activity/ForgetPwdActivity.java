/*
 * Drives a two-step password-recovery screen. First the user types the characters from a
 * server-supplied captcha image and a phone number to request an SMS code. Then the user submits
 * that six-digit code to reach ModifyPwd2Activity. The captcha is first fetched after the image
 * view is laid out, so its measured size can go with the request, and it is fetched again on tap
 * or after a rejected attempt. The AsyncTask subclasses read and write the activity's fields, and
 * a 60-second CountDownTimer locks the request button between sends.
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

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private static final String TAG = "ForgetPwdActivity";

    private EditText phone_edit;
    private EditText verify_code_edit;
    private TextView next_text;
    private UserJsonService mUserJsonService;
    private TextView verify_text;
    /**
     * Phone number stored by verifyPhone once it passes isMobileNO. afterTextChanged and
     * AsyCommitVerifyCode read this stored value, not the edit field.
     */
    private String phone_num;
    private String verify_num;
    private MyCount myCount;
    private EditText code_edit;
    private ImageView code_img;
    /**
     * Pixel size of code_img, filled in by the layout callback in getPicVerifyCode and sent with
     * every captcha request. Both stay 0 until that first layout pass.
     */
    private int width;
    private int height;
    /**
     * Returned with each captcha image and overwritten on every fetch. It is sent back with the
     * SMS request, so it always belongs to the most recently loaded image.
     */
    private String agentId;
    private String verifyCodePic;
    private String picVerifyCode;

    @Override
    protected int setContentView() {
        return R.layout.forget_pwd;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mUserJsonService=new UserJsonService(mActivity);
        // Recorded in the shared login list so that a successful code check can finish this screen
        // together with the others listed there.
        ActivityRecord.loginList.add(mActivity);
        initView();
        // Must come after initView, because it reads code_img.
        getPicVerifyCode();
    }

    private void initView(){
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("找回密码");
        mHeadView.hideRightTextView();
        phone_edit= (EditText) findViewById(R.id.phone_edit);

        String num = new UserDataService(mActivity).getUserPhone();
        if (StringUtil.isMobileNO(num)) {
            phone_edit.setText(num);
        }


        verify_code_edit= (EditText) findViewById(R.id.verify_code_edit);
        next_text= (TextView) findViewById(R.id.next_text);
        next_text.setOnClickListener(this);
        // Next starts disabled; only afterTextChanged turns it on.
        next_text.setClickable(false);
        verify_text= (TextView) findViewById(R.id.verify_text);
        verify_text.setOnClickListener(this);
        verify_code_edit.addTextChangedListener(this);

        // Tapping the captcha area loads a fresh image.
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
    /**
     * Only emptiness is checked here. The six-digit rule is enforced by afterTextChanged, which is
     * what makes this button clickable.
     */
    private void nextVerify(){
        verify_num = verify_code_edit.getText().toString();
        if(!StringUtil.checkStr(verify_num)){
            ToastUtil.showToast(mActivity, 0, "验证码不能为空哟~", true);
            return;
        }
        //异步请求
        new AsyCommitVerifyCode(mActivity,"正在注册...").execute();

    }
    private void verifyPhone(){
        //验证图形验证码是否成功
        picVerifyCode=code_edit.getText().toString();
        // A captcha shorter than four characters is rejected and the image is reloaded, so the
        // user retries against a new one.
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
        // Runs only when both checks pass. A bad phone number returns without reloading the
        // captcha.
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
        // Re-evaluates the Next button on every edit of the SMS code field, starting from
        // disabled.
        String pwd2=s.toString();

        next_text.setSelected(false);
        next_text.setClickable(false);
        // Enables Next only for exactly six digits together with a valid stored phone number. For
        // example, "123456" enables it, while "12345" or "12a456" leave it off.
        if (StringUtil.isNumeric(pwd2) && pwd2.length()==6&&StringUtil.isMobileNO(phone_num)) {
            next_text.setSelected(true);
            next_text.setClickable(true);

        }
    }

    private void startCountTime() {
        // The timer runs 60000 ms in total with a tick every 1000 ms. The label counts down once
        // per second until onFinish makes the button clickable again.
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
            // Integer division gives whole seconds, e.g. 59400 ms shows 59.
            verify_text.setText("还有" + millisUntilFinished / 1000 + "秒");
            verify_text.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating verify_text after the screen is destroyed.
        if (myCount != null) {
            myCount.cancel();

        }
        myCount = null;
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
            // Requests the SMS code, sending the typed captcha and the agentId from the last
            // captcha fetch.
            return mUserJsonService.user2_forgetPassword(phone_num,picVerifyCode,agentId);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The background result is unboxed to a boolean. On false, a new captcha image is
            // loaded for the next attempt.
            boolean result2=(boolean)result;
            if(result2){
                ToastUtil.showToast(mActivity, 0, "短信验证码已发送", true);
                // The lockout starts only after the server accepts the request.
                startCountTime();
            }else{
                new AsyGetPicVerifyCode().execute();
            }


        }
    }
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
            // Checks the typed SMS code against the phone number stored when the code was
            // requested.
            return mUserJsonService.user2_verifyPasswordCode(phone_num,verify_num);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            boolean result2=(boolean)result;
            if(result2){

                //验证成功，跳转到下一个界面
                ActivityRecord.activityFinish(ActivityRecord.loginList);
                Bundle bundle=new Bundle();
                bundle.putBoolean("isforgetpwd",true);
                IntentUtil.activityForward(mActivity,ModifyPwd2Activity.class,bundle,true);
            }

        }
    }
    private class AsyGetPicVerifyCode extends AsyncTask<Void,Void,JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs off the main thread with the measured size. The response carries the Base64
            // image text and the agentId.
            JSONObject jsonObject=mUserJsonService.user_getPicVerifyCode(width,height);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null response keeps the previous image and agentId.
            if(jsonObject==null){
                return;
            }
            agentId=jsonObject.optString("agentId");
            verifyCodePic=jsonObject.optString("verifyCodePic");
           // Decodes the Base64 text to bytes. If that or the bitmap decode yields null, the old
           // image stays on screen, although agentId has already been replaced.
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

        // Waits for layout, because getWidth and getHeight return 0 before the view has been
        // measured.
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
                // This is the only automatic load. Later loads come from taps on code_ll or failed
                // requests.
                new AsyGetPicVerifyCode().execute();
            }
        });
    }




}
