/*
 * Hosts a two-page ViewPager (company products and manual entry) under a tab bar of two labels,
 * each with an indicator image. The extras read by initParam go to AddPdAdapter and choose the
 * starting tab. controBottomTab keeps the tab bar and the pager in step, whether a label is tapped
 * or the page is swiped, and activity results are passed on to every fragment in the manager.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.AddPdAdapter;

public class AddPdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddPdActivity";

    private ViewPager viewPager;

    /**
     * textId, imgId and navi_text are parallel arrays indexed by tab position, and the same index
     * is used as the label tag and the pager page.
     */
    private int[] textId = {R.id.textview1, R.id.textview2};
    private int[] imgId = {R.id.imgview1, R.id.imgview2};
    private String[] navi_text = {"公司产品", "手动添加"};

    private boolean need_edit_pd;
    private int pd_id;
    private String pd_data;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        initParam();
        initView();
    }

    private void initParam() {
        Bundle bundle = getIntent().getExtras();

        // Without extras the defaults remain: need_edit_pd is false, pd_id is 0 and pd_data is
        // null, so the pager opens on the company tab.
        if (null == bundle) {
            return;
        }

        need_edit_pd = bundle.getBoolean("need_edit_pd");
        pd_id = bundle.getInt("pd_id");
        pd_data = bundle.getString("dk_pd_array");
    }

    private void initView() {
        mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
        mHeadView.setCentreTextView("添加产品");
        mHeadView.hideRightBtn();

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        AddPdAdapter mAdapter = new AddPdAdapter(getSupportFragmentManager(), pd_id, pd_data);
        viewPager.setAdapter(mAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                controBottomTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Editing an existing product opens the manual page, index 1.
        int index = need_edit_pd ? 1 : 0;
        controBottomTab(index);
    }

    private void controBottomTab(int index) {
        TextView textView;
        ImageView imgview;
        // Each call first deselects every tab and then selects only the one at index, so one label
        // is highlighted and one indicator is visible.
        for (int i = 0; i < textId.length; i++) {
            textView = (TextView) findViewById(textId[i]);
            imgview = (ImageView) findViewById(imgId[i]);

            textView.setText(navi_text[i]);
            textView.setTag(i);
            textView.setOnClickListener(new MyClickListener());

            textView.setSelected(false);
            imgview.setVisibility(View.INVISIBLE);

            if (index == i) {
                textView.setSelected(true);
                imgview.setVisibility(View.VISIBLE);
            }
        }

        viewPager.setCurrentItem(index, true);
    }

    private void send_Modify_head_broad(String url) {
        Intent intent = new Intent("com.sysarex.dgj_orders.send_prio_materio_pic_broad_action");
        intent.putExtra("prio_material_pic", url);
        mActivity.sendBroadcast(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.add_pd;
    }

    // The manual form starts its photo pick for this activity, so the result is handed on to the pages.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives every result with its request code unchanged, so each page must
        // ignore codes it did not start.
        for (Fragment fg : getSupportFragmentManager().getFragments()) {
            fg.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImg:
                finish();
                break;
        }
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag holds the tab index as an Integer. Tapping only moves the pager; the tab bar
            // then follows through onPageSelected.
            int index = (Integer) v.getTag();
            viewPager.setCurrentItem(index);
        }
    }
}
