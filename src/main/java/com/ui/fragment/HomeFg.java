/*
 * Hosts the home screen: a header with a city picker and a filter button above a tabbed pager of
 * child fragments. initView checks the location and phone-state permissions and starts location if
 * they are already granted, then builds the views and starts the update check. A location fix is
 * sent to the server on a background thread when a user id is stored. A located city that is not
 * among the chosen receiving cities prompts the user to switch. Filter choices from the popup go
 * out as a broadcast carrying fifteen extras.
 */
package com.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.db.service.UserDataService;
import com.net.service.UserJsonService;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.ChooseCityActivity;
import com.ui.adapter.HomeFgAdapter;
import com.ui.view.PopuOrderFilter;
import com.utils.DialogUtil;
import com.utils.GPSInfo;
import com.utils.IntentUtil;
import com.utils.MyTabViewPager;
import com.utils.StringUtil;

import org.json.JSONArray;

/*******
 * 类描述：首页Fg
 * 包名：com.ui.fragment
 *******/
@SuppressLint({"NewApi", "ValidFragment"})
public class HomeFg extends BaseFragment implements View.OnClickListener, PopuOrderFilter.ResultListener {
    private static final String TAG = "HomeFg";
    private TextView rightText, city_name_text;
    private View root,headview_rl;
    private PopuOrderFilter mPopuOrderFilter;
    private boolean isFirstIn = true;
    private UserDataService mUserDataService;
    private GPSInfo mGPSInfo;
    private UserJsonService mUserJsonService;
    // Re-read from storage in every onResume; the location callback compares against whatever this
    // holds when it fires.
    private JSONArray receiveOrderCityArray;

    @Override
    protected void initView() {
        mUserDataService = new UserDataService(mActivity);
        mUserJsonService = new UserJsonService(mActivity);
        // Runs before onResume has filled receiveOrderCityArray, so a city located before then is
        // compared against a null array.
        uploadGPS();
        initV();
        checkUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        receiveOrderCityArray = mUserDataService.getChoosedCityArray();
        // Only the first chosen city appears in the header; with none stored, the label keeps its
        // previous text.
        if(receiveOrderCityArray!=null && receiveOrderCityArray.length()>0){
            city_name_text.setText(receiveOrderCityArray.optString(0));
        }
    }

    @Override
    public void onResult(int amountIndexMin, int amountIndexMax, int intrestIndexMin, int intrestIndexMax, int termIndexMin, int termIndexMax, int ageIndexMin, int ageIndexMax, int workIndex, int shouruIndex, int danbaoIndex, int shebaoIndex, int gjjIndex, int sellGearIndex, boolean resetOption) {
        // Each extra carries the popup's selected index unchanged; no index is turned into an
        // actual amount, rate or age here.
        Intent intent = new Intent("com.sysarex.dgj_orders.order_filter_action");
        intent.putExtra("minAmount",amountIndexMin);
        intent.putExtra("maxAmount",amountIndexMax);
        intent.putExtra("minPrice",intrestIndexMin);
        intent.putExtra("maxPrice",intrestIndexMax);
        intent.putExtra("minTerm",termIndexMin);
        intent.putExtra("maxTerm",termIndexMax);
        intent.putExtra("minUserAge",ageIndexMin);
        intent.putExtra("maxUserAge",ageIndexMax);
        intent.putExtra("workingIdentity",workIndex);
        intent.putExtra("incomeType",shouruIndex);
        intent.putExtra("guaranteeWill",danbaoIndex);
        intent.putExtra("socialSecurityFlag",shebaoIndex);
        intent.putExtra("housingFund",gjjIndex);
        intent.putExtra("acceptHighRate",sellGearIndex);
        intent.putExtra("isReset",resetOption);
        // After a reset the button shows the plain filter label again; otherwise it shows the
        // filtered label.
        rightText.setText(resetOption?"筛选":"已筛选");
        mActivity.sendBroadcast(intent);
        // The keyboard is hidden through a post delayed by 50 ms on rightText rather than inline.
        rightText.postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenSoftInput();
            }
        }, 50);
    }

    private void initV() {
        root = findViewById(R.id.root);
        headview_rl = findViewById(R.id.headview_rl);
        findViewById(R.id.center_view).setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setOnClickListener(this);
        mHeadView.setCentreTextView("电兔抢单");
        findViewById(R.id.city_ll).setOnClickListener(this);
        city_name_text = (TextView) findViewById(R.id.city_name_text);
        //viewPager
        HomeFgAdapter homeFgAdapter = new HomeFgAdapter(getChildFragmentManager());
        new MyTabViewPager(root).initView(homeFgAdapter,1);
    }

    /*******
     * 方法作用：点击监听
     *******/
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.city_ll://选择城市
                chooseCity(false);
                break;
            case R.id.rightText://筛选
                popuOrderFilter();
                break;
        }
    }

    /**
     * 方法描述：选择城市
     */
    private void chooseCity(boolean todo) {
        Bundle bundle = new Bundle();
        // chooseCityTodo is always 1; only isNewGps varies: false from the city button, true after
        // confirming the located city.
        bundle.putInt("chooseCityTodo",1);
        bundle.putBoolean("isNewGps",todo);
        IntentUtil.activityForward(mActivity,ChooseCityActivity.class,bundle,false);
        isFirstIn = false;
    }

    /**
     * 方法描述：弹出订单筛选PopuWindow
     */
    private void popuOrderFilter() {
        // The popup is created on the first tap and then reused, and its listener is set again on
        // each show.
        if(mPopuOrderFilter==null)mPopuOrderFilter = new PopuOrderFilter(mActivity);
        mPopuOrderFilter.setResultListener(this);
        mPopuOrderFilter.showPopupWindow(headview_rl);
    }

    /*******
     * 上传定位位置
     *******/
    private void uploadGPS() {
        // On API 23 and later all three permissions must already be granted; if any is missing,
        // all three are requested with code 1 and starting location is left to
        // onRequestPermissionsResult. Below 23, location starts directly.
        if (Build.VERSION.SDK_INT >= 23) {//6.0
            int permission_readPhoneState = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.READ_PHONE_STATE);//电话状态
            int permission_access_fine_location = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_FINE_LOCATION);//定位
            int permission_access_coarse_location = ContextCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_COARSE_LOCATION);//定位
            if (PackageManager.PERMISSION_GRANTED != permission_access_fine_location || PackageManager.PERMISSION_GRANTED != permission_access_coarse_location || PackageManager.PERMISSION_GRANTED != permission_readPhoneState) {
                requestPermissions(new String[]{(Manifest.permission.ACCESS_COARSE_LOCATION), (Manifest.permission.ACCESS_FINE_LOCATION),(Manifest.permission.READ_PHONE_STATE)}, 1);
                return;
            }
        }
        startGPS();
    }
    /*******
     * 开始定位
     *******/
    private void startGPS(){
        mGPSInfo = new GPSInfo(mActivity);
        mGPSInfo.setResultLocListener(new GPSInfo.ResultLocListener() {
            @Override
            public void onResultLoc(final double longtitude, final double latitude) {
                // The upload runs on a new thread and only when the stored user id passes
                // StringUtil.checkStr; -1 is passed as the third argument.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (StringUtil.checkStr(mUserDataService.getUserId())) {
                            mUserJsonService.user_saveLocation(longtitude,latitude,-1);
                        }
                    }
                }.start();
            }

            @Override
            public void onResultCity(String city) {
                if(StringUtil.checkStr(city)){
                    // The located city is saved whenever it passes checkStr, before deciding
                    // whether to prompt.
                    mUserDataService.saveGPSCity(city);
                    // With no stored receiving city the prompt always shows; otherwise it shows
                    // only if the located city matches none of them. Example: with stored
                    // ["A","B"], a located "B" shows nothing, while a located "C" shows the
                    // prompt.
                    if(receiveOrderCityArray!=null && receiveOrderCityArray.length()>0){
                        //如果有已选中的城市，接单城市已经有包含定位城市了不弹出dialog
                        boolean hasInRecOrderCitys = false;
                        for(int i=0;i<receiveOrderCityArray.length();i++){
                            String gpsCity = city;
                            String receiveOrderCity = receiveOrderCityArray.optString(i);
                            if(gpsCity.equals(receiveOrderCity)){
                                hasInRecOrderCitys = true;
                                break;
                            }
                        }
                        if(!hasInRecOrderCitys){
                            showAlertDialog(city);
                        }
                    }else {
                        showAlertDialog(city);
                    }
                }
            }
        });
    }

    private void showAlertDialog(String gpsCity){
        String msg = "您当前所在城市为"+gpsCity+",是否选择该城市为接单城市";
        // Any prompt still on screen is dismissed first, so only one shows at a time.
        if(mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        mDialog = DialogUtil.showConfirmCancleDialog(mActivity,msg, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes the prompt and opens the city picker with isNewGps true.
                mDialog.dismiss();
                chooseCity(true);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches uploadGPS. The results follow the request array: index 0 and 1 are coarse
        // and fine location, and 2 is phone state. Location starts only when both location entries
        // are granted, and a granted phone state runs checkUpdate again.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startGPS();
                }
                if ((grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    checkUpdate();
                }
            }
        }
    }

    /*******
     * 检查更新
     *******/
    private void checkUpdate() {
        UpdateHelper.getInstance().init(mContext, getResources().getColor(R.color.orange_red_bg));
        // The last argument works out to 3,600,000, one hour in milliseconds.
        UpdateHelper.getInstance().autoUpdate("com.sysarex.dgj_orders", false, 60*60*1000);
    }

    // Keeps the last prompt so showAlertDialog can dismiss it before showing a new one.
    private AlertDialog mDialog;

    @Override
    protected int setContentView() {
        return R.layout.home_fg;
    }
}
