/*
 * Builds the "my" profile tab: on creation it fetches the user's profile from the server in an
 * AsyLoadData task and copies the JSON into fields that the show* methods render (verification
 * state, company, points, level, rating, unread count, sign-in state, avatar). Clicks go to
 * onClick, which either opens another screen or runs a local action; several actions first pass
 * through isRealnameVerify, which redirects unverified users. A daily sign-in runs in AsyCommit
 * and adds the returned points and coins to the shown totals. While the fragment is resumed, a
 * broadcast receiver listens for avatar changes and hands them to handleMessage through mHandler,
 * which reloads the head image and stores it.
 */
package com.ui.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.db.UserData;
import com.db.service.MarkService;
import com.db.service.UserDataService;
import com.net.NetUrl;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.AboutDtActivity;
import com.sysarex.dgj_orders.ui.activity.AcountManageActivity;
import com.sysarex.dgj_orders.ui.activity.BrowseRecordActivity;
import com.sysarex.dgj_orders.ui.activity.LevelDetailActivity;
import com.sysarex.dgj_orders.ui.activity.MyEvaluationActivity;
import com.sysarex.dgj_orders.ui.activity.MyRabbitCoinActivity;
import com.sysarex.dgj_orders.ui.activity.PayRecordActivity;
import com.sysarex.dgj_orders.ui.activity.PdManageActivity;
import com.sysarex.dgj_orders.ui.activity.RealnameVerifyActivity;
import com.sysarex.dgj_orders.ui.activity.ScoreDetailActivity;
import com.sysarex.dgj_orders.ui.activity.SettingActivity;
import com.sysarex.dgj_orders.ui.activity.UsualProblemActivity;
import com.sysarex.dgj_orders.ui.activity.WebviewActivity;
import com.ui.view.CircularImage;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuSign;
import com.umeng.analytics.MobclickAgent;
import com.utils.CopyUtil;
import com.utils.DialogUtil;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;
import com.utils.UmenStatisticsUtil;

import org.json.JSONObject;

public class MyFg extends BaseFragment implements View.OnClickListener, Handler.Callback {
    /**
     * Task type passed to AsyCommit; doInBackground only does work for this value and returns
     * false for any other.
     */
    private static final int sign_commit = 1;
    private static final String TAG = "MyFg";
    private ImageView company_verify_img, top_realname_verify_img;
    CircularImage head_img;
    private TextView name_text, phone_text, company_text, tips_text,
            relname_verify_text, score_text, level_text, order_ticket_count_text, sign_text, comment_text, top_realname_verify_text,discount_tips_text;
    private View priority_order_rl, body;
    private View root;
    LinearLayout name_verify_ll;
    private UserJsonService mUserJsonService;
    private String userName, mobile, avatar, description, avgScore, investTicketDiscountInfo, companyName;
    /**
     * signStatus comes from the server: 1 means already signed in today, which blocks another
     * sign-in; 2 makes a successful sign-in show its coin reward instead of points. Values missing
     * from the JSON read as 0 through optInt, so auth 0 counts as unverified.
     */
    private int auth, signStatus = 0, unReadMessageCount, userCompanyStatus, companyId, points, investTicket, pointsSign, signGivecoin, level;
    private MyReceiver mMyReceiver;
    MarkService mMarkService;

    @Override
    protected void initView() {

        // mHandler must be created here because the avatar receiver posts to it and would fail on
        // a null handler. initV must run before loadData, since the task's callbacks write to the
        // views it looks up.
        mMarkService = new MarkService(mActivity);
        mHandler = new Handler(this);
        mUserJsonService = new UserJsonService(mActivity);
        initV();
        loadData();
    }

    private void initV() {

        root = findViewById(R.id.root);
        body = findViewById(R.id.body);
        findViewById(R.id.info_ll).setOnClickListener(this);

        name_verify_ll = (LinearLayout) findViewById(R.id.name_verify_ll);

        top_realname_verify_img = (ImageView) findViewById(R.id.top_realname_verify_img);
        top_realname_verify_text = (TextView) findViewById(R.id.top_realname_verify_text);
        phone_text = (TextView) findViewById(R.id.phone_text);

        findViewById(R.id.score_ll).setOnClickListener(this);
        findViewById(R.id.level_ll).setOnClickListener(this);

        findViewById(R.id.comment_ll).setOnClickListener(this);
        score_text = (TextView) findViewById(R.id.score_text);
        level_text = (TextView) findViewById(R.id.level_text);
        comment_text = (TextView) findViewById(R.id.comment_text);

        company_verify_img = (ImageView) findViewById(R.id.company_verify_img);
        discount_tips_text = (TextView) findViewById(R.id.discount_tips_text);

        findViewById(R.id.acount_verify_ll).setOnClickListener(this);

        findViewById(R.id.acquisition_ll).setOnClickListener(this);
        findViewById(R.id.setting_ll).setOnClickListener(this);
        findViewById(R.id.system_msg_ll).setOnClickListener(this);

        findViewById(R.id.tools_ll).setOnClickListener(this);
        findViewById(R.id.about_us_ll).setOnClickListener(this);
        findViewById(R.id.go_to_score_ll).setOnClickListener(this);

        findViewById(R.id.order_ticket_rl).setOnClickListener(this);

        findViewById(R.id.orders_check_ll).setOnClickListener(this);
        findViewById(R.id.add_pd_ll).setOnClickListener(this);

        head_img = (CircularImage) findViewById(R.id.head_img);
        head_img.setOnClickListener(this);
        name_text = (TextView) findViewById(R.id.name_text);
        company_text = (TextView) findViewById(R.id.company_text);
        relname_verify_text = (TextView) findViewById(R.id.relname_verify_text);

        tips_text = (TextView) findViewById(R.id.tips_text);
        tips_text.setVisibility(View.GONE);

        order_ticket_count_text = (TextView) findViewById(R.id.order_ticket_count_text);
        priority_order_rl = findViewById(R.id.priority_order_rl);
        priority_order_rl.setOnClickListener(this);
        sign_text = (TextView) findViewById(R.id.sign_text);
        sign_text.setOnClickListener(this);


        findViewById(R.id.usual_problem_ll).setOnClickListener(this);
        findViewById(R.id.browse_record_ll).setOnClickListener(this);

        findViewById(R.id.concern_wx_text).setOnClickListener(this);
        findViewById(R.id.query_ll).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Each case either returns after its own action or sets cla and breaks; default returns,
        // so cla is never null when the shared forward at the end runs.
        Class cla = null;
        switch (v.getId()) {

            case R.id.concern_wx_text:
                concernWX();
                return;
            case R.id.query_ll:
                query();
                return;
            case R.id.browse_record_ll:
                cla = BrowseRecordActivity.class;
                break;
            case R.id.info_ll:
                // The result is ignored: a verified user stays on this page, an unverified one is
                // sent to the verification screen with a toast.
                isRealnameVerify();
                return;

            case R.id.score_ll:
                MobclickAgent.onEvent(mActivity, "我的积分");//统计我的积分点击次数

                Bundle mBundle = new Bundle();
                // Passes the points already loaded, or raised by a sign-in, so the detail screen
                // starts with the same value shown here.
                mBundle.putInt("score",points);
                IntentUtil.activityForward(mActivity, ScoreDetailActivity.class, mBundle, false);
                return;

            case R.id.comment_ll:

                if(!isRealnameVerify()){
                    return;
                }

                MobclickAgent.onEvent(mActivity, "我的评价");//统计我的评价点击次数
                cla = MyEvaluationActivity.class;
                break;

            case R.id.level_ll:

                if(!isRealnameVerify()){
                    return;
                }

                MobclickAgent.onEvent(mActivity, "我的等级");//统计我的等级点击次数
                cla = LevelDetailActivity.class;//积分等级
                break;

            case R.id.order_ticket_rl://我的兔币
                cla = MyRabbitCoinActivity.class;

                break;

            case R.id.acount_verify_ll:
                forwardAccountManagePage();
                return;

            case R.id.add_pd_ll://新增配单
                // The mark is recorded before the verification and company checks, so it happens
                // even when add_pd then redirects.
                mMarkService.markPdAddNew();
                add_pd();
                return;

            case R.id.acquisition_ll:
                return;

            case R.id.setting_ll://设置
                MobclickAgent.onEvent(mActivity, "我的设置");//统计我的设置点击次数
                cla = SettingActivity.class;
                break;

            case R.id.system_msg_ll://系统消息

                LogUtil.d(TAG, " 系统消息==system_msg_img");
                // INVISIBLE keeps the badge's layout space, while showSystemMsg uses GONE when
                // there are no unread messages.
                tips_text.setVisibility(View.INVISIBLE);
                return;
            case R.id.tools_ll://有用工具
                return;

            case R.id.usual_problem_ll:
                cla = UsualProblemActivity.class;
                break;
            case R.id.about_us_ll:
                cla = AboutDtActivity.class;
                break;
            case R.id.go_to_score_ll:
                go_to_score();
                return;
            case R.id.priority_order_rl://优先抢单
                return;
            case R.id.sign_text://签到
                sign_day();
                return;

            case R.id.head_img:
                MobclickAgent.onEvent(mActivity, "我首页头像");//统计点击次数
                forwardAccountManagePage();
                return;

            default:
                return;
        }

        IntentUtil.activityForward(mActivity, cla, null, false);
    }

    private void concernWX() {


        CopyUtil.copyContent(mActivity, "examplewx");
        DialogUtil.openWXApp(mActivity);
    }

    private void query() {
        Bundle mBundle = new Bundle();
        mBundle.putString("web_url", NetUrl.search_report());
        mBundle.putString("head_name", "查询");
        IntentUtil.activityForward(mActivity, WebviewActivity.class, mBundle, false);
    }

    private void forwardAccountManagePage() {
        Bundle mBundle = new Bundle();
        // Passes the current avatar URL, which handleMessage replaces when a head-change broadcast
        // arrives.
        mBundle.putString("user_head", avatar);
        IntentUtil.activityForward(mActivity, AcountManageActivity.class, mBundle, false);
    }

    private void sign_day() {

        if(!isRealnameVerify()){
            return;
        }

        // Only the cached status is checked here; it is set to 1 after a successful sign-in, so a
        // second tap that day only shows the toast without a new request.
        if (1 == signStatus) {
            ToastUtil.showToast(mActivity, 0, "您今天已经签到过了哟", true);
        } else {
            new AsyCommit(mActivity, null, sign_commit).execute();
        }

    }

    private void add_pd() {
        if(!isRealnameVerify()){
            return;
        }
        // Only status 1 opens the management screen; any other value, including ones that still
        // show the company badge in showVerrifyInfo, gets the completion dialog.
        if (userCompanyStatus == 1) {// 通过
            IntentUtil.activityForward(mActivity, PdManageActivity.class, null, false);
        } else {
            showAddPdDialog();
        }
    }

    /**
     * Kept as a field so the dialog's own click listener can dismiss it before opening the
     * verification screen.
     */
    private AlertDialog mAddPdDialog;

    private void showAddPdDialog() {

        mAddPdDialog = DialogUtil.showConfirmCancleDialog(mActivity, "您需要完善企业信息之后才能使用此功能", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAddPdDialog.dismiss();
                IntentUtil.activityForward(mActivity, RealnameVerifyActivity.class, null, false);
            }
        });
    }

    private void pay_record() {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("is_form_pay_list", true);
        IntentUtil.activityForward(mActivity, PayRecordActivity.class, mBundle, false);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Redraws the coin count from the shared UserData value each time the tab resumes, so a
        // change made elsewhere is shown.
        showRabbitCoin();
        // Registered on every resume; registerReceiver unregisters any earlier instance first, so
        // repeated resumes never stack receivers.
        registerReceiver();

    }



    private boolean isRealnameVerify() {

        // Returns true only for auth 1; otherwise it opens the verification screen and toasts as a
        // side effect, so callers just return when it yields false.
        if (1 == auth) {
            return true;
        }
        IntentUtil.activityForward(mActivity, RealnameVerifyActivity.class, null, false);
        ToastUtil.showToast(mActivity, 0, "请先实名认证", true);
        return false;

    }

    private void forward_order_quota() {
        String host = NetUrl.getHost();
        // The web page URL is the server host with a fixed path appended, opened in
        // WebviewActivity with the title given in head_name.
        String mWebUrl = host + "activity01";
        Bundle mBundle = new Bundle();
        mBundle.putString("head_name", "每日抢单配额");
        mBundle.putString("web_url", mWebUrl);
        IntentUtil.activityForward(mActivity, WebviewActivity.class, mBundle, false);
    }

    private void forward_order_rule() {
        String host = NetUrl.getHost();

        String mWebUrl = host + "investLimit";
        Bundle mBundle = new Bundle();
        mBundle.putString("head_name", "抢单规则说明");
        mBundle.putString("web_url", mWebUrl);
        IntentUtil.activityForward(mActivity, WebviewActivity.class, mBundle, false);
    }


    @Override
    protected void loadData() {
        super.loadData();
        // The body stays hidden until the profile request finishes; onPostExecute shows it again
        // even when the result is null, so the page never stays blank.
        body.setVisibility(View.INVISIBLE);
        new AsyLoadData(mActivity, "").execute();
    }

    private class AsyLoadData extends MyAsyncTask {

        protected AsyLoadData(Context context, String dialogMgsStr) {
            super(context, dialogMgsStr);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            mUserJsonService.setNeedCach(false);
            // The result is the profile's data object, or null, which onPostExecute handles by
            // leaving the fields as they were.
            return mUserJsonService.user2_get();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            body.setVisibility(View.VISIBLE);
            if (result == null) {
                return;
            }
            JSONObject dataObj = (JSONObject) result;
            // These top-level values are stored before the user object is checked, so if "user" is
            // absent they change but none of the views are refreshed.
            userCompanyStatus = dataObj.optInt("userCompanyStatus");
            auth = dataObj.optInt("auth");
            unReadMessageCount = dataObj.optInt("unReadMessageCount");
            signStatus = dataObj.optInt("signStatus");
            investTicketDiscountInfo = dataObj.optString("investTicketDiscountInfo");

            JSONObject usetObj = dataObj.optJSONObject("user");
            if (usetObj == null) {
                return;
            }
            // Stored in the shared UserData field rather than on this fragment, so showRabbitCoin
            // and the sign-in code work from the same total.
            UserData.rabbitCoin = usetObj.optInt("rabbitCoin");
            showRabbitCoin();
            companyName = usetObj.optString("companyName");
            // A nested company object wins over the flat companyName: with companyName "A" and
            // company.name "B", the page shows "B".
            JSONObject companyObj = usetObj.optJSONObject("company");
            if (companyObj != null) {
                companyId = companyObj.optInt("id");
                companyName = companyObj.optString("name");

            }
            mobile = usetObj.optString("mobile");
            userName = usetObj.optString("userName");
            avatar = usetObj.optString("avatar");
            investTicket = usetObj.optInt("investTicket");
            // Also copied to the global flag so other screens can read the ticket count without
            // reloading.
            GlobalFlag.qd_ticket = investTicket;
            points = usetObj.optInt("points");
            level = usetObj.optInt("level");
            // Read from the top-level data object, not from the user object like the other profile
            // values.
            avgScore = dataObj.optString("avgScore");
            description = usetObj.optString("description");

            discount_tips_text.setText(investTicketDiscountInfo != null ? investTicketDiscountInfo : "");
            showVerrifyInfo();
            showSystemMsg();
            showSignStatus();
            mContext.mImgLoad.loadImg(head_img, avatar, R.drawable.default_head);
            showLevelPoints();
        }

        private void showSystemMsg() {
            if (unReadMessageCount > 0) {
                tips_text.setVisibility(View.VISIBLE);
                tips_text.setText(String.valueOf(unReadMessageCount));
            } else {
                tips_text.setVisibility(View.GONE);
            }
        }
    }

    private class AsyCommit extends MyAsyncTask {

        /**
         * Selects the work done in doInBackground; only sign_commit is handled.
         */
        int type;

        protected AsyCommit(Context context, String dialogMgsStr, int type) {
            super(context, dialogMgsStr);
            this.type = type;
        }

        @Override
        protected Object doInBackground(Object... arg0) {

            if (sign_commit == type) {

                // The current signStatus is sent with the request; it is read again in
                // onPostExecute to choose which reward the popup shows.
                JSONObject obj = mUserJsonService.user2_pointsSign(signStatus);
                if (obj != null) {

                    JSONObject dataObj = obj.optJSONObject("data");
                    if (dataObj != null) {
                        // These are stored whenever "data" is present, even if the code is not
                        // 200. Only a successful sign-in adds signGivecoin to the coin count.
                        pointsSign = dataObj.optInt("points");
                        signGivecoin = dataObj.optInt("coin");
                    }
                    // Any code other than 200, or a null response, yields false, so onPostExecute
                    // changes nothing.
                    int code = obj.optInt("code");
                    if (200 == code) {

                        return true;
                    }
                    return false;
                }
                return false;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (result == null) {

                return;
            }
            // doInBackground always returns a Boolean, so the cast holds; the null check guards
            // against the base task yielding no result.
            boolean bool = (Boolean) result;
            if (bool && sign_commit == type) {
                // Both rewards are added regardless of signStatus: with 120 points, pointsSign 5,
                // 30 coins and coin 2, the page shows 125 and 32.
                points = points + pointsSign;
                score_text.setText(String.valueOf(points));
                UserData.rabbitCoin = UserData.rabbitCoin + signGivecoin;
                showRabbitCoin();
                // The status read here is the one from before the sign-in, because it only becomes
                // 1 two lines below.
                if (2 == signStatus) {
                    showSignSuccess(signGivecoin, true);

                } else {
                    showSignSuccess(pointsSign, false);

                }
                // Set locally so later taps are stopped in sign_day without asking the server
                // again.
                signStatus = 1;
                showSignStatus();

            }
        }
    }

    private void showRabbitCoin() {
        // The server-side coin count. A successful sign-in adds its coin reward to it, as the
        // server does, so a later reload shows the same count.
        order_ticket_count_text.setText(UserData.rabbitCoin + "兔币");
    }

    private void showVerrifyInfo() {
        if (auth == 1) {
            relname_verify_text.setText("已通过");
            top_realname_verify_text.setText("已实名认证");
            name_verify_ll.setBackgroundResource(R.drawable.corner_verify_yellow_bg);
            // Verified users get white text on the yellow background and no warning icon; the else
            // branch uses red text and shows the icon.
            top_realname_verify_text.setTextColor(Color.parseColor("#FFFFFF"));
            top_realname_verify_img.setVisibility(View.GONE);

        } else {
            relname_verify_text.setText("认证通过才能抢单");

            top_realname_verify_text.setText("未实名认证");

            name_verify_ll.setBackgroundResource(R.drawable.corner_unverify_bg);
            top_realname_verify_text.setTextColor(Color.parseColor("#e64c4d"));
            top_realname_verify_img.setVisibility(View.VISIBLE);


        }

        phone_text.setText(mobile != null ? mobile : "");
        // Any positive company status shows the badge, unlike add_pd, which requires exactly 1.
        company_verify_img.setVisibility(userCompanyStatus > 0 ? View.VISIBLE : View.INVISIBLE);
        // An empty or missing user name is shown as blank, and an empty company name as the "暂无"
        // placeholder.
        name_text.setText(StringUtil.checkStr(userName) ? userName : "");
        company_text.setText(StringUtil.checkStr(companyName) ? companyName : "暂无");
    }

    private void showLevelPoints(){

        score_text.setText(String.valueOf(points));
        // The level is shown with a "Lv." prefix, so level 3 reads "Lv.3".
        level_text.setText("Lv."+String.valueOf(level));

        comment_text.setText(avgScore==null?"":avgScore);


    }

    public void showSignStatus() {
        sign_text.setText((1 == signStatus) ? "已签到" : "今日签到");
    }

    @Override
    protected int setContentView() {
        return R.layout.my_fg;
    }


    private Handler mHandler;

    private void registerReceiver() {
        // Removes any receiver left from an earlier resume before making a new one, so at most one
        // is registered at a time.
        unRegisterReceiver();
        mMyReceiver = new MyReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.sysarex.dgj_orders.send_Modify_head_broad_action");
        // From API 33 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED keeps
        // other apps from delivering this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mMyReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mMyReceiver, mIntentFilter);
        }
    }

    private void unRegisterReceiver() {
        if (mMyReceiver != null) {
            mActivity.unregisterReceiver(mMyReceiver);
            mMyReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration done in onResume; unRegisterReceiver clears the field, so a
        // later call does nothing.
        unRegisterReceiver();
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.sysarex.dgj_orders.send_Modify_head_broad_action".equals(intent.getAction())) {
                String imgUrl = intent.getStringExtra("user_head");
                Message mMessage = new Message();
                // The what value must match the case in handleMessage, which treats obj as the new
                // avatar URL.
                mMessage.what = 11211;
                mMessage.obj = imgUrl;
                mHandler.sendMessage(mMessage);
            }
        }
    }

    /**
     * 跳转到应用市场评分
     */
    private void go_to_score() {
        UmenStatisticsUtil.onEvent(mActivity, "go_to_score");
        // Opens this app's own store page through the market scheme, using the running package
        // name.
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());//跳转到应用市场商店
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {// 没有安装应用市场
            ToastUtil.showToast(mActivity, 0, "没有找到应用市场", true);
        }
    }
    private void showSignSuccess(int getScore, boolean isCoin) {

        // The popup shows either points or coins, chosen by isCoin, and is anchored to the root
        // view.
        PopuSign mPopuSign = new PopuSign(mActivity, getScore, isCoin);
        mPopuSign.showPopupWindow(root);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 11211:
                // Updates the field as well as the image, so forwardAccountManagePage passes the
                // new URL next time, and saves it through UserDataService.
                avatar = (String) msg.obj;
                mContext.mImgLoad.loadImg(head_img, avatar, R.drawable.default_head);
                UserDataService mUserDataService = new UserDataService(mActivity);
                mUserDataService.saveUserHead(avatar);
                break;
        }
        // Returning false lets Handler also run its own handleMessage after this callback.
        return false;
    }
}
