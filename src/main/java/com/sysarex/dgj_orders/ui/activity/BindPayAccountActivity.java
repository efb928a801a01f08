/*
 * Collects an Alipay payee name and account, asks for confirmation, then submits them through
 * PartnerJsonService.setAlipayInfo in a background task. On success it shows a toast, posts a
 * MyEvenMessage with code 1 carrying the account through EventBusUtil, and goes back.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.net.service.PartnerJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.listener.MyEvenMessage;
import com.ui.view.HeadView;
import com.ui.view.MyAsyncTask;
import com.utils.DialogUtil;
import com.utils.EventBusUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

/**
 * Description: <绑定支付宝><br>
 **/
@Route(path = "/partner/BindPayAccountActivity")
public class BindPayAccountActivity extends BaseActivity implements View.OnClickListener {
    private PartnerJsonService mPartnerJsonService;

    private EditText name_edit, account_edit;
    private String alipayName, alipayAccount;
    /**
     * Held in a field so that the confirm button's listener can dismiss its own dialog.
     */
    private android.app.AlertDialog dialog;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mPartnerJsonService = new PartnerJsonService(mActivity);

        initView();
    }

    private void initView() {
        // This local wraps R.id.head_view and hides any field of the same name within this method.
        HeadView mHeadView = new HeadView(findViewById(R.id.head_view));
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("绑定付款支付宝");
        mHeadView.hideRightBtn();

        name_edit = (EditText) findViewById(R.id.name_edit);
        account_edit = (EditText) findViewById(R.id.account_edit);

        View bindcommit_text = findViewById(R.id.bindcommit_text);
        bindcommit_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.bindcommit_text:
                bindCommit();
                break;
        }
    }

    private void bindCommit() {
        // Stored in fields rather than passed to the task, which reads them in doInBackground.
        alipayName = name_edit.getText().toString();
        alipayAccount = account_edit.getText().toString();

        // The name is checked first, so when both fields are empty only the name prompt appears;
        // nothing is sent until both pass StringUtil.checkStr.
        if (!StringUtil.checkStr(alipayName)) {
            ToastUtil.showToast(mActivity, 0, "请输入收款人姓名", true);
            return;
        } else if (!StringUtil.checkStr(alipayAccount)) {
            ToastUtil.showToast(mActivity, 0, "请输入正确的提款支付宝账号", true);
            return;
        }

        dialog = DialogUtil.showConfirmCancleDialog(mActivity, "确认无误提交？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                new AsyReq(mActivity, null).execute();

            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.bind_pay_account;
    }

    private class AsyReq extends MyAsyncTask {
        protected AsyReq(Context ctx, String des) {
            super(ctx, des);
        }

        @Override
        protected Object doInBackground(Object... objects) {
            return mPartnerJsonService.setAlipayInfo(alipayName, alipayAccount);
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // A false result shows nothing here and leaves the screen open with the values
            // entered.
            if ((Boolean) obj) {
                ToastUtil.showToast(mActivity, 0, "绑定成功", true);
                EventBusUtil.post(new MyEvenMessage(1, alipayAccount));
                onBackPressed();
            }
        }
    }
}
