/*
 * Parses the JSON string passed in the arguments and fills a header (avatar, name, company) and a
 * vertical timeline of process entries. If the string is missing or cannot be parsed, obj stays
 * null and initV leaves the layout untouched. addProcess inflates one row per entry and styles the
 * first and last rows differently.
 */
package com.ui.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.MyApplication;
import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimlarOrderDetailFg extends BaseFragment {
	private int screenW;
	private JSONObject obj;

	@Override
	protected void initView() {
		// getArguments() must not be null; a missing key simply skips parsing.
		String simOrderDetaItemDataString = getArguments().getString("simOrderDetaItemData");
		if(StringUtil.checkStr(simOrderDetaItemDataString)){
			try {
				obj = new JSONObject(simOrderDetaItemDataString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		screenW = ScreenUtil.getWidth(mActivity);
		initV();
	}

	private void initV() {
		if(obj == null){
			return;
		}
		ImageView img1 = (ImageView) findViewById(R.id.top_hentiao_img);
		// The width is the screen minus 10dp on each side, and the height keeps a 12:941 ratio.
		// Example: screenW 1080 and dip2px(10)=30 give width 1020 and height 12240/941 = 13 after
		// integer division.
		int img1_w = screenW - (int)ScreenUtil.dip2px(10)*2;
		int img1_h = img1_w *12/941;
		LinearLayout.LayoutParams img1_para = new LinearLayout.LayoutParams(img1_w, img1_h);
		img1_para.gravity = Gravity.CENTER_HORIZONTAL;
		img1.setLayoutParams(img1_para);
		
		CircularImage head_img = (CircularImage) findViewById(R.id.head_img);
		TextView manager_name_text = (TextView) findViewById(R.id.manager_name_text);
		TextView manager_companyname_text = (TextView) findViewById(R.id.manager_companyname_text);
		LinearLayout processGroup = (LinearLayout) findViewById(R.id.processGroup);
		
		String userAvatar = obj.optString("userAvatar");
		String userName = obj.optString("userName");
		String companyName = obj.optString("companyName");
		JSONArray process = obj.optJSONArray("process");
		
		
		((MyApplication) mActivity.getApplicationContext()).mImgLoad.loadImg(head_img, userAvatar, R.drawable.default_head);
		// optString returns "" for a missing key, so absent fields show as empty text.
		manager_name_text.setText(userName+"");
		manager_companyname_text.setText(companyName+"");
		addProcess(process, processGroup);
	}
	/**
	 * 添加动态
	 */
	private void addProcess(JSONArray array, LinearLayout process) {
		if(array != null){
			if(array.length() > 0){
				// Old rows are removed only when the array has entries; a null or empty array
				// leaves existing children in place.
				process.removeAllViews();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					String remark = jsonObject.optString("remark");
					String time = jsonObject.optString("time");
					int type = jsonObject.optInt("type");
					//加入一条数据
					View mView = mInflater.inflate(R.layout.qd_progress_item, null);
					ImageView progressIconImg = (ImageView) mView.findViewById(R.id.progress_ico_img);
					ImageView downlineImg = (ImageView) mView.findViewById(R.id.down_line_img);
					ImageView uplineImg = (ImageView) mView.findViewById(R.id.up_line_img);
					TextView remark_text = (TextView) mView.findViewById(R.id.text1);
					TextView time_text = (TextView) mView.findViewById(R.id.text2);
					TextView after_text = (TextView) mView.findViewById(R.id.text3);
					View division = mView.findViewById(R.id.divider_line_img);//分割线
					RelativeLayout.LayoutParams params;
					int width = 0;
					// The first row gets a 20dp icon (orange-red, or red for type 3) and hides its
					// upper line. Later rows get a 15dp grey icon and show the upper line.
					if(i == 0){
						int remarkIcoId = R.drawable.circle_orange_red_shape;
						if(3 == type){
							remarkIcoId = R.drawable.progress_remark_red_ico;
						}
						progressIconImg.setBackgroundResource(remarkIcoId);
						uplineImg.setVisibility(View.INVISIBLE);
						width = (int)ScreenUtil.dip2px(20);
						params = new RelativeLayout.LayoutParams(width, width);
					}else{
						uplineImg.setVisibility(View.VISIBLE);
						int remarkIcoId = R.drawable.circle_lightgray_bg;
						if(3 == type){
							remarkIcoId = R.drawable.progress_remark_gray_ico;
						}
						progressIconImg.setBackgroundResource(remarkIcoId);
						width = (int)ScreenUtil.dip2px(15);
						params = new RelativeLayout.LayoutParams(width, width);
					}
					
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					params.topMargin = (int)ScreenUtil.dip2px(2);
					params.bottomMargin = (int)ScreenUtil.dip2px(2);
					progressIconImg.setLayoutParams(params);
					// The last row hides its divider so the timeline ends without a trailing line.
					if(i == array.length()-1){
						division.setVisibility(View.INVISIBLE);
					}
					remark_text.setText(remark+"");
					time_text.setText(time+"");
					// The third text is hidden in every row.
					after_text.setVisibility(View.INVISIBLE);
					process.addView(mView);
				}
			}
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.dk_record_invest_fg;
	}
}
