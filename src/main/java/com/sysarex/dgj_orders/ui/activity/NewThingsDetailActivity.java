/*
 * Shows the detail of one order, identified by the order_id extra. On start and on each new intent
 * it fetches the detail JSON in the background through OrdersJsonService and binds its "data"
 * object to the header fields and to four optional verification sections. When the detail carries
 * a mobile number, the action button dials it. Otherwise the button shows the price and, after a
 * confirm dialog, a second background task claims the order and then reloads and rebinds the
 * detail. Both tasks read the shared orderId field, so it must be set before either runs.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.DateUtil;
import com.utils.DialogUtil;
import com.utils.StringUtil;

import org.json.JSONObject;

public class NewThingsDetailActivity extends BaseActivity {
    private static final String TAG = "NewThingsDetailActivity";
    private ScrollView rootView;//根布局
    private TextView name;//姓名
    private TextView loan_amount;//额度
    private TextView city;//城市
    private TextView job;//身份
    private TextView sex;//性别
    private TextView age;//年龄
    private ImageView phoneButton;//电话图标
    private TextView phoneNumber;//电话号码
    private TextView grabOrder;//抢单按钮

    private TextView id_card;//身份证号
    private TextView zhima_xinyong;//芝麻信用评分
    private TextView zhima_certification;//芝麻认证通过
    private LinearLayout idLl;//身份证认证信息栏目
    private TextView idEthnic;//民族
    private TextView idSex;//性别
    private TextView idAge;//年龄
    private TextView idAddress;//地址
    private LinearLayout socialLl;//社保认证信息栏目
    private TextView socialType;//人员类别
    private TextView socialBase;//社保缴纳基数
    private TextView socialTime;//连续缴纳时间
    private TextView socialCompany;//缴费单位名称
    private LinearLayout phoneLl;//手机认证信息栏目
    private TextView phoneCompany;//手机运营商
    private TextView phonePackage;//手机套餐
    private TextView phoneCurrentConsumption;//当月话费
    private TextView phoneBalance;//话费余额
    private LinearLayout drivingLicenseLl;//驾驶证认证信息栏目
    private TextView drivingLicenseLicense;//车牌
    private TextView drivingLicenseCarType;//品牌型号
    private TextView drivingLicenseCarBrand;//车辆类型
    private TextView drivingLicenseDate;//注册日期

    /**
     * Kept in a field because the confirm listener is built before the dialog exists and needs
     * this reference to dismiss it.
     */
    private Dialog dialog;

    /**
     * The order key sent by both requests. It stays 0 until initParams reads an extra, and getInt
     * also yields 0 when the bundle lacks "order_id".
     */
    private int orderId;
    private OrdersJsonService mOrdersJsonService;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Must run before the task starts, since OrderDetailAsy reads orderId in doInBackground.
        initParams(getIntent().getExtras());
        mOrdersJsonService = new OrdersJsonService(mActivity);
        // Views are bound before the load starts so bindData never sees null fields when the
        // result arrives.
        initView();
        // First load; its result is passed to bindData.
        new OrderDetailAsy(mActivity, null).execute();
    }

    public void initView() {
        findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootView = (ScrollView) findViewById(R.id.root_view);
        name = (TextView) findViewById(R.id.name);
        loan_amount = (TextView) findViewById(R.id.loan_amount);
        city = (TextView) findViewById(R.id.city);
        job = (TextView) findViewById(R.id.job);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        phoneButton = (ImageView) findViewById(R.id.phone_button);
        phoneNumber = (TextView) findViewById(R.id.phone_number);
        grabOrder = (TextView) findViewById(R.id.grab_order);
        id_card = (TextView) findViewById(R.id.id_card);
        zhima_xinyong = (TextView) findViewById(R.id.zhima_xinyong);
        zhima_certification = (TextView) findViewById(R.id.zhima_certification);
        idLl = (LinearLayout) findViewById(R.id.id_certification_ll);
        idEthnic = (TextView) findViewById(R.id.certification_ethnic);
        idSex = (TextView) findViewById(R.id.certification_sex);
        idAge = (TextView) findViewById(R.id.certification_age);
        idAddress = (TextView) findViewById(R.id.certification_address);
        socialLl = (LinearLayout) findViewById(R.id.social_certification_ll);
        socialType = (TextView) findViewById(R.id.certification_social_type);
        socialBase = (TextView) findViewById(R.id.certification_social_base);
        socialTime = (TextView) findViewById(R.id.certification_social_time);
        socialCompany = (TextView) findViewById(R.id.certification_social_company);
        phoneLl = (LinearLayout) findViewById(R.id.phone_certification_ll);
        phoneCompany = (TextView) findViewById(R.id.certification_phone_company);
        phonePackage = (TextView) findViewById(R.id.certification_phone_package);
        phoneCurrentConsumption = (TextView) findViewById(R.id.certification_phone_current_consumption);
        phoneBalance = (TextView) findViewById(R.id.certification_phone_balance);
        drivingLicenseLl = (LinearLayout) findViewById(R.id.driving_license_ll);
        drivingLicenseLicense = (TextView) findViewById(R.id.certification_driving_license_license);
        drivingLicenseCarType = (TextView) findViewById(R.id.certification_driving_license_car_type);
        drivingLicenseCarBrand = (TextView) findViewById(R.id.certification_driving_license_car_brand);
        drivingLicenseDate = (TextView) findViewById(R.id.certification_driving_license_date);
    }

    /**
     * Handles reuse of this activity for another order: it replaces orderId from the new extras,
     * scrolls back to the top, then reloads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        initParams(intent.getExtras());
        // Scrolling to the top keeps a previously viewed order's scroll offset from carrying over.
        if (rootView != null) {
            rootView.scrollTo(0, 0);
        }
        new OrderDetailAsy(mActivity, null).execute();
    }

    /**
     * Missing extras leave orderId unchanged, so a new intent without extras reloads the order
     * already shown.
     */
    private void initParams(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        orderId = bundle.getInt("order_id");
    }

    /**
     * Null data, as when the response has no "data" object, leaves the screen untouched. The four
     * sections are only ever made visible here and never hidden, so a section shown for an earlier
     * load stays visible after a reload.
     */
    @SuppressLint("SetTextI18n")
    private void bindData(JSONObject data) {
        if (data == null) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        name.setText(data.optString("userName"));
        loan_amount.setText(data.optString("amount"));
        city.setText(data.optString("city"));
        job.setText(data.optString("workingIdentityStr"));
        sex.setText("性别： " + data.optString("sex"));
        age.setText("年龄： " + data.optString("age"));
        id_card.setText("身份证号： " + data.optString("identityCardId"));
        // optInt gives 0 when "price" is absent or not numeric.
        final int price = data.optInt("price");
        View.OnClickListener mOnClickListener = null;
        // A mobile number that passes StringUtil.checkStr switches both the phone icon and the
        // action button to dialing. Otherwise the button becomes the paid claim action.
        if (StringUtil.checkStr(data.optString("mobile"))) {
            final String phone = data.optString("mobile");
            phoneNumber.setText("立即联系");
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            };
            phoneButton.setOnClickListener(mOnClickListener);
            grabOrder.setOnClickListener(mOnClickListener);
            grabOrder.setText("拨打电话");
        } else {
            // The price is the single format argument. For example, price 5 is inserted into the
            // new_things_button_text resource.
            grabOrder.setText(String.format(getString(R.string.new_things_button_text), price));
            grabOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // price is captured as final so the listener shows the amount from this bind,
                    // not a later one.
                    showGetOrderNotice(price);
                }
            });
        }
        // The score text and the certification label appear only when a score string passes
        // checkStr.
        if (StringUtil.checkStr(data.optString("zmxyScore"))) {
            zhima_xinyong.setText("芝麻信用： " + data.optString("zmxyScore"));
            zhima_certification.setVisibility(View.VISIBLE);
        }
        // Each section is shown only when its completion flag is above 0. A missing flag reads as
        // 0 and keeps the section as laid out.
        if (data.optInt("identityComplete") > 0) {
            idLl.setVisibility(View.VISIBLE);
            String ethnic = data.optString("nation");
            // Empty values fall back to "未知" so the label is never left bare.
            idEthnic.setText("民族： " + (StringUtil.isEmpty(ethnic) ? "未知" : ethnic));
            idAge.setText("年龄： " + data.optString("idAge"));
            String idSexStr = data.optString("idSex");
            idSex.setText("性别： " + (StringUtil.isEmpty(idSexStr) ? "未知" : idSexStr));
            String address = data.optString("address");
            idAddress.setText("地址： " + (StringUtil.isEmpty(address) ? "未知" : address));
        }
        if (data.optInt("sbComplete") > 0) {
            socialLl.setVisibility(View.VISIBLE);
            // With org.json, optString turns a JSON null into the text "null", so a null
            // sbKeepingType shows as "未知". The replace acts on any "null" substring within the
            // value.
            socialType.setText("缴存人员类别： " + data.optString("sbKeepingType").replace("null", "未知"));
            socialBase.setText("社保缴纳基数： " + data.optString("sbAmount").replace("null", "未知"));
            socialCompany.setText("缴费单位名称： " + data.optString("sbCompanyName").replace("null", "未知"));
            socialTime.setText("连续缴纳月数： " + data.optString("sbContinue").replace("null", "未知"));
        }
        if (data.optInt("phoneComplete") > 0) {
            phoneLl.setVisibility(View.VISIBLE);
            phoneCompany.setText("手机运营商： " + data.optString("phoneBalance"));
            phonePackage.setText("手机套餐： " + data.optString("phonePackage"));
            phoneCurrentConsumption.setText("当月话费： " + data.optString("phoneBill"));
            phoneBalance.setText("话费余额： " + data.optString("phoneBalance"));
        }
        if (data.optInt("driverLicenseComplete") > 0) {
            drivingLicenseLl.setVisibility(View.VISIBLE);
            drivingLicenseCarBrand.setText("车辆类型： " + data.optString("brandModel"));
            drivingLicenseCarType.setText("品牌型号： " + data.optString("type"));
            drivingLicenseLicense.setText("车牌： " + data.optString("diverLicenseCarNumber"));
            // A missing registerDate reaches DateUtil.longToDate as 0.
            drivingLicenseDate.setText("注册日期： " + DateUtil.longToDate(data.optLong("registerDate")));
        }
    }

    /**
     * 弹出抢单提醒框
     */
    public void showGetOrderNotice(int price) {
        // The message embeds the price; price 5 gives "您将要消费5个兔币". Confirming dismisses the dialog
        // before starting GetOrderAsy.
        dialog = DialogUtil.showConfirmCancleDialog(mActivity,
                "您将要消费" + price + "个兔币", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        new GetOrderAsy(mActivity, null).execute();
                    }
                });
    }

    /**
     * Claims the current order through index2_investLoan(orderId, 1), off the UI thread.
     */
    public class GetOrderAsy extends MyAsyncTask {
        protected GetOrderAsy(Context context, String tag) {
            super(context, tag);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mOrdersJsonService.index2_investLoan(orderId, 1);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Any JSONObject result counts as success here; its contents are not inspected. Any
            // other result shows nothing.
            if (result instanceof JSONObject) {
                JSONObject json = (JSONObject) result;
                Toast.makeText(mContext, "抢单成功", Toast.LENGTH_LONG).show();
                // Reloads the detail so bindData can switch the button to the dialing mode if the
                // detail now includes a mobile number.
                new OrderDetailAsy(mActivity, null).execute();
            }
        }
    }

    /**
     * Loads the detail for orderId and hands the "data" object to bindData.
     */
    public class OrderDetailAsy extends MyAsyncTask {

        protected OrderDetailAsy(Context context, String tag) {
            super(context, tag);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mOrdersJsonService.getNewThingsOrderDetail(orderId);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof JSONObject) {
                JSONObject json = (JSONObject) result;
                // optJSONObject returns null when "data" is absent or not an object, and bindData
                // then returns early.
                JSONObject data = json.optJSONObject("data");
                bindData(data);
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_new_things_detail;
    }
}
