package com.melredor.pdd.home;

import static com.melredor.pdd.Poll.until;
import static com.melredor.pdd.home.Screens.clickRow;
import static com.melredor.pdd.home.Screens.clickText;
import static com.melredor.pdd.home.Screens.items;
import static com.melredor.pdd.home.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.PddDetailActivity;
import com.melredor.pdd.activity.PddScreens;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.YouHuiListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    /**
     * Returns the article id of the first list item, or null while the list is empty, so a poll
     * waits until the expected item leads.
     */
    private static String firstId(View root) {
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) Screens.list(root).getAdapter();
        return adapter.getItems().isEmpty() ? null : ((YouHuiListModel) adapter.getItems().get(0)).getArticle_id();
    }

    @Test
    public void gridPageFillsSortsAndFiltersFromItsHeaderFollowsARecommendWordAndOpensAnItem() throws Exception {
        // A push banner naming RefreshListActivity, whose extras open the grid page of category 3.
        PddScreens.main().handleBannerClick(PddScreens.banner("push", RefreshListActivity.class.getName(), null,
                "{\"skip_to\":\"quan_grid_or_vert\",\"category\":\"3\",\"cellType\":\"taokaGride\"}"), null);
        RefreshListActivity page = PddScreens.next(RefreshListActivity.class);
        until(() -> page.getSupportFragmentManager().findFragmentByTag("DiscoverFragment") != null);
        View root = page.getSupportFragmentManager().findFragmentByTag("DiscoverFragment").getView();
        // The first page of category 3 holds ten items.
        until(() -> items(root) == 10);

        clickText(root, "价格");
        until(() -> "3002".equals(firstId(root)));   // cheapest of the category first
        // A second click on the same header reverses the order.
        clickText(root, "价格");
        until(() -> "3009".equals(firstId(root)));   // then dearest first

        clickText(root, "筛选");
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groups = (ListView) filter.getContentView();
        // The popup's first group holds the price ranges, and its first cell is chosen.
        View prices = groups.getAdapter().getView(0, null, groups);
        ((GridView) prices.findViewById(R.id.mgv_item_grid)).performItemClick(null, 0, 0);   // 20元以下
        filter.dismiss();
        // Four items of the category pass the price filter, still with 3001 first.
        until(() -> items(root) == 4 && "3001".equals(firstId(root)));

        // The recommend word narrows the list further, to the one matching item.
        clickText(root, "数据线");
        until(() -> items(root) == 1 && "3001".equals(firstId(root)));
        // Row 1 is the first item, because adapter position 0 is the header.
        clickRow(root, 1);
        Intent detail = next();
        assertEquals(PddDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("postSysNo"));
    }
}
