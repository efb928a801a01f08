/*
 * Shows the partner page: an invite code, a feed of recent withdrawals, the user's balance and
 * invite counts, and a paged list of invited users who have paid. A background task on page 1
 * fetches the header data (invite code, share URL, withdrawals, user info) and then each page of
 * paid users. The main thread renders that data and advances the page counter. Pull-to-refresh
 * resets the counter to 1. The user-info step also lays out a hidden share card and captures it as
 * a bitmap after a delay, and the share popup and cash-out navigation use the data held in fields.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.db.service.HaveReadService;
import com.db.service.UserDataService;
import com.net.service.PartnerJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.ui.view.HeadView;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyScrollView;
import com.ui.view.VerticalTextViewHelper;
import com.umeng.sns.PopuUmengPartnerShare;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.utils.BitmapUtil;
import com.utils.DatetimeUtil;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.QRUtils;
import com.utils.ScreenUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;
import com.utils.UmenStatisticsUtil;

import org.json.JSONArray;
import org.json.JSONObject;

//合伙人activity

@Route(path = "/partner/DTPartnerActivity")
public class DTPartnerActivity extends BaseActivity implements View.OnClickListener{
     private static final String TAG = "DTPartnerActivity";
    /**
     * Both services are created in onInit before loadData runs, because the background task calls
     * mPartnerJsonService.
     */
    private HaveReadService mHaveReadService;
    private PartnerJsonService mPartnerJsonService;
    private TextSwitcher textSwitcher;
    private MyScrollView scrollView;
    private View root;
    private VerticalTextViewHelper verticalTvHelper;
    private View body;
    private TextView salary_text,invite_num_text,pay_num_text;
    private SwipeRefreshLayout swipe_refresh_layout;
    private LinearLayout group;
    private View tips_ll,zhezhao_rl;
    //分享者
    private PopuUmengPartnerShare mPopuShare;
    /**
     * Snapshot of the share card, taken in getShareFullBitmap and recycled in onDestroy; it stays
     * null until that delayed capture has run.
     */
    private Bitmap shareBitmap = null;
    /**
     * Written on the background thread for page 1 only; shareUrl embeds inventCode, and share()
     * refuses to open while inventCode fails StringUtil.checkStr.
     */
    private String inventCode,shareUrl=null;
    /**
     * Header data kept between page 1 and later pages, which only append users and do not refetch
     * it.
     */
    private JSONArray successWithdrawArray;
    private JSONObject userInfo;
    /**
     * Balance parsed from userInfo; forwardGetCash checks it before leaving the page.
     */
    private double currentAmount;
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mHaveReadService = new HaveReadService(mActivity);
        mPartnerJsonService = new PartnerJsonService(mActivity);
        // Views must be bound before loadData, since onPostExecute writes into them.
        initView();
        loadData();
    }

    private void initView() {
        HeadView head_view = new HeadView(findViewById(R.id.head_view));
        head_view.setLeftBtnBg(R.drawable.back_orange_red_ico,this);
        head_view.setCentreTextView("云鹿合伙人");
        head_view.hideRightBtn();
        textSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
        verticalTvHelper = new VerticalTextViewHelper(mActivity);
        verticalTvHelper.initSwitcher(textSwitcher);

        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        root = findViewById(R.id.root);
        body = findViewById(R.id.body);
        // Kept invisible until the first page-1 result arrives, so empty widgets are never shown.
        body.setVisibility(View.INVISIBLE);
        ImageView ruler_img = (ImageView) findViewById(R.id.ruler_img);

        int screenWidth = ScreenUtil.getWidth(mActivity);
        // The rules banner keeps a 750:600 aspect ratio at full screen width; on a 1080 px wide
        // screen the height is 1080*600/750 = 864 px.
        int height = screenWidth * 600 / 750;
        LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(screenWidth, height);
        parmas.topMargin = (int) ScreenUtil.dip2px(10);
        ruler_img.setLayoutParams(parmas);
        ruler_img.setOnClickListener(this);

        group = (LinearLayout) findViewById(R.id.group);
        tips_ll = findViewById(R.id.tips_ll);
        zhezhao_rl = findViewById(R.id.zhezhao_rl);
        tips_ll.setVisibility(View.GONE);
        zhezhao_rl.setVisibility(View.GONE);

        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the task refetch the header data and clear the list
                // before refilling it.
                page = 1;
                loadData();
            }
        });

        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is allowed only when the scroll view is at its top, so a
                // downward drag elsewhere scrolls the content instead of triggering a reload.
                swipe_refresh_layout.setEnabled(scrollView.getScrollY() == 0);
            }
        });


        salary_text = (TextView) findViewById(R.id.salary_text);
        findViewById(R.id.getcash_text).setOnClickListener(this);
        invite_num_text = (TextView) findViewById(R.id.invite_num_text);
        pay_num_text = (TextView) findViewById(R.id.pay_num_text);
        findViewById(R.id.pay_num_ll).setOnClickListener(this);
        findViewById(R.id.share_getcash_ll).setOnClickListener(this);
        findViewById(R.id.close_img).setOnClickListener(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.dt_partner;
    }

    @Override
    protected void loadData() {
        super.loadData();
        AsyReq asyReq = new AsyReq(mActivity,null);
        // Only the first request shows the loading indicator; refreshes rely on the swipe spinner.
        asyReq.setShowLoading(isFirstLoading);
        asyReq.execute();
        isFirstLoading = false;
    }

    private class AsyReq extends MyAsyncTask{

        protected AsyReq(Context context, String msg) {
            super(context, msg);
        }
        @Override
        protected Object doInBackground(Object... params) {
             // Header calls run only for page 1; every run then requests the paid-user list for
             // the current page.
             if(1 == page){
                 inventCode = mPartnerJsonService.inventCode();
                 shareUrl = "http://app.yunlu.example/partner#!/registry?inventCode=" + inventCode;
                 successWithdrawArray = mPartnerJsonService.invent_recentWithdraw();
                 userInfo = mPartnerJsonService.invent_userInfo();
                 LogUtil.d(TAG, "successWithdrawArray is " + successWithdrawArray);
                 LogUtil.d(TAG, "userInfo is " + userInfo);
             }
             return mPartnerJsonService.invent_chargedUsers(page);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Cleared on every result, including a null one, so the spinner never stays on.
            swipe_refresh_layout.setRefreshing(false);
             if(1 == page){
                 body.setVisibility(View.VISIBLE);
                 // Clearing before appending means a refresh replaces the list rather than
                 // duplicating rows.
                 group.removeAllViews();
                 showUserInfo(userInfo);
                 if(successWithdrawArray!=null&&successWithdrawArray.length()>0){
                     textSwitcher.setVisibility(View.VISIBLE);
                     verticalTvHelper.setData(successWithdrawArray);
                     verticalTvHelper.showTextSwitcher();
                 }else textSwitcher.setVisibility(View.GONE);
             }
                // A null page result leaves page unchanged, so the same page is requested again
                // next time.
                if(o==null)return;

            // Incremented before appending; after page 1 loads, page is 2 and the next non-refresh
            // load fetches the following page.
            page++;
            addChargedUsers((JSONArray) o);
        }
    }

    /**
     * Inflates one row per JSON entry and appends it to the group. The divider is hidden on the
     * last row of the array passed in; for an array of 3, rows 0 and 1 show it and row 2 does not.
     */
    private void addChargedUsers(JSONArray invent_chargedUsersArray){
        for (int i = 0;i < invent_chargedUsersArray.length();i++){
            JSONObject invent_chargedUser = invent_chargedUsersArray.optJSONObject(i);
            String fromUserName = invent_chargedUser.optString("fromUserName");
            long createTime = invent_chargedUser.optLong("createTime");
            String fromUserAvatar = invent_chargedUser.optString("fromUserAvatar", "");
            String message = invent_chargedUser.optString("message");
            //添加到group
            View charged_users_item = mInflater.inflate(R.layout.charged_users_item, null);
            CircularImage head_img = (CircularImage) charged_users_item.findViewById(R.id.head_img);
            TextView name_text = (TextView) charged_users_item.findViewById(R.id.name_text);
            TextView msg_text = (TextView) charged_users_item.findViewById(R.id.msg_text);
            TextView time_text = (TextView) charged_users_item.findViewById(R.id.time_text);
            View line_img = charged_users_item.findViewById(R.id.line_img);

            mImgLoad.loadImg(head_img,fromUserAvatar,R.drawable.default_head);
            // Concatenating with the empty string turns a null value into the text "null" instead
            // of failing.
            name_text.setText(""+fromUserName);
            time_text.setText(""+ DatetimeUtil.getYMDTimeLocal1(createTime));
            msg_text.setText(""+message);
            line_img.setVisibility(i == (invent_chargedUsersArray.length() - 1)?View.GONE:View.VISIBLE);
            group.addView(charged_users_item);
        }
    }


    private void showUserInfo(JSONObject userInfo){
        // With no user info, the counters and the share card are left as they were.
        if(userInfo==null)return;
        // Depends on inventCode and shareUrl, which the same page-1 task set before this runs.
        getShareFullBitmap();
        currentAmount = userInfo.optDouble("currentAmount");
        final int inventLevel1UserCount = userInfo.optInt("inventLevel1UserCount");
        final int inventLevel1ChargeUserCount = userInfo.optInt("inventLevel1ChargeUserCount");
        String alipayUserName = userInfo.optString("alipayUserName");
        String alipayUserAccount = userInfo.optString("alipayUserAccount");

        salary_text.setText(String.valueOf(currentAmount));
        invite_num_text.setText(String.valueOf(inventLevel1UserCount));
        pay_num_text.setText(String.valueOf(inventLevel1ChargeUserCount));
    }


    @Override
    public void onClick(View view) {
        // Both the overlay's trigger row and its close button go through showZhezhao, which
        // toggles rather than forcing one state.
        switch (view.getId()){
            case R.id.leftImg:
                 onBackPressed();
                break;
            case R.id.ruler_img:
                Bundle bundle = new Bundle();
                bundle.putString("head_name","云鹿合伙人规则");
                bundle.putString("web_url","http://app.yunlu.example/partner#!/rules");
                IntentUtil.activityForward(mActivity,WebviewActivity.class,bundle,false);
                break;
            case R.id.pay_num_ll:  //邀请的人有效使用人数弹出层代替
            case R.id.close_img:
                   //关闭弹出层
                   showZhezhao();
                break;
            case R.id.getcash_text:  //去提现
                   forwardGetCash();
                break;
            case R.id.share_getcash_ll: //分享提现拿额度
                   share();
                break;
        }
    }

    private void showZhezhao(){
        // The mask and the tips panel are always shown or hidden together, keyed off the mask's
        // visibility.
        if(zhezhao_rl.getVisibility() == View.VISIBLE){
            zhezhao_rl.setVisibility(View.GONE);
            tips_ll.setVisibility(View.GONE);
        }else {
            zhezhao_rl.setVisibility(View.VISIBLE);
            tips_ll.setVisibility(View.VISIBLE);
        }
    }

    //分享
    private void share(){
        // An invite code is required because it is part of the shared URL.
        if(StringUtil.checkStr(inventCode)){
            // The popup and its parameters are built once; later calls reuse it, so a shareBitmap
            // captured after the first share is not passed to it.
            if(mPopuShare==null){
                mPopuShare = new PopuUmengPartnerShare(mActivity);
                String title = "云鹿抢单-边抢边赚的接单神器" ;
                String desc = "每天海量客户等你抢，现在注册既得首冲大赠送和随机免单券";
                String url = shareUrl;
                if(shareBitmap!=null){
                   // The captured card is replaced by the adjusted bitmap, and that bitmap is the
                   // one recycled in onDestroy.
                   shareBitmap =  BitmapUtil.getAdjustShareBitmap(shareBitmap);
                }
                mPopuShare.setShareParams(title,desc,url,null,shareBitmap,new UMShareListener(){
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ToastUtil.showToast(mActivity,0,"分享成功",true);
                        // Only the five listed platforms get an event name; any other platform
                        // leaves analysis null.
                        String analysis = null;
                        if(SHARE_MEDIA.QQ == platform){
                            analysis="QQ分享成功";
                        }else if(SHARE_MEDIA.QZONE == platform){
                            analysis="QZONE分享成功";
                        }else if(SHARE_MEDIA.WEIXIN == platform){
                            analysis="WEIXIN分享成功";
                        }else if(SHARE_MEDIA.WEIXIN_CIRCLE == platform){
                            analysis="WEIXIN_CIRCLE分享成功";
                        }else if(SHARE_MEDIA.SINA == platform){
                            analysis="SINA分享成功";
                        }
                        UmenStatisticsUtil.onEvent(mActivity,analysis);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtil.showToast(mActivity,0,"分享已取消",true);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtil.showToast(mActivity,0,"分享失败",true);
                    }
                });
            }
            // Anchored to the root view so the popup is positioned against the whole page.
            mPopuShare.showPopu(root);
        }else{
            ToastUtil.showToast(mActivity,0,"获取邀请码失败，请退出重试",true);
        }
    }

    /**
     * 初始化shareLayout
     */
    public void getShareFullBitmap() {
        // Needs the invite code, because the QR code encodes shareUrl; on failure no card is built
        // and shareBitmap keeps its old value.
        if(!StringUtil.checkStr(inventCode))return ;
        // The QR image is square, 130 dp on each side, converted to pixels.
        int dp130px = (int) ScreenUtil.dip2px(130f);
        Bitmap qrBitmp = QRUtils.createQRImage(shareUrl, dp130px, dp130px);
        if(qrBitmp == null || qrBitmp.isRecycled()){
            ToastUtil.showToast(mActivity,0,"二维码生成失败",true);
            return;
        }
        final View shareLayout = findViewById(R.id.shareview);
        ImageView topimg = (ImageView) shareLayout.findViewById(R.id.topimg);

        int screenWidth = ScreenUtil.getWidth(mActivity);
        // The card's top image keeps a 750:850 ratio; at 1080 px wide it is 1080*850/750 = 1224 px
        // tall.
        int height=screenWidth*850/750;
        RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(screenWidth, height);
        topimg.setLayoutParams(parmas);

        UserDataService userDataService = new UserDataService(mActivity);

        TextView shareview_name_text = (TextView) shareLayout.findViewById(R.id.name_text);
        shareview_name_text.setText("我是" + userDataService.getRealName() + "，邀请你加入云鹿，一起赚钱");
        CircularImage head_img = (CircularImage) shareLayout.findViewById(R.id.head_img);
        mImgLoad.loadImg(head_img,userDataService.getUserHead(),R.drawable.default_head);
        //二维码
        ImageView qrcode_img = (ImageView) shareLayout.findViewById(R.id.qrcode_img);
        qrcode_img.setBackground(new BitmapDrawable(getResources(), qrBitmp));

        // The snapshot is taken one second later on the UI thread, after layout and the avatar
        // load request have had time to run. The card is then hidden, so it exists only to be
        // captured.
        shareLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareBitmap = BitmapUtil.getCacheBitmapFromView1(shareLayout);
                shareLayout.setVisibility(View.GONE);
            }
        },1000);
    }

    private void forwardGetCash(){
        // A zero or negative balance stops the user before the cash-out page opens.
        if(currentAmount<=0.00){
            ToastUtil.showToast(mActivity,0,"余额不足，不能提现",true);
            return;
        }
        if(userInfo!=null){
            // The full user-info JSON goes to the cash-out page as a string extra, and
            // greenChannel skips ARouter interceptors for this navigation.
            ARouter.getInstance().build("/partner/GetCashActivity")
                    .withString("userInfo", userInfo.toString())
                    .greenChannel().navigation();
        }else ToastUtil.showToast(mActivity,0,"获取信息失败",true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only if not already recycled, then cleared so no later code touches the freed
        // bitmap.
        if(shareBitmap!=null&&!shareBitmap.isRecycled()){
            shareBitmap.recycle();
        }
        shareBitmap = null;
    }
}
