/*
 * Bottom-anchored full-screen popup that lists causes from a JSONArray in a ListView and reports
 * the tapped one. setData stores the array and a type. Each time showPopupWindow runs, it converts
 * the array with JSONUtil.arrayToList and refreshes the adapter, so data set before showing
 * appears. An item tap reads label and value from the stored array at the tapped position, calls
 * the ResultListener with the stored type and dismisses. The cancel text only dismisses.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.PopuApplyLoanAdapter;
import com.utils.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopuDelcause implements View.OnClickListener, AdapterView.OnItemClickListener
{

    private static final String TAG = "PopuApplyLoan";
    private Activity mContext;
    private LayoutInflater mInflater;

    private ListView listview;
    private PopuApplyLoanAdapter mAdapter;
    private int type;
    protected PopupWindow mPopupWindow;
    private ResultListener mResultListener;
    private JSONArray array;


    public PopuDelcause(Activity context)
    {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mPopupWindow = initPopuptWindow();
    }

    public void setData(JSONArray array, int type)
    {
        this.array = array;
        this.type = type;
    }

    public void setResultListener(ResultListener listener)
    {

        mResultListener = listener;
    }

    private PopupWindow initPopuptWindow()
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.popu_del_cause, null);

        v.findViewById(R.id.cancle_text).setOnClickListener(this);

        listview = (ListView) v.findViewById(R.id.listview);
        // The adapter is created once here and refilled on each showing rather than replaced.
        listview.setAdapter(mAdapter = new PopuApplyLoanAdapter(mContext));
        listview.setOnItemClickListener(this);

        PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches dismiss the popup; this relies on the background drawable set just
        // above.
        popupWindow.setOutsideTouchable(true);

        return popupWindow;
    }

    public void showPopupWindow(View view)
    {


        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        bindViewData();

        new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mPopupWindow.isShowing())
                {
                    mPopupWindow.dismiss();
                }
            }
        };
    }

    private void bindViewData()
    {

        mAdapter.setData(JSONUtil.arrayToList(array));
        mAdapter.notifyDataSetChanged();

    }

    private void dissPoup()
    {

        if (mPopupWindow != null && mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
        }

    }

    @Override
    public void onClick(View v)
    {
        // Every click routed here dismisses the popup, and only the cancel text is registered.
        dissPoup();

        int id = v.getId();
        switch (id)
        {


            case R.id.cancle_text:
                dissPoup();
                break;

            default:
                break;
        }
    }

    public interface ResultListener
    {
        public void onResult(int type, String label, String value);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        if (array != null)
        {
            // A null or empty array ignores the tap and leaves the popup open.
            if (array.length() <= 0) return;


            // The position indexes the stored array, not the adapter, so the adapter must list
            // entries in array order for the right cause to be reported. For example, tapping row
            // 2 reports the label and value at array index 2.
            JSONObject obj = array.optJSONObject(position);
            String label = obj.optString("label");
            String value = obj.optString("value");
            mResultListener.onResult(type, label, value);
            dissPoup();
        }


    }
}
