package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.net.service.ShuaidanJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.ui.view.MyAsyncTask;

import org.json.JSONObject;

/**
 * 用户详情（淘单列表点击头像进入，extra: id = userId）
 */
public class UserDetailActiviy extends BaseActivity implements View.OnClickListener {

	private int userId;
	private CircularImage head_img;
	private TextView name_text, company_text, count_text;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getInt("id");
		}
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("用户详情");
		mHeadView.hideRightBtn();
		head_img = (CircularImage) findViewById(R.id.head_img);
		name_text = (TextView) findViewById(R.id.name_text);
		company_text = (TextView) findViewById(R.id.company_text);
		count_text = (TextView) findViewById(R.id.count_text);
		new AsyLoadData(mActivity, null).execute();
	}

	private class AsyLoadData extends MyAsyncTask {
		protected AsyLoadData(Context context, String msg) {
			super(context, msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return new ShuaidanJsonService(mActivity).sd_userDetail(userId, 0);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			JSONObject detailItem = result == null ? null : ((JSONObject) result).optJSONObject("detailItem");
			if (detailItem == null) {
				return;
			}
			mImgLoad.loadImg(head_img, detailItem.optString("userAvatar"), R.drawable.default_head);
			name_text.setText(detailItem.optString("userName"));
			company_text.setText(detailItem.optString("companyName"));
			count_text.setText("抢单" + detailItem.optInt("investCount") + "次");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftImg) {
			finish();
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.user_detail;
	}
}
