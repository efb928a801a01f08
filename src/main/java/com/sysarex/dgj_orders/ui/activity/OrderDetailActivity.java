/*
 * Shows one loan order, loaded by the id in the launching intent. The user can grab the order,
 * accept or decline an exclusive offer, and later report the order, follow it, add remarks and
 * record the review and payout results. Every OrdersJsonService call runs inside the inner
 * AsyReqData task, and its request-type code picks both the service call and how the result is
 * handled. Request parameters travel in activity fields such as order_id, investId, enjoyOnly,
 * vipStatus, progressFlag, progressFlagStatus, progressFlagComment and comment, so each must be
 * set before its task starts. Most successful actions call loadData, which fetches the detail
 * again and repaints the screen through orderData. Dialogs, popups and a remark broadcast call
 * back into this activity to carry each flow on.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.db.UserData;
import com.db.service.HaveReadService;
import com.db.service.UserDataService;
import com.net.NetUrl;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.BubblePopup;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuChooseFailureCause;
import com.ui.view.PopuRedPacket;
import com.ui.view.PopuRedPacketSuccess;
import com.utils.ApplicationUtil;
import com.utils.ColorUtil;
import com.utils.DatetimeUtil;
import com.utils.DialogUtil;
import com.utils.IntentUtil;
import com.utils.MyCountDownTime;
import com.utils.PhoneUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;
import com.utils.TextUtil;
import com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,
        PopuChooseFailureCause.ResultListener, Handler.Callback, PopuRedPacket.ResultListener, PopuRedPacketSuccess.ResultListener {
    private final static String TAG = "OrderDetailActivity";

    /**
     * Request-type codes for AsyReqData. Each value selects one branch in doInBackground and one
     * in onPostExecute, so the values in this group must stay distinct.
     */
    private final static int order_data_req_type = 1;//订单详情请求
    private final static int qd_req_type = 2;//抢单请求
    private final static int belongs_qd_req_type = 3;//专享单抢单
    private final static int report_req_type = 4;//同行发单举报
    private final static int follow_req_type = 5;//关注请求
    private final static int mark_progress_req_type = 6;//标记进度结果结果
    private final static int write_remark_req_type = 7;//写备注请求
    private final static int delete_remark_req_type = 8;//删除备注请求
    /**
     * Handler message code, kept apart from the request types. handleMessage turns it into a
     * write_remark_req_type request.
     */
    private final static int write_remark_msgwhat = 111;
    private final static int td_qd_req_type = 9;//淘单抢单
    private final static int open_redPacket_req_type = 10;//拆红包请求
    private final static int seek_cost_type = 11;//请求淘单消耗兔币请求

    /**
     * Stage codes compared with the server's processFlag and sent back as progressFlag.
     * showAfterQdProgress maps the current stage to the next action the user can take.
     */
    private final static int qiangdan_result_type = 1;
    private final static int fangkuan_result_type = 5;
    private final static int shenghe_result_type = 6;

    /**
     * Result codes for processStatus and progressFlagStatus. Success is 1, failure is -1, and 0
     * means no result yet.
     */
    private final static int default_status = 0;
    private final static int success_status = 1;
    private final static int failure_status = -1;

    private OrdersJsonService mOrdersJsonService;
    private HaveReadService mHaveReadService;
    /**
     * Only one countdown exists at a time. showCountDownTime cancels the old one before starting a
     * new one, and onDestroy cancels the last one.
     */
    private MyCountDownTime mMyCountDownTime;
    /**
     * Built with this activity as its callback, so remark messages posted from MyReceiver are
     * handled in handleMessage.
     */
    private Handler mHandler;
    private MyReceiver mMyReceiver;

    /**
     * Passed unchanged to PopuChooseFailureCause.setData. Nothing in this activity changes it.
     */
    private int flag = 6;

    private PopuRedPacket mPopuRedPacket;
    private PopuRedPacketSuccess mPopuRedPacketSuccess;
    private PopuChooseFailureCause mPopuChooseFailureCause;
    private View bottom_progreresult_ll,qd_ll,body,root,dk_record_ll,police_warn_ll,beloning_pd_ll;
    private TextView choose_progressresult_text, name_text,workingIdentifyText, black_list_text, identifyText, company_text,
            sb_loan_amount_text,dk_amount_text,dk_term_text,transactioned_text, society_verify_text, phone_info_text,dk_record_text,vip_tips_text;
    private ImageView chat_img,phone_call_img,exclusive_price_img,share_price_img;
    private LinearLayout follow_progress_ll,
            detail_info_ll;
    private View navi_intro_ll,taodanTips,
            navi_view,exclusive_price_ll,share_price_ll,concerned_ll,td_ll;

    private TextView textview1, textview2, share_text1, share_text2,exclusiveOriginPriceText,originPriceText;
    private ImageView imgview1, imgview2, concerned_img;
    private TextView report_text, concerned_text,
            time1_text, time2_text, time3_text;// 剩余时间

    private ImageView company_img;

    private TextView exclusive_text1, exclusive_text2,
            exclusive_price_text, exclusive_order_price_text, share_price_text, invest_count_text,
            td_coin_text;
    private View exclusive_order_ll,can_exclusive_ll;

    private JSONObject vipObj;// 专享单信息
    /**
     * enjoyOnly 1 picks the exclusive price and 0 the shared price, and the grab request sends it.
     * vipStatus is read from the vip object and is overwritten just before a belongs_qd request: 1
     * to accept, -1 to decline.
     */
    private int vipStatus, promotionPrice, enjoyOnly = 1;

    private String userMobile, identityImg, companyName, workingIdentityStr, blackListType, amount, userName, userId,comment;
    /**
     * The code here also branches on loanType 2, priced by seekCostCoinCount, and loanType 3,
     * priced by the promotion fields.
     */
    private int loanType,isReport,hasEducationCertifyImg;// 贷款类型 loanType = 0 普通单（抢单），loanType = 1 专享单
    private long remainTime, invest_updateTime, invest_createTime,blackListTime;
    private String progressFlagComment;
    /**
     * investId is the key for report, follow, red-packet and progress requests. It comes from the
     * invest object or from the grab response.
     */
    private int status,hasWorkingCertifyImg, order_id, investId, similarLoanRecordCount, price,enjoyOnlyPrice,promotionEnjoyOnlyPrice, term, progressFollowId,
            socialSecurityVerify,hasIdentityImg, successLoan, investCount,rabbitCoin,seekCostCoinCount,blackListLevel;
    /**
     * processFlag and processStatus hold the server's current stage and result. progressFlag and
     * progressFlagStatus hold the stage and result about to be submitted; showAfterQdProgress and
     * the result dialog set them.
     */
    private int followFlag, processFlag, processStatus,progressFlag,progressFlagStatus;//processFlag 跟进状态
    private AlertDialog dialog, forward_dialog, mChooseProgressResultDialog,confirmQdDialog,rabbitNotEnoughDialog;
    private JSONArray info, process;
    private JSONObject optionsObj;
    private AlertDialog success_dialog, mFKConfirmDialog, mReportDialog, mDialog1, mCancleConcernedDialog;
    /**
     * needLoad makes onResume load once. It is set again before the payout-proof screen opens so
     * the order refreshes on return, and each finished task clears it. isSelf marks an order owned
     * by this user: one with an invest record or an accepted exclusive offer.
     */
    private boolean is_form_pay_list, isOpenMobile, isSupportChat, needLoad, isSelf, isFromPush,isHighQuality,isShowDetailInfo =true;//isFromPush 进入此详情页是否来源消息推送
    private BubblePopup mBubblePopup;

    @Override
    protected int setContentView() {
        return R.layout.order_detail;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        isSelf = false;
        needLoad = true;
        mOrdersJsonService = new OrdersJsonService(mActivity);
        mHaveReadService = new HaveReadService(mActivity);
        mHandler = new Handler(this);
        regReceiver();
        intent_data(getIntent().getExtras());
        mData_item_view();
        setViewTouchListener(body);
    }

    @Override
    public void onResume() {
        super.onResume();

        // After the first load, a resume reloads only when needLoad has been set again, for
        // example before the payout-proof screen opened.
        if(needLoad) {
            loadData();
            needLoad = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        intent_data(getIntent().getExtras());
        isSelf = false;
        vipStatus = 0;
        isReport = 0;
        investId = 0;
        processFlag = 0;
        followFlag = 0;
        processStatus = 0;
        invest_updateTime = 0;
        invest_createTime = 0;
        loadData();
    }

    private void mData_item_view() {
        // The listener passed here is this activity, so the header's left button reaches onClick.
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("单子详情");
        root = this.findViewById(R.id.root);
        body = this.findViewById(R.id.body);
        vip_tips_text = (TextView) this.findViewById(R.id.vip_tips_text);
        name_text = (TextView) this.findViewById(R.id.name_text);
        workingIdentifyText = (TextView) this.findViewById(R.id.workingIdentifyText);
        black_list_text = (TextView) this.findViewById(R.id.black_list_text);
        transactioned_text = (TextView) this.findViewById(R.id.transactioned_text);
        society_verify_text = (TextView) this.findViewById(R.id.society_verify_text);
        identifyText = (TextView) this.findViewById(R.id.identifyText);
        report_text = (TextView) this.findViewById(R.id.report_text);
        report_text.setOnClickListener(this);
        concerned_text = (TextView) this.findViewById(R.id.concerned_text);

        sb_loan_amount_text = (TextView) this.findViewById(R.id.sb_loan_amount_text);
        company_text = (TextView) this.findViewById(R.id.company_text);
        dk_record_ll = this.findViewById(R.id.dk_record_ll);
        dk_record_text = (TextView) this.findViewById(R.id.dk_record_text);
        dk_record_text.setOnClickListener(this);
        phone_info_text = (TextView) this.findViewById(R.id.phone_info_text);
        phone_info_text.setOnClickListener(this);
        navi_intro_ll = this.findViewById(R.id.navi_intro_ll);
        dk_amount_text = (TextView) this.findViewById(R.id.dk_amount_text);
        dk_term_text = (TextView) this.findViewById(R.id.dk_term_text);
        taodanTips = this.findViewById(R.id.taodanTips);
        this.findViewById(R.id.taodan_close_img).setOnClickListener(this);
        concerned_ll = this.findViewById(R.id.concerned_ll);
        // Kept hidden until showHasFollow confirms that the order is owned.
        concerned_ll.setVisibility(View.GONE);
        concerned_img = (ImageView) this.findViewById(R.id.concerned_img);
        concerned_text = (TextView) this.findViewById(R.id.concerned_text);
        concerned_ll.setOnClickListener(this);

        navi_view = this.findViewById(R.id.navi_view);
        textview1 = (TextView) this.findViewById(R.id.textview1);
        // The first tab shows the follow-up timeline and the second shows the application detail;
        // naviSwitch toggles between them.
        textview1.setText("单子跟进");
        textview1.setOnClickListener(this);
        textview2 = (TextView) this.findViewById(R.id.textview2);
        textview2.setText("单子详情");
        textview2.setOnClickListener(this);
        imgview1 = (ImageView) this.findViewById(R.id.imgview1);
        imgview2 = (ImageView) this.findViewById(R.id.imgview2);

        follow_progress_ll = (LinearLayout) this.findViewById(R.id.follow_progress_ll);
        detail_info_ll = (LinearLayout) this.findViewById(R.id.detail_info_ll);

        //底部审核结果布局
        bottom_progreresult_ll = this.findViewById(R.id.bottom_progreresult_ll);
        this.findViewById(R.id.remark_img).setOnClickListener(this);
        phone_call_img = (ImageView) this.findViewById(R.id.phone_call_img);
        phone_call_img.setOnClickListener(this);
        chat_img = (ImageView) this.findViewById(R.id.chat_img);
        chat_img.setOnClickListener(this);
        choose_progressresult_text = (TextView) this.findViewById(R.id.choose_progressresult_text);
        choose_progressresult_text.setOnClickListener(this);

        // 我的单子底部按钮布局
        beloning_pd_ll = this.findViewById(R.id.beloning_pd_ll);
        company_img = (ImageView) this.findViewById(R.id.company_img);
        time1_text = (TextView) this.findViewById(R.id.time1_text);
        time2_text = (TextView) this.findViewById(R.id.time2_text);
        time3_text = (TextView) this.findViewById(R.id.time3_text);
        exclusive_order_price_text = (TextView) this.findViewById(R.id.exclusive_order_price_text);
        exclusive_order_ll = this.findViewById(R.id.exclusive_order_ll);
        this.findViewById(R.id.un_excluorder_text).setOnClickListener(this);
        this.findViewById(R.id.qd_excluorder_text).setOnClickListener(this);

        td_ll = this.findViewById(R.id.td_ll);//淘单抢单布局
        td_ll.setOnClickListener(this);
        td_coin_text = (TextView) this.findViewById(R.id.td_coin_text);
        //抢单布局
        qd_ll = this.findViewById(R.id.qd_ll);

        share_price_ll = this.findViewById(R.id.share_price_ll);
        share_price_ll.setOnClickListener(this);
        exclusive_price_ll = this.findViewById(R.id.exclusive_price_ll);
        exclusive_price_ll.setOnClickListener(this);
        this.findViewById(R.id.qd_text).setOnClickListener(this);
        share_text1 = (TextView) this.findViewById(R.id.share_text1);
        share_price_text = (TextView) this.findViewById(R.id.share_price_text);
        share_text2 = (TextView) this.findViewById(R.id.share_text2);
        exclusive_text1 = (TextView) this.findViewById(R.id.exclusive_text1);
        exclusive_price_text = (TextView) this.findViewById(R.id.exclusive_price_text);
        exclusive_text2 = (TextView) this.findViewById(R.id.exclusive_text2);
        invest_count_text = (TextView) this.findViewById(R.id.invest_count_text);
        exclusive_price_img = (ImageView) this.findViewById(R.id.exclusive_price_img);
        share_price_img = (ImageView) this.findViewById(R.id.share_price_img);

        //可独享布局
        can_exclusive_ll = this.findViewById(R.id.can_exclusive_ll);
        exclusiveOriginPriceText = (TextView) this.findViewById(R.id.exclusiveOriginPriceText);
        originPriceText = (TextView) this.findViewById(R.id.originPriceText);

        police_warn_ll = this.findViewById(R.id.police_warn_ll);
        police_warn_ll.setOnClickListener(this);
    }

    /**
     * Opens the payout-proof screen for the current investId, passing the borrower's name. Callers
     * set needLoad first so the order reloads when the user comes back.
     */
    private void forward_fangkuan() {
        Bundle bundle = new Bundle();
        bundle.putInt("investId", investId);
        bundle.putString("loan_name_str",userName);
        IntentUtil.activityForward(mActivity, MyLoanCertificateActivity.class, bundle, false);
    }

    /**
     * Tells other screens that an exclusive order was handled. onPostExecute sends it after a
     * decline, just before finishing.
     */
    private void sendBelongOrderOperateBroad(){
        Intent intent = new Intent("com.sysarex.dgj_orders.my_viporder_operate_action");
        mActivity.sendBroadcast(intent);//发送广播
    }

    @Override
    protected void loadData() {
        super.loadData();
        body.setVisibility(View.INVISIBLE);
        new AsyReqData(mActivity, null, order_data_req_type).execute();
    }

    /**
     * The popup is created once and reused. Its listener is set again on each show, and closing it
     * reaches onReceiveRedPacketResult, which reloads.
     */
    private void popuRedPacketSuccess(int redPacketMoney){
        if(mPopuRedPacketSuccess == null){
            mPopuRedPacketSuccess = new PopuRedPacketSuccess(mActivity);
        }

        mPopuRedPacketSuccess.setResultListener(this);
        mPopuRedPacketSuccess.showPopupWindow(root, redPacketMoney);
    }

    /**
     * Handles a grab response. investId is stored first because the red-packet request sends it.
     * For example, {canOpenRedPacket:1, investId:42} sets investId to 42 and offers the packet.
     * Any other canOpenRedPacket value shows a toast and reloads.
     */
    private void openRedPacket(JSONObject jsonObj){
        if (jsonObj == null) {
            return;
        }

        int canOpen = jsonObj.optInt("canOpenRedPacket");
        investId = jsonObj.optInt("investId");

        if(1 == canOpen){//可拆红包
            popuRedPacket();
        }
        else{
            ToastUtil.showToast(mActivity, 0, "抢单成功", true);
            loadData();
        }
    }

    /**
     * The user's choice comes back through onRedPacketResult.
     */
    private void popuRedPacket(){
        if(mPopuRedPacket == null){
            mPopuRedPacket = new PopuRedPacket(mActivity);
        }

        mPopuRedPacket.setResultListener(this);
        mPopuRedPacket.showPopupWindow(root);
    }

    /**
     * Call order matters. investData sets isSelf before detailData, which uses it for the phone
     * text. show_beloning_product sets vipStatus before showOrderStatus, which may turn isSelf on.
     * showReportView and showHasFollow run after that, so they see the final isSelf; the phone
     * text reads the vip status from vipObj itself. isSelf is set to false in onInit and in
     * onNewIntent, so once true it stays true for the shown order.
     */
    private void orderData(Object data) {
        JSONObject obj = (JSONObject) data;

        if (obj == null) {
            return;
        }

        // Returning here leaves every view as it was before this response, apart from the hidden
        // body.
        JSONObject detail = obj.optJSONObject("detail");

        if (detail == null) {
            return;
        }

        body.setVisibility(View.VISIBLE);

        // Kept in a field because detailData reads its vipStatus to decide whether to show the
        // phone number.
        vipObj = obj.optJSONObject("vip");//被专享的订单

        remainTime = obj.optLong("remainTime");

        info = obj.optJSONArray("info");//详情
        process = obj.optJSONArray("process");//进度

        // The detail tab is the default. A non-empty process list switches the screen to the
        // follow-up tab.
        navi_view.setVisibility(View.GONE);
        isShowDetailInfo = true;

        if (process != null && process.length() > 0) {
            navi_view.setVisibility(View.VISIBLE);
            isShowDetailInfo = false;
        }

        investData(obj.optJSONObject("invest"));
        naviSwitch();
        detailData(detail);

        showDetailInfo();

        show_beloning_product(vipObj);
        show_follow_progress();

        showOrderStatus();
        showReportView();
        showHasFollow();
        showAfterQdProgress();
    }

    /**
     * 根据跟进进度设置底部审核/放款按钮
     */
    private void showAfterQdProgress(){
        if(1 == processFlag || 3 == processFlag){
            progressFlag = shenghe_result_type;
            choose_progressresult_text.setText("审核");
        }
        else if(shenghe_result_type == processFlag){
            if(success_status != processStatus){
                bottom_progreresult_ll.setVisibility(View.GONE);
                return;
            }
            progressFlag = fangkuan_result_type;
            choose_progressresult_text.setText("放款");
        }
        else if(fangkuan_result_type == processFlag){
            progressFlag = fangkuan_result_type;
            if(failure_status == processStatus){
                bottom_progreresult_ll.setVisibility(View.GONE);
                return;
            }
            choose_progressresult_text.setText("查看放款证明");
        }
    }

    /**
     * Marks one tab selected, shows its indicator image and shows only its content container.
     */
    private void naviSwitch() {
        if (isShowDetailInfo) {
            textview1.setSelected(false);
            imgview1.setVisibility(View.GONE);
            textview2.setSelected(true);
            imgview2.setVisibility(View.VISIBLE);
            follow_progress_ll.setVisibility(View.GONE);
            detail_info_ll.setVisibility(View.VISIBLE);
        } else {
            textview2.setSelected(false);
            imgview2.setVisibility(View.GONE);
            textview1.setSelected(true);
            imgview1.setVisibility(View.VISIBLE);

            detail_info_ll.setVisibility(View.GONE);
            follow_progress_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 申请详情
     */
    private void showDetailInfo() {
        // Rows from an earlier load are cleared before an empty list returns.
        detail_info_ll.removeAllViews();
        if (info == null || info.length() <= 0) {
            return;
        }

        JSONObject info_obj = null;
        String group_name;
        JSONArray group_array;
        View group_layout;
        TextView name_text;
        LinearLayout info_ll;

        detail_info_ll.removeAllViews();

        // Each info element is read as an object with a title and a values array, and becomes one
        // group view holding key/value rows.
        for (int i = 0; i < info.length(); i++) {
            info_obj = info.optJSONObject(i);
            group_name = info_obj.optString("title");
            group_array = info_obj.optJSONArray("values");

            group_layout = mInflater.inflate(R.layout.detail_info_group_item, null);
            name_text = (TextView) group_layout.findViewById(R.id.group_name_text);
            info_ll = (LinearLayout) group_layout.findViewById(R.id.info_ll);

            name_text.setText(group_name + "");
            addDetailKeyValue(info_ll, group_array);

            detail_info_ll.addView(group_layout);
        }
    }

    /**
     * 具体申请信息
     */
    private void addDetailKeyValue(LinearLayout info_ll, JSONArray group_array) {
        // An empty group keeps whatever rows info_ll already held.
        if (group_array == null || group_array.length() <= 0) {
            return;
        }

        // Clears any children the freshly inflated group layout declares before the rows are
        // added.
        info_ll.removeAllViews();

        JSONObject temp_key;
        TextView key_text, value_text;
        ImageView value_image;
        String key, value;
        View key_value_item;

        for (int i = 0; i < group_array.length(); i++) {
            key_value_item = mInflater.inflate(R.layout.order_detail_key_value, null);
            key_text = (TextView) key_value_item.findViewById(R.id.key_text);
            value_text = (TextView) key_value_item.findViewById(R.id.value_text);
            value_image = (ImageView) key_value_item.findViewById(R.id.value_image);
            temp_key = group_array.optJSONObject(i);

            key = temp_key.optString("key");
            value = temp_key.optString("value");

            key_text.setText(key + "");

            // 值为网址时按图片显示
            if (StringUtil.isHttpUrl(value)) {
                value_text.setVisibility(View.GONE);
                value_image.setVisibility(View.VISIBLE);
                mImgLoad.loadImg(value_image, value, 0);
            } else {
                value_text.setVisibility(View.VISIBLE);
                value_image.setVisibility(View.GONE);
                value_text.setText(value + "");
            }
            info_ll.addView(key_value_item);
        }
    }

    /**
     * 公司或单位跟进信息
     */
    public void show_follow_progress() {
        if (process == null || process.length() <= 0) {
            return;
        }

        follow_progress_ll.removeAllViews();

        JSONObject temp_obj = null;
        String remark, time;
        TextView text1, text2, text3;
        View process_view;
        ImageView progress_ico_img, up_line_img, down_line_img;
        RelativeLayout.LayoutParams rp;
        int side;

        for (int i = 0; i < process.length(); i++) {
            temp_obj = process.optJSONObject(i);

            remark = temp_obj.optString("remark");
            time = temp_obj.optString("time");
            // Final copies let each row's click listeners keep that row's own id and type.
            final int id = temp_obj.optInt("id");
            final int type = temp_obj.optInt("type");

            process_view = mInflater.inflate(R.layout.qd_progress_item, null);
            progress_ico_img = (ImageView) process_view.findViewById(R.id.progress_ico_img);
            down_line_img = (ImageView) process_view.findViewById(R.id.down_line_img);
            up_line_img = (ImageView) process_view.findViewById(R.id.up_line_img);
            text1 = (TextView) process_view.findViewById(R.id.text1);
            text2 = (TextView) process_view.findViewById(R.id.text2);
            text3 = (TextView) process_view.findViewById(R.id.text3);
            text3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which remark to delete; the delete request reloads the order on
                    // success.
                    progressFollowId = id;//删除跟进备注信息
                    new AsyReqData(mActivity, null, delete_remark_req_type).execute();
                }
            });
            text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 类型为2时跳转到产品详情
                    if (2 == type) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("pd_id", id);
                        IntentUtil.activityForward(mActivity, DK_PD_DetailActivity.class, bundle, false);
                    }
                }
            });

            text1.setText(remark + "");
            text2.setText(time + "");

            // The first row has no line above it and a 20dp highlighted icon. Later rows have
            // lines on both sides and a 15dp gray icon. Type 3 rows get the remark icon and a
            // visible delete link.
            if (i == 0) {
                up_line_img.setVisibility(View.INVISIBLE);
                down_line_img.setVisibility(View.VISIBLE);

                if (3 == type) {
                    progress_ico_img.setBackgroundResource(R.drawable.progress_remark_red_ico);
                    text3.setVisibility(View.VISIBLE);
                } else {
                    progress_ico_img.setBackgroundResource(R.drawable.circle_orange_red_shape);
                    text3.setVisibility(View.GONE);
                }

                side = (int) ScreenUtil.dip2px(20);
                rp = new RelativeLayout.LayoutParams(side, side);
            } else {
                up_line_img.setVisibility(View.VISIBLE);
                down_line_img.setVisibility(View.VISIBLE);

                if (3 == type) {
                    progress_ico_img.setBackgroundResource(R.drawable.progress_remark_gray_ico);
                    text3.setVisibility(View.VISIBLE);
                } else {
                    progress_ico_img.setBackgroundResource(R.drawable.circle_lightgray_bg);
                    text3.setVisibility(View.GONE);
                }

                side = (int) ScreenUtil.dip2px(15);
                rp = new RelativeLayout.LayoutParams(side, side);
            }

            rp.addRule(RelativeLayout.CENTER_IN_PARENT);

            rp.topMargin = (int) ScreenUtil.dip2px(2);
            rp.bottomMargin = rp.topMargin;
            progress_ico_img.setLayoutParams(rp);

            follow_progress_ll.addView(process_view);
        }
    }

    /**
     * The presence of the invest object is what marks the order as the user's own. fangkuanCommit
     * subtracts createTime from System.currentTimeMillis, so createTime is treated as
     * milliseconds.
     */
    private void investData(JSONObject obj) {
        if (obj == null) {
            return;
        }

        isSelf = true;

        isReport = obj.optInt("isReport");
        investId = obj.optInt("investId");
        processFlag = obj.optInt("processFlag");
        followFlag = obj.optInt("followFlag");
        processStatus = obj.optInt("processStatus");
        invest_updateTime = obj.optInt("updateTime");
        invest_createTime = obj.optLong("createTime", 0);
    }

    /**
     * 是否举报
     */
    private void showReportView() {
        // Only owners see the report link. After a report it is disabled, so this screen cannot
        // send the report again.
        if (isSelf) {
            report_text.setVisibility(View.VISIBLE);

            if (isReport > 0) {
                report_text.setText("已举报同行发单");
                report_text.setTextColor(ColorUtil.getColor(mActivity, R.color.orange_red_text));
                report_text.setClickable(false);
            }
            else {
                report_text.setText("举报同行发单");
                report_text.setTextColor(ColorUtil.getColor(mActivity, R.color.desc_text_color));
                report_text.setClickable(true);
            }
        } else {
            report_text.setVisibility(View.GONE);
        }
    }

    /**
     * 专享单信息
     */
    public void show_beloning_product(JSONObject obj) {
        // Both views are hidden before parsing, so an order without a vip object shows neither.
        vip_tips_text.setVisibility(View.GONE);
        beloning_pd_ll.setVisibility(View.GONE);
        if (obj == null) {
            return;
        }

        // The -10 default marks a vip object that lacks the field. It differs from 0, which
        // showOrderStatus requires before it shows the accept/decline bar.
        vipStatus = obj.optInt("vipStatus",-10);

        long updateTime = obj.optLong("updateTime", 0);
        long remainTime = obj.optLong("remainTime", 0);

        // remainTime is in seconds; for example, 90 becomes a 90000 ms countdown.
        if (remainTime > 0) {
            showCountDownTime(remainTime * 1000);
        }

        if(-4 == vipStatus)//被其他经理抢单
        {
            vip_tips_text.setVisibility(View.VISIBLE);
            vip_tips_text.setText("此单已被其他关联经理获取");
        }

        if (vipStatus < 0) {
            DatetimeUtil.getTimeLocal(updateTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qd_text:
                bottomQdOperate(qd_req_type);
                break;
            case R.id.td_ll:
                bottomQdOperate(td_qd_req_type);
                break;
            case R.id.report_text:
                report();
                break;
            case R.id.concerned_ll:
                concerned();
                break;
            case R.id.textview1:
                isShowDetailInfo = false;
                naviSwitch();
                break;
            case R.id.textview2:
                isShowDetailInfo = true;
                naviSwitch();
                break;
            case R.id.remark_img:
                writeRemark();
                break;
            case R.id.choose_progressresult_text:
                if ((fangkuan_result_type == processFlag) &&
                        !(failure_status == processStatus)) {//如果是放款贷款,先跳转到上传放款证明界面
                    needLoad = true;
                    forward_fangkuan();
                } else {
                    chooseProgressResultDialog();
                }
                break;
            // Selects the shared price. bottomQdOperate reads enjoyOnly when the grab button is
            // pressed.
            case R.id.share_price_ll:
                enjoyOnly = 0;
                bottomQdSwitch();
                break;
            case R.id.exclusive_price_ll:
                enjoyOnly = 1;

                // The exclusive price is only possible while no other manager has grabbed the
                // order. This mirrors showBottomQd, which also disables this view in that case.
                if(investCount > 0){
                    enjoyOnly = 0;
                }

                bottomQdSwitch();
                break;
            case R.id.phone_call_img:
                // Both phone entries need an open number. phone_info_text also checks that the
                // number is a valid mobile before dialling, and otherwise shows a toast.
                if (!isOpenMobile) {
                    ToastUtil.showToast(mActivity, 0, "对方电话未公开，您可先给他发消息", true);
                    return;
                }
                call_phone();
                break;
            case R.id.phone_info_text:
                if (!isOpenMobile) {
                    return;
                }

                if (StringUtil.isMobileNO(userMobile)) {
                    call_phone();
                } else {
                    ToastUtil.showToast(mActivity, 0, "接单后才可联系客户", true);
                }
                break;
            case R.id.chat_img:
                if (!isSupportChat) {
                    ToastUtil.showToast(mActivity, 0, "对方不支持聊天", true);
                    return;
                }
                break;
            case R.id.dk_record_text:
                if(similarLoanRecordCount > 0){
                    forwardSimlarOrderRecord();
                }
                break;
            case R.id.qd_excluorder_text:
                // Accepting sends shared pricing with status 1. For loanType 1, bottomQdOperate
                // checks the balance against price and then sends updateVipInfo.
                vipStatus = 1;//同意接单
                enjoyOnly = 0;
                bottomQdOperate(belongs_qd_req_type);
                break;
            case R.id.un_excluorder_text:// 有专享单时的拒绝按钮
                un_excluorder();
                break;
            case R.id.no_order_quota_ll:
                forward_order_rule();
                break;
            case R.id.taodan_close_img:
                // The closed state is stored by HaveReadService, so showOrderStatus keeps the tip
                // hidden on later loads.
                mHaveReadService.closeTdTips();
                taodanTips.setVisibility(View.GONE);
                break;
            case R.id.police_warn_ll:
                police_warn_ll.setVisibility(View.GONE);
                break;
            case R.id.leftImg:
                // Same handling as the back key in onKeyDown.
                if (isFromPush) {
                    if (ApplicationUtil.appHaveRunning(mActivity)) {
                        finish();
                    } else {//如果应用没有在运行，则跳到启动页
                        IntentUtil.activityForward(mActivity, SplashActivity.class, null, true);
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    private void forwardSimlarOrderRecord(){
        Bundle bundle = new Bundle();
        bundle.putInt("order_id", order_id);
        bundle.putInt("simlarOrderCount", similarLoanRecordCount);
        IntentUtil.activityForward(mActivity, SimlarOrderActivity.class, bundle,false);
    }

    /**
     * progressFlag, set by showAfterQdProgress, picks the wording. The payout stage (5) gets
     * payout labels and any other value gets review labels.
     */
    private void chooseProgressResultDialog(){
        String title = "选择审核结果";
        String cancleText = "审核失败";
        String confirmText = "审核成功";

        if(fangkuan_result_type == progressFlag){
            title = "选择放款结果";
            cancleText = "放款失败";
            confirmText = "放款成功";
        }

        showChooseProgressResultDialog(title, cancleText, confirmText);
    }

    /**
     * The left button records a failure and the right a success. A review failure first opens the
     * cause popup and a review success submits at once. Payout results in both directions go
     * through fangkuanCommit.
     */
    private void showChooseProgressResultDialog(String title,String cancleText,String confirmText){
        mChooseProgressResultDialog = DialogUtil.showConfirmCancleDialog2(mActivity, title,cancleText, confirmText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChooseProgressResultDialog.dismiss();

                        if(shenghe_result_type == progressFlag){//审核结果需要选择审核失败原因
                            progressFlagStatus = failure_status;
                            popu_choose_cause();
                        }
                        else{
                            fangkuanCommit(failure_status);
                        }
                    }
                },new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChooseProgressResultDialog.dismiss();
                        if(shenghe_result_type == progressFlag){
                            progressFlagStatus = success_status;
                            // progressFlagStatus is set before the task starts because
                            // doInBackground reads it from the field.
                            new AsyReqData(mActivity, null, mark_progress_req_type).execute();
                        }
                        else{
                            fangkuanCommit(success_status);
                        }
                    }
                });
    }

    private void showRabbitNotEnoughDialog(){
        // Shown by bottomQdOperate whenever the balance is below the cost. Confirming opens the
        // coin-purchase screen.
        rabbitNotEnoughDialog = DialogUtil.showConfirmCancleDialog(mActivity,
                "兔币不足，请先去购买",
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rabbitNotEnoughDialog.dismiss();
                        IntentUtil.activityForward(mActivity, BuyRabbitCoinActivitv.class, null,true);
                    }
                }
        );
    }

    /**
     * Works out the coin cost for the current loanType and pricing. It stops with the top-up
     * dialog when rabbitCoin, from the last detail load, is too low, and otherwise asks for
     * confirmation. Example: loanType 3, enjoyOnly 1, promotionEnjoyOnlyPrice 30 and a balance of
     * 20 opens the top-up dialog; with 40 coins the hint quotes 30. LoanType 2 ignores enjoyOnly
     * and uses seekCostCoinCount.
     */
    private void bottomQdOperate(int reqType){
        String bottomQdhintText = "将使用" + enjoyOnlyPrice +"兔币";
        if(2 == loanType){//淘单只消耗兔币
            bottomQdhintText = "将使用" + seekCostCoinCount + "兔币";
            if(rabbitCoin < seekCostCoinCount){
                showRabbitNotEnoughDialog();
                return;
            }
            showConfirmQdDialog(bottomQdhintText, reqType);
            return;
        }
        else if(3 == loanType){
            bottomQdhintText = "将使用" + promotionEnjoyOnlyPrice +"兔币";
        }

        if(1 == enjoyOnly){//独享价
            if(3 == loanType){//促销单
                if (rabbitCoin < promotionEnjoyOnlyPrice) {
                    showRabbitNotEnoughDialog();
                    return;
                }
            }
            else{
                if (rabbitCoin < enjoyOnlyPrice) {
                    showRabbitNotEnoughDialog();
                    return;
                }
            }
        }
        else {
            if(3 == loanType){//促销单
                if (rabbitCoin < promotionPrice) {
                    showRabbitNotEnoughDialog();
                    return;
                }
            }
            else{
                if (rabbitCoin < price) {
                    showRabbitNotEnoughDialog();
                    return;
                }
            }

            bottomQdhintText = "将使用" + price + "兔币";
            if(3 == loanType){
                bottomQdhintText = "将使用" + promotionPrice + "兔币";
            }
        }

        showConfirmQdDialog(bottomQdhintText, reqType);
    }

    /**
     * The request type is captured as final, so the confirm button starts the grab chosen when the
     * dialog opened.
     */
    private void showConfirmQdDialog(String bottomQdhintText,final int bottomQdhintText_req_type){
        confirmQdDialog = DialogUtil.showConfirmCancleDialog(mActivity,bottomQdhintText,
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmQdDialog.dismiss();
                        new AsyReqData(mActivity, null, bottomQdhintText_req_type).execute();
                    }
                }
        );
    }

    /**
     * The write-remark request starts only in handleMessage, which is fed by the addRemarkAction
     * broadcast that MyReceiver handles.
     */
    private void writeRemark() {
        DialogUtil.showConcernedDialog(mActivity);
    }

    /**
     * The report request sends investId. Success sets isReport locally and repaints the link
     * without a reload.
     */
    private void report() {
        String comfirm_text = "当我们确认单子是同行之后将会对该用户做出严厉处罚\n同时单子将自动失败，请保证投诉的真实性";
        mReportDialog = DialogUtil.showConfirmCancleDialog(mActivity, comfirm_text, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReportDialog.dismiss();
                new AsyReqData(mActivity, null, report_req_type).execute();
            }
        });
    }

    /**
     * Sets vipStatus to -1 before the request. Because vipStatus is then not 1, onPostExecute
     * broadcasts and closes the screen on success.
     */
    private void un_excluorder() {
        String comfirm_text = "放弃后单子将无法再接回";
        mDialog1 = DialogUtil.showConfirmCancleDialog(mActivity, comfirm_text, "放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog1.dismiss();
                vipStatus = -1;//拒绝接单
                new AsyReqData(mActivity, null, belongs_qd_req_type).execute();
            }
        });
    }

    /**
     * Unfollowing needs confirmation and following does not. doInBackground reads followFlag to
     * choose between follow and unfollow, and onPostExecute flips it on success, so followFlag
     * must not change in between.
     */
    private void concerned() {
        if (followFlag > 0) {
            String comfirm_text = "您确定要取消关注吗？";
            mCancleConcernedDialog = DialogUtil.showConfirmCancleDialog(mActivity, comfirm_text, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancleConcernedDialog.dismiss();
                    new AsyReqData(mActivity, null, follow_req_type).execute();
                }
            });
        } else//关注
            new AsyReqData(mActivity, null, follow_req_type).execute();
    }

    /**
     * A failure result is confirmed, then a cause is chosen. For a success, an invest older than
     * 1800000 ms (30 minutes) goes straight to proof upload; a newer one is confirmed first.
     * Example: created 10 minutes ago gives 600000 < 1800000, so the confirm dialog opens. A
     * createTime of 0 always exceeds the limit.
     */
    private void fangkuanCommit(int status) {
        if (failure_status == status) {
            success_dialog = DialogUtil.showConfirmCancleDialog(mActivity, "确定放款失败,提交后不能修改？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    success_dialog.dismiss();
                    progressFlagStatus = failure_status;
                    popu_choose_cause();
                }
            });
        } else {
            if ((System.currentTimeMillis() - invest_createTime) > 1800000L) {//超过30分钟，直接跳转页面
                needLoad = true;
                forward_fangkuan();
            } else {
                showConfirmFkDialog();
            }
        }
    }

    private void showConfirmFkDialog(){
        String comfirm_text = "虚假放款信息将影响您使用电兔抢单，您确定放款成功？";
        mFKConfirmDialog = DialogUtil.showConfirmCancleDialog(mActivity, comfirm_text, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFKConfirmDialog.dismiss();
                needLoad = true;
                forward_fangkuan();
            }
        });
    }

    /**
     * Missing extras keep the earlier values. A bundle without order_id yields 0, because
     * Bundle.getInt defaults to 0.
     */
    private void intent_data(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        order_id = bundle.getInt("order_id");
        isFromPush = bundle.getBoolean("isFromPush");
        is_form_pay_list = bundle.getBoolean("is_form_pay_list");
    }

    private void forward_order_rule() {
        // 跳转到抢单规则说明网页
        String web_url = NetUrl.getHost() + "investLimit";
        Bundle bundle = new Bundle();
        bundle.putString("head_name", "抢单规则说明");
        bundle.putString("web_url", web_url);
        IntentUtil.activityForward(mActivity, WebviewActivity.class, bundle, false);
    }

    //失败原因选择popupwindow
    private void popu_choose_cause() {
        if (optionsObj == null) {
            return;
        }

        JSONArray options_array = optionsObj.optJSONObject("processCause2").optJSONArray("list");

        if(mPopuChooseFailureCause == null){
            mPopuChooseFailureCause = new PopuChooseFailureCause(mActivity);
        }

        mPopuChooseFailureCause.setData(options_array,flag);
        mPopuChooseFailureCause.setResultListener(this);
        mPopuChooseFailureCause.showPopupWindow(root);
    }

    @Override
    public void onResult(int requestCode,String cause,String causeId) {
        progressFlagComment = cause;
        new AsyReqData(mActivity, null, mark_progress_req_type).execute();
    }

    private void qiang_dan() {
        boolean isUserAuth = new UserDataService(mActivity).isUserAuth();

        if (!isUserAuth) {
            IntentUtil.activityForward(mActivity, RealnameVerifyActivity.class, null, true);
            ToastUtil.showToast(mActivity, 0, "请先通过实名认证", true);
        }
    }

    /**
     * Hides every bottom bar, then shows at most one. Owners get the progress bar. For other
     * users, loanType 2 gets the seek bar with its coin cost and the dismissible tip, loanType 1
     * gets the accept/decline bar only while vipStatus is 0, and loanTypes 0 and 3 get the grab
     * bar only while status is 0.
     */
    public void showOrderStatus() {
        taodanTips.setVisibility(View.GONE);
        // An accepted exclusive offer counts as ownership for this method and for the report and
        // follow views painted after it.
        if(1 == vipStatus){
            isSelf = true;
        }

        td_ll.setVisibility(View.GONE);
        qd_ll.setVisibility(View.GONE);
        exclusive_order_ll.setVisibility(View.GONE);
        bottom_progreresult_ll.setVisibility(View.GONE);

        if (!isSelf) {
            if (2 == loanType) {
                if (mHaveReadService.isCloseTdTips()) {
                    taodanTips.setVisibility(View.GONE);
                } else {
                    taodanTips.setVisibility(View.VISIBLE);
                }
                td_ll.setVisibility(View.VISIBLE);
                td_coin_text.setText("（消耗" + seekCostCoinCount + "兔币）");
            } else if (1 == loanType) {
                if (0 != vipStatus)//不是未处理的专享单，直接返回
                    return;
                exclusive_order_ll.setVisibility(View.VISIBLE);
            } else if (0 == loanType || 3 == loanType) {
                if (0 == status)
                    qd_ll.setVisibility(View.VISIBLE);
            }
        } else {
            bottom_progreresult_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies every detail field first, then fills the header views, then the pricing bar. The
     * phone number is shown only to owners or after an accepted exclusive offer; everyone else
     * sees a notice instead.
     */
    public void detailData(JSONObject obj) {
        if (obj == null)
            return;
        isOpenMobile = obj.optBoolean("isOpenMobile");
        isSupportChat = obj.optBoolean("isSupportChat");
        userId = obj.optString("userId");
        blackListTime = obj.optLong("blackListTime");
        term = obj.optInt("term");
        price = obj.optInt("price");
        enjoyOnlyPrice = obj.optInt("enjoyOnlyPrice");//独享单价

        promotionPrice = obj.optInt("promotionPrice");//促销价
        promotionEnjoyOnlyPrice = obj.optInt("promotionEnjoyOnlyPrice");//促销独享价

        status = obj.optInt("status");
        investCount = obj.optInt("investCount");//已有几个经理抢单
        socialSecurityVerify = obj.optInt("socialSecurityVerify");
        successLoan = obj.optInt("successLoan");
        blackListLevel = obj.optInt("blackListLevel");
        rabbitCoin = obj.optInt("rabbitCoin");//经理拥有兔币数量
        // Shared copy of the balance, so code outside this activity sees the figure from the
        // latest detail load.
        UserData.rabbitCoin = rabbitCoin;
        hasWorkingCertifyImg = obj.optInt("hasWorkingCertifyImg");//工作证明
        hasEducationCertifyImg = obj.optInt("hasEducationCertifyImg");//学历证明
        hasIdentityImg = obj.optInt("hasIdentityImg");//身份证
        loanType = obj.optInt("loanType");
        similarLoanRecordCount = obj.optInt("similarLoanRecordCount");
        amount = obj.optString("amount");//借款金额
        userMobile = obj.optString("userMobile");//用户电话号码
        userName = obj.optString("userName","");//借款人姓名
        blackListType = obj.optString("blackListType");
        identityImg = obj.optString("identityImg");
        companyName = obj.optString("companyName");
        workingIdentityStr = obj.optString("workingIdentityStr");//认证身份

        if(isOpenMobile){
            phone_info_text.setText((isSelf || (vipObj != null && 1 == vipObj.optInt("vipStatus", -10))) ? userMobile : "客户电话已公开，抢单后可见");
            phone_info_text.setTextColor(Color.parseColor("#11cd6e"));
        }
        else{
            phone_info_text.setText("客户电话未公开，可聊天沟通");
            phone_info_text.setTextColor(Color.parseColor("#f8ad24"));
        }

        if (StringUtil.checkStr(companyName))
            company_text.setText(companyName);
        else
            company_text.setText("单位：无");

        name_text.setText("" + userName);

        if (StringUtil.checkStr(workingIdentityStr)) {
            workingIdentifyText.setVisibility(View.VISIBLE);
            workingIdentifyText.setText(workingIdentityStr);
        } else
            workingIdentifyText.setVisibility(View.GONE);

        black_list_text.setVisibility(blackListLevel > 0 ? View.VISIBLE : View.GONE);
        transactioned_text.setVisibility((successLoan == 1) ? View.VISIBLE : View.GONE);
        society_verify_text.setVisibility(socialSecurityVerify == 1 ? View.VISIBLE : View.GONE);

        // The certificate tag shows when any one of the identity, education or work flags is 1.
        if ((hasIdentityImg != 1) && (hasEducationCertifyImg != 1) && (hasWorkingCertifyImg != 1))
            identifyText.setVisibility(View.GONE);
        else
            identifyText.setVisibility(View.VISIBLE);

        if(similarLoanRecordCount > 0){
            dk_record_ll.setVisibility(View.VISIBLE);
            dk_record_text.setText("" + similarLoanRecordCount +"条  点击查看");
        }
        else{
            dk_record_ll.setVisibility(View.GONE);
        }

        // With social security verified, only the amount is shown. Otherwise the intro row shows
        // the amount and the term, for example 12 followed by the term suffix.
        if (1 == socialSecurityVerify) {
            navi_intro_ll.setVisibility(View.GONE);
            sb_loan_amount_text.setVisibility(View.VISIBLE);
            sb_loan_amount_text.setText(amount + "元");
        } else {
            navi_intro_ll.setVisibility(View.VISIBLE);
            sb_loan_amount_text.setVisibility(View.GONE);
            dk_amount_text.setText(amount + "元");
            dk_term_text.setText(term + "期还款");
        }

        // showBottomQd may force enjoyOnly to 0, so it must run before bottomQdSwitch paints the
        // selection.
        showBottomQd();
        bottomQdSwitch();
        showBottomAfterQd();
    }

    /**
     * Icons show whether phone and chat are open for this borrower.
     */
    private void showBottomAfterQd(){
        phone_call_img.setImageResource(isOpenMobile ? R.drawable.phone_red_ico : R.drawable.phone_unopen_red_ico);
        chat_img.setImageResource(isSupportChat ? R.drawable.chat_red_ico : R.drawable.chat_unopen_red_ico);
    }

    /**
     * Marks the four views of one price option as selected and clears the other option's four,
     * following enjoyOnly.
     */
    private void bottomQdSwitch(){
        if(1 == enjoyOnly){
            share_price_img.setSelected(false);
            share_text1.setSelected(false);
            share_price_text.setSelected(false);
            share_text2.setSelected(false);

            exclusive_price_img.setSelected(true);
            exclusive_text1.setSelected(true);
            exclusive_price_text.setSelected(true);
            exclusive_text2.setSelected(true);
        }else{
            share_price_img.setSelected(true);
            share_text1.setSelected(true);
            share_price_text.setSelected(true);
            share_text2.setSelected(true);

            exclusive_price_img.setSelected(false);
            exclusive_text1.setSelected(false);
            exclusive_price_text.setSelected(false);
            exclusive_text2.setSelected(false);
        }
    }

    /**
     * Promotion orders show the promotion prices, with the regular prices shown beside them
     * through TextUtil. Example: price 10 and promotionPrice 8 show 8 as the shared price and 10
     * as the original. Other loan types show price and enjoyOnlyPrice directly.
     */
    private void showBottomQd(){
        if(1 == loanType){
            exclusive_order_price_text.setText("" + price);
        }
        if(3 == loanType){//此单为促销单
            share_price_text.setText("" + promotionPrice);
            originPriceText.setText(price +"兔币");
            originPriceText.setVisibility(View.VISIBLE);
            TextUtil.setTextLine(originPriceText, 1);

            exclusive_price_text.setText("" + promotionEnjoyOnlyPrice);
            exclusiveOriginPriceText.setText(enjoyOnlyPrice + "兔币");
            exclusiveOriginPriceText.setVisibility(View.VISIBLE);
            TextUtil.setTextLine(exclusiveOriginPriceText, 1);
        }
        else{
            exclusiveOriginPriceText.setVisibility(View.GONE);
            originPriceText.setVisibility(View.GONE);

            share_price_text.setText("" + price);
            exclusive_price_text.setText("" + enjoyOnlyPrice);
        }

        share_price_ll.setClickable(true);
        if(0 < investCount){//已有经理抢单
            exclusive_price_ll.setClickable(false);
            enjoyOnly = 0;//不能独享，强制切换为普通抢单方式

            invest_count_text.setVisibility(View.VISIBLE);
            can_exclusive_ll.setVisibility(View.GONE);
            invest_count_text.setText("已有" + investCount + "位经理抢单");
            exclusive_text1.setText("无法独享");
        }
        else{
            invest_count_text.setVisibility(View.GONE);
            can_exclusive_ll.setVisibility(View.VISIBLE);
            exclusive_price_ll.setClickable(true);
            exclusive_text1.setText("独享单价");
        }
    }

    /**
     * Owners see the follow toggle, labelled and iconed from followFlag. Everyone else has it
     * hidden.
     */
    private void showHasFollow() {
        if (!isSelf) {
            concerned_ll.setVisibility(View.GONE);
            return;
        }

        concerned_ll.setVisibility(View.VISIBLE);
        if (followFlag > 0) {
            concerned_img.setBackgroundResource(R.drawable.concerned);
            concerned_text.setText("已关注");
        } else {
            concerned_text.setText("添加关注");
            concerned_img.setBackgroundResource(R.drawable.cancle_concerned);
        }
    }

    /**
     * The bubble popup is built and initialised once, on first use, then reused.
     */
    public void popuBubble(View bubbleView, String bubbleContent, int direction, float constant) {
        if(mBubblePopup == null){
            mBubblePopup = new BubblePopup(mActivity);
            mBubblePopup.initView();
        }

        mBubblePopup.show(bubbleView, bubbleContent, direction, constant);
    }

    /**
     * Dials only after the user confirms the number.
     */
    private void call_phone() {
        dialog = DialogUtil.showConfirmCancleDialog(mActivity, "确认拨打" + userMobile, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.callPhone(mActivity, "" + userMobile);
                dialog.dismiss();
            }
        });
    }

    /**
     * Any existing timer is cancelled and replaced by one for date. When the timer finishes it is
     * dropped and the order reloaded, so the next countdown starts fresh.
     */
    private void showCountDownTime(long date) {
        if (mMyCountDownTime != null) {
            mMyCountDownTime.cancel();
        }
        // The countdown ticks once per second and writes to the three time views.
        mMyCountDownTime = new MyCountDownTime(date, 1000L);
        mMyCountDownTime.setParams(time1_text, time2_text, time3_text);
        mMyCountDownTime.setTimerFinishListener(new MyCountDownTime.TimerFinishListener() {
            @Override
            public void onTimerFinishListener() {
                mMyCountDownTime.cancel();
                mMyCountDownTime = null;

                loadData();
            }
        });
        mMyCountDownTime.start();
    }

    public void showAlertForward(String text) {
        if (!StringUtil.checkStr(text)) {
            return;
        }
        forward_dialog = DialogUtil.showConfirmCancleDialog(mActivity, "请先实名认证！", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward_dialog.dismiss();
                IntentUtil.activityForward(mActivity, RealnameVerifyActivity.class, null, true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromPush) {
                if (ApplicationUtil.appHaveRunning(mActivity)) {
                    finish();
                } else {//如果应用没有在运行，则跳到启动页
                    IntentUtil.activityForward(mActivity, SplashActivity.class, null, true);
                }
            } else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each task carries one request type. doInBackground reads its parameters from the activity
     * fields while it runs, and onPostExecute applies the result to the views.
     */
    private class AsyReqData extends MyAsyncTask {
        int requst_type;

        protected AsyReqData(Context c, String waiting_msg, int requst_type) {
            super(c,waiting_msg);
            this.requst_type = requst_type;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // 先取缓存的选项列表，没有时再直接请求
            mOrdersJsonService.setNeedCach(true);
            JSONObject options = mOrdersJsonService.option_list(2);

            if(options == null){
                mOrdersJsonService.setNeedCach(false);
                options = mOrdersJsonService.option_list(2);
            }

            // A failed fetch keeps the previous optionsObj, so the failure-cause popup can still
            // use older options.
            if(options != null){
                optionsObj = options;
            }

            // Caching is switched off again so the order calls below run without it.
            mOrdersJsonService.setNeedCach(false);

            if (order_data_req_type == requst_type) {
                // The seek cost is fetched with each detail load, so showOrderStatus and
                // bottomQdOperate quote a current figure.
                seekCostCoinCount = mOrdersJsonService.seek_cost(order_id);
                return mOrdersJsonService.index2_detail(order_id);
            }
            else if (qd_req_type == requst_type) {
               return mOrdersJsonService.index2_investLoan(order_id, enjoyOnly);
            }
            else if(open_redPacket_req_type == requst_type){
                return mOrdersJsonService.index2_openRedPacket(investId);
            }
            else if(td_qd_req_type == requst_type){
                return mOrdersJsonService.qd_invest_seek(order_id);
            }
            else if (belongs_qd_req_type == requst_type) {
                return mOrdersJsonService.qd_invest_updateVipInfo(order_id, vipStatus);
            } else if (report_req_type == requst_type) {
                return mOrdersJsonService.qdInvestReport(investId);
            } else if (follow_req_type == requst_type) {
                if (followFlag > 0) {
                    return mOrdersJsonService.qd_unFollow(investId);
                } else {
                    return mOrdersJsonService.qd_follow(investId);
                }
            }
            else if (mark_progress_req_type == requst_type) {
                return mOrdersJsonService.invest_updateProcess(investId, progressFlag,progressFlagStatus,progressFlagComment);
            }
            else if(write_remark_req_type == requst_type){
                return mOrdersJsonService.progressFollow_save(order_id, comment);
            }else if(delete_remark_req_type == requst_type){
                return mOrdersJsonService.progressFollow_deleteProgressFollow(progressFollowId);
            }
            // An unknown type returns null, which onPostExecute ignores.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Any finished request clears needLoad, whatever the result.
            needLoad = false;

            // A null result means the call produced nothing, and no view changes.
            if (result == null) {
                return;
            }

            if (order_data_req_type == requst_type) {
                orderData(result);
            }
            else if (qd_req_type == requst_type) {
                openRedPacket((JSONObject) result);
            }
            else if(open_redPacket_req_type == requst_type){
                // The red-packet result is the amount won. A positive amount shows the success
                // popup, and zero or less shows a failure toast.
                Integer redPacketMoney = (Integer) result;
                if(redPacketMoney.intValue() > 0){
                    popuRedPacketSuccess(redPacketMoney);
                }
                else{
                    ToastUtil.showToast(mActivity, 0, "红包拆取失败", true);
                }
            }
            else if(td_qd_req_type == requst_type){
                // These requests return a boolean success flag. A false result changes nothing.
                if (!(boolean) result)
                    return;

                ToastUtil.showToast(mActivity, 0, "恭喜您，淘得一单", true);
                loadData();
            }
            else if (belongs_qd_req_type == requst_type) {
                if (!(boolean) result)
                    return;

                // Accepting (vipStatus 1) keeps the screen and reloads it as an owned order.
                // Declining broadcasts and closes the screen.
                if(1 != vipStatus){
                    sendBelongOrderOperateBroad();
                    finish();
                }
                else{
                    ToastUtil.showToast(mActivity, 0, "恭喜您，接单成功", true);
                    loadData();
                }
            } else if (report_req_type == requst_type) {
                if ((boolean) result) {
                    isReport = 1;
                    showReportView();
                }
            } else if (follow_req_type == requst_type) {
                if ((boolean) result) {
                    // Follow state is flipped locally instead of reloading the order.
                    followFlag = (followFlag > 0) ? 0 : 1;
                    showHasFollow();
                }

            }
            else if (mark_progress_req_type == requst_type) {
                if (!(boolean) result)
                    return;
                loadData();
            }
            else if(write_remark_req_type == requst_type || delete_remark_req_type == requst_type){
                if (!(boolean) result)
                    return;
                loadData();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg){
        switch (msg.what){
            case write_remark_msgwhat:
                comment = (String)msg.obj;
                new AsyReqData(mActivity, null, write_remark_req_type).execute();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onRedPacketResult(boolean isOpen){
        if(isOpen){
            new AsyReqData(mActivity, null, open_redPacket_req_type).execute();
        }
        else{
            loadData();
        }
    }

    @Override
    public void onReceiveRedPacketResult(){
        loadData();
    }

    /**
     * Passes the remark text to the handler as a message, which then starts the write-remark
     * request. The text is null if the broadcast has no inputContent extra.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.sysarex.dgj_orders.addRemarkAction".equals(intent.getAction())) {
                Message msg = new Message();
                msg.what = write_remark_msgwhat;
                msg.obj = intent.getStringExtra("inputContent");

                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * From API 33 registerReceiver takes an export flag. RECEIVER_NOT_EXPORTED keeps broadcasts
     * from other apps out of this receiver.
     */
    private void regReceiver() {

        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysarex.dgj_orders.addRemarkAction");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mMyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mMyReceiver, filter);
        }
    }

    /**
     * The null check and reset mean a second call does nothing.
     */
    private void unRegReceiver(){
        if(mMyReceiver != null){
            mActivity.unregisterReceiver(mMyReceiver);
            mMyReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegReceiver();

        GlobalFlag.is_fangkuan_success = false;
        if (mMyCountDownTime != null) {
            mMyCountDownTime.cancel();
            mMyCountDownTime = null;
        }
    }
}
