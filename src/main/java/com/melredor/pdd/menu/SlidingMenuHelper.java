/*
 * Builds a left sliding menu attached to an activity and applies shared display settings to a
 * SuperSwipeRefreshLayout. One helper instance is shared through getInstance.
 */
package com.melredor.pdd.menu;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.melredor.pdd.R;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;
import com.melredor.pdd.wedget.slidingmenu.SlidingMenu;

public class SlidingMenuHelper {
	private static SlidingMenuHelper instance;
	private SlidingMenu menu;

	/**
	 * Created lazily on the first call; every later caller gets the same helper.
	 */
	public static SlidingMenuHelper getInstance() {
		if (instance == null) {
			instance = new SlidingMenuHelper();
		}
		return instance;
	}

	/**
	 * 左侧导航生成
	 */
	public SlidingMenu createMenu(Activity activity, View mMenu) {
		// Each call builds a new menu and replaces the stored one.
		menu = new SlidingMenu(activity);
		menu.setMode(0);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(0);

		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);

		// 设置滑动菜单视图的偏移
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);
		// Attaches the menu to the activity first, then installs mMenu as its view.
		menu.attachToActivity(activity, 0);
		// 为侧滑菜单设置布局
		menu.setMenu(mMenu);
		return menu;
	}

	public void configureRefreshLayout(SuperSwipeRefreshLayout mRefreshLayout) {
		// 设置头部背景色
		mRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
		// Header and footer views are set up only after the colour and scroll option are applied.
		mRefreshLayout.setTargetScrollWithLayout(true);
		mRefreshLayout.setupHeaderView();
		mRefreshLayout.setupFooterView();

	}

}
