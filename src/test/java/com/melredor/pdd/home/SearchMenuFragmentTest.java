package com.melredor.pdd.home;

import static com.melredor.pdd.home.Screens.clickRow;
import static com.melredor.pdd.home.Screens.clickText;
import static com.melredor.pdd.home.Screens.items;
import static com.melredor.pdd.home.Screens.next;
import static com.melredor.pdd.home.Screens.open;
import static com.melredor.pdd.home.Screens.scrollToEnd;
import static com.melredor.pdd.home.Screens.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.activity.PddDetailActivity;
import com.melredor.pdd.activity.PddSearchResultActivity;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.BannerModel;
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
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_super_quan).performClick();
        until(() -> main.getSupportFragmentManager().findFragmentByTag("SearchMenuFragment") != null);
        View root = main.getSupportFragmentManager().findFragmentByTag("SearchMenuFragment").getView();
        until(() -> items(root) == 21);   // the feed's section + the first page of coupons
        scrollToEnd(root);
        until(() -> items(root) == 31);
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) Screens.list(root).getAdapter();
        scrollToEnd(root);
        until(() -> adapter.getFooterView().findViewById(R.id.rl_no_more_data).getVisibility() == View.VISIBLE);

        YouHuiListModel first = (YouHuiListModel) adapter.getItems().get(1);
        assertEquals("3006", first.getArticle_id());   // biggest coupon first
        clickRow(root, 2);
        Intent detail = next();
        assertEquals(PddDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3006", detail.getStringExtra("postSysNo"));

        Screens.list(root).scrollToPosition(0);
        until(() -> Screens.text(root, "零食") != null);
        clickText(root, "零食");
        Intent search = next();
        assertEquals(PddSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("零食", ((SearchUrlModel) search.getSerializableExtra("search_key")).getValue());
    }

    @Test
    public void pddSearchBannerOpensTheMenuPage() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerModel banner = new BannerModel();
        banner.setSub_type("pddSearch");
        main.handleBannerClick(banner, null);
        Intent intent = next();
        assertEquals("super_quan_search_menu", intent.getStringExtra("skip_to"));
        RefreshListActivity page = (RefreshListActivity) open(intent);
        until(() -> page.getSupportFragmentManager().findFragmentByTag("SearchMenuFragment") != null);
        until(() -> items(page.getSupportFragmentManager().findFragmentByTag("SearchMenuFragment").getView()) == 21);
    }
}
