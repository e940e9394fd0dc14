package com.melredor.pdd.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.adapter.HeaderFooterAdapter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's looper and request threads for the tests of the list tabs (bounded polling). */
public final class Screens {

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(com.melredor.pdd.R.id.swipe_container).findViewById(com.melredor.pdd.R.id.recyclerView);
    }

    static int items(View root) {
        RecyclerView list = root == null ? null : list(root);
        return list == null || list.getAdapter() == null ? -1 : ((HeaderFooterAdapter<?>) list.getAdapter()).getItems().size();
    }

    /** Scrolls to the footer the way a finger would leave it: the list settles there and paging starts. */
    static void scrollToEnd(View root) throws InterruptedException {
        RecyclerView list = list(root);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Clicks the list row showing adapter position pos. */
    static void clickRow(View root, int pos) throws InterruptedException {
        RecyclerView list = list(root);
        list.scrollToPosition(pos);
        until(() -> list.findViewHolderForAdapterPosition(pos) != null);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown text, or its nearest ancestor that listens for clicks. */
    public static void clickText(View root, String text) {
        View view = text(root, text);
        assertTrue("no " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
