/*
 * Runs a five-step account check screen that scores the user out of 100 and offers a shortcut for
 * each missing setting. Four of the flags arrive as intent extras in initParams. The transfer-in
 * flag is fetched by AsyLoadData, whose result also decides whether the hidden body is shown or
 * the user is sent to real-name verification. Tapping the start text spins the gear animation and
 * starts a five-second MyCount timer. Each tick reveals one row through setTextVerify, which takes
 * 10 points from user_score for every unset item, and onFinish fills the bar and calls showScore.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.db.service.UserDataService;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.ui.view.RoundProgressBar;
import com.ui.view.WSCircleSun;
import com.utils.IntentUtil;
import com.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 如何提升成单量
 * 
 */
public class OrdersCheckActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "OrdersCheckActivity";

	private View body;
	private RoundProgressBar check1_ProgressBar;
	private WSCircleSun check1_WSGearLoading;
	private View check_option_ll;
	private TextView score_unit_text;
	private View start_check_text;
	private TextView check1_text;
	private TextView check2_text;

	private View company_setting_rl;
	private TextView company_setting_text;
	private View zhuanshudan_setting_rl;
	private TextView zhuanshudan_setting_text;
	private View push_setting_rl;
	private TextView push_setting_text;
	private View head_setting_rl;
	private TextView head_setting_text;
	private View showgps_rl;
	private TextView showgps_setting_text;

	/**
	 * Length of the check in milliseconds; with the 1000 ms interval used in startCountTime this
	 * gives about five ticks, one per check row.
	 */
	private static final int total_time = 5000;
	/**
	 * Number of check rows, used as the maximum of the horizontal bar and as the cap for progress.
	 */
	private static final int maxProgress = 5;
	private boolean isLoading;
	private int horiProgress;
	private MyCount myCount;

	private boolean isCompanyVerify; // 是否完成企业认证
	/**
	 * Not read from the extras; set only when AsyLoadData gets a non-null result, so it stays
	 * false until then.
	 */
	private boolean isZhuanrudan; // 是否有转入单
	private boolean isPushSetting; // 是否打开推送
	private boolean isHeadFull; // 是否完成头像上传
	private boolean isShowGps; // 是否打开gps位置显示

	private ProgressBar check2_ProgressBar;

	private OrdersJsonService mOrdersService;
	/**
	 * The score starts full and setTextVerify lowers it by 10 for each unset item, e.g. push and
	 * avatar unset give 80; nothing resets it, and the start text is hidden after the first tap.
	 */
	private int total_score = 100;
	private int user_score = total_score;
	/**
	 * Count of timer ticks seen by MyCount, capped at maxProgress; row n is revealed on tick n.
	 */
	private int progress = 0;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mOrdersService = new OrdersJsonService(mActivity);
		initParams();
		initView();
		loadData();
	}

	/**
	 * Without extras all four flags stay false, so every one of those items is scored as unset.
	 */
	private void initParams() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		isCompanyVerify = bundle.getBoolean("isCompanyVerify");
		isPushSetting = bundle.getBoolean("isPushSetting");
		isHeadFull = bundle.getBoolean("isHeadFull");
		isShowGps = bundle.getBoolean("isShowGps");

	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("如何提升成单量");
		mHeadView.hideRightBtn();

		body = findViewById(R.id.body);
		// Stays hidden until AsyLoadData finishes; if the lookup returns null and the user lacks
		// real-name auth it is never shown.
		body.setVisibility(View.INVISIBLE);

		check1_ProgressBar = (RoundProgressBar) this.findViewById(R.id.check1_ProgressBar);
		check1_ProgressBar.setMax(total_score);
		check1_ProgressBar.setVisibility(View.VISIBLE);
		check1_WSGearLoading = (WSCircleSun) this.findViewById(R.id.check1_WSGearLoading);
		check1_WSGearLoading.setVisibility(View.GONE);
		check_option_ll = findViewById(R.id.check_option_ll);

		score_unit_text = (TextView) this.findViewById(R.id.score_unit_text);
		start_check_text = this.findViewById(R.id.start_check_text);
		start_check_text.setOnClickListener(this);
		check1_text = (TextView) this.findViewById(R.id.check1_text);
		check1_text.setText("?");
		check2_text = (TextView) this.findViewById(R.id.check2_text);

		// Each action text starts disabled and setTextVerify enables only the unset ones, so
		// onClick sees them only after their row has been checked.
		company_setting_text = (TextView) this.findViewById(R.id.company_setting_text);
		company_setting_text.setEnabled(false);
		company_setting_text.setOnClickListener(this);
		zhuanshudan_setting_text = (TextView) this.findViewById(R.id.zhuanshudan_setting_text);
		zhuanshudan_setting_text.setOnClickListener(this);
		zhuanshudan_setting_text.setEnabled(false);
		push_setting_text = (TextView) this.findViewById(R.id.push_setting_text);
		push_setting_text.setOnClickListener(this);
		push_setting_text.setEnabled(false);
		head_setting_text = (TextView) this.findViewById(R.id.head_setting_text);
		head_setting_text.setOnClickListener(this);
		head_setting_text.setEnabled(false);
		showgps_setting_text = (TextView) this.findViewById(R.id.showgps_setting_text);
		showgps_setting_text.setOnClickListener(this);
		showgps_setting_text.setEnabled(false);

		// Rows are INVISIBLE rather than GONE so they keep their layout space until the matching
		// tick reveals them.
		company_setting_rl = findViewById(R.id.company_setting_rl);
		company_setting_rl.setVisibility(View.INVISIBLE);
		zhuanshudan_setting_rl = findViewById(R.id.zhuanshudan_setting_rl);
		zhuanshudan_setting_rl.setVisibility(View.INVISIBLE);
		push_setting_rl = findViewById(R.id.push_setting_rl);
		push_setting_rl.setVisibility(View.INVISIBLE);
		head_setting_rl = findViewById(R.id.head_setting_rl);
		head_setting_rl.setVisibility(View.INVISIBLE);
		showgps_rl = findViewById(R.id.showgps_rl);
		showgps_rl.setVisibility(View.INVISIBLE);

		check2_ProgressBar = (ProgressBar) this.findViewById(R.id.check2_ProgressBar);
		check2_ProgressBar.setMax(maxProgress);
		check2_ProgressBar.setProgress(0);
	}

	protected void loadData() {
		super.loadData();
		// 查询是否有转入单
		new AsyLoadData(mActivity, null).execute();
	}

	@Override
	public void onClick(View v) {
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		// Each action returns early when its item is already set; company verification opens the
		// real-name screen and transfer-in opens the order management screen.
		case R.id.company_setting_text:// 去设置
			if (isCompanyVerify) {
				return;
			}
			cls = RealnameVerifyActivity.class;
			IntentUtil.activityForward(mActivity, cls, null, true);
			break;
		case R.id.zhuanshudan_setting_text:
			if (isZhuanrudan) {
				return;
			}
			cls = PdManageActivity.class;
			IntentUtil.activityForward(mActivity, cls, null, true);
			break;
		// Push, avatar and GPS have no setup screen here; finishing sends the user back to the
		// previous page.
		case R.id.push_setting_text:
			if (isPushSetting) {
				return;
			}
			finish();
			break;
		case R.id.head_setting_text:
			if (isHeadFull) {
				return;
			}
			finish();
			break;
		case R.id.showgps_setting_text:
			if (isShowGps) {
				return;
			}
			finish();
			break;
		case R.id.start_check_text:
			show_start_check();
			break;
		default:
			break;
		}
	}

	// 开始计时
	private void startCountTime() {
		// The timer is created lazily and set to null in onFinish and onDestroy, so a later start
		// builds a fresh one.
		if (myCount == null) {
			myCount = new MyCount(total_time, 1000);
		}
		myCount.start();
		isLoading = true;
	}

	// 水平框显示进度
	private void showHoriProgress() {
		while (isLoading) {
			horiProgress++;
			if (horiProgress >= maxProgress) {
				isLoading = false;
				horiProgress = maxProgress;
			}
			check2_ProgressBar.setProgress(horiProgress);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 开始体检，使大齿轮旋转 & 启动计时器
	private void show_start_check() {
		start_check_text.setVisibility(View.GONE);
		score_unit_text.setVisibility(View.GONE);
		check1_text.setText("");
		check2_text.setText("体检中...");

		check1_ProgressBar.setVisibility(View.GONE);
		check1_WSGearLoading.setVisibility(View.VISIBLE);
		// The gear spins for maxProgress * 1000 = 5000 ms, matching total_time.
		check1_WSGearLoading.startAnimator(maxProgress * 1000);
		startCountTime();
	}

	/**
	 * Swaps the gear back to the round bar and shows user_score on it; the bar's max is
	 * total_score, so a score of 80 fills 80% of the ring, and a score of 0 or below leaves the
	 * bar unset.
	 */
	public void showScore() {
		check1_ProgressBar.setVisibility(View.VISIBLE);
		check1_WSGearLoading.clearAnimation();
		check1_WSGearLoading.setVisibility(View.GONE);
		if (user_score > 0)
			check1_ProgressBar.setProgress(user_score);
		score_unit_text.setVisibility(View.VISIBLE);
		check1_text.setText("" + user_score);
		// Only a full 100, meaning every scored item was set, earns the congratulation toast.
		if (user_score == 100) {
			ToastUtil.showToast(mActivity, 0, "恭喜您，太棒啦，成功击败了99%的信贷经理", true);
		}
	}

	/**
	 * 根据是否已设置，设置显示，未设置扣10分
	 * 
	 * @param isTrue
	 * @param view
	 */
	private void setTextVerify(boolean isTrue, TextView view) {
		if (isTrue) {
			view.setText("");
			view.setBackgroundResource(R.drawable.verified_green);
			view.setEnabled(false);
		} else {
			view.setText("去设置");
			view.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view.setEnabled(true);
			// Every call with an unset item subtracts 10, so the same item scored twice would be
			// deducted twice.
			user_score -= 10;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.orders_check;
	}

	/**
	 * 定义一个倒计时的内部类
	 * 
	 */
	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isLoading = false;
			// If fewer than maxProgress ticks arrived before the timer ended, only the GPS row is
			// revealed and scored here; rows for any other missed tick are not filled in.
			if (progress < maxProgress) {
				showgps_rl.setVisibility(View.VISIBLE);
				setTextVerify(isShowGps, showgps_setting_text);
			}
			check2_ProgressBar.setProgress(maxProgress);

			showScore();
			check2_text.setText("体检完成");
			// Dropping the reference lets startCountTime and onDestroy see that no timer is
			// running.
			myCount.cancel();
			myCount = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Ticks arrive on the main thread about once a second; each one advances progress,
			// moves the bar and reveals the matching row.
			progress++;
			if (progress >= maxProgress) {
				progress = maxProgress;
			}
			Log.d("ZAZA", "onTick==progress is " + progress + ",millisUntilFinished is " + millisUntilFinished);
			check2_ProgressBar.setProgress(progress);

			// Tick 1 is company auth, 2 transfer-in, 3 push, 4 avatar and 5 GPS; each passes its
			// flag to setTextVerify for scoring.
			if (1 == progress) {
				company_setting_rl.setVisibility(View.VISIBLE);
				setTextVerify(isCompanyVerify, company_setting_text);
			} else if (2 == progress) {
				zhuanshudan_setting_rl.setVisibility(View.VISIBLE);
				setTextVerify(isZhuanrudan, zhuanshudan_setting_text);
			} else if (3 == progress) {
				push_setting_rl.setVisibility(View.VISIBLE);
				setTextVerify(isPushSetting, push_setting_text);
			} else if (4 == progress) {
				head_setting_rl.setVisibility(View.VISIBLE);
				setTextVerify(isHeadFull, head_setting_text);
			} else if (5 == progress) {
				showgps_rl.setVisibility(View.VISIBLE);
				setTextVerify(isShowGps, showgps_setting_text);
			}
		}
	}

	/**
	 * 查询是否有转入单
	 * 
	 */
	private class AsyLoadData extends MyAsyncTask {

		protected AsyLoadData(Context context, String msgText) {
			super(context, msgText);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread; the result is cast to a JSONObject afterwards, so it must
			// be one or null.
			return mOrdersService.pd_follow_list();
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			JSONObject result = (JSONObject) object;
			if (result != null) {
				body.setVisibility(View.VISIBLE);
				int followCount = result.optInt("followCount");
				// Any followCount above zero counts as having transfer-in orders; a missing key
				// gives 0 and so false.
				isZhuanrudan = followCount > 0 ? true : false;
			} else {
				// A null result falls back to the locally stored auth state: unauthenticated users
				// are sent to real-name verification with a toast, and the body stays hidden.
				UserDataService userDb = new UserDataService(mActivity);
				boolean isAuth = userDb.isUserAuth();
				if (!isAuth) {
					IntentUtil.activityForward(mActivity, RealnameVerifyActivity.class, null, true);
					ToastUtil.showToast(mActivity, 0, "请先通过实名认证", true);
					return;
				}
				body.setVisibility(View.VISIBLE);
			}
		}
	}

}
