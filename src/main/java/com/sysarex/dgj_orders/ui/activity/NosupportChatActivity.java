/*
 * Shows a fallback screen offering the other party's phone number instead of chat. The number
 * comes from the user_phone extra and is shown when present. Tapping the call text opens a confirm
 * dialog that dials it through PhoneUtil.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.DialogUtil;
import com.utils.PhoneUtil;
import com.utils.StringUtil;

/**
 * 不支持聊天界面
 */

public class NosupportChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null when the intent has no extras.
     */
    private String phone;
    private TextView phone_text;
    private AlertDialog dialog;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initparams();
        initView();
    }

    private void initparams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        phone = bundle.getString("user_phone");
    }

    private void initView() {
        // The header's left button registers this activity as its listener, so its clicks arrive
        // in onClick.
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("聊天详情");
        mHeadView.hideRightBtn();
        findViewById(R.id.phone_call_text).setOnClickListener(this);
        phone_text = (TextView) findViewById(R.id.phone_text);
        // Without a valid number, the layout's own text for phone_text stays in place.
        if (StringUtil.checkStr(phone)) {
            phone_text.setText("对方电话：" + phone);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.no_support_chat;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.phone_call_text:
                call_phone();
                break;
        }

    }

    private void call_phone() {
        // If no number was passed, string concatenation turns null into the text "null" in both
        // the message and the string handed to PhoneUtil.
        dialog = DialogUtil.showConfirmCancleDialog(mActivity, "确认拨打" + phone, "呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtil.callPhone(mActivity, "" + phone);
                // The dialog is dismissed only after the call request is made.
                dialog.dismiss();
            }
        });
    }
}
