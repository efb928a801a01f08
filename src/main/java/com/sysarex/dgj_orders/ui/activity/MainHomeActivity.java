package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.ActivityManager;
import com.constants.ActivityRecord;
import com.constants.GlobalFlag;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.service.AppService;
import com.ui.fragment.HomeFg;
import com.ui.fragment.MyFg;
import com.ui.fragment.MyOrderVpFg;
import com.ui.fragment.NewDanFg;
import com.ui.fragment.TaoDanVpFg;
import com.umeng.analytics.MobclickAgent;
import com.utils.ApplicationUtil;
import com.utils.DialogUtil;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.ScreenUtil;
import com.utils.SharedPreferencesHelper;
import com.utils.StringUtil;
import com.utils.ToastUtil;
import com.utils.UmenStatisticsUtil;

import java.util.Calendar;

/**
 * 说明：主界面Home，用来承载更多子Fragment的容器<br>
 */
public class MainHomeActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private static final String TAG = "MainHomeActivity";

	private FragmentTabHost mTabHost;

	private Class fragmentArray[] = { HomeFg.class, NewDanFg.class,
			TaoDanVpFg.class, MyOrderVpFg.class, MyFg.class };
	private int mImageViewArray[] = { R.drawable.tab1, R.drawable.tab5,
			R.drawable.tab2, R.drawable.tab3, R.drawable.tab4 };
	private String mTextviewArray[] = { "普通抢单", "新物种", "底价淘单", "我的单子", "个人中心" };
	private int tabIndex;

	Class clazz = int.class;

	@Override
	protected int setContentView() {
		return R.layout.main_home;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onInit(savedInstanceState);
		mHandler = new Handler(this);
		ActivityRecord.addActivity(mActivity);
		ApplicationUtil.markEnterApp(mActivity);
		registerCeiver();// 注册广播
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	// 初始化view
	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		for (int i = 0, length = fragmentArray.length; i < length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}

		mTabHost.getTabWidget().setDividerDrawable(
				android.R.color.transparent);
		mTabHost.setCurrentTab(tabIndex);// 设置默认的选中项

		// ---------------------------------------------------
		// 每天第一次进入程序的时候显示弹框广告
		// ---------------------------------------------------
		SharedPreferencesHelper sph = new SharedPreferencesHelper(mContext);
		int time = Calendar.getInstance().get(Calendar.DATE);
		if (time == (Integer) sph.get("lastShowTime", -1)) {
			return;
		}
		sph.put("lastShowTime", time);

		zhezhao_img = (ImageView) findViewById(R.id.zhezhao_img);
		zhezhao_ll = (View) findViewById(R.id.zhezhao_ll);// 遮罩层，点击关闭
		showZhezhao();

		int width = ScreenUtil.getWidth(mActivity);
		int show_width=width*3/4;// 显示出来的宽度是整屏的3/4
		int show_height=show_width*640/600;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				show_width, show_height);// 640px*600px
		params.addRule(RelativeLayout.CENTER_IN_PARENT);// 布局居中
		zhezhao_img.setLayoutParams(params);
		zhezhao_img.setOnClickListener(this);
		zhezhao_ll.setOnClickListener(this);// 遮罩层，点击关闭
	}

	private View getTabItemView(int index) {
		View view = mInflater.inflate(R.layout.tab_item_view, null);

		View viewLl = (View) view.findViewById(R.id.view_ll);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		TextView remindText = (TextView) view.findViewById(R.id.my_remind_text);
		remindText.setVisibility(View.INVISIBLE);

		viewLl.setTag(index);
		viewLl.setOnClickListener(this);
		imageView.setSelected(index == 0);
		imageView.setImageResource(mImageViewArray[index]);
		textView.setSelected(index == 0);
		textView.setText(mTextviewArray[index]);

		remindText.setVisibility(View.GONE);
		if (index == 3) {// 底部tab my单子
			my_order_tipstext = remindText;
		}
		if (index == 4) {// 底部tab 个人中心
			my_tipstext = remindText;
		}

		return view;
	}

	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public void onBackPressed() {// 连续点击两次退出应用程序
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			ToastUtil.showToast(MainHomeActivity.this, R.string.one_again_exit, null, false);
			touchTime = currentTime;
		} else {
			super.onBackPressed();
			ActivityManager.getActivityManager().finishAllActivity();
		}
	}

	private TextView my_tipstext;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zhezhao_ll) {
			showZhezhao();
			return;
		}

		if (v.getId() == R.id.zhezhao_img) {
			showZhezhao();
            ARouter.getInstance().build("/partner/DTPartnerActivity").navigation();
			UmenStatisticsUtil.onEvent(mActivity, "合伙人首页弹出广告");
			return;
		}

		Object tag = v.getTag();
		LogUtil.d(TAG, "onClick==" + tag);

		if (tag == null) {
			return;
		}

		if (!(tag instanceof Integer)) {
			return;
		}

		String action_string = "底部-抢单";
		tabIndex = (Integer) tag;
		mTabHost.setCurrentTab(tabIndex);
		if (3 == tabIndex) {// 我的单子
			action_string = "底部-单子";
			if (null != my_order_tipstext) {
				my_order_tipstext.setVisibility(View.GONE);
			}
		}
		if (1 == tabIndex) {// 新物种
			action_string = "底部-新物种";
		}
		if (2 == tabIndex) {// 淘单
			action_string = "底部-淘单";
		}
		if (4 == tabIndex) {// 我
			action_string = "底部-我";
			if (null != my_tipstext) {
				my_tipstext.setVisibility(View.GONE);
			}
		}

		MobclickAgent.onEvent(mActivity, action_string);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();// 卸载广播
		// 移除app service
		mActivity.stopService(new Intent(mActivity, AppService.class));
		ApplicationUtil.markExitApp(mActivity);
	}

	// ======== 监听广播相关************
	private MyReceiver mMyReceiver;
	private TextView my_order_tipstext;
	private Handler mHandler;
	private final static int my_system_msg_unread_what = 0x02;
	private final static int my_viporder_unread_what = 0x01;
	private int viporder_dialogtips_count;// 专属单数量
	private String viporder_dialogtips_username;
	private int order_id;

	/**
	 * 动态注册广播类
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d(MainHomeActivity.TAG, "onReceive==" + "选择城市" + action);

			Message msg = null;
			if ("com.sysarex.dgj_orders.my_system_msg_unread_action".equals(action)) {
				msg = new Message();
				msg.what = my_system_msg_unread_what;
				msg.arg1 = intent.getIntExtra("my_system_msg_unread", 0);
				mHandler.sendMessage(msg);
			} else if ("com.sysarex.dgj_orders.my_viporder_dialogtips_action".equals(action)) {// 弹框、气泡更新
				viporder_dialogtips_username = intent
						.getStringExtra("viporder_dialogtips_username");
				viporder_dialogtips_count = intent.getIntExtra(
						"viporder_dialogtips_count", 0);
				order_id = intent.getIntExtra("order_id", 0);

				msg = new Message();
				msg.what = 565;
				mHandler.sendMessage(msg);
			}
		}
	}

	private void registerCeiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysarex.dgj_orders.my_system_msg_unread_action");
		filter.addAction("com.sysarex.dgj_orders.my_viporder_dialogtips_action");// 弹框
		mActivity.registerReceiver(mMyReceiver, filter);
	}

	private void unRegisterReceiver() {
		if (mMyReceiver != null) {
			mActivity.unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}

	// 处理 收到广播以后的提示
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == my_system_msg_unread_what) {
			int my_system_msg_unread_int = msg.arg1;
			if (my_system_msg_unread_int > 0) {
				my_tipstext.setVisibility(View.VISIBLE);
				// 判断条件
				String my_system_msg_unread = String
						.valueOf(my_system_msg_unread_int);
				if (my_system_msg_unread_int > 9) {// >9
													// 显示为9+
					my_system_msg_unread = "9+";
				}
				my_tipstext.setText(my_system_msg_unread);
			} else {
				my_tipstext.setVisibility(View.INVISIBLE);
			}
		} else if (565 == msg.what) {
			show_viporder_dialogtips();
		}
		return false;
	}

	/* 专属单提示 数字*/
	private AlertDialog mDialog;
	private ImageView zhezhao_img;
	private View zhezhao_ll;

	private void show_viporder_dialogtips() {
		// 设置，专属单订单提示气泡
		if (viporder_dialogtips_count > 0) {
			my_order_tipstext.setVisibility(View.VISIBLE);
			// 判断条件
			String belong_order_count = String.valueOf(viporder_dialogtips_count);
			if (viporder_dialogtips_count > 9) {// >9 显示为9+
				belong_order_count = "9+";
			}
			my_order_tipstext.setText(belong_order_count);
		} else {
			my_order_tipstext.setVisibility(View.INVISIBLE);
		}
		// 专属单弹框
		FragmentActivity activity = mActivity;
		String first_str;
		String second_str = "";
		View.OnClickListener listener = null;
		if (viporder_dialogtips_count == 1) {
			if (!StringUtil.checkStr(viporder_dialogtips_username)) {
				viporder_dialogtips_username = "XXX";
			}
			first_str = viporder_dialogtips_username;
			second_str = "的专属单";
			listener= new View.OnClickListener() {// 单个

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					Bundle bundle = new Bundle();
					bundle.putInt("order_id", order_id);
					IntentUtil.activityForward(mActivity,
							OrderDetailActivity.class, bundle, false);
				}
			};
		} else if (viporder_dialogtips_count > 1) {
			first_str = viporder_dialogtips_count + "个";
			second_str = "新专属单";
			listener= new View.OnClickListener() {// 多个
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					mTabHost.setCurrentTab(tabIndex = 3);
					GlobalFlag.goto_belong_order_list = true;// 跳转到专属单页面
				}
			};
		} else {
			return;
		}

		mDialog = DialogUtil.showBelongOrderDialog(activity, "您收到了",
				first_str, second_str, listener);
	}

	private void showZhezhao() {//遮罩
		zhezhao_ll.setVisibility(zhezhao_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
