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
 * 体检中旋转的“太阳”加载动画
 */
public class WSCircleSun extends View {

	private static final int ray_count = 12;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float angle;

	public WSCircleSun(Context context) {
		this(context, null);
	}

	public WSCircleSun(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 在 duration 毫秒内转动，直到 clearAnimation
	 */
	public void startAnimator(int duration) {
		stopAnimator();
		animator = ValueAnimator.ofFloat(0f, 360f);
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				angle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private void stopAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		stopAnimator();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, radius * 0.45f, paint);
		paint.setStrokeWidth(radius / 12f);
		canvas.save();
		canvas.rotate(angle, cx, cy);
		for (int i = 0; i < ray_count; i++) {
			canvas.drawLine(cx, cy - radius * 0.6f, cx, cy - radius * 0.9f, paint);
			canvas.rotate(360f / ray_count, cx, cy);
		}
		canvas.restore();
	}
}
