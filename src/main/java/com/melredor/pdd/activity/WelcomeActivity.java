package com.melredor.pdd.activity;

import android.os.Bundle;

import com.melredor.pdd.R;

/**
 * 启动页：短暂显示后进入首页
 */
public class WelcomeActivity extends BaseActivity {

    private static final long SHOW_MILLIS = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_welcome);
        // After SHOW_MILLIS (1 s) the main page opens and this page finishes, so Back does not
        // return to it.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPage(MainActivity.class);
                finish();
            }
        }, SHOW_MILLIS);
    }
}
