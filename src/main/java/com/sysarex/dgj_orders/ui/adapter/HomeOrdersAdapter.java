/*
 * Renders each order JSON object in dataList as one list row. The row shows an avatar or initial,
 * the name with a loan label, the company, amount, time, a status badge, a read marker and a
 * five-cell detail strip; type 8 orders show a voice control instead of the strip. getView reuses
 * rows through ViewHolder1. bindViewData1 resets each view's visibility and text before filling
 * it, since a recycled row still holds the previous order's state. Voice playback goes through a
 * single AudioPlayUtil, which gets the play-state map on every tap.
 */
package com.sysarex.dgj_orders.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.db.service.HaveReadService;
import com.sysarex.dgj_orders.model.PlayState;
import com.sysarex.dgj_orders.ui.view.CircularImage;
import com.sysarex.dgj_orders.ui.view.MyGridView;
import com.sysarex.dgj_orders.utils.AudioPlayUtil;
import com.sysarex.dgj_orders.utils.DatetimeUtil;
import com.sysarex.dgj_orders.utils.ScreenUtil;
import com.sysarex.dgj_orders.utils.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 首页单子列表
 */
public class HomeOrdersAdapter extends MyBaseAdapter {

	private AudioPlayUtil playUtil;
	// 存储每个语音的播放状态
	private HashMap<String, PlayState> recordPlayMaps = new HashMap<String, PlayState>();
	/**
	 * Screen width in pixels, which showBottom splits into five equal cells. The constructor casts
	 * the context to Activity, so it must be given one.
	 */
	private int screenW;
	private HaveReadService mHaveReadService;

	public HomeOrdersAdapter(Context con) {
		super(con);
		screenW = ScreenUtil.getWidth((Activity) con);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 vh1;

		if (convertView == null) {
			vh1 = new ViewHolder1();
			convertView = mInflater.inflate(R.layout.home_orders_list_item1, null);
			vh1.time_text = (TextView) convertView.findViewById(R.id.time_text);
			vh1.name_text = (TextView) convertView.findViewById(R.id.name_text);
			vh1.head_img = (CircularImage) convertView.findViewById(R.id.head_img);
			vh1.head_text = (TextView) convertView.findViewById(R.id.head_text);
			vh1.salary_text = (TextView) convertView.findViewById(R.id.salary_text);
			vh1.company_text = (TextView) convertView.findViewById(R.id.company_text);
			vh1.length_text = (TextView) convertView.findViewById(R.id.length_text);
			vh1.voice_ll = convertView.findViewById(R.id.voice_ll);
			vh1.play_ll = convertView.findViewById(R.id.play_ll);
			vh1.play_img = (ImageView) convertView.findViewById(R.id.play_img);
			vh1.status_text = (TextView) convertView.findViewById(R.id.status_text);
			vh1.gridview = (MyGridView)convertView.findViewById(R.id.gridview);
			vh1.horizon_group = (LinearLayout)convertView.findViewById(R.id.horizon_group);
			vh1.read_img = (ImageView)convertView.findViewById(R.id.read_img);
			convertView.setTag(vh1);

		} else {
			vh1 = (ViewHolder1) convertView.getTag();
		}
		bindViewData1(vh1, position);

		return convertView;
	}

	/**
	 * Toggles playback. When a clip is playing, the tap stops it and drops the player, so the next
	 * tap builds a fresh one. Otherwise it marks the tapped image selected and plays voiceUrl.
	 * Because the player is shared, a tap on any row while a clip plays stops that clip instead of
	 * starting a new one.
	 */
	protected void playAudio(String voiceUrl, ImageView play_img) {
		if (null == playUtil) {
			playUtil = new AudioPlayUtil(mContext);
		}
		playUtil.setImgView(play_img);
		playUtil.setMaps(recordPlayMaps);

		if (playUtil.isPlaying()) {
			play_img.setSelected(false);
			playUtil.stopPlay();
			playUtil = null;
		} else {
			play_img.setSelected(true);
			playUtil.playAudio(voiceUrl);
		}
	}

	private void bindViewData1(ViewHolder1 vh, int position) {
		// The opt* reads fall back to 0 or an empty string for missing keys. Absent data therefore
		// shows the defaults set below rather than throwing.
		final JSONObject obj = dataList.get(position);

		int id = obj.optInt("id");
		obj.optString("userId");
		String userName = obj.optString("userName");
		obj.optString("userMobile");
		String userAvatar = obj.optString("userAvatar");
		String voiceLength = obj.optString("voiceLength");
		int useType = obj.optInt("useType");
		int type = obj.optInt("type");
		String amount = obj.optString("amount");
		obj.optString("income");
		long createTime = obj.optLong("createTime");
		obj.optString("car");
		int investStatus = obj.optInt("investStatus");
		obj.optString("investFinishTime");
		obj.optString("city");
		obj.optString("house");
		String companyName = obj.optString("companyName");

		// 显示头像
		vh.head_img.setVisibility(View.GONE);
		vh.head_text.setVisibility(View.GONE);
		mImgLoad.loadImg(vh.head_img, userAvatar, R.drawable.default_head);
		if (StringUtil.checkStr(userAvatar) && userAvatar.startsWith("http")) {
			vh.head_img.setVisibility(View.VISIBLE);
		} else {
			vh.head_text.setBackgroundResource(R.drawable.circle_white_shape);
			vh.head_text.setVisibility(View.VISIBLE);
		}

		// 标题状态显示
		showStatus(investStatus, obj.optInt("status"), vh.status_text);

		vh.name_text.setVisibility(View.INVISIBLE);
		vh.head_text.setText("");
		if (StringUtil.checkStr(userName)) {
			vh.name_text.setVisibility(View.VISIBLE);
			vh.name_text.setText(userName+" - "+"个人消费贷");
			// useType 1 switches the label to the business loan text. Any other value keeps the
			// personal consumer loan text.
			if (1 == useType) {
				vh.name_text.setText(userName+" - "+"企业经营贷");
			}
			
			// The initial is the first character of userName, e.g. "Li Wei" shows "L". It is
			// cleared above, so a row without a name shows no stale initial.
			vh.head_text.setText(userName.substring(0, 1) + "");
		}

		// 单位
		vh.company_text.setVisibility(View.INVISIBLE);
		if (StringUtil.checkStr(companyName)) {
			vh.company_text.setVisibility(View.VISIBLE);
			vh.company_text.setText("单位：" + companyName);
		}

		// 金额
		vh.salary_text.setVisibility(View.GONE);
		vh.salary_text.setText("￥0");
		if (StringUtil.checkStr(amount)) {
			vh.salary_text.setVisibility(View.VISIBLE);
			vh.salary_text.setText("￥" + amount);
		}

		// 底部
		vh.horizon_group.setVisibility(View.VISIBLE);

		// 时间
		vh.time_text.setText(DatetimeUtil.format(createTime));

		// 语音
		vh.voice_ll.setVisibility(View.GONE);
		// Every non-voice row shows the amount view, with "￥0" when amount was empty. Type 8 rows
		// hide it and the detail strip and show the voice control instead.
		vh.salary_text.setVisibility(View.VISIBLE);
		final ImageView play_img = vh.play_img;
		if (8 == type) {
			vh.horizon_group.setVisibility(View.GONE);
			vh.salary_text.setVisibility(View.GONE);
			vh.voice_ll.setVisibility(View.VISIBLE);
			vh.length_text.setText(voiceLength + "'");
			// The listener captures this row's obj and play_img, so a recycled row gets a fresh
			// listener bound to its current order.
			vh.play_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String voiceUrl = obj.optString("voiceUrl");
					playAudio(voiceUrl, play_img);
				}
			});
		}

		vh.read_img.setVisibility(View.INVISIBLE);
		mHaveReadService = new HaveReadService(mContext);
		String read = mHaveReadService.getRead(String.valueOf(id));
		// The read marker appears only when the stored value for this order id parses as an
		// integer above 0. A missing or non-numeric value leaves it hidden.
		if(StringUtil.isIntNum(read)){
			if(Integer.parseInt(read)>0){
				vh.read_img.setVisibility(View.VISIBLE);
			}
		}
		
		showBottom(vh.horizon_group, obj);
	}
	
	/**
	 * Rebuilds the strip on every bind: the old cells are removed, then five cells of screenW/5 by
	 * 50dp are inflated. For example, a 1080 px screen gives 216 px cells. useType 0 switches the
	 * third and fifth labels to the salary and social-security wording.
	 */
	private void showBottom(LinearLayout horizon_group, JSONObject obj){
		horizon_group.removeAllViews();
		int useType = obj.optInt("useType");
		for(int i=0;i<5;i++){
			View view = mInflater.inflate(R.layout.bottom_grid_item, null);
			TextView key_text = (TextView)view.findViewById(R.id.key_text);
			TextView value_text = (TextView)view.findViewById(R.id.value_text);
			RelativeLayout item_root = (RelativeLayout)view.findViewById(R.id.item_root);
			
			int height = ScreenUtil.dip2px(mContext, 50);
			int w = screenW/5;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,height);
			if(0 == i){
				String city = obj.optString("city");
				key_text.setText("城市");
				// City falls back to the nationwide text and term to the "none" text when empty.
				// Income, credit and the last cell print the raw string even when it is empty.
				value_text.setText("全国");
				if(StringUtil.checkStr(city)){
					value_text.setText(city);
				}
			}else if(1 == i){
				String term = obj.optString("term");
				key_text.setText("期限(月)");
				value_text.setText("无");
				if(StringUtil.checkStr(term)){
					value_text.setText(term);
				}				
			}else if(2 == i){
				String income = obj.optString("income");
				key_text.setText("年流水(万元)");
				if(useType == 0){
					key_text.setText("月工资(元)");
				}
				value_text.setText("￥"+income);
			}else if(3 == i){
				String creditRecord = obj.optString("creditRecord");
				key_text.setText("信用");
				value_text.setText(creditRecord+"");
			}else if(4 == i){
				String guaranteeType = obj.optString("guaranteeType");
				String socialSecurityAge = obj.optString("socialSecurityAge");
				key_text.setText("抵押");
				value_text.setText(guaranteeType+"");
				if(useType == 0){
					key_text.setText("社保");
					value_text.setText(socialSecurityAge+"");
				}
			}
			
			item_root.setLayoutParams(params);
			horizon_group.addView(view);
		}
	}
	

	private void showBottomGrid(GridView gridview, JSONObject obj) {
		gridview.setAdapter(new BottomGridAdapter(mContext, obj));
	}

	/**
	 * Only status picks the badge: 0 gets the in-progress background, and any other value gets the
	 * finished one.
	 */
	private void showStatus(int investStatus, int status, TextView status_img) {
		status_img.setBackgroundResource(R.drawable.qiangdan_finish);
		if (status == 0) {
			status_img.setBackgroundResource(R.drawable.qiangdan_ing);
		}

	}

	final static class ViewHolder1 {
		TextView time_text,name_text,salary_text,company_text,length_text,status_text;
		CircularImage head_img;
		TextView head_text;
		View voice_ll,play_ll;
		ImageView play_img,read_img;
		MyGridView gridview;
		LinearLayout horizon_group;
	}

}
