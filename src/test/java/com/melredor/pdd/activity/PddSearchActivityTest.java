package com.melredor.pdd.activity;

import static com.melredor.pdd.Poll.until;
import static com.melredor.pdd.activity.PddScreens.next;
import static com.melredor.pdd.activity.PddScreens.products;
import static com.melredor.pdd.activity.PddScreens.texts;
import static com.melredor.pdd.activity.PddScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melredor.pdd.R;
import com.melredor.pdd.adapter.SearchHistoryAdapter;
import com.melredor.pdd.home.SearchHomeFragment;
import com.melredor.pdd.home.SearchTipFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PddSearchActivityTest {

    @Test
    public void searchingAKeywordShowsTheServersMatchingProducts() throws Exception {
        PddScreens.main().openSearchPage();
        PddSearchActivity search = next(PddSearchActivity.class);
        View content = search.findViewById(R.id.f_content);
        // The hot tags appear as adjacent texts in this order.
        until(() -> texts(content).contains("蓝牙耳机|洗衣液|"));
        // the server's search-page banner is shown
        assertTrue(((ViewGroup) search.findViewById(R.id.bti_little_banner)).getChildCount() > 0 && search.findViewById(R.id.bti_little_banner).isShown());

        ((EditText) search.findViewById(R.id.et_search)).setText("耳机");
        // Typing alone asks the server for suggestions. No search key is needed.
        until(() -> texts(content).contains("耳机音箱"));
        search.findViewById(R.id.tv_search).performClick();

        // Searching closes the search screen and opens the results.
        assertTrue(search.isFinishing());
        PddSearchResultActivity result = next(PddSearchResultActivity.class);
        assertEquals(Arrays.asList("蓝牙耳机 真无线 降噪", "有线耳机 入耳式 Type-C", "蓝牙音箱 便携 防水", "头戴式耳机 游戏电竞", "儿童耳机 音量保护"),
                titles(products(result)));
        // The searched keyword has been saved as the only history entry.
        assertEquals(Arrays.asList("耳机"), new SearchHistoryAdapter(result).loadHistory());
    }

    /** Each typed text asks the server again; blank text goes back to history and hot tags; a tapped suggestion is searched and kept. */
    @Test
    public void suggestionsFollowTheTypedTextAndATappedOneIsSearched() throws Exception {
        MainActivity main = PddScreens.main();
        // The history is saved before the search page opens, so the page shows it.
        new SearchHistoryAdapter(main).saveHistory("坚果");
        main.openSearchPage();
        PddSearchActivity search = next(PddSearchActivity.class);
        View content = search.findViewById(R.id.f_content);
        EditText box = search.findViewById(R.id.et_search);
        until(() -> texts(content).contains("热门搜索"));
        assertTrue(texts(content), texts(content).contains("坚果|"));

        box.setText("耳机");
        until(() -> texts(content).contains("耳机音箱"));
        // Blank text counts as empty and brings back the history and hot tags.
        box.setText(" ");
        until(() -> fragment(search, SearchHomeFragment.class).isVisible());
        box.setText("抽纸");
        // This waits until the earphone suggestions are gone, so the check below sees only the new
        // ones.
        until(() -> !texts(content).contains("耳机"));
        // The first row is the typed text itself, and the suggestions follow it.
        assertEquals("抽纸|抽纸 24包整箱家用|", texts(fragment(search, SearchTipFragment.class).getView()));

        RecyclerView tips = fragment(search, SearchTipFragment.class).getView().findViewById(R.id.recyclerView);
        // Row 1 is the first real suggestion, not the typed text.
        tips.getChildAt(1).performClick();
        PddSearchResultActivity result = next(PddSearchResultActivity.class);
        assertEquals(Arrays.asList("抽纸 24包整箱家用"), titles(products(result)));
        // The tapped suggestion is saved, and the newest history entry comes first.
        assertEquals(Arrays.asList("抽纸 24包整箱家用", "坚果"), new SearchHistoryAdapter(result).loadHistory());
    }

    @Test
    public void theKeyboardsSearchKeySearches() throws Exception {
        PddScreens.main().openSearchPage();
        PddSearchActivity search = next(PddSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("抽纸");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("抽纸 24包整箱家用"), titles(products(next(PddSearchResultActivity.class))));
    }

    /**
     * This returns the first fragment of the type and fails the test if there is none.
     */
    private static <T extends Fragment> T fragment(PddSearchActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
