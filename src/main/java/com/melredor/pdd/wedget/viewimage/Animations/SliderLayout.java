package com.melredor.pdd.wedget.viewimage.Animations;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melredor.pdd.wedget.viewimage.Indicators.PagerIndicator;
import com.melredor.pdd.wedget.viewimage.slider.BannerSlideItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager that can move to the next slide on a timer. A touch pauses the cycle; when the
 * touch ends the cycle goes on if autoRecover is set, otherwise it stays stopped.
 */
public class SliderLayout extends RelativeLayout {

    public enum PresetTransformer {
        /** Plain sliding, no page transformation. */
        Default
    }

    private static final int DEFAULT_DURATION = 4000;

    /** Whether the cycle resumes after the user has touched the slider. */
    public boolean autoRecover = true;

    private final ViewPager pager;
    private final List<BannerSlideItem> slides = new ArrayList<>();
    /** Page views currently in the pager, by position. */
    private final SparseArray<View> pages = new SparseArray<>();
    private PagerIndicator indicator;
    private SliderAnimation animation;
    private boolean cycling = false;
    private int duration = DEFAULT_DURATION;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            pages.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // The position may already map to a newer view, so only an entry still holding this
            // view is cleared.
            if (pages.get(position) == object) {
                pages.remove(position);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt whenever the slide list changes.
            return POSITION_NONE;
        }
    };

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            // With zero or one slide nothing moves, but the task still reposts and goes on once
            // slides are added.
            if (count > 1) {
                // Wraps around: with 3 slides, page 2 is followed by page 0.
                int next = (pager.getCurrentItem() + 1) % count;
                // Going back from the last slide to the first jumps instead of sliding past all.
                pager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Plays only when the selected page's view is in the pager.
                if (animation != null) {
                    View current = pages.get(position);
                    if (current != null) {
                        animation.onNextItemAppear(current);
                    }
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BannerSlideItem slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
    }

    public void removeAllSliders() {
        slides.clear();
        adapter.notifyDataSetChanged();
    }

    public void setPresetTransformer(PresetTransformer transformer) {
        pager.setPageTransformer(false, null);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        // The pager already has its adapter from the constructor, as the indicator requires.
        indicator.setViewPager(pager);
    }

    public PagerIndicator getPagerIndicator() {
        return indicator;
    }

    public void setCustomAnimation(SliderAnimation animation) {
        this.animation = animation;
    }

    /**
     * Moves to the next slide after delay ms, then every duration ms.
     */
    public void startAutoCycle(int delay, int duration, boolean autoRecover) {
        this.duration = duration;
        this.autoRecover = autoRecover;
        cycling = true;
        // Removing first keeps repeated calls from queuing two cycles.
        removeCallbacks(cycleTask);
        postDelayed(cycleTask, delay);
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(cycleTask);
    }

    /**
     * Starts the cycle over with the current settings: the next slide comes a full duration from
     * now.
     */
    public void resetCycle() {
        startAutoCycle(duration, duration, autoRecover);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch always pauses the timer, whether or not the cycle runs.
                removeCallbacks(cycleTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resumes a full duration after release; without autoRecover the cycle stays
                // stopped until startAutoCycle.
                if (cycling && autoRecover) {
                    removeCallbacks(cycleTask);
                    postDelayed(cycleTask, duration);
                } else {
                    cycling = false;
                }
                break;
            default:
                break;
        }
        // Events still go on to the pager, so swipes work during a pause.
        return super.dispatchTouchEvent(ev);
    }
}
