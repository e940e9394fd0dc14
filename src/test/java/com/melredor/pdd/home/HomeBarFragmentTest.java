package com.melredor.pdd.home;

import static com.melredor.pdd.home.Screens.clickRow;
import static com.melredor.pdd.home.Screens.items;
import static com.melredor.pdd.home.Screens.next;
import static com.melredor.pdd.home.Screens.open;
import static com.melredor.pdd.home.Screens.scrollToEnd;
import static com.melredor.pdd.home.Screens.text;
import static com.melredor.pdd.home.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.activity.PddDetailActivity;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.adapter.FragmentsAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.YouHuiListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeBarFragmentTest {

    @Test
    public void dealsTabFillsItsTabsPagesOnAndOpensAnItemAndTheWebTab() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_zdm).performClick();
        until(() -> main.getSupportFragmentManager().findFragmentByTag("HomeBarFragment") != null);
        HomeBarFragment bar = (HomeBarFragment) main.getSupportFragmentManager().findFragmentByTag("HomeBarFragment");
        until(() -> bar.getView() != null && ((ViewPager) bar.getView().findViewById(R.id.mViewPager)).getAdapter().getCount() == 5);
        FragmentsAdapter pages = (FragmentsAdapter) ((ViewPager) bar.getView().findViewById(R.id.mViewPager)).getAdapter();
        DiscoverFragment deals = (DiscoverFragment) pages.getItem(0);
        until(() -> items(deals.getView()) == 20);
        assertNotNull("sort bar from the header", text(deals.getView(), "销量"));

        scrollToEnd(deals.getView());
        until(() -> items(deals.getView()) == 30);
        scrollToEnd(deals.getView());
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) Screens.list(deals.getView()).getAdapter();
        until(() -> adapter.getFooterView().findViewById(R.id.rl_no_more_data).getVisibility() == android.view.View.VISIBLE);

        YouHuiListModel first = (YouHuiListModel) adapter.getItems().get(0);
        clickRow(deals.getView(), 1);
        Intent detail = next();
        assertEquals(PddDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getArticle_id(), detail.getStringExtra("postSysNo"));

        ((ViewPager) bar.getView().findViewById(R.id.mViewPager)).setCurrentItem(4);
        until(() -> pages.getItem(4).getView() != null);
        WebView web = (WebView) pages.getItem(4).getView().findViewById(R.id.wb_details);
        until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/t/novice/noviceGuide.aspx"));
    }

    @Test
    public void barBannerOpensTheBarPageWithTheCategoryTabs() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerModel banner = new BannerModel();
        banner.setBanner_title("日用");
        banner.setBanner_params("{\"bar\":\"2\"}");
        main.handleBannerClick(banner, null);
        Intent intent = next();
        assertEquals("bar_page", intent.getStringExtra("skip_to"));
        RefreshListActivity page = (RefreshListActivity) open(intent);
        until(() -> page.getSupportFragmentManager().findFragmentByTag("HomeBarFragment") != null);
        HomeBarFragment bar = (HomeBarFragment) page.getSupportFragmentManager().findFragmentByTag("HomeBarFragment");
        until(() -> bar.getView() != null && ((ViewPager) bar.getView().findViewById(R.id.mViewPager)).getAdapter().getCount() == 3);
        assertNotNull(text(bar.getView().findViewById(R.id.include_hot_youhui_recyclerview), "清洁"));
        DiscoverFragment all = (DiscoverFragment) ((FragmentsAdapter) ((ViewPager) bar.getView().findViewById(R.id.mViewPager)).getAdapter()).getItem(0);
        until(() -> items(all.getView()) == 10);
    }
}
