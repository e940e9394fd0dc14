/*
 * Detects a long press on a view and, once it fires, forwards the following move events to a
 * LongPressListener. A down event posts a PressState runnable on a Handler after delayMs, and when
 * the runnable runs it marks the press. Moving farther than the edge slop before then cancels it,
 * as does an up or any other event.
 */
package com.melredor.pdd.touch;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LongPressTouchListener implements View.OnTouchListener {
	private final static String LOG_TAG = "a";
	/**
	 * Default delay in milliseconds before a held touch counts as a long press.
	 */
	private final static long LONG_PRESS_DELAY_MS = 500;
	private LongPressListener listener;
	private Handler handler = new Handler();
	private TouchPoint downPoint = new TouchPoint();
	private TouchPoint movePoint = new TouchPoint();
	private long delayMs;
	/**
	 * Shared between onTouch and the Handler: scheduled means the runnable is posted, and pressed
	 * means it has run.
	 */
	private final PressState pressState = new PressState();
	private final float edgeSlop;

	public LongPressTouchListener(View view) {
		this(view, LONG_PRESS_DELAY_MS);
	}

	public LongPressTouchListener(View view, long delayMs) {
		// Registers itself on the view, so constructing the listener is enough to start receiving
		// touches.
		view.setOnTouchListener(this);
		// Edge slop in pixels is reused as the movement limit before the press fires.
		edgeSlop = ViewConfiguration.get(view.getContext()).getScaledEdgeSlop();
		Log.v(LOG_TAG, "touch slop:" + edgeSlop);
		this.delayMs = delayMs;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = event.getRawX();
			downPoint.y = event.getRawY();
			schedulePress();
			break;
		case MotionEvent.ACTION_MOVE:
			movePoint.x = event.getRawX();
			movePoint.y = event.getRawY();
			if (pressState.pressed) {
				if (listener != null) {
					// After the press fires, each move goes to the listener, and its result
					// decides whether the event is consumed.
					return listener.onLongPress(event);
				}
			} else {
				// Example: with a slop of 24, a move of 30 px right and 0 down gives a distance of
				// 30 > 24, which cancels the pending press.
				if (distance(downPoint, movePoint) > edgeSlop) {
					cancelPress();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// An up after the press fired is consumed. Otherwise it falls through to default and
			// cancels the pending press.
			if (pressState.pressed) {
				cancelPress();
				return true;
			}
		default:
			cancelPress();
			break;
		}
		return false;
	}

	public void setLongPressListener(LongPressListener listener) {
		this.listener = listener;
	}

	public interface LongPressListener {
		boolean onLongPress(MotionEvent event);
	}

	private void cancelPress() {
		if (pressState.scheduled) {
			handler.removeCallbacks(pressState);
			pressState.scheduled = false;
		}
		pressState.pressed = false;
	}

	private void schedulePress() {
		// Only one runnable is posted at a time, so a second down while one is pending leaves the
		// first timer running.
		if (!pressState.scheduled) {
			pressState.pressed = false;
			handler.postDelayed(pressState, delayMs);
			pressState.scheduled = true;
		}
	}

	private double distance(TouchPoint startPoint, TouchPoint endPoint) {
		return Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2));
	}

	private static class TouchPoint {
		public double x;
		public double y;
	}

	private static class PressState implements Runnable {
		boolean pressed = false;
		boolean scheduled = false;

		@Override
		public void run() {
			pressed = true;
		}
	}

}
