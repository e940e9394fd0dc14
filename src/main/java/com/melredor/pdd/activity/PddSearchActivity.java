/*
 * Provides the search input screen, which first shows a SearchHomeFragment with the search history
 * in f_content. As the user types, suggestions load by one of two paths: when suggestEnabled is
 * true, an external suggest service is queried on a worker thread; otherwise the app's own suggest
 * API is called through NetworkRequest. Both paths post MSG_SUGGEST messages, and handleMessage
 * turns those into a SearchTipFragment. Submitting saves the keyword to history, hands it to
 * handleBannerClick and closes the screen. A failed external request disables that path and
 * records a mark through AdCloseUtil, which checkSuggestEnabled reads on later launches.
 */
package com.melredor.pdd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.adapter.SearchHistoryAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.SearchTagModel;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.home.SearchHomeFragment;
import com.melredor.pdd.home.SearchTipFragment;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetUtil;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class PddSearchActivity extends SwipeBackActivity {

	/**
	 * The one message code shared by both suggestion paths and the failure notice. removeMessages
	 * with this code drops any suggestions still queued.
	 */
	private static final int MSG_SUGGEST = 1;

	private EditText searchEdit;
	private ImageView clearButton;
	private TextView searchButton;
	private SearchHomeFragment suggestFragment;
	private SearchTipFragment resultFragment;
	public SearchHistoryAdapter searchHistory;
	/**
	 * The worker thread for the external suggestion request that was started last.
	 */
	private Thread suggestThread;
	/**
	 * Picks the external suggestion path when true. checkSuggestEnabled sets it at start, and
	 * onSuggestFailed clears it.
	 */
	private boolean suggestEnabled = false;
	private static final String ERROR_TIP_KEY = "taobaosearchtiperror";
	private SearchUrlModel searchUrlModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_pdd_search);
		setStatusBarViews(findViewById(R.id.include_search_head),
				findViewById(R.id.rl_head_content));
		pageArgs = getIntent().getExtras();
		if (pageArgs != null && pageArgs.containsKey("search_key")) {
			searchUrlModel = (SearchUrlModel) pageArgs
					.getSerializable("search_key");
		}
		initViews();
		bindListeners();
		showSuggestFragment();
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.et_search);
		initHint();
		clearButton = (ImageView) findViewById(R.id.iv_delete);
		searchButton = (TextView) findViewById(R.id.tv_search);
		clearButton.setVisibility(View.INVISIBLE);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();

	};

	private void initHint() {

		SpannableString ss = new SpannableString(getResources().getString(
				R.string.pdd_search_tip));
		// The second argument set to true makes the size 13 in dp. The span covers the whole hint
		// string.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannedString ssp = new SpannedString(ss);
		searchEdit.setHint(ssp);
	}

	private void bindListeners() {
		searchHistory = new SearchHistoryAdapter(PddSearchActivity.this);
		// The keyword is pre-filled before the TextWatcher is attached, so setText here does not
		// trigger the watcher. That is why loadSuggestions is called directly.
		if (searchUrlModel != null && searchUrlModel.getValue() != null
				&& searchUrlModel.getValue().length() > 0) {
			searchEdit.setText(searchUrlModel.getName());
			searchEdit.setSelection(searchUrlModel.getName().length());
			loadSuggestions(searchUrlModel.getName());
		}
		if (searchEdit.getText() != null
				&& searchEdit.getText().toString().length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		}
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String inputStr = s.toString();
				// Commas are stripped as they are typed; for example, "a,b" becomes "ab" with the
				// caret moved to the end. setText re-enters this watcher, but the second pass
				// finds no comma and stops.
				if (inputStr.contains(",")) {
					String newsStr = inputStr.replaceAll(",", "");
					searchEdit.setText(newsStr);
					searchEdit.setSelection(newsStr.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Input made only of whitespace counts as empty. It hides the clear button and
				// puts the history fragment back.
				if (s.toString().trim().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					loadSuggestions(s.toString());
				} else {
					clearButton.setVisibility(View.INVISIBLE);
					showFragment(R.id.f_content,
							suggestFragment);
				}
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					// An IME action without a KeyEvent searches, and a hardware key searches only
					// on key-down. Returning false keeps the default handling.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						doSearch();
					}
				}
				return false;
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clearButton.isShown()) {
					searchEdit.setText("");
				}
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
	}

	private void doSearch() {
		// When offline, only a toast is shown. Nothing is tracked or submitted.
		if (AppUtils.isNetworkAvailable((Context) PddSearchActivity.this)) {
			trackSearchClick();
			submitSearch();
		} else {
			showToast("网络异常");
		}
	}

	private void showSuggestFragment() {
		// Runs before any typing, so the first loadSuggestions call already knows which path to
		// use.
		checkSuggestEnabled();
		suggestFragment = new SearchHomeFragment();
		// pageArgs may be null here when the screen was opened without extras.
		suggestFragment.setArguments(pageArgs);
		showFragment(R.id.f_content, suggestFragment);
	}

	private void trackSearchClick() {

		BannerModel bannerModel = new BannerModel();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("eventName", "点击");
		map.put("searchkeyword", searchEdit.getText().toString());
		map.put("searchaction", "点击搜索");
		map.put("行为", "点击搜索");
		// The click-tracking data is stored as a JSON string on a throwaway BannerModel, which is
		// then passed to buildBannerBundle together with pageArgs.
		bannerModel.setClick_track(JsonUtils.mapToJsonString(map));

		buildBannerBundle(bannerModel, pageArgs);
	}

	private void submitSearch() {
		String searchValue = searchEdit.getText().toString();
		// A blank keyword does nothing, and the screen stays open.
		if (searchValue.trim().length() > 0) {
			// 更新search历史
			searchHistory.saveHistory(searchValue);
			if (suggestFragment != null) {
				// The same history fragment instance is reused, so its list is reloaded in place
				// to include the new entry.
				suggestFragment.loadHistory();
			}

			BannerModel bannerModel = new BannerModel();
			bannerModel.setSub_type("keyword");
			bannerModel.setSub_value(searchValue);
			bannerModel.setSub_name(searchValue);

			Bundle bundle = new Bundle();
			if (pageArgs != null) {
				// The page label and the caller's "currentpage" are added only when the screen
				// received arguments.
				putPageInfo("拼多多搜索",
						pageArgs.getString("currentpage"), bundle);
			}

			handleBannerClick(bannerModel, bundle);

			this.finish();
		}
	}

	@Override
	public void onDestroy() {
		messageHandler.removeMessages(MSG_SUGGEST);
		if (suggestThread != null) {
			suggestThread = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns a URL for the app's own suggest API with the keyword UTF-8 encoded, not JSON. It
	 * returns "" on any failure, and loadSuggestions stops there.
	 */
	private String requestSuggestJson(String searchValue) {
		String url = "";
		try {
			LinkedHashMap<String, String> args = new LinkedHashMap<String, String>();
			args.put("searchType", "3");
			args.put("keyword", URLEncoder.encode(searchValue, "UTF-8"));
			url = ApiRequest.buildUrlWithParams(this,
					ApiRequest.appZdmSearchSuggestUrl, args);
		} catch (Exception e) {
			url = "";
		}
		return url;
	}

	/**
	 * A subclass with no behavior of its own: every argument is passed straight to NetworkRequest.
	 */
	class SuggestRequestTask extends NetworkRequest {

		public SuggestRequestTask(BaseActivity context, String url,
				Handler handler, int msg) {
			super(context, url, handler, msg);
		}
	}

	/**
	 * Fills the message bundle for an app-API suggestion response. It sets requset_ok to true only
	 * when the response carries both "tips" and "keyword" and that keyword still matches the text
	 * in the box.
	 */
	class SuggestResultCallback extends ResponseHandler {
		@Override
		public void parseExtraData(JSONObject response, Bundle bundle,
				int what) {
			try {
				switch (what) {
				case MSG_SUGGEST:
					if (response.has("tips") && response.has("keyword")) {
						String tips = response.getString("tips");
						if (tips != null) {
							@SuppressWarnings("unchecked")
							LinkedList<SearchUrlModel> tmpModel = JsonUtils
									.parseJsonArray(new JSONArray(tips),
											SearchUrlModel.class);
							bundle.putSerializable("tips", tmpModel);
							bundle.putBoolean("requset_ok", true);
						}
						String tipsKeyword = response.getString("keyword");
						// A response for a keyword the user has since edited is marked not OK,
						// even if its tips were parsed. This keeps stale suggestions from showing.
						if (searchEdit.getText().toString().equals(tipsKeyword)) {
							bundle.putBoolean("requset_ok", true);
						} else {
							bundle.putBoolean("requset_ok", false);
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// On a parse error, requset_ok stays false unless it was already set earlier in
				// this pass.
				bundle.putString("error_msg", "数据解析异常");
			}
		}
	}

	private void loadSuggestions(String searchValue) {
		try {
			// Any suggestion still queued from earlier input is dropped first, so only the newest
			// keyword's result can be shown.
			messageHandler.removeMessages(MSG_SUGGEST);
			if (suggestEnabled == true) {
				// The external path returns false only if building its request throws. In that
				// case, and whenever suggestEnabled is false, the app API path below is used.
				boolean ok = loadSuggestionsAsync(searchValue);
				if (ok) {
					return;
				}
			}

			String url = requestSuggestJson(searchValue);
			if (StringUtils.isBlankOrNull(url)) {
				return;
			}
			SuggestRequestTask task = new SuggestRequestTask(PddSearchActivity.this,
					url, messageHandler, MSG_SUGGEST);
			task.setUrl(url);
			// The request is queued with a delay of 300 and no loading indicator.
			task.setDelay(300);
			task.setShowLoading(false);
			task.setCache(new SuggestResultCallback());
			task.start2();

		} catch (Exception e) {
			if (ConstData.QMM_PDD_DEBUG) {
				showToast(e.getMessage());
			}
		}
	}

	private boolean loadSuggestionsAsync(final String searchValue) {
		boolean ok = true;
		try {
			String encodeParam = URLEncoder.encode(searchValue, "UTF-8");
			StringBuilder url = new StringBuilder();
			url.append(
					"https://suggest.taobao.com/sug?area=wireless&q="
							+ encodeParam).append("&code=utf-8");

			if (suggestThread != null && suggestThread.isAlive()) {
				suggestThread = null;
			}

			suggestThread = new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						String finalUrl = url.toString();
						// Runs on the worker thread. The result reaches the screen only through
						// the message posted to messageHandler.
						String response = NetUtil.getByActivityWithFlag(
								finalUrl, null, false);
						LinkedList<SearchUrlModel> tips = parseSuggestions(response);
						// A null parse result means a blank response, a response without "result",
						// or malformed JSON. All of these count as failures.
						if (tips == null) {
							onSuggestFailed();
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putBoolean("requset_ok", true);
						// handleMessage requires both requset_ok set to true and an error_code of
						// "0".
						bundle.putString("error_code", "0");
						Message msg = new Message();

						bundle.putSerializable("tips", tips);
						msg.setData(bundle);
						msg.what = MSG_SUGGEST;
						messageHandler.sendMessage(msg);

					} catch (Exception e) {
						onSuggestFailed();
						return;
					}
				}
			});

			suggestThread.start();

		} catch (Exception e) {
			ok = false;
		}
		return ok;
	}

	/**
	 * Posts a not-OK MSG_SUGGEST, which handleMessage ignores. It also records the failure mark
	 * under ERROR_TIP_KEY and turns off the external path, so later typing in this screen uses the
	 * app API.
	 */
	private void onSuggestFailed() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("requset_ok", false);
		AdCloseUtil.markClosed(PddSearchActivity.this,
				"data_save_for_one_day", ERROR_TIP_KEY);
		suggestEnabled = false;
		Message msg = new Message();
		msg.setData(bundle);
		msg.what = MSG_SUGGEST;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Expects "result" to be an array of arrays whose first element is the suggestion text.
	 * Optional "magic" entries of type "tag" attach a list of tag titles to the suggestion at a
	 * 1-based index. An empty "result" yields an empty, non-null list.
	 */
	private LinkedList<SearchUrlModel> parseSuggestions(String response) {
		LinkedList<SearchUrlModel> tips = null;

		try {
			if (!StringUtils.isBlankOrNull(response)) {
				tips = new LinkedList<SearchUrlModel>();
				JSONObject responseObj = new JSONObject(response);
				if (responseObj.has("result")) {
					JSONArray results = responseObj.getJSONArray("result");
					int cnt = results.length();
					if (cnt > 0) {
						for (int a = 0; a < cnt; a++) {
							JSONArray result = results.getJSONArray(a);
							// Empty entries are skipped, so the number of tips can be smaller than
							// the number of entries in "result".
							if (result.length() <= 0) {
								continue;
							}
							SearchUrlModel tip = new SearchUrlModel();
							tip.setValue(result.getString(0));
							tips.add(tip);
						}

						if (responseObj.has("magic")) {
							JSONArray magic = responseObj.getJSONArray("magic");
							cnt = magic.length();
							if (cnt > 0) {
								for (int a = 0; a < cnt; a++) {
									JSONObject item = magic.getJSONObject(a);
									if (item.has("type")
											&& "tag".equals(item.getString("type"))) {
										if (item.has("index")) {
											int index = item.getInt("index");
											// With 3 tips, an index of 4 is skipped, and an index
											// of 3 passes and becomes tips.get(2) after the
											// decrement below.
											if (index > tips.size()) {
												// 越界
												continue;
											}

											if (!item.has("data")) {
												continue;
											}

											JSONArray data = item
													.getJSONArray("data");
											if (data == null || data.length() <= 0) {
												continue;
											}

											LinkedList<SearchTagModel> modelTags = new LinkedList<SearchTagModel>();
											for (int b = 0; b < data.length(); b++) {
												SearchTagModel tModel = new SearchTagModel();
												tModel.setDisplay_title(data
														.getString(b));
												modelTags.add(tModel);
											}

											// The index is converted from 1-based to 0-based. An
											// index of 0 or less becomes negative and is ignored.
											index--;
											if (index >= 0) {
												tips.get(index).setTags(modelTags);
											}
										}
									}
								}
							}
						}
					}
				} else {
					tips = null;
				}

			}
		} catch (Exception e) {
			tips = null;
		}

		return tips;
	}

	private void checkSuggestEnabled() {

		try {
			if (AdCloseUtil.isClosed(PddSearchActivity.this, "data_save_for_one_day",
					ERROR_TIP_KEY)) {
				suggestEnabled = false;
				return;
			}

			String largeVersion = PreferenceUtils.getString(PddSearchActivity.this,
					"app_search_tip_type", "");
			int version = AppUtils.getVersionCode(PddSearchActivity.this);
			// The external path is enabled when the app's version code is at least the stored
			// number; for example, a stored "120" with version 125 enables it. A missing or empty
			// setting makes parseInt throw, and the catch below disables the path.
			if (version >= Integer.parseInt(largeVersion)) {
				suggestEnabled = true;
			} else {
				suggestEnabled = false;
			}
		} catch (Exception e) {
			suggestEnabled = false;
		}
	}

	private void showSuggestions(LinkedList<SearchUrlModel> tips) {
		// 刷新页面
		if (tips != null) {
			// The first result creates the fragment with the tips as its arguments. Later results
			// refresh that same instance with the current keyword.
			if (resultFragment == null) {
				createResultFragment(tips);
			} else {
				resultFragment.refreshTips(tips, searchEdit.getText()
						.toString());
			}
			// 刷新搜索提示界面
			showFragment(R.id.f_content, resultFragment);
		}
	}

	private void createResultFragment(LinkedList<SearchUrlModel> tips) {
		resultFragment = new SearchTipFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("modle", tips);
		bundle.putSerializable("keyword", searchEdit.getText()
				.toString());
		resultFragment.setArguments(bundle);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		if (msg.what == MSG_SUGGEST) {
			// Suggestion messages without both requset_ok set to true and error_code equal to "0"
			// are dropped, so failures and stale responses leave the current fragment unchanged.
			if (!data.getBoolean("requset_ok")
					|| !"0".equals(data.getString("error_code"))) {
				return;
			}
		}
		if (msg.what == MSG_SUGGEST) {
			showSuggestions((LinkedList<SearchUrlModel>) data
					.getSerializable("tips"));
		}
	}

	/**
	 * Setting the text fires the TextWatcher, which loads suggestions for it. The caret is placed
	 * at the end, and when doSubmit is true the search runs right away.
	 */
	public void setSearchText(String text, boolean doSubmit) {
		searchEdit.setText(text);
		searchEdit.setSelection(text.length());
		if (doSubmit) {
			doSearch();
		}
	}
}
