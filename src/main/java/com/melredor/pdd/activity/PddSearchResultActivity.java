/*
 * Shows search results for a search condition passed in under "search_key" by hosting a
 * DiscoverFragment inside a HeaderViewPager, below a search box that cannot be edited here.
 * onCreate reads the condition, then calls initViews, initListeners and initResultFragment in that
 * order, because the later steps use the views and searchModel set up by the earlier ones. Tapping
 * the search box opens PddSearchActivity with the typed text. A new condition that arrives through
 * onNewIntent replaces searchModel and rebuilds the fragment. The shared extras bundle is read for
 * the condition and is also copied in full into each fragment's arguments.
 */
package com.melredor.pdd.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.adapter.SearchHistoryAdapter;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.home.DiscoverFragment;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.wedget.headerviewpager.HeaderViewPager;

import java.util.HashMap;

/**
 * 淘客搜索结果界面
 */
public class PddSearchResultActivity extends SwipeBackActivity {

    private EditText searchEdit;
    public TextView searchButton;
    private ImageView clearButton;
    private HeaderViewPager headerPager;
    private DiscoverFragment resultFragment;
    public SearchHistoryAdapter searchHistory;

    /**
     * Null when the launching intent has no "search_key"; initResultFragment then adds no
     * url_params.
     */
    private SearchUrlModel searchModel;//搜索条件 数据存储

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pdd_search_result);
        setStatusBarViews(findViewById(R.id.include_search_head), findViewById(R.id.rl_head_content));
        // Missing extras are replaced by an empty bundle, so startSearch and initResultFragment
        // can write into extras without a null check.
        extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        if (extras.containsKey("search_key")) {
            searchModel = (SearchUrlModel) extras.getSerializable("search_key");
        }
        initViews();
        initListeners();
        initResultFragment();


    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras replace the stored ones, so the fragment built below gets the
        // new intent's keys.
        extras = intent.getExtras();
        searchModel = (SearchUrlModel) extras.getSerializable("search_key");
        // Here the box shows the model's name, while initListeners fills it from the model's
        // value. When the name is null nothing below runs and the old fragment stays, although
        // searchModel has already been replaced.
        String value = searchModel.getName();
        if (value != null) {
            int len = value.length();

            searchHistory = new SearchHistoryAdapter(this);
            searchEdit.setText(value);
            searchEdit.setSelection(len);
            // Only a non-empty name is saved to history; the list is refreshed either way.
            if (len > 0) {
                searchHistory.saveHistory(value);
            }
            searchHistory.refreshHistory();
            searchEdit.setFocusable(false);
            initResultFragment();
        }
    }

    private void initViews() {
        headerPager = (HeaderViewPager) findViewById(R.id.hvp_search);
        // On Lollipop and later the pager's top offset equals the status bar height, so a 24 px
        // bar gives a 24 px offset; older versions use 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerPager.setTopOffset(ScreenUtil.getStatusBarHeight(this));
            setStatusBarColor2(this, R.color.white);
       } else {
            headerPager.setTopOffset(0);
        }
        searchEdit = (EditText) findViewById(R.id.et_search);
        initHint();
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.INVISIBLE);
        // An unfocusable box never brings up the keyboard, so a tap reaches the click listener set
        // in initListeners and starts startSearch.
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
    }

    /**
     * 重置搜索文本
     *
     * @param text
     */
    public void setSearchText(String text) {
        searchEdit.setText(text);
    }
    /**
     * 切换蒙层显示状态
     */
    public void toggleMaskView() {
        View maskView = findViewById(R.id.v_tran_bg);
        if (maskView.getVisibility() == View.VISIBLE) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    private void initHint() {
        SpannableString ss = new SpannableString(getResources().getString(R.string.pdd_search_tip));
        // The true flag makes 13 a dip size, and the span covers the whole hint string from 0 to
        // its length.
        AbsoluteSizeSpan abs = new AbsoluteSizeSpan(13, true);
        ss.setSpan(abs, 0, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(ss);
        searchEdit.setHint(spannedString);
    }

    private void initListeners() {
        searchHistory = new SearchHistoryAdapter(this);
        if (searchModel != null) {
            // Prefills the box only when the value is non-empty and puts the cursor at its end, so
            // "shoes" puts it at 5.
            if (searchModel.getValue() != null && searchModel.getValue().length() > 0) {
                searchEdit.setText(searchModel.getValue());
                searchEdit.setSelection(searchModel.getValue().length());
            }
        }

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(PddSearchResultActivity.this)) {

                    if (resultFragment != null && resultFragment instanceof DiscoverFragment) {
                        searchButton.setClickable(false);
                        resultFragment.swipeRefreshLayout.setRefreshing(false);
                        resultFragment.onPullRefresh();
                    }
                } else {
                    showToast("网络异常");
                }
            }
        });
    }

    private void startSearch() {
        String value = searchEdit.getText().toString();
        // Blank or whitespace-only text does nothing. Otherwise the new model gets "keyword" as
        // its first argument and the typed text for both of the others.
        if (value.trim().length() > 0) {

            // Overwrites "search_key" in the shared extras, which onCreate sets to an empty bundle
            // when the launching intent had no extras.
            extras.putSerializable("search_key", new SearchUrlModel("keyword",value,value));
            startPageWithBundle(PddSearchActivity.class,extras,0);
        }
    }

    private void initResultFragment() {
        // Each call makes a new fragment that replaces the one in f_content. The header pager is
        // then pointed at it, so scrolling follows the new list.
        resultFragment = new DiscoverFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_taoka_search_page",true);
        args.putSerializable("search_key", searchModel);
        args.putBoolean("is_recycler_bar", true);
        args.putString("cellType", "taokaGride");
        //设置 参数
        if (searchModel != null) {
            // Keys parsed from extendParams are kept, but taoketype and identifier are always set
            // to these values, overriding any same keys from the JSON.
            HashMap<String, String> dataMap = JsonUtils.jsonToStringMap(searchModel.getExtendParams());
            dataMap.put("taoketype", "keyword");
            dataMap.put("identifier", "taokesearchresultpage");
            args.putSerializable("url_params", dataMap);
        }
        // This is stored in the shared extras, so it also travels in the bundle that startSearch
        // passes to PddSearchActivity.
        extras.putString("currentpage","拼多多搜索");
        // Copied last, so any key in extras, such as "search_key", overwrites the value put into
        // args above.
        args.putAll(extras);
        resultFragment.setArguments(args);
        showFragment(R.id.f_content, resultFragment);
        headerPager.setCurrentScrollableContainer(resultFragment);
    }

}
