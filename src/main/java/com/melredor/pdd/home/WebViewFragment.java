/*
 * Shows a web page in a pull-to-refresh WebView whose URL comes from the fragment arguments. The
 * root view is inflated once and reused; setupFragment reads the arguments, binds the views,
 * installs the WebView clients and loads the page through loadContent, which may first add user or
 * device parameters or send the user to login. shouldOverrideUrlLoading filters each navigation:
 * non-HTTP schemes go to an external intent, detail-page and flagged URLs are cancelled or handed
 * to the activity, and the rest load in place. A long press on an image downloads it on a worker
 * thread and posts it to the inherited handler, whose onMessage decodes a QR code and opens the
 * result. A pull to refresh reloads the page two seconds later through hideAds.
 */
package com.melredor.pdd.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.LoginActivity;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.jsbridge.BridgeChromeClient;
import com.melredor.pdd.jsbridge.WebJsApiHandler;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.qrcode.QrCodeDecoder;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.WebViewUtil;
import com.melredor.pdd.view.GetTopWebView;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends BannerFragment  implements SuperSwipeRefreshLayout.OnSwipeRefreshListener{
    private BaseActivity activity;
    private WebView webView;

    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    /**
     * Request code for LoginActivity; onActivityResult matches it to retry the token-protected
     * load.
     */
    public static final int REQUEST_LOGIN = 3;
    /**
     * Cached root view, inflated and set up only once so the WebView and its loaded page survive
     * later onCreateView calls.
     */
    private View rootView11;
    private Button tryAgainButton;

    /**
     * URL from the "webview_url" argument; it is the page that loadContent, the retry button and
     * the post-login reload all load.
     */
    private String url;
    private View netErrorView;
    private SuperSwipeRefreshLayout swipeRefreshLayout;


    private RelativeLayout progressBar;
    /**
     * Stays null when the fragment has no arguments, and in that case no views are bound.
     */
    private Bundle args;

    public WebViewFragment() {
		super();
	}
    

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getBaseActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and setup happen only on the first call, so the page is not reloaded each time
        // the view is recreated.
        if(rootView11 == null){
            rootView11 = inflater.inflate(R.layout.f_webview,container,false);
            setupFragment(rootView11);
        }
        // A View can have only one parent, so the cached root is detached from its old container
        // before it is returned for reattachment.
        if(rootView11.getParent() != null){
            ((ViewGroup)rootView11.getParent()).removeView(rootView11);
        }
        return rootView11;
    }

    private void setupFragment(View view){
        // Without arguments there is no URL to load, so only an error toast is shown and the views
        // stay unbound.
        args = getArguments();
        if(args != null){
            url = args.getString("webview_url");
            updateShareFlag(url);
            // updateShareFlag runs after args is assigned because it reads "isNeedShare" from
            // args.
            updatePushFlag(args.getString("is_push"));
            this.bindViews(view);
            loadContent();
        }else{
            this.activity.showToast(this.getString(R.string.E_MSG_05));
        }
    }


    private boolean isShareEnabled=false;
    private final int defaultType =1;

    /**
     * handle the message
     *
     * @param msg
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // What 1 is the message loadImageAsync posts, with the downloaded Bitmap as msg.obj; the
        // decoded QR text is opened as a URL by the activity.
        if(msg.what==1){
            Bitmap bm = (Bitmap)msg.obj;
            String qrCode = QrCodeDecoder.decodeQrCode(bm);
            activity.openUrl(qrCode, null);

        }
    }

    private void bindViews(View view){
        swipeRefreshLayout = (SuperSwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnSwipeRefreshListener(this);
        SlidingMenuHelper.getInstance().configureRefreshLayout(swipeRefreshLayout);
        webView = (GetTopWebView)view.findViewById(R.id.wb_details);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {// 长按图片：识别图中二维码
                // Only image hits (a plain image or an image inside a link) are consumed;
                // returning false for anything else keeps the WebView's normal long-press
                // behaviour.
                WebView.HitTestResult hit = ((WebView) v).getHitTestResult();
                if (hit != null && (hit.getType() == WebView.HitTestResult.IMAGE_TYPE || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    loadImageAsync(hit.getExtra());
                    return true;
                }
                return false;
            }
        });
        webView.setVerticalScrollbarOverlay(false);

        ((GetTopWebView) webView).setSwipeRefreshLayout(swipeRefreshLayout);
        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        this.progressBar = (RelativeLayout)view.findViewById(R.id.rl_progressBar);
        this.netErrorView = view.findViewById(R.id.include_net_error_page);
        tryAgainButton = (Button)view.findViewById(R.id.bt_try_again);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is hidden before retrying; loadContent shows it again if the
                // network is still down.
                if(webView!=null){
                    netErrorView.setVisibility(View.GONE);
                    loadContent();
                }
            }
        });

        this.setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(){

        // The field is replaced with whatever the utility returns, so every later setter acts on
        // that instance; WebJsApiHandler is passed in as the class that handles JS API calls.
        webView = WebViewUtil.initWebView(webView,WebJsApiHandler.class,activity);

        //设置Web视图
        webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("LoadUrl_OverrideUrl",WebViewFragment.this.url);
                if(url.equals(pendingUrl)){
                    return shouldOverrideUrlLoading(view,url);
                }else if(!url.startsWith("http:")&&!url.startsWith("https:")){
                    try{
                        final Intent intent    = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                        startActivity(intent);
                    }catch(Exception e){
                        // no activity can handle this scheme
                    }
                    return true;
                }

                else {
                    // isDetailUrl also turns swipe-to-refresh on or off for this URL, so it runs
                    // on every HTTP navigation; a detail URL returns true and the WebView stays on
                    // the current page.
                    if (isDetailUrl(url, false)) {
                        return true;
                    }
                    if (shouldOpenExternal(url)) {
                        return true;
                    }
                    // Only URLs that the WebView will actually load reach this point, so the share
                    // flag follows the page being shown.
                    updateShareFlag(url);
                }
                return false;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("LoadUrl_onPageStarted",url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("LoadUrl_onPageFinished",url);
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // A finished load while offline still shows the error overlay over whatever
                // content the WebView holds.
                if(!activity.isNetworkConnected()){
                    netErrorView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if(!activity.isNetworkConnected() ){
                    netErrorView.setVisibility(View.VISIBLE);
                }
                netErrorView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                activity.showToast("网页加载失败");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so pages with certificate problems are never
                // shown.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(url.startsWith("android://") && url.endsWith(".js")){
                    try {
                        String[] paths = Uri.parse(url).getPath().split("/");
                        String fileName = paths[paths.length-1];
                        InputStream is = activity.getAssets().open("js/"+fileName);
                        return new WebResourceResponse("text/javascript","UTF-8",is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        webView.setWebViewClient(webViewClient);
        webChromeClient =new BridgeChromeClient(){
        	@Override
        	public void onReceivedTitle(WebView view, String title) {
        		super.onReceivedTitle(view, title);
        		// Receiving a title counts as enough progress to hide the loading spinner and stop
        		// the refresh animation, before onPageFinished.
        		progressBar.setVisibility(View.GONE);
        		swipeRefreshLayout.setRefreshing(false);
        	}
            /**
             * Tell the client to display a javascript alert dialog.  If the
             * client returns true, WebView will not handle the alert.
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Steps back through the WebView history first; only when there is none does it pass back
     * navigation to MainActivity.
     */
    private void goBack(){
        if (webView != null){
            if (webView.canGoBack()) {
                webView.goBack();
            }else{
                if (activity instanceof MainActivity) {
                    ((MainActivity)activity).onBackPressed();
                }
            }
        }
    }
    
    private boolean isPush=false;
	private void updatePushFlag(String in){
    	// isPush is true whenever the "is_push" argument is non-blank, whatever its value.
    	if(StringUtils.isBlankOrNull(in))
    		isPush=false;
    	else 
    		isPush=true;
    }
    
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadImageAsync(final String path) {
		// Blank paths are ignored; otherwise the download runs off the main thread and the result
		// is posted as message 1, which onMessage then decodes.
		if (!StringUtils.isBlankOrNull(path)){
			new Thread(new Runnable() {
					@Override
					public void run() {
						 Bitmap bmp = AppUtils.downloadBitmap(path);
						 Message msg = handler.obtainMessage(1, bmp);
		                 handler.sendMessage(msg);
					}
				}).start();
		}
	}

    private void loadContent(){
        // When offline nothing is loaded: the spinner is hidden and the error view is shown, where
        // the retry button can call this again.
        if(activity.isNetworkConnected()){
            this.loadUrlWithParams(url);
            progressBar.setVisibility(View.VISIBLE);
        }else{
            activity.showToast(getString(R.string.not_network));
            progressBar.setVisibility(View.GONE);
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void loadUrlWithParams(String url){
        // A URL that asks for a user token but does not yet carry "&usertoken=" needs a login. If
        // the stored login flag is 0, LoginActivity is started and the unmodified URL still loads
        // below; otherwise ApiRequest builds the URL with the extra parameters.
        if(url.contains("needUserToken=") && !url.contains("&usertoken=")){
            if(PreferenceUtils.getInt(activity, "uer_login_flaSg", 0)== 0){
                Intent intent = new Intent(activity,LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN,null);
            }else{
                // The parameter shadows the url field, so the built URL is used only for this load
                // and the field keeps the bare URL for later retries.
                url = ApiRequest.buildUrlWithFragment(activity,url);
            }
        }else if(url.contains("needMobileInfo=")){
            url = ApiRequest.buildUrlWithFragment(activity,url);
        }
        webView.loadUrl(url);
    }

    private void updateShareFlag(String url){
        isShareEnabled= true;
        // Any "isnoshare=" in the URL turns sharing off; otherwise the "isNeedShare" argument
        // decides, defaulting to true, so args must be non-null when this runs.
        if(url.contains("isnoshare="))
        	isShareEnabled=false;
        else
        	isShareEnabled= args.getBoolean("isNeedShare", true);
    }

    private Map<String,String> extraParams=new HashMap<String,String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login request reloads, and it rebuilds from the field
        // URL, so the token check runs again.
        if(Activity.RESULT_OK == resultCode &&
                requestCode == REQUEST_LOGIN){
            this.loadUrlWithParams(url);
        }
    }

    @Override
    public void onPullRefresh() {
        // The reload is delayed 2000 ms and then done through hideAds, which runs the superclass
        // behaviour and reloads the WebView.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebViewFragment.this.hideAds();

            }
        },2000);
    }

    @Override
    public void onSwipeStateChanged(boolean active) {

    }

    private boolean swipeActive=false;

    @Override
    public boolean canShowAd() {
        // Ads may show only while the refresh layout is refreshing; before bindViews the layout is
        // null and the answer is false.
        if(swipeRefreshLayout!=null)
            return swipeRefreshLayout.isRefreshing();
        else
            return false;
    }

    @Override
    public boolean isAdBlocked() {
        return swipeActive;
    }

    /**
     * Besides the superclass behaviour, this reloads the current page; it is the refresh path from
     * onPullRefresh.
     */
    @Override
    public void hideAds() {
        super.hideAds();
        if(this.webView!=null){
            webView.reload();
        }
    }

    @Override
    public void onPullDistance(int swipingToRefresh) {
        // The swipe counts as active for any non-zero pull distance and is cleared when the
        // distance returns to 0; isAdBlocked reports this flag.
        swipeActive=true;
        if(swipingToRefresh == 0){
            swipeActive=false;
        }
    }

    private String pendingUrl;

    private boolean isDetailUrl(String url, boolean withAd){
        // The "forbitswipeback=1" marker turns pull-to-refresh off for the page; any other URL
        // turns it back on.
        if(url.contains("forbitswipeback=1")){
            swipeRefreshLayout.setEnabled(false);
        }else{
            swipeRefreshLayout.setEnabled(true);
        }
        String[] wzFormats = null;
        if(url.startsWith("http://")){
            wzFormats  = new String[]{
                    "http://m.melredor.com/mzdm/",
                    "http://m.melredor.com/mquan/",
                    "http://www.melredor.com/zhidemai/",
                    "http://www.melredor.com/quan/",
                    "http://www.melredor.com/news/",
                    "http://www.melredor.com/gonggao/",
                    "http://www.melredor.com/t/forum/",
                    "http://m.melredor.com/t/forum/","http://www.melredor.com/t/forum/luntandetail.aspx?sysno=",
                    "http://m.melredor.com/t/forum/luntandetail.aspx?sysno=",
                    "http://www.melredor.com/t/luntan/luntandetail.aspx?sysno=",
                    "http://m.melredor.com/t/luntan/luntandetail.aspx?sysno="};
        }else{
            wzFormats  = new String[]{
                    "https://m.melredor.com/mquan/",
                    "https://m.melredor.com/mzdm/",
                    "https://www.melredor.com/zhidemai/",
                    "https://www.melredor.com/quan/",
                    "https://www.melredor.com/news/",
                    "https://www.melredor.com/gonggao/",
                    "https://www.melredor.com/t/forum/",
                    "https://www.melredor.com/t/forum/luntandetail.aspx?sysno=",
                    "https://m.melredor.com/t/forum/luntandetail.aspx?sysno=",
                    "https://www.melredor.com/t/luntan/luntandetail.aspx?sysno=",
                    "https://m.melredor.com/t/luntan/luntandetail.aspx?sysno="};
        }

        // 匹配以数字ID结尾的详情链接
        for (int i = 0; i < wzFormats.length; i++) {
            String format = wzFormats[i];
            // A detail URL is a known prefix followed by a positive integer ID; e.g. a prefix
            // followed by "12345.html" splits on dots into "12345" and "html", and "12345" matches
            // ^[1-9]\d*$. A suffix like "0123" or "list" does not match, and the next prefix is
            // tried.
            if (url.startsWith(format)) {
                String formatSuffix = url.substring(format.length());
                if (!StringUtils.isBlankOrNull(formatSuffix)) {
                    String parts[] = formatSuffix.split("\\.");
                    if (!StringUtils.isBlankOrNull(parts[0]) && StringUtils.matchesRegex(parts[0], "^[1-9]\\d*$")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    private boolean shouldOpenExternal(String url) {

        // Swapping the marker for "web_has_opened_web=1" means the URL handed to the activity no
        // longer carries the marker that sent it here.
        if (url.contains("web_open_new_web=1")) {
            url = url.replace("web_open_new_web=1", "web_has_opened_web=1");
			activity.openUrl(url, null);
            return true;
        }

        Uri thisLink = Uri.parse(url);
        String host = thisLink.getHost();
        boolean isThirdParty = false;
        // The URL goes to the activity when its host contains the given domain string or its query
        // carries "zfyfqmmtag_jd="; the return value tells shouldOverrideUrlLoading to cancel the
        // in-place load.
        if(host.contains("jd.com") || url.contains("zfyfqmmtag_jd=")){
            isThirdParty=true;
        }
        if(isThirdParty){
			activity.openUrl(url, null);
        }
        return isThirdParty;
    }
}
