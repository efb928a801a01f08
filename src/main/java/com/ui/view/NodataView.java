/*
 * Controls a no-data panel found inside a given root view. The constructor looks up the panel's
 * image, text and click target, wires the click listener and starts the panel hidden.
 * showEmptyView fills the panel according to connectivity, and hideEmptyView only hides it again.
 */
package com.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.NetworkUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

public class NodataView
{

	private Context mContext;
	private View no_data_view;
	private View empty_view;
	private ImageView nodata_imageview;
	private TextView nodata_textview;

	public NodataView(View view, View.OnClickListener clickListener)
	{
		this.mContext = view.getContext();
		no_data_view = view.findViewById(R.id.no_data_view);
		empty_view = view.findViewById(R.id.empty_view);
		empty_view.setOnClickListener(clickListener);
		nodata_imageview = (ImageView) view.findViewById(R.id.nodata_imageview);
		nodata_textview = (TextView) view.findViewById(R.id.nodata_textview);

		hideEmptyView();
	}

	public void showEmptyView(String message, int res)
	{

		no_data_view.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams params = null;

		// Being offline overrides the caller's arguments: the icon and text are fixed and the icon
		// is 60 dp square, whatever message and res were passed.
		if (!NetworkUtil.isNetworkAvailable(mContext))
		{
			int size = (int) ScreenUtil.dip2px(60);
			params = new LinearLayout.LayoutParams(size, size);
			nodata_imageview.setBackgroundResource(R.drawable.wifi);
			nodata_textview.setText("网络出错了");
			
		}
		else
		{
			int size = (int) ScreenUtil.dip2px(110);
			params = new LinearLayout.LayoutParams(size, size);
			// When online, a res of zero or less falls back to the default icon, and a message
			// failing StringUtil.checkStr falls back to the default text. For example,
			// showEmptyView(null, 0) shows the default no-data icon at 110 dp with the default
			// text.
			nodata_imageview.setBackgroundResource(res > 0 ? res : R.drawable.no_data_ico);
			nodata_textview.setText(StringUtil.checkStr(message) ? message : "没有数据");

		}
			
		params.gravity = Gravity.CENTER_HORIZONTAL;
		nodata_imageview.setLayoutParams(params);
	}

	public void hideEmptyView()
	{
		no_data_view.setVisibility(View.GONE);
	}

}
