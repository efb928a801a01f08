/*
 * Lists ticket packages for sale plus one trailing cell where the user types a custom amount, and
 * writes the resulting price into two text views supplied by the screen. Rows come from the
 * inherited dataList, and selection holds the chosen index, where dataList.size() means the custom
 * cell. Typing in that cell reaches afterTextChanged through this adapter's TextWatcher, which
 * parses the amount, prices it with the tier arrays from setJSOnArray and shows the total.
 * setTextView and setJSOnArray must run before typing, or no total is shown or it comes out as 0.
 */
package com.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.DecimalUtil;
import com.utils.LogUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderTicketsAdapter extends MyBaseAdapter implements TextWatcher {
    /**
     * Index of the selected cell; it starts at 3, the fourth package, and dataList.size() selects
     * the custom cell.
     */
    private int selection = 3;
    private static final String TAG = "OrderTicketsAdapter";
    /**
     * A value of 1 hides the custom-amount cell.
     */
    private int isFirstBuy;
    private int itemW;
    private int itemH;
    /**
     * Last custom amount parsed from the edit field; getTotalPrice prices this value.
     */
    private int itemAmount;
    /**
     * priceNum and priceRate are parallel arrays: priceNum[i] is the upper bound of tier i and
     * priceRate[i] is that tier's per-unit rate.
     */
    private JSONArray priceNum;
    private JSONArray priceRate;
    private TextView total_salary_text;
    private TextView percent_salary_text;

    public OrderTicketsAdapter(Context context) {
        super(context);
        // Two columns with three 10dp gaps: on a 1080-pixel screen where dip2px(10) gives 30,
        // (1080 - 90) / 2 = 495, and itemH = 495 * 257 / 489 = 260.
        itemW = (ScreenUtil.getWidth(context) - 3 * (int) ScreenUtil.dip2px(10.0F)) / 2;
        itemH = itemW * 257 / 489;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setIsFirstBuy(int isFirstBuy) {
        this.isFirstBuy = isFirstBuy;
    }


    public void setTextView(TextView total_salary_text, TextView percent_salary_text) {
        this.total_salary_text = total_salary_text;
        this.percent_salary_text = percent_salary_text;
    }

    public void setJSOnArray(JSONArray priceNum, JSONArray priceRate) {
        this.priceNum = priceNum;
        this.priceRate = priceRate;
    }

    @Override
    public int getCount() {
        // One extra position holds the custom-amount cell; a null list gives no cells at all.
        return dataList != null ? dataList.size() + 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so each cell's look is rebuilt from selection
        // every time.
        View view = mInflater.inflate(R.layout.order_tickets_item, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.item_bg_img);
        TextView quantity_text = (TextView) view.findViewById(R.id.quantity_text);
        TextView price_text = (TextView) view.findViewById(R.id.price_text);
        final View other_salary_ll = view.findViewById(R.id.other_salary_ll);
        final View other_salary_llll = view.findViewById(R.id.other_salary_llll);
        final EditText other_salary_edit = (EditText) view.findViewById(R.id.other_salary_edit);
        RelativeLayout item_root = (RelativeLayout) view.findViewById(R.id.item_root);

        // The package cell and the custom cell get the same size, centred horizontally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, itemH);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        item_root.setLayoutParams(params);
        other_salary_ll.setLayoutParams(params);

        String unSelectedImg = null;
        String selectedImg = null;

        // The last position is the custom-amount cell; it has no JSON row, so its image URLs stay
        // null.
        if (position == dataList.size()) {
            item_root.setVisibility(View.GONE);
            other_salary_ll.setVisibility(1 == isFirstBuy ? View.GONE : View.VISIBLE);
            other_salary_llll.setVisibility(View.VISIBLE);
            other_salary_edit.setVisibility(View.GONE);
            other_salary_edit.addTextChangedListener(this);
            // Tapping the placeholder shows the edit field and selects this cell;
            // notifyDataSetChanged redraws the list so the other cells lose their highlight.
            other_salary_llll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    LogUtil.d(TAG, "onKey==" + clickedView.getId());
                    other_salary_llll.setVisibility(View.GONE);
                    other_salary_edit.setVisibility(View.VISIBLE);
                    selection = dataList.size();
                    notifyDataSetChanged();
                }
            });
        } else {
            other_salary_ll.setVisibility(View.GONE);
            item_root.setVisibility(View.VISIBLE);
            JSONObject obj = (JSONObject) dataList.get(position);
            // key is shown as the quantity unless a detail string is present; value is shown as
            // the sale price.
            int price = obj.optInt("key");
            int count = obj.optInt("value");
            obj.optDouble("discountPrice");
            String detail = obj.optString("detail");
            unSelectedImg = obj.optString("unSelectedImg");
            selectedImg = obj.optString("selectedImg");
            if (StringUtil.checkStr(detail)) {
                quantity_text.setText(detail + "");
            } else {
                quantity_text.setText(price + "");
            }

            price_text.setText("售价" + count + "元");

        }

        // Both branches set every state because the highlight depends only on selection.
        if (selection == position) {
            if (selection == dataList.size()) {
                other_salary_ll.setSelected(true);
                other_salary_llll.setVisibility(View.GONE);
                other_salary_edit.setVisibility(View.VISIBLE);
            } else {
                item_root.setSelected(true);
                quantity_text.setSelected(true);
                price_text.setSelected(true);
            }
            // The image URLs are null for the custom cell, so it loads no background image.
            if (selectedImg != null) {
                mImgLoad.loadImg(imgView, selectedImg, 0);
            }
        } else {
            if (unSelectedImg != null) {
                mImgLoad.loadImg(imgView, unSelectedImg, 0);
            }
            item_root.setSelected(false);
            quantity_text.setSelected(false);
            price_text.setSelected(false);
            other_salary_llll.setVisibility(View.VISIBLE);
            other_salary_edit.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        double price = 0.0;
        String cash = s.toString();
        // Input is priced only while the custom cell is selected; text that is not an integer
        // leaves itemAmount unchanged and shows a total of 0.
        if (selection == dataList.size()) {
            if (StringUtil.isIntNum(cash)) {
                itemAmount = Integer.parseInt(cash);
                price = getTotalPrice();
            }
            // The discount shown is always 0 on this path.
            showTotalSalary(price, 0.0);
        }
    }


    /**
     * Tier i covers amounts from priceNum[i-1] (0 for the first tier) up to but not including
     * priceNum[i]; amounts at or above the last bound use the last rate. With priceNum [100, 500]
     * and priceRate [0.5, 0.4], 50 gives 25.0, 300 gives 120.0 and 600 gives 240.0. If either
     * array is missing, the result is 0.
     */
    public double getTotalPrice() {
        double price_rate = 0.0;
        if (priceNum != null) {
            if (priceRate == null) {
                return price_rate;
            }
            int maxNum = priceNum.optInt(priceNum.length() - 1);
            for (int i = 0; i < priceNum.length(); i++) {
                int num1 = 0;
                if (i == 0) {
                    num1 = 0;
                } else {
                    num1 = priceNum.optInt(i - 1);
                }
                int num2 = priceNum.optInt(i);
                if (itemAmount >= num1 && itemAmount < num2) {
                    price_rate = priceRate.optDouble(i);
                    LogUtil.d(TAG, "1111==price_rate is " + price_rate + ",maxNum is " + maxNum + ",itemAmount is " + itemAmount + ",num1 is " + num1 + ",num2 is " + num2);
                    break;
                } else if (itemAmount >= maxNum) {
                    price_rate = priceRate.optDouble(priceRate.length() - 1);
                    LogUtil.d(TAG, "2222==price_rate is " + price_rate + ",maxNum is " + maxNum + ",itemAmount is " + itemAmount + ",num1 is " + num1 + ",num2 is " + num2);
                    break;
                }
            }
        }

        return price_rate * itemAmount;

    }


    public int getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(int itemAmount) {
        this.itemAmount = itemAmount;
    }

    /**
     * Falls back to 0.0 when StringUtil.checkStr rejects the formatted total; a negative discount
     * is shown as 0.0.
     */
    private void showTotalSalary(double totalCount, double discountedPrice) {
        if (total_salary_text != null) {
            String pintNum = DecimalUtil.getOnePintNum(totalCount);
            pintNum = StringUtil.checkStr(pintNum) ? pintNum : "0.0";
            total_salary_text.setText("售价￥" + pintNum);
        }
        if (percent_salary_text != null) {
            discountedPrice = discountedPrice > 0 ? discountedPrice : 0.0;
            percent_salary_text.setText("优惠 ￥" + discountedPrice);
        }
    }

}
