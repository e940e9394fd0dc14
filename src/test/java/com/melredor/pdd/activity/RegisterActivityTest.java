package com.melredor.pdd.activity;

import static com.melredor.pdd.Poll.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melredor.pdd.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static RegisterActivity open() throws InterruptedException {
        // A "push" banner opens the activity named by its class name.
        PddScreens.main().handleBannerClick(PddScreens.banner("push", RegisterActivity.class.getName(), null, "{}"), null);
        return PddScreens.next(RegisterActivity.class);
    }

    /** 跳过 and the back arrow both ask first: 继续验证 stays, 残忍离开 leaves. */
    @Test
    public void skipAndTheBackArrowLeaveThroughTheLeaveDialog() throws Exception {
        RegisterActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_skip).getVisibility());
        page.findViewById(R.id.tv_skip).performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("继续验证", ((TextView) leave.findViewById(R.id.tv_sure)).getText().toString());
        leave.findViewById(R.id.tv_sure).performClick();
        // 继续验证 only closes the dialog; the page stays open.
        assertFalse(leave.isShowing() || page.isFinishing());
        page.findViewById(R.id.iv_quan_head_back).performClick();
        // The back arrow shows the same dialog again rather than leaving at once.
        assertTrue(leave.isShowing());
        leave.findViewById(R.id.tv_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void phoneIsBoundOnlyWithTheCodeTheServerSent() throws Exception {
        // animations (the home tab's side ad runs about 2 s) advance only with the clock the test moves
        ShadowChoreographer.setPaused(true);
        // A name unique to this run keeps earlier runs' server state out of the way.
        PddScreens.signIn("bind-" + System.nanoTime());

        RegisterActivity page = open();
        View root = page.getWindow().getDecorView();
        // "139" plus eight zero-padded digits gives 11 digits, e.g. a remainder of 42 gives
        // 13900000042.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);

        // Dropping the first digit leaves 10 digits. The page rejects that itself, so the server
        // never issues a code.
        type(root, R.id.et_phone_number, mobile.substring(1));
        root.findViewById(R.id.tv_get_code).performClick();
        assertEquals(page.getString(R.string.phone_is_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(ApiServer.issuedCode(mobile));

        type(root, R.id.et_phone_number, mobile);
        root.findViewById(R.id.tv_get_code).performClick();
        until(() -> root.findViewById(R.id.ll_get_code_again).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.tv_get_code).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        int left = Integer.parseInt(((TextView) root.findViewById(R.id.tv_time)).getText().toString());
        // Either neighbouring value is accepted, since the tick at the 30 s mark may or may not
        // have run yet.
        assertTrue(left + " s left", left == 29 || left == 30);
        // Another 31 s, 61 s in all, passes the end of the countdown, and the button comes back as
        // 重新发送.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_get_code).getVisibility());
        assertEquals("重新发送", ((TextView) root.findViewById(R.id.tv_get_code)).getText().toString());
        String code = ApiServer.issuedCode(mobile);

        // The wrong code is 000000 unless the server happened to issue exactly that, in which case
        // it is 111111.
        type(root, R.id.et_write_code, code.equals("000000") ? "111111" : "000000");
        root.findViewById(R.id.tv_bing_now).performClick();
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        type(root, R.id.et_write_code, code);
        root.findViewById(R.id.tv_bing_now).performClick();
        until(() -> page.isFinishing());
        assertEquals("验证手机号成功", ShadowToast.getTextOfLatestToast());
        // A code that has bound the phone is used up: the server no longer holds one for that
        // number.
        assertNull(ApiServer.issuedCode(mobile));
    }
}
