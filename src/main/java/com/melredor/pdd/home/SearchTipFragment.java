/*
 * Shows search suggestions in a RecyclerView. The first onCreateView takes the list and keyword
 * from the argument keys modle and keyword, and refreshTips later swaps in new suggestions and a
 * new keyword on the same adapter. Tapping a suggestion stores its value in search history, then
 * opens a keyword search through the activity and finishes it.
 */
package com.melredor.pdd.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.adapter.SearchHistoryAdapter;
import com.melredor.pdd.adapter.SearchTipAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索联想提示 Fragment
 */
public class SearchTipFragment extends BannerFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BaseActivity activity;
    private Bundle arguments;
    private View rootView9;
    /**
     * Null until initList runs; refreshTips does nothing while it is null, e.g. when the fragment
     * had no arguments.
     */
    public SearchTipAdapter urlAdapter;
    private SearchHistoryAdapter historyStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView9 == null) {
            rootView9 = inflater.inflate(R.layout.f_search_tip, container, false);
            initViews(rootView9);
            activity = getBaseActivity();
            arguments = getArguments();
            if(arguments!=null){
                try {
                    // Any failure reading or casting the arguments is swallowed, leaving the list
                    // without an adapter.
                    initList((List<SearchUrlModel>) arguments.getSerializable("modle"),
                            arguments.getString("keyword"));
                }catch (Exception e){}
            }
        }
        if (rootView9.getParent() != null) {
            ((ViewGroup) rootView9.getParent()).removeView(rootView9);
        }
        return rootView9;
    }

    private void initViews(View rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        this.recyclerView.setLayoutManager(layoutManager);
    }

    private void initList(List<SearchUrlModel> datalist,String keyword) {
        historyStore = new SearchHistoryAdapter(activity);
        urlAdapter = SearchTipAdapter.create(activity);
        urlAdapter.setItems(datalist);
        urlAdapter.setKeyword(keyword);
        recyclerView.setAdapter(urlAdapter);
        urlAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<SearchUrlModel>() {
            @Override
            public void onItemClick(View v, int position, SearchUrlModel model) {
                // The same tapped value is both saved to history and searched.
                historyStore.saveHistory(model.getValue());
                openSearch(model.getValue());
            }
        });
    }

    /**
     * Swaps the items on the existing adapter, so the click listener and history store set up in
     * initList keep working.
     */
    public void refreshTips(List<SearchUrlModel> datalist,String keyword){
        if(urlAdapter!=null){
            urlAdapter.replaceItems(datalist);
            urlAdapter.setKeyword(keyword);
        }
    }


    /**
     * Same keyword routing as the search home page, plus a fixed banner title and page info placed
     * in the bundle before the handoff; the activity then finishes.
     */
    private void openSearch(String tag) {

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
        bannerModel.setBanner_title("拼多多搜索");
        activity.putPageInfo("拼多多搜索", "", bundle);
        activity.handleBannerClick(bannerModel,bundle);
        activity.finish();
    }

}
