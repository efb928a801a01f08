/*
 * Shows the user's points level. A background task fetches the level detail and fills the level
 * labels, a score progress bar and a badge. A WebView loads an explanation page, and links opened
 * in it stay in the same view. The body remains hidden until a non-null result arrives. Badges are
 * indexed by level 0 to 8; level 8 gets its own header background and hides the progress row.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.ui.view.MySeekBar;

import org.json.JSONObject;

public class LevelDetailActivity extends BaseActivity implements View.OnClickListener {

    private UserJsonService mUserJsonService;
    private ImageView level_img;
    private TextView level_text, left_level_text, up_level_text, cur_score_text, right_level_text;
    private MySeekBar seek_bar;
    private WebView webview;
    /**
     * The badge index equals the level; 9 entries make 0 to 8 valid.
     */
    private int[] levelResId = {R.drawable.level0, R.drawable.level1, R.drawable.level2, R.drawable.level3, R.drawable.level4, R.drawable.level5, R.drawable.level6, R.drawable.level7, R.drawable.level8};
    private View body, level_progress_ll;
    private LinearLayout level_detail_top_ll;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        mUserJsonService = new UserJsonService(mActivity);
        initView();
        loadData();
    }

    private void initView() {
        level_detail_top_ll = (LinearLayout) findViewById(R.id.level_detail_top_ll);
        body = findViewById(R.id.body);
        body.setVisibility(View.INVISIBLE);

        findViewById(R.id.leftImg).setOnClickListener(this);
        level_img = (ImageView) findViewById(R.id.level_img);
        level_text = (TextView) findViewById(R.id.level_text);
        up_level_text = (TextView) findViewById(R.id.up_level_text);
        left_level_text = (TextView) findViewById(R.id.left_level_text);
        cur_score_text = (TextView) findViewById(R.id.cur_score_text);
        right_level_text = (TextView) findViewById(R.id.right_level_text);
        level_progress_ll = findViewById(R.id.level_progress_ll);
        seek_bar = (MySeekBar) findViewById(R.id.seek_bar);

        webview = (WebView) findViewById(R.id.webview);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        // JavaScript is enabled for the loaded page; MyWebViewClient handles links the page opens.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("http://manager.example/manager_info/level");
        webview.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void loadData() {
        super.loadData();
        new AsyLoadData(mActivity, null).execute();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in the same WebView and returns true, so navigation does not leave
            // for an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class AsyLoadData extends MyAsyncTask {

        protected AsyLoadData(Context context, String string) {
            super(context, string);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return mUserJsonService.user2_pointsLevelDetail();
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // With no data the body stays invisible and no labels are filled.
            if (null == object) {
                return;
            }

            body.setVisibility(View.VISIBLE);

            JSONObject jo = (JSONObject) object;
            // optInt gives 0 for any missing key, so absent fields show as 0.
            int cur_score = jo.optInt("points");
            int cur_level = jo.optInt("level");
            int right_level = jo.optInt("nextLevel");
            int right_score = jo.optInt("nextLevelPoints");
            int next_level_point = jo.optInt("needPoints");

            level_text.setText("当前等级：Lv." + cur_level);
            up_level_text.setText("距离升级还需要" + next_level_point + "积分");

            left_level_text.setText("Lv." + cur_level);
            cur_score_text.setText(cur_score + "/" + right_score);
            right_level_text.setText("Lv." + right_level);
            // The bar's maximum is the next level's score, e.g. 350 of 500 points shows "350/500"
            // and a bar 70% full.
            seek_bar.setMax(right_score);
            seek_bar.setProgress(cur_score);

            showLevelIco(cur_level);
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

    public void showLevelIco(int level) {
        // A level outside 0 to 8 leaves the badge, the background and the progress row as they
        // are.
        if (level < 0 || level >= levelResId.length) {
            return;
        }

        // Only the top level gets the special background and hides the progress row, since there
        // is no next level to progress toward.
        if (level == levelResId.length - 1) {
            level_img.setBackgroundResource(levelResId[level]);
            level_detail_top_ll.setBackgroundResource(R.drawable.level_8_bg);
            level_progress_ll.setVisibility(View.GONE);
        } else {
            // Levels below the top get the badge at index level; the background and the progress
            // row stay unchanged.
            for (int i = 0; i <= level; i++) {
                level_img.setBackgroundResource(levelResId[level]);
            }
        }
    }


    @Override
    protected int setContentView() {
        return R.layout.level_detail;
    }

}
