/*
 * Shows a countdown as hour, minute, second and optional tenths-of-a-second boxes with three
 * separator texts, styled and started from a CountTimerModel. The model constructor inflates the
 * layout, and initViews styles it, works out the remaining time from either an absolute date or a
 * fixed value, starts an inner CountDownTimer and finally adds the layout as this view's child.
 * Each tick calls setTextTime to redraw the digits, and the end of the countdown hides the whole
 * view. Callers own the timer's lifetime and stop it with cancelTimer.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.CountTimerModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CountTimerView extends LinearLayout {
    private View rootView;
    private Context context;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView msecondView;
    private TextView oneView;
    private TextView twoView;
    private TextView threeView;
    /**
     * Created only in initViews and kept so cancelTimer can stop the callbacks; it stays null when
     * no countdown was started.
     */
    private CountTimer timer;
    /**
     * Multiplier for the model's corner radius in styleView, set once by the model constructor.
     */
    private float scale;

    public CountTimerView(Context context, CountTimerModel model, float scale) {
        super(context);
        this.context = context;
        this.scale = scale;
        // Inflated without a parent, so it is attached only by the addView call at the end of
        // initViews.
        rootView = LayoutInflater.from(context).inflate(R.layout.count_timer_layout, null);
        initViews(rootView, model);
    }

    /**
     * The attribute constructors inflate nothing and leave every view field null, so setTextTime
     * cannot be used on such instances; applyTextSize skips null views.
     */
    public CountTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(View view, CountTimerModel model) {
        hourView = (TextView) view.findViewById(R.id.tv_hour);
        minuteView = (TextView) view.findViewById(R.id.tv_minute);
        secondView = (TextView) view.findViewById(R.id.tv_second);
        msecondView = (TextView) view.findViewById(R.id.tv_msecond);
        oneView = (TextView) view.findViewById(R.id.tv_one);
        twoView = (TextView) view.findViewById(R.id.tv_two);
        threeView = (TextView) view.findViewById(R.id.tv_three);

        styleView(hourView, model);
        styleView(minuteView, model);
        styleView(secondView, model);

        // The tenths box and its separator appear only when tcd_showms is exactly "1"; any other
        // value, including null, hides both.
        if ("1".equals(model.getTcd_showms())) {
            styleView(msecondView, model);
            msecondView.setVisibility(View.VISIBLE);
            threeView.setVisibility(View.VISIBLE);
        } else {
            msecondView.setVisibility(View.GONE);
            threeView.setVisibility(View.GONE);
        }

        // Model colors are stored without the leading "#", e.g. "FF6600"; a malformed value makes
        // Color.parseColor throw IllegalArgumentException, which is not caught here.
        if (!StringUtils.isBlankOrNull(model.getTcd_color())) {
            oneView.setTextColor(Color.parseColor("#" + model.getTcd_color()));
            twoView.setTextColor(Color.parseColor("#" + model.getTcd_color()));
            threeView.setTextColor(Color.parseColor("#" + model.getTcd_color()));
        }

        if (!StringUtils.isBlankOrNull(model.getTcd_bgcolor())) {
            setBackgroundColor(Color.parseColor("#" + model.getTcd_bgcolor()));
        }

        if (!StringUtils.isBlankOrNull(model.getTcd_date())) {
            // The date is read in the device's default time zone; the parsed instant minus now
            // gives the remaining milliseconds.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                long useSeconds = formatter.parse(model.getTcd_date()).getTime() - System.currentTimeMillis();

                // A target at or before now hides the view and starts no timer.
                if (useSeconds > 0) {
                    setTextTime(useSeconds);

                    // A 100 ms tick keeps the tenths digit moving; otherwise one tick per second
                    // is enough.
                    if ("1".equals(model.getTcd_showms())) {
                        timer = new CountTimer(useSeconds, 100);
                    } else {
                        timer = new CountTimer(useSeconds, 1000);
                    }
                    timer.start();
                } else {
                    setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                setVisibility(View.GONE);
            }
        } else if (!StringUtils.isBlankOrNull(model.getTcd_second())) {
            try {
                // Reached only when tcd_date is blank. The parsed value goes unchanged to
                // setTextTime and the timer, and the tick stays at 1000 ms whatever tcd_showms
                // says; a non-numeric string hides the view. When both fields are blank no timer
                // starts and the digits keep their layout text.
                long useSeconds = Long.parseLong(model.getTcd_second());
                setTextTime(useSeconds);

                timer = new CountTimer(useSeconds, 1000);
                timer.start();
            } catch (Exception e) {
                e.printStackTrace();
                setVisibility(View.GONE);
            }
        }
        addView(view);
    }


    private void styleView(TextView textView, CountTimerModel model) {
        if (!StringUtils.isBlankOrNull(model.getTcd_tcolor())) {
            textView.setTextColor(Color.parseColor("#" + model.getTcd_tcolor()));
        }
        // The cast requires each digit box's background in the layout to be a GradientDrawable;
        // tcd_color then fills it.
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
        if (!StringUtils.isBlankOrNull(model.getTcd_color())) {
            gradientDrawable.setColor(Color.parseColor("#" + model.getTcd_color()));
        }
        if (!StringUtils.isBlankOrNull(model.getTcd_cr())) {
            // The radius is scaled by scale / 20, so tcd_cr "10" with scale 2 gives 10 * 2 / 20 =
            // 1.0 px.
            gradientDrawable.setCornerRadius(Float.parseFloat(model.getTcd_cr()) * scale / 20);
        }
    }

    /**
     * Splits milliseconds into two-digit hours (not wrapped at 24, so 100 hours shows "100"),
     * minutes, seconds and a single tenths digit. Example: 3,725,400 ms gives 3725 s, 62 min and 1
     * h, so "01", "02", "05", and 3,725,400 / 100 % 10 = 4.
     */
    public void setTextTime(long time) {
        long oSeconds = time / 1000;
        long oMinutes = oSeconds / 60;
        long oHours = oMinutes / 60;
        long remainSeconds = oSeconds % 60;
        long remainMinutes = oMinutes % 60;
        long remainMseconds = time / 100 % 10;

        if (oHours < 10) {
            hourView.setText("0" + oHours);
        } else {
            hourView.setText(oHours + "");
        }

        if (remainMinutes < 10) {
            minuteView.setText("0" + remainMinutes);
        } else {
            minuteView.setText(remainMinutes + "");
        }

        if (remainSeconds < 10) {
            secondView.setText("0" + remainSeconds);
        } else {
            secondView.setText(remainSeconds + "");
        }
        msecondView.setText("" + remainMseconds);
    }

    /**
     * Digit boxes become height by height squares; the separators only take the height.
     */
    public void setTextHeight(int height) {
        applyTextSize(hourView, height, true);
        applyTextSize(minuteView, height, true);
        applyTextSize(secondView, height, true);
        applyTextSize(msecondView, height, true);

        applyTextSize(oneView, height, false);
        applyTextSize(twoView, height, false);
        applyTextSize(threeView, height, false);
    }

    public void applyTextSize(TextView view, int height, boolean square) {
        if (view == null) {
            return;
        }
        // TextView.setTextSize(float) reads sp, so the pixel height is converted first, then
        // reduced by 6 for digits and 4 for separators so the text stays smaller than its box.
        float textSize = AppUtils.pxToDp(context, height);

        if (square) {
            view.setWidth(height);
            view.setHeight(height);
            view.setTextSize(textSize - 6);
        } else {
            view.setHeight(height);
            view.setTextSize(textSize - 4);
        }
        view.setGravity(Gravity.CENTER);
    }

    /**
     * Stops further onTick and onFinish callbacks; without it the timer keeps updating this view
     * until it runs out.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Non-static inner class, so each callback reaches this view's setTextTime and setVisibility
     * directly.
     */
    private class CountTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setTextTime(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Hides the entire countdown view, not just the digits.
            setVisibility(GONE);
        }
    }
}
