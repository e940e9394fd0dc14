/*
 * Shows a paged list of YouHuiListModel items in a RecyclerView inside a pull-to-refresh layout,
 * plus floating copies of several navigation bars that appear once their in-list versions scroll
 * under the top bar. onCreateView reads the fragment arguments and the bar height, then inflates
 * the layout once; initLoadingViews builds the adapter, layout manager and overlay views in a
 * fixed order. buildParams assembles each request from the arguments, the selected category,
 * paging and extra params. onJsonLoaded parses a response into a Bundle, and onBundleLoaded feeds
 * it to the adapter. Scroll events drive the overlays, the go-up and count badge, paging at the
 * list end, and forwarding of dy to a HostCallback.
 */
package com.melredor.pdd.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.LoginActivity;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.activity.PddFrameActivity;
import com.melredor.pdd.activity.PddSearchResultActivity;
import com.melredor.pdd.adapter.ArticleCompactAdapter;
import com.melredor.pdd.adapter.ArticleListAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.RecommendNavigaitonModel;
import com.melredor.pdd.bean.SearchNavigatonNewModel;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;
import com.melredor.pdd.view.TagListView;
import com.melredor.pdd.wedget.headerviewpager.HeaderScrollable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverFragment extends BaseHomeFragment implements SuperSwipeRefreshLayout.OnSwipeRefreshListener, HeaderScrollable.HeaderPagerListener {

    /**
     * Created in initLoadingViews; this fragment is its refresh listener, and pull-to-refresh ends
     * in hideAds.
     */
    public SuperSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Running sum of every dy seen in onScrolled, so it holds the list's vertical scroll distance;
     * onRefresh sets it back to 0 when it jumps to the top.
     */
    private int scrollOffset = 0;
    private LinearLayout upActionLayout;
    private ImageView goUpButton;
    private View visibleCountLayout;
    private TextView visibleCountText;
    private TextView totalCountText;
    /**
     * Updated on every scroll event. The scroll listener compares it with the adapter count to
     * detect the list end, and onFilterDismissed uses it for the go-up button and the count badge.
     */
    private int lastVisiblePosition;
    /**
     * Stays -1 unless buildDefaultUrl matches a style name. clearYouHuiNavigation uses it to
     * choose the adapter, and onLayoutToggled overwrites it with 0 or 1.
     */
    private int cellType = -1;
    /**
     * While true, the next reveal of the floating category bar binds barGridAdapter and sets up
     * its chrome. A successful bind sets it to false, and hideAds sets it back to true so fresh
     * data is rebound.
     */
    private boolean firstBind = true;
    /**
     * Set by buildDefaultUrl. openAllStores uses it to choose a two-column GridLayoutManager over
     * a vertical LinearLayoutManager.
     */
    private boolean gridCell;


    private View youhuiListInclude;
    private View topDividerLine;
    private View bottomDividerLine;
    private LinearLayout moreBar;
    private View spaceView;
    private RecyclerView youhuiRecyclerView;

    private RelativeLayout topArea;
    private RecyclerView navigationRecyclerView;
    private LinearLayoutManager navigationLayoutManager2;
    private ImageView navigationMoreButton;
    private View suspendNavigationSpace;
    private View suspendSmallNavigation;
    private RecyclerView smallNavigationRecyclerView;
    private LinearLayoutManager smallNavigationLayoutManager;

    private View recommendNavigationInclude;
    private RecyclerView recommendNavigationRecyclerView;
    private LinearLayoutManager recommendNavigationLayoutManager;

    /**
     * Set by resolveHost: 1 means the activity implements HostCallback, 2 means the parent
     * fragment does, and -1 means neither does. notifyHostScroll reads it on each scroll.
     */
    private int hostType = -1;
    /**
     * From the "is_show_suspend_navigation" argument, default true. It gates only the floating
     * category bar and the floating top navigation; the small and recommend overlays ignore it.
     */
    private boolean showSuspendNavigation = true;
    private SearchUrlModel searchUrlModel;
    private String skipPageName;

    /**
     * Screen y in pixels at or above which an in-list bar counts as covered by the title area. It
     * comes from the "bar_navigation_height" argument when that is positive, and otherwise
     * computeBarHeight derives it from the activity type.
     */
    private int barHeight;
    private int loginState;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before any view exists because it only reads the arguments and the activity, and
        // the scroll logic needs the value later.
        computeBarHeight(activity);
        if (arguments != null) {
            if (arguments.containsKey("search_key")) {
                searchUrlModel = (SearchUrlModel) arguments.getSerializable("search_key");
            }
            showSuspendNavigation = arguments.getBoolean("is_show_suspend_navigation", true);
            // getBundleString lets a "skip_page_name" entry in the "url_params" map override the
            // plain bundle string.
            skipPageName = getBundleString(arguments, "skip_page_name");
            HashMap<String, String> params = (HashMap<String, String>) arguments.getSerializable("url_params");
        }
        // The inflated layout is kept across view recreations, so the adapter, its items and all
        // wiring survive. Only the floating category bar is hidden again, and onScrolled brings it
        // back when the list position calls for it.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.f_faxian, container, false);
            resolveHost();
            initLoadingViews(contentView);
        } else {
            if (youhuiListInclude != null) {
                youhuiListInclude.setVisibility(View.GONE);
            }
        }
        // A View can have only one parent. The kept layout must therefore be detached from its
        // previous container, or adding it to the new one throws.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    protected void initLoadingViews(View view) {
        // The order of these calls matters. buildDefaultUrl sets cellType and gridCell before
        // clearYouHuiNavigation creates the adapter. That adapter must exist before openAllStores
        // attaches it to the RecyclerView and before addFooter adds the footer row.
        super.initLoadingViews(view);
        buildDefaultUrl();
        swipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnSwipeRefreshListener(this);
        SlidingMenuHelper.getInstance().configureRefreshLayout(swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        clearYouHuiNavigation();
        initHotCategory(view);
        initBulletin(view);
        initHeadBanner();
        initLittleBanner(view);
        initHotMalls(view);
        openAllStores();
        initYouHuiBar(view);
        addFooter(adapter);
    }

    /**
     * Floating copy of the small navigation bar. It shares smallNavAdapter with the in-list bar,
     * so the selection and items stay in step. It starts hidden, and onScrolled shows it.
     */
    private void initLittleBanner(View view) {
        suspendSmallNavigation = view.findViewById(R.id.include_suspend_small_navigation);
        smallNavigationRecyclerView = (RecyclerView) suspendSmallNavigation.findViewById(R.id.rlv_small_navigation);
        smallNavigationLayoutManager = new LinearLayoutManager(activity);
        smallNavigationLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        smallNavigationRecyclerView.setLayoutManager(smallNavigationLayoutManager);
        smallNavigationRecyclerView.setAdapter(smallNavAdapter);
        suspendSmallNavigation.setVisibility(View.GONE);
    }

    /**
     * Floating copy of the recommend navigation bar. It is built like the small one but inside its
     * own include, so the same child id resolves to a different RecyclerView.
     */
    private void initHotMalls(View view) {
        recommendNavigationInclude = view.findViewById(R.id.include_suspend_recommend_navigation);
        recommendNavigationRecyclerView = (RecyclerView) recommendNavigationInclude.findViewById(R.id.rlv_small_navigation);
        recommendNavigationLayoutManager = new LinearLayoutManager(activity);
        recommendNavigationLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendNavigationRecyclerView.setLayoutManager(recommendNavigationLayoutManager);
        recommendNavigationRecyclerView.setAdapter(recommendNavAdapter);
        recommendNavigationInclude.setVisibility(View.GONE);
    }

    /**
     * Floating top navigation. No adapter is set here; updateTopNavigation attaches
     * navigationAdapter when the area is shown. The search divider is visible only in taoka search
     * mode.
     */
    private void initBulletin(View view) {
        topArea = (RelativeLayout) view.findViewById(R.id.rl_top_area);
        navigationRecyclerView = (RecyclerView) view.findViewById(R.id.rv_navigation);
        navigationMoreButton = (ImageView) view.findViewById(R.id.iv_navigation_bar_more);
        suspendNavigationSpace = view.findViewById(R.id.v_suspend_navigation_space);
        navigationLayoutManager2 = new LinearLayoutManager(activity);
        navigationLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        navigationRecyclerView.setLayoutManager(navigationLayoutManager2);
        topArea.setVisibility(View.GONE);
        View dividerView = view.findViewById(R.id.v_search_divdier);
        if (isTaokaSearch) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullRefresh() {
        // Blocks touches on the activity while the spinner runs. The reload is not awaited: after
        // a fixed 2000 ms the spinner stops, touches are allowed again, and hideAds resets paging
        // and restarts the home request.
        activity.touchLocked = true;
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                activity.touchLocked = false;
                hideAds();
            }
        }, 2000);
    }

    @Override
    public void onSwipeStateChanged(boolean isDragging) {
        // Hides both floating bars whatever isDragging is. The next scroll event shows them again
        // if the list position still calls for them.
        youhuiListInclude.setVisibility(View.GONE);
        topArea.setVisibility(View.GONE);
    }

    @Override
    public void onPullDistance(int y) {
        // atTop ends up true for any non-zero pull distance and false only when the distance is 0.
        // isAdBlocked returns it directly.
        atTop = true;
        if (y == 0) {
            atTop = false;
        }
    }


    private boolean atTop = false;

    // Picks the list style from the "cellType" argument
    private void buildDefaultUrl() {
        // Both key spellings are checked, and url_params can override them. If more than one entry
        // matches, the last index wins. Example: cellType "pddGride" matches at i = 2, giving
        // gridCell true and cellType 2. With no match, cellType stays -1 and gridCell stays false.
        String[] types = new String[]{"taoka", "taokaGride", "pddGride"};
        boolean[] grides = new boolean[]{false, true, true};
        int length = types.length;
        for (int i = 0; i < length; i++) {
            if (isBundleStringEquals(arguments, "cellType", types[i])
                    || isBundleStringEquals(arguments, "celltype", types[i])) {
                gridCell = grides[i];
                cellType = i;
            }
        }
    }

    /**
     * Sets up the go-up button and the visible/total count badge that onFilterDismissed shows and
     * fills.
     */
    private void initHotCategory(View view) {
        goUpButton = (ImageView) view.findViewById(R.id.iv_go_up);
        visibleCountLayout = view.findViewById(R.id.in_lv_count);
        visibleCountText = (TextView) view.findViewById(R.id.tv_visible_count);
        totalCountText = (TextView) view.findViewById(R.id.tv_total_count);
        if (isYouHuiStyle) {
            goUpButton.setBackgroundResource(R.drawable.shape_circle_youhui_color_frame);
            visibleCountLayout.setBackgroundResource(R.drawable.shape_circle_youhui_color_frame);
        }
        goUpButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Tapping go-up jumps straight to the top through onRefresh, without animation. It
                // acts only while the button is on screen.
                if (goUpButton.isShown()) {
                    onRefresh();
                }
            }
        });

        visibleCountLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Tapping the badge scrolls to the top with animation. It is also gated on the
                // go-up button being shown, not on the badge itself.
                if (goUpButton.isShown()) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        upActionLayout = (LinearLayout) view.findViewById(R.id.ll_up_action);
        if (isTaokaSearch) {
            // In taoka search mode the action column is moved 10 dp from the right and 80 dp from
            // the bottom, converted to pixels for the current density.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) upActionLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, AppUtils.dpToPx(activity, 10.0F), AppUtils.dpToPx(activity, 80.0F));
        }
    }

    private void computeBarHeight(Activity activity) {
        if (arguments != null) {
            barHeight = arguments.getInt("bar_navigation_height", -1);
        }
        // A positive argument value wins and skips the activity-based calculation.
        if (barHeight > 0) {
            return;
        }
        // Example for MainActivity, using a status bar of 24 px, a title bar of 48 px and a
        // navigation bar of 40 px: barHeight is 112. For an activity not listed here, barHeight
        // keeps 0 or -1, so the overlay checks only pass once a bar has moved above the screen
        // top.
        if (activity instanceof PddFrameActivity) {
            barHeight = activity.getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top) + ScreenUtil.getStatusBarHeight(activity);
        } else if (activity instanceof PddSearchResultActivity) {
            barHeight = ScreenUtil.getStatusBarHeight(activity) + activity.getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top);

        } else if (activity instanceof MainActivity) {
            barHeight = ScreenUtil.getStatusBarHeight(activity) + activity.getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top)
                    + activity.getResources().getDimensionPixelSize(R.dimen.title_bar_navigation_height);
        }
    }

    /**
     * Builds the list adapter for the current cellType. Case 1, case 2 and the default all build
     * the same ArticleListAdapter with setHasMore(false) and page size 5; only case 0 uses the
     * compact adapter.
     */
    private void clearYouHuiNavigation() {
        // cellType index: 0 taoka, 1 taokaGride, 2 pddGride
        switch (cellType) {
            case 0:
                adapter = ArticleCompactAdapter.create(activity);
                break;
            case 1:
                adapter = ArticleListAdapter.create(activity);
                ((ArticleListAdapter) adapter).setHasMore(false);
                ((ArticleListAdapter) adapter).setPageSize(5);
                break;
            case 2:
                adapter = ArticleListAdapter.create(activity);
                ((ArticleListAdapter) adapter).setHasMore(false);
                ((ArticleListAdapter) adapter).setPageSize(5);
                break;
            default:
                adapter = ArticleListAdapter.create(activity);
                ((ArticleListAdapter) adapter).setHasMore(false);
                ((ArticleListAdapter) adapter).setPageSize(5);
                break;
        }
        // The click listener is attached after the switch so that it applies to whichever adapter
        // was created.
        adapter.setOnItemClickListener(youhuiClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible rows so that changes made while the fragment was in the background
        // show up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void openAllStores() {
        if (gridCell) {
            // GridLayoutManager extends LinearLayoutManager, so the one field can hold either, and
            // the scroll listener can call the same findXxxVisibleItemPosition methods on both.
            layoutManager = new GridLayoutManager(activity, 2);
        } else {
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    if (canLoadMore) {
                        loadMore(adapter);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll listener reads the fields layoutManager and adapter at each event, so
                // after onLayoutToggled replaces them it works on the new objects.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                scrollOffset += dy;
                notifyHostScroll(dy);
                onFilterDismissed(dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Only while the first or second row is first visible can the in-list category
                // container be near the top. When its top y is at or above barHeight it sits under
                // the title area, and clearSelection shows the floating copy; otherwise the copy
                // is hidden.
                if (hasYouHuiNavigation && showSuspendNavigation && firstVisibleItem <= 1) {
                    int[] location2 = new int[2];
                    youHuiContainer.getLocationOnScreen(location2);
                    if (location2[1] <= barHeight) {
                        if (!youhuiListInclude.isShown()) {
                            clearSelection();
                        }
                    } else {
                        if (youhuiListInclude.isShown()) {
                            youhuiListInclude.setVisibility(View.GONE);
                        }
                    }
                }
                if (hasSearchNav && showSuspendNavigation && firstVisibleItem <= 1) {
                    updateTopNavigation();
                }
                // The limit grows by one navigation bar height for each floating bar stacked above
                // this one, with 2 px of slack. Example: barHeight 112, both other bars present at
                // 40 px each, gives 192, so the copy shows once the in-list bar's y is below 190.
                // It shows only when the adapter has items.
                if (hasSmallNav && firstVisibleItem <= 1) {
                    int[] location2 = new int[2];
                    smallNavView.getLocationOnScreen(location2);
                    int height = barHeight;
                    if (hasYouHuiNavigation) {
                        height += activity.getResources().getDimensionPixelSize(R.dimen.title_bar_navigation_height);
                    }
                    if (hasSearchNav) {
                        height += activity.getResources().getDimensionPixelSize(R.dimen.title_bar_navigation_height);
                    }

                    if (location2[1] < height - 2) {
                        if (!suspendSmallNavigation.isShown() && smallNavAdapter != null
                                && smallNavAdapter.getItemCount() > 0) {
                            suspendSmallNavigation.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (suspendSmallNavigation.isShown()) {
                            suspendSmallNavigation.setVisibility(View.GONE);
                        }
                    }
                }

                // Same rule as the small navigation bar, applied to the recommend bar and its own
                // adapter.
                if (hasRecommendNav && firstVisibleItem <= 1) {
                    int[] location2 = new int[2];
                    recommendNavView.getLocationOnScreen(location2);
                    int height = barHeight;
                    if (hasYouHuiNavigation) {
                        height += activity.getResources().getDimensionPixelSize(R.dimen.title_bar_navigation_height);
                    }
                    if (hasSearchNav) {
                        height += activity.getResources().getDimensionPixelSize(R.dimen.title_bar_navigation_height);
                    }

                    if (location2[1] < height - 2) {
                        if (!recommendNavigationInclude.isShown() && recommendNavAdapter != null
                                && recommendNavAdapter.getItemCount() > 0) {
                            recommendNavigationInclude.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (recommendNavigationInclude.isShown()) {
                            recommendNavigationInclude.setVisibility(View.GONE);
                        }
                    }
                }
            }

        });
        // The item size can change as pages, header and footer are added, so the RecyclerView is
        // not told that its size is fixed.
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }

    private void onFilterDismissed(int dy) {

        // Beyond row 5, scrolling down more than 5 px shows go-up and updates the counts, and
        // scrolling up more than 5 px hides the badge. Smaller moves change nothing. At row 5 or
        // earlier, the badge and the button are both hidden.
        if (lastVisiblePosition > 5) {

            if (dy > 5) {

                if (!goUpButton.isShown()) {
                    goUpButton.setVisibility(View.VISIBLE);
                }

                int visiblePosition4 = lastVisiblePosition;
                int totalCount2 = adapter.getItems().size();
                // The adapter position can exceed the data size, so the visible count is capped.
                // Example: lastVisiblePosition 23 with 20 items shows 20 of 20.
                if (visiblePosition4 > totalCount2) {
                    visiblePosition4 = totalCount2;
                }

                visibleCountText.setText(visiblePosition4 + "");
                totalCountText.setText(totalCount2 + "");

            } else if (dy < -5) {
                if (visibleCountLayout.isShown()) {
                    visibleCountLayout.setVisibility(View.GONE);
                }
            }
        } else {

            if (visibleCountLayout.isShown()) {
                visibleCountLayout.setVisibility(View.GONE);
            }

            if (goUpButton.isShown()) {
                goUpButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Floating copy of the category bar, using barLayoutManager2 from the base class. Its adapter
     * is bound lazily in clearSelection, and "more" opens the hotYouHuiList popup anchored to this
     * bar.
     */
    private void initYouHuiBar(View view) {
        youhuiListInclude = view.findViewById(R.id.include_item_youhui_recyclerview);
        bottomDividerLine = view.findViewById(R.id.v_bottom_divider_line);
        topDividerLine = view.findViewById(R.id.v_top_divider_line);
        spaceView = youhuiListInclude.findViewById(R.id.v_space);
        youhuiRecyclerView = (RecyclerView) youhuiListInclude.findViewById(R.id.recyclerView);
        youhuiRecyclerView.setLayoutManager(barLayoutManager2);
        moreBar = (LinearLayout) youhuiListInclude.findViewById(R.id.ll_bar_more);
        youhuiListInclude.setVisibility(View.GONE);
        moreBar.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
        moreBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBarPopup(hotYouHuiList, tagClickListener2);
                showBarPopupAt(youhuiListInclude);
            }
        });
    }

    private void clearSelection() {
        // Binding runs only on the first reveal after creation or after hideAds. The more button
        // and its spacer follow hasMoreYouHui, and the dividers are hidden in time-bar mode. If
        // anything throws, firstBind stays true so the next scroll event retries.
        if (firstBind && barGridAdapter != null) {
            try {
                if (hasMoreYouHui) {
                    spaceView.setVisibility(View.VISIBLE);
                    moreBar.setVisibility(View.VISIBLE);
                } else {
                    spaceView.setVisibility(View.GONE);
                    moreBar.setVisibility(View.GONE);
                }
                if (barGridAdapter.getTimeBarMode()) {
                    topDividerLine.setVisibility(View.GONE);
                    bottomDividerLine.setVisibility(View.GONE);
                } else {
                    topDividerLine.setVisibility(View.VISIBLE);
                    bottomDividerLine.setVisibility(View.VISIBLE);
                }
                youhuiRecyclerView.setAdapter(barGridAdapter);
                firstBind = false;
            } catch (Exception e) {
                firstBind = true;
            }
        }
        // The floating bar is shown only when barGridAdapter has at least two items; with one item
        // or none it stays hidden.
        if (barGridAdapter != null && !(barGridAdapter.getItemCount() <= 1)) {
            youhuiListInclude.setVisibility(View.VISIBLE);
        }
    }

    TagListView.OnTagClickListener tagClickListener2 = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(TextView view, BaseModel model, int position) {
            // Offline, the tap only shows a toast, so the popup stays open and the selection is
            // unchanged. Online, the tag is marked, the category bar scrolls to it, the category
            // is applied through onYouHuiGuideClick, and the popup closes.
            if (activity.isNetworkConnected()) {
                view.setSelected(true);
                scrollToCategory(position, true, true);
                onYouHuiGuideClick(hotYouHuiList.get(position));
                onListChanged();
                barPopupWindow.dismiss();
            } else {
                activity.showToast(activity.getString(R.string.not_network));
            }
        }
    };

    HeaderFooterAdapter.OnItemClickListener<YouHuiListModel> youhuiClickListener = new HeaderFooterAdapter.OnItemClickListener<YouHuiListModel>() {

        @Override
        public void onItemClick(View view, int position, YouHuiListModel item) {
            try {
                // An event is tracked only when skipPageName is non-blank and the activity is a
                // BaseActivity. The page name becomes the event name, with the item title as the
                // one parameter.
                if (!StringUtils.isBlankOrNull(skipPageName)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("item", item.getArticle_title());
                    if (DiscoverFragment.this.activity instanceof BaseActivity){
                        DiscoverFragment.this.activity.trackUmeng(DiscoverFragment.this.activity, skipPageName, params);
                    }
                }
                // The fragment arguments go along with the item. Any exception while tracking or
                // opening is printed and swallowed, so a bad item does not end the app.
                activity.openYouHuiItem(item, arguments);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void loadMore(HeaderFooterAdapter adapter) {
        // Returns before the base paging logic when paging is disabled for this list.
        if (loadBannerSections()) {
            return;
        }
        super.loadMore(adapter);
    }

    // No paging when the "searchType" parameter is "0"
    private boolean loadBannerSections() {
        // extraParams is null until buildParams first runs, so before that paging always proceeds.
        if (extraParams != null && extraParams.size() > 0) {
            String type = extraParams.get("searchType");
            if (type != null && "0".equals(type)) {
                return true;
            }
        }
        return false;
    }

    private void updateTopNavigation() {
        int[] location = new int[2];
        navigationLayout.getLocationOnScreen(location);

        // The floating top navigation shows once the in-list navigation layout's y is below
        // barHeight - 1 and navigation models exist. The adapter is set again on every scroll
        // event while this holds.
        if (location[1] < barHeight - 1) {
            if (navigationModels != null && navigationModels.size() > 0) {
                topArea.setVisibility(View.VISIBLE);
                // The more button and its spacer are hidden when navItemWidth is above -1 and
                // shown when it is -1 or lower.
                if (navItemWidth > -1) {
                    navigationMoreButton.setVisibility(View.GONE);
                    suspendNavigationSpace.setVisibility(View.GONE);
                } else {
                    navigationMoreButton.setVisibility(View.VISIBLE);
                    suspendNavigationSpace.setVisibility(View.VISIBLE);
                }
                navigationRecyclerView.setAdapter(navigationAdapter);
            }
        } else {
            if (topArea.isShown()) {
                topArea.setVisibility(View.GONE);
            }
        }
    }

    private String buildSearchUrl() {
        HashMap<String, String> params = buildParams();
        // The search term is stored under the key named by the model's type, URL-encoded as UTF-8.
        // Example: type "keyword" with a value puts keyword=<encoded value>. If either field is
        // blank, or encoding fails, that entry is left out; a failure also shows a toast.
        if (searchUrlModel != null) {

            String type = searchUrlModel.getType();
            String value = searchUrlModel.getValue();

            if (!StringUtils.isBlankOrNull(type) && !StringUtils.isBlankOrNull(value)) {
                try {
                    params.put(type, URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    activity.showToast("参数解析异常");
                }
            }
        }
        // Same parameters as buildRequestUrl; the two differ only in the endpoint. This one uses
        // pddListUrl and is used by loadData2 and getRequestUrl.
        return ApiRequest.buildUrlWithParams(activity, ApiRequest.pddListUrl, params);
    }


    @Override
    public String buildRequestUrl() {
        HashMap<String, String> params = buildParams();
        if (searchUrlModel != null) {

            String type = searchUrlModel.getType();
            String value = searchUrlModel.getValue();

            if (!StringUtils.isBlankOrNull(type) && !StringUtils.isBlankOrNull(value)) {
                try {
                    params.put(type, URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    activity.showToast("参数解析异常");
                }
            }
        }
        // The search-result endpoint counterpart of buildSearchUrl, exposed publicly.
        return ApiRequest.buildUrlWithParams(activity, ApiRequest.pddSearchResultUrl3, params);
    }

    /**
     * Later puts override earlier ones, in this order: url params, barno, identifier, the selected
     * category's banner params and subcategoryno, the selected small-nav item's params, pagesize
     * 20, pageindex, extraParams, and finally appendFilterParams. So extraParams can override
     * paging. Example: pageIndex 3 gives pageindex "3".
     */
    private HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        if (urlParams != null && urlParams.size() > 0) {
            params.putAll(urlParams);
        }
        if (arguments != null && arguments.containsKey("barno")) {
            params.put("barno", arguments.getString("barno"));
        }
        if (!StringUtils.isBlankOrNull(identifier)) {
            params.put("identifier", identifier);
        }
        if (hotYouHuiList != null && hotYouHuiList.size() > 0) {
            // currentIndex must be a valid index into hotYouHuiList here. An item with a blank
            // article id sends subcategoryno "0".
            HashMap<String, String> paramsExtra = JsonUtils.jsonToStringMap(hotYouHuiList.get(currentIndex).getBanner_params());
            if (paramsExtra.size() > 0) {
                params.putAll(paramsExtra);
            }
            if (!StringUtils.isBlankOrNull(hotYouHuiList.get(currentIndex).getArticle_id())) {
                params.put("subcategoryno", hotYouHuiList.get(currentIndex).getArticle_id());
            } else {
                params.put("subcategoryno", "0");
            }
        }
        if (smallNavList != null && smallNavList.size() > 0 && smallNavAdapter.getSelectedPosition() >= 0) {
            HashMap<String, String> paramsExtra = JsonUtils.jsonToStringMap(smallNavList.get(smallNavAdapter.getSelectedPosition()).getBanner_params());
            if (paramsExtra != null) {
                params.putAll(paramsExtra);
            }
        }
        params.put("pagesize", "20");
        params.put("pageindex", pageIndex + "");
        // extraParams is filled once from the "url_params" argument, or set to an empty map if
        // that is absent. This first fill reads arguments without a null check.
        if (extraParams == null) {
            extraParams = (HashMap<String, String>) arguments.getSerializable("url_params");
            if (extraParams == null) {
                extraParams = new HashMap<>();
            }
        }
        params.putAll(extraParams);
        appendFilterParams(params);
        return params;
    }

    private void loadData2() {
        String url = buildSearchUrl();
        // Request code 2. The response is cached under the full URL with id 300, and the cache is
        // bypassed when isRefreshing2 is set, as hideAds does.
        searchRequest = new HomeRequest(activity, url, handler, 2);
        searchRequest.setCache(new HomeDataCallback());
        searchRequest.setCacheKey(url);
        searchRequest.setCacheId(300);
        searchRequest.setForceRefresh(isRefreshing2);
        searchRequest.start2();
        // Clearing canLoadMore stops the scroll listener from starting another page until
        // canLoadMore is set true again.
        canLoadMore = false;
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();
        // Also ends the pull-to-refresh spinner whenever loading ends.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onBundleLoaded(Bundle bundle) {
        List<YouHuiListModel> list = (List<YouHuiListModel>) bundle.getSerializable("rows");
        // A null list means parsing failed, and the current rows are kept unchanged.
        if (list == null) {
            return;
        }
        // An empty first page with nothing else visible shows the no-data view and clears the
        // list, leaving pendingLoad true.
        if (1 == pageIndex && list.size() == 0 && !hasVisibleContent()) {
            noDataView.setVisibility(View.VISIBLE);
            pendingLoad = true;
            adapter.clearItems();
            return;
        }
        if (noDataView.isShown()) {
            noDataView.setVisibility(View.GONE);
        }
        // Page 1 replaces the rows and later pages append. Footer state 0 follows new rows. An
        // empty later page sets state 3, and an empty first page that still has other visible
        // content sets -1.
        if (list.size() > 0) {
            if (1 == pageIndex) {
                adapter.getItems().clear();
            }
            adapter.appendItems(list);
            setFooterState(adapter, 0);
            pendingLoad = false;
        } else {
            if (pageIndex > 1) {
                setFooterState(adapter, 3);
            } else {
                setFooterState(adapter, -1);
            }
            pendingLoad = true;
        }
        // Re-enables the search button in the search result activity once any result arrives.
        if (activity instanceof PddSearchResultActivity) {
            ((PddSearchResultActivity) activity).searchButton.setClickable(true);
        }

    }

    @Override
    protected void loadData() {
        loadData2();

    }

    @Override
    protected void onJsonLoaded(JSONObject resp, Bundle bundle) {

        try {

            // getString throws if "rows" is missing. The outer catch then records the error
            // message and no rows are stored.
            String rows = resp.getString("rows");
            List<YouHuiListModel> youhuis = null;
            if (rows != null) {
                JSONArray array = new JSONArray(rows);
                youhuis = JsonUtils.parseJsonArray(array, YouHuiListModel.class);
                bundle.putSerializable("rows", (Serializable) youhuis);
                bundle.putBoolean("requset_ok", true);
            } else {
                bundle.putString("error_msg", "数据解析异常");
            }
            if (resp.has("cutdown") && 1 == pageIndex) {
                // The countdown applies to the first item of the first page only
                if (youhuis != null && youhuis.size() > 0) {
                    JSONObject expendJson = resp.getJSONObject("cutdown");
                    try {
                        if (expendJson.has("cutdownMillisecond")) {
                            long ms = expendJson.getLong("cutdownMillisecond");
                            // Numeric addition happens before string concatenation. Example:
                            // cutdownMillisecond 60000 gives the current epoch millis plus 60000
                            // as a string. Errors in the countdown block are swallowed, so the
                            // parsed rows are still delivered.
                            youhuis.get(0).setArticle_endtime(System.currentTimeMillis() + ms + "");
                        }
                        if (expendJson.has("cutdownStr")) {
                            youhuis.get(0).setExpend_tip(expendJson.getString("cutdownStr"));
                        }
                    } catch (Exception e) {

                    }
                }
            }

        } catch (Exception e) {
            bundle.putString("error_msg", "数据解析异常");
        }
    }

    @Override
    protected void onLoadFailed() {
        // Runs only while the loading dialog is showing, that is, while a filter change is
        // loading. The selected filter model is rolled back: an index of 0 or more becomes "-1",
        // and otherwise the helper's previously selected index is restored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            SearchNavigatonNewModel model = filterHelper.getSelectedModel();
            if (model != null) {
                int index = parseIndex(model.getDefaultItemIndex());
                if (index >= 0) {
                    model.setDefaultItemIndex("-1");
                } else {
                    model.setDefaultItemIndex(filterHelper.getSelectedIndex());
                }
            }
            filterHelper.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Jumps to the top without animation and resets scrollOffset, but only when the adapter
        // has rows.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
            scrollOffset = 0;
        }
    }

    public void bindNewUserSection() {
        // Refreshes the parent HomeBarFragment's navigation adapter, if that is the parent, as
        // well as this list, so both rebind their rows.
        Fragment discoverFragment = this.getParentFragment();
        if (discoverFragment instanceof HomeBarFragment) {
            HomeBarFragment barFragment = (HomeBarFragment) discoverFragment;
            if (barFragment.navAdapter != null) {
                barFragment.navAdapter.notifyDataSetChanged();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onHeadCreated(View headView) {
        // The header goes into the current adapter; onLayoutToggled carries it over when the
        // adapter is replaced.
        adapter.addHeaderView(headView);
    }

    @Override
    protected void setRefreshEnabled(boolean enabled) {
        // Safe before the view exists, because the call is skipped while the layout is null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onEmpty();
        }
    }

    @Override
    protected void onListChanged() {

    }

    @Override
    protected String getRequestUrl() {
        return buildSearchUrl();
    }

    private String getBundleString(Bundle bundle, String key) {
        // An entry in the "url_params" map overrides the plain bundle string. Example: bundle
        // cellType "taoka" with url_params cellType "pddGride" returns "pddGride". The result can
        // be null.
        String value = bundle.getString(key);
        HashMap<String, String> params = (HashMap<String, String>) bundle.getSerializable("url_params");
        if (params != null && params.size() > 0 && params.containsKey(key)) {
            value = params.get(key);
        }
        return value;
    }

    private boolean isBundleStringEquals(Bundle bundle, String key, String value) {
        String found = getBundleString(bundle, key);
        // A blank or null value never counts as equal.
        return !StringUtils.isBlankOrNull(found) && value.equals(found);
    }

    @Override
    public void onRequestRefresh(String isHasSearch) {
        pageIndex = 1;
        // Search is enabled only for exactly "1"; null or any other value disables it.
        if (isHasSearch != null && "1".equals(isHasSearch)) {
            searchEnabled = true;
        } else {
            searchEnabled = false;
        }
        // Restarts from page 1 with an empty list, the badge and floating top navigation hidden,
        // and navigation rows rebound, then loads again.
        adapter.clearItems();
        if (visibleCountLayout.isShown()) {
            visibleCountLayout.setVisibility(View.GONE);
        }
        navigationAdapter.notifyDataSetChanged();
        topArea.setVisibility(View.GONE);
        loadData();
    }

    @Override
    protected void onYouHuiGuideClick(BannerModel article) {
        super.onYouHuiGuideClick(article);
        // After the base handler applies the category, the list jumps to row 1, the first row
        // after the header. If the floating bar is visible, it then scrolls back by the bar's
        // height, leaving that much room above the row.
        if (adapter.getItemCount() > 1) {
            recyclerView.scrollToPosition(1);
            if (youhuiListInclude.isShown() && layoutManager.findFirstVisibleItemPosition() > 0) {
                recyclerView.smoothScrollBy(0, -youhuiListInclude.getHeight());
            }
        }

    }

    @Override
    public void onReset() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public View getHeaderView() {
        // The RecyclerView itself is handed out as the scrollable header for HeaderScrollable.
        return recyclerView;
    }


    /**
     * Returns true when the stored login flag is non-zero. Otherwise it starts LoginActivity for a
     * result with requestCode, plays the enter animation and returns false; the result arrives in
     * onActivityResult.
     */
    private boolean checkLogin(int requestCode) {
        loginState = PreferenceUtils.getInt(activity, "uer_login_flaSg", 0);// 0表示没登陆
        if (loginState == 0) {
            startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
            activity.applyEnterAnim();
            return false;
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Implemented by the hosting activity or parent fragment to receive the list's vertical scroll
     * deltas and a notice when the first row is fully in view.
     */
    public interface HostCallback {
        void scrollHost(int dx, int dy);

        void onAtTop();
    }

    // 1: the activity receives scroll callbacks, 2: the parent fragment does, -1: none
    private void resolveHost() {
        // The activity takes priority over the parent fragment. This runs only when the layout is
        // first inflated.
        if (activity instanceof HostCallback) {
            hostType = 1;
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof HostCallback) {
                hostType = 2;
            } else {
                hostType = -1;
            }
        }
    }

    /**
     * dy is forwarded only while the first completely visible row is 1 or later. When row 0 is
     * fully visible, onAtTop is called instead. When no row is completely visible (position -1),
     * nothing is sent.
     */
    private void notifyHostScroll(int dy) {
        if (hostType > 0) {
            if (1 == hostType) {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 1) {
                    ((HostCallback) activity).scrollHost(0, dy);
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    ((HostCallback) activity).onAtTop();
                }
            } else if (2 == hostType) {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 1) {
                    ((HostCallback) getParentFragment()).scrollHost(0, dy);
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    ((HostCallback) getParentFragment()).onAtTop();
                }
            }
        }
    }

    @Override
    protected void onReloadData() {

    }

    @Override
    protected void onPageReset() {

    }

    @Override
    public void onRecommendNavigationClick(RecommendNavigaitonModel banner) {
        super.onRecommendNavigationClick(banner);
        // The clicked value becomes the search term. If no model exists yet, a new one is created
        // with type "keyword".
        if (searchUrlModel != null) {
            searchUrlModel.setValue(banner.getValue());
        } else {
            searchUrlModel = new SearchUrlModel();
            searchUrlModel.setType("keyword");
            searchUrlModel.setValue(banner.getValue());
        }


        if (activity instanceof PddSearchResultActivity) {
            ((PddSearchResultActivity) activity).setSearchText(banner.getValue());
        }
        // The list, recommend items and navigation rows are cleared, and hasRecommendNav is set
        // false so the recommend overlay logic stops. Paging restarts at 1 before the recommend
        // request.
        if (adapter != null) {
            adapter.clearItems();
        }
        if (recommendNavAdapter != null) {
            recommendNavAdapter.clearItems();
            hasRecommendNav = false;
        }
        if (navigationAdapter != null) {
            navigationAdapter.clearItems();
            navigationAdapter.setSelectedPosition(0);
        }
        pageIndex = 1;
        pendingLoad = false;
        requestRecommend();
    }

    @Override
    public void onLayoutToggled(boolean isGrid) {
        // Rebuilds the list while keeping its rows and header. true gives cellType 0 with a
        // vertical list and the compact adapter; false gives cellType 1 with a two-column grid.
        // The header is added before the adapter is attached, rows are appended after that, and
        // the click listener is attached again.
        if (adapter != null) {
            LinkedList items = adapter.getItems();
            View headerView = adapter.getHeaderView();
            if (isGrid) {
                cellType = 0;
                layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                adapter = ArticleCompactAdapter.create(activity);
            } else {
                cellType = 1;
                layoutManager = new GridLayoutManager(activity, 2);
                adapter = ArticleListAdapter.create(activity);
                ((ArticleListAdapter) adapter).setHasMore(false);
                ((ArticleListAdapter) adapter).setPageSize(5);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter.addHeaderView(headerView);
            recyclerView.setAdapter(adapter);
            adapter.appendItems(items);
            adapter.setOnItemClickListener(youhuiClickListener);
        }
    }


    @Override
    public void hideAds() {
        // Resets paging to 1, keeping the old index in previousPageIndex, and forces the next
        // request past the cache. It sets firstBind so the floating category bar is rebound, hides
        // all floating overlays, and restarts the home request.
        super.hideAds();
        pendingLoad = false;
        previousPageIndex = pageIndex;
        pageIndex = 1;
        isRefreshing2 = true;
        firstBind = true;
        youhuiListInclude.setVisibility(View.GONE);
        suspendSmallNavigation.setVisibility(View.GONE);
        recommendNavigationInclude.setVisibility(View.GONE);
        requestHome(urlParams);
        homeRequest.start2();
    }

    @Override
    public boolean canShowAd() {
        // Reports true only while the refresh spinner is running, and false before the layout
        // exists.
        if (swipeRefreshLayout != null) {
            return swipeRefreshLayout.isRefreshing();
        }
        return false;
    }

    @Override
    public boolean isAdBlocked() {
        // Mirrors the last pull distance seen by onPullDistance: true while pulled, false at 0.
        return atTop;
    }
}
