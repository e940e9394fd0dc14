package com.melredor.pdd.home;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.adapter.BannerNavigationAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.adapter.NavigationAdapter;
import com.melredor.pdd.adapter.NavigationAdapter2;
import com.melredor.pdd.adapter.RecommendNavigationAdapter;
import com.melredor.pdd.adapter.SearchFilterGroupAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.RecommendNavigaitonModel;
import com.melredor.pdd.bean.SearchNavigationItemModel;
import com.melredor.pdd.bean.SearchNavigatonNewModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.CustomPopupWindow;
import com.melredor.pdd.view.TagListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表页基类：列表头部（分类导航 hot_youhui、筛选导航 search_navigation/filter_navigation、
 * 小导航 small_navigation、推荐词 recommend_navigation）、分页底部、加载中/无数据视图。
 * 头部数据请求（MSG_HOME）返回后再请求第一页列表（MSG_LIST，子类的 loadData 发起）。
 */
public abstract class BaseHomeFragment extends BannerFragment implements NavigationAdapter2.NavigationListener {
    /**
     * The header request reports with this code. The same handler receives list responses as
     * MSG_LIST.
     */
    private static final int MSG_HOME = 1;
    // 子类列表请求使用的消息码
    private static final int MSG_LIST = 2;

    protected BaseActivity activity;
    protected Bundle arguments;
    protected View contentView;
    protected HashMap<String, String> urlParams;
    protected String identifier;
    protected HashMap<String, String> extraParams;

    /**
     * These lists are replaced whole on each header response and are never null.
     */
    protected List<BannerModel> hotYouHuiList = new LinkedList<>();
    protected List<BannerModel> smallNavList = new LinkedList<>();
    protected List<SearchNavigatonNewModel> navigationModels = new LinkedList<>();
    protected NavigationAdapter2 navigationAdapter;
    protected BannerNavigationAdapter smallNavAdapter;
    protected RecommendNavigationAdapter recommendNavAdapter;
    // 分类导航，列表头部和悬浮栏共用
    protected NavigationAdapter barGridAdapter;
    protected LinearLayoutManager barLayoutManager2;
    protected PopupWindow barPopupWindow;
    protected SearchFilterGroupAdapter filterHelper;
    protected Dialog loadingDialog;

    protected View noDataView;
    protected View navigationLayout;
    protected View smallNavView;
    protected View recommendNavView;
    protected View youHuiContainer;

    protected NetworkRequest searchRequest;
    protected NetworkRequest homeRequest;

    // -1 表示导航项按内容宽度排列
    protected int navItemWidth = -1;
    /**
     * The selected category. It resets to 0 when a new category list is too short for it.
     */
    protected int currentIndex = 0;
    /**
     * The page number restored when a pull refresh fails.
     */
    protected int previousPageIndex = 1;

    // 已到最后一页
    protected boolean pendingLoad = false;
    protected boolean isRefreshing2 = false;
    // 列表请求返回前不再分页
    protected boolean canLoadMore = false;
    /**
     * True at 4 or more categories.
     */
    protected boolean hasMoreYouHui = false;
    protected boolean isTaokaSearch = false;
    protected boolean isYouHuiStyle = false;
    protected boolean searchEnabled = false;
    protected boolean hasRecommendNav = false;
    protected boolean hasSearchNav = false;
    protected boolean hasSmallNav = false;
    protected boolean hasYouHuiNavigation = false;

    private View loadingView;
    private RecyclerView youHuiRecyclerView;
    private PopupWindow navigationPopupWindow;
    private HeaderFooterAdapter loadingAdapter;
    private View footerLoadingView;
    private View footerNoDataView;
    private View footerNoMoreView;
    private int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        activity = getBaseActivity();
        // The screen width is cached to split it among search navigation items.
        screenWidth = ScreenUtil.getScreenWidth(activity);
        if (arguments != null) {
            urlParams = (HashMap<String, String>) arguments.getSerializable("url_params");
            isYouHuiStyle = arguments.getBoolean(ConstData.IS_YOU_HUI_STYLE, false);
            isTaokaSearch = arguments.getBoolean(ConstData.IS_TAOKA_SEARCH_PAGE, false);
            identifier = arguments.getString("identifier");
        }
        // An identifier in url_params overrides the one from the arguments.
        if (urlParams != null && urlParams.containsKey("identifier")) {
            identifier = urlParams.get("identifier");
        }
    }

    protected void initLoadingViews(View view) {
        loadingView = view.findViewById(R.id.in_progress);
        // The loading view stays until the first list response calls hideLoading.
        loadingView.setVisibility(View.VISIBLE);
        noDataView = view.findViewById(R.id.in_no_data);
        noDataView.setVisibility(View.GONE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
        // This also turns pull refresh back on, which initHeadBanner turned off.
        setRefreshEnabled(true);
    }

    /**
     * 创建列表头部并请求头部数据，子类的列表适配器须已创建（onHeadCreated 里添加头部）。
     */
    protected void initHeadBanner() {
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_faxian, null);

        barLayoutManager2 = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        barGridAdapter = NavigationAdapter.newInstance(activity);
        barGridAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BannerModel>() {
            @Override
            public void onItemClick(View v, int position, BannerModel item) {
                // When offline, a click only shows a toast and the selection stays.
                if (activity.isNetworkConnected()) {
                    // Select and scroll first, then reload page 1 for the new category.
                    scrollToCategory(position, true, true);
                    onYouHuiGuideClick(item);
                    onListChanged();
                } else {
                    activity.showToast(activity.getString(R.string.not_network));
                }
            }
        });
        youHuiContainer = headView.findViewById(R.id.include_hot_youhui_recyclerview);
        youHuiRecyclerView = horizontalList(youHuiContainer, R.id.recyclerView, barGridAdapter);

        navigationLayout = headView.findViewById(R.id.rl_navigation_bar);
        navigationAdapter = new NavigationAdapter2(activity, this);
        horizontalList(navigationLayout, R.id.rv_navigation, navigationAdapter);
        filterHelper = new SearchFilterGroupAdapter(activity, new SearchFilterGroupAdapter.FilterRefreshListener() {
            @Override
            public void onRefresh(String ids) {
                // 选项要求立即刷新：关闭筛选框，由关闭监听刷新列表
                DialogHelper.dismissPopupSafely(navigationPopupWindow);
            }
        });

        smallNavAdapter = new BannerNavigationAdapter(activity);
        smallNavAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BannerModel>() {
            @Override
            public void onItemClick(View v, int position, BannerModel item) {
                // 点击已选中的项不刷新
                if (smallNavAdapter.getSelectedPosition() != position) {
                    smallNavAdapter.setSelectedPosition(position);
                    smallNavAdapter.notifyDataSetChanged();
                    reloadFirstPage();
                }
            }
        });
        smallNavView = headView.findViewById(R.id.include_small_navigation);
        horizontalList(smallNavView, R.id.rlv_small_navigation, smallNavAdapter);

        recommendNavAdapter = new RecommendNavigationAdapter(activity);
        recommendNavAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<RecommendNavigaitonModel>() {
            @Override
            public void onItemClick(View v, int position, RecommendNavigaitonModel item) {
                onRecommendNavigationClick(item);
            }
        });
        recommendNavView = headView.findViewById(R.id.include_recommend_navigation);
        // Both lists use the same id, each inside its own included layout.
        horizontalList(recommendNavView, R.id.rlv_small_navigation, recommendNavAdapter);

        onHeadCreated(headView);
        // 首次加载期间不能下拉刷新
        setRefreshEnabled(false);
        // The request starts only after onHeadCreated, because the response writes into the
        // adapters created above.
        requestHome(urlParams);
        homeRequest.start2();
    }

    private RecyclerView horizontalList(View parent, int id, RecyclerView.Adapter adapter) {
        RecyclerView list = (RecyclerView) parent.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * 头部数据请求（appBannerList），未传 url_params 时用 identifier、barno 参数。调用方负责 start2()。
     */
    protected void requestHome(HashMap<String, String> urlParams) {
        HashMap<String, String> params = new HashMap<>();
        // A non-empty url_params replaces identifier entirely; barno is added in both cases.
        if (urlParams != null && urlParams.size() > 0) {
            params.putAll(urlParams);
        } else if (!StringUtils.isBlankOrNull(identifier)) {
            params.put("identifier", identifier);
        }
        if (arguments != null && arguments.containsKey("barno")) {
            params.put("barno", arguments.getString("barno"));
        }
        newHomeRequest(ApiRequest.buildUrlWithParams(activity, ApiRequest.appBannerListUrl, params));
    }

    /**
     * 按当前搜索条件（buildRequestUrl）重新请求头部数据，返回后再加载第一页。
     */
    protected void requestRecommend() {
        newHomeRequest(buildRequestUrl());
        homeRequest.start2();
    }

    private void newHomeRequest(String url) {
        homeRequest = new HomeRequest(activity, url, handler, MSG_HOME);
        homeRequest.setCache(new HomeDataCallback());
        // The cache is keyed by the full URL, so each parameter set is cached separately.
        homeRequest.setCacheKey(url);
        homeRequest.setCacheId(300);
        // isRefreshing2 is passed as the force-refresh flag, so a pull refresh asks for fresh
        // data.
        homeRequest.setForceRefresh(isRefreshing2);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        Bundle data = msg.getData();
        // Success needs both requset_ok, spelled as HomeDataCallback writes it, and error_code
        // "0".
        boolean ok = data.getBoolean("requset_ok") && "0".equals(data.getString("error_code"));
        switch (msg.what) {
            case MSG_HOME:
                // 头部失败不影响列表
                if (ok) {
                    bindHeader(data);
                }
                // The list is loaded whether or not the header succeeded; onReloadData runs first.
                onReloadData();
                loadData();
                break;
            case MSG_LIST:
                // Any list response, good or bad, allows the next loadMore.
                canLoadMore = true;
                hideLoading();
                if (ok) {
                    onBundleLoaded(data);
                    DialogHelper.dismissDialogSafely(loadingDialog);
                } else {
                    // 刷新失败时保留原列表和页码；加载更多失败时退回上一页
                    if (isRefreshing2 && 1 == pageIndex) {
                        // pageIndex is 1 here during a refresh, so it goes back to the page held
                        // before the refresh.
                        pageIndex = previousPageIndex;
                    } else if (pageIndex > 1) {
                        pageIndex--;
                        if (loadingAdapter != null) {
                            // The footer is blanked so another scroll can retry the page.
                            setFooterState(loadingAdapter, 0);
                        }
                    }
                    onLoadFailed();
                    DialogHelper.dismissDialogSafely(loadingDialog);
                    activity.showToast(data.getString("error_msg"));
                }
                // The flag is cleared after every list response, so the next header request is not
                // forced.
                isRefreshing2 = false;
                break;
        }
    }

    private void bindHeader(Bundle data) {
        List<BannerModel> bars = listOf(data, "hot_youhui");
        hotYouHuiList = bars;
        // The selection is kept while it is still in range.
        if (currentIndex >= bars.size()) {
            currentIndex = 0;
        }
        // A single category hides the category bar.
        hasYouHuiNavigation = bars.size() > 1;
        // 4个以上显示“更多”
        hasMoreYouHui = bars.size() >= 4;
        barGridAdapter.selectedIndex = currentIndex;
        barGridAdapter.replaceItems(bars);
        youHuiContainer.setVisibility(hasYouHuiNavigation ? View.VISIBLE : View.GONE);

        navigationModels = listOf(data, "search_navigation");
        hasSearchNav = navigationModels.size() > 0;
        // Up to 4 items share the screen width evenly, e.g. 1080 / 3 = 360 px each; with more
        // items each keeps its content width.
        if (hasSearchNav && navigationModels.size() <= 4) {
            navItemWidth = screenWidth / navigationModels.size();
        } else {
            navItemWidth = -1;
        }
        navigationAdapter.setItemWidth(navItemWidth);
        List<SearchNavigatonNewModel> filters = listOf(data, "filter_navigation");
        List<String> titles = new ArrayList<>();
        for (SearchNavigatonNewModel filter : filters) {
            String title = JsonUtils.getJsonValue(filter.getSearchUrlNewParam(), "title");
            // A missing title becomes "" so that titles stay aligned with filters by index.
            titles.add(title == null ? "" : title);
        }
        // Titles and models are set in the same order; the adapter pairs them by index.
        filterHelper.setTitles(titles);
        filterHelper.clearModels();
        filterHelper.addModels(filters);
        navigationAdapter.setFilterModels(filters);
        navigationAdapter.replaceItems(navigationModels);
        navigationLayout.setVisibility(hasSearchNav ? View.VISIBLE : View.GONE);

        smallNavList = listOf(data, "small_navigation");
        hasSmallNav = smallNavList.size() > 0;
        // A selection past the new list's end is reset to the first item.
        if (smallNavAdapter.getSelectedPosition() >= smallNavList.size()) {
            smallNavAdapter.setSelectedPosition(0);
        }
        smallNavAdapter.replaceItems(smallNavList);
        smallNavView.setVisibility(hasSmallNav ? View.VISIBLE : View.GONE);

        List<RecommendNavigaitonModel> recommends = listOf(data, "recommend_navigation");
        hasRecommendNav = recommends.size() > 0;
        recommendNavAdapter.replaceItems(recommends);
        recommendNavView.setVisibility(hasRecommendNav ? View.VISIBLE : View.GONE);
    }

    private <T> List<T> listOf(Bundle data, String key) {
        // This is an unchecked cast. An absent key gives an empty list, which hides that section.
        List<T> list = (List<T>) data.getSerializable(key);
        return list != null ? list : new LinkedList<T>();
    }

    protected boolean hasVisibleContent() {
        return hasYouHuiNavigation || hasSearchNav || hasSmallNav || hasRecommendNav;
    }

    /**
     * 分类导航切换到 position；scrollBar/scrollPinnedBar 是否滚动列表头部和悬浮栏里的导航条。
     */
    protected void scrollToCategory(int position, boolean scrollBar, boolean scrollPinnedBar) {
        currentIndex = position;
        barGridAdapter.selectedIndex = position;
        barGridAdapter.notifyDataSetChanged();
        // The header bar scrolls smoothly while the pinned bar jumps.
        if (scrollBar) {
            youHuiRecyclerView.smoothScrollToPosition(position);
        }
        if (scrollPinnedBar) {
            barLayoutManager2.scrollToPosition(position);
        }
    }

    /**
     * 全部分类的标签弹框，showBarPopupAt 显示。
     */
    protected void showBarPopup(List<BannerModel> datas, TagListView.OnTagClickListener listener) {
        View popupMenuView = LayoutInflater.from(activity).inflate(R.layout.item_bar_expand, null);
        popupMenuView.findViewById(R.id.ll_dismiss_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissPopupSafely(barPopupWindow);
            }
        });
        TagListView tagListView = (TagListView) popupMenuView.findViewById(R.id.tag_list_view);
        tagListView.setCurrentLocation(currentIndex);
        tagListView.setTags(datas);
        tagListView.setOnTagClickListener(listener);
        barPopupWindow = new CustomPopupWindow(popupMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set so outside touches can dismiss the popup on older platform versions.
        barPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        barPopupWindow.setOutsideTouchable(true);
        barPopupWindow.setFocusable(true);
    }

    protected void showBarPopupAt(View anchor) {
        // This does nothing until showBarPopup has built the popup.
        if (barPopupWindow != null) {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            // The popup shows at the anchor's top-left screen position, over the anchor.
            barPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0], loc[1]);
        }
    }

    /**
     * 选中项的参数：筛选导航（sort/select/类别）和筛选框各组的 postParams，价格区间 minPrice/maxPrice。
     */
    protected void appendFilterParams(HashMap<String, String> params) {
        List<SearchNavigatonNewModel> models = new ArrayList<>();
        if (navigationModels != null) {
            models.addAll(navigationModels);
        }
        if (filterHelper != null) {
            models.addAll(filterHelper.getModels());
        }
        for (SearchNavigatonNewModel model : models) {
            int index = parseIndex(model.getDefaultItemIndex());
            List<SearchNavigationItemModel> items = model.getItemModles();
            // "filter" models are skipped because their choices live in filterHelper's models. An
            // index out of range or not a number means no selection.
            if ("filter".equals(model.getType()) || items == null || index < 0 || index >= items.size()
                    || items.get(index).getParams() == null) {
                continue;
            }
            // A later model's parameters overwrite earlier ones with the same key; the price range
            // below overwrites both.
            params.putAll(JsonUtils.jsonToStringMap(items.get(index).getParams().getPostParams()));
        }
        if (filterHelper != null) {
            if (!StringUtils.isBlankOrNull(filterHelper.getMinPrice())) {
                params.put("minPrice", filterHelper.getMinPrice());
            }
            if (!StringUtils.isBlankOrNull(filterHelper.getMaxPrice())) {
                params.put("maxPrice", filterHelper.getMaxPrice());
            }
        }
    }

    /**
     * 空或非数字返回 -1（未选中）
     */
    protected int parseIndex(String index) {
        try {
            return Integer.parseInt(index);
        } catch (Exception e) {
            return -1;
        }
    }

    private void reloadFirstPage() {
        pageIndex = 1;
        pendingLoad = false;
        onPageReset();
        loadData();
    }

    //筛选导航：select 弹出选项列表，filter 弹出筛选框
    @Override
    public void onItemClick2(final NavigationAdapter2.NavigationViewHolder holder, View view, final SearchNavigatonNewModel model, final int position) {
        if ("select".equals(model.getType())) {
            final List<SearchNavigationItemModel> items = model.getItemModles();
            List<String> titles = new ArrayList<>();
            for (SearchNavigationItemModel item : items) {
                titles.add(item.getTitle());
            }
            navigationPopupWindow = DialogHelper.createPopupList(activity, null, titles, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                    // The index is stored as text and read back with parseIndex.
                    model.setDefaultItemIndex(String.valueOf(index));
                    navigationAdapter.selectItem(holder, model, position);
                    navigationAdapter.notifyDataSetChanged();
                    DialogHelper.dismissPopupSafely(navigationPopupWindow);
                    // The chosen item decides what kind of refresh follows.
                    onRequestRefresh(items.get(index).getRefreshType());
                }
            });
            navigationPopupWindow.showAsDropDown(view, 0, 0);
        } else if ("filter".equals(model.getType())) {
            final HashMap<String, String> oldParams = new HashMap<>();
            // A snapshot of the parameters before opening, compared on dismiss.
            appendFilterParams(oldParams);
            ListView listView = new ListView(activity);
            listView.setBackgroundColor(Color.WHITE);
            listView.setAdapter(filterHelper);
            navigationPopupWindow = new CustomPopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            navigationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            navigationPopupWindow.setOutsideTouchable(true);
            navigationPopupWindow.setFocusable(true);
            navigationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 关闭筛选框时条件有变化才刷新，失败时子类 onLoadFailed 回滚选中项
                    navigationAdapter.notifyDataSetChanged();
                    HashMap<String, String> newParams = new HashMap<>();
                    appendFilterParams(newParams);
                    // Map equality compares the contents, so reopening and closing without changes
                    // does not reload.
                    if (!newParams.equals(oldParams)) {
                        loadingDialog = DialogHelper.createProgressDialog(activity);
                        DialogHelper.showDialogSafely(loadingDialog);
                        reloadFirstPage();
                    }
                }
            });
            navigationPopupWindow.showAsDropDown(view, 0, 0);
        }
    }

    protected void addFooter(HeaderFooterAdapter listAdapter) {
        View footer = LayoutInflater.from(activity).inflate(R.layout.item_recyclerview_footer, null);
        footerLoadingView = footer.findViewById(R.id.ll_recycler_footer);
        footerNoDataView = footer.findViewById(R.id.rl_no_data);
        footerNoMoreView = footer.findViewById(R.id.rl_no_more_data);

        ImageView iv_no_more_data = footer.findViewById(R.id.iv_no_more_data);
        String footerPicUrl = PreferenceUtils.getString(activity, "app_bottom_no_data");
        // The local file name is the last path segment of the picture URL.
        String filePath = ConstData.APP_BOTTOM_PIC + StringUtils.lastPathSegment(footerPicUrl);
        AppUtils.loadImage(activity, iv_no_more_data, footerPicUrl, filePath, R.mipmap.app_bottom_defalt);

        // Invisible rather than gone, so the picture's space is kept.
        footerNoMoreView.setVisibility(View.INVISIBLE);
        listAdapter.addFooterView(footer);
    }

    /**
     * 底部状态：-1 隐藏整个底部，0 空白，1 加载中，2 无数据，3 没有更多（图片）。
     */
    protected void setFooterState(HeaderFooterAdapter listAdapter, int state) {
        View view = listAdapter.getFooterView();
        if (view == null) {
            return;
        }
        view.setVisibility(-1 == state ? View.GONE : View.VISIBLE);
        footerLoadingView.setVisibility(1 == state ? View.VISIBLE : View.GONE);
        footerNoDataView.setVisibility(2 == state ? View.VISIBLE : View.GONE);
        // 0 时保留图片的位置
        footerNoMoreView.setVisibility(3 == state ? View.VISIBLE : 0 == state ? View.INVISIBLE : View.GONE);
    }

    /**
     * 请求中、已到最后一页或无网络时不加载；页码先加一，失败时 onMessage 退回。
     */
    protected void loadMore(HeaderFooterAdapter adapter) {
        if (!canLoadMore || pendingLoad) {
            return;
        }
        if (!activity.isNetworkConnected()) {
            activity.showToast("亲，网络好像走丢了(T＿T)");
            // The footer is left blank so the next scroll tries again.
            setFooterState(adapter, 0);
            return;
        }
        // Further loads are blocked until the list response sets canLoadMore again.
        canLoadMore = false;
        loadingAdapter = adapter;
        setFooterState(adapter, 1);
        // The page number goes up before the request; onMessage lowers it again on failure.
        pageIndex++;
        loadData();
    }

    protected void onYouHuiGuideClick(BannerModel article) {
        activity.trackEvent(activity, ConstData.HOME_HOT_YOUHUI_GUIDE, ConstData.HOME_HOT_YOUHUI_GUIDE_NAME,
                ConstData.HOME_HOT_YOUHUI_GUIDE_KEY, article.getBanner_title());
        reloadFirstPage();
    }

    // 以下由子类实现

    public abstract String buildRequestUrl();

    protected abstract String getRequestUrl();

    protected abstract void loadData();

    protected abstract void onBundleLoaded(Bundle bundle);

    protected abstract void onJsonLoaded(JSONObject resp, Bundle bundle);

    protected abstract void onLoadFailed();

    protected abstract void onHeadCreated(View headView);

    protected abstract void setRefreshEnabled(boolean enabled);

    protected abstract void onListChanged();

    protected abstract void onReloadData();

    protected abstract void onPageReset();

    public void onRecommendNavigationClick(RecommendNavigaitonModel banner) {
    }

    protected static class HomeRequest extends NetworkRequest {
        public HomeRequest(BaseActivity activity, String url, Handler handler, int msgWhat) {
            super(activity, url, handler, msgWhat);
        }
    }

    /**
     * 头部请求解析导航数据，其他请求交给 onJsonLoaded。
     */
    protected class HomeDataCallback extends ResponseHandler {

        @Override
        public void parseExtraData(JSONObject jsonData, Bundle bundle, int requestCode) {
            // Responses other than the header response go to the subclass.
            if (requestCode != MSG_HOME) {
                onJsonLoaded(jsonData, bundle);
                return;
            }
            try {
                putList(jsonData, bundle, "hot_youhui", BannerModel.class);
                putList(jsonData, bundle, "small_navigation", BannerModel.class);
                putList(jsonData, bundle, "search_navigation", SearchNavigatonNewModel.class);
                putList(jsonData, bundle, "filter_navigation", SearchNavigatonNewModel.class);
                putList(jsonData, bundle, "recommend_navigation", RecommendNavigaitonModel.class);
                // This key is spelled the way onMessage reads it.
                bundle.putBoolean("requset_ok", true);
            } catch (Exception e) {
                // Any parse failure drops the whole header, not only the bad list.
                bundle.putBoolean("requset_ok", false);
                bundle.putString("error_msg", "数据解析异常");
            }
        }

        private void putList(JSONObject jsonData, Bundle bundle, String key, Class<?> clazz) throws Exception {
            // A missing key leaves nothing in the bundle, and listOf turns that into an empty
            // list.
            if (jsonData.has(key)) {
                bundle.putSerializable(key, JsonUtils.parseJsonArray(new JSONArray(jsonData.getString(key)), clazz));
            }
        }
    }
}
