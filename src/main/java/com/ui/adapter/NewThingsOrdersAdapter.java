/*
 * Shows a list of orders (applicant name, city, amount, ID, age and price), optionally headed by a
 * single banner row, and lets the user either buy (grab) an order or dial its applicant. Rows come
 * from setData as JSONObjects; getItemCount, getItemViewType and onBindViewHolder together shift
 * adapter positions by one when the banner exists, so bindViewData always works on dataList
 * indexes. The constructor's type decides both whether the banner exists (type below 1) and which
 * action each row offers. Grabbing goes through a confirm dialog and then a GetOrderAsy background
 * request; on success the order leaves the list in banner mode and a dial dialog opens.
 */
package com.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.service.BrowseRecordService;
import com.db.service.HaveReadService;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.NewThingsDetailActivity;
import com.sysarex.dgj_orders.ui.activity.WebviewActivity;
import com.ui.view.MyAsyncTask;
import com.utils.DialogUtil;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新物种 适配器
 */
public class NewThingsOrdersAdapter extends SuperRecylerAdapter {

    private static final String TAG = "HomeOrdersAdapter";
    private ArrayList<JSONObject> dataList;
    private final OrdersJsonService mOrdersJsonService;
    /**
     * Only the most recent grab request is kept here; a new confirmation cancels the previous one,
     * and onDestroy cancels whatever is still pending.
     */
    private GetOrderAsy getOrderAsy;
    /**
     * Badge images by verification level: completeCount n selects imgs[n - 1], so counts 1 to 4
     * map to these four drawables in order.
     */
    private int[] imgs = {R.drawable.certification_one, R.drawable.certification_two, R.drawable.certification_three, R.drawable.certification_four};
    /**
     * Holds the confirm dialog opened by showGetOrderNotice, so its own confirm listener can
     * dismiss it.
     */
    private Dialog mCancleConcernedDialog;
    private Activity mActivity;
    private BrowseRecordService mBrowseRecordService;
    private HaveReadService service;
    /**
     * Mode from the constructor: below 1 adds the banner and removes grabbed orders from the list;
     * 1 or less shows the grab button; above 1 shows a dial icon instead.
     */
    private int type;
    /**
     * Non-null, with one placeholder element, only when type is below 1; its length is the banner
     * test used everywhere, so there is at most one banner row.
     */
    private JSONArray bannerArray;
    private static final int banner_view_type = 1;
    private static final int item_view_type = 2;

    public NewThingsOrdersAdapter(Activity context, int type) {
        super(context);
        this.mActivity = context;
        this.mOrdersJsonService = new OrdersJsonService(mActivity);
        mBrowseRecordService = new BrowseRecordService(mActivity);
        this.type = type;
        // The banner carries no data of its own; a single empty object just makes the array
        // non-empty and switches the banner row on.
        if (type < 1) {
            try {
                bannerArray = new JSONArray("[{}]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setData(ArrayList<JSONObject> objects) {
        // The list is kept by reference, so removals done after a successful grab change the
        // caller's list too; nothing is redrawn here, so the caller must notify.
        this.dataList = objects;
    }

    @Override
    public int getItemCount() {
        // Example: type 0 with 5 orders gives 6 rows (banner plus 5); type 2 with 5 orders gives
        // 5; a null list gives only the banner count.
        int totalCount = bannerArray == null || bannerArray.length() <= 0 ? 0 : 1;
        return dataList != null ? dataList.size() + totalCount : totalCount;
    }

    public void setHaveReadService(HaveReadService haveReadService) {
        this.service = haveReadService;
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 can be the banner, and only while the banner array is non-empty.
        if (bannerArray != null && bannerArray.length() > 0 && position == 0) {
            return banner_view_type;
        }
        return item_view_type;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (banner_view_type == viewType) {
            // Layouts are inflated without a parent, so the root's XML layout params are not
            // applied; the boolean tells MyViewHolder which set of views to look up.
            return new MyViewHolder(mInflater.inflate(R.layout.new_things_banner, null), true);
        } else if (item_view_type == viewType) {
            return new MyViewHolder(mInflater.inflate(R.layout.new_things_item_layout, null), false);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holders, int position) {
        if (banner_view_type == getItemViewType(position)) {
            bindBannerData((MyViewHolder) holders);
        } else {
            // With a banner, adapter position 3 maps to dataList index 2; without one, the
            // position is used unchanged.
            bindViewData((MyViewHolder) holders, bannerArray == null || bannerArray.length() <= 0 ? position : position - 1);
        }
    }


    private void bindBannerData(MyViewHolder holder) {
        ImageView bannerImage = (ImageView) holder.bannerView.findViewById(R.id.banner_img);
        ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
        params.width = ScreenUtil.getScreenWidth(bannerImage.getContext());
        // Height keeps a 240:750 ratio to the full screen width; for a 1080-pixel screen, 1080 *
        // 240 / 750 = 345 after integer division.
        params.height = ScreenUtil.getScreenWidth(bannerImage.getContext()) * 240 / 750;
        bannerImage.setLayoutParams(params);
        // Tapping the banner opens the in-app web page with a fixed address and title.
        holder.bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebviewActivity.class);
                intent.putExtra("web_url", "http://orders.example/html/newTypeOrder.html");
                intent.putExtra("head_name", "新物种说明");
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Here position is a dataList index, not an adapter position.
     */
    private void bindViewData(MyViewHolder holder, final int position) {
        final JSONObject obj = dataList.get(position);
        // Banner holders leave name null, so this check skips them; a null order returns early and
        // leaves the recycled views showing their previous contents.
        if (null != holder.name) {
            if (obj == null) {
                return;
            }
            holder.name.setText(obj.optString("userName"));
            holder.city.setText(obj.optString("city"));
            holder.job.setText(obj.optString("workingIdentityStr"));
            holder.loanAmount.setText(obj.optString("amount"));
            holder.id_card.setText("身份证： " + obj.optString("identityCardId"));
            holder.age.setText("年龄： " + obj.optString("age"));
            final int id = obj.optInt("id");
            final int price = obj.optInt("price");
            holder.grabOrder.setText(String.format(mContext.getString(R.string.new_things_button_text), price));
            // Both branches set visibility because holders are reused across rows and would
            // otherwise keep the previous row's state.
            if (StringUtil.checkStr(obj.optString("zmxyScore"))) {
                holder.zhiMaXinYong.setVisibility(View.VISIBLE);
                holder.zhiMaXinYong.setText("芝麻信用： " + obj.optString("zmxyScore"));
            } else {
                holder.zhiMaXinYong.setVisibility(View.GONE);
            }

            // 已读标识
            boolean haveRead = service.isHaveRead(String.valueOf(id));
            // The read flag comes from service, which must be set through setHaveReadService
            // before any item binds; the key is the order id as a string, the same key markRead
            // stores on click.
            if (haveRead) {
                holder.hasRead.setVisibility(View.VISIBLE);
            } else {
                holder.hasRead.setVisibility(View.GONE);
            }

            // Only orders with a positive completeCount get the verification line, the badge, the
            // arrow and a row click that opens the detail page.
            if (obj.optInt("completeCount") > 0) {
                holder.strengthenCertificationText.setVisibility(View.VISIBLE);
                holder.certificationImg.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append("加强认证：");
                if (obj.optInt("identityComplete") > 0) {
                    sb.append("+身份证原件");
                }
                if (obj.optInt("sbComplete") > 0) {
                    sb.append("+社保信息");
                }
                if (obj.optInt("phoneComplete") > 0) {
                    sb.append("+手机账单");
                }
                if (obj.optInt("driverLicenseComplete") > 0) {
                    sb.append("+行驶证原件");
                }
                // The prefix is five characters long, so index 5 is the '+' of the first added
                // label; it becomes two spaces, so prefix plus '+A+B' turns into prefix plus two
                // spaces and 'A+B'.
                sb.replace(5, 6, "  ");
                holder.strengthenCertificationText.setText(sb.toString());
                // For example, a completeCount of 2 picks imgs[1].
                holder.certificationImg.setImageResource(imgs[obj.optInt("completeCount") - 1]);
                holder.rightArrow.setVisibility(View.VISIBLE);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marking the order read before leaving means the read badge shows when
                        // this row binds again.
                        service.markRead(id + "");
                        Bundle data = new Bundle();
                        data.putInt("order_id", id);
                        IntentUtil.activityForward(mContext, NewThingsDetailActivity.class, data, false);
                    }
                });
            } else {
                holder.strengthenCertificationText.setVisibility(View.GONE);
                holder.certificationImg.setVisibility(View.GONE);
                holder.rightArrow.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled holder from opening a previous order's
                // detail page.
                holder.rootView.setOnClickListener(null);
            }

            // 是否高质量标识
            holder.highQuality.setVisibility(obj.optBoolean("isHighQuality") ? View.VISIBLE : View.GONE);
            // The grab button and phone description show for type 1 or less, and the phone icon
            // only above 1.
            holder.grabOrder.setVisibility(type <= 1 ? View.VISIBLE : View.GONE);
            holder.phoneDesc.setVisibility(type <= 1 ? View.VISIBLE : View.GONE);
            holder.phoneIcon.setVisibility(type <= 1 ? View.GONE : View.VISIBLE);
            if (type <= 1) {
                holder.grabOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGetOrderNotice(price, id);
                    }
                });
            } else {
                // The number is captured at bind time, so the dial intent always uses this row's
                // mobile value.
                final String uri = "tel:" + obj.optString("mobile");
                holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * Asks the user to confirm spending price; only the confirm button starts a request, and the
     * loan id reaches GetOrderAsy as its single execute argument.
     */
    public void showGetOrderNotice(final int price, final int loanId) {
        mCancleConcernedDialog = DialogUtil.showConfirmCancleDialog(mActivity, "您将要消费" + price + "个兔币", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCancleConcernedDialog) {
                    mCancleConcernedDialog.dismiss();
                }
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the
                // newest request goes on to update the list and show a dialog.
                if (null != getOrderAsy) {
                    getOrderAsy.cancel(true);
                }
                // A null message is passed for the progress text.
                getOrderAsy = new GetOrderAsy(mActivity, null);
                getOrderAsy.execute(loanId);
            }
        });
    }

    // 抢单
    public class GetOrderAsy extends MyAsyncTask {
        /**
         * Saved in doInBackground so onPostExecute knows which order to remove.
         */
        private int loanId;

        protected GetOrderAsy(Context context, String showMessage) {
            super(context, showMessage);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // params[0] must be an Integer, as passed by showGetOrderNotice; anything else throws
            // ClassCastException here.
            int id = (Integer) params[0];
            loanId = id;
            // Runs on the background thread; whatever the service returns becomes the result
            // handed to onPostExecute.
            Object json = mOrdersJsonService.index2_investLoan(id, 1);
            return json;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Only a JSONObject result counts as success; any other result, such as null, skips
            // both the removal and the success dialog.
            if (result instanceof JSONObject) {
                if (type < 1) {
                    int index = -1;
                    // Searches by id rather than by position because the list may have changed
                    // since the dialog opened; only the first match is removed.
                    for (int i = 0; dataList != null && i < dataList.size(); i++) {
                        if (dataList.get(i) != null && dataList.get(i).optInt("id") == loanId) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        dataList.remove(index);
                        // The +1 accounts for the banner row: dataList index 2 is removed at
                        // adapter position 3.
                        notifyItemRemoved(index + (bannerArray == null ? 0 : 1));
                    }
                }
                final JSONObject orderObj = (JSONObject) result;
                // The dial button calls the mobile number from the server's response, not the one
                // from the list row.
                final String uri = "tel:" + orderObj.optString("mobile");
                DialogUtil.showGetOrderSuccessDialog(mActivity, orderObj.optString("userName"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * The owning screen should call this when it is destroyed, so a pending request does not open
     * dialogs on a finished activity.
     */
    public void onDestroy() {
        if (null != getOrderAsy) {
            getOrderAsy.cancel(true);
        }
    }

    /**
     * One holder class serves both view types: a banner holder sets only bannerView, while an item
     * holder sets every other field and leaves bannerView null.
     */
    static final class MyViewHolder extends SuperViewHolder {

        TextView name;//用户名
        TextView loanAmount;//借款金额
        TextView city;//城市
        TextView job;//职业
        TextView id_card;//身份证
        TextView age;//年龄
        TextView zhiMaXinYong;//芝麻信用
        TextView grabOrder;//抢单
        TextView strengthenCertificationText;//加强认证
        ImageView phoneIcon;
        TextView phoneDesc;
        ImageView certificationImg; //认证等级
        ImageView rightArrow;//右箭头
        ImageView highQuality;//高质量订单标识
        View rootView;
        View bannerView;
        private ImageView hasRead;

        public MyViewHolder(View itemView, boolean isBanner) {
            super(itemView);
            if (isBanner) {
                this.bannerView = itemView;
            } else {
                this.rootView = itemView;
                this.name = (TextView) itemView
                        .findViewById(R.id.name);
                this.loanAmount = (TextView) itemView
                        .findViewById(R.id.loan_amount);
                this.city = (TextView) itemView
                        .findViewById(R.id.city);
                this.job = (TextView) itemView
                        .findViewById(R.id.job);
                this.phoneDesc = (TextView) itemView
                        .findViewById(R.id.phone_desc);
                this.grabOrder = (TextView) itemView
                        .findViewById(R.id.grab_order);
                this.id_card = (TextView) itemView
                        .findViewById(R.id.id_card);
                this.age = (TextView) itemView
                        .findViewById(R.id.age);
                this.zhiMaXinYong = (TextView) itemView
                        .findViewById(R.id.zhima_xinyong);
                this.strengthenCertificationText = (TextView) itemView
                        .findViewById(R.id.strengthen_certification_text);
                this.phoneIcon = (ImageView) itemView
                        .findViewById(R.id.phone_icon);
                this.certificationImg = (ImageView) itemView
                        .findViewById(R.id.certification_img);
                this.rightArrow = (ImageView) itemView
                        .findViewById(R.id.right_arrow);
                this.highQuality = (ImageView) itemView
                        .findViewById(R.id.high_quality);
                hasRead = (ImageView) itemView.findViewById(R.id.has_read);
            }
        }
    }
}
