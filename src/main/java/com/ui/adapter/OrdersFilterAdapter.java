/*
 * Single-choice list of filter names taken from the name field of each object in a JSONArray; the
 * chosen index shows only through the text's selected state.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import org.json.JSONArray;

public class OrdersFilterAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Selected index, 0 by default; setSelect does not redraw, so callers must refresh the list
     * themselves.
     */
    private int mpos = 0;
    private JSONArray array;

    public OrdersFilterAdapter(Context context, JSONArray array) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.array = array;
    }

    public void setSelect(int pos) {
        this.mpos = pos;
    }

    public int getSelect() {
        return mpos;
    }

    @Override
    public int getCount() {
        return array == null ? 0 : array.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the JSON entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.my_order_status_list_item, null);
        TextView textview = (TextView) view.findViewById(R.id.textview);
        ImageView duigou_img = (ImageView) view.findViewById(R.id.duigou_img);
        textview.setText(array.optJSONObject(position).optString("name") + "");
        // The check icon is always hidden, so selection shows only through the text view's
        // selected state.
        textview.setSelected(mpos == position);
        duigou_img.setVisibility(View.GONE);

        return view;
    }
}
