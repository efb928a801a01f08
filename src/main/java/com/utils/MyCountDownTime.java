/*
 * Shows a CountDownTimer's remaining time as zero-padded hours, minutes and seconds in up to three
 * text views, and tells an optional listener when the count ends. Each tick and the finish read
 * the view fields as they are at that moment. Views that are not set are skipped, so ticks that
 * run before setParams show nothing.
 */
package com.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down and shows the remaining hours, minutes and seconds in three text views.
 */
public class MyCountDownTime extends CountDownTimer {

	private TextView hourText, minuteText, secondText;
	private TimerFinishListener mTimerFinishListener;

	public interface TimerFinishListener {
		void onTimerFinishListener();
	}

	public MyCountDownTime(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setParams(TextView hourText, TextView minuteText, TextView secondText) {
		this.hourText = hourText;
		this.minuteText = minuteText;
		this.secondText = secondText;
	}

	public void setTimerFinishListener(TimerFinishListener listener) {
		this.mTimerFinishListener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division floors the value, so 59999 ms left shows as 59 seconds.
		showTime(millisUntilFinished / 1000);
	}

	@Override
	public void onFinish() {
		// Writes 00 to every view, so the display ends at zero before the listener runs.
		showTime(0);
		if (mTimerFinishListener != null) {
			mTimerFinishListener.onTimerFinishListener();
		}
	}

	/**
	 * Example: 3725 s gives 3725 / 3600 = 01 hours, (3725 % 3600) / 60 = 02 minutes and 3725 % 60
	 * = 05 seconds; hours are not wrapped at 24.
	 */
	private void showTime(long seconds) {
		if (hourText != null) {
			hourText.setText(String.format(Locale.CHINA, "%02d", seconds / 3600));
		}
		if (minuteText != null) {
			minuteText.setText(String.format(Locale.CHINA, "%02d", (seconds % 3600) / 60));
		}
		if (secondText != null) {
			secondText.setText(String.format(Locale.CHINA, "%02d", seconds % 60));
		}
	}
}
