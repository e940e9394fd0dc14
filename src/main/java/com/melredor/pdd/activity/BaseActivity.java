package com.melredor.pdd.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.bean.ShareModel;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.bean.UserTaskModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.download.StatusBarHelper;
import com.melredor.pdd.handler.WeakContextHandler;
import com.melredor.pdd.home.BannerFragment;
import com.melredor.pdd.jsbridge.BridgeChromeClient;
import com.melredor.pdd.jsbridge.WebJsApiHandler;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetUtil;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.touch.LongPressTouchListener;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AdShowHelper;
import com.melredor.pdd.util.AppLifecycle;
import com.melredor.pdd.util.AppUsageUtils;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DateUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.ToastUtils;
import com.melredor.pdd.util.WebViewUtil;
import com.melredor.pdd.view.ImageNetView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    protected BannerFragment currentFragment;
    public PushAgent pushAgent; // umeng 消息推送
    protected WeakContextHandler messageHandler;
    protected ImageNetView topAdView;
    protected View statusBarView;

    private  static final int REQUEST_HOME_AD = 501;
    public static final int MSG_ACTION_503 = 503;
    public static final int MSG_ACTION_504 = 504;
    public static final int MSG_ACTION_505 = 505;
    public static final int MSG_ACTION_506 = 506;
    public static final int MSG_ACTION_507 = 507;
    public static final int MSG_ACTION_508 = 508;
    public static final int MSG_ACTION_509 = 509;
    public static final int MSG_ACTION_510 = 510;

    private static final int REQUEST_USAGE_STATS = 502;

    public LinearLayout newUserHbView;
    private Dialog bannerDialog; // 口令回调弹窗
    private Dialog usageDialog; // 使用情况权限弹窗

    private Dialog actionDialog; //活动弹窗
    private WebView actionWebView;
    private LongPressTouchListener touchHelper;

    protected ArrayList<BannerFragment> fragmentHistory = new ArrayList<BannerFragment>();

    protected ImageView logoView;
    protected boolean headAdShown = false;
    private ImageNetView[] sideAdViews = new ImageNetView[4];
    private boolean[] sideAdAnimating =new boolean[]{false, false, false, false}; // 是否正在播放动画
    public int statusBarPadding = 0; //状态栏 padding

    public Dialog popupDialog;
    public Dialog pddDialog;

    protected Bundle pageArgs;

    private Dialog loadingDialog;
    private CountDownTimer hbCountdown; // 新用户红包倒计时

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA media) {
            onShareResult(media, true);
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {
            onShareResult(media, false);
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            onShareResult(media, false);
        }

        @Override
        public void onStart(SHARE_MEDIA media) {
        }
    };


    @Override
    protected void onStart() {
        super.onStart();

        if(this instanceof LoginActivity || this instanceof WelcomeActivity || this instanceof SettingActivity || this instanceof SettingPushActivity ||
        this instanceof RegisterActivity) {
            // 注册、登录、设置 不弹框提示
        }
        else  {
            checkClipboardKeyword();
        }

        if(actionWebView!=null && actionDialog!=null && actionDialog.isShowing()) {
            actionWebView.loadUrl("JavaScript:activityOnStart()");
        }
    }


    /** 用户活动监控 */
    public void postUserAction(HashMap<String, String> params, String userAction) {

        // 只监控登录用户
        if(1!=PreferenceUtils.getInt(this, "uer_login_flaSg", 0)) return;

        if(params==null) {
            params = new HashMap<String, String>();
        }
        params.put("actiontype", userAction);
        String signdate = AppUtils.getCurrentTimeString();
        String sign = AppUtils.buildSignature(this, userAction, signdate);
        params.put("sign", sign);
        params.put("signdate", signdate);

        NetworkRequest rspHandler =null;
        switch (userAction) {
            case "402":
                rspHandler =  new ActionRequest(this, buildSignedUrl(ApiRequest.userActionMonitorUrl, params), messageHandler, 503);
                break;

            case "300":
                if(!AdCloseUtil.isClosed(this, "user_action504", "1")) {
                    rspHandler =  new ActionRequest(this, buildSignedUrl(ApiRequest.userActionMonitorUrl, params), messageHandler, 504);
                }
                break;

            case "400":
                if(!AdCloseUtil.isClosed(this, "user_action505", "1")) {
                    rspHandler =  new ActionRequest(this, buildSignedUrl(ApiRequest.userActionMonitorUrl, params), messageHandler, 505);
                }
                break;

            case "403":
                if(!AdCloseUtil.isClosed(this, "user_action506", "1")) {
                    rspHandler =  new ActionRequest(this, buildSignedUrl(ApiRequest.userActionMonitorUrl, params), messageHandler, 506);
                }
                break;

            case "401":
                if(!AdCloseUtil.isClosed(this, "user_action507", "1")) {
                    rspHandler =  new ActionRequest(this, buildSignedUrl(ApiRequest.userActionMonitorUrl, params), messageHandler, 507);
                }
                break;

            case "301":
                if(!AdCloseUtil.isClosed(this, "user_action508", "1")) {
                    rspHandler =  new ActionRequest(this, buildSignedUrl(ApiRequest.userActionMonitorUrl, params), messageHandler, 508);
                }
                break;

            case "405":
                if(!AdCloseUtil.isClosed(this, "user_action509", "1")) {
                    rspHandler =  new ActionRequest(this, buildSignedUrl(ApiRequest.userActionMonitorUrl, params), messageHandler, 509);
                }
                break;

        }

        if(rspHandler!=null) {
            rspHandler.setCache(new BannerResponseCallback());
            rspHandler.start2();
        }


    }


    /**
     * 复制口令跳转逻辑：剪贴板中有新的口令时请求服务端进行识别
     */
    private void checkClipboardKeyword() {
        if(!AppUtils.isTopActivity(this)) return;
        // 已经显示口令对话框
        if(bannerDialog!=null && bannerDialog.isShowing()) return;

        String text = AppUtils.getClipboardText(this);
        if(StringUtils.isBlankOrNull(text)) return;

        String copyTbCallback = PreferenceUtils.getString(this, "save_copy_tb_callback");
        if(text.equals(copyTbCallback)) {
            // 已处理过的口令
        }
        else if(AdCloseUtil.isClosed(this, "save_copy_callback_flag", text)) {
            // 当前口令已经弹出过
        }
        else { // 正常搜索
            HashMap<String, String> params = new HashMap<String, String>();
            try {
                params.put("keyword", URLEncoder.encode(text, "UTF-8"));
                requestBanner(ApiRequest.copyCallBackUrl, REQUEST_HOME_AD, params);
            }
            catch (UnsupportedEncodingException e) {
            }
        }

    }

    private void requestBanner(String banner_url, int msgcode, HashMap<String, String> params) {
        NetworkRequest request = new ActionRequest(this, buildSignedUrl(banner_url, params), messageHandler, msgcode);
        request.setCache(new BannerResponseCallback());
        request.start2();
    }

    private String buildSignedUrl(String url, HashMap<String, String> params) {
        return ApiRequest.buildUrlWithParams(this, url, params == null ? new HashMap<String, String>() : params);
    }

    class ActionRequest extends NetworkRequest {

        public ActionRequest(BaseActivity rspListener, String rspUrl, Handler rspHandler, int msgcode) {
            super(rspListener, rspUrl, rspHandler, msgcode);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_USAGE_STATS:
                    boolean granted = checkUsageAccess(false);
                    showPermissionTip(granted);
                    break;
                case MSG_ACTION_510:
                    // 记录成功
                    if(AppUtils.areNotificationsEnabled2(this)) {
                        postUserAction(null, "300");
                    }
                    break;
            }
        }
    }


    public void showPermissionTip(boolean granted) {
        if (AppUsageUtils.isUsageStatsSupported() && !granted) {
            showToast("请授予权限");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        if(actionWebView!=null && actionDialog!=null && actionDialog.isShowing()) {
            actionWebView.loadUrl("JavaScript:activityOnResume()");
        }

        // 登录状态发生变化时刷新广告
        if(loginState!=UserInfoModel.isLogin(this)) {
            loginState = UserInfoModel.isLogin(this);
            resetAds();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        long pauseTime = 0;
        if (!isAppInForeground(this) && !(this instanceof WelcomeActivity)) {
            pauseTime = new Date().getTime();
        }
        PreferenceUtils.putLong(this, "pauseTime", pauseTime);

        if(actionWebView!=null && actionDialog!=null && actionDialog.isShowing()) {
            actionWebView.loadUrl("JavaScript:activityOnPause()");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(actionWebView!=null && actionDialog!=null && actionDialog.isShowing()) {
            actionWebView.loadUrl("JavaScript:activityOnStop()");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
        if (hbCountdown != null) {
            hbCountdown.cancel();
            hbCountdown = null;
        }

        DialogHelper.dismissDialogSafely(popupDialog);
        DialogHelper.dismissDialogSafely(pddDialog);
        DialogHelper.dismissDialogSafely(bannerDialog);
        DialogHelper.dismissDialogSafely(usageDialog);
        DialogHelper.dismissDialogSafely(actionDialog);

        if (actionWebView != null) {
            actionWebView.onPause();
            actionWebView.destroy();
            actionWebView = null;
        }

        if(topAdView!=null) {
            topAdView = null;
        }
        for(int i=0; i<sideAdViews.length; i++) {
            sideAdViews[i] = null;
        }
        if(statusBarView!=null) {
            statusBarView = null;
        }
        if(logoView!=null) {
            logoView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 同步推送消息到本地
        pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();

        messageHandler = new WeakContextHandler(this) {
            @Override
            public void onMessage(Message msg) {
                handleRequestResult(msg);

                if (msg.what == REQUEST_HOME_AD) {
                    handlePopupBanner(msg.getData());
                    messageHandler.removeMessages(REQUEST_HOME_AD);
                }
                else if (msg.what == MSG_ACTION_504
                        || msg.what == MSG_ACTION_505
                        || msg.what == MSG_ACTION_506
                        || msg.what == MSG_ACTION_507
                        || msg.what == MSG_ACTION_508
                        || msg.what == MSG_ACTION_509) {
                    handleUserTask(msg.getData(), msg.what);
                    messageHandler.removeMessages(msg.what);
                } else {
                    BaseActivity.this.handleMessage(msg);
                }
            }
        };

        loginState = UserInfoModel.isLogin(this);
    }


    private void handleRequestResult(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null)
            return;

        if (bundle.getBoolean("requset_ok")) {
            if(bundle.getString("error_code").equals("0")) {
                showBanners(bundle);
            }
        }
    }


    public void showBanners(Bundle bundle) {
        showBannersForSlot(bundle, -1);
    }

    /** 处理广告展示 */
    public void showBannersForSlot(Bundle bundle, int filterSlot) {
        View xcontent = getWindow().getDecorView().findViewById(android.R.id.content);

        if(xcontent instanceof FrameLayout) {
            FrameLayout content = (FrameLayout)xcontent;

            for (int i = 0; i < ResponseHandler.AD_POSITIONS.length; ++i) {
                if(filterSlot>=0 && filterSlot!=i) continue;

                List<BannerModel> bannerList = (LinkedList<BannerModel>) bundle.getSerializable(ResponseHandler.AD_POSITIONS[i]);
                if (bannerList != null && bannerList.size() > 0) {
                    BannerModel banner = bannerList.get(0);
                    if (banner == null) continue;
                    // 隐藏旧的图片
                    if(topAdView !=null && i==0) {
                        topAdView.setVisibility(View.GONE);
                    }
                    if(sideAdViews[0]!=null && i==2) {
                        sideAdViews[0].setVisibility(View.GONE);
                    }

                    if(shouldShowBanner(banner, ResponseHandler.AD_POSITIONS[i]+"_show")) {
                        switch (i) {

                            // 头部广告位
                            case 0:
                                if(!headAdShown) {
                                    showTopAd(content, bannerList);
                                }
                                break;

                            case 1:
                                if("-1".equals(banner.getBanner_flag())) {
                                    handleBanner(banner);

                                    // 跳转后关闭当前页面
                                    HashMap<String, String> params = JsonUtils.jsonToStringMap(banner.getBanner_params());
                                    if(null==params || !"0".equals(params.get("needFinish"))) {
                                        finish();
                                    }
                                    break;
                                }

                                if(popupDialog==null || !popupDialog.isShowing()) {
                                    popupDialog = DialogHelper.createBannerDialogFromList(this, ScreenUtil.getScreenWidth(this), bannerList, pageArgs);
                                }
                                break;

                            case 2:
                                if (bannerList.get(0).isNewUserHB()) {
                                    // 新用户红包
                                    showNewUserHb(bannerList.get(0));
                                    if(sideAdViews[0]!=null) {
                                        sideAdViews[0].setVisibility(View.GONE);
                                    }
                                } else {
                                    hideNewUserHb();

                                    showSideAd(bannerList, 0);
                                }
                                break;
                            // 右上角
                            case 3:
                                showSideAd(bannerList, 1);
                                break;

                            case 4:
                                showSideAd(bannerList, 2);
                                break;

                            case 5:
                                showSideAd(bannerList, 3);
                                break;
                        }
                    }
                }
            }
        }
    }

    /* 广告参数中带有对应的 tag 时不展示 */
    private boolean shouldShowBanner(BannerModel banner, String tag) {
        String params = banner.getBanner_params();
        if(!StringUtils.isBlankOrNull(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if(json!=null) {
                    if(json.has(tag)) {
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return true;
    }


    public void hideNewUserHb() {
        if(newUserHbView!=null){
            newUserHbView.setVisibility(View.GONE);
        }
    }

    /** 处理口令回调返回的弹窗 */
    private void handlePopupBanner(Bundle bundle) {
        if(bundle != null) {
            if(bundle.containsKey("data")) {

                BannerModel banner = (BannerModel)bundle.getSerializable("data");
                if(banner != null) {
                    switch (banner.getBanner_flag()) {
                        case "2":
                            bannerDialog = DialogHelper.createTbCallbackDialog(this, banner,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            handleBanner(banner);
                                            bannerDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bannerDialog.dismiss();
                                        }
                                    }
                            );
                            trackBannerBundle(banner, null, false);
                            break;

                        case "1": //　只定义图片和链接
                            bannerDialog = DialogHelper.createSureNoDialog(this,
                                    banner.getBanner_title(), banner.getBanner_vicetitle(), banner.getBanner_pic(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            handleBanner(banner);
                                            bannerDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bannerDialog.dismiss();
                                        }
                                    });
                            AppUtils.clearClipboard(this);
                            break;
                        case "4": // 打开定向搜索
                            bannerDialog = DialogHelper.createSearchRecommendDialog(this, banner.getSub_name(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            banner.setSub_type("searchResult");
                                            handleBanner(banner);
                                            bannerDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bannerDialog.dismiss();
                                        }
                                    });

                            AdCloseUtil.markClosed(this, "save_copy_callback_flag", AppUtils.getClipboardText(this));
                            break;
                        default:
                            break;
                    }
                    if(!this.isFinishing() && null!=bannerDialog) {
                        bannerDialog.show();
                    }
                    return;

                }
            }
        }

        // 记录当前的口令
        AdCloseUtil.markClosed(this, "save_copy_callback_flag", AppUtils.getClipboardText(this));
    }

    /**
     * 显示头部广告
     */
    private void showTopAd(final FrameLayout content, final List<BannerModel> bannerList) {

        if(topAdView!=null) {
            content.removeView(topAdView);
        }

        final BannerModel banner = AdShowHelper.pickBanner(this, bannerList, false);
        if (banner == null)
            return;

        topAdView = new ImageNetView(this);
        topAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        topAdView.loadImage(banner.getBanner_pic(), null);

        /** 设置头部广告触点大小 **/
        FrameLayout.LayoutParams flparams =null;
        if (Build.VERSION.SDK_INT >= 21) {
            flparams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.title_bar_home_search_height),
                    getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top) + ScreenUtil.getStatusBarHeight(this));
        } else {
            flparams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.title_bar_home_search_height),
                    getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top));
        }
        //5.0以上状态栏内容会下移

        flparams.setMargins(0, statusBarPadding, getResources().getDimensionPixelSize(R.dimen.title_bar_height_img), 0);
        flparams.gravity = Gravity.RIGHT;
        topAdView.setLayoutParams(flparams);

        content.addView(topAdView);

        topAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trackEvent(BaseActivity.this, "page_ad", "页面广告", "headad", banner.getBanner_title());
                handleBannerClick(banner, pageArgs);

                AdCloseUtil.markClosed(BaseActivity.this, "base_head_ad_list", banner.getArticle_id());

                // 用户点击后记录图片的显示
                AdShowHelper.recordBannerShown(BaseActivity.this, banner);

                topAdView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTopAd(content, bannerList);
                    }
                }, 1000);
            }
        });

        topAdView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示侧边浮动广告
     */
    private void showSideAd(final List<BannerModel> bannerList, final int position) {
        try {
            View xcontent = getWindow().getDecorView().findViewById(android.R.id.content);

            if(xcontent instanceof FrameLayout) {
                final FrameLayout content = (FrameLayout)xcontent;

                final BannerModel banner = AdShowHelper.pickBanner(this, bannerList, false);
                if (banner == null) return;

                FrameLayout.LayoutParams flparams =null;

                if(sideAdViews[position]!=null) {
                    Object tag = sideAdViews[position].getTag(R.id.ad_image);
                    if(tag instanceof String && banner.getBanner_pic() .equals(tag)) {
                        // 切换页面，图片相同
                        if(!sideAdViews[position].isShown()) {
                            sideAdViews[position].setVisibility(View.VISIBLE);
                        }

                        return;
                    }

                    content.removeView(sideAdViews[position]);
                }

                final String adCacheKey;
                String umeventName = "";
                switch (position) {
                    case 1:
                        adCacheKey = "base_right_top_ad_list";
                        umeventName = "right_top_ad";
                        break;
                    case 2:
                        adCacheKey = "base_left_top_ad_list";
                        umeventName = "left_top_ad";
                        break;
                    case 3:
                        adCacheKey = "base_left_bottom_ad_list";
                        umeventName = "left_bottom_ad";
                        break;
                    default:    // case 0:
                        adCacheKey = "base_right_ad_list";
                        umeventName = "xiaohongbao";
                        break;
                }

                sideAdViews[position] = new ImageNetView(this);

                sideAdViews[position].setMaxWidth(AppUtils.dpToPx(this, 80.0F));
                sideAdViews[position].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                sideAdViews[position].setAdjustViewBounds(true);
                sideAdViews[position].loadImage(banner.getBanner_pic(), null);
                sideAdViews[position].setTag(R.id.ad_image, banner.getBanner_pic());

                /**
                 * Banner Params 可以用以下字段定义：
                 * adgravity = {0，1，2，3，4} => ｛0:LEFT | 1:TOP | 2:RIGHT | 3:BOTTOM | 4:CENTER_VERTICAL｝
                 * admargin = {,,,} => LEFT,TOP,RIGHT,BOTTOM
                 * needAmin = 是否播放动画
                 * **/
                flparams = new FrameLayout.LayoutParams(AppUtils.dpToPx(this, 55.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

                HashMap<String, String> params = JsonUtils.jsonToStringMap(banner.getBanner_params());
                String needAnim = "1";
                if(params.containsKey("needAmin")) {
                    needAnim = params.get("needAmin");
                }

                int shouldAdjustPos = position;
                String gravity = params.get("adgravity");
                if(StringUtils.isBlankOrNull(gravity)) {
                    switch (position) {
                        case 0:
                            flparams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
                            flparams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 130.0F));
                            break;
                        case 1:
                            flparams.gravity = Gravity.RIGHT|Gravity.TOP;
                            flparams.setMargins(0, AppUtils.dpToPx(this, 130.0F), 0, 0);
                            break;
                        case 2:
                            flparams.gravity = Gravity.LEFT|Gravity.TOP;
                            flparams.setMargins(0, AppUtils.dpToPx(this, 130.0F), 0, 0);
                            break;
                        case 3:
                            flparams.gravity = Gravity.LEFT|Gravity.BOTTOM;
                            flparams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 130.0F));
                            break;

                    }
                }
                else {
                    // 进行分割获取显示方向 1,2
                    String[] gravities = gravity.split(",");
                    int[] g = new int[gravities.length];
                    for(int i=0; i<gravities.length; i++) {
                        switch (gravities[i]) {
                            case "0":
                                g[i] = Gravity.LEFT;
                                shouldAdjustPos = 2;
                                break;
                            case "1":
                                g[i] = Gravity.TOP;
                                break;
                            case "2":
                                g[i] = Gravity.RIGHT;
                                shouldAdjustPos = 0;
                                break;
                            case "3":
                                g[i] = Gravity.BOTTOM;
                                break;
                            case "4":
                                g[i] = Gravity.CENTER_VERTICAL;
                                break;
                        }
                    }

                    if(g.length==1) {
                        flparams.gravity = g[0];
                    }
                    else if(g.length==2){
                        flparams.gravity = g[0] | g[1];
                    }

                }
                // 设置边角
                String margin = params.get("admargin");
                if(!StringUtils.isBlankOrNull(margin)) {
                    String[] margins = margin.split(",");
                    if(margins.length==4) { // 设置的值为屏幕宽度的1/N
                        flparams.setMargins(
                                !"0".equals(margins[0])? ScreenUtil.getScreenWidth(this)/Integer.parseInt(margins[0]) : 0,
                                !"0".equals(margins[1])? ScreenUtil.getScreenWidth(this)/Integer.parseInt(margins[1]) : 0,
                                !"0".equals(margins[2])?ScreenUtil.getScreenWidth(this)/Integer.parseInt(margins[2]) : 0,
                                !"0".equals(margins[3])?ScreenUtil.getScreenWidth(this)/Integer.parseInt(margins[3]) : 0
                        );
                    }
                }

                sideAdViews[position].setLayoutParams(flparams);
                content.addView(sideAdViews[position]);
                if("1".equals(needAnim)) {
                    animateSideAd(sideAdViews[position], position, shouldAdjustPos);
                }

                final String needAnimCopy = needAnim;
                final String adTitleKey = umeventName;
                final int shouldAdjustPosCpy = shouldAdjustPos;
                sideAdViews[position].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!sideAdAnimating[position] && "1".equals(needAnimCopy)) {
                            // 先播放动画效果
                            animateSideAd(sideAdViews[position], position, shouldAdjustPosCpy);
                            return;
                        }

                        trackEvent(BaseActivity.this, "page_ad", "页面广告", adTitleKey, banner.getBanner_title());
                        AdCloseUtil.markClosed(BaseActivity.this, adCacheKey, banner.getArticle_id());
                        handleBanner(banner);

                        // 用户点击后记录图片的显示
                        AdShowHelper.recordBannerShown(BaseActivity.this, banner);

                        sideAdViews[position].postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSideAd(bannerList, position);
                            }
                        }, 1000);
                    }
                });

                enableDragging(true, sideAdViews[position],
                        ScreenUtil.getStatusBarHeight(this),
                        ScreenUtil.getScreenWidth(this),
                        ScreenUtil.getScreenHeight(this));

            }
        }
        catch (Exception e) {

        }

    }

    private void animateSideAd(final View v, final int position, final int shouldAdjustPos) {
        
        if(null==v) return;
        ObjectAnimator xtrans =null;

        if(shouldAdjustPos != 0 && 1 != shouldAdjustPos) {
            xtrans = ObjectAnimator.ofFloat(v, "translationX", 0F, v.getWidth()/2);
        }
        else {
            xtrans = ObjectAnimator.ofFloat(v, "translationX", 0F, -(v.getWidth()/2));
        }

        // 平移后摆动，再移回
        xtrans.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                sideAdAnimating[position] = true;

                ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "rotation", -45,45);
                alpha.setRepeatCount(4);
                alpha.setRepeatMode(ObjectAnimator.REVERSE);
                alpha.setDuration(300);

                alpha.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator.ofFloat(v, "rotation", 45,0).start();
                        if(shouldAdjustPos != 0 && 1 != shouldAdjustPos) {
                            ObjectAnimator.ofFloat(v, "translationX", 0F, -v.getWidth()/2).start();
                        }
                        else {
                            ObjectAnimator.ofFloat(v, "translationX", 0F, v.getWidth()/2).start();
                        }
                        sideAdAnimating[position] = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                alpha.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        xtrans.start();
    }

    public void enableDragging(boolean enabled, final View v, final int top, final int right, final int bottom) {
        if(enabled) {
            if(touchHelper==null) {
                touchHelper = new LongPressTouchListener(v);
            }

            touchHelper.setLongPressListener(new LongPressTouchListener.LongPressListener() {
                @Override
                public boolean onLongPress(MotionEvent event) {
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)v.getLayoutParams();
                    param.gravity = Gravity.LEFT |Gravity.TOP;

                    if(event.getAction() != MotionEvent.ACTION_MOVE) {
                        return false;
                    }

                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();

                    int centerX = v.getMeasuredWidth()/2;
                    int centerY = v.getMeasuredHeight()/2;

                    // 限制拖动范围在屏幕内
                    if(rawX>=centerX && rawX<=right-centerX && rawY>=top+centerY && rawY<=bottom-(top+centerY)) {
                        param.leftMargin = rawX-centerX;
                        param.topMargin = rawY-centerY-top;
                        v.layout(rawX-centerX, rawY-centerY-top, rawX+centerX, rawY+centerY-top);
                        return true;
                    }
                    return false;
                }
            });
        }
        else {
            if(touchHelper!=null) {
                touchHelper.setLongPressListener(null);
                touchHelper = null;
            }
        }
    }


    /** 显示首页新用户红包 */
    public void showNewUserHb(final BannerModel banner) {
        try {

            View xcontent = getWindow().getDecorView().findViewById(android.R.id.content);
            if (xcontent instanceof FrameLayout) {

                FrameLayout content = (FrameLayout) xcontent;
                if (banner == null) {
                    return;
                }

                HashMap<String, String> bannerParams = JsonUtils.jsonToStringMap(banner.getBanner_params());

                if (newUserHbView != null) {
                    Object tag = newUserHbView.getTag(R.id.ad_image);
                    // in_date 没有发生变化时直接显示已有视图
                    if(tag instanceof String &&
                            bannerParams.containsKey("in_date") &&
                            bannerParams.get("in_date").equals(tag)) {

                        if(!newUserHbView.isShown()) {
                            newUserHbView.setVisibility(View.VISIBLE);
                        }
                        
                        return;
                    }
                    else {
                        // 删除已显示的view
                        content.removeView(newUserHbView);
                    }
                } else {
                    newUserHbView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_new_user_hb, null);
                }

                ImageNetView hbBajg=(ImageNetView) newUserHbView.findViewById(R.id.inv_hb_bj);
                TextView tvHbMoney=(TextView) newUserHbView.findViewById(R.id.tv_hb_money);
                TextView tvHbCountTime=(TextView) newUserHbView.findViewById(R.id.tv_hb_count_time);

                // 红包金额
                if(bannerParams.containsKey("hongbao") && !StringUtils.isBlankOrNull(bannerParams.get("hongbao"))) {
                    AppUtils.fitTextSize(tvHbMoney, AppUtils.dpToPx(this, 35.0F), bannerParams.get("hongbao"));
                    tvHbMoney.setVisibility(View.VISIBLE);
                }
                else {
                    tvHbMoney.setVisibility(View.GONE);
                }


                if (!StringUtils.isBlankOrNull(banner.getBanner_pic())) {
                    hbBajg.setImageNetUrl(banner.getBanner_pic());
                    hbBajg.setVisibility(View.VISIBLE);
                } else {
                    hbBajg.setVisibility(View.GONE);
                }


                if (hbCountdown != null) {
                    hbCountdown.cancel();
                    hbCountdown = null;
                }
                if (bannerParams.containsKey("in_date") && !StringUtils.isBlankOrNull(bannerParams.get("in_date"))) {

                    Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(bannerParams.get("in_date"));
                    long countTime = date.getTime() - System.currentTimeMillis();

                    //有效期判定，过期则不展示
                    if(countTime <= 1000){
                        hideNewUserHb();
                        return;
                    }
                    formatCountdown(countTime, tvHbCountTime);

                    CountdownHelper cdh = new CountdownHelper(countTime, 1000, tvHbCountTime);
                    cdh.start();
                    hbCountdown = cdh;

                    tvHbCountTime.setVisibility(View.VISIBLE);
                }
                else {
                    tvHbCountTime.setVisibility(View.GONE);
                }

                final FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                flparams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
                flparams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 180.0F));

                newUserHbView.setTag(R.id.ad_image, bannerParams.get("in_date"));
                newUserHbView.setLayoutParams(flparams);
                newUserHbView.setVisibility(View.VISIBLE);
                content.addView(newUserHbView);
                newUserHbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBanner(banner);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private class CountdownHelper extends CountDownTimer {

        private TextView countDownTxt;
        public CountdownHelper(long millisInFuture, long countDownInterval, TextView txt) {
            super(millisInFuture, countDownInterval);

            countDownTxt = txt;
        }

        public CountdownHelper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            formatCountdown(millisUntilFinished, countDownTxt);
        }

        @Override
        public void onFinish() {
            hideNewUserHb();
        }
    }
    public void formatCountdown(long millisUntilFinished, TextView countDownTxt) {
        long sec = millisUntilFinished/1000;

        long minute = sec/60;
        long hour = minute/60;
        String time = null;
        if(hour <10){
            time = "0"+hour+":";
        }else{
            time = hour+":";
        }
        minute = minute%60;
        if(minute<10){
            time = time+"0"+minute+":";
        }else{
            time = time+minute+":";
        }
        sec = sec%60;
        if(sec<10){
            time = time+"0"+sec;
        }else{
            time = time+sec;
        }
        countDownTxt.setText(time);
    }


    public void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createCommitProgressDialog(this);
            }
            loadingDialog.show();
        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) {
                e.printStackTrace();
            }
        }
    }

    public void hideLoading() {
        try {
            DialogHelper.dismissDialogSafely(loadingDialog);
        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) {
                e.printStackTrace();
            }
        }
    }


    public boolean isLoadingShowing() {
        try {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                return true;
            }
        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public void startPage(Class<?> cls) {
        startPageWithBundle(cls, null, 0);
    }

    public void startPageForResult(Class<?> cls, int requestCode ) {
        startPageWithBundle(cls, null, requestCode);
    }

    public void startPageWithBundle(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
        if (bundle == null || !bundle.getBoolean("isPause", false)) {
            applyEnterAnim();
        }
    }

    public void startPageWithAnim(Class<?> cls, Bundle bundle, int requestCode, boolean isFromBottom) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
        applyAnim(isFromBottom);
    }

    /**
     * 检查网络是否可用
     */
    public boolean isNetworkConnected() {
        return NetUtil.isOnline(this);
    }

    /*************************** Toast **********************************/
    private Toast toast;

    public void showToast(String cont) {
        if (StringUtils.isBlankOrNull(cont))
            return;

        if (toast == null) {
            toast = Toast.makeText(this, cont, Toast.LENGTH_SHORT);
        } else {
            toast.setText(cont);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void saveString(String key, String value) {
        if (!StringUtils.isBlankOrNull(value)) {
            AppLifecycle.getInstance(this).putString(key, value);
        }
    }

    public void saveUserString(String key, String value, String userId) {
        if (!StringUtils.isBlankOrNull(value)) {
            AppLifecycle.getInstance(this).putString(key, value, userId);
        }
    }

    public void saveUserInt(String key, String value, int userId) {
        if (!StringUtils.isBlankOrNull(value)) {
            AppLifecycle.getInstance(this).putInt(key, value, userId);
        }
    }

    public String loadUserString(String key) {
        try {
            if(StringUtils.isBlankOrNull(key)) {
                return null;
            }

            return AppLifecycle.getInstance(this).getString(key);
        }
        catch (Exception e) {
            return null;
        }
    }

    public String loadGlobalString(String key) {
        try {
            if(StringUtils.isBlankOrNull(key)) {
                return null;
            }

            return AppLifecycle.getInstance(this).getGlobalString(key);
        }
        catch (Exception e) {
            return null;
        }
    }

    public String loadUserStringFor(String key, String userId) {
        try {
            if(StringUtils.isBlankOrNull(userId) || StringUtils.isBlankOrNull(key)) {
                return null;
            }
            return AppLifecycle.getInstance(this, key).getString(userId);
        }
        catch (Exception e) {
            return null;
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.f_push_right_out);
    }

    /**
     * 打开新页面的进入动画
     */
    public void applyEnterAnim() {

        overridePendingTransition(R.anim.f_push_right_in, R.anim.f_push_left_out);
    }

    public void applyAnim(boolean isFromBottom) {
        if (isFromBottom) {
            overridePendingTransition(R.anim.f_push_bottm_in, R.anim.f_push_top_out);
        } else {
            overridePendingTransition(R.anim.f_push_right_in, R.anim.f_push_left_out);
        }

    }


    /**
     * top bar 返回
     */
    public void doBack(View v) {
        onBackPressed();
    }

    /**
     * 切换Fragment
     */
    protected void showFragment(int id, BannerFragment fragment, boolean animate) {
        try {
            if (fragment == null || fragment.equals(currentFragment)) {
                return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(animate) {
                transaction.setCustomAnimations(R.anim.f_push_right_in, R.anim.f_push_left_out);
            }
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(id, fragment, fragment.getClass().getSimpleName());
            }
            transaction.commitAllowingStateLoss();
            currentFragment = fragment;
            if (!fragmentHistory.contains(fragment)) {
                fragmentHistory.add(fragment);
            }

        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用户任务结果
     */
    private void handleUserTask(Bundle bundle, int msgcode) {

        UserTaskModel userTaskModel = (UserTaskModel)bundle.getSerializable("UserTaskModle");
        if (userTaskModel != null) {
            ToastUtils.showUserTaskResult(this, null, userTaskModel);
            if("1".equals(userTaskModel.getIs_stop())) {
                AdCloseUtil.markClosed(this, "user_action" + msgcode, "1");
            }
        }

    }

    /**
     * 切换Fragment
     */
    protected void showFragment(int id, BannerFragment fragment) {
        showFragment(id, fragment, true);
    }


    /**
     * 设置 API 21 以上的透明状态栏
     */
    @SuppressLint("InlinedApi")
    protected void setStatusBar() {
        setStatusBarViews(null, null);
    }


    /**
     * 设置 API 21 以上的透明状态栏
     */
    @SuppressLint("InlinedApi")
    protected void setStatusBarViews(View headView, View topBarView) {

        setStatusBarViewsWithMode(headView, topBarView, true);
    }

    /**
     * 设置 API 21 以上的透明状态栏
     */
    @SuppressLint("InlinedApi")
    protected void setStatusBarViewsWithMode(View headView, View topBarView, boolean hasHeader) {
        setTransparentStatusBar(this);
        applyStatusBarLayout(headView, topBarView, hasHeader);
    }

    private void setTransparentStatusBar(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    private void applyStatusBarLayout(View headView, View topBarView, boolean hasHeader) {
        /*** sdk >= 21 沉浸式状态栏 */
        if(Build.VERSION.SDK_INT >= 21) {
            applyStatusBarMode(hasHeader);

            //1.重新设置状态栏 View 大小
            int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
            if(headView!=null) {
                ViewGroup.LayoutParams params = headView.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) + statusBarHeight;
                headView.setLayoutParams(params);
            }

            //2.重置 topBarView 在状态栏的 top padding 值
            if(topBarView!=null) {
                ScreenUtil.setPadding(topBarView, 0, statusBarHeight, 0, 0);
                statusBarPadding = statusBarHeight/2;
            }
        }
        else { // 只设置顶部高度
            if(headView!=null) {
                ViewGroup.LayoutParams params = headView.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top);
                headView.setLayoutParams(params);
            }
        }
    }

    /**
     * API 21 以上设置状态栏背景颜色
     */
    public static void setStatusBarColor2(Activity activity, int statusColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                //设置FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS，由应用绘制状态栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(statusColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 按类名打开页面
     */
    private void openClassByName(String subValue, String param, Bundle args) {
        try {
            Class cls = Class.forName(subValue);
            HashMap<String, String> params= JsonUtils.jsonToStringMap(param);
            for(String key : params.keySet()) {
                args.putString(key, params.get(key));
            }
            args.putSerializable("url_params", params);
            startPageWithBundle(cls, args, 0);
        } catch (Exception e) {
        }
    }

    /** 打开WebView */
    public void openUrl(String url, Bundle bundle) {
        if (StringUtils.isBlankOrNull(url))
            return;

        if(handleDaduoScheme(url, bundle)) return;

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("webview_url", url);

        if(url.contains("isPddUrl=1")) {
            bundle.putBoolean("isPddUrl", true);
        }

        if(bundle.getBoolean("isPddUrl")) {
            final Bundle webBundle = bundle;
            pddDialog = DialogHelper.createSkipLoadingDialog(this, R.mipmap.outer_pdd_logo, null,
                    "领大额优惠券", null,
                    new Runnable() {
                        @Override public void run() {
                            startPageWithBundle(WebActivity.class, webBundle, 0);
                        }
                    }, true);
            pddDialog.show();
            return;
        }

        startPageWithBundle(WebActivity.class, bundle, 0);
    }

    public void goHome(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        putPageInfo("首页", "首页", "", bundle);
        startPageWithBundle(MainActivity.class, bundle, 0);
        finish();
    }

    public void openDetail(Bundle bundle) {
        if (bundle != null) {
            startPageWithBundle(PddDetailActivity.class, bundle, 0);
        }
    }

    public void openSearchResult(BannerModel clickModel, Bundle bundle) {
        String tagTitle = getString(R.string.pdd_search_quan);
        if(clickModel!=null) {
            tagTitle = clickModel.getBannerHeadTitle();
        }
        if(bundle==null) {
            bundle = new Bundle();
        }
        
        bundle.putString("skip_to", "super_quan_search_menu");
        bundle.putString("skip_title", tagTitle);
        startPageWithBundle(RefreshListActivity.class, bundle, 0);
    }

    /**
     * 打开消息中心
     */
    public void openMessageCenter(BannerModel clickModel, Bundle bundle) {
        String tagTitle = "消息中心";
        if(clickModel!=null) {
            tagTitle = clickModel.getBannerHeadTitle();
        }
        if(bundle==null) {
            bundle = new Bundle();
        }

        bundle.putString("skip_to", "my_msg");
        bundle.putString("skip_title", tagTitle);
        startPageWithBundle(RefreshListActivity.class, bundle, 0);
    }

    /** 按关键字打开搜索结果 */
    public void openSearch(BannerModel clickModel, Bundle bundle) {
        if(bundle==null) {
            bundle = new Bundle();
        }

        bundle.putSerializable("search_key", new SearchUrlModel("keyword", clickModel.getSub_value(), clickModel.getSub_name()));
        startPageWithBundle(PddSearchResultActivity.class, bundle, 0);
    }

    public void openSearchPage() {
        Bundle bundle = new Bundle();
        putPageInfo("搜索页面", pageArgs.getString("currentpage", ""), bundle);
        startPageWithBundle(PddSearchActivity.class, bundle, 0);
    }


//******************************* 统计方法 【START】********************************************** //


    /**
     * 多参数点击事件都使用这个
     */
    public void trackEvent(Context context, String eventID, String eventEventId, String eventQua, String eventValue) {
        try {
            HashMap<String, String> mEventQua = new HashMap<>();
            mEventQua.put(eventQua, eventValue);
            trackClickEvent(context, eventID, mEventQua);

            HashMap<String, Object> mEventParamsQua = new HashMap<>();
            mEventParamsQua.put(eventQua, eventValue);
            trackUmeng(context, eventEventId, mEventParamsQua);
        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) {
                e.printStackTrace();
            }
        }
    }


    /**
     * umeng 自定义事件统计
     */
    public void trackClickEvent(Context context, String eventID, HashMap<String, String> params) {
        try {

            MobclickAgent.onEvent(context, eventID, params);

        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) {
                e.printStackTrace();
            }
        }
    }


    public void registerSuperProperty(Context context, String key, Object value) {
        try {

            if(StringUtils.isBlankOrNull(key) || value==null) return;
            UMADplus.registerSuperProperty(context, key, value);

        } catch (Exception e) {
        }
    }
    /**
     * UMENG D+ 统计
     */
    public void trackUmeng(Context context, String eventID, HashMap<String, Object> params) {
        try {

            UMADplus.track(context, eventID, params);

        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) {
                e.printStackTrace();
            }
        }
    }

    public void trackBanner(Context context, String umengStr, String umengDStr, String bannerParams) {
        if(StringUtils.isBlankOrNull(bannerParams)) return;
        try {

            if(!StringUtils.isBlankOrNull(umengStr)) {
                HashMap<String, String> params = JsonUtils.jsonToStringMap(bannerParams);
                if(params!=null) {
                    trackClickEvent(context, umengStr, params);
                }
            }

            if(!StringUtils.isBlankOrNull(umengDStr)) {
                HashMap<String, Object> params = JsonUtils.jsonToObjectMap(bannerParams);
                if (params != null) {
                    trackUmeng(context, umengDStr, params);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleBanner(BannerModel model) {
        handleBannerClick(model, null);
    }

    /**
     * 包装跳转的详细逻辑类
     */
    public boolean handleBannerClick(BannerModel model, Bundle args) {
        Bundle trackBundle = buildBannerBundle(model, args);
        if(checkLoginRequired(model, 0)) {
            return true;
        }
        if(!StringUtils.isBlankOrNull(model.getBanner_event_id())) {
            trackEvent(this, model.getBanner_event_id(), model.getBanner_title(), model.getSub_name(), model.getBanner_title());
        }
        if(handleOrderBanner(model, trackBundle)) {
            return true;
        }
        else if(handleBarBanner(model, trackBundle)) {
            return true;
        }
        else if(handleDetailBanner(model, trackBundle)) {
            return true;
        }

        String subType = model.getSub_type();
        if("category".equals(subType)) {
            trackBundle.putSerializable("url_params", JsonUtils.jsonToStringMap(model.getBanner_params()));
            String headTitle = model.getBannerHeadTitle();
            String title = StringUtils.isBlankOrNull(headTitle) ? model.getSub_name() : headTitle;
            trackBundle.putSerializable("search_key", new SearchUrlModel(model.getSub_type(), model.getSub_value(), title));
            startPageWithBundle(PddFrameActivity.class, trackBundle, 0);
            return true;
        }
        else if("push".equals(subType)) {
            openClassByName(model.getSub_value(), model.getBanner_params(), trackBundle);
            return true;
        }
        else if("openMinApp".equals(subType)) {
            if(StringUtils.isBlankOrNull(model.getSub_value())) return false;

            openMiniProgram(model);
            return true;
        }
        return false;
    }

    /** 打开微信小程序 */
    private void openMiniProgram(BannerModel model) {
        try {
            String minAppId = JsonUtils.getJsonValue(model.getBanner_params(), "minAppId");
            IWXAPI api = WXAPIFactory.createWXAPI(this, StringUtils.isBlankOrNull(minAppId) ? "YOUR_WECHAT_APP_ID" : minAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = model.getSub_value();
            if(!StringUtils.isBlankOrNull(model.getSub_name())) {
                req.path = model.getSub_name();
            }
            req.miniprogramType = 0;
            api.sendReq(req);
        } catch (Exception e) {
        }
    }

    /** 生成点击跟踪数据 */
    public Bundle buildBannerBundle(BannerModel model, Bundle args) {
        return trackBannerBundle(model, args, true);
    }

    /** 数据跟踪，点击时返回带有页面信息的新 Bundle */
    public Bundle trackBannerBundle(BannerModel model, Bundle args, boolean isClick) {
        if(model==null) return new Bundle();

        HashMap showTrack = isClick? model.getClickTrack():model.getShowTrack();

        if(showTrack.size()>1) {

            String umentKey = model.getTrackEventName(showTrack, isClick);
            // 填写前置页面数据
            if (args == null) {
                args = new Bundle();
                if (!showTrack.containsKey("currentpage")) {
                    showTrack.put("currentpage", "-");
                }
            } else {
                showTrack.put("页面", args.getString("页面", "其他"));
                if (!showTrack.containsKey("currentpage")) {
                    showTrack.put("currentpage", args.getString("currentpage", "-"));
                }
                showTrack.put("prepage", args.getString("prepage", ""));

                String child_category = args.getString("子类", "");
                if (!StringUtils.isBlankOrNull(child_category)) {
                    showTrack.put("子类", child_category);
                }
                if(!showTrack.containsKey("区域")) {
                    showTrack.put("区域", args.getString("区域", "-"));
                }
            }
            try {
                String reg_date = (String) UMADplus.getSuperProperty(this, "reg-date");
                if (!StringUtils.isBlankOrNull(reg_date)) {
                    Date date = new SimpleDateFormat("yyyyMMdd").parse(reg_date);
                    // 统计对应的天数上限内的用户留存
                    String trackValue = PreferenceUtils.getString(this, "track_user_retention_day");
                    long retentionDay = 10L;
                    if(!StringUtils.isBlankOrNull(trackValue)) {
                        retentionDay  = Long.parseLong(trackValue);
                    }

                    if(DateUtils.daysSince(date) <= retentionDay) {
                        showTrack.put("Retention-day", "" + DateUtils.daysSince(date));
                    }
                }

            } catch (Exception e) {
            }

            trackUmeng(this, umentKey, showTrack);
            if(ConstData.QMM_PDD_SHOW_TRACK && !this.isFinishing()) {
                DialogHelper.createSureCancelDialog(this,
                        JsonUtils.joinMapEntriesObject(showTrack, ",\n"),
                        "取消", "请点取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }

            // 开启新页面的跟踪
            if(isClick) {
                Bundle newBundle = new Bundle();
                // 复制前置页面信息
                newBundle.putAll(args);
                putPageInfo(model.getBanner_title(), args.getString("currentpage"), newBundle);

                return newBundle;
            }
        }
        return args==null? new Bundle():args;
    }


    private boolean handleDetailBanner(BannerModel model, Bundle bundle) {


        String subType = model.getSub_type();

        if("task_dialog".equals(subType)) {
            showActionDialog(model);
            return true;
        }
        else if("detail".equals(subType)) {
            if (StringUtils.isBlankOrNull(model.getSub_value())) {
                return false;
            }

            bundle.putString("postSysNo", model.getSub_value());
            openDetail(bundle);
            return true;
        }
        else if("web".equals(subType)) {
            if(StringUtils.isBlankOrNull(model.getSub_value())) return false;

            // 解析参数，包含 hasShare 时传递到WebView
            HashMap<String, String> params = JsonUtils.jsonToStringMap(model.getBanner_params());
            if(params.size()>0) {
                if(params.containsKey("hasShare")) {
                    bundle.putBoolean("isNeedShare", true);
                }
                HashMap<String, String> urlParams = (HashMap<String, String>) bundle.getSerializable("url_params");
                if(urlParams!=null && urlParams.size()>0) {
                    params.putAll(urlParams);
                }
                bundle.putSerializable("url_params", params);
            }

            openUrl(model.getSub_value(), bundle);
            return true;
        }
        else if("pddSearch".equals(subType)) {
            openSearchResult(model, bundle);
            return true;
        }
        else if("keyword".equals(subType) || "searchResult".equals(subType)) {
            openSearch(model, bundle);
            return true;
        }
        else if("tagSysNo".equals(subType) || "brand".equals(subType)) {
            bundle.putString("skip_title", model.getBannerHeadTitle());
            bundle.putString("skip_to", model.getSub_type());
            bundle.putSerializable("BannerModle", model);

            startPageWithBundle(RefreshListActivity.class, bundle, 0);
            return true;
        }

        return false;
    }

    /**
     * 监测页面是否被销毁
     */
    protected boolean isActivityDestroyed(Activity mActivity) {
        boolean destroyed = false;
        if (Build.VERSION.SDK_INT >= 17) {
            destroyed = mActivity != null && mActivity.isDestroyed();
        }
        return destroyed;
    }

    private boolean handleBarBanner(BannerModel model, Bundle bundle) {
        // 解析对象数据
        HashMap<String, String> params = JsonUtils.jsonToStringMap(model.getBanner_params());
        if(params.size()>0 && params.containsKey("bar")) {
            bundle.putString("skip_title", model.getBannerHeadTitle());
            bundle.putSerializable("url_params", params);

            bundle.putString("skip_to", "bar_page");
            bundle.putString("shwo_type", model.getSub_type());
            bundle.putString("skip_page_name", model.getBanner_title());
            startPageWithBundle(RefreshListActivity.class, bundle, 0);

            return true;
        }

        return false;
    }

    private boolean handleOrderBanner(BannerModel model, Bundle bundle) {
        HashMap<String, String> params = JsonUtils.jsonToStringMap(model.getBanner_params());
        if(params.size()>0 && params.containsKey("orderString")) {
            String orderString = params.get("orderString");
            if(!StringUtils.isBlankOrNull(orderString)) {
                if(this instanceof MainActivity) {
                    ((MainActivity) this).switchToPage(Integer.valueOf(orderString).intValue());
                }
                else { // 回到主页并切换到对应页面
                    bundle.putInt("skipToPage", Integer.valueOf(orderString));
                    goHome(bundle);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * 处理 Scheme 链接
     */
    public boolean openDaduoUrl(String url) {
        return handleDaduoScheme(url,null);
    }

    /**
     * 处理协议
     */
    public boolean handleUri(Uri uri){
        return handleDaduoUri(uri,null);
    }

    /**
     * 处理 Scheme 协议
     */
    public boolean handleDaduoScheme(String url, Bundle bundle) {

        if(StringUtils.isBlankOrNull(url)) return false;
        if(!url.startsWith("daduoduo")) return false;

        try {
            return handleDaduoUri(Uri.parse(url), bundle);

        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 处理 Scheme 协议：/banner?banner={json}
     */
    public boolean handleDaduoUri(Uri uri, Bundle bundle) {
        if(uri==null) return false;

        try {
            String host = uri.getHost();
            if("www.deeplink-host.example".equals(host)) {
                String path = uri.getPath();
                if(StringUtils.isBlankOrNull(path) || !"/banner".equals(path)) return false;
                String query = uri.getQuery();
                if(StringUtils.isBlankOrNull(query)) return false;
                String[] queryKeys = query.split("=", 2);
                if("banner".equals(queryKeys[0])) {
                    JSONObject queryJson = new JSONObject(queryKeys[1]);
                    BannerModel model = JsonUtils.parseJsonObject(queryJson, BannerModel.class);
                    if(bundle==null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("is_push", "1");
                    return handleBannerClick(model, bundle);
                }
            }

            return false;
        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) e.printStackTrace();
        }
        return false;
    }

    private boolean checkLoginRequired(BannerModel clickModel, int requestCode) {
        HashMap<String, String> params = JsonUtils.jsonToStringMap(clickModel.getBanner_params());
        if(params.size()>0) {
            return checkLoginState(params.containsKey("logintype")?params.get("logintype"):null,
                    params.containsKey("needlogin")?params.get("needlogin"):null, requestCode);
        }
        return false;
    }

    /** 如果返回 true 则表示当前逻辑需要终止
     * @param keyEntry 要求的登录方式
     * @param needEntry 是否需要登录
     */
    private boolean checkLoginState(String keyEntry, String needEntry, int requestCode) {
        String loginPre = getLoginType();

        // 是否需要登录
        if(StringUtils.isBlankOrNull(keyEntry)) {
            if(!StringUtils.isBlankOrNull(needEntry) && StringUtils.isBlankOrNull(loginPre)) {
                startPage(LoginActivity.class);
                showToast("请先登录");

                return true;
            }
            return false;
        }

        if(StringUtils.isBlankOrNull(loginPre)) {
            startPageWithBundle(LoginActivity.class, null, requestCode);
            showToast("请使用" + keyEntry + "登录");
            return true;
        }
        else if(!keyEntry.equals(loginPre)) {

            showToast("请退出当前登录，使用" + keyEntry + "登录");

            return true;
        }


        return false;
    }

    public String getLoginType() {
        int loginFlag = PreferenceUtils.getInt(this, "uer_login_flaSg", 0);

        String loginPre = "";
        if(1==loginFlag) {
            String loginType = PreferenceUtils.getString(this, "login_type", "");
            if(!StringUtils.isBlankOrNull(loginType)) {
                if(String.valueOf(4).equals(loginType)) {
                    loginPre = "weixin";
                }
            }
        }

        return loginPre;
    }

    public void putPageInfo(String currentPage, String prePage, Bundle bundle) {
        putPageInfo("其他", currentPage, prePage, bundle);
    }

    public void copyPageInfo(Bundle trackBundle, Bundle bundle) {
        if(trackBundle==null) return;

        String child_category = trackBundle.getString("子类", "");
        if(!StringUtils.isBlankOrNull(child_category)) {
            bundle.putString("子类", child_category);
        }

        putPageInfo(trackBundle.getString("页面", "其他"), trackBundle.getString("currentpage"), trackBundle.getString("prepage"), bundle);
    }

    public void putPageInfo(String page, String currentPage, String prePage, Bundle bundle) {
        if(bundle==null) {
            bundle = new Bundle();
        }
        bundle.putString("页面", page);
        bundle.putString("currentpage", currentPage);
        bundle.putString("prepage", prePage);
    }

    public void openYouHuiItem(YouHuiListModel model, Bundle bundle){

        if(!StringUtils.isBlankOrNull(model.getArticle_deepLink())) {
            if(handleDaduoScheme(model.getArticle_deepLink(), bundle)) {
                return;
            }
        }

        // 保存搜索关键字进行统计
        SearchUrlModel kwModel = (SearchUrlModel)bundle.getSerializable("search_key");
        if(kwModel!=null && bundle.getBoolean("is_search", false)) {
            HashMap<String, Object> click_track = JsonUtils.jsonToObjectMap(model.getClick_track());
            click_track.put("searchkeyword", kwModel.getName());
            click_track.put("searchaction", "点击搜索结果");
            model.setClick_track(JsonUtils.mapToJsonString(click_track));
        }

        BannerModel bannerModel = new BannerModel();
        bannerModel.setClick_track(model.getClick_track());
        bannerModel.setBanner_title(model.getArticle_title());
        bannerModel.setArticle_id(model.getArticle_id());
        bannerModel.setBanner_isv_code(model.getArticle_icode());
        if("1".equals(model.getAppcellredirecttype())) {
            AdCloseUtil.markClosed(this, "save_zdm_history", model.getArticle_id());
            bannerModel.setSub_type("web");
            bannerModel.setSub_value(model.getArticle_link());

            bundle.putSerializable("openTaoBaoModel",model);
            handleBannerClick(bannerModel, bundle);

        } else if("3".equals(model.getAppcellredirecttype())) { // 直接打开详情

            bannerModel.setSub_type("detail");
            bannerModel.setSub_value(model.getArticle_id());
            bundle.putString("pdd_pid", model.getPdd_pid());
            handleBannerClick(bannerModel, bundle);

        }

    }

    /**
     * 设置全屏
     */
    public void requestFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 公共参数及登录方式、网络类型 */
    public static JSONObject buildDeviceInfo(Context context) {
        try {
            HashMap<String, String> params = ApiRequest.buildBaseParams(context, (HashMap<String, String>) null);
            params.put("logintype", UserInfoModel.getLoginType(context));
            params.put("network", ApiRequest.getNetworkType(context));
            return JsonUtils.mapToJsonObject(params);
        } catch (Exception e) {
            return null;
        }
    }

    /** 当前前台任务是否为本应用 */
    private boolean isAppInForeground(Context context) {
        if (context != null) {
            try {
                String packageName = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningTasks(1).get(0).topActivity.getPackageName();
                return !TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /** 上报广告点击 */
    private void reportBannerClick(BannerModel model) {
        try {
            String url = ApiRequest.bannerClickMonitorUrl;
            final HashMap<String, String> params = new HashMap<>();
            if (!StringUtils.isBlankOrNull(model.getBanner_request())) {
                url = url + model.getBanner_request();
            } else {
                String article_id = model.getArticle_id();
                if (!TextUtils.isEmpty(article_id) && Integer.parseInt(article_id) > 0) {
                    params.put("article_id", article_id);
                }
            }
            if ("0".equals(JsonUtils.jsonToStringMap(model.getBanner_params()).get("banner_click_monitor"))) {
                return;
            }
            params.put("banner_params", model.getBanner_params());
            final String requestUrl = url;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = ApiRequest.buildBaseParams(BaseActivity.this, params);
                        NetUtil.getByActivity(ApiRequest.buildUrlWithParams(BaseActivity.this, requestUrl, map), (BaseActivity) null);
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /** 分享 */
    public void shareToPlatform(ShareModel model, SHARE_MEDIA media, String shareType) {
        ShareContent shareContent = model.getUmengShareContent(this, media);
        if (SHARE_MEDIA.WEIXIN == media && !StringUtils.isBlankOrNull(model.getMinAppName())) {
            new ShareAction(this).withMedia((UMMin) shareContent.mMedia).setPlatform(media).setCallback(shareListener).share();
            return;
        }
        if (SHARE_MEDIA.WEIXIN_CIRCLE == media && !"1".equals(shareType) && "2".equals(shareType)
                && DialogHelper.showCircleShareDialog(this, null, model)) {
            onShareResult(SHARE_MEDIA.WEIXIN_CIRCLE, true);
            return;
        }
        if (!StringUtils.isBlankOrNull(shareType) && "1".equals(shareType)) {
            new ShareAction(this).setPlatform(media).withMedia((UMImage) shareContent.mMedia).setCallback(shareListener)
                    .share();
        } else {
            new ShareAction(this).setPlatform(media).withText(shareContent.mText)
                    .withMedia((UMWeb) shareContent.mMedia).setCallback(shareListener).share();
        }
    }

    /** 检查应用使用情况权限，未授权时可弹框引导 */
    public boolean checkUsageAccess(boolean showDialog) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE))
                    .checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
            if (showDialog) {
                usageDialog = DialogHelper.createImageDialog(this, R.mipmap.tc_dddsq, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                            startActivityForResult(intent, REQUEST_USAGE_STATS);
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startPage(AppUseDataTipActivity.class);
                                }
                            }, 700L);
                        } catch (Exception e) {
                            showToast("您的手机不支持该权限");
                        }
                        usageDialog.dismiss();
                    }
                });
                usageDialog.show();
            }
        }
        return false;
    }


    /********************* 【屏蔽快速点击事件】 **************************/
    private long lastTouchTime = 0;
    public boolean touchLocked = false; //当前页面是否需要屏蔽用户点击

    protected boolean checkLoginAndProceed(int msgcode, Context context) {

        if(1==PreferenceUtils.getInt(this, "uer_login_flaSg", 0)) {
            return true;
        }
        else {
            startPageWithBundle(LoginActivity.class, null, msgcode);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        if(me.getAction()==MotionEvent.ACTION_DOWN) { // 按下操作
            if(isRapidTap()) { // 判断点击事件是否过快
                return true;
            }
            else if(touchLocked) { // 主动锁定页面
                return true;
            }
        }

        return super.dispatchTouchEvent(me);
    }

    /**
     * 判断点击事件是否过快
     */
    protected boolean isRapidTap() {
        boolean isRapid = false;
        long curTime = System.currentTimeMillis();
        long diffTime = curTime - lastTouchTime;
        if(0<diffTime && diffTime<400) {
            isRapid = true;
        }
        else {
            lastTouchTime = curTime;
        }
        return isRapid;
    }


    /**
     * 当前页面进入或再次显示时进行回调
     */
    public void onOpenPage(Activity v, @Nullable Bundle bundle, boolean initData) {

    }
    /**
     * 设置 API 21 以上的状态栏，hasStatusBar 为 true 时状态栏文字为深色
     */
    @SuppressLint("InlinedApi")
    protected void applyStatusBarMode(boolean hasStatusBar) {
        if(Build.VERSION.SDK_INT >= 21) {
            new StatusBarHelper(this).apply(hasStatusBar, this);

            View decorView = getWindow().getDecorView();
            int visibility;
            if(hasStatusBar) {
                visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//状态栏字体为深色
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            decorView.setSystemUiVisibility(visibility);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @TargetApi(19)
    protected void setTranslucentFlag(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }


    protected void handleMessage(Message msg) {
    }

    public void onShareResult(SHARE_MEDIA type, boolean isSucceed) {
    }

//******************** 活动展示方法 *******************************************************//

    public void showActionDialog(BannerModel bannerModel) {

        int screenWidth = ScreenUtil.getScreenWidth(this);
        int screenHeight= ScreenUtil.getScreenHeight(this);

        HashMap<String, String> paramsMap=JsonUtils.jsonToStringMap(bannerModel.getBanner_params());

        View customView = LayoutInflater.from(this).inflate(R.layout.page_holiday_action, null);

        if(actionDialog !=null) {
            actionDialog.setContentView(customView, new LinearLayout.LayoutParams(screenWidth, screenHeight));
        }
        else {
            if(paramsMap.containsKey("needBgTran")){
                actionDialog = new Dialog(this, R.style.rp_dialog_tran);
            }else{
                actionDialog = new Dialog(this, R.style.loading_dialog_tran);
            }
            actionDialog.setCanceledOnTouchOutside(false);
            actionDialog.setContentView(customView, new LinearLayout.LayoutParams(screenWidth, screenHeight));
            actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(actionWebView!=null) {
                        actionWebView = null;
                    }
                }
            });

            Window window = actionDialog.getWindow();

            if(!StringUtils.isBlankOrNull(bannerModel.getBanner_params()) && bannerModel.getBanner_params().contains("showType")){
                //设置窗口出现动画
                window.setWindowAnimations(getDialogAnimStyle(bannerModel.getBanner_params()));
            }
        }

        customView.findViewById(R.id.iv_action).setVisibility(View.GONE);

        customView.findViewById(R.id.iv_close).setVisibility(View.GONE); // 默认由H5控制

        actionWebView = (WebView) customView.findViewById(R.id.wv_action);
        actionWebView.setVisibility(View.VISIBLE);

        actionWebView.setBackgroundColor(0);
        actionWebView.getBackground().setAlpha(0);

        // 设置 JS Api
        actionWebView = WebViewUtil.initWebView(actionWebView,
                WebJsApiHandler.class, this);

        actionWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) { // 非 http 链接交给外部应用打开
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    catch (Exception e) {

                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                showToast("页面加载失败");
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
                // 从 assets/js 加载本地脚本
                if (url.startsWith("android://") && url.endsWith(".js")) {
                    InputStream stream = null;
                    try {
                        Uri uri = Uri.parse(url);
                        String[] paths = uri.getPath().split("/");
                        String jsName = paths[paths.length -1];
                        stream = getAssets().open("js/" + jsName);
                        return new WebResourceResponse("text/javascript", "UTF-8", stream);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

        });
        actionWebView.setWebChromeClient(new BridgeChromeClient());
        String openUrl = appendMobileInfo(this, bannerModel.getSub_value());

        if(!StringUtils.isBlankOrNull(openUrl)) {
            if(actionWebView!=null) {
                actionWebView.loadUrl(openUrl);
            }
        }

        try {
            if(!this.isFinishing()) {
                actionDialog.show();
            }
        }
        catch (Exception e) {
        }
    }

    public void hideActionDialog() {
        if(actionDialog !=null) {
            actionDialog.dismiss();
        }
    }

    private static int getDialogAnimStyle(String params){
        int showType=0;//默认第一种动画效果
        HashMap<String,String> map=JsonUtils.jsonToStringMap(params);
        if(map.size()>0){
            if(map.containsKey("showType")){
                try {
                    showType=Integer.parseInt(map.get("showType"));
                } catch (Exception e) {
                }
            }
        }

        int style[] = {
                R.style.dialogWindowAnim,
                R.style.dialogWindowAnim2
        };

        return style[showType>=style.length?1:showType];
    }

    private static String appendMobileInfo(Context context, String url) {
        if(url.contains("needMobileInfo=")) {
            url = ApiRequest.buildUrlWithParams(context, url, new HashMap<String, String>());
        }
        else if(url.contains("needUserToken=") && !url.contains("&usertoken=")) { // 需要携带用户信息
            if(!UserInfoModel.isLogin(context)) {
                context.startActivity(new Intent(context, LoginActivity.class));

                return null;
            }
            url = ApiRequest.buildUrlWithParams(context, url, new HashMap<String, String>());
        }
        return url;
    }

    private boolean loginState;

    public void resetAds() {
        for(ImageNetView iv : sideAdViews) {
            if(iv!=null) {
                iv.setVisibility(View.GONE);
            }
        }
        hideNewUserHb();
    }

    class BannerResponseCallback extends ResponseHandler {

        @Override
        public void parseExtraData(JSONObject json, Bundle bundle, int msgcode) {
            try {
                if (msgcode == REQUEST_HOME_AD) {
                    if (json != null && json.has("article_id")) {
                        bundle.putSerializable("data", JsonUtils.parseJsonObject(json, BannerModel.class));
                        bundle.putBoolean("requset_ok", true);
                    }
                }
                else if (msgcode == MSG_ACTION_504
                        || msgcode == MSG_ACTION_505
                        || msgcode == MSG_ACTION_506
                        || msgcode == MSG_ACTION_507
                        || msgcode == MSG_ACTION_508
                        || msgcode == MSG_ACTION_509) {
                    if (json != null) {
                        UserTaskModel model = JsonUtils.parseJsonObject(json, UserTaskModel.class);
                        if (model != null) {
                            bundle.putSerializable("UserTaskModle", model);
                            bundle.putBoolean("requset_ok", true);
                        }
                    }
                }
            } catch (Exception e) {
                bundle.putString("error_msg", "数据解析异常");
            }
        }
    }

}
