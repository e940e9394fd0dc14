package com.melredor.pdd.home;

import static com.melredor.pdd.Poll.until;
import static com.melredor.pdd.home.Screens.clickRow;
import static com.melredor.pdd.home.Screens.clickText;
import static com.melredor.pdd.home.Screens.items;
import static com.melredor.pdd.home.Screens.next;
import static com.melredor.pdd.home.Screens.scrollToEnd;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.activity.PddDetailActivity;
import com.melredor.pdd.activity.PddScreens;
import com.melredor.pdd.activity.PddSearchResultActivity;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.bean.YouHuiListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchMenuFragmentTest {

    @Test
    public void superCouponTabFillsPagesOnAndOpensItemsAndKeywords() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_super_quan).performClick();
        until(() -> main.getSupportFragmentManager().findFragmentByTag("SearchMenuFragment") != null);
        View root = main.getSupportFragmentManager().findFragmentByTag("SearchMenuFragment").getView();
        until(() -> items(root) == 21);   // the feed's section + the first page of coupons
        RecyclerView list = Screens.list(root);
        scrollToEnd(list);
        // Scrolling to the end loads the second page, ten more coupons.
        until(() -> items(root) == 31);
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) list.getAdapter();
        // The second scroll finds no third page.
        scrollToEnd(list);
        until(() -> adapter.getFooterView().findViewById(R.id.rl_no_more_data).getVisibility() == View.VISIBLE);

        // Index 1 is used because index 0 is the feed's section entry.
        YouHuiListModel first = (YouHuiListModel) adapter.getItems().get(1);
        assertEquals("3006", first.getArticle_id());   // biggest coupon first
        // Adapter position 2 shows items index 1, because position 0 is the header.
        clickRow(root, 2);
        Intent detail = next();
        assertEquals(PddDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3006", detail.getStringExtra("postSysNo"));

        // Back to the top, where the section's keywords are shown.
        list.scrollToPosition(0);
        until(() -> Screens.text(root, "零食") != null);
        clickText(root, "零食");
        // A keyword opens the search result page with that word as its search key.
        Intent search = next();
        assertEquals(PddSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("零食", ((SearchUrlModel) search.getSerializableExtra("search_key")).getValue());
    }

    @Test
    public void pddSearchBannerOpensTheMenuPage() throws Exception {
        // A pddSearch banner opens the menu page, which loads the same 21 entries as the tab.
        PddScreens.main().handleBannerClick(PddScreens.banner("pddSearch", null, null, null), null);
        RefreshListActivity page = PddScreens.next(RefreshListActivity.class);
        assertEquals("super_quan_search_menu", page.getIntent().getStringExtra("skip_to"));
        until(() -> page.getSupportFragmentManager().findFragmentByTag("SearchMenuFragment") != null);
        until(() -> items(page.getSupportFragmentManager().findFragmentByTag("SearchMenuFragment").getView()) == 21);
    }
}
