package com.melredor.pdd.activity;

import static com.melredor.pdd.Poll.until;
import static com.melredor.pdd.activity.PddScreens.awaitStarted;
import static com.melredor.pdd.activity.PddScreens.next;
import static com.melredor.pdd.activity.PddScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.bean.YouHuiListModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PddDetailActivityTest {

    /**
     * This runs before each test so the screens behave as signed in.
     */
    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoModel.setToken(context, "u1token");
        UserInfoModel.setLoginStatus(context, 1);
    }

    /** Opened from a detail banner; with the shopping app installed the coupon is the app's deep link. */
    @Test
    public void detailShowsTheProductAndItsCouponOpensTheShoppingApp() throws Exception {
        PackageInfo shoppingApp = new PackageInfo();
        // An installed package with this name makes the coupon open as the app's deep link.
        shoppingApp.packageName = "com.xunmeng.pinduoduo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shoppingApp);
        PddScreens.main().handleBannerClick(PddScreens.banner("detail", "1001", "坚果零食大礼包", "{}"), null);
        PddDetailActivity detail = next(PddDetailActivity.class);
        // The similar-products list is waited for as the last part to arrive, so everything
        // checked below is present.
        until(() -> texts(detail.getWindow().getDecorView()).contains("手撕面包早餐整箱 2kg"));
        String shown = texts(detail.getWindow().getDecorView());
        // Pipes mark whole TextView texts in texts(), so "|39.9|" must be a view's entire text and
        // "|分享赚|" likewise.
        for (String part : new String[]{"坚果零食大礼包 1000g", "¥59.9", "|39.9|", "10元券", "剩余210张", "百味坚果店", "零食热销第", "相似商品", "手撕面包早餐整箱 2kg", "|分享赚|"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }

        detail.findViewById(R.id.ll_ticket).performClick();
        Intent open = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("pddopen", open.getData().getScheme());
        // The web path sits encoded inside the deep link, so it is decoded before matching the
        // end.
        assertTrue(open.getData().toString(), Uri.decode(open.getData().toString()).endsWith("/web/coupon.aspx?id=1001"));
    }

    /** Opened from a list item (appcellredirecttype 3); without the shopping app the coupon page opens in the app's browser. */
    @Test
    public void withoutTheShoppingAppTheCouponOpensItsWebPage() throws Exception {
        YouHuiListModel item = new YouHuiListModel();
        item.setArticle_id("2001");
        item.setArticle_title("抽纸 24包整箱家用");
        // Redirect type "3" opens PddDetailActivity.
        item.setAppcellredirecttype("3");
        PddScreens.main().openYouHuiItem(item, new Bundle());
        PddDetailActivity detail = next(PddDetailActivity.class);
        until(() -> texts(detail.getWindow().getDecorView()).contains("抽纸 24包整箱家用"));

        detail.findViewById(R.id.ll_ticket).performClick();
        Intent open = awaitStarted();
        // The package is not installed in this test, so the coupon page opens in WebActivity.
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("webview_url"), open.getStringExtra("webview_url").endsWith("/web/coupon.aspx?id=2001"));
    }

    @Test
    public void titleBarBackArrowsLeaveTheirScreens() throws Exception {
        MainActivity main = PddScreens.main();
        main.openSearchPage();
        leaves(next(PddSearchActivity.class));
        main.handleBannerClick(PddScreens.banner("keyword", "耳机", "耳机", "{}"), null);
        leaves(next(PddSearchResultActivity.class));
        main.handleBannerClick(PddScreens.banner("detail", "3006", "蓝牙耳机", "{}"), null);
        PddDetailActivity detail = next(PddDetailActivity.class);
        // The share button has no listener until the detail has loaded, and a click before that
        // would start nothing.
        until(() -> detail.findViewById(R.id.ll_pdd_bottom_share).hasOnClickListeners());   // set once the detail is in
        detail.findViewById(R.id.ll_pdd_bottom_share).performClick();
        leaves(next(PddShareActivity.class));
        leaves(detail);
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);   // no beep to load
        leaves(Robolectric.buildActivity(MipcaActivityCapture.class).setup().get());
    }

    /**
     * Every screen here uses the same back-arrow id, and a click on it must finish the screen.
     */
    private static void leaves(Activity screen) {
        screen.findViewById(R.id.iv_quan_head_back).performClick();
        assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
    }
}
