package com.melredor.pdd.home;

import static com.melredor.pdd.Poll.until;
import static com.melredor.pdd.home.Screens.clickRow;
import static com.melredor.pdd.home.Screens.items;
import static com.melredor.pdd.home.Screens.next;
import static com.melredor.pdd.home.Screens.scrollToEnd;
import static com.melredor.pdd.home.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.activity.PddDetailActivity;
import com.melredor.pdd.activity.PddScreens;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.adapter.FragmentsAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.YouHuiListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeBarFragmentTest {

    @Test
    public void dealsTabFillsItsTabsPagesOnAndOpensAnItem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_zdm).performClick();
        until(() -> main.getSupportFragmentManager().findFragmentByTag("HomeBarFragment") != null);
        HomeBarFragment bar = (HomeBarFragment) main.getSupportFragmentManager().findFragmentByTag("HomeBarFragment");
        // The deals pager gets five pages from the server. Checking the view first keeps the poll
        // from failing before it exists.
        until(() -> bar.getView() != null && ((ViewPager) bar.getView().findViewById(R.id.mViewPager)).getAdapter().getCount() == 5);
        FragmentsAdapter pages = (FragmentsAdapter) ((ViewPager) bar.getView().findViewById(R.id.mViewPager)).getAdapter();
        DiscoverFragment deals = (DiscoverFragment) pages.getItem(0);
        // The first page of deals holds 20 items, and the header carries the sort bar.
        until(() -> items(deals.getView()) == 20);
        assertNotNull("sort bar from the header", text(deals.getView(), "销量"));

        RecyclerView list = Screens.list(deals.getView());
        // Scrolling to the footer asks for page 2, which adds ten more.
        scrollToEnd(list);
        until(() -> items(deals.getView()) == 30);
        // A second scroll finds no further page, so the footer shows its no-more-data row.
        scrollToEnd(list);
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) list.getAdapter();
        until(() -> adapter.getFooterView().findViewById(R.id.rl_no_more_data).getVisibility() == android.view.View.VISIBLE);

        YouHuiListModel first = (YouHuiListModel) adapter.getItems().get(0);
        // Row 1 shows items index 0, because position 0 is the header.
        clickRow(deals.getView(), 1);
        Intent detail = next();
        assertEquals(PddDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getArticle_id(), detail.getStringExtra("postSysNo"));
    }

    @Test
    public void barBannerOpensTheBarPageWithTheCategoryTabs() throws Exception {
        // A banner whose extras name bar 2 opens RefreshListActivity with skip_to bar_page.
        PddScreens.main().handleBannerClick(PddScreens.banner(null, null, "日用", "{\"bar\":\"2\"}"), null);
        RefreshListActivity page = PddScreens.next(RefreshListActivity.class);
        assertEquals("bar_page", page.getIntent().getStringExtra("skip_to"));
        until(() -> page.getSupportFragmentManager().findFragmentByTag("HomeBarFragment") != null);
        HomeBarFragment bar = (HomeBarFragment) page.getSupportFragmentManager().findFragmentByTag("HomeBarFragment");
        // Bar 2 gets three pages, and its category tabs, among them 清洁, show in the hot list
        // strip.
        until(() -> bar.getView() != null && ((ViewPager) bar.getView().findViewById(R.id.mViewPager)).getAdapter().getCount() == 3);
        assertNotNull(text(bar.getView().findViewById(R.id.include_hot_youhui_recyclerview), "清洁"));
        DiscoverFragment all = (DiscoverFragment) ((FragmentsAdapter) ((ViewPager) bar.getView().findViewById(R.id.mViewPager)).getAdapter()).getItem(0);
        // The first page lists ten items.
        until(() -> items(all.getView()) == 10);
    }
}
