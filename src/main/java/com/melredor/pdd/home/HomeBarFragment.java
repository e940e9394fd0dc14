/*
 * Shows a tabbed page whose tabs come from a server list: a horizontal navigation RecyclerView
 * sits above a ViewPager of child fragments, optionally topped by a search head or a title head
 * bar. onCreateView inflates the layout once, and initArguments reads the flags, binds the views,
 * builds a NetworkRequest whose ResponseParser turns the JSON into BannerModel lists, and starts
 * it. The reply reaches onMessage as MSG_LOAD_DATA, which builds the fragment list first and the
 * navigation second; the navigation then posts MSG_REFRESH_PAGER so the fragments reach the pager
 * adapter. currentIndex is shared by the pager, the navigation adapter and the fragment list.
 * Child pages scroll the search head through scrollHeader, and the head bar's animators through
 * scrollHost and onAtTop.
 */
package com.melredor.pdd.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.melredor.pdd.R;
import com.melredor.pdd.adapter.CategoryAdapter2;
import com.melredor.pdd.adapter.FragmentsAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.adapter.NavigationAdapter;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.LoginActivity;
import com.melredor.pdd.activity.PddSearchActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.SearchTagModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.BannerThreeImages;
import com.melredor.pdd.view.CustomPopupWindow;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.MenuItemView;
import com.melredor.pdd.view.MyImageSwitcher;
import com.melredor.pdd.view.TagListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DiscoverFragment.HostCallback so child pages can report scrolling (scrollHost) and
 * reaching the top (onAtTop), which play the head bar's show and hide animators.
 */
public class HomeBarFragment extends BannerFragment implements DiscoverFragment.HostCallback {

	/**
	 * Also used as the request id given to NetworkRequest, and switched on in
	 * ResponseParser.parseExtraData, so all three places must agree.
	 */
	private static final int MSG_LOAD_DATA = 1;
	/**
	 * Carries the navigation item View to select in msg.obj; pageSwitchRunnable posts it from a
	 * background thread.
	 */
	private static final int MSG_SELECT_VIEW = 2;
	/**
	 * Posted once the navigation adapter is set up, so the fragments are handed to the pager
	 * adapter after the navigation exists.
	 */
	private static final int MSG_REFRESH_PAGER = 3;

	/**
	 * Replaced with a new instance on every setupNavAdapter call; its itemViews and selectedIndex
	 * are read by position throughout the page-change code.
	 */
	public NavigationAdapter navAdapter;
	private LinearLayoutManager layoutManager;
	private View hotYouhuiView;

	private ViewPager pager;
	private FragmentsAdapter pagerAdapter;
	/**
	 * The same list object is cleared and refilled by buildFragmentList on every load, and then
	 * passed to pagerAdapter.setFragments.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Bundle arguments;
	private BaseActivity activity;

	private NetworkRequest request;
	private HashMap<String, String> urlParams;
	private boolean isTaoKaMain = false;
	private boolean isHome = false;
	/**
	 * Set to true just before a tap calls setCurrentItem, so onPageSelected skips looking up the
	 * item view; onPageSelected clears it again.
	 */
	private boolean skipScrollFlag = false;
	private boolean showSearchHead = false;
	/**
	 * Starts true; scrollHost sets it to false when it plays showAnimator and onAtTop sets it
	 * back, so each animator starts only once per direction change.
	 */
	private boolean headerShown = true;
	private boolean isHomeBar = false;

	/**
	 * Cached across onCreateView calls so the inflated views and the loaded data survive view
	 * recreation.
	 */
	private View rootView3;
	private View loginHead;
	private View searchHead;
	private TextView titleRecent;
	private TextView searchText;
	private ImageView collectionDelIcon;
	private ImageNetView middleImage;
	private ImageView backButton;
	private ImageView carButton;
	private Button retryButton;
	private View errorPage;
	private View progressView;

	private TextView searchHint;
	private View searchContent;
	private RelativeLayout quanSearch;
	private LinearLayout headLeft;
	private MenuItemView leftItem;
	private LinearLayout headRight;
	private MenuItemView rightItem;
	private MyImageSwitcher titleSwitcher;
	private RecyclerView recyclerView;
	private LinearLayout moreLayout;
	private CustomPopupWindow popupWindow;
	private View spaceView;
	private BannerThreeImages sectionBanner;
	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;
	private List<BannerModel> leftHeadList;
	private List<BannerModel> topAdList;
	private List<BannerModel> headAdList;
	private List<BannerModel> searchTips;
	/**
	 * Rotation positions are kept between binds, so after a click the next bind continues from the
	 * advanced index instead of restarting at 0.
	 */
	private int leftIndex = 0;
	private int rightIndex = 0;
	private int searchTipIndex = 0;
	/**
	 * Default only; onCreateView replaces it with 42dp in pixels. It is the largest distance
	 * scrollHeader lets the head collapse.
	 */
	private int headHeight = 84;
	/**
	 * Kept in the range [-headHeight, 0] by scrollHeader: 0 means fully expanded and -headHeight
	 * means fully collapsed.
	 */
	private int scrollOffset = 0;
	/**
	 * True while a page swipe has a non-zero offset; it is reset on state changes and on
	 * selection, and exposed through isPageScrolling.
	 */
	private boolean scrolling = false;
	private AnimatorSet expandInAnimator;
	private AnimatorSet expandOutAnimator;
	/**
	 * Index of the selected tab. It is set by onPageSelected, or by buildFragmentList when a tab's
	 * youhuitype matches the requested one.
	 */
	private int currentIndex;
	private int screenWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates, binds and starts loading; later calls return the same
		// cached view.
		if (rootView3 == null) {
			rootView3 = inflater.inflate(R.layout.a_bar, container, false);

			activity = getBaseActivity();
			screenWidth = AppUtils.getScreenWidth(activity);
			// 42dp converted to pixels becomes the maximum header collapse distance used by
			// scrollHeader.
			headHeight = AppUtils.dpToPx(activity, 42.0F);
			initArguments();
		}
		
		// The cached view may still be attached to the previous container, and adding a view that
		// already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView3.getParent();
		if (parent != null) {
			parent.removeView(rootView3);
		}
		
		return rootView3;
	}

	/**
	 * Everything hangs on arguments: when getArguments() is null no views are bound and no request
	 * starts, which leaves the page empty.
	 */
	private void initArguments() {
		arguments = getArguments();
		if (arguments != null) {
			isHome = arguments.getBoolean("isHome", false);
			isTaoKaMain = arguments.getBoolean("isTaoKaMain", false);
			// May be null; buildRequestUrl then falls back to a map holding only the "bar"
			// argument.
			urlParams = (HashMap<String, String>) arguments.getSerializable("url_params");
			if (urlParams != null) {
				// isHomeBar picks the animated grid popup over the tag-list popup in
				// showExpandMenu.
				if ("homebar".equals(urlParams.get("bar"))) {
					isHomeBar = true;
				}
				if ("1".equals(urlParams.get("isShowSearchHead"))) {
					showSearchHead = true;
				}
			}

			// Must run after the flags above are set, because isHome and showSearchHead decide
			// which head is bound, and before the request starts, because onMessage touches
			// errorPage and progressView.
			bindViews(rootView3);
			
			loadData(urlParams);
			// loadData only builds the request; start2 is what sends it.
			request.start2();
		}
	}

	/**
	 * 设置当前选中项：不做滚动处理。
	 */
	private void applyCurrentPage() {
		// For index 0 only the adapter's selection is set, relying on the pager already being on
		// its first page; other indexes move the pager, and its listener then updates the
		// navigation.
		if (currentIndex == 0) {
			navAdapter.selectedIndex = currentIndex;
		} else {
			pager.setCurrentItem(currentIndex);
		}
	}

	/**
	 * Fragments are built before the navigation because buildFragmentList may change currentIndex,
	 * and setupNavAdapter and MSG_REFRESH_PAGER read it afterwards.
	 */
	private void bindBanners(List<BannerModel> datas) {
		buildPages(datas);
		bindNavigation(datas);
	}

	/**
	 * Replaces the request field each time; callers must call request.start2() afterwards. The URL
	 * is also the cache key, so different parameter sets are cached apart, and
	 * setForceRefresh(false) allows a cached reply to be used.
	 */
	public void loadData(HashMap<String, String> params) {
		String url = buildRequestUrl(params);
		request = new NetworkRequest(activity, url, handler, MSG_LOAD_DATA);

		request.setCacheKey(url);
		request.setCacheId(300);
		request.setForceRefresh(false);

		// ResponseParser fills the reply Bundle that onMessage later reads under MSG_LOAD_DATA.
		request.setCache(new ResponseParser());
	}

	/**
	 * 构造请求的URL
	 */
	private String buildRequestUrl(HashMap<String, String> params) {
		// With no url_params, only the "bar" argument is sent; its value stays null when the
		// argument is absent.
		if (params == null) {
			params = new LinkedHashMap<String, String>();
			if (arguments != null) {
				String barno = arguments.getString("bar");
				params.put("bar", barno);
			}
		}

		return ApiRequest.buildUrlWithParams(activity, ApiRequest.appBarListUrl, params);
	}

	/*
	 * 处理handler消息
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void onMessage(Message msg) {
		// Every MSG_LOAD_DATA reply is checked first; the other message codes skip the failure
		// test entirely.
		super.onMessage(msg);

		Bundle data = msg.getData();
		// A reply fails when requset_ok is false or error_code is anything other than "0"; for
		// example, requset_ok true with error_code "1" still shows the error page.
		if (msg.what == MSG_LOAD_DATA && (!data.getBoolean("requset_ok") || !data.getString("error_code").equals("0"))) {

			// 获取失败处理
			activity.showToast(data.getString("error_msg"));
			// 隐藏加载进度条
			progressView.setVisibility(View.GONE);
			// 设置网络异常界面可见
			if (msg.what == MSG_LOAD_DATA) {
				// The error page's retry button rebuilds and restarts the same request through
				// loadData and start2.
				errorPage.setVisibility(View.VISIBLE);
				if (showSearchHead) {
					if (searchHint != null) {
						searchHint.setHint(activity.getResources().getString(R.string.search_tip));
					}
					if (titleSwitcher != null) {
						// With no data, the title falls back to the static image and auto play
						// stops, so the switcher does not rotate stale bulletins.
						titleSwitcher.setImageResource(R.mipmap.home_title_qmm);
						stopSwitcher();
					}
				}
			}
			return;
		}

		switch (msg.what) {

		case MSG_LOAD_DATA:
			// Success hides both the error page and the progress view, which also clears an error
			// page left by an earlier failed attempt.
			errorPage.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);

			// rows may be absent on success; it is then treated as an empty list.
			LinkedList<BannerModel> datas = (LinkedList<BannerModel>) data.getSerializable("rows");
			if (datas == null) {
				datas = new LinkedList<BannerModel>();
			}
			// An empty list still goes through, so buildFragmentList creates its single default
			// page and bindNavigation hides the bar.
			bindBanners(datas);

			// The section banner and the search-head items are read only for the home instance.
			if (isHome) {
				LinkedList<BannerModel> section1 = (LinkedList<BannerModel>) data.getSerializable("section1");

				if (section1 != null) {
					// closedKey is passed as null here, so no dismissal key is tied to these
					// banners.
					bindSectionBanner(sectionBanner, section1, null);
				}

				if (showSearchHead) {
					leftHeadList = (LinkedList<BannerModel>) data.getSerializable("home_head_left");
					bindLeftHead(leftHeadList);

					// Stored in the field so onHiddenChanged can bind the bulletins again later.
					topAdList = (List<BannerModel>) data.getSerializable("home_head_top_ad");
					bindTitleBulletins(topAdList);

					headAdList = (List<BannerModel>) data.getSerializable("home_ad");
					bindRightHead(headAdList);
				}
			}

			// Bound for every instance, but bindSearchTips does nothing unless the search head
			// created searchHint.
			searchTips = (LinkedList<BannerModel>) data.getSerializable("search_tips");
			bindSearchTips(searchTips);

			break;
		case MSG_SELECT_VIEW:
			// The runnable may send null after it gives up polling, so the view is checked before
			// use.
			View view = (View) msg.obj;
			if (view != null) {
				view.setSelected(true);
			}
			break;
		case MSG_REFRESH_PAGER:
			// The fragments are pushed to the adapter before applyCurrentPage so that
			// setCurrentItem has pages to move to.
			pagerAdapter.setFragments(fragments);
			applyCurrentPage();

			break;
		}
	}

	/**
	 * 显示头条栏目下的分区图
	 * 
	 * @param tag
	 *            用它的tag配合数据的有无来判断是否显示
	 */
	private void bindSectionBanner(BannerThreeImages tag, List<BannerModel> datas, final String closedKey) {
		// A tag of "0" marks the banner as dismissed; scrollHeader sets it once the banner has
		// faded out, so later loads keep it hidden even when data arrives.
		if (tag == null) {
			return;
		}
		if (datas != null && datas.size() >= 1 && !"0".equals(tag.getTag())) {
			tag.bindBanners(datas, closedKey);
			// Click page info is copied into a new Bundle so the shared arguments are not changed
			// by handleBannerClick.
			tag.setBannerOnClick(new BannerThreeImages.OnBannerClickListener() {

				@Override
				public void onBannerClick(View view, BannerModel clicked) {
					Bundle b = new Bundle();
					activity.copyPageInfo(arguments, b);
					activity.handleBannerClick(clicked, b);
				}
			});
			tag.setVisibility(View.VISIBLE);
		} else {
			tag.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载头部左侧跳动项数据
	 */
	private void bindLeftHead(final List<BannerModel> datas) {
		// Picks the entry at leftIndex and skips ids recorded as closed under "left_head_ad_list".
		// When the index runs past the end, it wraps to 0 and the record is reset, so the loop
		// ends. Example: ids a, b, c with a and b closed and leftIndex 0 gives c at index 2.
		if (datas != null && datas.size() > 0) {
			headLeft.setVisibility(View.VISIBLE);
			if (leftIndex >= datas.size()) {
				leftIndex = 0;
			}
			BannerModel clicked = datas.get(leftIndex);
			while (AdCloseUtil.isClosed(activity, "left_head_ad_list", clicked.getArticle_id())) {
				++leftIndex;
				if (leftIndex >= datas.size()) {
					leftIndex = 0;
					AdCloseUtil.reset(activity, "left_head_ad_list");
				}
				clicked = datas.get(leftIndex);
			}

			// Having a "redPoint" key in the entry's banner_params JSON is what turns on flag "1";
			// its value is ignored.
			HashMap<String, String> params = JsonUtils.jsonToStringMap(clicked.getBanner_params());
			if (params != null && params.containsKey("redPoint")) {
				leftItem.setFlag("1");
			} else {
				leftItem.setFlag("0");
			}
			leftItem.bindItemDetails(clicked.getBanner_title(), null, clicked.getBanner_pic(), "#ffffff", false, "", "0");

			final BannerModel clickedBanner = clicked;
			// A click opens the banner, records it as closed, advances the index and binds again
			// after 1000 ms, so the item then shows the next unclosed entry.
			leftItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.handleBannerClick(clickedBanner, arguments);
					AdCloseUtil.markClosed(activity, "left_head_ad_list", clickedBanner.getArticle_id());
					++leftIndex;
					if (leftIndex >= datas.size()) {
						leftIndex = 0;
					}
					leftItem.postDelayed(new Runnable() {
						@Override
						public void run() {
							bindLeftHead(datas);
						}
					}, 1000);
				}
			});
		} else {
			headLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载头部右侧跳动项数据
	 */
	private void bindRightHead(final List<BannerModel> datas) {
		// Same rotation as bindLeftHead, with its own index and the "right_head_ad_list" record,
		// so the two sides rotate independently.
		if (datas != null && datas.size() > 0) {
			headRight.setVisibility(View.VISIBLE);
			if (rightIndex >= datas.size()) {
				rightIndex = 0;
			}
			BannerModel clicked = datas.get(rightIndex);
			while (AdCloseUtil.isClosed(activity, "right_head_ad_list", clicked.getArticle_id())) {
				++rightIndex;
				if (rightIndex >= datas.size()) {
					rightIndex = 0;
					AdCloseUtil.reset(activity, "right_head_ad_list");
				}
				clicked = datas.get(rightIndex);
			}

			// As on the left, only the presence of a "redPoint" key in banner_params decides the
			// flag.
			HashMap<String, String> params = JsonUtils.jsonToStringMap(clicked.getBanner_params());
			if (params != null && params.containsKey("redPoint")) {
				rightItem.setFlag("1");
			} else {
				rightItem.setFlag("0");
			}
			rightItem.bindItemDetails(clicked.getBanner_title(), null, clicked.getBanner_pic(), "#ffffff", false, "", "0");

			final BannerModel clickedBanner = clicked;
			// The listener captures this bind's list and entry, so a click after a reload still
			// refers to the list that was bound when the item was shown.
			rightItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.handleBannerClick(clickedBanner, arguments);
					AdCloseUtil.markClosed(activity, "right_head_ad_list", clickedBanner.getArticle_id());
					++rightIndex;
					if (rightIndex >= datas.size()) {
						rightIndex = 0;
					}
					rightItem.postDelayed(new Runnable() {
						@Override
						public void run() {
							bindRightHead(datas);
						}
					}, 1000);
				}
			});
		} else {
			headRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定标题栏轮播广告
	 */
	private void bindTitleBulletins(final List<BannerModel> datas) {
		// Null or empty data shows the static title image instead of rotating bulletins;
		// titleSwitcher exists only when the search head was bound.
		if (datas != null && datas.size() > 0) {
			if (titleSwitcher != null) {
				titleSwitcher.setBulletinModles(datas);
				titleSwitcher.showBanner();
			}
		} else {
			if (titleSwitcher != null) {
				titleSwitcher.setImageResource(R.mipmap.home_title_qmm);
			}
		}
	}

	/**
	 * 接收从后台返回的首页搜索提示列表
	 */
	private void bindSearchTips(final List<BannerModel> datas) {
		// searchTipIndex is kept from the previous bind and may be beyond a shorter new list.
		if (datas != null && datas.size() > 0 && searchHint != null) {
			// searchTipIndex is kept from the previous bind and may be beyond a shorter new list, so
			// it wraps to 0 first.
			if (searchTipIndex >= datas.size()) {
				searchTipIndex = 0;
			}
			BannerModel clicked = datas.get(searchTipIndex);
			// Keeps advancing while AdCloseUtil.markClosed returns false for the current title;
			// wrapping past the end resets the "search_tips_list" record and starts again at 0.
			while (!AdCloseUtil.markClosed(activity, "search_tips_list", clicked.getBanner_title())) {
				++searchTipIndex;
				if (searchTipIndex >= datas.size()) {
					searchTipIndex = 0;
					AdCloseUtil.reset(activity, "search_tips_list");
				}
				clicked = datas.get(searchTipIndex);
			}
			// The chosen title becomes the search box hint, and the quanSearch click passes the
			// entry at the same index to the search page.
			searchHint.setHint(clicked.getBanner_title());
		}
	}

	/**
	 * 初始化导航栏，并处理用来选择的逻辑。
	 */
	private void bindNavigation(final List<BannerModel> datas) {
		// There are three layouts: no entries hides the bar; 1 to 3 entries share the screen width
		// equally; 4 or more use natural widths, and after layout either a "more" button appears
		// or the items are spread over the screen.
		int size = datas.size();
		if (size == 0) { // 无数据处理为无标签栏
			// This view is looked up in the activity's layout, not in rootView3.
			activity.findViewById(R.id.tv_no_start).setVisibility(View.GONE);
			hotYouhuiView.setVisibility(View.GONE);
			// The empty case passes the fragments straight to the adapter because no
			// MSG_REFRESH_PAGER is posted on this path.
			pagerAdapter.setFragments(fragments);
		} else {
			hotYouhuiView.setVisibility(View.VISIBLE);
			if (size < 4) {
				// Example: 3 entries on a 1080 px screen gives each item 1080 / 3 = 360 px.
				setupNavAdapter(datas, size);
				handler.sendEmptyMessage(MSG_REFRESH_PAGER);
				moreLayout.setVisibility(View.GONE);
			} else {
				setupNavAdapter(datas, -1);
				// Which item is the last fully visible one is only known after layout, hence the
				// global layout listener.
				ViewTreeObserver vto = recyclerView.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Removed first so the measurement runs only once, even though
						// setupNavAdapter below triggers another layout.
						recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						int pos = 0;
						try {
							// pos is how many items fit fully. If it is smaller than the size,
							// some tabs overflow and the "more" button shows; otherwise all fit
							// and the adapter is rebuilt with screenWidth / pos per item. Example:
							// 5 tabs that all fit gives pos 5. If nothing fits fully, pos is 0 and
							// the button shows.
							pos = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
							if (pos < datas.size()) {
								moreLayout.setVisibility(View.VISIBLE);
								ImageView iv = (ImageView) moreLayout.findViewById(R.id.iv_bar_more);
								// With a search head the button takes the compact arrow on a
								// transparent background without the shadow; otherwise it uses the
								// expand icon on white with the shadow.
								if (showSearchHead) {
									moreLayout.findViewById(R.id.v_shadow).setVisibility(View.GONE);
									iv.setBackgroundColor(getResources().getColor(R.color.transparent));
									iv.setImageResource(R.mipmap.button_above_more_icon);
									LinearLayout.LayoutParams ivRltParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
									ivRltParams.height = AppUtils.dpToPx(activity, 16.0F);
								} else {
									moreLayout.findViewById(R.id.v_shadow).setVisibility(View.VISIBLE);
									moreLayout.findViewById(R.id.iv_bar_more).setBackgroundColor(getResources().getColor(R.color.white));
									iv.setImageResource(R.mipmap.expand);
								}
							} else {
								moreLayout.setVisibility(View.GONE);
								setupNavAdapter(datas, pos);
							}
							// The pager is refreshed in both branches, and also when measuring
							// throws, so the fragments always reach the adapter.
							handler.sendEmptyMessage(MSG_REFRESH_PAGER);
						} catch (Exception e) {
							handler.sendEmptyMessage(MSG_REFRESH_PAGER);

							Log.e("barFragment", e.getMessage());
						}
					}
				});
			}
		}
	}

	/**
	 * 设置导航栏Adapter
	 */
	private void setupNavAdapter(final List<BannerModel> datas, int visibleSize) {
		// visibleSize <= 0 selects natural item widths plus the "more" button handler; a positive
		// value divides the screen width equally among that many items.
		navAdapter = null;
		if (visibleSize <= 0) {
			spaceView.setVisibility(View.INVISIBLE);
			navAdapter = NavigationAdapter.newInstance(activity);
			// Each click builds a new popup through showExpandMenu and then shows it; showPopup
			// does nothing if no popup was ever built.
			moreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExpandMenu(datas);
					showPopup();
				}
			});
		} else {
			spaceView.setVisibility(View.GONE);
			navAdapter = NavigationAdapter.newInstance(activity, screenWidth / visibleSize);
		}
		recyclerView.removeAllViews();
		// Selection is preset only for index 0; other indexes get their selection later through
		// setCurrentItem and onPageSelected.
		if (currentIndex == 0) { // 设置一下选中状态
			navAdapter.selectedIndex = currentIndex;
		}
		navAdapter.setCompact(showSearchHead);
		navAdapter.setItems(datas);
		recyclerView.setAdapter(navAdapter);
		// 设置监听事件
		navAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BannerModel>() {
			@Override
			public void onItemClick(View v, int pos, BannerModel item) {
				skipScrollFlag = true;
				pager.setCurrentItem(pos);
				v.setSelected(true);
			}
		});
	}

	/**
	 * 展开标签页
	 */
	protected boolean showExpandMenu(final List<BannerModel> datas) {
		// Builds a fresh popup on every call. With null or empty data it returns false and leaves
		// popupWindow as it was. isHomeBar picks a 4-column grid with slide animations; otherwise
		// a TagListView popup is used.
		if (datas != null && datas.size() > 0) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (isHomeBar) {
				View moreBarView = inflater.inflate(R.layout.item_sqkb_bar_expand, null);
				moreBarView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissExpandMenu();
					}
				});

				RecyclerView moreKinds = (RecyclerView) moreBarView.findViewById(R.id.rlv_all_kinds);
				moreKinds.setLayoutManager(new GridLayoutManager(activity, 4));
				CategoryAdapter2 adapter = CategoryAdapter2.create(activity);
				adapter.setItems(datas);
				// The grid marks the page the pager currently shows.
				adapter.setSelectedPosition(pager.getCurrentItem());
				moreKinds.setAdapter(adapter);
				adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BannerModel>() {
					@Override
					public void onItemClick(View v, int position, BannerModel item) {
						// Switching is refused while offline, and a toast is shown instead.
						if (activity.isNetworkConnected()) {
							skipScrollFlag = true;
							pager.setCurrentItem(position);
							highlightCurrentTab();
							dismissExpandMenu();
						} else {
							activity.showToast(activity.getString(R.string.not_network));
						}
					}
				});
				// 点击窗口外部关闭窗口
				moreBarView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissExpandMenu();
					}
				});
				// The grid popup fills the screen, so taps on its background reach moreBarView's
				// click listener and close it.
				popupWindow = new CustomPopupWindow(moreBarView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
				
				// Entering slides the ll_expand panel down from -300 px while fading it in over
				// 300 ms; leaving slides and fades the whole view over 200 ms.
				ObjectAnimator transIn = ObjectAnimator.ofFloat(moreBarView.findViewById(R.id.ll_expand), "translationY", new float[] { -300, 0 });
				ObjectAnimator fadeInPc = ObjectAnimator.ofFloat(moreBarView.findViewById(R.id.ll_expand), "alpha", new float[] { 0, 1 });
				expandInAnimator = new AnimatorSet();
				expandInAnimator.playTogether(transIn, fadeInPc);
				expandInAnimator.setDuration(300);
				
				ObjectAnimator transOut = ObjectAnimator.ofFloat(moreBarView, "translationY", new float[] { 0, -300 });
				ObjectAnimator fadeOutPc = ObjectAnimator.ofFloat(moreBarView, "alpha", new float[] { 1, 0 });
				expandOutAnimator = new AnimatorSet();
				expandOutAnimator.playTogether(transOut, fadeOutPc);
				expandOutAnimator.setDuration(200);
				// The popup is dismissed only when the leave animation ends, so the slide-out
				// stays visible.
				expandOutAnimator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator a) {
					}

					@Override
					public void onAnimationEnd(Animator a) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}

					@Override
					public void onAnimationCancel(Animator a) {
					}

					@Override
					public void onAnimationRepeat(Animator a) {
					}
				});
				
			} else {
				// This branch creates no animators, so dismissExpandMenu and showPopup fall back
				// to plain dismiss and show for non-homebar pages.
				View popupMenuView = inflater.inflate(R.layout.item_bar_expand, null);
				popupMenuView.findViewById(R.id.ll_dismiss_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});

				TagListView tagListView = (TagListView) popupMenuView.findViewById(R.id.tag_list_view);
				// The tag list marks the current pager page before its tags are set.
				tagListView.setCurrentLocation(pager.getCurrentItem());
				tagListView.setTags(datas);
				tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
					@Override
					public void onTagClick(TextView textView, BaseModel tag, int index) {
						if (activity.isNetworkConnected()) {
							skipScrollFlag = true;
							pager.setCurrentItem(index);
							highlightCurrentTab();
							popupWindow.dismiss();
						} else {
							activity.showToast(activity.getString(R.string.not_network));
						}
					}
				});

				// This popup only wraps its content height.
				popupWindow = new CustomPopupWindow(popupMenuView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
			}
			
			// A background is set along with outside-touchable and focusable so that touches
			// outside the popup and the back key can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cancels an enter animation still running, then plays the leave animation, which dismisses
	 * the popup when it ends; without animators it dismisses at once.
	 */
	private void dismissExpandMenu() {
		if (expandInAnimator != null && expandInAnimator.isRunning()) {
			expandInAnimator.cancel();
		}

		if (expandOutAnimator != null) {
			expandOutAnimator.start();
		} else if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 显示二级标签页
	 */
	protected void showPopup() {
		// Homebar pages with a search head drop the popup below searchHead and animate it in; all
		// other pages place it at the navigation bar's on-screen position, covering the bar.
		if (popupWindow != null) {
			// 显示弹出菜单
			if (isHomeBar && showSearchHead) {
				popupWindow.showAsDropDown(searchHead, 0, 0);
				
				if (expandInAnimator != null) {
					// A leave animation still in progress would dismiss the popup at its end, so
					// it is cancelled before the enter animation starts.
					if (expandOutAnimator != null && expandOutAnimator.isRunning()) {
						expandOutAnimator.cancel();
					}
					expandInAnimator.start();
				}
				
			} else if (recyclerView != null) {
				int[] loc = new int[2];
				recyclerView.getLocationOnScreen(loc);
				// getLocationOnScreen fills loc with the x and y of the bar's top-left corner.
				popupWindow.showAtLocation(recyclerView, Gravity.NO_GRAVITY, loc[0], loc[1]);
			}
		}
	}

	/**
	 * Relies on currentIndex having been updated by onPageSelected, which the preceding
	 * setCurrentItem triggers when the page changes; item views not yet created are skipped.
	 */
	private void highlightCurrentTab() {
		View currentView = navAdapter.itemViews.get(currentIndex);
		if (currentView != null) {
			currentView.setSelected(true);
		}
	}

	/**
	 * 页面切换监听，同步导航栏的选中状态。
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int position) {
			// Any change of scroll state clears the flag; onPageScrolled sets it again while the
			// offset is non-zero.
			scrolling = false;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) { // 进行左右滑屏时触发该方法，position当前所在页，positionOffset页面的偏移比例，positionOffsetPixels偏移的像素位置
			if (0 != positionOffset) {
				scrolling = true;
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A completed selection means no swipe is in progress.
			scrolling = false;
			
			// The tracked title is read from navAdapter at the selected position, so the adapter
			// must hold as many items as the pager has pages.
			activity.trackEvent(activity, "head_navigation", "头部导航", "item", navAdapter.getItems().get(position).getBanner_title());
			// Keeps two earlier tabs visible to the left of the selected one. Example: position 5
			// scrolls so item 3 is at the left edge; positions 0 to 2 scroll to the start.
			if (position > 2) {
				layoutManager.scrollToPositionWithOffset(position - 2, 0);
			} else {
				layoutManager.scrollToPosition(0);
			}
			
			// The old tab is deselected before currentIndex moves, because clearCurrentTab reads
			// currentIndex.
			clearCurrentTab();
			currentIndex = position;
			navAdapter.selectedIndex = currentIndex;
			navAdapter.notifyDataSetChanged();
			
			// If the selected tab's view has not been created yet, for example because it is
			// scrolled off screen, a background thread polls for it.
			if (!skipScrollFlag) {
				View currentView = navAdapter.itemViews.get(currentIndex);
				if (currentView != null) {// 找到要显示的View
					currentView.setSelected(true);
				} else { // 没找到view，等待调度后加载跟踪。
					new Thread(pageSwitchRunnable).start();
				}
			} else {
				skipScrollFlag = false;
			}
		}
	};

	/**
	 * Polls every 500 ms, at most 5 times (about 2.5 s), for the item view at currentIndex, then
	 * posts MSG_SELECT_VIEW with the view or null; onMessage ignores null.
	 */
	Runnable pageSwitchRunnable = new Runnable() {

		@Override
		public void run() {
			int count = 0;
			View currentView = null;
			do {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				++count;
				currentView = navAdapter.itemViews.get(currentIndex);
			} while (null == currentView && count < 5);

			Message msg = handler.obtainMessage();
			msg.what = MSG_SELECT_VIEW;
			msg.obj = currentView;
			handler.sendMessage(msg);
		}

	};

	/**
	 * Both heads start hidden. A home page shows the search head when showSearchHead is set, and
	 * otherwise the login head only when a "modle" SearchTagModel argument exists; all other pages
	 * show neither.
	 */
	private void bindViews(View rootView) {
		loginHead = rootView.findViewById(R.id.login_head);
		loginHead.setVisibility(View.GONE);
		searchHead = rootView.findViewById(R.id.include_main_search_head);
		searchHead.setVisibility(View.GONE);
		if (isHome) {
			if (showSearchHead) {
				bindSearchHead(rootView);
			} else {
				SearchTagModel model = (SearchTagModel) arguments.getSerializable("modle");
				if (model != null) {
					bindHeadBar(rootView);
					bindSearchTag(model);
				}
			}
		}
		hotYouhuiView = rootView.findViewById(R.id.include_hot_youhui_recyclerview);
		spaceView = rootView.findViewById(R.id.v_space);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		// The navigation container's layout params are changed in place, which only takes effect
		// at the next layout.
		RelativeLayout.LayoutParams hotYouhuiParams = (RelativeLayout.LayoutParams) hotYouhuiView.getLayoutParams();
		if (showSearchHead) {
			rootView.findViewById(R.id.v_bottom_divider_line).setVisibility(View.VISIBLE);
			// With a search head the navigation bar uses title_bar_navigation_height; otherwise
			// the layout's own height stays.
			hotYouhuiParams.height = getResources().getDimensionPixelOffset(R.dimen.title_bar_navigation_height);
		} else {
			rootView.findViewById(R.id.v_bottom_divider_line).setVisibility(View.VISIBLE);
		}
		// Horizontal, so the tabs scroll sideways; onPageSelected scrolls this manager to keep the
		// chosen tab in view.
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		if (showSearchHead) {
			hotYouhuiView.setBackgroundColor(getResources().getColor(R.color.white));
			recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_bar_more);
		// Hidden until bindNavigation knows whether the tabs overflow.
		moreLayout.setVisibility(View.GONE);

		pager = (ViewPager) rootView.findViewById(R.id.mViewPager);
		setupPager();
		errorPage = rootView.findViewById(R.id.include_net_error_page);
		retryButton = (Button) rootView.findViewById(R.id.bt_try_again);
		// A retry rebuilds the request from the same urlParams, so a failed load is attempted with
		// identical parameters.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(urlParams);
				request.start2();
			}
		});

		progressView = rootView.findViewById(R.id.in_progress);
	}

	/**
	 * On Lollipop and later the head extends under the status bar: its content gets top padding
	 * equal to the status bar height, and the total height grows by the same amount.
	 */
	private void bindSearchHead(View rootView) {
		searchHead.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchHead.getLayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			RelativeLayout rl_head = (RelativeLayout) rootView.findViewById(R.id.rl_search_head);
			rl_head.setPadding(0, ScreenUtil.getStatusBarHeight(activity), 0, 0);
			params.height = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_total_height_top) + ScreenUtil.getStatusBarHeight(activity);
		} else {
			params.height = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_total_height_top);
		}
		searchHead.setLayoutParams(params);

		bindSearchContent(rootView);
	}

	private void bindSearchContent(View rootView) {
		searchHint = (TextView) searchHead.findViewById(R.id.tv_search);
		// Default hint, replaced by bindSearchTips once tips arrive, or by search_tip after a
		// failed load.
		searchHint.setHint(activity.getResources().getString(R.string.pdd_search_tip));
		searchContent = rootView.findViewById(R.id.rl_head_home_search_content);
		searchContent.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_head_bg_style));
		quanSearch = (RelativeLayout) rootView.findViewById(R.id.rl_quan_search);
		headLeft = (LinearLayout) rootView.findViewById(R.id.ll_head_left);
		leftItem = (MenuItemView) rootView.findViewById(R.id.miv_left);
		headRight = (LinearLayout) rootView.findViewById(R.id.ll_head_right);
		rightItem = (MenuItemView) rootView.findViewById(R.id.miv_right);
		titleSwitcher = (MyImageSwitcher) rootView.findViewById(R.id.mis_home_title);
		// ViewSwitcher accepts at most two children and setFactory adds two views, so any existing
		// children are removed first.
		titleSwitcher.removeAllViews();
		titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageNetView iv = new ImageNetView(activity);
				// Each switcher image is full width and 30dp tall, scaled to fit inside without
				// cropping.
				iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 30.0F)));
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				return iv;
			}
		});

		// Opens the search page with the current tip, when one is in range, and runs
		// bindSearchTips again after 1000 ms so the hint is chosen again.
		quanSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				if (searchTips != null && searchTipIndex < searchTips.size()) {
					bundle.putSerializable("searchTip", (Serializable) searchTips.get(searchTipIndex));
					quanSearch.postDelayed(new Runnable() {
						@Override
						public void run() {
							bindSearchTips(searchTips);
						}
					}, 1000);
				}
				activity.startPageWithBundle(PddSearchActivity.class, bundle, 0);
			}
		});

		// Present only on the search-head path; scrollHeader and onMessage check it for null.
		sectionBanner = (BannerThreeImages) rootView.findViewById(R.id.bti_section);
	}

	/**
	 * On Lollipop and later the head bar is padded and made taller by the status bar height so its
	 * content sits below a transparent status bar.
	 */
	private void bindHeadBar(View rootView) {
		loginHead.setVisibility(View.VISIBLE);
		collectionDelIcon = (ImageView) rootView.findViewById(R.id.iv_collection_head_del);
		collectionDelIcon.setImageResource(R.mipmap.ic_action_filter_search_black);
		carButton = (ImageView) rootView.findViewById(R.id.iv_head_my_car);
		backButton = (ImageView) rootView.findViewById(R.id.iv_quan_head_back);
		titleRecent = (TextView) rootView.findViewById(R.id.tv_title_recent);
		searchText = (TextView) rootView.findViewById(R.id.tv_search);
		middleImage = (ImageNetView) rootView.findViewById(R.id.inv_head_middle);
		int statusBarHeight;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
		} else {
			statusBarHeight = 0;
		}
		// 处理透明栏与头部占用高度
		int headBarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) + statusBarHeight;
		loginHead.setPadding(0, statusBarHeight, 0, 0);
		ViewGroup.LayoutParams lp = loginHead.getLayoutParams();
		lp.height = headBarHeight;
		loginHead.setLayoutParams(lp);
		
		// Buttons are configured before the animators are built, and the animators' listeners then
		// change the car button and search text visibility.
		configureHeadButtons();
		
		// Both animators are only prepared here; scrollHost and onAtTop start them.
		showHeaderAnimation(headBarHeight);
		hideHeaderAnimation(headBarHeight);
	}

	/**
	 * The back button shows only for isTaoKaMain. The car button is hidden, although it still gets
	 * a click listener.
	 */
	private void configureHeadButtons() {
		if (isTaoKaMain) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
		collectionDelIcon.setVisibility(View.VISIBLE);
		carButton.setVisibility(View.GONE);
		collectionDelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startPageWithBundle(PddSearchActivity.class, arguments, 0);
			}
		});
		carButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onOpenPage(activity, null, true);
			}
		});
	}

	/**
	 * An obviously value of "1" shows the text title. Otherwise a non-blank URL shows the middle
	 * image; a blank URL or an exception falls back to the text title.
	 */
	private void bindSearchTag(SearchTagModel model) {
		titleRecent.setText(model.getTitle());

		String imgUrl = model.getUrl();

		if ("1".equals(model.getObviously())) {
			titleRecent.setVisibility(View.VISIBLE);
			if (middleImage.isShown()) {
				middleImage.setVisibility(View.GONE);
			}
		} else {
			if (!StringUtils.isBlankOrNull(imgUrl)) {
				try {
					if (!middleImage.isShown()) {
						middleImage.setVisibility(View.VISIBLE);
					}
					titleRecent.setVisibility(View.GONE);

					new RequestListener() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
							titleRecent.setVisibility(View.VISIBLE);
							middleImage.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
								boolean isFirstResource) {
							return false;
						}
					};
					// The image loads from the URL through ImageNetView, with the text title
					// hidden beforehand.
					middleImage.setImageURI(imgUrl);
				} catch (Exception e) {
					titleRecent.setVisibility(View.VISIBLE);
					middleImage.setVisibility(View.GONE);
				}
			} else {
				titleRecent.setVisibility(View.VISIBLE);
				middleImage.setVisibility(View.GONE);
			}
		}

		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startPageWithBundle(PddSearchActivity.class, arguments, 0);
			}
		});
	}

	/**
	 * An offscreen limit of 1 keeps one page on each side of the current page alive.
	 */
	private void setupPager() {
		pagerAdapter = new FragmentsAdapter(getChildFragmentManager());

		pager.setOffscreenPageLimit(1);

		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(pageChangeListener);
	}

	private void buildPages(List<BannerModel> datas) {
		buildFragmentList(datas);
	}

	/**
	 * No entries produce a single DiscoverFragment with empty parameters. Otherwise there is one
	 * page per entry, each told the header height above it, and currentIndex is set to the tab
	 * whose youhuitype matches the requested one.
	 */
	private void buildFragmentList(List<BannerModel> datas) {
		fragments.clear();

		int size = datas.size();

		if (size == 0) { // 无数据处理为无标签栏，只有一个TabFragment
			HashMap<String, String> params = new HashMap<String, String>();
			
			fragments.add(createTabFragment(params, null, null, 0));

		} else { // 加载数据
			int height = 0;
			// One entry has no navigation bar, so only the status bar and title height count; with
			// a search head the search head bar height is added, and otherwise the navigation bar
			// height is added.
			if (1 == size) {
				height = ScreenUtil.getStatusBarHeight(activity) + activity.getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top);
			} else if (showSearchHead) {
				height = ScreenUtil.getStatusBarHeight(activity) + activity.getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top)
						+ activity.getResources().getDimensionPixelOffset(R.dimen.search_head_bar_height);
			} else {
				height = ScreenUtil.getStatusBarHeight(activity) + activity.getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top)
						+ activity.getResources().getDimensionPixelSize(R.dimen.title_bar_navigation_height);
			}

			// A value from the arguments takes precedence over one in url_params.
			String selectedYouh = arguments.getString("selectedyouhuitype");
			if (StringUtils.isBlankOrNull(selectedYouh)) {
				if (urlParams != null) {
					selectedYouh = urlParams.get("selectedyouhuitype");
				}
			}

			for (int i = 0; i < size; ++i) {
				HashMap<String, String> params = JsonUtils.jsonToStringMap(datas.get(i).getBanner_params());
				Bundle b = new Bundle();
				b.putInt("bar_navigation_height", height);
				b.putString("skip_page_name", arguments.getString("skip_page_name", ""));
				// "子类" carries the tab title into the child's page statistics.
				b.putString("子类", datas.get(i).getBanner_title());
				activity.putPageInfo(arguments.getString("页面"), arguments.getString("currentpage"),
						arguments.getString("prepage"), b);
				// 获取从二级页面带入的youhuitype
				if (!StringUtils.isBlankOrNull(selectedYouh) && params != null) {
					String yhtype = params.get("youhuitype");
					if (!StringUtils.isBlankOrNull(yhtype)) {
						// Every match overwrites currentIndex, so the last matching tab wins; with
						// no match, currentIndex keeps its previous value.
						if (selectedYouh.equals(yhtype)) {
							currentIndex = i;
						}
					}
				}
				// The tab's parsed banner_params become the child's url_params, so each child
				// loads its own list.
				fragments.add(createTabFragment(params, b, datas.get(i), size));
			}
		}
	}

	/**
	 * @param b
	 *            页面统计参数传递
	 */
	private Fragment createTabFragment(HashMap<String, String> params, Bundle b, final BannerModel barBanner, final int totalSize) {
		if (b == null) {
			b = new Bundle();
		}
		b.putSerializable("url_params", params);
		b.putBoolean("is_recycler_bar", true);
		if (barBanner != null) {
			b.putString("barno", barBanner.getArticle_id());
		}
		if (barBanner != null && "web".equals(barBanner.getSub_type()) && !StringUtils.isBlankOrNull(barBanner.getSub_value())) {
			BannerFragment fragment = new WebViewFragment();
			b.putString("webview_url", barBanner.getSub_value());
			fragment.setArguments(b);
			return fragment;
		} else {
			BannerFragment fragment = new DiscoverFragment();

			// fragments is still empty only while the first page is being created, so only that
			// page receives the isHome flag.
			if (fragments != null && fragments.size() == 0) {
				b.putBoolean("isHome", isHome);
			}

			// With more than one tab the child is told not to show its suspended navigation,
			// because this fragment already shows one.
			if (totalSize > 1) {
				b.putBoolean("is_show_suspend_navigation", false);
			}

			fragment.setArguments(b);
			return fragment;
		}
	}

	/**
	 * 取消当前导航项的选中状态
	 */
	private void clearCurrentTab() {
		// Item views not created yet are skipped; notifyDataSetChanged in onPageSelected redraws
		// the selection from selectedIndex anyway.
		View currentView = navAdapter.itemViews.get(currentIndex);
		if (currentView != null) {
			currentView.setSelected(false);
		}
	}

	@Override
	public void onRefresh() {
		// Returns to the first tab when there are several and refreshes every child that is a
		// BannerFragment.
		if (fragments != null) {
			if (fragments.size() > 1 && pager != null) {
				pager.setCurrentItem(0);
			}
			// 子fragment也刷新一下
			for (Fragment fragment : fragments) {
				if (fragment instanceof BannerFragment) {
					((BannerFragment) fragment).onRefresh();
				}
			}
		}
	}

	/**
	 * Moves the title text and the middle image up by the head bar height and scales the search
	 * text horizontally from 0 to 1 around a pivot near its right side; the set's 1000 ms duration
	 * applies to every child.
	 */
	private void showHeaderAnimation(int headBarHeight) {
		// With a single value, the animation runs from the view's current translation to that
		// value.
		ObjectAnimator transTitle = ObjectAnimator.ofFloat(titleRecent, "translationY", new float[] { -headBarHeight }).setDuration(500);
		ObjectAnimator transMiddleImage = ObjectAnimator.ofFloat(middleImage, "translationY", new float[] { -headBarHeight }).setDuration(500);
		ObjectAnimator alphaLl = ObjectAnimator.ofFloat(searchText, "scaleX", new float[] { 0f, 1f });
		showAnimator = new AnimatorSet();
		// The pivot sits two title_bar_height_img widths from the right edge and halfway down the
		// title bar, so the search box grows out from there.
		ViewHelper.setPivotX(searchText, screenWidth - getResources().getDimensionPixelOffset(R.dimen.title_bar_height_img) * 2);
		ViewHelper.setPivotY(searchText, getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) / 2);
		showAnimator.playTogether(transTitle, transMiddleImage, alphaLl);
		showAnimator.setDuration(1000);
		showAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator a) {
				// The search text must be visible before its scale animates in.
				carButton.setVisibility(View.GONE);
				searchText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator a) {
			}

			@Override
			public void onAnimationCancel(Animator a) {
			}

			@Override
			public void onAnimationRepeat(Animator a) {
			}
		});
	}

	private void hideHeaderAnimation(int headBarHeight) {
		// Both ends are given, so the title always animates from fully raised back to 0.
		ObjectAnimator transTitle = ObjectAnimator.ofFloat(titleRecent, "translationY", new float[] { -headBarHeight, 0 }).setDuration(500);
		ObjectAnimator transMiddleImage = ObjectAnimator.ofFloat(middleImage, "translationY", new float[] { -headBarHeight, 0 }).setDuration(500);
		ObjectAnimator alphaLl = ObjectAnimator.ofFloat(searchText, "scaleX", new float[] { 1f, 0f });
		hideAnimator = new AnimatorSet();
		ViewHelper.setPivotX(searchText, screenWidth - getResources().getDimensionPixelOffset(R.dimen.title_bar_height_img) * 2);
		ViewHelper.setPivotY(searchText, getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) / 2);
		hideAnimator.playTogether(transTitle, transMiddleImage, alphaLl);
		hideAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator a) {
			}

			@Override
			public void onAnimationEnd(Animator a) {
				// The search text is hidden only after it has scaled down to nothing.
				searchText.setVisibility(View.GONE);
				carButton.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator a) {
			}

			@Override
			public void onAnimationRepeat(Animator a) {
			}
		});
		hideAnimator.setDuration(1000);
	}
	
	/**
	 * The first scroll while the header is in its initial state plays showAnimator; headerShown
	 * then blocks repeats until onAtTop. Both animators exist only on the head-bar path, so other
	 * pages ignore these callbacks.
	 */
	@Override
	public void scrollHost(int dx, int dy) {
		if (headerShown && showAnimator != null && hideAnimator != null) {
			if (hideAnimator.isRunning()) {
				hideAnimator.cancel();
			}
			showAnimator.start();
			headerShown = false;
		}
	}

	@Override
	public void onAtTop() {
		// Reverses scrollHost: a running show animation is cancelled so the two never run
		// together.
		if (!headerShown && showAnimator != null && hideAnimator != null) {
			if (showAnimator.isRunning()) {
				showAnimator.cancel();
			}
			hideAnimator.start();
			headerShown = true;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (showSearchHead) {
			if (topAdList != null) {
				bindTitleBulletins(topAdList);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pending animations are cancelled and released so their listeners stop touching views
		// after destruction.
		super.onDestroy();
		if (showAnimator != null) {
			showAnimator.cancel();
			showAnimator = null;
		}
		if (hideAnimator != null) {
			hideAnimator.cancel();
			hideAnimator = null;
		}
	}

	/**
	 * Starts LoginActivity for a result under the given request code and applies the activity's
	 * enter animation.
	 */
	private void openLogin(int request) {
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivityForResult(intent, request);
		activity.applyEnterAnim();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Moves back to the first page, then rebuilds and restarts the request with the same
	 * urlParams.
	 */
	@Override
	public void reload() {
		super.reload();
		// return to initial position
		pager.setCurrentItem(0);
		// refresh
		loadData(urlParams);
		request.start2();
	}

	/**
	 * 随内容滑动调整搜索头部
	 * 
	 * @return false表示头部已随之调整，true表示未调整
	 */
	public boolean scrollHeader(int dy) {
		// Without an activity or a valid current page the scroll is reported as not handled.
		if (null == activity || null == fragments || currentIndex < 0 || currentIndex >= fragments.size()) {
			return true;
		}
		int maxScrollLength = headHeight;

		Fragment currentFragment = fragments.get(currentIndex);
		// Only a BannerFragment page with the search head bound can drive the header; any other
		// page returns true unchanged.
		if (currentFragment != null && currentFragment instanceof BannerFragment && null != searchHead && null != titleSwitcher && null != quanSearch) {
			BannerFragment discoverFragment = (BannerFragment) currentFragment;

			RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) searchHead.getLayoutParams();// 获取searchhead的layoutParams

			if (scrollOffset + dy < -maxScrollLength) { // 向上滑动，不超过最大滑动距离
				dy = -maxScrollLength - scrollOffset;
				scrollOffset = -maxScrollLength;
			} else if (scrollOffset + dy > 0) { // 向下滑动，不应该超过0,即不应超过自己的初始位置
				dy = 0 - scrollOffset;
				scrollOffset = 0;
			} else {
				scrollOffset += dy;
			}

			// dy of 0 passes through both direction checks.
			if (dy <= 0) { // 头部收起方向
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (headLayoutParams.height <= activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) + ScreenUtil.getStatusBarHeight(activity)) {
						// Each early return undoes this call's change to scrollOffset, so the
						// offset tracks only scrolls the header actually followed.
						scrollOffset -= dy;
						return true;
					}
				} else {
					if (headLayoutParams.height <= activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top)) {
						scrollOffset -= dy;
						return true;
					}
				}
				// When the child reports canShowAd, collapsing is left to the child.
				if (discoverFragment.canShowAd()) {
					scrollOffset -= dy;
					return true;
				}
			}

			if (dy >= 0) { // 头部展开方向
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (headLayoutParams.height >= activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_total_height_top) + ScreenUtil.getStatusBarHeight(activity)) {
						scrollOffset -= dy;
						return true;
					}
				} else {
					if (headLayoutParams.height >= activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_total_height_top)) {
						scrollOffset -= dy;
						return true;
					}
				}
				// Expanding follows the scroll only when the child reports isAdBlocked.
				if (!discoverFragment.isAdBlocked()) {
					scrollOffset -= dy;
					return true;
				}
			}

			RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleSwitcher.getLayoutParams();// 获取titleSwitcher的layoutParams
			// The title's top margin moves by dy and is clamped to [-headHeight, 0], so it slides
			// up by at most the collapse distance.
			int titleMarginTop = titleLayoutParams.topMargin + dy;

			// 限制在[-最大滑动距离, 0]之间
			if (titleMarginTop > 0) {
				titleMarginTop = 0;
			} else if (titleMarginTop < -maxScrollLength) {
				titleMarginTop = -maxScrollLength;
			}
			titleLayoutParams.setMargins(0, titleMarginTop, 0, 0);
			titleSwitcher.setLayoutParams(titleLayoutParams);

			if (null != sectionBanner && sectionBanner.isShown()) {
				RelativeLayout.LayoutParams sectionBannerLayoutParams = (RelativeLayout.LayoutParams) sectionBanner.getLayoutParams();
				int sectionBannerMarginTop = titleLayoutParams.topMargin + dy;

				if (sectionBannerMarginTop > 0) {
					sectionBannerMarginTop = 0;
				} else if (sectionBannerMarginTop < -maxScrollLength) {
					sectionBannerMarginTop = -maxScrollLength;
				}
				sectionBannerLayoutParams.setMargins(0, sectionBannerMarginTop, 0, 0);

				// Fades the banner by the collapsed fraction while the navigation bar fades in.
				// Example: offset -63 of 126 gives banner alpha 0.5 and navigation alpha 0.5.
				float tempAlpha = 1.0f - Math.abs(scrollOffset / (float) headHeight) * 1.0f;
				sectionBanner.setAlpha(tempAlpha);
				recyclerView.setAlpha(1.0f - tempAlpha);

				// Below 10% opacity the banner is hidden for good: tag "0" keeps bindSectionBanner
				// from showing it again, and the navigation bar returns to full opacity.
				if (tempAlpha < 0.1) {
					sectionBanner.setVisibility(View.GONE);
					if (!"0".equals(sectionBanner.getTag())) {
						sectionBanner.setTag("0");
					}
					recyclerView.setAlpha(1.0f);
				}
			}
			
			// A zero-duration animator set applies the scale right away; the title scales and
			// fades by the same fraction, so it reaches 0 when fully collapsed.
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(ObjectAnimator.ofFloat(titleSwitcher, "scaleX", new float[] { titleSwitcher.getScaleX(), 1f - Math.abs(scrollOffset / (float) headHeight) }),
					ObjectAnimator.ofFloat(titleSwitcher, "scaleY", new float[] { titleSwitcher.getScaleY(), 1f - Math.abs(scrollOffset / (float) headHeight) }));
			animatorSet.setDuration(0).start();
			titleSwitcher.setAlpha(1f - Math.abs(scrollOffset / (float) headHeight));

			RelativeLayout.LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams) quanSearch.getLayoutParams();// 获取quanSearch的layoutParams
			// Subtracting dy widens the side margins while collapsing (dy negative) and narrows
			// them while expanding, within 10dp to 52dp.
			int margin = searchLayoutParams.leftMargin - dy;
			int minMargin = AppUtils.dpToPx(activity, 10.0F);
			int maxMargin = AppUtils.dpToPx(activity, 52.0F);
			if (margin < minMargin) {
				margin = minMargin;
			} else if (margin > maxMargin) {
				margin = maxMargin;
			}
			searchLayoutParams.setMargins(margin, 0, margin, 0);
			quanSearch.setLayoutParams(searchLayoutParams);

			// The head height moves by dy between title_bar_home_height_top and
			// title_bar_home_total_height_top, both raised by the status bar height on Lollipop
			// and later.
			int headContentHeight = headLayoutParams.height + dy;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (headContentHeight > activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_total_height_top) + ScreenUtil.getStatusBarHeight(activity)) {
					headContentHeight = activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_total_height_top) + ScreenUtil.getStatusBarHeight(activity);
				}
				if (headContentHeight < activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) + ScreenUtil.getStatusBarHeight(activity)) {
					headContentHeight = activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top) + ScreenUtil.getStatusBarHeight(activity);
				}
			} else {
				if (headContentHeight > activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_total_height_top)) {
					headContentHeight = activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_total_height_top);
				}
				if (headContentHeight < activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top)) {
					headContentHeight = activity.getResources().getDimensionPixelOffset(R.dimen.title_bar_home_height_top);
				}
			}

			headLayoutParams.height = headContentHeight;
			searchHead.setLayoutParams(headLayoutParams);

			// false tells the caller that the header consumed this scroll.
			return false;
		}
		return true;
	}

	public boolean isHeaderScrolled() {
		return scrollOffset != 0 || scrollOffset != headHeight;
	}

	public boolean isPageScrolling() {
		return scrolling;
	}

	public void startSwitcher() {
		if (titleSwitcher != null) {
			titleSwitcher.startAutoPlay();
		}
	}

	public void stopSwitcher() {
		if (titleSwitcher != null) {
			titleSwitcher.stopAutoPlay();
		}
	}

	/**
	 * Bulletin auto play runs only while the fragment is resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();

		stopSwitcher();
	}

	@Override
	public void onResume() {
		super.onResume();

		startSwitcher();
	}

	/*
	 * 解析接口数据
	 */
	protected class ResponseParser extends ResponseHandler {

		public ResponseParser() {

		}

		/**
		 * Converts the JSON arrays under rows, home_head_left, home_ad, search_tips,
		 * home_head_top_ad and section1 into BannerModel lists in the reply Bundle; any key found
		 * sets requset_ok. An empty or "{}" result is still a success, and onMessage then treats
		 * rows as an empty list. Any exception marks the reply failed with a parse message.
		 */
		@Override
		public void parseExtraData(JSONObject result, Bundle data, int req) {
			switch (req) {
			case MSG_LOAD_DATA:

				try {
					if (!StringUtils.isBlankOrNull(result.toString()) && !"{}".equals(result.toString())) {

						if (result.has("rows")) {
							String rows = result.getString("rows");
							if (rows != null) {
								// The array is read back as a string and parsed again into a
								// JSONArray before being mapped to BannerModel objects.
								data.putSerializable("rows", JsonUtils.parseJsonArray(new JSONArray(rows), BannerModel.class));
								data.putBoolean("requset_ok", true);
							} else {
								data.putString("error_msg", "数据解析异常");
							}
						}

						if (result.has("home_head_left")) {
							String home_head_left = result.getString("home_head_left");
							if (home_head_left != null) {
								data.putSerializable("home_head_left", JsonUtils.parseJsonArray(new JSONArray(home_head_left), BannerModel.class));
								data.putBoolean("requset_ok", true);
							} else {
								data.putString("error_msg", "数据解析异常");
							}
						}
						
						if (result.has("home_ad")) {
							String home_ad = result.getString("home_ad");
							if (home_ad != null) {
								data.putSerializable("home_ad", JsonUtils.parseJsonArray(new JSONArray(home_ad), BannerModel.class));
								data.putBoolean("requset_ok", true);
							} else {
								data.putString("error_msg", "数据解析异常");
							}
						}

						if (result.has("search_tips")) {
							String search_tips = result.getString("search_tips");
							if (search_tips != null) {
								data.putSerializable("search_tips", JsonUtils.parseJsonArray(new JSONArray(search_tips), BannerModel.class));
								data.putBoolean("requset_ok", true);
							} else {
								data.putString("error_msg", "数据解析异常");
							}
						}

						if (result.has("home_head_top_ad")) {
							String home_head_top_ad = result.getString("home_head_top_ad");
							if (home_head_top_ad != null) {
								data.putSerializable("home_head_top_ad", JsonUtils.parseJsonArray(new JSONArray(home_head_top_ad), BannerModel.class));
								data.putBoolean("requset_ok", true);
							} else {
								data.putString("error_msg", "数据解析异常");
							}
						}

						if (result.has("section1")) {
							String section1 = result.getString("section1");
							if (section1 != null) {
								data.putSerializable("section1", JsonUtils.parseJsonArray(new JSONArray(section1), BannerModel.class));
								data.putBoolean("requset_ok", true);
							} else {
								data.putString("error_msg", "数据解析异常");
							}
						}
						
					} else {
						// An empty body counts as success with no sections, so the page shows its
						// single default tab rather than the error page.
						data.putBoolean("requset_ok", true);
					}
				} catch (Exception e) {
					// A parse error anywhere, including after earlier keys succeeded, overrides
					// requset_ok to false, so onMessage shows the error page.
					data.putBoolean("requset_ok", false);
					data.putString("error_msg", "数据解析异常");
				}

				break;
			}
		}

	}

}
