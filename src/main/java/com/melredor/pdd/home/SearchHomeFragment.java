/*
 * Builds the search landing page: one request to the search-page URL returns hot tags and banners,
 * which onMessage passes to showHotTags and showBanner, while search history is read locally and
 * shown as tags. Tapping a hot or history tag, or a banner, goes through the activity's
 * handleBannerClick; tags first become keyword BannerModels in openSearch, which then finishes the
 * activity. A failed request with code 404 falls back to the cached response for the same URL, and
 * the error page appears only when there is no cached copy. The first request and history load
 * happen once, on first inflation.
 */
package com.melredor.pdd.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.adapter.SearchHistoryAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.SearchTagModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.RequestLauncher;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.BannerThreeImages;
import com.melredor.pdd.view.TagListView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索首页 Fragment
 *
 * <p>展示搜索入口页面，包含热搜标签、搜索历史记录和头部小 Banner。
 * 用户可点击热搜标签或历史记录快速跳转到搜索结果页，也可清除历史记录。</p>
 */
public class SearchHomeFragment extends BannerFragment {
    // 网络请求标识：获取搜索页数据
    private final static int REQUEST_SEARCH = 1;
    /**
     * Inflated once; initViews, and with it the first request and history load, run only on the
     * first onCreateView.
     */
    private View rootView8;
    private Bundle arguments;
    // Activity 引用
    private BaseActivity activity;
    // 加载进度
    private RelativeLayout progressLayout;
    // 网络错误视图
    private View netErrorView;
    private Button retryButton;

    // Banner 组件
    private RelativeLayout bannerLayout;
    private ImageView bannerCloseButton;

    private BannerThreeImages bannerView;
    // 热搜标签
    private TextView hotTagTitle;
    private TagListView hotTagList;
    private View divider;
    private LinearLayout historyLayout;
    // 历史记录标签列表
    private TagListView historyTagList;
    private ImageView clearHistoryButton;
    private NetworkRequest searchRequest;
    /**
     * Kept after createRequest so handleError can look up the cached response under the same URL.
     */
    private String requestUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it is ready when onCreateView calls initViews.
        activity = getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        arguments = getArguments();
        Bundle bundle = arguments;
        if (rootView8 == null) {
            rootView8 = inflater.inflate(R.layout.f_pdd_search_home, container, false);
            initViews(rootView8);
        }
        // The reused view may still belong to an earlier container and must be detached before
        // being returned.
        if (rootView8.getParent() != null) {
            ((ViewGroup) rootView8.getParent()).removeView(rootView8);
        }
        return rootView8;
    }

    /**
     * 处理网络请求回调消息。
     *
     * @param msg 包含请求结果的消息
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        Bundle bundle = msg.getData();
        // A REQUEST_SEARCH result fails when requset_ok was never set or error_code is not "0";
        // msg.arg1 then decides whether handleError tries the cache.
        if (msg.what == REQUEST_SEARCH && (!bundle.getBoolean("requset_ok") || !bundle.getString("error_code").equals("0"))) {
            activity.showToast(bundle.getString("error_msg"));
            handleError(msg.arg1);
            return;
        }
        if (msg.what == REQUEST_SEARCH) {
            // A response with only banners leaves tag absent, so showHotTags gets null and hides
            // the hot-tag section.
            showHotTags((List<SearchTagModel>) bundle.getSerializable("tag"));
            showBanner(bundle);
        }

        // Progress is hidden here on success; on failure handleError hides it.
        progressLayout.setVisibility(View.GONE);

    }

    /**
     * 显示小Banner
     */
    private void showBanner(Bundle bundle) {
        // Only the first banner's article id drives the close check and the close record, keyed as
        // search_banner plus that id, with the interval read from preferences.
        if (bundle != null && bundle.containsKey("banner") && bundle.getSerializable("banner") != null) {
            final List<BannerModel> banners = (List<BannerModel>) bundle.getSerializable("banner");
            if (banners.size() > 0) {
                boolean isShow = !AdCloseUtil.isClosed(activity, "search_banner" + banners.get(0).getArticle_id(), banners.get(0).getArticle_id(), PreferenceUtils.getString(activity, "search_page_ad_close_interval"));
                if (isShow) {
                    try {
                        String banner_params = banners.get(0).getBanner_params();
                        HashMap<String, String> map = JsonUtils.jsonToStringMap(banner_params);
                        // The close button appears only when banner_params of the first banner has
                        // showCloseBtn equal to "1"; tapping it hides the banner layout and
                        // records the close for the isClosed check above.
                        if (map != null && "1".equals(map.get("showCloseBtn"))) {
                            bannerCloseButton.setVisibility(View.VISIBLE);
                            bannerCloseButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bannerLayout.setVisibility(View.GONE);
                                    AdCloseUtil.markClosed(activity, "search_banner" + banners.get(0).getArticle_id(), banners.get(0).getArticle_id(), PreferenceUtils.getString(activity, "search_page_ad_close_interval"));
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A bad banner_params string is only logged; the banner is still bound
                        // below, without a close button.
                        e.printStackTrace();
                    }

                    bindBanner(bannerView, banners, "search_section", "search_banner", "搜索多宫格", null);
                }
            }
        }
    }

    /**
     * Each click builds a fresh bundle with page info copied from this fragment's arguments, hands
     * the banner to the activity, and records an event with the section, display title, banner
     * name and the clicked banner's title; typeName goes to bindBanners unchanged.
     */
    private void bindBanner(BannerThreeImages bannerView, List<BannerModel> dataList, final String sectionName, final String bannerName, final String displayTitle, final String typeName) {
        bannerView.bindBanners(dataList, typeName);
        bannerView.setBannerOnClick(new BannerThreeImages.OnBannerClickListener() {
            @Override
            public void onBannerClick(View v, BannerModel banner) {
                Bundle bundle = new Bundle();
                activity.copyPageInfo(arguments, bundle);
                activity.handleBannerClick(banner, bundle);
                activity.trackEvent(activity, sectionName, displayTitle, bannerName, banner.getBanner_title());
            }
        });
    }

    /**
     * Views must be found before startRequest and loadHistory, which change progress, error and
     * history visibility.
     */
    private void initViews(View rootView) {
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progressBar);
        netErrorView = rootView.findViewById(R.id.include_net_error_page);
        retryButton = (Button) rootView.findViewById(R.id.bt_try_again);
        findViews(rootView);
        startRequest();
        loadHistory();
        bindClickListeners();
    }

    private void bindClickListeners() {
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRequest();
            }
        });
        this.clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes an empty string under search_history and hides the section; the history
                // tags are not rebuilt until loadHistory runs again.
                PreferenceUtils.saveString(activity, "search_history", "");
                historyLayout.setVisibility(View.GONE);
            }
        });
    }

    private void findViews(View rootView) {
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_banner);
        bannerView = (BannerThreeImages) rootView.findViewById(R.id.bti_little_banner);
        bannerCloseButton = (ImageView) rootView.findViewById(R.id.iv_banner_close);
        hotTagTitle = (TextView) rootView.findViewById(R.id.tv_hot_tag);
        hotTagList = (TagListView) rootView.findViewById(R.id.tlv_search_hot);
        divider = rootView.findViewById(R.id.v_line);
        historyLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_history);
        historyTagList = (TagListView) rootView.findViewById(R.id.tlv_search_history);
        clearHistoryButton = (ImageView) rootView.findViewById(R.id.iv_search_history_clear);
    }

    /**
     * 加载搜索历史记录。
     */
    public void loadHistory() {
        // Each stored string becomes a SearchTagModel with the same title and display title, so a
        // tap searches for exactly that text; a null or empty history hides the section.
        SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(activity);
        final List<String> tags = searchHistoryAdapter.loadHistory();
        if (tags == null || tags.size() <= 0) {
            historyLayout.setVisibility(View.GONE);
            return;
        }
        List<SearchTagModel> list = new LinkedList<>();
        for (String tag : tags) {
            SearchTagModel searchTagModel = new SearchTagModel();
            searchTagModel.setTitle(tag);
            searchTagModel.setDisplay_title(tag);

            list.add(searchTagModel);

        }

        this.historyTagList.setTags(list);
        this.historyTagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView view, BaseModel model, int position) {
                if (model instanceof SearchTagModel) {
                    openSearch(((SearchTagModel) model).getDisplay_title());
                }
            }
        });

        historyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 构建搜索页请求URL
     *
     * @return String
     */
    private String buildUrl() {
        // No extra parameters: the URL depends only on the search-page address and what
        // buildUrlWithParams adds.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String url = ApiRequest.buildUrlWithParams(activity, ApiRequest.appSearchPageUrl, params);
        return url;
    }

    private void createRequest() {
        // A new request object and parser are made on every start, including retries from the
        // error page.
        requestUrl = buildUrl();
        searchRequest = new SearchRequest(activity, requestUrl, handler, REQUEST_SEARCH);
        searchRequest.setCache(new SearchResponseParser());
    }

    /**
     * 启动搜索页数据请求。
     */
    private void startRequest() {
        // Shows progress and hides any earlier error page before the request goes out; the URL
        // doubles as the cache key, which handleError later reuses.
        progressLayout.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        createRequest();
        searchRequest.setCacheKey(requestUrl);
        searchRequest.setForceRefresh(false);
        searchRequest.setCacheId(300);
        searchRequest.start2();
    }



    /**
     * 处理请求错误，尝试从缓存获取数据，缓存也无则显示网络错误页。
     *
     * @param errorId 错误码（404 表示需要从缓存获取数据）
     */
    private void handleError(int errorId) {
        // Only code 404 tries the cache: with a stored URL, requestFromCache gets the same request
        // id, a new parser and the handler, and the error page shows when it returns false or no
        // URL exists. Other codes show no error page, so the toast from onMessage is the only
        // feedback.
        if (errorId == 404) {
            if (!StringUtils.isBlankOrNull(requestUrl)) {
                if (!RequestLauncher.requestFromCache(REQUEST_SEARCH, new SearchResponseParser(), activity, requestUrl, handler)) {
                    netErrorView.setVisibility(View.VISIBLE);
                }
            } else {
                netErrorView.setVisibility(View.VISIBLE);
            }
        }
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * 展示热搜标签列表。
     *
     * @param searchTags 热搜标签列表，null 或空则隐藏热搜区域
     */
    private void showHotTags(List<SearchTagModel> searchTags) {

        // Title, list and divider are hidden or shown together, so an empty hot-tag set leaves no
        // stray heading or line.
        if (searchTags == null || searchTags.size() <= 0) {
            hotTagTitle.setVisibility(View.GONE);
            hotTagList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }

        hotTagTitle.setVisibility(View.VISIBLE);
        hotTagList.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        this.hotTagList.setTags(searchTags);
        this.hotTagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView view, BaseModel model, int position) {
                if (model instanceof SearchTagModel) {
                    openSearch(((SearchTagModel) model).getDisplay_title());
                }
            }
        });


    }

    /**
     * 按关键词打开搜索并关闭当前页。
     *
     * @param tag 搜索关键词
     */
    private void openSearch(String tag) {

        // Wraps the keyword in a BannerModel of sub_type keyword so handleBannerClick routes it
        // like a banner, with a click_track JSON built from the map below; finish then closes the
        // current activity after the handoff.
        BannerModel bannerModel = new BannerModel();
        bannerModel.setSub_type("keyword");
        bannerModel.setSub_value(tag);
        bannerModel.setSub_name(tag);
        HashMap<String, Object> trackMap = new HashMap<>();
        trackMap.put("eventName", "点击");
        trackMap.put("searchkeyword", tag);
        trackMap.put("searchaction", "点击搜索");
        trackMap.put("行为", "点击搜索");
        String click_track = JsonUtils.mapToJsonString(trackMap);
        bannerModel.setClick_track(click_track);

        Bundle bundle = new Bundle();
        activity.handleBannerClick(bannerModel,bundle);
        activity.finish();
    }


    class SearchRequest extends NetworkRequest {


        /**
         * 构造搜索页数据网络请求。
         *
         * @param activity      所属 BaseActivity
         * @param requestUrl    请求 URL
         * @param handler       消息处理器
         * @param what          请求标识
         */
        public SearchRequest(BaseActivity activity, String requestUrl, Handler handler, int what) {
            super(activity, requestUrl, handler, what);
        }
    }

    class SearchResponseParser extends ResponseHandler {
        @Override
        public void parseExtraData(JSONObject jsonObject, Bundle bundle, int requestId) {
            // requset_ok is set when either tag or banner parses, so one of the two is enough for
            // success. The first exception stops parsing and adds error_msg; if tags had already
            // parsed, requset_ok stays true.
            if (requestId == REQUEST_SEARCH) {
                try {
                    if (jsonObject.has("tag")) {
                        String searchTags = jsonObject.getString("tag");
                        if (searchTags != null) {
                            bundle.putSerializable("tag", JsonUtils.parseJsonArray(new JSONArray(searchTags), SearchTagModel.class));
                            bundle.putBoolean("requset_ok", true);
                        }
                    }
                    if (jsonObject.has("banner")) {
                        String banner = jsonObject.getString("banner");
                        if (!StringUtils.isBlankOrNull(banner)) {
                            bundle.putSerializable("banner", JsonUtils.parseJsonArray(new JSONArray(banner), BannerModel.class));
                            bundle.putBoolean("requset_ok", true);
                        }
                    }
                } catch (Exception e) {
                    bundle.putString("error_msg", "数据解析异常");
                }
            }
        }
    }
}
