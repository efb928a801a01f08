/*
 * Draws a filled disc with twelve rays around it and spins the rays while an animator runs.
 * startAnimator drives the shared degrees field through a linear ValueAnimator whose updates
 * redraw the view, and onDraw reads that field. Any running animator is cancelled before a new one
 * starts, on clearAnimation and on detach.
 */
package com.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 检测中的"太阳"动画：中心圆加一圈光芒，在给定时长内持续旋转
 */
public class WSCircleSun extends View {

	private static final int RAY_COUNT = 12;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float degrees;

	public WSCircleSun(Context context) {
		super(context);
	}

	public WSCircleSun(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WSCircleSun(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 开始旋转，duration毫秒后停止（每秒一圈） */
	public void startAnimator(int duration) {
		stopAnimator();
		// The animation makes one full turn per whole second of duration, with at least one turn.
		// For example, 2500 ms gives 2 turns (720 degrees) over 2.5 s, and 500 ms gives one turn
		// in half a second.
		animator = ValueAnimator.ofFloat(0f, 360f * Math.max(1, duration / 1000));
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				degrees = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		stopAnimator();
	}

	private void stopAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimator();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(getWidth(), getHeight()) / 2f;
		paint.setColor(Color.parseColor("#FF6A2C"));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, r * 0.45f, paint);
		paint.setStrokeWidth(r / 10);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Rotating the canvas 30 degrees after each ray spaces the twelve rays evenly. save and
		// restore undo both the spin and the per-ray rotations, so the next frame starts level.
		canvas.save();
		canvas.rotate(degrees, cx, cy);
		for (int i = 0; i < RAY_COUNT; i++) {
			canvas.drawLine(cx, cy - r * 0.6f, cx, cy - r * 0.9f, paint);
			canvas.rotate(360f / RAY_COUNT, cx, cy);
		}
		canvas.restore();
	}
}
