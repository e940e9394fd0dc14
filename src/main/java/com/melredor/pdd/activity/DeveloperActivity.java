package com.melredor.pdd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.util.PreferenceUtils;

/**
 * 开发者设置：测试服务器地址、端口及是否启用，重启应用后生效
 */
public class DeveloperActivity extends BaseActivity implements View.OnClickListener {

    private EditText hostText;
    private EditText portText;
    private CheckBox testBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_developer);
        hostText = (EditText) findViewById(R.id.et_qmm_i_host);
        portText = (EditText) findViewById(R.id.et_qmm_i_port);
        testBox = (CheckBox) findViewById(R.id.cb_qmm_i_is_test);
        hostText.setText(PreferenceUtils.getString(this, ConstData.QMM_I_HOST));
        portText.setText(PreferenceUtils.getString(this, ConstData.QMM_I_PORT));
        // Only the stored text "1" checks the box. A missing or other value leaves it unchecked.
        testBox.setChecked("1".equals(PreferenceUtils.getString(this, ConstData.QMM_I_IS_TEST)));
        findViewById(R.id.bt_qmm_i_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Saved as trimmed text with no validation, so an empty or non-numeric port is stored as
        // entered.
        PreferenceUtils.saveString(this, ConstData.QMM_I_HOST, hostText.getText().toString().trim());
        PreferenceUtils.saveString(this, ConstData.QMM_I_PORT, portText.getText().toString().trim());
        // Stored as "1" or "0" to match the check made in onCreate.
        PreferenceUtils.saveString(this, ConstData.QMM_I_IS_TEST, testBox.isChecked() ? "1" : "0");
        showToast("已保存，重启应用后生效");
        finish();
    }
}
