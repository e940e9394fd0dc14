/*
 * Animates numbers in TextViews by posting Runnables to each view's message queue. animateFloat
 * and animateFloatDuration build a rising list of values from 0 to the target, and SequenceTask
 * shows one value per fixed delay. animateCountUp uses CounterTask to count integers up by a fixed
 * step. It picks the second counter's delay so that both counters take about the same total time.
 * Each task posts itself again with postDelayed until it runs past its end.
 */
package com.melredor.pdd.anim;

import android.widget.TextView;

import com.melredor.pdd.util.NumberUtils;

import java.util.LinkedList;
import java.util.Random;

public class TextAnimator {

	/**
	 * Number of steps per second of duration; 500 ms gives 50 steps.
	 */
	private static final int STEP_RATE = 100;
	
	public static void animateFloat(TextView view, float value) {
		animateFloatDuration(view, value, 500);
	}
	
	public static void animateFloatDuration(TextView view, float value, long duration) {
		
		// A zero target is shown at once and no task is posted.
		if(value == 0) {
			view.setText(NumberUtils.formatNumber(value, 0));
			return;
		}
		
		int steps = (int) ((duration / 1000.0f) * STEP_RATE);
		Float[] stepValues = generateSteps(value, steps);
		
		SequenceTask task = new SequenceTask(view, stepValues, duration);
		view.removeCallbacks(task);
		view.post(task);
		
	}
	
	private static Float[] generateSteps(float value, int steps) {
		
		Random r = new Random();
		
		LinkedList<Float> linkedList = new LinkedList<Float>();
		linkedList.add(0.0f);
		
		// add random increments as long as their sum does not exceed the value
		float subValue = value;
		while (true) {
			// Each increment averages about value / steps and is at least 1, so the list grows to
			// about steps entries before the running remainder goes negative.
			float randomValue = Math.max(1, NumberUtils.roundValue(r.nextFloat() * value * 2 / (steps), 0));
			subValue -= randomValue;
			// Written as a negated >= test so that a NaN remainder also ends the loop.
			if (!(subValue >= 0)) {
				break;
			}
			linkedList.add(NumberUtils.roundValue(linkedList.getLast() + randomValue, 0));
		}
		
		// The exact target is appended last, so the final number shown matches it even though the
		// increments are rounded.
		linkedList.add(value);
		
		return linkedList.toArray(new Float[0]);
	}

	public static void animateCountUp(TextView values1View, int value1,
		TextView values2View, int value2) {
		
		if(value2 == 0) {
			values2View.setText(NumberUtils.formatNumber(value2, 0));
		}
		
		if(value1 == 0) {
			values1View.setText(NumberUtils.formatNumber(value1, 0));
		}
		
		int time1 = 5;
		int totalTime;
		int step = 1;
		// Picks a delay per tick from value1; 8 gives 100 ms per tick (800 total), 50 gives 10 ms
		// (500 total), 150 gives 5 ms (750 total), and 1000 gives a step of 52 at 5 ms.
		if (value1 * 100 <= 1000) {
			time1 = 100;
			totalTime = value1 * 100;
		} else if (value1 * 10 <= 1000) {
			time1 = 10;
			totalTime = value1 * 10;
		} else if (value1 * 5 <= 1000) {
			totalTime = value1 * 5;
		} else {
			step = value1 / 19;
			totalTime = step * 5;
		}
		
		if (value1 != 0) {
			CounterTask task = new CounterTask(values1View, value1, time1, step);
			values1View.removeCallbacks(task);
			values1View.post(task);
		}
		
		// now the value2, spread over the same total time
		
		if (value2 != 0) {
			// Integer division; a totalTime of 800 with value2 of 200 gives 4 ms per unit, and a
			// value2 larger than totalTime gives a delay of 0.
			CounterTask task2 = new CounterTask(values2View, value2, totalTime / value2, 1);
			values2View.removeCallbacks(task2);
			values2View.post(task2);
		}
		
	}
	
	static class CounterTask implements Runnable {

		private TextView view;
		private int current = 0, target;
		private long time;
		private int step;

		CounterTask(TextView view, int target, int time, int step) {
			this.view = view;
			this.target = target;
			this.time = time;
			this.step = step;
		}
		
		@Override
		public void run() {
			// With step 1 and target 3 the view shows 1, 2, 3, then on 4 shows the formatted
			// target and stops.
			current+= step;
			if (current > target) {
				view.setText(NumberUtils.formatNumber(target, 2));
				view.removeCallbacks(this);
			}
			else {
				view.setText(current + "");
				view.removeCallbacks(this);
				view.postDelayed(this, time);
			}
		}
	};
	
	static class SequenceTask implements Runnable {

		private int index = 0;
		private final TextView view;
		private Float[] values;
		private long delay;

		SequenceTask(TextView view, Float[] values, long delay) {
			this.view = view;
			this.values = values;
			// The delay between values is the total divided by the value count; 500 ms over 51
			// values gives 9 ms.
			this.delay = delay / values.length;
		}
		
		@Override
		public void run() {
			// The task stops once the index has passed the last value.
			if(index > values.length - 1) {
				view.removeCallbacks(this);
				return;
			} else {
				view.setText(NumberUtils.formatNumber(values[index++], 2));
			}
			
			view.removeCallbacks(this);
			view.postDelayed(this, delay);

		}
		
	};
	
}
