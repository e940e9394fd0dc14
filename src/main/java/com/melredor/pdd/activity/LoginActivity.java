package com.melredor.pdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.JsonUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录：向微信请求授权码（微信回到 wxapi.WXEntryActivity，再带 wx_code 回到本页），
 * 用授权码向服务端登录，保存用户信息后返回 RESULT_OK
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_WX_CODE = "wx_code";
    private static final int ACTION_LOGIN = 1;

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        wxApi = WXAPIFactory.createWXAPI(this, ConstData.WX_APP_ID, true);
        wxApi.registerApp(ConstData.WX_APP_ID);
        findViewById(R.id.bt_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_login_wx) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = getPackageName();
            // false means WeChat could not take the request, most often because it is not
            // installed.
            if (!wxApi.sendReq(req)) {
                showToast("请先安装微信");
            }
        } else {
            finish();
        }
    }

    /**
     * The code arrives only when the existing page is brought back. An intent that creates a new
     * page is never checked for a code.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String code = intent.getStringExtra(EXTRA_WX_CODE);
        // Intents without "wx_code" are ignored.
        if (code != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("code", code);
            params.put("type", String.valueOf(ConstData.LOGIN_TYPE_WX));
            NetworkRequest request = new NetworkRequest(this, ApiRequest.buildUrlWithParams(this, ApiRequest.appUserLoginUrl, params), messageHandler, ACTION_LOGIN);
            request.setCache(new LoginResponseHandler());
            request.start2();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle result = msg.getData();
        // Read before checking what, so a message without it gives null and goes to the error
        // path.
        UserInfoModel user = (UserInfoModel) result.getSerializable("userInfo");
        // All three must hold. Otherwise the error message is shown, which may be null.
        if (msg.what == ACTION_LOGIN && result.getBoolean(ResponseHandler.KEY_REQUEST_OK) && user != null) {
            user.successLogin(this);
            user.save(this);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showToast(result.getString(ResponseHandler.KEY_ERROR_MSG));
        }
    }

    class LoginResponseHandler extends ResponseHandler {
        @Override
        public void parseExtraData(JSONObject data, Bundle result, int action) {
            try {
                // "userInfo" is a JSON string inside data, so it is parsed a second time.
                UserInfoModel user = JsonUtils.parseJsonObject(new JSONObject(data.getString("userInfo")), UserInfoModel.class);
                // When no user is parsed, KEY_REQUEST_OK stays unset and reads as false.
                if (user != null) {
                    result.putSerializable("userInfo", user);
                    result.putBoolean(KEY_REQUEST_OK, true);
                }
            } catch (JSONException e) {
                result.putString(KEY_ERROR_MSG, PARSE_ERROR_MSG);
            }
        }
    }
}
