/*
 * Abstract RecyclerView base for JSON-list adapters: it keeps the context, an inflater and the
 * application's image loader for subclasses, leaves holder creation and binding abstract, and
 * counts items from the list passed to setData.
 */
package com.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.app.MyApplication;
import com.glide.imgload.ImageLoad;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class SuperRecylerAdapter extends RecyclerView.Adapter<SuperViewHolder> {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ImageLoad mImageLoad;

	protected ArrayList<JSONObject> dataList;

	/**
	 * Casting the application context to MyApplication throws ClassCastException for any other
	 * application class.
	 */
	public SuperRecylerAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mImageLoad = ((MyApplication) mContext.getApplicationContext()).mImgLoad;
	}

	public void setData(ArrayList<JSONObject> list) {
		dataList = list;
	}

	@Override
	public abstract SuperViewHolder onCreateViewHolder(ViewGroup parent, int position);

	@Override
	public abstract void onBindViewHolder(SuperViewHolder holder, int position);

	@Override
	public int getItemCount() {
		if (dataList == null) {
			return 0;
		}

		return dataList.size();
	}

}
