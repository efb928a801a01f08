/*
 * Shows a full-screen popup that lists company products, with a title showing the follow count
 * against its limit. Each product row has a button that adds the product to the follow list
 * through a background request. setData must be called before showPopupWindow, which rebuilds all
 * rows from that data right after showing. A successful add raises followCount. Reaching
 * followLimit, or tapping the ignore control, closes the window and calls ResultListener.onResult.
 */
package com.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.glide.imgload.ImageLoad;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class PopuPdManage implements View.OnClickListener{
	private Activity mContext;
	private PopupWindow mPopupWindow;
	private OrdersJsonService mOrdersService;
	private LayoutInflater mInflater;
	private ImageLoad mImgLoad;
	private int followCount;//已关注数
	private int followLimit;//最大关注数
	/**
	 * Stored only by setData; add_company_pd iterates it without a null check.
	 */
	private ArrayList<JSONObject> dataList;
	
	private LinearLayout pd_group;
	private TextView title_text;
	
	/**
	 * Called without a null check both by the ignore control and by the limit path in AsyAddPd, so
	 * it must be set before either can run.
	 */
	private ResultListener mResultListener;
	
	public PopuPdManage(Activity context,ImageLoad img_load){
		this.mContext=context;
		this.mImgLoad=img_load;
		mOrdersService=new OrdersJsonService(mContext);
		mInflater=LayoutInflater.from(mContext);
		mPopupWindow=initPopuptWindow();
	}
	
	public void setData(ArrayList<JSONObject> dataList,int followCount,int followLimit){
		this.dataList=dataList;
		this.followCount=followCount;
		this.followLimit=followLimit;
	}
	
	public void setResultListener(ResultListener resultListener){
		this.mResultListener=resultListener;
	}
	
	private PopupWindow initPopuptWindow(){
		View view=LayoutInflater.from(mContext).inflate(R.layout.popu_pd_manage, null);
		view.findViewById(R.id.ignore_text).setOnClickListener(this);
		title_text=(TextView) view.findViewById(R.id.title_text);
		pd_group=(LinearLayout) view.findViewById(R.id.pd_group);
		PopupWindow popup = new PopupWindow(view,android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT,true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		return popup;
	}
	
	public interface ResultListener {
		public void onResult();
	}
	
	public void showPopupWindow(View parent) {
		mPopupWindow.showAtLocation(parent,Gravity.BOTTOM, 0, 0);
		// Rows are rebuilt after the window is shown, using the list and counts current at this
		// call.
		bindViewData();
	}
	
	private void bindViewData(){
		// Example: followCount 3 and followLimit 5 show "（3/5）" after the label.
		title_text.setText("直接添加公司产品：（"+followCount+"/"+followLimit+"）");
		add_company_pd();
	}
	
	private void add_company_pd(){
		// Clears rows from any earlier showing, so repeated calls do not stack duplicate rows.
		pd_group.removeAllViews();
		View _view=null;
		for(int i=0;i<dataList.size();i++){
			_view=mInflater.inflate(R.layout.company_pd_item, null);
			View item_ll=_view.findViewById(R.id.item_ll);
			TextView text1=(TextView)_view.findViewById(R.id.text1);
			TextView text2=(TextView)_view.findViewById(R.id.text2);
			TextView text3=(TextView)_view.findViewById(R.id.text3);
			final TextView add_pd_text=(TextView)_view.findViewById(R.id.add_pd_text);
			ImageView img=(ImageView)_view.findViewById(R.id.img);
			
			JSONObject _dataJson=dataList.get(i);
			final int productId=_dataJson.optInt("id");
			String companyIcon=_dataJson.optString("companyIcon");
			String type=_dataJson.optString("type");
			int amountMin=_dataJson.optInt("amountMin");
			int amountMax=_dataJson.optInt("amountMax");
			String _name=_dataJson.optString("name");
			String companyName=_dataJson.optString("companyName");
			
			mImgLoad.loadImg(img, companyIcon,0);
			// Both amounts come from optInt, so a missing key shows as 0, e.g. "0元~5000元".
			text2.setText(amountMin+"元~"+amountMax+"元");
			if(StringUtil.checkStr(_name)){
				text1.setText(_name);
			}else{
				text1.setText("");
			}
			text3.setText("");
			if(StringUtil.checkStr(type)){
				text3.setText(""+type);
			}
			// Buttons get the full style when the limit is already reached, for instance at 5/5,
			// and the addable style otherwise.
			if(followCount>=followLimit){
				add_pd_text.setBackgroundResource(R.drawable.pd_full);
				add_pd_text.setClickable(false);
			}else{
				add_pd_text.setBackgroundResource(R.drawable.pd_add);
				add_pd_text.setClickable(true);
			}
			
			add_pd_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// followCount can rise after the rows were drawn, so the limit is checked
					// again at tap time. The button stays disabled until the request ends, so one
					// row cannot send two adds at once.
					if(followCount>=followLimit){
						return;
					}
					add_pd_text.setClickable(false);
					new AsyAddPd(mContext,add_pd_text, null,productId).execute();
				}
			});
			
			item_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			
			pd_group.addView(_view);
		}
	}
	
	/**
	 * 关闭window
	 */
	private void dissPoup(){
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ignore_text:
			dissPoup();
			mResultListener.onResult();
			break;
		}
	}
	
	
	private class AsyAddPd extends MyAsyncTask{
		int productDataId;
		TextView add_pd_text;
		protected AsyAddPd(Context context,TextView text, String info,int productDataId) {
			super(context,info);
			this.productDataId=productDataId;
			this.add_pd_text=text;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mOrdersService.qd_pd_follow_add(String.valueOf(productDataId));
		}
		

		@Override
		protected void onPostExecute(Object result) {
			// The button is enabled again first, so a null result or a code other than 200 leaves
			// it tappable for another try.
			super.onPostExecute(result);
			add_pd_text.setClickable(true);
			if(result!=null){
				JSONObject _json=(JSONObject)result;
				int resultCode=_json.optInt("code");
				if(200==resultCode){
					ToastUtil.showToast(mContext,0, "添加成功", true);
					
					add_pd_text.setBackgroundResource(R.drawable.pd_add_gray);
					add_pd_text.setClickable(false);
					// Counts the add locally and refreshes the title. For example, 4/5 becomes
					// 5/5, which equals the limit and closes the window.
					followCount++;
					title_text.setText("直接添加公司产品：（"+followCount+"/"+followLimit+"）");
					if(followCount>=followLimit){
						dissPoup();
						mResultListener.onResult();
					}
				}
			}
		}
	}
	
}
