package com.melredor.pdd.activity;

import static com.melredor.pdd.Poll.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.adapter.ArticleListAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.YouHuiListModel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens screens the way the app does (from the main screen's banners, sign-in through LoginActivity) and reads what they show. */
public final class PddScreens {

    /** The app's main screen, ready to route banners. */
    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the main looper lets the screen's startup work finish. Clearing the started
        // screens then leaves next() to see only what the test itself starts.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    public static BannerModel banner(String subType, String subValue, String name, String params) {
        BannerModel banner = new BannerModel();
        banner.setSub_type(subType);
        banner.setSub_value(subValue);
        banner.setSub_name(name);
        banner.setBanner_title(name);
        banner.setBanner_params(params);
        return banner;
    }

    /** Signs in as WeChat's answer with this auth code does (the server's account wx-code). */
    public static void signIn(String code) throws InterruptedException {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The code arrives through newIntent, as it would after WeChat answers. The wait ends only
        // when login finishes, and a failing code leaves login open.
        login.newIntent(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(LoginActivity.EXTRA_WX_CODE, code));
        until(() -> login.get().isFinishing());
    }

    static Intent awaitStarted() throws InterruptedException {
        // peek leaves the intent in the queue, so get below still returns it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds the screen the app just started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) throws InterruptedException {
        Intent next = awaitStarted();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        // The screen is built from the started intent so it receives its extras.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The products in the screen's deal list (DiscoverFragment), once loaded. */
    static List<YouHuiListModel> products(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // The list and its items arrive later, so this waits for at least one item. The result is
        // copied so later loads do not change it.
        until(() -> dealList(root) != null && ((ArticleListAdapter) dealList(root).getAdapter()).getItems().size() > 0);
        return new ArrayList<>(((ArticleListAdapter) dealList(root).getAdapter()).getItems());
    }

    static RecyclerView dealList(View view) {
        // This is a depth-first search for the first RecyclerView backed by ArticleListAdapter. It
        // returns null when there is none.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ArticleListAdapter) {
            return (RecyclerView) view;
        }
        // A view that is not a ViewGroup makes the loop run zero times.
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
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are left out, and each text ends with '|', so "|x|" matches one whole
            // text.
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
