/*
 * Shows a pull-to-refresh, two-column feed of banners, sections and paged list rows, with an
 * optional search header, a fading home search bar and a position counter. onCreateView builds the
 * view once, and loadHomeList then starts a HOME_REQUEST. HomeParser turns each JSON response into
 * Bundle entries, and onMessage reads those entries back by request code. When the first
 * hot_youhui entry carries params, onMessage starts a PAGE_REQUEST and holds back display, so
 * appendItems can merge the home items with page one. The fields pageIndex, canLoadMore, hasMore,
 * loadedAll and refreshing are shared by the scroll listener, loadMore, the response handling and
 * hideAds, and together they decide when another page may be fetched.
 */
package com.melredor.pdd.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.adapter.HomeAdapter2;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BannerSectionModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.HomeModel;
import com.melredor.pdd.bean.MsgTypeModel;
import com.melredor.pdd.bean.SearchTagModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.MenuItemView;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own refresh listener, so pull and swipe events from the
 * SuperSwipeRefreshLayout arrive in onPullRefresh, onPullDistance and onSwipeStateChanged below.
 */
public class HomeFragment extends BannerFragment implements SuperSwipeRefreshLayout.OnSwipeRefreshListener
{
	/**
	 * Request codes at or below MAX_REQUEST_CODE are list traffic that onMessage handles itself.
	 * HOME_REQUEST fetches banners and sections, and PAGE_REQUEST fetches one page of list rows.
	 */
	private static final int HOME_REQUEST = 1;

	private static final int PAGE_REQUEST = 2;

	private BaseActivity activity;

	private Bundle arguments;

	private SuperSwipeRefreshLayout refreshLayout;

	private RecyclerView recyclerView;

	private HomeAdapter2 adapter;

	private LinearLayoutManager layoutManager;

	/**
	 * Holds the home response's models: the banner rows plus, when present, one HomeModel section
	 * appended last. appendItems puts these in front of page one.
	 */
	private List<BaseModel> items = new ArrayList<BaseModel>();

	private String currentUrl;

	private View emptyView;

	private LinearLayout footerLayout;

	private RelativeLayout noDataLayout;

	private RelativeLayout noMoreLayout;

	private View errorView;

	private View progressView;

	/**
	 * Query parameters taken from the fragment arguments. Every refresh reuses them through
	 * loadHomeList.
	 */
	private HashMap<String, String> urlParams;

	/**
	 * Paging parameters built from the first hot_youhui entry. buildMoreUrl adds pagesize and
	 * pageindex to this same map on each call.
	 */
	private HashMap<String, String> hotParams;

	private boolean isHome = false;

	/**
	 * Adapter position of the last visible item, updated on every scroll. It decides both
	 * load-more and the counter display.
	 */
	private int lastVisiblePosition;

	/**
	 * Running total of vertical scroll in pixels. It starts at 0 and is never reset in this class,
	 * and it drives the search bar alpha on the home screen.
	 */
	private int scrollOffset = 0;

	private boolean needSlide = false;

	private View headView;

	private boolean loadedAll = false;

	private ImageView backIcon, delIcon, carIcon;

	protected boolean refreshing = false;

	private TextView searchView;

	private TextView titleView;

	private ImageNetView middleImage;

	private NetworkRequest listLoader;

	private NetworkRequest moreLoader;

	private boolean scrolling = false;

	/**
	 * Count of leading home items. It starts at 1 so the counter stays hidden until the list
	 * scrolls past the first item.
	 */
	private int listSize = 1;

	/**
	 * Set to false while a page request is in flight and back to true on append or failure, so the
	 * idle-scroll trigger cannot fire a second request at the same time.
	 */
	private boolean canLoadMore = false;

	private boolean hasMore = false;

	private ImageView goTopView;

	private View countView;

	private TextView visibleCountView;

	private TextView totalCountView;

	/**
	 * Request codes above this value are routed by onMessage to handleResponse instead of the list
	 * logic. MSG_TYPES_REQUEST (21) is the only one handled there.
	 */
	private static final int MAX_REQUEST_CODE = 20;

	private static final int MSG_TYPES_REQUEST = 21;

	private boolean isFuliHome = false;

	private View dividerView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		// The root view is inflated and loaded only on the first call. Later calls return the
		// cached view, which keeps the list and its scroll state when the fragment view is
		// recreated.
		if (rootView6 == null)
		{
			activity = getBaseActivity();
			arguments = getArguments();
			if (arguments != null)
			{
				// The argument map under "url_params" supplies the list query. When it is null or
				// empty, buildListUrl falls back to the banner list URL.
				urlParams = (HashMap<String, String>) arguments.getSerializable("url_params");
				isHome = arguments.getBoolean("isHome", false);
				isFuliHome = arguments.getBoolean("isFuliHome", false);

			}
			rootView6 = inflater.inflate(R.layout.f_home, container, false);
			initView(rootView6);
			// The spinner stays up until finishLoading hides it after the first response or
			// failure.
			progressView.setVisibility(View.VISIBLE);
			loadHomeList(urlParams);
			listLoader.start2();
		}
		// A cached view may still be attached to its previous container. It has to be detached
		// before being returned, or adding it again would fail.
		if (rootView6.getParent() != null)
		{
			((ViewGroup) rootView6.getParent()).removeView(rootView6);
		}
		return rootView6;
	}

	/**
	 * Views must be set up in this order. The adapter is created in initRecyclerView before
	 * addFooter and addDivider attach views to it.
	 */
	private void initView(View view)
	{
		refreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		refreshLayout.setOnSwipeRefreshListener(this);
		SlidingMenuHelper.getInstance().configureRefreshLayout(refreshLayout);

		initStatusViews(view);

		initRecyclerView(view);

		initSearchHeadView(view);

		headView = view.findViewById(R.id.login_head);
		headView.setVisibility(View.GONE);
		// A SearchTagModel passed under "modle" switches on the search-style title bar. Without it
		// the bar stays hidden.
		SearchTagModel model = (SearchTagModel) arguments.getSerializable("modle");
		if (model != null)
		{
			initSearchHead(view);
			bindSearchTag(model);
		}

		addFooter();
		if (isHome)
		{
			addDivider();
		}

		initGoTopViews(view);
	}

	/**
	 * The retry button on the error page runs hideAds, which resets to page one and reissues the
	 * home request.
	 */
	private void initStatusViews(View view)
	{
		progressView = view.findViewById(R.id.in_progress);

		errorView = view.findViewById(R.id.in_net_error_page);
		Button retryBtn = (Button) errorView.findViewById(R.id.bt_try_again);
		retryBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideAds();
			}
		});

		emptyView = view.findViewById(R.id.in_no_data);
	}

	/**
	 * Adds a 1 px black row as the first adapter header. onSwipeStateChanged turns it white while
	 * swiping and onPullDistance turns it black again.
	 */
	private void addDivider()
	{
		dividerView = new View(activity);
		dividerView.setBackgroundColor(activity.getResources().getColor(R.color.black));
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		dividerView.setLayoutParams(params);
		adapter.addHeaderView(dividerView);
	}

	private void initSearchHead(View view)
	{
		headView.setVisibility(View.VISIBLE);

		delIcon = (ImageView) view.findViewById(R.id.iv_collection_head_del);
		delIcon.setImageResource(R.mipmap.ic_action_filter_search_black);
		carIcon = (ImageView) view.findViewById(R.id.iv_head_my_car);
		backIcon = (ImageView) view.findViewById(R.id.iv_quan_head_back);

		titleView = (TextView) view.findViewById(R.id.tv_title_recent);
		searchView = (TextView) view.findViewById(R.id.tv_search);
		middleImage = (ImageNetView) view.findViewById(R.id.inv_head_middle);
		// From API 21 the status bar height is added to the bar height and used as top padding, so
		// the bar content sits below the status bar.
		int height = 0;
		if (Build.VERSION.SDK_INT >= 21)
		{
			height = ScreenUtil.getStatusBarHeight(activity);
		}
		int totalHeight = height + getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top);
		headView.setPadding(0, height, 0, 0);
		ViewGroup.LayoutParams lp = headView.getLayoutParams();
		lp.height = totalHeight;
		headView.setLayoutParams(lp);
		bindSearchHeadClicks();
	}

	/**
	 * In this mode only the search icon is visible. Clicking it routes a synthetic "pddSearch"
	 * banner through the activity's banner handler along with the fragment arguments.
	 */
	private void bindSearchHeadClicks()
	{
		backIcon.setVisibility(View.GONE);
		delIcon.setVisibility(View.VISIBLE);
		carIcon.setVisibility(View.GONE);
		delIcon.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				BannerModel model = new BannerModel();
				model.setSub_type("pddSearch");
				model.setBanner_title(getString(R.string.pdd_search_quan));
				activity.handleBannerClick(model, arguments);
			}
		});
		carIcon.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				activity.onOpenPage(activity, null, true);
			}
		});
	}

	/**
	 * Shows either the text title or the remote middle image. An obviously value of "1" forces
	 * text. Otherwise the image is used when its URL is non-blank, with the text as fallback when
	 * the URL is blank or loading throws.
	 */
	private void bindSearchTag(final SearchTagModel model)
	{
		titleView.setText(model.getTitle());
		final String imageUrl = model.getUrl();

		if ("1".equals(model.getObviously()))
		{
			titleView.setVisibility(View.VISIBLE);
			if (middleImage.isShown())
			{
				middleImage.setVisibility(View.GONE);
			}
		}
		else
		{
			boolean flag = !StringUtils.isBlankOrNull(imageUrl);
			if (flag)
			{
				try
				{
					if (!middleImage.isShown())
					{
						middleImage.setVisibility(View.VISIBLE);
					}
					titleView.setVisibility(View.GONE);
					RequestListener listener = new RequestListener()
					{

						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
								boolean isFirstResource)
						{
							titleView.setVisibility(View.VISIBLE);
							middleImage.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Object resource, Object model, Target target,
								DataSource dataSource, boolean isFirstResource)
						{
							return false;
						}
					};
					middleImage.setImageURI(imageUrl);
				}
				catch (Exception e)
				{
					titleView.setVisibility(View.VISIBLE);
					middleImage.setVisibility(View.GONE);
				}
			}
			else
			{
				titleView.setVisibility(View.VISIBLE);
				middleImage.setVisibility(View.GONE);
			}
		}

		searchView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}

	/**
	 * Uses a two-column grid, and setFirstGridPosition later tells the adapter which position the
	 * grid rows start at. Home mode is on for both the home and the fuli home variants.
	 */
	private void initRecyclerView(View view)
	{
		recyclerView = (RecyclerView) view.findViewById(R.id.rlv_home);

		layoutManager = new GridLayoutManager(activity, 2);
		recyclerView.setLayoutManager(layoutManager);

		adapter = HomeAdapter2.newInstance(activity, arguments);

		adapter.setHomeMode(isHome || isFuliHome);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);

				// Load-more fires only when scrolling stops with the last adapter item (the
				// footer) visible and no page request in flight.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount())
					if (canLoadMore)
						loadMore();
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);

				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
				scrollOffset += dy;

				updateGoTop(dy);

				if (isHome)
				{
					// Example: with scrollOffset 150 and a slider height of 300, the ratio is 0.5,
					// and updateSearchHeadAlpha draws the translucent bar at alpha 0.5.
					float ratio = 1.0f * scrollOffset / adapter.getSliderHeight();

					updateSearchHeadAlpha(ratio);
				}
			}
		});
	}

	/**
	 * The footer holds three states: a loading row, a no-data row and a no-more-data row with a
	 * picture. The picture's URL is read from preferences and passed to AppUtils.loadImage, with a
	 * bundled default image.
	 */
	private void addFooter()
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.item_recyclerview_footer, null);
		footerLayout = (LinearLayout) footerView.findViewById(R.id.ll_recycler_footer);
		noDataLayout = (RelativeLayout) footerView.findViewById(R.id.rl_no_data);
		noMoreLayout = (RelativeLayout) footerView.findViewById(R.id.rl_no_more_data);

		ImageView noMoreIV = (ImageView) footerView.findViewById(R.id.iv_no_more_data);
		String defaultBottomPic = PreferenceUtils.getString(activity, "app_bottom_no_data");
		AppUtils.loadImage(activity, noMoreIV, defaultBottomPic, ConstData.APP_BOTTOM_PIC
				+ StringUtils.lastPathSegment(defaultBottomPic), R.mipmap.app_bottom_defalt);

		adapter.addFooterView(footerView);
	}

	private void initGoTopViews(View view)
	{
		goTopView = (ImageView) view.findViewById(R.id.iv_go_up);
		countView = view.findViewById(R.id.in_lv_count);
		visibleCountView = (TextView) view.findViewById(R.id.tv_visible_count);
		totalCountView = (TextView) view.findViewById(R.id.tv_total_count);
		// The top button calls onRefresh, which only scrolls back to position 0 when the list has
		// items. It does not reload data.
		goTopView.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				if (goTopView.isShown())
				{
					onRefresh();
				}
			}
		});
		countView.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				if (goTopView.isShown())
				{
					recyclerView.scrollToPosition(0);
				}
			}
		});
	}

	/**
	 * Acts only after the last visible position passes the home item count. Scrolling down by more
	 * than 5 px shows the top button and updates the counter, and scrolling up by more than 5 px
	 * hides the counter. Example: with 40 adapter items and last visible 52, the counter shows 40
	 * of 40, because the visible count is capped at the total.
	 */
	private void updateGoTop(int dy)
	{
		if (lastVisiblePosition > listSize)
		{
			if (dy > 5)
			{
				if (!goTopView.isShown())
				{
					goTopView.setVisibility(View.VISIBLE);
				}
				int visibleCount = lastVisiblePosition;
				int totalCount = adapter.getItems().size();
				if (visibleCount > totalCount)
					visibleCount = totalCount;

				visibleCountView.setText(visibleCount + "");
				totalCountView.setText(totalCount + "");
			}
			else if (dy < -5)
			{
				if (countView.isShown())
				{
					countView.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			if (countView.isShown())
			{
				countView.setVisibility(View.GONE);
			}
			if (goTopView.isShown())
			{
				goTopView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each guard stops a page request: everything is loaded, the error page is showing, the server
	 * offered no paging, or there is no network. Only after all of them pass is pageIndex
	 * advanced, and onMessage steps it back if the page then fails.
	 */
	private void loadMore()
	{
		if (loadedAll)
		{
			return;
		}

		if (errorView.isShown())
		{
			return;
		}

		if (!hasMore)
		{
			return;
		}

		if (!activity.isNetworkConnected())
		{
			activity.showToast("亲，网络好像走丢了(T＿T)");
			setFooterState(0);
			return;
		}
		setFooterState(1);
		pageIndex++;

		loadMoreRequest(hotParams);
	}

	// -1: all hidden, 0: default, 1: loading, 2: no data, 3: everything loaded
	public void setFooterState(int state)
	{
		if (adapter.getFooterView() == null)
		{
			return;
		}
		if (-1 == state)
		{
			footerLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			noMoreLayout.setVisibility(View.GONE);
		}
		else if (state == 0)
		{
			footerLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			noMoreLayout.setVisibility(View.INVISIBLE);
		}
		else if (1 == state)
		{
			footerLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			noMoreLayout.setVisibility(View.GONE);
		}
		else if (2 == state)
		{
			footerLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			noMoreLayout.setVisibility(View.GONE);
		}
		else if (3 == state)
		{
			footerLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			noMoreLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * needSlide plays the slide-down animation once and then clears itself. The tag on
	 * searchContentView records the style: "1" marks the solid main color, which is applied once
	 * when the ratio leaves 0 to 1.1, and "0" marks the scroll-driven style.
	 */
	private void updateSearchHeadAlpha(float ratio)
	{
		if (needSlide)
		{
			com.nineoldandroids.animation.ObjectAnimator.ofFloat(searchHeadView, "translationY", -searchHeadView.getHeight(), 0).start();
			needSlide = false;
		}

		if (searchHeadView.isShown())
		{
			if (ratio > 1.1F || ratio < 0)
			{
				if ("0".equals(searchContentView.getTag()))
				{
					searchContentView.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
					final AlphaAnimation animation1 = new AlphaAnimation(1f, 1f);
					animation1.setDuration(0);
					animation1.setFillAfter(true);
					searchContentView.startAnimation(animation1);
					searchContentView.setTag("1");
				}
				return;
			}
			if (!"0".equals(searchContentView.getTag()))
			{
				searchContentView.setTag("0");
			}
			// At or below 0.3 the picture background is shown fully opaque. Above 0.3 the
			// translucent color is faded with a zero-length, fill-after animation whose alpha
			// equals the ratio.
			if (ratio <= 0.3F)
			{
				searchContentView.setBackgroundResource(R.mipmap.search_bg);
				final AlphaAnimation animation1 = new AlphaAnimation(1f, 1f);
				animation1.setDuration(0);
				animation1.setFillAfter(true);
				searchContentView.startAnimation(animation1);
			}
			else
			{
				searchContentView.setBackgroundColor(getResources().getColor(R.color.main_head_tran_color));
				final AlphaAnimation animation1 = new AlphaAnimation(ratio, ratio);
				animation1.setDuration(0);
				animation1.setFillAfter(true);
				searchContentView.startAnimation(animation1);
			}
		}
		else
		{
			if (isHome)
			{
				searchHeadView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only the home screen shows this bar. Only there are its widgets bound and the message-type
	 * request started, so msgMenu and leftMenu exist only when isHome is set.
	 */
	private void initSearchHeadView(View view)
	{
		searchHeadView = view.findViewById(R.id.include_main_search_head);

		if (isHome)
		{
			searchHeadView.setVisibility(View.VISIBLE);

			// Fix padding top for statusbar
			if (Build.VERSION.SDK_INT >= 21)
			{
				LayoutParams lp = (LayoutParams) searchHeadView.getLayoutParams();
				lp.height = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top)
						+ ScreenUtil.getStatusBarHeight(activity);
				searchHeadView.setLayoutParams(lp);
				View wrapView = view.findViewById(R.id.rl_search_head);
				wrapView.setPadding(0, ScreenUtil.getStatusBarHeight(activity), 0, 0);
			}

			initSearchWidgets(view);

			initHeadLoader();

			loadHead();
		}
		else
		{
			searchHeadView.setVisibility(View.GONE);
		}
	}

	private void initSearchWidgets(View view)
	{
		searchText = (TextView) view.findViewById(R.id.tv_search);

		searchContentView = view.findViewById(R.id.rl_head_home_search_content);
		quanSearchLayout = (RelativeLayout) view.findViewById(R.id.rl_quan_search);

		rightImage = (ImageNetView) view.findViewById(R.id.inv_head_right);
		rightImage.setVisibility(View.GONE);
		msgMenu = (MenuItemView) view.findViewById(R.id.miv_msg);
		leftMenu = (MenuItemView) view.findViewById(R.id.miv_head_left);
		leftMenu.setVisibility(View.VISIBLE);

		// The left menu starts as a fixed "task" entry that opens the integral list as a web page.
		// bindHeadImages may later replace it with the server's home_head_left banner.
		initMsgMenu(getResources().getDrawable(R.mipmap.message));

		BannerModel bannerModel1 = new BannerModel();
		bannerModel1.setBanner_title("任务");
		bannerModel1.setSub_type("web");
		bannerModel1.setSub_value(ApiRequest.integralListUrl);

		bindLeftMenu(bannerModel1, getResources().getDrawable(R.mipmap.task));

		quanSearchLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}

	/**
	 * The message-type request uses request code 21, so its reply goes to handleResponse. Cached
	 * results keyed by the URL may be used, because force-refresh is off.
	 */
	private void initHeadLoader()
	{
		String url = buildHeadUrl();
		headLoader = new HomeLoader(activity, url, handler, MSG_TYPES_REQUEST);
		headLoader.setCache(new HomeParser());
		headLoader.setCacheKey(url);
		headLoader.setCacheId(300);
		headLoader.setForceRefresh(false);

	}

	private String buildHeadUrl()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		return ApiRequest.buildUrlWithParams(activity, ApiRequest.messageTypeListUrl, params);
	}

	/**
	 * The request is skipped when offline, and nothing retries it afterwards.
	 */
	private void loadHead()
	{
		if (headLoader != null)
		{
			if (activity.isNetworkConnected())
				headLoader.start2();
		}
	}

	private void initMsgMenu(Drawable drawable)
	{
		msgMenu.setFlag("1");
		msgMenu.bindItem("消息", drawable, "", "#ffffffff");
		msgMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				msgMenu.bindStyle(null, null, "#ffffffff", true);
				openMsgCenter();
				activity.trackEvent(activity, "user_msg", "用户消息中心", "click", "用户消息中心");
			}
		});
	}

	private void openMsgCenter()
	{
		msgMenu.setFlagVisible(View.GONE);
		Bundle bundle = new Bundle();
		bundle.putString("skip_to", "my_msg");
		bundle.putString("skip_title", "消息中心");
		activity.startPageWithBundle(RefreshListActivity.class, bundle, 0);
	}

	/**
	 * A null model or a blank title leaves the default menu unbound. Clicking re-styles the item,
	 * opens the banner target and records a tracking event.
	 */
	private void bindLeftMenu(final BannerModel model, Drawable drawable)
	{
		if (model == null || StringUtils.isBlankOrNull(model.getBanner_title()))
			return;
		leftMenu.setFlag(model.getBanner_flag());
		leftMenu.bindItem(model.getBanner_title(), drawable, model.getBanner_pic(), "#ffffffff");
		leftMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				leftMenu.bindStyle(null, null, "#ffffffff", true);
				activity.handleBanner(model);
				activity.trackEvent(activity, "home_search", "首页检索左", "left", model.getBanner_title());
			}
		});
	}

	/**
	 * Only builds and stores the loader, and callers must call start2 afterwards. The
	 * force-refresh flag is copied from refreshing, so a pull refresh bypasses the cache.
	 */
	public void loadHomeList(HashMap<String, String> map)
	{
		String url = buildListUrl(map);
		listLoader = new HomeLoader(activity, url, handler, HOME_REQUEST);
		currentUrl = url;
		listLoader.setCacheKey(currentUrl);
		listLoader.setCacheId(300);
		listLoader.setForceRefresh(refreshing);
		listLoader.setCache(new HomeParser());
	}

	/**
	 * Any "barno" argument is written into the passed-in map itself, which is the map stored in
	 * urlParams. The identifier is remembered for the paging parameters.
	 */
	protected String buildListUrl(HashMap<String, String> urlParams)
	{
		if (urlParams == null || urlParams.size() == 0)
		{
			return buildDefaultUrl();
		}

		if (arguments != null && arguments.containsKey("barno"))
		{
			urlParams.put("barno", arguments.getString("barno"));
		}
		identifier = urlParams.get("identifier");

		return ApiRequest.buildUrlWithParams(activity, ApiRequest.zdmListUrl, urlParams);
	}

	/**
	 * A LinkedHashMap keeps identifier before barno in the built query. The identifier comes
	 * straight from the arguments and may be null.
	 */
	private String buildDefaultUrl()
	{
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		map.put("identifier", arguments.getString("identifier"));
		identifier = arguments.getString("identifier");

		if (arguments != null && arguments.containsKey("barno"))
		{
			map.put("barno", arguments.getString("barno"));
		}

		return ApiRequest.buildUrlWithParams(activity, ApiRequest.appBannerListUrl, map);
	}

	@Override
	public void onPullRefresh()
	{
		// Waits 2 s before marking the reload as a refresh and restarting it through hideAds,
		// which also ends the spinner.
		refreshLayout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refreshing = true;
				hideAds();
			}
		}, 2000);
	}

	/**
	 * State 0 means the pull has ended, so scrolling is cleared, which unblocks ads through
	 * isAdBlocked. On the home screen the search bar and the black divider come back at that
	 * point.
	 */
	@Override
	public void onPullDistance(int state)
	{
		scrolling = true;
		if (state == 0)
		{
			scrolling = false;
		}

		if (state == 0 && !searchHeadView.isShown())
		{
			if (isHome)
			{
				searchHeadView.setVisibility(View.VISIBLE);
				dividerView.setBackgroundColor(activity.getResources().getColor(R.color.black));
			}
		}
	}

	@Override
	public void onSwipeStateChanged(boolean isSwiping)
	{
		if (isHome)
		{
			searchHeadView.setVisibility(View.GONE);
			dividerView.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}
	}

	/**
	 * Success requires both the "requset_ok" flag and an error_code of "0". Anything else takes
	 * the failure path, which re-enables load-more and shows the server's error message.
	 */
	@Override
	protected void onMessage(Message message)
	{
		super.onMessage(message);
		int requestCode = message.what;
		if (requestCode > MAX_REQUEST_CODE)
		{
			handleResponse(message);
			return;
		}

		Bundle bundle = message.getData();
		boolean needNotify = true;
		if (bundle.getBoolean("requset_ok") && bundle.getString("error_code").equals("0"))
		{
			switch (message.what)
			{
				case HOME_REQUEST:
					if (errorView.isShown())
						errorView.setVisibility(View.GONE);

					// Page one means a fresh load or refresh, so earlier home items are dropped
					// before the new ones are added.
					if (pageIndex == 1 && adapter != null) // Refresh
					{
						items.clear();
					}
					List<BaseModel> rows = (LinkedList<BaseModel>) bundle.getSerializable("banner");

					if (rows != null && rows.size() > 0)
					{
						items.addAll(rows);
						listSize = items.size();
					}
					// A non-empty hot_youhui list whose first entry has a section becomes one
					// HomeModel added after the banners. If that entry also has params, paging
					// starts at once and display waits for appendItems, which shows the merged
					// list.
					LinkedList<BannerModel> youhuiList = (LinkedList<BannerModel>) bundle.getSerializable("hot_youhui");

					if (youhuiList != null && youhuiList.size() > 0)
					{
						BannerModel model0 = youhuiList.get(0);
						if (model0 != null)
						{
							BannerSectionModel section = model0.getBannerSectionObject();
							if (section != null)
							{
								if (!StringUtils.isBlankOrNull(model0.getBanner_params()))
								{
									hasMore = true;
									needNotify = false;
									hotParams = JsonUtils.jsonToStringMap(model0.getBanner_params());
									if (hotParams == null)
									{
										hotParams = new HashMap<String, String>();
									}

									if (arguments != null && arguments.containsKey("barno"))
									{
										hotParams.put("barno", arguments.getString("barno"));
									}

									// subcategoryno falls back to "0" when the entry has no
									// article id.
									if (!StringUtils.isBlankOrNull(model0.getArticle_id()))
									{
										hotParams.put("subcategoryno", model0.getArticle_id());
									}
									else
									{
										hotParams.put("subcategoryno", "0");
									}

									if (!StringUtils.isBlankOrNull(identifier))
									{
										hotParams.put("identifier", identifier);
									}
									loadMoreRequest(hotParams);
								}
								else
								{
									needNotify = true;
								}

								// listSize counts the appended section too, so the grid begins
								// after every home item. Example: 2 banners plus a section gives a
								// first grid position of 3.
								section.setSection_show_type("0");
								HomeModel model = new HomeModel(section, youhuiList);
								items.add(model);
								listSize++;
							}
							else
							{
								finishLoading();
								needNotify = true;
							}
						}
						else
						{
							finishLoading();
						}
					}
					else
					{
						finishLoading();
					}

					final int firstGridIndex = listSize;
					adapter.setFirstGridPosition(firstGridIndex);
					if (needNotify)
						showItems(items);
					bindHeadImages(bundle);
					break;
				case PAGE_REQUEST:
					List<BaseModel> rows2 = new ArrayList<BaseModel>();
					List<BaseModel> subRows = (LinkedList<BaseModel>) bundle.getSerializable("rows");

					if (subRows != null && subRows.size() > 0)
					{
						rows2.addAll(subRows);
					}
					appendItems(rows2);
					finishLoading();
					break;
			}
		}
		else
		{
			// On failure during a refresh, pageIndex goes back to the value hideAds saved in
			// tabIndex. Otherwise a failed page that had advanced past one is stepped back, so the
			// next scroll asks for the same page again.
			canLoadMore = true;
			if (!refreshing)
			{
				if (HOME_REQUEST == requestCode)
					errorView.setVisibility(View.VISIBLE);
			}

			if (!refreshing && pageIndex > 1 && message.what == PAGE_REQUEST)
				pageIndex--;

			if (refreshing)
			{
				pageIndex = tabIndex;
			}

			finishLoading();
			// A failed home request hides the whole footer, while a failed page request returns it
			// to its idle state.
			if (HOME_REQUEST == message.what)
			{
				setFooterState(-1);
			}
			else if (PAGE_REQUEST == message.what)
			{

				setFooterState(0);
			}
			activity.showToast(bundle.getString("error_msg"));
		}
	}

	/**
	 * Shows the home items alone, used when no paging follows. An empty result shows the empty
	 * view and marks everything loaded, which stops loadMore.
	 */
	private void showItems(List<BaseModel> rows)
	{
		if (1 == pageIndex)
		{
			adapter.clearItems();
		}

		if (rows.size() > 0)
		{
			if (emptyView.isShown())
			{
				emptyView.setVisibility(View.GONE);
			}
			adapter.appendItems(rows);
		}
		else
		{
			emptyView.setVisibility(View.VISIBLE);
			loadedAll = true;
		}

	}

	/**
	 * Clears canLoadMore right after starting the request. It stays false until the page is
	 * appended or fails.
	 */
	private void loadMoreRequest(HashMap<String, String> map)
	{
		String url = buildMoreUrl(map);
		moreLoader = new HomeLoader(activity, url, handler, PAGE_REQUEST);

		moreLoader.setCache(new HomeParser());
		moreLoader.setCacheKey(url);
		moreLoader.setCacheId(300);
		moreLoader.setForceRefresh(refreshing);
		moreLoader.start2();
		canLoadMore = false;
	}

	/**
	 * Writes the page size (20) and the current page number into the map it is given. A null or
	 * empty map is replaced by a new one.
	 */
	private String buildMoreUrl(HashMap<String, String> map)
	{
		if (map == null || map.size() == 0)
		{
			map = new HashMap<String, String>();
		}
		map.put("pagesize", "20");
		map.put("pageindex", String.valueOf(pageIndex));
		return ApiRequest.buildUrlWithParams(activity, ApiRequest.pddListUrl, map);
	}

	private void handleResponse(Message message)
	{
		Bundle bundle = message.getData();
		if (message.what == MSG_TYPES_REQUEST)
		{
			List<MsgTypeModel> rows6 = (LinkedList<MsgTypeModel>) bundle.getSerializable("rows");
			setMsgFlag(msgMenu, activity, rows6);
		}

	}

	/**
	 * Turns on the unread flag when the stored look time is blank, or when any message type's
	 * latest date compares lexicographically at or after it. The flag is hidden when rows are null
	 * or anything throws. The comparison is a string comparison, so it only orders correctly when
	 * both strings use the same sortable format.
	 */
	private void setMsgFlag(MenuItemView view, Context context, List<MsgTypeModel> rows)
	{
		try
		{
			if (rows != null)
			{
				String time = PreferenceUtils.getString(context, "msg_center_look_time", "");
				if (StringUtils.isBlankOrNull(time))
				{
					view.setFlagVisible(View.VISIBLE);
				}
				else
				{
					view.setFlagVisible(View.GONE);
					for (MsgTypeModel model : rows)
					{
						if (!StringUtils.isBlankOrNull(model.getLatestMessageDate()))
						{
							if (time.compareTo(model.getLatestMessageDate()) <= 0)
							{
								view.setFlagVisible(View.VISIBLE);
								break;
							}
						}
					}
				}
			}
			else
			{
				view.setFlagVisible(View.GONE);
			}
		}
		catch (Exception e)
		{
			view.setFlagVisible(View.GONE);
		}
	}

	private void finishLoading()
	{
		refreshing = false;
		progressView.setVisibility(View.GONE);
	}

	/**
	 * For page one, the adapter is cleared and the home items are put in front of the page rows.
	 * Example: with 3 home items and 20 rows, 23 are shown. With 3 home items and 0 rows, the list
	 * size equals 3, so the trailing section model is removed, paging stops and 2 items are shown.
	 */
	private void appendItems(List<BaseModel> rows)
	{
		canLoadMore = true;
		int defaultDataSize = 0;
		if (1 == pageIndex)
		{
			adapter.clearItems();
			rows.addAll(0, items);
			defaultDataSize = items.size();
		}

		if (rows.size() > defaultDataSize)
		{
			hasMore = true;
			setFooterState(0);
			adapter.appendItems(rows);
		}
		else if (1 == pageIndex && rows.size() == defaultDataSize && defaultDataSize > 0)
		{
			hasMore = false;
			rows.remove(rows.size() - 1);
			setFooterState(-1);
			adapter.appendItems(rows);
		}
		else
		{
			// An empty later page shows the "no more" footer. An empty first page with no home
			// items hides the footer. Either way, paging stops for good until hideAds clears
			// loadedAll.
			if (pageIndex > 1)
			{
				setFooterState(3);
			}
			else
			{
				setFooterState(-1);
			}
			hasMore = false;
			loadedAll = true;
		}

	}

	/**
	 * Runs only on the home screen. The first home_head_left banner replaces the left menu, and
	 * the first entry under the first ad position becomes the clickable right image, which stays
	 * hidden when there is none.
	 */
	private void bindHeadImages(Bundle bundle)
	{
		if (bundle == null || !isHome)
			return;

		LinkedList<BannerModel> rows = (LinkedList<BannerModel>) bundle.getSerializable("home_head_left");
		if (rows != null && rows.size() > 0)
		{
			BannerModel model = rows.get(0);
			bindMenu(model, null, leftMenu, "首页检索左", "left");
		}

		rightImage.setVisibility(View.GONE);
		rows = (LinkedList<BannerModel>) bundle.getSerializable(ResponseHandler.AD_POSITIONS[0]);
		if (rows != null && rows.size() > 0)
		{
			final BannerModel model = rows.getFirst();
			if (model != null)
			{
				rightImage.setVisibility(View.VISIBLE);
				rightImage.loadImage(model.getBanner_pic(), (RequestListener) null);
				rightImage.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						activity.handleBanner(model);
						activity.trackEvent(activity, "home_search", "首页检索右", "right", model.getBanner_title());
					}
				});
			}
		}
	}

	private void bindMenu(final BannerModel model, Drawable drawable, final MenuItemView menuItem, final String pageName,
			final String position)
	{
		if (model == null)
			return;

		menuItem.setFlag(model.getBanner_flag());
		menuItem.bindItem(model.getBanner_title(), drawable, model.getBanner_pic(), "#ffffffff");
		menuItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				menuItem.bindStyle(null, null, "#ffffffff", true);
				activity.handleBanner(model);
				activity.trackEvent(activity, "home_search", position, pageName,
						model.getBanner_title());
			}
		});
	}

	/**
	 * A NetworkRequest that delivers its result through the fragment's handler under the given
	 * request code.
	 */
	protected class HomeLoader extends NetworkRequest
	{
		public HomeLoader(BaseActivity activity, String url, Handler handler, int requestCode)
		{
			super(activity, url, handler, requestCode);
		}
	}

	protected BannerModel topBanner;

	private BannerModel middleBanner, rightBanner;

	/**
	 * The array is filled with the three fields' values at construction. The parser later writes
	 * new models into the array slots and leaves the fields unchanged.
	 */
	private BannerModel[] bannerModels = { topBanner, middleBanner, rightBanner };

	/**
	 * Runs on each response before onMessage. It copies the parsed lists into the Bundle under the
	 * same keys that onMessage reads back, and it sets requset_ok when a section parses.
	 */
	protected class HomeParser extends ResponseHandler
	{
		public HomeParser()
		{
		}

		@Override
		public void parseExtraData(JSONObject json, Bundle bundle, int requestCode)
		{
			try
			{
				switch (requestCode)
				{
					case HOME_REQUEST:
						// An empty object still counts as success with no data. onMessage then
						// treats it as an empty result.
						if (StringUtils.isBlankOrNull(json.toString()) || "{}".equals(json.toString()))
						{
							bundle.putBoolean("requset_ok", true);
							return;
						}

						if (json.has("banner"))
						{
							String data = json.getString("banner");
							if (data != null)
							{
								List<HomeModel> rows = JsonUtils.parseJsonArray(
										new JSONArray(data), HomeModel.class);
								bundle.putSerializable("banner", (Serializable) rows);
								bundle.putBoolean("requset_ok", true);
							}

							else
							{
								bundle.putString("error_msg", "数据解析异常");
							}
						}

						// The loop covers as many ad positions as bannerModels has entries
						// (three). Each non-empty list is stored both in the array and in the
						// bundle under its position key.
						for (int i = 0; i < bannerModels.length; i++)
						{
							if (json.has(AD_POSITIONS[i]))
							{
								String data = json.getString(AD_POSITIONS[i]);
								if (data != null)
								{
									List<BannerModel> rows = JsonUtils.parseJsonArray(
											new JSONArray(data), BannerModel.class);
									if (rows != null && rows.size() > 0)
									{
										BannerModel modle = new BannerModel();
										modle.setDialogModles(rows);
										bannerModels[i] = modle;
										bundle.putSerializable(AD_POSITIONS[i], (Serializable) rows);
									}

									bundle.putBoolean("requset_ok", true);
								}

								else
								{
									bundle.putString("error_msg", "数据解析异常");
								}
							}
						}

						// The home variants store the server's exit tip, or an empty string when
						// it is missing. This marks the response OK even when no other key is
						// present.
						if (isHome || isFuliHome)
						{
							if (json.has("user_exit_tip"))
							{
								String userTip = json.getString("user_exit_tip");
								if (userTip != null)
								{
									PreferenceUtils.saveString(activity, "user_exit_tip", userTip);
								}
								else
								{
									PreferenceUtils.saveString(activity, "user_exit_tip", "");
								}
							}
							else
							{
								PreferenceUtils.saveString(activity, "user_exit_tip", "");
							}
							bundle.putBoolean("requset_ok", true);
						}

						if (json.has("home_head_left"))
						{
							String tabData2 = json.getString("home_head_left");
							if (tabData2 != null)
							{
								List<BannerModel> rows2 = JsonUtils.parseJsonArray(
										new JSONArray(tabData2), BannerModel.class);
								bundle.putSerializable("home_head_left", (Serializable) rows2);
								bundle.putBoolean("requset_ok", true);
							}

							else
							{
								bundle.putString("error_msg", "数据解析异常");
							}
						}

						if (json.has("hot_youhui"))
						{
							String data = json.getString("hot_youhui");
							if (data != null)
							{
								List<BannerModel> list = JsonUtils.parseJsonArray(
										new JSONArray(data), BannerModel.class);
								bundle.putSerializable("hot_youhui", (Serializable) list);
								bundle.putBoolean("requset_ok", true);
							}
							else
							{
								bundle.putString("error_msg", "数据解析异常");
							}
						}
						break;
					case PAGE_REQUEST:
						if (StringUtils.isBlankOrNull(json.toString()) || "{}".equals(json.toString()))
						{
							bundle.putBoolean("requset_ok", true);
							return;
						}

						if (json.has("rows"))
						{
							String data = json.getString("rows");
							if (null != data)
							{
								List<YouHuiListModel> rows = JsonUtils.parseJsonArray(
										new JSONArray(data), YouHuiListModel.class);
								bundle.putSerializable("rows", (Serializable) rows);
								bundle.putBoolean("requset_ok", true);
							}
							else
							{
								bundle.putString("error_msg", "数据解析异常");
							}
						}
						break;
					default:
						break;
				}
			}
			catch (Exception e)
			{
				bundle.putBoolean("requset_ok", false);
				bundle.putString("error_msg", "数据解析异常");
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (adapter != null)
		{
			adapter.onShow();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (adapter != null)
		{
			adapter.onHide();
		}
	}

	/**
	 * The adapter's onRefresh is called here when the fragment is destroyed, as the adapter's
	 * teardown hook.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (adapter != null)
		{
			adapter.onRefresh();
		}
	}

	/**
	 * Besides the base class behavior, this only scrolls to the top. It does not reload data.
	 */
	@Override
	public void onRefresh()
	{
		super.onRefresh();
		if (recyclerView != null && adapter != null)
		{
			if(adapter.getItemCount()>0)
				recyclerView.scrollToPosition(0);
		}
	}

	/**
	 * Serves as the single reload path for retry, pull refresh and anything calling it. It saves
	 * the current page in tabIndex so a failed refresh can restore it, then restarts from page one
	 * with loadedAll cleared.
	 */
	@Override
	public void hideAds()
	{
		super.hideAds();
		refreshLayout.setRefreshing(false);
		loadedAll = false;
		tabIndex = pageIndex;
		pageIndex = 1;
		loadHomeList(urlParams);
		listLoader.start2();
	}

	/**
	 * Reports whether the pull-to-refresh spinner is active. It returns false before the view
	 * exists.
	 */
	@Override
	public boolean canShowAd()
	{
		if (refreshLayout != null)
		{
			return refreshLayout.isRefreshing();
		}
		else
		{
			return false;
		}
	}

	/**
	 * True while a pull is in progress, as tracked by onPullDistance.
	 */
	@Override
	public boolean isAdBlocked()
	{
		return scrolling;
	}

	/**
	 * Hands the list itself to the base class as the header view.
	 */
	@Override
	public View getHeaderView()
	{
		return recyclerView;
	}

	private View rootView6;

	private RelativeLayout quanSearchLayout;

	private ImageNetView rightImage;

	private MenuItemView msgMenu, leftMenu;

	private View searchHeadView, searchContentView;

	private TextView searchText;

	private String identifier;

	private NetworkRequest headLoader;

}
