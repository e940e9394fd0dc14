/*
 * Holds two strings, postParams and adParams, with getters and setters; the fields are
 * package-private, so code in com.melredor.pdd.bean can also read and write them directly.
 */
package com.melredor.pdd.bean;

/**
 * 描述 ：搜索导航列表单元参数
 */
public class SearchNavigationItemParamsModel extends BaseModel {
    private static final long serialVersionUID = -6300861076111694933L;
    String postParams;//:提交参数,
    String adParams;//:广告参数

    public String getAdParams() {
        return adParams;
    }

    public void setAdParams(String adParams) {
        this.adParams = adParams;
    }

    public String getPostParams() {
        return postParams;
    }

    public void setPostParams(String postParams) {
        this.postParams = postParams;
    }
}
