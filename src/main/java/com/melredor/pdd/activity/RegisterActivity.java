/*
 * Verifies a phone number through two calls to the same bind endpoint: "getcode" sends an SMS
 * code, and "bind" submits the code and an optional invite code. Both requests parse their
 * response with MsgResponseParser. The result Bundle reaches handleMessage, where msg.what tells
 * the two actions apart. A sent code hides the send button behind a 60-second countdown, and a
 * bind that is reported successful finishes the page. Leaving by back or the header back button
 * first asks for confirmation in a dialog that is created once and reused.
 */
package com.melredor.pdd.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends SwipeBackActivity {
    /**
     * Action codes passed to each request and returned as msg.what in handleMessage.
     */
    private static final int ACTION_GET_CODE = 0;
    private static final int ACTION_BIND = 1;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private EditText inviteCodeInput;
    private TextView countdownText;
    private LinearLayout getCodeAgainLayout;
    private Dialog backDialog;
    private CountDownTimer countDownTimer;
    /**
     * Default true; the extra "isShowSkipBtn" equal to "1" turns it off, so the extra's name reads
     * opposite to its effect.
     */
    private boolean showSkipButton = true;
    private boolean needInvite = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_register_number);
        setStatusBarViews(findViewById(R.id.head_layout), findViewById(R.id.rl_head_content));
        pageArgs = getIntent().getExtras();
        if (pageArgs != null) {
            // Extras are compared with "1" exactly; any other value keeps the defaults.
            if ("1".equals(pageArgs.getString("isShowSkipBtn"))) {
                showSkipButton = false;
            }
            if ("1".equals(pageArgs.getString("is_need_invite"))) {
                needInvite = true;
            }
        }
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title_recent)).setText("验证手机号");
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        codeInput = (EditText) findViewById(R.id.et_write_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        getCodeAgainLayout = (LinearLayout) findViewById(R.id.ll_get_code_again);
        countdownText = (TextView) findViewById(R.id.tv_time);
        inviteCodeInput = (EditText) findViewById(R.id.et_invite_code);
        if (needInvite) {
            findViewById(R.id.rl_invite_code).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_invite_code).setVisibility(View.GONE);
        }
        // Only ever made visible here; when false the skip view keeps its layout visibility.
        if (showSkipButton) {
            findViewById(R.id.tv_skip).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.tv_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetCodeClick();
            }
        });
        findViewById(R.id.tv_bing_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindClick();
            }
        });
    }

    public void onGetCodeClick() {
        // The network check comes before validation, so with no network a bad number gets no
        // toast.
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast("亲，网络好像走丢了(T＿T)");
            return;
        }
        if (isValidPhone(phoneInput.getText().toString())) {
            startCodeRequest();
        }
    }

    private void onBindClick() {
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast("亲，网络好像走丢了(T＿T)");
            return;
        }
        if (isValidPhone(phoneInput.getText().toString())) {
            // The code is only checked for being non-blank; its format is left to the server.
            if (StringUtils.isBlankOrNull(codeInput.getText().toString())) {
                showToast(getResources().getString(R.string.code_is_null));
                return;
            }
            startBindRequest();
        }
    }

    private void startBindRequest() {
        NetworkRequest request = new NetworkRequest(this, buildBindUrl(ApiRequest.userBindTelUrl), messageHandler, ACTION_BIND);
        request.setCache(new MsgResponseParser());
        request.start2();
    }

    /**
     * The invite code is sent only when the field is non-blank, so an empty field omits the
     * parameter.
     */
    public String buildBindUrl(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "bind");
        params.put("mobile", phoneInput.getText().toString());
        params.put("mobilecode", codeInput.getText().toString());
        if (!StringUtils.isBlankOrNull(inviteCodeInput.getText().toString())) {
            params.put("invitecode", inviteCodeInput.getText().toString());
        }
        return ApiRequest.buildUrlWithParams(this, url, params);
    }

    /**
     * Shows its own toast when it fails. Only blankness and a length of exactly 11 are checked, so
     * "1380013800" (10 characters) is rejected while 11 non-digits pass.
     */
    public boolean isValidPhone(String phone) {
        if (StringUtils.isBlankOrNull(phone)) {
            showToast(getResources().getString(R.string.phone_is_null));
            return false;
        }
        if (phone.length() != 11) {
            showToast(getResources().getString(R.string.phone_is_incorrect));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back press opens the confirm dialog; a press while it is showing leaves
        // through the normal back handling.
        if (backDialog != null && backDialog.isShowing()) {
            super.onBackPressed();
        } else {
            showBackDialog();
        }
    }

    @Override
    public void doBack(View v) {
        if (backDialog != null && backDialog.isShowing()) {
            super.doBack(v);
        } else {
            showBackDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogHelper.dismissDialogSafely(backDialog);
        // Cancelling stops onTick and onFinish from updating views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void showBackDialog() {
        // The dialog is built on first use and reused afterwards.
        if (backDialog != null) {
            backDialog.show();
        } else {
            BannerModel banner = new BannerModel();
            banner.setBanner_title(getResources().getString(R.string.register_back_content));
            backDialog = DialogHelper.createExitDialogWithTip(this, banner, getResources().getString(R.string.register_back_title), "残忍离开", "继续验证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking errors are swallowed so the page still closes.
                    try {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("currentpage", "手机绑定页面");
                        map.put("行为", "未绑定手机号");
                        trackUmeng(RegisterActivity.this, "点击", map);
                    } catch (Exception e) {
                    }
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                }
            }, true);
            backDialog.show();
        }
    }

    private void startCodeRequest() {
        // RegisterRequestTask only forwards to NetworkRequest, so both requests run the same way
        // apart from the action code.
        RegisterRequestTask request = new RegisterRequestTask(this, buildCodeUrl(ApiRequest.userBindTelUrl), messageHandler, ACTION_GET_CODE);
        request.setCache(new MsgResponseParser());
        request.start2();
    }

    private String buildCodeUrl(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "getcode");
        params.put("mobile", phoneInput.getText().toString());
        return ApiRequest.buildUrlWithParams(this, url, params);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle result = msg.getData();
        // Handles the action as a success only when the result has requset_ok and an error_code of
        // "0"; MsgResponseParser sets requset_ok only when the response has "msg", and nothing in
        // this file writes error_code. Messages with other what values also enter the switch,
        // which has no case for them.
        if ((result.getBoolean("requset_ok") && result.getString("error_code").equals("0")) || (msg.what != ACTION_GET_CODE && msg.what != ACTION_BIND)) {
            switch (msg.what) {
                case ACTION_GET_CODE:
                    if (!StringUtils.isBlankOrNull(result.getString("msg"))) {
                        showToast(result.getString("msg"));
                    } else {
                        showToast("发送成功，请注意查收短信");
                    }
                    getCodeButton.setVisibility(View.GONE);
                    getCodeAgainLayout.setVisibility(View.VISIBLE);
                    // Shows the full count at once, since the first tick arrives at once with
                    // about 59.9 s left.
                    countdownText.setText("60");
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Whole seconds left, e.g. 59400 ms shows "59".
                            countdownText.setText((millisUntilFinished / 1000) + "");
                        }

                        @Override
                        public void onFinish() {
                            getCodeButton.setText("重新发送");
                            getCodeButton.setVisibility(View.VISIBLE);
                            getCodeAgainLayout.setVisibility(View.GONE);
                        }
                    };
                    countDownTimer.start();
                    break;
                case ACTION_BIND:
                    // A server message replaces the default toast, and the invite-code event is
                    // only tracked on the default path.
                    if (!StringUtils.isBlankOrNull(result.getString("msg"))) {
                        showToast(result.getString("msg"));
                    } else {
                        showToast("验证手机号成功");
                        if (!StringUtils.isBlankOrNull(inviteCodeInput.getText().toString())) {
                            try {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("currentpage", "手机绑定页面");
                                map.put("标题", "录入邀请码");
                                trackUmeng(RegisterActivity.this, "点击", map);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Runs after any successful bind, whether or not the server sent a message.
                    try {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("currentpage", "手机绑定页面");
                        map.put("行为", "已绑定手机号");
                        trackUmeng(RegisterActivity.this, "点击", map);
                    } catch (Exception e) {
                    }
                    finish();
                    break;
            }
        } else {
            // Failures show error_msg only when one is present; otherwise nothing is shown.
            if (!StringUtils.isBlankOrNull(result.getString("error_msg"))) {
                showToast(result.getString("error_msg"));
            }
        }
    }

    class MsgResponseParser extends ResponseHandler {
        @Override
        public void parseExtraData(JSONObject response, Bundle result, int action) {
            switch (action) {
                case ACTION_GET_CODE:
                    try {
                        if (response.has("msg")) {
                            result.putString("msg", response.getString("msg"));
                            result.putBoolean("requset_ok", true);
                        }
                    } catch (Exception e) {
                        result.putString("error_msg", "数据解析异常");
                    } finally {
                        // The break in finally ends the switch even after an exception, so the
                        // get-code case never runs into the bind case.
                        break;
                    }
                case ACTION_BIND:
                    try {
                        if (response.has("msg")) {
                            result.putString("msg", response.getString("msg"));
                            result.putBoolean("requset_ok", true);
                        }
                    } catch (Exception e) {
                        result.putString("error_msg", "数据解析异常");
                    } finally {
                        break;
                    }
            }
        }
    }

    class RegisterRequestTask extends NetworkRequest {
        public RegisterRequestTask(BaseActivity context, String url, Handler handler, int action) {
            super(context, url, handler, action);
        }
    }
}
