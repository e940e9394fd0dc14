/*
 * Draws a round "skip" countdown button. Each frame fills a translucent disc, draws a light full
 * ring, then a ring arc from 12 o'clock covering progress / maxProgress of the circle in
 * progressColor. Bold centred text and up to two hint lines follow. In refresh mode the disc is
 * transparent, the ring is white and no text is drawn. A single Paint is reused for every shape
 * and text.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.StringUtils;

public class CircleProgressView extends View {
	private int maxProgress = 100;
	private int progress = 30;
	private final Paint paint;
	/**
	 * Set as 1 but turned into pixels in the constructor, so it holds the ring width in px.
	 */
	private int strokeWidth = 1;;

	private final RectF arcBounds;
	private final Context context;
	private final int borderWidth = 2;
	private String hint1;
	private String hint2;

	private String progressColor = "#ff5e56";
	/**
	 * When true, drawing switches to the transparent-disc, white-ring style with no text.
	 */
	private boolean refresh = false;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dp value is converted before anything reads it; onDraw uses the pixel width for the
		// ring and its insets.
		this.strokeWidth = AppUtils.dpToPx(context, this.strokeWidth);
		this.context = context;
		this.arcBounds = new RectF();
		this.paint = new Paint();
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int viewWidth = this.getWidth();
		int viewHeight = this.getHeight();
		// Drawing uses the largest square anchored at the top-left corner, so a non-square view
		// draws its circle off-centre.
		if (viewWidth != viewHeight) {
			int min = Math.min(viewWidth, viewHeight);
			viewWidth = min;
			viewHeight = min;
		}

		if (refresh) {
			paint.setColor(0x00000000);
		} else {
			// 绘制半透明黑色背景
			paint.setColor(0x60000000);
		}
		// The disc is inset by the full stroke width so the ring drawn over it covers its edge.
		arcBounds.left = strokeWidth;
		arcBounds.top = strokeWidth;
		arcBounds.right = viewWidth - strokeWidth;
		arcBounds.bottom = viewHeight - strokeWidth;
		canvas.drawArc(arcBounds, -90.0f, 360.0f, true, paint);

		// 抗锯齿
		paint.setAntiAlias(true);

		if (refresh) {
			paint.setColor(Color.rgb(255, 255, 255));
		} else {
			paint.setColor(Color.rgb(233, 233, 233));
		}

		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);

		// 背景圈
		arcBounds.left = strokeWidth / 2;
		arcBounds.top = strokeWidth / 2;
		arcBounds.right = viewWidth - strokeWidth / 2;
		arcBounds.bottom = viewHeight - strokeWidth / 2;
		canvas.drawArc(arcBounds, -90.0f, 360.0f, false, paint);

		// 红色的进度圈
		paint.setColor(Color.parseColor(progressColor));

		// The float cast happens before dividing so the fraction is not truncated; progress 30 of
		// 100 gives 108 degrees clockwise from the top.
		float progress_angle = (float) this.progress / this.maxProgress * 360.0f;
		canvas.drawArc(arcBounds, -90.0f, progress_angle, false, paint);

		// 白色的“跳过”
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		String text = null;
		if (!refresh) {

			int text_width = 0;
			text = "跳过";
			// Text height is a third of the side; for example a 90-pixel view gives 30.
			int textSize = viewHeight * 2 / 6;

			paint.setTextSize(textSize);
			text_width = (int) paint.measureText(text, 0, text.length());

			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			// The baseline centres the text vertically using font ascent and descent, measured
			// against the view's full measured height rather than the square side.
			int baseline = (getMeasuredHeight() - fontMetrics.bottom
					+ fontMetrics.top)
					/ 2 - fontMetrics.top;

			paint.setStyle(Style.FILL);

			canvas.drawText(text, viewWidth / 2 - text_width / 2, baseline,
					paint);

			// 绘制提示文字1
			if (!TextUtils.isEmpty(hint1)) {
				paint.setStrokeWidth(2);
				text = hint1;
				textSize = viewHeight / 8;

				paint.setTextSize(textSize);

				paint.setColor(Color.rgb(153, 153, 153));
				text_width = (int) paint.measureText(text, 0, text.length());

				paint.setStyle(Style.FILL);

				// Hint baselines are at a quarter and three quarters of the side, moved down by
				// half the text size.
				canvas.drawText(text, viewWidth / 2 - text_width / 2,
						viewHeight / 4 + textSize / 2, paint);
			}

			// 绘制提示文字2
			if (!TextUtils.isEmpty(hint2)) {
				paint.setStrokeWidth(2);
				text = hint2;
				textSize = viewHeight / 8;

				paint.setTextSize(textSize);
				// No colour is set for the second hint, so it uses the grey from the first hint
				// when that one was drawn, and white otherwise.
				text_width = (int) paint.measureText(text, 0, text.length());

				paint.setStyle(Style.FILL);

				canvas.drawText(text, viewWidth / 2 - text_width / 2,
						3 * viewHeight / 4 + textSize / 2, paint);
			}
		}


	}

	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * Does not redraw; the new maximum shows on the next draw.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		this.invalidate();
	}

	public int getmProgress() {
		return progress;
	}

	/**
	 * Uses postInvalidate so it can be called off the UI thread, unlike setProgress which calls
	 * invalidate.
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}

	public String getmTxtHint1() {
		return hint1;
	}

	public void setmTxtHint1(String hint1) {
		this.hint1 = hint1;
	}

	public String getmTxtHint2() {
		return hint2;
	}

	public void setmTxtHint2(String hint2) {
		this.hint2 = hint2;
	}

	/**
	 * Blank values are ignored and a missing '#' is added. The string is only parsed in onDraw,
	 * where Color.parseColor throws on a value it cannot read.
	 */
	public void setProgressColor(String progressColor) {
		if (StringUtils.isBlankOrNull(progressColor)) {
			return;
		}

		if (!progressColor.startsWith("#")) {
			progressColor = "#" + progressColor;
		}

		this.progressColor = progressColor;
	}
}
