/*
 * A two-column grid fragment that pages through a list of offers fetched from a list endpoint,
 * with an optional horizontal row of navigation tabs that filter the list. loadData builds a URL
 * from the fragment arguments, the banner and the selected tab, then runs a cached network request
 * whose reply is parsed by ResponseParser into a Bundle and delivered to onMessage. onMessage
 * either shows the rows and tabs or rolls back the page counter and shows an error. Scrolling to
 * the footer calls loadMore, which bumps pageIndex and reloads. The loadMoreEnabled, noMoreData
 * and refreshing flags coordinate those calls.
 */
package com.melredor.pdd.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.adapter.ArticleListAdapter;
import com.melredor.pdd.adapter.BannerNavigationAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouHuiListFragment extends BannerFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HeaderFooterAdapter<YouHuiListModel> adapter;
    private Bundle arguments;
    private BaseActivity activity;
    private List<YouHuiListModel> youHuiList;
    /**
     * Read from the arguments in onCreateView but not used by this class's own code.
     */
    private boolean youHuiStyle = false;
    private static final int MSG_LOAD_LIST = 1;
    RequestTask requestTask;
    /**
     * Adapter position of the last visible row, refreshed on every scroll. Used to detect when the
     * footer has come into view.
     */
    private int lastVisiblePosition;
    private LinearLayout footerLoadingView;
    private RelativeLayout footerNoDataView;
    private RelativeLayout footerNoMoreView;
    /**
     * Set once a page comes back empty, so loadMore stops requesting further pages. Cleared when a
     * different tab is selected.
     */
    private boolean noMoreData = false;
    /**
     * Passed to the request as force-refresh. It also suppresses the error-view and page rollback
     * in onMessage, and is cleared after any reply.
     */
    private boolean refreshing = false;
    private BannerModel banner;

    private RecyclerView smallNavRecycler;
    private View navContainer;
    private LinearLayoutManager smallNavLayoutManager;
    private List<BannerModel> banners;
    protected BannerNavigationAdapter bannerAdapter;
    /**
     * Acts as an in-flight lock for paging: loadMore clears it before requesting, and showRows or
     * a failed reply in onMessage sets it again.
     */
    protected boolean loadMoreEnabled = true;
    private View noDataView;
    /**
     * Shares the value 1 with MSG_LOAD_LIST and is not referenced in this class.
     */
    private static final int MSG_LOAD_NAV = 1;
    private View errorView;
    private Button retryButton;
    private boolean canShowNoData = false;
    /**
     * When set from the arguments, the fragment shows only the error page and never loads data.
     */
    private boolean showError = false;

    private ImageView goUpButton;
    private View countLayout;
    private TextView visibleCountText;
    private TextView totalCountText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private View rootView4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();
        if (arguments != null) {
            banner = (BannerModel) arguments.getSerializable("BannerHotYouHuiModle");
            activity = getBaseActivity();
            youHuiStyle = arguments.getBoolean("isYouHuiStyle", false);
            refreshing = arguments.getBoolean("isRefresh", false);
            canShowNoData = arguments.getBoolean("isCanShowNoData", false);
            showError = arguments.getBoolean("isShowError", false);
        }
        // The inflated view is cached in rootView4, so initViews and the first load run only once
        // per fragment instance, even if the view is recreated.
        if (null == rootView4) {
            rootView4 = inflater.inflate(R.layout.f_main_new_list, container, false);
            initViews(rootView4);
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before being returned again.
        if (rootView4.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView4.getParent();
            parent.removeView(rootView4);
        }
        return rootView4;
    }

    private void initViews(View contentView) {
        initRecyclerView(contentView);
        initErrorView(contentView);
        // In error-only mode, the tabs, footer, scroll buttons and list data are never set up.
        // Code that touches them must run only when showError is false.
        if (showError) {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            initSmallNavigation(contentView);
            initGoUpButton(contentView);
            addFooter(adapter);
            noDataView = contentView.findViewById(R.id.in_no_data);
            youHuiList = new ArrayList<>();
            loadData();
        }
    }

    private void initRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rlv_list);
        // A GridLayoutManager is a LinearLayoutManager, so findLastVisibleItemPosition in
        // onScrolled works on this two-column grid.
        layoutManager = new GridLayoutManager(activity, 2);
        adapter = ArticleListAdapter.create(activity);
        ((ArticleListAdapter) adapter).setHasMore(false);
        ((ArticleListAdapter) adapter).setPageSize(5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The footer is the final adapter position. For example, with 20 rows plus the
                // footer, getItemCount is 21 and loading starts when position 20 is visible and
                // scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1) == adapter.getItemCount()) {
                    if (loadMoreEnabled) {
                        loadMore(adapter);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                updateCountVisibility(dy);
            }
        });

        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<YouHuiListModel>() {
            @Override
            public void onItemClick(View view, int position, YouHuiListModel o) {
                activity.openYouHuiItem(o, arguments);
            }
        });
    }

    /**
     * Returns without requesting if paging is locked, the error page is up, or the last page was
     * empty. Offline, it shows a toast and resets the footer to idle without changing pageIndex.
     */
    protected void loadMore(HeaderFooterAdapter adapter) {
        if (!loadMoreEnabled) {
            return;
        }

        if (errorView.isShown()) {
            return;
        }

        if (noMoreData) {
            return;
        }

        if (!activity.isNetworkConnected()) {
            activity.showToast("亲，网络好像走丢了(T＿T)");
            setFooterState(adapter, 0);
            return;
        }

        // Locked before the request so that repeated idle events at the footer cannot start a
        // second page load.
        loadMoreEnabled = false;
        // 分页加载
        setFooterState(adapter, 1);
        pageIndex++;
        loadData();
    }

    protected void addFooter(HeaderFooterAdapter listAdapter) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footer holds three alternative panels; setFooterState switches between them by number.
        View footer = inflater.inflate(R.layout.item_recyclerview_footer, null);
        footerLoadingView = (LinearLayout) footer.findViewById(R.id.ll_recycler_footer);
        footerNoDataView = (RelativeLayout) footer.findViewById(R.id.rl_no_data);
        footerNoMoreView = (RelativeLayout) footer.findViewById(R.id.rl_no_more_data);

        ImageView iv_no_more_data = (ImageView) footer.findViewById(R.id.iv_no_more_data);
        String footerPicUrl = PreferenceUtils.getString(activity, "app_bottom_no_data");
        String filePath = ConstData.APP_BOTTOM_PIC + StringUtils.lastPathSegment(footerPicUrl);
        AppUtils.loadImage(activity,iv_no_more_data,footerPicUrl,filePath,R.mipmap.app_bottom_defalt);


        // INVISIBLE keeps the panel's space in the layout, so the footer height stays the same
        // while idle.
        footerNoMoreView.setVisibility(View.INVISIBLE);
        listAdapter.addFooterView(footer);
    }

    /**
     * Footer state codes: -1 hides the whole footer, 0 is idle, 1 shows loading, 2 shows the
     * no-data panel, 3 shows the no-more-data panel. Any other value only makes the footer
     * visible.
     */
    protected void setFooterState(HeaderFooterAdapter listAdapter, int state) {
        View view = listAdapter.getFooterView();
        if (view == null) {
            return;
        }
        if (-1 == state) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (state == 0) {
                footerLoadingView.setVisibility(View.GONE);
                footerNoDataView.setVisibility(View.GONE);
                footerNoMoreView.setVisibility(View.INVISIBLE);
            } else if (1 == state) {
                footerLoadingView.setVisibility(View.VISIBLE);
                footerNoDataView.setVisibility(View.GONE);
                footerNoMoreView.setVisibility(View.GONE);
            } else if (2 == state) {
                footerLoadingView.setVisibility(View.GONE);
                footerNoDataView.setVisibility(View.VISIBLE);
                footerNoMoreView.setVisibility(View.GONE);
            } else if (3 == state) {
                footerLoadingView.setVisibility(View.GONE);
                footerNoDataView.setVisibility(View.GONE);
                footerNoMoreView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateCountVisibility(int dy) {
        // Positions 0 and 1 form the first grid row. Scrolling back into it hides both the counter
        // and the go-up button.
        if (lastVisiblePosition > 1) {
            // The 5-pixel threshold on each side ignores tiny scroll deltas. Scrolling down
            // updates the counter text but never makes the counter visible, and scrolling up hides
            // it.
            if (dy > 5) {
                if (!goUpButton.isShown()) {
                    goUpButton.setVisibility(View.VISIBLE);
                }
                int visibleCount = lastVisiblePosition;
                int totalCount = adapter.getItems().size();
                // The footer can be the last visible position. For example, with 20 rows, position
                // 20 is clamped to show 20 of 20.
                if (visibleCount > totalCount) {
                    visibleCount = totalCount;
                }
                visibleCountText.setText(visibleCount + "");
                totalCountText.setText(totalCount + "");
            } else if (dy < -5) {
                if (countLayout.isShown()) {
                    countLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (countLayout.isShown()) {
                countLayout.setVisibility(View.GONE);
            }
            if (goUpButton.isShown()) {
                goUpButton.setVisibility(View.GONE);
            }
        }
    }

    private void initErrorView(View contentView) {
        errorView = contentView.findViewById(R.id.in_net_error_page);
        retryButton = (Button) contentView.findViewById(R.id.bt_try_again);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In error-only mode, retrying defers to the parent tab fragment instead of
                // reloading this list.
                if (showError) {
                    if (getParentFragment() instanceof HomeTabFragment) {
                        ((HomeTabFragment) getParentFragment()).hideAds();
                    }
                } else {
                    loadData();
                }
            }
        });
    }

    private void initSmallNavigation(View contentView) {
        navContainer = contentView.findViewById(R.id.include_small_navigation);
        smallNavRecycler = (RecyclerView) contentView.findViewById(R.id.rlv_small_navigation);
        smallNavLayoutManager = new LinearLayoutManager(activity);
        smallNavLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        smallNavRecycler.setLayoutManager(smallNavLayoutManager);
    }

    private void initGoUpButton(View contentView) {
        goUpButton = (ImageView) contentView.findViewById(R.id.iv_go_up);
        countLayout = contentView.findViewById(R.id.in_lv_count);
        visibleCountText = (TextView) contentView.findViewById(R.id.tv_visible_count);
        totalCountText = (TextView) contentView.findViewById(R.id.tv_total_count);

        // The go-up button delegates to the parent HomeTabFragment's onRefresh. Tapping the
        // counter is what scrolls this list to the top.
        goUpButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (!goUpButton.isShown()) {
                    return;
                }
                if(getParentFragment() != null && getParentFragment() instanceof HomeTabFragment) {
                    ((HomeTabFragment)getParentFragment()).onRefresh();
                }
            }
        });
        countLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (!goUpButton.isShown()) {
                    return;
                }
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        int what = msg.what;
        Bundle data = msg.getData();
        boolean tag = data.getBoolean("requset_ok");
        String code = data.getString("error_code");
        if (tag && code.equals("0")) {
            switch (what) {
                case MSG_LOAD_LIST:
                    if (errorView.isShown()) {
                        errorView.setVisibility(View.GONE);
                    }
                    List<BannerModel> navList = (List<BannerModel>) data.getSerializable("small_navigation");
                    // Tabs are rebuilt only when the reply carries a non-empty small_navigation
                    // list. Otherwise the existing tabs are kept.
                    if (navList != null && navList.size() > 0) {
                        showBanners(navList);
                    }
                    showRows(data);
                    refreshing = false;
                    break;
            }
        } else {
            // For a failed list load outside a refresh: page 1 switches to the error page, while a
            // later page is rolled back (for example, from 3 to 2) so the next scroll retries it.
            // Paging is unlocked in both cases.
            if (MSG_LOAD_LIST == what && !refreshing) {
                if (pageIndex > 0) {
                    if (1 == pageIndex) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        pageIndex--;
                        setFooterState(adapter, 0);
                    }
                    loadMoreEnabled = true;
                }
            }
            refreshing = false;
            String msgError = data.getString("error_msg");
            activity.showToast(msgError);
            return;
        }
    }

    /**
     * Each call replaces the tab adapter, so the selected position resets on that new adapter.
     * buildRequestUrl reads the selection back from bannerAdapter.
     */
    protected void showBanners(List<BannerModel> datas) {
        try {
            banners = datas;
            if (datas.size() > 0) {
                navContainer.setVisibility(View.VISIBLE);
                bannerAdapter = new BannerNavigationAdapter(activity);
                bannerAdapter.appendItems(datas);
                smallNavRecycler.setAdapter(bannerAdapter);
                bannerAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BannerModel>() {
                    @Override
                    public void onItemClick(View view, int position, BannerModel o) {
                        // Reselecting the current tab does nothing. A new tab restarts from page 1
                        // with an empty list and cleared noMoreData before reloading.
                        if (bannerAdapter.getSelectedPosition() != position) {
                            bannerAdapter.setSelectedPosition(position);
                            bannerAdapter.notifyDataSetChanged();
                            smallNavRecycler.smoothScrollToPosition(position);
                            pageIndex = 1;
                            if (adapter != null) {
                                adapter.clearItems();
                            }
                            if (youHuiList != null && youHuiList.size() > 0) {
                                youHuiList.clear();
                            }
                            noMoreData = false;
                            loadData();
                        }
                    }
                });
            } else {
                navContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            if (ConstData.QMM_PDD_DEBUG) {
                ex.printStackTrace();
            }
            navContainer.setVisibility(View.GONE);
        }

    }

    public void loadData() {
        String requestUrl = buildRequestUrl();
        // Message id 1 is MSG_LOAD_LIST, so ResponseParser parses the reply and the handler
        // delivers it to onMessage. The full URL is the cache key, so each page, tab and parameter
        // set is cached separately.
        requestTask = new RequestTask(activity, requestUrl, handler, 1);
        requestTask.setCache(new ResponseParser());
        requestTask.setCacheKey(requestUrl);
        requestTask.setCacheId(300);
        requestTask.setForceRefresh(refreshing);
        requestTask.start2();
    }

    /**
     * Builds the parameters in layers. The url_params argument comes first. A banner replaces that
     * map with its own params and adds subcategoryno ("0" when the article id is blank). The
     * selected tab's params, or the first tab's if none is selected, are overlaid on top.
     */
    private String buildRequestUrl() {
        HashMap map = new HashMap<>();
        if (arguments != null) {
            HashMap argumentsMap = (HashMap) arguments.getSerializable("url_params");
            if (argumentsMap != null) {
                map.putAll(argumentsMap);
            }
        }
        if (banner != null) {
            map = JsonUtils.jsonToStringMap(banner.getBanner_params());
            if (!StringUtils.isBlankOrNull(banner.getArticle_id())) {
                map.put("subcategoryno", banner.getArticle_id());
            } else {
                map.put("subcategoryno", "0");
            }
        }
        if (banners != null && banners.size() > 0) {
            BannerModel banner1 = null;
            if (bannerAdapter.getSelectedPosition() < 0) {
                banner1 = banners.get(0);
            } else {
                banner1 = banners.get(bannerAdapter.getSelectedPosition());
            }
            HashMap<String, String> map1 = JsonUtils.jsonToStringMap(banner1.getBanner_params());
            if (map1 != null && map1.size() > 0) {
                map.putAll(map1);
            }
        }
        // Only when no earlier layer produced parameters does the youhuitype argument become the
        // sole filter.
        if (map.size() == 0) {
            map.put("youhuitype", String.valueOf(arguments.getInt("youhuitype")));
        }
        if (arguments != null && arguments.containsKey("identifier")) {
            map.put("identifier", arguments.getString("identifier"));
        }
        // Paging is fixed at 20 rows per request. pageindex carries the current counter, so page 3
        // sends pageindex=3.
        map.put("pagesize", "20");
        map.put("pageindex", String.valueOf(pageIndex));

        return ApiRequest.buildUrlWithParams(activity, ApiRequest.pddListUrl, map);
    }

    @Override
    public View getHeaderView() {
        // Supplies the list itself as the view the BannerFragment base treats as its header view.
        return recyclerView;
    }

    private void showRows(Bundle data) {
        if (canShowNoData) {
            noDataView.setVisibility(View.GONE);
        }
        List<YouHuiListModel> datas = (List<YouHuiListModel>) data.getSerializable("rows");
        // Page 1 with rows replaces the current contents, so a refresh or tab change never shows
        // stale rows. Later pages append.
        if (datas.size() > 0) {
            if (1 == pageIndex) {
                adapter.clearItems();
                youHuiList.clear();
            }
            adapter.appendItems(datas);
            youHuiList = adapter.getItems();
            setFooterState(adapter, 0);
        } else {
            // An empty first page hides the footer entirely. An empty later page shows the
            // no-more-data panel. Either way, paging stops via noMoreData.
            if (pageIndex > 1) {
                setFooterState(adapter, 3);
            } else {
                setFooterState(adapter, -1);
            }
            noMoreData = true;
        }
        loadMoreEnabled = true;
    }

    private void parseRows(JSONObject jsonObject, Bundle data) {
        try {
            // getString throws when rows is absent. The catch then marks the reply as failed with
            // a parse error.
            String rows = jsonObject.getString("rows");
            if (rows != null) {
                data.putSerializable("rows", (Serializable) JsonUtils.parseJsonArray(new JSONArray(rows), YouHuiListModel.class));
                data.putBoolean("requset_ok", true);
            } else {
                data.putString("error_msg", "数据解析异常");
            }
        } catch (Exception ex) {
            data.putBoolean("requset_ok", false);
            data.putString("error_msg", "数据解析异常");
        }
    }

    private class ResponseParser extends ResponseHandler {
        public ResponseParser() {
        }

        @Override
        public void parseExtraData(JSONObject jsonObject, Bundle data, int msgId) {
            // The navigation list is parsed before the rows, so the rows step decides the final
            // requset_ok value. Any exception escaping both steps marks the reply as failed.
            if (msgId == MSG_LOAD_LIST) {
                try {
                    parseSmallNavigation(jsonObject, data);
                    parseRows(jsonObject, data);
                } catch (Exception ex) {
                    data.putBoolean("requset_ok", false);
                    data.putString("error_msg", "数据解析异常");
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on resume redraws visible rows with any item state changed while the fragment
        // was paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    protected void parseSmallNavigation(JSONObject jsonObject, Bundle data) {
        // small_navigation is optional. A JSONException here is only printed, leaving the outcome
        // to the rows parse that follows.
        if (jsonObject.has("small_navigation")) {
            try {
                String rows = jsonObject.getString("small_navigation");
                if (rows != null) {
                    data.putSerializable("small_navigation", (LinkedList) JsonUtils.parseJsonArray(new JSONArray(rows), BannerModel.class));
                    data.putBoolean("requset_ok", true);
                } else {
                    data.putString("error_msg", "数据解析异常");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onRefresh() {
        if (recyclerView != null) {
            if (adapter != null) {
                if (adapter.getItemCount() > 0) {
                    // The synthetic ACTION_CANCEL ends any touch gesture in progress on the list,
                    // so it does not fight the jump to the top. The jump is skipped when the
                    // adapter is empty.
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onEmpty();
        }
    }

    /**
     * Gives the request a private type for this fragment. All behaviour comes from NetworkRequest.
     */
    private class RequestTask extends NetworkRequest {
        public RequestTask(BaseActivity activity, String url, Handler handler, int msg) {
            super(activity, url, handler, msg);
        }
    }
}
