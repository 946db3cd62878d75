/*
 * Draws a grey track, a coloured part below the thumb and a round thumb, and turns touches into a
 * share from 0 to 1 that it reports to one listener. Every change, from code or from a touch, goes
 * through setShare, which clamps the value, notifies the listener and redraws. The thumb radius is
 * a third of the width, so the view's size sets how long the usable track is.
 */
package com.dornelio.volumebooster.Bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical slider. setProgress takes 0..100 with 100 at the top; getProgress and the listener
 * give the thumb's position as a share measured from the top, 0 (top) to 1 (bottom).
 */
public class VerticalSeekBar extends View {

	/**
	 * Kept in 0..1 by setShare; starts with the thumb at mid-track.
	 */
	private float progress = 0.5f;
	private OnSeekBarChangeListener listener = null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
	}

	public void setProgress(int progress) {
		// Inverts the scale: 100 gives share 0 (top), 0 gives 1 and 25 gives 0.75. Values outside
		// 0..100 are clamped. Unlike touches, the listener is told fromUser false.
		setShare((100 - progress) / 100f, false);
	}

	public float getProgress() {
		return progress;
	}

	private void setShare(float share, boolean fromUser) {
		progress = Math.max(0, Math.min(1, share));
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
		invalidate();
	}

	private float thumbRadius() {
		return getWidth() / 3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float track = getHeight() - 2 * thumbRadius();
		// The thumb centre runs from r to height minus r, so the touch y is measured from r over
		// that length. For example, width 60 and height 300 give r 20 and a track of 260, and a
		// touch at y 150 gives 130/260 = 0.5. A view too short for a track gives 0.
		float share = track > 0 ? (event.getY() - thumbRadius()) / track : 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			setShare(share, true);
			break;
		case MotionEvent.ACTION_MOVE:
			setShare(share, true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setShare(share, true);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		// Consuming every event, including the down, keeps the following move and up events coming
		// to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = thumbRadius();
		float x = getWidth() / 2f;
		// Uses the same mapping as the touch code, so the thumb is drawn under the finger.
		float thumbY = r + progress * (getHeight() - 2 * r);
		paint.setStrokeWidth(r / 2);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(x, r, x, getHeight() - r, paint);
		paint.setColor(isEnabled() ? Color.rgb(0, 191, 165) : Color.GRAY);
		canvas.drawLine(x, thumbY, x, getHeight() - r, paint);
		paint.setColor(isEnabled() ? Color.DKGRAY : Color.GRAY);
		canvas.drawCircle(x, thumbY, r, paint);
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar vsb, float progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar vsb);

		void onStopTrackingTouch(VerticalSeekBar vsb);
	}
}
