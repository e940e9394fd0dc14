package com.melredor.pdd.home;

import static org.junit.Assert.assertEquals;
import static com.melredor.pdd.Poll.poll;
import static com.melredor.pdd.home.Screens.scrollToEnd;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.PddDetailActivity;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.adapter.BannerNavigationAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.YouHuiListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouHuiListFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void youhuilistTabsFillPageOnAndOpenTheDetail() throws Exception {
        // skip_to youhuilist opens HomeTabFragment, whose pager has four tabs.
        RefreshListActivity page = Robolectric.buildActivity(RefreshListActivity.class,
                new Intent(app, RefreshListActivity.class).putExtra("skip_to", "youhuilist")).setup().get();
        HomeTabFragment home = (HomeTabFragment) poll(() -> page.getSupportFragmentManager().findFragmentByTag("HomeTabFragment"));
        ViewPager pager = (ViewPager) poll(home::getView).findViewById(R.id.newViewPager);
        poll(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4 ? true : null);
        pager.setCurrentItem(1);   // "食品": its 10 products, and its sub-categories as a navigation strip
        // Gets the fragment the pager holds at position 1.
        Fragment food = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView list = (RecyclerView) poll(food::getView).findViewById(R.id.rlv_list);
        HeaderFooterAdapter<YouHuiListModel> adapter = (HeaderFooterAdapter<YouHuiListModel>) list.getAdapter();
        // Waits for the first load, then checks its whole size: 10, led by 1001.
        poll(() -> adapter.getItems().size() > 0 ? true : null);
        assertEquals(10, adapter.getItems().size());
        assertEquals("1001", adapter.getItems().getFirst().getArticle_id());
        RecyclerView nav = (RecyclerView) food.getView().findViewById(R.id.rlv_small_navigation);
        // The strip holds three entries, and position 2 is 饮料.
        assertEquals(3, nav.getAdapter().getItemCount());
        // its strip's "饮料" narrows the list to that sub-category and stays selected
        poll(() -> nav.findViewHolderForAdapterPosition(2)).itemView.performClick();
        // The sub-category leaves five items, with 1006 first.
        poll(() -> adapter.getItems().size() == 5 ? true : null);
        assertEquals("1006", adapter.getItems().getFirst().getArticle_id());
        assertEquals(2, ((BannerNavigationAdapter) nav.getAdapter()).getSelectedPosition());

        // a tap on an item ("appcellredirecttype" 3) opens its detail
        poll(() -> list.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PddDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1006", detail.getStringExtra("postSysNo"));

        // the first tab ("精选") has all 30: scrolled to the end it asks for page 2, then finds no page 3
        Fragment all = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        pager.setCurrentItem(0);
        RecyclerView allList = (RecyclerView) poll(all::getView).findViewById(R.id.rlv_list);
        HeaderFooterAdapter<YouHuiListModel> allAdapter = (HeaderFooterAdapter<YouHuiListModel>) allList.getAdapter();
        // The first page holds 20 items.
        poll(() -> allAdapter.getItems().size() == 20 ? true : null);
        scrollToEnd(allList);
        poll(() -> allAdapter.getItems().size() == 30 ? true : null);
        // Page 2 appends the last ten, ending with 3010.
        assertEquals("3010", allAdapter.getItems().getLast().getArticle_id());
        scrollToEnd(allList);
        View noMore = allAdapter.getFooterView().findViewById(R.id.rl_no_more_data);
        poll(() -> noMore.getVisibility() == View.VISIBLE ? true : null);
        // The request for page 3 found nothing, so the count stays at 30.
        assertEquals(30, allAdapter.getItems().size());
    }
}
