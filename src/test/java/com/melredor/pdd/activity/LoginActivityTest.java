package com.melredor.pdd.activity;

import static com.melredor.pdd.Poll.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** WeChat's part: the auth answer it hands to the app's WXEntryActivity. */
    private Intent weChatAnswers(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        // WXEntryActivity is only built, not set up, because only onResp is needed. The method
        // returns the screen it started, or null when it started none, as it does for a cancel.
        Robolectric.buildActivity(WXEntryActivity.class).get().onResp(resp);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void weChatSignInShowsTheUserInTheUserCentreUntilLogout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        // The user centre is added after the tab click, so its views can appear later.
        until(() -> main.findViewById(R.id.tv_user_name) != null);
        View centre = main.findViewById(R.id.main_content);
        assertEquals("登录", text(centre, R.id.tv_user_name));
        centre.findViewById(R.id.tv_user_name).performClick();
        // Login is started for a result. The same intent is handed back below to deliver RESULT_OK
        // to the main screen.
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        login.get().findViewById(R.id.bt_login_wx).performClick();
        // No WeChat is installed here, so the button only shows a toast. Sign-in then goes ahead
        // through the answer delivered by newIntent.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        login.newIntent(weChatAnswers("mid-1", BaseResp.ErrCode.ERR_OK));
        until(() -> login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());

        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        // Switching away and back re-shows the user centre, so it picks up the signed-in user.
        main.findViewById(R.id.tv_tab_home).performClick();
        main.findViewById(R.id.tv_tab_my).performClick();
        // The name is checked only after the amount arrives, because both come from the server
        // once signed in.
        until(() -> "12.30".equals(text(centre, R.id.tv_get_money_amount)));
        assertEquals("小多", text(centre, R.id.tv_user_name));

        centre.findViewById(R.id.iv_setting).performClick();
        Intent toSettings = shadowOf(app).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.bt_user_exit).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(UserInfoModel.isLogin(app));
        // Switching tabs again makes the centre show the signed-out state.
        main.findViewById(R.id.tv_tab_home).performClick();
        main.findViewById(R.id.tv_tab_my).performClick();
        until(() -> "登录".equals(text(centre, R.id.tv_user_name)));
    }

    @Test
    public void cancelledOrRefusedSignInLeavesTheUserSignedOut() throws Exception {
        // A cancel starts no screen at all.
        assertNull(weChatAnswers(null, BaseResp.ErrCode.ERR_USER_CANCEL));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // An empty auth code fails. Login shows the retry toast, stays open and signs nobody in.
        login.newIntent(new Intent(app, LoginActivity.class).putExtra(LoginActivity.EXTRA_WX_CODE, ""));
        until(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.get().isFinishing());
        assertFalse(UserInfoModel.isLogin(app));
    }
}
