/*
 * Shows one shuaidan entry, chosen by the "sd_id" extra, and lets the viewer act on it. onInit
 * reads that id and the logged-in user id, then loadData hides the body and runs AsyLoadata with
 * the detail type. Its result goes to showData, which fills the views, builds the grouped info
 * rows and sets isSelf by matching the entry's userId against the logged-in id. The two bottom
 * buttons record way as 0 or 1, then either change the entry's status (owner) or contact its
 * manager (anyone else), each after a confirm dialog and another AsyLoadata run. A successful
 * status change, a finished countdown, or a UserData flag found set in onResume each cause a
 * reload.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.UserData;
import com.db.service.UserDataService;
import com.net.service.ShuaidanJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.ui.view.MyAsyncTask;
import com.utils.DatetimeUtil;
import com.utils.DialogUtil;
import com.utils.IntentUtil;
import com.utils.MyCountDownTime;
import com.utils.PhoneUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShuaiDanDetailActivity extends BaseActivity implements OnClickListener{

    /**
     * These three type codes choose which request AsyLoadata sends in doInBackground and how
     * onPostExecute handles the result.
     */
    private static final int sd_data_type = 1;
    private static final int sd_status_update_type = 2;
    private static final int sd_contact_type = 3;
    private TextView hour_text,minute_text,second_text;
    private CircularImage head_img;
    private TextView manager_name_text,company_name_text,manager_more_info_text,desc_text;
    private View shuaidan_bottom_view;
    private TextView bottom1_text,bottom2_text;
    private ShuaidanJsonService mShuaidanJsonService;
    /**
     * Compared as a string with the entry's userId to decide isSelf.
     */
    private String managerId, userAvatar, companyName;//managerId为登陆用户的userId
    private JSONObject detailItem;
    /**
     * updateStatus is the target status sent by the status-update request; sdStatusUpdate sets it
     * before the confirm dialog opens.
     */
    private int sd_id,updateStatus;//甩单id
    private boolean isSelf;
    private View body,time_count_down_ll,extern_info_ll;
    private TextView company_text,dk_salary_text,dk_term_text,extern_info_text,tips_text;//贷款金额，期限
    private LinearLayout detail_info_ll;
    private TextView sd_read_count_text;
    private View remain_sd_time_ll,sd_read_count_ll;
    private TextView dkname_text,isContactText;
    /**
     * status, isContact and userId come from the latest detail load. way is 0 for bottom1_text and
     * 1 for bottom2_text, and it is read later by the status and contact paths.
     */
    private int status,isContact,userId,way;
    private AlertDialog mContactDialog,mStatusUpdateDialog;
    private String userMobile,userName;
    private MyCountDownTime mMyCountDownTime;

    @Override
    protected int setContentView() {
        return R.layout.shuaidan_detail;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        mShuaidanJsonService = new ShuaidanJsonService(mActivity);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent.
        sd_id = bundle.getInt("sd_id");
        managerId = new UserDataService(mActivity).getUserId();

        initView();
        loadData();
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, ShuaiDanDetailActivity.this);
        mHeadView.setCentreTextView("甩单详情");

        body = findViewById(R.id.body);
        remain_sd_time_ll = findViewById(R.id.remain_sd_time_ll);
        time_count_down_ll = findViewById(R.id.time_count_down_ll);
        extern_info_ll = findViewById(R.id.extern_info_ll);
        sd_read_count_ll = findViewById(R.id.sd_read_count_ll);

        bottom1_text = (TextView) findViewById(R.id.bottom1_text);
        bottom2_text = (TextView) findViewById(R.id.bottom2_text);
        bottom1_text.setOnClickListener(this);
        bottom2_text.setOnClickListener(this);

        desc_text = (TextView) findViewById(R.id.desc_text);
        tips_text = (TextView) findViewById(R.id.tips_text);
        hour_text = (TextView) findViewById(R.id.hour_text);
        minute_text = (TextView) findViewById(R.id.minute_text);
        second_text = (TextView) findViewById(R.id.second_text);
        dkname_text = (TextView) findViewById(R.id.dkname_text);
        isContactText = (TextView) findViewById(R.id.isContactText);
        company_text = (TextView) findViewById(R.id.company_text);
        dk_salary_text = (TextView) findViewById(R.id.dk_salary_text);
        dk_term_text = (TextView) findViewById(R.id.dk_term_text);
        extern_info_text = (TextView) findViewById(R.id.extern_info_text);
        manager_name_text = (TextView) findViewById(R.id.manager_name_text);
        manager_more_info_text = (TextView) findViewById(R.id.manager_more_info_text);
        company_name_text = (TextView) findViewById(R.id.company_name_text);
        sd_read_count_text = (TextView) findViewById(R.id.sd_read_count_text);

        detail_info_ll = (LinearLayout) findViewById(R.id.detail_info_ll);

        head_img = (CircularImage) findViewById(R.id.head_img);

        shuaidan_bottom_view = findViewById(R.id.shuaidan_bottom_view);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The body stays hidden until a non-null detail result makes onPostExecute show it.
        body.setVisibility(View.INVISIBLE);
        new AsyLoadata(mActivity,null,sd_data_type).execute();
    }

    private void sdOperateResult(JSONObject obj) {
        // Only code 200 gives feedback and a reload; any other code changes nothing on screen.
        if(200 == obj.optInt("code")){
            JSONObject data = obj.optJSONObject("data");
            int coin = data.optInt("coin");
            String msg = "操作成功";
            if(coin > 0){
                // status still holds the value from before the update, because the reload comes
                // afterwards. For example, coin 5 with status 0 gives the import message with 5,
                // and any other status gives the thrown-out message.
                msg = status == 0? ("您已成功导入1个单子，获得"
                        + coin + "期限兔币，请尽快使用"):
                        ("您已成功甩出1个单子，获得"
                                + coin + "期限兔币，请尽快使用");
            }
            ToastUtil.showToast(mActivity, 0, msg, true);
            // A reload is needed so the bottom labels, countdown and tip match the new status.
            loadData();
        }
    }

    private void showData(JSONObject data){
        detailItem = data.optJSONObject("detailItem");
        if (detailItem == null)
            return;

        String loanUserName = detailItem.optString("loanUserName");
        String introduction = detailItem.optString("introduction");
        // An introduction that StringUtil.checkStr rejects is replaced with placeholder text.
        introduction = StringUtil.checkStr(introduction)?introduction:"简介：无";
        String amount = detailItem.optString("amount");
        String term = detailItem.optString("term");
        String extendInfo = detailItem.optString("extendInformation");

        isContact = detailItem.optInt("isContact");
        long timeoutTime = detailItem.optLong("timeoutTime");
        long updateTime = detailItem.optLong("updateTime");
        int viewCount = detailItem.optInt("viewCount");

        status = detailItem.optInt("status");
        userId = detailItem.optInt("userId");
        // When userId is absent, optInt gives 0, so only a managerId of "0" would count as the
        // owner.
        isSelf = String.valueOf(userId).equals(managerId);
        userMobile = detailItem.optString("userMobile");
        userName = detailItem.optString("userName");
        companyName = detailItem.optString("companyName");
        userAvatar = detailItem.optString("userAvatar");

        dkname_text.setText(""+loanUserName);
        isContactText.setVisibility(isContact == 1?View.VISIBLE:View.GONE);

        company_text.setText(""+companyName);
        desc_text.setText("" + introduction);
        dk_salary_text.setText("" + amount);
        // For example, term "12" is shown as "12期还款".
        dk_term_text.setText(term + "期还款");

        if(StringUtil.checkStr(extendInfo)){
            extern_info_ll.setVisibility(View.VISIBLE);
            extern_info_text.setText(""+ extendInfo);
        }else
            extern_info_ll.setVisibility(View.GONE);

        // Each element of info becomes one titled group. A missing or empty array leaves any
        // earlier groups in place.
        JSONArray info = data.optJSONArray("info");
        //显示贷款人信息
        showDkUserInfo(info);

        showManagerInfo();
        showBottomView();

        sd_read_count_text.setText(""+viewCount);
        remain_sd_time_ll.setVisibility(View.VISIBLE);
        // The countdown appears only for the owner while status is 1 and timeoutTime is positive.
        // Otherwise status 3 and 4 show a dated tip from updateTime, and every other status hides
        // the whole row.
        if(isSelf && timeoutTime > 0 && status == 1) {
            time_count_down_ll.setVisibility(View.VISIBLE);
            showCountDownTime(timeoutTime);
        }else{
            time_count_down_ll.setVisibility(View.GONE);
            if(3 == status)
                tips_text.setText("此单已于" + DatetimeUtil.getYMDTimeLocal1(updateTime) + "中止甩单");
            else if(4 == status)
                tips_text.setText("此单已于" + DatetimeUtil.getYMDTimeLocal1(updateTime) + "甩出");
            else
                remain_sd_time_ll.setVisibility(View.GONE);
        }

        // Owners get no manager entry in the header and no manager section. Other viewers get a
        // header button that opens the manager detail.
        if(isSelf){
            mHeadView.hideRightTextView();
            findViewById(R.id.manager_info_ll).setVisibility(View.GONE);
        }else{
            mHeadView.setRightTextView("经理信息",ShuaiDanDetailActivity.this);
            findViewById(R.id.manager_info_ll).setVisibility(View.VISIBLE);
        }

    }

    private void showCountDownTime(long timeoutTime) {
        // An existing timer is cancelled, so a reload while it runs applies the new timeoutTime.
        // A new timer is built on every call.
        if(mMyCountDownTime != null)
            mMyCountDownTime.cancel();
        // timeoutTime is passed as-is as the timer's first argument, with a 1000 ms tick.
        mMyCountDownTime = new MyCountDownTime(timeoutTime,1000L);
        mMyCountDownTime.setParams(hour_text,minute_text,second_text);
        mMyCountDownTime.setTimerFinishListener(new MyCountDownTime.TimerFinishListener() {
            @Override
            public void onTimerFinishListener() {
                // When the timer finishes, it is dropped and the detail is reloaded, so the
                // server's status decides what shows next.
                mMyCountDownTime.cancel();
                mMyCountDownTime = null;
                //刷新页面
                loadData();
            }
        });
        mMyCountDownTime.start();
    }

    /**
     * Non-owners always get the call and message labels. Owners get labels by status: 0 gives
     * throw and edit, 1 gives stop and thrown-out, 2 and 3 give re-throw and edit, and 4 hides the
     * bottom bar.
     */
    private void showBottomView() {
        if(!isSelf){
            bottom1_text.setText("打电话");
            bottom2_text.setText("发消息");
        }else{
            // Both views are made visible first, so a reload undoes an earlier hidden state.
            // Status 0 and 4 then hide parts again.
            shuaidan_bottom_view.setVisibility(View.VISIBLE);
            sd_read_count_ll.setVisibility(View.VISIBLE);
            if(status == 0){
                sd_read_count_ll.setVisibility(View.GONE);
                bottom1_text.setText("甩单");
                bottom2_text.setText("编辑信息");
            }else if(1 == status){
                bottom1_text.setText("中止甩单");
                bottom2_text.setText("我已甩出此单");
            }else if(2 == status){
                bottom1_text.setText("重新甩单");
                bottom2_text.setText("编辑信息");
            }else if(3 == status){
                bottom1_text.setText("重新甩单");
                bottom2_text.setText("编辑信息");
            }else if(4 == status){
                shuaidan_bottom_view.setVisibility(View.GONE);
            }
        }
    }

    private void showManagerInfo() {

        // Relies on userAvatar, userName and companyName being set earlier in showData.
        mImgLoad.loadImg(head_img,userAvatar, R.drawable.default_head);
        manager_name_text.setText(""+ userName);
        company_name_text.setText(""+companyName);
        manager_more_info_text.setOnClickListener(this);
    }

    private void showDkUserInfo(JSONArray dk_info) {
        if (dk_info == null || dk_info.length() <= 0)
            return;
        // The old groups are cleared, so a reload rebuilds them instead of duplicating them.
        detail_info_ll.removeAllViews();
        for (int i = 0; i < dk_info.length(); i++) {
            JSONObject data = dk_info.optJSONObject(i);
            String title = data.optString("title");
            JSONArray values = data.optJSONArray("values");

            // Each group is inflated from sd_detail_info_item; its title and its key/value rows
            // come from that element.
            View v = mInflater.inflate(R.layout.sd_detail_info_item,null);
            TextView title_text = (TextView) v.findViewById(R.id.group_name_text);
            LinearLayout info_ll = (LinearLayout) v.findViewById(R.id.info_ll);
            title_text.setText(""+title);
            addInfoLL(info_ll,values);
            detail_info_ll.addView(v);
        }
    }

    private void addInfoLL(LinearLayout info_ll, JSONArray values) {
        if (values == null || values.length() <= 0)
            return;
        // Each values entry becomes one key/value row with its arrow image hidden. A null or empty
        // array keeps the rows already there.
        info_ll.removeAllViews();
        for (int i = 0; i < values.length(); i++) {
            JSONObject data = values.optJSONObject(i);
            String key = data.optString("key");
            String value = data.optString("value");

            View v = mInflater.inflate(R.layout.order_detail_key_value, null);
            TextView key_text = (TextView) v.findViewById(R.id.key_text);
            TextView value_text = (TextView) v.findViewById(R.id.value_text);
            View arrow_img = v.findViewById(R.id.value_image);
            arrow_img.setVisibility(View.GONE);
            key_text.setText("" + key);
            value_text.setText("" + value);
            info_ll.addView(v);
        }
    }

    @Override
    public void onClick(View v) {
        // The header's left image closes the screen. The header's right text and
        // manager_more_info_text both open the manager detail.
        if(v.getId() == R.id.leftImg)
            finish();
        else if(v.getId() == R.id.rightText){
            forwardManagerDetail();
        }else if(v.getId() == R.id.manager_more_info_text){
            forwardManagerDetail();
        }else if(v.getId() == R.id.bottom1_text){
            way = 0;
            bottomOperate();
        }else if(v.getId() == R.id.bottom2_text){
            way = 1;
            bottomOperate();
        }

    }

    /**
     * 需要根据自己或者别人的单，做下边操作判断
     */
    private void bottomOperate() {
        if(isSelf){//就自己,更新甩单状态
            sdStatusUpdate();
        }else{//其他人，联系经理
            contactManager();
        }
    }

    /**
     * 已联系过则直接联系，否则先确认再联系
     * 打电话或者发消息
     */
    private void contactManager(){
        // Once contacted, the request and dialog are skipped. Before that, a call with an invalid
        // mobile is refused before any dialog, and a confirmed dialog runs the contact request,
        // whose success calls directContactManager.
        if(1 == isContact)
            directContactManager();
        else{
            if(way == 0 && !StringUtil.isMobileNO(userMobile)){
                ToastUtil.showToast(mActivity,0,"经理没有公开电话，给他发消息试试",true);
                return;
            }

            String msg = (1 == way)?"给经理发消息":"给经理打电话";
            mContactDialog = DialogUtil.showConfirmCancleDialog(mActivity, msg, "确定",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContactDialog.dismiss();
                            //联系经理
                            new AsyLoadata(mActivity,null, sd_contact_type).execute();
                        }
                    });
        }

    }

    private void directContactManager(){
        // Only way 0 does anything here: it dials the manager's mobile after checking it. way 1
        // has no action in this method.
        if(way == 0){
            if (!StringUtil.isMobileNO(userMobile)) {
                ToastUtil.showToast(mActivity, 0, "经理没有公开电话，给他发消息试试", true);
                return;
            }
            PhoneUtil.callPhone(mActivity, userMobile);
        }
    }

    private void sdStatusUpdate(){
        String msg = "确定甩单？";
        // way 0 maps status 0, 2 or 3 to updateStatus 1, and 1 to 3. way 1 opens the editor for 0,
        // 2 or 3 without a dialog, and maps 1 to 4. For example, status 2 with way 0 sets 1 and
        // asks "确定重新甩单？".
        if(way == 0){
            if(status == 0 || 2 == status
                    || 3 == status){
                updateStatus = 1;
                if(status != 0)
                    msg = "确定重新甩单？";
            }else if(1 == status){
                updateStatus = 3;
                msg = "确定中止甩单？";
            }
        }else{
            if(status == 0 || 2 == status
                    || 3 == status){
                forwardSdInfoEdit();
                return;
            }else if(1 == status) {
                updateStatus = 4;
                //我已甩出，弹出框提示
                msg = "确定甩出后单子状态无法更改？";
            }
        }

        showUpstatusDialog(msg);
    }

    private void showUpstatusDialog(String msg) {

        // Confirming dismisses the dialog and sends the update with the current updateStatus; the
        // result goes to sdOperateResult.
        mStatusUpdateDialog = DialogUtil.showConfirmCancleDialog(mActivity,msg,"确定",
                new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        mStatusUpdateDialog.dismiss();
                        //操作
                        new AsyLoadata(mActivity,null,sd_status_update_type).execute();
                    }
                });
    }

    private void forwardSdInfoEdit(){
        Bundle bundle = new Bundle();
        bundle.putInt("sd_id",sd_id);
        // Before the first load, detailItem is null and only the id is passed. After it, the
        // editor also gets the full detail as a JSON string.
        if(detailItem != null)
            bundle.putString("sdInfoStr", detailItem.toString());

        IntentUtil.activityForward(mActivity, SdInfoEditActivity.class,bundle,false);
    }

    private void forwardManagerDetail() {

        Bundle bundle = new Bundle();
        bundle.putInt("sd_id",sd_id);
        // The "managerId" extra is the entry's userId, not the logged-in managerId field.
        bundle.putInt("managerId",userId);
        IntentUtil.activityForward(mActivity,ManagerDetailActivity.class,bundle,false);
    }

    /**
     * One task class serves all three requests, chosen by type. It reads sd_id, updateStatus and
     * way from the activity when doInBackground runs.
     */
    private class AsyLoadata extends MyAsyncTask {
        int type;

        protected AsyLoadata(Context context, String msg,int type) {
            super(context, msg);
            this.type = type;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if(sd_data_type == type)
                return mShuaidanJsonService.sd_detail(sd_id);
            else if(sd_status_update_type == type)
                return mShuaidanJsonService.sd_updateStatus(sd_id,updateStatus);
            else if(sd_contact_type == type)
                return mShuaidanJsonService.sd_contact(sd_id,way) ? Boolean.TRUE : null;
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // With a null result nothing is updated; after a failed detail load the body stays
            // invisible.
            if(o == null)
                return;
            if(sd_data_type == type){
                body.setVisibility(View.VISIBLE);
                showData((JSONObject)o);
            }else if(sd_status_update_type == type)
               sdOperateResult((JSONObject)o);
            else if(sd_contact_type == type){
                // isContact is set locally, so later presses skip the confirmation without waiting
                // for a reload.
                isContact = 1;
                directContactManager();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // UserData.sdEditImporteSuccess is a shared static flag. It is reset after the reload, so
        // each time it is set causes a single refresh.
        if(UserData.sdEditImporteSuccess){
            loadData();
            UserData.sdEditImporteSuccess = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped so its finish listener cannot reload after the activity is gone.
        if(mMyCountDownTime != null){
            mMyCountDownTime.cancel();
            mMyCountDownTime = null;
        }

    }
}
