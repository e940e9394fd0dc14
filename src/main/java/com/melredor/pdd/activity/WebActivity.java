/*
 * Shows one web page in a WebView opened from an intent that carries an http or https URL, with a
 * title bar, pull-to-refresh, an overflow menu, fullscreen video and a JavaScript bridge. onCreate
 * checks the URL, builds the views and WebView clients, then loads the page, possibly after
 * sending the user to log in; each link click passes through shouldOverrideUrlLoading, which may
 * block it, hand it off or let the WebView follow it. Native code reaches the page in two ways:
 * lifecycle, download and game events are pushed by loading javascript URLs, and request results
 * go through the one-shot resultCallback in sendJsResult. Image input has two paths that share the
 * chooser dialog, cameraImagePath and onActivityResult: a pending web file input gets a Uri back,
 * otherwise the image is size-checked, compressed and returned to the page as Base64. The menu
 * popup is cached and rebuilt only after dismissMenu clears it.
 */
package com.melredor.pdd.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.FileInfoModel;
import com.melredor.pdd.bean.ShareModel;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.callback.ProgressCallback;
import com.melredor.pdd.download.DownloadManager;
import com.melredor.pdd.jsbridge.BridgeChromeClient;
import com.melredor.pdd.jsbridge.JsCallback;
import com.melredor.pdd.jsbridge.WebJsApiHandler;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.qrcode.QrCodeDecoder;
import com.melredor.pdd.util.Base64Util;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.FileUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.WebViewUtil;
import com.melredor.pdd.view.GetTopWebView;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class WebActivity extends SwipeBackActivity implements ProgressCallback, SuperSwipeRefreshLayout.OnSwipeRefreshListener {
    /**
     * Message and request codes share one integer space with REQUEST_LOGIN (3). handleMessage's
     * switch handles what 1 (the bitmap posted by downloadBitmap) and MSG_LOGIN; MSG_DOWNLOAD is
     * the reply id given to the ad request and is left to the superclass handler.
     */
    private static final int MSG_LOGIN = 4;
    private static final int REQUEST_USER_TOKEN = 6;
    private static final int REQUEST_PICK_IMAGE = 7;
    private static final int REQUEST_CAPTURE_IMAGE = 8;
    private static final int MSG_DOWNLOAD = 9;
    public static String CLASS_NAME = WebActivity.class.getName();
    public static final int REQUEST_LOGIN = 3;
    /**
     * Set by parseFromPushFlag; when true and this activity is the task root, leaving the page
     * calls goHome instead of finish, so the user is not dropped out of the app.
     */
    private boolean launchedFromPush = false;
    private final int pageType = 1;
    private String url = null;
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private ImageView backButton;
    private ImageView finishButton;
    private ImageView moreButton;
    private TextView titleView;
    private RelativeLayout progressLayout;
    private View headView;
    private ProgressBar progressBar;
    private View errorPage;
    private Button retryButton;
    private PopupWindow menuPopup;
    private Dialog shareDialog;
    /**
     * Recomputed by updateShareFlag on launch and on every http or https navigation;
     * onPageFinished and createMenuPopup read it.
     */
    private boolean shareEnabled = false;
    /**
     * One-shot reply channel to the page: sendJsResult sends at most one result through it and
     * then clears it, so a result produced while it is null is dropped.
     */
    public JsCallback resultCallback;
    private Dialog imageChooserDialog;
    /**
     * Absolute path of the file the camera was asked to write. It stays blank when the camera was
     * started without an output file, and onActivityResult uses that to choose between the
     * thumbnail and the full file.
     */
    private String cameraImagePath;
    /**
     * Only one of the two web file-input callbacks is live at a time, chosen by
     * useMultiFileCallback; fileChooserPending marks that the next pick or capture result belongs
     * to that callback rather than to the Base64 image path.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;
    private boolean fileChooserPending;
    private boolean useMultiFileCallback;
    /**
     * Fullscreen video state: customView is non-null exactly while the overlay container is
     * attached, and customViewCallback must be answered when it is removed.
     */
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Shared fill-parent layout params reused for both the video view and its overlay container.
     */
    protected static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Read from the "isPddUrl" extra; when true, onPause finishes the activity, so the page does
     * not survive being covered.
     */
    private boolean finishOnPause = false;

    /**
     * Created in initDownloadManager after the first load starts; downloadFileFromUrl and
     * startFileDownload do nothing while it is null.
     */
    private DownloadManager fileDownloadManager = null;
    private NetworkRequest downloadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_web);
        setStatusBarViews(findViewById(R.id.include_detail_head), findViewById(R.id.rl_head_content));
        // pageArgs is inherited; updateShareFlag and the pause/resume analytics read it later, so
        // it must be set before them.
        pageArgs = getIntent().getExtras();
        if (pageArgs != null) {
            // A push banner payload short-circuits the page: it is parsed into a BannerModel,
            // passed to handleBanner, and the activity finishes without loading anything. If the
            // JSON fails to parse, the error is logged and the normal URL path runs instead.
            if (!StringUtils.isBlankOrNull(pageArgs.getString("pushBannerModle"))) {
                try {
                    JSONObject jsonObj = new JSONObject(pageArgs.getString("pushBannerModle"));
                    BannerModel bannerModle = JsonUtils.parseJsonObject(jsonObj, BannerModel.class);
                    handleBanner(bannerModle);
                    finish();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            url = pageArgs.getString("webview_url");
            String isPush = pageArgs.getString("is_push");
            finishOnPause = pageArgs.getBoolean("isPddUrl", false);
            // Only http and https URLs are accepted; a missing URL or any other scheme finishes
            // the activity before any view is bound.
            if (url == null || !(url.startsWith("http:") || url.startsWith("https:"))) {
                finish();
                return;
            }
            // These two flags must be set before initViews and loadPage, because the WebView
            // clients and back buttons read them; initViews in turn must run before the nav check
            // below, which uses headView and progressBar.
            updateShareFlag(url);
            parseFromPushFlag(isPush);
            initViews();
            // A URL containing web_has_nav=0 hides the title bar and the load progress bar and
            // sets the inherited headAdShown flag.
            if (url.contains("web_has_nav=0")) {
                headView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                headAdShown = true;
            } else {
                setStatusBarViews(findViewById(R.id.include_detail_head), findViewById(R.id.rl_head_content));
            }
            // The page load starts before the download manager exists, so a script that asks for a
            // download very early finds fileDownloadManager null and is ignored.
            loadPage();
            initDownloadManager();
        } else {
            showToast(getString(R.string.E_MSG_05));
        }
    }

    private void initDownloadManager() {
        fileDownloadManager = DownloadManager.getInstance(this, this);
        fileDownloadManager.setProgressCallback(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Case 1 receives the image fetched by downloadBitmap, tries to read a QR code from it and
        // opens whatever URL the decoder returns; MSG_LOGIN opens the login page with
        // REQUEST_LOGIN so onActivityResult can report the outcome to the page.
        super.handleMessage(msg);
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
                Bitmap bmp = (Bitmap) msg.obj;
                String url = QrCodeDecoder.decodeQrCode(bmp);
                openUrl(url, null);
                break;
            case MSG_LOGIN:
                startPageWithBundle(LoginActivity.class, null, REQUEST_LOGIN);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (webView != null) {
            // Each lifecycle step is announced to the page by loading a javascript URL that calls
            // a global function such as activityOnStart, which the page is expected to define.
            webView.loadUrl("JavaScript:activityOnStart()");
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Head views are bound first, because the WebView clients set up below show and hide
        // finishButton and write to titleView.
        bindHeadViews();
        progressBar = (ProgressBar) findViewById(R.id.pb_web_load);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnSwipeRefreshListener(this);
        SlidingMenuHelper.getInstance().configureRefreshLayout(swipeRefreshLayout);
        // The web view is a GetTopWebView, which the cast on the line after the long-click
        // listener relies on.
        webView = (GetTopWebView) findViewById(R.id.webview);
        // Long-pressing an image fetches it on a background thread and looks for a QR code in it;
        // returning true consumes the press, while false for any other target keeps the WebView's
        // default long-press behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {// 长按图片：识别图中二维码
                WebView.HitTestResult hit = ((WebView) v).getHitTestResult();
                if (hit != null && (hit.getType() == WebView.HitTestResult.IMAGE_TYPE || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    downloadBitmap(hit.getExtra());
                    return true;
                }
                return false;
            }
        });

        ((GetTopWebView) webView).setSwipeRefreshLayout(swipeRefreshLayout);
        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progressBar);
        progressLayout.setVisibility(View.GONE);
        errorPage = findViewById(R.id.include_net_error_page);
        retryButton = (Button) findViewById(R.id.bt_try_again);
        // Retry hides the error page and calls loadPage again, which shows the error page once
        // more if the device is still offline.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    errorPage.setVisibility(View.GONE);
                    loadPage();
                }
            }
        });
        // setupWebView replaces webView with the object returned by WebViewUtil.initWebView and
        // installs both clients; the ad request that follows reads only the url field.
        setupWebView();
        showAdBanner();
    }

    @Override
    public void onPullRefresh() {
        // The menu is closed at once, but the spinner is stopped and the page reloaded only 2000
        // ms after the pull; finishButton is hidden again after the reload call.
        DialogHelper.dismissPopupSafely(menuPopup);
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    if (webView != null) {
                        webView.reload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finishButton.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

    /**
     * Builds the ad list request for this page: the page URL is percent-encoded as ad_web so its
     * ':', '/', '?' and '&' cannot break the outer query. Any exception, including an encoding
     * failure, leaves the result null.
     */
    private String buildAdUrl() {
        String adRequestUrl = null;
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("identifier", "webpagead");
            params.put("ad_web", URLEncoder.encode(url, "UTF-8"));
            adRequestUrl = ApiRequest.buildUrlWithParams(this, ApiRequest.appBannerListUrl, params);
        } catch (Exception ignore) {

        }
        return adRequestUrl;
    }

    private void showAdBanner() {
        // This local url is the ad request URL and shadows the page URL field.
        String url = buildAdUrl();
        if (url != null) {
            // The reply is posted to the inherited messageHandler with what MSG_DOWNLOAD; the
            // request URL is also used as the cache key, so each page URL has its own cache entry.
            downloadTask = new DownloadTask(this, url, messageHandler, MSG_DOWNLOAD);
            downloadTask.setCache(new EmptyActivityCallback());
            downloadTask.setCacheKey(url);
            downloadTask.setCacheId(300);
            downloadTask.setForceRefresh(false);
            downloadTask.start2();
        }
    }

    /**
     * Response handler whose parseExtraData ignores its input; it is passed to setCache on the ad
     * request.
     */
    class EmptyActivityCallback extends ResponseHandler {

        @Override
        public void parseExtraData(JSONObject jsonExtraObj, Bundle data, int requestCode) {

        }
    }

    /**
     * Adds nothing to NetworkRequest; its constructor only passes the activity, URL, handler and
     * message id through.
     */
    class DownloadTask extends NetworkRequest {

        public DownloadTask(BaseActivity activity, String url, Handler fragmentMessageHandler, int msgId) {
            super(activity, url, fragmentMessageHandler, msgId);
        }
    }

    /**
     * 配置web
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // WebViewUtil.initWebView may return a different WebView object, so the result is stored
        // back into the field before the clients are attached to it.
        webView = WebViewUtil.initWebView(webView, WebJsApiHandler.class, this);
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.e("LoadUrl_OverrideUrl", url);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // With preLoad false a matching detail link is only blocked; the activity
                    // stays on the current page.
                    if (handleMelredorUrl(url, false)) {
                        return true;
                    }
                    if (handleSpecialUrl(url)) {
                        return true;
                    }
                    updateShareFlag(url);
                    finishButton.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("LoadUrl_onPageStarted", url);
            }

            /**
             * 页面加载结束
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides both progress indicators when a page finishes; if the device is offline it
                // also shows the error page. When sharing is off, the cached menu is dropped so
                // the next showMenu rebuilds it without the share items.
                super.onPageFinished(view, url);
                Log.e("LoadUrl_onPageFinished", url);
                progressLayout.setVisibility(View.GONE);
                if (!isNetworkConnected()) {
                    errorPage.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
                if (!shareEnabled) {
                    dismissMenu();
                }
            }

            /**
             * 页面加载出错
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error shows the error page over the web view and a toast; the
                // page stays hidden until retry.
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorPage.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showToast("网页加载失败");
            }

            /**
             * ssl 错误处理
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load; the user is not asked, and
                // onReceivedError is not called for it.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.startsWith("android://") && url.endsWith(".js")) {
                    try {
                        String[] segments = Uri.parse(url).getPath().split("/");
                        String filename = segments[segments.length - 1];
                        InputStream inputStream = getAssets().open("js/" + filename);
                        return new WebResourceResponse("text/javascript", "UTF-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        webView.setWebViewClient(webViewClient);
        webChromeClient = new BridgeChromeClient() {
            /**
             * 设置标题
             */
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The title bar shows whatever title the page reports, and the centre loading
                // layout is hidden at that point.
                progressLayout.setVisibility(View.GONE);
                titleView.setText(s);
            }

            /**
             * js alert
             */
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            /**
             * 加载进度条
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if it was hidden and
                // updates its position, so a new navigation brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);

            }

            /**
             * 选择图片
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // These three overloads carry no @Override: older WebView versions look them up by
                // signature to open a file input. Each forwards the single-Uri callback to the
                // activity and ignores the accept type and capture hint.
                if (uploadMsg == null) {
                    return;
                }
                WebActivity.this.openFileChooser(uploadMsg);
            }

            /**
             * 选择图片
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (uploadMsg == null) {
                    return;
                }
                WebActivity.this.openFileChooser(uploadMsg);
            }

            /**
             * 选择图片
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (uploadMsg == null) {
                    return;
                }
                WebActivity.this.openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The chooser params (accept types, multiple selection) are ignored. Returning
                // true tells the WebView this activity will answer filePathCallback, which
                // handleFileChooserResult or the dialog's cancel listener does.
                openMultiFileChooser(filePathCallback);
                return true;
            }

            @Override
            public View getVideoLoadingProgressView() {
                // The WebView shows this empty fill-parent frame while a video is loading.
                FrameLayout frameLayout = new FrameLayout(WebActivity.this);
                frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Stores the callback, switches to single-Uri mode and marks a pick as pending, so the next
     * gallery or camera result goes to handleFileChooserResult instead of the Base64 path.
     */
    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (uploadMsg == null) {
            return;
        }
        filePathCallback = uploadMsg;
        useMultiFileCallback = false;
        fileChooserPending = true;
        showChooserDialog();
    }

    /**
     * Same as openFileChooser but for the array callback; useMultiFileCallback decides which
     * callback handleFileChooserResult answers.
     */
    private void openMultiFileChooser(ValueCallback<Uri[]> callback) {
        if (callback == null) {
            return;
        }

        filePathsCallback = callback;
        useMultiFileCallback = true;
        fileChooserPending = true;
        showChooserDialog();
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The overlay is added to the window's content frame, on top of the whole layout including
        // the title bar, not inside the web view's parent.
        FrameLayout rootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

        // The black TouchBlockLayout swallows touches its children do not use, so the page
        // underneath cannot be tapped while the video shows.
        customViewContainer = new TouchBlockLayout(this);
        customViewContainer.addView(view, MATCH_PARENT_PARAMS);

        // Back arrow over the video: 40 dp square, 20 dp from the top-left corner, sizes converted
        // with AppUtils.dpToPx; tapping it leaves fullscreen the same way the back key does.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.head_arrow_back_gray);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCustomView();
            }
        });
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.setMargins(AppUtils.dpToPx(this, 20.0F), AppUtils.dpToPx(this, 20.0F), 0, 0);
        frameLayoutParams.width = AppUtils.dpToPx(this, 40.0F);
        frameLayoutParams.height = AppUtils.dpToPx(this, 40.0F);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        customViewContainer.addView(imageView, frameLayoutParams);

        rootView.addView(customViewContainer, MATCH_PARENT_PARAMS);
        customView = view;
        // Passing false sets FLAG_FULLSCREEN on the window (see setFullScreen), hiding the status
        // bar while the video shows.
        setFullScreen(false);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        // Passing true clears FLAG_FULLSCREEN before the overlay is removed and the WebView is
        // told the custom view is gone.
        setFullScreen(true);
        FrameLayout rootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        // The callback saved in showCustomView is answered here so the WebView leaves its
        // fullscreen video mode.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void setFullScreen(boolean enabled) {
        // setFlags changes only the bits in the mask, here FLAG_FULLSCREEN: true writes 0 and
        // clears it, false writes the flag and sets it; no other window flag is touched.
        int bits = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 绑定头视图
     */
    private void bindHeadViews() {
        headView = findViewById(R.id.include_detail_head);
        titleView = (TextView) findViewById(R.id.tv_title_recent);
        backButton = (ImageView) findViewById(R.id.iv_quan_head_back);
        finishButton = (ImageView) findViewById(R.id.iv_quan_head_finish);
        moreButton = (ImageView) findViewById(R.id.iv_web_more_action);
        // Back goes through page history first; with no history it either goes home (opened from a
        // push and this is the task root) or finishes. With webView null nothing happens.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else if (launchedFromPush && isTaskRoot()) {
                        goHome(null);
                    } else {
                        finish();
                    }
                }
            }
        });
        // Leaves the page regardless of its history, using the same push and task-root rule as the
        // back button.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (launchedFromPush && isTaskRoot()) {
                    goHome(null);
                } else {
                    finish();
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes a fullscreen video, then walks page history, then goes home or
        // finishes. It is always reported as handled, even when webView is null; other keys return
        // false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (customView != null) {
                    hideCustomView();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else if (launchedFromPush && isTaskRoot()) {
                    goHome(null);
                } else {
                    finish();
                }
            }
            return true;
        }
        return false;
    }

    private void parseFromPushFlag(String flag) {
        // Any non-blank is_push value counts as launched from a push, so "0" or "false" also set
        // the flag; only null or blank clears it.
        if (StringUtils.isBlankOrNull(flag)) {
            launchedFromPush = false;
        } else {
            launchedFromPush = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page name comes from the "currentpage" extra, falling back to the class's
        // simple name; onResume uses the same rule so start and end events pair up.
        if (pageArgs != null) {
            MobclickAgent.onPageEnd(pageArgs.getString("currentpage", getClass().getSimpleName()));
        } else {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
        // finish is only requested here, so the page is still told about the pause on the
        // following lines.
        if (finishOnPause) {
            finish();
        }
        if (webView != null) {
            webView.loadUrl("JavaScript:activityOnPause()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageArgs != null) {
            MobclickAgent.onPageStart(pageArgs.getString("currentpage", getClass().getSimpleName()));
        } else {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
        if (webView != null) {
            webView.loadUrl("JavaScript:activityOnResume()");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.loadUrl("JavaScript:activityOnStop()");
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is paused and destroyed before super.onDestroy and the field is nulled, so
        // the lifecycle notifications and callbacks that check webView do nothing afterwards.
        if (webView != null) {
            webView.onPause();
            webView.destroy();
            webView = null;
        }
        DialogHelper.dismissDialogSafely(imageChooserDialog);
        DialogHelper.dismissPopupSafely(menuPopup);
        DialogHelper.dismissDialogSafely(shareDialog);
        System.gc();
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    public void onProgress(int current, int max) {
        try {
            // Progress is pushed to the page as fileDownloading(current,max); once current reaches
            // max the APK at the path of the model stored by startFileDownload is installed. For
            // example (512, 1024) only updates the page, while (1024, 1024) also starts the
            // install. Any exception from the script call or the install is swallowed.
            webView.loadUrl("JavaScript:fileDownloading(" + current + "," + max + ")");
            if (current >= max) {
                FileUtils.installApk(finmodel.getFilePath(), this);
            }
        } catch (Exception e) {

        }

    }

    /**
     * With no params a default model is built from the page title (or a fixed default text) and
     * the URL the activity was opened with, not the current page's URL. With JSON params the "url"
     * key is required; null is returned when it is missing or a read throws JSONException, and a
     * missing or blank "img" falls back to the local share icon.
     */
    private ShareModel buildShareModel(String webParams) {
        ShareModel model = new ShareModel();
        if (StringUtils.isBlankOrNull(webParams)) {
            String shareText = StringUtils.isBlankOrNull(webView.getTitle()) ? "优惠尽在大多多" : webView.getTitle();
            String shareUrl = url;
            model.setTitle(getString(R.string.app_name));
            model.setText(shareText);
            model.setUrl(shareUrl);
            model.setLocalImg(R.mipmap.ijk);
            return model;
        }
        try {
            JSONObject jsonObject = new JSONObject(webParams);
            if (jsonObject.has("url")) {
                model.setUrl(jsonObject.getString("url"));
                if (jsonObject.has("text")) {
                    model.setText(jsonObject.getString("text"));
                } else {
                    model.setText(jsonObject.getString("优惠尽在大多多"));
                }
                if (jsonObject.has("title")) {
                    model.setTitle(jsonObject.getString("title"));
                } else {
                    model.setTitle(getString(R.string.app_name));
                }
                if (!jsonObject.has("img") || StringUtils.isBlankOrNull(jsonObject.getString("img"))) {
                    model.setLocalImg(R.mipmap.share_icon);
                } else {
                    model.setImg(jsonObject.getString("img"));
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return model;
    }

    /**
     * The image is fetched on a new thread and the result, which may be null, is posted as what 1,
     * so QR decoding and opening the URL run in handleMessage on the handler's thread.
     */
    private void downloadBitmap(final String url) {
        if (StringUtils.isBlankOrNull(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = AppUtils.downloadBitmap(url);
                messageHandler.sendMessage(messageHandler.obtainMessage(1, bitmap));
            }
        }).start();
    }

    /**
     * 显示与屏幕同宽的dialog
     */
    private void showFullWidthDialog(Dialog dialog, Activity activity) {
        // The dialog window's width is set to the full screen width before show is called.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtil.getScreenWidth(activity);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * 显示分享对话框
     */
    public void showShareDialog(ShareModel model) {
        // Any open share dialog is dismissed first so only one exists; if createShareDialog
        // returns null nothing is shown and the field keeps that null.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        shareDialog = DialogHelper.createShareDialog(this, model, "");
        if (shareDialog == null) {
            return;
        }
        showFullWidthDialog(shareDialog, this);
    }

    public void showChooserDialog() {
        // Position 0 opens the gallery and 1 the camera. Picking an item calls dismiss, which does
        // not fire the cancel listener, so fileChooserPending stays set until onActivityResult.
        String[] choices = {"打开图库", "打开相机"};
        imageChooserDialog = new AlertDialog.Builder(this).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int pos) {
                dialogInterface.dismiss();
                onChooserItemSelected(pos);
            }
        }).create();
        imageChooserDialog.setCanceledOnTouchOutside(true);
        // Cancelling by a touch outside or the back key while a web file input is pending answers
        // it with nothing: the cleared camera path makes getCapturedImageUri return null, so the
        // page gets a null Uri or an empty array instead of waiting.
        imageChooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (fileChooserPending) {
                    fileChooserPending = false;
                    cameraImagePath = null;
                    handleFileChooserResult(REQUEST_CAPTURE_IMAGE, null);
                }
            }
        });
        imageChooserDialog.show();
    }

    public void openGallery() {
        // createGalleryIntent both builds and starts the picker; its returned intent is not used
        // here.
        createGalleryIntent();
    }

    private void onChooserItemSelected(int item) {
        switch (item) {
            // 图库
            case 0:
                openGallery();
                break;
            // 打开相机
            case 1:
                launchCamera();
                break;
        }
    }

    /**
     * Besides building the intent, this starts it with REQUEST_PICK_IMAGE, so every caller
     * launches the picker. Before KitKat ACTION_GET_CONTENT is used, otherwise
     * ACTION_OPEN_DOCUMENT.
     */
    private Intent createGalleryIntent() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code: login success sends user info to the page, a token
        // login success retries loadPage, and picks or captures go either to the pending web file
        // input or to the Base64 path. Result codes other than OK and CANCELED are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN:
                    sendUserInfo();
                    break;

                case REQUEST_USER_TOKEN:
                    loadPage();
                    break;

                case REQUEST_PICK_IMAGE:
                    if (fileChooserPending) {
                        fileChooserPending = false;
                        handleFileChooserResult(requestCode, data);
                    } else {
                        handleGalleryResult(data);
                    }
                    break;

                case REQUEST_CAPTURE_IMAGE:
                    // The camera path is cleared only after handleFileChooserResult, because
                    // getCapturedImageUri reads it to find the file the camera wrote.
                    if (fileChooserPending) {
                        fileChooserPending = false;
                        handleFileChooserResult(requestCode, data);
                        cameraImagePath = null;
                    } else {
                        // A blank path means the camera was started without an output file, so
                        // only the small thumbnail in the result extras is available.
                        if (StringUtils.isBlankOrNull(cameraImagePath)) {
                            handleCameraThumbnail(data);
                        } else {
                            processCapturedImage();
                        }
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_LOGIN:
                    // A cancelled login is reported to the waiting page as state -1.
                    sendJsResult(-1, "登录取消", new JSONObject());
                    break;

                case REQUEST_USER_TOKEN:
                    // A page that needs a user token cannot load without login, so cancelling the
                    // login closes it.
                    finish();
                    break;

                case REQUEST_PICK_IMAGE:
                case REQUEST_CAPTURE_IMAGE:
                    // Cancelling a pick or capture clears the camera path and, if a web file input
                    // is waiting, answers it with an empty result.
                    cameraImagePath = null;
                    if (fileChooserPending) {
                        fileChooserPending = false;
                        handleFileChooserResult(requestCode, null);
                    }
                    break;
            }
        }
    }

    private void handleFileChooserResult(int requestCode, Intent data) {
        // In single mode the page gets the picked Uri, else the captured file's Uri, else null. In
        // multi mode it gets a one-element array or an empty array. The answered callback is
        // nulled, so a second call for the same request returns early.
        if (!useMultiFileCallback) {
            if (filePathCallback == null) {
                return;
            }
            Uri uri = null;
            if (data == null) {
                uri = null;
            } else {
                uri = data.getData();
            }
            if (uri == null) {
                uri = getCapturedImageUri(requestCode);
            }
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        } else {
            if (filePathsCallback == null) {
                return;
            }
            Uri uri = null;
            if (data == null) {
                uri = null;
            } else {
                uri = data.getData();
            }
            if (uri != null) {
                filePathsCallback.onReceiveValue(new Uri[]{uri});
            } else {
                uri = getCapturedImageUri(requestCode);
                if (uri == null) {
                   filePathsCallback.onReceiveValue(new Uri[]{});
                } else {
                    filePathsCallback.onReceiveValue(new Uri[]{uri});
                }
            }
            filePathsCallback = null;
        }
    }

    private Uri getCapturedImageUri(int requestCode) {
        // Only capture requests with a recorded path and an existing file yield a Uri; the media
        // scanner broadcast makes the new photo appear in the gallery. Gallery picks and missing
        // files return null.
        if (REQUEST_CAPTURE_IMAGE == requestCode && !StringUtils.isBlankOrNull(cameraImagePath)) {
            File capturedFile = new File(cameraImagePath);
            if (capturedFile.exists()) {
                Uri capturedImageUri = Uri.fromFile(capturedFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, capturedImageUri));
                return capturedImageUri;
            }
        }
        return null;
    }

    private void handleGalleryResult(Intent data) {
        // data is read without a null check, since only a RESULT_OK pick reaches here. A null Uri
        // or a failed path lookup is reported to the page as state -1.
        Uri uri = data.getData();
        if (uri != null) {
            try {
                String path = FileUtils.getPathFromUri(this, uri);
                checkImageSize(path);

            } catch (Exception e) {
                sendJsResult(-1, "图片转换失败", new JSONObject());
            }
        } else {
            sendJsResult(-1, "Uri为空", new JSONObject());
        }
    }

    private void checkImageSize(String path) {
        if (StringUtils.isBlankOrNull(path)) {
            sendJsResult(-1, "图片路径转获取失败", new JSONObject());
            return;
        }
        File imageFile = new File(path);
        // Integer division rounds down to whole MiB, so the limit allows files under 11 MiB:
        // 11,000,000 bytes gives 10 and passes, while 11,534,336 bytes gives 11 and is rejected.
        long size = imageFile.length() / (1024 * 1024);
        if (size > 10) {
            sendJsResult(-1, "亲，你选择的图片太大了，我承受不起。", new JSONObject());
            return;
        }
        compressImage(path);
    }

    private void compressImage(final String imagePath) {
        try {
            // Luban compresses the file and reports through the listener; a successful result is
            // Base64-encoded and sent to the page, and every failure path, including an exception
            // thrown while starting, reports state -1 with the exception message.
            Luban.with(this).load(new File(imagePath)).setCompressListener(new OnCompressListener() {

                @Override
                public void onSuccess(File file) {
                    try {
                        sendImageResult(Base64Util.encodeFileToBase64(file));
                    } catch (Exception e) {
                        sendJsResult(-1, "图片压缩失败" + e.getMessage(), new JSONObject());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    sendJsResult(-1, "图片压缩失败" + e.getMessage(), new JSONObject());
                }

                @Override
                public void onStart() {

                }
            }).launch();
        } catch (Exception e) {
            sendJsResult(-1, "图片压缩失败" + e.getMessage(), new JSONObject());
        }
    }

    private void sendImageResult(String imageStreamStr) throws UnsupportedEncodingException, JSONException {
        if (StringUtils.isBlankOrNull(imageStreamStr)) {
            sendJsResult(-1, "图片流转换失败", new JSONObject());
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The Base64 text is URL-encoded before being put into the JSON, so '+', '/' and '='
        // become percent escapes. The camera path is cleared only after a successful send.
        jsonObject.put("fileInfo", URLEncoder.encode(imageStreamStr, "UTF-8"));
        sendJsResult(0, "ok", jsonObject);
        cameraImagePath = null;
    }

    private void launchCamera() {
        // With external storage mounted the photo goes to a DCIM/browser-photos file named by the
        // current milliseconds. Otherwise no path is set, and onActivityResult relies on
        // cameraImagePath being blank to read the thumbnail instead.
        if (AppUtils.isExternalStorageMounted()) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File imageDir = new File(dir.getAbsolutePath() + File.separator + "browser-photos");
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            cameraImagePath = imageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            launchCameraWithOutput();
        } else {
            launchSystemCamera();
        }
    }

    private void launchSystemCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE_IMAGE);
    }

    private void handleCameraThumbnail(Intent data) {
        try {
            // ACTION_IMAGE_CAPTURE without an output file returns a small Bitmap in the "data"
            // extra; missing extras or a failed conversion end in an exception that is sent to the
            // page as state -1.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            String stream = StringUtils.bitmapToBase64(photo);
            sendImageResult(stream);
        } catch (Exception e) {
            sendJsResult(-1, "图片流转换失败" + e.getMessage(), new JSONObject());
        }
    }

    private void launchCameraWithOutput() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is told to write the full-size photo to cameraImagePath, which
        // processCapturedImage later size-checks and compresses.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    private Intent createChooserIntent() {
        // Combines gallery and camera as initial choices with a generic any-file picker as the
        // main intent. Building it has side effects: createGalleryIntent starts the gallery and
        // createCameraIntent sets cameraImagePath.
        final Intent extraIntent = new Intent(Intent.ACTION_GET_CONTENT);
        extraIntent.addCategory(Intent.CATEGORY_OPENABLE);
        extraIntent.setType("*/*");
        Intent chooserIntent = createChooser(createGalleryIntent(), createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, extraIntent);
        return chooserIntent;
    }

    private Intent createChooser(Intent... intents) {
        // The varargs array is passed as EXTRA_INITIAL_INTENTS, so the intents appear as extra
        // choices beside the chooser's main EXTRA_INTENT.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooserIntent;
    }

    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Same folder and file naming as launchCamera, but without checking that external storage
        // is mounted.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File imageDir = new File(dir.getAbsolutePath() + File.separator + "browser-photos");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        cameraImagePath = imageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        return intent;
    }

    private void processCapturedImage() {
        // The camera wrote the full-size photo to the recorded path, so it goes through the same
        // size check and compression as a gallery pick.
        checkImageSize(cameraImagePath);
    }

    private void loadPage() {
        // Always loads the URL the activity was opened with; it runs from onCreate, from retry and
        // after a token login, and offline it only shows the error page.
        if (isNetworkConnected()) {
            this.loadUrlWithParams(url);
        } else {
            showToast(getString(R.string.not_network));
            progressLayout.setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
        }
    }

    private void loadUrlWithParams(String url) {
        // A detail link here finishes the activity, since preLoad is true. needMobileInfo= is
        // checked first, so a URL with both markers skips the login check. A needUserToken= URL
        // without &usertoken= first needs a logged-in user; otherwise login starts with
        // REQUEST_USER_TOKEN and onActivityResult either reloads or finishes.
        if (handleMelredorUrl(url, true)) {
            return;
        }
        if (url.contains("needMobileInfo=")) {
            url = ApiRequest.buildUrlWithFragment(this, url);
        } else if (url.contains("needUserToken=") && !url.contains("&usertoken=")) {
            if (!UserInfoModel.isLogin(this)) {
                startPageWithBundle(LoginActivity.class, null, REQUEST_USER_TOKEN);
                return;
            }
            url = ApiRequest.buildUrlWithFragment(this,url);
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    // 站内详情页（路径后为数字id）不在此页打开
    private boolean handleMelredorUrl(String url, boolean preLoad) {
        // Swipe-back is switched on or off on every call, even when the method returns false, so
        // each followed link resets it from its own forbitswipeback=1 marker.
        if (url.contains("forbitswipeback=1")) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        String[] dtFilters = null;
        if (url.startsWith("http://")) {
            dtFilters = new String[]{"http://m.deals.example/mzdm/", "http://m.deals.example/mquan/",
                    "http://www.deals.example/zhidemai/", "http://www.deals.example/quan/",
                    "http://www.deals.example/news/", "http://www.deals.example/gonggao/",
                    "http://www.deals.example/t/forum/", "http://m.deals.example/t/forum/",
                    "http://www.deals.example/t/forum/luntandetail.aspx?sysno=",
                    "http://m.deals.example/t/forum/luntandetail.aspx?sysno=",
                    "http://www.deals.example/t/luntan/luntandetail.aspx?sysno=",
                    "http://m.deals.example/t/luntan/luntandetail.aspx?sysno="};
        } else {
            dtFilters = new String[]{"https://m.deals.example/mquan/", "https://m.deals.example/mzdm/",
                    "https://www.deals.example/zhidemai/", "https://www.deals.example/quan/",
                    "https://www.deals.example/news/", "https://www.deals.example/gonggao/",
                    "https://www.deals.example/t/forum/", "https://www.deals.example/t/forum/luntandetail.aspx?sysno=",
                    "https://m.deals.example/t/forum/luntandetail.aspx?sysno=",
                    "https://www.deals.example/t/luntan/luntandetail.aspx?sysno=",
                    "https://m.deals.example/t/luntan/luntandetail.aspx?sysno="};
        }
        // A prefix matches only when the text after it, up to its first '.', is a positive integer
        // without a leading zero: "12345.html" yields "12345" and matches, while "list.html" and
        // "0123.html" do not, and ".html" leaves a blank first part. When a shorter prefix matches
        // but is followed by a page name, the loop goes on, so a longer prefix ending in an id
        // parameter can still match, e.g. with remainder "5".
        for (String item : dtFilters) {
            if (url.startsWith(item)) {
                String extraData = url.substring(item.length());
                if (StringUtils.isBlankOrNull(extraData)) {
                    continue;
                }
                String[] extraDataParams = extraData.split("\\.");
                if (StringUtils.isBlankOrNull(extraDataParams[0])) {
                    continue;
                }
                if (StringUtils.matchesRegex(extraDataParams[0], "^[1-9]\\d*$")) {
                    if (preLoad) {
                        finish();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private void updateShareFlag(String url) {
        // "hasShare" anywhere in the URL turns sharing on; otherwise the launch extra isNeedShare
        // decides, also for later navigations. pageArgs is non-null here because both callers run
        // only after onCreate found extras.
        shareEnabled = false;
        if (url.contains("hasShare")) {
            shareEnabled = true;
        } else {
            boolean isNeedShare = pageArgs.getBoolean("isNeedShare", false);
            shareEnabled = isNeedShare;
        }
    }

    @Override
    public void onShareResult(SHARE_MEDIA platform, boolean result) {
        // Success is reported with the platform's enum name, failure with state -1, both through
        // the one-shot callback, so the result is dropped if no page request is waiting.
        super.onShareResult(platform, result);
        JSONObject jsonObject = new JSONObject();
        if (result) {
            try {
                jsonObject.put("platform", platform.name());
                sendJsResult(0, "ok", jsonObject);
            } catch (Exception e) {
                sendJsResult(-1, "error", jsonObject);
            }
        } else {
            sendJsResult(-1, "error", jsonObject);
        }
    }

    private void sendUserInfo() {
        // buildDeviceInfo is inherited; its JSON is sent to the page after a successful login.
        JSONObject currentUserToken = buildDeviceInfo(this);
        if (currentUserToken != null) {
            sendJsResult(0, "ok", currentUserToken);
        } else {
            sendJsResult(0, "error", new JSONObject());
        }
    }

    private void sendJsResult(int state, String desc, JSONObject data) {
        // Wraps state, description and data with WebJsApiHandler.getJSONObject, then clears the
        // callback so each page request gets at most one reply.
        if (resultCallback == null) {
            return;
        }
        JSONObject currentUserToken = WebJsApiHandler.getJSONObject(state, desc, data);
        resultCallback.sendResult(currentUserToken);
        resultCallback = null;
    }

    @Override
    public void onPullDistance(int event) {

    }

    @Override
    public void onSwipeStateChanged(boolean fullscreen) {

    }

    public void dismissMenu() {
        // Nulling the popup makes the next showMenu rebuild it, which is how menu items pick up a
        // changed shareEnabled.
        if (menuPopup != null) {
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
        }
        menuPopup = null;
    }

    private void showMenu(View view) {
        // The popup is created lazily and placed at the anchor's left edge just under it: an
        // anchor at screen (600, 48) with height 96 puts the popup's top-left at (600, 144).
        if (menuPopup == null) {
            createMenuPopup();
        }
        int xOffset = 0;
        int yOffset = 0;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        menuPopup.showAtLocation(view, Gravity.NO_GRAVITY,location[0]+xOffset, location[1] + yOffset+view.getHeight());
    }

    private void createMenuPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent; the popup spans the full width and, being
        // focusable and touchable outside with a background, closes on outside touches or tapping
        // its spacer view.
        View menuContainer = inflater.inflate(R.layout.item_menu_web, null);
        menuPopup = new PopupWindow(menuContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuContainer.findViewById(R.id.v_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
        menuContainer.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                finishButton.setVisibility(View.INVISIBLE);
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
        // Share and open-in-browser items are wired or hidden only when the popup is built, so a
        // cached popup keeps the share state it was created with until dismissMenu drops it.
        if (shareEnabled) {
            menuContainer.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareModel model = buildShareModel(null);
                    showShareDialog(model);
                    DialogHelper.dismissPopupSafely(menuPopup);
                }
            });
            menuContainer.findViewById(R.id.v_web_open).setVisibility(View.VISIBLE);
            menuContainer.findViewById(R.id.tv_web_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the URL the activity was launched with, not the current page, in
                        // an external app; the popup is closed even if no app can handle it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        DialogHelper.dismissPopupSafely(menuPopup);
                    } catch (Exception e) {
                        DialogHelper.dismissPopupSafely(menuPopup);
                    }
                }
            });
        } else {
            menuContainer.findViewById(R.id.tv_share).setVisibility(View.GONE);
            menuContainer.findViewById(R.id.tv_web_open).setVisibility(View.GONE);
            menuContainer.findViewById(R.id.v_web_open).setVisibility(View.GONE);
        }
        menuContainer.findViewById(R.id.tv_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchPage();
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
        menuContainer.findViewById(R.id.tv_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome(null);
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
        menuContainer.findViewById(R.id.tv_five).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes skipToPage 4 to goHome in the bundle.
                bundle.putInt("skipToPage", 4);
                goHome(bundle);
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
    }

    // 需要新开页面的链接和京东链接交给新页面处理
    private boolean handleSpecialUrl(String url) {
        // The marker is rewritten before the link is opened in a new page, so that page does not
        // meet web_open_new_web=1 again and open yet another page; the current page stays open.
        if (url.contains("web_open_new_web=1")) {
            String urlOfNeedToClear = url.replace("web_open_new_web=1", "web_has_opened_web=1");
            openUrl(urlOfNeedToClear,null);
            return true;
        }
        boolean res = false;
        Uri uri = Uri.parse(url);
        // Links whose host contains the listed domain, or that carry the listed marker parameter,
        // are opened elsewhere by openUrl and this activity finishes.
        if (uri.getHost().contains("jd.com") || url.contains("zfyfqmmtag_jd=")) {
            res = true;
            openUrl(url, null);
            finish();
        }
        return res;
    }

    public void downloadFileFromUrl(FileInfoModel finmodel) {
        // Ignores a null model or blank URL; otherwise asks the download manager to stop the
        // download for the model's URL.
        if (finmodel == null || StringUtils.isBlankOrNull(finmodel.getUrl())) {
            return;
        }
        if (fileDownloadManager != null) {
            fileDownloadManager.stopDownload(finmodel.getUrl());
        }
    }

    /**
     * Model of the current download, set by startFileDownload and read by onProgress for the file
     * path to install.
     */
    private FileInfoModel finmodel;

    public void startFileDownload(FileInfoModel fileInfo) {
        if (fileDownloadManager == null) {
            return;
        }
        // This activity is registered again as the progress callback before each download, then
        // the model is stored and reset before it is handed to the manager.
        fileDownloadManager.setProgressCallback(this);
        this.finmodel = fileInfo;
        fileInfo.setFileId("-991");
        fileInfo.setFinished(0);
        fileDownloadManager.startDownload(this.finmodel);
    }

    /**
     * 启动CMGame
     */
    public boolean startCmGame(final String pkgName) {
        // The game account is set up before the lookup. Returns false without starting anything
        // when the package is unknown; otherwise the game starts and its play time is reported to
        // the page as gamePlayTime(package, seconds).
        CmGameSdk.INSTANCE.initCmGameAccount();
        if (CmGameSdk.INSTANCE.hasGame(pkgName)) {
            CmGameSdk.INSTANCE.startH5Game(pkgName);
            CmGameSdk.INSTANCE.setGamePlayTimeCallback(new IGamePlayTimeCallback() {
                @Override
                public void gamePlayTimeCallback(final String pkgName, final int totalTimeInSecond) {
                    if (webView != null)
                        webView.loadUrl("JavaScript:gamePlayTime('"+ pkgName + "',"+ totalTimeInSecond +")");
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Black full-size frame; onTouchEvent returns true, so touches its children do not use stop
     * here and never reach the views below.
     */
    static class TouchBlockLayout extends FrameLayout {
        public TouchBlockLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            return true;
        }
    }
}
