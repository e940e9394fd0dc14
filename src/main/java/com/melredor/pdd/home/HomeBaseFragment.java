/*
 * Drives a scrolling home-style page built from one banner-list response. The page has a top
 * slider, a paged category grid, a rotating bulletin, hot topics, numbered section grids, a little
 * banner and a paged hot-malls grid. initViews builds and starts the request, and
 * HomeResponseParser stores each section's raw JSON string in responseCache and fills a Bundle.
 * The MSG_LOAD_DATA message then rebinds the views, and getCachedList compares responseCache with
 * lastResponseCache, so a section whose JSON is unchanged since its last bind keeps its views.
 * onResume starts a Timer that posts bulletin ticks and schedules a delayed slider restart, and
 * onPause stops both.
 */
package com.melredor.pdd.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.adapter.BannerAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.adapter.MallAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BannerSectionModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.SearchMallModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.adapter.CategoryPagerAdapter;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.BannerUtils;
import com.melredor.pdd.util.DateUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.BannerThreeImages;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.wedget.viewimage.Animations.SliderAnimation;
import com.melredor.pdd.wedget.viewimage.Animations.SliderLayout;
import com.melredor.pdd.wedget.viewimage.Indicators.PagerIndicator;
import com.melredor.pdd.wedget.viewimage.slider.BannerSlideItem;
import com.melredor.pdd.wedget.viewimage.slider.BaseSliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the slider's pager-indicator callback (onIdleChanged) and the slide click
 * callback (onSliderClick), so the slider reports into this fragment directly.
 */
public abstract class HomeBaseFragment extends BannerFragment implements
		PagerIndicator.PageChangeAction, BaseSliderItem.OnSliderClickListener {
	/**
	 * Handler message that restarts the slider's auto cycle; onResume and onHiddenChanged post it
	 * with a 4000 ms delay, and onMessage skips the success check for it.
	 */
	private static final int MSG_RESERVED = 10;
	/**
	 * Handler message for one bulletin rotation step, posted by the Timer task; like MSG_RESERVED
	 * it bypasses the success check in onMessage.
	 */
	private static final int MSG_TICK_UNUSED = 11;
	/**
	 * Used both as the request's message code and as the request code HomeResponseParser parses;
	 * it is the only code below MSG_CUSTOM_BASE that the parser handles.
	 */
	protected static final int MSG_LOAD_DATA = 1;
	/**
	 * Number of numbered section keys, section1 up to section10, that the parser caches and
	 * loadSectionBanners lays out.
	 */
	private static int sectionCount = 10;
	/**
	 * onMessage and parseExtraData both test with a strict greater-than, so a subclass code must
	 * be 21 or more; 20 itself falls into the base handling.
	 */
	private static final int MSG_CUSTOM_BASE = 20;// 子类自定义消息基数

	protected View bodyView;
	protected View rootView2;

	public View loadingView;
	public View contentView;
	public View errorView;
	public Button actionButton;
	protected BaseActivity activity;
	protected HashMap<String, String> urlParams;
	protected String identifier;

	private RelativeLayout sliderContainer;
	private SliderLayout slider;
	private ImageNetView floatingLayerView;// 轮播图浮层

	private RelativeLayout mallsContainer;// 热门商家
	private RelativeLayout mallTagLayout;
	private View mallsDivider;
	private TextView mallsMoreText;
	private ViewPager mallsPager;
	private LinearLayout mallsDots;
	/**
	 * Page views handed to the malls pager adapter; bindMallPages clears and refills it.
	 */
	private List<View> mallPages = new ArrayList<View>();
	/**
	 * With mallRows this gives 8 malls per page for calcPageCount and buildMallPage.
	 */
	private final int mallColumns = 4;
	private final int mallRows = 2;

	private View bulletinItem;

	private RelativeLayout categoryContainer;
	private ImageNetView categoryBgView;
	private ViewPager categoryPager;
	private LinearLayout categoryDots;
	private int categoryColumns;
	private int categoryRows;

	private BannerThreeImages littleBannerView;// 小Banner
	private View jinxuanView;

	private LinearLayout sectionContainer;

	protected NetworkRequest dataRequest;
	protected NetworkRequest secondaryRequest;

	protected Bundle arguments;

	protected boolean hasHotMalls = false;
	/**
	 * Only read by hasContent; nothing in this class sets it to true.
	 */
	protected boolean hasCache = false;

	private Timer scrollTimer;
	private TimerTask scrollTask;

	private boolean hasHotTopics;
	private RelativeLayout hotTopicsContainer;
	private LinearLayout hotTopicsList;

	/**
	 * The bulletin shown by the latest tick in onMessage; a click on either text view of the
	 * switcher opens this model.
	 */
	BannerModel currentBulletin;
	/**
	 * Index of the next bulletin to show; it is wrapped by the list size at each tick, so between
	 * ticks it may equal the size.
	 */
	private int bulletinIndex;
	protected BannerModel placeholderBanner;
	private BannerModel dialogBannerFirst;
	private BannerModel dialogBannerSecond;
	protected TextSwitcher bulletinSwitcher;

	protected LinkedList<BannerModel> hotYouhuiList = new LinkedList<BannerModel>();
	protected LinkedList<BannerModel> welfareBulletinList = new LinkedList<BannerModel>();
	/**
	 * The initializer copies the three fields' values at construction time, which are null, so the
	 * array starts as three nulls; parseExtraData later writes ads into the array slots only,
	 * leaving the fields unchanged. Its length of 3 sets how many AD_POSITIONS entries are read.
	 */
	private BannerModel[] dialogBanners = { placeholderBanner,
			dialogBannerSecond, dialogBannerFirst };

	protected int screenWidth;
	/**
	 * Period of the bulletin Timer; the constructor sets 3000 ms.
	 */
	private long bulletinIntervalMs;
	/**
	 * Slider height minus 50 dp, computed in bindSliderBanners and not read in this class.
	 */
	protected int sliderOffset;
	protected boolean hasBanner;
	protected boolean hasLittleBanner;
	protected boolean hasBulletin;
	protected boolean hasCategory;
	protected boolean useMainCategory;
	protected boolean isYouHuiStyle;
	/**
	 * Cleared by initViews after the request starts and set again once MSG_LOAD_DATA has been
	 * handled.
	 */
	protected boolean needsLoad;
	/**
	 * Passed to setForceRefresh in requestData and cleared by hideLoading; while it is true a
	 * failed load leaves the error view hidden.
	 */
	protected boolean isLoading;
	protected boolean isHome;
	private boolean hasSectionBanner;

	/**
	 * responseCache holds the raw JSON array string of each key in the latest response;
	 * lastResponseCache holds the string that was last turned into views. getCachedList compares
	 * the two per key.
	 */
	private ConcurrentHashMap<String, String> responseCache;
	private ConcurrentHashMap<String, String> lastResponseCache;

	/**
	 * Sets the default state before onCreate reads arguments: a 5 by 2 category grid, a 3000 ms
	 * bulletin period, every section flag false and needsLoad true.
	 */
	public HomeBaseFragment() {
		hasHotMalls = false;
		bulletinIndex = 0;
		bulletinIntervalMs = 3000;
		hasCategory = false;
		categoryColumns = 5;
		categoryRows = 2;
		hasLittleBanner = false;
		hasBanner = false;
		needsLoad = true;
		isLoading = false;
		useMainCategory = true;
		isYouHuiStyle = false;
		hasSectionBanner = false;
		hasHotTopics = false;
		isHome = false;
		responseCache = new ConcurrentHashMap<String, String>();
		lastResponseCache = new ConcurrentHashMap<String, String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be created with arguments, because a null Bundle throws on the next
		// line. A missing url_params leaves urlParams null, and buildRequestUrl then falls back to
		// the identifier URL.
		arguments = getArguments();
		urlParams = (HashMap<String, String>) arguments
				.getSerializable("url_params");
		isYouHuiStyle = arguments.getBoolean("isYouHuiStyle", false);
		isHome = arguments.getBoolean("isHome", false);

		activity = getBaseActivity();
		// screenWidth is the base for all slider, category and mall heights and item widths below.
		screenWidth = ScreenUtil.getScreenWidth(activity);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		// Codes above MSG_CUSTOM_BASE belong to subclass requests and skip all of the base
		// handling.
		if (msg.what > MSG_CUSTOM_BASE) {
			handleResponse(msg);// 交给子类处理
			return;
		}
		Bundle data = msg.getData();

		// 自动刷新不应该提示错误
		if (msg.what != MSG_TICK_UNUSED && msg.what != MSG_RESERVED) {
			// Success needs requset_ok true and error_code "0". On failure the error view is shown
			// only when isLoading is false, hideLoading runs for every failed MSG_LOAD_DATA, and
			// the error message is toasted.
			if (!data.getBoolean("requset_ok")
					|| !data.getString("error_code").equals("0")) {
				if (!isLoading && MSG_LOAD_DATA == msg.what) {
					errorView.setVisibility(View.VISIBLE);
					// Tells the subclass the hot-youhui data is unavailable by passing a null list
					// with the flag set to true.
					onHotYouhuiLoaded(null, true);
				}

				if (MSG_LOAD_DATA == msg.what) {
					hideLoading();
				}
				activity.showToast(data.getString("error_msg"));

				return;
			}
		}
		switch (msg.what) {
		case MSG_LOAD_DATA:
			// Each bind below gets null when its key's JSON is unchanged since the last bind and
			// then returns early, keeping the current views. It gets an empty list when the key
			// disappeared from the response, which hides that section.
			errorView.setVisibility(View.GONE);

			bindSliderBanners((LinkedList<BannerModel>) getCachedList("rows",
					BannerModel.class));
			bindHotCategory((LinkedList<BannerModel>) getCachedList(
					"guid_category", BannerModel.class));
			bindBulletin((LinkedList<BannerModel>) getCachedList(
					"welfare_bulletin", BannerModel.class));
			bindHotTopics(getCachedList("hot_topics", BannerModel.class));
			loadSectionBanners();
			bindLittleBanner((LinkedList<BannerModel>) getCachedList(
					"little_banner", BannerModel.class));
			bindHotMalls((LinkedList<SearchMallModel>) getCachedList(
					"hot_malls", SearchMallModel.class));
			// hot_youhui comes straight from the Bundle rather than through getCachedList, so the
			// subclass receives it on every successful load, changed or not.
			onHotYouhuiLoaded(
					(LinkedList<BannerModel>) data.getSerializable("hot_youhui"), false);
			onExtraBundle(data);

			needsLoad = true;
			hideLoading();

			// contentView is hidden whenever any section flag or hasCache is true.
			if (hasContent()) {
				contentView.setVisibility(View.GONE);
			}
			break;
		case MSG_RESERVED:// 重新开始轮播
			if (null != slider) {
				slider.stopAutoCycle();
				slider.startAutoCycle(500, 5000, true);// 开启轮播
			}
			break;
		case MSG_TICK_UNUSED:// 轮播公告
			if (hasBulletin) {
				try {
					if (null != welfareBulletinList) {
						int len = welfareBulletinList.size();
						if (len > 0) {
							// Wrapping keeps the index in range after the list shrank: with 3
							// bulletins an index of 5 shows the third, then becomes 3, which the
							// next tick wraps to 0.
							bulletinIndex = bulletinIndex % len;
							if (bulletinIndex >= 0
									&& bulletinIndex <= len) {
								currentBulletin = welfareBulletinList
										.get(bulletinIndex);
								bulletinIndex++;
								// The vice title plus one space forms a red prefix; with a
								// four-character vice title the label is five characters, and the
								// span covers indexes 0 to 4 of the combined text.
								String label = currentBulletin.getBanner_vicetitle()
										+ " ";
								SpannableStringBuilder span = new SpannableStringBuilder(
										label + currentBulletin.getBanner_title());
								if (null != activity)
									span.setSpan(
											new ForegroundColorSpan(activity
													.getResources().getColor(
															R.color.red)), 0,
											label.length(),
											Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
								// The switcher needs its factory views before setText can work, so
								// a tick that arrives before bindBulletin has run changes nothing.
								if(null != bulletinSwitcher&&null != bulletinSwitcher.getNextView())
								bulletinSwitcher.setText(span);
							}
						}
					}
				} catch (Exception e) {
					if (ConstData.QMM_PDD_DEBUG)
						e.printStackTrace();
				}
			} else {
				// With no bulletins the Timer is cancelled; it starts again only on the next
				// onResume.
				stopBannerTimer();
			}

			break;
		}

	}

	/**
	 * Binds a three-image banner view and routes each click to the activity with this page's info
	 * copied from the arguments, then tracks the event with the clicked banner's title as value.
	 * trackEvent receives eventLabel before eventKey, the reverse of this method's parameter
	 * order.
	 */
	private void bindBannerImages(BannerThreeImages biv,
			List<BannerModel> banners, final String eventId,
			final String eventKey, final String eventLabel, String bannerFlag) {
		biv.bindBanners(banners, bannerFlag);
		biv.setBannerOnClick(new BannerThreeImages.OnBannerClickListener() {
			@Override
			public void onBannerClick(View v, BannerModel model) {
				Bundle bundle = new Bundle();
				activity.copyPageInfo(arguments, bundle);
				activity.handleBannerClick(model, bundle);

				activity.trackEvent(activity, eventId, eventLabel, eventKey,
						model.getBanner_title());
			}
		});
	}

	/**
	 * A null list means unchanged and keeps the views, and an empty list hides the block. Each
	 * topic row shows a time formatted from banner_version and a title whose colour may come from
	 * a titleColor entry in banner_params.
	 */
	private void bindHotTopics(List<BannerModel> hotTopics) {
		if (null == hotTopics) {
			return;
		}
		if (hotTopics.size() < 1) {
			hasHotTopics = false;
			hotTopicsContainer.setVisibility(View.GONE);
			return;
		}
		hasHotTopics = true;
		hotTopicsContainer.setVisibility(View.VISIBLE);
		if (null == hotTopicsList) {
			return;
		}
		hotTopicsList.removeAllViews();
		// At most four rows are added; with seven topics only the first four appear.
		int hotTopicCount = hotTopics.size() > 4 ? 4 : hotTopics.size();
		for (int i = 0; i < hotTopicCount; i++) {
			final BannerModel topic = hotTopics.get(i);
			View topicView = LayoutInflater.from(activity).inflate(
					R.layout.item_hot_topics, null);
			TextView tv_topic_time = (TextView) topicView
					.findViewById(R.id.tv_topic_time);
			tv_topic_time.setText(DateUtils.formatSmartTime(topic
					.getBanner_version()));
			TextView tv_topic_title = (TextView) topicView
					.findViewById(R.id.tv_topic_title);
			tv_topic_title.setText(topic.getBanner_title());
			try {
				String titleColor = JsonUtils.getJsonValue(
						topic.getBanner_params(), "titleColor");
				if (!StringUtils.isBlankOrNull(titleColor)) {
					tv_topic_title.setTextColor(Color.parseColor(titleColor));
				}
			} catch (Exception e) {
				// 颜色无效时保持默认颜色
			}
			topicView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != activity) {
						Bundle bundle = new Bundle();
						activity.copyPageInfo(arguments, bundle);
						activity.handleBannerClick(topic, bundle);
					}
				}
			});
			hotTopicsList.addView(topicView);
		}
	}

	/**
	 * Keeps sectionContainer's children in key order: the new-user banner at index 0 when present,
	 * then one view per non-empty section1 to section10. offset is where the current key's view
	 * sits or will go. With no new-user banner, if section1 is unchanged, section2 absent and
	 * section3 changed, section1 moves offset to 1, section2 is skipped, and section3's old view
	 * at index 1 is replaced by a new one inserted at 1.
	 */
	private void loadSectionBanners() {
		hasSectionBanner = false;
		int offset = addNewUserBanner() ? 1 : 0;
		for (int i = 1; i <= sectionCount; i++) {
			String key = "section" + i;
			String title = "多宫格" + i;
			// Read before getCachedList overwrites it; a non-blank value is the JSON of the
			// previous bind, and the view at offset is then taken to be this key's old view and
			// removed below.
			String targetCache = lastResponseCache.get(key);
			LinkedList<BannerModel> dataList = (LinkedList<BannerModel>) getCachedList(
					key, BannerModel.class);
			// null means unchanged or absent both times; an unchanged key that has data still
			// occupies a slot, so offset moves past it.
			if (null == dataList) {
				String lastSectionData = responseCache.get(key);
				if (!StringUtils.isBlankOrNull(lastSectionData)) {
					offset++;
				}
				continue;
			}
			if (!StringUtils.isBlankOrNull(targetCache)) {
				sectionContainer.removeViewAt(offset);
			}
			// An empty list, which getCachedList returns when the key vanished, only removes the
			// old view.
			if (dataList.size() > 0) {
				BannerThreeImages section = new BannerThreeImages(activity);
				section.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				bindBannerImages(section, dataList, "home_section", key, title,
						null);
				sectionContainer.addView(section, offset);
				offset++;

				hasSectionBanner = true;
			}

		}
	}

	/**
	 * Does anything only when the new_user preference is "1". Returns true when index 0 of
	 * sectionContainer holds a new-user view afterwards, either newly inserted or kept because its
	 * JSON is unchanged, so loadSectionBanners starts numbered sections at 1.
	 */
	private boolean addNewUserBanner() {
		if ("1".equals(PreferenceUtils.getString(activity, "new_user", "0"))) {
			String targetCache = lastResponseCache.get("new_user");
			List<BannerModel> dataList = getCachedList("new_user",
					BannerModel.class);
			if (null == dataList) {
				return !StringUtils.isBlankOrNull(targetCache);
			}
			// An earlier new-user banner at index 0 is replaced rather than stacked.
			if (!StringUtils.isBlankOrNull(targetCache)) {
				sectionContainer.removeViewAt(0);
			}
			if (dataList.size() > 0) {
				BannerThreeImages section = new BannerThreeImages(activity);
				section.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				bindBannerImages(section, dataList, "new_user", "new_user",
						"新手活动", null);
				sectionContainer.addView(section, 0);
				hasSectionBanner = true;
				return true;
			}
		}

		return false;
	}

	@Override
	public void onResume() {
		// The slider restarts 4000 ms after resume, and the bulletin Timer first fires after 500
		// ms and then every bulletinIntervalMs. A fresh Timer is built on each resume, and onPause
		// cancels it.
		handler.sendEmptyMessageDelayed(MSG_RESERVED, 4000);
		if (handler != null) {
			startBannerTimer(500, bulletinIntervalMs);
		}
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops the slider; showing again only schedules the slider restart, and the
		// bulletin Timer is left as it is.
		if (hidden) {
			if (null != slider)
				slider.stopAutoCycle();
		} else {
			handler.sendEmptyMessageDelayed(MSG_RESERVED, 4000);

		}
	}

	@Override
	public void onPause() {
		if (null != slider)
			slider.stopAutoCycle();
		// Pairs with the new Timer built in onResume.
		stopBannerTimer();

		super.onPause();
	}

	@SuppressWarnings("deprecation")
	private void bindSliderBanners(LinkedList<BannerModel> bannerList) {
		if (bannerList == null) {
			return;
		}
		try {
			if (bannerList.size() > 0) {
				ViewGroup.LayoutParams linearParams = sliderContainer
						.getLayoutParams();
				// The default is screenWidth*4/9 in integer arithmetic; a 1080 px screen gives
				// 480.
				float sliderHeight = screenWidth * 4 / 9;

				BannerSectionModel bannerSection = bannerList.get(0)
						.getBannerSectionObject();
				if (null != bannerSection) {
					loadImage(floatingLayerView,
							bannerSection.getSection_bg_n());
					if (!StringUtils.isBlankOrNull(bannerSection
							.getSection_row_count())) {
						// A non-numeric row count throws and ends in the catch below, which hides
						// the slider.
						int rowCount = Integer.parseInt(bannerSection
								.getSection_row_count());
						float[] bannerHeightRatios = bannerSection
								.getHeightRatio();
						if (null != bannerHeightRatios
								&& bannerHeightRatios.length > 0) {
							float ht = 0f;
							// The height is the sum of screenWidth divided by each row's ratio:
							// width 1080, two rows and ratios 3 and 4 give 360 + 270 = 630.
							// rowCount must not exceed the ratio array's length, otherwise the
							// index throws and the catch hides the slider.
							for (int i = 0; i < rowCount; i++) {
								ht += screenWidth / bannerHeightRatios[i];
							}
							sliderHeight = ht;
						}
					}

				}
				// A zero or negative sum falls back to the 4/9 default.
				linearParams.height = (int) (sliderHeight > 0 ? sliderHeight
						: (screenWidth * 4 / 9));
				sliderOffset = linearParams.height
						- AppUtils.dpToPx(activity, 50);
				sliderContainer.setLayoutParams(linearParams);
				sliderContainer.setVisibility(View.VISIBLE);

				// Old slides are removed so a changed list replaces rather than extends them.
				slider.removeAllSliders();

				for (BannerModel model : bannerList) {
					BannerSlideItem textSliderView = new BannerSlideItem(
							getActivity());
					textSliderView.setOnSliderClickListener(HomeBaseFragment.this);

					textSliderView.setImageUrl(model.getBanner_pic(), screenWidth,
							sliderContainer.getLayoutParams().height);
					// onSliderClick reads the model back from "extra" and the tracking value from
					// "position".
					textSliderView.getBundle().putSerializable("extra", model);
					textSliderView.getBundle().putString("position",
							model.getBanner_title());
					slider.addSlider(textSliderView);
				}

				slider.setPresetTransformer(SliderLayout.PresetTransformer.Default);
				slider.setCustomIndicator((PagerIndicator) rootView2
						.findViewById(R.id.custom_indicator));
				slider.setCustomAnimation(new SliderAnimation());
				// Page-state changes of the indicator reach setPagerIdle through onIdleChanged.
				slider.getPagerIndicator().setVPPageChangeAction(this);
				hasBanner = true;
			} else {
				hasBanner = false;
				sliderContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			if (ConstData.QMM_PDD_DEBUG)
				e.printStackTrace();
			hasBanner = false;
			sliderContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the banner list URL from the identifier argument and an optional barno, and stores
	 * the identifier in the identifier field. The LinkedHashMap keeps identifier ahead of barno.
	 */
	private String buildIdentifierUrl() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		identifier = arguments.getString("identifier");
		params.put("identifier", arguments.getString("identifier"));
		if (null != arguments && arguments.containsKey("barno")) {
			params.put("barno", arguments.getString("barno"));
		}

		return ApiRequest.buildUrlWithParams(activity,
				ApiRequest.appBannerListUrl, params);
	}

	/**
	 * Receives every message above MSG_CUSTOM_BASE; empty by default.
	 */
	protected void handleResponse(Message msg) {

	}

	/**
	 * A null or empty map falls back to the identifier URL. Otherwise barno is written into the
	 * caller's own map, so later calls with the same map carry it too, and identifier is read from
	 * the map.
	 */
	protected String buildRequestUrl(HashMap<String, String> urlParams) {
		boolean invalidData = null == urlParams || urlParams.size() == 0;

		if (invalidData) {
			return buildIdentifierUrl();
		} else {
			if (null != arguments && arguments.containsKey("barno"))
				urlParams.put("barno", arguments.getString("barno"));

			identifier = urlParams.get("identifier");
			return ApiRequest.buildUrlWithParams(activity,
					ApiRequest.appBannerListUrl, urlParams);
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onSliderClick(BaseSliderItem slider) {
		try {
			Bundle bundle = new Bundle();
			this.activity.copyPageInfo(arguments, bundle);
			this.activity.handleBannerClick(
					(BannerModel) slider.getBundle().getSerializable("extra"), bundle);

			this.activity.trackEvent(this.activity, "home_banner_rows", "轮转图",
					"position", slider.getBundle().getString("position"));
		} catch (Exception e) {
			if (ConstData.QMM_PDD_DEBUG)
				e.printStackTrace();
			hasBanner = false;
			sliderContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Only creates the request; initViews starts it with start2. The URL doubles as the cache key,
	 * a running load forces a refresh, and HomeResponseParser fills the Bundle that reaches
	 * onMessage as MSG_LOAD_DATA.
	 */
	public void requestData(HashMap<String, String> urlParams) {
		String requestUrl = buildRequestUrl(urlParams);

		dataRequest = new HomeDataRequest(activity, requestUrl, handler,
				MSG_LOAD_DATA);
		dataRequest.setCacheKey(requestUrl);
		dataRequest.setCacheId(300);
		dataRequest.setForceRefresh(isLoading);
		dataRequest.setCache(new HomeResponseParser());
	}

	/**
	 * The little banner stays hidden until bindLittleBanner shows it.
	 */
	private void initLittleBanner(View root) {
		littleBannerView = (BannerThreeImages) root
				.findViewById(R.id.bti_little_banner);
		littleBannerView.setVisibility(View.GONE);
	}

	private void bindLittleBanner(LinkedList<BannerModel> littleBanners) {
		if (littleBanners == null) {
			return;
		}
		// Only one to three banners are shown; four or more hide the view as if the list were
		// empty.
		if (littleBanners.size() > 0 && littleBanners.size() <= 3) {
			hasLittleBanner = true;
			littleBannerView.setVisibility(View.VISIBLE);
			bindBannerImages(littleBannerView, littleBanners,
					"home_little_banner", "position", "三宫格", "littleBanner");
		} else {
			hasLittleBanner = false;
			littleBannerView.setVisibility(View.GONE);
		}
	}

	/**
	 * The malls block and divider start hidden; the page listener keeps the dots and the idle
	 * state in step with the pager.
	 */
	private void initMallViews(View root) {
		mallsContainer = (RelativeLayout) root.findViewById(R.id.rl_hot_malls);
		mallTagLayout = (RelativeLayout) root.findViewById(R.id.rl_mall_tag);
		mallsDivider = root.findViewById(R.id.v_hot_malls);
		mallsMoreText = (TextView) root.findViewById(R.id.tv_malls_more);
		mallsPager = (ViewPager) root.findViewById(R.id.vp_main_malls);
		mallsPager.setOnPageChangeListener(new MallPageChangeListener());

		mallsDots = (LinearLayout) root
				.findViewById(R.id.ll_malls_dots_container);
		mallsContainer.setVisibility(View.GONE);
		mallsDivider.setVisibility(View.GONE);
	}

	private void bindHotMalls(LinkedList<SearchMallModel> mallList) {
		if (mallList == null) {
			return;
		}
		if (mallList.size() > 0) {

			// The flags tested below are current because onMessage binds the slider, category and
			// little banner before the malls.
			hasHotMalls = true;
			mallsContainer.setVisibility(View.VISIBLE);
			if (hasBanner || hasLittleBanner || hasCategory) {// 上方有轮播、三宫格或分类时才显示分隔线和标签
				mallsDivider.setVisibility(View.VISIBLE);
				mallTagLayout.setVisibility(View.VISIBLE);
			}

			bindMallPages(mallList);
			mallsMoreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAllStores();
				}
			});

		} else {
			hasHotMalls = false;
			mallsContainer.setVisibility(View.GONE);
		}
	}

	private void initBulletinViews(View root) {
		bulletinSwitcher = (TextSwitcher) root
				.findViewById(R.id.ts_bulletin_title);
		bulletinItem = root.findViewById(R.id.in_item_bulletin);
	}

	/**
	 * A null list keeps the switcher and an empty one hides it. Otherwise pending ticks are
	 * dropped and the switcher's views are rebuilt, and the text appears on the Timer's next tick.
	 */
	private void bindBulletin(LinkedList<BannerModel> bulletinList) {
		if (bulletinList == null) {
			return;
		}

		if (bulletinList.size() <= 0) {
			hasBulletin = false;
			bulletinItem.setVisibility(View.GONE);
			return;
		}
		hasBulletin = true;
		this.handler.removeMessages(MSG_TICK_UNUSED);

		// setFactory adds fresh children to the switcher, and a ViewSwitcher accepts at most two,
		// so a second bind would throw without this removal.
		bulletinSwitcher.removeAllViews();
		int len = bulletinList.size();
		bulletinItem.setVisibility(View.VISIBLE);

		bulletinSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(activity);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));// 结尾显示省略号
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// currentBulletin is read at click time, so the click opens whichever
						// bulletin the last tick showed.
						if (null != currentBulletin) {
							Bundle bundle = new Bundle();
							activity.copyPageInfo(arguments, bundle);
							activity.handleBannerClick(
									currentBulletin, bundle);
							activity.trackEvent(activity,
									"home_welfare_bulletin", "优惠快报",
									"position", currentBulletin
											.getBanner_title());

						}
					}
				});
				return tv;
			}
		});
	}

	private void initCategoryViews(View root) {
		categoryContainer = (RelativeLayout) root
				.findViewById(R.id.rl_hot_category);
		categoryBgView = (ImageNetView) root
				.findViewById(R.id.inv_banner_hot_category_bg);

		categoryPager = (ViewPager) root.findViewById(R.id.vp_main_category);
		categoryPager.setOnPageChangeListener(new CategoryPageChangeListener());
		categoryDots = (LinearLayout) root.findViewById(R.id.ll_dots_container);
		categoryContainer.setVisibility(View.GONE);
	}

	/**
	 * A null list keeps the pager and an empty one hides it. Otherwise the first banner's section
	 * settings give the columns, rows, background and height, and the pages are rebuilt; without
	 * section settings the previous column and row counts stay and the height is screenWidth*4/9.
	 */
	protected void bindHotCategory(
			LinkedList<BannerModel> hotCategoryBannerList) {
		if (hotCategoryBannerList == null) {
			return;
		}
		int size = hotCategoryBannerList.size();
		if (size > 0) {
			hasCategory = true;
			categoryContainer.setVisibility(View.VISIBLE);

			float categoryHeight = screenWidth * 4 / 9;
			BannerModel firstCategory = hotCategoryBannerList.get(0);
			BannerSectionModel bannerSection = firstCategory
					.getBannerSectionObject();
			if (null != bannerSection) {
				loadImage(categoryBgView, bannerSection.getSection_bg_n());
				if (!StringUtils.isBlankOrNull(bannerSection
						.getSection_column_count())) {
					categoryColumns = Integer.parseInt(bannerSection
							.getSection_column_count());
					// Zero or negative counts fall back to 5 columns. Rows below fall back to 2. A
					// column value that is not a number throws NumberFormatException; a row value
					// that is not a number falls back to 2.
					categoryColumns = categoryColumns > 0 ? categoryColumns : 5;
				}
				if (!StringUtils.isBlankOrNull(bannerSection
						.getSection_row_count())) {
					try {
						categoryRows = Integer.parseInt(bannerSection
								.getSection_row_count());
					} catch (NumberFormatException e) {
						categoryRows = 2;
					}
					categoryRows = categoryRows > 0 ? categoryRows : 2;
				}

				float[] bannerHeightRatios = bannerSection.getHeightRatio();
				if (null != bannerHeightRatios
						&& bannerHeightRatios.length > 0) {
					// Each row adds screenWidth over its ratio, and rows beyond the array reuse
					// the last ratio: width 1080, 2 rows and a single ratio of 4 give 270 + 270 =
					// 540.
					float ht = 0f;
					for (int i = 0; i < categoryRows; i++) {
						ht += screenWidth / bannerHeightRatios[Math.min(i,
								bannerHeightRatios.length - 1)];
					}
					categoryHeight = ht;
				} else {
					// With no ratios each row is 2/9 of the width, so 1080 px and 2 rows give 480.
					categoryHeight = screenWidth * 2 * categoryRows / 9;
				}

			}
			ViewGroup.LayoutParams linearParams = categoryContainer
					.getLayoutParams();
			linearParams.height = (int) categoryHeight;
			categoryContainer.setLayoutParams(linearParams);
			bindCategoryPages(hotCategoryBannerList);
		} else {
			hasCategory = false;
			categoryContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after onCreate, because it uses activity and urlParams. It caches every view, hides
	 * the optional blocks, then builds and starts the data request and clears needsLoad.
	 */
	protected void initViews(View root2) {
		this.rootView2 = root2;
		useMainCategory = true;

		jinxuanView = root2.findViewById(R.id.v_jin_xuan);
		jinxuanView.setVisibility(View.GONE);
		sectionContainer = (LinearLayout) rootView2
				.findViewById(R.id.ll_section);
		sliderContainer = (RelativeLayout) rootView2
				.findViewById(R.id.rl_slider);
		slider = (SliderLayout) rootView2.findViewById(R.id.slider);

		floatingLayerView = (ImageNetView) rootView2
				.findViewById(R.id.inv_banner_floating_layer);

		initLittleBanner(rootView2);
		initMallViews(rootView2);
		initCategoryViews(rootView2);
		initBulletinViews(rootView2);
		hotTopicsContainer = (RelativeLayout) rootView2
				.findViewById(R.id.rl_hot_topics);
		hotTopicsList = (LinearLayout) rootView2
				.findViewById(R.id.ll_hot_topics);
		if (useMainCategory) {
			requestData(urlParams);
		} else {
			categoryColumns = 4;
			hasBanner = false;
		}
		if (null != dataRequest) {
			dataRequest.start2();
		}
		needsLoad = false;
	}

	/**
	 * perPage is columns times rows. A count strictly between one and two pages goes on a single
	 * page, which the page builders lay out horizontally; any other count is rounded up. At 5 by
	 * 2: 10 gives 1, 15 gives 1, 20 gives 2, 25 gives 3 and 0 gives 0.
	 */
	private int calcPageCount(int items, int itemPerPage, int pageRows) {
		int perPage = itemPerPage * pageRows;
		if (items > perPage && items < (perPage * 2)) {
			return 1;
		} else {
			return items % perPage == 0 ? items / perPage : (items / perPage)
					+ 1;
		}

	}

	/**
	 * Fewer items than one page use a vertical grid with categoryColumns spans; otherwise a
	 * horizontal grid with categoryRows spans is used, with items reordered by
	 * AppUtils.reorderForGrid. The in-between count puts the whole list on this page; otherwise
	 * the slice runs from page*size to the next page start or the list end, so 25 items at 10 per
	 * page give page 2 the items 20 to 24.
	 */
	private View buildCategoryPage(LinkedList<BannerModel> bannerList, int page) {
		final LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(
				R.layout.item_main_category_recycleview, null);
		RecyclerView recyclerView = (RecyclerView) contentView
				.findViewById(R.id.rv_main_category);
		GridLayoutManager layoutManager;
		final int categoryPageSize = categoryColumns * categoryRows;
		final int total = bannerList.size();
		boolean isHorizontal = false;
		if (total < categoryPageSize) {
			layoutManager = new GridLayoutManager(this.activity,
					categoryColumns);
		} else {
			layoutManager = new GridLayoutManager(this.activity, categoryRows);
			layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
			isHorizontal = true;
		}
		recyclerView.setLayoutManager(layoutManager);
		BannerAdapter adapter = BannerAdapter.create(activity);
		List<BannerModel> pageList;
		if (total > categoryPageSize && total < (categoryPageSize * 2)) {
			pageList = bannerList;
		} else {
			pageList = bannerList.subList(
					page * categoryPageSize,
					((page + 1) * categoryPageSize) > total ? total
							: ((page + 1) * categoryPageSize));
		}

		List<BannerModel> pageItems = isHorizontal ? AppUtils
				.reorderForGrid(pageList, categoryRows) : pageList;
		// Each cell takes a column's share of the width: 1080 px and 5 columns give 216 px.
		adapter.setItemWidth(screenWidth / categoryColumns);
		adapter.appendItems(pageItems);
		recyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BannerModel>() {
			@Override
			public void onItemClick(View view, int position, BannerModel model) {
				// The clicked model is rebuilt from JSON text in the cell's tv_category_info view,
				// not from the model argument; a missing view skips the click and a parse failure
				// is swallowed.
				TextView tvInfo = (TextView) view
						.findViewById(R.id.tv_category_info);
				View vFlag = view.findViewById(R.id.v_flag);
				if (tvInfo != null) {
					try {
						String info = tvInfo.getText().toString();
						JSONObject infoJson = new JSONObject(info);
						BannerModel bm = JsonUtils
								.parseJsonObject(infoJson, BannerModel.class);
						if (null != bm) {
							// For flag "4" the cell's v_flag view is hidden and the title is
							// recorded through BannerUtils.markBannerShown.
							if ("4".equals(bm.getBanner_flag())
									&& vFlag != null) {
								vFlag.setVisibility(View.GONE);
								BannerUtils.markBannerShown(activity,
										bm.getBanner_title());
							}

							// Both branches open the banner the same way; only the tracked event
							// differs.
							if (useMainCategory) {
								activity.trackEvent(activity,
										"home_hot_category", "热门分类", "type",
										bm.getBanner_title());
								Bundle bundle = new Bundle();
								activity.copyPageInfo(arguments, bundle);
								activity.handleBannerClick(bm, bundle);
							} else {
								activity.trackEvent(activity, "malls",
										"商家大全_推荐", "shop", bm.getBanner_title());
								Bundle bundle = new Bundle();
								activity.copyPageInfo(arguments, bundle);
								activity.handleBannerClick(bm, bundle);
							}

						}
					} catch (Exception e) {
						if (ConstData.QMM_PDD_DEBUG)
							e.printStackTrace();
					}

				}
			}
		});
		return contentView;
	}

	@SuppressLint("NewApi")
	private void bindCategoryPages(LinkedList<BannerModel> bannerList) {
		int pages = calcPageCount(bannerList.size(), categoryColumns,
				categoryRows);
		List<View> categoryPages = new ArrayList<View>();
		if (pages > 0) {
			categoryPages.clear();
			categoryPager.removeAllViews();
			categoryDots.removeAllViews();

			if (pages > 1) {
				categoryDots.setVisibility(View.VISIBLE);
			} else {
				categoryDots.setVisibility(View.GONE);
			}
			for (int i = 0; i < pages; i++) {
				View categoryPage = buildCategoryPage(bannerList, i);
				categoryPages.add(categoryPage);

				ViewGroup.LayoutParams parames = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Dot ids equal page indexes, and the dots are added in page order, so
				// onPageSelected can select the child at the page position.
				categoryDots.addView(createDot(i), parames);
			}

			if (categoryPages.size() > 0) {
				CategoryPagerAdapter sectionAdapter = new CategoryPagerAdapter(
						categoryPages);
				categoryPager.setAdapter(sectionAdapter);
				categoryDots.getChildAt(0).setSelected(true);
			}
		}
	}

	/**
	 * Reports idle only in SCROLL_STATE_IDLE, so dragging or settling the category pager passes
	 * false to setPagerIdle.
	 */
	class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

			HomeBaseFragment.this.setPagerIdle(state == ViewPager.SCROLL_STATE_IDLE);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < categoryDots.getChildCount(); i++) {
				categoryDots.getChildAt(i).setSelected(false);
			}
			// Relies on the one-dot-per-page layout built by bindCategoryPages.
			categoryDots.getChildAt(position).setSelected(true);

		}
	}

	/**
	 * Inflates one indicator dot with 10 px padding on the inflated view and returns its face_dot
	 * ImageView with the page index as id.
	 */
	private ImageView createDot(int id) {
		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dotImageView = inflater.inflate(R.layout.item_home_dot_image,
				null);
		dotImageView.setPadding(10, 10, 10, 10);
		ImageView dot = (ImageView) dotImageView.findViewById(R.id.face_dot);
		dot.setId(id);
		return dot;
	}

	/**
	 * Also ends the forced-refresh state that requestData reads from isLoading.
	 */
	protected void hideLoading() {
		isLoading = false;
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Opens the full store list in RefreshListActivity, passing the current page from the
	 * arguments and the all_stores target.
	 */
	private void openAllStores() {
		Bundle bd = new Bundle();
		activity.putPageInfo("商家大全", arguments.getString("currentpage"), bd);

		bd.putString("skip_to", "all_stores");
		bd.putString("skip_title", "商家");

		activity.startPageWithBundle(RefreshListActivity.class, bd, 0);
	}

	/**
	 * Same idle reporting and dot selection as the category listener, for the malls pager.
	 */
	class MallPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			HomeBaseFragment.this.setPagerIdle(state == ViewPager.SCROLL_STATE_IDLE);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < mallsDots.getChildCount(); i++) {
				mallsDots.getChildAt(i).setSelected(false);
			}
			mallsDots.getChildAt(position).setSelected(true);

		}
	}

	/**
	 * Rebuilds the malls pager the same way as the category pager and sets its height from the
	 * count: up to four malls fit one row at screenWidth/8, more take two rows at screenWidth/4,
	 * that is 135 or 270 px on a 1080 px screen.
	 */
	private void bindMallPages(LinkedList<SearchMallModel> mallList) {
		int pages = calcPageCount(mallList.size(), mallColumns, mallRows);

		if (pages > 0) {
			mallPages.clear();
			mallsPager.removeAllViews();
			mallsDots.removeAllViews();

			ViewGroup.LayoutParams params = mallsPager.getLayoutParams();
			if (null != params) {
				if (mallList.size() <= mallColumns) {
					params.height = screenWidth * 1 / 8;
				} else {
					params.height = screenWidth * 1 / 4;
				}
				mallsPager.setLayoutParams(params);

			}
			if (pages > 1) {
				mallsDots.setVisibility(View.VISIBLE);
			} else {
				mallsDots.setVisibility(View.GONE);
			}
			for (int i = 0; i < pages; i++) {
				View mallPage = buildMallPage(mallList, i, mallColumns, mallRows);
				mallPages.add(mallPage);

				ViewGroup.LayoutParams parames = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mallsDots.addView(createDot(i), parames);

			}

			if (mallPages.size() > 0) {
				CategoryPagerAdapter sectionAdapter = new CategoryPagerAdapter(
						mallPages);
				mallsPager.setAdapter(sectionAdapter);
				mallsDots.getChildAt(0).setSelected(true);
			}
		}
	}

	/**
	 * At 4 by 2, 9 to 15 malls go on one horizontal page with the whole list reordered by
	 * AppUtils.reorderForGrid. Other counts switch to a vertical grid of itemPerPage columns and
	 * take the page's slice, so 20 malls give page 2 the malls 16 to 19.
	 */
	private View buildMallPage(LinkedList<SearchMallModel> mallList, int page,
			int itemPerPage, int pageRows) {
		final LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(
				R.layout.item_main_category_recycleview, null);
		RecyclerView recyclerView = (RecyclerView) contentView
				.findViewById(R.id.rv_main_category);
		// This row-span manager is kept only in the horizontal case; the else branch replaces it.
		GridLayoutManager layoutManager = new GridLayoutManager(activity,
				pageRows);
		List<SearchMallModel> mallPages = new ArrayList<SearchMallModel>();
		int perPage = itemPerPage * pageRows;
		final int total = mallList.size();
		List<SearchMallModel> pageMalls = null;
		MallAdapter adapter = MallAdapter.create(activity);

		if (total > perPage && total < (perPage * 2)) {
			layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
			pageMalls = AppUtils.reorderForGrid(mallList, pageRows);
		} else {
			layoutManager = new GridLayoutManager(activity, itemPerPage);
			pageMalls = mallList.subList(page
					* perPage, ((page + 1) * perPage) > total ? total
					: ((page + 1) * perPage));
		}
		recyclerView.setLayoutManager(layoutManager);
		adapter.setItemWidth(screenWidth / itemPerPage);
		adapter.appendItems(pageMalls);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<SearchMallModel>() {

			@Override
			public void onItemClick(View view, int position,
					SearchMallModel model) {
				try {
					// The mall is read back from JSON text in the cell's tv_category_info view;
					// any failure is caught and printed.
					TextView tvInfo = (TextView) view
							.findViewById(R.id.tv_category_info);
					String info = tvInfo.getText().toString();
					JSONObject infoJson = new JSONObject(info);
					SearchMallModel bm = JsonUtils
							.parseJsonObject(infoJson, SearchMallModel.class);
					if (null != bm) {
						// 统计点击事件
						activity.trackEvent(activity, "hot_malls", "热门商家",
								"position", bm.getName());

						// The mall becomes a site banner carrying name, ename and site, which is
						// then passed to handleBannerClick; a mall whose isKfc is "1" also gets
						// isKfc "1" in banner_params as JSON.
						BannerModel banner = new BannerModel();
						banner.setSub_type("site");
						banner.setBanner_title(bm.getName());
						banner.setSub_name(bm.getEname());
						banner.setSub_value(bm.getSite());
						if ("1".equals(bm.getIsKfc())) {
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("isKfc", "1");
							banner.setBanner_params(JsonUtils
									.mapToJsonString(params));
						}
						Bundle bundle = new Bundle();
						activity.copyPageInfo(arguments, bundle);
						activity.handleBannerClick(banner, bundle);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return contentView;
	}

	/**
	 * Called with the parsed hot_youhui list on success, and with null and true on a failed load;
	 * empty by default.
	 */
	protected void onHotYouhuiLoaded(LinkedList<BannerModel> data, boolean fromCache){};
	
	/**
	 * Gets the whole success Bundle, so a subclass can read keys this class does not bind, such as
	 * home_head_left or the ad positions.
	 */
	protected void onExtraBundle(Bundle data) {

	}

	/**
	 * Parser hook for request codes above MSG_CUSTOM_BASE; empty by default.
	 */
	protected void onExtraData(JSONObject jsonData, Bundle bundle, int what) {

	}

	/**
	 * Told whether a pager (slider indicator, category or malls) has come to rest.
	 */
	protected abstract void setPagerIdle(boolean idle);

	@Override
	public void onIdleChanged(boolean idle) {
		setPagerIdle(idle);
	}

	/**
	 * True if any section is shown or hasCache is set; onMessage hides contentView when this
	 * holds.
	 */
	protected boolean hasContent() {
		return hasBanner || hasLittleBanner || hasHotMalls || hasCategory
				|| hasCache || hasBulletin || hasSectionBanner || hasHotTopics;
	}

	/**
	 * Same test as hasContent without hasCache; hasLittleBanner is still included.
	 */
	protected boolean hasContentWithoutLittle() {
		return hasBanner || hasLittleBanner || hasHotMalls || hasCategory
				|| hasBulletin || hasSectionBanner || hasHotTopics;
	}

	/**
	 * The TimerTask runs on the Timer's own thread, so it only posts MSG_TICK_UNUSED to handler,
	 * and the switcher is updated in onMessage.
	 */
	private void startBannerTimer(long delay, long intervalMs) {
		scrollTimer = new Timer();
		scrollTask = new TimerTask() {
			@Override
			public void run() {
				if (hasBulletin)
					handler.sendEmptyMessage(MSG_TICK_UNUSED);
			}
		};

		scrollTimer.schedule(scrollTask, delay, intervalMs);
	}

	/**
	 * Does nothing when no Timer was started. A cancelled Timer cannot schedule again, which is
	 * why startBannerTimer builds a new one each time.
	 */
	public void stopBannerTimer() {
		if (scrollTask != null)
			scrollTask.cancel();
		if (scrollTimer != null)
			scrollTimer.cancel();
	}

	/**
	 * A blank URL leaves the view's visibility unchanged, and a failed load hides the view.
	 * Returning false from both callbacks lets Glide continue its default handling of the target.
	 */
	private void loadImage(final ImageNetView imageView, final String url) {
		if (null == imageView)
			return;
		if (!StringUtils.isBlankOrNull(url)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.loadImage(url, new RequestListener() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e,
						Object model, Target target,
						boolean isFirstResource) {
					imageView.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(Object resource, Object model,
						Target target, DataSource dataSource, boolean isFirstResource) {
					return false;
				}
			});
		}

	}

	/**
	 * Returns the parsed list for a key only when its JSON changed since the last call, and
	 * records the new JSON as bound. It returns null when the JSON is unchanged or absent both
	 * times, an empty list when the key disappeared, and the parsed list when it is new or
	 * changed. A first load with rows parses them, the same rows again give null, and a later load
	 * without rows gives an empty list and forgets the key.
	 */
	private <T> List<T> getCachedList(String key, Class<T> classOfT) {
		String lastCache = lastResponseCache.get(key);
		String responseCache = this.responseCache.get(key);

		// The work is skipped only when both strings are present and equal.
		if (lastCache == null || !lastCache.equals(responseCache)) {
			try {
				if (responseCache == null && lastCache != null) {
					lastResponseCache.remove(key);
					return new LinkedList<T>();
				} else if (responseCache == null && lastCache == null) {
					return null;
				} else {
					lastResponseCache.put(key, responseCache);
					return JsonUtils.parseJsonArray(new JSONArray(
							responseCache), classOfT);
				}
			} catch (Exception e) {
				// On a parse error the previous string is put back, so the next load compares
				// against the last bound JSON.
				lastResponseCache.put(key, lastCache);
				return null;
			}
		}
		return null;

	}

	/**
	 * Turns the response's JSON object into Bundle entries plus raw strings in responseCache.
	 * Codes above MSG_CUSTOM_BASE go to onExtraData; only MSG_LOAD_DATA is parsed here.
	 */
	protected class HomeResponseParser extends ResponseHandler {

		@Override
		public void parseExtraData(JSONObject jsonData, Bundle bundle,
				int requestCode) {
			if (requestCode > MSG_CUSTOM_BASE) {
				onExtraData(jsonData, bundle, requestCode);
				return;
			}
			if (requestCode == MSG_LOAD_DATA) {

				try {
					// Cleared first so any key missing from this response reads as gone in
					// getCachedList and its section is hidden.
					responseCache.clear();
					// An empty object counts as success with nothing cached, so onMessage then
					// clears every section that had been bound.
					if (StringUtils.isBlankOrNull(jsonData.toString())
							|| "{}".equals(jsonData.toString())) {
						bundle.putBoolean("requset_ok", true);
						return;
					}
					// Each handled key follows the same steps: parse the array into the Bundle,
					// store the raw string in responseCache and mark success. A parse error
					// anywhere jumps to the catch, which marks failure, while keys stored before
					// it stay in responseCache.
					if (jsonData.has("rows")) {
						String rows = jsonData.getString("rows");
						if (rows == null) {
							bundle.putString("error_msg", "数据解析异常");
						} else {
							List<BannerModel> bannerList = JsonUtils
									.parseJsonArray(new JSONArray(rows),
											BannerModel.class);
							responseCache.put("rows", rows);
							bundle.putSerializable("rows",
									(LinkedList<BannerModel>) bannerList);
							bundle.putBoolean("requset_ok", true);
						}
					}
					if (jsonData.has("little_banner")) {
						String smallBanners = jsonData
								.getString("little_banner");
						if (smallBanners == null) {
							bundle.putString("error_msg", "数据解析异常");
						} else {
							List<BannerModel> littleBannerList = JsonUtils
									.parseJsonArray(new JSONArray(smallBanners),
											BannerModel.class);

							bundle.putSerializable("little_banner",
									(LinkedList<BannerModel>) littleBannerList);
							responseCache.put("little_banner", smallBanners);
							bundle.putBoolean("requset_ok", true);
						}
					}
					if (jsonData.has("hot_malls")) {
						String rowMalls = jsonData.getString("hot_malls");
						if (rowMalls == null) {
							bundle.putString("error_msg", "数据解析异常");
						} else {
							List<SearchMallModel> hotMalls = JsonUtils
									.parseJsonArray(new JSONArray(rowMalls),
											SearchMallModel.class);

							bundle.putSerializable("hot_malls",
									(LinkedList<SearchMallModel>) hotMalls);
							responseCache.put("hot_malls", rowMalls);
							bundle.putBoolean("requset_ok", true);
						}
					}
					if (jsonData.has("guid_category")) {
						String hcs = jsonData.getString("guid_category");

						if (hcs == null) {
							bundle.putString("error_msg", "数据解析异常");
						} else {
							List<BannerModel> categoryList = JsonUtils
									.parseJsonArray(new JSONArray(hcs),
											BannerModel.class);

							bundle.putSerializable("guid_category",
									(LinkedList<BannerModel>) categoryList);
							responseCache.put("guid_category", hcs);
							bundle.putBoolean("requset_ok", true);
						}

					}
					if (jsonData.has("welfare_bulletin")) {
						String welfareBulletin = jsonData
								.getString("welfare_bulletin");
						if (welfareBulletin == null) {
							bundle.putString("error_msg", "数据解析异常");
						} else {
							// The field is replaced by a newly parsed list, which the tick in
							// onMessage reads.
							welfareBulletinList.clear();
							welfareBulletinList = JsonUtils
									.parseJsonArray(new JSONArray(
											welfareBulletin), BannerModel.class);
							bundle.putSerializable("welfare_bulletin",
									welfareBulletinList);

							responseCache.put("welfare_bulletin",
									welfareBulletin);
							bundle.putBoolean("requset_ok", true);
						}
					}
					if (jsonData.has("hot_topics")) {
						String hotTopics = jsonData.getString("hot_topics");
						if (hotTopics == null) {
							bundle.putString("error_msg", "数据解析异常");
						} else {
							List<BannerModel> hotTopicList = JsonUtils
									.parseJsonArray(new JSONArray(hotTopics),
											BannerModel.class);

							bundle.putSerializable("hot_topics",
									(LinkedList<BannerModel>) hotTopicList);
							responseCache.put("hot_topics", hotTopics);
							bundle.putBoolean("requset_ok", true);
						}
					}

					// Section keys are cached even when their arrays are empty; loadSectionBanners
					// treats an empty list as removal.
					for (int i = 1; i <= sectionCount; i++) {
						final String key = "section" + i;
						if (jsonData.has(key)) {
							String sectionJson = jsonData.getString(key);
							bundle.putSerializable(key,
									JsonUtils
											.parseJsonArray(new JSONArray(
													sectionJson),
													BannerModel.class));
							responseCache.put(key, sectionJson);
							bundle.putBoolean("requset_ok", true);
						}
					}

					// The loop bound is dialogBanners.length, so AD_POSITIONS entries 0 to 2 are
					// read. Ads are not put in responseCache; a non-empty list is wrapped in one
					// BannerModel through setDialogModles and stored in dialogBanners at the same
					// index.
					for (int i = 0; i < dialogBanners.length; i++) {
						if (jsonData.has(ResponseHandler.AD_POSITIONS[i])) {
							String ads = jsonData
									.getString(ResponseHandler.AD_POSITIONS[i]);
							if (ads != null) {
								List<BannerModel> adsList = JsonUtils
										.parseJsonArray(new JSONArray(ads),
												BannerModel.class);
								if (adsList != null && adsList.size() > 0) {
									BannerModel ad = new BannerModel();
									ad.setDialogModles((LinkedList<BannerModel>) adsList);
									dialogBanners[i] = ad;
									bundle.putSerializable(
											ResponseHandler.AD_POSITIONS[i],
											(LinkedList<BannerModel>) adsList);
								}

								bundle.putBoolean("requset_ok", true);
							} else {
								bundle.putString("error_msg", "数据解析异常");
							}
						}
					}

					if (jsonData.has("new_user")) {
						String newUser = jsonData.getString("new_user");
						if (newUser != null) {
							List<BannerModel> newUserBanners = JsonUtils
									.parseJsonArray(new JSONArray(newUser),
											BannerModel.class);
							// An empty new_user list is not cached, so getCachedList sees it as
							// absent.
							if (null != newUserBanners
									&& newUserBanners.size() > 0) {
								bundle.putSerializable("new_user",
										(LinkedList<BannerModel>) newUserBanners);
								responseCache.put("new_user", newUser);
								bundle.putBoolean("requset_ok", true);
							}

							bundle.putBoolean("requset_ok", true);
						} else {
							bundle.putString("error_msg", "数据解析异常");
						}
					}

					// Only the home page stores user_exit_tip in preferences, writing an empty
					// string when the key is missing, and this alone marks success. With isHome
					// false and no handled key present, nothing in this method sets requset_ok.
					if (isHome) {
						if (jsonData.has("user_exit_tip")) {
							String userExitTip = jsonData
									.getString("user_exit_tip");
							if (userExitTip != null) {
								PreferenceUtils.saveString(activity, "user_exit_tip",
										userExitTip);
							} else {
								PreferenceUtils.saveString(activity, "user_exit_tip", "");
							}
						} else {
							PreferenceUtils.saveString(activity, "user_exit_tip", "");
						}
						bundle.putBoolean("requset_ok", true);
					}

					if (jsonData.has("hot_youhui")) {
						String hyus = jsonData.getString("hot_youhui");

						if (hyus == null) {
							bundle.putString("error_msg", "数据解析异常");
						} else {
							// hotYouhuiList is replaced by the parsed list, which also goes in the
							// Bundle that onMessage passes to onHotYouhuiLoaded.
							hotYouhuiList.clear();
							hotYouhuiList = JsonUtils
									.parseJsonArray(new JSONArray(hyus),
											BannerModel.class);
							bundle.putSerializable("hot_youhui", hotYouhuiList);
							responseCache.put("hot_youhui", hyus);
							bundle.putBoolean("requset_ok", true);
						}
					}

					if (jsonData.has("home_head_left")) {
						// home_head_left is put in the Bundle and responseCache but is not bound
						// by this class.
						String hhl = jsonData.getString("home_head_left");

						if (hhl == null) {
							bundle.putString("error_msg", "数据解析异常");
						} else {
							bundle.putSerializable(
									"home_head_left",
									JsonUtils
											.parseJsonArray(
													new JSONArray(hhl),
													BannerModel.class));
							responseCache.put("home_head_left", hhl);
							bundle.putBoolean("requset_ok", true);
						}
					}

				} catch (Exception e) {
					bundle.putBoolean("requset_ok", false);
					bundle.putString("error_msg", "数据解析异常");
				}
			}
		}
	}

	/**
	 * Passes the activity, URL, handler and message code unchanged to NetworkRequest.
	 */
	protected class HomeDataRequest extends NetworkRequest {
		public HomeDataRequest(BaseActivity activity, String url,
				Handler handler, int msgWhat) {
			super(activity, url, handler, msgWhat);
		}
	}

}
