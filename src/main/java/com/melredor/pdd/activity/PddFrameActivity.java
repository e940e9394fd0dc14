/*
 * Shows a DiscoverFragment for the SearchUrlModel passed under "search_key", and animates the
 * header as that list scrolls. The views, listeners, fragment and animators are set up only when
 * that extra exists. The fragment reports scrolling through HostCallback: scrollHost plays
 * showAnimatorSet once, sliding the title up and growing the search text, and onAtTop plays
 * hideAnimatorSet to reverse it. The headVisible flag makes each direction run once and cancels
 * the opposite set first. Both the search icon and the search text open PddSearchActivity with the
 * same arguments.
 */
package com.melredor.pdd.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.home.DiscoverFragment;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.ScreenUtil;

public class PddFrameActivity extends SwipeBackActivity implements
		DiscoverFragment.HostCallback {
	private ImageView backButton;
	private TextView titleText;
	private TextView searchText;
	private ImageView searchIcon;
	private DiscoverFragment contentFragment;
	/**
	 * True while the title is in place and the search text is hidden. scrollHost sets it to false
	 * and onAtTop sets it back.
	 */
	private boolean headVisible = true;
	private AnimatorSet showAnimatorSet;
	private AnimatorSet hideAnimatorSet;
	public View headView;
	private SearchUrlModel searchUrlModel;
	/**
	 * Read by both animation builders to place the search text's scale pivot.
	 */
	private int screenWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_pdd_frame);
		setStatusBarViews(findViewById(R.id.include_text_head),
				findViewById(R.id.rl_head_content));
		pageArgs = getIntent().getExtras();
		screenWidth = AppUtils.getScreenWidth(PddFrameActivity.this);
		// Without "search_key", nothing is initialized. The animators stay null, so scrollHost and
		// onAtTop do nothing.
		if (pageArgs != null && pageArgs.containsKey("search_key")) {
			searchUrlModel = (SearchUrlModel) pageArgs
					.getSerializable("search_key");
			initViews();
			bindListeners();
			addContentFragment();
		}

	}

	private void initViews() {
		headView = findViewById(R.id.include_text_head);
		backButton = (ImageView) findViewById(R.id.iv_quan_head_back);
		titleText = (TextView) findViewById(R.id.tv_title_recent);
		searchText = (TextView) findViewById(R.id.tv_search);
		searchIcon = (ImageView) findViewById(R.id.iv_collection_head_del);
		headView.setVisibility(View.VISIBLE);
		searchIcon.setVisibility(View.VISIBLE);

		// The title's travel distance is the status bar height (counted only on API 21 and up)
		// plus the title bar height. For example, 24 px plus 48 px moves the title to a
		// translationY of -72.
		int movew = Build.VERSION.SDK_INT >= 21 ? ScreenUtil
				.getStatusBarHeight(PddFrameActivity.this) : 0;
		movew += getResources().getDimensionPixelOffset(
				R.dimen.title_bar_home_height_top);

		showHeadAnimation(movew);
		hideHeadAnimation(movew);

	}

	private void bindListeners() {
		searchIcon.setImageResource(R.mipmap.ic_action_filter_search_black);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (searchUrlModel != null) {
			titleText.setText(searchUrlModel.getName());
		}
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pageArgs still holds "search_key", so the search screen pre-fills the keyword
				// when the model's value is non-empty.
				startPageWithBundle(PddSearchActivity.class, pageArgs, 0);
			}
		});
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the search text behaves exactly like tapping the search icon.
				searchIcon.performClick();
			}
		});
	}

	private void addContentFragment() {

		contentFragment = new DiscoverFragment();
		// These flags are written into the same pageArgs Bundle that the search icon later passes
		// to PddSearchActivity, so that screen receives them too.
		pageArgs.putBoolean("is_recycler_bar", true);
		pageArgs.putString("cellType", "taokaGride");
		contentFragment.setArguments(pageArgs);

		showFragment(R.id.f_content, contentFragment);
	}

 
	private void showHeadAnimation(int movew) {

		// With a single value, translationY animates from its current value to -movew. The set's
		// setDuration(1000L) overrides the 500 ms given here.
		ObjectAnimator animator1 = ObjectAnimator
				.ofFloat(titleText, "translationY", new float[] { -movew }).setDuration(500L);
 
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(searchText, "scaleX",
				new float[] { 0, 1 });

		showAnimatorSet = new AnimatorSet();
		// The scale pivot sits two title-bar icon widths in from the right edge and halfway down
		// the title bar, so the text grows from there. For example, a width of 1080 minus 2 × 48
		// gives a pivot X of 984.
		com.nineoldandroids.view.ViewHelper.setPivotX(searchText, screenWidth
				- getResources().getDimensionPixelOffset(
						R.dimen.title_bar_height_img) * 2);
		com.nineoldandroids.view.ViewHelper.setPivotY(searchText,
				getResources().getDimensionPixelOffset(
						R.dimen.title_bar_home_height_top) / 2);
		showAnimatorSet.playTogether(animator1, animator2);
		showAnimatorSet.setDuration(1000L);
		showAnimatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator arg0) {
				// The text is made visible when the animation starts, so it can grow from scale 0.
				searchText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

			}

			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

			}

			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

			}
		});
	}

	private void hideHeadAnimation(int movew) {

		// Explicit start and end values make the title slide back from -movew to 0 even if the
		// show animation was cut short.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(
				titleText, "translationY",
				new float[] { -movew, 0 }).setDuration(500L);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(searchText, "scaleX",
				new float[] { 1, 0 });

		hideAnimatorSet = new AnimatorSet();

		com.nineoldandroids.view.ViewHelper.setPivotX(searchText, screenWidth
				- getResources().getDimensionPixelOffset(
						R.dimen.title_bar_height_img) * 2);
		com.nineoldandroids.view.ViewHelper.setPivotY(searchText,
				getResources().getDimensionPixelOffset(
						R.dimen.title_bar_home_height_top) / 2);

		hideAnimatorSet.playTogether(animator1, animator2);
		hideAnimatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator arg0) {

				// The search text is removed from the layout only after it has shrunk to zero
				// width.
				searchText.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator arg0) {

			}

			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

			}

			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

			}
		});
		hideAnimatorSet.setDuration(1000L);
	}

	@Override
	public void scrollHost(int dx, int dy) {

		// Only the first scroll event after being at the top starts the show animation. Any
		// running hide animation is canceled first, so the two sets never run together.
		if (headVisible && showAnimatorSet != null && hideAnimatorSet != null) {
			if (hideAnimatorSet.isRunning()) {
				hideAnimatorSet.cancel();
			}
			showAnimatorSet.start();
			headVisible = false;
		}

	}

	@Override
	public void onAtTop() {
		if (!headVisible && showAnimatorSet != null && hideAnimatorSet != null) {
			if (showAnimatorSet.isRunning()) {
				showAnimatorSet.cancel();
			}
			hideAnimatorSet.start();
			headVisible = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After the animators are cleared, the null checks in scrollHost and onAtTop turn late
		// fragment callbacks into no-ops.
		if (showAnimatorSet != null) {
			showAnimatorSet.cancel();
			showAnimatorSet = null;
		}
		if (hideAnimatorSet != null) {
			hideAnimatorSet.cancel();
			hideAnimatorSet = null;
		}
	}

}
