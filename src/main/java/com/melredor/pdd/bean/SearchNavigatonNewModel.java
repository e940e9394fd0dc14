/*
 * Holds one navigation menu: type, selected index, order and params strings, a list of
 * SearchNavigationItemModel, a showMoreUp flag and article_id. compareTo sorts menus by the order
 * string read as an int, the same way SearchNavigationItemModel does.
 */
package com.melredor.pdd.bean;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 描述 ：搜索导航菜单
 */
public class SearchNavigatonNewModel extends BaseModel implements Comparable {

    private static final long serialVersionUID = 5807734993682474307L;


    private String type;
    /**
     * Exposed as getDefaultItemIndex and setDefaultItemIndex; params is exposed as
     * getSearchUrlNewParam and items as getItemModles.
     */
    private String selectItemIndex;
    private String order;
    private String params;
    private List<SearchNavigationItemModel> items;
    private boolean showMoreUp =  false;
    private String article_id;

    /**
     * All fields start null except showMoreUp, which starts false.
     */
    public SearchNavigatonNewModel() {
    }

    /**
     * Arguments run type, index, order, items, params; article_id stays null and showMoreUp false.
     */
    public SearchNavigatonNewModel(String type, String selectItemIndex, String order, List<SearchNavigationItemModel> items, String params) {
        super();
        this.type = type;
        this.selectItemIndex = selectItemIndex;
        this.order = order;
        this.items = items;
        this.params = params;
    }

    public boolean isShowMoreUp() {
        return showMoreUp;
    }

    public void setShowMoreUp(boolean showMoreUp) {
        this.showMoreUp = showMoreUp;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getDefaultItemIndex() {
        return selectItemIndex;
    }

    public void setDefaultItemIndex(String selectItemIndex) {
        this.selectItemIndex = selectItemIndex;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }


    public List<SearchNavigationItemModel> getItemModles() {
        return items;
    }

    public void setItemModles(List<SearchNavigationItemModel> items) {
        this.items = items;
    }


    public String getSearchUrlNewParam() {
        return params;
    }

    public void setSearchUrlNewParam(String params) {
        this.params = params;
    }


    /**
     * 排序倒序
     */
    @Override
    public int compareTo(@NonNull Object obj) {
        // A non-SearchNavigatonNewModel argument throws ClassCastException, since the cast is
        // outside the try.
        SearchNavigatonNewModel model = (SearchNavigatonNewModel) obj;
        int i = -1;
        int r = -1;
        try {
            // With this at 7 and the other at 2, i is 2 and r is 7, 2 <= 7 holds and 1 returns, so
            // this menu sorts after.
            i = Integer.parseInt(model.getOrder());
            r = Integer.parseInt(getOrder());

        } catch (Exception ex) {
            ex.printStackTrace();
            i = -1;
            // An unparsable or null order on either side makes both -1, so the result is 1, as it
            // is for equal orders.
            r = -1;
        }
        return i <= r ? 1 : -1;

    }

}
