/*
 * Hosts a timed reading task: it fetches the task's status from the server, loads a web page in a
 * WebView, and fills a circular coin progress view while the user reads, scrolls and taps.
 * onCreate reads the task parameters and requests the detail. When the reply arrives,
 * handleMessage builds the views and loads the page. From then on a read timer advances the
 * progress in short slices. A once-a-second periodic check shows hints and submits the reward once
 * the progress is complete. Touch, link and back handlers share the counters, the pause flag and
 * the taskDone flag, which decide whether leaving needs confirmation.
 */
package com.melredor.pdd.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.jsbridge.BridgeChromeClient;
import com.melredor.pdd.jsbridge.JsCallback;
import com.melredor.pdd.jsbridge.WebJsApiHandler;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.WebViewUtil;
import com.melredor.pdd.util.image.ImageLoader;
import com.melredor.pdd.view.GetTopWebView;
import com.melredor.pdd.view.NewsCircleProgressView;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日赚赚币
 */

public class WebNewsActivity extends SwipeBackActivity implements SuperSwipeRefreshLayout.OnSwipeRefreshListener{

    /**
     * Stays null until the detail request succeeds and initViews runs; it is nulled again in
     * onDestroy, so handlers check it before use.
     */
    private WebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    private NetworkRequest adRequest;
    private View netErrorView;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView backButton, finishButton,refreshButton;
    private TextView readTipView,taskExplainView;
    private LinearLayout readTipLayout;
    private NewsCircleProgressView coinProgressView;
    private RelativeLayout taskProgressLayout;

    /**
     * Countdown that adds one progress step per tick; it is cancelled and recreated by
     * startReadTimer rather than resumed.
     */
    private CountDownTimer readTimer;
    private SuperSwipeRefreshLayout swipeRefreshLayout;

    private String readTitle;
    /**
     * Total read time in seconds; it is 40 unless the "readSecond" launch parameter overrides it,
     * and it also sets the tick interval and slice length.
     */
    private int readSeconds = 40;
    /**
     * Time left in the current timer run; onTick overwrites it with the remaining milliseconds,
     * and the click-gate handlers restart the timer with it.
     */
    private long readTimeMillis = readSeconds*1000;
    /**
     * True after a timer run is cancelled or ends short of full progress; a scroll gesture
     * (ACTION_MOVE) then starts a new slice in dispatchTouchEvent.
     */
    private boolean readPaused = false;
    /**
     * True once the server reports the task done or submitRebate has posted it; it makes back and
     * close leave without the exit dialog.
     */
    private boolean taskDone = false;
    /**
     * Set when the launch extras carry a non-blank "is_push"; when this is the task's root
     * activity, leaving then goes home instead of just finishing.
     */
    private boolean isPush = false;
    private String url;
    private Dialog exitDialog;
    private String sysNo,needShowDialog ;
    private String rebate;
    /**
     * Required and actual counts of taps on the page and link navigations; both targets default to
     * 0, so the gate passes unless parameters raise them.
     */
    private int touchClickTarget = 0,linkClickTarget = 0,touchClickCount = 0,linkClickCount = 0;
    private String pageName;
    private String[] clickTips;
    private String timeTip;
    private RelativeLayout loadingLayout;
    private String location;
    /**
     * Finger position at ACTION_DOWN, used on ACTION_UP to tell a tap from a drag.
     */
    private float downX = 0,downY = 0;

    /**
     * Request codes shared by network messages (msg.what) and activity results; REQUEST_LOGIN and
     * REQUEST_AD are handled but never resolve to further work here.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_RETRY_LOGIN = 2;
    private static final int REQUEST_DETAIL = 3;
    private static final int REQUEST_AD = 4;

    /**
     * One-shot bridge callback set from outside this class; callJs clears it after sending one
     * result.
     */
    public JsCallback jsCallback;
    private Button retryButton;


    /**
     * Request code used when the login page is opened from handleMessage; onActivityResult maps it
     * back to sendLoginResult or a cancel reply.
     */
    public static final int RESULT_CODE_DEFAULT = 0;

    /**
     * pageStartTime measures how long the page has been open for the hint logic; lastTouchTime
     * throttles hints to moments with at least 3 s of idle.
     */
    private long pageStartTime = 0,lastTouchTime = 0;
    /**
     * Long-running timer that drives onPeriodicTick once per second; loadUrl replaces it and
     * onDestroy cancels it.
     */
    private CountDownTimer periodicTimer;
    /**
     * Guards showTip so a hint already on screen is not animated again; any touch on the WebView
     * clears it and hides the hint.
     */
    private boolean tipShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_news_webview);
        setStatusBarViews(findViewById(R.id.include_detail_head), findViewById(R.id.rl_head_content));
        pageArgs = getIntent().getExtras();
        String push = null;
        if (pageArgs != null) {
            HashMap<String, String> params = (HashMap<String, String>) pageArgs.getSerializable("url_params");
            if(params != null) {
                url = params.get("url");
                readTitle = params.get("readTitle");
                // Integer.valueOf runs only on non-blank values, so absent keys keep the field
                // defaults.
                if(!StringUtils.isBlankOrNull(params.get("readSecond"))) readSeconds = Integer.valueOf(params.get("readSecond"));
                if(!StringUtils.isBlankOrNull(params.get("touchClickedCount"))) touchClickTarget = Integer.valueOf(params.get("touchClickedCount"));
                if(!StringUtils.isBlankOrNull(params.get("linkClickedCount"))) linkClickTarget = Integer.valueOf(params.get("linkClickedCount"));
                if(!StringUtils.isBlankOrNull(params.get("timeTip"))) timeTip = params.get("timeTip");
                if(!StringUtils.isBlankOrNull(params.get("name"))) pageName = params.get("name");
                // Hints are separated by ';' and onPeriodicTick picks one by the current
                // link-click count, e.g. "a;b;c" shows "b" after one link click.
                if(!StringUtils.isBlankOrNull(params.get("clickTip"))) clickTips = params.get("clickTip").split(";");
                if(!StringUtils.isBlankOrNull(params.get("location"))) location = params.get("location");
                if(!StringUtils.isBlankOrNull(params.get("needShowDialog"))) needShowDialog = params.get("needShowDialog");
                if(!StringUtils.isBlankOrNull(params.get("rebate"))) rebate = params.get("rebate");
                sysNo = params.get("readSysNo");
            }

            push = pageArgs.getString("is_push");

            // Without an http(s) URL or a task number there is nothing to load or credit, so the
            // activity closes before any view is built.
            if (url == null || (!url.startsWith("http:") && !url.startsWith("https:")) || StringUtils.isBlankOrNull(sysNo)) {
                finish();
                return;
            }

            // The rebate value may instead ride on the page URL as a query parameter; an explicit
            // parameter wins.
            if (StringUtils.isBlankOrNull(rebate) && url.contains("rebate")) {
                rebate = ApiRequest.getUrlParam(url, "rebate");
            }

            setPush(push);
            // Views and the page load wait for this reply; see handleMessage.
            requestDetail();
            pageStartTime = System.currentTimeMillis();
        } else {
            showToast(getString(R.string.E_MSG_05));
        }
    }

    private void requestDetail(){
        // The reply comes back on messageHandler with what = REQUEST_DETAIL, and ResponseParser
        // copies "isDone" into the message bundle.
        NetworkRequest request = new AsyncRequest(this, buildDetailUrl(), messageHandler,REQUEST_DETAIL);
        request.setCache(new ResponseParser());
        request.setShowLoading(false);
        request.start2();
    }

    /**
     * Builds the activity-service query with action=getdetail and sysno, plus needShowDialog only
     * when it was passed in.
     */
    private String buildDetailUrl(){
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getdetail");
        params.put("sysno", sysNo);
        if (!StringUtils.isBlankOrNull(needShowDialog)) {
            params.put("needShowDialog",needShowDialog);
        }
        return ApiRequest.buildUrlWithParams(this, ApiRequest.huoDongUrl, params);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Every branch first requires the "requset_ok" flag and error code "0"; otherwise the
        // server's error message is shown as a toast.
        super.handleMessage(msg);
        Bundle data = msg.getData();
        int requestCode = msg.what;
        if (data.getBoolean("requset_ok") && data.getString("error_code").equals("0")) {
            switch (requestCode) {
                case REQUEST_LOGIN:
                    startPageWithBundle(LoginActivity.class, null, RESULT_CODE_DEFAULT);
                    break;
                case REQUEST_DETAIL:
                    // initViews must run before the isDone handling because coinProgressView is
                    // created there.
                    initViews();
                    String isDone = data.getString("isDone");
                    // A finished task fills the progress at once and zeroes the remaining time, so
                    // onPageFinished will not start the read timer.
                    if("1".equals(isDone)) {
                        taskDone = true;
                        readTimeMillis = 0;
                        coinProgressView.setProgress(coinProgressView.getMaxProgress());
                    }else{
                        taskDone = false;
                    }
                    loadPage();
                    break;
                case REQUEST_AD:
                    break;
                default:
                    break;
            }

        } else {
            showToast(data.getString("error_msg"));
        }
    }

    /**
     * Wires the header, refresh layout, WebView, error page and progress widgets; it runs once per
     * successful detail reply.
     */
    private void initViews(){
        initHeader();
        progressBar = (ProgressBar) findViewById(R.id.pb_web_load);
        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnSwipeRefreshListener(this);
        SlidingMenuHelper.getInstance().configureRefreshLayout(swipeRefreshLayout);

        webView = (GetTopWebView) findViewById(R.id.webview);
        ((GetTopWebView) webView).setSwipeRefreshLayout(swipeRefreshLayout);
        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_progressBar);
        loadingLayout.setVisibility(View.GONE);

        netErrorView = findViewById(R.id.include_net_error_page);
        retryButton = (Button) findViewById(R.id.bt_try_again);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    netErrorView.setVisibility(View.GONE);
                    loadPage();
                }
            }
        });

        coinProgressView = (NewsCircleProgressView) findViewById(R.id.ncpv_news_zhuan_coin);
        readTipLayout = (LinearLayout) findViewById(R.id.ll_read_tip);
        taskProgressLayout = (RelativeLayout) findViewById(R.id.rl_task_progress);
        // Location "2" moves the progress badge and hint to the bottom-right corner, with the hint
        // 50 dp further left and 10 dp higher so it sits beside the badge.
        if(!StringUtils.isBlankOrNull(location) && "2".equals(location)){
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,AppUtils.dpToPx(this, 60));
            progressParams.setMargins(0, 0, AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 90));
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            taskProgressLayout.setLayoutParams(progressParams);

            RelativeLayout.LayoutParams readTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    AppUtils.dpToPx(this, 40));
            readTipParams.setMargins(0, 0, AppUtils.dpToPx(this, 70), AppUtils.dpToPx(this, 100));
            readTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            readTipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            readTipLayout.setLayoutParams(readTipParams);

        }
        coinProgressView.setProgressColor("#FF2759");

        RequestOptions options = new RequestOptions();
        // Caches the transformed image on disk so the animated icon is not re-decoded on each
        // visit.
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        ImageLoader.displayCropped(this, "http://cdn.example/AdminImageUpload/2019/4/19/758786news_zhuan_coin_ORIGIN_4EzN.gif", (ImageView) findViewById(R.id.iv_news_zhuan_icon),options);
        readTipView = (TextView) findViewById(R.id.tv_read_tip);
        taskExplainView = (TextView) findViewById(R.id.tv_task_explain);
        if(!StringUtils.isBlankOrNull(readTitle)){
            try {
                // The title arrives URL-encoded; an invalid escape raises
                // IllegalArgumentException, which is caught so the label keeps its layout text.
                taskExplainView.setText(URLDecoder.decode(readTitle, "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        initWebView();
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch counts as activity and restarts the idle window of onPeriodicTick.
                lastTouchTime = System.currentTimeMillis();
                if(tipShowing) {
                    tipShowing = false;
                    hideTip();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A release within 20 dp of the press on both axes counts as a tap; e.g. a 5
                    // dp jitter counts, a 30 dp swipe does not.
                    if (Math.abs(motionEvent.getX() - downX) < AppUtils.dpToPx(WebNewsActivity.this, 20)
                            && Math.abs(motionEvent.getY() - downY) < AppUtils.dpToPx(WebNewsActivity.this, 20)) {
                        touchClickCount++;
                        // Once progress reaches 80% the timer stays stopped until both click
                        // targets are met; the tap that meets them restarts it with the time left.
                        if (coinProgressView.getCurrentProgress() >= coinProgressView.getMaxProgress() * 8 / 10
                                && linkClickCount >= linkClickTarget
                                && touchClickCount >= touchClickTarget) {
                            // 点击要求已满足，继续计时
                            startReadTimer(readTimeMillis);
                        }
                    }

                }
                // Returning false lets the WebView still handle the event for scrolling and links.
                return false;
            }
        });
    }



    /**
     * Every start first cancels the old timer, and that cancel sets readPaused; the flag is
     * cleared only when a new timer actually starts.
     */
    private void startReadTimer(long duration){
        cancelReadTimer();
        readTimeMillis = duration;
        // Click gate at 80% of max progress: with unmet targets the method returns after
        // cancelling, so progress freezes at that point.
        if(coinProgressView.getCurrentProgress() >= coinProgressView.getMaxProgress()*8/10
                && (linkClickCount < linkClickTarget
                || touchClickCount < touchClickTarget)) {
            return;
        }
        // The tick interval is the full read time split into max-progress steps; e.g. readSeconds
        // 40 with a max of 100 ticks every 400 ms, so a 4000 ms slice adds about 10 steps.
        readTimer = new CountDownTimer(duration, readSeconds * 1000 / coinProgressView.getMaxProgress()) {
            public void onTick(long millisUntilFinished) {
                coinProgressView.setProgress(coinProgressView.getCurrentProgress() + 1);
                readTimeMillis = millisUntilFinished;
            }

            public void onFinish() {
                // A slice that ends short of full marks the timer paused, so the next scroll
                // resumes reading.
                if(coinProgressView.getCurrentProgress() !=  coinProgressView.getMaxProgress()) readPaused = true;
            }
        };
        readTimer.start();
        readPaused = false;
    }

    private void cancelReadTimer(){
        if(readTimer != null ) {
            readTimer.cancel();
            readPaused = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reading advances only while the user scrolls: each move while paused starts a slice of
        // readSeconds*100 ms, one tenth of the full read time.
        if(ev.getAction() == MotionEvent.ACTION_MOVE && readPaused && coinProgressView != null){
            if(coinProgressView.getCurrentProgress() != coinProgressView.getMaxProgress()) startReadTimer(readSeconds*100);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPullDistance(int currentStep) {

    }

    @Override
    public void onSwipeStateChanged(boolean isLoading) {

    }

    @Override
    public void onPullRefresh() {
        // The 2 s delay keeps the refresh spinner visible before the page reloads.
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
                // After a reload there is no forward navigation yet, so the close button is hidden
                // until a link is followed again.
                finishButton.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

    private String buildAdUrl() {
        String adUrl = null;
        try {

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("identifier", "webpagead");
            // The page URL is encoded because it travels as a query value; on failure the method
            // returns null and loadAd skips the request.
            params.put("ad_web", URLEncoder.encode(url, "UTF-8"));
            adUrl = ApiRequest.buildUrlWithParams(this, ApiRequest.appBannerListUrl, params);
        } catch (Exception e) {

        }

        return adUrl;
    }

    private void loadAd() {
        String adUrl = buildAdUrl();
        if (adUrl != null) {
            adRequest = new AsyncRequest(this, adUrl, messageHandler, REQUEST_AD);
            adRequest.setCache(new ResponseParser());
            // Keyed by the full ad URL, so each page gets its own cached ad response.
            adRequest.setCacheKey(adUrl);
            adRequest.setCacheId(300);
            adRequest.setShowLoading(false);
            adRequest.start2();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The helper configures the WebView with the JS API handler class and may return the
        // instance to keep using.
        webView = WebViewUtil.initWebView(webView, WebJsApiHandler.class, this);
        // 创建并添加自定义WebViewClient代理
        webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Every navigation the WebView offers here counts as a link click, including
                // non-web schemes that are handed to other apps.
                linkClickCount++;
                if(coinProgressView.getCurrentProgress() >= coinProgressView.getMaxProgress()*8/10 && linkClickCount >= linkClickTarget
                        && touchClickCount >= touchClickTarget) {
                    // 点击要求已满足，继续计时
                    startReadTimer(readTimeMillis);
                }
                Log.e("LoadUrl_OverrideUrl", url);
                // Schemes other than http/https, such as tel:, go to whatever app handles them;
                // returning true keeps the WebView from loading them, and a missing handler is
                // ignored.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {// 如拨打电话等外链
                    try {
                        // 用默认程序打开非Web链接
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }

                // Following a link makes the close button visible so the user can leave without
                // stepping back through history.
                finishButton.setVisibility(View.VISIBLE);
                // Returning false lets the WebView load the http(s) page itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("LoadUrl_onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("LoadUrl_onPageFinished", url);
                loadingLayout.setVisibility(View.GONE);
                // The page may finish from cache while offline, so connectivity is checked again
                // here.
                if (!isNetworkConnected()) {
                    netErrorView.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
                // Only the first finished load of an unfinished task, or one after a reset, starts
                // reading: it restores the full time and starts one slice.
                if(!taskDone && coinProgressView.getCurrentProgress() == 0) {
                    readTimeMillis = readSeconds * 1000;
                    startReadTimer(readSeconds * 100);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                netErrorView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showToast("网页加载失败");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so such pages are not shown.
                handler.cancel();
            }
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(url.startsWith("android://") && url.endsWith(".js")) {
                    try {
                        Uri uri = Uri.parse(url);
                        String[] sl = uri.getPath().split("/");
                        String fn = sl[sl.length - 1];
                        InputStream is = getAssets().open("js/" + fn);
                        WebResourceResponse resp = new WebResourceResponse("text/javascript", "UTF-8", is);
                        return resp;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        webView.setWebViewClient(webViewClient);
        // 创建并添加自定义WebChromeClient，默认为BridgeChromeClient
        webChromeClient = new BridgeChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A received title means content is arriving, so the loading overlay is removed
                // even before the page finishes.
                super.onReceivedTitle(view, title);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The thin progress bar stays visible until the page reports 100%, then hides.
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
        };
        webView.setWebChromeClient(webChromeClient);
    }

    private void initHeader(){
        titleView = (TextView) findViewById(R.id.tv_title_recent);
        // Uses the "name" launch parameter as the title, with a fixed default otherwise.
        if(!StringUtils.isBlankOrNull(pageName)) {
            titleView.setText(pageName);
        }else{
            titleView.setText("每日赚");
        }
        backButton = (ImageView) this.findViewById(R.id.iv_quan_head_back);
        finishButton = (ImageView) this.findViewById(R.id.iv_quan_head_finish);
        refreshButton = (ImageView) this.findViewById(R.id.iv_web_more_action);
        refreshButton.setImageResource(R.mipmap.news_refresh);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through page history first; only with no history does the task-done
                // rule decide between leaving and the exit dialog.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (taskDone) {
                        if (isPush && isTaskRoot()) {
                            goHome(null);
                        } else {
                            finish();
                        }
                    } else {
                        showExitDialog();
                    }
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button skips web history and applies the same leave-or-confirm rule as
                // back.
                if (taskDone) {
                    if (isPush && isTaskRoot()) {
                        goHome(null);
                    } else {
                        finish();
                    }
                } else {
                    showExitDialog();
                }
            }

        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.reload();
                }
                // Refreshing an unfinished task resets progress and time to zero and stops the
                // timer; the reload's onPageFinished then sees progress 0 and starts reading
                // again.
                if(coinProgressView != null && coinProgressView.getCurrentProgress() != coinProgressView.getMaxProgress()){
                    readTimeMillis = readSeconds * 1000;
                    coinProgressView.setCurrentProgress(0);
                    coinProgressView.setProgress(0);
                    cancelReadTimer();
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key with the same rules as the header back button and consumes
        // it; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (taskDone) {
                    if (isPush && isTaskRoot()) {
                        goHome(null);
                    } else {
                        finish();
                    }
                } else {
                    showExitDialog();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 显示退出提示
     */
    public void showExitDialog() {
        // The timer is stopped first, so "再看看" leaves it paused and the next scroll resumes
        // reading.
        cancelReadTimer();
        // The dialog is built once and reused on later calls.
        if(exitDialog != null){
            DialogHelper.showDialogSafely(exitDialog);
            return;
        }
        BannerModel bannerModel = new BannerModel();
        bannerModel.setBanner_title("您的任务即将完成，真的要退出吗？");
        // First listener leaves the page (home when pushed and root); second only dismisses the
        // dialog.
        exitDialog = DialogHelper.createExitDialogWithTip(WebNewsActivity.this, bannerModel, "当前任务未完成", "去意已决", "再看看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPush && isTaskRoot()) {
                    goHome(null);
                } else {
                    finish();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        },false);
        exitDialog.show();
    }

    private void setPush(String push) {
        if (StringUtils.isBlankOrNull(push)) {
            isPush = false;
        } else {
            isPush = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageArgs != null) {
            // Reports page end under the "currentpage" extra, or the class name when that extra or
            // the extras are missing; onResume pairs it with onPageStart.
            MobclickAgent.onPageEnd(pageArgs.getString("currentpage", this.getClass().getSimpleName()));
        } else {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageArgs != null) {
            MobclickAgent.onPageStart(pageArgs.getString("currentpage", this.getClass().getSimpleName()));
        } else {
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        }
    }

    @Override
    protected void onStop() {
        // Stopping the timer here pauses reading while the activity is not visible.
        if(readTimer != null){
            cancelReadTimer();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The WebView is paused before destroy and then nulled, so late callbacks see null.
        if (webView != null) {
            webView.onPause();
            webView.destroy();
            webView = null;
        }
        if(periodicTimer != null){
            periodicTimer.cancel();
            periodicTimer = null;
        }
        cancelReadTimer();
        System.gc();
        DialogHelper.dismissDialogSafely(exitDialog);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_DEFAULT comes from the login opened in handleMessage; REQUEST_RETRY_LOGIN
        // comes from loadUrl when the page needs a user token.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_DEFAULT:
                    sendLoginResult();
                    break;
                case REQUEST_RETRY_LOGIN:
                    loadPage();
                    break;
            }
        }else if(resultCode == RESULT_CANCELED){
            switch (requestCode) {
                case RESULT_CODE_DEFAULT:
                    // Cancelling that login reports status -1 to the waiting page script.
                    callJs(-1, "登录取消", new JSONObject());
                    break;
                case REQUEST_RETRY_LOGIN:
                    // The token page cannot load without login, so cancelling closes this screen.
                    finish();
                    break;
            }
        }
    }

    private void loadPage() {
        // Offline shows the error page; its retry button calls this method again.
        if (isNetworkConnected()) {
            loadUrl(url);
        } else {
            showToast(getString(R.string.not_network));
            loadingLayout.setVisibility(View.GONE);
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void loadUrl(String url) {

        // Pages that ask for mobile info get device data added through
        // ApiRequest.buildUrlWithFragment; token pages that lack a token need a login first.
        if (url.contains("needMobileInfo=")) {
            url = ApiRequest.buildUrlWithFragment(this, url);
        } else if (url.contains("needUserToken=") && !url.contains("&usertoken=")) {
            if (!UserInfoModel.isLogin(this)) {
                // Loading stops here and resumes in onActivityResult after a successful login.
                startPageWithBundle(LoginActivity.class, null, REQUEST_RETRY_LOGIN);
                return;
            } else {
                url = ApiRequest.buildUrlWithFragment(this, url);
            }
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
        // Counting the load as activity makes the first hint wait at least 3 s, and the periodic
        // check restarts for each load.
        lastTouchTime = System.currentTimeMillis();
        startPeriodicCheck();
    }



    private void sendLoginResult() {
        // On success the device info goes to the page with status 0 "ok"; without it the page
        // still gets status 0 with "error" and an empty object.
        JSONObject result = buildDeviceInfo(this);
        if (result != null) {
            callJs(0, "ok", result);
        } else {
            callJs(0, "error", new JSONObject());
        }
    }

    private void callJs(int status, String message, JSONObject data) {
        if (jsCallback == null) return;
        // The callback is cleared after one use, so repeated results for the same request are
        // dropped.
        jsCallback.sendResult(WebJsApiHandler.getJSONObject(status, message, data));
        jsCallback = null;
    }

    public void submitRebate(){
        // onPeriodicTick calls this on every tick once progress is complete, so after the first
        // post later calls only stop the timer.
        if(taskDone) {
            cancelReadTimer();
            return;
        }
        readTimeMillis = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("sysno", sysNo);
        if(!StringUtils.isBlankOrNull(rebate)) {
            params.put("rebate", rebate);
        }
        // Posts the task credit as user action "405" with the task number and, when known, the
        // rebate value.
        postUserAction(params,"405");
        taskDone = true;
        cancelReadTimer();
    }

    private void showTip(String tip){
        if(readTipView != null && readTipLayout != null && !tipShowing) {
            readTipView.setText(tip);
            // The hint scales horizontally from 0 to full size around an X pivot 164 dp from its
            // left, vertically centred.
            float width = AppUtils.dpToPx(WebNewsActivity.this, 164);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(readTipLayout, "scaleX", 0f, 1f);
            com.nineoldandroids.view.ViewHelper.setPivotX(readTipLayout, width);
            com.nineoldandroids.view.ViewHelper.setPivotY(readTipLayout, (float) (readTipLayout.getMeasuredHeight() / 2));
            yAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator anim) {

                }

                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator anim) {
                    readTipLayout.setVisibility(View.VISIBLE);
                    // The flag is set at animation start, so a second showTip during the animation
                    // is ignored.
                    tipShowing = true;
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator anim) {

                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator anim) {
                }
            });
            yAnim.setDuration(1000).start();
        }
    }

    /**
     * Runs whenever a touch clears tipShowing; the layout is set to GONE only after the 1 s shrink
     * ends.
     */
    private void hideTip(){
        if(readTipView != null && readTipLayout != null ) {
            float width = AppUtils.dpToPx(WebNewsActivity.this, 164);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(readTipLayout, "scaleX", 1f, 0f);
            com.nineoldandroids.view.ViewHelper.setPivotX(readTipLayout, width);
            com.nineoldandroids.view.ViewHelper.setPivotY(readTipLayout, (float) (readTipLayout.getMeasuredHeight() / 2));
            yAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator anim) {
                    readTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator anim) {
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator anim) {

                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator anim) {
                }
            });
            yAnim.setDuration(1000).start();
        }
    }

    private void startPeriodicCheck(){
        if(periodicTimer != null) {
            periodicTimer.cancel();
            periodicTimer = null;
        }
        // A 24-hour countdown with a 1 s interval, used as a repeating one-second tick for as long
        // as the page stays open.
        periodicTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
               onPeriodicTick();
            }

            public void onFinish() {
            }
        };
        periodicTimer.start();
    }

    /**
     * Order per tick: submit if complete; otherwise stay quiet within 3 s of the last touch;
     * otherwise show one hint and reset lastTouchTime, so hints repeat at most every 3 s of idle.
     */
    private void onPeriodicTick(){
        if(coinProgressView.isComplete()){
            submitRebate();
            return;
        }

        long untilLast = System.currentTimeMillis() - lastTouchTime;
        if(untilLast < 3000){
            return;
        }

        lastTouchTime = System.currentTimeMillis();

        long pageStayTime = System.currentTimeMillis() - pageStartTime;
        // 先满足阅读时间
        if(pageStayTime < readSeconds*1000){
            if(!StringUtils.isBlankOrNull(timeTip)){
                showTip(timeTip);
            }
        }else{
            // 再满足点击要求
            if(touchClickCount < touchClickTarget && clickTips != null){
                int l = clickTips.length;
                if(linkClickCount < 0)
                    linkClickCount = 0;
                if(linkClickCount < l){
                    showTip(clickTips[linkClickCount]);
                }
            }
        }
    }
    /**
     * Thin subclass that passes the activity, URL, handler and request code to NetworkRequest.
     */
    class AsyncRequest extends NetworkRequest {

        public AsyncRequest(BaseActivity context, String url, Handler handler, int requestCode) {
            super(context, url, handler, requestCode);
        }
    }

    /**
     * Copies request-specific fields from the response's extra object into the message bundle that
     * handleMessage reads.
     */
    class ResponseParser extends ResponseHandler {


        @Override
        public void parseExtraData(JSONObject extra, Bundle data, int requestCode) {
            switch (requestCode) {
                case REQUEST_DETAIL:
                    if (extra != null) {
                        try {
                            // The success flag is set only when "isDone" is non-blank; a missing
                            // key throws JSONException and leaves an error message instead.
                            if (!StringUtils.isBlankOrNull(extra.getString("isDone"))) {
                                data.putString("isDone", extra.getString("isDone"));
                                data.putBoolean("requset_ok", true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data.putString("error_msg", "数据解析异常");
                        }
                    } else {
                        data.putString("error_msg", "数据解析异常");
                    }

                    break;
                default:
                    break;
            }
        }

    }
}
