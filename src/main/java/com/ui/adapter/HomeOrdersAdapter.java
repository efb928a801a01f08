/*
 * Feeds a RecyclerView with an optional banner row followed by one row per order JSON object.
 * setData supplies both sources, and getItemCount, getItemViewType and onBindViewHolder all apply
 * the same test (banner array non-null and non-empty) to decide whether row 0 is the banner and to
 * shift later positions by one. Item rows show badges and a status chip taken from JSON fields.
 * Tapping a row records the order as browsed, optionally marks it read, and opens the order detail
 * screen. The setters for read state, source flag and category only affect rows bound after they
 * are called.
 */
package com.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.service.BrowseRecordService;
import com.db.service.HaveReadService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.OrderDetailActivity;
import com.sysarex.dgj_orders.ui.activity.OrdersCheckActivity;
import com.sysarex.dgj_orders.ui.activity.WebviewActivity;
import com.ui.view.CommonAutoViewPager;
import com.ui.view.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeOrdersAdapter extends SuperRecylerAdapter {
    private static final String TAG = "HomeOrdersAdapter";
    private static final int banner_view_type = 1;
    private static final int item_view_type = 2;

    /**
     * Order rows, kept by reference; null is treated as zero rows.
     */
    private ArrayList<JSONObject> dataList;
    /**
     * Banner entries; all of them together take a single row, whatever the array length.
     */
    private JSONArray bannerArray;
    /**
     * When true, every item row shows the read marker, regardless of the item's own isHaveRead
     * flag.
     */
    private boolean isBrowsed;
    /**
     * Optional; when null, tapping a row neither marks it read nor reveals the read marker.
     */
    private HaveReadService service;
    /**
     * When true, the read marker and the status chip are hidden on every item row.
     */
    private boolean isFromTaodan;
    /**
     * Only read by showStatus1; -1 sends it to the final fallback branch there.
     */
    private int order_cate = -1;
    private BrowseRecordService mBrowseRecordService;

    public HomeOrdersAdapter(Context context) {
        super(context);
        mBrowseRecordService = new BrowseRecordService(context);
    }

    /**
     * Only stores the references and does not refresh anything, so the caller must notify the
     * adapter afterwards.
     */
    public void setData(JSONArray bannerArray, ArrayList<JSONObject> dataList) {
        this.bannerArray = bannerArray;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // The banner adds one row however many entries it holds: 3 banner entries and 5 orders
        // give 6 rows.
        int count = 0;
        if (null != bannerArray && bannerArray.length() > 0) count++;
        if (null != dataList) count = count + dataList.size();
        return count;
    }

    public void setFromTD(boolean isFromTaodan) {
        this.isFromTaodan = isFromTaodan;
    }

    public void setHaveRead(boolean isBrowsed) {
        this.isBrowsed = isBrowsed;
    }

    public void setHaveReadService(HaveReadService service) {
        this.service = service;
    }

    public void setOrderCate(int order_cate) {
        this.order_cate = order_cate;
    }

    @Override
    public int getItemViewType(int position) {
        // Must apply the same banner test as getItemCount and onBindViewHolder, or rows would be
        // offset or mistyped.
        if (null != bannerArray && bannerArray.length() > 0 && position == 0) {
            return banner_view_type;
        } else return item_view_type;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these two types, so one of the two branches always applies.
        if (banner_view_type == viewType) {
            View view = mInflater.inflate(R.layout.common_autoviewpager, null);
            return new MyViewHolder(view, true);
        } else if (item_view_type == viewType) {
            View view = mInflater.inflate(R.layout.home_orders_list_item1, null);
            return new MyViewHolder(view, false);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        if (banner_view_type == getItemViewType(position)) {
            bindBannerData((MyViewHolder) holder);
        } else {
            // the banner occupies the first row when present
            int dataPos = position;
            if (null != bannerArray && bannerArray.length() > 0) dataPos--;
            bindViewData((MyViewHolder) holder, dataPos);
        }
    }

    /**
     * Builds a new CommonAutoViewPager on the banner view on every bind and hands it the banner
     * array and a per-page filler.
     */
    private void bindBannerData(MyViewHolder holder) {
        int w = ScreenUtil.getWidth(mContext);
        // Fixes the banner at a 750:164 width-to-height ratio; on a 1080-pixel-wide screen h =
        // 1080 * 164 / 750 = 236 after integer division.
        final int h = w * 164 / 750;
        CommonAutoViewPager pager = new CommonAutoViewPager(holder.bannerView);
        pager.setVpSize(w, h);
        AutoViewPagerAdapter.FillingViewsListener fListener = new AutoViewPagerAdapter.FillingViewsListener() {
            @Override
            public void fillingView(View convertView, final int position) {
                // The filler's position indexes straight into bannerArray, so each page shows the
                // entry with the same index.
                JSONObject obj = bannerArray.optJSONObject(position);
                String imageUrl = obj.optString("image");
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imgview);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                imageView.setLayoutParams(layoutParams);
                mImageLoad.loadImg(imageView, imageUrl, 0);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs a MobclickAgent analytics event before navigating.
                        MobclickAgent.onEvent(mContext, "首页CMS");
                        banner_forward(obj);
                    }
                });
            }
        };
        pager.setData(bannerArray, fListener);
    }

    /**
     * Routes a banner tap by its numeric type; any type other than 0 and 10 does nothing.
     */
    protected void banner_forward(JSONObject obj) {
        int mType = obj.optInt("type");
        int id = obj.optInt("id");
        Bundle bundle = new Bundle();
        // The id goes into the bundle, but only the web branch passes that bundle on; type 10
        // opens its screen with a null bundle.
        bundle.putInt("id", id);
        switch (mType) {
            case 0://web
                String title = obj.optString("title");
                String link = obj.optString("link");
                bundle.putString("web_url", link);
                bundle.putString("head_name", title);
                // The web screen opens only for a link that passes StringUtil.checkStr and begins
                // with "http"; anything else is silently ignored.
                if (StringUtil.checkStr(link) && link.startsWith("http")) {
                    IntentUtil.activityForward(mContext, WebviewActivity.class, bundle, false);
                }
                break;
            case 10://抢单页面
                IntentUtil.activityForward(mContext, OrdersCheckActivity.class, null, false);
                break;
        }
    }

    /**
     * Here position is already the dataList index, shifted by onBindViewHolder when a banner is
     * present.
     */
    private void bindViewData(MyViewHolder holder, int position) {

        final JSONObject obj = dataList.get(position);
        int userId = obj.optInt("userId");
        final String name = obj.optString("userName");
        String userAvatar = obj.optString("userAvatar");
        int term = obj.optInt("term");
        final String amount = obj.optString("amount", "0");
        long timeLong = obj.optLong("createTime");
        int thriftPrice = obj.optInt("thriftPrice");
        String companyName = obj.optString("companyName");
        boolean isHighQuality = obj.optBoolean("isHighQuality");
        int investCount = obj.optInt("investCount");
        int blackListLevel = obj.optInt("blackListLevel");
        int successLoan = obj.optInt("successLoan");
        String identityImg = obj.optString("identityImg");
        boolean isHaveRead = obj.optBoolean("isHaveRead");
        // The read marker state comes from the adapter-wide isBrowsed flag when it is set,
        // otherwise from the item's own flag.
        boolean readOrder = true;
        if (isBrowsed) readOrder = true;
        else readOrder = isHaveRead;
        int socialSecurityVerify = obj.optInt("socialSecurityVerify");
        String sbAmount = obj.optString("sbAmount");
        String sbContinue = obj.optString("sbContinue");
        int zmxyScore = obj.optInt("zmxyScore");
        int zmxyComplete = obj.optInt("zmxyComplete");
        int jdComplete = obj.optInt("jdComplete");
        int phoneComplete = obj.optInt("phoneComplete");

        boolean hasIdentityImg = obj.optBoolean("hasIdentityImg");
        String guaranteeType = obj.optString("guaranteeType");
        int hasInsurance = obj.optInt("hasInsurance");
        int socialSecurityAge = obj.optInt("socialSecurityAge");
        int housingFundAge = obj.optInt("housingFundAge");
        int status = obj.optInt("status");

        holder.black_list_text.setVisibility(blackListLevel > 0 ? View.VISIBLE : View.GONE);
        holder.transactioned_text.setVisibility(successLoan == 1 ? View.VISIBLE : View.GONE);
        holder.society_verify_text.setVisibility(1 == socialSecurityVerify ? View.VISIBLE : View.GONE);
        holder.Id_verify_text.setVisibility(hasIdentityImg ? View.VISIBLE : View.GONE);
        // Any guarantee type other than empty or the one excluded value shows the asset badge,
        // with the type text after a prefix.
        if (StringUtil.checkStr(guaranteeType) && !"无资产".equals(guaranteeType)) {
            holder.zichan_text.setVisibility(View.VISIBLE);
            holder.zichan_text.setText("有" + guaranteeType);
        } else
            holder.zichan_text.setVisibility(View.GONE);
        holder.baodan_text.setVisibility(hasInsurance > 0 ? View.VISIBLE : View.GONE);
        holder.shebao_text.setVisibility(socialSecurityAge > 0 ? View.VISIBLE : View.GONE);
        holder.gjj_text.setVisibility(housingFundAge > 0 ? View.VISIBLE : View.GONE);
        // A positive term shows the term and the bottom tag grid; zero or missing term shows the
        // social-security base and continuity text instead.
        if (term > 0) {
            holder.society_ll.setVisibility(View.GONE);
            holder.term_text.setText(String.valueOf(term));
            holder.gridview_ll.setVisibility(View.VISIBLE);
            showBottomGrid(holder.gridview, obj);
        } else {
            holder.society_ll.setVisibility(View.VISIBLE);
            holder.society_text1.setText("缴费基数" + sbAmount);
            holder.society_text2.setText(sbContinue + "");
            holder.gridview_ll.setVisibility(View.GONE);
        }

        // Uses showNewStatus, so order_cate has no effect on this chip.
        showNewStatus(status, investCount, holder);
        holder.name_text.setText(!StringUtil.checkStr(name) ? "" : name);
        holder.company_text.setText("单位：" + (!StringUtil.checkStr(companyName) ? "无" : companyName));
        holder.salary_text.setText(!StringUtil.checkStr(amount) ? "0" : amount);
        // isFromTaodan overrides the read state and keeps the marker hidden.
        if (isFromTaodan) {
            holder.read_img.setVisibility(View.GONE);
        } else {
            holder.read_img.setVisibility(readOrder ? View.VISIBLE : View.GONE);
        }
        holder.high_quality_single_img.setVisibility(isHighQuality ? View.VISIBLE : View.GONE);
        // Captured so the click handler can reveal this row's marker right away, without rebinding
        // the row.
        final ImageView read_img = holder.read_img;
        holder.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goToDetail(obj, read_img);
            }
        });
        // The grid is set non-interactive, and its container below gets the same detail handler as
        // item_root, so taps on the tag area also open the order.
        holder.gridview.setPressed(false);
        holder.gridview.setEnabled(false);
        holder.gridview.setFocusable(false);
        holder.gridview.setFocusableInTouchMode(false);
        holder.gridview.setClickable(false);
        holder.gridview_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goToDetail(obj, read_img);
            }
        });
    }

    /**
     * Picks the status chip from status alone: -1 or -11 is closed on grey, 0 is green with text
     * chosen by whether investCount is zero, and any other value shows the finished drawable with
     * empty text. The chip's look is set even when isFromTaodan hides it.
     */
    private void showNewStatus(int status, int investCount, MyViewHolder holder) {
        holder.status_text.setVisibility(isFromTaodan ? View.GONE : View.VISIBLE);
        if (-1 == status || -11 == status) {
            holder.status_text.setBackgroundResource(R.drawable.corner_lightgray_bg);
            holder.status_text.setText("已关闭");
        } else if (0 == status) {
            holder.status_text.setBackgroundResource(R.drawable.corner_green_bg);
            holder.status_text.setText(0 == investCount ? "可独享" : "抢单中");
        } else {
            holder.status_text.setBackgroundResource(R.drawable.qiangdan_finish);
            holder.status_text.setText("");
        }
    }

    /**
     * Saves the browse record (id as string key, full JSON as value) before starting the detail
     * screen, so the record exists whether or not the service is set.
     */
    private void goToDetail(JSONObject obj, ImageView read_img) {
        int order_id = obj.optInt("id");
        mBrowseRecordService.saveBrowseOrder("" + order_id, obj.toString());
        if (null != service) {
            // Marking read and showing the marker happen only when a HaveReadService was supplied
            // through setHaveReadService.
            service.markRead(String.valueOf(order_id));
            read_img.setVisibility(View.VISIBLE);
        }
        Bundle data = new Bundle();
        data.putInt("order_id", order_id);
        IntentUtil.activityForward(mContext, OrderDetailActivity.class, data, false);
    }

    /**
     * Each bind creates a fresh BottomGridAdapter for the row's object rather than reusing one.
     */
    private void showBottomGrid(GridView gridview, JSONObject obj) {
        BottomGridAdapter tagAdapter = new BottomGridAdapter(mContext, obj);

        gridview.setAdapter(tagAdapter);
    }

    /**
     * Category-aware variant of the chip: closed statuses return early, the promotion label
     * appears only for open orders with a positive promotion, and order_cate picks the branch. For
     * categories 0 and 1 status does not matter, so a non-zero investCount hides the chip; for
     * category 2 a non-zero investCount on an open order also hides it. Example: order_cate 2 with
     * status 5 gives the finished drawable.
     */
    private void showStatus1(int status, int investCount, int promotion, MyViewHolder holder) {

        holder.status_text.setVisibility(isFromTaodan ? View.GONE : View.VISIBLE);
        holder.promotionOrderText.setVisibility(View.INVISIBLE);
        if (-1 == status || -11 == status) {
            holder.status_text.setBackgroundResource(R.drawable.corner_lightgray_bg);
            holder.status_text.setText("已关闭");
            return;
        }
        if (0 == status && promotion > 0) {
            holder.promotionOrderText.setVisibility(View.VISIBLE);
            holder.promotionOrderText.setText("省" + promotion + "元");
        }

        if (0 == order_cate || 1 == order_cate) {
            if (0 == investCount) {
                holder.status_text.setBackgroundResource(R.drawable.corner_green_bg);
                holder.status_text.setText("可独享");
            } else {
                holder.status_text.setVisibility(View.GONE);
            }
        } else if (2 == order_cate) {
            if (0 == status) {
                if (0 == investCount) {
                    holder.status_text.setBackgroundResource(R.drawable.corner_green_bg);
                    holder.status_text.setText("可独享");
                } else {
                    holder.status_text.setVisibility(View.GONE);
                }
            } else {
                holder.status_text.setBackgroundResource(R.drawable.qiangdan_finish);
                holder.status_text.setText("");
            }
        } else {
            if (0 == status) {
                if (0 == investCount) {
                    holder.status_text.setBackgroundResource(R.drawable.corner_green_bg);
                    holder.status_text.setText("可独享");
                } else {
                    holder.status_text.setBackgroundResource(R.drawable.corner_green_bg);
                    holder.status_text.setText("抢单中");
                }
            } else {
                holder.status_text.setBackgroundResource(R.drawable.qiangdan_finish);
                holder.status_text.setText("");
            }
        }

    }

    /**
     * A banner holder only keeps bannerView, and all item fields stay null, so it must only be
     * passed to bindBannerData.
     */
    static final class MyViewHolder extends SuperViewHolder {
        View item_root;
        View verify_ll;
        View zhima_ll;
        ImageView high_quality_single_img;
        TextView status_text;
        TextView name_text;
        TextView time_text;
        ImageView identify_img;
        ImageView jd_img;
        ImageView phone_num_verify_img;
        TextView zhima_xinyong_text;
        TextView company_text;
        TextView salary_text;
        TextView promotionOrderText;
        ImageView read_img;
        MyGridView gridview;
        View term_ll;
        TextView term_text;
        View gridview_ll;
        View society_ll;
        TextView society_text1;
        TextView society_text2;
        TextView black_list_text;
        TextView transactioned_text;
        TextView society_verify_text;
        TextView Id_verify_text;
        TextView zichan_text;
        TextView baodan_text;
        TextView shebao_text;
        TextView gjj_text;

        View bannerView;

        public MyViewHolder(View view, boolean isBanner) {
            super(view);
            if (isBanner) {
                bannerView = view;
            } else {
                zhima_ll = view.findViewById(R.id.zhima_ll);
                item_root = view.findViewById(R.id.item_root);
                time_text = (TextView) view.findViewById(R.id.time_text);
                name_text = (TextView) view.findViewById(R.id.name_text);
                salary_text = (TextView) view.findViewById(R.id.salary_text);
                company_text = (TextView) view.findViewById(R.id.company_text);
                status_text = (TextView) view.findViewById(R.id.status_text);
                gridview = (MyGridView) view.findViewById(R.id.gridview);
                read_img = (ImageView) view.findViewById(R.id.read_img);
                high_quality_single_img = (ImageView) view
                        .findViewById(R.id.high_quality_single_img);
                term_text = (TextView) view.findViewById(R.id.term_text);
                gridview_ll = view.findViewById(R.id.gridview_ll);
                black_list_text = (TextView) view.findViewById(R.id.black_list_text);
                transactioned_text = (TextView) view.findViewById(R.id.transactioned_text);
                society_verify_text = (TextView) view.findViewById(R.id.society_verify_text);
                term_ll = view.findViewById(R.id.term_ll);
                society_ll = view.findViewById(R.id.society_ll);
                society_text1 = (TextView) view.findViewById(R.id.society_text1);
                society_text2 = (TextView) view.findViewById(R.id.society_text2);
                zhima_xinyong_text = (TextView) view.findViewById(R.id.zhima_xinyong_text);
                jd_img = (ImageView) view.findViewById(R.id.jd_img);
                identify_img = (ImageView) view.findViewById(R.id.identify_img);
                phone_num_verify_img = (ImageView) view.findViewById(R.id.phone_num_verify_img);
                verify_ll = view.findViewById(R.id.verify_ll);
                promotionOrderText = (TextView) view.findViewById(R.id.promotionOrderText);
                Id_verify_text = (TextView) view.findViewById(R.id.Id_verify_text);
                zichan_text = (TextView) view.findViewById(R.id.zichan_text);
                baodan_text = (TextView) view.findViewById(R.id.baodan_text);
                shebao_text = (TextView) view.findViewById(R.id.shebao_text);
                gjj_text = (TextView) view.findViewById(R.id.gjj_text);
            }
        }
    }

}
