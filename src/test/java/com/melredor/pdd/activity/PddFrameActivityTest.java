package com.melredor.pdd.activity;

import static com.melredor.pdd.Poll.until;
import static com.melredor.pdd.activity.PddScreens.next;
import static com.melredor.pdd.activity.PddScreens.products;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.adapter.ArticleListAdapter;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.home.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PddFrameActivityTest {

    @Test
    public void categoryBannerListsItsProductsAndTheHeaderTurnsIntoASearchBoxOnScroll() throws Exception {
        // The banner carries category 2 both as sub_value and in its params.
        PddScreens.main().handleBannerClick(PddScreens.banner("category", "2", "日用", "{\"category\":\"2\"}"), null);
        PddFrameActivity frame = next(PddFrameActivity.class);
        assertEquals("日用", ((TextView) frame.findViewById(R.id.tv_title_recent)).getText().toString());
        List<YouHuiListModel> items = products(frame);
        assertEquals(10, items.size());
        for (YouHuiListModel item : items) {
            // Every listed product must have an id that begins with "2".
            assertTrue(item.getArticle_id(), item.getArticle_id().startsWith("2"));
        }

        View searchBox = frame.findViewById(R.id.tv_search);
        assertEquals(View.GONE, searchBox.getVisibility());
        RecyclerView list = PddScreens.dealList(frame.findViewById(R.id.f_content));
        // Scrolling 1500 px down brings in the search box. A scaleX of 1 means its animation has
        // ended.
        list.scrollBy(0, 1500);
        until(() -> searchBox.getScaleX() == 1f);
        assertEquals(View.VISIBLE, searchBox.getVisibility());
        searchBox.performClick();
        // The search box hands the title on as the search text.
        assertEquals("日用", ((TextView) next(PddSearchActivity.class).findViewById(R.id.et_search)).getText().toString());

        // Scrolling 3000 px up goes past the top, so the header must be fully restored.
        list.scrollBy(0, -3000);
        until(() -> searchBox.getVisibility() == View.GONE);
        assertEquals(0f, frame.findViewById(R.id.tv_title_recent).getTranslationY(), 0f);

        Screens.clickText(frame.findViewById(R.id.f_content), "洁柔生活馆");   // keyword=<shop name> in the query
        // Tapping the shop name reloads the same list with that shop's three products.
        until(() -> ((ArticleListAdapter) list.getAdapter()).getItems().size() == 3);
        for (YouHuiListModel item : products(frame)) {
            assertEquals("洁柔生活馆", item.getArticle_mall());
        }
    }
}
