/*
 * Cycles the strings of a JSONArray through a TextSwitcher, one every three seconds, sliding each
 * new line up from the bottom. initSwitcher sets up the switcher, setData supplies the strings and
 * stops any running cycle, and showTextSwitcher starts it. The object is itself the Runnable that
 * its Handler reposts. An attach listener stops the cycle while the switcher is off the window and
 * resumes it on return.
 */
package com.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sysarex.dgj_orders.R;

import org.json.JSONArray;

public class VerticalTextViewHelper implements Runnable {

	private Context mContext;
	private TextSwitcher ts;
	private JSONArray data = null;
	private int index = 0;
	private Handler mHandler;
	private boolean running = false;
	private boolean paused = false;

	public VerticalTextViewHelper(Context context) {
		this.mContext = context;
	}

	public void initSwitcher(TextSwitcher ts) {
		// Later calls are ignored, so the factory, the animations and the attach listener are
		// installed only once.
		if (this.ts != null) {
			return;
		}
		this.ts = ts;
		this.ts.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView textView = new TextView(mContext);
				textView.setMaxLines(1);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setTextColor(mContext.getResources().getColor(R.color.white));
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				textView.setLayoutParams(lp);
				textView.setGravity(Gravity.CENTER);
				return textView;
			}
		});
		this.ts.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom));
		this.ts.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top));
		this.ts.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// paused is set only by a detach while running, so reattaching resumes only in
				// that case, after a full 3 s delay.
				if (paused) {
					paused = false;
					if (running) {
						mHandler.removeCallbacks(VerticalTextViewHelper.this);
						mHandler.postDelayed(VerticalTextViewHelper.this, 3000);
					}
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (running) {
					mHandler.removeCallbacks(VerticalTextViewHelper.this);
					paused = true;
				}
			}
		});
	}

	public void showTextSwitcher() {
		if (null != data && data.length() > 0) {
			// The Handler binds to the calling thread's Looper, so call this on a thread that has
			// one. The first line appears after 500 ms. Without data nothing starts.
			mHandler = new Handler();
			running = true;
			mHandler.postDelayed(this, 500);
		}
	}

	public void setData(JSONArray array) {
		if (null != array && array.length() > 0) {
			data = array;
			// New data stops the cycle, and showTextSwitcher has to be called again to restart it.
			// index is kept across the change. Null or empty arrays are ignored and the old data
			// stays.
			if (mHandler != null) {
				mHandler.removeCallbacks(this);
				running = false;
			}
		}
	}

	@Override
	public void run() {
		// wrap around, also when new data is shorter than the current index
		if (index >= data.length()) {
			index = 0;
		}
		ts.setText(data.optString(index));
		index++;
		// run reschedules itself and keeps running until setData removes it or the switcher is
		// detached from its window.
		mHandler.postDelayed(this, 3000);
	}

}
