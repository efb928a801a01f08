/*
 * Shows a JSONArray of city names, one per socialsecurity_city_item row, through a ViewHolder
 * cached on the row's tag. The array is supplied separately through setArray, and getCount reports
 * 0 until it is set, so the list stays empty.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import org.json.JSONArray;

/**
 * 社保查询的选择城市的适配器 (社保查询)
 */
public class SbQueryChooseCityAdapter extends MyBaseAdapter {
    private JSONArray cities;

    public SbQueryChooseCityAdapter(Context context) {
        super(context);
    }

    public void setArray(JSONArray cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        if(cities == null) {
            return 0;
        }

        return cities.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.socialsecurity_city_item, null);
            holder.city_textview = (TextView)convertView.findViewById(R.id.city_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // optString yields a string for any element type, and the list asks only for positions
        // below getCount.
        holder.city_textview.setText("" + cities.optString(position));
        return convertView;
    }

    static final class ViewHolder {
        TextView city_textview;
    }
}
