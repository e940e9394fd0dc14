package com.melredor.pdd.wedget.viewimage.Animations;

import android.view.View;

/**
 * Animation a SliderLayout plays on the page that becomes current: a short fade in.
 */
public class SliderAnimation {

    private static final long DURATION = 400;

    public void onNextItemAppear(View view) {
        // Each call resets to half opacity and fades to full over 400 ms.
        view.setAlpha(0.5f);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }
}
