package com.melredor.pdd.home;

import static com.melredor.pdd.Poll.until;
import static com.melredor.pdd.home.Screens.clickText;
import static com.melredor.pdd.home.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.LoginActivity;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.activity.PddScreens;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.activity.SettingActivity;
import com.melredor.pdd.activity.WebActivity;
import com.melredor.pdd.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    /**
     * Text of the TextView with this id. It fails if the view is missing or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void userTabShowsTheServersUserAndOpensItsGridSettingsAndMessages() throws Exception {
        PddScreens.signIn("mid-1");   // the first user of data.json
        // The last look time is one second before data.json's latest message, so the unread flag
        // must show.
        PreferenceUtils.saveString(RuntimeEnvironment.getApplication(), "msg_center_look_time", "2026-12-12 17:59:59");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        until(() -> main.getSupportFragmentManager().findFragmentByTag("UserCenterFragment") != null);
        View root = main.getSupportFragmentManager().findFragmentByTag("UserCenterFragment").getView();
        // Waits for the server's user data to arrive. The balance shows as 12.30.
        until(() -> "12.30".equals(text(root, R.id.tv_get_money_amount)));
        assertEquals("小多", text(root, R.id.tv_user_name));
        assertEquals("5.60", text(root, R.id.tv_area_num_0));
        until(() -> root.findViewById(R.id.v_message_flag).getVisibility() == View.VISIBLE);   // data.json's latest message: 2026-12-12 18:00

        // The grid is filled from the server, so its entries are awaited before clicking.
        until(() -> Screens.text(root, "提现") != null && Screens.text(root, "关于我们") != null);
        clickText(root, "关于我们");
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The about entry opens WebActivity on the server's about page.
        assertTrue(web.getStringExtra("webview_url").endsWith("/t/usercenter/aboutus.aspx"));

        // Settings and messages are reached from the header icons, and the message icon opens the
        // my_msg list.
        root.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.iv_message).performClick();
        assertEquals("my_msg", next().getStringExtra("skip_to"));
    }

    @Test
    public void myCenterPageAsksForLoginFirstThenShowsTheUser() throws Exception {
        // A my_center push while signed out first starts the login screen for a result.
        PddScreens.main().handleBannerClick(PddScreens.banner("push", RefreshListActivity.class.getName(), null,
                "{\"skip_to\":\"my_center\",\"skip_title\":\"我的\"}"), null);
        RefreshListActivity page = PddScreens.next(RefreshListActivity.class);
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Signs in before returning RESULT_OK, so the page has a user when it goes on.
        PddScreens.signIn("mid-1");
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        until(() -> page.getSupportFragmentManager().findFragmentByTag("UserCenterFragment") != null
                && page.getSupportFragmentManager().findFragmentByTag("UserCenterFragment").getView() != null);
        View root = page.getSupportFragmentManager().findFragmentByTag("UserCenterFragment").getView();
        // The server balance shows that the user's data was loaded after login.
        until(() -> "12.30".equals(text(root, R.id.tv_get_money_amount)));
    }
}
