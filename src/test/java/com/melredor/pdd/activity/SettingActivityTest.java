package com.melredor.pdd.activity;

import static com.melredor.pdd.Poll.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.adapter.SearchHistoryAdapter;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.wedget.wheelview.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The user turns the wheel until hour is in the middle and lets go. */
    private static void turn(WheelView wheel, int hour) {
        wheel.scrollTo(0, hour * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private SettingActivity openSettings() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        // the user centre's layout brings the download page the settings recommend
        until(() -> !PreferenceUtils.getString(app, "app_download_page_url", "").isEmpty());
        main.findViewById(R.id.iv_setting).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void clearingSearchHistoryAndSettingQuietHours() throws Exception {
        SearchHistoryAdapter history = new SearchHistoryAdapter(app);
        history.saveHistory("纸巾");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.bt_clear_search_history).performClick();
        assertTrue(history.loadHistory().isEmpty());
        assertEquals(settings.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.bt_set_push).performClick();
        SettingPushActivity push = Robolectric.buildActivity(SettingPushActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View quietHours = push.findViewById(R.id.quiet_time_set_lyout);
        assertEquals(View.GONE, quietHours.getVisibility());
        push.findViewById(R.id.quiet_time_lyout).performClick();
        quietHours.performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        turn((WheelView) wheels.findViewById(R.id.wheel_fromtime), 22);
        turn((WheelView) wheels.findViewById(R.id.wheel_totime), 7);
        wheels.findViewById(R.id.btn_sure).performClick();
        assertEquals("从22:00 到 7:00", ((TextView) push.findViewById(R.id.txt_quiet_time)).getText().toString());
        assertEquals(0, PreferenceUtils.getInt(push, "if_quiet_time", 0));
        // turned again but cancelled: the confirmed hours stay
        quietHours.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        turn((WheelView) wheels.findViewById(R.id.wheel_fromtime), 3);
        wheels.findViewById(R.id.btn_cancel).performClick();

        push.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(push.isFinishing());
        assertEquals(1, PreferenceUtils.getInt(push, "if_quiet_time", 0));
        assertEquals(22, PreferenceUtils.getInt(push, "quiet_time_from", 0));
        assertEquals(7, PreferenceUtils.getInt(push, "quiet_time_to", 0));
        SettingPushActivity reopened = Robolectric.buildActivity(SettingPushActivity.class).setup().get();
        assertEquals("从 22:00 到 7:00", ((TextView) reopened.findViewById(R.id.txt_quiet_time)).getText().toString());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.quiet_time_set_lyout).getVisibility());
    }

    @Test
    public void settingsSetTheSexRecommendTheAppAndTurnPushOff() throws Exception {
        int port = TestServer.start();
        SettingActivity settings = openSettings();
        assertEquals("未设置", ((TextView) settings.findViewById(R.id.tv_sex)).getText().toString());
        settings.findViewById(R.id.bt_set_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("美女", ((TextView) settings.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.bt_user_exit).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bt_recomment_to_friends).getVisibility());
        settings.findViewById(R.id.bt_recomment_to_friends).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://127.0.0.1:" + port + "/t/download.aspx", PreferenceUtils.getString(app, "app_download_page_url"));

        settings.findViewById(R.id.bt_set_push).performClick();
        SettingPushActivity push = Robolectric.buildActivity(SettingPushActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        push.findViewById(R.id.is_receive_push).performClick();
        assertFalse(push.findViewById(R.id.voice_lyout).isEnabled());
        assertFalse(push.findViewById(R.id.quiet_time_lyout).isEnabled());
        push.findViewById(R.id.iv_quan_head_back).performClick();
        assertTrue(push.isFinishing());
        assertEquals(0, PreferenceUtils.getInt(push, "if_receivepush", 1));
        settings.findViewById(R.id.iv_quan_head_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
