package com.melredor.pdd.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.TestServer;
import com.melredor.pdd.adapter.ArticleListAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.YouHuiListModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the search/category/detail/share screens the way the app opens them (shared by this package's Pdd*Test). */
final class PddScreens {

    /** The app's main screen with the server up, ready to route banners. */
    static MainActivity main() {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    static BannerModel banner(String subType, String subValue, String name, String params) {
        BannerModel banner = new BannerModel();
        banner.setSub_type(subType);
        banner.setSub_value(subValue);
        banner.setSub_name(name);
        banner.setBanner_title(name);
        banner.setBanner_params(params);
        return banner;
    }

    /** Lets request threads answer and the main looper run until the condition holds; fails after about 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static Intent awaitStarted() throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds the screen the app just started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> expected) throws InterruptedException {
        Intent next = awaitStarted();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The products in the screen's deal list (DiscoverFragment), once loaded. */
    static List<YouHuiListModel> products(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        await(() -> dealList(root) != null && ((ArticleListAdapter) dealList(root).getAdapter()).getItems().size() > 0);
        return new ArrayList<>(((ArticleListAdapter) dealList(root).getAdapter()).getItems());
    }

    static RecyclerView dealList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ArticleListAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = dealList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> titles(List<YouHuiListModel> items) {
        List<String> titles = new ArrayList<>();
        for (YouHuiListModel item : items) {
            titles.add(item.getArticle_title());
        }
        return titles;
    }

    /** The visible texts under a view, in order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        appendTexts(view, out);
        return out.toString();
    }

    private static void appendTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private PddScreens() {
    }
}
