/*
 * Shows the failure causes fetched from the server as tags and remembers the value of the tag last
 * tapped. loadData starts AsyLoaddata in fetch mode. That task asks OrdersJsonService for option
 * list 2 with setNeedCach(true) and, if the result is null, asks once more with
 * setNeedCach(false). When it finishes, showCauseList turns the "processCause2" list into tag
 * views.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.StringUtil;

import me.next.tagview.TagCloudView;

import org.json.JSONArray;
import org.json.JSONObject;

/**选择失败原因
 * */
public class ChooseFailureCauseActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * These are task modes: doInBackground and onPostExecute both branch on the same value, so a
	 * task's mode decides both its work and its follow-up.
	 */
	private static final int get_data_type = 1;
	private static final int commit_data_type = 2;
	
	private OrdersJsonService mOrdersJsonService;
	private JSONObject optionsObj;
	private TagCloudView tag_cloud_view;
	private String value;

	@Override
	protected void onInit(Bundle b) {
		super.onInit(b);
		mOrdersJsonService = new OrdersJsonService(mActivity);
		initView();
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("失败原因");
		mHeadView.hideRightBtn();
		tag_cloud_view = (TagCloudView) findViewById(R.id.tag_cloud_view);
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoaddata(mActivity, null,get_data_type).execute();
	}

	private void showCauseList() {
		if(optionsObj == null){
			return;
		}
		
		JSONObject secretMap = optionsObj.optJSONObject("processCause2");
		final JSONArray array = secretMap.optJSONArray("list");
		if(array != null){
		    // An empty list leaves the tag cloud empty and sets no click listener.
		    if(array.length() <=0){
		        return;
		    }
			// Tags are added in array order, so the position passed to the tag click listener is
			// the index of the same entry in array.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				String label = object.optString("label");
				object.optString("value");
				View view = mInflater.inflate(R.layout.failure_cause_item, null);
				TextView textView = (TextView) view.findViewById(R.id.textview);
				textView.setText(label+"");
				
				tag_cloud_view.addView(view);
			}
			
			
			tag_cloud_view.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
				
				@Override
				public void onTagClick(int position) {
					// Each tap overwrites value, so the last tapped tag wins.
					JSONObject object = array.optJSONObject(position);
					value = object.optString("value");
				}
			});
			
			
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftImg) {
			finish();
		} else if (v.getId() == R.id.commit_text) {
			commit();
		}
	}

	private void commit() {
		
		StringUtil.checkStr(value);
		
	} 

	private class AsyLoaddata extends MyAsyncTask {
		int type;

		protected AsyLoaddata(Context context, String msg,int type) {
			super(context, msg);
			this.type = type;
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			if(get_data_type == type){
				mOrdersJsonService.setNeedCach(true);
				// The result is stored in the shared field optionsObj, and the task itself returns
				// null; showCauseList reads the field once the task is done.
				optionsObj = mOrdersJsonService.option_list(2);
				if(optionsObj == null){
					mOrdersJsonService.setNeedCach(false);
					optionsObj = mOrdersJsonService.option_list(2);
				}
			}else if(commit_data_type == type){
				
			}
			
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if(get_data_type == type){
				showCauseList();
			}else if(commit_data_type == type){
				
			}
			
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.choose_failure_cause;
	}

}
