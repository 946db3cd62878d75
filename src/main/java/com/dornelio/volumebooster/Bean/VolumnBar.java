/*
 * A round knob view that maps a drag angle to a 0–1 value. onMeasure fits a circle into the
 * smaller side of the view and records its centre. onDraw shifts the canvas to that centre and
 * stacks, in order, the background ring, a clipped progress sector, the button, and an indicator
 * rotated by sweepAngle. Finger moves become an angle counted from startAngle, kept within
 * 0..maxSweepAngle and reported to the listener as sweepAngle/maxSweepAngle. setProgress sets the
 * angle directly without notifying the listener.
 */
package com.dornelio.volumebooster.Bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VolumnBar extends View {

	/*
	 * 开关
	 */
	private boolean enable = true;
	/*
	 * 控件边框的padding值
	 */
	private int inset = 0;

	/*
	 * 画布边缘和刻度盘的间距
	 */
	private int spacing = 15;

	/*
	 * 控件的半径
	 */
	private int radius = 0;

	/*
	 * 控件移动的偏移量
	 */
	private float translateOffsetX = 0;
	private float translateOffsetY = 0;

	/*
	 * 无效进度的Drawable
	 */
	private Drawable drawableInvalidateProgress = null;
	
	/*
	 * 进度的Drawable
	 */
	private Drawable drawableProgress = null;

	/*
	 * 进度的路径
	 */
	private Path path = new Path();

	/*
	 * 转动的起始角度
	 */
	private int startAngle = 130;

	/*
	 * 转动的角度
	 */
	private int sweepAngle = 280;

	/*
	 * 前一个角度
	 */
	private int lastSweepAngle = sweepAngle;

	/*
	 * 整个圆环的角度
	 */
	private int maxSweepAngle = 280;

	/*
	 * 圆环上的起始的刻度值
	 */
	private int startValue = 0;

	/*
	 * 圆环上的结束的刻度值
	 */
	private int endValue = 20;

	/*
	 * 旋钮
	 */
	private Drawable button = null;

	/**
	 * Drawn instead of button only while a drag inside the knob is under way and the bar is
	 * enabled.
	 */
	private Drawable buttonPressed = null;
	/*
	 * 旋钮的外接矩阵
	 */
	private Rect buttonBounds = new Rect();

	/*
	 * 指针
	 */
	private Drawable indicator = null;

	/*
	 * 无效状态下的指针
	 */
	private Drawable invalidateIndicator = null;

	/**
	 * Set only by a move that lands inside the knob circle and cleared on up or cancel, so a drag
	 * starting outside the knob keeps the normal button shown.
	 */
	private boolean isInTouchMode = false;
	
	/**
	 * 控件的外接矩阵
	 */
	private Rect bounds = new Rect();

	/**
	 * 控件的居中的外接矩阵
	 */
	private RectF rectF = new RectF();

	/**
	 * Receives sweepAngle/maxSweepAngle after every accepted move; may be null.
	 */
	private OnVolumnBarRotatedListener onRotatedListener = null;

	public VolumnBar(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public VolumnBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The SDK string is parsed as an int; above HONEYCOMB_MR2 the view switches to a software
		// layer so the clipPath in drawProgress runs on the software renderer.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int min = Math.min(width, height);
		setMeasuredDimension(width, height);

		// Half the smaller side minus inset, e.g. a 300x400 view gives radius 150.
		radius = min / 2 - inset;

		// The view's centre in view coordinates; it is both the canvas translation in onDraw and
		// the origin for the touch maths, since MotionEvent coordinates are view-relative.
		translateOffsetX = width / 2;
		translateOffsetY = height / 2;

		// Centred on (0,0) because onDraw has already translated the canvas to the view's centre.
		bounds.set(-radius, -radius, radius, radius);
		rectF.set(bounds);

		// The outer square shrunk by spacing on each side, e.g. radius 150 gives -135..135; the
		// ring between them shows the progress.
		buttonBounds.set(-radius + spacing, -radius + spacing, radius
				- spacing, radius - spacing);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.translate(translateOffsetX, translateOffsetY);

		// Order matters: the background ring goes first so the clipped progress covers it, and the
		// indicator is drawn last so it sits on top of the button.
		drawInvalidateProgress(canvas);
		
		if (enable) {
			drawProgress(canvas);
		}

		if (isInTouchMode && enable) {
			drawPressedButton(canvas);
		} else {
			drawButton(canvas);
		}

		if (enable) {
			drawIndicator(canvas);
		} else {
			drawInvalidateIndicator(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// While disabled every event is still consumed but changes nothing; ACTION_DOWN itself
		// never moves the knob, only ACTION_MOVE does.
		if (enable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				caculateSweepAngle(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isInTouchMode = false;
				break;
			}
	
			invalidate();
		}

		return true;
	}

	private void caculateSweepAngle(float x, float y) {
		// 只有落点到圆所在位置时才做反映和动作
		float dis = caculateDis(x, y);
		// Touches on the outer ring or beyond are ignored, so only the inner button area turns the
		// knob.
		if (dis < radius - spacing) {
			isInTouchMode = true;
			float angle = 0;
			// Converts the touch into a clockwise screen angle (y grows downward) and subtracts
			// startAngle; with startAngle 130, a point straight left gives 180-130-0=50, straight
			// up 180-130+90=140, straight right 360-130+0=230, and straight down -40, which is
			// clamped to 0.
			if (y < translateOffsetY) {
				if (x > translateOffsetX) {
					angle = 360 - startAngle - caculateAngleByPoint(x, y);
				} else {
					angle = 180 - startAngle + caculateAngleByPoint(x, y);
				}
			} else {
				if (x > translateOffsetX) {
					angle = 360 - startAngle + caculateAngleByPoint(x, y);
				} else {
					angle = 180 - startAngle - caculateAngleByPoint(x, y);
				}
			}
			lastSweepAngle = sweepAngle;
			sweepAngle = (int) (angle + 0.5f);

			sweepAngle = sweepAngle > maxSweepAngle ? maxSweepAngle : sweepAngle;
			sweepAngle = sweepAngle < 0 ? 0 : sweepAngle;
			// Rejects jumps of more than 60 degrees, e.g. crossing the gap from 280 straight to 0,
			// by keeping the previous angle.
			if(Math.abs(sweepAngle-lastSweepAngle) > 60) {
				sweepAngle = lastSweepAngle;
			}
			// Notified even when the jump guard kept the old angle; e.g. 140 of 280 reports 0.5.
			if (onRotatedListener != null) {
				onRotatedListener.onVolumnUpdate((float) sweepAngle/(float) maxSweepAngle);
			}
			invalidate();
		}
	}

	/**
	 * 给入坐标点(x,y),计算该点在圆上对应的角度值
	 */
	private float caculateAngleByPoint(float x, float y) {
		// asin(|dy|/distance) is the angle above or below the horizontal, 0..90 degrees; at the
		// exact centre this is 0/0, giving NaN, which the int cast in the caller turns into 0.
		return (float) Math.toDegrees(Math.asin(Math.abs(y - translateOffsetY)
				/ caculateDis(x, y)));
	}

	/**
	 * 给入坐标点(x,y),计算和圆点之间的距离
	 */
	private float caculateDis(float x, float y) {
		return (float) Math.sqrt(Math.pow(x - translateOffsetX, 2)
				+ Math.pow(y - translateOffsetY, 2));
	}

	private void drawProgress(Canvas canvas) {
		if (drawableProgress != null && !bounds.isEmpty()) {
			drawableProgress.setBounds(bounds);
			canvas.save();

			// Clips the drawable to the region bounded by the arc from startAngle over sweepAngle
			// plus the lines from the centre to the arc's two end points, so it shows only the
			// swept part.
			path.reset();
			path.addArc(rectF, startAngle, sweepAngle);
			path.moveTo(0, 0);
			PointF ptStart = getPointByAngle(startAngle);
			path.lineTo(ptStart.x, ptStart.y);
			PointF ptEnd = getPointByAngle(startAngle + sweepAngle);
			path.lineTo(ptEnd.x, ptEnd.y);

			path.close();

			canvas.clipPath(path);
			
			drawableProgress.setBounds(bounds);
			drawableProgress.draw(canvas);

			canvas.restore();
		}
	}

	private void drawInvalidateProgress(Canvas canvas) {
		if (drawableInvalidateProgress != null && !bounds.isEmpty()) {
			canvas.save();
			drawableInvalidateProgress.setBounds(bounds);
			drawableInvalidateProgress.draw(canvas);
			canvas.restore();
		}
	}

	private void drawButton(Canvas canvas) {
		if (button != null && !buttonBounds.isEmpty()) {
			canvas.save();
			button.setBounds(buttonBounds);
			button.draw(canvas);
			canvas.restore();
		}
	}

	private void drawPressedButton(Canvas canvas) {
		if (buttonPressed != null && !buttonBounds.isEmpty()) {
			canvas.save();
			buttonPressed.setBounds(buttonBounds);
			buttonPressed.draw(canvas);
			canvas.restore();
		}
	}

	private void drawIndicator(Canvas canvas) {
		if (indicator != null && !buttonBounds.isEmpty()) {
			canvas.save();
			indicator.setBounds(buttonBounds);
			// Rotates about the centre by sweepAngle, so at progress 0 the indicator drawable is
			// drawn unrotated.
			canvas.rotate(sweepAngle);
			indicator.draw(canvas);
			canvas.restore();
		}
	}

	private void drawInvalidateIndicator(Canvas canvas) {
		if (invalidateIndicator != null && !buttonBounds.isEmpty()) {
			canvas.save();
			invalidateIndicator.setBounds(buttonBounds);
			canvas.rotate(sweepAngle);
			invalidateIndicator.draw(canvas);
			canvas.restore();
		}
	}

	private PointF getPointByAngle(double angDeg) {
		// Returns the point on the outer circle at angDeg in the centred canvas, clockwise on
		// screen; e.g. 0 gives (radius, 0) and 90 gives (0, radius).
		double ag = Math.toRadians(angDeg);
		PointF pt = new PointF();
		pt.x = (float) (radius * Math.cos(ag));
		pt.y = (float) (radius * Math.sin(ag));
		return pt;
	}

	public void setOnVolumnBarRotatedListener(OnVolumnBarRotatedListener l) {
		onRotatedListener = l;
	}

	public void setStartAngle(int degree) {
		
		startAngle = degree;
		invalidate();
	}

	public void setMaxSweepAngle(int degree) {
		// Zero or negative means a full 360; the current sweepAngle is not rescaled.
		maxSweepAngle = degree <= 0 ? 360 : degree;
		
		invalidate();
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		
		invalidate();
	}

	public void setProgress(float progress) {
		progress = progress > 1 ? 1 : progress;
		progress = progress < 0 ? 0 : progress;
		// Clamped to 0..1 and rounded, e.g. 0.25 with a max of 280 gives 70 degrees; the listener
		// is not called.
		sweepAngle = (int) (maxSweepAngle * progress + 0.5);
		
		invalidate();
	}

	public void setPressedButtonDrawable(Drawable drawable) {
		this.buttonPressed = drawable;
		
		invalidate();
	}
	
	public void setPressedButtonRes(int resId) {
		this.buttonPressed = getResources().getDrawable(
				resId);	

		invalidate();
	}

	public void setNormalButtonDrawable(Drawable pressed) {
		// Sets the drawable used whenever the knob is not being dragged, despite the parameter's
		// name.
		this.button = pressed;
		
		invalidate();
	}
	
	public void setNormalButtonRes(int resId) {
		this.button = getResources().getDrawable(
				resId);	

		invalidate();
	}

	public void setValidateProgressDrawable(Drawable progress) {
		this.drawableProgress = progress;

		invalidate();
	}
	
	public void setValidateProgressRes(int resId) {
		this.drawableProgress = getResources().getDrawable(
				resId);

		invalidate();
	}


	public void setInvalidateProgressDrawable(Drawable progress) {
		this.drawableInvalidateProgress = progress;

		invalidate();
	}
	
	public void setInvalidateProgressRes(int resId) {
		this.drawableInvalidateProgress = getResources().getDrawable(
				resId);

		invalidate();
	}
	
	public void setIndicatorDrawable(Drawable indicator) {
		this.indicator = indicator;

		invalidate();
	}

	public void setIndicatorRes(int resId) {
		this.indicator = getResources().getDrawable(
				resId);

		invalidate();
	}
	
	public void setInvalidateIndicatorDrawable(Drawable indicator) {
		this.invalidateIndicator = indicator;

		invalidate();
	}

	public void setInvalidateIndicatorRes(int resId) {
		this.invalidateIndicator = getResources().getDrawable(
				resId);

		invalidate();
	}


	public interface OnVolumnBarRotatedListener {
		/**
		 * @param progress 0~1
		 */
		public void onVolumnUpdate(float progress);
	}
}
