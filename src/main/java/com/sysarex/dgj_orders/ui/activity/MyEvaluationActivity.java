/*
 * Shows the current user's rating and activity counts. loadData fetches the score detail in the
 * background. On a non-null result the body is made visible, the avatar and counts are filled in,
 * and showRatingbar builds five star icons from the average score.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.ui.view.MyAsyncTask;

import org.json.JSONObject;

public class MyEvaluationActivity extends BaseActivity implements OnClickListener{
	private UserJsonService mUserJsonService;
	private View body;
	private CircularImage head_img;
	private LinearLayout rating_group;
	private TextView score_text;
	private TextView evaluates_text;
	private TextView qd_count_text;
	private TextView jd_count_text;
	private TextView fk_commit_count_text;
	private TextView fk_examin_count_text;
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mUserJsonService = new UserJsonService(mActivity);
		initView();
		loadData();
	}
	
	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("我的评价");
		mHeadView.hideRightBtn();
		
		head_img = (CircularImage) findViewById(R.id.head_img);
		body = findViewById(R.id.body);
		// The body stays hidden until data arrives; a null result leaves it hidden.
		body.setVisibility(View.INVISIBLE);
		
		head_img = (CircularImage) findViewById(R.id.head_img);
		rating_group = (LinearLayout) findViewById(R.id.rating_group);
		score_text = (TextView) findViewById(R.id.score_text);
		evaluates_text = (TextView) findViewById(R.id.evaluates_text);
		qd_count_text = (TextView) findViewById(R.id.qd_count_text);
		jd_count_text = (TextView) findViewById(R.id.jd_count_text);
		fk_commit_count_text = (TextView) findViewById(R.id.fk_commit_count_text);
		fk_examin_count_text = (TextView) findViewById(R.id.fk_examin_count_text);
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoadData(mActivity, null).execute();
	}
	
	/** 展示评分 */
	public void showRatingbar(double ratingFloat) {
		// 整数部分至少按1计
		int ratingInt = 1;
		// For scores up to 1 the integer part stays 1; e.g. 0.8 gives ratingInt 1 and ratingRight
		// -0.2, so the first star is full and the rest are gray.
		if (ratingFloat > 1) {
			ratingInt = (int) ratingFloat;
		}
		double ratingRight = ratingFloat - ratingInt;
		// Always builds five icons; e.g. 3.5 gives ratingInt 3 and ratingRight 0.5, so stars 0 to
		// 2 are full, star 3 is half because 3 + 0.5 equals 3.5, and star 4 is gray.
		for (int i = 0; i < 5; i++) {
			View view = mInflater.inflate(R.layout.rating_avg_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.rating_img1);
			if (i < ratingInt) {
				imageView.setBackgroundResource(R.drawable.rating_full);// 整数的
			} else if (ratingRight > 0 && ratingRight < 1
					&& (i + ratingRight == ratingFloat)) {
				imageView.setBackgroundResource(R.drawable.rating_half);// 半颗星
			} else {
				imageView.setBackgroundResource(R.drawable.rating_gray);// 空颗星
			}
			
			// Each star is appended to rating_group in order, left to right.
			rating_group.addView(view);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.leftImg){
			finish();
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.my_evaluation;
	}
	
	private class AsyLoadData extends MyAsyncTask {
		protected AsyLoadData(Context ct, String info) {
			super(ct, info);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.user2_scoreDetail();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result == null){
				return;
			}
			// 显示
			body.setVisibility(View.VISIBLE);
			JSONObject json = (JSONObject)result;
			// 头像
			String avatar = json.optString("avatar");
			// 评分
			String avgScoreStr = json.optString("avgScore");
			// avgScore is read twice: as a string for the score text and as a double to draw the
			// stars.
			double avgScoreDouble = json.optDouble("avgScore");
			int scoreCount = json.optInt("scoreCount");
			// 签单
			int countUserInvest = json.optInt("countUserInvest");
			// 解单
			int countUserVipLoan = json.optInt("countUserVipLoan");
			// 风控提交
			int countInvestInfo = json.optInt("countInvestInfo");
			// 风控审核
			int countInvestInfoPass = json.optInt("countInvestInfoPass");
			
			// 设置
			mImgLoad.loadImg(head_img, avatar, R.drawable.default_head);
			score_text.setText(avgScoreStr == null ? "":avgScoreStr);
			evaluates_text.setText(scoreCount + "人评价");
			// The stars come from the numeric score, while score_text shows the string exactly as
			// the server sent it.
			showRatingbar(avgScoreDouble);
			qd_count_text.setText(String.valueOf(countUserInvest));
			jd_count_text.setText(String.valueOf(countUserVipLoan));
			fk_commit_count_text.setText(String.valueOf(countInvestInfo));
			fk_examin_count_text.setText(String.valueOf(countInvestInfoPass));
		}
	}
}
