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

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 失信查询（ToolsActivity第三格）：姓名、身份证号交给ToolsJsonService.shixin_search，
 * 与房产估值同一工具接口（error为0时取data，否则显示data.message），每条记录一行
 */
public class ShixinQueryActivity extends BaseActivity implements View.OnClickListener {

	private ToolsJsonService mToolsJsonService;
	private EditText name_edit, card_num_edit;
	private TextView query_result_text;
	private String exec_name, card_num;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mToolsJsonService = new ToolsJsonService(mActivity);
		initView();
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("失信查询");
		mHeadView.hideRightTextView();

		name_edit = (EditText) findViewById(R.id.name_edit);
		card_num_edit = (EditText) findViewById(R.id.card_num_edit);
		findViewById(R.id.query_text).setOnClickListener(this);
		query_result_text = (TextView) findViewById(R.id.query_result_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftImg:
				finish();
				break;
			case R.id.query_text:
				query();
				break;
		}
	}

	private void query() {
		exec_name = name_edit.getText().toString();
		card_num = card_num_edit.getText().toString();
		if (!StringUtil.checkStr(exec_name)) {
			ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT, "请输入姓名", true);
			return;
		}
		new AsyQuery(mActivity, "").execute();
	}

	private class AsyQuery extends MyAsyncTask {

		protected AsyQuery(Context context, String loadingHint) {
			super(context, loadingHint);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mToolsJsonService.shixin_search(exec_name, card_num);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			JSONObject item = (JSONObject) result;
			if (item == null) return;

			JSONObject data = item.optJSONObject("data");
			StringBuilder sb = new StringBuilder("查询结果（仅供参考）");
			if (item.optInt("error") != 0) {
				sb.append(":").append(data == null ? "" : data.optString("message"));
			} else {
				JSONArray list = data == null ? null : data.optJSONArray("list");
				if (list == null || list.length() <= 0) {
					sb.append("\n未查到失信记录");
				}
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject record = list.optJSONObject(i);
					sb.append("\n").append(i + 1).append(". ");
					Iterator<String> keys = record.keys();
					while (keys.hasNext()) {
						sb.append(record.optString(keys.next()));
						if (keys.hasNext()) {
							sb.append("，");
						}
					}
				}
			}
			query_result_text.setText(sb.toString());
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.shixin_query;
	}
}
