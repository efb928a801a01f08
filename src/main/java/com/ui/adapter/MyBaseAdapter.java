package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.app.MyApplication;
import com.glide.imgload.ImageLoad;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base for ListView/GridView adapters backed by a JSON list. Subclasses write getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ImageLoad mImgLoad;

	protected ArrayList<JSONObject> dataList;

	public MyBaseAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mImgLoad = ((MyApplication) mContext.getApplicationContext()).mImgLoad;
	}

	/**
	 * Keeps the caller's list reference and does not notify. The caller must refresh the adapter.
	 */
	public void setData(ArrayList<JSONObject> list) {
		dataList = list;
	}

	@Override
	public int getCount() {
		if (dataList == null) {
			return 0;
		}
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
