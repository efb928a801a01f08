/*
 * Draws the letters A to Z down a narrow bar and reports a letter to the listener when a touch
 * lands on or slides onto it. The letter under the touch is drawn in a highlight colour until the
 * finger lifts or the touch is cancelled.
 */
package com.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的A-Z字母索引条：按下或滑过某个字母时回调该字母
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no letter is chosen, so none is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal slice of the height; text size is the smaller of 70% of a
		// slice and 80% of the width so it fits both ways.
		float singleHeight = height / (float) LETTERS.length;
		paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF6A2C") : Color.parseColor("#666666"));
			// The baseline sits 80% down each slice; with 520 px height a slice is 20 px, so
			// letter A is drawn at y 16.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// The touch height maps to a slice; with 520 px height, y 130 gives 6.5, cut to 6, which
		// is G. A touch slightly above the top still gives 0 because the cast cuts toward zero.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener fires only when the letter changes, so a slide within one slice does
			// not repeat the call, and an index past Z is ignored.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling clears the highlight.
			choose = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Returning true keeps the later move and up events of the gesture coming to this view.
		return true;
	}
}
