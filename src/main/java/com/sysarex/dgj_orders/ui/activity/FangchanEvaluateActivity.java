/*
 * Collects five property inputs from text fields and requests a valuation. query copies the fields
 * into the *_name members and stops at the first one that fails StringUtil.checkStr, showing that
 * field's toast. Otherwise it starts AsyQuery, whose background call reads those members. The
 * response's error value picks the result text: 0 shows total price and unit price from data, any
 * other value shows data's message.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.net.service.ToolsJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONObject;

public class FangchanEvaluateActivity extends BaseActivity implements View.OnClickListener{

    private ToolsJsonService mToolsJsonService;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        mToolsJsonService = new ToolsJsonService(mActivity);

        initView();
    }

    private EditText city_edit, area_edit, dircetion_edit, square_edit, floors_edit;
    private TextView query_result_text;

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("房产估值");
        mHeadView.hideRightTextView();

        city_edit = (EditText) findViewById(R.id.city_edit);
        area_edit = (EditText) findViewById(R.id.area_edit);
        dircetion_edit = (EditText) findViewById(R.id.dircetion_edit);
        square_edit = (EditText) findViewById(R.id.square_edit);
        floors_edit = (EditText) findViewById(R.id.floors_edit);

        findViewById(R.id.query_text).setOnClickListener(this);
        query_result_text = (TextView) findViewById(R.id.query_result_text);
    }

    /**
     * Shared with AsyQuery: query writes them on the UI thread before execute, and doInBackground
     * only reads them.
     */
    private String city_name, area_name, dircetion_name, square_name, floors_name;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.leftImg:
                finish();
                break;
            case R.id.query_text:
                query();
                break;
        }
    }

    // 、城市、面积，朝向,楼层,小区名称
    private void query() {
        // Values are read at tap time, so each query uses the current field contents.
        city_name = city_edit.getText().toString();
        area_name = area_edit.getText().toString();
        dircetion_name = dircetion_edit.getText().toString();
        square_name = square_edit.getText().toString();
        floors_name = floors_edit.getText().toString();

        // Fields are checked in order city, area, direction, square, floors; only the first
        // failing one is reported, and no request is sent.
        if(!StringUtil.checkStr(city_name)) {
            ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT, "请填写城市", true);
            return;
        }

        if(!StringUtil.checkStr(area_name)) {
            ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT, "请填写小区名称", true);
            return;
        }

        if(!StringUtil.checkStr(dircetion_name)) {
            ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT, "请填写朝向", true);
            return;
        }

        if(!StringUtil.checkStr(square_name)) {
            ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT, "请填写面积", true);
            return;
        }

        if(!StringUtil.checkStr(floors_name)) {
            ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT, "请填写楼层数", true);
            return;
        }

        // Runs with an empty loading hint; all five members are already filled at this point.
        new AsyQuery(mActivity, "").execute();
    }

    private class AsyQuery extends MyAsyncTask {

        protected AsyQuery(Context context, String loadingHint) {
            super(context, loadingHint);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mToolsJsonService.option_city(city_name,
                    area_name, dircetion_name, square_name, floors_name);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            JSONObject item = (JSONObject) result;
            // A null result leaves the previous result text on screen.
            if(item == null) return;

            int error = item.optInt("error");
            JSONObject data = item.optJSONObject("data");

            String resultString = "";
            // With error 0, totalPrice "300" and unitPrice "30000" give a text ending
            // "总价：300万元，单价：30000元/平米".
            if(error == 0) {
                resultString = "查询结果（仅供参考）\n总价：" + data.optString("totalPrice") + "万元，单价：" + data.optString("unitPrice") + "元/平米";
            } else {
                resultString = "查询结果（仅供参考）:" + data.optString("message");
            }

            // Concatenating with "" means a null string would be shown as the text "null" rather
            // than passed to setText as null.
            query_result_text.setText("" + resultString);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fangchan_evaluate;
    }

}
