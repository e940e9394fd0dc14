package com.melredor.pdd.home;

import static com.melredor.pdd.Poll.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.jsbridge.WebJsApiHandlerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void webTabOfTheDealsPageLoadsItsPageAnswersTheBridgeAndRefreshes() throws Exception {
        int port = TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches by page type rather than by clicking the tab.
        main.switchToPage(ConstData.BOTTOM_TYPE_ZDM);
        Fragment bar = poll(() -> main.getSupportFragmentManager().findFragmentByTag("HomeBarFragment"));
        ViewPager pager = poll(() -> bar.getView() == null ? null : (ViewPager) bar.getView().findViewById(R.id.mViewPager));
        // The lambda returns null, not false, so poll keeps waiting until the pager holds more
        // than the first page.
        poll(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1 ? true : null);
        // the server's web row ("新人必看") comes after the category tabs
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The pager creates its fragments lazily, so this waits for the web page's fragment to
        // have its view.
        WebViewFragment page = poll(() -> {
            for (Fragment f : bar.getChildFragmentManager().getFragments()) {
                if (f instanceof WebViewFragment && f.getView() != null) {
                    return (WebViewFragment) f;
                }
            }
            return null;
        });
        WebView webView = page.getView().findViewById(R.id.wb_details);
        // The page URL is built on the test server's host and port.
        assertEquals("http://127.0.0.1:" + port + "/t/novice/noviceGuide.aspx", shadowOf(webView).getLastLoadedUrl());

        // Call id 2 is echoed back in the onFinish call with code 0.
        assertTrue(WebJsApiHandlerTest.prompt(webView, "daduoduo://WebJsApiHandler:2/getClientInfo?{}")
                .startsWith("javascript:JSBridge.onFinish('2', {\"code\":0,\"msg\":\"ok\",\"result\":{"));
        // Pull to refresh reloads the WebView once. The looper is idled so a delayed reload runs
        // too.
        int reloads = shadowOf(webView).getReloadInvocations();
        page.onPullRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }
}
