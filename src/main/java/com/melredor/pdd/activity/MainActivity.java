package com.melredor.pdd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.ShareModel;
import com.melredor.pdd.home.BannerFragment;
import com.melredor.pdd.home.HomeBarFragment;
import com.melredor.pdd.home.HomeTabFragment;
import com.melredor.pdd.home.SearchMenuFragment;
import com.melredor.pdd.home.UserCenterFragment;
import com.melredor.pdd.jsbridge.JsCallback;
import com.melredor.pdd.jsbridge.WebJsApiHandler;
import com.melredor.pdd.service.UseTimeService;
import com.melredor.pdd.util.AppUpdateManager;
import com.melredor.pdd.util.DateUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 首页：底部标签栏切换各页面，标签编号为 ConstData.BOTTOM_TYPE_*（1 首页、2 好券、5 超级券、4 我的）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_LOGIN = 12;

    public JsCallback resultCallback;
    private Dialog shareDialog;
    /**
     * Tab fragments are created on first use and kept by tab number, so switching back to a tab
     * reuses the same fragment.
     */
    private final SparseArray<BannerFragment> tabFragments = new SparseArray<BannerFragment>();
    private final SparseArray<TextView> tabViews = new SparseArray<TextView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);
        // The extras are null when the page starts without any; an empty bundle keeps the getInt
        // below working.
        pageArgs = getIntent().getExtras();
        if (pageArgs == null) {
            pageArgs = new Bundle();
        }
        // Tabs must be bound before switchToPage, which treats any number missing from tabViews as
        // the home tab.
        bindTab(ConstData.BOTTOM_TYPE_HOME, R.id.tv_tab_home);
        bindTab(ConstData.BOTTOM_TYPE_ZDM, R.id.tv_tab_zdm);
        bindTab(ConstData.BOTTOM_TYPE_SUPER_QUAN, R.id.tv_tab_super_quan);
        bindTab(ConstData.BOTTOM_TYPE_MY, R.id.tv_tab_my);
        switchToPage(pageArgs.getInt(ConstData.SKIPTOPAGE, ConstData.BOTTOM_TYPE_HOME));
        startService(new Intent(this, UseTimeService.class));
        // 当天已选择“不再提示”的版本不再弹出升级框
        String ignored = PreferenceUtils.getString(this, "android_version", "") + "_" + DateUtils.formatNow("yyyy-MM-dd");
        // The flag is the stored version plus today's date, so a choice made today no longer
        // matches tomorrow and the check runs again.
        if (!ignored.equals(PreferenceUtils.getString(this, ConstData.SAVE_AUTO_UPDATE_IGNORE_FLAG))) {
            AppUpdateManager.checkUpdate(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Without a SKIPTOPAGE extra the current tab stays as it is.
        if (intent.getExtras() != null && intent.getExtras().containsKey(ConstData.SKIPTOPAGE)) {
            switchToPage(intent.getExtras().getInt(ConstData.SKIPTOPAGE));
        }
    }

    private void bindTab(int page, int viewId) {
        TextView tab = (TextView) findViewById(viewId);
        tab.setTag(page);
        tab.setOnClickListener(this);
        tabViews.put(page, tab);
    }

    @Override
    public void onClick(View v) {
        // The tag set in bindTab holds the tab number.
        switchToPage((Integer) v.getTag());
    }

    /**
     * 切换到指定标签页，未知编号显示首页
     */
    public void switchToPage(int page) {
        if (tabViews.get(page) == null) {
            page = ConstData.BOTTOM_TYPE_HOME;
        }
        BannerFragment fragment = tabFragments.get(page);
        if (fragment == null) {
            fragment = createTabFragment(page);
            tabFragments.put(page, fragment);
        }
        // Only the chosen tab is selected and red; every other tab is grey.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.valueAt(i).setSelected(tabViews.keyAt(i) == page);
            tabViews.valueAt(i).setTextColor(tabViews.keyAt(i) == page ? Color.parseColor("#E02E24") : Color.parseColor("#666666"));
        }
        showFragment(R.id.main_content, fragment, false);
    }

    private BannerFragment createTabFragment(int page) {
        Bundle args = new Bundle();
        // The tab label is used as the page info.
        putPageInfo(tabViews.get(page).getText().toString(), tabViews.get(page).getText().toString(), "", args);
        args.putBoolean("isHome", true);
        BannerFragment fragment;
        HashMap<String, String> urlParams = new HashMap<String, String>();
        switch (page) {
            case ConstData.BOTTOM_TYPE_ZDM:
                urlParams.put(ConstData.BAR, "homebar");
                args.putSerializable("url_params", urlParams);
                fragment = new HomeBarFragment();
                break;
            case ConstData.BOTTOM_TYPE_SUPER_QUAN:
                fragment = new SearchMenuFragment();
                break;
            case ConstData.BOTTOM_TYPE_MY:
                fragment = new UserCenterFragment();
                break;
            // This covers the home tab and any number without its own case.
            default:
                args.putBoolean("isHomeTitle", true);
                args.putInt("youhuitype", 10);
                args.putString("identifier", "home");
                fragment = new HomeTabFragment();
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 网页中调起的分享
     */
    public void showShareDialog(ShareModel model) {
        // The previous dialog is closed first, so at most one share dialog is open.
        DialogHelper.dismissDialogSafely(shareDialog);
        shareDialog = DialogHelper.createShareDialog(this, model, "");
        if (shareDialog == null) {
            return;
        }
        // The dialog spans the full screen width.
        shareDialog.getWindow().getAttributes().width = ScreenUtil.getScreenWidth(this);
        shareDialog.show();
    }

    @Override
    public void onShareResult(SHARE_MEDIA platform, boolean result) {
        JSONObject data = new JSONObject();
        try {
            // If this put fails, the result is still sent, just without the platform.
            data.put("platform", platform.name());
        } catch (Exception e) {
        }
        // State 0 means success and -1 means failure, as the web page receives it.
        sendJsResult(result ? 0 : -1, result ? "ok" : "error", data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login answers the pending JS call; a cancelled login leaves
        // resultCallback as it is.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            sendJsResult(0, "ok", buildDeviceInfo(this));
        }
    }

    private void sendJsResult(int state, String desc, JSONObject data) {
        // The callback answers once and is then cleared, so later results with no pending call are
        // dropped.
        if (resultCallback != null) {
            resultCallback.sendResult(WebJsApiHandler.getJSONObject(state, desc, data));
            resultCallback = null;
        }
    }
}
