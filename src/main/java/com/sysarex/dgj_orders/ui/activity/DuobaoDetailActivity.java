/*
 * Shows one prize-draw item, picked by the "db_detail_id" intent extra. The page has an image
 * pager, price and quota text, a read-only progress bar of joined versus total slots, and the list
 * of participants. onInit reads the id, binds the views, then calls loadData, which hides the body
 * and runs AsyReq in fetch mode; its onPostExecute fills every section and shows the body again.
 * Tapping the join button runs AsyReq in commit mode with the itemId saved by showDetail, and the
 * returned string goes to DuobaoPay. Each payment result calls loadData again, so the page is
 * refetched.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.pay.alipay.DuobaoPay;
import com.net.NetUrl;
import com.net.service.DuobaoJSONService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.AutoViewPagerAdapter;
import com.ui.view.CircularImage;
import com.ui.view.CommonAutoViewPager;
import com.ui.view.MyAsyncTask;
import com.utils.DatetimeUtil;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuobaoDetailActivity extends BaseActivity implements View.OnClickListener{

    private DuobaoJSONService mDuobaoJSONService;
    /**
     * The two request modes of AsyReq; both doInBackground and onPostExecute branch on the value
     * passed to its constructor.
     */
    private static final int get_data_type = 1, commit_type = 2;
    /**
     * db_detail_id comes from the intent and drives the fetch, while itemId is filled from the
     * fetched item and is what the commit request sends, so a commit only carries a real id after
     * a fetch has succeeded.
     */
    private int db_detail_id, itemId;
    private long createTime;
    private boolean participate;
    /**
     * full equal to 1 marks the quota as reached; numTotal and numJoin become the seek bar's max
     * and progress and the remaining-count text.
     */
    private int full, numTotal, numJoin;
    private JSONArray pic;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        mDuobaoJSONService = new DuobaoJSONService(mActivity);

        // Order matters: the fetch reads db_detail_id, and loadData touches body, so both must be
        // set before loadData runs.
        initParams();
        initView();
        loadData();
    }

    private void initParams() {
        // Bundle.getInt yields 0 when the key is absent, and that 0 is then sent as the item to
        // fetch.
        db_detail_id = getIntent().getExtras().getInt("db_detail_id");
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("奖品详情");
        mHeadView.hideRightBtn();

        body = findViewById(R.id.body);

        img = (ImageView) findViewById(R.id.img);

        term_text = (TextView) findViewById(R.id.term_text);
        db_text1 = (TextView) findViewById(R.id.db_text1);
        db_text2 = (TextView) findViewById(R.id.db_text2);
        db_text3 = (TextView) findViewById(R.id.db_text3);
        db_text4 = (TextView) findViewById(R.id.db_text4);
        rule_text = (TextView) findViewById(R.id.rule_text);
        rule_text.setOnClickListener(this);

        bottom_text1 = (TextView) findViewById(R.id.bottom_text1);
        bottom_text2 = (TextView) findViewById(R.id.bottom_text2);
        bottom_text3 = (TextView) findViewById(R.id.bottom_text3);
        bottom_text4 = (TextView) findViewById(R.id.bottom_text4);
        time_text = (TextView) findViewById(R.id.time_text);

        cy_cj_text = (TextView) findViewById(R.id.cy_cj_text);
        cy_cj_text.setOnClickListener(this);

        record_group = (LinearLayout) findViewById(R.id.record_group);

        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        cy_record_ll = findViewById(R.id.cy_record_ll);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The body stays invisible until a non-null response arrives; if the fetch returns null it
        // is never shown again.
        body.setVisibility(View.INVISIBLE);

        new AsyReq(mActivity, null, get_data_type).execute();
    }

    private void showViewPager() {
        // With no pictures the pager is not built at all.
        if(pic == null || pic.length() <= 0) return;

        int w = ScreenUtil.getWidth(mActivity);
        // Keeps a 750:380 aspect; a 1080 px wide screen gives 1080 * 380 / 750 = 547 px after
        // integer division.
        int h = w * 380 / 750; 
        CommonAutoViewPager autoViewPager = new CommonAutoViewPager(findViewById(R.id.viewpager_rl));
        autoViewPager.setVpSize(w, h);
        autoViewPager.setData(pic, new AutoViewPagerAdapter.FillingViewsListener() {
            @Override
            public void fillingView(View view, int position) {
                String url = pic.optString(position);
                ImageView imgview = (ImageView) view.findViewById(R.id.imgview);
                // Each page image is forced to exactly the pager's w by h size.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                imgview.setLayoutParams(params);
                mImgLoad.loadImg(imgview, url, 0);
            }
        });

        autoViewPager.stopAutoScroll();
    }

    private void showDuobaoProcess() {
        // Disabled so the bar only displays progress and cannot be dragged; for example numTotal
        // 100 and numJoin 37 show 37 of 100.
        seek_bar.setEnabled(false);

        seek_bar.setMax(numTotal);
        seek_bar.setProgress(numJoin);

    }

    /**
     * Number of shares sent with each commit; nothing here changes it, so each commit requests 1.
     */
    private int count = 1;
    private DuobaoPay mDuobaoPay;

    private void goToPay(String s) {
        // The payment helper is created once and reused; its listener reloads the page after every
        // payment result.
        if(mDuobaoPay == null) {
            mDuobaoPay = new DuobaoPay(mActivity);
            mDuobaoPay.setResultListener(new DuobaoPay.PayResultListener() {
                @Override
                public void onPayResult() {
                    loadData();
                }
            });
        }

        mDuobaoPay.aliPay(s);
    }

    private View body;
    private ImageView img;

    private TextView term_text, db_text1, db_text2, db_text3, db_text4, rule_text;

    private TextView bottom_text1, bottom_text2, bottom_text3, bottom_text4, time_text, cy_cj_text;

    private LinearLayout record_group;

    private SeekBar seek_bar;

    private View cy_record_ll;

    private void showDetail(JSONObject item) {
        // A null item leaves the previous values and views untouched.
        if(item == null) return;

        createTime = item.optLong("createTime");
        pic = item.optJSONArray("pic");
        itemId = item.optInt("id");
        String name = item.optString("name");
        int priceTotal = item.optInt("priceTotal");
        int priceUnit = item.optInt("priceUnit");
        numTotal = item.optInt("numTotal");
        numJoin = item.optInt("numJoin");
        full = item.optInt("full");
        int flag = item.optInt("flag");
        createTime = item.optLong("createTime");
        int needProcess = item.optInt("needProcess");
        int winningNum = item.optInt("winningNum");
        participate = item.optBoolean("participate");

        // The period number shown is the item's id.
        term_text.setText("第" + itemId + "期");
        db_text1.setText(priceUnit + "元 夺 ");
        db_text2.setText("￥" + priceTotal);
        db_text3.setText("" + name);
        db_text4.setText("每满" + numTotal + "人，即抽取1人获得" + name );

        bottom_text2.setText(numTotal + "次");
        // Remaining slots are numTotal minus numJoin, e.g. 100 - 37 gives 63.
        bottom_text4.setText((numTotal - numJoin) + "次");

        // Button state precedence: having joined wins over full, so a user who joined a full round
        // sees the joined label; only the last branch gets the active orange background.
        if(participate) {
            cy_cj_text.setText("已参与");
            cy_cj_text.setBackgroundResource(R.drawable.corner_gray_bg);
        } else if(1 == full) {
            cy_cj_text.setText("已结束");
            cy_cj_text.setBackgroundResource(R.drawable.corner_gray_bg);
        } else {
            cy_cj_text.setText("参与抽奖");
            cy_cj_text.setBackgroundResource(R.drawable.corner_orange_red_bg);
        }
    }

    private void showCyRecord(JSONArray records) {
        if(records != null && records.length() > 0) {
            cy_record_ll.setVisibility(View.VISIBLE);

            // Uses the createTime field, which showDetail sets before this method runs in
            // onPostExecute; the loop below declares its own local time_text and createTime for
            // each row.
            time_text.setText(DatetimeUtil.getYMDHMStr(createTime) + " 开始");

            // Cleared first so a reload after payment replaces the rows instead of appending
            // duplicates.
            record_group.removeAllViews();

            for(int i = 0;i < records.length();i++) {
                JSONObject record = records.optJSONObject(i);
                String userName = record.optString("userName");
                String mobile = record.optString("mobile");
                long createTime = record.optLong("createTime");
                int orderNum = record.optInt("orderNum");
                int flag = record.optInt("flag");
                String head = record.optString("head");

                // Each participant row is inflated fresh and filled with name, mobile, time and
                // avatar, with the default head image as the placeholder.
                View view = mInflater.inflate(R.layout.canyu_record_item, null);
                CircularImage head_img = (CircularImage) view.findViewById(R.id.head_img);
                TextView name_text = (TextView) view.findViewById(R.id.name_text);
                TextView phone_text = (TextView) view.findViewById(R.id.phone_text);
                TextView time_text = (TextView) view.findViewById(R.id.time_text);

                name_text.setText("" + userName);
                phone_text.setText("" + mobile);
                time_text.setText("" + DatetimeUtil.getTimeLocal5(createTime));

                mImgLoad.loadImg(head_img, head, R.drawable.default_head);

                record_group.addView(view);
            }
        } else {
            // An empty or missing list hides the whole record section.
            cy_record_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch(id) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.cy_cj_text:
                choujiang();
                break;
            case R.id.rule_text:
                Bundle rd = new Bundle();
                rd.putString("web_url", NetUrl.getDuobaoRuleUrl());
                rd.putString("head_name", "夺宝规则");
                IntentUtil.activityForward(mActivity, WebviewActivity.class, rd, false);
                break;
        }
    }

    private void choujiang() {

        // Returns without a request while the quota is full, which matches the gray button shown
        // by showDetail.
        if(1 == full) {// 次数满
            return;
        }

        // Also returns once the user has already joined this item.
        if(participate) {
            return;
        }

        new AsyReq(mActivity, null, commit_type).execute();
    }

    private class AsyReq extends MyAsyncTask {

        int type;

        protected AsyReq(Context context, String loadingHint, int type) {
            super(context, loadingHint);
            this.type = type;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if(get_data_type == type) {
                return mDuobaoJSONService.yyg_participators(db_detail_id);
            } else if(commit_type == type) {
                return mDuobaoJSONService.pay_yyg(itemId, count);
            }
            // An unknown type yields null, which onPostExecute ignores.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result changes nothing on screen, including the hidden body.
            if(result == null) return;

            body.setVisibility(View.VISIBLE);

            if(get_data_type == type) {
                JSONObject data = (JSONObject) result;
                JSONObject item = data.optJSONObject("item");
                JSONArray participators = data.optJSONArray("participators");

                // showDetail runs first because showCyRecord, showDuobaoProcess and showViewPager
                // read the createTime, numTotal, numJoin and pic fields it sets.
                showDetail(item);
                showCyRecord(participators);

                showDuobaoProcess();

                showViewPager();
            } else if(commit_type == type) {
                // In commit mode the result is the payment order string passed to aliPay.
                String payStr = (String) result;

                goToPay(payStr);
            }

        }

    }

    @Override
    protected int setContentView() {
        return R.layout.duobao_detail;
    }

}
