/*
 * Shows a partner's balance and level-1 and level-2 earnings, parsed from the routed userInfo
 * JSON. It loads the withdrawal status and a page of bill records on a background task. It lets
 * the user withdraw the whole balance or exchange part of it. Both server requests go through
 * AsyLoaddata: its req_type picks the service call in doInBackground and the UI update in
 * onPostExecute. The shared fields type and amount must be set before invent_withdraw runs,
 * because the task reads them on the background thread. The payout account can be refreshed by an
 * event of type 1 or by GlobalFlag, which is checked in onResume.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.constants.GlobalFlag;
import com.net.service.PartnerJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.listener.MyEvenMessage;
import com.ui.listener.MyTextWatcher;
import com.ui.view.HeadView;
import com.ui.view.MyAsyncTask;
import com.utils.DatetimeUtil;
import com.utils.DialogUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/partner/GetCashActivity")
public class GetCashActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GetCashActivity";

    /**
     * Request selectors for AsyLoaddata: 1 loads the status and bill records, 2 submits a
     * withdrawal or an exchange.
     */
    private static final int req_detailrecord_type = 1;
    private static final int req_withdrawals_type = 2;

    private View body;
    private LinearLayout detail_record_group;
    private View achievement_ll;

    private TextView salary_text;
    private TextView getcash_setting_text1;
    private TextView getcash_setting_text2;
    private TextView classa_text;
    private TextView classb_text;
    private TextView getcash_text;
    private TextView exchange_text;

    private double currentAmount;
    /**
     * Whole-unit exchange amount, set from the dialog or from an event of type 2; a withdrawal
     * leaves it unchanged.
     */
    private int amount;
    private String alipayUserAccount;
    private PartnerJsonService mPartnerJsonService;
    private AlertDialog mDialog;
    private int type;//1:提现   2：兑换

    private boolean inWithdraw;//是否有正在提现中的记录


    /**
     * Filled by ARouter.inject in onInit; showUserInfo parses it for the balance, the earnings and
     * the payout account.
     */
    @Autowired
    String userInfo;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mPartnerJsonService = new PartnerJsonService(mActivity);
        // Injection has to run before initView, because showUserInfo reads userInfo there; if
        // userInfo is rejected, currentAmount stays 0 and both buttons only show the low-balance
        // toast.
        ARouter.getInstance().inject(this);
        initView();
        loadData();
    }

    private void initView() {
        HeadView h = new HeadView(findViewById(R.id.head_view));
        h.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        h.setCentreTextView("合伙人业绩");
        h.hideRightBtn();

        body = findViewById(R.id.body);
        // Kept invisible until the first task finishes, when onPostExecute makes it visible.
        body.setVisibility(View.INVISIBLE);

        salary_text = (TextView) findViewById(R.id.salary_text);
        getcash_setting_text1 = (TextView) findViewById(R.id.getcash_setting_text1);
        getcash_setting_text2 = (TextView) findViewById(R.id.getcash_setting_text2);

        classa_text = (TextView) findViewById(R.id.classa_text);
        classb_text = (TextView) findViewById(R.id.classb_text);


        getcash_text = (TextView) findViewById(R.id.getcash_text);
        getcash_text.setOnClickListener(this);
        exchange_text = (TextView) findViewById(R.id.exchange_text);
        exchange_text.setOnClickListener(this);

        achievement_ll = findViewById(R.id.achievement_ll);
        detail_record_group = (LinearLayout) findViewById(R.id.detail_record_group);

        showUserInfo();
    }

    private void showUserInfo() {
        if (!StringUtil.checkStr(userInfo)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(userInfo);
            // optDouble gives NaN for a missing key rather than throwing, so the catch only
            // handles a userInfo string that is not valid JSON.
            double levelaIncome = jsonObject.optDouble("totalLevel1Income");
            double levelbIncome = jsonObject.optDouble("totalLevel2Income");
            String alipayUserName = jsonObject.optString("alipayUserName");
            alipayUserAccount = jsonObject.optString("alipayUserAccount");
            currentAmount = jsonObject.optDouble("currentAmount");
            salary_text.setText("" + currentAmount);
            classa_text.setText("一级业绩：￥" + levelaIncome);
            classb_text.setText("二级业绩：￥" + levelbIncome);
            showPayAccountSetting();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示提现按钮状态
     */
    private void showGetcashTextStatus() {
        // inWithdraw comes from the status call in doInBackground, or is set after a successful
        // withdrawal; the disabled button blocks a second request.
        if (inWithdraw) {
            getcash_text.setText("提现进行中…");
            getcash_text.setBackgroundResource(R.drawable.corner_gray_btn_bg);
            getcash_text.setClickable(false);
            getcash_text.setEnabled(false);
        } else {
            getcash_text.setText("立即提现");
            getcash_text.setBackgroundResource(R.drawable.corner_blue_btn_bg);
            getcash_text.setClickable(true);
            getcash_text.setEnabled(true);
        }
    }

    /**
     * 展示提现帐号
     */
    private void showPayAccountSetting() {
        // With no account, the second label becomes a link to the bind screen; its click listener
        // is only attached in this branch.
        if (StringUtil.checkStr(alipayUserAccount)) {
            getcash_setting_text1.setText("提现支付宝：" + alipayUserAccount);
            getcash_setting_text2.setVisibility(View.GONE);
        } else {
            getcash_setting_text1.setText("提现支付宝：未设置");
            getcash_setting_text2.setVisibility(View.VISIBLE);
            getcash_setting_text2.setOnClickListener(this);
        }
    }


    @Override
    protected void loadData() {
        super.loadData();

        AsyLoaddata asy = new AsyLoaddata(mActivity, null, req_detailrecord_type);
        // Only the first load shows the loading indicator, because isFirstLoading is cleared right
        // after.
        asy.setShowLoading(isFirstLoading);
        asy.execute();
        isFirstLoading = false;

    }

    private void showDetailRecord(Object obj) {
        // A null result on page 1 clears the list and hides the section; on later pages it keeps
        // the rows already shown.
        if (null == obj) {
            if (1 == page) {
                detail_record_group.removeAllViews();
                achievement_ll.setVisibility(View.GONE);
            }

            return;
        }

        JSONArray array = (JSONArray) obj;
        // A non-empty array advances page and appends rows, e.g. page 1 with 10 records moves page
        // to 2; an empty array clears the list on any page.
        if (array.length() > 0) {
            achievement_ll.setVisibility(View.VISIBLE);
            page++;
        } else {
            detail_record_group.removeAllViews();
            achievement_ll.setVisibility(View.GONE);
            return;
        }

        addDetailRecordView(array);
    }

    private void addDetailRecordView(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            View view = mInflater.inflate(R.layout.achievement_record_item, null);
            TextView time_text = (TextView) view.findViewById(R.id.time_text);
            TextView salary_text = (TextView) view.findViewById(R.id.salary_text);
            TextView desc_text = (TextView) view.findViewById(R.id.desc_text);

            // The divider is hidden under the last row of each batch: with 3 records, rows 0 and 1
            // show it and row 2 does not.
            view.findViewById(R.id.line_img).setVisibility((i == array.length() - 1) ? View.GONE : View.VISIBLE);

            JSONObject jsonObject = array.optJSONObject(i);
            String amount = jsonObject.optString("amount", "");
            long time = jsonObject.optLong("createTime");
            int type = jsonObject.optInt("type");
            int withdrawType = jsonObject.optInt("withdrawType");


            // Type 1 is income, shown green with a plus sign; any other type is an expense, shown
            // red, and withdrawType 1 chooses the withdrawal label over the exchange label.
            if (1 == type) {
                salary_text.setText("+" + amount);
                desc_text.setText("返利收入");
                salary_text.setTextColor(Color.parseColor("#89c837"));
            } else {
                salary_text.setText("-" + amount);
                salary_text.setTextColor(Color.parseColor("#f45145"));
                desc_text.setText((1 == withdrawType) ? "支付宝提现支出" : "兔币兑换支出");
            }
            time_text.setText("" + DatetimeUtil.getYMDTimeLocal1(time));
            detail_record_group.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.getcash_setting_text2:
                ARouter.getInstance().build("/partner/BindPayAccountActivity")
                        .greenChannel()
                        .navigation();
                break;
            case R.id.getcash_text:
                getcash();
                break;
            case R.id.exchange_text:
                exchange_rabbit();
                break;
        }
    }

    private void exchange_rabbit() {
        // The exchange needs a balance of at least 1 and a bound account; without an account the
        // user goes to the bind screen instead.
        if (currentAmount < 1) {
            ToastUtil.showToast(mActivity, 0, "余额不足，不能兑换兔币", true);
            return;
        }

        if (!StringUtil.checkStr(alipayUserAccount)) {
            ARouter.getInstance().build("/partner/BindPayAccountActivity")
                    .greenChannel()
                    .navigation();
            return;
        }

        DialogUtil.showExchangeRabbitDialog(mActivity, currentAmount);
    }

    private void getcash() {
        // The checks run in this order: balance below 1, then no account, then balance below 50;
        // e.g. 30.0 with a bound account gets the 50-minimum toast.
        if (currentAmount < 1) {
            ToastUtil.showToast(mActivity, 0, "余额不足，不能提现", true);
            return;
        }

        if (!StringUtil.checkStr(alipayUserAccount)) {
            ARouter.getInstance().build("/partner/BindPayAccountActivity")
                    .greenChannel()
                    .navigation();
            return;
        }

        if (currentAmount < 50) {
            ToastUtil.showToast(mActivity, 0, "提现金额满50元才可提取", true);
            return;
        }
        mDialog = DialogUtil.showGetcashDialog(mActivity, alipayUserAccount, currentAmount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog already holds the dialog returned by showGetcashDialog when this runs;
                // the confirmation sets type 1 and does not touch amount.
                mDialog.dismiss();
                type = 1;
                invent_withdraw();
            }
        });
    }


    /**
     * The task reads amount and type when it runs, so callers set both before this call.
     */
    public void invent_withdraw() {
        AsyLoaddata asy = new AsyLoaddata(mActivity, null, req_withdrawals_type);
        asy.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The account in GlobalFlag is used once and then cleared, so later resumes do not apply
        // it again.
        if (StringUtil.checkStr(GlobalFlag.alipayUserAccount)) {
            alipayUserAccount = GlobalFlag.alipayUserAccount;
            showPayAccountSetting();
            GlobalFlag.alipayUserAccount = null;
        }
    }

    private class AsyLoaddata extends MyAsyncTask {
        int req_type;

        protected AsyLoaddata(Context context, String string, int req_type) {
            super(context, string);
            this.req_type = req_type;
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            if (req_detailrecord_type == req_type) {
                // The detail request refreshes inWithdraw before fetching the bills for the
                // current page, so onPostExecute can draw the button state and the records
                // together.
                inWithdraw = mPartnerJsonService.withdraw_status();
                return mPartnerJsonService.invent_bill(page);
            } else if (req_withdrawals_type == req_type) {
                // This result is cast to Boolean in onPostExecute; an unknown req_type returns
                // null.
                return mPartnerJsonService.invent_withdraw(amount, type);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // The body is shown even when the request returned nothing.
            body.setVisibility(View.VISIBLE);

            if (req_detailrecord_type == req_type) {
                showGetcashTextStatus();
                showDetailRecord(object);
            } else if (req_withdrawals_type == req_type) {
                // A null or false result leaves the balance and the button unchanged.
                if (null == object || !(Boolean) object) {
                    return;
                }

                if (1 == type) {
                    inWithdraw = true;
                    showGetcashTextStatus();
                }

                ToastUtil.showToast(mActivity, 0, "提交成功", true);
                // Local deduction, e.g. 120.5 - 100 = 20.5; a withdrawal (type 1) takes the whole balance.
                currentAmount -= (1 == type) ? currentAmount : amount;
                salary_text.setText(String.valueOf(currentAmount));
            }
        }
    }

    /**
     * Builds an exchange dialog at 11/12 of the screen width, e.g. 990 px on a 1080 px screen. Its
     * content view is the second inflated layout, whose fields the listeners use.
     */
    public void showExchangeRabbitDialog(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view0 = activity.getLayoutInflater().inflate(R.layout.exchange_rabbit_dialog, null);
        dialog.setView(view0);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ScreenUtil.getWidth(activity) * 11 / 12, ViewGroup.LayoutParams.WRAP_CONTENT);

        final View view = activity.getLayoutInflater().inflate(R.layout.exchange_rabbit_dialog, null);
        window.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        final EditText salary_edit = (EditText) view.findViewById(R.id.salary_edit);
        final TextView rabbit_num_text = (TextView) view.findViewById(R.id.rabbit_num_text);
        salary_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Shows the typed text unchanged in the count label.
                rabbit_num_text.setText(s.toString());
            }
        });

        view.findViewById(R.id.confirm_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String salary = salary_edit.getText().toString();
                // On invalid input the dialog stays open; valid input is parsed into amount, with
                // type 2, before the request starts.
                if (!StringUtil.isIntNum(salary)) {
                    ToastUtil.showToast(activity, 0, "请输入兑换金额", true);
                    return;
                }

                dialog.dismiss();
                amount = Integer.parseInt(salary);
                type = 2;
                invent_withdraw();
            }
        });

        view.findViewById(R.id.cancle_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    protected int setContentView() {
        return R.layout.get_cash;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MyEvenMessage eventMsg) {
        super.handleEventMsg(eventMsg);

        // Type 1 carries the newly bound account String; type 2 carries an exchange amount that is
        // unboxed to int and submitted at once.
        if (1 == eventMsg.type) {
            alipayUserAccount = (String) eventMsg.obj;
            showPayAccountSetting();
        } else if (2 == eventMsg.type) {
            amount = (int) eventMsg.obj;
            type = 2;
            invent_withdraw();
        }
    }
}
