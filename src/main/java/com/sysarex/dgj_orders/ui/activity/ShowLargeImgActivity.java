package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sysarex.dgj_orders.R;

/**
 * Shows one picture full screen: a bundled drawable ("resId") or a picture URL ("img_url").
 * A tap anywhere closes it.
 */
public class ShowLargeImgActivity extends BaseActivity implements View.OnClickListener {

	private ImageView large_img;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		large_img = (ImageView) findViewById(R.id.large_img);
		findViewById(R.id.root).setOnClickListener(this);
		large_img.setOnClickListener(this);

		int resId = getIntent().getIntExtra("resId", 0);
		if (resId > 0) {
			large_img.setImageResource(resId);
		} else {
			mImgLoad.loadImg(large_img, getIntent().getStringExtra("img_url"), 0);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected int setContentView() {
		return R.layout.show_large_img;
	}
}
