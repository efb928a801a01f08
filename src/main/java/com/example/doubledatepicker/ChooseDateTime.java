package com.example.doubledatepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A year-month-day picker dialog. Setting the listener opens it (today preselected); the chosen
 * date goes to the listener with a zero-based month.
 */
public class ChooseDateTime {

	private Activity mActivity;
	private DateTimeListener mDateTimeListener;
	private DatePickerDialog mDialog;

	public interface DateTimeListener {
		void onDateTime(int year, int month, int day);
	}

	public ChooseDateTime(Activity activity) {
		this.mActivity = activity;
	}

	public void setDateTimeListener(DateTimeListener listener) {
		this.mDateTimeListener = listener;
		chooseYearMonthDay();
	}

	/** Opens the picker unless it is already showing. */
	public void chooseYearMonthDay() {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		Calendar c = Calendar.getInstance();
		mDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				if (mDateTimeListener != null) {
					mDateTimeListener.onDateTime(year, month, dayOfMonth);
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		mDialog.show();
	}
}
