/*
 * Shows a search menu page: a two-column grid of menu rows and coupon items under an inflated
 * search header, with an optional banner strip, hot-search tags and a footer that reports loading
 * state. startLoad sends a menu request that comes back to onMessage as MSG_MENU. bindMenu,
 * showBanner and the hot_youhui section fill dataList from that response. If the hot_youhui
 * section carries banner_params, requestBanner fetches rows page by page as MSG_ROWS, and
 * appendList adds them. Scrolling to the end calls loadMore for the next page. hideAds resets the
 * shared paging flags (pageIndex, loading, hasBanner, noMoreData, headerItemCount) and reloads
 * from page 1. SearchResponseCallback turns each JSON reply into the bundle that onMessage reads.
 */
package com.melredor.pdd.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.PddSearchActivity;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.adapter.HomeListAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BannerSectionModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.HomeModel;
import com.melredor.pdd.bean.PddSearchHomeMenuModel;
import com.melredor.pdd.bean.PddSearchMenuModel;
import com.melredor.pdd.bean.SearchTagModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DateUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.BannerThreeImages;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;
import com.melredor.pdd.view.TagListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Of the swipe-layout callbacks, only onPullRefresh does anything; onPullDistance and
 * onSwipeStateChanged are left empty.
 */
public class SearchMenuFragment extends BannerFragment implements SuperSwipeRefreshLayout.OnSwipeRefreshListener {

	private BaseActivity activity;

	private Bundle args;

	private View progressView;

	private View netErrorView;

	private ImageView goUpButton;

	private TextView visibleCountView;

	private TextView totalCountView;

	private View lvCountView;

	/**
	 * True from hideAds until hideProgress runs. It is passed as forceRefresh for both requests,
	 * and while it is true a failed response does not roll pageIndex back.
	 */
	private boolean loading = false;

	/**
	 * loadMore clears this before each page request, and onMessage or appendList sets it again, so
	 * scrolling has at most one page request pending at a time.
	 */
	private boolean canLoadMore = true;

	/**
	 * bindMenu sets this when the coupon column is empty or the menu has no columns; loadMore then
	 * stops until hideAds clears it.
	 */
	private boolean noMoreData = false;

	/**
	 * Refreshed on every onScrolled call; the idle check for load-more and updateGoUpVisibility
	 * both read it.
	 */
	private int lastVisiblePosition;

	private SuperSwipeRefreshLayout swipeLayout;

	private RecyclerView recyclerView;

	private LinearLayoutManager layoutManager;

	private HomeListAdapter adapter;

	/**
	 * Counts the rows added to dataList ahead of the grid items: image rows, column "4" and "3"
	 * rows and the hot_youhui section. The go-up arrow only appears once scrolling passes them.
	 */
	private int headerItemCount = 0;

	/**
	 * Collects every row of the current load. Only a page-1 MSG_MENU clears it, so each page's
	 * rows are added after the earlier ones.
	 */
	private List<BaseModel> dataList = new ArrayList<BaseModel>();

	private LinearLayout footerLayout;

	private RelativeLayout noDataLayout;

	private RelativeLayout noMoreDataLayout;

	private LinearLayout guideLayout;

	private LinearLayout orderLayout;

	private BannerThreeImages sectionBanner;
	private RelativeLayout bannerLayout;
	private ImageView bannerCloseButton;

	private TextView guideText;

	private TextView orderText;

	private TagListView tagListView;

	/**
	 * Set only when the hot_youhui section has banner_params. Without it there is no paged row
	 * source, so loadMore returns early and the menu rows are shown at once.
	 */
	private boolean hasBanner = false;

	/**
	 * Parsed from banner_params. buildSearchUrl writes pagesize and pageindex into this same map
	 * on every request.
	 */
	private HashMap<String, String> bannerParams;

	/**
	 * Each of these values serves both as the handler message "what" and as the requestCode in
	 * parseExtraData.
	 */
	private static final int MSG_MENU = 1;
	private static final int MSG_ROWS = 2;

	private NetworkRequest currentRequest;

	private String requestUrl;

	/**
	 * responseCache holds the raw menu JSON under the key "data". parsedCache records, per key,
	 * the string that resolveCached last parsed.
	 */
	private ConcurrentHashMap<String, String> responseCache = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<String, String> parsedCache = new ConcurrentHashMap<String, String>();
	private ImageView headerImageView;
	private View headLayout;
	private TextView titleView;
	private ImageNetView headImageView;
	private TextView searchView;
	private boolean isSearchHome = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getBaseActivity();
		args = getArguments();

	}

	private View rootView7;

	/**
	 * The root view is inflated and initialised once and then reused when the view is created
	 * again, so loaded rows survive. It is removed from its old parent first because Android will
	 * not add a view that already has a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (null == rootView7) {
			rootView7 = inflater.inflate(R.layout.f_pdd_menu_search, container, false);
			if (args != null) {
				isSearchHome = args.getBoolean("isSearchHome", false);
			}
			initViews(rootView7);
		}

		if (rootView7.getParent() != null) {
			((ViewGroup) rootView7.getParent()).removeView(rootView7);

		}

		return rootView7;
	}

	/**
	 * The progress view stays visible until the first response reaches hideProgress. The retry
	 * button runs a full reload through hideAds.
	 */
	private void initLoadingViews(View rootView) {
		progressView = rootView.findViewById(R.id.in_progress);
		progressView.setVisibility(View.VISIBLE);

		netErrorView = rootView.findViewById(R.id.in_net_error_page);
		Button btTryAgain = (Button) rootView.findViewById(R.id.bt_try_again);
		btTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideAds();
			}
		});

	}

	/**
	 * Both the arrow and the count bubble call onRefresh, which scrolls to the top; a tap is
	 * ignored while the arrow is hidden.
	 */
	private void initGoUpViews(View rootView) {
		goUpButton = (ImageView) rootView.findViewById(R.id.iv_go_up);
		lvCountView = rootView.findViewById(R.id.in_lv_count);
		visibleCountView = (TextView) rootView.findViewById(R.id.tv_visible_count);
		totalCountView = (TextView) rootView.findViewById(R.id.tv_total_count);

		goUpButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (goUpButton.isShown()) {
					onRefresh();
				}
			}
		});
		lvCountView.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (goUpButton.isShown()) {
					onRefresh();
				}
			}
		});
	}

	/**
	 * Handles the messages posted by SearchRequest. Their bundles were filled by
	 * SearchResponseCallback.parseExtraData.
	 */
	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		if (msg.what == MSG_MENU || msg.what == MSG_ROWS){
			// A reply counts as failed when requset_ok was never set (getBoolean defaults to
			// false) or error_code is not "0". Example: page 3 fails while scrolling, so pageIndex
			// goes back to 2, the footer is reset and canLoadMore is true again, and the next
			// scroll asks for page 3 again.
			if (!bundle.getBoolean("requset_ok") || !bundle.getString("error_code").equals("0")){
				if (!loading && pageIndex != 1){
					pageIndex--;
					setFooterState(adapter, 0);
				}
				canLoadMore = true;
				hideProgress();
				activity.showToast(bundle.getString("error_msg"));
				return;
			}
		}

		switch (msg.what){
			case MSG_MENU:
				if (netErrorView.isShown()) {
					netErrorView.setVisibility(View.GONE);
				}
				// Page 1 means a fresh load, because hideAds sets pageIndex to 1, so the old rows
				// are dropped before the menu rows are added.
				if (pageIndex == 1) {
					adapter.clearItems();
					dataList.clear();
				}
				bindMenu((PddSearchHomeMenuModel) bundle.getSerializable("data"));
				//大banner
				showBanner(bundle);
				//小banner
				LinkedList<BannerModel> hotYouHuis = (LinkedList<BannerModel>) bundle.getSerializable("hot_youhui");
				// Only the first hot_youhui entry's section is used, and the whole list becomes
				// one HomeModel row with show type "0". The rows reply comes back as a later
				// message, so this row is already in dataList when appendList runs.
				if (hotYouHuis != null && hotYouHuis.size() > 0){
					BannerModel bannerModel = hotYouHuis.get(0);
					if (bannerModel != null) {
						BannerSectionModel bannerSectionModel = bannerModel.getBannerSectionObject();
						if (bannerSectionModel != null) {
							if (!StringUtils.isBlankOrNull(bannerModel.getBanner_params())) {
								hasBanner = true;
								bannerParams = JsonUtils.jsonToStringMap(bannerModel.getBanner_params());
								requestBanner();
							}

							bannerSectionModel.setSection_show_type("0");
							HomeModel homeModel = new HomeModel(bannerSectionModel, hotYouHuis);
							dataList.add(homeModel);
							headerItemCount++;
						}
					}
				}
				hideProgress();
				// With no rows request to follow, the menu rows are shown now and the footer says
				// there is no more data.
				if (!hasBanner){
					canLoadMore = true;
					adapter.appendItems(dataList);
					setFooterState(adapter, 3);
				}
				break;
			case MSG_ROWS:
				LinkedList<BaseModel> baseModels = (LinkedList<BaseModel>) bundle.getSerializable("rows");
				appendList(baseModels);
				break;
		}

	}

	/**
	 * On an empty page, page 1 still has to show the menu rows that onMessage held back while
	 * hasBanner was set; later pages only show the end footer. canLoadMore stays false after an
	 * empty page, so scrolling requests nothing more.
	 */
	private void appendList(LinkedList<BaseModel> baseModels) {
		if (baseModels == null || baseModels.size() == 0) {
			if (pageIndex == 1) {
				adapter.appendItems(dataList);
			}
			setFooterState(adapter, 3);
		} else {
			dataList.addAll(baseModels);
			adapter.appendItems(dataList);
			setFooterState(adapter, 0);
			canLoadMore = true;

		}
	}

	/**
	 * The URL includes pageindex and doubles as the cache key, so each page is cached under its
	 * own key. The cache tag is today's date, and forceRefresh takes the value of loading.
	 */
	private void requestBanner() {
		String bannerUrl = buildSearchUrl(bannerParams);
		SearchRequest searchRequest = new SearchRequest(activity, bannerUrl, handler, MSG_ROWS);
		searchRequest.setCache(new SearchResponseCallback());
		searchRequest.setCacheKey(bannerUrl);
		searchRequest.setForceRefresh(loading);
		searchRequest.setCacheTag(DateUtils.formatNow("yyyy-MM-dd"));
		searchRequest.start2();
	}

	/**
	 * Only the first banner decides visibility. Its close state is looked up under the prefix plus
	 * its article id, with the close interval read from preferences. A missing list, an empty list
	 * or a closed banner hides the strip.
	 */
	private void showBanner(Bundle bundle){
		if (bundle != null && bundle.containsKey("banner") && bundle.getSerializable("banner") != null){
			final List<BannerModel> bannerModels = (List<BannerModel>) bundle.getSerializable("banner");
			if (bannerModels.size() > 0
					&& !AdCloseUtil.isClosed(activity, "taoke_menu_search_banner" + bannerModels.get(0).getArticle_id()
					, bannerModels.get(0).getArticle_id(), PreferenceUtils.getString(activity, "search_page_ad_close_interval"))) {
				// When the first banner's banner_params has showCloseBtn "1", the close button
				// hides the strip and records the closing under the same key that isClosed checks.
				// A parse error is caught, so the banner still binds without the button.
				try {
					HashMap<String, String> hashMap = JsonUtils.jsonToStringMap(bannerModels.get(0).getBanner_params());
					if (hashMap != null && "1".equals(hashMap.get("showCloseBtn"))) {
						//显示关闭按钮
						bannerCloseButton.setVisibility(View.VISIBLE);
						bannerCloseButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bannerLayout.setVisibility(View.GONE);
								AdCloseUtil.markClosed(activity, "taoke_menu_search_banner" + bannerModels.get(0).getArticle_id()
										,bannerModels.get(0).getArticle_id(), PreferenceUtils.getString(activity, "search_page_ad_close_interval"));
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bindBannerSection(sectionBanner, bannerModels, "taoke_menu_search_section"
						, "taoke_menu_search_banner", "搜拼多多券多宫格", null);
			} else {
				bannerLayout.setVisibility(View.GONE);
			}
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The click handler writes the page name into the fragment's own args, copies the page info
	 * into a fresh bundle for handleBannerClick, then tracks the event with this section's keys
	 * and the clicked banner's title.
	 */
	private void bindBannerSection(BannerThreeImages sectionBanner, final List<BannerModel> banners, final String sectionKey, final String bannerKey
			, final String title, String sectionTitle) {
		sectionBanner.bindBanners(banners, sectionTitle);
		bannerLayout.setVisibility(View.VISIBLE);
		sectionBanner.setBannerOnClick(new BannerThreeImages.OnBannerClickListener() {
			@Override
			public void onBannerClick(View bannerView, BannerModel bannerModel) {
				Bundle bundle = new Bundle();
				if (args != null) {
					args.putString("页面", "搜拼多多券");
				}
				activity.copyPageInfo(args, bundle);
				activity.handleBannerClick(bannerModel, bundle);
				activity.trackEvent(activity, sectionKey, title, bannerKey, bannerModel.getBanner_title());
			}
		});
	}

	/**
	 * Besides hiding the spinner, this ends the forced-reload mode that hideAds started.
	 */
	private void hideProgress() {
		loading = false;
		progressView.setVisibility(View.GONE);
	}

	private ImageView headMycarImg;
	private ImageView headBackImg;
	/**
	 * The bar height is the status-bar height plus the title height, with the status-bar height as
	 * top padding. For example 72 + 144 gives 216 px on API 21+; on older versions the padding is
	 * 0 and the height equals the title height.
	 */
	private void initHeader(View rootView) {
		//显示出加载标题的布局
		headLayout.setVisibility(View.VISIBLE);
		headerImageView = (ImageView) rootView.findViewById(R.id.iv_collection_head_del);//筛选按钮
		headerImageView.setImageResource(R.mipmap.ic_action_filter_search_black);
		headMycarImg = (ImageView) rootView.findViewById(R.id.iv_head_my_car);
		headBackImg = (ImageView) rootView.findViewById(R.id.iv_quan_head_back);
		titleView = (TextView) rootView.findViewById(R.id.tv_title_recent);//标题
		searchView = (TextView) headLayout.findViewById(R.id.tv_search);//搜索框，搜拼多多
		headImageView = (ImageNetView) rootView.findViewById(R.id.inv_head_middle);
		int padingTopHeight = 0;
		//默认状态栏+默认的titleHeight
		if(Build.VERSION.SDK_INT >= 21){
			padingTopHeight = ScreenUtil.getStatusBarHeight(activity);
		}
		// titile高度
		int titleHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top);
		int heightTop = padingTopHeight + titleHeight;
		headLayout.setPadding(0,padingTopHeight,0,0);//状态栏高
		ViewGroup.LayoutParams layoutParams = headLayout.getLayoutParams();
		layoutParams.height = heightTop;//设置为这个总高
		headLayout.setLayoutParams(layoutParams);//总高
		bindHeaderButtons();
	}

	/**
	 * The back, filter and car buttons start hidden; the car button still gets a listener that
	 * opens a page with the fragment args.
	 */
	private void bindHeaderButtons(){//按钮
		headBackImg.setVisibility(View.GONE);
		headerImageView.setVisibility(View.GONE);
		headMycarImg.setVisibility(View.GONE);

		headMycarImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onOpenPage(activity, args, true);
			}
		});
	}

	/**
	 * The search header is inflated before initRecyclerView because it becomes the adapter's
	 * header. addFooter needs the adapter, and startLoad comes last so that every view the handler
	 * touches is already bound.
	 */
	private void initViews(View rootView) {

		headLayout = rootView.findViewById(R.id.login_head);
		headLayout.setVisibility(View.GONE);
		//带标题头进入时显示标题布局
		if (isSearchHome){
			// args is non-null here because isSearchHome is only read from args when they exist.
			SearchTagModel searchTagModel = (SearchTagModel) args.getSerializable("modle");
			if (searchTagModel != null){
				//设置标题
				initHeader(rootView);
				bindSearchTag(searchTagModel);
			}

		}
		View headSearchMenu = LayoutInflater.from(activity).inflate(R.layout.head_pdd_search_menu, null);
		initSearchBar(headSearchMenu);
		swipeLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnSwipeRefreshListener(this);
		SlidingMenuHelper.getInstance().configureRefreshLayout(swipeLayout);

		initRecyclerView(rootView, headSearchMenu);
		addFooter(adapter);

		initGoUpViews(rootView);
		initLoadingViews(rootView);
		startLoad();
	}

	/**
	 * getObviously "1" shows the text title. Otherwise a non-blank url shows the image and hides
	 * the title, falling back to the title if setting the image throws. A blank url hides the
	 * whole header bar.
	 */
	private void bindSearchTag(SearchTagModel searchTagModel){
		titleView.setText(searchTagModel.getTitle());
		String url = searchTagModel.getUrl();
		//0 显示图片
		if ("1".equals(searchTagModel.getObviously())){
			//显示标题
			titleView.setVisibility(View.VISIBLE);

			//headImageView隐藏
			if (headImageView.isShown()) {

				headImageView.setVisibility(View.GONE);
			}
		} else {
			if (!StringUtils.isBlankOrNull(url)) {
				try {

					if (!headImageView.isShown()) {
						headImageView.setVisibility(View.VISIBLE);
					}
					//显示图片
					titleView.setVisibility(View.GONE);
					RequestListener<Object> listener = new RequestListener<Object>() {

						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
							titleView.setVisibility(View.VISIBLE);
							headImageView.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
							return false;
						}
					};
					headImageView.setImageNetUrlWithDefaultHold(url);
				} catch (Exception e) {
					titleView.setVisibility(View.VISIBLE);
					headImageView.setVisibility(View.GONE);
				}
			} else {
				//隐藏标题布局
				headLayout.setVisibility(View.GONE);
			}
		}

		// The search box opens the search page with the fragment's own args.
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startPageWithBundle(PddSearchActivity.class, args, 0);
			}
		});
	}
//头布局，搜索。etc
	private void initSearchBar(View headSearchMenu) {
		// On API 21+ the search header gets an extra 10dp top padding; the side padding is the
		// same either way.
		RelativeLayout rlSearchHead = (RelativeLayout) headSearchMenu.findViewById(R.id.rl_search_head);//搜索布局
		if (Build.VERSION.SDK_INT >= 21){//版本适配沉浸式
			rlSearchHead.setPadding(activity.getResources().getDimensionPixelOffset(R.dimen.pdd_padding_left_right)
					, AppUtils.dpToPx(activity, 10.0F), activity.getResources().getDimensionPixelOffset(R.dimen.pdd_padding_left_right), 0);
		} else {
			rlSearchHead.setPadding(activity.getResources().getDimensionPixelOffset(R.dimen.pdd_padding_left_right)
					,0 , activity.getResources().getDimensionPixelOffset(R.dimen.pdd_padding_left_right), 0);
		}
		//新手指南。订单
		guideLayout = (LinearLayout) headSearchMenu.findViewById(R.id.ll_pdd_guide);
		guideText = (TextView) headSearchMenu.findViewById(R.id.tv_pdd_guide);
		orderLayout = (LinearLayout) headSearchMenu.findViewById(R.id.ll_pdd_order);
		orderText = (TextView) headSearchMenu.findViewById(R.id.tv_pdd_order);
		tagListView = (TagListView) headSearchMenu.findViewById(R.id.tlv_search_keyword);//热门搜索区域
		tagListView.setTaoKeMenuSearch(true);

		// This search entry tracks its own event and opens the search page with a new bundle that
		// names the column, not with the fragment args.
		headSearchMenu.findViewById(R.id.ll_tao_ke_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.trackEvent(activity, "search_taobao_quan", "搜拼多多券", "goods_category", "search");
				Bundle bundle = new Bundle();
				bundle.putString("currentpage", "拼多多检索");//栏目
				activity.startPageWithBundle(PddSearchActivity.class, bundle, 0);

			}
		});

		// showBanner fills sectionBanner and shows or hides bannerLayout.
		sectionBanner = (BannerThreeImages) headSearchMenu.findViewById(R.id.bti_search_section);
		//横幅
		bannerLayout = (RelativeLayout) headSearchMenu.findViewById(R.id.rl_banner);
		bannerCloseButton = (ImageView) headSearchMenu.findViewById(R.id.iv_banner_close);
	}
//宫格recyclerview
	private void initRecyclerView(View rootView, View headSearchMenu) {
		// Two columns. The search header is an adapter header view, so it scrolls with the list.
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		layoutManager = new GridLayoutManager(activity, 2);
		recyclerView.setLayoutManager(layoutManager);
		adapter = HomeListAdapter.create(activity, args);
		adapter.addHeaderView(headSearchMenu);
		recyclerView.setAdapter(adapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads more when scrolling stops on the adapter's last position; for example,
				// with getItemCount 42, last visible position 41 triggers it.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
					if (canLoadMore) {
						loadMore(adapter);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Cached here so the idle check in onScrollStateChanged can use it.
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
				updateGoUpVisibility(dy);
			}
		});
	}

	/**
	 * 底部添加
	 * 
	 * @param adapter
	 */
	protected void addFooter(HeaderFooterAdapter adapter) {
		// The "no more data" image URL comes from preferences and is loaded with a local path
		// built from the constant folder plus the URL's last path segment, with a default
		// drawable. The layout starts INVISIBLE, so it keeps its space, as in footer state 0.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.item_recyclerview_footer, null);
		footerLayout = (LinearLayout) footer.findViewById(R.id.ll_recycler_footer);
		noDataLayout = (RelativeLayout) footer.findViewById(R.id.rl_no_data);
		noMoreDataLayout = (RelativeLayout) footer.findViewById(R.id.rl_no_more_data);
		ImageView imageView = (ImageView) footer.findViewById(R.id.iv_no_more_data);
		String imageUrl = PreferenceUtils.getString(activity, "app_bottom_no_data");
		AppUtils.loadImage(activity, imageView, imageUrl, ConstData.APP_BOTTOM_PIC + StringUtils.lastPathSegment(imageUrl), R.mipmap.app_bottom_defalt);
		noMoreDataLayout.setVisibility(View.INVISIBLE);
		adapter.addFooterView(footer);
	}

	/**
	 * 加载更多
	 * 
	 * @param adapter
	 */
	protected void loadMore(HeaderFooterAdapter adapter) {
		// Each guard leaves pageIndex unchanged. Without hasBanner there is no paged source to
		// ask. When offline, the footer is reset and a toast is shown. pageIndex goes up before
		// requestBanner so the URL carries the new page; onMessage rolls it back on failure.
		if (!canLoadMore) {
			return;
		}
		if (netErrorView.isShown()) {
			return;
		}
		if (noMoreData){
			return;
		}

		if (!hasBanner){
			return;
		}

		// 加载更多请求数据
		if (!activity.isNetworkConnected()) {
			activity.showToast("亲，网络好像走丢了(T＿T)");
			setFooterState(adapter, 0);
			return;
		}

		canLoadMore = false;
		setFooterState(adapter, 1);
		pageIndex++;

		requestBanner();
	}

	/**
	 * -1 hides the whole footer. 0 hides its parts but keeps the no-more-data space, 1 shows the
	 * spinner, 2 shows no-data and 3 shows no-more-data. Other values only make the footer
	 * visible, and a missing footer is ignored.
	 */
	protected void setFooterState(HeaderFooterAdapter adapter, int state) {
		// state :-1 隐藏; 0 隐藏 ; 1 加载中 ; 2 无数据; 3.没有更多数据 ...
		View foot = adapter.getFooterView();
		if (foot == null) {
			return;
		}
		if (-1 == state) {
			foot.setVisibility(View.GONE);
			return;
		}
		foot.setVisibility(View.VISIBLE);
		if (state == 0) {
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
	 * This acts only past the header rows. A scroll of more than 5 px downward shows the arrow and
	 * the counts, with the visible count capped at the item count; for example, last visible 30
	 * with 25 items shows 25 / 25. More than 5 px upward hides the bubble, and moves within ±5 px
	 * change nothing.
	 */
	private void updateGoUpVisibility(int dy) {
		if (lastVisiblePosition > headerItemCount) {
			if (dy > 5) {
				if (!goUpButton.isShown()) {
					goUpButton.setVisibility(View.VISIBLE);
				}

				int currentVisibleCount = lastVisiblePosition;
				int totalItemCount = adapter.getItems().size();
				if (currentVisibleCount > totalItemCount) {
					currentVisibleCount = totalItemCount;
				}

				visibleCountView.setText("" + currentVisibleCount);
				totalCountView.setText("" + totalItemCount);
			} else if (dy < -5) {
				if (lvCountView.isShown()) {
					lvCountView.setVisibility(View.GONE);
				}

			}
		} else {
			if (lvCountView.isShown()) {
				lvCountView.setVisibility(View.GONE);
			}

			if (goUpButton.isShown()) {
				goUpButton.setVisibility(View.GONE);
			}

		}
	}



	@Override
	public void onPullDistance(int distance) {

	}

	@Override
	public void onSwipeStateChanged(boolean enable) {

	}

	/**
	 * The URL has only pageindex; startLoad also uses it as the cache key.
	 */
	private String buildMenuUrl(){
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("pageindex", pageIndex+"");
		return ApiRequest.buildUrlWithParams(activity, ApiRequest.searchCategoryPageUrl, params);
	}

	/**
	 * pagesize and pageindex overwrite any earlier values in the given map; for page 2 the URL
	 * gets pagesize=20 and pageindex=2 plus the banner params. A null or empty map is replaced by
	 * a local one, leaving bannerParams untouched.
	 */
	private String buildSearchUrl(HashMap<String, String> params) {
		if (params == null || params.size() == 0) {
			params = new HashMap<String, String>();
		}

		params.put("pagesize", "20");

		params.put("pageindex", String.valueOf(pageIndex));

		return ApiRequest.buildUrlWithParams(activity, ApiRequest.pddListUrl, params);
	}

	/**
	 * requestUrl is kept so startLoad can use it as the cache key. The reply returns as MSG_MENU
	 * through SearchResponseCallback.
	 */
	private void createRequest(){
		requestUrl = buildMenuUrl();
		currentRequest = new SearchRequest(activity, buildMenuUrl(), handler, MSG_MENU);
		currentRequest.setCache(new SearchResponseCallback());
	}

	/**
	 * The spinner stays for 2 seconds and then stops, and hideAds starts the reload; the reload's
	 * progress is not tied to the spinner.
	 */
	@Override
	public void onPullRefresh() {
		swipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
				hideAds();
			}
		}, 2000);
	}

	/**
	 * The cache setup matches requestBanner: key is the URL, forceRefresh is loading, and the tag
	 * is today's date.
	 */
	private void startLoad(){
		createRequest();
		currentRequest.setCacheKey(requestUrl);
		currentRequest.setForceRefresh(loading);
		currentRequest.setCacheTag(DateUtils.formatNow("yyyy-MM-dd"));
		currentRequest.start2();
	}

	/**
	 * Rows are sorted by column number. "2" gives coupon grid items, preceded on page 1 by its
	 * picture as an image-only row. "4" is a header row. "3" is hot search, which becomes header
	 * tags when ShowTagsFlag is "1" and a header row otherwise. Other values are ignored. A null
	 * menu hides the footer.
	 */
	private void bindMenu(PddSearchHomeMenuModel menu){
		if (menu == null){
			setFooterState(adapter, -1);
		} else {
			List<BannerModel> headerLinks = new ArrayList<>();
			List<PddSearchMenuModel> menuModels = menu.getTaoKeSearchMenuModels();
			if (menuModels != null && menuModels.size() > 0){
				for (PddSearchMenuModel m : menuModels){
					if ("2".equals(m.getColumnNum())){
						//数据为空时，第一页隐藏loadmore提示View
						if (m.getSearchSuperCouponModles() != null && m.getSearchSuperCouponModles().size() > 0){
							if (!StringUtils.isBlankOrNull(m.getPic()) && pageIndex == 1){
								m.setOnlyShowImage(true);
								dataList.add(m);
								headerItemCount++;
							}
							dataList.addAll(m.getSearchSuperCouponModles());
						} else {
							noMoreData = true;
							if (pageIndex == 1){
								setFooterState(adapter, -1);
							} else {
								setFooterState(adapter, 3);
							}
						}
					} else if ("4".equals(m.getColumnNum())){
						headerItemCount++;
						dataList.add(m);
					} else if ("3".equals(m.getColumnNum())){//热门搜索

						if ("1".equals(m.getShowTagsFlag())){
							headerLinks.addAll(m.getSearchUrlModles());
						} else {
							headerItemCount++;
							dataList.add(m);
						}
					}
				}

				bindHeaderLinks(menu, headerLinks);

			} else {
				noMoreData = true;
			}
		}
	}

	/**
	 * Titles are set only when non-blank, so the layout's defaults stay otherwise. Each click
	 * opens the server URL or a fixed default. The tag view shows only with a non-empty list. Any
	 * exception is swallowed, which leaves the later parts unbound.
	 */
	private void bindHeaderLinks(final PddSearchHomeMenuModel menu, List<BannerModel> tagList){
		try {
			if (!StringUtils.isBlankOrNull(menu.getRight_title())){
				guideText.setText(menu.getRight_title());
			}
			guideLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (StringUtils.isBlankOrNull(menu.getRight_url())){
						activity.openUrl(ApiRequest.noviceGuideUrl, null);//指南
					} else {
						activity.openUrl(menu.getRight_url(), null);
					}
				}
			});

			if (!StringUtils.isBlankOrNull(menu.getLeft_title())){
				orderText.setText(menu.getLeft_title());
			}
			orderLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (StringUtils.isBlankOrNull(menu.getLeft_url())){
						activity.openUrl(ApiRequest.ordersListUrl, null);
					} else {
						activity.openUrl(menu.getLeft_url(), null);
					}
				}
			});

			if (tagList != null && tagList.size() > 0){
				tagListView.setVisibility(View.VISIBLE);
				tagListView.setTags(tagList);
				tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
					@Override
					public void onTagClick(TextView textView, BaseModel baseModel, int index) {
						if (baseModel instanceof BannerModel){
							Bundle bundle = new Bundle();
							bundle.putString("currentpage", "拼多多检索");//栏目
							activity.handleBannerClick((BannerModel) baseModel, bundle);
						}
					}
				});
			} else {
				tagListView.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	//重置状态并重新加载第一页
	@Override
	public void hideAds() {
		// loading set to true makes startLoad force a refresh. hasBanner and headerItemCount are
		// recomputed by the next menu reply, and pageIndex 1 makes MSG_MENU clear the old rows.
		super.hideAds();
		loading = true;
		hasBanner = false;
		headerItemCount = 0;
		pageIndex = 1;
		noMoreData = false;
		startLoad();
	}


	/**
	 * Fills the bundle for the request code. requset_ok is set only when something was parsed; for
	 * MSG_MENU any one of data, banner or hot_youhui is enough. If parsing fails after data was
	 * stored, requset_ok stays true and error_msg is added.
	 */
	class SearchResponseCallback extends ResponseHandler {
		@Override
		public void parseExtraData(JSONObject result, Bundle bundle, int requestCode) {
			switch (requestCode){
				case MSG_MENU:
					try {
						if (result != null){
							String d = result.toString();
							bundle.putSerializable("data", JsonUtils.parseJsonObject(result, PddSearchHomeMenuModel.class));
							responseCache.put("data", d);
							bundle.putBoolean("requset_ok", true);
						}

						// banner and hot_youhui are read as strings and parsed again as arrays;
						// blank strings are skipped, and hot_youhui is stored only when the list
						// is non-empty.
						if (result != null && result.has("banner")) {
							String banners = result.getString("banner");
							if (!StringUtils.isBlankOrNull(banners)) {
								LinkedList<BannerModel> bList = JsonUtils.parseJsonArray(new JSONArray(banners), BannerModel.class);
								bundle.putSerializable("banner", bList);
								bundle.putBoolean("requset_ok", true);
							}
						}

						if (result != null && result.has("hot_youhui")) {
							String hotYouHui = result.getString("hot_youhui");
							if (!StringUtils.isBlankOrNull(hotYouHui)) {
								LinkedList<BannerModel> hList = JsonUtils.parseJsonArray(new JSONArray(hotYouHui), BannerModel.class);
								if (hList != null && hList.size() > 0){
									bundle.putSerializable("hot_youhui", hList);
									bundle.putBoolean("requset_ok", true);
								}
							}
						}
					} catch (Exception e) {
						bundle.putString("error_msg", "数据解析异常");
					}
					break;
				case MSG_ROWS:
					try {
						if (result != null){
							// If "rows" is missing, getString throws and the catch sets error_msg.
							// requset_ok then stays unset, so onMessage takes the failure path.
							String rowString = result.getString("rows");
							if (!StringUtils.isBlankOrNull(rowString)){
								LinkedList<YouHuiListModel> rList = JsonUtils.parseJsonArray(new JSONArray(rowString), YouHuiListModel.class);
								// An empty page is the end of the list (appendList), not a failure.
								bundle.putBoolean("requset_ok", true);
								if (rList != null && rList.size() > 0){
									bundle.putSerializable("rows", rList);
								}
							}
						}
					} catch (Exception e) {
						bundle.putString("error_msg", "数据解析异常");
					}
					break;
			}
		}
	}

	/**
	 * Adds nothing to NetworkRequest; the handler and message type passed in decide where the
	 * reply goes.
	 */
	class SearchRequest extends NetworkRequest {
		public SearchRequest(BaseActivity baseActivity, String url, Handler handler, int messageType) {
			super(baseActivity, url, handler, messageType);
		}
	}

	/**
	 * If the last parsed string equals the current cached one, it returns null (unchanged). If
	 * something was parsed before but the cache is now empty, it returns defaultValue. Otherwise
	 * it parses the current string and records it, and a parse failure restores the previous
	 * record and returns null. Example: first call with "{...}" cached parses and records it; a
	 * second call with the same string returns null.
	 */
	private <T> T resolveCached(String url, Class<T> clazz, T defaultValue) {
		String lastParsed = parsedCache.get(url);
		String currentCached = responseCache.get(url);
		if (lastParsed != null){
			if (lastParsed.equals(currentCached)){
				return null;
			} else if (currentCached == null){
				return defaultValue;
			}
		}
		if (currentCached != null) {
			try {
				parsedCache.put(url, currentCached);
				return JsonUtils.parseJsonObject(new JSONObject(currentCached), clazz);
			} catch (Exception e) {
				parsedCache.put(url, lastParsed);
				return null;
			}
		}
		return null;
	}

	/**
	 * After the base refresh, it jumps to the top only when the adapter has items.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		if (recyclerView != null && adapter.getItems() != null && adapter.getItems().size() > 0){
			recyclerView.scrollToPosition(0);
		}
	}

	/**
	 * Only the base teardown runs; rootView7 stays in its field.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
