package com.melredor.pdd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melredor.pdd.activity.LoginActivity;
import com.melredor.pdd.bean.ConstData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：授权成功时把授权码交回登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK hands the response from the launching intent to onResp on this object.
        WXAPIFactory.createWXAPI(this, ConstData.WX_APP_ID, true).handleIntent(getIntent(), this);
        // The screen has no view of its own and closes at once.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied and non-auth responses are dropped, and the login page gets nothing
        // for them.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Brings an existing login page to the top and delivers the code through its
            // onNewIntent, instead of opening a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(LoginActivity.EXTRA_WX_CODE, ((SendAuth.Resp) resp).code);
            startActivity(intent);
        }
    }
}
