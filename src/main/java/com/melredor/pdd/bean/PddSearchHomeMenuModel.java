/*
 * Plain data holder with no logic: a count string, two title and URL pairs, a BannerModel list and
 * a PddSearchMenuModel list, each read and written through a getter and setter that return or
 * store the given reference as is, without copying or checks.
 */
package com.melredor.pdd.bean;

import java.util.List;

public class PddSearchHomeMenuModel extends BaseModel{
    /**
     * 可查看优惠券数量
     */
    private String quan_total_count;
    private String left_title;
    private String left_url;
    private String right_url;
    private String right_title;
    /**
     * Lists are kept by reference, so later changes to the caller's list show through the getter.
     */
    private List<BannerModel> banner;
    private List<PddSearchMenuModel> taoKeSearchMenuModels;

    public String getQuan_total_count() {
        return quan_total_count;
    }

    /**
     * Stored as a String with no numeric parsing, so any text is accepted.
     */
    public void setQuan_total_count(String quan_total_count) {
        this.quan_total_count = quan_total_count;
    }

    public String getRight_title() {
        return right_title;
    }

    public void setRight_title(String right_title) {
        this.right_title = right_title;
    }

    public String getRight_url() {
        return right_url;
    }

    public void setRight_url(String right_url) {
        this.right_url = right_url;
    }

    public String getLeft_title() {
        return left_title;
    }

    public void setLeft_title(String left_title) {
        this.left_title = left_title;
    }

    public String getLeft_url() {
        return left_url;
    }

    public void setLeft_url(String left_url) {
        this.left_url = left_url;
    }

    public PddSearchHomeMenuModel() {
        super();
    }

    public List<PddSearchMenuModel> getTaoKeSearchMenuModels() {
        return taoKeSearchMenuModels;
    }

    public List<BannerModel> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerModel> banner) {
        this.banner = banner;
    }

    public void setTaoKeSearchMenuModels(List<PddSearchMenuModel> taoKeSearchMenuModels) {
        this.taoKeSearchMenuModels = taoKeSearchMenuModels;
    }

    /**
     * Fills the count, the right pair and the menu list only; left_title, left_url and banner stay
     * null until their setters are called.
     */
    public PddSearchHomeMenuModel(String quan_total_count, String right_url, String right_title, List<PddSearchMenuModel> taoKeSearchMenuModels) {
        super();
        this.quan_total_count = quan_total_count;
        this.right_url = right_url;
        this.right_title = right_title;
        this.taoKeSearchMenuModels = taoKeSearchMenuModels;
    }
}
