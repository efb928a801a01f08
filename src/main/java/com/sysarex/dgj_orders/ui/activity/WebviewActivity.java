package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysarex.dgj_orders.R;

/**
 * 通用网页：显示 web_url，标题为 head_name
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webview;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		String web_url = null;
		String head_name = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			web_url = bundle.getString("web_url");
			head_name = bundle.getString("head_name");
		}
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView(head_name);
		mHeadView.hideRightBtn();

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.loadUrl(web_url);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.webview;
	}
}
