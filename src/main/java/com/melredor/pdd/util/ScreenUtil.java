package com.melredor.pdd.util;

import android.content.Context;
import android.view.View;

import com.melredor.pdd.activity.BaseActivity;

/**
 * Display metrics.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		// Pixels of the current configuration, so width and height swap when the device rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Delegates to BaseActivity so both share one calculation.
		return BaseActivity.getStatusBarHeight(context);
	}

	public static void setPadding(View view, int left, int top, int right, int bottom) {
		// Replaces all four paddings at once. Values are pixels.
		view.setPadding(left, top, right, bottom);
	}
}
