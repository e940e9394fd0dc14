/*
 * Hosts one of several list or detail pages in a single screen, picking the page from the
 * "skip_to" extra of the launching intent. onCreate stores the extras in pageArgs, and
 * dispatchSkipTo then adds the matching fragment to f_content, with the title and header buttons
 * that page needs. Most open methods hand pageArgs to their fragment, some after adding keys to
 * it. For the bar page with header search type "2", the title slides up and a search box appears
 * when the hosted fragment reports scrolling, and this reverses when it reports it is back at the
 * top. Back from the header icon or the back key first records when messages were last viewed. It
 * then returns home if the page was opened from a push, and finishes otherwise.
 */
package com.melredor.pdd.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.home.BannerFragment;
import com.melredor.pdd.home.DiscoverFragment;
import com.melredor.pdd.home.DiscoverFragment.HostCallback;
import com.melredor.pdd.home.HomeBarFragment;
import com.melredor.pdd.home.HomeFragment;
import com.melredor.pdd.home.HomeTabFragment;
import com.melredor.pdd.home.MessageFragment;
import com.melredor.pdd.home.SearchMenuFragment;
import com.melredor.pdd.home.UserCenterFragment;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DateUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.LogUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.ImageNetView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class RefreshListActivity extends SwipeBackActivity implements OnClickListener, HostCallback {

    /**
     * Request code for LoginActivity; onActivityResult checks it to reopen the user center once
     * login is done.
     */
    private final static int REQUEST_LOGIN = 6;
    /**
     * 0 means not logged in. It is read from preferences in onCreate and set to 1 only by a
     * successful login result.
     */
    private int loginState = 0;
    private boolean isFromPush = false;

    private TextView titleView;
    private TextView searchView;
    private ImageView myCarIcon;
    private ImageView userCenterIcon;
    private ImageNetView headImageView;
    private ImageView filterIcon;
    private ImageView backIcon;
    /**
     * True while the title is in place and the search box is hidden; scrollHost and onAtTop flip
     * it so each animation runs once per change.
     */
    private boolean isHeaderVisible = true;
    /**
     * Only set by header search type "2"; without it scroll callbacks do nothing.
     */
    private boolean isHeaderAnimEnabled = false;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_collect);
        setStatusBarViews(findViewById(R.id.include_collect_head), findViewById(R.id.rl_head_content));
        // dispatchSkipTo, onResume and onPause all read pageArgs without a null check, so this
        // screen relies on the intent carrying extras.
        pageArgs = getIntent().getExtras();
        // Any stored value other than 0 counts as logged in for openMyCenter.
        loginState = PreferenceUtils.getInt(RefreshListActivity.this, "uer_login_flaSg", 0);
        if (pageArgs != null) {
            setPushFlag(pageArgs.getString("is_push"));
        }
        // Views must be found before initListeners, because dispatchSkipTo calls setTitle and the
        // header setup methods, which use them.
        initViews();
        initListeners();
    }

    /**
     * Any non-blank "is_push" value, whatever it holds, marks the page as opened from a push.
     */
    private void setPushFlag(String pushFlag) {
        if (StringUtils.isBlankOrNull(pushFlag)) {
            isFromPush = false;
        } else {
            isFromPush = true;
        }
    }

    /**
     * Every optional header control starts hidden; the page chosen by dispatchSkipTo shows only
     * what it uses.
     */
    private void initViews() {

        titleView = (TextView)findViewById(R.id.tv_title_recent);
        headImageView = (ImageNetView) findViewById(R.id.inv_head_middle);
        headImageView.setVisibility(View.GONE);
        backIcon = (ImageView) findViewById(R.id.iv_quan_head_back);
        filterIcon = (ImageView) findViewById(R.id.iv_collection_head_del);
        filterIcon.setVisibility(View.GONE);
        myCarIcon = (ImageView) findViewById(R.id.iv_head_my_car);
        myCarIcon.setVisibility(View.GONE);
        userCenterIcon = (ImageView) findViewById(R.id.iv_user_center);
        userCenterIcon.setVisibility(View.GONE);
        searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setVisibility(View.GONE);
    }

    private void initListeners() {
        dispatchSkipTo();
        // Same back handling as onKeyDown, so the header icon and the hardware back key behave
        // alike.
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMsgLookTime();
                if (isFromPush) {
                    goHome(null);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * With a blank type the fragment gets no arguments at all, as for the message center which
     * passes "".
     */
    private void addFragment(String type, BannerFragment fragment) {
        if (!StringUtils.isBlankOrNull(type)) {
            pageArgs.putString("type", type);
            fragment.setArguments(pageArgs);
        }
        showFragment(R.id.f_content, fragment);
    }

    /**
     * A null bundle leaves the fragment without arguments instead of failing.
     */
    private void addFragment(Bundle args, BannerFragment fragment) {
        if (args != null) {
            fragment.setArguments(args);
        }
        showFragment(R.id.f_content, fragment);
    }

    /**
     * Each recognised skip_to value sets the title and shows at most one fragment; "my_msg_list"
     * only sets the title, and an unknown or missing value leaves the content area empty.
     */
    private void dispatchSkipTo() {
        String skip_to = pageArgs.getString("skip_to");
        if ("my_msg".equals(skip_to)) { //消息中心
            String title = pageArgs.getString("skip_title");
            // A blank title falls back to the fixed default. A title starting with "http" is kept
            // as is so setTitle loads it as an image. Any other title is URL-decoded, e.g. "a%20b"
            // becomes "a b", and falls back to the default if decoding fails.
            if(StringUtils.isBlankOrNull(title)){
                title = "消息中心";
            } else if(!title.startsWith("http")){
                try {
                    title = URLDecoder.decode(title, "utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    title = "消息中心";
                }
            }
            setTitle(title);
            addFragment("", new MessageFragment());
        } else if ("my_msg_list".equals(skip_to)) { //消息列表
            setTitle(pageArgs.getString("skip_title"));
        } else if ("youhuilist".equals(skip_to)) {
            openYouhuiList();
        } else if ("home_category".equals(skip_to) || "tagSysNo".equals(skip_to) || "brand".equals(skip_to)) {
            // Expects a BannerModel under the key "BannerModle", spelled that way. If it is
            // missing, openHomeCategory gets null and fails. Tag and brand banners
            // (BaseActivity.handleDetailBanner) send their sub_type with the banner under that key.
            openHomeCategory((BannerModel) pageArgs.getSerializable("BannerModle"));
        } else if ("bar_page".equals(skip_to)) { //Bar页面
            // The bar page reads its header mode from the "headSearchShowType" entry of the
            // "url_params" map; the unchecked cast expects a HashMap of strings.
            setHeadSearchType(StringUtils.getMapValue((HashMap<String, String>) pageArgs.getSerializable("url_params"), "headSearchShowType"));
            addFragment(pageArgs, new HomeBarFragment());
        } else if("super_quan_search_menu".equals(skip_to)){
            setTitle(pageArgs.getString("skip_title"));
            addFragment(pageArgs, new SearchMenuFragment());
        }else if ("my_center".equals(skip_to)) { //我的
            openMyCenter();
        } else if ("quan_grid_or_vert".equals(skip_to)) {
            openQuanGrid();
        }
    }

    @Override
    public void onClick(View v) {
        // Header controls get their own listeners, so this handler does nothing with the click.
        v.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login marks the user as logged in for this screen and shows the user center
        // in place of the login prompt.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOGIN) {
                loginState = 1;
                openMyCenter();
            }
        } else if (requestCode == REQUEST_LOGIN) { // 登录失败关闭页面
            finish();
        }
    }

    private void openMyCenter() { // 我的
        setTitle(pageArgs.getString("skip_title"));
        // When not logged in, nothing is shown yet; onActivityResult opens the user center after a
        // successful login.
        if (loginState == 0) { // 用户未登录
            startPageWithBundle(LoginActivity.class, null, REQUEST_LOGIN);
        } else {
            BannerFragment fragment = new UserCenterFragment();
            fragment.setArguments(pageArgs);
            showFragment(R.id.f_content, fragment);
        }
    }

    private void openQuanGrid() {
        setTitle(pageArgs.getString("skip_title"));
        BannerFragment fragment = new DiscoverFragment();
        fragment.setArguments(pageArgs);
        showFragment(R.id.f_content, fragment);
    }

    private void openYouhuiList() { // 优惠列表
        setTitle(pageArgs.getString("skip_title"));
        BannerFragment fragment = new HomeTabFragment();
        // These keys are written into the shared pageArgs, so HomeTabFragment sees a fixed
        // youhuitype of 10 and identifier "home" alongside the incoming extras.
        pageArgs.putInt("youhuitype", 10);
        pageArgs.putString("identifier", "home");
        fragment.setArguments(pageArgs);
        showFragment(R.id.f_content, fragment);
    }

    private void openHomeCategory(BannerModel banner) {
        // The banner's JSON parameters become a string map under "url_params", and "isHome" false
        // tells HomeFragment it is not the home tab.
        HashMap<String, String> params = JsonUtils.jsonToStringMap(banner.getBanner_params());
        pageArgs.putSerializable("url_params", params);
        pageArgs.putBoolean("isHome", false);
        setupFilterButton();
        BannerFragment fragment = new HomeFragment();
        fragment.setArguments(pageArgs);
        showFragment(R.id.f_content, fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name includes skip_to, so each target is tracked separately, e.g.
        // "RefreshListActivitymy_msg"; a missing skip_to gives "RefreshListActivitynull".
        MobclickAgent.onPageStart("RefreshListActivity" + pageArgs.getString("skip_to"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must build the same name as onResume so the start and end calls pair up.
        MobclickAgent.onPageEnd("RefreshListActivity" + pageArgs.getString("skip_to"));
    }

    /**
     * Stores the current time as text so unread counts can compare against it. The message center
     * uses one key; a message list uses a key per type, e.g. type 3 gives "msg_look_time_prefix3".
     */
    private void saveMsgLookTime() {
        try {
            if ("my_msg".equals(pageArgs.getString("skip_to"))) {
                PreferenceUtils.saveString(this, "msg_center_look_time", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            } else {
                // The default of -1 means a list opened without a positive type saves nothing.
                int msg_type = pageArgs.getInt("msg_show_type", -1);
                if (msg_type > 0 && "my_msg_list".equals(pageArgs.getString("skip_to"))) {
                    PreferenceUtils.saveString(this, "msg_look_time_prefix" + msg_type, DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
                }
            }
        } catch (Exception e) {
            LogUtils.e("RefreshListActivity", "消息最后查看时间保存失败");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveMsgLookTime();
            if (isFromPush) {
                goHome(null);
            } else {
                finish();
            }
            // The back key is always consumed here; other keys return false without reaching the
            // superclass.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used for category pages; the filter icon opens the search page instead of a category.
     */
    private void setupFilterButton() {
        setTitle(pageArgs.getString("skip_title"));
        filterIcon.setImageResource(R.mipmap.ic_action_filter_search_black);
        filterIcon.setVisibility(View.VISIBLE);
        filterIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchPage();
            }
        });
    }

    private void setHeadSearchType(String headSearchType) {
        setTitle(pageArgs.getString("skip_title"));
        // "0" and "1" set up the same filter button. "2" adds the scroll-driven search header. A
        // blank or other value only sets the title.
        if(!StringUtils.isBlankOrNull(headSearchType)){
            if ("0".equals(headSearchType)) {
                filterIcon.setImageResource(R.mipmap.ic_action_filter_search_black);
                filterIcon.setVisibility(View.VISIBLE);
                filterIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDefaultCategory();
                    }
                });
            } else if ("1".equals(headSearchType)) {
                filterIcon.setImageResource(R.mipmap.ic_action_filter_search_black);
                filterIcon.setVisibility(View.VISIBLE);
                filterIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDefaultCategory();
                    }
                });
            } else if ("2".equals(headSearchType)) {
                isHeaderAnimEnabled = true;
                // The status bar height is only added from Lollipop on; below that the bar height
                // is the title bar dimension alone.
                int statusBarHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusBarHeight = ScreenUtil.getStatusBarHeight(this);
                }
                // The distance the title slides, e.g. a 48 px title bar plus a 24 px status bar
                // gives 72 px.
                int barheight = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) + statusBarHeight;
                // Both animators must be built here, because scrollHost and onAtTop do nothing
                // while either is null.
                showSearchAnimation(barheight);
                hideSearchAnimation(barheight);
                filterIcon.setImageResource(R.mipmap.ic_action_filter_search_black);
                filterIcon.setVisibility(View.VISIBLE);
                filterIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearchResult((BannerModel) null, pageArgs);
                    }
                });
                // The car icon stays hidden; it gets a listener but nothing here makes it visible.
                myCarIcon.setVisibility(View.GONE);
                myCarIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOpenPage(RefreshListActivity.this, null, true);
                    }
                });
                searchView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("currentpage", "淘客检索");
                        startPageWithBundle(PddSearchActivity.class, bundle, 0);
                    }
                });
            }
        }
    }

    /**
     * Opens a fixed category page through the inherited handleBanner, with parameters held as the
     * map's toString text.
     */
    private void openDefaultCategory() {
        BannerModel banner = new BannerModel();
        banner.setSub_type("category");
        HashMap<String,String> map = new HashMap<>();
        map.put("identifier","getbyjinxuan");
        map.put("site", "pdd");
        map.put("cellType", "taokaGride");
        banner.setBanner_params(map.toString());
        handleBanner(banner);
    }

    public void setTitle(String title){
        // A blank title is ignored, so the header keeps whatever it showed before.
        if(StringUtils.isBlankOrNull(title)){
            return;
        }
        // A title starting with "http" is treated as an image address and shown in place of the
        // text.
        if(title.startsWith("http")){
            titleView.setVisibility(View.GONE);
            headImageView.setVisibility(View.VISIBLE);
            headImageView.setImageNetUrl(title);
        }else{
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            headImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollHost(int offset, int y) {
        if (isHeaderVisible && isHeaderAnimEnabled) {
            if (showAnimator != null && hideAnimator != null) {
                // Cancelling a running hide first keeps the two sets from driving the same
                // properties at once.
                if (hideAnimator.isRunning()) {
                    hideAnimator.cancel();
                }
                showAnimator.start();
                isHeaderVisible = false;
            }
        }
    }

    @Override
    public void onAtTop() {
        if (!isHeaderVisible && isHeaderAnimEnabled) {
            if (showAnimator != null && hideAnimator != null) {
                if (showAnimator.isRunning()) {
                    showAnimator.cancel();
                }
                hideAnimator.start();
                isHeaderVisible = true;
            }
        }
    }

    /**
     * The title and image slide up by the bar height while the search box grows from scaleX 0 to
     * 1. The search box turns visible when the animation starts.
     */
    private void showSearchAnimation(int height) {
        // With a single value, each animation runs from the view's current translation to -height.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(titleView, "translationY", (float) -height);
        anim1.setDuration(500);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(headImageView, "translationY", (float) -height);
        anim2.setDuration(500);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(searchView, "scaleX", 0.0f, 1.0f);

        // set origin
        showAnimator = new AnimatorSet();
        // Scaling grows from a point two title-bar icon widths in from the right edge, at half the
        // bar height.
        com.nineoldandroids.view.ViewHelper.setPivotX((View) searchView, (float) (AppUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.title_bar_height_img) * 2));
        com.nineoldandroids.view.ViewHelper.setPivotY(searchView, getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) / 2);

        showAnimator.playTogether(anim1, anim2, anim3);
        // The set's duration is applied to every child, so each runs 1000 ms in place of the 500
        // ms given above.
        showAnimator.setDuration(1000);
        showAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                searchView.setVisibility(View.VISIBLE);
                myCarIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        });
    }

    private void hideSearchAnimation(int height) {
        // An explicit start value makes the title slide back from -height to its resting place.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(titleView, "translationY", (float) -height, 0.0f);
        anim1.setDuration(500);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(headImageView, "translationY", (float) -height, 0.0f);
        anim2.setDuration(500);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(searchView, "scaleX", 1.0f, 0.0f);

        // set origin
        hideAnimator = new AnimatorSet();
        com.nineoldandroids.view.ViewHelper.setPivotX((View) searchView, (float) (AppUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.title_bar_height_img) * 2));
        com.nineoldandroids.view.ViewHelper.setPivotY(searchView, getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) / 2);

        hideAnimator.playTogether(anim1, anim2, anim3);

        // The search box is hidden once the reverse animation ends, so it stays shown while
        // shrinking.
        hideAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                myCarIcon.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        });

        // Set after the listener; as with the show set, this 1000 ms also applies to each child
        // animation.
        hideAnimator.setDuration(1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and dropping both sets keeps their listeners from touching views after the
        // screen is gone.
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }
}
