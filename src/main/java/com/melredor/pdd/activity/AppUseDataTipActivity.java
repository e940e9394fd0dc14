package com.melredor.pdd.activity;

import android.os.Bundle;
import android.view.View;

import com.melredor.pdd.R;

/**
 * 打开系统“有权查看使用情况的应用”设置后，叠在其上的开启权限提示，点击任意处关闭
 */
public class AppUseDataTipActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_app_use_data_tip);
        // The whole tip is the click target, so a tap anywhere closes it and uncovers the settings
        // below.
        findViewById(R.id.ll_use_data_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
