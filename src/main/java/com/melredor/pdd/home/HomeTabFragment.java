package com.melredor.pdd.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melredor.pdd.R;
import com.melredor.pdd.adapter.CategoryAdapter2;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.MsgTypeModel;
import com.melredor.pdd.bean.SearchTagModel;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.CustomPopupWindow;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.MenuItemView;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;
import com.melredor.pdd.view.TagListView;
import com.melredor.pdd.view.VpViewPager;
import com.melredor.pdd.wedget.headerviewpager.HeaderViewPager;
import com.melredor.pdd.wedget.headerviewpager.tab.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTabFragment extends HomeBaseFragment implements SuperSwipeRefreshLayout.OnSwipeRefreshListener {
    private static final int ALT_REQUEST_CODE = 1;
    private static final int HOME_REQUEST_CODE = 21;
    protected PopupWindow popupWindow;


    private HeaderViewPager headerPager;

    private View headLayout, headView, searchHeadView, searchContent;
    private ImageView rightIcon;
    private ImageView headBgIcon, moreIcon;
    private TextView middleText;
    private ImageNetView middleImage;
    private ImageView carIcon, leftIcon;
    private ImageNetView adImage;
    private com.nineoldandroids.animation.AnimatorSet showAnimSet;
    private com.nineoldandroids.animation.AnimatorSet hideAnimSet;
    private SuperSwipeRefreshLayout swipeRefresh;
    private VpViewPager viewPager;
    private HomeTabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;

    private boolean headSlidePending = false;
    private Bundle arguments2;
    private boolean showHomeTitle = false;

    private MenuItemView msgMenuItem;
    private MenuItemView leftMenuItem;
    private ImageNetView rightImage;
    private NetworkRequest homeRequest;


    /***
     * 是否淘卡主页
     ***/
    private boolean isTaoKaMode = false;
    private TextView searchText;
    private RelativeLayout quanSearchLayout;

    private boolean pullRefreshEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments2 = getArguments();
        // The root view is inflated once and kept across view re-creation, so the arguments are
        // read and the child views bound only on first inflation.
        if (bodyView == null) {
            bodyView = inflater.inflate(R.layout.f_main_new, container, false);
            if (arguments2 != null) {
                showHomeTitle = arguments2.getBoolean("isHomeTitle", false);
                isTaoKaMode = arguments2.getBoolean("isTaoKaMain", false);
            }
            initLittleBanner(bodyView);
        }
        // A kept view may still be attached to the previous container, and returning it while
        // attached makes the new parent's addView throw IllegalStateException, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) bodyView.getParent();
        if (parent != null) {
            parent.removeView(bodyView);
        }
        return bodyView;
    }

    protected void initLittleBanner(View bodyView) {
        // The category head is bound only when the arguments ask for a home title and carry a
        // "modle"; otherwise middleText and middleImage stay unset.
        if (showHomeTitle) {
            SearchTagModel modle = (SearchTagModel) arguments2.getSerializable("modle");
            if (modle != null) {
                initCategoryViews(bodyView);
                showHeadTitle(modle);
            }
        }
        initBulletinViews(bodyView);
        initSearchHead(bodyView);
        initTabsAndPager(bodyView);
    }

    private void initBulletinViews(View bodyView) {
        loadingView = bodyView.findViewById(R.id.in_progress);
        loadingView.setVisibility(View.VISIBLE);
        contentView = bodyView.findViewById(R.id.in_no_data);
        errorView = bodyView.findViewById(R.id.include_net_error_page);
        errorView.setVisibility(View.GONE);
        actionButton = (Button) bodyView.findViewById(R.id.bt_try_again);
        // 重新加载请求
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAds();
            }
        });
    }

    private void showHeadTitle(SearchTagModel modles) {
        if (modles == null) {
            return;
        }
        middleText.setText(modles.getObviously());
        String tag_id = modles.getTag_id();
        String searchpic = modles.getUrl();
        // When the model's text is "1" the title shows as text; otherwise an image URL wins, and
        // failing that a positive numeric tag_id is used as a drawable resource id.
        if ("1".equals(modles.getObviously())) {
            middleText.setVisibility(View.VISIBLE);
            if (middleImage.isShown()) {
                middleImage.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isBlankOrNull(searchpic)) {
                try {
                    if (!middleImage.isShown()) {
                        middleImage.setVisibility(View.VISIBLE);
                    }
                    middleText.setVisibility(View.GONE);
                    RequestListener listener = new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                   Object model,
                                                   final Target target,
                                                   boolean isFirstResource) {
                            middleText.setVisibility(View.VISIBLE);
                            middleImage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource
                                dataSource, boolean isFirstResource) {
                            return false;
                        }
                    };
                    middleImage.setImageNetUrl(searchpic);
                    return;
                } catch (Exception e) {
                    middleText.setVisibility(View.VISIBLE);
                    middleImage.setVisibility(View.GONE);
                }
            } else {
                middleText.setVisibility(View.VISIBLE);
                middleImage.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlankOrNull(tag_id)) {
                try {
                    // A tag_id that is not a number, or is zero or negative, leaves the text shown
                    // by the branch above.
                    int resId = Integer.parseInt(tag_id);
                    if (resId > 0) {
                        middleText.setVisibility(View.GONE);
                        middleImage.setVisibility(View.VISIBLE);
                        middleImage.setImageResource(resId);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void initCategoryViews(View bodyView) {
        headView = bodyView.findViewById(R.id.include_main_head);
        headView.setVisibility(View.VISIBLE);
        rightIcon = (ImageView) bodyView.findViewById(R.id.iv_head_right);
        carIcon = (ImageView) bodyView.findViewById(R.id.iv_head_my_car);
        leftIcon = (ImageView) bodyView.findViewById(R.id.iv_head_left);
        headBgIcon = (ImageView) bodyView.findViewById(R.id.iv_head_bg);
        middleText = (TextView) bodyView.findViewById(R.id.tv_head_middle);
        middleImage = (ImageNetView) bodyView.findViewById(R.id.inv_head_middle);
        adImage = (ImageNetView) bodyView.findViewById(R.id.inv_head_ad);
        int sbHeight = 0;
        // The status bar height is added only from API 21, so on older devices the head is exactly
        // title_bar_home_height_top tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sbHeight = ScreenUtil.getStatusBarHeight(activity);
        }
        int mainPadding = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top);
        // For example, a 60px status bar plus a 144px title dimension gives a 204px head, with the
        // top 60px taken up by padding.
        int topPadding = sbHeight + mainPadding;
        headView.setPadding(0, sbHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
        layoutParams.height = topPadding;
        headView.setLayoutParams(layoutParams);
        buildIdentifierUrl();
    }

    private void buildIdentifierUrl() {
        headBgIcon.setVisibility(View.INVISIBLE);
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        carIcon.setVisibility(View.GONE);
        rightIcon.setOnClickListener(new OnClickListener() {
            // 搜索
            @Override
            public void onClick(View v) {
                activity.openSearchPage();
            }
        });
        if (isTaoKaMode) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(R.mipmap.webview_back);
            leftIcon.setOnClickListener(new OnClickListener() {
                // 关闭当前Activity
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    private void initTabsAndPager(View view) {
        swipeRefresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.f_main_new_swipe_container);
        swipeRefresh.setOnSwipeRefreshListener(this);

        SlidingMenuHelper.getInstance().configureRefreshLayout(swipeRefresh);
        headerPager = (HeaderViewPager) view.findViewById(R.id.f_main_new_scrollableLayout);
        headerPager.setVisibility(View.GONE);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (VpViewPager) view.findViewById(R.id.newViewPager);
        moreIcon = (ImageView) view.findViewById(R.id.f_main_new_iv_bar_more);
        headLayout = view.findViewById(R.id.f_main_new_head_layout);
        // Only the home page offsets the sticky header by the title bar (plus the status bar from
        // API 21); other pages stick at the very top.
        if (isHome) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int sbHeight = ScreenUtil.getStatusBarHeight(activity);
                headerPager.setTopOffset(activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) + sbHeight);
            } else {
                headerPager.setTopOffset(activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top));
            }
        } else {
            headerPager.setTopOffset(0);
        }
        initViews(headLayout);

        headerPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {

            @Override
            public void onScrolled(int currentY, int maxY) {
                // Pull-to-refresh is allowed only while the header is scrolled fully to the top,
                // so a downward drag in the middle of the list scrolls instead of refreshing.
                if (currentY == 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
                if (activity instanceof MainActivity) {
                    // Progress is the scroll position as a fraction of sliderOffset. For example,
                    // currentY 150 with sliderOffset 300 gives 0.5, which updateSearchHeadAlpha
                    // turns into 50% opacity.
                    float progress = (1.0f * currentY) / sliderOffset;
                    updateSearchHeadAlpha(progress);
                }
            }
        });
    }

    @Override
    protected void setPagerIdle(boolean idle) {
    }

    public boolean loadSectionBanners() {
        return pullRefreshEnabled;
    }

    @Override
    public void onPullRefresh() {
        // Touch stays locked for the 2 second delay until the reload below starts, and the lock is
        // released in the same runnable.
        activity.touchLocked = true;
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                swipeRefresh.setRefreshing(false);
                hideAds();
                activity.touchLocked = false;
            }
        }, 2 * 1000);
    }

    @Override
    public void hideAds() {
        super.hideAds();
        requestData(urlParams);
        dataRequest.start2();
    }

    @Override
    public void onPullDistance(int res) {
        if (res == 0 && !searchHeadView.isShown()) {
            if (isHome) {
                searchHeadView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSwipeStateChanged(boolean pageIdle) {
        searchHeadView.setVisibility(View.GONE);
    }

    @Override
    protected void onHotYouhuiLoaded(LinkedList<BannerModel> banners, boolean button) {
        super.onHotYouhuiLoaded(banners, button);
        if (!isAdded()) {
            return;
        }
        // Runs on every load, so the adapter and the tab list are rebuilt from scratch each time.
        pagerAdapter = new HomeTabPagerAdapter(getChildFragmentManager());
        final List<String> titles = new ArrayList<String>();
        final List<BannerFragment> fragments = new ArrayList<BannerFragment>();
        if (!hasContentWithoutLittle()) {
            headLayout.setPadding(0, 1, 0, 0);
        }
        tabStrip.setVisibility(View.VISIBLE);
        // With no banners, a single placeholder tab titled "none" shows a list that may render the
        // error or no-data state. The tab strip is hidden further down, because there are fewer
        // than 2 titles.
        if (banners == null || banners.size() <= 0) {
            hasCache = false;
            titles.add("none");
            YouHuiListFragment fragment = new YouHuiListFragment();
            // These puts change the fragment's own arguments bundle, and that same bundle is
            // handed to the placeholder fragment.
            arguments2.putBoolean("isShowError", button);
            arguments2.putBoolean("isRefresh", isLoading);
            arguments2.putBoolean("isCanShowNoData", true);
            fragment.setArguments(arguments2);
            fragments.add(fragment);
        } else {
            for (int i = 0; i < banners.size(); i++) {
                // Banners with a title already seen are skipped, so the first banner with a given
                // title wins and every tab title is unique.
                if (!titles.contains(banners.get(i).getBanner_title())) {
                    hasCache = true;
                    titles.add(banners.get(i).getBanner_title());
                    Bundle bundle = new Bundle();
                    arguments2.putBoolean("isShowError", button);
                    if (!StringUtils.isBlankOrNull(identifier)) {
                        arguments2.putString("identifier", identifier);
                    }
                    bundle.putSerializable("BannerHotYouHuiModle", banners.get(i));
                    BannerFragment fragment = new YouHuiListFragment();
                    // The shared arguments are copied into each tab's bundle after its banner is
                    // stored, so every tab gets the same flags plus its own banner.
                    bundle.putAll(arguments2);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
            }
        }
        hideLoading();
        if (!headerPager.isShown()) {
            headerPager.setVisibility(View.VISIBLE);
        }
        pagerAdapter.setTitles(titles);
        pagerAdapter.setFragments(fragments);
        // A padding of -1 means the titles do not fit across the screen. The strip then scrolls
        // with the default padding, and a "more" icon opens the full category popup.
        int padding = calcTabPadding(titles, tabStrip.getTextSize());
        if (-1 == padding) {
            tabStrip.setNavigateBarAverage(false);
            padding = PagerSlidingTabStrip.DEFAULT_TAB_PADDING;
            moreIcon.setVisibility(View.VISIBLE);
            moreIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bindHotTopics(banners);
                    initMallViews(tabStrip);
                }
            });

        } else {
            tabStrip.setNavigateBarAverage(true);
            moreIcon.setVisibility(View.GONE);
        }
        tabStrip.setTabPaddingLeftRight(padding);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The header scrolls along with the fragment of the visible tab, so the first tab is
        // registered as the scroll container and the page listener keeps it in step.
        if (titles.size() > 0) {
            headerPager.setCurrentScrollableContainer(fragments.get(0));
            viewPager.setCurrentItem(0);
        }
        // Earlier listeners still refer to the fragment lists of earlier loads, so they are
        // cleared before the one for this load is added.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                headerPager.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        if (titles.size() < 2) {
            tabStrip.setVisibility(View.GONE);
        }
    }

    /***
     * 根据文字总长度计算落在每个Table上的padding
     **/
    private int calcTabPadding(List<String> titles, int textSize) {
        int total = titles.size();
        int text_length = 0;
        for (int i = 0; i < total; i++) {
            text_length += titles.get(i).length() * textSize;
        }
        // 字太多，采用Table+More样式
        if (screenWidth > text_length) {
            // Example: 4 titles of 2 characters at textSize 40 make text_length 320. On a 1080px
            // screen, if 320 + 3 × DEFAULT_TAB_PADDING + 15dp is still under 1080, each tab gets
            // (1080 − 320) / (4 × 2) = 95px on each side.
            int required = text_length + PagerSlidingTabStrip.DEFAULT_TAB_PADDING * (total - 1) + AppUtils.dpToPx(activity, 15);
            if (screenWidth > required) {
                int remain = screenWidth - text_length;
                return remain / (total * 2);
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Builds the popup for the "more" icon. If the first banner has a picture it shows a 4-column
     * grid, otherwise a tag list. Returns false without touching popupWindow when there are no
     * banners.
     */
    protected boolean bindHotTopics(List<BannerModel> banners) {
        if (banners != null && banners.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 显示暂时为Grid形式
            if (!StringUtils.isBlankOrNull(banners.get(0).getBanner_pic())) {
                View contentView = inflater.inflate(R.layout.item_sqkb_bar_expand, null);
                contentView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAllStores();
                    }
                });
                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rlv_all_kinds);
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
                CategoryAdapter2 categoryAdapter = CategoryAdapter2.create(activity);
                categoryAdapter.setItems(banners);
                // The item selected in the popup follows the current pager page, and its positions
                // map one to one onto pager pages.
                categoryAdapter.setSelectedPosition(viewPager.getCurrentItem());
                recyclerView.setAdapter(categoryAdapter);
                categoryAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BannerModel>() {
                    @Override
                    public void onItemClick(View view, int position, BannerModel item) {
                        // Without a network connection, switching tabs is refused and only a toast
                        // is shown.
                        if (activity.isNetworkConnected()) {
                            viewPager.setCurrentItem(position);
                            openAllStores();
                        } else {
                            activity.showToast(activity.getString(R.string.not_network));
                        }
                    }
                });
                contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAllStores();
                    }
                });
                // A width and height of -1 mean MATCH_PARENT, so the grid popup covers the screen.
                // The tag popup further down uses -2 (WRAP_CONTENT) for its height.
                popupWindow = new CustomPopupWindow(contentView, -1, -1);
                com.nineoldandroids.animation.ObjectAnimator animStoreIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(contentView.findViewById(R.id.ll_expand), "translationY", new float[]{-300, 0});
                com.nineoldandroids.animation.ObjectAnimator animAlphaIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(contentView.findViewById(R.id.ll_expand), "alpha", new float[]{0, 1});
                showAnimSet = new com.nineoldandroids.animation.AnimatorSet();
                showAnimSet.playTogether(animStoreIn, animAlphaIn);
                showAnimSet.setDuration(300);
                com.nineoldandroids.animation.ObjectAnimator animStoreClose = com.nineoldandroids.animation.ObjectAnimator.ofFloat(contentView, "translationY", new float[]{0, -300});
                com.nineoldandroids.animation.ObjectAnimator animAlphaClose = com.nineoldandroids.animation.ObjectAnimator.ofFloat(contentView, "alpha", new float[]{1, 0});
                hideAnimSet = new com.nineoldandroids.animation.AnimatorSet();
                hideAnimSet.playTogether(animStoreClose, animAlphaClose);
                hideAnimSet.setDuration(200);
                hideAnimSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
            } else {
                View view = inflater.inflate(R.layout.item_bar_expand, null);
                view.findViewById(R.id.ll_dismiss_btn).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                TagListView listView = (TagListView) view.findViewById(R.id.tag_list_view);
                listView.setCurrentLocation(viewPager.getCurrentItem());
                listView.setTags(banners);
                listView.setOnTagClickListener(new TagListView.OnTagClickListener() {

                    @Override
                    public void onTagClick(TextView view, BaseModel text, int index) {
                        if (activity.isNetworkConnected()) {
                            view.setSelected(true);
                            viewPager.setCurrentItem(index);
                            popupWindow.dismiss();
                        } else {
                            activity.showToast(activity.getString(R.string.not_network));
                        }
                    }
                });
                popupWindow = new CustomPopupWindow(view, -1, -2);
            }
            // The popup has a background drawable, is outside-touchable and is focusable so that a
            // tap outside it or the back key dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            return true;
        }
        return false;
    }

    private void openAllStores() {
        // Any running show animation is stopped before the hide animation starts, so the two do
        // not animate the same properties at once.
        if (showAnimSet != null && showAnimSet.isRunning()) {
            showAnimSet.cancel();
        }
        // When the hide animation exists, its listener above dismisses the popup; without it, the
        // popup is dismissed at once.
        if (hideAnimSet != null) {
            hideAnimSet.start();
        } else {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }


    /**
     * The popup is placed at the anchor view's on-screen top-left corner, with no gravity applied.
     */
    protected void initMallViews(View view2) {
        int[] loc = new int[2];
        view2.getLocationOnScreen(loc);
        popupWindow.showAtLocation(view2, Gravity.NO_GRAVITY, loc[0], loc[1]);
    }

    @Override
    protected void onExtraBundle(Bundle extraBundle) {
        // Header banners are applied only on the home page, where rightImage and leftMenuItem have
        // been bound.
        if (extraBundle != null && isHome) {
            LinkedList<BannerModel> head_left_banner = (LinkedList<BannerModel>) extraBundle.getSerializable("home_head_left");
            if (head_left_banner != null && head_left_banner.size() > 0) {
                bindMenuItem(head_left_banner.get(0), null, leftMenuItem, "首页检索左", "left");
            }
            // The right image stays hidden unless the extra bundle carries a non-null first banner
            // for it.
            rightImage.setVisibility(View.GONE);
            LinkedList<BannerModel> head_right_banner = (LinkedList<BannerModel>) extraBundle.getSerializable(ResponseHandler.AD_POSITIONS[0]);
            if (head_right_banner != null && head_right_banner.size() > 0) {
                final BannerModel banner = head_right_banner.getFirst();
                if (banner != null) {
                    rightImage.setVisibility(View.VISIBLE);
                    rightImage.loadImage(banner.getBanner_pic(), (RequestListener) null);
                    rightImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.handleBanner(banner);
                            activity.trackEvent(activity, "home_search", "首页检索右", "right", banner.getBanner_title());
                        }
                    });
                }
            }
        }
        super.onExtraBundle(extraBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name for analytics is suffixed with "youhuitype" (0 when absent), and onPause
        // must build the same name to close the page.
        MobclickAgent.onPageStart("QuanYouHuiFragment" + arguments2.getInt("youhuitype", 0));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuanYouHuiFragment" + arguments2.getInt("youhuitype", 0));
    }

    private void initSearchHead(View view) {
        //get the handle of search bar
        searchHeadView = view.findViewById(R.id.include_main_search_head);
        if (isHome) {
            searchHeadView.setVisibility(View.VISIBLE);
            // From API 21 the search head grows by the status bar height and pads its content down
            // by the same amount, so it can sit under the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchHeadView.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) + ScreenUtil.getStatusBarHeight(activity);
                searchHeadView.setLayoutParams(params);
                RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.rl_search_head);
                relative.setPadding(0, ScreenUtil.getStatusBarHeight(activity), 0, 0);
            }
            initSearchViews(view);
            // The message request is set up and started only on the home page; elsewhere
            // homeRequest stays null and loadHomeData does nothing.
            initHomeRequest();
            loadHomeData();
        } else {
            searchHeadView.setVisibility(View.GONE);
        }
    }

    private void initSearchViews(View view) {
        searchText = (TextView) view.findViewById(R.id.tv_search);
        searchContent = view.findViewById(R.id.rl_head_home_search_content);
        quanSearchLayout = (RelativeLayout) view.findViewById(R.id.rl_quan_search);
        rightImage = (ImageNetView) view.findViewById(R.id.inv_head_right);
        rightImage.setVisibility(View.GONE);
        msgMenuItem = (MenuItemView) view.findViewById(R.id.miv_msg);
        leftMenuItem = (MenuItemView) view.findViewById(R.id.miv_head_left);
        leftMenuItem.setVisibility(View.VISIBLE);
        initMsgItem(getResources().getDrawable(R.mipmap.message));

        BannerModel banner = new BannerModel();
        banner.setBanner_title("任务");
        banner.setSub_type("web");
        banner.setSub_value(ApiRequest.integralListUrl);
        initLeftMenu(banner, getResources().getDrawable(R.mipmap.task));
        quanSearchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openSearchPage();
            }
        });
    }

    private void updateSearchHeadAlpha(float progress) {
        // Once set, headSlidePending slides the search head in from above its own height on the
        // next scroll, and is then cleared.
        if (headSlidePending) {
            com.nineoldandroids.animation.ObjectAnimator.ofFloat(searchHeadView, "translationY", new float[]{-searchHeadView.getHeight(), 0}).start();
            headSlidePending = false;
        }
        if (searchHeadView.isShown()) {
            // Past 110% of the offset, or below zero, the head switches once to the solid main
            // color. The tag "1" records that, so later scroll events return early without
            // rebuilding the animation.
            if (progress > 1 + 0.1f || progress < 0.0f) {
                if ("0".equals(searchContent.getTag())) {
                    searchContent.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
                    // A zero-duration AlphaAnimation with fillAfter holds the view at a fixed
                    // alpha; here that is fully opaque.
                    AlphaAnimation animation = new AlphaAnimation(1, 1);
                    animation.setDuration(0);
                    animation.setFillAfter(true);
                    searchContent.startAnimation(animation);
                    searchContent.setTag("1");
                }
                return;
            }
            if (!"0".equals(searchContent.getTag())) {
                searchContent.setTag("0");
            }
            // Up to 30% scrolled, the search box keeps its image background at full opacity.
            // Beyond that it uses the translucent color with alpha equal to progress, for example
            // 0.6 at 60%.
            if (progress <= .3f) {
                searchContent.setBackgroundResource(R.mipmap.search_bg);
                AlphaAnimation animation = new AlphaAnimation(1, 1);
                animation.setDuration(0);
                animation.setFillAfter(true);
                searchContent.startAnimation(animation);
            } else {
                searchContent.setBackgroundColor(getResources().getColor(R.color.main_head_tran_color));
                AlphaAnimation animation = new AlphaAnimation(progress, progress);
                animation.setDuration(0);
                animation.setFillAfter(true);
                searchContent.startAnimation(animation);
            }
        } else {
            if (isHome) {
                searchHeadView.setVisibility(View.VISIBLE);
            }
        }
    }

    private String buildHomeUrl() {
        String url = ApiRequest.messageTypeListUrl;
        HashMap<String, String> urlParams = new HashMap<String, String>();
        url = ApiRequest.buildUrlWithParams(activity, url, urlParams);
        return url;
    }

    private void initHomeRequest() {
        String url = buildHomeUrl();
        homeRequest = new HomeDataRequest(activity, url, handler, HOME_REQUEST_CODE);
        homeRequest.setCache(new HomeResponseParser());
        homeRequest.setCacheKey(url);
        homeRequest.setCacheId(300);
        homeRequest.setForceRefresh(false);
    }

    private void loadHomeData() {
        // No request is sent while offline, so the message flag keeps its last state.
        if (homeRequest != null && activity.isNetworkConnected()) {
            homeRequest.start2();
        }
    }

    @Override
    protected void onExtraData(JSONObject json, Bundle data, int requestCode) {
        super.onExtraData(json, data, requestCode);
        if (requestCode == HOME_REQUEST_CODE) {
            try {
                // An empty or "{}" body counts as success with no rows, which leaves the message
                // flag hidden.
                if (StringUtils.isBlankOrNull(json.toString()) || "{}".equals(json.toString())) {
                    data.putBoolean("requset_ok", true);
                } else {
                    if (json.has("rows")) {
                        String array = json.getString("rows");
                        if (!StringUtils.isBlankOrNull(array)) {
                            LinkedList<MsgTypeModel> banners = JsonUtils.parseJsonArray(new JSONArray(array), MsgTypeModel.class);
                            data.putSerializable("rows", banners);
                            data.putBoolean("requset_ok", true);
                        } else {
                            data.putString("error_msg", "数据解析异常");
                        }
                    }
                }
            } catch (Exception e) {
                data.putString("error_msg", "数据解析异常");
            }
        }
    }

    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);
        Bundle data = msg.getData();
        if (msg.what == HOME_REQUEST_CODE) {
            updateMsgFlag(msgMenuItem, activity, (LinkedList<MsgTypeModel>) data.getSerializable("rows"));
        }

    }

    /**
     * The flag shows when no view time has been saved yet, or when any type's latest message date
     * is not earlier than the saved time. A null list or any exception hides it.
     */
    private void updateMsgFlag(MenuItemView msgMenuItem, Context activity, List<MsgTypeModel> list) {
        try {
            if (list != null) {
                String local = PreferenceUtils.getString(activity, "msg_center_look_time", "");
                if (StringUtils.isBlankOrNull(local)) {
                    msgMenuItem.setFlagVisible(View.VISIBLE);
                } else {
                    msgMenuItem.setFlagVisible(View.GONE);
                    for (MsgTypeModel msg : list) {
                        String latest = msg.getLatestMessageDate();
                        // The dates are compared as strings, so they give date order only when
                        // both use the same fixed-width format.
                        if (!StringUtils.isBlankOrNull(latest) && local.compareTo(latest) <= 0) {
                            msgMenuItem.setFlagVisible(View.VISIBLE);
                            return;
                        }
                    }
                }
            } else {
                msgMenuItem.setFlagVisible(View.GONE);
            }
        } catch (Exception e) {
            msgMenuItem.setFlagVisible(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openMessageCenter() {
        msgMenuItem.setFlagVisible(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("skip_to", "my_msg");
        bundle.putString("skip_title", "消息中心");
        activity.startPageWithBundle(RefreshListActivity.class, bundle, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time this fragment becomes visible on the home page, the message types are fetched
        // again to refresh the unread flag.
        if (!hidden) {
            if (isHome) {
                loadHomeData();
            }
        }
    }

    private void initMsgItem(Drawable icon) {
        msgMenuItem.setFlag("1");
        msgMenuItem.bindItem("消息", icon, "", "#ffffffff");
        msgMenuItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                msgMenuItem.bindStyle(null, null, "#ffffffff", true);
                openMessageCenter();
                activity.trackEvent(activity, "user_msg", "用户消息中心", "click", "用户消息中心");
            }
        });
    }

    private void initLeftMenu(final BannerModel banner, Drawable icon) {
        if (banner != null && !StringUtils.isBlankOrNull(banner.getBanner_title())) {
            leftMenuItem.setFlag(banner.getBanner_flag());
            leftMenuItem.bindItem(banner.getBanner_title(), icon, banner.getBanner_pic(), "#ffffffff");
            leftMenuItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftMenuItem.bindStyle(null, null, "#ffffffff", true);
                    activity.handleBanner(banner);
                    activity.trackEvent(activity, "home_search", "首页检索左", "left", banner.getBanner_title());
                }
            });
        }
    }

    private void bindMenuItem(final BannerModel banner, Drawable icon, final MenuItemView menuItem, final String str, final String type) {
        if (banner != null) {
            menuItem.setFlag(banner.getBanner_flag());
            menuItem.bindItem(banner.getBanner_title(), icon, banner.getBanner_pic(), "#ffffffff");
            menuItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItem.bindStyle(null, null, "#ffffffff", true);
                    activity.handleBanner(banner);
                    activity.trackEvent(activity, "home_search", str, type, banner.getBanner_title());
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        // Refreshing scrolls the header back to the top and then asks every tab fragment to
        // refresh, not only the visible one.
        if (headerPager != null) {
            headerPager.scrollTo(0, 0);
            if (pagerAdapter != null) {
                for (BannerFragment fragment : pagerAdapter.getFragments()) {
                    fragment.onRefresh();
                }
            }
        }
    }

    private class HomeTabPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> titles = new ArrayList<String>();
        private List<BannerFragment> fragments = new ArrayList<BannerFragment>();

        public HomeTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTitles(List<String> titles) {
            this.titles = titles;
        }

        public void setFragments(List<BannerFragment> fragments) {
            this.fragments = fragments;
        }

        public List<BannerFragment> getFragments() {
            return fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page when the data changes, so a
         * rebuilt fragment list never shows stale pages.
         */
        @Override
        public int getItemPosition(Object arg0) {
            return POSITION_NONE;
        }
    }

}
