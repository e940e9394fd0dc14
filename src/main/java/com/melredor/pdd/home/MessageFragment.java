/*
 * Shows a paged list of message types in a RecyclerView, requesting page pageIndex from the
 * message-type list URL and appending each page's rows to the adapter. Scrolling to the last
 * position calls loadMore, which advances pageIndex and calls loadData. The response comes back
 * through onMessage, which either hands the parsed rows to showData or rolls the page back. The
 * flags canLoadMore, reachedEnd and retrying are shared by these methods and decide when another
 * page may be requested. Pull-to-refresh and the retry button both go through retry, which
 * restarts at page 1 and replaces the list.
 */
package com.melredor.pdd.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.adapter.MsgAdapter;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.MsgTypeModel;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表 Fragment
 *
 * 包含：消息列表 RecyclerView、SuperSwipeRefreshLayout 下拉刷新、
 *       分页加载更多、网络错误重试、浮动计数条、返回顶部按钮。
 */
public class MessageFragment extends BannerFragment implements SuperSwipeRefreshLayout.OnSwipeRefreshListener {
    // 网络请求码
    private static final int REQUEST_LOAD = 1;
    /**
     * Shares the value 1 with REQUEST_LOAD; only REQUEST_LOAD is passed to requests in this class.
     */
    private static final int REQUEST_REFRESH = 1;

    /**
     * Inflated once and reused across onCreateView calls, so initViews and the first loadData run
     * only once per fragment instance.
     */
    private View rootView5;
    private BaseActivity activity;

    // 下拉刷新
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter<MsgTypeModel> adapter;
    private LinearLayoutManager layoutManager;
    private Bundle arguments;

    // 浮动计数
    private View countView;
    private ImageView goUpButton;

    // 网络错误
    private View netErrorView;
    private Button retryButton;

    // 分页
    private LinearLayout footerLayout;
    private RelativeLayout noDataLayout;
    private RelativeLayout noMoreDataLayout;
    /**
     * Refreshed on every scroll event; the idle-scroll check compares it with the adapter's item
     * count to detect that the bottom has been reached.
     */
    private int lastVisiblePosition;
    /**
     * Starts as an empty list in initViews and is then pointed at the adapter's item list after
     * each non-empty page.
     */
    private List<MsgTypeModel> dataList;
    /**
     * Cleared by loadMore before a page request and set again by showData or by a failed non-retry
     * load, so scrolling cannot start a second page request while one is pending.
     */
    protected boolean canLoadMore = true;
    /**
     * Set when a page returns no rows; blocks loadMore until retry resets it.
     */
    private boolean reachedEnd = false;
    /**
     * True while a retry or pull-refresh load is pending; loadData passes it as the force-refresh
     * flag, and onMessage's failure path leaves the paging state alone while it is set.
     */
    private boolean retrying = false;
    private View noDataView;
    private LoadRequest loadRequest;
    // 消息计数相关
    private TextView visibleCountText;
    private TextView totalCountText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();
        activity = getBaseActivity();

        if (rootView5 == null) {
            rootView5 = inflater.inflate(R.layout.f_msg, container, false);
            initViews(rootView5);
        }
        // The reused view can still belong to an earlier container, and a view cannot have two
        // parents, so it is detached before being returned.
        if (rootView5.getParent() != null) {
            ((ViewGroup) rootView5.getParent()).removeView(rootView5);
        }
        return rootView5;
    }

    /**
     * 初始化视图组件
     */
    private void initViews(View rootView) {
        // initRecyclerView must run first because it creates the adapter that addFooter attaches
        // to; loadData comes last because its result handling touches the error view and the
        // footer.
        initRecyclerView(rootView);
        initNetErrorView(rootView);
        initGoUpViews(rootView);
        addFooter(adapter);
        noDataView = rootView.findViewById(R.id.in_no_data);
        dataList = new ArrayList<>();
        loadData();
    }

    /**
     * 初始化RecyclerView及其适配器
     */
    private void initRecyclerView(View rootView) {
        swipeRefreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnSwipeRefreshListener(this);
        SlidingMenuHelper.getInstance().configureRefreshLayout(swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_list);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = MsgAdapter.create(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging starts only once the scroll settles with the last adapter position on
                // screen; e.g. with an item count of 21, lastVisiblePosition must be 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    if (canLoadMore) {
                        loadMore(adapter);
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stored here because onScrollStateChanged gets no position and reads this value
                // when the scroll goes idle.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                updateScrollHint(dy);
            }
        });
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<MsgTypeModel>() {
            @Override
            public void onItemClick(View v, int position, MsgTypeModel data) {
            }
        });
    }


    /**
     * 加载更多数据（分页）
     */
    protected void loadMore(HeaderFooterAdapter adapter) {
        // Each guard returns without touching pageIndex: a pending request, the full-page error
        // view, or the end of data all stop paging.
        if (!canLoadMore) {
            return;
        }
        if (netErrorView.isShown()) {
            return;
        }
        if (reachedEnd) {
            return;
        }
        // When offline the footer returns to idle and pageIndex is unchanged, so the next idle
        // scroll at the bottom asks for the same page again.
        if (!activity.isNetworkConnected()) {
            activity.showToast("亲，网络好像走丢了(T＿T)");
            setFooterState(adapter, 0);
            return;
        }
        // The flag is cleared and the loading footer shown before the page number advances;
        // onMessage decrements pageIndex if this page fails, e.g. a failed request for page 3
        // returns it to 2.
        canLoadMore = false;
        setFooterState(adapter, 1);
        pageIndex++;
        loadData();
    }

    /**
     * 为指定适配器添加底部加载更多视图
     */
    protected void addFooter(HeaderFooterAdapter adapter) {
        // Inflated with a null parent because the adapter hosts the footer; the three sub-layouts
        // are kept in fields so setFooterState can switch between them.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_recyclerview_footer, null);
        footerLayout = (LinearLayout) view.findViewById(R.id.ll_recycler_footer);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        noMoreDataLayout = (RelativeLayout) view.findViewById(R.id.rl_no_more_data);
        ImageView iv_no_more_data = (ImageView) view.findViewById(R.id.iv_no_more_data);
        // The end-of-list image URL comes from a stored preference; loadImage also gets a local
        // path made from ConstData.APP_BOTTOM_PIC plus the URL's last path segment, and a bundled
        // fallback drawable.
        String url = PreferenceUtils.getString(activity, "app_bottom_no_data");
        AppUtils.loadImage(activity, iv_no_more_data, url, ConstData.APP_BOTTOM_PIC + StringUtils.lastPathSegment(url), R.mipmap.app_bottom_defalt);
        // Matches footer state 0: the end-of-list layout keeps its space but is not shown.
        noMoreDataLayout.setVisibility(View.INVISIBLE);
        adapter.addFooterView(view);
    }

    /**
     * 设置加载更多视图的状态
     * @param adapter 适配器
     * @param state -1隐藏, 0空闲, 1加载中, 2无数据, 3无更多数据
     */
    protected void setFooterState(HeaderFooterAdapter adapter, int state) {
        // Returns quietly when the adapter has no footer, so calls made before addFooter change
        // nothing.
        View view = adapter.getFooterView();
        if (view == null) {
            return;
        }
        if (-1 == state) {
            view.setVisibility(View.GONE);
            return;
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (state == 0) {
            // Idle keeps the no-more-data layout INVISIBLE rather than GONE, so it still takes up
            // space, unlike in states 1 and 2.
            footerLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            noMoreDataLayout.setVisibility(View.INVISIBLE);
        } else if (1 == state) {
            footerLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            noMoreDataLayout.setVisibility(View.GONE);
        } else if (2 == state) {
            footerLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noMoreDataLayout.setVisibility(View.GONE);
        } else if (3 == state) {
            footerLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            noMoreDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据上下滑动方向更新浮动可见计数条
     */
    private void updateScrollHint(int dy) {
        // A last visible position of 0 or 1 counts as near the top and hides both the counter and
        // the go-up button; moves of 5 pixels or less either way change nothing.
        if (lastVisiblePosition > 1) {
            if (dy > 5) {
                if (!goUpButton.isShown())

                {
                    goUpButton.setVisibility(View.VISIBLE);
                }
                if (!countView.isShown()) {
                    countView.setVisibility(View.VISIBLE);
                }
                // The counter shows lastVisiblePosition capped at the item count; e.g. position 21
                // with 20 items shows 20 and 20.
                int visible = lastVisiblePosition;
                int total = adapter.getItems().size();
                if (visible > total) {
                    visible = total;
                }

                visibleCountText.setText(visible + "");
                totalCountText.setText(total + "");
            } else if (dy < -5) {
                if (countView.isShown() ) {
                    countView.setVisibility(View.GONE);
                }
            }
        } else {
            if (countView.isShown() ) {
                countView.setVisibility(View.GONE);
            }
            if (goUpButton.isShown()) {
                goUpButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化网络错误页面视图
     */
    private void initNetErrorView(View rootView) {
        netErrorView = rootView.findViewById(R.id.in_net_error_page);
        retryButton = (Button) rootView.findViewById(R.id.bt_try_again);
        // Goes through retry, so the list restarts at page 1 with the force-refresh flag set.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * 初始化返回顶部按钮与计数条视图
     */
    private void initGoUpViews(View rootView) {
        goUpButton = (ImageView) rootView.findViewById(R.id.iv_go_up);
        countView = rootView.findViewById(R.id.in_lv_count);
        visibleCountText = (TextView) rootView.findViewById(R.id.tv_visible_count);
        totalCountText = (TextView) rootView.findViewById(R.id.tv_total_count);
        goUpButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // This button does not scroll the list itself; when the parent fragment is a
                // HomeTabFragment, it runs that parent's onRefresh.
                if (goUpButton.isShown()) {
                    if (MessageFragment.this.getParentFragment()!=null &&MessageFragment.this.getParentFragment() instanceof HomeTabFragment) {
                        ((HomeTabFragment) (MessageFragment.this.getParentFragment())).onRefresh();
                    }
                }

            }
        });
        countView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The counter scrolls to the top only while the go-up button is visible, which
                // updateScrollHint allows only past position 1.
                if (goUpButton.isShown()) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });

    }

    /**
     * 处理网络请求结果消息
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        int requestId = msg.what;
        Bundle bundle = msg.getData();
        // Success needs both the parser's requset_ok flag and an error_code of "0"; anything else
        // falls through to the failure path.
        if (bundle.getBoolean("requset_ok") && bundle.getString("error_code").equals("0")) {
            if (requestId == REQUEST_LOAD) {
                if (netErrorView.isShown()) {
                    netErrorView.setVisibility(View.GONE);
                }
                showData(bundle);
                retrying = false;
            }
            return;
        }

        if (REQUEST_LOAD == requestId) {
            // Failures during a retry skip this rollback, since retry has already reset pageIndex
            // to 1.
            if (!retrying) {
                if (pageIndex > 0) {
                    // A failed first page shows the full error view, which also blocks loadMore; a
                    // failed later page undoes loadMore's increment and puts the footer back to
                    // idle.
                    if (1 == pageIndex) {
                        netErrorView.setVisibility(View.VISIBLE);
                    } else {
                        pageIndex--;
                        setFooterState(adapter, 0);
                    }
                    canLoadMore = true;
                }
            }
        }
        // Cleared on every result, success or failure, so the next scroll-driven load is not
        // treated as a retry.
        retrying = false;
        activity.showToast(bundle.getString("error_msg"));
    }

    /**
     * 加载MessageType数据
     *
     */
    public void loadData() {
        // The URL carries pageIndex and also serves as the cache key, so each page is cached under
        // its own key.
        String requestUrl = buildUrl();
        loadRequest = new LoadRequest(activity, requestUrl, handler, REQUEST_LOAD);
        loadRequest.setCache(new ResponseParser());
        loadRequest.setCacheKey(requestUrl);
        loadRequest.setCacheId(300);
        // Only retries and pull-refreshes pass true here; ordinary page loads pass false.
        loadRequest.setForceRefresh(retrying);
        loadRequest.start2();
    }

    /**
     * 构建请求URL
     */
    private String buildUrl() {
        // Only the page index is added; buildUrlWithParams combines it with the message-type list
        // URL.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageindex", String.valueOf(pageIndex));
        String url = ApiRequest.buildUrlWithParams(activity, ApiRequest.messageTypeListUrl, params);
        return url;
    }

    /**
     * 下拉刷新回调，延迟2秒后重新加载数据
     */
    @Override
    public void onPullRefresh() {
        // Touch is locked on the activity for the 2000 ms delay and unlocked only after retry has
        // started the reload.
        activity.touchLocked = true;
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner stops as the reload begins; the list itself changes when onMessage
                // delivers the result.
                swipeRefreshLayout.setRefreshing(false);
                retry();
                activity.touchLocked = false;
            }
        }, 2000);
    }

    /**
     * 重试加载数据
     */
    private void retry() {
        // retrying must be set before loadData, which reads it; with pageIndex at 1, showData
        // clears the old list before appending the new rows.
        retrying = true;
        pageIndex = 1;
        reachedEnd = false;
        loadData();
    }

    /**
     * 返回列表 RecyclerView
     * @return View
     */
    @Override
    public View getHeaderView() {
        return recyclerView;
    }

    /**
     * 显示通知列表数据
     */
    private void showData(Bundle bundle) {
        // Rows on page 1 replace the list and rows on later pages are appended. Empty rows end
        // paging: on page 1 the footer is hidden, on later pages the no-more-data footer shows;
        // e.g. an empty page 4 shows no-more-data and sets reachedEnd.
        noDataView.setVisibility(View.GONE);
        List<MsgTypeModel> nlist = (List<MsgTypeModel>) bundle.getSerializable("rows");
        if (nlist.size() > 0) {
            if (1 == pageIndex) {
                adapter.clearItems();
                dataList.clear();
            }
            adapter.appendItems(nlist);
            dataList = adapter.getItems();
            setFooterState(adapter, 0);
        } else {
            if (pageIndex > 1) {
                setFooterState(adapter, 3);
            } else {
                setFooterState(adapter, -1);
            }
            reachedEnd = true;
        }
        // Restored whether or not rows arrived; reachedEnd is what stops further paging.
        canLoadMore = true;
    }

    /**
     * 解析JSON数据
     * @param jsonObject JSON对象
     * @param bundle 存储解析结果的Bundle
     */
    private void parseResponse(JSONObject jsonObject, Bundle bundle) {
        String jsonArray;
        try {
            // A missing rows key makes getString throw, ending in the catch with only error_msg
            // set; requset_ok becomes true only after rows parse into MsgTypeModel objects.
            jsonArray = jsonObject.getString("rows");
            if (jsonArray != null) {
                bundle.putSerializable("rows", (Serializable) JsonUtils.parseJsonArray(new JSONArray(jsonArray), MsgTypeModel.class));
                bundle.putBoolean("requset_ok", true);
            } else {
                bundle.putString("error_msg", "数据解析异常");
            }
        } catch (Exception e) {
            bundle.putString("error_msg", "数据解析异常");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after the first onCreateView, hence the null check before
        // rebinding rows on resume.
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

    @Override
    public void onRefresh() {
        // Sends a synthetic ACTION_CANCEL to end any touch gesture the list is handling, then
        // jumps to position 0; does nothing when the list is missing or empty.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
            recyclerView.scrollToPosition(0);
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
     * 网络请求类
     */
    private class LoadRequest extends NetworkRequest {
        /**
         * LoadRequest构造函数
         * @param activity 基础Activity
         * @param requestUrl 请求URL
         * @param handler 消息处理器
         * @param requestId 请求ID
         */
        public LoadRequest(BaseActivity activity, String requestUrl, Handler handler, int requestId) {
            // Adds nothing to NetworkRequest; onMessage compares msg.what with the request id
            // passed here.
            super(activity, requestUrl, handler, requestId);
        }
    }

    /**
     * 响应解析类
     */
    private class ResponseParser extends ResponseHandler {
        /**
         * 构造函数
         */
        public ResponseParser() {
        }

        /**
         * 解析响应数据
         * @param jsonObject JSON对象
         * @param bundle 存储解析结果的Bundle
         * @param requestId 请求ID
         */
        @Override
        public void parseExtraData(JSONObject jsonObject, Bundle bundle, int requestId) {
            // Other request ids are ignored; the outer catch marks the bundle as failed with a
            // parse message if anything escapes parseResponse.
            if (requestId == REQUEST_LOAD) {
                try {
                    parseResponse(jsonObject, bundle);
                } catch (Exception e) {
                    bundle.putBoolean("requset_ok", false);
                    bundle.putString("error_msg", "数据解析异常");
                }
            }
        }
    }

    @Override
    public void onPullDistance(int distance) {
    }

    @Override
    public void onSwipeStateChanged(boolean enable) {
    }
}
