/*
 * Holds one navigation entry: cellType, title, order, content and refreshType strings plus a
 * SearchNavigationItemParamsModel, with plain accessors. compareTo lets lists of entries be sorted
 * by the order string read as an int.
 */
package com.melredor.pdd.bean;

import android.support.annotation.NonNull;

/**
 * 描述 ：搜索导航列表单元
 */
public class SearchNavigationItemModel extends BaseModel implements Comparable {

    private static final long serialVersionUID = -1890987976281070393L;

    private String cellType;
    private String title;//:搜索标题,
    private String order;//:排序,
    private String content;//:内容,
    private String refreshType;
    private SearchNavigationItemParamsModel params;//:参数

    public SearchNavigationItemModel() {
        super();
    }

    /**
     * Takes order before title and content and leaves refreshType null; the six-argument form
     * takes content first, and since all are Strings the compiler cannot catch a swapped position.
     */
    public SearchNavigationItemModel(String cellType, String order, String title, String content, SearchNavigationItemParamsModel params) {
        super();
        this.cellType = cellType;
        this.content = content;
        this.order = order;
        this.title = title;
        this.params = params;
    }

    public SearchNavigationItemModel(String cellType, String content, String order, String title, String refreshType,
                                     SearchNavigationItemParamsModel params) {
        super();
        this.cellType = cellType;
        this.content = content;
        this.order = order;
        this.title = title;
        this.refreshType = refreshType;
        this.params = params;
    }

    public String getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SearchNavigationItemParamsModel getParams() {
        return params;
    }

    public void setParams(SearchNavigationItemParamsModel params) {
        this.params = params;
    }

    public String getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
    }


    /**
     * 排序倒序
     */
    @Override
    public int compareTo(@NonNull Object obj) {
        // The cast is outside the try, so comparing with any other type throws ClassCastException.
        SearchNavigationItemModel model = (SearchNavigationItemModel) obj;
        int i = -1;
        int r = -1;
        try {
            // i is the other entry's order and r this one's: with this at 3 and the other at 5, 5
            // <= 3 fails and -1 returns, so smaller orders sort first.
            i = Integer.parseInt(model.getOrder());
            r = Integer.parseInt(getOrder());

        } catch (Exception ex) {
            ex.printStackTrace();
            // A null or non-integer order on either side sets both to -1, so the result is 1.
            i = -1;
            r = -1;
        }
        // Equal orders also give 1; no path returns 0.
        return i <= r ? 1 : -1;

    }

}
