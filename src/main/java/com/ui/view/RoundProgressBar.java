/*
 * Draws a ring-shaped progress indicator. onDraw strokes a full light ring, then an arc from the
 * top covering progress/max of the circle. setMax and setProgress only store the value and call
 * postInvalidate, so they can be called off the main thread.
 */
package com.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从顶部顺时针画出progress/max的橙色弧（分数由页面自己的文字显示）
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// Progress is clamped against the max in force at this call, so set max first. A later,
		// smaller max does not re-clamp the stored progress.
		this.progress = progress > max ? max : progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is one fifteenth of the width thick, and the radius is pulled in by half of
		// that so the stroke stays inside the view. For example, a 150 px square gives a 10 px
		// ring at radius 70.
		float ringWidth = getWidth() / 15f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.parseColor("#EEEEEE"));
		canvas.drawCircle(cx, cy, radius, paint);

		paint.setColor(Color.parseColor("#FF6A2C"));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc is skipped when max is zero or negative, which would give a non-finite sweep.
		// Progress 25 of 100 sweeps 90 degrees clockwise from -90, which is the top.
		if (max > 0) {
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}
	}
}
