package com.melredor.pdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melredor.pdd.Poll.poll;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.melredor.pdd.R;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.home.HomeBarFragment;
import com.melredor.pdd.home.HomeTabFragment;
import com.melredor.pdd.home.SearchMenuFragment;
import com.melredor.pdd.home.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensMainWithTheHomeTabFilledFromTheServer() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // WelcomeActivity starts MainActivity some time after setup, so this waits until an intent
        // is there.
        Intent next = poll(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        HomeTabFragment home = (HomeTabFragment) shown(main);
        // tabs: "精选" and the categories of data.json
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.newViewPager);
        // The lambda returns null to keep waiting, and true once the pager holds four tabs: "精选"
        // plus the three categories.
        poll(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4 ? true : null);
        assertEquals("精选", pager.getAdapter().getPageTitle(0));
        assertEquals("数码", pager.getAdapter().getPageTitle(3));
        // the first tab lists the first page of the products
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = (RecyclerView) first.getView().findViewById(R.id.rlv_list);
        HeaderFooterAdapter<YouHuiListModel> adapter = (HeaderFooterAdapter<YouHuiListModel>) list.getAdapter();
        poll(() -> adapter.getItems().size() > 0 ? true : null);
        // 20 is one page of products.
        assertEquals(20, adapter.getItems().size());
        assertEquals("坚果零食大礼包 1000g", adapter.getItems().getFirst().getArticle_title());
        // the bulletin turns through the server's welfare_bulletin
        TextSwitcher bulletin = (TextSwitcher) home.getView().findViewById(R.id.ts_bulletin_title);
        poll(() -> ((TextView) bulletin.getCurrentView()).getText().toString().equals("福利 每天签到领金币") ? true : null);

        // its message button opens the message centre
        home.getView().findViewById(R.id.miv_msg).performClick();
        Intent messages = shadowOf(app).getNextStartedActivity();
        assertEquals(RefreshListActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("my_msg", messages.getStringExtra("skip_to"));
    }

    @Test
    public void skipToPageOrderBannersAndTabsSwitchTheShownPage() throws Exception {
        // skipToPage 4 shows the user centre. The next intent's 5 shows the search menu.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("skipToPage", 4)).setup();
        MainActivity main = controller.get();
        Fragment user = shown(main);
        assertTrue(user instanceof UserCenterFragment);

        controller.newIntent(new Intent(app, MainActivity.class).putExtra("skipToPage", 5));
        assertTrue(shown(main) instanceof SearchMenuFragment);
        main.findViewById(R.id.tv_tab_zdm).performClick();
        assertTrue(shown(main) instanceof HomeBarFragment);
        assertTrue(main.findViewById(R.id.tv_tab_zdm).isSelected());
        // Any page number that is not a tab falls back to home.
        main.switchToPage(3);   // no such tab: home
        assertTrue(shown(main) instanceof HomeTabFragment);
        // an orderString banner inside MainActivity switches in place, reusing the tab's fragment
        main.handleBannerClick(orderBanner("4"), null);
        assertEquals(user, shown(main));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void goHomeFromAnotherScreenStartsMainWithTheTabAndCloses() {
        RefreshListActivity page = Robolectric.buildActivity(RefreshListActivity.class,
                new Intent(app, RefreshListActivity.class).putExtra("skip_to", "my_msg_list")).setup().get();
        // Outside MainActivity the same banner starts MainActivity with the page number and closes
        // the current screen.
        page.handleBannerClick(orderBanner("4"), null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(4, home.getIntExtra("skipToPage", 0));
        assertEquals("首页", home.getStringExtra("页面"));
        assertTrue(page.isFinishing());

        // back from a page opened by a push goes home too; otherwise it only closes
        RefreshListActivity pushed = Robolectric.buildActivity(RefreshListActivity.class,
                new Intent(app, RefreshListActivity.class).putExtra("skip_to", "my_msg_list").putExtra("is_push", "1")).setup().get();
        // With is_push "1", back starts MainActivity instead of only finishing.
        pushed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        RefreshListActivity plain = Robolectric.buildActivity(RefreshListActivity.class,
                new Intent(app, RefreshListActivity.class).putExtra("skip_to", "my_msg_list")).setup().get();
        plain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Only banner_params is set. The order value goes into the orderString JSON field as text,
     * e.g. "4" gives {"orderString":"4"}.
     */
    private static BannerModel orderBanner(String order) {
        return PddScreens.banner(null, null, null, "{\"orderString\":\"" + order + "\"}");
    }

    /** The one fragment of the tab container that is added and not hidden. */
    private static Fragment shown(MainActivity main) throws Exception {
        return poll(() -> {
            Fragment found = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isAdded() && !f.isHidden() && f.getId() == R.id.main_content) {
                    // Two visible tabs fail at once instead of being waited out.
                    assertFalse("two tabs shown", found != null);
                    found = f;
                }
            }
            return found;
        });
    }
}
