/*
 * Builds the user-centre screen: a header with login state and account amounts, a top slider, a
 * paged grid of hot categories, and stacks of banner groups, all filled from server replies. Three
 * requests (home banners, user info, message types) are UserCenterRequest objects that post to the
 * fragment's handler with a what code. ResponseParser turns each JSON reply into Bundle entries
 * plus a requset_ok flag, and onMessage dispatches on the code to the matching render method.
 * loginState is re-read from preferences on resume and on unhide, and every header tap checks it
 * to choose between the login screen and the target page. The root view is inflated once and
 * reused whenever the view is recreated.
 */
package com.melredor.pdd.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.LoginActivity;
import com.melredor.pdd.activity.RefreshListActivity;
import com.melredor.pdd.activity.SettingActivity;
import com.melredor.pdd.adapter.BannerAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BannerSectionModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.MsgTypeModel;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.adapter.CategoryPagerAdapter;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.BannerUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;
import com.melredor.pdd.view.BannerThreeImages;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.MyScrollView;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;
import com.melredor.pdd.wedget.viewimage.Animations.SliderAnimation;
import com.melredor.pdd.wedget.viewimage.Animations.SliderLayout;
import com.melredor.pdd.wedget.viewimage.Indicators.PagerIndicator;
import com.melredor.pdd.wedget.viewimage.slider.BaseSliderItem;
import com.melredor.pdd.wedget.viewimage.slider.BannerSlideItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的主页
 */
public class UserCenterFragment extends BannerFragment implements MyScrollView.OnScrollListener,
		SuperSwipeRefreshLayout.OnSwipeRefreshListener, PagerIndicator.PageChangeAction,
		BaseSliderItem.OnSliderClickListener {
	/**
	 * Host activity, captured in onCreate; everything after it (navigation, toasts, preferences,
	 * URL building) relies on onCreate having run first.
	 */
	private BaseActivity baseActivity;

	/**
	 * Handler message codes. Each request is created with one of them, and both onMessage and
	 * ResponseParser.parseExtraData switch on the same values. MSG_SLIDE has no request; it is
	 * posted empty to restart the slider.
	 */
	private static final int MSG_USER_INFO = 0;
	private static final int MSG_HOME_DATA = 2;
	private static final int MSG_SLIDE = 1;
	private static final int MSG_MESSAGE_TYPES = 3;
	private ProgressBar progressBar;
	private Button retryButton;
	private View netErrorView;
	/**
	 * userInfoRequest actually holds the home-banner request built in loadHomeData with
	 * MSG_HOME_DATA; the retry button and onHiddenChanged restart it. messageTypeRequest is built
	 * in loadMessageTypes.
	 */
	private NetworkRequest userInfoRequest, messageTypeRequest;
	protected boolean hasHotCategory = false;
	/**
	 * Grid size for the hot-category pager, 5 columns by 2 rows by default; showGuidCategories
	 * overwrites both from the section settings, and one page holds columnCount * rowCount items.
	 */
	private int columnCount = 5;
	private int rowCount = 2;
	/**
	 * Number of numbered section keys, section1 through section10, read both by ResponseParser and
	 * by showSections.
	 */
	private static int SECTION_COUNT = 10;
	/**
	 * Set to true only in showGuidCategories and never set back in this class; it halves the
	 * hot-category height and is passed to every category adapter.
	 */
	private boolean isSubBanner = false;
	private SuperSwipeRefreshLayout swipeRefresh;
	/**
	 * Fragment arguments captured at first inflate and forwarded with banner clicks.
	 */
	private Bundle arguments;
	/**
	 * Request codes for startActivityForResult. A RESULT_OK for either one sets loginState to 1 in
	 * onActivityResult.
	 */
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_USER_STATE = 2;
	/**
	 * 0 means not logged in and 1 means logged in, as read from the preference in
	 * refreshLoginState; every tap handler checks it at click time.
	 */
	private int loginState = 0;

	//header
	private MyScrollView scrollView;

	/**
	 * Cached root view, kept across onCreateView calls so the layout and the initial loads happen
	 * once per fragment instance.
	 */
	private View rootView10;
	private RelativeLayout headBgLayout, titleLayout;
	private ImageView settingButton, messageButton;
	private View messageFlagView;
	private ImageNetView userPhotoView;
	private TextView userNameView;
	private LinearLayout userLevelLayout;

	private TextView getMoneyAmountView, getMoneyButton;
	private LinearLayout waitingSettleLayout;
	private TextView waitingSettleNumView, waitingSettleTextView;
	private LinearLayout drawedSettleLayout;
	private TextView drawedSettleNumView, drawedSettleTextView;
	private LinearLayout drawedMoneyLayout;
	private TextView drawedMoneyNumView, drawedMoneyTextView;
	private TextView getMoneyMessageView;
	//banners
	private RelativeLayout sliderContainer, hotCategoryLayout;
	private ImageNetView hotCategoryBgView;
	private ViewPager categoryPager;
	private LinearLayout dotsContainer;
	private SliderLayout bannerSlider;
	private LinearLayout sectionContainer;

	private BannerThreeImages newUserBanner;
	private BannerThreeImages littleBanner;
	/**
	 * Screen width in pixels, set once in onCreateView and used for category item widths and
	 * heights; initBanners reads its own local width instead.
	 */
	private int screenWidth = 0;

	/**
	 * True after a successful home-data message and false after a failed one; onHiddenChanged
	 * restarts the home request only while it is false.
	 */
	private boolean requestOk = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = getBaseActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		// Inflation, view setup and the first two loads run only on the first call; later calls
		// reuse the cached tree.
		if (rootView10 == null) {
			arguments = getArguments();
			rootView10 = inflater.inflate(R.layout.f_user_center, container, false);

			screenWidth = ScreenUtil.getScreenWidth(baseActivity);
			initViews(rootView10);
			loadMessageTypes();
			loadHomeData();
		}
		// A view can have only one parent, so the cached root is detached from its previous
		// container before being returned for a new one.
		if (rootView10.getParent() != null) {
			((ViewGroup) rootView10.getParent()).removeView(rootView10);
		}
		return rootView10;
	}

	/**
	 * Slide and message-type messages always take the success branch. Other codes take it only
	 * when the parser set requset_ok and error_code is "0". On failure, home data clears
	 * requestOk, user info falls back to 0.00 amounts and login-only taps, and error_msg is shown
	 * as a toast. The progress bar is hidden in every case.
	 */
	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		if (msg.what == MSG_SLIDE || msg.what == MSG_MESSAGE_TYPES
				|| (bundle.getBoolean("requset_ok") && bundle.getString("error_code").equals("0"))) {
			switch (msg.what) {
			case MSG_USER_INFO:
				UserInfoModel info = (UserInfoModel) bundle.getSerializable("userInfo");
				showUserInfo(info);
				break;
			case MSG_HOME_DATA:
				handleHomeData(bundle);
				requestOk = true;
				break;
			case MSG_SLIDE:
				// Stops and restarts the slider's automatic cycling; onResume and onHiddenChanged
				// post this message 4 seconds after the screen becomes visible.
				if (bannerSlider != null) {
					bannerSlider.stopAutoCycle();
					bannerSlider.startAutoCycle(500, 5000, true);
				}
				break;
			case MSG_MESSAGE_TYPES:
				// The list is null when the reply had no rows, and updateMessageFlag then hides
				// the dot.
				LinkedList<MsgTypeModel> appMessageTypeList = (LinkedList<MsgTypeModel>) bundle.getSerializable("rows");
				updateMessageFlag(messageFlagView, baseActivity, appMessageTypeList);
				break;
			}
		} else {
			if (MSG_HOME_DATA == msg.what) {
				requestOk = false;
			}
			if (msg.what == MSG_USER_INFO) {
				showDefaultAmounts();
			}
			baseActivity.showToast(bundle.getString("error_msg"));
			hideProgress(msg.arg1);
		}
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Amount values are always written. Each label text is replaced only when the server sends a
	 * non-blank one, otherwise the layout's text stays. For the money message, "1" hides the view
	 * (its text is still set), any other non-blank value shows it, and a blank value leaves
	 * visibility unchanged.
	 */
	private void showUserInfo(final UserInfoModel info) {
		getMoneyAmountView.setText(info.getYuE());
		waitingSettleNumView.setText(info.getWaitingSettleMoney());
		if (!StringUtils.isBlankOrNull(info.getWaitingSettleMoneyText())) {
			waitingSettleTextView.setText(info.getWaitingSettleMoneyText());
		}
		drawedSettleNumView.setText(info.getDrawedSettleMoney());
		if (!StringUtils.isBlankOrNull(info.getDrawedSettleMoneyText())) {
			drawedSettleTextView.setText(info.getDrawedSettleMoneyText());
		}
		drawedMoneyNumView.setText(info.getDrawedMoney());
		if (!StringUtils.isBlankOrNull(info.getDrawedMoneyText())) {
			drawedMoneyTextView.setText(info.getDrawedMoneyText());
		}
		if (!StringUtils.isBlankOrNull(info.getGetMoneyMessage())) {
			if ("1".equals(info.getGetMoneyMessage())) {
				getMoneyMessageView.setVisibility(View.GONE);
			} else {
				getMoneyMessageView.setVisibility(View.VISIBLE);
			}
			getMoneyMessageView.setText(info.getGetMoneyMessage());
		}

		// The four listeners are rebound on every user-info reply and capture that reply's info.
		// At click time a logged-out user gets the login screen; otherwise the server URL is
		// opened, or a fixed fallback when it is blank: orders list for both settle areas, prepay
		// history for drawn money, and the withdraw URL for the button.
		waitingSettleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					openLogin(REQUEST_LOGIN);
				} else if (StringUtils.isBlankOrNull(info.getWaitingSettleMoneyUrl())) {
                    openUrl(ApiRequest.ordersListUrl, false, null);
                } else {
                    openUrl(info.getWaitingSettleMoneyUrl(), false, null);
                }
			}
		});
		drawedSettleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					openLogin(REQUEST_LOGIN);
				} else if (StringUtils.isBlankOrNull(info.getDrawedSettleMoneyUrl())) {
                    openUrl(ApiRequest.ordersListUrl, false, null);
                } else {
                    openUrl(info.getDrawedSettleMoneyUrl(), false, null);
                }
			}
		});
		drawedMoneyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					openLogin(REQUEST_LOGIN);
				} else if (StringUtils.isBlankOrNull(info.getDrawedMoneyUrl())) {
                    openUrl(ApiRequest.prepayHistoryUrl, false, null);
                } else {
                    openUrl(info.getDrawedMoneyUrl(), false, null);
                }
			}
		});
		getMoneyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					openLogin(REQUEST_LOGIN);
				} else if (StringUtils.isBlankOrNull(info.getGetMoneyUrl())) {
                    openUrl(ApiRequest.tixianUrl, false, null);
                } else {
                    openUrl(info.getGetMoneyUrl(), false, null);
                }
			}
		});
	}

	/**
	 * Shows the unread dot when no msg_center_look_time has been saved, or when any type's latest
	 * date compares equal to or later than the saved time. The values are compared as plain
	 * strings, so the order holds only when both use the same fixed-width format. A null list, or
	 * any exception, hides the dot.
	 */
	private void updateMessageFlag(View v, Context context, List<MsgTypeModel> appMessageTypeList) {
		try {
			if (appMessageTypeList != null) {
				String localTime = PreferenceUtils.getString(context, "msg_center_look_time", "");
				if (StringUtils.isBlankOrNull(localTime)) {
					v.setVisibility(View.VISIBLE);
				} else {
					Log.e("appMessageTypeList", localTime);
					v.setVisibility(View.GONE);
					for (MsgTypeModel type : appMessageTypeList) {
						Log.e("appMessageTypeList", "" + type.getLatestMessageDate());
						if (!StringUtils.isBlankOrNull(type.getLatestMessageDate())
								&& localTime.compareTo(type.getLatestMessageDate()) <= 0) {
							Log.e("appMessageTypeList", "" + localTime.compareTo(type.getLatestMessageDate()));
							v.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			} else {
				v.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the pull-to-refresh, progress, error page and scroll view, then sets up the header and
	 * banner areas.
	 */
	private void initViews(View view) {
		swipeRefresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefresh.setOnSwipeRefreshListener(this);
		SlidingMenuHelper.getInstance().configureRefreshLayout(swipeRefresh);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		netErrorView = view.findViewById(R.id.include_net_error_page);
		retryButton = (Button) view.findViewById(R.id.bt_try_again);
		// The retry button restarts the home request and fetches user info again. It relies on
		// userInfoRequest having been created, which loadHomeData does right after initViews in
		// onCreateView.
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				netErrorView.setVisibility(View.GONE);
				userInfoRequest.start2();
				loadUserInfo();
			}
		});
		scrollView = (MyScrollView) view.findViewById(R.id.scoll_lyout);
		scrollView.setOnScrollListener(this);
		// Posted so the scroll to the top runs after the first layout pass, when the content
		// height is known.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		initUserHeader(view);
		initBanners(view);
	}

	private void initBanners(View view) {
		sliderContainer = (RelativeLayout) view.findViewById(R.id.rl_slider);
		ViewGroup.LayoutParams lp = sliderContainer.getLayoutParams();
		// The slider height is a quarter of the screen width, for example 1080 px wide gives 270
		// px; bindSliderBanners reads this height back to size the slide images.
		int screenWidth = AppUtils.getScreenWidth(baseActivity);
		lp.height = (screenWidth / 4);
		sliderContainer.setLayoutParams(lp);
		bannerSlider = (SliderLayout) view.findViewById(R.id.slider);

		sectionContainer = (LinearLayout) view.findViewById(R.id.ll_section);

		initCategory(view);
		initLittleBanner(view);
		initNewUserBanner(view);
	}

	/**
	 * The category area and its dots stay hidden until showGuidCategories receives data.
	 */
	private void initCategory(View view) {
		hotCategoryLayout = (RelativeLayout) view.findViewById(R.id.rl_hot_category);
		hotCategoryBgView = (ImageNetView) view.findViewById(R.id.inv_banner_hot_category_bg);
		categoryPager = (ViewPager) view.findViewById(R.id.vp_main_category);
		categoryPager.setOnPageChangeListener(new CategoryPageListener());
		dotsContainer = (LinearLayout) view.findViewById(R.id.ll_dots_container);
		hotCategoryLayout.setVisibility(View.GONE);
		dotsContainer.setVisibility(View.GONE);
	}

	private void initUserHeader(View view) {
		headBgLayout = (RelativeLayout) view.findViewById(R.id.rl_user_head_bg);
		titleLayout = (RelativeLayout) view.findViewById(R.id.rl_user_center_title);
		settingButton = (ImageView) view.findViewById(R.id.iv_setting);
		settingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.startPage(SettingActivity.class);
			}
		});

		messageFlagView = view.findViewById(R.id.v_message_flag);
		messageButton = (ImageView) view.findViewById(R.id.iv_message);
		messageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openMessageCenter();
			}
		});

		userNameView = (TextView) view.findViewById(R.id.tv_user_name);
		userNameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the name only opens login; once logged in, the tap does nothing.
				if (loginState == 0) {
					// 未登录
					openLogin(REQUEST_LOGIN);
				}
			}
		});

		userPhotoView = (ImageNetView) view.findViewById(R.id.iv_user_photo);
		userPhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					// 未登录
					openLogin(REQUEST_LOGIN);
				} else { // 已登录
					// Settings is opened with REQUEST_LOGIN, so a RESULT_OK coming back also sets
					// loginState to 1 and shows the level row.
					startActivityForResult(new Intent(baseActivity, SettingActivity.class), REQUEST_LOGIN);
					baseActivity.applyEnterAnim();
				}
			}
		});

		userLevelLayout = (LinearLayout) view.findViewById(R.id.ll_user_level);

		// Android5.0以上与以下兼容
		if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP -> 21
			RelativeLayout.LayoutParams titleLayoutLP = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
			titleLayoutLP.height = ScreenUtil.getStatusBarHeight(baseActivity)
					+ baseActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top);
			titleLayout.setLayoutParams(titleLayoutLP);
			titleLayout.setPadding(0, ScreenUtil.getStatusBarHeight(baseActivity), 0, 0);
		}
		View headBg = view.findViewById(R.id.rl_head_bg);
		headBg.setBackgroundResource(R.color.transparent);

		getMoneyAmountView = (TextView) view.findViewById(R.id.tv_get_money_amount);
		getMoneyButton = (TextView) view.findViewById(R.id.tv_get_money_btn);
		waitingSettleLayout = (LinearLayout) view.findViewById(R.id.ll_area_0);
		waitingSettleNumView = (TextView) view.findViewById(R.id.tv_area_num_0);
		waitingSettleTextView = (TextView) view.findViewById(R.id.tv_area_text_0);
		drawedSettleLayout = (LinearLayout) view.findViewById(R.id.ll_area_1);
		drawedSettleNumView = (TextView) view.findViewById(R.id.tv_area_num_1);
		drawedSettleTextView = (TextView) view.findViewById(R.id.tv_area_text_1);
		drawedMoneyLayout = (LinearLayout) view.findViewById(R.id.ll_area_2);
		drawedMoneyNumView = (TextView) view.findViewById(R.id.tv_area_num_2);
		drawedMoneyTextView = (TextView) view.findViewById(R.id.tv_area_text_2);
		getMoneyMessageView = (TextView) view.findViewById(R.id.tv_get_money_message);

		// A tap on the header background opens login when logged out and settings when logged in.
		headBgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					openLogin(REQUEST_LOGIN);
				} else {
					baseActivity.startPage(SettingActivity.class);
				}
			}
		});
	}

	/**
	 * Reads the login flag from preferences. A 0 shows the login prompt and the default avatar, a
	 * 1 shows the saved name and avatar, and any other value leaves the header as it was. User
	 * info is fetched on every call, so each resume or unhide triggers a request.
	 */
	private void refreshLoginState() {
		loginState = PreferenceUtils.getInt(baseActivity, "uer_login_flaSg", 0);
		if (loginState == 0) { //未登录
			userNameView.setText("登录");
			userPhotoView.setImageDrawable(baseActivity.getResources().getDrawable(R.mipmap.default_avatar_circle));
		} else if (1 == loginState) { // 已登录
			showLoggedInUser();
		}
		loadUserInfo();
	}

	/**
	 * Resets all amounts to 0.00 after a failed user-info fetch and replaces the URL-opening
	 * listeners from showUserInfo with ones that act only when logged out.
	 */
	private void showDefaultAmounts() {
		getMoneyAmountView.setText("0.00");
		waitingSettleNumView.setText("0.00");
		drawedSettleNumView.setText("0.00");
		drawedMoneyNumView.setText("0.00");
		getMoneyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					openLogin(REQUEST_LOGIN);
				}
			}
		});
		waitingSettleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					openLogin(REQUEST_LOGIN);
				}
			}
		});
		drawedSettleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					openLogin(REQUEST_LOGIN);
				}
			}
		});
		drawedMoneyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginState == 0) {
					openLogin(REQUEST_LOGIN);
				}
			}
		});
	}

	/**
	 * Opens the shared list activity with skip_to set to my_msg, titled as the message centre.
	 */
	private void openMessageCenter() {
		Bundle bundle = new Bundle();
		bundle.putString("skip_to", "my_msg");
		bundle.putString("skip_title", "消息中心");
		baseActivity.startPageWithBundle(RefreshListActivity.class, bundle, 0);
	}

	/**
	 * Only RESULT_OK changes state. Both codes mark the user as logged in, and REQUEST_LOGIN also
	 * reveals the level row.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_USER_STATE:
				loginState = 1;
				break;
			case REQUEST_LOGIN:
				loginState = 1;
				userLevelLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Builds the login URL from the saved mid, avatar, nickname and login type. The LinkedHashMap
	 * keeps the parameters in that insertion order.
	 */
	private String getUserInfoUrl() {
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("mid", PreferenceUtils.getString(baseActivity, "login_mid"));
		maps.put("head", PreferenceUtils.getString(baseActivity, "uer_logo_url"));
		maps.put("name", PreferenceUtils.getString(baseActivity, "uer_nick_name"));
		maps.put("type", PreferenceUtils.getString(baseActivity, "login_type"));
		return ApiRequest.buildUrlWithParams(baseActivity, ApiRequest.appUserLoginUrl, maps);
	}

	/**
	 * The home banners come from the banner-list endpoint with identifier=usersetting.
	 */
	private String getSettingUrl() {
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("identifier", "usersetting");
		return ApiRequest.buildUrlWithParams(baseActivity,
				ApiRequest.appBannerListUrl, maps);
	}

	/**
	 * Drops any queued message-type message before starting a new request, then configures caching
	 * on the request with the URL as the key.
	 */
	private void loadMessageTypes() {
		handler.removeMessages(MSG_MESSAGE_TYPES);
		String url = getMessageTypesUrl();
		messageTypeRequest = new UserCenterRequest(baseActivity, url, handler, MSG_MESSAGE_TYPES);
		messageTypeRequest.setCache(new ResponseParser());
		messageTypeRequest.setCacheKey(url);
		messageTypeRequest.setCacheId(300);
		messageTypeRequest.setForceRefresh(false);
		messageTypeRequest.start2();
	}

	private String getMessageTypesUrl() {
		HashMap<String, String> params = new HashMap<String, String>();
		return ApiRequest.buildUrlWithParams(baseActivity, ApiRequest.messageTypeListUrl, params);
	}

	/**
	 * Each call replaces userInfoRequest with a fresh home-data request, which is what retry and
	 * onHiddenChanged later restart.
	 */
	private void loadHomeData() {
		userInfoRequest = new UserCenterRequest(baseActivity, getSettingUrl(), handler, MSG_HOME_DATA);
		userInfoRequest.setCache(new ResponseParser());
		userInfoRequest.start2();
	}

	/**
	 * User info uses a new request on every call, not kept in a field, with no extra URL
	 * parameters.
	 */
	private void loadUserInfo() {
		String url = ApiRequest.buildUrlWithParams(baseActivity, ApiRequest.userInfoUrl, null);
		NetworkRequest request = new UserCenterRequest(baseActivity, url, handler, MSG_USER_INFO);
		request.setCache(new ResponseParser());
		request.start2();
	}

	/**
	 * The slide carries its BannerModel under "extra" and its title under "position", both put
	 * there by bindSliderBanners. Any failure here hides the whole slider.
	 */
	@Override
	public void onSliderClick(BaseSliderItem slider) {
		try {
			BannerModel banner = (BannerModel) slider.getBundle().getSerializable("extra");
			baseActivity.handleBannerClick(banner, arguments);
			baseActivity.trackEvent(baseActivity, "user_center_setting", "轮转图", "lunzhuantu", slider.getBundle().getString("position"));
		} catch (Exception e) {
			if (ConstData.QMM_PDD_DEBUG) {
				e.printStackTrace();
			}
			sliderContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * After 2 seconds the spinner is closed and hideAds reloads the home data and user info, so
	 * the reload starts only after the spinner disappears.
	 */
	@Override
	public void onPullRefresh() {
		swipeRefresh.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(false);
				hideAds();
			}
		}, 2000);
	}

	private void hideProgress(int op) {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Restarts the slider 4 seconds later, re-reads the login flag, and shows the level row only
	 * when logged in.
	 */
	@Override
	public void onResume() {
		handler.sendEmptyMessageDelayed(MSG_SLIDE, 4000);
		refreshLoginState();
		if (1 == loginState) {
			userLevelLayout.setVisibility(View.VISIBLE);
		} else {
			userLevelLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (bannerSlider != null) {
			bannerSlider.stopAutoCycle();
		}
		super.onPause();
	}

	/**
	 * Fragment show and hide transactions do not call onResume, so unhiding repeats its work here
	 * and also retries the home request if the last attempt failed. Hiding stops the slider.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			handler.sendEmptyMessageDelayed(MSG_SLIDE, 4000);
			progressBar.setVisibility(View.GONE);
			refreshLoginState();
			if (!requestOk && userInfoRequest != null) {
				userInfoRequest.start2();
			}
		} else {
			if (bannerSlider != null) {
				bannerSlider.stopAutoCycle();
			}
		}
	}

	/**
	 * A null parameter map becomes an empty one before the URL is built. isNeedShare=false puts an
	 * explicit false in the bundle, while true leaves the key out.
	 */
	private void openUrl(String url, boolean isNeedShare, HashMap<String, String> paramsMap) {
		if (paramsMap == null) {
			paramsMap = new HashMap<String, String>();
		}
		Bundle bundle = new Bundle();
		if (!isNeedShare) {
			bundle.putBoolean("isNeedShare", false);
		}
		baseActivity.openUrl(ApiRequest.buildUrlWithParams(baseActivity, url, paramsMap), bundle);
	}

	/**
	 * Loads the saved avatar URL as a circle image, or shows the default avatar when none is
	 * saved, then shows the saved nickname.
	 */
	private void showLoggedInUser() {
		String logoUrl = PreferenceUtils.getString(baseActivity, "uer_logo_url");
		if (!StringUtils.isBlankOrNull(logoUrl)) {
			RequestOptions options = ImageLoader.createDefaultOptions(true);
			userPhotoView.loadCircleImage(logoUrl, options);
		} else {
			userPhotoView.setImageDrawable(baseActivity.getResources().getDrawable(R.mipmap.default_avatar_circle));
		}
		userNameView.setText(PreferenceUtils.getString(baseActivity, "uer_nick_name"));
	}

	/**
	 * Rebuilds all slides from scratch on every reply. Each image is requested at the screen width
	 * by the slider height, a quarter of that width. A null or empty list, or any exception, hides
	 * the slider area.
	 */
	private void bindSliderBanners(LinkedList<BannerModel> banners) {
		try {
			if (banners != null && banners.size() > 0) {
				sliderContainer.setVisibility(View.VISIBLE);
				bannerSlider.removeAllSliders();
				for (BannerModel banner : banners) {
					BannerSlideItem textSliderView = new BannerSlideItem(getActivity());
					textSliderView.setOnSliderClickListener(this);
					textSliderView.setImageUrl(banner.getBanner_pic(), AppUtils.getScreenWidth(baseActivity),
							sliderContainer.getLayoutParams().height);
					textSliderView.getBundle().putSerializable("extra", banner);
					textSliderView.getBundle().putString("position", banner.getBanner_title());
					bannerSlider.addSlider(textSliderView);
				}
				bannerSlider.setPresetTransformer(SliderLayout.PresetTransformer.Default);
				bannerSlider.setCustomIndicator((PagerIndicator) rootView10.findViewById(R.id.custom_indicator));
				bannerSlider.setCustomAnimation(new SliderAnimation());
				bannerSlider.getPagerIndicator().setVPPageChangeAction(this);
			} else {
				sliderContainer.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			if (ConstData.QMM_PDD_DEBUG) {
				e.printStackTrace();
			}
			sliderContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the category area. The default height is screenWidth*4/9 in integer arithmetic, so
	 * 1080 px gives 480. With height ratios, each row adds screenWidth/ratio, so ratios 4.5 and
	 * 4.5 over 2 rows give 240+240=480. Without ratios, the height is screenWidth*2*rowCount/9, so
	 * 1080 px and 2 rows give 480. A sub-banner uses half of the result.
	 */
	protected void showGuidCategories(LinkedList<BannerModel> guidCategories) {
		if (guidCategories != null && guidCategories.size() > 0) {
			hasHotCategory = true;
			hotCategoryLayout.setVisibility(View.VISIBLE);
			float bannerHeight = screenWidth * 4 / 9;
			BannerSectionModel guidCategoryGroup = guidCategories.get(0).getBannerSectionObject();
			if (guidCategoryGroup != null) {
				loadImage(hotCategoryBgView, guidCategoryGroup.getSection_bg_n());
				if (!StringUtils.isBlankOrNull(guidCategoryGroup.getSection_column_count())) {
					// A zero or negative count falls back to the default. A non-numeric value
					// throws, and handleHomeData then stops rendering at this step.
					columnCount = Integer.parseInt(guidCategoryGroup.getSection_column_count());
					columnCount = columnCount > 0 ? columnCount : 5;
				}
				if (!StringUtils.isBlankOrNull(guidCategoryGroup.getSection_row_count())) {
					rowCount = Integer.parseInt(guidCategoryGroup.getSection_row_count());
					rowCount = rowCount > 0 ? rowCount : 2;
				}
				float[] heightRatios = guidCategoryGroup.getHeightRatio();
				if (heightRatios != null && heightRatios.length > 0) {
					bannerHeight = 0;
					for (int i = 0; i < rowCount; i++) {
						bannerHeight += screenWidth / heightRatios[i];
					}
				} else {
					bannerHeight = screenWidth * 2 * rowCount / 9;
				}
			} else {
				if (baseActivity != null) {
					hotCategoryLayout.setBackgroundColor(baseActivity.getResources().getColor(R.color.white));
				}
			}
			HashMap<String, String> params = JsonUtils
					.jsonToStringMap(guidCategories.get(0).getBanner_params());
			// The sub-banner mode comes from an isSubBanKuai value of "1" in the first item's
			// banner_params JSON.
			if (params != null && "1".equals(params.get("isSubBanKuai"))) {
				isSubBanner = true;
			}
			ViewGroup.LayoutParams lp = hotCategoryLayout.getLayoutParams();
			if (isSubBanner) {
				lp.height = (int) bannerHeight / 2;
			} else {
				lp.height = (int) bannerHeight;
			}
			hotCategoryLayout.setLayoutParams(lp);
			bindCategoryPages(guidCategories);
		} else {
			hasHotCategory = false;
			hotCategoryLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A null view or blank URL leaves the view untouched. A failed load hides the view, and
	 * returning false lets Glide carry on with its usual failure handling.
	 */
	private void loadImage(final ImageNetView imageView, String url) {
		if (imageView == null) {
			return;
		}
		if (!StringUtils.isBlankOrNull(url)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.loadImage(url, new RequestListener() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
					imageView.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(Object resource, Object model, Target target,
						DataSource dataSource, boolean isFirstResource) {
					return false;
				}
			});
		}
	}

	/**
	 * pageNum is columnCount*rowCount, 10 for 5x2. Then 10 items give 1 page, 20 give 2, 21 give 3
	 * and 0 give 0. Counts strictly between pageNum and 2*pageNum, such as 14, give 1 page, and
	 * createCategoryPage puts the whole list on that single page.
	 */
	private int getPageCount(int backgroundCount, int columnCount, int rowCount) {
		int pageCount = 0;
		int pageNum = columnCount * rowCount;
		if (backgroundCount > pageNum && backgroundCount < 2 * pageNum) {
			pageCount = 1;
		} else {
			pageCount = backgroundCount % pageNum == 0 ? (backgroundCount / pageNum) : (backgroundCount / pageNum + 1);
		}
		return pageCount;
	}

	/**
	 * Builds one grid page and one indicator dot per page. Dots are shown only when there is more
	 * than one page, and the first dot starts selected. With zero items, the previous pages are
	 * left in place.
	 */
	@SuppressLint("NewApi")
	private void bindCategoryPages(LinkedList<BannerModel> guidCategories) {
		int size = guidCategories.size();
		int pageCount = getPageCount(size, columnCount, rowCount);
		List<View> pageViews = new ArrayList<View>();
		if (pageCount > 0) {
			pageViews.clear();
			categoryPager.removeAllViews();
			dotsContainer.removeAllViews();
			if (pageCount > 1) {
				dotsContainer.setVisibility(View.VISIBLE);
			} else {
				dotsContainer.setVisibility(View.GONE);
			}
			for (int i = 0; i < pageCount; i++) {
				pageViews.add(createCategoryPage(guidCategories, i));
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				dotsContainer.addView(createDot(i), params);
			}
			if (pageViews.size() > 0) {
				CategoryPagerAdapter adapter = new CategoryPagerAdapter(pageViews);
				categoryPager.setAdapter(adapter);
				dotsContainer.getChildAt(0).setSelected(true);
			}
		}
	}

	private View createCategoryPage(LinkedList<BannerModel> guidCategories, int pageIndex) {
		LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.item_main_category_recycleview, null);
		RecyclerView vp = (RecyclerView) rootView.findViewById(R.id.rv_main_category);
		// The grid scrolls horizontally with rowCount spans, so spans act as rows. Items are
		// passed through AppUtils.reorderForGrid before display, and each item is
		// screenWidth/columnCount wide, for example 1080/5 = 216 px.
		GridLayoutManager manager = new GridLayoutManager(baseActivity, rowCount);
		manager.setOrientation(GridLayoutManager.HORIZONTAL);
		vp.setLayoutManager(manager);
		int num = columnCount * rowCount;
		int size = guidCategories.size();
		BannerAdapter adapter = BannerAdapter.create(baseActivity);

		// With 25 items and 10 per page, page 1 takes sublist(10,20) and page 2 takes
		// sublist(20,25). When the count lies strictly between num and 2*num, the full list is
		// used instead.
		List<BannerModel> tmpBannerModels = size <= num || size >= 2 * num ?
			guidCategories.subList(pageIndex * num, ((pageIndex + 1) * num) > size ? size : (pageIndex + 1) * num)
				: guidCategories;
		List<BannerModel> reordered = AppUtils.reorderForGrid(tmpBannerModels, rowCount);
		adapter.setItemWidth(screenWidth / columnCount);
		adapter.setSubCategory(isSubBanner);
		adapter.setTitleTinted(false);
		adapter.appendItems(reordered);
		vp.setAdapter(adapter);
		adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BannerModel>() {
			@Override
			public void onItemClick(View view, int viewType, BannerModel itemData) {
				// The clicked item's data is recovered by parsing the JSON text held in its
				// tv_category_info view. A banner_flag of "4" hides the item's flag and records
				// the banner as shown. Parse failures are swallowed, so the tap does nothing.
				TextView tv = (TextView) view.findViewById(R.id.tv_category_info);
				View flagView = view.findViewById(R.id.v_flag);
				if (tv != null) {
					try {
						String string = tv.getText().toString();
						BannerModel t = JsonUtils.parseJsonObject(new JSONObject(string), BannerModel.class);
						if (t != null) {
							if ("4".equals(t.getBanner_flag())) {
								if (flagView != null) {
									flagView.setVisibility(View.GONE);
									BannerUtils.markBannerShown(baseActivity, t.getBanner_title());
								}
							}
							baseActivity.trackEvent(baseActivity, "home_hot_category", "热门分类", "type", t.getBanner_title());
							Bundle bundle = new Bundle();
							baseActivity.copyPageInfo(arguments, bundle);
							baseActivity.handleBannerClick(t, bundle);
						}
					} catch (Exception e) {
						if (ConstData.QMM_PDD_DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		return rootView;
	}

	/**
	 * Each dot gets its page index as its id and 10 px of padding on every side.
	 */
	private ImageView createDot(int i) {
		LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item = inflater.inflate(R.layout.item_home_dot_image, null);
		item.setPadding(10, 10, 10, 10);
		ImageView dot = (ImageView) item.findViewById(R.id.face_dot);
		dot.setId(i);
		return dot;
	}

	/**
	 * Renders the new-user banner first, then clears the section container. It adds one banner
	 * group for each non-empty section1..section10 in numeric order, with a tracking label that
	 * carries the section number.
	 */
	private void showSections(Bundle bundle) {
		LinkedList<BannerModel> banners0;
		showNewUserBanner(bundle);
		if (sectionContainer != null) {
			sectionContainer.removeAllViews();
		}
		for (int i = 1; i <= SECTION_COUNT; i++) {
			String bannerIdTag = "section" + i;
			String banner5Position = "多宫格" + i;
			banners0 = (LinkedList<BannerModel>) bundle.getSerializable(bannerIdTag);
			if (banners0 != null && banners0.size() > 0) {
				BannerThreeImages banner = new BannerThreeImages(baseActivity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				banner.setLayoutParams(lp);
				bindBannerGroup(banner, banners0, "user_center_setting", bannerIdTag, banner5Position, null);
				sectionContainer.addView(banner);
			}
		}
	}

	private void initLittleBanner(View view) {
		littleBanner = (BannerThreeImages) view.findViewById(R.id.bti_little_banner);
		littleBanner.setVisibility(View.GONE);
	}

	private void initNewUserBanner(View view) {
		newUserBanner = (BannerThreeImages) view.findViewById(R.id.bti_new_user);
		newUserBanner.setVisibility(View.GONE);
	}

	/**
	 * The little banner is shown only with 1 to 3 items; an empty, null or longer list hides it.
	 */
	private void showLittleBanner(LinkedList<BannerModel> banners6) {
		if (banners6 != null && banners6.size() > 0 && banners6.size() <= 3) {
			littleBanner.setVisibility(View.VISIBLE);
			bindBannerGroup(littleBanner, banners6, "user_center_setting", "littleBanner", "三宫格", "littleBanner");
		} else {
			littleBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * Items flagged "1" are new-user offers. When the new_user preference is "1" and offers exist,
	 * only the offers are shown, and the first gets a generated one-by-one section layout.
	 * Otherwise the offers are removed from the bundle's own list and the rest is shown, which
	 * still binds an empty group, visible, when every item was an offer.
	 */
	private void showNewUserBanner(Bundle bundle) {
		List<BannerModel> banners = (List<BannerModel>) bundle.getSerializable("new_user");
		List<BannerModel> offer = new ArrayList<>();
		if (banners != null && banners.size() > 0) {
			newUserBanner.setVisibility(View.VISIBLE);
			for (BannerModel bm : banners) {
				if ("1".equals(bm.getBanner_flag())) {
					offer.add(bm);
				}
			}
			if ("1".equals(PreferenceUtils.getString(baseActivity, "new_user", "0")) && offer.size() > 0) {
				BannerSectionModel bsm = new BannerSectionModel();
				bsm.setSection_column_count("1");
				bsm.setSection_row_count("1");
				bsm.setSection_ratio("1");
				bsm.setSection_height("4");
				bsm.setSection_combine("");
				BannerModel bannerModel = offer.get(0);
				bannerModel.setBanner_section(JsonUtils.toJson(bsm));
			} else {
				if (offer.size() > 0) {
					banners.removeAll(offer);
				}
				offer = banners;
			}
			bindBannerGroup(newUserBanner, offer, "user_center_setting", "new_user", "新手活动" , null);
		} else {
			newUserBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * Each banner click is forwarded with the fragment arguments and tracked under the given page
	 * name, label and position.
	 */
	private void bindBannerGroup(BannerThreeImages bannerGroup, List<BannerModel> banners5, final String pageName,
			final String bannerPosition, final String info, String windowTag) {
		bannerGroup.bindBanners(banners5, windowTag);
		bannerGroup.setBannerOnClick(new BannerThreeImages.OnBannerClickListener() {
			@Override
			public void onBannerClick(View view, BannerModel t) {
				baseActivity.handleBannerClick(t, arguments);
				baseActivity.trackEvent(baseActivity, pageName, info, bannerPosition, t.getBanner_title());
			}
		});
	}

	/**
	 * Renders in order: slider, categories, little banner, sections. An exception in any step
	 * silently skips the steps after it.
	 */
	private void handleHomeData(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		try {
			bindSliderBanners((LinkedList<BannerModel>) bundle.getSerializable("rows"));
			showGuidCategories((LinkedList<BannerModel>) bundle.getSerializable("guid_category"));
			showLittleBanner((LinkedList<BannerModel>) bundle.getSerializable("little_banner"));
			showSections(bundle);
		} catch (Exception e) {
		}
	}

	/**
	 * The request code comes back to onActivityResult, which marks the user logged in on
	 * RESULT_OK.
	 */
	private void openLogin(int requestCode) {
		startActivityForResult(new Intent(baseActivity, LoginActivity.class), requestCode);
		baseActivity.applyEnterAnim();
	}

	private void onPagerIdle(boolean isIdle) {

	}

	/**
	 * Keeps the dot indicator in step with the category pager. Pages and dots are created in equal
	 * numbers, so curIndex always has a matching dot.
	 */
	class CategoryPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
			UserCenterFragment.this.onPagerIdle(position == ViewPager.SCROLL_STATE_IDLE);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int curIndex) {
			// Every dot is cleared before the current one is selected, so exactly one dot is
			// highlighted.
			for (int i = 0; i < dotsContainer.getChildCount(); i++) {
				dotsContainer.getChildAt(i).setSelected(false);
			}
			dotsContainer.getChildAt(curIndex).setSelected(true);
		}

	}

	/**
	 * Converts each reply into Bundle entries keyed by the JSON field names. requset_ok is set
	 * true when at least one recognised key is parsed, and set false with an error message on any
	 * exception. For home data, a reply with none of the keys never sets the flag here, so
	 * onMessage reads false and takes the failure branch.
	 */
	class ResponseParser extends ResponseHandler {
		@Override
		public void parseExtraData(JSONObject object, Bundle bundle, int type) {
			switch (type) {
			case MSG_HOME_DATA:
				try {
					if (StringUtils.isBlankOrNull(object.toString())) {
						bundle.putBoolean("requset_ok", true);
						return;
					}
					if (object.has("rows")) {
						String data = object.getString("rows");
						if (data != null) {
							bundle.putSerializable("rows",
									JsonUtils.parseJsonArray(new JSONArray(data), BannerModel.class));
							bundle.putBoolean("requset_ok", true);
						}
					}

					if (object.has("guid_category")) {
						String data = object.getString("guid_category");
						if (data != null) {
							bundle.putSerializable("guid_category", JsonUtils
									.parseJsonArray(new JSONArray(data), BannerModel.class));
							bundle.putBoolean("requset_ok", true);
						} else {
							bundle.putString("error_msg", "数据解析异常");
						}
					}
					if (object.has("user_base")) {
						String data = object.getString("user_base");
						if (data != null) {
							bundle.putSerializable("user_base", JsonUtils
									.parseJsonArray(new JSONArray(data), BannerModel.class));
							bundle.putBoolean("requset_ok", true);
						} else {
							bundle.putString("error_msg", "数据解析异常");
						}
					}
					if (object.has("user_head")) {
						String data = object.getString("user_head");
						if (data != null) {
							bundle.putSerializable("user_head", JsonUtils
									.parseJsonArray(new JSONArray(data), BannerModel.class));
							bundle.putBoolean("requset_ok", true);
						} else {
							bundle.putString("error_msg", "数据解析异常");
						}
					}
					if (object.has("little_banner")) {
						String data = object.getString("little_banner");
						if (data != null) {
							bundle.putSerializable("little_banner", JsonUtils
									.parseJsonArray(new JSONArray(data), BannerModel.class));
							bundle.putBoolean("requset_ok", true);
						} else {
							bundle.putString("error_msg", "数据解析异常");
						}
					}
					// Section keys are parsed straight into lists, without the null check used for
					// the other keys.
					for (int i = 1; i <= SECTION_COUNT; i++) {
						String bannerTag = "section" + i;
						if (object.has(bannerTag)) {
							String data = object.getString(bannerTag);
							bundle.putSerializable(bannerTag, JsonUtils
									.parseJsonArray(new JSONArray(data), BannerModel.class));
							bundle.putBoolean("requset_ok", true);
						}
					}
					// AD_POSITIONS is inherited; each listed key present in the reply is stored in
					// the bundle under its own name.
					for (String adPosition : AD_POSITIONS) {
						if (object.has(adPosition)) {
							String data = object.getString(adPosition);
							if (data != null) {
								bundle.putSerializable(adPosition, JsonUtils
										.parseJsonArray(new JSONArray(data), BannerModel.class));
								bundle.putBoolean("requset_ok", true);
							} else {
								bundle.putString("error_msg", "数据解析异常");
							}
						}
					}
				} catch (Exception e) {
					bundle.putBoolean("requset_ok", false);
					bundle.putString("error_msg", "数据解析异常");
				}
				break;
			// The userInfo field is read as a string and parsed again into a JSONObject, then
			// mapped to UserInfoModel. A null reply object leaves the bundle unchanged.
			case MSG_USER_INFO:
				try {
					if (object != null) {
						JSONObject json = new JSONObject(object.getString("userInfo"));
						UserInfoModel info = JsonUtils.parseJsonObject(json, UserInfoModel.class);
						if (info != null) {
							bundle.putSerializable("userInfo", info);
							bundle.putBoolean("requset_ok", true);
						} else {
							bundle.putBoolean("requset_ok", false);
							bundle.putString("error_msg", "数据解析异常");
						}
					}
				} catch (Exception e) {
					bundle.putBoolean("requset_ok", false);
					bundle.putString("error_msg", "数据解析异常");
				}
				break;
			// An empty "{}" reply counts as success with no rows, which leads onMessage to hide
			// the message dot.
			case MSG_MESSAGE_TYPES:
				try {
					if (!StringUtils.isBlankOrNull(object.toString()) && !"{}".equals(object.toString())) {
						if (object.has("rows")) {
							String data = object.getString("rows");
							if (!StringUtils.isBlankOrNull(data)) {
								bundle.putSerializable("rows",
										JsonUtils.parseJsonArray(new JSONArray(data), MsgTypeModel.class));
								bundle.putBoolean("requset_ok", true);
							} else {
								bundle.putString("error_msg", "数据解析异常");
							}
						}
					} else {
						bundle.putBoolean("requset_ok", true);
					}
				} catch (Exception e) {
					bundle.putBoolean("requset_ok", false);
					bundle.putString("error_msg", "数据解析异常");
				}
			}
		}
	}

	/**
	 * Passes the activity, URL, handler and what code straight to NetworkRequest and adds no
	 * behaviour of its own.
	 */
	class UserCenterRequest extends NetworkRequest {
		public UserCenterRequest(BaseActivity activity, String url, Handler handler, int what) {
			super(activity, url, handler, what);
		}
	}

	/**
	 * Required by the scroll and swipe listener interfaces; this screen takes no action for them.
	 */
	@Override
	public void onScroll(int scrollY) {
	}

	/**
	 * A refresh from outside only scrolls the content back to the top.
	 */
	@Override
	public void onRefresh() {
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}

	/**
	 * Hides the progress bar and error page, then reloads both the home banners and the user info.
	 */
	@Override
	public void hideAds() {
		super.hideAds();
		progressBar.setVisibility(View.GONE);
		netErrorView.setVisibility(View.GONE);
		loadHomeData();
		loadUserInfo();
	}

	@Override
	public void onPullDistance(int position) {

	}

	@Override
	public void onIdleChanged(boolean isIdle) {

	}

	@Override
	public void onSwipeStateChanged(boolean isTop) {

	}

}
