package com.melredor.pdd.home;

import static com.melredor.pdd.Poll.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.adapter.HeaderFooterAdapter;

import org.robolectric.RuntimeEnvironment;

/** Finds and drives the lists, texts and started screens of the list tabs. */
public final class Screens {

    /**
     * The list is looked up inside swipe_container, not anywhere under root.
     */
    static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(com.melredor.pdd.R.id.swipe_container).findViewById(com.melredor.pdd.R.id.recyclerView);
    }

    /**
     * Returns -1 while the view, list or adapter is not there yet, so a poll comparing with a
     * count keeps waiting instead of throwing.
     */
    static int items(View root) {
        RecyclerView list = root == null ? null : list(root);
        return list == null || list.getAdapter() == null ? -1 : ((HeaderFooterAdapter<?>) list.getAdapter()).getItems().size();
    }

    /** Scrolls to the footer the way a finger would leave it: the list settles there and paging starts. */
    static void scrollToEnd(RecyclerView list) throws InterruptedException {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Paging is only checked once the scroll has settled.
        until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Clicks the list row showing adapter position pos. */
    static void clickRow(View root, int pos) throws InterruptedException {
        RecyclerView list = list(root);
        // A row off screen has no view holder until it is scrolled into view and laid out.
        list.scrollToPosition(pos);
        until(() -> list.findViewHolderForAdapterPosition(pos) != null);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * Depth-first search for a visible TextView showing exactly this text. A hidden view is
     * skipped with all its children, and null means none was found.
     */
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
        // Climbs while the view has no listener. It stops at the top, which is clicked even
        // without one.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Takes the next started activity's intent, so each call returns a later one. It is null when
     * none is left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
