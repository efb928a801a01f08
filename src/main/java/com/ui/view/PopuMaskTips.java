/*
 * Full-screen mask popup that places a tip image at a given vertical offset and shows itself as
 * soon as it is constructed, anchored to the passed view. The OK text is the only control wired to
 * dismiss it. The class exposes no other methods, so callers cannot dismiss it after construction.
 */
package com.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sysarex.dgj_orders.R;

public class PopuMaskTips {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private int y;

    public PopuMaskTips(Context context, int y, View view) {
        this.mContext = context;
        this.y = y;
        mPopupWindow = initPopuptWindow();
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private PopupWindow initPopuptWindow()
    {

        final View v = LayoutInflater.from(mContext).inflate(R.layout.popu_mask_tips, null);

        v.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });

        ImageView tipsImg = (ImageView) v.findViewById(R.id.prio_order_tips_img);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LinearLayout margins are in pixels, so y and the left margin of 30 are pixel offsets.
        // For example, y = 200 puts the tip image 200 px below the top of its parent.
        params.topMargin = y;
        params.leftMargin= 30;
        tipsImg.setLayoutParams(params);

        PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        return popupWindow;
    }

    private void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

}
