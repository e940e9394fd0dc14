package com.melredor.pdd.activity;

import static org.junit.Assert.assertEquals;
import static com.melredor.pdd.Poll.poll;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.MsgTypeModel;
import com.melredor.pdd.bean.YouHuiListModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void brandBannerOpensTheCategoryPageThatPagesToTheEndAndOpensADetail() throws Exception {
        // The message-list page only serves as a RefreshListActivity to click the banner from.
        RefreshListActivity from = Robolectric.buildActivity(RefreshListActivity.class,
                new Intent(app, RefreshListActivity.class).putExtra("skip_to", "my_msg_list")).setup().get();
        from.handleBannerClick(PddScreens.banner("brand", null, "食品", "{\"category\":\"1\"}"), null);
        // Robolectric records started activities without launching them, so the test builds the
        // next page from the recorded intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("brand", intent.getStringExtra("skip_to"));
        RefreshListActivity page = Robolectric.buildActivity(RefreshListActivity.class, intent).setup().get();
        assertEquals("食品", ((TextView) page.findViewById(R.id.tv_title_recent)).getText().toString());
        // The fragment and its view are attached after setup returns, so both are polled for.
        Fragment home = poll(() -> page.getSupportFragmentManager().findFragmentByTag("HomeFragment"));
        RecyclerView list = (RecyclerView) poll(home::getView).findViewById(R.id.rlv_home);
        HeaderFooterAdapter<Object> adapter = (HeaderFooterAdapter<Object>) list.getAdapter();
        List<String> ids = poll(() -> {
            List<String> found = new ArrayList<>();
            for (Object item : adapter.getItems()) {
                if (item instanceof YouHuiListModel) {
                    found.add(((YouHuiListModel) item).getArticle_id());
                }
            }
            // An empty result is returned as null so the poll keeps waiting until the first page
            // has loaded.
            return found.isEmpty() ? null : found;
        });
        // category 1 of data.json has the products 1001-1010
        assertEquals(10, ids.size());
        assertEquals("1001", ids.get(0));

        // scrolled to the end it asks for page 2, which is empty: "no more"
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        View noMore = adapter.getFooterView().findViewById(R.id.rl_no_more_data);
        // The footer's "no more" row turns visible only after the request for the empty page 2 has
        // come back.
        poll(() -> noMore.getVisibility() == View.VISIBLE ? true : null);

        // a product opens its detail
        int first = adapter.getItemCount() - 1 - 10;
        // The footer is the last item and the ten products sit just before it, so count - 1 - 10
        // is the first product whatever comes above them. Scrolling there first gives it a bound
        // view holder.
        list.scrollToPosition(first);
        poll(() -> list.findViewHolderForAdapterPosition(first)).itemView.findViewById(R.id.rl_taoke_grid).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PddDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product's article id travels to the detail page as "postSysNo".
        assertEquals("1001", detail.getStringExtra("postSysNo"));
    }

    @Test
    public void messageCenterListsTheServersMessageTypesNewestFirst() throws Exception {
        RefreshListActivity home = Robolectric.buildActivity(RefreshListActivity.class,
                new Intent(app, RefreshListActivity.class).putExtra("skip_to", "my_msg_list")).setup().get();
        // The title arrives URL-encoded and the page must show it decoded.
        home.openMessageCenter(PddScreens.banner(null, null, "%E6%88%91%E7%9A%84%E6%B6%88%E6%81%AF", null), null);   // URL-encoded "我的消息"
        Intent intent = shadowOf(app).getNextStartedActivity();
        RefreshListActivity page = Robolectric.buildActivity(RefreshListActivity.class, intent).setup().get();
        assertEquals("我的消息", ((TextView) page.findViewById(R.id.tv_title_recent)).getText().toString());
        Fragment msg = poll(() -> page.getSupportFragmentManager().findFragmentByTag("MessageFragment"));
        RecyclerView list = (RecyclerView) poll(msg::getView).findViewById(R.id.rlv_list);
        HeaderFooterAdapter<MsgTypeModel> adapter = (HeaderFooterAdapter<MsgTypeModel>) list.getAdapter();
        poll(() -> adapter.getItems().size() > 0 ? true : null);
        assertEquals(3, adapter.getItems().size());
        assertEquals("活动提醒", adapter.getItems().getFirst().getName());
        assertEquals("版本 2.0.0 已发布", adapter.getItems().get(1).getSummary());

        // dragged at the end it asks for page 2, which is empty: the list stays as it is, "no more" below it
        long t = SystemClock.uptimeMillis();
        // The finger moves 100 px up and is lifted 5 s after touching down, which keeps the
        // release speed tiny.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 50, 200, 0));
        View noMore = adapter.getFooterView().findViewById(R.id.rl_no_more_data);
        poll(() -> noMore.getVisibility() == View.VISIBLE ? true : null);
        // The empty page 2 adds nothing and removes nothing: three items before, three after.
        assertEquals(3, adapter.getItems().size());
    }
}
